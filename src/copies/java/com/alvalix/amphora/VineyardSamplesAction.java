/*
 * Action that switches the main view to the Vineyard Samples report, using its NAME value as both
 * the report name and the heading text.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class VineyardSamplesAction extends AbstractAction{
	
	private ChooserPane batch;
	private Amphora amphora;
	
	public VineyardSamplesAction(ChooserPane batch, Amphora amphora){
		this.batch = batch;
		this.amphora = amphora;
		
		putValue(NAME, "Vineyard Samples");
		putValue(SMALL_ICON, Icons.getInstance().getVineyard());
		putValue(SHORT_DESCRIPTION, "Vineyard Samples");
	}

	public void actionPerformed(ActionEvent ae){
		// The chooser is reset only while the table model's toggle button is unselected, so its
		// current choice survives otherwise.
		if(!amphora.getTableModel().getToggleButton().isSelected())
			batch.reset();
		
		amphora.getQueryEditor().setEditable(false);
		amphora.getMainTable().getTableHeader().setVisible(true);
		amphora.setReportName(getValue(NAME).toString());
		amphora.showReport(getValue(NAME).toString(), false);
		amphora.setHeadingIcon(Icons.getInstance().getVineyard());
	}
}
