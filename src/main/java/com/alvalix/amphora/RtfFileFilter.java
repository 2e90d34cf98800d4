/*
 * File chooser filter listing only .rtf documents, matched in any letter case.
 */
package com.alvalix.amphora;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class RtfFileFilter extends FileFilter {

    @Override
    public boolean accept(File file) {
        // Directories must pass so the chooser can still navigate into them.
        return file.getName().toLowerCase().endsWith(".rtf") || file.isDirectory();
    }

    @Override
    public String getDescription() {
        return "RTF Documents";
    }

}
