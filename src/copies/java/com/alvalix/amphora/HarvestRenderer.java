/*
 * Renders harvest IDs in a list, giving each an HTML tooltip of that harvest's details and an icon
 * chosen by whether its allocations cover its quantity. The constructor runs two queries once: one
 * builds a map of tooltips keyed by HARVEST_ID, and the other collects the IDs whose HARVEST_MAP
 * quantities add up to at least the harvest quantity. getListCellRendererComponent only looks up
 * these cached structures, so database changes after construction show only in a newly built
 * renderer.
 */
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

/** A list cell renderer for harvests, with a details tooltip and an icon marking fully allocated harvests. */
class HarvestRenderer extends JLabel implements ListCellRenderer
{
    private Icon noIcon = Icons.getInstance().getGrapes();
    private Icon fullIcon = Icons.getInstance().getGrapes();
    /**
     * Maps each HARVEST_ID string to the StringBuffer holding its HTML tooltip. Lookups use the
     * list value itself as the key, so list values must equal these ID strings.
     */
    private HashMap tooltips;
    /**
     * HARVEST_ID strings whose allocated HARVEST_MAP quantity is at least the harvest's own
     * quantity.
     */
    private ArrayList completedIds;
    private StringBuffer tooltipBuilder;
    
    public HarvestRenderer()
    {
        super();
        setOpaque(true);
        // The unit label is resolved once for all tooltips: "Specific Gravity" becomes "S.G.",
        // "Brix" becomes "B°", and any other option value is shown as stored. The sugarUnits
        // option must be present, because equals is called on it.
        String sugarUnits = "";
        
        if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity"))
            sugarUnits = "S.G.";
        else if (OptionsCache.getOptions().get("sugarUnits").equals("Brix"))
            sugarUnits = "B\u00B0";
        else sugarUnits = OptionsCache.getOptions().get("sugarUnits").toString();
        
        
        tooltips = new HashMap();
        ResultSet rs = Database.getInstance().executeQuery("SELECT * FROM VINEYARD_HARVEST");
        try
        {
            while (rs.next())
            {
                // A fresh buffer per row is required because the buffer itself is stored in the
                // map. Reusing one buffer would make every entry show the last row's text.
                tooltipBuilder = new StringBuffer();
                tooltipBuilder.ensureCapacity(350);
                tooltipBuilder.append("<html><center><b>");
                tooltipBuilder.append(rs.getString("HARVEST_ID"));
                tooltipBuilder.append("</b></center>");
                tooltipBuilder.append("<hr>&nbsp;");
                tooltipBuilder.append(Messages.getString("Vineyard.Vintage"));
                tooltipBuilder.append(":&nbsp;&nbsp;");
                tooltipBuilder.append(rs.getString("VINTAGE"));
                tooltipBuilder.append("<br>&nbsp;");
                tooltipBuilder.append(Messages.getString("Vineyard.Grower"));
                tooltipBuilder.append(":&nbsp;&nbsp;");
                tooltipBuilder.append(rs.getString("GROWER"));
                tooltipBuilder.append("<br>&nbsp;");
                tooltipBuilder.append(Messages.getString("Vineyard.Vineyard"));
                tooltipBuilder.append(":&nbsp;&nbsp;");
                tooltipBuilder.append(rs.getString("VINEYARD"));
                tooltipBuilder.append("<br>&nbsp;");
                tooltipBuilder.append(Messages.getString("Vineyard.Block"));
                tooltipBuilder.append(":&nbsp;&nbsp;");
                tooltipBuilder.append(rs.getString("BLOCK"));
                tooltipBuilder.append("<br>&nbsp;");
                tooltipBuilder.append(Messages.getString("Vineyard.Variety"));
                tooltipBuilder.append(":&nbsp;&nbsp;");
                tooltipBuilder.append(rs.getString("VARIETY"));
                tooltipBuilder.append("<br>&nbsp;");
                tooltipBuilder.append("Category");
                tooltipBuilder.append(":&nbsp;&nbsp;");
                tooltipBuilder.append(rs.getString("CATEGORY"));
                tooltipBuilder.append("<hr>&nbsp;");
                tooltipBuilder.append(Messages.getString("Dialog.Quantity"));
                tooltipBuilder.append(":&nbsp;&nbsp;");
                // QUANTITY, SUGAR, TA and PH are read as strings and parsed, so each must be a
                // non-null number. A parse failure is not a SQLException, so it escapes the
                // constructor rather than reaching the error dialog.
                tooltipBuilder.
                append(Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(rs.getString("QUANTITY")))
                );
                tooltipBuilder.append(" ");
                tooltipBuilder.append(rs.getString("UNITS"));
                tooltipBuilder.append("<br>&nbsp;");
                tooltipBuilder.append(Messages.getString("HarvestRenderer.31")); //$NON-NLS-1$
                tooltipBuilder.append(":&nbsp;&nbsp;");
                tooltipBuilder.
                append(Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(rs.getString("SUGAR"))));
                tooltipBuilder.append(" ");
                tooltipBuilder.append(sugarUnits);
                tooltipBuilder.append("<br>&nbsp;");
                tooltipBuilder.append(Messages.getString("HarvestRenderer.37")); //$NON-NLS-1$
                tooltipBuilder.append(":&nbsp;&nbsp;");
                tooltipBuilder.
                append(Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(rs.getString("TA"))));
                tooltipBuilder.append(" ");
                // TA units are appended straight from the options, with no mapping like the one
                // applied to sugar units.
                tooltipBuilder.append(OptionsCache.getOptions().get("taUnits")); //$NON-NLS-1$
                tooltipBuilder.append("<br>&nbsp;");
                tooltipBuilder.append(Messages.getString("HarvestRenderer.43")); //$NON-NLS-1$
                tooltipBuilder.append(":&nbsp;&nbsp;");
                tooltipBuilder.
                append(Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(rs.getString("PH"))));
                tooltipBuilder.append(" ");
                tooltipBuilder.append("</html>");
                // If two rows share a HARVEST_ID, the later row's tooltip replaces the earlier
                // one.
                tooltips.put(rs.getString("HARVEST_ID"), tooltipBuilder);
            }
        }
        catch (SQLException sqle)
        {
            // On a SQL error the map keeps the tooltips built so far, and construction goes on to
            // the second query.
            MessageDialogs.showError(null, sqle.getMessage());
        }
        finally
        {
            try
            {
                rs.close();
            }
            catch (SQLException sqle)
            {
                sqle.printStackTrace();
            }
        }
        completedIds = new ArrayList();
        // The correlated subquery compares each ID's summed HARVEST_MAP quantity with that
        // harvest's QUANTITY. For example, a harvest of 1000 with map rows of 600 and 400 sums to
        // 1000 and is included, while 600 alone is not. Harvests with no map rows never appear.
        rs = Database.getInstance().
        executeQuery("SELECT HARVEST_MAP.HARVEST_ID FROM HARVEST_MAP GROUP BY HARVEST_ID HAVING SUM(QUANTITY)>=(SELECT VINEYARD_HARVEST.QUANTITY FROM VINEYARD_HARVEST WHERE VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID)"); 
        try
        {
            while (rs.next())
            {
                // Column 1 is the grouped HARVEST_ID.
                completedIds.add(rs.getString(1));
            }
        }
        catch (SQLException sqle)
        {
            MessageDialogs.showError(null, sqle.getMessage());
        }
        finally
        {
            try
            {
                rs.close();
            }
            catch (SQLException sqle)
            {
                sqle.printStackTrace();
            }
        }
    }    

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        if (isSelected)
        {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        }
        else
        {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        // The tooltip is set for every cell and cleared when the harvest has none.
        if (tooltips.get(value) != null)
            setToolTipText(tooltips.get(value).toString());
        else
            setToolTipText(null);
        // Membership is tested on value.toString(), and a null value always gets noIcon.
        if (value != null && completedIds.contains(value.toString()))
        {
            setIcon(fullIcon);
        }
        else
            setIcon(noIcon);
        
        // For a null value setText is skipped, so this shared label keeps the text of the last
        // cell it rendered.
        if (value != null)
            setText(value.toString());
        
        // The same label instance is returned for every cell; the list paints it and then reuses
        // it for the next one.
        return this;
    }

}
