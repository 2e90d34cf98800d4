/*
 * Action that shows whichever view its constructor text names, using that text as label, tooltip
 * and view key. When triggered it displays the view, makes the notes read-only, shows the table
 * header, records the selected report, sets the fixed icon and commits database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Displays the named view, makes the notes pane read-only and sets the
 * header icon.
 */
class ViewNavigationAction extends AbstractAction {
    private Amphora app;

    public ViewNavigationAction(Amphora owner, String text) {
        this.app = owner;
        putValue(Action.NAME, text);
        putValue(Action.SMALL_ICON, Icons.getInstance().getFixed());
        putValue(Action.SHORT_DESCRIPTION, text);
    }

    public void actionPerformed(ActionEvent e) {
        app.displayResults(getValue(Action.NAME).toString());
        app.getNotesPane().setEditable(false);
        app.getMainTable().getTableHeader().setVisible(true);
        app.setSelectedReport(getValue(Action.NAME).toString());
        app.setHeaderIcon(Icons.getInstance().getFixed());
        Database.getInstance().commitChanges();
    }
}
