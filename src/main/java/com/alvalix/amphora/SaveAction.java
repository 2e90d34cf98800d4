/*
 * Toolbar action that, when fired, has the application open a batch and then commits pending
 * changes through the shared Database instance.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class SaveAction extends AbstractAction
{

	private Amphora	amphora;

	public SaveAction(Amphora amphora)
	{
		this.amphora = amphora;

		putValue(Action.NAME, MessageBundle.lookup("Toolbar.4"));
		putValue(Action.SMALL_ICON, Icons.getInstance().getOpen());
		putValue(Action.SHORT_DESCRIPTION, MessageBundle.lookup("Toolbar.4"));

	}

	public void actionPerformed(ActionEvent evt)
	{
		amphora.openBatch();
		Database.getInstance().commitChanges();
	}
}
