/*
 * Action labelled with a name the caller supplies. When fired, it shows results for that name,
 * makes the notes pane read-only, shows the table header, records the name as the selected report,
 * sets the header icon and commits pending database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class ViewBatchAction2 extends AbstractAction {

	private Amphora app;

	public ViewBatchAction2(Amphora app, String name) {
		this.app = app;

		putValue(Action.NAME, name);
		putValue(Action.SMALL_ICON, Icons.getInstance().getFixed());
		putValue(Action.SHORT_DESCRIPTION, name);
	}

	public void actionPerformed(ActionEvent e) {
		app.displayResults(getValue(Action.NAME).toString());
		app.getNotesPane().setEditable(false);
		app.getMainTable().getTableHeader().setVisible(true);
		app.setSelectedReport(getValue(Action.NAME).toString());
		app.setHeaderIcon(Icons.getInstance().getFixed());
		Database.getInstance().commitChanges();
	}
}
