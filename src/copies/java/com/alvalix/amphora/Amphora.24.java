/*
 * Switches the main window to a named view, with all of the work done in loadView. It first resets
 * shared screen state. Then one chain of name tests sets the divider, the visible panel and, for
 * chart views, the charts built from batchPanel3 into chartContainer. quoteLiteral then doubles
 * quotes in the batch id and block. A second chain stores SQL text in the query field, which
 * Database runs and batchDetail loads into mainTable. After the load it hides the first column for
 * most views, sets action states on refresher from the row count and view name, rebuilds the
 * summary tab in tabbedPane and restores the sort order.
 */
package com.alvalix.amphora;
import com.jidesoft.swing.JideTabbedPane;
import java.awt.Dimension;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.text.StyledEditorKit;

import org.jfree.chart.ChartPanel;
import org.jgraph.graph.DefaultGraphModel;

/**
 * Main class for "Amphora" - a winery management application for small-scale
 * home and hobby wineries.
 */
public class Amphora extends JFrame {
    private SearchPanel searchPanel;
    private BatchTree batchTree;
    /**
     * Batch id source for batch-wide views, chart views, the event summary and the Batch Tasks
     * views. loadView reads it fresh on each call and keeps no copy across calls.
     */
    private BatchSelector batchSelector;
    private ContainerTree containerTree;
    private InventoryTree inventoryTree;
    /**
     * Chart builder shared by every chart view. Each load call changes what getChartPanel returns
     * next, so every chart must be fetched right after its own load call.
     */
    private BatchChartPanel batchPanel3;
    private VineyardTree vineyardTree;
    /**
     * Holds the enabled state of actions such as undo, report, chart, edit and delete. loadView
     * resets it after each query and then narrows it view by view.
     */
    private ActionStates refresher;
    private String appName = "amphora";
    /**
     * Owner of the batch menu. loadView turns the menu off on entry, and only the process views
     * turn it back on.
     */
    private BatchPanel batchPanel;
    private DefaultGraphModel graphModel;
    /**
     * query is a field, so a view name that matches none of the SQL branches below leaves it
     * unchanged and the previous view's SQL runs again. A task view whose mode is neither Active
     * Tasks nor All Tasks does the same.
     */
    private String query;
    private DetailPanel detailPanel;
    private String selectedView;
    /**
     * Scroll pane used for a Notes tab when the tabbed pane has no tabs but a summary tab must be
     * placed at index 1.
     */
    private JScrollPane secondScrollPane;
    /**
     * Splits the table from the lower card. Layout branches move its divider to dividerRatio or
     * acidFactor, and some views leave it where it is.
     */
    private MainSplitPane splitPane;
    /**
     * Divider location for plain table views. Chart, per-block and per-container views use
     * acidFactor instead.
     */
    private double dividerRatio = 0.67;
    /**
     * Divider location for chart, per-block and per-container views, placed lower than
     * dividerRatio (0.25 against 0.67).
     */
    private double acidFactor = 0.25;
    /**
     * Put back on notesPane at the start of every load, so each view starts with this kit whatever
     * a previous view installed.
     */
    private StyledEditorKit editorKit;
    /**
     * Active filter text. Every loadView call sets it to the empty string before the new query
     * runs.
     */
    private String currentFilter;
    /**
     * Shows the rows in batchDetail. loadView hides its first column for most views and uses its
     * row count to decide report and chart states.
     */
    private JTable mainTable;
    /**
     * Table model filled from the ResultSet of the query built in loadView. Column renderers are
     * applied only when its row count is above zero.
     */
    private ResultSetTableModel batchDetail;
    /**
     * Its toolbar is made visible on every load, whatever the view.
     */
    private CollapsiblePanel leftPanel;
    /**
     * Lower card whose toolbar and caption change per view: a ChartToolBar for chart views, a
     * QueryToolBar for Custom Queries, and an empty caption when detail was hidden.
     */
    private CollapsiblePanel cardContainer;
    /**
     * Supplies the batch id and, through getSelectedNameSql, the container name for views whose
     * names end in ')'. That name is appended to SQL with no further quoting.
     */
    private ContainerInfo autoSaver;
    /**
     * Supplies the block name for per-block vineyard views. loadView passes it through
     * quoteLiteral before it goes into any SQL.
     */
    private BlockGraphController blockPicker;
    /**
     * Text pane under the first tab. It is cleared and set to plain text on each load, made
     * editable for Custom Queries and filled with a report for Container Status.
     */
    private JTextPane notesPane;
    /**
     * Source of the report text that Container Status puts into the note pane.
     */
    private Refresher eventHandler;
    /**
     * Filled by showEventSummary or showHarvestSummary before its tab is added, so the tab shows
     * the summary for the current view.
     */
    private JScrollPane summaryScrollPane;
    /**
     * Index 0 is the note tab. Index 1, when present, is the summary tab that the end of loadView
     * adds, renames or removes.
     */
    private JideTabbedPane tabbedPane;
    /**
     * loadView reads this value but never sets it; only the values 2 and 4 change what the
     * fallback layout branch does.
     */
    private int viewMode;
    /**
     * When false at the caption step of loadView, the card caption is cleared to the empty string.
     */
    private boolean detailVisible;
    /**
     * Holds one chart panel or one ChartTabbedPane at a time, because each chart branch empties it
     * before adding.
     */
    private JPanel chartContainer;
    /**
     * Task filter controls. Its chooser combo picks Active Tasks or All Tasks, and its batch,
     * container and date controls give the value each task view filters on.
     */
    private TaskFilterPanel batchTable2;
    /**
     * When set, this text replaces the built-in Vineyard Samples SQL, and the taUnits choice is
     * then not consulted. The other cached strings do the same for their own views.
     */
    private String cachedSamplesSql;
    /**
     * Only view names starting "Vineyard Events" without " (" consult it. The per-block events
     * view always builds its own SQL.
     */
    private String cachedEventsSql;
    /**
     * Only view names starting "Vineyard Stages" without " (" consult it. The per-block stages
     * view always builds its own SQL.
     */
    private String cachedStagesSql;
    /**
     * When set, this text is run as the Spray Diary query in place of the built-in SQL.
     */
    private String backupPath;
    /**
     * Only view names starting "Fruit Received" without " (" consult it. The per-block view builds
     * its own SQL from the block name.
     */
    private String cachedHarvestSql;
    
