/*
 * Swing action for the detail view: it displays the results named by its label, makes the notes
 * pane read-only, shows the table header, sets the header icon to match its own icon and commits
 * pending database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowDetailAction extends AbstractAction
{
	private Amphora app;

	public ShowDetailAction(Amphora app)
	{
		this.app = app;
		putValue(NAME, MessageBundle.lookup("FermDetailAction.0"));
		putValue(SMALL_ICON, Icons.getInstance().getFixed());
		putValue(SHORT_DESCRIPTION, MessageBundle.lookup("FermDetailAction.0"));
	}

    public void actionPerformed(ActionEvent event)
	{
		app.displayResults(getValue(AbstractAction.NAME).toString());
		app.getNotesPane().setEditable(false);
		app.getMainTable().getTableHeader().setVisible(true);
		app.setHeaderIcon(Icons.getInstance().getFixed());
		Database.getInstance().commitChanges();
	}
}
