package com.lanlevio.document.reader.doc.pdf.reader.ads;

/**
 * Shared AdMob constants. It holds only the test device's id.
 */
public class AdmobUtils {
    /**
     * The device whose ad requests AdMob answers with test ads.
     */
    public static final String TEST_DEVICE = "0123456789ABCDEF0123456789ABCDEF";
}
