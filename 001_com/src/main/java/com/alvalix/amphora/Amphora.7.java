/*
 * Deletes the database records behind the rows a user has selected in the main window's report
 * table, then refreshes the window. For each selected row, deleteRecords reads an ID from the
 * shared table model and uses the report name to pick one or more DELETE statements, which it runs
 * through the Database singleton. Some reports first look up a name by ID so that rows in related
 * tables can be removed by that name before the record itself. The sqlStatement field doubles as a
 * marker: if no built-in branch set it, the report is matched against the names stored in
 * CUSTOM_PROCESS. After the loop, the notes pane, the result display, the undo state and the
 * container status are updated in that order.
 */
package com.alvalix.amphora;

import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextPane;

/**
 * Main window holding the report table, its models and shared query state; deleteRecords reads row
 * IDs from tableModel and updates the other panels after deleting.
 */
public class Amphora extends JFrame {
    private DataLoader aboutPanel;
    private String batchName; 
    /**
     * Supplies the batch ID that limits Fruit Composition deletes to the current batch.
     */
    private BatchOpener batchSelector3;
    /**
     * Last statement built by deleteRecords; it is also compared with an empty marker to tell
     * whether any built-in report branch ran for a row.
     */
    private String sqlStatement;
    /**
     * Put back into its default state when the result model is empty, and has undo switched on
     * after a delete.
     */
    private EditToolBar tablePanel;
    private VineyardSamplePanel containerList;
    private String containerName;
    private String makerName = "amphora"; 
    private BatchFilterPanel batchEditor ;
    /**
     * SELECT used to fetch names by ID before dependent rows are deleted by those names.
     */
    private String query;
    /**
     * Source of the record IDs; the column read depends on the report type.
     */
    private SortableTableModel tableModel;
    private JTable batchTable;
    /**
     * Its row count decides whether tablePanel is reset before the report is shown again.
     */
    private ReportTableModel resultModel;
    private JTextPane notesPane;
    /**
     * Refreshed after deletes that set refreshContainers, and after a custom process table is
     * dropped.
     */
    private ContainerStatus batchList;
    /**
     * Compared with 2 and 4 to decide whether the container inventory or vineyard block view is
     * rebuilt after a delete.
     */
    private int viewMode;
    /**
     * Has reloadTasks called after each task row is deleted.
     */
    private ChooserPane batchView;
    /**
     * Cursor shared by the lookup branches; each branch closes it in its finally block.
     */
    private ResultSet resultSet;

