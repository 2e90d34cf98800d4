/*
 * Table model whose rows hold a check box in column 0 followed by four values read from a
 * ResultSet. Only the check box and column 4 are editable. loadRows replaces every row from a
 * query. Each edit through setValueAt stores the value, fires a cell update and then tells the
 * RackListPanel to adjust its total for that row.
 */
package com.alvalix.amphora;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

class ReceiveTableModel extends AbstractTableModel {

    private Amphora amphora;
    String[] columnNames;
    private ArrayList rows;

    private RackListPanel listener;

    public ReceiveTableModel(Amphora amphora, RackListPanel listener) {

        columnNames = new String[5];
        columnNames[0] = " ";
        columnNames[1] = MessageBundle.lookup("Dialog.Container");
        // The three quantity headers share one unit, the abbreviation of the batchSizeUnits
        // option, read once at construction.
        columnNames[2] = "Existing Quantity (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + ")";
        columnNames[3] = "Capacity (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + ")";
        columnNames[4] = "Quantity to Receive (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + ")";
        rows = new ArrayList();

        this.amphora = amphora;
        this.listener = listener;
    }

    public boolean isCellEditable(int row, int col) {
        return (col == 0 || col == 4);
    }

    public void setValueAt(Object value, int row, int col) {

        ((Object[]) rows.get(row))[col] = value;
        fireTableCellUpdated(row, col);

        // Compared by identity: only the shared Boolean.TRUE and Boolean.FALSE instances send '+'
        // or '-'. Anything else, such as a new quantity in column 4, sends 's'.
        if (this.getValueAt(row, col) == (Boolean.TRUE)) {
            listener.updateTotal(row, '+');
        } else if (this.getValueAt(row, col) == (Boolean.FALSE)) {
            listener.updateTotal(row, '-');
        } else {
            listener.updateTotal(row, 's');
        }
    }

    public final Class getColumnClass(int col) {

        // Column classes come from row 0's values, so they follow the SQL types of the first row
        // loaded; a null there gives Object.
        if (this.getValueAt(0, col) != null) {
            return this.getValueAt(0, col).getClass();
        } else {
            return Object.class;
        }
    }

    public final int getColumnCount() {
        return columnNames.length;
    }

    public final String getColumnName(int col) {
        return columnNames[col] == null ? "" : columnNames[col];
    }

    public final int getRowCount() {
        return rows.size();
    }

    public final Object getValueAt(int row, int col) {
        return ((Object[]) rows.get(row))[col];
    }

    public final void loadRows(ResultSet rs) {

        try {
            ResultSetMetaData metaData = rs.getMetaData();
            // Five slots: slot 0 is the check box and slots 1 to 4 take result columns 1 to 4,
            // since JDBC counts columns from 1.
            int columns = 5;
            // The old rows are replaced before reading. If an SQLException occurs partway, the
            // rows read so far stay and a change event is fired for them.
            rows = new ArrayList();

            while (rs.next()) {
                //add check boxes
                Object[] newRow = new Object[columns];
                newRow[0] = Boolean.FALSE;

                // Back to non-check boxes
                for (int col = 1; col < columns; col++) {
                    // INTEGER and BIGINT become Integer via getInt, BOOLEAN and BIT become
                    // Boolean, DOUBLE becomes Double, and any other type becomes a String.
                    switch (metaData.getColumnType(col)) {
                        case Types.INTEGER:
                            newRow[col] = rs.getInt(col);
                            break;
                        case Types.BOOLEAN:
                            newRow[col] = rs.getBoolean(col);
                            break;

                        case Types.BIT:
                            newRow[col] = rs.getBoolean(col);
                            break;

                        case Types.DOUBLE:
                            newRow[col] = rs.getDouble(col);
                            break;

                        case Types.BIGINT:
                            newRow[col] = rs.getInt(col);
                            break;

                        default:
                            newRow[col] = rs.getString(col);
                            break;
                    }

                }

                rows.add(newRow);
            }
            // A null event, which JTable treats as a change of the whole table, structure
            // included.
            this.fireTableChanged(null); // notify table of changes
        } catch (SQLException e) {
            this.fireTableChanged(null);
            Messages.showError(amphora, e.getMessage());
        } finally {
            try {
                rs.close();
            } catch (SQLException sx) {
                sx.printStackTrace();
            }
        }
    }
}
