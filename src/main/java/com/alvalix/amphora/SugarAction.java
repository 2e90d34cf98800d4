/*
 * Swing action whose label and tooltip come from bundle key SugarAction.0, with the fixed icon.
 * When fired, it shows results named by its own label, makes the notes pane read-only, shows the
 * table header, sets the same icon in the header and commits pending database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * The Class SugarAction.
 */
class SugarAction extends AbstractAction {
	
	/** The amphora. */
	private Amphora amphora;
	
	/**
	 * Instantiates a new sugar action.
	 *
	 * @param amphora the amphora
	 */
	public SugarAction(Amphora amphora) {
		this.amphora = amphora;
		
		putValue(Action.NAME, MessageBundle.lookup("SugarAction.0"));
    	putValue(Action.SMALL_ICON, Icons.getInstance().getFixed());
		putValue(Action.SHORT_DESCRIPTION, MessageBundle.lookup("SugarAction.0"));	
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		amphora.displayResults(getValue(Action.NAME).toString());
		amphora.getNotesPane().setEditable(false);
		amphora.getMainTable().getTableHeader().setVisible(true);
		amphora.setHeaderIcon(Icons.getInstance().getFixed());
		Database.getInstance().commitChanges();
	}
}
