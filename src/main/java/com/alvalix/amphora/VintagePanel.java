package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.SearchableUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;

/**
 * Panel which contains the vintage, date, time, vineyard and weather
 * information, with a second tab for notes.
 */
class VintagePanel extends FormPanel {

	private AutoCompletionComboBox vineyardBox;

	private AutoCompletionComboBox windBox;

	/**
	 * Starts at the current date in the custom date format.
	 */
	private DatePicker2 datePicker = new DatePicker2(
			new Date(), Formatters.getInstance().getCustomDateFormat());

	private String extra;

	private SpinnerNumberModel rainModel;

	private SpinnerNumberModel minTempModel;

	private SpinnerNumberModel meanTempModel;

	private SpinnerNumberModel windModel;

	private SpinnerNumberModel maxTempModel;

	private SpinnerDateModel timeModel;

	private JideTabbedPane tabbedPane = new JideTabbedPane();

	private JPanel notePanel;

	private JTextArea noteArea;

	private JSpinner timeSpinner;

	private JSpinner rainSpinner;

	private JSpinner minTempSpinner;

	private JSpinner meanTempSpinner;

	private JSpinner windSpinner;

	private JSpinner maxTempSpinner;

	private JSpinner vintageSpinner;

	private Date timeValue;

	/**
	 * Constructs a new VintagePanel object.
	 */
	public VintagePanel(Amphora amphora) {
		// Builds two tabs, the general form with vintage, date, time, vineyard and weather fields,
		// and a notes tab with a scrolling text area.
		super();
		tabbedPane.setTabShape(JideTabbedPane.SHAPE_BOX);
		notePanel = new JPanel(new BorderLayout());
		notePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		Calendar calendar = Calendar.getInstance();
		// Only the minutes are zeroed, so the initial time shows on the hour; seconds and
		// milliseconds keep the current values.
		calendar.set(Calendar.MINUTE, 0);
		Date justHours = calendar.getTime();
		// No bounds; each arrow step moves the time by one hour.
		timeModel = new SpinnerDateModel(justHours, null, null, Calendar.HOUR);
		timeSpinner = new JSpinner(timeModel);
		timeSpinner.setEditor(new JSpinner.DateEditor(timeSpinner, Formatters.getInstance().getCustomTimeFormat().toPattern()));
		((JSpinner.DefaultEditor) timeSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		// Keeps the initial on-the-hour time until getTimeText refreshes it.
		timeValue = (Date) timeSpinner.getValue();
		
		// The value is a full Date; only its year is shown and used by getVintageText.
		vintageSpinner = new JSpinner(new SpinnerDateModel(getDefaultVintage(),null,null,Calendar.YEAR));
		vintageSpinner.setEditor(new JSpinner.DateEditor(vintageSpinner, Formatters.getInstance().getYearFormat().toPattern()));
		((JSpinner.DefaultEditor) vintageSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		
		vineyardBox = new AutoCompletionComboBox(queryColumn("SELECT NAME FROM VINEYARDS ORDER BY NAME;"));
		vineyardBox.setEditable(true);
		vineyardBox.setMaximumRowCount(10);
		vineyardBox.setRenderer(new VineyardListRenderer());
		// Starts with no selection rather than the first list item, so getVineyardName returns ""
		// until the user picks or types one.
		vineyardBox.setSelectedItem(null);
		// Non-strict matching lets the user type a vineyard or direction that is not in the list.
		vineyardBox.setStrict(false);
		vineyardBox.setStrictCompletion(false);
		vineyardBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		// The only vineyard in the list is auto-selected just for new entries; in "edit" and
		// "newCopy" modes the box is left empty.
		if (vineyardBox.getItemCount() == 1 && !amphora.getMode().equals("edit")
				&& !amphora.getMode().equals("newCopy")) {
			vineyardBox.setSelectedIndex(0); // auto select this vineyard if it
												// is only one in list
		}
		// Sorted alphabetically, not by bearing.
		String[] windDirList = { "E", "ENE", "ESE", "N", "NE", "NNE", "NNW",
				"NW", "S", "SE", "SSE", "SSW", "SW", "W", "WNW", "WSW" };
		windBox = new AutoCompletionComboBox(windDirList);
		windBox.setEditable(true);
		windBox.setMaximumRowCount(10);
		windBox.setSelectedItem(null);
		windBox.setStrict(false);
		windBox.setStrictCompletion(false);
		windBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

		// The double constructor is used, so every value is a Double. Rain and wind speed cannot
		// go below 0, while temperatures are unbounded.
		rainModel = new SpinnerNumberModel(0, 0, Double.POSITIVE_INFINITY, 1);
		minTempModel = new SpinnerNumberModel(0, Double.NEGATIVE_INFINITY,
				Double.POSITIVE_INFINITY, 1);
		meanTempModel = new SpinnerNumberModel(0, Double.NEGATIVE_INFINITY,
				Double.POSITIVE_INFINITY, 1);
		maxTempModel = new SpinnerNumberModel(0, Double.NEGATIVE_INFINITY,
				Double.POSITIVE_INFINITY, 1);
		windModel = new SpinnerNumberModel(0, 0, Double.POSITIVE_INFINITY, 1);
		
		rainSpinner = new JSpinner(rainModel);
		((JSpinner.DefaultEditor) rainSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		rainSpinner.setEditor(new JSpinner.NumberEditor(rainSpinner, Formatters.getInstance().getQuantityFormat().toPattern()));
		minTempSpinner = new JSpinner(minTempModel);
		((JSpinner.DefaultEditor) minTempSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		minTempSpinner.setEditor(new JSpinner.NumberEditor(minTempSpinner, Formatters.getInstance().getQuantityFormat().toPattern()));
		meanTempSpinner = new JSpinner(meanTempModel);
		((JSpinner.DefaultEditor) meanTempSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		meanTempSpinner.setEditor(new JSpinner.NumberEditor(meanTempSpinner, Formatters.getInstance().getQuantityFormat().toPattern()));
		maxTempSpinner = new JSpinner(maxTempModel);
		((JSpinner.DefaultEditor) maxTempSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		maxTempSpinner.setEditor(new JSpinner.NumberEditor(maxTempSpinner, Formatters.getInstance().getQuantityFormat().toPattern()));
		windSpinner = new JSpinner(windModel);
		((JSpinner.DefaultEditor) windSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		windSpinner.setEditor(new JSpinner.NumberEditor(windSpinner, Formatters.getInstance().getQuantityFormat().toPattern()));
		
		noteArea = new JTextArea(10, 25);
		noteArea.setLineWrap(true);
		noteArea.setWrapStyleWord(true);
		// Adds search over the note text.
		SearchableUtils.installSearchable(noteArea);
		// The vertical bar is always shown so the layout does not shift as notes grow.
		JScrollPane scroll = new JScrollPane(noteArea,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		noteArea.addMouseListener(mouseHandler);

		// Columns are label, gap, field, gap, and a narrow trailing column. Rows alternate content
		// and a 3dlu gap, components sit on odd rows 3 to 23, and row 1 stays empty. Adding a
		// field means extending this row spec.
		FormLayout layout = new FormLayout(
				"fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref",
				"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu");

		PanelBuilder builder = new PanelBuilder(layout);
		builder.border(Borders.TABBED_DIALOG);
		CellConstraints cc = new CellConstraints();
		// The unit option is appended to each temperature label; the labels are built once, so a
		// later unit change is not reflected here.
		String tempUnits = OptionsCache.getOptions().get("tempUnits").toString();

		builder.addLabel(MessageBundle.lookup("Vineyard.Vintage"), cc.xy(1, 3));
		builder.add(vintageSpinner, cc.xyw(3, 3, 1));
		builder.addLabel(MessageBundle.lookup("Dialog.Date"), cc.xy(1, 5));
		builder.add(datePicker, cc.xyw(3, 5, 1));
		builder.addLabel(MessageBundle.lookup("Dialog.Time"), cc.xy(1, 7));
		builder.add(timeSpinner, cc.xyw(3, 7, 1));
		builder.addLabel(MessageBundle.lookup("Vineyard.Vineyard"), cc.xy(1, 9));
		builder.add(vineyardBox, cc.xyw(3, 9, 1));
		// The separator spans the label, gap and field columns.
		builder.addSeparator("", cc.xyw(1, 11, 3));
		builder.addLabel(MessageBundle.lookup("WeatherPanel.25")
				+ " (" + tempUnits + ")", cc.xy(1, 13));
		builder.add(maxTempSpinner, cc.xyw(3, 13, 1));
		builder.addLabel(MessageBundle.lookup("WeatherPanel.28")
				+ " (" + tempUnits + ")", cc.xy(1, 15));
		builder.add(minTempSpinner, cc.xyw(3, 15, 1));
		builder.addLabel(MessageBundle.lookup("WeatherPanel.31")
				+ " (" + tempUnits + ")", cc.xy(1, 17));
		builder.add(meanTempSpinner, cc.xyw(3, 17, 1));
		builder.addLabel(MessageBundle.lookup("WeatherPanel.34")
				+ " (" + OptionsCache.getOptions().get("rainUnits").toString() + ")",
				cc.xy(1, 19));
		builder.add(rainSpinner, cc.xyw(3, 19, 1));
		builder.addLabel(MessageBundle.lookup("WeatherPanel.38")
				+ " (" + OptionsCache.getOptions().get("windUnits").toString() + ")",
				cc.xy(1, 21));
		builder.add(windSpinner, cc.xyw(3, 21, 1));
		builder.addLabel(MessageBundle.lookup("WeatherPanel.42"), cc.xy(1, 23));
		builder.add(windBox, cc.xyw(3, 23, 1));
		

		notePanel.add(scroll, BorderLayout.CENTER);
		tabbedPane.addTab(MessageBundle.lookup("Dialog.General"),
				builder.getPanel());
		tabbedPane.addTab(MessageBundle.lookup("Dialog.Note"), notePanel);
		this.add(tabbedPane);
	}

	/**
	 * Returns the current date, moved on by one year once the current month
	 * has reached the configured vintage start month.
	 * 
	 * @return default vintage date
	 */
	public final Date getDefaultVintage(){
		// Calendar.MONTH is zero-based (January is 0), so vintageStart is compared as a month
		// index. With vintageStart "8", a day in October has MONTH 9, which is not below 8, so the
		// year is moved on by one. Any value other than "Not Specified" or "" must parse as an
		// int, or Integer.parseInt throws NumberFormatException.
		String vintageStart = OptionsCache.getOptions().get("vintageStart").toString();
		Calendar calendar = Calendar.getInstance();
		
		if(vintageStart.equals("Not Specified") || vintageStart.equals("") || vintageStart == null 
				|| calendar.get(Calendar.MONTH) <  Integer.parseInt(vintageStart)){
			return calendar.getTime();
		}else{
			// roll on YEAR changes only the year; month, day and time stay as now.
			calendar.roll(Calendar.YEAR, 1);
			return calendar.getTime();
		}
	}
	
	/**
	 * Retrieves the date picker.
	 * 
	 * @return the date picker
	 */
	public final DatePicker2 getDatePicker() {
		return datePicker;
	}

	/**
	 * Retrieves Time from timeSpinner and formats it with the time format.
	 * @return String time
	 */
	public final String getTimeText(){
		// The field is refreshed on each call, so it always matches the last formatted time.
		timeValue = (Date) timeSpinner.getValue();
		return Formatters.getInstance().getTimeFormat().format(timeValue);
	}

	public final void setTime(Date date){
		timeSpinner.setValue(date);
	}
	
	/**
	 * Retrieves Date from datePicker and formats it with the date format.
	 * @return String date
	 */
	public final String getDateText() {
		Date dateValue = datePicker.getDate();
		return Formatters.getInstance().getDateFormat().format(dateValue);
	}
	
	/**
	 * Retrieves the extra string.
	 * 
	 * @return String
	 */
	public final String getExtra() {
		return extra;
	}
	
	/**
	 * gets the value in the rainfall spinner
	 */
	public final double getRain(){
		// The model holds a Double, so its toString always parses back.
		return Double.parseDouble(rainSpinner.getValue().toString());
	}
	
	/**
	 * gets the value in the min temperature spinner
	 */
	public final double getMinTemp(){
		return Double.parseDouble(minTempSpinner.getValue().toString());
	}
	
	/**
	 * gets the value in the mean temperature spinner
	 */
	public final double getAvgTemp(){
		return Double.parseDouble(meanTempSpinner.getValue().toString());
	}
	
	/**
	 * gets the value in the max temperature spinner.
	 */
	public final double getMaxTemp(){
		return Double.parseDouble(maxTempSpinner.getValue().toString());
	}
	
	/**
	 * gets the value in the wind speed spinner.
	 */
	public final double getWind(){
		return Double.parseDouble(windSpinner.getValue().toString());
	}
	

	/**
	 * This returns the name of the selected vineyard, trimmed and with single
	 * quotes doubled, or an empty string if nothing is selected.
	 * 
	 * @return String
	 */
	public final String getVineyardName() {
		String name = "";
		// check for null incase nothing was selected
		if (vineyardBox.getSelectedItem() != null) {
			// trim off any white space, and double the ' in the string.
			name = vineyardBox.getSelectedItem().toString().trim().replaceAll("'",
					"''");
		}
		return name;
	}


	/**
	 * This returns the name of the selected wind direction.
	 * 
	 * @return String
	 */
	public final String getWindDirection() {
		String wind = "";
		// check for null incase nothing was selected
		if (windBox.getSelectedItem() != null) {
			// Same trimming and quote doubling as getVineyardName.
			wind = windBox.getSelectedItem().toString().trim().replaceAll("'", "''");
		}
		return wind;
	}

	/**
	 * This returns the text in the notearea.
	 * 
	 * @return String
	 */
	public final String getNotes() {
		String text = "";
		// Quotes are doubled but the text is not trimmed, unlike the vineyard and wind values.
		text = noteArea.getText().replaceAll("'", "''");
		return text;
	}
	
	/**
	 *  Retrieves values from the vintage spinner.
	 * @return String Vintage Year
	 */
	public final String getVintageText(){
		Date date = (Date) vintageSpinner.getValue();
		return Formatters.getInstance().getYearFormat().format(date);
	}
	
	/*
	 * ############################################## Set * Methods
	 * ##############################################
	 */
	
	/**
	 * sets the date in the date picker.
	 * 
	 * @param date
	 *            the date to show
	 */
	public final void setDate(Date date) {
			// Any exception from the picker is printed and swallowed; the caller gets no signal
			// that the date was not set.
			try {
				datePicker.setDate(date);
			} catch (Exception e) {
				e.printStackTrace();
			} 	
	}

	/**
	 * sets the extra text to a certain string.
	 * 
	 * @param text
	 *            String
	 */
	public final void setExtra(String text) {
		extra = text;
	}

	/**
	 * sets the text of the notearea to a certain string.
	 * 
	 * @param text
	 *            String
	 */
	public final void setNotes(String text) {
		noteArea.setText(text);
	}
	
	/**
	 * sets the rain spinner.
	 */
	public final void setRain(String value){
		// A non-numeric value throws NumberFormatException, and null throws NullPointerException.
		// The model's minimum is not checked on this call.
		rainSpinner.setValue(Double.valueOf(value));
	}
	
	/**
	 * sets the min temp spinner.
	 */
	public final void setMinTemp(String value){
		minTempSpinner.setValue(Double.valueOf(value));
	}
	
	/**
	 * sets the mean temperature spinner.
	 */
	public final void setMeanTemp(String value){
		meanTempSpinner.setValue(Double.valueOf(value));
	}
	
	/**
	 * sets the max temperature spinner.
	 */
	public final void setMaxTemp(String value){
		maxTempSpinner.setValue(Double.valueOf(value));
	}
	
	/**
	 * sets the value of the wind speed spinner.
	 */
	public final void setWind(String value){
		windSpinner.setValue(Double.valueOf(value));
	}
	
	/**
	 * This sets the ComboBox's selection.
	 * 
	 * @param name
	 *            string value of the vineyard to be selected
	 */
	public final void setVineyardName(String name) {
		vineyardBox.setSelectedItem(name);
	}

	/**
	 * This sets the ComboBox's selection.
	 * 
	 * @param direction
	 *            string value of the wind direction to be selected
	 */
	public final void setWindDirection(String direction) {
		windBox.setSelectedItem(direction);
	}

	/**
	 * This sets the vintage year spinner to the value specified.
	 * 
	 * @param year
	 *            string value of the vintage year
	 */
	public final void setVintageYear(String year) {
		
		// An empty year leaves the spinner unchanged; any other non-numeric text throws
		// NumberFormatException.
		if(!year.equals("")){
			int yearValue = Integer.parseInt(year);
			// create a date and set the spinners value
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, yearValue);
			Date dateValue = cal.getTime();
			vintageSpinner.setValue(dateValue);
		}

	}
}
