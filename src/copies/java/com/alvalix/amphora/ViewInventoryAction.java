package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Switches the chooser pane to its inventory card.
 */
class ViewInventoryAction extends AbstractAction {
    private ChooserPane target;

    /**
     * Constructs a new ViewInventoryAction.
     */
    public ViewInventoryAction(ChooserPane target, boolean withText) {
        this.target = target;

        // Without text the action shows only its icon, but the tooltip is always set.
        if (withText)
            putValue(AbstractAction.NAME, Messages.getString("View.Inventory"));

        putValue(AbstractAction.SMALL_ICON, Icons.getInstance().getInventory());
        putValue(AbstractAction.SHORT_DESCRIPTION, Messages.getString("View.Inventory"));
    }

    /**
     * This method is called when the user requests that the inventory card be
     * displayed.
     */
    public void actionPerformed(ActionEvent e) {
        target.showInventoryView();
    }
}
