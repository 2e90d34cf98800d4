package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * AbstractAction that loads the view with the given name
 * 
 * @see Amphora
 */
class ApplyAction extends AbstractAction
{
	private Amphora amphora;

	/**
	 * theTag serves as label, tooltip and the view name passed to displayResults.
	 */
	public ApplyAction(Amphora theAmphora, String theTag)
	{
		amphora = theAmphora;
		putValue(Action.NAME, theTag);
		putValue(Action.SMALL_ICON, Icons.getInstance().getFixed());
		putValue(Action.SHORT_DESCRIPTION, theTag);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The view name is read back from NAME, so changing NAME changes which view loads; pending
		// changes are committed last.
		amphora.displayResults(getValue(Action.NAME).toString());
		amphora.getNotesPane().setEditable(false);
		amphora.getMainTable().getTableHeader().setVisible(true);
		// set a String to the last loaded search name
		amphora.setSelectedReport(getValue(Action.NAME).toString());
		// set the last loaded icon
		amphora.setHeaderIcon(Icons.getInstance().getFixed());

		// commit any pending changes after loading a search
		Database.getInstance().commitChanges();
	}
}
