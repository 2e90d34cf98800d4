package com.alvalix.amphora;

import java.awt.Color;
import java.awt.Paint;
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
import org.jfree.data.function.PowerFunction2D;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.statistics.Regression;
import org.jfree.data.time.Day;
import org.jfree.data.time.Month;
import org.jfree.data.time.Year;
import org.jfree.data.xy.XYDataset;

// Builds the pH, titration, malic, lactic and citric acid, cost and fermentation charts.
public class ChartBuilder implements ChartMouseListener, MouseMotionListener {
  private ChartPanel chartPanel;
  private ResultSet resultSet;
  private XYLineAndShapeRenderer primaryRenderer;
  private XYLineAndShapeRenderer secondaryRenderer;
  private XYLineAndShapeRenderer tertiaryRenderer;
  private XYLineAndShapeRenderer fourthRenderer;



    /**
     * Time-series chart of one sample's pH readings on a day/month/year period axis, with series 0
     * fixed to bright blue.
     */
    private JFreeChart createPhChart (XYDataset dataset, String fermentable, String tableName,
                                      String recordName, String sampleName) {

      JFreeChart chart;
      NumberAxis range;
      XYPlot plot;
      XYLineAndShapeRenderer rend;
      String fermentableConst = "";

      // An empty fermentable leaves the title without the bracketed suffix, and a null one throws
      // here. Doubled single quotes are collapsed, so Cellar''s Best becomes Cellar's Best.
      if (!fermentable.equals(""))
          fermentableConst = " (" + fermentable.replaceAll("''","'") + ")";
      
      chart = ChartFactory.createTimeSeriesChart(
          "pH: " + sampleName.replaceAll("''","'") + fermentableConst, // Title
          "Date", // x-axis label
          "pH", // y-axis label
          dataset, // data
          true, // create legend?
          true, // generate tooltips?
          false // generate URLs?
      );
      
      plot = chart.getXYPlot();
      applyPlotStyle(plot);
      
      // Domain Axis
      PeriodAxis axis = new PeriodAxis("Date");
      // The auto range snaps to whole days. The three label bands below draw the day number, month
      // name and year as stacked rows.
      axis.setAutoRangeTimePeriodClass(Day.class);
      PeriodAxisLabelInfo[] info = new PeriodAxisLabelInfo[3];
      info[0] = new PeriodAxisLabelInfo(Day.class, new SimpleDateFormat("d"));
      info[1] = new PeriodAxisLabelInfo(Month.class, new SimpleDateFormat("MMM"));
      info[2] = new PeriodAxisLabelInfo(Year.class, new SimpleDateFormat("yyyy"));
      axis.setLabelInfo(info);
      plot.setDomainAxis(axis);
      // createTimeSeriesChart supplies a NumberAxis as the range axis, so this cast holds.
      range = (NumberAxis) plot.getRangeAxis();
      range.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
      
      // Renderer
      rend = (XYLineAndShapeRenderer) plot.getRenderer();
      rend.setBaseShapesVisible(true);
      rend.setBaseShapesFilled(false);
      // In the tooltip, {1} is the date in the custom date-time format and {2} is the pH in the
      // quantity format.
      rend.setBaseToolTipGenerator(new StandardXYToolTipGenerator(
          "{1}  -  {2}",
          Formatters.getInstance().getCustomDateTimeFormat(),
          Formatters.getInstance().getQuantityFormat()));
      
      //Colors
      rend.setSeriesPaint(0, new Color(85,85,255)); //5555ff - bright blue
 
      return chart;
    }



  /**
   * Scatter of titratable acidity against pH, with a fitted power curve added when there is more
   * than one reading.
   */
  private JFreeChart createTitrationChart(XYDataset dataset, String fermentable,
                                            String sampleName, double minPh, double maxPh, int tableSize) {
      String fermentableConst = "";
          
      // Chart Title
      if (!fermentable.equals(""))
        fermentableConst = " (" + fermentable.replaceAll("''","'") + ")";
      
      // The taUnits option must be present, because toString() on a missing entry throws. The same
      // holds for every option read in this class.
      String taUnits = OptionsCache.getOptions().get("taUnits").toString();

      // Axes
      NumberAxis domain = new NumberAxis("pH");
      NumberAxis range = new NumberAxis("TA (" + taUnits + ")");
      domain.setAutoRangeIncludesZero(false);
      range.setAutoRangeIncludesZero(false);
      domain.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
      range.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());

