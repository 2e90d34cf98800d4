/*
 * Opens one row of whichever record table the main window is showing in the editor panel that
 * belongs to that table. openRecord picks the panel by the table's name, copies each non-null cell
 * of the row from tableModel into it by fixed column position, then hands control to the matching
 * edit or save method with a title. Many branches then copy the row's note column into notesPane.
 * Each panel is kept in a field and replaced on every call, and the shared tableModel, batchTable,
 * batch, notesPane and batchInfoTable must already be in place. The method commits pending
 * database changes first, refuses a multi-row selection, tests the name prefixes in an order that
 * matters, and falls back to a lookup of custom process names.
 */
package com.alvalix.amphora;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import org.jgraph.graph.DefaultGraphModel;

/** Main application window. */
public class Amphora extends JFrame {

  private ReportManager reportManager;
  /**
   * AdditionPanel rebuilt by openRecord for tables starting with "Addition" (but not ending "by
   * Batch"); it refers to the panel from the most recent such open.
   */
  private AdditionPanel batchPanel;
  /**
   * ContainerBatchPanel rebuilt for tables whose name starts with the localized "Process.Bulk"
   * text; column 1 of those rows is never copied into it.
   */
  private ContainerBatchPanel containerPanel;
  /**
   * ContainerBatchPanel2 rebuilt for "Cold Soak" rows; replaced on each open, so it always holds
   * the latest one.
   */
  private ContainerBatchPanel2 searchBar2;
  private String statusMessage;
  /**
   * Current batch; batch-scoped branches prefix their dialog titles with its id and the Crush
   * branch puts it into a query, so those branches need it non-null.
   */
  private Batch batch;
  private SettingsPanel settingsPanel;
  /**
   * BatchInfoPanel filled from batchInfoTable, not from tableModel, when the table is "Batch
   * Information".
   */
  private BatchInfoPanel batchInfoForm;
  /**
   * BottleEntryPanel used for the bottling branch, which catches every "Bottle..." table not
   * matched by an earlier or excluded name.
   */
  private BottleEntryPanel bottleForm;
  /**
   * CapPanel rebuilt for "Cap Management" rows.
   */
  private CapPanel dialogMode;
  /**
   * BottleInventoryPanel rebuilt for "Bottle Inventory" rows; its fields are only filled when
   * column 0 is non-null.
   */
  private BottleInventoryPanel bottleInventoryForm;
  /**
   * VintagePanel rebuilt for tables starting with "Vineyard Weather".
   */
  private VintagePanel batchPanel2;
  /**
   * VineyardSprayPanel rebuilt for tables starting with "Spray Diary"; its select button is always
   * hidden when opened from a row.
   */
  private VineyardSprayPanel filterPanel;
  /**
   * ChaptalizationPanel rebuilt for "Chaptalization" rows other than the "by Batch" views.
   */
  private ChaptalizationPanel chaptalization;
  /**
   * ContainerMaintPanel rebuilt for tables starting with "Container Maintenance".
   */
  private ContainerMaintPanel containerMaintenanceForm;
  /**
   * ContainerPanel rebuilt for "Container Inventory" rows; it also receives an age in days
   * computed from column 3.
   */
  private ContainerPanel filterPanel2;
  /**
   * CostPanel rebuilt for "Batch Cost" rows.
   */
  private CostPanel batchCostForm;
  /**
   * CrushRecordPanel rebuilt for "Crush" rows; it also receives the fruit units found in
   * HARVEST_MAP for the batch and container.
   */
  private CrushRecordPanel crushForm;
  private TreeBrowser treeBrowser;
  private StatusBar statusBar;
  /**
   * FermentationPanel rebuilt for tables starting with "Alcoholic Fermentation".
   */
  private FermentationPanel alcoholicFermentationForm;
  /**
   * CultureEditPanel rebuilt for tables starting with "Malolactic Fermentation".
   */
  private CultureEditPanel chartPanel;
  private boolean loading = false;
  private boolean refreshing = false;
  private boolean closing = false;
  /**
   * BatchRecordPanel rebuilt for "Filter" rows other than the "by Batch" views.
   */
  private BatchRecordPanel filterForm;
  /**
   * InventoryTransferPanel rebuilt for "Bottle Transfers"; shown even when column 0 is null, in
   * which case none of the row's cells are copied.
   */
  private InventoryTransferPanel bottleTransferForm;
  private GraphPanel graphPanel;
  private ImportWizard importWizard;
  /**
   * VineyardSamplePanel rebuilt for tables starting with "Vineyard Samples".
   */
  private VineyardSamplePanel containerList;
  private boolean demoMode;
  private String databaseName;
  private String applicationName = "amphora";
  private JPanel mainPanel;
  /**
   * MeasurementPanel rebuilt for "Measurement" rows other than the "by Batch" views; it takes 32
   * columns, indexes 0 to 31.
   */
  private MeasurementPanel containerMap;
  /**
   * FruitSalesPanel rebuilt for "Fruit Sales" rows.
   */
  private FruitSalesPanel chapPanel;
  private String filterText = "";
  private DefaultGraphModel graphModel;
  private DefaultGraphModel previewGraphModel;
  /**
   * DateNotePanel rebuilt for "Batch Notes" rows.
   */
  private DateNotePanel batchNotesForm;
  private ChartBuilder chartBuilder;
  /**
   * BatchDetailPanel rebuilt for "Press" rows other than the "by Batch" views.
   */
  private BatchDetailPanel batchSelector;
  /**
   * SQL text last built by the Crush or Container Templates branch; each build overwrites it
   * before the query runs.
   */
  private String sqlQuery;
  /**
   * QueryPanel rebuilt for "Custom Queries" when column 1 of the model is titled "Name".
   */
  private QueryPanel customQueryForm;
  /**
   * RackingPanel rebuilt for "Racking" rows other than the "by Batch" views.
   */
  private RackingPanel clipboardHelper;
  private LabelPrinter labelPrinter;
  private String lastTable;
  private String lastSort;
  private BackupManager backupManager;
  private JScrollPane tableScrollPane;
  /**
   * Model every branch except Batch Information reads cells from; branches use fixed column
   * indexes, so a change to a view's column order silently moves values into the wrong setters or
   * breaks the Date casts.
   */
  private RecordTableModel tableModel;
  /**
   * ContactPanel rebuilt for "Contacts" rows.
   */
  private ContactPanel analysisPane;
  /**
   * BatchPanel3 rebuilt for tables starting with "Cold Stabilization".
   */
  private BatchPanel3 coldStabilizationForm;
  private JPanel recordPanel;
  /**
   * Table on screen; openRecord uses its selection count to refuse multi-row edits, and the Crush
   * and Container Templates branches read their lookup key from its selected row.
   */
  private JTable batchTable;
  /**
   * Table of batch fields read by the Batch Information branch one row per field, all in column 0,
   * rows 0 through 15.
   */
  private BatchInfoTable batchInfoTable;
  /**
   * TaskPanel rebuilt for any table named with "Tasks" at its start or end.
   */
  private TaskPanel taskForm;
  /**
   * RecordEntryPanel rebuilt for tables starting with "Tasting".
   */
  private RecordEntryPanel chartDialog;
  /**
   * ToolsPanel rebuilt for "Custom Tools" rows.
   */
  private ToolsPanel customToolEntryForm;
  /**
   * TopUpPanel rebuilt for "Top Up" rows other than the "by Batch" views.
   */
  private TopUpPanel topUpForm;
  /**
   * Pane that many branches fill with the row's note column after their dialog call returns.
   */
  private JTextPane notesPane;
  /**
   * VineyardEditPanel rebuilt for "Vineyards" rows; blocks are loaded into it by vineyard name.
   */
  private VineyardEditPanel vineyardForm;
  /**
   * WebLinkPanel rebuilt for "Web Resources"; launching is always enabled when it is opened from a
   * row.
   */
  private WebLinkPanel dataExplorer;
  private ProcessEntry processEntry;
  private RecordFields recordFields;
  /**
   * VineyardBlockPanel rebuilt for "Vineyard Blocks" rows.
   */
  private VineyardBlockPanel blockForm;
  /**
   * VineyardEventEditor rebuilt for tables starting with "Vineyard Events"; its block button is
   * always hidden here.
   */
  private VineyardEventEditor chartRenderer;
  /**
   * VineyardHarvestPanel rebuilt for "Fruit Received" rows, excluding the allocation and "Fruit
   * Received by" views.
   */
  private VineyardHarvestPanel fruitReceivedForm;
  /**
   * InventoryPanel2 rebuilt for "General Inventory" rows.
   */
  private InventoryPanel2 cellEditor;
  /**
   * ContainerTemplatePanel rebuilt for "Container Templates" rows, with the containers built from
   * that template listed when editing.
   */
  private ContainerTemplatePanel containerTemplateForm;
  private HistoryLog historyLog;
  /**
   * Result set shared by the Crush and Container Templates branches; each closes it in its own
   * finally block after reading.
   */
  private ResultSet resultSet;
  /**
   * Starts false; openRecord sets it to true right after committing, on every call including ones
   * that return early.
   */
  private boolean autoCommit = false;
  /**
   * BottleSalePanel rebuilt for "Bottle Sales" and "Unpaid Sales".
   */
  private BottleSalePanel saleForm;
  /**
   * PurchaseOrderPanel rebuilt for "Purchases" and "Unpaid Purchases".
   */
  private PurchaseOrderPanel purchaseForm;
  /**
   * ChemicalPanel rebuilt for "Chemicals" rows.
   */
  private ChemicalPanel chemicalForm;
  /**
   * BatchSelectionPanel rebuilt for "Blend Composition" rows; only columns 0, 1 and 3 are copied.
   */
  private BatchSelectionPanel blendForm;
  /**
   * BatchPanel2 rebuilt for tables starting with "Cold Settle".
   */
  private BatchPanel2 coldSettleForm;
  /**
   * BatchPanel4 rebuilt for tables whose name starts with the localized "Process.Sur" text.
   */
  private BatchPanel4 batchDialogPanel;
  /**
   * VineyardDetailsPanel rebuilt for tables starting with "Vineyard Stages".
   */
  private VineyardDetailsPanel autoComplete;
  private JScrollPane notesScrollPane;
  /**
   * ProcessNamePanel rebuilt for "Custom Processes"; it receives only column 0.
   */
  private ProcessNamePanel customProcessForm;
  /**
   * CustomProcessPanel rebuilt when the table name exactly matches a PROCESS value in
   * CUSTOM_PROCESS, the fallback when no named branch matches.
   */
  private CustomProcessPanel customProcessRecordForm;

