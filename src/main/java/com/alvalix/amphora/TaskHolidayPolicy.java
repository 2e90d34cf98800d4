/*
 * Supplies the calendar widget's holiday policy from open tasks: each date with at least one TASKS
 * row of status 0 is marked as a holiday, and its name is an HTML list of those tasks. The
 * constructor reads and groups the rows once, so tasks changed later are not reflected until a new
 * instance is built. No day is treated as a weekend, and veto listeners are ignored.
 */
package com.alvalix.amphora;

import com.michaelbaranov.microba.calendar.HolidayPolicy;
import com.michaelbaranov.microba.common.PolicyListener;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class TaskHolidayPolicy implements HolidayPolicy {

	private ArrayList dates;

	private HashMap descriptions;

	private String formattedDate;

	public TaskHolidayPolicy() {
		this.dates = new ArrayList();
		this.descriptions = new HashMap();
		this.formattedDate = "";

		ResultSet rs = Database.getInstance().executeQuery(
			"SELECT COMPLETE_DATE,DESCRIPTION,TASK_ID,PRIORITY " +
			"FROM TASKS " +
			"WHERE STATUS=0 " +
			"ORDER BY COMPLETE_DATE,TASK_ID");

		// last holds the previous row's date key; because rows are ordered by COMPLETE_DATE, equal
		// dates arrive together and each date is added to dates once.
		String last = "d2";
		try {
			while (rs.next()) {
				String key = Formatters.getInstance().getCustomDateFormat().format(rs.getDate(1));
				if (!key.equals(last)) {
					dates.add(key);
					descriptions.put(key, "<html>" + Formatters.getInstance().getIdFormat().format(Integer.parseInt(rs.getString(3))) + ":   " + rs.getString(2).replaceAll(">", "&gt;").replaceAll("<", "&lt;") + "&nbsp;");
				} else {
					// A further task on the same date is appended after a <br>, so two tasks on
					// one day give two lines in that day's name; angle brackets in descriptions
					// are escaped so they display as text.
					descriptions.put(key, descriptions.get(key) + "<br>" + Formatters.getInstance().getIdFormat().format(Integer.parseInt(rs.getString(3))) + ":   " + rs.getString(2).replaceAll(">", "&gt;").replaceAll("<", "&lt;") + "&nbsp;");
				}
				last = key;
			}
		} catch (SQLException e) {
			Messages.showError(null, e.getMessage());
		} finally {
			try {
				rs.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns null for dates without open tasks; the date is formatted the same way as in the
	 * constructor, so the keys match.
	 */
	public final String getHollidayName(Object repository, Calendar date) {
		formattedDate = Formatters.getInstance().getCustomDateFormat().format(date.getTime());		
		if (dates.contains(formattedDate)) {
			return descriptions.get(formattedDate).toString();
		} else {
			return null;
		}
	}

	public final boolean isWeekend(Object object, Calendar calendar) {
		return false;
	}

	public final void addVetoPolicyListener(PolicyListener policyListener) {
		// Do nothing
	}

	public final void removeVetoPolicyListener(PolicyListener policyListener) {
		// Do nothing
	}

	public boolean isHolliday(Object repository, Calendar date) {
		formattedDate = Formatters.getInstance().getCustomDateFormat().format(date.getTime());
		if (dates.contains(formattedDate)) {
			return true;
		} else {
			return false;
		}
	}

}
