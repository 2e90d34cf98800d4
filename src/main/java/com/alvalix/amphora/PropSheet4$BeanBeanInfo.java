/*
 * Registers the PropSheet4$Bean properties that the options sheet shows. Each property is placed
 * in a named category, and some are given a custom editor class. Properties without an editor
 * class fall back on the sheet's own editor for their type.
 */
package com.alvalix.amphora;

import com.l2fprod.common.beans.BaseBeanInfo;

/**
 * <p>Bean info for {@link PropSheet4$Bean}</p>
 */
public class PropSheet4$BeanBeanInfo extends BaseBeanInfo {
    
    public PropSheet4$BeanBeanInfo() {
        // Binds the descriptors to the bean class. The property names added below are also the
        // keys for labels and descriptions in PropSheet4$BeanRB, so renaming one means renaming
        // both.
        super(PropSheet4$Bean.class);        
        addProperty("locale").setCategory("Regional Settings").
        	setPropertyEditorClass(PropSheet4$LocaleEditor.class);
        addProperty("dateFormat").setCategory("Regional Settings")
        	.setPropertyEditorClass(PropSheet4$DateFormatEditor.class);
        addProperty("timeFormat").setCategory("Regional Settings")
        	.setPropertyEditorClass(PropSheet4$TimeFormatEditor.class);
        addProperty("currency").setCategory("Regional Settings");
        addProperty("vintageStart").setCategory("Regional Settings")
        	.setPropertyEditorClass(PropSheet4$VintageMonthEditor.class);
        addProperty("theme").setCategory("Appearance").setPropertyEditorClass(PropSheet4$ThemeEditor.class);
        addProperty("toolbar").setCategory("Appearance");
        addProperty("toolbarText").setCategory("Appearance");
        addProperty("showWeek").setCategory("Date Picker");
        addProperty("showTasks").setCategory("Date Picker");
        addProperty("batchSize").setCategory("Default Quantities");
        addProperty("bottleSize").setCategory("Default Quantities");
        addProperty("hydroCalib").setCategory("Default Quantities");
        addProperty("caseSize").setCategory("Default Quantities");
        addProperty("kegSize").setCategory("Default Quantities");
        addProperty("loadRecentBatch").setCategory("Miscellaneous Defaults");
        // PropSheet4$ViewEditor limits the start view to its six listed names, and PropSheet4
        // loads the first of them as the default.
        addProperty("startView").setCategory("Miscellaneous Defaults")
        	.setPropertyEditorClass(PropSheet4$ViewEditor.class);
        addProperty("enableUndo").setCategory("Miscellaneous Defaults");
        addProperty("userLogin").setCategory("Miscellaneous Defaults");
        addProperty("autoHydroCorrect").setCategory("Miscellaneous Defaults");
        addProperty("orderNumber").setCategory("Program Registration");
    }
    
}
