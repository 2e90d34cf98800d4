/*
 * A Swing main window whose report method turns a report title, plus an optional date-range or
 * weather filter, into a header line, a WHERE fragment and one SQL SELECT. It runs that query
 * through the Database singleton and loads the rows into the table model. It then enables the
 * toolbar actions according to how many rows arrived. Finally it shows either a chart built by
 * chartBuilder or a table-only layout. The filter must be worked out before the query, because
 * most queries append it verbatim. The query, title and result-set fields are left holding the
 * values of the last report run.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.JideTabbedPane;
import java.awt.Dimension;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import org.jfree.chart.ChartPanel;

/**
 * Main frame that owns the report table, its toolbar, the split pane and the chart holder.
 * runReport rebuilds all of these in place on every call, so they keep only the state of the most
 * recent report.
 */
public class Amphora extends JFrame {
    private String batchName;
    /**
     * Title of the report most recently passed to runReport; it is set on every call, even when no
     * query matches the title.
     */
    private String reportName;
    /**
     * Holds only the filter subtitle of the last report, such as a vintage or a date span, and not
     * the full header; it is empty when no filter applied.
     */
    private String currentTitle;
    /**
     * SQL text of the last report. An empty value is the method's signal that no report branch
     * matched the title, so it must be cleared at the start of each run.
     */
    private String query;
    /**
     * Scratch holder for the DDL and INSERT statements that rebuild the alcohol-band table; it is
     * not read by the table or chart path.
     */
    private String sqlStatement;
    /**
     * Divider setting handed to splitPane whenever a report has no chart; chart reports call
     * maximizeUpperPane instead.
     */
    private double dividerRatio = 0.67;

    private AboutPanel aboutPanel;
    /**
     * Menu bar whose new-batch entry is switched off each time a report is shown.
     */
    private AmphoraMenuBar batchControls;
    /**
     * Built in the field initializer with this frame, so it exists before the constructor body
     * runs. runReport hands it every requested title before any query is built.
     */
    private ReportMenuBuilder actionHandler = new ReportMenuBuilder(this);

    private AdditionPanel batchPanel;
    private CostPanel batchCostForm;
    private FruitSalesPanel chapPanel;

    private VineyardEventEditor chartRenderer;
    /**
     * Source of the batch ID that the Fruit Composition queries filter on; those reports ignore
     * the date filter's WHERE clause.
     */
    private BatchOpener batchSelector3;

    private TankMap autosaver;

    /**
     * Builds the chart for the current report. One of its load or show methods must run before
     * getChartPanel is read, because the panel returned reflects the last chart built.
     */
    private ChartBuilder chartBuilder;

    /**
     * Collapsible pane whose content is made visible at the start of every report.
     */
    private CollapsiblePanel mainPane;

    /**
     * Shared cursor field, reused both for the raw bottle rows of the alcohol report and for the
     * custom-process lookup. Each use overwrites the previous one.
     */
    private ResultSet resultSet;
    /**
     * Table model that receives the result set of the final query and later assigns cell renderers
     * to batchTable's columns.
     */
    private ReportTableModel resultModel;
    /**
     * Report table; its row count after loading decides whether the report, chart and search
     * actions are enabled.
     */
    private JTable batchTable;
    private ContainerBatchPanel2 searchBar2;
    /**
     * Panel emptied and refilled on every chart report. Its preferred size is read to size the new
     * chart panel.
     */
    private JPanel chartContainer;
    /**
     * Collapsible holder that receives the ChartViewer wrapping the chart of the current report.
     */
    private CollapsiblePanel chartHolder;
    /**
     * Split pane between the table and the chart area; it is repositioned only on the table-only
     * path.
     */
    private SplitPane splitPane;
    /**
     * Tabbed pane whose second tab is dropped at the end of every report when exactly two tabs are
     * present.
     */
    private JideTabbedPane tabbedPane;

    /**
     * Toolbar whose report, chart and search buttons are enabled or disabled from the row count
     * and the chart flag.
     */
    private EditToolBar tablePanel;


