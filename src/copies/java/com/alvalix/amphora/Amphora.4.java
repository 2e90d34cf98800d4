/*
 * Shows the report a user picks by its title. showReport turns an optional production, cost,
 * transfer or fruit filter, or a weather filter, into a SQL WHERE fragment and a heading subtitle.
 * It then picks one fixed query for the title, loads the query's rows into the table model behind
 * the main table, and either builds a JFreeChart chart for the report or shows the table on its
 * own. The steps run in a fixed order: filter clause, heading, query text, execution, action
 * state, column renderers, and last the panel layout. The query, sql, resultSet, currentFilter and
 * lastTitle fields keep the state of the latest call, and the alcohol report rebuilds a scratch
 * table, ALC_LEVEL, before its final query runs.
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
 * The application frame. In the code shown, it holds the panels, table, chart builder and tabbed
 * pane that showReport drives, and it keeps the latest report's query, filter text and title in
 * fields.
 */
public class Amphora extends JFrame
{
    private String maker = "amphora";

    /**
     * Menu bar whose batch menu showReport switches off at the start of every report request.
     */
    private MainMenuBar batchPanel;
    /**
     * Split container whose divider showReport moves, to dividerRatio for table-only reports and
     * to acidFactor when a chart is shown.
     */
    private GridPanel splitPane;
    /**
     * Table model that receives each report's result set through loadResults and afterwards
     * installs column renderers on the main table's column model.
     */
    private ResultSetTableModel batchDetail;
    
    /**
     * Holds the chart panel; showReport empties it and then adds the newly built chart whenever
     * the report is charted.
     */
    private JPanel chartContainer;
    
    /**
     * Its row count after the results load decides whether the report and chart actions are
     * enabled.
     */
    private JTable mainTable;
    
    /**
     * Its setReportEnabled and setChartEnabled switches are driven by the row count of the loaded
     * report and by the showChart flag.
     */
    private EditBar refresher;

    private BatchChartRenderer chartRenderer;

    private BatchInputPanel searchPanel;

    private BatchEntryPanel batchSource;
    
    /**
     * Supplies the batch id that every Fruit Composition query places in its BATCH_ID condition.
     */
    private BatchSelector batchSelector;
    
    private BatchPanel batchView;
    /**
     * Builds the chart for a charted report, either a named cost, rainfall or temperature chart or
     * a pie chart from the title, and returns the ChartPanel that showReport places in
     * chartContainer.
     */
    private ChartBuilder batchPanel3;

    /**
     * cardContainer receives the chart toolbar and is made visible for charted reports; the
     * component hosted by leftPanel is made visible at the start of every report request.
     */
    private ChartHost cardContainer, leftPanel;
    
    private ToolsPanel customTool;
    
    /**
     * After a report is shown, its tab at index 1 is removed when exactly two tabs exist.
     */
    private JideTabbedPane tabbedPane;

    /** The ratio of the divider when a report is shown */
    private double dividerRatio = 0.67;
    /** The ratio of the divider when a chart is shown */
    private double acidFactor = 0.25;
    
    /**
     * Set to the subtitle of the latest report (vintage, date range or vineyard text), and left
     * empty when no filter produced a subtitle.
     */
    private String currentFilter;
    /**
     * In the code shown, holds the unsummed rows of the alcohol report while they are added into
     * bands.
     */
    private ResultSet resultSet;
    /**
     * Holds the latest DROP, CREATE or INSERT statement run while ALC_LEVEL is rebuilt for the
     * alcohol report.
     */
    private String sql;
    /**
     * The SQL for the latest report; it stays empty when no title branch matches, and then nothing
     * is executed.
     */
    private String query;

    /**
     * Title of the most recently requested report, stored before any filter or query is built.
     */
    private String lastTitle;

