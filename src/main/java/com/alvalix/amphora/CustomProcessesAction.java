/*
 * Action that shows the "Custom Processes" view in the main frame, using its own name as the view
 * key for displayResults and setSelectedReport. When triggered it makes the notes read-only, shows
 * the table header, sets the write icon and commits pending database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Displays the Custom Processes view and sets its header icon
 */
class CustomProcessesAction extends AbstractAction {
    private Amphora app;

    public CustomProcessesAction(Amphora owner) {
        this.app = owner;
        putValue(Action.NAME, "Custom Processes");
        putValue(Action.SMALL_ICON, Icons.getInstance().getPlus());
        putValue(Action.SHORT_DESCRIPTION, "Custom Processes");
    }

    public void actionPerformed(ActionEvent e) {
        app.displayResults(getValue(Action.NAME).toString());
        app.getNotesPane().setEditable(false);
        app.getMainTable().getTableHeader().setVisible(true);
        app.setSelectedReport(getValue(Action.NAME).toString());
        app.setHeaderIcon(Icons.getInstance().getWrite());
        Database.getInstance().commitChanges();
    }
}
