/*
 * Swing action that shows the "Vineyard Stages" report. It switches the chooser to its vineyard
 * view unless that button is already selected, then locks the notes pane, shows the table header,
 * and selects and loads the report.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class VineyardStagesAction extends AbstractAction
{
	private ChooserPane chooser;
	private Amphora app;

	public VineyardStagesAction(ChooserPane chooser, Amphora app)
	{
		this.chooser = chooser;
		this.app = app;
		putValue(NAME, "Vineyard Stages");
		putValue(SMALL_ICON, Icons.getInstance().getWrite());
		putValue(SHORT_DESCRIPTION, "Vineyard Stages");
	}

    public void actionPerformed(ActionEvent event)
	{
		if (!app.getViewButtonBar().getVineyardButton().isSelected())
			chooser.showVineyardView();

		app.getNotesPane().setEditable(false);
		app.getMainTable().getTableHeader().setVisible(true);
        // The NAME value set in the constructor is also the report and view name, so renaming the
        // action changes what loads.
        app.setSelectedReport(getValue(AbstractAction.NAME).toString());
        app.loadView(getValue(AbstractAction.NAME).toString(), false);
        app.setHeaderIcon(Icons.getInstance().getWrite());
	}
}
