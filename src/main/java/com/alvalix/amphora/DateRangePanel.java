/*
 * Builds a three-by-three grid offering three exclusive date filters: all dates, one vintage from
 * a combo, or a custom range between two date pickers. The radio buttons share an item listener
 * that enables only the inputs of the chosen filter, and callers read the choice through
 * getSelectedRange, which returns the chosen button's action command. Vintages are read once, at
 * construction, from one of two tables picked by the source name.
 */
package com.alvalix.amphora;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

// === Define date range panel
class DateRangePanel extends JPanel {

	// === Instance variables
	private JComboBox vintageCombo;
	private DatePicker2 startDate, endDate;
	private ButtonGroup rangeGroup;
    private JRadioButton allDatesButton, vintageButton, customRangeButton;

	// === Constructor
	public DateRangePanel(String sourceName) {

		super();
		// Nine cells filled row by row: each radio button starts a row, and its inputs or blank
		// labels fill the rest.
		setLayout(new GridLayout(3, 3, 7, 7));
		
		// === ItemListener for toggling items
		ItemListener checkHandler = new ItemListener() {

			@Override
			public final void itemStateChanged(ItemEvent e) {
				// The handler does not check whether the event is a selection or a deselection;
				// the group deselects the old button before selecting the new one, so the new
				// button's branch runs last and its settings remain.
				if (e.getSource() == allDatesButton) {
					startDate.setEnabled(false);
					endDate.setEnabled(false);
					vintageCombo.setEnabled(false);
				} else if (e.getSource() == vintageButton) {
					startDate.setEnabled(false);
					endDate.setEnabled(false);
					vintageCombo.setEnabled(true);
				} else if (e.getSource() == customRangeButton) {
					startDate.setEnabled(true);
					endDate.setEnabled(true);
					vintageCombo.setEnabled(false);
				}
			}
		};

		// === Dates
		startDate = new DatePicker2(new java.util.Date(), Formatters.getInstance().getCustomDateFormat());
		endDate = new DatePicker2(new java.util.Date(), Formatters.getInstance().getCustomDateFormat());
		
		// === Vintages
		vintageCombo = new JComboBox(getVintages(sourceName));
		vintageCombo.setMaximumRowCount(10);		
		
		// === Button group
		rangeGroup = new ButtonGroup();
		allDatesButton = new JRadioButton("All Dates");
		allDatesButton.setActionCommand("All Dates");
		allDatesButton.addItemListener(checkHandler);
		vintageButton = new JRadioButton("Vintage");
		vintageButton.addItemListener(checkHandler);
		vintageButton.setActionCommand("Vintage");
		customRangeButton = new JRadioButton("Custom Range");
		customRangeButton.addItemListener(checkHandler);
		customRangeButton.setActionCommand("Custom Range");
        rangeGroup.add(allDatesButton);
        rangeGroup.add(vintageButton);
        rangeGroup.add(customRangeButton);
        // Selecting the default only after the listeners are attached runs the handler, so both
        // pickers and the vintage combo start disabled.
        allDatesButton.setSelected(true);
		
		// === Assemble components
		add(allDatesButton);
		add(new JLabel(""));
		add(new JLabel(""));
		add(vintageButton);
		add(vintageCombo);
		add(new JLabel(""));
		add(customRangeButton);
		add(startDate);
		add(endDate);
	}

	// === Get selected range
	public final String getSelectedRange() {
		// Returns "All Dates", "Vintage" or "Custom Range"; one button is selected in the
		// constructor, so the group has a selection from then on.
		return rangeGroup.getSelection().getActionCommand();
	}
	
	// === Get start date
	public final Date getStartDate() {
		// Returns the picker's date, or null when it holds none.
		Date s = null;
		java.util.Date sDate = startDate.getDate();
		if (sDate != null) {
			s = sDate;
		}
		return s;
	}

	// === Get end date
	public final Date getEndDate() {
		Date e = null;
		java.util.Date eDate = endDate.getDate();
		if (eDate != null) {
			e = eDate;
		}
		return e;
	}
	
	// === Get selected vintage
	public final String getSelectedVintage() {
		String s = "";
		if (vintageCombo.getSelectedItem() != null) {
			s = vintageCombo.getSelectedItem().toString();
		}
		return s;
	}
	
	// === Set Custom Range button enabled
	public final void setCustomRangeEnabled(boolean value) {
		// Only the radio button is affected; the date pickers keep their current enabled state.
		customRangeButton.setEnabled(value);
	}
	
	// === Get unique vintages
	public final Object[] getVintages(String sourceName) {
		String vintage = "";
		String vintageSQL = "";
		
		// === Alternative queries depending on source
		if (sourceName.startsWith("Fruit Received by")) {
			vintageSQL = "SELECT DISTINCT VINTAGE FROM VINEYARD_HARVEST ORDER BY VINTAGE DESC;";
		} else {
			vintageSQL = "SELECT DISTINCT VINTAGE FROM BATCH ORDER BY VINTAGE DESC;";
		}
		ResultSet rs = Database.getInstance().executeQuery(vintageSQL);
		ArrayList vintageList = new ArrayList();
		try {
			while (rs.next()) {
				vintage = rs.getString(1);
				// Null and empty vintages are skipped; DISTINCT keeps each value once.
				if (vintage != null && !vintage.equals("")) {
					vintageList.add(vintage);
				}
			}
		} catch (SQLException e) {
			// On a query error the user sees the message and the vintages read so far are
			// returned.
			Messages.showError(this, e.getMessage());
		} finally {
			try {
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return vintageList.toArray();
	}
}
