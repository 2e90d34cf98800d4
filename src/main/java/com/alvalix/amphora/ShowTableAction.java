package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowTableAction extends AbstractAction
{
	private Amphora app;

    /**
     * The report name is both the visible label and the key later passed to displayResults and
     * setSelectedReport.
     */
    public ShowTableAction(Amphora app, String reportName)
    {
		this.app = app;

        putValue(NAME, reportName);
	    putValue(SMALL_ICON, Icons.getInstance().getWrite());
        putValue(SHORT_DESCRIPTION, reportName);
    }

	public void actionPerformed(ActionEvent ae)
    {
		//remove the previous graph
		app.hideDetailPane();
		
        // NAME is read back at run time, so the report shown always follows the current label.
        app.displayResults(this.getValue(NAME).toString());		//text is report name

	    app.getNotesPane().setEditable(false);
	    app.getMainTable().getTableHeader().setVisible(true);

        // set the report name
        app.setSelectedReport(this.getValue(NAME).toString());

        // update the header
        app.setHeaderIcon(Icons.getInstance().getWrite());

        // commit the changes
        Database.getInstance().commitChanges();
    }


}
