/*
 * Right-aligned striped cell renderer that shows values in the shared currency format.
 */
package com.alvalix.amphora;

import java.text.DecimalFormat;

import javax.swing.JLabel;

/** A specialized JLabel for rendering decimal number values. */    
    class DecimalLabel2 extends StripedCellRenderer    
    {
        
        private DecimalFormat format;
        
        public DecimalLabel2()
        {
            format = Formatters.getInstance().getCurrencyFormat();
            setHorizontalAlignment(JLabel.RIGHT);
        }

        public final void setValue(Object value)
        {
            // A non-null value's string form must parse as a double, so "12.5" or a Double works.
            // Null skips formatting and is passed on unchanged.
            if (value != null)
                value = format.format(Double.parseDouble(value.toString()));
            super.setValue(value);
        }
    }
