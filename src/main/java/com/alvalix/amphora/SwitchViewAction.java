/*
 * Action named after a view: running it shows that view's results in the main table, records the
 * name as the selected report, makes the notes pane read-only, and returns the chooser to the
 * container view.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Implementation of an action that switches the main table to
 * a given view
 */
class SwitchViewAction extends AbstractAction {
	
	private Amphora amphora;
	
	public SwitchViewAction(Amphora amp, String name){
		super();
		
        this.amphora = amp;
		putValue(Action.NAME,name);
		putValue(Action.SMALL_ICON,Icons.getInstance().getWrite());
		putValue(Action.SHORT_DESCRIPTION,name);
	}

	public void actionPerformed(ActionEvent e) {
		amphora.displayResults(getValue(Action.NAME).toString());
		amphora.getNotesPane().setEditable(false);
		amphora.getMainTable().getTableHeader().setVisible(true);
		amphora.setSelectedReport(getValue(Action.NAME).toString());
		amphora.setHeaderIcon(Icons.getInstance().getWrite());
		amphora.getChooserPane().showContainerView();
		
		// Pending database changes are committed once the switch is done.
		Database.getInstance().commitChanges();
	}
	
}
