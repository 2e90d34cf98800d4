package com.alvalix.amphora;
import java.awt.event.MouseMotionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.time.Hour;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * ChartBuilder "knows" how to create charts for Amphora.  These charts include measured values
 * such as Tartaric, Malic, Lactic, Citric and pH, and cost totals per batch.
 *
 */
public class ChartBuilder implements ChartMouseListener,MouseMotionListener {

  /**
   * Every load call replaces this, so only the most recent chart is held.
   */
  private ChartPanel chartPanel;
  private ResultSet resultSet;
  private int rowCount;
  private Amphora amphora;
  private String query;
  static Class primaryClassRef;
  static Class secondaryClassRef;
  static Class tertiaryClassRef;
  /**
   * Static, so the cached class is shared by all instances.
   */
  static Class hourClass;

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

    // Null selects the batch currently loaded in amphora.
    if (batch_id == null) {
      batch_id = amphora.getBatch().getBatchId();
    }

    // build the query for this batch and container
    if (container.equals("All Containers")) {
      // The "All Containers" match is exact and case sensitive, and a null container throws before
      // this line. Single quotes are doubled so each value stays inside its SQL string literal.
      query = "SELECT DATE,TIME,TARTARIC,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batch_id.replaceAll("'", "''") +"' ORDER BY DATE,TIME;";
    } else {
      query = "SELECT DATE,TIME,TARTARIC,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batch_id.replaceAll("'", "''") +"' AND CONTAINER='" + container.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
    }

