package com.alvalix.amphora;

import java.awt.CardLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.prefs.Preferences;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import org.jgraph.graph.DefaultGraphModel;

public class Amphora extends JFrame {

    public final void saveCrush(String title, int row) {
        sqlStatement = "";
        JOptionPane optionPane = new JOptionPane(crushForm, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

        String originalContainer = crushForm.getContainer();

        if (mode.equals("edit")) {
            crushForm.setCostChecked(false);
        }

        JDialog dialog = optionPane.createDialog(this, title);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public final void windowOpened(WindowEvent e) {
                crushForm.getDatePicker().requestFocusInWindow();
            }
        });

        positionDialog(dialog);
        dialog.setVisible(true);

        Integer value = (Integer) optionPane.getValue();

        if (value != null && value == JOptionPane.OK_OPTION) {
            String batchId = batchSelector3.getBatchId();
            String recordId = crushForm.getBatchId();
            String date = crushForm.getDateString();
            String container = crushForm.getContainer();
            Object[] containers = crushForm.getSelectedHarvests();
            String harvest = crushForm.getHarvest();
            String notes = crushForm.getNotes();
            double harvestQuantity = crushForm.getQuantity();
            String taskId = crushForm.getTaskId();
            String inventoryId = "";

            if (row == -1) {
                batchId = autosaver.getSelectedBatchId();
            }

            if (mode.startsWith("new")) {
                if (containers.length == 0) {
                    containers = new Object[1];
                    containers[0] = container.replaceAll("''", "'");
                }
                for (int i = 0; i < containers.length; i++) {
                    container = containers[i].toString().replaceAll("'", "''");
                    sqlStatement = "INSERT INTO CRUSH (ID,BATCH_ID,DATE,CONTAINER,FRUIT_QUANTITY,NOTES,TASK_ID,MAKER,TIMESTAMP) VALUES (null,'"
                            + batchId + "','" + date + "','" + container + "'," + harvestQuantity + ",'" + notes + "','" + taskId + "','"
                            + makerName + "',current_timestamp" + ");";
                    Database.getInstance().executeUpdateWithId(sqlStatement);
                }

                String costChecked = "false";
                if (crushForm.isCostChecked()) {
                    costChecked = "true";
                }

                sqlStatement = "UPDATE OPTIONS SET VALUE='" + costChecked + "' WHERE NAME='costCrush'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
                Settings.getOptions().put("costCrush", costChecked);

            } else if (mode.equals("edit")) {

                sqlStatement = "UPDATE CRUSH SET DATE='" + date
                        + "',CONTAINER='" + container
                        + "',FRUIT_QUANTITY=" + harvestQuantity
                        + ",NOTES='" + notes
                        + "',TASK_ID='" + taskId
                        + "',MAKER='" + makerName
                        + "',TIMESTAMP=current_timestamp"
                        + " WHERE ID='" + recordId + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);

                if (!originalContainer.equals(container)) {
                    sqlStatement = "UPDATE HARVEST_MAP SET CONTAINER='" + container + "' WHERE BATCH_ID='" + batchId
                            + "' AND CONTAINER='" + originalContainer + "'";
                    Database.getInstance().executeUpdateWithId(sqlStatement);
                }

            }

