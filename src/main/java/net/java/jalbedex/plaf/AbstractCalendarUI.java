/*
 * Base Swing UI delegate that draws a JCalendar as a month grid and turns mouse presses into entry
 * and date selections. installUI binds the models and listeners, then computes month values, cell
 * dates, day labels, geometry and cell rectangles; subclasses supply layout, grid painting and
 * week indexing through the abstract methods. Painting clears and titles the header, draws the
 * grid, then draws each visible entry as one bar per week row, saving the bar Areas in
 * calendarEntryAreas for mouse hit-tests. One lazily created Handler serves every listener except
 * the mouse tracker, and it recomputes state when the date, selectedDate or firstDayOfWeek
 * property changes.
 */
package net.java.jalbedex.plaf;

import com.alvalix.amphora.WeekStart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.ComponentUI;

import net.java.jalbedex.CalendarEntry;
import net.java.jalbedex.CalendarDates;
import net.java.jalbedex.JCalendar;
import net.java.jalbedex.calendarmodel.CalendarSelectionModel;
import net.java.jalbedex.calendarmodel.CalendarModel;
import net.java.jalbedex.event.CalendarEntryEvent;
import net.java.jalbedex.event.CalendarEntryListener;
import net.java.jalbedex.event.CalendarSelectionEvent;
import net.java.jalbedex.event.CalendarSelectionListener;

public abstract class AbstractCalendarUI extends ComponentUI {
    /**
     * Shared by every instance; the month title, weekday names and day numbers are measured and
     * drawn with it.
     */
    protected static final Font textFont = UIManager.getFont("Button.font");
    /**
     * Not final: installUI replaces it with a 10-point copy, and because it is static the change
     * applies to every instance; entry titles are measured and drawn with it.
     */
    protected static Font entryFont = UIManager.getFont("Button.font");

    protected static final Color borderColor = new Color(204, 204, 204);
    protected static final Color todayBackgroundColor = new Color(236, 243, 250);
    protected static final Color selectedDayBackgroundColor = new Color(247, 247, 247);
    protected static final Color disabledColor = new Color(198, 198, 198);

    /**
     * The component this delegate is installed on; null before installUI and after uninstallUI.
     */
    protected JCalendar jcalendar;

    /**
     * 这个月的日历
     */
    protected Calendar calendar;
    /**
     * 选择的日期
     */
    protected Date selectedDate;

    /**
     * 星期字符串
     */
    protected final String[] weekdays;
    /**
     * Same layout as weekdays; calculateWeekdayRect measures both in one loop and so relies on the
     * two arrays having equal length.
     */
    protected final String[] shortWeekdays;
    /**
     * 所有月份字符串
     */
    protected final String[] months;
    /**
     * Bounds of each weekday name in textFont, at the same index as weekdays; calculateCalendar
     * reads the Sunday entry to derive the header height.
     */
    protected Rectangle2D[] weekdaysRect = null;
    protected Rectangle2D[] shortWeekdaysRect = null;

    /**
     * Screen rectangle of each grid cell, laid out by the subclass; mousePressed and paintEntry
     * index it with the same cell numbers as cellCalendar.
     */
    protected Rectangle[] cellRect;
    /**
     * Per-cell day number text and its textFont bounds, rebuilt by calculateDayRect whenever
     * cellCalendar changes.
     */
    protected Rectangle2D[] dayRect;
    protected String[] dayStr;

    // 按顺序包含日历表格中的日期
    protected Calendar[] cellCalendar;
    /**
     * How many entries have been painted over each cell during the current paint pass; paintEntry
     * uses the start cell's count to stack bars vertically.
     */
    protected int[] cellCount;

    // 日历条目的区域
    protected Map calendarEntryAreas = new HashMap();

    // 日历模型，选择模型和事件侦听器
    protected CalendarModel calendarModel;
    protected CalendarSelectionModel calendarSelectionModel;

