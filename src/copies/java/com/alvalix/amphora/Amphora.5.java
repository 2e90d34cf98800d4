/*
 * Main window that holds the panels, tables and models, and decides what the detail area shows for
 * the open batch. Shutdown commits pending work. Outside server mode it also drops the working
 * tables and backs up the database, then stores the recent batch and divider position in user
 * preferences. The summary methods write SQL into the shared query field, fill the shared table
 * models, switch to card 1 and reset the tabs and edit bar. Batch ids are held with single quotes
 * doubled, so any text shown to the user or written to preferences undoes the doubling with
 * replaceAll.
 */
package com.alvalix.amphora;
import com.jidesoft.swing.JideTabbedPane;
import java.awt.CardLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import org.jgraph.JGraph;

public class Amphora extends JFrame {
  
  private ProcessHelper pageHolder;
  private StatusBar actionManager;
  private CollapsiblePanel bottomPanel;
  private CulturePanel culturePanel;
  private String statusText;
  private BatchSelector batchSelector;
  private TableDecorator batchPanel2;
  private ChartBuilder batchPanel3;
  private MeasurementPanel buttonPanel;
  private CardLayout cardLayout;
  private BatchTable batchSource;
  /**
   * Shared text of the last statement built; every method that queries overwrites it, so it only
   * holds meaning inside the call that set it.
   */
  private String query, sql;
  private ContainerPanel2 containerMaintenance;
  private VineyardSamplePanel batchInfoPanel;
  private EditBar editBar;
  private Navigator searchPanel;

  private boolean dirty;
  private boolean dirty2;

  private String selectedBatch;
  private String maker = "amphora";
  private JPanel cardPanel;
  private AdditionPanel additionPanel;
  private MainMenuBar batchPanel;
  private OpenBatchesPanel batchSession;

  private String mapSelectionSecond;
  private String hostName;
  private JScrollPane scrollPane;
  private JScrollPane secondScrollPane;
  private GridPanel splitPane;
  private GridPanel detailSplit;
  /**
   * Fraction that the summary methods pass to splitPane.setDividerLocation, so the upper part
   * takes about two thirds of the height.
   */
  private double dividerRatio = 0.67;
  private JTable mainTable;
  private JTable batchTable;
  private ResultSetTableModel batchDetail;
  private TitlePanel mainTitle;
  private TitlePanel batchTitle;
  private TitlePanel mapTitle;
  private ContainerInfo autoSaver;
  private BlockGraphController blockPicker;
  private MainToolBar batchControls;
  private JTextPane notesPane;
  private Refresher eventHandler;
  private BatchTableModel eventModel;
  private BottlePanel bottleForm;
  private JTable summaryTable;
  private JideTabbedPane tabbedPane;
  private ChooserPane batchTable2;
  /**
   * Per-user node for this class's package; it holds the keys recentBatch, splitLocation, mapCDir
   * and mapVDir.
   */
  private Preferences preferences = Preferences.userNodeForPackage(getClass());
  /**
   * Shared result set that confirmContainersAvailable reassigns for each container and closes in
   * its finally block.
   */
  private ResultSet resultSet;
  private BatchEventLog batchModel;
  private ProcessLoader processLoader;
  private JScrollPane batchScroll;

