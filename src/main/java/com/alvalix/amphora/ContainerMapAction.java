/*
 * Action for one room that leaves the container map, shows the room's container inventory in the
 * main table in edit mode, records it as the selected batch name and commits pending database
 * changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ContainerMapAction extends AbstractAction
{
    private Amphora amphora;

    public ContainerMapAction(Amphora amphora, String roomName)
    {
        this.amphora = amphora;
        putValue(NAME, roomName);
        putValue(SMALL_ICON, Icons.getInstance().getMap());
        putValue(SHORT_DESCRIPTION, roomName);
    }

    public void actionPerformed(ActionEvent e) 
    {
    	if(!amphora.getViewButtonBar().getContainerButton().isSelected())
    	    amphora.hideDetailPane();

    	amphora.getContainerMap().setScale(1.0);
    	amphora.setEditing(true);
    	
    	// A Swing button built from this action, with no command of its own, reports its text, the
    	// room name, as the action command.
    	String selected = e.getActionCommand();

        amphora.setContainerMapShown(false);
        amphora.getMainTable().getTableHeader().setVisible(true); 
        amphora.showContainerInventory(selected);
   	    amphora.setSelectedBatchName(selected);
        amphora.getContainerMap().refresh();
        amphora.setHeaderIcon(Icons.getInstance().getWrite());
        Database.getInstance().commitChanges();
    }
}
