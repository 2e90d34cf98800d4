/*
 * Type-ahead search for a JTable. matches looks for the first row, starting next to the lead
 * selected row, whose value in the selected column (column 0 when none is selected) starts with
 * the typed text, then selects that row and scrolls it into view. findRow walks the rows in a
 * circle. The inherited attached flag makes the comparison case-insensitive by upper-casing both
 * sides.
 */
package com.alvalix.amphora;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.text.Position;

/**
 * Encapsulates a type-ahead search policy for JTable that searches in the
 * selected column.
 */
public class TableTypeAheadPolicy extends IncrementalSearch {

    protected boolean matches(JComponent c, String searchString, Position.Bias direction) {
        JTable table = (JTable) c;
        boolean wrap = true;
        int rowCount = table.getRowCount();
        if (rowCount == 0) {
            return false;
        }
        int shift = 0;
        if (direction != null) {
            shift = (direction == Position.Bias.Forward) ? 1 : -1;
        }

        // Adding rowCount before the modulo keeps the start in range. With 5 rows and lead row 4
        // searching forward, (4+1+5)%5 = 0 wraps to the top; with no selection (-1) and no
        // direction, the start is 4.
        int startingRow = (table.getSelectionModel().getLeadSelectionIndex() + shift + rowCount) % rowCount;

        if (startingRow < 0 || startingRow >= table.getRowCount()) {
            wrap = false;
            startingRow = 0;
        }

        int resultRow = findRow(table, searchString, startingRow, direction);

        if (resultRow != -1) {
            selectRow(table, resultRow);
            return true;
        }

        if (wrap) {
            resultRow = findRow(table, searchString, 0, direction);
            if (resultRow != -1) {
                selectRow(table, resultRow);
                return true;
            }
        }

        return false;
    }

    protected void selectRow(JTable table, int row) {
        // With the inherited ctrlDown flag set, the match is added to the selection instead of
        // replacing it.
        if (ctrlDown) {
            table.addRowSelectionInterval(row, row);
        } else {
            table.setRowSelectionInterval(row, row);
        }
        int col = table.getSelectedColumn();
        if (col == -1) {
            col = 0;
        }
        table.scrollRectToVisible(table.getCellRect(row, col, true));
    }

    public int findRow(JTable table, String searchString, int startingRow, Position.Bias direction) {
        int col = table.getSelectedColumn();
        if (col == -1) {
            col = 0;
        }
        int rowCount = table.getRowCount();
        if (searchString == null) {
            throw new IllegalArgumentException();
        }
        if (startingRow < 0 || startingRow >= rowCount) {
            throw new IllegalArgumentException();
        }
        if (attached) {
            searchString = searchString.toUpperCase();
        }
        // A null direction counts as forward here, while matches gives it a shift of 0, so the
        // lead row itself is tested first.
        int increment = (direction == null || direction == Position.Bias.Forward) ? 1 : -1;

        int row = startingRow;
        do {
            Object object = table.getValueAt(row, col);
            if (object != null) {
                String rowValue = object.toString();
                if (attached) {
                    rowValue = rowValue.toUpperCase();
                }
                if (rowValue != null && rowValue.startsWith(searchString)) {
                    return row;
                }
            }
            // Stepping back from row 0 of 5 rows gives (0-1+5)%5 = 4; the do-while stops on
            // returning to startingRow, so each row is tested once.
            row = (row + increment + rowCount) % rowCount;
        } while (row != startingRow);
        return -1;
    }
}
