/*
 * A list renderer that reuses one opaque label for every cell: each call recolours it for selected
 * or unselected, sets the value's text with the chart icon, and returns the same label.
 */
package com.alvalix.amphora;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders list entries as text with a chart icon.
 */
class IconListCellRenderer2 extends JLabel implements ListCellRenderer {
    private Icon icon;

    public IconListCellRenderer2() {
        this.icon = Icons.getInstance().getChart();
        setOpaque(true);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {

        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        // A null value gives an empty cell with no icon rather than failing on toString.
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
