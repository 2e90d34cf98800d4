/*
 * Shows a combo of the containers that have measurements for the current batch, adding an "All"
 * entry unless there is exactly one. The constructor calls loadContainers to fill the combo and
 * then picks a default. If the main table has a selected row, it then tries that row's
 * first-column value instead. getContainerName returns the chosen text, or the "All" text when
 * nothing is selected.
 */
package com.alvalix.amphora;

import java.awt.FlowLayout;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p>simple container selection panel</p>
 *
 */
class ContainerPanel3 extends JPanel {
    private JComboBox containerCombo;
    private Amphora	  amphora;

    public ContainerPanel3(Amphora objRef) {
        amphora = objRef;
        setLayout(new FlowLayout(FlowLayout.LEFT));

        containerCombo = new JComboBox(loadContainers());
        containerCombo.setMaximumRowCount(10);
        containerCombo.setRenderer(new ContainerCellRenderer());

        // With exactly one container it is chosen directly. With zero or several, the localized
        // "All" item is inserted at index 0 and selected, so a batch without containers shows only
        // "All".
        if (containerCombo.getItemCount() == 1 ) {
            containerCombo.setSelectedIndex(0);
        } else {
            containerCombo.insertItemAt(Messages.getString("Dialog.All"), 0);
            containerCombo.setSelectedItem(Messages.getString("Dialog.All"));
        } 
 
        //──────────────────────────────────────────────────────────────
        // set container
        //──────────────────────────────────────────────────────────────

        if (amphora.getMainTable().getSelectedRow() != -1) {
            // The combo is not editable, so if the row's value is not a listed container the
            // earlier default stays selected.
            containerCombo.setSelectedItem(amphora.getMainTable().getValueAt(amphora.getMainTable().getSelectedRow(),0));
        }

        add(new JLabel(Messages.getString("Dialog.Container")));
        add(containerCombo);
    }

    public final String getContainerName() {
        String containerName = "";
        if (containerCombo.getSelectedItem() != null) {
            containerName = containerCombo.getSelectedItem().toString();
        } else {
            containerName = Messages.getString("Dialog.All");
        }
        return containerName;
    }

    public final Object[] loadContainers() {
        // String.valueOf turns a null id into the text "null", and doubled quotes keep the id
        // inside the SQL literal.
        String batchId = String.valueOf(amphora.getBatch().getBatchId()).replaceAll("'", "''");
        String rs = "SELECT DISTINCT CONTAINER FROM MEASUREMENTS WHERE BATCH_ID='" + batchId + "' ORDER BY CONTAINER;";
        ResultSet r = Database.getInstance().executeQuery(rs);
        List<String> contents = new ArrayList<String>();

        try {
            while (r.next()) {
                // Null and empty container names are skipped, so no blank item reaches the combo.
                if (r.getString(1) != null && !r.getString(1).equals("")) {
                    contents.add(r.getString(1));
                }
            }
        } catch (SQLException sqle) {
            // On a read error the names collected so far are still returned, after the result set
            // is closed.
            MessageDialogs.showError(this, sqle.getMessage());
        } finally {
            try {
                r.close();
            } catch (SQLException se) {
                se.printStackTrace();
            }
        }

        return contents.toArray();
    }
}
