/*
 * Panel for choosing a batch: a combo box of batch IDs read from the BATCH table, and two radio
 * buttons that limit the list to active batches or show all. Clicking either button re-runs the
 * query. The starting choice comes from the showActive option. Callers read the chosen ID through
 * getSelectedBatch and the filter through isActiveSelected.
 */
package com.alvalix.amphora;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class OpenBatchesPanel extends JPanel {
    private JComboBox<Object> batchCombo;
    private JRadioButton activeButton;
    private JRadioButton allButton;

    /**
     * Creates a new OpenBatchesPanel displaying the current batches in the database.
     */
    public OpenBatchesPanel() {
        super();
        setLayout(new BorderLayout(5, 5));

        // Radio buttons fire an action on every click, so clicking the already selected button
        // also reloads the list.
        ActionListener rbListener = new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                if (event.getSource() == allButton ||
                        event.getSource() == activeButton) {
                    refreshBatchList();
                }
            }
        };
        ButtonGroup rbGroup = new ButtonGroup();
        activeButton = new JRadioButton(Messages.getString("OpenPanel.0"));
        activeButton.addActionListener(rbListener);
        allButton = new JRadioButton(Messages.getString("OpenPanel.1"));
        allButton.addActionListener(rbListener);
        rbGroup.add(activeButton);
        rbGroup.add(allButton);
        // Only the exact string true starts the panel on Active; a missing or other value starts
        // it on All.
        if (OptionsCache.getOptions().get("showActive") != null &&
                OptionsCache.getOptions().get("showActive").equals("true")) {
            activeButton.setSelected(true);
            allButton.setSelected(false);
        } else {
            activeButton.setSelected(false);
            allButton.setSelected(true);
        }

        batchCombo = new JComboBox<>();
        // Runs after a button is selected and the combo exists, because the query depends on that
        // selection and the results go into batchCombo.
        refreshBatchList();
        batchCombo.setMaximumRowCount(14);
        batchCombo.setRenderer(new BatchListRenderer());

        JPanel rbPanel = new JPanel(new GridLayout(2, 1));
        rbPanel.add(activeButton);
        rbPanel.add(allButton);
        JPanel batchPanel = new JPanel(new GridLayout(2, 1));
        batchPanel.add(new JLabel(Messages.getString("OpenPanel.5")));
        batchPanel.add(batchCombo);
        add(batchPanel, BorderLayout.WEST);
        add(rbPanel, BorderLayout.EAST);
    }

    public boolean isActiveSelected() {
        return activeButton.isSelected();
    }

    /**
     * Returns the value of the selected batch in the combo box
     * or returns an empty String if nothing is selected.
     *
     * @return batchID The batch name without leading or trailing white space.
     */
    public final String getSelectedBatch() {
        String selectedID = "";
        if (batchCombo.getSelectedItem() != null) {
            // Trimming strips spaces around the item text, so callers get the bare batch ID.
            selectedID = batchCombo.getSelectedItem().toString().trim();
        }
        return selectedID;
    }

    public final void refreshBatchList() {
        String query = "";
        // Update the list of batch ids
        if (allButton.isSelected()) {
            query = "SELECT BATCH_ID FROM BATCH ORDER BY BATCH_ID";
        } else if (activeButton.isSelected()) {
            query = "SELECT BATCH_ID FROM BATCH WHERE ACTIVE=1 ORDER BY BATCH_ID";
        }
        ResultSet rs = Database.getInstance().executeQuery(query);
        // Remove all entries from combo box before adding data
        batchCombo.removeAllItems();
        try {
            while (rs.next()) {
                batchCombo.addItem(rs.getString(1));
            }
        } catch (SQLException e) {
            // On an SQL error, the combo keeps whatever IDs were added before it.
            MessageDialogs.showError(this, e.getMessage());
        } finally {
            try {
                rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
