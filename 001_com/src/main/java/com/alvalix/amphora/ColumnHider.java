package com.alvalix.amphora;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Hides table columns by shrinking them to no width, so the column indexes of the model stay as
 * they are.
 */
final class ColumnHider {

	private ColumnHider() {
	}

	public static void hideColumns(TableColumnModel columnModel, int[] columns) {
		for (int i = 0; i < columns.length; i++) {
			TableColumn column = columnModel.getColumn(columns[i]);
			column.setMinWidth(0);
			column.setMaxWidth(0);
			column.setPreferredWidth(0);
			column.setResizable(false);
		}
	}
}
