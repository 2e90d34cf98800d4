package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * The Class TableViewAction. 
 */
class TableViewAction extends AbstractAction {
	
	/** The amphora. */
	private Amphora amphora;
	
	/**
	 * Instantiates a new table view action.
	 *
	 * @param amphora the amphora
	 * @param title the title
	 */
	public TableViewAction(Amphora amphora, String title) {
		// Kept so each action can drive the main window.
		this.amphora = amphora;
		
		putValue(Action.NAME, title);
    	putValue(Action.SMALL_ICON, Icons.getInstance().getFixed());
		putValue(Action.SHORT_DESCRIPTION, title);
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		// The title given at construction is read back from NAME and used as the report name for
		// both display and selection, so the two always agree.
		amphora.displayResults(getValue(Action.NAME).toString());
		amphora.getNotesPane().setEditable(false);
		amphora.getMainTable().getTableHeader().setVisible(true);
		amphora.setSelectedReport(getValue(Action.NAME).toString());
		// Same icon as the action's own, so the header matches the menu entry that opened the
		// view.
		amphora.setHeaderIcon(Icons.getInstance().getFixed());
		// Commits pending database changes once the view has switched.
		Database.getInstance().commitChanges();
	}
}
