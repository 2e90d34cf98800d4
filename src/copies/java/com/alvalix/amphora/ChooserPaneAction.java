/*
 * Gives the chooser pane a button action that displays its results in the main window under the
 * action's own label. Running it also locks the query editor, shows the table header and commits
 * pending database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

@SuppressWarnings({ "serial" })
class ChooserPaneAction extends AbstractAction {

	private Amphora amphora;

	public ChooserPaneAction(Amphora amphora) {
		
		this.amphora = amphora;
		
		putValue(Action.NAME, Messages.getString("ChooserPane.95"));
		putValue(Action.SMALL_ICON, Icons.getInstance().getVineyard());
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("ChooserPane.95"));
	}

	public void actionPerformed(ActionEvent e) {

		// The label stored under NAME doubles as the key passed to displayResults.
		amphora.displayResults(this.getValue(Action.NAME).toString());
		amphora.getQueryEditor().setEditable(false);
		amphora.getMainTable().getTableHeader().setVisible(true);
		Database.getInstance().commitChanges();
	}
}
