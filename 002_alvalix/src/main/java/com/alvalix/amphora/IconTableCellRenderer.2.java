package com.alvalix.amphora;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class IconTableCellRenderer implements TableCellRenderer {
	private TableCellRenderer renderer;
	private final TableDecorator owner;

	public IconTableCellRenderer(TableDecorator owner, TableCellRenderer renderer) {
		this.owner = owner;
		this.renderer = renderer;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component c = renderer.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);
		if (c instanceof JLabel) {
			JLabel l = (JLabel) c;
			l.setHorizontalTextPosition(JLabel.LEFT);
			int modelColumn = table.convertColumnIndexToModel(column);
			l.setIcon(owner.getSortArrow(modelColumn, l.getFont().getSize()));
		}
		return c;
	}
}
