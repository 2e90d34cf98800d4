/*
 * Action that switches the main window to the inventory report. Its label and tooltip come from
 * one message key. When fired, it opens the chooser's inventory view if the filter panel's
 * inventory button isn't already selected. It then locks the query editor, shows the table header,
 * displays the report and sets the header icon.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ChooserAction3 extends AbstractAction
{
    private ChooserPane chooser;
    private Amphora amphora;
    
    public ChooserAction3(ChooserPane chooserPane, Amphora app)
    {
        super();
        chooser = chooserPane;
        this.amphora = app;
        putValue(NAME, Messages.getString("ChooserPane.97")); //$NON-NLS-1$
        putValue(SMALL_ICON, Icons.getInstance().getInventory());
        putValue(SHORT_DESCRIPTION, Messages.getString("ChooserPane.97")); //$NON-NLS-1$
    }
    
    public void actionPerformed(ActionEvent ev)
    {
        if (!amphora.getFilterPanel().getInventoryButton().isSelected())
        {
            chooser.showInventoryView();
        }
        amphora.getQueryEditor().setEditable(false);
        amphora.getMainTable().getTableHeader().setVisible(true);
        // The action's own localized NAME is passed as both the selected report and the report to
        // display, so changing that message text changes the report name handed on.
        amphora.setSelectedReport(getValue(NAME).toString());
        amphora.displayResults(getValue(NAME).toString());
        amphora.setHeaderIcon(Icons.getInstance().getInventory());
    }
}
