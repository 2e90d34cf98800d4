package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ViewReportAction extends AbstractAction {

    private ChooserPane  reportPanel;

    public ViewReportAction( ChooserPane reportPanel, boolean name ) {
        this.reportPanel = reportPanel;

        if ( name )
            putValue( NAME, ResourceStrings.getString( "View.Report" ) );

        putValue( SMALL_ICON, Icons.getInstance().getReportIcon() );
        putValue( SHORT_DESCRIPTION, ResourceStrings.getString( "View.Report" ) );
    }

    @Override
    public void actionPerformed( ActionEvent event ) {
        reportPanel.showReportCard();
    }
}
