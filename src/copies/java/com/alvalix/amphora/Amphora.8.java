/*
 * Acts as the program's main window: it keeps references to the panels, tables, tool bars and
 * helpers that make up the interface and hands them out through getters, so other components reach
 * shared state through this frame. Its own logic sets the edit bar's actions from the current view
 * and selection, moves the main split pane's divider to fixed proportions, and runs the SQL typed
 * into the query editor into the main result table. It also opens modal OK/Cancel dialogs whose
 * choices come back as a string or a three-slot array. The fields query, sql and resultSet are
 * shared scratch state, and each call replaces what the previous one left there.
 */
package com.alvalix.amphora;

import java.awt.CardLayout;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.text.StyledEditorKit;
import org.jgraph.graph.DefaultGraphModel;

public class Amphora extends JFrame {

	private AboutPanel aboutPanel;
	private ContactPanel contactPanel;
	private String statusText;
	private BatchSelector batchSelector;
	private BatchLogExporter actionManager;
	private BatchPanel batchView;
	private BottlePanel bottlePanel;
	private BottleTransferPanel bottleTransferPanel;
	private CardLayout cardLayout;
	private BatchDetailPanel batchDetailPanel;
	private VintageWeatherPanel vintageWeatherPanel;
	private BatchEntryPanel batchEntryPanel;
	private CrushPanel crushPanel;
	private ChartBuilder batchPanel3;
	/**
	 * Cleared to the empty string at the start of each dialog prompt method below.
	 */
	private String sql;
	private CulturePanel culturePanel;
	private ContainerPanel containerPanel;
	private BatchCost batchCost;
	private ContainerPanel2 containerMaintenance;
	private ContainerStatusPanel capPanel;
	private EditBar refresher;
	private ProcessEntryPanel processEntryPanel;
	private PadInventoryPanel padInventoryPanel;
	private DateNotePanel dateNotePanel;
	private ActionMapHolder actionMap;
	private MapGraph2 chartFilter;
	private InventoryEntryPanel inventoryEntryPanel;
	/**
	 * Reported by isWideLayout; the next flag is reported by isBusy.
	 */
	private boolean dirty;
	private boolean dirty2;
	private String containerMap;
	private String maker = "amphora";
	private JPanel cardPanel;
	private BottleInventory inventoryPanel;
	private ReportManagerHolder batchPanel;
	/**
	 * Reported by getStatusText, starting as the empty string.
	 */
	private String mode = "";
	private DefaultGraphModel diagramModel;
	private DefaultGraphModel graphModel;
	private BatchChooser batchChooser;
	private BatchDialogPanel batchDialogPanel;
	private MapGraph mapGraph;
	private MeasurementPanel measurementPanel;
	/**
	 * Scratch SQL text shared by executeCustomQuery, promptForContainer and countContainers; each
	 * of them overwrites it before running a query.
	 */
	private String query;
	private QueryPanel queryPanel;
	private MainMenuBar mainMenuBar;
	private OpenBatchesPanel openBatchesPanel;
	private OptionsPanel optionsPanel;
	private String currentTitle;
	private String mapSelectionSecond;
	private String hostName;
	private RackingPanel rackingPanel;
	private JScrollPane scrollPane;
	private JScrollPane scrollPane2;
	private RecipePanel recipePanel;
	private ReportManager reportManager;
	private GridPanel splitPane;
	private GridPanel detailSplit;
	/**
	 * Proportion used by centerSplitPane, e.g. on a 600-pixel pane the divider lands at about 402.
	 */
	private double dividerRatio = 0.67D;
	/**
	 * Proportion used by splitQuarterPane; on a 600-pixel pane the divider lands at 150.
	 */
	private double acidFactor = 0.25D;
	/**
	 * Reported by isShowAdvanced and starts true.
	 */
	private boolean autoSave = true;
	private JPanel mainPanel;
	private StyledEditorKit editorKit;
	private String currentFilter;
	private JTable mainTable;
	private JTable batchDetail;
	private ResultSetTableModel batchDetail2;
	private ChartHost leftPanel;
	private ChartHost bottomPanel;
	private RoomGraph roomGraph;
	private BlockGraphController blockPicker;
	private MainToolBar batchControls;
	private SugarAdditionPanel sugarAdditionPanel;
	private JTextPane notesPane;
	private DateFilter fileFilter;
	private WeatherPanel weatherPanel;
	private ContainerStatusBuilder eventHandler;
	private JTable summaryTable;
	private JScrollPane summaryScrollPane;
	private VineyardSprayPanel vineyardSprayPanel;
	private String reportType = "";
	private JPanel chartContainer;
	private ChooserPane batchTable2;
	private NavigationBar macroRecorder;
	/**
	 * Cursor of the most recent query; each database method closes it in a finally block before
	 * returning.
	 */
	private ResultSet resultSet;
	/**
	 * Reported by isLoggedIn and starts false.
	 */
	private boolean debugMode = false;
	private boolean busy = false;
	private ToolsPanel toolsPanel;
	private AmphoraToolBar batchRenderer;
	private JScrollPane batchScroll;
	private String defaultStyle = "Basic";
	static Class classRef;

