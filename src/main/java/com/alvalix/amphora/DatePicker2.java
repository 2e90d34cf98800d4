/*
 * Configures the picker once, in its constructor, from the OS name, a stored look-and-feel
 * preference and cached options, and it changes nothing afterwards.
 */
package com.alvalix.amphora;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Extension of the DatePicker class to allow OS specific overrides
 *
 */

class DatePicker2 extends com.michaelbaranov.microba.calendar.DatePicker {
    private java.util.prefs.Preferences preferences =
            java.util.prefs.Preferences.userNodeForPackage(this.getClass());

    public DatePicker2(Date date, SimpleDateFormat format) {
        super(date, format);
        if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            // A missing laf key falls back to the default and never equals system, so only an
            // explicit system setting gives macOS the white calendar header.
            if (preferences.get("laf", "").equals("system")) {
                HashMap overrideMap = new HashMap();
                overrideMap.put("calendar.header.background.enabled", Color.WHITE);
                this.setColorOverrideMap(overrideMap);
            }
        }
        this.setShowNoneButton(false);
        this.setToolTipText(MessageBundle.lookup("DatePicker.0"));
        // Both option lookups must return a value, because toString is called on it; any string
        // other than true turns week numbers off.
        if (OptionsCache.getOptions().get("showWeek")
                .toString().equals("true")) {
            this.setShowNumberOfWeek(true);
        } else {
            this.setShowNumberOfWeek(false);
        }
        if (OptionsCache.getOptions().get("showTasks").toString().equals("true")) {
            this.setHolidayPolicy(new TaskHolidayPolicy());
        }
    }
}
