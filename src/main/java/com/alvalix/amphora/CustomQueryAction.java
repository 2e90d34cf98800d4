/*
 * Menu action that runs a named custom query by asking the application for results under a key
 * built from its group and menu name. It then makes the notes pane read-only, shows the table
 * header, sets the header icon and commits database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CustomQueryAction extends AbstractAction {

	private Amphora app;
	private String group;

	public CustomQueryAction(Amphora a, String menuName, String group) {
		app = a;
		this.group = group;
		this.putValue(AbstractAction.NAME, menuName);
		this.putValue(AbstractAction.SMALL_ICON, Icons.getInstance().getFixed());
		this.putValue(AbstractAction.SHORT_DESCRIPTION, menuName);
	}

	public void actionPerformed(ActionEvent e) {

		// E.g. group reports and name Totals give the key custom#reports*Totals.
		app.displayResults("custom#" + group + "*"
				+ this.getValue(AbstractAction.NAME).toString());
		app.getNotesPane().setEditable(false);
		app.getMainTable().getTableHeader().setVisible(true);
		app.setHeaderIcon(Icons.getInstance().getFixed());
		Database.getInstance().commitChanges();
		

	}

}