	/**
	 * Sets the edit bar's buttons from the view named by getBatchName and from the main table's
	 * selection. In the Container Status view everything is off except reports. Otherwise an empty
	 * result model resets the bar, one selected row turns on new, edit, delete and report, and
	 * zero or several selected rows turn edit off and delete on while new and report keep whatever
	 * state they had.
	 */
	public final void updateActionStates()
	{
        if (getBatchName().equals("Container Status"))
		{
           	refresher.setAllEnabled(false);	    	
		   	refresher.setReportEnabled(true);
		}
		else
		{				    	
            if (batchDetail2.getRowCount() == 0)
            {
            	refresher.resetState();	    		
            }
			else if (mainTable.getSelectedRowCount() == 1)
            {
		    	refresher.setNewEnabled(true);	    		
		    	refresher.setEditEnabled(true);
		    	refresher.setDeleteEnabled(true);
		    	refresher.setReportEnabled(true);
            }
			else // none or several records are selected
            {
				refresher.setEditEnabled(false);
				refresher.setDeleteEnabled(true);
            }
      	}
	}

    /**
     * Proportion 1.0 puts the divider at the far end, so the first component fills the pane; the
     * proportion is applied to the pane's current size, so it has no visible effect before the
     * pane is laid out on screen.
     */
    public final void expandBottomPane()
    {
    	splitPane.setDividerLocation(1.0D);
    }

    public final void centerSplitPane()
    {
    	splitPane.setDividerLocation(dividerRatio);
    }

    /**
     * Proportion 0.0 puts the divider at the start, giving the whole pane to the second component.
     */
    public final void expandTopPane()
    {
    	splitPane.setDividerLocation(0.0D);
    }

    public final void splitQuarterPane()
    {
    	splitPane.setDividerLocation(acidFactor);
    }

