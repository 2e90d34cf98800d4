/*
 * Builds two caches once, when the renderer is constructed, from one joined query over
 * CONTAINER_STATUS and CONTAINERS: each container's PROCESS value, and an HTML tooltip showing its
 * status, dates, age, type details, capacity, cost and placement. The tree then calls
 * getTreeCellRendererComponent for each node, and both caches are looked up by the node's toString
 * text, so a node gets a tooltip or the special icon only when that text equals a NAME value. A
 * single JLabel is reconfigured and returned for every node, so each call resets the tooltip,
 * colours, icon and text. Rows changed in the database after construction are not seen until a new
 * renderer is built.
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

/**
 * Provides icons and HTML tooltips for each container while it is rendered in the tree.
 */

class ContainerTreeRenderer extends JLabel implements TreeCellRenderer
{
    /**
     * Icon for ordinary leaf nodes, and for leaves whose name has no cached process.
     */
    private Icon leafIcon = Icons.getInstance().getBlank();
    /**
     * Icon for leaves whose cached process equals the localized text under key
     * ContainerRenderer.53.
     */
    private Icon emptyIcon = Icons.getInstance().getContainerDisabled();
    /**
     * Used for every non-leaf node, whether it is expanded or not, because the expanded flag is
     * never read.
     */
    private Icon collapsedIcon = Icons.getInstance().getPlus();

    /**
     * Container NAME to PROCESS string, filled only in the constructor; a repeated NAME keeps the
     * last row's value.
     */
    private HashMap processByName;
    /**
     * Container NAME to a StringBuffer holding the finished tooltip HTML; it is turned into a
     * String on each lookup.
     */
    private HashMap htmlByName;

    /**
     * Working buffer; it is replaced for each row, so each map entry keeps its own buffer.
     */
    private StringBuffer htmlBuffer;
    /**
     * Holds the tooltip last applied to a selected leaf; it is written only by the rendering
     * method.
     */
    private String tooltipText;

