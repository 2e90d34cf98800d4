package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class ContainerStatusAction extends AbstractAction {

	private Amphora app;
	private ChooserPane view;

	public ContainerStatusAction(Amphora app) {
		this.app = app;
		// The chooser pane is captured once at construction. If it is null, every action takes
		// the table route.
		view = app.getChooserPane();

		putValue(Action.NAME, MessageBundle.lookup("ContainerStatusAction.0"));
		putValue(Action.SMALL_ICON, Icons.getInstance().getFixed());
		putValue(Action.SHORT_DESCRIPTION, MessageBundle.lookup("ContainerStatusAction.0"));
	}

	public void actionPerformed(ActionEvent e) {
		// In filter mode or without the pane, only the table view is shown. Otherwise the pane's
		// container status is drawn first and the results follow.
		if (app.getViewButtonBar().getContainerButton().isSelected() || view == null) {
			app.displayResults(getValue(Action.NAME).toString());
			app.getNotesPane().setEditable(false);
			app.getMainTable().getTableHeader().setVisible(true);
		} else {
			view.showContainerView();
			app.displayResults(getValue(Action.NAME).toString());
		}
		app.setHeaderIcon(Icons.getInstance().getFixed());
		Database.getInstance().commitChanges();
	}
}
