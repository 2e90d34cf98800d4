/*
 * Stand-in (see CalendarEntry): day and month comparisons of the calendar's cells.
 */
package net.java.jalbedex;

import java.util.Calendar;

public final class CalendarDates {

    private CalendarDates() {
    }

    public static boolean isSameDay(Calendar first, Calendar second) {
        return isSameMonth(first, second)
                && first.get(Calendar.DAY_OF_MONTH) == second.get(Calendar.DAY_OF_MONTH);
    }

    public static boolean isSameMonth(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.MONTH) == second.get(Calendar.MONTH);
    }
}