  /**
   * Stops autoSaver and blockPicker before the final commit, so neither runs while the connection
   * is being committed and switched back to auto-commit.
   */
  public final void saveAndDisconnect() {
    if (autoSaver != null) autoSaver.stop();
    if (blockPicker != null) blockPicker.stop();
    
//    Save pending changes
    try {
      // Commits pending work, then restores auto-commit. If the SQLException message starts with
      // "Connection is broken", the process ends at once with nothing saved to preferences. Any
      // other failure is printed and shutdown continues.
      Database.getInstance().getConnection().commit();
      Database.getInstance().getConnection().setAutoCommit(true);
    }
      catch (SQLException ex) {
        if (ex.getMessage().startsWith("Connection is broken")) {
          System.exit(0);
        }
        ex.printStackTrace();
    }

    // Only outside server mode are CONTAINER_STATUS, PROCESS and EVENTS dropped and committed.
    // cleanUp then runs, followed by two backups: one to the relative path "backup" and one to the
    // user's home directory.
    if(!Database.getInstance().getMode().equals("server")) {
      Database.getInstance().execute("DROP TABLE IF EXISTS CONTAINER_STATUS");
      Database.getInstance().execute("DROP TABLE IF EXISTS PROCESS");
      Database.getInstance().execute("DROP TABLE IF EXISTS EVENTS");
      Database.getInstance().commit();
      Database.getInstance().cleanUp();
      
//    Backup database
      Database.getInstance().backup("backup");
      Database.getInstance().backup(System.getProperty("user.home"));

    }
    
//  Write selected batch to preferences  
    if (batchSelector != null && batchSelector.getBatchId() != null)
      preferences.put("recentBatch", batchSelector.getBatchId().replaceAll("''", "'"));
    
//  Write JSplitPane divider location to preferences
    if (preferences.get("splitLocation", null) != null) {
      // The divider position is written only when a splitLocation value already exists, so on a
      // first run with no stored key nothing is saved. detailSplit must be built by now.
      preferences.putInt("splitLocation", detailSplit.getDividerLocation());
    }
  }
  
