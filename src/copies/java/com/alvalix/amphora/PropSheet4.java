/*
 * Builds the options panel around one settings bean. The constructor creates the bean as an
 * anonymous subclass with a field and accessor pair per setting. It fills the bean through
 * loadOptions from OptionsCache and the package preferences node, then asks the l2fprod resolver
 * for its BeanInfo and shows the resulting descriptors in a PropertySheetPanel grouped by
 * category. Edits made in the sheet are pushed back into the same bean by a change listener, and
 * callers read the result through getBean.
 */
package com.alvalix.amphora;

import com.l2fprod.common.model.DefaultBeanInfoResolver;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheet;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.swing.LookAndFeelTweaks;

import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.DateFormatSymbols;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.JPanel;

/**
 * Options panel that shows a bean of program settings as a property sheet grouped by category.
 * Values are loaded from OptionsCache and from this package's preferences node.
 */
public class PropSheet4 extends JPanel {
    /**
     * The one bean instance shared by loadOptions, which fills it, the sheet, which reads it once,
     * the change listener, which writes edits into it, and getBean, which hands it out.
     */
    private PropSheet4$Bean data;
    /**
     * Preferences node for this class's package. In this class it is read only for the
     * registration number under the key register.
     */
    private Preferences prefs = Preferences.userNodeForPackage(getClass());

