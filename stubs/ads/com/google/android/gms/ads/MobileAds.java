/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the app calls; no ad ever loads or shows. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Ignored here, while the SDK applies it to later ad requests.
     */
    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    }

    public static void initialize(Context context) {
    }
}
