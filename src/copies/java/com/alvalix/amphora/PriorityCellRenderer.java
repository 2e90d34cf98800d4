package com.alvalix.amphora;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.TableModel;

//
//
//   PriorityCellRenderer
//
//   A class that renders a row's priority as an icon on striped table rows.
//
class PriorityCellRenderer extends StripedCellRenderer{
	
	private ImageIcon highIcon = Icons.getInstance().getTaskHigh(), lowIcon = Icons.getInstance().getTaskLow();
	
	//
	//   Constructor method from PriorityCellRenderer.
	//
	public PriorityCellRenderer(){
		super();
	}
	
	
	//
	//   Returns the component that has been configured to paint the cell.
	//
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col){
		// The parent sets up the cell first. The background, icon and text are then overridden
		// here.
		Component rendr = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		
		TableModel model = table.getModel();
		
		if(isSelected)
			table.setSelectionBackground(table.getSelectionBackground());
		else{
			// Even rows use the table background and odd rows the stripe colour.
			if(row % 2 == 0)
				setBackground(table.getBackground());
			else
				setBackground(super.getStripeColor());
		}
		
		// Priority is always read from model column 0 of the row, whatever column is being drawn.
		if(model.getValueAt(row, 0).equals(Messages.getString("TableCellPriority.0"))){
			setIcon(highIcon);
			setToolTipText("High Priority");
		}
		else if(model.getValueAt(row, 0).equals(Messages.getString("TableCellPriority.1"))){
			setIcon(lowIcon);
			setToolTipText("Low Priority");
		}
		else{
			setIcon(null);
			setToolTipText("Normal Priority");
		}
			
		// The text is cleared so only the icon shows.
		setText("");
		
		return rendr;
	}
	
	
	public final void setValue(Object obj){
		super.setValue(obj);
	}
	
	public final String getText(){
		return super.getText();
	}
}
