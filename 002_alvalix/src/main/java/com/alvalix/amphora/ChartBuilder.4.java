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
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.time.Hour;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.ui.TextAnchor;

/**
 * Builds JFreeChart charts: cost bar charts from a CategoryDataset, and time-series charts from
 * MEASUREMENTS rows. Options come from OptionsStore as "true"/"false" strings, read again on every
 * call.
 */
public class ChartBuilder implements ChartMouseListener, MouseMotionListener {

    private ChartPanel chartPanel;
    private ResultSet resultSet;
    private Amphora amphora;
    private String query;
    private Color backgroundColor = null;
    private Color seriesColor;
    private String noDataMessage = "No Data";
    static Class dayClass;
    static Class monthClass;
    static Class yearClass;
    static Class hourClass;


    /**
     * Create a chart object
     *
     * @param dataset ChartData chart data
     * @return chart object
     */
    private JFreeChart createVendorChart(CategoryDataset dataset) {

        // create the chart...
        JFreeChart chart = null;
        // The bar3D option chooses the 3D or flat factory. Both get the same titles, a
        // currency-labelled value axis, tooltips and no legend.
        if (OptionsStore.getOptions().get("bar3D").toString().equals("true")) {
            chart = ChartFactory.createBarChart3D("Cost by Vendor", "Vendor",  // "chart title", "x axis label", "y axis label"
                    "Cost (" + OptionsStore.getOptions().get("currency").toString() + ")", dataset,    //chart data
                    PlotOrientation.VERTICAL,    //orientation
                    false,   //legend
                    true,    //tooltips
                    false);  //urls
        } else {
            chart = ChartFactory.createBarChart("Cost by Vendor", "Vendor",  // "chart title", "x axis label", "y axis label"
                    "Cost (" + OptionsStore.getOptions().get("currency").toString() + ")", dataset,    //chart data
                    PlotOrientation.VERTICAL,    //orientation
                    false,   //legend
                    true,    //tooltips
                    false);  //urls
        }

        // Styling must run after creation because it works on the plot and renderer the factory
        // made.
        styleBarChart(chart);

        return chart;
    }


    /**
     * Create a chart object
     *
     * @param dataset ChartData chart data
     * @return chart object
     */
    private JFreeChart createCategoryChart(CategoryDataset dataset) {

        // create the chart...
        JFreeChart chart = null;
        // Same choice and settings as the vendor chart, with category titles.
        if (OptionsStore.getOptions().get("bar3D").toString().equals("true")) {
            chart = ChartFactory.createBarChart3D("Cost by Category", "Category",  // "chart title", "x axis label", "y axis label"
                    "Cost (" + OptionsStore.getOptions().get("currency").toString() + ")", dataset,    //chart data
                    PlotOrientation.VERTICAL,    //orientation
                    false,   //legend
                    true,    //tooltips
                    false);  //urls
        } else {
            chart = ChartFactory.createBarChart("Cost by Category", "Category",  // "chart title", "x axis label", "y axis label"
                    "Cost (" + OptionsStore.getOptions().get("currency").toString() + ")", dataset,    //chart data
                    PlotOrientation.VERTICAL,    //orientation
                    false,   //legend
                    true,    //tooltips
                    false);  //urls
        }

        styleBarChart(chart);

        return chart;

    }


    /**
     * Apply rendering preferences to the chart based on user options
     *
     * @param chart JFreeChart
     */
    public final void styleBarChart(JFreeChart chart) {
        // add subtitle
        chart.addSubtitle(new TextTitle(amphora.getCurrentView()));

        // get the plot of the chart
        final CategoryPlot plot = (CategoryPlot) chart.getCategoryPlot();
        // This text replaces the bars when the dataset holds no values.
        plot.setNoDataMessage(noDataMessage);

        // if bar 3d but no bar shading, draw the bars fully opaque
        if (OptionsStore.getOptions().get("bar3D").toString().equals("true")) {
            // This applies only to 3D bars; when barAlpha is "true", the chart's existing
            // foreground alpha is kept.
            if (OptionsStore.getOptions().get("barAlpha").toString().equals("false")) {
                plot.setForegroundAlpha(1.0f);
            }
        }
        // set background color if overriding default
        if (backgroundColor != null) {
            plot.setBackgroundPaint(backgroundColor);
        }
        // rotate domain axis labels
        plot.getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_45);