            if (!harvest.equals("") && !getCurrentMode().equals("edit")) {
                HashMap harvestMap = crushForm.getUnitQuantities();
                Iterator mapIterator = crushForm.getUnitQuantities().keySet().iterator();
                if (harvestMap.size() > 1) {
                    while (mapIterator.hasNext()) {
                        String unit = mapIterator.next().toString();
                        double unitQuantity = Double.parseDouble(harvestMap.get(unit).toString());

                        if (!container.equals("")) {
                            sqlStatement = "DELETE FROM HARVEST_MAP WHERE BATCH_ID='" + batchId
                                + "' AND CONTAINER='" + container
                                + "' AND HARVEST_ID='" + unit.replaceAll("'", "''") + "'";
                            Database.getInstance().executeUpdateWithId(sqlStatement);
                        }

                        sqlStatement = "INSERT INTO HARVEST_MAP (BATCH_ID,CONTAINER,QUANTITY,HARVEST_ID) VALUES ('" + batchId
                            + "','" + container + "'," + unitQuantity + ",'" + unit.replaceAll("'", "''") + "')";
                        Database.getInstance().executeUpdateWithId(sqlStatement);
                    }
                } else {

                    if (!container.equals("")) {
                        sqlStatement = "DELETE FROM HARVEST_MAP WHERE BATCH_ID='" + batchId
                            + "' AND CONTAINER='" + container
                            + "' AND HARVEST_ID='" + harvest + "'";
                        Database.getInstance().executeUpdateWithId(sqlStatement);
                    }

                    sqlStatement = "INSERT INTO HARVEST_MAP (BATCH_ID,CONTAINER,QUANTITY,HARVEST_ID) VALUES ('" + batchId
                        + "','" + container + "'," + harvestQuantity + ",'" + harvest + "')";
                    Database.getInstance().executeUpdateWithId(sqlStatement);
                }
            }

