/*
 * Classifies files by extension, turns opened uris into local paths and names, and hands files to
 * other apps or to the print service. Paths given to other apps go through FileProvider with the
 * authority package + ".provider". Both getFilePath and printPdf stream bytes through the same
 * copy loop. The type checks are what ItemFile uses to assign its type numbers.
 */
package com.lanlevio.document.reader.doc.pdf.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File types by extension, paths and names of opened uris, and printing and sharing of files.
 */
public class Utils {
    /**
     * Lowercases with Locale.ROOT so "A.PDF" matches "pdf"; requiring the dot keeps "x.docx" from
     * matching "doc" and a file named just "pdf" from matching at all.
     */
    private static boolean hasExtension(File file, String... extensions) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            if (name.endsWith("." + extension)) return true;
        }
        return false;
    }

    public static boolean isPdfFile(File file) {
        return hasExtension(file, "pdf");
    }

    public static boolean isWordFile(File file) {
        return hasExtension(file, "doc", "docx");
    }

    public static boolean isExcelFile(File file) {
        return hasExtension(file, "xls", "xlsx");
    }

    public static boolean isPptFile(File file) {
        return hasExtension(file, "ppt", "pptx");
    }

    public static boolean isTxtFile(File file) {
        return hasExtension(file, "txt");
    }

    /**
     * Moves 8 KB at a time until read returns -1; it closes neither stream, so callers open them
     * in try-with-resources.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * A file: uri gives its own path. A content: uri has no path of its own, so its document is
     * copied into the cache under its name, and the copy's path is returned (null if it can't be read).
     */
    public static String getFilePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // The copy is named after the document, so a later uri with the same name overwrites an
        // earlier copy in the cache.
        File copy = new File(context.getCacheDir(), getDocName(uri, context));
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            copy(in, out);
            return copy.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The name the provider shows for a content: uri, else the last part of the uri's path.
     */
    public static String getDocName(Uri uri, Context context) {
        if ("content".equals(uri.getScheme())) {
            // Only the DISPLAY_NAME column is asked for, so column 0 holds it; a null cursor or a
            // cursor with no rows falls through to the path segment.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
            }
        }
        return uri.getLastPathSegment();
    }

    /**
     * A uri through the app's FileProvider, which other apps may read.
     */
    public static Uri getUriForFile(Context context, String path) {
        // FileProvider throws IllegalArgumentException for a path outside the roots configured for
        // this authority.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
    }

    /**
     * Hands a file to an app that views its type.
     */
    public static void openWithOtherApp(Context context, String path) {
        // "d.docx" gives "docx". With no dot, lastIndexOf returns -1 and the +1 makes the whole
        // lowercased path the extension, so the MIME lookup most likely finds no type.
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUriForFile(context, path), MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
        // Without this grant the receiving app could not read the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static void sharePdf(String path, Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        // The MIME type is always application/pdf, whatever the file's real type.
        intent.putExtra(Intent.EXTRA_STREAM, getUriForFile(context, path));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Starts a print job whose document is the file itself.
     */
    public static void printPdf(String path, Context context) {
        final File file = new File(path);
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        printManager.print(file.getName(), new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
                // No page count is set, and true marks the layout as changed; the content type
                // tells the print service this is a document.
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(file.getName()).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
                // The whole file is written whatever pages were asked for, so the page range
                // reported is ALL_PAGES.
                try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                    copy(in, out);
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (IOException e) {
                    callback.onWriteFailed(e.getMessage());
                }
            }
        }, null);
    }
}
