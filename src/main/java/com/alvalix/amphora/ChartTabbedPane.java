/*
 * Holds chart panels as tabs, where the selected tab shows a chart icon and every other tab shows
 * a disabled version of it. Callers add panels through the add methods, and the order of those
 * calls sets the tab order. Each tab gets a localized title looked up in Messages, except the TA
 * vs pH tab, which uses a literal title. A change listener updates the icons on each selection
 * change, while resetTabIcons marks the first tab through its icon alone.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.JideTabbedPane;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
class ChartTabbedPane extends JideTabbedPane {

	private Icon selectedIcon;
	private Icon unselectedIcon;

	public ChartTabbedPane() {
		super();
		// On each selection change, sets every tab to the unselected icon first and only then
		// marks the selected one, so a previously selected tab loses its highlight.
		ChangeListener changeListener = new ChangeListener() {
			public final void stateChanged(final ChangeEvent e) {
				for (int i = 0; i < getTabCount(); i++) {
					setIconAt(i, unselectedIcon);
				}
				setIconAt(getSelectedIndex(), selectedIcon);
			}
		};
		// The icons are fetched here, before any tab exists, so they are already set when a later
		// addTab fires the listener.
		selectedIcon = Icons.getInstance().getChart();
		unselectedIcon = Icons.getInstance().getChartDisabled();
		setTabShape(JideTabbedPane.SHAPE_BOX);
		addChangeListener(changeListener);
	}

	public final void addSugarPanel(JPanel chartPanel) {
		addTab(Messages.lookup("ChartMultiPanel.0"), chartPanel);
	}

	public final void addAcidsPanel(JPanel chartPanel) {
		addTab(Messages.lookup("ChartMultiPanel.1"), chartPanel);
	}

	public final void addTaPanel(JPanel chartPanel) {
		addTab(Messages.lookup("ChartMultiPanel.2"), chartPanel);
	}

	public final void addVaPanel(JPanel chartPanel) {
		addTab(Messages.lookup("ChartMultiPanel.3"), chartPanel);
	}

	public final void addSo2Panel(JPanel chartPanel) {
		addTab(Messages.lookup("ChartMultiPanel.4"), chartPanel);
	}

	public final void addTemperaturePanel(JPanel chartPanel) {
		addTab(Messages.lookup("ChartMultiPanel.5"), chartPanel);
	}

	public final void addTartaricPanel(JPanel chartPanel) {
		addTab(Messages.lookup("ChartMultiPanel.6"), chartPanel);
	}

	public final void addMalicPanel(JPanel chartPanel) {
		addTab(Messages.lookup("ChartMultiPanel.7"), chartPanel);
	}

	public final void addCitricPanel(JPanel chartPanel) {
		addTab(Messages.lookup("ChartMultiPanel.8"), chartPanel);
	}

	public final void addLacticPanel(JPanel chartPanel) {
		addTab(Messages.lookup("ChartMultiPanel.9"), chartPanel);
	}

	public final void addPhPanel(JPanel chartPanel) {
		addTab(Messages.lookup("ChartMultiPanel.10"), chartPanel);
	}

	public final void addAlcoholPanel(JPanel chartPanel) {
		addTab(Messages.lookup("ChartMultiPanel.11"), chartPanel);
	}

	public final void addTaVsPhPanel(JPanel chartPanel) {
		// Unlike the other tabs, this title is a fixed string and is not looked up in Messages.
		addTab("TA vs pH", chartPanel);
	}

	/**
	 * Sets the icons as if tab 0 were selected without changing the actual selection. Requires at
	 * least one tab, since setIconAt(0, ...) fails on an empty pane.
	 */
	public final void resetTabIcons() {
		for (int i = 0; i < getTabCount(); i++) {
			setIconAt(i, unselectedIcon);
		}
		setIconAt(0, selectedIcon);
	}
}
