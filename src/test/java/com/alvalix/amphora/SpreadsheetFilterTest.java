package com.alvalix.amphora;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The save dialogs of the table export and the batch log export list folders and spreadsheet
 * files through SpreadsheetFilter.
 */
public class SpreadsheetFilterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsFoldersAndSpreadsheetsOnly() throws Exception {
        SpreadsheetFilter filter = new SpreadsheetFilter();
        assertTrue(filter.accept(folder.newFolder("exports")));
        for (String name : new String[] { "log.xls", "log.xlsx", "log.xlr", "log.sxc", "log.ods" }) {
            assertTrue(name, filter.accept(new File(folder.getRoot(), name)));
        }
        for (String name : new String[] { "log.csv", "log.pdf", "xls", "log.xls.bak" }) {
            assertFalse(name, filter.accept(new File(folder.getRoot(), name)));
        }
    }
}
