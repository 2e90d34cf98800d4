package com.alvalix.amphora;

/**
 * Enumeration of first day of week options.
 */
public enum WeekStart
{
    SUNDAY, MONDAY;

    public static WeekStart fromString(String s)
    {
        return valueOf(WeekStart.class, s);
    }
}