    /**
     * trackListener handles mouse presses; the other five fields are filled by the create methods
     * below.
     */
    protected TrackListener trackListener;
    protected CalendarEntryListener calendarModelListener;
    protected CalendarSelectionListener calendarSelectionListener;
    protected ComponentListener componentListener;
    protected PropertyChangeListener propertyChangeListener;
    protected PropertyChangeListener calendarModelPropertyChangeListener;

    /**
     * Month layout values, recomputed by calculateCalendar from calendar and the component's first
     * weekday setting.
     */
    protected int daysPerWeek;
    protected int daysOfMonth;
    protected int weeksOfMonth;
    protected int firstDayOfMonth;
    /**
     * Maps a Calendar.DAY_OF_WEEK value to the number of blank cells before that day in the first
     * grid row; slot 0 is padding because DAY_OF_WEEK starts at 1.
     */
    protected int[] firstDayOfWeekArray;
    protected int daysOfLastMonth;

    /**
     * Set together by calculateSelectDayIndex: drawSelectedDate is false and selectedDateIndex is
     * -1 when the selected date has no cell in the grid.
     */
    protected boolean drawSelectedDate;
    protected int selectedDateIndex;

    /**
     * headerHeight is set by calculateCalendar; colWidth and rowHeight are not assigned in this
     * class.
     */
    protected int headerHeight;
    protected int colWidth;
    protected int rowHeight;

    //部件属性
    protected Calendar todayCalendar = Calendar.getInstance();
    /**
     * lastMonthCalendar and nextMonthCalendar sit one month before and after calendar, and are
     * reset on each calculateCalendar call.
     */
    protected Calendar lastMonthCalendar = Calendar.getInstance();
    protected Calendar nextMonthCalendar = Calendar.getInstance();
    //工作日历
    protected Calendar workCalendar = Calendar.getInstance();

	// Constructors
    public AbstractCalendarUI() {
		// Names follow the default locale at construction; DateFormatSymbols returns weekday
		// arrays with an empty slot 0, so they can be indexed by Calendar.DAY_OF_WEEK.
		DateFormatSymbols formatSymbols = new DateFormatSymbols();
		weekdays = formatSymbols.getWeekdays();
		shortWeekdays = formatSymbols.getShortWeekdays();
		months = formatSymbols.getMonths();
    }

    // Default Implementations
    public void installUI(JComponent c) {
		// The cast fails for any component that is not a JCalendar.
		jcalendar = (JCalendar)c;

		// Listeners are created before setModel and setSelectionModel run, because those methods
		// attach only listeners that are already non-null.
		trackListener = createTrackListener(jcalendar);
		calendarModelListener = createCalendarModelListener(jcalendar);
		calendarSelectionListener = createCalendarSelectionListener(jcalendar);
		componentListener = createComponentListener(jcalendar);
		propertyChangeListener = createPropertyChangeListener(jcalendar);
		calendarModelPropertyChangeListener = createCalendarModelPropertyChangeListener();

		setModel(jcalendar.getModel());
		setSelectionModel(jcalendar.getSelectionModel());

		//选定的日历时间
		calendar = Calendar.getInstance();
		// calendar holds the displayed month; the calculations below and the header read it, so it
		// is set before any calculate method runs.
		calendar.setTime(calendarModel.getDate());
		selectedDate = calendarModel.getSelectedDate();

		installDefaults(jcalendar);
		installListeners(jcalendar);

		//分配空间
		weekdaysRect = new Rectangle2D[weekdays.length]; //0是空字符串
		shortWeekdaysRect = new Rectangle2D[shortWeekdays.length]; //0是空字符串

		//计算显示属性
		calculateWeekdayRect();
		// Order matters: calculateCalendar reads weekdaysRect and jcalendar's first weekday, and
		// calculateDayRect reads the cellCalendar that calculateCellCalendar fills.
		calculateCalendar();
		calculateCellCalendar();
		calculateDayRect();
		calculateGeometry();
		calculateCellRect();

		//设置条目字体
		entryFont = new Font(entryFont.getName(), entryFont.getStyle(), 10);
    }

