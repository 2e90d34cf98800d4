/*
 * Renders date or time cells as right-aligned text using the shared custom time format.
 */
package com.alvalix.amphora;

import java.text.SimpleDateFormat;

@SuppressWarnings({ "serial" })
class DateCellRenderer extends StripedCellRenderer {
	
	private SimpleDateFormat dateFormat;
	
	public DateCellRenderer() {

		super();
		dateFormat = Formatters.getInstance().getCustomTimeFormat();
		setHorizontalAlignment(RIGHT);
	}

	public final void setValue(Object value) {

		// Null values skip formatting, so empty cells stay blank.
		if(value != null)
			value = dateFormat.format(value);
		super.setValue(value);
	}	
}
