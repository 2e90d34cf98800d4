package com.alvalix.amphora;

import java.awt.Color;
import java.awt.event.MouseMotionListener;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.PeriodAxis;
import org.jfree.chart.axis.PeriodAxisLabelInfo;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.time.Day;
import org.jfree.data.time.Month;
import org.jfree.data.time.Year;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYDataset;

/**
 * Builds the JFreeChart charts for the vineyard and cellar reports. Most are time series with a
 * day/month/year date axis, and unit labels come from the options held in OptionsCache. The
 * multi-axis builders keep their renderers in fields, so those renderers stay reachable after the
 * chart is returned.
 */
public class ChartBuilder implements ChartMouseListener, MouseMotionListener {

	private ChartPanel chartPanel;
	private ResultSet resultSet;
	private int chartMode;

	private XYLineAndShapeRenderer primaryRenderer;
	private XYLineAndShapeRenderer tertiaryRenderer;			// Brix/Sugar portion of the sugar/acid/pH report
	private XYLineAndShapeRenderer fourthRenderer;				// Acid portion of the sugar/acid/pH report
	private XYLineAndShapeRenderer quinaryRenderer;				// pH portion of the sugar/acid/pH report
	private XYLineAndShapeRenderer secondaryRenderer2;			// SO2 portion of the SO2 report
	private XYLineAndShapeRenderer molecularSulphRenderer;		// Molecular SO2 portion of the SO2 report
	
	
	/**
	 * Overlays sugar, TA and pH on one date axis. Each measure has its own range axis: index 0 is
	 * sugar, 1 is acid and 2 is pH. Each index ties together a dataset, a range axis and a
	 * renderer, so all three must be changed together.
	 */
	private JFreeChart buildSugarAcidPhChart(XYDataset datasetSugar, XYDataset datasetAcid, XYDataset datasetPh, String sfilter, String sfilterVineyard) {
		
		String filterText = "";

		// sfilter must not be null. An empty filter adds no suffix, and "Merlot" becomes "
		// (Merlot)".
		if (!sfilter.equals("")) {
			filterText = " (" + sfilter + ")";
		}
		
		String filterVineyardText = sfilterVineyard;
		
		String sugarUnitsAbbrev = "";
		String acidUnitsAbbrev = "";

		// Only the two recognised unit names are shortened; any other setting is shown exactly as
		// stored.
		if (OptionsCache.getOptions().get("refractUnits").equals("Specific Gravity")) {
			sugarUnitsAbbrev = "S.G.";
		} else if (OptionsCache.getOptions().get("refractUnits").equals("Brix")) {
			sugarUnitsAbbrev = "B\u00b0";
		} else {
			sugarUnitsAbbrev = OptionsCache.getOptions().get("refractUnits").toString();
		}

		acidUnitsAbbrev = OptionsCache.getOptions().get("taUnits").toString();

		JFreeChart sugarChart = ChartFactory.createTimeSeriesChart(
				"Vineyard Samples: " + filterVineyardText + filterText,
				"Date", "Sugar (" + sugarUnitsAbbrev + ")", datasetSugar, true, true, false);

		XYPlot plot = sugarChart.getXYPlot();
		
		applyPlotStyle(plot);

		// Three label bands under the axis: the day number, then the month abbreviation, then the
		// year. The auto range snaps to whole days.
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

		NumberAxis acidYAxis = new NumberAxis("TA (" + acidUnitsAbbrev + ")");

		// TA and pH values sit in a narrow band, for example pH 3.2 to 3.6. Forcing zero into the
		// range would flatten them into a line near the top of the chart.
		acidYAxis.setAutoRangeIncludesZero(false);
		acidYAxis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
		
		NumberAxis phYAxis = new NumberAxis("pH");
		phYAxis.setAutoRangeIncludesZero(false);
		phYAxis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());

		plot.setRangeAxis(1, acidYAxis);
		plot.setDataset(1, datasetAcid);
		// Without this mapping, dataset 1 would be scaled against axis 0 (sugar) and drawn at the
		// wrong height.
		plot.mapDatasetToRangeAxis(1, 1);

		plot.setRangeAxis(2, phYAxis);
		plot.setDataset(2, datasetPh);
		plot.mapDatasetToRangeAxis(2,  2);

