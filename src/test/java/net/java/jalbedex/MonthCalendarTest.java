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

import net.java.jalbedex.plaf.AbstractCalendarUI;

/**
 * The task calendar as CalendarPanel sets it up: a month grid laid out by MonthCalendarUI, days
 * and entries picked with the mouse.
 */
public class MonthCalendarTest {

    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");

    private d calendar(WeekStart start) throws Exception {
        d calendar = new d();
        calendar.setSize(700, 600);
        calendar.a(start);
        calendar.b().a(day.parse("2026-02-10"));
        calendar.a(CalendarView.MONTH);
        return calendar;
    }

    private void press(d calendar, int x, int y, int modifiers) {
        calendar.dispatchEvent(new MouseEvent(calendar, MouseEvent.MOUSE_PRESSED, 0, modifiers, x, y, 1, false));
    }

    @Test
    public void theMonthGridStartsOnTheChosenFirstDayOfTheWeek() throws Exception {
        // February 2026 starts on a Sunday: four rows from a Sunday, five from a Monday
        d sunday = calendar(WeekStart.SUNDAY);
        press(sunday, 10, 595, 0);
        assertEquals("2026-02-22", day.format(sunday.getModel().getSelectedDate()));
        d monday = calendar(WeekStart.MONDAY);
        press(monday, 10, 595, 0);
        assertEquals("2026-02-23", day.format(monday.getModel().getSelectedDate()));
        press(monday, 695, 595, 0);
        assertEquals("2026-03-01", day.format(monday.getModel().getSelectedDate()));
    }

    @Test
    public void entriesShowOnTheirDaysAndArePickedWithTheMouse() throws Exception {
        d calendar = calendar(WeekStart.SUNDAY);
        b first = entry("1:  Rack tank 4", "2026-02-02");
        b second = entry("2:  Top up barrels", "2026-02-02");
        calendar.b().a(first);
        calendar.b().a(second);
        // painting lays the entries out in their day's cell (Monday of the second row)
        BufferedImage image = new BufferedImage(700, 600, BufferedImage.TYPE_INT_RGB);
        calendar.paint(image.getGraphics());
        Rectangle cell = cellOf(calendar, first);
        press(calendar, cell.x + 2, cell.y + 2, 0);
        assertArrayEquals(new b[] { first }, calendar.c().b());
        Rectangle other = cellOf(calendar, second);
        press(calendar, other.x + 2, other.y + 2, InputEvent.SHIFT_MASK);
        assertEquals(2, calendar.c().b().length);
        // CalendarPanel clears the month before loading it again
        calendar.b().c(calendar.b().a());
        assertEquals(0, calendar.b().a().length);
    }

    private b entry(String title, String date) throws Exception {
        b entry = new b();
        entry.a(title);
        entry.a(day.parse(date));
        entry.b(day.parse(date));
        return entry;
    }

    private Rectangle cellOf(d calendar, b entry) throws Exception {
        Field field = AbstractCalendarUI.class.getDeclaredField("calendarEntryAreas");
        field.setAccessible(true);
        Map areas = (Map) field.get(calendar.getUI());
        return ((Area[]) areas.get(entry))[0].getBounds();
    }
}
