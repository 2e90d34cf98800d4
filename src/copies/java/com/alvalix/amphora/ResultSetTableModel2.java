package com.alvalix.amphora;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/*Table model that lists the column labels of a result set, one per row.*/
class ResultSetTableModel2 extends AbstractTableModel {
    private String[][] cells = new String[0][0];
    private int rowCount;

    /**
     * Creates an empty object for use with any table.
     */
    public ResultSetTableModel2() {
    }

    /**
     * Widens the first column by 200 pixels.
     */
    public final void widenFirstColumn(TableColumnModel model) {
        TableColumn col = model.getColumn(0);
        col.setPreferredWidth(col.getPreferredWidth() + 200);
    }

    /**
     * Returns the current number of columns.
     */
    public final int getColumnCount() {
        return 1;
    }

    /**
     * Returns the current number of rows.
     */
    public final int getRowCount() {
        return rowCount;
    }

    /**
     * Gets the value at a table cell.
     */
    public final Object getValueAt(int row, int col) {
        return cells[row][col];
    }

    /**
     * Loads the column labels of a result set as rows.
     */
    public final void load(ResultSet rs) {
        ResultSetMetaData meta = null;

        //Read the meta data from the resultSet
        try {
            meta = rs.getMetaData();
            rowCount = meta.getColumnCount();
            cells = new String[rowCount][1];

            //Rename special column headings...
            for (int r = 0; r < rowCount; r++) {
                cells[r][0] = "  " + meta.getColumnLabel(r + 1);

                if ((meta.getColumnLabel(r + 1).equals(Messages.getString(
                                                                  "RowTableModel.1")))) {
                    cells[r][0] = "  " + meta.getColumnLabel(r + 1) + " (" +
                        OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits")
                                                                              .toString()) +
                        ")";
                }

                if ((meta.getColumnLabel(r + 1).equals(Messages.getString(
                                                                  "RowTableModel.6")))) {
                    cells[r][0] = "  " + meta.getColumnLabel(r + 1) + " (" +
                        OptionsCache.getOptions()
                                    .get("currency")
                                    .toString() + ")";
                }
            }
        } catch (SQLException e) {
            MessageDialogs.showError(null, e.getMessage());
        } // end catch

        fireTableChanged(null); // tell listeners the model has changed
    } // end method load
}
