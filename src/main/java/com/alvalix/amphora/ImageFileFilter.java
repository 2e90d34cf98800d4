package com.alvalix.amphora;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * The ImageFileFilter class provides a file type filter so that
 * only image files are displayed in the file panel.
 *
 */
public class ImageFileFilter extends FileFilter {
	/**
	 * Returns <code>true</code> if the file should be displayed, <code>false</code> otherwise.
	 */
	@Override
	public final boolean accept(File f) {
		// Directories are always accepted so the user can move through folders.
		if (f.isDirectory())
			return true;
		String extension = ImageUtils.getFileExtension(f);
		// Files without an extension are rejected. Matching is exact, against lower-case names
		// only.
		if (extension != null) {
			if (extension.equals("tiff") || extension.equals("tif") || extension.equals("gif") || extension.equals("jpeg") || extension.equals("jpg")
					|| extension.equals("png"))
				return true;
			else
				return false;
		}
		return false;
	}

	/**
	 * Returns a description of the filtering pattern. This is provided to any user dialog associated with it.
	 */
	@Override
	public final String getDescription() {
		// This text appears in the file chooser's file-type selector.
		return "Image Files";
	}
}
