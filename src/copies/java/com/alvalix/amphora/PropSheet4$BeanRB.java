/*
 * Holds the English text for the settings property sheet as key and value pairs. A plain key is a
 * bean property name and maps to the label for its row. The same name with the .shortDescription
 * suffix maps to the longer help text for that row. The keys follow the names registered in
 * PropSheet4$BeanBeanInfo, though a few here, such as gridType, mobileDir and syncStartup, have no
 * matching addProperty call there.
 */
package com.alvalix.amphora;

import java.util.ListResourceBundle;

/**
 * ListResourceBundle answers each lookup from the rows returned by getContents. A key absent from
 * those rows falls through to any parent bundle. If no bundle has it, getObject or getString
 * throws MissingResourceException rather than returning null.
 */
public class PropSheet4$BeanRB extends ListResourceBundle {

            
    /**
     * The label texts for batchSize, bottleSize and hydroCalib append the current unit names from
     * OptionsCache, for example "Batch Size (" + units + ")". A missing unit value shows as
     * "null", because string concatenation renders null that way. ListResourceBundle reads these
     * contents once per bundle instance, so the unit names are those in effect at the first
     * lookup.
     */
    protected Object[][] getContents() {
        // Each inner array is one key and value pair. Row order has no effect on lookup, and if a
        // key were listed twice the later row would win. Adding a property to the sheet means
        // adding its label row here under the exact property name, plus an optional
        // name.shortDescription row. The three unit-bearing labels read batchSizeUnits,
        // bottleUnits and tempUnits from OptionsCache, so with tempUnits holding, say, F, the
        // calibration label reads Hydrometer Calibration (F).
        return new Object[][] { { "gridType","Grid Type" },
                                { "batchSize","Batch Size (" + OptionsCache.getOptions().get("batchSizeUnits") + ")" },
                                { "bottleSize","Bottle Size (" + OptionsCache.getOptions().get("bottleUnits") + ")" },
                                { "currency","Currency" },
                                { "hydroCalib","Hydrometer Calibration (" + OptionsCache.getOptions().get("tempUnits") + ")" },
                                { "dateFormat","Date Format" },
                                { "timeFormat","Time Format" },
                                { "enableUndo","Enable Undo" },
                                { "loadRecentBatch","Load Recent Batch at Program Startup" },
                                { "autoHydroCorrect","Automatic Hydrometer Correction" },
                                { "toolbar","Show Toolbar" },
                                { "mobileDir","Mobile Import Folder" },
                                { "syncStartup","Import at Program Startup" },
                                { "toolbarText","Show Toolbar Text" },
                                { "theme","Theme" },
                                { "userLogin","Enable User Login" },
                                { "locale","Locale"},
                                { "orderNumber","Registration Number"},
                                {"showWeek", "Show Week Numbers in Calendar"},
                                { "vintageStart","Vintage Year Start Month"},
                                {"showTasks", "Show Tasks in Calendar"},
                                { "locale.shortDescription",
                "Defines language and country settings. Program will set default date, time, number, and currency settings "
                                        + "based on selected locale. Program must be restarted for this change to take effect." },
                                { "dateFormat.shortDescription",
                "Customize the default date format. Program must be restarted for this change to take effect." },
                                { "timeFormat.shortDescription",
                "Customize the default time format. Program must be restarted for this change to take effect." },
                                { "currency.shortDescription",
                "Customize the default currency. Program must be restarted for this change to take effect." },
                                { "theme.shortDescription",
                "Changes the program appearance. Program must be restarted for this change to take effect." },
                                { "toolbar.shortDescription",
                "Show or hide the toolbar. Program must be restarted for this change to take effect." },
                                { "toolbarText.shortDescription",
                "Show or hide the toolbar text. Program must be restarted for this change to take effect." },
                                { "batchSize.shortDescription",
                "Set the default batch size. Units are those defined for \"Wine Quantity\"." },
                                { "enableUndo.shortDescription","Enables database undo operations." },
                                { "bottleSize.shortDescription",
                "Set the default bottle size. Units are those defined for \"Bottle Size\"." },
                                { "hydroCalib.shortDescription",
                "Set the hydrometer calibration. Units are those defined for \"Temperature\"." },
                                { "mobileDir.shortDescription",
                "Set the folder where mobile data can be found." },
                                { "vintageStart.shortDescription", "Sets the start of the vintage year. Useful for winemakers in the southern hemisphere. After the selected month, the vintage year will roll to the next calendar year." },
                                { "syncStartup.shortDescription", "Should the program import mobile data at every program startup?" },
                                { "userLogin.shortDescription", "When selected, a dialog box will be displayed at program startup allowing the user name to be selected. Entered data is then flagged with the user name." },
                                { "loadRecentBatch.shortDescription", "Should the program open the most recent batch at every program startup?" },
                                { "autoHydroCorrect.shortDescription", "Should the program automatically correct sugar data based on entered temperature?" },
                                { "orderNumber.shortDescription","Your order number from program purchase."},
                                { "showWeek.shortDescription", "Show week number in the drop-down calendar."},
                                { "showTasks.shortDescription", "Show due tasks in the drop-down calendar."},
        };
    }
}
