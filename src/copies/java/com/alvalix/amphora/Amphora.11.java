/*
 * Hooks the frame into the macOS application menu, maps the current chart title to a chart or
 * tabbed chart dialog, and turns query results into table models. generateReport reads the title
 * from getBatchName and walks one long chain of tests. The matching branch asks batchPanel3 to
 * load or build a chart, then passes the panel batchPanel3 now holds to showChartDialog, or
 * gathers several such panels in a ChartTabbedPane for showPanelDialog. Date-range charts get
 * their range from a prompt, while titles beginning 'Measurements (' or 'Cap Management (' take
 * container and batch from getSelectionModel. refreshTable loads batchDetail and sets refresher's
 * actions from the row count, and createTableModel2 builds a separate JFreeReport model.
 */
package com.alvalix.amphora;
import java.awt.CardLayout;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.text.StyledEditorKit;
import org.jfree.report.modules.misc.tablemodel.ResultSetTableModelFactory;
import org.jfree.report.util.CloseableTableModel;

/**
 * Main frame. It switches views with a card layout, turns chart titles into chart dialogs, and
 * fills the main table from SQL queries.
 */
public class Amphora extends JFrame {
    
	private CardLayout cardLayout;
	static Class classRef;
	private BatchTable batchSource;
	/**
	 * Model that refreshTable fills with each query's rows through loadResults.
	 */
	private ResultSetTableModel batchDetail;
	/**
	 * Starts out true.
	 */
	private boolean autoSave = true;
	
	/**
	 * Its row count, read by refreshTable right after batchDetail is loaded, decides whether the
	 * report and chart actions are enabled.
	 */
	private JTable mainTable;
	
	private String lastTitle;
	
	private BottleInventory inventoryPanel;
	private VintageWeatherPanel weatherPanel;
	
	/**
	 * Its report and chart actions are switched on or off by refreshTable.
	 */
	private Navigator2 refresher;
	
	/**
	 * Starts out as "amphora".
	 */
	private String maker = "amphora";

	/**
	 * Chart builder shared by every branch of generateReport; the panel it hands back belongs to
	 * whichever load or build call ran last.
	 */
	private ChartBuilder batchPanel3;
	
	private JPanel cardPanel2;
	private StyledEditorKit editorKit;
	private CollapsiblePanel leftPanel;
	
	private BatchPanel3 coldStabilization;

	private ResultSet resultSet;
    
    private String sqlCommand;
    
    private ChartRenderer chartRenderer;
    /**
     * Source of the batch id that heads the titles of the prompt-driven chart dialogs. The
     * selection-driven branches take their batch id from getSelectionModel instead.
     */
    private Batch batchSelector;
    
    /**
     * Holds the report name given to setReportName2 and hands it back through getReportName2.
     */
    private String currentLocale;
    
  // Hooks the macOS application menu (quit, about, preferences) to this frame's handlers.
  public void registerMacHandlers()
  {
      // The os.name value is lower-cased before the test, so a value such as 'Mac OS X' matches.
      // On any other system no handler is registered and the method does nothing.
      if (System.getProperty("os.name")
              .toLowerCase().startsWith("mac"))
      {
          try
          {
              // Each handler is looked up by name as a no-argument method declared on the runtime
              // class. Renaming closeApp, showAbout or showOptionsDialog, or giving them
              // parameters, makes the lookup throw.
              OSXAdapter.setQuitHandler(this, getClass().getDeclaredMethod("closeApp", (Class[])null));
              // The about and preferences lookups run only if the call before them succeeded,
              // since the first exception jumps straight to the catch.
              OSXAdapter.setAboutHandler(this, getClass().getDeclaredMethod("showAbout", (Class[])null));
              OSXAdapter.setPreferencesHandler(this, getClass().getDeclaredMethod("showOptionsDialog", (Class[])null));
          }
          catch(Exception e)
          {
              // Any exception from the lookups or from OSXAdapter ends up here and is printed to
              // standard error, so the method returns normally. Handlers registered before the
              // failing call are not removed.
              System.err.println("Error while loading the OSXAdapter:");
              e.printStackTrace();
          }

      }
  }
  
