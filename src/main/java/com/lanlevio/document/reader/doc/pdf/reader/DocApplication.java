package com.lanlevio.document.reader.doc.pdf.reader;

import android.app.Application;

import com.lanlevio.document.reader.doc.pdf.reader.ads.AppOpenManager;
import com.lanlevio.document.reader.doc.pdf.reader.model.ItemFile;

import java.util.ArrayList;

/**
 * Holds what the screens share: the scan's list, the path the viewer opens, and whether the app was
 * installed from Google Play, which alone turns the ads on.
 */
public class DocApplication extends Application {
    /**
     * This is set in onCreate, before any screen runs, and is false until then.
     */
    public static boolean isFromGooglePlay = false;
    public static ArrayList<ItemFile> itemFiles = new ArrayList<>();
    public static String currentPathFile;

    @Override
    public void onCreate() {
        super.onCreate();
        // Ads start only when Play installed the app. A sideloaded install has a null installer
        // name, and the constant-first equals turns that into false.
        isFromGooglePlay = "com.android.vending".equals(getPackageManager().getInstallerPackageName(getPackageName()));
        if (isFromGooglePlay) {
            new AppOpenManager(this);
        }
    }
}
