package com.alvalix.amphora;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.event.MouseMotionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.PeriodAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.time.Day;
import org.jfree.data.time.Hour;
import org.jfree.data.time.Month;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Builds JFreeChart charts from database queries. Each load or create method runs one query,
 * closes its result set, and replaces chartPanel with a new panel. The query and resultSet fields
 * hold only the state of the latest call.
 */
public class ChartBuilder implements ChartMouseListener, MouseMotionListener {
    private ChartPanel chartPanel;
    private Color backgroundColor = null;
    private Color seriesColor;
    private String noDataMessage = "No Data";    
    private ResultSet resultSet;
    private int rowCount;
    private Amphora amphora;
    private String batchId;
    private String query;

    //**************************************************************************
    //* LOAD TEMPERATURE CHART
    //**************************************************************************
    public final void loadTemperatureChart(String container, String batch) {
        // A null batch falls back to the batch currently held by amphora.
        if (batch == null) {
            batch = amphora.getBatch().getBatchId(); //default batch
        }
        // "All Containers" means no container condition, so readings from every container of the
        // batch are merged by hour.
        if (container.equals("All Containers")) {
            // Each single quote is doubled so it stays inside the SQL string literal instead of
            // ending it.
            query = "SELECT DATE,TIME,TEMP FROM CAP WHERE BATCH_ID='" + String.valueOf(batch).replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
        } else {
            query = "SELECT DATE,TIME,TEMP FROM CAP WHERE BATCH_ID='" + String.valueOf(batch).replaceAll("'", "''") + "' AND CONTAINER='" + container.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
        }
        resultSet = DatabaseManager.getInstance().executeQuery(query);
        TimeSeries timeseries = new TimeSeries("Temperature", org.jfree.data.time.Hour.class);
        double prevTemp = 0;
        boolean exists = false;
        
        try {
            while (resultSet.next()) {
                java.util.Date utilDate = resultSet.getDate("DATE");
                Time utilTime = resultSet.getTime("TIME");
                int year = Integer.parseInt(AppFormats.getInstance().getYearFormat().format(utilDate));
                int mth = Integer.parseInt(AppFormats.getInstance().getMonthFormat().format(utilDate));
                int day = Integer.parseInt(AppFormats.getInstance().getDayFormat().format(utilDate));
                int hour = Integer.parseInt(AppFormats.getInstance().getHourFormat().format(utilTime));

                double temp = Double.parseDouble(resultSet.getString("TEMP"));

                // A zero reading counts as missing. Until the first non-zero reading arrives, such
                // rows are dropped; after that, each zero repeats the previous value. Example:
                // TEMP 0, 0, 18.5, 0, 19 plots 18.5, 18.5, 19 for the last three rows.
                if (temp == 0) {
                    temp = prevTemp;
                } else {
                    exists = true;	//hit the first non-zero record
                }
                if (exists) {
                    // Points are bucketed per hour, and addOrUpdate replaces any point already in
                    // that hour. Because rows come ordered by DATE,TIME, the latest reading in the
                    // hour wins. Example: 10:05 at 18.0 and 10:40 at 18.6 plot hour 10 as 18.6.
                    timeseries.addOrUpdate(new Hour(hour,day, mth, year), temp);
                }
                // This stores the substituted value, so a run of zeros keeps carrying the last
                // non-zero reading forward.
                prevTemp = temp;
            }
        } catch (SQLException sqle) {
            MessageDialogs.showError(amphora, sqle.getMessage());
        } finally {
            try {
                resultSet.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        TimeSeriesCollection dataSet = new TimeSeriesCollection();
        dataSet.addSeries(timeseries);
        JFreeChart chart = createCapTemperatureChart(dataSet, container, batch);
        styleChart(chart);
        chartPanel = new ChartPanel(chart);
        // Zooming by mouse drag is enabled, and the zoom rectangle is drawn as an outline rather
        // than filled.
        chartPanel.setMouseZoomable(true,false);	//X,y
    }	//eof loadTemperatureChart

    //**************************************************************************
    //* LOAD COST BY VARIETY CHART
    //**************************************************************************
    public final void createVarietyCostChart() {
        String filter = buildDateFilter();
        // An empty filter means all dates. Otherwise the filter text is placed between the join
        // and GROUP BY.
        if (filter.equals("")) {
            // Sorting by total cost in descending order puts the largest bar first.
            query = "SELECT VARIETY,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID"
                    + " GROUP BY VARIETY ORDER BY  SUM(COST.COST) DESC";
        } else {
            query = "SELECT VARIETY,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID " + filter
                    + " GROUP BY VARIETY ORDER BY SUM(COST.COST) DESC";
        }
        resultSet = DatabaseManager.getInstance().executeQuery(query);

        DefaultCategoryDataset dataSet = new DefaultCategoryDataset();
        try {
            while (resultSet.next()) {
                // There is one series and one category per grouped VARIETY, so every key is
                // unique. getDouble returns 0 for a NULL sum.
                dataSet.addValue(resultSet.getDouble(2), "series1", resultSet.getString(1));
            }
        } catch (SQLException sqle) {
            MessageDialogs.showError(amphora, sqle.getMessage());
        } finally {
            try {
                resultSet.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        JFreeChart chart = createCostByVarietyChart(dataSet);
        styleChart(chart);
        chartPanel = new ChartPanel(chart);
    }

    //**************************************************************************
    //* LOAD COST BY VINTAGE CHART
    //**************************************************************************
    public final void createVintageCostChart() {
        String filter = buildDateFilter();
        if (filter.equals("")) {
            // Vintages are sorted by value, not by cost, so the bars read in vintage order.
            query = "SELECT VINTAGE,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID"
                    + " GROUP BY VINTAGE ORDER BY VINTAGE";
        } else {
            query = "SELECT VINTAGE,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID " + filter
                    + " GROUP BY VINTAGE ORDER BY VINTAGE";
        }
        resultSet = DatabaseManager.getInstance().executeQuery(query);

        DefaultCategoryDataset dataSet = new DefaultCategoryDataset();
        try {
            while (resultSet.next()) {
                dataSet.addValue(resultSet.getDouble(2), "series1", resultSet.getString(1));
            }
        } catch (SQLException sqle) {
            MessageDialogs.showError(amphora, sqle.getMessage());
        } finally {
            try {
                resultSet.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        JFreeChart chart = createCostByVintageChart(dataSet);
        styleChart(chart);
        chartPanel = new ChartPanel(chart);
    }

    //**************************************************************************
    //* LOAD CATEGORY CHART
    //**************************************************************************
    public final void createCategoryCostChart() {
        String filter = buildDateFilter();
        if (filter.equals("")) {
            query = "SELECT CATEGORY,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID"
            + " GROUP BY CATEGORY ORDER BY  SUM(COST.COST) DESC";
        } else {
            query = "SELECT CATEGORY,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID " + filter
            + " GROUP BY CATEGORY ORDER BY SUM(COST.COST) DESC";
        }
        resultSet = DatabaseManager.getInstance().executeQuery(query);

        DefaultCategoryDataset dataSet = new DefaultCategoryDataset();
        try {
            while (resultSet.next()) {
                dataSet.addValue(resultSet.getDouble(2), "series1", resultSet.getString(1));
            }
        } catch (SQLException sqle) {
            MessageDialogs.showError(amphora, sqle.getMessage());
        } finally {
            try {
                resultSet.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        JFreeChart chart = createCategoryChart(dataSet);
        styleChart(chart);
        chartPanel = new ChartPanel(chart);
    }

    //**************************************************************************
    //* LOAD RAINFALL CHART BY DAY BY VINEYARD
    //**************************************************************************
    public final void createRainfallChart() {
        String filter = buildVineyardFilter();
        String mode = "Day";
        // GROUP BY DATE yields one row per date. Without a vineyard filter, the rainfall of all
        // vineyards on that date is summed.
        query = "SELECT DATE,SUM(RAINFALL) FROM WEATHER " + filter + " GROUP BY DATE ORDER BY DATE";
        resultSet = DatabaseManager.getInstance().executeQuery(query);
        TimeSeries timeseries = null;
        if (mode.equals("Day")) {
            timeseries = new TimeSeries("Rain", Day.class);
            try {
                while (resultSet.next()) {
                    // Each date becomes one Day period. Day(Date) splits the date using the
                    // default time zone.
                    timeseries.addOrUpdate(new Day(resultSet.getDate(1)), resultSet.getDouble(2));
                }
            } catch (SQLException sqle) {
                // Errors here are printed only and are not shown to the user. The chart is still
                // built from the rows read before the failure.
                sqle.printStackTrace();
            } finally {
                try {
                    resultSet.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        } else if (mode.equals("Month")) {
            timeseries = new TimeSeries("Rain", Month.class);
            double monthTotal = 0;
            String prevYearMonth = "";
            String thisYearMonth = "";
            try {
                while (resultSet.next()) {
                    java.util.Date utilDate = resultSet.getDate(1);
                    int year = Integer.parseInt(AppFormats.getInstance().getYearFormat().format(utilDate));
                    int mth = Integer.parseInt(AppFormats.getInstance().getMonthFormat().format(utilDate));
                    
                    thisYearMonth = AppFormats.getInstance().getYearFormat().format(utilDate) + AppFormats.getInstance().getMonthFormat().format(utilDate);
                    if (!thisYearMonth.equals(prevYearMonth) && !prevYearMonth.equals("")) {
                        timeseries.addOrUpdate(new Month(mth, year), monthTotal);
                        monthTotal = 0;
                        monthTotal += resultSet.getDouble(2);
                        prevYearMonth = thisYearMonth;
                    } else {
                        monthTotal += resultSet.getDouble(2);
                    }
                }
            } catch (SQLException sqle) {
                MessageDialogs.showError(amphora, sqle.getMessage());
            } finally {
                try {
                    resultSet.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }
        
        TimeSeriesCollection dataSet = new TimeSeriesCollection();
        dataSet.addSeries(timeseries);

        JFreeChart chart = buildRainfallChart(dataSet);
		// The subtitle shows the current view, so the chart names what the filter selected.
		chart.addSubtitle(new TextTitle(amphora.getCurrentView()));
        styleChart(chart);       
		// These plot settings run after styleChart, so they apply last.
		XYPlot plot = (XYPlot) chart.getXYPlot();
		// This replaces the domain axis from buildRainfallChart with a period axis that labels
		// days and months.
		plot.setDomainAxis(new PeriodAxis("Date",new Day(),new Month()));	
		NumberAxis yAxis = (NumberAxis) plot.getRangeAxis();
		yAxis.setNumberFormatOverride(AppFormats.getInstance().getDecimal3Format());
        // The option key must be present, and its text must be exactly "true" to show gridlines.
        // Any other text hides them.
        if (OptionsStore.getOptions().get("showGridH").toString().equals("true")) {
            plot.setRangeGridlinesVisible(true);
        } else {
            plot.setRangeGridlinesVisible(false);
        }
        if (OptionsStore.getOptions().get("showGridV").toString().equals("true")) {
            plot.setDomainGridlinesVisible(true);
        } else {
            plot.setDomainGridlinesVisible(false);
        }
		plot.setNoDataMessage(noDataMessage);
        // A null background keeps the chart's default paint.
        if (backgroundColor != null) {
            plot.setBackgroundPaint(backgroundColor);
        }
        XYItemRenderer renderer = plot.getRenderer();
        if (seriesColor != null) {
            renderer.setSeriesPaint(0, seriesColor);
        }
        // In the tooltip, {1} is the date and {2} is the value, shown with three decimals.
        renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2}", AppFormats.getInstance().getDateFormat(), AppFormats.getInstance().getDecimal3Format()));
        if (OptionsStore.getOptions().get("barGradient").toString().equals("true")) {
            // This reads back the series paint, so it must run after seriesColor is applied, and
            // that paint must be a Color for the cast to succeed.
            renderer.setSeriesPaint(0, new GradientPaint(0f, 0f, (Color) renderer.getSeriesPaint(0), 0f, 0f, Color.DARK_GRAY));
        }
        chartPanel = new ChartPanel(chart);
    }

    //**************************************************************************
    //* LOAD AVERAGE TEMPERATURE CHART BY DAY FOR ALL VINEYARDS OR BY VINEYARD
    //**************************************************************************
    public final void createTemperatureAverageChart() {
        String filter = buildVineyardFilter();
        String mode = "Day";
        // Averages the daily TEMP_AVG per date. Without a filter, that is the mean of the
        // vineyards' daily averages, not a mean of raw readings.
        query = "SELECT DATE,AVG(TEMP_AVG) FROM WEATHER " + filter + " GROUP BY DATE ORDER BY DATE";
        resultSet = DatabaseManager.getInstance().executeQuery(query);
        TimeSeries timeseries = null;
        if (mode.equals("Day")) {
            timeseries = new TimeSeries("Temperature", Day.class);
            try {
                while (resultSet.next()) {
                    timeseries.addOrUpdate(new Day(resultSet.getDate(1)), resultSet.getDouble(2));
                }
            } catch (SQLException sqle) {
                // As with rainfall, errors are printed only, and the chart is built from the rows
                // already read.
                sqle.printStackTrace();
            } finally {
                try {
                    resultSet.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        } else if (mode.equals("Month")) {
            timeseries = new TimeSeries("Temperature", Month.class);
            double monthTotal = 0;
            String prevYearMonth = "";
            String thisYearMonth = "";
            try {
                while (resultSet.next()) {
                    java.util.Date utilDate = resultSet.getDate(1);
                    int year = Integer.parseInt(AppFormats.getInstance().getYearFormat().format(utilDate));
                    int mth = Integer.parseInt(AppFormats.getInstance().getMonthFormat().format(utilDate));
                    
                    thisYearMonth = AppFormats.getInstance().getYearFormat().format(utilDate) + AppFormats.getInstance().getMonthFormat().format(utilDate);
                    if (!thisYearMonth.equals(prevYearMonth) && !prevYearMonth.equals("")) {
                        timeseries.addOrUpdate(new Month(mth, year), monthTotal);
                        monthTotal = 0;
                        monthTotal += resultSet.getDouble(2);
                        prevYearMonth = thisYearMonth;
                    } else {
                        monthTotal += resultSet.getDouble(2);
                    }
                }
            } catch (SQLException sqle) {
                MessageDialogs.showError(amphora, sqle.getMessage());
            } finally {
                try {
                    resultSet.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }
        
        TimeSeriesCollection dataSet = new TimeSeriesCollection();
        dataSet.addSeries(timeseries);

        JFreeChart chart = createAverageTemperatureChart(dataSet);
		chart.addSubtitle(new TextTitle(amphora.getCurrentView()));
        styleChart(chart);       
		XYPlot plot = (XYPlot) chart.getXYPlot();
		plot.setDomainAxis(new PeriodAxis("Date",new Day(),new Month()));	
		NumberAxis yAxis = (NumberAxis) plot.getRangeAxis();
		yAxis.setNumberFormatOverride(AppFormats.getInstance().getDecimal3Format());
        // The option key must be present, and its text must be exactly "true" to show gridlines.
        if (OptionsStore.getOptions().get("showGridH").toString().equals("true")) {
            plot.setRangeGridlinesVisible(true);
        } else {
            plot.setRangeGridlinesVisible(false);
        }
        if (OptionsStore.getOptions().get("showGridV").toString().equals("true")) {
            plot.setDomainGridlinesVisible(true);
        } else {
            plot.setDomainGridlinesVisible(false);
        }
		plot.setNoDataMessage(noDataMessage);
        if (backgroundColor != null) {
            plot.setBackgroundPaint(backgroundColor);
        }
        XYItemRenderer renderer = plot.getRenderer();
        if (seriesColor != null) {
            renderer.setSeriesPaint(0, seriesColor);
        }
        renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2}", AppFormats.getInstance().getDateFormat(), AppFormats.getInstance().getDecimal3Format()));
        if (OptionsStore.getOptions().get("barGradient").toString().equals("true")) {
            // This must follow the seriesColor step, because the gradient starts from the series
            // paint and ends in dark grey.
            renderer.setSeriesPaint(0, new GradientPaint(0f, 0f, (Color) renderer.getSeriesPaint(0), 0f, 0f, Color.DARK_GRAY));
        }
        chartPanel = new ChartPanel(chart);
    }

}	//eof ChartBuilder
