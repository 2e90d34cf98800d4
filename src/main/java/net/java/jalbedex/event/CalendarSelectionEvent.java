/*
 * Event from a calendar selection model telling listeners which calendar entries changed selection
 * state.
 */
package net.java.jalbedex.event;

import java.util.EventObject;

import net.java.jalbedex.CalendarEntry;
import net.java.jalbedex.calendarmodel.CalendarSelectionModel;

public class CalendarSelectionEvent extends EventObject {
   protected CalendarEntry[] entries;
   /**
    * Parallel to entries, so selected[i] holds the flag given for entries[i]; the single-entry
    * constructor wraps both values in one-element arrays.
    */
   protected boolean[] selected;

   public CalendarSelectionEvent(CalendarSelectionModel source, CalendarEntry calendarEntry, boolean isNewlySelected) {
      this(source, new CalendarEntry[] { calendarEntry }, new boolean[] { isNewlySelected });
   }

   public CalendarSelectionEvent(CalendarSelectionModel source, CalendarEntry[] calendarEntrys, boolean[] isNewlySelecteds) {
      super(source);
      this.entries = calendarEntrys;
      this.selected = isNewlySelecteds;
   }
}
