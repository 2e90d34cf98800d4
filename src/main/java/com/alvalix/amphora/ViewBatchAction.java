/*
 * Action that asks the chooser controller to show the batch view.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ViewBatchAction extends AbstractAction {
	private ChooserPane controller;
	
	public ViewBatchAction(ChooserPane controller, boolean hasName) {
		this.controller = controller;
		// Without a name the action shows only its icon; the tooltip is always set.
		if (hasName) {
			putValue(NAME, Messages.lookup("View.Batch"));
		}
		putValue(SMALL_ICON, Icons.getInstance().getBatch());
		putValue(SHORT_DESCRIPTION, Messages.lookup("View.Batch"));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		controller.showBatchView();
	}
}
