/*
 * Stand-in (see net.java.jalbedex.CalendarEntry): the month shown, the selected day and the
 * entries on the calendar. Changes of "date" and "selectedDate" go to property listeners, changes
 * of the entries to entry listeners.
 */
package net.java.jalbedex.calendarmodel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.java.jalbedex.CalendarEntry;
import net.java.jalbedex.event.CalendarEntryEvent;
import net.java.jalbedex.event.CalendarEntryListener;

public class CalendarModel {

    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private final List<CalendarEntryListener> entryListeners = new ArrayList<CalendarEntryListener>();
    private final List<CalendarEntry> entries = new ArrayList<CalendarEntry>();
    private Date date = new Date();
    private Date selectedDate = new Date();

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        Date old = this.date;
        this.date = date;
        support.firePropertyChange("date", old, date);
    }

    public Date getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(Date selectedDate) {
        Date old = this.selectedDate;
        this.selectedDate = selectedDate;
        support.firePropertyChange("selectedDate", old, selectedDate);
    }

    public CalendarEntry[] getCalendarEntries() {
        return entries.toArray(new CalendarEntry[entries.size()]);
    }

    public void addCalendarEntries(CalendarEntry[] added) {
        entries.addAll(Arrays.asList(added));
        CalendarEntryEvent event = new CalendarEntryEvent(this, added);
        for (CalendarEntryListener listener : new ArrayList<CalendarEntryListener>(entryListeners)) {
            listener.calendarEntrysInserted(event);
        }
    }

    public void removeCalendarEntries(CalendarEntry[] removed) {
        entries.removeAll(Arrays.asList(removed));
        CalendarEntryEvent event = new CalendarEntryEvent(this, removed);
        for (CalendarEntryListener listener : new ArrayList<CalendarEntryListener>(entryListeners)) {
            listener.calendarEntrysRemoved(event);
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    public void addCalendarEntryListener(CalendarEntryListener listener) {
        entryListeners.add(listener);
    }

    public void removeCalendarEntryListener(CalendarEntryListener listener) {
        entryListeners.remove(listener);
    }
}