  /**
   * Picks a chart from the title returned by getBatchName and shows it in a dialog. Branches are
   * tried in order and the first match wins. Plain equals tests must match the whole title.
   * startsWith tests also match titles with trailing text, so a shorter prefix placed earlier
   * hides any longer title that begins with it. If no branch matches, nothing is shown.
   */
  public final void generateReport()
  {
  	// Read once, before the title tests. Only the prompt-based branches put it in their dialog
  	// titles. The parenthesised-title branches use the selection model's batch id, and the pie,
  	// cost and weather branches use the chart title alone.
  	String batch = batchSelector.getBatchId();
  	String chartTitle = getBatchName();
    
    // getBatchName must not return null, since the first equals call would throw.
    if (chartTitle.equals("SO2"))
    {
    	// The prompt returns start date, end date and measure in slots 0 to 2. A null start date
    	// means the user gave no range, and no chart is built.
    	String[] si = promptMeasurementsChart();
  		String startingDate = si[0];
  		String endingDate = si[1];
  		String measure = si[2];
  		if (startingDate != null)
  		{
  			batchPanel3.loadSulfurDioxide(startingDate, endingDate, measure, null);
  			// The dialog is titled with the batch id and the measure name, so batch B12 gives 'B12
  			// - SO2'.
  			showChartDialog(batchPanel3.getChartPanel(), batch + " - " + "SO2");
  		}
    }
    else if (chartTitle.equals("Acid"))
  	{
  		// Uses the same three-slot prompt as SO2, so all eight Acid tabs share one start date, end
  		// date and measure.
  		String[] si = promptMeasurementsChart();
  		String startingDate = si[0];
  		String endingDate = si[1];
  		String measure = si[2];
  		if (startingDate != null)
  		{
  			
  			// Every load call replaces the chart held by batchPanel3. getChartPanel must therefore
  			// be read straight after each load and before the next one. Moving a load away from
  			// its add call puts the wrong chart on a tab.
  			ChartTabbedPane rtp = new ChartTabbedPane();
  			batchPanel3.loadAcidChart(startingDate, endingDate, measure, null);
  			rtp.addChartPanel1(batchPanel3.getChartPanel());
  			batchPanel3.loadTaPhChart(startingDate, endingDate, measure, null);
  			rtp.addChartPanel2(batchPanel3.getChartPanel());
        batchPanel3.loadTartaric(startingDate, endingDate, measure, null);
        rtp.addChartPanel6(batchPanel3.getChartPanel());
        batchPanel3.loadMalic(startingDate, endingDate, measure, null);
        rtp.addChartPanel7(batchPanel3.getChartPanel());
        batchPanel3.loadCitric(startingDate, endingDate, measure, null);
        rtp.addChartPanel8(batchPanel3.getChartPanel());
        batchPanel3.loadLactic(startingDate, endingDate, measure, null);
        rtp.addChartPanel9(batchPanel3.getChartPanel());
        batchPanel3.loadVaPhChart(startingDate, endingDate, measure, null);
  			// Tab slots are filled in call order, not number order: 1, 2, 6, 7, 8, 9, 3 and
  			// finally 10 for pH, which is also the slot the Measurements tabs use for pH.
  			rtp.addChartPanel3(batchPanel3.getChartPanel());
  			batchPanel3.loadPh(startingDate, endingDate, measure, null);
  			rtp.addChartPanel10(batchPanel3.getChartPanel());
  			rtp.resetTabIcons();
  			showPanelDialog(rtp, batch + " - " + "Acid");
  		}
  	}
    else if (chartTitle.equals("Sugar"))
    {
    	String[] si = promptMeasurementsChart();
  		String startingDate = si[0];
  		String endingDate = si[1];
  		String measure = si[2];
  		if (startingDate != null)
  		{
  			// Single-measure branches build one chart and show it with showChartDialog. The tabbed
  			// branches hand the whole ChartTabbedPane to showPanelDialog instead.
  			batchPanel3.loadSugar(startingDate, endingDate, measure, null);
  			showChartDialog(batchPanel3.getChartPanel(), batch + " - " + "Sugar");
  		}
    }
    else if (chartTitle.equals("pH"))
    {
    	String[] si = promptMeasurementsChart();
  		String startingDate = si[0];
  		String endingDate = si[1];
  		String measure = si[2];
  		if (startingDate != null)
  		{
  			batchPanel3.loadPh(startingDate, endingDate, measure, null);
  			showChartDialog(batchPanel3.getChartPanel(), batch + " - " + "pH");
  		}
    }
    else if (chartTitle.equals("Alcohol"))
    {
    	String[] si = promptMeasurementsChart();
  		String startingDate = si[0];
  		String endingDate = si[1];
  		String measure = si[2];
  		if (startingDate != null)
  		{
  			batchPanel3.loadAlcohol(startingDate, endingDate, measure, null);
  			showChartDialog(batchPanel3.getChartPanel(), batch + " - " + "Alcohol");
  		}
    }
    else if (chartTitle.equals("Temperature"))
    {
    	String[] si = promptMeasurementsChart();
  		String startingDate = si[0];
  		String endingDate = si[1];
  		String measure = si[2];
  		if (startingDate != null)
  		{
  			batchPanel3.loadTemperature(startingDate, endingDate, measure, null);
  			showChartDialog(batchPanel3.getChartPanel(), batch + " - " + "Temperature");
  		}
    }
    else if (chartTitle.equals("Measurements"))
  	{
  		// Exact test: a bare 'Measurements' title lands here, while 'Measurements (Tank 1)' fails
  		// equals and is caught by the startsWith branch that follows.
  		String[] si = promptMeasurementsChart();
  		String startingDate = si[0];
  		String endingDate = si[1];
  		String measure = si[2];
  		if (startingDate != null)
  		{
  			// Each load is paired with the add call that follows it, for the same reason as in the
  			// Acid branch. Tab numbers 0, 2, 10, 4, 5 and 11 are shared with the single-measure
  			// tabs.
  			ChartTabbedPane rtp = new ChartTabbedPane();
  			batchPanel3.loadSugar(startingDate, endingDate, measure, null);
  			rtp.addChartPanel0(batchPanel3.getChartPanel());
  			batchPanel3.loadTaPhChart(startingDate, endingDate, measure, null);
  			rtp.addChartPanel2(batchPanel3.getChartPanel());
  			batchPanel3.loadPh(startingDate, endingDate, measure, null);
  			rtp.addChartPanel10(batchPanel3.getChartPanel());
  			batchPanel3.loadSulfurDioxide(startingDate, endingDate, measure, null);
  			rtp.addChartPanel4(batchPanel3.getChartPanel());
  			batchPanel3.loadTemperature(startingDate, endingDate, measure, null);
  			rtp.addChartPanel5(batchPanel3.getChartPanel());
  			batchPanel3.loadAlcohol(startingDate, endingDate, measure, null);
  			rtp.addChartPanel11(batchPanel3.getChartPanel());
  			rtp.resetTabIcons();
  			showPanelDialog(rtp, batch + " - " + "Measurement Charts");
  		}
  	}
    else if (chartTitle.startsWith("Measurements ("))
    {
    	String startingDate = "";
			String endingDate = "";
			// The selected name comes with single quotes doubled, as in SQL text. They are
			// collapsed back, so "Tank ''A''" becomes "Tank 'A'" before it is passed to the
			// loaders.
			String container = getSelectionModel().getSelectedNameSql().replaceAll("''", "'");
			// The batch number comes from the selection model rather than batchSelector, and it
			// also heads the dialog title.
			String batchNum = getSelectionModel().getBatchId();
			if (container != null)
			{
				ChartTabbedPane rtp = new ChartTabbedPane();
				// These loaders take the container first, then the empty start and end dates, then
				// the batch number. The date-first calls above pass measure and null in the last
				// two places.
				batchPanel3.loadSugar(container, startingDate, endingDate, batchNum);
				rtp.addChartPanel0(batchPanel3.getChartPanel());
				batchPanel3.loadTaPhChart(container, startingDate, endingDate, batchNum);
				rtp.addChartPanel2(batchPanel3.getChartPanel());
				batchPanel3.loadPh(container, startingDate, endingDate, batchNum);
				rtp.addChartPanel10(batchPanel3.getChartPanel());
				batchPanel3.loadSulfurDioxide(container, startingDate, endingDate, batchNum);
				rtp.addChartPanel4(batchPanel3.getChartPanel());
				batchPanel3.loadTemperature(container, startingDate, endingDate, batchNum);
				rtp.addChartPanel5(batchPanel3.getChartPanel());
				batchPanel3.loadAlcohol(container, startingDate, endingDate, batchNum);
				rtp.addChartPanel11(batchPanel3.getChartPanel());
				rtp.resetTabIcons();
				showPanelDialog(rtp, batchNum + " - " + "Measurement Charts");
			}
		}
  	else if (chartTitle.equals("Cap Management"))
  	{
  		// Exact test again: 'Cap Management' prompts for a container here, while 'Cap Management
  		// (Tank 1)' skips the prompt and takes the selected container in the next branch.
  		String location = promptForContainer("Create Cap Temperature Chart");
  		// promptForContainer signals a cancelled dialog by returning the text "CANCEL", not null.
  		if (!location.equals("CANCEL"))
  		{
  			// The second argument is null because the prompt supplies no batch; the selection
  			// branch below passes batchNum in that place.
  			batchPanel3.loadTemperatureChart(location, null);
  			showChartDialog(batchPanel3.getChartPanel(), batch + " - " + "Cap Temperature");
  		}
  	}
  	
  	else if (chartTitle.startsWith("Cap Management ("))
    {
    	String container = getSelectionModel().getSelectedNameSql().replaceAll("''", "'");
			String batchNum = getSelectionModel().getBatchId();
    	if (container != null)
			{
    		// Unlike the prompted Cap branch, this call passes a batch number, taken from the
    		// selection model.
    		batchPanel3.loadTemperatureChart(container, batchNum);
    		showChartDialog(batchPanel3.getChartPanel(), batchNum + " - " + "Cap Temperature");
			}
    }
  	
  	else if (chartTitle.equals("Fermentation Detail"))
    {
    	String location = promptForContainer("Create Fermentation Chart");
  		if (!location.equals("CANCEL"))
  		{
  			// Only the chosen container is passed; no date range or batch is asked for.
  			batchPanel3.loadContainerCharts(location);
  			showChartDialog(batchPanel3.getChartPanel(), batch + " - " + "Fermentation Detail");
  		}
    }
  	
  	else if (chartTitle.startsWith("Vineyard Samples"))
		{
			String[] si = promptChartOptions("Create Vineyard Samples Chart", true);
			String startingDate = si[0];
			String endingDate = si[1];
			String measure = si[2];
			// promptChartOptions puts its "CANCEL" marker in slot 0 of the result, so only the
			// start date is checked.
			if (!startingDate.equals("CANCEL"))
			{
				// The Vineyard Samples dialog carries no batch id in its title.
				batchPanel3.loadVineyardSamples(startingDate, endingDate, measure);
				showChartDialog(batchPanel3.getChartPanel(), "Vineyard Samples");
			}
		}
  	
  	else if (chartTitle.startsWith("Fruit Source Sample History"))
		{
			// This title builds the same vineyard samples chart, under the same dialog title, as
			// the branch above.
			String[] si = promptChartOptions("Create Vineyard Samples Chart", true);
			String startingDate = si[0];
			String endingDate = si[1];
			String measure = si[2];
			if (!startingDate.equals("CANCEL"))
			{
				batchPanel3.loadVineyardSamples(startingDate, endingDate, measure);
				showChartDialog(batchPanel3.getChartPanel(), "Vineyard Samples");
			}
		}
  	
  	else if (chartTitle.startsWith("Cost by Batch"))
  	{
  		// Cost charts take no parameters from the selection or a prompt. The dialog is titled with
  		// the full chart title.
  		batchPanel3.loadCostTotals();
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
  	}
  	
  	else if (chartTitle.startsWith("Cost by Variety"))
  	{
  		batchPanel3.createVarietyCostChart();
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
  	}
  	
  	else if (chartTitle.startsWith("Cost by Vintage"))
  	{
  		batchPanel3.createVintageCostChart();
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
  	}
  	
  	else if (chartTitle.startsWith("Cost by Vendor"))
  	{
  		// The vendor title is served by buildBatchCostChart, while the batch title above uses
  		// loadCostTotals.
  		batchPanel3.buildBatchCostChart();
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
  	}
  	
  	else if (chartTitle.startsWith("Cost by Category"))
  	{
  		batchPanel3.createCategoryCostChart();
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
  	}
  	
  	else if (chartTitle.equals("Fruit Composition"))
		{
			// Exact match, so longer titles such as 'Fruit Composition by Region' fall through to
			// their own equals branches further down.
			batchPanel3.buildPieChart(chartTitle);
			showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if 	(chartTitle.startsWith("Bottle Production by Alcohol"))
		{
			// In the startsWith branches the fixed prefix, not the title, is handed to
			// buildPieChart, so trailing text shows only in the dialog title. For example, 'Bottle
			// Production by Recipe X' builds the 'Bottle Production by Recipe' chart under its
			// full title.
			batchPanel3.buildPieChart("Bottle Production by Alcohol");
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if 	(chartTitle.startsWith("Bottle Production by Recipe"))
		{
			batchPanel3.buildPieChart("Bottle Production by Recipe");
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if 	(chartTitle.startsWith("Bottle Production by Variety Type"))
		{
			// Tested before the plain Variety prefix, because 'Bottle Production by Variety' is
			// also a prefix of every Variety Type title and would otherwise take it first.
			batchPanel3.buildPieChart("Bottled Production by Variety Type");
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if 	(chartTitle.startsWith("Bottle Production by Variety"))
		{
			batchPanel3.buildPieChart("Bottle Production by Variety");
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if 	(chartTitle.startsWith("Bottle Production by Vintage"))
		{
			batchPanel3.buildPieChart("Bottle Production by Vintage");
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if 	(chartTitle.startsWith(Messages.getString("ChooserPane.60")))
		{
			// Both the tested prefix and the chart name come from the ChooserPane.60 message, so
			// they change together.
			batchPanel3.buildPieChart(Messages.getString("ChooserPane.60"));
			showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if 	(chartTitle.startsWith("Bottle Production by Wine Name"))
		{
			batchPanel3.buildPieChart("Bottle Production by Wine Name");
			showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if 	(chartTitle.startsWith("Bottle Production by Bottle Size"))
		{
			batchPanel3.buildPieChart("Bottle Production by Bottle Size");
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if 	(chartTitle.startsWith("Bottle Production by Batch"))
		{
			batchPanel3.buildPieChart("Bottle Production by Batch");
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if 	(chartTitle.startsWith("Bottle Production by Source"))
		{
			batchPanel3.buildPieChart("Bottle Production by Source");
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if 	(chartTitle.startsWith("Bottle Production by Must Type"))
		{
			batchPanel3.buildPieChart("Bottle Production by Must Type");
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if 	(chartTitle.startsWith("Bottle Production by Sweetness"))
		{
			batchPanel3.buildPieChart("Bottle Production by Sweetness");
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if 	(chartTitle.startsWith("Bottle Production by Carbonation"))
		{
			batchPanel3.buildPieChart("Bottle Production by Carbonation");
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if 	(chartTitle.startsWith("Bottle Production by Beverage Type"))
		{
			batchPanel3.buildPieChart("Bottle Production by Beverage Type");
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if 	(chartTitle.startsWith("Bottle Production by Classification"))
		{
			batchPanel3.buildPieChart("Bottle Production by Classification");
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if 	(chartTitle.equals("Bottle Inventory by Batch"))
		{
			// The bottle inventory branches use exact tests and pass the whole title to
			// buildPieChart, so a title with trailing text matches none of them.
			batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if 	(chartTitle.equals("Bottle Inventory by Wine Name"))
		{
			batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if 	(chartTitle.equals("Bottle Inventory by Vintage"))
		{
			batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if 	(chartTitle.equals("Bottle Inventory by Variety Type"))
		{
			batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if 	(chartTitle.equals("Bottle Inventory by Variety"))
		{
			batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if 	(chartTitle.equals("Bottle Inventory by Bottle Size"))
		{
			batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if 	(chartTitle.equals("Bottle Inventory by Location"))
		{
			batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if 	(chartTitle.equals("Bottle Inventory by Sweetness"))
		{
			batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if 	(chartTitle.equals("Bottle Inventory by Carbonation"))
		{
			batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if 	(chartTitle.equals("Bottle Inventory by Beverage Type"))
		{
			batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if 	(chartTitle.equals("Bottle Inventory by Classification"))
		{
			batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if 	(chartTitle.equals("Bottle Inventory by Must Type"))
		{
			batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if 	(chartTitle.equals("Bottle Inventory by Recipe"))
		{
			batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if 	(chartTitle.equals("Bottle Inventory by Source"))
		{
			batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if 	(chartTitle.equals(Messages.getString("ChooserPane.48")))
		{
			// Matched against the ChooserPane.48 message text, which is also the chart name passed
			// on.
			batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if (chartTitle.equals("Bulk Inventory by Batch"))
		{
			// Bulk inventory titles also need an exact match, so their order does not matter: no
			// equals test can take another branch's title.
			batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if (chartTitle.equals("Bulk Inventory by Vintage"))
		{
			batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if (chartTitle.equals("Bulk Inventory by Variety Type"))
		{
			batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if (chartTitle.equals("Bulk Inventory by Variety"))
		{
			batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if (chartTitle.equals("Bulk Inventory by Location"))
		{
			batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if (chartTitle.equals("Bulk Inventory by Container Type"))
		{
			batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if (chartTitle.equals("Bulk Inventory by Sweetness"))
		{
			batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if (chartTitle.equals("Bulk Inventory by Carbonation"))
		{
			batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if (chartTitle.equals("Bulk Inventory by Beverage Type"))
		{
			batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if (chartTitle.equals("Bulk Inventory by Classification"))
		{
			batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if (chartTitle.equals("Bulk Inventory by Recipe"))
		{
			batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if (chartTitle.equals("Bulk Inventory by Source"))
		{
			batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if (chartTitle.equals("Bulk Inventory by Process"))
		{
			batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if (chartTitle.equals(Messages.getString("ChooserPane.34")))
		{
			batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if (chartTitle.startsWith("Bulk Wine Received In Bond"))
		{
			// Prefix match with a fixed chart name, as in the bottle production branches.
			batchPanel3.buildPieChart("Bulk Wine Received In Bond");
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if (chartTitle.startsWith("Fruit Received by Region"))
		{
			// Each Fruit Received prefix differs from the others before its end, so none of them
			// hides another.
			batchPanel3.buildPieChart("Fruit Received by Region");
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if (chartTitle.startsWith("Fruit Received by Appellation"))
		{
			batchPanel3.buildPieChart("Fruit Received by Appellation");
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
 	else if (chartTitle.startsWith("Fruit Received by Vineyard"))
		{
			batchPanel3.buildPieChart("Fruit Received by Vineyard");
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
 	else if (chartTitle.startsWith("Fruit Received by Block"))
		{
			batchPanel3.buildPieChart("Fruit Received by Block");
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
 	else if (chartTitle.startsWith("Fruit Received by Grower"))
		{
			batchPanel3.buildPieChart("Fruit Received by Grower");
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
 	else if (chartTitle.startsWith("Fruit Received by Vintage"))
		{
			batchPanel3.buildPieChart("Fruit Received by Vintage");
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
 	else if (chartTitle.startsWith("Fruit Received by Variety"))
		{
			batchPanel3.buildPieChart("Fruit Received by Variety");
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
 	else if (chartTitle.startsWith("Fruit Received by Category"))
		{
			batchPanel3.buildPieChart("Fruit Received by Category");
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
		}
  	
  	else if (chartTitle.equals("Batch Cost"))
  	{
		// 'Batch Cost' is not caught by the earlier 'Cost by Batch' prefix, because startsWith
		// compares from the first character.
		batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
  	}
  	
  	else if (chartTitle.equals("Inventory by Location"))
  	{
		// The plain 'Inventory by …' titles are told apart from the bottle and bulk inventory
		// titles of the same ending, because every one of these tests is exact.
		batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
  	}
  	
    else if (chartTitle.equals("Inventory by Group"))
  	{
		batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
  	}
  	
    else if (chartTitle.equals("Inventory by Type"))
  	{
		batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
  	}
    
    else if (chartTitle.equals("Inventory by Toast"))
  	{
		batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
  	}

    else if (chartTitle.equals("Inventory by Forest"))
  	{
		batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
  	}
    
    else if (chartTitle.equals("Inventory by Cooper"))
  	{
		batchPanel3.buildPieChart(chartTitle);
  		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
  	}

    else if (chartTitle.equals("Blend Composition"))
	{
		batchPanel3.buildPieChart(chartTitle);
		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
	}

    else if (chartTitle.equals("Fruit Composition by Region"))
	{
		batchPanel3.buildPieChart(chartTitle);
		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
	}
 
    else if (chartTitle.equals("Fruit Composition by Grower"))
	{
		batchPanel3.buildPieChart(chartTitle);
		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
	}
    
    else if (chartTitle.equals("Fruit Composition by Appellation"))
	{
		batchPanel3.buildPieChart(chartTitle);
		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
	}
    
    else if (chartTitle.equals("Fruit Composition by Vineyard"))
	{
		batchPanel3.buildPieChart(chartTitle);
		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
	}
    
    else if (chartTitle.equals("Fruit Composition by Block"))
	{
		batchPanel3.buildPieChart(chartTitle);
		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
	}
    
    else if (chartTitle.equals("Fruit Composition by Variety"))
	{
		batchPanel3.buildPieChart(chartTitle);
		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
	}
    
    else if (chartTitle.equals("Fruit Composition by Vintage"))
	{
		batchPanel3.buildPieChart(chartTitle);
		showChartDialog(batchPanel3.getChartPanel(), chartTitle);
	}
  	
  	else if (chartTitle.startsWith("Rainfall"))
  	{
  			// The weather charts use prefix tests. Their builders take no arguments, and the
  			// dialog keeps the full title.
  			batchPanel3.createRainfallChart();
  			showChartDialog(batchPanel3.getChartPanel(), chartTitle);
  	}
  	
  	else if (chartTitle.startsWith("Average Temperature"))
  	{
  			batchPanel3.createTemperatureAverageChart();
  			showChartDialog(batchPanel3.getChartPanel(), chartTitle);
  	}
  	
  	else if (chartTitle.startsWith("Minimum Temperature"))
  	{
  			// Minimum and maximum temperature each have their own builder, and a title with
  			// trailing text after either prefix still matches.
  			batchPanel3.buildMinTemperatureChart();
  			showChartDialog(batchPanel3.getChartPanel(), chartTitle);
  	}
  	
  	else if (chartTitle.startsWith("Maximum Temperature"))
  	{
  			batchPanel3.buildMaxTemperatureChart();
  			showChartDialog(batchPanel3.getChartPanel(), chartTitle);
  	}

  }
  
  /**
   * Runs the query and loads its rows into batchDetail. The row header is reset first.
   */
  public final void refreshTable(String sql)
  {
  	resetRowHeader();
  	// The query result goes straight into the model, and this method does not close it, unlike
  	// createTableModel2.
  	batchDetail.loadResults(Database.getInstance().executeQuery(sql));
  	// The row count is read from mainTable after the load. Report and chart actions are enabled
  	// only when at least one row came back, and are disabled on an empty result.
  	if (mainTable.getRowCount() == 0)
  	{
			refresher.setReportEnabled(false);
  		refresher.setChartEnabled(false);
  	}
  	else
  	{
  		refresher.setReportEnabled(true);
  		refresher.setChartEnabled(true);
  	}
  }
  
  /**
   * The name is kept in the currentLocale field and returned unchanged by getReportName2.
   */
  public final void setReportName2(String rn)
  {
  	// Stored as given, with no check for null or empty text.
  	currentLocale = rn;
  }
  
  public final String getReportName2()
  {
   return currentLocale;	
  }
  
  public final String getLastTitle()
  {
   return lastTitle;	
  }
  
  // Builds a table model from the query's results; the result set is always closed afterwards.
  public final CloseableTableModel createTableModel2(String sqlQuery)
  {
  	// Stays null and is returned as null when the factory throws, after the error has been shown
  	// in a dialog.
  	CloseableTableModel c = null;
  	// The result set is kept in a field. After this method returns, that field still refers to the
  	// closed result set.
  	resultSet = Database.getInstance().executeQuery(sqlQuery);
  	try
  	{
  		c = ResultSetTableModelFactory.getInstance().createTableModel(resultSet, true);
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
		return c;
  }
  
  }
