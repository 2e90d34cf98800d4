package com.alvalix.amphora;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.event.MouseMotionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Date;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.GanttRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.gantt.Task;
import org.jfree.data.gantt.TaskSeries;
import org.jfree.data.gantt.TaskSeriesCollection;
import org.jfree.data.time.Hour;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.TextAnchor;

/**
 * Builds all of the program's charts.
 *
 */
public class ChartBuilder extends Object implements ChartMouseListener, MouseMotionListener {
  /** Contains the dynamically created chart */
  private ChartPanel chartPanel;

  /** Used for all result sets for any SQL query. */
  private ResultSet resultSet;
  
  /** Field that holds the mode of the chart. */
  private int chartMode;
  
  /** Renderer for the primary axis. */
  private XYLineAndShapeRenderer primaryRenderer;
  
  /** Renderer for the secondary axis. */
  private XYLineAndShapeRenderer secondaryRenderer;
  
  /** Renderer for the tertiary axis. */
  private XYLineAndShapeRenderer tertiaryRenderer;
  
  /** Renderer for the fourth axis. */
  private XYLineAndShapeRenderer fourthRenderer;
  
  /** The main application, used to obtain the loaded batch and chart titles. */
  private Amphora amphora;
  
  /** Contains the last SQL query string built. */
  private String query;
  
  /** Color to be applied to a chart's background. Default is null. */
  private java.awt.Color backgroundColor = null;
  
  /** Color to be applied to a chart's grid. Default is null. */
  private java.awt.Color gridColor = null;
  
  /** The default colour that all charts should use */
  private Color seriesColor;
  
  /** The message to be displayed by all charts if no data is found to chart. */
  private String noDataMessage = "No Data";
  
  /** Returns the JFreeChart object used to build the vendor cost chart only.
   * 
   * @param dataset
   * @return JFreeChart
   */
  private JFreeChart buildVendorCostChart (final CategoryDataset dataset) {
    JFreeChart chart = null;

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

    chart = ChartFactory.createGanttChart("Process Summary", "Process", "Date", dataset, false, true, false);
    chart.addSubtitle(new TextTitle(amphora.getBatchInfo().getBatchId().replaceAll("''", "'")));
    
    final CategoryPlot plot = (CategoryPlot) chart.getPlot();
    plot.setNoDataMessage(noDataMessage);
    
    if (backgroundColor != null) {
      plot.setBackgroundPaint(backgroundColor);
    }
    
    final GanttRenderer renderer = (GanttRenderer) plot.getRenderer();
    if (seriesColor != null) { 
      renderer.setSeriesPaint(0, seriesColor);
    }
    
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
    chart.addSubtitle(new TextTitle(amphora.getLastTitle()));
    
    final CategoryPlot p = chart.getCategoryPlot();
    p.setNoDataMessage(noDataMessage);
    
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
    
    p.getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_45);

    // customise the renderer...
    final BarRenderer renderer = (BarRenderer) p.getRenderer();
    renderer.setDrawBarOutline(false);
    renderer.setShadowVisible(false);
    
    if (seriesColor != null) { 
      renderer.setSeriesPaint(0, seriesColor);
    }
    
    if ((OptionsCache.getOptions().get("bar3D").toString()).equals("true")) {
      renderer.setBasePositiveItemLabelPosition(
          new ItemLabelPosition(ItemLabelAnchor.OUTSIDE12, TextAnchor.TOP_CENTER));
      renderer.setItemLabelAnchorOffset(21);
    }
    
    if((OptionsCache.getOptions().get("barShadow").toString()).equals("true")) {
      renderer.setShadowVisible(true);
    }
    else {
      renderer.setShadowVisible(false);
    }
    
