package com.alvalix.amphora;

import com.jidesoft.swing.JideTabbedPane;
import java.awt.CardLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;

@SuppressWarnings("serial")
public class Amphora extends JFrame
{

    private AboutPanel aboutPanel;
    private AdditionPanel batchPanel;
    private ContainerBatchPanel containerPanel;
    private ContainerBatchPanel2 searchBar2;
    private String batchName;
    private BatchOpener batchSelector3;
    private BatchReport bottleModel;
    private BatchPanel additionsPanel;
    private BottleEntryPanel bottleForm;
    private CapPanel capForm;
    private CardLayout cardLayout;
    private BottleInventoryPanel bottleInventoryForm;
    private VintagePanel batchPanel2;
    private VineyardSprayPanel filterPanel;
    private String sqlStatement;
    private EditToolBar tablePanel;
    private boolean busy = false;
    private boolean dirty2 = false;

    private String makerName = "amphora";
    private FruitSalesPanel chapPanel;
    private String mode = "";
    private BatchFilterPanel batchEditor;
    private String query;
    private TankMap autosaver;
    private ToolsPanel customToolEntryForm;
    private JTextPane notesPane;
    private JideTabbedPane tabbedPane;
    private ResultSet resultSet;
    private BlendPanel blendForm;
    public final void showCapDialog(String title, String process, int row) {
        sqlStatement = "";
        //Create an instance of the option pane
        final JOptionPane optionPane = new JOptionPane(capForm, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

        if (mode.equals("edit")) {
            capForm.setAddMeasurements(false);
        }
        //Create an instance of JDialog
        final JDialog dialog = optionPane.createDialog(this, title);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {

            public final void windowOpened(WindowEvent e) {
                capForm.getDateChooser().requestFocusInWindow();
            }


        });
        positionDialog(dialog);

        //Set visible = true to show the dialog
        //If user has set the input non-null and pressed ok
        dialog.setVisible(true);

        
        final Integer returnValue = (Integer) optionPane.getValue();
        if (returnValue != null && returnValue == JOptionPane.OK_OPTION)
        {
            String batch = batchSelector3.getBatchId();
            String id = capForm.getRecordId();
            String date = capForm.getFormattedDate();
            String time = capForm.getTimeString();
            String container = capForm.getContainerName();
            String task = capForm.getTaskName();
            String notes = capForm.getNoteText();
            String taskID = capForm.getTaskId();
            Object[] containers = capForm.getContainers();
            double temperature = capForm.getTemperature();
            double calibSugar = capForm.getSugar();
            double sugar = calibSugar;
            if (OptionsCache.getOptions().get("hydroCorrect").toString().equals("true")) {
                if (calibSugar != 0.0 && temperature != 0.0) {
                    sugar = new DensityCalculator().calibratedSugar(calibSugar, temperature);
                }
            }
            if (process.equals("")) {
                process = capForm.getProcessName();
            }
            
            if (row == -1) { // Use the batch selected in the tank map.
                batch = autosaver.getSelectedBatchId();
            }
            
            if (mode.startsWith("new")) {
                if (containers.length == 0) {
                  containers = new Object[1];
                  containers[0] = container.replaceAll("''", "'");
                }
                for (int i = 0; i < containers.length; i++) {
                    container = containers[i].toString().replaceAll("'", "''");
                
                    sqlStatement = "INSERT INTO CAP (ID,BATCH_ID,DATE,TIME,CONTAINER,TASK,SUGAR,TEMP,NOTES,PROCESS,TASK_ID,MAKER,TIMESTAMP) VALUES (null,"
                        + "'" + batch + "'," + "'" + date + "'," + "'" + time + "'," + "'" + container + "',"
                        + "'" + task + "'," + sugar + "," + temperature + "," + "'" + notes + "'," + "'" + process + "',"
                        + "'" + taskID + "'," + "'" + makerName + "'," + "current_timestamp" + ");";
                    Database.getInstance().executeUpdate(sqlStatement);
                    if (capForm.isAddMeasurements()) {
                        // All other measurements are set to zero.
                        sqlStatement = "INSERT INTO MEASUREMENTS (ID,BATCH_ID,CONTAINER,DATE,TIME,SUGAR,TA,TARTARIC,MALIC,CITRIC,LACTIC,VA,PH,FREE_SO2,BOUND_SO2,MOL_SO2,TOTAL_SO2,TEMP,ALCOHOL,CUSTOM1,CUSTOM2,CUSTOM3,CUSTOM4,CUSTOM5,CUSTOM6,CUSTOM7,CUSTOM8,CUSTOM9,CUSTOM10,PROCESS,LAB,NOTES,MAKER,TIMESTAMP) VALUES (null,'"
                            + batch + "','" + container + "','" + date + "','" + time + "'," + sugar +
                                "," + 0.0 + "," + 0.0 +"," + 0.0 +"," + 0.0 +"," + 0.0 +"," + 0.0 +
                                "," + 0.0 + "," + 0.0 +"," + 0.0 +"," + 0.0 +"," + 0.0 +
                                "," + temperature +
                                "," + 0.0 + "," + 0.0 +"," + 0.0 +"," + 0.0 +"," + 0.0 +"," + 0.0 +
                                "," + 0.0 + "," + 0.0 +"," + 0.0 +"," + 0.0 +"," + 0.0 +
                                ",'" + process + "','','','" + makerName + "'," + "current_timestamp" + ");";
                        Database.getInstance().executeUpdate(sqlStatement);
                    }               
                }
                String capMeasure = "false";
                if (capForm.isAddMeasurements()) {
                    capMeasure = "true";
                }
                sqlStatement = "UPDATE OPTIONS SET VALUE='" + capMeasure + "' WHERE NAME='capMeasure'";
                Database.getInstance().executeUpdate(sqlStatement);
                OptionsCache.getOptions().put("capMeasure", capMeasure);
                
            } else if (mode.equals("edit")) {
                sqlStatement = "UPDATE CAP SET DATE='" + date + "',TIME='"
                    + time + "',CONTAINER='" + container + "',NOTES='" + notes + "',TASK='" + task + "',SUGAR='"
                    + sugar + "',TEMP='" + temperature + "',PROCESS='" + process + "',TASK_ID='" + taskID + "',MAKER='"
                    + makerName + "',TIMESTAMP=current_timestamp" + " WHERE ID='" + id + "'";
                Database.getInstance().executeUpdate(sqlStatement);
                 if (capForm.isAddMeasurements()) {
                     // All other measurements are set to zero.
                     sqlStatement = "INSERT INTO MEASUREMENTS (ID,BATCH_ID,CONTAINER,DATE,TIME,SUGAR,TA,TARTARIC,MALIC,CITRIC,LACTIC,VA,PH,FREE_SO2,BOUND_SO2,MOL_SO2,TOTAL_SO2,TEMP,ALCOHOL,CUSTOM1,CUSTOM2,CUSTOM3,CUSTOM4,CUSTOM5,CUSTOM6,CUSTOM7,CUSTOM8,CUSTOM9,CUSTOM10,PROCESS,LAB,NOTES,MAKER,TIMESTAMP) VALUES (null,'"
                            + batch + "','" + container + "','" + date + "','" + time + "'," + sugar +
                                "," + 0.0 + "," + 0.0 +"," + 0.0 +"," + 0.0 +"," + 0.0 +"," + 0.0 +
                                "," + 0.0 + "," + 0.0 +"," + 0.0 +"," + 0.0 +"," + 0.0 +
                                "," + temperature +
                                "," + 0.0 + "," + 0.0 +"," + 0.0 +"," + 0.0 +"," + 0.0 +"," + 0.0 +
                                "," + 0.0 + "," + 0.0 +"," + 0.0 +"," + 0.0 +"," + 0.0 +
                                ",'" + process + "','','','" + makerName + "'," + "current_timestamp" + ");";
                    Database.getInstance().executeUpdate(sqlStatement);
                 }                 
            }
            if (!task.equals("")) {
                 sqlStatement = "UPDATE OPTIONS SET VALUE='" + task + "' WHERE NAME='capTask'";
                 Database.getInstance().executeUpdate(sqlStatement);
                 OptionsCache.getOptions().put("capTask", task);
            }
            ensureContainerExists(container, false);
            displayResults(getStatus());
            tablePanel.setUndoEnabled(true);
            notesPane.setText(notes.replaceAll("''", "'"));
        }
        //clean up tasks!
        dialog.dispose();
        capForm = null;
    }

