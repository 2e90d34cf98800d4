/*
 * Part of the main window class: handlers that show an entry panel in a modal OK/Cancel option
 * pane and, on OK, turn the panel's values into INSERT or UPDATE statements run through the
 * Database singleton. The shared mode field picks the statement: a value starting with "new"
 * inserts, "edit" updates a single row. Fermentation, filter and spray inserts write one row per
 * selected container or block. After a successful write the handlers reload the view for the
 * current batch and flag unsaved changes through refresher. showBottleLabel switches the display
 * to the bottle label card and renders the batch's label image as HTML in the notes pane.
 */
package com.alvalix.amphora;
import com.jidesoft.swing.JideTabbedPane;
import java.awt.CardLayout;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import org.jgraph.graph.DefaultGraphModel;

public class Amphora extends JFrame {
    private GridPanel splitPane;
    private ChartHost cardContainer;
    private MainMenuBar batchPanel;
    private ChartBuilder batchPanel3;
    private EditBar refresher;
    private BatchSelector batchSelector;
    private BatchPanel batchDetailPanel;
    private CardLayout cardLayout;
    private JTable mainTable;
    private JTextPane notesPane;

    /**
     * Each dialog handler sets its panel field to null when it finishes normally, so the caller
     * must assign a fresh panel before every call.
     */
    private ProcessEntryPanel fermentationPanel; //For Fermentation records
    private PadInventoryPanel filterPanel; //For Filter records
    private VineyardSamplePanel batchInfoPanel; //For Vineyard sample records
    private VineyardSprayPanel chartPanel; //For Spray records
    private BottlePanel bottleForm;
    private BottleInventory inventoryPanel;
    private ContainerInfo autoSaver;
    private JideTabbedPane tabbedPane;
    private ContainerStatusPanel capPanel;
    private AboutPanel aboutPanel;
    private BatchInputPanel searchPanel;
    private BatchEntryPanel batchSource;

    /**
     * Set to true only while showBottleLabel has put an HTML label image into notesPane, and back
     * to false when it shows the plain note instead.
     */
    private boolean busy = false;
    /**
     * Scratch result set shared by the filter and bottle label queries; each query closes it in a
     * finally block before the method goes on.
     */
    private ResultSet resultSet;

    /**
     * Scratch statement text reused by every handler and reset to "" at the start of each dialog
     * method.
     */
    private String sql;
    /**
     * Written to the MAKER column of every inserted or updated row in this code.
     */
    private String maker = "amphora";
    /**
     * Selects the handlers' behaviour: any value starting with "new" takes the insert path,
     * exactly "edit" takes the update path.
     */
    private String mode = "";
    private String query;
    private String currentTitle;

