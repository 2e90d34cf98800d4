/*
 * Table cell renderer that draws striped rows, a vineyard icon for non-empty values, and a
 * per-vineyard HTML tooltip. The constructor loads every vineyard. For each one it runs a second
 * query for the CONTACT row whose NAME equals the vineyard name, and adds contact details when one
 * is found. Rendering looks the tooltip up by the cell value and falls back to the value's own
 * text.
 */
package com.alvalix.amphora;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JTable;

/**
 * TableCellRenderer for the Vineyard field, showing vineyard and contact
 * details as a tooltip.
 */
class VineyardCellRenderer extends StripedCellRenderer {
	private ImageIcon vineyardIcon;

	/**
	 * Maps vineyard NAME to its tooltip buffer. A lookup hits only when the cell value equals the
	 * stored String key.
	 */
	private HashMap tooltips;

	private StringBuffer tooltipBuffer;

	/**
	 * Create a new cell renderer for the vineyard field.
	 * 
	 */
	public VineyardCellRenderer() {
		vineyardIcon = Icons.getInstance().getVineyard();

		tooltips = new HashMap();

		String sql = "SELECT NAME,GROWER,REGION,APPELLATION FROM VINEYARDS";
		ResultSet rs = Database.getInstance().executeQuery(sql);

		try {
			while (rs.next()) {
				tooltipBuffer = new StringBuffer();
				tooltipBuffer.ensureCapacity(200);

				tooltipBuffer.append("<html><center><b>" + rs.getString(1));
				tooltipBuffer.append("</b></center><hr>&nbsp;");
				tooltipBuffer.append(MessageBundle.lookup("Vineyard.Grower"));
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(rs.getString(2));
				tooltipBuffer.append("<br>&nbsp;");
				tooltipBuffer.append(MessageBundle.lookup("VineyardPanel.8"));
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(rs.getString(3));
				tooltipBuffer.append("<br>&nbsp;");
				tooltipBuffer.append(MessageBundle.lookup("VineyardPanel.9"));
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(rs.getString(4));

				// Apostrophes in the vineyard name are doubled, so the name stays inside the
				// quoted SQL literal.
				sql = "SELECT NAME,TELEPHONE,CELL,EMAIL,FAX,WEB,ADDRESS,CONTACT FROM CONTACT WHERE NAME='"
						+ rs.getString(1).replaceAll("'", "''")
						+ "'";

				Connection connection = Database.getInstance().getConnection();
				// The inner query gets its own Statement, closed in the finally below, while the
				// outer result set is still being iterated.
				Statement statement = connection.createStatement();
				ResultSet rs2 = statement.executeQuery(sql);

				try {
					// Only the first matching contact row is used.
					if (rs2.next()) {
						tooltipBuffer.append("<hr>&nbsp;Contact:&nbsp;&nbsp;");
						tooltipBuffer.append(rs2.getString(8));
						tooltipBuffer
								.append("<br>&nbsp;Telephone:&nbsp;&nbsp;");
						tooltipBuffer.append(rs2.getString(2));
						tooltipBuffer.append("<br>&nbsp;Cell:&nbsp;&nbsp;");
						tooltipBuffer.append(rs2.getString(3));
						tooltipBuffer.append("<br>&nbsp;Email:&nbsp;&nbsp;");
						tooltipBuffer.append(rs2.getString(4));
						tooltipBuffer.append("<br>&nbsp;Fax:&nbsp;&nbsp;");
						tooltipBuffer.append(rs2.getString(5));
						tooltipBuffer.append("<br>&nbsp;Web:&nbsp;&nbsp;");
						tooltipBuffer.append(rs2.getString(6));

						// The address is added only when non-empty. Platform line separators
						// become <br>, so a multi-line address keeps its lines in the HTML
						// tooltip.
						if (rs2.getString(7) != null && !rs2.getString(7).equals("")) {
							tooltipBuffer.append("<hr>");
							tooltipBuffer.append(rs2.getString(7).replaceAll(
									System.getProperty("line.separator"),
									"<br>"));
						}
					}
				} catch (SQLException e) {
					// A failed contact query is reported, but the vineyard's tooltip is still
					// closed and stored below.
					Messages.showError(null, e.getMessage());
				} finally {
					try {
						rs2.close();
						statement.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}

				tooltipBuffer.append(" </html>");

				tooltips.put(rs.getString(1), tooltipBuffer);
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

	public final Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		// The superclass call configures text and colours first. The background set below then
		// overrides them.
		final Component newComp = super.getTableCellRendererComponent(table,
				value, isSelected, hasFocus, row, column);

		if (isSelected) {
			table.setSelectionBackground(table.getSelectionBackground());
		} else if (row % 2 == 0) {
			this.setBackground(table.getBackground());
		} else {
			this.setBackground(super.getStripeColor());
		}

		if (value != null && !value.equals("") )
			this.setIcon(vineyardIcon);
		else 
			this.setIcon(null);

		// Tooltip order: the stored HTML, else the value's text, else an empty string for a null
		// value.
		if (tooltips.get(value) != null) {
			setToolTipText(tooltips.get(value).toString());
		} else if (value != null) {
			setToolTipText(value.toString());
		} else {
			setToolTipText("");
		}

		return newComp;
	}

	public final void setValue(Object value) {
		super.setValue(value);
	}

	public final String getText() {
		return super.getText();
	}
}
