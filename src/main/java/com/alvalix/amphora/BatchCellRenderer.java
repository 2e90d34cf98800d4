/*
 * Renders batch ID cells in a table with alternating row stripes, an active or dimmed icon, and an
 * HTML tooltip of batch details. The constructor reads every BATCH row once. For each BATCH_ID it
 * builds one tooltip, and it lists the IDs whose ACTIVE flag is 0. getTableCellRendererComponent
 * only looks values up in these two collections, so batches changed after construction show old
 * data until a new renderer is built.
 */
package com.alvalix.amphora;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JTable;

/**
 * BatchCellRenderer is a table cell renderer for Batch ID cells. It has two
 * properties: a tooltip to show some custom data (batch-related fields), and
 * an icon to indicate whether the batch is active or inactive.
 */
class BatchCellRenderer extends StripedCellRenderer {
	private ImageIcon activeIcon = Icons.getInstance().getBatch();
	private ImageIcon inactiveIcon = Icons.getInstance().getBatchDimmed();
	/**
	 * Holds the BATCH_ID strings of rows whose ACTIVE column is 0; cell values are matched against
	 * it through their toString().
	 */
	private ArrayList inactiveBatchIds = new ArrayList();
	/**
	 * Maps a BATCH_ID string to the StringBuffer holding its tooltip HTML; the buffer is turned
	 * into text only when a cell is rendered.
	 */
	private HashMap tooltips = new HashMap();
	private StringBuffer buff;

	public BatchCellRenderer() {
		ResultSet rs = Database.getInstance().executeQuery(
			"SELECT BATCH_ID,OTHER_ID,SIZE,BEVERAGE_TYPE,SOURCE,CUSTOMER,RECIPE,BEVERAGE_CLASS,"
			+ "VARIETY,COLOUR,START_DATE,MUST_TYPE,SWEETNESS,CARBONATION,VINTAGE,ACTIVE FROM BATCH");
		
		try {
			while (rs.next()) {
				// A new buffer is needed for each row because the map keeps a reference to it;
				// reusing one buffer would make every tooltip show the last row.
				buff = new StringBuffer();
				buff.ensureCapacity(300);
				buff.append("<html><center><b>");
				buff.append(rs.getString("BATCH_ID"));
				buff.append("</b></center><hr>&nbsp;Other ID:&nbsp;&nbsp;");
				buff.append(rs.getString("OTHER_ID"));
				buff.append("<br>&nbsp;Vintage:&nbsp;&nbsp;");
				buff.append(rs.getString("VINTAGE"));
				buff.append("<br>&nbsp;Start Date:&nbsp;&nbsp;");
				java.sql.Date startDate = rs.getDate("START_DATE");
				// A null START_DATE gives an empty entry rather than being passed to the
				// formatter.
				buff.append(startDate != null ? Formatters.getInstance().getCustomDateFormat().format(startDate) : "");
				buff.append("<br>&nbsp;Beverage Type:&nbsp;&nbsp;");
				buff.append(rs.getString("BEVERAGE_TYPE"));
				buff.append("<br>&nbsp;Variety:&nbsp;&nbsp;");
				buff.append(rs.getString("VARIETY"));
				buff.append("<br>&nbsp;"+MessageBundle.lookup("BatchPanel.39")+":&nbsp;&nbsp;");
				buff.append(rs.getString("COLOUR"));
				buff.append("<br>&nbsp;Must Type:&nbsp;&nbsp;");
				buff.append(rs.getString("MUST_TYPE"));
				buff.append("<br>&nbsp;Sweetness:&nbsp;&nbsp;");
				buff.append(rs.getString("SWEETNESS"));
				buff.append("<br>&nbsp;Carbonation:&nbsp;&nbsp;");
				buff.append(rs.getString("CARBONATION"));
				buff.append("<br>&nbsp;Classification:&nbsp;&nbsp;");
				buff.append(rs.getString("BEVERAGE_CLASS"));
				buff.append("<br>&nbsp;Size:&nbsp;&nbsp;");
				// SIZE is read as text and parsed, so it must hold a number; null or non-numeric
				// text throws an unchecked exception, which the SQLException handler below does
				// not catch.
				buff.append(Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(rs.getString("SIZE"))));
				buff.append("<br>&nbsp;Source:&nbsp;&nbsp;");
				buff.append(rs.getString("SOURCE"));
				buff.append("<br>&nbsp;Recipe:&nbsp;&nbsp;");
				buff.append(rs.getString("RECIPE"));
				buff.append("<br>&nbsp;Customer:&nbsp;&nbsp;");
				buff.append(rs.getString("CUSTOMER"));
				buff.append("</html>");
				
				// If BATCH_ID repeats, the later row's tooltip replaces the earlier one.
				tooltips.put(rs.getString("BATCH_ID"), buff);
				if (rs.getInt("ACTIVE") == 0) {
					inactiveBatchIds.add(rs.getString("BATCH_ID"));
				}
			}
		} catch (SQLException se) {
			// Rows read before the failure remain in both collections, so the renderer still works
			// for them.
			Messages.showError(null, se.getMessage());
		} finally {
			try {
				rs.close();
			} catch (SQLException se) {
				se.printStackTrace();
			} 
		}
	}

	/**
	 * Returns the component used for drawing the cell.
	 */
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		/*
		 * Call the superclass to render the component. The value is set to the
		 * text property.
		 */
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		if (isSelected) {
			table.setSelectionBackground(table.getSelectionBackground());
		} else {
			// Even rows take the table background and odd rows the stripe colour, e.g. row 3 gives
			// 3 % 2 = 1 and is striped.
			if ((row % 2) == 0) {
				setBackground(table.getBackground());
			} else {
				setBackground(super.getStripeColor());
			}
		}

		// Empty cell text is also treated as inactive, so blank cells get the dimmed icon.
		if ((value != null && inactiveBatchIds.contains(value.toString())) || (value != null && (value.toString().equals("")))) {
			this.setIcon(inactiveIcon);
		} else {
			this.setIcon(activeIcon);
		}
		
		// The lookup uses equals, so only a String equal to a BATCH_ID finds a tooltip; a null
		// value finds nothing and gets an empty tooltip, and other unmatched values show their own
		// text.
		if (tooltips.get(value) != null) {
			this.setToolTipText(tooltips.get(value).toString());
		} else if (value != null) {
			this.setToolTipText(value.toString());
		} else {
			this.setToolTipText("");
		}
		
		return c;
	}
	
	public final void setValue(Object o) {
		super.setValue(o);
	}
	
	public final String getText() {
		return super.getText();
	}
}
