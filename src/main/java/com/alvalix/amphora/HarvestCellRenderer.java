/*
 * Table cell renderer for harvest ids that adds a striped background, an icon marking fruit lots
 * that are used up, and an HTML tooltip summarising the harvest record. The constructor does all
 * the database work once. It builds one tooltip per VINEYARD_HARVEST row, keyed by HARVEST_ID,
 * then collects the ids whose allocated or sold quantity has reached the initial quantity.
 * getTableCellRendererComponent only looks values up in these two collections, so later database
 * changes show only in a newly built renderer.
 */
package com.alvalix.amphora;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;

/**
 * Renders harvest ids with a status icon and a tooltip describing the harvest.
 */

class HarvestCellRenderer extends StripedCellRenderer
{
	private ImageIcon defaultIcon = Icons.getInstance().getPackage();
	private Icon warningIcon = Icons.getInstance().getPackageWhite();

	/**
	 * Holds ids from both depletion queries; an id found by both appears twice, which contains()
	 * ignores.
	 */
	private ArrayList depletedIds;
	/**
	 * Maps HARVEST_ID strings to the StringBuffer holding that row's tooltip HTML.
	 */
	private HashMap tooltips;
	private StringBuffer tooltipBuffer;

	public HarvestCellRenderer()
	{
        String s = "";
        String refractUnit;
		// Unit suffix for sugar: "Specific Gravity" shows as "S.G.", "Brix" as the degree form,
		// and any other setting as its own text.
		if (OptionsCache.getOptions().get("refractUnits").equals("Specific Gravity"))
        {
        	refractUnit = "S.G.";
        } else if (OptionsCache.getOptions().get("refractUnits").equals("Brix"))
        {
        	refractUnit = "B\u00B0";
        } else
        {
        	refractUnit = OptionsCache.getOptions().get("refractUnits").toString();
        }

		// build tooltips
		tooltips = new HashMap();
		ResultSet tiRs = Database.getInstance().executeQuery("SELECT * FROM VINEYARD_HARVEST");
		try
		{
			while(tiRs.next())
			{
				// A fresh buffer per row is required because the map stores the buffer itself;
				// reusing one would leave every entry showing the last row's text.
				tooltipBuffer = new StringBuffer();
				tooltipBuffer.ensureCapacity(350);
	
				tooltipBuffer.append("<html><center><b>" + tiRs.getString("HARVEST_ID"));
				tooltipBuffer.append("</b></center><hr>&nbsp;");
				tooltipBuffer.append(MessageBundle.lookup("Vineyard.Vintage"));
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(tiRs.getString("VINTAGE"));
				tooltipBuffer.append("<br>&nbsp;");
				tooltipBuffer.append(MessageBundle.lookup("Vineyard.Grower"));
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(tiRs.getString("GROWER"));
				tooltipBuffer.append("<br>&nbsp;");
				tooltipBuffer.append(MessageBundle.lookup("Vineyard.Vineyard"));
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(tiRs.getString("VINEYARD"));
				tooltipBuffer.append("<br>&nbsp;");
				tooltipBuffer.append(MessageBundle.lookup("Vineyard.Block"));
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(tiRs.getString("BLOCK"));
				tooltipBuffer.append("<br>&nbsp;");
				tooltipBuffer.append(MessageBundle.lookup("Vineyard.Variety"));
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(tiRs.getString("VARIETY"));
				tooltipBuffer.append("<br>&nbsp;");
				tooltipBuffer.append("Category");
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(tiRs.getString("CATEGORY"));
				tooltipBuffer.append("<br>&nbsp;");
				tooltipBuffer.append("Unit Cost");
				tooltipBuffer.append(" (" + OptionsCache.getOptions().get("currency").toString() + ")");
				tooltipBuffer.append(":&nbsp;&nbsp;");
				// Numeric columns that are null or empty are shown blank.
				tooltipBuffer.append(formatNumber(tiRs.getString("COST")));
				tooltipBuffer.append("<br>&nbsp;");
				tooltipBuffer.append("Total Cost");
				tooltipBuffer.append(" (" + OptionsCache.getOptions().get("currency").toString() + ")");
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(formatNumber(tiRs.getString("TOTAL_COST")));
				tooltipBuffer.append("<hr>&nbsp;");
				tooltipBuffer.append("Initial Quantity");
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(formatNumber(tiRs.getString("QUANTITY")));
				tooltipBuffer.append(" ");
				// UNITS is appended as read, so a null value prints as "null".
				tooltipBuffer.append(tiRs.getString("UNITS"));
				tooltipBuffer.append("<br>&nbsp;");
				tooltipBuffer.append(MessageBundle.lookup("HarvestRenderer.31"));
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(formatNumber(tiRs.getString("SUGAR")));
				tooltipBuffer.append(" ");
				tooltipBuffer.append(refractUnit);
				tooltipBuffer.append("<br>&nbsp;");
				tooltipBuffer.append(MessageBundle.lookup("HarvestRenderer.37"));
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(formatNumber(tiRs.getString("TA")));
				tooltipBuffer.append(" ");
				tooltipBuffer.append(OptionsCache.getOptions().get("taUnits"));
				tooltipBuffer.append("<br>&nbsp;");
				tooltipBuffer.append(MessageBundle.lookup("HarvestRenderer.43"));
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(formatNumber(tiRs.getString("PH")));
				tooltipBuffer.append(" ");
				tooltipBuffer.append("</html>");
				// A repeated HARVEST_ID overwrites the earlier tooltip.
				tooltips.put(tiRs.getString("HARVEST_ID"), tooltipBuffer);
			}
		} catch(SQLException sqle)
		{
			Messages.showError(null, sqle.getMessage());
		} finally
		{
			try
			{
				tiRs.close();
			} catch(SQLException sqle)
			{
				sqle.printStackTrace();
			}
		}

		// get a list of all fruit lots that have been depleted by processing
		// or sale
		depletedIds = new ArrayList();
		//from HARVEST_MAP first
		ResultSet rs = Database.getInstance().executeQuery("SELECT HARVEST_MAP.HARVEST_ID FROM HARVEST_MAP GROUP BY HARVEST_ID HAVING SUM(QUANTITY)>=(SELECT VINEYARD_HARVEST.QUANTITY FROM VINEYARD_HARVEST WHERE VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID)");
		try
		{
			while(rs.next())
			{
				depletedIds.add(rs.getString(1));
			}
		} catch(SQLException sqle)
		{
			Messages.showError(null, sqle.getMessage());
		} finally
		{
			try
			{
				rs.close();
			} catch(SQLException sqle)
			{
				sqle.printStackTrace();
			}
		}
		// also from FRUIT_SALES table, summed values looked for
		rs = Database.getInstance().executeQuery("SELECT FRUIT_SALES.FRUIT_ID FROM FRUIT_SALES GROUP BY FRUIT_ID HAVING SUM(QUANTITY)>=(SELECT VINEYARD_HARVEST.QUANTITY FROM VINEYARD_HARVEST WHERE VINEYARD_HARVEST.HARVEST_ID=FRUIT_SALES.FRUIT_ID)");
		try
		{
			while(rs.next())
			{
				depletedIds.add(rs.getString(1));
			}
		} catch(SQLException sqle)
		{
			Messages.showError(null, sqle.getMessage());
		} finally
		{
			try
			{
				rs.close();
			} catch(SQLException sqle)
			{
				sqle.printStackTrace();
			}
		}
	}

	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (isSelected)
        {
			table.setSelectionBackground(table.getSelectionBackground());
        } else
        {
			// Even rows use the table background and odd rows the stripe color.
			if ((row % 2) == 0)
			{
				setBackground(table.getBackground());
			} else
			{
				setBackground(super.getStripeColor());
			}
        }
		// Depletion is matched on the value's text, so a non-String id still matches its stored
		// string.
		if ((value != null) && depletedIds.contains(value.toString()))
        {
        	setIcon(warningIcon);
        } else
        {
        	setIcon(defaultIcon);
		}

		// set tooltip for HARVEST_ID
		if (tooltips.get(value) != null)
		{
			// The tooltip lookup uses the value object itself as the key, so it hits only when the
			// value equals the stored String id; otherwise the plain value text is used, or an
			// empty tooltip for null.
			this.setToolTipText(tooltips.get(value).toString());
		} else
		{
			if (value != null)
			{
				this.setToolTipText(value.toString());
			} else
			{
				this.setToolTipText("");
			}
		}
        return c;
	}

	public final void setValue(Object value)
	{
		super.setValue(value);
	}

    public final String getText() {
		return super.getText();
    }

	/**
	 * Null or blank input yields an empty string; other text is parsed as a double and formatted
	 * with the shared quantity format, so non-numeric text throws NumberFormatException.
	 */
	private String formatNumber(String s)
	{
		if ((s == null) || (s.trim().length() == 0))
		{
			return "";
		}
		return Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(s));
	}
}
