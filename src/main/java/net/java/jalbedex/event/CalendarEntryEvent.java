/*
 * Event sourced from a calendar model and passed to CalendarEntryListener callbacks about removed,
 * inserted or changed entries.
 */
package net.java.jalbedex.event;

import java.util.EventObject;

import net.java.jalbedex.CalendarEntry;
import net.java.jalbedex.calendarmodel.CalendarModel;

public class CalendarEntryEvent extends EventObject {
    public CalendarEntryEvent(CalendarModel source, CalendarEntry[] entries) {
        super(source);
    }
}
