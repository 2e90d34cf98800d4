/*
 * Swing action labelled with a batch name that, when fired, asks the main window's batch opener to
 * open the batch with that name, passing false.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class NamedNavigationAction extends AbstractAction {

	private Amphora amphora;
	
	public NamedNavigationAction(Amphora amphora, String name) {
		this.amphora = amphora;
		putValue(Action.NAME, name);
		putValue(Action.SMALL_ICON, Icons.getInstance().getBatch());
		putValue(Action.SHORT_DESCRIPTION, name);
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		amphora.getBatchOpener().openBatch(getValue(Action.NAME).toString(), false);
	}
}
