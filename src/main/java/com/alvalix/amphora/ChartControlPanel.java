/*
 * Builds the control area around a chart: a collapsible panel holding a chart toolbar and the
 * chart, plus, during alcoholic fermentation, check boxes that show or hide the sugar and
 * temperature series. The check boxes act on renderers fetched from the application's chart
 * builder when each click arrives. A second constructor wraps a tabbed chart pane with only the
 * toolbar.
 */
package com.alvalix.amphora;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;

/**
 * This class represents the right panel in a chart viewer display.
 */
class ChartControlPanel extends JPanel {

	/** A check box. */
	private JCheckBox temperatureCheckBox;

	/** A check box. */
	private JCheckBox sugarCheckBox;

    private Amphora app;

    public ChartControlPanel(ChartPanel panel, Amphora app) {
        this.app = app;
        setLayout(new BorderLayout());

        // enable zooming, if it is not a PieChart2D, PieChart3D, or CategoryPlot
        final ChartToolBar toolbar = new ChartToolBar(panel, app, false, true);
        // Plot types are compared as literal strings: pie, 3D pie and category plots get zoom
        // turned off, and every other type keeps it on.
        String type = panel.getChart().getPlot().getPlotType();
        if (type.equals("Pie Plot") || type.equals("Pie 3D Plot")
                || type.equals("Category Plot")) {
            toolbar.setZoomEnabled(false);
        } else {
            toolbar.setZoomEnabled(true);
        }

        CollapsiblePanel collapsible = new CollapsiblePanel("", toolbar, panel);

        // build ferm props panel
        final JPanel fermentationPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        // add ferm props checkbox check listener
        final ItemListener itemListener = new ItemListener() {
            @Override
            public final void itemStateChanged(ItemEvent e) {
                // The check box fields are read when an event arrives, not when this listener is
                // made, so it works even though they are assigned after it. Only series 0 is
                // toggled on each renderer.
                if (e.getSource() == sugarCheckBox) {
                    // toggle sugar series
                    ChartControlPanel.this.app.getChartBuilder().getSugarRenderer().setSeriesVisible(0,
                            sugarCheckBox.isSelected());
                } else if (e.getSource() == temperatureCheckBox) {
                    // toggle temperature series
                    ChartControlPanel.this.app.getChartBuilder().getTemperatureRenderer().setSeriesVisible(0,
                            temperatureCheckBox.isSelected());
                }
            }
        };

    	// show optional data series panel if alc. ferm.
		if (app.getStatus().equals("Alcoholic Fermentation")) {

			// Both boxes start checked. When the status differs, the fermentation panel is still
			// added but stays empty, and both check box fields stay null.
			sugarCheckBox = new JCheckBox("Sugar");
            sugarCheckBox.setSelected(true);
            sugarCheckBox.addItemListener(itemListener);

			temperatureCheckBox = new JCheckBox("Temperature");
            temperatureCheckBox.setSelected(true);
			temperatureCheckBox.addItemListener(itemListener);


			fermentationPanel.add(sugarCheckBox);
			fermentationPanel.add(temperatureCheckBox);

        }
        add(collapsible, BorderLayout.CENTER);
        add(fermentationPanel, BorderLayout.SOUTH);

    }

    /**
     * Tabbed variant: only the toolbar and the collapsible wrapper, with no zoom setup and no
     * fermentation check boxes.
     */
    public ChartControlPanel(ChartTabbedPane pane, Amphora app) {
        final ChartToolBar toolbar = new ChartToolBar(pane, app, false, true);

        final CollapsiblePanel collapsible = new CollapsiblePanel("", toolbar, pane);
        add(collapsible, BorderLayout.CENTER);
    }

}
