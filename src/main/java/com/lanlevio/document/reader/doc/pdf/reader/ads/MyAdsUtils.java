/*
 * Sets up the Mobile Ads SDK and holds the ad unit ids and listener types the app's ad code refers
 * to.
 */
package com.lanlevio.document.reader.doc.pdf.reader.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.lanlevio.document.reader.doc.pdf.reader.DocApplication;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Arrays;

public class MyAdsUtils {
    private AdmobUtils admobUtils = new AdmobUtils();
    private AppLovinUtils appLovinUtils = new AppLovinUtils();

    public static void initAds(Context context) {
        // The test device list is applied before initialize, so requests from those devices are
        // treated as test requests from the start.
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(AdmobUtils.TEST_DEVICE)).build();
        MobileAds.setRequestConfiguration(configuration);
        MobileAds.initialize(context);
    }

    public static void loadInterstitialAd(Activity activity) {
    }

    public static void showInterstitialAd(Activity activity, MyAdListener adListener) {
    }

    /**
     * begin native ad
     **/

    public void loadNativeAd(Activity activity) {

    }

    public void loadNativeAd(Activity activity, Dialog dialog) {

    }

    /**
     * begin Banner ad
     **/

    public void loadNativeBannerAd(Activity activity, boolean isNative) {
        // Returns before logging unless the app reports it came from Google Play.
        if (!DocApplication.isFromGooglePlay) return;
        Log.d("TAG", "loadNativeBannerAd");

    }


    /**
     * end Banner ad
     **/

    public interface AD_ID {
        String ADMOB_NATIVE = "ca-app-pub-0000000000000000/0000000001";
        String ADMOB_FULL_START = "ca-app-pub-0000000000000000/0000000002";
        String ADMOB_OPEN_APP = "ca-app-pub-0000000000000000/0000000003";
    }

    public interface MyAdListener {
        void onAdClosed();
    }
}
