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
     * Opens the report named by this action and makes it read-only. The query editor is cleared
     * and locked, and add, edit and delete are disabled. Pending database changes are then
     * committed.
     */
    public void actionPerformed(ActionEvent e)
    {
        
        app.createReport(getValue(NAME).toString());
        app.getQueryEditor().setText("");
        app.getQueryEditor().setEditable(false);
        app.getMainTable().getTableHeader().setVisible(true);
        app.setSelectedReport(getValue(NAME).toString());
        app.setHeaderIcon(Icons.getInstance().getReport());
        app.getToolbar().setNewEnabled(false);
        app.getToolbar().setEditEnabled(false);
        app.getToolbar().setDeleteEnabled(false);
        Database.getInstance().commitChanges();

    }
}