    public ContainerTreeRenderer()
    {
        // The label must be opaque for the background colours set during rendering to be painted
        // at all.
        setOpaque(true);

        processByName = new HashMap();

        htmlByName = new HashMap();

        //  hashmap for HTML tooltip

        String query = "SELECT CONTAINERS.NAME,CONTAINER_STATUS.BATCH_ID,QUANTITY,DATE,MANUFACTURE_DATE,CAPACITY," +
                "TYPE,FOREST,COOPER,TOAST,COST,CONTAINERS.GROUPS,CONTAINERS.LOCATION,PROCESS FROM CONTAINER_STATUS" +
                " INNER JOIN CONTAINERS ON CONTAINER_STATUS.NAME=CONTAINERS.NAME";

        // A single query supplies every field the tooltip needs, so no further database access
        // happens while rendering.
        ResultSet resultSet = Database.getInstance().executeQuery(query);
        try
        {
            // Each row adds one entry to each map; a later row with the same NAME replaces the
            // earlier entries.
            while (resultSet.next())
            {
                //  cache the process type for each container

                processByName.put(resultSet.getString("NAME"), resultSet.getString("PROCESS"));

                htmlBuffer = new StringBuffer();
                htmlBuffer.ensureCapacity(500);

                // Free space is capacity minus quantity, parsed from the column text; a
                // non-numeric value throws NumberFormatException and a null throws
                // NullPointerException, neither of which the SQLException handler catches.
                String freeSpace = Double.toString( Double.parseDouble(resultSet.getString("CAPACITY")) -  //
                        Double.parseDouble(resultSet.getString("QUANTITY")));

                //if the free space is negative, display zero
                
                if (freeSpace.startsWith("-"))
                {
                    // Negativity is detected from the text: capacity 225 and quantity 230 give
                    // "-5.0", which becomes "0"; equal values give "0.0" and are kept.
                    freeSpace = "0";
                }

                //compute the age in years of the container based on the manufacture date
                
                Calendar today = Calendar.getInstance();
                // The age starts as the difference in calendar years and is then corrected for
                // whether this year's anniversary has passed.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(resultSet.getDate("MANUFACTURE_DATE"));
                int years = (today.get(Calendar.YEAR) - calendar.get(Calendar.YEAR));
                // Moving the manufacture date forward by that many years gives this year's
                // anniversary.
                calendar.add(Calendar.YEAR, years);
                if (today.before(calendar))
                {
                    // Made in June and viewed in March eight calendar years later: the difference
                    // is 8, the June anniversary is still ahead, so the age becomes 7.
                    years--;
                }

                //age is reported as zero for future manufacture dates

                if (years < 0)
                {
                    // A manufacture date in the future gives a negative difference, which is shown
                    // as zero.
                    years = 0;
                }

                //  create the HTML text for the container to display in the tooltip
                
                htmlBuffer.append("<html>");
                htmlBuffer.append("<center><b>");
                htmlBuffer.append(resultSet.getString("NAME"));
                htmlBuffer.append("</b></center><hr>");

                htmlBuffer.append("&nbsp;");
                htmlBuffer.append(Messages.getString("ContainerRenderer.11"));
                htmlBuffer.append(":");
                htmlBuffer.append("&nbsp;&nbsp;");
                // The batch id is appended as stored; a null column appends the text "null".
                htmlBuffer.append(resultSet.getString("BATCH_ID"));

                htmlBuffer.append("<br>");

                htmlBuffer.append("&nbsp;");
                htmlBuffer.append(Messages.getString("Dialog.Quantity"));
                htmlBuffer.append(":");
                htmlBuffer.append("&nbsp;&nbsp;");
                // Quantities are shown through the shared quantity format, followed by the
                // abbreviated batchSizeUnits option.
                htmlBuffer.append(Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(resultSet.getString("QUANTITY"))));
                htmlBuffer.append(" ");
                htmlBuffer.append(OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()));

                htmlBuffer.append("<br>");

                htmlBuffer.append("&nbsp;");
                htmlBuffer.append(Messages.getString("ContainerRenderer.21"));
                htmlBuffer.append(":");
                htmlBuffer.append("&nbsp;&nbsp;");
                // The clamped free-space text is parsed again, so a negative result is displayed
                // as zero.
                htmlBuffer.append(Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(freeSpace)));
                htmlBuffer.append(" ");
                htmlBuffer.append(OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()));

                htmlBuffer.append("<br>");

                htmlBuffer.append("&nbsp;");
                htmlBuffer.append(Messages.getString("ContainerRenderer.26"));
                htmlBuffer.append(":");
                htmlBuffer.append("&nbsp;&nbsp;");
                htmlBuffer.append(resultSet.getString("PROCESS"));

                htmlBuffer.append("<hr>");

                htmlBuffer.append("&nbsp;");
                htmlBuffer.append("Date Acquired");
                htmlBuffer.append(":");
                htmlBuffer.append("&nbsp;&nbsp;");
                // Both dates go through the shared custom date format.
                htmlBuffer.append(Formatters.getInstance().getCustomDateFormat().format(resultSet.getDate("DATE")));

                htmlBuffer.append("<br>");

                htmlBuffer.append("&nbsp;");
                htmlBuffer.append("Manufacture Date");
                htmlBuffer.append(":");
                htmlBuffer.append("&nbsp;&nbsp;");
                htmlBuffer.append(Formatters.getInstance().getCustomDateFormat().format(
                                                                                        resultSet.getDate("MANUFACTURE_DATE")));

                htmlBuffer.append("<br>");

                htmlBuffer.append("&nbsp;");
                htmlBuffer.append("Age");
                htmlBuffer.append(":");
                htmlBuffer.append("&nbsp;&nbsp;");
                htmlBuffer.append(years);
                htmlBuffer.append(" ");
                htmlBuffer.append("Years");

                htmlBuffer.append("<br>");

                htmlBuffer.append("&nbsp;");
                htmlBuffer.append(Messages.getString("ContainerPanel.26"));
                htmlBuffer.append(":");
                htmlBuffer.append("&nbsp;&nbsp;");
                htmlBuffer.append(resultSet.getString("TYPE"));

                htmlBuffer.append("<br>");

                //if the type is wood, then include the cooper, forest, and toast info
                
                String type = ((String) resultSet.getString("TYPE"));
                // Forest, cooper and toast rows appear for any type except these three exact,
                // case-sensitive names; a null TYPE throws here.
                if( ! type.equals("Glass") && ! type.equals("Stainless Steel") &&  ! type.equals("Plastic"))
                {
                    htmlBuffer.append("&nbsp;");
                    htmlBuffer.append("Forest");
                    htmlBuffer.append(":");
                    htmlBuffer.append("&nbsp;&nbsp;");
                    htmlBuffer.append(resultSet.getString("FOREST"));

                    htmlBuffer.append("<br>");

                    htmlBuffer.append("&nbsp;");
                    htmlBuffer.append("Cooper");
                    htmlBuffer.append(":");
                    htmlBuffer.append("&nbsp;&nbsp;");
                    htmlBuffer.append(resultSet.getString("COOPER"));

                    htmlBuffer.append("<br>");

                    htmlBuffer.append("&nbsp;");
                    htmlBuffer.append(Messages.getString("ContainerPanel.34"));
                    htmlBuffer.append(":");
                    htmlBuffer.append("&nbsp;&nbsp;");
                    htmlBuffer.append(resultSet.getString("TOAST"));

                    htmlBuffer.append("<br>");
                }

                htmlBuffer.append("&nbsp;");
                htmlBuffer.append(Messages.getString("ContainerPanel.27"));
                htmlBuffer.append(":");
                htmlBuffer.append("&nbsp;&nbsp;");
                htmlBuffer.append(Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(resultSet.getString("CAPACITY"))));
                htmlBuffer.append(" ");
                htmlBuffer.append(OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()));

                htmlBuffer.append("<br>");
 
                htmlBuffer.append("&nbsp;");
                htmlBuffer.append("Cost");
                htmlBuffer.append(":");
                htmlBuffer.append("&nbsp;&nbsp;");
             
                // The currency option is placed directly before the amount with no space; a null
                // option appends "null".
                htmlBuffer.append(OptionsCache.getOptions().get("currency"));
                
                htmlBuffer.append(Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(resultSet.getString("COST"))));
                
                htmlBuffer.append("</b></center><hr>");

                htmlBuffer.append("&nbsp;");
                htmlBuffer.append(Messages.getString("ContainerPanel.36"));
                htmlBuffer.append(":");
                htmlBuffer.append("&nbsp;&nbsp;");
                htmlBuffer.append(resultSet.getString("LOCATION"));

                htmlBuffer.append("<br>");

                htmlBuffer.append("&nbsp;");
                htmlBuffer.append(Messages.getString("ContainerPanel.37"));
                htmlBuffer.append(":");
                htmlBuffer.append("&nbsp;&nbsp;");
                htmlBuffer.append(resultSet.getString("GROUPS"));

                htmlBuffer.append(" ");
                // This buffer is stored under the container NAME once the row is complete.
                htmlBuffer.append("</html>");

                //  add the tooltip info for this container to the hashmap

                htmlByName.put(resultSet.getString("NAME"), htmlBuffer);
            }
        }
        catch (SQLException sqlException)
        {
            // The error is shown with no parent window; rows read before the failure stay cached.
            MessageDialogs.showError(null, sqlException.getMessage());
        }
        finally
        {
            try
            {
                // Closing in finally releases the result set whether or not the loop failed.
                resultSet.close();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns this same label for every node, configured in turn for selection colours, tooltip,
     * icon and text.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object object, boolean selected, boolean expanded, boolean leaf,
                                                  int index, boolean isFocus)
    {
        // Cleared first because the label is reused; otherwise a previous node's tooltip would
        // remain, and tooltips appear only on selected leaves.
        setToolTipText(null);

        if (selected)
        {
            // Selection colours come from the current look and feel.
            setBackground(UIManager.getColor("Tree.selectionBackground"));
            setForeground(UIManager.getColor("Tree.selectionForeground"));

            //set the html tooltip only for leaf nodes (container leaves)
            
            if (leaf && htmlByName.get(object.toString()) != null)
            {
                // The cached StringBuffer is converted to a String before being set as the
                // tooltip.
                tooltipText = ((String) htmlByName.get(object.toString()).toString());
                setToolTipText(tooltipText);
            }
        }
        else
        {
            // Unselected nodes take the tree's own colours.
            setBackground(tree.getBackground());
            setForeground(tree.getForeground());
        }

        //non-leaf nodes get the collapsed icon
        
        if (!leaf)
        {
            setIcon(collapsedIcon);
        }

        //containers whose process matches the ContainerRenderer.53 text get a different icon
        
        else if( (leaf && object!= null && processByName.get(object.toString())!=null && processByName.get(object.toString()).equals(Messages.getString("ContainerRenderer.53"))))   
        {
            // The match is against translated text, so it relies on PROCESS holding the string for
            // the current locale.
            setIcon(emptyIcon);
        }
        
        // set the container icon on the tree node

        else
        {
            // Also used for leaves whose names are not in the cache.
            setIcon(leafIcon);
        }

        //set the text on the tree node to be the container name

        if (object != null)
        {
            // When the node is null the text is left from the previous call.
            setText(object.toString());
        }

        // The tree paints this label and then reuses it for the next node.
        return this;
    }

}
