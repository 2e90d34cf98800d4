package com.alvalix.amphora;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * FileFilter accepting directories and the zip archives that backups and snapshots are written to.
 */

public class DatabaseArchiveFilter extends FileFilter {

	@Override
	public final boolean accept(final File file) {
		if (file.isDirectory()) {
			return true;
		}

		return file.getName().toLowerCase().endsWith(".zip");
	}

	@Override
	public final String getDescription() {
		return "Database Archives";
	}

}
