/*
 * Provides a menu and toolbar action whose name, tooltip and icon come from shared resources. When
 * run, it shows results under its own name, makes the notes pane read-only, shows the main table
 * header, sets the header icon and commits pending database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MeasurementExportItem extends AbstractAction {

    private Amphora amphora;

    public MeasurementExportItem(Amphora a) {
        super();
        amphora = a;
        this.putValue(NAME, Messages.lookup("SulphAction.0"));
        putValue(SMALL_ICON, Icons.getInstance().getFixed());
        putValue(SHORT_DESCRIPTION, Messages.lookup("SulphAction.0"));
    }

    public void actionPerformed(ActionEvent ae) {
        amphora.displayResults(getValue(NAME).toString());
        amphora.getNotesPane().setEditable(false);
        amphora.getMainTable().getTableHeader().setVisible(true);
        amphora.setHeaderIcon(Icons.getInstance().getFixed());
        Database.getInstance().commitChanges();
    }

}
