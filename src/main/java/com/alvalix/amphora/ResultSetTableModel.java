package com.alvalix.amphora;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This model simply displays the field labels that
 * describe a result set, one label per row.
 */
class ResultSetTableModel extends AbstractTableModel {
  private int rowCount;
  /**
   * Starts empty so getRowCount and getValueAt agree (zero rows) before any result set is passed
   * in.
   */
  private String[][] cells = new String[0][0];

  /**
   * Increase width of first column so you can see the labels.
   */
  public final void widenFirstColumn(TableColumnModel tcm) {
    // Each call adds another 200 to the current preferred width, so calling this twice widens the
    // column by 400.
    TableColumn firstColumn = tcm.getColumn(0);
    final int plusWidth=200;
    firstColumn.setPreferredWidth(firstColumn.getPreferredWidth()+plusWidth);
  }

  public final int getColumnCount() {
    return 1;
  }

  public final int getRowCount() {
    return rowCount;
    }

  public final Object getValueAt(int row, int col) {
    // col is always 0 because the model has exactly one column.
    return cells[row][col];
    }

  /**
   * Change the model data to reflect the passed ResultSet.
   *
   * This generates a single cell for each field in the ResultSet
   * describing the field.
   *
   * @param resultSet The resultSet to use to configure this
   * model.
   */
  public final void setResultSet(ResultSet resultSet) {
    // for each field in the result set, create a cell in the model
    try {
      ResultSetMetaData metaData = resultSet.getMetaData();
      // The model is transposed: each result-set column becomes one table row.
      int columns = metaData.getColumnCount();

      // redimension cells
      rowCount = columns;
      cells = new String[rowCount][1];

      // populate from result set
      for (int i = 0; i<columns; i++) {
        // JDBC column indices are 1-based, so row i shows column i+1.
        cells[i][0] = "  " + metaData.getColumnLabel(i+1);

        // append the batch size unit
        if (metaData.getColumnLabel(i+1).equals(MessageBundle.lookup("RowTableModel.1"))) 
          cells[i][0] = "  " + metaData.getColumnLabel(i+1) + " (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + ")";

        // append the currency
        if (metaData.getColumnLabel(i+1).equals(MessageBundle.lookup("RowTableModel.6"))) 
          cells[i][0] = "  " + metaData.getColumnLabel(i+1) + " (" + OptionsCache.getOptions().get("currency").toString() + ")";

        }
    } catch(SQLException e) {
      // If a label lookup fails partway, cells has already been resized and the remaining rows
      // stay null; the table is still told to refresh.
      Messages.showError(null, e.getMessage());
      }

    // inform the tableview as to what happened
    fireTableChanged(null);
    }

  }
