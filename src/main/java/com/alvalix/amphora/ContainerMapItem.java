/*
 * Swing action that asks the main window to create a new container map, then commits the database
 * at once so the new map is saved as soon as the action fires.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class ContainerMapItem extends AbstractAction {

	private Amphora amphora;

    public ContainerMapItem(Amphora parent) {
		amphora = parent;
		// One message key serves as both the menu label and the tooltip.
		putValue(Action.NAME, MessageBundle.lookup("ContainerRoomNewAction.0"));
		putValue(Action.SMALL_ICON, Icons.getInstance().getMapAdd());
		putValue(Action.SHORT_DESCRIPTION, MessageBundle.lookup("ContainerRoomNewAction.0"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // update the window
        amphora.newContainerMap();
        // save changes now!
        Database.getInstance().commitChanges();      
    }

}
