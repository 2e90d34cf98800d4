/*
 * Renders each list entry as an opaque label showing the shared blank icon beside the value's
 * text, coloured with the list's selection or normal colours.
 */
package com.alvalix.amphora;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Render default icons in list.
 *  
 */
class IconListCellRenderer2 extends JLabel
      implements ListCellRenderer {

   private Icon defaultIcon = Icons.getInstance().getBlank();

   public IconListCellRenderer2() {

      // Opaque is needed so the background colour set for each cell is actually painted.
      setOpaque(true);

   }

   public Component getListCellRendererComponent(JList list, Object value,
         int index, boolean isSelected, boolean cellHasFocus) {

      // One label instance is returned for every cell, so colours, icon and text must all be reset
      // on each call.
      if (isSelected) {
         setBackground(list.getSelectionBackground());
         setForeground(list.getSelectionForeground());
      }

      else {
         setBackground(list.getBackground());
         setForeground(list.getForeground());
      }

      setIcon(defaultIcon);

      if (value != null) {
         setText(value.toString());
      } else {
         // A null value shows as empty text rather than the word null.
         setText("");
      }

      return this;
   }
}
