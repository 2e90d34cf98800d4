/*
 * Supplies the rows of a rack table whose first column is a Boolean selection box and whose other
 * four columns are read from a query result. loadResultSet replaces all rows from a ResultSet and
 * then signals a full table change. Whenever a cell is set, the model reports to the RackPanel
 * through adjustTotal with '+', '-' or 's', depending on whether the new value is Boolean.TRUE,
 * Boolean.FALSE or anything else. Three of the column headers carry the abbreviated batchSizeUnits
 * option in parentheses.
 */
package com.alvalix.amphora;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

// Referenced classes of package com.alvalix.amphora:
//            Amphora, Messages, MessageDialogs, OptionsCache, RackPanel

class RackTableModel extends AbstractTableModel {

    private Amphora owner;
    private RackPanel statusListener;
    /**
     * Five headers: a blank one over the selection box, then one header each for the four data
     * columns.
     */
    String columnNames[];
    private ArrayList rows;
    /**
     * Caches the Object class so the fallback in getColumnClass loads it only once.
     */
    static Class classCache;

    public RackTableModel(Amphora theOwner, RackPanel theStatusListener) {
        columnNames = (new String[]{
            " ", Messages.getString("TableModelRack2.1"), (new StringBuffer().append("Existing Quantity (").append(OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString())).append(")").toString()), (new StringBuffer().append(Messages.getString("TableModelRack2.2")).append(" (").append(OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString())).append(")").toString()), (new StringBuffer().append(Messages.getString("TableModelRack2.6")).append(" (").append(OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString())).append(")").toString())
        });
        rows = new ArrayList();
        owner = theOwner;
        statusListener = theStatusListener;
    }

    // @TODO: Make this work from the column headings - to be more self-documenting
    public boolean isCellEditable(int i, int j) {
        // Columns 1 and 2 are read-only; the selection box and columns 3 and 4 can be edited.
        if (j == 1 || j == 2) {
            return false;
        } else {
            return true;
        }
    }

    public void setValueAt(Object obj, int i, int j) {
        Object aobj[] = (Object[]) (Object[]) rows.get(i);
        aobj[j] = obj;
        fireTableCellUpdated(i, j);
        // The test compares by identity, so only the shared Boolean.TRUE and Boolean.FALSE
        // instances select '+' or '-'; any other value, such as a number entered in column 3 or 4,
        // sends 's'.
        if (getValueAt(i, j) == Boolean.TRUE) {
            statusListener.adjustTotal(i, '+');
        } else if (getValueAt(i, j) == Boolean.FALSE) {
            statusListener.adjustTotal(i, '-');
        } else {
            statusListener.adjustTotal(i, 's');
        }
    }

    public final Class getColumnClass(int i) {
        // The class of row 0's cell sets the column's class, so Boolean values render as check
        // boxes; Object is used only when that cell is null, and at least one row must exist.
        if (getValueAt(0, i) != null) {
            return getValueAt(0, i).getClass();
        } else {
            return classCache != null ? classCache : (classCache = loadClass("java.lang.Object"));
        }
    }

    public final int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public final String getColumnName(int i) {
        return columnNames[i] != null ? columnNames[i] : "";
    }

    public final int getRowCount() {
        return rows.size();
    }

    public final Object getValueAt(int i, int j) {
        Object aobj[] = (Object[]) (Object[]) rows.get(i);
        return aobj[j];
    }

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException ex) {
            // Rethrows as an Error that keeps the original exception as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }

    public final void loadResultSet(ResultSet resultset) {
        try {
            ResultSetMetaData resultsetmetadata = resultset.getMetaData();
            // The table width is fixed at five, so only result-set columns 1 to 4 are read, into
            // table columns 1 to 4, and the query must supply at least four columns.
            int i = 5;
            // A fresh list drops every earlier row, and rows read before an SQL error are kept.
            rows = new ArrayList();
            while (resultset.next()) {
                Object row[] = new Object[i];
                // Column 0 is the selection check box; the rest are read by their SQL type
                row[0] = Boolean.FALSE;
                for (int j = 1; j < i; j++) {
                    // BIGINT and INTEGER both become Integer, DOUBLE becomes Double, BOOLEAN
                    // becomes Boolean, and every other type is read as a String.
                    switch (resultsetmetadata.getColumnType(j)) {
                        case Types.BIGINT:
                            row[j] = resultset.getInt(j);
                            break;
                        case Types.INTEGER:
                            row[j] = resultset.getInt(j);
                            break;
                        case Types.DOUBLE:
                            row[j] = resultset.getDouble(j);
                            break;
                        case Types.BOOLEAN:
                            row[j] = resultset.getBoolean(j);
                            break;
                        default:
                            row[j] = resultset.getString(j);
                            break;
                    }
                }
                rows.add(row);
            }
            // JTable treats a null event as a change to the whole table, including its structure.
            fireTableChanged(null);
        } catch (SQLException sqlexception) {
            // An SQL error is shown to the user as a dialog, and the finally block still closes
            // the result set.
            MessageDialogs.showError(owner, sqlexception.getMessage());
        } finally {
            try {
                resultset.close();
            } catch (SQLException sqlexception1) {
                sqlexception1.printStackTrace();
            }

        }


    }
}
