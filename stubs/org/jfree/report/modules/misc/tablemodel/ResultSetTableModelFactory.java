/*
 * Stand-in for org.jfree.report.modules.misc.tablemodel.ResultSetTableModelFactory (JFreeReport
 * 0.8.7, not served by any registry): copies every row of a result set into a table model, so the
 * result set may be closed afterwards.
 */
package org.jfree.report.modules.misc.tablemodel;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import org.jfree.report.util.CloseableTableModel;

public final class ResultSetTableModelFactory {

    private static final ResultSetTableModelFactory INSTANCE = new ResultSetTableModelFactory();

    private ResultSetTableModelFactory() {
    }

    public static ResultSetTableModelFactory getInstance() {
        return INSTANCE;
    }

    /** The columns are named by their labels when labelMapping is true, else by their names. */
    public CloseableTableModel createTableModel(ResultSet resultSet, boolean labelMapping)
            throws SQLException {
        ResultSetMetaData meta = resultSet.getMetaData();
        Vector<String> columns = new Vector<String>();
        for (int i = 1; i <= meta.getColumnCount(); i++) {
            columns.add(labelMapping ? meta.getColumnLabel(i) : meta.getColumnName(i));
        }
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        while (resultSet.next()) {
            Vector<Object> row = new Vector<Object>();
            for (int i = 1; i <= columns.size(); i++) {
                row.add(resultSet.getObject(i));
            }
            rows.add(row);
        }
        return new CopiedTableModel(rows, columns);
    }

    private static final class CopiedTableModel extends DefaultTableModel implements CloseableTableModel {

        CopiedTableModel(Vector<Vector<Object>> rows, Vector<String> columns) {
            super(rows, columns);
        }

        public void close() {
            setRowCount(0);
        }
    }
}