      // Renderer
      XYLineAndShapeRenderer rend = new XYLineAndShapeRenderer(false, true);
      // The renderer was built with lines off and shapes on, because titration readings are not
      // ordered by pH and joining them would zigzag. The regression curve supplies the line.
      rend.setBaseShapesVisible(true);
      rend.setBaseShapesFilled(true);
      rend.setBaseToolTipGenerator(new StandardXYToolTipGenerator(
          "{1}  -  {2}",
          Formatters.getInstance().getQuantityFormat(),
          Formatters.getInstance().getQuantityFormat()));

      // Plot
      XYPlot plot = new XYPlot(dataset, domain, range, rend);

      // Add Regression Dataset
      if (tableSize >1) {
        // Get regression
        double[] coeff = Regression.getPowerRegression(dataset, 0);
        // The fit is y = a * x^b, with a = coeff[0] and b = coeff[1], taken from series 0 only. It
        // runs only with more than one row, since one point gives no curve. Because the fit works
        // on logarithms, pH and TA values must be above zero. The curve is sampled at tableSize
        // evenly spaced pH values from minPh to maxPh inclusive. For example, 3.0 to 3.6 with
        // tableSize 4 gives 3.0, 3.2, 3.4 and 3.6.
        XYDataset regDataset = DatasetUtilities.sampleFunction2D(
            new PowerFunction2D(coeff[0],coeff[1]), minPh, maxPh, tableSize,
            "Regression Curve");

        XYLineAndShapeRenderer ren = new XYLineAndShapeRenderer(true, false);
        ren.setSeriesPaint(0, Color.BLUE);

        plot.setDataset(1, regDataset);
        // The false argument skips the change event. The JFreeChart is built only at the return,
        // so nothing listens to the plot yet.
        plot.setRenderer(1, ren, false);
      }
      
      applyPlotStyle(plot);
      
      // This runs after applyPlotStyle, so it is the last setting made on renderer 0. Only the
      // measured points lose item labels; the regression renderer at index 1 is untouched.
      plot.getRenderer().setBaseItemLabelsVisible(false);