    public void uninstallUI(JComponent c) {
		calendar = null;
		selectedDate = null;

		// The models are detached while the listener fields are still set, since setModel and
		// setSelectionModel remove only non-null listeners.
		setModel(null);
		setSelectionModel(null);

		// Must run before jcalendar is cleared; it also drops the Handler, so a later installUI
		// builds a fresh one.
		uninstallListeners(jcalendar);

		weekdaysRect = null;
		shortWeekdaysRect = null;

		calendarModelListener = null;
		calendarSelectionListener = null;
		trackListener = null;
		componentListener = null;
		propertyChangeListener = null;
		calendarModelPropertyChangeListener = null;

		jcalendar = null;
    }

    protected void installDefaults(JCalendar c) {
		// Takes background, foreground and font from the named defaults, replacing only values
		// that are null or came from the look and feel.
		LookAndFeel.installColorsAndFont(c, "Calendar.background", "Calendar.foreground", "Calendar.font");
    }

    /**
     * Moves both model listeners from the old model to the new one; a null model only detaches
     * them, and listeners not yet created are skipped.
     */
    protected void setModel(CalendarModel model) {
		if (calendarModelPropertyChangeListener != null && calendarModel != null) {
	    	calendarModel.removePropertyChangeListener(calendarModelPropertyChangeListener);
		}
		if (calendarModel != null && calendarModelListener != null) {
	    	calendarModel.removeCalendarEntryListener(calendarModelListener);
		}

		calendarModel = model;

        if (calendarModel != null) {
	    	if (calendarModelPropertyChangeListener != null) {
    			calendarModel.addPropertyChangeListener(calendarModelPropertyChangeListener);
			}
			if (calendarModelListener != null) {
	    		calendarModel.addCalendarEntryListener(calendarModelListener);
			}
        }
    }

    protected CalendarModel getModel() {
		return calendarModel;
    }

    /**
     * Same swap as setModel for the selection listener, then repaints if a component is installed,
     * because entry colours depend on the selection.
     */
    protected void setSelectionModel(CalendarSelectionModel selectionModel) {
		if (calendarSelectionListener != null && calendarSelectionModel != null) {
	    	calendarSelectionModel.removeCalendarSelectionListener(calendarSelectionListener);
		}

		calendarSelectionModel = selectionModel;

		if (calendarSelectionModel != null && calendarSelectionListener != null) {
	    	calendarSelectionModel.addCalendarSelectionListener(calendarSelectionListener);
		}
		if (null != jcalendar) {
			jcalendar.repaint();
		}
    }

    protected CalendarSelectionModel getSelectionModel() {
		return calendarSelectionModel;
    }

    // Geometry methods
    protected abstract void calculateGeometry();

    //计算日期段工作日字符串的大小
    protected void calculateWeekdayRect() {
		// Identity transform with no antialiasing or fractional metrics, so the bounds do not
		// depend on any screen Graphics.
		FontRenderContext frc = new FontRenderContext(null, false, false);
		for (int i = 0; i < weekdays.length; i++) {
	    	weekdaysRect[i] = AbstractCalendarUI.textFont.getStringBounds(weekdays[i], frc);
	    	shortWeekdaysRect[i] = AbstractCalendarUI.textFont.getStringBounds(shortWeekdays[i], frc);
		}
    }

