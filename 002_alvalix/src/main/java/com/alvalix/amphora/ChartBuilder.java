package com.alvalix.amphora;

import java.awt.Color;
import java.awt.event.MouseMotionListener;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.PeriodAxis;
import org.jfree.chart.axis.PeriodAxisLabelInfo;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleInsets;

/**
 * Class used for building JFreeChart objects and placing them in a ChartPanel.
 */
public class ChartBuilder implements ChartMouseListener, MouseMotionListener{

	private ChartPanel chartPanel;	// stores current ChartPanel instance
	private ResultSet resultSet;
	private int rowCount;
	private Amphora amphora;		// stores reference to Amphora object
	private String batchId;
	private String query;
	private Color backgroundColor = null;
	private Color chartBackground = null;
	private Color titleColour = null;
	private Color containerRed;
	private Color containerWhite;
	private Color containerRose;
	private Color seriesColor;

	
	/**
	 * Shown by XY plots styled in styleXYPlot when their dataset has no items.
	 */
	private String noDataMessage = "No Data";
	private DefaultPieDataset pieDataset;	// data for pie charts
	private PiePlot piePlot;
	
	// cached time period classes, resolved lazily by name
	static Class dayClass;
	static Class monthClass;
	static Class yearClass;
	static Class cachedClass;
		
