/*
 * Lays out and paints a month as a grid of daysPerWeek columns by weeksOfMonth rows, filling
 * leading cells with the end of the previous month and trailing cells with the start of the next.
 * It works through fields it shares with the base class: calculateGeometry sets colWidth and
 * rowHeight, which calculateCellRect then uses to build cellRect, so geometry must be computed
 * first. calculateCellCalendar fills cellCalendar with one date per cell in the same row-major
 * order. paintGrid reads cellCalendar, cellRect, dayStr and dayRect by the same index, so their
 * lengths must match. paintHeader centres one weekday label over each column, starting on Monday
 * or Sunday.
 */
package net.java.jalbedex.plaf;

import com.alvalix.amphora.WeekStart;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Calendar;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

import net.java.jalbedex.CalendarDates;

public class MonthCalendarUI extends AbstractCalendarUI {

	/**
	 * Swing calls this static factory to install the delegate; each call returns a new instance,
	 * so calendars never share this UI's state.
	 */
	public static ComponentUI createUI(JComponent c) {
		return new MonthCalendarUI();
	}

	@Override
	protected void calculateGeometry() {
		// Integer division drops the remainder here; calculateCellRect gives that leftover to the
		// last column and the last row.
		colWidth = jcalendar.getWidth() / 7;
		rowHeight = (jcalendar.getHeight() - headerHeight) / weeksOfMonth;
	}

	@Override
	protected void calculateCellRect() {

		int index = 0;
		cellRect = new Rectangle[daysPerWeek * weeksOfMonth];

		for (int y = 0; y < weeksOfMonth; y++) {
			for (int x = 0; x < daysPerWeek; x++) {
				// Cells start one pixel below the header line. The last column and the last row
				// take whatever the divisions left over: with seven columns, a width of 703 gives
				// colWidth 100 and a final column of 703 - 600 = 103, so the cells reach the right
				// and bottom edges.
				cellRect[index] = new Rectangle(colWidth * x, rowHeight * y + headerHeight + 1, x < daysPerWeek - 1 ? colWidth : jcalendar.getWidth()
						- colWidth * (daysPerWeek - 1), y < weeksOfMonth - 1 ? rowHeight : jcalendar.getHeight() - headerHeight - rowHeight
						* (weeksOfMonth - 1));
				index++;
			}
		}
	}

	@Override
	protected void calculateCellCalendar() {

		int daytu = 1; //day counter for this and next month
		int index = 0;
		// Counts how often the current month has been passed; once it is above zero, every
		// remaining cell takes a next-month date.
		int firstdayexeded = 0;
		cellCalendar = new Calendar[daysPerWeek * weeksOfMonth];

		for (int y = 0; y < weeksOfMonth; y++) {
			for (int x = 1; x <= daysPerWeek; x++) {
				// firstDayOfWeekArray[firstDayOfMonth] is the number of leading cells. With 3
				// leading cells and a 30-day previous month, indexes 0, 1 and 2 give 28, 29 and
				// 30.
				int dayofnextmonth = daysOfLastMonth - firstDayOfWeekArray[firstDayOfMonth] + index + 1;
				boolean firstdayis = firstDayOfWeekArray[firstDayOfMonth] > index;
				// Each cell gets its own Calendar, and setTime copies only the instant, so later
				// changes to the shared month calendars do not alter cells already filled.
				cellCalendar[index] = Calendar.getInstance();

				//day of last and next months
				if (firstdayis) {
					// The shared month calendars are mutated in place and are left on the last day
					// set here.
					lastMonthCalendar.set(Calendar.DAY_OF_MONTH, dayofnextmonth);
					cellCalendar[index].setTime(lastMonthCalendar.getTime()); //last month
				} else if (firstdayexeded > 0) {
					nextMonthCalendar.set(Calendar.DAY_OF_MONTH, daytu);
					cellCalendar[index].setTime(nextMonthCalendar.getTime()); //next month
				} else {
					calendar.set(Calendar.DAY_OF_MONTH, daytu);
					cellCalendar[index].setTime(calendar.getTime());

				}

				index++;
				// Leading cells do not advance the counter. After the month's last day it restarts
				// at 1, so with 31 days the cell after day 31 shows next month's 1.
				if (!firstdayis) {
					if (daysOfMonth == daytu) {
						daytu = 1;
						firstdayexeded++;
					} else {
						daytu++;
					}
				}
			}
		}
	}

	@Override
	protected int getWeekIndex(int i) {
		// Returns the 1-based row of cell i, which equals i / daysPerWeek + 1 within the grid: i =
		// 9 with seven days per week gives 2. Any index outside the grid, including a negative
		// one, returns -1.
		int count = 0;
		for (int k = 1; k <= weeksOfMonth; k++) {
			for (int j = 0; j < daysPerWeek; j++) {
				if (count == i) {
					return k;
				}
				count++;
			}
		}
		return -1;
	}

