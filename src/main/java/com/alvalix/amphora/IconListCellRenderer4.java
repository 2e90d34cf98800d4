/*
 * Renders each list row with this one reused label, giving it the same icon every time, the row
 * value's text, and the list's normal or selection colours depending on whether the row is
 * selected.
 */
package com.alvalix.amphora;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class IconListCellRenderer4 extends JLabel implements ListCellRenderer {
    private Icon icon;

    public IconListCellRenderer4(){
      super();
      // The icon is fetched once here and then shared by all rows.
      icon = Icons.getInstance().getDb();
      // A JLabel is transparent by default, so without this the per-row background colour set
      // below would never be painted.
      setOpaque(true);
    }
    
    public Component getListCellRendererComponent(JList list,Object value,
        int index, boolean isSelected, boolean cellHasFocus) {
      
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        }else{
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        
        setIcon(icon);
          
        // A null value shows an empty text, because this one label is reused for every row.
        if(value != null)
          setText(value.toString());
        else
          setText("");
        
        return this;
    }
}