    // Works out the SQL query and title for the chosen report from its date range or weather filter,
    // runs it, and shows the results together with a chart where one applies.
    public final void runReport(String reportTitle, DateRangePanel dateSelection, WeatherFilterPanel weatherSelection) {
        // Cleared at once so that a title matching no branch leaves query empty. The
        // custom-summary lookup and the final load both test for that empty value.
        query = "";
        // Records the requested title before any branching, so it is kept even if every later step
        // fails.
        reportName = reportTitle;
        // Starts true: only table-style branches set it false. A title that matches nothing, or
        // any Bottle Production, Inventory, Cost, Fruit, Weather or Bulk report, keeps the chart.
        boolean renderChart = true;
        // The new-batch menu entry stays disabled while report results are on screen; runReport
        // never re-enables it.
        batchControls.setNewBatchMenuEnabled(false);
        // Makes sure the main pane's content is showing before the table is reloaded into it.
        mainPane.getContent().setVisible(true);

        // An empty clause means unfiltered. A non-empty clause always begins with WHERE, because
        // the query strings append it straight after a FROM or JOIN.
        String whereClause = "";
        query = "";
        // Text added to the header after a colon; it stays empty when no filter produced one.
        String subtitle = "";
        currentTitle = "";

        // Passed to actionHandler before the query is chosen, so even unknown titles are handed
        // over.
        actionHandler.addItem(reportTitle);

        // First filter group: every title beginning "Bottle Production by" shares one date filter.
        // When dateSelection is null this branch and all other date branches are skipped, leaving
        // whereClause empty and the report unfiltered.
        if ((dateSelection != null) && ((reportTitle.startsWith("Bottle Production by")))) {
            // The mode is matched by exact string. Any mode other than Vintage or Custom Range
            // falls through to the empty clause, so the report shows all dates.
            if (dateSelection.getMode().equals("Vintage")) {
                String vintageSelection = dateSelection.getVintage();
                // An empty vintage leaves the subtitle blank, but the clause below is still built
                // and compares VINTAGE with an empty literal.
                if (!vintageSelection.equals("")) {
                    subtitle = vintageSelection;
                }
                // replaceAll doubles every apostrophe so that the value stays inside one SQL
                // literal; for example a'b becomes 'a''b' in the clause.
                whereClause = "WHERE VINTAGE='" + vintageSelection.replaceAll("'", "''") + "'";
            } else if (dateSelection.getMode().equals("Custom Range")) {
                // Both ends of the custom range come from the same panel. The start date alone
                // decides whether a subtitle is written.
                Date fromDate = dateSelection.getStartDate();
                Date toDate = dateSelection.getEndDate();
                if (fromDate != null) {
                    // The subtitle uses the display date format, with two spaces on each side of
                    // "to", for example "first  to  last".
                    subtitle = Formatters.getInstance().getCustomDateFormat().format(fromDate) + "  to  " + Formatters.getInstance().getCustomDateFormat().format(toDate);
                }
                // Dates are rendered for SQL with getDateFormat, a separate formatter from the
                // display one used for the subtitle.
                String startISO = Formatters.getInstance().getDateFormat().format(fromDate);
                String endISO = Formatters.getInstance().getDateFormat().format(toDate);
                // BETWEEN includes both ends. If the formatter gives 2021-03-01 and 2021-03-31,
                // the clause reads WHERE DATE BETWEEN '2021-03-01' AND '2021-03-31' and keeps rows
                // dated on either day.
                whereClause = "WHERE DATE BETWEEN '" + startISO + "' AND '" + endISO + "'";
            } else {
                // Any other mode means no restriction on date or vintage.
                whereClause = "";
            }
        } else if ((dateSelection != null) && ((reportTitle.startsWith("Removed Taxpaid") || (reportTitle.startsWith("Transferred in Bond")) || (reportTitle.startsWith("Dumped to Bulk"))
                || (reportTitle.startsWith("Used for Tasting")) || (reportTitle.startsWith("Removed for Export")) || (reportTitle.startsWith("Removed for Family Use"))
                || (reportTitle.startsWith("Used for Testing")) || (reportTitle.startsWith("Destroyed")) || (reportTitle.startsWith("Breakage"))))) {
            // Bottle transfer titles share the same vintage-or-range filter. Their query branches
            // later append a TRANSFER_TYPE condition to whatever this group produces.
            if (dateSelection.getMode().equals("Vintage")) {
                String vintageSelection = dateSelection.getVintage();
                if (!vintageSelection.equals("")) {
                    subtitle = vintageSelection;
                }
                // Same apostrophe doubling as the other vintage filters; the transfer branches add
                // their own AND condition after this literal.
                whereClause = "WHERE VINTAGE='" + vintageSelection.replaceAll("'", "''") + "'";
            } else if (dateSelection.getMode().equals("Custom Range")) {
                Date fromDate = dateSelection.getStartDate();
                Date toDate = dateSelection.getEndDate();
                if (fromDate != null) {
                    subtitle = Formatters.getInstance().getCustomDateFormat().format(fromDate) + "  to  " + Formatters.getInstance().getCustomDateFormat().format(toDate);
                }
                String startISO = Formatters.getInstance().getDateFormat().format(fromDate);
                String endISO = Formatters.getInstance().getDateFormat().format(toDate);
                // This clause becomes the first part of the transfer filter, for example WHERE
                // DATE BETWEEN 'a' AND 'b' AND TRANSFER_TYPE='Breakage'.
                whereClause = "WHERE DATE BETWEEN '" + startISO + "' AND '" + endISO + "'";
            } else {
                // Left empty so that each transfer branch starts its own WHERE with the transfer
                // type alone.
                whereClause = "";
            }
        } else if ((dateSelection != null) && (reportTitle.startsWith("Cost by"))) {
            // Cost titles use the same date filter. It narrows the COST rows joined to BATCH, and
            // the cost chart later shown reflects only those rows.
            if (dateSelection.getMode().equals("Vintage")) {
                String vintageSelection = dateSelection.getVintage();
                if (!vintageSelection.equals("")) {
                    subtitle = vintageSelection;
                }
                // Vintage here is read from the joined BATCH row, because the cost queries join
                // COST to BATCH.
                whereClause = "WHERE VINTAGE='" + vintageSelection.replaceAll("'", "''") + "'";
            } else if (dateSelection.getMode().equals("Custom Range")) {
                Date fromDate = dateSelection.getStartDate();
                Date toDate = dateSelection.getEndDate();
                if (fromDate != null) {
                    subtitle = Formatters.getInstance().getCustomDateFormat().format(fromDate) + "  to  " + Formatters.getInstance().getCustomDateFormat().format(toDate);
                }
                String startISO = Formatters.getInstance().getDateFormat().format(fromDate);
                String endISO = Formatters.getInstance().getDateFormat().format(toDate);
                // DATE in the cost queries refers to the cost entry's date column, selected
                // unqualified in those queries.
                whereClause = "WHERE DATE BETWEEN '" + startISO + "' AND '" + endISO + "'";
            } else {
                whereClause = "";
            }
        } else if ((dateSelection != null) && (reportTitle.startsWith("Fruit"))) {
            // startsWith("Fruit") covers both Fruit Received and Fruit Composition titles. The
            // Composition queries filter by batch ID instead, so for them this filter only changes
            // the header text.
            if (dateSelection.getMode().equals("Vintage")) {
                String vintageSelection = dateSelection.getVintage();
                if (!vintageSelection.equals("")) {
                    subtitle = vintageSelection;
                }
                // For Fruit Received titles this becomes the full WHERE clause on the harvest
                // rows.
                whereClause = "WHERE VINTAGE='" + vintageSelection.replaceAll("'", "''") + "'";
            } else if (dateSelection.getMode().equals("Custom Range")) {
                Date fromDate = dateSelection.getStartDate();
                Date toDate = dateSelection.getEndDate();
                if (fromDate != null) {
                    subtitle = Formatters.getInstance().getCustomDateFormat().format(fromDate) + "  to  " + Formatters.getInstance().getCustomDateFormat().format(toDate);
                }
                String startISO = Formatters.getInstance().getDateFormat().format(fromDate);
                String endISO = Formatters.getInstance().getDateFormat().format(toDate);
                // The range applies to the harvest date of each fruit receipt row.
                whereClause = "WHERE DATE BETWEEN '" + startISO + "' AND '" + endISO + "'";
            } else {
                whereClause = "";
            }
        } else if ((dateSelection != null) && (reportTitle.startsWith("Bulk Wine Received In Bond"))) {
            // The in-bond report always restricts to IN_BOND=1 and only adds the vintage or range
            // on top of it.
            if (dateSelection.getMode().equals("Vintage")) {
                String vintageSelection = dateSelection.getVintage();
                if (!vintageSelection.equals("")) {
                    subtitle = vintageSelection;
                }
                // Example: vintage 2020 gives WHERE IN_BOND=1 AND VINTAGE='2020'.
                whereClause = "WHERE IN_BOND=1 AND VINTAGE='" + vintageSelection.replaceAll("'", "''") + "'";
            } else if (dateSelection.getMode().equals("Custom Range")) {
                Date fromDate = dateSelection.getStartDate();
                Date toDate = dateSelection.getEndDate();
                if (fromDate != null) {
                    subtitle = Formatters.getInstance().getCustomDateFormat().format(fromDate) + "  to  " + Formatters.getInstance().getCustomDateFormat().format(toDate);
                }
                String startISO = Formatters.getInstance().getDateFormat().format(fromDate);
                String endISO = Formatters.getInstance().getDateFormat().format(toDate);
                // The range is combined with the in-bond flag by AND, so rows outside either
                // condition are left out.
                whereClause = "WHERE IN_BOND=1 AND DATE BETWEEN '" + startISO + "' AND '" + endISO + "'";
            } else {
                // Unlike the other groups, the fallback keeps the in-bond restriction instead of
                // leaving the clause empty.
                whereClause = "WHERE IN_BOND=1";
            }
        } else if ((weatherSelection != null) && ((reportTitle.equals("Rainfall") || (reportTitle.endsWith("Temperature"))))) {
            // The weather filter is checked only after every date-filter group has failed to
            // match. It covers Rainfall and any title ending in Temperature, and it always
            // restricts to one vineyard.
            String vineyardSelection = weatherSelection.getVineyard();
            if (weatherSelection.getMode().equals("Vintage")) {
                String vintageSelection = weatherSelection.getVintage();
                if (!vintageSelection.equals("")) {
                    // The subtitle puts the period in brackets after the vineyard, for example
                    // North (2021).
                    subtitle = vineyardSelection + " (" + vintageSelection + ")";
                }
                // Both the vineyard and the vintage have their apostrophes doubled before being
                // placed inside quotes.
                whereClause = "WHERE VINEYARD='" + vineyardSelection.replaceAll("'", "''") + "' AND VINTAGE='" + vintageSelection.replaceAll("'", "''") + "'";
            } else if (weatherSelection.getMode().equals("Custom Range")) {
                Date fromDate = weatherSelection.getStartDate();
                Date toDate = weatherSelection.getEndDate();
                if (fromDate != null) {
                    // The range subtitle reads, for example, North (first  to  last) using the
                    // display date format.
                    subtitle = vineyardSelection + " (" + Formatters.getInstance().getCustomDateFormat().format(fromDate) + "  to  " + Formatters.getInstance().getCustomDateFormat().format(toDate) + ")";
                }
                String startISO = Formatters.getInstance().getDateFormat().format(fromDate);
                String endISO = Formatters.getInstance().getDateFormat().format(toDate);
                // The vineyard restriction and the date range are combined with AND.
                whereClause = "WHERE VINEYARD='" + vineyardSelection.replaceAll("'", "''") + "' AND DATE BETWEEN '" + startISO + "' AND '" + endISO + "'";
            } else {
                // With neither vintage nor range the subtitle is just the vineyard, and the filter
                // covers all of its dates.
                subtitle = vineyardSelection;
                whereClause = "WHERE VINEYARD='" + vineyardSelection.replaceAll("'", "''") + "'";
            }
        }

        // Header example: a title of Rainfall with subtitle North (2021) shows "Rainfall: North
        // (2021)"; with no subtitle the title is shown alone.
        if (subtitle.equals("")) {
            setHeaderText(reportTitle);
        } else {
            setHeaderText(reportTitle + ": " + subtitle);
        }
        // Only the subtitle is stored, so other code reading currentTitle never sees the report
        // name.
        currentTitle = subtitle;

        // Queries are chosen by exact title, and the first equal title wins. Every Bottle
        // Production query joins BATCH to BOTTLE and sums wine and bottle quantities per group.
        // HAVING removes groups whose bottle total is zero.
        if (reportTitle.equals("Bottle Production by Variety")) {
            query = "SELECT VARIETY AS \"Variety\", SUM(WINE_QUANTITY) AS \"Wine Quantity\",SUM(QUANTITY) AS \"Bottle Quantity\" FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY VARIETY HAVING SUM(QUANTITY)!=0 ORDER BY VARIETY";
        } else if (reportTitle.equals("Bottle Production by Batch")) {
            // Grouping by batch gives one row per batch ID that has bottles within the filter.
            query = "SELECT BATCH.BATCH_ID AS \"Batch\", SUM(WINE_QUANTITY) AS \"Wine Quantity\",SUM(QUANTITY) AS \"Bottle Quantity\" FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY BATCH.BATCH_ID HAVING SUM(QUANTITY)!=0 ORDER BY BATCH.BATCH_ID";
        } else if (reportTitle.equals("Bottle Production by Product Name")) {
            query = "SELECT WINE_NAME AS \"Product Name\", SUM(WINE_QUANTITY) AS \"Wine Quantity\",SUM(QUANTITY) AS \"Bottle Quantity\" FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY WINE_NAME HAVING SUM(QUANTITY)!=0 ORDER BY WINE_NAME";
        } else if (reportTitle.equals("Bottle Production by Bottle Size")) {
            query = "SELECT BOTTLE_SIZE AS \"Bottle Size\", SUM(WINE_QUANTITY) AS \"Wine Quantity\",SUM(QUANTITY) AS \"Bottle Quantity\" FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY BOTTLE_SIZE HAVING SUM(QUANTITY)!=0 ORDER BY BOTTLE_SIZE";
        } else if (reportTitle.equals("Bottle Production by Vintage")) {
            // Grouping by vintage sorts ascending here; the inventory reports by vintage sort
            // descending instead.
            query = "SELECT VINTAGE AS \"Vintage\", SUM(WINE_QUANTITY) AS \"Wine Quantity\",SUM(QUANTITY) AS \"Bottle Quantity\" FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY VINTAGE HAVING SUM(QUANTITY)!=0 ORDER BY VINTAGE";
        } else if (reportTitle.equals(MessageBundle.lookup("ChooserPane.60"))) {
            query = "SELECT COLOUR AS \"" + MessageBundle.lookup("BatchPanel.39") + "\", SUM(WINE_QUANTITY) AS \"Wine Quantity\",SUM(QUANTITY) AS \"Bottle Quantity\" FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY COLOUR HAVING SUM(QUANTITY)!=0 ORDER BY COLOUR";
        } else if (reportTitle.equals("Bottle Production by Sweetness")) {
            query = "SELECT SWEETNESS AS \"Sweetness\", SUM(WINE_QUANTITY) AS \"Wine Quantity\",SUM(QUANTITY) AS \"Bottle Quantity\" FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY SWEETNESS HAVING SUM(QUANTITY)!=0 ORDER BY SWEETNESS";
        } else if (reportTitle.equals("Bottle Production by Carbonation")) {
            query = "SELECT CARBONATION AS \"Carbonation\", SUM(WINE_QUANTITY) AS \"Wine Quantity\",SUM(QUANTITY) AS \"Bottle Quantity\" FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY CARBONATION HAVING SUM(QUANTITY)!=0 ORDER BY CARBONATION";
        } else if (reportTitle.equals("Bottle Production by Beverage Type")) {
            query = "SELECT BEVERAGE_TYPE AS \"Beverage Type\", SUM(WINE_QUANTITY) AS \"Wine Quantity\",SUM(QUANTITY) AS \"Bottle Quantity\" FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY BEVERAGE_TYPE HAVING SUM(QUANTITY)!=0 ORDER BY BEVERAGE_TYPE";
        } else if (reportTitle.equals("Bottle Production by Classification")) {
            query = "SELECT BEVERAGE_CLASS AS \"Classification\", SUM(WINE_QUANTITY) AS \"Wine Quantity\",SUM(QUANTITY) AS \"Bottle Quantity\" FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY BEVERAGE_CLASS HAVING SUM(QUANTITY)!=0 ORDER BY BEVERAGE_CLASS";
        } else if (reportTitle.equals("Bottle Production by Customer")) {
            // Customer, like the other grouping columns, is read from BATCH through the join;
            // batches with no bottle rows never appear.
            query = "SELECT CUSTOMER AS \"Customer\", SUM(WINE_QUANTITY) AS \"Wine Quantity\",SUM(QUANTITY) AS \"Bottle Quantity\" FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY CUSTOMER HAVING SUM(QUANTITY)!=0 ORDER BY CUSTOMER";
        } else if (reportTitle.equals("Bottle Production by Source")) {
            query = "SELECT SOURCE AS \"Source\", SUM(WINE_QUANTITY) AS \"Wine Quantity\",SUM(QUANTITY) AS \"Bottle Quantity\" FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY SOURCE HAVING SUM(QUANTITY)!=0 ORDER BY SOURCE";
        } else if (reportTitle.equals("Bottle Production by Must Type")) {
            query = "SELECT MUST_TYPE AS \"Must Type\", SUM(WINE_QUANTITY) AS \"Wine Quantity\",SUM(QUANTITY) AS \"Bottle Quantity\" FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY MUST_TYPE HAVING SUM(QUANTITY)!=0 ORDER BY MUST_TYPE";
        } else if (reportTitle.equals("Bottle Production by Alcohol")) {
            // Bottled quantities are summed into alcohol bands held in a scratch table
            HashMap<String, Double> alcoholQuantity = new HashMap<>();
            // Bottle counts per band are kept as ints, while wine quantities are kept as doubles.
            HashMap<String, Integer> bottleQuantity = new HashMap<>();
            // Three bands: at most 14, above 14 up to 21, and above 21 up to 24. Rows whose
            // alcohol value is above 24 fall into no band and are left out of the report.
            String tier1 = "Not Over 14 Percent";
            // Each band starts at zero, so all three rows are inserted even when no bottle falls
            // in a band.
            double quantity1 = 0;
            int bottle1 = 0;
            String tier2 = "Over 14 to 21 Percent";
            double quantity2 = 0;
            int bottle2 = 0;
            String tier3 = "Over 21 to 24 Percent";
            double quantity3 = 0;
            int bottle3 = 0;
            try {
                // Dropping first means every run starts from an empty table. IF EXISTS keeps the
                // first run from failing when the table is absent.
                sqlStatement = "DROP TABLE IF EXISTS ALC_LEVEL";
                Database.getInstance().executeUpdateWithId(sqlStatement);
                // Only the MySQL database type gets the ENGINE clause; other types get the same
                // columns with plain DDL.
                if (Database.getInstance().getDatabaseType().equals("MYSQL")) {
                    sqlStatement = "CREATE TABLE ALC_LEVEL (ALCOHOL VARCHAR(255),WINE_QUANTITY DOUBLE,BOTTLE_QUANTITY INT) ENGINE = INNODB";
                } else {
                    sqlStatement = "CREATE TABLE ALC_LEVEL (ALCOHOL VARCHAR(255),WINE_QUANTITY DOUBLE,BOTTLE_QUANTITY INT)";
                }
                Database.getInstance().executeUpdateWithId(sqlStatement);

                // Unlike the other Bottle Production queries, these rows are not summed in SQL;
                // the loop below sums them into bands. The Bottle Production date filter still
                // applies.
                query = "SELECT ALCOHOL AS \"Alcohol\", WINE_QUANTITY AS \"Wine Quantity\",QUANTITY AS \"Bottle Quantity\" FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " ORDER BY ALCOHOL";
                resultSet = Database.getInstance().executeQuery(query);
                while (resultSet.next()) {
                    // Columns are read by position: alcohol first, wine quantity second and bottle
                    // quantity third, matching the SELECT order.
                    double alcohol = resultSet.getDouble(1);
                    double winecount = resultSet.getDouble(2);
                    // The int bottle count is widened to a double and cast back to int when added,
                    // so whole-bottle counts are unchanged.
                    double bottlecount = resultSet.getInt(3);
                    // Boundaries: 14.0 goes to the first band, 14.1 and 21.0 to the second, 24.0
                    // to the third, and 24.5 to none. Example: rows (12.5, 100, 133) and (15, 50,
                    // 66) leave quantity1=100, bottle1=133, quantity2=50 and bottle2=66.
                    if (alcohol <= 14) {
                        quantity1 = quantity1 + winecount;
                        bottle1 = (int) (bottle1 + bottlecount);
                        // The running totals are also written into the two maps under the band
                        // label after each row.
                        alcoholQuantity.put(tier1, quantity1);
                        bottleQuantity.put(tier1, bottle1);
                    } else if ((alcohol > 14) && (alcohol <= 21)) {
                        quantity2 = quantity2 + winecount;
                        bottle2 = (int) (bottle2 + bottlecount);
                        alcoholQuantity.put(tier2, quantity2);
                        bottleQuantity.put(tier2, bottle2);
                    } else if ((alcohol > 21) && (alcohol <= 24)) {
                        quantity3 = quantity3 + winecount;
                        bottle3 = (int) (bottle3 + bottlecount);
                        alcoholQuantity.put(tier3, quantity3);
                        bottleQuantity.put(tier3, bottle3);
                    }
                }

                // Values are concatenated using Java's double and int text. A band with no rows
                // inserts 0.0 and 0. The band labels contain no apostrophe, so they are placed in
                // quotes without doubling.
                sqlStatement = "INSERT INTO ALC_LEVEL (ALCOHOL,WINE_QUANTITY,BOTTLE_QUANTITY) VALUES ('" + tier1 + "'," + quantity1 + "," + bottle1 + ");";
                Database.getInstance().executeUpdateWithId(sqlStatement);
                sqlStatement = "INSERT INTO ALC_LEVEL (ALCOHOL,WINE_QUANTITY,BOTTLE_QUANTITY) VALUES ('" + tier2 + "'," + quantity2 + "," + bottle2 + ");";
                Database.getInstance().executeUpdateWithId(sqlStatement);
                sqlStatement = "INSERT INTO ALC_LEVEL (ALCOHOL,WINE_QUANTITY,BOTTLE_QUANTITY) VALUES ('" + tier3 + "'," + quantity3 + "," + bottle3 + ");";
                Database.getInstance().executeUpdateWithId(sqlStatement);
            } catch (SQLException ex) {
                // Any SQL failure in the rebuild only prints a stack trace. The method carries on
                // and still assigns the final query below.
                ex.printStackTrace();
            }
            // Ordering by the label text happens to give band order: "Not Over 14" sorts before
            // "Over 14", and "Over 14" before "Over 21" because the digit 1 sorts before 2.
            query = "SELECT ALCOHOL AS \"Alcohol Content\", WINE_QUANTITY AS \"Wine Quantity\",BOTTLE_QUANTITY AS \"Bottle Quantity\" FROM ALC_LEVEL ORDER BY ALCOHOL";
        } else if (reportTitle.equals("Bottle Inventory by Variety")) {
            // The Bottle Inventory queries ignore any date filter. They sum quantities per
            // attribute, batch, product, location and units, and drop groups that net to zero.
            query = "SELECT VARIETY AS \"Variety\", BATCH.BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Product Name\",LOCATION AS \"Location\",SUM(QUANTITY) AS \"Quantity\",UNITS AS \"Units\" FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY VARIETY,BATCH.BATCH_ID,WINE_NAME,LOCATION,UNITS HAVING SUM(QUANTITY)!=0 ORDER BY VARIETY,BATCH.BATCH_ID,LOCATION";
        } else if (reportTitle.equals("Bottle Inventory by Vintage")) {
            // Vintage inventory lists the newest vintage first, then orders by batch and location.
            query = "SELECT VINTAGE AS \"Vintage\", BATCH.BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Product Name\",LOCATION AS \"Location\",SUM(QUANTITY) AS \"Quantity\",UNITS AS \"Units\" FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY VINTAGE,BATCH.BATCH_ID,WINE_NAME,LOCATION,UNITS HAVING SUM(QUANTITY)!=0 ORDER BY VINTAGE DESC,BATCH.BATCH_ID,LOCATION";
        } else if (reportTitle.equals(MessageBundle.lookup("ChooserPane.48"))) {
            query = "SELECT COLOUR AS \"" + MessageBundle.lookup("BatchPanel.39") + "\", BATCH.BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Product Name\",LOCATION AS \"Location\",SUM(QUANTITY) AS \"Quantity\",UNITS AS \"Units\" FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY COLOUR,BATCH.BATCH_ID,WINE_NAME,LOCATION,UNITS HAVING SUM(QUANTITY)!=0 ORDER BY COLOUR,BATCH.BATCH_ID,LOCATION";
        } else if (reportTitle.equals("Bottle Inventory by Source")) {
            query = "SELECT SOURCE AS \"Source\", BATCH.BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Product Name\",LOCATION AS \"Location\",SUM(QUANTITY) AS \"Quantity\",UNITS AS \"Units\" FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY SOURCE,BATCH.BATCH_ID,WINE_NAME,LOCATION,UNITS HAVING SUM(QUANTITY)!=0 ORDER BY SOURCE,BATCH.BATCH_ID,LOCATION";
        } else if (reportTitle.equals("Bottle Inventory by Sweetness")) {
            query = "SELECT SWEETNESS AS \"Sweetness\", BATCH.BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Product Name\",LOCATION AS \"Location\",SUM(QUANTITY) AS \"Quantity\",UNITS AS \"Units\" FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY SWEETNESS,BATCH.BATCH_ID,WINE_NAME,LOCATION,UNITS HAVING SUM(QUANTITY)!=0 ORDER BY SWEETNESS,BATCH.BATCH_ID,LOCATION";
        } else if (reportTitle.equals("Bottle Inventory by Carbonation")) {
            query = "SELECT CARBONATION AS \"Carbonation\", BATCH.BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Product Name\",LOCATION AS \"Location\",SUM(QUANTITY) AS \"Quantity\",UNITS AS \"Units\" FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY CARBONATION,BATCH.BATCH_ID,WINE_NAME,LOCATION,UNITS HAVING SUM(QUANTITY)!=0 ORDER BY CARBONATION,BATCH.BATCH_ID,LOCATION";
        } else if (reportTitle.equals("Bottle Inventory by Beverage Type")) {
            query = "SELECT BEVERAGE_TYPE AS \"Beverage Type\", BATCH.BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Product Name\",LOCATION AS \"Location\",SUM(QUANTITY) AS \"Quantity\",UNITS AS \"Units\" FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY BEVERAGE_TYPE,BATCH.BATCH_ID,WINE_NAME,LOCATION,UNITS HAVING SUM(QUANTITY)!=0 ORDER BY BEVERAGE_TYPE,BATCH.BATCH_ID,LOCATION";
        } else if (reportTitle.equals("Bottle Inventory by Classification")) {
            query = "SELECT BEVERAGE_CLASS AS \"Classification\", BATCH.BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Product Name\",LOCATION AS \"Location\",SUM(QUANTITY) AS \"Quantity\",UNITS AS \"Units\" FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY BEVERAGE_CLASS,BATCH.BATCH_ID,WINE_NAME,LOCATION,UNITS HAVING SUM(QUANTITY)!=0 ORDER BY BEVERAGE_CLASS,BATCH.BATCH_ID,LOCATION";
        } else if (reportTitle.equals("Bottle Inventory by Customer")) {
            query = "SELECT CUSTOMER AS \"Customer\", BATCH.BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Product Name\",LOCATION AS \"Location\",SUM(QUANTITY) AS \"Quantity\",UNITS AS \"Units\" FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY CUSTOMER,BATCH.BATCH_ID,WINE_NAME,LOCATION,UNITS HAVING SUM(QUANTITY)!=0 ORDER BY CUSTOMER,BATCH.BATCH_ID,LOCATION";
        } else if (reportTitle.equals("Bottle Inventory by Must Type")) {
            query = "SELECT MUST_TYPE AS \"Must Type\", BATCH.BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Product Name\",LOCATION AS \"Location\",SUM(QUANTITY) AS \"Quantity\",UNITS AS \"Units\" FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY MUST_TYPE,BATCH.BATCH_ID,WINE_NAME,LOCATION,UNITS HAVING SUM(QUANTITY)!=0 ORDER BY MUST_TYPE,BATCH.BATCH_ID,LOCATION";
        } else if (reportTitle.equals("Bottle Inventory by Location")) {
            // The Location and Batch inventories read BOTTLE_INVENTORY alone without joining
            // BATCH, so BATCH_ID needs no table prefix.
            query = "SELECT LOCATION AS \"Location\", BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Product Name\",SUM(QUANTITY) AS \"Quantity\",UNITS AS \"Units\" FROM BOTTLE_INVENTORY GROUP BY LOCATION,BATCH_ID,WINE_NAME,UNITS HAVING SUM(QUANTITY)!=0 ORDER BY LOCATION,BATCH_ID";
        } else if (reportTitle.equals("Bottle Inventory by Batch")) {
            // Grouping includes UNITS, so the same product held in two units gives two rows.
            query = "SELECT BOTTLE_INVENTORY.BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Product Name\", LOCATION AS \"Location\",SUM(QUANTITY) AS \"Quantity\",UNITS AS \"Units\" FROM BOTTLE_INVENTORY GROUP BY BATCH_ID,WINE_NAME,LOCATION,UNITS HAVING SUM(QUANTITY)!=0 ORDER BY BOTTLE_INVENTORY.BATCH_ID,LOCATION";
        } else if (reportTitle.equals("Bottle Inventory by Product Name")) {
            query = "SELECT WINE_NAME AS \"Product Name\", BATCH.BATCH_ID AS \"Batch ID\",LOCATION AS \"Location\",SUM(QUANTITY) AS \"Quantity\",UNITS AS \"Units\" FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY WINE_NAME,BATCH.BATCH_ID,LOCATION,UNITS HAVING SUM(QUANTITY)!=0 ORDER BY WINE_NAME,BATCH.BATCH_ID,LOCATION";
        } else if (reportTitle.equals("General Inventory by Category")) {
            // The General Inventory reports list item rows as stored, without sums, and never
            // offer a chart.
            query = "SELECT GROUPS AS \"Category\",INV_ID AS \"Inv. ID\",ITEM AS \"Item\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",LOCATION AS \"Location\",SOURCE AS \"Vendor\",REORDER_LEVEL AS \"Re-Order Level\",REORDER_QUANTITY AS \"Re-Order Quantity\",PRICE AS \"Unit Price\",TAX_RATE AS \"Tax Rate (%)\",NOTES AS \"Note\" FROM GENERAL_INVENTORY ORDER BY GROUPS,ITEM;";
            renderChart = false;
        } else if (reportTitle.equals("General Inventory by Location")) {
            query = "SELECT LOCATION AS \"Location\",INV_ID AS \"Inv. ID\",ITEM AS \"Item\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",GROUPS AS \"Category\",SOURCE AS \"Vendor\",REORDER_LEVEL AS \"Re-Order Level\",REORDER_QUANTITY AS \"Re-Order Quantity\",PRICE AS \"Unit Price\",TAX_RATE AS \"Tax Rate (%)\",NOTES AS \"Note\" FROM GENERAL_INVENTORY ORDER BY LOCATION,ITEM;";
            renderChart = false;
        } else if (reportTitle.equals("General Inventory by Vendor")) {
            query = "SELECT SOURCE AS \"Vendor\",INV_ID AS \"Inv. ID\",ITEM AS \"Item\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",GROUPS AS \"Category\",LOCATION AS \"Location\",REORDER_LEVEL AS \"Re-Order Level\",REORDER_QUANTITY AS \"Re-Order Quantity\",PRICE AS \"Unit Price\",TAX_RATE AS \"Tax Rate (%)\",NOTES AS \"Note\" FROM GENERAL_INVENTORY ORDER BY SOURCE,ITEM;";
            renderChart = false;
        } else if (reportTitle.equals("Cost by Batch")) {
            // The Cost queries list individual cost rows, filtered by the Cost date clause. The
            // clause is inserted just before ORDER BY.
            query = "SELECT BATCH.BATCH_ID AS \"Batch ID\",DATE AS \"Date\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",ITEM AS \"Item\",UNIT_COST AS \"Unit Cost\",COST.COST AS \"Total Cost\",CATEGORY AS \"Category\",COST.SOURCE AS \"Vendor\",INV_ID AS \"Inv ID\" FROM COST INNER JOIN BATCH ON BATCH.BATCH_ID=COST.BATCH_ID " + whereClause + "ORDER BY BATCH.BATCH_ID,DATE,CATEGORY,ITEM,COST.SOURCE,COST.COST;";
        } else if (reportTitle.equals("Cost by Variety")) {
            // The columns are the same as Cost by Batch, but rows are ordered by variety first,
            // with the batch ID moved to a later column.
            query = "SELECT BATCH.VARIETY AS \"Variety\",DATE AS \"Date\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",ITEM AS \"Item\",UNIT_COST AS \"Unit Cost\",COST.COST AS \"Total Cost\",CATEGORY AS \"Category\",BATCH.BATCH_ID AS \"Batch ID\",COST.SOURCE AS \"Vendor\",INV_ID AS \"Inv ID\" FROM COST INNER JOIN BATCH ON BATCH.BATCH_ID=COST.BATCH_ID " + whereClause + "ORDER BY BATCH.VARIETY,DATE,CATEGORY,ITEM,COST.SOURCE,COST.COST;";
        } else if (reportTitle.equals("Cost by Vintage")) {
            query = "SELECT BATCH.VINTAGE AS \"Vintage\",DATE AS \"Date\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",ITEM AS \"Item\",UNIT_COST AS \"Unit Cost\",COST.COST AS \"Total Cost\",CATEGORY AS \"Category\",BATCH.BATCH_ID AS \"Batch ID\",COST.SOURCE AS \"Vendor\",INV_ID AS \"Inv ID\" FROM COST INNER JOIN BATCH ON BATCH.BATCH_ID=COST.BATCH_ID " + whereClause + "ORDER BY BATCH.VINTAGE,DATE,CATEGORY,ITEM,COST.SOURCE,COST.COST;";
        } else if (reportTitle.equals("Cost by Category")) {
            query = "SELECT CATEGORY AS \"Category\",DATE AS \"Date\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",ITEM AS \"Item\",UNIT_COST AS \"Unit Cost\",COST.COST AS \"Total Cost\",BATCH.BATCH_ID AS \"Batch ID\",COST.SOURCE AS \"Vendor\",INV_ID AS \"Inv ID\" FROM COST INNER JOIN BATCH ON BATCH.BATCH_ID=COST.BATCH_ID " + whereClause + "ORDER BY CATEGORY,DATE,ITEM,COST.SOURCE,COST.COST;";
        } else if (reportTitle.equals("Cost by Vendor")) {
            // The vendor is COST.SOURCE; it is qualified because BATCH, also joined here, has a
            // SOURCE column too.
            query = "SELECT COST.SOURCE AS \"Vendor\",DATE AS \"Date\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",ITEM AS \"Item\",UNIT_COST AS \"Unit Cost\",COST.COST AS \"Total Cost\",BATCH.BATCH_ID AS \"Batch ID\",CATEGORY AS \"Category\",INV_ID AS \"Inv ID\" FROM COST INNER JOIN BATCH ON BATCH.BATCH_ID=COST.BATCH_ID " + whereClause + "ORDER BY COST.SOURCE,DATE,CATEGORY,ITEM,COST.COST;";
        } else if (reportTitle.equals("Cost by Item")) {
            query = "SELECT ITEM AS \"Item\",DATE AS \"Date\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",UNIT_COST AS \"Unit Cost\",COST.COST AS \"Total Cost\",BATCH.BATCH_ID AS \"Batch ID\",CATEGORY AS \"Category\",COST.SOURCE AS \"Vendor\",INV_ID AS \"Inv ID\" FROM COST INNER JOIN BATCH ON BATCH.BATCH_ID=COST.BATCH_ID " + whereClause + "ORDER BY ITEM,DATE,CATEGORY,ITEM,COST.COST;";
        } else if (reportTitle.equals("Cost by Inventory ID")) {
            // Keyed on the cost row's inventory ID, with the batch and category kept as detail
            // columns.
            query = "SELECT COST.INV_ID AS \"Inventory ID\",DATE AS \"Date\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",ITEM AS \"Item\",UNIT_COST AS \"Unit Cost\",COST.COST AS \"Total Cost\",BATCH.BATCH_ID AS \"Batch ID\",CATEGORY AS \"Category\",COST.SOURCE AS \"Vendor\" FROM COST INNER JOIN BATCH ON BATCH.BATCH_ID=COST.BATCH_ID " + whereClause + "ORDER BY COST.INV_ID,DATE,CATEGORY,ITEM,COST.COST;";
        } else if (reportTitle.equals("Bulk Inventory by Variety")) {
            // The Bulk Inventory queries read the current container status joined to BATCH and
            // take no filter. Only the Location and Type variants drop zero quantities.
            query = "SELECT VARIETY AS \"Variety\", BATCH.BATCH_ID AS \"Batch ID\", NAME AS \"Container\",QUANTITY AS \"Quantity\" FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID ORDER BY VARIETY,BATCH.BATCH_ID,NAME";
        } else if (reportTitle.equals("Bulk Inventory by Vintage")) {
            // Vintage bulk inventory lists the newest vintage first.
            query = "SELECT VINTAGE AS \"Vintage\", BATCH.BATCH_ID AS \"Batch ID\", NAME AS \"Container\",QUANTITY AS \"Quantity\" FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID ORDER BY VINTAGE DESC,BATCH.BATCH_ID,NAME";
        } else if (reportTitle.equals(MessageBundle.lookup("ChooserPane.34"))) {
            query = "SELECT COLOUR AS \"" + MessageBundle.lookup("BatchPanel.39") + "\", BATCH.BATCH_ID AS \"Batch ID\", NAME AS \"Container\",QUANTITY AS \"Quantity\" FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID ORDER BY COLOUR,BATCH.BATCH_ID,NAME";
        } else if (reportTitle.equals("Bulk Inventory by Source")) {
            query = "SELECT SOURCE AS \"Source\", BATCH.BATCH_ID AS \"Batch ID\", NAME AS \"Container\",QUANTITY AS \"Quantity\" FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID ORDER BY SOURCE,BATCH.BATCH_ID,NAME";
        } else if (reportTitle.equals("Bulk Inventory by Sweetness")) {
            query = "SELECT SWEETNESS AS \"Sweetness\", BATCH.BATCH_ID AS \"Batch ID\", NAME AS \"Container\",QUANTITY AS \"Quantity\" FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID ORDER BY SWEETNESS,BATCH.BATCH_ID,NAME";
        } else if (reportTitle.equals("Bulk Inventory by Process")) {
            // Process is read from the joined status or batch row and groups containers by their
            // current process.
            query = "SELECT PROCESS AS \"Process\", BATCH.BATCH_ID AS \"Batch ID\", NAME AS \"Container\",QUANTITY AS \"Quantity\" FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID ORDER BY PROCESS,BATCH.BATCH_ID,NAME";
        } else if (reportTitle.equals("Bulk Inventory by Carbonation")) {
            query = "SELECT CARBONATION AS \"Carbonation\", BATCH.BATCH_ID AS \"Batch ID\", NAME AS \"Container\",QUANTITY AS \"Quantity\" FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID ORDER BY CARBONATION,BATCH.BATCH_ID,NAME";
        } else if (reportTitle.equals("Bulk Inventory by Beverage Type")) {
            query = "SELECT BEVERAGE_TYPE AS \"Beverage Type\", BATCH.BATCH_ID AS \"Batch ID\", NAME AS \"Container\",QUANTITY AS \"Quantity\" FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID ORDER BY BEVERAGE_TYPE,BATCH.BATCH_ID,NAME";
        } else if (reportTitle.equals("Bulk Inventory by Classification")) {
            query = "SELECT BEVERAGE_CLASS AS \"Classification\", BATCH.BATCH_ID AS \"Batch ID\", NAME AS \"Container\",QUANTITY AS \"Quantity\" FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID ORDER BY BEVERAGE_CLASS,BATCH.BATCH_ID,NAME";
        } else if (reportTitle.equals("Bulk Inventory by Customer")) {
            query = "SELECT CUSTOMER AS \"Customer\", BATCH.BATCH_ID AS \"Batch ID\", NAME AS \"Container\",QUANTITY AS \"Quantity\" FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID ORDER BY CUSTOMER,BATCH.BATCH_ID,NAME";
        } else if (reportTitle.equals("Bulk Inventory by Location")) {
            // Location and Type come from CONTAINERS, joined by container name instead of BATCH,
            // and rows with zero quantity are excluded.
            query = "SELECT CONTAINERS.LOCATION AS \"Location\",BATCH_ID AS \"Batch ID\", CONTAINERS.NAME AS \"Container\",QUANTITY AS \"Quantity\" FROM CONTAINER_STATUS INNER JOIN CONTAINERS ON CONTAINERS.NAME=CONTAINER_STATUS.NAME WHERE QUANTITY!=0 ORDER BY LOCATION,BATCH_ID,CONTAINERS.NAME";
        } else if (reportTitle.equals("Bulk Inventory by Container Type")) {
            query = "SELECT TYPE AS \"Type\",BATCH_ID AS \"Batch ID\", CONTAINERS.NAME AS \"Container\",QUANTITY AS \"Quantity\" FROM CONTAINER_STATUS INNER JOIN CONTAINERS ON CONTAINERS.NAME=CONTAINER_STATUS.NAME WHERE QUANTITY!=0 ORDER BY TYPE,BATCH_ID,CONTAINERS.NAME";
        } else if (reportTitle.equals("Bulk Inventory by Batch")) {
            // The batch view lists each batch's containers in name order, with no total row.
            query = "SELECT BATCH.BATCH_ID AS \"Batch ID\", NAME AS \"Container\",QUANTITY AS \"Quantity\" FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID ORDER BY BATCH.BATCH_ID,NAME";
        } else if (reportTitle.equals("Fruit Composition by Variety")) {
            // Fruit Composition sums harvest allocations for the batch chosen in batchSelector3.
            // Grouping includes UNITS, so the same variety recorded in kg and in t gives two rows
            // rather than one mixed sum.
            query = "SELECT VARIETY AS \"Variety\",SUM(HARVEST_MAP.QUANTITY) AS \"Quantity\",UNITS AS \"Units\" FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='" + batchSelector3.getBatchId() + "' GROUP BY VARIETY,UNITS ORDER BY VARIETY";
        } else if (reportTitle.equals("Fruit Composition by Vintage")) {
            // Vintage here comes from the harvest rows allocated to the selected batch.
            query = "SELECT VINTAGE AS \"Vintage\",SUM(HARVEST_MAP.QUANTITY) AS \"Quantity\",UNITS AS \"Units\" FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='" + batchSelector3.getBatchId() + "' GROUP BY VINTAGE,UNITS ORDER BY VINTAGE";
        } else if (reportTitle.equals("Fruit Composition by Region")) {
            query = "SELECT REGION AS \"Region\",SUM(HARVEST_MAP.QUANTITY) AS \"Quantity\",UNITS AS \"Units\" FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='" + batchSelector3.getBatchId() + "' GROUP BY REGION,UNITS ORDER BY REGION";
        } else if (reportTitle.equals("Fruit Composition by Grower")) {
            // Grower is qualified with VINEYARDS, taking the grower from the vineyard record
            // rather than the harvest row.
            query = "SELECT VINEYARDS.GROWER AS \"Grower\",SUM(HARVEST_MAP.QUANTITY) AS \"Quantity\",UNITS AS \"Units\" FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='" + batchSelector3.getBatchId() + "' GROUP BY VINEYARDS.GROWER,UNITS ORDER BY VINEYARDS.GROWER";
        } else if (reportTitle.equals("Fruit Composition by Appellation")) {
            query = "SELECT APPELLATION AS \"Appellation\",SUM(HARVEST_MAP.QUANTITY) AS \"Quantity\",UNITS AS \"Units\" FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='" + batchSelector3.getBatchId() + "' GROUP BY APPELLATION,UNITS ORDER BY APPELLATION";
        } else if (reportTitle.equals("Fruit Composition by Vineyard")) {
            query = "SELECT VINEYARD AS \"Vineyard\",SUM(HARVEST_MAP.QUANTITY) AS \"Quantity\",UNITS AS \"Units\" FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='" + batchSelector3.getBatchId() + "' GROUP BY VINEYARD,UNITS ORDER BY VINEYARD";
        } else if (reportTitle.equals("Fruit Composition by Block")) {
            query = "SELECT BLOCK AS \"Block\",SUM(HARVEST_MAP.QUANTITY) AS \"Quantity\",UNITS AS \"Units\" FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='" + batchSelector3.getBatchId() + "' GROUP BY BLOCK,UNITS ORDER BY BLOCK";
        } else if (reportTitle.equals("Fruit Received Allocation by Vineyard")) {
            // The allocation report applies the Fruit date filter to the harvest rows and lists
            // each fruit lot against the batches it was split into. It is shown as a table only.
            query = "SELECT HARVEST_MAP.HARVEST_ID AS \"Fruit ID\",VINEYARD AS \"Vineyard\",BLOCK AS \"Block\",VARIETY AS \"Variety\",CATEGORY AS \"Category\",BATCH_ID AS \"Batch ID\",HARVEST_MAP.QUANTITY AS \"Quantity\",UNITS AS \"Units\" FROM HARVEST_MAP INNER JOIN VINEYARD_HARVEST ON HARVEST_MAP.HARVEST_ID=VINEYARD_HARVEST.HARVEST_ID " + whereClause + " ORDER BY VINEYARD,BLOCK,HARVEST_MAP.HARVEST_ID,BATCH_ID,HARVEST_MAP.QUANTITY";
            renderChart = false;
        } else if (reportTitle.equals("Bulk Wine Received In Bond")) {
            // This query reads VINEYARD_HARVEST, and its clause always carries IN_BOND=1. The
            // chart stays enabled.
            query = "SELECT HARVEST_ID AS \"Fruit ID\",VINTAGE AS \"Vintage\",DATE AS \"Date\",GROWER AS \"Grower\",VINEYARD AS \"Vineyard\", BLOCK AS \"Block\",VARIETY AS \"Variety\",CATEGORY AS \"Category\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\",COST AS \"Unit Cost\",TOTAL_COST AS \"Total Cost\",NOTES AS \"Note\" FROM VINEYARD_HARVEST " + whereClause + " ORDER BY VINEYARD,BLOCK,DATE DESC,HARVEST_ID;";
        } else if (reportTitle.equals("Fruit Received by Region")) {
            // Region and Appellation join VINEYARDS for those columns, and take GROWER from the
            // vineyard record.
            query = "SELECT REGION AS \"Region\",HARVEST_ID AS \"Fruit ID\",VINTAGE AS \"Vintage\",DATE AS \"Date\",VINEYARDS.GROWER AS \"Grower\",VINEYARD AS \"Vineyard\", BLOCK AS \"Block\",VARIETY AS \"Variety\",CATEGORY AS \"Category\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\",COST AS \"Unit Cost\",TOTAL_COST AS \"Total Cost\",NOTES AS \"Note\" FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME " + whereClause + " ORDER BY REGION,DATE DESC,HARVEST_ID;";
        } else if (reportTitle.equals("Fruit Received by Appellation")) {
            query = "SELECT APPELLATION AS \"Appellation\",HARVEST_ID AS \"Fruit ID\",VINTAGE AS \"Vintage\",DATE AS \"Date\",VINEYARDS.GROWER AS \"Grower\",VINEYARD AS \"Vineyard\", BLOCK AS \"Block\",VARIETY AS \"Variety\",CATEGORY AS \"Category\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\",COST AS \"Unit Cost\",TOTAL_COST AS \"Total Cost\",NOTES AS \"Note\" FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME " + whereClause + " ORDER BY APPELLATION,DATE DESC,HARVEST_ID;";
        } else if (reportTitle.equals("Fruit Received by Vineyard")) {
            query = "SELECT VINEYARD AS \"Vineyard\",HARVEST_ID AS \"Fruit ID\",VINTAGE AS \"Vintage\",DATE AS \"Date\",GROWER AS \"Grower\",BLOCK AS \"Block\",VARIETY AS \"Variety\",CATEGORY AS \"Category\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\",COST AS \"Unit Cost\",TOTAL_COST AS \"Total Cost\",NOTES AS \"Note\" FROM VINEYARD_HARVEST " + whereClause + " ORDER BY VINEYARD,DATE DESC,HARVEST_ID;";
        } else if (reportTitle.equals("Fruit Received by Block")) {
            // Ordering by vineyard before block keeps blocks that share a name in different
            // vineyards apart.
            query = "SELECT BLOCK AS \"Block\",HARVEST_ID AS \"Fruit ID\",VINTAGE AS \"Vintage\",DATE AS \"Date\",GROWER AS \"Grower\",VINEYARD AS \"Vineyard\",VARIETY AS \"Variety\",CATEGORY AS \"Category\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\",COST AS \"Unit Cost\",TOTAL_COST AS \"Total Cost\",NOTES AS \"Note\" FROM VINEYARD_HARVEST " + whereClause + " ORDER BY VINEYARD,BLOCK,DATE DESC,HARVEST_ID;";
        } else if (reportTitle.equals("Fruit Received by Grower")) {
            query = "SELECT GROWER AS \"Grower\",HARVEST_ID AS \"Fruit ID\",VINTAGE AS \"Vintage\",DATE AS \"Date\",VINEYARD AS \"Vineyard\", BLOCK AS \"Block\",VARIETY AS \"Variety\",CATEGORY AS \"Category\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\",COST AS \"Unit Cost\",TOTAL_COST AS \"Total Cost\",NOTES AS \"Note\" FROM VINEYARD_HARVEST " + whereClause + " ORDER BY GROWER,DATE DESC,HARVEST_ID;";
        } else if (reportTitle.equals("Fruit Received by Vintage")) {
            // Vintage listing puts the newest vintage first, then the latest date within it.
            query = "SELECT VINTAGE AS \"Vintage\",HARVEST_ID AS \"Fruit ID\",DATE AS \"Date\",GROWER AS \"Grower\",VINEYARD AS \"Vineyard\", BLOCK AS \"Block\",VARIETY AS \"Variety\",CATEGORY AS \"Category\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\",COST AS \"Unit Cost\",TOTAL_COST AS \"Total Cost\",NOTES AS \"Note\" FROM VINEYARD_HARVEST " + whereClause + " ORDER BY VINTAGE DESC,DATE DESC,HARVEST_ID;";
        } else if (reportTitle.equals("Fruit Received by Variety")) {
            query = "SELECT VARIETY AS \"Variety\",HARVEST_ID AS \"Fruit ID\",VINTAGE AS \"Vintage\",DATE AS \"Date\",GROWER AS \"Grower\",VINEYARD AS \"Vineyard\", BLOCK AS \"Block\",CATEGORY AS \"Category\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\",COST AS \"Unit Cost\",TOTAL_COST AS \"Total Cost\",NOTES AS \"Note\" FROM VINEYARD_HARVEST " + whereClause + " ORDER BY VARIETY,DATE DESC,HARVEST_ID;";
        } else if (reportTitle.equals("Fruit Received by Category")) {
            query = "SELECT CATEGORY AS \"Category\",HARVEST_ID AS \"Fruit ID\",VINTAGE AS \"Vintage\",DATE AS \"Date\",GROWER AS \"Grower\",VINEYARD AS \"Vineyard\", BLOCK AS \"Block\",VARIETY AS \"Variety\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\",COST AS \"Unit Cost\",TOTAL_COST AS \"Total Cost\",NOTES AS \"Note\" FROM VINEYARD_HARVEST " + whereClause + " ORDER BY CATEGORY,DATE DESC,HARVEST_ID;";
        } else if (reportTitle.equals("Rainfall")) {
            // The weather reports give one row per date. Rainfall is summed over that date's
            // records: readings of 3 and 5 on the same day show 8.
            query = "SELECT Date AS \"Date\", SUM(RAINFALL) AS \"Rainfall\" FROM WEATHER " + whereClause + " GROUP BY DATE ORDER BY DATE";
        } else if (reportTitle.equals("Average Temperature")) {
            // Temperatures are averaged per date: readings of 10 and 14 show 12.
            query = "SELECT Date AS \"Date\", AVG(TEMP_AVG) AS \"Temperature\" FROM WEATHER " + whereClause + " GROUP BY DATE ORDER BY DATE";
        } else if (reportTitle.equals("Minimum Temperature")) {
            // Minimum Temperature is the daily average of TEMP_MIN values, not the lowest one:
            // minima of 4 and 6 give 5.
            query = "SELECT Date AS \"Date\", AVG(TEMP_MIN) AS \"Temperature\" FROM WEATHER " + whereClause + " GROUP BY DATE ORDER BY DATE";
        } else if (reportTitle.equals("Maximum Temperature")) {
            query = "SELECT Date AS \"Date\", AVG(TEMP_MAX) AS \"Temperature\" FROM WEATHER " + whereClause + " GROUP BY DATE ORDER BY DATE";
        } else if (reportTitle.equals("Inventory by Location")) {
            // Container inventory reports skip containers whose grouping attribute is an empty
            // string, and they keep the chart.
            query = "SELECT LOCATION as \"Location\",NAME AS \"Container\",DATE AS \"Date Acquired\",MANUFACTURE_DATE AS \"Manufacture Date\", TYPE AS \"Type\",FOREST AS \"Forest\",COOPER AS \"Cooper\",TOAST AS \"Toast\",GROUPS AS \"Group\",CAPACITY AS \"Capacity\",COST AS \"Cost\",NOTES AS \"Note\" FROM CONTAINERS WHERE LOCATION!='' ORDER BY LOCATION,GROUPS,NAME;";
        } else if (reportTitle.equals("Inventory by Group")) {
            query = "SELECT GROUPS as \"Group\",NAME AS \"Container\",DATE AS \"Date Acquired\",MANUFACTURE_DATE AS \"Manufacture Date\", TYPE AS \"Type\",FOREST AS \"Forest\",COOPER AS \"Cooper\",TOAST AS \"Toast\",LOCATION AS \"Location\",CAPACITY AS \"Capacity\",COST AS \"Cost\",NOTES AS \"Note\" FROM CONTAINERS WHERE GROUPS!='' ORDER BY GROUPS,LOCATION,NAME;";
        } else if (reportTitle.equals("Inventory by Type")) {
            query = "SELECT TYPE as \"Type\",NAME AS \"Container\",DATE AS \"Date Acquired\",MANUFACTURE_DATE AS \"Manufacture Date\",FOREST AS \"Forest\",COOPER AS \"Cooper\",TOAST AS \"Toast\",LOCATION AS \"Location\",GROUPS AS \"Group\",CAPACITY AS \"Capacity\",COST AS \"Cost\",NOTES AS \"Note\" FROM CONTAINERS WHERE TYPE!='' ORDER BY TYPE,NAME;";
        } else if (reportTitle.equals("Inventory by Forest")) {
            query = "SELECT FOREST as \"Forest\",NAME AS \"Container\",DATE AS \"Date Acquired\",MANUFACTURE_DATE AS \"Manufacture Date\", TYPE AS \"Type\",COOPER AS \"Cooper\",TOAST AS \"Toast\",LOCATION AS \"Location\",GROUPS AS \"Group\",CAPACITY AS \"Capacity\",COST AS \"Cost\",NOTES AS \"Note\" FROM CONTAINERS WHERE FOREST!='' ORDER BY FOREST,NAME;";
        } else if (reportTitle.equals("Inventory by Cooper")) {
            query = "SELECT COOPER as \"Cooper\",NAME AS \"Container\",DATE AS \"Date Acquired\",MANUFACTURE_DATE AS \"Manufacture Date\", TYPE AS \"Type\",FOREST AS \"Forest\",TOAST AS \"Toast\",LOCATION AS \"Location\",GROUPS AS \"Group\",CAPACITY AS \"Capacity\",COST AS \"Cost\",NOTES AS \"Note\" FROM CONTAINERS WHERE COOPER!='' ORDER BY COOPER,NAME;";
        } else if (reportTitle.equals("Inventory by Toast")) {
            query = "SELECT TOAST as \"Toast\",NAME AS \"Container\",DATE AS \"Date Acquired\",MANUFACTURE_DATE AS \"Manufacture Date\", TYPE AS \"Type\",FOREST AS \"Forest\",COOPER AS \"Cooper\",LOCATION AS \"Location\",GROUPS AS \"Group\",CAPACITY AS \"Capacity\",COST AS \"Cost\",NOTES AS \"Note\" FROM CONTAINERS WHERE TOAST!='' ORDER BY TOAST,NAME;";
        } else if (reportTitle.equals("Container Measurements")) {
            // Measurements are matched to container status by both batch and container name, then
            // to CONTAINERS for location and group. Newest readings come first within each
            // container.
            query = "SELECT LOCATION AS \"Location\",GROUPS AS \"Group\",CONTAINER AS \"Container\",SUGAR AS \"Sugar\",TA,TEMP AS \"Temp.\",FREE_SO2 AS \"Free SO2\",PH AS \"pH\" FROM MEASUREMENTS INNER JOIN CONTAINER_STATUS ON MEASUREMENTS.BATCH_ID=CONTAINER_STATUS.BATCH_ID AND MEASUREMENTS.CONTAINER=CONTAINER_STATUS.NAME INNER JOIN CONTAINERS ON CONTAINERS.NAME=CONTAINER_STATUS.NAME ORDER BY LOCATION,GROUPS,CONTAINER,DATE DESC,TIME DESC";
            renderChart = false;
        } else if (reportTitle.equals("Container Age")) {
            // The DATEDIFF argument order differs by database: MySQL takes (end, start), the other
            // form takes a unit first and then (start, end). Dividing by 365.0 gives years, so 730
            // days shows as 2.00.
            if (Database.getInstance().getDatabaseType().equals("MYSQL")) {
                query = "SELECT LOCATION AS \"Location\",GROUPS AS \"Group\",NAME AS \"Container\",TYPE AS \"Type\",MANUFACTURE_DATE AS \"Manufacture Date\",CAST(DATEDIFF(CURRENT_DATE,MANUFACTURE_DATE)/365.0 AS DECIMAL(4,2)) AS \"Age (Years)\" FROM CONTAINERS ORDER BY LOCATION,GROUPS,MANUFACTURE_DATE,TYPE,NAME";
            } else {
                query = "SELECT LOCATION AS \"Location\",GROUPS AS \"Group\",NAME AS \"Container\",TYPE AS \"Type\",MANUFACTURE_DATE AS \"Manufacture Date\",CAST(DATEDIFF('dd',MANUFACTURE_DATE,CURRENT_DATE)/365.0 AS DOUBLE) AS \"Age (Years)\" FROM CONTAINERS ORDER BY LOCATION,GROUPS,MANUFACTURE_DATE,TYPE,NAME";
            }
            renderChart = false;
        } else if (reportTitle.equals("Alcoholic Fermentation Summary")) {
            // A process counts as open when END_DATE equals START_DATE or lies after today, and
            // its quantity is nonzero. Process length is whole days since the start, so a start
            // ten days ago shows 10.
            if (Database.getInstance().getDatabaseType().equals("MYSQL")) {
                query = "SELECT BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",START_DATE AS \"Start Date\",DATEDIFF(CURRENT_DATE,START_DATE) AS \"Process Length (Days)\",MUST_QUANTITY AS \"Current Quantity\",NOTES AS \"Note\" FROM FERMENTATION WHERE TYPE='Alcoholic' AND MUST_QUANTITY!=0 AND (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) ORDER BY BATCH_ID,CONTAINER,START_DATE,ID;";
            } else {
                query = "SELECT BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",START_DATE AS \"Start Date\",DATEDIFF('dd',START_DATE,CURRENT_DATE) AS \"Process Length (Days)\",MUST_QUANTITY AS \"Current Quantity\",NOTES AS \"Note\" FROM FERMENTATION WHERE TYPE='Alcoholic' AND MUST_QUANTITY!=0 AND (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) ORDER BY BATCH_ID,CONTAINER,START_DATE,ID;";
            }
            renderChart = false;
        } else if (reportTitle.equals("Malolactic Fermentation Summary")) {
            // The same open-process rule, restricted to rows whose TYPE is Malolactic.
            if (Database.getInstance().getDatabaseType().equals("MYSQL")) {
                query = "SELECT BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",START_DATE AS \"Start Date\",DATEDIFF(CURRENT_DATE,START_DATE) AS \"Process Length (Days)\",MUST_QUANTITY AS \"Current Quantity\",NOTES AS \"Note\" FROM FERMENTATION WHERE TYPE='Malolactic' AND MUST_QUANTITY!=0 AND (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) ORDER BY BATCH_ID,CONTAINER,START_DATE,ID;";
            } else {
                query = "SELECT BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",START_DATE AS \"Start Date\",DATEDIFF('dd',START_DATE,CURRENT_DATE) AS \"Process Length (Days)\",MUST_QUANTITY AS \"Current Quantity\",NOTES AS \"Note\" FROM FERMENTATION WHERE TYPE='Malolactic' AND MUST_QUANTITY!=0 AND (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) ORDER BY BATCH_ID,CONTAINER,START_DATE,ID;";
            }
            renderChart = false;
        } else if (reportTitle.equals("Cold Settle Summary")) {
            // The Cold Settle, Soak and Stabilization summaries use the same open rule on QUANTITY
            // instead of MUST_QUANTITY.
            if (Database.getInstance().getDatabaseType().equals("MYSQL")) {
                query = "SELECT BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",START_DATE AS \"Start Date\",DATEDIFF(CURRENT_DATE,START_DATE) AS \"Process Length (Days)\",QUANTITY AS \"Current Quantity\",NOTES AS \"Note\" FROM COLD_SETTLE WHERE QUANTITY!=0 AND (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) ORDER BY BATCH_ID,CONTAINER,START_DATE,ID;";
            } else {
                query = "SELECT BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",START_DATE AS \"Start Date\",DATEDIFF('dd',START_DATE,CURRENT_DATE) AS \"Process Length (Days)\",QUANTITY AS \"Current Quantity\",NOTES AS \"Note\" FROM COLD_SETTLE WHERE QUANTITY!=0 AND (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) ORDER BY BATCH_ID,CONTAINER,START_DATE,ID;";
            }
            renderChart = false;
        } else if (reportTitle.equals("Cold Soak Summary")) {
            if (Database.getInstance().getDatabaseType().equals("MYSQL")) {
                query = "SELECT BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",START_DATE AS \"Start Date\",DATEDIFF(CURRENT_DATE,START_DATE) AS \"Process Length (Days)\",QUANTITY AS \"Current Quantity\",NOTES AS \"Note\" FROM SOAK WHERE QUANTITY!=0 AND (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) ORDER BY BATCH_ID,CONTAINER,START_DATE,ID;";
            } else {
                query = "SELECT BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",START_DATE AS \"Start Date\",DATEDIFF('dd',START_DATE,CURRENT_DATE) AS \"Process Length (Days)\",QUANTITY AS \"Current Quantity\",NOTES AS \"Note\" FROM SOAK WHERE QUANTITY!=0 AND (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) ORDER BY BATCH_ID,CONTAINER,START_DATE,ID;";
            }
            renderChart = false;
        } else if (reportTitle.equals("Cold Stabilization Summary")) {
            if (Database.getInstance().getDatabaseType().equals("MYSQL")) {
                query = "SELECT BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",START_DATE AS \"Start Date\",DATEDIFF(CURRENT_DATE,START_DATE) AS \"Process Length (Days)\",QUANTITY AS \"Current Quantity\",NOTES AS \"Note\" FROM COLD_STABLE WHERE QUANTITY!=0 AND (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) ORDER BY BATCH_ID,CONTAINER,START_DATE,ID;";
            } else {
                query = "SELECT BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",START_DATE AS \"Start Date\",DATEDIFF('dd',START_DATE,CURRENT_DATE) AS \"Process Length (Days)\",QUANTITY AS \"Current Quantity\",NOTES AS \"Note\" FROM COLD_STABLE WHERE QUANTITY!=0 AND (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) ORDER BY BATCH_ID,CONTAINER,START_DATE,ID;";
            }
            renderChart = false;
        } else if (reportTitle.equals("Additions by Batch")) {
            // The batch history reports keep only rows whose ACTIVE flag is 1. They list the
            // newest date and time first within each container, with ID as the final tie-break.
            query = "SELECT BATCH.BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",ADDITION AS \"Addition\",ADDITION_TYPE AS \"Type\",INV_ID AS \"Inv. ID\",PROCESS AS \"Process\",TASK_ID AS \"Task ID\",ADDITIONS.NOTES AS \"Note\" FROM ADDITIONS INNER JOIN BATCH ON ADDITIONS.BATCH_ID=BATCH.BATCH_ID WHERE ACTIVE=1 ORDER BY BATCH.BATCH_ID,CONTAINER,DATE DESC,TIME DESC,ID;";
            renderChart = false;
        } else if (reportTitle.equals("Fermentation Detail by Batch")) {
            // The Fermentation Detail report is limited to rows whose PROCESS text equals
            // Alcoholic Fermentation.
            query = "SELECT BATCH.BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",SUGAR AS \"Sugar\",TEMP AS \"Temp.\",MEASUREMENTS.NOTES AS \"Note\" FROM MEASUREMENTS INNER JOIN BATCH ON MEASUREMENTS.BATCH_ID=BATCH.BATCH_ID WHERE ACTIVE=1 AND PROCESS='Alcoholic Fermentation' ORDER BY BATCH.BATCH_ID,CONTAINER,DATE DESC,TIME DESC,ID;";
            renderChart = false;
        } else if (reportTitle.equals("Sugar by Batch")) {
            query = "SELECT BATCH.BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",SUGAR AS \"Sugar\",PROCESS AS \"Process\",MEASUREMENTS.NOTES AS \"Note\" FROM MEASUREMENTS INNER JOIN BATCH ON MEASUREMENTS.BATCH_ID=BATCH.BATCH_ID WHERE ACTIVE=1 ORDER BY BATCH.BATCH_ID,CONTAINER,DATE DESC,TIME DESC,ID;";
            renderChart = false;
        } else if (reportTitle.equals("pH by Batch")) {
            query = "SELECT BATCH.BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",PH AS \"pH\",PROCESS AS \"Process\",MEASUREMENTS.NOTES AS \"Note\" FROM MEASUREMENTS INNER JOIN BATCH ON MEASUREMENTS.BATCH_ID=BATCH.BATCH_ID WHERE ACTIVE=1 ORDER BY BATCH.BATCH_ID,CONTAINER,DATE DESC,TIME DESC,ID;";
            renderChart = false;
        } else if (reportTitle.equals("SO2 by Batch")) {
            // Total SO2 is computed in the query as free plus bound, so 20 and 60 show 80; the
            // full Measurements report reads a stored TOTAL_SO2 column instead.
            query = "SELECT BATCH.BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",FREE_SO2 AS \"Free SO2\",MOL_SO2 AS \"Mol. SO2\",BOUND_SO2 AS \"Bound SO2\",FREE_SO2+BOUND_SO2 AS \"Total SO2\",PROCESS AS \"Process\",MEASUREMENTS.NOTES AS \"Note\" FROM MEASUREMENTS INNER JOIN BATCH ON MEASUREMENTS.BATCH_ID=BATCH.BATCH_ID WHERE ACTIVE=1 ORDER BY BATCH.BATCH_ID,CONTAINER,DATE DESC,TIME DESC,ID;";
            renderChart = false;
        } else if (reportTitle.equals("Alcohol by Batch")) {
            query = "SELECT BATCH.BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",ALCOHOL AS \"Alcohol (%)\",PROCESS AS \"Process\",MEASUREMENTS.NOTES AS \"Note\" FROM MEASUREMENTS INNER JOIN BATCH ON MEASUREMENTS.BATCH_ID=BATCH.BATCH_ID WHERE ACTIVE=1 ORDER BY BATCH.BATCH_ID,CONTAINER,DATE DESC,TIME DESC,ID;";
            renderChart = false;
        } else if (reportTitle.equals("Temperature by Batch")) {
            query = "SELECT BATCH.BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",TEMP AS \"Temp.\",PROCESS AS \"Process\",MEASUREMENTS.NOTES AS \"Note\" FROM MEASUREMENTS INNER JOIN BATCH ON MEASUREMENTS.BATCH_ID=BATCH.BATCH_ID WHERE ACTIVE=1 ORDER BY BATCH.BATCH_ID,CONTAINER,DATE DESC,TIME DESC,ID;";
            renderChart = false;
        } else if (reportTitle.equals("Acid by Batch")) {
            query = "SELECT BATCH.BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",TA AS \"TA\",TARTARIC AS \"Tartaric\",MALIC AS \"Malic\",CITRIC AS \"Citric\",LACTIC AS \"Lactic\",VA AS \"VA\",PH AS \"pH\",PROCESS AS \"Process\",MEASUREMENTS.NOTES AS \"Note\" FROM MEASUREMENTS INNER JOIN BATCH ON MEASUREMENTS.BATCH_ID=BATCH.BATCH_ID WHERE ACTIVE=1 ORDER BY BATCH.BATCH_ID,CONTAINER,DATE DESC,TIME DESC,ID;";
            renderChart = false;
        } else if (reportTitle.equals("Cap Management by Batch")) {
            query = "SELECT BATCH.BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",TASK AS \"Task\",SUGAR AS \"Sugar\",TEMP AS \"Temp.\",PROCESS AS \"Process\",TASK_ID AS \"Task ID\",CAP.NOTES AS \"Note\" FROM CAP INNER JOIN BATCH ON CAP.BATCH_ID=BATCH.BATCH_ID WHERE ACTIVE=1 ORDER BY BATCH.BATCH_ID,CONTAINER,DATE DESC,TIME DESC,ID;";
            renderChart = false;
        } else if (reportTitle.equals("Chaptalization by Batch")) {
            query = "SELECT BATCH.BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",SUGAR AS \"Sugar Added\",SUGAR_START AS \"Start Sugar\",SUGAR_END AS \"End Sugar\",INV_ID AS \"Inv. ID\",PROCESS AS \"Process\",TASK_ID AS \"Task ID\",CHAPTALIZATION.NOTES AS \"Note\" FROM CHAPTALIZATION INNER JOIN BATCH ON CHAPTALIZATION.BATCH_ID=BATCH.BATCH_ID WHERE ACTIVE=1 ORDER BY BATCH.BATCH_ID,CONTAINER,DATE DESC,TIME DESC,ID;";
            renderChart = false;
        } else if (reportTitle.equals("Measurements by Batch")) {
            // Slot 0 is left unused so that slots 1 to 10 line up with CUSTOM1 to CUSTOM10. Slots
            // with no stored label stay null, and string concatenation writes them as the text
            // null.
            String[] customHeaders = new String[11];
            // Labels are read in whatever order the database returns them, since the lookup query
            // has no ORDER BY.
            ResultSet customLabels = Database.getInstance().executeQuery("SELECT LABEL,UNITS FROM CUSTOM_MEASUREMENTS");
            int i = 1;
            try {
                while (customLabels.next()) {
                    // Each header joins the label and its units, for example Turbidity (NTU).
                    customHeaders[i] = customLabels.getString(1) + " (" + customLabels.getString(2) + ")";
                    i++;
                }
            } catch (SQLException ex) {
                // A failure while reading labels is shown in a message owned by this frame, and
                // the query is still built from the headers filled so far.
                Messages.showError(this, ex.getMessage());
            }
            // The custom headers are used as double-quoted aliases, one for each CUSTOM column.
            query = "SELECT BATCH.BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",SUGAR AS \"Sugar\",TA,TARTARIC AS \"Tartaric\",MALIC AS \"Malic\",CITRIC AS \"Citric\",LACTIC AS \"Lactic\",VA AS \"VA\",PH AS \"pH\",FREE_SO2 AS \"Free SO2\",MOL_SO2 AS \"Mol. SO2\",BOUND_SO2 AS \"Bound SO2\",TOTAL_SO2 AS \"Total SO2\",TEMP AS \"Temp.\",ALCOHOL AS \"Alcohol\",CUSTOM1 AS \"" + customHeaders[1] + "\",CUSTOM2 AS \"" + customHeaders[2] + "\",CUSTOM3 AS \"" + customHeaders[3] + "\",CUSTOM4 AS \"" + customHeaders[4] + "\",CUSTOM5 AS \"" + customHeaders[5] + "\",CUSTOM6 AS \"" + customHeaders[6] + "\",CUSTOM7 AS \"" + customHeaders[7] + "\",CUSTOM8 AS \"" + customHeaders[8] + "\",CUSTOM9 AS \"" + customHeaders[9] + "\",CUSTOM10 AS \"" + customHeaders[10] + "\",PROCESS AS \"Process\",LAB AS \"Lab Ref.\",TASK_ID AS \"Task ID\",MEASUREMENTS.NOTES AS \"Note\" FROM MEASUREMENTS INNER JOIN BATCH ON MEASUREMENTS.BATCH_ID=BATCH.BATCH_ID WHERE ACTIVE=1 ORDER BY BATCH.BATCH_ID,CONTAINER,DATE DESC,TIME DESC,ID;";
            renderChart = false;
        } else if (reportTitle.equals("Rackings by Batch")) {
            // Rackings are ordered by source batch and container, then destination, then newest
            // date, with TIMESTAMP as the tie-break.
            query = "SELECT BATCH.BATCH_ID AS \"From Batch\",FROM_CONTAINER AS \"From Container\",DATE AS \"Date\",TO_BATCH_ID AS \"To Batch\",TO_CONTAINER AS \"To Container\",QUANTITY AS \"Quantity\",LOSS AS \"Loss\",PROCESS AS \"To Process\",TASK_ID AS \"Task ID\",RACKINGS.NOTES AS \"Note\" FROM RACKINGS INNER JOIN BATCH ON BATCH.BATCH_ID=RACKINGS.BATCH_ID WHERE ACTIVE=1 ORDER BY BATCH.BATCH_ID, FROM_CONTAINER, TO_BATCH_ID,TO_CONTAINER,DATE DESC,TIMESTAMP;";
            renderChart = false;
        } else if (reportTitle.equals("Top Ups by Batch")) {
            // Top Ups lists each addition of wine along with its source batch and container.
            query = "SELECT BATCH.BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",DATE AS \"Date\",QUANTITY AS \"Quantity\",SOURCE_BATCH AS \"Source Batch\",SOURCE_CONTAINER AS \"Source Container\",PROCESS AS \"Process\",TASK_ID AS \"Task ID\",TOP_UP.NOTES AS \"Note\" FROM TOP_UP INNER JOIN BATCH ON TOP_UP.BATCH_ID=BATCH.BATCH_ID WHERE ACTIVE=1 ORDER BY BATCH.BATCH_ID,CONTAINER,DATE DESC,ID;";
            renderChart = false;
        } else if (reportTitle.equals(MessageBundle.lookup("ChooserPane.238"))) {
            if (Database.getInstance().getDatabaseType().equals("MYSQL")) {
                query = "SELECT BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",START_DATE AS \"Start Date\",DATEDIFF(CURRENT_DATE,START_DATE) AS \"Process Length (Days)\",QUANTITY AS \"Current Quantity\",NOTES AS \"Note\" FROM SURLIE_AGE WHERE QUANTITY!=0 AND (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) ORDER BY BATCH_ID,CONTAINER,START_DATE,ID;";
            } else {
                query = "SELECT BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",START_DATE AS \"Start Date\",DATEDIFF('dd',START_DATE,CURRENT_DATE) AS \"Process Length (Days)\",QUANTITY AS \"Current Quantity\",NOTES AS \"Note\" FROM SURLIE_AGE WHERE QUANTITY!=0 AND (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) ORDER BY BATCH_ID,CONTAINER,START_DATE,ID;";
            }
            renderChart = false;
        } else if (reportTitle.equals(MessageBundle.lookup("ChooserPane.239"))) {
            if (Database.getInstance().getDatabaseType().equals("MYSQL")) {
                query = "SELECT BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",START_DATE AS \"Start Date\",DATEDIFF(CURRENT_DATE,START_DATE) AS \"Process Length (Days)\",QUANTITY AS \"Current Quantity\",NOTES AS \"Note\" FROM AGE WHERE QUANTITY!=0 AND (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) ORDER BY BATCH_ID,CONTAINER,START_DATE,ID;";
            } else {
                query = "SELECT BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",START_DATE AS \"Start Date\",DATEDIFF('dd',START_DATE,CURRENT_DATE) AS \"Process Length (Days)\",QUANTITY AS \"Current Quantity\",NOTES AS \"Note\" FROM AGE WHERE QUANTITY!=0 AND (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) ORDER BY BATCH_ID,CONTAINER,START_DATE,ID;";
            }
            renderChart = false;
        } else if (reportTitle.equals("Removed Taxpaid")) {
            // The transfer type must always be filtered. An empty clause gives WHERE
            // TRANSFER_TYPE='Removed Taxpaid', while a vintage clause gives WHERE VINTAGE='2020'
            // AND TRANSFER_TYPE='Removed Taxpaid'.
            String filterClause = whereClause.equals("")
                    ? "WHERE TRANSFER_TYPE='Removed Taxpaid'"
                    : whereClause + " AND TRANSFER_TYPE='Removed Taxpaid'";
            // Transfers are listed oldest first, then by batch, as a table only.
            query = "SELECT DATE AS \"Date\", BATCH.BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Product Name\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",LOCATION_FROM AS \"From Location\",LOCATION_TO AS \"To Location\",TRANSFER_TYPE AS \"Transfer Type\",BOTTLE_TRANSFERS.NOTES AS \"Note\" FROM BOTTLE_TRANSFERS INNER JOIN BATCH ON BOTTLE_TRANSFERS.BATCH_ID=BATCH.BATCH_ID " + filterClause + " ORDER BY DATE,BATCH.BATCH_ID";
            renderChart = false;
        } else if (reportTitle.equals("Transferred in Bond")) {
            // The same rule joins the shared date clause with this branch's own transfer type.
            String filterClause = whereClause.equals("")
                    ? "WHERE TRANSFER_TYPE='Transferred in Bond'"
                    : whereClause + " AND TRANSFER_TYPE='Transferred in Bond'";
            query = "SELECT DATE AS \"Date\", BATCH.BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Product Name\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",LOCATION_FROM AS \"From Location\",LOCATION_TO AS \"To Location\",TRANSFER_TYPE AS \"Transfer Type\",BOTTLE_TRANSFERS.NOTES AS \"Note\" FROM BOTTLE_TRANSFERS INNER JOIN BATCH ON BOTTLE_TRANSFERS.BATCH_ID=BATCH.BATCH_ID " + filterClause + " ORDER BY DATE,BATCH.BATCH_ID";
            renderChart = false;
        } else if (reportTitle.equals("Dumped to Bulk")) {
            // Dumped to Bulk uses the same filter joining as the other transfer types.
            String filterClause = whereClause.equals("")
                    ? "WHERE TRANSFER_TYPE='Dumped to Bulk'"
                    : whereClause + " AND TRANSFER_TYPE='Dumped to Bulk'";
            query = "SELECT DATE AS \"Date\", BATCH.BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Product Name\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",LOCATION_FROM AS \"From Location\",LOCATION_TO AS \"To Location\",TRANSFER_TYPE AS \"Transfer Type\",BOTTLE_TRANSFERS.NOTES AS \"Note\" FROM BOTTLE_TRANSFERS INNER JOIN BATCH ON BOTTLE_TRANSFERS.BATCH_ID=BATCH.BATCH_ID " + filterClause + " ORDER BY DATE,BATCH.BATCH_ID";
            renderChart = false;
        } else if (reportTitle.equals("Used for Tasting")) {
            String filterClause = whereClause.equals("")
                    ? "WHERE TRANSFER_TYPE='Used for Tasting'"
                    : whereClause + " AND TRANSFER_TYPE='Used for Tasting'";
            query = "SELECT DATE AS \"Date\", BATCH.BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Product Name\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",LOCATION_FROM AS \"From Location\",LOCATION_TO AS \"To Location\",TRANSFER_TYPE AS \"Transfer Type\",BOTTLE_TRANSFERS.NOTES AS \"Note\" FROM BOTTLE_TRANSFERS INNER JOIN BATCH ON BOTTLE_TRANSFERS.BATCH_ID=BATCH.BATCH_ID " + filterClause + " ORDER BY DATE,BATCH.BATCH_ID";
            renderChart = false;
        } else if (reportTitle.equals("Removed for Export")) {
            String filterClause = whereClause.equals("")
                    ? "WHERE TRANSFER_TYPE='Removed for Export'"
                    : whereClause + " AND TRANSFER_TYPE='Removed for Export'";
            query = "SELECT DATE AS \"Date\", BATCH.BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Product Name\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",LOCATION_FROM AS \"From Location\",LOCATION_TO AS \"To Location\",TRANSFER_TYPE AS \"Transfer Type\",BOTTLE_TRANSFERS.NOTES AS \"Note\" FROM BOTTLE_TRANSFERS INNER JOIN BATCH ON BOTTLE_TRANSFERS.BATCH_ID=BATCH.BATCH_ID " + filterClause + " ORDER BY DATE,BATCH.BATCH_ID";
            renderChart = false;
        } else if (reportTitle.equals("Removed for Family Use")) {
            String filterClause = whereClause.equals("")
                    ? "WHERE TRANSFER_TYPE='Removed for Family Use'"
                    : whereClause + " AND TRANSFER_TYPE='Removed for Family Use'";
            query = "SELECT DATE AS \"Date\", BATCH.BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Product Name\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",LOCATION_FROM AS \"From Location\",LOCATION_TO AS \"To Location\",TRANSFER_TYPE AS \"Transfer Type\",BOTTLE_TRANSFERS.NOTES AS \"Note\" FROM BOTTLE_TRANSFERS INNER JOIN BATCH ON BOTTLE_TRANSFERS.BATCH_ID=BATCH.BATCH_ID " + filterClause + " ORDER BY DATE,BATCH.BATCH_ID";
            renderChart = false;
        } else if (reportTitle.equals("Used for Testing")) {
            String filterClause = whereClause.equals("")
                    ? "WHERE TRANSFER_TYPE='Used for Testing'"
                    : whereClause + " AND TRANSFER_TYPE='Used for Testing'";
            query = "SELECT DATE AS \"Date\", BATCH.BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Product Name\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",LOCATION_FROM AS \"From Location\",LOCATION_TO AS \"To Location\",TRANSFER_TYPE AS \"Transfer Type\",BOTTLE_TRANSFERS.NOTES AS \"Note\" FROM BOTTLE_TRANSFERS INNER JOIN BATCH ON BOTTLE_TRANSFERS.BATCH_ID=BATCH.BATCH_ID " + filterClause + " ORDER BY DATE,BATCH.BATCH_ID";
            renderChart = false;
        } else if (reportTitle.equals("Breakage")) {
            // Breakage follows the same pattern, with the transfer type text matching the title.
            String filterClause = whereClause.equals("")
                    ? "WHERE TRANSFER_TYPE='Breakage'"
                    : whereClause + " AND TRANSFER_TYPE='Breakage'";
            query = "SELECT DATE AS \"Date\", BATCH.BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Product Name\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",LOCATION_FROM AS \"From Location\",LOCATION_TO AS \"To Location\",TRANSFER_TYPE AS \"Transfer Type\",BOTTLE_TRANSFERS.NOTES AS \"Note\" FROM BOTTLE_TRANSFERS INNER JOIN BATCH ON BOTTLE_TRANSFERS.BATCH_ID=BATCH.BATCH_ID " + filterClause + " ORDER BY DATE,BATCH.BATCH_ID";
            renderChart = false;
        } else if (reportTitle.equals("Destroyed")) {
            // Destroyed is the last transfer type; like the others, it disables the chart.
            String filterClause = whereClause.equals("")
                    ? "WHERE TRANSFER_TYPE='Destroyed'"
                    : whereClause + " AND TRANSFER_TYPE='Destroyed'";
            query = "SELECT DATE AS \"Date\", BATCH.BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Product Name\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",LOCATION_FROM AS \"From Location\",LOCATION_TO AS \"To Location\",TRANSFER_TYPE AS \"Transfer Type\",BOTTLE_TRANSFERS.NOTES AS \"Note\" FROM BOTTLE_TRANSFERS INNER JOIN BATCH ON BOTTLE_TRANSFERS.BATCH_ID=BATCH.BATCH_ID " + filterClause + " ORDER BY DATE,BATCH.BATCH_ID";
            renderChart = false;
        } else if (reportTitle.equals("Container Additions")) {
            // Container Additions lists active additions by batch and container in ascending date
            // and time, unlike Additions by Batch.
            query = "SELECT BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",DATE AS \"Date\",TIME AS \"Time\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",RATE AS \"Rate\",ADDITION AS \"Addition\",ADDITION_TYPE AS \"Type\",INV_ID AS \"Inv. ID\",PROCESS AS \"Process\",NOTES AS \"Note\" FROM ADDITIONS INNER JOIN BATCH ON ADDITIONS.BATCH_ID=BATCH.BATCH_ID WHERE ACTIVE=1 ORDER BY BATCH_ID,CONTAINER,DATE,TIME,ID;";
            renderChart = false;
        }

        // A summary not matched above may belong to a user-defined process, whose table bears the process name
        if (query.equals("") && reportTitle.endsWith("Summary")) {
            // The query field temporarily holds the lookup SQL, and resultSet is reused for its
            // rows.
            query = "SELECT PROCESS FROM CUSTOM_PROCESS ORDER BY PROCESS";
            resultSet = Database.getInstance().executeQuery(query);
            try {
                while (resultSet.next()) {
                    // A process named Filtering matches the title "Filtering Summary", joined with
                    // exactly one space.
                    if (reportTitle.equals(resultSet.getString(1) + " " + "Summary")) {
                        if (Database.getInstance().getDatabaseType().equals("MYSQL")) {
                            // The process name is used directly as the table name, with the same
                            // open-process rule and day count as the built-in summaries.
                            query = "SELECT BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",START_DATE AS \"Start Date\",DATEDIFF(CURRENT_DATE,START_DATE) AS \"Process Length (Days)\",QUANTITY AS \"Current Quantity\",NOTES AS \"Note\" FROM " + resultSet.getString(1) + " WHERE QUANTITY!=0 AND (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) ORDER BY BATCH_ID,CONTAINER,START_DATE,ID;";
                        } else {
                            query = "SELECT BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",START_DATE AS \"Start Date\",DATEDIFF('dd',START_DATE,CURRENT_DATE) AS \"Process Length (Days)\",QUANTITY AS \"Current Quantity\",NOTES AS \"Note\" FROM " + resultSet.getString(1) + " WHERE QUANTITY!=0 AND (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) ORDER BY BATCH_ID,CONTAINER,START_DATE,ID;";
                        }
                        renderChart = false;
                    }
                }
            } catch (SQLException ex) {
                // A read failure is reported in a message with no parent window.
                Messages.showError(null, ex.getMessage());
            } finally {
                try {
                    // The finally block closes the lookup cursor whether the loop ends normally or
                    // throws.
                    resultSet.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // The status is read before the table is reloaded, and later handed to assignRenderers
        // along with the column model.
        String viewLabel = getStatus();
        hideRowHeader();
        // An empty query means nothing is run and loadResults is not called for this report.
        if (!query.equals("")) {
            resultModel.loadResults(Database.getInstance().executeQuery(query));
        }
        // With zero rows, all three toolbar actions are disabled regardless of renderChart.
        if (batchTable.getRowCount() == 0) {
            tablePanel.setReportEnabled(false);
            tablePanel.setChartEnabled(false);
            tablePanel.setSearchEnabled(false);
        } else {
            tablePanel.setReportEnabled(true);
            // With rows present, the chart button follows the chart flag, while report and search
            // are always enabled.
            tablePanel.setChartEnabled(renderChart);
            tablePanel.setSearchEnabled(true);
        }
        // Renderers are assigned after loading, so they apply to the columns of the new result.
        resultModel.assignRenderers(viewLabel, batchTable.getColumnModel());
        if (renderChart) {
            // The chart path enlarges the upper pane and switches to a different view number than
            // the table-only path.
            maximizeUpperPane();
            showView(6);

            ChartPanel chartComponent;

            // The container is emptied first, so it only ever holds the chart of the current
            // report.
            chartContainer.removeAll();
            // Cost by Batch is matched by prefix, while the other cost and weather titles need an
            // exact match. Every other chart-enabled title falls through to the pie chart built
            // from the title.
            if (reportTitle.startsWith("Cost by Batch")) {
                chartBuilder.updateCostChart();
            } else if (reportTitle.equals("Cost by Variety")) {
                chartBuilder.showCostByVarietyChart();
            } else if (reportTitle.equals("Cost by Vintage")) {
                chartBuilder.showCostByVintageChart();
            } else if (reportTitle.equals("Cost by Vendor")) {
                chartBuilder.loadCostChart();
            } else if (reportTitle.equals("Cost by Category")) {
                chartBuilder.showCostByCategoryChart();
            } else if (reportTitle.equals("Cost by Item")) {
                chartBuilder.showCostByItemChart();
            } else if (reportTitle.equals("Cost by Inventory ID")) {
                chartBuilder.showCostByInventoryChart();
            } else if (reportTitle.equals("Rainfall")) {
                chartBuilder.showRainfallChart();
            } else if (reportTitle.equals("Average Temperature")) {
                chartBuilder.showTemperatureTrendChart();
            } else if (reportTitle.equals("Minimum Temperature")) {
                chartBuilder.loadMinTemperature();
            } else if (reportTitle.equals("Maximum Temperature")) {
                chartBuilder.loadMaxTemperature();
            } else {
                // Bottle Production, inventory and fruit reports all end up here with a pie chart
                // keyed by the title.
                chartBuilder.loadPieChart(reportTitle);
            }

            // Read after the load call, so the panel holds the chart just built.
            chartComponent = chartBuilder.getChartPanel();
            chartContainer.add(chartComponent);

            Dimension size = chartContainer.getPreferredSize();
            // The chart is made 25 pixels smaller than the container in each direction, so an 800
            // by 600 container gives 775 by 575.
            chartComponent.setPreferredSize(new Dimension(size.width - 25, size.height - 25));

            // The viewer wraps the panel returned by a second getChartPanel call, made after the
            // same build as the panel added above.
            ChartViewer viewer = new ChartViewer(chartBuilder.getChartPanel(), this, false, false);

            String plotType = chartComponent.getChart().getPlot().getPlotType();
            // JFreeChart pie and category plots report these type strings, and zoom is turned off
            // for them. Other plots, such as the weather and date-based charts, keep zoom on.
            if (plotType.equals("Pie Plot") || plotType.equals("Pie 3D Plot") || plotType.equals("Category Plot")) {
                viewer.setZoomEnabled(false);
            } else {
                viewer.setZoomEnabled(true);
            }

            // The new viewer replaces the holder's content, and revalidate makes Swing lay it out
            // again.
            chartHolder.setContent(viewer);
            chartHolder.getContent().setVisible(true);
            chartHolder.revalidate();
        } else {
            // The table-only path repositions the divider and switches to a different view number
            // than the chart path.
            splitPane.setDividerLocation(dividerRatio);
            showView(0);
        }

        // Only when exactly two tabs exist is the second one removed; with one tab, or three or
        // more, the tabs are left as they are.
        if (tabbedPane.getTabCount() == 2) {
            tabbedPane.remove(1);
        }

    }

}
