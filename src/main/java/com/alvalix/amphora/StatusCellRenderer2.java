/*
 * Table cell renderer that keeps its parent's striped row colours and adds a status icon: green
 * for Active and red for Finished, taken from the model's column 6 for that row.
 */
package com.alvalix.amphora;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * This class formats the cells in the table relating to status.
 */
class StatusCellRenderer2 extends StripedCellRenderer {
    private ImageIcon finishedIcon, activeIcon;

    public StatusCellRenderer2() {
		finishedIcon = Icons.getInstance().getRed();
		activeIcon = Icons.getInstance().getGreen();
    }

    public final Component getTableCellRendererComponent(JTable table,
                                                         Object value,
                                                         boolean isSelected,
                                                         boolean hasFocus,
                                                         int row, int column) {

        final Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                row, column);

        final TableModel model = table.getModel();

        // Strip out this stripe if it is selected
        if (isSelected) {
            table.setSelectionBackground(table.getSelectionBackground());
        } else {
            // Keep the standard background color for even rows.  Stripe every
            // odd row.

            if (row % 2 == 0) {
                setBackground(table.getBackground());
            } else {
                setBackground(super.getStripeColor());

            }
        }

		// The status is read from model column 6 whatever column is being drawn, so any column
		// using this renderer shows the row's icon. The view row is used directly as the model
		// row. Other status values set no icon here.
		if (model.getValueAt(row, 6).equals("Active")) {
			setIcon(activeIcon);
		} else if (model.getValueAt(row, 6).equals("Finished")) {
			setIcon(finishedIcon);
		}

        return component;
    }

    /**
     * These final overrides only delegate to the parent. Being final, they stop subclasses from
     * changing this behaviour.
     */
    public final void setValue(Object value) {
        super.setValue(value);
    }

    public final String getText() {
        return super.getText();
    }
}
