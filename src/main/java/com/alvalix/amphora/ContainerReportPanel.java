/*
 * Builds a left-aligned panel that holds a label and a drop-down of the distinct container names
 * read from CONTAINER_MAINT, with a placeholder entry at the top. The constructor preselects the
 * first-column value of the main table's selected row when there is one. getSelectedContainer
 * falls back to the placeholder text when nothing is selected.
 */
package com.alvalix.amphora;

import java.awt.FlowLayout;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class ContainerReportPanel extends JPanel {

    private Amphora app;
    private JComboBox containerCombo;

    public ContainerReportPanel(final Amphora app) {
        this.app = app;
        setLayout(new FlowLayout(FlowLayout.LEFT));

        containerCombo = new JComboBox(loadContainerNames());
        // The placeholder is inserted after the names load, so it stays first whatever the query's
        // ORDER BY puts there.
        containerCombo.insertItemAt(MessageBundle.lookup("ContReport.0"), 0);
        containerCombo.setEditable(false);
        containerCombo.setMaximumRowCount(10);
        containerCombo.setRenderer(new ContainerCellRenderer());
        containerCombo.setSelectedItem(MessageBundle.lookup("ContReport.0"));

        // getSelectedRow returns -1 when no row is selected, and the placeholder then stays
        // selected. A value that is not in the list leaves this non-editable combo's selection
        // unchanged.
        if (this.app.getMainTable().getSelectedRow() != -1) {
            containerCombo.setSelectedItem(this.app.getMainTable().getValueAt(
                    this.app.getMainTable().getSelectedRow(), 0));
        }

        add(new JLabel(MessageBundle.lookup("Dialog.Container") + "  "));
        add(containerCombo);
    }

    public final String getSelectedContainer() {
        if (containerCombo.getSelectedItem() != null) {
            return containerCombo.getSelectedItem().toString();
        } else {
            return MessageBundle.lookup("ContReport.0");
        }
    }

    public final Object[] loadContainerNames() {
        String sqlQuery = "SELECT DISTINCT NAME FROM CONTAINER_MAINT ORDER BY "
                + "NAME;";
        ResultSet databaseRows = Database.getInstance()
                .executeQuery(sqlQuery);
        ArrayList dataArray = new ArrayList();

        try {
            while (databaseRows.next()) {
                // Names equal to the empty string are dropped so they do not appear as blank
                // entries.
                if (!databaseRows.getString(1).equals("")) {
                    dataArray.add(databaseRows.getString(1));
                }
            }
        } catch (SQLException ex) {
            Messages.showError(this, ex.getMessage());
        } finally {
            // The finally block closes the result set even after a read error, and the names
            // gathered before the error are still returned.
            try {
                databaseRows.close();
            } catch (SQLException ex1) {
                ex1.printStackTrace();
            }
        }
        return (dataArray.toArray());
    }
}
