/*
 * Part of the main window class that shows modal option-pane dialogs for CAP, INVENTORY,
 * BOTTLE_TRANSFERS, BLEND and GENERAL_INVENTORY records and saves the results as SQL text through
 * Database.getInstance(). Most show methods follow the same sequence: wrap a panel field in a
 * JOptionPane and show it, then act only if OK was pressed. On OK they read the panel and build an
 * INSERT when mode starts with "new" or an UPDATE when mode equals "edit". They then run the
 * statement, reload the view with loadView(getBatchName()) and enable undo on the edit bar. The
 * fields sql, query and resultSet are shared scratch state that each method overwrites. The CAP,
 * inventory, transfer, blend and general inventory methods set their panel field to null at the
 * end, so a new panel must be assigned before they are called again. The transfer dialog moves
 * stock through adjustInventoryForTransfer first and saves the transfer row only when that method
 * sets inventoryAdjusted.
 */
package com.alvalix.amphora;
import java.awt.CardLayout;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;

public class Amphora extends JFrame {
  private BatchInputPanel searchPanel;
  private AdditionPanel additionPanel;
  private CrushPanel crushPanel;
  private String statusText;
  private BatchSelector batchSelector;
  private BatchPanel batchPanel;
  private BottlePanel bottleForm;
  private ContainerStatusPanel capPanel;
  private CardLayout cardLayout;
  private BottleInventory inventoryPanel;
  /**
   * Holds the last statement built by any method here; each dialog method resets it to empty
   * first, and adjustInventoryForTransfer overwrites it as well.
   */
  private String sql;
  private AcidPanel acidPanel;
  private EditBar refresher;
  private BottleTransferPanel bottleTransfer;
  private MeasurePanel measurePanel;
  private BrixPanel brixPanel;
  /**
   * Written into the MAKER column of every row these methods insert or update.
   */
  private String maker = "amphora";
  /**
   * Selects insert or update: values starting with "new" insert, exactly "edit" updates, and any
   * other value writes nothing in most dialogs.
   */
  private String mode = "";
  private String query;
  private String currentTitle;
  private BatchList batchList;
  private ContainerEntryPanel containerEntryPanel;
  private PhPanel phPanel;
  private JTextPane notesPane;
  private BatchEntryPanel batchSource;
  private ResultSet resultSet;
  private BlendPanel blendComponent;
  /**
   * Set by adjustInventoryForTransfer: false on entry, true only after the source row has been
   * reduced.
   */
  private boolean inventoryAdjusted;
  static Class classRef;

