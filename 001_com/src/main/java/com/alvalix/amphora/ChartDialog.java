/*
 * Window that shows one chart, or a tabbed set of charts, over the main window. Amphora opens it
 * from showChartDialog and showChartData with the chart and the window title.
 */
package com.alvalix.amphora;

import java.awt.BorderLayout;
import java.awt.Component;
import javax.swing.JDialog;

class ChartDialog extends JDialog {

    ChartDialog(Component chart, String title, Amphora amphora) {
        super(amphora, title, false);
        getContentPane().add(chart, BorderLayout.CENTER);
        pack();
    }
}