  /**
   * Returns true when saving may go ahead. Each container is looked up in CONTAINER_STATUS, and
   * every one holding a non-empty batch is collected as "name (batch)". Example: items T1 and T2,
   * where only T2 holds batch B, give the list ["T2 (B)"] and a single-container dialog.
   * containerBatch keeps the batch of the last busy container found.
   */
  public final boolean confirmContainersAvailable(Object[] itemList, String eventType) {
    String requestBatch = "", containerBatch = "", container, confirmMessage="";
    
    ArrayList containerList = new ArrayList(itemList.length);
    for (int i = 0; i < itemList.length; i++) {
      container = itemList[i].toString();
      // Every item gets its own PreparedStatement with the name bound as a parameter. The
      // statement and result set are closed in the finally block even when the query fails.
      query = "SELECT BATCH_ID FROM CONTAINER_STATUS WHERE NAME=? AND BATCH_ID!=''";
      PreparedStatement statement = null;
      resultSet = null;
      try {
        try {
          statement = Database.getInstance().getConnection().prepareStatement(query);
          statement.setString(1, container);
          resultSet = statement.executeQuery();
          if (resultSet.next()) {
            // Stored batch ids double their quotes, so the value is unescaped for display and for
            // the edit comparison below.
            containerBatch = resultSet.getString(1).replaceAll("''", "'");
            containerList.add(container + " (" + containerBatch + ")");
          }
        } catch (SQLException ex) {
          // When the lookup fails for one container, the error is only printed and that container
          // is left out of the busy list.
          ex.printStackTrace();
        }
      } finally {
        try {
          if (resultSet != null) resultSet.close();
        } catch (SQLException ex) {
          ex.printStackTrace();
        }
        try {
          if (statement != null) statement.close();
        } catch (SQLException ex) {
          ex.printStackTrace();
        }
      }
    }
    
//  Only override when handling existing batches
    if (eventType.startsWith("edit") && containerList.size() == 1 && containerBatch.equals(batchSelector.getBatchId().replaceAll("''", "'")))
      return true;
    
    // One busy container gets a single-name message. Any answer other than Yes returns false,
    // including closing the dialog.
    if (containerList.size() == 1) {
      confirmMessage = "Container " + containerList.get(0).toString().replaceAll("''", "'") + " is already being used." + System.getProperty("line.separator") + "Do you want to save this record?";
 
      if (JOptionPane.showConfirmDialog(this, confirmMessage, "Container In Use", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
        return false;
    }
    else if (containerList.size() > 1){
      // Several busy containers are joined one per line into a single message, with the same
      // Yes-only rule.
      String containerListString = "";
      for (int i = 0; i < containerList.size(); i++)
        containerListString = containerListString + containerList.get(i) + System.getProperty("line.separator");
      confirmMessage = "The following containers are already being used:" + System.getProperty("line.separator") + containerListString + System.getProperty("line.separator") + "Do you want to save this record?";
      if (JOptionPane.showConfirmDialog(this, confirmMessage, "Containers In Use", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
        return false;
    }
    
    return true;
  }

  /**
   * Runs the full shutdown first, while the frame still exists, then disposes the window and ends
   * the process.
   */
  public final void exitApplication() {
    saveAndDisconnect();
    dispose();
    System.exit(0);
  }

  /**
   * Shows the process table for the batch in the detail view. The ProcessLoader is created on the
   * first call and reloaded on later calls. The column aliases in the query become the table
   * headings, and rows come from the PROCESS table ordered by start date.
   */
  public final void showProcessSummary(String batchName) {
    editBar.setEditEnabled(false);
    showPanel(1);
    if (processLoader == null) processLoader = new ProcessLoader(batchName);
    else processLoader.load(batchName);
    splitPane.setDividerLocation(dividerRatio);
    query = "SELECT "
        + " PROCESS AS \"Process\", CONTAINER AS \"Container\","
        + "QUANTITY AS \"Quantity\","
        + "START_DATE AS \"Start Date\", "
        + "END_DATE AS \"End Date\","
        + "LENGTH AS \"Process Length (Days)\","
        + "STATUS AS \"Status\" FROM PROCESS ORDER BY START_DATE";

    mainTitle.getView().setVisible(true);
    resetRowHeader();
    
    setHeading("Process Summary");
    notesPane.setText("");
    batchDetail.setResultSet(Database.getInstance().executeQuery(query));
    // Saved column widths and order are applied only when rows came back, keyed by getBatchName().
    if (batchDetail.getRowCount() != 0) batchDetail.loadColumnSettings(getBatchName(), mainTable.getColumnModel());
    // Drops the second tab when present, so only the first tab, renamed Note, remains.
    if (tabbedPane.getTabCount() == 2) tabbedPane.remove(1);
    tabbedPane.setTitleAt(0, "Note");
    mapTitle.setTitle("");
    // While a summary is shown, batch editing is off and reporting is on.
    editBar.setBatchEnabled(false);
    editBar.setReportEnabled(true);
  }

  /**
   * When filtered is false, the date, container and event columns go to summaryTable through
   * eventModel. When it is true, the main detail table gets an extra Process column, and the
   * heading, notes, tabs and edit bar are reset as in the process summary. Both queries order rows
   * by process, date and timestamp.
   */
  public final void showEventSummary(String queryFilter, boolean filtered) {
    // Like ProcessLoader, the event log is built once and reloaded with the new filter on later
    // calls.
    if (batchModel == null) batchModel = new BatchEventLog(this, queryFilter, filtered);
    else batchModel.load(this, queryFilter, filtered);
    splitPane.setDividerLocation(dividerRatio);
    showPanel(1);
    if (!filtered) {
      query = "SELECT DATE AS \"Date\",CONTAINER AS \"Container\",EVENT AS \"Event\" FROM EVENTS ORDER BY PROCESS,DATE,TIMESTAMP";
      summaryTable.getTableHeader().setVisible(true);
      eventModel.setResultSet(Database.getInstance().executeQuery(query));
      if (eventModel.getRowCount() != 0) eventModel.loadColumnSettings("Event Summary", summaryTable.getColumnModel());
    } else {
      
      query = "SELECT DATE AS \"Date\",PROCESS AS \"Process\",CONTAINER AS \"Container\",EVENT AS \"Event\" FROM EVENTS ORDER BY PROCESS,DATE,TIMESTAMP";

      mainTitle.getView().setVisible(true);
      resetRowHeader();
      
      setHeading("Event Summary");
      notesPane.setText("");
      batchDetail.setResultSet(Database.getInstance().executeQuery(query));
      if (batchDetail.getRowCount() != 0) batchDetail.loadColumnSettings(getBatchName(), mainTable.getColumnModel());
      if (tabbedPane.getTabCount() == 2) tabbedPane.remove(1);
      tabbedPane.setTitleAt(0, "Note");
      mapTitle.setTitle("");
      editBar.setBatchEnabled(false);
      editBar.setReportEnabled(true);
    }
  }

  /**
   * Show harvest information of the selected batch in the detail table
   */
  public final void showHarvestSummary() {
    // Joins HARVEST_MAP to VINEYARD_HARVEST on HARVEST_ID for the open batch. The stored id, with
    // its quotes already doubled, is placed straight inside the quoted literal.
    query = "SELECT HARVEST_MAP.HARVEST_ID AS \"Fruit ID\",VINTAGE AS \"Vintage\",GROWER AS \"Grower\",VINEYARD AS \"Vineyard\",BLOCK AS \"Block\",VARIETY AS \"Variety\",CATEGORY AS \"Category\",HARVEST_MAP.QUANTITY AS \"Quantity\",UNITS AS \"Units\",SUGAR AS \"Sugar\",TA, PH AS \"pH\" FROM VINEYARD_HARVEST,HARVEST_MAP WHERE HARVEST_MAP.HARVEST_ID=VINEYARD_HARVEST.HARVEST_ID AND BATCH_ID='" + batchSelector.getBatchId() + "' ORDER BY HARVEST_MAP.HARVEST_ID";
    summaryTable.getTableHeader().setVisible(true);
    eventModel.setResultSet(Database.getInstance().executeQuery(query));
    // Column settings for this table are stored under the fixed key "Harvest_Crush".
    if (eventModel.getRowCount() != 0) eventModel.loadColumnSettings("Harvest_Crush", summaryTable.getColumnModel());
  }

  /**
   * A null argument means the open batch, whose id is already escaped; any other name has its
   * quotes doubled so it matches stored ids and SQL literals.
   */
  public final void deleteBatch(String thisBatch) {
    if (thisBatch == null) thisBatch = batchSelector.getBatchId();
    else thisBatch = thisBatch.replaceAll("'", "''");
    if (JOptionPane.showConfirmDialog(
        this,
        "Are you sure you want to permanently delete " + thisBatch.replaceAll("''", "'") + "?" + System.getProperty("line.separator") + "All data associated with " + thisBatch.replaceAll("''", "'") + " will be permanently removed from the database.",
        "Confirm Batch Delete",
        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
      try {
        // Commits earlier work first, so a rollback after a failed delete undoes only the TASKS,
        // BATCH and HARVEST_MAP deletes that follow.
        Database.getInstance().getConnection().commit();
        Database.getInstance().execute("DELETE FROM TASKS WHERE BATCH_ID='" + thisBatch + "'");
        Database.getInstance().execute("DELETE FROM BATCH WHERE BATCH_ID='" + thisBatch + "'");
        Database.getInstance().execute("DELETE FROM HARVEST_MAP WHERE BATCH_ID='" + thisBatch + "'");
        Database.getInstance().commit();
        
        // Runs only after a successful commit, so the status is rebuilt from the reduced data.
        Database.getInstance().refreshStatus();
      } catch (SQLException ex) {
        try {
          Database.getInstance().getConnection().rollback();
        } catch (SQLException ex2) {
          MessageDialogs.showError(this, ex2.getMessage());
        }
        MessageDialogs.showError(this, ex.getMessage());
      }
      // The comparison uses the escaped form on both sides. When the deleted batch is the open
      // one, its notes, title and batch table are cleared.
      if (thisBatch.equals(batchSelector.getBatchId())) {
        notesPane.setText("");
        batchTitle.setTitle("");
        batchTable.setVisible(false);
        // The detail view stays visible when getBatchName() starts with "Container" or "Vineyard"
        // or ends with "Tasks"; otherwise it is hidden and the heading cleared.
        if (!getBatchName().startsWith("Container") && !getBatchName().startsWith("Vineyard") && !getBatchName().endsWith("Tasks")) {
          scrollPane.setVisible(false);
          setHeading("");
        }
        editBar.setBatchEnabled(false);
      }
      // With no batches left, batch actions are disabled in both the toolbar and the menu bar.
      if (Database.getInstance().countRows("batch") == 0) {
        batchControls.setBatchActionsEnabled(false);
        batchPanel.setBatchItemsEnabled(false);
      }
      setTitle(getSelectedBatch());
      batchSession = null;
      // Replaces the open-batches panel with a fresh instance.
      batchSession = new OpenBatchesPanel();
      // Deleting the open batch leaves no batch selected; deleting any other batch only refreshes
      // the batch list through showAllBatches.
      if (thisBatch.equals(batchSelector.getBatchId())) {
        batchTitle.setTitle("No Open Batch");
        batchSelector.setBatchId(null);
        batchTable2.setBatchOpen(false);
      } else {
        showAllBatches();
      }
      getTableHelper().setEditItemsEnabled(false);
      getTableHelper().setCloseItemsEnabled(false);
      eventHandler.refresh();
      if (tabbedPane.getTabCount() == 2) tabbedPane.remove(1);
    }
  }

  /**
   * Rebuild the home panel and put it back into the card panel
   */
  public final void refreshBatchTable() {
    // The old scroll pane is removed before the new one is added under the same card name "h", so
    // showing card "h" displays the rebuilt home panel.
    cardPanel.remove(batchScroll);
    HomePanel homePanel = new HomePanel(this);
    batchScroll = new JScrollPane(homePanel);
    cardPanel.add(batchScroll, "h");
  }

  /**
   * The report type decides which graph is saved and which preference key holds its folder:
   * mapCDir for container maps, mapVDir for vineyard maps. Other report types leave selectedChart
   * null.
   */
  public final void saveMap() {
    File curchartDirC = null, curchartDirV = null, curchartFile;
    JGraph selectedChart = null;

    if (getReportType().equals("container")) {
      selectedChart = getChartFilter();
      curchartDirC = new File(preferences.get("mapCDir", "").replaceAll("''", "'"));
    } else if (getReportType().equals("vineyard")) {
      selectedChart = getChartDialogState();
      curchartDirV = new File(preferences.get("mapVDir", "").replaceAll("''", "'"));
    }

    JFileChooser jfc = new JFileChooser();
    jfc.setDialogTitle("Save Map");
    jfc.setFileFilter(new ImageFileFilter());
    jfc.setAccessory(new ImagePreview(jfc));
    // Suggests the report tree's title as the file name.
    jfc.setSelectedFile(new File(getReportTree().getTitle()));

    if (getReportType().equals("container")) {
      if (!curchartDirC.equals("")) jfc.setCurrentDirectory(curchartDirC);
    } else if (getReportType().equals("vineyard")) {
      if (!curchartDirV.equals("")) jfc.setCurrentDirectory(curchartDirV);
    }

    if (jfc.showDialog(this, "Save") == JFileChooser.APPROVE_OPTION) {
      // Refuses to save only when the chosen folder is outside the user's home directory and the
      // current directory is not writable.
      if (!(jfc.getSelectedFile().getParent().startsWith(System.getProperty("user.home"))) && !jfc.getCurrentDirectory().canWrite()) {
        MessageDialogs.showWarning(this,
            "Amphora does not have permission to write to this folder." + System.getProperty("line.separator") +
            "Ensure that the selected folder has \"write\" permissions.");
        return;
      }

      String ext = "png";
      String file = jfc.getSelectedFile().toString();

//    Make sure file ends with correct extension
      if (!file.endsWith(ext)) {
        file = jfc.getSelectedFile().toString() + "." + ext;
      }

      // Answering No reopens the whole save dialog recursively and returns once that call ends;
      // any other answer overwrites the file.
      if (new File(file).exists()) {
        if (JOptionPane.showConfirmDialog(this, "File already exists." + System.getProperty("line.separator") + "Do you want to overwrite this file?",
            "Confirm Overwrite", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.NO_OPTION) {
          saveMap();
          return;
        }
      }
      curchartFile = new File(file);

      // Renders the graph to an image on its own background color.
      BufferedImage img = selectedChart.getImage(selectedChart.getBackground(), 5);
      try {
        ImageIO.write(img, ext, curchartFile);
      } catch (IOException ex) {
        ex.printStackTrace();
        MessageDialogs.showError(this, ex.getMessage());
        return;
      }
      // The chosen folder is stored with quotes doubled; the reads above undo this before building
      // the File.
      if (getReportType().equals("container"))
        preferences.put("mapCDir", jfc.getSelectedFile().getParent().replaceAll("'", "''"));
      else if (getReportType().equals("vineyard"))
        preferences.put("mapVDir", jfc.getSelectedFile().getParent().replaceAll("'", "''"));
    }
  }

  /**
   * Deletes the open map after the user confirms. For a container map it removes the matching menu
   * action and the TANKS rows for room mapSelectionSecond; for a vineyard map it removes the
   * matching action and the BLOCKS rows for vineyard hostName. It then returns to card "a" and
   * hides the map title.
   */
  public final void deleteMap() {
    ArrayList chartNodes = new ArrayList();
    if (getReportType().equals("container")) {
      if (JOptionPane.showConfirmDialog(
          this, "Are you sure you want to permanently delete " + mapSelectionSecond.replaceAll("''", "'") + "?", "Delete Map",
          JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
        chartNodes = getTreeModel().getContainerMapActions();
        for (int i = 0; i < chartNodes.size(); i++) {
          // Null entries in the action list are skipped.
          if (chartNodes.get(i) == null) continue;
          if (((Action) chartNodes.get(i)).getValue("Name").toString().equals(getMeasurementProcess().replaceAll("''", "'"))) {
            // The menu item index is one past the action index, so the two removals stay paired.
            batchTable2.getContainerMapMenu().remove(i + 1);
            batchTable2.getContainerMapActions().remove(i);
          }
        }
        batchTable2.getContainerMapMenu().revalidate();
        batchTable2.getContainerMapMenu().repaint();
        sql = "DELETE FROM TANKS WHERE ROOM='" + mapSelectionSecond.replaceAll("'", "''") + "'";
        Database.getInstance().executeUpdate(sql);
        // Returns to card "a" once the map's rows are gone.
        cardLayout.show(cardPanel, "a");
        mapTitle.setTitle("");
        mapTitle.getView().setVisible(false);
      }
    } else if (getReportType().equals("vineyard")) {
      // This branch follows the same steps for a vineyard map, using the vineyard action list and
      // menu.
      if (JOptionPane.showConfirmDialog(
          this, "Are you sure you want to permanently delete " + hostName.replaceAll("''", "'") + "?", "Delete Map",
          JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
        chartNodes = getTreeModel().getVineyardMapActions();
        for (int i = 0; i < chartNodes.size(); i++) {
          if (chartNodes.get(i) == null) continue;
          if (((Action) chartNodes.get(i)).getValue("Name").toString().equals(getMeasurementContainer().replaceAll("''", "'"))) {
            batchTable2.getVineyardMapMenu().remove(i + 1);
            batchTable2.getVineyardMapActions().remove(i);
          }
        }
        batchTable2.getVineyardMapMenu().revalidate();
        batchTable2.getVineyardMapMenu().repaint();
        sql = "DELETE FROM BLOCKS WHERE VINEYARD='" + hostName.replaceAll("'", "''") + "'";
        Database.getInstance().executeUpdate(sql);
        cardLayout.show(cardPanel, "a");
        mapTitle.setTitle("");
        mapTitle.getView().setVisible(false);
      }
    }
  }

}
