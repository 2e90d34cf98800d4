package com.alvalix.amphora;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.event.MouseMotionListener;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.PeriodAxis;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.labels.StandardPieToolTipGenerator;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.time.Day;
import org.jfree.data.time.Month;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Builds JFreeChart charts from database query results and leaves the finished chart in
 * chartPanel. Pie chart panels also report mouse events back to this object.
 */
public class ChartBuilder implements ChartMouseListener, MouseMotionListener
{
	private Amphora amphora;
	private ResultSet resultSet;
	private String query;
	private String batchId;
	private ChartPanel chartPanel;
	private Color backgroundColor = null;
	private Color seriesColor;
	private Color containerRed;
	private Color containerWhite;
	private Color containerRose;
	private Color chartBackground = null;
	private PiePlot piePlot;
	private String noDataMessage = "No Data";
	private DefaultPieDataset pieDataset;
	static Class dayClass;
	static Class monthClass;
	static Class auxiliaryClass;
	static Class secondaryClass;
	
	public final void buildMinTemperatureChart()
	{
		String filter = buildVineyardFilter();
		String range = "Day";

		// The filter sits between the table name and GROUP BY, so it has to be either empty or a
		// complete WHERE clause. Each point is the average minimum across all rows for that date.
		query = "SELECT DATE,AVG(TEMP_MIN) FROM WEATHER " + filter + " GROUP BY DATE ORDER BY DATE";
		resultSet = DatabaseManager.getInstance().executeQuery(query);
		TimeSeries series = null;
		if (range.equals("Day"))
		{
			// The period class is looked up once and cached in the static field. Every item added
			// to this series must be a Day.
			series = new TimeSeries("Temperature", dayClass == null ? (dayClass = classForName("org.jfree.data.time.Day")) : dayClass); //$NON-NLS-1$
			try
			{
				while (resultSet.next())
				{
					// addOrUpdate replaces the value for a day already in the series instead of
					// throwing. The query groups by DATE, so each day arrives once. JDBC getDouble
					// returns 0 for SQL NULL, so a day with no readings plots as 0.
					series.addOrUpdate(new Day(resultSet.getDate(1)), resultSet.getDouble(2));
				}
			} catch (SQLException e)
			{
				e.printStackTrace();
			} finally
			{
				try
				{
					// Closing in finally releases the result set even after an SQL error. The
					// chart is still built from the rows read before the error, and an empty
					// dataset shows noDataMessage.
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
					int currentYear = Integer.parseInt(DisplayFormats.getInstance().getYearFormat().format(currentDate));
					int currentMonth = Integer.parseInt(DisplayFormats.getInstance().getMonthFormat().format(currentDate));
					nextKey = DisplayFormats.getInstance().getYearFormat().format(currentDate) + DisplayFormats.getInstance().getMonthFormat().format(currentDate);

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
		// range is fixed to "Day", so series has always been set by the time it is added here.
		dataset.addSeries(series);

		JFreeChart chart = createMinimumTemperatureChart(dataset);
		chart.addSubtitle(new TextTitle(amphora.getCurrentView()));

		styleChart(chart);

		XYPlot plot = (XYPlot) chart.getXYPlot();
		PeriodAxis periodAxis = new PeriodAxis("Date", new Day(), new Month());
		plot.setDomainAxis(periodAxis);
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		rangeAxis.setNumberFormatOverride(DisplayFormats.getInstance().getDecimal3Format());
		// Only the exact string "true" turns gridlines on. Any other value turns them off.
		if (OptionsStore.getOptions().get("showGridH").toString().equals("true"))
		{
			plot.setRangeGridlinesVisible(true);
		} else
		{
			plot.setRangeGridlinesVisible(false);
		}
		if (OptionsStore.getOptions().get("showGridV").toString().equals("true"))
		{
			plot.setDomainGridlinesVisible(true);
		} else
		{
			plot.setDomainGridlinesVisible(false);
		}
		plot.setNoDataMessage(noDataMessage);
		// When backgroundColor is null, the plot keeps the background set by the factory and
		// styleChart.
		if (backgroundColor != null)
		{
			plot.setBackgroundPaint(backgroundColor);
		}

		XYItemRenderer renderer = plot.getRenderer();
		if (seriesColor != null)
		{
			// Series 0 is the only series in the collection.
			renderer.setSeriesPaint(0, seriesColor);
		}
		// In the tooltip, {1} is the date in the date format and {2} is the temperature to three
		// decimals.
		renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2}", DisplayFormats.getInstance().getDateFormat(), DisplayFormats.getInstance().getDecimal3Format()));
		if (OptionsStore.getOptions().get("barGradient").toString().equals("true"))
		{
			// This must run after the seriesColor override, so that the gradient starts from
			// whichever colour series 0 ended up with.
			Color barColor = (Color) renderer.getSeriesPaint(0);
			renderer.setSeriesPaint(0, new GradientPaint(0, 0, barColor, 0, 0, Color.DARK_GRAY));
		}

		chartPanel = new ChartPanel(chart);
	}
	
	/**
	 * Same steps as buildMinTemperatureChart, but this one averages TEMP_MAX and uses the
	 * maximum-temperature chart factory.
	 */
	public final void buildMaxTemperatureChart()
	{
		String filter = buildVineyardFilter();
		String range = "Day";
		
		query = "SELECT DATE,AVG(TEMP_MAX) FROM WEATHER " + filter + " GROUP BY DATE ORDER BY DATE";
		resultSet = DatabaseManager.getInstance().executeQuery(query);
		TimeSeries series = null;
		if (range.equals("Day"))
		{
			series = new TimeSeries("Temperature", dayClass == null ? (dayClass = classForName("org.jfree.data.time.Day")) : dayClass); //$NON-NLS-1$
			try
			{
				while (resultSet.next())
				{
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
					int currentYear = Integer.parseInt(DisplayFormats.getInstance().getYearFormat().format(currentDate));
					int currentMonth = Integer.parseInt(DisplayFormats.getInstance().getMonthFormat().format(currentDate));
					nextKey = DisplayFormats.getInstance().getYearFormat().format(currentDate) + DisplayFormats.getInstance().getMonthFormat().format(currentDate);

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

		JFreeChart chart = createMaximumTemperatureChart(dataset);
		chart.addSubtitle(new TextTitle(amphora.getCurrentView()));

		styleChart(chart);

		XYPlot plot = (XYPlot) chart.getXYPlot();
		PeriodAxis periodAxis = new PeriodAxis("Date", new Day(), new Month());
		plot.setDomainAxis(periodAxis);
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		rangeAxis.setNumberFormatOverride(DisplayFormats.getInstance().getDecimal3Format());
		if (OptionsStore.getOptions().get("showGridH").toString().equals("true"))
		{
			plot.setRangeGridlinesVisible(true);
		} else
		{
			plot.setRangeGridlinesVisible(false);
		}
		if (OptionsStore.getOptions().get("showGridV").toString().equals("true"))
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
		renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2}", DisplayFormats.getInstance().getDateFormat(), DisplayFormats.getInstance().getDecimal3Format()));
		if (OptionsStore.getOptions().get("barGradient").toString().equals("true"))
		{
			Color barColor = (Color) renderer.getSeriesPaint(0);
			renderer.setSeriesPaint(0, new GradientPaint(0, 0, barColor, 0, 0, Color.DARK_GRAY));
		}

		chartPanel = new ChartPanel(chart);
	}
	
	/**
	 * Sums cost per source across the joined batches, largest first. Every row goes into the
	 * single series "series1", so each source becomes one category.
	 */
	public final void buildBatchCostChart()
	{
		String dateFilter = "";
		dateFilter = buildDateFilter();

		// An empty date filter means all batches are included. Otherwise the filter is placed
		// after the join and must be a complete WHERE clause.
		if (dateFilter.equals(""))
		{
			query = "SELECT COST.SOURCE,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID GROUP BY COST.SOURCE ORDER BY SUM(COST.COST) DESC";
		} else
		{
			query = "SELECT COST.SOURCE,SUM(COST.COST) FROM BATCH INNER JOIN COST ON BATCH.BATCH_ID=COST.BATCH_ID " + dateFilter + " GROUP BY COST.SOURCE ORDER BY  SUM(COST.COST) DESC";
		}
		resultSet = DatabaseManager.getInstance().executeQuery(query);

		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		try
		{
			while (resultSet.next())
			{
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

		JFreeChart chart = createVendorChart(dataset);

		styleChart(chart);
		chartPanel = new ChartPanel(chart);
	}

	
	/**
	 * chartType serves as both the chart title and the selector for subtitles, section colours and
	 * label formats. The factory is called with legend off, tooltips on and URLs off.
	 */
	private JFreeChart createPieChart(DefaultPieDataset piedataset, String chartType)
	{
		JFreeChart chart = null;
		if (OptionsStore.getOptions().get("pie3D").toString().equals("true"))
		{
			chart = ChartFactory.createPieChart3D(chartType, piedataset, false, true, false);
		} else
		{
			chart = ChartFactory.createPieChart(chartType, piedataset, false, true, false);
		}

		// SUBTITLE
		if (chartType.equals("Batch Cost") || chartType.startsWith("Fruit Composition"))
		{
			// Doubled single quotes in the display name are collapsed to one before it is shown as
			// a subtitle.
			chart.addSubtitle(new TextTitle(amphora.getBatch().getDisplayName().replaceAll("''", "'")));
		}
		// A view subtitle is added only when a current view is set.
		if (amphora.getCurrentView() != null)
		{
			chart.addSubtitle(new TextTitle(amphora.getCurrentView()));
		}
		piePlot = (PiePlot) chart.getPlot();
		piePlot.setNoDataMessage(noDataMessage);
		// Zero and null values are skipped, so they draw no empty slice or label.
		piePlot.setIgnoreZeroValues(true);
		piePlot.setIgnoreNullValues(true);
		// A null outline paint and null shadow paint mean no outline and no shadow are drawn.
		piePlot.setOutlinePaint(null);
		piePlot.setShadowPaint(null);
		// Transparency is applied only when the 3D style is also on.
		if (OptionsStore.getOptions().get("pie3D").toString().equals("true") && OptionsStore.getOptions().get("pieAlpha").toString().equals("true"))
		{
			piePlot.setForegroundAlpha(0.5f);
		}
		if (backgroundColor != null)
		{
			piePlot.setBackgroundPaint(backgroundColor);
		}
		// Sections are coloured by key only for chart types whose title starts with one of these
		// three localized labels. The match is on prefix, so suffixed titles qualify too.
		if (chartType.startsWith(Messages.getString("ChooserPane.34")) || chartType.startsWith(Messages.getString("ChooserPane.60")) || chartType.startsWith(Messages.getString("ChooserPane.48")))
		{
			for (int x = 0; x < piePlot.getDataset().getItemCount(); x++) // ITS SECTION BY SECTION
			{
				// White, Red and Rosé take the configured container colours. Other non-empty keys
				// are matched case-insensitively against a few colour words. An empty key gets
				// light grey. Any key not matched keeps the plot's default colour.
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
					piePlot.setSectionPaint(piePlot.getDataset().getKey(x), Color.LIGHT_GRAY);
				}
			}
		}

		// Order matters here: "Fruit Composition" must be tested before "Fruit", because
		// startsWith("Fruit") also matches it and would give it the fruit-units format.
		if (chartType.startsWith("Bulk Inventory"))
		{
			// In these patterns, {0} is the section key, {1} the value and {2} its percentage of
			// the total. The abbreviated batch size unit is appended after the value.
			piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0} -  {1} " + OptionsStore.getUnitConverter().abbreviateUnit(OptionsStore.getOptions().get("batchSizeUnits").toString()) + " ({2})", DisplayFormats.getInstance().getDecimal3Format(),
					DisplayFormats.getInstance().getPercentFormat()));
			piePlot.setToolTipGenerator(new StandardPieToolTipGenerator("{0} -  {1} " + OptionsStore.getUnitConverter().abbreviateUnit(OptionsStore.getOptions().get("batchSizeUnits").toString()) + " ({2})", DisplayFormats.getInstance().getDecimal3Format(),
					DisplayFormats.getInstance().getPercentFormat()));
		} else if (chartType.startsWith("Bottle Inventory"))
		{
			piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0} -  {1} " + OptionsStore.getOptions().get("invUnits").toString() + " ({2})", DisplayFormats.getInstance().getWholeNumberFormat(), DisplayFormats.getInstance()
					.getPercentFormat()));
			piePlot.setToolTipGenerator(new StandardPieToolTipGenerator("{0} -  {1} " + OptionsStore.getOptions().get("invUnits").toString() + " ({2})", DisplayFormats.getInstance().getWholeNumberFormat(), DisplayFormats.getInstance().getPercentFormat()));
		} else if (chartType.startsWith("Inventory by"))
		{
			piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0} -  {1} " + OptionsStore.getUnitConverter().abbreviateUnit(OptionsStore.getOptions().get("batchSizeUnits").toString()) + " ({2})", DisplayFormats.getInstance().getDecimal3Format(),
					DisplayFormats.getInstance().getPercentFormat()));
			piePlot.setToolTipGenerator(new StandardPieToolTipGenerator("{0} -  {1} " + OptionsStore.getUnitConverter().abbreviateUnit(OptionsStore.getOptions().get("batchSizeUnits").toString()) + " ({2})", DisplayFormats.getInstance().getDecimal3Format(),
					DisplayFormats.getInstance().getPercentFormat()));
		} else if (chartType.startsWith("Blend Composition"))
		{
			piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0} -  {1} " + OptionsStore.getUnitConverter().abbreviateUnit(OptionsStore.getOptions().get("batchSizeUnits").toString()) + " ({2})", DisplayFormats.getInstance().getDecimal3Format(),
					DisplayFormats.getInstance().getPercentFormat()));
			piePlot.setToolTipGenerator(new StandardPieToolTipGenerator("{0} -  {1} " + OptionsStore.getUnitConverter().abbreviateUnit(OptionsStore.getOptions().get("batchSizeUnits").toString()) + " ({2})", DisplayFormats.getInstance().getDecimal3Format(),
					DisplayFormats.getInstance().getPercentFormat()));
		} else if (chartType.startsWith("Bottle Production"))
		{
			piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0} -  {1} " + OptionsStore.getOptions().get("invUnits").toString() + " ({2})", DisplayFormats.getInstance().getWholeNumberFormat(), DisplayFormats.getInstance()
					.getPercentFormat()));
			piePlot.setToolTipGenerator(new StandardPieToolTipGenerator("{0} -  {1} " + OptionsStore.getOptions().get("invUnits").toString() + " ({2})", DisplayFormats.getInstance().getWholeNumberFormat(), DisplayFormats.getInstance().getPercentFormat()));
		} else if (chartType.startsWith("Fruit Composition"))
		{
			piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0} -  {1}  ({2})", DisplayFormats.getInstance().getDecimal3Format(), DisplayFormats.getInstance().getPercentFormat()));
			piePlot.setToolTipGenerator(new StandardPieToolTipGenerator("{0} -  {1}  ({2})", DisplayFormats.getInstance().getDecimal3Format(), DisplayFormats.getInstance().getPercentFormat()));
		} else if (chartType.startsWith("Fruit"))
		{
			// No formats are passed here, so the generator's default number and percent formats
			// apply.
			piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0} -  {1} " + OptionsStore.getOptions().get("fruitUnits").toString() + " ({2})"));
			piePlot.setToolTipGenerator(new StandardPieToolTipGenerator("{0} -  {1} " + OptionsStore.getOptions().get("fruitUnits").toString() + " ({2})"));
		} else if (chartType.startsWith("Bulk Wine Received In Bond"))
		{
			piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0} -  {1}  ({2})"));
			piePlot.setToolTipGenerator(new StandardPieToolTipGenerator("{0} -  {1}  ({2})"));
		} else if (chartType.startsWith("Batch Cost"))
		{
			// The currency symbol goes directly before the value.
			piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0} -  " + OptionsStore.getOptions().get("currency").toString() + "{1} " + " ({2})", DisplayFormats.getInstance().getDecimal3Format(),
					DisplayFormats.getInstance().getPercentFormat()));
			piePlot.setToolTipGenerator(new StandardPieToolTipGenerator("{0} -  " + OptionsStore.getOptions().get("currency").toString() + "{1} " + " ({2})", DisplayFormats.getInstance().getDecimal3Format(),
					DisplayFormats.getInstance().getPercentFormat()));
		}

		return chart;
	}
	
	/**
	 * Runs the query for chartType and fills pieDataset from its first two columns: the key, then
	 * the value. pieDataset and piePlot are kept in fields, so they outlive this call.
	 */
	public final void buildPieChart(String chartType)
	{
		resultSet = DatabaseManager.getInstance().executeQuery(buildQuery(chartType));
		pieDataset = new DefaultPieDataset();
		try
		{
			while (resultSet.next())
			{
				// DefaultPieDataset.setValue replaces the value for a key that is already present,
				// so only the last row is kept when the first column repeats.
				pieDataset.setValue(resultSet.getString(1), resultSet.getDouble(2));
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
		JFreeChart chart = createPieChart(pieDataset, chartType);
		styleChart(chart);
		chartPanel = new ChartPanel(chart);
		// Of the charts built in this class, only pie chart panels register this object for chart
		// and mouse motion events.
		chartPanel.addChartMouseListener(this);
		chartPanel.addMouseMotionListener(this);
	}
	
}
