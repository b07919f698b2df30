/* Stand-in for the ads consent SDK, which no registry here serves: only the members the app calls; no form is ever shown. */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
