/*
 * Renders a contact-name cell in a table with striped rows, a contact icon and an HTML tooltip of
 * the contact's details. The constructor reads every row of the CONTACT table once and builds one
 * tooltip per name; getTableCellRendererComponent then looks the cell value up in that map,
 * falling back to the value's own text. Tooltips therefore reflect the database as it was when the
 * renderer was created.
 */
package com.alvalix.amphora;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * Renders a table cell showing a contact with its details as a tooltip.
 * 
 * 
 */
class ContactCellRenderer extends StripedCellRenderer {

    /**
     * Keys are contact names and values are StringBuffers; a name that appears twice keeps the
     * tooltip of the last row read.
     */
    private HashMap tooltips; //holds the tooltips
    private StringBuffer buffer;
    private ImageIcon icon;

    public ContactCellRenderer() {
        super();
        tooltips = new HashMap();
        icon = Icons.getInstance().getContact();

        //pre-load the contact tooltips
        ResultSet contactRS = Database.getInstance()
                .executeQuery("SELECT NAME,TELEPHONE,CELL,EMAIL,FAX,WEB,ADDRESS,CONTACT FROM CONTACT");
        try {
            while (contactRS.next()) {
                // A new buffer is made for each row, so every map entry holds its own text.
                buffer = new StringBuffer();
                buffer.ensureCapacity(200);
                // Column indexes follow the SELECT list: 1 is the name used as the heading, 8 the
                // contact person, and 2 to 6 telephone, cell, email, fax and web.
                buffer.append("<html><center><b>" + contactRS.getString(1));
                buffer.append("</b></center><hr>&nbsp;Contact:&nbsp;&nbsp;");
                buffer.append(contactRS.getString(8));
                buffer.append("<br>&nbsp;Telephone:&nbsp;&nbsp;");
                buffer.append(contactRS.getString(2));
                buffer.append("<br>&nbsp;Cell:&nbsp;&nbsp;");
                buffer.append(contactRS.getString(3));
                buffer.append("<br>&nbsp;Email:&nbsp;&nbsp;");
                buffer.append(contactRS.getString(4));
                buffer.append("<br>&nbsp;Fax:&nbsp;&nbsp;");
                buffer.append(contactRS.getString(5));
                buffer.append("<br>&nbsp;Web:&nbsp;&nbsp;");
                buffer.append(contactRS.getString(6));
                // The address section is added only when non-empty, with its line separators
                // turned into HTML breaks so it shows on several lines.
                if (contactRS.getString(7) != null && !contactRS.getString(7).equals("")) {
                    buffer.append("<hr>");
                    buffer.append(contactRS.getString(7).replaceAll(System
                            .getProperty("line.separator"), "<br>"));
                }
                buffer.append(" </html>");
                tooltips.put(contactRS.getString(1), buffer);
            }
        } catch (SQLException sqlException) {
            // On a read error the user sees a message and the map keeps the rows loaded before it;
            // the finally block still closes the result set.
            Messages.showError(null, sqlException.getMessage());
        } finally {
            //close the result set
            try {
                contactRS.close();
            } catch (SQLException e2) {
                e2.printStackTrace();
            }
        }

    }

    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
     *      java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public final java.awt.Component getTableCellRendererComponent(
            javax.swing.JTable table, java.lang.Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        Component component = super.getTableCellRendererComponent(table, value,
                isSelected, hasFocus, row, column);
        // Even rows use the table background and odd rows the stripe colour, so stripes stay tied
        // to row position.
        if (isSelected) {
            //selected colors
            table.setSelectionBackground(table.getSelectionBackground());
        } else if (row % 2 == 0) {
            //normal colors
            this.setBackground(table.getBackground());
        } else {
            //stripe colors
            this.setBackground(super.getStripeColor());
        }
        // The icon is shown only beside a non-empty value, so blank cells stay plain.
        if (value != null && !value.equals("")) {
            setIcon(icon);
        } else {
            setIcon(null);
        }

        //Assign a tooltip.
        if (tooltips.get(value) != null) { //there is an associated tooltip for this cell

            // The lookup succeeds only when the cell value equals a stored name; the buffer is
            // converted to a string for the tooltip.
            this.setToolTipText(tooltips.get(value).toString());

        } else { //value is not a tooltip, so just display the value's toString()
            if (value != null) {
                this.setToolTipText(value.toString());
            } else {
                // A null cell gets an empty tooltip.
                this.setToolTipText("");
            }

        }

        return component;
    }

    /**
     * @see javax.swing.table.DefaultTableCellRenderer#setValue(Object)
     */
    @Override
    public final void setValue(final Object object) {
        super.setValue(object);
    }

    /**
     * @see javax.swing.JLabel#getText()
     */
    @Override
    public final String getText() {
        return super.getText();
    }

}
