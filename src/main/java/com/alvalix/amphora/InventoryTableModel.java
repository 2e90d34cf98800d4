/*
 * Read-only table model that holds inventory rows as Object arrays with seven fixed column
 * headings. loadRows replaces all rows from a JDBC ResultSet, converting each column by its SQL
 * type, then notifies listeners and closes the result set. getColumnClass reports the class of the
 * first row's value, so cell renderers follow whatever types the query returned.
 */
package com.alvalix.amphora;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

class InventoryTableModel extends AbstractTableModel {

    private Amphora amphora;
    /**
     * loadRows reads exactly seven columns, in this order, from each result row.
     */
    String[] columnNames = {"Inventory ID", "Item", "Quantity on Hand", "Units", "Category", "Location", "Re-Order Level"};
    private ArrayList rows;

    public InventoryTableModel(Amphora amphora) {
        rows = new ArrayList();
        this.amphora = amphora;
    }

    /**
     * The user can never edit a cell; setValueAt still changes values from code.
     */
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    /**
     * Changes the row array in place and notifies listeners for that single cell.
     */
    public void setValueAt(Object value, int row, int col) {
        ((Object[]) rows.get(row))[col] = value;
        fireTableCellUpdated(row, col);
    }

    /**
     * E.g. an Integer in row 0 of a column makes the table treat the whole column as Integer; with
     * no rows, or a null first value, it reports Object.
     */
    public final Class getColumnClass(int col) {
        if (!rows.isEmpty() && getValueAt(0, col) != null) {
            return getValueAt(0, col).getClass();
        } else {
            return Object.class;
        }
    }

    public final int getColumnCount() {
        return columnNames.length;
    }

    public final String getColumnName(int c) {
        return columnNames[c] == null ? "" : columnNames[c];
    }

    public final int getRowCount() {
        return rows.size();
    }

    public final Object getValueAt(int row, int col) {
        return ((Object[]) rows.get(row))[col];
    }

    public final void loadRows(ResultSet rst) {
        try {
            ResultSetMetaData md = rst.getMetaData();
            // Fixed at 7 regardless of the metadata; a result set with fewer columns makes the
            // reads fail with the SQLException handled below.
            int columns = 7;
            Object[] values;
            rows = new ArrayList();
            while (rst.next()) {
                values = new Object[columns];
                for (int i = 0; i < columns; i++) {
                    // Codes -7 and BOOLEAN both store a Boolean; BIGINT is read with getInt, so
                    // its cells hold Integer.
                    switch (md.getColumnType(i + 1)) {
                        case -7:
                            values[i] = rst.getBoolean(i + 1);
                            break;
                        case Types.INTEGER:
                            values[i] = rst.getInt(i + 1);
                            break;
                        case Types.BOOLEAN:

                            values[i] = rst.getBoolean(i + 1);
                            break;
                        case Types.BIGINT:
                            values[i] = rst.getInt(i + 1);
                            break;
                        case Types.DOUBLE:
                            values[i] = rst.getDouble(i + 1);
                            break;
                        case Types.VARCHAR:
                        // VARCHAR and every unlisted type are stored as strings.
                        default:
                            values[i] = rst.getString(i + 1);
                    }
                }
                rows.add(values);
            }
            // A null event is taken by JTable as "everything changed", so it rebuilds its rows.
            fireTableChanged(null); // notify everyone
        } catch (SQLException e1) {
            Messages.showError(amphora, e1.getMessage());
        } finally {
            // The result set is closed whether loading succeeded or not; callers must not use it
            // afterwards.
            try {
                rst.close();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
    }
}
