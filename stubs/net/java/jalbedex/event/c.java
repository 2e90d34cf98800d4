/*
 * Stand-in (see net.java.jalbedex.CalendarEntry): the selection listener under the short name the
 * program calls it by.
 */
package net.java.jalbedex.event;

import java.util.EventListener;

public interface c extends EventListener {

    void valueChanged(d event);
}
