package com.alvalix.amphora;

import java.awt.Color;
import java.awt.event.MouseMotionListener;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.PeriodAxis;
import org.jfree.chart.axis.PeriodAxisLabelInfo;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.xy.XYDataset;

/**
 * Builds the batch charts. Each time-series chart swaps the factory's date axis for a
 * day/month/year period axis. When a second dataset is given, it goes on a right-hand axis whose
 * line and ticks share its series colour.
 */
public class ChartBuilder implements ChartMouseListener, MouseMotionListener {

  private ChartPanel chartPanel;

  private ResultSet resultSet;

  private int rowCount;

  private String batchId;

  // Lazily resolved time period classes used by the period axes
  static Class dayClass;

  static Class monthClass;

  static Class yearClass;

  static Class cachedClass;

  /**
   * Tartaric acid on the primary axis, with pH overlaid on a second axis at index 1. dateRange and
   * batchIdIn must be non-null, because both are dereferenced before any check.
   */
  private JFreeChart createTartaricChart(XYDataset dTartaric,
      XYDataset dPh, String dateRange, String completionDate,
      String startDate, String batchIdIn) {

    String chartTitle;
    String rangeAxisSpec = "Tartaric Acid (" +
        Settings.getInstance().get("taUnits").toString() + ")";

    // Doubled single quotes are unescaped for display
    if (!dateRange.equals("")) {
      dateRange = " (" + dateRange.replaceAll("''", "'") + ")";
    }

    // For example, batch "Cellar''s Red" with range "Spring" gives "Tartaric Acid: Cellar's Red
    // (Spring)". An empty range adds no suffix.
    chartTitle = "Tartaric Acid: " +
        batchIdIn.replaceAll("''", "'") + dateRange;

    // The flags turn on the legend and tooltips and turn off URLs. The renderer cast further down
    // relies on this factory building an XYLineAndShapeRenderer.
    JFreeChart chart = ChartFactory.createTimeSeriesChart(chartTitle, "Date",
        rangeAxisSpec, dTartaric, true, true, false);

    XYPlot plot = chart.getXYPlot();
    styleXYPlot(plot);

    // Replaces the factory's plain date axis so dates are labelled in stacked period bands.
    PeriodAxis periodAxis1 = new PeriodAxis("Date");
    PeriodAxisLabelInfo info1[] =
        new PeriodAxisLabelInfo[3];

    // The auto range snaps to whole days. The ternary fills the shared static cache on first use,
    // and every later chart reuses it.
    periodAxis1
        .setAutoRangeTimePeriodClass(
            dayClass == null ?
                (dayClass = classForName("org.jfree.data.time.Day")) : dayClass);

    // There is one label band per array entry, in this order: day number, short month name,
    // four-digit year. Reordering the entries reorders the bands.
    info1[0] = new PeriodAxisLabelInfo(
        dayClass == null ?
            (dayClass = classForName("org.jfree.data.time.Day")) : dayClass,
        new SimpleDateFormat("d"));
    info1[1] = new PeriodAxisLabelInfo(
        monthClass == null ?
            (monthClass = classForName("org.jfree.data.time.Month")) : monthClass,
        new SimpleDateFormat("MMM"));
    info1[2] = new PeriodAxisLabelInfo(
        yearClass == null ?
            (yearClass = classForName("org.jfree.data.time.Year")) : yearClass,
        new SimpleDateFormat("yyyy"));

    periodAxis1.setLabelInfo(info1);
    plot.setDomainAxis(periodAxis1);
    NumberAxis raTartaric = (NumberAxis) plot.getRangeAxis();
    raTartaric.setNumberFormatOverride(DisplayFormats.getInstance().getNumberFormat());

    NumberAxis raPh = new NumberAxis("pH");
    // pH readings sit in a narrow band well above zero. If zero were forced into the range, the
    // line would flatten near the top of the axis.
    raPh.setAutoRangeIncludesZero(false);
    raPh.setNumberFormatOverride(DisplayFormats.getInstance().getNumberFormat());
    // The index-1 axis, dataset and mapping go together. Without the explicit mapping, pH would be
    // scaled against the acid axis instead of its own.
    plot.setRangeAxis(1, raPh);
    plot.setDataset(1, dPh);
    plot.mapDatasetToRangeAxis(1, 1);

    XYLineAndShapeRenderer rendTartaric =
      (XYLineAndShapeRenderer) plot.getRenderer();

    rendTartaric.setBaseShapesVisible(true);
    rendTartaric.setBaseShapesFilled(false);
    // {1} is the x value in the shared date format and {2} the y value in the shared number
    // format. For example: "<date>  -  6.50 <taUnits>".
    StandardXYToolTipGenerator sttGn =
      new StandardXYToolTipGenerator
        ("{1}  -  {2} " +
         Settings.getInstance().get("taUnits").toString(),
         DisplayFormats.getInstance().getDateFormat(),
         DisplayFormats.getInstance().getNumberFormat());
    rendTartaric.setBaseToolTipGenerator(sttGn);

    // A separate renderer gives the pH series its own shapes, tooltip and colour. The primary
    // renderer's settings would otherwise apply to it.
    XYLineAndShapeRenderer rendPh = new XYLineAndShapeRenderer();
    rendPh.setBaseShapesVisible(true);
    rendPh.setBaseShapesFilled(false);
    StandardXYToolTipGenerator p =
      new StandardXYToolTipGenerator
        ("{1}  -  {2}",
         DisplayFormats.getInstance().getDateFormat(),
         DisplayFormats.getInstance().getNumberFormat());
    rendPh.setBaseToolTipGenerator(p);
    plot.setRenderer(1, rendPh);

    // This runs after setRenderer(1, ...), so the pH lookup draws its colour from the plot's
    // shared supplier and differs from the acid colour. The looked-up paint is the one the series
    // is drawn with, so each axis matches its line.
    raTartaric.setAxisLinePaint
        (rendTartaric.lookupSeriesPaint(0));
    raTartaric.setTickMarkPaint
        (rendTartaric.lookupSeriesPaint(0));
    raPh.setAxisLinePaint
        (rendPh.lookupSeriesPaint(0));
    raPh.setTickMarkPaint
        (rendPh.lookupSeriesPaint(0));

    return chart;
  }

