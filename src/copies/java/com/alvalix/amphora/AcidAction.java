/*
 * A Swing action labelled with the "AcidAction.0" message and the calc icon. When fired, it
 * switches the main window to the view of that name, makes the query editor read-only, shows the
 * table header, sets the heading icon and commits pending database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 *
 * AcidAction loads the acid view into the main table.
 *
 *
 */
class AcidAction extends AbstractAction {
    private Amphora amphora;

    public AcidAction(Amphora amphora) {
        this.amphora = amphora;
        putValue(Action.NAME, Messages.getString("AcidAction.0")); //$NON-NLS-1$
        putValue(Action.SMALL_ICON, Icons.getInstance().getCalc());
        putValue(Action.SHORT_DESCRIPTION,
            Messages.getString("AcidAction.0")); //$NON-NLS-1$
    }

    public void actionPerformed(ActionEvent e) {
        // The view is chosen by the action's own NAME value, so changing that message string also
        // changes which view loads.
        amphora.loadView(getValue(Action.NAME).toString());
        amphora.getQueryEditor().setEditable(false);
        amphora.getMainTable().getTableHeader().setVisible(true);

        amphora.setHeadingIcon(Icons.getInstance().getCalc());
        Database.getInstance().commitChanges();
    }
}
