/*
 * Right-aligned, non-floatable toolbar whose four icon buttons share one ActionListener that
 * dispatches on the event source: open the selected event, run the "eventSum" report, open the
 * event calendar for the current batch, and show or hide the report search bar. A NewEventDropDown
 * is created with this toolbar and the main window before the buttons are added; no reference to
 * it is kept. The go-to-event path reads the event name from the selected row of the main window's
 * detail table and maps it to a results view.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.JideButton;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JToolBar;

/**
 * Toolbar for navigating batch events.
 */

class NavigatorPanel extends JToolBar {

	private JButton goToEventButton, calendarButton, searchButton, reportButton;
	private Amphora amphora;

	public NavigatorPanel(final Amphora amphora) {
		this.amphora = amphora;
		ActionListener listener = new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent ev) {
				// While the status is "Crush", the go-to-event button does nothing at all, not
				// even the row-selection message.
				if (ev.getSource() == goToEventButton
						&& !amphora.getStatus().equals("Crush")) {
					final JTable table = amphora.getDetailTable();
					if (table.getSelectedRow() >= 0) {
						String name = "";
						// Column 2 holds the event name only when a container is set and the
						// status is not "Batch Information"; both other cases read column 3.
						if (!amphora.getContainerName()
								.equals("")
								&& !amphora.getStatus().equals(
										"Batch Information")) {
							name = table.getValueAt(table.getSelectedRow(), 2)
									.toString();
						} else if (amphora.getStatus().equals(
								"Batch Information")) {
							name = table.getValueAt(table.getSelectedRow(), 3)
									.toString();
						} else {
							name = table.getValueAt(table.getSelectedRow(), 3)
									.toString();
						}
												
						amphora.getMainTable().getTableHeader().setVisible(true);
						
						// Matching by prefix lets row text with extra detail after the event label
						// open that label's view, and the first matching prefix wins. The cap case
						// tests against the "CapPanel.3" text but displays "Event.Cap". A name
						// that matches no prefix is displayed as is.
						if (name.startsWith(MessageBundle
										.lookup("Event.Addition"))) {
							amphora.displayResults(MessageBundle
											.lookup("Event.Addition"));
						} else if (name.startsWith(MessageBundle
										.lookup("Event.Bottle"))) {
							amphora.displayResults(MessageBundle
											.lookup("Event.Bottle"));
						} else if (name.startsWith(MessageBundle.lookup("CapPanel.3"))) {
							amphora.displayResults(MessageBundle.lookup("Event.Cap"));
						} else if (name.startsWith(MessageBundle
										.lookup("Event.Chap"))) {
							amphora.displayResults(MessageBundle
											.lookup("Event.Chap"));
						} else if (name.startsWith(MessageBundle
										.lookup("Event.Filter"))) {
							amphora.displayResults(MessageBundle
											.lookup("Event.Filter"));
						} else if (name.startsWith(MessageBundle
										.lookup("Event.Measurement"))) {
							amphora.displayResults(MessageBundle
											.lookup("Event.Measurement"));
						} else if (name.startsWith(MessageBundle
										.lookup("Event.Press"))) {
							amphora.displayResults(MessageBundle
											.lookup("Event.Press"));
						} else if (name.startsWith(MessageBundle
										.lookup("Event.Racking"))) {
							amphora.displayResults(MessageBundle
											.lookup("Event.Racking"));
						} else if (name.startsWith(MessageBundle
										.lookup("Event.Tasting"))) {
							amphora.displayResults(MessageBundle
											.lookup("Event.Tasting"));
						} else if (name.startsWith(MessageBundle
										.lookup("Event.Top"))) {
							amphora.displayResults(MessageBundle.lookup("Event.Top"));
						} else {
							amphora.displayResults(name);
						}
					} else {
						Messages.showInfo(NavigatorPanel.this,
								"Select a table row.");
					}
				} else if (ev.getSource() == calendarButton) {
					// Opens the calendar for the current batch ID, passing empty strings for the
					// next three arguments and "event" as the view kind.
					new CalendarWindow(amphora, amphora.getBatchOpener().getBatchId(),
							"", "", "", "event", false);
				} else if (ev.getSource() == reportButton) {
					amphora.runReport("eventSum");
				} else if (ev.getSource() == searchButton) {
					// Toggles the search bar: it closes when it is showing and opens otherwise.
					if (amphora.getReportSearchBar().isShowing()) {
						amphora.getReportSearchBar().getInstaller().closeSearchBar(
								amphora.getReportSearchBar());
					} else {
						amphora.getReportSearchBar().getInstaller().openSearchBar(
								amphora.getReportSearchBar());
					}
				}
			}
		};

		this.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
		
		// buttons for navigation panel
		goToEventButton = new JideButton("", Icons.getInstance().getTableEdit());
		goToEventButton.setToolTipText("Go to Selected Event");
		goToEventButton.addActionListener(listener);
		// Non-focusable buttons leave keyboard focus where it was when clicked.
		goToEventButton.setFocusable(false);
		
		reportButton = new JideButton("", Icons.getInstance().getReport());
		reportButton.setToolTipText("Launch Report Preview");
		reportButton.addActionListener(listener);
		reportButton.setFocusable(false);
		
		calendarButton = new JideButton("", Icons.getInstance().getCalendarViewMonth());
		calendarButton.setToolTipText("Event Summary Calendar");
		calendarButton.addActionListener(listener);
		calendarButton.setFocusable(false);
		
		searchButton = new JideButton("", Icons.getInstance().getFind());
		searchButton.setToolTipText("Show/Hide Search Bar");
		searchButton.addActionListener(listener);
		searchButton.setFocusable(false);

		setRollover(true);
		setFloatable(false);
		
		new NewEventDropDown(this, amphora);

		// layout button panel
		add(goToEventButton);
		add(reportButton);
		add(calendarButton);
		add(searchButton);
	}

	/**
	 * Only the go-to-event button is toggled; the report, calendar and search buttons stay
	 * enabled.
	 */
	public final void setButtonsEnabled(boolean enabled) {
		goToEventButton.setEnabled(enabled);
	}
}
