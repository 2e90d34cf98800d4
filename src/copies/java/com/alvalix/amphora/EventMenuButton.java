/*
 * Puts a "New Record" button on a tool bar whose popup menu holds a Process submenu and an Event
 * submenu of record kinds. The constructor builds the menu once, and createPopupMenu returns that
 * same menu each time. All Event items share one listener, which compares the event source to
 * decide what to do. For Additions it loads that view, locks the query editor, shows the table
 * header, names the report, switches to "new" mode and opens an entry form, using the item's text
 * as the record kind each time.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public class EventMenuButton extends PopupMenuButton
{
   private JPopupMenu popupMenu;

   private JMenuItem additionsItem;
   private JMenuItem bottleItem;
   private JMenuItem capItem;
   private JMenuItem chaptalizationItem;
   private JMenuItem filterItem;
   private JMenuItem measurementsItem;
   private JMenuItem pressItem;
   private JMenuItem rackingsItem;
   private JMenuItem tastingsItem;
   private JMenuItem topUpsItem;

   private Amphora amphora;
   private ActionListener listener;

   public EventMenuButton(Amphora parent, JToolBar toolBar)
   {
      // amphora must be set before buildMenu, because the listener calls back into it when an item
      // is chosen.
      amphora = parent;
      setToolTipText("New Record");
      getButton().setIcon(Icons.getInstance().getNewItem());
      addToToolBar(toolBar);
      setFocusable(false);
      buildMenu();
   }

   public void buildMenu()
   {
      // One listener instance serves every item, so it identifies the chosen item by reference
      // through e.getSource() rather than by its text.
      listener = new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // Additions.
            if(e.getSource() == additionsItem)
            {
               // The menu label also serves as the view, report and form name, so changing the
               // item's text changes which view and form open.
               amphora.loadView(additionsItem.getText());
               amphora.getQueryEditor().setEditable(false);
               amphora.getMainTable().getTableHeader().setVisible(true);
               amphora.setReportName(additionsItem.getText());
               // The mode is set to "new" before openEntryForm, so the form opens for a fresh
               // record.
               amphora.setMode("new");
               amphora.openEntryForm(additionsItem.getText(), false);
            }
         }
      };

      // Calling buildMenu again replaces the menu, the items and the listener, and createPopupMenu
      // then returns the new menu.
      popupMenu = new JPopupMenu();

      JMenu eventMenu = new JMenu("Event");
      JMenu processMenu = new JMenu("Process");

      additionsItem = new JMenuItem("Additions");
      additionsItem.addActionListener(listener);

      bottleItem = new JMenuItem("Bottle");
      bottleItem.addActionListener(listener);

      capItem = new JMenuItem("Cap Management");
      capItem.addActionListener(listener);

      chaptalizationItem = new JMenuItem("Chaptalization");
      chaptalizationItem.addActionListener(listener);

      filterItem = new JMenuItem("Filter");
      filterItem.addActionListener(listener);

      measurementsItem = new JMenuItem("Measurements");
      measurementsItem.addActionListener(listener);

      pressItem = new JMenuItem("Press");
      pressItem.addActionListener(listener);

      rackingsItem = new JMenuItem("Rackings");
      rackingsItem.addActionListener(listener);

      tastingsItem = new JMenuItem("Tastings");
      tastingsItem.addActionListener(listener);

      topUpsItem = new JMenuItem("Top Ups");
      topUpsItem.addActionListener(listener);

      eventMenu.add(additionsItem);
      eventMenu.add(bottleItem);
      eventMenu.add(capItem);
      eventMenu.add(chaptalizationItem);
      eventMenu.add(filterItem);
      eventMenu.add(measurementsItem);
      eventMenu.add(pressItem);
      eventMenu.add(rackingsItem);
      eventMenu.add(tastingsItem);
      eventMenu.add(topUpsItem);

      // Process is added first, so it sits above Event in the popup.
      popupMenu.add(processMenu);
      popupMenu.add(eventMenu);
   }

   public JPopupMenu createPopupMenu()
   {
      return popupMenu;
   }
}
