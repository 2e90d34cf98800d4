package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to switch to the fruit received view
 */

class FruitReceivedAction extends AbstractAction {
	private ChooserPane controller;
	private Amphora app;

	public FruitReceivedAction(ChooserPane controller,Amphora app) {
		this.controller = controller;
		this.app = app;
		putValue(NAME, "Fruit Received");
		putValue(SMALL_ICON, Icons.getInstance().getWrite());
		putValue(SHORT_DESCRIPTION, "Fruit Received");
	}

	public void actionPerformed(ActionEvent e) {
		// The chooser shows the vineyard view only when its view button is not selected.
		if (!app.getViewButtonBar().getVineyardButton().isSelected()) {
			controller.showVineyardView();
		}		
		app.getNotesPane().setEditable(false);
		app.getMainTable().getTableHeader().setVisible(true);
		// The action name is also the report and view key, so renaming it changes which view
		// loads.
		app.setSelectedReport(getValue(NAME).toString());
		app.loadView(getValue(NAME).toString(), false);
		app.setHeaderIcon(Icons.getInstance().getWrite());
	}
}
