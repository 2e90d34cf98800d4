/*
 * Builds the entry forms of the main window and prints its maps. openForm picks a form from the
 * window name through a long chain of equals and startsWith tests. Bare names come from the batch
 * view: they take the batch id from batchSelector3 and, when newBatch is set, the container from
 * column 2 of the selected batchTable row. Names with a " (" suffix come from a map: they take the
 * container from autosaver or the block from ageRecord. Each branch stores a fresh panel in its
 * field before it calls the show, save or edit method. Names that match no branch fall through to
 * user-defined processes read from the database, and printMap sends the map that matches the
 * current search text to a printer.
 */
package com.alvalix.amphora;

import java.awt.Cursor;
import java.awt.print.PrinterJob;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import org.jgraph.graph.DefaultGraphModel;

/**
 * The main window of the Amphora winery management program.
 */
public class Amphora extends JFrame{
	/**
	 * Each form field below holds only the panel that openForm built last for that form; a later
	 * call for the same window name replaces it.
	 */
	private EditToolBar tablePanel;
	private AdditionPanel batchPanel;
	private ContainerBatchPanel containerPanel;
	private ContainerBatchPanel2 searchBar;
	private String currentTitle;
	/**
	 * Supplies the current batch id with quotes doubled for SQL; openForm undoes the doubling
	 * before it puts the id in a dialog title.
	 */
	private BatchOpener batchSelector3;
	private EventToolBar eventsPanelController;
	private BatchPanel additionsPanel;
	private BottleEntryPanel bottleForm;
	private CapPanel dialogMode;
	private BottleInventoryPanel bottleInventoryForm;
	private VintagePanel batchPanel2;
	private VineyardSprayPanel filterPanel;
	private ChaptalizationPanel chaptalization;
	private ContainerMaintPanel containerMaintenanceForm;
	private ContainerPanel filterPanel2;
	private CostPanel batchCostForm;
	private CrushRecordPanel crushForm;
	private ReportSelect reportSelector;
	private OptionsPanel preferencesPanel;
	private FermentationPanel alcoholicFermentationForm;
	private CultureEditPanel chartPanel;
	private boolean busy        = false;
	private boolean dirty       = false;
	private boolean dirty2      = false;
	private BatchRecordPanel filterForm;
	private InventoryTransferPanel bottleTransferForm;
	/**
	 * Printable given to the print job by printMap when the search text is exactly "container".
	 */
	private MapView containerGraphPane;
	/**
	 * Printable given to the print job by printMap when the search text is exactly "vineyard".
	 */
	private MapGraph flowCanvas;
	private VineyardSamplePanel containerList;
	private boolean dirty3;
	private String lastTitle;
	private String appName = "amphora";
	private JPanel contentPanel;
	private MeasurementPanel containerMap;
	private FruitSalesPanel chapPanel;
	private String mode = "";
	private DefaultGraphModel graphModel;
	private DefaultGraphModel secondaryGraphModel;
	private DateNotePanel batchNotesForm;
	private ViewButtonBar batchInfoSource;
	private BatchDetailPanel batchSelector;
	/**
	 * Holds the SQL text that openForm's fallback branch runs against CUSTOM_PROCESS; it stays set
	 * after the call returns.
	 */
	private String query;
	private QueryPanel customQueryForm;
	private RackingPanel clipboardHelper;
	private ReportBuilder reportBuilder;
	private String currentContainer;
	private String currentBatchId;
	private MapEditToolBar toolsPanel;
	private JScrollPane leftScroll;
	/**
	 * Model behind batchTable; openForm reads column 2 of the selected row as the container name
	 * for forms opened with newBatch set.
	 */
	private SortableTableModel tableModel;
	private ContactPanel analysisPane;
	private BatchPanel3 coldStabilizationForm;
	private JPanel cardPanel;
	private String action;
	/**
	 * Batch view table; its selected row index goes straight to tableModel.getValueAt, so a row
	 * must be selected whenever newBatch is true, because JTable.getSelectedRow returns -1 when
	 * none is.
	 */
	private JTable batchTable;
	/**
	 * Source of the container picked on the map: getSelectedNameSql gives its name with quotes
	 * doubled, and getSelectedBatchId gives a batch id that openForm uses for measurements and
	 * tasks.
	 */
	private TankMap autosaver;
	/**
	 * Source of the block picked on the vineyard map; getEscapedBlockName gives the name with
	 * quotes doubled, and most branches pass that escaped form to getBlockVineyard and
	 * getBlockVariety.
	 */
	private BlockMapManager ageRecord;
	private TaskPanel taskForm;
	private RecordEntryPanel chartDialog;
	private ToolsPanel customToolEntryForm;
	private TopUpPanel topUpForm;
	private VineyardEditPanel vineyardForm;
	private WebLinkPanel dataExplorer;
	private FilteredView renderer;
	private AdvancedSearchBar mapPanel;
	private VineyardBlockPanel blockForm;
	private VineyardEventEditor chartRenderer;
	private VineyardHarvestPanel fruitReceivedForm;
	private InventoryPanel2 cellEditor;
	private ContainerTemplatePanel containerTemplateForm;
	private RestoreMasterDialog restoreMasterForm;
	private HarvestListPanel batchTreeModel;
	/**
	 * Used by openForm's fallback scan of CUSTOM_PROCESS and closed in that branch's finally
	 * block, so after the call it holds a closed result set.
	 */
	private ResultSet resultSet;
	/**
	 * Cleared on every openForm call right after the commit; neither method shown here sets it
	 * back to true.
	 */
	private boolean autoCommit  = false;
	private BottleSalePanel saleForm;
	private PurchaseOrderPanel purchaseForm;
	private ChemicalPanel chemicalForm;
	private BatchBlendTablePanel blendForm;
	private BatchPanel2 coldSettleForm;
	private BatchPanel4 batchDialogPanel;
	private VineyardDetailsPanel autoComplete;
	private JScrollPane detailScroll;
	private ProcessNamePanel customProcessForm;
	private BatchEditPanel bulkEditPanel;

