package com.alvalix.amphora;
import java.awt.CardLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;

public class Amphora extends JFrame {

    private AboutPanel aboutPanel;

    private AdditionPanel batchPanel;

    private ContainerBatchPanel containerPanel;

    private ContainerBatchPanel2 searchBar2;

    private String batchName;

    private BatchOpener batchSelector3;

    private BatchReport bottleModel;

    private BatchPanel additionsPanel;

    private BottleEntryPanel bottleForm;

    private CapPanel dialogMode;

    private CardLayout cardLayout;

    private BottleInventoryPanel bottleInventoryForm;

    private VintagePanel batchPanel2;

    private VineyardSprayPanel filterPanel;

    private ChaptalizationPanel chaptalization;

    private ChartBuilder chartBuilder;

    private ReportMenuBuilder actionHandler = new ReportMenuBuilder(this);

    private String sqlStatement;

    private ContainerMaintPanel containerMaintenanceForm;

    private ContainerPanel filterPanel2;

    private CostPanel batchCostForm;

    private CrushRecordPanel crushForm;

    private EditToolBar tablePanel;

    private EventToolBar eventsPanelController;

    private FermentationPanel alcoholicFermentationForm;

    private CultureEditPanel chartPanel;

    private boolean dirty = false;

    private boolean busy = false;

    private boolean dirty2 = false;

    private InventoryTransferPanel bottleTransferForm;

    private MapGraph flowCanvas;

    private String containerName;

    private String makerName = "amphora";

    private FruitSalesPanel chapPanel;

    private String mode = "";

    private BatchFilterPanel batchEditor;

    private String query;

    private SortableTableModel tableModel;

    private JPanel contentPanel;

    private TankMap autosaver;

    private JTextPane notesPane;

    private ResultSet resultSet;

    private ResultSet metaResultSet;



