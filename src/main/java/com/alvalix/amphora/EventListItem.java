/*
 * Swing action that opens the event summary calendar for the batch held by the batch opener; the
 * menu name is set only when appendName is true, while the icon and tooltip are always set.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EventListItem extends AbstractAction
{
   private Amphora amphora;
   private boolean showAll;

   public EventListItem(boolean appendName, Amphora amphora, boolean showAll)
   {
      this.amphora = amphora;
      this.showAll = showAll;
      if (appendName)
      {
         this.putValue(NAME, "Event Summary Calendar");
      }
      this.putValue(SMALL_ICON, Icons.getInstance().getCalendarViewMonth());
      this.putValue(SHORT_DESCRIPTION, "Event Summary Calendar");
   }

   public void actionPerformed(ActionEvent ae)
   {
      // Each invocation opens a new CalendarWindow in "event" mode, passing showAll as given at
      // construction.
      new CalendarWindow(this.amphora, this.amphora.getBatchOpener().getBatchId(), "", "", "", "event", this.showAll);
   }
}
