/*
 * Holds the rows of a SQL result set as object arrays for a Swing table and decides how its
 * columns are rendered and sized. loadResultSet copies column labels and typed values, then
 * notifies listeners. applyRenderers then sets renderers by the class of each column's first value
 * and by fixed column positions for known report types, and for most report types calls fitColumns
 * to size columns from header and cell widths. When reportName equals "Batch Information", the
 * first record is shown transposed as one column with one row per field.
 */
package com.alvalix.amphora;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class ResultTableModel extends AbstractTableModel {
   private Amphora amphora;
   /**
    * Stays empty until a result set is loaded; its length is the column count, or the row count in
    * the transposed layout.
    */
   private String[] columnNames = new String[]{};
   /**
    * Each entry is an Object[] with one element per result-set column, in query order.
    */
   private ArrayList rows = new ArrayList();
   /**
    * These renderer instances are shared, so one object paints every column it is assigned to.
    */
   private NumberCellRenderer3 doubleRenderer = new NumberCellRenderer3();
   private DecimalLabel gravityRenderer = new DecimalLabel();
   private NumberCellRenderer currencyRenderer = new NumberCellRenderer();
   private NumberCellRenderer2 integerRenderer = new NumberCellRenderer2();
   private DateCellRenderer timeRenderer = new DateCellRenderer();
   private DateCellRenderer2 timestampRenderer = new DateCellRenderer2();
   private DateTimeCellRenderer dateRenderer;
   /**
    * Only the exact value "Batch Information" selects the transposed layout; null and every other
    * value give the normal grid.
    */
   private String reportName;

   public ResultTableModel(Amphora amphora) {
      this.amphora = amphora;
      this.dateRenderer = new DateTimeCellRenderer();
   }

   /**
    * Sets each column's preferred width to its widest header or cell plus intercell spacing and 10
    * pixels, then gives "Note..." and "Description" columns the scroll pane width still left over;
    * report types starting with "Batch Information" are skipped entirely.
    */
   public final void fitColumns(TableColumnModel columnModel, String reportType) {
      if (!reportType.startsWith("Batch Information")) {
         JTable table = this.amphora.getDetailTable();
         JTableHeader header = table.getTableHeader();
         int usedWidth = 0;
         for (int col = 0; col < columnModel.getColumnCount(); col++) {
            int modelIndex = columnModel.getColumn(col).getModelIndex();
            int rowCount = table.getRowCount();
            // The header renderer is measured first, with row -1 standing for the header, so a
            // column is never narrower than its title.
            int width = (int) header.getDefaultRenderer().getTableCellRendererComponent(table, columnModel.getColumn(col).getIdentifier(), false, false, -1, modelIndex).getPreferredSize().getWidth();
            for (int row = 0; row < rowCount; row++) {
               width = Math.max(width, (int) table.getCellRenderer(row, modelIndex).getTableCellRendererComponent(table, table.getValueAt(row, modelIndex), false, false, row, modelIndex).getPreferredSize().getWidth());
            }
            // Note, Description and ID columns keep their current width here and add nothing to
            // usedWidth.
            if (!columnModel.getColumn(col).getHeaderValue().toString().startsWith("Note") &&
                !columnModel.getColumn(col).getHeaderValue().toString().equals("Description") &&
                !columnModel.getColumn(col).getHeaderValue().toString().equals("ID")) {
               columnModel.getColumn(col).setPreferredWidth(width + table.getIntercellSpacing().width + 10);
               usedWidth = usedWidth + width + table.getIntercellSpacing().width + 10;
            }
            if (columnModel.getColumn(col).getHeaderValue().toString().startsWith("Note") ||
                columnModel.getColumn(col).getHeaderValue().toString().equals("Description")) {  // give Notes columns remaining space
               if (usedWidth < this.amphora.getScrollPaneWidth()) {    // only if it isn't already too wide
                  // For example, with a scroll pane 800 wide and 600 used by the columns before
                  // it, a Notes column gets 800 - 600 - 5 = 195; columns to its right are not yet
                  // counted.
                  columnModel.getColumn(col).setPreferredWidth(this.amphora.getScrollPaneWidth() - usedWidth - 5);
               }
            }
         }
      }
   }

   /**
    * The table cannot edit any cell, though setValueAt still lets code replace a value.
    */
   public boolean isCellEditable(int row, int column) {
      return false;
   }

   /**
    * Indexes rows as row, then column, and fires an update for that one cell; both indices must
    * lie within the loaded data or the access throws.
    */
   public void setValueAt(Object value, int row, int column) {
      ((Object[])this.rows.get(row))[column] = value;
      this.fireTableCellUpdated(row, column);
   }

   /**
    * Needs at least one loaded row for the type-based renderers, since column classes are taken
    * from row 0. Position-based renderers for known report types then override them, and some
    * headers get unit suffixes.
    */
   public final void applyRenderers(String reportType, TableColumnModel columnModel) {
      if (this.getRowCount() > 0) {
         for (int index = 0; index < columnModel.getColumnCount(); index++) {
            TableColumn column = columnModel.getColumn(index);
            Class columnClass = this.getColumnClass(index);
            // Boolean, String and other classes keep whatever renderer the column already has.
            if (columnClass == Double.class) {
               column.setCellRenderer(this.doubleRenderer);
            } else if (columnClass == Integer.class) {
               column.setCellRenderer(this.integerRenderer);
            } else if (columnClass == Long.class) {
               // Long values share the integer renderer.
               column.setCellRenderer(this.integerRenderer);
            } else if (columnClass == Timestamp.class) {
               column.setCellRenderer(this.timestampRenderer);
            } else if (columnClass == Date.class) {
               column.setCellRenderer(this.dateRenderer);
            } else if (columnClass == Time.class) {
               column.setCellRenderer(this.timeRenderer);
            }
         }
      }
      // Maps the stored sugar unit option to the short label used in headers; an unrecognised
      // value is used as it stands. The "S.G." result also selects the gravity renderer further
      // down.
      String sugarUnits = OptionsCache.getOptions().get("sugarUnits").toString();
      if (sugarUnits.equals("Specific Gravity")) {
         sugarUnits = "S.G.";
      } else if (sugarUnits.equals("Brix")) {
         sugarUnits = "°B";
      } else if (sugarUnits.equals("Baumé")) {
         sugarUnits = "Baumé";
      } else if (sugarUnits.equals("Oechsle")) {
         sugarUnits = "°Oe";
      }
      String currency = OptionsCache.getOptions().get("currency").toString();
      TableColumn firstColumn;
      TableColumn secondColumn;
      TableColumn thirdColumn;
      TableColumn fourthColumn;

      // Column indices below are fixed per report type, so each layout needs the query to return
      // at least that many columns in that order; getColumn throws for an index that is not
      // present.
      if (reportType.equals("Event Summary for Process")) {
         firstColumn = columnModel.getColumn(0);
         secondColumn = columnModel.getColumn(1);
         thirdColumn = columnModel.getColumn(2);
         firstColumn.setCellRenderer(this.dateRenderer);
         secondColumn.setPreferredWidth(secondColumn.getPreferredWidth() + 300);
         secondColumn.setCellRenderer(new IconCellRenderer2());
         thirdColumn.setCellRenderer(new TaskIdRenderer());
      } else if (reportType.equals("Event Summary2")) {
         // This exact match is tested before the startsWith branch below, so "Event Summary2"
         // places its icon and task columns at indices 3 and 4 instead of 2 and 3.
         firstColumn = columnModel.getColumn(0);
         thirdColumn = columnModel.getColumn(2);
         TableColumn iconColumn = columnModel.getColumn(3);
         TableColumn taskColumn = columnModel.getColumn(4);
         firstColumn.setCellRenderer(this.dateRenderer);
         thirdColumn.setCellRenderer(new ContainerCellRenderer(this.amphora));
         iconColumn.setCellRenderer(new IconCellRenderer2());
         taskColumn.setCellRenderer(new TaskIdRenderer());
      } else if (reportType.startsWith("Event Summary")) {
         // Every other type starting with "Event Summary" gets container, icon and task renderers
         // at indices 1, 2 and 3; the variable names do not follow the column order.
         firstColumn = columnModel.getColumn(0);
         thirdColumn = columnModel.getColumn(1);
         secondColumn = columnModel.getColumn(2);
         TableColumn taskColumn = columnModel.getColumn(3);
         firstColumn.setCellRenderer(this.dateRenderer);
         thirdColumn.setCellRenderer(new ContainerCellRenderer(this.amphora));
         secondColumn.setCellRenderer(new IconCellRenderer2());
         taskColumn.setCellRenderer(new TaskIdRenderer());
      } else if (reportType.equals("ContMaint")) {
         firstColumn = columnModel.getColumn(0);
         fourthColumn = columnModel.getColumn(3);
         firstColumn.setCellRenderer(this.dateRenderer);
         fourthColumn.setCellRenderer(new TaskIdRenderer());
      } else if (reportType.equals("Purchases")) {
         firstColumn = columnModel.getColumn(0);
         thirdColumn = columnModel.getColumn(2);
         secondColumn = columnModel.getColumn(4);
         TableColumn firstAmount = columnModel.getColumn(7);
         TableColumn secondAmount = columnModel.getColumn(8);
         TableColumn thirdAmount = columnModel.getColumn(10);
         TableColumn fourthAmount = columnModel.getColumn(11);
         firstColumn.setCellRenderer(new OverdueCellRenderer(this.amphora));
         thirdColumn.setCellRenderer(new ContactCellRenderer());
         secondColumn.setCellRenderer(new InventoryTooltipRenderer());
         firstAmount.setCellRenderer(this.currencyRenderer);
         secondAmount.setCellRenderer(this.currencyRenderer);
         thirdAmount.setCellRenderer(this.currencyRenderer);
         fourthAmount.setCellRenderer(this.currencyRenderer);
         // Appends the currency option in parentheses, e.g. a header "Total" with currency "EUR"
         // becomes "Total (EUR)"; running this method again on the same columns appends it a
         // second time.
         firstAmount.setHeaderValue(firstAmount.getHeaderValue() + " (" + currency + ")");
         secondAmount.setHeaderValue(secondAmount.getHeaderValue() + " (" + currency + ")");
         thirdAmount.setHeaderValue(thirdAmount.getHeaderValue() + " (" + currency + ")");
         fourthAmount.setHeaderValue(fourthAmount.getHeaderValue() + " (" + currency + ")");
      } else if (reportType.startsWith("Bottle Sales")) {
         // Uses the same pattern as Purchases, but with a batch renderer at index 3 and currency
         // columns at 8 to 11.
         firstColumn = columnModel.getColumn(0);
         thirdColumn = columnModel.getColumn(2);
         secondColumn = columnModel.getColumn(3);
         TableColumn firstAmount = columnModel.getColumn(8);
         TableColumn secondAmount = columnModel.getColumn(9);
         TableColumn thirdAmount = columnModel.getColumn(10);
         TableColumn fourthAmount = columnModel.getColumn(11);
         firstColumn.setCellRenderer(new OverdueCellRenderer(this.amphora));
         thirdColumn.setCellRenderer(new ContactCellRenderer());
         secondColumn.setCellRenderer(new BatchCellRenderer());
         firstAmount.setCellRenderer(this.currencyRenderer);
         secondAmount.setCellRenderer(this.currencyRenderer);
         thirdAmount.setCellRenderer(this.currencyRenderer);
         fourthAmount.setCellRenderer(this.currencyRenderer);
         firstAmount.setHeaderValue(firstAmount.getHeaderValue() + " (" + currency + ")");
         secondAmount.setHeaderValue(secondAmount.getHeaderValue() + " (" + currency + ")");
         thirdAmount.setHeaderValue(thirdAmount.getHeaderValue() + " (" + currency + ")");
         fourthAmount.setHeaderValue(fourthAmount.getHeaderValue() + " (" + currency + ")");
      } else if (reportType.startsWith("Harvest_Crush")) {
         // Harvest layouts label the sugar header with the short unit from above and the acid
         // header with the taUnits option.
         firstColumn = columnModel.getColumn(0);
         thirdColumn = columnModel.getColumn(2);
         secondColumn = columnModel.getColumn(3);
         TableColumn blockColumn = columnModel.getColumn(4);
         TableColumn numericColumn = columnModel.getColumn(7);
         TableColumn sugarColumn = columnModel.getColumn(9);
         TableColumn acidColumn = columnModel.getColumn(10);
         TableColumn trailingColumn = columnModel.getColumn(11);
         firstColumn.setCellRenderer(new HarvestCellRenderer());
         thirdColumn.setCellRenderer(new ContactCellRenderer());
         secondColumn.setCellRenderer(new VineyardCellRenderer());
         blockColumn.setCellRenderer(new VineyardBlockRenderer2());
         sugarColumn.setHeaderValue(sugarColumn.getHeaderValue() + " (" + sugarUnits + ")");
         acidColumn.setHeaderValue(acidColumn.getHeaderValue() + " (" + OptionsCache.getOptions().get("taUnits").toString() + ")");
         numericColumn.setCellRenderer(this.doubleRenderer);
         // Specific gravity uses the gravity renderer; Brix, Baumé, Oechsle and any other unit use
         // the double renderer.
         if (sugarUnits.equals("S.G.")) {
            sugarColumn.setCellRenderer(this.gravityRenderer);
         } else {
            sugarColumn.setCellRenderer(this.doubleRenderer);
         }

         acidColumn.setCellRenderer(this.doubleRenderer);
         trailingColumn.setCellRenderer(this.doubleRenderer);
      }
      // Only these four exact names keep their widths; longer names that merely start with "Bottle
      // Sales" and types with no layout above are still fitted.
      if (!reportType.equals("Event Summary for Process") &&
          !reportType.equals("ContMaint") &&
          !reportType.equals("Purchases") &&
          !reportType.equals("Bottle Sales")) {
         fitColumns(columnModel, reportType);
      }
   }

   /**
    * Returns the class of the value in row 0, or Object when that value is null, so a column whose
    * first value is null gets no type-based renderer.
    */
   public final Class getColumnClass(int column) {
      Object value = this.getValueAt(0, column);
      return value == null ? Object.class : value.getClass();
   }

   // "Batch Information" shows the first record transposed into a single column
   public final int getColumnCount() {
      return (reportName != null && reportName.equals("Batch Information")) ? 1 : this.columnNames.length;
   }

   public final String getColumnName(int column) {
      // The transposed layout has no header text; a null label in the normal layout is shown as
      // empty.
      return (reportName != null && reportName.equals("Batch Information")) ? "" : this.columnNames[column] == null ? "" : this.columnNames[column];
   }

   public final int getRowCount() {
      // In the transposed layout each column label becomes a row; otherwise there is one row per
      // stored record.
      return (reportName != null && reportName.equals("Batch Information")) ? this.columnNames.length : (this.rows == null ? 0 : this.rows.size());
   }

   public final Object getValueAt(int row, int column) {
      // The transposed layout reads field number row of the first record and ignores column, e.g.
      // row 2 gives the third field; it needs at least one record.
      return (reportName != null && reportName.equals("Batch Information")) ? ((Object[])this.rows.get(0))[row] : ((Object[])this.rows.get(row))[column];
   }

   /**
    * Replaces the labels and rows with those of the given result set, fires a full table change
    * and always closes the result set.
    */
   public final void loadResultSet(ResultSet resultSet) {
      // Resetting reportName makes the loaded data use the normal grid layout.
      reportName = "";
      try {
         ResultSetMetaData metaData = resultSet.getMetaData();
         int columnCount = metaData.getColumnCount();
         this.columnNames = new String[columnCount];

         int col;
         for(col = 0; col < columnCount; ++col) {
            // JDBC columns are 1-based while the arrays are 0-based, hence col + 1 throughout.
            this.columnNames[col] = metaData.getColumnLabel(col + 1);
         }

         // Old rows are dropped before reading, so a read failure leaves only the records read so
         // far.
         this.rows = new ArrayList();

         while(resultSet.next()) {
            Object[] row = new Object[columnCount];

            for(col = 0; col < columnCount; ++col) {
               // Any other column type is read as a String.
               switch(metaData.getColumnType(col + 1)) {
               // The primitive getters used for BIT, BIGINT, INTEGER, DOUBLE and BOOLEAN return
               // false or 0 for SQL NULL, so these cells are never null, unlike date, time and
               // string cells.
               case Types.BIT:
                  row[col] = new Boolean(resultSet.getBoolean(col + 1));
                  break;
               case Types.BIGINT:
                  row[col] = new Long(resultSet.getLong(col + 1));
                  break;
               case Types.INTEGER:
                  row[col] = new Integer(resultSet.getInt(col + 1));
                  break;
               case Types.DOUBLE:
                  row[col] = new Double(resultSet.getDouble(col + 1));
                  break;
               case Types.BOOLEAN:
                  row[col] = new Boolean(resultSet.getBoolean(col + 1));
                  break;
               case Types.DATE:
                   if (reportName.equals("Batch Information")) {
                     row[col] = resultSet.getDate(col + 1);
                   } else {
                     row[col] = resultSet.getDate(col + 1);
                   }
                  break;
               case Types.TIME:
                  row[col] = resultSet.getTime(col + 1);
                  break;
               case Types.TIMESTAMP:
                  row[col] = resultSet.getTimestamp(col + 1);
                  break;
               default:
                  row[col] = resultSet.getString(col + 1);
               }
            }

            this.rows.add(row);
         }

         // JTable treats a null event as a full structure change and, with default settings,
         // rebuilds its columns, which drops renderers set earlier; applyRenderers therefore has
         // to run after loading.
         this.fireTableChanged(null);
      } catch (SQLException ex) {
         // On failure the message is shown and the rows read so far are published to the table.
         Messages.showError(this.amphora, ex.getMessage());
         this.fireTableChanged(null);
      } finally {
         try {
            // Closing in finally releases the result set whether reading succeeded or failed.
            resultSet.close();
         } catch (SQLException closeEx) {
            // A failure to close is only printed and does not reach the user.
            closeEx.printStackTrace();
         }

      }

   }
}
