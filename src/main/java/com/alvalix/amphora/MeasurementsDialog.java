/*
 * Builds a panel with a single combo for choosing a container that has measurements in the
 * currently opened batch. When exactly one such container exists, it is preselected. Otherwise an
 * "All" entry is put first and selected. A row selected in the main table then overrides this with
 * the value in its first column. getSelectedContainer returns the chosen text, falling back to the
 * "All" label when nothing is selected.
 */
package com.alvalix.amphora;

import java.awt.FlowLayout;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class MeasurementsDialog extends JPanel {

    private Amphora amphora;
    private JComboBox containerCombo;

    public MeasurementsDialog(Amphora amphora) {
        super();
        this.amphora = amphora;
        setLayout(new FlowLayout(FlowLayout.LEFT));
        //Find containers with measurement history
        containerCombo = new JComboBox(loadContainers());
        containerCombo.setMaximumRowCount(10);
        containerCombo.setRenderer(new ContainerCellRenderer());
        // With no containers the count is zero, so "All" is added and becomes the only entry.
        if (containerCombo.getItemCount() == 1) {
            containerCombo.setSelectedIndex(0); //Select the lone container automatically
        } else {
            containerCombo.insertItemAt(Messages.lookup("Dialog.All"), 0);
            containerCombo.setSelectedItem(Messages.lookup("Dialog.All"));
        }
        if (amphora.getMainTable().getSelectedRow() != -1) {
            // An uneditable JComboBox ignores an item that is not in its list, so a table row
            // outside the list keeps the earlier choice.
            containerCombo.setSelectedItem(amphora.getMainTable().getValueAt(amphora.getMainTable().getSelectedRow(), 0));
        }
        add(new JLabel(Messages.lookup("Dialog.Container")));
        add(containerCombo);
    }

    public final String getSelectedContainer() {
        String selectedItem = "";
        if (containerCombo.getSelectedItem() != null) {
            selectedItem = containerCombo.getSelectedItem().toString();
        } else {
            selectedItem = Messages.lookup("Dialog.All");
        }
        return selectedItem;
    }

    public final Object[] loadContainers() {
        String query = "SELECT DISTINCT CONTAINER FROM MEASUREMENTS WHERE BATCH_ID='"
                + amphora.getBatchOpener().getBatchId() + "' ORDER BY CONTAINER;";
        ResultSet rs = Database.getInstance().executeQuery(query);
        ArrayList list = new ArrayList();
        try {
            while (rs.next()) {
                // Null and empty container names are skipped, so blank entries never reach the
                // combo.
                if (rs.getString(1) != null && !rs.getString(1).equals("")) {
                    list.add(rs.getString(1));
                }
            }
        } catch (SQLException e) {
            Messages.showError(this, e.getMessage());
        } finally {
            try {
                rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return list.toArray();
    }
}
