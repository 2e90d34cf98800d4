/*
 * Describes the settings bean to the l2fprod property sheet. Each addProperty call registers one
 * bean property by name and returns its descriptor. The descriptor's category groups that row when
 * the sheet is in category mode. Five properties also get a custom combo-box editor class, and the
 * rest are left to the sheet's own editor choice for their type. Classes are loaded by name
 * through PropSheet4.classForName and cached in PropSheet4's static fields, so later instances
 * reuse them.
 */
package com.alvalix.amphora;

import com.l2fprod.common.beans.BaseBeanInfo;

public class PropSheet4$BeanBeanInfo extends BaseBeanInfo {

            public PropSheet4$BeanBeanInfo() {
                // The super call binds this info to the bean class. The conditional loads that
                // class only while the cached field is null, and a missing class surfaces as
                // NoClassDefFoundError.
                super(PropSheet4.beanClass == null ? PropSheet4.beanClass = PropSheet4.classForName("com.alvalix.amphora.PropSheet4$Bean") : PropSheet4.beanClass);

                // Each name passed to addProperty must match a getter and setter pair on the bean,
                // for example locale to getLocale and setLocale.
                addProperty("locale").setCategory("Regional Settings").setPropertyEditorClass(PropSheet4.localeEditorClass == null ? PropSheet4.localeEditorClass = PropSheet4.classForName("com.alvalix.amphora.PropSheet4$LocaleEditor") : PropSheet4.localeEditorClass);

                addProperty("dateFormat").setCategory("Regional Settings").setPropertyEditorClass(PropSheet4.dateFormatEditorClass == null ? PropSheet4.dateFormatEditorClass = PropSheet4.classForName("com.alvalix.amphora.PropSheet4$DateFormatEditor") : PropSheet4.dateFormatEditorClass);
                addProperty("timeFormat").setCategory("Regional Settings").setPropertyEditorClass(PropSheet4.timeFormatEditorClass == null ? PropSheet4.timeFormatEditorClass = PropSheet4.classForName("com.alvalix.amphora.PropSheet4$TimeFormatEditor") : PropSheet4.timeFormatEditorClass);
                addProperty("currency").setCategory("Regional Settings");
                addProperty("vintageStart").setCategory("Regional Settings").setPropertyEditorClass(PropSheet4.vintageMonthEditorClass == null ? PropSheet4.vintageMonthEditorClass = PropSheet4.classForName("com.alvalix.amphora.PropSheet4$VintageMonthEditor") : PropSheet4.vintageMonthEditorClass);
                
                addProperty("theme").setCategory("Appearance").setPropertyEditorClass(PropSheet4.themeEditorClass == null ? PropSheet4.themeEditorClass = PropSheet4.classForName("com.alvalix.amphora.PropSheet4$ThemeEditor") : PropSheet4.themeEditorClass);
                addProperty("toolbar").setCategory("Appearance");
                addProperty("toolbarText").setCategory("Appearance");
                
                addProperty("showWeek").setCategory("Calendar");
                addProperty("showTasks").setCategory("Calendar");
                
                addProperty("batchSize").setCategory("Default Quantities");
                addProperty("bottleSize").setCategory("Default Quantities");
                addProperty("hydroCalib").setCategory("Default Quantities");
                
                addProperty("loadRecentBatch").setCategory("Miscellaneous Defaults");
                addProperty("enableUndo").setCategory("Miscellaneous Defaults");
                addProperty("userLogin").setCategory("Miscellaneous Defaults");
                addProperty("autoHydroCorrect").setCategory("Miscellaneous Defaults");

                addProperty("orderNumber").setCategory("Program Registration");
            }
        }
