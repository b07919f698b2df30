package com.lanlevio.document.reader.doc.pdf.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lanlevio.document.reader.doc.pdf.reader.database.TableSQLiteHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What a phone does around the app under Robolectric: all-files access, the launcher's start, and
 * time passing on the main thread while background work runs.
 */
public class Host {
    /**
     * Starts a test on a fresh database and scan list, with dir as external storage.
     */
    public static void reset(Path dir) {
        // The next getInstance then builds a helper on this test's application instead of reusing
        // the previous one.
        ReflectionHelpers.setStaticField(TableSQLiteHelper.class, "instance", null);
        // FileProvider keeps its path settings in this cache. Emptying it makes the provider read
        // them again against this test's storage.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // The scan list is static, so it outlives each test.
        DocApplication.itemFiles.clear();
        useStorage(dir);
    }

    /**
     * Makes dir the external storage that the app scans.
     */
    public static void useStorage(Path dir) {
        ShadowEnvironment.setExternalStorageDirectory(dir);
        ShadowEnvironment.addExternalDir("emulated");
    }

    public static void grantAllFilesAccess(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        // MODE_ERRORED denies the access that MODE_ALLOWED grants.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /**
     * Lets the main thread run in steps of 100 ms of its clock until the condition holds.
     */
    public static void idleUntil(BooleanSupplier condition) {
        // 600 steps of 100 ms give up after 60 s of main-thread clock.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 600) throw new AssertionError("timed out");
            // The paused main looper's clock moves forward, and the tasks due by then run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // Real time passes too, so background threads can finish their work.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the launcher's activity with all-files access, waits for the next activity it starts
     * and starts that one too.
     */
    public static Activity launch() {
        grantAllFilesAccess(true);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Robolectric records the activity the splash starts but doesn't run it, so it is started
        // here by hand.
        Activity splash = start(launch);
        return start(next(splash));
    }

    public static Activity start(Intent intent) {
        try {
            // Only explicit intents work here. An intent without a component throws
            // NullPointerException.
            Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs the activity through create, start and resume.
            Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns. The array carries it out of the
        // lambda.
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * The list on Home's page i, shown as a swipe to it would.
     */
    public static RecyclerView page(Activity main, int i) {
        ((ViewPager2) main.findViewById(R.id.viewpager)).setCurrentItem(i, false);
        idle();
        Fragment home = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // ViewPager2's fragment adapter tags each page "f" plus its item id, which is the position
        // by default.
        return (RecyclerView) home.getChildFragmentManager().findFragmentByTag("f" + i).getView();
    }

    /**
     * What the Home screen shows: each tab's name and count, then the paths of all the rows its
     * page's list holds, sorted.
     */
    public static List<String> homeScreen(Activity main) {
        List<String> lines = new ArrayList<>();
        TabLayout tabs = main.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            lines.add(((TextView) tab.findViewById(R.id.tvName)).getText() + " " + ((TextView) tab.findViewById(R.id.tvNumber)).getText());
            RecyclerView list = page(main, i);
            RecyclerView.Adapter adapter = list.getAdapter();
            List<String> paths = new ArrayList<>();
            for (int j = 0; j < adapter.getItemCount(); j++) {
                // Rows are built and bound directly, so rows that aren't on screen are counted
                // too.
                RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
                adapter.bindViewHolder(row, j);
                paths.add("    " + ((TextView) row.itemView.findViewById(R.id.tvPath)).getText());
            }
            // Sorted because the scan order isn't fixed. The tab's line stays above its rows.
            paths.stream().sorted().forEach(lines::add);
        }
        return lines;
    }
}
