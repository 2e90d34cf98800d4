package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class VineyardAction2 extends AbstractAction
{
    private Amphora app;

    public VineyardAction2(Amphora amphora, String s)
    {
        app=amphora;
        putValue("Name", s);
        putValue("SmallIcon", IconLibrary.getInstance().getIcon());
        putValue("ShortDescription", s);

    }

    /**
     * Opens the report named by this action and makes it read-only. The query editor is cleared
     * and locked, and add, edit and delete are disabled. Pending database changes are then
     * committed.
     */
    public void actionPerformed(ActionEvent e)
    {
        
        app.openReport(getValue("Name").toString());
        app.getQueryEditor().setText("");
        app.getQueryEditor().setEditable(false);
        app.getMainTable().getTableHeader().setVisible(true);
        app.setReportName(getValue("Name").toString());
        app.setHeadingIcon(IconLibrary.getInstance().getIcon());
        app.getActionPanel().setAddEnabled(false);
        app.getActionPanel().setEditEnabled(false);
        app.getActionPanel().setDeleteEnabled(false);
        Database.getInstance().commitChanges();

    }
}
