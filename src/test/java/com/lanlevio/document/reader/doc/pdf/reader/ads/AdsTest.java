/*
 * Checks how the ad code follows the user's consent choice. The ad request marks non-personalized
 * ads only when that choice is stored. The consent form stores what the user picks and reports it
 * to the caller. The app-open ad step still completes when no ad is loaded.
 */
package com.lanlevio.document.reader.doc.pdf.reader.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.lanlevio.document.reader.doc.pdf.reader.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void adRequestFollowsTheStoredChoice() {
        Context context = RuntimeEnvironment.getApplication();
        // With no stored choice the request carries no AdMob extras, the same as with personalized
        // consent.
        assertNull(ConsentUtils.getAdRequest(context).getNetworkExtrasBundle(AdMobAdapter.class));
        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        // Only the non-personalized choice adds AdMob extras, with npa set to 1.
        assertEquals("1", ConsentUtils.getAdRequest(context).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);
        assertNull(ConsentUtils.getAdRequest(context).getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void consentFormAsksAndKeepsTheChoice() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A one-element array lets the anonymous listener record the status the form closed with.
        ConsentStatus[] closed = new ConsentStatus[1];
        ConsentUtils.showConsentForm(activity, new ConsentUtils.OnConsentCloseListener() {
            @Override
            public void onClose(ConsentStatus consentStatus) {
                closed[0] = consentStatus;
            }

            @Override
            public void onError() {
            }
        });
        // The form's negative button is the non-personalized option; idling lets the close
        // callback run and the choice be stored before both are checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertEquals(ConsentStatus.NON_PERSONALIZED, closed[0]);
        assertEquals("1", ConsentUtils.getAdRequest(activity).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void appOpenAdCompletesWhenThereIsNoAd() {
        boolean[] completed = {false};
        // With no ad loaded, showAdIfAvailable must run the completion at once, since it is
        // checked without idling.
        AppOpenManager.showAdIfAvailable(Robolectric.setupActivity(Activity.class), () -> completed[0] = true);
        assertTrue(completed[0]);
    }
}
