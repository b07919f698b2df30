/*
 * Load callback for app open ads: a successful load does nothing, while a failed load clears the
 * shared loading flag held by AppOpenManager.
 */
package com.lanlevio.document.reader.doc.pdf.reader.ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    @Override
    public void onAdLoaded(AppOpenAd ad) {

    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        AppOpenManager.isLoadingAd = false;
    }
}
