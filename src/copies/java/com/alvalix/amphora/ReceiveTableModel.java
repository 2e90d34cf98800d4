package com.alvalix.amphora;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.table.AbstractTableModel;

/**
 *
 * JTable model for the list of containers available to receive into.
 *
 * The rows are a one way copy of a query result; the first column
 * holds a selection checkbox.
 */
class ReceiveTableModel
    extends AbstractTableModel

{

  private Amphora amphora;

  /**
   * The unit abbreviation is read from the options once, when the model is built; an options
   * change after that does not alter this header.
   */
  String[] columnNames =
      {" ", Messages.getString("Dialog.Container"),
       "Quantity to Receive (" +
       OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().
      get("batchSizeUnits").toString()) + ")"
  };

  private java.util.ArrayList rows = new java.util.ArrayList();

  private RackPanel receiveListener;
  
  /**
   * Create new tablemodel of containers in a rack
   * @param parent reference to main UI for error messages
   * @param rackUI listener notified when a row is selected or changed
   */
  public ReceiveTableModel(Amphora parent, RackPanel rackUI)

  {
    super();
    amphora = parent;
    receiveListener = rackUI;
  }

  /**
   * Is cell editable? Disable editing of the container column

   * @param row the row whose value is to be looked up
   * @param column the column whose value is to be looked up
   * @return editable true=editable
   */
  public boolean isCellEditable(int row, int column)

  {
    // Disable container column
    if (column == 1)
      return false;
    else
      return true;
  }


  /**
   * Set cell value and notify the listener of the change.
   * @param value value to assign to cell
   * @param row row of cell
   * @param column the column whose value is to be set
   */
  public void setValueAt(Object value, int row, int column) {

    Object[] rowData = (Object[])rows.get(row);
    rowData[column] = value;
    this.fireTableCellUpdated(row, column);

    // A ticked checkbox adds the row to the listener's total and an unticked one removes it; any
    // other value, such as an edited quantity, is passed with 's'.
    if (getValueAt(row, column) == Boolean.TRUE) {
      receiveListener.adjustTotal(row, '+');
    }
    else if (getValueAt(row, column) == Boolean.FALSE) {
      receiveListener.adjustTotal(row, '-');
    }
    else {
      receiveListener.adjustTotal(row, 's');
    }
  }

  static Class objectClass;

  public final Class getColumnClass(int column)

  {
    // The class comes from row 0, so the Boolean column renders as a checkbox; a null in row 0
    // falls back to Object.
    if (getValueAt(0, column) != null) {
      return getValueAt(0, column).getClass();
    }
    else {
      objectClass = (objectClass == null) ? ( objectClass = loadClass("java.lang.Object") ) : objectClass;
      return objectClass;
    }
  }

  public final int getColumnCount()

  {
    return columnNames.length;
  }

  public final String getColumnName(int column)

  {
    return (columnNames[column] == null) ? "" : columnNames[column];
  }

  public final int getRowCount()

  {
    return rows.size();
  }

  public final Object getValueAt(int row, int column)

  {
    Object[] rowData = (Object[])rows.get(row);
    return rowData[column];
  }

  /**
   *  Load rows in the tablemodel
   * and close ResultSet
   */
  public final void loadRows(ResultSet rs)

  {
    try {
      ResultSetMetaData meta = rs.getMetaData();
      // Fixed at three: column 0 is the checkbox, so only result columns 1 and 2 are read and any
      // further result columns are ignored.
      int columnsNumber = 3;
      // Replaces the list, so rows from an earlier load never survive a reload.
      rows = new java.util.ArrayList();
      Object[] temp;

      while (rs.next()) {
        temp = new Object[columnsNumber];
        temp[0] = Boolean.FALSE;

        for (int i = 1; i < columnsNumber; i++) {
          // Result column i lands in model column i, because model column 0 has no counterpart in
          // the query.
          switch (meta.getColumnType(i)) {
            case java.sql.Types.DOUBLE:
              temp[i] = rs.getDouble(i);
              break;
            case java.sql.Types.INTEGER:
              temp[i] = rs.getInt(i);
              break;
            case java.sql.Types.BIGINT:
              temp[i] = rs.getInt(i);
              break;
            case java.sql.Types.BOOLEAN:
              temp[i] = rs.getBoolean(i);
              break;
            default:
              temp[i] = rs.getString(i);
          }
        }
        rows.add(temp);
      }

      fireTableChanged(null);

    }
    catch (SQLException ex) {
      // On an error the rows read so far stay in the model, and a change event is fired for them.
      fireTableChanged(null);
      MessageDialogs.showError(amphora, ex.getMessage());
    }

    finally {
      try {
        // Closed on every path, including after a query error.
        rs.close();
      } catch (SQLException ex1) {
        ex1.printStackTrace();
      }
    }
  }
  /**
   * A failed lookup is rethrown as an Error with the original exception kept as its cause.
   */
  static Class loadClass(String paramString) {try {return Class.forName(paramString);} catch (ClassNotFoundException localClassNotFoundException) {throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(localClassNotFoundException);} 
  }
}
