package com.alvalix.amphora;
import java.awt.event.MouseMotionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Date;
import java.util.prefs.Preferences;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.time.Day;
import org.jfree.data.time.Hour;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Builds JFreeChart charts from MEASUREMENTS, VINEYARD_SAMPLES and COST queries. Each update or
 * load method replaces chartPanel with a panel for the newly built chart.
 */
public class ChartBuilder
implements ChartMouseListener,
MouseMotionListener {
    private Amphora amphora;
    private Preferences preferences = Preferences.userNodeForPackage(this.getClass());
    private ChartPanel chartPanel;
    private ResultSet resultSet;
    private String query;
    private int chartMode;
    private XYLineAndShapeRenderer secondaryRenderer;
    private XYLineAndShapeRenderer secondaryRenderer2;
    private XYLineAndShapeRenderer molecularSulphRenderer;

    public final void updateCostChart() {
        String dateClause = this.buildDateFilterClause();
        // The date clause sits between the join and GROUP BY, so it must be a complete WHERE
        // clause or empty. Batches are ordered by total cost, largest first, giving one category
        // per batch in a single series.
        this.query = "SELECT COST.BATCH_ID,SUM(COST.COST) FROM COST INNER JOIN BATCH ON COST.BATCH_ID=BATCH.BATCH_ID " + dateClause + " GROUP BY COST.BATCH_ID ORDER BY SUM(COST.COST) DESC";
        this.resultSet = Database.getInstance().executeQuery(this.query);
        DefaultCategoryDataset dataSet = new DefaultCategoryDataset();
        try {
            while (this.resultSet.next()) {
                // Column 2 is the summed cost and column 1 the batch id used as the category key.
                dataSet.addValue(this.resultSet.getDouble(2), "series1", this.resultSet.getString(1));
            }
        }
        catch (SQLException ex) {
            Messages.showError(this.amphora, ex.getMessage());
        }
        finally {
            try {
                this.resultSet.close();
            }
            catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        // The chart is built even after an SQLException, from whatever rows were read before it,
        // possibly none.
        JFreeChart chart = this.createCostChart(dataSet);
        this.applyChartColours(chart);
        this.chartPanel = new ChartPanel(chart);
    }

    public final void loadSugarTemperature(String container, String batchId) {
        Date date;
        int year;
        int month;
        int day;
        // A null batch id means the batch currently selected in the application.
        if (batchId == null) {
            batchId = this.amphora.getBatchInfo().getBatchId();
        }
        // "All Containers" must match exactly. It drops the container filter so readings from
        // every container of the batch are merged into one series.
        if (container.equals("All Containers")) {
            this.query = "SELECT DATE,TIME,SUGAR,TEMP FROM MEASUREMENTS WHERE PROCESS='Alcoholic Fermentation' AND BATCH_ID='" + escapeLiteral(batchId) + "' ORDER BY DATE,TIME;";
        } else {
            // The container name has its single quotes doubled inline, the same rule escapeLiteral
            // applies.
            this.query = "SELECT DATE,TIME,SUGAR,TEMP FROM MEASUREMENTS WHERE PROCESS='Alcoholic Fermentation' AND BATCH_ID='" + escapeLiteral(batchId) + "' AND CONTAINER='" + container.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
        }
        this.resultSet = Database.getInstance().executeQuery(this.query);
        double lastSugar = 0.0;
        double lastTemp = 0.0;
        TimeSeries sugarSeries = new TimeSeries("Sugar");
        TimeSeries tempSeries = new TimeSeries("Temperature");
        boolean containsSugar = false;
        boolean containsTemp = false;
        try {
            while (this.resultSet.next()) {
                date = this.resultSet.getDate("DATE");
                Time time = this.resultSet.getTime("TIME");
                year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(date));
                month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(date));
                day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(date));
                int hour = Integer.parseInt(Formatters.getInstance().getHourFormat().format(time));
                // A NULL or non-numeric SUGAR or TEMP value throws out of the method, because only
                // SQLException is caught. The finally block still closes the result set.
                double s = Double.parseDouble(this.resultSet.getString("SUGAR"));
                double t = Double.parseDouble(this.resultSet.getString("TEMP"));
                // Hour takes hour 0-23, day, month 1-12 and year. The formatters must therefore
                // give a 24-hour hour and a 1-based month as plain digits, or parseInt or the Hour
                // constructor throws.
                Hour hourly = new Hour(hour, day, month, year);
                // A zero reading repeats the previous value; a series starts at its first non-zero reading.
                if (s == 0.0) {
                    s = lastSugar;
                } else {
                    containsSugar = true;
                }
                if (t == 0.0) {
                    t = lastTemp;
                } else {
                    containsTemp = true;
                }
                if (containsSugar) {
                    // addOrUpdate lets several readings in the same hour share one Hour period,
                    // and the latest by DATE,TIME wins. For example, readings at 10:05 and 10:40
                    // both map to hour 10, and the 10:40 value is kept.
                    sugarSeries.addOrUpdate(hourly, s);
                }
                if (containsTemp) {
                    tempSeries.addOrUpdate(hourly, t);
                }
                // The stored value is the carried one, so a run of zeros keeps repeating the last
                // non-zero reading. Before any non-zero reading it stays 0.0.
                lastSugar = s;
                lastTemp = t;
            }
        }
        catch (SQLException ex) {
            Messages.showError(this.amphora, ex.getMessage());
        }
        finally {
            try {
                this.resultSet.close();
            }
            catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        // Sugar and temperature go into separate collections so the chart builder receives them as
        // two datasets.
        TimeSeriesCollection sugarData = new TimeSeriesCollection();
        TimeSeriesCollection tempData = new TimeSeriesCollection();
        sugarData.addSeries(sugarSeries);
        tempData.addSeries(tempSeries);
        JFreeChart fermentChart = this.createFermentationChart(sugarData, tempData, container, batchId);
        this.applyChartColours(fermentChart);
        this.chartPanel = new ChartPanel(fermentChart);
        // Enables drag-to-zoom on the panel, with the zoom rectangle drawn unfilled.
        this.chartPanel.setMouseZoomable(true, false);
    }

    public final void loadVineyardSamples(String vineyard, String block, String vintage) {
        String query = "";
        // Vineyard and block names have doubled quotes collapsed before escapeLiteral doubles them
        // again, so a name arriving already escaped ends up escaped once. For example, O''Brien
        // becomes O'Brien and then O''Brien, not O''''Brien. Vintage is escaped directly.
        query = vineyard == null || vineyard.equals("") ? "WHERE VINTAGE='" + escapeLiteral(vintage) + "'" : (block == null || block.equals("") ? "WHERE VINEYARD='" + escapeLiteral(vineyard.replace("''", "'")) + "' AND VINTAGE='" + escapeLiteral(vintage) + "'" : "WHERE VINEYARD='" + escapeLiteral(vineyard.replace("''", "'")) + "' AND BLOCK='" + escapeLiteral(block.replace("''", "'")) + "' AND VINTAGE='" + escapeLiteral(vintage) + "'");
        // ID breaks ties within a date, so the sample kept for each day is the one with the lowest
        // ID. ORDER BY DATE also keeps same-day rows next to each other, which the day check below
        // relies on.
        this.query = "SELECT DATE,SUGAR ,TA ,PH  FROM VINEYARD_SAMPLES " + query + " ORDER BY DATE,ID;";
        this.resultSet = Database.getInstance().executeQuery(this.query);
        double lastSugar = 0.0;
        double lastTa = 0.0;
        double lastPh = 0.0;
        String lastDate = null;
        TimeSeries sugarSeries = new TimeSeries("Sugar");
        TimeSeries taSeries = new TimeSeries("TA");
        TimeSeries phSeries = new TimeSeries("pH");
        try {
            while (this.resultSet.next()) {
                Date date = this.resultSet.getDate("DATE");
                int year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(date));
                int month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(date));
                int day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(date));
                double s = Double.parseDouble(this.resultSet.getString("SUGAR"));
                double t = Double.parseDouble(this.resultSet.getString("TA"));
                double p = Double.parseDouble(this.resultSet.getString("PH"));
                // Only the first sample of each day is plotted.
                if (!date.toString().equals(lastDate)) {
                    if (s == 0.0) {
                        s = lastSugar;
                    }
                    if (t == 0.0) {
                        t = lastTa;
                    }
                    if (p == 0.0) {
                        p = lastPh;
                    }
                    // TimeSeries.add throws on a period that is already present. The day check
                    // above keeps each Day unique only because rows arrive grouped by date. There
                    // is no first-reading flag here, so zeros before the first non-zero reading
                    // are plotted as 0.0.
                    sugarSeries.add(new Day(day, month, year), s);
                    taSeries.add(new Day(day, month, year), t);
                    phSeries.add(new Day(day, month, year), p);
                }
                // The last date and values are updated for skipped same-day rows too. A zero on
                // the next day's first sample therefore takes the value of the previous day's last
                // row, which may not be the plotted one.
                lastDate = date.toString();
                lastTa = t;
                lastSugar = s;
                lastPh = p;
            }
        }
        catch (SQLException ex) {
            Messages.showError(this.amphora, ex.getMessage());
        }
        finally {
            try {
                this.resultSet.close();
            }
            catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        TimeSeriesCollection sugarData = new TimeSeriesCollection();
        TimeSeriesCollection taData = new TimeSeriesCollection();
        TimeSeriesCollection phData = new TimeSeriesCollection();
        sugarData.addSeries(sugarSeries);
        taData.addSeries(taSeries);
        phData.addSeries(phSeries);
        String title = "";
        // The title shows the vineyard alone when no block is given, otherwise vineyard and block
        // separated by three spaces.
        title = block.equals("") ? vineyard : vineyard + "   " + block;
        // Doubled quotes are collapsed so the title shows names as typed.
        JFreeChart vineyardChart = this.buildSugarAcidPhChart(sugarData, taData, phData, title.replaceAll("''", "'"), vintage);
        this.applyChartColours(vineyardChart);
        this.chartPanel = new ChartPanel(vineyardChart);
        this.chartPanel.setMouseZoomable(true, false);
    }

    public final void loadSugarChart(String container, String beforeText, String afterText, String batchId) {
        if (batchId == null) {
            batchId = this.amphora.getBatchInfo().getBatchId();
        }
        if (container.equals("All Containers")) {
            this.query = "SELECT DATE,TIME,SUGAR FROM MEASUREMENTS WHERE BATCH_ID='" + escapeLiteral(batchId) + "' ORDER BY DATE,TIME;";
        } else {
            this.query = "SELECT DATE,TIME,SUGAR FROM MEASUREMENTS WHERE BATCH_ID='" + escapeLiteral(batchId) + "' AND CONTAINER='" + container.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
        }
        this.resultSet = Database.getInstance().executeQuery(this.query);
        double lastSugar = 0.0;
        TimeSeries sugarSeries = new TimeSeries("Sugar");
        boolean containsSugar = false;
        try {
            while (this.resultSet.next()) {
                Date date = this.resultSet.getDate("DATE");
                Time time = this.resultSet.getTime("TIME");
                int year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(date));
                int month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(date));
                int day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(date));
                int hour = Integer.parseInt(Formatters.getInstance().getHourFormat().format(time));
                double s = Double.parseDouble(this.resultSet.getString("SUGAR"));
                Hour hourly = new Hour(hour, day, month, year);
                if (s == 0.0) {
                    s = lastSugar;
                } else {
                    containsSugar = true;
                }
                if (containsSugar) {
                    sugarSeries.addOrUpdate(hourly, s);
                }
                lastSugar = s;
            }
        }
        catch (SQLException ex) {
            Messages.showError(this.amphora, ex.getMessage());
        }
        finally {
            try {
                this.resultSet.close();
            }
            catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        TimeSeriesCollection sugarData = new TimeSeriesCollection();
        sugarData.addSeries(sugarSeries);
        JFreeChart sugarChart = this.buildSugarChart(sugarData, container, beforeText, afterText, batchId);
        this.applyChartColours(sugarChart);
        this.chartPanel = new ChartPanel(sugarChart);
        this.chartPanel.setMouseZoomable(true, false);
    }

    public final void loadCustomMeasurement(String container, String beforeText, String afterText, String batchId, String label) {
        if (batchId == null) {
            batchId = this.amphora.getBatchInfo().getBatchId();
        }
        String column = "";
        String units = "";
        // Only the first row matching the label is used. Its ID names the measurement column, for
        // example ID 3 selects column CUSTOM3, and its units label the chart.
        this.query = "SELECT ID,UNITS FROM CUSTOM_MEASUREMENTS WHERE LABEL='" + escapeLiteral(label) + "'";
        ResultSet labelResult = Database.getInstance().executeQuery(this.query);
        try {
            if (labelResult.next()) {
                int id = labelResult.getInt(1);
                units = labelResult.getString(2);
                // The column name comes from an integer ID, so it is concatenated into the next
                // query without quoting.
                column = "CUSTOM" + id;
            }
        }
        catch (SQLException ex) {
            Messages.showError(this.amphora, ex.getMessage());
        }
        finally {
            try {
                labelResult.close();
            }
            catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        if (container.equals("All Containers")) {
            this.query = "SELECT DATE,TIME," + column + " FROM MEASUREMENTS WHERE BATCH_ID='" + escapeLiteral(batchId) + "' ORDER BY DATE,TIME;";
        } else {
            this.query = "SELECT DATE,TIME," + column + " FROM MEASUREMENTS WHERE BATCH_ID='" + escapeLiteral(batchId) + "' AND CONTAINER='" + container.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
        }
        this.resultSet = Database.getInstance().executeQuery(this.query);
        double lastValue = 0.0;
        TimeSeries customSeries = new TimeSeries(label);
        boolean containsValue = false;
        try {
            while (this.resultSet.next()) {
                Date date = this.resultSet.getDate("DATE");
                Time time = this.resultSet.getTime("TIME");
                int year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(date));
                int month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(date));
                int day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(date));
                int hour = Integer.parseInt(Formatters.getInstance().getHourFormat().format(time));
                // The value is read by the column name built from the label lookup.
                double value = Double.parseDouble(this.resultSet.getString(column));
                Hour hourly = new Hour(hour, day, month, year);
                if (value == 0.0) {
                    value = lastValue;
                } else {
                    containsValue = true;
                }
                if (containsValue) {
                    customSeries.addOrUpdate(hourly, value);
                }
                lastValue = value;
            }
        }
        catch (SQLException ex) {
            Messages.showError(this.amphora, ex.getMessage());
        }
        finally {
            try {
                this.resultSet.close();
            }
            catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        TimeSeriesCollection customData = new TimeSeriesCollection();
        customData.addSeries(customSeries);
        JFreeChart customChart = this.buildTimeSeriesChart(customData, container, beforeText, afterText, batchId, label, units);
        this.applyChartColours(customChart);
        this.chartPanel = new ChartPanel(customChart);
        this.chartPanel.setMouseZoomable(true, false);
    }

    public final void loadAlcoholChart(String container, String beforeText, String afterText, String batchId) {
        if (batchId == null) {
            batchId = this.amphora.getBatchInfo().getBatchId();
        }
        if (container.equals("All Containers")) {
            this.query = "SELECT DATE,TIME,ALCOHOL FROM MEASUREMENTS WHERE BATCH_ID='" + escapeLiteral(batchId) + "' ORDER BY DATE,TIME;";
        } else {
            this.query = "SELECT DATE,TIME,ALCOHOL FROM MEASUREMENTS WHERE BATCH_ID='" + escapeLiteral(batchId) + "' AND CONTAINER='" + container.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
        }
        this.resultSet = Database.getInstance().executeQuery(this.query);
        double lastAlcohol = 0.0;
        TimeSeries alcoholSeries = new TimeSeries("Alcohol");
        boolean containsAlcohol = false;
        try {
            while (this.resultSet.next()) {
                Date date = this.resultSet.getDate("DATE");
                Time time = this.resultSet.getTime("TIME");
                int year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(date));
                int month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(date));
                int day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(date));
                int hour = Integer.parseInt(Formatters.getInstance().getHourFormat().format(time));
                double alcohol = Double.parseDouble(this.resultSet.getString("ALCOHOL"));
                Hour hourly = new Hour(hour, day, month, year);
                if (alcohol == 0.0) {
                    alcohol = lastAlcohol;
                } else {
                    containsAlcohol = true;
                }
                if (containsAlcohol) {
                    alcoholSeries.addOrUpdate(hourly, alcohol);
                }
                lastAlcohol = alcohol;
            }
        }
        catch (SQLException ex) {
            Messages.showError(this.amphora, ex.getMessage());
        }
        finally {
            try {
                this.resultSet.close();
            }
            catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        TimeSeriesCollection alcoholData = new TimeSeriesCollection();
        alcoholData.addSeries(alcoholSeries);
        JFreeChart alcoholChart = this.buildAlcoholChart(alcoholData, container, beforeText, afterText, batchId);
        this.applyChartColours(alcoholChart);
        this.chartPanel = new ChartPanel(alcoholChart);
        this.chartPanel.setMouseZoomable(true, false);
    }

    public final void loadSo2Chart(String container, String beforeText, String afterText, String batchId) {
        if (batchId == null) {
            batchId = this.amphora.getBatchInfo().getBatchId();
        }
        if (container.equals("All Containers")) {
            this.query = "SELECT DATE,TIME,FREE_SO2,MOL_SO2,BOUND_SO2,TOTAL_SO2 FROM MEASUREMENTS WHERE BATCH_ID='" + escapeLiteral(batchId) + "' ORDER BY DATE,TIME;";
        } else {
            this.query = "SELECT DATE,TIME,FREE_SO2,MOL_SO2,BOUND_SO2,TOTAL_SO2 FROM MEASUREMENTS WHERE BATCH_ID='" + escapeLiteral(batchId) + "' AND CONTAINER='" + container.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
        }
        this.resultSet = Database.getInstance().executeQuery(this.query);
        double lastFree = 0.0;
        double lastMol = 0.0;
        double lastBound = 0.0;
        double lastTotal = 0.0;
        TimeSeries freeSo2Series = new TimeSeries("Free SO2");
        TimeSeries molSo2Series = new TimeSeries("Molecular SO2");
        TimeSeries boundSo2Series = new TimeSeries("Bound SO2");
        TimeSeries totalSo2Series = new TimeSeries("Total SO2");
        boolean containsFree = false;
        boolean containsMol = false;
        boolean containsBound = false;
        boolean containsTotal = false;
        try {
            while (this.resultSet.next()) {
                Date date = this.resultSet.getDate("DATE");
                Time time = this.resultSet.getTime("TIME");
                int year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(date));
                int month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(date));
                int day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(date));
                int hour = Integer.parseInt(Formatters.getInstance().getHourFormat().format(time));
                double freeValue = Double.parseDouble(this.resultSet.getString("FREE_SO2"));
                double molValue = Double.parseDouble(this.resultSet.getString("MOL_SO2"));
                double boundValue = Double.parseDouble(this.resultSet.getString("BOUND_SO2"));
                double totalValue = Double.parseDouble(this.resultSet.getString("TOTAL_SO2"));
                Hour hourly = new Hour(hour, day, month, year);
                if (freeValue == 0.0) {
                    freeValue = lastFree;
                } else {
                    containsFree = true;
                }
                if (molValue == 0.0) {
                    molValue = lastMol;
                } else {
                    containsMol = true;
                }
                if (boundValue == 0.0) {
                    boundValue = lastBound;
                } else {
                    containsBound = true;
                }
                if (totalValue == 0.0) {
                    totalValue = lastTotal;
                } else {
                    containsTotal = true;
                }
                if (containsFree) {
                    freeSo2Series.addOrUpdate(hourly, freeValue);
                }
                if (containsMol) {
                    molSo2Series.addOrUpdate(hourly, molValue);
                }
                if (containsBound) {
                    boundSo2Series.addOrUpdate(hourly, boundValue);
                }
                if (containsTotal) {
                    totalSo2Series.addOrUpdate(hourly, totalValue);
                }
                // Each last value holds the carried reading, so runs of zero readings keep
                // repeating the last non-zero value for that series only.
                lastMol = molValue;
                lastFree = freeValue;
                lastBound = boundValue;
                lastTotal = totalValue;
            }
        }
        catch (SQLException ex) {
            Messages.showError(this.amphora, ex.getMessage());
        }
        finally {
            try {
                this.resultSet.close();
            }
            catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        // Free, bound and total SO2 share one dataset as series 0, 1 and 2 in the order added.
        // Molecular SO2 is passed in its own dataset. Reordering the addSeries calls changes the
        // series indices that renderers style.
        TimeSeriesCollection so2Data = new TimeSeriesCollection();
        TimeSeriesCollection molData = new TimeSeriesCollection();
        so2Data.addSeries(freeSo2Series);
        molData.addSeries(molSo2Series);
        so2Data.addSeries(boundSo2Series);
        so2Data.addSeries(totalSo2Series);
        JFreeChart so2Chart = this.buildSulphurDioxideChart(so2Data, molData, container, batchId);
        this.applyChartColours(so2Chart);
        this.chartPanel = new ChartPanel(so2Chart);
        this.chartPanel.setMouseZoomable(true, false);
    }

    /**
     * Doubles each single quote so the value fits inside a SQL string literal; for example,
     * O'Brien becomes O''Brien. A null input returns null, which string concatenation turns into
     * the text "null".
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
