/*
 * Shows a fixed set of chart panels as tabs. Each addChartPanelN method adds a panel under a
 * localized title. A change listener puts selectedIcon on the chosen tab and unselectedIcon on the
 * others. resetTabIcons applies the same marking with the first tab treated as chosen. Both icons
 * are currently the blank icon from Icons.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.JideTabbedPane;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ChartTabbedPane extends JideTabbedPane {
    private Icon selectedIcon;

    private Icon unselectedIcon;

    public ChartTabbedPane() {
        super();
        
        // Each selection change first sets every tab to unselectedIcon and then marks the chosen
        // one. The guard skips marking when getSelectedIndex() is -1, as it is when there are no
        // tabs.
        ChangeListener cl = new ChangeListener() {
            public final void stateChanged(ChangeEvent event) {
                for(int i = 0; i < getTabCount(); i++) {
                    setIconAt(i, unselectedIcon);
                }
                if (getSelectedIndex() >= 0) {
                    setIconAt(getSelectedIndex(), selectedIcon);
                }
            }
        };
        
        // The listener reads these fields when it runs, not when it is created, so assigning them
        // here, before the listener is registered, is enough.
        selectedIcon = Icons.getInstance().getBlank();
        unselectedIcon = Icons.getInstance().getBlank();
        
        putClientProperty("jgoodies.embeddedTabs", Boolean.TRUE);
        
        this.addChangeListener(cl);
    }

    /**
     * addTab appends, so the tab's position follows the order of the calls, not the digit in the
     * method name.
     */
    final public void addChartPanel0(JPanel p) {
        this.addTab(Messages.getString("ChartMultiPanel.0"), p); //$NON-NLS-1$
    }

    final public void addChartPanel1(JPanel p) {
        this.addTab(Messages.getString("ChartMultiPanel.1"), p); //$NON-NLS-1$
    }

    final public void addChartPanel2(JPanel p) {
        this.addTab(Messages.getString("ChartMultiPanel.2"), p); //$NON-NLS-1$
    }

    final public void addChartPanel3(JPanel p) {
        this.addTab(Messages.getString("ChartMultiPanel.3"), p); //$NON-NLS-1$
    }

    final public void addChartPanel4(JPanel p) {
        this.addTab(Messages.getString("ChartMultiPanel.4"), p); //$NON-NLS-1$
    }

    final public void addChartPanel5(JPanel p) {
        this.addTab(Messages.getString("ChartMultiPanel.5"), p); //$NON-NLS-1$
    }

    final public void addChartPanel6(JPanel p) {
        this.addTab(Messages.getString("ChartMultiPanel.6"), p); //$NON-NLS-1$
    }

    final public void addChartPanel7(JPanel p) {
        this.addTab(Messages.getString("ChartMultiPanel.7"), p); //$NON-NLS-1$
    }

    final public void addChartPanel8(JPanel p) {
        this.addTab(Messages.getString("ChartMultiPanel.8"), p); //$NON-NLS-1$
    }

    final public void addChartPanel9(JPanel p) {
        this.addTab(Messages.getString("ChartMultiPanel.9"), p); //$NON-NLS-1$
    }

    final public void addChartPanel10(JPanel p) {
        this.addTab(Messages.getString("ChartMultiPanel.10"), p); //$NON-NLS-1$
    }

    final public void addChartPanel11(JPanel p) {
        this.addTab(Messages.getString("ChartMultiPanel.11"), p); //$NON-NLS-1$
    }
    
    /**
     * Resets the tab icons: the first tab shows the selected icon, all others
     * the unselected icon.
     */
    final public void resetTabIcons() {
        // Requires at least one tab: setIconAt(0, ...) on an empty pane throws
        // IndexOutOfBoundsException. Only icons change here; which tab is selected stays the same.
        for (int i = 0; i < this.getTabCount(); i++) {
            this.setIconAt(i, unselectedIcon);
        }
        this.setIconAt(0, selectedIcon);
    }

}
