/*
 * Builds, once at construction, an HTML tooltip for every GENERAL_INVENTORY record, adding the
 * vendor's details from CONTACT where a contact's NAME equals the record's source, and keys each
 * tooltip by INV_ID. When a cell is drawn, the renderer stripes the row, picks a plain or red tag
 * icon, and shows the stored tooltip for the cell's value. The red icon is chosen only when the
 * application status begins with "General Inventory". The tooltips are a snapshot, so database
 * changes show up only in a renderer built later.
 */
package com.alvalix.amphora;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.TableModel;

class InventoryTooltipRenderer2 extends StripedCellRenderer {

	/**
	 * Maps the INV_ID string to a StringBuffer of HTML; lookups use the cell value, so they find a
	 * match only when that value equals the stored string.
	 */
	private HashMap tooltips;
	private StringBuffer builder;
	private Amphora amphora;

	public InventoryTooltipRenderer2(Amphora amphora) {
		this.amphora = amphora;
		tooltips = new HashMap();
		String sql = "SELECT INV_ID, ITEM, GROUPS, LOCATION," + "SOURCE, QUANTITY, UNITS, REORDER_LEVEL FROM GENERAL_INVENTORY";
		final ResultSet rst = Database.getInstance().executeQuery(sql);
		try {
			while (rst.next()) {
				builder = new StringBuffer();
				builder.ensureCapacity(400);
				builder.append("<html><center><b>");
				builder.append(rst.getString(1));
				builder.append("</b></center><hr>");
				builder.append("&nbsp;Item:&nbsp;&nbsp;");
				builder.append(rst.getString(2));
				builder.append("<br>&nbsp;Category:&nbsp;&nbsp;");
				builder.append(rst.getString(3));
				builder.append("<br>&nbsp;Location:&nbsp;&nbsp;");
				builder.append(rst.getString(4));
				builder.append("<br>&nbsp;Vendor:&nbsp;&nbsp;");
				builder.append(rst.getString(5));
				builder.append("<br>&nbsp;Quantity on Hand:&nbsp;&nbsp;");
				// Quantity and re-order level use the shared quantity format followed by the
				// units, e.g. 12.5 "kg" shows as "12.50 kg".
				builder.append(Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(rst.getString(6))));
				builder.append(" ");
				builder.append(rst.getString(7));
				builder.append("<br>&nbsp;Re-Order Quantity:&nbsp;&nbsp;");
				builder.append(Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(rst.getString(8))));
				builder.append(" ");
				builder.append(rst.getString(7));
				// Warns only when the quantity is strictly below the re-order level, e.g. 3
				// against 5 warns and 5 against 5 does not.
				if (rst.getDouble(6) < rst.getDouble(8)) {
					builder.append("<br><font color='red'>Quantity is below reorder level!</font>");
				}
				//get contact data for tooltip
				String sql2 = "SELECT NAME,TELEPHONE,CELL,EMAIL,FAX,WEB,ADDRESS,CONTACT FROM CONTACT WHERE NAME='" + rst.getString(5).replaceAll("'", "''") + "'";
				Connection conn = Database.getInstance().getConnection();
				// Uses its own Statement for the contact lookup, closed in the finally below
				// together with its result.
				Statement st = conn.createStatement();
				ResultSet rst2 = st.executeQuery(sql2);
				try {
					if (rst2.next()) {
						builder.append("<hr>");
						builder.append("&nbsp;Contact:&nbsp;&nbsp;");
						builder.append(rst2.getString(8));
						builder.append("<br>&nbsp;Telephone:&nbsp;&nbsp;");
						builder.append(rst2.getString(2));
						builder.append("<br>&nbsp;Cell:&nbsp;&nbsp;");
						builder.append(rst2.getString(3));
						builder.append("<br>&nbsp;Email:&nbsp;&nbsp;");
						builder.append(rst2.getString(4));
						builder.append("<br>&nbsp;Fax:&nbsp;&nbsp;");
						builder.append(rst2.getString(5));
						builder.append("<br>&nbsp;Web:&nbsp;&nbsp;");
						builder.append(rst2.getString(6));
						// The address is added only when it is non-empty, with each platform line
						// separator turned into a <br>.
						if (rst2.getString(7) != null && !rst2.getString(7).equals("")) {
							builder.append("<hr>");
							builder.append(rst2.getString(7).replaceAll(System.getProperty("line.separator"), "<br>"));
						}
					}
				} catch (SQLException e1) {
					Messages.showError(null, e1.getMessage());
				} finally {
					try {
						rst2.close();
						st.close();
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
				}
				builder.append("</html>");
				// Looked up by label, which gives the same value as column 1.
				tooltips.put(rst.getString("INV_ID"), builder);
			}
		} catch (SQLException e) {
			Messages.showError(null, e.getMessage());
		} finally {
			try {
				rst.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		TableModel model = table.getModel();
		if (isSelected) {
			table.setSelectionBackground(table.getSelectionBackground());
		} else if (row % 2 == 0) {
			setBackground(table.getBackground());
		} else {
			setBackground(super.getStripeColor());
		}

		if (amphora.getStatus().startsWith("General Inventory")) {
			// Plain tag when model column 3 is greater than column 8, or when column 8 is zero;
			// otherwise red. E.g. 2 against 5 gives red, and 2 against 0 gives plain. Both cells
			// must hold numeric text, or Double.valueOf throws.
			if ((Double.valueOf(model.getValueAt(row, 3).toString()) > Double.valueOf(model.getValueAt(row, 8).toString())) || (Double.valueOf(model.getValueAt(row, 8).toString()) == 0.0)) {
				setIcon(Icons.getInstance().getTag());
			} else {
				setIcon(Icons.getInstance().getTagRed());
			}
		} else {
			setIcon(Icons.getInstance().getTag());
		}

		// Falls back to the value's own text, or "" when the value is null.
		if (tooltips.get(value) != null) {
			setToolTipText(tooltips.get(value).toString());
		} else {
			if (value != null) {
				setToolTipText(value.toString());
			} else {
				setToolTipText("");
			}
		}
		return c;
	}

	public final void setValue(Object value) {
		super.setValue(value);
	}

	public final String getText() {
		return super.getText();
	}
}
