package com.alvalix.amphora;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.Icon;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * FruitReportSource is a decorator which provides sorting and formatting for a
 * ReportTableModel.
 */

public class FruitReportSource extends AbstractTableModel {

    /**
     * Pairs a model column index with a direction. The list holds at most one key per column.
     */
    private static class SortKey {
        private int direction;
        private int column;

        SortKey(final int column, final int direction) {
            this.column = column;
            this.direction = direction;
        }
    }

    /**
     * Comparator for instances of Comparable.
     */
    public static final Comparator NATURAL_ORDER = new Comparator() {
        public int compare(final Object o1, final Object o2) {
            return ((Comparable)o1).compareTo(o2);
        }
    };

    /**
     * Comparator for instances of Object.
     */
    public static final Comparator STRING_ORDER = new Comparator() {
        public int compare(final Object o1, final Object o2) {
            return o1.toString().compareTo(o2.toString());
        }
    };

    /**
     * UNSORTED sits between DESCENDING and ASCENDING, so the header click can cycle the three
     * states by adding or subtracting one.
     */
    public static final int UNSORTED = 0;
    /**
     * Sort order for ascending.
     */
    public static final int ASCENDING = 1;

    /**
     * Sort order for descending.
     */
    public static final int DESCENDING = -1;

    /**
     * This is the shared "no key" result of findSortKey. Callers test for it by identity, and its
     * direction is UNSORTED.
     */
    private static SortKey NO_SORT = new SortKey(-1, UNSORTED);

    private Preferences preferences = Preferences.userNodeForPackage(getClass());

    /**
     * Collection of object-specific comparators used to sort the columns.
     */
    private Map comparators = new HashMap();

    private MouseListener headerMouseListener;
    private TableModelListener dataListener;

    /**
     * Collection of row indices representing the sorted status of the data.
     */
    private SortRow[] sortedRows;

    /**
     * Structure for tracking sorted columns.
     */
    private List sortKeys = new ArrayList();

    private JTableHeader tableHeader;

    /**
     * This is the internal model of this source.
     */
    protected ReportTableModel dataModel;

    private int[] modelToView;
    private Amphora amphora;


    /**
     * Constructor of source with default values.
     */
    public FruitReportSource() {
        super();

        headerMouseListener = new MouseAdapter() {
            public void mouseClicked(final MouseEvent e) {
                JTableHeader h = (JTableHeader)e.getSource();
                TableColumnModel columnModel = h.getColumnModel();
                int viewColumn = columnModel.getColumnIndexAtX(e.getX());
                // The header reports a view column, which can differ from the model column once
                // columns are dragged. Sort keys always use the model index.
                int column = viewColumn == -1 ? -1 : columnModel.getColumn(viewColumn).getModelIndex();
                int status = -1;

                if (column != -1) {
                    // The order is read before any keys are cleared, so a plain click still
                    // advances from the column's current order.
                    int sortOrder = getSortOrder(column);

                    // Without Ctrl only the clicked column stays sorted. With Ctrl it is added to,
                    // or changed within, the existing keys.
                    if (!e.isControlDown()) {
                        clearSortKeys();
                    }

                    // Cycle the sort order by ascending - descending
                    // unsorted.
                    if (e.isShiftDown()) {
                        // Shift steps backwards. From descending, -1 becomes -2, and the +4 keeps
                        // the remainder non-negative: (2%3)-1 = 1, which is ascending.
                        sortOrder--;
                    } else {
                        // Forward cycle: unsorted 0 becomes 1, which gives (1+4)%3-1 = 1
                        // (ascending). Ascending 1 becomes 2, giving (6%3)-1 = -1 (descending).
                        // Descending -1 becomes 0, giving 0 (unsorted).
                        sortOrder++;
                    }

                    // Create a valid order.
                    status = (sortOrder + 4) % 3 - 1;

                    // Set the sort order on the column clicked on.
                    setSortOrder(column, status);


                    // Preferences saving code begins here.
                    if (amphora != null) {
                        String save = amphora.getStatus();
                        // The key is the current status string plus "Sort". The value looks like
                        // "C2S-1" for model column 2 descending. Only the most recent click is stored.
                        save += "Sort";

                        preferences.put(save, "C" + column + "S" + status);
                    }

                    // End of preferences saving code.
                }
            } // End mouseClicked.
        }; // End of headerMouseListener.

        dataListener = new TableModelListener() {
            public void tableChanged(final TableModelEvent e) {
                if (isSorted() && e != null) {
                    // A first row of -1 (HEADER_ROW) means the structure changed. The columns may
                    // differ, so all sort keys are dropped.
                    if (e.getFirstRow() == -1) {
                        clearSortKeys();
                        fireTableChanged(e);
                        return;
                    }
                    int column = e.getColumn();
                    // A single-cell change in a column that is not a sort key cannot reorder rows.
                    // Only that one view row is redrawn, using the existing model-to-view map.
                    if (e.getFirstRow() == e.getLastRow() && column != -1 && getSortOrder(column) == UNSORTED && modelToView != null) {
                        int view = buildModelToView()[e.getFirstRow()];
                        fireTableChanged(new TableModelEvent(FruitReportSource.this,
                                                             view,
                                                             view,
                                                             column,
                                                             e.getType()));
                        return;
                    }
                    // Any other change may reorder rows, so the cached order is discarded and all
                    // rows are refreshed.
                    clearRowCache();
                    fireTableDataChanged();
                    return;
                }
                // When unsorted, the event is forwarded unchanged after the cache is reset. Its
                // row indices are then identical to view indices.
                clearRowCache();
                clearSortKeys();
                fireTableChanged(e);
            }
        };
    } // End of FruitReportSource() constructor.


