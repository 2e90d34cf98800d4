package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// === Define action for screen that opens vineyard events
class VineyardEventsAction extends AbstractAction {
	private ChooserPane controller;
	private Amphora amphora;

	public VineyardEventsAction(ChooserPane controller, Amphora amp) {
		this.controller = controller;
		amphora = amp;
		putValue(NAME, "Vineyard Events");
		putValue(SMALL_ICON, Icons.getInstance().getWrite());
		putValue(SHORT_DESCRIPTION, "Vineyard Events");
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The controller is only asked to switch when the vineyard view button is not already
		// selected.
		if (!amphora.getViewButtonBar().getVineyardButton().isSelected()) {
			controller.showVineyardView();
		}
		amphora.getNotesPane().setEditable(false);
		amphora.getMainTable().getTableHeader().setVisible(true);
		// The literal name "Vineyard Events" is also the report and view name, so renaming it
		// changes which view loads.
		amphora.setSelectedReport(getValue(NAME).toString());
		amphora.loadView(getValue(NAME).toString(), false);
		amphora.setHeaderIcon(Icons.getInstance().getWrite());
	}
}
