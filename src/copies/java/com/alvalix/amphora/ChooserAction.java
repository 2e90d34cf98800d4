/*
 * Shows the report whose name is this action's label. Unless the filter panel's option box is
 * ticked, it first switches the chooser to the vineyard view. It then makes the query editor
 * read-only, shows the table header and sets the header icon.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action class for chooser buttons
 */
class ChooserAction
  extends AbstractAction
{
	private ChooserPane chooser;
	private Amphora app;

	public ChooserAction(ChooserPane chooser, Amphora app)
	{
		this.chooser = chooser;
		this.app = app;
		this.putValue(NAME,Messages.getString("ChooserPane.113"));
		this.putValue(SMALL_ICON,Icons.getInstance().getViews());
		this.putValue(SHORT_DESCRIPTION,Messages.getString("ChooserPane.113"));
	}

	public void actionPerformed(ActionEvent event)
	{
		if(!app.getFilterPanel().getOptionBox().isSelected())
		{
			chooser.showVineyardView();
		}
		app.getQueryEditor().setEditable(false);
		app.getMainTable().getTableHeader().setVisible(true);
		// The same NAME value serves as the button label and as the report key passed to the
		// application.
		app.setSelectedReport(getValue(NAME).toString());
		app.displayResults(getValue(NAME).toString());
		app.setHeaderIcon(Icons.getInstance().getViews());
	}
}
