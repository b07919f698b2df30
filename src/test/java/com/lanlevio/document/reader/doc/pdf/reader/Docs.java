/*
 * Makes files for tests. pdf writes 3 blank pages with an outline in which "Chapter" points to the
 * first page and a nested "Section" points to the third, encrypted when a password is given. file
 * writes the name's own bytes, so its content is not a real document of that type. Both create
 * missing parent folders and return the file.
 */
package com.lanlevio.document.reader.doc.pdf.reader;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Test documents: a 3-page PDF with a two-level outline, locked by a password when one is given.
 */
public class Docs {
    public static File pdf(File dir, String name, String password) throws IOException {
        File file = new File(dir, name);
        // Lets a name with folders such as "x/y.pdf" be created under dir.
        file.getParentFile().mkdirs();
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < 3; i++) document.addPage(new PDPage());
            PDOutlineItem chapter = new PDOutlineItem();
            chapter.setTitle("Chapter");
            chapter.setDestination(document.getPage(0));
            PDOutlineItem section = new PDOutlineItem();
            section.setTitle("Section");
            section.setDestination(document.getPage(2));
            chapter.addLast(section);
            PDDocumentOutline outline = new PDDocumentOutline();
            outline.addLast(chapter);
            document.getDocumentCatalog().setDocumentOutline(outline);
            // The given password is the user password and "owner" is the owner password;
            // protection is applied before save, which is when the file is encrypted.
            if (password != null) document.protect(new StandardProtectionPolicy("owner", password, new AccessPermission()));
            document.save(file);
        }
        return file;
    }

    public static File file(File dir, String name) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), name.getBytes());
        return file;
    }
}
