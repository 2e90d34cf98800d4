/*
 * Toolbar action that opens the batch dialog under its label and then commits pending database
 * changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

@SuppressWarnings({ "serial" })
class ToolbarCommandAction extends AbstractAction {

	private Amphora amphora;

	public ToolbarCommandAction(Amphora amphora) {
		
		this.amphora = amphora;
		
		putValue(Action.NAME, Messages.getString("Toolbar.5"));
		putValue(Action.SMALL_ICON, Icons.getInstance().getTool());
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("Toolbar.5"));
	}

	public void actionPerformed(ActionEvent e) {

		// The action's NAME text is passed on as the dialog's identifier.
		amphora.openBatchDialog(this.getValue(Action.NAME).toString());
		Database.getInstance().commitChanges();
	}
}
