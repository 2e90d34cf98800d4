/*
 * Swing action that switches the main window to a read-only results display. Both the selected
 * report and the results to show are named by the action's own label, which comes from message key
 * ChooserPane.95. When the filter panel's inventory button is not selected, the inventory view is
 * shown through the chooser first.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class ChooserAction4
    extends AbstractAction
{
  private ChooserPane controller;
  private Amphora amphora;
  public ChooserAction4(ChooserPane controller, Amphora amphora)
  {
    this.controller = controller;
    this.amphora = amphora;
    putValue(Action.NAME, Messages.getString("ChooserPane.95"));
    putValue(Action.SMALL_ICON, Icons.getInstance().getViews());
    putValue(Action.SHORT_DESCRIPTION, Messages.getString("ChooserPane.95"));
  }

  public void actionPerformed(ActionEvent e)
  {
    // The chooser is asked for the inventory view only when the filter panel's inventory button is
    // not already selected.
    if (!amphora.getFilterPanel().getInventoryButton().isSelected()) {
      controller.showInventoryView();
    }
    amphora.getQueryEditor().setEditable(false);
    amphora.getMainTable().getTableHeader().setVisible(true);
    // The NAME value is read back at run time, so the report selection and the displayed results
    // always use the same label as the menu entry.
    amphora.setSelectedReport(getValue(Action.NAME).toString());
    amphora.displayResults(getValue(Action.NAME).toString());
    amphora.setHeaderIcon(Icons.getInstance().getViews());
  }
}
