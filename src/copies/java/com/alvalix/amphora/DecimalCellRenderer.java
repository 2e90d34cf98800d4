/*
 * Right-aligns numeric table cells, formats them with the shared quantity format and paints
 * unselected rows in alternating colours.
 */
package com.alvalix.amphora;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;

class DecimalCellRenderer extends StripedCellRenderer {
    private DecimalFormat format = Formatters.getInstance().getQuantityFormat();

    public DecimalCellRenderer() {
        super();
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    /**
     * Parses the value's text as a double before formatting, so an Integer 1500 and the string
     * "1500" render alike. Null passes through unchanged, and text that is not a number throws
     * NumberFormatException.
     */
    public final void setValue(Object value) {
        if (value != null) {
            value = format.format(Double.parseDouble(value.toString()));
        }
        super.setValue(value);
    }

    public final String getText() {
        return super.getText();
    }

    public final Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        Component component = super.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);

        if (isSelected) {
            table.setSelectionBackground(table.getSelectionBackground());
        } else {
            // Unselected rows alternate: row 0 gets the table background, row 1 the stripe colour,
            // row 2 the background again.
            if (row % 2 == 0) { // Even rows use the table background
                super.setBackground(table.getBackground());
            } else {
                super.setBackground(getStripeColor());
            }
        }
        return component;
    }
}
