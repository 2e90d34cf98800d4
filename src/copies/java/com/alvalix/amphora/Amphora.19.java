/*
 * Runs the main window's modal edit dialogs and writes their results to the database. Each dialog
 * method wraps a panel in a JOptionPane, waits for OK (option 0), reads the panel's values, and
 * builds INSERT or UPDATE text by string concatenation. The `mode` field picks the statement: a
 * value starting with "new" inserts and exactly "edit" updates, with `maker` stamped on each row.
 * After a save most methods reload the current batch view, flag the refresher as changed and show
 * the saved notes. The map methods instead reject a name already stored, switch to the map card
 * and add a menu action for the new map.
 */
package com.alvalix.amphora;

import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.prefs.Preferences;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextPane;

/**
 * Main frame that holds every panel, the shared SQL text and the last result set used by the
 * dialog methods below.
 */
public class Amphora
        extends JFrame {

    private ChartRenderer chartRenderer;
    private Navigator navigator;
    private AdditionPanel additionPanel;
    private BatchEntryPanel batchEntryPanel;
    private BatchSelector batchSelector;
    private BatchPanel batchPanel;
    private ReportPanel reportPanel;
    private CultureEntryPanel cultureEntryPanel;
    /**
     * Last statement built by a dialog method; each method clears it to "" before showing its
     * dialog, and the same text is then passed to executeUpdate.
     */
    private String sql;
    private ContainerPanel2 containerMaintenance;
    private BatchCost batchCost;
    private CrushPanel2 crushPanel;
    private CulturePanel culturePanel;
    private Refresher refresher;
    private String containerMap;
    /**
     * Written into the MAKER column of every insert and update; loginUser replaces it through
     * setMaker with the lower-cased user name.
     */
    private String maker = "amphora";
    private JPanel cardPanel;
    private MeasurementPanel measurementPanel;
    private ResultsView resultsView;
    /**
     * A prefix of "new" makes the save methods insert and the exact value "edit" makes them
     * update; any other value matches neither write branch.
     */
    private String mode = "";
    private String query;
    private String additionalPotential;
    private GridPanel splitPane;
    /**
     * Both map views pass this value to the split pane's divider location each time they are
     * shown.
     */
    private double acidFactor = .25;
    private JTable mainTable;
    private JTable batchTable;
    private CollapsiblePanel cardContainer;
    /**
     * Container graph helper: showContainerView saves and loads cell positions through it, and
     * saveCrush takes the batch id from it when called with type -1.
     */
    private ContainerInfo autoSaver;
    /**
     * Vineyard graph helper; showVineyardView saves block positions through it before loading the
     * chosen vineyard.
     */
    private BlockGraphController blockPicker;
    private ContainerGraphContainer cellGrid;
    private ContainerEntryPanel containerEntryPanel;
    private Toolkit toolkit;
    private JTextPane notesPane;
    private BatchCostPanel batchCostPanel;
    private String reportType = "";
    private MapMenuBar mapMenuBar;
    /**
     * Per-user preference node for this class's package; loginUser stores the name under
     * "lastUser" here.
     */
    private Preferences preferences = Preferences.userNodeForPackage(this.getClass());
    /**
     * Shared by every query in this class; each use closes it in a finally block, so no result set
     * stays open between calls.
     */
    private ResultSet resultSet;
    private ChooserPane chooserPane;
    static Class classRef;

    /**
     * Saves a container maintenance event from containerMaintenance, which the caller must set
     * first; the field is cleared at the end, so each call needs a new panel.
     */
    public final void editContainer(String title) {
        this.sql = "";
        // Message type -1 is PLAIN_MESSAGE and option type 2 is OK_CANCEL_OPTION, so the OK button
        // yields option value 0.
        JOptionPane pane = new JOptionPane(this.containerMaintenance, -1, 2);
        final JDialog jDialog = pane.createDialog(this, title);
        // Close operation 2 is DISPOSE_ON_CLOSE, so closing the window releases the dialog without
        // choosing a button.
        jDialog.setDefaultCloseOperation(2);
        this.centerDialog(jDialog);
        jDialog.setVisible(true);
        // The value is null when the window was closed without a button; the null check guards the
        // unboxing in the comparison with 0.
        Integer n = (Integer) pane.getValue();
        if (n != null && n == 0) {
            String id = this.containerMaintenance.getContainerName();
            String name = this.containerMaintenance.getContainerText();
            Object[] names = this.containerMaintenance.getSelectedContainers();
            String d = this.containerMaintenance.getFormattedDate();
            String notes = this.containerMaintenance.getNote();
            String event = this.containerMaintenance.getEventText();
            if (this.mode.startsWith("new")) {
                String unescaped;
                // Without a selection the entered name is used alone
                if (names.length == 0) {
                    Object[] single = new Object[1];
                    // Quotes doubled in the entered name are first reduced to single ones so the
                    // per-name escaping in the loop does not double them twice; for example Bob''s
                    // becomes Bob's and then Bob''s again.
                    unescaped = name.replaceAll("''", "\'");
                    single[0] = unescaped;
                    names = single;
                }
                // Inserts one maintenance row for each selected container, all with the same date,
                // event and notes.
                for (int i = 0; i < names.length; i++) {
                    String containerName = names[i].toString().replaceAll("\'", "''");
                    // Only the container name is re-escaped in this method; the notes are taken as
                    // the panel returns them, and the same text is un-doubled at the end for
                    // display, which shows the panel hands them back with quotes already doubled.
                    this.sql = new StringBuffer().append("INSERT INTO CONTAINER_MAINT (ID,NAME,DATE,EVENT,NOTES,MAKER,TIMESTAMP) VALUES (null,'").append(containerName).append("','").append(d).append("','").append(event).append("','").append(notes).append("','").append(this.maker).append("',current_timestamp").append(");").toString();
                    Database db = Database.getInstance();
                    db.executeUpdate(this.sql);
                }
            } else if (this.mode.equals("edit")) {
                // An edit updates just the row whose ID the panel reports and uses the entered
                // name, not the multi-selection.
                this.sql = new StringBuffer().append("UPDATE CONTAINER_MAINT SET NAME='").append(name).append("',DATE='").append(d).append("',EVENT='").append(event).append("',NOTES='").append(notes).append("',MAKER='").append(this.maker).append("',TIMESTAMP=current_timestamp").append(" WHERE ID='").append(id).append("'").toString();
                Database databaseManager = Database.getInstance();
                databaseManager.executeUpdate(this.sql);
            }
            // The view is reloaded and the refresher flagged only after the write, so both reflect
            // the new row.
            this.loadView(this.getBatchName());
            this.refresher.setChanged(true);
            String unescapedNotes = notes.replaceAll("''", "\'");
            this.notesPane.setText(unescapedNotes);
        }
        jDialog.dispose();
        // Dropped even when the dialog was cancelled, so any later call must set a fresh panel.
        this.containerMaintenance = null;
    }

    /**
     * Switches the main area to the container map card for the given map name; a null name fails
     * at the escape step further down.
     */
    public final void showContainerView(String searchName) {
        this.reportType = "container";
        this.loadView("Container Inventory");
        // A new toolbar is built on every call and handed to the card container before it is made
        // visible.
        MapToolBar containerMapToolBar = new MapToolBar(this);
        this.cardContainer.setMapToolBar(containerMapToolBar);
        this.cardContainer.getMapToolBar().setVisible(true);
        this.splitPane.setDividerLocation(this.acidFactor);
        // Both container graph steps are skipped while no ContainerInfo exists; otherwise the
        // current positions are saved before the search name changes and the named map is loaded.
        if (this.autoSaver != null) {
            this.autoSaver.saveCellPositions();
        }
        this.setSearchName(searchName);
        if (this.autoSaver != null) {
            this.autoSaver.loadContainerMap(searchName);
        }
        this.setLocked(true);
        // Card 2 holds the container map; showVineyardView uses card 4 for vineyard maps.
        this.showPanel(2);
        this.setHeading("Container Inventory");
        // Map names may arrive with quotes doubled for SQL; the title shows them with single
        // quotes.
        String s = searchName.replaceAll("''", "\'");
        this.cardContainer.setMapName(s);
    }

    /**
     * Vineyard counterpart of showContainerView: same toolbar and divider steps, but it stores the
     * name through setStatus, marks the view dirty and shows card 4.
     */
    public final void showVineyardView(String vineyard) {
        this.reportType = "vineyard";
        this.loadView("Vineyard Blocks");
        MapToolBar containerMapToolBar = new MapToolBar(this);
        this.cardContainer.setMapToolBar(containerMapToolBar);
        this.cardContainer.getMapToolBar().setVisible(true);
        this.splitPane.setDividerLocation(this.acidFactor);
        // Block positions are saved before the chosen vineyard is loaded, and both steps are
        // skipped when no block graph exists yet.
        if (this.blockPicker != null) {
            this.blockPicker.saveBlockPositions();
        }
        this.setStatus(vineyard);
        if (this.blockPicker != null) {
            this.blockPicker.loadVineyard(vineyard);
        }
        this.setDirty(true);
        this.showPanel(4);
        String string = vineyard.replaceAll("''", "\'");
        this.cardContainer.setMapName(string);
    }

    /**
     * Asks for a new container map name and, if no TANKS row already uses it as ROOM, opens an
     * empty map under that name and adds it to both container menus.
     */
    public final void addContainerMap() {
        final ContainerNameDialog nameDialog = new ContainerNameDialog(this);
        this.sql = "";
        JOptionPane joptionPane = new JOptionPane(nameDialog, -1, 2);
        JDialog jdialog = joptionPane.createDialog(this, "New Container Map");
        // Puts the caret in the name field once the dialog opens so the user can type at once.
        jdialog.addWindowListener(new WindowAdapter() {
            @Override
            public final void windowOpened(WindowEvent we) {
                nameDialog.getNameField().requestFocus();
            }
        });
        this.centerDialog(jdialog);
        jdialog.setVisible(true);
        Integer integer = (Integer) joptionPane.getValue();
        String name = nameDialog.getMapName();
        // Needs OK and a non-empty name; checking integer for null first avoids unboxing a null.
        if (integer != null && name != null && !name.equals("") && integer == 0) {
            // Quotes in the name are doubled so a name such as Joe's still forms a valid literal
            // in the lookup.
            this.query = new StringBuffer().append("SELECT ROOM FROM TANKS WHERE ROOM=\'").append(name.replaceAll("\'", "''")).append("\'").toString();
            Database databaseManager = Database.getInstance();
            this.resultSet = databaseManager.executeQuery(this.query);
            // A name already in use is rejected
            try {
                // The return inside try still runs the finally block, so the result set is closed
                // on this path as well.
                if (this.resultSet.next()) {
                    String message = new StringBuffer().append(name).append(" already exists.").append(System.getProperty("line.separator")).append("Select a different name.").toString();
                    MessageDialogs.showInformation(this, message);
                    jdialog.dispose();
                    return;
                }
            } catch (SQLException e) {
                // After a failed lookup the error is shown and the map is still created, because
                // flow falls through to the steps below.
                MessageDialogs.showError(this, e.getMessage());
            } finally {
                try {
                    this.resultSet.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            // The new map is unlocked before showContainerView, which locks it again after
            // loading.
            this.setLocked(false);
            this.mainTable.getTableHeader().setVisible(true);
            this.setSearchName(name);
            this.showContainerView(name);
            // The same action is added to two menus, and the map menu is revalidated and repainted
            // so the new item appears without reopening it.
            this.getMapMenuBar().getContainerMenu().add(new ContainerMapAction(this, name));
            this.mapMenuBar.getContainerMapMenu().add(new ContainerMapAction(this, name));
            this.mapMenuBar.getContainerMapMenu().revalidate();
            this.mapMenuBar.getContainerMapMenu().repaint();
        }
        jdialog.dispose();
    }

    /**
     * Vineyard counterpart of addContainerMap: the name is checked against VINEYARD in BLOCKS, and
     * a MeasureAction is added to both vineyard menus.
     */
    public final void addVineyardMap() {
        final VineyardPanel3 v3 = new VineyardPanel3(this);
        this.sql = "";
        JOptionPane pane = new JOptionPane(v3, -1, 2);
        JDialog jdialog = pane.createDialog(this, "New Vineyard Map");
        jdialog.setDefaultCloseOperation(2);
        jdialog.addWindowListener(new WindowAdapter() {
            @Override
            public final void windowOpened(WindowEvent we) {
                v3.getNameField().requestFocus();
            }
        });
        this.centerDialog(jdialog);
        jdialog.setVisible(true);
        Integer integer = (Integer) pane.getValue();
        String name = v3.getMapName();
        if (integer != null && name != null && !name.equals("") && integer == 0) {
            this.query = new StringBuffer().append("SELECT VINEYARD FROM BLOCKS WHERE VINEYARD=\'").append(name.replaceAll("\'", "''")).append("\'").toString();
            Database databaseManager = Database.getInstance();
            this.resultSet = databaseManager.executeQuery(this.query);
            // A name already in use is rejected
            try {
                if (this.resultSet.next()) {
                    String message = new StringBuffer().append(name).append(" already exists.").append(System.getProperty("line.separator")).append("Select a different name.").toString();
                    MessageDialogs.showInformation(this, message);
                    jdialog.dispose();
                    return;
                }
            } catch (SQLException e) {
                MessageDialogs.showError(this, e.getMessage());
            } finally {
                try {
                    this.resultSet.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            this.setDirty(false);
            this.mainTable.getTableHeader().setVisible(true);
            this.setStatus(name);
            this.showVineyardView(name);
            this.getMapMenuBar().getVineyardMenu().add(new MeasureAction(this, name));
            this.mapMenuBar.getVineyardMapMenu().add(new MeasureAction(this, name));
            this.mapMenuBar.getVineyardMapMenu().revalidate();
            this.mapMenuBar.getVineyardMapMenu().repaint();
        }
        jdialog.dispose();
    }

    /**
     * Saves a cost row for a batch. With type 0 a new BatchCost panel is built here; any other
     * type reuses the batchCost field the caller prepared, which must not be null.
     */
    public final void editCost(String title, int type, String batchId) {
        if (type == 0) {
            this.batchCost = new BatchCost(this);
        }
        this.sql = "";
        JOptionPane pane = new JOptionPane(this.batchCost, -1, 2);
        JDialog jdialog = pane.createDialog(this, title);
        jdialog.setDefaultCloseOperation(2);
        this.centerDialog(jdialog);
        jdialog.setVisible(true);
        Integer value = (Integer) pane.getValue();
        if (value != null && value == 0) {
            String batch;
            String id = "";
            // A non-empty batchId argument wins over the batch chosen in the selector; the
            // argument itself must not be null because equals is called on it.
            if (!batchId.equals("")) {
                batch = batchId;
            } else {
                batch = this.batchSelector.getBatchId();
            }
            // The panel's ID value selects the row that an edit updates.
            String costType = this.batchCost.getId();
            String cd = this.batchCost.getDate();
            String batchId2 = this.batchCost.getItem();
            String invId = this.batchCost.getInventoryId();
            double quantity = this.batchCost.getQuantity();
            double acidUp = this.batchCost.getUnitCost();
            double alcoholUp = this.batchCost.getCost();
            String units = this.batchCost.getUnits();
            String source = this.batchCost.getSource();
            String category = this.batchCost.getCategory();
            String gal = this.batchCost.getNotes();
            if (this.mode.startsWith("new")) {
                // In the insert, quantity, unit cost and cost are written as bare numbers; the
                // update below puts the same values in quotes.
                this.sql = new StringBuffer().append("INSERT INTO COST (ID,BATCH_ID,DATE,ITEM,INV_ID,UNITS,QUANTITY,UNIT_COST,COST,SOURCE,CATEGORY,NOTES,MAKER,TIMESTAMP) VALUES (null,'").append(batch).append("','").append(cd).append("','").append(batchId2).append("','").append(invId).append("','").append(units).append("',").append(quantity).append(",").append(acidUp).append(",").append(alcoholUp).append(",'").append(source).append("','").append(category).append("','").append(gal).append("','").append(this.maker).append("',current_timestamp").append(");").toString();
            } else if (this.mode.equals("edit")) {
                this.sql = new StringBuffer().append("UPDATE COST SET DATE='").append(cd).append("',ITEM='").append(batchId2).append("',INV_ID='").append(invId).append("',UNITS='").append(units).append("',QUANTITY='").append(quantity).append("',UNIT_COST='").append(acidUp).append("',COST='").append(alcoholUp).append("',SOURCE='").append(source).append("',CATEGORY='").append(category).append("',NOTES='").append(gal).append("',MAKER='").append(this.maker).append("',TIMESTAMP=current_timestamp").append(" WHERE ID='").append(costType).append("'").toString();
            }
            Database databaseManager = Database.getInstance();
            databaseManager.executeUpdate(this.sql);
            // Only a non-zero type reloads the view and the notes pane; the batch cost total is
            // refreshed for both types.
            if (type != 0) {
                this.loadView(this.getBatchName());
                this.refresher.setChanged(true);
                String string = gal.replaceAll("''", "\'");
                this.notesPane.setText(string);
            }
            this.updateBatchCost();
        }
        jdialog.dispose();
        // Cleared after every call, which is why type 0 must create the panel anew.
        this.batchCost = null;
    }

    /**
     * Saves a crush from crushPanel, links the chosen harvests to the container in HARVEST_MAP
     * and, when cost crush is on, records fruit cost rows; crushPanel must be set before the call
     * and is cleared after it.
     */
    public final void saveCrush(String title, int type) {
        this.sql = "";
        JOptionPane pane = new JOptionPane(this.crushPanel, -1, 2);
        // The container is read before the dialog opens so an edit can tell whether the user
        // changed it.
        String oldName = this.crushPanel.getContainer();
        // In edit mode the cost-crush flag starts cleared, so the fruit cost block below runs only
        // if the panel reports it set again.
        if (this.mode.equals("edit")) {
            this.crushPanel.setCostCrush(false);
        }
        JDialog jdialog = pane.createDialog(this, title);
        jdialog.setDefaultCloseOperation(2);
        this.centerDialog(jdialog);
        jdialog.setVisible(true);
        Integer value = (Integer) pane.getValue();
        if (value != null && value == 0) {
            String id = this.batchSelector.getBatchId();
            String costType = this.crushPanel.getId();
            String cd = this.crushPanel.getDate();
            String name = this.crushPanel.getContainer();
            Object[] names = this.crushPanel.getContainers();
            String newName = this.crushPanel.getHarvestId();
            Object[] newNames = this.crushPanel.getHarvestIds();
            String gal = this.crushPanel.getNotes();
            double quantity = this.crushPanel.getFruitQuantity();
            // With type -1 the batch comes from the container graph helper instead of the batch
            // selector, so autoSaver must exist then.
            if (type == -1) {
                id = this.autoSaver.getBatchId();
            }
            if (this.mode.startsWith("new")) {
                String unescaped;
                // Without a selection the entered container is used alone
                if (names.length == 0) {
                    Object[] single = new Object[1];
                    unescaped = name.replaceAll("''", "\'");
                    single[0] = unescaped;
                    names = single;
                }
                // The loop reuses name, so after it name holds the last container written, with
                // its quotes doubled.
                for (int i = 0; i < names.length; i++) {
                    name = names[i].toString().replaceAll("\'", "''");
                    this.sql = new StringBuffer().append("INSERT INTO CRUSH (ID,BATCH_ID,DATE,CONTAINER,FRUIT_QUANTITY,NOTES,MAKER,TIMESTAMP) VALUES (null,'").append(id).append("','").append(cd).append("','").append(name).append("',").append(quantity).append(",'").append(gal).append("','").append(this.maker).append("',current_timestamp").append(");").toString();
                    Database databaseManager = Database.getInstance();
                    databaseManager.executeUpdate(this.sql);
                }
                // The cost-crush choice made on a new crush is kept in the OPTIONS table and in
                // the options cache, so both agree afterwards.
                String costCrush = "false";
                if (this.crushPanel.isCostCrush()) {
                    costCrush = "true";
                }
                this.sql = new StringBuffer().append("UPDATE OPTIONS SET VALUE='").append(costCrush).append("' WHERE NAME='costCrush'").toString();
                Database databaseManager = Database.getInstance();
                databaseManager.executeUpdate(this.sql);
                OptionsCache.getOptions().put("costCrush", costCrush);
            } else if (this.mode.equals("edit")) {
                this.sql = new StringBuffer().append("UPDATE CRUSH SET DATE='").append(cd).append("',CONTAINER='").append(name).append("',FRUIT_QUANTITY=").append(quantity).append(",NOTES='").append(gal).append("',MAKER='").append(this.maker).append("',TIMESTAMP=current_timestamp").append(" WHERE ID='").append(costType).append("'").toString();
                Database databaseManager = Database.getInstance();
                databaseManager.executeUpdate(this.sql);
                // When an edit moves the crush to another container, this batch's harvest links
                // that point at the old container are moved with it.
                if (!oldName.equals(name)) {
                    this.sql = new StringBuffer().append("UPDATE HARVEST_MAP SET CONTAINER='").append(name).append("' WHERE BATCH_ID='").append(id).append("' AND CONTAINER='").append(oldName).append("'").toString();
                    Database databaseManager2 = Database.getInstance();
                    databaseManager2.executeUpdate(this.sql);
                }
            }
            // Without a multi-selection the single harvest id stands in as a one-item list.
            if (newNames == null) {
                Object[] single = new Object[1];
                single[0] = newName;
                newNames = single;
            }
            // Map each selected harvest to the container
            if (!newName.equals("") && !this.getStatusText().equals("edit")) {
                for (int i2 = 0; i2 < newNames.length; i2++) {
                    String fruit = newNames[i2].toString().replaceAll("\'", "''");
                    // With several harvests each link carries that harvest's own QUANTITY from
                    // VINEYARD_HARVEST; with one harvest the crushed quantity is used, so harvests
                    // of 2.0 and 3.5 give links of 2.0 and 3.5, while a single harvest crushed at
                    // 5.0 gives 5.0.
                    if (newNames.length > 1) {
                        this.query = new StringBuffer().append("SELECT QUANTITY FROM VINEYARD_HARVEST WHERE HARVEST_ID=\'").append(fruit).append("\'").toString();
                        Database databaseManager = Database.getInstance();
                        this.resultSet = databaseManager.executeQuery(this.query);
                        try {
                            if (this.resultSet.next()) {
                                double harvestQuantity = this.resultSet.getDouble(1);
                                // The "Multiple Fruit Units" entry is never linked as a harvest.
                                if (!fruit.equals("Multiple Fruit Units")) {
                                    // Any old link for the same batch, container and harvest is
                                    // deleted before the insert, so saving twice leaves one row;
                                    // in new mode the container is the last one from the insert
                                    // loop.
                                    if (!name.equals("")) {
                                        this.sql = new StringBuffer().append("DELETE FROM HARVEST_MAP WHERE BATCH_ID=\'").append(id).append("\' AND CONTAINER=\'").append(name).append("\' AND HARVEST_ID=\'").append(fruit).append("\'").toString();
                                        Database databaseManager2 = Database.getInstance();
                                        databaseManager2.executeUpdate(this.sql);
                                    }
                                    this.sql = new StringBuffer().append("INSERT INTO HARVEST_MAP (BATCH_ID,CONTAINER,QUANTITY,HARVEST_ID) VALUES ('").append(id).append("','").append(name).append("',").append(harvestQuantity).append(",'").append(fruit).append("')").toString();
                                    Database databaseManager3 = Database.getInstance();
                                    databaseManager3.executeUpdate(this.sql);
                                }
                            }
                        } catch (SQLException e) {
                            MessageDialogs.showError(this, e.getMessage());
                        } finally {
                            try {
                                this.resultSet.close();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (!fruit.equals("Multiple Fruit Units")) {
                        if (!name.equals("")) {
                            this.sql = new StringBuffer().append("DELETE FROM HARVEST_MAP WHERE BATCH_ID=\'").append(id).append("\' AND CONTAINER=\'").append(name).append("\' AND HARVEST_ID=\'").append(fruit).append("\'").toString();
                            Database databaseManager = Database.getInstance();
                            databaseManager.executeUpdate(this.sql);
                        }
                        this.sql = new StringBuffer().append("INSERT INTO HARVEST_MAP (BATCH_ID,CONTAINER,QUANTITY,HARVEST_ID) VALUES (\'").append(id).append("\',").append("\'").append(name).append("\',").append(quantity).append(",").append("\'").append(fruit).append("\')").toString();
                        Database databaseManager2 = Database.getInstance();
                        databaseManager2.executeUpdate(this.sql);
                    }
                }
            }
            // Record the fruit cost of each selected harvest
            if (this.crushPanel.isCostCrush()) {
                // One cost row is inserted for each harvest marked for costing, and the batch cost
                // total is refreshed once after the loop.
                Object[] costHarvests = this.crushPanel.getCostHarvestIds();
                String vineyard = "";
                String category = "";
                double vc = 0.0;
                double fruitQuantity = 0.0;
                double d = 0.0;
                String harvestNotes = "";
                for (int i3 = 0; i3 < costHarvests.length; i3++) {
                    String harvestId = costHarvests[i3].toString().replaceAll("\'", "''");
                    this.query = new StringBuffer().append("SELECT VINEYARD,CATEGORY,QUANTITY,COST,TOTAL_COST,NOTES FROM VINEYARD_HARVEST WHERE HARVEST_ID=\'").append(harvestId).append("\'").toString();
                    Database databaseManager2 = Database.getInstance();
                    this.resultSet = databaseManager2.executeQuery(this.query);
                    try {
                        if (this.resultSet.next()) {
                            // Vineyard, category and notes have their quotes doubled here because
                            // they go straight into the insert below.
                            vineyard = this.resultSet.getString("VINEYARD").replaceAll("\'", "''");
                            category = this.resultSet.getString("CATEGORY").replaceAll("\'", "''");
                            vc = this.resultSet.getDouble("COST");
                            d = this.resultSet.getDouble("TOTAL_COST");
                            fruitQuantity = this.resultSet.getDouble("QUANTITY");
                            harvestNotes = this.resultSet.getString("NOTES").replaceAll("\'", "''");
                        }
                    } catch (SQLException e2) {
                        MessageDialogs.showError(this, e2.getMessage());
                    } finally {
                        try {
                            this.resultSet.close();
                        } catch (SQLException e2) {
                            e2.printStackTrace();
                        }
                    }
                    // A single harvest is costed by the crushed quantity
                    if (costHarvests.length == 1) {
                        fruitQuantity = quantity;
                        d = fruitQuantity * vc;
                    }
                    this.sql = new StringBuffer()
                            .append("INSERT INTO COST (ID,BATCH_ID,DATE,ITEM,UNITS,QUANTITY,UNIT_COST,COST,SOURCE,CATEGORY,NOTES,MAKER,TIMESTAMP) VALUES (null,'")
                            .append(id).append("','")
                            .append(cd).append("','")
                            .append(harvestId).append("','")
                            .append(OptionsCache.getOptions().get("fruitUnits")).append("',")
                            .append(fruitQuantity).append(",")
                            .append(vc).append(",")
                            .append(d).append(",'")
                            .append(vineyard).append("','")
                            .append(category).append("','")
                            .append(harvestNotes).append("','")
                            .append(this.maker).append("',current_timestamp")
                            .append(");").toString();

                    Database databaseManager3 = Database.getInstance();
                    databaseManager3.executeUpdate(this.sql);
                }
                this.updateBatchCost();
            }
            // Called with the container as it stands here, which in new mode is the last one
            // inserted, before the view reloads.
            this.ensureContainerExists(name, true);
            this.loadView(this.getBatchName());
            this.refresher.setChanged(true);
            String unescapedNotes = gal.replaceAll("''", "\'");
            this.notesPane.setText(unescapedNotes);
        }
        jdialog.dispose();
        this.crushPanel = null;
    }

    /**
     * Shows the login dialog, creates a database user when a new name is entered, and makes the
     * chosen name the maker; invalid input reopens the dialog by calling this method again.
     */
    public final void loginUser() {
        this.sql = "";
        UserSelectPanel userSelectPanel = new UserSelectPanel();
        JOptionPane pane = new JOptionPane(userSelectPanel, -1, 2);
        JDialog jDialog = pane.createDialog(this, "User Login");
        jDialog.setDefaultCloseOperation(2);
        jDialog.setVisible(true);
        Integer n = (Integer) pane.getValue();
        // An empty user name asks again
        if (userSelectPanel.getUserName().toLowerCase().equals("") && n != null && n == 0) {
            String message = "Enter a user name.";
            MessageDialogs.showInformation(userSelectPanel, message);
            jDialog.dispose();
            this.loginUser();
            return;
        }
        if (n != null && !n.equals("") && n == 0) {
            // Names are lower-cased before the duplicate check and before being stored as maker,
            // so Mary and mary count as one user.
            String name = userSelectPanel.getUserName().toLowerCase();
            if (userSelectPanel.isNewUser()) {
                // An existing name reopens the dialog when the new-user option is set; otherwise
                // the name just logs in.
                if (userSelectPanel.getUserNames().contains(name)) {
                    String message = "User already exists.";
                    MessageDialogs.showInformation(userSelectPanel, message);
                    jDialog.dispose();
                    this.loginUser();
                    return;
                } else if (!name.equals("")) {
                    // The user is created with an empty password literal, and the name goes
                    // through quoteIdentifier.
                    this.sql = new StringBuffer().append("CREATE USER ").append(quoteIdentifier(name)).append(" PASSWORD ").append("\"\"").toString();
                    Database databaseManager = Database.getInstance();
                    databaseManager.executeUpdate(this.sql);
                }
            }
            this.setMaker(name);
            // The preference keeps the name as typed, while maker gets the lower-cased form.
            this.preferences.put("lastUser", userSelectPanel.getUserName());
        }
        jDialog.dispose();
    }

    /**
     * Wraps the name in double quotes and doubles any inner quote; mary becomes "MARY" and ab"c
     * becomes "AB""C". The root locale keeps the upper-casing from changing with the default
     * locale's case rules.
     */
    private static String quoteIdentifier(String name) {
        // Matches the upper-case folding of an unquoted identifier
        return "\"" + name.toUpperCase(Locale.ROOT).replace("\"", "\"\"") + "\"";
    }

    /**
     * Saves a culture from culturePanel, which the caller must set first; the field is cleared
     * afterwards, so each call needs a new panel.
     */
    public final void editCulture(String title) {
        this.sql = "";
        JOptionPane pane = new JOptionPane(this.culturePanel, -1, 2);
        JDialog jDialog = pane.createDialog(this, title);
        jDialog.setDefaultCloseOperation(2);
        this.centerDialog(jDialog);
        jDialog.setVisible(true);
        Integer n = (Integer) pane.getValue();
        if (n != null && n == 0) {
            String id = this.culturePanel.getId();
            String strain = this.culturePanel.getStrain();
            String cultureName = this.culturePanel.getName();
            String primaryEquipment = this.culturePanel.getSource();
            // Every insert or update from this dialog sets MODIFIED to Y.
            String modified = "Y";
            String gal = this.culturePanel.getNotes();
            if (this.mode.startsWith("new")) {
                this.sql = new StringBuffer()
                        .append("INSERT INTO CULTURE (ID,STRAIN,NAME,SOURCE,NOTES,MODIFIED,MAKER,TIMESTAMP) VALUES (null,'")
                        .append(strain).append("','")
                        .append(cultureName).append("','")
                        .append(primaryEquipment).append("','")
                        .append(gal).append("','")
                        .append(modified).append("','")
                        .append(this.maker).append("',current_timestamp")
                        .append(");").toString();
            } else if (this.mode.equals("edit")) {
                // An edit rewrites every culture column for the row whose ID the panel returns.
                this.sql = new StringBuffer()
                        .append("UPDATE CULTURE SET STRAIN='")
                        .append(strain).append("',NAME='")
                        .append(cultureName).append("',SOURCE='")
                        .append(primaryEquipment).append("',NOTES='")
                        .append(gal).append("',MODIFIED='")
                        .append(modified).append("',MAKER='")
                        .append(this.maker).append("',TIMESTAMP=current_timestamp")
                        .append(" WHERE ID='")
                        .append(id).append("'").toString();
            }
            Database databaseManager = Database.getInstance();
            databaseManager.executeUpdate(this.sql);
            // Refreshes like editContainer: the view reloads, the refresher is flagged and the
            // notes are shown with single quotes.
            this.loadView(this.getBatchName());
            this.refresher.setChanged(true);
            gal = gal.replaceAll("''", "\'");
            this.notesPane.setText(gal);
        }
        jDialog.dispose();
        this.culturePanel = null;
    }
}
