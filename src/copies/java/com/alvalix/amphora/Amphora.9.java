/*
 * Turns a request to add a record of some kind into a freshly built entry panel and the dialog
 * that edits it, and also prints the container or vineyard map. openEntryForm first commits
 * pending database changes and clears the unsaved flag. It then matches the kind string against a
 * fixed chain of labels, stores a new panel in the field for that kind, and calls the matching
 * dialog method. Batch-scoped kinds take their title from batchSelector and can prefill a
 * container from the row selected in mainTable, read through documentState; kinds with an open
 * parenthesis take their container from autoSaver or their vineyard block from blockPicker.
 * printMap asks getReportType which of the two map graphs to give a PrinterJob, shows the print
 * dialog and prints only if the user confirms.
 */
package com.alvalix.amphora;
import java.awt.Cursor;
import java.awt.print.PrinterJob;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import org.jgraph.graph.DefaultGraphModel;

/**
 * Main application frame. It holds one field per entry panel, and openEntryForm replaces that
 * field with a new panel each time a record is added.
 */
public class Amphora extends JFrame 
{

  /**
   * Cleared by openEntryForm right after pending database changes are committed. A new entry form
   * therefore starts with nothing marked unsaved.
   */
  private boolean dirty = false;
  
  private boolean debugMode;
  
  private boolean editMode;
  
  private JScrollPane scrollPane,
                      secondScrollPane;
  
  private BottleSalePanel bottleSale;
  
  private PurchaseOrderPanel formatter;
                      
  private GridPanel splitPane, detailSplit;

  private ChooserPane chooserPane;
  
  private ChartHost leftPanel;
  
  /**
   * One panel field shared by the Measurements, Measurements (, Sugar (, Acid (, SO2 ( and
   * Temperature ( branches of openEntryForm, so whichever of those branches ran last owns it.
   */
  private MeasurementPanel buttonPanel;
  
  private VarietyPanel varietyPanel;
  
  /**
   * Handed to the PrinterJob by printMap when getReportType() returns "container".
   */
  private MapGraph view;

  /**
   * Printed instead of view when getReportType() returns "vineyard".
   */
  private MapGraph2 mapGraph;

  private MainMenuBar batchPanel;
  
  private String maker = "amphora";

  private JPanel cardPanel;
  
  private BatchPropertiesDialog coldSettle;
  
  private BlendPanel blendComponent;
  
  private BatchEventLog batchModel;

  private DefaultGraphModel model;
  
  private ContactPanel contact;

  private BatchPanel batchForm;

  private BatchPanel2 mappingTable;

  private CulturePanel culturePanel;
  
  private ContainerPanel2 containerMaintenance;
  
  private BatchPanel3 coldStabilization;
  
  /**
   * In openEntryForm, getVineyardName() supplies the block name for the block-scoped vineyard
   * forms, and getBlockVineyard and getBlockVariety map that stored name to the block's vineyard
   * and variety.
   */
  private BlockGraphController blockPicker;
  
  private BatchDetailPanel batchDetailPanel;

  private BatchCost batchCost;
  
  private RackingPanel containerState;

  private ContainerPanel containerPanel;
  
  private YeastSourcePanel yeastPanel;
  
  private InventoryEntryPanel generalInventory;
  
  private ChemicalPanel chemical;
  
  private String mode = "",
                 containerMap;


  private EditBar refresher;

  private String statusText,
          hostName,
          mapSelectionSecond;

  private double dividerRatio = 0.67,
         acidFactor = 0.25;

  /**
   * openEntryForm passes the selected row index of mainTable straight to documentState.getValueAt
   * when it prefills a container name.
   */
  private JTable mainTable,
          batchTable;

  /**
   * For the container-scoped kinds in openEntryForm, getBatchId() yields the container name and
   * getContainer() yields the batch id.
   */
  private ContainerInfo autoSaver;

  private VineyardHarvestPanel fruitReceived;

  /**
   * Source of the batch id that starts the titles of the batch-scoped new-record dialogs, and of
   * the id used when earlier measurements are loaded.
   */
  private BatchSelector batchSelector;

  private QueryPanel queryPanel;
  
  private ReportManager lot;
  
  private int viewMode;
  
