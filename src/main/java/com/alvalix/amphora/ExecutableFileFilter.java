/*
 * Lets a file chooser list directories and files whose names end in .exe, matched without regard
 * to case.
 */
package com.alvalix.amphora;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExecutableFileFilter extends FileFilter {

    @Override
    public boolean accept(File file) {
        return file.getName().toLowerCase().endsWith(".exe") || file.isDirectory();
    }

    @Override
    public String getDescription() {
        return "Programs (*.exe)";
    }

}
