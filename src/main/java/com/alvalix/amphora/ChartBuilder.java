/*
 * Builds the application's JFreeChart reports from database rows and keeps the most recent one as
 * a Swing ChartPanel. Each public load, show or update method writes a SQL string into the query
 * field, runs it through Database, walks the shared resultSet field into time-series, XY,
 * category, task or pie datasets and closes it. It then hands the datasets to a private builder,
 * which sets axes, renderers and tooltips and applies option-driven styling through applyPlotStyle
 * or styleBarChart. Most loaders then call applyChartColours and replace chartPanel with a new
 * panel, which callers fetch through getChartPanel. Colours are read once in the constructor while
 * other options are read on every build, and pie panels register this object so double clicks and
 * drags can explode and rotate slices.
 */
package com.alvalix.amphora;

import java.awt.Color;
import java.awt.event.MouseMotionListener;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.prefs.Preferences;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.PeriodAxis;
import org.jfree.chart.axis.PeriodAxisLabelInfo;
import org.jfree.chart.labels.StandardXYItemLabelGenerator;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.time.Day;
import org.jfree.data.time.Month;
import org.jfree.data.time.Year;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleInsets;
import java.awt.Paint;
import java.text.DecimalFormat;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.function.PowerFunction2D;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.statistics.Regression;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.data.xy.IntervalXYDataset;
import java.awt.GradientPaint;
import java.sql.SQLException;
import java.sql.Time;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.GanttRenderer;
import org.jfree.data.gantt.Task;
import org.jfree.data.gantt.TaskSeries;
import org.jfree.data.gantt.TaskSeriesCollection;
import org.jfree.data.time.Hour;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.TextAnchor;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.labels.StandardPieToolTipGenerator;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.PieLabelLinkStyle;
import java.awt.event.MouseEvent;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.PieSectionEntity;


/**
 * Implements the two mouse interfaces so loadPieChart can register this object on each pie panel
 * it creates; the handlers reach the chart through getChartPanel, so they act on whichever panel
 * was built last.
 */
public class ChartBuilder implements ChartMouseListener, MouseMotionListener  {
 
    /**
     * Panel from the latest load, show or update call; each call replaces it with a new
     * ChartPanel, and it stays null until the first one runs.
     */
    private ChartPanel chartPanel;
    private ResultSet rs;
    /**
     * X position of the last drag event seen by mouseDragged; it starts at 0 and is never reset
     * between separate drags.
     */
    private int lastDragX;
    private XYLineAndShapeRenderer renderer;
    private XYLineAndShapeRenderer renderer2;
	private XYLineAndShapeRenderer renderer3;
	private XYLineAndShapeRenderer renderer4;
	private XYLineAndShapeRenderer renderer5;
	private XYLineAndShapeRenderer renderer6;
	private XYLineAndShapeRenderer renderer7;
	/**
	 * User preferences node for this class's package; applyPlotStyle reads the crosshair flag from
	 * it.
	 */
	private Preferences prefs;
	/**
	 * Host object that supplies the date and weather filter panels, the open batch, report names
	 * and titles, and the parent window for error dialogs.
	 */
	private Amphora amphora;
	private String q;
    /**
     * Null means the option was empty; builders test for null and then keep JFreeChart's own
     * paint. chartBackgroundColor differs, because the constructor always gives it a value.
     */
    private Color backgroundColor = null;
    private Color gridColor = null;
    private Color chartBackgroundColor = null;
    private Color titleColor = null;
    /**
     * Slice colours for pie sections keyed White, Red and Rosé in the colour-based pie charts;
     * each gets a default when its option is empty.
     */
    private Color containerRedColor;
    private Color containerWhiteColor;
    private Color containerRoseColor;
    /**
     * Paint for series 0 of the bar, Gantt and weather bar charts; the constructor always sets it,
     * so the null checks before its use always pass.
     */
    private Color seriesColor;
    /**
     * Text each plot shows in place of data when its dataset has no items.
     */
    private String noDataMessage = "No Data";
    private DefaultPieDataset dataset;
    /**
     * Plot of the last pie chart built by buildPieChart.
     */
    private PiePlot piePlot;
  
    
    /**
     * Reads every colour option once, so a colour changed in the options afterwards only shows in
     * a new ChartBuilder. Each option holds a decimal integer that Color(int) reads as 0xRRGGBB at
     * full opacity; for example 16711680 gives pure red. An empty string means unset, and toString
     * is called on each value, so every key read here must be present in the options map.
     */
    public ChartBuilder(Amphora theAmphora) {
    	prefs = Preferences.userNodeForPackage(getClass());
    amphora = theAmphora;
    
    // This static setting applies to every XYBarRenderer created afterwards in the JVM, including
    // the ones ChartFactory.createXYBarChart makes for the rainfall and temperature bar charts.
    XYBarRenderer.setDefaultShadowsVisible(false);
    // Left null when unset, so applyChartColours keeps the library's title paint.
    if(!OptionsCache.getOptions().get("chartTitleColour").toString().equals(""))
        titleColor = new Color(Integer.parseInt(OptionsCache.getOptions().get("chartTitleColour").toString()));
    // Unlike the plot colours, the series colour always gets a value, falling back to a mid blue.
    if(!OptionsCache.getOptions().get("barColour").toString().equals(""))
        seriesColor = new Color(Integer.parseInt(OptionsCache.getOptions().get("barColour").toString()));
    else
    	seriesColor = new Color(49,106,196);
    // Plot background stays null when unset, and builders then keep the library background.
    if(!OptionsCache.getOptions().get("plotBackground").toString().equals(""))
        backgroundColor = new Color(Integer.parseInt(OptionsCache.getOptions().get("plotBackground").toString()));

    // Grid colour stays null when unset, and gridlines keep the library paint.
    if(!OptionsCache.getOptions().get("chartGridColour").toString().equals(""))
        gridColor = new Color(Integer.parseInt(OptionsCache.getOptions().get("chartGridColour").toString()));

    // Unset falls back to near-white, so chart backgrounds are always painted.
    if(!OptionsCache.getOptions().get("chartBackground").toString().equals(""))
        chartBackgroundColor = new Color(Integer.parseInt(OptionsCache.getOptions().get("chartBackground").toString()));
    else
    	chartBackgroundColor = new Color(252,252,252);
    	
    	// The three container colours, each with its own fallback, are read only by buildPieChart.
    	if(!OptionsCache.getOptions().get("containerRedColour").toString().equals(""))
      containerRedColor = new Color(Integer.parseInt(OptionsCache.getOptions().get("containerRedColour").toString()));
      else
     	  containerRedColor = new Color(160,28,26);
     	  if(!OptionsCache.getOptions().get("containerWhiteColour").toString().equals(""))
       containerWhiteColor = new Color(Integer.parseInt(OptionsCache.getOptions().get("containerWhiteColour").toString()));
       else
      	 containerWhiteColor = new Color(230,221,104);
      	 if(!OptionsCache.getOptions().get("containerRoseColour").toString().equals(""))
       containerRoseColor = new Color(Integer.parseInt(OptionsCache.getOptions().get("containerRoseColour").toString()));
       else
      	 containerRoseColor = new Color(198,108,92);
    }
    
    /**
     * Returns the panel from the latest build; a caller holding an earlier reference keeps the old
     * panel when a later load replaces this field.
     */
    public final ChartPanel getChartPanel() {
        return chartPanel;
    }
    /**
     * Returns the sugar renderer stored by the last createFermentationChart call, not the one from
     * buildSugarChart; it stays null until a fermentation chart has been built.
     */
    public final XYLineAndShapeRenderer getSugarRenderer() {
    	return primaryRenderer;
    }
    /**
     * Returns the free, bound and total SO2 renderer stored by buildSulphurDioxideChart, or null
     * before the first SO2 chart.
     */
    public final XYLineAndShapeRenderer getSo2Renderer() {
    	return so2Renderer;
    }
    /**
     * Returns the renderer of the molecular SO2 axis stored by buildSulphurDioxideChart.
     */
    public final XYLineAndShapeRenderer getMolecularSo2Renderer() {
    	return molecularSulphRenderer;
    }
    
    /**
     * Returns the temperature renderer of the fermentation chart; buildTimeSeriesChart and
     * buildAlcoholChart declare local variables of the same name, which leave this field
     * untouched.
     */
    public final XYLineAndShapeRenderer getTemperatureRenderer() {
    	return secondaryRenderer;
    }
    /**
     * The three vineyard renderers are replaced together by each buildSugarAcidPhChart call, one
     * per range axis.
     */
    public final XYLineAndShapeRenderer getVineyardSugarRenderer() {
    	return vineyardSugarRenderer;
    }
    public final XYLineAndShapeRenderer getVineyardTaRenderer() {
    	return vineyardTaRenderer;
    }
    public final XYLineAndShapeRenderer getVineyardPhRenderer() {
    	return vineyardPhRenderer;
    }
    /**
     * Sets chart-level paint after a builder finishes; plot and renderer colours are handled by
     * the builders. Only the first subtitle is recoloured, and only if it is a TextTitle: charts
     * made with a legend hold their LegendTitle at index 0, so time-series charts get only the
     * title recoloured, while bar, weather and pie charts, built without a legend, have their
     * added TextTitle at index 0.
     */
    public final void applyChartColours(JFreeChart chart) {
        // The constructor always sets chartBackgroundColor, so this branch always runs.
        if (chartBackgroundColor != null)
            chart.setBackgroundPaint(chartBackgroundColor);


        if (titleColor != null) {
            // The title is read without a null check; every builder here passes a title string, so
            // each chart has one.
            chart.getTitle().setPaint(titleColor);
            if (chart.getSubtitleCount() > 0 && chart.getSubtitle(0) instanceof TextTitle) {
                TextTitle tt = (TextTitle) chart.getSubtitle(0);
                tt.setPaint(titleColor);
            }
        }
    }
	/**
	 * Builds a WHERE clause from the date range panel for cost and production reports, or returns
	 * an empty string. Custom Range gives a DATE BETWEEN test only for the report names checked
	 * below, Vintage always gives a vintage test, and any other selection gives nothing. For
	 * example, Vintage with the vintage text A'B gives WHERE VINTAGE='A''B'.
	 */
	public final String buildDateFilterClause() {
			// This local q hides the field of the same name, which stays untouched.
			String q = "";
    		DateRangePanel chartView = amphora.getDateRangePanel();
            Date from = chartView.getStartDate();
            Date to = chartView.getEndDate();
            // Both bounds pass through the shared date format and are pasted in as string
            // literals, so the database must accept that format in the DATE comparison.
            String dFrom = Formatters.getInstance().getDateFormat().format(from);
            String dTo = Formatters.getInstance().getDateFormat().format(to);
            String vintage = chartView.getSelectedVintage();
            // Both inner branches produce the same clause, and a Custom Range on any other report
            // leaves q empty. The second test reads the report title rather than the report name.
            if(chartView.getSelectedRange().equals("Custom Range")) {
            if(amphora.getReportName().startsWith("Bulk Production by") || amphora.getReportName().startsWith("Bottle Production by"))
            	q = "WHERE DATE BETWEEN '" + dFrom + "' AND '" + dTo + "'";
            else if(amphora.getReportName().startsWith("Cost by") || amphora.getReportTitle().startsWith("Fruit Received by"))
            	q = "WHERE DATE BETWEEN '" + dFrom + "' AND '" + dTo + "'";
            }
            else if(chartView.getSelectedRange().equals("Vintage")){
            	// Single quotes in the vintage are doubled so the value stays one SQL literal.
            	q = "WHERE VINTAGE='" + vintage.replaceAll("'", "''") + "'";
            }
    		// Callers test for the empty string and then leave the clause out of their query.
    		return q;
    }
	/**
	 * Builds the WHERE clause for weather charts from the weather filter panel; unlike the date
	 * clause it is never empty, because the vineyard test is always present. Custom Range adds the
	 * date range, Vintage adds the vintage, and any other mode filters by vineyard alone. For
	 * example, vineyard North in Vintage mode with vintage V gives WHERE VINEYARD='North' AND
	 * VINTAGE='V'.
	 */
	public final String buildVineyardFilterClause() {
			String q = "";
    		WeatherFilterPanel wfPanel = amphora.getWeatherFilterPanel();
    		String vineyard = wfPanel.getVineyard();
            Date from = wfPanel.getStartDate();
            Date to = wfPanel.getEndDate();
            // Both dates are formatted even when the chosen mode does not use them.
            String dFrom = Formatters.getInstance().getDateFormat().format(from);
            String dTo = Formatters.getInstance().getDateFormat().format(to);
            String vintage = wfPanel.getVintage();
            if(wfPanel.getFilterMode().equals("Custom Range")) {
            	// Each user value has its quotes doubled before it goes between single quotes.
            	q = "WHERE VINEYARD='" + vineyard.replaceAll("'", "''") + "' AND DATE BETWEEN '" + dFrom + "' AND '" + dTo + "'";
            }
            else if(wfPanel.getFilterMode().equals("Vintage")){
            	// The vineyard and vintage are escaped separately, each inside its own literal.
            	q = "WHERE VINEYARD='" + vineyard.replaceAll("'", "''") + "' AND VINTAGE='" + vintage.replaceAll("'", "''") + "'";
            }
            else
            	q = "WHERE VINEYARD='" + vineyard.replaceAll("'", "''") + "'";
    		return q;
    }
    /**
     * Builds the WHERE clause buildQuery uses for fruit-received and bonded-wine pie charts. For
     * reports starting with Bulk Wine Received In Bond every branch keeps IN_BOND=1, so those
     * charts never include unbonded rows; other reports get the same date or vintage test as
     * buildDateFilterClause, without its report-name check. Example: Custom Range on a bonded
     * report gives WHERE IN_BOND=1 AND DATE BETWEEN, then the two formatted dates.
     */
    public final String buildWhereClause(String reportName) {
        String q = "";
        if ((reportName.startsWith("Bulk Wine Received In Bond"))) {
            DateRangePanel chartView = amphora.getDateRangePanel();
            Date from = chartView.getStartDate();
            Date to = chartView.getEndDate();
            String dFrom = Formatters.getInstance().getDateFormat().format(from);
            String dTo = Formatters.getInstance().getDateFormat().format(to);
            String vintage = chartView.getSelectedVintage();

            if(chartView.getSelectedRange().equals("Custom Range")) {
                q = "WHERE IN_BOND=1 AND DATE BETWEEN '" + dFrom + "' AND '" + dTo + "'";
            }
            else if(chartView.getSelectedRange().equals("Vintage")){
                q = "WHERE IN_BOND=1 AND VINTAGE='" + vintage.replaceAll("'", "''") + "'";
            }
            else {
                // With no range chosen the bonded test still applies on its own.
                q = "WHERE IN_BOND=1";
            }
        }
        else {
            DateRangePanel chartView = amphora.getDateRangePanel();
            Date from = chartView.getStartDate();
            Date to = chartView.getEndDate();
            String dFrom = Formatters.getInstance().getDateFormat().format(from);
            String dTo = Formatters.getInstance().getDateFormat().format(to);
            String vintage = chartView.getSelectedVintage();
            if(chartView.getSelectedRange().equals("Custom Range")) {
                q = "WHERE DATE BETWEEN '" + dFrom + "' AND '" + dTo + "'";
            }
            else if(chartView.getSelectedRange().equals("Vintage")){
                q = "WHERE VINTAGE='" + vintage.replaceAll("'", "''") + "'";
            }
        }
        // Non-bonded reports with a selection other than Custom Range or Vintage get an empty
        // clause, and their query runs unfiltered.
        return q;
    
    
    }
    /**
     * Applies the styling shared by the XY time-series and scatter charts. It reads the current
     * renderer and axis count, so where each builder calls it matters: called after a second range
     * axis exists, it adds no item labels, and called before a builder sets tooltips and shapes,
     * those later settings still land on the same renderer object.
     */
    public final void applyPlotStyle(XYPlot plot) {
        plot.setNoDataMessage(noDataMessage);
       
        // Leaves a 5 pixel gap between each axis and the data area.
        plot.setAxisOffset(new RectangleInsets(5.0D, 5.0D, 5.0D, 5.0D));

         // Crosshairs need the preference set and more than one item in series 0 of dataset 0; the
         // count is read only when the preference is true, and every caller supplies a dataset
         // with at least one series.
         if(prefs.getBoolean("crosshair", false) && plot.getDataset().getItemCount(0) > 1) {
                   plot.setDomainCrosshairVisible(true);
                   plot.setRangeCrosshairVisible(true);
         }
        
        // Item labels are added only when the plot has a single range axis. Builders that call
        // this after setRangeAxis(1, ...) see a count of 2 and get no labels, so value labels
        // never appear on the dual- and triple-axis charts.
        if (OptionsCache.getOptions().get("lineItem").toString().equals("true") && plot.getRangeAxisCount() == 1) {
         	plot.getRenderer().setBaseItemLabelsVisible(true);
         	plot.getRenderer().setBaseItemLabelGenerator(new StandardXYItemLabelGenerator());
         }
        // Background and gridline paint change only when the option was set; null keeps the
        // library default.
        if (backgroundColor!=null)
            plot.setBackgroundPaint(backgroundColor);
        if (gridColor!=null) {
            plot.setDomainGridlinePaint(gridColor);
            plot.setRangeGridlinePaint(gridColor);
        }
        String isTrue = "true";
        String isFalse = "false";
        // Only the exact string true shows a set of gridlines; any other value, including an empty
        // one, hides them.
        String showGridH = OptionsCache.getOptions().get("showGridH").toString();
        if (OptionsCache.getOptions().get("showGridV").toString().equals(isTrue))
            plot.setDomainGridlinesVisible(true);
        else
            plot.setDomainGridlinesVisible(false);

        if (showGridH.equals(isTrue))
            plot.setRangeGridlinesVisible(true);
        else
            plot.setRangeGridlinesVisible(false);
    }
   
   
    /**
     * Builds the TA chart: TA in ins against the left axis and pH in val against a second,
     * right-hand axis, both over a day, month and year period axis. The loaders pass the container
     * name as vineyard and the batch ID as vintage, so batch B1 shown for All Containers gets the
     * title TA: B1 (All Containers). Doubled quotes in both are collapsed for display.
     */
    private JFreeChart createTaChart(XYDataset ins, XYDataset val, String vineyard, String yLabel1, String yLabel2, String vintage) {
   	 JFreeChart chart;
   	        String title = "";
            // An empty container name leaves the bracketed part out of the title.
            if(!vineyard.equals(""))
                title = " (" + vineyard.replaceAll("''", "'") + ")";
       	    // The TA units option feeds both the axis label and the tooltips, so the two always
       	    // agree.
       	    String units = OptionsCache.getOptions().get("taUnits").toString();
            // Legend and tooltips on, URLs off; the chart arrives with a date axis that is
            // replaced below.
            chart = ChartFactory.createTimeSeriesChart(
            		"TA: " + vintage.replaceAll("''", "'") + title,
            		"Date",
            		"TA (" + units + ")",
            		ins,
            		true,
            		true,
            		false);
 
        XYPlot plot = chart.getXYPlot();
           
            // Replaces the DateAxis from ChartFactory with a PeriodAxis that draws three label
            // rows: day number, short month name and year. Auto range snaps to whole days.
            PeriodAxis axis = new PeriodAxis("Date");
            axis.setAutoRangeTimePeriodClass(Day.class);
            PeriodAxisLabelInfo[] info = new PeriodAxisLabelInfo[3];
            info[0] =  new PeriodAxisLabelInfo(Day.class, new SimpleDateFormat("d"));
            info[1] = new PeriodAxisLabelInfo(Month.class, new SimpleDateFormat("MMM"));
            info[2] = new PeriodAxisLabelInfo(Year.class, new SimpleDateFormat("yyyy"));
            axis.setLabelInfo(info);            
            plot.setDomainAxis(axis);
            // ChartFactory.createTimeSeriesChart always builds a NumberAxis for values, so this
            // cast holds.
            NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
            rangeAxis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
            // second axis for pH, drawn with its own renderer
            NumberAxis rangeAxis2 = new NumberAxis("pH");
            // The pH axis is not forced to include zero, so readings between 3.2 and 3.6 fill the
            // axis instead of being pressed against the top of a 0 to 3.6 range.
            rangeAxis2.setAutoRangeIncludesZero(false);
            rangeAxis2.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
            
            plot.setRangeAxis(1,rangeAxis2);
            // The pH collection becomes dataset 1, drawn over the TA data.
            plot.setDataset(1,val);
            // Without this mapping dataset 1 would be scaled against axis 0, and pH values would
            // be drawn on the TA scale.
            plot.mapDatasetToRangeAxis(1, 1);
            
            // ChartFactory builds time-series charts with an XYLineAndShapeRenderer, so the cast
            // holds; shapes are switched on but left hollow.
            XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
            renderer.setBaseShapesVisible(true);
            renderer.setBaseShapesFilled(false);
           
            // In the tooltip pattern {1} is the date, formatted by the custom date-time format,
            // and {2} the value, so a point reads date, a spaced dash, then the value and the TA
            // units.
            renderer.setBaseToolTipGenerator(
                    new StandardXYToolTipGenerator(
                            "{1}  -  {2} " + units, Formatters.getInstance().getCustomDateTimeFormat(),
                            Formatters.getInstance().getQuantityFormat()));
           
            // A separate renderer for dataset 1 keeps the pH line in its own colour; with no
            // renderer at index 1 the plot would draw dataset 1 with renderer 0. Its tooltips
            // carry no unit because pH has none.
            XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer();
            renderer2.setBaseShapesVisible(true);
            renderer2.setBaseShapesFilled(false);
            renderer2.setBaseToolTipGenerator(
                    new StandardXYToolTipGenerator(
                            "{1}  -  {2}", Formatters.getInstance().getCustomDateTimeFormat(),
                            Formatters.getInstance().getQuantityFormat()));
       
            // The renderer must be on the plot before the colour lookups below, since
            // lookupSeriesPaint fills a missing series paint from the plot's drawing supplier.
            plot.setRenderer(1, renderer2);
             
            // Each axis line and its tick marks take the colour of series 0 of the renderer
            // drawing against it, so the reader can tell which scale belongs to which line.
            rangeAxis.setAxisLinePaint(renderer.lookupSeriesPaint(0));
            rangeAxis.setTickMarkPaint(renderer.lookupSeriesPaint(0));
            rangeAxis2.setAxisLinePaint(renderer2.lookupSeriesPaint(0));
            rangeAxis2.setTickMarkPaint(renderer2.lookupSeriesPaint(0));
            
            // Runs after the second axis exists, so applyPlotStyle finds two range axes and adds
            // no item labels.
            this.applyPlotStyle(plot);
        return chart;
       
   }
   
