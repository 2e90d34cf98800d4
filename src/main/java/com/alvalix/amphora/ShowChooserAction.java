/*
 * Swing action whose label and icon come from resources; it shows the results named by its own
 * label, makes the notes pane read-only, reveals the main table header and commits pending
 * database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowChooserAction extends AbstractAction
{
	private Amphora app;

	public ShowChooserAction(Amphora app)
	{
		this.app = app;
		putValue(NAME, MessageBundle.lookup("ChooserPane.95"));
		putValue(SMALL_ICON, Icons.getInstance().getWrite());
		putValue(SHORT_DESCRIPTION, MessageBundle.lookup("ChooserPane.95"));
	}

    public void actionPerformed(ActionEvent event)
	{
		app.displayResults(getValue(AbstractAction.NAME).toString());
		app.getNotesPane().setEditable(false);
		app.getMainTable().getTableHeader().setVisible(true);
		Database.getInstance().commitChanges();
	}
}
