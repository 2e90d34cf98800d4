/*
 * Runs a named report in the main window. The report title selects a hard-coded SQL query over
 * PURCHASES or SALES joined with BATCH, and an optional year or custom-range filter adds a WHERE
 * clause on DATE. The results are loaded into the shared table model, and the print, chart and
 * export buttons are enabled or disabled from the row count. The window then switches to either a
 * chart view, whose chart is picked by title, or a table-only view.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.JideTabbedPane;
import java.awt.Dimension;
import java.util.Date;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import org.jfree.chart.ChartPanel;

/**
 * Main frame that holds the report panels, the result table and its model, the chart holders and
 * the split pane between them, all of which runReport updates together.
 */
public class Amphora extends JFrame {

    private DataLoader aboutPanel;
    private Addition batchPanel;
    private BatchIdProvider batchSelector3;
    private ChartBuilder chartBuilder;
    /**
     * Created during field initialisation with a reference to this frame; runReport tells it the
     * current report title before any query runs.
     */
    private ActionHandler actionHandler = new ActionHandler(this);
    private BatchCostForm batchCostForm;

    private SqlFormatter tablePanel;
    private FruitSalesForm chapPanel;
    private Options batchControls;
    private String query;
    private GraphModelBase splitPane;
    /**
     * Fraction passed to the split pane's divider when a report is shown without a chart.
     */
    private double dividerRatio = 0.67d;
    private String currentTitle;
    private JTable batchTable;
    private RecordsModel resultModel;
    private ChartDisplay mainPane;
    private ChartDisplay chartHolder;
    private ChartCanvas autosaver;
    private JideTabbedPane tabbedPane;
    private JPanel chartContainer;
    private String reportName;

