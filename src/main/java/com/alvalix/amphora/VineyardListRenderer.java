/*
 * Draws each vineyard name as an icon label in a list and gives the selected entry an HTML tooltip
 * with the vineyard's fields and, when one is found, its contact details. All tooltips are built
 * once in the constructor. One query walks the VINEYARDS table, and for each row a second query
 * fetches the CONTACT row whose name equals the vineyard name. The resulting map from name to HTML
 * is then only read by getListCellRendererComponent, so database changes made after construction
 * do not appear in the tooltips.
 */
package com.alvalix.amphora;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders vineyard names in a list, with a tooltip showing the vineyard and
 * contact details
 *
 */
class VineyardListRenderer extends JLabel implements ListCellRenderer {
    /**
     * Reassigned for each vineyard row; the finished buffer itself is what gets stored in the
     * tooltip map.
     */
    private StringBuffer htmlBuffer;
    private Icon icon = Icons.getInstance().getVineyard();
    /**
     * Keyed by vineyard name; a list value finds its tooltip only if it equals that name.
     */
    private HashMap tooltips;

    /**
     * Create a new VineyardListRenderer
     */
    public VineyardListRenderer() {
        setOpaque(true);
        tooltips = new HashMap();
        Database db = Database.getInstance();
        ResultSet rs = db.executeQuery("SELECT NAME,GROWER,REGION,APPELLATION FROM VINEYARDS");
        try {
            while (rs.next()) {
                htmlBuffer = new StringBuffer();
                htmlBuffer.ensureCapacity(200);
                // The header is the name, followed by columns 2, 4 and 3 in that order, each after
                // a label taken from the message bundle.
                htmlBuffer.append("<html><center><b>" + rs.getString(1));
                htmlBuffer.append("</b></center><hr>&nbsp;");
                htmlBuffer.append(MessageBundle.lookup("Vineyard.Grower"));
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(rs.getString(2));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append(MessageBundle.lookup("VineyardPanel.9"));
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(rs.getString(4));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append(MessageBundle.lookup("VineyardPanel.8"));
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(rs.getString(3));

                // Quotes in the name are doubled for the SQL literal. A separate Statement is
                // opened and closed for each vineyard, so the outer result set rs keeps iterating.
                String query = "SELECT NAME,TELEPHONE,CELL,EMAIL,FAX,WEB,ADDRESS,CONTACT FROM CONTACT WHERE NAME='" + rs.getString(1).replaceAll("'", "''") + "'";
                Statement stmt = Database.getInstance().getConnection().createStatement();
                ResultSet rs2 = stmt.executeQuery(query);

                try {
                    // Only the first matching contact is used; with none, the tooltip ends after
                    // the vineyard fields.
                    if (rs2.next()) {
                        htmlBuffer.append("<hr>&nbsp;Contact:&nbsp;&nbsp;");
                        htmlBuffer.append(rs2.getString(8));
                        htmlBuffer.append("<br>&nbsp;Telephone:&nbsp;&nbsp;");
                        htmlBuffer.append(rs2.getString(2));
                        htmlBuffer.append("<br>&nbsp;Cell:&nbsp;&nbsp;");
                        htmlBuffer.append(rs2.getString(3));
                        htmlBuffer.append("<br>&nbsp;Email:&nbsp;&nbsp;");
                        htmlBuffer.append(rs2.getString(4));
                        htmlBuffer.append("<br>&nbsp;Fax:&nbsp;&nbsp;");
                        htmlBuffer.append(rs2.getString(5));
                        htmlBuffer.append("<br>&nbsp;Web:&nbsp;&nbsp;");
                        htmlBuffer.append(rs2.getString(6));
                        // The address block is added only when it has text, with each line
                        // separator turned into a br tag so its lines survive in the HTML.
                        if (rs2.getString(7) != null && !rs2.getString(7).equals("")) {
                            htmlBuffer.append("<hr>");
                            htmlBuffer.append(rs2.getString(7).replaceAll(System.getProperty("line.separator"), "<br>"));
                        }
                    }
                } catch (SQLException e) {
                    Messages.showError(null, e.getMessage());
                } finally {
                    try {
                        rs2.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    try {
                        stmt.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }

                htmlBuffer.append(" </html>");
                tooltips.put(rs.getString(1), htmlBuffer);
            }
        } catch (SQLException e) {
            Messages.showError(null, e.getMessage());
        } finally {
            try {
                rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Return a custom ListCellRenderer component for the desired List
     *
     * @param list The JList the cell component belongs to
     * @param value The value of the JList cell component
     * @param index The index of the JList cell component
     * @param isSelected True if the component is selected
     * @param cellHasFocus True if the component has focus
     * @return A ListCellRenderer component
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // This one label is reused for every cell, so the tooltip left by a previously drawn
        // selected cell must be cleared first.
        setToolTipText(null);
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
            // Only selected cells get a tooltip; other cells show none.
            if (tooltips.get(value) != null) {
                setToolTipText(tooltips.get(value).toString());
            }
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        if (value != null) {
            setText(value.toString());
            setIcon(icon);
        } else {
            setText("");
        }
        return this;
    }
}
