/*
 * Table cell renderer that stripes alternate rows, shows an event icon beside any non-empty value,
 * and puts the value's text in the tooltip.
 */
package com.alvalix.amphora;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;

class IconCellRenderer2 extends StripedCellRenderer {

	private ImageIcon icon;

	public IconCellRenderer2() {
		icon = Icons.getInstance().getEvent();
	}

	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// A selected row keeps the table's selection colour; unselected even rows use the table
		// background and odd rows use the stripe colour.
		if (isSelected) {
			table.setSelectionBackground(table.getSelectionBackground());
		} else if (row % 2 == 0) {
			setBackground(table.getBackground());
		} else {
			setBackground(super.getStripeColor());
		}

		// Only a null value or an empty String gets no icon.
		if (value != null && !value.equals("")) {
			setIcon(icon);		
		} else {
			setIcon(null);
		}

		setToolTipText(value != null ? value.toString() : null);
		return c;
	}

	/**
	 * Final and only delegates, so subclasses cannot change how a value becomes text.
	 */
	public final void setValue(Object value) {
		super.setValue(value);
	}

	public final String getText() {
		return super.getText();
	}
}
