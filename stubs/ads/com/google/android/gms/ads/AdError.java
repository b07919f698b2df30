/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the app calls; no ad ever loads or shows. */
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
