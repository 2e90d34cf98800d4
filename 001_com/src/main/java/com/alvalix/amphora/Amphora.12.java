/*
 * The main application window turns a selected report name into charts and builds table models
 * from SQL queries. showChart reads the current status text and matches it against a long if-else
 * chain of exact and prefix tests. Matching branches either prompt for a batch or container, or
 * load straight into the shared chartBuilder, then show its panel in a dialog. Multi-chart
 * branches gather several panels into a ChartSource first. Anything unmatched is checked against
 * the labels in CUSTOM_MEASUREMENTS. On macOS, registerForMacOSXEvents wires the quit, about and
 * preferences menu items to no-argument methods of this frame by reflection.
 */
package com.alvalix.amphora;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JFrame;
import javax.swing.JTable;
import org.jfree.report.modules.misc.tablemodel.ResultSetTableModelFactory;
import org.jfree.report.util.CloseableTableModel;

/**
 * Being a JFrame, this window is also the parent for the error dialogs it raises and the owner
 * that the chart dialogs are shown from.
 */
public class Amphora extends JFrame {

	private String reportName;

	private DataLoader aboutPanel;
	private SprayDiaryForm filterPanel;
	private FileChooser batchPanel;
	private FruitSalesForm chapPanel;

	private JTable batchTable;
	private JTable resultTable;

	private ReportTableModel resultModel;
	/**
	 * Every chart branch in showChart loads into this one builder and then reads back its current
	 * panel. That makes the builder shared state whose displayed chart changes with each load
	 * call.
	 */
	private ChartBuilder chartBuilder;

	private String batchName;
	private ResultSet resultSet;
	/**
	 * Supplies the batch id that prefixes most dialog titles, and the batch passed to the
	 * fermentation-detail and process-summary charts.
	 */
	private BatchIdProvider batchSelector;
	private ChartDisplay mainPane;
	private FruitReportSource tableModel;
	private String reportTitle;
	private Options batchControls;
	/**
	 * Created by a field initializer, so it receives this frame before the constructor body has
	 * run. getChartHandler hands out this same instance on every call.
	 */
	private ActionHandler actionHandler = new ActionHandler(this);

	public void registerForMacOSXEvents() {
		// Lower-casing first makes the prefix test match any capitalisation; for example "Mac OS
		// X" becomes "mac os x" and passes. On every other system the method does nothing.
		if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {

			// getDeclaredMethod with a null parameter list looks up the no-argument overload. It
			// searches only methods declared on the runtime class, so a subclass must declare
			// closeApp, showAbout and showOptionsDialog itself. If any lookup or registration
			// throws, the rest are skipped and only a stack trace is printed.
			try {

				// register the quit, about and preferences handlers of this frame with Mac OS X
				OSXAdapter.setQuitHandler(this, getClass().getDeclaredMethod("closeApp", (Class[])null));
				OSXAdapter.setAboutHandler(this, getClass().getDeclaredMethod("showAbout", (Class[])null));

				OSXAdapter.setPreferencesHandler(this, getClass().getDeclaredMethod("showOptionsDialog", (Class[])null));
			} catch (Exception e) {
				System.err.println("Error while loading the OSXAdapter:");
				e.printStackTrace();
			}
		}
	}

