package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for the inventory view command.
 */
class InventoryAction extends AbstractAction {
	// The pane whose view is changed
	private ChooserPane chooserPane;

	/**
	 * Constructor.
	 *
	 * @param chooserPane
	 *            the pane that handles the action
	 * @param showName
	 *            whether the action shows its name
	 */
	public InventoryAction(ChooserPane chooserPane, boolean showName) {
		this.chooserPane = chooserPane;

		if (showName) {
			putValue(AbstractAction.NAME, MessageBundle.lookup("View.Inventory"));
		}
		putValue(AbstractAction.SMALL_ICON, Icons.getInstance().getInventory());
		putValue(AbstractAction.SHORT_DESCRIPTION, MessageBundle.lookup("View.Inventory"));
	}

	public void actionPerformed(ActionEvent e) {
		chooserPane.showInventoryView();
	}
}
