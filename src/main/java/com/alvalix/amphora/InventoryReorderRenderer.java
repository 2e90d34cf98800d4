/*
 * Striped table cell renderer that shows an HTML inventory card as each cell's tooltip, plus a
 * plain or red tag icon. The constructor reads every GENERAL_INVENTORY row once, adds the first
 * CONTACT row whose NAME equals that row's SOURCE, and stores the card keyed by INV_ID. Rendering
 * then looks up the cell value in that map, so cards show the data as it was when the renderer was
 * created. The tag colour comes from model columns 2 and 6 of the rendered row.
 */
package com.alvalix.amphora;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.TableModel;

class InventoryReorderRenderer extends StripedCellRenderer {

    /**
     * Maps each INV_ID string to the StringBuffer holding that item's card, turned into a String
     * only when shown.
     */
    private HashMap tooltips = new HashMap();
    private StringBuffer buffer;

    public InventoryReorderRenderer() {
        ResultSet rs = Database.getInstance().executeQuery("SELECT INV_ID, ITEM, GROUPS, LOCATION,SOURCE, QUANTITY, UNITS, REORDER_LEVEL FROM GENERAL_INVENTORY");
        try {
            while (rs.next()) {
                //set up template using StringBuffer
                buffer = new StringBuffer();
                buffer.ensureCapacity(400);
                buffer.append("<html><center><b>");
                buffer.append(rs.getString(1));
                buffer.append("</b></center><hr>&nbsp;Item:&nbsp;&nbsp;");
                buffer.append(rs.getString(2));
                buffer.append("<br>&nbsp;Category:&nbsp;&nbsp;");
                buffer.append(rs.getString(3));
                buffer.append("<br>&nbsp;Location:&nbsp;&nbsp;");
                buffer.append(rs.getString(4));
                buffer.append("<br>&nbsp;Vendor:&nbsp;&nbsp;");
                buffer.append(rs.getString(5));
                buffer.append("<br>&nbsp;Quantity on Hand:&nbsp;&nbsp;");
                buffer.append(Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(rs.getString(6))));
                buffer.append(" ");
                buffer.append(rs.getString(7));
                buffer.append("<br>&nbsp;Re-Order Quantity:&nbsp;&nbsp;");
                buffer.append(Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(rs.getString(8))));
                buffer.append(" ");
                buffer.append(rs.getString(7));
                // Compared as doubles: a quantity of 3 against a reorder level of 5 adds the red
                // warning, while equal values add nothing.
                if (rs.getDouble(6) < rs.getDouble(8)) {
                    buffer.append("<br><font color='red'> Quantity is below reorder level!</font>");
                }

                // Single quotes in the vendor name are doubled so it stays one SQL literal, e.g.
                // O'Neil becomes 'O''Neil'. Only the first matching contact is used; with no match
                // the card ends after the re-order line.
                String sql = "SELECT NAME,TELEPHONE,CELL,EMAIL,FAX,WEB,ADDRESS,CONTACT FROM CONTACT WHERE NAME='" + rs.getString(5).replaceAll("'", "''") + "'";
                Statement st2 = Database.getInstance().getConnection().createStatement();
                ResultSet rs2 = st2.executeQuery(sql);
                try {
                    if (rs2.next()) {
                        buffer.append("<hr>&nbsp;Contact:&nbsp;&nbsp;");
                        buffer.append(rs2.getString(8));
                        buffer.append("<br>&nbsp;Telephone:&nbsp;&nbsp;");
                        buffer.append(rs2.getString(2));
                        buffer.append("<br>&nbsp;Cell:&nbsp;&nbsp;");
                        buffer.append(rs2.getString(3));
                        buffer.append("<br>&nbsp;Email:&nbsp;&nbsp;");
                        buffer.append(rs2.getString(4));
                        buffer.append("<br>&nbsp;Fax:&nbsp;&nbsp;");
                        buffer.append(rs2.getString(5));
                        buffer.append("<br>&nbsp;Web:&nbsp;&nbsp;");
                        buffer.append(rs2.getString(6));
                        if (rs2.getString(7) != null && !rs2.getString(7).equals("")) {
                            buffer.append("<hr>");
                            // The address goes last, only when present, with each platform line
                            // separator turned into <br> so its line breaks survive in the HTML
                            // tooltip.
                            buffer.append(rs2.getString(7).replaceAll(System.getProperty("line.separator"), "<br>"));
                        }
                    }
                } catch (SQLException sq) {
                    Messages.showError(null, sq.getMessage());
                } finally {
                    try {
                        rs2.close();
                        st2.close();
                    } catch (SQLException sq) {
                        sq.printStackTrace();
                    }
                }
                buffer.append("</html>");

                //put text into map for lookup
                tooltips.put(rs.getString("INV_ID"), buffer);
            }
        } catch (SQLException se) {
            Messages.showError(null, se.getMessage());
        } finally {
            try {
                rs.close();
            } catch (SQLException sx) {
                sx.printStackTrace();
            }
        }
    }

    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        TableModel m = table.getModel();

        // Even rows use the table background and odd rows the stripe colour, e.g. row 3 is
        // striped.
        if (isSelected) {
            table.setSelectionBackground(table.getSelectionBackground());
        } else if (row % 2 == 0) {
            setBackground(table.getBackground());
        } else {
            setBackground(super.getStripeColor());
        }

        this.setIcon(Icons.getInstance().getTag());

        // Plain tag when column 2 exceeds column 6 or column 6 is zero, otherwise red. Example: 5
        // against 10 gives red; 12 against 10, or any value against 0, gives plain.
        if ((Double.valueOf(m.getValueAt(row, 2).toString()) > Double.valueOf(m.getValueAt(row, 6).toString())) || (Double.valueOf(m.getValueAt(row, 6).toString()) == 0.0)) {
            this.setIcon(Icons.getInstance().getTag());
        } else {
            this.setIcon(Icons.getInstance().getTagRed());
        }

        //look up the tooltip text in the map
        if (tooltips.get(value) != null) {
            this.setToolTipText(tooltips.get(value).toString());
        } else if (value != null) {
            setToolTipText(value.toString());
        } else {
            setToolTipText("");
        }

        return cell;
    }

    /**
     * Only delegates; declaring it final stops subclasses from overriding it.
     */
    public final void setValue(
        Object value) {
        super.setValue(value);
    }

    public final String getText() {
        return super.getText();
    }
}
