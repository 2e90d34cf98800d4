/*
 * Main window that lists wine batches in a table and edits them through a modal dialog.
 * showBatchDialog commits pending work and prepares the batch editor panel, then shows it in an
 * OK/Cancel option pane. On OK it validates the batch ID and inserts, updates or renames the batch
 * across related tables, then records any new recipe name. prepare and runUpdate bind positional
 * parameters on the shared Database connection, and runUpdate commits when auto-commit is off.
 * showAllBatches and showActiveBatches load a batch list into the main table model and reset the
 * side panels, while the fields query, sql, resultSet and batchResultSet are reused across steps.
 */
package com.alvalix.amphora;
import com.jidesoft.swing.JideTabbedPane;
import java.awt.CardLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;
import org.jgraph.graph.DefaultGraphModel;

public class Amphora extends JFrame {
    private ChartRenderer chartRenderer;
    private AdditionPanel additionPanel;
    private BatchEntryPanel batchSource;
    private String statusText;
    private BatchSelector batchSelector;
    private BatchLogExporter actionManager;
    private BatchPanel batchEditor;
    private BottlePanel bottleForm;
    private ContainerStatusPanel capPanel;
    private CardLayout cardLayout;
    private BottleInventory inventoryPanel;
    private VintageWeatherPanel weatherPanel;
    private VineyardSprayPanel chartPanel;
    private SugarAdditionPanel chaptalization;
    private ChartBuilder chartBuilder;
    
    /**
     * Holds the statement to run once the dialog closes; an empty string means nothing runs there,
     * which is how the rename path skips the shared update step.
     */
    private String sql;

    private ContainerPanel2 containerMaintenance;
    private ContainerPanel containerPanel;
    private BatchCost batchCost;
    private CrushPanel crushPanel;
    private CulturePanel culturePanel;
    private ProcessEntryPanel processEntryPanel;
    private PadInventoryPanel padInventoryPanel;
    private BottleTransferPanel bottleTransfer;

    /**
     * Written to the MAKER column of new batch rows and new recipe rows.
     */
    private String maker = "amphora";

    private MainMenuBar batchPanel;
    /**
     * Compared with "edit" after OK to pick the update branch; it starts empty, so that branch
     * runs only once something else sets it.
     */
    private String mode = "";
    private DefaultGraphModel graphModel;
    private String query;
    
    private GridPanel splitPane;
    /**
     * Passed to splitPane.setDividerLocation by both list views.
     */
    private double dividerRatio = 0.67d;
    private JTable mainTable;
    private ResultSetTableModel batchDetail;
    private CollapsiblePanel leftPanel;
    private CollapsiblePanel cardContainer;
    
    private ContainerInfo autoSaver;
    
    private BlockGraphController blockPicker;
    private JTextPane notesPane;
    private ContainerStatusBuilder eventHandler;
    
    private JideTabbedPane tabbedPane;
    
    /**
     * Shared by the queries in showBatchDialog; each query closes it in its own finally block.
     */
    private ResultSet resultSet;
    private ResultSet batchResultSet;
    private TrialManager batchFactory;
    
    static Class classRef;

