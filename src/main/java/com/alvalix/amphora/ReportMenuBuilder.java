/*
 * Collects report names and turns them into a popup menu whose items all share one listener. Names
 * are added one by one, skipping task reports and duplicates, and buildPopupMenu then creates a
 * fresh item per stored name. When an item is chosen, its text decides the handling: built-in
 * tables go to createReport, names with configured-report prefixes to loadView, and anything else
 * to displayResults. Names added after building appear only in a later popup.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.JidePopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JMenuItem;

class ReportMenuBuilder {
  private ArrayList items;
  private Amphora amphora;
  private JMenuItem[] menuItems;
  /**
   * Shared by every item; it relies on the source being one of the JMenuItems built below and
   * treats the item's visible text as the report name.
   */
  private ActionListener itemListener = new ActionListener() {

    public final void actionPerformed(ActionEvent e) {
      amphora.getMainTable().getTableHeader().setVisible(true);
      // Because the label is the key, changing a menu entry's text also changes which branch
      // handles it; the built-in checks come first, so they win over the configured prefixes.
      String reportName = ((JMenuItem) e.getSource()).getText();

      // builtin tables
      if (reportName.startsWith(MessageBundle.lookup( "EditBar.32")) || 
          reportName.startsWith(MessageBundle.lookup( "EditBar.33")) || 
          reportName.startsWith(MessageBundle.lookup( "EditBar.34")) || 
          reportName.startsWith(MessageBundle.lookup( "EditBar.35")) || 
          reportName.startsWith(MessageBundle.lookup( "EditBar.36")) || 
          reportName.startsWith(MessageBundle.lookup( "EditBar.37")) || 
      
          reportName.equals(MessageBundle.lookup("ChooserPane.233")) ||
          reportName.equals(MessageBundle.lookup("ChooserPane.234")) ||
          reportName.equals(MessageBundle.lookup("ChooserPane.235")) ||
          reportName.equals(MessageBundle.lookup("ChooserPane.236")) ||
          reportName.equals(MessageBundle.lookup("ChooserPane.237")) ||
          reportName.equals(MessageBundle.lookup("ChooserPane.238")) ||
          reportName.equals(MessageBundle.lookup("ChooserPane.239")) ||
        
          reportName.equals( "Additions by Batch") ||
          reportName.equals( "Cap Management by Batch") ||
          reportName.equals( "Chaptalization by Batch") ||
          reportName.equals( "Measurements by Batch") ||
          reportName.equals( "Rackings by Batch") ||
          reportName.equals( "Top Ups by Batch") ||
          reportName.equals( "Fermentation Detail by Batch") ||
          reportName.equals( "Sugar by Batch") ||
          reportName.equals( "Acid by Batch") ||
          reportName.equals( "pH by Batch") ||
          reportName.equals( "SO2 by Batch") ||
          reportName.equals( "Alcohol by Batch") ||
          reportName.equals( "Temperature by Batch") ||
    
          reportName.equals( "Removed Taxpaid") ||
          reportName.equals( "Transferred in Bond") ||
          reportName.equals( "Dumped to Bulk") ||
          reportName.equals( "Used for Tasting") ||
          reportName.equals( "Removed for Export") ||
          reportName.equals( "Removed for Family Use") ||
          reportName.equals( "Used for Testing") ||
          reportName.equals( "Destroyed") ||
          reportName.equals( "Breakage")
        )
        amphora.createReport(reportName);
      else
    
      // configured reports
      if (reportName.startsWith(MessageBundle.lookup( "EditBar.38")) ||
          reportName.startsWith(MessageBundle.lookup( "EditBar.39")) ||
          reportName.startsWith(MessageBundle.lookup( "EditBar.40")) ||
          reportName.startsWith(MessageBundle.lookup( "EditBar.41")) ||
          reportName.startsWith(MessageBundle.lookup( "EditBar.42")) 
        )              
              
        amphora.loadView(reportName, false);
        
      // all other reports
      else amphora.displayResults(reportName);
      }
    };

  public ReportMenuBuilder(Amphora a) {
    this.amphora = a;
    // Starts with no names; calling buildPopupMenu before any addItem gives an empty popup.
    items = new ArrayList();
    }

  /**
   * Add a report name to the popup menu.
   * 
   * @param menuItem Name of menu item to add.
   */ 
  public final void addItem(String menuItem) {

    // task reports are not listed
    if (menuItem.startsWith("Tasks by"))
      return;
          
    // Duplicates are found with equals, so names differing only in case both stay; a name starting
    // with Tasks by never reaches this list.
    if (!items.contains(menuItem)) // avoid duplicates
      items.add(menuItem);
    }

  /**
   * Return a popup menu initialized with our items.
   * 
   * @return JidePopupMenu Popup containing report view names as menu items.
   */
  public final JidePopupMenu buildPopupMenu() {
    JidePopupMenu popup = new JidePopupMenu();
    // The array and its items are rebuilt on each call, so each popup gets its own items bound to
    // the same listener.
    menuItems = new JMenuItem[items.size()];
    // Items are added from last to first, so the menu lists names in reverse order of addition;
    // adding A, B, C gives C, B, A.
    for (int i=items.size()-1; i >= 0; i--) {
      menuItems[i] = new JMenuItem(items.get(i).toString(), Icons.getInstance().getTable());
      menuItems[i].addActionListener(itemListener);
      popup.add(menuItems[i]);
      }
    return popup;
    }
  }
