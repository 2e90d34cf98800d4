/*
 * Builds an HTML tooltip for each vineyard once, when the renderer is constructed, from VINEYARDS.
 * Each tooltip gains contact details and an address when a SOURCE row has the same name, and the
 * tooltips are kept by vineyard name. For each cell, getTableCellRendererComponent lets
 * StripedCellRenderer prepare it, repaints the striped background for unselected rows, shows the
 * vineyard icon for non-empty values and picks the cached tooltip by the cell value. Vineyards
 * added later get only a plain tooltip until a new renderer is built.
 */
package com.alvalix.amphora;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JTable;

/**
 * Table cell renderer for vineyard names. The renderer displays a 
 * vineyard icon and creates an HTML tooltip for the cell. The tooltip is derived from the
 * vineyard contact information from the SOURCE table.
 */

class VineyardTableRenderer extends StripedCellRenderer
{
    /**
     * Keyed by NAME strings; lookups use the cell value, which must equal the name as a String to
     * match.
     */
    private HashMap tooltipByName;

    private ImageIcon icon;
    /**
     * A new buffer is created per vineyard, so each stored tooltip is independent.
     */
    private StringBuffer htmlBuffer;

    public VineyardTableRenderer()
    {
        icon = Icons.getInstance().getVineyard();

        tooltipByName = new HashMap();

        //grab all the info for all the vineyards

        String query = "SELECT NAME,GROWER,REGION,APPELLATION FROM VINEYARDS";

        ResultSet resultSet = Database.getInstance().executeQuery(query);

        try
        {
            while (resultSet.next())
            {
                // The name is kept for the map key because the query variable is reused for the
                // contact lookup.
                String name = resultSet.getString(1);

                htmlBuffer = new StringBuffer();
                htmlBuffer.ensureCapacity(200);
                htmlBuffer.append("<html>");
                htmlBuffer.append("<center><b>" + resultSet.getString(1));
                htmlBuffer.append("</b></center><hr>");

                htmlBuffer.append("&nbsp;");
                htmlBuffer.append(Messages.getString("Vineyard.Grower"));
                htmlBuffer.append(":");
                htmlBuffer.append("&nbsp;&nbsp;");
                htmlBuffer.append(resultSet.getString(2));

                htmlBuffer.append("<br>");
                
                htmlBuffer.append("&nbsp;");
                htmlBuffer.append(Messages.getString("VineyardPanel.8"));
                htmlBuffer.append(":");
                htmlBuffer.append("&nbsp;&nbsp;");
                htmlBuffer.append(resultSet.getString(3));

                htmlBuffer.append("<br>");
                
                htmlBuffer.append("&nbsp;");
                htmlBuffer.append(Messages.getString("VineyardPanel.9"));
                htmlBuffer.append(":");
                htmlBuffer.append("&nbsp;&nbsp;");
                htmlBuffer.append(resultSet.getString(4));
                
                // One extra query per vineyard; quotes are doubled so a name like Hill's becomes
                // 'Hill''s'.
                query = "SELECT NAME,TELEPHONE,CELL,EMAIL,FAX,WEB,ADDRESS,CONTACT " +//
                        "FROM SOURCE WHERE NAME='" + resultSet.getString(1).replaceAll("'", "''") + "'";

                ResultSet sourceResultSet = Database.getInstance().executeQuery(query);
                try
                {
                    // Only the first matching SOURCE row is used; with no match the tooltip ends
                    // after the appellation.
                    if (sourceResultSet.next())
                    {
                        htmlBuffer.append("<hr>");
                        
                        htmlBuffer.append("&nbsp;Contact:");
                        htmlBuffer.append("&nbsp;&nbsp;");
                        htmlBuffer.append(sourceResultSet.getString(8));

                        htmlBuffer.append("<br>");

                        htmlBuffer.append("&nbsp;Telephone:");
                        htmlBuffer.append("&nbsp;&nbsp;");
                        htmlBuffer.append(sourceResultSet.getString(2));

                        htmlBuffer.append("<br>");

                        htmlBuffer.append("&nbsp;Cell:");
                        htmlBuffer.append("&nbsp;&nbsp;");
                        htmlBuffer.append(sourceResultSet.getString(3));

                        htmlBuffer.append("<br>");

                        htmlBuffer.append("&nbsp;Email:");
                        htmlBuffer.append("&nbsp;&nbsp;");
                        htmlBuffer.append(sourceResultSet.getString(4));

                        htmlBuffer.append("<br>");

                        htmlBuffer.append("&nbsp;Fax:");
                        htmlBuffer.append("&nbsp;&nbsp;");
                        htmlBuffer.append(sourceResultSet.getString(5));

                        htmlBuffer.append("<br>");

                        htmlBuffer.append("&nbsp;Web:");
                        htmlBuffer.append("&nbsp;&nbsp;");
                        htmlBuffer.append(sourceResultSet.getString(6));

                        // The address is added only when present, with each line separator turned
                        // into a break so multi-line addresses keep their lines.
                        if (sourceResultSet.getString(7) != null && !sourceResultSet.getString(7).equals(""))
                        {
                            htmlBuffer.append("<hr>");

                            htmlBuffer.append(sourceResultSet.getString(7).replaceAll(System.getProperty("line.separator"),
                                                                                      "<br>"));
                        }
                    }
                }
                catch (SQLException sqlException)
                {
                    // A contact lookup error is reported, but the tooltip built so far is still
                    // stored and the loop goes on to the next vineyard.
                    MessageDialogs.showError(null, sqlException.getMessage());
                }
                finally
                {
                    try
                    {
                        sourceResultSet.close();
                    }
                    catch (SQLException e)
                    {
                        e.printStackTrace();
                    }
                }

                // Every tooltip is closed and stored, whether or not contact details were found.
                htmlBuffer.append(" </html>");

                tooltipByName.put(name, htmlBuffer);
            }
        }
        catch (SQLException sqlException)
        {
            // Vineyards read before an error stay cached.
            MessageDialogs.showError(null, sqlException.getMessage());
        }
        finally
        {
            try
            {
                resultSet.close();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
    }

    public final Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row,
                                                         int column)
    {
        // The superclass renders first; the code below then overrides its background, icon and
        // tooltip.
        Component component = super.getTableCellRendererComponent(table, value, selected, focused, row, column);

        if (selected)
        {
            table.setSelectionBackground(table.getSelectionBackground());
        }
        else
        {
            // Unselected rows alternate: even rows such as 0 use the table background, odd rows
            // such as 1 use the stripe colour.
            if (row % 2 == 0)
            {
                setBackground(table.getBackground());
            }
            else
            {
                setBackground(super.getStripeColor());
            }
        }

        // The icon is shown only for a non-null, non-empty value, so blank cells show no icon.
        if ((value != null) && ( ! ( value.equals("") == true )) == true )
        {
            setIcon(icon);
        }
        else
        {
            setIcon(null);
        }

        // Uses the cached tooltip when one exists; otherwise the tooltip is the plain value, or
        // empty text when the value is null.
        if (tooltipByName.get(value) != null)
        {
            setToolTipText(((String) tooltipByName.get(value).toString()));
        }
        else
        {
            if (value != null)
            {
                setToolTipText(value.toString());
            }
            else
            {
                setToolTipText("");
            }
        }

        return component;
    }

    public final void setValue(Object value)
    {
        super.setValue(value);
    }

    public final String getText()
    {
        return super.getText();
    }
}
