/*
 * Swing action that opens a read-only inventory report. It makes sure the navigator shows the
 * inventory view, locks the notes pane and shows the table header. It then selects and displays
 * the report named by the action's own label and sets the matching header icon.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class BottleInventoryPanel2 extends AbstractAction {
	private ChooserPane chooser;
	private Amphora amphora;

	public BottleInventoryPanel2(ChooserPane panel, Amphora amphora) {
		this.chooser = panel;
		this.amphora = amphora;
		putValue(Action.NAME, MessageBundle.lookup("ChooserPane.95"));
		putValue(Action.SMALL_ICON, com.alvalix.amphora.Icons.getInstance().getWrite());
		putValue(Action.SHORT_DESCRIPTION, MessageBundle.lookup("ChooserPane.95"));
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		// The navigator switches to the inventory view unless that view is already selected.
		if (!amphora.getViewButtonBar().getInventoryButton().isSelected()) {
			chooser.showInventoryView();
		}
		amphora.getNotesPane().setEditable(false);
		amphora.getMainTable().getTableHeader().setVisible(true);
		// The localized label set as NAME in the constructor also serves as the report key, so
		// setSelectedReport and displayResults get the same string.
		amphora.setSelectedReport(getValue(Action.NAME).toString());
		amphora.displayResults(getValue(Action.NAME).toString());
		amphora.setHeaderIcon(com.alvalix.amphora.Icons.getInstance().getWrite());		
	}    	
}
