/*
 * Lets a Swing file chooser show only iCalendar files and folders.
 */
package com.alvalix.amphora;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ICalendarFileFilter extends FileFilter {

    @Override
    public boolean accept(File f) {
        // Lowercasing lets names like EVENT.ICS match, and accepting directories keeps folders
        // open for browsing.
        return f.getName().toLowerCase().endsWith(".ics") || f.isDirectory();
    }

    @Override
    public String getDescription() {
        return "iCalendar files";
    }
}
