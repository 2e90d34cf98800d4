/*
 * Draws striped table cells for vineyard block names, each with an icon and a rich tooltip. The
 * constructor runs one query over VINEYARD_BLOCKS and builds an HTML tooltip for every block,
 * keyed by its name. Rendering then looks up each cell value in that map. Blocks added after
 * construction get only their plain name as a tooltip.
 */
package com.alvalix.amphora;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JTable;

@SuppressWarnings({ "serial" })
class VineyardBlockTableRenderer extends StripedCellRenderer {
	
	// One shared icon is drawn beside every non-empty cell.
	private ImageIcon rowIcon = Icons.getInstance().getTableSelect();
	
	// Maps each block NAME to its StringBuffer tooltip. A repeated name keeps the last row read.
	private HashMap tooltips = new HashMap();

	private StringBuffer tooltipBuffer;
	
	// Tooltips are built once here, so the database must be ready before the renderer is created.
	public VineyardBlockTableRenderer() {

		super();
		
		// Create the ToolTips for each vineyard block
		ResultSet blocksQuery = Database.getInstance().executeQuery("SELECT " +
				"NAME," +
				"VARIETY," +
				"AREA," +
				"CLONE," +
				"ROOTSTOCK," +
				"YEAR_PLANTED," +
				"VINE_NUMBER," +
				"VINE_DENSITY," +
				"SPACING," +
				"SOIL" +
				" FROM VINEYARD_BLOCKS");
		
		try
		{
			while(blocksQuery.next())
			{
				// A new buffer per row keeps each map entry separate, even though the field is
				// reused.
				tooltipBuffer = new StringBuffer();
				tooltipBuffer.ensureCapacity(400);
				
				tooltipBuffer.append("<html><center><b>");
				tooltipBuffer.append(blocksQuery.getString("NAME"));
				tooltipBuffer.append("</b></center><hr>&nbsp;");
				
				tooltipBuffer.append(Messages.getString("Vineyard.Variety"));
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(blocksQuery.getString("VARIETY"));
				tooltipBuffer.append("<br>&nbsp;");
				
				tooltipBuffer.append(Messages.getString("VineyardBlockPanel.15"));
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(blocksQuery.getString("CLONE"));
				tooltipBuffer.append("<br>&nbsp;");
				
				tooltipBuffer.append(Messages.getString("VineyardBlockPanel.16"));
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(blocksQuery.getString("ROOTSTOCK"));
				tooltipBuffer.append("<br>&nbsp;");
				
				tooltipBuffer.append(Messages.getString("VineyardBlockPanel.20"));
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(blocksQuery.getString("YEAR_PLANTED"));
				tooltipBuffer.append("<br>&nbsp;");
				
				tooltipBuffer.append(Messages.getString("VineyardBlockPanel.21"));
				tooltipBuffer.append(":&nbsp;&nbsp;");
				// AREA, VINE_NUMBER and VINE_DENSITY are read as numbers; a NULL value shows as
				// zero and decimal counts are rounded to whole numbers.
				tooltipBuffer.append(Formatters.getInstance().getQuantityFormat().
													format(blocksQuery.getDouble("AREA")));
				tooltipBuffer.append(" ");
				tooltipBuffer.append(OptionsCache.getOptions().get("areaUnits"));
				tooltipBuffer.append("<br>&nbsp;");
				
				tooltipBuffer.append(Messages.getString("VineyardBlockPanel.25"));
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(Formatters.getInstance().getWholeNumberFormat().
													format(Math.round(blocksQuery.getDouble("VINE_NUMBER"))));
				tooltipBuffer.append("<br>&nbsp;");
				
				tooltipBuffer.append(Messages.getString("VineyardBlockPanel.26"));
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(Formatters.getInstance().getWholeNumberFormat().
													format(Math.round(blocksQuery.getDouble("VINE_DENSITY"))));
				tooltipBuffer.append(" ");
				tooltipBuffer.append(Messages.getString("BlockRenderer.34"));
				tooltipBuffer.append("/");
				// The last character of the area unit is dropped to form the per-unit label, so
				// "acres" becomes "acre".
				tooltipBuffer.append(OptionsCache.getOptions().get("areaUnits").toString().substring(0, 
																							OptionsCache.getOptions().get("areaUnits").toString().length()-1));
				tooltipBuffer.append("<br>&nbsp;");
				
				tooltipBuffer.append(Messages.getString("VineyardBlockPanel.27"));
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(blocksQuery.getString("SPACING"));
				tooltipBuffer.append("<br>&nbsp;");
				
				tooltipBuffer.append(Messages.getString("VineyardBlockPanel.28"));
				tooltipBuffer.append(":&nbsp;&nbsp;");
				tooltipBuffer.append(blocksQuery.getString("SOIL"));
				
				tooltipBuffer.append("</html>");
				
				// The map value is the buffer itself and is turned into a string only when a
				// tooltip is shown.
				tooltips.put(blocksQuery.getString("NAME"), tooltipBuffer);
			}
		}
		catch(SQLException sqle)
		{
			// After an SQL error the map keeps the tooltips built so far, and the result set is
			// still closed in finally.
			MessageDialogs.showError(null, sqle.getMessage());
		}
		finally
		{
			try
			{
				blocksQuery.close();
			} catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
	}

	// Cell text and base styling come from the parent renderer, and only background, icon and
	// tooltip are adjusted here.
	public final Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {

		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);
		
		// Unselected rows alternate, with even rows in the table background and odd rows in the
		// stripe colour.
		if (isSelected == true) {

			table.setSelectionBackground(table.getSelectionBackground());
		} else if (row % 2 == 0) {

			setBackground(table.getBackground());
		} else {

			setBackground(super.getStripeColor());
		}
		
		// Null or empty values get no icon, so blank rows stay bare.
		if(value == null || value.equals(""))
			setIcon(null);
		else
			setIcon(rowIcon);
		
		// A tooltip is chosen by trying the block's HTML first, then the value's own text, and
		// finally an empty string for null.
		if(tooltips.get(value) != null)
			setToolTipText(tooltips.get(value).toString());
		else if(value != null)
			setToolTipText(value.toString());
		else
			setToolTipText("");
		
		return c;
	}	

	// This only delegates to the parent. Being final, it cannot be overridden in subclasses.
	public final void setValue(Object o) {

		super.setValue(o);
	}

	public final String getText() {

		return super.getText();
	}
}
