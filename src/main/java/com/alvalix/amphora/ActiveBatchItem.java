package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Sets the header bar icon image and displays the results
 * for this action.
 */
class ActiveBatchItem extends AbstractAction {
    private Amphora amphora;
    private ChooserPane controller;
    
    /**
     * The controller is read from aph once, here. A null controller is tolerated by
     * actionPerformed.
     */
    public ActiveBatchItem(Amphora aph)
    {
        amphora = aph; //amphora object
        controller = aph.getChooserPane(); //chooser pane
        //sets name, icon and description
		putValue(Action.NAME, MessageBundle.lookup("ContainerStatusAction.1"));
		putValue(Action.SMALL_ICON, Icons.getInstance().getFixed());
		putValue(Action.SHORT_DESCRIPTION, MessageBundle.lookup("ContainerStatusAction.1"));
	}
	
	/**
	 * Displays the results for this action and
	 * sets the icon for the Results pane.
	 */
    public void actionPerformed(ActionEvent e) {
        // Filters only when filter mode is off and a controller exists. Otherwise results are
        // shown with the editor read-only and the headers visible.
        if (!amphora.getViewButtonBar().getBatchButton().isSelected() && controller != null)
        {
	        controller.showBatchView();
            amphora.displayResults(getValue(Action.NAME).toString());
        }
        else
        {
            amphora.displayResults(getValue(Action.NAME).toString());
            amphora.getNotesPane().setEditable(false);
		    amphora.getMainTable().getTableHeader().setVisible(true);
        }
        amphora.setHeaderIcon(Icons.getInstance().getFixed());
        
        //commit changes
	    Database.getInstance().commitChanges();
	}
}
