/*
 * Builds JFreeChart charts from the winery database and wraps each one in a ChartPanel kept in the
 * chartPanel field, which callers read through getChartPanel after calling one of the public load,
 * create or build methods. Each of those methods composes SQL from the current batch, a container,
 * or the date or vineyard filter, runs it through Database, turns the rows into time-series,
 * category or pie datasets, and passes them to a private create method that sets titles, axes and
 * renderers. The caller then applies styleChart and replaces chartPanel. Colours come from
 * OptionsCache and are parsed once in the constructor, while display switches are reread for every
 * chart. The query, resultSet and chartPanel fields are overwritten by every call, so one instance
 * builds one chart at a time. Pie charts also register this object as a listener, so a double
 * click explodes a slice and a drag rotates the pie.
 */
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
import java.text.DecimalFormat;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.xy.IntervalXYDataset;
import java.awt.GradientPaint;
import java.sql.SQLException;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.time.Hour;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.ui.TextAnchor;
import java.sql.Time;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.time.Day;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.time.Month;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.labels.StandardPieToolTipGenerator;
import java.awt.event.MouseEvent;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.PieSectionEntity;


/**
 * Class used for building JFreeChart objects and placing them in a ChartPanel.
 */
public class ChartBuilder implements ChartMouseListener, MouseMotionListener{

	/**
	 * Replaced by every building method. The mouse handlers read the chart back from this field,
	 * so they always act on whichever chart was built last.
	 */
	private ChartPanel chartPanel;	// stores current ChartPanel instance
	/**
	 * Shared cursor for the query in progress. Each building method assigns it, reads it to the
	 * end and closes it in a finally block before the chart is created, so no cursor stays open
	 * between calls.
	 */
	private ResultSet resultSet;
	/**
	 * Holds the x coordinate of the previous mouse-drag event, which mouseDragged compares with
	 * the new x to choose the rotation direction; it starts at 0.
	 */
	private int rowCount;
	/**
	 * Supplies the current batch, the date and vineyard filter models, the report titles tested by
	 * buildDateFilter and the current-view text used as a subtitle.
	 */
	private Amphora amphora;		// stores reference to Amphora object
	/**
	 * Assigned only by loadContainerCharts and read by createFermentationChart for its title, so
	 * that create method depends on the load method having run first.
	 */
	private String batchId;
	/**
	 * Text of the last SQL statement built; buildQuery also returns it to its caller.
	 */
	private String query;
	/**
	 * Plot background taken from the plotBackground option. It stays null when the option is empty
	 * or cannot be parsed, and every styling method then keeps the library's default plot
	 * background.
	 */
	private Color backgroundColor = null;
	/**
	 * Whole-chart background. It falls back to the near-white 252,252,252 only when the option is
	 * empty; if the option holds text that fails to parse, the field stays null and styleChart
	 * leaves the background alone.
	 */
	private Color chartBackground = null;
	/**
	 * Paint for the main title and the first text subtitle; null makes styleChart skip title
	 * colouring.
	 */
	private Color titleColour = null;
	/**
	 * Section colour for pie keys exactly equal to Red in the colour-keyed pie charts; defaults to
	 * 160,28,26 when its option is empty.
	 */
	private Color containerRed;
	/**
	 * Section colour for pie keys exactly equal to White; defaults to 230,221,104 when its option
	 * is empty.
	 */
	private Color containerWhite;
	/**
	 * Section colour for the pie key Rosé; defaults to 198,108,92 when its option is empty.
	 */
	private Color containerRose;
	/**
	 * Taken from the barColour option. It is applied to series 0 of the cost bar charts and of the
	 * weather bar charts, and becomes the starting colour when bar gradients are switched on.
	 */
	private Color seriesColor;

	
	/**
	 * Text each plot shows in place of data when its dataset has nothing to draw.
	 */
	private String noDataMessage = "No Data";
	/**
	 * Rebuilt by each buildPieChart call from the query rows, one section per distinct key.
	 */
	private DefaultPieDataset pieDataset;	// data for pie charts
	/**
	 * Plot of the pie built last; createPieChart assigns it before setting section colours and
	 * labels.
	 */
	private PiePlot piePlot;
	
	// cached time period classes, resolved lazily by name
	static Class dayClass;
	/**
	 * The static Class caches are shared by every instance. Each use site fills its cache through
	 * classForName the first time it finds the field null, inside the same expression, and reuses
	 * it afterwards.
	 */
	static Class monthClass;
	static Class yearClass;
	static Class cachedClass;
		
