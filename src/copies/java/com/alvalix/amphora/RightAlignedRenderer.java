/*
 * Swing table cell renderer that keeps the striped cell look and right-aligns the cell's content.
 */
package com.alvalix.amphora;

class RightAlignedRenderer extends StripedCellRenderer {

    public RightAlignedRenderer() {
        this.setHorizontalAlignment(RIGHT);
    }

    public final void setValue(Object value) {
        super.setValue(value);
    }
}
