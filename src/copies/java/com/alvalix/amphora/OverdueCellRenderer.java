/*
 * Renders table cells as right-aligned, zero-padded five-digit numbers on alternating striped
 * rows. Each render reads the row's due date from model column 3 and its completion flag from
 * column 1. It paints the cell red when the due time is at or before now and the row is not
 * completed.
 */
package com.alvalix.amphora;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableModel;

class OverdueCellRenderer extends StripedCellRenderer {
	private DecimalFormat numberFormat = new DecimalFormat("00000");
	private Color overdueColor = Color.RED;
	private Calendar dueCalendar = Calendar.getInstance();
	private Calendar todayCalendar = Calendar.getInstance();
	private Date dueDate;
	private Date today;
	private Boolean completed;
	private TableModel tableModel;
	
	public OverdueCellRenderer() {
		super();
		this.setHorizontalAlignment(SwingConstants.RIGHT);
	}

	public final void setValue(Object value) {
		if (value != null) {
			// Parses the value's text as a double, so "42" becomes "00042". Text that is not
			// numeric throws NumberFormatException.
			value = numberFormat.format(Double.parseDouble(value.toString()));
		}
		
		super.setValue(value);
	}

	public final String getText() {
		return super.getText();
	}
	
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		tableModel = table.getModel();
		
		if (isSelected) {
			table.setSelectionBackground(table.getSelectionBackground());
		} else {
			// Even rows use the table background and odd rows the stripe color.
			if (row % 2 == 0)
				this.setBackground(table.getBackground());
			else
				this.setBackground(super.getStripeColor());
		}
		
		// Column 3 must hold a non-null Date and column 1 a non-null Boolean, or the cast, setTime
		// or unboxing fails.
		dueDate = (Date)tableModel.getValueAt(row, 3);
		completed = (Boolean)tableModel.getValueAt(row, 1);
		today = new Date();
		dueCalendar.setTime(dueDate);
		todayCalendar.setTime(today);
		
		// highlight rows that are due or past due and not yet completed
		if ((dueCalendar.before(todayCalendar) || dueCalendar.equals(todayCalendar)) && !completed)
			this.setBackground(overdueColor);
		
		return c;
	}
}
