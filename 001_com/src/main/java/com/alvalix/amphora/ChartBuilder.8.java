package com.alvalix.amphora;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.event.MouseMotionListener;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.PeriodAxis;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.labels.StandardPieToolTipGenerator;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.PieLabelLinkStyle;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.time.Day;
import org.jfree.data.time.Month;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

// Builds and styles the minimum and maximum temperature, cost and pie charts
// from database queries.
public class ChartBuilder implements ChartMouseListener, MouseMotionListener {

    private ChartPanel chartPanel;
    private ResultSet resultSet;
    private int chartMode;
    private XYLineAndShapeRenderer primaryRenderer;
    private XYLineAndShapeRenderer secondaryRenderer;
    private XYLineAndShapeRenderer secondaryRenderer2;
    private XYLineAndShapeRenderer molecularSulphRenderer;
    private Amphora amphora;
    private String query;
    private Color backgroundColor = null;
    private Color containerRedColor;
    private Color containerWhiteColor;
    private Color containerRoseColor;
    private Color seriesColor;
    private String noDataMessage = "No Data";

    public final void loadMinTemperature() {
        String interval = "Day";
        query = "SELECT DATE,AVG(TEMP_MIN) FROM WEATHER " + buildVineyardFilterClause() + " GROUP BY DATE ORDER BY DATE";
        resultSet = Database.getInstance().executeQuery(query);
        TimeSeries series = null;
        if (interval.equals("Day")) {
            series = new TimeSeries("Temperature");
            try {
                while (resultSet.next()) {
                    // Each row is one date's average across the filtered weather rows. addOrUpdate
                    // would replace, not duplicate, a value for a Day already present.
                    series.addOrUpdate(new Day(resultSet.getDate(1)), resultSet.getDouble(2));
                }
            } catch (SQLException ex) {
                // On a read error the rows added so far stay in the series, and the chart is still
                // built from them.
                ex.printStackTrace();
            } finally {
                // The result set is closed whether or not reading failed.
                try {
                    resultSet.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        } else if (interval.equals("Month")) {
            series = new TimeSeries("Temperature");
            String setDate = "";
            String getDate = "";
            double totalSum = 0;
            try {
                while (resultSet.next()) {
                    java.sql.Date sqlDate = resultSet.getDate(1);
                    int yearValue = Integer.parseInt(Formatters.getInstance().getYearFormat().format(sqlDate));
                    int monthValue = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(sqlDate));
                    getDate = Formatters.getInstance().getYearFormat().format(sqlDate)
                            + Formatters.getInstance().getMonthFormat().format(sqlDate);
                    if (!getDate.equals(setDate) && !setDate.equals("")) {
                        series.addOrUpdate(new Month(monthValue, yearValue), totalSum);
                        totalSum = resultSet.getDouble(2);
                        setDate = getDate;
                    } else {
                        totalSum = totalSum + resultSet.getDouble(2);
                    }
                }
            } catch (SQLException ex) {
                Messages.showError(amphora, ex.getMessage());
            } finally {
                try {
                    resultSet.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }
        TimeSeriesCollection seriesCollection = new TimeSeriesCollection();
        seriesCollection.addSeries(series);

        // create chart
        JFreeChart tempChart = this.buildMinimumTemperatureChart(seriesCollection);
        tempChart.addSubtitle(new TextTitle(amphora.getLastTitle()));
        // The background and series paint below are set after this call, so they win over anything
        // it sets for the same properties.
        applyChartColours(tempChart);
        final XYPlot plot = tempChart.getXYPlot();
        // This replaces the domain axis with two label bands, days above months.
        plot.setDomainAxis(new PeriodAxis("Date", new Day(), new Month()));
        ((NumberAxis) plot.getRangeAxis()).setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
        // Only the exact text "true" turns gridlines on; any other value turns them off. The
        // option key must exist, or toString() fails.
        if (OptionsCache.getOptions().get("showGridH").toString().equals("true")) {
            plot.setRangeGridlinesVisible(true);
        } else {
            plot.setRangeGridlinesVisible(false);
        }
        if (OptionsCache.getOptions().get("showGridV").toString().equals("true")) {
            plot.setDomainGridlinesVisible(true);
        } else {
            plot.setDomainGridlinesVisible(false);
        }
        plot.setNoDataMessage(noDataMessage);
        if (backgroundColor != null) {
            plot.setBackgroundPaint(backgroundColor);
        }
        XYItemRenderer r = plot.getRenderer();
        // When no series colour is configured, the renderer keeps its default paint for series 0.
        if (seriesColor != null) {
            r.setSeriesPaint(0, seriesColor);
        }
        // {1} is the date, formatted with the custom date format, and {2} is the temperature,
        // formatted with the quantity format. This gives tooltips like "date  -  value".
        XYToolTipGenerator dataLabelGenerator = new StandardXYToolTipGenerator("{1}  -  {2}", Formatters.getInstance().getCustomDateFormat(), Formatters.getInstance().getQuantityFormat());
        r.setBaseToolTipGenerator(dataLabelGenerator);
        // This must come after the seriesColor step, because the gradient starts from whatever
        // paint series 0 holds at this point. The cast needs that paint to be a plain Color.
        if (OptionsCache.getOptions().get("barGradient").toString().equals("true")) {
            GradientPaint gp0 = new GradientPaint(0f, 0f, (Color) r.getSeriesPaint(0), 0f, 0f, Color.DARK_GRAY);
            r.setSeriesPaint(0, gp0);
        }
        // Each load replaces chartPanel, so only the most recently built chart is held.
        chartPanel = new ChartPanel(tempChart);
    }

    /**
     * Same steps as loadMinTemperature, but it averages TEMP_MAX and builds the maximum chart.
     */
    public final void loadMaxTemperature() {
        String interval = "Day";
        query = "SELECT DATE,AVG(TEMP_MAX) FROM WEATHER " + buildVineyardFilterClause() + " GROUP BY DATE ORDER BY DATE";
        resultSet = Database.getInstance().executeQuery(query);
        TimeSeries series = null;
        if (interval.equals("Day")) {
            series = new TimeSeries("Temperature");
            try {
                while (resultSet.next()) {
                    series.addOrUpdate(new Day(resultSet.getDate(1)), resultSet.getDouble(2));
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    resultSet.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        } else if (interval.equals("Month")) {
            series = new TimeSeries("Temperature");
            String setDate = "";
            String getDate = "";
            double totalSum = 0;
            try {
                while (resultSet.next()) {
                    java.sql.Date sqlDate = resultSet.getDate(1);
                    int yearValue = Integer.parseInt(Formatters.getInstance().getYearFormat().format(sqlDate));
                    int monthValue = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(sqlDate));
                    getDate = Formatters.getInstance().getYearFormat().format(sqlDate)
                            + Formatters.getInstance().getMonthFormat().format(sqlDate);
                    if (!getDate.equals(setDate) && !setDate.equals("")) {
                        series.addOrUpdate(new Month(monthValue, yearValue), totalSum);
                        totalSum = resultSet.getDouble(2);
                        setDate = getDate;
                    } else {
                        totalSum = totalSum + resultSet.getDouble(2);
                    }
                }
            } catch (SQLException ex) {
                Messages.showError(amphora, ex.getMessage());
            } finally {
                try {
                    resultSet.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }
        TimeSeriesCollection seriesCollection = new TimeSeriesCollection();
        seriesCollection.addSeries(series);

        // create chart
        JFreeChart tempChart = this.buildMaximumTemperatureChart(seriesCollection);
        tempChart.addSubtitle(new TextTitle(amphora.getLastTitle()));
        applyChartColours(tempChart);
        final XYPlot plot = tempChart.getXYPlot();
        plot.setDomainAxis(new PeriodAxis("Date", new Day(), new Month()));
        ((NumberAxis) plot.getRangeAxis()).setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
        if (OptionsCache.getOptions().get("showGridH").toString().equals("true")) {
            plot.setRangeGridlinesVisible(true);
        } else {
            plot.setRangeGridlinesVisible(false);
        }
        if (OptionsCache.getOptions().get("showGridV").toString().equals("true")) {
            plot.setDomainGridlinesVisible(true);
        } else {
            plot.setDomainGridlinesVisible(false);
        }
        plot.setNoDataMessage(noDataMessage);
        if (backgroundColor != null) {
            plot.setBackgroundPaint(backgroundColor);
        }
        XYItemRenderer r = plot.getRenderer();
        if (seriesColor != null) {
            r.setSeriesPaint(0, seriesColor);
        }
        XYToolTipGenerator dataLabelGenerator = new StandardXYToolTipGenerator("{1}  -  {2}", Formatters.getInstance().getCustomDateFormat(), Formatters.getInstance().getQuantityFormat());
        r.setBaseToolTipGenerator(dataLabelGenerator);
        // Must follow the seriesColor step for the same reason as in the minimum chart.
        if (OptionsCache.getOptions().get("barGradient").toString().equals("true")) {
            GradientPaint gp0 = new GradientPaint(0f, 0f, (Color) r.getSeriesPaint(0), 0f, 0f, Color.DARK_GRAY);
            r.setSeriesPaint(0, gp0);
        }
        chartPanel = new ChartPanel(tempChart);
    }

    public final void loadCostChart() {
        String filter = buildDateFilterClause();
        if (filter.equals("")) {
            // Sorting by total descending puts the largest cost source first, since the category
            // dataset keeps columns in insertion order.
            query = "SELECT COST.SOURCE,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID "
                    + "GROUP BY COST.SOURCE ORDER BY SUM(COST.COST) DESC";
        } else {
            // The filter text goes straight between the join and GROUP BY, so it must be a
            // complete clause that is valid in that position.
            query = "SELECT COST.SOURCE,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID "
                    + filter + " GROUP BY COST.SOURCE ORDER BY  SUM(COST.COST) DESC";
        }
        resultSet = Database.getInstance().executeQuery(query);
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        try {
            while (resultSet.next()) {
                // There is a single row key and one column per source. GROUP BY gives each source
                // once, so no value is overwritten.
                dataset.addValue(resultSet.getDouble(2), "series1", resultSet.getString(1));
            }
        } catch (SQLException ex) {
            Messages.showError(amphora, ex.getMessage());
        } finally {
            try {
                resultSet.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        JFreeChart chart = buildVendorCostChart(dataset);
        applyChartColours(chart);
        // Unlike the pie panel, this panel gets no mouse listeners.
        chartPanel = new ChartPanel(chart);
    }

    private DefaultPieDataset pieDataset;
    private PiePlot piePlot;

    /**
     * menuChoice is both the chart title and the key that selects the subtitle, slice colours and
     * label format, mostly by prefix.
     */
    private JFreeChart buildPieChart(DefaultPieDataset pieDataset, String menuChoice) {
        JFreeChart chart = null;
        if (OptionsCache.getOptions().get("pie3D").toString().equals("true")) {
            // The flags give no legend, tooltips on and no URLs, so slice names appear only in
            // labels and tooltips.
            chart = ChartFactory.createPieChart3D(menuChoice, pieDataset, false, true, false);
        } else {
            chart = ChartFactory.createPieChart(menuChoice, pieDataset, false, true, false);
        }
        if (menuChoice.equals("Batch Cost") || menuChoice.startsWith("Fruit Composition")
                || menuChoice.equals("Blend Composition")) {
            // Each doubled single quote collapses to one, so "Hill''s Block" is shown as "Hill's
            // Block".
            chart.addSubtitle(new TextTitle(amphora.getBatchInfo().getName().replaceAll("''", "'")));
        }
        // The last title is added only when it is set.
        if (amphora.getLastTitle() != null) {
            chart.addSubtitle(new TextTitle(amphora.getLastTitle()));
        }

        piePlot = (PiePlot) chart.getPlot();
        piePlot.setNoDataMessage(noDataMessage);
        // Zero and null slices are skipped, so they get neither a wedge nor a label.
        piePlot.setIgnoreZeroValues(true);
        piePlot.setIgnoreNullValues(true);
        // Null paints mean neither an outline nor a shadow is drawn.
        piePlot.setOutlinePaint(null);
        piePlot.setShadowPaint(null);

        // tweak: pie graph aesthetics
        if (!OptionsCache.getOptions().get("labelBackground").toString().equals("")) {
            // The option holds a packed RGB integer as text, and any alpha bits are ignored. For
            // example, "16777152" is 0xFFFFC0, which is (255, 255, 192), the same as the default
            // below. A non-numeric value throws NumberFormatException.
            piePlot.setLabelBackgroundPaint(new Color(Integer.parseInt(OptionsCache.getOptions().get("labelBackground").toString())));
        } else {
            piePlot.setLabelBackgroundPaint(new Color(255, 255, 192));
        }
        if (!OptionsCache.getOptions().get("labelForeground").toString().equals("")) {
            piePlot.setLabelPaint(new Color(Integer.parseInt(OptionsCache.getOptions().get("labelForeground").toString())));
        } else {
            piePlot.setLabelPaint(new Color(0, 0, 0));
        }
        if (!OptionsCache.getOptions().get("labelLinkColour").toString().equals("")) {
            piePlot.setLabelLinkPaint(new Color(Integer.parseInt(OptionsCache.getOptions().get("labelLinkColour").toString())));
        } else {
            piePlot.setLabelLinkPaint(new Color(0, 0, 0));
        }
        // Half transparency applies only to 3D pies with pieAlpha on; flat pies stay opaque.
        if (OptionsCache.getOptions().get("pie3D").toString().equals("true") && OptionsCache.getOptions().get("pieAlpha").toString().equals("true")) {
            piePlot.setForegroundAlpha(0.50f);
        }
        // Any other value keeps the plot's default link style.
        if (OptionsCache.getOptions().get("pieLinkType").toString().equals("curved")) {
            piePlot.setLabelLinkStyle(PieLabelLinkStyle.CUBIC_CURVE);
        }

        if (backgroundColor != null) {
            piePlot.setBackgroundPaint(backgroundColor);
        }

        // set pie slice colouring
        if (menuChoice.startsWith(MessageBundle.lookup("ChooserPane.34"))
                || menuChoice.startsWith(MessageBundle.lookup("ChooserPane.60"))
                || menuChoice.startsWith(MessageBundle.lookup("ChooserPane.48"))
                || menuChoice.startsWith(MessageBundle.lookup("ChooserPane.300"))) {
            for (int i = 0; i < piePlot.getDataset().getItemCount(); i++) {
                if (piePlot.getDataset().getKey(i).toString().equals("White")) {
                    piePlot.setSectionPaint(piePlot.getDataset().getKey(i), containerWhiteColor);
                } else if (piePlot.getDataset().getKey(i).toString().equals("Red")) {
                    piePlot.setSectionPaint(piePlot.getDataset().getKey(i), containerRedColor);
                } else if (piePlot.getDataset().getKey(i).toString().equals("Ros\u00e9")) {
                    piePlot.setSectionPaint(piePlot.getDataset().getKey(i), containerRoseColor);
                } else if (!piePlot.getDataset().getKey(i).toString().equals("")) {
                    String sn = piePlot.getDataset().getKey(i).toString();
                    if (sn.toLowerCase().equals("purple")) {
                        piePlot.setSectionPaint((Comparable) piePlot.getDataset().getKey(i), Color.MAGENTA);
                    } else if (sn.toLowerCase().equals("orange")) {
                        piePlot.setSectionPaint((Comparable) piePlot.getDataset().getKey(i), Color.ORANGE);
                    } else if (sn.toLowerCase().equals("pink")) {
                        piePlot.setSectionPaint((Comparable) piePlot.getDataset().getKey(i), Color.PINK);
                    } else if (sn.toLowerCase().equals("blue")) {
                        piePlot.setSectionPaint((Comparable) piePlot.getDataset().getKey(i), Color.BLUE);
                    } else if (sn.toLowerCase().equals("yellow")) {
                        piePlot.setSectionPaint((Comparable) piePlot.getDataset().getKey(i), Color.YELLOW);
                    }
                } else if (piePlot.getDataset().getKey(i).toString().equals("")) {
                    piePlot.setSectionPaint(piePlot.getDataset().getKey(i), Color.LIGHT_GRAY);
                }
            }
        }

        // set label and tooltip formats
        if (menuChoice.startsWith("Bulk Inventory")) {
            StandardPieSectionLabelGenerator standardPieSectionLabelGenerator = new StandardPieSectionLabelGenerator(
                    "{0} -  {1} " + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString())
                    + " ({2})", Formatters.getInstance().getQuantityFormat(), Formatters.getInstance().getPercentFormat());
            piePlot.setLabelGenerator(standardPieSectionLabelGenerator);
            piePlot.setToolTipGenerator(new StandardPieToolTipGenerator(
                    "{0} -  {1} " + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions()
                            .get("batchSizeUnits").toString()) + " ({2})",
                    Formatters.getInstance().getQuantityFormat(), Formatters.getInstance().getPercentFormat()));
        } else if (menuChoice.startsWith("Bottle Inventory")) {
            piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator(
                    "{0} -  {1} Items ({2})", Formatters.getInstance().getWholeNumberFormat(), Formatters.getInstance().getPercentFormat()));
            piePlot.setToolTipGenerator(new StandardPieToolTipGenerator(
                    "{0} -  {1} Items ({2})", Formatters.getInstance().getWholeNumberFormat(), Formatters.getInstance().getPercentFormat()));
        } else if (menuChoice.startsWith("Inventory by")) {
            piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator(
                    "{0} -  {1} " + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions()
                            .get("batchSizeUnits").toString()) + " ({2})",
                    Formatters.getInstance().getQuantityFormat(), Formatters.getInstance().getPercentFormat()));
            piePlot.setToolTipGenerator(new StandardPieToolTipGenerator(
                    "{0} -  {1} " + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions()
                            .get("batchSizeUnits").toString()) + " ({2})",
                    Formatters.getInstance().getQuantityFormat(), Formatters.getInstance().getPercentFormat()));
        } else if (menuChoice.startsWith("Blend Composition")) {
            piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator(
                    "{0} -  {1} " + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions()
                            .get("batchSizeUnits").toString()) + " ({2})",
                    Formatters.getInstance().getQuantityFormat(), Formatters.getInstance().getPercentFormat()));
            piePlot.setToolTipGenerator(new StandardPieToolTipGenerator(
                    "{0} -  {1} " + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions()
                            .get("batchSizeUnits").toString()) + " ({2})",
                    Formatters.getInstance().getQuantityFormat(), Formatters.getInstance().getPercentFormat()));
        } else if (menuChoice.startsWith("Bottle Production")) {
            piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator(
                    "{0} -  {1} Items ({2})", Formatters.getInstance().getWholeNumberFormat(), Formatters.getInstance().getPercentFormat()));
            piePlot.setToolTipGenerator(new StandardPieToolTipGenerator(
                    "{0} -  {1} Items ({2})", Formatters.getInstance().getWholeNumberFormat(), Formatters.getInstance().getPercentFormat()));
        } else if (menuChoice.startsWith("Bottle Sales")) {
            piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator(
                    "{0} -  {1} Items ({2})", Formatters.getInstance().getWholeNumberFormat(), Formatters.getInstance().getPercentFormat()));
            piePlot.setToolTipGenerator(new StandardPieToolTipGenerator(
                    "{0} -  {1} Items ({2})", Formatters.getInstance().getWholeNumberFormat(), Formatters.getInstance().getPercentFormat()));
        } else if (menuChoice.startsWith("Fruit Composition")) {
            piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator(
                    "{0} -  {1}  ({2})",
                    Formatters.getInstance().getQuantityFormat(), Formatters.getInstance().getPercentFormat()));
            piePlot.setToolTipGenerator(new StandardPieToolTipGenerator(
                    "{0} -  {1}  ({2})",
                    Formatters.getInstance().getQuantityFormat(), Formatters.getInstance().getPercentFormat()));
        } else if (menuChoice.startsWith("Fruit")) {
            // With no formatters given, the generator's default number and percent formats apply.
            // The units text is inserted as stored, not abbreviated.
            piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator(
                    "{0} -  {1} " + OptionsCache.getOptions().get("fruitUnits").toString() + " ({2})"));
            piePlot.setToolTipGenerator(new StandardPieToolTipGenerator(
                    "{0} -  {1} " + OptionsCache.getOptions().get("fruitUnits").toString() + " ({2})"));
        } else if (menuChoice.startsWith("Bulk Wine Received In Bond")) {
            piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator(
                    "{0} -  {1}  ({2})"));
            piePlot.setToolTipGenerator(new StandardPieToolTipGenerator(
                    "{0} -  {1}  ({2})"));
        } else if (menuChoice.startsWith("Batch Cost")) {
            // The currency symbol from options is placed before the value, which is formatted with
            // the currency format.
            piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator(
                    "{0} -  " + OptionsCache.getOptions().get("currency").toString() + "{1} " + " ({2})",
                    Formatters.getInstance().getCurrencyFormat(), Formatters.getInstance().getPercentFormat()));
            piePlot.setToolTipGenerator(new StandardPieToolTipGenerator(
                    "{0} -  " + OptionsCache.getOptions().get("currency").toString() + "{1} " + " ({2})",
                    Formatters.getInstance().getCurrencyFormat(), Formatters.getInstance().getPercentFormat()));
        }

        return chart;
    }

    /**
     * buildQuery must return rows of (label, number), read as slice key and value.
     */
    public final void loadPieChart(String menuChoice) {
        resultSet = Database.getInstance().executeQuery(buildQuery(menuChoice));
        // The dataset is kept in a field and replaced on every load.
        pieDataset = new DefaultPieDataset();
        try {
            while (resultSet.next()) {
                // A NULL total reads as 0.0 and is hidden by setIgnoreZeroValues. A repeated label
                // overwrites the earlier slice, so only its last value is shown.
                pieDataset.setValue(resultSet.getString(1), resultSet.getDouble(2));
            }
        } catch (SQLException ex) {
            Messages.showError(amphora, ex.getMessage());
        } finally {
            try {
                resultSet.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        JFreeChart chart = buildPieChart(pieDataset, menuChoice);
        applyChartColours(chart);
        chartPanel = new ChartPanel(chart);
        // Only pie panels get these listeners; this object handles chart mouse and motion events
        // for them.
        chartPanel.addChartMouseListener(this);
        chartPanel.addMouseMotionListener(this);
    }

}
