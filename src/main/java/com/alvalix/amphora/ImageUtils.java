/*
 * Provides static helpers that load an ImageIcon from a resource path resolved against this class
 * and that extract a file's lowercase extension. The extension constants are lowercase, so they
 * can be compared directly with the value getFileExtension returns.
 */
package com.alvalix.amphora;

import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;

public class ImageUtils {

    public ImageUtils() {
    }
    public static final String JPEG = "jpeg";
    public static final String JPG = "jpg";
    public static final String GIF = "gif";
    public static final String TIFF = "tiff";
    public static final String TIF = "tif";
    public static final String PNG = "png";

    protected static ImageIcon loadIcon(String s) {
        // A path without a leading slash resolves against this class's package; a missing resource
        // prints a message to standard error and returns null, so callers must handle null.
        URL url = ImageUtils.class.getResource(s);
        if (url != null) {
            return new ImageIcon(url);
        } else {
            System.err.println((new StringBuffer().append("Couldn't find file: ").append(s).toString()));
            return null;
        }
    }

    public static String getFileExtension(File file) {
        String s = null;
        String s1 = file.getName();
        int i = s1.lastIndexOf('.');
        // A dot in first position or last position yields null, as does a name without a dot:
        // Photo.JPG gives "jpg", archive.tar.gz gives "gz", and .profile gives null.
        if (i > 0 && i < s1.length() - 1) {
            s = s1.substring(i + 1).toLowerCase();
        }
        return s;
    }
}
