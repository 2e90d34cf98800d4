/*
 * Stand-in (see net.java.jalbedex.CalendarEntry): the entry model under the short name the
 * program calls it by, with the short member names it uses.
 */
package net.java.jalbedex.calendarmodel;

import java.util.Date;

import net.java.jalbedex.CalendarEntry;

public class g extends CalendarModel {

    /** Shows the month of the given date. */
    public void a(Date date) {
        setDate(date);
    }

    /** Returns every entry. */
    public CalendarEntry[] a() {
        return getCalendarEntries();
    }

    /** Adds an entry. */
    public void a(CalendarEntry entry) {
        addCalendarEntries(new CalendarEntry[] { entry });
    }

    /** Removes the given entries. */
    public void c(CalendarEntry[] removed) {
        removeCalendarEntries(removed);
    }
}
