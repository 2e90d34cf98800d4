package com.alvalix.amphora;

import java.text.DecimalFormat;

import javax.swing.SwingConstants;

/**
 * A table cell renderer for decimal values up to 3 places.
 */
class DecimalCellRenderer2 extends StripedCellRenderer {
   private DecimalFormat decimalFormat;
   
   /**
    * Creates an DecimalCellRenderer2 instance.
    */
   public DecimalCellRenderer2() {
      decimalFormat = Formatters.getInstance().getQuantityFormat();
      super.setHorizontalAlignment(SwingConstants.RIGHT);
   }
   
   public final void setValue(Object value) {
      // Null passes through unformatted. Any other value's string form must parse as a double, or
      // NumberFormatException is thrown.
      if (value != null) {
         value = decimalFormat.format(Double.parseDouble(value.toString()));
      }
      super.setValue(value);
   }
}
