/*
 * Swing action that switches the main window to the inventory view and shows the report whose
 * title is this action's NAME, with notes made read-only and the table header visible.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class ChooserPaneAction extends AbstractAction {

    private ChooserPane chooserPane;
    private Amphora amphora;

    public ChooserPaneAction(ChooserPane chooserPane, Amphora amphora) {
        this.chooserPane = chooserPane;
        this.amphora = amphora;
        putValue(Action.NAME, MessageBundle.lookup("ChooserPane.94"));
        putValue(Action.SMALL_ICON, Icons.getInstance().getWrite());
        putValue(Action.SHORT_DESCRIPTION, MessageBundle.lookup("ChooserPane.94"));
    }

    @Override
    public void actionPerformed(ActionEvent event) {

        // Calls showInventoryView only when the inventory button is not already selected.
        if (!amphora.getViewButtonBar().getInventoryButton().isSelected()) {
            // Show the inventory view
            chooserPane.showInventoryView();
        }
        
        amphora.getNotesPane().setEditable(false);
        amphora.getMainTable().getTableHeader().setVisible(true);
        // The looked-up NAME serves as both the selected report and the report displayed.
        amphora.setSelectedReport(getValue(Action.NAME).toString());
        amphora.displayResults(getValue(Action.NAME).toString());
        amphora.setHeaderIcon(Icons.getInstance().getWrite());
    }

}
