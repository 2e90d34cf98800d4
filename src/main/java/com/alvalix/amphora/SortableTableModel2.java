/*
 * Wraps another table model and shows its rows in a sorted order without moving them in that
 * model. A header click stores the column and direction and drops the cached row map. The next
 * read rebuilds the map, and every read, edit check and write passes its row through it. Events
 * from the wrapped model also drop the map and are passed on to this model's listeners.
 */
package com.alvalix.amphora;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Sorting view of a table model. A click on a column header sorts the rows by that column; a
 * second click on the same column reverses the order. Values of one Comparable class compare
 * naturally, other values by their text, and empty cells come first.
 */
class SortableTableModel2 extends AbstractTableModel implements TableModelListener {

    private TableModel model;
    private Integer[] viewToModel;
    private int sortColumn = -1;
    private boolean ascending = true;

    public SortableTableModel2(TableModel model) {
        this.model = model;
        model.addTableModelListener(this);
    }

    /** Sorts by the column whose header is clicked. */
    public final void setTableHeader(final JTableHeader header) {
        header.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int viewColumn = header.getColumnModel().getColumnIndexAtX(e.getX());
                if (viewColumn < 0) return;
                int column = header.getColumnModel().getColumn(viewColumn).getModelIndex();
                // A new column starts ascending and a repeat click flips it: first click on column
                // 2 gives true, a second gives false.
                ascending = column != sortColumn || !ascending;
                sortColumn = column;
                viewToModel = null;
                fireTableDataChanged();
            }
        });
    }

    private int toModelRow(int row) {
        // With no sort chosen, or a column that no longer exists after a structure change, rows
        // pass through unchanged.
        if (sortColumn < 0 || sortColumn >= model.getColumnCount()) return row;
        // A changed row count also forces a rebuild, so an index never exceeds the wrapped model's
        // rows.
        if (viewToModel == null || viewToModel.length != model.getRowCount()) {
            viewToModel = new Integer[model.getRowCount()];
            for (int i = 0; i < viewToModel.length; i++) viewToModel[i] = i;
            // The sort is stable, so rows with equal values keep their model order in either
            // direction.
            Arrays.sort(viewToModel, new Comparator<Integer>() {
                public int compare(Integer a, Integer b) {
                    int result = compareValues(model.getValueAt(a, sortColumn), model.getValueAt(b, sortColumn));
                    return ascending ? result : -result;
                }
            });
        }
        return viewToModel[row];
    }

    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        // Mixed classes fall back to text, so Integer 5 and String "10" compare as "5" and "10",
        // and "10" sorts first.
        if (a instanceof Comparable && a.getClass() == b.getClass()) return ((Comparable) a).compareTo(b);
        return a.toString().compareToIgnoreCase(b.toString());
    }

    public void tableChanged(TableModelEvent e) {
        // Any change may reorder values, so the map is rebuilt on the next read.
        viewToModel = null;
        // A null event (ResultTableModel sends one after loading) means the structure changed.
        if (e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW) fireTableStructureChanged();
        else fireTableDataChanged();
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    public Object getValueAt(int row, int column) {
        return model.getValueAt(toModelRow(row), column);
    }

    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(toModelRow(row), column);
    }

    public void setValueAt(Object value, int row, int column) {
        // The edit lands on the model row shown at this view row; the model's resulting event then
        // re-sorts.
        model.setValueAt(value, toModelRow(row), column);
    }
}
