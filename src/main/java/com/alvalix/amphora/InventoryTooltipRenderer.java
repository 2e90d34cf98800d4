/*
 * Striped table cell renderer that always shows a tag icon and gives each cell an HTML tooltip
 * card for its inventory item. The constructor reads every GENERAL_INVENTORY row once, appends the
 * first CONTACT row whose NAME equals the row's SOURCE, and maps INV_ID to the card. Rendering
 * looks the cell value up in that map. Cards are built only once, so later changes to either table
 * do not show until a new renderer is created.
 */
package com.alvalix.amphora;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import javax.swing.JTable;

class InventoryTooltipRenderer extends StripedCellRenderer {

    /**
     * Maps each INV_ID string to its StringBuffer card; a cell value must equal that String to
     * find it.
     */
    private HashMap tooltips = new HashMap();
    private StringBuffer buffer;

    public InventoryTooltipRenderer() {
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
                // Strict comparison: a quantity of 3 under a reorder level of 5 appends the red
                // warning, but 5 against 5 does not.
                if (rs.getDouble(6) < rs.getDouble(8)) {
                    buffer.append("<br><font color='red'> Quantity is below reorder level!</font>");
                }

                // Doubling single quotes keeps a vendor name such as O'Neil inside one SQL
                // literal. Only the first matching contact row is read.
                String sql = "SELECT NAME,TELEPHONE,CELL,EMAIL,FAX,WEB,ADDRESS,CONTACT FROM CONTACT WHERE NAME='" + rs.getString(5).replaceAll("'", "''") + "'";
                ResultSet rs2 = Database.getInstance().getConnection().createStatement().executeQuery(sql);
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
                        // The address is added last, only when present, with platform line
                        // separators turned into <br>.
                        if (rs2.getString(7) != null && !rs2.getString(7).equals("")) {
                            buffer.append("<hr>");
                            buffer.append(rs2.getString(7).replaceAll(System.getProperty("line.separator"), "<br>"));
                        }
                    }
                } catch (SQLException sq) {
                    Messages.showError(null, sq.getMessage());
                } finally {
                    try {
                        // Closing the statement created for this lookup also closes rs2, because
                        // JDBC closes a statement's current result set along with it.
                        rs2.getStatement().close();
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

        if (isSelected) {
            table.setSelectionBackground(table.getSelectionBackground());
        } else if (row % 2 == 0) {
            setBackground(table.getBackground());
        } else {
            setBackground(super.getStripeColor());
        }

        this.setIcon(Icons.getInstance().getTag());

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
     * Only delegates; final stops subclasses from overriding value and text handling.
     */
    public final void setValue(
        Object value) {
        super.setValue(value);
    }

    public final String getText() {
        return super.getText();
    }
}
