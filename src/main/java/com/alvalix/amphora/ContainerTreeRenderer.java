/*
 * Draws each tree node as a label with an icon and an HTML tooltip, reusing one label instance for
 * every cell. Non-leaf nodes get the branch icon. Leaves get the container icon, or a distinct
 * icon when the container's process equals a localized message. The constructor runs one join
 * query and precomputes, per container name, its process and its tooltip. Rendering only looks
 * these up by the node's toString(), so rows changed after construction show only in a renderer
 * built later.
 */
package com.alvalix.amphora;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

class ContainerTreeRenderer extends JLabel implements TreeCellRenderer {
	private Icon leafIcon;

	private Icon specialIcon;

	private Icon branchIcon;

	/**
	 * Maps container NAME to its PROCESS string; used only to choose a leaf's icon.
	 */
	private HashMap processes;

	/**
	 * Maps container NAME to a finished StringBuffer of tooltip HTML. Rendering converts it with
	 * toString() on each lookup.
	 */
	private HashMap tooltips;

	/**
	 * Reassigned to a new buffer for each row, so every stored tooltip is a separate object.
	 */
	private StringBuffer tooltipBuffer;

	private String tooltip;

	public ContainerTreeRenderer() {
		leafIcon = Icons.getInstance().getContainer();
		specialIcon = Icons.getInstance().getContainerDisabled();
		branchIcon = Icons.getInstance().getContainers();

		// A JLabel is non-opaque by default, so the backgrounds set during rendering would not be
		// painted without this.
		setOpaque(true);

		processes = new HashMap();
		tooltips = new HashMap();

		String sql = "";

		sql = "SELECT CONTAINERS.NAME," + "CONTAINER_STATUS.BATCH_ID,"
				+ "QUANTITY," + "DATE," + "MANUFACTURE_DATE," + "CAPACITY,"
				+ "TYPE," + "FOREST," + "COOPER," + "TOAST," + "COST,"
				+ "CONTAINERS.GROUPS," + "CONTAINERS.LOCATION," + "PROCESS "
				+ "FROM CONTAINER_STATUS INNER JOIN CONTAINERS ON CONTAINER_STATUS.NAME=CONTAINERS.NAME";

		// If two rows share a NAME, the later put replaces the earlier entry in both maps.
		ResultSet rs = Database.getInstance().executeQuery(sql);

		try {
			while (rs.next()) {
				processes.put(rs.getString("NAME"), rs.getString("PROCESS"));

				tooltipBuffer = new StringBuffer();
				tooltipBuffer.ensureCapacity(500);

				// Remaining capacity is CAPACITY minus QUANTITY as doubles, for example 225 - 60
				// gives "165.0". Unparseable text throws a runtime exception that the SQLException
				// handler below does not catch.
				String capacityLeft = Double.toString(Double.parseDouble(rs
						.getString("CAPACITY"))
						- Double.parseDouble(rs.getString("QUANTITY")));

				// An overfilled container, for example 200 - 225 = "-25.0", is shown as 0.
				if (capacityLeft.startsWith("-")) {
					capacityLeft = "0";
				}

				// Age of the container in whole years.
				Calendar c1 = Calendar.getInstance();
				Calendar c2 = Calendar.getInstance();
				c2.setTime(rs.getDate("MANUFACTURE_DATE"));

				int diff = c1.get(Calendar.YEAR) - c2.get(Calendar.YEAR);
				// Moving the manufacture date forward by the year difference gives this year's
				// anniversary. If today is still before it, a full year has not passed. For
				// example, a container made in autumn five calendar years ago and viewed in spring
				// gives diff 5, then 4.
				c2.add(Calendar.YEAR, diff);

				if (c1.before(c2))
					diff--;

				// A manufacture date in the future would give a negative age, so it is clamped to
				// 0.
				if (diff < 0) {
					diff = 0;
				}

				// Layout is a centered bold name, a horizontal rule, then
				// "label:&nbsp;&nbsp;value" lines separated by <br>, each indented with &nbsp;.
				tooltipBuffer.append("<html><center><b>");
				tooltipBuffer.append(rs.getString("NAME"));
				tooltipBuffer.append("</b></center><hr>&nbsp;");

				tooltipBuffer.append(MessageBundle
						.lookup("ContainerRenderer.11"));
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(rs.getString("BATCH_ID"));
				tooltipBuffer.append("<br>&nbsp;");
				tooltipBuffer.append(MessageBundle.lookup("Dialog.Quantity"));
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(Formatters.getInstance()
						.getQuantityFormat().format(
								Double.parseDouble(rs.getString("QUANTITY"))));
				tooltipBuffer.append(" ");
				// The unit abbreviation comes from the batchSizeUnits option and is appended after
				// every quantity.
				tooltipBuffer.append(OptionsCache.getInstance().abbreviateUnit(
						OptionsCache.getOptions().get("batchSizeUnits")
								.toString()));
				tooltipBuffer.append("<br>&nbsp;");
				tooltipBuffer.append(MessageBundle
						.lookup("ContainerRenderer.21"));
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(Formatters.getInstance()
						.getQuantityFormat().format(
								Double.parseDouble(capacityLeft)));
				tooltipBuffer.append(" ");
				tooltipBuffer.append(OptionsCache.getInstance().abbreviateUnit(
						OptionsCache.getOptions().get("batchSizeUnits")
								.toString()));
				tooltipBuffer.append("<br>&nbsp;");
				tooltipBuffer.append(MessageBundle
						.lookup("ContainerRenderer.26"));
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(rs.getString("PROCESS"));
				tooltipBuffer.append("<hr>&nbsp;");

				tooltipBuffer.append("Date Acquired");
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer
						.append(Formatters.getInstance().getCustomDateFormat()
								.format(rs.getDate("DATE")));
				tooltipBuffer.append("<br>&nbsp;");
				tooltipBuffer.append("Manufacture Date");
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(Formatters.getInstance()
						.getCustomDateFormat().format(
								rs.getDate("MANUFACTURE_DATE")));
				tooltipBuffer.append("<br>&nbsp;");
				tooltipBuffer.append("Age");
				tooltipBuffer.append(":&nbsp;&nbsp;");

				tooltipBuffer.append(diff);
				tooltipBuffer.append(" ");
				tooltipBuffer.append("Years");

				tooltipBuffer.append("<br>&nbsp;");
				tooltipBuffer.append(MessageBundle.lookup("ContainerPanel.26"));
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(rs.getString("TYPE"));
				tooltipBuffer.append("<br>&nbsp;");
				String typeValue = rs.getString("TYPE");
				// Forest, cooper and toast rows appear only for types other than these three
				// exact, case-sensitive names. A null TYPE would throw NullPointerException here.
				if (!typeValue.equals("Glass")
						&& !typeValue.equals("Stainless Steel")
						&& !typeValue.equals("Plastic")) {
					tooltipBuffer.append("Forest");
					tooltipBuffer.append(":&nbsp;&nbsp;");
					tooltipBuffer.append(rs.getString("FOREST"));
					tooltipBuffer.append("<br>&nbsp;");
					tooltipBuffer.append("Cooper");
					tooltipBuffer.append(":&nbsp;&nbsp;");
					tooltipBuffer.append(rs.getString("COOPER"));
					tooltipBuffer.append("<br>&nbsp;");
					tooltipBuffer.append(MessageBundle
							.lookup("ContainerPanel.34"));
					tooltipBuffer.append(":&nbsp;&nbsp;");
					tooltipBuffer.append(rs.getString("TOAST"));
					tooltipBuffer.append("<br>&nbsp;");
				}
				tooltipBuffer
						.append(MessageBundle.lookup("ContainerPanel.27"));
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(Formatters.getInstance()
						.getQuantityFormat().format(
								Double.parseDouble(rs.getString("CAPACITY"))));
				tooltipBuffer.append(" ");
				tooltipBuffer.append(OptionsCache.getInstance().abbreviateUnit(
						OptionsCache.getOptions().get("batchSizeUnits")
								.toString()));
				tooltipBuffer.append("<br>&nbsp;");
				tooltipBuffer.append("Cost");
				tooltipBuffer.append(":&nbsp;&nbsp;");
				// The currency option is placed directly before the formatted cost, with no
				// separator.
				tooltipBuffer.append(OptionsCache.getOptions().get("currency"));
				tooltipBuffer.append(Formatters.getInstance()
						.getQuantityFormat().format(
								Double.parseDouble(rs.getString("COST"))));

				tooltipBuffer.append("</b></center><hr>&nbsp;");
				tooltipBuffer.append(MessageBundle.lookup("ContainerPanel.36"));
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(rs.getString("LOCATION"));
				tooltipBuffer.append("<br>&nbsp;");

				tooltipBuffer.append(MessageBundle.lookup("ContainerPanel.37"));
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(rs.getString("GROUPS"));

				tooltipBuffer.append(" </html>");

				// The buffer itself is stored. Its HTML is complete at this point and is not
				// appended to afterwards.
				tooltips.put(rs.getString("NAME"), tooltipBuffer);
			}
		} catch (SQLException e) {
			// A database error reports its message and stops loading. Entries added for earlier
			// rows stay in the maps.
			Messages.showError(null, e.getMessage());
		} finally {
			try {
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Colours come from the look-and-feel selection keys or the tree's own colours. The tooltip
	 * and icon come from the maps built in the constructor.
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		if (selected) {
			setBackground(UIManager.getColor("Tree.selectionBackground"));
			setForeground(UIManager.getColor("Tree.selectionForeground"));
		} else {
			setBackground(tree.getBackground());
			setForeground(tree.getForeground());
		}

		// One label is reused for every cell, so the tooltip is set or cleared for each cell.
		if (leaf && tooltips.get(value.toString()) != null) {
			tooltip = tooltips.get(value.toString()).toString();
			setToolTipText(tooltip);
		} else {
			setToolTipText(null);
		}

		// Non-leaf nodes are checked first, so a node that is not a leaf always shows the branch
		// icon, whatever its process.
		if (!leaf) {
			setIcon(branchIcon);
		} else if (leaf && value != null
				&& processes.get(value.toString()) != null
				&& processes.get(value.toString()).equals(
						MessageBundle.lookup("ContainerRenderer.53"))) {
			setIcon(specialIcon);
		} else {
			setIcon(leafIcon);
		}

		if (value != null) {
			setText(value.toString());
		}

		// The same label is returned for every cell, so each property set above must be set on
		// every call.
		return this;
	}
}
