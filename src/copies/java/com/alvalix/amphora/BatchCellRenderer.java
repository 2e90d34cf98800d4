/*
 * Renders batch identifiers in a striped table, with an icon and an HTML tooltip for each cell.
 * The constructor reads the BATCH table once and builds two collections: one tooltip per BATCH_ID,
 * and a list of inactive ids. Database changes made later show up only in a new renderer instance.
 * On every paint, getTableCellRendererComponent looks the cell value up in both collections to
 * choose the icon and the tooltip.
 */
package com.alvalix.amphora;

import java.awt.Component;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JTable;

class BatchCellRenderer extends StripedCellRenderer
{

    /** Creates a new instance of BatchCellRenderer */
    public BatchCellRenderer()
    {
        //Load batch information from database...
        tooltips = new java.util.HashMap();
        String loadStatement="SELECT BATCH_ID,BEVERAGE_TYPE,BEVERAGE_CLASS,VARIETY,COLOUR,START_DATE,MUST_TYPE,SWEETNESS,CARBONATION,VINTAGE FROM BATCH";
        java.sql.ResultSet rs=Database.getInstance().executeQuery(loadStatement);
        try
        {
            while(rs.next())
            {
             // Each row needs a fresh buffer because the buffer object itself is stored in the
             // map. Reusing one buffer would make every entry share the last batch's text.
             tooltipBuffer = new StringBuffer();
             tooltipBuffer.ensureCapacity(300);
             tooltipBuffer.append("<html><center><b>");
             tooltipBuffer.append(rs.getString("BATCH_ID"));
             tooltipBuffer.append("</b></center><hr>");
             tooltipBuffer.append("&nbsp;Beverage Type:&nbsp;&nbsp;");
             tooltipBuffer.append(rs.getString("BEVERAGE_TYPE"));
             tooltipBuffer.append("<br>");
             tooltipBuffer.append("&nbsp;Variety:&nbsp;&nbsp;");
             tooltipBuffer.append(rs.getString("VARIETY"));
             tooltipBuffer.append("<br>");
             tooltipBuffer.append("&nbsp;"+Messages.getString("BatchPanel.39")+":&nbsp;&nbsp;");
             tooltipBuffer.append(rs.getString("COLOUR"));
             tooltipBuffer.append("<br>");
             tooltipBuffer.append("&nbsp;Start Date:&nbsp;&nbsp;");
             java.text.DateFormat df = Formatters.getInstance().getCustomDateFormat();
             java.sql.Date startDate = rs.getDate("START_DATE");
             // The start date uses the application's custom date format. A null date leaves the
             // line blank.
             tooltipBuffer.append(startDate != null ? df.format(startDate) : "");
             tooltipBuffer.append("<br>");
             tooltipBuffer.append("&nbsp;Vintage:&nbsp;&nbsp;");
             tooltipBuffer.append(rs.getString("VINTAGE"));
             tooltipBuffer.append("<br>");
             tooltipBuffer.append("&nbsp;Must Type:&nbsp;&nbsp;");
             tooltipBuffer.append(rs.getString("MUST_TYPE"));
             tooltipBuffer.append("<br>");
             tooltipBuffer.append("&nbsp;Sweetness:&nbsp;&nbsp;");
             tooltipBuffer.append(rs.getString("SWEETNESS"));
             tooltipBuffer.append("<br>");
             tooltipBuffer.append("&nbsp;Carbonation:&nbsp;&nbsp;");
             tooltipBuffer.append(rs.getString("CARBONATION"));
             tooltipBuffer.append("<br>");
             tooltipBuffer.append("&nbsp;Classification:&nbsp;&nbsp;");
             tooltipBuffer.append(rs.getString("BEVERAGE_CLASS"));
             tooltipBuffer.append("</html>");
             // Keys are BATCH_ID strings. A repeated id replaces the earlier entry, so the last
             // row read wins.
             tooltips.put(rs.getString("BATCH_ID"),tooltipBuffer);
            }
        }
        catch(SQLException ex)
        {
            // A read error ends the loop but keeps the tooltips built so far. The remaining
            // batches fall back to plain-text tooltips.
            MessageDialogs.showError(null, ex.getMessage());
        }
        finally
        {
            try
            {rs.close();}
            catch(SQLException ex){ex.printStackTrace();}
        }

        //Load inactive batches into memory.
        inactiveBatchIds = new ArrayList();
        // ACTIVE is compared with the literal text 'FALSE', so only rows holding exactly that
        // value count as inactive.
        String inactiveDeleteStatement = "SELECT BATCH_ID FROM BATCH WHERE ACTIVE='FALSE'";
        java.sql.ResultSet rs2=Database.getInstance().executeQuery(inactiveDeleteStatement);
        try
        {
            while(rs2.next())
            {
                inactiveBatchIds.add(rs2.getString(1));
            }
        }
        catch(SQLException ex)
        {
            MessageDialogs.showError(null, ex.getMessage());
        }
        finally
        {
            try
            {rs2.close();}
            catch(SQLException ex){ex.printStackTrace();}
        }
    }

    public final Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column)
    {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // Unselected rows alternate backgrounds. Rows 0 and 2 get the table background and row 1
        // gets the stripe colour.
        if(isSelected)
        {
            table.setSelectionBackground(table.getSelectionBackground());
        }
        else if(row%2==0)
            setBackground(table.getBackground());
        else
            setBackground(super.getStripeColor());

        // Inactive ids and the empty string both get the dimmed icon. A null value gets the plain
        // icon.
        if( (value != null && inactiveBatchIds.contains(value.toString())) || (value != null && value.toString().equals("")))
            setIcon(flaggedIcon);
        else
            setIcon(plainIcon);

        // The cell value is used directly as the map key, so a tooltip is found only when the
        // value equals a stored BATCH_ID string. Otherwise the value's own text is shown, or an
        // empty tooltip for null.
        if(tooltips.get(value) != null)
            setToolTipText(tooltips.get(value).toString());
        else if(value != null)
            setToolTipText(value.toString());
        else
            setToolTipText("");

        return c;
    }

    public final void setValue(Object value)
    {
        super.setValue(value);
    }

    public final String getText(){return super.getText();}

    private ImageIcon plainIcon = Icons.getInstance().getBatch();
    private ImageIcon flaggedIcon = Icons.getInstance().getBatchDimmed();
    private ArrayList inactiveBatchIds;
    private java.util.HashMap tooltips;
    /**
     * Used only while the constructor builds tooltips. Afterwards it still refers to the last
     * row's buffer, which the map also holds.
     */
    private StringBuffer tooltipBuffer;

} //end class BatchCellRenderer
