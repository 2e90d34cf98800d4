package com.alvalix.amphora;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.swing.TableSearchable;
import java.awt.Dimension;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.table.TableColumnModel;
import javax.swing.text.StyledEditorKit;
import org.jfree.chart.ChartPanel;
import org.jgraph.graph.DefaultGraphModel;

public class Amphora extends JFrame {

	// -- Class Fields --

	private MenuBuilder menuBuilder;

	private ContainerForm containerForm;

	private FilterPanel filterPanel;

	private TableSearchBar searchBar;

	private String lastTitle;

	private BatchIdProvider batchSelector3;

	private AdditionPanel additionPanel;

	private ChartBuilder chartBuilder;

	private ActionHandler actionHandler = new ActionHandler(this);

	private FruitReportSource reportSource;

	private BatchCostForm batchCostForm;

	private CommandToolBar tablePanel;

	private NavigatorPanel eventsPanelController;

	private EventSummaryPanel eventSummaryPanel;

	private Options batchControls;

	private String mode = "";

	private DefaultGraphModel graphModel;

	private ChapPanel chapPanel;

	private String query;

	private String lastQuery;

	private String containerName2;

	private JScrollPane rightScroll;

	private ChartCanvas chartCanvas;

	private BlockLegend blockLegend;

	private SplitPane splitPane;

	private double dividerRatio = .67d;

	private StyledEditorKit aboutPanelEditor;

	private String currentTitle;

	private JTable batchTable;

	private RecordsModel resultModel;

	private ChartDisplay mainPane;

	private ChartDisplay chartHolder;

	private ChartDisplay cellStyle;

	private Autosaver autosaver;

	private Legend ageRecord;

	private JTextPane aboutPanel;

	private HarvestList harvestList;

	private RecordsRenderer batchList;

	private JTable columnTable;

	private JPanel eventsPanel;

	private JideTabbedPane tabbedPane;

	private int viewMode;

	private boolean editing;

	private JPanel chartContainer;

	private ChooserPane batchView;

	private ResultSet processResults;

	private boolean processTabPending;

	private String hostName;

	private String eventsSql;

	private String savedStagesQuery;

	private String mapViewName;

	private String harvestSql;

