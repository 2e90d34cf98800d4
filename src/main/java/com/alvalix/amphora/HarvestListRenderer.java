/*
 * Shows harvest ids in a list as icon labels, giving the selected row an HTML tooltip with that
 * harvest's details. The constructor reads the database once. It builds one tooltip per
 * VINEYARD_HARVEST row, keyed by HARVEST_ID. It then gathers the ids whose mapped or sold quantity
 * reaches the harvest's quantity. getListCellRendererComponent only reads these two cached
 * collections, so later database changes show up only in a newly built renderer.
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

/**
 * Renderer for vineyard harvest data which displays details upon selection.
 */
class HarvestListRenderer extends JLabel implements ListCellRenderer {
    /**
     * Icon drawn for ids that are not in highlightedIds; highlightIcon below is drawn for ids that
     * are.
     */
    private Icon normalIcon = Icons.getInstance().getPackage();
    private Icon highlightIcon = Icons.getInstance().getPackageWhite();

    /**
     * Maps a HARVEST_ID string to its tooltip buffer; a list value finds its tooltip only when it
     * equals that id string.
     */
    private HashMap tooltips;
    /**
     * An id returned by both the map query and the sales query is added twice, which contains()
     * ignores.
     */
    private ArrayList highlightedIds;
    /**
     * Reassigned for every row, so each map entry holds its own buffer rather than one shared one.
     */
    private StringBuffer tooltipBuffer;
    
