/*
 * Host stand-in for pdfium's native engine, whose Android libraries do not load under Robolectric:
 * a shadow of PdfiumCore, registered in robolectric.properties, that opens the document with Apache
 * PDFBox and gives its page count, page sizes, meta and outline. No page is rendered: the pixels
 * stay blank. It sits in pdfium's package to reach PdfDocument's package-private members.
 */
package com.shockwave.pdfium;

import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(PdfiumCore.class)
public class ShadowPdfiumCore {
    private static final Map<PdfDocument, PDDocument> documents = new HashMap<>();
    @RealObject
    private PdfiumCore realCore;

    /**
     * Reads the document from the start of the descriptor, which stays open as pdfium leaves it.
     */
    @Implementation
    protected PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        FileInputStream in = new FileInputStream(fd.getFileDescriptor());
        in.getChannel().position(0);
        PDDocument pdf;
        try {
            pdf = Loader.loadPDF(in.readAllBytes(), password == null ? "" : password);
        } catch (InvalidPasswordException e) {
            throw new PdfPasswordException(e.getMessage());
        }
        PdfDocument document = new PdfDocument();
        document.parcelFileDescriptor = fd;
        documents.put(document, pdf);
        return document;
    }

    @Implementation
    protected int getPageCount(PdfDocument document) {
        return documents.get(document).getNumberOfPages();
    }

    /**
     * The page's size in pixels at the screen's density, as pdfium gives it.
     */
    @Implementation
    protected Size getPageSize(PdfDocument document, int index) {
        PDRectangle box = documents.get(document).getPage(index).getMediaBox();
        int dpi = ReflectionHelpers.getField(realCore, "mCurrentDpi");
        return new Size((int) (box.getWidth() * dpi / 72), (int) (box.getHeight() * dpi / 72));
    }

    @Implementation
    protected PdfDocument.Meta getDocumentMeta(PdfDocument document) {
        PDDocumentInformation information = documents.get(document).getDocumentInformation();
        // PDFBox gives null for an absent entry where pdfium gives an empty string, and
        // creationDate and modDate stay unset in this stub, unlike pdfium, which fills them.
        PdfDocument.Meta meta = new PdfDocument.Meta();
        meta.title = information.getTitle();
        meta.author = information.getAuthor();
        meta.subject = information.getSubject();
        meta.keywords = information.getKeywords();
        meta.creator = information.getCreator();
        meta.producer = information.getProducer();
        return meta;
    }

    @Implementation
    protected List<PdfDocument.Bookmark> getTableOfContents(PdfDocument document) throws IOException {
        List<PdfDocument.Bookmark> bookmarks = new ArrayList<>();
        PDDocument pdf = documents.get(document);
        if (pdf.getDocumentCatalog().getDocumentOutline() != null) {
            addOutline(bookmarks, pdf, pdf.getDocumentCatalog().getDocumentOutline());
        }
        return bookmarks;
    }

    private static void addOutline(List<PdfDocument.Bookmark> bookmarks, PDDocument pdf, PDOutlineNode node) throws IOException {
        for (PDOutlineItem item : node.children()) {
            PdfDocument.Bookmark bookmark = new PdfDocument.Bookmark();
            bookmark.title = item.getTitle();
            bookmark.pageIdx = pdf.getPages().indexOf(item.findDestinationPage(pdf));
            addOutline(bookmark.getChildren(), pdf, item);
            bookmarks.add(bookmark);
        }
    }

    /**
     * Closes the PDFBox document; the descriptor is left open, as closing it fails on this host.
     */
    @Implementation
    protected void closeDocument(PdfDocument document) throws IOException {
        documents.remove(document).close();
    }
}
