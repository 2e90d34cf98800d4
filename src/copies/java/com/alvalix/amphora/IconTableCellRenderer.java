package com.alvalix.amphora;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * IconTableCellRenderer decorates the TableCellRenderer of
 * its delegate, adding an arrow icon for sorting of the
 * column.
 */

class IconTableCellRenderer implements TableCellRenderer
{
	private TableCellRenderer delegate;
	private final RecordTable outer;

	/**
	 * The outer table supplies the icon for each column; the delegate does the rest of the
	 * rendering.
	 */
	public IconTableCellRenderer(RecordTable outer, TableCellRenderer delegate)
	{
		this.outer=outer;
		this.delegate = delegate;
	}

	public Component getTableCellRendererComponent(JTable table,
		Object value, boolean isSelected, boolean hasFocus, int row,
		int column)
	{
		Component comp = delegate.getTableCellRendererComponent(table, value,
			isSelected, hasFocus, row, column);

		if(comp instanceof JLabel)
		{
			JLabel label = (JLabel)comp;
			// Text is placed to the left so the icon follows the header title.
			label.setHorizontalTextPosition(SwingConstants.LEFT);

			// Use the model column index.
			column = table.convertColumnIndexToModel(column);

			// Sized from the label font so the icon scales with the header text.
			label.setIcon(outer.iconFor(column,label.getFont().getSize()));
		}

		return comp;
	}
}
