/*
 * Checks the image filter against a real folder and against plain file names that need not exist
 * on disk.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The file chooser filter that the winery logo, bottle label and map background choosers show.
 */
public class ImageFileFilterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void showsImagesAndFoldersOnly() throws Exception {
        ImageFileFilter filter = new ImageFileFilter();
        assertTrue(filter.accept(folder.newFolder("labels")));
        assertTrue(filter.accept(new File("logo.png")));
        assertTrue(filter.accept(new File("Logo.JPG")));
        assertTrue(filter.accept(new File("scan.tiff")));
        assertFalse(filter.accept(new File("notes.txt")));
        // A bare name that only matches an extension, and a name ending in a dot, are both
        // refused, while the case of the extension doesn't matter (Logo.JPG above).
        assertFalse(filter.accept(new File("png")));
        assertFalse(filter.accept(new File("logo.")));
    }
}
