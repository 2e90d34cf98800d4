/*
 * Shows four option sheets in boxed tabs and, through saveOptions, writes their values back to
 * storage. Most values become UPDATE statements against the OPTIONS table, keyed by option name.
 * These are queued in one batch on a statement from the shared Database connection, then committed
 * together, or rolled back on any SQL error. A few display settings go only to the per-user
 * Preferences node for this package, and vintage start and register go to both stores. Choosing a
 * different locale makes it the default and rewrites the date, time and currency formats from it;
 * otherwise the user's own formats are checked and kept.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.factories.Borders;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.JPanel;

/**
 * The Class OptionsPanel.
 */
class OptionsPanel extends JPanel {

	/** The tabbed pane. */
	private JideTabbedPane tabbedPane;
	
	/** The general sheet. */
	private PropSheet1 generalSheet;
	
	/** The chart sheet. */
	private PropSheet2 chartSheet;
	
	/** The map sheet. */
	private PropSheet3 mapSheet;
	
	/** The program sheet. */
	private PropSheet4 programSheet;
	
	/** The prefs. */
	private Preferences prefs = Preferences.userNodeForPackage(this.getClass());

	/**
	 * Instantiates a new options panel.
	 */
	public OptionsPanel() {
		setLayout(new BorderLayout());
		tabbedPane = new JideTabbedPane();
		tabbedPane.setTabShape(JideTabbedPane.SHAPE_BOX);
		generalSheet = new PropSheet1();
		chartSheet = new PropSheet2();
		mapSheet = new PropSheet3();
		programSheet = new PropSheet4();
		// Tabs are added in the order general, program, chart, map, so tab indices 0 to 3 follow
		// that order rather than the order in which the sheets are built above.
		tabbedPane.addTab(MessageBundle.lookup("OptionsPanel.0"), generalSheet);
		tabbedPane.addTab(MessageBundle.lookup("OptionsPanel.1"), programSheet);
		tabbedPane.addTab(MessageBundle.lookup("OptionsPanel.2"), chartSheet);
		tabbedPane.addTab(MessageBundle.lookup("OptionsPanel.3"), mapSheet);
		tabbedPane.setBorder(Borders.TABBED_DIALOG);
		add(tabbedPane, BorderLayout.CENTER);
		// Adds 45 pixels to the height the layout computes for the tabs and keeps the width; once
		// set, this fixed size is what getPreferredSize returns, so later changes inside the
		// sheets no longer alter it.
		setPreferredSize(new Dimension(getPreferredSize().width, getPreferredSize().height + 45));
	}

	/**
	 * Gets the tabbed pane.
	 *
	 * @return the tabbed pane
	 */
	public final JideTabbedPane getTabbedPane() {
		// Callers get the live pane, so selecting or adding tabs through it changes this panel
		// directly.
		return tabbedPane;
	}
	
	/**
	 * Gets the general sheet.
	 *
	 * @return the general sheet
	 */
	public final PropSheet1 getGeneralSheet() {
		// Each sheet is created once in the constructor, so every getter returns the same instance
		// for the panel's lifetime, and saveOptions reads its values through these getters.
		return generalSheet;
	}
	
	/**
	 * Gets the chart sheet.
	 *
	 * @return the chart sheet
	 */
	public final PropSheet2 getChartSheet() {
		return chartSheet;
	}
	
	/**
	 * Gets the map sheet.
	 *
	 * @return the map sheet
	 */
	public final PropSheet3 getMapSheet() {
		return mapSheet;
	}
	
	/**
	 * Gets the program sheet.
	 *
	 * @return the program sheet
	 */
	public final PropSheet4 getProgramSheet() {
		return programSheet;
	}
	
