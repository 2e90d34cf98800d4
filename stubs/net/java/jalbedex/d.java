/*
 * Stand-in (see CalendarEntry): the calendar component under the short name the program calls
 * it by, with the short member names it uses.
 */
package net.java.jalbedex;

import com.alvalix.amphora.CalendarView;
import com.alvalix.amphora.WeekStart;

import net.java.jalbedex.calendarmodel.CalendarSelectionModel;
import net.java.jalbedex.calendarmodel.g;

public class d extends JCalendar {

    public d() {
        super(new g());
    }

    /** Sets the first day of the week. */
    public void a(WeekStart weekStart) {
        setFirstDayOfWeek(weekStart);
    }

    /** Shows the calendar in the given view. */
    public void a(CalendarView view) {
        setView(view);
    }

    /** Returns the entry model. */
    public g b() {
        return (g) getModel();
    }

    /** Returns the selection model. */
    public CalendarSelectionModel c() {
        return getSelectionModel();
    }
}
