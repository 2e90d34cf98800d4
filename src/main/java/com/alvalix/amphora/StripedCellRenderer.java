package com.alvalix.amphora;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

// Contains implementation of a renderer designed to enhance table formatting
//
// This class yields a table with striped rows for better readability

public class StripedCellRenderer extends DefaultTableCellRenderer
{
    // Define private member variables
    
    private Color stripeColor;

    // Constructor creates a striped cell renderer
    
    public StripedCellRenderer()
    {
        super();
        stripeColor = new Color(243,243,243); // Set up stripe color for odd rows
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column)
    {
        Component cell = super.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
        
        if(selected) // Set background if cell is selected
        {
            table.setSelectionBackground(table.getSelectionBackground());
        }

        else 
        {
            if((row%2) == 0) {setBackground(table.getBackground());} // Set background for even numbered rows with default background color
            else {setBackground(stripeColor);} // Set striped color for uneven rows
        }
        
        return cell;
    }
    
    public final Color getStripeColor() // Return current stripe color
    {
        return stripeColor;
    }
}
