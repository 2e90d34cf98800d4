package com.alvalix.amphora;

import java.awt.Component;

import javax.swing.JTable;

/**
 * This customized cell renderer is used for tables with alternating row shading options.
 */
class AlternatingRowRenderer extends StripedCellRenderer {

	/**
	 * Creates a new AlternatingRowRenderer object.
	 */
	public AlternatingRowRenderer() {
		super();
	}
	
	/**
	 * Returns the table cell renderer component.
	 * 
	 * @param table the table cell location.
	 * @param value the value to be assigned.
	 * @param isSelected true if in the current selection, otherwise false.
	 * @param hasFocus true if in focus, otherwise false.
	 * @param row the row location.
	 * @param column the column location.
	 * @return the Component object used for renderering.
	 */
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component c=super.getTableCellRendererComponent(table,value, isSelected, hasFocus, row, column);	
		if (isSelected) {
			table.setSelectionBackground(table.getSelectionBackground());
		}
		else {
			// Rows are counted from 0, so even rows take the table background and odd rows the
			// stripe colour. The row is the view index, so stripes follow the displayed order.
			if (row%2==0) {
				setBackground(table.getBackground());
			}
			else {
				setBackground(super.getStripeColor());
			}
		}
		if (value!=null) {
			// The full value is shown as a tooltip. This helps when the cell text is cut off.
			setToolTipText(value.toString());
		}
		else {
			setToolTipText("");
		}
		return c;
	}
	
	public final void setValue(Object value) {
		super.setValue(value);
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.JLabel#getText()
	 */
	public final String getText() {
		return super.getText();
	}
}