    /**
     * Each run rebuilds the query, header text and view, so a second call fully replaces the
     * first. The title must match one of the literal strings below exactly, including case. A
     * title with no query branch leaves the query empty and showChart true, so the table is not
     * reloaded and only a chart is built; the Cost, Rainfall and temperature titles take this
     * path.
     */
    public final void runReport(final String title, final TabFactory filter, final Batch batch) {

        // The query is cleared first so that an unmatched title does not re-run the previous
        // report's SQL.
        query = "";
        reportName = title;
        boolean showChart = true;
        batchControls.setActive(false);

        mainPane.getContentPanel().setVisible(true);
        String dateCondition = "";

        query = "";

        String filterText = "";
        currentTitle = "";

        actionHandler.setCurrentReport(title);

        // With a null filter, dateCondition stays empty, so the query has no WHERE clause and
        // covers every row.
        if (filter != null) {
            // Year mode spans the whole calendar year; for "2019" the condition is WHERE DATE
            // BETWEEN '2019-01-01' AND '2019-12-31'. The header only shows the year when one is
            // selected.
            if (filter.getSelectedMode().equals("Year")) {
                final String selectedYear = filter.getSelectedYear();
                if (!selectedYear.equals("")) {
                    filterText = selectedYear;
                }
                final String startDate = selectedYear + "-01-01";
                final String endDate = selectedYear + "-12-31";

                dateCondition = "WHERE DATE BETWEEN '" + startDate + "' AND '" + endDate + "'";
            } else if (filter.getSelectedMode().equals("Custom Range")) {
                final Date startDate = filter.getStartDate();
                final Date endDate = filter.getEndDate();
                if (startDate != null) {
                    filterText = Formatters.getInstance().getCustomDateFormat().format(startDate) + "  to  " + Formatters.getInstance().getCustomDateFormat().format(endDate);
                }
                final String start = Formatters.getInstance().getDateFormat().format(startDate);
                final String end = Formatters.getInstance().getDateFormat().format(endDate);

                dateCondition = "WHERE DATE BETWEEN '" + start + "' AND '" + end + "'";
            } else {
                dateCondition = "";
            }
        }
        // The header is the bare title when there is no filter text, otherwise for example
        // "Purchases by Vendor: 2019".
        if (filterText.equals("")) {
            setHeaderText(title);
        } else {
            setHeaderText(title + ": " + filterText);
        }
        // Only the filter text is kept here, not the report title.
        currentTitle = filterText;
        // In every branch the first column is the grouping key named in the title, and ORDER BY
        // sorts by that key, then by descending PO or invoice number. Purchase reports are
        // table-only; sales reports inner-join BATCH to reach batch attributes such as variety or
        // vintage, so sales rows without a matching batch are left out.
        if (title.equals("Purchases by Vendor")) {
            query = "SELECT PO_NUMBER AS \"PO #\",DATE AS \"Date\", VENDOR AS \"Vendor\",ITEM AS \"Item\",INV_ID AS \"Inv. ID\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",UNIT_PRICE AS \"Unit Price\",SUB_TOTAL AS \"Sub Total\",TAX_RATE AS \"Tax Rate (%)\",TAX_AMOUNT AS \"Tax Amount\",TOTAL_PRICE AS \"Total\",NOTE AS \"Note\" FROM PURCHASES "
                    + dateCondition + " ORDER BY VENDOR,PO_NUMBER DESC";

            showChart = false;
        } else if (title.equals("Purchases by Item")) {
            query = "SELECT PO_NUMBER AS \"PO #\",DATE AS \"Date\", VENDOR AS \"Vendor\",ITEM AS \"Item\",INV_ID AS \"Inv. ID\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",UNIT_PRICE AS \"Unit Price\",SUB_TOTAL AS \"Sub Total\",TAX_RATE AS \"Tax Rate (%)\",TAX_AMOUNT AS \"Tax Amount\",TOTAL_PRICE AS \"Total\",NOTE AS \"Note\" FROM PURCHASES "
                    + dateCondition + " ORDER BY ITEM,PO_NUMBER DESC";

            showChart = false;
        } else if (title.equals("Purchases by Inventory ID")) {
            query = "SELECT PO_NUMBER AS \"PO #\",DATE AS \"Date\", VENDOR AS \"Vendor\",ITEM AS \"Item\",INV_ID AS \"Inv. ID\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",UNIT_PRICE AS \"Unit Price\",SUB_TOTAL AS \"Sub Total\",TAX_RATE AS \"Tax Rate (%)\",TAX_AMOUNT AS \"Tax Amount\",TOTAL_PRICE AS \"Total\",NOTE AS \"Note\" FROM PURCHASES "
                    + dateCondition + " ORDER BY INV_ID,PO_NUMBER DESC";

            showChart = false;
        } else if (title.equals("Bottle Sales by Variety")) {
            query = "SELECT VARIETY AS \"Variety\",SI_NUMBER AS \"Invoice #\",DATE AS \"Date\",BUYER AS \"Buyer\",BATCH.BATCH_ID AS \"Batch ID\",ITEM AS \"Product Name\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",UNIT_PRICE AS \"Unit Price\",SUB_TOTAL AS \"Sub Total\",TAX_RATE AS \"Tax Rate (%)\",TAX_AMOUNT AS \"Tax Amount\",TOTAL_PRICE AS \"Total\", SALES_TERMS AS \"Terms (Days)\",PAID AS \"Paid\",NOTE AS \"Note\" FROM SALES INNER JOIN BATCH ON SALES.BATCH_ID=BATCH.BATCH_ID "
                    + dateCondition + " ORDER BY VARIETY,SI_NUMBER DESC";

            showChart = true;
        } else if (title.equals("Bottle Sales by Batch")) {
            query = "SELECT BATCH.BATCH_ID AS \"Batch ID\",SI_NUMBER AS \"Invoice #\",DATE AS \"Date\",BUYER AS \"Buyer\",ITEM AS \"Product Name\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",UNIT_PRICE AS \"Unit Price\",SUB_TOTAL AS \"Sub Total\",TAX_RATE AS \"Tax Rate (%)\",TAX_AMOUNT AS \"Tax Amount\",TOTAL_PRICE AS \"Total\", SALES_TERMS AS \"Terms (Days)\",PAID AS \"Paid\",NOTE AS \"Note\" FROM SALES INNER JOIN BATCH ON SALES.BATCH_ID=BATCH.BATCH_ID "
                    + dateCondition + " ORDER BY BATCH.BATCH_ID,SI_NUMBER DESC";

            showChart = true;
        } else if (title.equals("Bottle Sales by Beverage Type")) {
            query = "SELECT BEVERAGE_TYPE AS \"Beverage Type\",SI_NUMBER AS \"Invoice #\",DATE AS \"Date\",BUYER AS \"Buyer\",BATCH.BATCH_ID AS \"Batch ID\",ITEM AS \"Product Name\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",UNIT_PRICE AS \"Unit Price\",SUB_TOTAL AS \"Sub Total\",TAX_RATE AS \"Tax Rate (%)\",TAX_AMOUNT AS \"Tax Amount\",TOTAL_PRICE AS \"Total\", SALES_TERMS AS \"Terms (Days)\",PAID AS \"Paid\",NOTE AS \"Note\" FROM SALES INNER JOIN BATCH ON SALES.BATCH_ID=BATCH.BATCH_ID "
                    + dateCondition + " ORDER BY BEVERAGE_TYPE,SI_NUMBER DESC";

            showChart = true;
        } else if (title.equals("Bottle Sales by Carbonation")) {
            query = "SELECT CARBONATION AS \"Carbonation\",SI_NUMBER AS \"Invoice #\",DATE AS \"Date\",BUYER AS \"Buyer\",BATCH.BATCH_ID AS \"Batch ID\",ITEM AS \"Product Name\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",UNIT_PRICE AS \"Unit Price\",SUB_TOTAL AS \"Sub Total\",TAX_RATE AS \"Tax Rate (%)\",TAX_AMOUNT AS \"Tax Amount\",TOTAL_PRICE AS \"Total\", SALES_TERMS AS \"Terms (Days)\",PAID AS \"Paid\",NOTE AS \"Note\" FROM SALES INNER JOIN BATCH ON SALES.BATCH_ID=BATCH.BATCH_ID "
                    + dateCondition + " ORDER BY CARBONATION,SI_NUMBER DESC";

            showChart = true;
        } else if (title.equals(Messages.lookup("ChooserPane.300"))) {
            query = "SELECT COLOUR AS \"" + Messages.lookup("BatchPanel.39") + "\",SI_NUMBER AS \"Invoice #\",DATE AS \"Date\",BUYER AS \"Buyer\",BATCH.BATCH_ID AS \"Batch ID\",ITEM AS \"Product Name\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",UNIT_PRICE AS \"Unit Price\",SUB_TOTAL AS \"Sub Total\",TAX_RATE AS \"Tax Rate (%)\",TAX_AMOUNT AS \"Tax Amount\",TOTAL_PRICE AS \"Total\", SALES_TERMS AS \"Terms (Days)\",PAID AS \"Paid\",NOTE AS \"Note\" FROM SALES INNER JOIN BATCH ON SALES.BATCH_ID=BATCH.BATCH_ID "
                    + dateCondition + " ORDER BY COLOUR,SI_NUMBER DESC";

            showChart = true;
        } else if (title.equals("Bottle Sales by Classification")) {
            query = "SELECT BEVERAGE_CLASS AS \"Classification\",SI_NUMBER AS \"Invoice #\",DATE AS \"Date\",BUYER AS \"Buyer\",BATCH.BATCH_ID AS \"Batch ID\",ITEM AS \"Product Name\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",UNIT_PRICE AS \"Unit Price\",SUB_TOTAL AS \"Sub Total\",TAX_RATE AS \"Tax Rate (%)\",TAX_AMOUNT AS \"Tax Amount\",TOTAL_PRICE AS \"Total\", SALES_TERMS AS \"Terms (Days)\",PAID AS \"Paid\",NOTE AS \"Note\" FROM SALES INNER JOIN BATCH ON SALES.BATCH_ID=BATCH.BATCH_ID "
                    + dateCondition + " ORDER BY BEVERAGE_CLASS,SI_NUMBER DESC";

            showChart = true;
        } else if (title.equals("Bottle Sales by Must Type")) {
            query = "SELECT MUST_TYPE AS \"Must Type\",SI_NUMBER AS \"Invoice #\",DATE AS \"Date\",BUYER AS \"Buyer\",BATCH.BATCH_ID AS \"Batch ID\",ITEM AS \"Product Name\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",UNIT_PRICE AS \"Unit Price\",SUB_TOTAL AS \"Sub Total\",TAX_RATE AS \"Tax Rate (%)\",TAX_AMOUNT AS \"Tax Amount\",TOTAL_PRICE AS \"Total\", SALES_TERMS AS \"Terms (Days)\",PAID AS \"Paid\",NOTE AS \"Note\" FROM SALES INNER JOIN BATCH ON SALES.BATCH_ID=BATCH.BATCH_ID "
                    + dateCondition + " ORDER BY MUST_TYPE,SI_NUMBER DESC";

            showChart = true;
        } else if (title.equals("Bottle Sales by Product Name")) {
            // ITEM is selected twice under the same "Product Name" alias: once as the grouping
            // column and once in the standard column set.
            query = "SELECT ITEM AS \"Product Name\",SI_NUMBER AS \"Invoice #\",DATE AS \"Date\",BUYER AS \"Buyer\",BATCH.BATCH_ID AS \"Batch ID\",ITEM AS \"Product Name\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",UNIT_PRICE AS \"Unit Price\",SUB_TOTAL AS \"Sub Total\",TAX_RATE AS \"Tax Rate (%)\",TAX_AMOUNT AS \"Tax Amount\",TOTAL_PRICE AS \"Total\", SALES_TERMS AS \"Terms (Days)\",PAID AS \"Paid\",NOTE AS \"Note\" FROM SALES INNER JOIN BATCH ON SALES.BATCH_ID=BATCH.BATCH_ID "
                    + dateCondition + " ORDER BY ITEM,SI_NUMBER DESC";

            showChart = true;
        } else if (title.equals("Bottle Sales by Buyer")) {
            query = "SELECT BUYER AS \"Buyer\",SI_NUMBER AS \"Invoice #\",DATE AS \"Date\",BATCH.BATCH_ID AS \"Batch ID\",ITEM AS \"Product Name\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",UNIT_PRICE AS \"Unit Price\",SUB_TOTAL AS \"Sub Total\",TAX_RATE AS \"Tax Rate (%)\",TAX_AMOUNT AS \"Tax Amount\",TOTAL_PRICE AS \"Total\", SALES_TERMS AS \"Terms (Days)\",PAID AS \"Paid\",NOTE AS \"Note\" FROM SALES INNER JOIN BATCH ON SALES.BATCH_ID=BATCH.BATCH_ID "
                    + dateCondition + " ORDER BY BUYER,SI_NUMBER DESC";

            showChart = true;
        } else if (title.equals("Bottle Sales by Source")) {
            query = "SELECT SOURCE AS \"Source\",SI_NUMBER AS \"Invoice #\",DATE AS \"Date\",BUYER AS \"Buyer\",BATCH.BATCH_ID AS \"Batch ID\",ITEM AS \"Product Name\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",UNIT_PRICE AS \"Unit Price\",SUB_TOTAL AS \"Sub Total\",TAX_RATE AS \"Tax Rate (%)\",TAX_AMOUNT AS \"Tax Amount\",TOTAL_PRICE AS \"Total\", SALES_TERMS AS \"Terms (Days)\",PAID AS \"Paid\",NOTE AS \"Note\" FROM SALES INNER JOIN BATCH ON SALES.BATCH_ID=BATCH.BATCH_ID "
                    + dateCondition + " ORDER BY SOURCE,SI_NUMBER DESC";

            showChart = true;
        } else if (title.equals("Bottle Sales by Sweetness")) {
            query = "SELECT SWEETNESS AS \"Sweetness\",SI_NUMBER AS \"Invoice #\",DATE AS \"Date\",BUYER AS \"Buyer\",BATCH.BATCH_ID AS \"Batch ID\",ITEM AS \"Product Name\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",UNIT_PRICE AS \"Unit Price\",SUB_TOTAL AS \"Sub Total\",TAX_RATE AS \"Tax Rate (%)\",TAX_AMOUNT AS \"Tax Amount\",TOTAL_PRICE AS \"Total\", SALES_TERMS AS \"Terms (Days)\",PAID AS \"Paid\",NOTE AS \"Note\" FROM SALES INNER JOIN BATCH ON SALES.BATCH_ID=BATCH.BATCH_ID "
                    + dateCondition + " ORDER BY SWEETNESS,SI_NUMBER DESC";

            showChart = true;
        } else if (title.equals("Bottle Sales by Vintage")) {
            // Unlike the other sales reports, the grouping key here is also sorted descending.
            query = "SELECT VINTAGE AS \"Vintage\",SI_NUMBER AS \"Invoice #\",DATE AS \"Date\",BUYER AS \"Buyer\",BATCH.BATCH_ID AS \"Batch ID\",ITEM AS \"Product Name\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",UNIT_PRICE AS \"Unit Price\",SUB_TOTAL AS \"Sub Total\",TAX_RATE AS \"Tax Rate (%)\",TAX_AMOUNT AS \"Tax Amount\",TOTAL_PRICE AS \"Total\", SALES_TERMS AS \"Terms (Days)\",PAID AS \"Paid\",NOTE AS \"Note\" FROM SALES INNER JOIN BATCH ON SALES.BATCH_ID=BATCH.BATCH_ID "
                    + dateCondition + " ORDER BY VINTAGE DESC,SI_NUMBER DESC";

            showChart = true;
        }

        // Read before the table is reloaded and later handed to assignRenderers as the format for
        // the result columns.
        final String format = getStatus();

        hideRowHeader();

        // Runs only when a branch above set a query; otherwise the table keeps whatever rows it
        // already had.
        if (!query.equals("")) {
            resultModel.loadResults(Database.getInstance().executeQuery(query));
        }

        // An empty result disables all three actions. With rows, print and export are always on,
        // and the chart button follows showChart, so purchase reports never offer it.
        if (batchTable.getRowCount() == 0) {
            tablePanel.setPrintEnabled(false);
            tablePanel.setChartEnabled(false);
            tablePanel.setExportEnabled(false);
        } else {
            tablePanel.setPrintEnabled(true);
            tablePanel.setChartEnabled(showChart);
            tablePanel.setExportEnabled(true);
        }

        // Done after loading so that the renderers apply to the columns of the current result.
        resultModel.assignRenderers(format, batchTable.getColumnModel());

        // Chart path: enlarge the upper pane, switch views, then replace the old chart.
        if (showChart) {
            maximizeUpperPane();
            showView(6);
            // Clears the previous report's chart so that only one chart panel is ever in the
            // container.
            chartContainer.removeAll();
            // startsWith lets any title that begins with "Cost by Batch" use the batch-cost chart.
            // Every title not listed falls through to buildSalesChart, which receives the title.
            if (title.startsWith("Cost by Batch")) {
                chartBuilder.buildBatchCostChart();
            } else if (title.equals("Cost by Variety")) {
                chartBuilder.buildVarietyCostChart();
            } else if (title.equals("Cost by Vintage")) {
                chartBuilder.buildVintageCostChart();
            } else if (title.equals("Cost by Vendor")) {
                chartBuilder.buildVendorCostChart();
            } else if (title.equals("Cost by Category")) {
                chartBuilder.buildCategoryCostChart();
            } else if (title.equals("Cost by Item")) {
                chartBuilder.buildItemCostChart();
            } else if (title.equals("Cost by Inventory ID")) {
                chartBuilder.buildInventoryIdCostChart();
            } else if (title.equals("Rainfall")) {
                chartBuilder.buildRainfallChart();
            } else if (title.equals("Average Temperature")) {
                chartBuilder.buildAverageTemperatureChart();
            } else if (title.equals("Minimum Temperature")) {
                chartBuilder.buildMinimumTemperatureChart();
            } else if (title.equals("Maximum Temperature")) {
                chartBuilder.buildMaximumTemperatureChart();
            } else {
                chartBuilder.buildSalesChart(title);
            }
            // chartBuilder holds the panel built by the call above, so it must be read after that
            // call.
            final ChartPanel chartPanel = chartBuilder.getChartPanel();
            chartContainer.add(chartPanel);

            // The chart is sized 25 pixels smaller than the container in each direction; an
            // 800x600 container gives 775x575.
            final Dimension size = chartContainer.getPreferredSize();
            chartPanel.setPreferredSize(new Dimension(size.width - 25, size.height - 25));
            // The viewer wraps the same panel that was just added to chartContainer.
            final ChartViewer viewer = new ChartViewer(chartBuilder.getChartPanel(), this, false, false);

            final String plotType = chartPanel.getChart().getPlot().getPlotType();
            // Pie and category plots are shown without zooming
            if (plotType.equals("Pie Plot") || plotType.equals("Pie 3D Plot") || plotType.equals("Category Plot")) {
                // getPlotType returns JFreeChart's descriptive plot name; any plot type not listed
                // here, such as an XY plot, gets zooming.
                viewer.setZoomable(false);
            } else {
                viewer.setZoomable(true);
            }
            chartHolder.setViewer(viewer);

            chartHolder.getContentPanel().setVisible(true);

            // Revalidation is needed so that the holder lays out the newly added viewer.
            chartHolder.revalidate();

        } else {
            // Table-only path: restore the split to dividerRatio and switch to the table view.
            splitPane.setDividerLocation(dividerRatio);
            showView(0);
        }

        // Remove the second tab if it exists
        if (tabbedPane.getTabCount() == 2) {
            // The check is for exactly two tabs; with one tab nothing is removed, and with three
            // or more none is removed either.
            tabbedPane.remove(1);
        }

    }
}
