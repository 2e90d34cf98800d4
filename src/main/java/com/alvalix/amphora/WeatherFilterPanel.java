/*
 * Lets the user pick a vineyard and one of three filter modes for weather data: no filter, a
 * single vintage, or a start and end date. An item listener shared by the three radio buttons
 * enables only the controls that belong to the selected mode. Callers read the mode through
 * getFilterMode, then the matching values through getVintage, getStartDate, getEndDate and
 * getVineyard.
 */
package com.alvalix.amphora;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

class WeatherFilterPanel extends JPanel {

	private JComboBox vintageBox;

	private JComboBox vineyardBox;

	private DatePicker2 startDate;

	private DatePicker2 endDate;

	private ButtonGroup modeGroup;

	private JRadioButton noneButton;

	private JRadioButton vintageButton;

	private JRadioButton dateRangeButton;

	public WeatherFilterPanel() {
		setLayout(new BorderLayout( 5, 10));

		// The listener ignores whether the event is a selection or a deselection. The final state
		// still comes out right because the group deselects the old button before the new one
		// reports its selection.
		ItemListener il = new ItemListener() {
			public final void itemStateChanged(ItemEvent ie) {
				if (ie.getSource() == noneButton) {
					startDate.setEnabled(false);
					endDate.setEnabled(false);
					vintageBox.setEnabled(false);
				} else if (ie.getSource() == vintageButton) {
					startDate.setEnabled(false);
					endDate.setEnabled(false);
					vintageBox.setEnabled(true);
				} else if (ie.getSource() == dateRangeButton) {
					startDate.setEnabled(true);
					endDate.setEnabled(true);
					vintageBox.setEnabled(false);
				}
			}
		};

		// Both pickers start at today's date; getStartDate and getEndDate return null only when a
		// picker holds no date.
		startDate = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());
		endDate = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());
		vineyardBox = new JComboBox(queryValues("SELECT NAME FROM VINEYARDS ORDER BY NAME;"));
		vineyardBox.setEditable(false);
		vineyardBox.setMaximumRowCount(10);
		vineyardBox.setRenderer(new VineyardListRenderer());
		JLabel vlabel = new JLabel("Vineyard");
		JPanel vpanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));
		vpanel.add(vlabel);
		vpanel.add(vineyardBox);
		vintageBox = new JComboBox(queryVintages());
		vintageBox.setMaximumRowCount(10);
		modeGroup = new ButtonGroup();
		noneButton = new JRadioButton(MessageBundle.lookup("WeatherProd.1"));
		// The action command is the localized label, so getFilterMode returns that text and
		// callers must compare it with the same MessageBundle lookups.
		noneButton.setActionCommand(MessageBundle.lookup("WeatherProd.1"));
		noneButton.addItemListener(il);
		vintageButton = new JRadioButton(MessageBundle.lookup("WeatherProd.3"));
		vintageButton.addItemListener(il);
		vintageButton.setActionCommand(MessageBundle.lookup("WeatherProd.3"));
		dateRangeButton = new JRadioButton(MessageBundle.lookup("WeatherProd.5"));
		dateRangeButton.addItemListener(il);
		dateRangeButton.setActionCommand(MessageBundle.lookup("WeatherProd.5"));
		modeGroup.add(noneButton);
		modeGroup.add(vintageButton);
		modeGroup.add(dateRangeButton);
		// Selecting noneButton after the listener is attached fires the listener, so the pickers
		// and the vintage box start disabled.
		noneButton.setSelected(true);
		// Three rows of three cells: each mode's button followed by its controls, with empty
		// labels filling the unused cells.
		JPanel buttonPanel = new JPanel(new GridLayout(3, 3, 7, 7));
		TitledBorder bordr = new TitledBorder(new EtchedBorder(), MessageBundle.lookup("WeatherProd.7"));
		buttonPanel.add(noneButton);
		buttonPanel.add(new JLabel(""));
		buttonPanel.add(new JLabel(""));
		buttonPanel.add(vintageButton);
		buttonPanel.add(vintageBox);
		buttonPanel.add(new JLabel(""));
		buttonPanel.add(dateRangeButton);
		buttonPanel.add(startDate);
		buttonPanel.add(endDate);
		buttonPanel.setBorder(bordr);

		add(vpanel, BorderLayout.NORTH);
		add(buttonPanel, BorderLayout.CENTER);
	}

	/**
	 * getSelection is not null here because the constructor selects noneButton and clicking a
	 * grouped radio button never clears the group.
	 */
	public final String getFilterMode() {
		return modeGroup.getSelection().getActionCommand();
	}

	public final Object[] queryValues(String statement) {
		ResultSet results = Database.getInstance().executeQuery(statement);
		List list = new ArrayList();
		try {
			while (results.next()) {
				if (!results.getString(1).equals("")) {
					list.add(results.getString(1));
				}
			}
		} catch (SQLException e) {
			Messages.showError(WeatherFilterPanel.this, e.getMessage());
		} finally {
			try {
				results.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}

		return list.toArray();
	}

	public final Date getStartDate() {
		Date d = null;
		Date date = startDate.getDate();

		if (date != null) {
			d = date;
		}

		return d;
	}

	public final Date getEndDate() {
		Date d = null;
		Date date = endDate.getDate();

		if (date != null) {
			d = date;
		}

		return d;
	}

	public final String getVintage() {
		String s = "";
		if (vintageBox.getSelectedItem() != null) {
			s = vintageBox.getSelectedItem().toString();
		}

		return s;
	}

	public final String getVineyard() {
		String s = "";
		if (vineyardBox.getSelectedItem() != null) {
			s = vineyardBox.getSelectedItem().toString();
		}
		return s;
	}

	/**
	 * Only enables or disables the date range button; it changes neither the selected mode nor the
	 * pickers' enabled state.
	 */
	public final void setDateRangeEnabled(boolean enabled) {
		this.dateRangeButton.setEnabled(enabled);
	}

	/**
	 * Distinct vintages from WEATHER, newest first, with null and empty values dropped; on a read
	 * error the message is shown and the vintages read so far are returned.
	 */
	public final Object[] queryVintages() {
		String vintage = "";
		String statement =
				"SELECT DISTINCT VINTAGE FROM WEATHER ORDER BY VINTAGE DESC;";

		ResultSet results = Database.getInstance().executeQuery(statement);

		List list = new ArrayList();
		try {
			while (results.next()) {
				if (results.getString(1) != null && !results.getString(1).equals("")) {
					list.add(results.getString(1));
				}
			}
		} catch (SQLException e) {
			Messages.showError(WeatherFilterPanel.this, e.getMessage());
		} finally {
			try {
				results.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}

		return list.toArray();
	}

}
