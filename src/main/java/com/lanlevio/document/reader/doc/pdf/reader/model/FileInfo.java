package com.lanlevio.document.reader.doc.pdf.reader.model;

/**
 * A file opened from another app. It travels to MainActivity as JSON in the FILE_INFO extra.
 */
public class FileInfo {
    private String path;
    private String name;
    /**
     * MainActivity compares this with "pdf". That one value sends the file to the viewer, and
     * anything else, null included, goes to another app.
     */
    private String fileExtension;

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

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }
}
