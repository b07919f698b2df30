/*
 * Checks the file table behind the recent and bookmark lists. It covers ordering and
 * de-duplication of recent files, dropping bookmarks whose file is gone, trimming to the newest
 * hundred rows, and lookup, delete and update by path. Rows go in through a helper that also
 * creates the file on disk, so filters that check the disk find it.
 */
package com.lanlevio.document.reader.doc.pdf.reader.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.lanlevio.document.reader.doc.pdf.reader.Docs;
import com.lanlevio.document.reader.doc.pdf.reader.Host;
import com.lanlevio.document.reader.doc.pdf.reader.model.ItemFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TableAdapterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private TableAdapter tableAdapter;

    @Before
    public void setUp() {
        Host.reset(folder.getRoot().toPath());
        tableAdapter = new TableAdapter(RuntimeEnvironment.getApplication());
    }

    /**
     * Creates the file under the temporary folder and stores a row for it, named by the part after
     * the last slash; the date serves only as an ordering key.
     */
    private ItemFile insert(String name, boolean bookmark, long date) throws IOException {
        ItemFile itemFile = new ItemFile(Docs.file(folder.getRoot(), name).getPath(), bookmark, name.substring(name.lastIndexOf('/') + 1), date);
        tableAdapter.insertItemFile(itemFile);
        return itemFile;
    }

    private static List<String> names(List<ItemFile> itemFiles) {
        List<String> names = new ArrayList<>();
        // Name and date together show which of several duplicate rows was kept.
        for (ItemFile itemFile : itemFiles) names.add(itemFile.getName() + "@" + itemFile.getDate());
        return names;
    }

    @Test
    public void recentIsNewestFirstAndOncePerPathOrName() throws Exception {
        // Trace: a.pdf at 1 and 3 share a path, while b.txt at 2 and copy/b.txt at 4 share only a
        // name. One row is kept for each, the newest, ordered newest first, giving b.txt@4 then
        // a.pdf@3.
        insert("a.pdf", false, 1);
        insert("b.txt", false, 2);
        insert("a.pdf", false, 3);
        insert("copy/b.txt", false, 4);
        assertEquals("[b.txt@4, a.pdf@3]", names(tableAdapter.getItemRecentFiles()).toString());
    }

    @Test
    public void bookmarksListOnlyBookmarkedFilesOnDisk() throws Exception {
        insert("a.pdf", true, 1);
        insert("b.pdf", false, 2);
        ItemFile gone = insert("c.pdf", true, 3);
        // c.pdf stays bookmarked in the table but its file is gone, so the list drops it; b.pdf is
        // on disk but not bookmarked.
        new java.io.File(gone.getPath()).delete();
        assertEquals("[a.pdf@1]", names(tableAdapter.getItemBookmarkFiles()).toString());
    }

    @Test
    public void trimKeepsTheNewestHundredRows() throws Exception {
        List<ItemFile> itemFiles = new ArrayList<>();
        // 130 rows dated 1 to 130; keeping the newest hundred removes dates 1 to 30, so index 29
        // (date 30) is gone and index 30 (date 31) stays.
        for (int date = 1; date <= 130; date++) itemFiles.add(insert(date + ".pdf", false, date));
        tableAdapter.deleteOldRow();
        assertNull(tableAdapter.getItemFileByPath(itemFiles.get(29).getPath()));
        assertNotNull(tableAdapter.getItemFileByPath(itemFiles.get(30).getPath()));
    }

    @Test
    public void deleteAndUpdateGoByPath() throws Exception {
        ItemFile a = insert("a.pdf", false, 1);
        insert("a.pdf", false, 2);
        ItemFile b = insert("b.pdf", false, 3);
        // Two rows share a.pdf's path; the lookup finding none afterwards shows that deleting by
        // path removes both.
        tableAdapter.deleteItemByPath(a.getPath());
        assertNull(tableAdapter.getItemFileByPath(a.getPath()));

        // Updating a path that is no longer stored does not bring its row back; updating an
        // existing row by path changes its stored default page.
        tableAdapter.updateItemFile(a);
        assertNull(tableAdapter.getItemFileByPath(a.getPath()));
        b.setDefaultPage(7);
        tableAdapter.updateItemFile(b);
        assertEquals(7, tableAdapter.getItemFileByPath(b.getPath()).getDefaultPage());
    }
}
