/*
 * Swing action whose label doubles as a report name. When triggered, it hides the detail pane,
 * shows that report's results with read-only notes and a visible table header, and records it as
 * the selected report with the write icon. Its last step commits database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class RecordAction extends AbstractAction {

    private Amphora app;
    public RecordAction(final Amphora app, String name) {
        this.app = app;
        putValue(Action.NAME, name);
        putValue(Action.SMALL_ICON, Icons.getInstance().getWrite());
        putValue(Action.SHORT_DESCRIPTION, name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        app.hideDetailPane();
        app.displayResults(getValue(Action.NAME).toString());
        app.getNotesPane().setEditable(false);
        app.getMainTable().getTableHeader().setVisible(true);
        app.setSelectedReport(getValue(Action.NAME).toString());
        app.setHeaderIcon(Icons.getInstance().getWrite());
        Database.getInstance().commitChanges();
    }

}