    /**
     * 重新设置日历信息
     */
    protected void calculateCalendar() {
		//重新设置上个月和下个月日历
		lastMonthCalendar.setTime(calendar.getTime());
		// add rolls the year as needed, so January gives December of the previous year;
		// lastMonthCalendar supplies daysOfLastMonth below.
		lastMonthCalendar.add(Calendar.MONTH, -1);

		nextMonthCalendar.setTime(calendar.getTime());
		nextMonthCalendar.add(Calendar.MONTH, 1);
		
		//重新设置这个月
		daysPerWeek = 7;
		// getActualMaximum gives the real month length, e.g. 29 for February of a leap year.
		daysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		//重新设置工作日历，指定参数为本月第一天
		workCalendar.setTime(calendar.getTime());
		// workCalendar is scratch state shared with calculateSelectDayIndex; here it is moved to
		// day 1 only to read the month's first weekday.
		workCalendar.set(Calendar.DAY_OF_MONTH, 1);

		//重新设置第一个日期和这个月的周
		if (WeekStart.MONDAY == (jcalendar.getFirstDayOfWeek())) {
			// Monday-start offsets: Sunday (index 1) maps to 6 and Monday (index 2) to 0; the
			// other branch is the Sunday-start layout.
			firstDayOfWeekArray = new int[] { 0, 6, 0, 1, 2, 3, 4, 5 };
		} else {
			firstDayOfWeekArray = new int[] { 0, 0, 1, 2, 3, 4, 5, 6 };
		}

        firstDayOfMonth = workCalendar.get(Calendar.DAY_OF_WEEK);

		// Leading blank cells plus the month's days, rounded up to whole rows: a 31-day month
		// starting on Saturday in a Sunday-start grid needs ceil((6 + 31) / 7) = 6 weeks, while a
		// 28-day month starting on Sunday needs 4.
		weeksOfMonth = (int)(Math.ceil((double)(firstDayOfWeekArray[firstDayOfMonth] + daysOfMonth) / (double)7));

		//重新设置上个月的天数
		daysOfLastMonth = lastMonthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		//重新设置日历头部高度
        headerHeight = (int)weekdaysRect[Calendar.SUNDAY].getHeight() * 2 + 17;
    }

    //计算单元格矩形大小
    protected abstract void calculateCellRect();

    //计算单元日历数组中相对应的值
    protected abstract void calculateCellCalendar();

    //计算天的范围
    protected void calculateDayRect() {
		// One string and one bounds entry per cell, sized to cellCalendar, so cellCalendar must
		// already be filled.
		dayStr = new String[cellCalendar.length];
		dayRect = new Rectangle2D[cellCalendar.length];

		FontRenderContext frc = new FontRenderContext(null, false, false);
		for (int i = 0; i < cellCalendar.length; i++) {
	    	// Each cell shows only its day-of-month number, whatever month the cell's date falls
	    	// in.
	    	dayStr[i] = String.valueOf(cellCalendar[i].get(Calendar.DAY_OF_MONTH));

	    	dayRect[i] = AbstractCalendarUI.textFont.getStringBounds(dayStr[i], frc);
		}
    }

    //计算选定天的索引
    protected void calculateSelectDayIndex() {
		// Reuses the shared workCalendar and stops at the first cell that CalendarDates.isSameDay
		// matches.
		workCalendar.setTime(selectedDate);

		for (int i = 0; i < cellCalendar.length; i++) {
	    	if (CalendarDates.isSameDay(workCalendar, cellCalendar[i])) {
                drawSelectedDate = true;
                selectedDateIndex = i;
                return;
	    	}
		}
		// No cell matched, so the selected date lies outside the displayed grid.
		drawSelectedDate = false;
		selectedDateIndex = -1;
    }

    //根据指定的位置，获取相对应的日历时间
    protected Date getDate(int position) {
		// Returns the cell's time as a Date; position must be a valid index into cellCalendar.
		return cellCalendar[position].getTime();
    }

    //根据指定的日历时间，获取在单元日历数组中的位置
    protected int getCellIndex(Calendar c) {
		// Linear search that returns the first matching cell or -1; paintEntry treats -1 as a date
		// outside the grid.
		for (int i = 0; i < cellCalendar.length; i++) {
	    	if (CalendarDates.isSameDay(c, cellCalendar[i])) {
				return i;
	    	}
		}
		return -1;
    }

