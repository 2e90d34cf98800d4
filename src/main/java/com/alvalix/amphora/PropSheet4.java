/*
 * Builds a Swing panel around an l2fprod property sheet for editing program options. The
 * constructor creates an in-memory bean, fills it through loadOptions from two stores (the package
 * Preferences node and the OptionsCache option map), then builds the sheet from the BeanInfo of
 * PropSheet4$Bean and copies the bean's values into it. Every edit in the sheet is written back
 * into that bean only. Nothing here saves to Preferences or OptionsCache, so callers read the
 * edited values through getBean.
 */
package com.alvalix.amphora;

import com.l2fprod.common.model.DefaultBeanInfoResolver;
import com.l2fprod.common.propertysheet.Property;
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

@SuppressWarnings("serial")
public class PropSheet4 extends JPanel {

    /**
     * The one bean instance shared by the change listener, loadOptions and getBean. It is assigned
     * once, before loadOptions writes through it.
     */
    private PropSheet4$Bean data;
    
    /**
     * The node is keyed by package, so the keys read below ("toolbarVisible", "toolbarText",
     * "loadBatch", "laf", "startView", "register") are shared with every class in
     * com.alvalix.amphora that uses this node.
     */
    private Preferences prefs = Preferences.userNodeForPackage(this.getClass());
    
