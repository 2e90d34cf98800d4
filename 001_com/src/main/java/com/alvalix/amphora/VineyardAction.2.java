package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class VineyardAction extends AbstractAction {

    private Amphora amphora;

    public VineyardAction(Amphora a, String s) {
        super();
        amphora = a;
        putValue(NAME, s);
        putValue(SMALL_ICON, Icons.getInstance().getMap());
        putValue(SHORT_DESCRIPTION, s);
    }

    public void actionPerformed(ActionEvent ae) {
        if (!amphora.getFilterPanel().getStartDate().isSelected()) {
            amphora.getGraph().reset(); //Clear the graph only if a filter isn't being displayed
        }
        amphora.getTreeView().setScale(1.0);
        amphora.setEditing(true);
        String queryString = ae.getActionCommand();
        amphora.setSuppressEvents(false);
        amphora.getMainTable().getTableHeader().setVisible(true);
        amphora.showVineyardBlocks(queryString);
        amphora.setSelectedItem(queryString);
        amphora.getTreeView().refresh();
        amphora.setHeaderIcon(Icons.getInstance().getWrite());
        Database.getInstance().commitChanges();
    }
}
