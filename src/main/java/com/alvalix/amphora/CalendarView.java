package com.alvalix.amphora;

/**
 * Enumeration of calendar view options.
 */
public enum CalendarView
{

    MONTH, SIMPLE_MONTH;

    public static CalendarView fromString(String s)
    {
        return valueOf(CalendarView.class, s);
    }

    /**
     * @return the UI class name for this view
     */
    @Override
    public String toString()
    {

        String ui = "";

        if (name() == "MONTH")
        {
            ui = "net.java.jalbedex.plaf.MonthCalendarUI";
        }
        else
        {
            ui = "net.java.jalbedex.plaf.SimpleMonthCalendarUI";
        }

        return ui;

    }

}
