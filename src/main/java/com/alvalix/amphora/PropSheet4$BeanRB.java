/*
 * Supplies the text the property sheet shows for each bean property. A key equal to the property
 * name maps to its label, and the same key with a .shortDescription suffix maps to the help text
 * shown in the sheet's description area. Labels for the size and calibration fields carry a unit,
 * which is read from OptionsCache when the contents are built.
 */
package com.alvalix.amphora;

import java.util.ListResourceBundle;

/**
 * <p>I18N resources for {@link PropSheet4$Bean}. These I18N resources are only used when the
 * {@link com.l2fprod.common.beans.BaseBeanInfo} is used.</p>
 */
public class PropSheet4$BeanRB extends ListResourceBundle {

    /**
     * ListResourceBundle calls this when its contents are first needed and keeps the result, and
     * ResourceBundle.getBundle caches bundle instances. The unit suffixes therefore reflect the
     * options at first load, and a unit changed later does not show in the labels while the cached
     * bundle stays in use.
     */
    @Override
    protected Object[][] getContents() {
        // Each row is a {key, value} pair. Units are joined by string concatenation, so a
        // batchSizeUnits of "L" gives both "Batch Size (L)" and "Keg Size (L)", because the two
        // labels share that unit. A null from get would appear as "(null)" rather than throw.
        // Hydrometer calibration is labelled with the temperature unit, while case size always
        // reads Bottles. The description texts that mention a restart only inform the user;
        // nothing here triggers one.
        return new Object[][]{
                        {"gridType", "Grid Type"},
        		{"batchSize", "Batch Size (" + OptionsCache.getOptions().get("batchSizeUnits") 
        				+ ")"},
        		{"kegSize", "Keg Size (" + OptionsCache.getOptions().get("batchSizeUnits") 
        				+ ")"},
        		{"bottleSize", "Bottle Size (" + OptionsCache.getOptions().get("bottleUnits") 
        				+ ")"},
        		{"currency", "Currency"},
        		{"hydroCalib", "Hydrometer Calibration (" + OptionsCache.getOptions().get("tempUnits") 
        				+ ")"},
        		{"dateFormat", "Date Format"},
        		{"timeFormat", "Time Format"},
        		{"enableUndo", "Enable Undo"},
        		{"caseSize", "Case Size (Bottles)"},
        		{"showStart", "Show Start Page"},
        		{"startView", "Startup View"},
        		{"loadRecentBatch", "Load Recent Batch at Program Startup"},
        		{"autoHydroCorrect", "Automatic Hydrometer Correction"},
        		{"toolbar", "Show Toolbar"},
        		{"mobileDir", "Mobile Import Folder"},
        		{"syncStartup", "Import at Program Startup"},
        		{"toolbarText", "Show Toolbar Text"},
        		{"theme", "Theme"},
        		{"userLogin", "Enable User Login"},
        		{"locale", "Locale"},
        		{"orderNumber", "Registration Number"},
        		{"showWeek", "Show Week Numbers in Date Picker"},
        		{"vintageStart", "Vintage Year Start Month"},
        		{"showTasks", "Show Tasks in Date Picker"},
                {"locale.shortDescription", "Defines language and country settings. The program " +
                		"will set default date, time, number, and currency settings based on " +
                		"selected locale. Program must be restarted for this change to take effect."},
                {"dateFormat.shortDescription", "Customize the default date format. Program must " +
                		"be restarted for this change to take effect."},
                {"timeFormat.shortDescription", "Customize the default time format. Program must " +
                "be restarted for this change to take effect."},
                {"currency.shortDescription", "Customize the default currency. Program must " +
                "be restarted for this change to take effect."},
                {"theme.shortDescription", "Changes the program appearance. Program must be " +
                        "restarted for this change to take effect."},
                {"toolbar.shortDescription", "Show or hide the toolbar. Program must be " +
                        "restarted for this change to take effect."},
                {"toolbarText.shortDescription", "Show or hide the toolbar text. Program must be " +
                "restarted for this change to take effect."},
                {"batchSize.shortDescription", "Set the default batch size."},
                {"enableUndo.shortDescription", "Enables database undo operations."},
                {"bottleSize.shortDescription", "Set the default bottle size."},
                {"kegSize.shortDescription", "Set the default keg size."},
                {"hydroCalib.shortDescription", "Set the hydrometer calibration."},
                {"mobileDir.shortDescription", "Set the folder where mobile data can be found."},
                {"vintageStart.shortDescription", "Sets the start of the vintage year. Useful " +
                		"for winemakers in the southern hemisphere. After the selected month, " +
                		"the vintage year will roll to the next calendar year. "},
                {"syncStartup.shortDescription", "Should the program import mobile data at " +
                		"every program startup?"},
                {"userLogin.shortDescription", "When selected, a dialog box will be " +
                		"displayed at program startup allowing the user name to be " +
                		"selected. Entered data is then flagged with the user name."},
                {"loadRecentBatch.shortDescription", "Should the program open the most recent batch " +
                		"at every program startup?"},
                {"autoHydroCorrect.shortDescription", "Should the program automatically correct " +
                		"sugar data based on entered temperature?"},
                {"orderNumber.shortDescription", "Your order number from program purchase."},
                {"startView.shortDescription", "The default view at program startup."},
                {"showWeek.shortDescription", "Show week number in the date-pickers."},
                {"caseSize.shortDescription", "Default case size (number of bottles per case)."},
                {"showTasks.shortDescription", "Show due tasks in the date-pickers."}
        };
    }

}