            if (crushForm.isCostChecked()) {
                HashMap unitQuantities = crushForm.getUnitQuantities();
                Object[] units = crushForm.getUnitItems();

                String vineyard = "";
                String category = "";
                double unitcost = 0.00;
                double cost = 0.00;
                double quantity = 0.00;
                String costnotes = ""; // keep separate from other notes

                for (int i=0; i < units.length; i++) {
                    String unit = units[i].toString().replaceAll("'", "''");
                    query = "SELECT GROWER,CATEGORY,QUANTITY,COST,TOTAL_COST,NOTES FROM VINEYARD_HARVEST WHERE HARVEST_ID='" + unit + "'";
                    resultSet = Database.getInstance().executeQuery(query);

                    try {
                        if (resultSet.next()) {
                            vineyard = resultSet.getString("GROWER").replaceAll("'", "''");
                            category = resultSet.getString("CATEGORY").replaceAll("'", "''");
                            unitcost = resultSet.getDouble("COST");
                            // a single fruit unit takes the entered quantity
                            if (!harvest.equals("Multiple Fruit Units")) {
                                quantity = harvestQuantity;
                            } else { // several fruit units take their own mapped quantities
                                quantity = Double.parseDouble(unitQuantities.get(unit.replaceAll("''", "'")).toString());
                            }
                            cost = quantity * unitcost;
                            // retrieve notes associated with the unit
                            costnotes = resultSet.getString("NOTES").replaceAll("'", "''");
                        }
                    } catch (SQLException e) {
                        Messages.showError(this, e.getMessage());
                    } finally {
                        try {
                            resultSet.close();
                        } catch (SQLException ex) {
                            ex.printStackTrace();
                        }
                    }

                    sqlStatement = "INSERT INTO COST (ID,BATCH_ID,DATE,ITEM,UNITS,QUANTITY,UNIT_COST,COST,SOURCE,CATEGORY,INV_ID,NOTES,MAKER,TIMESTAMP) VALUES (null,'"
                            + batchId + "','" + date
                            + "','" + unit
                            + "','" + Settings.getOptions().get("fruitUnits")
                            + "'," + quantity
                            + "," + unitcost
                            + "," + cost
                            + ",'" + vineyard
                            + "','" + category
                            + "','" + inventoryId
                            + "','" + costnotes
                            + "','" + makerName
                            + "',current_timestamp" + ");";
                    Database.getInstance().executeUpdateWithId(sqlStatement);
                }
            }
            ensureContainerExists(container, true);
            displayResults(getStatus());
            tablePanel.setUndoEnabled(true);
            // repopulate notes pane
            notesPane.setText(notes.replaceAll("''", "'"));
        }

        dialog.dispose();
        crushForm = null;
    }

    public final void addUser() {
        sqlStatement = "";
        UserPanel userPanel = new UserPanel();

        JOptionPane optionPane = new JOptionPane(userPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

        JDialog dialog = optionPane.createDialog(this, "User Login");
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        dialog.setVisible(true);

        Integer value = (Integer) optionPane.getValue();

        if (userPanel.getSelectedUser().toLowerCase().equals("") && value != null && (value == JOptionPane.OK_OPTION)) {
            Messages.showInfo(userPanel, "Enter a user name.");
            addUser();
            return;
        } else if (value != null && !value.equals("") && (value == JOptionPane.OK_OPTION)) {
            String user = userPanel.getSelectedUser().toLowerCase();

            if (userPanel.isEdited()) {
                if (userPanel.getUsers().contains(user)) {
                    Messages.showInfo(userPanel, "User already exists.");
                    addUser();
                } else {
                    if (!user.equals("")) {
                        sqlStatement = "CREATE USER " + user + " PASSWORD \"\"";
                        Database.getInstance().executeUpdateWithId(sqlStatement);
                    }
                }
            }

            setMakerName(user);
            preferences.put("lastUser", userPanel.getSelectedUser());
        }

        dialog.dispose();
    }

    public final void saveFermentation(String title) {
        sqlStatement = "";

        JOptionPane optionPane = new JOptionPane(alcoholicFermentationForm, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

        if (mode.equals("edit")) {
            alcoholicFermentationForm.setAddToBatchCost(false);
            alcoholicFermentationForm.setReduceInventory(false);
            alcoholicFermentationForm.setUpdateAdditions(false);
        }

        JDialog dialog = optionPane.createDialog(this, title);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // set focus on Start Date field of record form when form is displayed
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public final void windowOpened(WindowEvent e) {
                alcoholicFermentationForm.getStartPicker().requestFocusInWindow();
            }
        });

        positionDialog(dialog);
        dialog.setVisible(true);

        Integer value = (Integer) optionPane.getValue();

        if (value != null && value == JOptionPane.OK_OPTION) {
            String batchId = batchSelector3.getBatchId();
            String recordId = alcoholicFermentationForm.getNoteText();
            String startDate = alcoholicFermentationForm.formatStartDate();
            String endDate = alcoholicFermentationForm.formatEndDate();
            String macStart = alcoholicFermentationForm.formatMacerationStartDate();
            String macEnd = alcoholicFermentationForm.formatMacerationEndDate();
            int macFlag = alcoholicFermentationForm.getMacerationFlag();
            double yeastAmount = alcoholicFermentationForm.getYeastQuantity();
            double musttemp = alcoholicFermentationForm.getCurrentQuantity();
            double quantity = alcoholicFermentationForm.getInitialQuantity();
            double temperature = alcoholicFermentationForm.getTemp();
            String note = alcoholicFermentationForm.getNote();
            String source = alcoholicFermentationForm.getSource();
            String strain = alcoholicFermentationForm.getStrain();
            String inventoryId = alcoholicFermentationForm.getInventoryId();
            String container = alcoholicFermentationForm.getContainer();
            Object[] containers = alcoholicFermentationForm.getYeasts();
            String taskId = alcoholicFermentationForm.getTaskId();
            int mlf = alcoholicFermentationForm.getConcurrentMlf();

            // check to ensure that Inventory ID is provided if update cost is selected
            if (alcoholicFermentationForm.isAddToBatchCost() && inventoryId.equals("")) {
                int i = JOptionPane.showConfirmDialog(this, "Missing inventory ID." + System.getProperty("line.separator")
                    + "Batch cost cannot be updated." + System.getProperty("line.separator")
                    + "Do you want to save this record anyway?", "Missing Inventory ID", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (i == JOptionPane.NO_OPTION) {
                    saveFermentation(title);
                    return;
                }
            }
            // check to ensure that Inventory ID is provided if reduce inventory is selected
            if (alcoholicFermentationForm.isReduceInventory() && inventoryId.equals("")) {
                int i = JOptionPane.showConfirmDialog(this, "Missing inventory ID." + System.getProperty("line.separator")
                    + "Inventory cannot be updated." + System.getProperty("line.separator")
                    + "Do you want to save this record anyway?", "Missing Inventory ID", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (i == JOptionPane.NO_OPTION) {
                    saveFermentation(title);
                    return;
                }
            }
            if (!alcoholicFermentationForm.validateDates()) { // validate start and end dates
                Messages.showInfo(this, "End Date cannot be earlier than Start Date.");
                openRecord("Alcoholic Fermentation", batchTable.getSelectedRow());
                return;
            }
            if (mode.startsWith("new")) {
                // new records end on their start date
                String endDate2 = startDate;
                
                Object[] containerSelection;

                // fall back to the form's container when none are selected
                if (containers.length == 0) {
                    containerSelection = new Object[1];
                    containerSelection[0] = container;
                } else {
                    containerSelection = new Object[containers.length];
                    containerSelection = containers;
                }

                // check to make sure container is not in use
                if (!confirmContainersNotInUse(containerSelection, mode)) {
                    return;
                }

                // same fallback, with quotes unescaped
                if (containers.length == 0) {
                    containers = new Object[1];
                    containers[0] = container.replaceAll("''", "'");
                }

                // build list of containers of the selected batch that have a soak record
                query = "SELECT CONTAINER FROM SOAK WHERE BATCH_ID='" + batchId + "'";
                ResultSet soakSet = Database.getInstance().executeQuery(query);

                ArrayList containerList = new ArrayList();

                try {
                    // loop over results set
                    while (soakSet.next()) {
                        containerList.add(soakSet.getString(1)); // add container to list
                    }

                } catch (SQLException ex) {
                    ex.printStackTrace();
                } finally {
                    try {
                        soakSet.close();
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                }

                // loop through and insert each container as a separate record
                for (int i = 0; i < containers.length; i++) {
                    container = containers[i].toString().replaceAll("'", "''");
                       sqlStatement = "INSERT INTO FERMENTATION (ID,BATCH_ID,START_DATE,END_DATE,TYPE,SOURCE,STRAIN,INV_ID,QUANTITY,INIT_QUANTITY,CONTAINER,MUST_QUANTITY,TARGET_TEMP,MACERATION,MAC_START,MAC_END,MLF,NOTES,TASK_ID,MAKER,TIMESTAMP) VALUES (null,'"
                            + batchId + "','" + startDate + "','" + endDate2 + "','"
                            + "Alcoholic" + "','"
                            + source + "','"
                            + strain + "','"
                            + inventoryId + "',"
                            + yeastAmount + ","
                            + quantity + ",'"
                            + container + "',"
                            + musttemp + ","
                            + temperature + ","
                            + macFlag + ",'"
                            + macStart + "','"
                            + macEnd + "',"
                            + mlf + ","
                            + "'" + note + "','"
                            + taskId + "','"
                            + makerName + "',"
                            + "current_timestamp" + ");";
                    Database.getInstance().executeUpdateWithId(sqlStatement);

                    // check if selected container matches one that is soaking and if so, update Soak record with End Date 
                    if (containerList.contains(container)) {
                        sqlStatement = "UPDATE SOAK SET END_DATE='" + startDate + "' WHERE BATCH_ID='" + batchId + "' AND CONTAINER='" + container + "'";
                        Database.getInstance().executeUpdateWithId(sqlStatement);
                    }
                }

                ensureContainerExists(container, true);

                // save state of checkbox
                String fermCostChecked = "false";
                if (alcoholicFermentationForm.isAddToBatchCost()) {
                    fermCostChecked = "true";
                }

                sqlStatement = "UPDATE OPTIONS SET VALUE='" + fermCostChecked + "' WHERE NAME='fermCost'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
                Settings.getOptions().put("fermCost", fermCostChecked);

                // save state of checkbox
                String fermAdd = "false";
                if (alcoholicFermentationForm.isUpdateAdditions()) {
                    fermAdd = "true";
                }

                sqlStatement = "UPDATE OPTIONS SET VALUE='" + fermAdd + "' WHERE NAME='fermAdditions'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
                Settings.getOptions().put("fermAdditions", fermAdd);

                // save state of checkbox
                String fermInv = "false";
                if (alcoholicFermentationForm.isReduceInventory()) {
                    fermInv = "true";
                }

                sqlStatement = "UPDATE OPTIONS SET VALUE='" + fermInv + "' WHERE NAME='fermInventory'";
                Database.getInstance().executeUpdateWithId(sqlStatement);
                Settings.getOptions().put("fermInventory", fermInv);

            } else if (mode.equals("edit")) {
                sqlStatement = "UPDATE FERMENTATION SET START_DATE='" + startDate
                        + "',END_DATE='" + endDate
                        + "',MAC_START='" + macStart
                        + "',MAC_END='" + macEnd
                        + "',MACERATION=" + macFlag
                        + ",SOURCE='" + source
                        + "',STRAIN='" + strain
                        + "',INV_ID='" + inventoryId
                        + "',QUANTITY='" + yeastAmount
                        + "',CONTAINER='" + container
                        + "',MUST_QUANTITY='" + musttemp
                        + "',INIT_QUANTITY='" + quantity
                        + "',TARGET_TEMP='" + temperature
                        + "',NOTES='" + note
                        + "',MLF=" + mlf
                        + ",TASK_ID='" + taskId
                        + "',MAKER='" + makerName
                        + "',TIMESTAMP=current_timestamp"
                        + " WHERE ID='" + recordId + "'";
                Database.getInstance().executeUpdateWithId(sqlStatement);

                ensureContainerExists(container, true);
            }

            if (alcoholicFermentationForm.isAddToBatchCost() && !alcoholicFermentationForm.getInventoryId().equals("")) {
                String item = "";
                String category = "";
                String itemSource = "";
                double price = 0.00;
                String units = "";
                double cost = 0.00;

                query = "SELECT ITEM,GROUPS,SOURCE,UNITS,PRICE FROM GENERAL_INVENTORY WHERE INV_ID='" + inventoryId + "'";

                resultSet = Database.getInstance().executeQuery(query);

                try {
                    if (resultSet.next()) {
                        item = resultSet.getString("ITEM").replaceAll("'", "''");
                        category = resultSet.getString("GROUPS").replaceAll("'", "''");
                        itemSource = resultSet.getString("SOURCE").replaceAll("'", "''");
                        price = resultSet.getDouble("PRICE");
                        units = resultSet.getString("UNITS").replaceAll("'", "''");
                        cost = price * yeastAmount;
                    }
                } catch (SQLException e) {
                    Messages.showError(this, e.getMessage());
                } finally {
                    try {
                        resultSet.close();
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                }

                sqlStatement = "INSERT INTO COST (ID,BATCH_ID,DATE,ITEM,INV_ID,UNITS,QUANTITY,UNIT_COST,COST,SOURCE,CATEGORY,NOTES,MAKER,TIMESTAMP) VALUES (null,'"
                        + batchId + "','" + startDate + "','" + item + "','" + inventoryId + "','" + units + "'," + yeastAmount + "," + price + "," + cost + ",'" + itemSource + "','" + category + "',"
                        + "'','" + makerName + "',current_timestamp" + ");";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            }

            // add yeast to yeast additions
            if (alcoholicFermentationForm.isUpdateAdditions() && (!strain.equals("") || !inventoryId.equals(""))) {
                String item = strain;
                String category = "";
                String quantityString = Double.toString(yeastAmount);
                String units = Settings.getOptions().get("yeastUnits").toString();


                query = "SELECT ITEM,GROUPS FROM GENERAL_INVENTORY WHERE INV_ID='" + inventoryId + "'";

                resultSet = Database.getInstance().executeQuery(query);

                try {
                    if (resultSet.next()) {
                        item = resultSet.getString("ITEM").replaceAll("'", "''");
                        category = resultSet.getString("GROUPS").replaceAll("'", "''");
                    }
                } catch (SQLException e) {
                    Messages.showError(this, e.getMessage());
                } finally {
                    try {
                        resultSet.close();
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                }

                sqlStatement = "INSERT INTO ADDITIONS (ID,BATCH_ID,CONTAINER,DATE,TIME,QUANTITY,UNITS,ADDITION,ADDITION_TYPE,INV_ID,RATE,RATE_UNITS,TASK_ID,NOTES,PROCESS,MAKER,TIMESTAMP) VALUES (null,'"
                        + batchId + "','" + container + "','" + startDate + "','12:00:00" + "','" + quantityString + "','" + units + "','"
                        + item + "','" + category + "','" + inventoryId + "','" + "" + "','" + "" + "',"
                        + "'" + taskId + "','" + note + "','" + "Alcoholic Fermentation" + "','" + makerName + "',current_timestamp" + ");";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            }
            // check if checkbox is selected and inventory ID is provided
            if (alcoholicFermentationForm.isReduceInventory() && !inventoryId.equals("") && inventoryId != null) {
                // need quantity and units
                query = "SELECT QUANTITY,UNITS FROM GENERAL_INVENTORY WHERE INV_ID='" + inventoryId + "'";

                resultSet = Database.getInstance().executeQuery(query);

                try {
                    if (resultSet.next()) {
                        double inventory = resultSet.getDouble(1);
                        String iUnits = resultSet.getString(2);

                        // recalculate remaining amount, never below zero
                        double newAmount = Math.max(inventory - yeastAmount, 0.0);

                        String addUnits = iUnits.toLowerCase();

                        if (addUnits.equals(Settings.getOptions().get("yeastUnits"))) {
                            sqlStatement = "UPDATE GENERAL_INVENTORY SET QUANTITY=" + newAmount + " WHERE INV_ID='" + inventoryId + "'";
                            Database.getInstance().executeUpdateWithId(sqlStatement);
                        } else {
                            if (!addUnits.equals("")) {
                                Messages.showWarning(this, "Inventory units (" + addUnits + ") do not match yeast addition units ("
                                        + Settings.getOptions().get("yeastUnits") + ")." + System.getProperty("line.separator")
                                        + "Inventory must be adjusted manually.");
                            } else if (addUnits.equals("")) {
                                Messages.showWarning(this, "Inventory units for this item have not been specified." + System.getProperty("line.separator")
                                        + "Inventory must be adjusted manually.");
                            }
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        resultSet.close();
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            displayResults(getStatus());
            tablePanel.setUndoEnabled(true);
        }

        dialog.dispose();
        alcoholicFermentationForm = null;
    }
    private AboutPanel aboutPanel;
    private AdditionPanel batchPanel;
    private ContainerBatchPanel containerPanel;
    private ContainerBatchPanel2 searchBar2;
    private String batchName;
    private BatchIdProvider batchSelector3;
    private ContainerInfo bottleModel;
    private BatchForm additionsPanel;
    private BottleForm bottleForm;
    private AppDialog dialog;
    private CardLayout cardLayout;
    private BottleInventoryForm bottleInventoryForm;
    private FileChooser batchPanel2;
    private SprayDiaryForm filterPanel;
    private ChaptalizationForm chaptalization;
    private ChartBuilder chartBuilder;
    private ActionHandler actionHandler = new ActionHandler(this);
    private String sqlStatement;
    private ContainerMaintenanceForm containerMaintenanceForm;
    private ContainerForm filterPanel2;
    private BatchCostForm batchCostForm;
    private CrushForm crushForm;
    private SqlFormatter tablePanel;
    private AlcoholicFermentationForm alcoholicFermentationForm;
    private boolean dirty = false;
    private boolean dirty3;
    private String makerName = "amphora";
    private FruitSalesForm chapPanel;
    private String mode = "";
    private DefaultGraphModel graphModel;
    private MenuBuilder2 batchEditor;
    private String query;
    private JTable batchTable;
    private ChartCanvas autosaver;
    private JTextPane notesPane;
    private VineyardForm vineyardForm;
    private Preferences preferences = Preferences.userNodeForPackage(this.getClass());
    private ResultSet resultSet;
}
