package com.alvalix.amphora;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * The BatchListRenderer class provides a list item renderer to display batch IDs.
 *
 */
class BatchListRenderer extends JLabel implements ListCellRenderer {
	/** The default icon to represent a batch. */
	private Icon plainIcon = Icons.getInstance().getBatch();
	/** The default icon to represent an inactive batch. */
	private Icon inactiveIcon = Icons.getInstance().getBatchDimmed();
	/** Batch IDs that are considered inactive by Amphora. */
	private ArrayList inactiveIds;
	/** Tooltips to display on batch IDs so that space on the list items is not taken up with information. */
	private HashMap tooltips;
	/** Temporary buffer to construct tooltips and then added to the <b>tooltips</b> map. */
	private StringBuffer sb;

	/**
	 * Public constructor. Initializes most of the data structures required by this class.
	 */
	public BatchListRenderer() {
		// JLabel is non-opaque by default; without this, the background colours set below would
		// not show.
		setOpaque(true);
		inactiveIds = new ArrayList();
		tooltips = new HashMap();
		// All batches are read once, here. Batches added later get no tooltip and the plain icon
		// until a new renderer is built.
		ResultSet rs = Database.getInstance().executeQuery("SELECT BATCH_ID,OTHER_ID,BEVERAGE_TYPE,SOURCE,RECIPE,CUSTOMER,BEVERAGE_CLASS,VARIETY,COLOUR,START_DATE,MUST_TYPE," +
				"SWEETNESS,SIZE,CARBONATION,VINTAGE,ACTIVE FROM BATCH");
		try {
			while (rs.next()) {
				// A new buffer is made for each row because the map keeps the buffer itself;
				// reusing one would make all tooltips share it.
				sb = new StringBuffer();
				sb.ensureCapacity(300);
				sb.append("<html><center><b>");
				sb.append(rs.getString("BATCH_ID"));
				sb.append("</b></center><hr>");
				sb.append("&nbsp;Other ID:&nbsp;&nbsp;");
				sb.append(rs.getString("OTHER_ID"));
				sb.append("<br>&nbsp;Vintage:&nbsp;&nbsp;");
				sb.append(rs.getString("VINTAGE"));
				sb.append("<br>&nbsp;Start Date:&nbsp;&nbsp;");
				java.sql.Date startDate = rs.getDate("START_DATE");
				sb.append(startDate != null ? Formatters.getInstance().getCustomDateFormat().format(startDate) : "");
				sb.append("<br>&nbsp;Beverage Type:&nbsp;&nbsp;");
				sb.append(rs.getString("BEVERAGE_TYPE"));
				sb.append("<br>&nbsp;Variety:&nbsp;&nbsp;");
				sb.append(rs.getString("VARIETY"));
				// Only the colour label is localized; the other labels stay fixed English.
				sb.append("<br>&nbsp;" + MessageBundle.lookup("BatchPanel.39") + ":&nbsp;&nbsp;");
				sb.append(rs.getString("COLOUR"));
				sb.append("<br>&nbsp;Must Type:&nbsp;&nbsp;");
				sb.append(rs.getString("MUST_TYPE"));
				sb.append("<br>&nbsp;Sweetness:&nbsp;&nbsp;");
				sb.append(rs.getString("SWEETNESS"));
				sb.append("<br>&nbsp;Carbonation:&nbsp;&nbsp;");
				sb.append(rs.getString("CARBONATION"));
				sb.append("<br>&nbsp;Classification:&nbsp;&nbsp;");
				sb.append(rs.getString("BEVERAGE_CLASS"));
				sb.append("<br>&nbsp;Size:&nbsp;&nbsp;");
				sb.append(Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(rs.getString("SIZE"))));
				sb.append("<br>&nbsp;Source:&nbsp;&nbsp;");
				sb.append(rs.getString("SOURCE"));
				sb.append("<br>&nbsp;Recipe:&nbsp;&nbsp;");
				sb.append(rs.getString("RECIPE"));
				sb.append("<br>&nbsp;Customer:&nbsp;&nbsp;");
				sb.append(rs.getString("CUSTOMER"));
				sb.append("</html>");
				// Tooltips are keyed by the BATCH_ID string, so list values must equal these
				// strings to find them.
				tooltips.put(rs.getString("BATCH_ID"), sb);
				// Only ACTIVE equal to 0 counts as inactive; any other value is active.
				if (rs.getInt("ACTIVE") == 0)
					inactiveIds.add(rs.getString("BATCH_ID"));
			}
		} catch (SQLException se) {
			// On a failure, the rows read before it keep their tooltips and inactive marks.
			se.printStackTrace();
		} finally {
			try {
				rs.close();
			} catch (SQLException se) {
				se.printStackTrace();
			}
		}
	}

	/**
	 * Returns the component to render in the batch ID list.
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// One label is reused for every cell, so the tooltip is set for each cell and cleared
		// when the batch has none.
		Object tooltip = tooltips.get(value);
		setToolTipText(tooltip != null ? tooltip.toString() : null);
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		if (value != null && inactiveIds.contains(value.toString()))
			setIcon(inactiveIcon);
		else
			setIcon(plainIcon);
		// One label is reused for every cell, so a null value (no batch selected) clears the text.
		setText(value != null ? value.toString() : "");
		return this;
	}
}
