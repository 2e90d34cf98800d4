/*
 * Swing action that shows the report view of the given ChooserPane. The flag decides whether the
 * action gets a visible name or only the icon and tooltip text, both taken from the View.Report
 * message.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ViewReportAction extends AbstractAction {

    private ChooserPane  reportPanel;

    public ViewReportAction( ChooserPane reportPanel, boolean name ) {
        this.reportPanel = reportPanel;

        if ( name )
            putValue( NAME, Messages.getString( "View.Report" ) );

        putValue( SMALL_ICON, Icons.getInstance().getReport() );
        putValue( SHORT_DESCRIPTION, Messages.getString( "View.Report" ) );
    }

    @Override
    public void actionPerformed( ActionEvent event ) {
        reportPanel.showReportView();
    }
}
