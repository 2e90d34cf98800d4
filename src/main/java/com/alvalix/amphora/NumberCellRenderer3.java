package com.alvalix.amphora;

import java.text.DecimalFormat;

import javax.swing.SwingConstants;

/**
 * Right-aligned renderer that formats numeric values with the shared
 * quantity format.
 */

class NumberCellRenderer3 extends StripedCellRenderer
{
  private DecimalFormat format;

   public NumberCellRenderer3(){
   		super();

         // define a number format
        format = Formatters.getInstance().getQuantityFormat();
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    /**
     * A null value is passed on unformatted; any other value must parse as a double from its
     * toString, or NumberFormatException is thrown.
     */
    public final void setValue(Object value){
        if(value != null){
            value = format.format(Double.parseDouble(value.toString()));
        }
    	super.setValue(value);
    }
}
