/*
 * Action labelled and tooltipped with the "BatchStatusAction.0" bundle text. When fired, it asks
 * the main window to display results under that same name, makes the notes pane read-only, shows
 * the main table header, sets the fixed header icon and commits database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Action that shows the batch status results in a read-only view.
 */

class ProcessOverviewItem extends AbstractAction {

	private Amphora amphora;

	public ProcessOverviewItem(Amphora amphora) {
		this.amphora = amphora;
		this.putValue(Action.NAME, MessageBundle.lookup("BatchStatusAction.0"));
		this.putValue(Action.SMALL_ICON, Icons.getInstance().getFixed());
		this.putValue(Action.SHORT_DESCRIPTION,
				MessageBundle.lookup("BatchStatusAction.0"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		amphora.displayResults(this.getValue(Action.NAME).toString());
		amphora.getNotesPane().setEditable(false);
		amphora.getMainTable().getTableHeader().setVisible(true);
		amphora.setHeaderIcon(Icons.getInstance().getFixed());
		
		Database.getInstance().commitChanges();
	}
}
