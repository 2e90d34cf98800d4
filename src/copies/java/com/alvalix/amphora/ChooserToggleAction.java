package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that shows the vineyard card and loads the view named by this action.
 */
class ChooserToggleAction extends AbstractAction {
    private ChooserPane chooser;
    private Amphora amphora;

    /**
     * Creates the action.
     */
    public ChooserToggleAction(ChooserPane inPane, Amphora inApp) {
        chooser = inPane;
        amphora = inApp;
        // The name is also the report name and view key used in actionPerformed, so this resource
        // string decides which view loads.
        putValue(NAME, Messages.getString("ChooserPane.114"));
        putValue(SMALL_ICON, Icons.getInstance().getTool());
        putValue(SHORT_DESCRIPTION, Messages.getString("ChooserPane.114"));
    }

    /**
     * Once action is taken show the vineyard card if its toggle button is not
     * selected and load the view.
     */
    public void actionPerformed(ActionEvent e) {
        // Show the vineyard card unless its toggle is already selected
        if (!amphora.getFilterPanel().getVineyardButton().isSelected()) {
            chooser.showVineyardView();
        }

        // The editor is locked and the header shown before the view loads, matching
        // SwitchViewAction.
        amphora.getQueryEditor().setEditable(false);
        amphora.getMainTable().getTableHeader().setVisible(true);
        amphora.setSelectedReport(getValue(NAME).toString());
        amphora.displayResults(getValue(NAME).toString());
        amphora.setHeaderIcon(Icons.getInstance().getTool());
    }
}
