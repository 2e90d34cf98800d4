package com.alvalix.amphora;

import java.awt.Color;
import java.awt.event.MouseMotionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.time.Day;
import org.jfree.data.time.Hour;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Builds one time-series chart per load call and keeps it in chartPanel. The fields query and
 * resultSet are overwritten by every load, so one instance must not run two loads at once.
 */
public class ChartBuilder implements ChartMouseListener, MouseMotionListener {
	
	private ChartPanel chartPanel;
	private ResultSet resultSet;
	private Amphora amphora;
	private String batchId;
	private String query;
	private Color backgroundColor = null;
	private Color chartBackground = null;
	
	public final void loadContainerCharts(String containername) {
		
		batchId = amphora.getBatch().getId();
		
		// "All Containers" is a sentinel meaning no CONTAINER filter. Any other name is matched
		// exactly.
		if (containername.equals("All Containers")) {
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

		resultSet = DatabaseManager.getInstance().executeQuery(query);

		Date date;
		int year;
		int month;
		int day;
		java.sql.Time time;
		int hour;
		double sugar;
		double temp;

		double oldsugar=0.0;
		double oldtemp=0.0;

		boolean getsugar=false;
		boolean gettemp=false;

		// Hour periods make each point one hour wide. Readings within the same hour collapse into
		// one point.
		TimeSeries sugarSeries = new TimeSeries("Sugar", Hour.class);
		TimeSeries tempSeries =  new TimeSeries("Temperature", Hour.class);

		try {
			while(resultSet.next()) {
				date = resultSet.getDate("DATE");
				time = resultSet.getTime("TIME");

				// parseInt needs each display format to produce plain digits. Only SQLException is
				// caught below, so a NumberFormatException, or a parse of a NULL column, leaves
				// the method before any chart is built.
				year = Integer.parseInt(DisplayFormats.getInstance().getYearFormat().format(date));
				month = Integer.parseInt(DisplayFormats.getInstance().getMonthFormat().format(date));
				day = Integer.parseInt(DisplayFormats.getInstance().getDayFormat().format(date));
				hour = Integer.parseInt(DisplayFormats.getInstance().getHourFormat().format(time));

				// The value is read as text and parsed, so the column must hold numeric text. The
				// name parseDouble("") throws.
				sugar=Double.parseDouble((resultSet.getString("SUGAR")));

				temp=Double.parseDouble((resultSet.getString("TEMP")));

				// A zero reading counts as missing and is replaced by the previous row's value.
				// Nothing is plotted until the first nonzero reading, so leading zeros never show
				// as a drop to 0. Sugar rows 0, 24.5, 0, 22.1 plot as 24.5, 24.5, 22.1.
				if (sugar==0) {
					// try to use last non 0
					sugar=oldsugar;
				}
				else
					getsugar=true;

				if (temp==0) {
					// try to use last non 0
					temp=oldtemp;
				}
				else
					gettemp=true;


				// addOrUpdate keeps one point per hour. Rows are ordered by DATE,TIME, so when
				// several readings fall in the same hour, the last one wins.
				if (getsugar)
					sugarSeries.addOrUpdate(new Hour(hour,day,month,year),sugar);

				if (gettemp)
					tempSeries.addOrUpdate(new Hour(hour,day,month,year),temp);

				oldtemp=temp;
				oldsugar=sugar;
			}
		} 
		catch(SQLException e) {
			// A query error is shown to the user, and the chart is still built from whatever rows
			// were read before the failure.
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

		JFreeChart chart = createFermentationChart(sugarDataset, tempDataset, containername);
		
		styleChart(chart);
		
		chartPanel = new ChartPanel(chart);
		// Replaces any earlier panel, so each call owns a fresh chart. The mouse-drag zoom
		// rectangle is drawn unfilled.
		chartPanel.setMouseZoomable(true, false);
	}
	
  public final void loadVineyardSamples(String vineyard, String block, String vintage) {
    String selectString = "";

    // The filter narrows from vintage alone, to vineyard plus vintage, to vineyard, block and
    // vintage. An empty or null vineyard ignores block entirely.
    if ((vineyard != null) && (!vineyard.equals(""))) {
      if ((block != null) && (!block.equals(""))) {
        // Doubled quotes in vineyard and block are collapsed first, then re-escaped once. An input
        // already written as O''Brien ends up as O''Brien in the query rather than O''''Brien.
        selectString = "WHERE VINEYARD='" + escapeLiteral(vineyard.replace("''", "'")) + "' AND BLOCK='" + escapeLiteral(block.replace("''", "'")) + "' AND VINTAGE='" + escapeLiteral(vintage) + "'";
      }
      else {
        selectString = "WHERE VINEYARD='" + escapeLiteral(vineyard.replace("''", "'")) + "' AND VINTAGE='" + escapeLiteral(vintage) + "'";
      }
    }
    else {
      selectString = "WHERE VINTAGE='" + escapeLiteral(vintage) + "'";
    }

    query = "SELECT DATE,SUGAR ,TA ,PH  FROM VINEYARD_SAMPLES "
          + selectString
          + " ORDER BY DATE,ID;";

    resultSet = DatabaseManager.getInstance().executeQuery(query);

    Date date;
    String oldDate = null;
    int year;
    int month;
    int day;
    double sugar;
    double ta;
    double ph;
 
    // Day periods give one point per calendar day, matching the first-sample-per-day rule below.
    TimeSeries sugarSeries = new TimeSeries("Sugar", Day.class);
    TimeSeries taSeries =  new TimeSeries("TA", Day.class);
    TimeSeries phSeries =  new TimeSeries("pH", Day.class);

    double oldSugar=0.0;
    double oldTa=0.0;
    double oldPh=0.0;

    try {
      while(resultSet.next()) {
        date = resultSet.getDate("DATE");

        year = Integer.parseInt(DisplayFormats.getInstance().getYearFormat().format(date));
        month = Integer.parseInt(DisplayFormats.getInstance().getMonthFormat().format(date));
        day = Integer.parseInt(DisplayFormats.getInstance().getDayFormat().format(date));

        sugar=Double.parseDouble(resultSet.getString("SUGAR"));
        ta=Double.parseDouble(resultSet.getString("TA"));
        ph=Double.parseDouble(resultSet.getString("PH"));

        // only the first sample of each day is plotted
        if (!(date.toString().equals(oldDate))) {
          // These zero carries have no "seen a value" flag, so a zero before any nonzero reading
          // is plotted as 0.0.
          if (sugar==0)
            sugar=oldSugar;

          if (ta==0)
            ta=oldTa;

          if (ph==0)
            ph=oldPh;

          sugarSeries.add(new Day(day,month,year),sugar);
          taSeries.add(new Day(day,month,year),ta);
          phSeries.add(new Day(day,month,year),ph);
        }
          
        // The old values are updated on skipped same-day rows too. A zero on the next day
        // therefore inherits the last row of the previous day, not the plotted first row.
        oldDate = date.toString();
        oldTa=ta;
        oldSugar=sugar;
        oldPh=ph;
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
    TimeSeriesCollection taDataset = new TimeSeriesCollection();
    TimeSeriesCollection phDataset = new TimeSeriesCollection();

    sugarDataset.addSeries(sugarSeries);
    taDataset.addSeries(taSeries);
    phDataset.addSeries(phSeries);

    String name = "";

    // The title shows the vineyard alone, or "vineyard:  block" when a block is given.
    if (block.equals("")) {
      name = vineyard;
    }
    else {
      name = vineyard + ":  " + block;
    }

    // Doubled quotes are collapsed so the chart title shows the name as typed.
    JFreeChart chart = createSugarChart(sugarDataset, taDataset, phDataset, name.replaceAll("''", "'"), vintage);
  
    styleChart(chart);
    
    chartPanel = new ChartPanel(chart);
    chartPanel.setMouseZoomable(true, false);
  }

  public final void loadSugar(String containername, String wineType, String varietal, String vintage) {
    String batchId = "";

    // A non-null vintage is used directly as the BATCH_ID. Otherwise the current batch is queried.
    if (vintage == null) {
      batchId = amphora.getBatch().getId();
    }
    else {
      batchId = vintage;
    }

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

    resultSet = DatabaseManager.getInstance().executeQuery(query);

    Date date;
    int year;
    int month;
    int day;
    java.sql.Time time;
    int hour;
    double sugar;

    double oldSugar=0.0;

    boolean getSugar=false;

    TimeSeries sugarSeries = new TimeSeries("Sugar", Hour.class);

    try {
      while(resultSet.next()) {
        date = resultSet.getDate("DATE");
        time = resultSet.getTime("TIME");

        year = Integer.parseInt(DisplayFormats.getInstance().getYearFormat().format(date));
        month = Integer.parseInt(DisplayFormats.getInstance().getMonthFormat().format(date));
        day = Integer.parseInt(DisplayFormats.getInstance().getDayFormat().format(date));
        hour = Integer.parseInt(DisplayFormats.getInstance().getHourFormat().format(time));

        sugar=Double.parseDouble((resultSet.getString("SUGAR")));

        if (sugar==0) {
          // try to use last non 0
          sugar=oldSugar;
        }
        else
          getSugar=true;

        if (getSugar)
          sugarSeries.addOrUpdate(new Hour(hour,day,month,year),sugar);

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

    JFreeChart chart = createSugarOnlyChart(sugarDataset, containername, wineType, varietal, batchId);

    styleChart(chart);

    chartPanel = new ChartPanel(chart);
    chartPanel.setMouseZoomable(true, false);
  }

  public final void loadAlcohol(String containername, String wineType, String varietal, String vintage) {
    String batchId = "";

    if (vintage == null) {
      batchId = amphora.getBatch().getId();
    }
    else {
      batchId = vintage;
    }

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

    resultSet = DatabaseManager.getInstance().executeQuery(query);

    Date date;
    int year;
    int month;
    int day;
    java.sql.Time time;
    int hour;
    double alcohol;

    double oldAlcohol=0.0;

    boolean getAlcohol=false;

    TimeSeries alcoholSeries = new TimeSeries("Alcohol", Hour.class);

    try {
      while(resultSet.next()) {
        date = resultSet.getDate("DATE");
        time = resultSet.getTime("TIME");

        year = Integer.parseInt(DisplayFormats.getInstance().getYearFormat().format(date));
        month = Integer.parseInt(DisplayFormats.getInstance().getMonthFormat().format(date));
        day = Integer.parseInt(DisplayFormats.getInstance().getDayFormat().format(date));
        hour = Integer.parseInt(DisplayFormats.getInstance().getHourFormat().format(time));

        alcohol=Double.parseDouble((resultSet.getString("ALCOHOL")));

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

    JFreeChart chart = createAlcoholChart(alcoholDataset, containername, wineType, varietal, batchId);

    styleChart(chart);

    chartPanel = new ChartPanel(chart);
    chartPanel.setMouseZoomable(true, false);
  }

  public final void loadSulfurDioxide(String containername, String wineType, String varietal, String vintage) {
    String batchId = "";

    if (vintage == null) {
      batchId = amphora.getBatch().getId();
    }
    else {
      batchId = vintage;
    }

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

    resultSet = DatabaseManager.getInstance().executeQuery(query);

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

    TimeSeries freeSo2Series = new TimeSeries("Free SO2", Hour.class);
    TimeSeries molSo2Series =  new TimeSeries("Molecular SO2", Hour.class);

    try {
      while(resultSet.next()) {
        date = resultSet.getDate("DATE");
        time = resultSet.getTime("TIME");

        year = Integer.parseInt(DisplayFormats.getInstance().getYearFormat().format(date));
        month = Integer.parseInt(DisplayFormats.getInstance().getMonthFormat().format(date));
        day = Integer.parseInt(DisplayFormats.getInstance().getDayFormat().format(date));
        hour = Integer.parseInt(DisplayFormats.getInstance().getHourFormat().format(time));

        freeSo2=Double.parseDouble((resultSet.getString("FREE_SO2")));

        molSo2=Double.parseDouble((resultSet.getString("MOL_SO2")));

        // Free and molecular SO2 are carried forward independently, so one series may start
        // plotting before the other.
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

    JFreeChart chart = createFreeSo2Chart(freeSo2Dataset, molSo2Dataset, containername, batchId);

    styleChart(chart);

    chartPanel = new ChartPanel(chart);
    chartPanel.setMouseZoomable(true, false);
  }

  public final void loadTemperature(String containername, String wineType, String varietal, String vintage) {
    String batchId = "";

    if (vintage == null) {
      batchId = amphora.getBatch().getId();
    }
    else {
      batchId = vintage;
    }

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

    resultSet = DatabaseManager.getInstance().executeQuery(query);

    Date date;
    int year;
    int month;
    int day;
    java.sql.Time time;
    int hour;
    double temp;

    double oldTemp=0.0;

    boolean getTemp=false;

    TimeSeries tempSeries = new TimeSeries("Temperature", Hour.class);

    try {
      while(resultSet.next()) {
        date = resultSet.getDate("DATE");
        time = resultSet.getTime("TIME");

        year = Integer.parseInt(DisplayFormats.getInstance().getYearFormat().format(date));
        month = Integer.parseInt(DisplayFormats.getInstance().getMonthFormat().format(date));
        day = Integer.parseInt(DisplayFormats.getInstance().getDayFormat().format(date));
        hour = Integer.parseInt(DisplayFormats.getInstance().getHourFormat().format(time));

        temp=Double.parseDouble((resultSet.getString("TEMP")));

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

    JFreeChart chart = createTemperatureChart(tempDataset, containername, batchId);

    styleChart(chart);

    chartPanel = new ChartPanel(chart);
    chartPanel.setMouseZoomable(true, false);
  }

  /**
   * Doubles each single quote so the value can sit inside a quoted SQL literal: O'Brien becomes
   * O''Brien. String.valueOf turns a null value into the text null instead of throwing.
   */
  private static String escapeLiteral(String value) {
    return String.valueOf(value).replace("'", "''");
  }

}
