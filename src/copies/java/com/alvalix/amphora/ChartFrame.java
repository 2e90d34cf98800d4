package com.alvalix.amphora;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.jfree.chart.ChartPanel;

/**
 * This is the frame in which charts are displayed.
 */
class ChartFrame
	extends JFrame
{
	/**
	 * Both constructors build the same layout: toolbar at the top, chart in the centre, close
	 * button at the bottom.
	 */
	private JButton closeButton;

	/**
	 * Creates a new ChartFrame from a ChartPanel
	 */
	public ChartFrame(ChartPanel panel, String title, Amphora app)
	{
		this.setIconImage(Icons.getInstance().getGrapes().getImage());
		this.setTitle(title);
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		//instantiate our action listener
		ActionListener listener = new ActionListener(){
			public final void actionPerformed(ActionEvent e){
				if(e.getSource() == ChartFrame.this.closeButton){
					ChartFrame.this.dispose();
				}
			}
		};

		//instantiate our button
		this.closeButton = new JButton(Messages.getString("ChartFrame.0"));
		this.closeButton.addActionListener(listener);
		// Alt+C triggers the close button.
		this.closeButton.setMnemonic('C');
		Container cp = this.getContentPane();

		//instantiate our toolbar
		ChartToolBar toolBar = new ChartToolBar(panel, app, false, true);
		
		//disable zooming for non-zoomable plots
		String plotType = panel.getChart().getPlot().getPlotType();
		// These are the names JFreeChart's getPlotType returns; pie and category plots have zoom
		// turned off, and all other plots have it on.
		if (plotType.equals("Pie Plot") 
			|| plotType.equals("Pie 3D Plot")
			|| plotType.equals("Category Plot"))
		{
			toolBar.setZoomEnabled(false);
		}
		else
		{
			toolBar.setZoomEnabled(true);
		}

		cp.add(toolBar, BorderLayout.NORTH);
		cp.add(panel, BorderLayout.CENTER);
		cp.add(this.closeButton, BorderLayout.SOUTH);
		// pack sizes the frame to the chart's preferred size; the frame is not made visible here.
		this.pack();
	}

	/**
	 * Creates a new ChartFrame from a ChartTabbedPane
	 */
	public ChartFrame(ChartTabbedPane panel, String title, Amphora app)
	{
		this.setIconImage(Icons.getInstance().getGrapes().getImage());
		this.setTitle(title);
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		//instantiate our action listener
		ActionListener listener = new ActionListener(){
			public final void actionPerformed(ActionEvent e){
				if(e.getSource() == ChartFrame.this.closeButton){
					ChartFrame.this.dispose();
				}
			}
		};

		//instantiate our button
		this.closeButton = new JButton(Messages.getString("ChartFrame.1"));
		this.closeButton.addActionListener(listener);
		this.closeButton.setMnemonic('C');
		Container cp = this.getContentPane();

		//instantiate our toolbar
		ChartToolBar toolBar = new ChartToolBar(panel, app, false, true);

		// For a tabbed pane, zoom keeps whatever state the toolbar starts with.
		cp.add(toolBar, BorderLayout.NORTH);
		cp.add(panel, BorderLayout.CENTER);
		cp.add(this.closeButton, BorderLayout.SOUTH);
		this.pack();
	}
}
