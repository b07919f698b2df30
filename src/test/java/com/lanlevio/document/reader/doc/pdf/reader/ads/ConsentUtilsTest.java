package com.lanlevio.document.reader.doc.pdf.reader.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConsentUtilsTest {
    @Test
    public void adRequestFollowsTheStoredChoice() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(ConsentUtils.getAdRequest(context).getNetworkExtrasBundle(AdMobAdapter.class));
        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        assertEquals("1", ConsentUtils.getAdRequest(context).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);
        assertNull(ConsentUtils.getAdRequest(context).getNetworkExtrasBundle(AdMobAdapter.class));
    }
}
