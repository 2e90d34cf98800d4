package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Toolbar action that shows all batches and commits pending database changes.
 *
 */

class ToolbarAction extends AbstractAction {
    
    private Amphora amphora;
    
    public ToolbarAction(Amphora menuHandler) {
	super();
	amphora = menuHandler;
	// The same message key serves as the label and the tooltip.
	super.putValue(Action.NAME, MessageBundle.lookup("Toolbar.3"));
	super.putValue(Action.SMALL_ICON, Icons.getInstance().getBatches());
	super.putValue(Action.SHORT_DESCRIPTION, MessageBundle.lookup("Toolbar.3"));
    }
        
    /**
     * Shows all batches and resets the selected report. Pending database changes are then
     * committed on every press.
     */
    public void actionPerformed(ActionEvent e) {
	
	amphora.showAllBatches();
	amphora.setHeaderIcon(Icons.getInstance().getFixed());
		
	// commit changes to the database
	Database.getInstance().commitChanges();
    }
}
