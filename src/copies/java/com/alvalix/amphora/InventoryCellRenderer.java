/*
 * Renders inventory list entries as labels with a package icon, switching to the list's selection
 * colours and a white icon when an entry is selected. At construction it reads every row of
 * GENERAL_INVENTORY once and builds an HTML tooltip for each, keyed by INV_ID. Rendering then only
 * looks up that map, so inventory changes made after construction do not show in tooltips.
 */
package com.alvalix.amphora;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class InventoryCellRenderer extends JLabel implements ListCellRenderer {

    public InventoryCellRenderer() {
        // Opaque is needed so the background colour set during rendering is actually painted.
        setOpaque( true );

        tooltips = new HashMap();

        String query = "SELECT INV_ID, ITEM, GROUPS, LOCATION,"
            + "SOURCE, QUANTITY, UNITS" + " FROM GENERAL_INVENTORY";

        ResultSet result = Database.getInstance().executeQuery( query );

        try {
            while ( result.next() ) {
                // Each row gets a fresh buffer because the buffer itself is stored in the map.
                tooltipBuffer = new StringBuffer();
                tooltipBuffer.ensureCapacity( 300 );

                tooltipBuffer.append( "<html><center><b>" );
                tooltipBuffer.append( result.getString( 1 ) );
                tooltipBuffer.append( "</b></center><hr>" );

                tooltipBuffer.append( "&nbsp;Item:&nbsp;&nbsp;" );
                tooltipBuffer.append( result.getString( 2 ) );

                tooltipBuffer.append( "<br>&nbsp;Category:&nbsp;&nbsp;" );
                tooltipBuffer.append( result.getString( 3 ) );

                tooltipBuffer.append( "<br>&nbsp;Location:&nbsp;&nbsp;" );
                tooltipBuffer.append( result.getString( 4 ) );

                tooltipBuffer.append( "<br>&nbsp;Vendor:&nbsp;&nbsp;" );
                tooltipBuffer.append( result.getString( 5 ) );

                tooltipBuffer.append( "<br>&nbsp;Quantity:&nbsp;&nbsp;" );

                // Column 6 is read as text and parsed to a double so it can go through the shared
                // quantity format.
                tooltipBuffer.append( Formatters.getInstance().getQuantityFormat().format(
                        Double.parseDouble( result.getString( 6 ) ) ) );

                tooltipBuffer.append( " " );
                tooltipBuffer.append( result.getString( 7 ) );

                tooltipBuffer.append( "</html>" );

                // Keyed by the INV_ID string, the same value column 1 shows in the tooltip
                // heading. If an ID occurs twice, only the last row's tooltip is kept.
                tooltips.put( result.getString( "INV_ID" ), tooltipBuffer );
            }
        }

        catch ( SQLException error ) {
            MessageDialogs.showError( null, error.getMessage() );
        }

        finally {
            try {
                result.close();
            } catch ( SQLException error ) {
                error.printStackTrace();
            }
        }
    }

    @Override
    public Component getListCellRendererComponent( JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus ) {
        // Cleared first because the same label is reused for every cell. A deselected row, or one
        // with no map entry, then shows no tooltip left over from the previous cell.
        setToolTipText( null );

        if ( isSelected ) {
            setBackground( list.getSelectionBackground() );
            setForeground( list.getSelectionForeground() );
            setIcon( selectedIcon );

            String text = value.toString();
            // The key is the text before the first " - ", so selected entries must read like "42 -
            // Flour", which gives the key "42".
            String key = text.substring( 0, text.indexOf( " - " ) );

            if ( tooltips.get( key ) != null )
                setToolTipText( tooltips.get( key ).toString() );
        }

        else {
            setBackground( list.getBackground() );
            setForeground( list.getForeground() );
            setIcon( deselectedIcon );
        }

        if ( value != null )
            setText( value.toString() );

        return this;
    }

    private Icon               deselectedIcon;
    private Icon               selectedIcon;

    private StringBuffer       tooltipBuffer;
    private HashMap            tooltips;

    {
        deselectedIcon = Icons.getInstance().getPackage();
        selectedIcon = Icons.getInstance().getPackageWhite();
    }
}