   /**
    * Opens the entry form that belongs to the given window name.
    * When newBatch is set, the form is filled from the row selected in the batch table.
    */
   public final void openForm(final String winName, boolean 
                                newBatch)
   {
	   // Pending work on the shared Database connection is committed before any new form is built,
	   // and autoCommit is then cleared. Both steps run for every window name, including one that
	   // matches no branch.
	   Database.getInstance().commit();
	   autoCommit = false;
	   // Branch order matters. Many names are tested with startsWith, so a name with a " (" suffix
	   // must be tested before its bare prefix, as with Fruit Received, Vineyard Events, Vineyard
	   // Stages and Vineyard Samples below. Otherwise the shorter test would catch it first.
	   if (winName.equals("Batch Information")){
		// Batch Information ignores newBatch and the table selection; it only creates the panel
		// and opens the New Batch dialog.
		additionsPanel = new BatchPanel(this);
		openBatchDialog("New Batch");
	}else

	// Create a Measurement form
	if (winName.equals("Measurement"))
    {
		containerMap = new MeasurementPanel(this);
		if(newBatch)
		{
			// Column 2 of the selected batch row holds the container name, and toString is called
			// on it directly, so that cell must not be null.
			containerMap.setContainer(tableModel.getValueAt
				((batchTable.getSelectedRow()),2).toString());
			// getStatus supplies the process value that the new measurement is filed under.
			containerMap.setProcess(getStatus());
			
			//load previous values if option in effect
			if (((OptionsCache.getOptions().get("loadPrevMeasure")).toString())
					.equals("true")){
				// The batch id is set before loadMeasurements is called. The map branch for
				// Measurement does the same, but takes the id from the map selection.
				containerMap.setBatchId(batchSelector3.getBatchId());
				containerMap.loadMeasurements(containerMap.getContainer());
			}
		}
		// replaceAll undoes the SQL quote doubling for the title, so a batch id held as Barrel
		// ''A'' shows as Barrel 'A'. The trailing 0 is what the batch-view branches pass; the map
		// branches pass -1 in the same position.
		editMeasurement(batchSelector3.getBatchId().replaceAll("''", "'") 
										+ " - New Measurement","",0);
    }
	
	// Create a Racking form for entering racking information
    else if (winName.equals("Racking"))
    {
    	clipboardHelper = new RackingPanel(this);
    	// setDefaults runs first, before any value taken from the table is set on the panel.
    	clipboardHelper.setDefaults();

    	if(newBatch)
    	 {
        	clipboardHelper.setContainer(tableModel.getValueAt
            	((batchTable.getSelectedRow()),2).toString());
    		clipboardHelper.setStatus(getStatus());
    	 }
    	 // The racking call takes the title, an empty string, -1.0, another empty string and the
    	 // trailing marker: 0 here and -1 in the Racking map branch.
    	 saveRacking(batchSelector3.getBatchId().replaceAll("''", "'") 
    	   									+ " - New Racking","",-1.0,"",0);
    }else
     /**
	 *  Custom Process creates a dialog for new process names
	 **/
	if (winName.equals("Custom Processes")){
		// Custom Processes does not use the selected batch; it opens an empty dialog for a new
		// process name.
		customProcessForm = new ProcessNamePanel();
		saveProcess("New Custom Process");
	}else
		
		/**
		 *  Bottle Sales
		 **/
		if (winName.equals("Bottle Sales")){
			saleForm = new BottleSalePanel(this);
			// Only the newest sale, the one with the highest ID, is fetched, so a new sale starts
			// with the invoice note and show setting of the last one.
			ResultSet salesSet = Database.getInstance().executeQuery(
					"SELECT INVOICE_ALL,INVOICE_NOTE FROM SALES ORDER BY ID DESC LIMIT 1");
			String invoiceNote;
			try{
				invoiceNote = "";//initialize
				// take over the invoice settings of the latest sale
				if (salesSet.next()){
					invoiceNote = salesSet.getString(2);
					saleForm.setInvoiceNoteText(invoiceNote);
					// INVOICE_ALL is read as an integer flag: exactly 1 turns the show setting on,
					// and any other value, 0 or 2 alike, turns it off.
					if ((salesSet.getInt(1)) == 1){
						saleForm.setShowText(true);
					}else{
						saleForm.setShowText(false);
					}
				}
			}catch (SQLException e) {
				e.printStackTrace();
			}finally{
			   // close resources here
		        try {
		        	// The result set is closed whether or not reading it failed; a read error is
		        	// only printed, and the sale dialog still opens after it.
		        	salesSet.close();
		        } catch (SQLException e) {
		        	e.printStackTrace();
		        }
		      }
			// The prepared panel is passed to saveSaleRecord as an argument as well as being kept
			// in saleForm.
			saveSaleRecord("New Sale",saleForm);
		}else
				
		/**
		 *  Fruit Sales
		 **/
		if (winName.equals("Fruit Sales")){
			chapPanel = new FruitSalesPanel(this);
			// Same newest-row lookup as Bottle Sales, but against FRUIT_SALES; here the note goes
			// to the panel's footer.
			ResultSet salesSet = Database.getInstance().executeQuery(
					"SELECT INVOICE_ALL,INVOICE_NOTE FROM FRUIT_SALES ORDER BY ID DESC LIMIT 1");
			String invoiceNote = "";
			try{
				// take over the invoice settings of the latest fruit sale
				if (salesSet.next()){
					invoiceNote = salesSet.getString(2);
					chapPanel.setFooter(invoiceNote);
					if ((salesSet.getInt(1)) == 1){
						chapPanel.setShowText(true);
					}else{
						chapPanel.setShowText(false);
					}
				}
			}catch (SQLException e) {
				e.printStackTrace();
			}finally{
			   // close resources here
		        try {
		        	salesSet.close();
		        } catch (SQLException e) {
		        	e.printStackTrace();
		        }
		      }
			saveFruitSaleRecord("New Fruit Sale",chapPanel);
		}else
			
		/**
		 *  Unpaid Sales
		 **/
		if (winName.equals("Unpaid Sales")){
			// Unpaid Sales opens a plain sale form and does not copy the last invoice settings.
			saleForm = new BottleSalePanel(this);
			saveSaleRecord("New Sale",saleForm);
		}else
	    
	    /**
	     * Bottle Transfers
	     */
	    	if(winName.equals("Bottle Transfers")){
	    		bottleTransferForm = new InventoryTransferPanel(this);
				showTransferDialog("New Bottle Transfer",bottleTransferForm);
	    	}else
	    /**
	     * Blend Composition
	     */
	    	if(winName.equals("Blend Composition")){
	    		blendForm = new BatchBlendTablePanel();
				showBlendDialog("New Blend Component");
	    	}else
	   
	    /**
	     * Purchases
	     */
	    	if(winName.equals("Purchases")){
	    		purchaseForm = new PurchaseOrderPanel(this);
	    		showPurchaseDialog("New Purchase",purchaseForm);
	    	}else
	    
	    /**
	     * Unpaid Purchases
	     */
	    	if(winName.equals("Unpaid Purchases")){
	    		// Unpaid Purchases builds the same purchase panel and dialog as Purchases.
	    		purchaseForm = new PurchaseOrderPanel(this);
	    		showPurchaseDialog("New Purchase",purchaseForm);
	    	}else
    	
    	// Create a Batch notes form
    	if(winName.equals("Batch Notes"))
    	{
    		batchNotesForm = new DateNotePanel();
    		editNote(batchSelector3.getBatchId().replaceAll("''", "'") 
    								+ " - New Note");
    	}else
    		
    	if(winName.equals("Fruit Composition"))
    	{
    		batchTreeModel = new HarvestListPanel(this);
    		saveHarvestCost(batchSelector3.getBatchId().replaceAll("''", "'") 
    								+ " - New Fruit Unit");
    	}else
    	
    	if(winName.equals("Crush"))
    	{
    		crushForm = new CrushRecordPanel(this);
			if(newBatch)
			{ 
				// Crush takes only the container from the selected row; unlike the forms around
				// it, it sets no process value.
				crushForm.setContainer(tableModel.getValueAt
				((batchTable.getSelectedRow()),2).toString());
			}	
    		saveCrush(batchSelector3.getBatchId().replaceAll("''", "'") 
    								+ " - New Crush", 0);
    	}else
    	
    	if(winName.equals("Batch Cost"))
    	{
    		batchCostForm = new CostPanel(this);
    		// The cost call passes 1 and an empty string after the title; no other branch calls
    		// saveCost.
    		saveCost(batchSelector3.getBatchId().replaceAll("''", "'") 
    								+ " - New Cost", 1, "");
    	}else
    	
    	if(winName.equals("General Inventory"))
    	{
    		cellEditor = new InventoryPanel2(this);
    		showInventoryDialog("New General Inventory");
    	}else
	    	
	    	// Create a Press form to enter pressing records
	    	if (winName.equals("Press"))
	        {
	    		batchSelector = new BatchDetailPanel(this);
	        	
	        	if(newBatch)
	    		{
	        		batchSelector.setContainerName(tableModel.getValueAt
	    				((batchTable.getSelectedRow()),2).toString());
	        		// For Press, the getStatus value goes to setLinkedTask rather than to a
	        		// process setter.
	        		batchSelector.setLinkedTask(getStatus());	        		
	    		}
	    		savePress(batchSelector3.getBatchId().replaceAll("''", "'") 
	    				+ " - New Press", "",0);
	        }else
	        if(winName.equals(MessageBundle.lookup("Process.Bulk")))
	    	{
	    		containerPanel = new ContainerBatchPanel(this);
	    		// End date entry is disabled on every new record of this kind; each age, soak,
	    		// stabilization, settle and fermentation branch below does the same.
	    		containerPanel.setEndDateEnabled(false);
	    		saveAge(batchSelector3.getBatchId().replaceAll("''", "'") 
	    		+ " - " + "New" + " " + MessageBundle.lookup("Process.Bulk"));
	    	}else if(winName.startsWith(MessageBundle.lookup("Process.Bulk") + " ("))
	    	{
	    		containerPanel = new ContainerBatchPanel(this);
	    		containerPanel.setEndDateEnabled(false);
	    		// getSelectedNameSql returns the map container's name with quotes doubled, so the
	    		// doubling is undone before the panel shows it.
	    		String name = autosaver.getSelectedNameSql();
	    		name = name.replaceAll("''", "'");
	    		containerPanel.setContainerName(name);
	    		saveAge(batchSelector3.getBatchId().replaceAll("''", "'") 
				+ " - " + "New" + " " + MessageBundle.lookup("Process.Bulk"));
	    		}else

	        // Create a form for the "Process.Sur" process
	    	if(winName.equals(MessageBundle.lookup("Process.Sur")))
	    	{
	    		batchDialogPanel = new BatchPanel4(this);
	    		batchDialogPanel.setEndDateEnabled(false);
	    		saveSurLieAge(batchSelector3.getBatchId().replaceAll("''", "'") 
	    		+ " - " + "New" + " " + MessageBundle.lookup("Process.Sur"));
	    	}else if(winName.startsWith(MessageBundle.lookup("Process.Sur") + " ("))
	    	{
	    		batchDialogPanel = new BatchPanel4(this);
	    		String name = autosaver.getSelectedNameSql();
	    		name = name.replaceAll("''", "'");
	    		batchDialogPanel.setContainerName(name);
	    		batchDialogPanel.setEndDateEnabled(false);
	    		saveSurLieAge(batchSelector3.getBatchId().replaceAll("''", "'") 
				+ " - " + "New" + " " + MessageBundle.lookup("Process.Sur"));
	    	}else
	        
	     	// Create a Cold Soak form to enter values for the cold soak process
 	    	if(winName.equals("Cold Soak"))
	    	{
	    		searchBar = new ContainerBatchPanel2(this);
	    		// The default soak temperature comes from the soakTemp option as text. The cold
	    		// stabilization and cold settle branches fill their temperatures the same way from
	    		// stableTemp and settleTemp.
	    		searchBar.setTemperature(((OptionsCache.getOptions().get("soakTemp")).toString()));
	    		searchBar.setEndDateEnabled(false);
	    		showSoakDialog(batchSelector3.getBatchId().replaceAll("''", "'") 
	    				+ " - New Cold Soak");
	    	}else if(winName.startsWith("Cold Soak ("))
		    	{
		    		searchBar = new ContainerBatchPanel2(this);
		    		searchBar.setTemperature(((OptionsCache.getOptions().get("soakTemp")).toString()));
		    		String name = autosaver.getSelectedNameSql();
		    		name = name.replaceAll("''", "'");
		    		searchBar.setContainerName(name);
		    		searchBar.setEndDateEnabled(false);
		    		showSoakDialog(batchSelector3.getBatchId().replaceAll("''", "'") 
		    				+ " - New Cold Soak");
		    	}else
		    	
	    	// Create a Top Up form to enter top up values
	    	if(winName.equals("Top Up"))
	        {
	    		topUpForm = new TopUpPanel(this);
	    		 
	        	if(newBatch)
	    		{
	        		// For Top Up, the selected row's container becomes the source container of the
	        		// form.
	        		topUpForm.setSourceContainer(tableModel.getValueAt
		    				((batchTable.getSelectedRow()),2).toString());
				    topUpForm.setProcess(getStatus());
	    		}
	        	showTopUpDialog(batchSelector3.getBatchId().replaceAll("''", "'") 
	        			+ " - New Top Up","",0);
	        }else
	        	
	    	// Create an Addition form to enter the details of an addition record
	    	if(winName.equals("Addition"))
	        {
	    		batchPanel = new AdditionPanel(this);
	        	if(newBatch)
	    		{
	        		batchPanel.setContainer(tableModel.getValueAt
		    				((batchTable.getSelectedRow()),2).toString());
	        		batchPanel.setProcess(getStatus());
	    		}
	    		saveAddition(batchSelector3.getBatchId().replaceAll("''", "'") 
	    				+ " - New Addition","",0);
	
	        } else
	        // Create a Filter form to enter the details of a filter record
	    	if(winName.equals("Filter"))
	        {
	    		filterForm = new BatchRecordPanel(this);
	        	if(newBatch)
	    		{
	        		filterForm.setContainer(tableModel.getValueAt
		    				((batchTable.getSelectedRow()),2).toString());
	        		filterForm.setProcess(getStatus());
	    		}
	    		showFilterDialog(batchSelector3.getBatchId().replaceAll("''", "'") 
	    				+ " - New Filter","",0);
	
	        } else
	    	if(winName.equals("Cold Stabilization"))
	    	{
	    		coldStabilizationForm = new BatchPanel3(this);
	        	coldStabilizationForm.setTempValue(((OptionsCache.getOptions().get("stableTemp")).toString()));
	        	coldStabilizationForm.setEndDateEnabled(false);
	    		runStabilization(batchSelector3.getBatchId().replaceAll("''", "'") 
	    				+ " - New Cold Stablization");
	    	}else if(winName.startsWith("Cold Stabilization ("))
		    	{
		    		coldStabilizationForm = new BatchPanel3(this);
		    		String name = autosaver.getSelectedNameSql();
		    		name = name.replaceAll("''", "'");
		        	coldStabilizationForm.setContainerName(name);
		        	coldStabilizationForm.setTempValue(((OptionsCache.getOptions().get("stableTemp")).toString()));
		        	coldStabilizationForm.setEndDateEnabled(false);
		    		runStabilization(batchSelector3.getBatchId().replaceAll("''", "'") 
		    				+ " - New Cold Stablization");
		    	}else
			    	
	    	if(winName.equals("Cold Settle"))
	    	{
	    		coldSettleForm = new BatchPanel2(this);
	    		coldSettleForm.setTemperature(((OptionsCache.getOptions().get("settleTemp")).toString()));
	    		coldSettleForm.setEndDateEnabled(false);
	    		runSettle(batchSelector3.getBatchId().replaceAll("''", "'") + " - New Cold Settle");
	    	}else if(winName.startsWith("Cold Settle ("))
		    	{
		    		coldSettleForm = new BatchPanel2(this);
		    		String name = autosaver.getSelectedNameSql();
		    		name = name.replaceAll("''", "'");
		    		coldSettleForm.setContainerName(name);
		    		coldSettleForm.setTemperature(((OptionsCache.getOptions().get("settleTemp")).toString()));
		    		coldSettleForm.setEndDateEnabled(false);
		    		runSettle(batchSelector3.getBatchId().replaceAll("''", "'") + " - New Cold Settle");
		    	}else

	    	// Create a Cap form to enter cap management values
	    	if(winName.equals("Cap Management"))
	        {
	        	dialogMode = new CapPanel(this);
	        	if(newBatch)
	    		{
	        		dialogMode.setProcess(getStatus());
	    			dialogMode.setContainer(tableModel.getValueAt
		    				((batchTable.getSelectedRow()),2).toString());
	        		dialogMode.setProcess(getStatus());
	    		}
	    		showCapDialog(batchSelector3.getBatchId().replaceAll("''", "'") 
	    				+ " - New Cap Entry","",0);
	        }else
	    	// Create a Chaptalization form to enter sugar addition values
	    	if(winName.equals("Chaptalization"))
	        {
	        	chaptalization = new ChaptalizationPanel(this);
	           	// The sugar name is preset from the invSugar option before any table value,
	           	// whether or not newBatch is set.
	           	chaptalization.setSugarName
	        		(OptionsCache.getOptions().get("invSugar").toString());
	        	if(newBatch)
	    		{
			    	chaptalization.setContainerName
			    		(tableModel.getValueAt((batchTable.getSelectedRow()),2).toString());
				    chaptalization.setProcess(getStatus());
	    		}
	    		saveChaptalization(batchSelector3.getBatchId().replaceAll("''", "'") 
	    				+ " - New Chaptalization", "",0);
	
	        } else
 	
	    	if(winName.equals("Alcoholic Fermentation"))
	    	{
	    		alcoholicFermentationForm = new FermentationPanel(this);
	        	alcoholicFermentationForm.setEndDateEnabled(false);
	    		saveFermentation(batchSelector3.getBatchId().replaceAll("''", "'")
	    				+ " - New Alcoholic Fermentation");
	    	}else if(winName.startsWith("Alcoholic Fermentation ("))
	    	{
	    		alcoholicFermentationForm = new FermentationPanel(this);
	        		String name = autosaver.getSelectedNameSql();
	        		name = name.replaceAll("''", "'");
	        		alcoholicFermentationForm.setContainer(name);
	        	alcoholicFermentationForm.setEndDateEnabled(false);
	    		saveFermentation(batchSelector3.getBatchId().replaceAll("''", "'")
	    				+ " - New Alcoholic Fermentation"); }else
	    	
	    	if (winName.equals("Malolactic Fermentation"))
	    	    {
	    			chartPanel = new CultureEditPanel(this);
	    			chartPanel.setEndDateEnabled(false);
	    			showMalolacticDialog(batchSelector3.getBatchId().replaceAll("''", "'") 
	    	    			+ " - New Malolactic Fermentation");
	    	    	}else if(winName.startsWith("Malolactic Fermentation ("))
	    	    	{
	    	    		chartPanel = new CultureEditPanel(this);
			        		String name = autosaver.getSelectedNameSql();
			        		name = name.replaceAll("''", "'");
			        		chartPanel.setContainerName(name);
	    	    		chartPanel.setEndDateEnabled(false);
	    	    		showMalolacticDialog(batchSelector3.getBatchId().replaceAll("''", "'") 
	    	    			+ " - New Malolactic Fermentation");
	    	    	}else
	
	    	/*
	    	 *Create a Tasting form to enter and edit tasting notes
	    	 */
	      	if(winName.equals("Tasting"))
	        {
	        	chartDialog = new RecordEntryPanel(this);
	        	if(newBatch)
	    		{
	        		chartDialog.setContainer(tableModel.getValueAt
	    				((batchTable.getSelectedRow()),2).toString());
	        		chartDialog.setProcess(getStatus());
		    	}
	    		showTastingDialog(batchSelector3.getBatchId().replaceAll("''", "'") 
	    				+ " - New Tasting","",0);
	        }else
		    	
		    	if(winName.equals("Custom Queries"))
		        {
		        	// Custom Queries needs no batch or container; the panel is built without the
		        	// frame reference.
		        	customQueryForm = new QueryPanel();
		    		saveCustomQuery("New Custom Query");
		        }else
	        /*
	    	 *Create a Bottle form to enter bottling records
	    	 **/
	        if(winName.equals("Bottle"))
	        {
	        	bottleForm = new BottleEntryPanel(this);
	        	if(newBatch)
    			{
    				bottleForm.setContainerName(tableModel.getValueAt
	    				((batchTable.getSelectedRow()),2).toString());
	    			bottleForm.setPendingValue(getStatus());
	    		}
	    		saveBottle(batchSelector3.getBatchId().replaceAll("''", "'") 
	    				+ " - New Bottling","",0);
	        }else
	                	
	        	if(winName.equals("Contacts"))
	    		{
	    			analysisPane = new ContactPanel();
	     	    	showNewContact("New Contact");
	    		}else
	        	
	        	if(winName.equals("Custom Tools"))
	    		{
	        		customToolEntryForm = new ToolsPanel(this);
	        		showToolDialog("New Custom Tool");
	    			}else
 	    	    	
		       	if(winName.startsWith("Container Inventory")){
		       		filterPanel2 = new ContainerPanel(this);
		       		saveContainer("New Container");
		       	} else
		       	if(winName.startsWith("Container Templates")){
		       		containerTemplateForm = new ContainerTemplatePanel(this);
		       		containerTemplateForm.setAddButtonEnabled(false);
		       		saveTemplate("New Container Template");
		       	} else
               	  if(winName.equals("Vineyard Blocks")){
                 		blockForm = new VineyardBlockPanel(this);
                 		editVineyardBlock("New Vineyard Block");
                 	}else
               		
		   			if(winName.startsWith("Fruit Received (")){
						fruitReceivedForm = new VineyardHarvestPanel(this);
						// The escaped block name is used as is for the vineyard and variety
						// lookups and is unescaped only for display, so Block ''B'' is looked up
						// in that form and shown as Block 'B'.
						String block = ageRecord.getEscapedBlockName();
						fruitReceivedForm.setVineyard(
											ageRecord.getBlockVineyard(block));
						fruitReceivedForm.setBlock(block.replaceAll("''", "'"));
						fruitReceivedForm.setVariety(ageRecord.
								getBlockVariety(block));
						showHarvestDialog("New Fruit Received");
						}else
							if(winName.startsWith("Fruit Received")){
								fruitReceivedForm = new VineyardHarvestPanel(this);
								showHarvestDialog("New Fruit Received");
							}else
		
					if(winName.equals("Vineyards")){
						vineyardForm = new VineyardEditPanel(this);
						editVineyard("New Vineyard");
						}else
					   		if(winName.startsWith("Vineyard Events (")){
							chartRenderer = new VineyardEventEditor(this);
					    	String block = (ageRecord.getEscapedBlockName());
					    	chartRenderer.setVineyard(
														ageRecord.getBlockVineyard(block));
					    	chartRenderer.setBlock(block.replaceAll("''", "'"));
					  		editVineyardEvent("New Vineyard Event");
					    	}else if(winName.startsWith("Vineyard Events")){
							chartRenderer = new VineyardEventEditor(this);
							editVineyardEvent("New Vineyard Event");
					   		}else
					   			if(winName.startsWith("Vineyard Stages (")){
								// As with fruit received and events, the stage form opened from
								// the map is preset with the block's vineyard and the unescaped
								// block name.
								autoComplete = new VineyardDetailsPanel(this);
					    		String block = (ageRecord.getEscapedBlockName());
					    		autoComplete.setVineyardName(ageRecord.
					    														getBlockVineyard(block));
					    		autoComplete.setBlockName(block.replaceAll("''", "'"));
									editVineyardStage("New Vineyard Stage");
								}else
									if(winName.startsWith("Vineyard Stages")){
								autoComplete = new VineyardDetailsPanel(this);
					    		editVineyardStage("New Vineyard Stage");
									}else

               	if(winName.equals("Container Maintenance"))
               	{
               		containerMaintenanceForm = new ContainerMaintPanel(this);
               		saveMaintenance("New Container Maintenance");
               	}else
               	if(winName.startsWith("Container Maintenance ("))
               	{
               		containerMaintenanceForm = new ContainerMaintPanel(this);
               		containerMaintenanceForm.setContainer(autosaver.getSelectedNameSql().replaceAll("''", "'"));
               		saveMaintenance("New Container Maintenance");
               	} else
		       	
		       	// Forms opened from a container on the map

		       	if(winName.startsWith("Measurement ("))
               	{
               		containerMap = new MeasurementPanel(this);
               		String name = autosaver.getSelectedNameSql();
               		name = name.replaceAll("''", "'");
               		containerMap.setContainer(name);
               		if (((OptionsCache.getOptions().get("loadPrevMeasure")).toString())
							.equals("true")){
               			// Here the batch id for loading earlier measurements comes from the map
               			// selection instead of batchSelector3.
               			containerMap.setBatchId(autosaver.getSelectedBatchId());
						containerMap.loadMeasurements(containerMap.getContainer());
               		}
               		editMeasurement("New Measurement","",-1);
               	}else 
               		if(winName.startsWith("Addition ("))
               	{
               		batchPanel = new AdditionPanel(this);
               		String name = autosaver.getSelectedNameSql();
               		name = name.replaceAll("''", "'");
               		batchPanel.setContainer(name);
               		saveAddition("New Addition","",-1);
               	}else
               		if(winName.startsWith("Top Up ("))
               	{
               		topUpForm = new TopUpPanel(this);
               	
               		// The map container is set as the source container of the top up, after its
               		// quotes are unescaped.
               		topUpForm.setSourceContainer(
               								autosaver.getSelectedNameSql().
               								replaceAll("''", "'"));
               		showTopUpDialog("New Top Up","",-1);
               	}else
               		if(winName.startsWith("Tasting ("))
               		{
               	chartDialog = new RecordEntryPanel(this);
               	chartDialog.setContainer(autosaver.getSelectedNameSql().
               			replaceAll("''", "'"));
               	showTastingDialog("New Tasting","",-1);
               		}else
               			if(winName.startsWith("Bottle ("))
                  	{
                  		bottleForm = new BottleEntryPanel(this);
                  		bottleForm.setContainerName(autosaver.getSelectedNameSql().
                  									replaceAll("''", "'"));
                  		saveBottle("New Bottling","",-1);
                  	}else
               			if(winName.startsWith("Cap Management ("))
                  	{
                  		dialogMode = new CapPanel(this);
                  		dialogMode.setContainer(autosaver.getSelectedNameSql().
                  									replaceAll("''", "'"));
                  		showCapDialog("New Cap Entry","",-1);
                  	}else
               			
               			if(winName.startsWith("Chaptalization ("))
                  	{
                  		chaptalization = new ChaptalizationPanel(this);
                  		chaptalization.setContainerName 
                  						(autosaver.getSelectedNameSql().replaceAll("''", "'"));
                  		saveChaptalization("New Chaptalization", "",-1);
                  	}else
                  		if(winName.startsWith("Crush ("))
                     	{
                     		crushForm = new CrushRecordPanel(this);
                     		crushForm.setContainer(autosaver.getSelectedNameSql().
                     											replaceAll("''", "'"));
                     		saveCrush("New Crush",-1);
                     	}else
                     		if(winName.startsWith("Filter ("))
                        	{
                        		filterForm = new BatchRecordPanel(this);
                        		
                        		filterForm.setContainer(autosaver.getSelectedNameSql().
                        											replaceAll("''", "'"));
                        		showFilterDialog("New Filter","",-1);
                        	}else
                        		if(winName.startsWith("Press ("))
                           	{
                           		batchSelector = new BatchDetailPanel(this);
                           		batchSelector.setContainerName(autosaver.getSelectedNameSql().
                           											replaceAll("''", "'"));
                           		savePress("New Press","",-1);
                           	}else
                           		if(winName.startsWith("Racking ("))
                              	{
                              		clipboardHelper = new RackingPanel(this);
                              		clipboardHelper.setDefaults();
                              		clipboardHelper.setContainer
                              							(autosaver.getSelectedNameSql());
                              		saveRacking("New Racking","",-1.0,"",-1);
                              	}else
                           	if(winName.startsWith("Sugar ("))
               	{
               		containerMap = new MeasurementPanel(this);
               		containerMap.setContainer(autosaver.getSelectedNameSql().
               				replaceAll("''", "'"));
               		editMeasurement("New Measurement","",-1);
               	}else 
               		if(winName.startsWith("Acid ("))
               	{
               		containerMap = new MeasurementPanel(this);
               		containerMap.setContainer(autosaver.getSelectedNameSql().
               				replaceAll("''", "'"));
               		editMeasurement("New Measurement","",-1);
               	}else
               		if(winName.startsWith("SO2 ("))
               	{
               		containerMap = new MeasurementPanel(this);
               		containerMap.setContainer(autosaver.getSelectedNameSql().
               				replaceAll("''", "'"));
               		editMeasurement("New Measurement","",-1);
               	}else
               		if(winName.startsWith("Temperature ("))
               	{
               		containerMap = new MeasurementPanel(this);
               		containerMap.setContainer(autosaver.getSelectedNameSql().
               				replaceAll("''", "'"));
               		editMeasurement("New Measurement","",-1);
               	}else 
               		
               		if(winName.equals("Bottle Inventory"))
       	       	{
       	       		bottleInventoryForm = new BottleInventoryPanel(this);
       	       		showBottleInventoryDialog("New Inventory Entry");
       	       	}else
      		
				   		if(winName.startsWith("Vineyard Samples (")){
						containerList = new VineyardSamplePanel(this);
					    String block = (ageRecord.getEscapedBlockName());
					    // From the map, the sample form is preset with the block's vineyard,
					    // unescaped block name and variety.
					    containerList.setVineyardName(ageRecord.getBlockVineyard(block));
					    containerList.setBlockName(block.replaceAll("''", "'"));
					    containerList.setVarietyName(ageRecord.getBlockVariety(block));
						showVineyardSampleDialog("New Vineyard Sample");
				    	}else if(winName.startsWith("Vineyard Samples")){
						containerList = new VineyardSamplePanel(this);
						showVineyardSampleDialog("New Vineyard Sample");
				   		}else
				   			
					if(winName.startsWith("Chemicals")){
						chemicalForm = new ChemicalPanel(this);
						editChemical("New Chemical");
					}else
						
					if(winName.equals("Web Resources")){
						// Web Resources opens with the launch control of the panel enabled.
						dataExplorer = new WebLinkPanel();
						dataExplorer.setLaunchEnabled(true);
						showWebDialog("New Web Resource");
					}else
						
					if(winName.startsWith("Vineyard Weather (")){
						// From the map, the weather form is preset only with the vineyard of the
						// chosen block, not with the block itself.
						batchPanel2 = new VintagePanel(this);
					    String block = (ageRecord.getEscapedBlockName());
					    batchPanel2.setVineyardName(ageRecord.getBlockVineyard(block));
						editWeather("New Weather");
					}else if(winName.startsWith("Vineyard Weather")){
						batchPanel2 = new VintagePanel(this);
						editWeather("New Weather");
					}else

					if(winName.startsWith("Spray Diary (")){
						// The spray diary form from the map gets the block's vineyard and the
						// unescaped block name, but no variety.
						filterPanel = new VineyardSprayPanel(this);
					    String block = (ageRecord.getEscapedBlockName());
					    filterPanel.setVineyard(ageRecord.getBlockVineyard(block));
					    filterPanel.setBlock(block.replaceAll("''", "'"));
						editSprayDiary("New Spray Diary Entry");
					}else if(winName.startsWith("Spray Diary")){
						filterPanel = new VineyardSprayPanel(this);
						editSprayDiary("New Spray Diary Entry");
					}else
					
					if(winName.startsWith("Tasks by Container") && winName.endsWith(")")){

					taskForm = new TaskPanel(this);
					// The next task id, turned into text, is put into the panel through
					// setDurationText; every task branch does this before it opens the dialog.
					taskForm.setDurationText(Integer.toString(nextTaskId()));
					String containerName = autosaver.getSelectedNameSql().replaceAll("''", "'");
					String containerId = autosaver.getSelectedBatchId().replaceAll("''", "'");
					taskForm.setBatchId(containerId);
					taskForm.setContainerName(containerName);
						showTaskDialog("New Task");
					}else		
					
					if(winName.startsWith("Tasks by Block") && winName.endsWith(")")){

						taskForm = new TaskPanel(this);
						taskForm.setDurationText(Integer.toString(nextTaskId()));
						// Both the block and its vineyard are unescaped before they are set on the
						// task form.
						String block = ((ageRecord.getEscapedBlockName()).replaceAll("''", "'"));
						String vineyard = ageRecord.getBlockVineyard(block).replaceAll("''", "'");
						taskForm.setBlockName(block);
						taskForm.setVineyardName(vineyard);
							showTaskDialog("New Task");
						}else	

					if(winName.startsWith("Batch Tasks")){

						// Batch Tasks ties the new task to the current batch id and sets the
						// calendar name to Batch Management.
						taskForm = new TaskPanel(this);
						taskForm.setDurationText(Integer.toString(nextTaskId()));
						taskForm.setBatchId(batchSelector3.getBatchId().replaceAll("''", "'"));
						taskForm.setCalendarName("Batch Management");
							showTaskDialog("New Task");
					}else		
					
					if(winName.startsWith("Container Tasks")){

						taskForm = new TaskPanel(this);
						taskForm.setDurationText(Integer.toString(nextTaskId()));
							showTaskDialog("New Task");
					}else		
					
					if(winName.startsWith("Vineyard Tasks")){

						taskForm = new TaskPanel(this);
						taskForm.setDurationText(Integer.toString(nextTaskId()));
							showTaskDialog("New Task");
					}else		
					
					if(winName.endsWith("Tasks") || winName.startsWith("Tasks")){

						// Any other name that starts or ends with Tasks opens a task form with no
						// batch, container or block. It is tested last among the task names
						// because it would match all of them.
						taskForm = new TaskPanel(this);
						taskForm.setDurationText(Integer.toString(nextTaskId()));
							showTaskDialog("New Task");
					}else{
		   	/**
		   	 * Open the form of the first user-defined process with this name.
		   	 **/
		   	query = "SELECT PROCESS FROM CUSTOM_PROCESS";
		   	resultSet = Database.getInstance().executeQuery(query);
		   	try{
				while (resultSet.next()){
				
							if (winName.equals(resultSet.getString(1))){
							bulkEditPanel = new BatchEditPanel(this);	
							bulkEditPanel.setEndDateEnabled(false);
							showBulkDialog(batchSelector3.getBatchId().replaceAll
								("''", "'") + " - New " + winName, winName);
							// break ends the scan at the first match, so duplicate process names
							// still open only one dialog.
							break;
							}
						}
					}catch (SQLException e) {
						e.printStackTrace();
					}finally{
					   // close resources here
				        try {
				        	// The finally block closes the result set even after a SQL error, and
				        	// the error is only printed.
				        	resultSet.close();
				        } catch (SQLException e) {
				        	e.printStackTrace();
				        }
				      }
					}
	}
   
    /**
     * Shows a wait cursor, lets the user confirm the print dialog, prints the map chosen by the
     * current search text and then restores the cursor.
     */
    public final void printMap(){
    
        setCursor(new Cursor (java.awt.Cursor.WAIT_CURSOR));

        PrinterJob pj = PrinterJob.getPrinterJob();
        
        // Only the exact texts container and vineyard choose a map and a job name. For any other
        // text no printable is set, but the print dialog is still shown.
        if (getSearchText().equals("container")){
            pj.setJobName ("Container Map");
        
            pj.setPrintable (containerGraphPane);

        }
        else if (getSearchText().equals("vineyard")){
            pj.setJobName ("Vineyard Map");
        
            pj.setPrintable (flowCanvas);
        }
        
        // printDialog returns false when the user cancels, and then nothing is printed; any
        // exception from print is caught and only printed to the error stream.
        if (pj.printDialog ()){
            try {
                pj.print ();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The default cursor is restored on both the printed and the cancelled path, since print
        // errors are caught above.
        setCursor(new Cursor (java.awt.Cursor.DEFAULT_CURSOR));
}
    
}
