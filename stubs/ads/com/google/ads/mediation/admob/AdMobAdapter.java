/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the app calls; no ad ever loads or shows. */
package com.google.ads.mediation.admob;

/**
 * The AdMob network's adapter; ad requests key their extras by this class.
 */
public class AdMobAdapter {
}