    public HarvestListRenderer()
    {
        setOpaque(true);
        // Label printed after the sugar reading: "Specific Gravity" gives "S.G.", "Brix" gives B
        // followed by a degree sign, and any other setting is printed as stored.
        String units;
		if (OptionsCache.getOptions().get("refractUnits").equals("Specific Gravity"))
		{
			units = "S.G.";
		}
		else if (OptionsCache.getOptions().get("refractUnits").equals("Brix"))
		{
			units = "B" + '\u00B0';
		}
		else
		{
		    units = OptionsCache.getOptions().get("refractUnits").toString();
		}
        
        //create hash map key for harvest details
        tooltips = new HashMap();
        
        ResultSet possibleConflicts = Database.getInstance().executeQuery("SELECT * FROM VINEYARD_HARVEST");
        
        try {
            while (possibleConflicts.next())
            {
                tooltipBuffer = new StringBuffer();                    
	    	    // Presizing only avoids regrowth while appending; longer tooltips still grow past
	    	    // 350 characters.
	    	    tooltipBuffer.ensureCapacity(350);
                
    	    	tooltipBuffer.append("<html><center><b>" + possibleConflicts.getString("HARVEST_ID"));
    		    tooltipBuffer.append("</b></center><hr>&nbsp;");
    		    tooltipBuffer.append(MessageBundle.lookup("Vineyard.Vintage"));
    		    tooltipBuffer.append(":&nbsp;&nbsp;");
    		    tooltipBuffer.append(possibleConflicts.getString("VINTAGE"));
    		    tooltipBuffer.append("<br>&nbsp;");
    		    tooltipBuffer.append(MessageBundle.lookup("Vineyard.Grower"));
    		    tooltipBuffer.append(":&nbsp;&nbsp;");
    		    tooltipBuffer.append(possibleConflicts.getString("GROWER"));
    		    tooltipBuffer.append("<br>&nbsp;");
    		    tooltipBuffer.append(MessageBundle.lookup("Vineyard.Vineyard"));
    		    tooltipBuffer.append(":&nbsp;&nbsp;");
    		    tooltipBuffer.append(possibleConflicts.getString("VINEYARD"));
    		    tooltipBuffer.append("<br>&nbsp;");
    		    tooltipBuffer.append(MessageBundle.lookup("Vineyard.Block"));
    		    tooltipBuffer.append(":&nbsp;&nbsp;");
    		    tooltipBuffer.append(possibleConflicts.getString("BLOCK"));
    		    tooltipBuffer.append("<br>&nbsp;");
    		    tooltipBuffer.append(MessageBundle.lookup("Vineyard.Variety"));
    		    tooltipBuffer.append(":&nbsp;&nbsp;");
    		    tooltipBuffer.append(possibleConflicts.getString("VARIETY"));
    		    tooltipBuffer.append("<br>&nbsp;");
    		    tooltipBuffer.append("Category");
    		    tooltipBuffer.append(":&nbsp;&nbsp;");
    		    tooltipBuffer.append(possibleConflicts.getString("CATEGORY"));
    		    tooltipBuffer.append("<br>&nbsp;");
    		    tooltipBuffer.append("Cost");
    		    // The currency symbol from the options is shown in parentheses after the Cost
    		    // label.
    		    tooltipBuffer.append(" (" + OptionsCache.getOptions().get("currency").toString() + ")");
    		    tooltipBuffer.append(":&nbsp;&nbsp;");
    		    // Numeric columns that are null or empty are shown blank.
    		    tooltipBuffer.append(formatNumber(possibleConflicts.getString("COST")));
    		    // The rule splits the descriptive fields above from the measured quantities below.
    		    tooltipBuffer.append("<hr>&nbsp;");
    		    tooltipBuffer.append("Initial Quantity");
    		    tooltipBuffer.append(":&nbsp;&nbsp;");
    		    tooltipBuffer.append(formatNumber(possibleConflicts.getString("QUANTITY")));
    		    tooltipBuffer.append(" ");
    		    tooltipBuffer.append(possibleConflicts.getString("UNITS"));
    		    tooltipBuffer.append("<br>&nbsp;");
    		    tooltipBuffer.append(MessageBundle.lookup("HarvestRenderer.31"));
    		    tooltipBuffer.append(":&nbsp;&nbsp;");
    		    tooltipBuffer.append(formatNumber(possibleConflicts.getString("SUGAR")));
    		    tooltipBuffer.append(" ");
    		    tooltipBuffer.append(units);
    		    tooltipBuffer.append("<br>&nbsp;");
    		    tooltipBuffer.append(MessageBundle.lookup("HarvestRenderer.37"));
    		    tooltipBuffer.append(":&nbsp;&nbsp;");
    		    tooltipBuffer.append(formatNumber(possibleConflicts.getString("TA")));
    		    tooltipBuffer.append(" ");
    		    tooltipBuffer.append(OptionsCache.getOptions().get("taUnits"));
    		    tooltipBuffer.append("<br>&nbsp;");
    		    tooltipBuffer.append(MessageBundle.lookup("HarvestRenderer.43"));
    		    tooltipBuffer.append(":&nbsp;&nbsp;");
    		    tooltipBuffer.append(formatNumber(possibleConflicts.getString("PH")));
    		    tooltipBuffer.append(" ");
    		    tooltipBuffer.append("</html>");
    		    // If two rows share a HARVEST_ID, the later row's tooltip replaces the earlier
    		    // one.
    		    tooltips.put(possibleConflicts.getString("HARVEST_ID"), tooltipBuffer);
            }
        }
        catch(SQLException exc) {
		    // Rows read before a failure keep their tooltips, and the map stays non-null for the
		    // renderer.
		    Messages.showError(null, exc.getMessage());
        }
        finally {
	        try {
	            // Closing in finally releases the result set whether the loop finished or failed.
	            possibleConflicts.close();
	        }
	        catch (SQLException exc2) {
		        exc2.printStackTrace();
	        }
	    }
        
        //retrieve all id's whose full quantity is assigned in the harvest map
        highlightedIds = new ArrayList();
        // Sums HARVEST_MAP quantities per id and keeps ids whose total meets the harvest quantity:
        // a 100-unit harvest mapped as 60 plus 40 sums to 100 and is highlighted, while 60 alone
        // is not.
        possibleConflicts = Database.getInstance().executeQuery("SELECT HARVEST_MAP.HARVEST_ID FROM HARVEST_MAP GROUP BY HARVEST_ID HAVING SUM(QUANTITY)>=(SELECT VINEYARD_HARVEST.QUANTITY FROM VINEYARD_HARVEST WHERE VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID)");
        
        try {
            while (possibleConflicts.next())
            {
                highlightedIds.add(possibleConflicts.getString(1));
            }
        }
        catch(SQLException exc) {
		    Messages.showError(null, exc.getMessage());
        }
        finally {
        	try {
	            possibleConflicts.close();
	        }
	        catch (SQLException exc2) {
		        exc2.printStackTrace();
	        }
        }
        
        //retrieve all id's whose full quantity has been sold
        possibleConflicts = Database.getInstance().executeQuery("SELECT FRUIT_SALES.FRUIT_ID FROM FRUIT_SALES GROUP BY FRUIT_ID HAVING SUM(QUANTITY)>=(SELECT VINEYARD_HARVEST.QUANTITY FROM VINEYARD_HARVEST WHERE VINEYARD_HARVEST.HARVEST_ID=FRUIT_SALES.FRUIT_ID)");
        
        // Sales results go into the same list, so an id is highlighted if it is fully mapped or
        // fully sold, e.g. sales of 70 and 30 against a 100-unit harvest.
        try {
            while (possibleConflicts.next())
            {
                highlightedIds.add(possibleConflicts.getString(1));
            }
        }
        catch(SQLException exc) {
		    Messages.showError(null, exc.getMessage());
        }
        finally {
        	try {
	            possibleConflicts.close();
	        }
	        catch (SQLException exc2) {
		        exc2.printStackTrace();
	        }
        }
    }
	
	public Component getListCellRendererComponent(
		JList list,
		Object value,
		int index,
		boolean isSelected,
		boolean cellHasFocus)
	{
		// The same label is reused for every cell, so the tooltip is cleared first; otherwise an
		// unselected row would keep the previous selected row's text.
		setToolTipText(null);
		if (isSelected)
		{
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
            
            // Only selected rows with a stored tooltip get one; any other value is left with none.
            if (tooltips.get(value) != null) {
                setToolTipText(tooltips.get(value).toString());
            }
		}
		else
		{
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}

		// The null check comes before toString so empty cells get the normal icon.
		if (value != null && highlightedIds.contains(value.toString()))
		{
			setIcon(highlightIcon);
		}
		else
		{
			setIcon(normalIcon);
		}

		if (value != null)
		{
			setText(value.toString());
		}
		else
		{
			// A null value renders as an empty label rather than the text "null".
			setText("");
		}
			
		return this;
	}

	/**
	 * Null or whitespace-only text becomes an empty string. Anything else is parsed with
	 * Double.parseDouble and printed with the shared quantity format, so text that is not a number
	 * throws NumberFormatException.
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
