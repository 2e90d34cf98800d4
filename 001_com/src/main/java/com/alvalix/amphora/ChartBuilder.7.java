package com.alvalix.amphora;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.event.MouseMotionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.PeriodAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.time.Day;
import org.jfree.data.time.Hour;
import org.jfree.data.time.Month;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Each show method overwrites query, resultSet and chartPanel, so only the chart from the most
 * recent call is kept.
 */
public class ChartBuilder implements ChartMouseListener, MouseMotionListener{

	//	current chart panel
	private ChartPanel chartPanel;
	//	resultset
	private ResultSet resultSet;


	//	specifies the current mode of the chart
	private int chartMode; 


	//	the primary renderer 
	private XYLineAndShapeRenderer primaryRenderer;
	//	the second renderer 
	private XYLineAndShapeRenderer secondRenderer;
	//	the third renderer 
	private XYLineAndShapeRenderer thirdRenderer;
	//	the fourth renderer 
	private XYLineAndShapeRenderer fourthRenderer;
	//	the fifth renderer 
	private XYLineAndShapeRenderer fifthRenderer;
	//	the sixth renderer 
	private XYLineAndShapeRenderer sixthRenderer;

	//	the main amphora class
	private Amphora amphora;

	//	the query that the result set is based on 
	private String query; 

	//	the chart custom properties 
	//	chart background color
	private Color backgroundColor=null;
	//	chart grid color 
	private Color gridColor=null;
	//	chart axis color
	private Color axisColor=null;
	//	chart border color
	private Color borderColor=null;

	private Color containerRedColor;

	//	the series color
	private Color seriesColor;
	//	the no data message to display 
	private String noDataMessage="No Data";