   /**
    * Builds the VA chart the same way as createTaChart: VA on the left axis, labelled with the TA
    * units option, and pH on a right-hand axis with its own renderer. The title reads VA: then the
    * batch ID, then the container in brackets.
    */
   private JFreeChart createVaChart(XYDataset ins, XYDataset val, String vineyard, String yLabel1, String yLabel2, String vintage) {
   	 JFreeChart chart;
   	        String title = "";
            if(!vineyard.equals(""))
                title = " (" + vineyard.replaceAll("''", "'") + ")";
       	    String units = OptionsCache.getOptions().get("taUnits").toString();
            // The VA axis label and tooltips use the taUnits option as their unit text.
            chart = ChartFactory.createTimeSeriesChart(
            		"VA: " + vintage.replaceAll("''", "'") + title,
            		"Date",
            		"VA (" + units + ")",
            		ins,
            		true,
            		true,
            		false);
       
        XYPlot plot = chart.getXYPlot();
           
            // Same three-row period axis as the TA chart, snapping its range to whole days.
            PeriodAxis axis = new PeriodAxis("Date");
            axis.setAutoRangeTimePeriodClass(Day.class);
            PeriodAxisLabelInfo[] info = new PeriodAxisLabelInfo[3];
            info[0] =  new PeriodAxisLabelInfo(Day.class, new SimpleDateFormat("d"));
            info[1] = new PeriodAxisLabelInfo(Month.class, new SimpleDateFormat("MMM"));
            info[2] = new PeriodAxisLabelInfo(Year.class, new SimpleDateFormat("yyyy"));
            axis.setLabelInfo(info);            
            plot.setDomainAxis(axis);
            
            NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
            rangeAxis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
            // As in the TA chart, the pH axis leaves out zero so small pH changes stay visible.
            NumberAxis rangeAxis2 = new NumberAxis("pH");
            rangeAxis2.setAutoRangeIncludesZero(false);
            rangeAxis2.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
            
            plot.setRangeAxis(1,rangeAxis2);
            plot.setDataset(1,val);
            // Maps the pH dataset to the right-hand axis; otherwise it would share the VA scale.
            plot.mapDatasetToRangeAxis(1, 1);
             XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
            renderer.setBaseShapesVisible(true);
            renderer.setBaseShapesFilled(false);
            
            renderer.setBaseToolTipGenerator(
                    new StandardXYToolTipGenerator(
                            "{1}  -  {2} " + units, Formatters.getInstance().getCustomDateTimeFormat(),
                            Formatters.getInstance().getQuantityFormat()));
           
             XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer();
            renderer2.setBaseShapesVisible(true);
            renderer2.setBaseShapesFilled(false);
            renderer2.setBaseToolTipGenerator(
                    new StandardXYToolTipGenerator(
                            "{1}  -  {2}", Formatters.getInstance().getCustomDateTimeFormat(),
                            Formatters.getInstance().getQuantityFormat()));
       
            
            // Attached before the paint lookups, which need the plot's drawing supplier.
            plot.setRenderer(1, renderer2);
            
            rangeAxis.setAxisLinePaint(renderer.lookupSeriesPaint(0));
            rangeAxis.setTickMarkPaint(renderer.lookupSeriesPaint(0));
            rangeAxis2.setAxisLinePaint(renderer2.lookupSeriesPaint(0));
            rangeAxis2.setTickMarkPaint(renderer2.lookupSeriesPaint(0));
           
            // Styling comes after both axes exist, so no item labels are added.
            this.applyPlotStyle(plot);
        return chart;
       
   }
   /**
    * Builds the combined acid chart for showAllMeasurements: six series (TA, tartaric, malic,
    * citric, lactic and VA) share the left axis and one renderer, and pH sits on the right axis.
    * The title starts with Acid: followed by the batch ID and the container in brackets.
    */
   private JFreeChart createAcidChart(XYDataset ins, XYDataset val, String vineyard, String yLabel1, String yLabel2, String vintage) {
   	 JFreeChart chart;
   	        String title = "";
            if(!vineyard.equals(""))
                title = " (" + vineyard.replaceAll("''", "'") + ")";
       	    String units = OptionsCache.getOptions().get("taUnits").toString();
            // One title, axis label and unit text cover all six left-axis series, all in the TA
            // units.
            chart = ChartFactory.createTimeSeriesChart(
            		"Acid: " + vintage.replaceAll("''", "'") + title,
            		"Date",
            		"Acid (" + units + ")",
            		ins,
            		true,
            		true,
            		false);
       
        // The rest of the layout matches the TA chart: period axis, pH axis at index 1, second
        // renderer.
        XYPlot plot = chart.getXYPlot();
           
            PeriodAxis axis = new PeriodAxis("Date");
            axis.setAutoRangeTimePeriodClass(Day.class);
            PeriodAxisLabelInfo[] info = new PeriodAxisLabelInfo[3];
            info[0] =  new PeriodAxisLabelInfo(Day.class, new SimpleDateFormat("d"));
            info[1] = new PeriodAxisLabelInfo(Month.class, new SimpleDateFormat("MMM"));
            info[2] = new PeriodAxisLabelInfo(Year.class, new SimpleDateFormat("yyyy"));
            axis.setLabelInfo(info);            
            plot.setDomainAxis(axis);
            // All six acid series are scaled together on this axis.
            NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
            rangeAxis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
            NumberAxis rangeAxis2 = new NumberAxis("pH");
            rangeAxis2.setAutoRangeIncludesZero(false);
            rangeAxis2.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
            
            // Axis, dataset and mapping at index 1 keep pH on its own scale.
            plot.setRangeAxis(1,rangeAxis2);
            plot.setDataset(1,val);
            plot.mapDatasetToRangeAxis(1, 1);
             // Shapes and tooltips set here apply to all six series on renderer 0, each of which
             // still gets its own automatic colour.
             XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
            renderer.setBaseShapesVisible(true);
            renderer.setBaseShapesFilled(false);
            
            renderer.setBaseToolTipGenerator(
                    new StandardXYToolTipGenerator(
                            "{1}  -  {2} " + units, Formatters.getInstance().getCustomDateTimeFormat(),
                            Formatters.getInstance().getQuantityFormat()));
           
             XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer();
            renderer2.setBaseShapesVisible(true);
            renderer2.setBaseShapesFilled(false);
            renderer2.setBaseToolTipGenerator(
                    new StandardXYToolTipGenerator(
                            "{1}  -  {2}", Formatters.getInstance().getCustomDateTimeFormat(),
                            Formatters.getInstance().getQuantityFormat()));
       
            
            // Attached before the colour lookups so the pH renderer draws its paint from the
            // plot's supplier.
            plot.setRenderer(1, renderer2);
            
            // The left axis takes the colour of series 0 only, which is TA, even though five other
            // series share that axis.
            rangeAxis.setAxisLinePaint(renderer.lookupSeriesPaint(0));
            rangeAxis.setTickMarkPaint(renderer.lookupSeriesPaint(0));
            rangeAxis2.setAxisLinePaint(renderer2.lookupSeriesPaint(0));
            rangeAxis2.setTickMarkPaint(renderer2.lookupSeriesPaint(0));
           
            // Called with two range axes present, so no item labels are added.
            this.applyPlotStyle(plot);
        return chart;
       
   }
   /**
    * Builds the tartaric acid chart with the TA chart's layout: tartaric values on the left, pH on
    * the right over a period date axis, titled Tartaric Acid: then the batch ID and the container
    * in brackets.
    */
   private JFreeChart createTartaricAcidChart(XYDataset ins, XYDataset val, String vineyard, String yLabel1, String yLabel2, String vintage) {
   	 JFreeChart chart;
   	        String title = "";
            if(!vineyard.equals(""))
                title = " (" + vineyard.replaceAll("''", "'") + ")";
       	    String units = OptionsCache.getOptions().get("taUnits").toString();
            // Axis label and tooltips use the taUnits option for the tartaric values.
            chart = ChartFactory.createTimeSeriesChart(
            		"Tartaric Acid: " + vintage.replaceAll("''", "'") + title,
            		"Date",
            		"Tartaric Acid (" + units + ")",
            		ins,
            		true,
            		true,
            		false);
 
        // The factory date axis is replaced by the three-row period axis below.
        XYPlot plot = chart.getXYPlot();
           
            PeriodAxis axis = new PeriodAxis("Date");
            axis.setAutoRangeTimePeriodClass(Day.class);
            PeriodAxisLabelInfo[] info = new PeriodAxisLabelInfo[3];
            info[0] =  new PeriodAxisLabelInfo(Day.class, new SimpleDateFormat("d"));
            info[1] = new PeriodAxisLabelInfo(Month.class, new SimpleDateFormat("MMM"));
            info[2] = new PeriodAxisLabelInfo(Year.class, new SimpleDateFormat("yyyy"));
            axis.setLabelInfo(info);            
            plot.setDomainAxis(axis);
            NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
            rangeAxis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
            // pH axis without a forced zero, mapped below to dataset 1.
            NumberAxis rangeAxis2 = new NumberAxis("pH");
            rangeAxis2.setAutoRangeIncludesZero(false);
            rangeAxis2.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
            
            // Index 1 holds the pH axis and dataset; the mapping keeps pH off the tartaric scale.
            plot.setRangeAxis(1,rangeAxis2);
            plot.setDataset(1,val);
            plot.mapDatasetToRangeAxis(1, 1);
            
            XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
            renderer.setBaseShapesVisible(true);
            renderer.setBaseShapesFilled(false);
           
            renderer.setBaseToolTipGenerator(
                    new StandardXYToolTipGenerator(
                            "{1}  -  {2} " + units, Formatters.getInstance().getCustomDateTimeFormat(),
                            Formatters.getInstance().getQuantityFormat()));
           
            XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer();
            renderer2.setBaseShapesVisible(true);
            renderer2.setBaseShapesFilled(false);
            renderer2.setBaseToolTipGenerator(
                    new StandardXYToolTipGenerator(
                            "{1}  -  {2}", Formatters.getInstance().getCustomDateTimeFormat(),
                            Formatters.getInstance().getQuantityFormat()));
       
            // Attached before the axis colour lookups.
            plot.setRenderer(1, renderer2);
             
            rangeAxis.setAxisLinePaint(renderer.lookupSeriesPaint(0));
            rangeAxis.setTickMarkPaint(renderer.lookupSeriesPaint(0));
            rangeAxis2.setAxisLinePaint(renderer2.lookupSeriesPaint(0));
            rangeAxis2.setTickMarkPaint(renderer2.lookupSeriesPaint(0));
            
            // Applied after both axes exist, so no item labels are added.
            this.applyPlotStyle(plot);
        
        return chart;
       
   }


  /**
   * Result set shared by all loaders; each one reassigns it, reads it to the end and closes it in
   * a finally block, so two loaders must not interleave.
   */
  private ResultSet resultSet;
  /**
   * Sugar renderer of the latest fermentation chart, returned by getSugarRenderer.
   */
  private XYLineAndShapeRenderer primaryRenderer;
  /**
   * Temperature renderer of the latest fermentation chart, returned by getTemperatureRenderer.
   */
  private XYLineAndShapeRenderer secondaryRenderer;
  /**
   * Sugar and TA renderers of the latest vineyard samples chart; the pH one is declared further
   * down.
   */
  private XYLineAndShapeRenderer vineyardSugarRenderer;
  private XYLineAndShapeRenderer vineyardTaRenderer;



    /**
     * Builds the single-series pH chart for showPhChart, which passes the container as fermentable
     * and the batch ID as sampleName; the two middle text arguments carry the time units and title
     * type. Unlike most builders, applyPlotStyle runs before the axis and renderer settings, which
     * works because it changes plot properties and the same renderer object that is configured
     * afterwards.
     */
    private JFreeChart createPhChart (XYDataset dataset, String fermentable, String tableName,
                                      String recordName, String sampleName) {

      JFreeChart chart;
      NumberAxis range;
      XYPlot plot;
      XYLineAndShapeRenderer rend;
      String fermentableConst = "";

      // A container name gives a bracketed suffix such as (Tank 3); an empty one gives none.
      if (!fermentable.equals(""))
          fermentableConst = " (" + fermentable.replaceAll("''","'") + ")";
      
      // Legend and tooltips on, URLs off; the title reads pH: then the batch ID and the container
      // in brackets.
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
      // Called while the plot has one range axis, so item labels are switched on here when the
      // lineItem option is true.
      applyPlotStyle(plot);
      
      // Domain Axis
      PeriodAxis axis = new PeriodAxis("Date");
      // Period axis with day, month and year rows, snapping its range to whole days.
      axis.setAutoRangeTimePeriodClass(Day.class);
      PeriodAxisLabelInfo[] info = new PeriodAxisLabelInfo[3];
      info[0] = new PeriodAxisLabelInfo(Day.class, new SimpleDateFormat("d"));
      info[1] = new PeriodAxisLabelInfo(Month.class, new SimpleDateFormat("MMM"));
      info[2] = new PeriodAxisLabelInfo(Year.class, new SimpleDateFormat("yyyy"));
      axis.setLabelInfo(info);
      plot.setDomainAxis(axis);
      // Values use the shared quantity format instead of the library's default.
      range = (NumberAxis) plot.getRangeAxis();
      range.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
      
      // Renderer
      rend = (XYLineAndShapeRenderer) plot.getRenderer();
      // Hollow markers on each reading; the tooltip shows date and value only, since pH has no
      // unit.
      rend.setBaseShapesVisible(true);
      rend.setBaseShapesFilled(false);
      rend.setBaseToolTipGenerator(new StandardXYToolTipGenerator(
          "{1}  -  {2}",
          Formatters.getInstance().getCustomDateTimeFormat(),
          Formatters.getInstance().getQuantityFormat()));
      
      //Colors
      rend.setSeriesPaint(0, new Color(85,85,255)); //5555ff - bright blue
 
      // Returned with series 0 painted a fixed blue rather than a colour from the options.
      return chart;
    }



  /**
   * Builds a TA-against-pH scatter plot with an optional fitted power curve. The plot is assembled
   * by hand rather than through ChartFactory, with pH on the x axis and TA on the y axis. minPh
   * and maxPh bound the curve and tableSize sets how many points it is sampled at;
   * loadTaPhScatterChart passes the lowest and highest pH and the point count, or zeros when there
   * is no data.
   */
  private JFreeChart createTitrationChart(XYDataset dataset, String fermentable,
                                            String sampleName, double minPh, double maxPh, int tableSize) {
      String fermentableConst = "";
          
      // Chart Title
      if (!fermentable.equals(""))
        fermentableConst = " (" + fermentable.replaceAll("''","'") + ")";
      
      // TA units label the y axis only; the tooltips show bare numbers.
      String taUnits = OptionsCache.getOptions().get("taUnits").toString();

      // Axes
      NumberAxis domain = new NumberAxis("pH");
      // Both axes drop the forced zero, so a cluster of readings around pH 3.4 and TA 6 fills the
      // plot.
      NumberAxis range = new NumberAxis("TA (" + taUnits + ")");
      domain.setAutoRangeIncludesZero(false);
      range.setAutoRangeIncludesZero(false);
      // Both tooltip fields use the quantity format, because x here is a pH number rather than a
      // date.
      domain.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
      range.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());

      // Renderer
      XYLineAndShapeRenderer rend = new XYLineAndShapeRenderer(false, true);
      // The (false, true) constructor turns lines off and shapes on, so readings appear as
      // unconnected filled points.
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
        // Regression.getPowerRegression fits y = a times x to the power b to series 0 and returns
        // {a, b}. The fitted function is sampled tableSize times, evenly, from minPh to maxPh;
        // with readings at pH 3.2, 3.4 and 3.6 the curve gets three points at exactly those pH
        // values. A single reading gives no curve, because the block needs tableSize above 1.
        XYDataset regDataset = DatasetUtilities.sampleFunction2D(
            new PowerFunction2D(coeff[0],coeff[1]), minPh, maxPh, tableSize,
            "Regression Curve");

        // Lines without shapes draw the curve as a polyline through its sample points, in plain
        // blue.
        XYLineAndShapeRenderer ren = new XYLineAndShapeRenderer(true, false);
        ren.setSeriesPaint(0, Color.BLUE);

