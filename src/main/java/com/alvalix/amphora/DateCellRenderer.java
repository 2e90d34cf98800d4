/*
 * Renders date cells of a striped table as right-aligned text in the shared custom time format;
 * setValue turns each non-null value into that text before the striped parent class displays it.
 */
package com.alvalix.amphora;

import java.text.SimpleDateFormat;

import javax.swing.SwingConstants;

/*****************************************************************
 * a utility class to format table cells containing dates.      *
 ****************************************************************/
class DateCellRenderer extends StripedCellRenderer
{
    // ====================================================================================================
    // datamembers
    // ====================================================================================================
    private SimpleDateFormat dateFormat = Formatters.getInstance().getCustomTimeFormat();


    // ====================================================================================================
    // constructor
    // ====================================================================================================
    public DateCellRenderer( )
    {
        super();
        setHorizontalAlignment( SwingConstants.RIGHT );
    }

    // ====================================================================================================
    // methods
    // ====================================================================================================

    @Override
	public final void setValue(Object value)
    {
        // Null is passed on unchanged, giving an empty cell; a Number is read as milliseconds
        // since the epoch, and any other non-Date type makes format throw
        // IllegalArgumentException.
        if( value != null )
        	value = dateFormat.format(value);
        super.setValue(value);
    }
}