	/**
	 * Runs the text of the query editor against the database and shows any rows in the main table,
	 * returning true only then. Empty text, a declined confirmation, a query with no rows and an
	 * SQLException all return false.
	 */
	public final boolean executeCustomQuery()
	{
		// Column dragging is turned on before anything else, so it is on even when the query is
		// later declined or fails.
		mainTable.getTableHeader().setReorderingAllowed(true);
		boolean ok = false;
		query = notesPane.getText();
		// Second copy of the text, written back into the editor after a query that returns no
		// rows.
		String savedQuery = notesPane.getText();
		if (!query.equals(""))
		{
			// Only the trimmed, lower-cased start is checked: "  Select * from CAP" runs at once,
			// while "UPDATE ..." or any text not starting with select asks for confirmation first.
			if (!query.trim().toLowerCase().startsWith("select"))
			{
				int response = JOptionPane.showConfirmDialog(this, "This command could potentially damage the database." + System.getProperty("line.separator") + "Are you sure you want to execute this command?","Confirm Query", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				// Any answer other than Yes, including closing the dialog, stops here, returning
				// false with the table left as it was.
				if (response != JOptionPane.YES_OPTION)
				{
					return false;
				}
			}
			try
			{
				resultSet = Database.getInstance().executeQuery(query);
				// isBeforeFirst is true only when the cursor holds at least one row, so an empty
				// result skips loading and the table keeps its previous contents.
				if (resultSet.isBeforeFirst())
				{
					resetRowHeader();
					batchDetail2.loadResults(resultSet);
					ok = true;
					// Renderers are applied after the rows are loaded, using the column set named
					// result.
					batchDetail2.applyColumnRenderers("result",mainTable.getColumnModel());
					setHeading("Custom Query Results");
					// Every edit action is switched off and only the one enabled by
					// setExcelEnabled stays on for the custom result.
					refresher.setAllEnabled(false);
		    		refresher.setExcelEnabled(true);
		    		// Footer reads e.g. "25 Records Returned    ", counted from the table's rows,
		    		// with trailing spaces as padding.
		    		setFooterText(mainTable.getRowCount() + " Records Returned" + "    ");
				}
				else
				{
					MessageDialogs.showInformation(this, "Query returned no records.");
					notesPane.setText(savedQuery);
				}
			}
			catch (SQLException ex)
			{
				// a failed query shows nothing; the result set is closed below
			}
			finally
			{
				// Runs after every attempt, including a failed one, so the cursor is released
				// whichever branch was taken.
				try
				{
					resultSet.close();
				}
				catch (SQLException sqlexception2)
				{
					sqlexception2.printStackTrace();
				}
			}
		}
		else
		{
			// Empty editor: a prompt is shown and focus goes back to the editor, and false is
			// returned.
			MessageDialogs.showInformation(this, "Select a query.");
			notesPane.requestFocus();
		}
		return ok;
	}

	/**
	 * Returns the handler of the tool bar held in batchRenderer rather than a field of its own.
	 */
	public final ViewSelectButton getDataSource()
	{
		return batchRenderer.getHandler();
	}
	
	public final DateFilter getDataModel()
	{
		return fileFilter;
	}
	
	public final WeatherPanel getDataTree()
	{
		return weatherPanel;
	}
	
	public final NavigationBar getTableModel()
	{
		return macroRecorder;
	}
	
	public final BatchSelector getBatch()
	{
		return batchSelector;
	}
	
	public final BatchLogExporter getContainer()
	{
		return actionManager;
	}
	
	public final ChooserPane getTreeModel()
	{
		return batchTable2;
	}
	
	public final ChartBuilder getFilterCache()
	{
		return batchPanel3;
	}
	
	public final ContainerStatusBuilder getMeasurementCache()
	{
		return eventHandler;
	}
	
	public final EditBar getActionPanel()
	{
		return refresher;
	}
	
	/**
	 * Reports the debugMode flag, which starts false.
	 */
	public final boolean isLoggedIn()
	{
		return debugMode;
	}

	/**
	 * Opens a measurement chart dialog for one container and returns the choice in slot 0 of a
	 * three-slot array; slots 1 and 2 get empty strings, as the process and varietal locals are
	 * never changed. On cancel or close all three slots stay null, unlike the other option
	 * prompts, which put CANCEL in slot 0.
	 */
	public final String[] promptMeasurementsChart()
	{
		String selectedProcess = "";
		String selectedContainer = "";
		String selectedVarietal = "";
		String[] analysisComponents = new String[3];
		sql = "";
		ContainerPanel3 containerMeasurements = new ContainerPanel3(this);
        // Message type -1 is JOptionPane.PLAIN_MESSAGE, so no icon appears beside the panel.
        JOptionPane pane = new JOptionPane(containerMeasurements, -1, JOptionPane.OK_CANCEL_OPTION);
  		JDialog dialog = pane.createDialog(this, "Create Measurements Chart");
  		centerDialog(dialog);
  		dialog.setVisible(true);
        // getValue holds the pressed button as an Integer, or null when the window is closed
        // without pressing one.
        Integer value = (Integer)pane.getValue();
		if ((value != null) && (value.intValue() == JOptionPane.OK_OPTION))
       	{
			selectedContainer = containerMeasurements.getContainerName();
         	analysisComponents[0] = selectedContainer;
         	analysisComponents[1] = selectedProcess;
          	analysisComponents[2] = selectedVarietal;
      	}
		dialog.dispose();
		return analysisComponents;
	}
	
	/**
	 * Shows the maintenance filter panel and returns its selection on OK, or the empty string on
	 * cancel or close.
	 */
	public final String promptFilterRecords()
	{
		String selection = "";
		sql = "";
		ContainerFilterPanel containerFilter = new ContainerFilterPanel(this);
        JOptionPane pane = new JOptionPane(containerFilter, -1, JOptionPane.OK_CANCEL_OPTION);
  		JDialog dialog = pane.createDialog(this, "Filter Maintenance Records");
		centerDialog(dialog);
  		dialog.setVisible(true);
        Integer value = (Integer)pane.getValue();
		if ((value != null) && (value.intValue() == JOptionPane.OK_OPTION))
       	{
			selection = containerFilter.getSelection();
       	}
		dialog.dispose();
		return selection;
	}

	public final String getMeasurementProcess()
	{
		return mapSelectionSecond;
	}

	public final String getMeasurementContainer()
	{
		return hostName;
	}

	public final String getReportType()
	{
		return this.reportType;
	}
	
	public final ActionMapHolder getChartFilter()
	{
		return this.actionMap;
	}

	/**
	 * Name of the item selected in the left chart host, or the empty string before that panel
	 * exists; updateActionStates compares it with Container Status.
	 */
	public final String getBatchName()
	{
		if (this.leftPanel != null)
		{
			return this.leftPanel.getSelectedName();
		}
		return "";
	}
	
	public final String getApplicationName()
	{
		return maker;
	}
	
	public final ReportManagerHolder getTableHelper()
	{
		return this.batchPanel;
	}

	public final String getStatusText()
	{
		return mode;
	}
	
	public final String getReportName()
	{
		return currentTitle;
	}

	public final JScrollPane getTableScrollPane()
	{
		return scrollPane;
	}

	public final int getSelectedRow2()
	{
		return mainTable.getSelectedRow();
	}
	
	public final boolean isShowAdvanced()
	{
		return autoSave;
	}
	
	public final JSplitPane getMainSplitPane()
	{
		return splitPane;
	}
	
	public final String getCurrentView()
	{
		return currentFilter;
	}
	
	public final ChartHost getBottomPanel()
	{
		return this.bottomPanel;
	}
	
	public final JTable getMainTable()
	{
		return mainTable;
	}

	public final JTable getSummaryTable()
	{
		return summaryTable;
	}
	
	public final ResultSetTableModel getResultTableModel()
	{
		return this.batchDetail2;
	}
	
	public final JTable getDetailTable()
	{
		return this.batchDetail;
	}

	/**
	 * Width in pixels of the scroll pane around the main table, 0 until it has been laid out.
	 */
	public final int getTableWidth()
	{
		return scrollPane.getWidth();
	}
	
	public final RoomGraph getSelectionModel()
	{
		return this.roomGraph;
	}
	
	public final BlockGraphController getDataCache()
	{
		return blockPicker;
	}

	public final MapGraph2 getChartDialogState()
	{
		return chartFilter;
	}

	public final String getLookAndFeelName()
	{
		return defaultStyle;
	}

	public final JTextPane getQueryEditor()
	{
		return notesPane;
	}
		
	public final String getSelectedBatch()
	{
		return statusText;
	}

	public final JPanel getResultPanel()
	{
		return chartContainer;
	}
	
	public final MainToolBar getSummaryModel()
	{
		return this.batchControls;
	}
	
	/**
	 * True only when os.name starts with mac in any case, as "Mac OS X" does, and the laf option
	 * is set to system.
	 */
	public final boolean isMacLookAndFeel()
	{
		if ((System.getProperty("os.name").toLowerCase().startsWith("mac")) && (OptionsCache.getOptions().get("laf").equals("system")))
    	{    			
    		return true;
    	}
		return false;
	}
	
	public final boolean isWideLayout()
	{
		return dirty;
	}

	public final boolean isBusy()
	{
		return dirty2;
	}	
		
	public final void setSelectedBatch(String statusText)
	{
		this.statusText = statusText;
	}
		
	/**
	 * Picks the container to chart for a process. With more than one distinct container for the
	 * current batch the user chooses in a dialog, and cancel or close returns CANCEL; with one,
	 * its name is read straight from the database; with none the empty string comes back.
	 */
	public final String promptForContainer(String process)
	{
		String containerFilter = "";
		if (countContainers(process) > 1)
		{
			sql = "";
			ContainerFilterPanel2 containerFilter2 = new ContainerFilterPanel2(this, process);
	        JOptionPane pane = new JOptionPane(containerFilter2, -1, JOptionPane.OK_CANCEL_OPTION);
	  		JDialog dialog = pane.createDialog(this, process);
			centerDialog(dialog);
	  		dialog.setVisible(true);
	        Integer value = (Integer)pane.getValue();
			if ((value != null) && (value.intValue() == JOptionPane.OK_OPTION))
	       	{
				containerFilter = containerFilter2.getSelectedContainer();
				// The dialog is disposed only in the OK and cancel/close branches.
				dialog.dispose();
	       	}
			else if ((value == null) || (value.intValue() == JOptionPane.CANCEL_OPTION))
			{
				dialog.dispose();
				return "CANCEL";
			}
		}
		else
		{
			// Only these two process labels build a query here, the same two that countContainers
			// handles.
			if (process.equals("Create Fermentation Chart"))
			{
				query = "SELECT CONTAINER FROM MEASUREMENTS WHERE PROCESS='" + "Alcoholic Fermentation" + "' AND BATCH_ID='" + batchSelector.getBatchId() + "';";
			}
			else if (process.equals("Create Cap Temperature Chart"))
			{
				query = "SELECT CONTAINER FROM CAP WHERE BATCH_ID='" + batchSelector.getBatchId() + "';";
			}
			resultSet = Database.getInstance().executeQuery(query);
			try
			{
				// Only the first row is read; with a distinct count of one, every row carries the
				// same name.
				if (resultSet.next())
				{
					containerFilter = resultSet.getString(1);
				}
			}
			catch (SQLException ex)
			{
				MessageDialogs.showError(this, ex.getMessage());
			}
			finally
			{
				try
				{
					resultSet.close();
				}
				catch (SQLException ex)
				{
					ex.printStackTrace();
				}
			}			
		}
		return containerFilter;
	}

	/**
	 * Counts distinct containers with records for the current batch and process, e.g. fermentation
	 * rows in tanks T1, T1 and T2 give 2, which makes promptForContainer open its dialog. Returns
	 * 0 when no row comes back or after an SQLException, which is shown in an error dialog.
	 */
	public final int countContainers(String process)
	{
		int newRowCount = 0;
		if (process.equals("Create Fermentation Chart"))
		{
			query = "SELECT COUNT(DISTINCT CONTAINER) FROM MEASUREMENTS WHERE PROCESS='" + "Alcoholic Fermentation" + "' AND BATCH_ID='" + batchSelector.getBatchId() + "';";
		}
		else if (process.equals("Create Cap Temperature Chart"))
		{
			query = "SELECT COUNT(DISTINCT CONTAINER) FROM CAP WHERE BATCH_ID='" + batchSelector.getBatchId() + "';";
		}
		resultSet = Database.getInstance().executeQuery(query);
		try
		{
			if (resultSet.next())
			{
				newRowCount = resultSet.getInt(1);
			}
		}
		catch (SQLException ex)
		{
			MessageDialogs.showError(this, ex.getMessage());
		}
		finally
		{
			try
			{
				resultSet.close();
			}
			catch (SQLException ex)
			{
				ex.printStackTrace();
			}
		}			
		return newRowCount;
	}
		
	/**
	 * Shows the vineyard selection panel, passing canFilter on to it, and returns vineyard, block
	 * and vintage in slots 0 to 2 on OK. On cancel or close slot 0 is CANCEL and slots 1 and 2
	 * stay null, so slot 0 alone tells the outcome.
	 */
	public final String[] promptChartOptions(String title, boolean canFilter)
	{
		String selectedVineyard = "";
		String selectedBlock = "";
		String selectedVintage = "";
		String[] analysisComponents = new String[3];
		sql = "";
		VineyardSelectionPanel chartOptionDialog = new VineyardSelectionPanel(canFilter);
        JOptionPane pane = new JOptionPane(chartOptionDialog, -1, JOptionPane.OK_CANCEL_OPTION);
  		JDialog dialog = pane.createDialog(this, title);
  		centerDialog(dialog);
  		dialog.setVisible(true);
        Integer value = (Integer)pane.getValue();
		if ((value != null) && (value.intValue() == JOptionPane.OK_OPTION))
       	{
			selectedVineyard = chartOptionDialog.getVineyard();
			selectedBlock = chartOptionDialog.getBlock();
			selectedVintage = chartOptionDialog.getVintage();
         	analysisComponents[0] = selectedVineyard;
         	analysisComponents[1] = selectedBlock;
          	analysisComponents[2] = selectedVintage;
      	}
		else if ((value == null) || (value.intValue() == JOptionPane.CANCEL_OPTION))
		{
			analysisComponents[0] = "CANCEL";
		}
		// The dialog is disposed in every outcome before the array is returned.
		dialog.dispose();
		return analysisComponents;
	}
	
	/**
	 * Same three-slot contract as promptChartOptions, with the choices read from a harvest filter
	 * panel.
	 */
	public final String[] promptMeasurementOptions(String title)
	{
		String selectedVineyard = "";
		String selectedBlock = "";
		String selectedVintage = "";
		String[] analysisComponents = new String[3];
		sql = "";
		HarvestFilterPanel reportOptionDialog = new HarvestFilterPanel();
        JOptionPane pane = new JOptionPane(reportOptionDialog, -1, JOptionPane.OK_CANCEL_OPTION);
  		JDialog dialog = pane.createDialog(this, title);
  		centerDialog(dialog);
  		dialog.setVisible(true);
        Integer value = (Integer)pane.getValue();
		if ((value != null) && (value.intValue() == JOptionPane.OK_OPTION))
       	{
			selectedVineyard = reportOptionDialog.getVineyard();
			selectedBlock = reportOptionDialog.getBlock();
			selectedVintage = reportOptionDialog.getVintage();
         	analysisComponents[0] = selectedVineyard;
         	analysisComponents[1] = selectedBlock;
          	analysisComponents[2] = selectedVintage;
      	}
		else if ((value == null) || (value.intValue() == JOptionPane.CANCEL_OPTION))
		{
			analysisComponents[0] = "CANCEL";
		}
		dialog.dispose();
		return analysisComponents;
	}
	
	/**
	 * Same three-slot contract, with the choices read from an EventPanel.
	 */
	public final String[] promptProcessOptions(String title)
	{
		String selectedVineyard = "";
		String selectedBlock = "";
		String selectedVintage = "";
		String[] analysisComponents = new String[3];
		sql = "";
		EventPanel reportOptionDialog = new EventPanel();
        JOptionPane pane = new JOptionPane(reportOptionDialog, -1, JOptionPane.OK_CANCEL_OPTION);
  		JDialog dialog = pane.createDialog(this, title);
  		centerDialog(dialog);
  		dialog.setVisible(true);
        Integer value = (Integer)pane.getValue();
		if ((value != null) && (value.intValue() == JOptionPane.OK_OPTION))
       	{
			selectedVineyard = reportOptionDialog.getVineyard();
			selectedBlock = reportOptionDialog.getBlock();
			selectedVintage = reportOptionDialog.getVintage();
         	analysisComponents[0] = selectedVineyard;
         	analysisComponents[1] = selectedBlock;
          	analysisComponents[2] = selectedVintage;
      	}
		else if ((value == null) || (value.intValue() == JOptionPane.CANCEL_OPTION))
		{
			analysisComponents[0] = "CANCEL";
		}
		dialog.dispose();
		return analysisComponents;
	}

	/**
	 * Same three-slot contract, with the choices read from a spray filter panel.
	 */
	public final String[] promptReportOptions(String title)
	{
		String selectedVineyard = "";
		String selectedBlock = "";
		String selectedVintage = "";
		String[] analysisComponents = new String[3];
		sql = "";
		SprayFilterPanel reportOptionDialog = new SprayFilterPanel();
        JOptionPane pane = new JOptionPane(reportOptionDialog, -1, JOptionPane.OK_CANCEL_OPTION);
  		JDialog dialog = pane.createDialog(this, title);
  		centerDialog(dialog);
  		dialog.setVisible(true);
        Integer value = (Integer)pane.getValue();
		if ((value != null) && (value.intValue() == JOptionPane.OK_OPTION))
       	{
			selectedVineyard = reportOptionDialog.getVineyard();
			selectedBlock = reportOptionDialog.getBlock();
			selectedVintage = reportOptionDialog.getVintage();
         	analysisComponents[0] = selectedVineyard;
         	analysisComponents[1] = selectedBlock;
          	analysisComponents[2] = selectedVintage;
      	}
		else if ((value == null) || (value.intValue() == JOptionPane.CANCEL_OPTION))
		{
			analysisComponents[0] = "CANCEL";
		}
		dialog.dispose();
		return analysisComponents;
	}
	
	/**
	 * Same three-slot contract, using the second vineyard selection panel, which takes no filter
	 * flag.
	 */
	public final String[] promptExportOptions(String title)
	{
		String selectedVineyard = "";
		String selectedBlock = "";
		String selectedVintage = "";
		String[] analysisComponents = new String[3];
		sql = "";
		VineyardSelectionPanel2 reportOptionDialog = new VineyardSelectionPanel2();
        JOptionPane pane = new JOptionPane(reportOptionDialog, -1, JOptionPane.OK_CANCEL_OPTION);
  		JDialog dialog = pane.createDialog(this, title);
  		centerDialog(dialog);
  		dialog.setVisible(true);
        Integer value = (Integer)pane.getValue();
		if ((value != null) && (value.intValue() == JOptionPane.OK_OPTION))
       	{
			selectedVineyard = reportOptionDialog.getVineyard();
			selectedBlock = reportOptionDialog.getBlock();
			selectedVintage = reportOptionDialog.getVintage();
         	analysisComponents[0] = selectedVineyard;
         	analysisComponents[1] = selectedBlock;
          	analysisComponents[2] = selectedVintage;
      	}
		else if ((value == null) || (value.intValue() == JOptionPane.CANCEL_OPTION))
		{
			analysisComponents[0] = "CANCEL";
		}
		dialog.dispose();
		return analysisComponents;
	}
}
