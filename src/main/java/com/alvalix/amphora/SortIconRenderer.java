/*
 * Wraps a table header renderer: the wrapped renderer draws the header cell, and when that cell is
 * a JLabel, the FruitReportSource's sort arrow for the column is set as its icon, to the right of
 * the text. Unsorted columns get a null icon.
 */
package com.alvalix.amphora;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class SortIconRenderer implements TableCellRenderer {

    /**
     * Kept reachable so FruitReportSource can restore this original renderer when the header is
     * replaced.
     */
    TableCellRenderer delegate;

    final FruitReportSource owner;

    public SortIconRenderer(final FruitReportSource parent, final TableCellRenderer delegate) {
        owner = parent;
        this.delegate = delegate;
    }

    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        Component c = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (c instanceof JLabel) {
            JLabel l = (JLabel)c;
            l.setHorizontalTextPosition(SwingConstants.LEFT);
            // Sort keys are held by model column, so the view index is converted, which keeps
            // arrows right after columns are dragged.
            int modelColumn = table.convertColumnIndexToModel(column);
            l.setIcon(owner.getSortIcon(modelColumn, l.getFont().getSize()));
        }
        return c;
    }

} // End of SortIconRenderer class.