    private DefaultGraphModel graphModel;
    private DefaultGraphModel diagramModel;

    
    /**
     * Shows the fermentation panel in a modal dialog titled s and, on OK, writes alcoholic or
     * malolactic fermentation rows according to the panel's process type and mode. Cancel or
     * closing the window writes nothing. An early return on failed checks skips both the view
     * reload and the clearing of fermentationPanel.
     */
    public final void showFermentationDialog(String s) {
        sql = "";
        JOptionPane optionPane = new JOptionPane(fermentationPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

        // The quantity label is switched before the dialog opens so its units match the process
        // type; any other process type leaves the label as it was.
        if (fermentationPanel.getProcessType().equals("Alcoholic Fermentation")) {
            fermentationPanel.updateQuantityLabel("alc");
        } else if (fermentationPanel.getProcessType().equals("Malolactic Fermentation")) {
            fermentationPanel.updateQuantityLabel("mal");
        }

        // createDialog returns a modal dialog, so setVisible(true) blocks until the user presses a
        // button or closes the window.
        JDialog dialog = optionPane.createDialog(this, s);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        centerDialog(dialog);
        dialog.setVisible(true);

        // The value is null when the window is closed without a button, and the null check treats
        // that the same as Cancel.
        Integer value = (Integer) optionPane.getValue();
        if (value != null &&
                value.intValue() == JOptionPane.OK_OPTION) {
            if (mode.startsWith("new")) {
                String batchId = batchSelector.getBatchId();
                String startDate = fermentationPanel.getStartDateText();
                fermentationPanel.getEndDateText();
                double ferm_qty = fermentationPanel.getQuantity();
                double must_qty = fermentationPanel.getBatchSize();
                String ferm_notes = fermentationPanel.getNoteText();
                String ferm_source = fermentationPanel.getSourceText();
                String ferm_strain = fermentationPanel.getStrainText();
                String ferm_container = fermentationPanel.getContainerText();

                // An empty list selection falls back to the single container text field; selecting
                // "T1" and "T2" in the list instead yields two containers and later two rows.
                Object[] selectedContainers = fermentationPanel.getContainerItems();
                String endDate = startDate; //New records are stored with the start date as end date
                Object[] containers;
                if (selectedContainers.length == 0) {
                    containers = new Object[1];
                    containers[0] = ferm_container;
                } else {
                    containers = new Object[selectedContainers.length];
                    containers = selectedContainers;
                }

                // When the availability check fails the dialog is disposed and the method returns
                // before any row is written.
                if (!confirmContainersAvailable(containers, mode)) {
                    dialog.dispose();
                    return;
                }

                // For alcoholic fermentation with no list selection, doubled quotes in the text
                // field are collapsed, so "Tank ''A''" becomes "Tank 'A'" and the re-escaping in
                // the loop turns it back into "Tank ''A''" rather than quadrupling the quotes.
                if (fermentationPanel.getProcessType().equals("Alcoholic Fermentation")) {
                    String cont_string = ferm_container;
                    if (selectedContainers.length == 0) {
                        containers = new Object[1];
                        ferm_container = ferm_container.replaceAll("''", "'");
                        containers[0] = ferm_container; //Replace the single container field
                    }

                    // Reads every container that has a soak record for this batch before any
                    // insert, so the loop below can tell which containers have soaks to close. The
                    // local resultSet shadows the shared field.
                    query = "SELECT CONTAINER FROM SOAK WHERE BATCH_ID='" + batchId + "'";
                    ResultSet resultSet = Database.getInstance().executeQuery(query);
                    ArrayList<String> soak_containers = new ArrayList<String>();

                    try {
                        while (resultSet.next()) {
                            soak_containers.add(resultSet.getString(1));
                        }
                    } catch (SQLException e) {
                        MessageDialogs.showError(this, e.getMessage());
                        dialog.dispose();
                        return;
                    } finally {
                        try {
                            resultSet.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }

                    // One FERMENTATION row per container, each stored with endDate equal to
                    // startDate and type "Alcoholic".
                    for (int j = 0; j < containers.length; j++) {
                        cont_string = containers[j].toString();
                        cont_string = cont_string.replaceAll("'", "''");

                        sql = "INSERT INTO FERMENTATION (ID,BATCH_ID,START_DATE,END_DATE," +
                                "TYPE,SOURCE,STRAIN,QUANTITY,CONTAINER,MUST_QUANTITY,NOTES,MAKER,TIMESTAMP) VALUES " +
                                "(null,'" + batchId + "','" + startDate + "','" + endDate + "','" +
                                "Alcoholic" + "','" + ferm_source + "','" + ferm_strain + "',"
                                + ferm_qty + ",'" + cont_string + "'," + must_qty + ",'" + ferm_notes + "','"
                                + maker + "'" + ",current_timestamp" + ");";

                        Database.getInstance().executeUpdate(sql);

                        //Logic to close any open soak records
                        if (soak_containers.contains(containers[j].toString())) {
                            sql = "UPDATE SOAK SET END_DATE='" + startDate + "' WHERE BATCH_ID='" + batchId + "'"
                                    + " AND CONTAINER='" + cont_string + "'";
                            Database.getInstance().executeUpdate(sql);
                        }
                    }

                    // After the loop cont_string holds the last container's quote-doubled name, so
                    // ensureContainerExists is called once, with that container only.
                    ensureContainerExists(cont_string, true);
                }

                // The malolactic path fans out over the same containers and stamps rows
                // "Malolactic", but does not read or close soak records.
                if (fermentationPanel.getProcessType().equals("Malolactic Fermentation")) {
                    String mal_string = ferm_container;
                    if (selectedContainers.length == 0) {
                        containers = new Object[1];
                        ferm_container = ferm_container.replaceAll("''", "'");
                        containers[0] = ferm_container; //Replace the single container field
                    }

                    for (int j = 0; j < containers.length; j++) {
                        mal_string = containers[j].toString();
                        mal_string = mal_string.replaceAll("'", "''");

                        sql = "INSERT INTO FERMENTATION (ID,BATCH_ID,START_DATE,END_DATE," +
                                "TYPE,SOURCE,STRAIN,QUANTITY,CONTAINER,MUST_QUANTITY,NOTES,MAKER,TIMESTAMP) VALUES " +
                                "(null,'" + batchId + "','" + startDate + "','" + endDate + "','" +
                                "Malolactic" + "','" + ferm_source + "','" + ferm_strain + "',"
                                + ferm_qty + ",'" + mal_string + "'," + must_qty + ",'" + ferm_notes + "','"
                                + maker + "'" + ",current_timestamp" + ");";

                        Database.getInstance().executeUpdate(sql);
                    }

                    // Like the alcoholic path, only the last container's quote-doubled name
                    // reaches ensureContainerExists.
                    ensureContainerExists(mal_string, true);
                }
            } else if (mode.equals("edit")) {
                String fermId;

                if (fermentationPanel.getProcessType().equals("Alcoholic Fermentation")) {
                    // getNote() supplies the FERMENTATION row id matched by the WHERE clause.
                    fermId = fermentationPanel.getNote();
                    String startDate = fermentationPanel.getStartDateText();
                    String endDate = fermentationPanel.getEndDateText();
                    String notes = fermentationPanel.getNoteText();
                    String source = fermentationPanel.getSourceText();
                    double must_qty = fermentationPanel.getBatchSize();
                    String container = fermentationPanel.getContainerText();
                    String strain = fermentationPanel.getStrainText();
                    double ferm_qty = fermentationPanel.getQuantity();

                    // An invalid date range disposes this dialog and reopens the editor on the
                    // currently selected table row; the return skips the update, the view reload
                    // and the clearing of fermentationPanel.
                    if (!fermentationPanel.isDateRangeValid()) {
                        MessageDialogs.showInformation(this, "End Date cannot be earlier than Start Date.");
                        dialog.dispose();
                        editRecord("Alcoholic Fermentation", mainTable.getSelectedRow());
                        return;
                    }

                    // Numeric fields are written quoted here, while the insert path writes them
                    // unquoted.
                    sql = "UPDATE FERMENTATION SET START_DATE='" + startDate
                            + "',END_DATE='" + endDate + "',SOURCE='" + source + "',STRAIN='" + strain + "',"
                            + "QUANTITY='" + ferm_qty + "',CONTAINER='" + container + "',"
                            + "MUST_QUANTITY='" + must_qty + "',NOTES='" + notes + "',MAKER='" + maker
                            + "',TIMESTAMP=" + "current_timestamp" + " WHERE ID='" + fermId + "'";
                    Database.getInstance().executeUpdate(sql);

                    ensureContainerExists(container, true);
                } else if (fermentationPanel.getProcessType().equals("Malolactic Fermentation")) {
                    fermId = fermentationPanel.getNote();
                    String startDate = fermentationPanel.getStartDateText();
                    String endDate = fermentationPanel.getEndDateText();
                    String source = fermentationPanel.getSourceText();
                    String notes = fermentationPanel.getNoteText();
                    String container = fermentationPanel.getContainerText();
                    double ferm_qty = fermentationPanel.getQuantity();
                    double must_qty = fermentationPanel.getBatchSize();
                    String strain = fermentationPanel.getStrainText();

                    // Same range check as the alcoholic edit, reopening the editor as a malolactic
                    // record.
                    if (!fermentationPanel.isDateRangeValid()) {
                        MessageDialogs.showInformation(this, "End Date cannot be earlier than Start Date.");
                        dialog.dispose();
                        editRecord("Malolactic Fermentation", mainTable.getSelectedRow());
                        return;
                    }

                    sql = "UPDATE FERMENTATION SET START_DATE='" + startDate
                            + "',END_DATE='" + endDate + "',SOURCE='" + source + "',STRAIN='" + strain + "',"
                            + "QUANTITY='" + ferm_qty + "',CONTAINER='" + container + "',"
                            + "MUST_QUANTITY='" + must_qty + "',NOTES='" + notes + "',MAKER='" + maker
                            + "',TIMESTAMP=" + "current_timestamp" + " WHERE ID='" + fermId + "'";
                    Database.getInstance().executeUpdate(sql);

                    ensureContainerExists(container, true);
                }
            }
            // Runs on every OK path that did not return early, including a mode that is neither
            // "new" nor "edit".
            loadView(getBatchName());
            refresher.setModified(true);
        }

        dialog.dispose();
        fermentationPanel = null;
    }


    /**
     * Shows the filter panel titled s1 and on OK writes FILTER rows, then in new mode optionally
     * records a cost row and reduces general inventory. id is the PROCESS value (taken from the
     * panel when empty), and j equal to -1 takes the batch id from autoSaver instead of
     * batchSelector.
     */
    public final void showFilterDialog(String s1, String id, int j) {
        sql = "";
        double quantity = 0.0;
        JOptionPane optionPane = new JOptionPane(
                filterPanel,
                JOptionPane.PLAIN_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);

        //Disable the inventory/cost buttons for edits
        if (mode.equals("edit")) {
            filterPanel.setCostToggleEnabled(false);
            filterPanel.setInventoryToggleEnabled(false);
        }

        JDialog dialog = optionPane.createDialog(this, s1);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        centerDialog(dialog);
        dialog.setVisible(true);

        Integer value = (Integer) optionPane.getValue();
        if (value != null &&
                value.intValue() == JOptionPane.OK_OPTION) {
            String batch_id = batchSelector.getBatchId();
            String filter_id = filterPanel.getSelectedName();
            String date = filterPanel.getFormattedDate();
            String container = filterPanel.getContainer();

            Object[] selectedContainers = filterPanel.getContainerChoices();

            String filter_type = filterPanel.getBlankName();
            String pad_id = filterPanel.getPad();
            String pad_type = filterPanel.getFilter();
            int pad_qty = filterPanel.getQuantity();
            String inv_id = filterPanel.getInventoryId();
            String notes = filterPanel.getNote();


            // A j of -1 makes autoSaver the source of the batch id in place of batchSelector.
            if (j == -1) {
                batch_id = autoSaver.getBatchId();
            }

            if (id.equals("")) {
                id = filterPanel.getProcess();
            }

            // As with fermentation, an empty list selection falls back to the container field,
            // unescaped first so the loop's re-escaping doubles each quote only once.
            if (mode.startsWith("new")) {
                if (selectedContainers.length == 0) {
                    selectedContainers = new Object[1];
                    selectedContainers[0] = container.replaceAll("''", "'"); //No containers chosen in the list: use the single container field
                }

                // One FILTER row per container, all sharing the same pad quantity, inventory id
                // and notes.
                for (int j1 = 0; j1 < selectedContainers.length; j1++) {
                    container = selectedContainers[j1].toString();

                    container = container.replaceAll("'", "''");

                    sql = "INSERT INTO FILTER (ID,BATCH_ID,DATE,CONTAINER,FILTER_TYPE,PAD_ID," +
                            "PAD_TYPE,PAD_QUANTITY,INV_ID,NOTES,PROCESS,MAKER,TIMESTAMP) VALUES (null,"
                            + "'" + batch_id + "','" + date + "','" + container + "','" + filter_type + "','" + pad_id + "','" + pad_type + "'," +
                            pad_qty + ",'" + inv_id + "','" + notes + "','"
                            + id + "','" + maker + "'" + ",current_timestamp" + ");";

                    Database.getInstance().executeUpdate(sql);
                }

                // Both toggles are saved as the strings "true" or "false" to the OPTIONS table and
                // to OptionsCache, keeping the stored and in-memory option values in step.
                String toggle = "false";
                if (filterPanel.isAddToCost()) {
                    toggle = "true";
                }
                sql = "UPDATE OPTIONS SET VALUE='" + toggle + "' WHERE NAME='filterCost'";
                Database.getInstance().executeUpdate(sql);
                OptionsCache.getOptions().put("filterCost", toggle);

                toggle = "false";
                if (filterPanel.isReduceInventory()) {
                    toggle = "true";
                }
                sql = "UPDATE OPTIONS SET VALUE='" + toggle + "' WHERE NAME='filterInventory'";
                Database.getInstance().executeUpdate(sql);
                OptionsCache.getOptions().put("filterInventory", toggle);

            } else if (mode.equals("edit")) {
                // Edit updates the single row identified by the panel's selected name and uses the
                // container field, not the list.
                sql = "UPDATE FILTER SET DATE='" + date
                        + "',CONTAINER='" + container + "',FILTER_TYPE='" + filter_type + "',"
                        + "PAD_ID='" + pad_id + "',PAD_TYPE='" + pad_type
                        + "',PAD_QUANTITY='" + pad_qty + "',INV_ID='" + inv_id + "',"
                        + "NOTES='" + notes + "',PROCESS='" + id + "',MAKER='" + maker + "'," +
                        "TIMESTAMP=current_timestamp" + " WHERE ID='" + filter_id + "'";

                Database.getInstance().executeUpdate(sql);
            }

            // Adds one COST row for the whole entry, however many containers were written, and
            // only when the inventory id is non-empty and the add-to-cost toggle is set.
            if (!mode.equals("edit") && filterPanel.isAddToCost() && !filterPanel.getInventoryId().equals("")) {
                boolean found = false;
                String itemName = "";
                String groups = "";
                String supplier = "";
                double price = 0.0;
                String units = "";
                double item_cost = 0.0;

                query = "SELECT ITEM,GROUPS,SOURCE,UNITS,PRICE FROM GENERAL_INVENTORY WHERE INV_ID='"
                        + inv_id + "'";
                resultSet = Database.getInstance().executeQuery(query);

                try {
                    if (resultSet.next()) {
                        //Compute the cost and save it to cost table
                        itemName = resultSet.getString("ITEM");
                        groups = resultSet.getString("GROUPS");
                        supplier = resultSet.getString("SOURCE");
                        price = resultSet.getDouble("PRICE");
                        units = resultSet.getString("UNITS");

                        itemName = itemName.replaceAll("'", "''");
                        groups = groups.replaceAll("'", "''");
                        supplier = supplier.replaceAll("'", "''");
                        units = units.replaceAll("'", "''");

                        // Cost is unit price times pads used, for example 2.50 per pad and 4 pads
                        // give 10.0, stored as UNIT_COST 2.50 and COST 10.0.
                        item_cost = price * pad_qty;
                        found = true;
                    }
                } catch (SQLException e) {
                    MessageDialogs.showError(this, e.getMessage());
                } finally {
                    try {
                        resultSet.close();
                    } catch (SQLException e1) {
                        e1.printStackTrace();
                    }
                }
                // No COST row is written when the inventory id has no GENERAL_INVENTORY row or the
                // lookup failed.
                if (found) {
                sql = "INSERT INTO COST (ID,BATCH_ID,DATE,ITEM,INV_ID,UNITS,QUANTITY,"
                        + "UNIT_COST,COST,SOURCE,CATEGORY,NOTES,MAKER,TIMESTAMP) VALUES (null,'"
                        + batch_id + "','" + date + "','" + itemName + "','" + inv_id
                        + "','" + units + "'," + pad_qty + "," + price + "," + item_cost + ","
                        + "'" + supplier + "','" + groups + "','','" + maker + "',current_timestamp" + ");";
                Database.getInstance().executeUpdate(sql);
                }
            }


            // Inventory is reduced once by the pad quantity for the whole entry, not once per
            // container.
            if (!mode.equals("edit") && filterPanel.isReduceInventory() && !inv_id.equals("")) {
                if (inv_id != null) {
                    query = "SELECT QUANTITY FROM GENERAL_INVENTORY WHERE INV_ID='" + inv_id + "'";
                    resultSet = Database.getInstance().executeQuery(query);

                    try {
                        if (resultSet.next()) {
                            quantity = resultSet.getDouble(1); //Current inventory value
                            // Clamped at zero: stock 3 with 5 pads used stores 0 rather than -2.
                            quantity = Math.max((quantity - pad_qty), 0); //Make sure the value cannot be set less than 0

                            sql = "UPDATE GENERAL_INVENTORY SET QUANTITY=" + quantity + " WHERE INV_ID='"
                                    + inv_id + "'";

                            Database.getInstance().executeUpdate(sql);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            resultSet.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // In new mode container now holds the last container's quote-doubled name; in edit
            // mode it is the container field value.
            ensureContainerExists(container, false);
            loadView(getBatchName());

            refresher.setModified(true);
            // Notes are shown with doubled quotes collapsed back to single ones.
            notesPane.setText(notes.replaceAll("''", "'"));
        }
        dialog.dispose();
        filterPanel = null;
    }

    /**
     * Shows the vineyard sample panel titled s and on OK inserts or updates a single
     * VINEYARD_SAMPLES row. The WHERE id comes from getSampleId, while the SAMPLE_ID column is
     * written from getSampleIdText.
     */
    public final void showVineyardDialog(String s) {
        sql = "";
        JOptionPane optionPane = new JOptionPane(
                batchInfoPanel,
                JOptionPane.PLAIN_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);

        JDialog dialog = optionPane.createDialog(this, s);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        centerDialog(dialog);
        dialog.setVisible(true);

        Integer value = (Integer) optionPane.getValue();
        if (value != null &&
                value.intValue() == JOptionPane.OK_OPTION) {
            String selectedSample = batchInfoPanel.getSampleId();
            String variety = batchInfoPanel.getVarietyName();
            String vineyard = batchInfoPanel.getVineyardName();
            String vintage = batchInfoPanel.getVintageText();
            String sample_id = batchInfoPanel.getSampleIdText();
            String block = batchInfoPanel.getBlockName();
            double sugar = batchInfoPanel.getSugar();
            double ta = batchInfoPanel.getTa();
            double ph = batchInfoPanel.getPh();
            String s_date = batchInfoPanel.getSampleDateText();
            String notes = batchInfoPanel.getNotes();

            // Numeric readings are written unquoted, so sugar 22.5 lands in the statement as 22.5.
            if (mode.startsWith("new")) {
                sql = "INSERT INTO VINEYARD_SAMPLES (ID,DATE,VINTAGE,VINEYARD,"
                        + "VARIETY,SAMPLE_ID,BLOCK,SUGAR,TA,PH,NOTES,MAKER,TIMESTAMP) VALUES "
                        + "(null,'" + s_date + "'," + "'" + vintage + "','" + vineyard + "','" + variety
                        + "','" + sample_id + "','" + block + "'," + sugar
                        + "," + ta + "," + ph + ",'"
                        + notes + "','" + maker + "'" + ",current_timestamp" + ");";
            } else if (mode.equals("edit")) {
                sql = "UPDATE VINEYARD_SAMPLES SET DATE='" + s_date + "'"
                        + ",VINTAGE='" + vintage + "',VINEYARD='" + vineyard + "',VARIETY='" + variety
                        + "',SAMPLE_ID='" + sample_id + "',BLOCK='" + block
                        + "',SUGAR=" + sugar + ",TA=" + ta + ",PH=" + ph
                        + ",NOTES='" + notes + "',MAKER='" + maker
                        + "',TIMESTAMP=" + "current_timestamp"
                        + " WHERE ID='" + selectedSample + "'";
            }
            // The statement chosen above is executed once; there is no fan-out over several rows.
            Database.getInstance().executeUpdate(sql);

            loadView(getBatchName());

            refresher.setModified(true);
            notesPane.setText(notes.replaceAll("''", "'"));
        }
        dialog.dispose();
        batchInfoPanel = null;
    }

    /**
     * Shows the spray panel titled s and on OK writes SPRAY_DIARY rows. New mode writes one row
     * per selected block, while edit updates the row named by getSelectedName using the single
     * block field.
     */
    public final void showSprayDialog(String s) {
        sql = "";
        JOptionPane optionPane = new JOptionPane(
                chartPanel,
                JOptionPane.PLAIN_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);

        JDialog dialog = optionPane.createDialog(this, s);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        centerDialog(dialog);
        dialog.setVisible(true);

        Integer value = (Integer) optionPane.getValue();
        if (value != null &&
                value.intValue() == JOptionPane.OK_OPTION) {
            String spray_id = chartPanel.getSelectedName();
            String variety = chartPanel.getVariety();
            String vineyard = chartPanel.getVineyard();
            String vintage = chartPanel.getVintage();
            String start_time = chartPanel.getStartTime();
            String end_time = chartPanel.getEndTime();
            String growth_stage = chartPanel.getGrowthStage();
            String product = chartPanel.getChemical();
            String product_type = chartPanel.getType();
            String target = chartPanel.getTarget();
            String block = chartPanel.getBlock();
            double rate = chartPanel.getRate();
            String r_units = chartPanel.getVolumeUnit();
            // getVolume feeds the CF column, getLength the water quantity and getArea the product
            // quantity.
            double cf = chartPanel.getVolume();
            double water = chartPanel.getLength();
            String w_units = chartPanel.getLengthUnit();
            double amount_applied = chartPanel.getArea();
            String a_units = chartPanel.getAreaUnit();
            String date = chartPanel.getFormattedDate();

            Object[] selectedBlocks = chartPanel.getMatches();
            String vine_block;
            String notes = chartPanel.getNotes();

            if (mode.startsWith("new")) {
                // An empty block selection falls back to the block field, collapsing doubled
                // quotes so the loop's escaping doubles them only once.
                if (selectedBlocks.length == 0) {
                    selectedBlocks = new Object[1];
                    selectedBlocks[0] = block.replaceAll("''", "'"); //No blocks chosen in the list: use the single block field
                }

                // One row per block; every other column is identical across the rows, so picking
                // blocks B1 and B2 writes two rows differing only in BLOCK.
                for (int j1 = 0; j1 < selectedBlocks.length; j1++) {
                    vine_block = selectedBlocks[j1].toString();
                    vine_block = vine_block.replaceAll("'", "''");

                    sql = "INSERT INTO SPRAY_DIARY (ID,VINTAGE,DATE,START_TIME,END_TIME," +
                            "VINEYARD,BLOCK,VARIETY,GROWTH_STAGE,PRODUCT,PRODUCT_TYPE,TARGET," +
                            "PRODUCT_RATE,PRODUCT_RATE_UNITS,CF,WATER_QUANTITY," +
                            "WATER_QUANTITY_UNITS,PRODUCT_QUANTITY,PRODUCT_QUANTITY_UNITS," +
                            "NOTES,MAKER,TIMESTAMP) VALUES " +
                            "(null,'" + vintage + "','" + date + "','" + start_time + "','" + end_time + "'," +
                            "'" + vineyard + "','" + vine_block + "','" + variety + "','" + growth_stage + "','" +
                            product + "','" + product_type + "','" + target + "'," +
                            rate + ",'" + r_units + "'," + cf + "," + water + ",'" + w_units
                            + "'," + amount_applied + ",'" + a_units + "','"
                            + notes + "','" + maker + "',current_timestamp" + ");";

                    Database.getInstance().executeUpdate(sql);
                }
            } else if (mode.equals("edit")) {
                // The edit statement quotes numeric columns such as PRODUCT_RATE, unlike the
                // insert.
                sql = "UPDATE SPRAY_DIARY SET DATE='" + date
                        + "',VINTAGE='" + vintage + "',START_TIME='" + start_time + "',END_TIME='" + end_time
                        + "'," +
                        "VINEYARD='" + vineyard + "',VARIETY='" + variety + "',GROWTH_STAGE='" + growth_stage
                        +
                        "',BLOCK='" + block + "',PRODUCT='" + product + "',PRODUCT_TYPE='" + product_type
                        +
                        "',TARGET='" + target + "',PRODUCT_RATE='" + rate + "',PRODUCT_RATE_UNITS='" + r_units
                        + "',CF='" + cf
                        + "',WATER_QUANTITY='" + water + "',WATER_QUANTITY_UNITS='" + w_units + "',PRODUCT_QUANTITY='"
                        + amount_applied +
                        "',PRODUCT_QUANTITY_UNITS='" + a_units + "',NOTES='" + notes + "',MAKER='" + maker +
                        "',TIMESTAMP=" + "current_timestamp" + " WHERE ID='" + spray_id + "'";

                Database.getInstance().executeUpdate(sql);
            }

            loadView(getBatchName());

            refresher.setModified(true);
            notesPane.setText(notes.replaceAll("''", "'"));
        }
        dialog.dispose();
        chartPanel = null;
    }

    /**
     * Switches the main area to the "Bottle Label" card, collapses and locks the split pane, and
     * shows either the batch's label image or a plain note in notesPane. batchName arrives with
     * doubled quotes: they are collapsed for the tab title but kept for the query.
     */
    public final void showBottleLabel(String batchName) {
        String note = "";
        notesPane.setText(note);

        // Divider location 0.0 pushes the divider to the start, and disabling the split pane keeps
        // the user from dragging it back while the label card is shown.
        showPanel(1);
        splitPane.setDividerLocation(0.0d);
        splitPane.setEnabled(false);

        cardContainer.showCard("Bottle Label");
        cardContainer.getControlPanel().setVisible(false);
        tabbedPane.setTitleAt(0, batchName.replaceAll("''", "'"));
        // Only a second tab is removed, leaving the single batch tab.
        if (tabbedPane.getTabCount() == 2) {
            tabbedPane.removeTabAt(1);
        }

        note = "No bottle label has been specified for this batch."
                + System.getProperty("line.separator") + "Bottle labels can be entered in the Bottle Dialog.";
        String label = null;

        // The batch name is matched against BATCH_ID, so the label lookup is by name.
        query = "SELECT LABEL FROM BOTTLE WHERE BATCH_ID='" + batchName + "';";
        try {
            resultSet = Database.getInstance().executeQuery(query);

            // Every BOTTLE row for the batch is scanned, and the last non-null, non-empty label
            // wins; rows with empty labels do not overwrite an earlier match.
            while (resultSet.next()) {
                if (resultSet.getString(1) != null && !resultSet.getString(1).equals("")) {
                    label = resultSet.getString(1);
                }
            }
        } catch (SQLException e) {
            MessageDialogs.showError(this, e.getMessage());
        } finally {
            try {
                resultSet.close();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }

        // A label value is treated as a file path and shown as an image inside HTML, so
        // notesPane's content type is switched before the text is set.
        if (label != null && !label.equals("")) {
            busy = true;
            notesPane.setContentType("text/html");

            File pFile = new File(label);
            // A missing file only raises an information message; the HTML is still built with that
            // path.
            if (!pFile.exists()) {
                MessageDialogs.showInformation(this, "The following file cannot be found:" + System.getProperty("line.separator")
                        + pFile.toString());
            }
            URL labLoc = null;
            try {
                labLoc = pFile.toURI().toURL();
            } catch (MalformedURLException e) {
                MessageDialogs.showError(this, e.getMessage());
            }

            // The file URL goes into an img tag centred in the page, and the text pane loads the
            // image from it.
            notesPane.setText("<html>" +
                    "<body>" +
                    "<center>" +
                    "<img src=\"" + labLoc + "\"" +
                    "></img>" +
                    "</center>" +
                    "</body>" +
                    "</html>"
            );
        } else {
            // Without a label the explanatory note is shown and busy is cleared.
            notesPane.setText(note);
            busy = false;
        }
    }
}
