/*
 * Provides a JTable cell editor that edits every cell with one shared spinner, ranging from zero
 * upward in steps of one. Each edit loads the cell's value into the spinner. The value committed
 * back is whatever the spinner holds.
 */
package com.alvalix.amphora;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.TableCellEditor;

class SpinnerCellEditor extends AbstractCellEditor implements TableCellEditor {

    final JSpinner editorSpinner = new JSpinner();

    public SpinnerCellEditor() {
        editorSpinner.setModel(new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0));
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // SpinnerNumberModel rejects a value that is null or not a Number with
        // IllegalArgumentException.
        editorSpinner.setValue(value);
        return editorSpinner;
    }

    public boolean isCellEditable(EventObject anEvent) {
        // Returning true for every event lets a single click start editing.
        return true;
    }

    public Object getCellEditorValue() {
        return editorSpinner.getValue();
    }
}
