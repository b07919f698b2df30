/*
 * Shows either the Home or the Recent screen in nav_host_fragment, swapping them as
 * bottom-navigation items are picked. onCreate builds the TableAdapter first, so getTableAdapter
 * returns null before then. If the starting intent carries a FILE_INFO JSON extra, that file is
 * opened straight away: a "pdf" extension goes to ViewerPdfActivity and any other extension goes
 * to another app.
 */
package com.lanlevio.document.reader.doc.pdf.reader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.lanlevio.document.reader.doc.pdf.reader.database.TableAdapter;
import com.lanlevio.document.reader.doc.pdf.reader.model.FileInfo;
import com.lanlevio.document.reader.doc.pdf.reader.ui.Utils;
import com.lanlevio.document.reader.doc.pdf.reader.ui.home.HomeFragment;
import com.lanlevio.document.reader.doc.pdf.reader.ui.recent.RecentFragment;

import java.io.File;

/**
 * The main screen: Home (the scanned files by type) and Recent, switched by the bottom navigation.
 * A file opened from another app comes as FILE_INFO and is opened at once.
 */
public class MainActivity extends AppCompatActivity {
    private TableAdapter tableAdapter;

    public TableAdapter getTableAdapter() {
        return tableAdapter;
    }

    /**
     * replace removes whatever fragment the container held, so only one screen is ever attached
     * there; commit runs later, not before this call returns.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, fragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tableAdapter = new TableAdapter(this);
        tableAdapter.deleteOldRow();
        BottomNavigationView navView = findViewById(R.id.nav_view);
        navView.setOnItemSelectedListener(item -> {
            // Every item except navigation_recent maps to Home, and every selection builds a fresh
            // fragment, so no page state survives a switch.
            showFragment(item.getItemId() == R.id.navigation_recent ? new RecentFragment() : new HomeFragment());
            return true;
        });
        // After recreation the fragment manager restores the fragment already shown; adding Home
        // again would replace it.
        if (savedInstanceState == null) showFragment(new HomeFragment());

        String json = getIntent().getStringExtra(SplashActivity.FILE_INFO);
        if (json != null) {
            FileInfo fileInfo = new Gson().fromJson(json, FileInfo.class);
            // The comparison is exact, so an extension of "PDF" in capitals takes the other-app
            // branch.
            if ("pdf".equals(fileInfo.getFileExtension())) {
                Intent intent = new Intent(this, ViewerPdfActivity.class).setAction(Intent.ACTION_VIEW);
                // The viewer gets the file as a file: uri with an explicit type, unlike a list
                // tap, which passes the path through DocApplication.currentPathFile.
                intent.setDataAndType(Uri.fromFile(new File(fileInfo.getPath())), "application/pdf");
                startActivity(intent);
            } else {
                Utils.openWithOtherApp(this, fileInfo.getPath());
            }
        }
    }
}
