package com.alvalix.amphora;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * This class draws the cells of a JList, showing a container icon for the
 * "Container" entry.
 */

class ContainerListCellRenderer extends JLabel implements ListCellRenderer {

	/**
	 * Both icons are fetched once per renderer and reused for every cell.
	 */
	private Icon containerIcon = Icons.getInstance().getContainer();
	private Icon defaultIcon = Icons.getInstance().getCalendarViewMonth();

	public ContainerListCellRenderer() {
		// Opaque, so the background colours set below are actually painted.
		setOpaque(true);
	}

    /**
     * Draw a cell of the JList
     */
	public Component getListCellRendererComponent(JList list, Object value,
		   int index, boolean isSelected, boolean cellHasFocus) {
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		// Only the exact string "Container" gets the container icon. Everything else, null
		// included, gets the default icon.
		if ("Container".equals(value)) {
			setIcon(containerIcon);
		} else {
			setIcon(defaultIcon);
		}
		// A null value gets blank text, so that the previous cell's text is not kept, since this one label is reused
		// for every cell.
		if (value != null) {
			setText(value.toString());
		} else {
			setText("");
		}
		return this;
	}
}