    if ((OptionsCache.getOptions().get("barItem").toString()).equals("true")) {
      renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator(
          OptionsCache.getOptions().get("currency").toString() + "{2}", Formatters.getInstance().getCurrencyFormat()));
      renderer.setBaseItemLabelsVisible(true);
    }
    
    renderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator(
        "{1}  - " + OptionsCache.getOptions().get("currency").toString() + "{2}", Formatters.getInstance().getCurrencyFormat()));

    if ((OptionsCache.getOptions().get("barGradient").toString()).equals("true")) {
      final GradientPaint gp1 = new GradientPaint(0.0f, 0.0f, 
          ((Color) renderer.lookupSeriesPaint(0)), 0.0f, 0.0f, Color.DARK_GRAY);
      renderer.setSeriesPaint(0, gp1);
    }
    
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
      batchId = amphora.getBatchInfo().getBatchId();
    }
    
    query = "SELECT PROCESS,START_DATE,END_DATE,STATUS FROM PROCESS ORDER BY START_DATE";
    resultSet = Database.getInstance().executeQuery(query);
    
    final TaskSeries s1 = new TaskSeries("Process Summary");

    Task t1 = null;
    
    try {
      while (resultSet.next()) {      
        // An active process with equal start and end dates runs until now.
        if (resultSet.getDate(2).equals(resultSet.getDate(3)) && resultSet.getString(4).equals("Active")) {
          t1 = new Task(resultSet.getString(1), resultSet.getDate(2), new java.util.Date());
        }
        else {
          t1 = new Task(resultSet.getString(1), resultSet.getDate(2),resultSet.getDate(3));
        }
        
        s1.add(t1);
      }
    }
    catch (SQLException e) {
      e.printStackTrace();
    }

    final TaskSeriesCollection collection = new TaskSeriesCollection();
    collection.add(s1);
    final JFreeChart JChart = createProcessGanttChart(collection);
    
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
      batchId = amphora.getBatchInfo().getBatchId();
    }
    
    if (containers.equals("All Containers")) {
      query =
          "SELECT TA,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batchId + "' ORDER BY DATE,TIME;";
    }
    else {
      query =
          "SELECT TA,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batchId + "' AND CONTAINER='"
              + containers.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
    }
    
    resultSet = Database.getInstance().executeQuery(query);
    
    final XYSeries s1 = new XYSeries("TA/pH");
    
    double ta, ph;
    
    try {
      while (resultSet.next()) {
        ta = Double.parseDouble(resultSet.getString("TA"));
        ph = Double.parseDouble(resultSet.getString("PH"));
        
        if (ta != 0 && ph != 0) {
          s1.add(ph, ta);
        }
      }
    }
    catch (final SQLException e) {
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
    
    final XYSeriesCollection c = new XYSeriesCollection(s1);
    
    final JFreeChart JChart;
    
    // Create a blank chart if no data is found.
    if (s1.getItemCount() != 0) {
      JChart =
          createTitrationChart(c, containers, batchId, s1.getDataItem(0).getXValue(),
              s1.getDataItem(s1.getItemCount() - 1).getXValue(), s1.getItemCount());
    }
    else {
      JChart = createTitrationChart(c, containers, batchId, 0.0, 0.0, 0);
    }

    applyChartColours(JChart);
    chartPanel = new ChartPanel(JChart);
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
    
    if (batchId == null) {
      batchId = amphora.getBatchInfo().getBatchId();
    }
    
    if (containers.equals("All Containers")) {
      query =
          "SELECT DATE,TIME,TA,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batchId + "' ORDER BY DATE,TIME;";
    }
    else {
      query =
          "SELECT DATE,TIME,TA,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batchId + "' AND CONTAINER='"
              + containers.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
    }
    
    resultSet = Database.getInstance().executeQuery(query);
    
    final TimeSeries taSeries = new TimeSeries("TA");
    final TimeSeries phSeries = new TimeSeries("pH");
    
    int year, month, day, hour;
    double ta = 0, ph = 0;
    double lastTa = 0, lastPh = 0;

    boolean isNotNull = false;
    boolean pIsNotNull = false;
    
    try {
      while (resultSet.next()) {    
        Date today = resultSet.getDate("DATE");
        Time now = resultSet.getTime("TIME");
        
        year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(today));
        month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(today));
        day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(today));
        hour = Integer.parseInt(Formatters.getInstance().getHourFormat().format(now));
        ta = Double.parseDouble(resultSet.getString("TA"));
        ph = Double.parseDouble(resultSet.getString("PH"));
        
        // A zero reading repeats the previous value once a real one has been seen.
        if (ta == 0) {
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
          taSeries.addOrUpdate(new Hour(hour, day, month, year), ta);
        }
        
        if (pIsNotNull) {
          phSeries.addOrUpdate(new Hour(hour, day, month, year), ph);
        }
        lastPh = ph;
        lastTa = ta;
      }
      
    }
    catch (final SQLException e) {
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
    
    final TimeSeriesCollection taCollection = new TimeSeriesCollection();
    final TimeSeriesCollection pCollection = new TimeSeriesCollection();
    taCollection.addSeries(taSeries);
    pCollection.addSeries(phSeries);
    
    final JFreeChart JChart =
        createTaChart(taCollection, pCollection, containers, timeChartMode, dateFormat, batchId);

    applyChartColours(JChart);
    chartPanel = new ChartPanel(JChart);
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
    
    if (batchId == null) {
      batchId = amphora.getBatchInfo().getBatchId();
    }

    if (containers.equals("All Containers")) {
      query =
          "SELECT DATE,TIME,VA,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batchId + "' ORDER BY DATE,TIME;";
    }
    else {
      query =
          "SELECT DATE,TIME,VA,PH FROM MEASUREMENTS WHERE BATCH_ID='" + batchId + "' AND CONTAINER='"
              + containers.replaceAll("'", "''") + "' ORDER BY DATE,TIME;";
    }
    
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
        
        year = Integer.parseInt(Formatters.getInstance().getYearFormat().format(today));
        month = Integer.parseInt(Formatters.getInstance().getMonthFormat().format(today));
        day = Integer.parseInt(Formatters.getInstance().getDayFormat().format(today));
        hour = Integer.parseInt(Formatters.getInstance().getHourFormat().format(now));
        va = Double.parseDouble(resultSet.getString("VA"));
        ph = Double.parseDouble(resultSet.getString("PH"));
        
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
          vaSeries.addOrUpdate(new Hour(hour, day, month, year), va);
        }
        
        if (pIsNotNull) {
          phSeries.addOrUpdate(new Hour(hour, day, month, year), ph);
        }
        
        lastPh = ph;
        lastVa = va;
      }
    }
    catch (final SQLException e) {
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
    
    final TimeSeriesCollection vaCollection = new TimeSeriesCollection();
    final TimeSeriesCollection pCollection = new TimeSeriesCollection();
    vaCollection.addSeries(vaSeries);
    pCollection.addSeries(phSeries);
    
    final JFreeChart JChart = 
        createVaChart(vaCollection, pCollection, containers, timeChartMode, dateFormat, batchId);
    applyChartColours(JChart);
    chartPanel = new ChartPanel(JChart);
    chartPanel.setMouseZoomable(true, false);
  }
}
