package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that shows the inventory card and loads the view named by this action.
 */
class SwitchViewAction extends AbstractAction {
    private ChooserPane chooser;
    private Amphora amphora;

    /**
     * Creates the action.
     */
    public SwitchViewAction(ChooserPane inPane, Amphora inApp) {
        chooser = inPane;
        amphora = inApp;
        // The name is also the report name and the view key used in actionPerformed, so changing
        // this string changes which view loads.
        putValue(NAME, Messages.getString("ChooserPane.222"));
        putValue(SMALL_ICON, Icons.getInstance().getTool());
        putValue(SHORT_DESCRIPTION, Messages.getString("ChooserPane.222"));
    }

    /**
     * Once action is taken show the inventory card if its toggle button is not
     * selected and load the view.
     */
    public void actionPerformed(ActionEvent e) {
        // Show the inventory card unless its toggle is already selected
        if (!amphora.getFilterPanel().getInventoryToggle().isSelected()) {
            chooser.showInventoryView();
        }

        // The editor is locked and the header shown before the view loads, just as in the other
        // view actions.
        amphora.getQueryEditor().setEditable(false);
        amphora.getMainTable().getTableHeader().setVisible(true);
        amphora.setSelectedReport(getValue(NAME).toString());
        amphora.displayResults(getValue(NAME).toString());
        amphora.setHeaderIcon(Icons.getInstance().getTool());
    }
}
