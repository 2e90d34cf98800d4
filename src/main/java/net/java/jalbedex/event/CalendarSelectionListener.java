/*
 * Callback registered on a calendar selection model, receiving each selection change event.
 */
package net.java.jalbedex.event;

import java.util.EventListener;

public interface CalendarSelectionListener extends EventListener {
   public void valueChanged(CalendarSelectionEvent event);
}
