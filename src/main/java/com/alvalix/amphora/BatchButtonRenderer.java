/*
 * Renders each table cell as an "Open Batch" button, reusing this one button for every cell.
 * Selected rows get the selection background and an enabled look; other rows get the default
 * button background and a disabled look.
 */
package com.alvalix.amphora;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class BatchButtonRenderer extends JButton implements TableCellRenderer {

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		if (isSelected) {
			this.setBackground(table.getSelectionBackground());
			this.setEnabled(true);
		} else {
			this.setForeground(table.getForeground());
			this.setBackground(UIManager.getColor("Button.background"));
			this.setEnabled(false);
		}
		setText("Open Batch");
		setIcon(Icons.getInstance().getOpen());

		return this;
	}
}
