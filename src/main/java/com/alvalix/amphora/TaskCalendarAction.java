package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the calendar of all tasks, as the task calendar button of the navigator does.
 */
class TaskCalendarAction extends AbstractAction
{
    private Amphora app;

    public TaskCalendarAction(boolean showName, Amphora a)
    {
        app = a;

        if (showName) {putValue(NAME, "Task Calendar");}
        putValue(SMALL_ICON, Icons.getInstance().getCalendarViewMonth());
        putValue(SHORT_DESCRIPTION, "Task Calendar");
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        new CalendarWindow(app, "", "", "", "", "task", false);
    }
}