  private VineyardPanel2 clipboardHandler;

  private VineyardPanel sessionStore;

  private VineyardSamplePanel batchInfoPanel;
  
  private VintageWeatherPanel weatherPanel;
  
  private VineyardSprayPanel chartPanel;

  private BatchEntryPanel batchSource;

  private BatchInputPanel searchPanel;

  private VineyardEventEditor vineyardEventPanel;
  
  private VineyardBlockPanel blockForm;
  
  private ContainerEntryPanel indexManager;
  
  /**
   * Shared by both fermentation branches; the process type set on it decides which kind of
   * fermentation a new entry records.
   */
  private ProcessEntryPanel fermentationPanel;
  
  private ToolsPanel customTool;

  private RecipePanel detailPanel;

  private CrushPanel crushPanel;

  private SugarAdditionPanel chaptalization;

  private PadInventoryPanel filterPanel;
  
  private BottlePanel bottleForm;
  
  private TopUpPanel cellRenderer;

  private HarvestListPanel costPanel;

  private ChaptalizePanel capPanel;
  
  private ContainerTemplatePanel containerTemplate;
  
  private AdditionPanel additionPanel;
  
  private NotePanel notePanel;

  private BottleInventory inventoryPanel2;
  
  private BottleTransferPanel bottleTransfer;
  
  static Class classRef;
  
  /**
   * Read at column 1 of the selected row to get the container name that prefills a new entry when
   * openEntryForm is called with isFirst true.
   */
  private ResultSetTableModel2 documentState;
  
  private String batchEntry;
  
  private FiningPanel fining;
  
  private RowModel blockPanel;
  
  /**
   * Rebuilt by every task branch of openEntryForm, each of which gives it a fresh label id from
   * nextTaskId().
   */
  private TaskForm importReader;  
  
  private ContainerStatusBuilder eventHandler;
  
  private MaterialsSelectionTab tabs;
      
  private BarrelPlacementPanel barrelPlacement;
  
  private WebPanel undoManager;
  
