/*
 * Swing action that switches the main view to vineyard block data for the query given as the
 * event's action command. It resets the tree scale, shows the table header and a chart-line icon,
 * then commits pending database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MeasureAction extends AbstractAction {
    private Amphora		  amphora;

    public MeasureAction(Amphora objRef, String title) {
        amphora = objRef;
        putValue(NAME, title);
        putValue(SMALL_ICON, Icons.getInstance().getChartLine());
        putValue(SHORT_DESCRIPTION, title);
    }

    public void actionPerformed(ActionEvent e) {
        // The tree model is refreshed only when the filter panel's checkbox is not selected.
        if (amphora.getFilterPanel().getCheckBox().isSelected() == false ) {
            amphora.getTreeModel().refresh();
        }

        amphora.getTreeView().setScale(1.0);
        amphora.setEditing(true);
        String query = e.getActionCommand();
        amphora.setSuppressEvents(false);
        amphora.getMainTable().getTableHeader().setVisible(true);
        amphora.showVineyardBlocks(query);
        amphora.setHeaderIcon(Icons.getInstance().getChartLine());
        Database dbm = Database.getInstance();
        dbm.commitChanges();
    }
}
