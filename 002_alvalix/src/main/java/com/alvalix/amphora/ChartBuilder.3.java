package com.alvalix.amphora;

import java.awt.Color;
import java.awt.event.MouseMotionListener;
import java.text.SimpleDateFormat;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.PeriodAxis;
import org.jfree.chart.axis.PeriodAxisLabelInfo;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYDataset;

/**
 * Builds the JFreeChart charts for vineyard and winery readings. Axis titles and tooltip units are
 * read from OptionsStore when a chart is built, so a chart keeps the units that were set at that
 * moment.
 */
public class ChartBuilder implements ChartMouseListener, MouseMotionListener
{
    

    // load classes
    static Class dayClass;
    static Class monthClass;
    static Class yearClass;
    static Class hourClass;

    
    //-----------------------------------------------------------------------------------------
    private JFreeChart createSugarChart(XYDataset data, XYDataset data2, XYDataset data3, String variety, String vineyard) {

        // create the chart...
        String tmpVariety = "";
        // Plots sugar on the left axis, TA on axis 1 and pH on axis 2, all against one shared date
        // axis. variety must not be null. An empty variety leaves the title with no suffix, and
        // "Merlot" appends " (Merlot)".
        if (!(variety.equals("") )) {
            tmpVariety = " (" + variety +")";
        }

        String taUnits;
        String phUnits;
        String suTag = "";

        // equals is called directly on the sugarUnits option, so it must not be null here. Only
        // the two known names are shortened: "Specific Gravity" to "S.G." and "Brix" to B with a
        // degree sign. Any other value is shown as stored.
        if (OptionsStore.getOptions().get("sugarUnits").equals("Specific Gravity")) {
            suTag = "S.G.";
        }
        else if (OptionsStore.getOptions().get("sugarUnits").equals("Brix")) {
            suTag = "B\u00b0";
        }
        else {
            suTag = OptionsStore.getOptions().get("sugarUnits").toString();
        }

        taUnits = OptionsStore.getOptions().get("taUnits").toString();
        phUnits="pH";
        
        // The flags after the dataset turn on the legend and tooltips and leave URLs off.
        JFreeChart chart = ChartFactory.createTimeSeriesChart(vineyard + " Vineyard Samples " 
        + tmpVariety, 
        "Date",  
        "Sugar (" + suTag + ")", 
        data, 
        true, 
        true, 
        false);

        XYPlot plot = (XYPlot) chart.getXYPlot();
        styleXYPlot (plot);
       
        // date axis labelled by day, month and year
        PeriodAxis axis = new PeriodAxis("Date");
        // The Class fields are looked up once, on first use, and then shared by every chart
        // method. Each ternary both reads and fills that cache. The axis range snaps to whole
        // days.
        axis.setAutoRangeTimePeriodClass(dayClass == null ? 
            (dayClass = classForName("org.jfree.data.time.Day")) :
            dayClass);
        // Three label bands: day number, short month name and four-digit year. The array order
        // sets the order of the bands.
        PeriodAxisLabelInfo[] info = new PeriodAxisLabelInfo[3];
        info[0] = new PeriodAxisLabelInfo((dayClass == null ?
            (dayClass = classForName("org.jfree.data.time.Day")) :
            dayClass),
            new SimpleDateFormat("d"));
        info[1] = new PeriodAxisLabelInfo((monthClass == null ?
            (monthClass = classForName("org.jfree.data.time.Month")) :
                monthClass),
            new SimpleDateFormat("MMM"));
        info[2] = new PeriodAxisLabelInfo((yearClass == null ?
            (yearClass = classForName("org.jfree.data.time.Year")) :
                yearClass),
            new SimpleDateFormat("yyyy"));
        axis.setLabelInfo(info);
        plot.setDomainAxis(axis);

        // This alters the Y-Axis Labels....
        NumberAxis numberaxis = (NumberAxis)plot.getRangeAxis();
        numberaxis.setNumberFormatOverride(DisplayFormats.getInstance().getDecimal3Format());

        NumberAxis taAxis = new NumberAxis("TA ("+ taUnits + ")");
        // Without this the axis would stretch down to zero. A pH run from 3.2 to 3.6 would then
        // sit in a thin strip at the top of the plot.
        taAxis.setAutoRangeIncludesZero(false);
        taAxis.setNumberFormatOverride(DisplayFormats.getInstance().getDecimal3Format());
        NumberAxis phAxis = new NumberAxis(phUnits);
        phAxis.setAutoRangeIncludesZero(false);
        phAxis.setNumberFormatOverride(DisplayFormats.getInstance().getDecimal3Format());

        // TA Info
        plot.setRangeAxis(1, taAxis);
        plot.setDataset(1, data2);
        // Dataset 1 is scaled against axis 1. Left unmapped, it would be drawn on the sugar axis.
        plot.mapDatasetToRangeAxis(1, 1);

        // PH Info
        plot.setRangeAxis(2, phAxis);
        plot.setDataset(2, data3);
        // Same mapping for pH: dataset 2 is scaled against axis 2.
        plot.mapDatasetToRangeAxis(2, 2);
        
        // customise the renderer...
        XYLineAndShapeRenderer suRenderer =
            (XYLineAndShapeRenderer) plot.getRenderer();

        // The time series factory supplies this renderer with shapes hidden. This turns on hollow
        // markers at each sample.
        suRenderer.setBaseShapesVisible(true);
        suRenderer.setBaseShapesFilled(false);
        // {1} is the sample date and {2} the value, so a tooltip reads like "<date>  -  1.095
        // S.G.".
        suRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2} " + suTag,
                                                                        DisplayFormats.getInstance().getDateTimeFormat(),
                                                                        DisplayFormats.getInstance().getDecimal3Format()));

        XYLineAndShapeRenderer taRenderer = new XYLineAndShapeRenderer();
        taRenderer.setBaseShapesVisible(true);
        taRenderer.setBaseShapesFilled(false);
        taRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2} " + taUnits,
                                                                        DisplayFormats.getInstance().getDateTimeFormat(),
                                                                        DisplayFormats.getInstance().getDecimal3Format()));
        // Attach the renderer before the paint lookups below. A renderer with no plot has no
        // drawing supplier, so lookupSeriesPaint would fall back to the base paint instead of
        // taking the next plot colour.
        plot.setRenderer(1, taRenderer);

        // renderer for the pH...
        XYLineAndShapeRenderer phRenderer = new XYLineAndShapeRenderer();
        phRenderer.setBaseShapesVisible(true);
        phRenderer.setBaseShapesFilled(false);
        // pH has no unit, so nothing follows the value.
        phRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2}",
                                                                        DisplayFormats.getInstance().getDateTimeFormat(),
                                                                        DisplayFormats.getInstance().getDecimal3Format()));
        plot.setRenderer(2, phRenderer);

        // Each axis line and its tick marks take the colour of their dataset's first series, so a
        // reader can match each axis to its line. Only series 0 is consulted. Further series on
        // the same dataset do not change the axis colour.
        numberaxis.setAxisLinePaint(suRenderer.lookupSeriesPaint(0));
        numberaxis.setTickMarkPaint(suRenderer.lookupSeriesPaint(0));

        taAxis.setAxisLinePaint(taRenderer.lookupSeriesPaint(0));
        taAxis.setTickMarkPaint(taRenderer.lookupSeriesPaint(0));

        phAxis.setAxisLinePaint(phRenderer.lookupSeriesPaint(0));
        phAxis.setTickMarkPaint(phRenderer.lookupSeriesPaint(0));
       
        return chart;
    }

    /**
     * Sugar readings for one block, on a single axis. aVineyard and aBlock must not be null. For
     * example, aBlock "North" with aVineyard "Hill" gives the title "Sugar: North (Hill)".
     */
    private JFreeChart createSugarOnlyChart(XYDataset sugarData, String aVineyard, String aFromDate, String aToDate, String aBlock) {

        // create the chart...
        String tmpBlock = "";
        String suTag = "";
        if (!(aVineyard.equals("") )) {
            // Doubled single quotes are collapsed, so "Hill''s" displays as "Hill's". The pattern
            // contains no regex metacharacters, so it matches literally.
            tmpBlock = " (" + aVineyard.replaceAll("''", "'") +")";
        }

        if (OptionsStore.getOptions().get("sugarUnits").equals("Specific Gravity")) {
            suTag = "S.G.";
        }
        else if (OptionsStore.getOptions().get("sugarUnits").equals("Brix")) {
            suTag = "B\u00b0";
        }
        else {
            suTag = OptionsStore.getOptions().get("sugarUnits").toString();
        }
        JFreeChart chart = ChartFactory.createTimeSeriesChart("Sugar: " + aBlock.replaceAll("''", "'") + tmpBlock, 
            "Date",  
            "Sugar (" + suTag + ")",
            sugarData, 
            true, 
            true, 
            false);

        XYPlot plot = (XYPlot) chart.getXYPlot();
        PeriodAxis axis = new PeriodAxis("Date");
        axis.setAutoRangeTimePeriodClass(dayClass == null ? 
            (dayClass = classForName("org.jfree.data.time.Day")) :
            dayClass);
        PeriodAxisLabelInfo[] info = new PeriodAxisLabelInfo[3];
        info[0] = new PeriodAxisLabelInfo((dayClass == null ?
            (dayClass = classForName("org.jfree.data.time.Day")) :
            dayClass),
            new SimpleDateFormat("d"));
        info[1] = new PeriodAxisLabelInfo((monthClass == null ?
            (monthClass = classForName("org.jfree.data.time.Month")) :
                monthClass),
            new SimpleDateFormat("MMM"));
        info[2] = new PeriodAxisLabelInfo((yearClass == null ?
            (yearClass = classForName("org.jfree.data.time.Year")) :
                yearClass),
            new SimpleDateFormat("yyyy"));
        axis.setLabelInfo(info);
        plot.setDomainAxis(axis);

        styleXYPlot (plot);
        
        XYLineAndShapeRenderer suRenderer =
            (XYLineAndShapeRenderer) plot.getRenderer();
        // The renderer comes from the time series factory, so the cast holds. Tooltips carry the
        // same unit tag as the axis title.
        suRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2} " + suTag,
                                                                        DisplayFormats.getInstance().getDateTimeFormat(),
                                                                        DisplayFormats.getInstance().getDecimal3Format()));
        suRenderer.setBaseShapesVisible(true);
        suRenderer.setBaseShapesFilled(false);

        
        return chart;
    }

    //-----------------------------------------------------------------------------------------
    private JFreeChart createAlcoholChart(XYDataset alcoholData, String aVineyard, String aFromDate, String aToDate, String aBlock) {

        // create the chart...
        String tmpBlock = "";

        // Single-axis alcohol chart. The title is built the same way as in the sugar-only chart,
        // and aVineyard and aBlock must not be null.
        if (!(aVineyard.equals("") )) {
            tmpBlock = " (" + aVineyard.replaceAll("''", "'") +")";
        }

        String alcUnits = OptionsStore.getOptions().get("alcUnits").toString();
        JFreeChart chart = ChartFactory.createTimeSeriesChart("Alcohol: " + aBlock.replaceAll("''", "'") + tmpBlock, 
                                                              "Date",
                                                              "Alcohol (" + alcUnits + ")", 
                                                              alcoholData, 
                                                              true, 
                                                              true, 
                                                              false);
        
        XYPlot plot = chart.getXYPlot();
        styleXYPlot (plot);
        
        PeriodAxis axis = new PeriodAxis("Date");
        axis.setAutoRangeTimePeriodClass(dayClass == null ? 
                                         (dayClass = classForName("org.jfree.data.time.Day")) :
                                         dayClass);
        PeriodAxisLabelInfo[] info = new PeriodAxisLabelInfo[3];
        info[0] = new PeriodAxisLabelInfo((dayClass == null ?
                                           (dayClass = classForName("org.jfree.data.time.Day")) :
                                           dayClass),
                                          new SimpleDateFormat("d"));
        info[1] = new PeriodAxisLabelInfo((monthClass == null ?
                                           (monthClass = classForName("org.jfree.data.time.Month")) :
                                           monthClass),
                                          new SimpleDateFormat("MMM"));
        info[2] = new PeriodAxisLabelInfo((yearClass == null ?
                                           (yearClass = classForName("org.jfree.data.time.Year")) :
                                           yearClass),
                                          new SimpleDateFormat("yyyy"));
        axis.setLabelInfo(info);
        plot.setDomainAxis(axis);

        NumberAxis numberaxis = (NumberAxis)plot.getRangeAxis();
        numberaxis.setNumberFormatOverride(DisplayFormats.getInstance().getDecimal3Format());

        XYLineAndShapeRenderer alcRenderer = (XYLineAndShapeRenderer) plot.getRenderer();
        alcRenderer.setBaseShapesVisible(true);
        alcRenderer.setBaseShapesFilled(false);
        alcRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2} " + alcUnits,
                                                                        DisplayFormats.getInstance().getDateTimeFormat(),
                                                                        DisplayFormats.getInstance().getDecimal3Format()));

       
        return chart;
    }

    /**
     * Here aBlock, not a vineyard, goes in the brackets, and the title leads with aSO2Form. Both
     * must be non-null.
     */
    private JFreeChart createFreeSo2Chart(XYDataset so2Data, XYDataset freeSo2Data, String aBlock, String aSO2Form) {

        // create the chart...
        String tmpBlock = "";
        if (!(aBlock.equals("") )) {
            tmpBlock = " (" + aBlock.replaceAll("''", "'") +")";
        }

        String so2Units = OptionsStore.getOptions().get("sulphUnits").toString();
        // so2Data is plotted on the primary axis titled "Free SO2". freeSo2Data is plotted on axis
        // 1, titled "Molecular SO2". Both axes use the same sulphUnits option.
        JFreeChart chart = ChartFactory.createTimeSeriesChart("SO2: " + aSO2Form.replaceAll("''", "'") + tmpBlock, 
            "Date",  
            "Free SO2 (" + so2Units + ")", 
            so2Data, 
            true, 
            true, 
            false);

        XYPlot plot = chart.getXYPlot();
        styleXYPlot (plot);
        
        PeriodAxis axis = new PeriodAxis("Date");
        axis.setAutoRangeTimePeriodClass(dayClass == null ? 
            (dayClass = classForName("org.jfree.data.time.Day")) :
            dayClass);
        PeriodAxisLabelInfo[] info = new PeriodAxisLabelInfo[3];
        info[0] = new PeriodAxisLabelInfo((dayClass == null ?
            (dayClass = classForName("org.jfree.data.time.Day")) :
            dayClass),
            new SimpleDateFormat("d"));
        info[1] = new PeriodAxisLabelInfo((monthClass == null ?
            (monthClass = classForName("org.jfree.data.time.Month")) :
                monthClass),
            new SimpleDateFormat("MMM"));
        info[2] = new PeriodAxisLabelInfo((yearClass == null ?
            (yearClass = classForName("org.jfree.data.time.Year")) :
                yearClass),
            new SimpleDateFormat("yyyy"));
        axis.setLabelInfo(info);
        plot.setDomainAxis(axis);

        // This alters the Y-Axis Labels....
        NumberAxis numberaxis = (NumberAxis)plot.getRangeAxis();
        numberaxis.setNumberFormatOverride(DisplayFormats.getInstance().getDecimal3Format());

        NumberAxis freeSo2Axis = new NumberAxis("Molecular SO2" + " (" + OptionsStore.getOptions().get("sulphUnits").toString()  + ")");    
        // Zero is left out of the auto range so that small values still fill the axis.
        freeSo2Axis.setAutoRangeIncludesZero(false);
        freeSo2Axis.setNumberFormatOverride(DisplayFormats.getInstance().getDecimal3Format());
        plot.setRangeAxis(1, freeSo2Axis);
        plot.setDataset(1, freeSo2Data);
        // Without this mapping, the second dataset would be scaled on the primary axis.
        plot.mapDatasetToRangeAxis(1, 1);

        XYLineAndShapeRenderer so2Renderer = (XYLineAndShapeRenderer) plot.getRenderer();
        so2Renderer.setBaseShapesVisible(true);
        so2Renderer.setBaseShapesFilled(false);
        so2Renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2} " + so2Units,
                                                                        DisplayFormats.getInstance().getDateTimeFormat(),
                                                                        DisplayFormats.getInstance().getDecimal3Format()));

        // renderer for the Molecular SO2...
        XYLineAndShapeRenderer freeSo2Renderer = new XYLineAndShapeRenderer();
        freeSo2Renderer.setBaseShapesVisible(true);
        freeSo2Renderer.setBaseShapesFilled(false);
        freeSo2Renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2} " + so2Units,
                                                                        DisplayFormats.getInstance().getDateTimeFormat(),
                                                                        DisplayFormats.getInstance().getDecimal3Format()));
        // The renderer is attached before its paint is looked up below, so it takes the plot's
        // next colour instead of the base paint.
        plot.setRenderer(1, freeSo2Renderer);

        // Each axis is coloured to match its series 0. so2Renderer already belongs to the plot
        // through the factory.
        numberaxis.setAxisLinePaint(so2Renderer.lookupSeriesPaint(0));
        numberaxis.setTickMarkPaint(so2Renderer.lookupSeriesPaint(0));

        freeSo2Axis.setAxisLinePaint(freeSo2Renderer.lookupSeriesPaint(0));
        freeSo2Axis.setTickMarkPaint(freeSo2Renderer.lookupSeriesPaint(0));
       
        return chart;
    }

    private JFreeChart createTemperatureChart(XYDataset tempData, String aVineyard, String aBlock) {

        // create the chart...
        String tmpBlock = "";
        if (!(aVineyard.equals("") )) {
            tmpBlock = " (" + aVineyard.replaceAll("''", "'") +")";
        }

        // tempUnits is used for both the axis title and the tooltip suffix, so the two always
        // agree.
        String tempUnits = OptionsStore.getOptions().get("tempUnits").toString();
        JFreeChart chart = ChartFactory.createTimeSeriesChart("Temperature: " + aBlock.replaceAll("''", "'") + tmpBlock, 
            "Date",  
            "Temperature (" + tempUnits + ")", 
            tempData, 
            true, 
            true, 
            false);

        XYPlot plot = chart.getXYPlot();
        styleXYPlot (plot);
        
        PeriodAxis axis = new PeriodAxis("Date");
        axis.setAutoRangeTimePeriodClass(dayClass == null ? 
            (dayClass = classForName("org.jfree.data.time.Day")) :
            dayClass);
        PeriodAxisLabelInfo[] info = new PeriodAxisLabelInfo[3];
        info[0] = new PeriodAxisLabelInfo((dayClass == null ?
            (dayClass = classForName("org.jfree.data.time.Day")) :
            dayClass),
            new SimpleDateFormat("d"));
        info[1] = new PeriodAxisLabelInfo((monthClass == null ?
            (monthClass = classForName("org.jfree.data.time.Month")) :
                monthClass),
            new SimpleDateFormat("MMM"));
        info[2] = new PeriodAxisLabelInfo((yearClass == null ?
            (yearClass = classForName("org.jfree.data.time.Year")) :
                yearClass),
            new SimpleDateFormat("yyyy"));
        axis.setLabelInfo(info);
        plot.setDomainAxis(axis);

        NumberAxis numberaxis = (NumberAxis)plot.getRangeAxis();
        numberaxis.setNumberFormatOverride(DisplayFormats.getInstance().getDecimal3Format());

        XYLineAndShapeRenderer tempRenderer =
            (XYLineAndShapeRenderer) plot.getRenderer();

        tempRenderer.setBaseShapesVisible(true);
        tempRenderer.setBaseShapesFilled(false);
        tempRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2} " + tempUnits,
                                                                        DisplayFormats.getInstance().getDateTimeFormat(),
                                                                        DisplayFormats.getInstance().getDecimal3Format()));
        // Fixes the first series to RGB 85,85,255 instead of the plot's default colour. The cap
        // temperature chart keeps the default.
        tempRenderer.setSeriesPaint(0, new Color(85,85,255));
       
        return chart;
    }
    
    private JFreeChart createCapTemperatureChart(XYDataset capData, String aVineyard, String aBlock) {

        // create the chart...
        String tmpBlock = "";
        if (!(aVineyard.equals("") )) {
            tmpBlock = " (" + aVineyard.replaceAll("''", "'") +")";
        }

        // Same layout as the temperature chart, with a different title prefix and the default
        // series colour.
        String tempUnits = OptionsStore.getOptions().get("tempUnits").toString();
        JFreeChart chart = ChartFactory.createTimeSeriesChart("Cap Temperature: " + aBlock.replaceAll("''", "'") + tmpBlock, 
            "Date",  
            "Temperature (" + tempUnits + ")", 
            capData, 
            true, 
            true, 
            false);

        XYPlot plot = chart.getXYPlot();
        styleXYPlot (plot);
        
        PeriodAxis axis = new PeriodAxis("Date");
        axis.setAutoRangeTimePeriodClass(dayClass == null ? 
            (dayClass = classForName("org.jfree.data.time.Day")) :
            dayClass);
        PeriodAxisLabelInfo[] info = new PeriodAxisLabelInfo[3];
        info[0] = new PeriodAxisLabelInfo((dayClass == null ?
            (dayClass = classForName("org.jfree.data.time.Day")) :
            dayClass),
            new SimpleDateFormat("d"));
        info[1] = new PeriodAxisLabelInfo((monthClass == null ?
            (monthClass = classForName("org.jfree.data.time.Month")) :
                monthClass),
            new SimpleDateFormat("MMM"));
        info[2] = new PeriodAxisLabelInfo((yearClass == null ?
            (yearClass = classForName("org.jfree.data.time.Year")) :
                yearClass),
            new SimpleDateFormat("yyyy"));
        axis.setLabelInfo(info);
        plot.setDomainAxis(axis);

        NumberAxis numberaxis = (NumberAxis)plot.getRangeAxis();
        numberaxis.setNumberFormatOverride(DisplayFormats.getInstance().getDecimal3Format());

        XYLineAndShapeRenderer tempRenderer =
            (XYLineAndShapeRenderer) plot.getRenderer();

        tempRenderer.setBaseShapesVisible(true);
        tempRenderer.setBaseShapesFilled(false);
        tempRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2} " + tempUnits,
                                                                        DisplayFormats.getInstance().getDateTimeFormat(),
                                                                        DisplayFormats.getInstance().getDecimal3Format()));
       
        return chart;
    }

    private JFreeChart createCostByVarietyChart(CategoryDataset ds) {
        
        JFreeChart chart = null; // create the chart...
        PeriodAxisLabelInfo[] info = null;

        // Only the exact string "true" gives 3D bars. Any other value gives flat bars. The option
        // must be set, because toString is called on it directly.
        if ( OptionsStore.getOptions().get("bar3D").toString().equals("true")) {
            // No legend; tooltips on; no URLs. The flat branch uses the same flags, so both styles
            // behave alike apart from the drawing.
            chart = ChartFactory.createBarChart3D(
                "Cost by Variety",           // chart title
                "Variety",                // domain axis label
                "Cost (" + OptionsStore.getOptions().get("currency").toString() + ")", 
                ds,                           // data
                PlotOrientation.VERTICAL,
                false,
                true,
                false);
        }
        else {
            chart = ChartFactory.createBarChart(
                "Cost by Variety",           // chart title
                "Variety",                // domain axis label
                "Cost (" + OptionsStore.getOptions().get("currency").toString() + ")",  
                ds,                           // data
                PlotOrientation.VERTICAL,
                false,
                true,
                false);
        }
            
        // Applied to both branches, so the styling does not depend on the bar3D setting.
        styleBarChart (chart);

        return chart;
    }
    
    private JFreeChart createCostByVintageChart(CategoryDataset ds) {
        
        JFreeChart chart = null; // create the chart...
        PeriodAxisLabelInfo[] info = null;

        // Same 3D switch as the variety chart, but the categories are vintages.
        if ( OptionsStore.getOptions().get("bar3D").toString().equals("true")) {
            chart = ChartFactory.createBarChart3D(
                "Cost by Vintage",           // chart title
                "Vintage",                // domain axis label
                "Cost (" + OptionsStore.getOptions().get("currency").toString() + ")", 
                ds,                           // data
                PlotOrientation.VERTICAL,
                false,
                true,
                false);
        }
        else {
            chart = ChartFactory.createBarChart(
                "Cost by Vintage",           // chart title
                "Vintage",                // domain axis label
                "Cost (" + OptionsStore.getOptions().get("currency").toString() + ")",  
                ds,                           // data
                PlotOrientation.VERTICAL,
                false,
                true,
                false);
        }
            
        styleBarChart (chart);
        return chart;
    }

    /**
     * The true argument makes the x axis a date axis. No legend; tooltips on. No extra styling is
     * applied to this chart.
     */
    private JFreeChart createRainfallChart(IntervalXYDataset rainData) {
        // create the chart...
        JFreeChart chart =  ChartFactory.createXYBarChart(
            "Rainfall",           // chart title
            "Date",                               // domain axis label
            true,
            "Rainfall (" + OptionsStore.getOptions().get("rainUnits").toString() + ")",  
            rainData,                           // data
            PlotOrientation.VERTICAL,
            false,
            true,
            false);
            
        return chart;
    }

    /**
     * Same bar layout as the rainfall chart, with the tempUnits option on the value axis.
     */
    private JFreeChart createAverageTemperatureChart(IntervalXYDataset tempData) {
        // create the chart...
        JFreeChart chart =  ChartFactory.createXYBarChart(
            "Average Temperature",           // chart title
            "Date",                               // domain axis label
            true,
            "Temperature (" + OptionsStore.getOptions().get("tempUnits").toString()  + ")",  
            tempData,                           // data
            PlotOrientation.VERTICAL,
            false,
            true,
            false);
            
        return chart;
    }

    /**
     * Matches the average temperature chart except for the title.
     */
    private JFreeChart createMinimumTemperatureChart(IntervalXYDataset tempData) {
        // create the chart...
        JFreeChart chart =  ChartFactory.createXYBarChart(
            "Minimum Temperature",           // chart title
            "Date",                               // domain axis label
            true,
            "Temperature (" + OptionsStore.getOptions().get("tempUnits").toString()  + ")",  
            tempData,                           // data
            PlotOrientation.VERTICAL,
            false,
            true,
            false);
            
        return chart;
    }

    /**
     * Matches the average temperature chart except for the title.
     */
    private JFreeChart createMaximumTemperatureChart(IntervalXYDataset tempData) {
        // create the chart...
        JFreeChart chart =  ChartFactory.createXYBarChart(
            "Maximum Temperature",           // chart title
            "Date",                               // domain axis label
            true,
            "Temperature (" + OptionsStore.getOptions().get("tempUnits").toString()  + ")",  
            tempData,                           // data
            PlotOrientation.VERTICAL,
            false,
            true,
            false);
            
        return chart;
    }

}
