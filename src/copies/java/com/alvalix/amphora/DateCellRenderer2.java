/*
 * Shows non-null cell values as right-aligned text, formatted with the Formatters date-time
 * format, on top of the striped renderer.
 */
package com.alvalix.amphora;

import java.text.SimpleDateFormat;

import javax.swing.SwingConstants;

class DateCellRenderer2 extends StripedCellRenderer
{
	private SimpleDateFormat dateFormat = Formatters.getInstance().getDateTimeFormat();

	public DateCellRenderer2()
	{
		// Set the text alignment
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	public final void setValue(Object value)
	{
		// Null skips formatting and reaches the parent renderer unchanged.
		if(value != null)
		{
			value = dateFormat.format(value);
		}
		super.setValue(value);
	}
}
