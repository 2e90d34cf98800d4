/*
 * Lets the user pick a batch ID from a drop-down whose contents are narrowed by an active-only/all
 * radio pair and by variety and vintage drop-downs. Choosing a radio refills the variety list,
 * then the vintage list, then the batch list. Choosing a variety or vintage refills only the batch
 * list. Each refill queries the BATCH table through the shared Database instance. The updating
 * flag is shared state that keeps the combo listeners quiet while a radio-driven refill runs.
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
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Panel for choosing a batch, with the batch list filtered by activity,
 * variety and vintage
 * 
 */
class BatchFilterPanel extends JPanel {
    private JComboBox batchCombo;
    private JComboBox varietyCombo;
    private JComboBox vintageCombo;
    private JRadioButton activeRadio;
    private JRadioButton allRadio;
    /**
     * Set only while a radio-triggered refill runs. Refilling a combo fires its action events, and
     * without this guard the combo listener would call reloadBatches mid-refill, while the other
     * combo may be empty and its selected item null.
     */
    private boolean updating = false;

    /**
     * Create a new filter panel.
     */
    public BatchFilterPanel() {
        setLayout(new BorderLayout(5, 5));

        // Order matters here: reloadBatches reads the variety and vintage selections, so those two
        // lists are rebuilt first.
        ActionListener repopulate = new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                if (e.getSource() == allRadio || e.getSource() == activeRadio) {
                    updating = true;
                    reloadVarieties();
                    reloadVintages();
                    reloadBatches();
                    updating = false;
                }
            }
        };

        // Shared by both filter combos; it ignores events raised during a radio refill and
        // otherwise re-runs the batch query for the new selection.
        ActionListener reloadBatches = new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                if (e.getSource() == varietyCombo || e.getSource() == vintageCombo) {
                    if (!updating) {
                        reloadBatches();
                    }
                }
            }
        };

        ButtonGroup bg1 = new ButtonGroup();
        activeRadio = new JRadioButton(MessageBundle.lookup("OpenPanel.0"));
        activeRadio.addActionListener(repopulate);
        activeRadio.setSelected(true);
        allRadio = new JRadioButton(MessageBundle.lookup("OpenPanel.1"));
        allRadio.addActionListener(repopulate);
        bg1.add(activeRadio);
        bg1.add(allRadio);

        // The stored showActive option overrides the default chosen above. Only the exact string
        // "true" selects active-only, so a missing value or any other value, such as "TRUE",
        // selects all batches.
        if (OptionsCache.getOptions().get("showActive") != null && OptionsCache.getOptions().get("showActive").equals(
                "true")) {
            activeRadio.setSelected(true);
            allRadio.setSelected(false);
        } else {
            activeRadio.setSelected(false);
            allRadio.setSelected(true);
        }

        // The reloads read the radios, and reloadBatches reads both filter combos, so the combos
        // are created and filled in this order. Listeners are attached only after each combo's
        // first fill.
        varietyCombo = new JComboBox();
        reloadVarieties();
        varietyCombo.setMaximumRowCount(14);
        varietyCombo.addActionListener(reloadBatches);

        vintageCombo = new JComboBox();
        reloadVintages();
        vintageCombo.setMaximumRowCount(14);
        vintageCombo.addActionListener(reloadBatches);

        batchCombo = new JComboBox();
        reloadBatches();
        batchCombo.setMaximumRowCount(14);
        batchCombo.setRenderer(new BatchListRenderer());

        JPanel p1 = new JPanel(new GridLayout(4, 1, 4, 4));
        p1.add(activeRadio);
        p1.add(allRadio);
        p1.add(varietyCombo);
        p1.add(vintageCombo);
        p1.setBorder(new TitledBorder(new EtchedBorder(), "Filter Batch List"));

        JPanel p2 = new JPanel();
        p2.add(new JLabel(MessageBundle.lookup("OpenPanel.5")));
        p2.add(batchCombo);

        add(p2, BorderLayout.WEST);
        add(p1, BorderLayout.EAST);
    }

    /**
     * Is the active only button selected?
     *
     * @return True if the active only button is selected, false otherwise.
     */
    public boolean isActiveOnly() {
        return activeRadio.isSelected();
    }

    /**
     * Get the selected batch number, "" if none selected
     *
     * @return The batch number as a String
     */
    public final String getSelectedBatch() {
        // Falls back to the empty string when the list has no selection, for example when no batch
        // matches the filters.
        String txt = "";
        if (batchCombo.getSelectedItem() != null) {
            txt = batchCombo.getSelectedItem().toString().trim();
        }
        return txt;
    }

    /**
     * Get the batch list from the database and populate the dropdown box.
     */
    public final void reloadBatches() {

        // Picks one of eight queries: the two sentinels decide which columns are filtered, and the
        // radio decides whether ACTIVE=1 is added. For example, variety Merlot, vintage All
        // Vintages and active-only give WHERE ACTIVE=1 AND VARIETY='Merlot'.
        String sql = "";
        // quotes are doubled so the values can be placed in SQL literals
        String variety = varietyCombo.getSelectedItem().toString().replace("'", "''");
        String vintage = vintageCombo.getSelectedItem().toString().replace("'", "''");

        // These sentinels must match the first items added by reloadVarieties and reloadVintages;
        // any other selected text is used as a filter value.
        if (variety.equals("All Varieties") && vintage.equals("All Vintages")) {
            if (allRadio.isSelected()) {
                sql = "SELECT BATCH_ID FROM BATCH ORDER BY BATCH_ID";
            } else if (activeRadio.isSelected()) {
                sql = "SELECT BATCH_ID FROM BATCH WHERE ACTIVE=1 ORDER BY BATCH_ID";
            }
        } else if (!variety.equals("All Varieties") && vintage.equals("All Vintages")) {
            if (allRadio.isSelected()) {
                sql = "SELECT BATCH_ID FROM BATCH WHERE VARIETY='" + variety + "' ORDER BY BATCH_ID";
            } else if (activeRadio.isSelected()) {
                sql = "SELECT BATCH_ID FROM BATCH WHERE ACTIVE=1 AND VARIETY='" + variety + "' ORDER BY BATCH_ID";
            }
        } else if (variety.equals("All Varieties") && !vintage.equals("All Vintages")) {
            if (allRadio.isSelected()) {
                sql = "SELECT BATCH_ID FROM BATCH WHERE VINTAGE='" + vintage + "' ORDER BY BATCH_ID";
            } else if (activeRadio.isSelected()) {
                sql = "SELECT BATCH_ID FROM BATCH WHERE ACTIVE=1 AND VINTAGE='" + vintage + "' ORDER BY BATCH_ID";
            }
        } else if (!variety.equals("All Varieties") && !vintage.equals("All Vintages")) {
            if (allRadio.isSelected()) {
                sql = "SELECT BATCH_ID FROM BATCH WHERE VARIETY='" + variety + "' AND VINTAGE='" + vintage + "' ORDER BY BATCH_ID";
            } else if (activeRadio.isSelected()) {
                sql = "SELECT BATCH_ID FROM BATCH WHERE ACTIVE=1 AND VARIETY='" + variety + "' AND VINTAGE='" + vintage + "' ORDER BY BATCH_ID";
            }
        }

        Database db = Database.getInstance();
        ResultSet rs = db.executeQuery(sql);
        // The list is cleared before reading, so a read error leaves only the rows read so far.
        // The error is shown in a dialog, and the result set is closed in every case.
        batchCombo.removeAllItems();
        try {
            while (rs.next()) {
                batchCombo.addItem(rs.getString(1));
            }
        } catch (SQLException e) {
            Messages.showError(BatchFilterPanel.this, e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                rs.close();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Fill the variety dropdown with the varieties in the batch table
     */
    public final void reloadVarieties() {
        // Only varieties of batches within the current radio scope are listed, and empty varieties
        // are left out.
        String query = "";
        if (allRadio.isSelected()) {
            query = "SELECT DISTINCT VARIETY FROM BATCH WHERE VARIETY!='' ORDER BY VARIETY";
        } else if (activeRadio.isSelected()) {
            query = "SELECT DISTINCT VARIETY FROM BATCH WHERE ACTIVE=1 AND VARIETY!='' ORDER BY VARIETY";
        }
        Database db = Database.getInstance();
        ResultSet rs = db.executeQuery(query);
        varietyCombo.removeAllItems();
        // The sentinel is added first, so after each refill the combo selects it and the variety
        // filter resets to all.
        varietyCombo.addItem("All Varieties");
        try {
            while (rs.next()) {
                varietyCombo.addItem(rs.getString(1));
            }
        } catch (SQLException e) {
            Messages.showError(BatchFilterPanel.this, e.getMessage());
        } finally {
            try {
                rs.close();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Fill the vintage dropdown with the vintages in the batch table
     */
    public final void reloadVintages() {
        String query = "";
        if (allRadio.isSelected()) {
            // Same pattern as the varieties, including the leading sentinel, but sorted in
            // descending order.
            query = "SELECT DISTINCT VINTAGE FROM BATCH WHERE VINTAGE!='' ORDER BY VINTAGE DESC";
        } else if (activeRadio.isSelected()) {
            query = "SELECT DISTINCT VINTAGE FROM BATCH WHERE ACTIVE=1 AND VINTAGE!='' ORDER BY VINTAGE DESC";
        }
        Database db = Database.getInstance();
        ResultSet rs = db.executeQuery(query);
        vintageCombo.removeAllItems();
        vintageCombo.addItem("All Vintages");
        try {
            while (rs.next()) {
                vintageCombo.addItem(rs.getString(1));
            }
        } catch (SQLException e) {
            Messages.showError(BatchFilterPanel.this, e.getMessage());
        } finally {
            try {
                rs.close();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
    }
}
