/*
 * Swing action that switches the main window to the winery process summary, makes notes read-only,
 * shows the table header, sets the header icon and commits pending database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ProcessSummaryAction extends AbstractAction {
	private Amphora amphora;

	public ProcessSummaryAction(Amphora amphora) {
		this.amphora = amphora;
		putValue(NAME, "Winery Process Summary");
		putValue(SMALL_ICON, Icons.getInstance().getFixed());
		putValue(SHORT_DESCRIPTION, "Winery Process Summary");
	}

	public void actionPerformed(ActionEvent e) {
		amphora.showWineryProcessSummary();
		amphora.getNotesPane().setEditable(false);
		amphora.getMainTable().getTableHeader().setVisible(true);
		amphora.setHeaderIcon(Icons.getInstance().getFixed());
		Database.getInstance().commitChanges();
	}
}
