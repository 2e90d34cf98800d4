package com.alvalix.amphora;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

import javax.swing.JFrame;

/**
 * Implements a window that displays a calendar view of tasks or events.
 */
public class CalendarWindow extends JFrame {
	/**
	 * Constructs a new CalendarWindow object.
	 *
	 * @param amphora         A reference to the primary application window.
	 * @param criteriaField1  The first criteria passed to the calendar panel; also shown in the title when set.
	 * @param criteriaField2  The second criteria passed to the calendar panel; shown in the task title when the first is empty.
	 * @param criteriaField3  Currently not used.
	 * @param criteriaField4  Currently not used.
	 * @param mode            Either <code>task</code> or <code>event</code>.
	 * @param soloCalendarOff Boolean value where <code>true</code> means that an event summary is shown
	 *                        without the criteria in its title.
	 */
	public CalendarWindow(Amphora amphora, String criteriaField1, String criteriaField2, String criteriaField3, String criteriaField4, String mode, boolean soloCalendarOff) {
		// Criteria arrive with single quotes doubled, and the title shows them undoubled. In task
		// mode both criteria must be non-null, because equals is called on them. A mode other than
		// task or event leaves the title unset.
		if (mode.equals("task")) {
			if (!criteriaField1.equals("")) {
				setTitle("Task Calendar: " + criteriaField1.replaceAll("''", "'"));
			} else if (!criteriaField2.equals("")) {
				setTitle("Task Calendar: " + criteriaField2.replaceAll("''", "'"));
			} else {
				setTitle("Task Calendar");
			}
		} else if (mode.equals("event") && !soloCalendarOff) {
			setTitle("Event Summary: " + criteriaField1.replaceAll("''", "'"));
		} else if (mode.equals("event") && soloCalendarOff) {
			setTitle("Event Summary");
		}

		// Repaint on maximize or restore and on resize, so the calendar redraws at the new size.
		addWindowStateListener(
				new WindowStateListener() {
					public final void windowStateChanged(WindowEvent we) {
						repaint();
					}
				});

		addComponentListener(
				new ComponentAdapter() {
					public final void componentResized(ComponentEvent ce) {
						repaint();
					}
				});

		setIconImage(Icons.getInstance().getGrapes().getImage());
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setMinimumSize(new Dimension(600, 400));
		// Only the first two criteria reach the panel.
		getContentPane().add(new CalendarPanel(amphora, criteriaField1, criteriaField2, mode), BorderLayout.CENTER);
		pack();
		// The frame is packed and shown before it is maximized, so the minimum size applies
		// whenever it is restored.
		setVisible(true);
		requestFocusInWindow();
		setExtendedState(Frame.MAXIMIZED_BOTH);
	}
}