  /**
   * pH on its own, with a single range axis and no overlay. The completionDate and startDate
   * parameters are not read here.
   */
  private JFreeChart createPhChart(XYDataset dPh, String dateRange,
      String completionDate, String startDate, String batchIdIn) {

    String chartTitle;

    if (!dateRange.equals("")) {
      dateRange = " (" + dateRange.replaceAll("''", "'") + ")";
    }

    chartTitle = "pH: " +
        batchIdIn.replaceAll("''", "'") + dateRange;

    JFreeChart chart = ChartFactory.createTimeSeriesChart(chartTitle, "Date",
        "pH", dPh, true, true, false);

    XYPlot plot = chart.getXYPlot();
    styleXYPlot(plot);

    PeriodAxis periodAxis1 = new PeriodAxis("Date");
    PeriodAxisLabelInfo info1[] =
        new PeriodAxisLabelInfo[3];

    periodAxis1
        .setAutoRangeTimePeriodClass(
            dayClass == null ?
                (dayClass = classForName("org.jfree.data.time.Day")) : dayClass);

    info1[0] = new PeriodAxisLabelInfo(
        dayClass == null ?
            (dayClass = classForName("org.jfree.data.time.Day")) : dayClass,
        new SimpleDateFormat("d"));
    info1[1] = new PeriodAxisLabelInfo(
        monthClass == null ?
            (monthClass = classForName("org.jfree.data.time.Month")) : monthClass,
        new SimpleDateFormat("MMM"));
    info1[2] = new PeriodAxisLabelInfo(
        yearClass == null ?
            (yearClass = classForName("org.jfree.data.time.Year")) : yearClass,
        new SimpleDateFormat("yyyy"));

    periodAxis1.setLabelInfo(info1);
    plot.setDomainAxis(periodAxis1);
    NumberAxis raPh = (NumberAxis) plot.getRangeAxis();
    raPh.setNumberFormatOverride(DisplayFormats.getInstance().getNumberFormat());

    XYLineAndShapeRenderer rendPh =
      (XYLineAndShapeRenderer) plot.getRenderer();

    rendPh.setBaseShapesVisible(true);
    rendPh.setBaseShapesFilled(false);
    StandardXYToolTipGenerator p =
      new StandardXYToolTipGenerator
        ("{1}  -  {2}",
         DisplayFormats.getInstance().getDateFormat(),
         DisplayFormats.getInstance().getNumberFormat());
    rendPh.setBaseToolTipGenerator(p);
    // The series colour is fixed here rather than taken from the plot's colour supplier, so pH
    // looks the same every time this chart is drawn.
    rendPh.setSeriesPaint(0, new Color(85,85,255));

    return chart;
  }

