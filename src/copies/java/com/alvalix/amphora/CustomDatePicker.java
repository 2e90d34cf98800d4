/*
 * Extends the microba DatePicker with application options: a white calendar header on Mac with the
 * system look and feel, week numbers and a task holiday policy when those options are "true", and
 * no "none" button.
 */
package com.alvalix.amphora;

import com.michaelbaranov.microba.calendar.DatePicker;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

class CustomDatePicker extends DatePicker {
	
	public CustomDatePicker(Date d, SimpleDateFormat df) {
		super(d, df);
		if (System.getProperty("os.name").toLowerCase().startsWith("mac") 
							&& OptionsCache.getOptions().get("laf").equals("system")) {
			HashMap hm = new HashMap();
        	hm.put("calendar.header.background.enabled",Color.WHITE);
        	this.setColorOverrideMap(hm);
		}
		this.setShowNoneButton(false);
		this.setToolTipText(Messages.getString("DatePicker.0"));			
		// showWeek and showTasks are compared through toString, while laf is compared directly
		// with equals.
		if (OptionsCache.getOptions().get("showWeek").toString().equals("true")) {			
			this.setShowNumberOfWeek(true);
		} else {
			this.setShowNumberOfWeek(false);
		}
		if (OptionsCache.getOptions().get("showTasks").toString().equals("true")) {
	        this.setHolidayPolicy(new TaskHolidayPolicy());
	    }
	}

}
