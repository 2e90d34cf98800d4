/*
 * Lets a Swing file chooser show folders and files ending in .pdf in any letter case, labelled PDF
 * Documents.
 */
package com.alvalix.amphora;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class PdfFileFilter extends FileFilter {

    @Override
    public boolean accept(File file) {
        return file.getName().toLowerCase().endsWith(".pdf") || file.isDirectory();
    }

    @Override
    public String getDescription() {
        return "PDF Documents";
    }

}
