/*
 * Action that reloads the batch view for the batch id held by the batch opener, resets the header
 * icon and then commits pending database changes; ChooserPane adds it as the first item of its
 * general group.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class ChooserAction2 extends AbstractAction
{

	private Amphora	amphora;

	public ChooserAction2(Amphora amphora)
	{
		this.amphora = amphora;

		putValue(Action.NAME, MessageBundle.lookup("ChooserPane.0"));
		putValue(Action.SMALL_ICON, Icons.getInstance().getWrite());
		putValue(Action.SHORT_DESCRIPTION, MessageBundle.lookup("ChooserPane.0"));

	}

	public void actionPerformed(ActionEvent evt)
	{
		amphora.loadBatchView(amphora.getBatchOpener().getBatchId());
		amphora.setHeaderIcon(Icons.getInstance().getWrite());
		Database.getInstance().commitChanges();
	}
}
