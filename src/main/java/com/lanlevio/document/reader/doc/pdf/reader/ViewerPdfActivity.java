/*
 * Displays one PDF with the PDFView library and keeps its entry in the file table current.
 * onCreate resolves the file from a VIEW intent or from DocApplication.currentPathFile and records
 * the open time, inserting a row if needed. It then either asks for a password or loads at once;
 * loadPdfNormal reads itemFile's saved page, so itemFile must be set first. A password the library
 * rejects comes back through onError and reopens the dialog. The options menu switches and stores
 * the scroll direction, prints or shares the file, and onStop writes the current page back so the
 * next open resumes there.
 */
package com.lanlevio.document.reader.doc.pdf.reader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanlevio.document.reader.doc.pdf.reader.ads.MyAdsUtils;
import com.lanlevio.document.reader.doc.pdf.reader.database.TableAdapter;
import com.lanlevio.document.reader.doc.pdf.reader.model.ItemFile;
import com.lanlevio.document.reader.doc.pdf.reader.model.PdfScrollHandler;
import com.lanlevio.document.reader.doc.pdf.reader.ui.SharedPrefUtils;
import com.lanlevio.document.reader.doc.pdf.reader.ui.Utils;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfPasswordException;

import java.io.File;
import java.util.List;

public class ViewerPdfActivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener,
        OnPageErrorListener, OnErrorListener {

    private PDFView pdfViewer;
    private String pathFile = "";
    private TableAdapter tableAdapter;
    private ItemFile itemFile;
    private String nameFile;
    /**
     * Static, so the last entered password is shared by all instances and reused when the scroll
     * direction is switched.
     */
    private static String password;
    private Uri uriFile;
    /**
     * Rebuilt for every load; the settings chained onto it take effect when load is called.
     */
    private PDFView.Configurator configurator;

    /**
     * Horizontal mode applies only when the stored PDF_SCROLL value is exactly "HORIZONTAL"; null
     * or "VERTICAL" keeps the library's vertical default. A null pass sets no password.
     */
    private void loadPdfNormal(String pass) {
        configurator = pdfViewer.fromUri(uriFile).onPageChange(this).enableAnnotationRendering(true).defaultPage(itemFile.getDefaultPage()).onLoad(this).onPageError(this).onError(this).scrollHandle(new PdfScrollHandler(this));
        if (pass != null) configurator.password(pass);
        String spScroll = SharedPrefUtils.getStringData(this, "PDF_SCROLL");
        if (spScroll != null) {
            if (spScroll.equals("HORIZONTAL")) {
                configurator.swipeHorizontal(true).pageSnap(true);
                configurator.autoSpacing(true).pageFling(true);
            }
        }
        configurator.load();
    }

    private void showPasswordDialog(final Activity context) {
        // Not cancelable, so it closes only through Cancel, which also finishes the activity, or
        // through OK with non-empty text. A wrong password fails inside the library and reaches
        // onError, which shows a new dialog.
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context, R.style.MaterialDialogSheet);

        View sheetView = context.getLayoutInflater().inflate(R.layout.bottom_sheet_password, null);
        TextView tvCancel = sheetView.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                finish();
            }
        });
        TextView tvOk = sheetView.findViewById(R.id.tvOk);
        final EditText edtPass = sheetView.findViewById(R.id.edtPass);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only shows a toast and keeps the dialog open.
                if (edtPass.getText().toString().isEmpty()) {
                    Toast.makeText(context, getResources().getString(R.string.please_enter_password), Toast.LENGTH_SHORT).show();
                } else {
                    // Saved in the static field before loading so later reloads from the menu can
                    // reuse it.
                    password = edtPass.getText().toString();
                    loadPdfNormal(password);
                    mBottomSheetDialog.dismiss();
                }
            }
        });
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.setCancelable(false);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.CENTER);
        mBottomSheetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mBottomSheetDialog.show();
        // request focus for keyboard show
        edtPass.requestFocus();
    }

    /**
     * Only PdfRenderer's SecurityException counts as password protected; a missing file or a
     * pathFile that is not a file path does not. Each call opens the file again and closes it.
     */
    public boolean checkIfPdfIsPasswordProtected(File pdfFile) {
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY)) {
            // The renderer is opened only to see whether opening throws, and it is closed at once.
            new PdfRenderer(fd).close();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return e instanceof SecurityException;
        }
    }

    @Override
    public void loadComplete(int nbPages) {
        pdfViewer.getDocumentMeta();

        printBookmarksTree(pdfViewer.getTableOfContents(), "-");

    }

    @Override
    public void onBackPressed() {
        // While the action bar is hidden, the first back press shows it; a press while it is
        // showing leaves the normal way.
        if (!getSupportActionBar().isShowing()) getSupportActionBar().show();
        else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer_pdf);
        pdfViewer = findViewById(R.id.pdfView);
        tableAdapter = new TableAdapter(this);

        Intent data = getIntent();
        if (data != null) {
            // A VIEW intent supplies a content Uri whose file path is resolved through Utils; any
            // other intent uses DocApplication.currentPathFile, wrapped as a file Uri.
            if (Intent.ACTION_VIEW.equals(data.getAction())) {
                if ("application/pdf".equals(data.getType())) {
                    uriFile = data.getData();
                    pathFile = String.valueOf(Uri.parse(Utils.getFilePath(this, uriFile)));
                }
            } else {
                pathFile = DocApplication.currentPathFile;
                uriFile = Uri.fromFile(new File(pathFile));
            }
            nameFile = Utils.getDocName(uriFile, this);
        }

        final Toolbar toolbar = findViewById(R.id.toolbar_pdf_viewer);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(nameFile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Looked up by path: a known file gets its date set to now and is updated, and a new one
        // is inserted unbookmarked, so either way the date records this open.
        itemFile = tableAdapter.getItemFileByPath(pathFile);
        if (itemFile != null) {
            itemFile.setDate(System.currentTimeMillis());
            tableAdapter.updateItemFile(itemFile);
        } else {
            itemFile = new ItemFile();
            itemFile.setBookmark(false);
            itemFile.setPath(pathFile);
            itemFile.setName(nameFile);
            itemFile.setTypeFile();
            itemFile.setDate(System.currentTimeMillis());
            tableAdapter.insertItemFile(itemFile);
        }

        // Tapping the page toggles the toolbar between visible and gone.
        pdfViewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolbar.getVisibility() == View.VISIBLE) toolbar.setVisibility(View.GONE);
                else toolbar.setVisibility(View.VISIBLE);
            }
        });

        // Checked before the first load so a protected file shows the dialog instead of starting a
        // load that fails.
        if (checkIfPdfIsPasswordProtected(new File(pathFile))) {
            showPasswordDialog(this);
        } else {
            loadPdfNormal(null);
        }

        new MyAdsUtils();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pdf_option, menu);
        return true;
    }

    @Override
    public void onError(Throwable t) {
        // Only password errors are handled; other errors leave the view as it is.
        if (t instanceof PdfPasswordException) {
            showPasswordDialog(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_horiz) {
            // Flips the current direction. The document is rebuilt from uriFile at the saved
            // default page, and the static password is reapplied when the file is protected. The
            // icon switches to the other direction, and the choice is stored in PDF_SCROLL for
            // loadPdfNormal.
            if (pdfViewer.isSwipeVertical()) {
                configurator = pdfViewer.fromUri(uriFile).onPageChange(this).enableAnnotationRendering(true).onLoad(this).defaultPage(itemFile.getDefaultPage()).onPageError(this).scrollHandle(new PdfScrollHandler(this));
                configurator.swipeHorizontal(true).pageSnap(true);
                configurator.autoSpacing(true).pageFling(true);
                if (checkIfPdfIsPasswordProtected(new File(pathFile))) configurator.password(password);
                configurator.load();
                item.setIcon(R.drawable.ic_new_swap_vertical);
                SharedPrefUtils.saveData(this, "PDF_SCROLL", "HORIZONTAL");
            } else {
                configurator = pdfViewer.fromUri(uriFile).onPageChange(this).defaultPage(itemFile.getDefaultPage()).enableAnnotationRendering(true).onLoad(this).onPageError(this).scrollHandle(new PdfScrollHandler(this));
                if (checkIfPdfIsPasswordProtected(new File(pathFile))) configurator.password(password);
                configurator.load();
                item.setIcon(R.drawable.ic_new_swap);
                SharedPrefUtils.saveData(this, "PDF_SCROLL", "VERTICAL");
            }
        } else if (id == R.id.action_print) {
            // Printing is refused for protected files and shows a toast instead.
            if (checkIfPdfIsPasswordProtected(new File(pathFile))) {
                Toast.makeText(this, getResources().getString(R.string.can_not_print), Toast.LENGTH_SHORT).show();
            } else {
                Utils.printPdf(pathFile, this);
            }

        } else if (id == R.id.action_send_file) {
            Utils.sharePdf(pathFile, this, "");

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
    }

    @Override
    public void onPageError(int page, Throwable t) {
    }

    MenuItem menuItem;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menuItem = menu.findItem(R.id.action_horiz);
        // Keeps the icon in step with the current direction each time the menu is prepared:
        // ic_new_swap while vertical, ic_new_swap_vertical while horizontal.
        if (pdfViewer.isSwipeVertical()) {
            menuItem.setIcon(R.drawable.ic_new_swap);
        } else {
            menuItem.setIcon(R.drawable.ic_new_swap_vertical);
        }
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stores the page shown at stop as the default page, which both loadPdfNormal and the
        // direction switch pass to defaultPage on the next load.
        if (itemFile != null) {
            itemFile.setDefaultPage(pdfViewer.getCurrentPage());
            tableAdapter.updateItemFile(itemFile);
        }
    }

    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {
            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }
}