    resultSet = DatabaseManager.getInstance().executeQuery(query);
    // hourClass is looked up once and kept in the static field, so later series and later calls
    // reuse it.
    TimeSeries tartaric_ts = new TimeSeries("Tartaric",hourClass == null ? (hourClass = classForName("org.jfree.data.time.Hour")) : hourClass); // tartaric time series
    TimeSeries ph_ts = new TimeSeries("pH",hourClass == null ? (hourClass = classForName("org.jfree.data.time.Hour")) : hourClass); // ph time series
    double last_tartaric = 0;
    double last_ph = 0;
    int tartaric_container_has_data = 0;
    int ph_container_has_data = 0;
    try {
      while (resultSet.next()) {

        // get date and time fields
        java.sql.Date date = resultSet.getDate("DATE");
        Time time = resultSet.getTime("TIME");
        // Each part is parsed back from formatted text, so these formats must produce digits only.
        int year = Integer.parseInt(AppFormats.getInstance().getYearFormat().format(date));
        int month = Integer.parseInt(AppFormats.getInstance().getMonthFormat().format(date));
        int day = Integer.parseInt(AppFormats.getInstance().getDayFormat().format(date));
        int hour = Integer.parseInt(AppFormats.getInstance().getHourFormat().format(time));

        // get data
        double tartaric = Double.parseDouble(resultSet.getString("TARTARIC"));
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
        // This stores the substituted value, so a run of zeros keeps repeating the last real
        // reading instead of falling back to 0.
        last_tartaric = tartaric;
      }
    } catch (SQLException sqle) {
      // The chart is still built after this, from whatever rows were read before the failure.
      MessageDialogs.showError(amphora,sqle.getMessage());
    } finally {
      // This runs whether the loop ends normally, on SQLException, or on an unchecked parse error.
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
    JFreeChart chart = createTartaricChart(tartaric_tsc,ph_tsc,container,chart_title,series_title,batch_id);
    styleChart(chart);
    chartPanel = new ChartPanel(chart);
    // This enables mouse zooming. The false argument leaves the zoom rectangle unfilled.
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

    if (batch_id == null) {
      batch_id = amphora.getBatch().getBatchId();
    }

    // build the query for this batch and container
    if (container.equals("All Containers")) {
      query = "SELECT DATE,TIME,MALIC,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batch_id.replaceAll("'", "''") +"' ORDER BY DATE,TIME;";
    } else {
      query = "SELECT DATE,TIME,MALIC,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batch_id.replaceAll("'", "''") +"' AND CONTAINER='" + container.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
    }

    resultSet = DatabaseManager.getInstance().executeQuery(query);
    // Both series use the same cached hourClass as the other load methods.
    TimeSeries malic_ts = new TimeSeries("Malic",hourClass == null ? (hourClass = classForName("org.jfree.data.time.Hour")) : hourClass); // Malic time series
    TimeSeries ph_ts = new TimeSeries("pH",hourClass == null ? (hourClass = classForName("org.jfree.data.time.Hour")) : hourClass); // pH time series
    double last_malic = 0;
    double last_ph = 0;
    int malic_container_has_data = 0;
    int ph_container_has_data = 0;
    try {
      while (resultSet.next()) {

        // get date and time fields
        java.sql.Date date = resultSet.getDate("DATE");
        Time time = resultSet.getTime("TIME");
        int year = Integer.parseInt(AppFormats.getInstance().getYearFormat().format(date));
        int month = Integer.parseInt(AppFormats.getInstance().getMonthFormat().format(date));
        int day = Integer.parseInt(AppFormats.getInstance().getDayFormat().format(date));
        int hour = Integer.parseInt(AppFormats.getInstance().getHourFormat().format(time));

        // get data
        double malic = Double.parseDouble(resultSet.getString("MALIC"));
        double ph = Double.parseDouble(resultSet.getString("PH"));

        // set last malic value
        if (malic == 0) {
          // A zero malic reading repeats the last value, with the same leading-zero skip as
          // loadTartaric.
          malic = last_malic;
        } else {
          malic_container_has_data = 1;
        }

        // set last ph value
        if (ph == 0) {
          // A zero pH repeats the last pH. It is tracked separately from malic, so either series
          // can start plotting first.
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
        last_malic = malic;
      }
    } catch (SQLException sqle) {
      // The chart is still built after this, from the rows read so far.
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

    if (batch_id == null) {
      batch_id = amphora.getBatch().getBatchId();
    }

    // build the query for this batch and container
    if (container.equals("All Containers")) {
      query = "SELECT DATE,TIME,LACTIC,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batch_id.replaceAll("'", "''") +"' ORDER BY DATE,TIME;";
    } else {
      query = "SELECT DATE,TIME,LACTIC,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batch_id.replaceAll("'", "''") +"' AND CONTAINER='" + container.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
    }

    resultSet = DatabaseManager.getInstance().executeQuery(query);
    TimeSeries lactic_ts = new TimeSeries("Lactic",hourClass == null ? (hourClass = classForName("org.jfree.data.time.Hour")) : hourClass); // Lactic time series
    TimeSeries ph_ts = new TimeSeries("pH",hourClass == null ? (hourClass = classForName("org.jfree.data.time.Hour")) : hourClass); // pH time series
    double last_lactic = 0;
    double last_ph = 0;
    int lactic_container_has_data = 0;
    int ph_container_has_data = 0;
    try {
      while (resultSet.next()) {

        // get date and time fields
        java.sql.Date date = resultSet.getDate("DATE");
        Time time = resultSet.getTime("TIME");
        int year = Integer.parseInt(AppFormats.getInstance().getYearFormat().format(date));
        int month = Integer.parseInt(AppFormats.getInstance().getMonthFormat().format(date));
        int day = Integer.parseInt(AppFormats.getInstance().getDayFormat().format(date));
        int hour = Integer.parseInt(AppFormats.getInstance().getHourFormat().format(time));

        // get data
        double lactic = Double.parseDouble(resultSet.getString("LACTIC"));
        double ph = Double.parseDouble(resultSet.getString("PH"));

        // set last lactic value
        if (lactic == 0) {
          // A zero lactic reading repeats the last value, with the same leading-zero skip as
          // loadTartaric.
          lactic = last_lactic;
        } else {
          lactic_container_has_data = 1;
        }

        // set last ph value
        if (ph == 0) {
          // The pH carry-forward is independent of lactic, so one series may begin at a later hour
          // than the other.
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
        last_lactic = lactic;
      }
    } catch (SQLException sqle) {
      // The chart is still built after this, from the rows read so far.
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

    if (batch_id == null) {
      batch_id = amphora.getBatch().getBatchId();
    }

    // build the query for this batch and container
    if (container.equals("All Containers")) {
      query = "SELECT DATE,TIME,CITRIC,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batch_id.replaceAll("'", "''") +"' ORDER BY DATE,TIME;";
    } else {
      query = "SELECT DATE,TIME,CITRIC,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batch_id.replaceAll("'", "''") +"' AND CONTAINER='" + container.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
    }

    resultSet = DatabaseManager.getInstance().executeQuery(query);
    TimeSeries citric_ts = new TimeSeries("Citric",hourClass == null ? (hourClass = classForName("org.jfree.data.time.Hour")) : hourClass); // Citric time series
    TimeSeries ph_ts = new TimeSeries("pH",hourClass == null ? (hourClass = classForName("org.jfree.data.time.Hour")) : hourClass); // pH time series
    double last_citric = 0;
    double last_ph = 0;
    int citric_container_has_data = 0;
    int ph_container_has_data = 0;
    try {
        while (resultSet.next()) {

            // get date and time fields
            java.sql.Date date = resultSet.getDate("DATE");
            Time time = resultSet.getTime("TIME");
            int year = Integer.parseInt(AppFormats.getInstance().getYearFormat().format(date));
            int month = Integer.parseInt(AppFormats.getInstance().getMonthFormat().format(date));
            int day = Integer.parseInt(AppFormats.getInstance().getDayFormat().format(date));
            int hour = Integer.parseInt(AppFormats.getInstance().getHourFormat().format(time));

            // get data
            double citric = Double.parseDouble(resultSet.getString("CITRIC"));
            double ph = Double.parseDouble(resultSet.getString("PH"));

            // set last citric value
            if (citric == 0) {
                // A zero citric reading repeats the last value, with the same leading-zero skip as
                // loadTartaric.
                citric = last_citric;
            } else {
                citric_container_has_data = 1;
            }

            // set last ph value
            if (ph == 0) {
                // The pH carry-forward is independent of citric, so one series may begin at a
                // later hour than the other.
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
            last_citric = citric;
        }
    } catch (SQLException sqle) {
        // The chart is still built after this, from the rows read so far.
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

    if (batch_id == null) {
      batch_id = amphora.getBatch().getBatchId();
    }

    // build the query for this batch and container
    if (container.equals("All Containers")) {
      // Only PH is selected here, so the acid columns are never read in this method.
      query = "SELECT DATE,TIME,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batch_id.replaceAll("'", "''") +"' ORDER BY DATE,TIME;";
    } else {
      query = "SELECT DATE,TIME,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batch_id.replaceAll("'", "''") +"' AND CONTAINER='" + container.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
    }

    resultSet = DatabaseManager.getInstance().executeQuery(query);
    TimeSeries ph_ts = new TimeSeries("pH",hourClass == null ? (hourClass = classForName("org.jfree.data.time.Hour")) : hourClass); // pH time series
    double last_ph = 0;
    int ph_container_has_data = 0;
    try {
      while (resultSet.next()) {

        // get date and time fields
        java.sql.Date date = resultSet.getDate("DATE");
        Time time = resultSet.getTime("TIME");
        int year = Integer.parseInt(AppFormats.getInstance().getYearFormat().format(date));
        int month = Integer.parseInt(AppFormats.getInstance().getMonthFormat().format(date));
        int day = Integer.parseInt(AppFormats.getInstance().getDayFormat().format(date));
        int hour = Integer.parseInt(AppFormats.getInstance().getHourFormat().format(time));

        // get data
        double ph = Double.parseDouble(resultSet.getString("PH"));

        // set last ph value
        if (ph == 0) {
          // A zero pH repeats the last value. Leading zeros are not plotted at all, so an all-zero
          // container yields an empty series.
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
      // The chart is still built after this, from the rows read so far.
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
    JFreeChart chart = createPhChart(ph_tsc,container,chart_title,series_title,batch_id);
    styleChart(chart);
    chartPanel = new ChartPanel(chart);
    chartPanel.setMouseZoomable(true,false);
  }

  /**
   * This method sums the recorded costs per batch, optionally filtered, and builds a cost chart
   */
  public final void loadCostTotals() {

      // The filter is spliced between the join and GROUP BY, so a non-empty filter must be text
      // valid at that point, such as a WHERE clause.
      String filter = buildDateFilter();

    // build the cost query, with the filter if one is set
    if (filter.equals("")) {
      // INNER JOIN drops batches that have no cost rows. Descending order puts the largest totals
      // first, and the dataset keeps that insertion order for its categories.
      query = "SELECT BATCH.BATCH_ID,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID GROUP BY BATCH.BATCH_ID ORDER BY SUM(COST.COST) DESC";
    } else {
      query = "SELECT BATCH.BATCH_ID,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID "+filter+" GROUP BY BATCH.BATCH_ID ORDER BY SUM(COST.COST) DESC";
    }

    resultSet = DatabaseManager.getInstance().executeQuery(query);
    DefaultCategoryDataset dataset = new DefaultCategoryDataset();
    try {
      while (resultSet.next()) {
        // Column 2 is the summed cost and column 1 is the batch id, used as the category. Every
        // bar shares the single series key. A SQL NULL sum reads as 0 through getDouble.
        dataset.addValue(resultSet.getDouble(2), "series1", resultSet.getString(1));
      }
    } catch (SQLException sqle) {
      // The chart is still built after this, from the batches read so far.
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
      // Unlike the time charts, mouse zoom is not set on this panel.
      chartPanel = new ChartPanel(chart);
  }
}
