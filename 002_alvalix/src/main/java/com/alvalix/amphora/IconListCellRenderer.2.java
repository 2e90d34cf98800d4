package com.alvalix.amphora;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * <p>Renders list entries, with an icon for the two task panel entries.</p>
 *
 */
class IconListCellRenderer extends JLabel implements ListCellRenderer
{
   /**
    * Loaded once and reused for every cell.
    */
   private Icon firstIcon, secondIcon;

   public IconListCellRenderer()
   {
      firstIcon = Icons.getInstance().getFirstIcon();
      secondIcon = Icons.getInstance().getSecondIcon();

      // JLabel is transparent by default. Without this the selection backgrounds set below would
      // not be painted.
      setOpaque(true);
   }

   public Component getListCellRendererComponent(
                                                 JList list,
                                                 Object value,
                                                 int index,
                                                 boolean isSelected,
                                                 boolean cellHasFocus)
   {
      if(isSelected)
      {
         setBackground(list.getSelectionBackground());
         setForeground(list.getSelectionForeground());
      }
      else
      {
         setBackground(list.getBackground());
         setForeground(list.getForeground());
      }

      //------------------------------------------------------------------------------
      // Display the correct icon based on the contents.
      //------------------------------------------------------------------------------
      if(value != null && value.toString().equals(ResourceStrings.getString("TaskPanel.22")))
      {
         // Matching is on the exact text of the two resource strings. Every other entry gets no
         // icon.
         setIcon(firstIcon);
      }
      else if(value != null && value.toString().equals(ResourceStrings.getString("TaskPanel.23")))
      {
         setIcon(secondIcon);
      }
      else
      {
         setIcon(null);
      }

      if(value != null)
         setText(value.toString());

      return this;
   }
}
