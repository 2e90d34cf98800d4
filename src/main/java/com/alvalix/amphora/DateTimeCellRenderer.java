package com.alvalix.amphora;

import java.text.SimpleDateFormat;

import javax.swing.JLabel;

class DateTimeCellRenderer extends StripedCellRenderer {
    private SimpleDateFormat dateFormat;
    
    public DateTimeCellRenderer() {
        dateFormat = Formatters.getInstance().getCustomDateFormat();
        setHorizontalAlignment(JLabel.RIGHT);
    }
    
    /**
     * Sets the text value for a cell. This overrides the default method.
     * @param value The value to be assigned.
     */
    @Override
    public final void setValue(Object value) {
        if (value != null) {
            value = dateFormat.format(value);
        }
        
        super.setValue(value);
    }
}
