package com.lanlevio.document.reader.doc.pdf.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

/**
 * Starts the app on Robolectric as a phone's launcher does, with all-files access and the folder
 * given by -Dstorage as external storage, and prints what the main screen shows:
 * mvn -q test -Dtest=RunApp -Dstorage=DIR
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() {
        Host.useStorage(Paths.get(System.getProperty("storage", ".")).toAbsolutePath());
        Activity main = Host.launch();
        TabLayout tabs = main.findViewById(R.id.tabs);
        ViewPager2 viewPager = main.findViewById(R.id.viewpager);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            System.out.println(((TextView) tab.findViewById(R.id.tvName)).getText() + " " + ((TextView) tab.findViewById(R.id.tvNumber)).getText());
            viewPager.setCurrentItem(i, false);
            Host.idle();
            Fragment home = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
            RecyclerView list = (RecyclerView) home.getChildFragmentManager().findFragmentByTag("f" + i).getView();
            for (int j = 0; j < list.getChildCount(); j++) {
                System.out.println("    " + ((TextView) list.getChildAt(j).findViewById(R.id.tvPath)).getText());
            }
        }
    }
}
