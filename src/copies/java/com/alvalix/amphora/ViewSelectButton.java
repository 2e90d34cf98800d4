/*
 * Toolbar button whose popup menu offers six views: batch, container, vineyard, inventory, task
 * and report. All six items are radio items in one button group, so only one is marked at a time.
 * One shared listener calls the matching show method on the chooser pane, and the batch item
 * starts out marked. The item getters let other code change which item is marked.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;

public class ViewSelectButton extends PopupMenuButton
{
  private JPopupMenu popupMenu;
  private JRadioButtonMenuItem batchItem;
  private JRadioButtonMenuItem containerItem;
  private JRadioButtonMenuItem vineyardItem;
  private JRadioButtonMenuItem taskItem;
  private JRadioButtonMenuItem reportItem;
  private JRadioButtonMenuItem inventoryItem;
  private ChooserPane controller;

  public ViewSelectButton(JToolBar toolBar, ChooserPane controller)
  {
    this.controller = controller;
    this.setToolTipText(Messages.getString("View.Select"));
    this.getButton().setIcon(Icons.getInstance().getTableSelect());
    this.addToToolBar(toolBar);
    this.setFocusable(false);
    // One listener serves all six items and dispatches on the event source by identity. Events
    // only arrive after construction, when every item field is assigned.
    ActionListener actionListener = new ActionListener()
    {
      public final void actionPerformed(ActionEvent e)
      {
        if (e.getSource() == batchItem)
        {
          controller.showBatchView();
        }
        else if (e.getSource() == containerItem)
        {
          controller.showContainerView();
        }
        else if (e.getSource() == vineyardItem)
        {
          controller.showVineyardView();
        }
        else if (e.getSource() == taskItem)
        {
          controller.showTaskView();
        }
        else if (e.getSource() == reportItem)
        {
          controller.showReportView();
        }
        else if (e.getSource() == inventoryItem)
        {
          controller.showInventoryView();
        }
      }
    };
    popupMenu = new JPopupMenu();
    batchItem = new JRadioButtonMenuItem(Messages.getString("View.Batch"),
                                         Icons.getInstance().getBatch());
    containerItem = new JRadioButtonMenuItem(Messages.getString("View.Container"),
                                             Icons.getInstance().getContainer());
    vineyardItem = new JRadioButtonMenuItem(Messages.getString("View.Vineyard"),
                                            Icons.getInstance().getVineyard());
    inventoryItem = new JRadioButtonMenuItem(Messages.getString("View.Inventory"),
                                             Icons.getInstance().getInventory());
    taskItem = new JRadioButtonMenuItem(Messages.getString("View.Task"),
                                        Icons.getInstance().getTask());
    reportItem = new JRadioButtonMenuItem(Messages.getString("View.Report"),
                                          Icons.getInstance().getReport());
    // Marking an item with setSelected fires no action event, so this line does not call the
    // chooser. The same holds when other code marks an item through the getters: the view does not
    // switch.
    batchItem.setSelected(true);
    batchItem.addActionListener(actionListener);
    containerItem.addActionListener(actionListener);
    vineyardItem.addActionListener(actionListener);
    inventoryItem.addActionListener(actionListener);
    taskItem.addActionListener(actionListener);
    reportItem.addActionListener(actionListener);
    // Grouping makes the items exclusive, so choosing one unmarks the rest.
    ButtonGroup group = new ButtonGroup();
    group.add(batchItem);
    group.add(containerItem);
    group.add(vineyardItem);
    group.add(inventoryItem);
    group.add(taskItem);
    group.add(reportItem);
    // The menu order is batch, container, vineyard, inventory, task, report, matching the group
    // order.
    popupMenu.add(batchItem);
    popupMenu.add(containerItem);
    popupMenu.add(vineyardItem);
    popupMenu.add(inventoryItem);
    popupMenu.add(taskItem);
    popupMenu.add(reportItem);
  }

  /**
   * Returns the menu built in the constructor. Unlike the item getters it is not final, so a
   * subclass may override it.
   */
  public JPopupMenu getPopupMenu() {
    return popupMenu;
  }

  public final JRadioButtonMenuItem getBatchItem() {
    return batchItem;
  }

  public final JRadioButtonMenuItem getContainerItem() {
    return containerItem;
  }

  public final JRadioButtonMenuItem getVineyardItem() {
    return vineyardItem;
  }

  public final JRadioButtonMenuItem getInventoryItem() {
    return inventoryItem;
  }

  public final JRadioButtonMenuItem getTaskItem() {
    return taskItem;
  }

  public final JRadioButtonMenuItem getReportItem() {
    return reportItem;
  }
}