    //获取指定单元格所在周索引，以 0 开始
    protected abstract int getWeekIndex(int cellId);

    // 鼠标跟踪：条目选择和日期选择
    protected class TrackListener extends MouseInputAdapter {
		public void mouseReleased(MouseEvent me) {}

		/**
		 * Tests the areas saved by the last paintEntrys pass, so a press acts on the layout as it
		 * was last drawn.
		 */
		public void mousePressed(MouseEvent me) {
			//检测条目区域是否被按下，更改每个条目的选定状态
			for (Iterator iter = calendarEntryAreas.keySet().iterator(); iter.hasNext();) {
				CalendarEntry entry = (CalendarEntry)iter.next();
				Area[] areas = (Area[])calendarEntryAreas.get(entry);
				for (int i = 0; i < areas.length; i++) {
					if (areas[i].contains(me.getPoint())) {
						// With Shift held, the pressed entry is added to or removed from the
						// selection; otherwise setSelection is called with it.
						if ((me.getModifiers() & MouseEvent.SHIFT_MASK) > 0) {
							if (calendarSelectionModel.isSelected(entry)) {
								calendarSelectionModel.removeSelection(entry);
							} else {
								calendarSelectionModel.addSelection(entry);
							}
						} else {
							calendarSelectionModel.setSelection(entry);
						}
					}
				}
			}
			//检测是否按下单元格矩形、选定的日历日期变化一天
			for (int i = 0; i < cellRect.length; i++) {
				// This loop runs even after an entry was hit, so pressing an entry bar also
				// selects the date of the cell under it.
				if (cellRect[i].contains(me.getPoint())) {
	    			calendarModel.setSelectedDate(getDate(i));
				}
			}
	    }
	    public void mouseDragged(MouseEvent me) {}
	    public void mouseMoved(MouseEvent me) {}
    }

    // 鼠标跟踪创建和安装方法
    protected TrackListener createTrackListener(JCalendar c) {
		return new TrackListener();
    }

    /**
     * All five create methods return the same Handler, so one object is registered for each
     * listener role.
     */
    protected CalendarEntryListener createCalendarModelListener(JCalendar c) {
		return getHandler();
    }

    protected CalendarSelectionListener createCalendarSelectionListener(JCalendar c) {
		return getHandler();
    }

    protected ComponentListener createComponentListener(JCalendar c) {
		return getHandler();
    }

    protected PropertyChangeListener createPropertyChangeListener(JCalendar c) {
		return getHandler();
    }

    protected PropertyChangeListener createCalendarModelPropertyChangeListener() {
		return getHandler();
    }

    private Handler handler;
    /**
     * Created on first use and cleared by uninstallListeners, so each install gets its own
     * Handler.
     */
    private Handler getHandler() {
		if (handler == null) {
			handler = new Handler();
		}
		return handler;
    }

    protected void installListeners(JCalendar c) {
		// trackListener is added only as a mouse listener, so its drag and move methods are not
		// reached through this registration.
		c.addMouseListener(trackListener);
		c.addComponentListener(componentListener);
		c.addPropertyChangeListener(propertyChangeListener);
    }

    protected void uninstallListeners(JCalendar c) {
		c.removeMouseListener(trackListener);
		c.removeComponentListener(componentListener);
		c.removePropertyChangeListener(propertyChangeListener);

		handler = null;
    }

    // Painting
    public void paint(Graphics g, JComponent c) {
		Graphics2D g2 = (Graphics2D)g;

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Order is significant: paintHeader fills the whole component white, and then the grid and
		// entry bars are drawn over it.
		paintHeader(g2, c);
		paintGrid(g2, c);
		paintEntrys(g2, c);
    }

