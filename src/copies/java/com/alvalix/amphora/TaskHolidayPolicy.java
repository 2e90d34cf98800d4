/*
 * Holiday policy for a calendar that marks dates with incomplete tasks and names each date with
 * its tasks. The constructor reads every task whose STATUS is 'false' once, building a list of
 * formatted dates and a map from each date to HTML text. isHolliday and getHollidayName format the
 * asked date with the same custom format and look it up, so tasks added later are not seen until a
 * new instance is made. Weekends are never flagged, and veto listeners are ignored.
 */
package com.alvalix.amphora;

import com.michaelbaranov.microba.calendar.HolidayPolicy;
import com.michaelbaranov.microba.common.PolicyListener;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class TaskHolidayPolicy implements HolidayPolicy {
	private ArrayList taskDates = new ArrayList();
	private HashMap taskDescriptions = new HashMap();
	/**
	 * Records only the last date asked about; the constructor uses its own local variable of the
	 * same name.
	 */
	private String lastDate = "";
	/**
	 * Pads task IDs to five digits, e.g. 42 becomes "00042".
	 */
	private DecimalFormat dateFormat = new DecimalFormat("00000");
	
	public TaskHolidayPolicy() {
    	ResultSet rs = Database.getInstance().executeQuery("SELECT COMPLETE_DATE,DESCRIPTION," +
    		"TASK_ID,PRIORITY FROM TASKS WHERE STATUS='false' ORDER BY COMPLETE_DATE,TASK_ID");
    	// The two starting values differ, so the first row never counts as a repeat. Rows are
    	// sorted by date, so comparing with the previous row is enough to list each date once.
    	String thisDate = "d1", lastDate = "d2";
    	
    	try {
    		while (rs.next()) {
    			thisDate = Formatters.getInstance().getCustomDateFormat().format(rs.getDate(1));
    			
    			// don't add duplicates to the dates list
    			if (!thisDate.equals(lastDate))
    				taskDates.add(thisDate);
    			
    			// add the new description to the previous on a new line if the dates are
    			// the same; otherwise, start at the beginning
    			if (!thisDate.equals(lastDate)) {
    				// Escaping < and > makes the task text show literally: ID 7 with "Rack <A>"
    				// gives "<html>00007:   Rack &lt;A&gt;".
    				taskDescriptions.put(thisDate, "<html>" + dateFormat.format(Integer.parseInt(rs.getString(3))) +
    						":   " +
    					rs.getString(2).replaceAll(">", "&gt;").replaceAll("<", "&lt;"));
    			} else {
    				// Later tasks on the same date are added after a line break, in task ID order.
    				taskDescriptions.put(thisDate, taskDescriptions.get(thisDate) + "<br>" +
    						dateFormat.format(Integer.parseInt(rs.getString(3))) +
    						":   " + rs.getString(2).replaceAll(">", "&gt;").replaceAll("<", "&lt;"));
    			}
    	          
    			lastDate = thisDate;
    		}
    		
    	  } catch (SQLException e) {
    		// On error, dates read so far are kept and the message is shown with no parent window.
    		MessageDialogs.showError(null, e.getMessage());
    	  } finally {
    	    try {
    	      rs.close();
    	    } catch (SQLException ignore) { ignore.printStackTrace(); }
    	  }		
	}
	
	public final String getHollidayName(Object object, Calendar calendar) {
		String dateString = Formatters.getInstance().getCustomDateFormat().format(calendar.getTime());
		this.lastDate = dateString;
		
		if (taskDates.contains(this.lastDate))
			return taskDescriptions.get(this.lastDate).toString();
		else
			return null;
	}
	
	public boolean isHolliday(Object object, Calendar calendar) {
		String dateString = Formatters.getInstance().getCustomDateFormat().format(calendar.getTime());
		this.lastDate = dateString;
		
		if (taskDates.contains(this.lastDate))
			return true;
		else
			return false;
	}

	public final boolean isWeekend(Object arg0, Calendar arg1) {
		return false;
	}

	public final void addVetoPolicyListener(PolicyListener arg0) {	
	}

	public final void removeVetoPolicyListener(PolicyListener arg0) {
	}
}
