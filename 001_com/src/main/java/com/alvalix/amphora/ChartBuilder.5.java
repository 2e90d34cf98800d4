package com.alvalix.amphora;

import java.awt.event.MouseMotionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Date;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Hour;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Each show method builds one chart panel for a batch and replaces chartPanel, query and
 * resultSet, so only the most recently built chart is held.
 */
public class ChartBuilder implements ChartMouseListener, MouseMotionListener {
	private ChartPanel chartPanel;
	private ResultSet resultSet;
	private int chartMode;
	private XYLineAndShapeRenderer acidRenderer, tartaricRenderer, malicRenderer, lacticRenderer, citricRenderer, phRenderer;
	private Amphora amphora;
	private String query;
		

	/* 
	 * Builds the batch's measurement chart panel (all core variables)
	 */
	public final void showAllMeasurements(String containerName, String timeUnits, 
		String batchId, String titleType) {
		
		Date dbDate;
		Time dbTime;
		int year, month, day, hour;
		double ta, tartaric, malic, citric, lactic, va, ph;
		// A got flag stays false until that variable's first nonzero reading, so leading zero rows
		// add no points to its series.
		boolean gotTa=false, gotTartaric=false, gotMalic=false, gotCitric=false, gotLactic=false, gotVA=false, gotPh=false;
		// Last value seen for each variable, repeated on rows where that variable reads zero.
		double previousTA=0, previousTartaric=0, previousMalic=0, previousCitric=0, previousLactic=0, previousVA=0, previousPh=0;
		
		// A null batchId means the batch currently open in amphora.
		if (batchId==null) batchId = amphora.getBatchInfo().getBatchId();
		
		// The sentinel must match exactly, and containerName must not be null because equals is
		// called on it. Single quotes in the id and container name are doubled so they stay inside
		// the SQL string literal. String.valueOf turns a null id into the text null.
		if (containerName.equals("All Containers"))	// No container-specific query
			query = "SELECT DATE,TIME,TA,TARTARIC,MALIC,CITRIC,LACTIC,VA,PH FROM MEASUREMENTS " +
					"WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' ORDER BY DATE,TIME;";
		else {	// Measurements for just one container
			query = "SELECT DATE,TIME,TA,TARTARIC,MALIC,CITRIC,LACTIC,VA,PH FROM MEASUREMENTS " +
					  "WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' AND CONTAINER='"+containerName.replaceAll("'","''")+"' ORDER BY DATE,TIME;";
		}
			
		// ORDER BY DATE,TIME is required. The carry-forward uses the previous row, and addOrUpdate
		// keeps the last row written for an hour, so both depend on chronological order.
		resultSet = Database.getInstance().executeQuery(query);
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
				// Each formatter's output must parse as an int. The parts are passed to Hour in
				// the order hour, day, month, year.
				year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(dbDate));
				month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(dbDate));
				day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(dbDate));
				// Hour takes 0 to 23, so the hour format must give a 24-hour value.
				hour = Integer.parseInt(Formatters.getInstance().getHourFormat().format(dbTime));
						
				// Values are read as text and parsed. A NULL or non-numeric cell throws from
				// parseDouble, and the SQLException handler below does not catch that.
				ta = Double.parseDouble(resultSet.getString("TA")); 
				tartaric = Double.parseDouble(resultSet.getString("TARTARIC"));
				malic = Double.parseDouble(resultSet.getString("MALIC")); 
				citric = Double.parseDouble(resultSet.getString("CITRIC"));
				lactic = Double.parseDouble(resultSet.getString("LACTIC"));
				va = Double.parseDouble(resultSet.getString("VA"));
				ph = Double.parseDouble(resultSet.getString("PH"));
				
				// Zero means not measured, so the previous reading is repeated. Example: TA rows
				// 0, 6.5, 0, 6.1 plot as 6.5, 6.5, 6.1, and the first row adds no point.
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
				
				// Rows in the same hour share one Hour key, so addOrUpdate keeps only the last of
				// them. Example: readings at 10:05 and 10:50 on the same day leave just the 10:50
				// value.
				if (gotTa) taSeries.addOrUpdate(new Hour(hour,day,month,year), ta);
				if (gotTartaric) tartaricSeries.addOrUpdate(new Hour(hour,day,month,year), tartaric);
				if (gotMalic) malicSeries.addOrUpdate(new Hour(hour,day,month,year), malic);
				if (gotCitric) citricSeries.addOrUpdate(new Hour(hour,day,month,year), citric);
				if (gotLactic) lacticSeries.addOrUpdate(new Hour(hour,day,month,year), lactic);
				if (gotVA) vaSeries.addOrUpdate(new Hour(hour,day,month,year), va);
				if (gotPh) pHSeries.addOrUpdate(new Hour(hour,day,month,year), ph);

				// Carried-over values are stored as well, so a run of zero rows keeps repeating
				// the last nonzero reading.
				previousTA = ta; previousTartaric = tartaric; previousMalic = malic; previousCitric = citric; 
				previousLactic = lactic; previousVA = va; previousPh = ph;
			}
		} catch (SQLException sqle) {
			// Rows read before the error stay in the series, and the chart is still built from
			// them.
			Messages.showError(amphora, sqle.getMessage());
		} finally {
			try {
				resultSet.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
					  					
		// The acid series and VA go into one collection and pH into another, so pH reaches the
		// chart as a separate dataset.
		TimeSeriesCollection acidCollection = new TimeSeriesCollection(),
							 pHCollection = new TimeSeriesCollection();
			
		acidCollection.addSeries(taSeries);
		acidCollection.addSeries(tartaricSeries);
		acidCollection.addSeries(malicSeries);
		acidCollection.addSeries(citricSeries);
		acidCollection.addSeries(lacticSeries);
		acidCollection.addSeries(vaSeries);
		pHCollection.addSeries(pHSeries);
		
		JFreeChart chart = createAcidChart(acidCollection, pHCollection, containerName, 
								 timeUnits, titleType, batchId);
		
		applyChartColours(chart); // Apply colour scheme to this chart
		
		chartPanel = new ChartPanel(chart);
		// Turns on mouse zooming, and the zoom rectangle is drawn as an outline rather than
		// filled.
		chartPanel.setMouseZoomable(true,false);
	}
	
	
	/**
	 * Builds the batch's tartaric acid (and pH) chart panel
	 */
	public final void showTartaricChart(String containerName, String timeUnits, 
								  String batchId, String titleType) {
		
		Date dbDate;
		Time dbTime;
		int year, month, day, hour;
		double tartaric, ph;
		// The zero carry-forward and first-nonzero rules are the same as in showAllMeasurements,
		// here for tartaric and pH only.
		boolean gotTartaric=false, gotPh=false;
		double previousTartaric=0, previousPh=0;
		
		if (batchId==null) batchId = amphora.getBatchInfo().getBatchId(); // Get id of current batch
	
		if (containerName.equals("All Containers"))	// No container-specific query
			query = "SELECT DATE,TIME,TARTARIC,PH FROM MEASUREMENTS WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' ORDER BY DATE,TIME;";
		else {	// Measurements for just one container
			query = "SELECT DATE,TIME,TARTARIC,PH FROM MEASUREMENTS WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' AND " +
				    "CONTAINER='"+containerName.replaceAll("'","''")+"' ORDER BY DATE,TIME;";
		}
			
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
				
				// Example: tartaric rows 0, 2.1, 0 plot as 2.1, 2.1, and the first row adds no
				// point.
				if (tartaric==0) tartaric=previousTartaric;
				else gotTartaric = true;
				if (ph==0) ph=previousPh;
				else gotPh = true;
					
				if (gotTartaric) tartaricSeries.addOrUpdate(new Hour(hour,day,month,year), tartaric);
				if (gotPh) pHSeries.addOrUpdate(new Hour(hour,day,month,year), ph);

				previousPh = ph; previousTartaric = tartaric;
			}
		} catch (SQLException sqle) {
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
			
		acidCollection.addSeries(tartaricSeries);
		pHCollection.addSeries(pHSeries);
		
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
							   String batchId, String titleType) {
		
		Date dbDate;
		Time dbTime;
		int year, month, day, hour;
		double malic, ph;
		// The zero carry-forward and first-nonzero rules are the same as in showAllMeasurements,
		// here for malic and pH only.
		boolean gotMalic=false, gotPh=false;
		double previousMalic=0, previousPh=0;
		
		if (batchId==null) batchId = amphora.getBatchInfo().getBatchId(); // Get id of current batch
	
		if (containerName.equals("All Containers"))	// No container-specific query
			query = "SELECT DATE,TIME,MALIC,PH FROM MEASUREMENTS WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' ORDER BY DATE,TIME;";
		else {	// Measurements for just one container
			query = "SELECT DATE,TIME,MALIC,PH FROM MEASUREMENTS WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' AND " +
					"CONTAINER='"+containerName.replaceAll("'","''")+"' ORDER BY DATE,TIME;";
		}
			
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
				
				if (malic==0) malic=previousMalic;
				else gotMalic = true;
				if (ph==0) ph=previousPh;
				else gotPh = true;
					
				// Several rows within one hour collapse to the last one, because they share an
				// Hour key.
				if (gotMalic) malicSeries.addOrUpdate(new Hour(hour,day,month,year), malic);
				if (gotPh) pHSeries.addOrUpdate(new Hour(hour,day,month,year), ph);

				previousPh = ph; previousMalic = malic;
			}
		} catch (SQLException sqle) {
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
		String batchId, String titleType) {
		
		Date dbDate;
		Time dbTime;
		int year, month, day, hour;
		double lactic, ph;
		// The zero carry-forward and first-nonzero rules are the same as in showAllMeasurements,
		// here for lactic and pH only.
		boolean gotLactic=false, gotPh=false;
		double previousLactic=0, previousPh=0;
		
		if (batchId==null) batchId = amphora.getBatchInfo().getBatchId(); // Get id of current batch
	
		if (containerName.equals("All Containers"))	// No container-specific query
			query = "SELECT DATE,TIME,LACTIC,PH FROM MEASUREMENTS WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' ORDER BY DATE,TIME;";
		else {	// Measurements for just one container
			query = "SELECT DATE,TIME,LACTIC,PH FROM MEASUREMENTS WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' AND " +
					"CONTAINER='"+containerName.replaceAll("'","''")+"' ORDER BY DATE,TIME;";
		}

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
				// Parsing throws on a NULL or non-numeric cell, and the SQLException handler does
				// not catch that.
				lactic = Double.parseDouble(resultSet.getString("LACTIC"));
				ph = Double.parseDouble(resultSet.getString("PH"));
				
				if (lactic==0) lactic=previousLactic;
				else gotLactic = true;
				if (ph==0) ph=previousPh;
				else gotPh = true;
					
				if (gotLactic) lacticSeries.addOrUpdate(new Hour(hour,day,month,year), lactic);
				if (gotPh) pHSeries.addOrUpdate(new Hour(hour,day,month,year), ph);

				previousPh = ph; previousLactic = lactic;
			}
		} catch (SQLException sqle) {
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
		String batchId, String titleType) {
		
		Date dbDate;
		Time dbTime;
		int year, month, day, hour;
		double citric, ph;
		// The zero carry-forward and first-nonzero rules are the same as in showAllMeasurements,
		// here for citric and pH only.
		boolean gotCitric=false, gotPh=false;
		double previousCitric=0, previousPh=0;
		
		if (batchId==null) batchId = amphora.getBatchInfo().getBatchId(); // Get id of current batch
	
		if (containerName.equals("All Containers"))	// No container-specific query
			query = "SELECT DATE,TIME,CITRIC,PH FROM MEASUREMENTS WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' ORDER BY DATE,TIME;";
		else {	// Measurements for just one container
			query = "SELECT DATE,TIME,CITRIC,PH FROM MEASUREMENTS WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' AND " +
					"CONTAINER='"+containerName.replaceAll("'","''")+"' ORDER BY DATE,TIME;";
		}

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
				
				if (citric==0) citric=previousCitric;
				else gotCitric = true;
				if (ph==0) ph=previousPh;
				else gotPh = true;
					
				if (gotCitric) citricSeries.addOrUpdate(new Hour(hour,day,month,year), citric);
				if (gotPh) pHSeries.addOrUpdate(new Hour(hour,day,month,year), ph);

				previousPh = ph; previousCitric = citric;
			}
		} catch (SQLException sqle) {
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
				
		chartPanel = new ChartPanel(chart);
		applyChartColours(chart); // Apply colour scheme to this chart
		chartPanel.setMouseZoomable(true,false);
	}
	
	
	/**
	 * Builds the batch's pH chart panel
	 */
	public final void showPhChart(String containerName, String timeUnits, 
		String batchId, String titleType) {
		
		Date dbDate;
		Time dbTime;
		int year, month, day, hour;
		double ph;
		
		// pH also treats zero as not measured. No point is plotted until the first nonzero pH, and
		// after that a zero repeats the previous pH.
		boolean gotPh=false;
		double previousPh=0;
		
		if (batchId==null) batchId = amphora.getBatchInfo().getBatchId(); // Get id of current batch
	
		if (containerName.equals("All Containers"))	// No container-specific query
			query = "SELECT DATE,TIME,PH FROM MEASUREMENTS WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' ORDER BY DATE,TIME;";
		else {	// Measurements for just one container
			query = "SELECT DATE,TIME,PH FROM MEASUREMENTS WHERE BATCH_ID='"+String.valueOf(batchId).replaceAll("'","''")+"' AND " +
					"CONTAINER='"+containerName.replaceAll("'","''")+"' ORDER BY DATE,TIME;";
		}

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
				// Example: pH rows 0, 3.4, 0, 3.5 plot as 3.4, 3.4, 3.5.
				if (ph==0) ph=previousPh;
				else gotPh = true;
				if (gotPh) pHSeries.addOrUpdate(new Hour(hour,day,month,year), ph);
				previousPh = ph;
			}
		} catch (SQLException sqle) {
			Messages.showError(amphora, sqle.getMessage());
		} finally {
			try {
				resultSet.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
					  					
		TimeSeriesCollection pHCollection = new TimeSeriesCollection();
	
		pHCollection.addSeries(pHSeries);
					
		/* Create time series chart for pH alone */
		JFreeChart chart = createPhChart(pHCollection, containerName, timeUnits, titleType, batchId);

		applyChartColours(chart); // Apply colour scheme to this chart
		
		chartPanel = new ChartPanel(chart);
		chartPanel.setMouseZoomable(true,false);
	}	
}
