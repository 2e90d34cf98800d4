package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FinishEditAction2 extends AbstractAction {
	private Amphora owner;

	public FinishEditAction2(Amphora amphora){
		owner = amphora;
		putValue(NAME, Messages.getString("LabelAction.0"));
		putValue(SMALL_ICON,Icons.getInstance().getTag());
		putValue(SHORT_DESCRIPTION, Messages.getString("LabelAction.0"));
	}

	/**
	 * Shows the label for the current batch, locks the notes pane and shows the table header
	 * again, then commits pending database changes.
	 */
	public void actionPerformed(ActionEvent e){
		owner.showBottleLabel(owner.getBatchOpener().getBatchId());
		owner.getNotesPane().setEditable(false);
		owner.getMainTable().getTableHeader().setVisible(true);
		Database.getInstance().commitChanges();
	}

}