	public final void displayResults(String plotType) {
		if (tablePanel.isSearchEnabled() || batchControls.isSearchEnabled()) {
			TableSearchable installSearchable = SearchableUtils
					.installSearchable(batchTable);
			installSearchable.setRepeats(true);
			installSearchable.setMainIndex(-1);
		}

		if (getSearchBar().isShowing()) {
			getSearchBar().getInstaller().closeSearchBar(getSearchBar());
		}

		currentTitle = "";
		tablePanel.setSaveEnabled(false);
		splitPane.setEnabled(true);
		String batchName = "";
		String containerName = "";
		String blockName = "";

		setTableTitle(plotType.replaceAll("''", "'"));

		batchTable.getTableHeader().setReorderingAllowed(false);
		batchControls.setProcessControlsEnabled(false);

		openAboutFile("");
		mainPane.getPanel().setVisible(true);

		aboutPanel.setText("");
		aboutPanel.setEditorKit(aboutPanelEditor);
		aboutPanel.setContentType("text/plain");
		actionHandler.setCurrentView(plotType);

		if (plotType.startsWith("Vineyard Samples (")
				|| plotType.startsWith("Vineyard Events (")
				|| plotType.startsWith("Vineyard Stages (")
				|| plotType.startsWith("Spray Diary (")
				|| plotType.startsWith("Tasks by Block")
				|| plotType.startsWith("Vineyard Weather (")
				|| plotType.startsWith("Fruit Sales (")
				|| plotType.startsWith("Fruit Received (")) {

			blockName = ageRecord.getSelectedBlock();
			containerName2 = ageRecord.getVineyard(ageRecord.getSelectedBlock());

			updateContainerSelector();
			resetEditors();
			setViewMode(4);
		} else if (plotType.startsWith("Vineyard Samples:")
				|| plotType.startsWith("Vineyard Events:")
				|| plotType.startsWith("Spray Diary:")
				|| plotType.startsWith("Vineyard Weather:")
				|| plotType.startsWith("Vineyard Stages:")
				|| plotType.startsWith("Fruit Sales:")
				|| plotType.startsWith("Fruit Received:")) {

		} else if (plotType.startsWith("Container Maintenance (")) {
			// get container name
			containerName = plotType.substring(plotType.indexOf('(') + 1,
					plotType.indexOf(')'));
			containerName = containerName.replaceAll("'", "''");

		} else if (plotType.trim().endsWith(")")) {
			containerName = autosaver.getContainerName();
			batchName = autosaver.getBatchId();

			resetEditors();
			setViewMode(2);
			updateContainerSelector();
		} else if (plotType.equals("Sugar")) {
			batchName = batchSelector3.getSelectedBatch();

			updateContainerSelector();
			setViewMode(6);

			// plot
			chartContainer.removeAll();
			chartBuilder.buildSugarChart("All Containers", "", "", null);
			ChartPanel preferredChart = chartBuilder.getChartPanel();

			chartContainer.add(preferredChart);
			Dimension maxChartSize = chartContainer.getPreferredSize();
			preferredChart.setPreferredSize(new Dimension(
					maxChartSize.width - 25, maxChartSize.height - 25));

			// update options panel
			ChartViewer plotOptions = new ChartViewer(
					chartBuilder.getChartPanel(), this, true, false);
			chartHolder.show(plotOptions);

			int choice = plotOptions.getOptionsPanel().getChoice();
			if (choice == 1) {
				chartContainer.removeAll();
				chartBuilder.buildSugarChart(plotOptions.getOptionsPanel()
						.getChoiceName(), "", "", null);
				ChartPanel chartPanel = chartBuilder.getChartPanel();
				chartContainer.add(chartPanel);
				maxChartSize = chartContainer.getPreferredSize();
				chartPanel.setPreferredSize(new Dimension(
						maxChartSize.width - 25, maxChartSize.height - 25));
				plotOptions = new ChartViewer(chartBuilder.getChartPanel(),
						this, true, false);
				chartHolder.show(plotOptions);

			}
			chartHolder.getPanel().setVisible(true);
			chartHolder.revalidate();
		} else if (plotType.equals("Alcohol")) {
			batchName = batchSelector3.getSelectedBatch();

			updateContainerSelector();
			setViewMode(6);

			// plot
			chartContainer.removeAll();
			chartBuilder.buildAlcoholChart("All Containers", "", "", null);
			ChartPanel preferredChart = chartBuilder.getChartPanel();

			chartContainer.add(preferredChart);
			Dimension maxChartSize = chartContainer.getPreferredSize();
			preferredChart.setPreferredSize(new Dimension(
					maxChartSize.width - 25, maxChartSize.height - 25));

			// update options panel
			ChartViewer plotOptions = new ChartViewer(
					chartBuilder.getChartPanel(), this, true, false);
			chartHolder.show(plotOptions);

			int choice = plotOptions.getOptionsPanel().getChoice();
			if (choice == 1) {
				chartContainer.removeAll();
				chartBuilder.buildAlcoholChart(plotOptions.getOptionsPanel()
						.getChoiceName(), "", "", null);
				ChartPanel chartPanel = chartBuilder.getChartPanel();
				chartContainer.add(chartPanel);
				maxChartSize = chartContainer.getPreferredSize();
				chartPanel.setPreferredSize(new Dimension(
						maxChartSize.width - 25, maxChartSize.height - 25));
				plotOptions = new ChartViewer(chartBuilder.getChartPanel(),
						this, true, false);
				chartHolder.show(plotOptions);

			}
			chartHolder.getPanel().setVisible(true);
			chartHolder.revalidate();
		} else if (plotType.equals("pH")) {
			batchName = batchSelector3.getSelectedBatch();

			updateContainerSelector();
			setViewMode(6);

			// plot
			chartContainer.removeAll();
			chartBuilder.buildPhChart("All Containers", "", "", null);
			ChartPanel preferredChart = chartBuilder.getChartPanel();

			chartContainer.add(preferredChart);
			Dimension maxChartSize = chartContainer.getPreferredSize();
			preferredChart.setPreferredSize(new Dimension(
					maxChartSize.width - 25, maxChartSize.height - 25));

			// update options panel
			ChartViewer plotOptions = new ChartViewer(
					chartBuilder.getChartPanel(), this, true, false);
			chartHolder.show(plotOptions);

			int choice = plotOptions.getOptionsPanel().getChoice();
			if (choice == 1) {
				chartContainer.removeAll();
				chartBuilder.buildPhChart(plotOptions.getOptionsPanel()
						.getChoiceName(), "", "", null);
				ChartPanel chartPanel = chartBuilder.getChartPanel();
				chartContainer.add(chartPanel);
				maxChartSize = chartContainer.getPreferredSize();
				chartPanel.setPreferredSize(new Dimension(
						maxChartSize.width - 25, maxChartSize.height - 25));
				plotOptions = new ChartViewer(chartBuilder.getChartPanel(),
						this, true, false);
				chartHolder.show(plotOptions);

			}
			chartHolder.getPanel().setVisible(true);
			chartHolder.revalidate();
		} else if (plotType.equals("TA vs pH")) {
			batchName = batchSelector3.getSelectedBatch();

			updateContainerSelector();
			setViewMode(6);

			// plot
			chartContainer.removeAll();
			chartBuilder.buildTaPhChart("All Containers", "", "", null);
			ChartPanel preferredChart = chartBuilder.getChartPanel();

			chartContainer.add(preferredChart);
			Dimension maxChartSize = chartContainer.getPreferredSize();
			preferredChart.setPreferredSize(new Dimension(
					maxChartSize.width - 25, maxChartSize.height - 25));

			// update options panel
			ChartViewer plotOptions = new ChartViewer(
					chartBuilder.getChartPanel(), this, true, false);
			chartHolder.show(plotOptions);

			int choice = plotOptions.getOptionsPanel().getChoice();
			if (choice == 1) {
				chartContainer.removeAll();
				chartBuilder.buildTaPhChart(plotOptions.getOptionsPanel()
						.getChoiceName(), "", "", null);
				ChartPanel chartPanel = chartBuilder.getChartPanel();
				chartContainer.add(chartPanel);
				maxChartSize = chartContainer.getPreferredSize();
				chartPanel.setPreferredSize(new Dimension(
						maxChartSize.width - 25, maxChartSize.height - 25));
				plotOptions = new ChartViewer(chartBuilder.getChartPanel(),
						this, true, false);
				chartHolder.show(plotOptions);

			}
			chartHolder.getPanel().setVisible(true);
			chartHolder.revalidate();
		} else if (plotType.startsWith("custom#")) {

			batchName = batchSelector3.getSelectedBatch();

			updateContainerSelector();
			setViewMode(6);

			// plot
			chartContainer.removeAll();
			String measureID = plotType.substring(
					plotType.indexOf('*') + 1, plotType.length());
			chartBuilder.buildCustomChart("All Containers", "", "",
					null, measureID);
			ChartPanel preferredChart = chartBuilder.getChartPanel();

			chartContainer.add(preferredChart);
			Dimension maxChartSize = chartContainer.getPreferredSize();
			preferredChart.setPreferredSize(new Dimension(
					maxChartSize.width - 25, maxChartSize.height - 25));

			// update options panel
			ChartViewer plotOptions = new ChartViewer(
					chartBuilder.getChartPanel(), this, true, false);

			chartHolder.show(plotOptions);

			int choice = plotOptions.getOptionsPanel().getChoice();
			if (choice == 1) {
				chartContainer.removeAll();
				chartBuilder.buildCustomChart(plotOptions.getOptionsPanel()
						.getChoiceName(), "", "", null,
						measureID);
				ChartPanel chartPanel = chartBuilder.getChartPanel();
				chartContainer.add(chartPanel);
				maxChartSize = chartContainer.getPreferredSize();
				chartPanel.setPreferredSize(new Dimension(
						maxChartSize.width - 25, maxChartSize.height - 25));
				plotOptions = new ChartViewer(chartBuilder.getChartPanel(),
						this, true, false);
				chartHolder.show(plotOptions);

			}

			chartHolder.getPanel().setVisible(true);
			chartHolder.revalidate();
		} else if (plotType.equals("Fermentation Detail")) {
			batchName = batchSelector3.getSelectedBatch();

			updateContainerSelector();
			setViewMode(6);

			// plot
			chartContainer.removeAll();
			chartBuilder.buildFermentationChart("All Containers", null);
			ChartPanel preferredChart = chartBuilder.getChartPanel();

			chartContainer.add(preferredChart);
			Dimension maxChartSize = chartContainer.getPreferredSize();
			preferredChart.setPreferredSize(new Dimension(
					maxChartSize.width - 25, maxChartSize.height - 25));

			// update options panel
			ChartViewer plotOptions = new ChartViewer(
					chartBuilder.getChartPanel(), this, true, false);
			chartHolder.show(plotOptions);

			int choice = plotOptions.getOptionsPanel().getChoice();
			if (choice == 1) {
				chartContainer.removeAll();
				chartBuilder.buildFermentationChart(plotOptions.getOptionsPanel()
						.getChoiceName(), null);
				ChartPanel chartPanel = chartBuilder.getChartPanel();
				chartContainer.add(chartPanel);
				maxChartSize = chartContainer.getPreferredSize();
				chartPanel.setPreferredSize(new Dimension(
						maxChartSize.width - 25, maxChartSize.height - 25));
				plotOptions = new ChartViewer(chartBuilder.getChartPanel(),
						this, true, false);
				chartHolder.show(plotOptions);

			}
			chartHolder.getPanel().setVisible(true);
			chartHolder.revalidate();
		} else if (plotType.equals("SO2")) {
			batchName = batchSelector3.getSelectedBatch();

			updateContainerSelector();
			setViewMode(6);

			// plot
			chartContainer.removeAll();
			chartBuilder.buildSo2Chart("All Containers", "", "", null);
			ChartPanel preferredChart = chartBuilder.getChartPanel();

			chartContainer.add(preferredChart);
			Dimension maxChartSize = chartContainer.getPreferredSize();
			preferredChart.setPreferredSize(new Dimension(
					maxChartSize.width - 25, maxChartSize.height - 25));

			// update options panel
			ChartViewer plotOptions = new ChartViewer(
					chartBuilder.getChartPanel(), this, true, false);
			chartHolder.show(plotOptions);

			int choice = plotOptions.getOptionsPanel().getChoice();
			if (choice == 1) {
				chartContainer.removeAll();
				chartBuilder.buildSo2Chart(plotOptions.getOptionsPanel()
						.getChoiceName(), "", "", null);
				ChartPanel chartPanel = chartBuilder.getChartPanel();
				chartContainer.add(chartPanel);
				maxChartSize = chartContainer.getPreferredSize();
				chartPanel.setPreferredSize(new Dimension(
						maxChartSize.width - 25, maxChartSize.height - 25));
				plotOptions = new ChartViewer(chartBuilder.getChartPanel(),
						this, true, false);
				chartHolder.show(plotOptions);

			}
			chartHolder.getPanel().setVisible(true);
			chartHolder.revalidate();
		} else if (plotType.equals("Temperature")) {
			batchName = batchSelector3.getSelectedBatch();

			updateContainerSelector();
			setViewMode(6);

			// plot
			chartContainer.removeAll();
			chartBuilder.buildTemperatureChart("All Containers", "", "", null);
			ChartPanel preferredChart = chartBuilder.getChartPanel();

			chartContainer.add(preferredChart);
			Dimension maxChartSize = chartContainer.getPreferredSize();
			preferredChart.setPreferredSize(new Dimension(
					maxChartSize.width - 25, maxChartSize.height - 25));

			// update options panel
			ChartViewer plotOptions = new ChartViewer(
					chartBuilder.getChartPanel(), this, true, false);
			chartHolder.show(plotOptions);

			int choice = plotOptions.getOptionsPanel().getChoice();
			if (choice == 1) {
				chartContainer.removeAll();
				chartBuilder.buildTemperatureChart(plotOptions.getOptionsPanel()
						.getChoiceName(), "", "", null);
				ChartPanel chartPanel = chartBuilder.getChartPanel();
				chartContainer.add(chartPanel);
				maxChartSize = chartContainer.getPreferredSize();
				chartPanel.setPreferredSize(new Dimension(
						maxChartSize.width - 25, maxChartSize.height - 25));
				plotOptions = new ChartViewer(chartBuilder.getChartPanel(),
						this, true, false);

				chartHolder.show(plotOptions);

			}
			chartHolder.getPanel().setVisible(true);
			chartHolder.revalidate();
		} else if (plotType.equals("Acid")) {
			batchName = batchSelector3.getSelectedBatch();
			updateContainerSelector();
			setViewMode(6);

			// plot
			chartContainer.removeAll();
			ChartTabbedPane acidPanel = new ChartTabbedPane();

			chartBuilder.buildTaChart("All Containers", "", "", null);
			acidPanel.setTaChart(chartBuilder.getChartPanel());
			chartBuilder.buildTartaricChart("All Containers", "", "", null);
			acidPanel.setTartaricChart(chartBuilder.getChartPanel());
			chartBuilder.buildMalicChart("All Containers", "", "", null);
			acidPanel.setMalicChart(chartBuilder.getChartPanel());
			chartBuilder.buildCitricChart("All Containers", "", "", null);
			acidPanel.setCitricChart(chartBuilder.getChartPanel());
			chartBuilder.buildLacticChart("All Containers", "", "", null);
			acidPanel.setLacticChart(chartBuilder.getChartPanel());
			chartBuilder.buildVaChart("All Containers", "", "", null);
			acidPanel.setVaChart(chartBuilder.getChartPanel());
			chartBuilder.buildAcidsChart("All Containers", "", "", null);
			acidPanel.setAcidsChart(chartBuilder.getChartPanel());
			chartBuilder.buildPhChart("All Containers", "", "", null);
			acidPanel.setPhChart(chartBuilder.getChartPanel());
			chartBuilder.buildTaPhChart("All Containers", "", "", null);
			acidPanel.setTaPhChart(chartBuilder.getChartPanel());
			acidPanel.buildTabs();
			chartContainer.add(acidPanel);

			Dimension maxChartSize = chartContainer.getPreferredSize();
			acidPanel.setPreferredSize(new Dimension(
					maxChartSize.width - 25, maxChartSize.height - 45));

			// update options panel
			ChartViewer plotOptions = new ChartViewer(acidPanel, this, true,
					false);
			chartHolder.show(plotOptions);

			int choice = plotOptions.getOptionsPanel().getChoice();
			if (choice == 1) {
				chartContainer.removeAll();

				// plot
				acidPanel = new ChartTabbedPane();

				chartBuilder.buildTaChart(plotOptions
						.getOptionsPanel().getChoiceName(), "", "", null);
				acidPanel.setTaChart(chartBuilder.getChartPanel());
				chartBuilder.buildTartaricChart(plotOptions.getOptionsPanel()
						.getChoiceName(), "", "", null);
				acidPanel.setTartaricChart(chartBuilder.getChartPanel());
				chartBuilder
				.buildMalicChart(plotOptions.getOptionsPanel()
						.getChoiceName(), "", "", null);
				acidPanel.setMalicChart(chartBuilder.getChartPanel());
				chartBuilder.buildCitricChart(plotOptions.getOptionsPanel()
						.getChoiceName(), "", "", null);
				acidPanel.setCitricChart(chartBuilder.getChartPanel());
				chartBuilder.buildLacticChart(plotOptions.getOptionsPanel()
						.getChoiceName(), "", "", null);
				acidPanel.setLacticChart(chartBuilder.getChartPanel());
				chartBuilder.buildVaChart(plotOptions.getOptionsPanel()
						.getChoiceName(), "", "", null);
				acidPanel.setVaChart(chartBuilder.getChartPanel());
				chartBuilder.buildAcidsChart(plotOptions.getOptionsPanel()
						.getChoiceName(), "", "", null);
				acidPanel.setAcidsChart(chartBuilder.getChartPanel());
				chartBuilder.buildPhChart(plotOptions.getOptionsPanel()
						.getChoiceName(), "", "", null);
				acidPanel.setPhChart(chartBuilder.getChartPanel());
				chartBuilder.buildTaPhChart(plotOptions.getOptionsPanel()
						.getChoiceName(), "", "", null);
				acidPanel.setTaPhChart(chartBuilder.getChartPanel());
				acidPanel.buildTabs();
				chartContainer.add(acidPanel);

				maxChartSize = chartContainer.getPreferredSize();
				acidPanel.setPreferredSize(new Dimension(
						maxChartSize.width - 25, maxChartSize.height - 45));

				// update options panel
				plotOptions = new ChartViewer(acidPanel,
						this, true, false);
				chartHolder.show(plotOptions);

			}
			chartHolder.getPanel().setVisible(true);
			chartHolder.revalidate();
		} else if ((plotType.trim().startsWith("Container Inventory") && viewMode == 2)
				|| plotType.trim().startsWith("Vineyard Blocks")
				&& viewMode == 4) {

		} else {
			batchName = batchSelector3.getSelectedBatch();
			splitPane.setDividerLocation(dividerRatio);
			setViewMode(1);
		}

		boolean showPlot = false;

		if (plotType.equals("Bottle")) {
			query = "SELECT ID,"
					+ "CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "WINE_NAME AS \"Product Name\","
					+ "WINE_QUANTITY AS \"Wine Quantity\","
					+ "LOSS AS \"Loss\","
					+ "QUANTITY AS \"Quantity\","
					+ "UNITS AS \"Units\","
					+ "BOTTLE_SIZE AS \"Bottle Size\","
					+ "BOTTLE_TYPE AS \"Bottle Type\","
					+ "INV_ID_BOTTLE AS \"Inv. ID\","
					+ "CLOSURE_TYPE AS \"Closure\","
					+ "INV_ID_CLOSURE AS \"Inv. ID\","
					+ "CAPSULE_TYPE AS \"Capsule\","
					+ "INV_ID_CAPSULE AS \"Inv. ID\","
					+ "LABEL_TYPE AS \"Label\","
					+ "INV_ID_LABEL AS \"Inv. ID\","
					+ "ALCOHOL AS \"Alcohol (%/vol.)\","
					+ "SUGAR AS \"Res. Sugar\","
					+ "PROCESS AS \"Process\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM BOTTLE WHERE BATCH_ID='"
					+ batchName + "' ORDER BY CONTAINER,DATE DESC,ID;";
		} else if (plotType.equals("Spray Diary")) {
			if (mapViewName != null) {
				query = mapViewName;
			} else {
				query = "SELECT ID,"
						+ "VINTAGE AS \"Vintage\","
						+ "DATE AS \"Date\","
						+ "START_TIME AS \"Start Time\","
						+ "END_TIME AS \"End Time\","
						+ "VINEYARD AS \"Vineyard\","
						+ "BLOCK AS \"Block\","
						+ "VARIETY AS \"Variety\","
						+ "GROWTH_STAGE AS \"Growth Stage\","
						+ "PRODUCT AS \"Product\","
						+ "INV_ID AS \"Inventory ID\","
						+ "PRODUCT_TYPE AS \"Product Type\","
						+ "TARGET AS \"Target\","
						+ "PRODUCT_RATE AS \"Product Rate\","
						+ "PRODUCT_RATE_UNITS AS \"Rate Units\","
						+ "CF AS \"CF\","
						+ "WATER_QUANTITY AS \"Water Quantity\","
						+ "WATER_QUANTITY_UNITS AS \"Water Units\","
						+ "PRODUCT_QUANTITY AS \"Product Quantity\","
						+ "PRODUCT_QUANTITY_UNITS AS \"Product Units\","
						+ "TASK_ID AS \"Task ID\","
						+ "NOTES AS \"Note\" FROM SPRAY_DIARY ORDER BY VINEYARD,BLOCK,DATE DESC,START_TIME DESC";
			}
		} else if (plotType.startsWith("Spray Diary (")) {

			query = "SELECT ID,"
					+ "VINTAGE AS \"Vintage\","
					+ "DATE AS \"Date\","
					+ "START_TIME AS \"Start Time\","
					+ "END_TIME AS \"End Time\","
					+ "VINEYARD AS \"Vineyard\","
					+ "BLOCK AS \"Block\","
					+ "VARIETY AS \"Variety\","
					+ "GROWTH_STAGE AS \"Growth Stage\","
					+ "PRODUCT AS \"Product\","
					+ "INV_ID AS \"Inventory ID\","
					+ "PRODUCT_TYPE AS \"Product Type\","
					+ "TARGET AS \"Target\","
					+ "PRODUCT_RATE AS \"Product Rate\","
					+ "PRODUCT_RATE_UNITS AS \"Rate Units\","
					+ "CF AS \"CF\","
					+ "WATER_QUANTITY AS \"Water Quantity\","
					+ "WATER_QUANTITY_UNITS AS \"Water Units\","
					+ "PRODUCT_QUANTITY AS \"Product Quantity\","
					+ "PRODUCT_QUANTITY_UNITS AS \"Product Units\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM SPRAY_DIARY WHERE BLOCK='"
					+ blockName
					+ "' AND VINTAGE=(SELECT MAX(VINTAGE) FROM SPRAY_DIARY) ORDER BY VINEYARD,BLOCK,DATE DESC,START_TIME DESC;";
		} else if (plotType.equals("Purchases")) {
			query = "SELECT ID,"
					+ "PO_NUMBER AS \"PO #\","
					+ "DATE AS \"Date\","
					+ "VENDOR AS \"Vendor\","
					+ "ITEM AS \"Item\","
					+ "INV_ID AS \"Inv. ID\","
					+ "QUANTITY AS \"Quantity\","
					+ "UNITS AS \"Units\","
					+ "UNIT_PRICE AS \"Unit Price\","
					+ "SUB_TOTAL AS \"Sub Total\","
					+ "TAX_RATE AS \"Tax Rate (%)\","
					+ "TAX_AMOUNT AS \"Tax Amount\","
					+ "TOTAL_PRICE AS \"Total\","
					+ "SALES_TERMS AS \"Terms\","
					+ "PAID AS \"Paid\","
					+ "NOTE AS \"Note\" FROM PURCHASES ORDER BY VENDOR,PO_NUMBER DESC";
		} else if (plotType.equals("Unpaid Purchases")) {
			query = "SELECT ID,"
					+ "PO_NUMBER AS \"PO #\","
					+ "DATE AS \"Date\","
					+ "VENDOR AS \"Vendor\","
					+ "ITEM AS \"Item\","
					+ "INV_ID AS \"Inv. ID\","
					+ "QUANTITY AS \"Quantity\","
					+ "UNITS AS \"Units\","
					+ "UNIT_PRICE AS \"Unit Price\","
					+ "SUB_TOTAL AS \"Sub Total\","
					+ "TAX_RATE AS \"Tax Rate (%)\","
					+ "TAX_AMOUNT AS \"Tax Amount\","
					+ "TOTAL_PRICE AS \"Total\","
					+ "SALES_TERMS AS \"Terms\","
					+ "PAID AS \"Paid\","
					+ "NOTE AS \"Note\" FROM PURCHASES WHERE PAID=0 ORDER BY VENDOR,PO_NUMBER DESC";
		} else if (plotType.equals("Chemicals")) {
			query = "SELECT ID,"
					+ "INV_ID AS \"Inv. ID\","
					+ "NAME AS \"Name\","
					+ "ACTIVE AS \"Active Ingredient\","
					+ "TYPE AS \"Type\","
					+ "RATE AS \"Rate\","
					+ "RATE_UNITS AS \"Rate Units\","
					+ "RESTRICTION_DAY AS \"Restriction (Days)\","
					+ "RESTRICTION_GROWTH AS \"Restriction (Growth)\","
					+ "NOTES AS \"Note\" FROM CHEMICALS ORDER BY TYPE,NAME";
		} else if (plotType.equals("Blend Composition")) {
			query = "SELECT ID,"
					+ "BLEND.BATCH_ID AS \"Batch ID\","
					+ "VARIETY AS \"Variety\","
					+ "QUANTITY AS \"Quantity\","
					+ "PERCENTAGE AS \"Percentage (%)\","
					+ "SPACE(30) AS \" \" FROM BLEND INNER JOIN BATCH ON BATCH.BATCH_ID=BLEND.BATCH_ID WHERE NAME='"
					+ batchName
					+ "' AND QUANTITY!=0 ORDER BY QUANTITY DESC,BLEND.BATCH_ID";
			showPlot = true;
		} else if (plotType.equals("Bottle Sales")) {
			query = "SELECT ID,"
					+ "SI_NUMBER AS \"Invoice #\","
					+ "DATE AS \"Date\","
					+ "BUYER AS \"Buyer\","
					+ "BATCH_ID AS \"Batch ID\","
					+ "ITEM AS \"Product Name\","
					+ "QUANTITY AS \"Quantity\","
					+ "UNITS AS \"Units\","
					+ "UNIT_PRICE AS \"Unit Price\","
					+ "SUB_TOTAL AS \"Sub Total\","
					+ "TAX_RATE AS \"Tax Rate (%)\","
					+ "TAX_AMOUNT AS \"Tax Amount\","
					+ "OTHER_COST AS \"Other Cost\","
					+ "TOTAL_PRICE AS \"Total\", "
					+ "SALES_TERMS AS \"Terms (Days)\","
					+ "PAID AS \"Paid\","
					+ "NOTE AS \"Note\","
					+ "INVOICE_NOTE AS \"Invoice Note\" FROM SALES ORDER BY BUYER,SI_NUMBER DESC";

		} else if (plotType.equals("Unpaid Sales")) {
			query = "SELECT ID,"
					+ "SI_NUMBER AS \"Invoice #\","
					+ "DATE AS \"Date\","
					+ "BUYER AS \"Buyer\","
					+ "BATCH_ID AS \"Batch ID\","
					+ "ITEM AS \"Product Name\","
					+ "QUANTITY AS \"Quantity\","
					+ "UNITS AS \"Units\","
					+ "UNIT_PRICE AS \"Unit Price\","
					+ "SUB_TOTAL AS \"Sub Total\","
					+ "TAX_RATE AS \"Tax Rate (%)\","
					+ "TAX_AMOUNT AS \"Tax Amount\","
					+ "OTHER_COST AS \"Other Cost\","
					+ "TOTAL_PRICE AS \"Total\", "
					+ "SALES_TERMS AS \"Terms (Days)\","
					+ "PAID AS \"Paid\","
					+ "NOTE AS \"Note\","
					+ "INVOICE_NOTE AS \"Invoice Note\" FROM SALES WHERE PAID=0 ORDER BY BUYER,SI_NUMBER DESC";
		} else if (plotType.equals("Fruit Sales")) {
			query = "SELECT ID,"
					+ "SI_NUMBER AS \"Invoice #\","
					+ "DATE AS \"Date\","
					+ "BUYER AS \"Buyer\","
					+ "FRUIT_ID AS \"Fruit ID\","
					+ "VARIETY AS \"Variety\","
					+ "CATEGORY AS \"Category\","
					+ "QUANTITY AS \"Quantity\","
					+ "UNITS AS \"Units\","
					+ "UNIT_PRICE AS \"Unit Price\","
					+ "SUB_TOTAL AS \"Sub Total\","
					+ "TAX_RATE AS \"Tax Rate (%)\","
					+ "TAX_AMOUNT AS \"Tax Amount\","
					+ "TOTAL_PRICE AS \"Total\", "
					+ "SALES_TERMS AS \"Terms (Days)\","
					+ "PAID AS \"Paid\","
					+ "NOTE AS \"Note\","
					+ "INVOICE_NOTE AS \"Invoice Note\" FROM FRUIT_SALES ORDER BY BUYER,SI_NUMBER DESC";
		} else if (plotType.equals("Batch Status")) {
			query = "SELECT NAME AS \"Container\",QUANTITY AS \"Current Quantity\",PROCESS AS \"Process\" FROM CONTAINER_STATUS WHERE BATCH_ID='"
					+ batchName + "' ORDER BY NAME,PROCESS,QUANTITY;";
		} else if (plotType.equals("Cap Management")) {

			query = "SELECT ID,"
					+ "CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "TIME AS \"Time\","
					+ "TASK AS \"Task\","
					+ "SUGAR AS \"Sugar\","
					+ "TEMP AS \"Temp.\","
					+ "PROCESS AS \"Process\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM CAP WHERE BATCH_ID='"
					+ batchName + "' ORDER BY CONTAINER,PROCESS,DATE,TIME,ID;";
			showPlot = true;
		} else if (plotType.equals("Acid")) {

			query = "SELECT ID,"
					+ "CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "TIME AS \"Time\","
					+ "TA AS \"TA\","
					+ "TARTARIC AS \"Tartaric\","
					+ "MALIC AS \"Malic\","
					+ "CITRIC AS \"Citric\","
					+ "LACTIC AS \"Lactic\","
					+ "VA AS \"VA\","
					+ "PH AS \"pH\","
					+ "PROCESS AS \"Process\","
					+ "NOTES AS \"Note\" FROM MEASUREMENTS WHERE BATCH_ID='"
					+ batchName
					+ "' ORDER BY CONTAINER,PROCESS,DATE DESC,TIME DESC,ID;";

			showPlot = true;
		} else if (plotType.equals("Chaptalization")) {

			query = "SELECT ID,"
					+ "CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "TIME AS \"Time\","
					+ "SUGAR AS \"Sugar Added\","
					+ "SUGAR_START AS \"Start Sugar\","
					+ "SUGAR_END AS \"End Sugar\","
					+ "RATE AS \"Rate\","
					+ "RATE_UNITS AS \"Rate Units\","
					+ "INV_ID AS \"Inv. ID\","
					+ "PROCESS AS \"Process\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM CHAPTALIZATION WHERE BATCH_ID='"
					+ batchName + "' ORDER BY CONTAINER,PROCESS,DATE DESC,TIME DESC,ID;";

		} else if (plotType.equals("Crush")) {

			query = "SELECT ID,"
					+ "CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "FRUIT_QUANTITY AS \"Fruit Quantity\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM CRUSH WHERE BATCH_ID='"
					+ batchName + "' ORDER BY CONTAINER,DATE DESC,ID;";
		} else if (plotType.equals("Custom Processes")) {

			query = "SELECT PROCESS AS \"Process\" FROM CUSTOM_PROCESS";
		} else if (plotType.equals("Fruit Source Sample History")) {

			query = "SELECT VINEYARD_SAMPLES.ID,"
					+ "VINEYARD_SAMPLES.DATE AS \"Date\","
					+ "VINEYARD_SAMPLES.VINTAGE AS \"Vintage\","
					+ "VINEYARD_SAMPLES.VINEYARD AS \"Vineyard\","
					+ "VINEYARD_SAMPLES.BLOCK AS \"Block\","
					+ "VINEYARD_SAMPLES.VARIETY AS \"Variety\","
					+ "SAMPLE_ID AS \"Sample ID\","
					+ "LAB AS \"Lab Ref.\", "
					+ "VINEYARD_SAMPLES.SUGAR AS \"Sugar\","
					+ "VINEYARD_SAMPLES.TA AS \"TA\","
					+ "VINEYARD_SAMPLES.PH AS \"pH\", "
					+ "VINEYARD_SAMPLES.NOTES AS \"Note\" FROM VINEYARD_SAMPLES "
					+ "INNER JOIN VINEYARD_HARVEST " + "ON VINEYARD_SAMPLES.BLOCK=VINEYARD_HARVEST.BLOCK "
					+ "INNER JOIN HARVEST_MAP "
					+ "ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID " + "WHERE VINEYARD_SAMPLES.VINEYARD=VINEYARD_HARVEST.VINEYARD "
					+ "AND VINEYARD_SAMPLES.VINTAGE=VINEYARD_HARVEST.VINTAGE AND BATCH_ID='" + batchName + "' ORDER BY "
					+ "VINEYARD_SAMPLES.VINEYARD," + "VINEYARD_SAMPLES.BLOCK,"
					+ "VINEYARD_SAMPLES.DATE DESC," + "SAMPLE_ID;";
			showPlot = true;
		} else if (plotType.equals("Fruit Source Event History")) {
			query = "SELECT VINEYARD_EVENTS.ID, VINEYARD_EVENTS.DATE AS \"Date\", VINEYARD_EVENTS.TIME AS \"Time\", "
					+ "VINEYARD_EVENTS.VINTAGE AS \"Vintage\",VINEYARD_EVENTS.VINEYARD AS \"Vineyard\", "
					+ "VINEYARD_EVENTS.BLOCK AS \"Block\", EVENT_TYPE AS \"Event Type\", "
					+ "EVENT AS \"Event\",VINEYARD_EVENTS.NOTE AS \"Note\" FROM VINEYARD_EVENTS "
					+ "INNER JOIN VINEYARD_HARVEST " + "ON VINEYARD_EVENTS.BLOCK=VINEYARD_HARVEST.BLOCK "
					+ "INNER JOIN HARVEST_MAP " + "ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID "
					+ "WHERE VINEYARD_EVENTS.VINEYARD=VINEYARD_HARVEST.VINEYARD "
					+ "AND VINEYARD_EVENTS.VINTAGE=VINEYARD_HARVEST.VINTAGE AND BATCH_ID='" + batchName + "' ORDER BY "
					+ "VINEYARD_EVENTS.VINEYARD," + "VINEYARD_EVENTS.BLOCK," + " VINEYARD_EVENTS.DATE DESC,"
					+ "VINEYARD_EVENTS.DATE DESC;";
		} else if (plotType.equals("Fruit Source Stage History")) {
			query = "SELECT VINEYARD_STAGES.ID,"
					+ "VINEYARD_STAGES.DATE AS \"Date\","
					+ "VINEYARD_STAGES.VINTAGE AS \"Vintage\","
					+ "VINEYARD_STAGES.VINEYARD AS \"Vineyard\", "
					+ "VINEYARD_STAGES.BLOCK AS \"Block\","
					+ "STAGE AS \"Stage\","
					+ "NOTE AS \"Note\" FROM VINEYARD_STAGES "
					+ "INNER JOIN VINEYARD_HARVEST " + "ON VINEYARD_STAGES.BLOCK=VINEYARD_HARVEST.BLOCK "
					+ "INNER JOIN HARVEST_MAP " + "ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID "
					+ "WHERE VINEYARD_STAGES.VINEYARD=VINEYARD_HARVEST.VINEYARD "
					+ "AND VINEYARD_STAGES.VINTAGE=VINEYARD_HARVEST.VINTAGE AND BATCH_ID='" + batchName + "' ORDER BY "
					+ "VINEYARD_STAGES.VINEYARD," + "VINEYARD_STAGES.BLOCK," + "VINEYARD_STAGES.DATE DESC;";
		} else if (plotType.equals("Fruit Source Weather History")) {
			query = "SELECT DISTINCT "
					+ "WEATHER.ID,"
					+ "WEATHER.VINTAGE AS \"Vintage\","
					+ "WEATHER.VINEYARD AS \"Vineyard\","
					+ "WEATHER.DATE AS \"Date\","
					+ "WEATHER.TIME AS \"Time\","
					+ "TEMP_MIN AS \"Min. Temp.\","
					+ "TEMP_MAX AS \"Max. Temp.\","
					+ "TEMP_AVG AS \"Avg. Temp.\","
					+ "RAINFALL AS \"Rainfall\","
					+ "WIND_SPEED AS \"Wind Speed\","
					+ "WIND_DIRECTION AS \"Wind Direction\","
					+ "WEATHER.NOTES AS \"Note\" FROM WEATHER "
					+ "INNER JOIN VINEYARD_HARVEST ON WEATHER.VINEYARD=VINEYARD_HARVEST.VINEYARD "
					+ "INNER JOIN HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID "
					+ "WHERE WEATHER.VINEYARD=VINEYARD_HARVEST.VINEYARD "
					+ "AND WEATHER.VINTAGE=VINEYARD_HARVEST.VINTAGE AND BATCH_ID='" + batchName + "' ORDER BY WEATHER.VINEYARD,"
					+ "WEATHER.DATE DESC,WEATHER.TIME DESC;";
		} else if (plotType.equals("Fruit Source Spray History")) {

			query = "SELECT SPRAY_DIARY.ID,"
					+ "SPRAY_DIARY.VINTAGE AS \"Vintage\","
					+ "SPRAY_DIARY.DATE AS \"Date\",START_TIME AS \"Start Time\","
					+ "END_TIME AS \"End Time\","
					+ "SPRAY_DIARY.VINEYARD AS \"Vineyard\","
					+ "SPRAY_DIARY.BLOCK AS \"Block\","
					+ "SPRAY_DIARY.VARIETY AS \"Variety\","
					+ "GROWTH_STAGE AS \"Growth Stage\","
					+ "PRODUCT AS \"Product\","
					+ "PRODUCT_TYPE AS \"Product Type\","
					+ "TARGET AS \"Target\","
					+ "PRODUCT_RATE AS \"Product Rate\","
					+ "PRODUCT_RATE_UNITS AS \"Rate Units\","
					+ "CF AS \"CF\","
					+ "WATER_QUANTITY AS \"Water Quantity\","
					+ "WATER_QUANTITY_UNITS AS \"Water Units\","
					+ "PRODUCT_QUANTITY AS \"Product Quantity\","
					+ "PRODUCT_QUANTITY_UNITS AS \"Product Units\","
					+ "SPRAY_DIARY.NOTES AS \"Note\" FROM SPRAY_DIARY "
					+ "INNER JOIN VINEYARD_HARVEST ON SPRAY_DIARY.BLOCK=VINEYARD_HARVEST.BLOCK "
					+ "INNER JOIN HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID "
					+ "WHERE SPRAY_DIARY.VINEYARD=VINEYARD_HARVEST.VINEYARD "
					+ "AND SPRAY_DIARY.VINTAGE=VINEYARD_HARVEST.VINTAGE AND BATCH_ID='" + batchName + "' ORDER BY SPRAY_DIARY.VINEYARD,"
					+ "SPRAY_DIARY.BLOCK,SPRAY_DIARY.DATE DESC";
		} else if (plotType.equals("Filter")) {

			query = "SELECT ID,"
					+ "CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "PAD_TYPE AS \"Grade\","
					+ "PAD_ID AS \"Item\","
					+ "INV_ID as \"Inv. ID\","
					+ "PAD_QUANTITY AS \"Quantity\","
					+ "PROCESS AS \"Process\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM FILTER WHERE BATCH_ID='"
					+ batchName + "' ORDER BY CONTAINER,PROCESS,DATE DESC,ID;";
		} else if (plotType.equals("Press")) {

			query = "SELECT ID,"
					+ "CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "QUANTITY_FREE AS \"Free Run\","
					+ "QUANTITY_PRESS AS \"Press Run\","
					+ "QUANTITY_TOTAL AS \"Total\","
					+ "YIELD AS \"Yield\","
					+ "PROCESS AS \"Process\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM PRESS WHERE BATCH_ID='"
					+ batchName + "' ORDER BY CONTAINER,PROCESS,DATE DESC,ID;";
		} else if (plotType.equals("Cold Stabilization")) {
			batchControls.setProcessControlsEnabled(true);

			query = "SELECT ID, ID AS \" \",CONTAINER AS \"Container\","
					+ "START_DATE AS \"Start Date\","
					+ "END_DATE AS \"End Date\","
					+ "INIT_QUANTITY AS \"Initial Quantity\","
					+ "QUANTITY AS \"Current Quantity\","
					+ "TEMP AS \"Temp.\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM COLD_STABLE WHERE BATCH_ID='"
					+ batchName + "' ORDER BY CONTAINER,START_DATE DESC,ID;";

		} else if (plotType.equals("Cold Settle")) {
			batchControls.setProcessControlsEnabled(true);

			query = "SELECT ID, ID AS \" \",CONTAINER AS \"Container\","
					+ "START_DATE AS \"Start Date\","
					+ "END_DATE AS \"End Date\","
					+ "INIT_QUANTITY AS \"Initial Quantity\","
					+ "QUANTITY AS \"Current Quantity\","
					+ "TEMP AS \"Temp.\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM COLD_SETTLE WHERE BATCH_ID='"
					+ batchName + "' ORDER BY CONTAINER,START_DATE DESC,ID;";

		} else if (plotType.startsWith("Cold Settle (")) {
			batchControls.setProcessControlsEnabled(true);

			query = "SELECT ID, ID AS \" \",CONTAINER AS \"Container\","
					+ "START_DATE AS \"Start Date\","
					+ "END_DATE AS \"End Date\","
					+ "INIT_QUANTITY AS \"Initial Quantity\","
					+ "QUANTITY AS \"Current Quantity\","
					+ "TEMP AS \"Temp.\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM COLD_SETTLE WHERE BATCH_ID='"
					+ batchName
					+ "' AND CONTAINER='"
					+ containerName
					+ "' ORDER BY CONTAINER,START_DATE DESC,ID;";

		} else if (plotType.startsWith("Cold Soak (")) {
			batchControls.setProcessControlsEnabled(true);

			query = "SELECT ID, ID AS \" \",CONTAINER AS \"Container\","
					+ "START_DATE AS \"Start Date\","
					+ "END_DATE AS \"End Date\","
					+ "INIT_QUANTITY AS \"Initial Quantity\","
					+ "QUANTITY AS \"Current Quantity\","
					+ "TEMP AS \"Temp.\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM SOAK WHERE BATCH_ID='"
					+ batchName
					+ "' AND CONTAINER='"
					+ containerName
					+ "' ORDER BY CONTAINER,START_DATE DESC,ID;";
		} else if (plotType.startsWith("Alcoholic Fermentation (")) {
			batchControls.setProcessControlsEnabled(true);

			query = "SELECT ID,ID AS \" \",CONTAINER AS \"Container\","
					+ "START_DATE AS \"Start Date\","
					+ "END_DATE AS \"End Date\","
					+ "INIT_QUANTITY AS \"Initial Quantity\","
					+ "MUST_QUANTITY AS \"Current Quantity\","
					+ "SOURCE AS \"Source\","
					+ "STRAIN AS \"Strain\","
					+ "INV_ID AS \"Inv. ID\","
					+ "QUANTITY AS \"Yeast Quantity\","
					+ "TARGET_TEMP AS \"Temp.\","
					+ "MACERATION AS \"Ext. Mac.\", "
					+ "MAC_START AS \"Mac. Start\","
					+ "MAC_END AS \"Mac. End\","
					+ "MLF as \"MLF\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM FERMENTATION WHERE BATCH_ID='"
					+ batchName
					+ "' AND CONTAINER='"
					+ containerName
					+ "' AND TYPE='Alcoholic' ORDER BY CONTAINER,START_DATE DESC,ID;";

		} else if (plotType.startsWith("Malolactic Fermentation (")) {
			batchControls.setProcessControlsEnabled(true);

			query = "SELECT ID,ID AS \" \",CONTAINER AS \"Container\","
					+ "START_DATE AS \"Start Date\","
					+ "END_DATE AS \"End Date\","
					+ "INIT_QUANTITY AS \"Initial Must Quantity\","
					+ "MUST_QUANTITY AS \"Current Quantity\","
					+ "SOURCE AS \"Source\","
					+ "STRAIN AS \"Strain\","
					+ "INV_ID AS \"Inv. ID\","
					+ "QUANTITY AS \"Culture Quantity\","
					+ "TARGET_TEMP AS \"Temp.\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM FERMENTATION WHERE BATCH_ID='"
					+ batchName
					+ "' AND CONTAINER='"
					+ containerName
					+ "' AND TYPE='Malolactic' ORDER BY CONTAINER,START_DATE DESC,ID;";
		} else if (plotType.startsWith("Cold Stabilization (")) {
			batchControls.setProcessControlsEnabled(true);

			query = "SELECT ID, ID AS \" \",CONTAINER AS \"Container\","
					+ "START_DATE AS \"Start Date\","
					+ "END_DATE AS \"End Date\","
					+ "INIT_QUANTITY AS \"Initial Quantity\","
					+ "QUANTITY AS \"Current Quantity\","
					+ "TEMP AS \"Temp.\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM COLD_STABLE WHERE BATCH_ID='"
					+ batchName
					+ "' AND CONTAINER='"
					+ containerName
					+ "' ORDER BY CONTAINER,START_DATE DESC,ID;";
		} else if (plotType.startsWith(Labels.lookup("Process.Bulk") + " (")) {
			batchControls.setProcessControlsEnabled(true);

			query = "SELECT ID, ID AS \" \",CONTAINER AS \"Container\","
					+ "START_DATE AS \"Start Date\","
					+ "END_DATE AS \"End Date\","
					+ "INIT_QUANTITY AS \"Initial Quantity\","
					+ "QUANTITY AS \"Current Quantity\","
					+ "TEMP AS \"Temp.\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM AGE WHERE BATCH_ID='"
					+ batchName
					+ "' AND CONTAINER='"
					+ containerName
					+ "' ORDER BY CONTAINER,START_DATE DESC,ID;";
		} else if (plotType.startsWith(Labels.lookup("Process.Sur") + " (")) {
			batchControls.setProcessControlsEnabled(true);

			query = "SELECT ID, ID AS \" \",CONTAINER AS \"Container\","
					+ "START_DATE AS \"Start Date\","
					+ "END_DATE AS \"End Date\","
					+ "INIT_QUANTITY AS \"Initial Quantity\","
					+ "QUANTITY AS \"Current Quantity\","
					+ "TEMP AS \"Temp.\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM SURLIE_AGE WHERE BATCH_ID='"
					+ batchName
					+ "' AND CONTAINER='"
					+ containerName
					+ "' ORDER BY CONTAINER,START_DATE DESC,ID;";
		} else if (plotType.equals("Tasting")) {

			query = "SELECT ID,"
					+ "CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "SCORE AS \"Score\","
					+ "PROCESS AS \"Process\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM TASTINGS WHERE BATCH_ID='"
					+ batchName + "' ORDER BY CONTAINER,PROCESS,DATE DESC,ID;";
		} else if (plotType.equals("Top Up")) {

			query = "SELECT ID,"
					+ "CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "QUANTITY AS \"Quantity\","
					+ "SOURCE_BATCH AS \"Source Batch\","
					+ "SOURCE_CONTAINER AS \"Source Container\","
					+ "PROCESS AS \"Process\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM TOP_UP WHERE BATCH_ID='"
					+ batchName + "' ORDER BY CONTAINER,PROCESS,DATE DESC,ID;";
		} else if (plotType.equals("Fermentation Detail")) {

			query = "SELECT ID,"
					+ "CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "TIME AS \"Time\","
					+ "SUGAR AS \"Sugar\","
					+ "TEMP AS \"Temp.\","
					+ "NOTES AS \"Note\" FROM MEASUREMENTS WHERE PROCESS='Alcoholic Fermentation' AND BATCH_ID='"
					+ batchName + "' ORDER BY CONTAINER,PROCESS,DATE DESC,TIME DESC,ID;";

			showPlot = true;
		} else if (plotType.equals("Alcoholic Fermentation")) {
			batchControls.setProcessControlsEnabled(true);

			query = "SELECT ID,ID AS \" \",CONTAINER AS \"Container\","
					+ "START_DATE AS \"Start Date\","
					+ "END_DATE AS \"End Date\","
					+ "INIT_QUANTITY AS \"Initial Quantity\","
					+ "MUST_QUANTITY AS \"Current Quantity\","
					+ "SOURCE AS \"Source\","
					+ "STRAIN AS \"Strain\","
					+ "INV_ID AS \"Inv. ID\","
					+ "QUANTITY AS \"Yeast Quantity\","
					+ "TARGET_TEMP AS \"Temp.\","
					+ "MACERATION AS \"Ext. Mac.\", "
					+ "MAC_START AS \"Mac. Start\","
					+ "MAC_END AS \"Mac. End\","
					+ "MLF as \"MLF\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM FERMENTATION WHERE BATCH_ID='"
					+ batchName
					+ "' AND TYPE='Alcoholic' ORDER BY CONTAINER,START_DATE DESC,ID;";
		} else if (plotType.equals("Malolactic Fermentation")) {
			batchControls.setProcessControlsEnabled(true);

			query = "SELECT ID,ID AS \" \",CONTAINER AS \"Container\","
					+ "START_DATE AS \"Start Date\","
					+ "END_DATE AS \"End Date\","
					+ "INIT_QUANTITY AS \"Initial Quantity\","
					+ "MUST_QUANTITY AS \"Current Quantity\","
					+ "SOURCE AS \"Source\","
					+ "STRAIN AS \"Strain\","
					+ "INV_ID AS \"Inv. ID\","
					+ "QUANTITY AS \"Culture Quantity\","
					+ "TARGET_TEMP AS \"Temp.\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM FERMENTATION WHERE BATCH_ID='"
					+ batchName
					+ "' AND TYPE='Malolactic' ORDER BY CONTAINER,START_DATE DESC,ID;";
		} else if (plotType.equals("Measurement")) {
			String[] customHeader = new String[11];
			ResultSet upRS = Database.getInstance().executeQuery(
					"SELECT LABEL,UNITS FROM CUSTOM_MEASUREMENTS");
			int cf = 1;
			try {
				while (upRS.next()) {
					customHeader[cf] = upRS.getString(1) + " ("
							+ upRS.getString(2) + ")";
					cf++;
				}
			} catch (SQLException ex1) {
				Messages.showError(this, ex1.getMessage());
			}

			query = "SELECT ID,"
					+ "CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "TIME AS \"Time\","
					+ "SUGAR AS \"Sugar\","
					+ "TA,"
					+ "TARTARIC AS \"Tartaric\","
					+ "MALIC AS \"Malic\","
					+ "CITRIC AS \"Citric\","
					+ "LACTIC AS \"Lactic\","
					+ "VA AS \"VA\","
					+ "PH AS \"pH\","
					+ "FREE_SO2 AS \"Free SO2\","
					+ "MOL_SO2 AS \"Mol. SO2\","
					+ "BOUND_SO2 AS \"Bound SO2\","
					+ "TOTAL_SO2 AS \"Total SO2\","
					+ "TEMP AS \"Temp.\","
					+ "ALCOHOL AS \"Alcohol\","
					+ "CUSTOM1 AS \""
					+ customHeader[1]
							+ "\",CUSTOM2 AS \""
							+ customHeader[2]
									+ "\",CUSTOM3 AS \""
									+ customHeader[3]
											+ "\",CUSTOM4 AS \""
											+ customHeader[4]
													+ "\",CUSTOM5 AS \""
													+ customHeader[5]
															+ "\",CUSTOM6 AS \""
															+ customHeader[6]
																	+ "\",CUSTOM7 AS \""
																	+ customHeader[7]
																			+ "\",CUSTOM8 AS \""
																			+ customHeader[8]
																					+ "\",CUSTOM9 AS \""
																					+ customHeader[9]
																							+ "\",CUSTOM10 AS \""
																							+ customHeader[10]
																									+ "\","
																									+ "PROCESS AS \"Process\","
																									+ "LAB AS \"Lab Ref.\","
																									+ "TASK_ID AS \"Task ID\","
																									+ "NOTES AS \"Note\" FROM MEASUREMENTS WHERE BATCH_ID='"
																									+ batchName
																									+ "' ORDER BY CONTAINER,PROCESS,DATE DESC,TIME DESC,ID;";

			showPlot = true;
		} else if (plotType.equals("Fruit Composition")) {

			query = "SELECT ID,VINEYARD_HARVEST.HARVEST_ID AS \"Fruit ID\",VINTAGE AS \"Vintage\",GROWER AS \"Grower\",VINEYARD AS \"Vineyard\",BLOCK AS \"Block\",VARIETY AS \"Variety\",CATEGORY AS \"Category\",HARVEST_MAP.QUANTITY AS \"Quantity\",UNITS AS \"Units\",SUGAR AS \"Sugar\",TA, PH AS \"pH\" FROM VINEYARD_HARVEST,HARVEST_MAP WHERE HARVEST_MAP.HARVEST_ID=VINEYARD_HARVEST.HARVEST_ID AND BATCH_ID='"
					+ batchName + "' ORDER BY VINEYARD,BLOCK,VINEYARD_HARVEST.HARVEST_ID";
		} else if (plotType.equals("Batch Notes")) {

			query = "SELECT ID," + "DATE AS \"Date\","
					+ "NOTES AS \"Note\" FROM NOTES WHERE BATCH_ID='"
					+ batchName + "' ORDER BY DATE DESC,ID;";
		} else if (plotType.equals("Racking")) {
			query = "SELECT ID,"
					+ "DATE AS \"Date\","
					+ "BATCH_ID AS \"From Batch\","
					+ "FROM_CONTAINER AS \"From Container\","
					+ "TO_BATCH_ID AS \"To Batch\","
					+ "TO_CONTAINER AS \"To Container\","
					+ "QUANTITY AS \"Quantity\","
					+ "LOSS AS \"Loss\","
					+ "PROCESS AS \"To Process\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM RACKINGS WHERE BATCH_ID='"
					+ batchName
					+ "' OR TO_BATCH_ID='"
					+ batchName
					+ "' ORDER BY DATE DESC,TIMESTAMP DESC,BATCH_ID,FROM_CONTAINER,TO_BATCH_ID,TO_CONTAINER;";
		} else if (plotType.equals("Sugar")) {

			query = "SELECT ID,"
					+ "CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "TIME AS \"Time\","
					+ "SUGAR AS \"Sugar\","
					+ "PROCESS AS \"Process\","
					+ "NOTES AS \"Note\" FROM MEASUREMENTS WHERE BATCH_ID='"
					+ batchName + "' ORDER BY CONTAINER,PROCESS,DATE DESC,TIME DESC,ID;";

			showPlot = true;
		} else if (plotType.equals("pH")) {

			query = "SELECT ID,"
					+ "CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "TIME AS \"Time\","
					+ "PH AS \"pH\","
					+ "PROCESS AS \"Process\","
					+ "NOTES AS \"Note\" FROM MEASUREMENTS WHERE BATCH_ID='"
					+ batchName + "' ORDER BY CONTAINER,PROCESS,DATE DESC,TIME DESC,ID;";

			showPlot = true;
		} else if (plotType.equals("TA vs pH")) {

			query = "SELECT ID,"
					+ "CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "TIME AS \"Time\","
					+ "TA AS \"TA\","
					+ "PH AS \"pH\","
					+ "PROCESS AS \"Process\","
					+ "NOTES AS \"Note\" FROM MEASUREMENTS WHERE BATCH_ID='"
					+ batchName + "' ORDER BY CONTAINER,PROCESS,DATE DESC,TIME DESC,ID;";

			showPlot = true;
		} else if (plotType.equals("Alcohol")) {

			query = "SELECT ID,CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "TIME AS \"Time\","
					+ "ALCOHOL AS \"Alcohol (%)\","
					+ "PROCESS AS \"Process\","
					+ "NOTES AS \"Note\" FROM MEASUREMENTS WHERE BATCH_ID='"
					+ batchName + "' ORDER BY CONTAINER,PROCESS,DATE,TIME,ID;";

			showPlot = true;
		} else if (plotType.equals("Batch Cost")) {

			query = "SELECT ID," + "DATE AS \"Date\","
					+ "QUANTITY AS \"Quantity\","
					+ "UNITS AS \"Units\","
					+ "ITEM AS \"Item\","
					+ "INV_ID AS \"Inv.ID\","
					+ "UNIT_COST AS \"Unit Cost\","
					+ "COST AS \"Total Cost\","
					+ "CATEGORY AS \"Category\","
					+ "SOURCE AS \"Vendor\","
					+ "NOTES AS \"Note\" FROM COST WHERE BATCH_ID='"
					+ batchName
					+ "' ORDER BY DATE DESC,CATEGORY,ITEM,SOURCE,COST;";

			showPlot = true;
		} else if (plotType.equals("SO2")) {

			query = "SELECT ID,"
					+ "CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "TIME AS \"Time\","
					+ "FREE_SO2 AS \"Free SO2\","
					+ "MOL_SO2 AS \"Mol. SO2\","
					+ "BOUND_SO2 AS \"Bound SO2\","
					+ "FREE_SO2+BOUND_SO2 AS \"Total SO2\","
					+ "PROCESS AS \"Process\","
					+ "NOTES AS \"Note\" FROM MEASUREMENTS WHERE BATCH_ID='"
					+ batchName + "' ORDER BY CONTAINER,PROCESS,DATE DESC,TIME DESC,ID;";

			showPlot = true;
		} else if (plotType.equals("Temperature")) {

			query = "SELECT ID,"
					+ "CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "TIME AS \"Time\","
					+ "TEMP AS \"Temp.\","
					+ "PROCESS AS \"Process\","
					+ "NOTES AS \"Note\" FROM MEASUREMENTS WHERE BATCH_ID='"
					+ batchName + "' ORDER BY CONTAINER,PROCESS,DATE DESC,TIME DESC,ID;";

			showPlot = true;
		} else if (plotType.equals("Addition")) {

			query = "SELECT ID,"
					+ "CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "TIME AS \"Time\","
					+ "QUANTITY AS \"Quantity\","
					+ "UNITS AS \"Units\","
					+ "RATE AS \"Rate\","
					+ "RATE_UNITS AS \"Rate Units\","
					+ "ADDITION AS \"Addition\","
					+ "ADDITION_TYPE AS \"Type\","
					+ "INV_ID AS \"Inv. ID\","
					+ "PROCESS AS \"Process\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM ADDITIONS WHERE BATCH_ID='"
					+ batchName + "' ORDER BY CONTAINER,PROCESS,DATE DESC,TIME DESC,ID;";
		} else if (plotType.equals(Labels.lookup("Process.Bulk"))) {
			batchControls.setProcessControlsEnabled(true);

			query = "SELECT ID,ID AS \" \", "
					+ "CONTAINER AS \"Container\","
					+ "START_DATE AS \"Start Date\","
					+ "END_DATE AS \"End Date\","
					+ "INIT_QUANTITY AS \"Initial Quantity\","
					+ "QUANTITY AS \"Current Quantity\","
					+ "TEMP AS \"Temp.\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM AGE WHERE BATCH_ID='"
					+ batchName + "' ORDER BY CONTAINER,START_DATE DESC,ID;";
		} else if (plotType.equals(Labels.lookup("Process.Sur"))) {
			batchControls.setProcessControlsEnabled(true);

			query = "SELECT ID,ID AS \" \", "
					+ "CONTAINER AS \"Container\","
					+ "START_DATE AS \"Start Date\","
					+ "END_DATE AS \"End Date\","
					+ "INIT_QUANTITY AS \"Initial Quantity\","
					+ "QUANTITY AS \"Current Quantity\","
					+ "TEMP AS \"Temp.\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM SURLIE_AGE WHERE BATCH_ID='"
					+ batchName + "' ORDER BY CONTAINER,START_DATE DESC,ID;";
		} else if (plotType.equals("Cold Soak")) {
			batchControls.setProcessControlsEnabled(true);

			query = "SELECT ID,ID AS \" \", "
					+ "CONTAINER AS \"Container\","
					+ "START_DATE AS \"Start Date\","
					+ "END_DATE AS \"End Date\","
					+ "INIT_QUANTITY AS \"Initial Quantity\","
					+ "QUANTITY AS \"Current Quantity\","
					+ "TEMP AS \"Temp.\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM SOAK WHERE BATCH_ID='"
					+ batchName + "' ORDER BY CONTAINER,START_DATE DESC,ID;";
		} else if (plotType.equals("Custom Tools")) {
			query = "SELECT ID,NAME AS \"Name\",COMMAND AS \"Command\" FROM TOOLS";
		} else if (plotType.equals("Container Inventory")) {
			query = "SELECT ID,NAME AS \"Container\",DATE AS \"Date Acquired\","
					+ "MANUFACTURE_DATE AS \"Manufacture Date\", "
					+ "TYPE AS \"Type\",FOREST AS \"Forest\",COOPER AS \"Cooper\","
					+ "TOAST AS \"Toast\",LOCATION AS \"Location\",GROUPS AS \"Group\","
					+ "CAPACITY AS \"Capacity\",COST AS \"Cost\",NOTES AS \"Note\" "
					+ "FROM CONTAINERS ORDER BY LOCATION,GROUPS,NAME;";
		} else if (plotType.equals("Container Templates")) {
			query = "SELECT ID,"
					+ "NAME AS \"Template\","
					+ "DATE AS \"Date Acquired\", "
					+ "MANUFACTURE_DATE AS \"Manufacture Date\","
					+ "TYPE AS \"Type\","
					+ "FOREST AS \"Forest\","
					+ "COOPER AS \"Cooper\","
					+ "TOAST AS \"Toast\","
					+ "LOCATION AS \"Location\","
					+ "GROUPS AS \"Group\","
					+ "CAPACITY AS \"Capacity\","
					+ "COST AS \"Cost\","
					+ "NOTES AS \"Note\" "
					+ "FROM CONTAINER_TEMPLATES ORDER BY NAME;";
		} else if (plotType.startsWith("Container Maintenance (")) {
			query = "SELECT ID,"
					+ "NAME AS \"Container\","
					+ "DATE AS \"Date\","
					+ "EVENT AS \"Task\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM CONTAINER_MAINT WHERE NAME='"
					+ containerName.replaceAll("''", "'") + "' ORDER BY NAME,DATE DESC;";
		} else if (plotType.startsWith("Container Maintenance")) {
			query = "SELECT ID,"
					+ "NAME AS \"Container\","
					+ "DATE AS \"Date\","
					+ "EVENT AS \"Task\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\""
					+ " FROM CONTAINER_MAINT ORDER BY NAME,DATE DESC;";
		} else if (plotType.equals("Container Status - All")) {
			query = "SELECT FLAG,"
					+ "NAME AS \"Container\", "
					+ "BATCH_ID AS \"Batch ID\","
					+ "QUANTITY AS \"Quantity\","
					+ "PROCESS AS \"Process\" FROM CONTAINER_STATUS "
					+ "ORDER BY NAME,BATCH_ID,PROCESS;";
		} else if (plotType.equals("Container Status - Active")) {
			query = "SELECT FLAG,"
					+ "NAME AS \"Container\", "
					+ "BATCH_ID AS \"Batch ID\","
					+ "QUANTITY AS \"Quantity\","
					+ "PROCESS AS \"Process\" FROM CONTAINER_STATUS WHERE PROCESS !='Empty' "
					+ "ORDER BY NAME,BATCH_ID,PROCESS;";
		} else if (plotType.equals("Bottle Inventory")) {
			query = "SELECT ID,"
					+ "LOCATION AS \"Location\",BATCH_ID AS \"Batch ID\","
					+ "WINE_NAME AS \"Product Name\","
					+ "QUANTITY AS \"Quantity\","
					+ "UNITS AS \"Units\", "
					+ "NOTES AS \"Note\" FROM BOTTLE_INVENTORY ORDER BY "
					+ "LOCATION,BATCH_ID,QUANTITY;";
		} else if (plotType.equals("Bottle Transfers")) {

			query = "SELECT ID,"
					+ "DATE AS \"Date\", BATCH_ID AS \"Batch ID\","
					+ "WINE_NAME AS \"Product Name\","
					+ "QUANTITY AS \"Quantity\","
					+ "UNITS AS \"Units\","
					+ "LOCATION_FROM AS \"From Location\","
					+ "LOCATION_TO AS \"To Location\","
					+ "TRANSFER_TYPE AS \"Transfer Type\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\""
					+ " FROM BOTTLE_TRANSFERS "
					+ "ORDER BY TRANSFER_TYPE,DATE DESC,BATCH_ID;";

		} else if (plotType.equals("Vineyard Blocks")) {
			query = "SELECT ID,NAME AS \"Block\",VINEYARD AS \"Vineyard\", "
					+ "PARENT_BLOCK AS \"Parent Block\",VARIETY AS \"Variety\","
					+ "CLONE AS \"Clone\",ROOTSTOCK AS \"Rootstock\","
					+ "YEAR_PLANTED AS \"Year Planted\",VINE_NUMBER AS \"Vine Number\","
					+ "AREA AS \"Area\",VINE_DENSITY AS \"Vine Density\","
					+ "SPACING AS \"Vine Spacing\",TRAINING AS \"Vine Training\","
					+ "SOIL AS \"Soil Type\",ORGANIC AS \"Organic\",NOTE AS \"Note\" "
					+ "FROM VINEYARD_BLOCKS ORDER BY VINEYARD,NAME,VARIETY;";
		} else if (plotType.equals("Vineyards")) {
			query = "SELECT ID,NAME AS \"Vineyard\",REGION AS \"Region\", APPELLATION AS \"Appellation\", "
					+ "GROWER AS \"Grower\",NOTE AS \"Note\" "
					+ "FROM VINEYARDS ORDER BY NAME,REGION,APPELLATION,GROWER;";
		} else if (plotType.startsWith("Active Tasks")) {

			query = "SELECT PRIORITY AS \"!\",STATUS AS \"□\","
					+ "TASK_ID AS \"Task ID\",TASK_CATEGORY AS \"Category\","
					+ "START_DATE AS \"Start Date\",START_TIME AS \"Start Time\","
					+ "COMPLETE_DATE AS \"Due Date\",COMPLETE_TIME AS \"Due Time\","
					+ "BATCH_ID AS \"Batch\",CONTAINER AS \"Container\","
					+ "VINEYARD AS \"Vineyard\",BLOCK AS \"Block\","
					+ "TYPE AS \"Task Type\",ASSIGN AS \"Assign To\",DESCRIPTION AS \"Description\","
					+ "CALENDAR AS \"Calendar\" "
					+ "FROM TASKS WHERE STATUS=0 ORDER BY "
					+ "COMPLETE_DATE DESC,COMPLETE_TIME DESC,TASK_ID DESC;";

		} else if (plotType.startsWith("All Tasks")) {

			query = "SELECT PRIORITY AS \"!\",STATUS AS \"□\","
					+ "TASK_ID AS \"Task ID\",TASK_CATEGORY AS \"Category\","
					+ "START_DATE AS \"Start Date\",START_TIME AS \"Start Time\","
					+ "COMPLETE_DATE AS \"Due Date\",COMPLETE_TIME AS \"Due Time\","
					+ "BATCH_ID AS \"Batch\",CONTAINER AS \"Container\","
					+ "VINEYARD AS \"Vineyard\",BLOCK AS \"Block\","
					+ "TYPE AS \"Task Type\",ASSIGN AS \"Assign To\",DESCRIPTION AS \"Description\","
					+ "CALENDAR AS \"Calendar\" "
					+ "FROM TASKS ORDER BY "
					+ "COMPLETE_DATE DESC,COMPLETE_TIME DESC,TASK_ID DESC;";

		} else if (plotType.startsWith("Tasks by Batch")) {
			String batchTaskView = batchView.getTaskFilter()
					.getSelectedItem().toString();

			if (batchView.getBatchCombo().getSelectedItem() != null) {
				if (batchTaskView.equals("Active Tasks")) {
					query = "SELECT PRIORITY AS \"!\",STATUS AS \"□\","
							+ "TASK_ID AS \"Task ID\",TASK_CATEGORY AS \"Category\","
							+ "START_DATE AS \"Start Date\","
							+ "START_TIME AS \"Start Time\","
							+ "COMPLETE_DATE AS \"Due Date\","
							+ "COMPLETE_TIME AS \"Due Time\","
							+ "BATCH_ID AS \"Batch\","
							+ "CONTAINER AS \"Container\",VINEYARD AS \"Vineyard\","
							+ "BLOCK AS \"Block\",TYPE AS \"Task Type\","
							+ "ASSIGN AS \"Assign To\",DESCRIPTION AS \"Description\","
							+ "CALENDAR AS \"Calendar\" FROM TASKS WHERE BATCH_ID='"
							+ batchView
							.getBatchCombo()
							.getSelectedItem()
							.toString()
							.replaceAll("'", "''")
							+ "' AND STATUS=0 ORDER BY "
							+ "COMPLETE_DATE DESC,COMPLETE_TIME DESC,TASK_ID DESC;";

				} else if (batchTaskView.equals("All Tasks")) {
					query = "SELECT PRIORITY AS \"!\",STATUS AS \"□\","
							+ "TASK_ID AS \"Task ID\",TASK_CATEGORY AS \"Category\","
							+ "START_DATE AS \"Start Date\","
							+ "START_TIME AS \"Start Time\","
							+ "COMPLETE_DATE AS \"Due Date\","
							+ "COMPLETE_TIME AS \"Due Time\","
							+ "BATCH_ID AS \"Batch\","
							+ "CONTAINER AS \"Container\",VINEYARD AS \"Vineyard\","
							+ "BLOCK AS \"Block\",TYPE AS \"Task Type\","
							+ "ASSIGN AS \"Assign To\",DESCRIPTION AS \"Description\","
							+ "CALENDAR AS \"Calendar\" FROM TASKS WHERE BATCH_ID='"
							+ batchView
							.getBatchCombo()
							.getSelectedItem()
							.toString()
							.replaceAll("'", "''")
							+ "' ORDER BY "
							+ "COMPLETE_DATE DESC,COMPLETE_TIME DESC,TASK_ID DESC;";
				}
			} else {
				if (batchTaskView.equals("Active Tasks")) {
					query = "SELECT PRIORITY AS \"!\",STATUS AS \"□\","
							+ "TASK_ID AS \"Task ID\",TASK_CATEGORY AS \"Category\","
							+ "START_DATE AS \"Start Date\","
							+ "START_TIME AS \"Start Time\","
							+ "COMPLETE_DATE AS \"Due Date\","
							+ "COMPLETE_TIME AS \"Due Time\","
							+ "BATCH_ID AS \"Batch\","
							+ "CONTAINER AS \"Container\",VINEYARD AS \"Vineyard\","
							+ "BLOCK AS \"Block\",TYPE AS \"Task Type\","
							+ "ASSIGN AS \"Assign To\",DESCRIPTION AS \"Description\","
							+ "CALENDAR AS \"Calendar\" "
							+ "FROM TASKS WHERE STATUS=0 ORDER BY "
							+ "COMPLETE_DATE DESC,COMPLETE_TIME DESC,TASK_ID DESC;";

				} else if (batchTaskView.equals("All Tasks")) {
					query = "SELECT PRIORITY AS \"!\",STATUS AS \"□\","
							+ "TASK_ID AS \"Task ID\",TASK_CATEGORY AS \"Category\","
							+ "START_DATE AS \"Start Date\","
							+ "START_TIME AS \"Start Time\","
							+ "COMPLETE_DATE AS \"Due Date\","
							+ "COMPLETE_TIME AS \"Due Time\","
							+ "BATCH_ID AS \"Batch\","
							+ "CONTAINER AS \"Container\",VINEYARD AS \"Vineyard\","
							+ "BLOCK AS \"Block\",TYPE AS \"Task Type\","
							+ "ASSIGN AS \"Assign To\",DESCRIPTION AS \"Description\","
							+ "CALENDAR AS \"Calendar\" "
							+ "FROM TASKS ORDER BY "
							+ "COMPLETE_DATE DESC,COMPLETE_TIME DESC,TASK_ID DESC;";
				}

			}

		} else if (plotType.equals("Batch Tasks - All")) {

			query = "SELECT PRIORITY AS \"!\",STATUS AS \"□\","
					+ "TASK_ID AS \"Task ID\",TASK_CATEGORY AS \"Category\","
					+ "START_DATE AS \"Start Date\","
					+ "START_TIME AS \"Start Time\","
					+ "COMPLETE_DATE AS \"Due Date\","
					+ "COMPLETE_TIME AS \"Due Time\","
					+ "BATCH_ID AS \"Batch\","
					+ "CONTAINER AS \"Container\",VINEYARD AS \"Vineyard\","
					+ "BLOCK AS \"Block\",TYPE AS \"Task Type\","
					+ "ASSIGN AS \"Assign To\",DESCRIPTION AS \"Description\","
					+ "CALENDAR AS \"Calendar\" FROM TASKS WHERE BATCH_ID='"
					+ batchSelector3
					.getSelectedBatch()
					+ "' ORDER BY "
					+ "COMPLETE_DATE DESC,COMPLETE_TIME DESC,TASK_ID DESC;";

		} else if (plotType.equals("Batch Tasks - Active")) {

			query = "SELECT PRIORITY AS \"!\",STATUS AS \"□\","
					+ "TASK_ID AS \"Task ID\",TASK_CATEGORY AS \"Category\","
					+ "START_DATE AS \"Start Date\","
					+ "START_TIME AS \"Start Time\","
					+ "COMPLETE_DATE AS \"Due Date\","
					+ "COMPLETE_TIME AS \"Due Time\","
					+ "BATCH_ID AS \"Batch\","
					+ "CONTAINER AS \"Container\",VINEYARD AS \"Vineyard\","
					+ "BLOCK AS \"Block\",TYPE AS \"Task Type\","
					+ "ASSIGN AS \"Assign To\",DESCRIPTION AS \"Description\","
					+ "CALENDAR AS \"Calendar\" FROM TASKS WHERE STATUS=0 AND BATCH_ID='"
					+ batchSelector3
					.getSelectedBatch()
					+ "' ORDER BY "
					+ "COMPLETE_DATE DESC,COMPLETE_TIME DESC,TASK_ID DESC;";
		} else if (plotType.equals("Container Tasks - All")) {

			query = "SELECT PRIORITY AS \"!\",STATUS AS \"□\","
					+ "TASK_ID AS \"Task ID\",TASK_CATEGORY AS \"Category\","
					+ "START_DATE AS \"Start Date\","
					+ "START_TIME AS \"Start Time\","
					+ "COMPLETE_DATE AS \"Due Date\","
					+ "COMPLETE_TIME AS \"Due Time\","
					+ "BATCH_ID AS \"Batch\","
					+ "CONTAINER AS \"Container\",VINEYARD AS \"Vineyard\","
					+ "BLOCK AS \"Block\",TYPE AS \"Task Type\","
					+ "ASSIGN AS \"Assign To\",DESCRIPTION AS \"Description\","
					+ "CALENDAR AS \"Calendar\" FROM TASKS WHERE CONTAINER !='' ORDER BY "
					+ "COMPLETE_DATE DESC,COMPLETE_TIME DESC,TASK_ID DESC;";

		} else if (plotType.equals("Container Tasks - Active")) {

			query = "SELECT PRIORITY AS \"!\",STATUS AS \"□\","
					+ "TASK_ID AS \"Task ID\",TASK_CATEGORY AS \"Category\","
					+ "START_DATE AS \"Start Date\","
					+ "START_TIME AS \"Start Time\","
					+ "COMPLETE_DATE AS \"Due Date\","
					+ "COMPLETE_TIME AS \"Due Time\","
					+ "BATCH_ID AS \"Batch\","
					+ "CONTAINER AS \"Container\",VINEYARD AS \"Vineyard\","
					+ "BLOCK AS \"Block\",TYPE AS \"Task Type\","
					+ "ASSIGN AS \"Assign To\",DESCRIPTION AS \"Description\","
					+ "CALENDAR AS \"Calendar\" FROM TASKS WHERE CONTAINER !='' AND STATUS=0 ORDER BY "
					+ "COMPLETE_DATE DESC,COMPLETE_TIME DESC,TASK_ID DESC;";
		} else if (plotType.equals("Vineyard Tasks - All")) {

			query = "SELECT PRIORITY AS \"!\",STATUS AS \"□\","
					+ "TASK_ID AS \"Task ID\",TASK_CATEGORY AS \"Category\","
					+ "START_DATE AS \"Start Date\","
					+ "START_TIME AS \"Start Time\","
					+ "COMPLETE_DATE AS \"Due Date\","
					+ "COMPLETE_TIME AS \"Due Time\","
					+ "BATCH_ID AS \"Batch\","
					+ "CONTAINER AS \"Container\",VINEYARD AS \"Vineyard\","
					+ "BLOCK AS \"Block\",TYPE AS \"Task Type\","
					+ "ASSIGN AS \"Assign To\",DESCRIPTION AS \"Description\","
					+ "CALENDAR AS \"Calendar\" FROM TASKS WHERE VINEYARD !='' ORDER BY "
					+ "COMPLETE_DATE DESC,COMPLETE_TIME DESC,TASK_ID DESC;";

		} else if (plotType.equals("Vineyard Tasks - Active")) {

			query = "SELECT PRIORITY AS \"!\",STATUS AS \"□\","
					+ "TASK_ID AS \"Task ID\",TASK_CATEGORY AS \"Category\","
					+ "START_DATE AS \"Start Date\","
					+ "START_TIME AS \"Start Time\","
					+ "COMPLETE_DATE AS \"Due Date\","
					+ "COMPLETE_TIME AS \"Due Time\","
					+ "BATCH_ID AS \"Batch\","
					+ "CONTAINER AS \"Container\",VINEYARD AS \"Vineyard\","
					+ "BLOCK AS \"Block\",TYPE AS \"Task Type\","
					+ "ASSIGN AS \"Assign To\",DESCRIPTION AS \"Description\","
					+ "CALENDAR AS \"Calendar\" FROM TASKS WHERE VINEYARD !='' AND STATUS=0 ORDER BY "
					+ "COMPLETE_DATE DESC,COMPLETE_TIME DESC,TASK_ID DESC;";

		} else if (plotType.startsWith("Tasks by Container")) {

			String taskView = null;
			String container = null;

			if (batchView.getContainerCombo()
					.getSelectedItem() != null) {
				container = batchView.getContainerCombo().getSelectedItem()
						.toString().replaceAll("'", "''");
				taskView = batchView.getTaskFilter().getSelectedItem()
						.toString();
			}

			if (batchView.getContainerCombo()
					.getSelectedItem() == null
					|| container == null) {
				container = getChartCanvas().getSelectedNameSql();
				if (getOptions().isActive()) {
					taskView = "Active Tasks";
				} else {
					taskView = "All Tasks";
				}
			}

			if (taskView.equals("Active Tasks")) {
				query = "SELECT PRIORITY AS \"!\",STATUS AS \"□\","
						+ "TASK_ID AS \"Task ID\",TASK_CATEGORY AS \"Category\","
						+ "START_DATE AS \"Start Date\","
						+ "START_TIME AS \"Start Time\","
						+ "COMPLETE_DATE AS \"Due Date\","
						+ "COMPLETE_TIME AS \"Due Time\","
						+ "BATCH_ID AS \"Batch\","
						+ "CONTAINER AS \"Container\",VINEYARD AS \"Vineyard\","
						+ "BLOCK AS \"Block\",TYPE AS \"Task Type\","
						+ "ASSIGN AS \"Assign To\",DESCRIPTION AS \"Description\","
						+ "CALENDAR AS \"Calendar\" FROM TASKS WHERE CONTAINER='"
						+ container + "' AND STATUS=0 ORDER BY "
						+ "COMPLETE_DATE DESC,COMPLETE_TIME DESC,TASK_ID DESC;";

			} else if (taskView.equals("All Tasks")) {
				query = "SELECT PRIORITY AS \"!\",STATUS AS \"□\","
						+ "TASK_ID AS \"Task ID\",TASK_CATEGORY AS \"Category\","
						+ "START_DATE AS \"Start Date\","
						+ "START_TIME AS \"Start Time\","
						+ "COMPLETE_DATE AS \"Due Date\","
						+ "COMPLETE_TIME AS \"Due Time\","
						+ "BATCH_ID AS \"Batch\","
						+ "CONTAINER AS \"Container\",VINEYARD AS \"Vineyard\","
						+ "BLOCK AS \"Block\",TYPE AS \"Task Type\","
						+ "ASSIGN AS \"Assign To\",DESCRIPTION AS \"Description\","
						+ "CALENDAR AS \"Calendar\" FROM TASKS WHERE CONTAINER='"
						+ container + "' ORDER BY "
						+ "COMPLETE_DATE DESC,COMPLETE_TIME DESC,TASK_ID DESC;";
			}
		} else if (plotType.startsWith("Tasks by Block")) {

			String taskView = null;
			String container = null;
			String block = null;

			block = getLegend().getEscapedBlockName();

			if (getOptions().isActive()) {
				taskView = "Active Tasks";
			} else {
				taskView = "All Tasks";
			}

			if (taskView.equals("Active Tasks")) {
				query = "SELECT PRIORITY AS \"!\",STATUS AS \"□\","
						+ "TASK_ID AS \"Task ID\",TASK_CATEGORY AS \"Category\","
						+ "START_DATE AS \"Start Date\","
						+ "START_TIME AS \"Start Time\","
						+ "COMPLETE_DATE AS \"Due Date\","
						+ "COMPLETE_TIME AS \"Due Time\","
						+ "BATCH_ID AS \"Batch\","
						+ "CONTAINER AS \"Container\",VINEYARD AS \"Vineyard\","
						+ "BLOCK AS \"Block\",TYPE AS \"Task Type\","
						+ "ASSIGN AS \"Assign To\",DESCRIPTION AS \"Description\","
						+ "CALENDAR AS \"Calendar\" FROM TASKS WHERE BLOCK='"
						+ block + "' AND STATUS=0 ORDER BY "
						+ "COMPLETE_DATE DESC,COMPLETE_TIME DESC,TASK_ID DESC;";

			} else if (taskView.equals("All Tasks")) {
				query = "SELECT PRIORITY AS \"!\",STATUS AS \"□\","
						+ "TASK_ID AS \"Task ID\",TASK_CATEGORY AS \"Category\","
						+ "START_DATE AS \"Start Date\","
						+ "START_TIME AS \"Start Time\","
						+ "COMPLETE_DATE AS \"Due Date\","
						+ "COMPLETE_TIME AS \"Due Time\","
						+ "BATCH_ID AS \"Batch\","
						+ "CONTAINER AS \"Container\",VINEYARD AS \"Vineyard\","
						+ "BLOCK AS \"Block\",TYPE AS \"Task Type\","
						+ "ASSIGN AS \"Assign To\",DESCRIPTION AS \"Description\","
						+ "CALENDAR AS \"Calendar\" FROM TASKS WHERE BLOCK='"
						+ block + "' ORDER BY "
						+ "COMPLETE_DATE DESC,COMPLETE_TIME DESC,TASK_ID DESC;";
			}
		} else if (plotType.startsWith("Tasks by Date")) {

			String taskView = batchView.getTaskFilter().getSelectedItem()
					.toString();

			if (taskView.equals("Active Tasks")) {
				query = "SELECT PRIORITY AS \"!\",STATUS AS \"□\","
						+ "TASK_ID AS \"Task ID\",TASK_CATEGORY AS \"Category\","
						+ "START_DATE AS \"Start Date\","
						+ "START_TIME AS \"Start Time\","
						+ "COMPLETE_DATE AS \"Due Date\","
						+ "COMPLETE_TIME AS \"Due Time\","
						+ "BATCH_ID AS \"Batch\","
						+ "CONTAINER AS \"Container\",VINEYARD AS \"Vineyard\","
						+ "BLOCK AS \"Block\",TYPE AS \"Task Type\","
						+ "ASSIGN AS \"Assign To\",DESCRIPTION AS \"Description\","
						+ "CALENDAR AS \"Calendar\" FROM TASKS WHERE COMPLETE_DATE='"
						+ batchView.getSelectedDate()
						+ "' AND STATUS=0 ORDER BY "
						+ "COMPLETE_DATE DESC,COMPLETE_TIME DESC,TASK_ID DESC;";

			} else if (taskView.equals("All Tasks")) {
				query = "SELECT PRIORITY AS \"!\",STATUS AS \"□\","
						+ "TASK_ID AS \"Task ID\",TASK_CATEGORY AS \"Category\","
						+ "START_DATE AS \"Start Date\","
						+ "START_TIME AS \"Start Time\","
						+ "COMPLETE_DATE AS \"Due Date\","
						+ "COMPLETE_TIME AS \"Due Time\","
						+ "BATCH_ID AS \"Batch\","
						+ "CONTAINER AS \"Container\",VINEYARD AS \"Vineyard\","
						+ "BLOCK AS \"Block\",TYPE AS \"Task Type\","
						+ "ASSIGN AS \"Assign To\",DESCRIPTION AS \"Description\","
						+ "CALENDAR AS \"Calendar\" FROM TASKS WHERE COMPLETE_DATE='"
						+ batchView.getSelectedDate()
						+ "' ORDER BY "
						+ "COMPLETE_DATE DESC,COMPLETE_TIME DESC,TASK_ID DESC;";
			}
		} else if (plotType.equals("Custom Queries")) {
			query = "SELECT ID,NAME AS \"Name\",TYPE AS \"Type\",QUERY AS \"Query\" FROM QUERIES ORDER BY NAME;";
			chartHolder.show(new QueryToolBar(this));
			chartHolder.getPanel().setVisible(true);
			chartHolder.revalidate();
		} else if (plotType.startsWith("Vineyard Events (")) {
			query = "SELECT ID," + "DATE AS \"Date\","
					+ "TIME AS \"Time\"," + "VINTAGE AS \"Vintage\","
					+ "VINEYARD AS \"Vineyard\", "
					+ "BLOCK AS \"Block\", "
					+ "EVENT_TYPE AS \"Event Type\", "
					+ "EVENT AS \"Event\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTE AS \"Note\""
					+ " FROM VINEYARD_EVENTS WHERE "
					+ "BLOCK='"
					+ blockName
					+ "' AND VINTAGE=(SELECT MAX(VINTAGE) FROM VINEYARD_EVENTS) "
					+ "ORDER BY VINEYARD,BLOCK,DATE DESC,TIME DESC,EVENT_TYPE,EVENT;";

		} else if (plotType.startsWith("Vineyard Events")) {

			if (eventsSql != null) {
				query = eventsSql;
			} else {
				query = "SELECT ID,"
						+ "DATE AS \"Date\","
						+ "TIME AS \"Time\","
						+ "VINTAGE AS \"Vintage\","
						+ "VINEYARD AS \"Vineyard\", "
						+ "BLOCK AS \"Block\", "
						+ "EVENT_TYPE AS \"Event Type\", "
						+ "EVENT AS \"Event\","
						+ "TASK_ID AS \"Task ID\","
						+ "NOTE AS \"Note\" FROM VINEYARD_EVENTS "
						+ "ORDER BY VINEYARD,BLOCK,DATE DESC,TIME DESC,VINEYARD,BLOCK,EVENT_TYPE,EVENT;";
			}
		} else if (plotType.startsWith("Vineyard Stages (")) {

			query = "SELECT ID,"
					+ "DATE AS \"Date\","
					+ "VINTAGE AS \"Vintage\","
					+ "VINEYARD AS \"Vineyard\", "
					+ "BLOCK AS \"Block\","
					+ "STAGE AS \"Stage\","
					+ "NOTE AS \"Note\""
					+ " FROM VINEYARD_STAGES WHERE "
					+ "BLOCK='"
					+ blockName
					+ "' AND VINTAGE=(SELECT MAX(VINTAGE) FROM VINEYARD_STAGES) "
					+ "ORDER BY VINEYARD,BLOCK,DATE DESC,STAGE;";
		} else if (plotType.startsWith("Vineyard Stages")) {
			if (savedStagesQuery != null) {
				query = savedStagesQuery;
			} else {
				query = "SELECT ID,"
						+ "DATE AS \"Date\","
						+ "VINTAGE AS \"Vintage\","
						+ "VINEYARD AS \"Vineyard\", "
						+ "BLOCK AS \"Block\","
						+ "STAGE AS \"Stage\","
						+ "NOTE AS \"Note\""
						+ " FROM VINEYARD_STAGES "
						+ "ORDER BY VINEYARD,BLOCK,DATE DESC,VINEYARD,BLOCK,STAGE;";
			}
		} else if (plotType.startsWith("Fruit Received (")) {
			query = "SELECT ID,"
					+ "HARVEST_ID AS \"Fruit ID\","
					+ "VINTAGE AS \"Vintage\","
					+ "DATE AS \"Date\","
					+ "TIME AS \"Time\","
					+ "GROWER AS \"Grower\","
					+ "VINEYARD AS \"Vineyard\", "
					+ "BLOCK AS \"Block\","
					+ "VARIETY AS \"Variety\","
					+ "CATEGORY AS \"Category\","
					+ "QUANTITY_GROSS as \"Gross\","
					+ "QUANTITY_TARE AS \"Tare\","
					+ "QUANTITY AS \"Net Quantity\","
					+ "UNITS AS \"Units\","
					+ "SUGAR AS \"Sugar\","
					+ "TA AS \"TA\","
					+ "PH AS \"pH\","
					+ "COST AS \"Unit Cost\","
					+ "SUB_TOTAL AS \"Sub Total\","
					+ "TAX_RATE AS \"Tax Rate (%)\", "
					+ "TAX_AMOUNT AS \"Tax Amount\","
					+ "OTHER_COST AS \"Other Cost\","
					+ "FREIGHT_COST AS \"Freight Cost\","
					+ "TOTAL_COST AS \"Total Cost\","
					+ "IN_BOND AS \"In Bond\","
					+ "RECEIVED AS \"Received\","
					+ "NOTES AS \"Note\""
					+ " FROM VINEYARD_HARVEST "
					+ "WHERE BLOCK='"
					+ blockName
					+ "' ORDER BY VINEYARD,BLOCK,DATE DESC,TIME DESC,HARVEST_ID;";
		} else if (plotType.startsWith("Fruit Sales (")) {
			query = "SELECT FRUIT_SALES.ID,"
					+ "SI_NUMBER AS \"Invoice #\","
					+ "FRUIT_SALES.DATE AS \"Date\","
					+ "BUYER AS \"Buyer\","
					+ "FRUIT_ID AS \"Fruit ID\","
					+ "FRUIT_SALES.VARIETY AS \"Variety\","
					+ "FRUIT_SALES.QUANTITY AS \"Quantity\","
					+ "FRUIT_SALES.UNITS AS \"Units\","
					+ "UNIT_PRICE AS \"Unit Price\","
					+ "FRUIT_SALES.SUB_TOTAL AS \"Sub Total\","
					+ "FRUIT_SALES.TAX_RATE AS \"Tax Rate (%)\","
					+ "FRUIT_SALES.TAX_AMOUNT AS \"Tax Amount\","
					+ "TOTAL_PRICE AS \"Total\", "
					+ "SALES_TERMS AS \"Terms (Days)\","
					+ "PAID AS \"Paid\","
					+ "NOTE AS \"Note\""
					+ " FROM FRUIT_SALES "
					+ "INNER JOIN VINEYARD_HARVEST "
					+ "ON VINEYARD_HARVEST.HARVEST_ID=FRUIT_SALES.FRUIT_ID "
					+ "WHERE BLOCK='"
					+ blockName
					+ "' ORDER BY BUYER,SI_NUMBER DESC";
		} else if (plotType.startsWith("Fruit Received")) {

			if (harvestSql != null) {
				query = harvestSql;
			} else {
				query = "SELECT ID,"
						+ "HARVEST_ID AS \"Fruit ID\","
						+ "VINTAGE AS \"Vintage\","
						+ "DATE AS \"Date\","
						+ "TIME AS \"Time\","
						+ "GROWER AS \"Grower\","
						+ "VINEYARD AS \"Vineyard\", "
						+ "BLOCK AS \"Block\","
						+ "VARIETY AS \"Variety\","
						+ "CATEGORY AS \"Category\","
						+ "QUANTITY_GROSS as \"Gross\","
						+ "QUANTITY_TARE AS \"Tare\","
						+ "QUANTITY AS \"Net Quantity\","
						+ "UNITS AS \"Units\","
						+ "SUGAR AS \"Sugar\","
						+ "TA AS \"TA\","
						+ "PH AS \"pH\","
						+ "COST AS \"Unit Cost\","
						+ "SUB_TOTAL AS \"Sub Total\","
						+ "TAX_RATE AS \"Tax Rate (%)\", "
						+ "TAX_AMOUNT AS \"Tax Amount\","
						+ "OTHER_COST AS \"Other Cost\","
						+ "FREIGHT_COST AS \"Freight Cost\","
						+ "TOTAL_COST AS \"Total Cost\","
						+ "IN_BOND AS \"In Bond\","
						+ "RECEIVED AS \"Received\","
						+ "NOTES AS \"Note\""
						+ " FROM VINEYARD_HARVEST "
						+ "ORDER BY VINEYARD,BLOCK,DATE DESC,TIME DESC,HARVEST_ID;";
			}
		} else if (plotType.startsWith("Vineyard Samples (")) {
			if (Settings.getOptions().get("taUnits").equals("g/L")
					&& Settings.getOptions().get("refractUnits").equals("Brix")) {
				query = "SELECT ID,"
						+ "DATE AS \"Date\","
						+ "VINTAGE AS \"Vintage\","
						+ "VINEYARD AS \"Vineyard\","
						+ "BLOCK AS \"Block\","
						+ "VARIETY AS \"Variety\","
						+ "SAMPLE_ID AS \"Sample ID\", "
						+ "LAB AS \"Lab Ref.\","
						+ "SUGAR AS \"Sugar\","
						+ "TA AS \"TA\","
						+ "PH AS \"pH\","
						+ "SUGAR/(NULLIF(TA,0)/10) AS \"Brix / TA\","
						+ "SUGAR*(PH*PH) AS \"Brix * pH\u00B2\", "
						+ "TASK_ID AS \"Task ID\","
						+ "NOTES AS \"Note\" FROM VINEYARD_SAMPLES WHERE BLOCK='"
						+ blockName
						+ "' AND VINTAGE=(SELECT MAX(VINTAGE) FROM VINEYARD_SAMPLES) ORDER BY "
						+ "VINEYARD,BLOCK,DATE DESC,SAMPLE_ID;";
			} else if (Settings.getOptions().get("taUnits").equals("g/L")
					&& !Settings.getOptions().get("refractUnits").equals("Brix")) {
				query = "SELECT ID,"
						+ "DATE AS \"Date\","
						+ "VINTAGE AS \"Vintage\","
						+ "VINEYARD AS \"Vineyard\","
						+ "BLOCK AS \"Block\","
						+ "VARIETY AS \"Variety\","
						+ "SAMPLE_ID AS \"Sample ID\", "
						+ "LAB AS \"Lab Ref.\","
						+ "SUGAR AS \"Sugar\","
						+ "TA AS \"TA\","
						+ "PH AS \"pH\", "
						+ "TASK_ID AS \"Task ID\","
						+ "NOTES AS \"Note\" FROM VINEYARD_SAMPLES WHERE BLOCK='"
						+ blockName
						+ "' AND VINTAGE=(SELECT MAX(VINTAGE) FROM VINEYARD_SAMPLES) ORDER BY "
						+ "VINEYARD,BLOCK,DATE DESC,SAMPLE_ID;";
			} else if (Settings.getOptions().get("taUnits").equals("%")
					&& Settings.getOptions().get("refractUnits").equals("Brix")) {
				query = "SELECT ID,"
						+ "DATE AS \"Date\","
						+ "VINTAGE AS \"Vintage\","
						+ "VINEYARD AS \"Vineyard\","
						+ "BLOCK AS \"Block\","
						+ "VARIETY AS \"Variety\","
						+ "SAMPLE_ID AS \"Sample ID\", "
						+ "LAB AS \"Lab Ref.\","
						+ "SUGAR AS \"Sugar\","
						+ "TA AS \"TA\","
						+ "PH AS \"pH\","
						+ "SUGAR/NULLIF(TA,0) AS \"Brix / TA\","
						+ "SUGAR*(PH*PH) AS \"Brix * pH\u00B2\", "
						+ "TASK_ID AS \"Task ID\","
						+ "NOTES AS \"Note\" FROM VINEYARD_SAMPLES WHERE BLOCK='"
						+ blockName
						+ "' AND VINTAGE=(SELECT MAX(VINTAGE) FROM VINEYARD_SAMPLES) ORDER BY "
						+ "VINEYARD,BLOCK,DATE DESC,SAMPLE_ID;";
			} else if (Settings.getOptions().get("taUnits").equals("%")
					&& !Settings.getOptions().get("refractUnits").equals("Brix")) {
				query = "SELECT ID,"
						+ "DATE AS \"Date\","
						+ "VINTAGE AS \"Vintage\","
						+ "VINEYARD AS \"Vineyard\","
						+ "BLOCK AS \"Block\","
						+ "VARIETY AS \"Variety\","
						+ "SAMPLE_ID AS \"Sample ID\", "
						+ "LAB AS \"Lab Ref.\","
						+ "SUGAR AS \"Sugar\","
						+ "TA AS \"TA\","
						+ "PH AS \"pH\", "
						+ "TASK_ID AS \"Task ID\","
						+ "NOTES AS \"Note\" FROM VINEYARD_SAMPLES WHERE BLOCK='"
						+ blockName
						+ "' AND VINTAGE=(SELECT MAX(VINTAGE) FROM VINEYARD_SAMPLES) ORDER BY "
						+ "VINEYARD,BLOCK,DATE DESC,SAMPLE_ID;";
			}
			showPlot = true;
		} else if (plotType.startsWith("Vineyard Samples")) {

			if (hostName != null) {
				query = hostName;
			} else {

				if (Settings.getOptions().get("taUnits").equals("g/L")
						&& Settings.getOptions().get("refractUnits").equals("Brix")) {
					query = "SELECT ID,"
							+ "DATE AS \"Date\","
							+ "VINTAGE AS \"Vintage\","
							+ "VINEYARD AS \"Vineyard\","
							+ "BLOCK AS \"Block\","
							+ "VARIETY AS \"Variety\","
							+ "SAMPLE_ID AS \"Sample ID\", "
							+ "LAB AS \"Lab Ref.\","
							+ "SUGAR AS \"Sugar\","
							+ "TA AS \"TA\","
							+ "PH AS \"pH\","
							+ "SUGAR/(NULLIF(TA,0)/10) AS \"Brix / TA\","
							+ "SUGAR*(PH*PH) AS \"Brix * pH\u00B2\", "
							+ "TASK_ID AS \"Task ID\","
							+ "NOTES AS \"Note\" FROM VINEYARD_SAMPLES WHERE BLOCK='"
							+ blockName
							+ "' AND VINTAGE=(SELECT MAX(VINTAGE) FROM VINEYARD_SAMPLES) ORDER BY "
							+ "VINEYARD,BLOCK,DATE DESC,SAMPLE_ID;";
				} else if (Settings.getOptions().get("taUnits").equals("g/L")
						&& !Settings.getOptions().get("refractUnits").equals("Brix")) {
					query = "SELECT ID,"
							+ "DATE AS \"Date\","
							+ "VINTAGE AS \"Vintage\","
							+ "VINEYARD AS \"Vineyard\","
							+ "BLOCK AS \"Block\","
							+ "VARIETY AS \"Variety\","
							+ "SAMPLE_ID AS \"Sample ID\", "
							+ "LAB AS \"Lab Ref.\","
							+ "SUGAR AS \"Sugar\","
							+ "TA AS \"TA\","
							+ "PH AS \"pH\", "
							+ "TASK_ID AS \"Task ID\","
							+ "NOTES AS \"Note\" FROM VINEYARD_SAMPLES WHERE BLOCK='"
							+ blockName
							+ "' AND VINTAGE=(SELECT MAX(VINTAGE) FROM VINEYARD_SAMPLES) ORDER BY "
							+ "VINEYARD,BLOCK,DATE DESC,SAMPLE_ID;";
				} else if (Settings.getOptions().get("taUnits").equals("%")
						&& Settings.getOptions().get("refractUnits").equals("Brix")) {
					query = "SELECT ID,"
							+ "DATE AS \"Date\","
							+ "VINTAGE AS \"Vintage\","
							+ "VINEYARD AS \"Vineyard\","
							+ "BLOCK AS \"Block\","
							+ "VARIETY AS \"Variety\","
							+ "SAMPLE_ID AS \"Sample ID\", "
							+ "LAB AS \"Lab Ref.\","
							+ "SUGAR AS \"Sugar\","
							+ "TA AS \"TA\","
							+ "PH AS \"pH\","
							+ "SUGAR/NULLIF(TA,0) AS \"Brix / TA\","
							+ "SUGAR*(PH*PH) AS \"Brix * pH\u00B2\", "
							+ "TASK_ID AS \"Task ID\","
							+ "NOTES AS \"Note\" FROM VINEYARD_SAMPLES WHERE BLOCK='"
							+ blockName
							+ "' AND VINTAGE=(SELECT MAX(VINTAGE) FROM VINEYARD_SAMPLES) ORDER BY "
							+ "VINEYARD,BLOCK,DATE DESC,SAMPLE_ID;";
				} else if (Settings.getOptions().get("taUnits").equals("%")
						&& !Settings.getOptions().get("refractUnits").equals("Brix")) {
					query = "SELECT ID,"
							+ "DATE AS \"Date\","
							+ "VINTAGE AS \"Vintage\","
							+ "VINEYARD AS \"Vineyard\","
							+ "BLOCK AS \"Block\","
							+ "VARIETY AS \"Variety\","
							+ "SAMPLE_ID AS \"Sample ID\", "
							+ "LAB AS \"Lab Ref.\","
							+ "SUGAR AS \"Sugar\","
							+ "TA AS \"TA\","
							+ "PH AS \"pH\", "
							+ "TASK_ID AS \"Task ID\","
							+ "NOTES AS \"Note\" FROM VINEYARD_SAMPLES WHERE BLOCK='"
							+ blockName
							+ "' AND VINTAGE=(SELECT MAX(VINTAGE) FROM VINEYARD_SAMPLES) ORDER BY "
							+ "VINEYARD,BLOCK,DATE DESC,SAMPLE_ID;";
				}
			}

			showPlot = true;
		} else if (plotType.startsWith("Sugar (")) {

			query = "SELECT ID,"
					+ "CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "TIME AS \"Time\","
					+ "SUGAR AS \"Sugar\","
					+ "NOTES AS \"Note\" FROM MEASUREMENTS WHERE BATCH_ID='"
					+ batchName + "' AND CONTAINER='" + containerName
					+ "' ORDER BY CONTAINER,DATE DESC,TIME DESC,ID;";

		} else if (plotType.startsWith("Temperature (")) {

			query = "SELECT ID,"
					+ "CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "TIME AS \"Time\","
					+ "TEMP AS \"Temp.\","
					+ "NOTES AS \"Note\" FROM MEASUREMENTS WHERE BATCH_ID='"
					+ batchName + "' AND CONTAINER='" + containerName
					+ "' ORDER BY CONTAINER,DATE DESC,TIME DESC,ID;";
		} else if (plotType.startsWith("Top Up (")) {

			query = "SELECT ID,"
					+ "CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "QUANTITY AS \"Quantity\","
					+ "SOURCE_BATCH AS \"Source Batch\","
					+ "SOURCE_CONTAINER AS \"Source Container\","
					+ "PROCESS AS \"Process\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM TOP_UP WHERE BATCH_ID='"
					+ batchName + "' AND CONTAINER='" + containerName
					+ "' ORDER BY CONTAINER,PROCESS,DATE DESC,ID;";
		} else if (plotType.startsWith("Tasting (")) {

			query = "SELECT ID,"
					+ "CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "SCORE AS \"Score\","
					+ "PROCESS AS \"Process\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM TASTINGS WHERE BATCH_ID='"
					+ batchName + "' AND CONTAINER='" + containerName
					+ "' ORDER BY CONTAINER,PROCESS,DATE DESC,ID;";
		} else if (plotType.startsWith("SO2 (")) {

			query = "SELECT ID,"
					+ "CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "TIME AS \"Time\","
					+ "FREE_SO2 AS \"Free SO2\","
					+ "MOL_SO2 AS \"Mol. SO2\","
					+ "BOUND_SO2 AS \"Bound SO2\","
					+ "FREE_SO2+BOUND_SO2 AS \"Total SO2\","
					+ "NOTES AS \"Note\" FROM MEASUREMENTS WHERE BATCH_ID='"
					+ batchName + "' AND CONTAINER='" + containerName
					+ "' ORDER BY CONTAINER,DATE DESC,TIME DESC,ID;";
		} else if (plotType.startsWith("Acid (")) {

			query = "SELECT ID,"
					+ "CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "TIME AS \"Time\","
					+ "TA AS \"TA\","
					+ "TARTARIC AS \"Tartaric\","
					+ "MALIC AS \"Malic\","
					+ "CITRIC AS \"Citric\","
					+ "LACTIC AS \"Lactic\","
					+ "VA AS \"VA\","
					+ "PH AS \"pH\","
					+ "NOTES AS \"Note\" FROM MEASUREMENTS WHERE BATCH_ID='"
					+ batchName + "' AND CONTAINER='" + containerName
					+ "' ORDER BY CONTAINER,DATE DESC,TIME DESC,ID;";
		} else if (plotType.startsWith("Addition (")) {

			query = "SELECT ID,"
					+ "CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "TIME AS \"Time\","
					+ "QUANTITY AS \"Quantity\","
					+ "UNITS AS \"Units\","
					+ "RATE AS \"Rate\","
					+ "RATE_UNITS AS \"Rate Units\","
					+ "ADDITION AS \"Addition\","
					+ "ADDITION_TYPE AS \"Type\","
					+ "INV_ID AS \"Inv. ID\","
					+ "PROCESS AS \"Process\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM ADDITIONS WHERE BATCH_ID='"
					+ batchName + "' AND CONTAINER='" + containerName
					+ "' ORDER BY CONTAINER,PROCESS,DATE DESC,TIME DESC,ID;";
		} else if (plotType.startsWith("Measurement (")) {
			String[] customHeader = new String[11];
			ResultSet upRS = Database.getInstance().executeQuery(
					"SELECT LABEL,UNITS FROM CUSTOM_MEASUREMENTS");
			int cf = 1;
			try {
				while (upRS.next()) {
					customHeader[cf] = upRS.getString(1) + " ("
							+ upRS.getString(2) + ")";
					cf++;
				}
			} catch (SQLException ex1) {
				Messages.showError(this, ex1.getMessage());
			}

			query = "SELECT ID,CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "TIME AS \"Time\","
					+ "SUGAR AS \"Sugar\","
					+ "TA,"
					+ "TARTARIC AS \"Tartaric\","
					+ "MALIC AS \"Malic\","
					+ "CITRIC AS \"Citric\","
					+ "LACTIC AS \"Lactic\","
					+ "VA AS \"VA\","
					+ "PH AS \"pH\","
					+ "FREE_SO2 AS \"Free SO2\","
					+ "MOL_SO2 AS \"Mol. SO2\","
					+ "BOUND_SO2 AS \"Bound SO2\","
					+ "TOTAL_SO2 AS \"Total SO2\","
					+ "TEMP AS \"Temp.\","
					+ "ALCOHOL AS \"Alcohol\","
					+ "CUSTOM1 AS \""
					+ customHeader[1]
							+ "\",CUSTOM2 AS \""
							+ customHeader[2]
									+ "\",CUSTOM3 AS \""
									+ customHeader[3]
											+ "\",CUSTOM4 AS \""
											+ customHeader[4]
													+ "\",CUSTOM5 AS \""
													+ customHeader[5]
															+ "\",CUSTOM6 AS \""
															+ customHeader[6]
																	+ "\",CUSTOM7 AS \""
																	+ customHeader[7]
																			+ "\",CUSTOM8 AS \""
																			+ customHeader[8]
																					+ "\",CUSTOM9 AS \""
																					+ customHeader[9]
																							+ "\",CUSTOM10 AS \""
																							+ customHeader[10]
																									+ "\","
																									+ "PROCESS AS \"Process\","
																									+ "LAB AS \"Lab Ref.\","
																									+ "TASK_ID AS \"Task ID\","
																									+ "NOTES AS \"Note\" FROM MEASUREMENTS WHERE BATCH_ID='"
																									+ batchName
																									+ "' AND CONTAINER='"
																									+ containerName
																									+ "' ORDER BY CONTAINER,PROCESS,DATE DESC,TIME DESC,ID;";

			showPlot = true;
		} else if (plotType.startsWith("Racking (")) {

			query = "SELECT ID,"
					+ "DATE AS \"Date\","
					+ "BATCH_ID AS \"From Batch\","
					+ "FROM_CONTAINER AS \"From\",TO_BATCH_ID AS \"To Batch\","
					+ "TO_CONTAINER AS \"To\","
					+ "QUANTITY AS \"Quantity\","
					+ "LOSS AS \"Loss\","
					+ "PROCESS AS \"To Process\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM RACKINGS WHERE BATCH_ID='"
					+ batchName
					+ "' AND FROM_CONTAINER='"
					+ containerName
					+ "' ORDER BY DATE DESC,TIMESTAMP DESC,BATCH_ID,FROM_CONTAINER,TO_BATCH_ID,TO_CONTAINER;";
		} else if (plotType.startsWith("Bottle (")) {

			query = "SELECT ID,"
					+ "CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "WINE_NAME AS \"Product Name\","
					+ "WINE_QUANTITY AS \"Wine Quantity\","
					+ "LOSS AS \"Loss\","
					+ "QUANTITY AS \"Quantity\","
					+ "BOTTLE_SIZE AS \"Bottle Size\","
					+ "BOTTLE_TYPE AS \"Bottle Type\","
					+ "INV_ID_BOTTLE AS \"Inv. ID\","
					+ "CLOSURE_TYPE AS \"Closure\","
					+ "INV_ID_CLOSURE AS \"Inv. ID\","
					+ "CAPSULE_TYPE AS \"Capsule\","
					+ "INV_ID_CAPSULE AS \"Inv. ID\","
					+ "LABEL_TYPE AS \"Label\","
					+ "INV_ID_LABEL AS \"Inv. ID\","
					+ "ALCOHOL AS \"Alcohol (%/vol.)\","
					+ "SUGAR AS \"Res. Sugar\","
					+ "PROCESS AS \"Process\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM BOTTLE WHERE BATCH_ID='"
					+ batchName + "' AND CONTAINER='" + containerName
					+ "' ORDER BY CONTAINER,DATE DESC,ID;";
		} else if (plotType.startsWith("Cap Management (")) {

			query = "SELECT ID,"
					+ "CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "TIME AS \"Time\","
					+ "TASK AS \"Task\","
					+ "SUGAR AS \"Sugar\","
					+ "TEMP AS \"Temp.\","
					+ "PROCESS AS \"Process\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM CAP WHERE BATCH_ID='"
					+ batchName + "' AND CONTAINER='" + containerName
					+ "' ORDER BY CONTAINER,PROCESS,DATE DESC,TIME DESC,ID;";
			showPlot = true;
		} else if (plotType.startsWith("Crush (")) {

			query = "SELECT ID,"
					+ "CONTAINER AS \"Container\","
					+ "DATE AS \"Crush Date\","
					+ "FRUIT_QUANTITY AS \"Fruit Quantity\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM CRUSH WHERE BATCH_ID='"
					+ batchName + "' AND CONTAINER='" + containerName
					+ "' ORDER BY CONTAINER,DATE DESC,ID;";
		} else if (plotType.startsWith("Chaptalization (")) {

			query = "SELECT ID,"
					+ "CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "TIME AS \"Time\","
					+ "SUGAR AS \"Sugar Added\","
					+ "SUGAR_START AS \"Start Sugar\","
					+ "SUGAR_END AS \"End Sugar\","
					+ "RATE AS \"Rate\","
					+ "RATE_UNITS AS \"Rate Units\","
					+ "INV_ID AS \"Inv. ID\","
					+ "PROCESS AS \"Process\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM CHAPTALIZATION WHERE BATCH_ID='"
					+ batchName + "' AND CONTAINER='" + containerName
					+ "' ORDER BY CONTAINER,PROCESS,DATE DESC,TIME DESC,ID;";
		} else if (plotType.startsWith("Filter (")) {

			query = "SELECT ID,"
					+ "CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "PAD_TYPE AS \"Grade\","
					+ "PAD_ID AS \"Item\","
					+ "INV_ID AS \"Inv. ID\","
					+ "PAD_QUANTITY AS \"Quantity\","
					+ "PROCESS AS \"Process\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM FILTER WHERE BATCH_ID='"
					+ batchName + "' AND CONTAINER='" + containerName
					+ "' ORDER BY CONTAINER,PROCESS,DATE DESC,ID;";
		} else if (plotType.startsWith("Press (")) {

			query = "SELECT ID,"
					+ "CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "QUANTITY_FREE AS \"Free Run\","
					+ "QUANTITY_PRESS AS \"Press Run\","
					+ "QUANTITY_TOTAL AS \"Total\","
					+ "YIELD AS \"Yield\","
					+ "PROCESS AS \"Process\","
					+ "TASK_ID AS \"Task ID\","
					+ "NOTES AS \"Note\" FROM PRESS WHERE BATCH_ID='"
					+ batchName + "' AND CONTAINER='" + containerName
					+ "' ORDER BY CONTAINER,PROCESS,DATE DESC,ID;";
		} else if (plotType.equals("Contacts")) {
			query = "SELECT ID,"
					+ "NAME AS \"Name\","
					+ " ADDRESS AS \"Address\","
					+ " CONTACT AS \"Contact\","
					+ "TELEPHONE AS \"Phone\","
					+ "CELL AS \"Cell\","
					+ "FAX AS \"Fax\","
					+ "EMAIL AS \"Email\","
					+ "WEB AS \"Web\","
					+ "REGISTRY AS \"Registry #\","
					+ "NOTES AS \"Note\" FROM CONTACT  WHERE ME=0 ORDER BY NAME;";
		} else if (plotType.equals("Web Resources")) {

			query = "SELECT ID,"
					+ "NAME AS \"Name\",CATEGORY AS \"Category\","
					+ "ADDRESS AS \"Address\","
					+ "NOTES AS \"Note\" FROM WEB ORDER BY NAME;";
		} else if (plotType.equals("General Inventory")) {

			query = "SELECT ID,INV_ID AS \"Inv. ID\","
					+ "ITEM AS \"Item\","
					+ "QUANTITY AS \"Quantity\","
					+ "UNITS AS \"Units\","
					+ "GROUPS AS \"Category\","
					+ "LOCATION AS \"Location\","
					+ "SOURCE AS \"Vendor\","
					+ "REORDER_LEVEL AS \"Re-Order Level\","
					+ "REORDER_QUANTITY AS \"Re-Order Quantity\","
					+ "PRICE AS \"Unit Price\","
					+ "TAX_RATE AS \"Tax Rate (%)\","
					+ "ACTIVE AS \"Active\","
					+ "NOTES AS \"Note\" FROM GENERAL_INVENTORY ORDER BY LOCATION,GROUPS,ITEM;";
		} else if (plotType.equals("Vineyard Weather")) {

			query = "SELECT ID,"
					+ "VINTAGE AS \"Vintage\","
					+ "VINEYARD AS \"Vineyard\","
					+ "DATE AS \"Date\","
					+ "TIME AS \"Time\","
					+ "TEMP_MIN AS \"Min. Temp.\","
					+ "TEMP_MAX AS \"Max. Temp.\","
					+ "TEMP_AVG AS \"Avg. Temp.\","
					+ "RAINFALL AS \"Rainfall\","
					+ "WIND_SPEED AS \"Wind Speed\","
					+ "WIND_DIRECTION AS \"Wind Direction\","
					+ "NOTES AS \"Note\" FROM WEATHER ORDER BY VINEYARD,DATE DESC,TIME DESC;";
		} else if (plotType.startsWith("Vineyard Weather (")) {

			query = "SELECT ID,"
					+ "VINTAGE AS \"Vintage\","
					+ "VINEYARD AS \"Vineyard\","
					+ "DATE AS \"Date\","
					+ "TIME AS \"Time\","
					+ "TEMP_MIN AS \"Min. Temp.\","
					+ "TEMP_MAX AS \"Max. Temp.\","
					+ "TEMP_AVG AS \"Avg. Temp.\","
					+ "RAINFALL AS \"Rainfall\","
					+ "WIND_SPEED AS \"Wind Speed\","
					+ "WIND_DIRECTION AS \"Wind Direction\","
					+ "NOTES AS \"Note\" FROM WEATHER WHERE VINEYARD='"
					+ containerName2 + "' ORDER BY VINEYARD,DATE DESC,TIME DESC;";
		} else if (plotType.startsWith("custom#")) {
			int panelStart = 6;
			int endIndex = plotType.indexOf('*');
			String measureID = plotType.substring(panelStart + 1, endIndex);
			String chartTitle = plotType.substring(endIndex + 1,
					plotType.length());
			String columnName = "CUSTOM" + measureID;
			query = "SELECT ID,UNITS FROM CUSTOM_MEASUREMENTS WHERE LABEL='"
					+ chartTitle + "'";
			ResultSet custRS = Database.getInstance().executeQuery(query);
			String unit2 = "";
			try {
				if (custRS.next()) {
					unit2 = custRS.getString(2);
				}
			} catch (SQLException ex1) {
				Messages.showError(this, ex1.getMessage());

			} finally {
				try {
					custRS.close();
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
			}

			query = "SELECT ID,CONTAINER AS \"Container\","
					+ "DATE AS \"Date\","
					+ "TIME AS \"Time\","
					+ columnName
					+ " AS \""
					+ chartTitle
					+ " ("
					+ unit2
					+ ")"
					+ "\","
					+ "PROCESS AS \"Process\","
					+ "NOTES AS \"Note\" FROM MEASUREMENTS WHERE BATCH_ID='"
					+ batchName + "' ORDER BY CONTAINER,PROCESS,DATE DESC,TIME DESC,ID;";

			showPlot = true;

			setTableTitle(chartTitle.replaceAll("''", "'"));
		} else {
			processResults = Database.getInstance().executeQuery(
					"SELECT PROCESS FROM CUSTOM_PROCESS");

			String customProcess = "";
			try {
				while (processResults.next()) {
					customProcess = processResults.getString(1);
					if (plotType.equals(customProcess)) {
						batchControls.setProcessControlsEnabled(true);

						query = "SELECT ID,ID AS \" \", CONTAINER AS \"Container\","
								+ "START_DATE AS \"Start Date\","
								+ "END_DATE AS \"End Date\","
								+ "INIT_QUANTITY AS \"Initial Quantity\","
								+ "QUANTITY AS \"Current Quantity\","
								+ "TEMP AS \"Temp.\","
								+ "TASK_ID AS \"Task ID\","
								+ "NOTES AS \"Note\" FROM "
								+ customProcess.toUpperCase()
								+ " WHERE BATCH_ID='"
								+ batchName
								+ "' ORDER BY CONTAINER,START_DATE DESC,ID;";

						processTabPending = true;
						break;
					}
				}
			} catch (SQLException ex1) {
				ex1.printStackTrace();
			} finally {
				try {
					processResults.close();
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
			}
		}

		resetResultTable();
		resultModel.loadResults(Database.getInstance().executeQuery(query));

		if (resultModel.getRowCount() != 0) {
			resultModel.assignRenderers(plotType, batchTable.getColumnModel());
		}

		/** Hide the first column except for task, status and process lists. **/
		if (!(plotType.startsWith("Tasks") || plotType.endsWith("Tasks")
				|| plotType.startsWith("Batch Tasks")
				|| plotType.startsWith("Container Tasks")
				|| plotType.startsWith("Vineyard Tasks")
				|| plotType.equals("Batch Status") || plotType
				.equals("Custom Processes"))) {
			TableColumnModel tableColModel = batchTable.getColumnModel();
			batchTable.removeColumn(tableColModel.getColumn(0));
		}

		if (batchTable.getRowCount() == 0) {
			tablePanel.resetButtons();

		} else {
			tablePanel.resetButtons();
			tablePanel.setPrintEnabled(true);
			tablePanel.setChartEnabled(showPlot);
			tablePanel.setEditEnabled(true);
		}

		if (plotType.startsWith("Container Status")) {
			tablePanel.setAddEnabled(false);
			if (batchTable.getRowCount() > 0) {
				tablePanel.setPrintEnabled(true);
			} else {
				tablePanel.setPrintEnabled(false);
			}
		}

		if (plotType.equals("Process Summary")
				|| plotType.equals("Batch Status")) {
			tablePanel.setAddEnabled(false);
			if (batchTable.getRowCount() > 0) {
				tablePanel.setPrintEnabled(true);
			} else {
				tablePanel.setPrintEnabled(false);
			}
		}

		if (plotType.equals("Sugar") || plotType.equals("Acid")
				|| plotType.equals("pH") || plotType.equals("SO2")
				|| plotType.equals("Alcohol")
				|| plotType.equals("Temperature")
				|| plotType.startsWith("custom#")
				|| plotType.equals("Fermentation Detail")
				|| plotType.equals("TA vs pH")) {
			tablePanel.setAddEnabled(false);
			tablePanel.setPrintEnabled(true);
			tablePanel.setChartEnabled(true);
		}

		if (plotType.equals("Fruit Source Sample History")
				|| plotType.equals("Fruit Source Spray History")
				|| plotType.equals("Fruit Source Weather History")
				|| plotType.equals("Fruit Source Event History")
				|| plotType.equals("Fruit Source Stage History")) {
			tablePanel.setAddEnabled(false);
			tablePanel.setPrintEnabled(true);
			tablePanel.setChartEnabled(false);
		}

		if (plotType.equals("Fruit Source Sample History")) {
			tablePanel.setAddEnabled(false);
			tablePanel.setPrintEnabled(true);
			tablePanel.setChartEnabled(true);
		}

		if (plotType.equals("Fruit Composition")) {
			tablePanel.setAddEnabled(true);
			tablePanel.setDeleteEnabled(false);
			tablePanel.setModifyEnabled(false);
		}

		if (editing == false) {
			chartHolder.setHeaderText("");
			chartHolder.setHeaderIcon((Icon) null);

		}

		tabbedPane.setTitleAt(0, "Note");

		if (plotType.equals("Custom Queries")) {
			chartHolder.setHeaderText("Query");
			chartHolder.setHeaderIcon(Icons.getInstance().getDatabaseGear());
			aboutPanel.setEditable(true);
			tabbedPane.setTitleAt(0, "New Query");
		}

		if (plotType.equals("Alcoholic Fermentation") || processTabPending
				|| plotType.equals("Malolactic Fermentation")
				|| plotType.equals("Cold Soak")
				|| plotType.equals("Cold Settle")
				|| plotType.equals(Labels.lookup("Process.Sur"))
				|| plotType.equals("Cold Stabilization")
				|| plotType.equals(Labels.lookup("Process.Bulk"))) {
			String batchSelectedValue = batchSelector3.getSelectedBatch();
			showEventSummary(batchSelectedValue, false, false);

			if (tabbedPane.getTabCount() == 1) {
				tabbedPane.addTab("Events", eventsPanel);
			} else if (tabbedPane.getTabCount() == 0) {
				tabbedPane.addTab("Notes", rightScroll);
				tabbedPane.addTab("Events", eventsPanel);
			} else {
				if (tabbedPane.getTitleAt(1).equals("Fruit Units")) {
					tabbedPane.setTitleAt(1, "Events");
				}
			}
			tabbedPane.setSelectedIndex(1);

			if (columnTable.getRowCount() == 0) {
				eventsPanelController.setButtonsEnabled(false);
			} else {
				eventsPanelController.setButtonsEnabled(true);
			}

			cellStyle.setHeaderText("Event Summary:  " + getStatus());
			processTabPending = false;
		} else {
			if (tabbedPane.getTabCount() == 2) {
				tabbedPane.remove(1);
			}
		}

		if (plotType.equals("Crush")) {
			showHarvestSummary();

			if (tabbedPane.getTabCount() == 1) {
				tabbedPane.addTab("Fruit Units", eventsPanel);
			} else if (tabbedPane.getTabCount() == 0) {
				tabbedPane.addTab("Notes", rightScroll);
				tabbedPane.addTab("Fruit Units", eventsPanel);
			}

			tabbedPane.setSelectedIndex(1);
		}

		if (plotType.equals("Contacts") || plotType.startsWith("Custom Quer")
				|| plotType.equals("Custom Processes")) {

			tablePanel.setPrintEnabled(false);

		}

		setEditing(false);
		getLeftScrollPane().setVisible(true);
		getResultTable().setVisible(true);

		if (plotType.startsWith("Container Status") && batchList.isConflicted()) {
			aboutPanel.setText(batchList.getReport());
		}

		if (resultModel.getRowCount() == 0) {
			tablePanel.setPrintEnabled(false);
			tablePanel.setChartEnabled(false);

		}

		restoreSortOrder();
		batchTable.grabFocus();
	}

}
