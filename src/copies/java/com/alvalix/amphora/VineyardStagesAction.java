/*
 * Switches the main window to the "Vineyard Stages" view, using its label as both report name and
 * view key and setting the vineyard heading icon.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

@SuppressWarnings({ "serial" })
class VineyardStagesAction extends AbstractAction {

	private ChooserPane owner;
	private Amphora amphora;

	public VineyardStagesAction(ChooserPane owner, Amphora amphora) {

		this.owner = owner;
		this.amphora = amphora;

		putValue(Action.NAME, "Vineyard Stages");
		putValue(Action.SMALL_ICON, Icons.getInstance().getVineyard());
		putValue(Action.SHORT_DESCRIPTION, "Vineyard Stages");
	}

	public void actionPerformed(ActionEvent e) {

		// The split pane is recentred only while the table model's toggle button is unselected.
		if (amphora.getTableModel().getToggleButton().isSelected() == false)
			owner.centerSplitPane();
		amphora.getQueryEditor().setEditable(false);
		amphora.getMainTable().getTableHeader().setVisible(true);
		amphora.setReportName(getValue(Action.NAME).toString());

		// The report name is set before the view is displayed.
		amphora.displayView(getValue(Action.NAME).toString(), false);
		amphora.setHeadingIcon(Icons.getInstance().getVineyard());
	}
}
