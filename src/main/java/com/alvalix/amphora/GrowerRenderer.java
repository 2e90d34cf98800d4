/*
 * Shows each list entry as a one-line label with a fixed icon, in the list's own selection
 * colours, and attaches an HTML tooltip. The constructor reads every row of the CONTACT table once
 * and keeps one HTML card per contact name in a map. The render method looks up the displayed
 * value in that map, so tooltips reflect the table as it stood when the renderer was built. A
 * value gets a card only if it equals a stored NAME string.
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

/**
 * List renderer that displays text in one line with an icon left and provides a tooltip. 
 */
class GrowerRenderer extends JLabel implements ListCellRenderer {
    /**
     * One icon instance is set on every cell.
     */
    private Icon icon = Icons.getInstance().getContact();
    /**
     * Keyed by the NAME column. If two rows share a name, the later row's card replaces the
     * earlier one.
     */
    private HashMap contactTooltips;
    private StringBuffer htmlBuffer;
		
    public GrowerRenderer () {
        super();
        // JLabel is not opaque by default, and the background colours set while rendering would
        // not be painted without this.
        setOpaque(true);
				
				//query database contacts upon init
				contactTooltips = new HashMap();
				// The getString indexes below follow this column order: 1 NAME, 2 TELEPHONE, 3
				// CELL, 4 EMAIL, 5 FAX, 6 WEB, 7 ADDRESS, 8 CONTACT.
				ResultSet results = Database.getInstance().executeQuery("SELECT NAME,TELEPHONE,CELL,EMAIL,FAX,WEB,ADDRESS,CONTACT FROM CONTACT");
				try {
						while (results.next()) {
								// A fresh buffer is needed per row because the buffer itself is
								// stored in the map; reusing one would make every entry show the
								// last row.
								htmlBuffer = new StringBuffer();
								htmlBuffer.ensureCapacity(200);
								htmlBuffer.append("<html><center><b>"+results.getString(1));
								htmlBuffer.append("</b></center><hr>&nbsp;Contact:&nbsp;&nbsp;");
								htmlBuffer.append(results.getString(8));
								htmlBuffer.append("<br>&nbsp;Telephone:&nbsp;&nbsp;");
								htmlBuffer.append(results.getString(2));
								htmlBuffer.append("<br>&nbsp;Cell:&nbsp;&nbsp;");
								htmlBuffer.append(results.getString(3));
								htmlBuffer.append("<br>&nbsp;Email:&nbsp;&nbsp;");
								htmlBuffer.append(results.getString(4));
								htmlBuffer.append("<br>&nbsp;Fax:&nbsp;&nbsp;");
								htmlBuffer.append(results.getString(5));
								htmlBuffer.append("<br>&nbsp;Web:&nbsp;&nbsp;");
								htmlBuffer.append(results.getString(6));
								// The address section is added only when it is non-empty. Line
								// separators become <br>, so on a "\n" system "1 Main St\nTown"
								// renders as two lines.
								if (results.getString(7) != null && !results.getString(7).equals("")) {
										htmlBuffer.append("<hr>");
										htmlBuffer.append(results.getString(7).replaceAll(System.getProperty("line.separator"), "<br>"));
								}
								htmlBuffer.append(" </html>");
								contactTooltips.put(results.getString(1),htmlBuffer);
						}
				} catch (SQLException sql) {
						// A failure stops the loop, and rows already read stay in the map.
						Messages.showError(null,sql.getMessage());
				} finally {
						try {
								results.close();
						} catch (SQLException sq) {
								Messages.showError(null,sq.getMessage());
						}
				}
    }
		
    /**
     * Returns this label ready for display.
     */
    @Override
    public Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean hasFocus) {

        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
						// The map card wins. Otherwise the name itself is the tooltip, and a null
						// value gets an empty tooltip.
						if (contactTooltips.get(value) != null) {
								setToolTipText(contactTooltips.get(value).toString());
						} else if (value != null) {
								setToolTipText(value.toString());//fall back on contact name if nothing in contact table
						} else {
								setToolTipText("");
						}
        setIcon(icon);
        if (value != null) {
            setText(value.toString());
        } else {
            setText("");
        }
        // The same label is returned for every cell, so each call must reset colours, tooltip,
        // icon and text.
        return this;
    }

}
