/*
 * Draws each list entry as its text next to a blank icon, in the list's selection or normal
 * colours, reusing one label for every cell.
 */
package com.alvalix.amphora;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class IconListCellRenderer extends JLabel implements ListCellRenderer {
    private Icon icon;

    public IconListCellRenderer() {
        super();
        // The blank icon is fetched once and shared by all cells.
        icon = Icons.getInstance().getBlank();
        // Opaque lets the background colour chosen for each cell be painted.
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
        // A null value is shown as an empty cell with no text or icon.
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
