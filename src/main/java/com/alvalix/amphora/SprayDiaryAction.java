package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class SprayDiaryAction extends AbstractAction {

	private ChooserPane view;
	private Amphora app;

	public SprayDiaryAction(ChooserPane view, Amphora app) {
		this.view = view;
		this.app = app;

		putValue(Action.NAME, "Spray Diary");
		putValue(Action.SMALL_ICON, Icons.getInstance().getWrite());
		putValue(Action.SHORT_DESCRIPTION, "Spray Diary");
	}

	public void actionPerformed(ActionEvent e) {
		// The chooser shows the vineyard view only when its view button is unselected. The view is
		// loaded and the pane expanded either way.
		if (!app.getViewButtonBar().getVineyardButton().isSelected())
			view.showVineyardView();
		app.getNotesPane().setEditable(false);
		app.getMainTable().getTableHeader().setVisible(true);
		app.setSelectedReport(getValue(Action.NAME).toString());
		app.loadView(getValue(Action.NAME).toString(), false);
		app.setHeaderIcon(Icons.getInstance().getWrite());

		app.getChooserPane().getVineyardSprayGroup().setExpanded(true);
	}
}
