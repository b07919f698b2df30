/*
 * Shows a splash screen while it gets storage access, scans external storage for supported
 * documents, and then hands the result to MainActivity. onCreate first records any document passed
 * in by a VIEW intent as fileInfo. It then either starts LoadFilesTask at once or asks for
 * permission. Every grant path, whether the settings screen on Android 11 and later or the runtime
 * prompt below that, ends in loadFiles, and every refusal ends in showDialogPermission, which asks
 * again or exits. LoadFilesTask walks the storage tree off the main thread, takes bookmark flags
 * from the database through tableAdapter, and keeps the splash up for a minimum time before
 * publishing the list to DocApplication.itemFiles and finishing.
 */
package com.lanlevio.document.reader.doc.pdf.reader;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanlevio.document.reader.doc.pdf.reader.ads.MyAdsUtils;
import com.lanlevio.document.reader.doc.pdf.reader.database.TableAdapter;
import com.lanlevio.document.reader.doc.pdf.reader.model.FileInfo;
import com.lanlevio.document.reader.doc.pdf.reader.model.ItemFile;
import com.lanlevio.document.reader.doc.pdf.reader.ui.Utils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity {
    /**
     * Intent extra key under which MainActivity receives fileInfo as a JSON string.
     */
    public static final String FILE_INFO = "FILE_INFO";
    private final static int PERMISSION_REQUEST_CODE = 888;
    private TableAdapter tableAdapter;
    /**
     * Set only when a VIEW intent of a supported MIME type opened the activity; it also picks the
     * shorter minimum splash time and decides whether FILE_INFO is sent.
     */
    private FileInfo fileInfo = null;
    /**
     * Holds the scan start time from onPreExecute until onPostExecute turns it into the remaining
     * delay.
     */
    private long countTime = 0;
    ActivityResultLauncher<Intent> mStartForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        // Permission granted, start loading files
                        loadFiles();
                    } else {
                        showDialogPermission();
                    }
                }
            }
        }
    });

    /**
     * On Android 11 (R) and later, access means all-files access; below that, both the read and
     * the write permission must be granted, so either one alone returns false.
     */
    private boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            int readCheck = ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeCheck = ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            return readCheck == PackageManager.PERMISSION_GRANTED && writeCheck == PackageManager.PERMISSION_GRANTED;
        }
    }

    private void requestPermission() {
        // On R and later, access is granted on a system settings screen, not through a runtime
        // prompt. The app-specific settings action is tried first, and if launching it throws, the
        // general all-files screen opens instead; code 2296 must match the check in
        // onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                startActivityForResult(intent, 2296);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(intent, 2296);
            }
        } else {
            // Write is listed first, so grantResults[0] in onRequestPermissionsResult reports the
            // write permission.
            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * A refusal is not final: the positive button asks again, and the negative one finishes the
     * activity without loading any files.
     */
    private void showDialogPermission() {
        new AlertDialog.Builder(SplashActivity.this).setMessage(R.string.allow_permission).setPositiveButton(R.string.i_got_it, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPermission();
            }
        }).setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).create().show();
    }

    public void loadFiles() {
        new LoadFilesTask().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The grant is read again from Environment rather than taken from resultCode; only the R
        // and later branch of requestPermission uses this code.
        if (requestCode == 2296) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    loadFiles();
                } else {
                    showDialogPermission();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Ads are set up only when the store flag on DocApplication is set.
        if (DocApplication.isFromGooglePlay) {
            MyAdsUtils.initAds(this);
        }

        String action = getIntent().getAction();
        String type = getIntent().getType();

        // Maps each supported MIME type to the extension stored in fileInfo; for example,
        // "application/x-pdf" becomes "pdf". Any other type leaves fileInfo null, so the app
        // continues as if launched normally.
        if (Intent.ACTION_VIEW.equals(action) && type != null) {
            String fileExt = null;
            if (type.equals("application/msword")) {
                fileExt = "doc";
            } else if (type.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                fileExt = "docx";
            } else if (type.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
                fileExt = "xlsx";
            } else if (type.equals("application/vnd.ms-excel")) {
                fileExt = "xls";
            } else if (type.equals("application/vnd.ms-powerpoint")) {
                fileExt = "ppt";
            } else if (type.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
                fileExt = "pptx";
            } else if (type.equals("text/plain")) {
                fileExt = "txt";
            } else if (type.equals("application/pdf") || type.equals("application/x-pdf")) {
                fileExt = "pdf";
            } else {
                fileExt = null;
            }
            // This list holds the same nine types mapped above, so fileExt is never null inside
            // this block.
            if (type.equals("application/pdf") || type.equals("application/x-pdf") || type.equals("application/msword") || type.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document") || type.equals("application/vnd.ms-powerpoint") || type.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation") || type.equals("application/vnd.ms-excel") || type.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") || type.equals("text/plain")) {
                Uri uri = getIntent().getData();
                fileInfo = new FileInfo();
                fileInfo.setFileExtension(fileExt);
                // Both the path and the name are resolved from the content Uri through Utils; the
                // Uri itself is not kept.
                fileInfo.setPath(Utils.getFilePath(this, uri));
                Log.d("XXXXXX", "Path " + fileInfo.getPath());
                fileInfo.setName(Utils.getDocName(uri, this));


            }
        }
        // Created before loadFiles because the scan reads bookmark flags through it.
        tableAdapter = new TableAdapter(this);
        if (isPermissionGranted()) {
            loadFiles();
        } else {
            requestPermission();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                Log.d("XXXXXX", "PERMISSION_REQUEST_CODE " + grantResults.length);
                // Only the first result, the write permission, decides the outcome; an empty array
                // counts as a denial and shows the dialog again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    loadFiles();
                } else {
                    // permission denied, ask again
                    showDialogPermission();
                }
                break;
        }
    }


    private class LoadFilesTask extends AsyncTask<String, ArrayList<ItemFile>, ArrayList<ItemFile>> {

        /**
         * Cleared at the start of doInBackground, so a run never keeps entries from an earlier
         * one.
         */
        private ArrayList<ItemFile> itemFiles = new ArrayList<>();

        /**
         * Depth-first walk; listFiles returns null for unreadable paths, and those are skipped. A
         * file is kept if any of the five Utils type checks accepts it.
         */
        private void searchFile(File file) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    if (child.isDirectory()) searchFile(child);
                    else {
                        if (Utils.isPdfFile(child) || Utils.isWordFile(child) || Utils.isExcelFile(child) || Utils.isPptFile(child) || Utils.isTxtFile(child)) {
                            final ItemFile itemFile = new ItemFile(child.getAbsolutePath(), false, child.getName(), child.lastModified());
                            // One database lookup per match, so a file keeps the bookmark flag
                            // saved earlier; files not in the table start unbookmarked.
                            ItemFile storedItemFile = tableAdapter.getItemFileByPath(itemFile.getPath());
                            if (storedItemFile != null) {
                                itemFile.setBookmark(storedItemFile.isBookmark());
                            } else {
                                itemFile.setBookmark(false);
                            }

                            itemFiles.add(itemFile);

                        }
                    }
                }
            }
        }

        @Override
        protected ArrayList<ItemFile> doInBackground(String... strings) {
            itemFiles.clear();
            // The whole external storage root is scanned, so the time taken grows with the number
            // of files on the device.
            String extBase = Environment.getExternalStorageDirectory().getAbsolutePath();
            File file = new File(extBase);

            searchFile(file);


            return itemFiles;
        }

        @Override
        protected void onPostExecute(final ArrayList<ItemFile> itemFiles) {
            super.onPostExecute(itemFiles);

            // Example: with no incoming document the minimum is 3500 ms. A scan of 1200 ms gives a
            // delay of 3500 - 1200 = 2300 ms, and a 5000 ms scan gives -1500, which is clamped to
            // 0 so MainActivity starts at once.
            int minSplashTime;
            if (SplashActivity.this.fileInfo == null) {
                minSplashTime = 3500;
            } else {
                minSplashTime = 2_000;
            }

            countTime = System.currentTimeMillis() - countTime;
            countTime = minSplashTime - countTime;
            if (countTime < 0) countTime = 0;

            // The Handler binds to the main looper because onPostExecute runs on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The list reaches MainActivity through the static DocApplication.itemFiles,
                    // not through the intent.
                    DocApplication.itemFiles.clear();
                    DocApplication.itemFiles.addAll(itemFiles);
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    // NEW_TASK with CLEAR_TASK removes the splash from the back stack, so pressing
                    // back in MainActivity does not return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
//          Check if open from another app
                    if (fileInfo != null) intent.putExtra(FILE_INFO, new Gson().toJson(fileInfo));
                    startActivity(intent);
                    finish();
                }
            }, countTime);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored as an absolute time; onPostExecute turns it into elapsed time and then into
            // remaining time.
            countTime = System.currentTimeMillis();
        }
    }

}
