/*
 * Host stand-in for Android's PdfRenderer, which throws for every file under Robolectric: a shadow,
 * registered in robolectric.properties, whose constructor opens the file with Apache PDFBox and, as
 * the real one does, throws SecurityException for a password-protected PDF and IOException for a
 * file that is not a PDF. Like the real one, it owns the descriptor and close() closes it. Nothing is
 * rendered.
 */
package com.lanlevio.document.reader.doc.pdf.reader.host;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    private ParcelFileDescriptor input;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = input;
        FileInputStream in = new FileInputStream(input.getFileDescriptor());
        in.getChannel().position(0);
        try {
            // The parsed document is closed at once, not kept open as Android's renderer keeps it.
            Loader.loadPDF(in.readAllBytes()).close();
        } catch (InvalidPasswordException e) {
            throw new SecurityException("password required or incorrect password");
        }
    }

    @Implementation
    protected void close() throws IOException {
        input.close();
    }
}