      // Building the chart straight from the plot, not through ChartFactory, still gives it a
      // legend, since this constructor creates one by default.
      return new JFreeChart ("TA vs pH: " + sampleName.replaceAll("''","'") + 
          fermentableConst, plot);
  }


   /**
    * Malic acid over time on the left axis, with pH on a second axis at the right.
    */
   private JFreeChart createMalicAcidChart(XYDataset malic_ph, XYDataset ph, String fermentable,
                                            String tableName, String recordName, String sampleName) {
      JFreeChart chart;
      NumberAxis range, rangeSecondary;
      XYPlot plot;
      XYLineAndShapeRenderer rend;
      String fermentableConst = "";   

      if (!fermentable.equals(""))
          fermentableConst = " (" + fermentable.replaceAll("''","'") + ")";
      
      String taUnits = OptionsCache.getOptions().get("taUnits").toString();
    
      chart = ChartFactory.createTimeSeriesChart(
          "Malic Acid: " + sampleName.replaceAll("''","'") + fermentableConst, // Title
          "Date", // x-axis label
          "Malic Acid (" + taUnits + ")", // y-axis label
          malic_ph, // data
          true, // create legend?
          true, // generate tooltips?
          false // generate URLs?
      );
      
      plot = chart.getXYPlot();
      
      // Domain Axis
      PeriodAxis axis = new PeriodAxis("Date");
      axis.setAutoRangeTimePeriodClass(Day.class);
      PeriodAxisLabelInfo[] info = new PeriodAxisLabelInfo[3];
      info[0] = new PeriodAxisLabelInfo(Day.class, new SimpleDateFormat("d"));
      info[1] = new PeriodAxisLabelInfo(Month.class, new SimpleDateFormat("MMM"));
      info[2] = new PeriodAxisLabelInfo(Year.class, new SimpleDateFormat("yyyy"));
      axis.setLabelInfo(info);
      plot.setDomainAxis(axis);
      range = (NumberAxis) plot.getRangeAxis();
      range.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
    
      // Secondary Range Axis
      rangeSecondary = new NumberAxis("pH");
      // Zero is kept out of the auto range, so pH readings between 3.2 and 3.6 span the axis
      // instead of sitting in the top tenth of 0 to 3.6.
      rangeSecondary.setAutoRangeIncludesZero(false);
      rangeSecondary.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
      plot.setRangeAxis(1, rangeSecondary);
      
      // Set secondary dataset
      plot.setDataset(1, ph);
      // Without this mapping, pH would be scaled against the acid axis on the left, and both would
      // share one scale.
      plot.mapDatasetToRangeAxis(1, 1);
    
      // Primary Renderer
      rend = (XYLineAndShapeRenderer) plot.getRenderer();
      rend.setBaseShapesVisible(true);
      rend.setBaseShapesFilled(false);
      // Acid tooltips carry taUnits after the value, while the pH tooltips on the secondary
      // renderer show no unit.
      rend.setBaseToolTipGenerator(new StandardXYToolTipGenerator(
          "{1}  -  {2} " + taUnits,
          Formatters.getInstance().getCustomDateTimeFormat(),
          Formatters.getInstance().getQuantityFormat()));
    
      // Secondary Renderer
      XYLineAndShapeRenderer rendSecondary = new XYLineAndShapeRenderer();
      rendSecondary.setBaseShapesVisible(true);
      rendSecondary.setBaseShapesFilled(false);
      rendSecondary.setBaseToolTipGenerator(new StandardXYToolTipGenerator(
          "{1}  -  {2}",
          Formatters.getInstance().getCustomDateTimeFormat(),
          Formatters.getInstance().getQuantityFormat()));
    
      // Set secondary renderer
      plot.setRenderer(1, rendSecondary);

      // Set the color of each axis to match the colors corresponding to the
      // primary and secondary dataset plot lines
      Paint setColor;
      setColor = rend.lookupSeriesPaint(0);
      range.setAxisLinePaint(setColor);
      range.setTickMarkPaint(setColor);
      // This lookup comes after setRenderer(1, ...), so the colour comes from the plot's drawing
      // supplier, the same one used to draw the series. Only series 0 of each dataset sets an axis
      // colour.
      setColor = rendSecondary.lookupSeriesPaint(0);
      rangeSecondary.setAxisLinePaint(setColor);
      rangeSecondary.setTickMarkPaint(setColor);
    
      // Apply style
      applyPlotStyle(plot);
     
      return chart;
  }



    /**
     * Same steps as the malic acid chart, applied to lactic acid, with pH on the second axis.
     */
    private JFreeChart createLacticAcidChart(XYDataset lactic_ph, XYDataset ph, String fermentable,
                                              String tableName, String recordName, String sampleName) {
        JFreeChart chart;
        NumberAxis range, rangeSecondary;
        XYPlot plot;
        XYLineAndShapeRenderer rend;
        String fermentableConst = "";
        
        if (!fermentable.equals(""))
            fermentableConst = " (" + fermentable.replaceAll("''","'") + ")";
        
        String taUnits = OptionsCache.getOptions().get("taUnits").toString();
        
        chart = ChartFactory.createTimeSeriesChart(
                "Lactic Acid: " + sampleName.replaceAll("''","'") + fermentableConst, // Title
                "Date", // x-axis label
                "Lactic Acid (" + taUnits + ")", // y-axis label
                lactic_ph, // data
                true, // create legend?
                true, // generate tooltips?
                false // generate URLs?
        );
        
        plot = chart.getXYPlot();
        
        // Domain Axis
        PeriodAxis axis = new PeriodAxis("Date");
        axis.setAutoRangeTimePeriodClass(Day.class);
        PeriodAxisLabelInfo[] info = new PeriodAxisLabelInfo[3];
        info[0] = new PeriodAxisLabelInfo(Day.class, new SimpleDateFormat("d"));
        info[1] = new PeriodAxisLabelInfo(Month.class, new SimpleDateFormat("MMM"));
        info[2] = new PeriodAxisLabelInfo(Year.class, new SimpleDateFormat("yyyy"));
        axis.setLabelInfo(info);
        plot.setDomainAxis(axis);
        range = (NumberAxis) plot.getRangeAxis();
        range.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
        
        // Secondary Range Axis
        rangeSecondary = new NumberAxis("pH");
        rangeSecondary.setAutoRangeIncludesZero(false);
        rangeSecondary.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
        plot.setRangeAxis(1, rangeSecondary);
        
        // Set secondary dataset
        plot.setDataset(1, ph);
        // Maps pH to the right-hand axis; without it, pH shares the lactic acid scale.
        plot.mapDatasetToRangeAxis(1, 1);
        
        // Primary Renderer
        rend = (XYLineAndShapeRenderer) plot.getRenderer();
        rend.setBaseShapesVisible(true);
        rend.setBaseShapesFilled(false);
        rend.setBaseToolTipGenerator(new StandardXYToolTipGenerator(
                "{1}  -  {2} " + taUnits,
                Formatters.getInstance().getCustomDateTimeFormat(),
                Formatters.getInstance().getQuantityFormat()));
        
        // Secondary Renderer
        XYLineAndShapeRenderer rendSecondary = new XYLineAndShapeRenderer();
        rendSecondary.setBaseShapesVisible(true);
        rendSecondary.setBaseShapesFilled(false);
        rendSecondary.setBaseToolTipGenerator(new StandardXYToolTipGenerator(
                "{1}  -  {2}",
                Formatters.getInstance().getCustomDateTimeFormat(),
                Formatters.getInstance().getQuantityFormat()));
        
        // Set secondary renderer
        plot.setRenderer(1, rendSecondary);
        
        // Set the color of each axis to match the colors corresponding to the
        // primary and secondary dataset plot lines
        Paint setColor;
        setColor = rend.lookupSeriesPaint(0);
        range.setAxisLinePaint(setColor);
        range.setTickMarkPaint(setColor);
        // This lookup comes after the renderer is attached, for the same reason as in the malic
        // acid chart.
        setColor = rendSecondary.lookupSeriesPaint(0);
        rangeSecondary.setAxisLinePaint(setColor);
        rangeSecondary.setTickMarkPaint(setColor);
        
        // Apply style
        applyPlotStyle(plot);
        
        return chart;
    }



    /**
     * Same steps as the malic acid chart, applied to citric acid, with pH on the second axis.
     */
    private JFreeChart createCitricAcidChart(XYDataset citric_ph, XYDataset ph, String fermentable,
                                              String tableName, String recordName, String sampleName) {
        JFreeChart chart;
        NumberAxis range, rangeSecondary;
        XYPlot plot;
        XYLineAndShapeRenderer rend;
        String fermentableConst = "";
        
        if (!fermentable.equals(""))
            fermentableConst = " (" + fermentable.replaceAll("''","'") + ")";
        
       String taUnits = OptionsCache.getOptions().get("taUnits").toString();
        
        chart = ChartFactory.createTimeSeriesChart(
                "Citric Acid: " + sampleName.replaceAll("''","'") + fermentableConst, // Title
                "Date", // x-axis label
                "Citric Acid (" + taUnits + ")", // y-axis label
                citric_ph, // data
                true, // create legend?
                true, // generate tooltips?
                false // generate URLs?
        );
        
        plot = chart.getXYPlot();
        
        // Domain Axis
        PeriodAxis axis = new PeriodAxis("Date");
        axis.setAutoRangeTimePeriodClass(Day.class);
        PeriodAxisLabelInfo[] info = new PeriodAxisLabelInfo[3];
        info[0] = new PeriodAxisLabelInfo(Day.class, new SimpleDateFormat("d"));
        info[1] = new PeriodAxisLabelInfo(Month.class, new SimpleDateFormat("MMM"));
        info[2] = new PeriodAxisLabelInfo(Year.class, new SimpleDateFormat("yyyy"));
        axis.setLabelInfo(info);
        plot.setDomainAxis(axis);
        range = (NumberAxis) plot.getRangeAxis();
        range.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
        
        // Secondary Range Axis
        rangeSecondary = new NumberAxis("pH");
        rangeSecondary.setAutoRangeIncludesZero(false);
        rangeSecondary.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
        plot.setRangeAxis(1, rangeSecondary);

        // Set secondary dataset
        plot.setDataset(1, ph);
        // Maps pH to the right-hand axis; without it, pH shares the citric acid scale.
        plot.mapDatasetToRangeAxis(1, 1);
        
        // Primary Renderer
        rend = (XYLineAndShapeRenderer) plot.getRenderer();
        rend.setBaseShapesVisible(true);
        rend.setBaseShapesFilled(false);
        rend.setBaseToolTipGenerator(new StandardXYToolTipGenerator(
                "{1}  -  {2} " + taUnits,
                Formatters.getInstance().getCustomDateTimeFormat(),
                Formatters.getInstance().getQuantityFormat()));
        
        // Secondary Renderer
        XYLineAndShapeRenderer rendSecondary = new XYLineAndShapeRenderer();
        rendSecondary.setBaseShapesVisible(true);
        rendSecondary.setBaseShapesFilled(false);
        rendSecondary.setBaseToolTipGenerator(new StandardXYToolTipGenerator(
                "{1}  -  {2}",
                Formatters.getInstance().getCustomDateTimeFormat(),
                Formatters.getInstance().getQuantityFormat()));
        
        // Set secondary renderer
        plot.setRenderer(1, rendSecondary);
        
        // Set the color of each axis to match the colors corresponding to the
        // primary and secondary dataset plot lines
        Paint setColor;
        setColor = rend.lookupSeriesPaint(0);
        range.setAxisLinePaint(setColor);
        range.setTickMarkPaint(setColor);
        // This lookup comes after the renderer is attached, for the same reason as in the malic
        // acid chart.
        setColor = rendSecondary.lookupSeriesPaint(0);
        rangeSecondary.setAxisLinePaint(setColor);
        rangeSecondary.setTickMarkPaint(setColor);
        
        // Apply style
        applyPlotStyle(plot);
        
        return chart;
    }



  /**
   * Bar chart of cost per batch. The currency option appears in the axis label, the legend is off
   * and tooltips are on.
   */
  private JFreeChart createCostChart(CategoryDataset c) {
    JFreeChart chart;

    // Only the exact text "true" selects the 3D bar chart; any other value gives the flat one with
    // the same labels and styling.
    if (OptionsCache.getOptions().get("bar3D").toString().equals("true")){
      chart = ChartFactory.createBarChart3D(
          "Cost by Batch", // Title
          "Batch ID", // x-axis label
          "Cost (" + OptionsCache.getOptions().get("currency").toString() + ")",
          c, // data
          PlotOrientation.VERTICAL, // orientation
          false, // create legend?
          true, // generate tooltips?
          false // generate URLs?
      );
    }
    else {
      chart = ChartFactory.createBarChart(
          "Cost by Batch", // Title
          "Batch ID", // x-axis label
          "Cost (" + OptionsCache.getOptions().get("currency").toString() + ")",
          c,
          PlotOrientation.VERTICAL, // orientation
          false, // create legend?
          true, // generate tooltips?
          false // generate URLs?
      );
    }
      
    styleBarChart(chart);
    return chart;
  }



  /**
   * Sugar over time on the left axis and temperature on a right-hand axis. The title uses the
   * record name, not a sample name.
   */
  private JFreeChart createFermentationChart(XYDataset dataset, XYDataset tempDataSet,
                                             String fermentable, String recordName) {
    JFreeChart chart;
    XYPlot plot;
    String fermentableConst = "";
    String sugarUnits;
    String tempUnits;

    if (!fermentable.equals(""))
      fermentableConst = " (" + fermentable.replaceAll("''","'") + ")";

    String temp = "";

    // The three recognised sugar unit names are shortened through abbreviateUnit; any other value
    // is shown as stored.
    if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity"))
      sugarUnits = OptionsCache.getInstance().abbreviateUnit("Specific Gravity");
    else if (OptionsCache.getOptions().get("sugarUnits").equals("Brix")) 
      sugarUnits = OptionsCache.getInstance().abbreviateUnit("Brix");
    else if (OptionsCache.getOptions().get("sugarUnits").equals("Oechsle")) 
      sugarUnits = OptionsCache.getInstance().abbreviateUnit("Oechsle");
    else
      sugarUnits = OptionsCache.getOptions().get("sugarUnits").toString();
    
    tempUnits = OptionsCache.getOptions().get("tempUnits").toString();
    
    chart = ChartFactory.createTimeSeriesChart(
        "Fermentation Detail: " + recordName.replaceAll("''","'") + fermentableConst, // Title
        "Date", // x-axis label
        "Sugar (" + sugarUnits + ")", // y-axis label
        dataset, // data
        true, // create legend?
        true, // generate tooltips?
        false // generate URLs?
    );
    
    plot = chart.getXYPlot();

    // Domain Axis
    PeriodAxis axis = new PeriodAxis("Date");
    axis.setAutoRangeTimePeriodClass(Day.class);
    PeriodAxisLabelInfo[] info = new PeriodAxisLabelInfo[3];
    info[0] = new PeriodAxisLabelInfo(Day.class, new SimpleDateFormat("d"));
    info[1] = new PeriodAxisLabelInfo(Month.class, new SimpleDateFormat("MMM"));
    info[2] = new PeriodAxisLabelInfo(Year.class, new SimpleDateFormat("yyyy"));
    axis.setLabelInfo(info);
    plot.setDomainAxis(axis);

    NumberAxis range = (NumberAxis) plot.getRangeAxis();
    // Specific gravity gets three decimals, since readings such as 1.090 and 0.998 differ past the
    // second place. Its tooltips below use the same pattern.
    if (OptionsCache.getOptions().get("sugarUnits").toString().equals("Specific Gravity"))
      range.setNumberFormatOverride(new DecimalFormat("0.000"));
    else
      range.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());

    // Secondary Range Axis
    NumberAxis rangeSecondary = new NumberAxis("Temp. (" + tempUnits + ")");
    rangeSecondary.setAutoRangeIncludesZero(false);
    rangeSecondary.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
    plot.setRangeAxis(1, rangeSecondary);

    // Set secondary dataset
    plot.setDataset(1, tempDataSet);
    // Maps temperature to the right-hand axis; without it, temperature would share the sugar
    // scale.
    plot.mapDatasetToRangeAxis(1, 1);

    // Primary Renderer
    primaryRenderer = (XYLineAndShapeRenderer) plot.getRenderer();
    primaryRenderer.setBaseShapesVisible(true);
    primaryRenderer.setBaseShapesFilled(false);

    if (OptionsCache.getOptions().get("sugarUnits").toString().equals("Specific Gravity"))
      primaryRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator(
          "{1}  -  {2} " + sugarUnits,
          Formatters.getInstance().getCustomDateTimeFormat(),
          new DecimalFormat("0.000")));
    else
      primaryRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator(
          "{1}  -  {2} " + sugarUnits,
          Formatters.getInstance().getCustomDateTimeFormat(),
          Formatters.getInstance().getQuantityFormat()));

    // Secondary Renderer
    secondaryRenderer = new XYLineAndShapeRenderer();
    secondaryRenderer.setBaseShapesVisible(true);
    secondaryRenderer.setBaseShapesFilled(false);
    secondaryRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator(
        "{1}  -  {2} " + tempUnits,
        Formatters.getInstance().getCustomDateTimeFormat(),
        Formatters.getInstance().getQuantityFormat()));

    // Set secondary renderer
    plot.setRenderer(1, secondaryRenderer);

    // Set the color of each axis to match the colors corresponding to the
    // primary and secondary dataset plot lines
    Paint setColor;
    setColor = primaryRenderer.lookupSeriesPaint(0);
    range.setAxisLinePaint(setColor);
    range.setTickMarkPaint(setColor);
    // This lookup comes after the renderer is attached, so the temperature axis takes the colour
    // actually drawn for series 0.
    setColor = secondaryRenderer.lookupSeriesPaint(0);
    rangeSecondary.setAxisLinePaint(setColor);
    rangeSecondary.setTickMarkPaint(setColor);

    // Apply style
    applyPlotStyle(plot);

    return chart;
  }
  
}
