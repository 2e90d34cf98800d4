package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Opens the fixed report whose name is the action's display name.
 */
class OpenTableAction extends AbstractAction
{
	private Amphora amphora;
	
	public OpenTableAction(Amphora _amphora,String display_name)
	{
		amphora=_amphora;
		
		putValue(Action.NAME,display_name);
	    putValue(Action.SMALL_ICON,Icons.getInstance().getFixed());
	    putValue(Action.SHORT_DESCRIPTION,display_name);
	}
	
	/**
	 * The display name is passed to createReport, so it must be a report name. Fixed reports take
	 * no query, so the editor is cleared and locked and charting is disabled before committing.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		// Create the report
		amphora.createReport(getValue(Action.NAME).toString());
		
		// No queries, so clean up
		amphora.getNotesPane().setText("");
		amphora.getNotesPane().setEditable(false);
		amphora.getMainTable().getTableHeader().setVisible(true);
		// Set the selected name
		amphora.setSelectedReport(getValue(Action.NAME).toString());
		// Set the header icon
		amphora.setHeaderIcon(Icons.getInstance().getFixed());
		
		// Disable the plot buttons
		amphora.getEditToolBar().setChartEnabled(false);
		amphora.getOptions().setChartEnabled(false);
		
		Database.getInstance().commitChanges();
	}
}