    public final void saveBottle(String taskName, String containerName, int selectedRow) {
        sqlStatement = "";
        int caseSize = Integer.parseInt(OptionsCache.getOptions().get("caseSize").toString());
        JOptionPane optionPane = new JOptionPane(bottleForm, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

        if (mode.equals("edit")) {
            bottleForm.setAddBatchCostSelected(false);
            bottleForm.setReduceInventorySelected(false);
            bottleForm.setAddInventorySelected(false);
        }
        JDialog dialog = optionPane.createDialog(this, taskName);
        dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {

            @Override
            public void windowOpened(WindowEvent e) {
                bottleForm.getDatePicker().requestFocusInWindow();
            }
        });
        positionDialog(dialog);
        dialog.setVisible(true);
        Integer value = (Integer) optionPane.getValue();
        int buttonValue;
        if (value != null)
            buttonValue = value.intValue();
        else
            buttonValue = JOptionPane.CLOSED_OPTION;
        if (buttonValue == 0) {
            String batchId = batchSelector3.getBatchId();
            String yearStart = bottleForm.getTaskName();
            String dateFilled = bottleForm.getDateText();
            String containerChoice = bottleForm.getContainerName();
            Object containers[] = bottleForm.getContainerChoices();
            String wineryCode = bottleForm.getLocation();
            double wineQuantity = bottleForm.getBatchSize();
            int quantity = bottleForm.getQuantity();
            double bottleSize = bottleForm.getBottleSizeValue();
            double percent = bottleForm.getPercentValue();
            double groomSugarApplied = bottleForm.getSugarValue();
            double loss = bottleForm.getLossValue();
            String closureType = bottleForm.getClosureType();
            String bottleType = bottleForm.getBottleType();
            String labelType = bottleForm.getLabelType();
            String capsuleType = bottleForm.getCapsuleType();
            String wineName = bottleForm.getWineName();
            String noteTxt = bottleForm.getNoteText();
            String imagePath = bottleForm.getImagePath();
            String bottleInventoryId = bottleForm.getBottleInventoryId();
            String closureInventoryId = bottleForm.getClosureInventoryId();
            String capsuleInventoryId = bottleForm.getCapsuleInventoryId();
            String labelInventoryId = bottleForm.getLabelInventoryId();
            String taskId = bottleForm.getTaskId();
            String units = bottleForm.getQuantityUnits();
            String orderId = null;
            int sumOfQuantity = 0;
            double price = 0.0D;
            // Invalid input reopens the dialog
            if (quantity == 0) {
                JOptionPane.showMessageDialog(this, "Enter bottle quantity.", "Missing Required Field", 1);
                saveBottle(taskName, containerName, selectedRow);
                return;
            }
            if (bottleForm.isAddBatchCostSelected() && (bottleInventoryId.equals("") || closureInventoryId.equals("") || capsuleInventoryId.equals("") || labelInventoryId
                    .equals("")) && JOptionPane.showConfirmDialog(this, "Missing inventory ID." + System.getProperty("line.separator") + "Batch cost cannot be updated." + System
                    .getProperty("line.separator") + "Do you want to save this record anyway?", "Missing Inventory ID", 0, 3) == 1) {
                saveBottle(taskName, containerName, selectedRow);
                return;
            }
            if (bottleForm.isReduceInventorySelected() && (bottleInventoryId.equals("") || closureInventoryId.equals("") || capsuleInventoryId.equals("") || labelInventoryId
                    .equals("")) && JOptionPane.showConfirmDialog(this, "Missing inventory ID." + System.getProperty("line.separator") + "Inventory cannot be updated." + System
                    .getProperty("line.separator") + "Do you want to save this record anyway?", "Missing Inventory ID", 0, 3) == 1) {
                saveBottle(taskName, containerName, selectedRow);
                return;
            }
            if (selectedRow == -1)
                batchId = autosaver.getSelectedBatchId();
            if (containerName.equals("")) {
                query = "SELECT PROCESS FROM CONTAINER_STATUS WHERE NAME='" + containerChoice + "' AND BATCH_ID='" + batchId + "'";
                resultSet = Database.getInstance().executeQuery(query);
                try {
                    if (resultSet.next() && !resultSet.getString(1).equals("Empty"))
                        containerName = resultSet.getString(1);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (mode.startsWith("new")) {
                if (containers.length == 0) {
                    containers = new Object[1];
                    containers[0] = containerChoice.replaceAll("''", "'");
                }
                for (int j = 0; j < containers.length; j++) {
                    sumOfQuantity += quantity;
                    containerChoice = containers[j].toString().replaceAll("'", "''");
                    if (containers.length > 1) {
                        query = "SELECT QUANTITY FROM CONTAINER_STATUS WHERE NAME='" + containerChoice + "' AND BATCH_ID='" + batchId + "'";
                        resultSet = Database.getInstance().executeQuery(query);
                        try {
                            if (resultSet.next())
                                wineQuantity = resultSet.getDouble(1);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    sqlStatement = "INSERT INTO BOTTLE (ID,BATCH_ID,DATE,WINE_QUANTITY,LOSS,QUANTITY,CONTAINER,BOTTLE_SIZE,WINE_NAME,BOTTLE_TYPE," + "CAPSULE_TYPE,LABEL_TYPE,CLOSURE_TYPE,INV_ID_BOTTLE,INV_ID_CLOSURE,INV_ID_CAPSULE,INV_ID_LABEL,ALCOHOL,SUGAR," + "LABEL,UNITS,NOTES,PROCESS,TASK_ID,MAKER,TIMESTAMP) VALUES (null,'" + batchId +
                            "','" + dateFilled + "'," + wineQuantity + "," + loss + "," + quantity + ",'" + containerChoice + "'," + bottleSize + ",'" + wineName +
                            "','" + bottleType + "','" + capsuleType + "','" + labelType + "','" + closureType + "','" + bottleInventoryId + "','" +
                            closureInventoryId + "','" + capsuleInventoryId + "','" + labelInventoryId + "'," + percent + "," + groomSugarApplied + ",'" +
                            imagePath + "','" + units + "','" + noteTxt + "','" + containerName + "','" + taskId + "','" + makerName +
                            "',current_timestamp);";
                    Database.getInstance().executeUpdate(sqlStatement);

                    query = "SELECT BATCH_ID,QUANTITY,PROCESS FROM CONTAINER_STATUS WHERE NAME='" + containerChoice + "'";
                    resultSet = Database.getInstance().executeQuery(query);
                    String shouldUpdate = "";
                    double press = 0.0D;
                    String maintenanceEvents = "";
                    try {
                        if (resultSet.next()) {
                            shouldUpdate = resultSet.getString(1).replaceAll("'", "''");
                            press = resultSet.getDouble(2);
                            maintenanceEvents = resultSet.getString(3);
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
                    // Take the bottled wine out of the container's current process record
                    press = Math.max(press - wineQuantity, 0);
                    if (maintenanceEvents.equals("Alcoholic Fermentation")) {
                        sqlStatement = "UPDATE FERMENTATION SET MUST_QUANTITY='" + press + "' WHERE BATCH_ID='" + shouldUpdate + "' AND CONTAINER='" + containerChoice +
                                "' AND TYPE='Alcoholic'";
                        Database.getInstance().executeUpdate(sqlStatement);
                    } else if (maintenanceEvents.equals("Malolactic Fermentation")) {
                        sqlStatement = "UPDATE FERMENTATION SET MUST_QUANTITY='" + press + "' WHERE BATCH_ID='" + shouldUpdate + "' AND CONTAINER='" + containerChoice +
                                "' AND TYPE='Malolactic'";
                        Database.getInstance().executeUpdate(sqlStatement);
                    } else if (maintenanceEvents.equals("Cold Stabilization")) {
                        sqlStatement = "UPDATE COLD_STABLE SET QUANTITY='" + press + "' WHERE BATCH_ID='" + shouldUpdate + "' AND CONTAINER='" + containerChoice + "'";
                        Database.getInstance().executeUpdate(sqlStatement);
                    } else if (maintenanceEvents.equals(MessageBundle.lookup("Process.Bulk"))) {
                        sqlStatement = "UPDATE AGE SET QUANTITY='" + press + "' WHERE BATCH_ID='" + shouldUpdate + "' AND CONTAINER='" + containerChoice + "'";
                        Database.getInstance().executeUpdate(sqlStatement);
                    } else if (maintenanceEvents.equals("Cold Soak")) {
                        sqlStatement = "UPDATE SOAK SET QUANTITY='" + press + "' WHERE BATCH_ID='" + shouldUpdate + "' AND CONTAINER='" + containerChoice + "'";
                        Database.getInstance().executeUpdate(sqlStatement);
                    } else if (maintenanceEvents.equals("Cold Settle")) {
                        sqlStatement = "UPDATE COLD_SETTLE SET QUANTITY='" + press + "' WHERE BATCH_ID='" + shouldUpdate + "' AND CONTAINER='" + containerChoice + "'";
                        Database.getInstance().executeUpdate(sqlStatement);
                    } else if (maintenanceEvents.equals(MessageBundle.lookup("Process.Sur"))) {
                        sqlStatement = "UPDATE SURLIE_AGE SET QUANTITY='" + press + "' WHERE BATCH_ID='" + shouldUpdate + "' AND CONTAINER='" + containerChoice + "'";
                        Database.getInstance().executeUpdate(sqlStatement);
                    } else {
                        resultSet = Database.getInstance().executeQuery("SELECT PROCESS FROM CUSTOM_PROCESS");
                        String processName = "";
                        try {
                            while (resultSet.next()) {
                                processName = resultSet.getString(1);
                                if (maintenanceEvents.equals(processName)) {
                                    sqlStatement = "UPDATE " + processName.toUpperCase() + " SET QUANTITY='" + press + "' WHERE BATCH_ID='" + shouldUpdate +
                                            "' AND CONTAINER='" + containerChoice + "'";
                                    Database.getInstance().executeUpdate(sqlStatement);
                                    break;
                                }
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
                    // An emptied container ends its process
                    if (press == 0) {
                        if (maintenanceEvents.equals("Alcoholic Fermentation")) {
                            sqlStatement = "UPDATE FERMENTATION SET END_DATE='" + dateFilled + "' WHERE BATCH_ID='" + shouldUpdate + "' AND CONTAINER='" + containerChoice +
                                    "' AND TYPE='Alcoholic'";
                            Database.getInstance().executeUpdate(sqlStatement);
                        } else if (maintenanceEvents.equals("Malolactic Fermentation")) {
                            sqlStatement = "UPDATE FERMENTATION SET END_DATE='" + dateFilled + "' WHERE BATCH_ID='" + shouldUpdate + "' AND CONTAINER='" + containerChoice +
                                    "' AND TYPE='Malolactic'";
                            Database.getInstance().executeUpdate(sqlStatement);
                        } else if (maintenanceEvents.equals("Cold Stabilization")) {
                            sqlStatement = "UPDATE COLD_STABLE SET END_DATE='" + dateFilled + "' WHERE BATCH_ID='" + shouldUpdate + "' AND CONTAINER='" + containerChoice + "'";
                            Database.getInstance().executeUpdate(sqlStatement);
                        } else if (maintenanceEvents.equals(MessageBundle.lookup("Process.Bulk"))) {
                            sqlStatement = "UPDATE AGE SET END_DATE='" + dateFilled + "' WHERE BATCH_ID='" + shouldUpdate + "' AND CONTAINER='" + containerChoice + "'";
                            Database.getInstance().executeUpdate(sqlStatement);
                        } else if (maintenanceEvents.equals("Cold Soak")) {
                            sqlStatement = "UPDATE SOAK SET END_DATE='" + dateFilled + "' WHERE BATCH_ID='" + shouldUpdate + "' AND CONTAINER='" + containerChoice + "'";
                            Database.getInstance().executeUpdate(sqlStatement);
                        } else if (maintenanceEvents.equals("Cold Settle")) {
                            sqlStatement = "UPDATE COLD_SETTLE SET END_DATE='" + dateFilled + "' WHERE BATCH_ID='" + shouldUpdate + "' AND CONTAINER='" + containerChoice + "'";
                            Database.getInstance().executeUpdate(sqlStatement);
                        } else if (maintenanceEvents.equals(MessageBundle.lookup("Process.Sur"))) {
                            sqlStatement = "UPDATE SURLIE_AGE SET END_DATE='" + dateFilled + "' WHERE BATCH_ID='" + shouldUpdate + "' AND CONTAINER='" + containerChoice + "'";
                            Database.getInstance().executeUpdate(sqlStatement);
                        } else {
                            resultSet = Database.getInstance().executeQuery("SELECT PROCESS FROM CUSTOM_PROCESS");
                            String processName = "";
                            try {
                                while (resultSet.next()) {
                                    processName = resultSet.getString(1);
                                    if (maintenanceEvents.equals(processName)) {
                                        sqlStatement = "UPDATE " + processName.toUpperCase() + " SET END_DATE='" + dateFilled + "' WHERE BATCH_ID='" + shouldUpdate +
                                                "' AND CONTAINER='" + containerChoice + "'";
                                        Database.getInstance().executeUpdate(sqlStatement);
                                        break;
                                    }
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
                }
                String strBottleCost = "false";
                if (bottleForm.isAddBatchCostSelected())
                    strBottleCost = "true";
                sqlStatement = "UPDATE OPTIONS SET VALUE='" + strBottleCost + "' WHERE NAME='bottleCost'";
                Database.getInstance().executeUpdate(sqlStatement);
                OptionsCache.getOptions().put("bottleCost", strBottleCost);
                String strBottleInventory = "false";
                if (bottleForm.isReduceInventorySelected())
                    strBottleInventory = "true";
                sqlStatement = "UPDATE OPTIONS SET VALUE='" + strBottleInventory + "' WHERE NAME='bottleInventory'";
                Database.getInstance().executeUpdate(sqlStatement);
                OptionsCache.getOptions().put("bottleInventory", strBottleInventory);
                String strBottleAddInventory = "false";
                if (bottleForm.isAddInventorySelected())
                    strBottleAddInventory = "true";
                sqlStatement = "UPDATE OPTIONS SET VALUE='" + strBottleAddInventory + "' WHERE NAME='bottleAddInventory'";
                Database.getInstance().executeUpdate(sqlStatement);
                OptionsCache.getOptions().put("bottleAddInventory", strBottleAddInventory);
            } else if (mode.equals("edit")) {
                if (imagePath.equals("")) {
                    query = "SELECT LABEL FROM BOTTLE WHERE ID='" + yearStart + "'";
                    resultSet = Database.getInstance().executeQuery(query);
                    try {
                        if (resultSet.next())
                            imagePath = resultSet.getString(1).replaceAll("'", "''");
                    } catch (SQLException e) {
                        Messages.showError(this, e.getMessage());
                    } finally {
                        try {
                            resultSet.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                sqlStatement = "UPDATE BOTTLE SET DATE='" + dateFilled + "',CONTAINER='" + containerChoice + "',WINE_QUANTITY='" + wineQuantity + "',LOSS='" + loss +
                        "',QUANTITY='" + quantity + "',BOTTLE_SIZE='" + bottleSize + "',WINE_NAME='" + wineName + "',CAPSULE_TYPE='" + capsuleType + "',LABEL_TYPE='" +
                        labelType + "',BOTTLE_TYPE='" + bottleType + "',CLOSURE_TYPE='" + closureType + "',ALCOHOL='" + percent + "',SUGAR='" + groomSugarApplied +
                        "',UNITS='" + units + "',NOTES='" + noteTxt + "',LABEL='" + imagePath + "',PROCESS='" + containerName + "',TASK_ID='" + taskId + "',MAKER='" +
                        makerName + "'," + "TIMESTAMP=current_timestamp" + " WHERE ID='" + yearStart + "'";
                Database.getInstance().executeUpdate(sqlStatement);
            }
            if (bottleForm.isAddInventoryEnabled()) {
                query = "SELECT QUANTITY FROM BOTTLE_INVENTORY WHERE BATCH_ID='" + batchId + "' AND LOCATION='" + wineryCode + "'" + " AND WINE_NAME='" + wineName +
                        "' AND UNITS='" + units + "'";
                metaResultSet = Database.getInstance().executeQuery(query);
                int quantity2 = 0;
                boolean updateQuantity = false;
                try {
                    if (metaResultSet.next()) {
                        quantity2 = metaResultSet.getInt(1);
                        updateQuantity = true;
                    }
                } catch (SQLException e) {
                    Messages.showError(this, e.getMessage());
                } finally {
                    try {
                        if (metaResultSet != null)
                            metaResultSet.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                quantity2 += sumOfQuantity;
                if (updateQuantity) {
                    sqlStatement = "UPDATE BOTTLE_INVENTORY SET QUANTITY=" + quantity2 + " WHERE BATCH_ID='" + batchId + "' AND LOCATION='" + wineryCode + "'" +
                            " AND WINE_NAME='" + wineName + "' AND UNITS='" + units + "'";
                } else {
                    sqlStatement = "INSERT INTO BOTTLE_INVENTORY (ID,BATCH_ID,QUANTITY,WINE_NAME,LOCATION,UNITS,PRICE,NOTES,MAKER,TIMESTAMP) VALUES (null,'" + batchId +
                            "'," + sumOfQuantity + ",'" + wineName + "','" + wineryCode + "','" + units + "'," + price + ",'','" + makerName + "',current_timestamp" + ");";
                }
                Database.getInstance().executeUpdate(sqlStatement);
            }
            if (bottleForm.isAddBatchCostSelected() && !bottleForm.getBottleInventoryId().equals("")) {
                String category = "";
                String notes = "";
                String item = "";
                double unitCost = 0.0D;
                String item2 = "";
                double cost = 0.0D;
                int quantitySum = quantity;
                query = "SELECT ITEM,GROUPS,SOURCE,UNITS,PRICE FROM GENERAL_INVENTORY WHERE INV_ID='" + bottleInventoryId + "'";
                resultSet = Database.getInstance().executeQuery(query);
                try {
                    if (resultSet.next()) {
                        category = resultSet.getString("ITEM").replaceAll("'", "''");
                        notes = resultSet.getString("GROUPS").replaceAll("'", "''");
                        item = resultSet.getString("SOURCE").replaceAll("'", "''");
                        unitCost = resultSet.getDouble("PRICE");
                        item2 = resultSet.getString("UNITS").replaceAll("'", "''");
                        if (units.equals("Cases (6 Bottle)")) {
                            cost = unitCost * quantity * 6;
                            quantitySum = quantity * 6;
                        } else if (units.equals("Cases (12 Bottle)")) {
                            cost = unitCost * quantity * 12;
                            quantitySum = quantity * 12;
                        } else if (units.equals("Bottles")) {
                            cost = unitCost * quantity;
                            quantitySum = quantity;
                        } else if (units.equals("Kegs")) {
                            cost = unitCost * quantity;
                            quantitySum = quantity;
                        } else {
                            cost = unitCost * quantity * caseSize;
                            quantitySum = quantity * caseSize;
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
                sqlStatement = "INSERT INTO COST (ID,BATCH_ID,DATE,ITEM,INV_ID,UNITS,QUANTITY,UNIT_COST,COST,SOURCE,CATEGORY,NOTES,MAKER,TIMESTAMP) VALUES (null,'" + batchId +
                        "','" + dateFilled + "','" + category + "','" + bottleInventoryId + "','" + item2 + "'," + quantitySum + "," + unitCost + "," + cost +
                        ",'" + item + "','" + notes + "','','" + makerName + "',current_timestamp" + ");";
                Database.getInstance().executeUpdate(sqlStatement);
            }
            if (bottleForm.isAddBatchCostSelected() && !bottleForm.getClosureInventoryId().equals("")) {
                String category = "";
                String notes = "";
                String item = "";
                double unitCost = 0.0D;
                String item2 = "";
                double cost = 0.0D;
                int quantitySum = quantity;
                query = "SELECT ITEM,GROUPS,SOURCE,UNITS,PRICE FROM GENERAL_INVENTORY WHERE INV_ID='" + closureInventoryId + "'";
                resultSet = Database.getInstance().executeQuery(query);
                try {
                    if (resultSet.next()) {
                        category = resultSet.getString("ITEM").replaceAll("'", "''");
                        notes = resultSet.getString("GROUPS").replaceAll("'", "''");
                        item = resultSet.getString("SOURCE").replaceAll("'", "''");
                        unitCost = resultSet.getDouble("PRICE");
                        item2 = resultSet.getString("UNITS").replaceAll("'", "''");
                        if (units.equals("Cases (6 Bottle)")) {
                            cost = unitCost * quantity * 6;
                            quantitySum = quantity * 6;
                        } else if (units.equals("Cases (12 Bottle)")) {
                            cost = unitCost * quantity * 12;
                            quantitySum = quantity * 12;
                        } else if (units.equals("Bottles")) {
                            cost = unitCost * quantity;
                            quantitySum = quantity;
                        } else if (units.equals("Kegs")) {
                            cost = unitCost * quantity;
                            quantitySum = quantity;
                        } else {
                            cost = unitCost * quantity * caseSize;
                            quantitySum = quantity * caseSize;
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
                sqlStatement = "INSERT INTO COST (ID,BATCH_ID,DATE,ITEM,INV_ID,UNITS,QUANTITY,UNIT_COST,COST,SOURCE,CATEGORY,NOTES,MAKER,TIMESTAMP) VALUES (null,'" + batchId +
                        "','" + dateFilled + "','" + category + "','" + closureInventoryId + "','" + item2 + "'," + quantitySum + "," + unitCost + "," + cost +
                        ",'" + item + "','" + notes + "','','" + makerName + "',current_timestamp" + ");";
                Database.getInstance().executeUpdate(sqlStatement);
            }
            if (bottleForm.isAddBatchCostSelected() && !bottleForm.getCapsuleInventoryId().equals("")) {
                String category = "";
                String notes = "";
                String item = "";
                double unitCost = 0.0D;
                String item2 = "";
                double cost = 0.0D;
                int quantitySum = quantity;
                query = "SELECT ITEM,GROUPS,SOURCE,UNITS,PRICE FROM GENERAL_INVENTORY WHERE INV_ID='" + capsuleInventoryId + "'";
                resultSet = Database.getInstance().executeQuery(query);
                try {
                    if (resultSet.next()) {
                        category = resultSet.getString("ITEM").replaceAll("'", "''");
                        notes = resultSet.getString("GROUPS").replaceAll("'", "''");
                        item = resultSet.getString("SOURCE").replaceAll("'", "''");
                        unitCost = resultSet.getDouble("PRICE");
                        item2 = resultSet.getString("UNITS").replaceAll("'", "''");
                        if (units.equals("Cases (6 Bottle)")) {
                            cost = unitCost * quantity * 6;
                            quantitySum = quantity * 6;
                        } else if (units.equals("Cases (12 Bottle)")) {
                            cost = unitCost * quantity * 12;
                            quantitySum = quantity * 12;
                        } else if (units.equals("Bottles")) {
                            cost = unitCost * quantity;
                            quantitySum = quantity;
                        } else if (units.equals("Kegs")) {
                            cost = unitCost * quantity;
                            quantitySum = quantity;
                        } else {
                            cost = unitCost * quantity * caseSize;
                            quantitySum = quantity * caseSize;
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
                sqlStatement = "INSERT INTO COST (ID,BATCH_ID,DATE,ITEM,INV_ID,UNITS,QUANTITY,UNIT_COST,COST,SOURCE,CATEGORY,NOTES,MAKER,TIMESTAMP) VALUES (null,'" + batchId +
                        "','" + dateFilled + "','" + category + "','" + capsuleInventoryId + "','" + item2 + "'," + quantitySum + "," + unitCost + "," + cost +
                        ",'" + item + "','" + notes + "','','" + makerName + "',current_timestamp" + ");";
                Database.getInstance().executeUpdate(sqlStatement);
            }
            if (bottleForm.isAddBatchCostSelected() && !bottleForm.getLabelInventoryId().equals("")) {
                String category = "";
                String notes = "";
                String item = "";
                double unitCost = 0.0D;
                String item2 = "";
                double cost = 0.0D;
                int quantitySum = quantity;
                query = "SELECT ITEM,GROUPS,SOURCE,UNITS,PRICE FROM GENERAL_INVENTORY WHERE INV_ID='" + labelInventoryId + "'";
                resultSet = Database.getInstance().executeQuery(query);
                try {
                    if (resultSet.next()) {
                        category = resultSet.getString("ITEM").replaceAll("'", "''");
                        notes = resultSet.getString("GROUPS").replaceAll("'", "''");
                        item = resultSet.getString("SOURCE").replaceAll("'", "''");
                        unitCost = resultSet.getDouble("PRICE");
                        item2 = resultSet.getString("UNITS").replaceAll("'", "''");
                        if (units.equals("Cases (6 Bottle)")) {
                            cost = unitCost * quantity * 6;
                            quantitySum = quantity * 6;
                        } else if (units.equals("Cases (12 Bottle)")) {
                            cost = unitCost * quantity * 12;
                            quantitySum = quantity * 12;
                        } else if (units.equals("Bottles")) {
                            cost = unitCost * quantity;
                            quantitySum = quantity;
                        } else if (units.equals("Kegs")) {
                            cost = unitCost * quantity;
                            quantitySum = quantity;
                        } else {
                            cost = unitCost * quantity * caseSize;
                            quantitySum = quantity * caseSize;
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
                sqlStatement = "INSERT INTO COST (ID,BATCH_ID,DATE,ITEM,INV_ID,UNITS,QUANTITY,UNIT_COST,COST,SOURCE,CATEGORY,NOTES,MAKER,TIMESTAMP) VALUES (null,'" + batchId +
                        "','" + dateFilled + "','" + category + "','" + labelInventoryId + "','" + item2 + "'," + quantitySum + "," + unitCost + "," + cost +
                        ",'" + item + "','" + notes + "','','" + makerName + "',current_timestamp" + ");";
                Database.getInstance().executeUpdate(sqlStatement);
            }
            if (bottleForm.isReduceInventorySelected() && !bottleInventoryId.equals("")) {
                query = "SELECT QUANTITY FROM GENERAL_INVENTORY WHERE INV_ID='" + bottleInventoryId + "'";
                resultSet = Database.getInstance().executeQuery(query);
                int quantity2 = 0;
                try {
                    if (resultSet.next()) {
                        quantity2 = resultSet.getInt(1);
                        int quantity3 = quantity;
                        if (units.equals("Cases (6 Bottle)"))
                            quantity3 *= 6;
                        else if (units.equals("Cases (12 Bottle)"))
                            quantity3 *= 12;
                        else if (units.equals("Bottles"))
                            quantity3 = quantity;
                        else if (units.equals("Kegs"))
                            quantity3 = quantity;
                        else
                            quantity3 *= caseSize;
                        quantity2 = Math.max(quantity2 - quantity3, 0);
                        sqlStatement = "UPDATE GENERAL_INVENTORY SET QUANTITY=" + quantity2 + " WHERE INV_ID='" + bottleInventoryId + "'";
                        Database.getInstance().executeUpdate(sqlStatement);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (bottleForm.isReduceInventorySelected() && !closureInventoryId.equals("")) {
                query = "SELECT QUANTITY FROM GENERAL_INVENTORY WHERE INV_ID='" + closureInventoryId + "'";
                resultSet = Database.getInstance().executeQuery(query);
                int quantity2 = 0;
                try {
                    if (resultSet.next()) {
                        quantity2 = resultSet.getInt(1);
                        int quantity3 = quantity;
                        if (units.equals("Cases (6 Bottle)"))
                            quantity3 *= 6;
                        else if (units.equals("Cases (12 Bottle)"))
                            quantity3 *= 12;
                        else if (units.equals("Bottles"))
                            quantity3 = quantity;
                        else if (units.equals("Kegs"))
                            quantity3 = quantity;
                        else
                            quantity3 *= caseSize;
                        quantity2 = Math.max(quantity2 - quantity3, 0);
                        sqlStatement = "UPDATE GENERAL_INVENTORY SET QUANTITY=" + quantity2 + " WHERE INV_ID='" + closureInventoryId + "'";
                        Database.getInstance().executeUpdate(sqlStatement);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (bottleForm.isReduceInventorySelected() && !capsuleInventoryId.equals("")) {
                query = "SELECT QUANTITY FROM GENERAL_INVENTORY WHERE INV_ID='" + capsuleInventoryId + "'";
                resultSet = Database.getInstance().executeQuery(query);
                int quantity2 = 0;
                try {
                    if (resultSet.next()) {
                        quantity2 = resultSet.getInt(1);
                        int quantity3 = quantity;
                        if (units.equals("Cases (6 Bottle)"))
                            quantity3 *= 6;
                        else if (units.equals("Cases (12 Bottle)"))
                            quantity3 *= 12;
                        else if (units.equals("Bottles"))
                            quantity3 = quantity;
                        else if (units.equals("Kegs"))
                            quantity3 = quantity;
                        else
                            quantity3 *= caseSize;
                        quantity2 = Math.max(quantity2 - quantity3, 0);
                        sqlStatement = "UPDATE GENERAL_INVENTORY SET QUANTITY=" + quantity2 + " WHERE INV_ID='" + capsuleInventoryId + "'";
                        Database.getInstance().executeUpdate(sqlStatement);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (bottleForm.isReduceInventorySelected() && !labelInventoryId.equals("")) {
                query = "SELECT QUANTITY FROM GENERAL_INVENTORY WHERE INV_ID='" + labelInventoryId + "'";
                resultSet = Database.getInstance().executeQuery(query);
                int quantity2 = 0;
                try {
                    if (resultSet.next()) {
                        quantity2 = resultSet.getInt(1);
                        int quantity3 = quantity;
                        if (units.equals("Cases (6 Bottle)"))
                            quantity3 *= 6;
                        else if (units.equals("Cases (12 Bottle)"))
                            quantity3 *= 12;
                        else if (units.equals("Bottles"))
                            quantity3 = quantity;
                        else if (units.equals("Kegs"))
                            quantity3 = quantity;
                        else
                            quantity3 *= caseSize;
                        quantity2 = Math.max(quantity2 - quantity3, 0);
                        sqlStatement = "UPDATE GENERAL_INVENTORY SET QUANTITY=" + quantity2 + " WHERE INV_ID='" + labelInventoryId + "'";
                        Database.getInstance().executeUpdate(sqlStatement);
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
            ensureContainerExists(containerChoice, true);
            displayResults(getStatus());
            tablePanel.setUndoEnabled(true);
            notesPane.setText(noteTxt.replaceAll("''", "'"));
            if (isInitialized()) {
                getChartCanvas().saveCellPositions();
                getChartCanvas().loadRoom(getBatchNumber());
            }
        }
        dialog.dispose();
        bottleForm = null;
    }

}