    //给日历条目编码并进行绘制
    protected void paintEntrys(Graphics2D g, JComponent c) {
		//重新设置日历条目矩形区域和重置存储单日的条目数
		calendarEntryAreas.clear();
		// Counts restart from zero on each paint; the array has daysPerWeek * weeksOfMonth slots,
		// e.g. 35 for a five-week month.
		cellCount = new int[daysPerWeek * weeksOfMonth];

		Calendar calendarEntryStart = Calendar.getInstance();
		Calendar calendarEntryEnd = Calendar.getInstance();

		// Iterates over a copy of the model's entry array.
		for (Iterator iter = new Vector(Arrays.asList(calendarModel.getCalendarEntries())).iterator(); iter.hasNext();) {
			CalendarEntry entry = (CalendarEntry)iter.next();

			calendarEntryStart.setTime(entry.getStart());
			calendarEntryEnd.setTime(entry.getEnd());

			// An entry is drawn when its start or its end lies strictly between the first and last
			// grid cells, or when it spans the whole grid.
			if ((calendarEntryStart.after(cellCalendar[0]) && calendarEntryStart.before(cellCalendar[cellCalendar.length -1]))
				|| (calendarEntryEnd.after(cellCalendar[0]) && calendarEntryEnd.before(cellCalendar[cellCalendar.length -1]))
				|| (calendarEntryStart.before(cellCalendar[0]) && calendarEntryEnd.after(cellCalendar[cellCalendar.length -1]))) {
				// The fill colour depends on whether the entry is selected at the moment painting
				// happens.
				paintEntry(g, c, entry, calendarSelectionModel.isSelected(entry));
			}
		}
	}