	/**
	 * Constructor.
	 * 
	 * @param amphora Amphora object
	 */
	public ChartBuilder(Amphora amphora){
		// Seven colour options are read here once, so later option changes are only seen by a
		// ChartBuilder created afterwards. Each non-empty value must contain r=, g= and b=
		// segments followed by a closing bracket, such as [r=160,g=28,b=26].
		this.amphora = amphora;
		
		int colR;
		int colG;
		int colB;
		
		// Default whole-chart background, used only when the chartBackground option is empty.
		Color lightGrey = new Color(252, 252, 252);
		
		String testStr = "";
		
		// load options from options table
		if(!OptionsCache.getOptions().get("chartTitleColour").toString().equals("")){
			try{
				// The option value is read a second time here, after the emptiness test above, and
				// parsed from this copy.
				testStr = OptionsCache.getOptions().get("chartTitleColour").toString();
				
				// Worked parse of text such as [r=160,g=28,b=26]: indexOf("r=")+2 points at the 1,
				// and indexOf("g")-1 points at the comma before g, so the substring is 160; the
				// same pattern gives 28 and 26. The first g and the first b anywhere in the text
				// must be those of g= and b=. A missing marker gives index -1 and a string index
				// exception, which the catch below absorbs.
				colR = Integer.parseInt(testStr.substring(testStr.indexOf("r=") + 2, testStr.indexOf("g") - 1));
				colG = Integer.parseInt(testStr.substring(testStr.indexOf("g=") + 2, testStr.indexOf("b") - 1));
				colB = Integer.parseInt(testStr.substring(testStr.indexOf("b=") + 2, testStr.indexOf("]")));
				
				// Color rejects components outside 0 to 255 with an IllegalArgumentException,
				// which the catch below also absorbs.
				titleColour = new Color(colR, colG, colB);
			}
			catch(Exception ex){
				// A malformed value is only logged; titleColour then stays null and titles keep
				// the library default.
				ex.printStackTrace();
			}
			
		}
		
		// Parsed like chartTitleColour. There is no fallback, so an empty barColour leaves
		// seriesColor null and bars keep the renderer's own series paint.
		if(!OptionsCache.getOptions().get("barColour").toString().equals("")){
			try{
				testStr = OptionsCache.getOptions().get("barColour").toString();
				
				colR = Integer.parseInt(testStr.substring(testStr.indexOf("r=") + 2, testStr.indexOf("g") - 1));
				colG = Integer.parseInt(testStr.substring(testStr.indexOf("g=") + 2, testStr.indexOf("b") - 1));
				colB = Integer.parseInt(testStr.substring(testStr.indexOf("b=") + 2, testStr.indexOf("]")));
				
				seriesColor = new Color(colR, colG, colB);
			}
			catch(Exception ex){
				// On failure seriesColor stays null and no bar colour override is applied.
				ex.printStackTrace();
			}
			
		}
		
		// plotBackground has no fallback either, so null leaves each plot's default background in
		// place.
		if(!OptionsCache.getOptions().get("plotBackground").toString().equals("")){
			try{
				testStr = OptionsCache.getOptions().get("plotBackground").toString();
				
				colR = Integer.parseInt(testStr.substring(testStr.indexOf("r=") + 2, testStr.indexOf("g") - 1));
				colG = Integer.parseInt(testStr.substring(testStr.indexOf("g=") + 2, testStr.indexOf("b") - 1));
				colB = Integer.parseInt(testStr.substring(testStr.indexOf("b=") + 2, testStr.indexOf("]")));
				
				backgroundColor = new Color(colR, colG, colB);
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
			
		}
		
		// Unlike the three options above, chartBackground falls back to lightGrey when it is
		// empty.
		if(!OptionsCache.getOptions().get("chartBackground").toString().equals("")){
			try{
				testStr = OptionsCache.getOptions().get("chartBackground").toString();
				
				colR = Integer.parseInt(testStr.substring(testStr.indexOf("r=") + 2, testStr.indexOf("g") - 1));
				colG = Integer.parseInt(testStr.substring(testStr.indexOf("g=") + 2, testStr.indexOf("b") - 1));
				colB = Integer.parseInt(testStr.substring(testStr.indexOf("b=") + 2, testStr.indexOf("]")));
				
				chartBackground = new Color(colR, colG, colB);
			}
			catch(Exception ex){
				// A parse failure leaves chartBackground null rather than lightGrey, so styleChart
				// then skips the background entirely.
				ex.printStackTrace();
			}
		}
		else
			chartBackground = lightGrey;
		
		// The three container colours follow the same parse with fixed defaults. createPieChart
		// uses them for the sections keyed White, Red and Rosé.
		if(!OptionsCache.getOptions().get("containerRedColour").toString().equals("")){
			try{
				testStr = OptionsCache.getOptions().get("containerRedColour").toString();
				
				colR = Integer.parseInt(testStr.substring(testStr.indexOf("r=") + 2, testStr.indexOf("g") - 1));
				colG = Integer.parseInt(testStr.substring(testStr.indexOf("g=") + 2, testStr.indexOf("b") - 1));
				colB = Integer.parseInt(testStr.substring(testStr.indexOf("b=") + 2, testStr.indexOf("]")));
				
				containerRed = new Color(colR, colG, colB);
			}
			catch(Exception ex){
				// A malformed value leaves containerRed null instead of applying the default
				// colour.
				ex.printStackTrace();
			}
		}
		else
			containerRed = new Color(160, 28, 26);
		
		// Same pattern as containerRedColour; the default applies only when the option text is
		// empty.
		if(!OptionsCache.getOptions().get("containerWhiteColour").toString().equals("")){
			try{
				testStr = OptionsCache.getOptions().get("containerWhiteColour").toString();
				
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
		
		// Same pattern again; a malformed value leaves containerRose null.
		if(!OptionsCache.getOptions().get("containerRoseColour").toString().equals("")){
			try{
				testStr = OptionsCache.getOptions().get("containerRoseColour").toString();
				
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
		// Null until one of the building methods has run; each later call replaces it with a new
		// panel.
		return chartPanel;
	}
	
	/**
	 * Style a chart by setting the chart's background and title colours using options store colours.
	 * 
	 * @param chart JFreeChart object to style
	 */
	public final void styleChart(JFreeChart chart){
		// Skipped when the chartBackground option held text that failed to parse.
		if(chartBackground != null)
			chart.setBackgroundPaint(chartBackground);
		
		// Every factory call in this class sets a main title, so getTitle is available here. Only
		// subtitle 0 is recoloured: for bar, weather and pie charts that is the first TextTitle
		// added, because those charts are built without a legend.
		if(titleColour != null){
			chart.getTitle().setPaint(titleColour);

			if(chart.getSubtitleCount() > 0){
				// The instanceof check matters because time-series charts are built with a legend,
				// and its LegendTitle occupies subtitle 0; in that case the legend is left
				// uncoloured.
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
		// Unlike buildVineyardFilter, this method can return an empty string, so callers test for
		// it and omit the WHERE clause.
		Date endDate;
		String startDateStr;
		String endDateStr;
		String vintage;
		
		// get data model objects and variables
		DateFilter dataModel = amphora.getDataModel();
		// The start and end dates are formatted with the shared SQL date format before the period
		// is inspected, even when the period uses neither date.
		startDate = dataModel.getStartDate();
		endDate = dataModel.getEndDate();
		startDateStr = FormatStore.getInstance().getSqlDateFormat().format(startDate);
		endDateStr = FormatStore.getInstance().getSqlDateFormat().format(endDate);
		vintage = dataModel.getVintage();
		
		// Custom Range yields a filter only when the last report title begins with Bulk Production
		// by, Bottle Production by or Cost by, or when the second report name begins with Fruit
		// Received by; any other report gets an empty string. Example: start and end dates
		// formatted as S and E give WHERE DATE BETWEEN 'S' AND 'E'.
		if(dataModel.getSelectedPeriod().equals("Custom Range")){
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
		
		// A non-empty result always begins with WHERE, so callers place it between the FROM and
		// JOIN part and GROUP BY and must not add another WHERE of their own.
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
		// getVineyard must return a non-null value, because replaceAll is called on it before any
		// period branch is chosen.
		vineyard = dataModel.getVineyard();
		startDate = dataModel.getStartDate();
		endDate = dataModel.getEndDate();
		startDateStr = FormatStore.getInstance().getSqlDateFormat().format(startDate);
		endDateStr = FormatStore.getInstance().getSqlDateFormat().format(endDate);
		// The vintage is inserted into the SQL literal as returned by the model.
		vintage = dataModel.getVintage();
		
		// clean single quote from vineyard
		vineyard = vineyard.replaceAll("'", "''");
		
		// build SQL
		if(dataModel.getSelectedPeriod().equals("Custom Range")){
			// The quote doubling above turns a vineyard such as O'Neil into O''Neil, so the
			// literal ends where intended. Custom Range adds the date span and Vintage adds the
			// vintage; every other period filters on the vineyard alone, so this method never
			// returns an empty string.
			queryStr = "WHERE VINEYARD='" + vineyard + "' AND DATE BETWEEN '" + startDateStr + "' AND '" + endDateStr + "'";
		}
		else if(dataModel.getSelectedPeriod().equals("Vintage")){
			// build SQL date string for a vintage period
			queryStr = "WHERE VINEYARD='" + vineyard + "' AND VINTAGE='" + vintage + "'";
		}
		else{
			queryStr = "WHERE VINEYARD='" + vineyard + "'";
		}
		
		// The weather chart builders append this directly after FROM WEATHER.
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
		
		// The in-bond report always gets at least WHERE IN_BOND='true', so its filter is never
		// empty. Every other name follows the period rules of buildDateFilter without its
		// report-title checks, returning an empty string for periods other than Custom Range and
		// Vintage.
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
			
			
			// Example for the in-bond report under Custom Range: WHERE IN_BOND='true' AND DATE
			// BETWEEN 'S' AND 'E', with S and E the formatted start and end dates.
			if(dataModel.getSelectedPeriod().equals("Custom Range")){
				// add the SQL like phrase BETWEEN to the DATE filter to build the desired SQL date filter statement
				queryStr = "WHERE IN_BOND='true' AND DATE BETWEEN '" + startDateStr + "' AND '" + endDateStr + "'";
			}
			else if(dataModel.getSelectedPeriod().equals("Vintage")){
				// build SQL date string for a vintage period
				queryStr = "WHERE IN_BOND='true' AND VINTAGE='" + vintage + "'";
			}
			else{
				// Any period other than the two named ones keeps just the in-bond condition.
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
			
			// Same clauses as buildDateFilter, but applied whatever report title is current.
			if(dataModel.getSelectedPeriod().equals("Custom Range")){
				// add the SQL like phrase BETWEEN to the DATE filter to build the desired SQL date filter statement
				queryStr = "WHERE DATE BETWEEN '" + startDateStr + "' AND '" + endDateStr + "'";
			}
			else if(dataModel.getSelectedPeriod().equals("Vintage")){
				// build SQL date string for a vintage period
				queryStr = "WHERE VINTAGE='" + vintage + "'";
			}
		}
		// buildQuery appends this after the FROM and JOIN part of the Fruit Received and Bulk Wine
		// Received In Bond queries.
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
		// Offsets the axes 5 pixels from the data area on every side.
		plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));

		// Crosshairs are switched on only when series 0 holds two or more items. getItemCount(0)
		// needs a series at index 0, and every caller in this class passes a collection with at
		// least one series already added.
		if(plot.getDataset().getItemCount(0) > 1){
			plot.setDomainCrosshairVisible(true);
			plot.setRangeCrosshairVisible(true);
		}
		
		// Null when the plotBackground option was empty or failed to parse.
		if(backgroundColor != null)
			plot.setBackgroundPaint(backgroundColor);
			
		// get grid visibility options from options table
		String showGridH = "true";
		String showGridV = "false";
		
		// The initial values are overwritten by the option values at once. showGridV set to true
		// draws vertical (domain) gridlines and showGridH set to true draws horizontal (range)
		// ones; any other text hides them.
		showGridH = OptionsCache.getOptions().get("showGridH").toString();
		showGridV = OptionsCache.getOptions().get("showGridV").toString();
		
		if(showGridV.equals("true"))
			plot.setDomainGridlinesVisible(true);
		else
			plot.setDomainGridlinesVisible(false);
		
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
		// dataTreeFilter becomes a bracketed suffix and clause becomes the leading text, both with
		// doubled quotes collapsed for display. Example: clause B1 and dataTreeFilter Tank''s A
		// give the title TA: B1 (Tank's A); an empty filter adds no brackets.
		String vineyard = "";
		String taUnits = "";
		String title;
		
		if(!dataTreeFilter.equals(""))
			vineyard = " (" + dataTreeFilter.replaceAll("''", "'") + ")";
		
		// build units in the chart title
		taUnits = OptionsCache.getOptions().get("taUnits").toString();
		
		// loadTaPhChart passes the container as dataTreeFilter and the batch id as clause.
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
		
		// styleXYPlot runs before the pH dataset is attached, so its crosshair test sees only
		// series 0 of the TA data.
		XYPlot plot = chart.getXYPlot();
		this.styleXYPlot(plot);

	    // Replaces the factory's date axis with a period axis that draws three label bands: day of
	    // month, abbreviated month name and four-digit year.
	    PeriodAxis axis = new PeriodAxis("Date");
        // Each ternary resolves the class through classForName only while the static cache is
        // null. Auto-ranging uses this period class, so the axis bounds fall on whole days.
        axis.setAutoRangeTimePeriodClass(dayClass == null ? (dayClass = classForName("org.jfree.data.time.Day")) : dayClass);
        // The bands run from finest to coarsest: d for the day, MMM for the month and yyyy for the
        // year.
        PeriodAxisLabelInfo info[] = new PeriodAxisLabelInfo[3];
        info[0] = new PeriodAxisLabelInfo(dayClass == null ? (dayClass = classForName("org.jfree.data.time.Day")) : dayClass, new SimpleDateFormat("d"));
        info[1] = new PeriodAxisLabelInfo(monthClass == null ? (monthClass = classForName("org.jfree.data.time.Month")) : monthClass, new SimpleDateFormat("MMM"));
        info[2] = new PeriodAxisLabelInfo(yearClass == null ? (yearClass = classForName("org.jfree.data.time.Year")) : yearClass, new SimpleDateFormat("yyyy"));
        axis.setLabelInfo(info);
        plot.setDomainAxis(axis);
        
        // The factory's value axis is a NumberAxis, so the cast holds; TA keeps it, with the
        // shared number format.
        NumberAxis rangeAxis1 = (NumberAxis) plot.getRangeAxis();
        rangeAxis1.setNumberFormatOverride(FormatStore.getInstance().getNumberFormat());
         
         // pH gets its own axis that does not force zero into its range, so readings clustered
         // between 3 and 4 use the full height instead of being squeezed against the top.
         NumberAxis rangeAxis2 = new NumberAxis("pH");
         rangeAxis2.setAutoRangeIncludesZero(false);
         rangeAxis2.setNumberFormatOverride(FormatStore.getInstance().getNumberFormat());
         
         // The secondary axis is registered at index 1 before mapDatasetToRangeAxis(1, 1) ties
         // dataset 1 to it. Without the mapping, the pH values would be scaled against the TA
         // axis.
         plot.setRangeAxis(1, rangeAxis2);
         plot.setDataset(1, phSeries);
         plot.mapDatasetToRangeAxis(1, 1);
         // Renderer 0 is the line-and-shape renderer that the time-series factory creates; the
         // cast would fail with a factory that installs another renderer type.
         XYLineAndShapeRenderer renderer1 = (XYLineAndShapeRenderer) plot.getRenderer();
         // Hollow point markers on the lines keep each individual reading visible.
         renderer1.setBaseShapesVisible(true);
         renderer1.setBaseShapesFilled(false);
         // Tooltip text is the date ({1}), two spaces, a dash, the formatted value ({2}) and the
         // TA unit option, with dates drawn through the shared date format.
         renderer1.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2} " + taUnits, 
      		   FormatStore.getInstance().getDateFormat(), FormatStore.getInstance().getNumberFormat() ));

         // A separate renderer for dataset 1 keeps pH markers and unitless tooltips independent of
         // the TA styling.
         XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer();
         renderer2.setBaseShapesVisible(true);
         renderer2.setBaseShapesFilled(false);
         renderer2.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2}", 
      		   FormatStore.getInstance().getDateFormat(), FormatStore.getInstance().getNumberFormat()));
         // Attached before the paint lookups below, so the pH renderer's series paint is resolved
         // while it already belongs to this plot.
         plot.setRenderer(1, renderer2);
         
         // colour each range axis like its series
         rangeAxis1.setAxisLinePaint(renderer1.lookupSeriesPaint(0));
         // Tick marks take the same colour as the axis line, so each axis visibly belongs to its
         // own series.
         rangeAxis1.setTickMarkPaint(renderer1.lookupSeriesPaint(0));
         rangeAxis2.setAxisLinePaint(renderer2.lookupSeriesPaint(0));
         rangeAxis2.setTickMarkPaint(renderer2.lookupSeriesPaint(0));
		
		// The caller still applies styleChart and wraps the chart in a panel.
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
		// Same construction as createTaChart, with VA in the title and axis label; the VA axis
		// label and tooltip reuse the taUnits option for their unit.
		String vineyard = "";
		String taUnits = "";
		String title;
		
		if(!dataTreeFilter.equals(""))
			vineyard = " (" + dataTreeFilter.replaceAll("''", "'") + ")";
		
		// build units in the chart title
		taUnits = OptionsCache.getOptions().get("taUnits").toString();
		
		// Example: clause B1 and an empty dataTreeFilter give VA: B1 with no bracketed suffix.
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
		
		// Styled before the pH dataset is added, so the crosshair test considers only the VA
		// series.
		XYPlot plot = chart.getXYPlot();
		this.styleXYPlot(plot);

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
         
         // The pH axis again excludes zero from its auto-range, keeping pH values spread across
         // the plot height.
         NumberAxis rangeAxis2 = new NumberAxis("pH");
         rangeAxis2.setAutoRangeIncludesZero(false);
         rangeAxis2.setNumberFormatOverride(FormatStore.getInstance().getNumberFormat());
         
         plot.setRangeAxis(1, rangeAxis2);
         plot.setDataset(1, phSeries);
         // Dataset 1 (pH) is bound to axis 1 here; dataset 0 stays on the VA axis.
         plot.mapDatasetToRangeAxis(1, 1);
         XYLineAndShapeRenderer renderer1 = (XYLineAndShapeRenderer) plot.getRenderer();
         renderer1.setBaseShapesVisible(true);
         renderer1.setBaseShapesFilled(false);
         // The tooltip unit for VA is the taUnits option text.
         renderer1.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2} " + taUnits, 
      		   FormatStore.getInstance().getDateFormat(), FormatStore.getInstance().getNumberFormat() ));

         XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer();
         renderer2.setBaseShapesVisible(true);
         renderer2.setBaseShapesFilled(false);
         renderer2.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2}", 
      		   FormatStore.getInstance().getDateFormat(), FormatStore.getInstance().getNumberFormat()));
         // The pH renderer is set before the axis colours are looked up.
         plot.setRenderer(1, renderer2);
         
         // colour each range axis like its series
         rangeAxis1.setAxisLinePaint(renderer1.lookupSeriesPaint(0));
         rangeAxis1.setTickMarkPaint(renderer1.lookupSeriesPaint(0));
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
		// loadAcidChart passes up to six series in keSeries (TA, tartaric, malic, citric, lactic
		// and VA) on one axis, with pH alone in phSeries on the second axis.
		String vineyard = "";
		String taUnits = "";
		String title;
		
		if(!dataTreeFilter.equals(""))
			vineyard = " (" + dataTreeFilter.replaceAll("''", "'") + ")";
		
		// build units in the chart title
		taUnits = OptionsCache.getOptions().get("taUnits").toString();
		
		// Example: clause B1 and dataTreeFilter Tank 2 give Acid: B1 (Tank 2).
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
		// Crosshairs depend only on series 0, the TA series, even though several acid series share
		// the plot.
		this.styleXYPlot(plot);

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
         
         // The secondary pH axis excludes zero from its range, as in the TA and VA charts.
         NumberAxis rangeAxis2 = new NumberAxis("pH");
         rangeAxis2.setAutoRangeIncludesZero(false);
         rangeAxis2.setNumberFormatOverride(FormatStore.getInstance().getNumberFormat());
         
         plot.setRangeAxis(1, rangeAxis2);
         plot.setDataset(1, phSeries);
         plot.mapDatasetToRangeAxis(1, 1);
         // This one renderer draws all the acid series; only series 0 decides the left axis colour
         // below, although several series share that axis.
         XYLineAndShapeRenderer renderer1 = (XYLineAndShapeRenderer) plot.getRenderer();
         renderer1.setBaseShapesVisible(true);
         renderer1.setBaseShapesFilled(false);
         // Every acid series, VA included, shows the taUnits unit text in its tooltip.
         renderer1.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2} " + taUnits, 
      		   FormatStore.getInstance().getDateFormat(), FormatStore.getInstance().getNumberFormat() ));

         XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer();
         renderer2.setBaseShapesVisible(true);
         renderer2.setBaseShapesFilled(false);
         renderer2.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2}", 
      		   FormatStore.getInstance().getDateFormat(), FormatStore.getInstance().getNumberFormat()));
         // The pH renderer draws dataset 1 only.
         plot.setRenderer(1, renderer2);
         
         // colour each range axis like its series
         rangeAxis1.setAxisLinePaint(renderer1.lookupSeriesPaint(0));
         // The primary axis matches the colour of the TA series, which is series 0 of the acid
         // dataset.
         rangeAxis1.setTickMarkPaint(renderer1.lookupSeriesPaint(0));
         rangeAxis2.setAxisLinePaint(renderer2.lookupSeriesPaint(0));
         rangeAxis2.setTickMarkPaint(renderer2.lookupSeriesPaint(0));
		
		return chart;
	}











  /**
   * Builds the tartaric/pH chart for loadTartaric. dateRange receives the container name and
   * batchIdIn the batch id, giving a title such as Tartaric Acid: B1 (Tank 3).
   */
  private JFreeChart createTartaricChart(XYDataset dTartaric,
      XYDataset dPh, String dateRange, String completionDate,
      String startDate, String batchIdIn) {

    String chartTitle;
    // The unit option is read here for the axis and again for the tooltip, so both show the same
    // unit text.
    String rangeAxisSpec = "Tartaric Acid (" +
        OptionsCache.getOptions().get("taUnits").toString() + ")";

    // Doubled single quotes are unescaped for display
    if (!dateRange.equals("")) {
      // Collapses the doubled quotes that the SQL escaping produces, then wraps the result in
      // brackets; an empty container name adds nothing.
      dateRange = " (" + dateRange.replaceAll("''", "'") + ")";
    }

    chartTitle = "Tartaric Acid: " +
        batchIdIn.replaceAll("''", "'") + dateRange;

    JFreeChart chart = ChartFactory.createTimeSeriesChart(chartTitle, "Date",
        rangeAxisSpec, dTartaric, true, true, false);

    XYPlot plot = chart.getXYPlot();
    // Styled before the pH dataset is attached, so crosshairs follow only the tartaric series
    // count.
    styleXYPlot(plot);

    // Same three-band day, month and year period axis as the TA chart.
    PeriodAxis periodAxis1 = new PeriodAxis("Date");
    PeriodAxisLabelInfo info1[] =
        new PeriodAxisLabelInfo[3];

    // The auto-range period class makes the axis bounds fall on whole days.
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
    // In this group of charts, number and date formats come from Formatters.
    NumberAxis raTartaric = (NumberAxis) plot.getRangeAxis();
    raTartaric.setNumberFormatOverride(Formatters.getInstance().getNumberFormat());

    // The pH axis on index 1 excludes zero from its auto-range.
    NumberAxis raPh = new NumberAxis("pH");
    raPh.setAutoRangeIncludesZero(false);
    raPh.setNumberFormatOverride(Formatters.getInstance().getNumberFormat());
    plot.setRangeAxis(1, raPh);
    plot.setDataset(1, dPh);
    // The mapping ties dataset 1 to axis 1; it must follow setRangeAxis(1, raPh).
    plot.mapDatasetToRangeAxis(1, 1);

    XYLineAndShapeRenderer rendTartaric =
      (XYLineAndShapeRenderer) plot.getRenderer();

    rendTartaric.setBaseShapesVisible(true);
    rendTartaric.setBaseShapesFilled(false);
    // Tooltips show the date in the custom date format, the value and the TA unit text.
    StandardXYToolTipGenerator sttGn =
      new StandardXYToolTipGenerator
        ("{1}  -  {2} " +
         OptionsCache.getOptions().get("taUnits").toString(),
         Formatters.getInstance().getCustomDateFormat(),
         Formatters.getInstance().getNumberFormat());
    rendTartaric.setBaseToolTipGenerator(sttGn);

    XYLineAndShapeRenderer rendPh = new XYLineAndShapeRenderer();
    rendPh.setBaseShapesVisible(true);
    rendPh.setBaseShapesFilled(false);
    // pH tooltips carry no unit.
    StandardXYToolTipGenerator p =
      new StandardXYToolTipGenerator
        ("{1}  -  {2}",
         Formatters.getInstance().getCustomDateFormat(),
         Formatters.getInstance().getNumberFormat());
    rendPh.setBaseToolTipGenerator(p);
    // The pH renderer is attached before its series paint is looked up for the axis colour.
    plot.setRenderer(1, rendPh);

    // Each axis line and its tick marks take the colour of the series drawn against that axis.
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
   * Single-axis pH chart for loadPh; dateRange receives the container name and batchIdIn the batch
   * id, as in Tartaric Acid but titled pH.
   */
  private JFreeChart createPhChart(XYDataset dPh, String dateRange,
      String completionDate, String startDate, String batchIdIn) {

    String chartTitle;

    if (!dateRange.equals("")) {
      dateRange = " (" + dateRange.replaceAll("''", "'") + ")";
    }

    // Example: batch B1 in Tank 3 gives pH: B1 (Tank 3).
    chartTitle = "pH: " +
        batchIdIn.replaceAll("''", "'") + dateRange;

    JFreeChart chart = ChartFactory.createTimeSeriesChart(chartTitle, "Date",
        "pH", dPh, true, true, false);

    XYPlot plot = chart.getXYPlot();
    // The period axis replaces the factory axis only after styling, which leaves the gridline and
    // crosshair settings on the plot unchanged.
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
    // pH stays on the factory's value axis here, since this chart has no second dataset.
    NumberAxis raPh = (NumberAxis) plot.getRangeAxis();
    raPh.setNumberFormatOverride(Formatters.getInstance().getNumberFormat());

    XYLineAndShapeRenderer rendPh =
      (XYLineAndShapeRenderer) plot.getRenderer();

    rendPh.setBaseShapesVisible(true);
    rendPh.setBaseShapesFilled(false);
    StandardXYToolTipGenerator p =
      new StandardXYToolTipGenerator
        ("{1}  -  {2}",
         Formatters.getInstance().getCustomDateFormat(),
         Formatters.getInstance().getNumberFormat());
    rendPh.setBaseToolTipGenerator(p);
    // Fixes the pH line to the colour 85,85,255 rather than the first colour of the plot's
    // sequence.
    rendPh.setSeriesPaint(0, new Color(85,85,255));

    return chart;
  }

  /**
   * Builds the malic/pH chart for loadMalic with the same layout as the tartaric chart: malic acid
   * on axis 0 and pH on axis 1. dateRange receives the container and batchIdIn the batch id.
   */
  private JFreeChart createMalicChart(XYDataset dMalic,
      XYDataset dPh, String dateRange, String completionDate,
      String startDate, String batchIdIn) {

    String chartTitle;

    if (!dateRange.equals("")) {
      dateRange = " (" + dateRange.replaceAll("''", "'") + ")";
    }

    // The axis label carries the taUnits option, e.g. Malic Acid (U) for a unit text U.
    String rangeAxisSpec = "Malic Acid (" +
        OptionsCache.getOptions().get("taUnits").toString() + ")";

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
    raMalic.setNumberFormatOverride(Formatters.getInstance().getNumberFormat());

    // Secondary pH axis, zero excluded from its range.
    NumberAxis raPh = new NumberAxis("pH");
    raPh.setAutoRangeIncludesZero(false);
    raPh.setNumberFormatOverride(Formatters.getInstance().getNumberFormat());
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
         OptionsCache.getOptions().get("taUnits").toString(),
         Formatters.getInstance().getCustomDateFormat(),
         Formatters.getInstance().getNumberFormat());
    // Malic tooltips end with the taUnits text.
    rendMalic.setBaseToolTipGenerator(sttGn);

    XYLineAndShapeRenderer rendPh = new XYLineAndShapeRenderer();

    rendPh.setBaseShapesVisible(true);
    rendPh.setBaseShapesFilled(false);
    StandardXYToolTipGenerator p =
      new StandardXYToolTipGenerator
        ("{1}  -  {2}",
         Formatters.getInstance().getCustomDateFormat(),
         Formatters.getInstance().getNumberFormat());
    rendPh.setBaseToolTipGenerator(p);
    // Attached before the colour lookup for the pH axis.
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
   * Builds the lactic/pH chart for loadLactic; dateRange receives the container and batchIdIn the
   * batch id, giving e.g. Lactic Acid: B1 (Tank 3).
   */
  private JFreeChart createLacticChart(XYDataset dLactic,
      XYDataset dPh, String dateRange, String completionDate,
      String startDate, String batchIdIn) {

    String chartTitle;

    if (!dateRange.equals("")) {
      dateRange = " (" + dateRange.replaceAll("''", "'") + ")";
    }

    String rangeAxisSpec = "Lactic Acid (" +
        OptionsCache.getOptions().get("taUnits").toString() + ")";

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
    raLactic.setNumberFormatOverride(Formatters.getInstance().getNumberFormat());

    // The lactic chart's pH axis mirrors the other acid charts: a separate scale with zero
    // excluded.
    NumberAxis raPh = new NumberAxis("pH");
    raPh.setAutoRangeIncludesZero(false);
    raPh.setNumberFormatOverride(Formatters.getInstance().getNumberFormat());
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
         OptionsCache.getOptions().get("taUnits").toString(),
         Formatters.getInstance().getCustomDateFormat(),
         Formatters.getInstance().getNumberFormat());
    // Lactic tooltips end with the taUnits text.
    rendLactic.setBaseToolTipGenerator(sttGn);

    XYLineAndShapeRenderer rendPh = new XYLineAndShapeRenderer();

    rendPh.setBaseShapesVisible(true);
    rendPh.setBaseShapesFilled(false);
    StandardXYToolTipGenerator p =
      new StandardXYToolTipGenerator
        ("{1}  -  {2}",
         Formatters.getInstance().getCustomDateFormat(),
         Formatters.getInstance().getNumberFormat());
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
   * Builds the citric/pH chart for loadCitric with the same two-axis layout; dateRange receives
   * the container and batchIdIn the batch id.
   */
  private JFreeChart createCitricChart(XYDataset dCitric,
      XYDataset dPh, String dateRange, String completionDate,
      String startDate, String batchIdIn) {

    String chartTitle;

    if (!dateRange.equals("")) {
      dateRange = " (" + dateRange.replaceAll("''", "'") + ")";
    }

    String rangeAxisSpec = "Citric Acid (" +
        OptionsCache.getOptions().get("taUnits").toString() + ")";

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
    raCitric.setNumberFormatOverride(Formatters.getInstance().getNumberFormat());

    // pH on its own axis at index 1, bound to dataset 1 just below.
    NumberAxis raPh = new NumberAxis("pH");
    raPh.setAutoRangeIncludesZero(false);
    raPh.setNumberFormatOverride(Formatters.getInstance().getNumberFormat());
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
         OptionsCache.getOptions().get("taUnits").toString(),
         Formatters.getInstance().getCustomDateFormat(),
         Formatters.getInstance().getNumberFormat());
    // Citric tooltips end with the taUnits text.
    rendCitric.setBaseToolTipGenerator(sttGn);

    XYLineAndShapeRenderer rendPh = new XYLineAndShapeRenderer();

    rendPh.setBaseShapesVisible(true);
    rendPh.setBaseShapesFilled(false);
    StandardXYToolTipGenerator p =
      new StandardXYToolTipGenerator
        ("{1}  -  {2}",
         Formatters.getInstance().getCustomDateFormat(),
         Formatters.getInstance().getNumberFormat());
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
   * Bar chart of summed cost per batch for loadCostTotals; the range label carries the currency
   * option text, e.g. Cost (C) for currency text C.
   */
  private JFreeChart createCostChart(CategoryDataset dCostCategory) {

    JFreeChart chart = null;

    // Only the exact text true gives 3D bars. Both forms have vertical bars, no legend, tooltips
    // and no URLs.
    if (OptionsCache.getOptions().get("bar3D").toString().equals("true")) {
      chart = ChartFactory.createBarChart3D("Cost by Batch",
          "Batch ID", "Cost (" + OptionsCache.getOptions().get("currency").toString() + ")",
          dCostCategory, PlotOrientation.VERTICAL, false, true, false);
    } else {
      chart = ChartFactory.createBarChart("Cost by Batch",
          "Batch ID", "Cost (" + OptionsCache.getOptions().get("currency").toString() + ")",
          dCostCategory, PlotOrientation.VERTICAL, false, true, false);
    }

    // styleBarChart adds the current-view subtitle and the bar styling; the caller then applies
    // styleChart on top.
    styleBarChart(chart);
    return chart;
  }

  /**
   * Sugar is drawn on the primary axis and temperature on the secondary one. The title uses the
   * batchId field, which only loadContainerCharts sets, and dateRange receives the container name.
   */
  private JFreeChart createFermentationChart(XYDataset dSG,
      XYDataset dTemp, String dateRange) {

    String chartTitle;

    if (!dateRange.equals("")) {
      dateRange = " (" + dateRange.replaceAll("''", "'") + ")";
    }

    String rangeAxisSpec = "";

    String suLabel;

    // Sugar unit label: S.G. for Specific Gravity, B° for Brix, and otherwise the option text
    // unchanged.
    if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity")) {
      suLabel = "S.G.";
    } else if (OptionsCache.getOptions().get("sugarUnits").equals("Brix")) {
      suLabel = "B\u00b0";
    } else {
      suLabel = OptionsCache.getOptions().get("sugarUnits").toString();
    }

    // The temperature unit text labels both the secondary axis and the temperature tooltips.
    String tLabel = OptionsCache.getOptions().get("tempUnits").toString();

    rangeAxisSpec = "Sugar (" +
        suLabel + ")";

    // The batchId field must already be set; a null value would throw at replaceAll.
    chartTitle = "Fermentation Detail: " +
        batchId.replaceAll("''", "'") + dateRange;

    JFreeChart chart = ChartFactory.createTimeSeriesChart(chartTitle, "Date",
        rangeAxisSpec, dSG, true, true, false);

    XYPlot plot = chart.getXYPlot();
    // Styled before the temperature dataset is added, so crosshairs depend only on the sugar
    // series.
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

    // Specific gravity values such as 1.092 need three decimals, so that axis uses the fixed
    // pattern 0.000; other sugar units use the shared number format.
    if (OptionsCache.getOptions().get("sugarUnits").toString().equals(
        "Specific Gravity")) {
      raSG.setNumberFormatOverride(new DecimalFormat("0.000"));
    } else {
      raSG.setNumberFormatOverride(Formatters.getInstance().getNumberFormat());
    }

    // The temperature axis does not force zero into its range, so a band such as 18 to 26 degrees
    // fills the height.
    NumberAxis raTemp = new NumberAxis("Temp. (" +
        tLabel + ")");
    raTemp.setAutoRangeIncludesZero(false);
    raTemp.setNumberFormatOverride(Formatters.getInstance().getNumberFormat());
    plot.setRangeAxis(1, raTemp);
    plot.setDataset(1, dTemp);
    // Dataset 1 (temperature) is tied to axis 1; without this mapping, temperatures would be
    // scaled on the sugar axis.
    plot.mapDatasetToRangeAxis(1, 1);

    XYLineAndShapeRenderer rendSG =
      (XYLineAndShapeRenderer) plot.getRenderer();

    rendSG.setBaseShapesVisible(true);
    rendSG.setBaseShapesFilled(false);
    // Sugar tooltips end with the short unit label chosen above.
    StandardXYToolTipGenerator sttGn =
      new StandardXYToolTipGenerator
        ("{1}  -  {2} " +
         suLabel,
         Formatters.getInstance().getCustomDateFormat(),
         Formatters.getInstance().getNumberFormat());
    rendSG.setBaseToolTipGenerator(sttGn);

    XYLineAndShapeRenderer rendTemp = new XYLineAndShapeRenderer();

    rendTemp.setBaseShapesVisible(true);
    rendTemp.setBaseShapesFilled(false);
    // Temperature tooltips end with the tempUnits text.
    StandardXYToolTipGenerator p =
      new StandardXYToolTipGenerator
        ("{1}  -  {2} " +
         tLabel,
         Formatters.getInstance().getCustomDateFormat(),
         Formatters.getInstance().getNumberFormat());
    rendTemp.setBaseToolTipGenerator(p);
    // Attached before the paint lookups that colour the temperature axis.
    plot.setRenderer(1, rendTemp);

    // Each axis takes its series' colour, so a reader can tell which scale belongs to which line.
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


    

    // load classes
    static Class hourClass;

    
    //-----------------------------------------------------------------------------------------
    private JFreeChart createSugarChart(XYDataset data, XYDataset data2, XYDataset data3, String variety, String vineyard) {

        // create the chart...
        String tmpVariety = "";
        // Three-axis vineyard-sample chart for loadVineyardSamples: sugar on axis 0, TA on axis 1
        // and pH on axis 2. The variety parameter receives the vineyard/block label and the
        // vineyard parameter receives the vintage, so the title is the vintage, Vineyard Samples,
        // and the bracketed label.
        if (!(variety.equals("") )) {
            tmpVariety = " (" + variety +")";
        }

        String taUnits;
        String phUnits;
        String suTag = "";

        // Same unit label rule as the fermentation chart: S.G., B° or the raw option text.
        if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity")) {
            suTag = "S.G.";
        }
        else if (OptionsCache.getOptions().get("sugarUnits").equals("Brix")) {
            suTag = "B\u00b0";
        }
        else {
            suTag = OptionsCache.getOptions().get("sugarUnits").toString();
        }

        taUnits = OptionsCache.getOptions().get("taUnits").toString();
        phUnits="pH";
        
        // variety is not unescaped here because loadVineyardSamples already collapsed its doubled
        // quotes before the call.
        JFreeChart chart = ChartFactory.createTimeSeriesChart(vineyard + " Vineyard Samples " 
        + tmpVariety, 
        "Date",  
        "Sugar (" + suTag + ")", 
        data, 
        true, 
        true, 
        false);

        XYPlot plot = (XYPlot) chart.getXYPlot();
        // Styled before the TA and pH datasets are attached, so crosshairs depend only on the
        // sugar series.
        styleXYPlot (plot);
       
        // date axis labelled by day, month and year
        PeriodAxis axis = new PeriodAxis("Date");
        // Same day, month and year period axis as the measurement charts, with whole-day
        // auto-range bounds.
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
        // Axes in this chart use the quantity format rather than the general number format.
        numberaxis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());

        // The TA and pH axes both exclude zero from their ranges, so each scale hugs its own data.
        NumberAxis taAxis = new NumberAxis("TA ("+ taUnits + ")");
        taAxis.setAutoRangeIncludesZero(false);
        taAxis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
        NumberAxis phAxis = new NumberAxis(phUnits);
        phAxis.setAutoRangeIncludesZero(false);
        phAxis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());

        // TA Info
        plot.setRangeAxis(1, taAxis);
        // Each extra dataset is paired with its axis by index: dataset 1 to axis 1 and dataset 2
        // to axis 2. An index mismatch would plot TA or pH against the wrong scale.
        plot.setDataset(1, data2);
        plot.mapDatasetToRangeAxis(1, 1);

        // PH Info
        plot.setRangeAxis(2, phAxis);
        plot.setDataset(2, data3);
        plot.mapDatasetToRangeAxis(2, 2);
        
        // customise the renderer...
        XYLineAndShapeRenderer suRenderer =
            (XYLineAndShapeRenderer) plot.getRenderer();

        suRenderer.setBaseShapesVisible(true);
        suRenderer.setBaseShapesFilled(false);
        // The tooltips in this chart use the custom date-time format and the quantity format for
        // values.
        suRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2} " + suTag,
                                                                        Formatters.getInstance().getCustomDateTimeFormat(),
                                                                        Formatters.getInstance().getQuantityFormat()));

        XYLineAndShapeRenderer taRenderer = new XYLineAndShapeRenderer();
        taRenderer.setBaseShapesVisible(true);
        taRenderer.setBaseShapesFilled(false);
        taRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2} " + taUnits,
                                                                        Formatters.getInstance().getCustomDateTimeFormat(),
                                                                        Formatters.getInstance().getQuantityFormat()));
        // The TA renderer must be at index 1 to match dataset 1.
        plot.setRenderer(1, taRenderer);

        // renderer for the pH...
        XYLineAndShapeRenderer phRenderer = new XYLineAndShapeRenderer();
        phRenderer.setBaseShapesVisible(true);
        phRenderer.setBaseShapesFilled(false);
        phRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2}",
                                                                        Formatters.getInstance().getCustomDateTimeFormat(),
                                                                        Formatters.getInstance().getQuantityFormat()));
        // The pH renderer goes at index 2 to match dataset 2.
        plot.setRenderer(2, phRenderer);

        // All three axes take the colour of the series drawn against them.
        numberaxis.setAxisLinePaint(suRenderer.lookupSeriesPaint(0));
        numberaxis.setTickMarkPaint(suRenderer.lookupSeriesPaint(0));

        taAxis.setAxisLinePaint(taRenderer.lookupSeriesPaint(0));
        taAxis.setTickMarkPaint(taRenderer.lookupSeriesPaint(0));

        phAxis.setAxisLinePaint(phRenderer.lookupSeriesPaint(0));
        phAxis.setTickMarkPaint(phRenderer.lookupSeriesPaint(0));
       
        return chart;
    }

    /**
     * Single-axis sugar chart for loadSugar. aVineyard receives the container name and aBlock the
     * batch id, so batch B1 in Tank 2 gives Sugar: B1 (Tank 2).
     */
    private JFreeChart createSugarOnlyChart(XYDataset sugarData, String aVineyard, String aFromDate, String aToDate, String aBlock) {

        // create the chart...
        String tmpBlock = "";
        String suTag = "";
        if (!(aVineyard.equals("") )) {
            tmpBlock = " (" + aVineyard.replaceAll("''", "'") +")";
        }

        // Sugar unit label: S.G., B° or the raw option text.
        if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity")) {
            suTag = "S.G.";
        }
        else if (OptionsCache.getOptions().get("sugarUnits").equals("Brix")) {
            suTag = "B\u00b0";
        }
        else {
            suTag = OptionsCache.getOptions().get("sugarUnits").toString();
        }
        JFreeChart chart = ChartFactory.createTimeSeriesChart("Sugar: " + aBlock.replaceAll("''", "'") + tmpBlock, 
            "Date",  
            "Sugar (" + suTag + ")",
            sugarData, 
            true, 
            true, 
            false);

        // The period axis is installed before styleXYPlot here, the reverse of the other builders.
        // styleXYPlot only changes plot-level settings, not the domain axis, so the result is the
        // same.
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
        // Tooltip shows the date-time, the value in the quantity format and the sugar unit label.
        suRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2} " + suTag,
                                                                        Formatters.getInstance().getCustomDateTimeFormat(),
                                                                        Formatters.getInstance().getQuantityFormat()));
        suRenderer.setBaseShapesVisible(true);
        suRenderer.setBaseShapesFilled(false);

        
        return chart;
    }

    //-----------------------------------------------------------------------------------------
    private JFreeChart createAlcoholChart(XYDataset alcoholData, String aVineyard, String aFromDate, String aToDate, String aBlock) {

        // create the chart...
        String tmpBlock = "";

        // loadAlcohol passes the container as aVineyard and the batch id as aBlock, giving e.g.
        // Alcohol: B1 (Tank 2).
        if (!(aVineyard.equals("") )) {
            tmpBlock = " (" + aVineyard.replaceAll("''", "'") +")";
        }

        // The alcUnits option labels both the axis and the tooltips.
        String alcUnits = OptionsCache.getOptions().get("alcUnits").toString();
        JFreeChart chart = ChartFactory.createTimeSeriesChart("Alcohol: " + aBlock.replaceAll("''", "'") + tmpBlock, 
                                                              "Date",
                                                              "Alcohol (" + alcUnits + ")", 
                                                              alcoholData, 
                                                              true, 
                                                              true, 
                                                              false);
        
        XYPlot plot = chart.getXYPlot();
        // Single series, so the crosshair test and the axis colour both concern the alcohol series
        // alone.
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
        // Alcohol values are formatted with the quantity format on the axis and in tooltips.
        numberaxis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());

        XYLineAndShapeRenderer alcRenderer = (XYLineAndShapeRenderer) plot.getRenderer();
        alcRenderer.setBaseShapesVisible(true);
        alcRenderer.setBaseShapesFilled(false);
        alcRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2} " + alcUnits,
                                                                        Formatters.getInstance().getCustomDateTimeFormat(),
                                                                        Formatters.getInstance().getQuantityFormat()));

       
        return chart;
    }

    /**
     * Free SO2 is drawn on the primary axis and molecular SO2 on the secondary one, both labelled
     * with sulphUnits. loadSulfurDioxide passes the container as aBlock and the batch id as
     * aSO2Form, so the title reads SO2: B1 (Tank 2).
     */
    private JFreeChart createFreeSo2Chart(XYDataset so2Data, XYDataset freeSo2Data, String aBlock, String aSO2Form) {

        // create the chart...
        String tmpBlock = "";
        if (!(aBlock.equals("") )) {
            tmpBlock = " (" + aBlock.replaceAll("''", "'") +")";
        }

        String so2Units = OptionsCache.getOptions().get("sulphUnits").toString();
        JFreeChart chart = ChartFactory.createTimeSeriesChart("SO2: " + aSO2Form.replaceAll("''", "'") + tmpBlock, 
            "Date",  
            "Free SO2 (" + so2Units + ")", 
            so2Data, 
            true, 
            true, 
            false);

        XYPlot plot = chart.getXYPlot();
        // Styled with only the free SO2 dataset present, so crosshairs follow that series.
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
        numberaxis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());

        // The secondary axis excludes zero from its range, so small molecular values get their own
        // vertical scale instead of lying flat against the free SO2 scale.
        NumberAxis freeSo2Axis = new NumberAxis("Molecular SO2" + " (" + OptionsCache.getOptions().get("sulphUnits").toString()  + ")");    
        freeSo2Axis.setAutoRangeIncludesZero(false);
        freeSo2Axis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
        plot.setRangeAxis(1, freeSo2Axis);
        plot.setDataset(1, freeSo2Data);
        // Dataset 1 (molecular SO2) is bound to axis 1.
        plot.mapDatasetToRangeAxis(1, 1);

        XYLineAndShapeRenderer so2Renderer = (XYLineAndShapeRenderer) plot.getRenderer();
        so2Renderer.setBaseShapesVisible(true);
        so2Renderer.setBaseShapesFilled(false);
        // Both SO2 renderers end tooltips with the sulphUnits text.
        so2Renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2} " + so2Units,
                                                                        Formatters.getInstance().getCustomDateTimeFormat(),
                                                                        Formatters.getInstance().getQuantityFormat()));

        // renderer for the Molecular SO2...
        XYLineAndShapeRenderer freeSo2Renderer = new XYLineAndShapeRenderer();
        freeSo2Renderer.setBaseShapesVisible(true);
        freeSo2Renderer.setBaseShapesFilled(false);
        freeSo2Renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2} " + so2Units,
                                                                        Formatters.getInstance().getCustomDateTimeFormat(),
                                                                        Formatters.getInstance().getQuantityFormat()));
        // Set before the paint lookup that colours the molecular SO2 axis.
        plot.setRenderer(1, freeSo2Renderer);

        // Axis colours follow their series so the two SO2 scales can be told apart.
        numberaxis.setAxisLinePaint(so2Renderer.lookupSeriesPaint(0));
        numberaxis.setTickMarkPaint(so2Renderer.lookupSeriesPaint(0));

        freeSo2Axis.setAxisLinePaint(freeSo2Renderer.lookupSeriesPaint(0));
        freeSo2Axis.setTickMarkPaint(freeSo2Renderer.lookupSeriesPaint(0));
       
        return chart;
    }

    /**
     * Measurement temperature chart for loadTemperature; aVineyard receives the container and
     * aBlock the batch id, giving e.g. Temperature: B1 (Tank 2).
     */
    private JFreeChart createTemperatureChart(XYDataset tempData, String aVineyard, String aBlock) {

        // create the chart...
        String tmpBlock = "";
        if (!(aVineyard.equals("") )) {
            tmpBlock = " (" + aVineyard.replaceAll("''", "'") +")";
        }

        // The tempUnits option labels the axis and the tooltips.
        String tempUnits = OptionsCache.getOptions().get("tempUnits").toString();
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
        numberaxis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());

        XYLineAndShapeRenderer tempRenderer =
            (XYLineAndShapeRenderer) plot.getRenderer();

        tempRenderer.setBaseShapesVisible(true);
        tempRenderer.setBaseShapesFilled(false);
        tempRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2} " + tempUnits,
                                                                        Formatters.getInstance().getCustomDateTimeFormat(),
                                                                        Formatters.getInstance().getQuantityFormat()));
        // Fixes the temperature line to 85,85,255 rather than the first colour of the plot's
        // sequence.
        tempRenderer.setSeriesPaint(0, new Color(85,85,255));
       
        return chart;
    }
    
    /**
     * Same layout for loadTemperatureChart's CAP readings, titled Cap Temperature and keeping the
     * library's default series colour.
     */
    private JFreeChart createCapTemperatureChart(XYDataset capData, String aVineyard, String aBlock) {

        // create the chart...
        String tmpBlock = "";
        if (!(aVineyard.equals("") )) {
            tmpBlock = " (" + aVineyard.replaceAll("''", "'") +")";
        }

        String tempUnits = OptionsCache.getOptions().get("tempUnits").toString();
        // Example: batch B1 in Tank 2 gives Cap Temperature: B1 (Tank 2).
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
        numberaxis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());

        XYLineAndShapeRenderer tempRenderer =
            (XYLineAndShapeRenderer) plot.getRenderer();

        tempRenderer.setBaseShapesVisible(true);
        tempRenderer.setBaseShapesFilled(false);
        tempRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2} " + tempUnits,
                                                                        Formatters.getInstance().getCustomDateTimeFormat(),
                                                                        Formatters.getInstance().getQuantityFormat()));
       
        return chart;
    }

    /**
     * Category bar chart of cost per variety. The bar3D option chooses 3D or flat bars; there is
     * no legend and tooltips are on.
     */
    private JFreeChart createCostByVarietyChart(CategoryDataset ds) {
        
        JFreeChart chart = null; // create the chart...
        PeriodAxisLabelInfo[] info = null;

        // The exact text true is required for 3D; anything else gives a flat chart.
        if ( OptionsCache.getOptions().get("bar3D").toString().equals("true")) {
            chart = ChartFactory.createBarChart3D(
                "Cost by Variety",           // chart title
                "Variety",                // domain axis label
                "Cost (" + OptionsCache.getOptions().get("currency").toString() + ")", 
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
                "Cost (" + OptionsCache.getOptions().get("currency").toString() + ")",  
                ds,                           // data
                PlotOrientation.VERTICAL,
                false,
                true,
                false);
        }
            
        // Adds the current-view subtitle and the configured bar styling.
        styleBarChart (chart);

        return chart;
    }
    
    /**
     * Category bar chart of cost per vintage, built like the variety chart.
     */
    private JFreeChart createCostByVintageChart(CategoryDataset ds) {
        
        JFreeChart chart = null; // create the chart...
        PeriodAxisLabelInfo[] info = null;

        if ( OptionsCache.getOptions().get("bar3D").toString().equals("true")) {
            chart = ChartFactory.createBarChart3D(
                "Cost by Vintage",           // chart title
                "Vintage",                // domain axis label
                "Cost (" + OptionsCache.getOptions().get("currency").toString() + ")", 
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
                "Cost (" + OptionsCache.getOptions().get("currency").toString() + ")",  
                ds,                           // data
                PlotOrientation.VERTICAL,
                false,
                true,
                false);
        }
            
        // Styled the same way as the other cost bar charts.
        styleBarChart (chart);
        return chart;
    }

    /**
     * Plain XY bar chart with a date domain axis (third argument true). Every styling step,
     * including the axis swap, is left to the public createRainfallChart method.
     */
    private JFreeChart createRainfallChart(IntervalXYDataset rainData) {
        // create the chart...
        JFreeChart chart =  ChartFactory.createXYBarChart(
            "Rainfall",           // chart title
            "Date",                               // domain axis label
            true,
            "Rainfall (" + OptionsCache.getOptions().get("rainUnits").toString() + ")",  
            rainData,                           // data
            PlotOrientation.VERTICAL,
            false,
            true,
            false);
            
        return chart;
    }

    /**
     * Bar chart for daily average temperatures; styling happens in createTemperatureAverageChart.
     */
    private JFreeChart createAverageTemperatureChart(IntervalXYDataset tempData) {
        // create the chart...
        JFreeChart chart =  ChartFactory.createXYBarChart(
            "Average Temperature",           // chart title
            "Date",                               // domain axis label
            true,
            "Temperature (" + OptionsCache.getOptions().get("tempUnits").toString()  + ")",  
            tempData,                           // data
            PlotOrientation.VERTICAL,
            false,
            true,
            false);
            
        return chart;
    }

    /**
     * Bar chart for daily minimum temperatures; styling happens in buildMinTemperatureChart.
     */
    private JFreeChart createMinimumTemperatureChart(IntervalXYDataset tempData) {
        // create the chart...
        JFreeChart chart =  ChartFactory.createXYBarChart(
            "Minimum Temperature",           // chart title
            "Date",                               // domain axis label
            true,
            "Temperature (" + OptionsCache.getOptions().get("tempUnits").toString()  + ")",  
            tempData,                           // data
            PlotOrientation.VERTICAL,
            false,
            true,
            false);
            
        return chart;
    }

    /**
     * Bar chart for daily maximum temperatures; styling happens in buildMaxTemperatureChart.
     */
    private JFreeChart createMaximumTemperatureChart(IntervalXYDataset tempData) {
        // create the chart...
        JFreeChart chart =  ChartFactory.createXYBarChart(
            "Maximum Temperature",           // chart title
            "Date",                               // domain axis label
            true,
            "Temperature (" + OptionsCache.getOptions().get("tempUnits").toString()  + ")",  
            tempData,                           // data
            PlotOrientation.VERTICAL,
            false,
            true,
            false);
            
        return chart;
    }





    /**
     * Create a chart object
     *
     * @param dataset ChartData chart data
     * @return chart object
     */
    private JFreeChart createVendorChart(CategoryDataset dataset) {

        // create the chart...
        JFreeChart chart = null;
        // Titled Cost by Vendor; buildBatchCostChart fills it with cost summed per COST.SOURCE.
        if (OptionsCache.getOptions().get("bar3D").toString().equals("true")) {
            chart = ChartFactory.createBarChart3D("Cost by Vendor", "Vendor",  // "chart title", "x axis label", "y axis label"
                    "Cost (" + OptionsCache.getOptions().get("currency").toString() + ")", dataset,    //chart data
                    PlotOrientation.VERTICAL,    //orientation
                    false,   //legend
                    true,    //tooltips
                    false);  //urls
        } else {
            chart = ChartFactory.createBarChart("Cost by Vendor", "Vendor",  // "chart title", "x axis label", "y axis label"
                    "Cost (" + OptionsCache.getOptions().get("currency").toString() + ")", dataset,    //chart data
                    PlotOrientation.VERTICAL,    //orientation
                    false,   //legend
                    true,    //tooltips
                    false);  //urls
        }

        // Adds the current-view subtitle and the bar styling.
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
        // Titled Cost by Category; createCategoryCostChart fills it with cost summed per CATEGORY.
        if (OptionsCache.getOptions().get("bar3D").toString().equals("true")) {
            chart = ChartFactory.createBarChart3D("Cost by Category", "Category",  // "chart title", "x axis label", "y axis label"
                    "Cost (" + OptionsCache.getOptions().get("currency").toString() + ")", dataset,    //chart data
                    PlotOrientation.VERTICAL,    //orientation
                    false,   //legend
                    true,    //tooltips
                    false);  //urls
        } else {
            chart = ChartFactory.createBarChart("Cost by Category", "Category",  // "chart title", "x axis label", "y axis label"
                    "Cost (" + OptionsCache.getOptions().get("currency").toString() + ")", dataset,    //chart data
                    PlotOrientation.VERTICAL,    //orientation
                    false,   //legend
                    true,    //tooltips
                    false);  //urls
        }

        // Adds the current-view subtitle and the bar styling.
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
        // The subtitle added above is subtitle 0 because bar charts here are built without a
        // legend, so styleChart later recolours it.
        plot.setNoDataMessage(noDataMessage);

        // if bar 3d but no bar shading, draw the bars fully opaque
        if (OptionsCache.getOptions().get("bar3D").toString().equals("true")) {
            // In 3D mode with barAlpha set to false the bars are drawn fully opaque; any other
            // combination keeps the plot's existing alpha.
            if (OptionsCache.getOptions().get("barAlpha").toString().equals("false")) {
                plot.setForegroundAlpha(1.0f);
            }
        }
        // set background color if overriding default
        if (backgroundColor != null) {
            // Null when plotBackground was empty or failed to parse.
            plot.setBackgroundPaint(backgroundColor);
        }
        // rotate domain axis labels
        plot.getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_45);

        // set the plot's renderer
        final BarRenderer renderer = (BarRenderer) plot.getRenderer();
        // The cast holds for both flat and 3D charts, because the 3D bar renderer extends
        // BarRenderer.
        renderer.setDrawBarOutline(false);
        // set bar color if overriding default
        if (seriesColor != null) {
             // Setting series 0 before the gradient step lets the gradient start from the
             // configured bar colour.
             renderer.setSeriesPaint(0,seriesColor);
        }

        // if 3D, set item label positions
        if (OptionsCache.getOptions().get("bar3D").toString().equals("true")) {
            // Labels for 3D bars are anchored above the bar top with a 21-pixel offset, so they
            // clear the drawn depth of the bar.
            renderer.setBasePositiveItemLabelPosition(
                    new ItemLabelPosition(ItemLabelAnchor.OUTSIDE12, TextAnchor.TOP_CENTER));
            renderer.setItemLabelAnchorOffset(21.0); // item label offset for 3D bars
        }

        // show label on all bars
        if (OptionsCache.getOptions().get("barItem").toString().equals("true")) {
            // Item labels show the currency text followed by the value in the quantity format, on
            // every bar.
            renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator(OptionsCache.getOptions().get("currency").toString() + "{2}", Formatters.getInstance().getQuantityFormat()));
            renderer.setBaseItemLabelsVisible(true);
        }

        // show tooltip on mouseover
        renderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator("{1}  - " + OptionsCache.getOptions().get("currency").toString() + "{2}", Formatters.getInstance().getQuantityFormat()));

        // use gradient paint on the bars if set in options
        if (OptionsCache.getOptions().get("barGradient").toString().equals("true")) {
            // The gradient starts from series 0's current paint, seriesColor when that was set,
            // and ends in dark grey; the cast requires that paint to be a Color.
            final GradientPaint gp = new GradientPaint(0.0f, 0.0f, (Color) renderer.lookupSeriesPaint(0),
                    0.0f, 0.0f, Color.DARK_GRAY);
            renderer.setSeriesPaint(0, gp);
        }

        // set horizontal gridlines
        if (OptionsCache.getOptions().get("showGridH").toString().equals("true")) {
            // On bar charts only horizontal gridlines are configurable; showGridV is not read
            // here.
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

        // A null batchId means the current batch.
        if (batchId == null) {
            batchId = amphora.getBatch().getId();
        }

        // All Containers means no container condition. Otherwise the name is quoted with doubled
        // single quotes, so Tank 'A' becomes Tank ''A'' inside the literal. Rows are ordered by
        // date and time, so the carry-forward below sees readings in time order.
        if (container.equals("All Containers")) {
            query = "SELECT DATE,TIME,TA,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batchId.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
        } else {
            query = "SELECT DATE,TIME,TA,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batchId.replaceAll("'", "''") + "' AND CONTAINER='" + container.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
        }

        // Kept in the shared field and closed in the finally block below.
        resultSet = Database.getInstance().executeQuery(query);
        // Both series are keyed by Hour, so all readings within one clock hour collapse to a
        // single point.
        TimeSeries TASeries = new TimeSeries("TA", (hourClass != null ? hourClass : (hourClass = classForName("org.jfree.data.time.Hour"))));
        TimeSeries PHSeries = new TimeSeries("pH", (hourClass != null ? hourClass : (hourClass = classForName("org.jfree.data.time.Hour"))));
        double TAValue;
        double PHValue;
        // Previous values start at 0. A zero before any real reading is carried as 0 but never
        // plotted, because the has-data flags are still false.
        double prevTAValue = 0;
        double prevPHValue = 0;
        boolean hasTAData = false;
        boolean hasPHData = false;

        try {
            while (resultSet.next()) {
                java.sql.Date date = resultSet.getDate("DATE");
                java.sql.Time time = resultSet.getTime("TIME");
                // Date parts come from formatting and reparsing, so the year, month, day and hour
                // formats must render plain digits.
                int year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(date));
                int month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(date));
                int day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(date));
                int hour = Integer.parseInt(Formatters.getInstance().getHourFormat().format(time));

                // A zero reading is treated as not measured; Double.parseDouble needs a numeric
                // string in each column.
                TAValue = Double.parseDouble(resultSet.getString("TA"));
                PHValue = Double.parseDouble(resultSet.getString("PH"));
                // Worked trace for TA readings 0, 6.5, 0 and 7.0 in separate hours: the first is
                // skipped, then 6.5, a carried 6.5 and 7.0 are plotted.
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
                    // addOrUpdate replaces an existing value for the same hour, so the later row
                    // in that hour wins; plain add would throw on the duplicate period.
                    TASeries.addOrUpdate(new Hour(hour, day, month, year), TAValue);
                }
                if (hasPHData) {
                    PHSeries.addOrUpdate(new Hour(hour, day, month, year), PHValue);
                }
                // Previous values are updated after plotting, so a carried value is carried again
                // through a run of zeros.
                prevPHValue = PHValue;
                prevTAValue = TAValue;
            }
        } catch (SQLException sqlException) {
            // On a query error the message is shown, and the chart is still built from whatever
            // rows were read.
            MessageDialogs.showError(amphora, sqlException.getMessage());
        } finally {
            try {
                resultSet.close();
            } catch (SQLException sqlException) {
                sqlException.printStackTrace();
            }
        }

        // TA and pH go into separate collections because each is drawn against its own axis.
        TimeSeriesCollection TADataset = new TimeSeriesCollection();
        TimeSeriesCollection PHDataset = new TimeSeriesCollection();
        TADataset.addSeries(TASeries);
        PHDataset.addSeries(PHSeries);

        // container becomes the bracketed title suffix and batchId the title's leading text.
        JFreeChart chart = createTaChart(TADataset, PHDataset, container, startDate, endDate, batchId);
        styleChart(chart);
        chartPanel = new org.jfree.chart.ChartPanel(chart);
        // Mouse-drag zoom is enabled along the date axis only.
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

        // A null batchId means the current batch.
        if (batchId == null) {
            batchId = amphora.getBatch().getId();
        }

        // All Containers drops the container condition; otherwise the container name is quoted
        // with doubled single quotes.
        if (container.equals("All Containers")) {
            query = "SELECT DATE,TIME,VA,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batchId.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
        } else {
            query = "SELECT DATE,TIME,VA,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batchId.replaceAll("'", "''") + "' AND CONTAINER='" + container.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
        }

        resultSet = Database.getInstance().executeQuery(query);
        // Hour-keyed series: readings in the same hour keep the last value through addOrUpdate.
        TimeSeries VASeries = new TimeSeries("VA", (hourClass != null ? hourClass : (hourClass = classForName("org.jfree.data.time.Hour"))));
        TimeSeries PHSeries = new TimeSeries("pH", (hourClass != null ? hourClass : (hourClass = classForName("org.jfree.data.time.Hour"))));
        double VAValue;
        double PHValue;
        // Each series starts plotting only at its first non-zero reading; later zeros repeat the
        // previous value.
        double prevVAValue = 0;
        double prevPHValue = 0;
        boolean hasVAData = false;
        boolean hasPHData = false;

        try {
            while (resultSet.next()) {
                java.sql.Date date = resultSet.getDate("DATE");
                java.sql.Time time = resultSet.getTime("TIME");
                int year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(date));
                int month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(date));
                int day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(date));
                int hour = Integer.parseInt(Formatters.getInstance().getHourFormat().format(time));

                // Zero in the VA or PH column is treated as no reading.
                VAValue = Double.parseDouble(resultSet.getString("VA"));
                PHValue = Double.parseDouble(resultSet.getString("PH"));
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
                // Previous values advance only after the series are updated.
                prevPHValue = PHValue;
                prevVAValue = VAValue;
            }
        } catch (SQLException sqlException) {
            // The error is shown and the chart still uses the rows read before the failure.
            MessageDialogs.showError(amphora, sqlException.getMessage());
        } finally {
            try {
                resultSet.close();
            } catch (SQLException sqlException) {
                sqlException.printStackTrace();
            }
        }

        TimeSeriesCollection VADataset = new TimeSeriesCollection();
        TimeSeriesCollection PHDataset = new TimeSeriesCollection();
        VADataset.addSeries(VASeries);
        PHDataset.addSeries(PHSeries);
        // The container goes into the title brackets and the batch id into the title text.
        JFreeChart chart = createVaChart(VADataset, PHDataset, container, startDate, endDate, batchId);
        styleChart(chart);
        chartPanel = new org.jfree.chart.ChartPanel(chart);
        // Mouse zoom is enabled along the date axis only.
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

        // A null batchId means the current batch.
        if (batchId == null) {
            batchId = amphora.getBatch().getId();
        }

        if (container.equals("All Containers")) {
            // TA, the four acids, VA and pH are selected in one pass so each series gets its own
            // carry-forward state.
            query = "SELECT DATE,TIME,TA,TARTARIC,MALIC,CITRIC,LACTIC,VA,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batchId.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
        } else {
            query = "SELECT DATE,TIME,TA,TARTARIC,MALIC,CITRIC,LACTIC,VA,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batchId.replaceAll("'", "''") + "' AND CONTAINER='" + container.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
        }

        resultSet = Database.getInstance().executeQuery(query);
        // Seven hourly series. Each starts plotting only after its own first non-zero value, so
        // the series can begin at different times.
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
                int year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(date));
                int month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(date));
                int day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(date));
                int hour = Integer.parseInt(Formatters.getInstance().getHourFormat().format(time));

                // A null or non-numeric value in any of the seven columns stops the whole row from
                // being read.
                TAValue = Double.parseDouble(resultSet.getString("TA"));
                TaValue = Double.parseDouble(resultSet.getString("TARTARIC"));
                MaValue = Double.parseDouble(resultSet.getString("MALIC"));
                CiValue = Double.parseDouble(resultSet.getString("CITRIC"));
                LcValue = Double.parseDouble(resultSet.getString("LACTIC"));
                VaValue = Double.parseDouble(resultSet.getString("VA"));
                PhValue = Double.parseDouble(resultSet.getString("PH"));

                // The same zero rule applies to each column independently: zero means missing, and
                // the last value is repeated once that series has real data.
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
                    // addOrUpdate keeps one value per hour per series; a later reading in the same
                    // hour replaces the earlier one.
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

                // All seven carry-forward values advance together at the end of each row.
                prevTAValue = TAValue;
                prevTaValue = TaValue;
                prevMaValue = MaValue;
                prevCiValue = CiValue;
                prevLcValue = LcValue;
                prevVaValue = VaValue;
                prevPhValue = PhValue;
            }
        } catch (SQLException sqlException) {
            // The error is shown and the chart uses the rows read so far.
            MessageDialogs.showError(amphora, sqlException.getMessage());
        } finally {
            try {
                resultSet.close();
            } catch (SQLException sqlException) {
                sqlException.printStackTrace();
            }
        }

        // The six acid-related series share the primary dataset, and pH alone goes into the
        // secondary dataset with its own axis.
        TimeSeriesCollection AcidProfileDataset = new TimeSeriesCollection();
        TimeSeriesCollection VaPhDataset = new TimeSeriesCollection();
        AcidProfileDataset.addSeries(TASeries);
        AcidProfileDataset.addSeries(TaSeries);
        AcidProfileDataset.addSeries(MaSeries);
        AcidProfileDataset.addSeries(CiSeries);
        AcidProfileDataset.addSeries(LcSeries);
        AcidProfileDataset.addSeries(VaSeries);
        VaPhDataset.addSeries(PhSeries);
        // The container goes into the title brackets and the batch id into the title text.
        JFreeChart chart = createAcidChart(AcidProfileDataset, VaPhDataset, container, startDate, endDate, batchId);
        styleChart(chart);
        chartPanel = new org.jfree.chart.ChartPanel(chart);
        chartPanel.setMouseZoomable(true, false);


    }



  static Class primaryClassRef;
  static Class secondaryClassRef;
  static Class tertiaryClassRef;
  /**
   * This method obtains the tartaric and pH data points from the database for the selected container and builds a
   * Tartaric/pH chart using the Tartaric and pH TimeSeries of the tartaric/pH data set.
   *
   * @param container The container to chart, or "All Containers"
   * @param chart_title Passed on to the chart factory
   * @param series_title Passed on to the chart factory
   * @param batch_id The target batch id, or null for the current batch
   */
  public final void loadTartaric(String container,String chart_title,String series_title,String batch_id) {

    // A null batch_id picks the current batch through getBatchId.
    if (batch_id == null) {
      batch_id = amphora.getBatch().getBatchId();
    }

    // build the query for this batch and container
    if (container.equals("All Containers")) {
      // All Containers drops the container condition; otherwise the container name is quoted with
      // doubled single quotes.
      query = "SELECT DATE,TIME,TARTARIC,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batch_id.replaceAll("'", "''") +"' ORDER BY DATE,TIME;";
    } else {
      query = "SELECT DATE,TIME,TARTARIC,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batch_id.replaceAll("'", "''") +"' AND CONTAINER='" + container.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
    }

    resultSet = Database.getInstance().executeQuery(query);
    // Hour-keyed series; readings in the same hour collapse to one point.
    TimeSeries tartaric_ts = new TimeSeries("Tartaric",hourClass == null ? (hourClass = classForName("org.jfree.data.time.Hour")) : hourClass); // tartaric time series
    TimeSeries ph_ts = new TimeSeries("pH",hourClass == null ? (hourClass = classForName("org.jfree.data.time.Hour")) : hourClass); // ph time series
    double last_tartaric = 0;
    double last_ph = 0;
    // These int flags work like the booleans in loadTaPhChart: 0 until the first non-zero reading,
    // then 1 for the rest of the loop.
    int tartaric_container_has_data = 0;
    int ph_container_has_data = 0;
    try {
      while (resultSet.next()) {

        // get date and time fields
        java.sql.Date date = resultSet.getDate("DATE");
        Time time = resultSet.getTime("TIME");
        int year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(date));
        int month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(date));
        int day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(date));
        int hour = Integer.parseInt(Formatters.getInstance().getHourFormat().format(time));

        // get data
        double tartaric = Double.parseDouble(resultSet.getString("TARTARIC"));
        // A zero tartaric or pH reading counts as missing.
        double ph = Double.parseDouble(resultSet.getString("PH"));

        // set last tartaric value
        if (tartaric == 0) {
          tartaric = last_tartaric;
        } else {
          tartaric_container_has_data = 1;
        }

        // set last ph value
        if (ph == 0) {
          ph = last_ph;
        } else {
          ph_container_has_data = 1;
        }

        // Add tartaric
        if (tartaric_container_has_data != 0)
            tartaric_ts.addOrUpdate(new Hour(hour, day, month, year), tartaric);

        // Add pH
        if (ph_container_has_data != 0)
            ph_ts.addOrUpdate(new Hour(hour, day, month, year), ph);

        // set last tartaric/pH values
        last_ph = ph;
        // Carry-forward values are updated after plotting, so a run of zeros repeats the same
        // value.
        last_tartaric = tartaric;
      }
    } catch (SQLException sqle) {
      // The error is shown and the chart is built from the rows read before it.
      MessageDialogs.showError(amphora,sqle.getMessage());
    } finally {
      try {
        resultSet.close();
      } catch (SQLException e1) {
        e1.printStackTrace();
      }
    }

    // Configure tartaric/pH time series plot
    TimeSeriesCollection tartaric_tsc = new TimeSeriesCollection();
    TimeSeriesCollection ph_tsc = new TimeSeriesCollection();
    tartaric_tsc.addSeries(tartaric_ts);
    ph_tsc.addSeries(ph_ts);
    // container, chart_title, series_title and batch_id map onto createTartaricChart's dateRange,
    // completionDate, startDate and batchIdIn, in that order.
    JFreeChart chart = createTartaricChart(tartaric_tsc,ph_tsc,container,chart_title,series_title,batch_id);
    styleChart(chart);
    chartPanel = new ChartPanel(chart);
    // Mouse zoom is enabled along the date axis only.
    chartPanel.setMouseZoomable(true,false);
  }


  /**
   * This method obtains the malic and pH data points from the database for the selected container and builds a
   * Malic/pH chart using the Malic and pH TimeSeries of the malic/pH data set.
   *
   * @param container The container to chart, or "All Containers"
   * @param chart_title Passed on to the chart factory
   * @param series_title Passed on to the chart factory
   * @param batch_id The target batch id, or null for the current batch
   */
  public final void loadMalic(String container,String chart_title,String series_title,String batch_id) {

    // A null batch_id picks the current batch.
    if (batch_id == null) {
      batch_id = amphora.getBatch().getBatchId();
    }

    // build the query for this batch and container
    if (container.equals("All Containers")) {
      // All Containers drops the container condition; otherwise the name is quoted with doubled
      // single quotes.
      query = "SELECT DATE,TIME,MALIC,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batch_id.replaceAll("'", "''") +"' ORDER BY DATE,TIME;";
    } else {
      query = "SELECT DATE,TIME,MALIC,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batch_id.replaceAll("'", "''") +"' AND CONTAINER='" + container.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
    }

    resultSet = Database.getInstance().executeQuery(query);
    TimeSeries malic_ts = new TimeSeries("Malic",hourClass == null ? (hourClass = classForName("org.jfree.data.time.Hour")) : hourClass); // Malic time series
    TimeSeries ph_ts = new TimeSeries("pH",hourClass == null ? (hourClass = classForName("org.jfree.data.time.Hour")) : hourClass); // pH time series
    double last_malic = 0;
    double last_ph = 0;
    // Malic and pH each start plotting at their own first non-zero reading.
    int malic_container_has_data = 0;
    int ph_container_has_data = 0;
    try {
      while (resultSet.next()) {

        // get date and time fields
        java.sql.Date date = resultSet.getDate("DATE");
        Time time = resultSet.getTime("TIME");
        int year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(date));
        int month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(date));
        int day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(date));
        int hour = Integer.parseInt(Formatters.getInstance().getHourFormat().format(time));

        // get data
        double malic = Double.parseDouble(resultSet.getString("MALIC"));
        double ph = Double.parseDouble(resultSet.getString("PH"));

        // set last malic value
        if (malic == 0) {
          malic = last_malic;
        } else {
          malic_container_has_data = 1;
        }

        // set last ph value
        if (ph == 0) {
          ph = last_ph;
        } else {
          ph_container_has_data = 1;
        }

        // Add malic
        if (malic_container_has_data != 0)
          malic_ts.addOrUpdate(new Hour(hour, day, month, year), malic);

        // Add pH
        if (ph_container_has_data != 0)
          ph_ts.addOrUpdate(new Hour(hour, day, month, year), ph);

        // set last malic/pH values
        last_ph = ph;
        // The last values advance only after both series are updated.
        last_malic = malic;
      }
    } catch (SQLException sqle) {
      MessageDialogs.showError(amphora,sqle.getMessage());
    } finally {
      try {
        resultSet.close();
      } catch (SQLException e1) {
        e1.printStackTrace();
      }
    }

    // Configure malic/pH time series plot
    TimeSeriesCollection malic_tsc = new TimeSeriesCollection();
    TimeSeriesCollection ph_tsc = new TimeSeriesCollection();
    malic_tsc.addSeries(malic_ts);
    ph_tsc.addSeries(ph_ts);
    // The container becomes the bracketed title suffix and batch_id the title text.
    JFreeChart chart = createMalicChart(malic_tsc,ph_tsc,container,chart_title,series_title,batch_id);
    styleChart(chart);
    chartPanel = new ChartPanel(chart);
    chartPanel.setMouseZoomable(true,false);
  }

  /**
   * This method obtains the Lactic and pH data points from the database for the selected container and builds a
   * Lactic/pH chart using the Lactic and pH TimeSeries of the Lactic/pH data set.
   *
   * @param container The container to chart, or "All Containers"
   * @param chart_title Passed on to the chart factory
   * @param series_title Passed on to the chart factory
   * @param batch_id The target batch id, or null for the current batch
   */
  public final void loadLactic(String container,String chart_title,String series_title,String batch_id) {

    // A null batch_id picks the current batch.
    if (batch_id == null) {
      batch_id = amphora.getBatch().getBatchId();
    }

    // build the query for this batch and container
    if (container.equals("All Containers")) {
      // All Containers drops the container condition; otherwise the name is quoted with doubled
      // single quotes.
      query = "SELECT DATE,TIME,LACTIC,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batch_id.replaceAll("'", "''") +"' ORDER BY DATE,TIME;";
    } else {
      query = "SELECT DATE,TIME,LACTIC,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batch_id.replaceAll("'", "''") +"' AND CONTAINER='" + container.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
    }

    resultSet = Database.getInstance().executeQuery(query);
    TimeSeries lactic_ts = new TimeSeries("Lactic",hourClass == null ? (hourClass = classForName("org.jfree.data.time.Hour")) : hourClass); // Lactic time series
    TimeSeries ph_ts = new TimeSeries("pH",hourClass == null ? (hourClass = classForName("org.jfree.data.time.Hour")) : hourClass); // pH time series
    double last_lactic = 0;
    double last_ph = 0;
    // Lactic and pH each start plotting at their own first non-zero reading.
    int lactic_container_has_data = 0;
    int ph_container_has_data = 0;
    try {
      while (resultSet.next()) {

        // get date and time fields
        java.sql.Date date = resultSet.getDate("DATE");
        Time time = resultSet.getTime("TIME");
        int year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(date));
        int month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(date));
        int day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(date));
        int hour = Integer.parseInt(Formatters.getInstance().getHourFormat().format(time));

        // get data
        double lactic = Double.parseDouble(resultSet.getString("LACTIC"));
        double ph = Double.parseDouble(resultSet.getString("PH"));

        // set last lactic value
        if (lactic == 0) {
          lactic = last_lactic;
        } else {
          lactic_container_has_data = 1;
        }

        // set last ph value
        if (ph == 0) {
          ph = last_ph;
        } else {
          ph_container_has_data = 1;
        }

        // Add Lactic
        if (lactic_container_has_data != 0)
          lactic_ts.addOrUpdate(new Hour(hour, day, month, year), lactic);

        // Add pH
        if (ph_container_has_data != 0)
          ph_ts.addOrUpdate(new Hour(hour, day, month, year), ph);

        // set last lactic/pH values
        last_ph = ph;
        // The last values advance after both series are updated.
        last_lactic = lactic;
      }
    } catch (SQLException sqle) {
      MessageDialogs.showError(amphora,sqle.getMessage());
    } finally {
      try {
        resultSet.close();
      } catch (SQLException e1) {
        e1.printStackTrace();
      }
    }

    // Configure Lactic/pH time series plot
    TimeSeriesCollection lactic_tsc = new TimeSeriesCollection();
    TimeSeriesCollection ph_tsc = new TimeSeriesCollection();
    lactic_tsc.addSeries(lactic_ts);
    ph_tsc.addSeries(ph_ts);
    // The container becomes the bracketed title suffix and batch_id the title text.
    JFreeChart chart = createLacticChart(lactic_tsc,ph_tsc,container,chart_title,series_title,batch_id);
    styleChart(chart);
    chartPanel = new ChartPanel(chart);
    chartPanel.setMouseZoomable(true,false);
  }

  /**
   * This method obtains the citric and pH data points from the database for the selected container and builds a
   * Citric/pH chart using the Citric and pH TimeSeries of the Citric/pH data set.
   *
   * @param container The container to chart, or "All Containers"
   * @param chart_title Passed on to the chart factory
   * @param series_title Passed on to the chart factory
   * @param batch_id The target batch id, or null for the current batch
   */
  public final void loadCitric(String container,String chart_title,String series_title,String batch_id) {

    // A null batch_id picks the current batch.
    if (batch_id == null) {
      batch_id = amphora.getBatch().getBatchId();
    }

    // build the query for this batch and container
    if (container.equals("All Containers")) {
      // All Containers drops the container condition; otherwise the name is quoted with doubled
      // single quotes.
      query = "SELECT DATE,TIME,CITRIC,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batch_id.replaceAll("'", "''") +"' ORDER BY DATE,TIME;";
    } else {
      query = "SELECT DATE,TIME,CITRIC,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batch_id.replaceAll("'", "''") +"' AND CONTAINER='" + container.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
    }

    resultSet = Database.getInstance().executeQuery(query);
    TimeSeries citric_ts = new TimeSeries("Citric",hourClass == null ? (hourClass = classForName("org.jfree.data.time.Hour")) : hourClass); // Citric time series
    TimeSeries ph_ts = new TimeSeries("pH",hourClass == null ? (hourClass = classForName("org.jfree.data.time.Hour")) : hourClass); // pH time series
    double last_citric = 0;
    double last_ph = 0;
    // Citric and pH each start plotting at their own first non-zero reading.
    int citric_container_has_data = 0;
    int ph_container_has_data = 0;
    try {
        while (resultSet.next()) {

            // get date and time fields
            java.sql.Date date = resultSet.getDate("DATE");
            Time time = resultSet.getTime("TIME");
            int year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(date));
            int month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(date));
            int day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(date));
            int hour = Integer.parseInt(Formatters.getInstance().getHourFormat().format(time));

            // get data
            double citric = Double.parseDouble(resultSet.getString("CITRIC"));
            double ph = Double.parseDouble(resultSet.getString("PH"));

            // set last citric value
            if (citric == 0) {
                citric = last_citric;
            } else {
                citric_container_has_data = 1;
            }

            // set last ph value
            if (ph == 0) {
                ph = last_ph;
            } else {
                ph_container_has_data = 1;
            }

            // Add citric
            if (citric_container_has_data != 0)
                citric_ts.addOrUpdate(new Hour(hour, day, month, year), citric);

            // Add pH
            if (ph_container_has_data != 0)
                ph_ts.addOrUpdate(new Hour(hour, day, month, year), ph);

            // set last citric/pH values
            last_ph = ph;
            // The last values advance after both series are updated.
            last_citric = citric;
        }
    } catch (SQLException sqle) {
        MessageDialogs.showError(amphora,sqle.getMessage());
    } finally {
        try {
            resultSet.close();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    // Configure citric/pH time series plot
    TimeSeriesCollection citric_tsc = new TimeSeriesCollection();
    TimeSeriesCollection ph_tsc = new TimeSeriesCollection();
    citric_tsc.addSeries(citric_ts);
    ph_tsc.addSeries(ph_ts);
    JFreeChart chart = createCitricChart(citric_tsc,ph_tsc,container,chart_title,series_title,batch_id);
    // The panel is created before styleChart here. The styling still reaches the panel, because
    // the panel holds the same chart object that styleChart changes.
    chartPanel = new ChartPanel(chart);
    styleChart(chart);
    chartPanel.setMouseZoomable(true,false);
  }


  /**
   * This method obtains the pH data points from the database for the selected container and builds a
   * pH chart using the pH TimeSeries of the pH data set.
   *
   * @param container The container to chart, or "All Containers"
   * @param chart_title Passed on to the chart factory
   * @param series_title Passed on to the chart factory
   * @param batch_id The target batch id, or null for the current batch
   */
  public final void loadPh(String container,String chart_title,String series_title,String batch_id) {

    // A null batch_id picks the current batch.
    if (batch_id == null) {
      batch_id = amphora.getBatch().getBatchId();
    }

    // build the query for this batch and container
    if (container.equals("All Containers")) {
      // All Containers drops the container condition; otherwise the name is quoted with doubled
      // single quotes.
      query = "SELECT DATE,TIME,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batch_id.replaceAll("'", "''") +"' ORDER BY DATE,TIME;";
    } else {
      query = "SELECT DATE,TIME,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batch_id.replaceAll("'", "''") +"' AND CONTAINER='" + container.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
    }

    resultSet = Database.getInstance().executeQuery(query);
    TimeSeries ph_ts = new TimeSeries("pH",hourClass == null ? (hourClass = classForName("org.jfree.data.time.Hour")) : hourClass); // pH time series
    double last_ph = 0;
    // pH points start at the first non-zero reading; later zeros repeat the last value.
    int ph_container_has_data = 0;
    try {
      while (resultSet.next()) {

        // get date and time fields
        java.sql.Date date = resultSet.getDate("DATE");
        Time time = resultSet.getTime("TIME");
        int year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(date));
        int month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(date));
        int day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(date));
        int hour = Integer.parseInt(Formatters.getInstance().getHourFormat().format(time));

        // get data
        double ph = Double.parseDouble(resultSet.getString("PH"));

        // set last ph value
        if (ph == 0) {
          ph = last_ph;
        } else {
          ph_container_has_data = 1;
        }

        // Add pH
        if (ph_container_has_data != 0)
          ph_ts.addOrUpdate(new Hour(hour, day, month, year), ph);

        // set last ph value
        last_ph = ph;
      }
    } catch (SQLException sqle) {
      MessageDialogs.showError(amphora,sqle.getMessage());
    } finally {
      try {
        resultSet.close();
      } catch (SQLException e1) {
        e1.printStackTrace();
      }
    }

    // Configure pH time series plot
    TimeSeriesCollection ph_tsc = new TimeSeriesCollection();
    ph_tsc.addSeries(ph_ts);
    // The container becomes the bracketed title suffix and batch_id the title text.
    JFreeChart chart = createPhChart(ph_tsc,container,chart_title,series_title,batch_id);
    styleChart(chart);
    chartPanel = new ChartPanel(chart);
    chartPanel.setMouseZoomable(true,false);
  }

  /**
   * This method sums the recorded costs per batch, optionally filtered, and builds a cost chart
   */
  public final void loadCostTotals() {

      // buildDateFilter yields either an empty string or a clause starting with WHERE, which is
      // placed between the join and GROUP BY.
      String filter = buildDateFilter();

    // build the cost query, with the filter if one is set
    if (filter.equals("")) {
      // Bars are sorted by descending total, so the costliest batch comes first.
      query = "SELECT BATCH.BATCH_ID,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID GROUP BY BATCH.BATCH_ID ORDER BY SUM(COST.COST) DESC";
    } else {
      query = "SELECT BATCH.BATCH_ID,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID "+filter+" GROUP BY BATCH.BATCH_ID ORDER BY SUM(COST.COST) DESC";
    }

    resultSet = Database.getInstance().executeQuery(query);
    DefaultCategoryDataset dataset = new DefaultCategoryDataset();
    try {
      while (resultSet.next()) {
        // Column 1 is the batch id and column 2 the summed cost. All rows go into one series,
        // series1, so every bar takes series 0's styling.
        dataset.addValue(resultSet.getDouble(2), "series1", resultSet.getString(1));
      }
    } catch (SQLException sqle) {
      // The error is shown and the chart is built from the rows read so far.
      MessageDialogs.showError(amphora,sqle.getMessage());
    } finally {
      try {
        resultSet.close();
      } catch (SQLException e1) {
        e1.printStackTrace();
      }
    }

      // build the chart
      JFreeChart chart = createCostChart(dataset);
      styleChart(chart);
      // Category charts get no mouse zoom.
      chartPanel = new ChartPanel(chart);
  }


	
	
	/**
	 * Builds the fermentation chart for the current batch. Only MEASUREMENTS rows whose PROCESS is
	 * Alcoholic Fermentation are read, and sugar and temperature are carried forward like in the
	 * acid loaders. The batchId field is set first because createFermentationChart reads it.
	 */
	public final void loadContainerCharts(String containername) {
		
		// Stored in the field rather than a local so that createFermentationChart can build its
		// title from it.
		batchId = amphora.getBatch().getId();
		
		if (containername.equals("All Containers")) {
			// escapeLiteral doubles quotes in the batch id; the container follows the same All
			// Containers rule as the other loaders.
			query = "SELECT DATE,TIME,SUGAR,TEMP FROM MEASUREMENTS " + 
			        "WHERE PROCESS='Alcoholic Fermentation' " +
			        "AND BATCH_ID='" + escapeLiteral(batchId) + "' " +
		                "ORDER BY DATE,TIME;";
		}
		
		else {	
			query = "SELECT DATE,TIME,SUGAR,TEMP FROM MEASUREMENTS " + 
			        "WHERE PROCESS='Alcoholic Fermentation' " +
			        "AND BATCH_ID='" + escapeLiteral(batchId) + "' " + 
			        "AND CONTAINER='" + containername.replaceAll("'", "''") + "' " +
			        "ORDER BY DATE,TIME;";
		}

		resultSet = Database.getInstance().executeQuery(query);

		Date date;
		int year;
		int month;
		int day;
		java.sql.Time time;
		int hour;
		double sugar;
		double temp;

		// Carried values start at 0, and the flags below keep leading zeros off the chart.
		double oldsugar=0.0;
		double oldtemp=0.0;

		boolean getsugar=false;
		boolean gettemp=false;

		// Series keyed by Hour: readings in one clock hour collapse to the last one.
		TimeSeries sugarSeries = new TimeSeries("Sugar", Hour.class);
		TimeSeries tempSeries =  new TimeSeries("Temperature", Hour.class);

		try {
			while(resultSet.next()) {
				date = resultSet.getDate("DATE");
				time = resultSet.getTime("TIME");

				year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(date));
				month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(date));
				day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(date));
				hour = Integer.parseInt(Formatters.getInstance().getHourFormat().format(time));

				sugar=Double.parseDouble((resultSet.getString("SUGAR")));

				temp=Double.parseDouble((resultSet.getString("TEMP")));

				// Zero means no sugar reading; once real data has appeared, the previous value is
				// repeated.
				if (sugar==0) {
					// try to use last non 0
					sugar=oldsugar;
				}
				else
					getsugar=true;

				// Same rule for temperature, tracked independently from sugar.
				if (temp==0) {
					// try to use last non 0
					temp=oldtemp;
				}
				else
					gettemp=true;


				// Each series starts only at its own first non-zero value, so sugar and
				// temperature may begin at different hours.
				if (getsugar)
					sugarSeries.addOrUpdate(new Hour(hour,day,month,year),sugar);

				if (gettemp)
					tempSeries.addOrUpdate(new Hour(hour,day,month,year),temp);

				// Previous values advance after plotting, so runs of zeros keep repeating the same
				// value.
				oldtemp=temp;
				oldsugar=sugar;
			}
		} 
		catch(SQLException e) {
			// The error is shown and the chart uses the rows read before it.
			MessageDialogs.showError(amphora, e.getMessage());
		}
		finally{
			try{
				resultSet.close();
			}
			catch (SQLException se){
				se.printStackTrace();
			}
		}

		TimeSeriesCollection sugarDataset = new TimeSeriesCollection();
		TimeSeriesCollection tempDataset = new TimeSeriesCollection();

		sugarDataset.addSeries(sugarSeries);
		tempDataset.addSeries(tempSeries);

		// containername becomes the bracketed title suffix.
		JFreeChart chart = createFermentationChart(sugarDataset, tempDataset, containername);
		
		styleChart(chart);
		
		chartPanel = new ChartPanel(chart);
		chartPanel.setMouseZoomable(true, false);
	}
	
  /**
   * Charts sugar, TA and pH of vineyard samples for one vintage, optionally narrowed to a vineyard
   * and then a block, with one point per day.
   */
  public final void loadVineyardSamples(String vineyard, String block, String vintage) {
    String selectString = "";

    // A block without a vineyard is ignored, since the block test sits inside the vineyard branch.
    if ((vineyard != null) && (!vineyard.equals(""))) {
      if ((block != null) && (!block.equals(""))) {
        // Replacing and then escaping normalises the input whether or not its quotes are already
        // doubled: O''Neil and O'Neil both end up as O''Neil in the SQL.
        selectString = "WHERE VINEYARD='" + escapeLiteral(vineyard.replace("''", "'")) + "' AND BLOCK='" + escapeLiteral(block.replace("''", "'")) + "' AND VINTAGE='" + escapeLiteral(vintage) + "'";
      }
      else {
        selectString = "WHERE VINEYARD='" + escapeLiteral(vineyard.replace("''", "'")) + "' AND VINTAGE='" + escapeLiteral(vintage) + "'";
      }
    }
    else {
      selectString = "WHERE VINTAGE='" + escapeLiteral(vintage) + "'";
    }

    // Ordering by DATE, then ID, puts all samples of a day next to each other, which the
    // day-change test below relies on.
    query = "SELECT DATE,SUGAR ,TA ,PH  FROM VINEYARD_SAMPLES "
          + selectString
          + " ORDER BY DATE,ID;";

    resultSet = Database.getInstance().executeQuery(query);

    Date date;
    String oldDate = null;
    int year;
    int month;
    int day;
    double sugar;
    double ta;
    double ph;
 
    // Day-keyed series filled with add, which rejects a second value for the same day; the
    // day-change test prevents that.
    TimeSeries sugarSeries = new TimeSeries("Sugar", Day.class);
    TimeSeries taSeries =  new TimeSeries("TA", Day.class);
    TimeSeries phSeries =  new TimeSeries("pH", Day.class);

    double oldSugar=0.0;
    double oldTa=0.0;
    double oldPh=0.0;

    try {
      while(resultSet.next()) {
        date = resultSet.getDate("DATE");

        year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(date));
        month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(date));
        day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(date));

        sugar=Double.parseDouble(resultSet.getString("SUGAR"));
        ta=Double.parseDouble(resultSet.getString("TA"));
        ph=Double.parseDouble(resultSet.getString("PH"));

        // only the first sample of each day is plotted
        if (!(date.toString().equals(oldDate))) {
          // Unlike the hourly loaders there is no has-data flag, so zeros before the first real
          // value are plotted as 0.0, and later zeros repeat the previous row's value.
          if (sugar==0)
            sugar=oldSugar;

          if (ta==0)
            ta=oldTa;

          if (ph==0)
            ph=oldPh;

          // All three series receive a point for every new day, so they share the same dates.
          sugarSeries.add(new Day(day,month,year),sugar);
          taSeries.add(new Day(day,month,year),ta);
          phSeries.add(new Day(day,month,year),ph);
        }
          
        // oldDate holds the date's string form, so rows on the same calendar date compare equal.
        oldDate = date.toString();
        oldTa=ta;
        oldSugar=sugar;
        oldPh=ph;
      }
    }
    catch(SQLException e) {
      // The error is shown and the chart is built from the samples read so far.
      MessageDialogs.showError(amphora, e.getMessage());
    }
    finally{
      try{
        resultSet.close();
      }
      catch (SQLException se){
        se.printStackTrace();
      }
    }

    TimeSeriesCollection sugarDataset = new TimeSeriesCollection();
    TimeSeriesCollection taDataset = new TimeSeriesCollection();
    TimeSeriesCollection phDataset = new TimeSeriesCollection();

    sugarDataset.addSeries(sugarSeries);
    taDataset.addSeries(taSeries);
    phDataset.addSeries(phSeries);

    // The label is the vineyard alone, or the vineyard, a colon, two spaces and the block, e.g.
    // North:  Block 4.
    String name = "";

    if ((block == null) || block.equals("")) {
      name = vineyard;
    }
    else {
      name = vineyard + ":  " + block;
    }

    // Doubled quotes in the label are collapsed for display. The vintage is passed in the vineyard
    // slot and ends up at the front of the title.
    JFreeChart chart = createSugarChart(sugarDataset, taDataset, phDataset, name.replaceAll("''", "'"), vintage);
  
    styleChart(chart);
    
    chartPanel = new ChartPanel(chart);
    // Mouse zoom is enabled along the date axis only.
    chartPanel.setMouseZoomable(true, false);
  }

  /**
   * Sugar-only chart for one batch. The fourth parameter, when non-null, is taken as the batch id;
   * null means the current batch. wineType and varietal are passed through to
   * createSugarOnlyChart.
   */
  public final void loadSugar(String containername, String wineType, String varietal, String vintage) {
    String batchId = "";

    if (vintage == null) {
      batchId = amphora.getBatch().getId();
    }
    else {
      batchId = vintage;
    }

    // All Containers drops the container condition; the batch id is escaped through escapeLiteral.
    if (containername.equals("All Containers")) {
      query = "SELECT DATE,TIME,SUGAR FROM MEASUREMENTS " +
                   "WHERE BATCH_ID='" + escapeLiteral(batchId) + "' " +
                   "ORDER BY DATE,TIME;";
    }
    else {
      query = "SELECT DATE,TIME,SUGAR FROM MEASUREMENTS " +
                   "WHERE BATCH_ID='" + escapeLiteral(batchId) + "' " +
                   "AND CONTAINER='" + containername.replaceAll("'", "''") + "' " +
                   "ORDER BY DATE,TIME;";
    }

    resultSet = Database.getInstance().executeQuery(query);

    Date date;
    int year;
    int month;
    int day;
    java.sql.Time time;
    int hour;
    double sugar;

    double oldSugar=0.0;

    boolean getSugar=false;

    // Hour-keyed series; the last reading in an hour wins.
    TimeSeries sugarSeries = new TimeSeries("Sugar", Hour.class);

    try {
      while(resultSet.next()) {
        date = resultSet.getDate("DATE");
        time = resultSet.getTime("TIME");

        year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(date));
        month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(date));
        day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(date));
        hour = Integer.parseInt(Formatters.getInstance().getHourFormat().format(time));

        sugar=Double.parseDouble((resultSet.getString("SUGAR")));

        // Zero counts as no reading, and the previous value is repeated once sugar data has begun.
        if (sugar==0) {
          // try to use last non 0
          sugar=oldSugar;
        }
        else
          getSugar=true;

        if (getSugar)
          sugarSeries.addOrUpdate(new Hour(hour,day,month,year),sugar);

        // The previous value advances after plotting.
        oldSugar=sugar;
      }
    }
    catch(SQLException e) {
      MessageDialogs.showError(amphora, e.getMessage());
    }
    finally{
      try{
        resultSet.close();
      }
      catch (SQLException se){
        se.printStackTrace();
      }
    }

    TimeSeriesCollection sugarDataset = new TimeSeriesCollection();

    sugarDataset.addSeries(sugarSeries);

    // The container becomes the title's bracketed suffix and the batch id its leading text.
    JFreeChart chart = createSugarOnlyChart(sugarDataset, containername, wineType, varietal, batchId);

    styleChart(chart);

    chartPanel = new ChartPanel(chart);
    chartPanel.setMouseZoomable(true, false);
  }

  /**
   * Alcohol chart for one batch; a non-null fourth parameter is used as the batch id, and null
   * means the current batch.
   */
  public final void loadAlcohol(String containername, String wineType, String varietal, String vintage) {
    String batchId = "";

    if (vintage == null) {
      batchId = amphora.getBatch().getId();
    }
    else {
      batchId = vintage;
    }

    // All Containers drops the container condition.
    if (containername.equals("All Containers")) {
      query = "SELECT DATE,TIME,ALCOHOL FROM MEASUREMENTS " +
                   "WHERE BATCH_ID='" + escapeLiteral(batchId) + "' " +
                   "ORDER BY DATE,TIME;";
    }
    else {
      query = "SELECT DATE,TIME,ALCOHOL FROM MEASUREMENTS " +
                   "WHERE BATCH_ID='" + escapeLiteral(batchId) + "' " +
                   "AND CONTAINER='" + containername.replaceAll("'", "''") + "' " +
                   "ORDER BY DATE,TIME;";
    }

    resultSet = Database.getInstance().executeQuery(query);

    Date date;
    int year;
    int month;
    int day;
    java.sql.Time time;
    int hour;
    double alcohol;

    double oldAlcohol=0.0;

    boolean getAlcohol=false;

    // Hour-keyed series; the last reading in an hour wins.
    TimeSeries alcoholSeries = new TimeSeries("Alcohol", Hour.class);

    try {
      while(resultSet.next()) {
        date = resultSet.getDate("DATE");
        time = resultSet.getTime("TIME");

        year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(date));
        month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(date));
        day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(date));
        hour = Integer.parseInt(Formatters.getInstance().getHourFormat().format(time));

        alcohol=Double.parseDouble((resultSet.getString("ALCOHOL")));

        // Leading zeros are skipped; later zeros repeat the last alcohol value.
        if (alcohol==0) {
          // try to use last non 0
          alcohol=oldAlcohol;
        }
        else
          getAlcohol=true;

        if (getAlcohol)
          alcoholSeries.addOrUpdate(new Hour(hour,day,month,year),alcohol);

        oldAlcohol=alcohol;
      }
    }
    catch(SQLException e) {
      MessageDialogs.showError(amphora, e.getMessage());
    }
    finally{
      try{
        resultSet.close();
      }
      catch (SQLException se){
        se.printStackTrace();
      }
    }

    TimeSeriesCollection alcoholDataset = new TimeSeriesCollection();

    alcoholDataset.addSeries(alcoholSeries);

    // The container and batch id shape the title as in the sugar chart.
    JFreeChart chart = createAlcoholChart(alcoholDataset, containername, wineType, varietal, batchId);

    styleChart(chart);

    chartPanel = new ChartPanel(chart);
    chartPanel.setMouseZoomable(true, false);
  }

  /**
   * SO2 chart for one batch, plotting free and molecular SO2; a non-null fourth parameter is used
   * as the batch id, and null means the current batch.
   */
  public final void loadSulfurDioxide(String containername, String wineType, String varietal, String vintage) {
    String batchId = "";

    if (vintage == null) {
      batchId = amphora.getBatch().getId();
    }
    else {
      batchId = vintage;
    }

    // All Containers drops the container condition.
    if (containername.equals("All Containers")) {
      query = "SELECT DATE,TIME,FREE_SO2,MOL_SO2 FROM MEASUREMENTS " +
                   "WHERE BATCH_ID='" + escapeLiteral(batchId) + "' " +
                   "ORDER BY DATE,TIME;";
    }
    else {
      query = "SELECT DATE,TIME,FREE_SO2,MOL_SO2 FROM MEASUREMENTS " +
                   "WHERE BATCH_ID='" + escapeLiteral(batchId) + "' " +
                   "AND CONTAINER='" + containername.replaceAll("'", "''") + "' " +
                   "ORDER BY DATE,TIME;";
    }

    resultSet = Database.getInstance().executeQuery(query);

    Date date;
    int year;
    int month;
    int day;
    java.sql.Time time;
    int hour;
    double freeSo2;
    double molSo2;

    double oldFreeSo2=0.0;
    double oldMolSo2=0.0;

    boolean getFreeSo2=false;
    boolean getMolSo2=false;

    // Two hour-keyed series, one per SO2 column.
    TimeSeries freeSo2Series = new TimeSeries("Free SO2", Hour.class);
    TimeSeries molSo2Series =  new TimeSeries("Molecular SO2", Hour.class);

    try {
      while(resultSet.next()) {
        date = resultSet.getDate("DATE");
        time = resultSet.getTime("TIME");

        year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(date));
        month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(date));
        day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(date));
        hour = Integer.parseInt(Formatters.getInstance().getHourFormat().format(time));

        freeSo2=Double.parseDouble((resultSet.getString("FREE_SO2")));

        molSo2=Double.parseDouble((resultSet.getString("MOL_SO2")));

        // Each SO2 column follows the zero rule independently: skipped until its first non-zero
        // value, and carried forward afterwards.
        if (freeSo2==0) {
          // try to use last non 0
          freeSo2=oldFreeSo2;
        }
        else
          getFreeSo2=true;

        if (molSo2==0) {
          // try to use last non 0
          molSo2=oldMolSo2;
        }
        else
          getMolSo2=true;

        // Free and molecular series may start at different hours.
        if (getFreeSo2)
          freeSo2Series.addOrUpdate(new Hour(hour,day,month,year),freeSo2);

        if (getMolSo2)
          molSo2Series.addOrUpdate(new Hour(hour,day,month,year),molSo2);

        oldMolSo2=molSo2;
        oldFreeSo2=freeSo2;
      }
    }
    catch(SQLException e) {
      MessageDialogs.showError(amphora, e.getMessage());
    }
    finally{
      try{
        resultSet.close();
      }
      catch (SQLException se){
        se.printStackTrace();
      }
    }

    TimeSeriesCollection freeSo2Dataset = new TimeSeriesCollection();
    TimeSeriesCollection molSo2Dataset = new TimeSeriesCollection();

    freeSo2Dataset.addSeries(freeSo2Series);
    molSo2Dataset.addSeries(molSo2Series);

    // The container goes into the title brackets and the batch id leads the title.
    JFreeChart chart = createFreeSo2Chart(freeSo2Dataset, molSo2Dataset, containername, batchId);

    styleChart(chart);

    chartPanel = new ChartPanel(chart);
    chartPanel.setMouseZoomable(true, false);
  }

  /**
   * Measurement temperature chart for one batch; a non-null fourth parameter is used as the batch
   * id, and null means the current batch.
   */
  public final void loadTemperature(String containername, String wineType, String varietal, String vintage) {
    String batchId = "";

    if (vintage == null) {
      batchId = amphora.getBatch().getId();
    }
    else {
      batchId = vintage;
    }

    // All Containers drops the container condition.
    if (containername.equals("All Containers")) {
      query = "SELECT DATE,TIME,TEMP FROM MEASUREMENTS " +
                   "WHERE BATCH_ID='" + escapeLiteral(batchId) + "' " +
                   "ORDER BY DATE,TIME;";
    }
    else {
      query = "SELECT DATE,TIME,TEMP FROM MEASUREMENTS " +
                   "WHERE BATCH_ID='" + escapeLiteral(batchId) + "' " +
                   "AND CONTAINER='" + containername.replaceAll("'", "''") + "' " +
                   "ORDER BY DATE,TIME;";
    }

    resultSet = Database.getInstance().executeQuery(query);

    Date date;
    int year;
    int month;
    int day;
    java.sql.Time time;
    int hour;
    double temp;

    double oldTemp=0.0;

    boolean getTemp=false;

    // Hour-keyed series; the last reading in an hour wins.
    TimeSeries tempSeries = new TimeSeries("Temperature", Hour.class);

    try {
      while(resultSet.next()) {
        date = resultSet.getDate("DATE");
        time = resultSet.getTime("TIME");

        year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(date));
        month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(date));
        day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(date));
        hour = Integer.parseInt(Formatters.getInstance().getHourFormat().format(time));

        temp=Double.parseDouble((resultSet.getString("TEMP")));

        // Leading zero temperatures are skipped; later zeros repeat the last value.
        if (temp==0) {
          // try to use last non 0
          temp=oldTemp;
        }
        else
          getTemp=true;

        if (getTemp)
          tempSeries.addOrUpdate(new Hour(hour,day,month,year),temp);

        oldTemp=temp;
      }
    }
    catch(SQLException e) {
      MessageDialogs.showError(amphora, e.getMessage());
    }
    finally{
      try{
        resultSet.close();
      }
      catch (SQLException se){
        se.printStackTrace();
      }
    }

    TimeSeriesCollection tempDataset = new TimeSeriesCollection();

    tempDataset.addSeries(tempSeries);

    // The container and batch id shape the title.
    JFreeChart chart = createTemperatureChart(tempDataset, containername, batchId);

    styleChart(chart);

    chartPanel = new ChartPanel(chart);
    chartPanel.setMouseZoomable(true, false);
  }

  /**
   * Doubles single quotes for an SQL literal: O'Neil becomes O''Neil. String.valueOf turns null
   * into the text null, so a null batch id queries for BATCH_ID='null' instead of throwing.
   */
  private static String escapeLiteral(String value) {
    return String.valueOf(value).replace("'", "''");
  }



    //**************************************************************************
    //* LOAD TEMPERATURE CHART
    //**************************************************************************
    public final void loadTemperatureChart(String container, String batch) {
        // A null batch means the current batch, looked up through getBatchId.
        if (batch == null) {
            batch = amphora.getBatch().getBatchId(); //default batch
        }
        if (container.equals("All Containers")) {
            // Reads the CAP table rather than MEASUREMENTS. String.valueOf is applied to the batch
            // before escaping its quotes.
            query = "SELECT DATE,TIME,TEMP FROM CAP WHERE BATCH_ID='" + String.valueOf(batch).replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
        } else {
            query = "SELECT DATE,TIME,TEMP FROM CAP WHERE BATCH_ID='" + String.valueOf(batch).replaceAll("'", "''") + "' AND CONTAINER='" + container.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
        }
        resultSet = Database.getInstance().executeQuery(query);
        // Hour-keyed series of cap temperatures; the last reading in an hour wins.
        TimeSeries timeseries = new TimeSeries("Temperature", org.jfree.data.time.Hour.class);
        double prevTemp = 0;
        boolean exists = false;
        
        try {
            while (resultSet.next()) {
                java.util.Date utilDate = resultSet.getDate("DATE");
                Time utilTime = resultSet.getTime("TIME");
                int year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(utilDate));
                int mth = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(utilDate));
                int day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(utilDate));
                int hour = Integer.parseInt(Formatters.getInstance().getHourFormat().format(utilTime));

                double temp = Double.parseDouble(resultSet.getString("TEMP"));

                // A zero temperature is treated as no reading.
                if (temp == 0) {
                    temp = prevTemp;
                } else {
                    exists = true;	//hit the first non-zero record
                }
                // Nothing is plotted until the first non-zero temperature has been seen.
                if (exists) {
                    timeseries.addOrUpdate(new Hour(hour,day, mth, year), temp);
                }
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
        // The container becomes the bracketed title suffix and the batch id the title text.
        JFreeChart chart = createCapTemperatureChart(dataSet, container, batch);
        styleChart(chart);
        chartPanel = new ChartPanel(chart);
        chartPanel.setMouseZoomable(true,false);	//X,y
    }	//eof loadTemperatureChart

    //**************************************************************************
    //* LOAD COST BY VARIETY CHART
    //**************************************************************************
    public final void createVarietyCostChart() {
        // The date filter is empty unless the period is Custom Range for a matching report, or
        // Vintage.
        String filter = buildDateFilter();
        if (filter.equals("")) {
            // Costs are grouped per variety and sorted by descending total.
            query = "SELECT VARIETY,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID"
                    + " GROUP BY VARIETY ORDER BY  SUM(COST.COST) DESC";
        } else {
            query = "SELECT VARIETY,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID " + filter
                    + " GROUP BY VARIETY ORDER BY SUM(COST.COST) DESC";
        }
        resultSet = Database.getInstance().executeQuery(query);

        DefaultCategoryDataset dataSet = new DefaultCategoryDataset();
        try {
            while (resultSet.next()) {
                // One series, series1, with the variety as the category key and the summed cost as
                // the value.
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
        // Bar styling and the current-view subtitle come from styleBarChart inside
        // createCostByVarietyChart.
        JFreeChart chart = createCostByVarietyChart(dataSet);
        styleChart(chart);
        chartPanel = new ChartPanel(chart);
    }

    //**************************************************************************
    //* LOAD COST BY VINTAGE CHART
    //**************************************************************************
    public final void createVintageCostChart() {
        // The date filter follows the same rules as for the variety chart.
        String filter = buildDateFilter();
        if (filter.equals("")) {
            // The vintage chart sorts by vintage rather than by total.
            query = "SELECT VINTAGE,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID"
                    + " GROUP BY VINTAGE ORDER BY VINTAGE";
        } else {
            query = "SELECT VINTAGE,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID " + filter
                    + " GROUP BY VINTAGE ORDER BY VINTAGE";
        }
        resultSet = Database.getInstance().executeQuery(query);

        DefaultCategoryDataset dataSet = new DefaultCategoryDataset();
        try {
            while (resultSet.next()) {
                // One series, with vintage as the category key.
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
        // The date filter follows the same rules as the other cost charts.
        String filter = buildDateFilter();
        if (filter.equals("")) {
            // Costs are grouped per category and sorted by descending total.
            query = "SELECT CATEGORY,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID"
            + " GROUP BY CATEGORY ORDER BY  SUM(COST.COST) DESC";
        } else {
            query = "SELECT CATEGORY,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID " + filter
            + " GROUP BY CATEGORY ORDER BY SUM(COST.COST) DESC";
        }
        resultSet = Database.getInstance().executeQuery(query);

        DefaultCategoryDataset dataSet = new DefaultCategoryDataset();
        try {
            while (resultSet.next()) {
                // One series, with the category as the key.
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
        // The vineyard filter always begins with WHERE VINEYARD=..., so the query is narrowed to
        // one vineyard plus any period condition.
        String filter = buildVineyardFilter();
        String mode = "Day";
        // Rainfall is summed per date, so several weather rows on one date give one bar.
        query = "SELECT DATE,SUM(RAINFALL) FROM WEATHER " + filter + " GROUP BY DATE ORDER BY DATE";
        resultSet = Database.getInstance().executeQuery(query);
        TimeSeries timeseries = null;
        if (mode.equals("Day")) {
            timeseries = new TimeSeries("Rain", Day.class);
            try {
                while (resultSet.next()) {
                    // Day(Date) places the date using the default time zone; addOrUpdate keeps one
                    // value per day.
                    timeseries.addOrUpdate(new Day(resultSet.getDate(1)), resultSet.getDouble(2));
                }
            } catch (SQLException sqle) {
                // Unlike the measurement loaders, a query error here is only printed, and the
                // chart is built empty or partial.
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
                    int year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(utilDate));
                    int mth = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(utilDate));
                    
                    thisYearMonth = Formatters.getInstance().getYearFormat().format(utilDate) + Formatters.getInstance().getMonthFormat().format(utilDate);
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

        // The subtitle is added before styleChart, so styleChart colours it; with no legend it is
        // subtitle 0.
        JFreeChart chart = createRainfallChart(dataSet);
		chart.addSubtitle(new TextTitle(amphora.getCurrentView()));
        styleChart(chart);       
		XYPlot plot = (XYPlot) chart.getXYPlot();
		// This replaces the domain axis from createRainfallChart with a period axis that labels
		// days and months.
		plot.setDomainAxis(new PeriodAxis("Date",new Day(),new Month()));	
		// The factory's value axis is a NumberAxis; it takes the quantity format.
		NumberAxis yAxis = (NumberAxis) plot.getRangeAxis();
		yAxis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
        // On the weather charts both gridline options are read, unlike the category bar charts.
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
		// Shown when the vineyard and period filter leaves no rows.
		plot.setNoDataMessage(noDataMessage);
        if (backgroundColor != null) {
            plot.setBackgroundPaint(backgroundColor);
        }
        // The bar renderer from createXYBarChart; series 0 is its only series.
        XYItemRenderer renderer = plot.getRenderer();
        if (seriesColor != null) {
            renderer.setSeriesPaint(0, seriesColor);
        }
        // Tooltip: the date in the custom date format, a dash and the value in the quantity
        // format.
        renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2}", Formatters.getInstance().getCustomDateFormat(), Formatters.getInstance().getQuantityFormat()));
        // getItemPaint(0, 0) resolves series 0's paint, which is seriesColor when that was set
        // just above, so the gradient starts from it; the cast needs that paint to be a Color.
        if (OptionsCache.getOptions().get("barGradient").toString().equals("true")) {
            renderer.setSeriesPaint(0, new GradientPaint(0f, 0f, (Color) renderer.getItemPaint(0, 0), 0f, 0f, Color.DARK_GRAY));
        }
        // Weather bar charts get no mouse zoom.
        chartPanel = new ChartPanel(chart);
    }

    //**************************************************************************
    //* LOAD AVERAGE TEMPERATURE CHART BY DAY FOR ALL VINEYARDS OR BY VINEYARD
    //**************************************************************************
    public final void createTemperatureAverageChart() {
        // The vineyard filter always narrows to one vineyard.
        String filter = buildVineyardFilter();
        String mode = "Day";
        // TEMP_AVG is averaged per date across the matching weather rows.
        query = "SELECT DATE,AVG(TEMP_AVG) FROM WEATHER " + filter + " GROUP BY DATE ORDER BY DATE";
        resultSet = Database.getInstance().executeQuery(query);
        TimeSeries timeseries = null;
        if (mode.equals("Day")) {
            timeseries = new TimeSeries("Temperature", Day.class);
            try {
                while (resultSet.next()) {
                    // One value per day; a repeated date would replace the earlier value.
                    timeseries.addOrUpdate(new Day(resultSet.getDate(1)), resultSet.getDouble(2));
                }
            } catch (SQLException sqle) {
                // A query error is only printed here.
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
                    int year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(utilDate));
                    int mth = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(utilDate));
                    
                    thisYearMonth = Formatters.getInstance().getYearFormat().format(utilDate) + Formatters.getInstance().getMonthFormat().format(utilDate);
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

        // The subtitle goes in before styleChart so that it is recoloured.
        JFreeChart chart = createAverageTemperatureChart(dataSet);
		chart.addSubtitle(new TextTitle(amphora.getCurrentView()));
        styleChart(chart);       
		XYPlot plot = (XYPlot) chart.getXYPlot();
		// Swaps the domain axis for a period axis labelled by day and month.
		plot.setDomainAxis(new PeriodAxis("Date",new Day(),new Month()));	
		NumberAxis yAxis = (NumberAxis) plot.getRangeAxis();
		yAxis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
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
		// Shown when no weather rows match.
		plot.setNoDataMessage(noDataMessage);
        if (backgroundColor != null) {
            plot.setBackgroundPaint(backgroundColor);
        }
        XYItemRenderer renderer = plot.getRenderer();
        if (seriesColor != null) {
            renderer.setSeriesPaint(0, seriesColor);
        }
        // Tooltip: the date in the custom date format and the value in the quantity format.
        renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2}", Formatters.getInstance().getCustomDateFormat(), Formatters.getInstance().getQuantityFormat()));
        if (OptionsCache.getOptions().get("barGradient").toString().equals("true")) {
            // The gradient runs from series 0's resolved paint to dark grey.
            renderer.setSeriesPaint(0, new GradientPaint(0f, 0f, (Color) renderer.getItemPaint(0, 0), 0f, 0f, Color.DARK_GRAY));
        }
        chartPanel = new ChartPanel(chart);
    }


	static Class auxiliaryClass;
	static Class secondaryClass;
	
	public final void buildMinTemperatureChart()
	{
		// The vineyard filter always narrows to one vineyard.
		String filter = buildVineyardFilter();
		String range = "Day";

		// TEMP_MIN is averaged per date, so several stations or rows on one date give one value.
		query = "SELECT DATE,AVG(TEMP_MIN) FROM WEATHER " + filter + " GROUP BY DATE ORDER BY DATE";
		resultSet = Database.getInstance().executeQuery(query);
		TimeSeries series = null;
		if (range.equals("Day"))
		{
			// Day-keyed series; the Day class comes from the shared static cache.
			series = new TimeSeries("Temperature", dayClass == null ? (dayClass = classForName("org.jfree.data.time.Day")) : dayClass); //$NON-NLS-1$
			try
			{
				while (resultSet.next())
				{
					// addOrUpdate keeps one value per day.
					series.addOrUpdate(new Day(resultSet.getDate(1)), resultSet.getDouble(2));
				}
			} catch (SQLException e)
			{
				// A query error is only printed.
				e.printStackTrace();
			} finally
			{
				try
				{
					resultSet.close();
				} catch (SQLException e)
				{
					e.printStackTrace();
				}
			}
		} else if (range.equals("Month"))
		{
			series = new TimeSeries("Temperature", monthClass == null ? (monthClass = classForName("org.jfree.data.time.Month")) : monthClass); //$NON-NLS-1$

			String currentKey = "";
			String nextKey = "";
			double total = 0.0;
			try
			{
				while (resultSet.next())
				{
					java.sql.Date currentDate = resultSet.getDate(1);
					int currentYear = Integer.parseInt(Formatters.getInstance().getYearFormat().format(currentDate));
					int currentMonth = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(currentDate));
					nextKey = Formatters.getInstance().getYearFormat().format(currentDate) + Formatters.getInstance().getMonthFormat().format(currentDate);

					if (nextKey.equals(currentKey) || currentKey.equals(""))
					{
						total += resultSet.getDouble(2);
					} else
					{
						series.addOrUpdate(new Month(currentMonth, currentYear), total);
						currentKey = nextKey;
						total = 0.0;
						total += resultSet.getDouble(2);
					}
				}
			} catch (SQLException e)
			{
				MessageDialogs.showError(amphora, e.getMessage());
			} finally
			{
				try
				{
					resultSet.close();
				} catch (SQLException e)
				{
					e.printStackTrace();
				}
			}
		}

		TimeSeriesCollection dataset = new TimeSeriesCollection();
		dataset.addSeries(series);

		// Unstyled XY bar chart; everything below styles it.
		JFreeChart chart = createMinimumTemperatureChart(dataset);
		// Added before styleChart so that it becomes the coloured subtitle 0.
		chart.addSubtitle(new TextTitle(amphora.getCurrentView()));

		styleChart(chart);

		XYPlot plot = (XYPlot) chart.getXYPlot();
		// Day and month label bands on the date axis.
		PeriodAxis periodAxis = new PeriodAxis("Date", new Day(), new Month());
		plot.setDomainAxis(periodAxis);
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		rangeAxis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
		if (OptionsCache.getOptions().get("showGridH").toString().equals("true"))
		{
			plot.setRangeGridlinesVisible(true);
		} else
		{
			plot.setRangeGridlinesVisible(false);
		}
		if (OptionsCache.getOptions().get("showGridV").toString().equals("true"))
		{
			plot.setDomainGridlinesVisible(true);
		} else
		{
			plot.setDomainGridlinesVisible(false);
		}
		plot.setNoDataMessage(noDataMessage);
		if (backgroundColor != null)
		{
			plot.setBackgroundPaint(backgroundColor);
		}

		// Series 0 takes seriesColor when that is set.
		XYItemRenderer renderer = plot.getRenderer();
		if (seriesColor != null)
		{
			renderer.setSeriesPaint(0, seriesColor);
		}
		renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2}", Formatters.getInstance().getCustomDateFormat(), Formatters.getInstance().getQuantityFormat()));
		if (OptionsCache.getOptions().get("barGradient").toString().equals("true"))
		{
			// The gradient starts from the bar colour just resolved; the cast requires it to be a
			// Color.
			Color barColor = (Color) renderer.getItemPaint(0, 0);
			renderer.setSeriesPaint(0, new GradientPaint(0, 0, barColor, 0, 0, Color.DARK_GRAY));
		}

		chartPanel = new ChartPanel(chart);
	}
	
	public final void buildMaxTemperatureChart()
	{
		// The vineyard filter always narrows to one vineyard.
		String filter = buildVineyardFilter();
		String range = "Day";
		
		// TEMP_MAX is averaged per date.
		query = "SELECT DATE,AVG(TEMP_MAX) FROM WEATHER " + filter + " GROUP BY DATE ORDER BY DATE";
		resultSet = Database.getInstance().executeQuery(query);
		TimeSeries series = null;
		if (range.equals("Day"))
		{
			series = new TimeSeries("Temperature", dayClass == null ? (dayClass = classForName("org.jfree.data.time.Day")) : dayClass); //$NON-NLS-1$
			try
			{
				while (resultSet.next())
				{
					// addOrUpdate keeps one value per day.
					series.addOrUpdate(new Day(resultSet.getDate(1)), resultSet.getDouble(2));
				}
			} catch (SQLException e)
			{
				e.printStackTrace();
			} finally
			{
				try
				{
					resultSet.close();
				} catch (SQLException e)
				{
					e.printStackTrace();
				}
			}
		} else if (range.equals("Month"))
		{
			series = new TimeSeries("Temperature", monthClass == null ? (monthClass = classForName("org.jfree.data.time.Month")) : monthClass); //$NON-NLS-1$

			String currentKey = "";
			String nextKey = "";
			double total = 0.0;
			try
			{
				while (resultSet.next())
				{
					java.sql.Date currentDate = resultSet.getDate(1);
					int currentYear = Integer.parseInt(Formatters.getInstance().getYearFormat().format(currentDate));
					int currentMonth = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(currentDate));
					nextKey = Formatters.getInstance().getYearFormat().format(currentDate) + Formatters.getInstance().getMonthFormat().format(currentDate);

					if (nextKey.equals(currentKey) || currentKey.equals(""))
					{
						total += resultSet.getDouble(2);
					} else
					{
						series.addOrUpdate(new Month(currentMonth, currentYear), total);
						currentKey = nextKey;
						total = 0.0;
						total += resultSet.getDouble(2);
					}
				}
			} catch (SQLException e)
			{
				MessageDialogs.showError(amphora, e.getMessage());
			} finally
			{
				try
				{
					resultSet.close();
				} catch (SQLException e)
				{
					e.printStackTrace();
				}
			}
		}

		TimeSeriesCollection dataset = new TimeSeriesCollection();
		dataset.addSeries(series);

		// Unstyled XY bar chart; styled below like the minimum chart.
		JFreeChart chart = createMaximumTemperatureChart(dataset);
		chart.addSubtitle(new TextTitle(amphora.getCurrentView()));

		styleChart(chart);

		XYPlot plot = (XYPlot) chart.getXYPlot();
		// Day and month label bands on the date axis.
		PeriodAxis periodAxis = new PeriodAxis("Date", new Day(), new Month());
		plot.setDomainAxis(periodAxis);
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		rangeAxis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
		if (OptionsCache.getOptions().get("showGridH").toString().equals("true"))
		{
			plot.setRangeGridlinesVisible(true);
		} else
		{
			plot.setRangeGridlinesVisible(false);
		}
		if (OptionsCache.getOptions().get("showGridV").toString().equals("true"))
		{
			plot.setDomainGridlinesVisible(true);
		} else
		{
			plot.setDomainGridlinesVisible(false);
		}
		plot.setNoDataMessage(noDataMessage);
		if (backgroundColor != null)
		{
			plot.setBackgroundPaint(backgroundColor);
		}

		XYItemRenderer renderer = plot.getRenderer();
		if (seriesColor != null)
		{
			renderer.setSeriesPaint(0, seriesColor);
		}
		renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2}", Formatters.getInstance().getCustomDateFormat(), Formatters.getInstance().getQuantityFormat()));
		if (OptionsCache.getOptions().get("barGradient").toString().equals("true"))
		{
			// The gradient starts from series 0's resolved colour and ends in dark grey.
			Color barColor = (Color) renderer.getItemPaint(0, 0);
			renderer.setSeriesPaint(0, new GradientPaint(0, 0, barColor, 0, 0, Color.DARK_GRAY));
		}

		chartPanel = new ChartPanel(chart);
	}
	
	/**
	 * Sums cost per COST.SOURCE, filtered by the date filter when it is non-empty, and shows the
	 * totals in the chart titled Cost by Vendor.
	 */
	public final void buildBatchCostChart()
	{
		String dateFilter = "";
		dateFilter = buildDateFilter();

		if (dateFilter.equals(""))
		{
			// Sources are sorted by descending total.
			query = "SELECT COST.SOURCE,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID GROUP BY COST.SOURCE ORDER BY SUM(COST.COST) DESC";
		} else
		{
			query = "SELECT COST.SOURCE,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID " + dateFilter + " GROUP BY COST.SOURCE ORDER BY  SUM(COST.COST) DESC";
		}
		resultSet = Database.getInstance().executeQuery(query);

		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		try
		{
			while (resultSet.next())
			{
				// One series; the source is the category key.
				dataset.addValue(resultSet.getDouble(2), "series1", resultSet.getString(1));
			}
		} catch (SQLException e)
		{
			MessageDialogs.showError(amphora, e.getMessage());
		} finally
		{
			try
			{
				resultSet.close();
			} catch (SQLException e)
			{
				e.printStackTrace();
			}
		}

		// The vendor chart adds the current-view subtitle through styleBarChart.
		JFreeChart chart = createVendorChart(dataset);

		styleChart(chart);
		chartPanel = new ChartPanel(chart);
	}

	
	/**
	 * Pie chart titled with chartType. The prefix of chartType decides the subtitles, the section
	 * colours and the label format.
	 */
	private JFreeChart createPieChart(DefaultPieDataset piedataset, String chartType)
	{
		JFreeChart chart = null;
		// pie3D set to true selects a 3D pie. Both forms have no legend, have tooltips and have no
		// URLs.
		if (OptionsCache.getOptions().get("pie3D").toString().equals("true"))
		{
			chart = ChartFactory.createPieChart3D(chartType, piedataset, false, true, false);
		} else
		{
			chart = ChartFactory.createPieChart(chartType, piedataset, false, true, false);
		}

		// SUBTITLE
		if (chartType.equals("Batch Cost") || chartType.startsWith("Fruit Composition"))
		{
			// Batch Cost and Fruit Composition pies concern the current batch, so its display name
			// is added as the first subtitle, ahead of the current view.
			chart.addSubtitle(new TextTitle(amphora.getBatch().getDisplayName().replaceAll("''", "'")));
		}
		// Without a current view only the batch subtitle, if any, is shown.
		if (amphora.getCurrentView() != null)
		{
			chart.addSubtitle(new TextTitle(amphora.getCurrentView()));
		}
		piePlot = (PiePlot) chart.getPlot();
		piePlot.setNoDataMessage(noDataMessage);
		// Sections with zero or null values are left out rather than drawn as empty slivers with
		// labels.
		piePlot.setIgnoreZeroValues(true);
		piePlot.setIgnoreNullValues(true);
		// No outline and no shadow.
		piePlot.setOutlinePaint(null);
		piePlot.setShadowPaint(null);
		if (OptionsCache.getOptions().get("pie3D").toString().equals("true") && OptionsCache.getOptions().get("pieAlpha").toString().equals("true"))
		{
			// The 3D pie is drawn at half opacity only when pie3D and pieAlpha are both true.
			piePlot.setForegroundAlpha(0.5f);
		}
		if (backgroundColor != null)
		{
			piePlot.setBackgroundPaint(backgroundColor);
		}
		// For the three chart names read from Messages, sections are coloured by key. Exact White,
		// Red and Rosé take the configured container colours. Other non-empty keys match purple,
		// orange, pink, blue or yellow regardless of case, and an empty key is light grey. Any
		// other key, including lower-case red, keeps the automatic colour.
		if (chartType.startsWith(Messages.getString("ChooserPane.34")) || chartType.startsWith(Messages.getString("ChooserPane.60")) || chartType.startsWith(Messages.getString("ChooserPane.48")))
		{
			for (int x = 0; x < piePlot.getDataset().getItemCount(); x++) // ITS SECTION BY SECTION
			{
				if (piePlot.getDataset().getKey(x).toString().equals("White"))
				{
					piePlot.setSectionPaint(piePlot.getDataset().getKey(x), containerWhite);
				} else if (piePlot.getDataset().getKey(x).toString().equals("Red"))
				{
					piePlot.setSectionPaint(piePlot.getDataset().getKey(x), containerRed);
				} else if (piePlot.getDataset().getKey(x).toString().equals("Ros\u00e9"))
				{
					piePlot.setSectionPaint(piePlot.getDataset().getKey(x), containerRose);
				} else if (!piePlot.getDataset().getKey(x).toString().equals(""))
				{
					String containerKey = piePlot.getDataset().getKey(x).toString();
					// Comparison after lower-casing, so Purple and PURPLE both map to magenta.
					if (containerKey.toLowerCase().equals("purple"))
					{
						piePlot.setSectionPaint(piePlot.getDataset().getKey(x), Color.MAGENTA);
					} else if (containerKey.toLowerCase().equals("orange"))
					{
						piePlot.setSectionPaint(piePlot.getDataset().getKey(x), Color.ORANGE);
					} else if (containerKey.toLowerCase().equals("pink"))
					{
						piePlot.setSectionPaint(piePlot.getDataset().getKey(x), Color.PINK);
					} else if (containerKey.toLowerCase().equals("blue"))
					{
						piePlot.setSectionPaint(piePlot.getDataset().getKey(x), Color.BLUE);
					} else if (containerKey.toLowerCase().equals("yellow"))
					{
						piePlot.setSectionPaint(piePlot.getDataset().getKey(x), Color.YELLOW);
					}
				} else if (piePlot.getDataset().getKey(x).toString().equals(""))
				{
					// An empty key, such as a blank colour column, is shown in light grey.
					piePlot.setSectionPaint(piePlot.getDataset().getKey(x), Color.LIGHT_GRAY);
				}
			}
		}

		// Branch order matters: Fruit Composition is tested before the broader Fruit prefix, so
		// composition pies show no unit, while Fruit Received pies show the fruitUnits text.
		if (chartType.startsWith("Bulk Inventory"))
		{
			// {0} is the section key, {1} the value and {2} its share of the total. Example: key
			// B1 holding 400 of a 1600 total shows B1 -  400 U (25%), where U is the abbreviated
			// batchSizeUnits text and the exact digits depend on the quantity and percent formats.
			piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0} -  {1} " + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + " ({2})", Formatters.getInstance().getQuantityFormat(),
					Formatters.getInstance().getPercentFormat()));
			piePlot.setToolTipGenerator(new StandardPieToolTipGenerator("{0} -  {1} " + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + " ({2})", Formatters.getInstance().getQuantityFormat(),
					Formatters.getInstance().getPercentFormat()));
		} else if (chartType.startsWith("Bottle Inventory"))
		{
			// Bottle counts use the whole-number format and the invUnits text.
			piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0} -  {1} " + OptionsCache.getOptions().get("invUnits").toString() + " ({2})", Formatters.getInstance().getWholeNumberFormat(), Formatters.getInstance()
					.getPercentFormat()));
			piePlot.setToolTipGenerator(new StandardPieToolTipGenerator("{0} -  {1} " + OptionsCache.getOptions().get("invUnits").toString() + " ({2})", Formatters.getInstance().getWholeNumberFormat(), Formatters.getInstance().getPercentFormat()));
		} else if (chartType.startsWith("Inventory by"))
		{
			// Inventory by charts sum container capacities, shown with the abbreviated batch size
			// unit.
			piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0} -  {1} " + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + " ({2})", Formatters.getInstance().getQuantityFormat(),
					Formatters.getInstance().getPercentFormat()));
			piePlot.setToolTipGenerator(new StandardPieToolTipGenerator("{0} -  {1} " + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + " ({2})", Formatters.getInstance().getQuantityFormat(),
					Formatters.getInstance().getPercentFormat()));
		} else if (chartType.startsWith("Blend Composition"))
		{
			// Blend sections show quantities with the abbreviated batch size unit.
			piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0} -  {1} " + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + " ({2})", Formatters.getInstance().getQuantityFormat(),
					Formatters.getInstance().getPercentFormat()));
			piePlot.setToolTipGenerator(new StandardPieToolTipGenerator("{0} -  {1} " + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + " ({2})", Formatters.getInstance().getQuantityFormat(),
					Formatters.getInstance().getPercentFormat()));
		} else if (chartType.startsWith("Bottle Production"))
		{
			// Bottle Production pies use the whole-number format and invUnits.
			piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0} -  {1} " + OptionsCache.getOptions().get("invUnits").toString() + " ({2})", Formatters.getInstance().getWholeNumberFormat(), Formatters.getInstance()
					.getPercentFormat()));
			piePlot.setToolTipGenerator(new StandardPieToolTipGenerator("{0} -  {1} " + OptionsCache.getOptions().get("invUnits").toString() + " ({2})", Formatters.getInstance().getWholeNumberFormat(), Formatters.getInstance().getPercentFormat()));
		} else if (chartType.startsWith("Fruit Composition"))
		{
			// Composition pies show the quantity and percentage without a unit.
			piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0} -  {1}  ({2})", Formatters.getInstance().getQuantityFormat(), Formatters.getInstance().getPercentFormat()));
			piePlot.setToolTipGenerator(new StandardPieToolTipGenerator("{0} -  {1}  ({2})", Formatters.getInstance().getQuantityFormat(), Formatters.getInstance().getPercentFormat()));
		} else if (chartType.startsWith("Fruit"))
		{
			// No formats are given, so the library's default number and percent formats apply.
			piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0} -  {1} " + OptionsCache.getOptions().get("fruitUnits").toString() + " ({2})"));
			piePlot.setToolTipGenerator(new StandardPieToolTipGenerator("{0} -  {1} " + OptionsCache.getOptions().get("fruitUnits").toString() + " ({2})"));
		} else if (chartType.startsWith("Bulk Wine Received In Bond"))
		{
			// In-bond sections show the value and percentage without a unit.
			piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0} -  {1}  ({2})"));
			piePlot.setToolTipGenerator(new StandardPieToolTipGenerator("{0} -  {1}  ({2})"));
		} else if (chartType.startsWith("Batch Cost"))
		{
			// Batch Cost sections show the currency text before the value.
			piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0} -  " + OptionsCache.getOptions().get("currency").toString() + "{1} " + " ({2})", Formatters.getInstance().getQuantityFormat(),
					Formatters.getInstance().getPercentFormat()));
			piePlot.setToolTipGenerator(new StandardPieToolTipGenerator("{0} -  " + OptionsCache.getOptions().get("currency").toString() + "{1} " + " ({2})", Formatters.getInstance().getQuantityFormat(),
					Formatters.getInstance().getPercentFormat()));
		}

		// The caller applies styleChart, which recolours the first subtitle, and attaches the
		// mouse listeners.
		return chart;
	}
	
	/**
	 * Runs the query that buildQuery picks for chartType and loads column 1 as the section key and
	 * column 2 as its value. It then builds and styles the pie and registers this object as its
	 * mouse listener.
	 */
	public final void buildPieChart(String chartType)
	{
		resultSet = Database.getInstance().executeQuery(buildQuery(chartType));
		pieDataset = new DefaultPieDataset();
		try
		{
			while (resultSet.next())
			{
				// setValue replaces an existing key, so two rows with the same key leave only the
				// later value; extra columns such as UNITS are ignored.
				pieDataset.setValue(resultSet.getString(1), resultSet.getDouble(2));
			}
		} catch (SQLException e)
		{
			// The error is shown and the pie is built from the rows read so far.
			MessageDialogs.showError(amphora, e.getMessage());
		} finally
		{
			try
			{
				resultSet.close();
			} catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
		JFreeChart chart = createPieChart(pieDataset, chartType);
		styleChart(chart);
		// A fresh panel is made on each call, so the listeners are never registered twice on one
		// panel.
		chartPanel = new ChartPanel(chart);
		chartPanel.addChartMouseListener(this);
		// Mouse motion events drive the drag rotation in mouseDragged; chart mouse events drive
		// the double-click explode.
		chartPanel.addMouseMotionListener(this);
	}



    /**
     * Maps a pie chart name to its SQL, stores it in the query field and returns it. Bottle
     * Production names take the date filter, Fruit Received-style names and the in-bond report
     * take the wine filter, and every other name gets no filter. Names that concern the current
     * batch embed its quoted id.
     */
    private final String buildQuery(String name){
    	String filter = "";
    	// The batch id is quoted up front, even for queries that do not use it.
    	String batchID = quoteValue(amphora.getBatch().getBatchId());
		// Bottle Production by names get buildDateFilter, which is non-empty only for Custom Range
		// under matching report titles, or for Vintage.
		if (name.startsWith("Bottle Production by")) {
			filter = buildDateFilter();
		} else if (name.startsWith("Fruit") && !name.startsWith("Fruit Sources") && !name.startsWith("Fruit Composition")
				|| name.startsWith("Bulk Wine Received In Bond")) {
			// Reached when the name starts with Fruit but not with Fruit Sources or Fruit
			// Composition, or when it starts with Bulk Wine Received In Bond, since && binds
			// tighter than ||.
			filter = buildWineFilter(name);
		} 
		
		// Prefix tests run in order, so longer names sharing a prefix must come first: Bottle
		// Production by Variety Type comes before Bottle Production by Variety, otherwise the type
		// chart would be grouped by variety.
		if (name.startsWith("Bottle Production by Recipe")) {
			query = new StringBuffer().append("SELECT RECIPE,SUM(QUANTITY) FROM BATCH INNER JOIN ")
					.append("BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID ").append(filter).append(" GROUP BY RECIPE")
					.toString();
		} else if (name.startsWith("Bottle Production by Variety Type")) {
			// The variety type comes from a second join on VARIETY by name.
			query = new StringBuffer().append("SELECT TYPE,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON ")
					.append("BATCH.BATCH_ID=BOTTLE.BATCH_ID INNER JOIN VARIETY ON BATCH.VARIETY=VARIETY.NAME ")
					.append(filter).append(" GROUP BY TYPE").toString();
		} else if (name.startsWith("Bottle Production by Variety")) {
			query = new StringBuffer().append("SELECT VARIETY,SUM(QUANTITY) FROM BATCH INNER JOIN ")
					.append("BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID ").append(filter).append(" GROUP BY VARIETY")
					.toString();
		} else if (name.startsWith("Bottle Production by Batch")) {
			query = new StringBuffer().append("SELECT BATCH_ID,SUM(QUANTITY) FROM BATCH INNER JOIN ")
					.append("BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID ").append(filter).append(" GROUP BY BATCH_ID")
					.toString();
		} else if (name.startsWith("Bottle Production by Wine Name")) {
			query = new StringBuffer().append("SELECT WINE_NAME,SUM(QUANTITY) FROM BATCH ")
					.append("INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID ").append(filter)
					.append(" GROUP BY WINE_NAME").toString();
		} else if (name.startsWith("Bottle Production by Bottle Size")) {
			query = new StringBuffer().append("SELECT BOTTLE_SIZE,SUM(QUANTITY) FROM BATCH INNER JOIN ")
					.append("BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID ").append(filter)
					.append(" GROUP BY BOTTLE_SIZE").toString();
		} else if (name.startsWith("Bottle Production by Vintage")) {
			query = new StringBuffer().append("SELECT VINTAGE,SUM(QUANTITY) FROM BATCH ")
					.append("INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID ").append(filter)
					.append(" GROUP BY VINTAGE").toString();
		} else if (name.startsWith(Messages.getString("ChooserPane.60"))) {
			// The colour chart name is read from Messages and matched as a prefix.
			query = new StringBuffer().append("SELECT COLOUR,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON ")
					.append("BATCH.BATCH_ID=BOTTLE.BATCH_ID ").append(filter).append(" GROUP BY COLOUR").toString();
		} else if (name.startsWith("Bottle Production by Source")) {
			query = new StringBuffer().append("SELECT SOURCE,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ")
					.append("ON BATCH.BATCH_ID=BOTTLE.BATCH_ID ").append(filter).append(" GROUP BY SOURCE")
					.toString();
		} else if (name.startsWith("Bottle Production by Must Type")) {
			query = new StringBuffer().append("SELECT MUST_TYPE,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ")
					.append("ON BATCH.BATCH_ID=BOTTLE.BATCH_ID ").append(filter).append(" GROUP BY MUST_TYPE")
					.toString();
		} else if (name.startsWith("Bottle Production by Sweetness")) {
			query = new StringBuffer().append("SELECT SWEETNESS,SUM(QUANTITY) FROM BATCH INNER JOIN ")
					.append("BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID ").append(filter).append(" GROUP BY SWEETNESS")
					.toString();
		} else if (name.startsWith("Bottle Production by Carbonation")) {
			query = new StringBuffer().append("SELECT CARBONATION,SUM(QUANTITY) FROM BATCH INNER JOIN ")
					.append("BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID ").append(filter)
					.append(" GROUP BY CARBONATION").toString();
		} else if (name.startsWith("Bottle Production by Beverage Type")) {
			query = new StringBuffer().append("SELECT BEVERAGE_TYPE,SUM(QUANTITY) FROM BATCH INNER JOIN ")
					.append("BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID ").append(filter)
					.append(" GROUP BY BEVERAGE_TYPE").toString();
		} else if (name.startsWith("Bottle Production by Classification")) {
			query = new StringBuffer().append("SELECT BEVERAGE_CLASS,SUM(QUANTITY) FROM BATCH INNER JOIN ")
					.append("BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID ").append(filter)
					.append(" GROUP BY BEVERAGE_CLASS").toString();
		} else if (name.startsWith("Bottle Production by Alcohol")) {
			// The alcohol pie reads stored pairs from ALC_LEVEL and ignores the date filter.
			query = "SELECT ALCOHOL,BOTTLE_QUANTITY FROM ALC_LEVEL";
		} else if (name.equals("Bottle Inventory by Batch")) {
			// Inventory names are matched exactly with equals, so any extra suffix on the name
			// matches none of these branches.
			query = "SELECT INVENTORY.BATCH_ID,SUM(QUANTITY) FROM INVENTORY INNER JOIN BATCH " 
					+ "ON BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY INVENTORY.BATCH_ID";
		} else if (name.equals("Bottle Inventory by Vintage")) {
			query = "SELECT VINTAGE,SUM(QUANTITY) FROM INVENTORY INNER JOIN BATCH " + 
					"ON BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY VINTAGE";
		} else if (name.equals("Bottle Inventory by Variety Type")) {
			query = "SELECT TYPE,SUM(QUANTITY) FROM INVENTORY INNER JOIN BATCH " + 
					"ON BATCH.BATCH_ID=INVENTORY.BATCH_ID INNER JOIN VARIETY ON BATCH.VARIETY=VARIETY.NAME GROUP BY TYPE";
		} else if (name.equals("Bottle Inventory by Variety")) {
			query = "SELECT VARIETY,SUM(QUANTITY) FROM INVENTORY INNER JOIN BATCH " + 
					"ON BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY VARIETY";
		} else if (name.equals("Bottle Inventory by Wine Name")) {
			query = "SELECT WINE_NAME,SUM(QUANTITY) FROM INVENTORY INNER JOIN BATCH " +
					"ON BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY WINE_NAME";
		} else if (name.equals("Bottle Inventory by Sweetness")) {
			query = "SELECT SWEETNESS,SUM(QUANTITY) FROM INVENTORY INNER JOIN BATCH " + 
					"ON BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY SWEETNESS";
		} else if (name.equals("Bottle Inventory by Carbonation")) {
			query = "SELECT CARBONATION,SUM(QUANTITY) FROM INVENTORY INNER JOIN BATCH " + 
					"ON BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY CARBONATION";
		} else if (name.equals("Bottle Inventory by Beverage Type")) {
			query = "SELECT BEVERAGE_TYPE,SUM(QUANTITY) FROM INVENTORY INNER JOIN BATCH "
					+ "ON BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY BEVERAGE_TYPE";
		} else if (name.equals("Bottle Inventory by Classification")) {
			query = "SELECT BEVERAGE_CLASS,SUM(QUANTITY) FROM INVENTORY INNER JOIN BATCH "
					+ "ON BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY BEVERAGE_CLASS";
		} else if (name.equals("Bottle Inventory by Must Type")) {
			query = "SELECT MUST_TYPE,SUM(QUANTITY) FROM INVENTORY INNER JOIN BATCH "
					+ "ON BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY MUST_TYPE";
		} else if (name.equals("Bottle Inventory by Recipe")) {
			query = "SELECT RECIPE,SUM(QUANTITY) FROM INVENTORY INNER JOIN BATCH "
					+ "ON BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY RECIPE";
		} else if (name.equals("Bottle Inventory by Source")) {
			query = "SELECT SOURCE,SUM(QUANTITY) FROM INVENTORY INNER JOIN BATCH "
					+ "ON BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY SOURCE";
		} else if (name.equals(Messages.getString("ChooserPane.48"))) {
			query = "SELECT COLOUR,SUM(QUANTITY) FROM INVENTORY INNER JOIN "
					+ "BATCH ON BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY COLOUR";
		} else if (name.equals("Bottle Inventory by Location")) {
			// Location totals come straight from INVENTORY, with no batch join.
			query = "SELECT LOCATION,SUM(QUANTITY) FROM INVENTORY GROUP BY LOCATION";
		} else if (name.equals("Bulk Inventory by Batch")) {
			// Bulk inventory sums CONTAINER_STATUS quantities joined to their batch.
			query = "SELECT BATCH.BATCH_ID,SUM(QUANTITY) FROM CONTAINER_STATUS " +
					"INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY BATCH.BATCH_ID";
		} else if (name.equals("Bulk Inventory by Vintage")) {
			query = "SELECT VINTAGE,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN "
					+ "BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY VINTAGE";
		} else if (name.equals("Bulk Inventory by Variety Type")) {
			query = "SELECT TYPE,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH " +
					"ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID INNER JOIN VARIETY ON BATCH.VARIETY=VARIETY.NAME GROUP BY TYPE";
		} else if (name.equals("Bulk Inventory by Variety")) {
			query = "SELECT VARIETY,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH " +
					"ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY VARIETY";
		} else if (name.equals("Bulk Inventory by Sweetness")) {
			query = "SELECT SWEETNESS,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN " +
					"BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY SWEETNESS";
		} else if (name.equals("Bulk Inventory by Carbonation")) {
			query = "SELECT CARBONATION,SUM(QUANTITY) FROM CONTAINER_STATUS " +
					"INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY CARBONATION";
		} else if (name.equals("Bulk Inventory by Beverage Type")) {
			query = "SELECT BEVERAGE_TYPE,SUM(QUANTITY) FROM CONTAINER_STATUS "
					+ "INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY BEVERAGE_TYPE";
		} else if (name.equals("Bulk Inventory by Classification")) {
			query = "SELECT BEVERAGE_CLASS,SUM(QUANTITY) FROM CONTAINER_STATUS "
					+ "INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY BEVERAGE_CLASS";
		} else if (name.equals("Bulk Inventory by Recipe")) {
			query = "SELECT RECIPE,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH ON "
					+ "BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY RECIPE";
		} else if (name.equals("Bulk Inventory by Location")) {
			// Location and container type come from the CONTAINERS table, joined on the container
			// name.
			query = "SELECT LOCATION,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN " +
					"CONTAINERS ON CONTAINERS.NAME=CONTAINER_STATUS.NAME GROUP BY LOCATION";
		} else if (name.equals("Bulk Inventory by Container Type")) {
			query = "SELECT TYPE,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN " +
					"CONTAINERS ON CONTAINERS.NAME=CONTAINER_STATUS.NAME GROUP BY TYPE";
		} else if (name.equals("Bulk Inventory by Source")) {
			query = "SELECT SOURCE,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH " +
					"ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY SOURCE";
		} else if (name.equals("Bulk Inventory by Process")) {
			query = "SELECT PROCESS,SUM(QUANTITY) FROM CONTAINER_STATUS " + 
					"INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY PROCESS";
		} else if (name.equals(Messages.getString("ChooserPane.34"))) {
			query = "SELECT COLOUR,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN " +
					"BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY COLOUR";	
		} else if (name.startsWith("Bulk Wine Received In Bond")) {
			// The wine filter for this name always starts with WHERE IN_BOND='true'.
			query = new StringBuffer().append("SELECT VINEYARD,SUM(QUANTITY) FROM VINEYARD_HARVEST ")
					.append("INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME ").append(filter)
					.append(" GROUP BY VINEYARD").toString();

		} else if (name.equals("Fruit Composition")) {
			// Fruit Composition lists each harvest of the current batch as its own section, keyed
			// by HARVEST_ID.
			query = new StringBuffer().append("SELECT VINEYARD_HARVEST.HARVEST_ID ,HARVEST_MAP.QUANTITY ")
					.append("FROM VINEYARD_HARVEST,HARVEST_MAP WHERE HARVEST_MAP.HARVEST_ID=VINEYARD_HARVEST.HARVEST_ID ")
					.append("AND BATCH_ID='").append(batchID).append("'").toString();

		} else if (name.startsWith("Fruit Received by Region")) {
			query = new StringBuffer().append("SELECT REGION,SUM(QUANTITY) FROM VINEYARD_HARVEST ")
					.append("INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME ").append(filter)
					.append(" GROUP BY REGION").toString();

		} else if (name.startsWith("Fruit Received by Appellation")) {
			query = new StringBuffer().append("SELECT APPELLATION,SUM(QUANTITY) FROM VINEYARD_HARVEST ")
					.append("INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME ").append(filter)
					.append(" GROUP BY APPELLATION").toString();

		} else if (name.startsWith("Fruit Received by Vineyard")) {
			// The wine filter may be empty, leaving all harvest rows grouped.
			query = new StringBuffer().append("SELECT VINEYARD,SUM(QUANTITY) FROM VINEYARD_HARVEST ").append(filter)
					.append(" GROUP BY VINEYARD").toString();

		} else if (name.startsWith("Fruit Received by Block")) {
			query = new StringBuffer().append("SELECT BLOCK,SUM(QUANTITY) FROM VINEYARD_HARVEST ").append(filter)
					.append(" GROUP BY BLOCK").toString();

		} else if (name.startsWith("Fruit Received by Grower")) {
			query = new StringBuffer().append("SELECT VINEYARD_HARVEST.GROWER,SUM(QUANTITY) FROM VINEYARD_HARVEST ")
					.append(filter).append(" GROUP BY VINEYARD_HARVEST.GROWER").toString();

		} else if (name.startsWith("Fruit Received by Vintage")) {
			query = new StringBuffer().append("SELECT VINTAGE,SUM(QUANTITY) FROM VINEYARD_HARVEST ").append(filter)
					.append(" GROUP BY VINTAGE").toString();

		} else if (name.startsWith("Fruit Received by Variety")) {
			query = new StringBuffer().append("SELECT VARIETY,SUM(QUANTITY) FROM VINEYARD_HARVEST ").append(filter)
					.append(" GROUP BY VARIETY").toString();

		} else if (name.startsWith("Fruit Received by Category")) {
			query = new StringBuffer().append("SELECT CATEGORY,SUM(QUANTITY) FROM VINEYARD_HARVEST ").append(filter)
					.append(" GROUP BY CATEGORY").toString();

		} else if (name.equals("Batch Cost")) {
			// Batch Cost sums the current batch's cost per category.
			query = new StringBuffer().append("SELECT CATEGORY,SUM(COST) FROM COST WHERE BATCH_ID='").append(batchID)
					.append("' GROUP BY CATEGORY").toString();

		} else if (name.startsWith("Inventory by Location")) {
			// For the Inventory by names the filter is always empty, because none of them reach
			// the filter branches above. That is why the Toast, Forest and Cooper queries can add
			// their own WHERE, giving e.g. ... FROM CONTAINERS  WHERE TOAST !='' GROUP BY TOAST.
			query = new StringBuffer().append("SELECT LOCATION,SUM(CAPACITY) FROM CONTAINERS ").append(filter)
					.append(" GROUP BY LOCATION").toString();

		} else if (name.startsWith("Inventory by Group")) {
			query = new StringBuffer().append("SELECT GROUPS,SUM(CAPACITY) FROM CONTAINERS ").append(filter)
					.append(" GROUP BY GROUPS").toString();

		} else if (name.startsWith("Inventory by Type")) {
			query = new StringBuffer().append("SELECT TYPE,SUM(CAPACITY) FROM CONTAINERS ").append(filter)
					.append(" GROUP BY TYPE").toString();

		} else if (name.startsWith("Inventory by Toast")) {
			// Containers with an empty toast are left out, so the pie shows only named toasts.
			query = new StringBuffer().append("SELECT TOAST,SUM(CAPACITY) FROM CONTAINERS ").append(filter)
					.append(" WHERE TOAST !='' GROUP BY TOAST").toString();

		} else if (name.startsWith("Inventory by Forest")) {
			query = new StringBuffer().append("SELECT FOREST,SUM(CAPACITY) FROM CONTAINERS ").append(filter)
					.append(" WHERE FOREST !='' GROUP BY FOREST").toString();

		} else if (name.startsWith("Inventory by Cooper")) {
			query = new StringBuffer().append("SELECT COOPER,SUM(CAPACITY) FROM CONTAINERS ").append(filter)
					.append(" WHERE COOPER !='' GROUP BY COOPER").toString();

		} else if (name.startsWith("Fruit Composition by Region")) {
			// The by-Region and by-Grower compositions group by UNITS as well as the label. A
			// label with quantities in two units therefore yields two rows with the same key, and
			// the pie keeps only the later one.
			query = new StringBuffer()
					.append("SELECT REGION,SUM(HARVEST_MAP.QUANTITY) FROM VINEYARD_HARVEST INNER JOIN ")
					.append("VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON ")
					.append("VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='").append(batchID)
					.append("' GROUP BY REGION,UNITS").toString();

		} else if (name.startsWith("Fruit Composition by Grower")) {
			query = new StringBuffer()
					.append("SELECT GROWER,SUM(HARVEST_MAP.QUANTITY) FROM VINEYARD_HARVEST INNER JOIN ")
					.append("VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON ")
					.append("VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='").append(batchID)
					.append("' GROUP BY GROWER,UNITS").toString();

		} else if (name.startsWith("Fruit Composition by Appellation")) {
			// These queries select UNITS as a third column, which buildPieChart does not read.
			query = new StringBuffer()
					.append("SELECT APPELLATION,SUM(HARVEST_MAP.QUANTITY),UNITS FROM VINEYARD_HARVEST INNER ")
					.append("JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN ")
					.append("HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID ")
					.append("WHERE BATCH_ID='").append(batchID).append("' GROUP BY APPELLATION,UNITS").toString();
					
		} else if (name.startsWith("Fruit Composition by Vineyard")) {
			query = new StringBuffer()
					.append("SELECT VINEYARD,SUM(HARVEST_MAP.QUANTITY),UNITS FROM VINEYARD_HARVEST INNER JOIN ")
					.append("VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON ")
					.append("VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='").append(batchID)
					.append("' GROUP BY VINEYARD,UNITS").toString();

		} else if (name.startsWith("Fruit Composition by Block")) {
			query = new StringBuffer()
					.append("SELECT BLOCK,SUM(HARVEST_MAP.QUANTITY),UNITS FROM VINEYARD_HARVEST INNER JOIN ")
					.append("VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON ")
					.append("VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='").append(batchID)
					.append("' GROUP BY BLOCK,UNITS").toString();

		} else if (name.startsWith("Fruit Composition by Variety")) {
			query = new StringBuffer()
					.append("SELECT VARIETY,SUM(HARVEST_MAP.QUANTITY),UNITS FROM VINEYARD_HARVEST INNER JOIN ")
					.append("VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON ")
					.append("VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='").append(batchID)
					.append("' GROUP BY VARIETY,UNITS").toString();

		} else if (name.startsWith("Fruit Composition by Vintage")) {
			query = new StringBuffer()
					.append("SELECT VINTAGE,SUM(HARVEST_MAP.QUANTITY),UNITS FROM VINEYARD_HARVEST INNER JOIN ")
					.append("VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON ")
					.append("VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='").append(batchID)
					.append("' GROUP BY VINTAGE,UNITS").toString();

		} else if (name.startsWith("Blend Composition")) {
			// Blend Composition matches BLEND rows whose NAME equals the current batch id and
			// leaves out zero quantities.
			query = new StringBuffer()
					.append("SELECT BLEND.BATCH_ID,QUANTITY FROM BLEND INNER JOIN BATCH ON ")
					.append("BATCH.BATCH_ID=BLEND.BATCH_ID WHERE NAME='").append(batchID).append("' AND QUANTITY!=0")
					.toString();
		}
		// Also left in the query field for later reads.
		return query;
    }

    /**
     * Like escapeLiteral, but keeps null as null; appended to a StringBuffer, a null then becomes
     * the text null.
     */
    private static String quoteValue(String value) {
    	return value == null ? null : value.replace("'", "''");
    }



  /**
   * Double-clicking a pie section toggles it between flush and exploded by 30% of the radius, but
   * only for 2D pies with more than one section.
   */
  public void chartMouseClicked(ChartMouseEvent event) {
    ChartEntity ce = event.getEntity();
    // getTrigger is the underlying AWT mouse event, whose click count identifies the double click.
    if ((ce instanceof PieSectionEntity) && (event.getTrigger().getClickCount() == 2)) {
      // The plot is read from the current panel, which only buildPieChart wires to this listener.
      PiePlot plot = (PiePlot)getChartPanel().getChart().getPlot();
      PieSectionEntity pse = (PieSectionEntity)ce;
      
      // Acts only when pie3D is exactly false; 3D pies are left unchanged.
      if(OptionsCache.getOptions().get("pie3D").toString().equals("false")){
	      
	      // A single-section pie is never exploded.
	      if(plot.getDataset().getItemCount() > 1){
	      
		      // An explode percent of 0.3 is a fraction of the radius; setting it back to 0.0
		      // returns the section to the pie.
		      if(plot.getExplodePercent(pse.getSectionKey()) == 0.0){
		    	  plot.setExplodePercent(pse.getSectionKey(),0.3);
		      }else{
		    	  plot.setExplodePercent(pse.getSectionKey(), 0.0);
		      }
	      }
      }
      
    } 
   
  }

  /**
   * Required by ChartMouseListener; hovering does nothing.
   */
  public void chartMouseMoved(ChartMouseEvent event) {
  }

  /**
   * Rotates the pie while dragging: each drag event moves the start angle by 3 degrees, lower when
   * the pointer moved right of the previous event's x kept in rowCount, higher otherwise.
   */
  public final void mouseDragged(MouseEvent evt) {
	  // Assumes the current panel holds a pie, which holds because only buildPieChart registers
	  // this listener.
	  PiePlot plot = (PiePlot)getChartPanel().getChart().getPlot();
	  // The start angle is truncated to whole degrees.
	  int start = (int) plot.getStartAngle();

	  int currentCount = evt.getX();
	  // Example: with start 90 and previous x 100, a new x of 104 gives 87, and moving back to 98
	  // gives 90 again. rowCount starts at 0, so the first drag at any positive x lowers the
	  // angle.
	  if(currentCount > this.rowCount){
		  start = start - 3;
	  }else{
		  start = start + 3;
	  }
	  
	  // Only an exact 360 wraps to 0; the angle changes in steps of 3 from its starting value.
	  if(start == 360){
		  start = 0;
	  }
	 
	  plot.setStartAngle(start);

	  // Stored for the next drag event's comparison.
	  this.rowCount = currentCount;
  }

  /**
   * Required by MouseMotionListener; plain movement does nothing.
   */
  public final void mouseMoved(MouseEvent evt) {
  }

  
/**
 * Loads a class by name for the static caches. It turns ClassNotFoundException into
 * NoClassDefFoundError, with the original as its cause, and rethrows it unchecked, so call sites
 * inside expressions need no try block.
 */
static Class classForName(String x0)
{
  try
  {
    try
    {
      return Class.forName(x0);
    }
    catch (ClassNotFoundException x1)
    {
      // initCause returns a Throwable, so the outer catch and sneakyThrow are needed to rethrow it
      // without a throws clause.
      throw new NoClassDefFoundError().initCause(x1);
    }
  }
  catch (Throwable undeclared)
  {
    // sneakyThrow never returns; the throw in front only satisfies the compiler's check that the
    // method ends by returning or throwing.
    throw sneakyThrow(undeclared);
  }
}

// Rethrows any throwable without declaring it.
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
{
  // The cast to T is erased at run time, so any Throwable, checked or not, leaves unchanged and
  // without being declared; callers see the return type RuntimeException only so they can write
  // throw.
  throw (T) thrown;
}
}
