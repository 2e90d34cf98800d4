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

/**
 * Builds the JFreeChart charts and the SQL WHERE clauses for the reports, using colours read once
 * from OptionsCache when the object is built.
 */
public class ChartBuilder implements ChartMouseListener, MouseMotionListener  {
 
    private ChartPanel chartPanel;
    private ResultSet rs;
    private int chartMode;
    private XYLineAndShapeRenderer renderer;
    private XYLineAndShapeRenderer renderer2;
	private XYLineAndShapeRenderer renderer3;
	private XYLineAndShapeRenderer renderer4;
	private XYLineAndShapeRenderer renderer5;
	private XYLineAndShapeRenderer renderer6;
	private XYLineAndShapeRenderer renderer7;
	private Preferences p;
	private Amphora amphora;
	private String q;
    private Color backgroundColor = null;
    private Color gridColor = null;
    private Color axisColor = null;
    private Color borderColor = null;
    private Color containerRedColor;
    private Color containerWhiteColor;
    private Color containerRoseColor;
    private Color seriesColor;
    /**
     * This text is shown when the plot has no data to draw.
     */
    private String noDataMessage = "No Data";
    private DefaultPieDataset dataset;
    private PiePlot piePlot;
  
    
    public ChartBuilder(Amphora theAmphora) {
    	p = Preferences.userNodeForPackage(getClass());
    amphora = theAmphora;
    
    Color axisC = new Color(252,252,252);
    // This is a static JFreeChart default, so it turns shadows off for every XYBarRenderer created
    // after this point, not only those built here.
    XYBarRenderer.setDefaultShadowsVisible(false);
    // An empty string means the option is unset. Otherwise the value is parsed as a packed RGB
    // int: "16711680" gives red 255, green 0, blue 0. Color(int) ignores the top byte, and text
    // that is not a number throws NumberFormatException.
    if(!OptionsCache.getOptions().get("chartTitleColour").toString().equals(""))
        borderColor = new Color(Integer.parseInt(OptionsCache.getOptions().get("chartTitleColour").toString()));
    if(!OptionsCache.getOptions().get("barColour").toString().equals(""))
        seriesColor = new Color(Integer.parseInt(OptionsCache.getOptions().get("barColour").toString()));
    else
    	seriesColor = new Color(49,106,196);
    // This colour, like the grid colour, has no fallback. A null leaves JFreeChart's default
    // paint, and applyPlotStyle checks for that.
    if(!OptionsCache.getOptions().get("plotBackground").toString().equals(""))
        backgroundColor = new Color(Integer.parseInt(OptionsCache.getOptions().get("plotBackground").toString()));

    if(!OptionsCache.getOptions().get("chartGridColour").toString().equals(""))
        gridColor = new Color(Integer.parseInt(OptionsCache.getOptions().get("chartGridColour").toString()));

    // Unset falls back to the near-white axisC, so chart backgrounds are always painted.
    if(!OptionsCache.getOptions().get("chartBackground").toString().equals(""))
        axisColor = new Color(Integer.parseInt(OptionsCache.getOptions().get("chartBackground").toString()));
    else
    	axisColor = axisC;
    	
    	// The three container colours always get a value, from the option if set or else from a
    	// fixed RGB default.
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
    
    public final ChartPanel getChartPanel() {
        return chartPanel;
    }
    public final XYLineAndShapeRenderer getPrimaryRenderer() {
    	return renderer;
    }
    public final XYLineAndShapeRenderer getSenaryRenderer() {
    	return renderer6;
    }
    public final XYLineAndShapeRenderer getSeptenaryRenderer() {
    	return renderer7;
    }
    
    public final XYLineAndShapeRenderer getSecondaryRenderer() {
    	return renderer2;
    }
    public final XYLineAndShapeRenderer getTertiaryRenderer() {
    	return renderer3;
    }
    public final XYLineAndShapeRenderer getQuaternaryRenderer() {
    	return renderer4;
    }
    public final XYLineAndShapeRenderer getQuinaryRenderer() {
    	return renderer5;
    }
    public final void applyChartColours(JFreeChart chart) {
        if (axisColor != null)
            chart.setBackgroundPaint(axisColor);


        // The chart title and only the first subtitle are recoloured, and only when that subtitle
        // is a TextTitle. Other subtitles keep their own paint.
        if (borderColor != null) {
            chart.getTitle().setPaint(borderColor);
            if (chart.getSubtitleCount() > 0 && chart.getSubtitle(0) instanceof TextTitle) {
                TextTitle tt = (TextTitle) chart.getSubtitle(0);
                tt.setPaint(borderColor);
            }
        }
    }
	/**
	 * Returns a full clause that begins with "WHERE", or "" for no filter. Callers append it as is
	 * and must not add a WHERE of their own.
	 */
	public final String buildDateFilterClause() {
			String q = "";
    		ChartView chartView = amphora.getChartView();
            Date from = chartView.getStartDate();
            Date to = chartView.getEndDate();
            String dFrom = Formatters.getInstance().getDateFormat().format(from);
            String dTo = Formatters.getInstance().getDateFormat().format(to);
            String vintage = chartView.getVintage();
            // A custom range filters only the report names matched here. Any other report, and any
            // range type other than the two tested, gets "" and is not filtered.
            if(chartView.getRangeType().equals("Custom Range")) {
            if(amphora.getReportName().startsWith("Bulk Production by") || amphora.getReportName().startsWith("Bottle Production by"))
            	q = "WHERE DATE BETWEEN '" + dFrom + "' AND '" + dTo + "'";
            else if(amphora.getReportName().startsWith("Cost by") || amphora.getReportTitle().startsWith("Fruit Received by"))
            	q = "WHERE DATE BETWEEN '" + dFrom + "' AND '" + dTo + "'";
            }
            else if(chartView.getRangeType().equals("Vintage")){
            	// A single quote is doubled so the vintage stays one SQL string literal: "Smith's"
            	// becomes "Smith''s".
            	q = "WHERE VINTAGE='" + vintage.replaceAll("'", "''") + "'";
            }
    		return q;
    }
	/**
	 * Every result filters on the vineyard. A range type other than "Custom Range" or "Vintage"
	 * gives the vineyard-only clause.
	 */
	public final String buildVineyardFilterClause() {
			String q = "";
    		WeatherFilterPanel wfPanel = amphora.getSettings();
    		String vineyard = wfPanel.getVineyard();
            Date from = wfPanel.getStartDate();
            Date to = wfPanel.getEndDate();
            String dFrom = Formatters.getInstance().getDateFormat().format(from);
            String dTo = Formatters.getInstance().getDateFormat().format(to);
            String vintage = wfPanel.getVintage();
            if(wfPanel.getRangeType().equals("Custom Range")) {
            	q = "WHERE VINEYARD='" + vineyard.replaceAll("'", "''") + "' AND DATE BETWEEN '" + dFrom + "' AND '" + dTo + "'";
            }
            else if(wfPanel.getRangeType().equals("Vintage")){
            	q = "WHERE VINEYARD='" + vineyard.replaceAll("'", "''") + "' AND VINTAGE='" + vintage.replaceAll("'", "''") + "'";
            }
            else
            	q = "WHERE VINEYARD='" + vineyard.replaceAll("'", "''") + "'";
    		return q;
    }
    /**
     * Reports whose name starts with "Bulk Wine Received In Bond" always keep IN_BOND=1, even with
     * no date or vintage filter. All other reports get "" for any range type other than the two
     * tested.
     */
    public final String buildWhereClause(String reportName) {
        String q = "";
        if ((reportName.startsWith("Bulk Wine Received In Bond"))) {
            ChartView chartView = amphora.getChartView();
            Date from = chartView.getStartDate();
            Date to = chartView.getEndDate();
            String dFrom = Formatters.getInstance().getDateFormat().format(from);
            String dTo = Formatters.getInstance().getDateFormat().format(to);
            String vintage = chartView.getVintage();

            if(chartView.getRangeType().equals("Custom Range")) {
                q = "WHERE IN_BOND=1 AND DATE BETWEEN '" + dFrom + "' AND '" + dTo + "'";
            }
            else if(chartView.getRangeType().equals("Vintage")){
                q = "WHERE IN_BOND=1 AND VINTAGE='" + vintage.replaceAll("'", "''") + "'";
            }
            else {
                q = "WHERE IN_BOND=1";
            }
        }
        else {
            ChartView chartView = amphora.getChartView();
            Date from = chartView.getStartDate();
            Date to = chartView.getEndDate();
            String dFrom = Formatters.getInstance().getDateFormat().format(from);
            String dTo = Formatters.getInstance().getDateFormat().format(to);
            String vintage = chartView.getVintage();
            if(chartView.getRangeType().equals("Custom Range")) {
                q = "WHERE DATE BETWEEN '" + dFrom + "' AND '" + dTo + "'";
            }
            else if(chartView.getRangeType().equals("Vintage")){
                q = "WHERE VINTAGE='" + vintage.replaceAll("'", "''") + "'";
            }
        }
        return q;
    
    
    }
    /**
     * Applies the shared plot look. It must run after all axes and datasets are in place, since it
     * checks series 0 and the number of range axes.
     */
    public final void applyPlotStyle(XYPlot plot) {
        plot.setNoDataMessage(noDataMessage);
       
        plot.setAxisOffset(new RectangleInsets(5.0D, 5.0D, 5.0D, 5.0D));

         // Crosshairs need the preference and more than one item in series 0. A chart with a
         // single point gets none.
         if(p.getBoolean("crosshair", false) && plot.getDataset().getItemCount(0) > 1) {
                   plot.setDomainCrosshairVisible(true);
                   plot.setRangeCrosshairVisible(true);
         }
        
        // Item labels go on only when there is a single range axis. Any chart built with a second
        // axis, such as the pH ones, is left without labels.
        if (OptionsCache.getOptions().get("lineItem").toString().equals("true") && plot.getRangeAxisCount() == 1) {
         	plot.getRenderer().setBaseItemLabelsVisible(true);
         	plot.getRenderer().setBaseItemLabelGenerator(new StandardXYItemLabelGenerator());
         }
        if (backgroundColor!=null)
            plot.setBackgroundPaint(backgroundColor);
        if (gridColor!=null) {
            plot.setDomainGridlinePaint(gridColor);
            plot.setRangeGridlinePaint(gridColor);
        }
        String isTrue = "true";
        String isFalse = "false";
        // Only the exact string "true" shows a set of gridlines. Any other value, including an
        // empty one, hides them.
        String horClose = OptionsCache.getOptions().get("showGridH").toString();
        if (OptionsCache.getOptions().get("showGridV").toString().equals(isTrue))
            plot.setDomainGridlinesVisible(true);
        else
            plot.setDomainGridlinesVisible(false);

        if (horClose.equals(isTrue))
            plot.setRangeGridlinesVisible(true);
        else
            plot.setRangeGridlinesVisible(false);
    }
   
   
    /**
     * Builds a time-series chart with TA on the left axis and pH from val on a second right-hand
     * axis. The vineyard and vintage may arrive with quotes doubled for SQL.
     */
    private JFreeChart createTaChart(XYDataset ins, XYDataset val, String vineyard, String yLabel1, String yLabel2, String vintage) {
   	 JFreeChart chart;
   	        String title = "";
            // An empty vineyard leaves out the bracketed suffix. "''" is turned back into "'" for
            // display, so "Hill''s" is shown as "Hill's".
            if(!vineyard.equals(""))
                title = " (" + vineyard.replaceAll("''", "'") + ")";
       	    String units = OptionsCache.getOptions().get("taUnits").toString();
            chart = ChartFactory.createTimeSeriesChart(
            		"TA: " + vintage.replaceAll("''", "'") + title,
            		"Date",
            		"TA (" + units + ")",
            		ins,
            		true,
            		true,
            		false);
 
        XYPlot plot = chart.getXYPlot();
           
            // This replaces the date axis made by createTimeSeriesChart. It gives three label
            // rows, one each for day number, short month and year, with the auto range snapped to
            // whole days.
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
            // second axis for pH, drawn with its own renderer
            NumberAxis rangeAxis2 = new NumberAxis("pH");
            // pH values sit in a narrow band well above zero. With zero included, the line would
            // be squeezed flat at the top of the axis.
            rangeAxis2.setAutoRangeIncludesZero(false);
            rangeAxis2.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
            
            plot.setRangeAxis(1,rangeAxis2);
            plot.setDataset(1,val);
            // Without this mapping, dataset 1 would be scaled against axis 0, which holds the TA
            // units.
            plot.mapDatasetToRangeAxis(1, 1);
            
            XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
            renderer.setBaseShapesVisible(true);
            renderer.setBaseShapesFilled(false);
           
            // {1} is the x value, shown with the date-time format, and {2} is the y value, shown
            // with the quantity format. The units are added to the primary series only, because pH
            // has none.
            renderer.setBaseToolTipGenerator(
                    new StandardXYToolTipGenerator(
                            "{1}  -  {2} " + units, Formatters.getInstance().getCustomDateTimeFormat(),
                            Formatters.getInstance().getQuantityFormat()));
           
            // A separate renderer for dataset 1 keeps the pH series' shapes, tooltips and colours
            // apart from those of the primary series.
            XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer();
            renderer2.setBaseShapesVisible(true);
            renderer2.setBaseShapesFilled(false);
            renderer2.setBaseToolTipGenerator(
                    new StandardXYToolTipGenerator(
                            "{1}  -  {2}", Formatters.getInstance().getCustomDateTimeFormat(),
                            Formatters.getInstance().getQuantityFormat()));
       
            plot.setRenderer(1, renderer2);
             
            // The primary axis is tinted only after renderer2 is attached, so this reads the
            // primary series colour while both renderers already share the plot's drawing
            // supplier.
            rangeAxis.setAxisLinePaint(renderer.lookupSeriesPaint(0));
            rangeAxis.setTickMarkPaint(renderer.lookupSeriesPaint(0));
            // lookupSeriesPaint asks the plot's drawing supplier only once the renderer belongs to
            // a plot. Calling it after setRenderer(1, renderer2) gives the pH series its own
            // supplier colour, and this axis is painted to match.
            rangeAxis2.setAxisLinePaint(renderer2.lookupSeriesPaint(0));
            rangeAxis2.setTickMarkPaint(renderer2.lookupSeriesPaint(0));
            
            // Runs last, when the plot already has two range axes. The item-label branch in
            // applyPlotStyle needs exactly one range axis, so these charts never show item labels.
            this.applyPlotStyle(plot);
        return chart;
       
   }
   
   /**
    * Same layout as createTaChart but for VA. The primary axis label also takes its units from the
    * "taUnits" option.
    */
   private JFreeChart createVaChart(XYDataset ins, XYDataset val, String vineyard, String yLabel1, String yLabel2, String vintage) {
   	 JFreeChart chart;
   	        String title = "";
            if(!vineyard.equals(""))
                title = " (" + vineyard.replaceAll("''", "'") + ")";
       	    String units = OptionsCache.getOptions().get("taUnits").toString();
            chart = ChartFactory.createTimeSeriesChart(
            		"VA: " + vintage.replaceAll("''", "'") + title,
            		"Date",
            		"VA (" + units + ")",
            		ins,
            		true,
            		true,
            		false);
       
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
            NumberAxis rangeAxis2 = new NumberAxis("pH");
            rangeAxis2.setAutoRangeIncludesZero(false);
            rangeAxis2.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
            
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
       
            
            plot.setRenderer(1, renderer2);
            
            rangeAxis.setAxisLinePaint(renderer.lookupSeriesPaint(0));
            rangeAxis.setTickMarkPaint(renderer.lookupSeriesPaint(0));
            rangeAxis2.setAxisLinePaint(renderer2.lookupSeriesPaint(0));
            rangeAxis2.setTickMarkPaint(renderer2.lookupSeriesPaint(0));
           
            this.applyPlotStyle(plot);
        return chart;
       
   }
   /**
    * Same layout as createTaChart for acid, with pH on the second axis.
    */
   private JFreeChart createAcidChart(XYDataset ins, XYDataset val, String vineyard, String yLabel1, String yLabel2, String vintage) {
   	 JFreeChart chart;
   	        String title = "";
            if(!vineyard.equals(""))
                title = " (" + vineyard.replaceAll("''", "'") + ")";
       	    String units = OptionsCache.getOptions().get("taUnits").toString();
            chart = ChartFactory.createTimeSeriesChart(
            		"Acid: " + vintage.replaceAll("''", "'") + title,
            		"Date",
            		"Acid (" + units + ")",
            		ins,
            		true,
            		true,
            		false);
       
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
            NumberAxis rangeAxis2 = new NumberAxis("pH");
            rangeAxis2.setAutoRangeIncludesZero(false);
            rangeAxis2.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
            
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
       
            
            plot.setRenderer(1, renderer2);
            
            rangeAxis.setAxisLinePaint(renderer.lookupSeriesPaint(0));
            rangeAxis.setTickMarkPaint(renderer.lookupSeriesPaint(0));
            rangeAxis2.setAxisLinePaint(renderer2.lookupSeriesPaint(0));
            rangeAxis2.setTickMarkPaint(renderer2.lookupSeriesPaint(0));
           
            this.applyPlotStyle(plot);
        return chart;
       
   }
   /**
    * Same layout as createTaChart for tartaric acid, with pH on the second axis.
    */
   private JFreeChart createTartaricAcidChart(XYDataset ins, XYDataset val, String vineyard, String yLabel1, String yLabel2, String vintage) {
   	 JFreeChart chart;
   	        String title = "";
            if(!vineyard.equals(""))
                title = " (" + vineyard.replaceAll("''", "'") + ")";
       	    String units = OptionsCache.getOptions().get("taUnits").toString();
            chart = ChartFactory.createTimeSeriesChart(
            		"Tartaric Acid: " + vintage.replaceAll("''", "'") + title,
            		"Date",
            		"Tartaric Acid (" + units + ")",
            		ins,
            		true,
            		true,
            		false);
 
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
            NumberAxis rangeAxis2 = new NumberAxis("pH");
            rangeAxis2.setAutoRangeIncludesZero(false);
            rangeAxis2.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
            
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
       
            plot.setRenderer(1, renderer2);
             
            rangeAxis.setAxisLinePaint(renderer.lookupSeriesPaint(0));
            rangeAxis.setTickMarkPaint(renderer.lookupSeriesPaint(0));
            rangeAxis2.setAxisLinePaint(renderer2.lookupSeriesPaint(0));
            rangeAxis2.setTickMarkPaint(renderer2.lookupSeriesPaint(0));
            
            this.applyPlotStyle(plot);
        
        return chart;
       
   }
   
                  }