    public PropSheet4() {
				// Vertical percent layout, so the "*" constraint used when the sheet is added lets
				// it take the remaining height.
				setLayout(LookAndFeelTweaks.createVerticalPercentLayout());

        // build a Bean to hold the datas
        data = new PropSheet4$Bean() {
            // The anonymous subclass turns each setting into a JavaBeans property: getX, or isX
            // for booleans, plus setX. The names registered in PropSheet4$BeanBeanInfo must match
            // these accessors. vintageStart holds a month display name or Not Specified, not the
            // stored index.
            private String vintageStart;
            public String getVintageStart() {
                return vintageStart;
            }

            public void setVintageStart(String vintageStart) {
                this.vintageStart = vintageStart;
            }
            
            private String orderNumber;
            
            public String getOrderNumber() {
                return orderNumber;
            }
            
            public void setOrderNumber(String orderNumber) {
                this.orderNumber = orderNumber;
            }
            
            private double batchSize;
            
            public double getBatchSize() {
                return batchSize;
            }

            private double hydroCalib;
            
            public double getHydroCalib() {
                return hydroCalib;
            }

            private String locale;
            
            public String getLocale() {
                return locale;
            }
            
            private String theme;
            
            public String getTheme() {
              return theme;
            }
            
            private boolean autoHydroCorrect;

            public boolean isAutoHydroCorrect() {
              return autoHydroCorrect;
            }

            private boolean loadRecentBatch;
            
            public boolean isLoadRecentBatch() {
              return loadRecentBatch;
            }

            private boolean enableUndo;
            
            private boolean toolbar;
            private boolean toolbarText;
            
            public boolean isToolbar() {
              return toolbar;
            }
            
            public boolean isToolbarText() {
              return toolbarText;
            }

            public void setAutoHydroCorrect(boolean autoHydroCorrect) {
              this.autoHydroCorrect = autoHydroCorrect;
            }

            public void setBatchSize(double batchSize) {
                this.batchSize = batchSize;
            }

            public void setHydroCalib(double hydroCalib) {
                this.hydroCalib = hydroCalib;
            }

            public void setLoadRecentBatch(boolean loadRecentBatch) {
              this.loadRecentBatch = loadRecentBatch;
            }

            public void setLocale(String locale) {
                this.locale = locale;
            }

            public void setTheme(String theme) {
              this.theme = theme;
            }
            
            public void setToolbar(boolean toolbar) {
              this.toolbar = toolbar;
            }

            public void setToolbarText(boolean toolbarText) {
              this.toolbarText = toolbarText;
            }

            private String dateFormat;
            
            public String getDateFormat() {
              return dateFormat;
            }

            public void setDateFormat(String dateFormat) {
              this.dateFormat = dateFormat;
            }
            
            private String timeFormat;
            
            public String getTimeFormat() {
              return timeFormat;
            }

            public void setTimeFormat(String timeFormat) {
              this.timeFormat = timeFormat;
            }
            
            private String currency;
            
            public String getCurrency() {
              return currency;
            }

            public void setCurrency(String currency) {
              this.currency = currency;
            }
            
            private double bottleSize;
            
            public double getBottleSize() {
              return bottleSize;
            }

            public void setBottleSize(double bottleSize) {
              this.bottleSize = bottleSize;
            }
            
            private File mobileDir;
            
            // Falls back to the user's home folder while no folder is set, so callers never get
            // null here.
            public File getMobileDir() {
              if(mobileDir != null) return mobileDir;
              else return new File(System.getProperty("user.home"));
            }

            public void setMobileDir(File mobileDir) {
              this.mobileDir = mobileDir;
            }
            
            private boolean syncStartup;

            public boolean isSyncStartup() {
              return syncStartup;
            }

            public void setSyncStartup(boolean syncStartup) {
              this.syncStartup = syncStartup;
            }
            
            private boolean userLogin;

            public boolean isUserLogin() {
              return userLogin;
            }

            public void setUserLogin(boolean userLogin) {
              this.userLogin = userLogin;
            }
            
            public boolean isEnableUndo() {
              return enableUndo;
            }

            public void setEnableUndo(boolean enableUndo) {
              this.enableUndo = enableUndo;
            }
            
          private boolean showWeek;
              
          public boolean isShowWeek() {
            return showWeek;
          }
          
          public void setShowWeek(boolean showWeek) {
            this.showWeek = showWeek;
          }
          
          private boolean showTasks;
          
          public boolean isShowTasks() {
            return showTasks;
          }
          
          public void setShowTasks(boolean showTasks) {
            this.showTasks = showTasks;
          }
        };
        // Must run before readFromObject below, or the rows would start from the bean's field
        // defaults such as false, zero and null.
        loadOptions();
        // The descriptors of this BeanInfo decide which rows the sheet shows and under which
        // categories.
        BeanInfo beanInfo = new DefaultBeanInfoResolver().getBeanInfo(data);

        PropertySheetPanel psp = new PropertySheetPanel();
        psp.setToolBarVisible(false);
        psp.setDescriptionVisible(true);
        psp.setMode(PropertySheet.VIEW_AS_CATEGORIES);
        psp.setProperties(beanInfo.getPropertyDescriptors());
        // Keeps the expanded or collapsed state of each category when the properties are set
        // again.
        psp.setRestoreToggleStates(true);
        // Copies each bean value into its row, and this is the only place the sheet reads from the
        // bean.
        psp.readFromObject(data);

        add(psp, "*");
        
        // Each edit is written straight back to the same bean, so getBean reflects the sheet at
        // once. Nothing here saves the values to OptionsCache.
        psp.addPropertySheetChangeListener(new PropertyChangeListener() {            
            public void propertyChange(PropertyChangeEvent event) {
                // The event source is the edited Property, and writeToObject calls its setter on
                // data, e.g. setBatchSize for the batchSize row.
                Property p = (Property) event.getSource();
                p.writeToObject(data);
            }
        });

    }

  /**
   * Returns the live bean rather than a copy, so it reflects every edit the sheet has accepted so
   * far.
   */
  public final PropSheet4$Bean getBean() {
    return data;
  }

