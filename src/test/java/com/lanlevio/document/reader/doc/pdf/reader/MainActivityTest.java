/*
 * Runs the app under Robolectric against a temporary storage folder of eight files. It checks the
 * Home tabs' counts, rows and icons, and where a tap sends PDFs versus other types. It also checks
 * that a FILE_INFO extra opens its file at once, and how Recent lists opened files. Each test
 * starts from Host.reset, so the database, the FileProvider cache and the scan list are fresh.
 */
package com.lanlevio.document.reader.doc.pdf.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lanlevio.document.reader.doc.pdf.reader.database.TableAdapter;
import com.lanlevio.document.reader.doc.pdf.reader.model.FileInfo;
import com.lanlevio.document.reader.doc.pdf.reader.model.ItemFile;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The type MimeTypeMap gives for "docx", which openWithOtherApp puts on the intent.
     */
    private static final String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private String root;

    @Before
    public void setUp() throws Exception {
        // Reset comes before the files are written so the scan sees only this test's folder.
        Host.reset(folder.getRoot().toPath());
        root = folder.getRoot().getPath();
        // h.png is none of the five types; it is absent from every expected tab, so the scan drops
        // it, even though ItemFile alone would count it as PDF.
        for (String name : new String[]{"a.pdf", "b.pdf", "c.doc", "d.docx", "e.xlsx", "f.pptx", "g.txt", "h.png"}) {
            Docs.file(folder.getRoot(), name);
        }
    }

    /**
     * Only rows laid out as children can be found, and every row whose path matches is clicked.
     */
    private static void tap(RecyclerView list, String path) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (path.contentEquals(((TextView) row.findViewById(R.id.tvPath)).getText())) row.performClick();
        }
    }

    /**
     * openWithOtherApp wraps its intent in a chooser, so the real intent is the chooser's
     * EXTRA_INTENT; reading it consumes the next started activity.
     */
    private static Intent chosen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void homeTabsCountAndListTheScannedFiles() {
        Activity main = Host.launch();
        // Tabs come in order with their counts, and each tab's paths are sorted by
        // Host.homeScreen: PDF 2 is a and b, Word 2 is c and d.
        assertEquals(Arrays.asList("PDF 2", "    " + root + "/a.pdf", "    " + root + "/b.pdf", "Word 2", "    " + root + "/c.doc", "    " + root + "/d.docx",
                "Excel 1", "    " + root + "/e.xlsx", "PPT 1", "    " + root + "/f.pptx", "TXT 1", "    " + root + "/g.txt"), Host.homeScreen(main));
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Same order as FilesAdapter.ICONS, so tab i must show the icon for type i.
        int[] icons = {R.drawable.ic_pdf, R.drawable.ic_doc, R.drawable.ic_xls, R.drawable.ic_ppt, R.drawable.ic_txt};
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = tabs.getTabAt(i).getCustomView().findViewById(R.id.ivIcon);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void tapOpensPdfInViewerAndHandsOtherTypesOn() {
        Activity main = Host.launch();
        tap(Host.page(main, 0), root + "/b.pdf");
        assertEquals(ViewerPdfActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The viewer's path travels in this static field, not in the intent.
        assertEquals(root + "/b.pdf", DocApplication.currentPathFile);

        tap(Host.page(main, 1), root + "/d.docx");
        Intent view = chosen(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(DOCX, view.getType());
        // FileProvider maps the storage root to the name "external", so d.docx becomes
        // .../provider/external/d.docx.
        assertEquals("content://com.lanlevio.document.reader.doc.pdf.reader.provider/external/d.docx", view.getData().toString());
    }

    @Test
    public void fileFromAnotherAppOpensAtOnce() {
        // Host.start skips the launcher path, so access is granted here by hand.
        Host.grantAllFilesAccess(true);
        FileInfo fileInfo = new FileInfo();
        fileInfo.setPath(root + "/a.pdf");
        fileInfo.setFileExtension("pdf");
        // The same JSON form in which the FILE_INFO extra reaches MainActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(SplashActivity.FILE_INFO, new Gson().toJson(fileInfo));
        Activity main = Host.start(intent);
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewerPdfActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.fromFile(new File(root, "a.pdf")), viewer.getData());
        assertEquals("application/pdf", viewer.getType());

        fileInfo.setPath(root + "/d.docx");
        fileInfo.setFileExtension("docx");
        // Reuses the intent with a new extra; a docx goes through the chooser carrying the DOCX
        // type.
        assertEquals(DOCX, chosen(Host.start(intent.putExtra(SplashActivity.FILE_INFO, new Gson().toJson(fileInfo)))).getType());
    }

    @Test
    public void recentListsOpenedFilesNewestFirst() {
        Activity main = Host.launch();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_recent);
        Host.idle();
        RecyclerView list = main.findViewById(R.id.rvRecent);
        // With no opened files yet, the empty view is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_empty).getVisibility());

        TableAdapter tableAdapter = new TableAdapter(main);
        long date = 1;
        // Dates run 1 to 5 in this order, so a.pdf is inserted twice, with dates 1 and 4.
        for (String name : new String[]{"a.pdf", "g.txt", "b.pdf", "a.pdf", "c.doc"}) {
            tableAdapter.insertItemFile(new ItemFile(root + "/" + name, false, name, date++));
        }
        // Deleting c.doc before the refresh shows that a missing file is not listed.
        new File(root, "c.doc").delete();
        // The listener is read by reflection so the test can run a pull-to-refresh without a
        // gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(main.findViewById(R.id.swRefresh), "mListener");
        refresh.onRefresh();
        Host.idle();
        assertEquals(View.GONE, main.findViewById(R.id.ll_empty).getVisibility());
        // Five inserts leave 3 rows: c.doc is gone and a.pdf appears once. Newest first gives
        // a.pdf (date 4), b.pdf (3), then g.txt (2).
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(root + "/a.pdf", ((TextView) list.getChildAt(0).findViewById(R.id.tvPath)).getText());
        assertEquals(root + "/b.pdf", ((TextView) list.getChildAt(1).findViewById(R.id.tvPath)).getText());
        assertEquals(root + "/g.txt", ((TextView) list.getChildAt(2).findViewById(R.id.tvPath)).getText());
    }
}
