/*
 * Stand-in (see net.java.jalbedex.CalendarEntry): the selection event under the short name the
 * program calls it by.
 */
package net.java.jalbedex.event;

import net.java.jalbedex.CalendarEntry;
import net.java.jalbedex.calendarmodel.CalendarSelectionModel;

public class d extends CalendarSelectionEvent {

    public d(CalendarSelectionModel source, CalendarEntry[] entries, boolean[] selected) {
        super(source, entries, selected);
    }
}
