/*
 * Drives the splash screen under Robolectric and checks where it leads. With all-files access it
 * scans the storage folder and starts the main screen; without access it keeps asking through the
 * settings screen until the user allows or refuses. A view intent for a supported type carries the
 * opened file to the main screen as JSON. Ad setup runs only when the install is recorded as
 * coming from Google Play. Each test works in its own temporary folder, and Host.next yields the
 * intent the splash screen started.
 */
package com.lanlevio.document.reader.doc.pdf.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.google.gson.Gson;
import com.lanlevio.document.reader.doc.pdf.reader.ads.AppOpenManager;
import com.lanlevio.document.reader.doc.pdf.reader.database.TableAdapter;
import com.lanlevio.document.reader.doc.pdf.reader.model.FileInfo;
import com.lanlevio.document.reader.doc.pdf.reader.model.ItemFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Hands Host this test's temporary folder, which the scans in these tests read as storage.
        Host.reset(folder.getRoot().toPath());
    }

    /**
     * setClass only sets the target, so any action, data and type already on the given intent are
     * kept.
     */
    private Activity splash(Intent intent) {
        return Host.start(intent.setClass(app, SplashActivity.class));
    }

    @Test
    public void scanFindsTheFiveTypesAndKeepsBookmarks() throws Exception {
        // Seven paths at several depths: five have extensions the scan must find, with the
        // extension's case ignored as a.PDF shows, while f.png and the extensionless g must be
        // left out.
        for (String name : new String[]{"a.PDF", "x/y/b.docx", "x/c.xls", "d.pptx", "x/y/z/e.txt", "f.png", "g"}) {
            Docs.file(folder.getRoot(), name);
        }
        // A row stored beforehand for d.pptx with its bookmark flag set; the scan must carry that
        // flag over to the found file rather than reset it.
        ItemFile stored = new ItemFile(new File(folder.getRoot(), "d.pptx").getPath(), true, "d.pptx", 1);
        new TableAdapter(app).insertItemFile(stored);
        Host.grantAllFilesAccess(true);

        Intent main = Host.next(splash(new Intent()));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A TreeMap sorts by name, so the string compared below does not depend on the order the
        // scan walked the folders.
        Map<String, Boolean> found = new TreeMap<>();
        for (ItemFile itemFile : DocApplication.itemFiles) found.put(itemFile.getName(), itemFile.isBookmark());
        assertEquals("{a.PDF=false, b.docx=false, c.xls=false, d.pptx=true, e.txt=false}", found.toString());
        // A plain launch opens no file, so no file info is passed.
        assertNull(main.getStringExtra(SplashActivity.FILE_INFO));
    }

    @Test
    public void withoutAccessAsksForAllFilesAccess() {
        Host.grantAllFilesAccess(false);
        Activity activity = splash(new Intent());
        // Without access the splash screen opens the system's all-files-access settings for a
        // result.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.intent.getAction());
        assertEquals(2296, request.requestCode);

        // Coming back cancelled shows the allow-permission dialog; its positive button opens the
        // same settings screen again, with the same request code.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.allow_permission), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets queued main-thread work run so the click's new request exists before it is read.
        Host.idle();
        request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2296, request.requestCode);

        Host.grantAllFilesAccess(true);
        // Clears the leftover settings request so the next started intent read is the one caused
        // by the OK result, which must be the main screen.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), Host.next(activity).getComponent().getClassName());

        Host.grantAllFilesAccess(false);
        // A second launch where the user refuses: the dialog's negative button must finish the
        // splash screen.
        Activity refused = splash(new Intent());
        shadowOf(refused).receiveResult(shadowOf(refused).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertTrue(refused.isFinishing());
    }

    @Test
    public void viewIntentPassesTheFileToMain() throws Exception {
        Host.grantAllFilesAccess(true);
        Uri uri = Uri.fromFile(Docs.file(folder.getRoot(), "report.docx"));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        // The manifest must declare exactly one activity matching a view intent for this docx
        // type.
        List<?> handlers = app.getPackageManager().queryIntentActivities(view, 0);
        assertEquals(1, handlers.size());

        // The file info travels as a JSON string extra; decoded, it gives the URI's path, the file
        // name and the extension without the dot.
        FileInfo fileInfo = new Gson().fromJson(Host.next(splash(view)).getStringExtra(SplashActivity.FILE_INFO), FileInfo.class);
        assertEquals(uri.getPath(), fileInfo.getPath());
        assertEquals("report.docx", fileInfo.getName());
        assertEquals("docx", fileInfo.getFileExtension());

        // Same URI with an image type: no file info is passed to the main screen.
        Intent image = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/png");
        assertNull(Host.next(splash(image)).getStringExtra(SplashActivity.FILE_INFO));
    }

    @Test
    public void onlyPlayInstallsSetUpAds() {
        DocApplication application = (DocApplication) app;
        // The application's registered lifecycle callbacks, read from a private field, show
        // whether an AppOpenManager was added.
        List<?> callbacks = ReflectionHelpers.getField(application, "mActivityLifecycleCallbacks");
        assertFalse(DocApplication.isFromGooglePlay);
        assertFalse(callbacks.stream().anyMatch(callback -> callback instanceof AppOpenManager));

        // Recording the Play Store package as installer and running onCreate again sets the flag
        // and registers the app-open manager.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        application.onCreate();
        assertTrue(DocApplication.isFromGooglePlay);
        assertTrue(callbacks.stream().anyMatch(callback -> callback instanceof AppOpenManager));
    }
}