        // The curve is dataset 1 on the same axes as the readings, so both share one scale.
        plot.setDataset(1, regDataset);
        // The false argument skips the change notification; the plot is not yet in a chart, so
        // nothing needs redrawing.
        plot.setRenderer(1, ren, false);
      }
      
      // Runs with one range axis, so lineItem could switch on item labels for renderer 0.
      applyPlotStyle(plot);
      
      // Item labels are forced off after applyPlotStyle, so the lineItem option never labels the
      // scatter points.
      plot.getRenderer().setBaseItemLabelsVisible(false);

      // The JFreeChart(String, Plot) constructor adds a legend, which lists TA/pH and, when
      // present, Regression Curve.
      return new JFreeChart ("TA vs pH: " + sampleName.replaceAll("''","'") + 
          fermentableConst, plot);
  }


   /**
    * Builds the malic acid chart: malic values on the left axis in TA units and pH on a right-hand
    * axis with its own renderer. showMalicChart passes the container as fermentable and the batch
    * ID as sampleName, so the title reads Malic Acid: then the batch ID and the container in
    * brackets.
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
      
      // The acid axis label and its tooltips both use the TA units option.
      String taUnits = OptionsCache.getOptions().get("taUnits").toString();
    
      // Legend and tooltips on, URLs off; the factory's date axis is replaced below.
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
      // The period axis draws day, month and year rows and snaps its range to whole days.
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
      // No forced zero on the pH axis, so a narrow pH range fills it.
      rangeSecondary.setAutoRangeIncludesZero(false);
      rangeSecondary.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
      plot.setRangeAxis(1, rangeSecondary);
      
      // Set secondary dataset
      plot.setDataset(1, ph);
      // Sends the pH dataset to the right axis; unmapped, it would use the malic scale.
      plot.mapDatasetToRangeAxis(1, 1);
    
      // Primary Renderer
      rend = (XYLineAndShapeRenderer) plot.getRenderer();
      // Hollow markers; tooltips show date, value and the TA unit.
      rend.setBaseShapesVisible(true);
      rend.setBaseShapesFilled(false);
      rend.setBaseToolTipGenerator(new StandardXYToolTipGenerator(
          "{1}  -  {2} " + taUnits,
          Formatters.getInstance().getCustomDateTimeFormat(),
          Formatters.getInstance().getQuantityFormat()));
    
      // Secondary Renderer
      XYLineAndShapeRenderer rendSecondary = new XYLineAndShapeRenderer();
      // A second renderer gives pH its own colour; its tooltips carry no unit.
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
      // Colour lookups come after the secondary renderer is on the plot, because lookupSeriesPaint
      // draws missing paints from the plot's supplier.
      setColor = rend.lookupSeriesPaint(0);
      range.setAxisLinePaint(setColor);
      range.setTickMarkPaint(setColor);
      setColor = rendSecondary.lookupSeriesPaint(0);
      rangeSecondary.setAxisLinePaint(setColor);
      rangeSecondary.setTickMarkPaint(setColor);
    
      // Apply style
      applyPlotStyle(plot);
     
      // applyPlotStyle ran after the second axis was added, so no item labels appear.
      return chart;
  }



    /**
     * Builds the lactic acid chart with the malic chart's layout; only the title, the left axis
     * label and the input series are lactic-specific.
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
        
        // Lactic values and their tooltips are labelled with the taUnits option.
        String taUnits = OptionsCache.getOptions().get("taUnits").toString();
        
        // The title reads Lactic Acid: then the batch ID and the container in brackets.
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
        // pH axis without a forced zero, so small pH changes stay visible.
        rangeSecondary.setAutoRangeIncludesZero(false);
        rangeSecondary.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
        plot.setRangeAxis(1, rangeSecondary);
        
        // Set secondary dataset
        plot.setDataset(1, ph);
        // Maps pH to the right axis so it keeps its own scale.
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
        // Own renderer for pH, giving it a separate colour and unit-less tooltips.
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
        // Colours looked up only after both renderers are on the plot.
        setColor = rend.lookupSeriesPaint(0);
        range.setAxisLinePaint(setColor);
        range.setTickMarkPaint(setColor);
        setColor = rendSecondary.lookupSeriesPaint(0);
        rangeSecondary.setAxisLinePaint(setColor);
        rangeSecondary.setTickMarkPaint(setColor);
        
        // Apply style
        applyPlotStyle(plot);
        
        // Styled after the second axis exists, so no item labels are added.
        return chart;
    }



    /**
     * Builds the citric acid chart with the malic chart's layout; only the title, the left axis
     * label and the input series are citric-specific.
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
        
       // Citric values and their tooltips are labelled with the taUnits option.
       String taUnits = OptionsCache.getOptions().get("taUnits").toString();
        
        // The title reads Citric Acid: then the batch ID and the container in brackets.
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
        // pH axis without a forced zero, so a narrow pH range fills it.
        rangeSecondary.setAutoRangeIncludesZero(false);
        rangeSecondary.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
        plot.setRangeAxis(1, rangeSecondary);

        // Set secondary dataset
        plot.setDataset(1, ph);
        // Maps pH to the right axis; unmapped, it would be scaled with citric values.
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
        // Own renderer for pH with unit-less tooltips.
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
        // Colours looked up after both renderers are on the plot.
        setColor = rend.lookupSeriesPaint(0);
        range.setAxisLinePaint(setColor);
        range.setTickMarkPaint(setColor);
        setColor = rendSecondary.lookupSeriesPaint(0);
        rangeSecondary.setAxisLinePaint(setColor);
        rangeSecondary.setTickMarkPaint(setColor);
        
        // Apply style
        applyPlotStyle(plot);
        
        // Styled after both axes exist, so no item labels are added.
        return chart;
    }



  /**
   * Builds the cost-per-batch bar chart for updateCostChart. The bar3D option picks the 3D or flat
   * factory method; both are vertical, without legend, with tooltips, and styleBarChart then adds
   * the subtitle and the bar options.
   */
  private JFreeChart createCostChart(CategoryDataset c) {
    JFreeChart chart;

    // Only the exact value true selects 3D bars.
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
      
    // styleBarChart assumes a single series, which updateCostChart provides with its one series1
    // row key.
    styleBarChart(chart);
    return chart;
  }



  /**
   * Builds the fermentation chart: sugar on the left axis and temperature on a right-hand axis,
   * each with its own renderer stored in a field for getSugarRenderer and getTemperatureRenderer.
   * loadSugarTemperature passes the container as fermentable and the batch ID as recordName, so
   * the title reads Fermentation Detail: then the batch ID and the container in brackets. Specific
   * gravity gets three decimals on axis and tooltips.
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

    // The three named sugar units are abbreviated through OptionsCache; any other value is shown
    // as stored.
    if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity"))
      sugarUnits = OptionsCache.getInstance().abbreviateUnit("Specific Gravity");
    else if (OptionsCache.getOptions().get("sugarUnits").equals("Brix")) 
      sugarUnits = OptionsCache.getInstance().abbreviateUnit("Brix");
    else if (OptionsCache.getOptions().get("sugarUnits").equals("Oechsle")) 
      sugarUnits = OptionsCache.getInstance().abbreviateUnit("Oechsle");
    else
      sugarUnits = OptionsCache.getOptions().get("sugarUnits").toString();
    
    // Temperature units label the right axis and the temperature tooltips.
    tempUnits = OptionsCache.getOptions().get("tempUnits").toString();
    
    // Legend and tooltips on, URLs off; the sugar dataset becomes dataset 0 on the left axis.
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
    // Period axis with day, month and year rows, snapping to whole days.
    axis.setAutoRangeTimePeriodClass(Day.class);
    PeriodAxisLabelInfo[] info = new PeriodAxisLabelInfo[3];
    info[0] = new PeriodAxisLabelInfo(Day.class, new SimpleDateFormat("d"));
    info[1] = new PeriodAxisLabelInfo(Month.class, new SimpleDateFormat("MMM"));
    info[2] = new PeriodAxisLabelInfo(Year.class, new SimpleDateFormat("yyyy"));
    axis.setLabelInfo(info);
    plot.setDomainAxis(axis);

    NumberAxis range = (NumberAxis) plot.getRangeAxis();
    // Specific gravity changes by small fractions, so it gets a fixed 0.000 pattern; 1.0854
    // appears as 1.085. Other units use the shared quantity format.
    if (OptionsCache.getOptions().get("sugarUnits").toString().equals("Specific Gravity"))
      range.setNumberFormatOverride(new DecimalFormat("0.000"));
    else
      range.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());

    // Secondary Range Axis
    NumberAxis rangeSecondary = new NumberAxis("Temp. (" + tempUnits + ")");
    // The temperature axis drops the forced zero so a range such as 18 to 26 degrees fills it.
    rangeSecondary.setAutoRangeIncludesZero(false);
    rangeSecondary.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
    plot.setRangeAxis(1, rangeSecondary);

    // Set secondary dataset
    plot.setDataset(1, tempDataSet);
    // Maps temperature to the right axis; without this it would be drawn on the sugar scale.
    plot.mapDatasetToRangeAxis(1, 1);

    // Primary Renderer
    primaryRenderer = (XYLineAndShapeRenderer) plot.getRenderer();
    // The renderer ChartFactory created is kept as primaryRenderer above, replacing the one from
    // any earlier fermentation chart.
    primaryRenderer.setBaseShapesVisible(true);
    primaryRenderer.setBaseShapesFilled(false);

    // The tooltip number format follows the axis format, so a gravity reading shows three
    // decimals.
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
    // The new temperature renderer replaces the field on every call, so getTemperatureRenderer
    // returns the one on the latest fermentation chart.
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
    // Each axis takes its series colour, looked up after both renderers are on the plot.
    setColor = primaryRenderer.lookupSeriesPaint(0);
    range.setAxisLinePaint(setColor);
    range.setTickMarkPaint(setColor);
    setColor = secondaryRenderer.lookupSeriesPaint(0);
    rangeSecondary.setAxisLinePaint(setColor);
    rangeSecondary.setTickMarkPaint(setColor);

    // Apply style
    applyPlotStyle(plot);

    // Returned after applyPlotStyle, which sees two range axes and adds no item labels.
    return chart;
  }




	private XYLineAndShapeRenderer vineyardPhRenderer;				// pH portion of the sugar/acid/pH report
	private XYLineAndShapeRenderer so2Renderer;			// SO2 portion of the SO2 report
	private XYLineAndShapeRenderer molecularSulphRenderer;		// Molecular SO2 portion of the SO2 report
	
	
	/**
	 * Builds the vineyard samples chart with three range axes over one period date axis: sugar on
	 * axis 0, TA on axis 1 and pH on axis 2, each with its own renderer stored in a field.
	 * loadVineyardSamples passes the vineyard and block text as sfilter and the vintage as
	 * sfilterVineyard, so vineyard North, block B2 and vintage V give Vineyard Samples: V (North
	 * B2).
	 */
	private JFreeChart buildSugarAcidPhChart(XYDataset datasetSugar, XYDataset datasetAcid, XYDataset datasetPh, String sfilter, String sfilterVineyard) {
		
		String filterText = "";

		// Unlike the other builders, this text is used as given; the caller has already collapsed
		// doubled quotes.
		if (!sfilter.equals("")) {
			filterText = " (" + sfilter + ")";
		}
		
		String filterVineyardText = sfilterVineyard;
		
		String sugarUnitsAbbrev = "";
		String acidUnitsAbbrev = "";

		// Sugar units here come from the refractUnits option, not from sugarUnits used by the
		// batch charts, and Brix is shortened inline rather than through OptionsCache.
		if (OptionsCache.getOptions().get("refractUnits").equals("Specific Gravity")) {
			sugarUnitsAbbrev = "S.G.";
		} else if (OptionsCache.getOptions().get("refractUnits").equals("Brix")) {
			sugarUnitsAbbrev = "B\u00b0";
		} else {
			sugarUnitsAbbrev = OptionsCache.getOptions().get("refractUnits").toString();
		}

		// TA units label the TA axis and TA tooltips; pH has no unit.
		acidUnitsAbbrev = OptionsCache.getOptions().get("taUnits").toString();

		// Legend and tooltips on, URLs off; sugar is dataset 0.
		JFreeChart sugarChart = ChartFactory.createTimeSeriesChart(
				"Vineyard Samples: " + filterVineyardText + filterText,
				"Date", "Sugar (" + sugarUnitsAbbrev + ")", datasetSugar, true, true, false);

		XYPlot plot = sugarChart.getXYPlot();
		

		// Same three-row period axis as the batch charts, set with an inline array.
		PeriodAxis domainAxis = new PeriodAxis("Date");
		domainAxis.setAutoRangeTimePeriodClass(Day.class);
		domainAxis.setLabelInfo(new PeriodAxisLabelInfo[] {
				new PeriodAxisLabelInfo(Day.class, new SimpleDateFormat("d")),
				new PeriodAxisLabelInfo(Month.class, new SimpleDateFormat("MMM")),
				new PeriodAxisLabelInfo(Year.class, new SimpleDateFormat("yyyy"))
		});
		plot.setDomainAxis(domainAxis);
		
		NumberAxis sugarYAxis = (NumberAxis) plot.getRangeAxis();
		sugarYAxis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());

		// The two added axes drop the forced zero so narrow TA and pH ranges fill them.
		NumberAxis acidYAxis = new NumberAxis("TA (" + acidUnitsAbbrev + ")");

		acidYAxis.setAutoRangeIncludesZero(false);
		acidYAxis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
		
		NumberAxis phYAxis = new NumberAxis("pH");
		phYAxis.setAutoRangeIncludesZero(false);
		phYAxis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());

		// Index 1 pairs the TA axis, dataset and mapping; index 2 does the same for pH. Each
		// mapping keeps its dataset off the sugar scale.
		plot.setRangeAxis(1, acidYAxis);
		plot.setDataset(1, datasetAcid);
		plot.mapDatasetToRangeAxis(1, 1);

		plot.setRangeAxis(2, phYAxis);
		plot.setDataset(2, datasetPh);
		plot.mapDatasetToRangeAxis(2,  2);

		// The factory renderer draws sugar and is kept in vineyardSugarRenderer for
		// getVineyardSugarRenderer.
		vineyardSugarRenderer = (XYLineAndShapeRenderer) plot.getRenderer();
		vineyardSugarRenderer.setBaseShapesVisible(true);
		vineyardSugarRenderer.setBaseShapesFilled(false);
		vineyardSugarRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator(
				"{1}  -  {2} " + sugarUnitsAbbrev,
				Formatters.getInstance().getCustomDateTimeFormat(),
				Formatters.getInstance().getQuantityFormat()));

		// New renderers for TA and pH give each line its own colour and replace the fields on
		// every call.
		vineyardTaRenderer = new XYLineAndShapeRenderer();
		vineyardTaRenderer.setBaseShapesVisible(true);
		vineyardTaRenderer.setBaseShapesFilled(false);
		vineyardTaRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator(
				"{1}  -  {2} " + acidUnitsAbbrev,
				Formatters.getInstance().getCustomDateTimeFormat(),
				Formatters.getInstance().getQuantityFormat()));

		plot.setRenderer(1, vineyardTaRenderer);

		vineyardPhRenderer = new XYLineAndShapeRenderer();
		vineyardPhRenderer.setBaseShapesVisible(true);
		vineyardPhRenderer.setBaseShapesFilled(false);
		vineyardPhRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator(
				"{1}  -  {2}",
				Formatters.getInstance().getCustomDateTimeFormat(),
				Formatters.getInstance().getQuantityFormat()));

		// Attached before the lookups below, which fill paints from the plot's drawing supplier.
		plot.setRenderer(2, vineyardPhRenderer);

		// Colour each axis like the series drawn against it
		sugarYAxis.setAxisLinePaint(vineyardSugarRenderer.lookupSeriesPaint(0));
		// Each axis takes the colour of the line drawn against it.
		sugarYAxis.setTickMarkPaint(vineyardSugarRenderer.lookupSeriesPaint(0));

		acidYAxis.setAxisLinePaint(vineyardTaRenderer.lookupSeriesPaint(0));
		acidYAxis.setTickMarkPaint(vineyardTaRenderer.lookupSeriesPaint(0));

		phYAxis.setAxisLinePaint(vineyardPhRenderer.lookupSeriesPaint(0));
		phYAxis.setTickMarkPaint(vineyardPhRenderer.lookupSeriesPaint(0));

		// With three range axes present, applyPlotStyle adds no item labels.
		applyPlotStyle(plot);

		return sugarChart;
	}
	

	/**
	 * Builds the sugar-only time chart for loadSugarChart, which passes the container as sfilter
	 * and the batch ID as sfilterVineyard; the title reads Sugar: then the batch ID and the
	 * container in brackets. The two middle text arguments carry the loader's before and after
	 * texts. Specific gravity gets three decimals on axis and tooltips.
	 */
	private JFreeChart buildSugarChart(XYDataset dataset, String sfilter, String stype, String squery, String sfilterVineyard) {

		String filterText = "";

		// Filter texts arrive with SQL-escaped apostrophes
		if (!sfilter.equals("")) {
			filterText = " ("+ sfilter.replaceAll("''", "'") +")";
		}

		String filterVineyardText = sfilterVineyard;
		
		String unitText = "";

		String unitsAbbrev = "";
		
		// Named units are abbreviated through OptionsCache; anything else is shown as stored.
		if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity")) {
			unitsAbbrev = OptionsCache.getInstance().abbreviateUnit("Specific Gravity");
		} else if (OptionsCache.getOptions().get("sugarUnits").equals("Brix")) {
			unitsAbbrev = OptionsCache.getInstance().abbreviateUnit("Brix");
		} else if (OptionsCache.getOptions().get("sugarUnits").equals("Oechsle")) {
			unitsAbbrev = OptionsCache.getInstance().abbreviateUnit("Oechsle");
		} else {
			unitsAbbrev = OptionsCache.getOptions().get("sugarUnits").toString();
		}
		// Legend and tooltips on, URLs off; doubled quotes in the batch ID are collapsed for the
		// title.
		JFreeChart timeSeriesChart = ChartFactory.createTimeSeriesChart(
				"Sugar: "+ filterVineyardText.replaceAll("''", "'") + filterText, "Date",
				"Sugar (" + unitsAbbrev + ")", dataset, true, true, false);

		XYPlot plot = timeSeriesChart.getXYPlot();

		// Period axis with day, month and year rows replaces the factory's date axis.
		PeriodAxis domainAxis = new PeriodAxis("Date");
		domainAxis.setAutoRangeTimePeriodClass(Day.class);
		domainAxis.setLabelInfo(new PeriodAxisLabelInfo[] {
				new PeriodAxisLabelInfo(Day.class, new SimpleDateFormat("d")),
				new PeriodAxisLabelInfo(Month.class, new SimpleDateFormat("MMM")),
				new PeriodAxisLabelInfo(Year.class, new SimpleDateFormat("yyyy"))
		});
		plot.setDomainAxis(domainAxis);

		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();

		// Same specific-gravity rule as the fermentation chart: 0.000 for gravity, quantity format
		// otherwise.
		if (OptionsCache.getOptions().get("sugarUnits").toString().equals("Specific Gravity")) {
			rangeAxis.setNumberFormatOverride(new DecimalFormat("0.000"));
		} else {
			rangeAxis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
		}

		// Runs before the tooltip and shape settings, which then apply to the same renderer; with
		// one range axis, lineItem can switch on item labels here.
		applyPlotStyle(plot);
		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
		
		// The tooltip number pattern follows the axis pattern chosen above.
		if (OptionsCache.getOptions().get("sugarUnits").toString().equals("Specific Gravity")) {
			renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator(
					"{1}  -  {2} " + unitsAbbrev, Formatters
							.getInstance().getCustomDateTimeFormat(),
					new DecimalFormat("0.000")));
		} else {
			renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator(
					"{1}  -  {2} " + unitsAbbrev, Formatters
							.getInstance().getCustomDateTimeFormat(), Formatters
							.getInstance().getQuantityFormat()));
		}
		renderer.setBaseShapesVisible(true);
		renderer.setBaseShapesFilled(false);
		
		return timeSeriesChart;

	}



	/**
	 * Builds a single-series time chart for a custom measurement: measurement is the label and
	 * unitsAbbrev the units from CUSTOM_MEASUREMENTS. loadCustomMeasurement passes the container
	 * as sfilter and the batch ID as sfilterVineyard, so label Brix Check with units B, batch B1
	 * and container Tank 3 give the title Brix Check: B1 (Tank 3) and the axis Brix Check (B). The
	 * range axis keeps its default number format.
	 */
	private JFreeChart buildTimeSeriesChart(XYDataset dataset, String sfilter, String stype, String squery, String sfilterVineyard, String measurement, String unitsAbbrev) {
		
		String filterText = "";
		
		if (!sfilter.equals("")) {
			filterText = " (" + sfilter.replaceAll("''", "'") + ")";
		}
		
		String vyText = sfilterVineyard;
		
		// Legend and tooltips on, URLs off; the label names both the title and the axis.
		JFreeChart timeSeriesChart = ChartFactory.createTimeSeriesChart(measurement + ": "+ vyText.replaceAll("''", "'") + filterText, "Date", measurement + " (" + unitsAbbrev + ")", dataset, true, true, false);

		XYPlot plot = timeSeriesChart.getXYPlot();
		
		// Period axis with day, month and year rows replaces the factory's date axis.
		PeriodAxis domainAxis = new PeriodAxis("Date");
		domainAxis.setAutoRangeTimePeriodClass(Day.class);
		domainAxis.setLabelInfo(new PeriodAxisLabelInfo[] {
				new PeriodAxisLabelInfo(Day.class, new SimpleDateFormat("d")),
				new PeriodAxisLabelInfo(Month.class, new SimpleDateFormat("MMM")),
				new PeriodAxisLabelInfo(Year.class, new SimpleDateFormat("yyyy"))
		});
		plot.setDomainAxis(domainAxis);

		// Styled before the renderer tweaks; with a single range axis, lineItem can switch on item
		// labels.
		applyPlotStyle(plot);
		// A local variable that hides the field of the same name, so getTemperatureRenderer is not
		// affected.
		XYLineAndShapeRenderer secondaryRenderer = (XYLineAndShapeRenderer) plot.getRenderer();
		secondaryRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2} " + unitsAbbrev,
				Formatters.getInstance().getCustomDateTimeFormat(),
				Formatters.getInstance().getQuantityFormat()));
		secondaryRenderer.setBaseShapesVisible(true);
		secondaryRenderer.setBaseShapesFilled(false);

		return timeSeriesChart;
	}

	
	/**
	 * Builds the alcohol time chart for loadAlcoholChart, titled Alcohol: then the batch ID and
	 * the container in brackets, with the axis and tooltips in the alcUnits option.
	 */
	private JFreeChart buildAlcoholChart(XYDataset dataset, String sfilter, String stype, String squery, String sfilterVineyard) {
		
		String filterText = "";
		
		if (!sfilter.equals("")) {
			filterText = " ("+ sfilter.replaceAll("''", "'") +")";
		}
		
		String vyText = sfilterVineyard;
		
		String unitsAbbrev = OptionsCache.getOptions().get("alcUnits").toString();
		JFreeChart timeSeriesChart = ChartFactory.createTimeSeriesChart(
				"Alcohol: " + vyText.replaceAll("''", "'") + filterText, "Date",
				"Alcohol (" + unitsAbbrev + ")", dataset, true, true, false);

		XYPlot plot = timeSeriesChart.getXYPlot();
		
		// Styling runs before the period axis replaces the date axis; gridline and background
		// settings live on the plot, so swapping the axis keeps them.
		applyPlotStyle(plot);

		PeriodAxis domainAxis = new PeriodAxis("Date");
		domainAxis.setAutoRangeTimePeriodClass(Day.class);
		domainAxis.setLabelInfo(new PeriodAxisLabelInfo[] {
				new PeriodAxisLabelInfo(Day.class, new SimpleDateFormat("d")),
				new PeriodAxisLabelInfo(Month.class, new SimpleDateFormat("MMM")),
				new PeriodAxisLabelInfo(Year.class, new SimpleDateFormat("yyyy"))
		});
		plot.setDomainAxis(domainAxis);
		
		// Values use the shared quantity format.
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();

		rangeAxis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());

		// Local renderer variable; the field with this name is not touched.
		XYLineAndShapeRenderer secondaryRenderer = (XYLineAndShapeRenderer) plot.getRenderer();
		
		secondaryRenderer.setBaseShapesVisible(true);
		secondaryRenderer.setBaseShapesFilled(false);

		secondaryRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2} " + unitsAbbrev, Formatters.getInstance().getCustomDateTimeFormat(), Formatters.getInstance().getQuantityFormat()));

		
		return timeSeriesChart;

	}

	
	/**
	 * Builds the SO2 chart: dataset holds free, bound and total SO2 on the left axis and
	 * datasetMolecularSulph holds molecular SO2 on a right-hand axis. Both renderers go into
	 * fields for the SO2 getters. loadSo2Chart passes the container as sfilter and the batch ID as
	 * sfilterVineyard, so the title reads SO2: then the batch ID and the container in brackets.
	 */
	private JFreeChart buildSulphurDioxideChart(XYDataset dataset, XYDataset datasetMolecularSulph, String sfilter, String sfilterVineyard) {
		
		String filterText = "";

		if (!sfilter.equals("")) {
			filterText = " (" + sfilter.replaceAll("''", "'") + ")";
		}
		
		String vyText = sfilterVineyard;
		
		// The sulphUnits option labels both axes and both sets of tooltips.
		String unitsAbbrev = OptionsCache.getOptions().get("sulphUnits").toString();
		JFreeChart timeSeriesChart = ChartFactory.createTimeSeriesChart(
				"SO2: "+ vyText.replaceAll("''", "'") + filterText, "Date",
				"SO2 (" + unitsAbbrev + ")", dataset, true, true, false);

		XYPlot plot = timeSeriesChart.getXYPlot();

		// Period axis with day, month and year rows replaces the factory's date axis.
		PeriodAxis domainAxis = new PeriodAxis("Date");
		domainAxis.setAutoRangeTimePeriodClass(Day.class);
		domainAxis.setLabelInfo(new PeriodAxisLabelInfo[] {
				new PeriodAxisLabelInfo(Day.class, new SimpleDateFormat("d")),
				new PeriodAxisLabelInfo(Month.class, new SimpleDateFormat("MMM")),
				new PeriodAxisLabelInfo(Year.class, new SimpleDateFormat("yyyy"))
		});
		plot.setDomainAxis(domainAxis);
		
		NumberAxis chartYAxis = (NumberAxis) plot.getRangeAxis();
		chartYAxis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());

		// Both axes carry the same sulphUnits label; the right axis drops the forced zero so small
		// molecular values fill it.
		NumberAxis molecularSulphYAxis = new NumberAxis("Molecular SO2 (" + OptionsCache.getOptions().get("sulphUnits").toString() + ")");
		molecularSulphYAxis.setAutoRangeIncludesZero(false);
		molecularSulphYAxis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());

		plot.setRangeAxis(1, molecularSulphYAxis);
		plot.setDataset(1, datasetMolecularSulph);
		// Maps molecular SO2 to the right axis; otherwise it would share the left scale.
		plot.mapDatasetToRangeAxis(1, 1);

		// The factory renderer draws the three left-axis series, each in its own colour, and is
		// stored for getSo2Renderer.
		so2Renderer = (XYLineAndShapeRenderer) plot.getRenderer();
		so2Renderer.setBaseShapesVisible(true);
		so2Renderer.setBaseShapesFilled(false);
		so2Renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2} " + unitsAbbrev,
				Formatters.getInstance().getCustomDateTimeFormat(),
				Formatters.getInstance().getQuantityFormat()));

		// A second renderer for molecular SO2, stored for getMolecularSo2Renderer; its tooltips
		// use the same units.
		molecularSulphRenderer = new XYLineAndShapeRenderer();
		molecularSulphRenderer.setBaseShapesVisible(true);
		molecularSulphRenderer.setBaseShapesFilled(false);
		molecularSulphRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2} " + unitsAbbrev,
				Formatters.getInstance().getCustomDateTimeFormat(),
				Formatters.getInstance().getQuantityFormat()));

		plot.setRenderer(1, molecularSulphRenderer); 

		// The left axis takes the colour of series 0, free SO2, though bound and total share that
		// axis.
		chartYAxis.setAxisLinePaint(so2Renderer.lookupSeriesPaint(0));
		chartYAxis.setTickMarkPaint(so2Renderer.lookupSeriesPaint(0));

		molecularSulphYAxis.setAxisLinePaint(molecularSulphRenderer.lookupSeriesPaint(0));
		molecularSulphYAxis.setTickMarkPaint(molecularSulphRenderer.lookupSeriesPaint(0));
		
		// Runs with two range axes present, so item labels stay off.
		applyPlotStyle(plot);

		return timeSeriesChart;
		
	}	


	/**
	 * Builds the temperature time chart for showTemperatureChart, titled Temperature: then the
	 * batch ID and the container in brackets; the series colour is fixed to bright blue rather
	 * than taken from the options.
	 */
	private JFreeChart buildTemperatureChart(XYDataset dataset, String sfilter, String sfilterVineyard) {

		String filterText = "";

		if (!sfilter.equals("")) {
			filterText = " (" + sfilter.replaceAll("''", "'") + ")";
		}
		
		String unitsAbbrev = OptionsCache.getOptions().get("tempUnits").toString();
		JFreeChart timeSeriesChart = ChartFactory.createTimeSeriesChart(
				"Temperature: " + sfilterVineyard.replaceAll("''", "'") + filterText, "Date",
				"Temperature (" + unitsAbbrev + ")", dataset, true, true, false);

		XYPlot plot = timeSeriesChart.getXYPlot();
		
		// Styled before the period axis is set; the plot-level settings survive the axis swap.
		applyPlotStyle(plot);
		
		PeriodAxis domainAxis = new PeriodAxis("Date");
		domainAxis.setAutoRangeTimePeriodClass(Day.class);
		domainAxis.setLabelInfo(new PeriodAxisLabelInfo[] {
				new PeriodAxisLabelInfo(Day.class, new SimpleDateFormat("d")),
				new PeriodAxisLabelInfo(Month.class, new SimpleDateFormat("MMM")),
				new PeriodAxisLabelInfo(Year.class, new SimpleDateFormat("yyyy"))
		});
		plot.setDomainAxis(domainAxis);
		
		NumberAxis temperatureYAxis = (NumberAxis) plot.getRangeAxis();
		// Values use the shared quantity format.
		temperatureYAxis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());

		XYLineAndShapeRenderer temperatureRenderer = (XYLineAndShapeRenderer) plot.getRenderer();
		temperatureRenderer.setBaseShapesVisible(true);
		temperatureRenderer.setBaseShapesFilled(false);
		temperatureRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator(
				"{1}  -  {2} " + unitsAbbrev,
				Formatters.getInstance().getCustomDateTimeFormat(),
				Formatters.getInstance().getQuantityFormat()));
		
		// Set after the tooltip, this fixed paint overrides the automatic colour for series 0.
		temperatureRenderer.setSeriesPaint(0, new Color(85, 85, 255));

		return timeSeriesChart;
		
	}

	
	/**
	 * Builds the cap temperature chart for showCapTemperatureChart; same layout as the temperature
	 * chart but titled Cap Temperature and left in the renderer's automatic colour.
	 */
	private JFreeChart buildCapTemperatureChart(XYDataset dataset, String sfilter, String sfilterVineyard) {
		
		String filterText = "";

		if (!sfilter.equals("")) {
			filterText = " (" + sfilter.replaceAll("''", "'") + ")";
		}

		String vyText = sfilterVineyard;
		
		String unitsAbbrev = OptionsCache.getOptions().get("tempUnits").toString();
		JFreeChart timeSeriesChart = ChartFactory.createTimeSeriesChart(
				"Cap Temperature: " + vyText.replaceAll("''", "'") + filterText, "Date",
				"Temperature (" + unitsAbbrev + ")", dataset, true, true, false);

		XYPlot plot = timeSeriesChart.getXYPlot();
		
		// Styled before the axis swap; plot-level settings carry over to the new axis.
		applyPlotStyle(plot);

		PeriodAxis domainAxis = new PeriodAxis("Date");
		domainAxis.setAutoRangeTimePeriodClass(Day.class);
		domainAxis.setLabelInfo(new PeriodAxisLabelInfo[] {
				new PeriodAxisLabelInfo(Day.class, new SimpleDateFormat("d")),
				new PeriodAxisLabelInfo(Month.class, new SimpleDateFormat("MMM")),
				new PeriodAxisLabelInfo(Year.class, new SimpleDateFormat("yyyy"))
		});
		plot.setDomainAxis(domainAxis);

		NumberAxis temperatureYAxis = (NumberAxis) plot.getRangeAxis();
		// Values use the shared quantity format.
		temperatureYAxis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());

		XYLineAndShapeRenderer temperatureRenderer = (XYLineAndShapeRenderer) plot.getRenderer();
		temperatureRenderer.setBaseShapesVisible(true);
		temperatureRenderer.setBaseShapesFilled(false);
		temperatureRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator(
				"{1}  -  {2} " + unitsAbbrev,
				Formatters.getInstance().getCustomDateTimeFormat(),
				Formatters.getInstance().getQuantityFormat()));

		return timeSeriesChart;

	}
	

	/**
	 * Builds the cost-by-variety bar chart, 3D or flat per the bar3D option, then styled by
	 * styleBarChart.
	 */
	private JFreeChart buildCostByVarietyChart(CategoryDataset dataset) {

		CategoryPlot plot = null;
		JFreeChart costByVarietyChart;

		if (OptionsCache.getOptions().get("bar3D").toString().equals("true")) {
			// Vertical bars, no legend, tooltips on; the currency option fills the axis label.
			costByVarietyChart = ChartFactory.createBarChart3D("Cost by Variety", "Variety", "Cost (" + OptionsCache.getOptions().get("currency").toString() + ")", dataset, PlotOrientation.VERTICAL, false, true, false);
		} else {
			costByVarietyChart = ChartFactory.createBarChart("Cost by Variety", "Variety", "Cost (" + OptionsCache.getOptions().get("currency").toString() + ")", dataset, PlotOrientation.VERTICAL, false, true, false);
		}

		// Adds the last title as subtitle and applies the bar options.
		styleBarChart(costByVarietyChart);

		return costByVarietyChart;

	}

	
	/**
	 * Same as the variety chart, with vintages as categories.
	 */
	private JFreeChart buildCostByVintageChart(CategoryDataset dataset) {

		CategoryPlot plot = null;
		JFreeChart costByVintageChart;

		if (OptionsCache.getOptions().get("bar3D").toString().equals("true")) {
			// The category axis is labelled Vintage and the value axis with the currency option.
			costByVintageChart = ChartFactory.createBarChart3D("Cost by Vintage", "Vintage", "Cost (" + OptionsCache.getOptions().get("currency").toString() + ")", dataset, PlotOrientation.VERTICAL, false, true,	false);
		} else {
			costByVintageChart = ChartFactory.createBarChart("Cost by Vintage", "Vintage",	"Cost (" + OptionsCache.getOptions().get("currency").toString() + ")", dataset, PlotOrientation.VERTICAL, false, true,	false);
		}

		styleBarChart(costByVintageChart);

		return costByVintageChart;

	}

	
	/**
	 * Builds the rainfall bar chart; createXYBarChart with dateAxis true places the bars on a date
	 * axis. The series 0 tooltip set here, with rain units, takes precedence over the unit-less
	 * base tooltip that showRainfallChart sets later, because the renderer checks per-series
	 * generators before the base one.
	 */
	private JFreeChart buildRainfallChart(IntervalXYDataset dataset) {

		XYPlot plot = null;
		JFreeChart rainfallChart;

		// No legend, tooltips on; each bar spans the time period it holds in the dataset.
		rainfallChart = ChartFactory.createXYBarChart("Rainfall", "Date", true, "Rainfall (" + OptionsCache.getOptions().get("rainUnits").toString() + ")",	dataset,  PlotOrientation.VERTICAL, false, true,	false);
		
		XYPlot xyPlot = rainfallChart.getXYPlot();

		String barUnitsAbbrev = OptionsCache.getOptions().get("rainUnits").toString();

		// The custom date format shows the date only, since each bar is a daily value.
		xyPlot.getRenderer().setSeriesToolTipGenerator(0, new StandardXYToolTipGenerator("{1}  -  {2} " + barUnitsAbbrev, Formatters.getInstance().getCustomDateFormat(), Formatters.getInstance().getQuantityFormat()));

		return rainfallChart;

	}


	/**
	 * Builds the average temperature bar chart; as with rainfall, the per-series tooltip here,
	 * with temperature units, wins over the base tooltip its caller sets.
	 */
	private JFreeChart buildAverageTemperatureChart(IntervalXYDataset dataset) {

		XYPlot plot = null;
		JFreeChart averageTemperatureChart;

		// The tempUnits option labels the value axis.
		averageTemperatureChart = ChartFactory.createXYBarChart("Average Temperature", "Date", true, "Temperature (" + OptionsCache.getOptions().get("tempUnits").toString() + ")", dataset, PlotOrientation.VERTICAL, false, true, false);

		XYPlot xyPlot = averageTemperatureChart.getXYPlot();

		String barUnitsAbbrev = OptionsCache.getOptions().get("tempUnits").toString();

		xyPlot.getRenderer().setSeriesToolTipGenerator(0, new StandardXYToolTipGenerator("{1}  -  {2} " + barUnitsAbbrev, Formatters.getInstance().getCustomDateFormat(), Formatters.getInstance().getQuantityFormat()));

		return averageTemperatureChart;

	}


	/**
	 * Builds the minimum temperature bar chart with the same layout as the average one.
	 */
	private JFreeChart buildMinimumTemperatureChart(IntervalXYDataset dataset) {

		XYPlot plot = null;
		JFreeChart minimumTemperatureChart;

		minimumTemperatureChart = ChartFactory.createXYBarChart("Minimum Temperature", "Date", true, "Temperature (" + OptionsCache.getOptions().get("tempUnits").toString() + ")", dataset, PlotOrientation.VERTICAL, false, true, false);

		XYPlot xyPlot = minimumTemperatureChart.getXYPlot();

		String barUnitsAbbrev = OptionsCache.getOptions().get("tempUnits").toString();

		// Series tooltip with units; loadMinTemperature's later base tooltip does not replace it.
		xyPlot.getRenderer().setSeriesToolTipGenerator(0, new StandardXYToolTipGenerator("{1}  -  {2} " + barUnitsAbbrev, Formatters.getInstance().getCustomDateFormat(), Formatters.getInstance().getQuantityFormat()));

		return minimumTemperatureChart;

	}


	/**
	 * Builds the maximum temperature bar chart with the same layout as the average one.
	 */
	private JFreeChart buildMaximumTemperatureChart(IntervalXYDataset dataset) {

		XYPlot plot = null;
		JFreeChart maximumTemperatureChart;

		maximumTemperatureChart = ChartFactory.createXYBarChart("Maximum Temperature", "Date", true, "Temperature (" + OptionsCache.getOptions().get("tempUnits").toString() + ")", dataset, PlotOrientation.VERTICAL, false, true, false);

		XYPlot xyPlot = maximumTemperatureChart.getXYPlot();

		String barUnitsAbbrev = OptionsCache.getOptions().get("tempUnits").toString();

		// Series tooltip with units; loadMaxTemperature's later base tooltip does not replace it.
		xyPlot.getRenderer().setSeriesToolTipGenerator(0, new StandardXYToolTipGenerator("{1}  -  {2} " + barUnitsAbbrev, Formatters.getInstance().getCustomDateFormat(), Formatters.getInstance().getQuantityFormat()));

		return maximumTemperatureChart;

	}


  /** Contains the last SQL query string built. */
  private String query;
  
  /** Returns the JFreeChart object used to build the vendor cost chart only.
   * 
   * @param dataset
   * @return JFreeChart
   */
  private JFreeChart buildVendorCostChart (final CategoryDataset dataset) {
    JFreeChart chart = null;

    // 3D or flat bars per bar3D; styleBarChart then applies the rest of the bar options.
    if (OptionsCache.getOptions().get("bar3D").toString().equals("true")) {
      chart = ChartFactory.createBarChart3D("Cost by Vendor", "Vendor", "Cost (" + OptionsCache.getOptions().get("currency").toString() + ")",
          dataset, PlotOrientation.VERTICAL, false, true, false);
    }
    else {
      chart = ChartFactory.createBarChart("Cost by Vendor", "Vendor", "Cost (" + OptionsCache.getOptions().get("currency").toString() + ")",
          dataset, PlotOrientation.VERTICAL, false, true, false);
    }
    
    styleBarChart(chart);
    return chart;
  }
  
  /**
   * Render the gantt chart as a string of tasks representing the start and finish date of each
   * process.
   * 
   * @param dataset The TaskSeriesCollection obtained using loadProcessSummary()
   * @return JFreeChart
   */
  private JFreeChart createProcessGanttChart (final TaskSeriesCollection dataset) {
    JFreeChart chart = null;

    // No legend, tooltips on; the chart title is fixed as Process Summary and the axes read
    // Process and Date.
    chart = ChartFactory.createGanttChart("Process Summary", "Process", "Date", dataset, false, true, false);
    // The subtitle is the ID of the batch currently open, with doubled quotes collapsed, even when
    // loadProcessSummary was given another ID.
    chart.addSubtitle(new TextTitle(amphora.getBatchOpener().getBatchId().replaceAll("''", "'")));
    
    final CategoryPlot plot = (CategoryPlot) chart.getPlot();
    // The no-data message shows when the query returned no processes.
    plot.setNoDataMessage(noDataMessage);
    
    if (backgroundColor != null) {
      plot.setBackgroundPaint(backgroundColor);
    }
    
    // createGanttChart supplies a GanttRenderer, so the cast holds.
    final GanttRenderer renderer = (GanttRenderer) plot.getRenderer();
    // seriesColor is always set by the constructor, so every task bar takes the configured bar
    // colour.
    if (seriesColor != null) { 
      renderer.setSeriesPaint(0, seriesColor);
    }
    
    // Outlines and shadows are always off here; the barShadow option is not consulted for the
    // Gantt chart.
    renderer.setDrawBarOutline(false);
    renderer.setShadowVisible(false);
    
    return chart;
  }
  
  /** Returns the JFreeChart object used to build the category cost chart only.
   * 
   * @param dataset
   * @return JFreeChart
   */
  private JFreeChart buildCategoryCostChart (final CategoryDataset dataset) {
    JFreeChart chart = null;

    // Cost by category bar chart for showCostByCategoryChart, 3D or flat per bar3D.
    if (OptionsCache.getOptions().get("bar3D").toString().equals("true")) {
      chart = ChartFactory.createBarChart3D("Cost by Category", "Category", "Cost (" + OptionsCache.getOptions().get("currency").toString() + ")",
          dataset, PlotOrientation.VERTICAL, false, true, false);
    }
    else {
      chart = ChartFactory.createBarChart("Cost by Category", "Category", "Cost (" + OptionsCache.getOptions().get("currency").toString() + ")",
          dataset, PlotOrientation.VERTICAL, false, true, false);
    }
    
    styleBarChart(chart);
    return chart;
  }
  
  /** Returns the JFreeChart object used to build the item cost chart only.
   * 
   * @param dataset
   * @return JFreeChart
   */
  private JFreeChart buildItemCostChart (final CategoryDataset dataset) {
    JFreeChart chart = null;

    // Cost by item bar chart for showCostByItemChart, 3D or flat per bar3D.
    if (OptionsCache.getOptions().get("bar3D").toString().equals("true")) {
      chart = ChartFactory.createBarChart3D("Cost by Item", "Item", "Cost (" + OptionsCache.getOptions().get("currency").toString() + ")",
          dataset, PlotOrientation.VERTICAL, false, true, false);
    }
    else {
      chart = ChartFactory.createBarChart("Cost by Item", "Item", "Cost (" + OptionsCache.getOptions().get("currency").toString() + ")",
          dataset, PlotOrientation.VERTICAL, false, true, false);
    }
    
    styleBarChart(chart);
    return chart;
  }
  
  /** Returns the JFreeChart object used to build the inventory cost chart only.
   * 
   * @param dataset
   * @return JFreeChart
   */
  private JFreeChart buildInventoryCostChart (final CategoryDataset dataset) {
    JFreeChart chart = null;

    // Cost by inventory ID bar chart for showCostByInventoryChart, 3D or flat per bar3D.
    if (OptionsCache.getOptions().get("bar3D").toString().equals("true")) {
      chart =
          ChartFactory.createBarChart3D("Cost by Inventory ID", "Inventory ID", "Cost (" + OptionsCache.getOptions().get("currency").toString() + ")",
              dataset, PlotOrientation.VERTICAL, false, true, false);
    }
    else {
      chart =
          ChartFactory.createBarChart("Cost by Inventory ID", "Inventory ID", "Cost (" + OptionsCache.getOptions().get("currency").toString() + ")",
              dataset, PlotOrientation.VERTICAL, false, true, false);
    }
    
    styleBarChart(chart);
    return chart;
  }
  
  /**
   * Uses the parameter <code>chart</code> to decide how it should be styled based on the
   * user's preferences.
   * <p />
   * The following makes some assumptions about the chart passed:
   * <ul><li>It contains only one series.</li>
   * <li>It contains no secondary domain or range axis</li></ul>
   * 
   * @param chart
   */
  public final void styleBarChart (final JFreeChart chart) {
    // The last title becomes a subtitle; with no legend on these charts it is subtitle 0, so
    // applyChartColours later gives it the title colour.
    chart.addSubtitle(new TextTitle(amphora.getLastTitle()));
    
    final CategoryPlot p = chart.getCategoryPlot();
    p.setNoDataMessage(noDataMessage);
    
    // Full opacity is forced only for 3D bars when barAlpha is false; otherwise the plot keeps its
    // existing alpha.
    if ((OptionsCache.getOptions().get("bar3D").toString()).equals("true") 
        && (OptionsCache.getOptions().get("barAlpha").toString()).equals("false")) {  
      p.setForegroundAlpha(1.00F); // 3D formatting
    }
    
    if (backgroundColor != null) {
      p.setBackgroundPaint(backgroundColor);
    }
    
    if (gridColor != null) {
      p.setDomainGridlinePaint(gridColor);
      p.setRangeGridlinePaint(gridColor);
    }
    
    // Category names are drawn at 45 degrees so long batch IDs or item names do not overlap.
    p.getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_45);

    // customise the renderer...
    final BarRenderer renderer = (BarRenderer) p.getRenderer();
    // The cast above covers both factories, since BarRenderer3D extends BarRenderer.
    renderer.setDrawBarOutline(false);
    // This shadow setting is overwritten below by the barShadow option, which has the final say.
    renderer.setShadowVisible(false);
    
    // Always true after the constructor, so series 0 always starts with the bar colour; the
    // gradient step below depends on it being a Color.
    if (seriesColor != null) { 
      renderer.setSeriesPaint(0, seriesColor);
    }
    
    if ((OptionsCache.getOptions().get("bar3D").toString()).equals("true")) {
      // For 3D bars, positive labels sit above the bar top and are pushed 21 pixels further out so
      // they clear the drawn depth.
      renderer.setBasePositiveItemLabelPosition(
          new ItemLabelPosition(ItemLabelAnchor.OUTSIDE12, TextAnchor.TOP_CENTER));
      renderer.setItemLabelAnchorOffset(21);
    }
    
    // Only the exact value true shows shadows.
    if((OptionsCache.getOptions().get("barShadow").toString()).equals("true")) {
      renderer.setShadowVisible(true);
    }
    else {
      renderer.setShadowVisible(false);
    }
    
    if ((OptionsCache.getOptions().get("barItem").toString()).equals("true")) {
      // Each bar label is the currency option followed by the value in the currency format; {2} is
      // the value.
      renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator(
          OptionsCache.getOptions().get("currency").toString() + "{2}", Formatters.getInstance().getCurrencyFormat()));
      renderer.setBaseItemLabelsVisible(true);
    }
    
    // Tooltips read the category key, a spaced dash, then the currency option and the value.
    renderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator(
        "{1}  - " + OptionsCache.getOptions().get("currency").toString() + "{2}", Formatters.getInstance().getCurrencyFormat()));

    if ((OptionsCache.getOptions().get("barGradient").toString()).equals("true")) {
      // Builds a gradient from the bar colour to dark grey with both points at the origin. The
      // cast needs series 0 paint to be a Color, which the bar colour set above provides.
      final GradientPaint gp1 = new GradientPaint(0.0f, 0.0f, 
          ((Color) renderer.lookupSeriesPaint(0)), 0.0f, 0.0f, Color.DARK_GRAY);
      renderer.setSeriesPaint(0, gp1);
    }
    
    // Horizontal gridlines follow showGridH; vertical gridlines keep the factory setting.
    if ((OptionsCache.getOptions().get("showGridH").toString()).equals("true")) {
      p.setRangeGridlinesVisible(true);
    }
    else {
      p.setRangeGridlinesVisible(false);
    }
  }
  
  /**
   * Load the chart with the process gantt chart. 
   * <p />
   * If <code>batchId</code> is null, the batch ID of the loaded batch is read; the query itself
   * covers all processes.
   *
   * @param batchId The batch ID
   */
  public final void loadProcessSummary (String batchId) {
    
    if (batchId == null) {
      batchId = amphora.getBatchOpener().getBatchId();
    }
    
    // Ordering by start date fixes the order of the tasks down the Gantt chart.
    query = "SELECT PROCESS,START_DATE,END_DATE,STATUS FROM PROCESS ORDER BY START_DATE";
    resultSet = Database.getInstance().executeQuery(query);
    
    // All processes go into one series, so they share one bar colour.
    final TaskSeries s1 = new TaskSeries("Process Summary");

    Task t1 = null;
    
    try {
      while (resultSet.next()) {      
        // An active process with equal start and end dates runs until now.
        if (resultSet.getDate(2).equals(resultSet.getDate(3)) && resultSet.getString(4).equals("Active")) {
          t1 = new Task(resultSet.getString(1), resultSet.getDate(2), new java.util.Date());
        }
        else {
          // Every other row uses its stored end date; a completed process whose dates are equal
          // gets a zero-length bar.
          t1 = new Task(resultSet.getString(1), resultSet.getDate(2),resultSet.getDate(3));
        }
        
        // Tasks are added in the order the query returned them.
        s1.add(t1);
      }
    }
    catch (SQLException e) {
      // A read error only prints the stack trace; the tasks added before it still form the chart.
      e.printStackTrace();
    }
    finally {
      try {
        // The result set is closed even when reading failed.
        resultSet.close();
      }
      catch (final SQLException e) {
        e.printStackTrace();
      }
    }

    final TaskSeriesCollection collection = new TaskSeriesCollection();
    collection.add(s1);
    // The single series is wrapped in a collection, as createGanttChart requires.
    final JFreeChart JChart = createProcessGanttChart(collection);
    
    // The new panel replaces chartPanel without zoom and without applyChartColours, unlike the
    // other loaders.
    chartPanel = new ChartPanel(JChart);
  }
  
  /**
   * Load the chart with the T<sub>A</sub>/pH Scatter Chart. 
   *  <p />
   * If <code>batchId</code> is null, the batch ID of the loaded batch will be used.
   * 
   * @param containers
   *          The set of containers to be graphed
   * @param timeChartMode
   *          The interval units to use in the time axis (e.g. days/weeks/months)
   * @param dateFormat
   *          The date format to apply to the time axis
   * @param batchId
   *          The batch ID of the currently loaded batch. If null, it is obtained from the
   *          loaded batch
   */
  public final void loadTaPhScatterChart (final String containers, final String timeChartMode,
      final String dateFormat, String batchId) {
    
    if (batchId == null) {
      batchId = amphora.getBatchOpener().getBatchId();
    }
    
    // All Containers reads every container of the batch; any other value filters by that container
    // name with its quotes doubled.
    if (containers.equals("All Containers")) {
      // escapeLiteral collapses and then doubles quotes, so an ID that arrives escaped ends up
      // escaped once.
      query =
          "SELECT TA,PH FROM MEASUREMENTS WHERE BATCH_ID='" + escapeLiteral(batchId) + "' ORDER BY DATE,TIME;";
    }
    else {
      query =
          "SELECT TA,PH FROM MEASUREMENTS WHERE BATCH_ID='" + escapeLiteral(batchId) + "' AND CONTAINER='"
              + containers.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
    }
    
    resultSet = Database.getInstance().executeQuery(query);
    
    // XYSeries sorts items by x by default, so after loading the first and last items hold the
    // lowest and highest pH.
    final XYSeries s1 = new XYSeries("TA/pH");
    
    double ta, ph;
    
    try {
      while (resultSet.next()) {
        // Values are read as strings and parsed to doubles.
        ta = Double.parseDouble(resultSet.getString("TA"));
        ph = Double.parseDouble(resultSet.getString("PH"));
        
        // Rows with either value zero are left out, since zero marks a missing reading; unlike the
        // time charts, nothing is carried forward.
        if (ta != 0 && ph != 0) {
          // x is pH and y is TA, matching the axes of createTitrationChart.
          s1.add(ph, ta);
        }
      }
    }
    catch (final SQLException e) {
      // A read error shows a dialog over the main window; points read before it are still charted.
      Messages.showError(amphora, e.getMessage());
    }
    finally {
      try {
        resultSet.close();
      }
      catch (final SQLException e) {
        e.printStackTrace();
      }
    }
    
    // The collection holds the one series that the regression reads as series 0.
    final XYSeriesCollection c = new XYSeriesCollection(s1);
    
    final JFreeChart JChart;
    
    // Create a blank chart if no data is found.
    if (s1.getItemCount() != 0) {
      // Passes the lowest and highest pH and the point count; for readings at pH 3.4, 3.5 and 3.6
      // the curve is sampled at those three values.
      JChart =
          createTitrationChart(c, containers, batchId, s1.getDataItem(0).getXValue(),
              s1.getDataItem(s1.getItemCount() - 1).getXValue(), s1.getItemCount());
    }
    else {
      // With no points the chart is built with zero bounds and size, which skips the regression
      // block.
      JChart = createTitrationChart(c, containers, batchId, 0.0, 0.0, 0);
    }

    // Colours apply to the chart after it is built and before it is wrapped.
    applyChartColours(JChart);
    chartPanel = new ChartPanel(JChart);
    // Enables drag zoom on both axes; the false argument draws the zoom rectangle as an outline
    // instead of filling it.
    chartPanel.setMouseZoomable(true, false);
  }
  
  /**
   * Load the chart with the T<sub>A</sub>/pH # Time Charts. If <code>batchId</code> is
   * null, the batch ID of the loaded batch will be used.
   * 
   * @param containers
   *          The set of containers to be graphed
   * @param timeChartMode
   *          The interval units to use in the time axis (e.g. days/weeks/months)
   * @param dateFormat
   *          The date format to apply to the time axis
   * @param batchId
   *          The batch ID of the currently loaded batch. If null, it is obtained from the
   *          loaded batch
   */
  public final void loadTaPhTimeChart (final String containers, final String timeChartMode,
      final String dateFormat, String batchId) {
    
    // A null batchId means the batch currently open.
    if (batchId == null) {
      batchId = amphora.getBatchOpener().getBatchId();
    }
    
    if (containers.equals("All Containers")) {
      query =
          "SELECT DATE,TIME,TA,PH FROM MEASUREMENTS WHERE BATCH_ID='" + escapeLiteral(batchId) + "' ORDER BY DATE,TIME;";
    }
    else {
      query =
          "SELECT DATE,TIME,TA,PH FROM MEASUREMENTS WHERE BATCH_ID='" + escapeLiteral(batchId) + "' AND CONTAINER='"
              + containers.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
    }
    
    // Rows arrive in date and time order, which the carry-forward below depends on.
    resultSet = Database.getInstance().executeQuery(query);
    
    final TimeSeries taSeries = new TimeSeries("TA");
    final TimeSeries phSeries = new TimeSeries("pH");
    
    // Calendar parts of each row, rebuilt into an Hour period below.
    int year, month, day, hour;
    double ta = 0, ph = 0;
    // Previous values, used to fill zero readings.
    double lastTa = 0, lastPh = 0;

    // Each flag turns true at the first non-zero reading of its column and stays true, so each
    // series starts there.
    boolean isNotNull = false;
    boolean pIsNotNull = false;
    
    try {
      while (resultSet.next()) {    
        Date today = resultSet.getDate("DATE");
        Time now = resultSet.getTime("TIME");
        
        // Year, month, day and hour come from formatting the date and time and parsing the text
        // back to numbers.
        year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(today));
        month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(today));
        day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(today));
        hour = Integer.parseInt(Formatters.getInstance().getHourFormat().format(now));
        ta = Double.parseDouble(resultSet.getString("TA"));
        ph = Double.parseDouble(resultSet.getString("PH"));
        
        // A zero reading repeats the previous value once a real one has been seen.
        if (ta == 0) {
          // For TA readings 0, 6.8, 0 and 6.2 on four rows, the first adds nothing and the series
          // gets 6.8, 6.8 and 6.2.
          ta = lastTa;
        }
        else {
          isNotNull = true;
        }
        if (ph == 0) {
          ph = lastPh;
        }
        else {
          pIsNotNull = true;
        }
        
        if (isNotNull) {
          // addOrUpdate keeps one value per hour: readings at 9:10 and 9:50 on the same day become
          // one point holding the later value.
          taSeries.addOrUpdate(new Hour(hour, day, month, year), ta);
        }
        
        if (pIsNotNull) {
          phSeries.addOrUpdate(new Hour(hour, day, month, year), ph);
        }
        // The filled value, not the raw zero, becomes the previous value, so a run of zeros keeps
        // repeating the last real reading.
        lastPh = ph;
        lastTa = ta;
      }
      
    }
    catch (final SQLException e) {
      // A read error shows a dialog; points gathered so far are still charted.
      Messages.showError(amphora, e.getMessage());
    }
    finally {
      try {
        resultSet.close();
      }
      catch (final SQLException e) {
        e.printStackTrace();
      }
    }
    
    // TA and pH go into separate collections so createTaChart can put them on different axes.
    final TimeSeriesCollection taCollection = new TimeSeriesCollection();
    final TimeSeriesCollection pCollection = new TimeSeriesCollection();
    taCollection.addSeries(taSeries);
    pCollection.addSeries(phSeries);
    
    // The container fills the bracketed title part and the batch ID the main title text; the time
    // mode and date format fill the two label parameters.
    final JFreeChart JChart =
        createTaChart(taCollection, pCollection, containers, timeChartMode, dateFormat, batchId);

    applyChartColours(JChart);
    chartPanel = new ChartPanel(JChart);
    // Drag zoom on both axes with an outlined zoom rectangle.
    chartPanel.setMouseZoomable(true, false);
  }
  
  /**
   * Load the chart with the V<sub>A</sub>/pH # Time Charts. If <code>batchId</code> is
   * null, the batch ID of the loaded batch will be used.
   * 
   * @param containers
   *          The set of containers to be graphed
   * @param timeChartMode
   *          The interval units to use in the time axis (e.g. days/weeks/months)
   * @param dateFormat
   *          The date format to apply to the time axis
   * @param batchId
   *          The batch ID of the currently loaded batch. If null, it is obtained from the
   *          loaded batch
   */
  public final void loadVaPhTimeChart (final String containers, final String timeChartMode,
      final String dateFormat, String batchId) {
    
    // Same flow as loadTaPhTimeChart with the VA column: build the query, carry zeros forward,
    // bucket by hour, and hand VA and pH to createVaChart.
    if (batchId == null) {
      batchId = amphora.getBatchOpener().getBatchId();
    }

    if (containers.equals("All Containers")) {
      query =
          "SELECT DATE,TIME,VA,PH FROM MEASUREMENTS WHERE BATCH_ID='" + escapeLiteral(batchId) + "' ORDER BY DATE,TIME;";
    }
    else {
      query =
          "SELECT DATE,TIME,VA,PH FROM MEASUREMENTS WHERE BATCH_ID='" + escapeLiteral(batchId) + "' AND CONTAINER='"
              + containers.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
    }
    
    // Rows arrive in date and time order for the carry-forward below.
    resultSet = Database.getInstance().executeQuery(query);
    
    final TimeSeries vaSeries = new TimeSeries("VA");
    final TimeSeries phSeries = new TimeSeries("pH");
    
    int year, month, day, hour;
    double va = 0, ph = 0;
    double lastVa = 0, lastPh = 0;
    
    boolean isNotNull = false;
    boolean pIsNotNull = false;
    
    try {
      while (resultSet.next()) {
        java.sql.Date today = resultSet.getDate("DATE");
        Time now = resultSet.getTime("TIME");        
        
        // Date parts come from formatting and parsing back, as in the TA loader.
        year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(today));
        month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(today));
        day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(today));
        hour = Integer.parseInt(Formatters.getInstance().getHourFormat().format(now));
        va = Double.parseDouble(resultSet.getString("VA"));
        ph = Double.parseDouble(resultSet.getString("PH"));
        
        // As for TA, a zero VA repeats the previous value once a non-zero one has appeared;
        // leading zeros add nothing.
        if (va == 0) {
          va = lastVa;
        }
        else {
          isNotNull = true;
        }
        if (ph == 0) {
          ph = lastPh;
        }
        else {
          pIsNotNull = true;
        }
        
        if (isNotNull) {
          // One point per hour; a later reading in the same hour replaces the earlier one.
          vaSeries.addOrUpdate(new Hour(hour, day, month, year), va);
        }
        
        if (pIsNotNull) {
          phSeries.addOrUpdate(new Hour(hour, day, month, year), ph);
        }
        
        // Filled values become the previous values for the next row.
        lastPh = ph;
        lastVa = va;
      }
    }
    catch (final SQLException e) {
      // A read error shows a dialog; points read so far are still charted.
      Messages.showError(amphora, e.getMessage());
    }
    finally {
      try {
        resultSet.close();
      }
      catch (final SQLException e) {
        e.printStackTrace();
      }
    }
    
    // Separate collections so VA and pH land on different axes.
    final TimeSeriesCollection vaCollection = new TimeSeriesCollection();
    final TimeSeriesCollection pCollection = new TimeSeriesCollection();
    vaCollection.addSeries(vaSeries);
    pCollection.addSeries(phSeries);
    
    final JFreeChart JChart = 
        createVaChart(vaCollection, pCollection, containers, timeChartMode, dateFormat, batchId);
    applyChartColours(JChart);
    chartPanel = new ChartPanel(JChart);
    // Drag zoom on both axes with an outlined zoom rectangle.
    chartPanel.setMouseZoomable(true, false);
  }


	private XYLineAndShapeRenderer acidRenderer, tartaricRenderer, malicRenderer, lacticRenderer, citricRenderer, phRenderer;
		

	/* 
	 * Builds the batch's measurement chart panel (all core variables)
	 */
	public final void showAllMeasurements(String containerName, String timeUnits, 
		String titleType, String batchId) {
		
		// Builds the combined acid chart for a batch: seven columns are read per row, each with
		// its own carry-forward value and started flag.
		Date dbDate;
		Time dbTime;
		int year, month, day, hour;
		double ta, tartaric, malic, citric, lactic, va, ph;
		boolean gotTa=false, gotTartaric=false, gotMalic=false, gotCitric=false, gotLactic=false, gotVA=false, gotPh=false;
		// Each column is tracked on its own, so a series starts at its own first non-zero reading
		// and series may differ in length. If malic is first recorded on the third row, the malic
		// line begins there while TA may begin on the first.
		double previousTA=0, previousTartaric=0, previousMalic=0, previousCitric=0, previousLactic=0, previousVA=0, previousPh=0;
		
		// A null batchId means the batch currently open.
		if (batchId==null) batchId = amphora.getBatchOpener().getBatchId();
		
		if (containerName.equals("All Containers"))	// No container-specific query
			query = "SELECT DATE,TIME,TA,TARTARIC,MALIC,CITRIC,LACTIC,VA,PH FROM MEASUREMENTS " +
					"WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' ORDER BY DATE,TIME;";
		else {	// Measurements for just one container
			// The batch ID and container name have their quotes doubled before going into the
			// literals.
			query = "SELECT DATE,TIME,TA,TARTARIC,MALIC,CITRIC,LACTIC,VA,PH FROM MEASUREMENTS " +
					  "WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' AND CONTAINER='"+containerName.replaceAll("'","''")+"' ORDER BY DATE,TIME;";
		}
			
		resultSet = Database.getInstance().executeQuery(query);
		// One named series per column; the names become the legend entries.
		TimeSeries taSeries = new TimeSeries("TA"), 
				   tartaricSeries = new TimeSeries("Tartaric"), 
				   malicSeries = new TimeSeries("Malic"),
				   citricSeries = new TimeSeries("Citric"), 
				   lacticSeries = new TimeSeries("Lactic"),
				   vaSeries = new TimeSeries("VA"),
				   pHSeries = new TimeSeries("pH");
		
		try {
			while (resultSet.next()) {
				dbDate = resultSet.getDate("DATE"); // Date from database
				dbTime = resultSet.getTime("TIME"); // Time from database
				// Date parts come from formatting and parsing back, as in the other loaders.
				year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(dbDate));
				month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(dbDate));
				day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(dbDate));
				hour = Integer.parseInt(Formatters.getInstance().getHourFormat().format(dbTime));
						
				// Every column is read as text and parsed to a double.
				ta = Double.parseDouble(resultSet.getString("TA")); 
				tartaric = Double.parseDouble(resultSet.getString("TARTARIC"));
				malic = Double.parseDouble(resultSet.getString("MALIC")); 
				citric = Double.parseDouble(resultSet.getString("CITRIC"));
				lactic = Double.parseDouble(resultSet.getString("LACTIC"));
				va = Double.parseDouble(resultSet.getString("VA"));
				ph = Double.parseDouble(resultSet.getString("PH"));
				
				// Zero means no reading: the previous value is repeated and the started flag stays
				// as it was.
				if (ta==0) ta=previousTA;
				else gotTa = true;
				if (tartaric==0) tartaric=previousTartaric;
				else gotTartaric = true;
				if (malic==0) malic=previousMalic;
				else gotMalic = true;
				if (citric==0) citric=previousCitric;
				else gotCitric = true;
				if (lactic==0) lactic=previousLactic;
				else gotLactic = true;
				if (va==0) va=previousVA;
				else gotVA = true;
				if (ph==0) ph=previousPh;
				else gotPh = true;
				
				// Each series gets a point only after its first real reading; filled values cover
				// gaps after that, at one point per hour.
				if (gotTa) taSeries.addOrUpdate(new Hour(hour,day,month,year), ta);
				if (gotTartaric) tartaricSeries.addOrUpdate(new Hour(hour,day,month,year), tartaric);
				if (gotMalic) malicSeries.addOrUpdate(new Hour(hour,day,month,year), malic);
				if (gotCitric) citricSeries.addOrUpdate(new Hour(hour,day,month,year), citric);
				if (gotLactic) lacticSeries.addOrUpdate(new Hour(hour,day,month,year), lactic);
				if (gotVA) vaSeries.addOrUpdate(new Hour(hour,day,month,year), va);
				if (gotPh) pHSeries.addOrUpdate(new Hour(hour,day,month,year), ph);

				// The filled values become the previous values for the next row.
				previousTA = ta; previousTartaric = tartaric; previousMalic = malic; previousCitric = citric; 
				previousLactic = lactic; previousVA = va; previousPh = ph;
			}
		} catch (SQLException sqle) {
			// A read error shows a dialog; points gathered so far are still charted.
			Messages.showError(amphora, sqle.getMessage());
		} finally {
			try {
				resultSet.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
					  					
		// Six acid series share one collection and so one axis; pH gets its own collection for the
		// right axis.
		TimeSeriesCollection acidCollection = new TimeSeriesCollection(),
							 pHCollection = new TimeSeriesCollection();
			
		acidCollection.addSeries(taSeries);
		acidCollection.addSeries(tartaricSeries);
		acidCollection.addSeries(malicSeries);
		acidCollection.addSeries(citricSeries);
		acidCollection.addSeries(lacticSeries);
		acidCollection.addSeries(vaSeries);
		pHCollection.addSeries(pHSeries);
		
		// createAcidChart uses the container name for the bracketed title part and the batch ID as
		// the main title text.
		JFreeChart chart = createAcidChart(acidCollection, pHCollection, containerName, 
								 timeUnits, titleType, batchId);
		
		applyChartColours(chart); // Apply colour scheme to this chart
		
		chartPanel = new ChartPanel(chart);
		// Drag zoom on both axes with an outlined zoom rectangle.
		chartPanel.setMouseZoomable(true,false);
	}
	
	
	/**
	 * Builds the batch's tartaric acid (and pH) chart panel
	 */
	public final void showTartaricChart(String containerName, String timeUnits, 
								  String titleType, String batchId) {
		
		// Builds the tartaric acid and pH chart for a batch: two columns, each with its own
		// carry-forward value and started flag.
		Date dbDate;
		Time dbTime;
		int year, month, day, hour;
		double tartaric, ph;
		boolean gotTartaric=false, gotPh=false;
		double previousTartaric=0, previousPh=0;
		
		if (batchId==null) batchId = amphora.getBatchOpener().getBatchId(); // Get id of current batch
	
		if (containerName.equals("All Containers"))	// No container-specific query
			query = "SELECT DATE,TIME,TARTARIC,PH FROM MEASUREMENTS WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' ORDER BY DATE,TIME;";
		else {	// Measurements for just one container
			query = "SELECT DATE,TIME,TARTARIC,PH FROM MEASUREMENTS WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' AND " +
				    "CONTAINER='"+containerName.replaceAll("'","''")+"' ORDER BY DATE,TIME;";
		}
			
		// Rows arrive in date and time order, which the carry-forward depends on.
		resultSet = Database.getInstance().executeQuery(query);
		TimeSeries tartaricSeries = new TimeSeries("Tartaric"), 
				   pHSeries = new TimeSeries("pH");
		
		try {
			while (resultSet.next()) {
				dbDate = resultSet.getDate("DATE"); // Date from database
				dbTime = resultSet.getTime("TIME"); // Time from database
				year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(dbDate));
				month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(dbDate));
				day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(dbDate));
				hour = Integer.parseInt(Formatters.getInstance().getHourFormat().format(dbTime));
						
				tartaric = Double.parseDouble(resultSet.getString("TARTARIC"));
				ph = Double.parseDouble(resultSet.getString("PH"));
				
				// A zero repeats the previous value; only a non-zero value starts the series.
				if (tartaric==0) tartaric=previousTartaric;
				else gotTartaric = true;
				if (ph==0) ph=previousPh;
				else gotPh = true;
					
				// One point per hour once a series has started; later readings in the same hour
				// replace earlier ones.
				if (gotTartaric) tartaricSeries.addOrUpdate(new Hour(hour,day,month,year), tartaric);
				if (gotPh) pHSeries.addOrUpdate(new Hour(hour,day,month,year), ph);

				previousPh = ph; previousTartaric = tartaric;
			}
		} catch (SQLException sqle) {
			// A read error shows a dialog; points read so far are still charted.
			Messages.showError(amphora, sqle.getMessage());
		} finally {
			try {
				resultSet.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
					  					

		// Separate collections so tartaric and pH get their own axes.
		TimeSeriesCollection acidCollection = new TimeSeriesCollection(),
							 pHCollection = new TimeSeriesCollection();
			
		acidCollection.addSeries(tartaricSeries);
		pHCollection.addSeries(pHSeries);
		
		// The container fills the bracketed title part and the batch ID the main title text.
		JFreeChart chart = createTartaricAcidChart(acidCollection, pHCollection, containerName, timeUnits, 
										 		   titleType, batchId);
		
		applyChartColours(chart); // Apply colour scheme to this chart
		
		chartPanel = new ChartPanel(chart);
		chartPanel.setMouseZoomable(true,false);
	}
	
	
	/**
	 * Builds the batch's malic acid (and pH) chart panel
	 */	
	public final void showMalicChart(String containerName, String timeUnits, 
							   String titleType, String batchId) {
		
		// Builds the malic acid and pH chart for a batch with the same two-column carry-forward as
		// the tartaric chart.
		Date dbDate;
		Time dbTime;
		int year, month, day, hour;
		double malic, ph;
		boolean gotMalic=false, gotPh=false;
		double previousMalic=0, previousPh=0;
		
		if (batchId==null) batchId = amphora.getBatchOpener().getBatchId(); // Get id of current batch
	
		if (containerName.equals("All Containers"))	// No container-specific query
			query = "SELECT DATE,TIME,MALIC,PH FROM MEASUREMENTS WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' ORDER BY DATE,TIME;";
		else {	// Measurements for just one container
			query = "SELECT DATE,TIME,MALIC,PH FROM MEASUREMENTS WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' AND " +
					"CONTAINER='"+containerName.replaceAll("'","''")+"' ORDER BY DATE,TIME;";
		}
			
		// Rows arrive in date and time order for the carry-forward.
		resultSet = Database.getInstance().executeQuery(query);
		TimeSeries malicSeries = new TimeSeries("Malic"), 
				   pHSeries = new TimeSeries("pH");
		
		try {
			while (resultSet.next()) {
				dbDate = resultSet.getDate("DATE"); // Date from database
				dbTime = resultSet.getTime("TIME"); // Time from database
				year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(dbDate));
				month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(dbDate));
				day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(dbDate));
				hour = Integer.parseInt(Formatters.getInstance().getHourFormat().format(dbTime));
						
				malic = Double.parseDouble(resultSet.getString("MALIC"));
				ph = Double.parseDouble(resultSet.getString("PH"));
				
				// A zero repeats the previous value; only a non-zero value starts the series.
				if (malic==0) malic=previousMalic;
				else gotMalic = true;
				if (ph==0) ph=previousPh;
				else gotPh = true;
					
				// One point per hour once a series has started.
				if (gotMalic) malicSeries.addOrUpdate(new Hour(hour,day,month,year), malic);
				if (gotPh) pHSeries.addOrUpdate(new Hour(hour,day,month,year), ph);

				previousPh = ph; previousMalic = malic;
			}
		} catch (SQLException sqle) {
			// A read error shows a dialog; points read so far are still charted.
			Messages.showError(amphora, sqle.getMessage());
		} finally {
			try {
				resultSet.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		TimeSeriesCollection acidCollection = new TimeSeriesCollection(),
							 pHCollection = new TimeSeriesCollection();
			
		acidCollection.addSeries(malicSeries);
		pHCollection.addSeries(pHSeries);
		
		// The container and batch ID arrive in createMalicAcidChart as fermentable and sampleName.
		JFreeChart chart = createMalicAcidChart(acidCollection, pHCollection, containerName, timeUnits, 
										titleType, batchId);

		applyChartColours(chart); // Apply colour scheme to this chart

		chartPanel = new ChartPanel(chart);
		chartPanel.setMouseZoomable(true,false);
	}
	
	
	/**
	 * Builds the batch's lactic acid (and pH) chart panel
	 */		
	public final void showLacticChart(String containerName, String timeUnits, 
		String titleType, String batchId) {
		
		// Builds the lactic acid and pH chart for a batch with the same two-column carry-forward
		// as the tartaric chart.
		Date dbDate;
		Time dbTime;
		int year, month, day, hour;
		double lactic, ph;
		boolean gotLactic=false, gotPh=false;
		double previousLactic=0, previousPh=0;
		
		if (batchId==null) batchId = amphora.getBatchOpener().getBatchId(); // Get id of current batch
	
		if (containerName.equals("All Containers"))	// No container-specific query
			query = "SELECT DATE,TIME,LACTIC,PH FROM MEASUREMENTS WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' ORDER BY DATE,TIME;";
		else {	// Measurements for just one container
			query = "SELECT DATE,TIME,LACTIC,PH FROM MEASUREMENTS WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' AND " +
					"CONTAINER='"+containerName.replaceAll("'","''")+"' ORDER BY DATE,TIME;";
		}

		// Rows arrive in date and time order for the carry-forward.
		resultSet = Database.getInstance().executeQuery(query);
		TimeSeries lacticSeries = new TimeSeries("Lactic"), 
					pHSeries = new TimeSeries("pH");
		
		try {
			while (resultSet.next()) {
				dbDate = resultSet.getDate("DATE"); // Date from database
				dbTime = resultSet.getTime("TIME"); // Time from database
				year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(dbDate));
				month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(dbDate));
				day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(dbDate));
				hour = Integer.parseInt(Formatters.getInstance().getHourFormat().format(dbTime));
				lactic = Double.parseDouble(resultSet.getString("LACTIC"));
				ph = Double.parseDouble(resultSet.getString("PH"));
				
				// A zero repeats the previous value; only a non-zero value starts the series.
				if (lactic==0) lactic=previousLactic;
				else gotLactic = true;
				if (ph==0) ph=previousPh;
				else gotPh = true;
					
				// One point per hour once a series has started.
				if (gotLactic) lacticSeries.addOrUpdate(new Hour(hour,day,month,year), lactic);
				if (gotPh) pHSeries.addOrUpdate(new Hour(hour,day,month,year), ph);

				previousPh = ph; previousLactic = lactic;
			}
		} catch (SQLException sqle) {
			// A read error shows a dialog; points read so far are still charted.
			Messages.showError(amphora, sqle.getMessage());
		} finally {
			try {
				resultSet.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
					  					
		TimeSeriesCollection acidCollection = new TimeSeriesCollection(),
							 pHCollection = new TimeSeriesCollection();
		
		acidCollection.addSeries(lacticSeries);
		pHCollection.addSeries(pHSeries);
					
		// The container and batch ID arrive in createLacticAcidChart as fermentable and
		// sampleName.
		JFreeChart chart = createLacticAcidChart(acidCollection, pHCollection, containerName, timeUnits, 
										        titleType, batchId);
				
		applyChartColours(chart); // Apply colour scheme to this chart
		
		chartPanel = new ChartPanel(chart);
		chartPanel.setMouseZoomable(true,false);
	}
	
	
	/**
	 * Builds the batch's citric acid (and pH) chart panel
	 */	
	public final void showCitricChart(String containerName, String timeUnits, 
		String titleType, String batchId) {
		
		// Builds the citric acid and pH chart for a batch with the same two-column carry-forward
		// as the tartaric chart.
		Date dbDate;
		Time dbTime;
		int year, month, day, hour;
		double citric, ph;
		boolean gotCitric=false, gotPh=false;
		double previousCitric=0, previousPh=0;
		
		if (batchId==null) batchId = amphora.getBatchOpener().getBatchId(); // Get id of current batch
	
		if (containerName.equals("All Containers"))	// No container-specific query
			query = "SELECT DATE,TIME,CITRIC,PH FROM MEASUREMENTS WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' ORDER BY DATE,TIME;";
		else {	// Measurements for just one container
			query = "SELECT DATE,TIME,CITRIC,PH FROM MEASUREMENTS WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' AND " +
					"CONTAINER='"+containerName.replaceAll("'","''")+"' ORDER BY DATE,TIME;";
		}

		// Rows arrive in date and time order for the carry-forward.
		resultSet = Database.getInstance().executeQuery(query);
		TimeSeries citricSeries = new TimeSeries("Citric"), 
				   pHSeries = new TimeSeries("pH");
		
		try {
			while (resultSet.next()) {
				dbDate = resultSet.getDate("DATE"); // Date from database
				dbTime = resultSet.getTime("TIME"); // Time from database
				year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(dbDate));
				month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(dbDate));
				day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(dbDate));
				hour = Integer.parseInt(Formatters.getInstance().getHourFormat().format(dbTime));
						
				citric = Double.parseDouble(resultSet.getString("CITRIC"));
				ph = Double.parseDouble(resultSet.getString("PH"));
				
				// A zero repeats the previous value; only a non-zero value starts the series.
				if (citric==0) citric=previousCitric;
				else gotCitric = true;
				if (ph==0) ph=previousPh;
				else gotPh = true;
					
				// One point per hour once a series has started.
				if (gotCitric) citricSeries.addOrUpdate(new Hour(hour,day,month,year), citric);
				if (gotPh) pHSeries.addOrUpdate(new Hour(hour,day,month,year), ph);

				previousPh = ph; previousCitric = citric;
			}
		} catch (SQLException sqle) {
			// A read error shows a dialog; points read so far are still charted.
			Messages.showError(amphora, sqle.getMessage());
		} finally {
			try {
				resultSet.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
					  					
		TimeSeriesCollection acidCollection = new TimeSeriesCollection(),
							 pHCollection = new TimeSeriesCollection();
			
		acidCollection.addSeries(citricSeries);
		pHCollection.addSeries(pHSeries);
					
		JFreeChart chart = createCitricAcidChart(acidCollection, pHCollection, containerName, 
										 timeUnits, titleType, batchId);
				
		// The panel is created before the colours are applied; it holds the same chart object, so
		// the colours still show.
		chartPanel = new ChartPanel(chart);
		applyChartColours(chart); // Apply colour scheme to this chart
		chartPanel.setMouseZoomable(true,false);
	}
	
	
	/**
	 * Builds the batch's pH chart panel
	 */
	public final void showPhChart(String containerName, String timeUnits, 
		String titleType, String batchId) {
		
		// Builds the pH-only chart for a batch, with one carry-forward value and started flag.
		Date dbDate;
		Time dbTime;
		int year, month, day, hour;
		double ph;
		
		boolean gotPh=false;
		double previousPh=0;
		
		if (batchId==null) batchId = amphora.getBatchOpener().getBatchId(); // Get id of current batch
	
		if (containerName.equals("All Containers"))	// No container-specific query
			query = "SELECT DATE,TIME,PH FROM MEASUREMENTS WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' ORDER BY DATE,TIME;";
		else {	// Measurements for just one container
			query = "SELECT DATE,TIME,PH FROM MEASUREMENTS WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' AND " +
					"CONTAINER='"+containerName.replaceAll("'","''")+"' ORDER BY DATE,TIME;";
		}

		// Rows arrive in date and time order for the carry-forward.
		resultSet = Database.getInstance().executeQuery(query);
		TimeSeries pHSeries = new TimeSeries("pH");
		
		try {
			while (resultSet.next()) {
				dbDate = resultSet.getDate("DATE"); // Date from database
				dbTime = resultSet.getTime("TIME"); // Time from database
				year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(dbDate));
				month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(dbDate));
				day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(dbDate));
				hour = Integer.parseInt(Formatters.getInstance().getHourFormat().format(dbTime));
						
				ph = Double.parseDouble(resultSet.getString("PH"));
				// A zero repeats the previous pH; leading zeros add nothing because the series has
				// not started.
				if (ph==0) ph=previousPh;
				else gotPh = true;
				// One point per hour; a later reading in the same hour replaces the earlier one.
				if (gotPh) pHSeries.addOrUpdate(new Hour(hour,day,month,year), ph);
				previousPh = ph;
			}
		} catch (SQLException sqle) {
			// A read error shows a dialog; points read so far are still charted.
			Messages.showError(amphora, sqle.getMessage());
		} finally {
			try {
				resultSet.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
					  					
		// One series in one collection, drawn on a single axis.
		TimeSeriesCollection pHCollection = new TimeSeriesCollection();
	
		pHCollection.addSeries(pHSeries);
					
		/* Create time series chart for pH alone */
		JFreeChart chart = createPhChart(pHCollection, containerName, timeUnits, titleType, batchId);

		applyChartColours(chart); // Apply colour scheme to this chart
		
		chartPanel = new ChartPanel(chart);
		// Drag zoom on both axes with an outlined zoom rectangle.
		chartPanel.setMouseZoomable(true,false);
	}


    /**
     * A second preferences node for this class's package, the same node prefs refers to.
     */
    private Preferences preferences = Preferences.userNodeForPackage(this.getClass());

    /**
     * Charts total cost per batch, largest first, filtered by the date panel.
     */
    public final void updateCostChart() {
        // May be empty, which leaves the query unfiltered.
        String dateClause = this.buildDateFilterClause();
        // Joining BATCH makes batch columns available to the filter; GROUP BY gives one total per
        // batch and the ordering puts the largest total leftmost.
        this.query = "SELECT COST.BATCH_ID,SUM(COST.COST) FROM COST INNER JOIN BATCH ON COST.BATCH_ID=BATCH.BATCH_ID " + dateClause + " GROUP BY COST.BATCH_ID ORDER BY SUM(COST.COST) DESC";
        this.resultSet = Database.getInstance().executeQuery(this.query);
        DefaultCategoryDataset dataSet = new DefaultCategoryDataset();
        try {
            while (this.resultSet.next()) {
                // Each row adds one bar under the single row key series1; DefaultCategoryDataset
                // keeps insertion order, so bars follow the query's descending order.
                dataSet.addValue(this.resultSet.getDouble(2), "series1", this.resultSet.getString(1));
            }
        }
        catch (SQLException ex) {
            // A read error shows a dialog; bars read so far are still charted.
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
        // styleBarChart inside createCostChart adds the subtitle, and applyChartColours then
        // colours it as subtitle 0.
        JFreeChart chart = this.createCostChart(dataSet);
        this.applyChartColours(chart);
        // No zoom is enabled on the cost panel.
        this.chartPanel = new ChartPanel(chart);
    }

    /**
     * Charts sugar and temperature readings taken during alcoholic fermentation for a batch,
     * optionally one container, on a shared hourly time scale.
     */
    public final void loadSugarTemperature(String container, String batchId) {
        Date date;
        int year;
        int month;
        int day;
        if (batchId == null) {
            batchId = this.amphora.getBatchOpener().getBatchId();
        }
        if (container.equals("All Containers")) {
            // Only rows whose process is Alcoholic Fermentation are read, so readings from other
            // stages never reach this chart.
            this.query = "SELECT DATE,TIME,SUGAR,TEMP FROM MEASUREMENTS WHERE PROCESS='Alcoholic Fermentation' AND BATCH_ID='" + escapeLiteral(batchId) + "' ORDER BY DATE,TIME;";
        } else {
            this.query = "SELECT DATE,TIME,SUGAR,TEMP FROM MEASUREMENTS WHERE PROCESS='Alcoholic Fermentation' AND BATCH_ID='" + escapeLiteral(batchId) + "' AND CONTAINER='" + container.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
        }
        // Rows arrive in date and time order, which the carry-forward depends on.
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
                double s = Double.parseDouble(this.resultSet.getString("SUGAR"));
                double t = Double.parseDouble(this.resultSet.getString("TEMP"));
                // One Hour period serves both series, so sugar and temperature from the same row
                // share an x position.
                Hour hourly = new Hour(hour, day, month, year);
                // A zero reading repeats the previous value; a series starts at its first non-zero reading.
                if (s == 0.0) {
                    // Sugar readings 0, 24.5, 0 and 18.0 give points 24.5, 24.5 and 18.0 from the
                    // second row on.
                    s = lastSugar;
                } else {
                    containsSugar = true;
                }
                if (t == 0.0) {
                    t = lastTemp;
                } else {
                    containsTemp = true;
                }
                // Each series adds points only once its own first real reading has appeared.
                if (containsSugar) {
                    sugarSeries.addOrUpdate(hourly, s);
                }
                if (containsTemp) {
                    tempSeries.addOrUpdate(hourly, t);
                }
                // Filled values become the previous values for the next row.
                lastSugar = s;
                lastTemp = t;
            }
        }
        catch (SQLException ex) {
            // A read error shows a dialog; points read so far are still charted.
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
        // Separate collections let createFermentationChart put temperature on its own axis.
        TimeSeriesCollection sugarData = new TimeSeriesCollection();
        TimeSeriesCollection tempData = new TimeSeriesCollection();
        sugarData.addSeries(sugarSeries);
        tempData.addSeries(tempSeries);
        // The container becomes the bracketed title part and the batch ID the record name in the
        // title.
        JFreeChart fermentChart = this.createFermentationChart(sugarData, tempData, container, batchId);
        this.applyChartColours(fermentChart);
        this.chartPanel = new ChartPanel(fermentChart);
        // Drag zoom on both axes with an outlined zoom rectangle.
        this.chartPanel.setMouseZoomable(true, false);
    }

    /**
     * Charts sugar, TA and pH of vineyard samples for a vintage, narrowed to a vineyard and block
     * when given, with one point per day.
     */
    public final void loadVineyardSamples(String vineyard, String block, String vintage) {
        String query = "";
        // Three cases: no vineyard filters by vintage alone, a vineyard without block adds the
        // vineyard, and a block adds both. Vineyard and block are collapsed before escapeLiteral,
        // which collapses and doubles again, so text that arrives escaped or not ends up escaped
        // once.
        query = vineyard == null || vineyard.equals("") ? "WHERE VINTAGE='" + escapeLiteral(vintage) + "'" : (block == null || block.equals("") ? "WHERE VINEYARD='" + escapeLiteral(vineyard.replace("''", "'")) + "' AND VINTAGE='" + escapeLiteral(vintage) + "'" : "WHERE VINEYARD='" + escapeLiteral(vineyard.replace("''", "'")) + "' AND BLOCK='" + escapeLiteral(block.replace("''", "'")) + "' AND VINTAGE='" + escapeLiteral(vintage) + "'");
        // Ordering by date and then ID makes the first row of each day the one with the lowest ID,
        // which is the one plotted.
        this.query = "SELECT DATE,SUGAR ,TA ,PH  FROM VINEYARD_SAMPLES " + query + " ORDER BY DATE,ID;";
        this.resultSet = Database.getInstance().executeQuery(this.query);
        double lastSugar = 0.0;
        double lastTa = 0.0;
        double lastPh = 0.0;
        // Date of the previous row as text; null before the first row, so the first row always
        // counts as a new day.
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
                    // On a plotted day a zero is replaced by the previous row's value. There is no
                    // started flag here, so a zero on the very first day is plotted as 0.
                    if (s == 0.0) {
                        s = lastSugar;
                    }
                    if (t == 0.0) {
                        t = lastTa;
                    }
                    if (p == 0.0) {
                        p = lastPh;
                    }
                    // add rather than addOrUpdate is used; each Day is added once because only the
                    // first row per date reaches here and rows arrive in date order.
                    sugarSeries.add(new Day(day, month, year), s);
                    taSeries.add(new Day(day, month, year), t);
                    phSeries.add(new Day(day, month, year), p);
                }
                // The previous values are updated on every row, including skipped same-day rows,
                // and zeros on skipped rows are not replaced. So if day one has TA 7.0 then 0, and
                // day two has TA 0, day two is plotted as 0.
                lastDate = date.toString();
                lastTa = t;
                lastSugar = s;
                lastPh = p;
            }
        }
        catch (SQLException ex) {
            // A read error shows a dialog; points read so far are still charted.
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
        // Three collections, one per axis of the sugar, acid and pH chart.
        TimeSeriesCollection sugarData = new TimeSeriesCollection();
        TimeSeriesCollection taData = new TimeSeriesCollection();
        TimeSeriesCollection phData = new TimeSeriesCollection();
        sugarData.addSeries(sugarSeries);
        taData.addSeries(taSeries);
        phData.addSeries(phSeries);
        String title = "";
        // The title text joins vineyard and block with three spaces, or is the vineyard alone when
        // no block is given.
        title = block == null || block.equals("") ? vineyard : vineyard + "   " + block;
        // The vineyard text becomes the bracketed title part and the vintage the main title text.
        JFreeChart vineyardChart = this.buildSugarAcidPhChart(sugarData, taData, phData, title.replaceAll("''", "'"), vintage);
        this.applyChartColours(vineyardChart);
        this.chartPanel = new ChartPanel(vineyardChart);
        this.chartPanel.setMouseZoomable(true, false);
    }

    /**
     * Charts sugar readings for a batch on an hourly time scale; the series starts at the first
     * non-zero reading and later zeros repeat the last value.
     */
    public final void loadSugarChart(String container, String beforeText, String afterText, String batchId) {
        if (batchId == null) {
            batchId = this.amphora.getBatchOpener().getBatchId();
        }
        if (container.equals("All Containers")) {
            this.query = "SELECT DATE,TIME,SUGAR FROM MEASUREMENTS WHERE BATCH_ID='" + escapeLiteral(batchId) + "' ORDER BY DATE,TIME;";
        } else {
            this.query = "SELECT DATE,TIME,SUGAR FROM MEASUREMENTS WHERE BATCH_ID='" + escapeLiteral(batchId) + "' AND CONTAINER='" + container.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
        }
        // Rows arrive in date and time order for the carry-forward.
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
                // addOrUpdate below keeps the later of two readings in the same hour.
                Hour hourly = new Hour(hour, day, month, year);
                // A zero repeats the last sugar value; only a non-zero value starts the series.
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
            // A read error shows a dialog; points read so far are still charted.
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
        // beforeText and afterText pass through to the builder's two middle parameters.
        JFreeChart sugarChart = this.buildSugarChart(sugarData, container, beforeText, afterText, batchId);
        this.applyChartColours(sugarChart);
        this.chartPanel = new ChartPanel(sugarChart);
        this.chartPanel.setMouseZoomable(true, false);
    }

    /**
     * Charts a user-defined measurement: the label is looked up first to find its storage column
     * and units, then that column is read like the sugar readings. For a label stored with ID 3,
     * the column read is CUSTOM3.
     */
    public final void loadCustomMeasurement(String container, String beforeText, String afterText, String batchId, String label) {
        if (batchId == null) {
            batchId = this.amphora.getBatchOpener().getBatchId();
        }
        String column = "";
        String units = "";
        // The label is escaped once with escapeLiteral, whether or not it arrives escaped.
        this.query = "SELECT ID,UNITS FROM CUSTOM_MEASUREMENTS WHERE LABEL='" + escapeLiteral(label) + "'";
        ResultSet labelResult = Database.getInstance().executeQuery(this.query);
        try {
            // Only the first matching label row is used; if none matches, column and units stay
            // empty strings.
            if (labelResult.next()) {
                int id = labelResult.getInt(1);
                units = labelResult.getString(2);
                // The column name is built from the numeric ID, not from user text.
                column = "CUSTOM" + id;
            }
        }
        catch (SQLException ex) {
            Messages.showError(this.amphora, ex.getMessage());
        }
        finally {
            try {
                // The lookup result set is a local variable and is closed here, before the shared
                // resultSet is reused.
                labelResult.close();
            }
            catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        if (container.equals("All Containers")) {
            // The built column name goes into the select list as it stands.
            this.query = "SELECT DATE,TIME," + column + " FROM MEASUREMENTS WHERE BATCH_ID='" + escapeLiteral(batchId) + "' ORDER BY DATE,TIME;";
        } else {
            this.query = "SELECT DATE,TIME," + column + " FROM MEASUREMENTS WHERE BATCH_ID='" + escapeLiteral(batchId) + "' AND CONTAINER='" + container.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
        }
        this.resultSet = Database.getInstance().executeQuery(this.query);
        double lastValue = 0.0;
        // The series is named after the label, which therefore appears in the legend.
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
                // Read by the built column name; zeros are handled as in the other loaders.
                double value = Double.parseDouble(this.resultSet.getString(column));
                Hour hourly = new Hour(hour, day, month, year);
                // A zero repeats the previous value; only a non-zero value starts the series.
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
        // The label and units become the chart's measurement name and unit text.
        JFreeChart customChart = this.buildTimeSeriesChart(customData, container, beforeText, afterText, batchId, label, units);
        this.applyChartColours(customChart);
        this.chartPanel = new ChartPanel(customChart);
        this.chartPanel.setMouseZoomable(true, false);
    }

    /**
     * Charts alcohol readings for a batch on an hourly time scale, carrying zeros forward once a
     * real reading has appeared.
     */
    public final void loadAlcoholChart(String container, String beforeText, String afterText, String batchId) {
        if (batchId == null) {
            batchId = this.amphora.getBatchOpener().getBatchId();
        }
        if (container.equals("All Containers")) {
            this.query = "SELECT DATE,TIME,ALCOHOL FROM MEASUREMENTS WHERE BATCH_ID='" + escapeLiteral(batchId) + "' ORDER BY DATE,TIME;";
        } else {
            this.query = "SELECT DATE,TIME,ALCOHOL FROM MEASUREMENTS WHERE BATCH_ID='" + escapeLiteral(batchId) + "' AND CONTAINER='" + container.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
        }
        // Rows arrive in date and time order for the carry-forward.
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
                // A zero repeats the previous value; only a non-zero value starts the series.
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
            // A read error shows a dialog; points read so far are still charted.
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
        // The container and batch ID form the title's bracketed part and main text.
        JFreeChart alcoholChart = this.buildAlcoholChart(alcoholData, container, beforeText, afterText, batchId);
        this.applyChartColours(alcoholChart);
        this.chartPanel = new ChartPanel(alcoholChart);
        this.chartPanel.setMouseZoomable(true, false);
    }

    /**
     * Charts free, molecular, bound and total SO2 for a batch, each column with its own last value
     * and started flag.
     */
    public final void loadSo2Chart(String container, String beforeText, String afterText, String batchId) {
        if (batchId == null) {
            batchId = this.amphora.getBatchOpener().getBatchId();
        }
        if (container.equals("All Containers")) {
            this.query = "SELECT DATE,TIME,FREE_SO2,MOL_SO2,BOUND_SO2,TOTAL_SO2 FROM MEASUREMENTS WHERE BATCH_ID='" + escapeLiteral(batchId) + "' ORDER BY DATE,TIME;";
        } else {
            this.query = "SELECT DATE,TIME,FREE_SO2,MOL_SO2,BOUND_SO2,TOTAL_SO2 FROM MEASUREMENTS WHERE BATCH_ID='" + escapeLiteral(batchId) + "' AND CONTAINER='" + container.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
        }
        // Rows arrive in date and time order for the carry-forward.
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
                // One Hour period is shared by all four series, so readings from one row line up.
                Hour hourly = new Hour(hour, day, month, year);
                // Each column is filled and started on its own, so one column's zero never affects
                // another.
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
                // Filled values become the previous values for the next row.
                lastMol = molValue;
                lastFree = freeValue;
                lastBound = boundValue;
                lastTotal = totalValue;
            }
        }
        catch (SQLException ex) {
            // A read error shows a dialog; points read so far are still charted.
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
        // Free, bound and total go into one collection for the left axis; molecular SO2 goes alone
        // to the right axis. The addSeries order sets series indexes, so free SO2 is series 0 and
        // sets the left axis colour.
        TimeSeriesCollection so2Data = new TimeSeriesCollection();
        TimeSeriesCollection molData = new TimeSeriesCollection();
        so2Data.addSeries(freeSo2Series);
        molData.addSeries(molSo2Series);
        so2Data.addSeries(boundSo2Series);
        so2Data.addSeries(totalSo2Series);
        // The container and batch ID form the title's bracketed part and main text.
        JFreeChart so2Chart = this.buildSulphurDioxideChart(so2Data, molData, container, batchId);
        this.applyChartColours(so2Chart);
        this.chartPanel = new ChartPanel(so2Chart);
        this.chartPanel.setMouseZoomable(true, false);
    }

    /**
     * Doubles each single quote so the value fits inside a SQL string literal; for example,
     * O'Brien becomes O''Brien. A value that arrives already escaped, such as the loaded batch's
     * id, is collapsed first, so it is escaped once. A null input returns null, which string
     * concatenation turns into the text "null".
     */
    private static String escapeLiteral(String value) {
        // Worked through: A'B becomes A''B, and A''B first collapses to A'B and then also becomes
        // A''B.
        return value == null ? null : value.replace("''", "'").replace("'", "''");
    }

	//	the second renderer 
	private XYLineAndShapeRenderer secondRenderer;
	//	the third renderer 
	private XYLineAndShapeRenderer thirdRenderer;
	//	the fifth renderer 
	private XYLineAndShapeRenderer fifthRenderer;
	//	the sixth renderer 
	private XYLineAndShapeRenderer sixthRenderer;

	/**
	 *	Builds a  chart showing the temperature measurements for the container specified for the current sample 
	 *
	 */
	public final void showTemperatureChart(String container,String from, String to,String batchId){

		// A null batchId means the batch currently open.
		if(null==batchId){
			batchId=amphora.getBatchOpener().getBatchId();
		}

		if(container.equals("All Containers")){

			// Quotes in the ID and container are doubled for the literals.
			query="SELECT DATE,TIME,TEMP FROM MEASUREMENTS WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' ORDER BY DATE,TIME;";

		}else{

			query="SELECT DATE,TIME,TEMP FROM MEASUREMENTS WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' AND CONTAINER='"+container.replaceAll("'","''")+"' ORDER BY DATE,TIME;";


		}

		// Rows arrive in date and time order for the carry-forward below.
		resultSet=Database.getInstance().executeQuery(query);
		int year;
		int month;
		int day;
		int hour;



		//	create the series--------------------------------------------
		TimeSeries s=new TimeSeries("Temperature");

		//	create the collection of time series-----------
		TimeSeriesCollection tsc=new TimeSeriesCollection();

		//	temperature temp value
		double temperature=0;
		// Last temperature, used to fill a zero reading.
		double tempVal=0;

		// Turns true at the first non-zero temperature, so leading zero rows add no points.
		boolean recording=false;

		try {
			while(resultSet.next()){

				java.sql.Date date= resultSet.getDate("DATE");
				Time time=resultSet.getTime("TIME");

				// Date parts come from formatting and parsing back, as in the other loaders.
				year=Integer.parseInt(Formatters.getInstance().getYearFormat().format(date));
				month=Integer.parseInt(Formatters.getInstance().getMonthFormat().format(date));
				day=Integer.parseInt(Formatters.getInstance().getDayFormat().format(date));
				hour=Integer.parseInt(Formatters.getInstance().getHourFormat().format(time));

				temperature=Double.parseDouble(resultSet.getString("TEMP"));
				//apply temperature filters here: leading zero readings are skipped, later ones repeat the previous value
				if(temperature==0){
					temperature=tempVal;
				}else{
					recording=true;
				}
				if(recording){
					// One point per hour; a later reading in the same hour replaces the earlier
					// one.
					s.addOrUpdate(new Hour(hour,day, month, year), temperature);
				}
				// The filled value becomes the previous value for the next row.
				tempVal=temperature;
			}
		} catch (SQLException e) {
			// A read error shows a dialog; points read so far are still charted.
			Messages.showError(amphora,e.getMessage());
		}finally{

			try {
				resultSet.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}




		//	add series to collection
		tsc.addSeries(s);

		//	create the chart
		JFreeChart chart=buildTemperatureChart(tsc,container,batchId);

		//	apply custom settings
		applyChartColours(chart);

		//	create the chart panel 
		chartPanel=new ChartPanel(chart);

		//	set the zoom mode
		chartPanel.setMouseZoomable(true, false);


	}


	/**
	 *	Builds a  chart showing the cap temperatures for the container specified for the current sample
	 */
	public final void showCapTemperatureChart(String container,String batchId){

		// Same flow as showTemperatureChart, but reads the CAP table, so cap readings come from a
		// different table than the regular temperatures.
		if(null==batchId){
			batchId=amphora.getBatchOpener().getBatchId();
		}

		if(container.equals("All Containers")){

			// Quotes in the ID and container are doubled for the literals.
			query="SELECT DATE,TIME,TEMP FROM CAP WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' ORDER BY DATE,TIME;";

		}else{

			query="SELECT DATE,TIME,TEMP FROM CAP WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' AND CONTAINER='"+container.replaceAll("'","''")+"' ORDER BY DATE,TIME;";


		}

		// Rows arrive in date and time order for the carry-forward below.
		resultSet=Database.getInstance().executeQuery(query);
		int year;
		int month;
		int day;
		int hour;

		//	create the series--------------------------------------------
		TimeSeries s=new TimeSeries("Temperature");

		//	create the collection of time series-----------
		TimeSeriesCollection tsc=new TimeSeriesCollection();

		//	temperature temp value
		double temperature=0;
		double tempVal=0;

		boolean recording=false;

		try {
			while(resultSet.next()){

				java.sql.Date date= resultSet.getDate("DATE");
				Time time=resultSet.getTime("TIME");

				year=Integer.parseInt(Formatters.getInstance().getYearFormat().format(date));
				month=Integer.parseInt(Formatters.getInstance().getMonthFormat().format(date));
				day=Integer.parseInt(Formatters.getInstance().getDayFormat().format(date));
				hour=Integer.parseInt(Formatters.getInstance().getHourFormat().format(time));

				temperature=Double.parseDouble(resultSet.getString("TEMP"));

				//	apply temperature filters here: leading zero readings are skipped, later ones repeat the previous value
				if(temperature==0){
					temperature=tempVal;
				}else{
					recording=true;
				}
				if(recording){
					// One point per hour; a later reading in the same hour replaces the earlier
					// one.
					s.addOrUpdate(new Hour(hour,day, month, year), temperature);
				}
				tempVal=temperature;
			}
		} catch (SQLException e) {
			// A read error shows a dialog; points read so far are still charted.
			Messages.showError(amphora,e.getMessage());
		}finally{

			try {
				resultSet.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		//	add series to collection
		tsc.addSeries(s);

		//	create the chart
		JFreeChart chart=buildCapTemperatureChart(tsc,container,batchId);

		//	apply custom settings
		applyChartColours(chart);

		//	create the chart panel 
		chartPanel=new ChartPanel(chart);

		//	set the zoom mode
		chartPanel.setMouseZoomable(true, false);


	}



	/**
	 * Charts summed cost per variety, highest first.
	 */
	public final void showCostByVarietyChart(){
		String dataFilter=buildDateFilterClause();
		// Both branches build the same query; the second inserts the filter between the join and
		// GROUP BY.
		if(dataFilter.equals("")){
			query="SELECT VARIETY,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID GROUP BY VARIETY ORDER BY  SUM(COST.COST) DESC";
		}else{
			query="SELECT VARIETY,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID "+dataFilter+" GROUP BY VARIETY ORDER BY SUM(COST.COST) DESC";
		}

		resultSet=Database.getInstance().executeQuery(query);

		//	create the category data set 
		DefaultCategoryDataset cds=new DefaultCategoryDataset();

		try {
			while(resultSet.next()){
				// Column 1 is the category and column 2 the sum, all under one row key so
				// styleBarChart's series 0 settings apply.
				cds.addValue(resultSet.getDouble(2),"series1",resultSet.getString(1));
			}
		} catch (SQLException e) {
			// A read error shows a dialog; bars read so far are still charted.
			Messages.showError(amphora,e.getMessage());
		}finally{

			try {
				resultSet.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		// styleBarChart adds the subtitle that applyChartColours then colours.
		JFreeChart chart=buildCostByVarietyChart(cds);
		applyChartColours(chart);

		//	set the chart panel
		chartPanel=new ChartPanel(chart);
	}

	/**
	 * Same as cost by variety but grouped and ordered by vintage, so bars run in vintage order
	 * rather than by cost.
	 */
	public final void showCostByVintageChart(){
		String dataFilter=buildDateFilterClause();
		if(dataFilter.equals("")){
			query="SELECT VINTAGE,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID GROUP BY VINTAGE ORDER BY VINTAGE";
		}else{
			query="SELECT VINTAGE,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID "+dataFilter+" GROUP BY VINTAGE ORDER BY VINTAGE";
		}
		resultSet=Database.getInstance().executeQuery(query);

		//	create the category data set 
		DefaultCategoryDataset cds=new DefaultCategoryDataset();

		try {
			while(resultSet.next()){
				// Vintages become categories in query order.
				cds.addValue(resultSet.getDouble(2),"series1",resultSet.getString(1));
			}
		} catch (SQLException e) {
			Messages.showError(amphora,e.getMessage());
		}finally{

			try {
				resultSet.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		JFreeChart chart=buildCostByVintageChart(cds);
		applyChartColours(chart);

		//	set the chart panel
		chartPanel=new ChartPanel(chart);
	}

	/**
	 * Charts summed cost per category, highest first.
	 */
	public final void showCostByCategoryChart(){
		String dataFilter=buildDateFilterClause();
		if(dataFilter.equals("")){
			query="SELECT CATEGORY,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID GROUP BY CATEGORY ORDER BY  SUM(COST.COST) DESC";
		}else{
			query="SELECT CATEGORY,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID "+dataFilter+" GROUP BY CATEGORY ORDER BY SUM(COST.COST) DESC";
		}

		resultSet=Database.getInstance().executeQuery(query);

		//	create the category data set 
		DefaultCategoryDataset cds=new DefaultCategoryDataset();

		try {
			while(resultSet.next()){
				// One bar per category under the single row key.
				cds.addValue(resultSet.getDouble(2),"series1",resultSet.getString(1));
			}
		} catch (SQLException e) {
			Messages.showError(amphora,e.getMessage());
		}finally{

			try {
				resultSet.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		JFreeChart chart=buildCategoryCostChart(cds);
		applyChartColours(chart);

		//	set the chart panel
		chartPanel=new ChartPanel(chart);
	}

	/**
	 * Charts summed cost per item, highest first.
	 */
	public final void showCostByItemChart(){
		String dataFilter=buildDateFilterClause();
		if(dataFilter.equals("")){
			query="SELECT ITEM,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID GROUP BY ITEM ORDER BY  SUM(COST.COST) DESC";
		}else{
			query="SELECT ITEM,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID "+dataFilter+" GROUP BY ITEM ORDER BY SUM(COST.COST) DESC";
		}

		resultSet=Database.getInstance().executeQuery(query);

		//	create the category data set 
		DefaultCategoryDataset cds=new DefaultCategoryDataset();

		try {
			while(resultSet.next()){
				// One bar per item under the single row key.
				cds.addValue(resultSet.getDouble(2),"series1",resultSet.getString(1));
			}
		} catch (SQLException e) {
			Messages.showError(amphora,e.getMessage());
		}finally{

			try {
				resultSet.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		JFreeChart chart=buildItemCostChart(cds);
		applyChartColours(chart);

		//	set the chart panel
		chartPanel=new ChartPanel(chart);
	}

	/**
	 * Charts summed cost per inventory ID, highest first.
	 */
	public final void showCostByInventoryChart(){
		String dataFilter=buildDateFilterClause();
		if(dataFilter.equals("")){
			query="SELECT INV_ID,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID GROUP BY INV_ID ORDER BY  SUM(COST.COST) DESC";
		}else{
			query="SELECT INV_ID,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID "+dataFilter+" GROUP BY INV_ID ORDER BY SUM(COST.COST) DESC";
		}
		resultSet=Database.getInstance().executeQuery(query);

		//	create the category data set 
		DefaultCategoryDataset cds=new DefaultCategoryDataset();

		try {
			while(resultSet.next()){
				// One bar per inventory ID under the single row key.
				cds.addValue(resultSet.getDouble(2),"series1",resultSet.getString(1));
			}
		} catch (SQLException e) {
			Messages.showError(amphora,e.getMessage());
		}finally{

			try {
				resultSet.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		JFreeChart chart=buildInventoryCostChart(cds);
		applyChartColours(chart);

		//	set the chart panel
		chartPanel=new ChartPanel(chart);
	}

	/**
	 *	Builds a chart of rainfall 
	 */
	public final void showRainfallChart(){

		//build the filter clause
		String vineyardFilter=buildVineyardFilterClause();

		//	get the time span 
		String timespan="";
		// The time span is fixed to Day here, so each date becomes one bar.
		timespan="Day";

		// SUM per date adds the rainfall of all weather rows on that date that pass the vineyard
		// filter; ordering by date gives time order.
		query="SELECT DATE,SUM(RAINFALL) FROM WEATHER "+vineyardFilter+" GROUP BY DATE ORDER BY DATE";

		resultSet=Database.getInstance().executeQuery(query);
		int year;
		int month;

		//	create the series--------------------------------------------
		TimeSeries s=null;

		//	create the collection of time series-----------
		TimeSeriesCollection tsc=new TimeSeriesCollection();


		// With timespan Day, each row becomes one daily point.
		if(timespan.equals("Day")){

			//	create the series-----------------------
			s=new TimeSeries("Rain");

			try {
				while(resultSet.next()){
					// Each row becomes a Day period holding that date's total; addOrUpdate keeps
					// the last value if a date repeats.
					s.addOrUpdate(new Day(resultSet.getDate(1)), resultSet.getDouble(2));
				}
			} catch (SQLException e) {
				// Read errors here only print a stack trace, without a dialog.
				e.printStackTrace();
			}finally{

				try {
					resultSet.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}else if(timespan.equals("Month")){

			//	create the series-----------------------
			s=new TimeSeries("Rain");

			String old_year_month="";
			String current_year_month="";
			String date_val;

			//	running total of the rain for the month
			double total_daily_rain=0;

			try {
				while(resultSet.next()){
					java.sql.Date date= resultSet.getDate(1);

					//	get date elements
					year=Integer.parseInt(Formatters.getInstance().getYearFormat().format(date));
					month=Integer.parseInt(Formatters.getInstance().getMonthFormat().format(date));

					date_val=Formatters.getInstance().getYearFormat().format(date)+Formatters.getInstance().getMonthFormat().format(date);

					if(date_val.equals(old_year_month)||old_year_month.equals("")){

						//	add to the total
						total_daily_rain+=resultSet.getDouble(2);

					}else{

						//	add to the series 
						s.addOrUpdate(new Month(month, year), total_daily_rain);

						//	restart the total with the current record value
						total_daily_rain=0+resultSet.getDouble(2);

						old_year_month=date_val;
					}
				}


			} catch (SQLException e) {
				Messages.showError(amphora,e.getMessage());
			}finally{

				try {
					resultSet.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

		}

		//	add series to collection
		tsc.addSeries(s);

		//	create the chart
		JFreeChart chart=buildRainfallChart(tsc);



		//	add subtitle
		chart.addSubtitle(new TextTitle(amphora.getLastTitle()));

		//	apply custom settings
		applyChartColours(chart);


		//	set the date axis format-------------------
		XYPlot plot=chart.getXYPlot();

		// Replaces the date axis from createXYBarChart with a period axis; the Day and Month
		// passed are its starting periods.
		plot.setDomainAxis(new PeriodAxis("Date",new Day(),new Month()));	//	set the fancy domain axis------------------------
		NumberAxis na=(NumberAxis)plot.getRangeAxis();
		// The value axis uses the shared quantity format.
		na.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());

		//	set gridlines 
		if(OptionsCache.getOptions().get("showGridH").toString().equals("true")){
			// Gridlines are set here directly, because these bar charts do not go through
			// applyPlotStyle.
			plot.setRangeGridlinesVisible(true);
		}else{
			plot.setRangeGridlinesVisible(false);
		}

		if(OptionsCache.getOptions().get("showGridV").toString().equals("true")){
			plot.setDomainGridlinesVisible(true);
		}else{
			plot.setDomainGridlinesVisible(false);
		}

		//	set the no data message 
		plot.setNoDataMessage(noDataMessage);

		//	set the background color
		if(backgroundColor!=null){
			plot.setBackgroundPaint(backgroundColor);
		}

		//	set the series color
		XYItemRenderer xyir=plot.getRenderer();

		if(seriesColor!=null){
			// Always runs, since the constructor always sets seriesColor.
			xyir.setSeriesPaint(0,seriesColor);
		}


		//	format the tooltips----------------------------
		xyir.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2}",Formatters.getInstance().getCustomDateFormat(),Formatters.getInstance().getQuantityFormat()));


		//	apply gradient
		if(OptionsCache.getOptions().get("barGradient").toString().equals("true")){
			// Replaces the bar colour with a gradient from it to dark grey; the cast needs series
			// 0 paint to be a Color, which the bar colour above ensures.
			xyir.setSeriesPaint(0, new GradientPaint(0, 0, (Color)xyir.getSeriesPaint(0), 0, 0, Color.DARK_GRAY));	
		}


		// No zoom is enabled on the weather panels.
		chartPanel=new ChartPanel(chart);
	}


	/**
	 * Charts the daily mean of TEMP_AVG across the filtered weather rows as bars, with the same
	 * flow and styling as showRainfallChart.
	 */
	public final void showTemperatureTrendChart(){
		//build the filter clause
		String vineyardFilter=buildVineyardFilterClause();

		//	get the time span 
		String timespan="";
		timespan="Day";

		// AVG per date averages that date's rows; two vineyards reporting 18 and 22 give 20.
		query="SELECT DATE,AVG(TEMP_AVG) FROM WEATHER "+vineyardFilter+" GROUP BY DATE ORDER BY DATE";

		resultSet=Database.getInstance().executeQuery(query);
		int year;
		int month;

		//	create the series--------------------------------------------
		TimeSeries s=null;

		//	create the collection of time series-----------
		TimeSeriesCollection tsc=new TimeSeriesCollection();


		// With timespan Day, each row becomes one daily bar.
		if(timespan.equals("Day")){

			//	create the series-----------------------
			s=new TimeSeries("Temperature");

			try {
				while(resultSet.next()){
					// One Day point per row; a repeated date keeps the last value.
					s.addOrUpdate(new Day(resultSet.getDate(1)), resultSet.getDouble(2));

				}
			} catch (SQLException e) {
				// Read errors here only print a stack trace, without a dialog.
				e.printStackTrace();
			}finally{

				try {
					resultSet.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}else if(timespan.equals("Month")){

			//	create the series-----------------------
			s=new TimeSeries("Temperature");

			String old_year_month="";
			String current_year_month="";
			String date_val;

			//	running total of the temperatures for the month
			double running_average=0;

			try {
				while(resultSet.next()){
					java.sql.Date date= resultSet.getDate(1);

					//	get date elements
					year=Integer.parseInt(Formatters.getInstance().getYearFormat().format(date));
					month=Integer.parseInt(Formatters.getInstance().getMonthFormat().format(date));

					date_val=Formatters.getInstance().getYearFormat().format(date)+Formatters.getInstance().getMonthFormat().format(date);

					if(date_val.equals(old_year_month)||old_year_month.equals("")){

						//	add to running total
						running_average+=resultSet.getDouble(2);

					}else{

						//	add to the series 
						s.addOrUpdate(new Month(month, year), running_average);

						//	restart the total with the current record value
						running_average=0+resultSet.getDouble(2);

						old_year_month=date_val;
					}
				}


			} catch (SQLException e) {
				Messages.showError(amphora,e.getMessage());
			}finally{

				try {
					resultSet.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

		}

		//	add series to collection
		tsc.addSeries(s);

		//	create the chart
		JFreeChart chart=buildAverageTemperatureChart(tsc);



		//	add subtitle
		chart.addSubtitle(new TextTitle(amphora.getLastTitle()));

		//	apply custom settings
		applyChartColours(chart);


		//	set the date axis format-------------------
		XYPlot plot=chart.getXYPlot();

		// Period axis in place of the factory's date axis, as in the rainfall chart.
		plot.setDomainAxis(new PeriodAxis("Date",new Day(),new Month()));	//	set the fancy domain axis------------------------
		NumberAxis na=(NumberAxis)plot.getRangeAxis();
		na.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());

		//	set grid lines for horizontal
		if(OptionsCache.getOptions().get("showGridH").toString().equals("true")){
			// Gridlines follow the options directly, since applyPlotStyle is not used here.
			plot.setRangeGridlinesVisible(true);
		}else{
			plot.setRangeGridlinesVisible(false);
		}

		if(OptionsCache.getOptions().get("showGridV").toString().equals("true")){
			plot.setDomainGridlinesVisible(true);
		}else{
			plot.setDomainGridlinesVisible(false);
		}

		//	set the no data message 
		plot.setNoDataMessage(noDataMessage);

		//	set the background color
		if(backgroundColor!=null){
			plot.setBackgroundPaint(backgroundColor);
		}

		//	set the series color
		XYItemRenderer xyir=plot.getRenderer();

		if(seriesColor!=null){
			// Always runs, since the constructor always sets seriesColor.
			xyir.setSeriesPaint(0,seriesColor);
		}


		//	format the tooltips----------------------------
		xyir.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2}",Formatters.getInstance().getCustomDateFormat(),Formatters.getInstance().getQuantityFormat()));


		//	apply gradient
		if(OptionsCache.getOptions().get("barGradient").toString().equals("true")){
			// Gradient from the bar colour to dark grey; the cast relies on the solid bar colour
			// set above.
			xyir.setSeriesPaint(0, new GradientPaint(0, 0, (Color)xyir.getSeriesPaint(0), 0, 0, Color.DARK_GRAY));	
		}

		chartPanel=new ChartPanel(chart);


	}




    /**
     * Same flow as the temperature trend chart, but averages TEMP_MIN per date.
     */
    public final void loadMinTemperature() {
        String interval = "Day";
        // The vineyard clause is never empty, so the query is always filtered by vineyard.
        query = "SELECT DATE,AVG(TEMP_MIN) FROM WEATHER " + buildVineyardFilterClause() + " GROUP BY DATE ORDER BY DATE";
        resultSet = Database.getInstance().executeQuery(query);
        TimeSeries series = null;
        if (interval.equals("Day")) {
            series = new TimeSeries("Temperature");
            try {
                while (resultSet.next()) {
                    // One Day point per row; a repeated date keeps the last value.
                    series.addOrUpdate(new Day(resultSet.getDate(1)), resultSet.getDouble(2));
                }
            } catch (SQLException ex) {
                // Read errors in the daily path only print a stack trace.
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
        JFreeChart tempChart = this.buildMinimumTemperatureChart(seriesCollection);
        // The last title becomes subtitle 0, which applyChartColours then colours.
        tempChart.addSubtitle(new TextTitle(amphora.getLastTitle()));
        applyChartColours(tempChart);
        final XYPlot plot = tempChart.getXYPlot();
        // Period axis in place of the factory's date axis.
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
            // Always runs, since the constructor always sets seriesColor.
            r.setSeriesPaint(0, seriesColor);
        }
        XYToolTipGenerator dataLabelGenerator = new StandardXYToolTipGenerator("{1}  -  {2}", Formatters.getInstance().getCustomDateFormat(), Formatters.getInstance().getQuantityFormat());
        // The renderer checks the series 0 tooltip from buildMinimumTemperatureChart before this
        // base one, so tooltips keep the temperature unit.
        r.setBaseToolTipGenerator(dataLabelGenerator);
        if (OptionsCache.getOptions().get("barGradient").toString().equals("true")) {
            // Gradient from the bar colour to dark grey; the cast relies on the solid bar colour
            // set above.
            GradientPaint gp0 = new GradientPaint(0f, 0f, (Color) r.getSeriesPaint(0), 0f, 0f, Color.DARK_GRAY);
            r.setSeriesPaint(0, gp0);
        }
        chartPanel = new ChartPanel(tempChart);
    }

    /**
     * Same flow as loadMinTemperature, but averages TEMP_MAX per date.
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
                    // One Day point per row; a repeated date keeps the last value.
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
        // The last title becomes subtitle 0, which applyChartColours then colours.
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
        // The series 0 tooltip set by buildMaximumTemperatureChart is checked first, so units
        // still show.
        r.setBaseToolTipGenerator(dataLabelGenerator);
        if (OptionsCache.getOptions().get("barGradient").toString().equals("true")) {
            GradientPaint gp0 = new GradientPaint(0f, 0f, (Color) r.getSeriesPaint(0), 0f, 0f, Color.DARK_GRAY);
            r.setSeriesPaint(0, gp0);
        }
        chartPanel = new ChartPanel(tempChart);
    }

    /**
     * Charts summed cost per COST.SOURCE, highest first, in the Cost by Vendor chart.
     */
    public final void loadCostChart() {
        String filter = buildDateFilterClause();
        if (filter.equals("")) {
            query = "SELECT COST.SOURCE,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID "
                    + "GROUP BY COST.SOURCE ORDER BY SUM(COST.COST) DESC";
        } else {
            query = "SELECT COST.SOURCE,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID "
                    + filter + " GROUP BY COST.SOURCE ORDER BY  SUM(COST.COST) DESC";
        }
        resultSet = Database.getInstance().executeQuery(query);
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        try {
            while (resultSet.next()) {
                // One bar per source under the single row key series1.
                dataset.addValue(resultSet.getDouble(2), "series1", resultSet.getString(1));
            }
        } catch (SQLException ex) {
            // A read error shows a dialog; bars read so far are still charted.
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
        chartPanel = new ChartPanel(chart);
    }

    /**
     * Data of the last pie chart loaded.
     */
    private DefaultPieDataset pieDataset;

    /**
     * Builds a pie chart titled with the menu choice. Subtitles, slice colours and label formats
     * are chosen by matching the start of menuChoice against fixed texts, so the first matching
     * branch in each chain wins.
     */
    private JFreeChart buildPieChart(DefaultPieDataset pieDataset, String menuChoice) {
        JFreeChart chart = null;
        if (OptionsCache.getOptions().get("pie3D").toString().equals("true")) {
            chart = ChartFactory.createPieChart3D(menuChoice, pieDataset, false, true, false);
        } else {
            chart = ChartFactory.createPieChart(menuChoice, pieDataset, false, true, false);
        }
        // Batch-specific pies get the open batch's ID as the first subtitle; applyChartColours
        // then colours that one, not the last title.
        if (menuChoice.equals("Batch Cost") || menuChoice.startsWith("Fruit Composition")
                || menuChoice.equals("Blend Composition")) {
            chart.addSubtitle(new TextTitle(amphora.getBatchOpener().getBatchId().replaceAll("''", "'")));
        }
        // The last title is added when present; for the other pies it is subtitle 0.
        if (amphora.getLastTitle() != null) {
            chart.addSubtitle(new TextTitle(amphora.getLastTitle()));
        }

        // Kept in a field for later use; the mouse handlers read the plot from the panel instead.
        piePlot = (PiePlot) chart.getPlot();
        piePlot.setNoDataMessage(noDataMessage);
        // Zero and null slices are left out, so a group summing to 0 gets no slice or label.
        piePlot.setIgnoreZeroValues(true);
        piePlot.setIgnoreNullValues(true);
        // No outline around the plot and no slice shadow.
        piePlot.setOutlinePaint(null);
        piePlot.setShadowPaint(null);

        // tweak: pie graph aesthetics
        if (!OptionsCache.getOptions().get("labelBackground").toString().equals("")) {
            // Label colours come from the options as integer RGB values; the defaults are pale
            // yellow label boxes with black text and black link lines.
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
        if (OptionsCache.getOptions().get("pie3D").toString().equals("true") && OptionsCache.getOptions().get("pieAlpha").toString().equals("true")) {
            // Half transparency applies only to 3D pies with pieAlpha set.
            piePlot.setForegroundAlpha(0.50f);
        }
        if (OptionsCache.getOptions().get("pieLinkType").toString().equals("curved")) {
            // Curved label links when pieLinkType is curved; otherwise the library's default
            // style.
            piePlot.setLabelLinkStyle(PieLabelLinkStyle.CUBIC_CURVE);
        }

        if (backgroundColor != null) {
            // Plot background only when the option was set.
            piePlot.setBackgroundPaint(backgroundColor);
        }

        // set pie slice colouring
        if (menuChoice.startsWith(MessageBundle.lookup("ChooserPane.34"))
                || menuChoice.startsWith(MessageBundle.lookup("ChooserPane.60"))
                || menuChoice.startsWith(MessageBundle.lookup("ChooserPane.48"))
                || menuChoice.startsWith(MessageBundle.lookup("ChooserPane.300"))) {
            // For the colour-based pies, named keys get fixed colours: White, Red and Rosé match
            // exactly and use the configured container colours, five colour words match in any
            // case, an empty key is light grey, and any other key keeps its automatic colour.
            for (int i = 0; i < piePlot.getDataset().getItemCount(); i++) {
                if (piePlot.getDataset().getKey(i).toString().equals("White")) {
                    piePlot.setSectionPaint(piePlot.getDataset().getKey(i), containerWhiteColor);
                } else if (piePlot.getDataset().getKey(i).toString().equals("Red")) {
                    piePlot.setSectionPaint(piePlot.getDataset().getKey(i), containerRedColor);
                } else if (piePlot.getDataset().getKey(i).toString().equals("Ros\u00e9")) {
                    piePlot.setSectionPaint(piePlot.getDataset().getKey(i), containerRoseColor);
                } else if (!piePlot.getDataset().getKey(i).toString().equals("")) {
                    String sn = piePlot.getDataset().getKey(i).toString();
                    // For example a key of PURPLE or Purple gets magenta.
                    if (sn.toLowerCase().equals("purple")) {
                        piePlot.setSectionPaint(piePlot.getDataset().getKey(i), Color.MAGENTA);
                    } else if (sn.toLowerCase().equals("orange")) {
                        piePlot.setSectionPaint(piePlot.getDataset().getKey(i), Color.ORANGE);
                    } else if (sn.toLowerCase().equals("pink")) {
                        piePlot.setSectionPaint(piePlot.getDataset().getKey(i), Color.PINK);
                    } else if (sn.toLowerCase().equals("blue")) {
                        piePlot.setSectionPaint(piePlot.getDataset().getKey(i), Color.BLUE);
                    } else if (sn.toLowerCase().equals("yellow")) {
                        piePlot.setSectionPaint(piePlot.getDataset().getKey(i), Color.YELLOW);
                    }
                } else if (piePlot.getDataset().getKey(i).toString().equals("")) {
                    piePlot.setSectionPaint(piePlot.getDataset().getKey(i), Color.LIGHT_GRAY);
                }
            }
        }

        // set label and tooltip formats
        if (menuChoice.startsWith("Bulk Inventory")) {
            // In the label pattern {0} is the key, {1} the value and {2} its share of the total; a
            // key worth a third of the total shows its key, a dash, the quantity, the batch size
            // unit, and about 33% in brackets.
            StandardPieSectionLabelGenerator standardPieSectionLabelGenerator = new StandardPieSectionLabelGenerator(
                    "{0} -  {1} " + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString())
                    + " ({2})", Formatters.getInstance().getQuantityFormat(), Formatters.getInstance().getPercentFormat());
            piePlot.setLabelGenerator(standardPieSectionLabelGenerator);
            piePlot.setToolTipGenerator(new StandardPieToolTipGenerator(
                    "{0} -  {1} " + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions()
                            .get("batchSizeUnits").toString()) + " ({2})",
                    Formatters.getInstance().getQuantityFormat(), Formatters.getInstance().getPercentFormat()));
        } else if (menuChoice.startsWith("Bottle Inventory")) {
            // Bottle counts use the whole number format and the word Items.
            piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator(
                    "{0} -  {1} Items ({2})", Formatters.getInstance().getWholeNumberFormat(), Formatters.getInstance().getPercentFormat()));
            piePlot.setToolTipGenerator(new StandardPieToolTipGenerator(
                    "{0} -  {1} Items ({2})", Formatters.getInstance().getWholeNumberFormat(), Formatters.getInstance().getPercentFormat()));
        } else if (menuChoice.startsWith("Inventory by")) {
            // Container capacity pies use the batch size unit, like bulk inventory.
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
            // Production and sales counts use whole numbers and the word Items.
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
            // This branch comes before the plain Fruit branch below, which would otherwise catch
            // Fruit Composition menus and add the fruit unit.
            piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator(
                    "{0} -  {1}  ({2})",
                    Formatters.getInstance().getQuantityFormat(), Formatters.getInstance().getPercentFormat()));
            piePlot.setToolTipGenerator(new StandardPieToolTipGenerator(
                    "{0} -  {1}  ({2})",
                    Formatters.getInstance().getQuantityFormat(), Formatters.getInstance().getPercentFormat()));
        } else if (menuChoice.startsWith("Fruit")) {
            // Other Fruit menus use default number formats and the fruitUnits option as unit text.
            piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator(
                    "{0} -  {1} " + OptionsCache.getOptions().get("fruitUnits").toString() + " ({2})"));
            piePlot.setToolTipGenerator(new StandardPieToolTipGenerator(
                    "{0} -  {1} " + OptionsCache.getOptions().get("fruitUnits").toString() + " ({2})"));
        } else if (menuChoice.startsWith("Bulk Wine Received In Bond")) {
            // Bonded wine pies show key, value and share without a unit.
            piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator(
                    "{0} -  {1}  ({2})"));
            piePlot.setToolTipGenerator(new StandardPieToolTipGenerator(
                    "{0} -  {1}  ({2})"));
        } else if (menuChoice.startsWith("Batch Cost")) {
            // Batch cost labels put the currency option before the value in the currency format.
            piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator(
                    "{0} -  " + OptionsCache.getOptions().get("currency").toString() + "{1} " + " ({2})",
                    Formatters.getInstance().getCurrencyFormat(), Formatters.getInstance().getPercentFormat()));
            piePlot.setToolTipGenerator(new StandardPieToolTipGenerator(
                    "{0} -  " + OptionsCache.getOptions().get("currency").toString() + "{1} " + " ({2})",
                    Formatters.getInstance().getCurrencyFormat(), Formatters.getInstance().getPercentFormat()));
        }

        // Menus matching no branch keep the library's default labels and tooltips.
        return chart;
    }

    /**
     * Loads pie data for a menu choice and builds its panel. Rows become key and value pairs from
     * columns 1 and 2; a key repeated in the result replaces the earlier value, so queries grouped
     * by two columns, such as region and units, keep only the last total per region.
     */
    public final void loadPieChart(String menuChoice) {
        // buildQuery also stores the query in the field; for an unmatched choice it returns the
        // previous query.
        resultSet = Database.getInstance().executeQuery(buildQuery(menuChoice));
        pieDataset = new DefaultPieDataset();
        try {
            while (resultSet.next()) {
                pieDataset.setValue(resultSet.getString(1), resultSet.getDouble(2));
            }
        } catch (SQLException ex) {
            // A read error shows a dialog; slices read so far are still charted.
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
        // No zoom on pie panels; drags rotate the pie instead.
        chartPanel = new ChartPanel(chart);
        // This object handles double clicks and drags on the new panel.
        chartPanel.addChartMouseListener(this);
        chartPanel.addMouseMotionListener(this);
    }



    /**
     * Builds the SQL query that supplies the data for the given chart.
     *
     * @param chartID the chart title selected by the user
     * @return the query, or the previous query if no chart matched
     */
    private final String buildQuery(String chartID) {
        // Stays empty for every chart except the date-filtered bottle production charts and the
        // fruit-received and bonded-wine charts, so sales and inventory queries below get no
        // filter.
        String whereClause = "";
        // quoteValue doubles every quote in the open batch's ID for the composition and blend
        // queries.
        String batchID = quoteValue(amphora.getBatchOpener().getBatchId());

        //Set up various query elements depending on the chart selected
        if (chartID.startsWith("Bottle Production by")) {
            // Bottle production charts use the date panel clause, which yields a date range only
            // for report names that method recognises.
            whereClause = buildDateFilterClause();
        }
        else if (chartID.startsWith("Fruit") && !chartID.startsWith("Fruit Sources")
                && !chartID.startsWith("Fruit Composition") || chartID.startsWith("Bulk Wine Received In Bond")) {
            // && binds tighter than ||, so this branch covers Fruit charts other than Fruit
            // Sources and Fruit Composition, plus the bonded-wine charts.
            whereClause = buildWhereClause(chartID);
        }
        
        // Prefix tests run in order, so a longer title must be tested before any shorter prefix of
        // it; Variety Type comes before Variety for that reason.
        if (chartID.startsWith("Bottle Production by Recipe")) {
            query = "SELECT RECIPE,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY RECIPE";
        }
        else if (chartID.startsWith("Bottle Production by Variety Type")) {
            // Joining VARIETY maps each batch's variety name to its type.
            query = "SELECT TYPE,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID INNER JOIN VARIETY ON BATCH.VARIETY=VARIETY.NAME " + whereClause + " GROUP BY TYPE";
        }
        else if (chartID.startsWith("Bottle Production by Variety")) {
            query = "SELECT VARIETY,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY VARIETY";
        }
        else if (chartID.startsWith("Bottle Production by Batch")) {
            query = "SELECT BATCH.BATCH_ID,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY BATCH.BATCH_ID";
        }
        else if (chartID.startsWith("Bottle Production by Product Name")) {
            query = "SELECT WINE_NAME,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY WINE_NAME";
        }
        else if (chartID.startsWith("Bottle Production by Bottle Size")) {
            query = "SELECT BOTTLE_SIZE,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY BOTTLE_SIZE";
        }
        else if (chartID.startsWith("Bottle Production by Vintage")) {
            query = "SELECT VINTAGE,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY VINTAGE";
        }
        else if (chartID.startsWith(Messages.lookup("ChooserPane.60"))) {
            // The colour chart titles come from the message bundle, so the match follows the
            // translated text.
            query = "SELECT COLOUR,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY COLOUR";
        }
        else if (chartID.startsWith("Bottle Production by Source")) {
            query = "SELECT SOURCE,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY SOURCE";
        }
        else if (chartID.startsWith("Bottle Production by Must Type")) {
            query = "SELECT MUST_TYPE,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY MUST_TYPE";
        }
        else if (chartID.startsWith("Bottle Production by Sweetness")) {
            query = "SELECT SWEETNESS,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY SWEETNESS";
        }
        else if (chartID.startsWith("Bottle Production by Carbonation")) {
            query = "SELECT CARBONATION,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY CARBONATION";
        }
        else if (chartID.startsWith("Bottle Production by Beverage Type")) {
            query = "SELECT BEVERAGE_TYPE,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY BEVERAGE_TYPE";
        }
        else if (chartID.startsWith("Bottle Production by Classification")) {
            query = "SELECT BEVERAGE_CLASS,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY BEVERAGE_CLASS";
        }
        else if (chartID.startsWith("Bottle Production by Customer")) {
            query = "SELECT CUSTOMER,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY CUSTOMER";
        }
        else if (chartID.startsWith("Bottle Production by Alcohol")) {
            // Reads bottle quantities per alcohol level from ALC_LEVEL; no filter is added.
            query = "SELECT ALCOHOL,BOTTLE_QUANTITY FROM ALC_LEVEL";
        }
        else if (chartID.startsWith("Bottle Sales by Batch")) {
            // Sales charts join SALES instead of BOTTLE; whereClause is empty for them.
            query = "SELECT BATCH.BATCH_ID,SUM(QUANTITY) FROM BATCH INNER JOIN SALES ON BATCH.BATCH_ID=SALES.BATCH_ID " + whereClause + " GROUP BY BATCH.BATCH_ID";
        }
        else if (chartID.startsWith("Bottle Sales by Beverage Type")) {
            query = "SELECT BEVERAGE_TYPE,SUM(QUANTITY) FROM BATCH INNER JOIN SALES ON BATCH.BATCH_ID=SALES.BATCH_ID " + whereClause + " GROUP BY BEVERAGE_TYPE";
        }
        else if (chartID.startsWith("Bottle Sales by Carbonation")) {
            query = "SELECT CARBONATION,SUM(QUANTITY) FROM BATCH INNER JOIN SALES ON BATCH.BATCH_ID=SALES.BATCH_ID " + whereClause + " GROUP BY CARBONATION";
        }
        else if (chartID.startsWith(Messages.lookup("ChooserPane.300"))) {
            query = "SELECT COLOUR,SUM(QUANTITY) FROM BATCH INNER JOIN SALES ON BATCH.BATCH_ID=SALES.BATCH_ID " + whereClause + " GROUP BY COLOUR";
        }
        else if (chartID.startsWith("Bottle Sales by Classification")) {
            query = "SELECT BEVERAGE_CLASS,SUM(QUANTITY) FROM BATCH INNER JOIN SALES ON BATCH.BATCH_ID=SALES.BATCH_ID " + whereClause + " GROUP BY BEVERAGE_CLASS";
        }
        else if (chartID.startsWith("Bottle Sales by Must Type")) {
            query = "SELECT MUST_TYPE,SUM(QUANTITY) FROM BATCH INNER JOIN SALES ON BATCH.BATCH_ID=SALES.BATCH_ID " + whereClause + " GROUP BY MUST_TYPE";
        }
        else if (chartID.startsWith("Bottle Sales by Product Name")) {
            query = "SELECT ITEM,SUM(QUANTITY) FROM BATCH INNER JOIN SALES ON BATCH.BATCH_ID=SALES.BATCH_ID " + whereClause + " GROUP BY ITEM";
        }
        else if (chartID.startsWith("Bottle Sales by Buyer")) {
            query = "SELECT BUYER,SUM(QUANTITY) FROM BATCH INNER JOIN SALES ON BATCH.BATCH_ID=SALES.BATCH_ID " + whereClause + " GROUP BY BUYER";
        }
        else if (chartID.startsWith("Bottle Sales by Source")) {
            query = "SELECT SOURCE,SUM(QUANTITY) FROM BATCH INNER JOIN SALES ON BATCH.BATCH_ID=SALES.BATCH_ID " + whereClause + " GROUP BY SOURCE";
        }
        else if (chartID.startsWith("Bottle Sales by Sweetness")) {
            query = "SELECT SWEETNESS,SUM(QUANTITY) FROM BATCH INNER JOIN SALES ON BATCH.BATCH_ID=SALES.BATCH_ID " + whereClause + " GROUP BY SWEETNESS";
        }
        else if (chartID.startsWith("Bottle Sales by Variety")) {
            query = "SELECT VARIETY,SUM(QUANTITY) FROM BATCH INNER JOIN SALES ON BATCH.BATCH_ID=SALES.BATCH_ID " + whereClause + " GROUP BY VARIETY";
        }
        else if (chartID.startsWith("Bottle Sales by Vintage")) {
            query = "SELECT VINTAGE,SUM(QUANTITY) FROM BATCH INNER JOIN SALES ON BATCH.BATCH_ID=SALES.BATCH_ID " + whereClause + " GROUP BY VINTAGE";
        }
        else if (chartID.equals("Bottle Inventory by Batch")) {
            // Inventory titles are matched exactly with equals, so a suffix on the menu text
            // matches nothing here.
            query = "SELECT BOTTLE_INVENTORY.BATCH_ID,SUM(QUANTITY) FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY BOTTLE_INVENTORY.BATCH_ID";
        }
        else if (chartID.equals("Bottle Inventory by Vintage")) {
            query = "SELECT VINTAGE,SUM(QUANTITY) FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY VINTAGE";
        }
        else if (chartID.equals("Bottle Inventory by Variety Type")) {
            query = "SELECT TYPE,SUM(QUANTITY) FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID INNER JOIN VARIETY ON BATCH.VARIETY=VARIETY.NAME GROUP BY TYPE";
        }
        else if (chartID.equals("Bottle Inventory by Recipe")) {
            query = "SELECT RECIPE,SUM(QUANTITY) FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY RECIPE";
        }
        else if (chartID.equals("Bottle Inventory by Variety")) {
            query = "SELECT VARIETY,SUM(QUANTITY) FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY VARIETY";
        }
        else if (chartID.equals("Bottle Inventory by Product Name")) {
            query = "SELECT WINE_NAME,SUM(QUANTITY) FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY WINE_NAME";
        }
        else if (chartID.equals("Bottle Inventory by Sweetness")) {
            query = "SELECT SWEETNESS,SUM(QUANTITY) FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY SWEETNESS";
        }
        else if (chartID.equals("Bottle Inventory by Carbonation")) {
            query = "SELECT CARBONATION,SUM(QUANTITY) FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY CARBONATION";
        }
        else if (chartID.equals("Bottle Inventory by Beverage Type")) {
            query = "SELECT BEVERAGE_TYPE,SUM(QUANTITY) FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY BEVERAGE_TYPE";
        }
        else if (chartID.equals("Bottle Inventory by Classification")) {
            query = "SELECT BEVERAGE_CLASS,SUM(QUANTITY) FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY BEVERAGE_CLASS";
        }
        else if (chartID.equals("Bottle Inventory by Customer")) {
            query = "SELECT CUSTOMER,SUM(QUANTITY) FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY CUSTOMER";
        }
        else if (chartID.equals("Bottle Inventory by Must Type")) {
            query = "SELECT MUST_TYPE,SUM(QUANTITY) FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY MUST_TYPE";
        }
        else if (chartID.equals("Bottle Inventory by Source")) {
            query = "SELECT SOURCE,SUM(QUANTITY) FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY SOURCE";
        }
        else if (chartID.equals(Messages.lookup("ChooserPane.48"))) {
            query = "SELECT COLOUR,SUM(QUANTITY) FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY COLOUR";
        }
        else if (chartID.equals("Bottle Inventory by Location")) {
            // Location comes from the bottle inventory rows alone, without a join.
            query = "SELECT LOCATION,SUM(QUANTITY) FROM BOTTLE_INVENTORY GROUP BY LOCATION";
        }
        else if (chartID.equals("Bulk Inventory by Batch")) {
            query = "SELECT BATCH.BATCH_ID,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY BATCH.BATCH_ID";
        }
        else if (chartID.equals("Bulk Inventory by Vintage")) {
            query = "SELECT VINTAGE,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY VINTAGE";
        }
        else if (chartID.equals("Bulk Inventory by Variety Type")) {
            query = "SELECT TYPE,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID INNER JOIN VARIETY ON BATCH.VARIETY=VARIETY.NAME GROUP BY TYPE";
        }
        else if (chartID.equals("Bulk Inventory by Recipe")) {
            query = "SELECT RECIPE,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY RECIPE";
        }
        else if (chartID.equals("Bulk Inventory by Variety")) {
            query = "SELECT VARIETY,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY VARIETY";
        }
        else if (chartID.equals("Bulk Inventory by Sweetness")) {
            query = "SELECT SWEETNESS,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY SWEETNESS";
        }
        else if (chartID.equals("Bulk Inventory by Carbonation")) {
            query = "SELECT CARBONATION,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY CARBONATION";
        }
        else if (chartID.equals("Bulk Inventory by Beverage Type")) {
            query = "SELECT BEVERAGE_TYPE,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY BEVERAGE_TYPE";
        }
        else if (chartID.equals("Bulk Inventory by Classification")) {
            query = "SELECT BEVERAGE_CLASS,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY BEVERAGE_CLASS";
        }
        else if (chartID.equals("Bulk Inventory by Customer")) {
            query = "SELECT CUSTOMER,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY CUSTOMER";
        }
        else if (chartID.equals("Bulk Inventory by Location")) {
            // Location and container type charts join CONTAINERS by container name instead of
            // BATCH.
            query = "SELECT CONTAINERS.LOCATION,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN CONTAINERS ON CONTAINERS.NAME=CONTAINER_STATUS.NAME GROUP BY LOCATION";
        }
        else if (chartID.equals("Bulk Inventory by Container Type")) {
            query = "SELECT TYPE,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN CONTAINERS ON CONTAINERS.NAME=CONTAINER_STATUS.NAME GROUP BY TYPE";
        }
        else if (chartID.equals("Bulk Inventory by Source")) {
            query = "SELECT SOURCE,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY SOURCE";
        }
        else if (chartID.equals("Bulk Inventory by Process")) {
            query = "SELECT PROCESS,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY PROCESS";
        }
        else if (chartID.equals(Messages.lookup("ChooserPane.34"))) {
            query = "SELECT COLOUR,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY COLOUR";
        }
        else if (chartID.startsWith("Bulk Wine Received In Bond")) {
            // Groups bonded harvest quantities by vineyard; whereClause holds IN_BOND=1 plus any
            // date or vintage test.
            query = "SELECT VINEYARD,SUM(QUANTITY) FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME " + whereClause + " GROUP BY VINEYARD";
        }
        else if (chartID.equals("Fruit Composition")) {
            // Lists each harvest mapped to the open batch with its quantity, without grouping; the
            // ID is escaped here with quoteValue.
            query = "SELECT VINEYARD_HARVEST.HARVEST_ID ,HARVEST_MAP.QUANTITY FROM VINEYARD_HARVEST,HARVEST_MAP WHERE HARVEST_MAP.HARVEST_ID=VINEYARD_HARVEST.HARVEST_ID AND BATCH_ID='" + quoteValue(amphora.getBatchOpener().getBatchId()) + "'";
        }
        else if (chartID.startsWith("Fruit Received by Region")) {
            query = "SELECT REGION,SUM(QUANTITY) FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME " + whereClause + " GROUP BY REGION";
        }
        else if (chartID.startsWith("Fruit Received by Appellation")) {
            query = "SELECT APPELLATION,SUM(QUANTITY) FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME " + whereClause + " GROUP BY APPELLATION";
        }
        else if (chartID.startsWith("Fruit Received by Vineyard")) {
            query = "SELECT VINEYARD,SUM(QUANTITY) FROM VINEYARD_HARVEST " + whereClause + " GROUP BY VINEYARD";
        }
        else if (chartID.startsWith("Fruit Received by Block")) {
            query = "SELECT BLOCK,SUM(QUANTITY) FROM VINEYARD_HARVEST " + whereClause + " GROUP BY BLOCK";
        }
        else if (chartID.startsWith("Fruit Received by Grower")) {
            query = "SELECT GROWER,SUM(QUANTITY) FROM VINEYARD_HARVEST " + whereClause + " GROUP BY GROWER";
        }
        else if (chartID.startsWith("Fruit Received by Vintage")) {
            query = "SELECT VINTAGE,SUM(QUANTITY) FROM VINEYARD_HARVEST " + whereClause + " GROUP BY VINTAGE";
        }
        else if (chartID.startsWith("Fruit Received by Variety")) {
            query = "SELECT VARIETY,SUM(QUANTITY) FROM VINEYARD_HARVEST " + whereClause + " GROUP BY VARIETY";
        }
        else if (chartID.startsWith("Fruit Received by Category")) {
            query = "SELECT CATEGORY,SUM(QUANTITY) FROM VINEYARD_HARVEST " + whereClause + " GROUP BY CATEGORY";
        }
        else if (chartID.equals("Batch Cost")) {
            // Totals the open batch's costs by category.
            query = "SELECT CATEGORY,SUM(COST) FROM COST WHERE BATCH_ID='" + quoteValue(amphora.getBatchOpener().getBatchId()) + "' GROUP BY CATEGORY";
        }
        else if (chartID.startsWith("Inventory by Location")) {
            // whereClause is empty for inventory charts, so the only WHERE drops blank locations;
            // values are summed container capacities.
            query = "SELECT LOCATION,SUM(CAPACITY) FROM CONTAINERS " + whereClause + " WHERE LOCATION!='' GROUP BY LOCATION";
        }
        else if (chartID.startsWith("Inventory by Group")) {
            query = "SELECT GROUPS,SUM(CAPACITY) FROM CONTAINERS " + whereClause + " WHERE GROUPS!='' GROUP BY GROUPS";
        }
        else if (chartID.startsWith("Inventory by Type")) {
            query = "SELECT TYPE,SUM(CAPACITY) FROM CONTAINERS " + whereClause + " WHERE TYPE!='' GROUP BY TYPE";
        }
        else if (chartID.startsWith("Inventory by Toast")) {
            query = "SELECT TOAST,SUM(CAPACITY) FROM CONTAINERS " + whereClause + " WHERE TOAST !='' GROUP BY TOAST";
        }
        else if (chartID.startsWith("Inventory by Forest")) {
            query = "SELECT FOREST,SUM(CAPACITY) FROM CONTAINERS " + whereClause + " WHERE FOREST !='' GROUP BY FOREST";
        }
        else if (chartID.startsWith("Inventory by Cooper")) {
            query = "SELECT COOPER,SUM(CAPACITY) FROM CONTAINERS " + whereClause + " WHERE COOPER !='' GROUP BY COOPER";
        }
        else if (chartID.startsWith("Fruit Composition by Region")) {
            // Composition charts join the harvest, vineyard and mapping tables and keep rows
            // mapped to the open batch. Grouping by units as well as the key can return one key
            // twice, and loadPieChart then keeps the last.
            query = "SELECT REGION,SUM(HARVEST_MAP.QUANTITY) FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='" + batchID + "' GROUP BY REGION,UNITS";
        }
        else if (chartID.startsWith("Fruit Composition by Grower")) {
            query = "SELECT VINEYARD_HARVEST.GROWER,SUM(HARVEST_MAP.QUANTITY) FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='" + batchID + "' GROUP BY VINEYARD_HARVEST.GROWER,UNITS";
        }
        else if (chartID.startsWith("Fruit Composition by Appellation")) {
            // A third UNITS column is selected, but loadPieChart reads only the first two.
            query = "SELECT APPELLATION,SUM(HARVEST_MAP.QUANTITY),UNITS FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='" + batchID + "' GROUP BY APPELLATION,UNITS";
        }
        else if (chartID.startsWith("Fruit Composition by Vineyard")) {
            query = "SELECT VINEYARD,SUM(HARVEST_MAP.QUANTITY),UNITS FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='" + batchID + "' GROUP BY VINEYARD,UNITS";
        }
        else if (chartID.startsWith("Fruit Composition by Block")) {
            query = "SELECT BLOCK,SUM(HARVEST_MAP.QUANTITY),UNITS FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='" + batchID + "' GROUP BY BLOCK,UNITS";
        }
        else if (chartID.startsWith("Fruit Composition by Variety")) {
            query = "SELECT VARIETY,SUM(HARVEST_MAP.QUANTITY),UNITS FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='" + batchID + "' GROUP BY VARIETY,UNITS";
        }
        else if (chartID.startsWith("Fruit Composition by Vintage")) {
            query = "SELECT VINTAGE,SUM(HARVEST_MAP.QUANTITY),UNITS FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='" + batchID + "' GROUP BY VINTAGE,UNITS";
        }
        else if (chartID.startsWith("Blend Composition")) {
            // Lists the batches blended into the open batch, dropping zero quantities.
            query = "SELECT BLEND.BATCH_ID,QUANTITY FROM BLEND INNER JOIN BATCH ON BATCH.BATCH_ID=BLEND.BATCH_ID WHERE NAME='" + batchID + "' AND QUANTITY!=0";
        }

        // If no branch matched, query still holds whatever the previous call built.
        return query;
    }

    /**
     * Escapes single quotes so a value can be embedded in a quoted SQL literal.
     */
    private static String quoteValue(String value) {
        // Unlike escapeLiteral it does not collapse first: A'B gives A''B, and an already escaped
        // A''B gives A''''B.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Toggles the explosion of a pie slice when it is double clicked, for 2D
     * pie charts with more than one slice.
     */
    public void chartMouseClicked(ChartMouseEvent e) {
        // Clicks on empty space, the title or the plot background are not on a pie section and
        // are ignored.
        ChartEntity entity = e.getEntity();
        // getClickCount counts clicks in one run, so a triple click reports 3 and does not toggle
        // again.
        if (entity instanceof PieSectionEntity && e.getTrigger().getClickCount()==2) {
            // Assumes the panel shows a pie chart; otherwise the plot cast throws
            // ClassCastException.
            PiePlot pieplot = (PiePlot) getChartPanel().getChart().getPlot();
            PieSectionEntity pie = (PieSectionEntity) entity;
            // Exploding is limited to flat pies with more than one slice.
            if (OptionsCache.getOptions().get("pie3D").toString().equals("false") &&
                pieplot.getDataset().getItemCount() > 1) {
                // Toggles a slice between flat and pulled out by 30 percent of the radius; a slice
                // at any other explode value is reset to 0.
                if (pieplot.getExplodePercent(pie.getSectionKey())==0.0) {
                    pieplot.setExplodePercent(pie.getSectionKey(), 0.3);
                }
                else {
                    pieplot.setExplodePercent(pie.getSectionKey(), 0.0);
                }
            }
        }
    }

    /**
     * Required by ChartMouseListener; movement over the chart needs no action.
     */
    public void chartMouseMoved(ChartMouseEvent e) {
    }

    /**
     * Rotates the pie plot as the mouse is dragged sideways.
     */
    @Override
    public final void mouseDragged(MouseEvent e) {
        PiePlot pieplot = (PiePlot) getChartPanel().getChart().getPlot();
        // The start angle is truncated to whole degrees before stepping.
        int angle = (int) pieplot.getStartAngle();
        int x = e.getX();
        // Each drag event turns the pie by 3 degrees, however far the mouse moved. Only the
        // direction counts, and no movement turns it by +3. lastDragX still holds the last x of
        // the previous drag, so the first event of a new drag is judged against that position.
        if (x > lastDragX) {
            // Moving right turns the pie by -3 degrees.
            angle -= 3;
        }
        else {
            // Moving left, or not moving, turns it by +3 degrees.
            angle += 3;
        }
        // Only reaching exactly 360 wraps to 0; turning the other way goes negative, as in 0, -3,
        // -6, which PiePlot accepts. From the default start angle of 90, ninety leftward steps
        // reach 360 and wrap to 0.
        if (angle == 360) {
            angle = 0;
        }
        // setStartAngle redraws the pie at the new angle.
        pieplot.setStartAngle(angle);
        // Stored after each event so the next one compares against this position.
        lastDragX = x;
    }

    /**
     * Required by MouseMotionListener; plain movement does nothing.
     */
    @Override
    public final void mouseMoved(MouseEvent e) {
    }
}