	/**
	 * Constructor.
	 * 
	 * @param amphora Amphora object
	 */
	public ChartBuilder(Amphora amphora){
		this.amphora = amphora;
		
		int colR;
		int colG;
		int colB;
		
		Color lightGrey = new Color(252, 252, 252);
		
		String testStr = "";
		
		// load options from options table
		if(!OptionsStore.getOptions().get("chartTitleColour").toString().equals("")){
			try{
				testStr = OptionsStore.getOptions().get("chartTitleColour").toString();
				
				// Expects the text that Color.toString produces, e.g.
				// "java.awt.Color[r=160,g=28,b=26]": r= gives "160", up to one before the first
				// "g"; b= runs up to "]". The first "g" and "b" in the text must belong to "g="
				// and "b=".
				colR = Integer.parseInt(testStr.substring(testStr.indexOf("r=") + 2, testStr.indexOf("g") - 1));
				colG = Integer.parseInt(testStr.substring(testStr.indexOf("g=") + 2, testStr.indexOf("b") - 1));
				colB = Integer.parseInt(testStr.substring(testStr.indexOf("b=") + 2, testStr.indexOf("]")));
				
				titleColour = new Color(colR, colG, colB);
			}
			catch(Exception ex){
				// On a parse failure titleColour stays null, and styleChart then leaves the title
				// paint unchanged.
				ex.printStackTrace();
			}
			
		}
		
		// Each option key must be present, because the lookup and toString sit outside the try. A
		// failed parse leaves seriesColor null.
		if(!OptionsStore.getOptions().get("barColour").toString().equals("")){
			try{
				testStr = OptionsStore.getOptions().get("barColour").toString();
				
				colR = Integer.parseInt(testStr.substring(testStr.indexOf("r=") + 2, testStr.indexOf("g") - 1));
				colG = Integer.parseInt(testStr.substring(testStr.indexOf("g=") + 2, testStr.indexOf("b") - 1));
				colB = Integer.parseInt(testStr.substring(testStr.indexOf("b=") + 2, testStr.indexOf("]")));
				
				seriesColor = new Color(colR, colG, colB);
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
			
		}
		
		// A failed parse leaves backgroundColor null, so styleXYPlot keeps the plot's own
		// background.
		if(!OptionsStore.getOptions().get("plotBackground").toString().equals("")){
			try{
				testStr = OptionsStore.getOptions().get("plotBackground").toString();
				
				colR = Integer.parseInt(testStr.substring(testStr.indexOf("r=") + 2, testStr.indexOf("g") - 1));
				colG = Integer.parseInt(testStr.substring(testStr.indexOf("g=") + 2, testStr.indexOf("b") - 1));
				colB = Integer.parseInt(testStr.substring(testStr.indexOf("b=") + 2, testStr.indexOf("]")));
				
				backgroundColor = new Color(colR, colG, colB);
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
			
		}
		
		if(!OptionsStore.getOptions().get("chartBackground").toString().equals("")){
			try{
				testStr = OptionsStore.getOptions().get("chartBackground").toString();
				
				colR = Integer.parseInt(testStr.substring(testStr.indexOf("r=") + 2, testStr.indexOf("g") - 1));
				colG = Integer.parseInt(testStr.substring(testStr.indexOf("g=") + 2, testStr.indexOf("b") - 1));
				colB = Integer.parseInt(testStr.substring(testStr.indexOf("b=") + 2, testStr.indexOf("]")));
				
				// If this parse fails, chartBackground stays null rather than falling back to
				// light grey. The default applies only when the option is empty.
				chartBackground = new Color(colR, colG, colB);
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
		else
			chartBackground = lightGrey;
		
		// The default red applies only when the option is empty.
		if(!OptionsStore.getOptions().get("containerRedColour").toString().equals("")){
			try{
				testStr = OptionsStore.getOptions().get("containerRedColour").toString();
				
				colR = Integer.parseInt(testStr.substring(testStr.indexOf("r=") + 2, testStr.indexOf("g") - 1));
				colG = Integer.parseInt(testStr.substring(testStr.indexOf("g=") + 2, testStr.indexOf("b") - 1));
				colB = Integer.parseInt(testStr.substring(testStr.indexOf("b=") + 2, testStr.indexOf("]")));
				
				containerRed = new Color(colR, colG, colB);
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
		else
			containerRed = new Color(160, 28, 26);
		
		// Same parse as above. The default is used only for an empty option; a malformed value
		// leaves the field null.
		if(!OptionsStore.getOptions().get("containerWhiteColour").toString().equals("")){
			try{
				testStr = OptionsStore.getOptions().get("containerWhiteColour").toString();
				
				colR = Integer.parseInt(testStr.substring(testStr.indexOf("r=") + 2, testStr.indexOf("g") - 1));
				colG = Integer.parseInt(testStr.substring(testStr.indexOf("g=") + 2, testStr.indexOf("b") - 1));
				colB = Integer.parseInt(testStr.substring(testStr.indexOf("b=") + 2, testStr.indexOf("]")));
				
				containerWhite = new Color(colR, colG, colB);
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
		else
			containerWhite = new Color(230, 221, 104);
		
		// The default rose applies only when the option is empty.
		if(!OptionsStore.getOptions().get("containerRoseColour").toString().equals("")){
			try{
				testStr = OptionsStore.getOptions().get("containerRoseColour").toString();
				
				colR = Integer.parseInt(testStr.substring(testStr.indexOf("r=") + 2, testStr.indexOf("g") - 1));
				colG = Integer.parseInt(testStr.substring(testStr.indexOf("g=") + 2, testStr.indexOf("b") - 1));
				colB = Integer.parseInt(testStr.substring(testStr.indexOf("b=") + 2, testStr.indexOf("]")));
				
				containerRose = new Color(colR, colG, colB);
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
		else
			containerRose = new Color(198, 108, 92);
	}
	
	/**
	 * Return ChartPanel.
	 * 
	 * @return ChartPanel
	 */
	public final ChartPanel getChartPanel(){
		return chartPanel;
	}
	
	/**
	 * Style a chart by setting the chart's background and title colours using options store colours.
	 * 
	 * @param chart JFreeChart object to style
	 */
	public final void styleChart(JFreeChart chart){
		// A null colour here means the option was empty or failed to parse, and the chart keeps
		// its factory default.
		if(chartBackground != null)
			chart.setBackgroundPaint(chartBackground);
		
		if(titleColour != null){
			// Requires the chart to have a main title.
			chart.getTitle().setPaint(titleColour);

			if(chart.getSubtitleCount() > 0){
				// Only the first subtitle is recoloured, and only when it is a text title; the
				// legend is also a subtitle but is not a TextTitle.
				if(chart.getSubtitle(0) instanceof TextTitle)
					((TextTitle) chart.getSubtitle(0)).setPaint(titleColour);
			}
		}
	}
	
	/**
	 * Build and return SQL date filter indicating start and end dates. Dates are returned within quotes.
	 * An empty string is returned for periods other than Custom Range and Vintage.
	 * 
	 * @return String
	 */
	public final String buildDateFilter(){
		// for building date filter statements in SQL
		String dateString = "";
		
		// declare variables
		Date startDate;
		Date endDate;
		String startDateStr;
		String endDateStr;
		String vintage;
		
		// get data model objects and variables
		DateFilter dataModel = amphora.getDataModel();
		// Both dates are formatted before the period is checked, so the model must supply non-null
		// dates even when the filter ends up empty.
		startDate = dataModel.getStartDate();
		endDate = dataModel.getEndDate();
		startDateStr = FormatStore.getInstance().getSqlDateFormat().format(startDate);
		endDateStr = FormatStore.getInstance().getSqlDateFormat().format(endDate);
		vintage = dataModel.getVintage();
		
		// The result is either "" or a full WHERE clause, so callers must not add their own WHERE.
		// Custom Range yields a clause only for the matching titles; the second test reads
		// getReportName2, not the last title.
		if(dataModel.getSelectedPeriod().equals("Custom Range")){
			// Other Custom Range reports get no date filter and return "".
			if(amphora.getLastTitle().startsWith("Bulk Production by") || amphora.getLastTitle().startsWith("Bottle Production by"))
				// add the SQL like phrase BETWEEN to the DATE filter to build the desired SQL date filter statement
				dateString = "WHERE DATE BETWEEN '" + startDateStr + "' AND '" + endDateStr + "'";
			else if(amphora.getLastTitle().startsWith("Cost by") || amphora.getReportName2().startsWith("Fruit Received by"))
				dateString = "WHERE DATE BETWEEN '" + startDateStr + "' AND '" + endDateStr + "'";
			
		}
		else if(dataModel.getSelectedPeriod().equals("Vintage")){
			// build SQL date string for a vintage period
			dateString = "WHERE VINTAGE='" + vintage + "'";
		}
		
		return dateString;
	}
	
	/**
	 * Build and return SQL vineyard filter.
	 * 
	 * @return String
	 */
	public final String buildVineyardFilter(){
		// stores the SQL Where clause portion of an SQL statement
		String queryStr = "";
		
		// declare variables
		String vineyard;
		Date startDate;
		Date endDate;
		String startDateStr;
		String endDateStr;
		String vintage;
		
		// get data model objects and variables
		VineyardFilter dataModel = amphora.getDataTree();
		// Returned clauses always start with WHERE VINEYARD=, whatever the period, so this method
		// never returns "".
		vineyard = dataModel.getVineyard();
		startDate = dataModel.getStartDate();
		endDate = dataModel.getEndDate();
		startDateStr = FormatStore.getInstance().getSqlDateFormat().format(startDate);
		endDateStr = FormatStore.getInstance().getSqlDateFormat().format(endDate);
		vintage = dataModel.getVintage();
		
		// clean single quote from vineyard
		vineyard = vineyard.replaceAll("'", "''");
		
		// build SQL
		if(dataModel.getSelectedPeriod().equals("Custom Range")){
			// The vineyard has already had each ' doubled, e.g. Smith's becomes Smith''s.
			// createTaChart undoes this with replaceAll("''", "'") when it shows the same text in
			// a title.
			queryStr = "WHERE VINEYARD='" + vineyard + "' AND DATE BETWEEN '" + startDateStr + "' AND '" + endDateStr + "'";
		}
		else if(dataModel.getSelectedPeriod().equals("Vintage")){
			// build SQL date string for a vintage period
			queryStr = "WHERE VINEYARD='" + vineyard + "' AND VINTAGE='" + vintage + "'";
		}
		else{
			// Periods other than Custom Range and Vintage filter on vineyard only.
			queryStr = "WHERE VINEYARD='" + vineyard + "'";
		}
		
		// The vineyard text goes straight into the SQL string, with only single quotes doubled
		// above.
		return queryStr;
	}
	
	/**
	 * Build and return SQL wine filter.
	 * 
	 * @param name String
	 * @return String
	 */
	public final String buildWineFilter(String name){
		// stores the SQL Where clause portion of an SQL statement
		String queryStr = "";
		
		// Only names starting with this prefix add IN_BOND='true', and that branch always returns
		// a WHERE clause.
		if(name.startsWith("Bulk Wine Received In Bond")){
			// declare variables
			Date startDate;
			Date endDate;
			String startDateStr;
			String endDateStr;
			String vintage;
			
			// get data model objects and variables
			DateFilter dataModel = amphora.getDataModel();
			startDate = dataModel.getStartDate();
			endDate = dataModel.getEndDate();
			startDateStr = FormatStore.getInstance().getSqlDateFormat().format(startDate);
			endDateStr = FormatStore.getInstance().getSqlDateFormat().format(endDate);
			vintage = dataModel.getVintage();
			
			
			if(dataModel.getSelectedPeriod().equals("Custom Range")){
				// add the SQL like phrase BETWEEN to the DATE filter to build the desired SQL date filter statement
				queryStr = "WHERE IN_BOND='true' AND DATE BETWEEN '" + startDateStr + "' AND '" + endDateStr + "'";
			}
			else if(dataModel.getSelectedPeriod().equals("Vintage")){
				// build SQL date string for a vintage period
				queryStr = "WHERE IN_BOND='true' AND VINTAGE='" + vintage + "'";
			}
			else{
				queryStr = "WHERE IN_BOND='true'";
			}
		}
		else{
			// declare variables
			Date startDate;
			Date endDate;
			String startDateStr;
			String endDateStr;
			String vintage;
			
			// get data model objects and variables
			DateFilter dataModel = amphora.getDataModel();
			startDate = dataModel.getStartDate();
			endDate = dataModel.getEndDate();
			startDateStr = FormatStore.getInstance().getSqlDateFormat().format(startDate);
			endDateStr = FormatStore.getInstance().getSqlDateFormat().format(endDate);
			vintage = dataModel.getVintage();
			
			// Outside the in-bond case, periods other than Custom Range and Vintage return "", as
			// in buildDateFilter.
			if(dataModel.getSelectedPeriod().equals("Custom Range")){
				// add the SQL like phrase BETWEEN to the DATE filter to build the desired SQL date filter statement
				queryStr = "WHERE DATE BETWEEN '" + startDateStr + "' AND '" + endDateStr + "'";
			}
			else if(dataModel.getSelectedPeriod().equals("Vintage")){
				// build SQL date string for a vintage period
				queryStr = "WHERE VINTAGE='" + vintage + "'";
			}
		}
		return queryStr;
	}
	
	/**
	 * Style and XYPlot object to add desired look and feel to it before placing the plot in a ChartPanel.
	 * 
	 * @param plot XYPlot object
	 */
	public final void styleXYPlot(XYPlot plot){
		// add styling to plot
		plot.setNoDataMessage(noDataMessage);
		plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));

		// Needs a dataset with at least series 0, or getItemCount throws. Crosshairs are shown
		// only when there is more than one point to move between.
		if(plot.getDataset().getItemCount(0) > 1){
			plot.setDomainCrosshairVisible(true);
			plot.setRangeCrosshairVisible(true);
		}
		
		if(backgroundColor != null)
			plot.setBackgroundPaint(backgroundColor);
			
		// get grid visibility options from options table
		String showGridH = "true";
		String showGridV = "false";
		
		// Both grid options must exist in the options table. Anything other than exactly "true"
		// hides the lines.
		showGridH = OptionsStore.getOptions().get("showGridH").toString();
		showGridV = OptionsStore.getOptions().get("showGridV").toString();
		
		// Domain gridlines are the vertical lines, so they follow showGridV.
		if(showGridV.equals("true"))
			plot.setDomainGridlinesVisible(true);
		else
			plot.setDomainGridlinesVisible(false);
		
		// Range gridlines are the horizontal lines, so they follow showGridH.
		if(showGridH.equals("true"))
			plot.setRangeGridlinesVisible(true);
		else
			plot.setRangeGridlinesVisible(false);
		
	}
	
	/**
	 * Build a TA time series chart with a secondary pH axis.
	 * 
	 * @param taSeries TA data
	 * @param phSeries pH data
	 * @param dataTreeFilter filter shown in brackets in the title
	 * @param yearStr String
	 * @param dateFilter String
	 * @param clause text shown in the title
	 * @return JFreeChart
	 */
	private JFreeChart createTaChart(XYDataset taSeries, XYDataset phSeries, String dataTreeFilter, String yearStr, 
			String dateFilter, String clause){
		String vineyard = "";
		String taUnits = "";
		String title;
		
		// An empty filter leaves the bracketed part out of the title.
		if(!dataTreeFilter.equals(""))
			vineyard = " (" + dataTreeFilter.replaceAll("''", "'") + ")";
		
		// build units in the chart title
		taUnits = OptionsStore.getOptions().get("taUnits").toString();
		
		// Quotes doubled for SQL are turned back to single quotes for display.
		title = "TA: " + clause.replaceAll("''", "'") + vineyard;
		
		// create the chart
		JFreeChart chart = ChartFactory.createTimeSeriesChart(
				title,		// chart title 
				"Date",   					// domain (x axis) label
				"TA (" + taUnits + ")",		// range (y axis) label
				taSeries,					// data
				true,                 		// create legend?
				true,                		// generate tooltips?
				false                 		// generate URLs
				);
		
		XYPlot plot = chart.getXYPlot();
		// Styling runs on the factory's default axes and renderer, before the domain axis is
		// replaced below.
		this.styleXYPlot(plot);

	    // Replaces the factory's date axis with three label bands: day number, short month name
	    // and year.
	    PeriodAxis axis = new PeriodAxis("Date");
        // The static Class fields are filled on first use and shared by every ChartBuilder and
        // chart type.
        axis.setAutoRangeTimePeriodClass(dayClass == null ? (dayClass = classForName("org.jfree.data.time.Day")) : dayClass);
        PeriodAxisLabelInfo info[] = new PeriodAxisLabelInfo[3];
        info[0] = new PeriodAxisLabelInfo(dayClass == null ? (dayClass = classForName("org.jfree.data.time.Day")) : dayClass, new SimpleDateFormat("d"));
        info[1] = new PeriodAxisLabelInfo(monthClass == null ? (monthClass = classForName("org.jfree.data.time.Month")) : monthClass, new SimpleDateFormat("MMM"));
        info[2] = new PeriodAxisLabelInfo(yearClass == null ? (yearClass = classForName("org.jfree.data.time.Year")) : yearClass, new SimpleDateFormat("yyyy"));
        axis.setLabelInfo(info);
        plot.setDomainAxis(axis);
        
        // The primary range axis stays at index 0 and holds the TA dataset.
        NumberAxis rangeAxis1 = (NumberAxis) plot.getRangeAxis();
        rangeAxis1.setNumberFormatOverride(FormatStore.getInstance().getNumberFormat());
         
         NumberAxis rangeAxis2 = new NumberAxis("pH");
         // pH values sit far from zero, so auto range fits the data instead of stretching down to
         // 0.
         rangeAxis2.setAutoRangeIncludesZero(false);
         rangeAxis2.setNumberFormatOverride(FormatStore.getInstance().getNumberFormat());
         
         // Axis, dataset and mapping all use index 1, so the pH series is scaled on the pH axis,
         // not the TA axis.
         plot.setRangeAxis(1, rangeAxis2);
         plot.setDataset(1, phSeries);
         plot.mapDatasetToRangeAxis(1, 1);
         // The cast relies on createTimeSeriesChart installing an XYLineAndShapeRenderer as the
         // primary renderer.
         XYLineAndShapeRenderer renderer1 = (XYLineAndShapeRenderer) plot.getRenderer();
         renderer1.setBaseShapesVisible(true);
         renderer1.setBaseShapesFilled(false);
         // {1} is the x value (date) and {2} the y value. TA values get the unit from the taUnits
         // option appended.
         renderer1.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2} " + taUnits, 
      		   FormatStore.getInstance().getDateFormat(), FormatStore.getInstance().getNumberFormat() ));

         // A separate renderer gives the pH series its own paint and a tooltip without the TA
         // unit.
         XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer();
         renderer2.setBaseShapesVisible(true);
         renderer2.setBaseShapesFilled(false);
         renderer2.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2}", 
      		   FormatStore.getInstance().getDateFormat(), FormatStore.getInstance().getNumberFormat()));
         plot.setRenderer(1, renderer2);
         
         // colour each range axis like its series
         rangeAxis1.setAxisLinePaint(renderer1.lookupSeriesPaint(0));
         rangeAxis1.setTickMarkPaint(renderer1.lookupSeriesPaint(0));
         // renderer2 is attached to the plot before its paint is looked up, so the paint comes
         // from the plot's shared drawing supplier. Because renderer1 is looked up first, the pH
         // series and its axis take the next colour after the TA series.
         rangeAxis2.setAxisLinePaint(renderer2.lookupSeriesPaint(0));
         rangeAxis2.setTickMarkPaint(renderer2.lookupSeriesPaint(0));
		
		return chart;
	}
	
	/**
	 * Build a VA time series chart with a secondary pH axis.
	 * 
	 * @param vaSeries VA data
	 * @param phSeries pH data
	 * @param dataTreeFilter filter shown in brackets in the title
	 * @param yearStr String
	 * @param dateFilter String
	 * @param clause text shown in the title
	 * @return JFreeChart
	 */
	private JFreeChart createVaChart(XYDataset vaSeries, XYDataset phSeries, String dataTreeFilter, String yearStr, 
			String dateFilter, String clause){
		String vineyard = "";
		String taUnits = "";
		String title;
		
		if(!dataTreeFilter.equals(""))
			vineyard = " (" + dataTreeFilter.replaceAll("''", "'") + ")";
		
		// build units in the chart title
		taUnits = OptionsStore.getOptions().get("taUnits").toString();
		
		title = "VA: " + clause.replaceAll("''", "'") + vineyard;
		
		// create the chart
		JFreeChart chart = ChartFactory.createTimeSeriesChart(
				title,		// chart title 
				"Date",   					// domain (x axis) label
				"VA (" + taUnits + ")",		// range (y axis) label
				vaSeries,					// data
				true,                 		// create legend?
				true,                		// generate tooltips?
				false                 		// generate URLs
				);
		
		XYPlot plot = chart.getXYPlot();
		this.styleXYPlot(plot);

	    // Same three-band day, month and year axis as the TA chart.
	    PeriodAxis axis = new PeriodAxis("Date");
        axis.setAutoRangeTimePeriodClass(dayClass == null ? (dayClass = classForName("org.jfree.data.time.Day")) : dayClass);
        PeriodAxisLabelInfo info[] = new PeriodAxisLabelInfo[3];
        info[0] = new PeriodAxisLabelInfo(dayClass == null ? (dayClass = classForName("org.jfree.data.time.Day")) : dayClass, new SimpleDateFormat("d"));
        info[1] = new PeriodAxisLabelInfo(monthClass == null ? (monthClass = classForName("org.jfree.data.time.Month")) : monthClass, new SimpleDateFormat("MMM"));
        info[2] = new PeriodAxisLabelInfo(yearClass == null ? (yearClass = classForName("org.jfree.data.time.Year")) : yearClass, new SimpleDateFormat("yyyy"));
        axis.setLabelInfo(info);
        plot.setDomainAxis(axis);
        
        NumberAxis rangeAxis1 = (NumberAxis) plot.getRangeAxis();
        rangeAxis1.setNumberFormatOverride(FormatStore.getInstance().getNumberFormat());
         
         // Secondary pH axis at index 1, auto-ranged without forcing zero.
         NumberAxis rangeAxis2 = new NumberAxis("pH");
         rangeAxis2.setAutoRangeIncludesZero(false);
         rangeAxis2.setNumberFormatOverride(FormatStore.getInstance().getNumberFormat());
         
         plot.setRangeAxis(1, rangeAxis2);
         plot.setDataset(1, phSeries);
         plot.mapDatasetToRangeAxis(1, 1);
         XYLineAndShapeRenderer renderer1 = (XYLineAndShapeRenderer) plot.getRenderer();
         renderer1.setBaseShapesVisible(true);
         renderer1.setBaseShapesFilled(false);
         // The VA tooltip also appends the taUnits option as its unit.
         renderer1.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2} " + taUnits, 
      		   FormatStore.getInstance().getDateFormat(), FormatStore.getInstance().getNumberFormat() ));

         XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer();
         renderer2.setBaseShapesVisible(true);
         renderer2.setBaseShapesFilled(false);
         renderer2.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2}", 
      		   FormatStore.getInstance().getDateFormat(), FormatStore.getInstance().getNumberFormat()));
         plot.setRenderer(1, renderer2);
         
         // colour each range axis like its series
         rangeAxis1.setAxisLinePaint(renderer1.lookupSeriesPaint(0));
         rangeAxis1.setTickMarkPaint(renderer1.lookupSeriesPaint(0));
         // As in the TA chart, renderer2 is attached before this lookup, so pH gets the supplier's
         // next colour after the VA series.
         rangeAxis2.setAxisLinePaint(renderer2.lookupSeriesPaint(0));
         rangeAxis2.setTickMarkPaint(renderer2.lookupSeriesPaint(0));
		
		return chart;
	}
	
	/**
	 * Build an acid time series chart with a secondary pH axis.
	 * 
	 * @param keSeries acid data
	 * @param phSeries pH data
	 * @param dataTreeFilter filter shown in brackets in the title
	 * @param yearStr String
	 * @param dateFilter String
	 * @param clause text shown in the title
	 * @return JFreeChart
	 */
	private JFreeChart createAcidChart(XYDataset keSeries, XYDataset phSeries, String dataTreeFilter, String yearStr, 
			String dateFilter, String clause){
		String vineyard = "";
		String taUnits = "";
		String title;
		
		if(!dataTreeFilter.equals(""))
			vineyard = " (" + dataTreeFilter.replaceAll("''", "'") + ")";
		
		// build units in the chart title
		taUnits = OptionsStore.getOptions().get("taUnits").toString();
		
		title = "Acid: " + clause.replaceAll("''", "'") + vineyard;
		
		// create the chart
		JFreeChart chart = ChartFactory.createTimeSeriesChart(
				title,		// chart title 
				"Date",   					// domain (x axis) label
				"Acid (" + taUnits + ")",		// range (y axis) label
				keSeries,					// data
				true,                 		// create legend?
				true,                		// generate tooltips?
				false                 		// generate URLs
				);
		
		XYPlot plot = chart.getXYPlot();
		this.styleXYPlot(plot);

	    // Same three-band day, month and year axis as the TA chart.
	    PeriodAxis axis = new PeriodAxis("Date");
        axis.setAutoRangeTimePeriodClass(dayClass == null ? (dayClass = classForName("org.jfree.data.time.Day")) : dayClass);
        PeriodAxisLabelInfo info[] = new PeriodAxisLabelInfo[3];
        info[0] = new PeriodAxisLabelInfo(dayClass == null ? (dayClass = classForName("org.jfree.data.time.Day")) : dayClass, new SimpleDateFormat("d"));
        info[1] = new PeriodAxisLabelInfo(monthClass == null ? (monthClass = classForName("org.jfree.data.time.Month")) : monthClass, new SimpleDateFormat("MMM"));
        info[2] = new PeriodAxisLabelInfo(yearClass == null ? (yearClass = classForName("org.jfree.data.time.Year")) : yearClass, new SimpleDateFormat("yyyy"));
        axis.setLabelInfo(info);
        plot.setDomainAxis(axis);
        
        NumberAxis rangeAxis1 = (NumberAxis) plot.getRangeAxis();
        rangeAxis1.setNumberFormatOverride(FormatStore.getInstance().getNumberFormat());
         
         NumberAxis rangeAxis2 = new NumberAxis("pH");
         rangeAxis2.setAutoRangeIncludesZero(false);
         rangeAxis2.setNumberFormatOverride(FormatStore.getInstance().getNumberFormat());
         
         plot.setRangeAxis(1, rangeAxis2);
         plot.setDataset(1, phSeries);
         plot.mapDatasetToRangeAxis(1, 1);
         XYLineAndShapeRenderer renderer1 = (XYLineAndShapeRenderer) plot.getRenderer();
         renderer1.setBaseShapesVisible(true);
         renderer1.setBaseShapesFilled(false);
         // The acid tooltip uses the taUnits option as its unit.
         renderer1.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2} " + taUnits, 
      		   FormatStore.getInstance().getDateFormat(), FormatStore.getInstance().getNumberFormat() ));

         XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer();
         renderer2.setBaseShapesVisible(true);
         renderer2.setBaseShapesFilled(false);
         renderer2.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2}", 
      		   FormatStore.getInstance().getDateFormat(), FormatStore.getInstance().getNumberFormat()));
         plot.setRenderer(1, renderer2);
         
         // colour each range axis like its series
         rangeAxis1.setAxisLinePaint(renderer1.lookupSeriesPaint(0));
         rangeAxis1.setTickMarkPaint(renderer1.lookupSeriesPaint(0));
         // renderer2 is attached before this lookup, so pH gets the next supplier colour after the
         // acid series.
         rangeAxis2.setAxisLinePaint(renderer2.lookupSeriesPaint(0));
         rangeAxis2.setTickMarkPaint(renderer2.lookupSeriesPaint(0));
		
		return chart;
	}	
	
}
