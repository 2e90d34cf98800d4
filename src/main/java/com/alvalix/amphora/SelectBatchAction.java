/*
 * Swing action named after a batch. When fired, it shows that batch's results in the main window,
 * makes the notes read-only, shows the table header, records the batch as the selected report and
 * sets the batch header icon.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectBatchAction extends AbstractAction {

    private Amphora  main;

    public SelectBatchAction( Amphora main, String name ) {
        this.main = main;

        putValue( NAME, name );
        putValue( SMALL_ICON, Icons.getInstance().getBatch() );
        putValue( SHORT_DESCRIPTION, name );
    }

    @Override
    public void actionPerformed( ActionEvent event ) {
        main.displayResults( getValue( NAME ).toString() );
        main.getNotesPane().setEditable( false );
        main.getMainTable().getTableHeader().setVisible( true );
        main.setSelectedReport( getValue( NAME ).toString() );
        main.setHeaderIcon( Icons.getInstance().getBatch() );
        // Pending database changes are committed once the display has switched.
        Database.getInstance().commitChanges();
    }
}
