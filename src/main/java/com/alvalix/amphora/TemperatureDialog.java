package com.alvalix.amphora;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class TemperatureDialog extends JPanel {
    private JComboBox vineyardCombo;
    private JComboBox blockCombo;
    private JComboBox vintageCombo;

    /**
     * Constructs a new panel for selecting a vintage, vineyard and block.
     */
    public TemperatureDialog() {
        setLayout(new GridLayout(5, 2, 3, 3));

        ActionListener listener = new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                // Fill block list automatically after vineyard selection.
                if (event.getSource() == vineyardCombo &&
                        vineyardCombo.getSelectedItem() != null) {
                    blockCombo.removeAllItems();

                    // Load block list for specified vineyard.
                    String query = "SELECT DISTINCT NAME FROM VINEYARD_BLOCKS " +
                                   "INNER JOIN VINEYARD_STAGES " +
                                   "ON VINEYARD_BLOCKS.NAME=VINEYARD_STAGES.BLOCK " +
                                   "WHERE VINEYARD_STAGES.VINEYARD='" + getVineyard() + "' " +
                                       "ORDER BY NAME;";

                    ResultSet result = Database.getInstance().executeQuery(query);

                    try {
                        while (result.next()) {
                            blockCombo.addItem(result.getString(1));
                        }
                    } catch (SQLException error) {
                        Messages.showError(TemperatureDialog.this, error.getMessage());
                    } finally {
                        try {
                            result.close();
                        } catch (SQLException error) {
                            error.printStackTrace();
                        }
                    }

                    blockCombo.setSelectedItem(null);
                }
            }
        };

        // Load data for the options list.
        vineyardCombo = new JComboBox(loadVineyards());
        vineyardCombo.setMaximumRowCount(10);
        vineyardCombo.setEditable(false);
        vineyardCombo.addActionListener(listener);
        vineyardCombo.setSelectedItem(null);

        // Load data for the options list.
        blockCombo = new JComboBox(loadBlocks());
        blockCombo.setMaximumRowCount(10);
        blockCombo.setEditable(false);
        blockCombo.setSelectedItem(null);

        // Load data for the options list.
        vintageCombo = new JComboBox(loadVintages());
        vintageCombo.setMaximumRowCount(10);
        vintageCombo.setEditable(false);

        add(new JLabel(MessageBundle.lookup("ChartEventPanel.0") + ":"));
        add(new JLabel(""));

        /* Add layout items to this form in the same order they appear in the form. */
        add(new JLabel(MessageBundle.lookup("ChartEventPanel.3")));
        add(vintageCombo);

        add(new JLabel(MessageBundle.lookup("ChartEventPanel.4")));
        add(vineyardCombo);

        add(new JLabel(MessageBundle.lookup("ChartEventPanel.5")));
        add(blockCombo);

        // Add empty space to force form height.
        add(new JLabel(""));
        add(new JLabel(MessageBundle.lookup("ChartEventPanel.7")));
    }

    /**
     * Returns input data entered by the user.
     * @return A vintage string for dynamic reference.
     */
    public final String getVintage() {
        String vintage = "";

        if (vintageCombo.getSelectedItem() != null) {
            vintage = vintageCombo.getSelectedItem().toString();
        }

        return vintage;
    }

    /**
     * Returns input data entered by the user.
     * @return A vineyard string for dynamic reference.
     */
    public final String getVineyard() {
        String vineyard = "";

        if (vineyardCombo.getSelectedItem() != null) {
            vineyard = vineyardCombo.getSelectedItem().toString().replaceAll("'", "''");
        }

        return vineyard;
    }

    /**
     * Returns input data entered by the user.
     * @return A block string for dynamic reference.
     */
    public final String getBlock() {
        String block = "";

        if (blockCombo.getSelectedItem() != null) {
            block = blockCombo.getSelectedItem().toString().replaceAll("'", "''");
        }

        return block;
    }

    /**
     * Loads the vineyard block name list from the database.
     * @return This method returns a string array list of items loaded.
     */
    public final Object[] loadBlocks() {
        // Load block list.
        String query = "SELECT DISTINCT BLOCK FROM VINEYARD_STAGES WHERE BLOCK!='' " +
                       "ORDER BY BLOCK;";

        ResultSet result = Database.getInstance().executeQuery(query);
        ArrayList list = new ArrayList();

        try {
            while (result.next()) {
                list.add(result.getString(1));
            }

        } catch (SQLException error) {
            Messages.showError(this, error.getMessage());
        } finally {
            try {
                result.close();
            } catch (SQLException error) {
                error.printStackTrace();
            }
        }

        return list.toArray();
    }

    /**
     * Loads the vineyard vintage name list from the database.
     * @return This method returns a string array list of items loaded.
     */
    public final Object[] loadVintages() {
        // Load vintage list.
        String query = "SELECT DISTINCT VINTAGE FROM VINEYARD_STAGES ORDER BY VINTAGE DESC;";
        ResultSet result = Database.getInstance().executeQuery(query);
        ArrayList list = new ArrayList();

        try {
            while (result.next()) {
                list.add(result.getString(1));
            }

        } catch (SQLException error) {
            Messages.showError(this, error.getMessage());
        } finally {
            try {
                result.close();
            } catch (SQLException error) {
                error.printStackTrace();
            }
        }

        return list.toArray();
    }

    /**
     * Loads the vineyard name list from the database.
     * @return This method returns a string array list of items loaded.
     */
    public final Object[] loadVineyards() {
        // Load vineyard list.
        String query = "SELECT DISTINCT VINEYARD FROM VINEYARD_STAGES WHERE VINEYARD!='' ORDER BY VINEYARD;";
        ResultSet result = Database.getInstance().executeQuery(query);
        ArrayList list = new ArrayList();

        try {
            while (result.next()) {
                list.add(result.getString(1));
            }

        } catch (SQLException error) {
            Messages.showError(this, error.getMessage());
        } finally {
            try {
                result.close();
            } catch (SQLException error) {
                error.printStackTrace();
            }
        }

        return list.toArray();
    }
}