	/** show a chart */
	public final void showChart() {
		// This batch id is used only for dialog titles and for the fermentation-detail and
		// process-summary charts. The measurement branches chart the batch returned by their own
		// prompt instead. For example, batch "B12" with status "SO2" gives the title "B12 - SO2".
		String batch = this.batchSelector.getBatchId();
		// Branch order matters because some tests are exact and others are prefixes. "Measurement"
		// is tested with equals before the "Measurement (" prefix, so "Measurement (X)" reaches
		// the detail branch. Text that matches no branch falls through to the custom-measurement
		// lookup at the end.
		String filter = this.getStatus();

		if (filter.equals("SO2")) {
			// The prompt's result is read as [batchId, label1, label2]. A null batchId means no
			// batch was chosen, and nothing is shown. The trailing null passed to the builder
			// means no detail batch.
			String[] batchDetails = this.askMeasurementsChart();
			String batchId = batchDetails[0];
			String label1 = batchDetails[1];
			String label2 = batchDetails[2];

			if (batchId != null) {
				this.chartBuilder.loadSo2Chart(batchId, label1, label2, null);
				this.showChartDialog(this.chartBuilder.getChartPanel(), batch + " - SO2");
			}
		}
		else if (filter.equals("Acid")) {
			String[] batchDetails = this.askMeasurementsChart();
			String batchId = batchDetails[0];
			String label1 = batchDetails[1];
			String label2 = batchDetails[2];

			if (batchId != null) {
				// Each chart is taken from the builder immediately after its own load call,
				// because the builder is reused for the next load. Each load must therefore stay
				// paired with the add that follows it. Panels go into numbered slots that do not
				// follow call order.
				ChartSource source = new ChartSource();

				this.chartBuilder.showAllMeasurements(batchId, label1, label2, null);
				source.addChartPanel1(this.chartBuilder.getChartPanel());

				this.chartBuilder.loadTaPhTimeChart(batchId, label1, label2, null);
				source.addChartPanel2(this.chartBuilder.getChartPanel());

				this.chartBuilder.showTartaricChart(batchId, label1, label2, null);
				source.addChartPanel6(this.chartBuilder.getChartPanel());

				this.chartBuilder.showMalicChart(batchId, label1, label2, null);
				source.addChartPanel7(this.chartBuilder.getChartPanel());

				this.chartBuilder.showCitricChart(batchId, label1, label2, null);
				source.addChartPanel8(this.chartBuilder.getChartPanel());

				this.chartBuilder.showLacticChart(batchId, label1, label2, null);
				source.addChartPanel9(this.chartBuilder.getChartPanel());

				this.chartBuilder.loadVaPhTimeChart(batchId, label1, label2, null);
				source.addChartPanel3(this.chartBuilder.getChartPanel());

				this.chartBuilder.showPhChart(batchId, label1, label2, null);
				source.addChartPanel10(this.chartBuilder.getChartPanel());

				this.chartBuilder.loadTaPhScatterChart(batchId, label1, label2, null);
				source.addTaVsPhPanel(this.chartBuilder.getChartPanel());

				// Called once, after every panel has been added and before the source is
				// displayed.
				source.resetTabIcons();
				this.showChartData(source, batch + " - Acid");
			}
		}
		else if (filter.equals("Sugar")) {
			String[] batchDetails = this.askMeasurementsChart();
			String batchId = batchDetails[0];
			String label1 = batchDetails[1];
			String label2 = batchDetails[2];

			if (batchId != null) {
				this.chartBuilder.loadSugarChart(batchId, label1, label2, null);
				this.showChartDialog(this.chartBuilder.getChartPanel(), batch + " - Sugar");
			}
		}
		else if (filter.equals("pH")) {
			String[] batchDetails = this.askMeasurementsChart();
			String batchId = batchDetails[0];
			String label1 = batchDetails[1];
			String label2 = batchDetails[2];

			if (batchId != null) {
				this.chartBuilder.showPhChart(batchId, label1, label2, null);
				this.showChartDialog(this.chartBuilder.getChartPanel(), batch + " - pH");
			}
		}
		else if (filter.equals("TA vs pH")) {
			String[] batchDetails = this.askMeasurementsChart();
			String batchId = batchDetails[0];
			String label1 = batchDetails[1];
			String label2 = batchDetails[2];

			if (batchId != null) {
				this.chartBuilder.loadTaPhScatterChart(batchId, label1, label2, null);
				this.showChartDialog(this.chartBuilder.getChartPanel(), batch + " - TA vs pH");
			}
		}
		else if (filter.equals("Alcohol")) {
			String[] batchDetails = this.askMeasurementsChart();
			String batchId = batchDetails[0];
			String label1 = batchDetails[1];
			String label2 = batchDetails[2];

			if (batchId != null) {
				this.chartBuilder.loadAlcoholChart(batchId, label1, label2, null);
				this.showChartDialog(this.chartBuilder.getChartPanel(), batch + " - Alcohol");
			}
		}
		else if (filter.equals("Temperature")) {
			String[] batchDetails = this.askMeasurementsChart();
			String batchId = batchDetails[0];
			String label1 = batchDetails[1];
			String label2 = batchDetails[2];

			if (batchId != null) {
				this.chartBuilder.showTemperatureChart(batchId, label1, label2, null);
				this.showChartDialog(this.chartBuilder.getChartPanel(), batch + " - Temperature");
			}
		}

		else if (filter.equals("Measurement")) {
			String[] batchDetails = this.askMeasurementsChart();
			String batchId = batchDetails[0];
			String label1 = batchDetails[1];
			String label2 = batchDetails[2];

			if (batchId != null) {
				// Builds the per-batch set of six charts into slots 0, 2, 10, 4, 5 and 11. Unlike
				// the detail branch below, it adds no TA vs pH scatter panel.
				ChartSource source = new ChartSource();

				this.chartBuilder.loadSugarChart(batchId, label1, label2, null);
				source.addChartPanel0(this.chartBuilder.getChartPanel());

				this.chartBuilder.loadTaPhTimeChart(batchId, label1, label2, null);
				source.addChartPanel2(this.chartBuilder.getChartPanel());

				this.chartBuilder.showPhChart(batchId, label1, label2, null);
				source.addChartPanel10(this.chartBuilder.getChartPanel());

				this.chartBuilder.loadSo2Chart(batchId, label1, label2, null);
				source.addChartPanel4(this.chartBuilder.getChartPanel());

				this.chartBuilder.showTemperatureChart(batchId, label1, label2, null);
				source.addChartPanel5(this.chartBuilder.getChartPanel());

				this.chartBuilder.loadAlcoholChart(batchId, label1, label2, null);
				source.addChartPanel11(this.chartBuilder.getChartPanel());

				source.resetTabIcons();
				this.showChartData(source, batch + " - Measurement Charts");
			}
		}
		else if (filter.startsWith("Measurement (")) {

			// Labels stay empty here because no prompt is shown; the batch comes from the chart
			// canvas selection. Replacing doubled quotes turns SQL-escaped text back into plain
			// text, so "O''Neil" becomes "O'Neil".
			String label1 = "";
			String label2 = "";
			String key = this.getChartCanvas().getSelectedNameSql().replaceAll("''", "'");
			String detailBatch = this.getChartCanvas().getSelectedBatchId();

			if (key != null) {
				ChartSource source = new ChartSource();

				// The detail batch goes in as the fourth argument where the other branches pass
				// null. The dialog title below also uses the detail batch rather than the
				// selector's batch.
				this.chartBuilder.loadSugarChart(key, label1, label2, detailBatch);
				source.addChartPanel0(this.chartBuilder.getChartPanel());

				this.chartBuilder.loadTaPhTimeChart(key, label1, label2, detailBatch);
				source.addChartPanel2(this.chartBuilder.getChartPanel());

				this.chartBuilder.showPhChart(key, label1, label2, detailBatch);
				source.addChartPanel10(this.chartBuilder.getChartPanel());

				this.chartBuilder.loadSo2Chart(key, label1, label2, detailBatch);
				source.addChartPanel4(this.chartBuilder.getChartPanel());

				this.chartBuilder.showTemperatureChart(key, label1, label2, detailBatch);
				source.addChartPanel5(this.chartBuilder.getChartPanel());

				this.chartBuilder.loadAlcoholChart(key, label1, label2, detailBatch);
				source.addChartPanel11(this.chartBuilder.getChartPanel());

				this.chartBuilder.loadTaPhScatterChart(key, label1, label2, detailBatch);
				source.addTaVsPhPanel(this.chartBuilder.getChartPanel());

				source.resetTabIcons();
				this.showChartData(source, detailBatch + " - Measurement Charts");
			}
		}

		else if (filter.equals("Cap Management")) {
			// The prompt reports cancellation with the literal string "CANCEL". Any other value is
			// used as the container name, with no detail batch.
			String cap = this.promptForContainer("Create Cap Temperature Chart");
			if (!cap.equals("CANCEL")) {
				this.chartBuilder.showCapTemperatureChart(cap, null);
				this.showChartDialog(this.chartBuilder.getChartPanel(), batch + " - Cap Temperature");
			}
		} else if (filter.startsWith("Cap Management (")) {

			// Same unescaping of doubled quotes as the measurement detail branch. Both the chart
			// and the dialog title use the canvas-selected batch instead of the selector's batch.
			String cap = this.getChartCanvas().getSelectedNameSql().replaceAll("''", "'");
			String detailBatch = this.getChartCanvas().getSelectedBatchId();
			if (cap != null) {
				this.chartBuilder.showCapTemperatureChart(cap, detailBatch);
				this.showChartDialog(this.chartBuilder.getChartPanel(), detailBatch + " - Cap Temperature");
			}
		}

		else if (filter.equals("Fermentation Detail")) {
			// Charts the chosen tank, combined with the selector's batch.
			String tank = this.promptForContainer("Create Fermentation Chart");
			if (!tank.equals("CANCEL")) {
				this.chartBuilder.loadSugarTemperature(tank, batch);
				this.showChartDialog(this.chartBuilder.getChartPanel(), batch + " - Fermentation Detail");
			}
		} else if (filter.startsWith("Vineyard Samples")) {
			// The first element is compared with the "CANCEL" sentinel, and the other two are
			// passed on as labels. This branch and the "Fruit Source Sample History" branch use
			// the same prompt text, the same chart call and the same "Vineyard Samples" title.
			String[] sampleDetails = this.askContainerDetails("Create Vineyard Samples Chart", true);

			String batchId = sampleDetails[0];
			String label1 = sampleDetails[1];
			String label2 = sampleDetails[2];

			if (!batchId.equals("CANCEL")) {
				this.chartBuilder.loadVineyardSamples(batchId, label1, label2);
				this.showChartDialog(this.chartBuilder.getChartPanel(), "Vineyard Samples");
			}
		} else if (filter.startsWith("Fruit Source Sample History")) {
			String[] sampleDetails = this.askContainerDetails("Create Vineyard Samples Chart", true);

			String batchId = sampleDetails[0];
			String label1 = sampleDetails[1];
			String label2 = sampleDetails[2];

			if (!batchId.equals("CANCEL")) {
				this.chartBuilder.loadVineyardSamples(batchId, label1, label2);
				this.showChartDialog(this.chartBuilder.getChartPanel(), "Vineyard Samples");
			}
		} else if (filter.startsWith("Process Summary")) {
			// From here on, branches need no prompt. The dialog title is the full status text, so
			// any suffix after the matched prefix still appears in it.
			this.chartBuilder.loadProcessSummary(batch);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		} else if (filter.startsWith("Cost by Batch")) {
			// Each cost chart takes no arguments and builds from whatever data the builder queries
			// itself. "Cost by Batch" calls updateCostChart, while "Cost by Vendor" calls
			// loadCostChart.
			this.chartBuilder.updateCostChart();
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Cost by Variety")) {
			this.chartBuilder.showCostByVarietyChart();
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Cost by Vintage")) {
			this.chartBuilder.showCostByVintageChart();
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Cost by Vendor")) {
			this.chartBuilder.loadCostChart();
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Cost by Category")) {
			this.chartBuilder.showCostByCategoryChart();
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Cost by Item")) {
			this.chartBuilder.showCostByItemChart();
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Cost by Inventory ID")) {
			this.chartBuilder.showCostByInventoryChart();
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Fruit Composition")) {
			// Pie charts are selected by name, and this branch passes the same name it matched.
			this.chartBuilder.loadPieChart("Fruit Composition");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}

		// ---------- Bottle Production ---------- //

		else if (filter.startsWith("Bottle Production by Alcohol")) {
			// These tests are prefix matches but pass a fixed name. A status such as "Bottle
			// Production by Variety (2019)" still loads the "Bottle Production by Variety" pie,
			// while the dialog shows the longer text.
			this.chartBuilder.loadPieChart("Bottle Production by Alcohol");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Bottle Production by Variety")) {
			this.chartBuilder.loadPieChart("Bottle Production by Variety");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Bottle Production by Vintage")) {
			this.chartBuilder.loadPieChart("Bottle Production by Vintage");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith(Messages.lookup("ChooserPane.60"))) {
			this.chartBuilder.loadPieChart(Messages.lookup("ChooserPane.60"));
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Bottle Production by Product Name")) {
			this.chartBuilder.loadPieChart("Bottle Production by Product Name");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Bottle Production by Bottle Size")) {
			this.chartBuilder.loadPieChart("Bottle Production by Bottle Size");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Bottle Production by Batch")) {
			this.chartBuilder.loadPieChart("Bottle Production by Batch");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Bottle Production by Source")) {
			this.chartBuilder.loadPieChart("Bottle Production by Source");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Bottle Production by Must Type")) {
			this.chartBuilder.loadPieChart("Bottle Production by Must Type");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Bottle Production by Sweetness")) {
			this.chartBuilder.loadPieChart("Bottle Production by Sweetness");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Bottle Production by Carbonation")) {
			this.chartBuilder.loadPieChart("Bottle Production by Carbonation");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Bottle Production by Beverage Type")) {
			this.chartBuilder.loadPieChart("Bottle Production by Beverage Type");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Bottle Production by Classification")) {
			this.chartBuilder.loadPieChart("Bottle Production by Classification");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Bottle Production by Customer")) {
			this.chartBuilder.loadPieChart("Bottle Production by Customer");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}

		// ---------- Bottle Inventory ---------- //

		else if (filter.equals("Bottle Inventory by Batch")) {
			// Unlike the production branches, inventory branches need an exact match and pass the
			// status text itself as the pie name. Extra trailing text would skip them and fall
			// through to the custom-measurement lookup.
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Bottle Inventory by Product Name")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Bottle Inventory by Vintage")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Bottle Inventory by Variety")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Bottle Inventory by Bottle Size")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Bottle Inventory by Location")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Bottle Inventory by Sweetness")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Bottle Inventory by Carbonation")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Bottle Inventory by Beverage Type")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Bottle Inventory by Classification")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Bottle Inventory by Customer")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Bottle Inventory by Must Type")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Bottle Inventory by Source")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals(Messages.lookup("ChooserPane.48"))) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}

		// ---------- Bulk Inventory ---------- //

		else if (filter.equals("Bulk Inventory by Batch")) {
			// Same exact-match pattern as bottle inventory, with the status text reused as the pie
			// name.
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Bulk Inventory by Vintage")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Bulk Inventory by Variety")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Bulk Inventory by Location")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Bulk Inventory by Container Type")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Bulk Inventory by Sweetness")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Bulk Inventory by Carbonation")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Bulk Inventory by Beverage Type")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Bulk Inventory by Classification")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Bulk Inventory by Customer")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Bulk Inventory by Source")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Bulk Inventory by Process")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals(Messages.lookup("ChooserPane.34"))) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}

		else if (filter.startsWith("Bulk Wine Received In Bond")) {
			// Prefix match, with the fixed name passed to the builder.
			this.chartBuilder.loadPieChart("Bulk Wine Received In Bond");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}

		// ---------- Fruit Received ---------- //

		else if (filter.startsWith("Fruit Received by Region")) {
			// Prefix tests with fixed names, like the bottle production group.
			this.chartBuilder.loadPieChart("Fruit Received by Region");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Fruit Received by Appellation")) {
			this.chartBuilder.loadPieChart("Fruit Received by Appellation");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Fruit Received by Vineyard")) {
			this.chartBuilder.loadPieChart("Fruit Received by Vineyard");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Fruit Received by Block")) {
			this.chartBuilder.loadPieChart("Fruit Received by Block");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Fruit Received by Grower")) {
			this.chartBuilder.loadPieChart("Fruit Received by Grower");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Fruit Received by Vintage")) {
			this.chartBuilder.loadPieChart("Fruit Received by Vintage");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Fruit Received by Variety")) {
			this.chartBuilder.loadPieChart("Fruit Received by Variety");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Fruit Received by Category")) {
			this.chartBuilder.loadPieChart("Fruit Received by Category");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}

		else if (filter.equals("Batch Cost")) {
			// Exact match, with the status text used as the pie name.
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}

		else if (filter.equals("Inventory by Location")) {
			// Exact matches that use the status text as the pie name. Their names do not start
			// with "Bulk", so they cannot collide with the bulk inventory branches above.
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Inventory by Group")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Inventory by Type")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Inventory by Toast")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Inventory by Forest")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Inventory by Cooper")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}

		// ---------- Bottle Sales ---------- //

		else if (filter.startsWith("Bottle Sales by Batch")) {
			// Prefix tests with fixed pie names. The dialog title still shows the full status
			// text.
			this.chartBuilder.loadPieChart("Bottle Sales by Batch");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Bottle Sales by Beverage Type")) {
			this.chartBuilder.loadPieChart("Bottle Sales by Beverage Type");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Bottle Sales by Carbonation")) {
			this.chartBuilder.loadPieChart("Bottle Sales by Carbonation");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith(Messages.lookup("ChooserPane.300"))) {
			this.chartBuilder.loadPieChart(Messages.lookup("ChooserPane.300"));
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Bottle Sales by Classification")) {
			this.chartBuilder.loadPieChart("Bottle Sales by Classification");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Bottle Sales by Must Type")) {
			this.chartBuilder.loadPieChart("Bottle Sales by Must Type");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Bottle Sales by Product Name")) {
			this.chartBuilder.loadPieChart("Bottle Sales by Product Name");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Bottle Sales by Buyer")) {
			this.chartBuilder.loadPieChart("Bottle Sales by Buyer");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Bottle Sales by Source")) {
			this.chartBuilder.loadPieChart("Bottle Sales by Source");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Bottle Sales by Sweetness")) {
			this.chartBuilder.loadPieChart("Bottle Sales by Sweetness");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Bottle Sales by Variety")) {
			this.chartBuilder.loadPieChart("Bottle Sales by Variety");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Bottle Sales by Vintage")) {
			this.chartBuilder.loadPieChart("Bottle Sales by Vintage");
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Blend Composition")) {
			// Exact matches; the status text doubles as the pie name.
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Fruit Composition by Region")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Fruit Composition by Grower")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Fruit Composition by Appellation")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Fruit Composition by Vineyard")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Fruit Composition by Block")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Fruit Composition by Variety")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.equals("Fruit Composition by Vintage")) {
			this.chartBuilder.loadPieChart(filter);
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}

		// ---------- Weather Data ---------- //

		else if (filter.startsWith("Rainfall")) {
			// The weather charts take no arguments. Their prefixes do not collide with the earlier
			// exact "Temperature" test, because that branch needs the whole text to equal
			// "Temperature".
			this.chartBuilder.showRainfallChart();
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Average Temperature")) {
			this.chartBuilder.showTemperatureTrendChart();
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Minimum Temperature")) {
			this.chartBuilder.loadMinTemperature();
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}
		else if (filter.startsWith("Maximum Temperature")) {
			this.chartBuilder.loadMaxTemperature();
			this.showChartDialog(this.chartBuilder.getChartPanel(), filter);
		}

		else {
			// Fallback for statuses that match no fixed branch: the status is compared exactly
			// with every custom measurement label. If no label matches, the loop ends without
			// showing anything or reporting an error.
			ResultSet rs = Database.getInstance().executeQuery("SELECT LABEL FROM CUSTOM_MEASUREMENTS");
			
			try {
				// only the first custom measurement with this label is charted
				while (rs.next()) {
					if(filter.equals(rs.getString(1))) {
						String[] batchDetails = this.askMeasurementsChart();
						String batchId = batchDetails[0];
						String label1 = batchDetails[1];
						String label2 = batchDetails[2];
			
						if (batchId != null) {
							// The status text is passed as the fifth argument, naming which custom
							// measurement to chart.
							this.chartBuilder.loadCustomMeasurement(batchId, label1, label2, null, filter);
							this.showChartDialog(this.chartBuilder.getChartPanel(), batch + " - " + filter);
						}
						// The loop breaks whether or not a batch was chosen, so cancelling the
						// prompt never brings up a second prompt for a duplicate label.
						break;
					}
				}

			} catch (SQLException e) {
				// A failure while reading labels is reported in an error dialog, with the
				// exception message as its text.
				Dialogs.showError(this,e.getMessage());
			}
		}
	}

	/** set the report title */
	public final void setReportTitle(String title) {
		this.reportTitle = title;
	}

	/** get the report title */
	public final String getReportTitle() {
		return this.reportTitle;
	}

	/** get the report name */
	public final String getReportName() {
		return this.reportName;
	}

	/** get the chart handler */
	public final ActionHandler getChartHandler() {
		return this.actionHandler;
	}

	/** create a table model from a SQL query */
	public final CloseableTableModel createTableModel(String query) {
		// create a table model from the query results
		this.resultSet = Database.getInstance().executeQuery(query);
		// Stays null if the factory throws, so callers receive null after the error dialog has
		// been shown.
		CloseableTableModel tableModel = null;
		try {
			// The model is built from the result set that was just queried and stored in the
			// field.
			tableModel = ResultSetTableModelFactory.getInstance().createTableModel(this.resultSet, true);
		}
		catch (SQLException e) {
			Dialogs.showError(this, e.getMessage());
		}
		finally {
			try {
				// The finally block closes the result set on both success and failure, before the
				// model is returned. The field still refers to the closed result set afterwards.
				this.resultSet.close();
			}
			catch (SQLException e) {
				// A failure to close is only printed; it changes neither the returned model nor
				// the dialogs shown.
				e.printStackTrace();
			}
		}
		return tableModel;
	}
}
