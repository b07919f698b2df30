/*
 * Holds one document's path, name, bookmark flag, date, saved page, type and removed flag. The
 * four-argument constructor derives the type from the path's extension through Utils. The
 * no-argument constructor leaves every field at its default for the setters to fill. typeFile
 * indexes FilesAdapter's icon array and selects DocumentFragment's page, so it must stay within
 * 0–4.
 */
package com.lanlevio.document.reader.doc.pdf.reader.model;

import com.lanlevio.document.reader.doc.pdf.reader.ui.Utils;

import java.io.File;

/**
 * A document found by the scan or stored in table1. typeFile follows the Home tabs: 0 PDF, 1 Word,
 * 2 Excel, 3 PPT, 4 TXT.
 */
public class ItemFile {
    private String path;
    private String name;
    private boolean bookmark;
    private long date;
    private int defaultPage;
    private int typeFile;
    /**
     * Nothing in this class sets it, so it stays 0 unless set from outside; DocumentFragment lists
     * only items where it is 0.
     */
    private int removed;

    public ItemFile() {
    }

    public ItemFile(String path, boolean bookmark, String name, long date) {
        this.path = path;
        this.bookmark = bookmark;
        this.name = name;
        this.date = date;
        // This runs after path is assigned because the type is read from the path; a null path
        // makes new File throw NullPointerException.
        setTypeFile();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isBookmark() {
        return bookmark;
    }

    public void setBookmark(boolean bookmark) {
        this.bookmark = bookmark;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getDefaultPage() {
        return defaultPage;
    }

    public void setDefaultPage(int defaultPage) {
        this.defaultPage = defaultPage;
    }

    public int getTypeFile() {
        return typeFile;
    }

    /**
     * Accepts any int, but FilesAdapter looks up its icon by this value, so anything outside 0–4
     * throws there.
     */
    public void setTypeFile(int typeFile) {
        this.typeFile = typeFile;
    }

    /**
     * Sets the type from the path's extension; a path of none of the five types counts as PDF.
     */
    public void setTypeFile() {
        // Matching is case-insensitive: "Report.DOCX" gives 1, while "h.png" matches no check and
        // becomes 0.
        File file = new File(path);
        if (Utils.isWordFile(file)) {
            typeFile = 1;
        } else if (Utils.isExcelFile(file)) {
            typeFile = 2;
        } else if (Utils.isPptFile(file)) {
            typeFile = 3;
        } else if (Utils.isTxtFile(file)) {
            typeFile = 4;
        } else {
            typeFile = 0;
        }
    }

    public int getRemoved() {
        return removed;
    }
}