  /**
   * Same layout as the tartaric chart: malic acid on the primary axis, pH on axis 1, both labelled
   * with the taUnits setting.
   */
  private JFreeChart createMalicChart(XYDataset dMalic,
      XYDataset dPh, String dateRange, String completionDate,
      String startDate, String batchIdIn) {

    String chartTitle;

    if (!dateRange.equals("")) {
      dateRange = " (" + dateRange.replaceAll("''", "'") + ")";
    }

    String rangeAxisSpec = "Malic Acid (" +
        Settings.getInstance().get("taUnits").toString() + ")";

    chartTitle = "Malic Acid: " +
        batchIdIn.replaceAll("''", "'") + dateRange;

    JFreeChart chart = ChartFactory.createTimeSeriesChart(chartTitle, "Date",
        rangeAxisSpec, dMalic, true, true, false);

    XYPlot plot = chart.getXYPlot();
    styleXYPlot(plot);

    PeriodAxis periodAxis1 = new PeriodAxis("Date");
    PeriodAxisLabelInfo info1[] =
        new PeriodAxisLabelInfo[3];

    periodAxis1
        .setAutoRangeTimePeriodClass(
            dayClass == null ?
                (dayClass = classForName("org.jfree.data.time.Day")) : dayClass);

    info1[0] = new PeriodAxisLabelInfo(
        dayClass == null ?
            (dayClass = classForName("org.jfree.data.time.Day")) : dayClass,
        new SimpleDateFormat("d"));
    info1[1] = new PeriodAxisLabelInfo(
        monthClass == null ?
            (monthClass = classForName("org.jfree.data.time.Month")) : monthClass,
        new SimpleDateFormat("MMM"));
    info1[2] = new PeriodAxisLabelInfo(
        yearClass == null ?
            (yearClass = classForName("org.jfree.data.time.Year")) : yearClass,
        new SimpleDateFormat("yyyy"));

    periodAxis1.setLabelInfo(info1);
    plot.setDomainAxis(periodAxis1);
    NumberAxis raMalic = (NumberAxis) plot.getRangeAxis();
    raMalic.setNumberFormatOverride(DisplayFormats.getInstance().getNumberFormat());

    NumberAxis raPh = new NumberAxis("pH");
    raPh.setAutoRangeIncludesZero(false);
    raPh.setNumberFormatOverride(DisplayFormats.getInstance().getNumberFormat());
    plot.setRangeAxis(1, raPh);
    plot.setDataset(1, dPh);
    plot.mapDatasetToRangeAxis(1, 1);

    XYLineAndShapeRenderer rendMalic =
      (XYLineAndShapeRenderer) plot.getRenderer();

    rendMalic.setBaseShapesVisible(true);
    rendMalic.setBaseShapesFilled(false);
    StandardXYToolTipGenerator sttGn =
      new StandardXYToolTipGenerator
        ("{1}  -  {2} " +
         Settings.getInstance().get("taUnits").toString(),
         DisplayFormats.getInstance().getDateFormat(),
         DisplayFormats.getInstance().getNumberFormat());
    rendMalic.setBaseToolTipGenerator(sttGn);

    XYLineAndShapeRenderer rendPh = new XYLineAndShapeRenderer();

    rendPh.setBaseShapesVisible(true);
    rendPh.setBaseShapesFilled(false);
    StandardXYToolTipGenerator p =
      new StandardXYToolTipGenerator
        ("{1}  -  {2}",
         DisplayFormats.getInstance().getDateFormat(),
         DisplayFormats.getInstance().getNumberFormat());
    rendPh.setBaseToolTipGenerator(p);
    plot.setRenderer(1, rendPh);

    raMalic.setAxisLinePaint
        (rendMalic.lookupSeriesPaint(0));
    raMalic.setTickMarkPaint
        (rendMalic.lookupSeriesPaint(0));
    raPh.setAxisLinePaint
        (rendPh.lookupSeriesPaint(0));
    raPh.setTickMarkPaint
        (rendPh.lookupSeriesPaint(0));

    return chart;
  }

