/*
 * When fired, switches the main window to the results view named by this action's own label, makes
 * the notes pane read-only, shows the table header with the matching icon, and then commits
 * pending database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AcidAction extends AbstractAction
{
    private Amphora amphora;
    
    public AcidAction(Amphora amphora) 
    {
        this.amphora = amphora;
        
        putValue(NAME, MessageBundle.lookup("AcidAction.0"));
        putValue(SMALL_ICON, Icons.getInstance().getFixed());
        putValue(SHORT_DESCRIPTION, MessageBundle.lookup("AcidAction.0"));
    }

    public void actionPerformed(ActionEvent e) 
    {
        amphora.displayResults(getValue(NAME).toString());
        amphora.getNotesPane().setEditable(false);
        amphora.getMainTable().getTableHeader().setVisible(true);
        amphora.setHeaderIcon(Icons.getInstance().getFixed());
        Database.getInstance().commitChanges();
    }
}