    public PropSheet4() {
    	
		// A vertical percent layout, so the sheet added below with "*" takes the panel's remaining
		// height.
		setLayout(LookAndFeelTweaks.createVerticalPercentLayout());
		
        // Anonymous bean with plain fields and no initializers. Until loadOptions runs, its values
        // are Java defaults: false, 0 and null.
        data = new PropSheet4$Bean() {
        	private boolean autoHydroCorrect;
        	private double batchSize;
        	private double bottleSize;
        	private double kegSize;
        	private double hydroCalib;
        	private boolean loadRecentBatch;
        	private boolean enableUndo;
        	private String locale;
        	private String theme;
        	private boolean toolbar;
        	private boolean toolbarText;
        	private String dateFormat;
        	private String timeFormat;
        	private String currency;
        	private String orderNumber;
        	private File mobileDir;
        	private boolean syncStartup;
        	private boolean userLogin;
        	private boolean showWeek;
        	private boolean showTasks;
        	private int caseSize;
        	// Holds a month name or "Not Specified", not the stored month index that loadOptions
        	// converts from.
        	private String vintageStart;
        	private String startView;
        	
        	public String getOrderNumber() {
        		return orderNumber;
        	}
        	
        	public void setOrderNumber(String orderNumber) {
        		this.orderNumber = orderNumber;
        	}
        	
        	public double getBatchSize() {
        		return batchSize;
        	}
        	
        	public double getHydroCalib() {
        		return hydroCalib;
        	}
        	
        	public String getLocale() {
        		return locale;
        	}
        	
        	public String getTheme() {
        		return theme;
        	}
        	
        	public boolean isAutoHydroCorrect() {
        		return autoHydroCorrect;
        	}
        	
        	public boolean isLoadRecentBatch() {
        		return loadRecentBatch;
        	}
        	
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
        	
        	public String getDateFormat() {
        		return dateFormat;
        	}
        	
        	public void setDateFormat(String dateFormat) {
        		this.dateFormat = dateFormat;
        	}
        	
        	public String getTimeFormat() {
        		return timeFormat;
        	}
        	
        	public void setTimeFormat(String timeFormat) {
        		this.timeFormat = timeFormat;
        	}
        	
        	public String getCurrency() {
        		return currency;
        	}
        	
        	public void setCurrency(String currency) {
        		this.currency = currency;
        	}
        	
        	public double getBottleSize() {
        		return bottleSize;
        	}
        	
        	public void setBottleSize(double bottleSize) {
        		this.bottleSize = bottleSize;
        	}
        	
        	// loadOptions never sets mobileDir. Until setMobileDir receives a non-null File, this
        	// returns a new File for the user.home system property, and passing null restores that
        	// fallback.
        	public File getMobileDir() {
        		if (mobileDir != null)
        			return mobileDir;
        		else
        			return new File(System.getProperty("user.home"));

        	}
        	
        	public void setMobileDir(File mobileDir) {
        		this.mobileDir = mobileDir;
        	}
        	
        	public boolean isSyncStartup() {
        		return syncStartup;
        	}
        	
        	public void setSyncStartup(boolean syncStartup) {
        		this.syncStartup = syncStartup;
        	}
        	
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
        	
        	public boolean isShowWeek() {
        		return showWeek;
        	}
        	
        	public void setShowWeek(boolean showWeek) {
        		this.showWeek = showWeek;
        	}
        	
        	public boolean isShowTasks() {
        		return showTasks;
        	}
        	
        	public void setShowTasks(boolean showTasks) {
        		this.showTasks = showTasks;
        	}
        	
        	public String getVintageStart() {
        		return vintageStart;
        	}
        	
        	public void setVintageStart(String vintageStart) {
        		this.vintageStart = vintageStart;
        	}
        	
        	public int getCaseSize() {
        		return caseSize;
        	}
        	
        	public void setCaseSize(int caseSize) {
        		this.caseSize = caseSize;
        	}
        	
        	public double getKegSize() {
        		return kegSize;
        	}
        	
        	public void setKegSize(double kegSize) {
        		this.kegSize = kegSize;
        	}
        	
        	public String getStartView() {
        		return startView;
        	}
        	
        	public void setStartView(String startView) {
        		this.startView = startView;
        	}
        };
        
        // Must run before readFromObject below, or the sheet would show the default field values
        // instead of the stored options.
        loadOptions();
        
        // Descriptors, categories and editors come from the BeanInfo resolved for
        // PropSheet4$Bean.class, not from the anonymous class above.
        BeanInfo beanInfo = new DefaultBeanInfoResolver().getBeanInfo(PropSheet4$Bean.class);
        final PropertySheetPanel sheet = new PropertySheetPanel();
        sheet.setToolBarVisible(false);
        
        sheet.setDescriptionVisible(true);
        sheet.setMode(PropertySheetPanel.VIEW_AS_CATEGORIES);
        sheet.setProperties(beanInfo.getPropertyDescriptors());
        sheet.setRestoreToggleStates(true);
        // Reads each described property from data through its getter, so it must follow
        // setProperties.
        sheet.readFromObject(data);
        
        add(sheet, "*");
        // write each edited property back to the bean
        sheet.addPropertySheetChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
                Property p = (Property) propertyChangeEvent
                        .getSource();
                // The event source is the edited Property; writeToObject calls its setter on data,
                // keeping the bean in step with the sheet.
                p.writeToObject(data);
            }
        });
    }
    
    /**
     * Returns the live bean rather than a copy, so later edits in the sheet still change what the
     * caller holds.
     */
    public final PropSheet4$Bean getBean() {
    	return data;
    }

	/**
	 * Can be called again to reload every field except mobileDir. The sheet is a local of the
	 * constructor and is not refreshed here, so it keeps showing the earlier values.
	 */
	public final void loadOptions() {
		// Preferences flags default to true when the key is absent. OptionsCache flags are true
		// only for the exact string "true", so "TRUE" counts as false, and a missing key makes
		// toString throw NullPointerException.
		if (prefs.getBoolean("toolbarVisible", true))
			data.setToolbar(true);
		else
			data.setToolbar(false);
		
		if (OptionsCache.getOptions().get("showWeek").toString().equals("true"))
			data.setShowWeek(true);
		else
			data.setShowWeek(false);
		
		if (OptionsCache.getOptions().get("showTasks").toString().equals("true"))
			data.setShowTasks(true);
		else
			data.setShowTasks(false);
		
		if (OptionsCache.getOptions().get("enableUndo").toString().equals("true"))
			data.setEnableUndo(true);
		else
			data.setEnableUndo(false);
		
        if (prefs.getBoolean("toolbarText", true))
			data.setToolbarText(true);
		else
			data.setToolbarText(false);
    	
		if (OptionsCache.getOptions().get("userLogin").toString().equals("true"))
			data.setUserLogin(true);
		else
			data.setUserLogin(false);
		
		if (prefs.getBoolean("loadBatch", true))
			data.setLoadRecentBatch(true);
		else
			data.setLoadRecentBatch(false);
		
		if (OptionsCache.getOptions().get("hydroCorrect").toString().equals("true"))
			data.setAutoHydroCorrect(true);
		else
			data.setAutoHydroCorrect(false);
		
		if (OptionsCache.getOptions().get("syncStartup").toString().equals("true"))
			data.setSyncStartup(true);
		else
			data.setSyncStartup(false);
		
		// Not read from any store: this is the JVM default locale's display name, for example
		// "English (United States)" for en_US.
		data.setLocale(Locale.getDefault().getDisplayName());
		data.setTheme(prefs.get("laf", "looks").toString());
		data.setStartView(prefs.get("startView", "Batch Management"));
		// parseDouble throws NumberFormatException on text such as "5 gal". caseSize below uses
		// parseInt, so a stored "12.0" would also throw.
		data.setBatchSize(Double.parseDouble(OptionsCache.getOptions().get("batchSize").toString()));
		data.setHydroCalib(Double.parseDouble(OptionsCache.getOptions().get("hydroCalib").toString()));
		data.setKegSize(Double.parseDouble(OptionsCache.getOptions().get("kegSize").toString()));
		data.setBottleSize(Double.parseDouble(OptionsCache.getOptions().get("bottleSize").toString()));
		data.setCaseSize(Integer.parseInt(OptionsCache.getOptions().get("caseSize").toString()));
		data.setDateFormat(OptionsCache.getOptions().get("dateFormat").toString());
		data.setTimeFormat(OptionsCache.getOptions().get("timeFormat").toString());
		data.setCurrency(OptionsCache.getOptions().get("currency").toString());
		data.setOrderNumber(prefs.get("register", ""));
		// the stored vintage start is a month index; show it as the month name
		DateFormatSymbols dfs = new DateFormatSymbols();
		// For the Gregorian calendar, getMonths returns 13 entries in the default locale, and the
		// thirteenth is empty.
		String[] months = dfs.getMonths();
		String vintageStart = "Not Specified";
		// Both "Not Specified" and an empty string leave the label at "Not Specified". Any other
		// value must parse as an int, or NumberFormatException is thrown.
		if (!OptionsCache.getOptions().get("vintageStart").toString().equals("Not Specified")) {
			if (!OptionsCache.getOptions().get("vintageStart").toString().equals("")) {
				// Index 0 maps to January and 11 to December. Index 12 passes the check and yields
				// the empty thirteenth entry, while 13 or more keeps "Not Specified".
				if (Integer.parseInt(OptionsCache.getOptions().get(
						"vintageStart").toString()) < months.length)
					vintageStart = months[Integer.parseInt(OptionsCache.getOptions().get(
							"vintageStart").toString())];
			}
		}
		// The sheet receives the month name, so the stored index is not visible in the bean.
		data.setVintageStart(vintageStart);
	}
	
}
