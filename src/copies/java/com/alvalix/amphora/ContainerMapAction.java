package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 *
 * ContainerMapAction opens the container map of a room.
 *
 *
 */
class ContainerMapAction extends AbstractAction {
    private Amphora amphora;

    public ContainerMapAction(Amphora amphora, String name) {
        this.amphora = amphora;
        putValue(Action.NAME, name);
        putValue(Action.SMALL_ICON, Icons.getInstance().getMap());
        putValue(Action.SHORT_DESCRIPTION, name);
    }

    public void actionPerformed(ActionEvent e) {
        // Clear the tree selection unless the check box is selected
        if (!amphora.getTableModel().getCheckBox().isSelected()) {
            amphora.getTreeModel().clearSelection();
        }

        amphora.getChartFilter().setScale(1.0);
        amphora.setDetailVisible(true);

        // The action command carries the room name
        String room = e.getActionCommand();

        amphora.setLocked(false);
        amphora.getMainTable().getTableHeader().setVisible(true);
        amphora.showContainerView(room);

        amphora.setHeadingIcon(Icons.getInstance().getBlank());
        Database.getInstance().commitChanges();
    }
}
