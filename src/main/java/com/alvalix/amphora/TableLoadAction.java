package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * The Class TableLoadAction.
 * 
 */
class TableLoadAction extends AbstractAction {
	
	/** The amphora. */
	private Amphora amphora;
	
	/**
	 * Instantiates a new table load action. 
	 *
	 * @param amphora the amphora
	 * @param title the title
	 */
	public TableLoadAction(Amphora amphora, String title) {
		this.amphora = amphora;
		
        putValue(Action.NAME, title);
        // The write icon marks a loaded, editable view, unlike the fixed icon on the display
        // actions.
        putValue(Action.SMALL_ICON, Icons.getInstance().getWrite());
        putValue(Action.SHORT_DESCRIPTION, title);
	}
	
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent actionEvent) {
		// The title read back from NAME is the view name for both loading and selection; false is
		// passed through to loadView unchanged.
		amphora.loadView(getValue(Action.NAME).toString(), false);
		amphora.getNotesPane().setEditable(false);
		amphora.getMainTable().getTableHeader().setVisible(true);
		amphora.setSelectedReport(getValue(Action.NAME).toString());
		// Header icon matches the action's own write icon.
		amphora.setHeaderIcon(Icons.getInstance().getWrite());
		// Commits pending database changes after the switch.
		Database.getInstance().commitChanges();
    }
}
