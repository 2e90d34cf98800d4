/*
 * List cell renderer that draws every entry with one reused label showing the same server icon and
 * the value's text.
 */
package com.alvalix.amphora;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ListItemRenderer extends JLabel implements ListCellRenderer {

	
	private Icon icon = Icons.getInstance().getServer();
	
	public ListItemRenderer() {
		super();
		// Opaque so the per-cell background colours are painted, since a JLabel is transparent by
		// default.
		setOpaque(true);
	
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}

		setIcon(icon);
		
		// A null value clears the text; without this the reused label would keep the previous
		// cell's text.
		if(value != null){
			setText(value.toString());
		} else {
			setText("");
		}

		return this;
	}

}
