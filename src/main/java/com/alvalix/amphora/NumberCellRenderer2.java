package com.alvalix.amphora;

import java.text.DecimalFormat;

import javax.swing.SwingConstants;

/**
 * A standard number renderer with a few formatting alterations.
 * @see StripedCellRenderer
 */

class NumberCellRenderer2 extends StripedCellRenderer {

    /**
     * Used to format the number as desired.
     */
    private DecimalFormat formatter = Formatters.getInstance().getWholeNumberFormat();

    /**
     * Default constructor.
     */
    public NumberCellRenderer2() {
        super();
        // Numbers are right-aligned so that digits line up in the column.
        this.setHorizontalAlignment(SwingConstants.RIGHT);
    }

    /**
     * Sets the formatted value of the number.
     *
     * @param value Value to be formatted.
     */
    public final void setValue(final Object value) {
        Object newValue = value;
        if (newValue != null) {
            // A null value is passed on unformatted. Any other value is parsed from its string
            // form, so a non-numeric string throws NumberFormatException.
            newValue = formatter.format(Double.parseDouble(newValue.toString()));
        }
        super.setValue(newValue);
    }

} // End of NumberCellRenderer2 class.
