/*
 * File-chooser filter that shows every directory so the user can browse, plus files whose full
 * path ends in .xls, .xlsx, .xlr, .sxc or .ods; the test is case-sensitive, so BOOK.XLS is hidden.
 */
package com.alvalix.amphora;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * FileFilter accepting directories and spreadsheet files.
 */

public class SpreadsheetFilter extends FileFilter {

	@Override
	public final boolean accept(final File file) {
		if (file.isDirectory()) {
			return true;
		}

		if (file.toString().endsWith(".xls")) {
			return true;
		}

		if (file.toString().endsWith(".xlsx")) {
			return true;
		}

		if (file.toString().endsWith(".xlr")) {
			return true;
		}

		if (file.toString().endsWith(".sxc")) {
			return true;
		}

		if (file.toString().endsWith(".ods")) {
			return true;
		}

		return false;
	}

	@Override
	public final String getDescription() {
		return "Spreadsheets";
	}

}