    /**
     * <p>Creates the chart filters and query for the selected report.  Also, it sets
     * the report heading and displays the appropriate chart and/or results.</p>
     * @param title The report name
     * @param filter The filter to apply to the report
     * @param weather The filter to apply to a weather report
     */
    public final void showReport(String title, BottleEntry filter, WeatherPanel weather)
    {
        // Cleared first, so a title that no branch below matches leaves the query empty, and the
        // loading step then skips execution.
        query = "";
        lastTitle = title;
        // Charts are the default. Table-only reports, such as fruit allocation, transfers, process
        // summaries and container listings, set this to false.
        boolean showChart = true;
        // The batch menu is turned off for every report, whichever branch is taken below.
        batchPanel.setBatchMenuEnabled(false);
        // The hosted component of leftPanel is shown before any report content is built.
        leftPanel.getHostedComponent().setVisible(true);
        // These locals start empty, so a report without a matching filter gets no subtitle and no
        // WHERE clause.
        String vintage = "";
        String subtitle = "";
        query = "";
        String queryFilter = "";
        // Cleared here and given the final subtitle once the heading has been set.
        currentFilter = "";
        
        // Bottle production
        if(filter != null && title.startsWith("Bottle Production by"))
        {
            // Only titles starting with Bottle Production by reach this branch. The filter type
            // picks a vintage match, an inclusive date range, or no restriction. Types are
            // compared exactly, so any other type, or a null start or end date, drops to the empty
            // filter.
            if(filter.getFilterType().equals("Vintage"))
            {
                vintage = filter.getVintage();
                // A blank vintage still produces VINTAGE='' in the clause, but it leaves the
                // subtitle empty, so the heading shows the title alone.
                if(!vintage.equals("")) subtitle = vintage;
                // Single quotes are doubled so the value stays inside the SQL literal; a vintage
                // typed as a'b becomes 'a''b' in the clause.
                queryFilter = "WHERE VINTAGE='" + vintage.replaceAll("'","''") + "'";
            }
            else if(filter.getFilterType().equals("Custom Range") && filter.getStartDate() != null && filter.getEndDate() != null)
            {
                // Both dates were already checked for null by the branch condition above, so both
                // can be formatted.
                Date date1 = filter.getStartDate();
                Date date2 = filter.getEndDate();

                if(date1 != null)
                    subtitle = Formatters.getInstance().getCustomDateFormat().format(date1) + "  to  " 
                             + Formatters.getInstance().getCustomDateFormat().format(date2);
                
                // The SQL text uses getDateFormat, while the subtitle above uses
                // getCustomDateFormat, so the heading and the query can show the same day in two
                // different forms.
                String temp1 = Formatters.getInstance().getDateFormat().format(date1);
                String temp2 = Formatters.getInstance().getDateFormat().format(date2);
                
                // BETWEEN includes both ends, so rows dated on the start day or on the end day are
                // counted.
                queryFilter = "WHERE DATE BETWEEN '" + temp1 + "' AND '" + temp2 + "'";
            }
            else
            {
                // Any other filter type means no WHERE clause, so every joined production row goes
                // into the sums.
                queryFilter = "";
            }
        }
        // Bottle transfers
        else if(filter != null && (title.startsWith("Removed Taxpaid") 
                                || title.startsWith("Transferred in Bond")
                                || title.startsWith("Dumped to Bulk")
                                || title.startsWith("Used for Tasting")
                                || title.startsWith("Removed for Export")
                                || title.startsWith("Removed for Family Use")
                                || title.startsWith("Used for Testing")
                                || title.startsWith("Destroyed")
                                || title.startsWith("Breakage")))
        {
            // The nine transfer titles use the same three-way choice. The clause built here is
            // joined later with AND to a TRANSFER_TYPE condition in the matching transfer query
            // branch.
            if(filter.getFilterType().equals("Vintage"))
            {
                vintage = filter.getVintage();
                if(!vintage.equals("")) subtitle = vintage;
                // The same quote doubling as the production branch keeps the vintage inside its
                // literal.
                queryFilter = "WHERE VINTAGE='" + vintage.replaceAll("'","''") + "'";
            }
            else if(filter.getFilterType().equals("Custom Range") && filter.getStartDate() != null && filter.getEndDate() != null)
            {
                Date date1 = filter.getStartDate();
                Date date2 = filter.getEndDate();

                if(date1 != null)
                    subtitle = Formatters.getInstance().getCustomDateFormat().format(date1) + "  to  " 
                             + Formatters.getInstance().getCustomDateFormat().format(date2);
                
                String temp1 = Formatters.getInstance().getDateFormat().format(date1);
                String temp2 = Formatters.getInstance().getDateFormat().format(date2);
                
                // The range is matched against DATE in the transfer query, which joins
                // BOTTLE_TRANSFERS to BATCH.
                queryFilter = "WHERE DATE BETWEEN '" + temp1 + "' AND '" + temp2 + "'";
            }
            else
            {
                // Empty here, so the transfer branch starts its own WHERE clause with only the
                // type condition.
                queryFilter = "";
            }
        }
        // Cost
        else if(filter != null && title.startsWith("Cost by"))
        {
            // Cost titles use the same choice. The clause sits between the BATCH–COST join and the
            // GROUP BY or ORDER BY of the cost query.
            if(filter.getFilterType().equals("Vintage"))
            {
                vintage = filter.getVintage();
                if(!vintage.equals("")) subtitle = vintage;
                // The vintage condition narrows the cost rows to batches of that vintage, with the
                // value quote-escaped as above.
                queryFilter = "WHERE VINTAGE='" + vintage.replaceAll("'","''") + "'";
            }
            else if(filter.getFilterType().equals("Custom Range") && filter.getStartDate() != null && filter.getEndDate() != null)
            {
                Date date1 = filter.getStartDate();
                Date date2 = filter.getEndDate();

                if(date1 != null)
                    subtitle = Formatters.getInstance().getCustomDateFormat().format(date1) + "  to  " 
                             + Formatters.getInstance().getCustomDateFormat().format(date2);
                
                String temp1 = Formatters.getInstance().getDateFormat().format(date1);
                String temp2 = Formatters.getInstance().getDateFormat().format(date2);
                
                // A date range here restricts on DATE in the joined cost query.
                queryFilter = "WHERE DATE BETWEEN '" + temp1 + "' AND '" + temp2 + "'";
            }
            else
            {
                // Without a vintage or range, the cost reports total every batch's costs.
                queryFilter = "";
            }
        }
        // Fruit
        else if(filter != null && title.startsWith("Fruit"))
        {
            // The Fruit prefix covers both the Fruit Composition and the Fruit Received titles.
            // The received-fruit queries append this clause after VINEYARD_HARVEST, while the
            // composition queries filter by the selected batch id instead.
            if(filter.getFilterType().equals("Vintage"))
            {
                vintage = filter.getVintage();
                if(!vintage.equals("")) subtitle = vintage;
                // The vintage value is quote-escaped the same way before it enters the clause.
                queryFilter = "WHERE VINTAGE='" + vintage.replaceAll("'","''") + "'";
            }
            else if(filter.getFilterType().equals("Custom Range") && filter.getStartDate() != null && filter.getEndDate() != null)
            {
                Date date1 = filter.getStartDate();
                Date date2 = filter.getEndDate();

                if(date1 != null)
                    subtitle = Formatters.getInstance().getCustomDateFormat().format(date1) + "  to  " 
                             + Formatters.getInstance().getCustomDateFormat().format(date2);
                
                String temp1 = Formatters.getInstance().getDateFormat().format(date1);
                String temp2 = Formatters.getInstance().getDateFormat().format(date2);
                
                // The range applies to DATE in the harvest queries that append queryFilter.
                queryFilter = "WHERE DATE BETWEEN '" + temp1 + "' AND '" + temp2 + "'";
            }
            else
            {
                // No restriction: the received-fruit reports list all harvest rows.
                queryFilter = "";
            }
        }
        else if(filter != null && title.startsWith("Bulk Wine Received In Bond"))
        {
            // Every form of this clause keeps IN_BOND='true', so the unfiltered case also lists
            // only in-bond rows.
            if(filter.getFilterType().equals("Vintage"))
            {
                vintage = filter.getVintage();
                if(!vintage.equals("")) subtitle = vintage;
                // The vintage condition is joined to the bond test with AND.
                queryFilter = "WHERE IN_BOND='true' AND VINTAGE='" + vintage.replaceAll("'","''") + "'";
            }
            else if(filter.getFilterType().equals("Custom Range") && filter.getStartDate() != null && filter.getEndDate() != null)
            {
                Date date1 = filter.getStartDate();
                Date date2 = filter.getEndDate();

                if(date1 != null)
                    subtitle = Formatters.getInstance().getCustomDateFormat().format(date1) + "  to  " 
                             + Formatters.getInstance().getCustomDateFormat().format(date2);
                
                String temp1 = Formatters.getInstance().getDateFormat().format(date1);
                String temp2 = Formatters.getInstance().getDateFormat().format(date2);
                
                // The bond test and the inclusive date range must both hold.
                queryFilter = "WHERE IN_BOND='true' AND DATE BETWEEN '" + temp1 + "' AND '" + temp2 + "'";
            }
            else
            {
                // With no vintage or range, only the bond test remains.
                queryFilter = "WHERE IN_BOND='true'";
            }
        }
        // Weather
        else if(weather != null && (title.equals("Rainfall") || title.endsWith("Temperature")))
        {
            // The vineyard name is part of all three weather clauses, so readings from other
            // vineyards are not mixed into the report.
            String vineyard = weather.getVineyard();
            
            if(weather.getFilterType().equals("Vintage"))
            {
                vintage = weather.getVintage();
                // The subtitle takes the form vineyard (vintage), and is set only when the vintage
                // is non-empty.
                if(!vintage.equals("")) subtitle = vineyard + " (" + vintage + ")";
                queryFilter = "WHERE VINEYARD='" + vineyard.replaceAll("'","''") + "' AND VINTAGE='"
                              + vintage.replaceAll("'","''") + "'";
            }
            else if(weather.getFilterType().equals("Custom Range") && weather.getStartDate() != null && weather.getEndDate() != null)
            {
                Date date1 = weather.getStartDate();
                Date date2 = weather.getEndDate();

                if(date1 != null)
                    subtitle = vineyard + " (" + Formatters.getInstance().getCustomDateFormat().format(date1) + "  to  " 
                             + Formatters.getInstance().getCustomDateFormat().format(date2) + ")";
                
                String temp1 = Formatters.getInstance().getDateFormat().format(date1);
                String temp2 = Formatters.getInstance().getDateFormat().format(date2);
                
                // Both the vineyard and the inclusive date range must match.
                queryFilter = "WHERE VINEYARD='" + vineyard.replaceAll("'","''") + "' AND DATE BETWEEN '" + temp1 + 
                               "' AND '" + temp2 + "'";
            }
            else
            {
                // Without a vintage or range, the subtitle is just the vineyard, and all of its
                // dates are included.
                subtitle = vineyard;
                queryFilter = "WHERE VINEYARD='" + vineyard.replaceAll("'","''") + "'";
            }
        }

        // The heading is the title alone, or the title, a colon and the subtitle; a cost report
        // with vintage subtitle V reads Cost by Variety: V.
        if(subtitle.equals(""))
        {
            setHeading(title);
        }
        else
        {
            setHeading(title + ": " + subtitle);
        }
        
        // Stored after the heading, so currentFilter matches the text shown in the heading.
        currentFilter = subtitle;
        
        if(title.equals("Bottle Production by Variety"))
        {
            // Sums wine and bottle quantities per variety over the BATCH–BOTTLE join. HAVING drops
            // varieties whose bottle total comes to zero, and the quoted aliases name the result
            // columns.
            query = "SELECT VARIETY AS \"Variety\", SUM(WINE_QUANTITY) AS \"Wine Quantity\"" + 
                    ",SUM(QUANTITY) AS \"Bottle Quantity\" FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " +
                    queryFilter + " GROUP BY VARIETY HAVING SUM(QUANTITY)!=0 ORDER BY VARIETY";
        }
        else if(title.equals("Bottle Production by Batch"))
        {
            // The same sums grouped and ordered by batch id.
            query = "SELECT BATCH_ID AS \"Batch\", SUM(WINE_QUANTITY) AS \"Wine Quantity\"" +
                    ",SUM(QUANTITY) AS \"Bottle Quantity\" FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " +
                    queryFilter + " GROUP BY BATCH_ID HAVING SUM(QUANTITY)!=0 ORDER BY BATCH_ID";
        }
        else if(title.equals("Bottle Production by Wine Name"))
        {
            // The same sums per wine name, sorted by name.
            query = "SELECT WINE_NAME AS \"Wine Name\", SUM(WINE_QUANTITY) AS \"Wine Quantity\"" +
                    ",SUM(QUANTITY) AS \"Bottle Quantity\" FROM BATCH INNER JOIN BOTTLE ON " +
                    "BATCH.BATCH_ID=BOTTLE.BATCH_ID " +
                    queryFilter + " GROUP BY WINE_NAME HAVING SUM(QUANTITY)!=0 ORDER BY WINE_NAME";
        }
        else if(title.equals("Bottle Production by Bottle Size"))
        {
            // The same sums per bottle size.
            query = "SELECT BOTTLE_SIZE AS \"Bottle Size\", SUM(WINE_QUANTITY) AS \"Wine Quantity\"" +
                    ",SUM(QUANTITY) AS \"Bottle Quantity\" FROM BATCH INNER JOIN BOTTLE ON" +
                    " BATCH.BATCH_ID=BOTTLE.BATCH_ID " +
                    queryFilter + " GROUP BY BOTTLE_SIZE HAVING SUM(QUANTITY)!=0 ORDER BY BOTTLE_SIZE";
        }
        else if(title.equals("Bottle Production by Variety Type"))
        {
            // The extra join on VARIETY.NAME supplies TYPE. Under the inner join, batches whose
            // variety has no VARIETY row drop out.
            query = "SELECT TYPE AS \"Variety Type\", SUM(WINE_QUANTITY) AS \"Wine Quantity\"" +
                    ",SUM(QUANTITY) AS \"Bottle Quantity\" FROM BATCH INNER JOIN BOTTLE ON " +
                    "BATCH.BATCH_ID=BOTTLE.BATCH_ID INNER JOIN VARIETY ON VARIETY.NAME=BATCH.VARIETY " +
                   queryFilter + " GROUP BY TYPE HAVING SUM(QUANTITY)!=0 ORDER BY TYPE";
        }
        else if(title.equals("Bottle Production by Vintage"))
        {
            // The same sums per vintage, in ascending order, unlike the inventory reports, which
            // sort vintages newest first.
            query = "SELECT VINTAGE AS \"Vintage\", SUM(WINE_QUANTITY) AS \"Wine Quantity\"" +
                    ",SUM(QUANTITY) AS \"Bottle Quantity\" FROM BATCH INNER JOIN BOTTLE ON" +
                    " BATCH.BATCH_ID=BOTTLE.BATCH_ID " +
                    queryFilter + " GROUP BY VINTAGE HAVING SUM(QUANTITY)!=0 ORDER BY VINTAGE";
        }
        else if(title.equals(Messages.getString("ChooserPane.60")))
        {
            query = "SELECT COLOUR AS \"" + Messages.getString("BatchPanel.39") + "\", SUM(WINE_QUANTITY) AS \"Wine Quantity\"" +
                    ",SUM(QUANTITY) AS \"Bottle Quantity\" FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " +
                    queryFilter + " GROUP BY COLOUR HAVING SUM(QUANTITY)!=0 ORDER BY COLOUR";            
        }
        else if(title.equals("Bottle Production by Recipe"))
        {
            // The same sums per recipe.
            query = "SELECT RECIPE AS \"Recipe\", SUM(WINE_QUANTITY) AS \"Wine Quantity\"" +
                    ",SUM(QUANTITY) AS \"Bottle Quantity\" FROM BATCH INNER JOIN BOTTLE ON" +
                    " BATCH.BATCH_ID=BOTTLE.BATCH_ID " +
                    queryFilter + " GROUP BY RECIPE HAVING SUM(QUANTITY)!=0 ORDER BY RECIPE";
        }
        else if(title.equals("Bottle Production by Sweetness"))
        {
            // The same sums per sweetness value.
            query = "SELECT SWEETNESS AS \"Sweetness\", SUM(WINE_QUANTITY) AS \"Wine Quantity\"" +
                    ",SUM(QUANTITY) AS \"Bottle Quantity\" FROM BATCH INNER JOIN BOTTLE ON" +
                    " BATCH.BATCH_ID=BOTTLE.BATCH_ID " +
                    queryFilter + " GROUP BY SWEETNESS HAVING SUM(QUANTITY)!=0 ORDER BY SWEETNESS";
        }
        else if(title.equals("Bottle Production by Carbonation"))
        {
            // The same sums per carbonation value.
            query = "SELECT CARBONATION AS \"Carbonation\", SUM(WINE_QUANTITY) AS \"Wine Quantity\"" +
                    ",SUM(QUANTITY) AS \"Bottle Quantity\" FROM BATCH INNER JOIN BOTTLE ON" +
                    " BATCH.BATCH_ID=BOTTLE.BATCH_ID " +
                    queryFilter + " GROUP BY CARBONATION HAVING SUM(QUANTITY)!=0 ORDER BY CARBONATION";            
        }
        else if(title.equals("Bottle Production by Beverage Type"))
        {
            // The same sums per beverage type.
            query = "SELECT BEVERAGE_TYPE AS \"Beverage Type\", SUM(WINE_QUANTITY) AS \"Wine Quantity\"" +
                    ",SUM(QUANTITY) AS \"Bottle Quantity\" FROM BATCH INNER JOIN BOTTLE ON" +
                    " BATCH.BATCH_ID=BOTTLE.BATCH_ID " +
                    queryFilter + " GROUP BY BEVERAGE_TYPE HAVING SUM(QUANTITY)!=0 ORDER BY BEVERAGE_TYPE";
        }
        else if(title.equals("Bottle Production by Classification"))
        {
            // The same sums per classification, read from BEVERAGE_CLASS.
            query = "SELECT BEVERAGE_CLASS AS \"Classification\", SUM(WINE_QUANTITY) AS \"Wine Quantity\"" +
                    ",SUM(QUANTITY) AS \"Bottle Quantity\" FROM BATCH INNER JOIN BOTTLE ON" +
                    " BATCH.BATCH_ID=BOTTLE.BATCH_ID " +
                    queryFilter + " GROUP BY BEVERAGE_CLASS HAVING SUM(QUANTITY)!=0 ORDER BY BEVERAGE_CLASS";
        }
        else if(title.equals("Bottle Production by Source"))
        {
            // The same sums per source, read from the BATCH–BOTTLE join.
            query = "SELECT SOURCE AS \"Source\", SUM(WINE_QUANTITY) AS \"Wine Quantity\"" +
                    ",SUM(QUANTITY) AS \"Bottle Quantity\" FROM BATCH INNER JOIN BOTTLE ON" +
                    " BATCH.BATCH_ID=BOTTLE.BATCH_ID " +
                    queryFilter + " GROUP BY SOURCE HAVING SUM(QUANTITY)!=0 ORDER BY SOURCE";
        }
        else if(title.equals("Bottle Production by Must Type"))
        {
            // The same sums per must type.
            query = "SELECT MUST_TYPE AS \"Must Type\", SUM(WINE_QUANTITY) AS \"Wine Quantity\"" +
                    ",SUM(QUANTITY) AS \"Bottle Quantity\" FROM BATCH INNER JOIN BOTTLE ON" +
                    " BATCH.BATCH_ID=BOTTLE.BATCH_ID " +
                    queryFilter + " GROUP BY MUST_TYPE HAVING SUM(QUANTITY)!=0 ORDER BY MUST_TYPE";
        }
        else if(title.equals("Bottle Production by Alcohol"))
        {
            // Unlike the other production reports, this query returns one row per bottling,
            // unsummed and sorted by alcohol, because the banding below is done in Java.
            query = "SELECT ALCOHOL AS \"Alcohol\", WINE_QUANTITY AS \"Wine Quantity\"" +
                    ",QUANTITY AS \"Bottle Quantity\" FROM BATCH INNER JOIN BOTTLE ON" +
                    " BATCH.BATCH_ID=BOTTLE.BATCH_ID " +
                    queryFilter + " ORDER BY ALCOHOL";
            
            // Run at once and kept in the resultSet field, so the rows can be walked before the
            // final query is set.
            resultSet = Database.getInstance().executeQuery(query);
            
            // Keyed by band title; every put replaces the entry with that band's running total so
            // far.
            HashMap wineMap = new HashMap();
            HashMap bottleMap = new HashMap();
            
            // These three strings become both the ALCOHOL values stored in ALC_LEVEL and the row
            // labels of the final report.
            String alcoholTitle1 = "Not Over 14 Percent";
            String alcoholTitle2 = "Over 14 to 21 Percent";
            String alcoholTitle3 = "Over 21 to 24 Percent";
            
            // Wine totals are doubles and bottle totals are ints, matching the DOUBLE and INTEGER
            // columns created below.
            double alcoholCount1 = 0;
            double alcoholCount2 = 0;
            double alcoholCount3 = 0;
            
            int bottleCount1 = 0;
            int bottleCount2 = 0;
            int bottleCount3 = 0;
            
            try
            {
                // Dropped and recreated on every alcohol report, so the final query sees only the
                // bands from this run.
                sql = "DROP TABLE ALC_LEVEL IF EXISTS";
                Database.getInstance().executeUpdate(sql);
                
                sql = "CREATE TABLE ALC_LEVEL (ALCOHOL VARCHAR,WINE_QUANTITY DOUBLE,BOTTLE_QUANTITY INTEGER)";
                Database.getInstance().executeUpdate(sql);

                while(resultSet.next())
                {
                    // Column 1 is alcohol, column 2 is wine quantity and column 3 is bottle
                    // quantity; the bottle count is read as an int and held as a double.
                    double aVariable = resultSet.getDouble(1);
                    double bVariable = resultSet.getDouble(2);
                    double cVariable = resultSet.getInt(3);
                    
                    // Bands: up to 14, over 14 to 21, over 21 to 24; a row above 24 adds to no
                    // band. Rows (12.5, 100, 130), (13, 50, 65) and (18, 20, 26) give band one 150
                    // wine and 195 bottles, band two 20 and 26, and band three 0 and 0.
                    if(aVariable <= 14)
                    {
                        alcoholCount1 = alcoholCount1 + bVariable;
                        // The double sum is cast back to an int; since every added value came from
                        // getInt, the cast loses nothing.
                        bottleCount1 = (int) (bottleCount1 + cVariable);

                        wineMap.put(alcoholTitle1,new Double(alcoholCount1));
                        bottleMap.put(alcoholTitle1,new Integer(bottleCount1));
                    }
                    else if(aVariable > 14 && aVariable <= 21)
                    {
                        alcoholCount2 = alcoholCount2 + bVariable;
                        bottleCount2 = (int) (bottleCount2 + cVariable);

                        wineMap.put(alcoholTitle2,new Double(alcoholCount2));
                        bottleMap.put(alcoholTitle2,new Integer(bottleCount2));
                    }
                    else if(aVariable > 21 && aVariable <= 24)
                    {
                        alcoholCount3 = alcoholCount3 + bVariable;
                        bottleCount3 = (int) (bottleCount3 + cVariable);

                        wineMap.put(alcoholTitle3,new Double(alcoholCount3));
                        bottleMap.put(alcoholTitle3,new Integer(bottleCount3));
                    }
                }
                
                // All three bands are inserted even when a total is zero, so ALC_LEVEL ends with
                // three rows when no statement fails. The band titles contain no quotes, and the
                // totals are appended in Java's number form, for example 150.0.
                sql =
                    "INSERT INTO ALC_LEVEL (ALCOHOL,WINE_QUANTITY,BOTTLE_QUANTITY) VALUES ('" + 
                    alcoholTitle1 + "'," + alcoholCount1 + "," + bottleCount1 + ");";
                Database.getInstance().executeUpdate(sql);

                sql =
                    "INSERT INTO ALC_LEVEL (ALCOHOL,WINE_QUANTITY,BOTTLE_QUANTITY) VALUES ('" + 
                    alcoholTitle2 + "'," + alcoholCount2 + "," + bottleCount2 + ");";
                Database.getInstance().executeUpdate(sql);

                sql =
                    "INSERT INTO ALC_LEVEL (ALCOHOL,WINE_QUANTITY,BOTTLE_QUANTITY) VALUES ('" + 
                    alcoholTitle3 + "'," + alcoholCount3 + "," + bottleCount3 + ");";
                Database.getInstance().executeUpdate(sql);
            } 
            catch (SQLException sqle)
            {
                // A failure is only printed; the method goes on, and the query below reads
                // whatever ALC_LEVEL holds at that point.
                sqle.printStackTrace();
            }
            
            // Sorting the band titles alphabetically gives band order: Not sorts before Over, and
            // Over 14 sorts before Over 21.
            query = "SELECT ALCOHOL AS \"Alcohol Content\", WINE_QUANTITY AS \"Wine Quantity\"" +
                    ",BOTTLE_QUANTITY AS \"Bottle Quantity\" FROM ALC_LEVEL ORDER BY ALCOHOL";
        }
        // Bottle inventory
        else if(title.equals("Bottle Inventory by Variety"))
        {
            // Bottle inventory lists stock per grouping value, batch, wine name and location. No
            // filter branch matches these titles, so the subtitle is empty and the heading is the
            // title alone.
            query = "SELECT VARIETY AS \"Variety\", BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Wine Name\"," +
                    "LOCATION AS \"Location\",SUM(QUANTITY) AS \"Quantity\" FROM INVENTORY INNER JOIN BATCH ON " +
                    "BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY VARIETY,BATCH_ID,WINE_NAME,LOCATION " +
                    "HAVING SUM(QUANTITY)!=0 ORDER BY VARIETY,BATCH_ID,LOCATION";
        }
        else if(title.equals("Bottle Inventory by Variety Type"))
        {
            // The VARIETY join supplies TYPE; inventory of batches whose variety has no VARIETY
            // row is left out by the inner join.
            query = "SELECT TYPE AS \"Variety Type\", BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Wine Name\"," +
                    "LOCATION AS \"Location\",SUM(QUANTITY) AS \"Quantity\" FROM INVENTORY INNER JOIN BATCH ON " +
                    "BATCH.BATCH_ID=INVENTORY.BATCH_ID INNER JOIN VARIETY ON " +
                    "BATCH.VARIETY=VARIETY.NAME GROUP BY TYPE,BATCH_ID,WINE_NAME,LOCATION " +
                    "HAVING SUM(QUANTITY)!=0 ORDER BY TYPE,BATCH_ID,LOCATION";
        }
        else if(title.equals("Bottle Inventory by Vintage"))
        {
            // Vintages are listed newest first through DESC, with batch and location ascending
            // within each.
            query = "SELECT VINTAGE AS \"Vintage\", BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Wine Name\"," +
                    "LOCATION AS \"Location\",SUM(QUANTITY) AS \"Quantity\" FROM INVENTORY INNER JOIN BATCH ON " +
                    "BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY VINTAGE,BATCH_ID,WINE_NAME,LOCATION " +
                    "HAVING SUM(QUANTITY)!=0 ORDER BY VINTAGE DESC,BATCH_ID,LOCATION";
        }
        else if(title.equals(Messages.getString("ChooserPane.48")))
        {
            // The title and the first column alias both come from Messages keys, as in the
            // matching production report.
            query = "SELECT COLOUR AS \"" + Messages.getString("BatchPanel.39") + "\", BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Wine Name\"," +
                    "LOCATION AS \"Location\",SUM(QUANTITY) AS \"Quantity\" FROM INVENTORY INNER JOIN BATCH ON " +
                    "BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY COLOUR,BATCH_ID,WINE_NAME,LOCATION " +
                    "HAVING SUM(QUANTITY)!=0 ORDER BY COLOUR,BATCH_ID,LOCATION";
        }
        else if(title.equals("Bottle Inventory by Recipe"))
        {
            // The same per-location stock listing, grouped by recipe.
            query = "SELECT RECIPE AS \"Recipe\", BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Wine Name\"," +
                    "LOCATION AS \"Location\",SUM(QUANTITY) AS \"Quantity\" FROM INVENTORY INNER JOIN BATCH ON " +
                    "BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY RECIPE,BATCH_ID,WINE_NAME,LOCATION " +
                    "HAVING SUM(QUANTITY)!=0 ORDER BY RECIPE,BATCH_ID,LOCATION";
        }
        else if(title.equals("Bottle Inventory by Source"))
        {
            // The same listing grouped by source.
            query = "SELECT SOURCE AS \"Source\", BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Wine Name\"," +
                    "LOCATION AS \"Location\",SUM(QUANTITY) AS \"Quantity\" FROM INVENTORY INNER JOIN BATCH ON " +
                    "BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY SOURCE,BATCH_ID,WINE_NAME,LOCATION " +
                    "HAVING SUM(QUANTITY)!=0 ORDER BY SOURCE,BATCH_ID,LOCATION";
        }
        else if(title.equals("Bottle Inventory by Sweetness"))
        {
            // The same listing grouped by sweetness.
            query = "SELECT SWEETNESS AS \"Sweetness\", BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Wine Name\"," +
                    "LOCATION AS \"Location\",SUM(QUANTITY) AS \"Quantity\" FROM INVENTORY INNER JOIN BATCH ON " +
                    "BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY SWEETNESS,BATCH_ID,WINE_NAME,LOCATION " +
                    "HAVING SUM(QUANTITY)!=0 ORDER BY SWEETNESS,BATCH_ID,LOCATION";
        }
        else if(title.equals("Bottle Inventory by Carbonation"))
        {
            // The same listing grouped by carbonation.
            query = "SELECT CARBONATION AS \"Carbonation\", BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Wine Name\"," +
                    "LOCATION AS \"Location\",SUM(QUANTITY) AS \"Quantity\" FROM INVENTORY INNER JOIN BATCH ON " +
                    "BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY CARBONATION,BATCH_ID,WINE_NAME,LOCATION " +
                    "HAVING SUM(QUANTITY)!=0 ORDER BY CARBONATION,BATCH_ID,LOCATION";
        }
        else if(title.equals("Bottle Inventory by Beverage Type"))
        {
            // The same listing grouped by beverage type.
            query = "SELECT BEVERAGE_TYPE AS \"Beverage Type\", BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Wine Name\"," +
                    "LOCATION AS \"Location\",SUM(QUANTITY) AS \"Quantity\" FROM INVENTORY INNER JOIN BATCH ON " +
                    "BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY BEVERAGE_TYPE,BATCH_ID,WINE_NAME,LOCATION " +
                    "HAVING SUM(QUANTITY)!=0 ORDER BY BEVERAGE_TYPE,BATCH_ID,LOCATION";
        }
        else if(title.equals("Bottle Inventory by Classification"))
        {
            // The same listing grouped by classification.
            query = "SELECT BEVERAGE_CLASS AS \"Classification\", BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Wine Name\"," +
                    "LOCATION AS \"Location\",SUM(QUANTITY) AS \"Quantity\" FROM INVENTORY INNER JOIN BATCH ON " +
                    "BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY BEVERAGE_CLASS,BATCH_ID,WINE_NAME,LOCATION " +
                    "HAVING SUM(QUANTITY)!=0 ORDER BY BEVERAGE_CLASS,BATCH_ID,LOCATION";
        }
        else if(title.equals("Bottle Inventory by Must Type"))
        {
            // The same listing grouped by must type.
            query = "SELECT MUST_TYPE AS \"Must Type\", BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Wine Name\"," +
                    "LOCATION AS \"Location\",SUM(QUANTITY) AS \"Quantity\" FROM INVENTORY INNER JOIN BATCH ON " +
                    "BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY MUST_TYPE,BATCH_ID,WINE_NAME,LOCATION " +
                    "HAVING SUM(QUANTITY)!=0 ORDER BY MUST_TYPE,BATCH_ID,LOCATION";
        }
        else if(title.equals("Bottle Inventory by Location"))
        {
            // Reads INVENTORY alone, with no BATCH join, since location, batch and wine name are
            // all taken from it.
            query = "SELECT LOCATION AS \"Location\", BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Wine Name\"," +
                    "SUM(QUANTITY) AS \"Quantity\" FROM INVENTORY GROUP BY LOCATION,BATCH_ID,WINE_NAME " +
                    "HAVING SUM(QUANTITY)!=0 ORDER BY LOCATION,BATCH_ID";
        }
        else if(title.equals("Bottle Inventory by Batch"))
        {
            // Also reads INVENTORY alone, qualifying BATCH_ID by table name in the select and sort
            // lists.
            query = "SELECT INVENTORY.BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Wine Name\", LOCATION AS \"Location\"" +
                    ",SUM(QUANTITY) AS \"Quantity\" FROM INVENTORY GROUP BY BATCH_ID,WINE_NAME,LOCATION " +
                    "HAVING SUM(QUANTITY)!=0 ORDER BY INVENTORY.BATCH_ID,LOCATION";
        }
        else if(title.equals("Bottle Inventory by Wine Name"))
        {
            // Wine name first, then batch and location, with zero-sum groups hidden by HAVING.
            query = "SELECT WINE_NAME AS \"Wine Name\", BATCH_ID AS \"Batch ID\",LOCATION AS \"Location\"" +
                    ",SUM(QUANTITY) AS \"Quantity\" FROM INVENTORY INNER JOIN BATCH ON " +
                    "BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY WINE_NAME,BATCH_ID,LOCATION " +
                    "HAVING SUM(QUANTITY)!=0 ORDER BY WINE_NAME,BATCH_ID,LOCATION";
        }

        // Cost
        else if(title.equals("Cost by Batch"))
        {
            // Unit cost is the batch's COST divided by SIZE. It is listed in GROUP BY so it can
            // appear beside the summed COST.COST, and batches are sorted by total cost, largest
            // first.
            query = "SELECT BATCH.BATCH_ID AS \"Batch ID\", SUM(COST.COST) AS \"Cost\", BATCH.COST/SIZE AS \"Unit Cost\" FROM " +
                    "BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID " + queryFilter + " GROUP BY " +
                    "BATCH.BATCH_ID,BATCH.COST/SIZE ORDER BY SUM(COST.COST) DESC";
        }
        else if(title.equals("Cost by Batch Detail"))
        {
            // One row per cost entry, sorted by batch, then date, category, item, vendor and
            // amount.
            query = "SELECT BATCH.BATCH_ID AS \"Batch ID\",DATE AS \"Date\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",ITEM AS " +
                    "\"Item\",UNIT_COST AS \"Unit Cost\",COST.COST AS \"Total Cost\",CATEGORY AS \"Category\",COST.SOURCE AS " +
                    "\"Vendor\" FROM COST INNER JOIN BATCH ON BATCH.BATCH_ID=COST.BATCH_ID " + queryFilter + 
                    "ORDER BY BATCH.BATCH_ID,DATE,CATEGORY,ITEM,COST.SOURCE,COST.COST;";
        }
        else if(title.equals("Cost by Variety"))
        {
            // Cost totals per variety, largest first.
            query = "SELECT VARIETY AS \"Variety\", SUM(COST.COST) AS \"Cost\" FROM BATCH INNER JOIN COST ON " +
                    "BATCH.BATCH_ID=COST.BATCH_ID " + queryFilter + " GROUP BY VARIETY ORDER BY SUM(COST.COST) DESC";
        }
        else if(title.equals("Cost by Vintage"))
        {
            // Cost totals per vintage, in vintage order rather than by amount.
            query = "SELECT VINTAGE AS \"Vintage\", SUM(COST.COST) AS \"Cost\" FROM BATCH INNER JOIN COST ON " +
                    "BATCH.BATCH_ID=COST.BATCH_ID " + queryFilter + " GROUP BY VINTAGE ORDER BY VINTAGE";
        }
        else if(title.equals("Cost by Category"))
        {
            // Cost totals per category, largest first.
            query = "SELECT CATEGORY AS \"Category\", SUM(COST.COST) AS \"Cost\" FROM BATCH INNER JOIN COST ON " +
                    "BATCH.BATCH_ID=COST.BATCH_ID " + queryFilter + " GROUP BY CATEGORY ORDER BY SUM(COST.COST) DESC";
        }
        else if(title.equals("Cost by Vendor"))
        {
            // The vendor comes from COST.SOURCE, qualified to tell it apart from the BATCH column
            // of the same name.
            query = "SELECT COST.SOURCE AS \"Vendor\", SUM(COST.COST) AS \"Cost\" FROM BATCH INNER JOIN COST ON " +
                    "BATCH.BATCH_ID=COST.BATCH_ID " + queryFilter + " GROUP BY COST.SOURCE ORDER BY SUM(COST.COST) DESC";
        }

        // Bulk inventory
        else if(title.equals("Bulk Inventory by Variety"))
        {
            // Bulk inventory totals CONTAINER_STATUS quantities per batch attribute; HAVING hides
            // groups that add up to zero.
            query = "SELECT VARIETY AS \"Variety\", SUM(QUANTITY) AS \"Quantity\" FROM CONTAINER_STATUS INNER JOIN BATCH ON " +
                    "BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY VARIETY HAVING SUM(QUANTITY)!=0 ORDER " +
                    "BY VARIETY";
        }
        else if(title.equals("Bulk Inventory by Variety Type"))
        {
            // TYPE comes from the VARIETY join, as in the bottle reports.
            query = "SELECT TYPE AS \"Variety Type\", SUM(QUANTITY) AS \"Quantity\" FROM CONTAINER_STATUS INNER JOIN BATCH ON " +
                    "BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID INNER JOIN VARIETY ON " +
                    "BATCH.VARIETY=VARIETY.NAME GROUP BY TYPE HAVING SUM(QUANTITY)!=0 ORDER BY TYPE";
        }
        else if(title.equals("Bulk Inventory by Vintage"))
        {
            // Vintages are listed newest first.
            query = "SELECT VINTAGE AS \"Vintage\", SUM(QUANTITY) AS \"Quantity\" FROM CONTAINER_STATUS INNER JOIN BATCH ON " +
                    "BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY VINTAGE HAVING SUM(QUANTITY)!=0 ORDER " +
                    "BY VINTAGE DESC";
        }
        else if(title.equals(Messages.getString("ChooserPane.34")))
        {
            // The title and the first column alias both come from Messages keys.
            query = "SELECT COLOUR AS \"" + Messages.getString("BatchPanel.39") + "\", SUM(QUANTITY) AS \"Quantity\" FROM CONTAINER_STATUS INNER JOIN BATCH ON " +
                    "BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY COLOUR HAVING SUM(QUANTITY)!=0 " +
                    "ORDER BY COLOUR";
        }
        else if(title.equals("Bulk Inventory by Recipe"))
        {
            // Bulk totals per recipe.
            query = "SELECT RECIPE AS \"Recipe\", SUM(QUANTITY) AS \"Quantity\" FROM CONTAINER_STATUS INNER JOIN BATCH ON " +
                    "BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY RECIPE HAVING SUM(QUANTITY)!=0 ORDER " +
                    "BY RECIPE";
        }
        else if(title.equals("Bulk Inventory by Source"))
        {
            // Bulk totals per source.
            query = "SELECT SOURCE AS \"Source\", SUM(QUANTITY) AS \"Quantity\" FROM CONTAINER_STATUS INNER JOIN BATCH ON " +
                    "BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY SOURCE HAVING SUM(QUANTITY)!=0 ORDER " +
                    "BY SOURCE";
        }
        else if(title.equals("Bulk Inventory by Sweetness"))
        {
            // Bulk totals per sweetness.
            query = "SELECT SWEETNESS AS \"Sweetness\", SUM(QUANTITY) AS \"Quantity\" FROM CONTAINER_STATUS INNER JOIN BATCH ON " +
                    "BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY SWEETNESS HAVING SUM(QUANTITY)!=0 ORDER " +
                    "BY SWEETNESS";
        }
        else if(title.equals("Bulk Inventory by Process"))
        {
            // Rows whose PROCESS is 'Empty' are removed before grouping, so they never form a
            // group of their own.
            query = "SELECT PROCESS AS \"Process\", SUM(QUANTITY) AS \"Quantity\" FROM CONTAINER_STATUS INNER JOIN BATCH " +
                    "ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID WHERE PROCESS !='Empty' GROUP BY PROCESS HAVING SUM(QUANTITY)!=0 " +
                    "ORDER BY PROCESS";
        }
        else if(title.equals("Bulk Inventory by Carbonation"))
        {
            // Bulk totals per carbonation.
            query = "SELECT CARBONATION AS \"Carbonation\", SUM(QUANTITY) AS \"Quantity\" FROM CONTAINER_STATUS INNER JOIN BATCH " +
                    "ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY CARBONATION HAVING SUM(QUANTITY)!=0 " +
                    "ORDER BY CARBONATION";
        }
        else if(title.equals("Bulk Inventory by Beverage Type"))
        {
            // Bulk totals per beverage type.
            query = "SELECT BEVERAGE_TYPE AS \"Beverage Type\", SUM(QUANTITY) AS \"Quantity\" FROM CONTAINER_STATUS INNER JOIN BATCH " +
                    "ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY BEVERAGE_TYPE HAVING SUM(QUANTITY)!=0 " +
                    "ORDER BY BEVERAGE_TYPE";
        }
        else if(title.equals("Bulk Inventory by Classification"))
        {
            // Bulk totals per classification.
            query = "SELECT BEVERAGE_CLASS AS \"Classification\", SUM(QUANTITY) AS \"Quantity\" FROM CONTAINER_STATUS INNER JOIN BATCH " +
                    "ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY BEVERAGE_CLASS HAVING SUM(QUANTITY)!=0 " +
                    "ORDER BY BEVERAGE_CLASS";
        }
        else if(title.equals("Bulk Inventory by Location"))
        {
            // Location comes from CONTAINERS, joined by container name, so no BATCH join is
            // needed.
            query = "SELECT LOCATION AS \"Location\", SUM(QUANTITY) AS \"Quantity\" FROM CONTAINER_STATUS INNER JOIN " +
                    "CONTAINERS ON CONTAINERS.NAME=CONTAINER_STATUS.NAME GROUP BY LOCATION HAVING SUM(QUANTITY)!=0 " +
                    "ORDER BY LOCATION";
        }
        else if(title.equals("Bulk Inventory by Container Type"))
        {
            // TYPE here is the container type from CONTAINERS, not the variety type used in the
            // batch reports.
            query = "SELECT TYPE AS \"Type\", SUM(QUANTITY) AS \"Quantity\" FROM CONTAINER_STATUS INNER JOIN CONTAINERS ON " +
                    "CONTAINERS.NAME=CONTAINER_STATUS.NAME GROUP BY TYPE HAVING SUM(QUANTITY)!=0 ORDER BY TYPE";
        }
        else if(title.equals("Bulk Inventory by Batch"))
        {
            // BATCH_ID is qualified with BATCH in the select and sort lists, because
            // CONTAINER_STATUS has the same column.
            query = "SELECT BATCH.BATCH_ID AS \"Batch ID\", SUM(QUANTITY) AS \"Quantity\" FROM CONTAINER_STATUS INNER JOIN " +
                    "BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY BATCH_ID HAVING SUM(QUANTITY)!=0 " +
                    "ORDER BY BATCH.BATCH_ID";
        }
        
        // Fruit composition of the selected batch
        else if(title.equals("Fruit Composition by Variety"))
        {
            // Restricted to the batch currently chosen in batchSelector rather than by
            // queryFilter. Grouping by UNITS as well keeps quantities recorded in different units
            // on separate rows, so one variety with two unit values gives two rows.
            query = "SELECT VARIETY AS \"Variety\",SUM(HARVEST_MAP.QUANTITY) AS \"Quantity\",UNITS AS \"Units\" FROM " +
                    "VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN " +
                    "HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='" + 
                    batchSelector.getBatchId() + "' GROUP BY VARIETY,UNITS ORDER BY VARIETY";
        }
        else if(title.equals("Fruit Composition by Vintage"))
        {
            // The same harvest join for the chosen batch, grouped by vintage and units.
            query = "SELECT VINTAGE AS \"Vintage\",SUM(HARVEST_MAP.QUANTITY) AS \"Quantity\",UNITS AS \"Units\" FROM " +
                    "VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN " +
                    "HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='" +
                    batchSelector.getBatchId() + "' GROUP BY VINTAGE,UNITS ORDER BY VINTAGE";
        }
        else if(title.equals("Fruit Composition by Region"))
        {
            // Grouped by the vineyard's region and units.
            query = "SELECT REGION AS \"Region\",SUM(HARVEST_MAP.QUANTITY) AS \"Quantity\",UNITS AS \"Units\" FROM " +
                    "VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN " +
                    "HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='" +
                    batchSelector.getBatchId() + "' GROUP BY REGION,UNITS ORDER BY REGION";
        }
        else if(title.equals("Fruit Composition by Grower"))
        {
            // GROWER is qualified with VINEYARDS, taking the grower from the vineyard record.
            query = "SELECT VINEYARDS.GROWER AS \"Grower\",SUM(HARVEST_MAP.QUANTITY) AS \"Quantity\",UNITS AS \"Units\" FROM " +
                    "VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN " +
                    "HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='" +
                    batchSelector.getBatchId() + "' GROUP BY VINEYARDS.GROWER,UNITS ORDER BY VINEYARDS.GROWER";
        }
        else if(title.equals("Fruit Composition by Appellation"))
        {
            // Grouped by appellation and units.
            query = "SELECT APPELLATION AS \"Appellation\",SUM(HARVEST_MAP.QUANTITY) AS \"Quantity\",UNITS AS \"Units\" FROM " +
                    "VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN " +
                    "HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='" +
                    batchSelector.getBatchId() + "' GROUP BY APPELLATION,UNITS ORDER BY APPELLATION";
        }
        else if(title.equals("Fruit Composition by Vineyard"))
        {
            // Grouped by the harvest's vineyard and units.
            query = "SELECT VINEYARD AS \"Vineyard\",SUM(HARVEST_MAP.QUANTITY) AS \"Quantity\",UNITS AS \"Units\" FROM " +
                    "VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN " +
                    "HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='" +
                    batchSelector.getBatchId() + "' GROUP BY VINEYARD,UNITS ORDER BY VINEYARD";
        }
        else if(title.equals("Fruit Composition by Block"))
        {
            // Grouped by block and units.
            query = "SELECT BLOCK AS \"Block\",SUM(HARVEST_MAP.QUANTITY) AS \"Quantity\",UNITS AS \"Units\" FROM " +
                    "VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN " +
                    "HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='" +
                    batchSelector.getBatchId() + "' GROUP BY BLOCK,UNITS ORDER BY BLOCK";
        }
        
        // Received fruit
        
        else if(title.equals("Fruit Received Allocation"))
        {
            // One row per harvest-to-batch allocation, with the harvest quantity taken from
            // HARVEST_MAP; shown as a table only.
            query = "SELECT HARVEST_MAP.HARVEST_ID AS \"Fruit ID\",VINEYARD AS \"Vineyard\",BLOCK AS \"Block\"," +
                    "VARIETY AS \"Variety\",CATEGORY AS \"Category\",BATCH_ID AS \"Batch ID\",HARVEST_MAP.QUANTITY AS \"Quantity\"," +
                    "UNITS AS \"Units\" FROM HARVEST_MAP INNER JOIN " +
                    "VINEYARD_HARVEST ON HARVEST_MAP.HARVEST_ID=VINEYARD_HARVEST.HARVEST_ID " + queryFilter + 
                    " ORDER BY VINEYARD,BLOCK,HARVEST_MAP.HARVEST_ID,BATCH_ID,HARVEST_MAP.QUANTITY";
            showChart = false;
        }
        else if(title.equals("Bulk Wine Received In Bond"))
        {
            // The IN_BOND condition reaches this query only through queryFilter, which is built
            // only when a filter object was passed.
            query = "SELECT HARVEST_ID AS \"Fruit ID\",VINTAGE AS \"Vintage\",DATE AS \"Date\"," +
                "GROWER AS \"Grower\",VINEYARD AS \"Vineyard\", BLOCK AS \"Block\",VARIETY AS \"Variety\",CATEGORY AS \"Category\"," +
                "QUANTITY AS \"Quantity\",UNITS AS \"Units\",SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\"," +
                "COST AS \"Unit Cost\",TOTAL_COST AS \"Total Cost\",NOTES AS \"Note\" " +
                "FROM VINEYARD_HARVEST " + queryFilter + " ORDER BY VINEYARD,BLOCK,DATE DESC,HARVEST_ID;";
        }
        else if(title.equals("Fruit Received by Region"))
        {
            // Region and appellation need the VINEYARDS join. Within each group, the newest
            // deliveries come first, then harvest id breaks ties.
            query = "SELECT REGION AS \"Region\",HARVEST_ID AS \"Fruit ID\",VINTAGE AS \"Vintage\",DATE AS \"Date\"," +
                "GROWER AS \"Grower\",VINEYARD AS \"Vineyard\", BLOCK AS \"Block\",VARIETY AS \"Variety\",CATEGORY AS \"Category\"," +
                "QUANTITY AS \"Quantity\",UNITS AS \"Units\",SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\"," +
                "COST AS \"Unit Cost\",TOTAL_COST AS \"Total Cost\",NOTES AS \"Note\" " +
                "FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON " +
                "VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME " + queryFilter + " ORDER BY REGION,DATE DESC,HARVEST_ID;";
        }
        else if(title.equals("Fruit Received by Appellation"))
        {
            // The same listing, keyed by appellation.
            query = "SELECT APPELLATION AS \"Appellation\",HARVEST_ID AS \"Fruit ID\",VINTAGE AS \"Vintage\",DATE AS \"Date\"," +
                "GROWER AS \"Grower\",VINEYARD AS \"Vineyard\", BLOCK AS \"Block\",VARIETY AS \"Variety\",CATEGORY AS \"Category\"," +
                "QUANTITY AS \"Quantity\",UNITS AS \"Units\",SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\"," +
                "COST AS \"Unit Cost\",TOTAL_COST AS \"Total Cost\",NOTES AS \"Note\" " +
                "FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON " +
                "VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME " + queryFilter + " ORDER BY APPELLATION,DATE DESC,HARVEST_ID;";
        }
        else if(title.equals("Fruit Received by Vineyard"))
        {
            // VINEYARD_HARVEST alone is enough here, since the vineyard name is stored on the
            // harvest row.
            query = "SELECT VINEYARD AS \"Vineyard\",HARVEST_ID AS \"Fruit ID\",VINTAGE AS \"Vintage\",DATE AS \"Date\"," +
                "GROWER AS \"Grower\",BLOCK AS \"Block\",VARIETY AS \"Variety\",CATEGORY AS \"Category\"," +
                "QUANTITY AS \"Quantity\",UNITS AS \"Units\",SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\"," +
                "COST AS \"Unit Cost\",TOTAL_COST AS \"Total Cost\",NOTES AS \"Note\" " +
                "FROM VINEYARD_HARVEST " + queryFilter + " ORDER BY VINEYARD,DATE DESC,HARVEST_ID;";
        }
        else if(title.equals("Fruit Received by Block"))
        {
            // Sorted by vineyard before block, so blocks that share a name in different vineyards
            // stay apart.
            query = "SELECT BLOCK AS \"Block\",HARVEST_ID AS \"Fruit ID\",VINTAGE AS \"Vintage\",DATE AS \"Date\"," +
                "GROWER AS \"Grower\",VINEYARD AS \"Vineyard\",VARIETY AS \"Variety\",CATEGORY AS \"Category\"," +
                "QUANTITY AS \"Quantity\",UNITS AS \"Units\",SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\"," +
                "COST AS \"Unit Cost\",TOTAL_COST AS \"Total Cost\",NOTES AS \"Note\" " +
                "FROM VINEYARD_HARVEST " + queryFilter + " ORDER BY VINEYARD,BLOCK,DATE DESC,HARVEST_ID;";
        }
        else if(title.equals("Fruit Received by Grower"))
        {
            // Grower comes from the harvest row itself, unlike the composition report, which reads
            // VINEYARDS.GROWER.
            query = "SELECT GROWER AS \"Grower\",HARVEST_ID AS \"Fruit ID\",VINTAGE AS \"Vintage\",DATE AS \"Date\"," +
                "VINEYARD AS \"Vineyard\", BLOCK AS \"Block\",VARIETY AS \"Variety\",CATEGORY AS \"Category\"," +
                "QUANTITY AS \"Quantity\",UNITS AS \"Units\",SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\"," +
                "COST AS \"Unit Cost\",TOTAL_COST AS \"Total Cost\",NOTES AS \"Note\" " +
                "FROM VINEYARD_HARVEST " + queryFilter + " ORDER BY GROWER,DATE DESC,HARVEST_ID;";
        }
        else if(title.equals("Fruit Received by Vintage"))
        {
            // Vintages newest first, then delivery dates newest first within a vintage.
            query = "SELECT VINTAGE AS \"Vintage\",HARVEST_ID AS \"Fruit ID\",DATE AS \"Date\",GROWER AS \"Grower\"," +
                "VINEYARD AS \"Vineyard\", BLOCK AS \"Block\",VARIETY AS \"Variety\",CATEGORY AS \"Category\"," +
                "QUANTITY AS \"Quantity\",UNITS AS \"Units\",SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\"," +
                "COST AS \"Unit Cost\",TOTAL_COST AS \"Total Cost\","
                + "NOTES AS \"Note\" FROM VINEYARD_HARVEST " + queryFilter + 
                " ORDER BY VINTAGE DESC,DATE DESC,HARVEST_ID;";
        }
        else if(title.equals("Fruit Received by Variety"))
        {
            // The same listing, keyed by variety.
            query = "SELECT VARIETY AS \"Variety\",HARVEST_ID AS \"Fruit ID\",VINTAGE AS \"Vintage\",DATE AS \"Date\"," +
                "GROWER AS \"Grower\",VINEYARD AS \"Vineyard\", BLOCK AS \"Block\",CATEGORY AS \"Category\"," +
                "QUANTITY AS \"Quantity\",UNITS AS \"Units\",SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\"," +
                "COST AS \"Unit Cost\",TOTAL_COST AS \"Total Cost\",NOTES AS \"Note\" " +
                "FROM VINEYARD_HARVEST " + queryFilter + " ORDER BY VARIETY,DATE DESC,HARVEST_ID;";
        }
        else if(title.equals("Fruit Received by Category"))
        {
            // The same listing, keyed by category.
            query = "SELECT CATEGORY AS \"Category\",HARVEST_ID AS \"Fruit ID\",VINTAGE AS \"Vintage\",DATE AS \"Date\"," +
                "GROWER AS \"Grower\",VINEYARD AS \"Vineyard\", BLOCK AS \"Block\",VARIETY AS \"Variety\"," +
                "QUANTITY AS \"Quantity\",UNITS AS \"Units\",SUGAR AS \"Sugar\",TA AS \"TA\",PH AS \"pH\"," +
                "COST AS \"Unit Cost\",TOTAL_COST AS \"Total Cost\",NOTES AS \"Note\" " +
                "FROM VINEYARD_HARVEST " + queryFilter + " ORDER BY CATEGORY,DATE DESC,HARVEST_ID;";
        }

        
        // Weather
        
        else if(title.equals("Rainfall"))
        {
            // Weather rows are grouped by date, and rainfall is summed over all rows for a date.
            query = "SELECT Date AS \"Date\", SUM(RAINFALL) AS \"Rainfall\" FROM " +
                "WEATHER " + queryFilter + " GROUP BY DATE ORDER BY DATE";
        }
        else if(title.equals("Average Temperature"))
        {
            // Temperatures are averaged per date, so several readings on one day give one value.
            query = "SELECT Date AS \"Date\", AVG(TEMP_AVG) AS \"Temperature\" FROM " +
                "WEATHER " + queryFilter + " GROUP BY DATE ORDER BY DATE";
        }
        else if(title.equals("Minimum Temperature"))
        {
            // The daily minimum column is averaged per date in the same way.
            query = "SELECT Date AS \"Date\", AVG(TEMP_MIN) AS \"Temperature\" FROM " +
                "WEATHER " + queryFilter + " GROUP BY DATE ORDER BY DATE";
        }
        else if(title.equals("Maximum Temperature"))
        {
            // The daily maximum column is averaged per date in the same way.
            query = "SELECT Date AS \"Date\", AVG(TEMP_MAX) AS \"Temperature\" FROM " +
                "WEATHER " + queryFilter + " GROUP BY DATE ORDER BY DATE";
        }
        
        // Cellar inventory
        
        else if(title.equals("Inventory by Location"))
        {
            // Counts containers and sums their capacity per location and type. No filter branch
            // matches these titles, so queryFilter is empty here.
            query = "SELECT LOCATION AS \"Location\",TYPE AS \"Type\", COUNT(NAME) AS \"Number\", " +
                "SUM(CAPACITY) AS \"Capacity\" FROM CONTAINERS " + queryFilter + 
                " GROUP BY LOCATION,TYPE ORDER BY LOCATION";
        }
        else if(title.equals("Inventory by Group"))
        {
            // The same counts per group and type.
            query = "SELECT GROUPS AS \"Group\",TYPE AS \"Type\", COUNT(NAME) AS \"Number\", " +
                "SUM(CAPACITY) AS \"Capacity\" FROM CONTAINERS " + queryFilter + 
                " GROUP BY GROUPS,TYPE ORDER BY GROUPS";
        }
        else if(title.equals("Inventory by Type"))
        {
            // The same counts per type, location and group.
            query = "SELECT TYPE AS \"Type\", LOCATION AS \"Location\",GROUPS AS \"Group\", COUNT(NAME) AS \"Number\"," +
                "SUM(CAPACITY) AS \"Capacity\" FROM CONTAINERS " + queryFilter + 
                " GROUP BY TYPE,LOCATION,GROUPS ORDER BY TYPE";
        }
        else if(title.equals("Inventory by Forest"))
        {
            // With queryFilter empty, the only condition is FOREST!='', which leaves out
            // containers with no forest recorded.
            query = "SELECT FOREST AS \"Forest\", LOCATION AS \"Location\",GROUPS AS \"Group\", COUNT(NAME) AS \"Number\"," +
                "SUM(CAPACITY) AS \"Capacity\" FROM CONTAINERS " + queryFilter + 
                " WHERE FOREST!='' GROUP BY FOREST,LOCATION,GROUPS ORDER BY FOREST";
        }
        else if(title.equals("Inventory by Cooper"))
        {
            // Containers with an empty COOPER value are left out.
            query = "SELECT COOPER AS \"Cooper\", LOCATION AS \"Location\",GROUPS AS \"Group\",COUNT(NAME) AS \"Number\"," +
                "SUM(CAPACITY) AS \"Capacity\" FROM CONTAINERS " + queryFilter + " WHERE COOPER!='' GROUP BY " +
                "COOPER,LOCATION,GROUPS ORDER BY COOPER";
        }
        else if(title.equals("Inventory by Toast"))
        {
            // Containers with an empty TOAST value are left out.
            query = "SELECT TOAST AS \"Toast\", LOCATION AS \"Location\",GROUPS AS \"Group\", COUNT(NAME) AS \"Number\"," +
                "SUM(CAPACITY) AS \"Capacity\" FROM CONTAINERS " + queryFilter + " WHERE TOAST!=''" +
                " GROUP BY TOAST,LOCATION,GROUPS ORDER BY TOAST";
        }
        else if(title.equals("Container Measurements"))
        {
            // Joins each measurement to the container status row with the same batch and container
            // name, then to CONTAINERS for location and group; the newest readings of a container
            // come first.
            query = "SELECT LOCATION AS \"Location\",GROUPS AS \"Group\",CONTAINER AS \"Container\"," +
                "SUGAR AS \"Sugar\",TA,TEMP AS \"Temp.\",FREE_SO2 AS \"Free SO2\",PH AS \"pH\"" +
                " FROM MEASUREMENTS INNER JOIN CONTAINER_STATUS ON MEASUREMENTS.BATCH_ID=CONTAINER_STATUS.BATCH_ID" +
                " AND MEASUREMENTS.CONTAINER=CONTAINER_STATUS.NAME INNER JOIN CONTAINERS ON " +
                "CONTAINERS.NAME=CONTAINER_STATUS.NAME ORDER BY LOCATION,GROUPS,CONTAINER,DATE DESC,TIME DESC";
            showChart = false;
        }
        else if(title.equals("Container Age"))
        {
            // Age in years is the months from manufacture to today divided by 12.0, so 30 months
            // shows as 2.5.
            query = "SELECT LOCATION AS \"Location\",GROUPS AS \"Group\",NAME AS \"Container\",TYPE AS \"Type\"," +
                "MANUFACTURE_DATE AS \"Manufacture Date\",CAST(DATEDIFF('MM',MANUFACTURE_DATE," +
                "CURRENT_DATE)/12.0 AS DOUBLE) AS \"Age (Years)\" FROM CONTAINERS " +
                "ORDER BY LOCATION,GROUPS,NAME,MANUFACTURE_DATE,TYPE";
            showChart = false;
        }
        
        // Process summaries
        
        else if(title.equals("Alcoholic Fermentation Summary"))
        {
            // Lists only open alcoholic fermentations: END_DATE equal to START_DATE or later than
            // today, and a nonzero must quantity. The length counts days from start to today, so
            // one started 10 days ago shows 10.
            query = "SELECT BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",START_DATE AS \"Start Date\"," +
                "DATEDIFF('dd',START_DATE,CURRENT_DATE) AS \"Process Length (Days)\",MUST_QUANTITY AS \"Quantity\" " +
                "FROM FERMENTATION WHERE TYPE='Alcoholic' AND MUST_QUANTITY!=0 AND (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) " +
                "ORDER BY BATCH_ID,CONTAINER,START_DATE,ID;";
            showChart = false;
        }
        else if(title.equals("Malolactic Fermentation Summary"))
        {
            // The same open-process rule for malolactic fermentations.
            query = "SELECT BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",START_DATE AS \"Start Date\"," +
                "DATEDIFF('dd',START_DATE,CURRENT_DATE) AS \"Process Length (Days)\",MUST_QUANTITY AS \"Quantity\" " +
                "FROM FERMENTATION WHERE TYPE='Malolactic' AND MUST_QUANTITY!=0 AND (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) " +
                "ORDER BY BATCH_ID,CONTAINER,START_DATE,ID;";
            showChart = false;
        }
        else if(title.equals("Cold Settle Summary"))
        {
            // The same open-process rule applied to COLD_SETTLE, using its QUANTITY column.
            query = "SELECT BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",START_DATE AS \"Start Date\"," +
                "DATEDIFF('dd',START_DATE,CURRENT_DATE) AS \"Process Length (Days)\",QUANTITY AS \"Quantity\" " +
                "FROM COLD_SETTLE WHERE QUANTITY!=0 AND (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) " +
                "ORDER BY BATCH_ID,CONTAINER,START_DATE,ID;";
            showChart = false;
        }
        else if(title.equals("Cold Soak Summary"))
        {
            // The same rule for SOAK rows.
            query = "SELECT BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",START_DATE AS \"Start Date\"," +
                "DATEDIFF('dd',START_DATE,CURRENT_DATE) AS \"Process Length (Days)\",QUANTITY AS \"Quantity\" " +
                "FROM SOAK WHERE QUANTITY!=0 AND (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) " +
                "ORDER BY BATCH_ID,CONTAINER,START_DATE,ID;";
            showChart = false;
        }
        else if(title.equals("Cold Stabilization Summary"))
        {
            // The same rule for COLD_STABLE rows.
            query = "SELECT BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",START_DATE AS \"Start Date\"," +
                "DATEDIFF('dd',START_DATE,CURRENT_DATE) AS \"Process Length (Days)\",QUANTITY AS \"Quantity\" " +
                "FROM COLD_STABLE WHERE QUANTITY!=0 AND (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) " +
                "ORDER BY BATCH_ID,CONTAINER,START_DATE,ID;";
            showChart = false;
        }
        else if(title.equals(Messages.getString("ChooserPane.238")))
        {
            // The title comes from a Messages key; the same rule is applied to SURLIE_AGE rows.
            query = "SELECT BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",START_DATE AS \"Start Date\"," +
                "DATEDIFF('dd',START_DATE,CURRENT_DATE) AS \"Process Length (Days)\",QUANTITY AS \"Quantity\" " +
                "FROM SURLIE_AGE WHERE QUANTITY!=0 AND (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) " +
                "ORDER BY BATCH_ID,CONTAINER,START_DATE,ID;";
            showChart = false;
        }
        else if(title.equals(Messages.getString("ChooserPane.239")))
        {
            // The title comes from a Messages key; the same rule is applied to AGE rows.
            query = "SELECT BATCH_ID AS \"Batch ID\",CONTAINER AS \"Container\",START_DATE AS \"Start Date\"," +
                "DATEDIFF('dd',START_DATE,CURRENT_DATE) AS \"Process Length (Days)\",QUANTITY AS \"Quantity\" " +
                "FROM AGE WHERE QUANTITY!=0 AND (END_DATE=START_DATE OR END_DATE>CURRENT_DATE) " +
                "ORDER BY BATCH_ID,CONTAINER,START_DATE,ID;";
            showChart = false;
        }
        
        // Transfers
        else if(title.equals("Removed Taxpaid"))
        {
            // The type condition is merged with any vintage or date clause, so WHERE VINTAGE='v'
            // becomes WHERE VINTAGE='v' AND TRANSFER_TYPE='Removed Taxpaid', and an empty filter
            // becomes the type condition alone.
            String whereClause2;
            if(queryFilter.equals(""))
            {
                whereClause2 = "WHERE TRANSFER_TYPE='Removed Taxpaid'";
            }
            else
            {
                whereClause2 = queryFilter + " AND TRANSFER_TYPE='Removed Taxpaid'";
            }
            query = "SELECT DATE AS \"Date\", BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Wine Name\"," +
                "QUANTITY AS \"Quantity\",LOCATION_FROM AS \"From Location\",LOCATION_TO AS \"To Location\"," +
                "TRANSFER_TYPE AS \"Transfer Type\",NOTES AS \"Note\" FROM BOTTLE_TRANSFERS INNER JOIN " +
                "BATCH ON BOTTLE_TRANSFERS.BATCH_ID=BATCH.BATCH_ID " + whereClause2 + 
                " ORDER BY DATE,BATCH_ID";
            showChart = false;
        }
        else if(title.equals("Transferred in Bond"))
        {
            // The same merge for transfers typed Transferred in Bond.
            String whereClause2;
            if(queryFilter.equals(""))
            {
                whereClause2 = "WHERE TRANSFER_TYPE='Transferred in Bond'";
            }
            else
            {
                whereClause2 = queryFilter + " AND TRANSFER_TYPE='Transferred in Bond'";
            }
            query = "SELECT DATE AS \"Date\", BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Wine Name\"," +
                "QUANTITY AS \"Quantity\",LOCATION_FROM AS \"From Location\",LOCATION_TO AS \"To Location\"," +
                "TRANSFER_TYPE AS \"Transfer Type\",NOTES AS \"Note\" FROM BOTTLE_TRANSFERS INNER JOIN " +
                "BATCH ON BOTTLE_TRANSFERS.BATCH_ID=BATCH.BATCH_ID " + whereClause2 + 
                " ORDER BY DATE,BATCH_ID";
            showChart = false;
        }
        else if(title.equals("Dumped to Bulk"))
        {
            // The same merge for Dumped to Bulk.
            String whereClause2;
            if(queryFilter.equals(""))
            {
                whereClause2 = "WHERE TRANSFER_TYPE='Dumped to Bulk'";
            }
            else
            {
                whereClause2 = queryFilter + " AND TRANSFER_TYPE='Dumped to Bulk'";
            }
            query = "SELECT DATE AS \"Date\", BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Wine Name\"," +
                "QUANTITY AS \"Quantity\",LOCATION_FROM AS \"From Location\",LOCATION_TO AS \"To Location\"," +
                "TRANSFER_TYPE AS \"Transfer Type\",NOTES AS \"Note\" FROM BOTTLE_TRANSFERS INNER JOIN " +
                "BATCH ON BOTTLE_TRANSFERS.BATCH_ID=BATCH.BATCH_ID " + whereClause2 + 
                " ORDER BY DATE,BATCH_ID";
            showChart = false;
        }
        else if(title.equals("Used for Tasting"))
        {
            // The same merge for Used for Tasting.
            String whereClause2;
            if(queryFilter.equals(""))
            {
                whereClause2 = "WHERE TRANSFER_TYPE='Used for Tasting'";
            }
            else
            {
                whereClause2 = queryFilter + " AND TRANSFER_TYPE='Used for Tasting'";
            }
            query = "SELECT DATE AS \"Date\", BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Wine Name\"," +
                "QUANTITY AS \"Quantity\",LOCATION_FROM AS \"From Location\",LOCATION_TO AS \"To Location\"," +
                "TRANSFER_TYPE AS \"Transfer Type\",NOTES AS \"Note\" FROM BOTTLE_TRANSFERS INNER JOIN " +
                "BATCH ON BOTTLE_TRANSFERS.BATCH_ID=BATCH.BATCH_ID " + whereClause2 + 
                " ORDER BY DATE,BATCH_ID";
            showChart = false;
        }
        else if(title.equals("Removed for Export"))
        {
            // The same merge for Removed for Export.
            String whereClause2;
            if(queryFilter.equals(""))
            {
                whereClause2 = "WHERE TRANSFER_TYPE='Removed for Export'";
            }
            else
            {
                whereClause2 = queryFilter + " AND TRANSFER_TYPE='Removed for Export'";
            }
            query = "SELECT DATE AS \"Date\", BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Wine Name\"," +
                "QUANTITY AS \"Quantity\",LOCATION_FROM AS \"From Location\",LOCATION_TO AS \"To Location\"," +
                "TRANSFER_TYPE AS \"Transfer Type\",NOTES AS \"Note\" FROM BOTTLE_TRANSFERS INNER JOIN " +
                "BATCH ON BOTTLE_TRANSFERS.BATCH_ID=BATCH.BATCH_ID " + whereClause2 + 
                " ORDER BY DATE,BATCH_ID";
            showChart = false;
        }
        else if(title.equals("Removed for Family Use"))
        {
            // The same merge for Removed for Family Use.
            String whereClause2;
            if(queryFilter.equals(""))
            {
                whereClause2 = "WHERE TRANSFER_TYPE='Removed for Family Use'";
            }
            else
            {
                whereClause2 = queryFilter + " AND TRANSFER_TYPE='Removed for Family Use'";
            }
            query = "SELECT DATE AS \"Date\", BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Wine Name\"," +
                "QUANTITY AS \"Quantity\",LOCATION_FROM AS \"From Location\",LOCATION_TO AS \"To Location\"," +
                "TRANSFER_TYPE AS \"Transfer Type\",NOTES AS \"Note\" FROM BOTTLE_TRANSFERS INNER JOIN " +
                "BATCH ON BOTTLE_TRANSFERS.BATCH_ID=BATCH.BATCH_ID " + whereClause2 + 
                " ORDER BY DATE,BATCH_ID";
            showChart = false;
        }
        else if(title.equals("Used for Testing"))
        {
            // The same merge for Used for Testing.
            String whereClause2;
            if(queryFilter.equals(""))
            {
                whereClause2 = "WHERE TRANSFER_TYPE='Used for Testing'";
            }
            else
            {
                whereClause2 = queryFilter + " AND TRANSFER_TYPE='Used for Testing'";
            }
            query = "SELECT DATE AS \"Date\", BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Wine Name\"," +
                "QUANTITY AS \"Quantity\",LOCATION_FROM AS \"From Location\",LOCATION_TO AS \"To Location\"," +
                "TRANSFER_TYPE AS \"Transfer Type\",NOTES AS \"Note\" FROM BOTTLE_TRANSFERS INNER JOIN " +
                "BATCH ON BOTTLE_TRANSFERS.BATCH_ID=BATCH.BATCH_ID " + whereClause2 + 
                " ORDER BY DATE,BATCH_ID";
            showChart = false;
        }
        else if(title.equals("Breakage"))
        {
            // The same merge for Breakage.
            String whereClause2;
            if(queryFilter.equals(""))
            {
                whereClause2 = "WHERE TRANSFER_TYPE='Breakage'";
            }
            else
            {
                whereClause2 = queryFilter + " AND TRANSFER_TYPE='Breakage'";
            }
            query = "SELECT DATE AS \"Date\", BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Wine Name\"," +
                "QUANTITY AS \"Quantity\",LOCATION_FROM AS \"From Location\",LOCATION_TO AS \"To Location\"," +
                "TRANSFER_TYPE AS \"Transfer Type\",NOTES AS \"Note\" FROM BOTTLE_TRANSFERS INNER JOIN " +
                "BATCH ON BOTTLE_TRANSFERS.BATCH_ID=BATCH.BATCH_ID " + whereClause2 + 
                " ORDER BY DATE,BATCH_ID";
            showChart = false;
        }
        else if(title.equals("Destroyed"))
        {
            // The same merge for Destroyed.
            String whereClause2;
            if(queryFilter.equals(""))
            {
                whereClause2 = "WHERE TRANSFER_TYPE='Destroyed'";
            }
            else
            {
                whereClause2 = queryFilter + " AND TRANSFER_TYPE='Destroyed'";
            }
            query = "SELECT DATE AS \"Date\", BATCH_ID AS \"Batch ID\",WINE_NAME AS \"Wine Name\"," +
                "QUANTITY AS \"Quantity\",LOCATION_FROM AS \"From Location\",LOCATION_TO AS \"To Location\"," +
                "TRANSFER_TYPE AS \"Transfer Type\",NOTES AS \"Note\" FROM BOTTLE_TRANSFERS INNER JOIN " +
                "BATCH ON BOTTLE_TRANSFERS.BATCH_ID=BATCH.BATCH_ID " + whereClause2 + 
                " ORDER BY DATE,BATCH_ID";
            showChart = false;
        }

        // Execute the query and apply special table renderers to the results
        
        String batchName = getBatchName();
        // The row header is reset after batchName is read and before new results are loaded;
        // batchName is passed to applyColumnRenderers below.
        resetRowHeader();
        
        // An empty query skips loadResults, so batchDetail is not reloaded for a title that
        // matched no branch.
        if(!query.equals(""))
        {
            batchDetail.loadResults(Database.getInstance().executeQuery(query));
        }
        
        // Decided from the row count after loading: zero rows turn off both report and chart
        // actions, otherwise the chart action follows showChart.
        if(mainTable.getRowCount() == 0)
        {
            refresher.setReportEnabled(false);
            refresher.setChartEnabled(false);
        }
        else
        {
            refresher.setReportEnabled(true);
            refresher.setChartEnabled(showChart);
        }

        // Runs after the load, so the renderers are chosen against the column model as it stands
        // once the new results are in.
        batchDetail.applyColumnRenderers(batchName, mainTable.getColumnModel());
        
        // Either rebuild and show the chart for the report, or show the table alone.
        
        if(showChart)
        {
            // Charted reports use acidFactor for the divider, and showPanel is called with 6 here
            // but with 0 in the table-only branch.
            splitPane.setDividerLocation(acidFactor);
            showPanel(6);
            
            // Emptied first, so the container holds only the chart built for this report.
            chartContainer.removeAll();
           
            // startsWith sends both Cost by Batch and Cost by Batch Detail to the cost totals
            // chart.
            if(title.startsWith("Cost by Batch"))
            {
                batchPanel3.loadCostTotals(); 
            }
            else if(title.equals("Cost by Variety"))
            {
                batchPanel3.createVarietyCostChart();
            }
            else if(title.equals("Cost by Vintage"))
            {
                batchPanel3.createVintageCostChart();
            }
            else if(title.equals("Cost by Vendor"))
            {
                batchPanel3.buildBatchCostChart();
            }
            else if(title.equals("Cost by Category"))
            {
                batchPanel3.createCategoryCostChart();
            }
            else if(title.equals("Rainfall"))
            {
                batchPanel3.createRainfallChart();
            }
            else if(title.equals("Average Temperature"))
            {
                batchPanel3.createTemperatureAverageChart();
            }
            else if(title.equals("Minimum Temperature"))
            {
                batchPanel3.buildMinTemperatureChart();
            }
            else if(title.equals("Maximum Temperature"))
            {
                batchPanel3.buildMaxTemperatureChart();
            }
            else
            {
                // Every other charted title, including the production, alcohol, inventory, bulk
                // and fruit composition reports, gets a pie chart built from the title.
                batchPanel3.buildPieChart(title);
            }
            
            // Add the chart panel, size it to its container and attach a toolbar whose extra
            // controls are only enabled for plots other than pie and category plots.
            
            ChartPanel newPan2 = batchPanel3.getChartPanel();
            chartContainer.add(newPan2);
            // The chart is sized 25 pixels smaller than the container's preferred size in each
            // direction; an 800 by 600 container gives 775 by 575.
            Dimension lowDim = chartContainer.getPreferredSize();
            newPan2.setPreferredSize(new Dimension(lowDim.width - 25, lowDim.height - 25));
            
            // The toolbar is bound to the same ChartPanel that was just added, and to this frame.
            ChartToolBar childBar = new ChartToolBar(batchPanel3.getChartPanel(), this, false, false);

            String plotType = newPan2.getChart().getPlot().getPlotType();
            // Plot type names come from JFreeChart's Plot.getPlotType. The XY controls stay off
            // for pie, 3D pie and category plots and are on for every other plot type.
            if(plotType.equals("Pie Plot") || plotType.equals("Pie 3D Plot") || plotType.equals("Category Plot"))
            {
                childBar.setXYControlsEnabled(false);
            }
            else
            {
                childBar.setXYControlsEnabled(true);
            }
            // The container is revalidated after its toolbar and visibility change, so it lays
            // itself out again.
            cardContainer.setToolBar(childBar);
            cardContainer.getHostedComponent().setVisible(true);
            cardContainer.revalidate();
        }
        else
        {
            splitPane.setDividerLocation(dividerRatio);
            // Table-only reports restore the wider dividerRatio split.
            showPanel(0);
        }
        
        // Only the tab at index 1 is removed, and only when exactly two tabs exist; with one or
        // three tabs nothing changes.
        if(tabbedPane.getTabCount() == 2)
        {
            tabbedPane.remove(1);
        }
    }
}
