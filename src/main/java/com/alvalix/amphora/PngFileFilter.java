package com.alvalix.amphora;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * FileFilter accepting directories and PNG images, for saving the calendar as an image.
 */
public class PngFileFilter extends FileFilter {

    @Override
    public boolean accept(File file) {
        return file.getName().toLowerCase().endsWith(".png") || file.isDirectory();
    }

    @Override
    public String getDescription() {
        return "PNG Images";
    }

}
