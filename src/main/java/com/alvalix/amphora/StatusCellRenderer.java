/*
 * Shows a status icon with no text for a table row: green with the tooltip Active, or red with
 * Finished. The state is read from that row's model values, and the striped background of
 * alternate rows is kept.
 */
package com.alvalix.amphora;

import java.awt.Component;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.TableModel;

class StatusCellRenderer extends StripedCellRenderer
{
	private ImageIcon finishedIcon=Icons.getInstance().getRed();
	private ImageIcon activeIcon=Icons.getInstance().getGreen();
	
	public StatusCellRenderer()
	{
		super();
	}
	
	public final Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column)
	{
		Component component=super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
		
		TableModel model=table.getModel();
		
		if(isSelected)
		{
			table.setSelectionBackground(table.getSelectionBackground());
		}
		else
		if(row % 2 == 0)
		{
			setBackground(table.getBackground());
		}
		else
		{
			setBackground(super.getStripeColor());
		}

		// Default to active
		setIcon(activeIcon);
		setToolTipText("Active");
		
		Date current=new Date();
		// The view row index is used directly on the model, so columns 3 and 4 must hold Date
		// values and column 6 a value whose text parses as a number.
		Date start_date=(Date)model.getValueAt(row,3);
		Date complete_date=(Date)model.getValueAt(row,4);

		// A zero in column 6 marks the row Finished whatever the dates are. Otherwise, equal dates
		// stay Active. A completion date later than the start turns Finished once it is no longer
		// after now, for example a completion two days ago.
		if(Double.parseDouble(model.getValueAt(row,6).toString()) == 0)
		{
			setIcon(finishedIcon);
			setToolTipText("Finished");
		}
		else if(start_date.equals(complete_date))
		{
			setIcon(activeIcon);
			setToolTipText("Active");
		}
		else if(complete_date.after(start_date))
		{
			// If the planned completion date has passed
			if(!complete_date.after(current))
			{
				setIcon(finishedIcon);
				setToolTipText("Finished");				
			}
		}
		
		setText("");
		
		return component;
	}
	public final void setValue(final Object object)
	{
		super.setValue(object);
	}
    public final String getText()
	{
        return super.getText();
    }
}
