package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * This action opens the vineyard samples report with a read-only notes pane.
 */
class VineyardSamplesAction extends AbstractAction {
	private ChooserPane samplePanel;
	private Amphora amphora;

	public VineyardSamplesAction(ChooserPane samplePanel, Amphora amphora) {
		this.samplePanel = samplePanel;
		this.amphora = amphora;
		putValue(Action.NAME, "Vineyard Samples");
		putValue(Action.SMALL_ICON, Icons.getInstance().getWrite());
		putValue(Action.SHORT_DESCRIPTION, "Vineyard Samples");
	}
	
	@Override
	public void actionPerformed(ActionEvent ae) {
		// The chooser keeps its view while the vineyard view button is selected.
		if (!amphora.getViewButtonBar().getVineyardButton().isSelected())
			samplePanel.showVineyardView();
		amphora.getNotesPane().setEditable(false);
		amphora.getMainTable().getTableHeader().setVisible(true);
		// The action name is also the report and view name, so renaming it changes what loads.
		amphora.setSelectedReport(getValue(Action.NAME).toString());
		amphora.loadView(getValue(Action.NAME).toString(), false);
		amphora.setHeaderIcon(Icons.getInstance().getWrite());
	}
}
