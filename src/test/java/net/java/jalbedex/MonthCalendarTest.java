/*
 * Builds a JCalendar on a fresh CalendarModel, sized 700x600 and showing February 2026 as a month,
 * then drives it with synthetic mouse presses and reads back the selected date or the selected
 * entries. Entry hit areas exist only after a paint, so the entry test paints into an image first
 * and then reads the UI's private area map by reflection to find where to click.
 */
package net.java.jalbedex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.junit.Test;

import com.alvalix.amphora.CalendarView;
import com.alvalix.amphora.WeekStart;

import net.java.jalbedex.calendarmodel.CalendarModel;
import net.java.jalbedex.plaf.AbstractCalendarUI;

/**
 * The task calendar as CalendarPanel sets it up: a month grid laid out by MonthCalendarUI, days
 * and entries picked with the mouse.
 */
public class MonthCalendarTest {

    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The size is set before any paint or press, because the grid's cells are laid out within
     * these 700x600 pixels.
     */
    private JCalendar calendar(WeekStart start) throws Exception {
        JCalendar calendar = new JCalendar(new CalendarModel());
        calendar.setSize(700, 600);
        calendar.setFirstDayOfWeek(start);
        calendar.getModel().setDate(day.parse("2026-02-10"));
        calendar.setView(CalendarView.MONTH);
        return calendar;
    }

    /**
     * This builds a single press (click count 1, not a popup trigger) at x,y with the given
     * modifiers and sends it straight to the calendar's listeners.
     */
    private void press(JCalendar calendar, int x, int y, int modifiers) {
        calendar.dispatchEvent(new MouseEvent(calendar, MouseEvent.MOUSE_PRESSED, 0, modifiers, x, y, 1, false));
    }

    @Test
    public void theMonthGridStartsOnTheChosenFirstDayOfTheWeek() throws Exception {
        // February 2026 starts on a Sunday: four rows from a Sunday, five from a Monday
        JCalendar sunday = calendar(WeekStart.SUNDAY);
        // A y of 595 is inside the last row whatever the row height, and x 10 is the first column,
        // so with Sunday first the date is the last row's first day, Feb 22.
        press(sunday, 10, 595, 0);
        assertEquals("2026-02-22", day.format(sunday.getModel().getSelectedDate()));
        JCalendar monday = calendar(WeekStart.MONDAY);
        press(monday, 10, 595, 0);
        assertEquals("2026-02-23", day.format(monday.getModel().getSelectedDate()));
        // With Monday first, 700/7 gives 100-pixel columns, so x 695 is the Sunday column, and the
        // fifth row ends on Mar 1, which spills into March.
        press(monday, 695, 595, 0);
        assertEquals("2026-03-01", day.format(monday.getModel().getSelectedDate()));
    }

    @Test
    public void entriesShowOnTheirDaysAndArePickedWithTheMouse() throws Exception {
        JCalendar calendar = calendar(WeekStart.SUNDAY);
        CalendarEntry first = entry("1:  Rack tank 4", "2026-02-02");
        CalendarEntry second = entry("2:  Top up barrels", "2026-02-02");
        calendar.getModel().addCalendarEntries(new CalendarEntry[] { first });
        calendar.getModel().addCalendarEntries(new CalendarEntry[] { second });
        // painting lays the entries out in their day's cell (Monday of the second row)
        BufferedImage image = new BufferedImage(700, 600, BufferedImage.TYPE_INT_RGB);
        calendar.paint(image.getGraphics());
        Rectangle cell = cellOf(calendar, first);
        press(calendar, cell.x + 2, cell.y + 2, 0);
        assertArrayEquals(new CalendarEntry[] { first }, calendar.getSelectionModel().getSelection());
        Rectangle other = cellOf(calendar, second);
        // SHIFT_MASK adds the second entry to the selection instead of replacing the first one.
        press(calendar, other.x + 2, other.y + 2, InputEvent.SHIFT_MASK);
        assertEquals(2, calendar.getSelectionModel().getSelection().length);
        // CalendarPanel clears the month before loading it again
        calendar.getModel().removeCalendarEntries(calendar.getModel().getCalendarEntries());
        assertEquals(0, calendar.getModel().getCalendarEntries().length);
    }

    private CalendarEntry entry(String title, String date) throws Exception {
        CalendarEntry entry = new CalendarEntry();
        entry.setTitle(title);
        entry.setStart(day.parse(date));
        entry.setEnd(day.parse(date));
        return entry;
    }

    /**
     * The map is keyed by entry and holds an Area array; the first area's bounds give a rectangle
     * that a press 2 pixels in from its corner is sure to hit.
     */
    private Rectangle cellOf(JCalendar calendar, CalendarEntry entry) throws Exception {
        Field field = AbstractCalendarUI.class.getDeclaredField("calendarEntryAreas");
        field.setAccessible(true);
        Map areas = (Map) field.get(calendar.getUI());
        return ((Area[]) areas.get(entry))[0].getBounds();
    }
}
