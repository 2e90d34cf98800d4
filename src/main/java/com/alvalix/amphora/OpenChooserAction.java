package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// === Define action that opens the chooser view
class OpenChooserAction extends AbstractAction {
	private ChooserPane controller;
	private Amphora amphora;

	public OpenChooserAction(ChooserPane controller, Amphora amp) {
		this.controller = controller;
		amphora = amp;
		putValue(NAME, Messages.lookup("ChooserPane.222"));
		putValue(SMALL_ICON, Icons.getInstance().getWrite());
		putValue(SHORT_DESCRIPTION, Messages.lookup("ChooserPane.222"));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The controller is only asked to switch views when the inventory view button is not already
		// selected.
		if (!amphora.getViewButtonBar().getInventoryButton().isSelected()) {
			controller.showInventoryView();
		}
		amphora.getNotesPane().setEditable(false);
		amphora.getMainTable().getTableHeader().setVisible(true);
		// The action's NAME is also used as the selected report and the results key, so changing
		// that message text changes what is displayed.
		amphora.setSelectedReport(getValue(NAME).toString());
		amphora.displayResults(getValue(NAME).toString());
		amphora.setHeaderIcon(Icons.getInstance().getWrite());
	}
}