    /**
     * Constructor with data model passed.
     *
     * @param model Data model source for contents.
     * @param parent Main user interface.
     */
    public FruitReportSource(final ReportTableModel model, final Amphora parent) {
        this();

        amphora = parent;
        setDataModel(model);
    } // End of main constructor.


    /**
     * Constructor with data model and header passed.
     *
     * @param model Data model source for contents.
     * @param header Table header object which represents the column names.
     */
    public FruitReportSource(final ReportTableModel model, final JTableHeader header) {
        this();

        setTableHeader(header);
        setDataModel(model);
    } // End of main constructor.


    private void clearSortKeys() {
        sortKeys.clear();
        refreshSorting();
    }

    private void clearRowCache() {
        sortedRows = null;
        modelToView = null;
    }

    public Object clone() {
        return this;
    }

    public Class getColumnClass(final int column) {
        return dataModel.getColumnClass(column);
    }

    public int getColumnCount() {
        return dataModel == null ? 0 : dataModel.getColumnCount();
    }

    public String getColumnName(final int column) {
        return dataModel.getColumnName(column);
    }

    /**
     * Comparators are looked up by the exact column class only. Otherwise Comparable types use
     * their natural order and everything else compares by toString.
     */
    protected Comparator getComparator(final int column) {
        Class columnType = dataModel.getColumnClass(column);
        Comparator comparator = (Comparator)comparators.get(columnType);

        if (comparator != null) {
            return comparator;
        }

        if (Comparable.class.isAssignableFrom(columnType)) {
            return NATURAL_ORDER;
        }
        return STRING_ORDER;
    }

    private SortKey findSortKey(final int column) {
        for (int index = 0; index < sortKeys.size(); index++) {
            SortKey key = (SortKey)sortKeys.get(index);
            if (key.column == column) {
                return key;
            }
        }
        return NO_SORT;
    }

    protected Icon getSortIcon(final int column, final int fontSize) {
        SortKey sortKey = findSortKey(column);

        if (sortKey == NO_SORT) {
            return null;
        }
        // The level is the key's position in sortKeys, 0 for the primary key. It shrinks the arrow
        // for secondary keys. The flag passed is true for a descending key.
        return new SortArrowIcon(sortKey.direction == DESCENDING, fontSize, sortKeys.indexOf(sortKey));
    }

    /**
     * This inverts the sorted order. For example, sorted model rows [2,0,1] give modelToView
     * [1,2,0].
     */
    private int[] buildModelToView() {
        if (modelToView == null) {
            int rows = getSortedRows().length;
            modelToView = new int[rows];
            for (int row = 0; row < rows; row++) {
                modelToView[toModelRow(row)] = row;
            }
        }
        return modelToView;
    }

    /**
     * The count comes straight from the data model. It matches the cached arrays because every
     * change clears them.
     */
    public int getRowCount() {
        return dataModel == null ? 0 : dataModel.getRowCount();
    }

    /**
     * Sort information pertaining to this column.
     *
     * @param column Column of interest.
     *
     * @return Sort direction of the column.
     */
    public int getSortOrder(final int column) {
        return findSortKey(column).direction;
    }

    public JTableHeader getTableHeader() {
        return tableHeader;
    }

    /**
     * This is the data source that is the basis of the source.
     *
     * @return Table model of the data source.
     */
    public ReportTableModel getDataModel() {
        return dataModel;
    }

    public Object getValueAt(final int row, final int column) {
        return dataModel.getValueAt(toModelRow(row), column);
    }