    /**
     * Shows the batch editor for a new batch (purpose "New Batch") or an edit, and writes the
     * result on OK. A failed check closes the dialog and opens a new one by calling this method
     * again, then returns at once, so what was typed is lost.
     */
    public final void showBatchDialog(String purpose) {

        // Commits outstanding changes on the shared connection before any batch state is read.
        Database.getInstance().commitChanges();

        if (purpose.equals("New Batch")) {
            // A new batch always gets a fresh panel from the factory; a null result means creation
            // was abandoned, so no dialog is shown.
            batchEditor = batchFactory.createBatch();
            if (batchEditor == null) {
                return;
            }
        } else if (batchEditor == null) {
            // For edits a panel still held is reused; otherwise a new one is built, since the
            // field is set to null after every completed dialog.
            batchEditor = new BatchPanel(this);
        }

        int returnValue = 0;

        batchEditor.setTab(0);

        // Reset here so that a non-empty value later can only come from this call's insert or
        // plain-update branch.
        sql = "";

        if (purpose.equals("New Batch")) {
            batchEditor.setActive(true);
            batchEditor.setCostVisible(false);
        } else if (getStatusText().equals("edit")) {

            // The ACTIVE flag is reloaded from the table as text and compared with "true" ignoring
            // case; any other text marks the panel inactive, and no row leaves it unchanged.
            query = "SELECT ACTIVE FROM BATCH WHERE BATCH_ID=?";
            PreparedStatement activeStatement = null;

            try {
                activeStatement = prepare(query, literalValue(getBatch().getBatchId()));
                resultSet = activeStatement.executeQuery();
                if (resultSet.next()) {
                    if (resultSet.getString(1).toLowerCase().equals("true")) {
                        batchEditor.setActive(true);
                    } else {
                        batchEditor.setActive(false);
                    }
                }
            } catch (SQLException e) {
                MessageDialogs.showError(this, e.getMessage());
            } finally {
                try {
                    if (resultSet != null) {
                        resultSet.close();
                    }
                    if (activeStatement != null) {
                        activeStatement.close();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        // createDialog returns a modal dialog, so setVisible blocks and the code after it runs
        // only once the user closes it.
        JOptionPane op = new JOptionPane(batchEditor, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dlg = op.createDialog(this, purpose);
        dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dlg.addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent we) {
                getInventoryPanel(Amphora.this).getFocusTarget().requestFocus();
            }
        });
        centerDialog(dlg);
        dlg.setVisible(true);

        // OK_OPTION is 0 and closing the window leaves null, so only the OK button saves; Cancel
        // gives 2 and falls through to dispose.
        Integer value = (Integer) op.getValue();
        if (value != null && value.intValue() == 0) {
            String id = batchEditor.getBatchId();
            String otherId = batchEditor.getOtherId();
            String variety = batchEditor.getVariety();
            String colour = batchEditor.getColour();
            String startDate = batchEditor.getStartDate();
            String source = batchEditor.getSource();
            String vintage = batchEditor.getVintage();
            double size = batchEditor.getBatchSize();
            double cost = batchEditor.getCost();
            String recipe = batchEditor.getRecipe();
            String must = batchEditor.getMustType();
            String sweetness = batchEditor.getSweetness();
            String carbonation = batchEditor.getCarbonation();
            String bevtype = batchEditor.getBeverageType();
            String bevclass = batchEditor.getBeverageClass();
            String notes = batchEditor.getNotes();
            boolean active = batchEditor.isActive();
            int rc = 0;
            Object[] sqlValues = new Object[0];

            if (purpose.equals("New Batch")) {
                // Check to see if batch already exists
                query = "SELECT BATCH_ID FROM BATCH WHERE BATCH_ID=?";
                PreparedStatement existsStatement = null;
                try {
                    existsStatement = prepare(query, literalValue(id));
                    resultSet = existsStatement.executeQuery();
                    if (resultSet.next()) {
                        // rc becomes 1 when a row with this ID already exists; a query error
                        // leaves rc at 0.
                        rc = 1;
                    }
                } catch (SQLException e) {
                    MessageDialogs.showError(this, e.getMessage());
                } finally {
                    try {
                        if (resultSet != null) {
                            resultSet.close();
                        }
                        if (existsStatement != null) {
                            existsStatement.close();
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                // The empty-ID check comes before the duplicate check; either failure disposes
                // this dialog and starts a fresh New Batch dialog.
                if (id.equals("")) {
                    JOptionPane.showMessageDialog(this, "Enter a Batch ID.",
                            "Missing Required Field", JOptionPane.INFORMATION_MESSAGE);
                    dlg.dispose();
                    showBatchDialog("New Batch");
                    return;
                } else if (rc != 0) {
                    // Doubled apostrophes are shown as single ones, so O''Neil appears as O'Neil.
                    JOptionPane.showMessageDialog(this, "Batch ID \"" + id.replaceAll("''", "'") + "\" already exists." + System.getProperty("line.separator") + "Select a different Batch ID.", "Duplicate Batch ID", JOptionPane.INFORMATION_MESSAGE);
                    dlg.dispose();
                    showBatchDialog("New Batch");
                    return;
                }
                sql = "INSERT INTO BATCH (BATCH_ID,OTHER_ID,VARIETY,COLOUR,START_DATE,SOURCE,VINTAGE,BEVERAGE_TYPE,BEVERAGE_CLASS,MUST_TYPE,SWEETNESS,CARBONATION,SIZE,COST,RECIPE,NOTES,ACTIVE,MAKER)" + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                // Values follow the INSERT column list in order; size and cost are bound as
                // Double, while every other value, the active flag included, is bound as text
                // through literalValue.
                sqlValues = new Object[] {literalValue(id), literalValue(otherId), literalValue(variety), literalValue(colour), literalValue(startDate), literalValue(source), literalValue(vintage), literalValue(bevtype), literalValue(bevclass), literalValue(must), literalValue(sweetness), literalValue(carbonation), Double.valueOf(size), Double.valueOf(cost), literalValue(recipe), literalValue(notes), literalValue(active), literalValue(maker)};
            } else if (mode.equals("edit")) {
                query = "SELECT BATCH_ID FROM BATCH WHERE BATCH_ID=?";
                PreparedStatement existsStatement = null;
                try {
                    existsStatement = prepare(query, literalValue(id));
                    resultSet = existsStatement.executeQuery();
                    if (resultSet.next()) {
                        // The stored ID has its apostrophes doubled before it is compared with the
                        // typed ID, and a match counts as a duplicate only when the typed ID
                        // differs from the selected batch, so keeping the current ID never sets
                        // rc.
                        if (resultSet.getString(1).replaceAll("'", "''").equals(id) && !id.equals(batchSelector.getBatchId())) {
                            rc = 1;
                        }
                    }
                } catch (SQLException e) {
                    MessageDialogs.showError(this, e.getMessage());
                } finally {
                    try {
                        if (resultSet != null) {
                            resultSet.close();
                        }
                        if (existsStatement != null) {
                            existsStatement.close();
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                if (id.equals("")) {
                    JOptionPane.showMessageDialog(this, "Enter a Batch ID.",
                            "Missing Required Field", JOptionPane.INFORMATION_MESSAGE);
                    // Retries reopen the edit dialog through recursion; the duplicate case titles
                    // it with the selected batch ID.
                    showBatchDialog("Edit Batch");
                    return;
                } else if (rc != 0) {
                    JOptionPane.showMessageDialog(this, "Batch ID \"" + id + "\" already exists." + System.getProperty("line.separator") + "Select a different Batch ID.", "Duplicate Batch ID", JOptionPane.INFORMATION_MESSAGE);
                    showBatchDialog(batchSelector.getBatchId() + " - Edit Batch Information");
                    return;
                }
                // The WHERE parameter is the selected batch ID, so this one statement can also
                // change the key; its SET order differs from the INSERT order, so the value array
                // below is built to match.
                String batchUpdate = "UPDATE BATCH SET " + "BATCH_ID=?," + "OTHER_ID=?," + "VARIETY=?," + "COLOUR=?," + "START_DATE=?," + "SOURCE=?," + "MUST_TYPE=?," + "SWEETNESS=?," + "CARBONATION=?," + "VINTAGE=?," + "BEVERAGE_TYPE=?," + "BEVERAGE_CLASS=?," + "SIZE=?," + "COST=?," + "ACTIVE=?," + "RECIPE=?," + "NOTES=?" + " WHERE BATCH_ID=?";
                Object[] batchUpdateValues = {literalValue(id), literalValue(otherId), literalValue(variety), literalValue(colour), literalValue(startDate), literalValue(source), literalValue(must), literalValue(sweetness), literalValue(carbonation), literalValue(vintage), literalValue(bevtype), literalValue(bevclass), literalValue(size), literalValue(cost), literalValue(active), literalValue(recipe), literalValue(notes), literalValue(batchSelector.getBatchId())};
                // rc is always 0 here because a duplicate returned above, so this tests only
                // whether the ID changed.
                if (!id.equals(batchSelector.getBatchId()) && rc == 0) {
                    // The batch ID changed: rename it in every referencing table in one transaction
                    String oldId = batchSelector.getBatchId();
                    String sql3 = batchUpdate;
                    String sql4 = "UPDATE INVENTORY SET BATCH_ID=?" + " WHERE BATCH_ID=?";
                    String sql5 = "UPDATE TASKS SET BATCH_ID=?" + " WHERE BATCH_ID=?";
                    String sql6 = "UPDATE BLEND SET BATCH_ID=?" + " WHERE BATCH_ID=?";
                    String sql7 = "UPDATE BLEND SET NAME=?" + " WHERE NAME=?";
                    String[] renameStatements = {sql3, sql4, sql5, sql6, sql7};
                    Object[] renameValues = {literalValue(id), literalValue(oldId)};
                    // Each statement takes the parameter array at the same index: the batch update
                    // its full list, and the four renames the pair (new ID, old ID) for SET ...=?
                    // WHERE ...=?.
                    Object[][] renameParameters = {batchUpdateValues, renameValues, renameValues, renameValues, renameValues};
                    // The statements run in array order on the shared connection, followed by one
                    // commit; on any SQLException a rollback is tried and both errors are shown.
                    Connection connection = Database.getInstance().getConnection();
                    try {
                        for (int i = 0; i < renameStatements.length; i++) {
                            PreparedStatement statement = prepare(renameStatements[i], renameParameters[i]);
                            try {
                                statement.executeUpdate();
                            } finally {
                                // Each statement is closed even when its update throws, before the
                                // exception reaches the rollback.
                                statement.close();
                            }
                        }
                        connection.commit();

                        // A value of 1 tells the later step to reopen the batch under its new ID.
                        returnValue = 1;

                    } catch (SQLException e) {
                        try {
                            connection.rollback();
                        } catch (SQLException e2) {
                            MessageDialogs.showError(this, e2.getMessage());
                        }
                        MessageDialogs.showError(this, e.getMessage());
                        e.printStackTrace();
                    }
                    // Runs whether or not the rename succeeded.
                    eventHandler.build();
                } else {
                    // With the ID unchanged, the update is left to the shared runUpdate step
                    // below.
                    sql = batchUpdate;
                    sqlValues = batchUpdateValues;
                }
            }
            // Only the insert and plain-update branches leave sql non-empty; the rename path has
            // already written its changes.
            if (!sql.equals("")) {
                try {
                    runUpdate(sql, sqlValues);
                } catch (SQLException e) {
                    MessageDialogs.showError(this, e.getMessage());
                }
            }

            // A new batch is opened only when its insert was issued; rc is always 0 here because
            // duplicates returned earlier, and doubled apostrophes are reduced to single ones
            // first.
            if (purpose.equals("New Batch") && !sql.equals("") && rc == 0) {
                batchSelector.openBatch(id.replaceAll("''", "'"), false);
            }

            // After a rename the selector is moved to the new ID before showBatch reads
            // getBatchId, so the detail view shows the renamed batch.
            if (batchSelector.getBatchId() != null) {
                if (returnValue != 0) {
                    batchSelector.openBatch(id.replaceAll("''", "'"), false);
                }
                showBatch(batchSelector.getBatchId());
            }

            // A recipe name not yet in RECIPE is added with empty recipe text; the trim check
            // skips blank names, and the ID column is given null.
            query = "SELECT NAME FROM RECIPE WHERE NAME=?";
            PreparedStatement recipeStatement = null;

            try {
                recipeStatement = prepare(query, literalValue(recipe));
                batchResultSet = recipeStatement.executeQuery();
                if (!batchResultSet.next() && !recipe.trim().equals("")) {
                    sql = "INSERT INTO RECIPE (ID,NAME,RECIPE,MAKER,TIMESTAMP) VALUES (" +
                                  "null,?,'',?,current_timestamp)";
                    runUpdate(sql, literalValue(recipe), literalValue(maker));
                }
            } catch (SQLException e) {
                MessageDialogs.showError(this, e.getMessage());
            } finally {
                try {
                    if (batchResultSet != null) {
                        batchResultSet.close();
                    }
                    if (recipeStatement != null) {
                        recipeStatement.close();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        // The field is cleared so the next edit builds a new panel.
        dlg.dispose();
        batchEditor = null;
    }

    /**
     * Converts any value with String.valueOf, so null gives "null" and true gives "true", then
     * turns each doubled apostrophe into one, e.g. O''Neil becomes O'Neil.
     */
    private static String literalValue(Object value) {
        return String.valueOf(value).replace("''", "'");
    }

    /**
     * Binds the values to parameters 1..n in order with setObject; the caller must close the
     * returned statement.
     */
    private static PreparedStatement prepare(String statementSql, Object... values) throws SQLException {
        PreparedStatement statement = Database.getInstance().getConnection().prepareStatement(statementSql);
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i]);
        }
        return statement;
    }

    /**
     * Executes one update and closes its statement even on failure, then commits only when the
     * connection is not in auto-commit mode, so each call ends its own transaction.
     */
    private static void runUpdate(String statementSql, Object... values) throws SQLException {
        PreparedStatement statement = prepare(statementSql, values);
        try {
            statement.executeUpdate();
        } finally {
            statement.close();
        }
        Connection connection = Database.getInstance().getConnection();
        if (!connection.getAutoCommit()) {
            connection.commit();
        }
    }

    /**
     * Lists every batch, newest vintage first and by ID within a vintage; column renderers are
     * applied only when rows came back, and the saved sort order is restored after loading.
     */
    public final void showAllBatches() {
        mainTable.grabFocus();
        notesPane.setText("");
        splitPane.setEnabled(true);
        splitPane.setDividerLocation(dividerRatio);
        resetRowHeader();
        getTableScrollPane().setVisible(true);
        mainTable.getTableHeader().setVisible(true);
        query = "SELECT ACTIVE AS \"Active\",BATCH_ID AS \"Batch ID\",VINTAGE AS \"Vintage\", VARIETY AS \"Variety\" FROM BATCH " + "ORDER BY VINTAGE DESC,BATCH_ID";
        setHeading("All Batches");
        batchDetail.loadResults(Database.getInstance().executeQuery(query));
        if (batchDetail.getRowCount() != 0) {
            batchDetail.applyColumnRenderers("All Batches", mainTable.getColumnModel());
        }
        restoreSortOrder();

        leftPanel.getTabHeader().setVisible(false);
        cardContainer.setTabTitle("");
        // The two cases exclude each other: with two tabs the second is removed and the first
        // keeps its title, while a lone tab is renamed Note.
        if (tabbedPane.getTabCount() == 2) {
            tabbedPane.remove(1);
        } else if (tabbedPane.getTabCount() == 1) {
            tabbedPane.setTitleAt(0, "Note");
        }

        showPanel(1);
    }

    /**
     * Same steps as showAllBatches, except that the query keeps only rows whose ACTIVE text equals
     * 'TRUE', and both the heading and the renderer key read Active Batches.
     */
    public final void showActiveBatches() {
        mainTable.grabFocus();
        notesPane.setText("");
        splitPane.setEnabled(true);
        splitPane.setDividerLocation(dividerRatio);
        resetRowHeader();
        getTableScrollPane().setVisible(true);
        mainTable.getTableHeader().setVisible(true);
        query = "SELECT ACTIVE AS \"Active\",BATCH_ID AS \"Batch ID\",VINTAGE AS \"Vintage\", VARIETY AS \"Variety\" FROM BATCH " + "WHERE ACTIVE='TRUE' " + "ORDER BY VINTAGE DESC,BATCH_ID";
        setHeading("Active Batches");
        batchDetail.loadResults(Database.getInstance().executeQuery(query));
        if (batchDetail.getRowCount() != 0) {
            batchDetail.applyColumnRenderers("Active Batches", mainTable.getColumnModel());
        }
        restoreSortOrder();

        leftPanel.getTabHeader().setVisible(false);
        cardContainer.setTabTitle("");
        if (tabbedPane.getTabCount() == 2) {
            tabbedPane.remove(1);
        } else if (tabbedPane.getTabCount() == 1) {
            tabbedPane.setTitleAt(0, "Note");
        }

        showPanel(1);
    }
}