  /** Opens the given row of the named table in its edit dialog. */
  public final void openRecord(String table, int row) {
  
    // Pending changes are committed before anything else, so the commit happens even when the
    // multi-row check below returns without opening anything.
    Database.getInstance().commitChanges();
    autoCommit = true;
    // The title word and doubleRecord depend only on the edit mode: "newCopy" gives "New" and
    // true, any other mode leaves "Edit" and false.
    String text = "Edit";
    // When true, the row is opened as the template for a new record; branches use it to show the
    // select, container, task or harvest buttons that a plain edit hides.
    boolean doubleRecord = false;
    String query;
    // Never changed in this method, so every dialog that takes a quantity receives 0.
    int tempQuantity = 0;
    ResultSet results;
    
    // Only one row can be opened; with two or more selected the user is told so and no panel is
    // built, though the commit above has already run.
    if (batchTable.getSelectedRowCount() > 1) {
      Messages.showInfo(this, "Select one row only for editing.");
      return;
    }
    // Example: in "newCopy" mode a Measurement row gets the title "<batch> - New Measurement", in
    // any other mode "<batch> - Edit Measurement".
    if (getEditMode().equals("newCopy")) { text = "New"; doubleRecord = true; }
    // The "by Batch" summary views share the prefix but are excluded here; they fall through every
    // similar test and reach the custom process lookup at the end, which opens them only if
    // CUSTOM_PROCESS lists that exact name.
    if (table.startsWith( "Measurement") && !table.endsWith("by Batch")) {
      containerMap = new MeasurementPanel(this);
      // The select button shows only when the row is copied into a new record; when editing, the
      // existing row keeps its container.
      containerMap.setSelectButtonVisible(doubleRecord);
      containerMap.setLoadPrevVisible(false);
      
      // Each setter runs only for a non-null cell, so a null cell leaves the panel's own default
      // in that field instead of failing on toString.
      if (tableModel.getValueAt(row, 0) != null) containerMap.setRecordId( tableModel.getValueAt( row, 0).toString());
      if (tableModel.getValueAt(row, 1) != null) containerMap.setContainer( tableModel.getValueAt( row, 1).toString());      
      // Date and time cells are cast, not converted, so columns 2 and 3 must hold java.util.Date
      // values or the cast throws ClassCastException.
      if (tableModel.getValueAt(row, 2) != null) containerMap.setDate( (Date)tableModel.getValueAt( row, 2));
      if (tableModel.getValueAt(row, 3) != null) containerMap.setTime( (Date)tableModel.getValueAt( row, 3));
      if (tableModel.getValueAt(row, 4) != null) containerMap.setSugar( tableModel.getValueAt( row, 4).toString());
      if (tableModel.getValueAt(row, 5) != null) containerMap.setTa( tableModel.getValueAt( row, 5).toString());
      if (tableModel.getValueAt(row, 6) != null) containerMap.setTartaric( tableModel.getValueAt( row, 6).toString());
      if (tableModel.getValueAt(row, 7) != null) containerMap.setMalic( tableModel.getValueAt( row, 7).toString());
      if (tableModel.getValueAt(row, 8) != null) containerMap.setCitric( tableModel.getValueAt( row, 8).toString());
      if (tableModel.getValueAt(row, 9) != null) containerMap.setLactic( tableModel.getValueAt( row, 9).toString());
      if (tableModel.getValueAt(row, 10) != null) containerMap.setVa( tableModel.getValueAt( row, 10).toString());
      if (tableModel.getValueAt(row, 11) != null) containerMap.setPh( tableModel.getValueAt( row, 11).toString());
      if (tableModel.getValueAt(row, 12) != null) containerMap.setFreeSo2Alt( tableModel.getValueAt( row, 12).toString());
      if (tableModel.getValueAt(row, 13) != null) containerMap.setMolSo2( tableModel.getValueAt( row, 13).toString());
      if (tableModel.getValueAt(row, 14) != null) containerMap.setBoundSo2( tableModel.getValueAt( row, 14).toString());
      if (tableModel.getValueAt(row, 15) != null) containerMap.setTotalSo2( tableModel.getValueAt( row, 15).toString());
      if (tableModel.getValueAt(row, 16) != null) containerMap.setTemp( tableModel.getValueAt( row, 16).toString());
      if (tableModel.getValueAt(row, 17) != null) containerMap.setAlcohol( tableModel.getValueAt( row, 17).toString());
      if (tableModel.getValueAt(row, 18) != null) containerMap.setCustom1( tableModel.getValueAt( row, 18).toString());
      if (tableModel.getValueAt(row, 19) != null) containerMap.setCustom2( tableModel.getValueAt( row, 19).toString());
      if (tableModel.getValueAt(row, 20) != null) containerMap.setCustom3( tableModel.getValueAt( row, 20).toString());
      if (tableModel.getValueAt(row, 21) != null) containerMap.setCustom4( tableModel.getValueAt( row, 21).toString());
      if (tableModel.getValueAt(row, 22) != null) containerMap.setCustom5( tableModel.getValueAt( row, 22).toString());
      if (tableModel.getValueAt(row, 23) != null) containerMap.setCustom6( tableModel.getValueAt( row, 23).toString());
      if (tableModel.getValueAt(row, 24) != null) containerMap.setCustom7( tableModel.getValueAt( row, 24).toString());
      if (tableModel.getValueAt(row, 25) != null) containerMap.setCustom8( tableModel.getValueAt( row, 25).toString());
      if (tableModel.getValueAt(row, 26) != null) containerMap.setCustom9( tableModel.getValueAt( row, 26).toString());
      if (tableModel.getValueAt(row, 27) != null) containerMap.setCustom10( tableModel.getValueAt( row, 27).toString());
      if (tableModel.getValueAt(row, 28) != null) containerMap.setProcess( tableModel.getValueAt( row, 28).toString());
      if (tableModel.getValueAt(row, 29) != null) containerMap.setSampleCode( tableModel.getValueAt( row, 29).toString());
      if (tableModel.getValueAt(row, 30) != null) containerMap.setTaskId( tableModel.getValueAt( row, 30).toString());
      if (tableModel.getValueAt(row, 31) != null) containerMap.setNote( tableModel.getValueAt( row, 31).toString());
      // The batch id is shown with every doubled single quote turned back into one, e.g.
      // "Smith''s" becomes "Smith's - Edit Measurement".
      editMeasurement (batch.getBatchId().replaceAll("''","'") + " - " + text + " Measurement", "", tempQuantity);
    }
    
    else if (table.startsWith( "Racking") && !table.endsWith("by Batch")) {
      // Container selection and the select button are both hidden for racking, even in new-copy
      // mode.
      clipboardHelper = new RackingPanel(this);
      clipboardHelper.setContainerButtonVisible(false);
      clipboardHelper.setSelectButtonVisible(false);
      // reset runs before the setters, so the row's values are applied after it and nothing here
      // undoes them.
      clipboardHelper.reset();   

      if (tableModel.getValueAt(row, 0) != null) clipboardHelper.setBatchId( tableModel.getValueAt( row, 0).toString());
      if (tableModel.getValueAt(row, 1) != null) clipboardHelper.setDate( (Date)tableModel.getValueAt( row, 1));
      if (tableModel.getValueAt(row, 2) != null) clipboardHelper.setFromContainer( tableModel.getValueAt( row, 2).toString());
      if (tableModel.getValueAt(row, 3) != null) clipboardHelper.setToContainer( tableModel.getValueAt( row, 3).toString());
      if (tableModel.getValueAt(row, 4) != null) clipboardHelper.setVolume( tableModel.getValueAt( row, 4).toString());
      if (tableModel.getValueAt(row, 5) != null) clipboardHelper.setBrix( tableModel.getValueAt( row, 5).toString());
      if (tableModel.getValueAt(row, 6) != null) clipboardHelper.setPh( tableModel.getValueAt( row, 6).toString());
      if (tableModel.getValueAt(row, 7) != null) clipboardHelper.setTemperature( tableModel.getValueAt( row, 7).toString());
      if (tableModel.getValueAt(row, 8) != null) clipboardHelper.setFreeSo2( tableModel.getValueAt( row, 8).toString());
      if (tableModel.getValueAt(row, 9) != null) clipboardHelper.setNote( tableModel.getValueAt( row, 9).toString());
      // Column 10 is both passed to setAddedTo and, after the dialog call, placed in the notes
      // pane.
      if (tableModel.getValueAt(row, 10) != null) clipboardHelper.setAddedTo( tableModel.getValueAt( row, 10).toString());
      
      // The title carries the batch id with doubled quotes collapsed; the other arguments are
      // fixed for every racking row.
      saveRacking (batch.getBatchId().replaceAll("''","'") + " - " + text + " Racking", "", -1.0, "", tempQuantity);
      if (tableModel.getValueAt(row, 10) != null) notesPane.setText(tableModel.getValueAt( row, 10).toString());
    }

    else if (table.equals("Custom Queries")&&(tableModel.getColumnName(1)).equals("Name")) {
      // This branch applies only when the model's column 1 is titled "Name"; a "Custom Queries"
      // view with other columns skips it and goes on down the chain.
      customQueryForm = new QueryPanel();
      
      if (tableModel.getValueAt(row, 0) != null) customQueryForm.setQueryId( tableModel.getValueAt( row, 0).toString());
      if (tableModel.getValueAt(row, 1) != null) customQueryForm.setTitle( tableModel.getValueAt( row, 1).toString());      
      if (tableModel.getValueAt(row, 2) != null) customQueryForm.setType( tableModel.getValueAt( row, 2).toString());
      if (tableModel.getValueAt(row, 3) != null) customQueryForm.setSqlText( tableModel.getValueAt( row, 3).toString());
      
      // Unlike the batch-scoped branches, the title has no batch id prefix, e.g. "Edit Custom
      // Query".
      saveCustomQuery(text + " Custom Query");
      if (tableModel.getValueAt(row, 3) != null) notesPane.setText(tableModel.getValueAt( row, 3).toString());
    }

    else if (table.equals("Custom Processes")) {
      // Only the process name in column 0 is copied; no other column of the row is read.
      customProcessForm = new ProcessNamePanel();
      
      if (tableModel.getValueAt(row, 0) != null) customProcessForm.setProcessName( tableModel.getValueAt( row, 0).toString());
      
      saveProcess(text + " Custom Process");
    }
 
    else if (table.equals("Blend Composition")) {
      blendForm = new BatchSelectionPanel();

      if (tableModel.getValueAt(row, 0) != null) blendForm.setBatchId( tableModel.getValueAt( row, 0).toString());
      if (tableModel.getValueAt(row, 1) != null) blendForm.setSelectedBatch( tableModel.getValueAt( row, 1).toString());
      // Column 2 is skipped; only the batch id, the selected batch and the quantity in column 3
      // reach the form.
      if (tableModel.getValueAt(row, 3) != null) blendForm.setQuantity( tableModel.getValueAt( row, 3).toString());
            
      showBlendDialog(text + " Blend Component");
    }

    else if (table.equals("Contacts")) {
      // All eleven contact columns, indexes 0 to 10, are copied; column 10 is also shown in the
      // notes pane afterwards.
      analysisPane = new ContactPanel();
      
      if (tableModel.getValueAt(row, 0) != null) analysisPane.setKey( tableModel.getValueAt( row, 0).toString());
      if (tableModel.getValueAt(row, 1) != null) analysisPane.setName( tableModel.getValueAt( row, 1).toString());
      if (tableModel.getValueAt(row, 2) != null) analysisPane.setDescription( tableModel.getValueAt( row, 2).toString());
      if (tableModel.getValueAt(row, 3) != null) analysisPane.setTitle( tableModel.getValueAt( row, 3).toString());
      if (tableModel.getValueAt(row, 4) != null) analysisPane.setPhone( tableModel.getValueAt( row, 4).toString());
      if (tableModel.getValueAt(row, 5) != null) analysisPane.setCell( tableModel.getValueAt( row, 5).toString());
      if (tableModel.getValueAt(row, 6) != null) analysisPane.setFax( tableModel.getValueAt( row, 6).toString());
      if (tableModel.getValueAt(row, 7) != null) analysisPane.setEmail( tableModel.getValueAt( row, 7).toString());
      if (tableModel.getValueAt(row, 8) != null) analysisPane.setWebsite( tableModel.getValueAt( row, 8).toString());
      if (tableModel.getValueAt(row, 9) != null) analysisPane.setRegistryNumber( tableModel.getValueAt( row, 9).toString());
      if (tableModel.getValueAt(row, 10) != null) analysisPane.setNotes( tableModel.getValueAt( row, 10).toString());
      
      editContact(text + " Contact");
      if (tableModel.getValueAt(row, 10) != null) notesPane.setText(tableModel.getValueAt( row, 10).toString());
    }

    else if (table.startsWith( "Spray Diary")) {
      // Matches any table whose name begins with "Spray Diary", with no "by Batch" exclusion
      // unlike the winery record branches.
      filterPanel = new VineyardSprayPanel(this);
      filterPanel.setSelectButtonVisible(false);

      if (tableModel.getValueAt(row, 0) != null) filterPanel.setNote( tableModel.getValueAt( row, 0).toString());
      if (tableModel.getValueAt(row, 1) != null) filterPanel.setVintage( tableModel.getValueAt( row, 1).toString());
      // Columns 2, 3 and 4 are all cast to Date: one date and two times.
      if (tableModel.getValueAt(row, 2) != null) filterPanel.setPickerDate( (Date)tableModel.getValueAt( row, 2));
      if (tableModel.getValueAt(row, 3) != null) filterPanel.setStartTime( (Date)tableModel.getValueAt( row, 3));
      if (tableModel.getValueAt(row, 4) != null) filterPanel.setEndTime( (Date)tableModel.getValueAt( row, 4));
      if (tableModel.getValueAt(row, 5) != null) filterPanel.setVineyard( tableModel.getValueAt( row, 5).toString());
      if (tableModel.getValueAt(row, 6) != null) filterPanel.setBlock( tableModel.getValueAt( row, 6).toString());
      if (tableModel.getValueAt(row, 7) != null) filterPanel.setVariety( tableModel.getValueAt( row, 7).toString());
      if (tableModel.getValueAt(row, 8) != null) filterPanel.setGrowthStage( tableModel.getValueAt( row, 8).toString());
      if (tableModel.getValueAt(row, 9) != null) filterPanel.setChemical( tableModel.getValueAt( row, 9).toString());
      if (tableModel.getValueAt(row, 10) != null) filterPanel.setInventoryId( tableModel.getValueAt( row, 10).toString());
      if (tableModel.getValueAt(row, 11) != null) filterPanel.setType( tableModel.getValueAt( row, 11).toString());
      if (tableModel.getValueAt(row, 12) != null) filterPanel.setTarget( tableModel.getValueAt( row, 12).toString());
      if (tableModel.getValueAt(row, 13) != null) filterPanel.setAmount( tableModel.getValueAt( row, 13).toString());
      if (tableModel.getValueAt(row, 14) != null) filterPanel.setRateUnits( tableModel.getValueAt( row, 14).toString());
      if (tableModel.getValueAt(row, 15) != null) filterPanel.setDosage( tableModel.getValueAt( row, 15).toString());
      if (tableModel.getValueAt(row, 16) != null) filterPanel.setArea( tableModel.getValueAt( row, 16).toString());
      if (tableModel.getValueAt(row, 17) != null) filterPanel.setUnits( tableModel.getValueAt( row, 17).toString());
      if (tableModel.getValueAt(row, 18) != null) filterPanel.setVolume( tableModel.getValueAt( row, 18).toString());
      if (tableModel.getValueAt(row, 19) != null) filterPanel.setAreaUnits( tableModel.getValueAt( row, 19).toString());
      if (tableModel.getValueAt(row, 20) != null) filterPanel.setTaskId( tableModel.getValueAt( row, 20).toString());
      if (tableModel.getValueAt(row, 21) != null) filterPanel.setNotes( tableModel.getValueAt( row, 21).toString());
      
      editSprayDiary(text + " Spray Diary");
      if (tableModel.getValueAt(row, 21) != null) notesPane.setText(tableModel.getValueAt( row, 21).toString());
    }

    else if (table.equals( "General Inventory")) {
      // Column 12 of the General Inventory view is skipped; notes come from column 13, which also
      // goes to the notes pane.
      cellEditor = new InventoryPanel2(this);
      
      if (tableModel.getValueAt(row, 0) != null) cellEditor.setInventoryId( tableModel.getValueAt( row, 0).toString());
      if (tableModel.getValueAt(row, 1) != null) cellEditor.setDescription( tableModel.getValueAt( row, 1).toString());
      if (tableModel.getValueAt(row, 2) != null) cellEditor.setItemName( tableModel.getValueAt( row, 2).toString());
      if (tableModel.getValueAt(row, 3) != null) cellEditor.setQuantity( tableModel.getValueAt( row, 3).toString());
      if (tableModel.getValueAt(row, 4) != null) cellEditor.setUnits( tableModel.getValueAt( row, 4).toString());
      if (tableModel.getValueAt(row, 5) != null) cellEditor.setGroups( tableModel.getValueAt( row, 5).toString());
      if (tableModel.getValueAt(row, 6) != null) cellEditor.setLocation( tableModel.getValueAt( row, 6).toString());
      if (tableModel.getValueAt(row, 7) != null) cellEditor.setSource( tableModel.getValueAt( row, 7).toString());
      if (tableModel.getValueAt(row, 8) != null) cellEditor.setReorderLevel( tableModel.getValueAt( row, 8).toString());
      if (tableModel.getValueAt(row, 9) != null) cellEditor.setUnitPrice( tableModel.getValueAt( row, 9).toString());
      if (tableModel.getValueAt(row, 10) != null) cellEditor.setTaxAmount( tableModel.getValueAt( row, 10).toString());
      if (tableModel.getValueAt(row, 11) != null) cellEditor.setSubTotal( tableModel.getValueAt( row, 11).toString());
      if (tableModel.getValueAt(row, 13) != null) cellEditor.setNotes( tableModel.getValueAt( row, 13).toString());
      
      showInventoryDialog(text + " General Inventory");
      if (tableModel.getValueAt(row, 13) != null) notesPane.setText(tableModel.getValueAt( row, 13).toString());
    }
    
    else if (table.equals("Purchases") || table.equals("Unpaid Purchases")) {
      purchaseForm = new PurchaseOrderPanel(this);
      // In plain edit mode the panel is told not to add to inventory or produce a PDF order, so
      // reopening an existing purchase does not repeat those actions; in new-copy mode the panel
      // keeps its own settings for them.
      if (getEditMode().equals("edit")) {
        purchaseForm.setIncreaseInventory(false);
        purchaseForm.setPdfOrder(false);
      }
      if (tableModel.getValueAt(row, 0) != null) purchaseForm.setPurchaseOrderId( tableModel.getValueAt( row, 0).toString());
      // The PO number is parsed with Integer.parseInt, so a non-integer value in column 1 throws
      // NumberFormatException, which this method does not catch.
      if (tableModel.getValueAt(row, 1) != null) purchaseForm.setPoNumber( Integer.parseInt(tableModel.getValueAt( row, 1).toString()));
      if (tableModel.getValueAt(row, 2) != null) purchaseForm.setDate( (Date) tableModel.getValueAt( row, 2));
      if (tableModel.getValueAt(row, 3) != null) purchaseForm.setSource( tableModel.getValueAt( row, 3).toString());
      if (tableModel.getValueAt(row, 4) != null) purchaseForm.setItem( tableModel.getValueAt( row, 4).toString());
      if (tableModel.getValueAt(row, 5) != null) purchaseForm.setProductName( tableModel.getValueAt( row, 5).toString());
      if (tableModel.getValueAt(row, 6) != null) purchaseForm.setQuantity( tableModel.getValueAt( row, 6).toString());
      if (tableModel.getValueAt(row, 7) != null) purchaseForm.setUnits( tableModel.getValueAt( row, 7).toString());    
      if (tableModel.getValueAt(row, 8) != null) purchaseForm.setUnitCost( tableModel.getValueAt( row, 8).toString());
      if (tableModel.getValueAt(row, 9) != null) purchaseForm.setBaseCost( tableModel.getValueAt( row, 9).toString());
      if (tableModel.getValueAt(row, 10) != null) purchaseForm.setTaxRate( tableModel.getValueAt( row, 10).toString());
      if (tableModel.getValueAt(row, 11) != null) purchaseForm.setTax( tableModel.getValueAt( row, 11).toString());
      if (tableModel.getValueAt(row, 12) != null) purchaseForm.setTotal( tableModel.getValueAt( row, 12).toString());
      if (tableModel.getValueAt(row, 13) != null) purchaseForm.setTerms( tableModel.getValueAt( row, 13).toString());
      // new Boolean(String) is true only for "true" in any letter case; "1", "yes" or any other
      // text gives false.
      if (tableModel.getValueAt(row, 14) != null) purchaseForm.setPaymentSent( (new Boolean( tableModel.getValueAt( row, 14).toString())).booleanValue());
      if (tableModel.getValueAt(row, 15) != null) purchaseForm.setNotes( tableModel.getValueAt( row, 15).toString());
      // Runs after the copied PO number has been set, so a new copy receives a freshly suggested
      // number instead of duplicating the source row's.
      if (getEditMode().equals("newCopy")) purchaseForm.suggestPoNumber();

      // The panel is passed in explicitly as well as held in purchaseForm.
      showPurchaseDialog(text + " Purchase", purchaseForm);
    }
    
    else if (table.equals("Bottle Sales") || table.equals("Unpaid Sales")) {
      saleForm = new BottleSalePanel(this);
      // In edit mode inventory is not reduced again and no invoice is created for an existing
      // sale.
      if (getEditMode().equals("edit")) {
        saleForm.setReduceInventory(false);
        saleForm.setCreateInvoice(false);
      }
      if (tableModel.getValueAt(row, 0) != null) saleForm.setNote( tableModel.getValueAt( row, 0).toString());
      // Column 1 must parse as an int; anything else throws NumberFormatException from
      // Integer.parseInt.
      if (tableModel.getValueAt(row, 1) != null) saleForm.setInvoiceNumber( Integer.parseInt(tableModel.getValueAt( row, 1).toString()));
      if (tableModel.getValueAt(row, 2) != null) saleForm.setDate( (Date) tableModel.getValueAt( row, 2));
      if (tableModel.getValueAt(row, 3) != null) saleForm.setBuyer( tableModel.getValueAt( row, 3).toString());
      if (tableModel.getValueAt(row, 4) != null) saleForm.setBatchId( tableModel.getValueAt( row, 4).toString());
      if (tableModel.getValueAt(row, 5) != null) saleForm.setWineName( tableModel.getValueAt( row, 5).toString());
      if (tableModel.getValueAt(row, 6) != null) saleForm.setQuantity( tableModel.getValueAt( row, 6).toString());
      if (tableModel.getValueAt(row, 7) != null) saleForm.setUnit( tableModel.getValueAt( row, 7).toString());    
      if (tableModel.getValueAt(row, 8) != null) saleForm.setUnitPrice( tableModel.getValueAt( row, 8).toString());
      if (tableModel.getValueAt(row, 9) != null) saleForm.setSubtotal( tableModel.getValueAt( row, 9).toString());
      if (tableModel.getValueAt(row, 10) != null) saleForm.setDiscountPercent( tableModel.getValueAt( row, 10).toString());
      if (tableModel.getValueAt(row, 11) != null) saleForm.setDiscountAmount( tableModel.getValueAt( row, 11).toString());
      if (tableModel.getValueAt(row, 12) != null) saleForm.setOtherCharges( tableModel.getValueAt( row, 12).toString());
      if (tableModel.getValueAt(row, 13) != null) saleForm.setTotal( tableModel.getValueAt( row, 13).toString());
      if (tableModel.getValueAt(row, 14) != null) saleForm.setSalesTerms( tableModel.getValueAt( row, 14).toString());
      // Payment received is true only when column 15 reads "true", ignoring case.
      if (tableModel.getValueAt(row, 15) != null) saleForm.setPaymentReceived( (new Boolean( tableModel.getValueAt( row, 15).toString())).booleanValue());
      if (tableModel.getValueAt(row, 16) != null) saleForm.setNoteText( tableModel.getValueAt( row, 16).toString());
      if (tableModel.getValueAt(row, 17) != null) saleForm.setInvoiceNoteText( tableModel.getValueAt( row, 17).toString());
      // Replaces the copied invoice number in new-copy mode, after all setters have run, so the
      // copy does not reuse it.
      if (getEditMode().equals("newCopy")) saleForm.setNextInvoiceNumber();
      // The units are reapplied from the panel's current unit selection after column 7 was copied.
      saleForm.setUnits(saleForm.getUnitSelection());
      String unit = "";
      // Any selection starting with "Cases" is shortened to "Cases" for the label, e.g. a
      // selection beginning "Cases" gives "<Dialog.Quantity text> (Cases)", while "Bottles" gives
      // "<Dialog.Quantity text> (Bottles)".
      if (saleForm.getUnitSelection().startsWith("Cases")) unit = "Cases";
      else unit = saleForm.getUnitSelection();
      saleForm.setQuantityLabel(MessageBundle.lookup("Dialog.Quantity")  + " (" 
        + unit + ")");
      // The invoice text is shown only for records flagged with INVOICE_ALL
      query = "SELECT INVOICE_ALL FROM SALES WHERE ID=" + tableModel.getValueAt(row, 0);
      // Column 0 of the row is the ID used to look the sale up in SALES.
      results = Database.getInstance().executeQuery(query);
      try {
        // Text is shown only when a row exists and its first column is exactly 1; no row, 0 or any
        // other value hides it.
        if (results.next() && (results.getInt(1)==1)) {
          saleForm.setShowText(true);
        } else {
          saleForm.setShowText(false); 
        }
      } catch (SQLException ex) {
        // On a database error the flag is left as the panel already had it and the dialog still
        // opens.
        ex.printStackTrace();
      } finally {
        try {
          // Closed in finally so the result set is released whether or not reading it failed.
          results.close();
        } catch (SQLException ex) {
          ex.printStackTrace();
        }
      }
        
      // Saving goes through saveSaleRecord with the panel passed in; the title has no batch
      // prefix, e.g. "New Sale".
      saveSaleRecord(text + " Sale", saleForm);
    }

    else if (table.equals("Fruit Sales")) {
      chapPanel = new FruitSalesPanel(this);
      // In edit mode no PDF invoice is produced for an existing fruit sale; other modes leave the
      // panel's setting.
      if (getEditMode().equals("edit")) chapPanel.setPdfInvoice(false);
      if (tableModel.getValueAt(row, 0) != null) chapPanel.setInvoiceNumber( tableModel.getValueAt( row, 0).toString());
      // Column 1 is parsed with Integer.parseInt before resetInvoiceNumber, so it must be an
      // integer string.
      if (tableModel.getValueAt(row, 1) != null) chapPanel.resetInvoiceNumber( Integer.parseInt(tableModel.getValueAt( row, 1).toString()));
      if (tableModel.getValueAt(row, 2) != null) chapPanel.setDate( (Date) tableModel.getValueAt( row, 2));
      if (tableModel.getValueAt(row, 3) != null) chapPanel.setBuyer( tableModel.getValueAt( row, 3).toString());
      if (tableModel.getValueAt(row, 4) != null) chapPanel.setFruitId( tableModel.getValueAt( row, 4).toString());
      if (tableModel.getValueAt(row, 5) != null) chapPanel.setVariety( tableModel.getValueAt( row, 5).toString());    
      if (tableModel.getValueAt(row, 6) != null) chapPanel.setCategory( tableModel.getValueAt( row, 6).toString());
      if (tableModel.getValueAt(row, 7) != null) chapPanel.setQuantity( tableModel.getValueAt( row, 7).toString());
      if (tableModel.getValueAt(row, 8) != null) chapPanel.setUnits( tableModel.getValueAt( row, 8).toString());
      if (tableModel.getValueAt(row, 9) != null) chapPanel.setPrice( tableModel.getValueAt( row, 9).toString());
      if (tableModel.getValueAt(row, 10) != null) chapPanel.setCommission( tableModel.getValueAt( row, 10).toString());
      if (tableModel.getValueAt(row, 11) != null) chapPanel.setDiscount( tableModel.getValueAt( row, 11).toString());
      if (tableModel.getValueAt(row, 12) != null) chapPanel.setExtraCost( tableModel.getValueAt( row, 12).toString());
      if (tableModel.getValueAt(row, 13) != null) chapPanel.setTotal( tableModel.getValueAt( row, 13).toString());
      if (tableModel.getValueAt(row, 14) != null) chapPanel.setSalesTerms( tableModel.getValueAt( row, 14).toString());
      // Paid only when column 15 reads "true" in any case; other text gives false.
      if (tableModel.getValueAt(row, 15) != null) chapPanel.setPaid( (new Boolean( tableModel.getValueAt( row, 15).toString())).booleanValue());
      if (tableModel.getValueAt(row, 16) != null) chapPanel.setNote( tableModel.getValueAt( row, 16).toString());
      if (tableModel.getValueAt(row, 17) != null) chapPanel.setFooter( tableModel.getValueAt( row, 17).toString());
      
      // In new-copy mode the next invoice number replaces the one copied from column 1.
      if (getEditMode().equals("newCopy")) chapPanel.loadNextInvoiceNumber();
      // Same INVOICE_ALL rule as for bottle sales, read from FRUIT_SALES by the ID in column 0:
      // shown only when the value is 1.
      query = "SELECT INVOICE_ALL FROM FRUIT_SALES WHERE ID=" + tableModel.getValueAt(row, 0);
      results = Database.getInstance().executeQuery(query);
      try {
        if (results.next() && (results.getInt(1)==1)) {
          chapPanel.setShowText(true);
        } else {
          chapPanel.setShowText(false); 
        }
      } catch (SQLException ex) {
        ex.printStackTrace();
      } finally {
        try {
          results.close();
        } catch (SQLException ex) {
          ex.printStackTrace();
        }
      }
      // Uses the same "Sale" title word as bottle sales, e.g. "Edit Sale".
      saveFruitSaleRecord(text + " Sale", chapPanel);
    }

    else if (table.equals("Chemicals")) {
      // Columns 0 to 9 are copied in order into the chemical panel; no notes pane update follows
      // this branch.
      chemicalForm = new ChemicalPanel(this);
      
      if (tableModel.getValueAt(row, 0) != null) chemicalForm.setChemicalId (tableModel.getValueAt( row, 0).toString());
      if (tableModel.getValueAt(row, 1) != null) chemicalForm.setInventoryId (tableModel.getValueAt( row, 1).toString());
      if (tableModel.getValueAt(row, 2) != null) chemicalForm.setName( tableModel.getValueAt( row, 2).toString());
      if (tableModel.getValueAt(row, 3) != null) chemicalForm.setActive( tableModel.getValueAt( row, 3).toString());
      if (tableModel.getValueAt(row, 4) != null) chemicalForm.setChemicalType( tableModel.getValueAt( row, 4).toString());
      if (tableModel.getValueAt(row, 5) != null) chemicalForm.setAmount( tableModel.getValueAt( row, 5).toString());
      if (tableModel.getValueAt(row, 6) != null) chemicalForm.setUnit( tableModel.getValueAt( row, 6).toString());
      if (tableModel.getValueAt(row, 7) != null) chemicalForm.setQuantity( tableModel.getValueAt( row, 7).toString());
      if (tableModel.getValueAt(row, 8) != null) chemicalForm.setRestrictionGrowth( tableModel.getValueAt( row, 8).toString());
      if (tableModel.getValueAt(row, 9) != null) chemicalForm.setNotes( tableModel.getValueAt( row, 9).toString());
      
      // No batch prefix in the title, e.g. "Edit Chemical".
      editChemical(text + " Chemical");
    }

    else if (table.equals("Custom Tools")) {
      // Columns 0 to 2 of the Custom Tools view go to tag, title and path.
      customToolEntryForm = new ToolsPanel(this);
      
      if (tableModel.getValueAt(row, 0) != null) customToolEntryForm.setTag( tableModel.getValueAt( row, 0).toString());
      if (tableModel.getValueAt(row, 1) != null) customToolEntryForm.setTitle( tableModel.getValueAt( row, 1).toString());      
      if (tableModel.getValueAt(row, 2) != null) customToolEntryForm.setPath( tableModel.getValueAt( row, 2).toString());
      
      showToolDialog(text + " Custom Tool");
    }

    else if (table.equals("Batch Notes")) {
      // Column 0 goes to setNote, column 1 is the date, column 2 the note text shown afterwards in
      // the notes pane.
      batchNotesForm = new DateNotePanel();
      
      if (tableModel.getValueAt(row, 0) != null) batchNotesForm.setNote (tableModel.getValueAt( row, 0).toString());
      if (tableModel.getValueAt(row, 1) != null) batchNotesForm.setDate( (Date) tableModel.getValueAt( row, 1));
      if (tableModel.getValueAt(row, 2) != null) batchNotesForm.setNoteText( tableModel.getValueAt( row, 2).toString());
      
      // Batch-scoped title, e.g. "<batch> - Edit Note".
      editNote(batch.getBatchId().replaceAll("''","'") + " - " + text + " Note");
      if (tableModel.getValueAt(row, 2) != null) notesPane.setText(tableModel.getValueAt( row, 2).toString());
    }
    
    else if (table.equals("Batch Cost")) {
      // All eleven Batch Cost columns, 0 to 10, are copied; column 1 must hold a Date.
      batchCostForm = new CostPanel(this);

      if (tableModel.getValueAt(row, 0) != null) batchCostForm.setInventoryId( tableModel.getValueAt( row, 0).toString());
      if (tableModel.getValueAt(row, 1) != null) batchCostForm.setDate( (Date) tableModel.getValueAt( row, 1));
      if (tableModel.getValueAt(row, 2) != null) batchCostForm.setQuantity( tableModel.getValueAt( row, 2).toString());
      if (tableModel.getValueAt(row, 3) != null) batchCostForm.setUnits( tableModel.getValueAt( row, 3).toString());
      if (tableModel.getValueAt(row, 4) != null) batchCostForm.setItem( tableModel.getValueAt( row, 4).toString());
      if (tableModel.getValueAt(row, 5) != null) batchCostForm.setInvId( tableModel.getValueAt( row, 5).toString());
      if (tableModel.getValueAt(row, 6) != null) batchCostForm.setPrice( tableModel.getValueAt( row, 6).toString());
      if (tableModel.getValueAt(row, 7) != null) batchCostForm.setTotal( tableModel.getValueAt( row, 7).toString());
      if (tableModel.getValueAt(row, 8) != null) batchCostForm.setCategory( tableModel.getValueAt( row, 8).toString());
      if (tableModel.getValueAt(row, 9) != null) batchCostForm.setContact( tableModel.getValueAt( row, 9).toString());
      if (tableModel.getValueAt(row, 10) != null) batchCostForm.setNotes( tableModel.getValueAt( row, 10).toString());
      
      // saveCost receives the fixed arguments 1 and "" for every row opened here.
      saveCost(batch.getBatchId().replaceAll("''","'") + " - " + text + " Cost", 1, "");
      if (tableModel.getValueAt(row, 10) != null) notesPane.setText(tableModel.getValueAt( row, 10).toString());
    }
    
    else if (table.startsWith( "Filter") && !table.endsWith("by Batch")) {
      filterForm = new BatchRecordPanel(this);
      // Adding to batch cost follows doubleRecord: on for a new copy, off when editing an existing
      // filter record.
      filterForm.setAddToBatchCost(doubleRecord);

      if (tableModel.getValueAt(row, 0) != null) filterForm.setTaskName( tableModel.getValueAt( row, 0).toString());
      if (tableModel.getValueAt(row, 1) != null) filterForm.setContainer( tableModel.getValueAt( row, 1).toString());
      if (tableModel.getValueAt(row, 2) != null) filterForm.setDate( (Date) tableModel.getValueAt( row, 2));
      if (tableModel.getValueAt(row, 3) != null) filterForm.setFilterName( tableModel.getValueAt( row, 3).toString());
      if (tableModel.getValueAt(row, 4) != null) filterForm.setPadId( tableModel.getValueAt( row, 4).toString());
      if (tableModel.getValueAt(row, 5) != null) filterForm.setInventoryId( tableModel.getValueAt( row, 5).toString());
      if (tableModel.getValueAt(row, 6) != null) filterForm.setQuantity( tableModel.getValueAt( row, 6).toString());
      if (tableModel.getValueAt(row, 7) != null) filterForm.setProcess( tableModel.getValueAt( row, 7).toString());
      if (tableModel.getValueAt(row, 8) != null) filterForm.setTaskId( tableModel.getValueAt( row, 8).toString());
      if (tableModel.getValueAt(row, 9) != null) filterForm.setNote( tableModel.getValueAt( row, 9).toString());
      
      // Title example: "<batch> - New Filter" in new-copy mode.
      showFilterDialog(batch.getBatchId().replaceAll("''","'") + " - " + text + " Filter", "", tempQuantity);
      if (tableModel.getValueAt(row, 9) != null) notesPane.setText(tableModel.getValueAt( row, 9).toString());
    }

    else if (table.startsWith( "Top Up") && !table.endsWith("by Batch")) {
      topUpForm = new TopUpPanel(this);
      // The task button is shown only for new copies.
      topUpForm.setTaskButtonVisible(doubleRecord);

      if (tableModel.getValueAt(row, 0) != null) topUpForm.setBatchId( tableModel.getValueAt( row, 0).toString());
      if (tableModel.getValueAt(row, 1) != null) topUpForm.setSourceContainer( tableModel.getValueAt( row, 1).toString());
      if (tableModel.getValueAt(row, 2) != null) topUpForm.setDate( (Date) tableModel.getValueAt( row, 2));
      if (tableModel.getValueAt(row, 3) != null) topUpForm.setSourceQuantity( tableModel.getValueAt( row, 3).toString());
      if (tableModel.getValueAt(row, 4) != null) topUpForm.setTopUpBatch( tableModel.getValueAt( row, 4).toString());
      if (tableModel.getValueAt(row, 5) != null) topUpForm.setTopUpContainer( tableModel.getValueAt( row, 5).toString());
      if (tableModel.getValueAt(row, 6) != null) topUpForm.setProcess( tableModel.getValueAt( row, 6).toString());
      if (tableModel.getValueAt(row, 7) != null) topUpForm.setTaskId( tableModel.getValueAt( row, 7).toString());
      if (tableModel.getValueAt(row, 8) != null) topUpForm.setNotes( tableModel.getValueAt( row, 8).toString());

      showTopUpDialog(batch.getBatchId().replaceAll("''","'") + " - " + text + " Top Up", "", tempQuantity);
      if (tableModel.getValueAt(row, 8) != null) notesPane.setText(tableModel.getValueAt( row, 8).toString());
    }
    
    else if (table.startsWith( "Press") && !table.endsWith("by Batch")) {
      batchSelector = new BatchDetailPanel(this);
      // The select button is shown only for new copies of a press record.
      batchSelector.setSelectButtonVisible(doubleRecord);
      if (tableModel.getValueAt(row, 0) != null) batchSelector.setSelectedTask( tableModel.getValueAt( row, 0).toString());
      if (tableModel.getValueAt(row, 1) != null) batchSelector.setContainerName( tableModel.getValueAt( row, 1).toString());
      if (tableModel.getValueAt(row, 2) != null) batchSelector.setDate( (Date) tableModel.getValueAt( row, 2));
      if (tableModel.getValueAt(row, 3) != null) batchSelector.setPressQuantity( tableModel.getValueAt( row, 3).toString());
      if (tableModel.getValueAt(row, 4) != null) batchSelector.setJuiceQuantity( tableModel.getValueAt( row, 4).toString());
      if (tableModel.getValueAt(row, 5) != null) batchSelector.setFruitQuantity( tableModel.getValueAt( row, 5).toString());
      if (tableModel.getValueAt(row, 6) != null) batchSelector.setYieldRatio( tableModel.getValueAt( row, 6).toString());
      if (tableModel.getValueAt(row, 7) != null) batchSelector.setLinkedTask( tableModel.getValueAt( row, 7).toString());
      if (tableModel.getValueAt(row, 8) != null) batchSelector.setTaskId (tableModel.getValueAt( row, 8).toString());
      if (tableModel.getValueAt(row, 9) != null) batchSelector.setNoteText( tableModel.getValueAt( row, 9).toString());

      // Press rows go through savePress with the shared zero quantity.
      savePress(batch.getBatchId().replaceAll("''","'") + " - " + text + " Press", "", tempQuantity);
      
      if (tableModel.getValueAt(row, 9) != null) notesPane.setText(tableModel.getValueAt( row, 9).toString());
    }

    else if (table.startsWith( MessageBundle.lookup("Process.Bulk"))) {
      // Matched by the localized "Process.Bulk" text, so the test follows the current language of
      // MessageBundle rather than a fixed English name.
      containerPanel = new ContainerBatchPanel(this);
      containerPanel.setContainerButtonVisible(doubleRecord);
      
      if (tableModel.getValueAt(row, 0) != null) containerPanel.setBatchLabel( tableModel.getValueAt( row, 0).toString());
      // Column 1 is skipped here and in the other process branches of the same shape; the
      // container name starts at column 2.
      if (tableModel.getValueAt(row, 2) != null) containerPanel.setContainerName( tableModel.getValueAt( row, 2).toString());
      if (tableModel.getValueAt(row, 3) != null) containerPanel.setStartDate( (Date) tableModel.getValueAt( row, 3));
      if (tableModel.getValueAt(row, 4) != null) containerPanel.setEndDate( (Date) tableModel.getValueAt( row, 4));
      if (tableModel.getValueAt(row, 5) != null) containerPanel.setInitialQuantity( tableModel.getValueAt( row, 5).toString());
      if (tableModel.getValueAt(row, 6) != null) containerPanel.setCurrentQuantity( tableModel.getValueAt( row, 6).toString());
      if (tableModel.getValueAt(row, 7) != null) containerPanel.setTemperature( tableModel.getValueAt( row, 7).toString());
      if (tableModel.getValueAt(row, 8) != null) containerPanel.setTaskId( tableModel.getValueAt( row, 8).toString());
      if (tableModel.getValueAt(row, 9) != null) containerPanel.setNotes( tableModel.getValueAt( row, 9).toString());

      // The localized process name is also used as the last word of the title.
      saveAge(batch.getBatchId().replaceAll("''","'") + " - " + text + " " + MessageBundle.lookup("Process.Bulk"));
      if (tableModel.getValueAt(row, 9) != null) notesPane.setText(tableModel.getValueAt( row, 9).toString());
    }

    else if (table.startsWith( MessageBundle.lookup("Process.Sur"))) {
      // Same column layout as the bulk branch, but matched by the localized "Process.Sur" text and
      // opened through showSurlieDialog.
      batchDialogPanel = new BatchPanel4(this);
      batchDialogPanel.setContainerButtonVisible(doubleRecord);
      
      if (tableModel.getValueAt(row, 0) != null) batchDialogPanel.setSelectedBatch( tableModel.getValueAt( row, 0).toString());
      if (tableModel.getValueAt(row, 2) != null) batchDialogPanel.setContainerName( tableModel.getValueAt( row, 2).toString());
      if (tableModel.getValueAt(row, 3) != null) batchDialogPanel.setStartDate( (Date) tableModel.getValueAt( row, 3));
      if (tableModel.getValueAt(row, 4) != null) batchDialogPanel.setEndDate( (Date) tableModel.getValueAt( row, 4));
      if (tableModel.getValueAt(row, 5) != null) batchDialogPanel.setInitialQuantity( tableModel.getValueAt( row, 5).toString());
      if (tableModel.getValueAt(row, 6) != null) batchDialogPanel.setCurrentQuantity( tableModel.getValueAt( row, 6).toString());
      if (tableModel.getValueAt(row, 7) != null) batchDialogPanel.setTemperature( tableModel.getValueAt( row, 7).toString());
      if (tableModel.getValueAt(row, 8) != null) batchDialogPanel.setTaskId( tableModel.getValueAt( row, 8).toString());
      if (tableModel.getValueAt(row, 9) != null) batchDialogPanel.setNotes( tableModel.getValueAt( row, 9).toString());

      // Title ends with the localized "Process.Sur" text.
      showSurlieDialog(batch.getBatchId().replaceAll("''","'") + " - " + text + " " + MessageBundle.lookup("Process.Sur"));
      if (tableModel.getValueAt(row, 9) != null) notesPane.setText(tableModel.getValueAt( row, 9).toString());
    }

    else if (table.startsWith( "Cold Soak")) {
      // The three "Cold ..." prefixes differ after "Cold ", so each table matches only its own
      // branch.
      searchBar2 = new ContainerBatchPanel2(this);
      searchBar2.setContainerButtonVisible(doubleRecord);
      
      if (tableModel.getValueAt(row, 0) != null) searchBar2.setBatchLabel( tableModel.getValueAt( row, 0).toString());
      if (tableModel.getValueAt(row, 2) != null) searchBar2.setContainerName( tableModel.getValueAt( row, 2).toString());
      if (tableModel.getValueAt(row, 3) != null) searchBar2.setStartDate( (Date) tableModel.getValueAt( row, 3));
      if (tableModel.getValueAt(row, 4) != null) searchBar2.setEndDate( (Date) tableModel.getValueAt( row, 4));
      if (tableModel.getValueAt(row, 5) != null) searchBar2.setInitialQuantity( tableModel.getValueAt( row, 5).toString());
      if (tableModel.getValueAt(row, 6) != null) searchBar2.setCurrentQuantity( tableModel.getValueAt( row, 6).toString());
      if (tableModel.getValueAt(row, 7) != null) searchBar2.setTemperature( tableModel.getValueAt( row, 7).toString());
      if (tableModel.getValueAt(row, 8) != null) searchBar2.setTaskId( tableModel.getValueAt( row, 8).toString());
      if (tableModel.getValueAt(row, 9) != null) searchBar2.setNotes( tableModel.getValueAt( row, 9).toString());

      // Title example: "<batch> - Edit Cold Soak".
      showSoakDialog(batch.getBatchId().replaceAll("''","'") + " - " + text + " Cold Soak");
      if (tableModel.getValueAt(row, 9) != null) notesPane.setText(tableModel.getValueAt( row, 9).toString());
    }

    else if (table.startsWith( "Cold Stabilization")) {
      // Column 0 goes to setExtraText and the temperature column 7 to setTempValue; the layout
      // otherwise matches the other process branches.
      coldStabilizationForm = new BatchPanel3(this);
      coldStabilizationForm.setContainerButtonVisible(doubleRecord);
      
      if (tableModel.getValueAt(row, 0) != null) coldStabilizationForm.setExtraText( tableModel.getValueAt( row, 0).toString());
      if (tableModel.getValueAt(row, 2) != null) coldStabilizationForm.setContainerName( tableModel.getValueAt( row, 2).toString());
      if (tableModel.getValueAt(row, 3) != null) coldStabilizationForm.setStartDate( (Date) tableModel.getValueAt( row, 3));
      if (tableModel.getValueAt(row, 4) != null) coldStabilizationForm.setEndDate( (Date) tableModel.getValueAt( row, 4));
      if (tableModel.getValueAt(row, 5) != null) coldStabilizationForm.setInitialQuantity( tableModel.getValueAt( row, 5).toString());
      if (tableModel.getValueAt(row, 6) != null) coldStabilizationForm.setCurrentQuantity( tableModel.getValueAt( row, 6).toString());
      if (tableModel.getValueAt(row, 7) != null) coldStabilizationForm.setTempValue( tableModel.getValueAt( row, 7).toString());
      if (tableModel.getValueAt(row, 8) != null) coldStabilizationForm.setTaskId( tableModel.getValueAt( row, 8).toString());
      if (tableModel.getValueAt(row, 9) != null) coldStabilizationForm.setNotesText( tableModel.getValueAt( row, 9).toString());
      
      // Opened through runStabilization with the batch-scoped title.
      runStabilization(batch.getBatchId().replaceAll("''","'") + " - " + text + " Cold Stabilization");
      if (tableModel.getValueAt(row, 9) != null) notesPane.setText(tableModel.getValueAt( row, 9).toString());
    }

    else if (table.startsWith( "Cold Settle")) {
      // Column 0 is passed to setTaskId2 and column 8 to setTaskIdField.
      coldSettleForm = new BatchPanel2(this);
      coldSettleForm.setContainerButtonVisible(doubleRecord);
      
      if (tableModel.getValueAt(row, 0) != null) coldSettleForm.setTaskId2 (tableModel.getValueAt( row, 0).toString());
      if (tableModel.getValueAt(row, 2) != null) coldSettleForm.setContainerName( tableModel.getValueAt( row, 2).toString());
      if (tableModel.getValueAt(row, 3) != null) coldSettleForm.setStartDate( (Date) tableModel.getValueAt( row, 3));
      if (tableModel.getValueAt(row, 4) != null) coldSettleForm.setEndDate( (Date) tableModel.getValueAt( row, 4));
      if (tableModel.getValueAt(row, 5) != null) coldSettleForm.setInitialQuantity( tableModel.getValueAt( row, 5).toString());
      if (tableModel.getValueAt(row, 6) != null) coldSettleForm.setCurrentQuantity( tableModel.getValueAt( row, 6).toString());
      if (tableModel.getValueAt(row, 7) != null) coldSettleForm.setTemperature( tableModel.getValueAt( row, 7).toString());
      if (tableModel.getValueAt(row, 8) != null) coldSettleForm.setTaskIdField( tableModel.getValueAt( row, 8).toString());
      if (tableModel.getValueAt(row, 9) != null) coldSettleForm.setNotes( tableModel.getValueAt( row, 9).toString());
      
      // Opened through runSettle with the batch-scoped title.
      runSettle(batch.getBatchId().replaceAll("''","'") + " - " + text + " Cold Settle");
      if (tableModel.getValueAt(row, 9) != null) notesPane.setText(tableModel.getValueAt( row, 9).toString());
    }
    
    else if (table.startsWith( "Crush") && !table.endsWith("by Batch")) {
      crushForm = new CrushRecordPanel(this);
      // The harvest button shows only when the row is copied into a new record.
      crushForm.setHarvestButtonVisible(doubleRecord);

      if (tableModel.getValueAt(row, 0) != null) {
          crushForm.setBatchId (tableModel.getValueAt( row, 0).toString());
      }

      if (tableModel.getValueAt(row, 1) != null) {
          crushForm.setContainer( tableModel.getValueAt( row, 1).toString());
      }

      if (tableModel.getValueAt(row, 2) != null) {
          crushForm.setDate( (Date) tableModel.getValueAt( row, 2));
      }

      if (tableModel.getValueAt(row, 3) != null) {
          crushForm.setQuantity( tableModel.getValueAt( row, 3).toString());
      }

      if (tableModel.getValueAt(row, 4) != null) {
          crushForm.setTaskId( tableModel.getValueAt( row, 4).toString());
      }

      if (tableModel.getValueAt(row, 5) != null) {
          crushForm.setNotes( tableModel.getValueAt( row, 5).toString());
      }

      // Fruit units mapped to this batch and the selected container
      ArrayList itemAmounts = new ArrayList();
      // The container is read from batchTable's selected row rather than from row, so the lookup
      // matches the copied fields only when row is the selected row.
      String currentContainer = (tableModel.getValueAt( batchTable.getSelectedRow(), 1)).toString();
      // The container name has each single quote doubled for the SQL literal, e.g. O'Neil becomes
      // 'O''Neil'; the batch id goes in as stored in batch.
      sqlQuery = "SELECT HARVEST_ID FROM HARVEST_MAP "+
              "WHERE BATCH_ID='"+batch.getBatchId()+
               "' AND CONTAINER='"+currentContainer.replaceAll("'","''")+"'";
      resultSet = Database.getInstance().executeQuery(sqlQuery);
      
      try {
          while (resultSet.next()) {
              // Each harvest id has doubled quotes collapsed before it is kept, so the list holds
              // ids as they are displayed.
              itemAmounts.add(resultSet.getString(1).replaceAll("''","'"));
          }

          // The full list is handed to the panel even when it is empty.
          crushForm.setUnitItems(itemAmounts.toArray());

          // Zero ids leave the harvest field untouched, one id is set directly, and two or more
          // show the text "Multiple Fruit Units" instead of a single id.
          if (itemAmounts.size() == 1)
          {
              crushForm.setHarvest(itemAmounts.get(0).toString().replaceAll("''","'"));
          }
          else if (itemAmounts.size() > 1)
          {
              crushForm.setHarvest("Multiple Fruit Units");
          }
      } catch (SQLException ex) {
          // A query failure is shown to the user, but the crush dialog still opens below with
          // whatever was loaded.
          Messages.showError(this, ex.getMessage());
      } finally {
          try {
              // The shared result set is closed here whether reading succeeded or not.
              resultSet.close();
          } catch (SQLException ex) {
              ex.printStackTrace();
          }
      }
      
      // saveCrush takes the title and the shared zero quantity, without the extra string argument
      // other branches pass.
      saveCrush (batch.getBatchId().replaceAll("''","'") + " - " + text + " Crush", tempQuantity);
      if (tableModel.getValueAt(row, 5) != null) notesPane.setText(tableModel.getValueAt( row, 5).toString());
    
    }

    else if (table.startsWith( "Chaptalization") && !table.endsWith("by Batch")) {
      chaptalization = new ChaptalizationPanel(this);
      // The container button is shown only for new copies.
      chaptalization.setContainerButtonVisible(doubleRecord);
      
      if (tableModel.getValueAt(row, 0) != null) chaptalization.setBatchId( tableModel.getValueAt( row, 0).toString());
      if (tableModel.getValueAt(row, 1) != null) chaptalization.setContainerName( tableModel.getValueAt( row, 1).toString());
      if (tableModel.getValueAt(row, 2) != null) chaptalization.setDate( (Date)tableModel.getValueAt( row, 2));
      if (tableModel.getValueAt(row, 3) != null) chaptalization.setTime( (Date)tableModel.getValueAt( row, 3));
      if (tableModel.getValueAt(row, 4) != null) chaptalization.setSugarAmount( tableModel.getValueAt( row, 4).toString());
      if (tableModel.getValueAt(row, 5) != null) chaptalization.setInitialReading( tableModel.getValueAt( row, 5).toString());
      if (tableModel.getValueAt(row, 6) != null) chaptalization.setFinalReading( tableModel.getValueAt( row, 6).toString());
      if (tableModel.getValueAt(row, 7) != null) chaptalization.setRate( tableModel.getValueAt( row, 7).toString());
      if (tableModel.getValueAt(row, 8) != null) chaptalization.setRateUnits( tableModel.getValueAt( row, 8).toString());
      if (tableModel.getValueAt(row, 9) != null) chaptalization.setInventoryId( tableModel.getValueAt( row, 9).toString());      
      if (tableModel.getValueAt(row, 10) != null) chaptalization.setProcess( tableModel.getValueAt( row, 10).toString());      
      if (tableModel.getValueAt(row, 11) != null) chaptalization.setTaskId( tableModel.getValueAt( row, 11).toString());      
      if (tableModel.getValueAt(row, 12) != null) chaptalization.setNote( tableModel.getValueAt( row, 12).toString());      

      // Column 12 is both the note copied into the panel and the text shown in the notes pane
      // afterwards.
      saveChaptalization(batch.getBatchId().replaceAll("''","'") + " - " + text + " Chaptalization", "", tempQuantity);
      if (tableModel.getValueAt(row, 12) != null) notesPane.setText(tableModel.getValueAt( row, 12).toString());
    }

    else if (table.startsWith( "Cap Management") && !table.endsWith("by Batch")) {
      dialogMode = new CapPanel(this);
      // The container button is shown only for new copies.
      dialogMode.setContainerButtonVisible(doubleRecord);

      if (tableModel.getValueAt(row, 0) != null) dialogMode.setNote( tableModel.getValueAt( row, 0).toString());
      if (tableModel.getValueAt(row, 1) != null) dialogMode.setContainer( tableModel.getValueAt( row, 1).toString());
      if (tableModel.getValueAt(row, 2) != null) dialogMode.setDate((Date) tableModel.getValueAt(row, 2));
      if (tableModel.getValueAt(row, 3) != null) dialogMode.setTime((Date) tableModel.getValueAt(row, 3));
      if (tableModel.getValueAt(row, 4) != null) dialogMode.setTask( tableModel.getValueAt( row, 4).toString());
      if (tableModel.getValueAt(row, 5) != null) dialogMode.setSugar( tableModel.getValueAt( row, 5).toString());
      if (tableModel.getValueAt(row, 6) != null) dialogMode.setTemperature( tableModel.getValueAt( row, 6).toString());
      if (tableModel.getValueAt(row, 7) != null) dialogMode.setProcess( tableModel.getValueAt( row, 7).toString());
      if (tableModel.getValueAt(row, 8) != null) dialogMode.setTaskId( tableModel.getValueAt( row, 8).toString());
      if (tableModel.getValueAt(row, 9) != null) dialogMode.setNoteText( tableModel.getValueAt( row, 9).toString());
      // Title example: "<batch> - Edit Cap Entry".
      showCapDialog(batch.getBatchId().replaceAll("''","'") + " - " + text + " Cap Entry", "", tempQuantity);
      if (tableModel.getValueAt(row, 9) != null) notesPane.setText(tableModel.getValueAt( row, 9).toString());
    }

    else if (table.equals("Vineyards")) {
      // The vineyard branch has no batch prefix; the form is keyed by column 0.
      vineyardForm = new VineyardEditPanel(this);
      if (tableModel.getValueAt(row, 0) != null) vineyardForm.setKey( tableModel.getValueAt(row, 0).toString());
      if (tableModel.getValueAt(row, 1) != null) vineyardForm.setName( tableModel.getValueAt(row, 1).toString());
      if (tableModel.getValueAt(row, 2) != null) vineyardForm.setRegion( tableModel.getValueAt(row, 2).toString());
      if (tableModel.getValueAt(row, 3) != null) vineyardForm.setAppellation( tableModel.getValueAt(row, 3).toString());
      if (tableModel.getValueAt(row, 4) != null) vineyardForm.setGrower( tableModel.getValueAt(row, 4).toString());
      if (tableModel.getValueAt(row, 5) != null) vineyardForm.setNotes( tableModel.getValueAt(row, 5).toString());
      // Must follow setName, since the blocks are loaded by the name the panel now holds; if
      // column 1 was null the panel's default name is used.
      vineyardForm.loadBlocks(vineyardForm.getName());
      editVineyard((text + " Vineyard"));
      if (tableModel.getValueAt(row, 5) != null) notesPane.setText(tableModel.getValueAt( row, 5).toString());
    }
    
    else if (table.startsWith("Fruit Received") && !table.startsWith("Fruit Received Allocation") && !table.startsWith("Fruit Received by")) {
      fruitReceivedForm = new VineyardHarvestPanel(this);
      // In edit mode the panel does not save an invoice again for an existing receipt.
      if (getEditMode().equals("edit")) fruitReceivedForm.setSaveInvoice(false);
      if (tableModel.getValueAt(row, 0) != null) fruitReceivedForm.setRecordId( tableModel.getValueAt(row, 0).toString());
      if (tableModel.getValueAt(row, 1) != null) fruitReceivedForm.setLot( tableModel.getValueAt(row, 1).toString());
      if (tableModel.getValueAt(row, 2) != null) fruitReceivedForm.setVintage( tableModel.getValueAt(row, 2).toString());  
      if (tableModel.getValueAt(row, 3) != null) fruitReceivedForm.setDate( (Date) tableModel.getValueAt(row, 3));
      if (tableModel.getValueAt(row, 4) != null) fruitReceivedForm.setTime( (Date) tableModel.getValueAt(row, 4));
      if (tableModel.getValueAt(row, 5) != null) fruitReceivedForm.setGrower( tableModel.getValueAt(row, 5).toString());  
      if (tableModel.getValueAt(row, 6) != null) fruitReceivedForm.setVineyard( tableModel.getValueAt(row, 6).toString());
      if (tableModel.getValueAt(row, 7) != null) fruitReceivedForm.setBlock( tableModel.getValueAt(row, 7).toString());
      if (tableModel.getValueAt(row, 8) != null) fruitReceivedForm.setVariety( tableModel.getValueAt(row, 8).toString());  
      if (tableModel.getValueAt(row, 9) != null) fruitReceivedForm.setType( tableModel.getValueAt(row, 9).toString());  
      if (tableModel.getValueAt(row, 10) != null) fruitReceivedForm.setGross( tableModel.getValueAt(row, 10).toString());  
      if (tableModel.getValueAt(row, 11) != null) fruitReceivedForm.setTare( tableModel.getValueAt(row, 11).toString());  
      if (tableModel.getValueAt(row, 12) != null) fruitReceivedForm.setNet( tableModel.getValueAt(row, 12).toString());  
      if (tableModel.getValueAt(row, 13) != null) fruitReceivedForm.setFruitUnits( tableModel.getValueAt(row, 13).toString());  
      if (tableModel.getValueAt(row, 14) != null) fruitReceivedForm.setRefract( tableModel.getValueAt(row, 14).toString());  
      if (tableModel.getValueAt(row, 15) != null) fruitReceivedForm.setTa( tableModel.getValueAt(row, 15).toString());  
      if (tableModel.getValueAt(row, 16) != null) fruitReceivedForm.setPh( tableModel.getValueAt(row, 16).toString());  
      if (tableModel.getValueAt(row, 17) != null) fruitReceivedForm.setPrice( tableModel.getValueAt(row, 17).toString());
      if (tableModel.getValueAt(row, 18) != null) fruitReceivedForm.setSubTotal( tableModel.getValueAt(row, 18).toString());
      if (tableModel.getValueAt(row, 19) != null) fruitReceivedForm.setTaxRate( tableModel.getValueAt(row, 19).toString());
      if (tableModel.getValueAt(row, 20) != null) fruitReceivedForm.setTaxAmount( tableModel.getValueAt(row, 20).toString());
      if (tableModel.getValueAt(row, 21) != null) fruitReceivedForm.setOtherCost( tableModel.getValueAt(row, 21).toString());
      if (tableModel.getValueAt(row, 22) != null) fruitReceivedForm.setFreight( tableModel.getValueAt(row, 22).toString());
      if (tableModel.getValueAt(row, 23) != null) fruitReceivedForm.setTotalCost( tableModel.getValueAt(row, 23).toString());
      
      // Both flags are true only when the cell reads "true" in any case.
      if (tableModel.getValueAt(row, 24) != null) fruitReceivedForm.setWineInBond( (new Boolean( tableModel.getValueAt(row, 24).toString())).booleanValue());
      if (tableModel.getValueAt(row, 25) != null) fruitReceivedForm.setReceived( (new Boolean( tableModel.getValueAt(row, 25).toString())).booleanValue());
      if (tableModel.getValueAt(row, 26) != null) fruitReceivedForm.setNotes( tableModel.getValueAt(row, 26).toString());
      
      // Called after every amount has been set, so the price label reflects the copied values.
      fruitReceivedForm.updatePriceLabel();
      // Title has no batch prefix, e.g. "Edit Fruit Received".
      showHarvestDialog(text + " Fruit Received");

      if (tableModel.getValueAt(row, 26) != null) notesPane.setText(tableModel.getValueAt( row, 26).toString());
    }

    else if (table.startsWith( "Vineyard Samples")) {
      // Vineyard sample columns 0 to 14 are copied; columns 1 holds a Date.
      containerList = new VineyardSamplePanel(this);

      if (tableModel.getValueAt(row, 0) != null) containerList.setSampleNumber( tableModel.getValueAt(row, 0).toString());  
      if (tableModel.getValueAt(row, 1) != null) containerList.setDate( (Date) tableModel.getValueAt(row, 1));      
      if (tableModel.getValueAt(row, 2) != null) containerList.setVintageYear( tableModel.getValueAt(row, 2).toString());  
      if (tableModel.getValueAt(row, 3) != null) containerList.setVineyardName( tableModel.getValueAt(row, 3).toString());  
      if (tableModel.getValueAt(row, 4) != null) containerList.setBlockName( tableModel.getValueAt(row, 4).toString());  
      if (tableModel.getValueAt(row, 5) != null) containerList.setVarietyName( tableModel.getValueAt(row, 5).toString());
      if (tableModel.getValueAt(row, 6) != null) containerList.setSampleId( tableModel.getValueAt(row, 6).toString());
      if (tableModel.getValueAt(row, 7) != null) containerList.setLabReference( tableModel.getValueAt(row, 7).toString());
      if (tableModel.getValueAt(row, 8) != null) containerList.setRefractValue( tableModel.getValueAt(row, 8).toString());
      if (tableModel.getValueAt(row, 9) != null) containerList.setTaValue( tableModel.getValueAt(row, 9).toString());
      if (tableModel.getValueAt(row, 10) != null) containerList.setPh( tableModel.getValueAt(row, 10).toString());
      // Columns 11 and 12 are formatted with the shared quantity format instead of toString, so
      // the ratio shows in the application's number style.
      if (tableModel.getValueAt(row, 11) != null) containerList.setBrixTa(Formatters.getInstance().getQuantityFormat().format(tableModel.getValueAt(row, 11)));
      if (tableModel.getValueAt(row, 12) != null) containerList.setBrixPh(Formatters.getInstance().getQuantityFormat().format(tableModel.getValueAt(row, 12)));
      if (tableModel.getValueAt(row, 13) != null) containerList.setTaskId( tableModel.getValueAt(row, 13).toString());
      if (tableModel.getValueAt(row, 14) != null) containerList.setNotes( tableModel.getValueAt(row, 14).toString());

      showVineyardSampleDialog(text + " Vineyard Sample");
      if (tableModel.getValueAt(row, 14) != null) notesPane.setText(tableModel.getValueAt( row, 14).toString());
    }
    
    else if (table.startsWith( "Vineyard Weather")) {
      // Column 0 goes to setExtra; columns 3 and 4 are the date and time casts.
      batchPanel2 = new VintagePanel(this);
      
      if (tableModel.getValueAt(row, 0) != null) batchPanel2.setExtra( tableModel.getValueAt(row, 0).toString());
      if (tableModel.getValueAt(row, 1) != null) batchPanel2.setVintageYear( tableModel.getValueAt(row, 1).toString());
      if (tableModel.getValueAt(row, 2) != null) batchPanel2.setVineyardName( tableModel.getValueAt(row, 2).toString());
      if (tableModel.getValueAt(row, 3) != null) batchPanel2.setDate( (Date) tableModel.getValueAt(row, 3));      
      if (tableModel.getValueAt(row, 4) != null) batchPanel2.setTime( (Date) tableModel.getValueAt(row, 4));
      if (tableModel.getValueAt(row, 5) != null) batchPanel2.setMinTemp( tableModel.getValueAt(row, 5).toString());
      if (tableModel.getValueAt(row, 6) != null) batchPanel2.setMeanTemp( tableModel.getValueAt(row, 6).toString());
      if (tableModel.getValueAt(row, 7) != null) batchPanel2.setMaxTemp( tableModel.getValueAt(row, 7).toString());
      if (tableModel.getValueAt(row, 8) != null) batchPanel2.setRain( tableModel.getValueAt(row, 8).toString());
      if (tableModel.getValueAt(row, 9) != null) batchPanel2.setWind( tableModel.getValueAt(row, 9).toString());
      if (tableModel.getValueAt(row, 10) != null) batchPanel2.setWindDirection( tableModel.getValueAt(row, 10).toString());
      if (tableModel.getValueAt(row, 11) != null) batchPanel2.setNotes( tableModel.getValueAt(row, 11).toString());
        
      editWeather(text + " Weather");
      if (tableModel.getValueAt(row, 11) != null) notesPane.setText(tableModel.getValueAt( row, 11).toString());
    }
        
    else if (table.equals("Vineyard Blocks")) {
      // Column 0 is passed as the original id, column 1 as the name text and column 3 as the block
      // name.
      blockForm = new VineyardBlockPanel(this);
      if (tableModel.getValueAt(row, 0) != null) blockForm.setOriginalId( tableModel.getValueAt(row, 0).toString());  
      if (tableModel.getValueAt(row, 1) != null) blockForm.setNameText( tableModel.getValueAt(row, 1).toString());  
      if (tableModel.getValueAt(row, 2) != null) blockForm.setVineyardName( tableModel.getValueAt(row, 2).toString());
      if (tableModel.getValueAt(row, 3) != null) blockForm.setBlockName( tableModel.getValueAt(row, 3).toString());  
      if (tableModel.getValueAt(row, 4) != null) blockForm.setVarietyName( tableModel.getValueAt(row, 4).toString());        
      if (tableModel.getValueAt(row, 5) != null) blockForm.setCloneName( tableModel.getValueAt(row, 5).toString());        
      if (tableModel.getValueAt(row, 6) != null) blockForm.setRootstock( tableModel.getValueAt(row, 6).toString());
      if (tableModel.getValueAt(row, 7) != null) blockForm.setPlantingYear( tableModel.getValueAt(row, 7).toString());
      if (tableModel.getValueAt(row, 8) != null) blockForm.setVineCount( tableModel.getValueAt(row, 8).toString());
      if (tableModel.getValueAt(row, 9) != null) blockForm.setAreaValue( tableModel.getValueAt(row, 9).toString());
      if (tableModel.getValueAt(row, 10) != null) blockForm.setDensityValue( tableModel.getValueAt(row, 10).toString());
      if (tableModel.getValueAt(row, 11) != null) blockForm.setSpacing( tableModel.getValueAt(row, 11).toString());
      if (tableModel.getValueAt(row, 12) != null) blockForm.setTrainingSystem( tableModel.getValueAt(row, 12).toString());
      if (tableModel.getValueAt(row, 13) != null) blockForm.setSoilType( tableModel.getValueAt(row, 13).toString());
      if (tableModel.getValueAt(row, 14) != null) blockForm.setCheckedFlag( tableModel.getValueAt(row, 14).toString());
      if (tableModel.getValueAt(row, 15) != null) blockForm.setNotes( tableModel.getValueAt(row, 15).toString());
        
      editVineyardBlock(text + " Vineyard Block");
      if (tableModel.getValueAt(row, 15) != null) notesPane.setText(tableModel.getValueAt( row, 15).toString());
    }

    else if (table.startsWith("Vineyard Events")) {
      chartRenderer = new VineyardEventEditor(this);
      // The block button is always hidden for events opened from a row, even in new-copy mode.
      chartRenderer.setBlockButtonVisible(false);

      if (tableModel.getValueAt(row, 0) != null) chartRenderer.setRecordId( tableModel.getValueAt( row, 0).toString());
      if (tableModel.getValueAt(row, 1) != null) chartRenderer.setDate( (Date) tableModel.getValueAt( row, 1));
      if (tableModel.getValueAt(row, 2) != null) chartRenderer.setTime( (Date) tableModel.getValueAt( row, 2));
      if (tableModel.getValueAt(row, 3) != null) chartRenderer.setVintage( tableModel.getValueAt( row, 3).toString());
      if (tableModel.getValueAt(row, 4) != null) chartRenderer.setVineyard( tableModel.getValueAt( row, 4).toString());
      if (tableModel.getValueAt(row, 5) != null) chartRenderer.setBlock( tableModel.getValueAt( row, 5).toString());
      if (tableModel.getValueAt(row, 6) != null) chartRenderer.setEventType( tableModel.getValueAt( row, 6).toString());
      if (tableModel.getValueAt(row, 7) != null) chartRenderer.setEvent( tableModel.getValueAt( row, 7).toString());
      if (tableModel.getValueAt(row, 8) != null) chartRenderer.setTaskId( tableModel.getValueAt( row, 8).toString());
      if (tableModel.getValueAt(row, 9) != null) chartRenderer.setNotes( tableModel.getValueAt( row, 9).toString());
        
      editVineyardEvent(text + " Vineyard Event");
      if (tableModel.getValueAt(row, 9) != null) notesPane.setText(tableModel.getValueAt( row, 9).toString());
    }

    else if (table.startsWith("Vineyard Stages")) {
      autoComplete = new VineyardDetailsPanel(this);
      // The select button is always hidden for stages opened from a row.
      autoComplete.setSelectButtonVisible(false);

      if (tableModel.getValueAt(row, 0) != null) autoComplete.setSourceName( tableModel.getValueAt( row, 0).toString());
      if (tableModel.getValueAt(row, 1) != null) autoComplete.setDate( (Date) tableModel.getValueAt( row, 1));
      if (tableModel.getValueAt(row, 2) != null) autoComplete.setVintage( tableModel.getValueAt( row, 2).toString());
      if (tableModel.getValueAt(row, 3) != null) autoComplete.setVineyardName( tableModel.getValueAt( row, 3).toString());
      if (tableModel.getValueAt(row, 4) != null) autoComplete.setBlockName( tableModel.getValueAt( row, 4).toString());
      if (tableModel.getValueAt(row, 5) != null) autoComplete.setStageName( tableModel.getValueAt( row, 5).toString());
      if (tableModel.getValueAt(row, 6) != null) autoComplete.setNote( tableModel.getValueAt( row, 6).toString());
        
      editVineyardStage(text + " Vineyard Stage");
      if (tableModel.getValueAt(row, 6) != null) notesPane.setText(tableModel.getValueAt( row, 6).toString());
    }

    else if (table.startsWith("Container Inventory")) {
      // Columns 2 and 3 are both cast to Date; column 3 also drives the age calculation below.
      filterPanel2 = new ContainerPanel(this);
      
      if (tableModel.getValueAt(row, 0) != null) filterPanel2.setContainerName( tableModel.getValueAt( row, 0).toString());
      if (tableModel.getValueAt(row, 1) != null) filterPanel2.setNameText( tableModel.getValueAt( row, 1).toString());
      if (tableModel.getValueAt(row, 2) != null) filterPanel2.setInstallDate( (Date) tableModel.getValueAt( row, 2));
      if (tableModel.getValueAt(row, 3) != null) filterPanel2.setPurchaseDate( (Date) tableModel.getValueAt( row, 3));
      if (tableModel.getValueAt(row, 4) != null) filterPanel2.setType( tableModel.getValueAt( row, 4).toString());
      if (tableModel.getValueAt(row, 5) != null) filterPanel2.setForest( tableModel.getValueAt( row, 5).toString());
      if (tableModel.getValueAt(row, 6) != null) filterPanel2.setCooper( tableModel.getValueAt( row, 6).toString());
      if (tableModel.getValueAt(row, 7) != null) filterPanel2.setToast( tableModel.getValueAt( row, 7).toString());
      if (tableModel.getValueAt(row, 8) != null) filterPanel2.setLocation( tableModel.getValueAt( row, 8).toString());
      if (tableModel.getValueAt(row, 9) != null) filterPanel2.setGroups( tableModel.getValueAt( row, 9).toString());
      if (tableModel.getValueAt(row, 10) != null) filterPanel2.setBatchSize( tableModel.getValueAt( row, 10).toString());
      if (tableModel.getValueAt(row, 11) != null) filterPanel2.setCost( tableModel.getValueAt( row, 11).toString());
      if (tableModel.getValueAt(row, 12) != null) filterPanel2.setNotes( tableModel.getValueAt( row, 12).toString());

      // Age in whole days since the date in column 3
      Date d1 = new Date();
      // A null purchase date skips the age update, leaving the panel's own value.
      Date d2 = (Date) tableModel.getValueAt(row, 3);
      if (d2 != null) {
        // The division is done on long before widening, so partial days are dropped: 200,000,000
        // ms gives 2 (from 2.31) and a date 12 hours ahead gives 0, not -0.5.
        double daysDifference = ((d1.getTime() -  d2.getTime()) / 86400000L);
        filterPanel2.updateAge(daysDifference);
      }
      
      // Title has no batch prefix, e.g. "Edit Container".
      saveContainer(text + " Container");
      if (tableModel.getValueAt(row, 12) != null) notesPane.setText(tableModel.getValueAt( row, 12).toString());

    }

    else if (table.equals("Container Templates")) {
      containerTemplateForm = new ContainerTemplatePanel(this);
      
      // The add button is enabled only when editing an existing template and disabled for a new
      // copy, the reverse of how other branches use doubleRecord.
      containerTemplateForm.setAddButtonEnabled(!doubleRecord);

      if (tableModel.getValueAt(row, 0) != null) containerTemplateForm.setOrigin( tableModel.getValueAt( row, 0).toString());
      if (tableModel.getValueAt(row, 1) != null) containerTemplateForm.setTemplateName( tableModel.getValueAt( row, 1).toString());
      if (tableModel.getValueAt(row, 2) != null) containerTemplateForm.setInstallDate( (Date) tableModel.getValueAt( row, 2));
      if (tableModel.getValueAt(row, 3) != null) containerTemplateForm.setManufactureDate( (Date) tableModel.getValueAt( row, 3));
      if (tableModel.getValueAt(row, 4) != null) containerTemplateForm.setType( tableModel.getValueAt( row, 4).toString());
      if (tableModel.getValueAt(row, 5) != null) containerTemplateForm.setForest( tableModel.getValueAt( row, 5).toString());
      if (tableModel.getValueAt(row, 6) != null) containerTemplateForm.setCooper( tableModel.getValueAt( row, 6).toString());
      if (tableModel.getValueAt(row, 7) != null) containerTemplateForm.setToast( tableModel.getValueAt( row, 7).toString());
      if (tableModel.getValueAt(row, 8) != null) containerTemplateForm.setLocation( tableModel.getValueAt( row, 8).toString());
      if (tableModel.getValueAt(row, 9) != null) containerTemplateForm.setGroups( tableModel.getValueAt( row, 9).toString());
      if (tableModel.getValueAt(row, 10) != null) containerTemplateForm.setBatchSize( tableModel.getValueAt( row, 10).toString());
      if (tableModel.getValueAt(row, 11) != null) containerTemplateForm.setCost( tableModel.getValueAt( row, 11).toString());
      if (tableModel.getValueAt(row, 12) != null) containerTemplateForm.setNotes( tableModel.getValueAt( row, 12).toString());

      // List the containers already built from this template
      if(!doubleRecord) {
        ArrayList templateItems = new ArrayList();
        // The template name comes from batchTable's selected row, column 1, not from row.
        String tempTemplateName = (tableModel.getValueAt( batchTable.getSelectedRow(), 1)).toString();
       
        // Single quotes in the template name are doubled, e.g. Joe's becomes 'Joe''s'; the names
        // come back sorted by NAME.
        sqlQuery = "SELECT NAME FROM CONTAINERS "+
                "WHERE TEMPLATE='"+tempTemplateName.replaceAll("'","''")+"' ORDER BY NAME";

        resultSet = Database.getInstance().executeQuery(sqlQuery);

        try {
            while (resultSet.next()) {
                templateItems.add(resultSet.getString(1));
            }
            // With no matching containers the list shows one explanatory line and is disabled, so
            // it is never left blank.
            if(templateItems.isEmpty())
            {
                templateItems.add("No containers have been created with this template.");
                containerTemplateForm.setListEnabled(false);
            }
            containerTemplateForm.setListItems(templateItems.toArray());
        } catch (SQLException ex) {
            // A query error is shown to the user and the dialog still opens, with whatever list
            // the panel already had.
            Messages.showError(this, ex.getMessage());
        } finally {
            try {
                resultSet.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
      }
      
      // Opened through saveTemplate with a title such as "Edit Container Template".
      saveTemplate(text + " Container Template");
      if (tableModel.getValueAt(row, 12) != null) notesPane.setText(tableModel.getValueAt( row, 12).toString());
      
    }

    else if (table.startsWith("Container Maintenance")) {
        containerMaintenanceForm = new ContainerMaintPanel(this);
      // The select button is shown only for new copies.
      containerMaintenanceForm.setSelectButtonVisible(doubleRecord);
        if (tableModel.getValueAt(row, 0) != null) containerMaintenanceForm.setRecordId( tableModel.getValueAt( row, 0).toString());
        if (tableModel.getValueAt(row, 1) != null) containerMaintenanceForm.setContainer( tableModel.getValueAt( row, 1).toString());
        if (tableModel.getValueAt(row, 2) != null) containerMaintenanceForm.setDate( (Date) tableModel.getValueAt( row, 2));
        if (tableModel.getValueAt(row, 3) != null) containerMaintenanceForm.setEvent( tableModel.getValueAt( row, 3).toString());
        if (tableModel.getValueAt(row, 4) != null) containerMaintenanceForm.setTaskId( tableModel.getValueAt( row, 4).toString());
        if (tableModel.getValueAt(row, 5) != null) containerMaintenanceForm.setNote( tableModel.getValueAt( row, 5).toString());
      
      saveMaintenance(text + " Container Maintenance");
      if (tableModel.getValueAt(row, 5) != null) notesPane.setText(tableModel.getValueAt( row, 5).toString());

    }

    else if (table.startsWith("Alcoholic Fermentation")) {
      // Column 0 goes to setNoteText and column 17 to setNote; column 1 is skipped.
      alcoholicFermentationForm = new FermentationPanel(this);

      // Container selection is visible only when copying into a new record.
      alcoholicFermentationForm.setContainerSelectVisible(doubleRecord);
      if (tableModel.getValueAt(row, 0) != null) alcoholicFermentationForm.setNoteText( tableModel.getValueAt( row, 0).toString());
      if (tableModel.getValueAt(row, 2) != null) alcoholicFermentationForm.setContainer( tableModel.getValueAt( row, 2).toString());
      if (tableModel.getValueAt(row, 3) != null) alcoholicFermentationForm.setStartDate( (Date) tableModel.getValueAt( row, 3));
      if (tableModel.getValueAt(row, 4) != null) alcoholicFermentationForm.setEndDate( (Date) tableModel.getValueAt( row, 4));
      if (tableModel.getValueAt(row, 5) != null) alcoholicFermentationForm.setInitialQuantity( tableModel.getValueAt( row, 5).toString());
      if (tableModel.getValueAt(row, 6) != null) alcoholicFermentationForm.setCurrentQuantity( tableModel.getValueAt( row, 6).toString());      
      if (tableModel.getValueAt(row, 7) != null) alcoholicFermentationForm.setSource( tableModel.getValueAt( row, 7).toString());
      if (tableModel.getValueAt(row, 8) != null) alcoholicFermentationForm.setStrain( tableModel.getValueAt( row, 8).toString());
      if (tableModel.getValueAt(row, 9) != null) alcoholicFermentationForm.setInventoryId( tableModel.getValueAt( row, 9).toString());
      if (tableModel.getValueAt(row, 10) != null) alcoholicFermentationForm.setYeastQuantity( tableModel.getValueAt( row, 10).toString());
      if (tableModel.getValueAt(row, 11) != null) alcoholicFermentationForm.setTemp( tableModel.getValueAt( row, 11).toString());
      // Boolean.parseBoolean is true only for "true" in any case, so a null-free but non-"true"
      // cell clears maceration.
      if (tableModel.getValueAt(row, 12) != null) alcoholicFermentationForm.setMacerationSelected(java.lang.Boolean.parseBoolean(tableModel.getValueAt( row, 12).toString()));
      if (tableModel.getValueAt(row, 13) != null) alcoholicFermentationForm.setMacerationStartDate( (Date) tableModel.getValueAt( row, 13));
      if (tableModel.getValueAt(row, 14) != null) alcoholicFermentationForm.setMacerationEndDate( (Date) tableModel.getValueAt( row, 14));
      // Concurrent MLF uses the same "true"-only rule as maceration.
      if (tableModel.getValueAt(row, 15) != null) alcoholicFermentationForm.setConcurrentMlf(java.lang.Boolean.parseBoolean(tableModel.getValueAt( row, 15).toString()));
      if (tableModel.getValueAt(row, 16) != null) alcoholicFermentationForm.setTaskId( tableModel.getValueAt( row, 16).toString());
      if (tableModel.getValueAt(row, 17) != null) alcoholicFermentationForm.setNote( tableModel.getValueAt( row, 17).toString());
      
      // Title example: "<batch> - Edit Alcoholic Fermentation".
      saveFermentation(batch.getBatchId().replaceAll("''","'") + " - " + text + " Alcoholic Fermentation");
      if (tableModel.getValueAt(row, 17) != null) notesPane.setText(tableModel.getValueAt( row, 17).toString());
    }

    else if (table.startsWith("Malolactic Fermentation")) {
        chartPanel = new CultureEditPanel(this);
        // The container button is shown only for new copies.
        chartPanel.setContainerButtonVisible(doubleRecord);

      if (tableModel.getValueAt(row, 0) != null) chartPanel.setExtraInfo( tableModel.getValueAt( row, 0).toString());
      if (tableModel.getValueAt(row, 2) != null) chartPanel.setContainerName( tableModel.getValueAt( row, 2).toString());
      if (tableModel.getValueAt(row, 3) != null) chartPanel.setStartDate( (Date) tableModel.getValueAt( row, 3));
      if (tableModel.getValueAt(row, 4) != null) chartPanel.setEndDate( (Date) tableModel.getValueAt( row, 4));
      if (tableModel.getValueAt(row, 5) != null) chartPanel.setInitialQuantity( tableModel.getValueAt( row, 5).toString());
      if (tableModel.getValueAt(row, 6) != null) chartPanel.setCurrentQuantity( tableModel.getValueAt( row, 6).toString());
      if (tableModel.getValueAt(row, 7) != null) chartPanel.setSource( tableModel.getValueAt( row, 7).toString());
      if (tableModel.getValueAt(row, 8) != null) chartPanel.setStrain( tableModel.getValueAt( row, 8).toString());
      if (tableModel.getValueAt(row, 9) != null) chartPanel.setInventoryId( tableModel.getValueAt( row, 9).toString());
      if (tableModel.getValueAt(row, 10) != null) chartPanel.setCultureQuantity( tableModel.getValueAt( row, 10).toString());
      if (tableModel.getValueAt(row, 11) != null) chartPanel.setTemperature( tableModel.getValueAt( row, 11).toString());
      if (tableModel.getValueAt(row, 12) != null) chartPanel.setTaskId( tableModel.getValueAt( row, 12).toString());
      if (tableModel.getValueAt(row, 13) != null) chartPanel.setNotes( tableModel.getValueAt( row, 13).toString());
      
      // Opened through showMalolacticDialog with the batch-scoped title.
      showMalolacticDialog(batch.getBatchId().replaceAll("''","'") + " - " + text + " Malolactic Fermentation");
      if (tableModel.getValueAt(row, 13) != null) notesPane.setText(tableModel.getValueAt( row, 13).toString());
    }
    
    else if (table.startsWith( "Addition") && !table.endsWith("by Batch")) {
        batchPanel = new AdditionPanel(this);
        // Container selection is visible only for new copies.
        batchPanel.setSelectContainerVisible(doubleRecord);

        if (tableModel.getValueAt(row, 0) != null) batchPanel.setRecordKey( tableModel.getValueAt( row, 0).toString());
        if (tableModel.getValueAt(row, 1) != null) batchPanel.setContainer( tableModel.getValueAt( row, 1).toString());
        if (tableModel.getValueAt(row, 2) != null) batchPanel.setDate( (Date) tableModel.getValueAt( row, 2));
        if (tableModel.getValueAt(row, 3) != null) batchPanel.setTime( (Date) tableModel.getValueAt( row, 3));
        if (tableModel.getValueAt(row, 4) != null) batchPanel.setQuantity( tableModel.getValueAt( row, 4).toString());
        if (tableModel.getValueAt(row, 5) != null) batchPanel.setUnits( tableModel.getValueAt( row, 5).toString());
        if (tableModel.getValueAt(row, 6) != null) batchPanel.setRate( tableModel.getValueAt( row, 6).toString());
        if (tableModel.getValueAt(row, 7) != null) batchPanel.setRateUnits( tableModel.getValueAt( row, 7).toString());
        if (tableModel.getValueAt(row, 8) != null) batchPanel.setAddition( tableModel.getValueAt( row, 8).toString());
        if (tableModel.getValueAt(row, 9) != null) batchPanel.setAdditionType( tableModel.getValueAt( row, 9).toString());
        if (tableModel.getValueAt(row, 10) != null) batchPanel.setItemNumber( tableModel.getValueAt( row, 10).toString());
        if (tableModel.getValueAt(row, 11) != null) batchPanel.setProcess( tableModel.getValueAt( row, 11).toString());
        if (tableModel.getValueAt(row, 12) != null) batchPanel.setTaskId( tableModel.getValueAt( row, 12).toString());
        if (tableModel.getValueAt(row, 13) != null) batchPanel.setNotes( tableModel.getValueAt( row, 13).toString());  
      // saveAddition gets the batch-scoped title and the shared zero quantity.
      saveAddition(batch.getBatchId().replaceAll("''","'") + " - " + text + " Addition", "", tempQuantity);
        
        if (tableModel.getValueAt(row, 13) != null) notesPane.setText(tableModel.getValueAt( row, 13).toString());
    }

    else if (table.equals("Bottle Transfers")) {
        bottleTransferForm = new InventoryTransferPanel(this);

        // Every cell is copied only when column 0 is non-null; otherwise the transfer dialog opens
        // with the panel's defaults.
        if (tableModel.getValueAt(row, 0) != null) {
            bottleTransferForm.setTaskId( tableModel.getValueAt( row, 0).toString());

            if (tableModel.getValueAt(row, 1) != null) bottleTransferForm.setDate( (Date) tableModel.getValueAt( row, 1));
            if (tableModel.getValueAt(row, 2) != null) bottleTransferForm.setBatchId( tableModel.getValueAt( row, 2).toString());
            if (tableModel.getValueAt(row, 3) != null) bottleTransferForm.setWineName( tableModel.getValueAt( row, 3).toString());
            if (tableModel.getValueAt(row, 4) != null) bottleTransferForm.setQuantity( tableModel.getValueAt( row, 4).toString());
            if (tableModel.getValueAt(row, 5) != null) bottleTransferForm.setUnits( tableModel.getValueAt( row, 5).toString());
            if (tableModel.getValueAt(row, 6) != null) bottleTransferForm.setFromLocation( tableModel.getValueAt( row, 6).toString());
            if (tableModel.getValueAt(row, 7) != null) bottleTransferForm.setToLocation( tableModel.getValueAt( row, 7).toString());
            if (tableModel.getValueAt(row, 8) != null) bottleTransferForm.setTransferType( tableModel.getValueAt( row, 8).toString());        
            if (tableModel.getValueAt(row, 9) != null) bottleTransferForm.setTaskIdText( tableModel.getValueAt( row, 9).toString());
            if (tableModel.getValueAt(row, 10) != null) bottleTransferForm.setNote( tableModel.getValueAt( row, 10).toString());
        }
        
        // The panel is passed in explicitly, with a title such as "Edit Bottle Transfer".
        showTransferDialog(text + " Bottle Transfer", bottleTransferForm);
    }

    else if (table.startsWith("Bottle") && !table.startsWith("Bottle Inventory") && !table.startsWith("Bottle Production"))  {
      bottleForm = new BottleEntryPanel(this);

      // In edit mode inventory is not added again for an existing bottling record.
      if (getEditMode().equals("edit")) bottleForm.setAddInventorySelected(false);
      // The container field is visible only when copying into a new record.
      bottleForm.setContainerVisible(doubleRecord);

      if (tableModel.getValueAt(row, 0) != null) bottleForm.setTaskName( tableModel.getValueAt( row, 0).toString());
      if (tableModel.getValueAt(row, 1) != null) bottleForm.setContainerName( tableModel.getValueAt( row, 1).toString());
      if (tableModel.getValueAt(row, 2) != null) bottleForm.setDate( (Date) tableModel.getValueAt( row, 2));
      if (tableModel.getValueAt(row, 3) != null) bottleForm.setWineName( tableModel.getValueAt( row, 3).toString());
      if (tableModel.getValueAt(row, 4) != null) bottleForm.setBatchSize( tableModel.getValueAt( row, 4).toString());
      if (tableModel.getValueAt(row, 5) != null) bottleForm.setLossValue( tableModel.getValueAt( row, 5).toString());
      if (tableModel.getValueAt(row, 6) != null) bottleForm.setQuantity( tableModel.getValueAt( row, 6).toString());        
      if (tableModel.getValueAt(row, 7) != null) bottleForm.setQuantityUnits( tableModel.getValueAt( row, 7).toString());
      if (tableModel.getValueAt(row, 8) != null) bottleForm.setBottleSizeValue( tableModel.getValueAt( row, 8).toString());
      if (tableModel.getValueAt(row, 9) != null) bottleForm.setBottleType( tableModel.getValueAt( row, 9).toString());
      if (tableModel.getValueAt(row, 10) != null) bottleForm.setBottleInventoryId( tableModel.getValueAt( row, 10).toString());
      if (tableModel.getValueAt(row, 11) != null) bottleForm.setClosureType( tableModel.getValueAt( row, 11).toString());
      if (tableModel.getValueAt(row, 12) != null) bottleForm.setClosureInventoryId( tableModel.getValueAt( row, 12).toString());
      if (tableModel.getValueAt(row, 13) != null) bottleForm.setCapsuleType( tableModel.getValueAt( row, 13).toString());
      if (tableModel.getValueAt(row, 14) != null) bottleForm.setCapsuleInventoryId( tableModel.getValueAt( row, 14).toString());
      if (tableModel.getValueAt(row, 15) != null) bottleForm.setLabelType( tableModel.getValueAt( row, 15).toString());
      if (tableModel.getValueAt(row, 16) != null) bottleForm.setLabelInventoryId( tableModel.getValueAt( row, 16).toString());
      if (tableModel.getValueAt(row, 17) != null) bottleForm.setPercentValue( tableModel.getValueAt( row, 17).toString());
      if (tableModel.getValueAt(row, 18) != null) bottleForm.setSugarValue( tableModel.getValueAt( row, 18).toString());
      if (tableModel.getValueAt(row, 19) != null) bottleForm.setPendingValue( tableModel.getValueAt( row, 19).toString());
      if (tableModel.getValueAt(row, 20) != null) bottleForm.setTaskId( tableModel.getValueAt( row, 20).toString());
      if (tableModel.getValueAt(row, 21) != null) bottleForm.setNoteText( tableModel.getValueAt( row, 21).toString());
      
        // Title example: "<batch> - New Bottling".
        saveBottle(batch.getBatchId().replaceAll("''","'") + " - " + text + " Bottling", "", tempQuantity);
        if (tableModel.getValueAt(row, 21) != null) notesPane.setText(tableModel.getValueAt( row, 21).toString());
    }

    else if (table.startsWith("Tasting")) {
        chartDialog = new RecordEntryPanel(this);
        // The task select button is visible only for new copies.
        chartDialog.setSelectTaskButtonVisible(doubleRecord);

      if (tableModel.getValueAt(row, 0) != null) chartDialog.setNotes( tableModel.getValueAt( row, 0).toString());
      if (tableModel.getValueAt(row, 1) != null) chartDialog.setContainer( tableModel.getValueAt( row, 1).toString());
      if (tableModel.getValueAt(row, 2) != null) chartDialog.setDate( (Date) tableModel.getValueAt( row, 2));
      if (tableModel.getValueAt(row, 3) != null) chartDialog.setAmount( tableModel.getValueAt( row, 3).toString());
      if (tableModel.getValueAt(row, 4) != null) chartDialog.setProcess( tableModel.getValueAt( row, 4).toString());
      if (tableModel.getValueAt(row, 5) != null) chartDialog.setTaskId( tableModel.getValueAt( row, 5).toString());
      if (tableModel.getValueAt(row, 6) != null) chartDialog.setDescription( tableModel.getValueAt( row, 6).toString());
        
      // Column 6 is both the description in the panel and the notes pane text afterwards.
      showTastingDialog(batch.getBatchId().replaceAll("''","'") + " - " + text + " Tasting", "", tempQuantity);
        if (tableModel.getValueAt(row, 6) != null) notesPane.setText(tableModel.getValueAt( row, 6).toString());
    }

    else if (table.equals("Web Resources")) {
      dataExplorer = new WebLinkPanel();

      // As with transfers, only a non-null column 0 causes the other cells to be copied.
      if (tableModel.getValueAt(row, 0) != null) {
        dataExplorer.setTitle( tableModel.getValueAt( row, 0).toString());

        if (tableModel.getValueAt(row, 1) != null) dataExplorer.setSiteName( tableModel.getValueAt( row, 1).toString());
        if (tableModel.getValueAt(row, 2) != null) dataExplorer.setCategory( tableModel.getValueAt( row, 2).toString());
        if (tableModel.getValueAt(row, 3) != null) dataExplorer.setUrl( tableModel.getValueAt( row, 3).toString());
        if (tableModel.getValueAt(row, 4) != null) dataExplorer.setNotes( tableModel.getValueAt( row, 4).toString());
      }

      // Launching is enabled whether or not any cells were copied.
      dataExplorer.setLaunchEnabled(true);
      
      showWebDialog(text + " Web Resource");
    }
    
    else if (table.equals("Bottle Inventory")) {
        bottleInventoryForm = new BottleInventoryPanel(this);

        // All fields and labels are set only when column 0 is non-null; otherwise the dialog opens
        // with defaults.
        if (tableModel.getValueAt(row, 0) != null) {
            bottleInventoryForm.setPreset( tableModel.getValueAt( row, 0).toString());

            if (tableModel.getValueAt(row, 1) != null) bottleInventoryForm.setLocation( tableModel.getValueAt( row, 1).toString());
            if (tableModel.getValueAt(row, 2) != null) bottleInventoryForm.setBatchId( tableModel.getValueAt( row, 2).toString());
            if (tableModel.getValueAt(row, 3) != null) bottleInventoryForm.setWineName( tableModel.getValueAt( row, 3).toString());
            if (tableModel.getValueAt(row, 4) != null) bottleInventoryForm.setQuantity( tableModel.getValueAt( row, 4).toString());
            if (tableModel.getValueAt(row, 5) != null) bottleInventoryForm.setUnitsBox( tableModel.getValueAt( row, 5).toString());
            if (tableModel.getValueAt(row, 6) != null) bottleInventoryForm.setNotes( tableModel.getValueAt( row, 6).toString());
            // The units are reapplied from the text now in the units box, after column 5 was
            // copied.
            bottleInventoryForm.setUnits(bottleInventoryForm.getUnitsText());
            String unit = "";
            // A units text starting with "Cases" is shortened to "Cases"; e.g. "Bottles" gives
            // "Transfer Bottles" and "Sell Bottles".
            if (bottleInventoryForm.getUnitsText().startsWith("Cases")) unit = "Cases";
            else unit = bottleInventoryForm.getUnitsText();
    
            bottleInventoryForm.setQuantityLabel(MessageBundle.lookup("Dialog.Quantity")  + " (" 
                    + unit + ")" );
            bottleInventoryForm.setTransferLabel("Transfer " 
                    + unit);
            bottleInventoryForm.setSellLabel("Sell " 
                    + unit);
        }
        showBottleInventoryDialog(text + " Inventory Entry");
    }

    else if (table.endsWith("Tasks") || table.startsWith("Tasks") || table.startsWith("Batch Tasks")
             || table.startsWith("Vineyard Tasks") || table.startsWith("Container Tasks")) {
        taskForm = new TaskPanel(this);
        // The select button is visible only for new copies.
        taskForm.setSelectButtonVisible(doubleRecord);
        
        
        if (tableModel.getValueAt(row, 0) != null) taskForm.setStatus( tableModel.getValueAt( row, 0).toString());
        if (tableModel.getValueAt(row, 1) != null) {
            // A column 1 value of "true" in any case maps to "Complete" and anything else non-null
            // to "Active"; a null cell leaves the panel's default.
            if((tableModel.getValueAt(row, 1).toString()).toLowerCase().equals("true")) {
                taskForm.setPriority("Complete");
            }
            else {
                taskForm.setPriority("Active");
            }
        }
        if (tableModel.getValueAt(row, 2) != null) taskForm.setDurationText( tableModel.getValueAt( row, 2).toString());        
        if (tableModel.getValueAt(row, 3) != null) taskForm.setCategory( tableModel.getValueAt( row, 3).toString());
        if (tableModel.getValueAt(row, 4) != null) taskForm.setStartDate( (Date) tableModel.getValueAt( row, 4));
        if (tableModel.getValueAt(row, 5) != null) taskForm.setStartTime( (Date) tableModel.getValueAt( row, 5));        
        if (tableModel.getValueAt(row, 6) != null) taskForm.setEndDate( (Date) tableModel.getValueAt( row, 6));
        if (tableModel.getValueAt(row, 7) != null) taskForm.setEndTime( (Date) tableModel.getValueAt( row, 7));
        if (tableModel.getValueAt(row, 8) != null) taskForm.setBatchId( tableModel.getValueAt( row, 8).toString());        
        if (tableModel.getValueAt(row, 9) != null) taskForm.setContainerName( tableModel.getValueAt( row, 9).toString());
        if (tableModel.getValueAt(row, 10) != null) taskForm.setVineyardName( tableModel.getValueAt( row, 10).toString());        
        if (tableModel.getValueAt(row, 11) != null) taskForm.setBlockName( tableModel.getValueAt( row, 11).toString());
        if (tableModel.getValueAt(row, 12) != null) taskForm.setTaskType( tableModel.getValueAt( row, 12).toString());        
        if (tableModel.getValueAt(row, 13) != null) taskForm.setAssignee( tableModel.getValueAt( row, 13).toString());
        if (tableModel.getValueAt(row, 14) != null) taskForm.setNotes( tableModel.getValueAt( row, 14).toString());        
        if (tableModel.getValueAt(row, 15) != null) taskForm.setCalendarName( tableModel.getValueAt( row, 15).toString());
        
        String[] tempArray = taskForm.getTaskTypes();
        int count = tempArray.length;
        ArrayList taskTypes = new ArrayList();
        for (int j = 0; j < count; j++)
        {
            taskTypes.add(tempArray[j]);
        }
        
        // True exactly in "newCopy" mode, since text is changed only there.
        if(text.equals("New"))
        {
            // Replaces the value copied from column 2 so the new copy takes the number from
            // nextTaskId instead of the source task's.
            taskForm.setDurationText(Integer.toString(nextTaskId()));
        }
        
        // Column 14 is shown in the notes pane after this call.
        showTaskDialog(text + " Task");
        if (tableModel.getValueAt(row, 14) != null) notesPane.setText(tableModel.getValueAt( row, 14).toString());
    }

    else if (table.equals("Batch Information")) {
      // This branch ignores tableModel and row and reads the batch fields from batchInfoTable.
      batchInfoForm = new BatchInfoPanel(this);

      // Row index picks the field: rows 0 to 15 of column 0 give id, name, vintage, start date (a
      // Date cast at row 3), and so on down to notes at row 15.
      if (batchInfoTable.getValueAt(0, 0) != null) batchInfoForm.setBatchId( batchInfoTable.getValueAt( 0, 0).toString());
      if (batchInfoTable.getValueAt(1, 0) != null) batchInfoForm.setWineName( batchInfoTable.getValueAt( 1, 0).toString());
      if (batchInfoTable.getValueAt(2, 0) != null) batchInfoForm.setVintage( batchInfoTable.getValueAt( 2, 0).toString());
      if (batchInfoTable.getValueAt(3, 0) != null) batchInfoForm.setStartDate( (Date) batchInfoTable.getValueAt( 3, 0));
      if (batchInfoTable.getValueAt(4, 0) != null) batchInfoForm.setVariety( batchInfoTable.getValueAt( 4, 0).toString());
      if (batchInfoTable.getValueAt(5, 0) != null) batchInfoForm.setVineyard( batchInfoTable.getValueAt( 5, 0).toString());
      if (batchInfoTable.getValueAt(6, 0) != null) batchInfoForm.setBlock( batchInfoTable.getValueAt( 6, 0).toString());
      if (batchInfoTable.getValueAt(7, 0) != null) batchInfoForm.setGrower( batchInfoTable.getValueAt( 7, 0).toString());
      if (batchInfoTable.getValueAt(8, 0) != null) batchInfoForm.setStyle( batchInfoTable.getValueAt( 8, 0).toString());
      if (batchInfoTable.getValueAt(9, 0) != null) batchInfoForm.setColour( batchInfoTable.getValueAt( 9, 0).toString());
      if (batchInfoTable.getValueAt(10, 0) != null) batchInfoForm.setQuantity( batchInfoTable.getValueAt( 10, 0).toString());
      if (batchInfoTable.getValueAt(11, 0) != null) batchInfoForm.setUnits( batchInfoTable.getValueAt( 11, 0).toString());
      if (batchInfoTable.getValueAt(12, 0) != null) batchInfoForm.setContainer( batchInfoTable.getValueAt( 12, 0).toString());
      if (batchInfoTable.getValueAt(13, 0) != null) batchInfoForm.setStatus( batchInfoTable.getValueAt( 13, 0).toString());
      if (batchInfoTable.getValueAt(14, 0) != null) batchInfoForm.setRecipeName( batchInfoTable.getValueAt( 14, 0).toString());
      if (batchInfoTable.getValueAt(15, 0) != null) batchInfoForm.setNotes( batchInfoTable.getValueAt( 15, 0).toString());

      // Row 14 names the recipe whose text is loaded into the form
      if (!batchInfoTable.getValueAt(14, 0).toString().equals("")) {
        try {
          // The recipe name is quoted with single quotes doubled, e.g. Nan's becomes 'Nan''s'.
          results = Database.getInstance().executeQuery("SELECT RECIPE FROM RECIPE WHERE NAME='"
                  + batchInfoTable.getValueAt(14, 0).toString().replaceAll("'", "''") + "'");
          // Only the first matching recipe row is used; with no match the recipe text is left
          // unset.
          if (results.next()) batchInfoForm.setRecipeText( results.getString(1));
        } catch (SQLException ex) {
          // A query error is shown to the user; the batch information dialog still opens below.
          Messages.showError(this, ex.getMessage());
        }
      } else {
        // With no recipe name the recipe part of the form is disabled rather than left empty and
        // editable.
        batchInfoForm.setRecipeEnabled(false);
      }
      // Title example: "<batch> - Edit Batch Information".
      showBatchInfoDialog(batch.getBatchId().replaceAll("''","'") + " - " + text + " Batch Information");
    }

    // Any other table is opened only if it names a custom process
    else {
      // Every process name is read and compared, since the table name could be any custom process
      // the user has defined.
      results = Database.getInstance().executeQuery("SELECT PROCESS FROM CUSTOM_PROCESS");
      String processName = "";
      try {
        while (results.next()) {
          // Names must match exactly, including case and spacing; a non-matching row is skipped.
          if (!table.equals(results.getString(1))) continue;

          customProcessRecordForm = new CustomProcessPanel(this);
          // The container button is visible only for new copies, as in the built-in process
          // branches.
          customProcessRecordForm.setContainerButtonVisible(doubleRecord);

          if (tableModel.getValueAt(row, 0) != null) customProcessRecordForm.setBatchLabel( tableModel.getValueAt( row, 0).toString());
          if (tableModel.getValueAt(row, 2) != null) customProcessRecordForm.setContainerName( tableModel.getValueAt( row, 2).toString());
          if (tableModel.getValueAt(row, 3) != null) customProcessRecordForm.setStartDate( (Date) tableModel.getValueAt( row, 3));
          if (tableModel.getValueAt(row, 4) != null) customProcessRecordForm.setEndDate( (Date) tableModel.getValueAt( row, 4));
          if (tableModel.getValueAt(row, 5) != null) customProcessRecordForm.setInitialQuantity( tableModel.getValueAt( row, 5).toString());
          if (tableModel.getValueAt(row, 6) != null) customProcessRecordForm.setCurrentQuantity( tableModel.getValueAt( row, 6).toString());
          if (tableModel.getValueAt(row, 7) != null) customProcessRecordForm.setTemperature( tableModel.getValueAt( row, 7).toString());
          if (tableModel.getValueAt(row, 8) != null) customProcessRecordForm.setTaskId( tableModel.getValueAt( row, 8).toString());
          if (tableModel.getValueAt(row, 9) != null) customProcessRecordForm.setNotes( tableModel.getValueAt( row, 9).toString());

          // The process name is used both as the title's last word and as the second argument,
          // e.g. "<batch> - Edit <process>".
          showCustomProcessDialog(batch.getBatchId().replaceAll("''","'") + " - " + text + " " + table, table);
          if (tableModel.getValueAt(row, 9) != null) notesPane.setText(tableModel.getValueAt( row, 9).toString());
          // Stops after the first match, so duplicate process names open only one dialog; with no
          // match the method ends without opening anything.
          break;
        }
      } catch (SQLException ex) {
        // A read error is only printed; no dialog is shown for this table.
        ex.printStackTrace();
      } finally {
        try {
          // Released whether or not a matching process was found.
          results.close();
        } catch (SQLException ex) {
          ex.printStackTrace();
        }
      }
    }
  }
}
