package com.alvalix.amphora;

import javax.swing.table.TableColumnModel;

/**
 * Hides table columns by removing them from the view's column model; the table model keeps them.
 */
final class ColumnHider {

	private ColumnHider() {
	}

	/**
	 * columns holds view indexes in ascending order; they are removed from the last to the first,
	 * so each index still points at its column when it is reached.
	 */
	public static void hideColumns(TableColumnModel columnModel, int[] columns) {
		for (int i = columns.length - 1; i >= 0; i--) {
			columnModel.removeColumn(columnModel.getColumn(columns[i]));
		}
	}
}
