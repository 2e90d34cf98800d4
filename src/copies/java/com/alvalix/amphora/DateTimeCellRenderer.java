/*
 * Shows non-null cell values as right-aligned text, formatted with the Formatters custom date
 * format, on top of the striped renderer.
 */
package com.alvalix.amphora;

import java.text.SimpleDateFormat;

import javax.swing.SwingConstants;

class DateTimeCellRenderer extends StripedCellRenderer
{
	private SimpleDateFormat dateTimeFormat = Formatters.getInstance().getCustomDateFormat();

	public DateTimeCellRenderer()
	{
		// Set the text alignment
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	public final void setValue(Object value)
	{
		// Null skips formatting and reaches the parent renderer unchanged.
		if(value != null)
		{
			value = dateTimeFormat.format(value);
		}
		super.setValue(value);
	}
}
