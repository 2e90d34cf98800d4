package com.alvalix.amphora;

import com.jgoodies.forms.factories.Borders;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class provides a layout to display the options panel.
 */
class OptionsPanel extends JPanel {
    /**
     * This variable is a GUI tabbed pane. This tabbed pane contains the sets of all the sheets.
     */
    private JideTabbedPane tabs;
    /**
     * This variable is a GUI sheet. This sheet contains the options for the units.
     */
    private UnitsSheet unitsSheet;
    /**
     * This variable is a GUI sheet. This sheet contains the options for the chart.
     */
    private ChartSheet chartSheet;
    /**
     * This variable is a GUI sheet. This sheet contains the options for the map.
     */
    private MapSheet mapSheet;
    /**
     * This variable is a GUI sheet. This sheet contains the options for the general sheet.
     */
    private GeneralSheet generalSheet;
    /**
     * The icons shown on the selected tab and on the unselected tabs.
     */
    private Icon selectedIcon, unselectedIcon;
    /**
     * This variable retrieves the preferences node in a system dependent fashion.
     */
    private Preferences prefs = Preferences.userNodeForPackage(this.getClass());

    /**
     * This is the default constructor for the OptionsPanel.
     */
    public OptionsPanel() {
        // Icons are fetched before the tabs are added, because adding the first tab can change the
        // selection and run the listener, which reads both icon fields.
        super();
        // set the layout of this panel
        setLayout(new BorderLayout());

        // this ChangeListener listens for changes in what tab is currently selected
        // this iterates through the tabs and sets the appropriate Icons
        ChangeListener cl = new ChangeListener() {
            // Exactly one tab shows the selected icon: every tab is reset to the unselected icon
            // first, then only the current one is marked.
            public final void stateChanged(ChangeEvent event) {
                // Reacts only to events from this tab pane, so the listener stays harmless if it
                // is ever attached elsewhere.
                if (event.getSource() == tabs) {
                    for (int i = 0; i < tabs.getTabCount(); i++) {
                        tabs.setIconAt(i, unselectedIcon);
                    }
                    tabs.setIconAt(tabs.getSelectedIndex(), selectedIcon);
                }

            }
        };
        // gets the selected icon from the list of icons
        // gets the unselected icon from the list of icons
        selectedIcon = Icons.getInstance().getBlank();
        unselectedIcon = Icons.getInstance().getBlank();
        // initializes the tabbed pane
        tabs = new JideTabbedPane();
        tabs.setTabShape(3);
        // adds the listener
        tabs.addChangeListener(cl);
        // initializes all the sheets
        unitsSheet = new UnitsSheet();
        chartSheet = new ChartSheet();
        mapSheet = new MapSheet();
        generalSheet = new GeneralSheet();
        // add the sheets to the tabbed pane
        tabs.addTab(Messages.getString("OptionsPanel.0"), unitsSheet);
        // The tab order here is units, general, chart, map; the mnemonic indexes below depend on
        // it.
        tabs.addTab(Messages.getString("OptionsPanel.1"), generalSheet);
        tabs.addTab(Messages.getString("OptionsPanel.2"), chartSheet);
        tabs.addTab(Messages.getString("OptionsPanel.3"), mapSheet);
        // place the tabs in its own border for appearance
        // set the tab mnemonics
        tabs.setBorder(Borders.TABBED_DIALOG);
        // Mnemonics are set by index, so 0 is units (U), 1 general (D), 2 chart (C) and 3 map (M);
        // reordering the addTab calls means updating these indexes too.
        tabs.setMnemonicAt(0, KeyEvent.VK_U);
        tabs.setMnemonicAt(1, KeyEvent.VK_D);
        tabs.setMnemonicAt(2, KeyEvent.VK_C);
        tabs.setMnemonicAt(3, KeyEvent.VK_M);

        // add the tabbed pane
        add(tabs, BorderLayout.CENTER);

        // add 45 pixels to the preferred height
        this.setPreferredSize(new Dimension(this.getPreferredSize().width, this.getPreferredSize().height + 45));

        // iterate through the tabbed pane
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Icons are set directly here, so the first tab is marked whether or not a change
            // event reached the listener while the tabs were added.
            tabs.setIconAt(i, unselectedIcon);
        }
        // set the icon of the selected tab
        tabs.setIconAt(0, selectedIcon);
    }

    /**
     * This method returns the tabs.
     *
     * @return the tabs.
     */
    public final JideTabbedPane getTabs() {
        return tabs;
    }

    /**
     * This method returns the unitsSheet.
     *
     * @return the unitsSheet.
     */
    public final UnitsSheet getUnitsSheet() {
        return unitsSheet;
    }

    /**
     * This method returns the chartSheet.
     *
     * @return the chartSheet.
     */
    public final ChartSheet getChartSheet() {
        return chartSheet;
    }

    /**
     * This method returns the mapSheet.
     *
     * @return the mapSheet.
     */
    public final MapSheet getMapSheet() {
        return mapSheet;
    }

    /**
     * This method returns the generalSheet.
     *
     * @return the generalSheet.
     */
    public final GeneralSheet getGeneralSheet() {
        return generalSheet;
    }

    /**
     * Adds an update of one row of the OPTIONS table to the batch.
     */
    private static void addOptionUpdate(PreparedStatement stmt, Object value, String name) throws SQLException {
        // Booleans become "true" or "false" and doubles their decimal text, e.g. 2.5 becomes
        // "2.5"; a null value is stored as the text "null". Parameter 1 is VALUE and parameter 2
        // is NAME, matching the UPDATE statement.
        stmt.setString(1, String.valueOf(value));
        stmt.setString(2, name);
        // Nothing reaches the database until executeBatch, so a row whose update is never added
        // keeps its stored value.
        stmt.addBatch();
    }

    /**
     * This method saves the OptionsPanel.
     */
    public final void saveOptions() {
        // gets the database manager and its connection
        Database dbm = Database.getInstance();
        // Every update goes into one batch on this connection and is committed once at the end; on
        // an SQLException the batch is rolled back, so either all rows are saved or none are.
        Connection conn = dbm.getConnection();
        PreparedStatement stmt = null;
        // saves a String called countryCode and sets it to an empty string
        String countryCode = "";
        // saves a String called languageCode and sets it to an empty string
        String languageCode = "";
        int optionsTest = 0;
        double dValue = 0.0;
        // this looks at the options store, retrieves and sets the locale settings
        String userLocale = OptionsCache.getOptions().get("locale").toString();
        // "locale" holds the country code and "locale2" the language code, as they are written
        // below. Both are joined country first, matching the comparison after a locale is found,
        // e.g. "US" + "en" gives "USen".
        String userLanguage = OptionsCache.getOptions().get("locale2").toString();
        // this stores both locale settings in a string
        String prevLocale2 = userLocale + userLanguage;
        // month names of the default locale before any locale change below
        String prevMonths[] = new DateFormatSymbols().getMonths();
        try {
            // prepare the update statement
            stmt = conn.prepareStatement("UPDATE OPTIONS SET VALUE=? WHERE NAME=?");
            // a unitsBean has all the units in it such as yeastUnits
            UnitsBean unitsBean = getUnitsSheet().getBean();
            // a chartBean has all the attributes of the chart such as backgroundColours
            ChartBean chartBean = getChartSheet().getBean();
            // a mapBean has all the attributes of the Map such as containerRedColours
            MapBean mapBean = getMapSheet().getBean();
            // a generalSheet has all the general sheet options such as toolbars or batches
            GeneralBean generalBean = getGeneralSheet().getBean();
            // this check for a showWeek box being selected from the generalBean
            boolean week = generalBean.isShowWeek();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, week, "showWeek");
            // this checks for a showTasks box being selected from the generalBean
            boolean tasks = generalBean.isShowTasks();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, tasks, "showTasks");
            // this checks for the loadRecentBatch box being selected from the generalBean
            boolean batch = generalBean.isLoadRecentBatch();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, batch, "loadBatch");
            // this looks to see if the userLogin box was selected from generalBean
            boolean login = generalBean.isUserLogin();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, login, "userLogin");
            // this checks for the hydroCorrect boolean box being selected
            boolean hydroCorrect = generalBean.isAutoHydroCorrect();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, hydroCorrect, "hydroCorrect");
            // this checks for the enableUndo boolean box being selected
            boolean enableUndo = generalBean.isEnableUndo();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, enableUndo, "enableUndo");
            // this checks for the bar3D boolean box being checked
            boolean bar3D = chartBean.isBar3D();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, bar3D, "bar3D");
            // this checks for the pie3D boolean box being checked
            boolean pie3D = chartBean.isPie3D();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, pie3D, "pie3D");
            // this checks for the barItem boolean box being checked
            boolean barItem = chartBean.isBarItem();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, barItem, "barItem");
            // this checks for the toolbar boolean box being checked
            boolean toolbar = generalBean.isToolbar();
            // validates this form
            validate();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, toolbar, "toolbarVisible");
            // this checks for the toolbarText boolean box being checked
            boolean showToolbarText = generalBean.isToolbarText();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, showToolbarText, "toolbarText");
            // this saves a string of the temperature units
            String tempUnits = unitsBean.getTempUnits();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, tempUnits, "tempUnits");
            // this saves a string of the yeast units
            String yeastUnits = unitsBean.getYeastUnits();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, yeastUnits, "yeastUnits");
            // this saves a string of the culture units
            String cultureUnits = unitsBean.getCultureUnits();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, cultureUnits, "cultureUnits");
            // this saves a string of the bottle units
            String bottleUnits = unitsBean.getBottleSizeUnits();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, bottleUnits, "bottleUnits");
            // this saves a string of the inventory units
            String invUnits = unitsBean.getInventoryUnits();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, invUnits, "invUnits");
            // this saves a string of the area units
            String areaUnits = unitsBean.getAreaUnits();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, areaUnits, "areaUnits");
            // this saves a string of the batch size units
            String batchSizeUnits = unitsBean.getBatchSizeUnits();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, batchSizeUnits, "batchSizeUnits");
            // this saves a double of the batch size in the generalBean
            double batchSize = generalBean.getBatchSize();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, batchSize, "batchSize");
            // this saves a double of the bottle size in the generalBean
            double bottleSize = generalBean.getBottleSize();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, bottleSize, "bottleSize");
            // this saves the hydroCalib value in the generalBean
            double hydroCalibTemp = generalBean.getHydroCalib();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, hydroCalibTemp, "hydroCalib");
            // this gets a new string of the locale in the generalBean
            String newLocale = generalBean.getLocale();
            // this takes all the available locales
            Locale[] locales = Locale.getAvailableLocales();
            // A locale is matched by its display name in its own language, e.g. German for Germany
            // shows as "Deutsch (Deutschland)". When nothing matches, no locale, date, time or
            // currency rows are added, so they keep their stored values.
            for (int i = 0; i < locales.length; i++) {
                // check for the new locale in the generalBean
                if (locales[i].getDisplayName(locales[i]).equals(newLocale)) {
                    // sets the countryCode to the country code
                    countryCode = locales[i].getCountry();
                    // sets the languageCode to the language code
                    languageCode = locales[i].getLanguage();
                    // creates an update statement to the OPTIONS table
                    addOptionUpdate(stmt, countryCode, "locale");
                    // creates an update statement to the OPTIONS table
                    addOptionUpdate(stmt, languageCode, "locale2");
                    // if the locale changed, use the new locale's date, time and currency formats
                    if (!(countryCode + languageCode).equals(prevLocale2)) {
                        // The default locale is set before the formats are fetched, because the
                        // short date and time patterns and the currency symbol below all come from
                        // the default locale. This changes the default for the whole JVM at once,
                        // not only after a restart.
                        Locale.setDefault(new Locale(languageCode, countryCode));
                        // gets the short date instance
                        SimpleDateFormat df = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT);
                        // gets the short time instance
                        SimpleDateFormat tf = (SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT);
                        // creates an update statement to the OPTIONS table
                        addOptionUpdate(stmt, df.toPattern(), "dateFormat");
                        // creates an update statement to the OPTIONS table
                        addOptionUpdate(stmt, tf.toPattern(), "timeFormat");
                        // this uses decimal formats to set the new currency symbols
                        DecimalFormat df2 = new DecimalFormat();
                        DecimalFormatSymbols dfs = df2.getDecimalFormatSymbols();
                        // The currency symbol is the new default locale's, replacing any symbol
                        // typed on the general sheet.
                        String currency = dfs.getCurrencySymbol();
                        // creates an update statement to the OPTIONS table
                        addOptionUpdate(stmt, currency, "currency");
                    } else {
                        // if not a new locale then get the other settings
                        // this gets the currency from the generalBean
                        String currencySign  = generalBean.getCurrency();
                        // creates an update statement to the OPTIONS table
                        addOptionUpdate(stmt, currencySign, "currency");
                        // this try block gets the date format from the new settings
                        try {
                            // The pattern is built and applied to the current date so that a bad
                            // pattern throws here. The row is then never added, and the previously
                            // stored format remains.
                            String dateFormat = generalBean.getDateFormat();
                            SimpleDateFormat tester = new SimpleDateFormat(dateFormat);
                            // this test if the date format is valid
                            String testDate = tester.format(new Date());
                            // creates an update statement to the OPTIONS table
                            addOptionUpdate(stmt, dateFormat, "dateFormat");
                        } catch (Exception e) {
                            // this shows a warning if the date format is wrong
                            MessageDialogs.showWarning(this,"Invalid Date Format"
                                    + System.getProperty("line.separator") + "Amphora will revert to previous format.");
                        }
                        // this try block gets the time format from the new settings
                        try {
                            // Same check as for the date pattern; a bad time pattern leaves the
                            // stored time format unchanged.
                            String timeFormat = generalBean.getTimeFormat();
                            SimpleDateFormat tester = new SimpleDateFormat(timeFormat);
                            // this test if the time format is valid
                            String testDate = tester.format(new Date());
                            // creates an update statement to the OPTIONS table
                            addOptionUpdate(stmt, timeFormat, "timeFormat");
                        } catch (Exception e) {
                            // this shows a warning if the time format is wrong
                            MessageDialogs.showWarning(this,"Invalid Time Format"
                                    + System.getProperty("line.separator") + "Amphora will revert to previous format.");
                        }
                    }
                    // Stops at the first locale whose display name matches, so at most one set of
                    // locale rows is added.
                    break;
                }
            }
            // this saves a string of the sugar units
            String sugarUnits = unitsBean.getSugarUnits();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, sugarUnits, "sugarUnits");
            // this saves a string of the residual sugar units
            String rsugarUnits = unitsBean.getResidualSugarUnits();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, rsugarUnits, "r_sugarUnits");
            // this saves a string of the sulphite units
            String sulphUnits = unitsBean.getSulphUnits();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, sulphUnits, "sulphUnits");
            // this saves a string of the fruit weight units
            String fruitUnits = unitsBean.getFruitWeightUnits();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, fruitUnits, "fruitUnits");
            // this saves a string of the sugar addition units
            String sugarAddUnits = unitsBean.getSugarAdditionUnits();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, sugarAddUnits, "sugarAddUnits");
            // this saves a string of the TA units
            String taUnits = unitsBean.getTaUnits();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, taUnits, "taUnits");
            // this checks for an enabled map grid
            boolean mapGrid = mapBean.isShowGrid();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, mapGrid, "mapGrid");
            // this gets the grid type in the map grid
            String gridType = mapBean.getGridType();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, gridType, "mapGridType");
            // this gets the string of the map background
            String mapBackGround = mapBean.getMapBackground().toString();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, mapBackGround, "containerBackColour");
            // this gets the string of the background color
            String backgroundColour = chartBean.getBackgroundColour().toString();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, backgroundColour, "chartBackground");
            // this gets the string of the title color
            String titleColour = chartBean.getTitleColour().toString();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, titleColour, "chartTitleColour");
            // this gets the string of the plot background color
            String plotBackGround = chartBean.getPlotBackgroundColour().toString();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, plotBackGround, "plotBackground");
            // this gets the string of the bar color
            String barColour = chartBean.getBarColour().toString();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, barColour, "barColour");
            // checks the showGridH boolean in the system
            boolean showGridH = chartBean.isShowGridH();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, showGridH, "showGridH");
            // checks the showGridV boolean in the system
            boolean showGridV = chartBean.isShowGridV();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, showGridV, "showGridV");
            // checks the barGradient boolean in the system
            boolean barGradient = chartBean.isBarGradient();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, barGradient, "barGradient");
            // checks the pieAlpha boolean in the system
            boolean pieAlpha = chartBean.isPieAlpha();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, pieAlpha, "pieAlpha");
            // checks the barAlpha boolean in the system
            boolean barAlpha = chartBean.isBarAlpha();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, barAlpha, "barAlpha");
            // checks the chartMax boolean in the system
            boolean chartMax = chartBean.isChartMax();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, chartMax, "chartMax");
            // gets the string of the vineyard background color
            String vineBackground = mapBean.getVineBackground().toString();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, vineBackground, "vineBackColour");
            // this gets the string of the red container color
            String redColour = mapBean.getRedColor().toString();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, redColour, "containerRedColour");
            // this gets the string of the white container color
            String whiteColour = mapBean.getWhiteColor().toString();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, whiteColour, "containerWhiteColour");
            // this gets the string of the rose container color
            String roseColour = mapBean.getRoseColor().toString();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, roseColour, "containerRoseColour");
            // this gets the string of the block color
            String blockColor = mapBean.getBlockColor().toString();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, blockColor, "blockColour");
            // this gets the string of the grid color
            String gridColor = mapBean.getGridColor().toString();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, gridColor, "gridColour");
            // this stores the wind units
            String windUnits = unitsBean.getWindUnits();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, windUnits, "windUnits");
            // this stores the rain units
            String rainUnits = unitsBean.getRainUnits();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, rainUnits, "rainUnits");
            // creates a function to store the string of the generalBean's theme
            String theme = generalBean.getTheme();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, theme, "laf");
            // gets the name of the month that starts the vintage
            String vintageMonthText = generalBean.getVintageStart();
            // this string is set to the generic text Not Specified
            String vintageIndexStore = "Not Specified";
            // only look up the month index when a month was chosen
            if (!vintageMonthText.equals("Not Specified")) {
                // gets the month names of the default locale as it was before saving
                String months[] = prevMonths;
                // Month names come from the default locale in effect before the locale block
                // above may have changed it.
                for (int i = 0; i < months.length; i++) {
                    // The index is zero-based, so January is stored as "0". If no name matches,
                    // "Not Specified" is stored.
                    if (months[i].equals(vintageMonthText)) {
                        // stores the zero-based month index
                        vintageIndexStore = Integer.toString(i);
                        break;
                    }
                }
            }
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, vintageIndexStore, "vintageStart");
            // The preference is written right away and is not undone if the database batch later
            // rolls back.
            prefs.put("vintageStart", vintageIndexStore);
            // creates an update statement to the OPTIONS table
            String register = generalBean.getOrderNumber();
            addOptionUpdate(stmt, register, "register");
            // Like vintageStart, this preference is kept even if the batch is rolled back.
            prefs.put("register", register);
            String mobileDir = generalBean.getMobileDir().toString();
            addOptionUpdate(stmt, mobileDir, "mobileDir");
            boolean syncStartup = generalBean.isSyncStartup();
            // creates an update statement to the OPTIONS table
            addOptionUpdate(stmt, syncStartup, "syncStartup");
            // fires off the batches into the database
            stmt.executeBatch();
            // saves the changes to the database
            conn.commit();
        } catch (SQLException sqle) {
            // If the rollback itself fails, its error is shown first and then the error from the
            // original save.
            try {
                // undoes the changes
                conn.rollback();
            } catch (SQLException sqle2) {
                // creates a message that the rollback failed
                MessageDialogs.showError(this,(sqle2.getMessage()));
            }
            // creates a message that you have SQL exception
            MessageDialogs.showError(this,(sqle.getMessage()));
        } finally {
            // closes statement
            try {
                // The statement is still null when prepareStatement failed.
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException sqle2) {
                // catches an SQL exception
                sqle2.printStackTrace();
            }
        }
    }
}