    public final void showQueryTool() {
        sqlStatement = "";
        final DataBrowserPanel form = new DataBrowserPanel(this);
        final JOptionPane optionPane = new JOptionPane(form, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        final JDialog dialog = optionPane.createDialog(this, "Query Tool");
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        positionDialog(dialog);
        dialog.setVisible(true);

        final Integer returnValue = (Integer) optionPane.getValue();
        if (returnValue != null && returnValue == JOptionPane.OK_OPTION) {
            String query = "SELECT ";
            String tableName = form.getSelectedTable();
            Object[] fields = form.getSelectedRows();
            for (int i = 0; i < fields.length; i++) {
                query += fields[i].toString().toLowerCase();
                if ((fields.length - i) > 1) {
                    query += ", ";
                }
            }
            query += " FROM " + tableName;
            notesPane.setText(query);
        }
        dialog.dispose();
    }
    
    public final void showBottleInventoryDialog(String title) {
        sqlStatement = "";
        //Create an instance of the option pane
        final JOptionPane optionPane = new JOptionPane(bottleInventoryForm, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        
        //Create an instance of JDialog
        final JDialog dialog = optionPane.createDialog(this, title);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {

            public final void windowOpened(WindowEvent e) {
                bottleInventoryForm.getQuantitySpinner().requestFocusInWindow();
            }
            
        });
        
        if (mode.equals("new") && batchSelector3.getBatchId() != null) {
            bottleInventoryForm.setBatchId(batchSelector3.getBatchId());
        }
        positionDialog(dialog);
        
        //Set visible = true to show the dialog
        //If user has set the input non-null and pressed ok
        dialog.setVisible(true);
        final Integer returnValue = (Integer) optionPane.getValue();
        if (returnValue != null && returnValue == JOptionPane.OK_OPTION) {
            String batchId = bottleInventoryForm.getBatchId();
            String id = bottleInventoryForm.getRecordId();
            String location = bottleInventoryForm.getLocationName();
            String wineName = bottleInventoryForm.getWineNameText();
            int quantity = bottleInventoryForm.getQuantity();
            double price = 0.0;
            String notes = bottleInventoryForm.getNotes();
            String units = bottleInventoryForm.getUnitsText();
            if (mode.startsWith("new") && !batchId.equals("")) {
                  sqlStatement = "INSERT INTO BOTTLE_INVENTORY (ID,BATCH_ID,QUANTITY,WINE_NAME,LOCATION,UNITS,PRICE,NOTES,MAKER,TIMESTAMP) VALUES (null,"
                      + "'" + batchId + "'," + quantity + "," + "'" + wineName + "'," + "'" + location + "',"
                      + "'" + units + "'," + price + ",'" + notes + "','" + makerName + "',current_timestamp);";
            } else if (mode.equals("edit")) {
                sqlStatement = "UPDATE BOTTLE_INVENTORY SET QUANTITY=" + quantity + ",BATCH_ID='" + batchId + "',WINE_NAME='"
                  + wineName + "',LOCATION='" + location + "',UNITS='" + units + "',PRICE=" + price + ",NOTES='"
                    + notes + "',MAKER='" + makerName + "'" + ",TIMESTAMP=current_timestamp" + " WHERE ID='" + id + "'";
            }
            Database.getInstance().executeUpdate(sqlStatement);
            displayResults(getStatus());
            tablePanel.setUndoEnabled(true);
            notesPane.setText(notes.replaceAll("''", "'"));
        }
        //clean up tasks!
        dialog.dispose();
        bottleInventoryForm = null;
    }

    public final void showTransferDialog(String title, final InventoryTransferPanel transferPanel) {
        sqlStatement = "";
        busy = false;
        //Create an instance of the option pane
        final JOptionPane optionPane = new JOptionPane(transferPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

        // Do not adjust inventories when editing existing records.
        if (mode.equals("edit")) {
            transferPanel.setAdjustInventory(false);
        }
        
        //Create an instance of JDialog
        final JDialog dialog = optionPane.createDialog(this, title);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {

            public final void windowOpened(WindowEvent e) {
                transferPanel.getDateChooser().requestFocusInWindow();
            }
            
        });
        positionDialog(dialog);
        
        //Set visible = true to show the dialog
        //If user has set the input non-null and pressed ok
        dialog.setVisible(true);
        final Integer returnValue = (Integer) optionPane.getValue();
        if (returnValue != null && returnValue == JOptionPane.OK_OPTION) {
            busy = true;
            String date = transferPanel.getDateText();
            String batchId = transferPanel.getBatchId();
            String id = transferPanel.getRecordId();
            String locationFrom = transferPanel.getFromLocation();
            String locationTo = transferPanel.getToLocation();
            String wineName = transferPanel.getWineName();
            int quantity = transferPanel.getQuantity();
            String transferType = transferPanel.getTransferType();
            String notes = transferPanel.getNote();
            String taskID = transferPanel.getTaskIdText();
            String units = transferPanel.getUnits();
            
            if (locationFrom.equals("")) {
                Messages.showInfo(transferPanel, "Enter a From Location.");
                showTransferDialog(title, transferPanel);
                return;
            } else if (locationTo.equals("")) {
                Messages.showInfo(transferPanel, "Enter a To Location.");
                showTransferDialog(title, transferPanel);
                return;
            } else if (quantity == 0) {
                Messages.showInfo(transferPanel, "Enter a bottle quantity.");
                showTransferDialog(title, transferPanel);
                return;
            }
            
            if (mode.startsWith("new") && !batchId.equals("")) {
                // If adding a new transfer log entry.
                sqlStatement = "INSERT INTO BOTTLE_TRANSFERS (ID,BATCH_ID,DATE,QUANTITY,WINE_NAME,LOCATION_FROM,LOCATION_TO,TRANSFER_TYPE,TASK_ID,UNITS,NOTES,MAKER,TIMESTAMP) VALUES (null,"
                    + "'" + batchId + "'," + "'" + date + "'," + quantity + "," + "'" + wineName + "'," + "'" + locationFrom + "',"
                    + "'" + locationTo + "'," + "'" + transferType + "','" + taskID + "','"
                    + units + "','" + notes + "','" + makerName + "',current_timestamp);";
            } else if (mode.equals("edit")) {
                // If editing an existing transfer log entry.
                sqlStatement = "UPDATE BOTTLE_TRANSFERS SET QUANTITY=" + quantity + ",BATCH_ID='" + batchId + "',DATE='" + date
                    + "',WINE_NAME='" + wineName + "',LOCATION_FROM='" + locationFrom + "',LOCATION_TO='"
                    + locationTo + "',TRANSFER_TYPE='" + transferType + "',UNITS='" + units + "',TASK_ID='"
                    + taskID + "',NOTES='" + notes + "',MAKER='" + makerName + "'" + ",TIMESTAMP=current_timestamp" + " WHERE ID='" + id + "'";
            }
            Database.getInstance().executeUpdate(sqlStatement);
            if (transferPanel.isAdjustInventory()) {
                // If adjusting both the From and To inventories.
                adjustInventory(locationFrom, locationTo, batchId, wineName, quantity, units);
            }
            displayResults(getStatus());
            tablePanel.setUndoEnabled(true);
            notesPane.setText(notes.replaceAll("''", "'"));
        }
        //clean up tasks!
        dialog.dispose();
    }

    public final void adjustInventory(String locationFrom, String locationTo, String batchId, String wineName, int quantity, String units) {
        int quantityFrom = 0;
        int quantityTo = 0;
        boolean toRecordExists = false;

        //Get the From bottle inventory count
        query = "SELECT QUANTITY FROM BOTTLE_INVENTORY WHERE BATCH_ID='" + batchId + "' AND LOCATION='" + locationFrom + "' AND WINE_NAME='" + wineName + "' AND UNITS='" + units +"'";
        resultSet = Database.getInstance().executeQuery(query);
        try {
            if (resultSet.next()) { // Record exists.
                quantityFrom = resultSet.getInt(1) - quantity;
                if (quantityFrom < 0) {
                    Messages.showInfo(this, "Cannot adjust inventory." + System.getProperty("line.separator") + "Transfer quantity is greater than current inventory for this location.");
                    return;
                }
                sqlStatement = "UPDATE BOTTLE_INVENTORY SET QUANTITY=" + quantityFrom + " WHERE BATCH_ID='" + batchId + "' AND LOCATION='" + locationFrom + "' AND WINE_NAME='" + wineName + "' AND UNITS='" + units + "'";
                Database.getInstance().executeUpdate(sqlStatement);
            } else {
                Messages.showInfo(this, "Cannot adjust inventory." + System.getProperty("line.separator") + "A matching inventory record cannot be found.");
                return;
            }
        } catch (SQLException err) {
            Messages.showError(this, err.getMessage());
        } finally {
            try {
                resultSet.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        
        //Update or create the To bottle inventory count
        query = "SELECT QUANTITY FROM BOTTLE_INVENTORY WHERE BATCH_ID='" + batchId + "' AND LOCATION='" + locationTo + "' AND WINE_NAME='" + wineName + "' AND UNITS='" + units +"'";
        resultSet = Database.getInstance().executeQuery(query);
        try {
            if (resultSet.next()) { // Record exists.
                toRecordExists = true;
                quantityTo = resultSet.getInt(1);
            }
        } catch (SQLException err) {
            Messages.showError(this, err.getMessage());
        } finally {
            try {
                resultSet.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        quantityTo = quantityTo + quantity;

        if (toRecordExists) {
            sqlStatement = "UPDATE BOTTLE_INVENTORY SET QUANTITY=" + quantityTo + " WHERE BATCH_ID='" + batchId + "' AND LOCATION='" + locationTo + "' AND WINE_NAME='" + wineName + "' AND UNITS='" + units + "'";
            Database.getInstance().executeUpdate(sqlStatement);           
        } else {
            double price = 0.0;
            sqlStatement = "INSERT INTO BOTTLE_INVENTORY (ID,BATCH_ID,QUANTITY,WINE_NAME,LOCATION,UNITS,PRICE,NOTES,MAKER,TIMESTAMP) VALUES (null,"
                    + "'" + batchId + "'," + quantityTo + "," + "'" + wineName + "'," + "'" + locationTo + "',"
                    + "'" + units + "','" + price + "','','" + makerName + "',current_timestamp);";
            Database.getInstance().executeUpdate(sqlStatement);           
        }
    }

    public final void showBlendDialog(String title) {
        sqlStatement = "";
        //Create an instance of the option pane
        final JOptionPane optionPane = new JOptionPane(blendForm, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        
        //Create an instance of JDialog
        final JDialog dialog = optionPane.createDialog(this, title);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        positionDialog(dialog);
        
        //Set visible = true to show the dialog
        //If user has set the input non-null and pressed ok
        dialog.setVisible(true);
        final Integer returnValue = (Integer) optionPane.getValue();
        if (returnValue != null && returnValue == JOptionPane.OK_OPTION) {
            String selectedBatch = blendForm.getSelectedBatch();
            String blendName = batchSelector3.getBatchId();
            String id = blendForm.getRecordId();
            double quantity = blendForm.getQuantity();
            double percent = 0.0;
            if (mode.startsWith("new") && !selectedBatch.equals("")) {
                sqlStatement = "INSERT INTO BLEND (ID,NAME,BATCH_ID,QUANTITY,PERCENTAGE) VALUES (null,'" 
                    + blendName + "','" + selectedBatch + "'," + quantity + "," + percent + ");";
            } else if (mode.equals("edit")) {
                sqlStatement = "UPDATE BLEND SET QUANTITY=" + quantity
                  + ",BATCH_ID='" + selectedBatch + "',PERCENTAGE=" + percent + " WHERE ID='" + id + "'";
            }
            Database.getInstance().executeUpdate(sqlStatement);

            // Re-compute all of the percentages.
            double totalQuantity = 0.0;

            query = "SELECT SUM(QUANTITY) FROM BLEND WHERE NAME='" + blendName + "'";
            resultSet = Database.getInstance().executeQuery(query);
            try {
                if (resultSet.next()) { // First find the total quantity for the blended cuvee.
                    totalQuantity = resultSet.getDouble(1);
                    query = "SELECT BATCH_ID,QUANTITY FROM BLEND WHERE NAME='" + blendName + "'";
                    resultSet = Database.getInstance().executeQuery(query);
                    while (resultSet.next()) { // Now calculate the subbatch percentage based on quantity.
                        percent = (resultSet.getDouble(2) / totalQuantity) * 100.0;
                        sqlStatement = "UPDATE BLEND SET PERCENTAGE=" + percent
                          + " WHERE NAME='" + blendName + "' AND BATCH_ID='" + resultSet.getString(1).replaceAll("'", "''") + "'";
                        Database.getInstance().executeUpdate(sqlStatement);
                    }
                }
            } catch (SQLException err) {
                err.printStackTrace();
            } finally {
                try {
                    resultSet.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            displayResults(getStatus()); // Refresh the view.
            tablePanel.setUndoEnabled(true);
        }
        //clean up tasks!
        dialog.dispose();
        blendForm = null;
    }
}