  /**
   * Same layout as the tartaric chart, with lactic acid as the primary series.
   */
  private JFreeChart createLacticChart(XYDataset dLactic,
      XYDataset dPh, String dateRange, String completionDate,
      String startDate, String batchIdIn) {

    String chartTitle;

    if (!dateRange.equals("")) {
      dateRange = " (" + dateRange.replaceAll("''", "'") + ")";
    }

    String rangeAxisSpec = "Lactic Acid (" +
        Settings.getInstance().get("taUnits").toString() + ")";

    chartTitle = "Lactic Acid: " +
        batchIdIn.replaceAll("''", "'") + dateRange;

    JFreeChart chart = ChartFactory.createTimeSeriesChart(chartTitle, "Date",
        rangeAxisSpec, dLactic, true, true, false);

    XYPlot plot = chart.getXYPlot();
    styleXYPlot(plot);

    PeriodAxis periodAxis1 = new PeriodAxis("Date");
    PeriodAxisLabelInfo info1[] =
        new PeriodAxisLabelInfo[3];

    periodAxis1
        .setAutoRangeTimePeriodClass(
            dayClass == null ?
                (dayClass = classForName("org.jfree.data.time.Day")) : dayClass);

    info1[0] = new PeriodAxisLabelInfo(
        dayClass == null ?
            (dayClass = classForName("org.jfree.data.time.Day")) : dayClass,
        new SimpleDateFormat("d"));
    info1[1] = new PeriodAxisLabelInfo(
        monthClass == null ?
            (monthClass = classForName("org.jfree.data.time.Month")) : monthClass,
        new SimpleDateFormat("MMM"));
    info1[2] = new PeriodAxisLabelInfo(
        yearClass == null ?
            (yearClass = classForName("org.jfree.data.time.Year")) : yearClass,
        new SimpleDateFormat("yyyy"));

    periodAxis1.setLabelInfo(info1);
    plot.setDomainAxis(periodAxis1);
    NumberAxis raLactic = (NumberAxis) plot.getRangeAxis();
    raLactic.setNumberFormatOverride(DisplayFormats.getInstance().getNumberFormat());

    NumberAxis raPh = new NumberAxis("pH");
    raPh.setAutoRangeIncludesZero(false);
    raPh.setNumberFormatOverride(DisplayFormats.getInstance().getNumberFormat());
    plot.setRangeAxis(1, raPh);
    plot.setDataset(1, dPh);
    plot.mapDatasetToRangeAxis(1, 1);

    XYLineAndShapeRenderer rendLactic =
      (XYLineAndShapeRenderer) plot.getRenderer();

    rendLactic.setBaseShapesVisible(true);
    rendLactic.setBaseShapesFilled(false);
    StandardXYToolTipGenerator sttGn =
      new StandardXYToolTipGenerator
        ("{1}  -  {2} " +
         Settings.getInstance().get("taUnits").toString(),
         DisplayFormats.getInstance().getDateFormat(),
         DisplayFormats.getInstance().getNumberFormat());
    rendLactic.setBaseToolTipGenerator(sttGn);

    XYLineAndShapeRenderer rendPh = new XYLineAndShapeRenderer();

    rendPh.setBaseShapesVisible(true);
    rendPh.setBaseShapesFilled(false);
    StandardXYToolTipGenerator p =
      new StandardXYToolTipGenerator
        ("{1}  -  {2}",
         DisplayFormats.getInstance().getDateFormat(),
         DisplayFormats.getInstance().getNumberFormat());
    rendPh.setBaseToolTipGenerator(p);
    plot.setRenderer(1, rendPh);

    raLactic.setAxisLinePaint
        (rendLactic.lookupSeriesPaint(0));
    raLactic.setTickMarkPaint
        (rendLactic.lookupSeriesPaint(0));
    raPh.setAxisLinePaint
        (rendPh.lookupSeriesPaint(0));
    raPh.setTickMarkPaint
        (rendPh.lookupSeriesPaint(0));

    return chart;
  }