        // set the plot's renderer
        final BarRenderer renderer = (BarRenderer) plot.getRenderer();
        renderer.setDrawBarOutline(false);
        // set bar color if overriding default
        if (seriesColor != null) {
             // Only series 0 is recolored; any other series keeps the renderer's default paint.
             renderer.setSeriesPaint(0,seriesColor);
        }

        // if 3D, set item label positions
        if (OptionsStore.getOptions().get("bar3D").toString().equals("true")) {
            renderer.setBasePositiveItemLabelPosition(
                    new ItemLabelPosition(ItemLabelAnchor.OUTSIDE12, TextAnchor.TOP_CENTER));
            renderer.setItemLabelAnchorOffset(21.0); // item label offset for 3D bars
        }

        // show label on all bars
        if (OptionsStore.getOptions().get("barItem").toString().equals("true")) {
            // In this pattern {2} is the bar value, prefixed with the currency text and formatted
            // with the three-decimal format.
            renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator(OptionsStore.getOptions().get("currency").toString() + "{2}", DisplayFormats.getInstance().getDecimal3Format()));
            renderer.setBaseItemLabelsVisible(true);
        }

        // show tooltip on mouseover
        renderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator("{1}  - " + OptionsStore.getOptions().get("currency").toString() + "{2}", DisplayFormats.getInstance().getDecimal3Format()));

        // use gradient paint on the bars if set in options
        if (OptionsStore.getOptions().get("barGradient").toString().equals("true")) {
            // lookupSeriesPaint(0) already reflects any seriesColor set above, so the gradient
            // runs from the chosen bar color to dark gray; the cast requires that paint to be a
            // Color. Both points can be 0,0 because BarRenderer's gradient transformer refits a
            // GradientPaint to each bar's bounds.
            final GradientPaint gp = new GradientPaint(0.0f, 0.0f, (Color) renderer.lookupSeriesPaint(0),
                    0.0f, 0.0f, Color.DARK_GRAY);
            renderer.setSeriesPaint(0, gp);
        }

        // set horizontal gridlines
        if (OptionsStore.getOptions().get("showGridH").toString().equals("true")) {
            plot.setRangeGridlinesVisible(true);
        } else {
            plot.setRangeGridlinesVisible(false);
        }
    }


    /**
     * Load the TA/pH chart
     *
     * @param container String container
     * @param startDate String first date to display on chart
     * @param endDate   String last date to display on chart
     * @param batchId   String batch id
     */
    public final void loadTaPhChart(String container, String startDate, String endDate, String batchId) {

        // A null batch id falls back to the batch currently open in amphora.
        if (batchId == null) {
            batchId = amphora.getBatch().getId();
        }

        // "All Containers" drops the container filter. Readings from every container of the batch
        // then feed one series, and same-hour readings from different containers overwrite each
        // other.
        if (container.equals("All Containers")) {
            // Both the carry-forward and the last-in-hour rules rely on rows arriving in date,
            // then time, order, so keep ORDER BY DATE,TIME. Each single quote is doubled so the
            // value stays inside the SQL literal; O'Brien becomes O''Brien.
            query = "SELECT DATE,TIME,TA,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batchId.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
        } else {
            query = "SELECT DATE,TIME,TA,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batchId.replaceAll("'", "''") + "' AND CONTAINER='" + container.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
        }

        resultSet = DatabaseManager.getInstance().executeQuery(query);
        // hourClass is a static cache filled on first use, then shared by every instance and every
        // load method.
        TimeSeries TASeries = new TimeSeries("TA", (hourClass != null ? hourClass : (hourClass = classForName("org.jfree.data.time.Hour"))));
        TimeSeries PHSeries = new TimeSeries("pH", (hourClass != null ? hourClass : (hourClass = classForName("org.jfree.data.time.Hour"))));
        double TAValue;
        double PHValue;
        double prevTAValue = 0;
        double prevPHValue = 0;
        boolean hasTAData = false;
        boolean hasPHData = false;

        try {
            while (resultSet.next()) {
                java.sql.Date date = resultSet.getDate("DATE");
                java.sql.Time time = resultSet.getTime("TIME");
                // Each date part is formatted to text and parsed back to int. Hour needs hour
                // 0-23, day 1-31 and month 1-12, so these formats must produce plain digits in
                // those ranges, or parseInt or the Hour constructor throws.
                int year = Integer.parseInt(DisplayFormats.getInstance().getYearFormat().format(date));
                int month = Integer.parseInt(DisplayFormats.getInstance().getMonthFormat().format(date));
                int day = Integer.parseInt(DisplayFormats.getInstance().getDayFormat().format(date));
                // Minutes and seconds are dropped, so each point sits at the start of its hour.
                int hour = Integer.parseInt(DisplayFormats.getInstance().getHourFormat().format(time));

                TAValue = Double.parseDouble(resultSet.getString("TA"));
                PHValue = Double.parseDouble(resultSet.getString("PH"));
                // A zero reading before the first nonzero one adds no point for this series; after
                // that, a zero repeats the last nonzero value. For example, TA readings 0, 0, 5.2,
                // 0, 6.1 plot only from the third row: 5.2, 5.2, 6.1. If every reading is zero,
                // the series stays empty.
                if (TAValue == 0) {
                    TAValue = prevTAValue;
                } else {
                    hasTAData = true;
                }
                if (PHValue == 0) {
                    PHValue = prevPHValue;
                } else {
                    hasPHData = true;
                }

                // once a series has data, zero readings carry the previous value forward
                if (hasTAData) {
                    // addOrUpdate is keyed by hour, so several readings in the same hour collapse
                    // into one point. Because rows come in DATE,TIME order, the latest reading of
                    // that hour wins: 09:10 at 5.0 and 09:50 at 5.4 plot as 5.4 at 09:00.
                    TASeries.addOrUpdate(new Hour(hour, day, month, year), TAValue);
                }
                if (hasPHData) {
                    PHSeries.addOrUpdate(new Hour(hour, day, month, year), PHValue);
                }
                prevPHValue = PHValue;
                prevTAValue = TAValue;
            }
        } catch (SQLException sqlException) {
            // After a query error the dialog is shown, and the chart is still built from the rows
            // read before the failure, which may be none.
            MessageDialogs.showError(amphora, sqlException.getMessage());
        } finally {
            try {
                // Closing in finally releases the result set whether the loop ends normally or on
                // SQLException.
                resultSet.close();
            } catch (SQLException sqlException) {
                sqlException.printStackTrace();
            }
        }

        // TA and pH go into separate collections, each passed on its own to createTaChart.
        TimeSeriesCollection TADataset = new TimeSeriesCollection();
        TimeSeriesCollection PHDataset = new TimeSeriesCollection();
        TADataset.addSeries(TASeries);
        PHDataset.addSeries(PHSeries);

        JFreeChart chart = createTaChart(TADataset, PHDataset, container, startDate, endDate, batchId);
        styleChart(chart);
        // Each load replaces the panel kept in chartPanel; this builder keeps no reference to the
        // panel from an earlier load.
        chartPanel = new org.jfree.chart.ChartPanel(chart);
        // Drag zoom is enabled; the second argument leaves the zoom rectangle outlined rather than
        // filled.
        chartPanel.setMouseZoomable(true, false);


    }


    /**
     * Load the VA/pH chart
     *
     * @param container String container
     * @param startDate String first date to display on chart
     * @param endDate   String last date to display on chart
     * @param batchId   String batch id
     */
    public final void loadVaPhChart(String container, String startDate, String endDate, String batchId) {

        if (batchId == null) {
            batchId = amphora.getBatch().getId();
        }

        if (container.equals("All Containers")) {
            query = "SELECT DATE,TIME,VA,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batchId.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
        } else {
            query = "SELECT DATE,TIME,VA,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batchId.replaceAll("'", "''") + "' AND CONTAINER='" + container.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
        }

        resultSet = DatabaseManager.getInstance().executeQuery(query);
        // Same rules as the TA/pH loader: skip leading zeros, carry forward later zeros, one point
        // per hour.
        TimeSeries VASeries = new TimeSeries("VA", (hourClass != null ? hourClass : (hourClass = classForName("org.jfree.data.time.Hour"))));
        TimeSeries PHSeries = new TimeSeries("pH", (hourClass != null ? hourClass : (hourClass = classForName("org.jfree.data.time.Hour"))));
        double VAValue;
        double PHValue;
        double prevVAValue = 0;
        double prevPHValue = 0;
        boolean hasVAData = false;
        boolean hasPHData = false;

        try {
            while (resultSet.next()) {
                java.sql.Date date = resultSet.getDate("DATE");
                java.sql.Time time = resultSet.getTime("TIME");
                int year = Integer.parseInt(DisplayFormats.getInstance().getYearFormat().format(date));
                int month = Integer.parseInt(DisplayFormats.getInstance().getMonthFormat().format(date));
                int day = Integer.parseInt(DisplayFormats.getInstance().getDayFormat().format(date));
                int hour = Integer.parseInt(DisplayFormats.getInstance().getHourFormat().format(time));

                VAValue = Double.parseDouble(resultSet.getString("VA"));
                PHValue = Double.parseDouble(resultSet.getString("PH"));
                // A VA or pH reading of zero is treated as missing, not as a measured value.
                if (VAValue == 0) {
                    VAValue = prevVAValue;
                } else {
                    hasVAData = true;
                }
                if (PHValue == 0) {
                    PHValue = prevPHValue;
                } else {
                    hasPHData = true;
                }

                // once a series has data, zero readings carry the previous value forward
                if (hasVAData) {
                    VASeries.addOrUpdate(new Hour(hour, day, month, year), VAValue);
                }
                if (hasPHData) {
                    PHSeries.addOrUpdate(new Hour(hour, day, month, year), PHValue);
                }
                prevPHValue = PHValue;
                prevVAValue = VAValue;
            }
        } catch (SQLException sqlException) {
            MessageDialogs.showError(amphora, sqlException.getMessage());
        } finally {
            try {
                resultSet.close();
            } catch (SQLException sqlException) {
                sqlException.printStackTrace();
            }
        }

        // VA and pH go into separate collections, each passed on its own to createVaChart.
        TimeSeriesCollection VADataset = new TimeSeriesCollection();
        TimeSeriesCollection PHDataset = new TimeSeriesCollection();
        VADataset.addSeries(VASeries);
        PHDataset.addSeries(PHSeries);
        JFreeChart chart = createVaChart(VADataset, PHDataset, container, startDate, endDate, batchId);
        styleChart(chart);
        chartPanel = new org.jfree.chart.ChartPanel(chart);
        chartPanel.setMouseZoomable(true, false);

    }


    /**
     * Load the Acid Profile Chart
     *
     * @param container String container
     * @param startDate String first date to display on chart
     * @param endDate   String last date to display on chart
     * @param batchId   String batch id
     */
    public final void loadAcidChart(String container, String startDate, String endDate, String batchId) {

        if (batchId == null) {
            batchId = amphora.getBatch().getId();
        }

        if (container.equals("All Containers")) {
            query = "SELECT DATE,TIME,TA,TARTARIC,MALIC,CITRIC,LACTIC,VA,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batchId.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
        } else {
            query = "SELECT DATE,TIME,TA,TARTARIC,MALIC,CITRIC,LACTIC,VA,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batchId.replaceAll("'", "''") + "' AND CONTAINER='" + container.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
        }

        resultSet = DatabaseManager.getInstance().executeQuery(query);
        // These names become the series keys shown for each line.
        TimeSeries TASeries = new TimeSeries("TA", (hourClass != null ? hourClass : (hourClass = classForName("org.jfree.data.time.Hour"))));
        TimeSeries TaSeries = new TimeSeries("Tartaric", (hourClass != null ? hourClass : (hourClass = classForName("org.jfree.data.time.Hour"))));
        TimeSeries MaSeries = new TimeSeries("Malic", (hourClass != null ? hourClass : (hourClass = classForName("org.jfree.data.time.Hour"))));
        TimeSeries CiSeries = new TimeSeries("Citric", (hourClass != null ? hourClass : (hourClass = classForName("org.jfree.data.time.Hour"))));
        TimeSeries LcSeries = new TimeSeries("Lactic", (hourClass != null ? hourClass : (hourClass = classForName("org.jfree.data.time.Hour"))));
        TimeSeries VaSeries = new TimeSeries("VA", (hourClass != null ? hourClass : (hourClass = classForName("org.jfree.data.time.Hour"))));
        TimeSeries PhSeries = new TimeSeries("pH", (hourClass != null ? hourClass : (hourClass = classForName("org.jfree.data.time.Hour"))));


        double TAValue;
        double TaValue;
        double MaValue;
        double CiValue;
        double LcValue;
        double VaValue;
        double PhValue;
        double prevTAValue = 0;
        double prevTaValue = 0;
        double prevMaValue = 0;
        double prevCiValue = 0;
        double prevLcValue = 0;
        double prevVaValue = 0;
        double prevPhValue = 0;
        boolean hasTAData = false;
        boolean hasTaData = false;
        boolean hasMaData = false;
        boolean hasCiData = false;
        boolean hasLcData = false;
        boolean hasVaData = false;
        boolean hasPhData = false;


        try {
            while (resultSet.next()) {
                java.sql.Date date = resultSet.getDate("DATE");
                java.sql.Time time = resultSet.getTime("TIME");
                int year = Integer.parseInt(DisplayFormats.getInstance().getYearFormat().format(date));
                int month = Integer.parseInt(DisplayFormats.getInstance().getMonthFormat().format(date));
                int day = Integer.parseInt(DisplayFormats.getInstance().getDayFormat().format(date));
                int hour = Integer.parseInt(DisplayFormats.getInstance().getHourFormat().format(time));

                TAValue = Double.parseDouble(resultSet.getString("TA"));
                TaValue = Double.parseDouble(resultSet.getString("TARTARIC"));
                MaValue = Double.parseDouble(resultSet.getString("MALIC"));
                CiValue = Double.parseDouble(resultSet.getString("CITRIC"));
                LcValue = Double.parseDouble(resultSet.getString("LACTIC"));
                VaValue = Double.parseDouble(resultSet.getString("VA"));
                PhValue = Double.parseDouble(resultSet.getString("PH"));

                // Each column is tracked on its own, so one series can start plotting rows before
                // another. For example, TA may begin on the first row while lactic begins only
                // after its first nonzero reading.
                if (TAValue == 0) {
                    TAValue = prevTAValue;
                } else {
                    hasTAData = true;
                }
                if (TaValue == 0) {
                    TaValue = prevTaValue;
                } else {
                    hasTaData = true;
                }
                if (MaValue == 0) {
                    MaValue = prevMaValue;
                } else {
                    hasMaData = true;
                }
                if (CiValue == 0) {
                    CiValue = prevCiValue;
                } else {
                    hasCiData = true;
                }
                if (LcValue == 0) {
                    LcValue = prevLcValue;
                } else {
                    hasLcData = true;
                }
                if (VaValue == 0) {
                    VaValue = prevVaValue;
                } else {
                    hasVaData = true;
                }
                if (PhValue == 0) {
                    PhValue = prevPhValue;
                } else {
                    hasPhData = true;
                }

                // once a series has data, zero readings carry the previous value forward
                if (hasTAData) {
                    TASeries.addOrUpdate(new Hour(hour, day, month, year), TAValue);
                }
                if (hasTaData) {
                    TaSeries.addOrUpdate(new Hour(hour, day, month, year), TaValue);
                }
                if (hasMaData) {
                    MaSeries.addOrUpdate(new Hour(hour, day, month, year), MaValue);
                }
                if (hasCiData) {
                    CiSeries.addOrUpdate(new Hour(hour, day, month, year), CiValue);
                }
                if (hasLcData) {
                    LcSeries.addOrUpdate(new Hour(hour, day, month, year), LcValue);
                }
                if (hasVaData) {
                    VaSeries.addOrUpdate(new Hour(hour, day, month, year), VaValue);
                }
                if (hasPhData) {
                    PhSeries.addOrUpdate(new Hour(hour, day, month, year), PhValue);
                }

                // The previous values are updated after plotting, so a carried-forward value stays
                // the last nonzero reading across any run of zeros.
                prevTAValue = TAValue;
                prevTaValue = TaValue;
                prevMaValue = MaValue;
                prevCiValue = CiValue;
                prevLcValue = LcValue;
                prevVaValue = VaValue;
                prevPhValue = PhValue;
            }
        } catch (SQLException sqlException) {
            MessageDialogs.showError(amphora, sqlException.getMessage());
        } finally {
            try {
                resultSet.close();
            } catch (SQLException sqlException) {
                sqlException.printStackTrace();
            }
        }

        // TA, the four acids and VA share one collection; pH goes alone into the second collection
        // passed to createAcidChart.
        TimeSeriesCollection AcidProfileDataset = new TimeSeriesCollection();
        TimeSeriesCollection VaPhDataset = new TimeSeriesCollection();
        AcidProfileDataset.addSeries(TASeries);
        AcidProfileDataset.addSeries(TaSeries);
        AcidProfileDataset.addSeries(MaSeries);
        AcidProfileDataset.addSeries(CiSeries);
        AcidProfileDataset.addSeries(LcSeries);
        AcidProfileDataset.addSeries(VaSeries);
        VaPhDataset.addSeries(PhSeries);
        JFreeChart chart = createAcidChart(AcidProfileDataset, VaPhDataset, container, startDate, endDate, batchId);
        styleChart(chart);
        chartPanel = new org.jfree.chart.ChartPanel(chart);
        chartPanel.setMouseZoomable(true, false);


    }
}
