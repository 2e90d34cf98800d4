package com.alvalix.amphora;

import java.text.DecimalFormat;

import javax.swing.JLabel;

/**
 * A table cell renderer that shows a number right aligned in the amount format
 *
 */
class FormattedNumberLabel extends StripedCellRenderer {
    private DecimalFormat numberFormat = Formatters.getInstance().getAmountFormat();

    /**
     * Create a JTableCellRenderer that formats a number for display
     */
    public FormattedNumberLabel() {
        super();
        setHorizontalAlignment(JLabel.RIGHT);
    }

    /**
     * Set the label value as a text string
     *
     * @param value The label value
     */
    public final void setValue(Object value) {
        // A null value is passed on unformatted.
        if (value != null) {
            // The value is parsed from its string form, so "12.5" is shown in the amount format
            // and non-numeric text throws NumberFormatException.
            value = numberFormat.format(Double.parseDouble(value.toString()));
        }
        super.setValue(value);
    }
}
