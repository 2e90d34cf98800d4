/*
 * Makes the query editor read-only and shows the main table header again. Unless the filter check
 * box is selected, it first switches the chooser pane to its inventory view. It then shows the
 * inventory dialog, displays results and sets the fixed header icon, in that order.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class FinishEditAction extends AbstractAction {
    private ChooserPane chooserPane;
    private Amphora amphora;

    public FinishEditAction(ChooserPane chooserPane, Amphora amphora) {
        this.chooserPane = chooserPane;
        this.amphora = amphora;
        this.putValue(Action.NAME, Messages.getString("ChooserPane.91"));
        this.putValue(Action.SMALL_ICON, Icons.getInstance().getFixed());
        this.putValue(Action.SHORT_DESCRIPTION, Messages.getString("ChooserPane.91"));
    }

    public void actionPerformed(final ActionEvent e) {

        if (!amphora.getFilterPanel().getFilterCheckBox().isSelected()) {
            chooserPane.showInventoryView();
        }

        amphora.getQueryEditor().setEditable(false);
        amphora.getMainTable().getTableHeader().setVisible(true);
        // The action's own localized name is passed to both the dialog and the results display.
        amphora.showInventoryDialog(this.getValue(Action.NAME).toString());
        amphora.displayResults(this.getValue(Action.NAME).toString());
        amphora.setHeaderIcon(Icons.getInstance().getFixed());
    }
}
