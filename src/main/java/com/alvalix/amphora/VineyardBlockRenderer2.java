/*
 * Renders table cells with a block icon, striped backgrounds and an HTML tooltip card for each
 * vineyard block. The constructor reads every row of VINEYARD_BLOCKS once and stores one HTML
 * summary per block name in tooltips, and at render time the cell value is looked up in that map.
 * Because the map is built only at construction, blocks added or changed later appear only after a
 * new renderer is created.
 */
package com.alvalix.amphora;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JTable;

class VineyardBlockRenderer2 extends StripedCellRenderer
{
	private ImageIcon icon;
	/**
	 * Maps a block name to its HTML summary, stored as a StringBuffer and turned into text on
	 * lookup; when a name repeats, the later row replaces the earlier one.
	 */
	private HashMap tooltips;
	/**
	 * Reused for each row; every iteration starts a fresh buffer, so each map entry is a separate
	 * object.
	 */
	private StringBuffer htmlBuffer;

    public VineyardBlockRenderer2()
    {
		icon = Icons.getInstance().getBlock();
		tooltips = new HashMap();
        String query = "SELECT NAME,VARIETY,AREA,CLONE,ROOTSTOCK,YEAR_PLANTED,VINE_NUMBER,VINE_DENSITY,"
            + "SPACING,SOIL FROM VINEYARD_BLOCKS";
        ResultSet result = Database.getInstance().executeQuery(query);

        try
        {
            while (result.next())
            {
                htmlBuffer = new StringBuffer();
                // Pre-sizes the buffer for a card, which cuts down reallocation as sections are
                // appended.
                htmlBuffer.ensureCapacity(400);
                htmlBuffer.append("<html><center><b>");
                htmlBuffer.append(result.getString("NAME"));
                htmlBuffer.append("</b></center><hr>&nbsp;");
                htmlBuffer.append(MessageBundle.lookup("Vineyard.Variety"));
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(result.getString("VARIETY"));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append(MessageBundle.lookup("VineyardBlockPanel.15"));
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(result.getString("CLONE"));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append(MessageBundle.lookup("VineyardBlockPanel.16"));
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(result.getString("ROOTSTOCK"));
                htmlBuffer.append("<hr>&nbsp;");
                htmlBuffer.append(MessageBundle.lookup("VineyardBlockPanel.20"));
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(result.getString("YEAR_PLANTED"));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append(MessageBundle.lookup("VineyardBlockPanel.21"));
                htmlBuffer.append(":&nbsp;&nbsp;");
                // Area is formatted with the quantity format and followed by the areaUnits option.
                htmlBuffer.append(Formatters.getInstance().getQuantityFormat().format(result.getDouble("AREA")));
                htmlBuffer.append(" ");
                htmlBuffer.append(OptionsCache.getOptions().get("areaUnits"));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append(MessageBundle.lookup("VineyardBlockPanel.25"));
                htmlBuffer.append(":&nbsp;&nbsp;");
                // getInt returns 0 for a NULL column, so a missing vine count shows as 0.
                htmlBuffer.append(Formatters.getInstance().getWholeNumberFormat().format(result.getInt("VINE_NUMBER")));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append(MessageBundle.lookup("VineyardBlockPanel.26"));
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(Formatters.getInstance().getWholeNumberFormat().format(result.getInt("VINE_DENSITY")));
                htmlBuffer.append(" ");
                htmlBuffer.append(MessageBundle.lookup("BlockRenderer.34"));
                htmlBuffer.append("/");
                // Drops the last character of the areaUnits option to form the density unit, so a
                // value of hectares becomes hectare.
                htmlBuffer.append(OptionsCache.getOptions().get("areaUnits").toString().substring(0, OptionsCache.getOptions().get("areaUnits").toString().length() - 1));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append(MessageBundle.lookup("VineyardBlockPanel.27"));
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(result.getString("SPACING"));
                htmlBuffer.append("<br>&nbsp;");
                htmlBuffer.append(MessageBundle.lookup("VineyardBlockPanel.28"));
                htmlBuffer.append(":&nbsp;&nbsp;");
                htmlBuffer.append(result.getString("SOIL"));
                htmlBuffer.append("</html>");
                // Keyed by the raw NAME value, so a cell must hold exactly that string to get this
                // card.
                tooltips.put(result.getString("NAME"), htmlBuffer);
            }
        }
        catch (SQLException e)
        {
            // On a database error the message is shown with no parent window, and the map keeps
            // the rows read before the failure.
            Messages.showError(null, e.getMessage());
        }
        finally
        {
            try
            {
                result.close();
            }
            catch (SQLException e) { e.printStackTrace(); }
        }
	}

    public final Component getTableCellRendererComponent(JTable table,
                                                         Object value,
                                                         boolean selected,
                                                         boolean focused,
                                                         int row,
                                                         int column)
    {
		// The superclass sets up the text first; the code below then overrides the background,
		// icon and tooltip.
		Component comp = super.getTableCellRendererComponent(table,
															 value,
															 selected,
															 focused,
															 row,
															 column);

		// Unselected rows are striped, with even rows using the table background and odd rows (row
		// 3, for example) using the stripe color; an icon then appears only for values that are
		// neither null nor empty.
		if (selected)
			table.setSelectionBackground(table.getSelectionBackground());
		else
		{
			// alternate row background colours
			if (row % 2 == 0)
				setBackground(table.getBackground());
			else
				setBackground(super.getStripeColor());
		}

		// set icon if value is valid
		if (value != null && !value.equals(""))
			setIcon(icon);
		else
			setIcon(null);

		// try to look up value in hashmap
		// if found, use that value in tooltip instead
		if (tooltips.get(value) != null)
			setToolTipText(tooltips.get(value).toString());
		else
		{
			// A cell without a block card shows its own text as the tooltip, and a null value gets
			// an empty tooltip.
			if (value != null)
				setToolTipText(value.toString());
			else
				setToolTipText("");
		}

        return comp;
    }

	/**
	 * This override and getText only delegate to the superclass and are final, so subclasses
	 * cannot change them.
	 */
	public final void setValue(Object object)
	{
		super.setValue(object);
	}

	public final String getText()
	{
		return super.getText();
	}
}
