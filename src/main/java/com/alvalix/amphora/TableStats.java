/*
 * Shows a chart in a dialog that disposes itself when closed. The chart is wrapped in a
 * ChartToolBar inside a CollapsiblePanel in the center, with a right-aligned row of controls along
 * the bottom. The first constructor takes a ChartPanel, turns zoom off for pie and category plots,
 * and picks which series check boxes to add from the prefix of the chart's title. Each box's item
 * listener changes series visibility on a renderer taken from amphora's chart builder. The second
 * constructor takes a ChartTabbedPane and adds only a close button, and both constructors keep the
 * toolbar for getChartContent.
 */
package com.alvalix.amphora;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.jfree.chart.ChartPanel;

/**
 * A window showing a chart with a close button and, for some kinds of chart,
 * check boxes that toggle the visibility of its series.
 *
 */

class TableStats extends JDialog {
    
    private JButton closeButton;
    /**
     * Each check box field is created only in the title branch that uses it; the others stay null,
     * so the listener's identity checks against them never match.
     */
    private JCheckBox fermentationSugarBox;
    private JCheckBox fermentationTempBox;
    private JCheckBox vineyardSugarBox;
    private JCheckBox vineyardTaBox;
    private JCheckBox vineyardPhBox;
    private JCheckBox freeSo2Box;
    private JCheckBox molecularSo2Box;
    private JCheckBox boundSo2Box;
    private JCheckBox totalSo2Box;
    /**
     * Read by the check box listeners each time a box changes, to reach the chart builder's
     * renderers.
     */
    private Amphora amphora; // reference to the Amphora instance
    /**
     * Set by both constructors and returned by getChartContent.
     */
    private ChartToolBar chartContent;
    
