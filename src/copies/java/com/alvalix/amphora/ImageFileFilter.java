/*
 * Lets a JFileChooser accept directories, so the user can move through folders, and files whose
 * extension is tif, tiff, gif, jpeg, jpg or png.
 */
package com.alvalix.amphora;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ImageFileFilter extends FileFilter {
        public final boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }

            String extension = ImageUtils.getFileExtension(f);
            if (extension != null) {
                // Compared with equals, so a match depends on the case of the text returned by
                // ImageUtils.getFileExtension.
                if (extension.equals("tiff")
                        || extension.equals("tif")
                        || extension.equals("gif")
                        || extension.equals("jpeg")
                        || extension.equals("jpg")
                        || extension.equals("png")){
                    return true;
                } else {
                    return false;
                }
            }

            // Reached when no extension is found, so such files are rejected.
            return false;
        }

        // The description of this filter
        public final String getDescription() {
            return "Image Files";
        }

    }
