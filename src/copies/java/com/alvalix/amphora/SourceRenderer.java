/*
 * Renders table cells that name a source, showing a contact icon and an HTML tooltip card for that
 * source. The constructor reads every row of SOURCE once and builds a map from NAME to a card
 * listing the contact, telephone, cell, email, fax and web, plus the address when it is not empty.
 * The per-cell method only looks cards up, so a source added later gets a plain text tooltip until
 * a new renderer is made. Rows alternate between the table background and the parent renderer's
 * stripe color.
 */
package com.alvalix.amphora;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JTable;

class SourceRenderer extends StripedCellRenderer {

    private ImageIcon icon;

    /**
     * Keyed by source NAME. For a duplicate name the last row read wins, since put replaces the
     * earlier entry.
     */
    private HashMap tooltips;

    private StringBuffer buffer;

    public SourceRenderer() {
        super();
        icon = Icons.getInstance().getContact();
        tooltips = new HashMap();
        ResultSet results = Database
                .getInstance()
                .executeQuery(
                        "SELECT NAME,TELEPHONE,CELL,EMAIL,FAX,WEB,ADDRESS,CONTACT FROM SOURCE"); //$NON-NLS-1$
        try {
            while (results.next()) {
                // A fresh buffer is needed for each row because the map stores the buffer object
                // itself. Reusing one buffer would make every entry show the last card.
                buffer = new StringBuffer();
                buffer.ensureCapacity(200);
                buffer.append("<html><center><b>"); //$NON-NLS-1$
                buffer.append(results.getString(1));
                buffer.append("</b></center><hr>"); //$NON-NLS-1$
                buffer.append("&nbsp;Contact:&nbsp;&nbsp;"); //$NON-NLS-1$
                buffer.append(results.getString(8));
                buffer.append("<br>&nbsp;Telephone:&nbsp;&nbsp;"); //$NON-NLS-1$
                buffer.append(results.getString(2));
                buffer.append("<br>&nbsp;Cell:&nbsp;&nbsp;"); //$NON-NLS-1$
                buffer.append(results.getString(3));
                buffer.append("<br>&nbsp;Email:&nbsp;&nbsp;"); //$NON-NLS-1$
                buffer.append(results.getString(4));
                buffer.append("<br>&nbsp;Fax:&nbsp;&nbsp;"); //$NON-NLS-1$
                buffer.append(results.getString(5));
                buffer.append("<br>&nbsp;Web:&nbsp;&nbsp;"); //$NON-NLS-1$
                buffer.append(results.getString(6));
                if (!results.getString(7).equals("")) { //$NON-NLS-1$
                    buffer.append("<hr>"); //$NON-NLS-1$
                    // Multi-line addresses keep their breaks. Each platform line separator becomes
                    // an HTML break, so with a newline separator "1 Main St\nSpringfield" shows as
                    // two lines.
                    buffer.append(results.getString(7).replaceAll(
                            System.getProperty("line.separator"), //$NON-NLS-1$
                            "<br>")); //$NON-NLS-1$
                }
                buffer.append(" </html>"); //$NON-NLS-1$
                tooltips.put(results.getString(1), buffer);
            }
        } catch (SQLException e) {
            // An SQL error shows a dialog and leaves the map holding the cards built so far. The
            // finally block closes the result set in both cases.
            MessageDialogs.showError(null, e.getMessage());
        } finally {
            try {
                results.close();
            } catch (SQLException e2) {
                e2.printStackTrace();
            }
        }
    }

    public final Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
        Component component;
        component = super.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);

        if (isSelected) {
            table.setSelectionBackground(table.getSelectionBackground());
        } else if (row % 2 == 0) {
            this.setBackground(table.getBackground());
        } else {
            this.setBackground(super.getStripeColor());
        }

        // Null or empty cells get no icon, so blank cells show no contact symbol.
        if (value == null || value.equals("")) { //$NON-NLS-1$
            this.setIcon(null);
        } else {
            this.setIcon(icon);
        }

        // A value matching a source name shows its card. Any other value shows its own text, and
        // null shows an empty tooltip.
        if (tooltips.get(value) != null) {
            this.setToolTipText(tooltips.get(value).toString());
        } else if (value != null) {
            this.setToolTipText(value.toString());
        } else {
            this.setToolTipText(""); //$NON-NLS-1$
        }
        return component;
    }

    public final void setValue(Object value) {
        super.setValue(value);
    }

    public final String getText() {
        return super.getText();
    }
}
