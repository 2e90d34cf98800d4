package com.alvalix.amphora;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;

/**
 * Toolbar button whose popup lists the main views as radio items plus a start page item. Each choice
 * calls the matching ChooserPane method.
 */
public class ViewMenuButton extends PopupMenuButton {

  private JPopupMenu popupMenu;
  private JRadioButtonMenuItem batchItem;
  private JRadioButtonMenuItem containerItem;
  private JRadioButtonMenuItem vineyardItem;
  private JRadioButtonMenuItem taskItem;
  private JRadioButtonMenuItem reportItem;
  private JRadioButtonMenuItem inventoryItem;
  private JMenuItem startPageItem;
  private ChooserPane controller;
  
  public ViewMenuButton(JToolBar bar,ChooserPane c){
    // The listener calls this controller, so it has to be set before any menu item can fire.
    this.controller = c;
    //configure and add
    setToolTipText(MessageBundle.lookup("View.Select"));
    getButton().setIcon(Icons.getInstance().getViews());
    addToToolBar(bar);
    // Not focusable, so clicking it leaves keyboard focus where it was.
    setFocusable(false);
    
    //create listener
    ActionListener listener = new ActionListener(){
      public void actionPerformed(ActionEvent e){
        //switch to the view of the chosen item
        if(e.getSource() == batchItem)
          controller.showBatchView();
        else if(e.getSource() == containerItem)
          controller.showContainerView();
        else if(e.getSource() == vineyardItem)
          controller.showVineyardView();
        else if(e.getSource() == taskItem)
          controller.showTaskView();
        else if(e.getSource() == inventoryItem)
          controller.showInventoryView();
        else if(e.getSource() == reportItem)
          controller.showReportView();
        else if(e.getSource() == startPageItem)
          controller.refreshStartPage();
      }
    };
    
    
    //create and configure menu items
    popupMenu = new JPopupMenu();
    batchItem = new JRadioButtonMenuItem(MessageBundle.lookup("View.Batch"),Icons.getInstance().getBatch());
    containerItem = new JRadioButtonMenuItem(MessageBundle.lookup("View.Container"),Icons.getInstance().getContainers());
    vineyardItem = new JRadioButtonMenuItem(MessageBundle.lookup("View.Vineyard"),Icons.getInstance().getVineyard());
    inventoryItem = new JRadioButtonMenuItem(MessageBundle.lookup("View.Inventory"),Icons.getInstance().getInventory());
    taskItem = new JRadioButtonMenuItem(MessageBundle.lookup("View.Task"),Icons.getInstance().getTask());
    reportItem = new JRadioButtonMenuItem(MessageBundle.lookup("View.Report"),Icons.getInstance().getWineryReport());
    // A plain item kept out of the button group, so choosing the start page never changes which view is
    // marked selected.
    startPageItem = new JMenuItem(MessageBundle.lookup("Menu.346"),Icons.getInstance().getHome());
    
    // The batch view is marked selected at start.
    batchItem.setSelected(true);
    
    batchItem.addActionListener(listener);
    containerItem.addActionListener(listener);
    vineyardItem.addActionListener(listener);
    inventoryItem.addActionListener(listener);
    taskItem.addActionListener(listener);
    reportItem.addActionListener(listener);
    startPageItem.addActionListener(listener);
    
    //create menu group
    ButtonGroup bg = new ButtonGroup();
    // The group allows only one view item to be selected at a time.
    bg.add(batchItem);
    bg.add(containerItem);
    bg.add(vineyardItem);
    bg.add(inventoryItem);
    bg.add(taskItem);
    bg.add(reportItem);
    
    //assemble
    popupMenu.add(batchItem);
    popupMenu.add(containerItem);
    popupMenu.add(vineyardItem);
    popupMenu.add(inventoryItem);
    popupMenu.add(taskItem);
    popupMenu.add(reportItem);
    // The separator sets the start page apart from the views.
    popupMenu.addSeparator();
    popupMenu.add(startPageItem);
  }

  /**
   * Returns the same menu built in the constructor on every call.
   */
  @Override
  public JPopupMenu createPopupMenu() {
    return popupMenu;
  }
  
  /**
   * @return the batchItem
   */
  public final JRadioButtonMenuItem getBatchItem() {
    return batchItem;
  }

  
  /**
   * @return the containerItem
   */
  public final JRadioButtonMenuItem getContainerItem() {
    return containerItem;
  }

  
  /**
   * @return the vineyardItem
   */
  public final JRadioButtonMenuItem getVineyardItem() {
    return vineyardItem;
  }

  
  /**
   * @return the inventoryItem
   */
  public final JRadioButtonMenuItem getInventoryItem() {
    return inventoryItem;
  }

  
  /**
   * @return the taskItem
   */
  public final JRadioButtonMenuItem getTaskItem() {
    return taskItem;
  }

  
  /**
   * @return the reportItem
   */
  public final JRadioButtonMenuItem getReportItem() {
    return reportItem;
  }  
}