  /**
   * Open the entry form for a new record of the given kind
   *
   * @param object - the kind of record to add
   * @param isFirst - whether to prefill the form from the selected table row
   */
   public final void openEntryForm(String object,boolean isFirst)
  {

    // Pending changes are committed before any new panel is built, so the new form does not mix
    // with an unfinished edit.
    Database.getInstance().commitChanges();
    
    // Cleared even when the kind matches no branch below, in which case no panel is built and no
    // dialog opens.
    dirty = false;
    
    // Branches are tested in order and the first match wins. Exact equals tests handle plain
    // labels, and startsWith tests ending in " (" handle scoped labels such as "Crush (...)".
    // Where a broader startsWith test exists for the same word, the scoped test comes first so it
    // is not swallowed. A null kind throws NullPointerException here, after the commit above.
    if(object.equals("Batch Information"))
    {
      batchForm = new BatchPanel(this);

      showBatchDialog("New Batch");
    }
    else if(object.equals("Measurements"))
    {
      buttonPanel = new MeasurementPanel(this);
      
      // With isFirst false the form opens blank, and the loadPrevMeasure check below is skipped as
      // well.
      if(isFirst)
      {
        // Prefilling reads column 1 of the row selected in mainTable. It relies on a selected row,
        // because JTable.getSelectedRow() returns -1 when nothing is selected.
        buttonPanel.setContainer(documentState.getValueAt(
                 mainTable.getSelectedRow(),1).toString());

        // The process field is preset to the batch name, the same value the other prefilling
        // branches use.
        buttonPanel.setProcess(getBatchName());

        // The option is compared as the text "true", so any other value skips loading earlier
        // measurements.
        if(OptionsCache.getOptions().get("loadPrevMeasure").equals("true"))
        {
          buttonPanel.setBatchId(batchSelector.getBatchId());

          // loadMeasurements is given the container set just above, so setContainer must run
          // before it; the batch id is set first as well.
          buttonPanel.loadMeasurements(buttonPanel.getContainer());
        }
      }
      
      // Doubled apostrophes in the batch id are collapsed before it goes into the title, so
      // "Hill''s" shows as "Hill's". Batch-based entries pass 0 as the last argument, while the
      // container-scoped "(" forms below pass -1.
      editMeasurement(batchSelector.getBatchId().replaceAll("''","'") +
        " - New Measurement","",0);
    }
    else if(object.equals("Rackings"))
    {
      // reset() runs on the new panel before any names are set on it.
      containerState = new RackingPanel(this);
      containerState.reset();

      if(isFirst)
      {
        // Set here and again after setSourceName, so the batch name is the last value passed to
        // setPendingName.
        containerState.setPendingName(getBatchName());

        containerState.setSourceName(
          documentState.getValueAt(
                   mainTable.getSelectedRow(),1).toString());

        containerState.setPendingName(getBatchName());
      }
      
      // Batch-based, so the last argument is 0; the container-scoped racking branch passes -1
      // there, with the same -1.0d and empty strings.
      editRackingRecord(batchSelector.getBatchId().replaceAll("''","'") + 
              " - New Racking",""
        ,-1.0d,"",0);
    }
    else if(object.equals("Bottle Sales"))
    {
      bottleSale = new BottleSalePanel(this);
      
      // saveSale receives the new panel as an argument as well as through bottleSale; savePurchase
      // below does the same with formatter.
      saveSale("New Sale",bottleSale);
    }
    else if(object.equals("Bottle Transfers"))
    {
      bottleTransfer = new BottleTransferPanel(this);
      
      showBottleTransferDialog("New Bottle Transfer");
    }
    else if(object.equals("Blend Composition"))
    {
      // BlendPanel, like NotePanel, RecipePanel and ContactPanel, is built without a reference to
      // this frame.
      blendComponent = new BlendPanel();
      
      showBlendDialog("New Blend Component");
    }
    else if(object.equals("Purchases"))
    {
      formatter = new PurchaseOrderPanel(this);
      
      savePurchase("New Purchase",formatter);
    }
    else if(object.equals("Notes"))
    {
      notePanel = new NotePanel();
      
      editNotes(batchSelector.getBatchId().replaceAll("''","'")+
                  " - New Note");
    }
    else if(object.equals("Fruit Composition"))
    {
      costPanel = new HarvestListPanel(this);
      
      editCosts(batchSelector.getBatchId().replaceAll("''","'") +
                  " - New Fruit Unit");
    }
    else if(object.equals("Crush"))
    {
      crushPanel = new CrushPanel(this);
      
      if(isFirst)
      {
        // A crush prefills only the container; unlike measurements or additions, no process name
        // is set.
        crushPanel.setContainer(documentState.getValueAt(
                   mainTable.getSelectedRow(),1).toString());
      }
      
      saveCrush(batchSelector.getBatchId().replaceAll("''","'") +
              " - New Crush",0);
    }
    else if(object.equals("Batch Cost"))
    {
      batchCost = new BatchCost(this);
      
      editCost(batchSelector.getBatchId().replaceAll("''","'") +
                " - New Cost",1,"");
    }
    else if(object.equals("General Inventory"))
    {
      generalInventory = new InventoryEntryPanel(this);
      
      showGeneralInventoryDialog("New General Inventory");
    }
    else if(object.equals("Press"))
    {
      batchDetailPanel = new BatchDetailPanel(this);
      
      if(isFirst)
      {
        batchDetailPanel.setContainer(documentState.getValueAt(
                 mainTable.getSelectedRow(),1).toString());
      
        // For a press the batch name goes in through setBatchId rather than setProcess.
        batchDetailPanel.setBatchId(getBatchName());
      }
      
      editPress(batchSelector.getBatchId().replaceAll("''","'") +
      " - New Press","",0);
    }
    else if(object.equals(Messages.getString("Process.Bulk")))
    {
      // The kind is matched against the text Messages returns for Process.Bulk, and the same text
      // ends the title, so both follow the message resources; the Sur branch below works the same
      // way.
      searchPanel = new BatchInputPanel(this);
      
      // New timed process entries open with the end date input disabled. The same applies to Sur,
      // Cold Soak, Cold Stabilization, Cold Settle and both fermentations.
      searchPanel.setEndDateEnabled(false);
              
      // For batch id A, this builds "A - New " followed by the Process.Bulk text.
      saveAge(batchSelector.getBatchId().replaceAll("''","'") +
        " - " + "New" + " " + Messages.getString("Process.Bulk"));
    }
    else if(object.equals(Messages.getString("Process.Sur")))
    {
      mappingTable = new BatchPanel2(this);
      
      mappingTable.setEndEnabled(false);

      saveSurlieAge(batchSelector.getBatchId().replaceAll("''","'") +
        " - " + "New" + " " + Messages.getString("Process.Sur"));
    }
    else if(object.equals("Cold Soak"))
    {
      batchSource = new BatchEntryPanel(this);
      
      // The default temperature for a new soak is taken from settings. Stabilization and settling
      // use stableTemp and settleTemp in the same way.
      batchSource.setTemperature(OptionsCache.getOptions().get("soakTemp").toString());

      batchSource.setEndEnabled(false);

      saveSoak(batchSelector.getBatchId().replaceAll("''","'") + 
              " - New Cold Soak");
    }
    else if(object.equals("Top Ups"))
    {
      cellRenderer = new TopUpPanel(this);

      if(isFirst)
      {
        cellRenderer.setContainerName(
            documentState.getValueAt(
                 mainTable.getSelectedRow(),1).toString());

        cellRenderer.setProcess(getBatchName());
      }

      showTopUpDialog(batchSelector.getBatchId().replaceAll("''","'") +
              " - New Top Up","",0);
    }
    else if(object.equals("Additions"))
    {
      additionPanel = new AdditionPanel(this);

      if(isFirst)
      {
        additionPanel.setContainer(
          documentState.getValueAt(
          mainTable.getSelectedRow(),1).toString());

        additionPanel.setProcess(getBatchName());
      }
      saveAddition(batchSelector.getBatchId().replaceAll("''","'") +
              " - New Addition",""
        ,0);
    }
    else if(object.equals("Filter"))
    {
      filterPanel = new PadInventoryPanel(this);

      if(isFirst)
      {
        filterPanel.setContainer(
          documentState.getValueAt(
          mainTable.getSelectedRow(),1).toString());

        filterPanel.setProcess(getBatchName());
      }
      showFilterDialog(batchSelector.getBatchId().replaceAll("''","'") +
              " - New Filter","",0);
    }
    else if(object.equals("Cold Stabilization"))
    {
      coldStabilization = new BatchPanel3(this);
      
      // A null from get here would make toString throw a NullPointerException before any dialog
      // opens; the soak and settle branches read their options the same way.
      coldStabilization.setTemperature(OptionsCache.getOptions().get("stableTemp").toString());
      
      coldStabilization.setEndDateEnabled(false);
      
      showColdStabilizationDialog(batchSelector.getBatchId().replaceAll("''","'") +
        " - New Cold Stablization");
    }
    else if(object.equals("Cold Settle"))
    {
      coldSettle = new BatchPropertiesDialog(this);
            
      coldSettle.setTemperature(OptionsCache.getOptions().get("settleTemp").toString());
      
      coldSettle.setEndDateEnabled(false);
      
      showColdSettleDialog(batchSelector.getBatchId().replaceAll("''","'") +
        " - New Cold Settle");
    }
    else if(object.equals("Cap Management"))
    {
      capPanel = new ChaptalizePanel(this);

      if(isFirst)
      {
        capPanel.setContainer(
          documentState.getValueAt(
          mainTable.getSelectedRow(),1).toString());

        capPanel.setProcess(getBatchName());
      }

      showCapDialog(batchSelector.getBatchId().replaceAll("''","'") +
              " - New Cap Entry","",0);
    }
    else if(object.equals("Chaptalization"))
    {
      chaptalization = new SugarAdditionPanel(this);

      // The inventory id for the sugar is preset from the invSugar setting whether or not a row is
      // selected.
      chaptalization.setInventoryId(OptionsCache.getOptions().get("invSugar").toString());

      if(isFirst)
      {
        chaptalization.setContainerName(
          documentState.getValueAt(
          mainTable.getSelectedRow(),1).toString());

        chaptalization.setProcess(getBatchName());
      }
      
      chapterDialog(batchSelector.getBatchId().replaceAll("''","'") +
              " - New Chaptalization","",0);
    }
    else if(object.equals("Alcoholic Fermentation"))
    {
      // Alcoholic and malolactic entries share ProcessEntryPanel and differ only in the process
      // type set here.
      fermentationPanel = new ProcessEntryPanel(this);
      
      fermentationPanel.setProcessType("Alcoholic Fermentation");
      
      fermentationPanel.setEndDateEnabled(false);

      showFermentationDialog(batchSelector.getBatchId().replaceAll("''","'") +
              " - New Fermentation");
    }
    else if(object.equals("Malolactic Fermentation"))
    {
      fermentationPanel = new ProcessEntryPanel(this);
      
      fermentationPanel.setProcessType("Malolactic Fermentation");
      
      fermentationPanel.setEndDateEnabled(false);

      showFermentationDialog(batchSelector.getBatchId().replaceAll("''","'") +
              " - New Fermentation");
    }
    else if(object.equals("Tastings"))
    {
      // Tastings, like Top Ups, Additions, Filter and Cap Management, prefill container and
      // process only when isFirst is true.
      indexManager = new ContainerEntryPanel(this);
      
      if(isFirst)
      {
        indexManager.setContainer(
          documentState.getValueAt(
          mainTable.getSelectedRow(),1).toString());

        indexManager.setProcess(getBatchName());
      }

      showTastingDialog(batchSelector.getBatchId().replaceAll("''","'") +
              " - New Tasting","",0);
    }
    else if(object.equals("Custom Queries"))
    {
      queryPanel = new QueryPanel(this);
      
      showCustomQueryDialog("New Custom Query");
    }
    else if(object.equals("Bottle"))
    {
      bottleForm = new BottlePanel(this);

      if(isFirst)
      {
        bottleForm.setContainer(
          documentState.getValueAt(
          mainTable.getSelectedRow(),1).toString());

        // The bottling form receives the batch name through setLastValue, where the sibling forms
        // use setProcess.
        bottleForm.setLastValue(getBatchName());
      }

      showBottleDialog(batchSelector.getBatchId().replaceAll("''","'") +
        " - New Bottling","",0);
    }
    else if(object.equals("Recipes"))
    {
      detailPanel = new RecipePanel();
      
      editRecipe("New Recipe");
    }
    else if(object.equals("Contacts"))
    {
      contact = new ContactPanel();
      
      editSource("New Contact");
    }
    else if(object.equals("Custom Tools"))
    {
      customTool = new ToolsPanel(this);
      
      showToolDialog("New Custom Tool");
    }
    else if(object.equals("Varieties"))
    {
      varietyPanel = new VarietyPanel(this);
      
      showVarietyDialog("New Variety");
    }
    else if(object.equals("Yeast"))
    {
      yeastPanel = new YeastSourcePanel(this);
      
      showYeastDialog("New Yeast");
    }
    else if(object.startsWith("Container Inventory"))
    {
      // startsWith also accepts longer labels that begin with Container Inventory; they all open
      // the same blank container dialog.
      containerPanel = new ContainerPanel(this);
      
      containerDialog("New Container");
    }
    else if(object.startsWith("Container Templates"))
    {
      containerTemplate = new ContainerTemplatePanel(this);
      
      // A new template opens with its add button disabled.
      containerTemplate.setAddButtonEnabled(false);
      
      templateDialog("New Container Template");
    }
    else if(object.equals("Vineyard Blocks"))
    {
      blockForm = new VineyardBlockPanel(this);
      
      editVineyardBlock("New Vineyard Block");
    }
    else if(object.startsWith("Fruit Received ("))
    {
      fruitReceived = new VineyardHarvestPanel(this);
      
      // The value from getVineyardName() is used as the block name. It stays in its stored form
      // for the vineyard and variety lookups and is unescaped only when set as the block name. The
      // same pattern repeats for events, stages, samples and spray entries.
      String temp = blockPicker.getVineyardName();
    
      fruitReceived.setVineyardName(blockPicker.getBlockVineyard(temp));
      fruitReceived.setBlockName(temp.replaceAll("''","'"));
      fruitReceived.setVarietyName(blockPicker.getBlockVariety(temp));
            
      showHarvestDialog("New Fruit Received");
    }
    else if(object.startsWith("Fruit Received"))
    {
      // Reached only when the scoped test above failed, so this harvest form opens with no
      // vineyard, block or variety preset.
      fruitReceived = new VineyardHarvestPanel(this);
      
      showHarvestDialog("New Fruit Received");
    }
    else if(object.equals("Vineyards"))
    {
      clipboardHandler = new VineyardPanel2(this);
      
      editVineyard("New Vineyard");
    }
    else if(object.startsWith("Vineyard Events ("))
    {
      vineyardEventPanel = new VineyardEventEditor(this);
            
      String temp = blockPicker.getVineyardName();
    
      vineyardEventPanel.setVineyardName(blockPicker.getBlockVineyard(temp));
      vineyardEventPanel.setBlockName(temp.replaceAll("''","'"));
      
      editVineyardEvent("New Vineyard Event");
    }
    else if(object.startsWith("Vineyard Events"))
    {
      // Unscoped event form: no vineyard or block is preset.
      vineyardEventPanel = new VineyardEventEditor(this);
      
      editVineyardEvent("New Vineyard Event");
    }
    else if(object.startsWith("Vineyard Stages ("))
    {
      sessionStore = new VineyardPanel(this);
      
      String temp = blockPicker.getVineyardName();
    
      sessionStore.setVineyardSelection(blockPicker.getBlockVineyard(temp));
      sessionStore.setBlockName(temp.replaceAll("''","'"));
      
      editVineyardStage("New Vineyard Stage");
    }
    else if(object.startsWith("Vineyard Stages"))
    {
      // As with unscoped events, no vineyard or block is preset for a stage.
      sessionStore = new VineyardPanel(this);
      
      editVineyardStage("New Vineyard Stage");
    }
    else if(object.equals("Container Maintenance"))
    {
      // equals matches only the bare label, so "Container Maintenance (...)" falls through to the
      // scoped branch below.
      containerMaintenance = new ContainerPanel2(this);
      
      editContainer("New Container Maintenance");
    }
    else if(object.startsWith("Container Maintenance ("))
    {
      containerMaintenance = new ContainerPanel2(this);
      
      // The container-scoped forms take the container name from autoSaver.getBatchId(), not from
      // the batch selector.
      containerMaintenance.setContainer(autoSaver.getBatchId().replaceAll("''","'"));
      
      editContainer("New Container Maintenance");
    }
    else if(object.startsWith("Measurements ("))
    {
      buttonPanel = new MeasurementPanel(this); 

      String temp = autoSaver.getBatchId().replaceAll("''","'");

      buttonPanel.setContainer(temp);

      if(OptionsCache.getOptions().get("loadPrevMeasure").equals("true"))
      {
        // In this branch, autoSaver.getContainer() supplies the batch id and getBatchId() supplies
        // the container, the reverse of what the names suggest.
        buttonPanel.setBatchId(autoSaver.getContainer());
        
        buttonPanel.loadMeasurements(buttonPanel.getContainer());
      }

      editMeasurement("New Measurement","",-1);
    }
    else if(object.startsWith("Additions ("))
    {
      additionPanel = new AdditionPanel(this); 
      
      String temp = autoSaver.getBatchId().replaceAll("''","'");

      // Unlike the batch-scoped Additions branch, no process name is set here, only the container.
      additionPanel.setContainer(temp);

      saveAddition("New Addition",""
        ,-1);
    }
    else if(object.startsWith("Top Ups ("))
    {
      cellRenderer = new TopUpPanel(this);
      
      cellRenderer.setContainerName(autoSaver.getBatchId().replaceAll("''","'"));
      
      showTopUpDialog("New Top Up","",-1);
    }
    else if(object.startsWith("Tastings ("))
    {
      indexManager = new ContainerEntryPanel(this);
      
      indexManager.setContainer(autoSaver.getBatchId().replaceAll("''","'"));
      
      showTastingDialog("New Tasting","",-1);
    }
    else if(object.startsWith("Bottle ("))
    {
      bottleForm = new BottlePanel(this);
     
      bottleForm.setContainer(autoSaver.getBatchId().replaceAll("''","'"));

      showBottleDialog("New Bottling","",-1);                         
    }
    else if(object.startsWith("Cap Management ("))
    {
      capPanel = new ChaptalizePanel(this);
      
      capPanel.setContainer(autoSaver.getBatchId().replaceAll("''","'"));

      showCapDialog("New Cap Entry","",-1);
    }
    else if(object.startsWith("Chaptalization ("))
    {
      chaptalization = new SugarAdditionPanel(this);
      
      chaptalization.setContainerName(autoSaver.getBatchId().replaceAll("''","'"));
      
      chapterDialog("New Chaptalization","",-1);
    }
    else if(object.startsWith("Crush ("))
    {
      crushPanel = new CrushPanel(this); 

      crushPanel.setContainer(autoSaver.getBatchId().replaceAll("''","'"));

      saveCrush("New Crush",-1);
    }
    else if(object.startsWith("Filter ("))
    {
      filterPanel = new PadInventoryPanel(this);
      
      filterPanel.setContainer(autoSaver.getBatchId().replaceAll("''","'"));
      
      showFilterDialog("New Filter","",-1);
    }
    else if(object.startsWith("Press ("))
    {
      batchDetailPanel = new BatchDetailPanel(this); 

      batchDetailPanel.setContainer(autoSaver.getBatchId().replaceAll("''","'"));

      editPress("New Press","",-1);
    }
    else if(object.startsWith("Rackings ("))
    {
      containerState = new RackingPanel(this); 
      containerState.reset();
      
      // As in the other container-scoped branches, doubled apostrophes in the source name are
      // collapsed.
      containerState.setSourceName(autoSaver.getBatchId().replaceAll("''","'"));
      
      editRackingRecord("New Racking","",-1.0d,"",-1);
    }
    else if(object.startsWith("Sugar ("))
    {
      // The Sugar, Acid, SO2 and Temperature scoped labels all open the same MeasurementPanel with
      // just the container preset; unlike Measurements ( they never load earlier measurements.
      buttonPanel = new MeasurementPanel(this); 

      buttonPanel.setContainer(autoSaver.getBatchId().replaceAll("''","'"));

      editMeasurement("New Measurement","",-1);
    }
    else if(object.startsWith("Acid ("))
    {
      buttonPanel = new MeasurementPanel(this); 

      buttonPanel.setContainer(autoSaver.getBatchId().replaceAll("''","'"));

      editMeasurement("New Measurement","",-1);
    }
    else if(object.startsWith("SO2 ("))
    {
      buttonPanel = new MeasurementPanel(this); 

      buttonPanel.setContainer(autoSaver.getBatchId().replaceAll("''","'"));

      editMeasurement("New Measurement","",-1);
    }
    else if(object.startsWith("Temperature ("))
    {
      buttonPanel = new MeasurementPanel(this); 

      buttonPanel.setContainer(autoSaver.getBatchId().replaceAll("''","'"));

      editMeasurement("New Measurement","",-1);
    }
    else if(object.equals("Malolactic Cultures"))
    {
      culturePanel = new CulturePanel(this);
      
      editCulture("New Culture");
    }
    else if(object.equals("Bottle Inventory"))
    {
      inventoryPanel2 = new BottleInventory(this);
      
      showInventoryDialog("New Inventory Entry");
    }
    else if(object.startsWith("Vineyard Samples ("))
    {
      batchInfoPanel = new VineyardSamplePanel(this);
            
      String temp = blockPicker.getVineyardName();
    
      batchInfoPanel.setVineyardName(blockPicker.getBlockVineyard(temp));
      batchInfoPanel.setBlockName(temp.replaceAll("''","'"));
      batchInfoPanel.setVarietyName(blockPicker.getBlockVariety(temp));
            
      showVineyardDialog("New Vineyard Sample");
    }
    else if(object.startsWith("Vineyard Samples"))
    {
      batchInfoPanel = new VineyardSamplePanel(this);
            
      showVineyardDialog("New Vineyard Sample");
    }
    else if(object.startsWith("Chemicals"))
    {
      chemical = new ChemicalPanel(this);
      
      editChemical("New Chemical");
    }
    else if(object.equals("Web Resources"))
    {
      undoManager = new WebPanel(this);

      // Launching is enabled on a new web resource form from the start.
      undoManager.setLaunchEnabled(true);
            
      showWebDialog("New Web Resource");
    }
    else if(object.startsWith("Vineyard Weather"))
    {
      // startsWith covers both scoped and plain weather labels, and neither gets a vineyard or
      // block preset.
      weatherPanel = new VintageWeatherPanel(this);
            
      editWeather("New Weather Entry");
    }
    else if(object.startsWith("Spray Diary ("))
    {
      // Spray entries get vineyard and block through setVineyard and setBlock but no variety,
      // unlike harvests and samples.
      chartPanel = new VineyardSprayPanel(this);
            
      String temp = blockPicker.getVineyardName();

      chartPanel.setVineyard(blockPicker.getBlockVineyard(temp));

      chartPanel.setBlock(temp.replaceAll("''","'"));            
      
      showSprayDialog("New Spray Diary Entry");
    }
    else if(object.startsWith("Spray Diary"))
    {
      // Plain spray label: the form opens without a vineyard or block.
      chartPanel = new VineyardSprayPanel(this);
      
      showSprayDialog("New Spray Diary Entry");
    }
    else if(object.startsWith("Tasks") && object.endsWith(")"))
    {
      // Labels that start with Tasks and end with ")" are scoped to a container, so both container
      // and batch id are preset. This test must stay ahead of the catch-all task branch at the
      // end.
      importReader = new TaskForm(this);
      
      // Every new task gets its label id from nextTaskId() before the dialog opens.
      importReader.setLabelId(Integer.toString(nextTaskId()));

      // As in the measurement branch, getBatchId() supplies the container and getContainer()
      // supplies the batch id.
      String temp = autoSaver.getBatchId().replaceAll("''","'");
      
      String temp2 = autoSaver.getContainer().replaceAll("''","'");

      importReader.setBatchId(temp2);

      importReader.setContainer(temp);
            
      showTaskDialog("New Task");
    }
    else if(object.startsWith("Batch Tasks"))
    {
      // startsWith admits any label beginning with Batch Tasks; only the batch id is preset, from
      // batchSelector.
      importReader = new TaskForm(this);
      
      importReader.setLabelId(Integer.toString(nextTaskId()));

      importReader.setBatchId(batchSelector.getBatchId().replaceAll("''","'"));
            
      showTaskDialog("New Task");
    }
    else if(object.equals("Container Tasks"))
    {
      // Exact match only; no batch or container is preset here.
      importReader = new TaskForm(this);
      
      importReader.setLabelId(Integer.toString(nextTaskId()));
            
      showTaskDialog("New Task");
    }
    else if(object.endsWith("Tasks") || object.startsWith("Tasks"))
    {
      // Catch-all for the remaining task labels, such as plain "Tasks" or other text ending in
      // Tasks; the form gets only a label id.
      importReader = new TaskForm(this);
      
      importReader.setLabelId(Integer.toString(nextTaskId()));
            
      showTaskDialog("New Task");
    }
  }
   