    protected void paintEntry(Graphics2D g, JComponent c, CalendarEntry entry, boolean isSelected) {
		//获取条目日历开始和结束时间
		Calendar entryCalendarStart = Calendar.getInstance();
		Calendar entryCalendarEnd = Calendar.getInstance();
		entryCalendarStart.setTime(entry.getStart());
		entryCalendarEnd.setTime(entry.getEnd());

		//记录开始和结束日期是否在表格内
		int entryStart = getCellIndex(entryCalendarStart);
		int entryEnd = getCellIndex(entryCalendarEnd);
		// A date outside the grid is clamped: a missing start becomes cell 0 and a missing end
		// becomes the last cell, so the bar runs to the grid edge.
		boolean isEntryStart = (entryStart != -1);
		boolean isEntryEnd = (entryEnd != -1);

		if (!isEntryStart) {
			entryStart = 0;
		}
		if (!isEntryEnd) {
			entryEnd = cellCalendar.length -1;
		}

		//设置当前天的条目数
		for (int i = entryStart; i <= entryEnd; i++) {
			// Counting happens before drawing, so this entry's own slot is included: the first
			// entry in a cell is drawn at y + 4 + 13 * 1 = y + 17, and the second at y + 30.
			cellCount[i]++;
		}

		//设置条目绘图变量
		int distance = 4;
		int entryHeight = 12;
		int rectWidth = 6;
		// 计算开始日和结束日的周数
		int weekInMonthStart = getWeekIndex(entryStart);
		int weekInMonthEnd = getWeekIndex(entryEnd);
		// 声明形状
		RectangularShape entryRectangle;
		RectangularShape entryMidRectangle;
		RectangularShape entrySubRectangle;

		// 绘制这个条目的形状
		Area[] areas = new Area[weekInMonthEnd - weekInMonthStart + 1];
		// One Area per week row that the entry spans, from weekInMonthStart to weekInMonthEnd
		// inclusive; an entry within one row gets a single Area.
		for (int i = 0; i <= weekInMonthEnd - weekInMonthStart; i++) {
			Rectangle entryStartRect = null;
			Rectangle entryEndRect = null;
			// 准备绘制形状
			if (i == 0) {
				entryStartRect = cellRect[entryStart];
			} else {
				// The expression reduces to daysPerWeek * (i + weekInMonthStart - 1); for
				// weekInMonthStart 2 and i 1 it picks cell 14.
				entryStartRect = cellRect[entryStart + (entryStart - (daysPerWeek *(i + weekInMonthStart - 1))) * -1];
			}

			if (i + 1 <= weekInMonthEnd - weekInMonthStart) {
				// Rows other than the last end at daysPerWeek * (i + weekInMonthStart) - 1, e.g.
				// cell 13 for weekInMonthStart 2 and i 0; the last row ends at the entry's end
				// cell.
				entryEndRect = cellRect[entryStart + (entryStart - (daysPerWeek *(i + weekInMonthStart))) * -1 - 1];
			} else {
				entryEndRect = cellRect[entryEnd];
			}

			// 准备第一个小矩形，并附加到区域 
			if (i == 0 && isEntryStart) {
				// A left half-disc (90 to 270 degrees) marks the entry's real first day; a
				// continued or clipped start gets a 6-pixel-wide square edge instead.
				entrySubRectangle = new Arc2D.Double(entryStartRect.x + 1, entryStartRect.y + distance + (entryHeight +1) * cellCount[entryStart], entryHeight, entryHeight, 90, 180, Arc2D.PIE);
			} else {
				entrySubRectangle = new Rectangle2D.Double(entryStartRect.x + 1, entryStartRect.y +distance + (entryHeight +1) * cellCount[entryStart], entryHeight / 2, entryHeight);
			}
			// The middle starts 7 pixels in from the start cell's left edge and stops 8 pixels
			// short of the end cell's right edge, where the right cap takes over; every row uses
			// the start cell's stacking slot for its y.
			entryMidRectangle = new Rectangle2D.Double(entryStartRect.x + 1 +entryHeight / 2, entryStartRect.y + distance + (entryHeight +1) * cellCount[entryStart], entryEndRect.x + entryEndRect.width - entryStartRect.x - 3 - entryHeight, entryHeight);
			if (i + 1 > weekInMonthEnd - weekInMonthStart && isEntryEnd) {
				// A right half-disc (270 to 450 degrees) closes the bar only on the last row, and
				// only when the real end is inside the grid; otherwise an 8-pixel square end
				// reaches the cell's right edge.
				entryRectangle = new Arc2D.Double(entryEndRect.x +entryEndRect.width - 3 - (entryHeight -1), entryStartRect.y + distance + (entryHeight + 1) *cellCount[entryStart], entryHeight, entryHeight, 270, 180, Arc2D.PIE);
			} else {
				entryRectangle = new Rectangle2D.Double(entryEndRect.x + entryEndRect.width - 8, entryStartRect.y +distance + (entryHeight +1) * cellCount[entryStart], rectWidth + 2, entryHeight);
			}

			// The three shapes are merged into one Area, which is used both for filling and for
			// hit-testing in mousePressed.
			areas[i] = new Area(entrySubRectangle);
			areas[i].add(new Area(entryMidRectangle));
			areas[i].add(new Area(entryRectangle));

			if (isSelected) {
				g.setColor(entry.getSelectedColor());
			} else {
				g.setColor(entry.getColor());
			}
			g.fill(areas[i]);

			//确保文字不在矩形之外
			Rectangle areaBound = areas[i].getBounds();	//总保留10个像素边距
			areaBound.width -= entryHeight - 2;

			// paintableString measures with entryFont itself, so setting the font only afterwards
			// does not change the fit.
			String str = paintableString(entry.getTitle(), areaBound, g.getFontRenderContext());
			g.setFont(entryFont);
			g.setColor(new Color(249, 249, 249));
			// The baseline sits 10 pixels below the bar's top and 6 pixels in from the cell edge,
			// inside the 12-pixel bar.
			g.drawString(str, entryStartRect.x +1 + 5, entryStartRect.y + distance + (entryHeight + 1) * cellCount[entryStart] + 10);
		}

		//保存所有事件区域，将被选取鼠标事件使用
		calendarEntryAreas.put(entry, areas);
    }

