/*
 * Switches the main window to the report named by this action's own label. It asks the chooser to
 * show the inventory view only when that view's button is not already selected, then makes the
 * notes read-only and shows the table header.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ViewInventoryAction extends AbstractAction {

    private ChooserPane chooser;
    private Amphora amphora;

    public ViewInventoryAction(ChooserPane chooser, Amphora amphora) {
        this.chooser = chooser;
        this.amphora = amphora;
        putValue(AbstractAction.NAME, MessageBundle.lookup("ChooserPane.91"));
        putValue(AbstractAction.SMALL_ICON,
                Icons.getInstance().getWrite());
        putValue(AbstractAction.SHORT_DESCRIPTION,
                MessageBundle.lookup("ChooserPane.91"));
    }

    public void actionPerformed(ActionEvent e) {

        if (!amphora.getViewButtonBar().getInventoryButton().isSelected()) {
            chooser.showInventoryView();
        }
        amphora.getNotesPane().setEditable(false);
        amphora.getMainTable().getTableHeader().setVisible(true);
        // The localized label is also the report key for both calls, so changing the message text
        // changes which report is selected and displayed.
        amphora.setSelectedReport(getValue(AbstractAction.NAME).toString());
        amphora.displayResults(getValue(AbstractAction.NAME).toString());
        amphora.setHeaderIcon(Icons.getInstance().getWrite());
    }
}
