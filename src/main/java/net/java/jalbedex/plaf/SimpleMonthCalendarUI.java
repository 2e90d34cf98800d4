/*
 * Lays out and paints a month as a single row with one column per day. It reuses the grid view's
 * base-class fields and call order: geometry first, then cellRect and cellCalendar, then painting
 * by shared index. Every cell belongs to the displayed month, and the header labels each column
 * with its actual weekday.
 */
package net.java.jalbedex.plaf;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Calendar;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

import net.java.jalbedex.CalendarDates;

public class SimpleMonthCalendarUI extends AbstractCalendarUI {

	public static ComponentUI createUI(JComponent c) {
		return new SimpleMonthCalendarUI();
	}

	@Override
	protected void calculateGeometry() {
		colWidth = jcalendar.getWidth() / daysOfMonth;
		rowHeight = jcalendar.getHeight() - headerHeight;

		int maxsize = 0;

		for (int i = 0; i < dayRect.length; i++) {
			if (maxsize < dayRect[i].getWidth()) {
				maxsize = (int) dayRect[i].getWidth();
			}
		}

		for (int i = 0; i < shortWeekdaysRect.length; i++) {
			if (maxsize < shortWeekdaysRect[i].getWidth()) {
				maxsize = (int) shortWeekdaysRect[i].getWidth();
			}
		}

		// The column is widened to fit the widest day label or short weekday label, so the strip
		// may run past the component's width instead of clipping text.
		if (maxsize > colWidth) {
			colWidth = maxsize;
		}
	}

	@Override
	protected void calculateCellRect() {
		cellRect = new Rectangle[daysOfMonth];
		for (int i = 0; i < cellRect.length; i++) {
			cellRect[i] = new Rectangle(colWidth * i, headerHeight + 1, colWidth, rowHeight);
		}
	}

	@Override
	protected void calculateCellCalendar() {
		cellCalendar = new Calendar[daysOfMonth];

		for (int i = 0; i < cellCalendar.length; i++) {
			cellCalendar[i] = Calendar.getInstance();
			// Steps the shared calendar through days 1 to daysOfMonth, copies each instant, and
			// leaves calendar on the month's last day.
			calendar.set(Calendar.DAY_OF_MONTH, i + 1);
			cellCalendar[i].setTime(calendar.getTime());
		}
	}

	@Override
	protected int getWeekIndex(int i) {
		// Every cell sits in the single row, so every index reports row 1.
		return 1;
	}

	@Override
	protected void paintGrid(Graphics2D g2d, JComponent c) {

		g2d.setColor(borderColor);

		//vertical lines
		for (int k = 1; k < daysOfMonth; k++) {
			g2d.drawLine(colWidth * k, headerHeight, colWidth * k, c.getHeight());
		}

		//horizontal lines
		for (int k = 0; k < weeksOfMonth; k++) {
			g2d.drawLine(0, rowHeight * k + headerHeight, c.getWidth(), rowHeight * k + headerHeight);
		}

		//dayStr
		for (int x = 0; x < cellCalendar.length; x++) {

			if (x == selectedDateIndex && drawSelectedDate) {
				g2d.setColor(selectedDayBackgroundColor);
				g2d.fill(new Rectangle(cellRect[x].x + 1, cellRect[x].y, cellRect[x].width - 1, cellRect[x].height - 1));
			}
			//today
			if (CalendarDates.isSameDay(cellCalendar[x], todayCalendar)) {
				g2d.setColor(todayBackgroundColor);
				g2d.fill(new Rectangle(cellRect[x].x + 1, cellRect[x].y, cellRect[x].width - 1, cellRect[x].height - 1));
			}

			if (CalendarDates.isSameMonth(cellCalendar[x], calendar)) {
				g2d.setColor(Color.BLACK);
			} else {
				g2d.setColor(disabledColor);
			}
			// Day numbers are centred horizontally in their column.
			g2d.drawString(dayStr[x], (int) (cellRect[x].x + (cellRect[x].width - dayRect[x].getWidth()) / 2.0), (int) (cellRect[x].y + dayRect[x]
					.getHeight()));
		}
	}

	@Override
	protected void paintHeader(Graphics2D g2d, JComponent c) {

		super.paintHeader(g2d, c);
		g2d.setFont(textFont);
		g2d.setColor(Color.BLACK);

		// Starts on the month's first weekday: if that is index 4, the columns read 4, 5, 6, 7, 1,
		// 2 and so on.
		int day = firstDayOfMonth;

		for (int k = 0; k < daysOfMonth; k++) {

			g2d.drawString(shortWeekdays[day], (int) (colWidth * k + (colWidth - shortWeekdaysRect[day].getWidth()) / 2.0), (int) weekdaysRect[day]
					.getHeight()
					* 2 + 10);
			//weekday indexes run 1..7, wrap back to the first
			if (day >= 7) {
				day = 1;
			} else {
				day++;
			}
		}
	}
}
