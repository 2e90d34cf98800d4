/*
 * Sidebar action that opens a task calendar window covering all vineyards.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class VineyardTaskCalendarAction extends AbstractAction
{
    private Amphora amphora;
    
    public VineyardTaskCalendarAction(boolean flag, Amphora amphora)
    {
        this.amphora = amphora;

        // With flag false NAME is never set, so a button made from this action shows only the
        // icon, while the tooltip still names it.
        if(flag)
            putValue(NAME, "Vineyard Task Calendar");
        
        putValue(SMALL_ICON, Icons.getInstance().getCalendarViewMonth());
        putValue(SHORT_DESCRIPTION, "Vineyard Task Calendar");
    }
    
    public void actionPerformed(ActionEvent e) 
    {
	    new CalendarWindow(amphora, "", "All Vineyards", "", "", "task", false);
    }
}
