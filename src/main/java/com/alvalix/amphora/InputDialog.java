package com.alvalix.amphora;

import java.awt.FlowLayout;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class InputDialog extends JPanel {

    private Amphora amphora;
    private JComboBox containerCombo;
    private String chartName;

    public InputDialog(Amphora amphora, String chartName) {

        this.amphora = amphora;
        this.chartName = chartName;

        setLayout(new FlowLayout(FlowLayout.LEFT));

        // Populate the Container selection box
        containerCombo = new JComboBox(getContainerOptions());
        containerCombo.insertItemAt(MessageBundle.lookup("Dialog.All"), 0);
        containerCombo.setEditable(false);
        containerCombo.setMaximumRowCount(10);

        // Set the renderer for the combo box
        containerCombo.setRenderer(new ContainerCellRenderer());

        // Set default selection to the "all" entry
        containerCombo.setSelectedItem(MessageBundle.lookup("Dialog.All"));

        // Set selection to selected row in the main table
        if (this.amphora.getMainTable().getSelectedRow() != -1) {
            containerCombo.setSelectedItem(this.amphora.getMainTable().getValueAt(this.amphora.getMainTable().getSelectedRow(), 0));
        }

        add(new JLabel(MessageBundle.lookup("Dialog.Container")));
        add(containerCombo);

    }

    public final String getSelectedContainer() {

        String selectedContainer = "";

        // If selection is not null, set selection as "selectedContainer"
        if (containerCombo.getSelectedItem() != null) {
            selectedContainer = containerCombo.getSelectedItem().toString();
        } else {
            selectedContainer = MessageBundle.lookup("Dialog.All");
        }

        return selectedContainer;
    }

    public final Object[] getContainerOptions() {

        String query = "";
        
        if(this.chartName.equals(MessageBundle.lookup("ChartFermPanel.6"))) {
            // Query that looks for containers with alcoholic fermentation measurements in the database
            query = "SELECT DISTINCT CONTAINER FROM MEASUREMENTS WHERE BATCH_ID='" + amphora.getBatchOpener().getBatchId() + "' AND PROCESS='Alcoholic Fermentation' ORDER BY CONTAINER;";
        } else if(this.chartName.equals(MessageBundle.lookup("ChartFermPanel.9"))) {
            // Query that looks for records of cap management in the database
            query = "SELECT DISTINCT CONTAINER FROM CAP WHERE BATCH_ID='" + amphora.getBatchOpener().getBatchId() + "' ORDER BY CONTAINER;";
        }

        // Execute SQL query
        ResultSet rs = Database.getInstance().executeQuery(query);

        // Create a new ArrayList object to store container names
        ArrayList list = new ArrayList();

        try {
            while (rs.next()) {
                // No container entry added if empty string
                if (rs.getString(1) != null && !rs.getString(1).equals("")) {
                    list.add(rs.getString(1));
                }
            }

        } catch (SQLException ex) {
            Messages.showError(this, ex.getMessage());
            
        } finally {

            try {
                rs.close(); // Close ResultSet

            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }

        return list.toArray();
    }

}