		// The cast relies on createTimeSeriesChart supplying an XYLineAndShapeRenderer as renderer
		// 0.
		tertiaryRenderer = (XYLineAndShapeRenderer) plot.getRenderer();
		tertiaryRenderer.setBaseShapesVisible(true);
		tertiaryRenderer.setBaseShapesFilled(false);
		tertiaryRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator(
				"{1}  -  {2} " + sugarUnitsAbbrev,
				Formatters.getInstance().getCustomDateTimeFormat(),
				Formatters.getInstance().getQuantityFormat()));

		// A separate renderer is needed so the acid tooltip carries the acid unit. A dataset with
		// no renderer of its own falls back to renderer 0 and would show the sugar unit.
		fourthRenderer = new XYLineAndShapeRenderer();
		fourthRenderer.setBaseShapesVisible(true);
		fourthRenderer.setBaseShapesFilled(false);
		fourthRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator(
				"{1}  -  {2} " + acidUnitsAbbrev,
				Formatters.getInstance().getCustomDateTimeFormat(),
				Formatters.getInstance().getQuantityFormat()));

		plot.setRenderer(1, fourthRenderer);

		quinaryRenderer = new XYLineAndShapeRenderer();
		quinaryRenderer.setBaseShapesVisible(true);
		quinaryRenderer.setBaseShapesFilled(false);
		// pH is unitless, so its tooltip has no suffix.
		quinaryRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator(
				"{1}  -  {2}",
				Formatters.getInstance().getCustomDateTimeFormat(),
				Formatters.getInstance().getQuantityFormat()));

		plot.setRenderer(2, quinaryRenderer);

		// Colour each axis like the series drawn against it
		sugarYAxis.setAxisLinePaint(tertiaryRenderer.lookupSeriesPaint(0));
		sugarYAxis.setTickMarkPaint(tertiaryRenderer.lookupSeriesPaint(0));

		// These lookups only work after the renderers are attached to the plot. Before that a
		// renderer has no drawing supplier to draw a series colour from. The first lookup fixes
		// the colour, so the order of these calls sets which colour each axis gets.
		acidYAxis.setAxisLinePaint(fourthRenderer.lookupSeriesPaint(0));
		acidYAxis.setTickMarkPaint(fourthRenderer.lookupSeriesPaint(0));

		phYAxis.setAxisLinePaint(quinaryRenderer.lookupSeriesPaint(0));
		phYAxis.setTickMarkPaint(quinaryRenderer.lookupSeriesPaint(0));

		return sugarChart;
	}
	

	/**
	 * Single-series sugar chart. The tooltip format and the axis format follow the "sugarUnits"
	 * option.
	 */
	private JFreeChart buildSugarChart(XYDataset dataset, String sfilter, String stype, String squery, String sfilterVineyard) {

		String filterText = "";

		// Filter texts arrive with SQL-escaped apostrophes
		if (!sfilter.equals("")) {
			// Example: "Old Vine''s Row" becomes " (Old Vine's Row)". The vineyard text below is
			// unescaped the same way.
			filterText = " ("+ sfilter.replaceAll("''", "'") +")";
		}

		String filterVineyardText = sfilterVineyard;
		
		String unitText = "";

		String unitsAbbrev = "";
		
		// Only the three known unit names go through abbreviateUnit; any other setting is shown as
		// stored.
		if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity")) {
			unitsAbbrev = OptionsCache.getInstance().abbreviateUnit("Specific Gravity");
		} else if (OptionsCache.getOptions().get("sugarUnits").equals("Brix")) {
			unitsAbbrev = OptionsCache.getInstance().abbreviateUnit("Brix");
		} else if (OptionsCache.getOptions().get("sugarUnits").equals("Oechsle")) {
			unitsAbbrev = OptionsCache.getInstance().abbreviateUnit("Oechsle");
		} else {
			unitsAbbrev = OptionsCache.getOptions().get("sugarUnits").toString();
		}
		JFreeChart timeSeriesChart = ChartFactory.createTimeSeriesChart(
				"Sugar: "+ filterVineyardText.replaceAll("''", "'") + filterText, "Date",
				"Sugar (" + unitsAbbrev + ")", dataset, true, true, false);

		XYPlot plot = timeSeriesChart.getXYPlot();

		PeriodAxis domainAxis = new PeriodAxis("Date");
		domainAxis.setAutoRangeTimePeriodClass(Day.class);
		domainAxis.setLabelInfo(new PeriodAxisLabelInfo[] {
				new PeriodAxisLabelInfo(Day.class, new SimpleDateFormat("d")),
				new PeriodAxisLabelInfo(Month.class, new SimpleDateFormat("MMM")),
				new PeriodAxisLabelInfo(Year.class, new SimpleDateFormat("yyyy"))
		});
		plot.setDomainAxis(domainAxis);

		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();

		// Specific gravity needs three decimals, for example 1.085, or readings would round
		// together. The tooltip below uses the same test, so the axis and the tooltip always
		// agree.
		if (OptionsCache.getOptions().get("sugarUnits").toString().equals("Specific Gravity")) {
			rangeAxis.setNumberFormatOverride(new DecimalFormat("0.000"));
		} else {
			rangeAxis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());
		}

		applyPlotStyle(plot);
		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
		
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
	 * Generic single-series chart. The caller supplies the measurement name and the unit instead
	 * of reading an option. For example, "Acid" with "g/L" gives the title "Acid: <vineyard>
	 * (<filter>)" and the axis label "Acid (g/L)".
	 */
	private JFreeChart buildTimeSeriesChart(XYDataset dataset, String sfilter, String stype, String squery, String sfilterVineyard, String measurement, String unitsAbbrev) {
		
		String filterText = "";
		
		if (!sfilter.equals("")) {
			filterText = " (" + sfilter.replaceAll("''", "'") + ")";
		}
		
		String vyText = sfilterVineyard;
		
		// Neither sfilterVineyard nor sfilter may be null, since replaceAll is called on both.
		JFreeChart timeSeriesChart = ChartFactory.createTimeSeriesChart(measurement + ": "+ vyText.replaceAll("''", "'") + filterText, "Date", measurement + " (" + unitsAbbrev + ")", dataset, true, true, false);

		XYPlot plot = timeSeriesChart.getXYPlot();
		
		PeriodAxis domainAxis = new PeriodAxis("Date");
		domainAxis.setAutoRangeTimePeriodClass(Day.class);
		domainAxis.setLabelInfo(new PeriodAxisLabelInfo[] {
				new PeriodAxisLabelInfo(Day.class, new SimpleDateFormat("d")),
				new PeriodAxisLabelInfo(Month.class, new SimpleDateFormat("MMM")),
				new PeriodAxisLabelInfo(Year.class, new SimpleDateFormat("yyyy"))
		});
		plot.setDomainAxis(domainAxis);

		applyPlotStyle(plot);
		// This renderer is local and is not kept in a field, unlike the ones in the multi-axis
		// charts.
		XYLineAndShapeRenderer secondaryRenderer = (XYLineAndShapeRenderer) plot.getRenderer();
		secondaryRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2} " + unitsAbbrev,
				Formatters.getInstance().getCustomDateTimeFormat(),
				Formatters.getInstance().getQuantityFormat()));
		secondaryRenderer.setBaseShapesVisible(true);
		secondaryRenderer.setBaseShapesFilled(false);

		return timeSeriesChart;
	}

	
	/**
	 * Alcohol chart. The unit comes straight from the "alcUnits" option, with no abbreviation
	 * step.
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
		
		applyPlotStyle(plot);

		PeriodAxis domainAxis = new PeriodAxis("Date");
		domainAxis.setAutoRangeTimePeriodClass(Day.class);
		domainAxis.setLabelInfo(new PeriodAxisLabelInfo[] {
				new PeriodAxisLabelInfo(Day.class, new SimpleDateFormat("d")),
				new PeriodAxisLabelInfo(Month.class, new SimpleDateFormat("MMM")),
				new PeriodAxisLabelInfo(Year.class, new SimpleDateFormat("yyyy"))
		});
		plot.setDomainAxis(domainAxis);
		
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();

		rangeAxis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());

		XYLineAndShapeRenderer secondaryRenderer = (XYLineAndShapeRenderer) plot.getRenderer();
		
		secondaryRenderer.setBaseShapesVisible(true);
		secondaryRenderer.setBaseShapesFilled(false);

		secondaryRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2} " + unitsAbbrev, Formatters.getInstance().getCustomDateTimeFormat(), Formatters.getInstance().getQuantityFormat()));

		
		return timeSeriesChart;

	}

	
	/**
	 * Total SO2 and molecular SO2 share the date axis but get separate range axes, because the
	 * molecular values are far smaller than the totals. Both axes use the "sulphUnits" option.
	 */
	private JFreeChart buildSulphurDioxideChart(XYDataset dataset, XYDataset datasetMolecularSulph, String sfilter, String sfilterVineyard) {
		
		String filterText = "";

		if (!sfilter.equals("")) {
			filterText = " (" + sfilter.replaceAll("''", "'") + ")";
		}
		
		String vyText = sfilterVineyard;
		
		String unitsAbbrev = OptionsCache.getOptions().get("sulphUnits").toString();
		JFreeChart timeSeriesChart = ChartFactory.createTimeSeriesChart(
				"SO2: "+ vyText.replaceAll("''", "'") + filterText, "Date",
				"SO2 (" + unitsAbbrev + ")", dataset, true, true, false);

		XYPlot plot = timeSeriesChart.getXYPlot();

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

		NumberAxis molecularSulphYAxis = new NumberAxis("Molecular SO2 (" + OptionsCache.getOptions().get("sulphUnits").toString() + ")");
		// Zero is left out of the auto range so the small molecular values fill the axis height.
		molecularSulphYAxis.setAutoRangeIncludesZero(false);
		molecularSulphYAxis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());

		plot.setRangeAxis(1, molecularSulphYAxis);
		plot.setDataset(1, datasetMolecularSulph);
		plot.mapDatasetToRangeAxis(1, 1);

		secondaryRenderer2 = (XYLineAndShapeRenderer) plot.getRenderer();
		secondaryRenderer2.setBaseShapesVisible(true);
		secondaryRenderer2.setBaseShapesFilled(false);
		secondaryRenderer2.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2} " + unitsAbbrev,
				Formatters.getInstance().getCustomDateTimeFormat(),
				Formatters.getInstance().getQuantityFormat()));

		molecularSulphRenderer = new XYLineAndShapeRenderer();
		molecularSulphRenderer.setBaseShapesVisible(true);
		molecularSulphRenderer.setBaseShapesFilled(false);
		molecularSulphRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("{1}  -  {2} " + unitsAbbrev,
				Formatters.getInstance().getCustomDateTimeFormat(),
				Formatters.getInstance().getQuantityFormat()));

		// This must come before the colour lookups below. Otherwise dataset 1 would be drawn by
		// renderer 0 and the molecular axis would have no colour of its own.
		plot.setRenderer(1, molecularSulphRenderer); 

		chartYAxis.setAxisLinePaint(secondaryRenderer2.lookupSeriesPaint(0));
		chartYAxis.setTickMarkPaint(secondaryRenderer2.lookupSeriesPaint(0));

		molecularSulphYAxis.setAxisLinePaint(molecularSulphRenderer.lookupSeriesPaint(0));
		molecularSulphYAxis.setTickMarkPaint(molecularSulphRenderer.lookupSeriesPaint(0));
		
		applyPlotStyle(plot);

		return timeSeriesChart;
		
	}	


	/**
	 * Air temperature chart. Series 0 is always drawn in a fixed blue instead of the colour the
	 * plot would assign.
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
		temperatureYAxis.setNumberFormatOverride(Formatters.getInstance().getQuantityFormat());

		XYLineAndShapeRenderer temperatureRenderer = (XYLineAndShapeRenderer) plot.getRenderer();
		temperatureRenderer.setBaseShapesVisible(true);
		temperatureRenderer.setBaseShapesFilled(false);
		temperatureRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator(
				"{1}  -  {2} " + unitsAbbrev,
				Formatters.getInstance().getCustomDateTimeFormat(),
				Formatters.getInstance().getQuantityFormat()));
		
		// An explicit series paint overrides the automatic colour from the drawing supplier.
		temperatureRenderer.setSeriesPaint(0, new Color(85, 85, 255));

		return timeSeriesChart;
		
	}

	
	/**
	 * Same layout as the temperature chart, but it keeps the automatic series colour.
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
	 * Bar chart of cost per variety. The "bar3D" option must be exactly the string "true" for 3D
	 * bars; any other value gives flat bars. The legend is off and tooltips are on.
	 */
	private JFreeChart buildCostByVarietyChart(CategoryDataset dataset) {

		CategoryPlot plot = null;
		JFreeChart costByVarietyChart;

		if (OptionsCache.getOptions().get("bar3D").toString().equals("true")) {
			costByVarietyChart = ChartFactory.createBarChart3D("Cost by Variety", "Variety", "Cost (" + OptionsCache.getOptions().get("currency").toString() + ")", dataset, PlotOrientation.VERTICAL, false, true, false);
		} else {
			costByVarietyChart = ChartFactory.createBarChart("Cost by Variety", "Variety", "Cost (" + OptionsCache.getOptions().get("currency").toString() + ")", dataset, PlotOrientation.VERTICAL, false, true, false);
		}

		styleBarChart(costByVarietyChart);

		return costByVarietyChart;

	}

	
	/**
	 * Same as the variety chart, but grouped by vintage.
	 */
	private JFreeChart buildCostByVintageChart(CategoryDataset dataset) {

		CategoryPlot plot = null;
		JFreeChart costByVintageChart;

		if (OptionsCache.getOptions().get("bar3D").toString().equals("true")) {
			costByVintageChart = ChartFactory.createBarChart3D("Cost by Vintage", "Vintage", "Cost (" + OptionsCache.getOptions().get("currency").toString() + ")", dataset, PlotOrientation.VERTICAL, false, true,	false);
		} else {
			costByVintageChart = ChartFactory.createBarChart("Cost by Vintage", "Vintage",	"Cost (" + OptionsCache.getOptions().get("currency").toString() + ")", dataset, PlotOrientation.VERTICAL, false, true,	false);
		}

		styleBarChart(costByVintageChart);

		return costByVintageChart;

	}

	
	/**
	 * Bar chart on a date axis. Tooltips use the date-only format, not the date-time format of the
	 * line charts.
	 */
	private JFreeChart buildRainfallChart(IntervalXYDataset dataset) {

		XYPlot plot = null;
		JFreeChart rainfallChart;

		rainfallChart = ChartFactory.createXYBarChart("Rainfall", "Date", true, "Rainfall (" + OptionsCache.getOptions().get("rainUnits").toString() + ")",	dataset,  PlotOrientation.VERTICAL, false, true,	false);
		
		XYPlot xyPlot = rainfallChart.getXYPlot();

		String barUnitsAbbrev = OptionsCache.getOptions().get("rainUnits").toString();

		// Only series 0 gets the unit suffix. Any further series keeps the default tooltip the
		// factory installed.
		xyPlot.getRenderer().setSeriesToolTipGenerator(0, new StandardXYToolTipGenerator("{1}  -  {2} " + barUnitsAbbrev, Formatters.getInstance().getCustomDateFormat(), Formatters.getInstance().getQuantityFormat()));

		return rainfallChart;

	}


	/**
	 * Same pattern as the rainfall chart, using the "tempUnits" option.
	 */
	private JFreeChart buildAverageTemperatureChart(IntervalXYDataset dataset) {

		XYPlot plot = null;
		JFreeChart averageTemperatureChart;

		averageTemperatureChart = ChartFactory.createXYBarChart("Average Temperature", "Date", true, "Temperature (" + OptionsCache.getOptions().get("tempUnits").toString() + ")", dataset, PlotOrientation.VERTICAL, false, true, false);

		XYPlot xyPlot = averageTemperatureChart.getXYPlot();

		String barUnitsAbbrev = OptionsCache.getOptions().get("tempUnits").toString();

		xyPlot.getRenderer().setSeriesToolTipGenerator(0, new StandardXYToolTipGenerator("{1}  -  {2} " + barUnitsAbbrev, Formatters.getInstance().getCustomDateFormat(), Formatters.getInstance().getQuantityFormat()));

		return averageTemperatureChart;

	}


	/**
	 * Same pattern as the rainfall chart, using the "tempUnits" option.
	 */
	private JFreeChart buildMinimumTemperatureChart(IntervalXYDataset dataset) {

		XYPlot plot = null;
		JFreeChart minimumTemperatureChart;

		minimumTemperatureChart = ChartFactory.createXYBarChart("Minimum Temperature", "Date", true, "Temperature (" + OptionsCache.getOptions().get("tempUnits").toString() + ")", dataset, PlotOrientation.VERTICAL, false, true, false);

		XYPlot xyPlot = minimumTemperatureChart.getXYPlot();

		String barUnitsAbbrev = OptionsCache.getOptions().get("tempUnits").toString();

		xyPlot.getRenderer().setSeriesToolTipGenerator(0, new StandardXYToolTipGenerator("{1}  -  {2} " + barUnitsAbbrev, Formatters.getInstance().getCustomDateFormat(), Formatters.getInstance().getQuantityFormat()));

		return minimumTemperatureChart;

	}


	/**
	 * Same pattern as the rainfall chart, using the "tempUnits" option.
	 */
	private JFreeChart buildMaximumTemperatureChart(IntervalXYDataset dataset) {

		XYPlot plot = null;
		JFreeChart maximumTemperatureChart;

		maximumTemperatureChart = ChartFactory.createXYBarChart("Maximum Temperature", "Date", true, "Temperature (" + OptionsCache.getOptions().get("tempUnits").toString() + ")", dataset, PlotOrientation.VERTICAL, false, true, false);

		XYPlot xyPlot = maximumTemperatureChart.getXYPlot();

		String barUnitsAbbrev = OptionsCache.getOptions().get("tempUnits").toString();

		xyPlot.getRenderer().setSeriesToolTipGenerator(0, new StandardXYToolTipGenerator("{1}  -  {2} " + barUnitsAbbrev, Formatters.getInstance().getCustomDateFormat(), Formatters.getInstance().getQuantityFormat()));

		return maximumTemperatureChart;

	}


}
