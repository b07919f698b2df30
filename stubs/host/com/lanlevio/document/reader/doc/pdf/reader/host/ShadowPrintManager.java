/*
 * Host stand-in for Android's print spooler, which Robolectric lacks (PrintManager.print only logs
 * that printing is not available): a shadow, registered in robolectric.properties, that runs the
 * app's document adapter as the spooler does (start, layout, write, finish) and keeps what each job
 * wrote under the job's name. No printer is driven.
 */
package com.lanlevio.document.reader.doc.pdf.reader.host;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

@Implements(PrintManager.class)
public class ShadowPrintManager {
    public final Map<String, byte[]> printedDocuments = new LinkedHashMap<>();

    /**
     * Unlike Android, runs the adapter synchronously, ignores its callbacks, and returns null, not
     * a PrintJob.
     */
    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) throws IOException {
        File output = File.createTempFile("print", ".pdf");
        output.deleteOnExit();
        documentAdapter.onStart();
        documentAdapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
        }, null);
        documentAdapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, ParcelFileDescriptor.open(output, ParcelFileDescriptor.MODE_WRITE_ONLY), new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
        });
        documentAdapter.onFinish();
        printedDocuments.put(printJobName, Files.readAllBytes(output.toPath()));
        return null;
    }
}
