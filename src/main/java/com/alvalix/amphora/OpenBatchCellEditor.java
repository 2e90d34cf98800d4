package com.alvalix.amphora;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * If this component is applied to a table cell, the button that it renders
 * will open a batch record. The batch record is taken from the second column of
 * the button's row.
 */
public class OpenBatchCellEditor extends DefaultCellEditor {
	protected JButton openButton;
	private String buttonLabel = "Open Batch";
	private boolean editing;
	private Amphora amphora;

	/**
	 * The check box only satisfies DefaultCellEditor's constructor. The component shown is always
	 * openButton.
	 */
	public OpenBatchCellEditor(JCheckBox checkBox, final Amphora amphora) {
		super(checkBox);
		this.amphora = amphora;
		openButton = new JButton("Open Batch");
		// Clicking ends editing, so the table then asks for getCellEditorValue.
		openButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				fireEditingStopped();
			}
		});
	}

	/**
	 * Opens the batch of the edited row.
	 * 
	 * @return the editor component.
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		if (isSelected) {
			openButton.setBackground(table.getSelectionBackground());
		} else {
			// The foreground is set only here, so a selected cell keeps the foreground from the
			// last unselected call.
			openButton.setForeground(table.getForeground());
			openButton.setBackground(table.getBackground());
		}
		openButton.setText("Open Batch");
		editing = true;
		if (editing) {
			if (row >= 0) {

				// The batch opens as soon as editing starts, not on the click. Its id comes from
				// column 1 of the summary view. A negative row opens nothing.
				String batchId = amphora.getSummaryView().getValueAt(row, 1)
						.toString();
				amphora.getBatchOpener().openBatch(batchId, false);
			}
		}
		return openButton;
	}

	@Override
	public Object getCellEditorValue() {
		if (editing) {
		}
		editing = false;
		// The cell value is always the button label, so the table data never changes.
		return new String(buttonLabel);
	}

	@Override
	public boolean stopCellEditing() {
		editing = false;
		return super.stopCellEditing();
	}

	/**
	 * Ends the edit as a cancel: the cell keeps its label, and the table, whose columns the opened
	 * batch has already replaced, is not asked to store a value in the old column.
	 */
	@Override
	protected void fireEditingStopped() {
		super.fireEditingCanceled();
	}
}
