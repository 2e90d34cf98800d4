package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Class implements an action for showing the application container calendar
//
// This class shows a calendar-view of the container tasks within Amphora.

class ContainerTaskCalendarAction extends AbstractAction
{
    private Amphora app;
    
    public ContainerTaskCalendarAction(boolean b, Amphora a) // Constructor for container task calendar action
    {
        app = a;
        
        if(b) {putValue(NAME, "Container Task Calendar");}
        putValue(SMALL_ICON, Icons.getInstance().getCalendarViewMonth());
        putValue(SHORT_DESCRIPTION, "Container Task Calendar");
    }
    
    @Override
    public void actionPerformed(ActionEvent ae)
    {
        new CalendarWindow(app, "", "All Containers", "", "", "task", false); // Initialize calendar in task mode
    }
}
