package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * An action made once per title that shows results for that title and records it as the selected
 * report. It sets read-only notes and the open icon, then commits pending database work.
 */
class OpenItemAction extends AbstractAction {
    private Amphora amphora;

    public OpenItemAction(Amphora amp, String title) {
        super();

        amphora=amp;
        putValue(Action.NAME, title);
        putValue(Action.SMALL_ICON, Icons.getInstance().getOpen());
        putValue(Action.SHORT_DESCRIPTION, title);
    }

    public void actionPerformed(ActionEvent ae) {
        // NAME holds the constructor's title, so one string serves as both results key and
        // selected report.
        amphora.displayResults(getValue(Action.NAME).toString());
        amphora.getNotesPane().setEditable(false);
        amphora.getMainTable().getTableHeader().setVisible(true);
        amphora.setSelectedReport(getValue(Action.NAME).toString());
        amphora.setHeaderIcon(Icons.getInstance().getOpen());

        // commit changes immediately
        Database.getInstance().commitChanges();
    }

}
