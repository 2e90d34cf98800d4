/*
 * Swing action that switches the main window to the event summary of the current batch, with its
 * name and icon taken from the shared Messages and Icons lookups.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Action that shows the event summary of the current batch.
 */
class EventSummaryAction extends AbstractAction {

    private Amphora app;

    /**
     * Constructor.  Initialize action.
     */
    public EventSummaryAction(Amphora app) {
        super();
        this.app = app;
        putValue(Action.NAME, Messages.getString("EventSummaryAction.0"));
        putValue(Action.SMALL_ICON, Icons.getInstance().getEvent());
        putValue(Action.SHORT_DESCRIPTION, Messages.getString("EventSummaryAction.0"));
    }

    /**
     * Method called when action occurs.
     */
    public void actionPerformed(ActionEvent e) {
        // The summary is keyed by the id of the batch the application currently holds.
        app.showEventSummary(app.getBatch().getId(), true);
        app.getQueryEditor().setEditable(false);
        app.getMainTable().getTableHeader().setVisible(true);
        app.setHeadingIcon(Icons.getInstance().getEvent());
        // Pending database changes are committed only after the view has been switched.
        Database.getInstance().commitChanges();
    }
}