  /**
   * Same layout as the tartaric chart, with citric acid as the primary series.
   */
  private JFreeChart createCitricChart(XYDataset dCitric,
      XYDataset dPh, String dateRange, String completionDate,
      String startDate, String batchIdIn) {

    String chartTitle;

    if (!dateRange.equals("")) {
      dateRange = " (" + dateRange.replaceAll("''", "'") + ")";
    }

    String rangeAxisSpec = "Citric Acid (" +
        Settings.getInstance().get("taUnits").toString() + ")";

    chartTitle = "Citric Acid: " +
        batchIdIn.replaceAll("''", "'") + dateRange;

    JFreeChart chart = ChartFactory.createTimeSeriesChart(chartTitle, "Date",
        rangeAxisSpec, dCitric, true, true, false);

    XYPlot plot = chart.getXYPlot();
    styleXYPlot(plot);

    PeriodAxis periodAxis1 = new PeriodAxis("Date");
    PeriodAxisLabelInfo info1[] =
        new PeriodAxisLabelInfo[3];

    periodAxis1
        .setAutoRangeTimePeriodClass(
            dayClass == null ?
                (dayClass = classForName("org.jfree.data.time.Day")) : dayClass);

    info1[0] = new PeriodAxisLabelInfo(
        dayClass == null ?
            (dayClass = classForName("org.jfree.data.time.Day")) : dayClass,
        new SimpleDateFormat("d"));
    info1[1] = new PeriodAxisLabelInfo(
        monthClass == null ?
            (monthClass = classForName("org.jfree.data.time.Month")) : monthClass,
        new SimpleDateFormat("MMM"));
    info1[2] = new PeriodAxisLabelInfo(
        yearClass == null ?
            (yearClass = classForName("org.jfree.data.time.Year")) : yearClass,
        new SimpleDateFormat("yyyy"));

    periodAxis1.setLabelInfo(info1);
    plot.setDomainAxis(periodAxis1);
    NumberAxis raCitric = (NumberAxis) plot.getRangeAxis();
    raCitric.setNumberFormatOverride(DisplayFormats.getInstance().getNumberFormat());

    NumberAxis raPh = new NumberAxis("pH");
    raPh.setAutoRangeIncludesZero(false);
    raPh.setNumberFormatOverride(DisplayFormats.getInstance().getNumberFormat());
    plot.setRangeAxis(1, raPh);
    plot.setDataset(1, dPh);
    plot.mapDatasetToRangeAxis(1, 1);

    XYLineAndShapeRenderer rendCitric =
      (XYLineAndShapeRenderer) plot.getRenderer();

    rendCitric.setBaseShapesVisible(true);
    rendCitric.setBaseShapesFilled(false);
    StandardXYToolTipGenerator sttGn =
      new StandardXYToolTipGenerator
        ("{1}  -  {2} " +
         Settings.getInstance().get("taUnits").toString(),
         DisplayFormats.getInstance().getDateFormat(),
         DisplayFormats.getInstance().getNumberFormat());
    rendCitric.setBaseToolTipGenerator(sttGn);

    XYLineAndShapeRenderer rendPh = new XYLineAndShapeRenderer();

    rendPh.setBaseShapesVisible(true);
    rendPh.setBaseShapesFilled(false);
    StandardXYToolTipGenerator p =
      new StandardXYToolTipGenerator
        ("{1}  -  {2}",
         DisplayFormats.getInstance().getDateFormat(),
         DisplayFormats.getInstance().getNumberFormat());
    rendPh.setBaseToolTipGenerator(p);
    plot.setRenderer(1, rendPh);

    raCitric.setAxisLinePaint
        (rendCitric.lookupSeriesPaint(0));
    raCitric.setTickMarkPaint
        (rendCitric.lookupSeriesPaint(0));
    raPh.setAxisLinePaint
        (rendPh.lookupSeriesPaint(0));
    raPh.setTickMarkPaint
        (rendPh.lookupSeriesPaint(0));

    return chart;
  }

  /**
   * One bar per category in the dataset. The legend is off and tooltips are on.
   */
  private JFreeChart createCostChart(CategoryDataset dCostCategory) {

    JFreeChart chart = null;

    // Only the exact string "true" selects the 3D variant. Any other value, including "TRUE",
    // gives the flat chart.
    if (Settings.getInstance().get("bar3D").toString().equals("true")) {
      chart = ChartFactory.createBarChart3D("Cost by Batch",
          "Batch ID", "Cost (" + Settings.getInstance().get("currency").toString() + ")",
          dCostCategory, PlotOrientation.VERTICAL, false, true, false);
    } else {
      chart = ChartFactory.createBarChart("Cost by Batch",
          "Batch ID", "Cost (" + Settings.getInstance().get("currency").toString() + ")",
          dCostCategory, PlotOrientation.VERTICAL, false, true, false);
    }

    styleBarChart(chart);
    return chart;
  }

