/*
 * Paints a table cell with alternating row backgrounds and a single icon, loaded once at
 * construction, shown whenever the cell's value is neither null nor the empty string.
 */
package com.alvalix.amphora;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;

class IconCellRenderer extends StripedCellRenderer {
   private ImageIcon icon;

   public IconCellRenderer() {
      // One icon instance is fetched here and reused for every cell this renderer paints.
      this.icon = Icons.getInstance().getTableDelete();
   }

   public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      // Unselected even rows take the table's own background and odd rows the stripe color, so
      // rows alternate.
      if (isSelected) {
         table.setSelectionBackground(table.getSelectionBackground());
      } else if (row % 2 == 0) {
         this.setBackground(table.getBackground());
      } else {
         this.setBackground(super.getStripeColor());
      }

      if (value != null && !value.equals("")) {
         this.setIcon(this.icon);
      } else {
         // The icon is cleared explicitly because the same renderer is reused across cells.
         this.setIcon(null);
      }
      return component;
   }

   public final void setValue(Object value) {
      super.setValue(value);
   }

   public final String getText() {
      return super.getText();
   }
}
