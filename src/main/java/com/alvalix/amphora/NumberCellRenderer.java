package com.alvalix.amphora;

import java.text.DecimalFormat;

import javax.swing.SwingConstants;

/**
 * Class used for formatting table values where
 * number values are used.  This class will right align the values.
 */
class NumberCellRenderer extends StripedCellRenderer {
	private DecimalFormat numberFormat = Formatters.getInstance().getCurrencyFormat();
	
	public NumberCellRenderer() {
	    // Numbers are right aligned so their digits line up in a column.
	    setHorizontalAlignment(SwingConstants.RIGHT);
	}
	
	/**
	 * Formats the number in a cell
	 */
	public final void setValue(Object values)
	{
		if (values != null)
		{
			// The value is parsed from its string form, e.g. 5 becomes 5.0 and is then currency
			// formatted. Non-numeric text throws, and null passes through unchanged.
			values = numberFormat.format(Double.parseDouble(values.toString()));
		}
		super.setValue(values);
	}
}
