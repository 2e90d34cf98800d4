/*
 * Callbacks that a calendar model's entry listeners implement to learn of removed, inserted or
 * changed entries.
 */
package net.java.jalbedex.event;

import java.util.EventListener;

public interface CalendarEntryListener extends EventListener {
    void calendarEntrysRemoved(CalendarEntryEvent event);

    void calendarEntrysInserted(CalendarEntryEvent event);

    void calendarEntrysChanged(CalendarEntryEvent event);
}
