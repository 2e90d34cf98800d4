/*
 * Builds the action that shows the process summary for the batch the main window currently holds.
 * It locks the query editor, shows the table header and sets the heading icon. It then commits
 * pending database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class ProcessSummaryAction extends AbstractAction
{
    private Amphora amphora;

    public ProcessSummaryAction(Amphora amphora)
    {
        this.amphora = amphora;
        putValue(Action.NAME,Messages.getString("ProcessSummaryAction.0"));
        putValue(Action.SMALL_ICON,Icons.getInstance().getReport());
        putValue(Action.SHORT_DESCRIPTION,Messages.getString("ProcessSummaryAction.0"));
    }

    public void actionPerformed(ActionEvent e)
    {
        // getBatchInfo must return a batch here, because its name is read directly.
        amphora.showProcessSummary(amphora.getBatchInfo().getName());
        amphora.getQueryEditor().setEditable(false);
        amphora.getMainTable().getTableHeader().setVisible(true);
        // set heading icon
        amphora.setHeaderIcon(Icons.getInstance().getReport());
        // The commit runs after the view has been switched, so it covers whatever changes are
        // pending at that moment.
        Database.getInstance().commitChanges();
    }
}
