/*
 * Builds and paints the cells of a JList of batch ids. The constructor runs two queries on the
 * BATCH table. One builds an HTML tooltip for each batch id; the other collects the ids of
 * inactive batches. getListCellRendererComponent only reads those two collections: it picks the
 * cell's tooltip by value and its icon by whether the id is inactive. Since the constructor fills
 * both collections once, a renderer shows the batches as they were when it was created.
 */
package com.alvalix.amphora;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * The renderer is itself the JLabel that JList paints, so one instance serves as the component for
 * every cell.
 */
class BatchListCellRenderer extends JLabel implements ListCellRenderer {
    /**
     * Fetched once from the Icons singleton and shown for any value not found in inactiveBatchIds,
     * including null.
     */
    private Icon activeIcon = Icons.getInstance().getActive(); 
    
    private Icon inactiveIcon = Icons.getInstance().getInactive(); 

    /**
     * Holds BATCH_ID strings of rows whose ACTIVE column is the text 'FALSE'. contains() scans it
     * linearly on every cell paint.
     */
    private ArrayList inactiveBatchIds;

    /**
     * Maps each BATCH_ID string to the StringBuffer holding its HTML tooltip. Lookups use the cell
     * value itself, and the buffer is turned into text with toString() at render time.
     */
    private HashMap tooltips;

    /**
     * Replaced with a fresh buffer for each row. The map keeps a reference to each row's buffer,
     * so the field ends up pointing at the last row's buffer.
     */
    private StringBuffer tooltipBuffer;

    public BatchListCellRenderer() {
        super();
        // JLabel is not opaque by default, and without this the selection and list background
        // colours set during rendering would not be painted.
        setOpaque(true);
        tooltips = new HashMap();

        ResultSet tooltipResults = Database.getInstance().executeQuery(
                "SELECT BATCH_ID,BEVERAGE_TYPE," //$NON-NLS-1$
                        + "BEVERAGE_CLASS,VARIETY," //$NON-NLS-1$
                        + "COLOUR,START_DATE,MUST_TYPE,SWEETNESS," //$NON-NLS-1$
                        + "CARBONATION,VINTAGE" //$NON-NLS-1$
                        + " FROM BATCH"); //$NON-NLS-1$
        try {
            while (tooltipResults.next()) {
                // A new buffer is needed per row because the map stores the buffer object itself;
                // reusing one buffer would give every batch the same, last, text.
                tooltipBuffer = new StringBuffer();
                tooltipBuffer.ensureCapacity(300);
                // Starting the text with <html> makes Swing render the tooltip as HTML, giving a
                // centred bold id, a rule and one labelled field per line.
                tooltipBuffer.append("<html><center><b>"); //$NON-NLS-1$
                tooltipBuffer.append(tooltipResults.getString("BATCH_ID")); //$NON-NLS-1$
                tooltipBuffer.append("</b></center><hr>&nbsp;Beverage Type:&nbsp;&nbsp;"); //$NON-NLS-1$
                tooltipBuffer
                        .append(tooltipResults.getString("BEVERAGE_TYPE")); //$NON-NLS-1$
                tooltipBuffer.append("<br>&nbsp;Variety:&nbsp;&nbsp;"); //$NON-NLS-1$
                tooltipBuffer.append(tooltipResults.getString("VARIETY")); //$NON-NLS-1$
                tooltipBuffer.append("<br>&nbsp;" //$NON-NLS-1$
                        + Messages.getString("BatchPanel.39") + ":&nbsp;&nbsp;"); //$NON-NLS-1$ //$NON-NLS-2$ 
                tooltipBuffer.append(tooltipResults.getString("COLOUR")); //$NON-NLS-1$
                tooltipBuffer.append("<br>&nbsp;Start Date:&nbsp;&nbsp;"); //$NON-NLS-1$
                java.sql.Date startDate = tooltipResults.getDate("START_DATE"); //$NON-NLS-1$
                // A null START_DATE becomes empty text. A null from getString is appended by
                // StringBuffer.append as the four letters null.
                tooltipBuffer.append(startDate != null ? Formatters.getInstance().getCustomDateFormat().format(
                        startDate) : ""); //$NON-NLS-1$
                tooltipBuffer.append("<br>&nbsp;Vintage:&nbsp;&nbsp;"); //$NON-NLS-1$
                tooltipBuffer.append(tooltipResults.getString("VINTAGE")); //$NON-NLS-1$
                tooltipBuffer.append("<br>&nbsp;Must Type:&nbsp;&nbsp;"); //$NON-NLS-1$
                tooltipBuffer.append(tooltipResults.getString("MUST_TYPE")); //$NON-NLS-1$
                tooltipBuffer.append("<br>&nbsp;Sweetness:&nbsp;&nbsp;"); //$NON-NLS-1$
                tooltipBuffer.append(tooltipResults.getString("SWEETNESS")); //$NON-NLS-1$
                tooltipBuffer.append("<br>&nbsp;Carbonation:&nbsp;&nbsp;"); //$NON-NLS-1$
                tooltipBuffer.append(tooltipResults.getString("CARBONATION")); //$NON-NLS-1$
                tooltipBuffer.append("<br>&nbsp;Classification:&nbsp;&nbsp;"); //$NON-NLS-1$
                tooltipBuffer
                        .append(tooltipResults.getString("BEVERAGE_CLASS")); //$NON-NLS-1$
                tooltipBuffer.append("</html>"); //$NON-NLS-1$
                // Keyed by the BATCH_ID string, so a second row with the same id replaces the
                // first row's tooltip.
                tooltips.put(tooltipResults.getString("BATCH_ID"), //$NON-NLS-1$
                        tooltipBuffer);
            }
        } catch (SQLException e) {
            // On an SQL error the loop stops and the stack trace is printed; tooltips already
            // built for earlier rows stay in the map.
            e.printStackTrace();
        } finally {
            try {
                // Runs whether the loop finished or failed, so the result set is closed in both
                // cases.
                tooltipResults.close();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }

        // Get a list of all inactive batches to set the display icons
        inactiveBatchIds = new ArrayList();
        // Matches the ACTIVE column against the text 'FALSE'; rows with any other value count as
        // active.
        ResultSet rs = Database.getInstance().executeQuery(
                "SELECT BATCH_ID FROM BATCH" + " WHERE ACTIVE=\'FALSE\'");
        try {
            while (rs.next()) {
                // Column 1 is BATCH_ID, the only column selected.
                inactiveBatchIds.add(rs.getString(1));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                rs.close();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }

        }
    }

    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        // One label is reused for every cell, so the tooltip is set for each cell and cleared
        // when the batch has none.
        Object tooltip = tooltips.get(value);
        setToolTipText(tooltip != null ? tooltip.toString() : null);
        // Colours come from the list, so selected and unselected cells follow the list's own
        // colour settings.
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        
        // The value is turned to a string before the lookup because the list stores ids as
        // strings; a null value skips the lookup and gets the active icon.
        if (value != null && inactiveBatchIds.contains(value.toString())) {
            setIcon(inactiveIcon);
        }
        else {
            setIcon(activeIcon);
        }
        
        // The same label is reused for every cell, so a null value (no batch selected) clears the
        // text.
        setText(value != null ? value.toString() : "");

        // The same label is returned for each cell; JList paints it and then reconfigures it for
        // the next cell.
        return this;
    }
}
