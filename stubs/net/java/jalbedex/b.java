/*
 * Stand-in (see CalendarEntry): the calendar entry under the short name the program calls it by,
 * with the short member names it uses.
 */
package net.java.jalbedex;

import java.awt.Color;
import java.util.Date;

public class b extends CalendarEntry {

    /** Sets the title. */
    public void a(String title) {
        setTitle(title);
    }

    /** Sets the start. */
    public void a(Date start) {
        setStart(start);
    }

    /** Sets the end. */
    public void b(Date end) {
        setEnd(end);
    }

    /** Sets the colour. */
    public void a(Color color) {
        setColor(color);
    }

    /** Sets the colour of the entry while it is selected. */
    public void b(Color color) {
        setSelectedColor(color);
    }

    /** Returns the title. */
    public String c() {
        return getTitle();
    }
}
