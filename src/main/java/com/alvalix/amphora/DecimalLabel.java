package com.alvalix.amphora;

import java.text.DecimalFormat;

// === Right-aligned renderer for values rounded to the thousandths place
class DecimalLabel extends StripedCellRenderer {

	// === Instance variables
	private DecimalFormat formatter = new DecimalFormat("0.000");

	// === Constructor
	public DecimalLabel() {
		super();
		super.setHorizontalAlignment(RIGHT);
	}

	@Override
	public final void setValue(Object value) {
		if (value != null) {
			// The value is parsed from its text and shown with three decimals, e.g. 2 gives
			// "2.000". Text that is not a number throws NumberFormatException, and null passes
			// through.
			value = formatter.format(Double.parseDouble(value.toString()));
		}
		super.setValue(value);
	}
}
