/*
 * Swing action, labelled from Menu.30 with the table-refresh icon, that redisplays the current
 * batch through showBlendDialog2, makes the query editor read-only, shows the main table header
 * and then commits pending database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action which refreshes the view of the current batch and commits database changes.
 * 
 */

class ReloadAction extends AbstractAction
{
    private Amphora amphora;

    public ReloadAction(Amphora amphora)
    {
        this.amphora = amphora;

        putValue(AbstractAction.NAME, Messages.getString("Menu.30"));
        putValue(AbstractAction.SMALL_ICON, Icons.getInstance().getTableRefresh());
        putValue(AbstractAction.SHORT_DESCRIPTION, Messages.getString("Menu.30"));
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        amphora.showBlendDialog2(amphora.getBatchInfo().getName());
        amphora.getQueryEditor().setEditable(false);
        amphora.getMainTable().getTableHeader().setVisible(true);
        Database.getInstance().commitChanges();
    }
}