    public TableStats(ChartPanel chart, String title, Amphora newAmphora) {
	
	amphora = newAmphora;
	setIconImage(Icons.getInstance().getGrapes().getImage());
	setTitle(title);
	setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	
	// Registered only on closeButton; dispose releases the dialog in the same way as the window's
	// close box under DISPOSE_ON_CLOSE.
	ActionListener actionListener = new ActionListener() {
	    public final void actionPerformed(ActionEvent e) {
		if (e.getSource() == closeButton) {
		    dispose();
		}
	    }
	};
	
	closeButton = new JButton(MessageBundle.lookup("ChartFrame.0"));
	closeButton.addActionListener(actionListener);
	
	Container contentPane = getContentPane();
           
	// Created before the plot type check, because zoom is switched on this toolbar and not on the
	// chart.
	chartContent = new ChartToolBar(chart, amphora, false, true);
	
	// disable zoom on Pie and Bar plots
	String plotType = chart.getChart().getPlot().getPlotType();
	// Plot types are compared with the exact strings that JFreeChart's getPlotType returns. For
	// example, a 3D pie chart reports Pie 3D Plot and gets zoom turned off, while any plot type
	// not named here takes the else branch and keeps zoom on.
	if (plotType.equals("Pie Plot") || plotType.equals("Pie 3D Plot") || plotType.equals("Category Plot")) {
	    chartContent.setZoomEnabled(false);
	} else {
	    chartContent.setZoomEnabled(true);
	}
	
	// Both the toolbar and the chart itself are passed to the collapsible panel, which has an
	// empty title.
	CollapsiblePanel chartPanel = new CollapsiblePanel("", chartContent, chart);
	
	// button panel
	JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    
	// the series check boxes depend on the kind of chart, chosen by its title:
	// Fermentation Detail, Vineyard Samples or SO2.
    
	if (chart.getChart().getTitle().getText().startsWith("Fermentation Detail")) {
	    
	    // The three listeners are identical and each one handles all nine boxes. Only the boxes
	    // created in its own branch are non-null, so here only the sugar and temperature cases can
	    // match.
	    ItemListener checkBoxListener = new ItemListener() {
		
		public final void itemStateChanged(ItemEvent e) {
		    if (e.getSource() == fermentationSugarBox) {
			// Each single-series renderer is toggled at series index 0; the SO2 renderer is the
			// only one addressed at more than one index.
			amphora.getChartBuilder().getSugarRenderer().setSeriesVisible(0, fermentationSugarBox.isSelected());
		    } else if (e.getSource() == fermentationTempBox) {
			amphora.getChartBuilder().getTemperatureRenderer().setSeriesVisible(0, fermentationTempBox.isSelected());
		    } else if (e.getSource() == vineyardSugarBox) {
			amphora.getChartBuilder().getVineyardSugarRenderer().setSeriesVisible(0, vineyardSugarBox.isSelected());
		    } else if (e.getSource() == vineyardTaBox) {
			amphora.getChartBuilder().getVineyardTaRenderer().setSeriesVisible(0, vineyardTaBox.isSelected());
		    } else if (e.getSource() == vineyardPhBox) {
			amphora.getChartBuilder().getVineyardPhRenderer().setSeriesVisible(0, vineyardPhBox.isSelected());
		    } else if (e.getSource() == freeSo2Box) {
			amphora.getChartBuilder().getSo2Renderer().setSeriesVisible(0, freeSo2Box.isSelected());
		    } else if (e.getSource() == boundSo2Box) {
			// On the shared SO2 renderer, index 0 is free, 1 is bound and 2 is total SO2, matching
			// the three boxes that use it; molecular SO2 has a renderer of its own.
			amphora.getChartBuilder().getSo2Renderer().setSeriesVisible(1, boundSo2Box.isSelected());
		    } else if (e.getSource() == totalSo2Box) {
			amphora.getChartBuilder().getSo2Renderer().setSeriesVisible(2, totalSo2Box.isSelected());
		    } else if (e.getSource() == molecularSo2Box) {
			amphora.getChartBuilder().getMolecularSo2Renderer().setSeriesVisible(0, molecularSo2Box.isSelected());
		    }
		}
	    };
        
	    fermentationSugarBox = new JCheckBox("Sugar");
	    // setSelected(true) runs before addItemListener, so the initial check raises no event and
	    // the renderer's visibility stays as the chart builder set it.
	    fermentationSugarBox.setSelected(true);
	    fermentationSugarBox.addItemListener(checkBoxListener);
	    fermentationTempBox = new JCheckBox("Temperature");
	    fermentationTempBox.setSelected(true);
	    fermentationTempBox.addItemListener(checkBoxListener);

	    buttonPanel.add(fermentationSugarBox);
	    buttonPanel.add(fermentationTempBox);
	    // The close button is added last in every branch, so it sits at the right end of the row
	    // after any check boxes.
	    buttonPanel.add(closeButton);  
        	
	} else if (chart.getChart().getTitle().getText().startsWith("Vineyard Samples")) {
	    
	    // Same dispatch as the fermentation listener; in this branch only the three vineyard boxes
	    // exist, so only their cases can match.
	    ItemListener checkBoxListener = new ItemListener() {
		
		public final void itemStateChanged(ItemEvent e) {
		    if (e.getSource() == fermentationSugarBox) {
			amphora.getChartBuilder().getSugarRenderer().setSeriesVisible(0, fermentationSugarBox.isSelected());
		    } else if (e.getSource() == fermentationTempBox) {
			amphora.getChartBuilder().getTemperatureRenderer().setSeriesVisible(0, fermentationTempBox.isSelected());
		    } else if (e.getSource() == vineyardSugarBox) {
			amphora.getChartBuilder().getVineyardSugarRenderer().setSeriesVisible(0, vineyardSugarBox.isSelected());
		    } else if (e.getSource() == vineyardTaBox) {
			amphora.getChartBuilder().getVineyardTaRenderer().setSeriesVisible(0, vineyardTaBox.isSelected());
		    } else if (e.getSource() == vineyardPhBox) {
			amphora.getChartBuilder().getVineyardPhRenderer().setSeriesVisible(0, vineyardPhBox.isSelected());
		    } else if (e.getSource() == freeSo2Box) {
			amphora.getChartBuilder().getSo2Renderer().setSeriesVisible(0, freeSo2Box.isSelected());
		    } else if (e.getSource() == boundSo2Box) {
			amphora.getChartBuilder().getSo2Renderer().setSeriesVisible(1, boundSo2Box.isSelected());
		    } else if (e.getSource() == totalSo2Box) {
			amphora.getChartBuilder().getSo2Renderer().setSeriesVisible(2, totalSo2Box.isSelected());
		    } else if (e.getSource() == molecularSo2Box) {
			amphora.getChartBuilder().getMolecularSo2Renderer().setSeriesVisible(0, molecularSo2Box.isSelected());
	            }
		}
	    };
        
	    vineyardSugarBox = new JCheckBox("Sugar");
	    vineyardSugarBox.setSelected(true);
	    vineyardSugarBox.addItemListener(checkBoxListener);
	    vineyardTaBox = new JCheckBox("TA");
	    vineyardTaBox.setSelected(true);
	    vineyardTaBox.addItemListener(checkBoxListener);
	    vineyardPhBox = new JCheckBox("pH");
	    vineyardPhBox.setSelected(true);
	    vineyardPhBox.addItemListener(checkBoxListener);

	    buttonPanel.add(vineyardSugarBox);
	    buttonPanel.add(vineyardTaBox);
	    buttonPanel.add(vineyardPhBox);
	    buttonPanel.add(closeButton);
        	
	} else if (chart.getChart().getTitle().getText().startsWith("SO2")) {
        	
	    // Same dispatch again; here the four SO2 boxes are the only ones that exist.
	    ItemListener checkBoxListener = new ItemListener() {
		
		public final void itemStateChanged(ItemEvent e) {
		    if (e.getSource() == fermentationSugarBox) {
			amphora.getChartBuilder().getSugarRenderer().setSeriesVisible(0, fermentationSugarBox.isSelected());
		    } else if (e.getSource() == fermentationTempBox) {
			amphora.getChartBuilder().getTemperatureRenderer().setSeriesVisible(0, fermentationTempBox.isSelected());
		    } else if (e.getSource() == vineyardSugarBox) {
			amphora.getChartBuilder().getVineyardSugarRenderer().setSeriesVisible(0, vineyardSugarBox.isSelected());
		    } else if (e.getSource() == vineyardTaBox) {
			amphora.getChartBuilder().getVineyardTaRenderer().setSeriesVisible(0, vineyardTaBox.isSelected());
		    } else if (e.getSource() == vineyardPhBox) {
			amphora.getChartBuilder().getVineyardPhRenderer().setSeriesVisible(0, vineyardPhBox.isSelected());
		    } else if (e.getSource() == freeSo2Box) {
			amphora.getChartBuilder().getSo2Renderer().setSeriesVisible(0, freeSo2Box.isSelected());
		    } else if (e.getSource() == boundSo2Box) {
			amphora.getChartBuilder().getSo2Renderer().setSeriesVisible(1, boundSo2Box.isSelected());
		    } else if (e.getSource() == totalSo2Box) {
			amphora.getChartBuilder().getSo2Renderer().setSeriesVisible(2, totalSo2Box.isSelected());
		    } else if (e.getSource() == molecularSo2Box) {
			amphora.getChartBuilder().getMolecularSo2Renderer().setSeriesVisible(0, molecularSo2Box.isSelected());
		    }
		}
	    };           
        
	    freeSo2Box = new JCheckBox("Free SO2");
	    freeSo2Box.setSelected(true);
	    freeSo2Box.addItemListener(checkBoxListener);
	    // The boxes are created in a different order from the one used to add them below, so the
	    // row shows free, bound, total and then molecular.
	    molecularSo2Box = new JCheckBox("Molecular SO2");
	    molecularSo2Box.setSelected(true);
	    molecularSo2Box.addItemListener(checkBoxListener);
	    boundSo2Box = new JCheckBox("Bound SO2");
	    boundSo2Box.setSelected(true);
	    boundSo2Box.addItemListener(checkBoxListener);
	    totalSo2Box = new JCheckBox("Total SO2");
	    totalSo2Box.setSelected(true);
	    totalSo2Box.addItemListener(checkBoxListener);

	    buttonPanel.add(freeSo2Box);
	    buttonPanel.add(boundSo2Box);
	    buttonPanel.add(totalSo2Box);
	    buttonPanel.add(molecularSo2Box);
	    buttonPanel.add(closeButton);
	
	} else {
	    
	    // A chart whose title matches none of the three prefixes gets only the close button.
	    buttonPanel.add(closeButton);
	    
	}
	
	contentPane.add(chartPanel, BorderLayout.CENTER);
	contentPane.add(buttonPanel, BorderLayout.SOUTH);
	
	// Sizes the dialog to the preferred sizes of both panels, so it has to follow the adds;
	// setVisible is not called in this constructor.
	pack();
	
    }
    
