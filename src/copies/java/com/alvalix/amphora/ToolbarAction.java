/*
 * Toolbar action that shows all batches in the main window, clears the header icon, and then
 * commits pending database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action class for toolbar buttons
 */
class ToolbarAction
  extends AbstractAction
{
	private Amphora app;

	public ToolbarAction(Amphora app)
	{
		this.app = app;
		this.putValue(NAME,Messages.getString("Toolbar.3"));
		this.putValue(SMALL_ICON,Icons.getInstance().getExpandAll());
		this.putValue(SHORT_DESCRIPTION,Messages.getString("Toolbar.3"));
	}

	public void actionPerformed(ActionEvent event)
	{
		app.showAllBatches();
		app.setHeaderIcon(Icons.getInstance().getBlank());
		Database.getInstance().commitChanges();
	}
}
