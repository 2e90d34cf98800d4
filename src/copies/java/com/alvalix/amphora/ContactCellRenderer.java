/*
 * Renders contact list rows with a fixed icon and, on selected rows, an HTML tooltip. The
 * constructor builds every tooltip once from the SOURCE table, keyed by source name. Later changes
 * to the table are not seen by an existing renderer.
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

/*
 * A custom cell renderer for contact display
 */
class ContactCellRenderer
	extends JLabel
	implements ListCellRenderer
{
	//icon
	private Icon icon = Icons.getInstance().getContact();

	//tooltips
	private HashMap tooltips;
	/**
	 * Reassigned for each row, so every map entry holds its own buffer.
	 */
	private StringBuffer buffer;

	/**
	 * Creates a new ContactCellRenderer
	 */
	public ContactCellRenderer()
	{
		setOpaque(true);
		tooltips = new HashMap();
		Database dbManager = Database.getInstance();

		// Query the contact details of every source.
		String query = "SELECT NAME,TELEPHONE,CELL,EMAIL,FAX,WEB," +
						"ADDRESS,CONTACT FROM SOURCE";
		ResultSet rs = dbManager.executeQuery(query);

		try
		{
			try
			{
				// For every source create a tooltip.
				while(rs.next())
				{
					buffer = new StringBuffer();
					buffer.ensureCapacity(200);
					buffer.append("<html><center><b>" + rs.getString(1));
					buffer.append("</b></center><hr>");
					buffer.append("&nbsp;Contact:&nbsp;&nbsp;");
					buffer.append(rs.getString(8));
					buffer.append("<br>");
					buffer.append("&nbsp;Telephone:&nbsp;&nbsp;");
					buffer.append(rs.getString(2));
					buffer.append("<br>");
					buffer.append("&nbsp;Cell:&nbsp;&nbsp;");
					buffer.append(rs.getString(3));
					buffer.append("<br>");
					buffer.append("&nbsp;Email:&nbsp;&nbsp;");
					buffer.append(rs.getString(4));
					buffer.append("<br>");
					buffer.append("&nbsp;Fax:&nbsp;&nbsp;");
					buffer.append(rs.getString(5));
					buffer.append("<br>");
					buffer.append("&nbsp;Web:&nbsp;&nbsp;");
					buffer.append(rs.getString(6));

					// The address section is added only when the address is non-empty. Its line
					// separators become <br> so the lines wrap inside the HTML tooltip.
					if(!rs.getString(7).equals(""))
					{
						buffer.append("<hr>");
						buffer.append(rs.getString(7).replaceAll(System.getProperty("line.separator"),"<br>"));
					}
					
					buffer.append(" </html>");

					// Keyed by NAME. If two rows share a name, the later row's tooltip replaces
					// the earlier one.
					tooltips.put(rs.getString(1), buffer);
				}
			}
			catch(SQLException exc)
			{
				MessageDialogs.showError(null, exc.getMessage());
			}
		}
		finally
		{
			try
			{
				rs.close();
			}
			catch(SQLException exc)
			{
				MessageDialogs.showError(null, exc.getMessage());
			}
		}

	}

	/**
	 * Gets a ListCellRendererComponent
	 */
	public Component getListCellRendererComponent(JList list,
												  Object value,
												  int index,
												  boolean isSelected,
												  boolean cellHasFocus)
	{
		if(isSelected)
		{
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
			// Lookup uses the list value as the key. It falls back to the value's text, then to an
			// empty tooltip for a null value.
			if(tooltips.get(value) != null)
			{
				setToolTipText(tooltips.get(value).toString());
			}
			else if(value != null)
			{
				setToolTipText(value.toString());
			}
			else
			{
				setToolTipText("");
			}
		}
		else
		{
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		
		setIcon(icon);
		if(value != null)
		{
			setText(value.toString());
		}

		// One label instance is returned for every cell, so each call must set every property it
		// relies on.
		return this;
	}
}
