/*
 * Action that shows the process summary for the batch the batch opener currently holds, then makes
 * the notes pane read-only, shows the main table header, sets the fixed header icon and commits
 * pending database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class ProcessSettingsItem extends AbstractAction {

    private Amphora amphora;

    public ProcessSettingsItem(Amphora amphora) {
        this.amphora = amphora;
        putValue(Action.NAME, MessageBundle.lookup("ProcessSummaryAction.0"));
        putValue(Action.SMALL_ICON, Icons.getInstance().getFixed());
        putValue(Action.SHORT_DESCRIPTION, MessageBundle.lookup("ProcessSummaryAction.0"));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The batch id is read each time the action fires, not when the action is built.
        amphora.showProcessSummary(amphora.getBatchOpener().getBatchId());
        amphora.getNotesPane().setEditable(false);
        amphora.getMainTable().getTableHeader().setVisible(true);
        amphora.setHeaderIcon(Icons.getInstance().getFixed());
        Database.getInstance().commitChanges();
    }

}
