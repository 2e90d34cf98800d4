/*
 * Action that opens a task calendar window for the batch open in the application, or shows an info
 * message when no batch is open.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Action for displaying the batch task calendar.
 */
class BatchTaskCalendarAction extends AbstractAction {
    private Amphora app;

    public BatchTaskCalendarAction(boolean showIcon, Amphora app) {
		this.app = app;

		// The flag only decides whether the text name is set; the icon and the tooltip are set
		// either way.
		if (showIcon)
			putValue(Action.NAME, "Batch Task Calendar");

		putValue(Action.SMALL_ICON, Icons.getInstance().getCalendarViewMonth());
		putValue(Action.SHORT_DESCRIPTION, "Batch Task Calendar");
    }

    public void actionPerformed(ActionEvent e) {
		if (app.getBatchOpener().getBatchId() != null) {
            new CalendarWindow(app, app.getBatchOpener().getBatchId(), "", "", "", "task", false);
        } else {
            Messages.showInfo(app,
                    "Open a batch to display the batch task calendar.");
        }

    }

}
