/*
 * Renders numeric table cells right-aligned, formatted with the shared quantity format, over the
 * alternating row stripes of StripedCellRenderer.
 */
package com.alvalix.amphora;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * 
 * This class handles the rendering of decimal values within a table display. 
 *
 */
class DecimalCellRenderer extends StripedCellRenderer 
{
	private DecimalFormat numberFormat;

	public DecimalCellRenderer() 
	{
		this.numberFormat = Formatters.getInstance().getQuantityFormat();
		
		this.setHorizontalAlignment(SwingConstants.RIGHT);
	}

	public final void setValue(Object value) 
	{
		if (value != null) 
		{
			// The value's text is parsed as a double, so both the String "12.5" and a Double
			// format the same way. Text that is not a number makes parseDouble throw, and null is
			// passed through unformatted.
			value = numberFormat.format(Double.parseDouble(value.toString()));
				
		}

		super.setValue(value);
		
	}

	public final String getText() 
	{
		return super.getText();
	}

	public final Component getTableCellRendererComponent(JTable table,
	        Object value, boolean isSelected, boolean hasFocus, int row, int column) 
	{

	    Component cellComponent = super.getTableCellRendererComponent(table,
	            value, isSelected, hasFocus, row, column);

	    if (isSelected) 
	    {
	       table.setSelectionBackground(table.getSelectionBackground());
	    } else 
	    {
	      // Unselected even rows take the table background and odd rows take the stripe colour, so
	      // row 0 is plain and row 1 is striped.
	      if ((row % 2) == 0) 
	      {
	        this.setBackground(table.getBackground());
	      } else 
	      {
	        this.setBackground(super.getStripeColor());
	      }
	    }

	    return cellComponent;
	}

}
