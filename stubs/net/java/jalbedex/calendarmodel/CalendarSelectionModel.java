/*
 * Stand-in (see net.java.jalbedex.CalendarEntry): the selected entries. Every change goes to the
 * selection listeners.
 */
package net.java.jalbedex.calendarmodel;

import java.util.ArrayList;
import java.util.List;

import net.java.jalbedex.CalendarEntry;
import net.java.jalbedex.event.CalendarSelectionEvent;
import net.java.jalbedex.event.CalendarSelectionListener;

public class CalendarSelectionModel {

    private final List<CalendarEntry> selection = new ArrayList<CalendarEntry>();
    private final List<CalendarSelectionListener> listeners = new ArrayList<CalendarSelectionListener>();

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

    public void addCalendarSelectionListener(CalendarSelectionListener listener) {
        listeners.add(listener);
    }

    public void removeCalendarSelectionListener(CalendarSelectionListener listener) {
        listeners.remove(listener);
    }

    private void fire(CalendarEntry[] entries, boolean[] selected) {
        CalendarSelectionEvent event = new CalendarSelectionEvent(this, entries, selected);
        for (CalendarSelectionListener listener : new ArrayList<CalendarSelectionListener>(listeners)) {
            listener.valueChanged(event);
        }
    }
}