	/**
	 * Save options.
	 */
	public final void saveOptions() {
		// The connection comes from the Database singleton and stays open after this method; only
		// the statement created below is closed in finally.
		Connection connection = Database.getInstance().getConnection();
		Statement statement = null;
		
		// Captured before any update, as country code followed by language code, the same order
		// used in the comparison inside the locale loop; e.g. country GB and language en give
		// GBen.
		String currentLocale = OptionsCache.getOptions().get("locale").toString() + 
				OptionsCache.getOptions().get("locale2").toString();
		// Month names are taken before a locale change below, in the language the vintage start
		// list shows them.
		DateFormatSymbols dfs = new DateFormatSymbols();
		
		// Only SQLException is handled here; any SQL failure, including one raised by
		// executeBatch, leads to a rollback attempt and an error message shown over this panel.
		try {
			statement = connection.createStatement();
			
			PropSheet1.Bean    generalOpts     = getGeneralSheet().getBean();
			PropSheet2$Bean    chartOpts       = getChartSheet().getBean();
			PropSheet3.Bean    mapOpts         = getMapSheet().getBean();
			// The four beans supply every value saved below; they are fetched once up front and
			// read throughout the method.
			PropSheet4$Bean    programOpts     = getProgramSheet().getBean();
			
			/********************** BOOLEAN VALUES *************************/
			boolean showWeek = programOpts.isShowWeek();
			// Booleans are written as the strings true or false through concatenation; each
			// statement is only queued, and nothing reaches the database until executeBatch.
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + showWeek +
					"' WHERE NAME='showWeek'");
			boolean showTasks = programOpts.isShowTasks();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + showTasks +
					"' WHERE NAME='showTasks'");
			boolean userLogin = programOpts.isUserLogin();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + userLogin +
					"' WHERE NAME='userLogin'");
			boolean hydroCorrect = programOpts.isAutoHydroCorrect();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + hydroCorrect +
					"' WHERE NAME='hydroCorrect'");
			boolean enableUndo = programOpts.isEnableUndo();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + enableUndo +
					"' WHERE NAME='enableUndo'");
			boolean bar3d = chartOpts.isBar3D();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + bar3d +
					"' WHERE NAME='bar3D'");
			boolean pie3d = chartOpts.isPie3D();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + pie3d +
					"' WHERE NAME='pie3D'");
			boolean barItem = chartOpts.isBarItem();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + barItem +
					"' WHERE NAME='barItem'");
			boolean lineItem = chartOpts.isLineItem();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + lineItem +
					"' WHERE NAME='lineItem'");
			boolean showGradient = mapOpts.isShowContGradient();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + showGradient +
					"' WHERE NAME='contGradient'");
			boolean showVineGradient = mapOpts.isShowVineGradient();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + showVineGradient +
					"' WHERE NAME='vineGradient'");
			programOpts.isToolbar();
			validate();
			/********************** END BOOLEAN VALUES *************************/
			
			
			/********************** GENERAL OPTIONS SHEET *********************/
			String tempUnits = generalOpts.getTempUnits();
			// Reduces the unit text to a single letter when it ends in C or F, e.g. a value ending
			// in C is stored as just C; any other value is stored as given.
			if (tempUnits.endsWith("C")) tempUnits = "C";
			else if (tempUnits.endsWith("F")) tempUnits = "F";
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + tempUnits +
					"' WHERE NAME='tempUnits'");
			String yeastUnits = generalOpts.getYeastUnits();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + yeastUnits +
					"' WHERE NAME='yeastUnits'");
			String cultureUnits = generalOpts.getCultureUnits();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + cultureUnits +
					"' WHERE NAME='cultureUnits'");
			String bottleSizeUnits = generalOpts.getBottleSizeUnits();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + bottleSizeUnits +
					"' WHERE NAME='bottleUnits'");
			String inventoryUnits = generalOpts.getInventoryUnits();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + inventoryUnits +
					"' WHERE NAME='invUnits'");
			String areaUnits = generalOpts.getAreaUnits();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + areaUnits +
					"' WHERE NAME='areaUnits'");
			String batchSizeUnits = generalOpts.getBatchSizeUnits();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + batchSizeUnits +
					"' WHERE NAME='batchSizeUnits'");
			/********************* END GENERAL OPTIONS SHEET *********************/
			
			/********************** PROGRAM OPTIONS SHEET *********************/
			double batchSize = programOpts.getBatchSize();
			// Doubles are written in Java's default string form, so a size of 750 is stored as
			// 750.0; caseSize is an int and has no decimal part.
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + batchSize +
					"' WHERE NAME='batchSize'");
			double bottleSize = programOpts.getBottleSize();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + bottleSize +
					"' WHERE NAME='bottleSize'");
			int caseSize = programOpts.getCaseSize();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + caseSize +
					"' WHERE NAME='caseSize'");
			double kegSize = programOpts.getKegSize();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + kegSize +
					"' WHERE NAME='kegSize'");
			double hydroCalib = programOpts.getHydroCalib();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + hydroCalib +
					"' WHERE NAME='hydroCalib'");
			
			// The sheet returns a locale's display name rather than a code, so it must be matched
			// back to a Locale below to obtain the codes stored in locale and locale2.
			String localeDisplayName = programOpts.getLocale();//get the currently selected locale
			Locale[] locales = Locale.getAvailableLocales();
			
			for (int i=0; i<locales.length; i++) {
				// Each available locale is named in its own language, e.g. France in French gives
				// français (France), and this must equal the sheet's string exactly; if no locale
				// matches, no locale, date, time or currency row is updated.
				String demo = locales[i].getDisplayName(locales[i]);
				
				if (demo.equals(localeDisplayName)) {
					String country      = locales[i].getCountry();
					String language     = locales[i].getLanguage();
					// The country code goes to the row named locale and the language code to
					// locale2, the same split used when currentLocale is rebuilt above.
					statement.addBatch("UPDATE OPTIONS SET VALUE='" + country +
							"' WHERE NAME='locale'");
					statement.addBatch("UPDATE OPTIONS SET VALUE='" + language +
							"' WHERE NAME='locale2'");
					// A difference from the value captured before saving means the user picked
					// another locale.
					if (!(country + language).equals(currentLocale)) { //if the locale has actually been changed
						Locale newLocale = new Locale(language, country);
						// Setting the JVM default affects every later locale-sensitive call in the
						// program, and the format lookups just below rely on it having happened
						// first.
						Locale.setDefault(newLocale); //set it to be the default locale
						// The short date and time patterns come from the new default locale, so
						// patterns typed into the sheet are not used when the locale changes.
						SimpleDateFormat dateFormat = (SimpleDateFormat)SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT); //get the date format
						SimpleDateFormat timeFormat = (SimpleDateFormat)DateFormat.getTimeInstance(SimpleDateFormat.SHORT); //and get the time format
						// Single quotes in a pattern are doubled to fit inside the quoted SQL
						// literal; for example H 'h' mm is written as H ''h'' mm.
						statement.addBatch("UPDATE OPTIONS SET VALUE='" + dateFormat.toPattern().replace("'", "''") + //apply changes to the database
								"' WHERE NAME='dateFormat'");
						statement.addBatch("UPDATE OPTIONS SET VALUE='" + timeFormat.toPattern().replace("'", "''") + 
								"' WHERE NAME='timeFormat'");
						// A new DecimalFormat takes its symbols from the default locale set above,
						// so the stored currency symbol follows the newly chosen locale.
						String currencySymbol = new DecimalFormat().getDecimalFormatSymbols().getCurrencySymbol();
						statement.addBatch("UPDATE OPTIONS SET VALUE='" + currencySymbol.replace("'", "''") + 
								"' WHERE NAME='currency'");
					} else {//the locale hasn't been changed, so the remaining formats are saved
						String currency = programOpts.getCurrency();
						statement.addBatch("UPDATE OPTIONS SET VALUE='" + currency.replace("'", "''") + 
								"' WHERE NAME='currency'");
						try {
							// The pattern is tried by building a SimpleDateFormat and formatting
							// the current date; an invalid pattern throws before addBatch, so its
							// row is not queued, the stored format is left as it was and a warning
							// is shown.
							String dateFormat = programOpts.getDateFormat();
							SimpleDateFormat format = new SimpleDateFormat(dateFormat);
							format.format(new Date());
							statement.addBatch("UPDATE OPTIONS SET VALUE='" + dateFormat.replace("'", "''") + 
									"' WHERE NAME='dateFormat'");
						} catch (Exception e) {
							Messages.showWarning(OptionsPanel.this, "Invalid Date Format" + 
									System.getProperty("line.separator") + "Amphora will revert to previous format.");
						}
						
						// The time pattern is checked on its own, so one format can be saved while
						// the other is rejected.
						try {
							String timeFormat = programOpts.getTimeFormat();
							SimpleDateFormat format2 = new SimpleDateFormat(timeFormat);
							format2.format(new Date());
							statement.addBatch("UPDATE OPTIONS SET VALUE='" + timeFormat.replace("'", "''") + 
									"' WHERE NAME='timeFormat'");
						} catch (Exception e) {
							Messages.showWarning(OptionsPanel.this, "Invalid Time Format" + 
									System.getProperty("line.separator") + "Amphora will revert to previous format.");
						}
					} 
					// Stops at the first locale whose display name matches, so the locale rows are
					// queued at most once.
					break; //escape from the locale loop
				}	
			}
			
			/********************* END PROGRAM OPTIONS SHEET *********************/
			
			/********************** DERIVED PROGRAM OPTIONS *********************/
			String sugarUnits = generalOpts.getSugarUnits();
			// Unit choices from the general sheet are stored exactly as the sheet returns them,
			// unlike tempUnits, which is shortened above.
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + sugarUnits +
					"' WHERE NAME='sugarUnits'");
			
			String refractUnits = generalOpts.getRefractUnits();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + refractUnits +
					"' WHERE NAME='refractUnits'");
			
			String r_sugarUnits = generalOpts.getResidualSugarUnits();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + r_sugarUnits +
					"' WHERE NAME='r_sugarUnits'");
			
			String sulphUnits = generalOpts.getSulphUnits();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + sulphUnits +
					"' WHERE NAME='sulphUnits'");
			
			String fruitUnits = generalOpts.getFruitWeightUnits();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + fruitUnits +
					"' WHERE NAME='fruitUnits'");
			
			String sugarAddUnits = generalOpts.getSugarAdditionUnits();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + sugarAddUnits +
					"' WHERE NAME='sugarAddUnits'");
			
			String taUnits = generalOpts.getTaUnits();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + taUnits +
					"' WHERE NAME='taUnits'");
			/********************** END DERIVED PROGRAM OPTIONS *********************/
			
				
			/********************** MAP SHEET PROGRAM OPTIONS ********************/
			boolean mapGrid = mapOpts.isShowGrid();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + mapGrid +
					"' WHERE NAME='mapGrid'");
			
			String gridType = mapOpts.getGridType();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + gridType +
					"' WHERE NAME='mapGridType'");
			
			/********************** CHART SHEET PROGRAM OPTIONS ********************/
			String pieLinkType = chartOpts.getPieLinkType();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + pieLinkType +
					"' WHERE NAME='pieLinkType'");
			
			// Colours are stored as the signed int from getRGB, which packs alpha, red, green and
			// blue; an opaque colour has 255 in the top byte and so is negative, e.g. opaque white
			// 0xFFFFFFFF is stored as -1.
			String containerBackColour = Integer.toString(mapOpts.getMapBackground().getRGB());
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + containerBackColour +
					"' WHERE NAME='containerBackColour'");
			
			String labelBackground = Integer.toString(chartOpts.getLabelBackground().getRGB());
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + labelBackground +
					"' WHERE NAME='labelBackground'");
			
			String labelForeground = Integer.toString(chartOpts.getLabelForeground().getRGB());
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + labelForeground +
					"' WHERE NAME='labelForeground'");
			
			String labelLinkColour = Integer.toString(chartOpts.getLabelLinkColour().getRGB());
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + labelLinkColour +
					"' WHERE NAME='labelLinkColour'");
			
			String chartBackground = Integer.toString(chartOpts.getBackgroundColour().getRGB());
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + chartBackground +
					"' WHERE NAME='chartBackground'");
			
			String chartTitleColour = Integer.toString(chartOpts.getTitleColour().getRGB());
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + chartTitleColour +
					"' WHERE NAME='chartTitleColour'");
			
			String plotBackground = Integer.toString(chartOpts.getPlotBackgroundColour().getRGB());
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + plotBackground +
					"' WHERE NAME='plotBackground'");
			
			String chartGridColour = Integer.toString(chartOpts.getChartGridColour().getRGB());
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + chartGridColour +
					"' WHERE NAME='chartGridColour'");
			
			String barColour = Integer.toString(chartOpts.getBarColour().getRGB());
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + barColour +
					"' WHERE NAME='barColour'");
			
			boolean horizontalLines = chartOpts.isShowGridH();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + horizontalLines +
					"' WHERE NAME='showGridH'");
			
			boolean verticalLines = chartOpts.isShowGridV();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + verticalLines +
					"' WHERE NAME='showGridV'");
			
			boolean barGradient = chartOpts.isBarGradient();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + barGradient +
					"' WHERE NAME='barGradient'");
			
			boolean barShadow = chartOpts.isBarShadow();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + barShadow +
					"' WHERE NAME='barShadow'");
			
			boolean pieAlpha = chartOpts.isPieAlpha();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + pieAlpha +
					"' WHERE NAME='pieAlpha'");
			
			boolean barAlpha = chartOpts.isBarAlpha();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + barAlpha +
					"' WHERE NAME='barAlpha'");
			/********************** DIRECTLY STORED OPTIONS *********************/
			boolean showCrosshair = chartOpts.isCrossHair();
			// Preferences values are not part of the database batch, so a rollback after a SQL
			// failure does not undo them; each flag is stored as the string true or false.
			if (showCrosshair) 
				prefs.put("crosshair", "true");
			else
				prefs.put("crosshair", "false");
			boolean showToolbar = programOpts.isToolbar();
			if (showToolbar)
				prefs.put("toolbarVisible", "true");
			else
				prefs.put("toolbarVisible", "false");
			boolean showToolbarText = programOpts.isToolbarText();
			if (showToolbarText)
				prefs.put("toolbarText", "true");
			else
				prefs.put("toolbarText", "false");
			boolean loadBatch = programOpts.isLoadRecentBatch();
			if (loadBatch)
				prefs.put("loadBatch", "true");
			else
				prefs.put("loadBatch", "false");
			
			// Map colours use the same signed RGB encoding as the chart and container colours
			// above.
			String vineBackColour = Integer.toString(mapOpts.getVineBackground().getRGB());
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + vineBackColour +
					"' WHERE NAME='vineBackColour'");
			
			String redColour = Integer.toString(mapOpts.getRedColor().getRGB());
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + redColour +
					"' WHERE NAME='containerRedColour'");
			
			String whiteColour = Integer.toString(mapOpts.getWhiteColor().getRGB());
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + whiteColour +
					"' WHERE NAME='containerWhiteColour'");
			
			String roseColour = Integer.toString(mapOpts.getRoseColor().getRGB());
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + roseColour +
					"' WHERE NAME='containerRoseColour'");
			
			String blockColour = Integer.toString(mapOpts.getBlockColor().getRGB());
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + blockColour +
					"' WHERE NAME='blockColour'");
			
			String gridColour = Integer.toString(mapOpts.getGridColor().getRGB());
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + gridColour +
					"' WHERE NAME='gridColour'");
			
			String windUnits = generalOpts.getWindUnits();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + windUnits +
					"' WHERE NAME='windUnits'");
			
			String rainUnits = generalOpts.getRainUnits();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + rainUnits +
					"' WHERE NAME='rainUnits'");
			
			// Theme and start view go only to Preferences, under laf and startView, with no
			// OPTIONS row.
			String theme = programOpts.getTheme();
			prefs.put("laf", theme);
			
			String startView = programOpts.getStartView();
			prefs.put("startView", startView);
			
			String vintageStart = programOpts.getVintageStart();
			// "Not Specified" is stored unchanged. Otherwise the month name becomes its zero-based
			// index among the month names taken above, e.g. "March" gives "2"; a name that
			// matches none falls back to "Not Specified".
			String vstart = "Not Specified";
			if (!vintageStart.equals("Not Specified")) {
				// getMonths returns thirteen entries for the Gregorian calendar, the last one
				// empty, so real month names map to indices 0 to 11.
				String[] months = dfs.getMonths();
				
				for (int j=0; j<months.length; j++) {
					if (months[j].equals(vintageStart)) {
						vstart = Integer.toString(j);
						break;
					}
				}
				
			}
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + vstart +
					"' WHERE NAME='vintageStart'");
			// The same index or Not Specified also goes to Preferences under vintageStart, so both
			// stores hold one value.
			prefs.put("vintageStart", vstart);
			
			String register = programOpts.getOrderNumber();
			// Quotes are doubled only in the SQL text; Preferences receives the register value
			// exactly as entered.
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + register.replace("'", "''") +
					"' WHERE NAME='register'");
			prefs.put("register", register);
			
			// Stored as the string form of whatever getMobileDir returns, with quotes doubled for
			// the SQL literal.
			String mobileDir = programOpts.getMobileDir().toString();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + mobileDir.replace("'", "''") +
					"' WHERE NAME='mobileDir'");
			
			boolean syncStartup = programOpts.isSyncStartup();
			statement.addBatch("UPDATE OPTIONS SET VALUE='" + syncStartup +
					"' WHERE NAME='syncStartup'");
			
			// All queued updates are sent together; a failing statement makes executeBatch throw a
			// BatchUpdateException, a kind of SQLException, so control jumps to the rollback
			// without committing.
			statement.executeBatch();
			connection.commit();
		} catch (SQLException sqle) {
			try {
				// If the rollback itself fails, its message is shown first, then the original
				// error.
				connection.rollback();
			} catch (SQLException sqle2) {
				Messages.showError(OptionsPanel.this, sqle2.getMessage());
			}
			Messages.showError(OptionsPanel.this, sqle.getMessage());
		} finally {
			try {
				// The statement is null when createStatement failed, so closing is skipped; a
				// failure to close is only printed and does not reach the caller.
				if (statement != null) statement.close();
			} catch (SQLException sqle3) {
				sqle3.printStackTrace();
			}
			
		}
		
	}
	
}
