/*
 * Reads and writes string settings in one private preferences file named after the package.
 */
package com.lanlevio.document.reader.doc.pdf.reader.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings, such as the viewer's scroll mode.
 */
public class SharedPrefUtils {
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static String getStringData(Context context, String key) {
        // Returns null when the key was never saved.
        return getPreferences(context).getString(key, null);
    }

    public static void saveData(Context context, String key, String value) {
        // apply writes to disk in the background, but a following getStringData already sees the
        // new value.
        getPreferences(context).edit().putString(key, value).apply();
    }
}
