/*
 * Toolbar with two icon-only buttons that share one listener, which dispatches on the event
 * source. The new button runs a custom query; the show-all button makes the table header visible
 * and loads the view named by the "QueryBar.4" message.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JToolBar;

class QueryToolBar extends JToolBar
{
private JButton newButton, showAllButton;

private Amphora amphora;

public QueryToolBar(Amphora amphora)
  {
   this.amphora=amphora;

   ActionListener bListener=new ActionListener()
   {
     public final void actionPerformed(ActionEvent ae)
     {
       if(ae.getSource()==newButton)
         {
          amphora.executeCustomQuery();

           amphora.setHeadingIcon(Icons.getInstance().getWrite());

           }
       else if (ae.getSource() == showAllButton)
         {
          amphora.getMainTable().getTableHeader().setVisible(true);
          
	      amphora.loadView(Messages.getString("QueryBar.4"));

	      amphora.setHeadingIcon(Icons.getInstance().getTable());

         }
     }
    };

   // Button borders are painted except under the Mac look and feel.
   boolean border=!amphora.isMacLookAndFeel();

   newButton=new JButton("",Icons.getInstance().getNewItem());

   newButton.setToolTipText(Messages.getString("QueryBar.1"));

   newButton.addActionListener(bListener);

   newButton.setFocusable(false);

   newButton.setBorderPainted(border);

   showAllButton = new JButton("",Icons.getInstance().getExpandAll());

   showAllButton.setToolTipText(Messages.getString("QueryBar.4"));

   showAllButton.addActionListener(bListener);

   showAllButton.setFocusable(false);

   showAllButton.setBorderPainted(border);

   this.setRollover(true);

   this.setFloatable(false);

   // The show-all button is added first, so it sits before the new button on the toolbar.
   this.add(showAllButton);
 
   this.add(newButton);

}
}