  /**
   * Overwrites every bean field from OptionsCache and preferences. Calling it again after
   * construction changes only the bean, because psp is local to the constructor and readFromObject
   * runs nowhere else. Some option keys differ from property names: toolbarVisible feeds toolbar,
   * loadBatch feeds loadRecentBatch, hydroCorrect feeds autoHydroCorrect and laf feeds theme.
   */
  public final void loadOptions() {
    // A flag is true only when the stored value's text is exactly true, so TRUE, yes or 1 all
    // yield false.
    if(OptionsCache.getOptions().get("toolbarVisible").toString().equals("true")) {
      data.setToolbar(true);
    } else {
      data.setToolbar(false);
    }
    if(OptionsCache.getOptions().get("showWeek").toString().equals("true")) {
      data.setShowWeek(true);
    } else {
      data.setShowWeek(false);
    }
    if(OptionsCache.getOptions().get("showTasks").toString().equals("true")) {
      data.setShowTasks(true);
    } else {
      data.setShowTasks(false);
    }
    if(OptionsCache.getOptions().get("enableUndo").toString().equals("true")) {
      data.setEnableUndo(true);
    } else {
      data.setEnableUndo(false);
    }
    if(OptionsCache.getOptions().get("toolbarText").toString().equals("true")) {
      data.setToolbarText(true);
    } else {
      data.setToolbarText(false);
    }
    if(OptionsCache.getOptions().get("userLogin").toString().equals("true")) {
      data.setUserLogin(true);
    } else {
      data.setUserLogin(false);
    }
    if(OptionsCache.getOptions().get("loadBatch").toString().equals("true")) {
      data.setLoadRecentBatch(true);
    } else {
      data.setLoadRecentBatch(false);
    }
    if(OptionsCache.getOptions().get("hydroCorrect").toString().equals("true")) {
      data.setAutoHydroCorrect(true);
    } else {
      data.setAutoHydroCorrect(false);
    }
    if(OptionsCache.getOptions().get("syncStartup").toString().equals("true")) {
      data.setSyncStartup(true);
    } else {
      data.setSyncStartup(false);
    }
    // Taken from the JVM default locale, not OptionsCache, and named in that locale, so an English
    // US default gives English (United States).
    data.setLocale(Locale.getDefault().getDisplayName());
    data.setTheme(OptionsCache.getOptions().get("laf").toString());
    // Stored text must parse as a double, or NumberFormatException escapes loadOptions and the
    // constructor.
    data.setBatchSize(Double.parseDouble(OptionsCache.getOptions().get("batchSize").toString()));
    data.setHydroCalib(Double.parseDouble(OptionsCache.getOptions().get("hydroCalib").toString()));
    data.setBottleSize(Double.parseDouble(OptionsCache.getOptions().get("bottleSize").toString()));
    data.setDateFormat(OptionsCache.getOptions().get("dateFormat").toString());
    data.setTimeFormat(OptionsCache.getOptions().get("timeFormat").toString());
    data.setCurrency(OptionsCache.getOptions().get("currency").toString());
    // Month names for the default locale; in a Gregorian calendar this array has 13 entries, the
    // last one empty.
    String [] months = new DateFormatSymbols().getMonths();
    String vintageStart = "Not Specified";
    // The stored value is Not Specified, empty, or a zero-based month index. The first two keep
    // the default, and any other non-numeric text throws NumberFormatException. For example, 3 in
    // an English locale becomes April.
    if(!OptionsCache.getOptions().get("vintageStart").toString().equals("Not Specified") && !OptionsCache.getOptions().get("vintageStart").toString().equals("") && 
        Integer.parseInt(OptionsCache.getOptions().get("vintageStart").toString()) < months.length) {       
      vintageStart = months[Integer.parseInt(OptionsCache.getOptions().get("vintageStart").toString())];
    }
    data.setVintageStart(vintageStart);
    // Reads the registration number from preferences, giving an empty string when the key is
    // absent.
    data.setOrderNumber(prefs.get("register", ""));
    if(!OptionsCache.getOptions().get("mobileDir").toString().equals("")) {
      data.setMobileDir(new File(OptionsCache.getOptions().get("mobileDir").toString()));
    } else {
      data.setMobileDir(new File(System.getProperty("user.home")));
    }
  }

    /**
     * This and the next five static fields cache Class objects for PropSheet4$BeanBeanInfo. That
     * class fills each field through classForName the first time it finds the field null, and
     * every instance shares the fields.
     */
    static Class localeEditorClass;
    
    static Class themeEditorClass;
    
    static Class dateFormatEditorClass;
    
    static Class timeFormatEditorClass;
   
  static Class vintageMonthEditorClass;

        static Class beanClass;

/**
 * Loads a class by name and rethrows a ClassNotFoundException as an unchecked NoClassDefFoundError
 * with the original as its cause, so callers such as the BeanInfo constructor need no try block.
 */
static Class classForName(String pClassName) {
    try {
        return Class.forName(pClassName);
    } catch (ClassNotFoundException e) {
        throw(NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
    }
}
    
}
