/*
 * Action that shows the event summary for the batch opener's current batch id, makes the notes
 * pane read-only, shows the main table header, sets the header icon and finally commits pending
 * database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EventSummaryAction2 extends AbstractAction 
{
    private Amphora amphora;
    public EventSummaryAction2(Amphora amphora)
    {
        this.amphora = amphora;
        // The name and the tooltip both use the same message key.
        putValue(AbstractAction.NAME, MessageBundle.lookup("EventSummaryAction.0"));
        putValue(AbstractAction.SMALL_ICON, Icons.getInstance().getFixed());
        putValue(AbstractAction.SHORT_DESCRIPTION, MessageBundle.lookup("EventSummaryAction.0"));
    }

    public void actionPerformed(ActionEvent e)
    {
        amphora.showEventSummary(amphora.getBatchOpener().getBatchId(),true,false);
        amphora.getNotesPane().setEditable(false);
        amphora.getMainTable().getTableHeader().setVisible(true);
    amphora.setHeaderIcon(Icons.getInstance().getFixed());
    Database.getInstance().commitChanges();
    }
}
