/*
 * Shows a fixed list of chart names as checkboxes inside a non-collapsible CollapsiblePanel, with
 * Select All and Clear All buttons below it. One action listener handles both buttons, and a
 * listener on the checkbox selection model enables Clear All only while something is checked.
 * Callers read the checked names with getSelectedCharts or preset them by index with
 * setSelectedIndices.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.SearchableUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ChartSelectionPanel extends JPanel {

    /**
     * JIDE list whose checkbox state is kept in its own selection model, separate from the
     * ordinary row-highlight selection model.
     */
    private CheckBoxList chartList;
    private JButton selectAllButton;
    private JButton clearAllButton;
    private CollapsiblePanel chartPane;

    /**
     * Constructs a new ChartSelectionPanel
     */

    public ChartSelectionPanel()
    {

        // Shared by both buttons; it tells them apart by comparing the event source to each button
        // field.
        ActionListener actionListener = new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent actionEvent)
            {
                if (actionEvent.getSource() == selectAllButton)
                {
                    //set all checkboxes are selected
                    chartList.getCheckBoxListSelectionModel().addSelectionInterval(0, chartList.getModel().getSize() - 1);
                    // Also set by the selection listener once the interval is added; setting it
                    // here keeps the button correct regardless of listener order.
                    clearAllButton.setEnabled(true);
                } else if (actionEvent.getSource() == clearAllButton)
                {
                    //clear all checkboxes selected
                    chartList.getCheckBoxListSelectionModel().clearSelection();
                    // Clears the row highlight as well, so no rows stay highlighted after every
                    // checkbox is cleared.
                    chartList.getSelectionModel().clearSelection();
                    clearAllButton.setEnabled(false);
                }


            }
        };

        //enable or disable clear button based on selections
        ListSelectionListener selectionListener = new ListSelectionListener() {
            // Registered on the checkbox model rather than the row model, so only checking or
            // unchecking changes the Clear All state.
            @Override
            public final void valueChanged(final ListSelectionEvent listSelectionEvent)
            {
                //no selections; disable clear button
                if (chartList.getCheckBoxListSelectionModel().isSelectionEmpty())
                {
                    clearAllButton.setEnabled(false);
                } else //enable button
                    clearAllButton.setEnabled(true);
            }
        };

        //create list of charts
        chartList = new CheckBoxList(buildChartModel());
        chartList.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        chartList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        chartList.setVisibleRowCount(20);
        // With false, a click anywhere on a row toggles its checkbox, not only a click on the box
        // itself.
        chartList.setClickInCheckBoxOnly(false);
        chartList.setCellRenderer(new IconListCellRenderer2());
        chartList.getCheckBoxListSelectionModel().addListSelectionListener(selectionListener);
        // Adds type-to-find search, so typing a chart name moves to the matching row.
        SearchableUtils.installSearchable(chartList);

        //creat scroll pane to wrap list
        JScrollPane scrollPane = new JScrollPane(chartList);

        //create JToolBar
        JToolBar toolBar = new JToolBar();
        toolBar.setRollover(true);
        toolBar.setFloatable(false);

        selectAllButton = new JButton("Select All");
        clearAllButton = new JButton("Clear All");
        // Starts enabled; the selection listener updates it after the first checkbox change.
        clearAllButton.setEnabled(true);
        selectAllButton.addActionListener(actionListener);
        clearAllButton.addActionListener(actionListener);
        selectAllButton.setToolTipText("Select All Charts");
        clearAllButton.setToolTipText("Clear All Charts");

        //create panel to hold all buttons
        JPanel bPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 3));
        bPanel.add(selectAllButton);
        bPanel.add(clearAllButton);

        JPanel southPanel = new JPanel(new GridLayout(1, 1));
        southPanel.add(bPanel);

        //add components to panel
        setLayout(new BorderLayout());

        //create JPanel to hold all components
        JPanel bigPanel = new JPanel(new BorderLayout());
        bigPanel.add(scrollPane, BorderLayout.CENTER);
        bigPanel.add(southPanel, BorderLayout.SOUTH);

        //choose chart panel
        chartPane = new CollapsiblePanel("Available Charts", toolBar, bigPanel);
        chartPane.setContent(bigPanel);
        // Keeps the chart list always expanded.
        chartPane.setCollapsible(false);
        add(chartPane, BorderLayout.CENTER);
    }

    /**
     * @return array of objects selected
     */
    public final Object[] getSelectedCharts()
    {
        // Returns the checked names, not the highlighted rows.
        return chartList.getCheckBoxListSelectedValues();
    }

    /**
     * Sets selected items in list
     *
     * @param indices indices of the items to select
     */
    public final void setSelectedIndices(int[] indices)
    {
        // Clearing both models first makes the result exactly the given indices, with no earlier
        // checks left over.
        chartList.getCheckBoxListSelectionModel().clearSelection();
        chartList.getSelectionModel().clearSelection();
        chartList.setCheckBoxListSelectedIndices(indices);
    }

    /**
     * Builds list of items in the list
     */
    public final DefaultListModel buildChartModel()
    {

        // Order fixes the indices used by setSelectedIndices: 0 is "Fermentation Detail", 3 is
        // "pH", 7 is "TA vs pH".
        DefaultListModel lm = new DefaultListModel();
        lm.addElement("Fermentation Detail");
        lm.addElement("Sugar");
        lm.addElement("TA");
        lm.addElement("pH");
        lm.addElement("SO2");
        lm.addElement("Temperature");
        lm.addElement("Alcohol");
        lm.addElement("TA vs pH");


        // The constructor calls this before the buttons exist, so the null check skips it then; on
        // later calls it checks the size of the list's current model, not lm.
        if (selectAllButton != null && chartList.getModel().getSize() == 0)
            selectAllButton.setEnabled(false);
        else
        if (selectAllButton != null)
            selectAllButton.setEnabled(true);

        return lm;
    }
}
