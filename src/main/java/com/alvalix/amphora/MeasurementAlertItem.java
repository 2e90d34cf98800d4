/*
 * Action labelled and tooltipped with the "TempAction.0" bundle text. When fired, it asks the main
 * window to display results under that same name, makes the notes pane read-only, shows the main
 * table header, sets the fixed header icon and then commits database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Action that shows the temperature results in a read-only view.
 */

class MeasurementAlertItem extends AbstractAction {

	private Amphora amphora;

	public MeasurementAlertItem(Amphora amphora) {
		this.amphora = amphora;
		this.putValue(Action.NAME, MessageBundle.lookup("TempAction.0"));
		this.putValue(Action.SMALL_ICON, Icons.getInstance().getFixed());
		this.putValue(Action.SHORT_DESCRIPTION,
				MessageBundle.lookup("TempAction.0"));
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
