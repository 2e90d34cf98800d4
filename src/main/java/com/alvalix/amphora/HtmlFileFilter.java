/*
 * Lets a file chooser show directories, for browsing, and files whose name ends in .html in any
 * case.
 */
package com.alvalix.amphora;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class HtmlFileFilter extends FileFilter {

    @Override
    public boolean accept(File file) {
        return file.getName().toLowerCase().endsWith(".html") || file.isDirectory();
    }

    @Override
    public String getDescription() {
        return "HTML Documents";
    }

}
