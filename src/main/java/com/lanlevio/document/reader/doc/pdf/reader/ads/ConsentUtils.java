/*
 * Reads the stored consent status to shape ad requests, and runs the consent form flow.
 * showConsentForm builds a form offering both personalized and non-personalized ads, then loads
 * it. The form shows itself once loading finishes. When the user closes it, the chosen status is
 * persisted before the caller's listener hears about it. Any later getAdRequest call picks up that
 * stored status.
 */
package com.lanlevio.document.reader.doc.pdf.reader.ads;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Builds ad requests that follow the stored consent status, and shows the consent form.
 */
public class ConsentUtils {
    /**
     * Static so the load callback can reach the built form; each showConsentForm call replaces it.
     */
    private static ConsentForm form;

    public static AdRequest getAdRequest(Context context) {
        AdRequest.Builder builder = new AdRequest.Builder();
        ConsentStatus consentStatus = ConsentInformation.getInstance(context).getConsentStatus();
        // Only NON_PERSONALIZED adds the npa extra; PERSONALIZED and UNKNOWN both yield a plain
        // request.
        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    public static void showConsentForm(Context context, OnConsentCloseListener onConsentCloseListener) {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://privacy.example/view/privacypolicy/home");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        form = new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        Log.d("XXXXXX", "onConsentFormLoaded ");
                        try {
                            // Showing can throw BadTokenException when the context's window is no
                            // longer valid; it is only printed, and the listener is not called.
                            form.show();
                        } catch (WindowManager.BadTokenException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onConsentFormOpened() {
                        Log.d("XXXXXX", "onConsentFormOpened ");
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Persisted before notifying, so a listener that builds a request right
                        // away already gets the new status.
                        ConsentInformation.getInstance(context).setConsentStatus(consentStatus);
                        Log.d("XXXXXX", "onConsentFormClosed " + consentStatus.toString());
                        // The listener is optional; with null, the status is still stored.
                        if (onConsentCloseListener != null) {
                            onConsentCloseListener.onClose(consentStatus);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.d("XXXXXX", "onConsentFormError " + errorDescription);
                        if (onConsentCloseListener != null) {
                            onConsentCloseListener.onError();
                        }
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        form.load();
    }

    public interface OnConsentCloseListener {
        void onClose(ConsentStatus consentStatus);

        void onError();
    }
}
