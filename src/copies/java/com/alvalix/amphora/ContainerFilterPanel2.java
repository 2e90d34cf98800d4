package com.alvalix.amphora;

import java.awt.FlowLayout;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Permite filtrar por contenedor.
 */
class ContainerFilterPanel2 extends JPanel {
    
    /**
     * Main application; gives access to the main table and the current batch used by the query.
     */
    private Amphora amphora;
    private JComboBox containerCombo;
    /**
     * Compared with localized message strings to decide which table the containers are read from.
     */
    private String panelKey;
    
    /**
     * Creates a new ContainerFilterPanel2 object.
     * 
     * @param amphora the main application
     * @param aKey the key that is used to fill the combo box.
     */
    public ContainerFilterPanel2(Amphora amphora, String aKey) {
        this.amphora = amphora;
        this.panelKey = aKey;
        setLayout(new FlowLayout(FlowLayout.LEFT));
        
        // Inicializa el combo de contenedores
        containerCombo = new JComboBox(loadContainers());
        // The "All" entry is inserted at index 0 after loading, so it always heads the list above
        // the container names.
        containerCombo.insertItemAt(Messages.getString("Dialog.All"), 0);
        containerCombo.setEditable(false);
        containerCombo.setMaximumRowCount(10);
        containerCombo.setRenderer(new ContainerCellRenderer());
        containerCombo.setSelectedItem(Messages.getString("Dialog.All"));
        
        // Selecciona el contenedor de la fila seleccionada en la tabla
        if (amphora.getMainTable().getSelectedRow() != -1) {
            containerCombo.setSelectedItem(amphora.getMainTable().getValueAt(
                    amphora.getMainTable().getSelectedRow(), 0));
        }
        
        add(new JLabel(Messages.getString("Dialog.Container")));
        add(containerCombo);
    }
    
    /**
     * Returns the selected container
     * 
     * @return string containing the container name
     */
    public final String getSelectedContainer() {
        String container = "";
        
        // A null selection is reported as "All", so callers always get a non-null name.
        if (containerCombo.getSelectedItem() != null) {
            container = containerCombo.getSelectedItem().toString();
        } else {
            container = Messages.getString("Dialog.All");
        }
        
        return container;
    }
    
    /**
     * Loads the containers for the combo box from the data source.
     * 
     * @return array of containers in data source
     */
    public final Object[] loadContainers() {
        String query = "";
        
        // The panel key picks the table: MEASUREMENTS rows of the alcoholic fermentation process,
        // or CAP rows, both for the current batch.
        if (panelKey.equals(Messages.getString("ChartFermPanel.6"))) {
            query = "SELECT DISTINCT CONTAINER FROM MEASUREMENTS WHERE BATCH_ID=" +
                    sqlLiteral(amphora.getBatch().getId()) + " AND PROCESS='Alcoholic Fermentation' " + "ORDER BY CONTAINER;";
        } else if (panelKey.equals(Messages.getString("ChartFermPanel.9"))) {
            query = "SELECT DISTINCT CONTAINER FROM CAP WHERE BATCH_ID=" +
                    sqlLiteral(amphora.getBatch().getId()) + " ORDER BY CONTAINER;";
        }
        
        ResultSet rs = Database.getInstance().executeQuery(query);
        ArrayList<String> containers = new ArrayList<String>();
        
        try {
            while (rs.next()) {
                // Empty container names are skipped so that no blank entry appears beside "All".
                if (rs.getString(1) != null && !rs.getString(1).equals("")) {
                    containers.add(rs.getString(1));
                }
            }

        } catch(SQLException e) {
            MessageDialogs.showError(this, e.getMessage());
        } finally {
            try {
                rs.close();
            } catch(SQLException e) {
                e.printStackTrace();
            }
        }
        
        return containers.toArray();
    }
    
    /**
     * Builds a quoted SQL string literal for the given value.
     * 
     * @param value the value to quote
     * @return the quoted literal with embedded quotes doubled
     */
    private static String sqlLiteral(Object value) {
        // Quotes are doubled inside the literal, e.g. O'Brien becomes 'O''Brien'. A null value
        // becomes 'null' through String.valueOf.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
    
}
