/*
 * Menu action whose name and short description both use one localized label. When a batch is open,
 * it opens the container dialog for that batch's id, makes the notes pane read-only, shows the
 * main table header and commits database changes. Otherwise it shows an information message.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class ShowBatchViewerAction extends AbstractAction {
	private Amphora app;

	public ShowBatchViewerAction(Amphora app) {
		this.app = app;
		putValue(Action.NAME, MessageBundle.lookup("Menu.30"));
		putValue(Action.SMALL_ICON, Icons.getInstance().getScript());
		putValue(Action.SHORT_DESCRIPTION, MessageBundle.lookup("Menu.30"));
	}

	/**
	 * Show the batch viewer for the open batch.
	 */
	public void actionPerformed(ActionEvent e) {
		if (app.getBatchOpener().getBatchId() != null) {
			app.openContainerDialog(app.getBatchOpener().getBatchId());
			app.getNotesPane().setEditable(false);
			app.getMainTable().getTableHeader().setVisible(true);
			Database.getInstance().commitChanges();
		} else {
			Messages.showInfo(app,
					"Open a batch to display the batch viewer.");
		}
	}
}
