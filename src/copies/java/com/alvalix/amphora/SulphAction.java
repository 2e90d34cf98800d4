/*
 * Swing action that asks Amphora to display results under its own localized title. It locks the
 * query editor, shows the table header and a calculator icon, then commits database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SulphAction extends AbstractAction {
    private Amphora   amphora;

    public SulphAction(Amphora objRef) {
        amphora = objRef;
        putValue(NAME, Messages.getString("SulphAction.0"));
        putValue(SMALL_ICON, Icons.getInstance().getCalc());
        putValue(SHORT_DESCRIPTION, Messages.getString("SulphAction.0"));
    }

    public void actionPerformed(ActionEvent e) {
        // The NAME value set in the constructor is also the argument passed to displayResults.
        amphora.displayResults(this.getValue(NAME).toString());
        amphora.getQueryEditor().setEditable(false);
        amphora.getMainTable().getTableHeader().setVisible(true);
        amphora.setHeaderIcon(Icons.getInstance().getCalc());
        Database dbm = Database.getInstance();
        dbm.commitChanges();
    }
}
