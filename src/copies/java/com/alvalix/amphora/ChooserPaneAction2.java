/*
 * Builds the toolbar or menu action that switches the main window to the inventory views report.
 * Its label and tooltip come from one message key. When triggered, it makes sure the chooser pane
 * shows the inventory view, then asks the main window to display the report named after the
 * action.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class ChooserPaneAction2 extends AbstractAction
{
    private ChooserPane selector;
    private Amphora amphora;
    
    public ChooserPaneAction2(ChooserPane selector, Amphora amphora)
    {
        this.selector = selector;
        this.amphora = amphora;
        putValue(Action.NAME,Messages.getString("ChooserPane.94"));
        putValue(Action.SMALL_ICON,Icons.getInstance().getViews());
        putValue(Action.SHORT_DESCRIPTION,Messages.getString("ChooserPane.94"));
    }

    public void actionPerformed(ActionEvent e)
    {
        // The chooser pane's inventory view is requested only when the filter panel's inventory
        // toggle is not already selected.
        if (!amphora.getFilterPanel().getInventoryButton().isSelected())
        {
            selector.showInventoryView();
        }
        amphora.getQueryEditor().setEditable(false);
        amphora.getMainTable().getTableHeader().setVisible(true);
        // The action's NAME, set from a message key in the constructor, is the report key for both
        // selection and display.
        amphora.setSelectedReport(getValue(Action.NAME).toString());
        amphora.displayResults(getValue(Action.NAME).toString());
        // set heading icon
        amphora.setHeaderIcon(Icons.getInstance().getViews());
    }
}