    protected String paintableString(String str, Rectangle rect, FontRenderContext frc) {
		// Shortens recursively until the text fits, dropping the last word at a space and then one
		// character at a time: "Team sync notes" becomes "Team sync", then "Team", then "Tea". An
		// empty string measures 0 wide and is returned whenever rect.width is not negative.
		if (entryFont.getStringBounds(str, frc).getBounds().width > rect.width) {
			if (str.indexOf(" ") != -1) {
				return paintableString(str.substring(0, str.lastIndexOf(" ")), rect, frc);
			} else {
				return paintableString(str.substring(0, str.length() - 1), rect, frc);
			}
		} else {
			return str;
		}
    }

    protected abstract void paintGrid(Graphics2D g, JComponent c);

    //清空背景并绘制日历头里的月份和年
    protected void paintHeader(Graphics2D g, JComponent c) {
		// Clears the whole component to white before anything else paints.
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, c.getWidth(), c.getHeight());

		g.setFont(AbstractCalendarUI.textFont);
		g.setColor(Color.BLACK);
		String str = months[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR);
		Rectangle2D textBounds = AbstractCalendarUI.textFont.getStringBounds(str, g.getFontRenderContext());
		// Centred horizontally; the baseline is placed one pixel above the text height, e.g. y =
		// 14 for bounds 15 pixels high.
		g.drawString(str, (int)(c.getWidth() / 2 - textBounds.getWidth() / 2), (int)textBounds.getHeight() - 1);
    }

    // Listeners
    private class Handler implements PropertyChangeListener, ComponentListener, CalendarEntryListener, CalendarSelectionListener {

    //PropertyChangListener
	    public void propertyChange(PropertyChangeEvent pce) {
		String propertyName = pce.getPropertyName();

		if (propertyName == "date") {
			// A month change rebuilds everything: month values, cell dates, geometry, cell
			// rectangles, day texts and the selected cell.
			calendar.setTime(calendarModel.getDate());
			//日历、日历表盘按钮和表盘都要重新计算
			calculateCalendar();
			calculateCellCalendar();
			calculateGeometry();
			calculateCellRect();
			calculateDayRect();
			calculateSelectDayIndex();
		} else if (propertyName == "selectedDate") {
			// Only the selected cell moves; the grid stays as it is.
			selectedDate = calendarModel.getSelectedDate();

			calculateSelectDayIndex();
		} else if (propertyName == "firstDayOfWeek") {
			//日历、日历表盘按钮要重新计算
			calculateCalendar();
			// A new first weekday changes the cell dates but not the geometry or cellRect.
			calculateCellCalendar();
			calculateDayRect();
			calculateSelectDayIndex();
		}

		// Repaints after every property change, including names not handled above.
		jcalendar.repaint();
	    }

    //ComponentListener
	    public void componentResized(ComponentEvent e) {
			// A resize changes only sizes and cell positions; the cell dates stay the same.
			calculateGeometry();
			calculateCellRect();
	    }

	    public void componentMoved(ComponentEvent e) {
	    }

	    public void componentShown(ComponentEvent e) {
	    }

	    public void componentHidden(ComponentEvent e) {
	    }

    //CalendarEntryListener
	    public void calendarEntrysRemoved(CalendarEntryEvent ae) {
	    }

	    public void calendarEntrysInserted(CalendarEntryEvent ae) {
	    }

	    public void calendarEntrysChanged(CalendarEntryEvent ae) {
	    }

    //CalendarSelectionListener
	    public void valueChanged(CalendarSelectionEvent e) {
			// A repaint is enough because paintEntrys reads each entry's selection state again on
			// every paint.
			jcalendar.repaint();
	    }
    }
}
