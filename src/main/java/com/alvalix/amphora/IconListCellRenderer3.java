/*
 * Renders list entries as labels showing the value's text beside one icon fetched once from Icons,
 * using the list's selection or normal colours; a null value shows neither text nor icon.
 */
package com.alvalix.amphora;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class IconListCellRenderer3 extends JLabel implements ListCellRenderer {

    private Icon icon;

    public IconListCellRenderer3() {
        super();
        icon = Icons.getInstance().getCalendarViewMonth();
        // Opaque, so the background colour set for each cell is actually painted.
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
