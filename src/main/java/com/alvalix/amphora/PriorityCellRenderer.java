package com.alvalix.amphora;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The PriorityCellRenderer class is a special renderer to manage the display of priorities.
 *
 */
class PriorityCellRenderer extends StripedCellRenderer {
	/** Icon to represent a high priority item. */
	private ImageIcon high = Icons.getInstance().getTaskHigh();
	/** Icon to represent a low priority item. */
	private ImageIcon low = Icons.getInstance().getTaskLow();

	/**
	 * Returns the priority component for displaying on a table.
	 */
	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		TableModel model = table.getModel();
		if (isSelected)
			table.setSelectionBackground(table.getSelectionBackground());
		else {
			// Unselected even rows use the table background and odd rows use the stripe colour.
			if (row % 2 == 0)
				setBackground(table.getBackground());
			else
				setBackground(super.getStripeColor());
		}
		// Priority is read from column 0 of the model, not from value. It is matched against
		// localized labels, and any other text means normal priority.
		if (model.getValueAt(row, 0).equals(MessageBundle.lookup("TableCellPriority.0"))) {
			setIcon(high);
			setToolTipText("High Priority");
		} else if (model.getValueAt(row, 0).equals(MessageBundle.lookup("TableCellPriority.1"))) {
			setIcon(low);
			setToolTipText("Low Priority");
		} else {
			setIcon(null);
			setToolTipText("Normal Priority");
		}
		// The text is cleared after the superclass has set it, so only the icon shows.
		setText("");
		return c;
	}

	/**
	 * Sets the value of the component.
	 */
	@Override
	public final void setValue(Object o) {
		super.setValue(o);
	}

	/**
	 * Gets the text value of the component.
	 */
	@Override
	public final String getText() {
		return super.getText();
	}
}