	@Override
	protected void paintGrid(Graphics2D g2d, JComponent c) {
		g2d.setColor(borderColor);
		//vertical lines
		for (int k = 1; k < daysPerWeek; k++) {
			// Only the inner column boundaries are drawn, from the header line down.
			g2d.drawLine(colWidth * k, headerHeight, colWidth * k, c.getHeight());
		}

		//horizontal lines
		for (int k = 0; k < weeksOfMonth; k++) {
			// k = 0 draws the line directly under the header.
			g2d.drawLine(0, rowHeight * k + headerHeight, c.getWidth(), rowHeight * k + headerHeight);
		}

		//dayStr
		for (int x = 0; x < cellCalendar.length; x++) {

			if (x == selectedDateIndex && drawSelectedDate) {
				g2d.setColor(selectedDayBackgroundColor);

				// The fill is inset by one pixel so the grid lines stay visible.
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
			// Right-aligns the number with a 6-pixel margin and puts its baseline one text height
			// below the cell top.
			g2d.drawString(dayStr[x], (int) (cellRect[x].x + cellRect[x].width - dayRect[x].getWidth() - 6), (int) (cellRect[x].y + dayRect[x]
					.getHeight()));
		}
	}

	@Override
	protected void paintHeader(Graphics2D g2d, JComponent c) {
		super.paintHeader(g2d, c);

		// Set when any full weekday name is wider than a column. Short names are then used for
		// every column, so the header never mixes both forms.
		boolean shortexcided = false;

		for (int i = 0; i < weekdays.length; i++) {
			if (colWidth < weekdaysRect[i].getWidth()) {
				shortexcided = true;
			}

		}

		g2d.setFont(textFont);
		g2d.setColor(Color.BLACK);
		
		// Labels are looked up by indexes 1 to 7. This branch draws 2 to 7 and then 1, and every
		// other week start draws 1 to 7.
		if (jcalendar.getWeekStart() == WeekStart.MONDAY) {
			
			//week starts on Monday, Sunday is drawn last
			for (int k = 0; k < 7; k++) {
				switch (k) {
				case 0:
					if (shortexcided) {
						// Centres the label in column k: with colWidth 100 and a 40-pixel label in
						// column 2, x is 200 + 30 = 230. The y value is twice the full-name label
						// height plus 10, and it is the same whether the short or the full name is
						// drawn.
						g2d.drawString(shortWeekdays[2], (int) (colWidth * k + (colWidth - shortWeekdaysRect[2].getWidth()) / 2.0), (int) weekdaysRect[2]
								.getHeight()
								* 2 + 10);
					} else {
						g2d.drawString(weekdays[2], (int) (colWidth * k + (colWidth - weekdaysRect[2].getWidth()) / 2.0), (int) weekdaysRect[2]
								.getHeight()
								* 2 + 10);
					}
					break;

				case 1:
					if (shortexcided) {
						g2d.drawString(shortWeekdays[3], (int) (colWidth * k + (colWidth - shortWeekdaysRect[3].getWidth()) / 2.0), (int) weekdaysRect[3]
								.getHeight()
								* 2 + 10);
					} else {
						g2d.drawString(weekdays[3], (int) (colWidth * k + (colWidth - weekdaysRect[3].getWidth()) / 2.0), (int) weekdaysRect[3]
								.getHeight()
								* 2 + 10);
					}
					break;

				case 2:
					if (shortexcided) {
						g2d.drawString(shortWeekdays[4], (int) (colWidth * k + (colWidth - shortWeekdaysRect[4].getWidth()) / 2.0), (int) weekdaysRect[4]
								.getHeight()
								* 2 + 10);
					} else {
						g2d.drawString(weekdays[4], (int) (colWidth * k + (colWidth - weekdaysRect[4].getWidth()) / 2.0), (int) weekdaysRect[4]
								.getHeight()
								* 2 + 10);
					}
					break;

				case 3:
					if (shortexcided) {
						g2d.drawString(shortWeekdays[5], (int) (colWidth * k + (colWidth - shortWeekdaysRect[5].getWidth()) / 2.0), (int) weekdaysRect[5]
								.getHeight()
								* 2 + 10);
					} else {
						g2d.drawString(weekdays[5], (int) (colWidth * k + (colWidth - weekdaysRect[5].getWidth()) / 2.0), (int) weekdaysRect[5]
								.getHeight()
								* 2 + 10);
					}
					break;

				case 4:
					if (shortexcided) {
						g2d.drawString(shortWeekdays[6], (int) (colWidth * k + (colWidth - shortWeekdaysRect[6].getWidth()) / 2.0), (int) weekdaysRect[6]
								.getHeight()
								* 2 + 10);
					} else {
						g2d.drawString(weekdays[6], (int) (colWidth * k + (colWidth - weekdaysRect[6].getWidth()) / 2.0), (int) weekdaysRect[6]
								.getHeight()
								* 2 + 10);
					}
					break;

				case 5:
					if (shortexcided) {
						g2d.drawString(shortWeekdays[7], (int) (colWidth * k + (colWidth - shortWeekdaysRect[7].getWidth()) / 2.0), (int) weekdaysRect[7]
								.getHeight()
								* 2 + 10);
					} else {
						g2d.drawString(weekdays[7], (int) (colWidth * k + (colWidth - weekdaysRect[7].getWidth()) / 2.0), (int) weekdaysRect[7]
								.getHeight()
								* 2 + 10);
					}

					break;

				case 6:
					if (shortexcided) {
						g2d.drawString(shortWeekdays[1], (int) (colWidth * k + (colWidth - shortWeekdaysRect[1].getWidth()) / 2.0), (int) weekdaysRect[1]
								.getHeight()
								* 2 + 10);
					} else {
						g2d.drawString(weekdays[1], (int) (colWidth * k + (colWidth - weekdaysRect[1].getWidth()) / 2.0), (int) weekdaysRect[1]
								.getHeight()
								* 2 + 10);
					}
					break;
				}

			}
		} else {

			// Any week start other than MONDAY takes this order.
			for (int k = 0; k < 7; k++) {
				switch (k) {
				case 0:
					if (shortexcided) {
						g2d.drawString(shortWeekdays[1], (int) (colWidth * k + (colWidth - shortWeekdaysRect[1].getWidth()) / 2.0), (int) weekdaysRect[1]
								.getHeight()
								* 2 + 10);
					} else {
						g2d.drawString(weekdays[1], (int) (colWidth * k + (colWidth - weekdaysRect[1].getWidth()) / 2.0), (int) weekdaysRect[1]
								.getHeight()
								* 2 + 10);
					}
					break;

				case 1:
					if (shortexcided) {
						g2d.drawString(shortWeekdays[2], (int) (colWidth * k + (colWidth - shortWeekdaysRect[2].getWidth()) / 2.0), (int) weekdaysRect[2]
								.getHeight()
								* 2 + 10);
					} else {
						g2d.drawString(weekdays[2], (int) (colWidth * k + (colWidth - weekdaysRect[2].getWidth()) / 2.0), (int) weekdaysRect[2]
								.getHeight()
								* 2 + 10);
					}
					break;

				case 2:
					if (shortexcided) {
						g2d.drawString(shortWeekdays[3], (int) (colWidth * k + (colWidth - shortWeekdaysRect[3].getWidth()) / 2.0), (int) weekdaysRect[3]
								.getHeight()
								* 2 + 10);
					} else {
						g2d.drawString(weekdays[3], (int) (colWidth * k + (colWidth - weekdaysRect[3].getWidth()) / 2.0), (int) weekdaysRect[3]
								.getHeight()
								* 2 + 10);
					}
					break;

				case 3:
					if (shortexcided) {
						g2d.drawString(shortWeekdays[4], (int) (colWidth * k + (colWidth - shortWeekdaysRect[4].getWidth()) / 2.0), (int) weekdaysRect[4]
								.getHeight()
								* 2 + 10);
					} else {
						g2d.drawString(weekdays[4], (int) (colWidth * k + (colWidth - weekdaysRect[4].getWidth()) / 2.0), (int) weekdaysRect[4]
								.getHeight()
								* 2 + 10);
					}
					break;

				case 4:
					if (shortexcided) {
						g2d.drawString(shortWeekdays[5], (int) (colWidth * k + (colWidth - shortWeekdaysRect[5].getWidth()) / 2.0), (int) weekdaysRect[5]
								.getHeight()
								* 2 + 10);
					} else {
						g2d.drawString(weekdays[5], (int) (colWidth * k + (colWidth - weekdaysRect[5].getWidth()) / 2.0), (int) weekdaysRect[5]
								.getHeight()
								* 2 + 10);
					}
					break;

				case 5:
					if (shortexcided) {
						g2d.drawString(shortWeekdays[6], (int) (colWidth * k + (colWidth - shortWeekdaysRect[6].getWidth()) / 2.0), (int) weekdaysRect[6]
								.getHeight()
								* 2 + 10);
					} else {
						g2d.drawString(weekdays[6], (int) (colWidth * k + (colWidth - weekdaysRect[6].getWidth()) / 2.0), (int) weekdaysRect[6]
								.getHeight()
								* 2 + 10);
					}

					break;

				case 6:
					if (shortexcided) {
						g2d.drawString(shortWeekdays[7], (int) (colWidth * k + (colWidth - shortWeekdaysRect[7].getWidth()) / 2.0), (int) weekdaysRect[7]
								.getHeight()
								* 2 + 10);
					} else {
						g2d.drawString(weekdays[7], (int) (colWidth * k + (colWidth - weekdaysRect[7].getWidth()) / 2.0), (int) weekdaysRect[7]
								.getHeight()
								* 2 + 10);
					}
					break;
				}

			}

		}
	}
}
