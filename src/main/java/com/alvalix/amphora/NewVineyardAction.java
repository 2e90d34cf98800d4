/*
 * Swing action that delegates map creation to the application object passed in at construction,
 * then commits through the shared Database instance once that call returns.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Creates a new vineyard map and then commits the database changes.
 */
class NewVineyardAction extends AbstractAction
{
	private Amphora app;

	public NewVineyardAction(Amphora app)
	{
		this.app = app;
		// The name and tooltip come from one message key, so editing that entry changes both
		// texts.
		this.putValue(NAME, MessageBundle.lookup("VineyardNewAction.0"));
		this.putValue(SMALL_ICON, Icons.getInstance().getMapAdd());
		this.putValue(SHORT_DESCRIPTION, MessageBundle.lookup("VineyardNewAction.0"));
	}

	public void actionPerformed(ActionEvent ae)
	{
		app.newVineyardMap();
		Database.getInstance().commitChanges();
	}
}
