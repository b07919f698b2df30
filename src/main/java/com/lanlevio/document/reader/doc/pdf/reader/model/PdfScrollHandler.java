package com.lanlevio.document.reader.doc.pdf.reader.model;

import android.content.Context;

import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

/**
 * The viewer's scroll handle: the library's default handle under the name the viewer uses.
 */
public class PdfScrollHandler extends DefaultScrollHandle {
    /**
     * The handle is a view, so it needs a context.
     */
    public PdfScrollHandler(Context context) {
        super(context);
    }
}