  /**
   * Saves CAP rows. An empty stage is taken from the panel's process field, and a
   * selectedContainer of -1 takes the batch id from batchList instead of batchSelector.
   */
  public final void showCapDialog(String title, String stage, int selectedContainer) {
    sql = "";
    String selectedContainerName;
    Integer whichButtonIndex;
    
    
    // get the dialog component and initialize it
    JOptionPane optionPane = new JOptionPane(capPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
    // For new entries, a non-empty result from loadTemperature for this container is preselected
    // in the panel before it is shown.
    if (mode.startsWith("new")) {
      if (!loadTemperature(selectedContainer).equals("")) {
        capPanel.setContainer(loadTemperature(selectedContainer));
      }
    }
    // createDialog returns a modal dialog, so setVisible(true) below blocks until the user closes
    // it.
    JDialog dialog = optionPane.createDialog(this, title);
    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    
    centerDialog(dialog);
    
    // show the dialog on screen
    dialog.setVisible(true);
    
    // check to see if the user selected the OK button
    if ((whichButtonIndex = (Integer)optionPane.getValue()) != null && whichButtonIndex.intValue() == 0) {
      String id, activity, notes, stageEntryId, addDate, addTime;
      double temperature;
      Object containerName[];
      
      id = batchSelector.getBatchId();
      stageEntryId = capPanel.getEntryId();
      addDate = capPanel.getDate();
      addTime = capPanel.getTime();
      selectedContainerName = capPanel.getContainer();
      containerName = capPanel.getSelectedContainers();
      activity = capPanel.getTask();
      notes = capPanel.getNotes();
      temperature = capPanel.getTemperature();
      if (stage.equals("")) stage=capPanel.getProcess();
      
      if (selectedContainer == -1) {
        id = batchList.getBatchId();
      }
      
      // In new mode, one row is written per selected container, each with the same date, time,
      // task, temperature and notes.
      if (mode.startsWith("new")) {
        // With nothing selected in the list, the single container field is used instead. Doubled
        // quotes are first collapsed so the doubling below is applied once; "Bob''s" becomes
        // "Bob's" and then "Bob''s" again.
        if (containerName.length==0) {
          containerName = new Object[1];
          containerName[0] = selectedContainerName.replaceAll("''", "'");
        }
        
        for (int i=0;i<containerName.length;i++) {
          // Single quotes are doubled so the name can sit inside the quoted SQL literal.
          selectedContainerName = containerName[i].toString().replaceAll("'","''");
          // add the record to the database
          sql = new StringBuffer().append("INSERT INTO CAP").append(" (ID,BATCH_ID,DATE,TIME,CONTAINER,TASK,TEMP,NOTES,PROCESS,MAKER,TIMESTAMP)").append(" VALUES (null,'").append(id).append("','").append(addDate).append("','").append(addTime).append("','").append(selectedContainerName).append("','").append(activity).append("',").append(temperature).append(",'").append(notes).append("','").append(stage).append("','").append(maker).append("',current_timestamp").append(");").toString();
          Database.getInstance().executeUpdate(sql);
        }
      } else if (mode.equals("edit")) {
        // update the record in the database
        sql = new StringBuffer().append("UPDATE CAP").append(" SET DATE='").append(addDate).append("',TIME='").append(addTime).append("',CONTAINER='").append(selectedContainerName).append("',NOTES='").append(notes).append("',TASK='").append(activity).append("',TEMP='").append(temperature).append("',PROCESS='").append(stage).append("',MAKER='").append(maker).append("',TIMESTAMP=current_timestamp").append(" WHERE ID='").append(stageEntryId).append("'").toString();
        Database.getInstance().executeUpdate(sql);
      }
      
      // A non-empty task becomes the stored default in OPTIONS and in OptionsCache, so both stay
      // in step.
      if (!activity.equals("")) {
        // update the default value
        sql = new StringBuffer().append("UPDATE OPTIONS SET VALUE='").append(activity).append("' WHERE NAME='capTask'").toString();
        Database.getInstance().executeUpdate(sql);
        OptionsCache.getOptions().put("capTask",activity);
      }
      
      // After the loop this holds the last container written; with containers A and B selected, B
      // is passed here.
      ensureContainerExists(selectedContainerName, false);
      loadView(getBatchName());
      refresher.setUndoEnabled(true);
      // Doubled quotes are collapsed back to single ones for display.
      notesPane.setText(notes.replaceAll("''", "'"));
    }
    dialog.dispose();
    // The panel is dropped, so callers must supply a new capPanel before the next call.
    capPanel = null;
  }
  

  /**
   * Builds a SELECT statement from the table and columns picked in the browser panel and places
   * the text in the notes pane. Nothing is run against the database here.
   */
  public final void showQueryToolDialog() {
    TableBrowserPanel dBrowserHelper;
    Integer whichButtonIndex;
    
    sql = "";
    
    // get the dialog component and initialize it
    dBrowserHelper = new TableBrowserPanel(this);
    JOptionPane optionPane = new JOptionPane(dBrowserHelper, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
    JDialog dialog = optionPane.createDialog(this, "Query Tool");
    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    
    centerDialog(dialog);
    
    // show the dialog on screen
    dialog.setVisible(true);
    
    // check to see if the user selected the OK button
    if ((whichButtonIndex = (Integer)optionPane.getValue()) != null && whichButtonIndex.intValue() == 0) {
      String table;
      String select;
      
      
      select = "SELECT ";
      table = dBrowserHelper.getSelectedTable();
      Object field[] = dBrowserHelper.getSelectedValues();
      // Column names are lower-cased and joined with ", " after every item but the last. Columns
      // ID and NAME of table BATCH give "SELECT id, name FROM BATCH".
      for (int i=0; i<field.length; i++) {
        select = new StringBuffer().append(select).append(field[i].toString().toLowerCase()).toString();
        if (field.length-i>1) select = new StringBuffer().append(select).append(", ").toString();
      }
      select = new StringBuffer().append(select).append(" FROM ").append(table).toString();
      notesPane.setText(select);
      
    }
    dialog.dispose();
  }

  /**
   * Saves INVENTORY rows. For a new record, the batch currently selected is preset in the panel.
   */
  public final void showInventoryDialog(String title) {
    Integer whichButtonIndex;
    
    sql = "";
    
    // get the dialog component and initialize it
    JOptionPane optionPane = new JOptionPane(inventoryPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
    JDialog dialog = optionPane.createDialog(this, title);
    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    // The preset applies only when mode is exactly "new", while the save below accepts any mode
    // starting with "new".
    if (mode.equals("new") && batchSelector.getBatchId()!=null) {
      inventoryPanel.setBatchId(batchSelector.getBatchId());
    }
    
    centerDialog(dialog);
    
    // show the dialog on screen
    dialog.setVisible(true);
    
    // check to see if the user selected the OK button
    if ((whichButtonIndex = (Integer)optionPane.getValue()) != null && whichButtonIndex.intValue() == 0) {
      String stockId, inventoryId, container, wineName, notes;
      int quantity;
      
      stockId = inventoryPanel.getBatchId();
      inventoryId = inventoryPanel.getRecordId();
      container = inventoryPanel.getStorageLocation();
      wineName = inventoryPanel.getWineName();
      quantity = inventoryPanel.getQuantity();
      notes = inventoryPanel.getNotes();
      
      // A new row needs a non-empty batch id; otherwise sql keeps the empty text set at the start.
      if (mode.startsWith("new") && !stockId.equals("")) {
        // add the record to the database
        sql = new StringBuffer().append("INSERT INTO INVENTORY (ID,BATCH_ID,QUANTITY,WINE_NAME,LOCATION,NOTES,MAKER,TIMESTAMP)").append(" VALUES (null,'").append(stockId).append("',").append(quantity).append(",'").append(wineName).append("','").append(container).append("','").append(notes).append("','").append(maker).append("',current_timestamp").append(");").toString();
      } else if (mode.equals("edit")) {
        // update the record in the database
        sql = new StringBuffer().append("UPDATE INVENTORY").append(" SET QUANTITY=").append(quantity).append(",BATCH_ID='").append(stockId).append("',WINE_NAME='").append(wineName).append("',LOCATION='").append(container).append("',NOTES='").append(notes).append("',MAKER='").append(maker).append("',TIMESTAMP=current_timestamp").append(" WHERE ID='").append(inventoryId).append("'").toString();
      }
      Database.getInstance().executeUpdate(sql);
      loadView(getBatchName());
      refresher.setUndoEnabled(true);
      notesPane.setText(notes.replaceAll("''", "'"));
    }
    dialog.dispose();
    // The panel is dropped after use, so a new one must be assigned before the next call.
    inventoryPanel = null;
  }
  

  /**
   * Records a bottle movement between two storage locations. For new records, it first moves the
   * stock in INVENTORY and then logs the transfer.
   */
  public final void showBottleTransferDialog(String title) {
    Integer whichButtonIndex;
    
    sql = "";
    
    // get the dialog component and initialize it
    JOptionPane optionPane = new JOptionPane(bottleTransfer, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
    JDialog dialog = optionPane.createDialog(this, title);
    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    if (mode.equals("new") && batchSelector.getBatchId()!=null) {
      bottleTransfer.setBatch(batchSelector.getBatchId());
    }
    
    centerDialog(dialog);
    
    // show the dialog on screen
    dialog.setVisible(true);
    
    // check to see if the user selected the OK button
    if ((whichButtonIndex = (Integer)optionPane.getValue()) != null && whichButtonIndex.intValue() == 0) {
      String stockId, inventoryId, containerFrom, containerTo, wineName, notes, transferType, date;
      int quantity;
      
      date = bottleTransfer.getDate();
      stockId = bottleTransfer.getBatchId();
      inventoryId = bottleTransfer.getRecordId();
      containerFrom = bottleTransfer.getLocationFrom();
      containerTo = bottleTransfer.getLocationTo();
      wineName = bottleTransfer.getWineName();
      quantity = bottleTransfer.getQuantity();
      transferType = bottleTransfer.getTransferType();
      notes = bottleTransfer.getNotes();
      
      if (mode.startsWith("new") && !stockId.equals("")) {
        // Runs before the INSERT is built. Its failure paths return without touching sql, so sql
        // stays empty and the check at the end skips execution.
        adjustInventoryForTransfer(containerFrom, containerTo, stockId, wineName, quantity);
        // add the record to the database
        if (inventoryAdjusted) sql = new StringBuffer().append("INSERT INTO BOTTLE_TRANSFERS (ID,BATCH_ID,DATE,QUANTITY,WINE_NAME,LOCATION_FROM,LOCATION_TO,TRANSFER_TYPE,NOTES,MAKER,TIMESTAMP)").append(" VALUES (null,'").append(stockId).append("','").append(date).append("',").append(quantity).append(",'").append(wineName).append("','").append(containerFrom).append("','").append(containerTo).append("','").append(transferType).append("','").append(notes).append("','").append(maker).append("',current_timestamp").append(");").toString();
      } else if (mode.equals("edit")) {
        // update the record in the database
        sql = new StringBuffer().append("UPDATE BOTTLE_TRANSFERS").append(" SET QUANTITY=").append(quantity).append(",BATCH_ID='").append(stockId).append("',DATE='").append(date).append("',WINE_NAME='").append(wineName).append("',LOCATION_FROM='").append(containerFrom).append("',LOCATION_TO='").append(containerTo).append("',TRANSFER_TYPE='").append(transferType).append("',NOTES='").append(notes).append("',MAKER='").append(maker).append("',TIMESTAMP=current_timestamp").append(" WHERE ID='").append(inventoryId).append("'").toString();
      }
      // Guards the case where nothing was built: a failed stock move, an empty batch id, or a mode
      // that is neither new nor edit.
      if (!sql.equals("")) Database.getInstance().executeUpdate(sql);
      loadView(getBatchName());
      refresher.setUndoEnabled(true);
      notesPane.setText(notes.replaceAll("''", "'"));
    }
    dialog.dispose();
    bottleTransfer = null;
  }
  
  
  /**
   * Moves quantity bottles of one batch and wine from containerFrom to containerTo. Rows are
   * matched on batch id, location and wine name. The source row must exist and hold at least
   * quantity, or a message is shown and nothing changes. Example: a source of 24 and a transfer of
   * 6 leave 18; a destination of 10 becomes 16, or a new row of 6 is created when none exists.
   */
  public final void adjustInventoryForTransfer(String containerFrom, String containerTo, String stockId, String wineName, int quantity) {
    // Cleared first, so a caller never sees a true value left over from an earlier call.
    inventoryAdjusted = false;
    query = new StringBuffer().append("SELECT QUANTITY FROM INVENTORY WHERE BATCH_ID='").append(stockId).append("' AND LOCATION='").append(containerFrom).append("' AND WINE_NAME='").append(wineName).append("'").toString();
    resultSet = Database.getInstance().executeQuery(query);
    int value;
    try {
      if (resultSet.next()) {
        value = resultSet.getInt(1);
        value -= quantity;
        // Example: stock 4 and transfer 6 give -2, which is rejected before any update.
        if (value < 0) {
          MessageDialogs.showInformation(this, new StringBuffer().append("Cannot adjust inventory.").append(System.getProperty("line.separator")).append("Transfer quantity is greater than current inventory for this location.").toString());
          return;
        } else {
          sql = new StringBuffer().append("UPDATE INVENTORY SET QUANTITY=").append(value).append(" WHERE BATCH_ID='").append(stockId).append("' AND LOCATION='").append(containerFrom).append("' AND WINE_NAME='").append(wineName).append("'").toString();
          Database.getInstance().executeUpdate(sql);
        }
      }
      else {
        MessageDialogs.showInformation(this, new StringBuffer().append("Cannot adjust inventory.").append(System.getProperty("line.separator")).append("A matching inventory record cannot be found.").toString());
        return;
      }
    } catch (SQLException sqle) {
      MessageDialogs.showError(this, sqle.getMessage());
      return;
    } finally {
      try {
        resultSet.close();
      } catch (SQLException sqle) {
        sqle.printStackTrace();
	  }
    }
    
    // Starting from zero means a missing destination row receives exactly the transferred
    // quantity.
    value = 0;
    boolean recordFound = false;
    query = new StringBuffer().append("SELECT QUANTITY FROM INVENTORY WHERE BATCH_ID='").append(stockId).append("' AND LOCATION='").append(containerTo).append("' AND WINE_NAME='").append(wineName).append("'").toString();
    resultSet = Database.getInstance().executeQuery(query);
    try {
      if (resultSet.next()) {
        recordFound = true;
        value = resultSet.getInt(1);
      }
    } catch (SQLException sqle) {
      MessageDialogs.showError(this, sqle.getMessage());
    } finally {
      try {
        resultSet.close();
      } catch (SQLException sqle) {
        sqle.printStackTrace();
	  }
    }
    value +=quantity;
    // Set after the source row has been reduced, even if reading the destination row failed.
    inventoryAdjusted = true;
    if (recordFound == true) {
      sql = new StringBuffer().append("UPDATE INVENTORY SET QUANTITY=").append(value).append(" WHERE BATCH_ID='").append(stockId).append("' AND LOCATION='").append(containerTo).append("' AND WINE_NAME='").append(wineName).append("'").toString();
      Database.getInstance().executeUpdate(sql);
    }
    else {
      // A destination without a row gets a new one with empty notes.
      sql = new StringBuffer().append("INSERT INTO INVENTORY (ID,BATCH_ID,QUANTITY,WINE_NAME,LOCATION,NOTES,MAKER,TIMESTAMP)").append(" VALUES (null,'").append(stockId).append("',").append(value).append(",'").append(wineName).append("','").append(containerTo).append("','").append("").append("','").append(maker).append("',current_timestamp").append(");").toString();
      Database.getInstance().executeUpdate(sql);
    }
  }

  
  /**
   * Saves one lot of a blend. The blend name is the batch selected in batchSelector, and the lot
   * is the batch picked in the panel. Percentages for every lot of that blend are then
   * recalculated from their quantities.
   */
  public final void showBlendDialog(String title) {
    Integer whichButtonIndex;
    
    sql = "";
    
    // get the dialog component and initialize it
    JOptionPane optionPane = new JOptionPane(blendComponent, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
    JDialog dialog = optionPane.createDialog(this, title);
    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    
    centerDialog(dialog);
    
    // show the dialog on screen
    dialog.setVisible(true);
    
    // check to see if the user selected the OK button
    if ((whichButtonIndex = (Integer)optionPane.getValue()) != null && whichButtonIndex.intValue() == 0) {
      String batchId, blendId, recordId;
      double quantity, percentage;
      
      batchId = blendComponent.getBatch();
      blendId = batchSelector.getBatchId();
      recordId = blendComponent.getRecordId();
      quantity = blendComponent.getQuantity();
      // Stored as 0 at first; the real share is written by the recalculation below.
      percentage = 0.0;
      
      if (mode.startsWith("new") && !batchId.equals("")) {
        // add the record to the database
        sql = new StringBuffer().append("INSERT INTO BLEND (ID,NAME,BATCH_ID,QUANTITY,PERCENTAGE)").append(" VALUES (null,'").append(blendId).append("','").append(batchId).append("',").append(quantity).append(",").append(percentage).append(");").toString();
      } else if (mode.equals("edit")) {
        // update the record in the database
        sql = new StringBuffer().append("UPDATE BLEND").append(" SET QUANTITY=").append(quantity).append(",BATCH_ID='").append(batchId).append("',PERCENTAGE=").append(percentage).append(" WHERE ID='").append(recordId).append("'").toString();
      }
      Database.getInstance().executeUpdate(sql);
      
      // get the sum of quantity for all lots in this blend
      query = new StringBuffer().append("SELECT SUM(QUANTITY) FROM BLEND WHERE NAME='").append(blendId).append("'").toString();
      resultSet = Database.getInstance().executeQuery(query);
      try {
        if (resultSet.next()) {
          double total = resultSet.getDouble(1);
          // Closed before resultSet is reused for the second query.
          resultSet.close();
          
          // update the percentage for each lot in this blend
          query = new StringBuffer().append("SELECT BATCH_ID,QUANTITY FROM BLEND WHERE NAME='").append(blendId).append("'").toString();
          resultSet = Database.getInstance().executeQuery(query);
          while (resultSet.next()) {
            double value = resultSet.getDouble(2);
            // Each lot's share of the blend total. Lots of 60 and 40 give a total of 100, so 60%
            // and 40%.
            percentage = value / total *100;
            
            // The batch id read back from the database has its quotes doubled again to form a
            // valid literal.
            sql = new StringBuffer().append("UPDATE BLEND SET PERCENTAGE=").append(percentage).append(" WHERE NAME='").append(blendId).append("' AND BATCH_ID='").append(resultSet.getString(1).replaceAll("'", "''")).append("'").toString();
            Database.getInstance().executeUpdate(sql);
          }
        }
      } catch (SQLException sqle) {
        MessageDialogs.showError(this, sqle.getMessage());
      } finally {
        try {
          resultSet.close();
        } catch (SQLException sqle) {
          sqle.printStackTrace();
        }
      }
      loadView(getBatchName());
      refresher.setUndoEnabled(true);
    }
    dialog.dispose();
    // The panel is dropped after use, so a new one must be assigned before the next call.
    blendComponent = null;
  }

  
  /**
   * Saves a GENERAL_INVENTORY item. New ids must contain no hyphen and must not already exist; on
   * either failure the dialog is reopened.
   */
  public final void showGeneralInventoryDialog(String title) {
    Integer whichButtonIndex;
    
    sql = "";
    
    // get the dialog component and initialize it
    JOptionPane optionPane = new JOptionPane(batchSource, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
    JDialog dialog = optionPane.createDialog(this, title);
    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    
    // The low-stock warning is hidden for new items, for quantities above the minimum, or when the
    // minimum is 0. It stays as set by the panel only when editing an item at or below a non-zero
    // minimum; for example, a minimum of 5 with 3 on hand.
    if (mode.startsWith("new") || batchSource.getQuantity() > batchSource.getMinimum() || batchSource.getMinimum() == 0) {
      batchSource.setWarningVisible(false);
    }
    
    centerDialog(dialog);
    
    // show the dialog on screen
    dialog.setVisible(true);
    
    // check to see if the user selected the OK button
    if ((whichButtonIndex = (Integer)optionPane.getValue()) != null && whichButtonIndex.intValue() == 0) {
      String stockId, type, typeNameId, groups, customer, location, notes;
      double quantity, minimum, reorderQuantity, price, cost;
      String units;
      
      type = batchSource.getItem();
      typeNameId = batchSource.getStoredValue();
      stockId = batchSource.getInventoryId();
      groups = batchSource.getGroups();
      customer = batchSource.getSource();
      units = batchSource.getUnits();
      location = batchSource.getStorageLocation();
      quantity = batchSource.getQuantity();
      minimum = batchSource.getMinimum();
      reorderQuantity = batchSource.getReorder();
      price = batchSource.getPrice();
      cost = batchSource.getCost();
      notes = batchSource.getNotes();


      if (mode.startsWith("new")) {
        // A rejected id disposes this dialog and reopens it through a recursive call on the same
        // panel field. The return ensures only the inner call saves.
        if (stockId.indexOf("-") != -1) {
          JOptionPane.showMessageDialog(this, new StringBuffer().append("Invalid Character: \"-\"").append(System.getProperty("line.separator")).append("Select a different inventory ID.").toString(), "Invalid Character", JOptionPane.INFORMATION_MESSAGE);
          dialog.dispose();
          showGeneralInventoryDialog ("New General Inventory");
          return;
        }
        // The duplicate check runs only for a non-empty id.
        if (!stockId.equals("")) {
          query = new StringBuffer().append("SELECT INV_ID FROM GENERAL_INVENTORY WHERE INV_ID='").append(stockId).append("'").toString();
          boolean duplicate = false;
          try {
            resultSet = Database.getInstance().executeQuery(query);
            if (resultSet.next()) duplicate = true;
          } catch (SQLException sqle) {
            MessageDialogs.showError(this, sqle.getMessage());
          } finally {
            try {
              resultSet.close();
            } catch (SQLException sqle) {
              sqle.printStackTrace();
            }
          }
          if (duplicate) {
            JOptionPane.showMessageDialog(this, new StringBuffer().append("Inventory ID \"").append(stockId.replaceAll("''", "'")).append("\" already exists.").append(System.getProperty("line.separator")).append("Select a different inventory ID.").toString(), "Duplicate Inventory ID", JOptionPane.INFORMATION_MESSAGE);
            dialog.dispose();
            showGeneralInventoryDialog ("New General Inventory");
            return;
          }
        }
        
        // The panel's minimum is written to REORDER_LEVEL and its cost to TAX_RATE.
        sql = new StringBuffer().append("INSERT INTO GENERAL_INVENTORY").append(" (ID,INV_ID,ITEM,QUANTITY,UNITS,GROUPS,LOCATION,SOURCE,REORDER_LEVEL,REORDER_QUANTITY,PRICE,TAX_RATE,NOTES,MAKER,TIMESTAMP)").append(" VALUES (null,'").append(stockId).append("','").append(type).append("',").append(quantity).append(",'").append(units).append("','").append(groups).append("','").append(location).append("','").append(customer).append("',").append(minimum).append(",").append(reorderQuantity).append(",").append(price).append(",").append(cost).append(",'").append(notes).append("','").append(maker).append("',current_timestamp").append(");").toString();
      } else if (mode.equals("edit")) {
        // The row is found by the panel's stored value in ID, so INV_ID itself can be changed by
        // an edit.
        sql = new StringBuffer().append("UPDATE GENERAL_INVENTORY").append(" SET INV_ID='").append(stockId).append("',ITEM='").append(type).append("',QUANTITY=").append(quantity).append(",UNITS='").append(units).append("',GROUPS='").append(groups).append("',LOCATION='").append(location).append("',SOURCE='").append(customer).append("',REORDER_LEVEL='").append(minimum).append("',REORDER_QUANTITY='").append(reorderQuantity).append("',PRICE='").append(price).append("',TAX_RATE='").append(cost).append("',NOTES='").append(notes).append("',MAKER='").append(maker).append("',TIMESTAMP=current_timestamp").append(" WHERE ID='").append(typeNameId).append("'").toString();
      }
      Database.getInstance().executeUpdate(sql);
      loadView(getBatchName());
      refresher.setUndoEnabled(true);
      notesPane.setText(notes.replaceAll("''", "'"));
    }
    dialog.dispose();
    // The panel is dropped after use, so a new one must be assigned before the next call.
    batchSource = null;
  }

}