    /**
     * Deletes the records in the selected rows after the user confirms. The ID of
     * each selected row is read from the table and, depending on which report has
     * been selected, used to build a SQL DELETE statement for the corresponding
     * database table. Afterwards the notes pane is cleared and the report is
     * redisplayed with the remaining data.
     *
     @param  report The currently selected report or table name.
     @param selectedRows An array containing the row numbers of all selected rows.
     */
    public final void deleteRecords(String report, int selectedRows[]) {
        // Any answer other than Yes, including closing the dialog, returns before anything is
        // committed or deleted. With three rows selected, the message ends "Records to be deleted:
        // 3".
        if (JOptionPane.showConfirmDialog(this, "Are you sure you want to permanently delete the selected records?" + System.getProperty("line.separator") + "Records to be deleted" + ": " + selectedRows.length, "Confirm Record Delete", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
            return;
        }
        String recordID = "";
        String tempStatement = "";
        // sqlStatement starts as the empty tempStatement so that, after the branch chain, an
        // unchanged value shows that no built-in branch assigned a statement for this row.
        sqlStatement = tempStatement;
        boolean refreshContainers = false;
        // Called once, before any DELETE runs; undo is only enabled after the whole loop finishes.
        Database.getInstance().commitChanges();

//  Work through all selected rows.
        for (int i = 0; i < selectedRows.length; i++) {
            // The same five-part test guards the TASKS branch further down, so the two must be
            // kept in step. For example, "Vineyard Tasks" takes its ID from column 2.
            if ((report.endsWith("Tasks")) || (report.startsWith("Tasks")) || (report.startsWith("Batch Tasks")) || (report.startsWith("Vineyard Tasks")) || (report.startsWith("Container Tasks"))) { //task reports hold the row ID in column 2
                recordID = tableModel.getValueAt(selectedRows[i], 2).toString();
            } else if (report.equals("Fruit Composition")) { //fruit composition holds the row ID in column 1
                recordID = tableModel.getValueAt(selectedRows[i], 1).toString();
            } else {
                recordID = tableModel.getValueAt(selectedRows[i], 0).toString(); //first column is row ID.
            }
            // Doubles each single quote so the ID stays one SQL string literal; an ID of A'1
            // becomes A''1 inside WHERE ID='...'.
            recordID = recordID.replaceAll("'", "''");

//{ Delete the selected records.
            if (report.startsWith("Measurement")) {
                sqlStatement = "DELETE FROM MEASUREMENTS WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.equals("Fruit Composition")) {
                // Here the row ID is a harvest ID. Both the HARVEST_MAP link and the COST row
                // whose ITEM equals that ID are removed, each limited to the batch from
                // batchSelector3.
                sqlStatement = "DELETE FROM HARVEST_MAP WHERE " + "BATCH_ID='" + batchSelector3.getBatchId() + "' AND " + "HARVEST_ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
                sqlStatement = "DELETE FROM COST WHERE " + "BATCH_ID='" + batchSelector3.getBatchId() + "' AND " + "ITEM='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.startsWith("Addition")) {
                sqlStatement = "DELETE FROM ADDITIONS WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.startsWith("Blend Composition")) {
                sqlStatement = "DELETE FROM BLEND WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
                refreshContainers = true;
            } else if (report.startsWith("Chemicals")) {
                sqlStatement = "DELETE FROM CHEMICALS WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.startsWith("Spray Diary")) {
                sqlStatement = "DELETE FROM SPRAY_DIARY WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.startsWith("Bottle Sales")) {
                sqlStatement = "DELETE FROM SALES WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.startsWith("Fruit Sales")) {
                sqlStatement = "DELETE FROM FRUIT_SALES WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.startsWith("Purchases")) {
                sqlStatement = "DELETE FROM PURCHASES WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.equals("Batch Cost")) {
                sqlStatement = "DELETE FROM COST WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.equals("Custom Processes")) { //Delete the table with the name of the process and delete the process from the process table.
                // The process name comes from column 0 of batchTable's selected row. If the user
                // declines, sqlStatement keeps its earlier value; on the first row that is still
                // the empty marker, so the custom-process lookup below runs. On confirmation, the
                // CUSTOM_PROCESS row is deleted and the table named by the upper-cased process is
                // dropped, so Fining drops FINING.
                String process = tableModel.getValueAt(batchTable.getSelectedRow(), 0).toString();
                if (JOptionPane.showConfirmDialog(this, "Are you sure you want to permanently delete " + process + "?" + System.getProperty("line.separator") + "All data associated with " + process + " will be permanently deleted.", "Confirm Process Delete", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                    sqlStatement = "DELETE FROM CUSTOM_PROCESS WHERE PROCESS='" + process.replaceAll("'", "''") + "'";
                    Database.getInstance().executeUpdateWithId(sqlStatement);
                    String tableName = process.toUpperCase();
                    sqlStatement = "DROP TABLE IF EXISTS " + tableName;
                    Database.getInstance().executeUpdateWithId(sqlStatement);
                    batchList.refresh();
                    Messages.showInfo(this, "Restart program to regenerate labels.");
                }
            } else if (report.startsWith("Racking")) {
                sqlStatement = "DELETE FROM RACKINGS WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
                refreshContainers = true;
            } else if (report.startsWith("Cap Management")) {
                sqlStatement = "DELETE FROM CAP WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.startsWith("Chaptalization")) {
                sqlStatement = "DELETE FROM CHAPTALIZATION WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.startsWith("Alcoholic Fermentation")) {
                sqlStatement = "DELETE FROM FERMENTATION WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
                refreshContainers = true;
            } else if (report.startsWith("Malolactic Fermentation")) {
                sqlStatement = "DELETE FROM FERMENTATION WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
                refreshContainers = true;
            } else if (report.startsWith("Filter")) {
                sqlStatement = "DELETE FROM FILTER WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.startsWith("Cold Stabilization")) {
                sqlStatement = "DELETE FROM COLD_STABLE WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
                refreshContainers = true;
            } else if (report.startsWith("Cold Settle")) {
                sqlStatement = "DELETE FROM COLD_SETTLE WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
                refreshContainers = true;
            } else if (report.equals("Batch Notes")) {
                sqlStatement = "DELETE FROM NOTES WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.startsWith("Cold Soak")) {
                sqlStatement = "DELETE FROM SOAK WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
                refreshContainers = true;
            } else if (report.startsWith("Crush")) {
                sqlStatement = "DELETE FROM CRUSH WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
                refreshContainers = true;
            } else if (report.startsWith("Press")) {
                sqlStatement = "DELETE FROM PRESS WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.startsWith("Top Up")) {
                sqlStatement = "DELETE FROM TOP_UP WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
                refreshContainers = true;
            } else if (report.startsWith(MessageBundle.lookup("Process.Bulk"))) {
                sqlStatement = "DELETE FROM AGE WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
                refreshContainers = true;
            } else if (report.startsWith(MessageBundle.lookup("Process.Sur"))) {
                sqlStatement = "DELETE FROM SURLIE_AGE WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
                refreshContainers = true;
            } else if (report.startsWith("Tasting")) {
                sqlStatement = "DELETE FROM TASTINGS WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.equals("Bottle Inventory")) {
                sqlStatement = "DELETE FROM BOTTLE_INVENTORY WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.equals("Bottle Transfers")) {
                sqlStatement = "DELETE FROM BOTTLE_TRANSFERS WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.startsWith("Bottle")) {
                sqlStatement = "DELETE FROM BOTTLE WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
                refreshContainers = true;
            } else if (report.equals("Vineyard Blocks")) {
                // The block name and vineyard are read first. Events, samples, stages and spray
                // entries matching both are then deleted, followed by the BLOCKS row with that
                // name.
                query = "SELECT NAME,VINEYARD FROM VINEYARD_BLOCKS " + "WHERE ID='" + recordID + "'";
                try {
                    resultSet = Database.getInstance().executeQuery(query);
                    if (resultSet.next()) {
                        String block = resultSet.getString(1).replaceAll("'", "''");
                        String vineyard = resultSet.getString(2).replaceAll("'", "''");
                        sqlStatement = "DELETE FROM VINEYARD_EVENTS WHERE " + "BLOCK='" + block + "' AND " + "VINEYARD='" + vineyard + "'";
                        Database.getInstance().executeUpdateWithId(sqlStatement);
                        sqlStatement = "DELETE FROM VINEYARD_SAMPLES WHERE " + "BLOCK='" + block + "' AND " + "VINEYARD='" + vineyard + "'";
                        Database.getInstance().executeUpdateWithId(sqlStatement);
                        sqlStatement = "DELETE FROM VINEYARD_STAGES WHERE " + "BLOCK='" + block + "' AND " + "VINEYARD='" + vineyard + "'";
                        Database.getInstance().executeUpdateWithId(sqlStatement);
                        sqlStatement = "DELETE FROM SPRAY_DIARY WHERE " + "BLOCK='" + block + "' AND " + "VINEYARD='" + vineyard + "'";
                        Database.getInstance().executeUpdateWithId(sqlStatement);
                        sqlStatement = "DELETE FROM BLOCKS WHERE NAME='" + block + "'";
                        Database.getInstance().executeUpdateWithId(sqlStatement);
                    }
                    // Runs whether or not the lookup found a row, so the VINEYARD_BLOCKS record is
                    // removed by ID even when there are no dependents to clear.
                    sqlStatement = "DELETE FROM VINEYARD_BLOCKS WHERE ID='" + recordID + "'";
                    Database.getInstance().executeUpdateWithId(sqlStatement);
                    // When viewMode is 4, the vineyard block list for the current container name
                    // is rebuilt so the deleted block disappears.
                    if (viewMode == 4) {
                        showVineyardBlocks(this.getContainerName());
                    }
                } catch (SQLException e) {
                    // A failed lookup is reported to the user, and the loop goes on with the
                    // remaining selected rows.
                    Messages.showError(this, e.getMessage());
                } finally {
                    try {
                        // Closes the shared cursor after each lookup so the next branch can reuse
                        // the field.
                        resultSet.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            } else if (report.startsWith("Fruit Received")) {
                sqlStatement = "DELETE FROM VINEYARD_HARVEST WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.equals("Vineyards")) {
                // Vineyards get a second, per-vineyard confirmation. The name is quote-doubled
                // once and reused in every statement that follows.
                query = "SELECT NAME FROM VINEYARDS " + "WHERE ID='" + recordID + "'";
                try {
                    resultSet = Database.getInstance().executeQuery(query);
                    if (resultSet.next()) {
                        String vineyard = resultSet.getString(1);
                        vineyard = vineyard.replaceAll("'", "''");
                        if (JOptionPane.showConfirmDialog(this, "Are you sure you want to permanently delete " + vineyard + "?" + System.getProperty("line.separator") + "All data associated with " + vineyard + " including events will be permanently removed from the database.", "Confirm Vineyard Delete", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                            // Dependent rows are deleted by vineyard name before the VINEYARDS row
                            // is removed by ID. If the user declines, nothing is deleted for this
                            // row.
                            sqlStatement = "DELETE FROM VINEYARD_EVENTS WHERE VINEYARD='" + vineyard + "'";
                            Database.getInstance().executeUpdateWithId(sqlStatement);
                            sqlStatement = "DELETE FROM VINEYARD_BLOCKS WHERE VINEYARD='" + vineyard + "'";
                            Database.getInstance().executeUpdateWithId(sqlStatement);
                            sqlStatement = "DELETE FROM VINEYARD_SAMPLES WHERE VINEYARD='" + vineyard + "'";
                            Database.getInstance().executeUpdateWithId(sqlStatement);
                            sqlStatement = "DELETE FROM VINEYARD_STAGES WHERE VINEYARD='" + vineyard + "'";
                            Database.getInstance().executeUpdateWithId(sqlStatement);
                            sqlStatement = "DELETE FROM SPRAY_DIARY WHERE VINEYARD='" + vineyard + "'";
                            Database.getInstance().executeUpdateWithId(sqlStatement);
                            sqlStatement = "DELETE FROM WEATHER WHERE VINEYARD='" + vineyard + "'";
                            Database.getInstance().executeUpdateWithId(sqlStatement);
                            sqlStatement = "DELETE FROM VINEYARDS WHERE ID='" + recordID + "'";
                            Database.getInstance().executeUpdateWithId(sqlStatement);
                        }
                    }
                } catch (SQLException e) {
                    Messages.showError(this, e.getMessage());
                } finally {
                    try {
                        resultSet.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            } else if (report.startsWith("Vineyard Events")) {
                sqlStatement = "DELETE FROM VINEYARD_EVENTS WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.startsWith("Vineyard Stages")) {
                sqlStatement = "DELETE FROM VINEYARD_STAGES WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.equals("Web Resources")) {
                sqlStatement = "DELETE FROM WEB WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if ((report.endsWith("Tasks")) || (report.startsWith("Tasks")) || (report.startsWith("Batch Tasks")) || (report.startsWith("Vineyard Tasks")) || (report.startsWith("Container Tasks"))) {
                sqlStatement = "DELETE FROM TASKS WHERE TASK_ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
                batchView.reloadTasks();
            } else if (report.equals("Contacts")) {
                sqlStatement = "DELETE FROM CONTACT WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.equals("General Inventory")) {
                sqlStatement = "DELETE FROM GENERAL_INVENTORY WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.equals("Varieties")) {
                sqlStatement = "DELETE FROM VARIETY WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.equals("Container Templates")) {
                sqlStatement = "DELETE FROM CONTAINER_TEMPLATES WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.equals("Container Inventory")) {
                // refreshContainers is set before the query runs, so container status is refreshed
                // even if the lookup throws.
                query = "SELECT NAME FROM CONTAINERS WHERE ID='" + recordID + "'";
                refreshContainers = true;
                try {
                    resultSet = Database.getInstance().executeQuery(query);
                    if (resultSet.next()) {
                        String container = resultSet.getString(1);
                        container = container.replaceAll("'", "''");
                        // Maintenance and TANKS rows are keyed by container name, so the name is
                        // read by ID and quote-doubled before these deletes.
                        sqlStatement = "DELETE FROM CONTAINER_MAINT WHERE NAME='" + container + "'";
                        Database.getInstance().executeUpdateWithId(sqlStatement);
                        sqlStatement = "DELETE FROM TANKS WHERE NAME='" + container + "'";
                        Database.getInstance().executeUpdateWithId(sqlStatement);
                    }
                    // As with vineyard blocks, the CONTAINERS row is deleted by ID even when the
                    // name lookup returned nothing.
                    sqlStatement = "DELETE FROM CONTAINERS WHERE ID='" + recordID + "'";
                    Database.getInstance().executeUpdateWithId(sqlStatement);
                    // When viewMode is 2, the container inventory is redisplayed for the current
                    // batch number.
                    if (viewMode == 2) {
                        showContainerInventory(this.getBatchNumber());
                    }
                } catch (SQLException e) {
                    Messages.showError(this, e.getMessage());
                } finally {
                    try {
                        resultSet.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            } else if (report.startsWith("Container Maintenance")) {
                sqlStatement = "DELETE FROM CONTAINER_MAINT WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.equals("container_maint")) {
                sqlStatement = "DELETE FROM CONTAINER_MAINT WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.equals("container_measure")) {
                sqlStatement = "DELETE FROM MEASUREMENTS WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.equals("container_addition")) {
                sqlStatement = "DELETE FROM ADDITIONS WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.equals("container_taste")) {
                sqlStatement = "DELETE FROM TASTINGS WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.equals("container_top")) {
                sqlStatement = "DELETE FROM TOP_UP WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
                refreshContainers = true;
            } else if (report.startsWith("Vineyard Samples")) {
                sqlStatement = "DELETE FROM VINEYARD_SAMPLES WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.equals("Custom Tools")) {
                sqlStatement = "DELETE FROM TOOLS WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.equals("Custom Queries")) {
                sqlStatement = "DELETE FROM QUERIES WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } else if (report.equals("Vineyard Weather")) {
                sqlStatement = "DELETE FROM WEATHER WHERE ID='" + recordID + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            }
//} Delete the selected records.
//{ If report was a custom process then find its table and delete a record.
            if (sqlStatement.equals(tempStatement)) {
                ResultSet processes = Database.getInstance().executeQuery("SELECT PROCESS FROM CUSTOM_PROCESS");
                try {
                    while (processes.next()) {
                        String process = processes.getString(1);
                        if (report.equals(process)) {
                            String table = process.toUpperCase();
                            sqlStatement = "DELETE FROM " + table + " WHERE ID='" + recordID + "'";
                            Database.getInstance().executeUpdateWithId(sqlStatement);
                            sqlStatement = tempStatement;
                        }
                    }
                } catch (SQLException e) {
                    // Errors here are only printed, and deletion continues for the remaining rows.
                    e.printStackTrace();
                } finally {
                    try {
                        processes.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }

//} If report was a custom process then find its table and delete a record.
            }
        }
//} Work through all selected rows.

//  Clear the notes pane.
        String oldText = "";
        // Cleared once, after all rows are processed, so no note for a deleted record stays on
        // screen.
        notesPane.setText(oldText);

        //Clear table and redisplay.
        if (resultModel.getRowCount() == 0) {
            tablePanel.setDefaultState();
        }
        // Re-runs the same report so the table shows only the records that remain.
        displayResults(report);

//  Enable undo.
        tablePanel.setUndoEnabled(true);

//  If container data was affected then refresh the container status.
        if (refreshContainers) {
            // One refresh covers every row that set the flag, however many were deleted.
            batchList.refresh();
        }
    }
}
