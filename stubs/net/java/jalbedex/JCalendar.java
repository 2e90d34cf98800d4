/*
 * Stand-in (see CalendarEntry): the month calendar component. It holds the entry model and the
 * selection model; the look comes from the UI delegates of net.java.jalbedex.plaf.
 */
package net.java.jalbedex;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

import com.alvalix.amphora.CalendarView;
import com.alvalix.amphora.WeekStart;

import net.java.jalbedex.calendarmodel.CalendarModel;
import net.java.jalbedex.calendarmodel.CalendarSelectionModel;

public class JCalendar extends JComponent {

    private final CalendarModel model;
    private final CalendarSelectionModel selectionModel = new CalendarSelectionModel();
    private WeekStart firstDayOfWeek = WeekStart.SUNDAY;

    public JCalendar(CalendarModel model) {
        this.model = model;
        setView(CalendarView.MONTH);
    }

    public CalendarModel getModel() {
        return model;
    }

    public CalendarSelectionModel getSelectionModel() {
        return selectionModel;
    }

    public WeekStart getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public WeekStart getWeekStart() {
        return firstDayOfWeek;
    }

    public void setFirstDayOfWeek(WeekStart weekStart) {
        WeekStart old = firstDayOfWeek;
        firstDayOfWeek = weekStart;
        firePropertyChange("firstDayOfWeek", old, weekStart);
    }

    /** Installs the UI delegate that the view names (its toString is the delegate's class). */
    public void setView(CalendarView view) {
        try {
            setUI((ComponentUI) Class.forName(view.toString()).getMethod("createUI", JComponent.class)
                    .invoke(null, this));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(view.toString(), e);
        }
    }

    protected void setUI(ComponentUI newUI) {
        super.setUI(newUI);
        revalidate();
        repaint();
    }
}
