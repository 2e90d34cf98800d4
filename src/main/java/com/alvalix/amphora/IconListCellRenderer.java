package com.alvalix.amphora;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

// === Define icon renderer for list elements
class IconListCellRenderer extends JLabel implements ListCellRenderer {
	private Icon icon = Icons.getInstance().getContainers();

	public IconListCellRenderer() {
		// A JLabel is not opaque by default, and without this the selection background would not
		// paint.
		setOpaque(true);
	}
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// Set up colors if the cell is selected
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}

		// Set the text and icon
		if (value != null) {
			setText(value.toString());
			setIcon(icon);
		} else {
			setText("");
			setIcon(null);
		}
		return this;
	}
}
