/* Stand-in for the ads consent SDK, which no registry here serves: only the members the app calls; no form is ever shown. */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the user's consent choice in the app's preferences.
 */
public class ConsentInformation {
    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    /**
     * New instance per call, unlike the SDK's singleton.
     */
    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString("status", ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        preferences.edit().putString("status", consentStatus.name()).apply();
    }
}