    /**
     * Built lazily. When unsorted it is the identity order. Arrays.sort on objects is stable, so
     * rows that tie on all keys keep their model order.
     */
    private SortRow[] getSortedRows() {
        if (sortedRows == null) {
            int rows = dataModel.getRowCount();

            sortedRows = new SortRow[rows];

            for (int i = 0; i < rows; i++) {
                sortedRows[i] = new SortRow(i);
            }

            if (isSorted()) {
                Arrays.sort(sortedRows);
            }
        }
        return sortedRows;
    }

    public boolean isCellEditable(final int row, final int column) {
        return dataModel.isCellEditable(toModelRow(row), column);
    }

    /**
     * Drill to see if this source is sorted on any columns.
     *
     * @return true if so, false if not.
     */
    public boolean isSorted() {
        return sortKeys.size() != 0;
    }

    /**
     * Converts a view row to a model row, building the sorted order on first use.
     */
    public int toModelRow(final int row) {
        return getSortedRows()[row].row;
    }

    /**
     * Register a comparator for data pertaining to a class.
     *
     * @param type Class of data.
     * @param comparator Comparator to be used for comparing.
     */
    public void setComparator(final Class type, final Comparator comparator) {
        if (comparator == null) {
            comparators.remove(type);
        } else {
            comparators.put(type, comparator);
        }
    }

    /**
     * Set the sort order for a column.
     *
     * @param column Which one to set the order for.
     * @param order Sort direction to set for the column.
     */
    public void setSortOrder(final int column, final int order) {
        SortKey sortKey = findSortKey(column);

        // A key is removed and re-added, which moves the column to the end of sortKeys and makes
        // it the least significant key.
        if (sortKey != NO_SORT) {
            sortKeys.remove(sortKey);
        }
        // UNSORTED simply leaves the column without a key.
        if (order != UNSORTED) {
            sortKeys.add(new SortKey(column, order));
        }
        refreshSorting();
    }

    /**
     * Set the table header for the source.
     *
     * @param header Table header to use.
     */
    public void setTableHeader(final JTableHeader header) {
        // Unhooks the previous header and unwraps its renderer, so the same header is never
        // wrapped twice or left listening.
        if (tableHeader != null) {
            tableHeader.removeMouseListener(headerMouseListener);
            TableCellRenderer defaultRenderer = tableHeader.getDefaultRenderer();
            if (defaultRenderer instanceof SortIconRenderer) {
                tableHeader.setDefaultRenderer(((SortIconRenderer)defaultRenderer).delegate);
            }
        }
        tableHeader = header;
        if (tableHeader != null) {
            tableHeader.addMouseListener(headerMouseListener);
            tableHeader.setDefaultRenderer(new SortIconRenderer(this, tableHeader.getDefaultRenderer()));
        }
    }

    /**
     * Set the source's data model.
     *
     * @param dataModel New data source.
     */
    public void setDataModel(final ReportTableModel dataModel) {
        // The listener moves to the new model and the row cache is reset. Existing sort keys are
        // kept and apply to the new model's columns.
        if (this.dataModel != null) {
            this.dataModel.removeTableModelListener(dataListener);
        }
        this.dataModel = dataModel;
        if (this.dataModel != null) {
            this.dataModel.addTableModelListener(dataListener);
        }
        clearRowCache();
        fireTableStructureChanged();
    }

    public void setValueAt(final Object value, final int row, final int column) {
        dataModel.setValueAt(value, toModelRow(row), column);
    }

    /**
     * The cache is cleared before firing, so listeners that query rows during the event see the
     * new order.
     */
    private void refreshSorting() {
        clearRowCache();
        fireTableDataChanged();
        if (tableHeader != null) {
            tableHeader.repaint();
        }
    }


    /**
     * SortRow represents a row index.
     */
    private class SortRow implements Comparable {
        private int row;

        SortRow(final int row) {
            this.row = row;
        }

        /**
         * Keys are compared in list order, and the first non-zero result decides. Nulls sort
         * before non-null values when ascending and after them when descending.
         */
        public int compareTo(final Object o) {
            int row1 = row;
            int row2 = ((SortRow)o).row;

            for (Iterator it = sortKeys.iterator(); it.hasNext();) {
                SortKey sortKey = (SortKey)it.next();
                int column = sortKey.column;
                Object o1 = dataModel.getValueAt(row1, column);
                Object o2 = dataModel.getValueAt(row2, column);
                int comparison = 0;

                if (o1 == null && o2 == null) {
                    comparison = 0;
                } else if (o1 == null) {
                    comparison = -1;
                } else if (o2 == null) {
                    comparison = 1;
                } else {
                    comparison = getComparator(column).compare(o1, o2);
                }
                if (comparison != 0) {
                    return sortKey.direction == DESCENDING ? -comparison : comparison;
                }
            }
            return 0;
        }
    }
    // End of SortRow class.

} // End of FruitReportSource class.
