/*
 * A toolbar or menu action that opens the view named by its own translated label. It makes the
 * query editor read-only, shows the table header and calculator icon, then commits pending
 * database work.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class SugarAction extends AbstractAction {
    private Amphora amphora;

    public SugarAction(Amphora amp) {
        super();

        amphora=amp;
        putValue(Action.NAME, Messages.getString("SugarAction.0"));
        putValue(Action.SMALL_ICON, Icons.getInstance().getCalc());
        putValue(Action.SHORT_DESCRIPTION, Messages.getString("SugarAction.0"));
    }

    public void actionPerformed(ActionEvent ae) {
        // The view requested is the NAME text set from Messages in the constructor, so that label
        // and the view key must match.
        amphora.loadView(getValue(Action.NAME).toString());
        amphora.getQueryEditor().setEditable(false);
        amphora.getMainTable().getTableHeader().setVisible(true);
        amphora.setHeadingIcon(Icons.getInstance().getCalc());
 
        // commit changes immediately
        Database.getInstance().commitChanges();

    }
}