    // shows a chart from a ChartTabbedPane, with only a close button
    
    public TableStats(ChartTabbedPane chart, String title, Amphora newAmphora) {
                
	// Shows a ChartTabbedPane with only a close button. The amphora field stays unset here; only the
	// check box listeners of the other constructor use it.
	this.setIconImage(Icons.getInstance().getGrapes().getImage());
	this.setTitle(title);
	this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	
	ActionListener actionListener = new ActionListener() {
	    public final void actionPerformed(ActionEvent e) {
		if (e.getSource() == closeButton) {
		    dispose();
		}
	    }
	};
	
	// The button text uses the key ChartFrame.1, not ChartFrame.0 as in the other constructor.
	closeButton = new JButton(MessageBundle.lookup("ChartFrame.1"));
	closeButton.addActionListener(actionListener);
	
	Container contentPane = getContentPane();
           
	// Gets newAmphora directly because the field is not set in this constructor, and no zoom
	// setting based on plot type is applied here.
	chartContent = new ChartToolBar(chart, newAmphora, false, true);
	CollapsiblePanel chartPanel = new CollapsiblePanel("", chartContent, chart);
        
	// button panel
	JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    
	buttonPanel.add(closeButton);
	
	contentPane.add(chartPanel, BorderLayout.CENTER);
	contentPane.add(buttonPanel, BorderLayout.SOUTH);
	
	pack();   
        
    }
    
    /**
     * Returns the toolbar created by whichever constructor ran; it is set in both, so it is
     * non-null after construction.
     */
    public final ChartToolBar getChartContent() {
	return chartContent;
    }

}
