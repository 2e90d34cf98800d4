/*
 * Right-aligns table values and shows each non-null one through the shared whole-number format,
 * after parsing its string form as a double; null passes through unchanged.
 */
package com.alvalix.amphora;

import java.text.DecimalFormat;

import javax.swing.SwingConstants;

class NumberRenderer extends StripedCellRenderer
{
    private DecimalFormat format;

    public NumberRenderer()
    {
        format=Formatters.getInstance().getWholeNumberFormat();
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    public final void setValue(Object theValue)
    {
        Object printValue=theValue;
        if(theValue!=null)
        {
            printValue=format.format(Double.parseDouble(theValue.toString()));
        }
        super.setValue(printValue);
     }
}