    /**
     * Loads the named view into the main table.
     *
     * @param viewName Name of the view.
     */
    public final void loadView(String viewName) {
        // Reset filter:
        currentFilter = "";
        // Reset state
        refresher.setUndoEnabled(false);
        // The split pane is switched on for every view, and nothing later in this method switches
        // it off.
        splitPane.setEnabled(true);
        // ts marks views that can be charted; it takes effect only when the table has rows.
        boolean ts = false;
        // Stays empty unless a layout branch below reads a batch id. The empty string passes
        // through quoteLiteral unchanged.
        String batchId = "";
        // View names may carry doubled quotes; the heading shows them single, so "Barrel ''A''"
        // reads "Barrel 'A'".
        setHeading(viewName.replaceAll("''", "'"));
        // Disable column dragging:
        mainTable.getTableHeader().setReorderingAllowed(false);
        // The batch menu starts disabled. Only the process views below turn it back on:
        // fermentations, cold soak, settle and stabilization, and the two ResourceStrings views.
        batchPanel.setBatchMenuEnabled(false);
        // The footer is cleared for every view, and nothing later in loadView sets it again.
        setFooterText("");
        // The left toolbar is shown for every view, including chart and task views.
        leftPanel.getToolBar().setVisible(true);
        // The note pane is emptied and set back to plain text before the view loads. Only
        // Container Status fills it again, near the end.
        notesPane.setText("");
        notesPane.setEditorKit(editorKit);
        notesPane.setContentType("text/plain");
        // Set only by the Container Maintenance branch, which doubles quotes itself, and by the
        // per-container branch, which takes it from getSelectedNameSql. Neither value goes through
        // quoteLiteral.
        String container = "";
        // Set only in the per-block branch. It is quote-doubled once by quoteLiteral after the
        // layout chain ends.
        String block = "";

        if (viewName.startsWith("Vineyard Samples (")
                || viewName.startsWith("Vineyard Events (")
                || viewName.startsWith("Vineyard Stages (")
                || viewName.startsWith("Spray Diary (")
                || viewName.startsWith("Fruit Received (")) {
            // Per-block vineyard views filter on the block from blockPicker. These names end in
            // ")" too, so they must be matched before the per-container test further down.
            block = blockPicker.getVineyardName();
            // Per-block views put the divider at acidFactor (0.25) rather than dividerRatio
            // (0.67).
            splitPane.setDividerLocation(acidFactor);
            updateActionStates();
            // Panel 4 is shown for per-block vineyard views. Per-container views use 2, chart
            // views 6 and plain table views 1.
            showPanel(4);
        } else if (viewName.startsWith("Vineyard Samples:")
                || viewName.startsWith("Vineyard Events:")
                || viewName.startsWith("Spray Diary:")
                || viewName.startsWith("Vineyard Stages:")
                || viewName.startsWith("Fruit Received:")
                ) {
            // no need to do anything
        } else if (viewName.startsWith("Container Maintenance (")) {
            // "Container Maintenance (Barrel 3)" yields "Barrel 3", the text between the first '('
            // and the first ')', with single quotes doubled. This branch must stay ahead of the
            // generic endsWith(")") test below.
            container = viewName.substring(viewName.indexOf('(') + 1,
                    viewName.indexOf(')')).replaceAll("'", "''");
        } else if (viewName.trim().endsWith(")")) {
            // The container name is appended to later queries as returned, with no call to
            // quoteLiteral.
            container = autoSaver.getSelectedNameSql();
            batchId = autoSaver.getBatchId();
            // Per-container views share the lower acidFactor divider with the chart and per-block
            // views.
            splitPane.setDividerLocation(acidFactor);
            updateActionStates();
            // Panel 2 is shown for the per-container views named like "Sugar (Barrel 3)".
            showPanel(2);
        } else if (viewName.equals("Sugar")) {
            // This batch id feeds the table query built further down. The chart load itself passes
            // only "All Containers", two empty strings and null.
            batchId = batchSelector.getBatchId();
            splitPane.setDividerLocation(acidFactor);
            // Panel 6 holds chartContainer, so it is shown before the chart is added.
            showPanel(6);
            // Clearing first keeps a single chart in the container. The new ChartToolBar replaces
            // the one set by the previous chart view.
            chartContainer.removeAll();
            // Builds the sugar chart across all containers. Each single-chart view passes this
            // same argument set to its own load method.
            batchPanel3.loadSugar("All Containers", "", "", null);
            // Fetched right after loadSugar so it returns the sugar chart just built.
            ChartPanel chart = batchPanel3.getChartPanel();
            // After removeAll above, the container holds this chart alone.
            chartContainer.add(chart);
            // Resize the chart:
            Dimension size = chartContainer.getPreferredSize();
            // The chart is made 25 pixels smaller than the container's preferred size each way,
            // e.g. 800 x 600 gives 775 x 575.
            chart.setPreferredSize(new Dimension(size.width - 25,
                    size.height - 25));
            // The flags true and false are passed the same way by every chart view in this method.
            cardContainer.setToolBar(new ChartToolBar(batchPanel3.getChartPanel(), this,
                    true, false));
            // The new toolbar is shown as soon as it is set on the card.
            cardContainer.getToolBar().setVisible(true);
            // revalidate lays the card out again after its chart and toolbar changed.
            cardContainer.revalidate();
        } else if (viewName.equals("Alcohol")) {
            // Alcohol uses the same layout as Sugar; only the chart load call differs.
            batchId = batchSelector.getBatchId();
            splitPane.setDividerLocation(acidFactor);
            showPanel(6);
            chartContainer.removeAll();
            // Same argument set as the sugar chart, fetched by the getChartPanel call that
            // follows.
            batchPanel3.loadAlcohol("All Containers", "", "", null);
            ChartPanel chart = batchPanel3.getChartPanel();
            chartContainer.add(chart);
            // Resize the chart:
            Dimension size = chartContainer.getPreferredSize();
            // Same 25-pixel margin each way as the sugar chart.
            chart.setPreferredSize(new Dimension(size.width - 25,
                    size.height - 25));
            cardContainer.setToolBar(new ChartToolBar(batchPanel3.getChartPanel(), this,
                    true, false));
            cardContainer.getToolBar().setVisible(true);
            cardContainer.revalidate();
        } else if (viewName.equals("pH")) {
            // pH uses the same layout as Sugar, with loadPh as the chart load.
            batchId = batchSelector.getBatchId();
            splitPane.setDividerLocation(acidFactor);
            showPanel(6);
            chartContainer.removeAll();
            // The single pH chart. The Acid view also calls loadPh, as the last of its tabs.
            batchPanel3.loadPh("All Containers", "", "", null);
            ChartPanel chart = batchPanel3.getChartPanel();
            chartContainer.add(chart);
            // Resize the chart:
            Dimension size = chartContainer.getPreferredSize();
            chart.setPreferredSize(new Dimension(size.width - 25,
                    size.height - 25));
            cardContainer.setToolBar(new ChartToolBar(batchPanel3.getChartPanel(), this,
                    true, false));
            cardContainer.getToolBar().setVisible(true);
            cardContainer.revalidate();
        } else if (viewName.equals("Fermentation Detail")) {
            // Fermentation Detail uses the chart layout, and its table below lists only alcoholic
            // fermentation rows.
            batchId = batchSelector.getBatchId();
            splitPane.setDividerLocation(acidFactor);
            showPanel(6);
            chartContainer.removeAll();
            // Takes only the container selection, with no date or extra arguments, unlike the
            // other chart loads here.
            batchPanel3.loadContainerCharts("All Containers");
            ChartPanel chart = batchPanel3.getChartPanel();
            chartContainer.add(chart);
            // Resize the chart:
            Dimension size = chartContainer.getPreferredSize();
            chart.setPreferredSize(new Dimension(size.width - 25,
                    size.height - 25));
            cardContainer.setToolBar(new ChartToolBar(batchPanel3.getChartPanel(), this,
                    true, false));
            cardContainer.getToolBar().setVisible(true);
            cardContainer.revalidate();
        } else if (viewName.equals("SO2")) {
            // SO2 uses the same layout as Sugar, with loadSulfurDioxide as the chart load.
            batchId = batchSelector.getBatchId();
            splitPane.setDividerLocation(acidFactor);
            showPanel(6);
            chartContainer.removeAll();
            // Builds the SO2 chart. The table below lists free, molecular, bound and total SO2 for
            // the batch.
            batchPanel3.loadSulfurDioxide("All Containers", "", "", null);
            ChartPanel chart = batchPanel3.getChartPanel();
            chartContainer.add(chart);
            // Resize the chart:
            Dimension size = chartContainer.getPreferredSize();
            chart.setPreferredSize(new Dimension(size.width - 25,
                    size.height - 25));
            cardContainer.setToolBar(new ChartToolBar(batchPanel3.getChartPanel(), this,
                    true, false));
            cardContainer.getToolBar().setVisible(true);
            cardContainer.revalidate();
        } else if (viewName.equals("Temperature")) {
            // Temperature uses the same layout as Sugar, with loadTemperature as the chart load.
            batchId = batchSelector.getBatchId();
            splitPane.setDividerLocation(acidFactor);
            showPanel(6);
            chartContainer.removeAll();
            // Builds the temperature chart across all containers.
            batchPanel3.loadTemperature("All Containers", "", "", null);
            ChartPanel chart = batchPanel3.getChartPanel();
            chartContainer.add(chart);
            // Resize the chart:
            Dimension size = chartContainer.getPreferredSize();
            chart.setPreferredSize(new Dimension(size.width - 25,
                    size.height - 25));
            cardContainer.setToolBar(new ChartToolBar(batchPanel3.getChartPanel(), this,
                    true, false));
            cardContainer.getToolBar().setVisible(true);
            cardContainer.revalidate();
        } else if (viewName.equals("Acid")) {
            // Acid builds a tabbed set of charts in place of a single chart, but still takes the
            // batch id for its table.
            batchId = batchSelector.getBatchId();
            splitPane.setDividerLocation(acidFactor);
            showPanel(6);
            chartContainer.removeAll();
            // batchPanel3 is reused for every acid chart, and each getChartPanel call follows its
            // own load call. Moving a load away from its add would put a chart under the wrong
            // tab. The addChartPanel numbers are not in call order; the call order decides which
            // chart each one receives.
            ChartTabbedPane ctp = new ChartTabbedPane();
            batchPanel3.loadAcidChart("All Containers", "", "", null);
            // By the load names, the tabs hold acid, TA/pH, tartaric, malic, citric, lactic, VA/pH
            // and pH, in the order they are added.
            ctp.addChartPanel1(batchPanel3.getChartPanel());
            batchPanel3.loadTaPhChart("All Containers", "", "", null);
            ctp.addChartPanel2(batchPanel3.getChartPanel());
            batchPanel3.loadTartaric("All Containers", "", "", null);
            ctp.addChartPanel6(batchPanel3.getChartPanel());
            batchPanel3.loadMalic("All Containers", "", "", null);
            ctp.addChartPanel7(batchPanel3.getChartPanel());
            batchPanel3.loadCitric("All Containers", "", "", null);
            ctp.addChartPanel8(batchPanel3.getChartPanel());
            batchPanel3.loadLactic("All Containers", "", "", null);
            ctp.addChartPanel9(batchPanel3.getChartPanel());
            batchPanel3.loadVaPhChart("All Containers", "", "", null);
            ctp.addChartPanel3(batchPanel3.getChartPanel());
            batchPanel3.loadPh("All Containers", "", "", null);
            ctp.addChartPanel10(batchPanel3.getChartPanel());
            // Runs after all eight addChartPanel calls above.
            ctp.resetTabIcons();
            // The tab pane, not a single chart, is the one component in chartContainer.
            chartContainer.add(ctp);
            // Resize the chart:
            Dimension size = chartContainer.getPreferredSize();
            // The tabbed pane takes 45 pixels off the height instead of 25, e.g. 800 x 600 gives
            // 775 x 555.
            ctp.setPreferredSize(new Dimension(size.width - 25,
                    size.height - 45));
            // Here the toolbar wraps the whole tab pane rather than one chart panel.
            cardContainer.setToolBar(new ChartToolBar(ctp, this, true, false));
            cardContainer.getToolBar().setVisible(true);
            cardContainer.revalidate();
        } else {
            // Container Inventory opened with viewMode 2, or Vineyard Blocks opened with viewMode
            // 4, keeps an empty batch id and leaves the panel and divider as they are. Every other
            // remaining view shows panel 1 with the divider at dividerRatio.
            if (((viewName.trim().startsWith("Container Inventory")
                    && viewMode == 2)
                    || (viewName.trim().startsWith("Vineyard Blocks")
                    && viewMode == 4)) == false) {
                // Plain table views take the batch id from batchSelector even when their query
                // never uses it.
                batchId = batchSelector.getBatchId();
                // The larger dividerRatio (0.67) gives plain tables more room than the chart
                // layouts.
                splitPane.setDividerLocation(dividerRatio);
                showPanel(1);
            }
        }
        // Quotes are doubled here once, for every query below that appends batchId or block
        // between single quotes. Values appended after this point must not be quoted again. A null
        // batchId stays null, and StringBuffer appends it as the text null.
        batchId = quoteLiteral(batchId);
        // block is quoted here while container is not. Container text was doubled in its own
        // branch or came from getSelectedNameSql.
        block = quoteLiteral(block);
        // Generate the SQL:
        if (viewName.equals("Bottle")) {
            // Every container of the batch is listed; "Bottle (" further down adds a container
            // filter. The alias "Inv. ID" appears four times, so several columns share that
            // header.
            query = new StringBuffer().
                    append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Date\",WINE_NAME AS \"Wine Name\",WINE_QUANTITY AS \"Wine Quantity\",QUANTITY AS \"Quantity\",BOTTLE_SIZE AS \"Bottle Size\",BOTTLE_TYPE AS \"Bottle Type\",INV_ID_BOTTLE AS \"Inv. ID\",CLOSURE_TYPE AS \"Closure\",INV_ID_CLOSURE AS \"Inv. ID\",CAPSULE_TYPE AS \"Capsule\",INV_ID_CAPSULE AS \"Inv. ID\",LABEL_TYPE AS \"Label\",INV_ID_LABEL AS \"Inv. ID\",ALCOHOL AS \"Alcohol (%/vol.)\",SUGAR AS \"Res. Sugar\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM BOTTLE WHERE BATCH_ID='").append(batchId).append("' ORDER BY CONTAINER,DATE,ID;").toString();
        } else if (viewName.equals("Spray Diary")) {
            // backupPath becomes the query text exactly as stored, with no quoting and no added
            // filter.
            if (backupPath != null) {
                query = backupPath;
            } else {
                // No batch or block filter, so every spray entry is listed, grouped by vineyard
                // and block, then by date and start time.
                query = "SELECT ID,VINTAGE AS \"Vintage\",DATE AS \"Date\",START_TIME AS \"Start Time\",END_TIME AS \"End Time\",VINEYARD AS \"Vineyard\",BLOCK AS \"Block\",VARIETY AS \"Variety\",GROWTH_STAGE AS \"Growth Stage\",PRODUCT AS \"Product\",PRODUCT_TYPE AS \"Product Type\",TARGET AS \"Target\",PRODUCT_RATE AS \"Product Rate\",PRODUCT_RATE_UNITS AS \"Rate Units\",CF AS \"CF\",WATER_QUANTITY AS \"Water Quantity\",WATER_QUANTITY_UNITS AS \"Water Units\",PRODUCT_QUANTITY AS \"Product Quantity\",PRODUCT_QUANTITY_UNITS AS \"Product Units\",NOTES AS \"Note\" FROM SPRAY_DIARY ORDER BY VINEYARD,BLOCK,DATE,START_TIME";
            }
        } else if (viewName.startsWith("Spray Diary (")) {
            // MAX(VINTAGE) is taken over the whole SPRAY_DIARY table, not per block. A block with
            // no entries in the newest vintage therefore shows an empty table. The per-block
            // events, stages and samples views follow the same rule against their own tables.
            query = new StringBuffer().
                    append("SELECT ID,VINTAGE AS \"Vintage\",DATE AS \"Date\",START_TIME AS \"Start Time\",END_TIME AS \"End Time\",VINEYARD AS \"Vineyard\",BLOCK AS \"Block\",VARIETY AS \"Variety\",GROWTH_STAGE AS \"Growth Stage\",PRODUCT AS \"Product\",PRODUCT_TYPE AS \"Product Type\",TARGET AS \"Target\",PRODUCT_RATE AS \"Product Rate\",PRODUCT_RATE_UNITS AS \"Rate Units\",CF AS \"CF\",WATER_QUANTITY AS \"Water Quantity\",WATER_QUANTITY_UNITS AS \"Water Units\",PRODUCT_QUANTITY AS \"Product Quantity\",PRODUCT_QUANTITY_UNITS AS \"Product Units\",NOTES AS \"Note\" FROM SPRAY_DIARY WHERE BLOCK='").
                    append(block).append("' AND VINTAGE=(SELECT MAX(VINTAGE) FROM SPRAY_DIARY) ORDER BY VINEYARD,BLOCK,DATE DESC,START_TIME;").toString();
        } else if (viewName.equals("Purchases")) {
            // Lists all purchases. PO_NUMBER sorts descending, so within each vendor the highest
            // PO number comes first.
            query = "SELECT ID,PO_NUMBER AS \"PO #\",DATE AS \"Date\",VENDOR AS \"Vendor\",ITEM AS \"Item\",INV_ID AS \"Inv. ID\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",TAX_RATE AS \"Tax Rate (%)\",UNIT_PRICE AS \"Unit Price\",TAX_AMOUNT AS \"Tax Amount\",SUB_TOTAL AS \"Sub Total\",TOTAL_PRICE AS \"Total\",NOTE AS \"Note\" FROM PURCHASES ORDER BY VENDOR,PO_NUMBER DESC";
        } else if (viewName.equals("Chemicals")) {
            // Lists every chemical, grouped by TYPE and then by NAME.
            query = "SELECT ID,NAME AS \"Name\",ACTIVE AS \"Active Ingredient\",TYPE AS \"Type\",RATE AS \"Rate\",RATE_UNITS AS \"Rate Units\",RESTRICTION_DAY AS \"Restriction (Days)\",RESTRICTION_GROWTH AS \"Restriction (Growth)\",NOTES AS \"Note\" FROM CHEMICALS ORDER BY TYPE,NAME";
        } else if (viewName.equals("Blend Composition")) {
            // ts is set, so the chart action turns on when Blend Composition returns rows.
            ts = true;
            // The selected batch id is matched against BATCH.NAME, while blend rows are joined to
            // it through BATCH_ID. Rows with zero quantity are left out.
            query = new StringBuffer().append("SELECT ID,BLEND.BATCH_ID AS \"Batch ID\",VARIETY AS \"Variety\",QUANTITY AS \"Quantity\",PERCENTAGE AS \"Percentage\" FROM BLEND INNER JOIN BATCH ON BATCH.BATCH_ID=BLEND.BATCH_ID WHERE NAME='").
                    append(batchId).append("' AND QUANTITY!=0 ORDER BY QUANTITY,BLEND.BATCH_ID").toString();
        } else if (viewName.equals("Bottle Sales")) {
            // Sales are not filtered by batch; BATCH_ID is shown as a column.
            query = "SELECT ID,SI_NUMBER AS \"Invoice #\",DATE AS \"Date\",BUYER AS \"Buyer\",BATCH_ID AS \"Batch ID\",ITEM AS \"Wine Name\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",TAX_RATE AS \"Tax Rate (%)\",UNIT_PRICE AS \"Unit Price\",TAX_AMOUNT AS \"Tax Amount\",SUB_TOTAL AS \"Sub Total\",TOTAL_PRICE AS \"Total\", NOTE AS \"Note\" FROM SALES ORDER BY BUYER,SI_NUMBER DESC";
        } else if (viewName.equals("Batch Status")) {
            // One row per container holding the batch. Batch Status is made read-only in the
            // action-state block further down.
            query = new StringBuffer().
                    append("SELECT NAME AS \"Container\",QUANTITY AS \"Quantity\",PROCESS AS \"Process\" FROM CONTAINER_STATUS WHERE BATCH_ID='").append(batchId).append("' ORDER BY NAME,PROCESS,QUANTITY;").toString();
        } else if (viewName.equals("Cap Management")) {
            // Chartable view; rows are ordered by container, process, date and time.
            ts = true;
            query = new StringBuffer().append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",TASK AS \"Task\",TEMP AS \"Temp.\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM CAP WHERE BATCH_ID='").append(batchId).append("' ORDER BY CONTAINER,PROCESS,DATE,TIME,ID;").toString();
        } else if (viewName.equals("Acid")) {
            // The table under the Acid charts lists TA, tartaric, malic, citric, lactic, VA and pH
            // for the batch.
            ts = true;
            query = new StringBuffer().append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",TA AS \"TA\",TARTARIC AS \"Tartaric\",MALIC AS \"Malic\",CITRIC AS \"Citric\",LACTIC AS \"Lactic\",VA AS \"VA\",PH AS \"pH\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM MEASUREMENTS WHERE BATCH_ID='").append(batchId).append("' ORDER BY CONTAINER,PROCESS,DATE,TIME,ID;").toString();
        } else if (viewName.equals("Chaptalization")) {
            // One row per chaptalization, with sugar added and the start and end sugar readings.
            query = new StringBuffer().append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",SUGAR AS \"Sugar Added\",SUGAR_START AS \"Start Sugar\",SUGAR_END AS \"End Sugar\",INV_ID AS \"Inv. ID\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM CHAPTALIZATION WHERE BATCH_ID='").append(batchId).append("' ORDER BY CONTAINER,PROCESS,DATE,TIME,ID;").toString();
        } else if (viewName.equals("Crush")) {
            // CRUSH has no PROCESS column here, so rows sort by container, date and ID only.
            query = new StringBuffer().append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Date\",FRUIT_QUANTITY AS \"Fruit Quantity\",NOTES AS \"Note\" FROM CRUSH WHERE BATCH_ID='").append(batchId).append("' ORDER BY CONTAINER,DATE,ID;").toString();
        } else if (viewName.equals("Fruit Source Sample History")) {
            ts = true;
            // Samples reach the batch through VINEYARD_HARVEST and HARVEST_MAP, matched on block,
            // vineyard and vintage. A block harvested into several batches shows its samples under
            // each of them.
            query = new StringBuffer().
                    append("SELECT ID,DATE AS \"Date\",VINTAGE AS \"Vintage\",VINEYARD AS \"Vineyard\",BLOCK AS \"Block\",VARIETY AS \"Variety\",SAMPLE_ID AS \"Sample ID\", VINEYARD_SAMPLES.SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\",  VINEYARD_SAMPLES.NOTES AS \"Note\" FROM VINEYARD_SAMPLES INNER JOIN VINEYARD_HARVEST ON VINEYARD_SAMPLES.BLOCK=VINEYARD_HARVEST.BLOCK INNER JOIN HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE VINEYARD_SAMPLES.VINEYARD=VINEYARD_HARVEST.VINEYARD AND VINEYARD_SAMPLES.VINTAGE=VINEYARD_HARVEST.VINTAGE AND BATCH_ID='").
                    append(batchId).append("' ORDER BY VINEYARD,BLOCK,DATE DESC,SAMPLE_ID;").toString();
        } else if (viewName.equals("Fruit Source Event History")) {
            // Same join path as the sample history: through VINEYARD_HARVEST and HARVEST_MAP,
            // matched on block, vineyard and vintage.
            query = new StringBuffer().
                    append("SELECT ID,DATE AS \"Date\",TIME AS \"Time\",VINTAGE AS \"Vintage\",VINEYARD AS \"Vineyard\", BLOCK AS \"Block\", EVENT_TYPE AS \"Event Type\", EVENT AS \"Event\",VINEYARD_EVENTS.NOTE AS \"Note\" FROM VINEYARD_EVENTS INNER JOIN VINEYARD_HARVEST ON VINEYARD_EVENTS.BLOCK=VINEYARD_HARVEST.BLOCK INNER JOIN HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE VINEYARD_EVENTS.VINEYARD=VINEYARD_HARVEST.VINEYARD AND VINEYARD_EVENTS.VINTAGE=VINEYARD_HARVEST.VINTAGE AND BATCH_ID='").
                    append(batchId).append("' ORDER BY VINEYARD,BLOCK,DATE DESC;").toString();
        } else if (viewName.equals("Fruit Source Stage History")) {
            // Stages follow the same join path as the sample and event histories, newest date
            // first within each block.
            query = new StringBuffer().
                    append("SELECT ID,DATE AS \"Date\",VINTAGE AS \"Vintage\",VINEYARD AS \"Vineyard\", BLOCK AS \"Block\",STAGE AS \"Stage\",NOTE AS \"Note\" FROM VINEYARD_STAGES INNER JOIN VINEYARD_HARVEST ON VINEYARD_STAGES.BLOCK=VINEYARD_HARVEST.BLOCK INNER JOIN HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE VINEYARD_STAGES.VINEYARD=VINEYARD_HARVEST.VINEYARD AND VINEYARD_STAGES.VINTAGE=VINEYARD_HARVEST.VINTAGE AND BATCH_ID='").
                    append(batchId).append("' ORDER BY VINEYARD,BLOCK,DATE DESC;").toString();
        } else if (viewName.equals("Fruit Source Weather History")) {
            // Weather is joined by vineyard only, so each weather row matches every harvest of
            // that vineyard mapped to the batch. DISTINCT collapses those repeats.
            query = new StringBuffer().
                    append("SELECT DISTINCT ID,VINTAGE AS \"Vintage\",VINEYARD AS \"Vineyard\",DATE AS \"Date\",TIME AS \"Time\",TEMP_MIN AS \"Min. Temp.\",TEMP_MAX AS \"Max. Temp.\",TEMP_AVG AS \"Avg. Temp.\",RAINFALL AS \"Rainfall\",WIND_SPEED AS \"Wind Speed\",WIND_DIRECTION AS \"Wind Direction\",WEATHER.NOTES AS \"Note\" FROM WEATHER INNER JOIN VINEYARD_HARVEST ON WEATHER.VINEYARD=VINEYARD_HARVEST.VINEYARD INNER JOIN HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE WEATHER.VINEYARD=VINEYARD_HARVEST.VINEYARD AND WEATHER.VINTAGE=VINEYARD_HARVEST.VINTAGE AND BATCH_ID='").
                    append(batchId).append("' ORDER BY VINEYARD,DATE,TIME;").toString();
        } else if (viewName.equals("Fruit Source Spray History")) {
            // Spray history for the batch's fruit. Unlike the other histories, it sorts dates in
            // ascending order.
            query = new StringBuffer().
                    append("SELECT ID,VINTAGE AS \"Vintage\",DATE AS \"Date\",START_TIME AS \"Start Time\",END_TIME AS \"End Time\",VINEYARD AS \"Vineyard\",BLOCK AS \"Block\",VARIETY AS \"Variety\",GROWTH_STAGE AS \"Growth Stage\",PRODUCT AS \"Product\",PRODUCT_TYPE AS \"Product Type\",TARGET AS \"Target\",PRODUCT_RATE AS \"Product Rate\",PRODUCT_RATE_UNITS AS \"Rate Units\",CF AS \"CF\",WATER_QUANTITY AS \"Water Quantity\",WATER_QUANTITY_UNITS AS \"Water Units\",PRODUCT_QUANTITY AS \"Product Quantity\",PRODUCT_QUANTITY_UNITS AS \"Product Units\",SPRAY_DIARY.NOTES AS \"Note\" FROM SPRAY_DIARY INNER JOIN VINEYARD_HARVEST ON SPRAY_DIARY.BLOCK=VINEYARD_HARVEST.BLOCK INNER JOIN HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE SPRAY_DIARY.VINEYARD=VINEYARD_HARVEST.VINEYARD AND SPRAY_DIARY.VINTAGE=VINEYARD_HARVEST.VINTAGE AND BATCH_ID='").
                    append(batchId).append("' ORDER BY VINEYARD,BLOCK,DATE").toString();
        } else if (viewName.equals("Filter")) {
            // PAD_TYPE and PAD_ID are shown under the headers Grade and Item.
            query = new StringBuffer().append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Date\",PAD_TYPE AS \"Grade\",PAD_ID AS \"Item\",INV_ID as \"Inv. ID\",PAD_QUANTITY AS \"Quantity\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM FILTER WHERE BATCH_ID='").append(batchId).append("' ORDER BY CONTAINER,PROCESS,DATE,ID;").toString();
        } else if (viewName.equals("Press")) {
            // Shows free-run, press-run and total quantities with the yield for each press record
            // of the batch.
            query = new StringBuffer().append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Date\",QUANTITY_FREE AS \"Free Run\",QUANTITY_PRESS AS \"Press Run\",QUANTITY_TOTAL AS \"Total\",YIELD AS \"Yield\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM PRESS WHERE BATCH_ID='").append(batchId).append("' ORDER BY CONTAINER,PROCESS,DATE,ID;").toString();
        } else if (viewName.equals("Cold Stabilization")) {
            // Turns the batch menu back on. The event tab added further down also treats Cold
            // Stabilization as a process view.
            batchPanel.setBatchMenuEnabled(true);
            query = new StringBuffer().append("SELECT ID, CONTAINER AS \"Container\",START_DATE AS \"Start Date\",END_DATE AS \"End Date\",QUANTITY AS \"Quantity\",TEMP AS \"Temp.\",NOTES AS \"Note\" FROM COLD_STABLE WHERE BATCH_ID='").append(batchId).append("' ORDER BY CONTAINER,START_DATE,ID;").toString();
        } else if (viewName.equals("Cold Settle")) {
            // Cold Settle turns the batch menu back on and gets the Events tab further down.
            batchPanel.setBatchMenuEnabled(true);
            query = new StringBuffer().append("SELECT ID, CONTAINER AS \"Container\",START_DATE AS \"Start Date\",END_DATE AS \"End Date\",QUANTITY AS \"Quantity\",TEMP AS \"Temp.\",NOTES AS \"Note\" FROM COLD_SETTLE WHERE BATCH_ID='").append(batchId).append("' ORDER BY CONTAINER,START_DATE,ID;").toString();
        } else if (viewName.equals("Tastings")) {
            // Tastings for the batch, grouped by container and process, then ordered by date.
            query = new StringBuffer().append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Date\",SCORE AS \"Score\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM TASTINGS WHERE BATCH_ID='").append(batchId).append("' ORDER BY CONTAINER,PROCESS,DATE,ID;").toString();
        } else if (viewName.equals("Top Ups")) {
            // Each top-up row shows its source batch and source container next to the receiving
            // container.
            query = new StringBuffer().append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Date\",QUANTITY AS \"Quantity\",SOURCE_BATCH AS \"Source Batch\",SOURCE_CONTAINER AS \"Source Container\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM TOP_UP WHERE BATCH_ID='").append(batchId).append("' ORDER BY CONTAINER,PROCESS,DATE,ID;").toString();
        } else if (viewName.equals("Fermentation Detail")) {
            ts = true;
            // Limited to rows whose PROCESS is exactly 'Alcoholic Fermentation'.
            query = new StringBuffer().append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",SUGAR AS \"Sugar\",TEMP AS \"Temp.\",NOTES AS \"Note\" FROM MEASUREMENTS WHERE PROCESS='Alcoholic Fermentation' AND BATCH_ID='").append(batchId).append("' ORDER BY CONTAINER,PROCESS,DATE,TIME,ID;").toString();
        } else if (viewName.equals("Alcoholic Fermentation")) {
            // Alcoholic and Malolactic share the FERMENTATION table. They differ only in the TYPE
            // filter and the header given to QUANTITY.
            batchPanel.setBatchMenuEnabled(true);
            query = new StringBuffer().append("SELECT ID,CONTAINER AS \"Container\",START_DATE AS \"Start Date\",END_DATE AS \"End Date\",MUST_QUANTITY AS \"Must Quantity\",SOURCE AS \"Source\",STRAIN AS \"Strain\",QUANTITY AS \"Yeast Quantity\",NOTES AS \"Note\" FROM FERMENTATION WHERE BATCH_ID='").append(batchId).append("' AND TYPE='Alcoholic' ORDER BY CONTAINER,START_DATE,ID;").toString();
        } else if (viewName.equals("Malolactic Fermentation")) {
            // Batch menu on; the header Culture Quantity replaces Yeast Quantity used by the
            // alcoholic view.
            batchPanel.setBatchMenuEnabled(true);
            query = new StringBuffer().append("SELECT ID,CONTAINER AS \"Container\",START_DATE AS \"Start Date\",END_DATE AS \"End Date\",MUST_QUANTITY AS \"Must Quantity\",SOURCE AS \"Source\",STRAIN AS \"Strain\",QUANTITY AS \"Culture Quantity\",NOTES AS \"Note\" FROM FERMENTATION WHERE BATCH_ID='").append(batchId).append("' AND TYPE='Malolactic' ORDER BY CONTAINER,START_DATE,ID;").toString();
        } else if (viewName.equals("Measurements")) {
            // Marks Measurements as chartable when rows come back.
            ts = true;
            // Slot 0 is left empty so that customLabels[k] pairs with column CUSTOMk, and only ten
            // labels fit. Labels are taken in the order the database returns them. Slots with no
            // matching row stay null.
            String customLabels[] = new String[11];
            // The label lookup runs on every load of this view, before the main query is built.
            ResultSet labels = Database.getInstance().executeQuery("SELECT LABEL FROM CUSTOM_MEASUREMENTS");
            int k = 1;
            try {
                while (labels.next()) {
                    customLabels[k] = labels.getString(1);
                    k++;
                }
            } catch (SQLException ex4) {
                // After a read error the dialog is shown and the query is still built, with every
                // unread label slot left null.
                MessageDialogs.showError(Amphora.this,
                        ex4.getMessage());
            }
            // A null label is appended as the text null, so a custom column with no label is
            // headed null.
            query = new StringBuffer().
                    append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",SUGAR AS \"Sugar\",TA,TARTARIC AS \"Tartaric\",MALIC AS \"Malic\",CITRIC AS \"Citric\",LACTIC AS \"Lactic\",VA AS \"VA\",PH AS \"pH\",FREE_SO2 AS \"Free SO2\",MOL_SO2 AS \"Mol. SO2\",BOUND_SO2 AS \"Bound SO2\",TOTAL_SO2 AS \"Total SO2\",TEMP AS \"Temp.\",ALCOHOL AS \"Alcohol\",CUSTOM1 AS \"").append(customLabels[1]).
                    append("\",CUSTOM2 AS \"").append(customLabels[2]).
                    append("\",CUSTOM3 AS \"").append(customLabels[3]).
                    append("\",CUSTOM4 AS \"").append(customLabels[4]).
                    append("\",CUSTOM5 AS \"").append(customLabels[5]).
                    append("\",CUSTOM6 AS \"").append(customLabels[6]).
                    append("\",CUSTOM7 AS \"").append(customLabels[7]).
                    append("\",CUSTOM8 AS \"").append(customLabels[8]).
                    append("\",CUSTOM9 AS \"").append(customLabels[9]).
                    append("\",CUSTOM10 AS \"").append(customLabels[10]).
                    append("\",PROCESS AS \"Process\",LAB AS \"Lab Ref.\",NOTES AS \"Note\" FROM MEASUREMENTS WHERE BATCH_ID='").append(batchId).append("' ORDER BY CONTAINER,PROCESS,DATE,TIME,ID;").toString();
        } else if (viewName.equals("Fruit Composition")) {
            // Uses a join written in the FROM list. QUANTITY comes from HARVEST_MAP, not from
            // VINEYARD_HARVEST.
            query = new StringBuffer().append("SELECT ID,VINEYARD_HARVEST.HARVEST_ID AS \"Fruit ID\",VINTAGE AS \"Vintage\",GROWER AS \"Grower\",VINEYARD AS \"Vineyard\",BLOCK AS \"Block\",VARIETY AS \"Variety\",CATEGORY AS \"Category\",HARVEST_MAP.QUANTITY AS \"Quantity\",UNITS AS \"Units\",SUGAR AS \"Sugar\",TA, PH AS \"pH\" FROM VINEYARD_HARVEST,HARVEST_MAP WHERE HARVEST_MAP.HARVEST_ID=VINEYARD_HARVEST.HARVEST_ID AND BATCH_ID='").append(batchId).append("' ORDER BY VINEYARD,BLOCK,VINEYARD_HARVEST.HARVEST_ID").toString();
        } else if (viewName.equals("Notes")) {
            // Batch notes by date. The ID column is hidden from view by the step further down.
            query = new StringBuffer().append("SELECT ID,DATE AS \"Date\",NOTES AS \"Note\" FROM NOTES WHERE BATCH_ID='").append(batchId).append("' ORDER BY DATE,ID;").toString();
        } else if (viewName.equals("Rackings")) {
            // Lists rackings both out of and into the batch. The per-container form further down
            // matches FROM_CONTAINER only.
            query = new StringBuffer().append("SELECT ID,DATE AS \"Date\",BATCH_ID AS \"From Batch\",FROM_CONTAINER AS \"From Container\",TO_BATCH_ID AS \"To Batch\",TO_CONTAINER AS \"To Container\",QUANTITY AS \"Quantity\",LOSS AS \"Loss\",PROCESS AS \"To Process\",NOTES AS \"Note\" FROM RACKINGS WHERE BATCH_ID='").append(batchId).append("' OR TO_BATCH_ID='").append(batchId).append("' ORDER BY DATE,TIMESTAMP,BATCH_ID,FROM_CONTAINER,TO_BATCH_ID,TO_CONTAINER;").toString();
        } else if (viewName.equals("Sugar")) {
            // The table under the Sugar chart, ordered so that each container's readings stay
            // together by process and time.
            ts = true;
            query = new StringBuffer().append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",SUGAR AS \"Sugar\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM MEASUREMENTS WHERE BATCH_ID='").append(batchId).append("' ORDER BY CONTAINER,PROCESS,DATE,TIME,ID;").toString();
        } else if (viewName.equals("pH")) {
            // Table for the pH chart view; ts lets it be charted when rows exist.
            ts = true;
            query = new StringBuffer().append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",PH AS \"pH\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM MEASUREMENTS WHERE BATCH_ID='").append(batchId).append("' ORDER BY CONTAINER,PROCESS,DATE,TIME,ID;").toString();
        } else if (viewName.equals("Alcohol")) {
            // The alcohol column is headed "Alcohol (%)" here, while Bottle heads its own column
            // "Alcohol (%/vol.)".
            ts = true;
            query = new StringBuffer().append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",ALCOHOL AS \"Alcohol (%)\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM MEASUREMENTS WHERE BATCH_ID='").append(batchId).append("' ORDER BY CONTAINER,PROCESS,DATE,TIME,ID;").toString();
        } else if (viewName.equals("Batch Cost")) {
            // Chartable; costs are ordered by date, then category, item, vendor and cost.
            ts = true;
            query = new StringBuffer().append("SELECT ID,DATE AS \"Date\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",ITEM AS \"Item\",INV_ID AS \"Inv.ID\",UNIT_COST AS \"Unit Cost\",COST AS \"Total Cost\",CATEGORY AS \"Category\",SOURCE AS \"Vendor\",NOTES AS \"Note\" FROM COST WHERE BATCH_ID='").append(batchId).append("' ORDER BY DATE,CATEGORY,ITEM,SOURCE,COST;").toString();
        } else if (viewName.equals("SO2")) {
            ts = true;
            // Total SO2 is computed here as FREE_SO2+BOUND_SO2, while the Measurements views read
            // the stored TOTAL_SO2 column. In SQL a null in either term gives a null total.
            query = new StringBuffer().append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",FREE_SO2 AS \"Free SO2\",MOL_SO2 AS \"Mol. SO2\",BOUND_SO2 AS \"Bound SO2\",FREE_SO2+BOUND_SO2 AS \"Total SO2\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM MEASUREMENTS WHERE BATCH_ID='").append(batchId).append("' ORDER BY CONTAINER,PROCESS,DATE,TIME,ID;").toString();
        } else if (viewName.equals("Temperature")) {
            // Table for the Temperature chart view, ordered like the other measurement tables.
            ts = true;
            query = new StringBuffer().append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",TEMP AS \"Temp.\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM MEASUREMENTS WHERE BATCH_ID='").append(batchId).append("' ORDER BY CONTAINER,PROCESS,DATE,TIME,ID;").toString();
        } else if (viewName.equals("Additions")) {
            // Additions for the batch with type and inventory id, grouped by container and
            // process.
            query = new StringBuffer().append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Date\",QUANTITY AS \"Quantity\",ADDITION AS \"Addition\",ADDITION_TYPE AS \"Type\",INV_ID AS \"Inv. ID\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM ADDITIONS WHERE BATCH_ID='").append(batchId).append("' ORDER BY CONTAINER,PROCESS,DATE,ID;").toString();
        } else if (viewName.equals(Messages.getString("Process.Bulk"))) {
            // The view name comes from Messages, so this branch matches whatever text the
            // Process.Bulk key returns.
            batchPanel.setBatchMenuEnabled(true);
            query = new StringBuffer().append("SELECT ID, CONTAINER AS \"Container\",START_DATE AS \"Start Date\",END_DATE AS \"End Date\",QUANTITY AS \"Quantity\",TEMP AS \"Temp.\",NOTES AS \"Note\" FROM AGE WHERE BATCH_ID='").append(batchId).append("' ORDER BY CONTAINER,START_DATE,ID;").toString();
        } else if (viewName.equals(Messages.getString("Process.Sur"))) {
            // Matched through the Process.Sur key, like the bulk aging branch above.
            batchPanel.setBatchMenuEnabled(true);
            query = new StringBuffer().append("SELECT ID, CONTAINER AS \"Container\",START_DATE AS \"Start Date\",END_DATE AS \"End Date\",QUANTITY AS \"Quantity\",TEMP AS \"Temp.\",NOTES AS \"Note\" FROM SURLIE_AGE WHERE BATCH_ID='").append(batchId).append("' ORDER BY CONTAINER,START_DATE,ID;").toString();
        } else if (viewName.equals("Cold Soak")) {
            // Cold Soak turns the batch menu back on and reads the SOAK table.
            batchPanel.setBatchMenuEnabled(true);
            query = new StringBuffer().append("SELECT ID, CONTAINER AS \"Container\",START_DATE AS \"Start Date\",END_DATE AS \"End Date\",QUANTITY AS \"Quantity\",TEMP AS \"Temp.\",NOTES AS \"Note\" FROM SOAK WHERE BATCH_ID='").append(batchId).append("' ORDER BY CONTAINER,START_DATE,ID;").toString();
        } else if (viewName.equals("Custom Tools")) {
            // Every stored tool is listed. The query has no ORDER BY, so row order is left to the
            // database.
            query = "SELECT ID,NAME AS \"Name\",COMMAND AS \"Command\" FROM TOOLS";
        } else if (viewName.equals("Container Inventory")) {
            // Lists all containers whatever viewMode is; viewMode only changed the layout branch
            // above.
            query = "SELECT ID,NAME AS \"Container\",DATE AS \"Date Acquired\",MANUFACTURE_DATE AS \"Manufacture Date\", TYPE AS \"Type\",FOREST AS \"Forest\",COOPER AS \"Cooper\",TOAST AS \"Toast\",LOCATION AS \"Location\",GROUPS AS \"Group\",CAPACITY AS \"Capacity\",COST AS \"Cost\",NOTES AS \"Note\" FROM CONTAINERS ORDER BY LOCATION,GROUPS,NAME;";
        } else if (viewName.equals("Container Templates")) {
            // Templates share the container columns but are sorted by name only.
            query = "SELECT ID,NAME AS \"Template\",DATE AS \"Date Acquired\", MANUFACTURE_DATE AS \"Manufacture Date\",TYPE AS \"Type\",FOREST AS \"Forest\",COOPER AS \"Cooper\",TOAST AS \"Toast\",LOCATION AS \"Location\",GROUPS AS \"Group\",CAPACITY AS \"Capacity\",COST AS \"Cost\",NOTES AS \"Note\" FROM CONTAINER_TEMPLATES ORDER BY NAME;";
        } else if (viewName.startsWith("Container Maintenance (")) {
            // container was quote-doubled in the Container Maintenance branch, so it goes in
            // unchanged.
            query = new StringBuffer().append("SELECT ID,NAME AS \"Container\",DATE AS \"Date\",EVENT AS \"Task\",NOTES AS \"Note\" FROM CONTAINER_MAINT WHERE NAME='").append(container).append("' ORDER BY NAME,DATE;").toString();
        } else if (viewName.startsWith("Container Maintenance")) {
            // A name starting "Container Maintenance" without " (" lists maintenance for every
            // container.
            query = "SELECT ID,NAME AS \"Container\",DATE AS \"Date\",EVENT AS \"Task\",NOTES AS \"Note\" FROM CONTAINER_MAINT ORDER BY NAME,DATE;";
        } else if (viewName.equals("Container Status")) {
            // FLAG is the first column, and Container Status is not exempt from the column hiding
            // below, so FLAG is the column taken out of view.
            query = "SELECT FLAG,NAME AS \"Container\", BATCH_ID AS \"Batch ID\",QUANTITY AS \"Quantity\",PROCESS AS \"Process\" FROM CONTAINER_STATUS ORDER BY NAME,BATCH_ID;";
        } else if (viewName.equals("Bottle Inventory")) {
            // Bottle stock across all batches, grouped by location.
            query = "SELECT ID,LOCATION AS \"Location\",BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Wine Name\",QUANTITY AS \"Quantity\",NOTES AS \"Note\" FROM INVENTORY ORDER BY LOCATION,BATCH_ID,QUANTITY;";
        } else if (viewName.equals("Bottle Transfers")) {
            // Transfers are grouped by transfer type, then by date and batch.
            query = "SELECT ID,DATE AS \"Date\", BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Wine Name\",QUANTITY AS \"Quantity\",LOCATION_FROM AS \"From Location\",LOCATION_TO AS \"To Location\",TRANSFER_TYPE AS \"Transfer Type\",NOTES AS \"Note\" FROM BOTTLE_TRANSFERS ORDER BY TRANSFER_TYPE,DATE,BATCH_ID;";
        } else if (viewName.equals("Vineyard Blocks")) {
            // Blocks with planting details, sorted by vineyard, then name, then variety.
            query = "SELECT ID,NAME AS \"Block\",VINEYARD AS \"Vineyard\", PARENT_BLOCK AS \"Parent Block\",VARIETY AS \"Variety\",CLONE AS \"Clone\",ROOTSTOCK AS \"Rootstock\",YEAR_PLANTED AS \"Year Planted\",VINE_NUMBER AS \"Vine Number\",AREA AS \"Area\",VINE_DENSITY AS \"Vine Density\",SPACING AS \"Vine Spacing\",SOIL AS \"Soil Type\",ORGANIC AS \"Organic\",NOTE AS \"Note\" FROM VINEYARD_BLOCKS ORDER BY VINEYARD,NAME,VARIETY;";
        } else if (viewName.equals("Vineyards")) {
            // All vineyards, sorted by name, region, appellation and grower.
            query = "SELECT ID,NAME AS \"Vineyard\",REGION AS \"Region\", APPELLATION AS \"Appellation\", GROWER AS \"Grower\",NOTE AS \"Note\" FROM VINEYARDS ORDER BY NAME,REGION,APPELLATION,GROWER;";
        } else if (viewName.startsWith("Active Tasks")) {
            // STATUS is compared as the text 'false', not as a boolean.
            query = "SELECT PRIORITY AS \"!\",STATUS AS \"□\",TASK_ID AS \"Task ID\",COMPLETE_DATE AS \"Due Date\",COMPLETE_TIME AS \"Due Time\",BATCH_ID AS \"Batch\",CONTAINER AS \"Container\",TYPE AS \"Task Type\",ASSIGN AS \"Assign To\",DESCRIPTION AS \"Description\" FROM TASKS WHERE STATUS='false' ORDER BY COMPLETE_DATE,COMPLETE_TIME,TASK_ID;";
        } else if (viewName.startsWith("All Tasks")) {
            // All Tasks has no STATUS filter, so completed and open tasks both appear.
            query = "SELECT PRIORITY AS \"!\",STATUS AS \"□\",TASK_ID AS \"Task ID\",COMPLETE_DATE AS \"Due Date\",COMPLETE_TIME AS \"Due Time\",BATCH_ID AS \"Batch\",CONTAINER AS \"Container\",TYPE AS \"Task Type\",ASSIGN AS \"Assign To\",DESCRIPTION AS \"Description\" FROM TASKS ORDER BY COMPLETE_DATE,COMPLETE_TIME,TASK_ID;";
        } else if (viewName.startsWith("Tasks by Batch")) {
            // Only Active Tasks and All Tasks produce SQL here. The batch name is quote-doubled in
            // place because it does not pass through quoteLiteral above.
            String mode = batchTable2.getChooserCombo().getSelectedItem().toString();
            // The chooser text is compared with the two literal mode names.
            if (mode.equals("Active Tasks")) {
                // The batch name comes from the task filter's batch combo, not from batchSelector.
                query = new StringBuffer().
                        append("SELECT PRIORITY AS \"!\",STATUS AS \"□\",TASK_ID AS \"Task ID\",COMPLETE_DATE AS \"Due Date\",COMPLETE_TIME AS \"Due Time\",BATCH_ID AS \"Batch\",CONTAINER AS \"Container\",TYPE AS \"Task Type\",ASSIGN AS \"Assign To\",DESCRIPTION AS \"Description\" FROM TASKS WHERE BATCH_ID='").
                        append(batchTable2.getBatchCombo().getSelectedItem().toString().replaceAll("'","''")).
                        append("' AND STATUS='false' ORDER BY COMPLETE_DATE,COMPLETE_TIME,TASK_ID;").
                        toString();
            } else if (mode.equals("All Tasks")) {
                // Same batch filter as the active form, without the STATUS test.
                query = new StringBuffer().
                        append("SELECT PRIORITY AS \"!\",STATUS AS \"□\",TASK_ID AS \"Task ID\",COMPLETE_DATE AS \"Due Date\",COMPLETE_TIME AS \"Due Time\",BATCH_ID AS \"Batch\",CONTAINER AS \"Container\",TYPE AS \"Task Type\",ASSIGN AS \"Assign To\",DESCRIPTION AS \"Description\" FROM TASKS WHERE BATCH_ID='").
                        append(batchTable2.getBatchCombo().getSelectedItem().toString().replaceAll("'","''")).
                        append("' ORDER BY COMPLETE_DATE,COMPLETE_TIME,TASK_ID;").
                        toString();
            }
        } else if (viewName.equals("Batch Tasks - All")) {
            // Batch Tasks views read the batch from batchSelector again and quote it here, not
            // through the batchId quoted above.
            query = new StringBuffer().
                    append("SELECT PRIORITY AS \"!\",STATUS AS \"□\",TASK_ID AS \"Task ID\",COMPLETE_DATE AS \"Due Date\",COMPLETE_TIME AS \"Due Time\",BATCH_ID AS \"Batch\",CONTAINER AS \"Container\",TYPE AS \"Task Type\",ASSIGN AS \"Assign To\",DESCRIPTION AS \"Description\" FROM TASKS WHERE BATCH_ID='").
                    append(quoteLiteral(batchSelector.getBatchId())).
                    append("' ORDER BY COMPLETE_DATE,COMPLETE_TIME,TASK_ID;").
                    toString();
        } else if (viewName.equals("Batch Tasks - Active")) {
            // Active form of the view above: same batch, with an added STATUS filter.
            query = new StringBuffer().
                    append("SELECT PRIORITY AS \"!\",STATUS AS \"□\",TASK_ID AS \"Task ID\",COMPLETE_DATE AS \"Due Date\",COMPLETE_TIME AS \"Due Time\",BATCH_ID AS \"Batch\",CONTAINER AS \"Container\",TYPE AS \"Task Type\",ASSIGN AS \"Assign To\",DESCRIPTION AS \"Description\" FROM TASKS WHERE STATUS='FALSE' AND BATCH_ID='").
                    append(quoteLiteral(batchSelector.getBatchId())).
                    append("' ORDER BY COMPLETE_DATE,COMPLETE_TIME,TASK_ID;").
                    toString();
        } else if (viewName.equals("Container Tasks")) {
            // Lists active tasks whose container field is not empty.
            query = "SELECT PRIORITY AS \"!\",STATUS AS \"□\",TASK_ID AS \"Task ID\",COMPLETE_DATE AS \"Due Date\",COMPLETE_TIME AS \"Due Time\",BATCH_ID AS \"Batch\",CONTAINER AS \"Container\",TYPE AS \"Task Type\",ASSIGN AS \"Assign To\",DESCRIPTION AS \"Description\" FROM TASKS WHERE CONTAINER !='' AND STATUS='FALSE' ORDER BY COMPLETE_DATE,COMPLETE_TIME,TASK_ID;";
        } else if (viewName.startsWith("Tasks by Container")) {
            // With nothing selected in the container combo, the container comes from the selection
            // model and the mode is forced to Active Tasks. All Tasks is only reached when the
            // combo has a selection, so reading the combo again in that branch does not meet null.
            String mode = null;
            // Both start null. The block below fills them from the combo when the combo has a
            // selection.
            String containerName = null;
            if (batchTable2.getContainerCombo().getSelectedItem() != null) {
                containerName = batchTable2.getContainerCombo().getSelectedItem().toString().replaceAll("'", "''");
                mode = batchTable2.getChooserCombo().getSelectedItem().toString();
            }
            // containerName is never null once the combo branch has run, so this test comes down
            // to the combo having no selection.
            if (batchTable2.getContainerCombo().getSelectedItem() == null || containerName == null) {
                // The selection model's name is doubled through quoteLiteral, while the combo text
                // uses replaceAll; both double every single quote.
                containerName = quoteLiteral(getSelectionModel().getSelectedName());
                mode = "Active Tasks";
            }
            // mode is never null here: either the combo branch or the fallback above has set it.
            if (mode.equals("Active Tasks")) {
                query = new StringBuffer().
                        append("SELECT PRIORITY AS \"!\",STATUS AS \"□\",TASK_ID AS \"Task ID\",COMPLETE_DATE AS \"Due Date\",COMPLETE_TIME AS \"Due Time\",BATCH_ID AS \"Batch\",CONTAINER AS \"Container\",TYPE AS \"Task Type\",ASSIGN AS \"Assign To\",DESCRIPTION AS \"Description\" FROM TASKS WHERE CONTAINER='").
                        append(containerName).
                        append("' AND STATUS='false' ORDER BY COMPLETE_DATE,COMPLETE_TIME,TASK_ID;").
                        toString();
            } else if (mode.equals("All Tasks")) {
                query = new StringBuffer().
                        append("SELECT PRIORITY AS \"!\",STATUS AS \"□\",TASK_ID AS \"Task ID\",COMPLETE_DATE AS \"Due Date\",COMPLETE_TIME AS \"Due Time\",BATCH_ID AS \"Batch\",CONTAINER AS \"Container\",TYPE AS \"Task Type\",ASSIGN AS \"Assign To\",DESCRIPTION AS \"Description\" FROM TASKS WHERE CONTAINER='").
                        append(batchTable2.getContainerCombo().getSelectedItem().toString().replaceAll("'","''")).
                        append("' ORDER BY COMPLETE_DATE,COMPLETE_TIME,TASK_ID;").
                        toString();
            }
        } else if (viewName.startsWith("Tasks by Date")) {
            // Due-date task view. The chooser combo picks the active or the full form.
            String mode = batchTable2.getChooserCombo().getSelectedItem().toString();
            if (mode.equals("Active Tasks")) {
                // The due date is the task filter's formatted date, compared as text with
                // COMPLETE_DATE.
                query = new StringBuffer().
                        append("SELECT PRIORITY AS \"!\",STATUS AS \"□\",TASK_ID AS \"Task ID\",COMPLETE_DATE AS \"Due Date\",COMPLETE_TIME AS \"Due Time\",BATCH_ID AS \"Batch\",CONTAINER AS \"Container\",TYPE AS \"Task Type\",ASSIGN AS \"Assign To\",DESCRIPTION AS \"Description\" FROM TASKS WHERE COMPLETE_DATE='").
                        append(quoteLiteral(batchTable2.getFormattedDate())).
                        append("' AND STATUS='false' ORDER BY COMPLETE_DATE,COMPLETE_TIME,TASK_ID;").
                        toString();
            } else if (mode.equals("All Tasks")) {
                query = new StringBuffer().
                        append("SELECT PRIORITY AS \"!\",STATUS AS \"□\",TASK_ID AS \"Task ID\",COMPLETE_DATE AS \"Due Date\",COMPLETE_TIME AS \"Due Time\",BATCH_ID AS \"Batch\",CONTAINER AS \"Container\",TYPE AS \"Task Type\",ASSIGN AS \"Assign To\",DESCRIPTION AS \"Description\" FROM TASKS WHERE COMPLETE_DATE='").
                        append(quoteLiteral(batchTable2.getFormattedDate())).
                        append("' ORDER BY COMPLETE_DATE,COMPLETE_TIME,TASK_ID;").
                        toString();
            }
        } else if (viewName.equals("Custom Queries")) {
            // '\n' inside the Java literal puts a real newline into the SQL string, so each stored
            // query shows on one line in its cell.
            query = "SELECT ID,NAME AS \"Name\",TYPE AS \"Type\",REPLACE(QUERY,'\n',' ') AS \"Query\" FROM QUERIES ORDER BY NAME;";
            // Custom Queries gets a query toolbar on the card in place of a chart toolbar.
            cardContainer.setToolBar(new QueryToolBar(this));
            cardContainer.getToolBar().setVisible(true);
            // revalidate lays the card out again with the new toolbar.
            cardContainer.revalidate();
        } else if (viewName.startsWith("Vineyard Events (")) {
            // Events for the selected block in the newest vintage found in VINEYARD_EVENTS, newest
            // date and time first.
            query = new StringBuffer().
                    append("SELECT ID,DATE AS \"Date\",TIME AS \"Time\",VINTAGE AS \"Vintage\",VINEYARD AS \"Vineyard\", BLOCK AS \"Block\", EVENT_TYPE AS \"Event Type\", EVENT AS \"Event\",NOTE AS \"Note\" FROM VINEYARD_EVENTS WHERE BLOCK='").append(block).append("' AND VINTAGE=(SELECT MAX(VINTAGE) FROM VINEYARD_EVENTS)").append(" ORDER BY VINEYARD,BLOCK,DATE DESC,TIME DESC,EVENT_TYPE,EVENT;").
                    toString();
        } else if (viewName.startsWith("Vineyard Events")) {
            // A cached query replaces the built-in all-events SQL.
            if (cachedEventsSql != null) {
                query = cachedEventsSql;
            } else {
                query = "SELECT ID,DATE AS \"Date\",TIME AS \"Time\",VINTAGE AS \"Vintage\",VINEYARD AS \"Vineyard\", BLOCK AS \"Block\", EVENT_TYPE AS \"Event Type\", EVENT AS \"Event\",NOTE AS \"Note\" FROM VINEYARD_EVENTS ORDER BY VINEYARD,BLOCK,DATE DESC,TIME DESC,VINEYARD,BLOCK,EVENT_TYPE,EVENT;";
            }
        } else if (viewName.startsWith("Vineyard Stages (")) {
            // Stages for the selected block in the newest vintage found in VINEYARD_STAGES.
            query = new StringBuffer().
                    append("SELECT ID,DATE AS \"Date\",VINTAGE AS \"Vintage\",VINEYARD AS \"Vineyard\", BLOCK AS \"Block\",STAGE AS \"Stage\",NOTE AS \"Note\" FROM VINEYARD_STAGES WHERE BLOCK='").append(block).append("' AND VINTAGE=(SELECT MAX(VINTAGE) FROM VINEYARD_STAGES)").append(" ORDER BY VINEYARD,BLOCK,DATE DESC,STAGE;").
                    toString();
        } else if (viewName.startsWith("Vineyard Stages")) {
            // A cached query replaces the built-in all-stages SQL.
            if (cachedStagesSql != null) {
                query = cachedStagesSql;
            } else {
                query = "SELECT ID,DATE AS \"Date\",VINTAGE AS \"Vintage\",VINEYARD AS \"Vineyard\", BLOCK AS \"Block\",STAGE AS \"Stage\",NOTE AS \"Note\" FROM VINEYARD_STAGES ORDER BY VINEYARD,BLOCK,DATE DESC,VINEYARD,BLOCK,STAGE;";
            }
        } else if (viewName.startsWith("Fruit Received (")) {
            // The per-block Fruit Received view has no vintage filter, unlike the other per-block
            // views, so every vintage of the block is listed, newest date first.
            query = new StringBuffer().
                    append("SELECT ID,HARVEST_ID AS \"Fruit ID\",VINTAGE AS \"Vintage\",DATE AS \"Date\",GROWER AS \"Grower\",VINEYARD AS \"Vineyard\", BLOCK AS \"Block\",VARIETY AS \"Variety\",CATEGORY AS \"Category\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\",COST AS \"Unit Cost\",TOTAL_COST AS \"Total Cost\",NOTES AS \"Note\",IN_BOND AS \"In Bond\" FROM VINEYARD_HARVEST WHERE BLOCK='").
                    append(block).
                    append("'").
                    append(" ORDER BY VINEYARD,BLOCK,DATE DESC,HARVEST_ID;").
                    toString();
        } else if (viewName.startsWith("Fruit Received")) {
            // A cached query replaces the built-in harvest SQL.
            if (cachedHarvestSql != null) {
                query = cachedHarvestSql;
            } else {
                query = "SELECT ID,HARVEST_ID AS \"Fruit ID\",VINTAGE AS \"Vintage\",DATE AS \"Date\",GROWER AS \"Grower\",VINEYARD AS \"Vineyard\", BLOCK AS \"Block\",VARIETY AS \"Variety\",CATEGORY AS \"Category\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\",COST AS \"Unit Cost\",TOTAL_COST AS \"Total Cost\",NOTES AS \"Note\",IN_BOND AS \"In Bond\" FROM VINEYARD_HARVEST ORDER BY VINEYARD,BLOCK,DATE DESC,HARVEST_ID;";
            }
        } else if (viewName.startsWith("Vineyard Samples (")) {
            // TA in g/L is divided by 10, so the ratio matches the % form. Brix 23 with TA 6.5 g/L
            // gives 23/(6.5/10) = 35.4, and with TA 0.65 % gives 23/0.65 = 35.4. The last column
            // is Brix times pH squared, e.g. 23 * 3.4 * 3.4 = 265.9. Any other taUnits value
            // builds no query here.
            if (OptionsCache.getOptions().get("taUnits").equals("g/L")) {
                query = new StringBuffer().
                        append("SELECT ID,DATE AS \"Date\",VINTAGE AS \"Vintage\",VINEYARD AS \"Vineyard\",BLOCK AS \"Block\",VARIETY AS \"Variety\",SAMPLE_ID AS \"Sample ID\", SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\",SUGAR/(TA/10) AS \"Brix / TA\",SUGAR*(PH*PH) AS \"Brix * pH\u00b2\", NOTES AS \"Note\" FROM VINEYARD_SAMPLES WHERE BLOCK='").
                        append(block).append("'").
                        append(" AND VINTAGE=(SELECT MAX(VINTAGE) FROM VINEYARD_SAMPLES)").
                        append(" ORDER BY VINEYARD,BLOCK,DATE DESC,SAMPLE_ID;").
                        toString();
            } else if (OptionsCache.getOptions().get("taUnits").equals("%")) {
                // With % units, SUGAR is divided by TA directly.
                query = new StringBuffer().
                        append("SELECT ID,DATE AS \"Date\",VINTAGE AS \"Vintage\",VINEYARD AS \"Vineyard\",BLOCK AS \"Block\",VARIETY AS \"Variety\",SAMPLE_ID AS \"Sample ID\", SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\",SUGAR/TA AS \"Brix / TA\",SUGAR*(PH*PH) AS \"Brix * pH\u00b2\", NOTES AS \"Note\" FROM VINEYARD_SAMPLES WHERE BLOCK='").
                        append(block).append("'").
                        append(" AND VINTAGE=(SELECT MAX(VINTAGE) FROM VINEYARD_SAMPLES)").
                        append(" ORDER BY VINEYARD,BLOCK,DATE DESC,SAMPLE_ID;").
                        toString();
            }
            // Marks the view as chartable; charting is enabled only if rows come back.
            ts = true;
        } else if (viewName.startsWith("Vineyard Samples")) {
            // A cached query skips the taUnits check entirely.
            if (cachedSamplesSql != null) {
                query = cachedSamplesSql;
            } else {
                if (OptionsCache.getOptions().get("taUnits").equals("g/L")) {
                    // (SUGAR/TA)*10 gives the same ratio as SUGAR/(TA/10) in the per-block view:
                    // 23/6.5*10 = 35.4.
                    query = "SELECT ID,DATE AS \"Date\",VINTAGE AS \"Vintage\",VINEYARD AS \"Vineyard\",BLOCK AS \"Block\",VARIETY AS \"Variety\",SAMPLE_ID AS \"Sample ID\", SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\",(SUGAR/TA)*10 AS \"Brix / TA\",SUGAR*(PH*PH) AS \"Brix * pH\u00b2\", NOTES AS \"Note\" FROM VINEYARD_SAMPLES ORDER BY VINEYARD,BLOCK,DATE DESC,SAMPLE_ID;";
                } else if (OptionsCache.getOptions().get("taUnits").equals("%")) {
                    query = "SELECT ID,DATE AS \"Date\",VINTAGE AS \"Vintage\",VINEYARD AS \"Vineyard\",BLOCK AS \"Block\",VARIETY AS \"Variety\",SAMPLE_ID AS \"Sample ID\", SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\",SUGAR/TA AS \"Brix / TA\",SUGAR*(PH*PH) AS \"Brix * pH\u00b2\", NOTES AS \"Note\" FROM VINEYARD_SAMPLES ORDER BY VINEYARD,BLOCK,DATE DESC,SAMPLE_ID;";
                }
            }
            // Set after the cache check, so a cached query is also chartable.
            ts = true;
        } else if (viewName.startsWith("Sugar (")) {
            // Per-container views filter on both the batch and the container name taken from
            // autoSaver above.
            query = new StringBuffer().append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",SUGAR AS \"Sugar\",NOTES AS \"Note\" FROM MEASUREMENTS WHERE BATCH_ID='").append(batchId).append("' AND CONTAINER='").append(container).append("' ORDER BY CONTAINER,DATE,TIME,ID;").toString();
        } else if (viewName.startsWith("Temperature (")) {
            // Per-container temperature readings, filtered on both batch and container.
            query = new StringBuffer().append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",TEMP AS \"Temp.\",NOTES AS \"Note\" FROM MEASUREMENTS WHERE BATCH_ID='").append(batchId).append("' AND CONTAINER='").append(container).append("' ORDER BY CONTAINER,DATE,TIME,ID;").toString();
        } else if (viewName.startsWith("Top Ups (")) {
            // Per-container top-ups; unlike the temperature and sugar forms, they keep the PROCESS
            // column.
            query = new StringBuffer().append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Date\",QUANTITY AS \"Quantity\",SOURCE_BATCH AS \"Source Batch\",SOURCE_CONTAINER AS \"Source Container\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM TOP_UP WHERE BATCH_ID='").append(batchId).append("' AND CONTAINER='").append(container).append("' ORDER BY CONTAINER,PROCESS,DATE,ID;").toString();
        } else if (viewName.startsWith("Tastings (")) {
            // Tastings for one container of the batch.
            query = new StringBuffer().append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Date\",SCORE AS \"Score\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM TASTINGS WHERE BATCH_ID='").append(batchId).append("' AND CONTAINER='").append(container).append("' ORDER BY CONTAINER,PROCESS,DATE,ID;").toString();
        } else if (viewName.startsWith("SO2 (")) {
            // Total SO2 is computed from free and bound SO2, as in the batch-wide SO2 view.
            query = new StringBuffer().append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",FREE_SO2 AS \"Free SO2\",MOL_SO2 AS \"Mol. SO2\",BOUND_SO2 AS \"Bound SO2\",FREE_SO2+BOUND_SO2 AS \"Total SO2\",NOTES AS \"Note\" FROM MEASUREMENTS WHERE BATCH_ID='").append(batchId).append("' AND CONTAINER='").append(container).append("' ORDER BY CONTAINER,DATE,TIME,ID;").toString();
        } else if (viewName.startsWith("Acid (")) {
            // Per-container acid readings. The PROCESS column is left out, unlike the batch-wide
            // table.
            query = new StringBuffer().append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",TA AS \"TA\",TARTARIC AS \"Tartaric\",MALIC AS \"Malic\",CITRIC AS \"Citric\",LACTIC AS \"Lactic\",VA AS \"VA\",PH AS \"pH\",NOTES AS \"Note\" FROM MEASUREMENTS WHERE BATCH_ID='").append(batchId).append("' AND CONTAINER='").append(container).append("' ORDER BY CONTAINER,DATE,TIME,ID;").toString();
        } else if (viewName.startsWith("Additions (")) {
            // Additions for one container, grouped by process.
            query = new StringBuffer().append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Date\",QUANTITY AS \"Quantity\",ADDITION AS \"Addition\",ADDITION_TYPE AS \"Type\",INV_ID AS \"Inv. ID\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM ADDITIONS WHERE BATCH_ID='").append(batchId).append("' AND CONTAINER='").append(container).append("' ORDER BY CONTAINER,PROCESS,DATE,ID;").toString();
        } else if (viewName.startsWith("Measurements (")) {
            // The same custom-label lookup as the batch-wide Measurements view, repeated for one
            // container.
            ts = true;
            String customLabels[] = new String[11];
            ResultSet labels = Database.getInstance().executeQuery("SELECT LABEL FROM CUSTOM_MEASUREMENTS");
            int k = 1;
            try {
                while (labels.next()) {
                    customLabels[k] = labels.getString(1);
                    k++;
                }
            } catch (SQLException ex4) {
                MessageDialogs.showError(Amphora.this,
                        ex4.getMessage());
            }
            query = new StringBuffer().
                    append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",SUGAR AS \"Sugar\",TA,TARTARIC AS \"Tartaric\",MALIC AS \"Malic\",CITRIC AS \"Citric\",LACTIC AS \"Lactic\",VA AS \"VA\",PH AS \"pH\",FREE_SO2 AS \"Free SO2\",MOL_SO2 AS \"Mol. SO2\",BOUND_SO2 AS \"Bound SO2\",TOTAL_SO2 AS \"Total SO2\",TEMP AS \"Temp.\",ALCOHOL AS \"Alcohol\",CUSTOM1 AS \"").append(customLabels[1]).
                    append("\",CUSTOM2 AS \"").append(customLabels[2]).
                    append("\",CUSTOM3 AS \"").append(customLabels[3]).
                    append("\",CUSTOM4 AS \"").append(customLabels[4]).
                    append("\",CUSTOM5 AS \"").append(customLabels[5]).
                    append("\",CUSTOM6 AS \"").append(customLabels[6]).
                    append("\",CUSTOM7 AS \"").append(customLabels[7]).
                    append("\",CUSTOM8 AS \"").append(customLabels[8]).
                    append("\",CUSTOM9 AS \"").append(customLabels[9]).
                    append("\",CUSTOM10 AS \"").append(customLabels[10]).
                    append("\",PROCESS AS \"Process\",LAB AS \"Lab Ref.\",NOTES AS \"Note\" FROM MEASUREMENTS WHERE BATCH_ID='").append(batchId).append("' AND CONTAINER='").append(container).append("' ORDER BY CONTAINER,PROCESS,DATE,TIME,ID;").toString();
        } else if (viewName.startsWith("Rackings (")) {
            // Headers here are From and To, shorter than the From Container and To Container used
            // by the batch-wide Rackings view.
            query = new StringBuffer().append("SELECT ID,DATE AS \"Date\",BATCH_ID AS \"From Batch\",FROM_CONTAINER AS \"From\",TO_BATCH_ID AS \"To Batch\",TO_CONTAINER AS \"To\",QUANTITY AS \"Quantity\",LOSS AS \"Loss\",PROCESS AS \"To Process\",NOTES AS \"Note\" FROM RACKINGS WHERE BATCH_ID='").append(batchId).append("' AND FROM_CONTAINER='").append(container).append("' ORDER BY DATE,TIMESTAMP,BATCH_ID,FROM_CONTAINER,TO_BATCH_ID,TO_CONTAINER;").toString();
        } else if (viewName.startsWith("Bottle (")) {
            // Bottling rows for one container; the four repeated "Inv. ID" headers match the
            // batch-wide form.
            query = new StringBuffer().append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Date\",WINE_NAME AS \"Wine Name\",WINE_QUANTITY AS \"Wine Quantity\",QUANTITY AS \"Quantity\",BOTTLE_SIZE AS \"Bottle Size\",BOTTLE_TYPE AS \"Bottle Type\",INV_ID_BOTTLE AS \"Inv. ID\",CLOSURE_TYPE AS \"Closure\",INV_ID_CLOSURE AS \"Inv. ID\",CAPSULE_TYPE AS \"Capsule\",INV_ID_CAPSULE AS \"Inv. ID\",LABEL_TYPE AS \"Label\",INV_ID_LABEL AS \"Inv. ID\",ALCOHOL AS \"Alcohol (%/vol.)\",SUGAR AS \"Res. Sugar\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM BOTTLE WHERE BATCH_ID='").append(batchId).append("' AND CONTAINER='").append(container).append("' ORDER BY CONTAINER,DATE,ID;").toString();
        } else if (viewName.startsWith("Cap Management (")) {
            ts = true;
            // Chartable, like the batch-wide Cap Management view.
            query = new StringBuffer().append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",TASK AS \"Task\",TEMP AS \"Temp.\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM CAP WHERE BATCH_ID='").append(batchId).append("' AND CONTAINER='").append(container).append("' ORDER BY CONTAINER,PROCESS,DATE,TIME,ID;").toString();
        } else if (viewName.startsWith("Crush (")) {
            // The date column is headed Crush Date here, while the batch-wide Crush view heads it
            // Date.
            query = new StringBuffer().append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Crush Date\",FRUIT_QUANTITY AS \"Fruit Quantity\",NOTES AS \"Note\" FROM CRUSH WHERE BATCH_ID='").append(batchId).append("' AND CONTAINER='").append(container).append("' ORDER BY CONTAINER,DATE,ID;").toString();
        } else if (viewName.startsWith("Chaptalization (")) {
            // Chaptalization for one container, with the same columns as the batch-wide view.
            query = new StringBuffer().append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",SUGAR AS \"Sugar Added\",SUGAR_START AS \"Start Sugar\",SUGAR_END AS \"End Sugar\",INV_ID AS \"Inv. ID\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM CHAPTALIZATION WHERE BATCH_ID='").append(batchId).append("' AND CONTAINER='").append(container).append("' ORDER BY CONTAINER,PROCESS,DATE,TIME,ID;").toString();
        } else if (viewName.startsWith("Filter (")) {
            // Filter pads used on one container of the batch.
            query = new StringBuffer().append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Date\",PAD_TYPE AS \"Grade\",PAD_ID AS \"Item\",INV_ID AS \"Inv. ID\",PAD_QUANTITY AS \"Quantity\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM FILTER WHERE BATCH_ID='").append(batchId).append("' AND CONTAINER='").append(container).append("' ORDER BY CONTAINER,PROCESS,DATE,ID;").toString();
        } else if (viewName.startsWith("Press (")) {
            // Press records for one container of the batch.
            query = new StringBuffer().append("SELECT ID,CONTAINER AS \"Container\",DATE AS \"Date\",QUANTITY_FREE AS \"Free Run\",QUANTITY_PRESS AS \"Press Run\",QUANTITY_TOTAL AS \"Total\",YIELD AS \"Yield\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM PRESS WHERE BATCH_ID='").append(batchId).append("' AND CONTAINER='").append(container).append("' ORDER BY CONTAINER,PROCESS,DATE,ID;").toString();
        } else if (viewName.equals("Recipes")) {
            // Recipes by name. No batch filter applies.
            query = "SELECT ID,NAME AS \"Name\",RECIPE AS \"Recipe\" FROM RECIPE ORDER BY NAME;";
        } else if (viewName.equals("Yeast")) {
            // Yeast strains grouped by source.
            query = "SELECT ID,STRAIN AS \"Strain\",NAME AS \"Name\",SOURCE AS \"Source\",NOTES AS \"Note\" FROM YEAST ORDER BY SOURCE,STRAIN;";
        } else if (viewName.equals("Malolactic Cultures")) {
            // Malolactic cultures grouped by source, like the yeast list.
            query = "SELECT ID,STRAIN AS \"Strain\",NAME AS \"Name\",SOURCE AS \"Source\",NOTES AS \"Note\" FROM CULTURE ORDER BY SOURCE,STRAIN;";
        } else if (viewName.equals("Contacts")) {
            // The Contacts view reads the SOURCE table; report is turned off for it further down.
            query = "SELECT ID,NAME AS \"Name\", ADDRESS AS \"Address\", CONTACT AS \"Contact\",TELEPHONE AS \"Phone\",CELL AS \"Cell\",FAX AS \"Fax\",EMAIL AS \"Email\",WEB AS \"Web\",REGISTRY AS \"Registry #\" FROM SOURCE ORDER BY NAME;";
        } else if (viewName.equals("Varieties")) {
            // Varieties by name.
            query = "SELECT ID,NAME AS \"Name\", TYPE AS \"Type\", NOTE AS \"Note\" FROM VARIETY ORDER BY NAME;";
        } else if (viewName.equals("Web Resources")) {
            // Web resources by name.
            query = "SELECT ID,NAME AS \"Name\",CATEGORY AS \"Category\",ADDRESS AS \"Address\",NOTES AS \"Note\" FROM WEB ORDER BY NAME;";
        } else if (viewName.equals("General Inventory")) {
            // General inventory grouped by location, then category and item.
            query = "SELECT ID,INV_ID AS \"Inv. ID\",ITEM AS \"Item\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",GROUPS AS \"Category\",LOCATION AS \"Location\",SOURCE AS \"Vendor\",REORDER_LEVEL AS \"Re-Order Level\",REORDER_QUANTITY AS \"Re-Order Quantity\",PRICE AS \"Unit Price\",TAX_RATE AS \"Tax Rate (%)\",NOTES AS \"Note\" FROM GENERAL_INVENTORY ORDER BY LOCATION,GROUPS,ITEM;";
        } else if (viewName.equals("Vineyard Weather")) {
            // Weather for all vineyards, by vineyard, date and time.
            query = "SELECT ID,VINTAGE AS \"Vintage\",VINEYARD AS \"Vineyard\",DATE AS \"Date\",TIME AS \"Time\",TEMP_MIN AS \"Min. Temp.\",TEMP_MAX AS \"Max. Temp.\",TEMP_AVG AS \"Avg. Temp.\",RAINFALL AS \"Rainfall\",WIND_SPEED AS \"Wind Speed\",WIND_DIRECTION AS \"Wind Direction\",NOTES AS \"Note\" FROM WEATHER ORDER BY VINEYARD,DATE,TIME;";
        }
        // The row header is reset before the new results replace the old ones.
        resetRowHeader();
        // Run query:
        batchDetail.loadResults(Database.getInstance().executeQuery(query));

        // Enable column renderers:
        if (batchDetail.getRowCount() != 0) {
            // The view name decides which renderers are applied, so renderers follow the view that
            // was loaded.
            batchDetail.applyColumnRenderers(viewName, mainTable.getColumnModel());
        }
        // Hide the first column:
        if (viewName.startsWith("Tasks") == false && viewName.endsWith("Tasks") == false
                && viewName.startsWith("Batch Tasks") == false && !viewName.equals("Batch Status")) {
            // removeColumn takes the column out of the column model only, so the value stays in
            // the table model. Task views and Batch Status keep their first column, which is
            // PRIORITY or NAME rather than ID.
            mainTable.removeColumn(mainTable.getColumnModel().getColumn(0));
        }
        // Update menu states:
        if (mainTable.getRowCount() == 0) {
            // The state is reset even when no rows came back. Report and chart stay as the reset
            // leaves them until the empty-result block at the end turns them off.
            refresher.resetState();
        } else {
            refresher.resetState();
            refresher.setReportEnabled(true);
            // Chart follows ts: Measurements with rows has chart on, while Notes with rows has
            // chart off.
            refresher.setChartEnabled(ts);
        }
        // Disable modifications of container status and check process summary:
        if (viewName.equals("Container Status") || viewName.equals("Process Summary") || viewName.equals("Batch Status")) {
            // Container Status, Process Summary and Batch Status are read-only: every action is
            // off, and report is on only when rows exist.
            refresher.setAllEnabled(false);
            if (mainTable.getRowCount() > 0) {
                refresher.setReportEnabled(true);
            } else {
                refresher.setReportEnabled(false);
            }
        }
        // Check for charts:
        if (viewName.equals("Sugar") || viewName.equals("Acid") || viewName.equals("pH") || viewName.equals("SO2") || viewName.equals("Alcohol") || viewName.equals("Temperature") || viewName.equals("Fermentation Detail")) {
            // Chart views allow no editing; their table can still be reported and charted.
            refresher.setAllEnabled(false);
            // Chart views allow no editing, but report and chart stay on even though ts gave the
            // same result.
            refresher.setReportEnabled(true);
            refresher.setChartEnabled(true);
        }
        // Check for fruit source history:
        if (viewName.equals("Fruit Source Sample History") || viewName.equals("Fruit Source Spray History") || viewName.equals("Fruit Source Weather History") || viewName.equals("Fruit Source Event History") || viewName.equals("Fruit Source Stage History")) {
            // The five fruit source histories are read-only with chart off. The sample history has
            // chart turned back on by the next block.
            refresher.setAllEnabled(false);
            refresher.setReportEnabled(true);
            refresher.setChartEnabled(false);
        }
        // Check for charting of sample history:
        if (viewName.equals("Fruit Source Sample History")) {
            // Runs after the block above, so for the sample history chart ends up on: first false,
            // then true.
            refresher.setAllEnabled(false);
            refresher.setReportEnabled(true);
            refresher.setChartEnabled(true);
        }
        // Check for fruit composition:
        if (viewName.equals("Fruit Composition")) {
            // Fruit Composition enables every action except edit and delete.
            refresher.setAllEnabled(true);
            // Fruit Composition enables every action and then turns off delete, followed by edit.
            refresher.setDeleteEnabled(false);
            refresher.setEditEnabled(false);
        }
        // detailVisible still holds its value from before this load; setDetailVisible(false) runs
        // further down.
        if (detailVisible == false) {
            // With detail hidden, the card caption is cleared; Custom Queries sets it again below.
            cardContainer.setCaption("");
        }
        // Set note tab title:
        tabbedPane.setTitleAt(0, "Note");
        // Custom actions:
        if (viewName.equals("Custom Queries")) {
            // Custom Queries turns the note pane into an editor for a new query. Its tab title is
            // set after the reset to "Note" above.
            cardContainer.setCaption("Query");
            notesPane.setEditable(true);
            tabbedPane.setTitleAt(0, "New Query");
        }

        // One summaryScrollPane backs both the Events and Fruit Units tabs, so only one of them
        // can sit at index 1. With one tab, Events is added. With none, a Notes tab is added
        // first. With two, an existing Fruit Units tab is renamed. Any other view drops the second
        // tab.
        if (viewName.equals("Alcoholic Fermentation") || viewName.equals("Malolactic Fermentation") || viewName.equals("Cold Soak") || viewName.equals("Cold Settle") || viewName.equals(Messages.getString("Process.Sur")) || viewName.equals("Cold Stabilization") || viewName.equals(Messages.getString("Process.Bulk"))) {
            // Show tab:
            showEventSummary(batchSelector.getBatchId(), false);
            // Add the summary tab:
            if (tabbedPane.getTabCount() == 1) {
                // Index 0 already holds the note tab, so Events lands at index 1.
                tabbedPane.addTab("Events", summaryScrollPane);
            } else if (tabbedPane.getTabCount() == 0) {
                tabbedPane.addTab("Notes", secondScrollPane);
                tabbedPane.addTab("Events", summaryScrollPane);
            } else if (tabbedPane.getTitleAt(1).equals("Fruit Units")) {
                // When the second tab is already Events, none of these branches changes the tabs.
                tabbedPane.setTitleAt(1, "Events");
            }
            // Selecting index 1 relies on the branches above having left two tabs.
            tabbedPane.setSelectedIndex(1);
        } else {
            // Views other than the process views drop tab 1, whether it held Events or Fruit
            // Units.
            if (tabbedPane.getTabCount() == 2) {
                tabbedPane.remove(1); // Hide the tab.
            }
        }

        // Must run after the block above. That block has just removed any second tab, so Crush
        // always finds one tab or none and adds Fruit Units.
        if (viewName.equals("Crush")) {
            // Show tab:
            showHarvestSummary();
            // Add the summary tab:
            if (tabbedPane.getTabCount() == 1) {
                // The Fruit Units tab shares summaryScrollPane, which showHarvestSummary has just
                // filled.
                tabbedPane.addTab("Fruit Units", summaryScrollPane);
            } else if (tabbedPane.getTabCount() == 0) {
                tabbedPane.addTab("Notes", secondScrollPane);
                tabbedPane.addTab("Fruit Units", summaryScrollPane);
            }
            // Selects the Fruit Units tab added at index 1.
            tabbedPane.setSelectedIndex(1);
        }

        if (viewName.equals("Contacts") || viewName.equals("Container Templates")
                || viewName.startsWith("Custom Quer")) {
            // Report is turned off for Contacts, Container Templates and any view starting "Custom
            // Quer", whatever the row count.
            refresher.setReportEnabled(false);
        }
        // Ensure data display is shown:
        setDetailVisible(false);
        // The table and its scroll pane are shown after the detail is hidden.
        getTableScrollPane().setVisible(true);
        getDetailTable().setVisible(true);
        if (viewName.equals("Container Status")) {
            // Container Status fills the note pane with the event handler's report, replacing the
            // text cleared at the start.
            notesPane.setText(eventHandler.getReport());
        }

        // Runs after every per-view step, so an empty result turns report and chart off even for
        // chart views that turned them on above.
        if (mainTable.getRowCount() == 0) {
            // Nothing to report on.
            refresher.setReportEnabled(false);
            // With no rows there is nothing to chart, whatever ts was.
            refresher.setChartEnabled(false);
        }
        // The sort order is restored after the results load and the first column is removed, so it
        // applies to the new table.
        restoreSortOrder();
        // Set the focus to be back to the main table:
        mainTable.grabFocus();
    }

    /**
     * Doubles single quotes so the value can be placed inside an SQL
     * string literal.
     */
    private static String quoteLiteral(String value) {
        // Null passes through unchanged, and "Barrel 'A'" becomes "Barrel ''A''".
        return value == null ? null : value.replace("'", "''");
    }

}
