/*
 * Builds an HTML tooltip for each vineyard once, at construction, and draws list entries with a
 * vineyard icon. For every row of VINEYARDS it adds grower, region and appellation. It then
 * queries SOURCE by the vineyard's name and, when a row is found, appends contact details and the
 * address. Tooltips are kept in a map keyed by name and applied to every cell whose value equals a
 * stored name.
 */
package com.alvalix.amphora;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class VineyardListRenderer extends JLabel implements ListCellRenderer {
    // Vineyard icon
    private Icon icon;
    // Tooltips for vineyard names.
    private HashMap tooltips;
    /**
     * Reassigned to a fresh buffer for each vineyard, so every map entry has its own text.
     */
    private StringBuffer tooltipBuffer;

    /**
     * Creates a new VineyardListRenderer and builds the tooltip for each vineyard,
     * including its contact details when found.
     */
    public VineyardListRenderer() {
        super();
        icon = Icons.getInstance().getVineyard();
        // Opaque so that the background colour set for each cell is painted.
        setOpaque(true);
        tooltips = new HashMap();
        ResultSet rs = Database.getInstance().
                executeQuery("SELECT NAME,GROWER,REGION,APPELLATION FROM VINEYARDS");
        try {
            while (rs.next()) {
                tooltipBuffer = new StringBuffer();
                tooltipBuffer.ensureCapacity(200);
                // Columns are read by position, in the order of the SELECT: 1 name, 2 grower, 3
                // region, 4 appellation.
                tooltipBuffer.append("<html><center><b>").append(rs.getString(1));
                tooltipBuffer.append("</b></center><hr>&nbsp;");
                tooltipBuffer.append(Messages.getString("Vineyard.Grower"));
                tooltipBuffer.append(":&nbsp;&nbsp;");
                tooltipBuffer.append(rs.getString(2));
                tooltipBuffer.append("<br>&nbsp;");
                tooltipBuffer.append(Messages.getString("VineyardPanel.8"));
                tooltipBuffer.append(":&nbsp;&nbsp;");
                tooltipBuffer.append(rs.getString(3));
                tooltipBuffer.append("<br>&nbsp;");
                tooltipBuffer.append(Messages.getString("VineyardPanel.9"));
                tooltipBuffer.append(":&nbsp;&nbsp;");
                tooltipBuffer.append(rs.getString(4));
                // Single quotes in the name are doubled for the SQL literal, so Hill's End becomes
                // 'Hill''s End'.
                String insertStatement = "SELECT NAME,TELEPHONE,CELL,EMAIL,FAX,WEB,ADDRESS,CONTACT FROM SOURCE WHERE NAME='"
                        + rs.getString(1).replaceAll("'", "''") + "'";
                ResultSet contacts = Database.getInstance().executeQuery(insertStatement);
                try {
                    // Only the first matching SOURCE row is used, and columns 2 to 8 follow the
                    // SELECT order from TELEPHONE to CONTACT.
                    if (contacts.next()) {
                        // Don't show if no record is found
                        tooltipBuffer.append("<hr>&nbsp;Contact:&nbsp;&nbsp;").append(contacts.getString(8));
                        tooltipBuffer.append("<br>&nbsp;Telephone:&nbsp;&nbsp;").append(contacts.getString(2));
                        tooltipBuffer.append("<br>&nbsp;Cell:&nbsp;&nbsp;").append(contacts.getString(3));
                        tooltipBuffer.append("<br>&nbsp;Email:&nbsp;&nbsp;").append(contacts.getString(4));
                        tooltipBuffer.append("<br>&nbsp;Fax:&nbsp;&nbsp;").append(contacts.getString(5));
                        tooltipBuffer.append("<br>&nbsp;Web:&nbsp;&nbsp;").append(contacts.getString(6));
                        // The address section is added only when the address is non-empty; its
                        // line separators become br tags so it keeps its lines in the tooltip.
                        if (contacts.getString(7) != null && !contacts.getString(7).equals(""))
                            tooltipBuffer.append("<hr>").append(contacts.getString(7).replaceAll(System.getProperty("line.separator"), "<br>"));
                    }
                } catch (SQLException e) {
                    // A failed contact query still leaves this vineyard with a tooltip, just
                    // without the contact part.
                    MessageDialogs.showError(null, e.getMessage());
                } finally {
                    try {
                        contacts.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                tooltipBuffer.append(" </html>");
                // A later row with the same name replaces the earlier entry.
                tooltips.put(rs.getString(1), tooltipBuffer);
            }
        } catch (SQLException e) {
            // An error on the outer result set ends the loop, and tooltips stored so far are kept.
            MessageDialogs.showError(null, e.getMessage());
        } finally {
            try {
                rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The tooltip is set for every cell; a cell without a stored tooltip gets none.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Object tooltip = tooltips.get(value);
        setToolTipText(tooltip != null ? tooltip.toString() : null);
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        if (value != null) {
            setText(value.toString());
            setIcon(icon);
        }

        return this;
    }
}
