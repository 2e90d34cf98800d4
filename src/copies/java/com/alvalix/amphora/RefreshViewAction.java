package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action taken when the user refreshes the current display.
 */
class RefreshViewAction extends AbstractAction {
    private Amphora amphora;

    /**
     * Creates the action.
     */
    public RefreshViewAction(Amphora app) {
        amphora = app;
        // The name is also the view key passed to displayResults, so this resource string decides which
        // view is refreshed.
        putValue(NAME, Messages.getString("PHAction.0"));
        putValue(SMALL_ICON, Icons.getInstance().getTableRefresh());
        putValue(SHORT_DESCRIPTION, Messages.getString("PHAction.0"));
    }

    /**
     * Once action is taken load the view named by this action and commit
     * pending database changes.
     */
    public void actionPerformed(ActionEvent e) {
        amphora.displayResults(getValue(NAME).toString());
        amphora.getQueryEditor().setEditable(false);
        amphora.getMainTable().getTableHeader().setVisible(true);
        amphora.setHeaderIcon(Icons.getInstance().getTableRefresh());
        // Pending changes are committed only after the view has been reloaded and the display
        // reset.
        Database.getInstance().commitChanges();
    }
}
