/*
 * Action that asks the main window to display results under this action's localized name, then
 * makes the notes pane read-only, shows the main table header, sets the fixed header icon and
 * commits pending database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class MeasurementNoteItem extends AbstractAction {

    private Amphora amphora;

    public MeasurementNoteItem(Amphora amphora) {
        this.amphora = amphora;
        putValue(Action.NAME, MessageBundle.lookup("AlcoholAction.0"));
        putValue(Action.SMALL_ICON, Icons.getInstance().getFixed());
        putValue(Action.SHORT_DESCRIPTION, MessageBundle.lookup("AlcoholAction.0"));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The name set in the constructor doubles as the argument here, so changing that label
        // changes what is passed.
        amphora.displayResults(getValue(Action.NAME).toString());
        amphora.getNotesPane().setEditable(false);
        amphora.getMainTable().getTableHeader().setVisible(true);
        amphora.setHeaderIcon(Icons.getInstance().getFixed());
        Database.getInstance().commitChanges();
    }

}
