/*
 * Opens PDFs in the viewer screen under Robolectric and checks what it does with them: recording
 * the file and resuming on its last page, asking for a password, switching and keeping the scroll
 * direction, printing, sharing, and toggling the toolbar. Each test writes two PDFs into its
 * temporary folder, one plain and one locked with a password. It opens a file by setting the app's
 * current path before building the activity, because the launch intent names no file. Checks on
 * the page view first idle until it reports three pages.
 */
package com.lanlevio.document.reader.doc.pdf.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.github.barteksc.pdfviewer.PDFView;
import com.lanlevio.document.reader.doc.pdf.reader.database.TableAdapter;
import com.lanlevio.document.reader.doc.pdf.reader.host.ShadowPrintManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ViewerPdfActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File book;
    private File locked;

    @Before
    public void setUp() throws Exception {
        Host.reset(folder.getRoot().toPath());
        // A null password gives an unprotected file; locked.pdf opens only with the password
        // secret.
        book = Docs.pdf(folder.getRoot(), "book.pdf", null);
        locked = Docs.pdf(folder.getRoot(), "locked.pdf", "secret");
    }

    private ActivityController<ViewerPdfActivity> open(File file) {
        // The viewer takes its file from this shared static field, so it must be set before the
        // activity is built.
        DocApplication.currentPathFile = file.getPath();
        return Robolectric.buildActivity(ViewerPdfActivity.class, new Intent(RuntimeEnvironment.getApplication(), ViewerPdfActivity.class)).setup();
    }

    /**
     * Counts this process's open descriptors that point at the given file by resolving each entry
     * under /proc/self/fd to its canonical path; this relies on a Linux /proc.
     */
    private static int descriptorsOn(File file) throws Exception {
        int count = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            if (fd.getCanonicalFile().equals(file.getCanonicalFile())) count++;
        }
        return count;
    }

    private static PDFView loaded(ViewerPdfActivity activity) {
        PDFView pdfView = activity.findViewById(R.id.pdfView);
        // The page count reads three only after the document has finished loading, so waiting on
        // it waits out the load; each PDF these tests write has three pages.
        Host.idleUntil(() -> pdfView.getPageCount() == 3);
        return pdfView;
    }

    @Test
    public void opensRecordsAndResumesOnLastPage() {
        ActivityController<ViewerPdfActivity> controller = open(book);
        PDFView pdfView = loaded(controller.get());
        // The outline's first entry must have a first child titled Section.
        assertEquals("Section", pdfView.getTableOfContents().get(0).getChildren().get(0).getTitle());
        // Opening puts the file at the head of the recent list.
        assertEquals(book.getPath(), new TableAdapter(controller.get()).getItemRecentFiles().get(0).getPath());
        // Moves to page index 2, then runs the full teardown; reopening the same file must start
        // on that page.
        pdfView.jumpTo(2);
        controller.pause().stop().destroy();

        assertEquals(2, loaded(open(book).get()).getCurrentPage());
    }

    @Test
    public void passwordSheet() {
        ViewerPdfActivity activity = open(locked).get();
        // A locked file brings up a password sheet instead of loading.
        Dialog sheet = ShadowDialog.getLatestDialog();
        // OK with an empty field only shows a toast and leaves the sheet open.
        sheet.findViewById(R.id.tvOk).performClick();
        assertEquals(activity.getString(R.string.please_enter_password), ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShowing());

        ((EditText) sheet.findViewById(R.id.edtPass)).setText("wrong");
        sheet.findViewById(R.id.tvOk).performClick();
        // A wrong password replaces this sheet with a new one, so the test waits for a different
        // dialog rather than reading the old one.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != sheet);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        ((EditText) again.findViewById(R.id.edtPass)).setText("secret");
        again.findViewById(R.id.tvOk).performClick();
        // The right password lets all three pages load.
        loaded(activity);

        ViewerPdfActivity cancelled = open(locked).get();
        // Cancelling the sheet finishes the viewer.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void scrollModeSwitchesAndIsKept() {
        ViewerPdfActivity activity = open(book).get();
        loaded(activity);
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar_pdf_viewer)).getMenu().findItem(R.id.action_horiz);
        // The horizontal action turns vertical swiping off and sets the icon to the vertical-swap
        // drawable.
        activity.onOptionsItemSelected(item);
        assertFalse(loaded(activity).isSwipeVertical());
        assertEquals(R.drawable.ic_new_swap_vertical, shadowOf(item.getIcon()).getCreatedFromResId());

        // A new viewer on the same file starts horizontal, so the choice outlives the activity;
        // the item from the first toolbar is reused to switch back by its id.
        ViewerPdfActivity next = open(book).get();
        assertFalse(loaded(next).isSwipeVertical());
        next.onOptionsItemSelected(item);
        assertTrue(loaded(next).isSwipeVertical());
        assertEquals(R.drawable.ic_new_swap, shadowOf(item.getIcon()).getCreatedFromResId());
    }

    @Test
    public void printsOnlyUnprotectedFiles() throws Exception {
        // The protected file is refused with a toast, nothing reaches the print manager, and no
        // descriptor may stay open on the file afterwards.
        ViewerPdfActivity protectedViewer = open(locked).get();
        shadowOf(protectedViewer).clickMenuItem(R.id.action_print);
        assertEquals(protectedViewer.getString(R.string.can_not_print), ShadowToast.getTextOfLatestToast());
        // The print manager's shadow keeps the bytes each job wrote under the job's name.
        ShadowPrintManager printer = Shadow.extract(protectedViewer.getSystemService(Context.PRINT_SERVICE));
        assertTrue(printer.printedDocuments.isEmpty());
        assertEquals(0, descriptorsOn(locked));

        ViewerPdfActivity activity = open(book).get();
        shadowOf(activity).clickMenuItem(R.id.action_print);
        printer = Shadow.extract(activity.getSystemService(Context.PRINT_SERVICE));
        // An unprotected file is printed byte for byte, with its file name as the job name.
        assertArrayEquals(Files.readAllBytes(book.toPath()), printer.printedDocuments.get("book.pdf"));
    }

    @Test
    public void sharesTheFile() {
        ViewerPdfActivity activity = open(book).get();
        shadowOf(activity).clickMenuItem(R.id.action_send_file);
        // Sharing starts a chooser; the send intent itself is the chooser's EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's provider authority rather than a file URI.
        assertEquals("content://com.lanlevio.document.reader.doc.pdf.reader.provider/external/book.pdf", uri.toString());
    }

    @Test
    public void tapTogglesToolbarAndBackShowsItFirst() {
        ViewerPdfActivity activity = open(book).get();
        View toolbar = activity.findViewById(R.id.toolbar_pdf_viewer);
        View pdfView = activity.findViewById(R.id.pdfView);
        // Each tap on the page view toggles the toolbar: hidden, shown, then hidden again.
        pdfView.performClick();
        assertEquals(View.GONE, toolbar.getVisibility());
        pdfView.performClick();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        pdfView.performClick();
        // Back while the toolbar is hidden only shows it; a second back, with it visible, finishes
        // the screen.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