	/**
	 *	Builds a  chart showing the measurements for the container specified for the current sample 
	 *
	 */
	public final void showAllMeasurements(String container,String from, String to,String batchId){

		// A null batch id falls back to the current batch.
		if(null==batchId){
			batchId=amphora.getBatchInfo().getBatchId();
		}

		// Only this exact literal drops the CONTAINER condition. Any other text is matched as a
		// container name.
		if(container.equals("All Containers")){

			// Single quotes are doubled so the values stay inside their SQL string literals.
			query="SELECT DATE,TIME,TEMP FROM MEASUREMENTS WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' ORDER BY DATE,TIME;";

		}else{

			query="SELECT DATE,TIME,TEMP FROM MEASUREMENTS WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' AND CONTAINER='"+container.replaceAll("'","''")+"' ORDER BY DATE,TIME;";


		}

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

				// An empty or non-numeric TEMP throws an unchecked exception that the SQLException
				// handler does not catch. It leaves the method after the finally block closes the
				// result set.
				temperature=Double.parseDouble(resultSet.getString("TEMP"));
				//apply temperature filters here: leading zero readings are skipped, later ones repeat the previous value
				if(temperature==0){
					temperature=tempVal;
				}else{
					recording=true;
				}
				if(recording){
					// Points are keyed by hour, so several readings in the same hour collapse to
					// the last one in DATE,TIME order. With "All Containers" this mixes containers
					// within an hour.
					s.addOrUpdate(new Hour(hour,day, month, year), temperature);
				}
				tempVal=temperature;
			}
		} catch (SQLException e) {
			// On a read error the chart is still built from the rows read before the failure.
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

		if(null==batchId){
			batchId=amphora.getBatchInfo().getBatchId();
		}

		if(container.equals("All Containers")){

			query="SELECT DATE,TIME,TEMP FROM CAP WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' ORDER BY DATE,TIME;";

		}else{

			query="SELECT DATE,TIME,TEMP FROM CAP WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' AND CONTAINER='"+container.replaceAll("'","''")+"' ORDER BY DATE,TIME;";


		}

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
					// Readings within one hour overwrite each other, and the last row in DATE,TIME
					// order wins.
					s.addOrUpdate(new Hour(hour,day, month, year), temperature);
				}
				tempVal=temperature;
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



	public final void showCostByVarietyChart(){
		// The filter is either empty or a complete clause that can go between the join and GROUP
		// BY.
		String dataFilter=buildDateFilterClause();
		if(dataFilter.equals("")){
			// The inner join leaves out batches with no cost rows and cost rows with no matching
			// batch.
			query="SELECT VARIETY,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID GROUP BY VARIETY ORDER BY  SUM(COST.COST) DESC";
		}else{
			query="SELECT VARIETY,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID "+dataFilter+" GROUP BY VARIETY ORDER BY SUM(COST.COST) DESC";
		}

		resultSet=Database.getInstance().executeQuery(query);

		//	create the category data set 
		DefaultCategoryDataset cds=new DefaultCategoryDataset();

		try {
			while(resultSet.next()){
				// Values are added under one row key, "series1", with the grouped column as the
				// category. A repeated category replaces the earlier value.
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

		JFreeChart chart=buildCostByVarietyChart(cds);
		applyChartColours(chart);

		//	set the chart panel
		chartPanel=new ChartPanel(chart);
	}

	/**
	 * Vintages are ordered by vintage, not by total cost like the other cost charts.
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
		timespan="Day";

		// The vineyard filter goes directly before GROUP BY, so it must be empty or a full WHERE
		// clause. Rainfall from all matching vineyards is summed per date: 3.0 and 2.5 on one day
		// plot as 5.5.
		query="SELECT DATE,SUM(RAINFALL) FROM WEATHER "+vineyardFilter+" GROUP BY DATE ORDER BY DATE";

		resultSet=Database.getInstance().executeQuery(query);
		int year;
		int month;

		//	create the series--------------------------------------------
		TimeSeries s=null;

		//	create the collection of time series-----------
		TimeSeriesCollection tsc=new TimeSeriesCollection();


		if(timespan.equals("Day")){

			//	create the series-----------------------
			s=new TimeSeries("Rain");

			try {
				while(resultSet.next()){
					// One point per date. The query already groups by DATE, so addOrUpdate never
					// has to merge rows.
					s.addOrUpdate(new Day(resultSet.getDate(1)), resultSet.getDouble(2));
				}
			} catch (SQLException e) {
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
		XYPlot plot=(XYPlot)chart.getXYPlot();

		plot.setDomainAxis(new PeriodAxis("Date",new Day(),new Month()));	//	set the fancy domain axis------------------------
		// The cast requires the chart from buildRainfallChart to have a numeric range axis.
		NumberAxis na=(NumberAxis)plot.getRangeAxis();
		na.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());

		//	set gridlines 
		if(OptionsCache.getOptions().get("showGridH").toString().equals("true")){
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
			xyir.setSeriesPaint(0,seriesColor);
		}


		//	format the tooltips----------------------------
		xyir.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2}",Formatters.getInstance().getCustomDateFormat(),Formatters.getInstance().getQuantityFormat()));


		//	apply gradient
		if(OptionsCache.getOptions().get("barGradient").toString().equals("true")){
			// This must follow the series colour step because it reads that paint back. The cast
			// requires series 0 to hold a Color.
			xyir.setSeriesPaint(0, new GradientPaint(0, 0, (Color)xyir.getSeriesPaint(0), 0, 0, Color.DARK_GRAY));	
		}


		// The panel is created last, so it shows the chart with every setting above applied.
		chartPanel=new ChartPanel(chart);
	}


	public final void showTemperatureTrendChart(){
		//build the filter clause
		String vineyardFilter=buildVineyardFilterClause();

		//	get the time span 
		String timespan="";
		timespan="Day";

		// TEMP_AVG is averaged across all matching vineyards per date: 14 and 16 on one day plot
		// as 15.
		query="SELECT DATE,AVG(TEMP_AVG) FROM WEATHER "+vineyardFilter+" GROUP BY DATE ORDER BY DATE";

		resultSet=Database.getInstance().executeQuery(query);
		int year;
		int month;

		//	create the series--------------------------------------------
		TimeSeries s=null;

		//	create the collection of time series-----------
		TimeSeriesCollection tsc=new TimeSeriesCollection();


		if(timespan.equals("Day")){

			//	create the series-----------------------
			s=new TimeSeries("Temperature");

			try {
				while(resultSet.next()){
					// One point per date, matching the grouping in the query.
					s.addOrUpdate(new Day(resultSet.getDate(1)), resultSet.getDouble(2));

				}
			} catch (SQLException e) {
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
		XYPlot plot=(XYPlot)chart.getXYPlot();

		plot.setDomainAxis(new PeriodAxis("Date",new Day(),new Month()));	//	set the fancy domain axis------------------------
		// The cast requires the chart from buildAverageTemperatureChart to have a numeric range
		// axis.
		NumberAxis na=(NumberAxis)plot.getRangeAxis();
		na.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());

		//	set grid lines for horizontal
		if(OptionsCache.getOptions().get("showGridH").toString().equals("true")){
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
			xyir.setSeriesPaint(0,seriesColor);
		}


		//	format the tooltips----------------------------
		xyir.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2}",Formatters.getInstance().getCustomDateFormat(),Formatters.getInstance().getQuantityFormat()));


		//	apply gradient
		if(OptionsCache.getOptions().get("barGradient").toString().equals("true")){
			// This reads back the paint set above, so it must stay after the series colour step,
			// and that paint must be a Color.
			xyir.setSeriesPaint(0, new GradientPaint(0, 0, (Color)xyir.getSeriesPaint(0), 0, 0, Color.DARK_GRAY));	
		}

		chartPanel=new ChartPanel(chart);


	}

}
