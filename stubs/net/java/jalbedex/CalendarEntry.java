/*
 * Stand-in for the part of the jalbedex calendar library that the program calls and that no
 * registry serves (see README): one entry shown on the calendar, from its start to its end day.
 */
package net.java.jalbedex;

import java.awt.Color;
import java.util.Date;

public class CalendarEntry {

    private String title = "";
    private Date start = new Date();
    private Date end = new Date();
    private Color color = Color.BLUE;
    private Color selectedColor = Color.RED;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    /** An entry without an end lasts its start day. */
    public Date getEnd() {
        return end == null ? start : end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Color getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(Color selectedColor) {
        this.selectedColor = selectedColor;
    }
}
