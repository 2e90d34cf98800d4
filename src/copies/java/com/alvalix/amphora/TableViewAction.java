package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * This class encapsulates an action to preform a given named query and display
 * the results in the main table.
 * 
 */
class TableViewAction extends AbstractAction {

    private Amphora amphora;

    public TableViewAction(final Amphora amphora, final String actionName) {

        this.amphora = amphora;
        // The action name is also the view to load and the report title, so renaming the action
        // changes which view opens.
        putValue(Action.NAME, actionName);

        putValue(Action.SMALL_ICON, Icons.getInstance().getTable());

        putValue(Action.SHORT_DESCRIPTION, actionName);

    }

    public void actionPerformed(final ActionEvent e) {

        //Load the view table.
        amphora.displayResults(getValue(Action.NAME).toString());

        //Set the controls
        amphora.getQueryEditor().setEditable(false);
        // Table views show column headers.
        amphora.getMainTable().getTableHeader().setVisible(true);
        amphora.setSelectedReport(getValue(Action.NAME).toString());
        amphora.setHeaderIcon(Icons.getInstance().getTable());

        //Update
        amphora.getTreeModel().refresh();

        //Commit any changes to the database
        Database.getInstance().commitChanges();

    }

}
