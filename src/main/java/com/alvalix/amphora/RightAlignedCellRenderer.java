/*
 * Striped table cell renderer whose text is right-aligned, set once in the constructor.
 */
package com.alvalix.amphora;

import javax.swing.SwingConstants;

class RightAlignedCellRenderer extends StripedCellRenderer {

    public RightAlignedCellRenderer() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    public final void setValue(Object value) {
        super.setValue(value);
    }
}
