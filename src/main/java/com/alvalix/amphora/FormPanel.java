package com.alvalix.amphora;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * Base panel for forms. It offers a mouse handler that shows a text popup
 * menu on text components and a helper for single column queries.
 */

class FormPanel extends JPanel {

    /**
     * Some platforms report the popup trigger on press and others on release, so both handlers
     * check it.
     */
    protected MouseAdapter mouseHandler = new MouseAdapter() {
        public final void showPopupIfTriggered(final MouseEvent e) {
            // Show popup.
            if (e.getSource() instanceof JTextComponent && e.isPopupTrigger()) {
                new TextPopupMenu((JTextComponent)e.getComponent()).show(e.getComponent(), e.getX(), e.getY());
            }
        }

        public final void mousePressed(final MouseEvent e) {
            showPopupIfTriggered(e);
        }

        public final void mouseReleased(final MouseEvent e) {
            showPopupIfTriggered(e);
        }
    };


    /**
     * Default constructor of the panel.
     */
    public FormPanel() {
        super();
    } // End of FormPanel.


    /**
     * This is a convenience method for executing a query that comes back with
     * results of only one column and returning the results in a standardized
     * array.
     *
     * @param query Query to run.
     *
     * @return Array of results
     */
    public final Object[] queryColumn(final String query) {
        ResultSet rs = Database.getInstance().executeQuery(query);
        ArrayList results = new ArrayList();
        String resultString = "";
        try {
            while (rs.next()) {
                resultString = rs.getString(1);
                // Null and empty values are dropped, so the array can be shorter than the number
                // of rows returned.
                if (resultString != null && !resultString.equals("")) {
                    results.add(resultString);
                }
            }
        } catch (SQLException e) {
            // On a database error, whatever rows were read before the failure are still returned.
            e.printStackTrace();
        } finally {
            try {
                rs.close();
            } catch (SQLException e2) {
                e2.printStackTrace();
            }
        }
        return results.toArray();
    } // End queryColumn.

} // End of FormPanel class.