   /**
    * Start the print process
    */
  public final void printMap() 
  {
    // The wait cursor covers the print dialog and the print call, and the default cursor is
    // restored at the end.
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    // getPrinterJob returns a new job on each call, so job name and printable never carry over
    // from an earlier print.
    PrinterJob printJob = PrinterJob.getPrinterJob();
    
    // For a report type other than container or vineyard, neither branch runs, and the dialog is
    // shown for a job with no name or printable set here.
    if(this.getReportType().equals("container"))
    {
      printJob.setJobName("Container Map");
      
      // setPrintable takes a java.awt.print.Printable, so MapGraph must implement that interface.
      printJob.setPrintable(view);
    }
    else if(this.getReportType().equals("vineyard"))
    {    
      printJob.setJobName("Vineyard Map");
      
      printJob.setPrintable(mapGraph);
    }

    // printDialog() blocks until the user closes it. When it returns false (the user cancelled),
    // nothing is printed.
    if (printJob.printDialog()) 
    {
      try 
      {
        // print() calls back into the printable for each page until it reports no more pages, and
        // can throw PrinterException.
        printJob.print();
      } 
      catch (Exception ex) 
      {
        // Print failures are only logged, so control still reaches the cursor reset below.
        ex.printStackTrace();
      }
    } 
    // Reached on cancel, on success and after a caught print failure alike.
    this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }  
}
