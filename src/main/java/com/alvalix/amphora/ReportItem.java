package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ReportItem extends AbstractAction
{
    private Amphora app;

    public ReportItem(Amphora amphora, String s)
    {
        app=amphora;
        putValue(NAME, s);
        putValue(SMALL_ICON, Icons.getInstance().getReport());
        putValue(SHORT_DESCRIPTION, s);

    }

    /**
     * Opens the report named by this action and makes it read-only. The notes pane is cleared
     * and locked, and add, edit and delete are disabled. Pending database changes are then
     * committed.
     */
    public void actionPerformed(ActionEvent e)
    {
        
        app.createReport(getValue(NAME).toString());
        app.getNotesPane().setText("");
        app.getNotesPane().setEditable(false);
        app.getMainTable().getTableHeader().setVisible(true);
        app.setSelectedReport(getValue(NAME).toString());
        app.setHeaderIcon(Icons.getInstance().getReport());
        app.getEditToolBar().setNewEnabled(false);
        app.getEditToolBar().setEditEnabled(false);
        app.getEditToolBar().setDeleteEnabled(false);
        Database.getInstance().commitChanges();

    }
}
