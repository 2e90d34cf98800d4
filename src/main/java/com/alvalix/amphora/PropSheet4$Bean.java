/*
 * Declares the option values that the PropSheet4 property sheet edits, as JavaBeans getter and
 * setter pairs. The sheet finds each property from these method names. Renaming a getter or
 * setter, or dropping one half of a pair, changes or removes the row it shows. PropSheet4 supplies
 * a plain field-holding implementation, which loadOptions fills before the sheet reads it.
 */
package com.alvalix.amphora;

import java.io.File;

/**
 * The program settings that PropSheet4 shows and edits; PropSheet4 fills an instance from the
 * stored options, and PropSheet4$BeanBeanInfo lists these properties for the sheet.
 */
public interface PropSheet4$Bean {

    String getOrderNumber();

    void setOrderNumber(String orderNumber);

    double getBatchSize();

    void setBatchSize(double batchSize);

    double getHydroCalib();

    void setHydroCalib(double hydroCalib);

    /**
     * Holds a display name rather than a locale tag; loadOptions sets it from
     * Locale.getDefault().getDisplayName().
     */
    String getLocale();

    void setLocale(String locale);

    String getTheme();

    void setTheme(String theme);

    /**
     * Boolean properties use the "is" prefix, which bean introspection accepts as the read method.
     */
    boolean isAutoHydroCorrect();

    void setAutoHydroCorrect(boolean autoHydroCorrect);

    boolean isLoadRecentBatch();

    void setLoadRecentBatch(boolean loadRecentBatch);

    boolean isToolbar();

    void setToolbar(boolean toolbar);

    boolean isToolbarText();

    void setToolbarText(boolean toolbarText);

    String getDateFormat();

    void setDateFormat(String dateFormat);

    String getTimeFormat();

    void setTimeFormat(String timeFormat);

    String getCurrency();

    void setCurrency(String currency);

    double getBottleSize();

    void setBottleSize(double bottleSize);

    /**
     * PropSheet4's implementation returns the user's home directory instead of null when no folder
     * is set.
     */
    File getMobileDir();

    void setMobileDir(File mobileDir);

    boolean isSyncStartup();

    void setSyncStartup(boolean syncStartup);

    boolean isUserLogin();

    void setUserLogin(boolean userLogin);

    boolean isEnableUndo();

    void setEnableUndo(boolean enableUndo);

    boolean isShowWeek();

    void setShowWeek(boolean showWeek);

    boolean isShowTasks();

    void setShowTasks(boolean showTasks);

    /**
     * Holds a month name or "Not Specified", not the stored month index, because loadOptions
     * converts the index before setting it.
     */
    String getVintageStart();

    void setVintageStart(String vintageStart);

    int getCaseSize();

    void setCaseSize(int caseSize);

    double getKegSize();

    void setKegSize(double kegSize);

    String getStartView();

    void setStartView(String startView);
}
