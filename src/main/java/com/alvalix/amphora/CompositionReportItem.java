/*
 * Swing action, one per composition report title, that displays that report with the grapes icon,
 * makes notes read-only, shows the table header and then commits pending database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class CompositionReportItem extends AbstractAction {
	private Amphora app;
	
	public CompositionReportItem(Amphora app, String title) {
		super();
		
		this.app = app;
		
		this.putValue(Action.NAME, title);
		this.putValue(Action.SMALL_ICON, Icons.getInstance().getGrapes());
		this.putValue(Action.SHORT_DESCRIPTION, title);
	}

	public void actionPerformed(ActionEvent e) {
		this.app.displayResults(this.getValue(Action.NAME).toString());
		this.app.getNotesPane().setEditable(false);
		this.app.getMainTable().getTableHeader().setVisible(true);
		this.app.setSelectedReport(this.getValue(Action.NAME).toString());
		this.app.setHeaderIcon(Icons.getInstance().getGrapes());
		// The commit runs after the report is displayed and selected.
		Database.getInstance().commitChanges();
	}
}
