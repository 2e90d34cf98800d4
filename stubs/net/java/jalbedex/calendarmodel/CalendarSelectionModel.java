/*
 * Stand-in (see net.java.jalbedex.CalendarEntry): the selected entries. Every change goes to the
 * selection listeners, under both of the names the program uses for them.
 */
package net.java.jalbedex.calendarmodel;

import java.util.ArrayList;
import java.util.List;

import net.java.jalbedex.CalendarEntry;
import net.java.jalbedex.event.CalendarSelectionListener;
import net.java.jalbedex.event.c;
import net.java.jalbedex.event.d;

public class CalendarSelectionModel {

    private final List<CalendarEntry> selection = new ArrayList<CalendarEntry>();
    private final List<CalendarSelectionListener> listeners = new ArrayList<CalendarSelectionListener>();
    private final List<c> shortListeners = new ArrayList<c>();

    public boolean isSelected(CalendarEntry entry) {
        return selection.contains(entry);
    }

    public void addSelection(CalendarEntry entry) {
        if (!selection.contains(entry)) {
            selection.add(entry);
            fire(new CalendarEntry[] { entry }, new boolean[] { true });
        }
    }

    public void removeSelection(CalendarEntry entry) {
        if (selection.remove(entry)) {
            fire(new CalendarEntry[] { entry }, new boolean[] { false });
        }
    }

    /** Makes the entry the only selected one. */
    public void setSelection(CalendarEntry entry) {
        List<CalendarEntry> changed = new ArrayList<CalendarEntry>(selection);
        changed.remove(entry);
        boolean wasSelected = selection.contains(entry);
        selection.clear();
        selection.add(entry);
        if (!wasSelected) {
            changed.add(entry);
        }
        CalendarEntry[] entries = changed.toArray(new CalendarEntry[changed.size()]);
        boolean[] selected = new boolean[entries.length];
        for (int i = 0; i < entries.length; i++) {
            selected[i] = entries[i] == entry;
        }
        if (entries.length > 0) {
            fire(entries, selected);
        }
    }

    public CalendarEntry[] getSelection() {
        return selection.toArray(new CalendarEntry[selection.size()]);
    }

    /** Returns the selected entries that were added under the short name b. */
    public net.java.jalbedex.b[] b() {
        List<net.java.jalbedex.b> entries = new ArrayList<net.java.jalbedex.b>();
        for (CalendarEntry entry : selection) {
            if (entry instanceof net.java.jalbedex.b) {
                entries.add((net.java.jalbedex.b) entry);
            }
        }
        return entries.toArray(new net.java.jalbedex.b[entries.size()]);
    }

    /** Adds a selection listener given under its short name. */
    public void a(c listener) {
        shortListeners.add(listener);
    }

    public void addCalendarSelectionListener(CalendarSelectionListener listener) {
        listeners.add(listener);
    }

    public void removeCalendarSelectionListener(CalendarSelectionListener listener) {
        listeners.remove(listener);
    }

    private void fire(CalendarEntry[] entries, boolean[] selected) {
        d event = new d(this, entries, selected);
        for (CalendarSelectionListener listener : new ArrayList<CalendarSelectionListener>(listeners)) {
            listener.valueChanged(event);
        }
        for (c listener : new ArrayList<c>(shortListeners)) {
            listener.valueChanged(event);
        }
    }
}
