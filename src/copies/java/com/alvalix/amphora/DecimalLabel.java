/*
 * Shows table cell values right-aligned with exactly three decimal places, using the striped cell
 * renderer for the rest of the display.
 */
package com.alvalix.amphora;

import java.text.DecimalFormat;

class DecimalLabel extends StripedCellRenderer
{
        private DecimalFormat decimalFormat;

        /**
         * Class constructor.
         *
         */
        public DecimalLabel()
        {
                decimalFormat = new DecimalFormat("0.000");
                this.setHorizontalAlignment(RIGHT);
        }

        public final void setValue(Object v)
        {
                if(v != null) {
                        // The value is parsed from its string form, so 2.5 shows as 2.500 and a
                        // non-numeric value throws NumberFormatException.
                        v = decimalFormat.format(Double.parseDouble(v.toString()));
                }
                super.setValue(v);
        }
}
