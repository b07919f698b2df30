package com.lanlevio.document.reader.doc.pdf.reader.model;

/**
 * One Home tab: the type's name, its icon and how many files it lists.
 */
public class Document {
    private String name;
    private int icon;
    private int number;

    public Document(String name, int icon, int number) {
        this.name = name;
        this.icon = icon;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Only the count can change. The name and icon are fixed when the tab is built.
     */
    public void setNumber(int number) {
        this.number = number;
    }
}