  /**
   * Sugar on the primary axis and temperature on axis 1. The title uses the batchId field, not a
   * parameter, so that field must be non-null before this runs.
   */
  private JFreeChart createFermentationChart(XYDataset dSG,
      XYDataset dTemp, String dateRange) {

    String chartTitle;

    if (!dateRange.equals("")) {
      dateRange = " (" + dateRange.replaceAll("''", "'") + ")";
    }

    String rangeAxisSpec = "";

    String suLabel;

    // Known unit names get short labels and any other setting is shown as stored. The label is
    // reused in the axis title and the tooltip suffix.
    if (Settings.getInstance().get("sugarUnits").equals("Specific Gravity")) {
      suLabel = "S.G.";
    } else if (Settings.getInstance().get("sugarUnits").equals("Brix")) {
      suLabel = "B\u00b0";
    } else {
      suLabel = Settings.getInstance().get("sugarUnits").toString();
    }

    String tLabel = Settings.getInstance().get("tempUnits").toString();

    rangeAxisSpec = "Sugar (" +
        suLabel + ")";

    chartTitle = "Fermentation Detail: " +
        batchId.replaceAll("''", "'") + dateRange;

    JFreeChart chart = ChartFactory.createTimeSeriesChart(chartTitle, "Date",
        rangeAxisSpec, dSG, true, true, false);

    XYPlot plot = chart.getXYPlot();
    styleXYPlot(plot);

    PeriodAxis periodAxis1 = new PeriodAxis("Date");
    PeriodAxisLabelInfo info1[] =
        new PeriodAxisLabelInfo[3];

    periodAxis1
        .setAutoRangeTimePeriodClass(
            dayClass == null ?
                (dayClass = classForName("org.jfree.data.time.Day")) : dayClass);

    info1[0] = new PeriodAxisLabelInfo(
        dayClass == null ?
            (dayClass = classForName("org.jfree.data.time.Day")) : dayClass,
        new SimpleDateFormat("d"));
    info1[1] = new PeriodAxisLabelInfo(
        monthClass == null ?
            (monthClass = classForName("org.jfree.data.time.Month")) : monthClass,
        new SimpleDateFormat("MMM"));
    info1[2] = new PeriodAxisLabelInfo(
        yearClass == null ?
            (yearClass = classForName("org.jfree.data.time.Year")) : yearClass,
        new SimpleDateFormat("yyyy"));

    periodAxis1.setLabelInfo(info1);
    plot.setDomainAxis(periodAxis1);

    NumberAxis raSG = (NumberAxis) plot.getRangeAxis();

    // Specific gravity needs three decimals to show fermentation progress. For example, 1.0456
    // displays as "1.046". Other sugar units keep the shared number format.
    if (Settings.getInstance().get("sugarUnits").toString().equals(
        "Specific Gravity")) {
      raSG.setNumberFormatOverride(new DecimalFormat("0.000"));
    } else {
      raSG.setNumberFormatOverride(DisplayFormats.getInstance().getNumberFormat());
    }

    // The temperature unit comes straight from settings. Zero is left out of the range so small
    // swings stay visible.
    NumberAxis raTemp = new NumberAxis("Temp. (" +
        tLabel + ")");
    raTemp.setAutoRangeIncludesZero(false);
    raTemp.setNumberFormatOverride(DisplayFormats.getInstance().getNumberFormat());
    plot.setRangeAxis(1, raTemp);
    plot.setDataset(1, dTemp);
    plot.mapDatasetToRangeAxis(1, 1);

    XYLineAndShapeRenderer rendSG =
      (XYLineAndShapeRenderer) plot.getRenderer();

    rendSG.setBaseShapesVisible(true);
    rendSG.setBaseShapesFilled(false);
    // The tooltip suffix uses the same short sugar label as the axis. For example: "<date>  -
    // 1.05 S.G.".
    StandardXYToolTipGenerator sttGn =
      new StandardXYToolTipGenerator
        ("{1}  -  {2} " +
         suLabel,
         DisplayFormats.getInstance().getDateFormat(),
         DisplayFormats.getInstance().getNumberFormat());
    rendSG.setBaseToolTipGenerator(sttGn);

    XYLineAndShapeRenderer rendTemp = new XYLineAndShapeRenderer();

    rendTemp.setBaseShapesVisible(true);
    rendTemp.setBaseShapesFilled(false);
    StandardXYToolTipGenerator p =
      new StandardXYToolTipGenerator
        ("{1}  -  {2} " +
         tLabel,
         DisplayFormats.getInstance().getDateFormat(),
         DisplayFormats.getInstance().getNumberFormat());
    rendTemp.setBaseToolTipGenerator(p);
    plot.setRenderer(1, rendTemp);

    raSG.setAxisLinePaint
        (rendSG.lookupSeriesPaint(0));
    raSG.setTickMarkPaint
        (rendSG.lookupSeriesPaint(0));
    raTemp.setAxisLinePaint
        (rendTemp.lookupSeriesPaint(0));
    raTemp.setTickMarkPaint
        (rendTemp.lookupSeriesPaint(0));

    return chart;
  }
}
