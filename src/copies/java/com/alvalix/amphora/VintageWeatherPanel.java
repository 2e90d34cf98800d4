/*
 * Builds the vintage weather entry form, a two-tab pane. The General tab holds the vintage year,
 * date, hour and vineyard, followed by temperature, rain, wind speed and wind direction inputs.
 * The Note tab holds a free-text area. The status text of the main window decides at construction
 * time whether the combo boxes autocomplete and whether a single vineyard is preselected. The
 * getters read the widgets back, and several of them double single quotes. The setters load stored
 * values, mostly from strings. The note field and the notes text area are independent: getNote and
 * setNote touch only the field.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgraph.JAutoComboBox;
import com.jgraph.autocombo.JAutoTextField;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;

class VintageWeatherPanel extends FormPanel
{
    /**
     * A plain value held for callers through getNote and setNote. It is never shown in the form.
     */
    private String note;
    /**
     * The last time value read from the time spinner, refreshed by getDateTimeText.
     */
    private Date dateTimeValue;
    private JAutoComboBox vineyardBox, windDirectionBox;
    /*date chooser: */
    private DatePicker2 datePicker = new DatePicker2(new Date(),Formatters.getInstance().getCustomDateFormat());
    private SpinnerNumberModel rainModel,tempHighModel,tempLowModel,windSpeedModel,tempAverageModel;
    private SpinnerDateModel dateTimeModel;
    private JSpinner rainSpinner, tempHighSpinner,windSpeedSpinner,tempAverageSpinner;
    private JSpinner dateTimeSpinner, tempLowSpinner,dateSpinner;
    private JTextArea notesArea;
    private JideTabbedPane tabbedPane = new JideTabbedPane();
    private JPanel notePanel;


	public VintageWeatherPanel(Amphora amphora)
	{
        tabbedPane.setTabShape(3);

        notePanel = new JPanel(new BorderLayout());
	    notePanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

        // Only the minutes are zeroed, while seconds and milliseconds are kept, so 14:37:12
        // becomes 14:00:12.
        Calendar cal = Calendar.getInstance();
    	cal.set(Calendar.MINUTE, 0);
    	Date hrPlusOne = cal.getTime();
    	//time spinner
    	dateTimeModel = new SpinnerDateModel(hrPlusOne,null,null,Calendar.HOUR);
        dateTimeSpinner = new JSpinner(dateTimeModel);
        dateTimeSpinner.setEditor(new JSpinner.DateEditor(dateTimeSpinner,Formatters.getInstance().getCustomTimeFormat().toPattern()));
        ((JSpinner.DefaultEditor)dateTimeSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        dateTimeValue = (Date)dateTimeSpinner.getValue();
        // year spinner model:
        SpinnerDateModel dateModel = new SpinnerDateModel(getVintageStart(),null,null,Calendar.YEAR);
        dateSpinner = new JSpinner(dateModel);
        dateSpinner.setEditor(new JSpinner.DateEditor(dateSpinner,Formatters.getInstance().getYearFormat().toPattern()));
        ((JSpinner.DefaultEditor)dateSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        // vineyard name autocombobox
        vineyardBox = new JAutoComboBox(queryColumn("SELECT NAME FROM VINEYARDS ORDER BY NAME;"));
        vineyardBox.setEditable(true);
        vineyardBox.setMaximumRowCount(10);
	    vineyardBox.setRenderer(new VineyardRenderer());
        vineyardBox.setSelectedItem(null);
        vineyardBox.setStrict(false);
  		// In "edit" status, completion is switched off; in every other status it is on.
  		if (amphora.getStatusText().equals("edit"))
		{
            vineyardBox.setCompletion(false);
        } else
        {
            vineyardBox.setCompletion(true);
        }
	    // The sole vineyard is preselected only when the list has exactly one entry and the status
	    // is neither "edit" nor "newCopy".
	    if (vineyardBox.getItemCount() ==1 && !amphora.getStatusText().equals("edit") && !amphora.getStatusText().equals("newCopy"))
	    {   //only one vineyard
            vineyardBox.setSelectedIndex(0);
	    }
        // wind direction autocombobox
        String[]dirs = {"E","ENE","ESE","N","NE","NNE","NNW","NW","S","SE","SSE",
              "SSW","SW","W","WNW","WSW"};
        windDirectionBox = new JAutoComboBox(dirs);
        windDirectionBox.setEditable(true);
        windDirectionBox.setMaximumRowCount(10);
        windDirectionBox.setSelectedItem(null);
        windDirectionBox.setStrict(false);
        if (amphora.getStatusText().equals("edit"))
		{
            windDirectionBox.setCompletion(false);
        } else
        {
            windDirectionBox.setCompletion(true);
        }

	    //numeric spinners
        rainModel = new SpinnerNumberModel(0.0, 0.0, java.lang.Double.POSITIVE_INFINITY, 1.0);
        tempHighModel = new SpinnerNumberModel(0.0, java.lang.Double.NEGATIVE_INFINITY, java.lang.Double.POSITIVE_INFINITY, 1.0);
        tempLowModel = new SpinnerNumberModel(0.0, java.lang.Double.NEGATIVE_INFINITY, java.lang.Double.POSITIVE_INFINITY, 1.0);
        tempAverageModel = new SpinnerNumberModel(0.0, java.lang.Double.NEGATIVE_INFINITY, java.lang.Double.POSITIVE_INFINITY, 1.0);
        windSpeedModel = new SpinnerNumberModel(0.0, 0.0, java.lang.Double.POSITIVE_INFINITY, 1.0);
        rainSpinner = new JSpinner(rainModel);
        ((JSpinner.DefaultEditor)rainSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        tempHighSpinner = new JSpinner(tempHighModel);
        ((JSpinner.DefaultEditor)tempHighSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        tempLowSpinner = new JSpinner(tempLowModel);
        ((JSpinner.DefaultEditor)tempLowSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        tempAverageSpinner = new JSpinner(tempAverageModel);
        ((JSpinner.DefaultEditor)tempAverageSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        windSpeedSpinner = new JSpinner(windSpeedModel);
        ((JSpinner.DefaultEditor)windSpeedSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);


        notesArea = new JTextArea(10,25);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        JScrollPane scroller = new JScrollPane(notesArea,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        notesArea.addMouseListener(mouseHandler);

        // Each content row is followed by a 3dlu gap row. Components sit on odd rows 3 through 23,
        // so row 1 and the fifth column stay empty.
        FormLayout layout = new FormLayout(
                "fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref",
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,"+
                 "p, 3dlu, p, 3dlu, p, 3dlu,"+
                 "p, 3dlu, p, 3dlu, p, 3dlu");

        PanelBuilder builder = new PanelBuilder(layout);
        builder.border(Borders.TABBED_DIALOG);

        CellConstraints cc = new CellConstraints();
	    // Each unit label from the options is appended in brackets to its field label.
	    String tempUnits = OptionsCache.getOptions().get("tempUnits").toString();
        //date spinner
        builder.addLabel(Messages.getString("Vineyard.Vintage"), cc.xy(1,3));
        builder.add(dateSpinner,cc.xyw(3,3,1));
        // date label and calendar popup
        builder.addLabel(Messages.getString("Dialog.Date"), cc.xy(1,5));
        builder.add(datePicker,cc.xyw(3,5,1));
        //time spinner
        builder.addLabel(Messages.getString("Dialog.Time"), cc.xy(1,7));
        builder.add(dateTimeSpinner,cc.xyw(3,7,1));
        //location popup
        builder.addLabel(Messages.getString("Vineyard.Vineyard"), cc.xy(1,9));
        builder.add(vineyardBox,cc.xyw(3,9,1));
        //status label - separator
        builder.addSeparator("", cc.xyw(1,11,3));
        //average  spinner
        builder.addLabel(Messages.getString("WeatherPanel.25")+" ("+tempUnits+")", cc.xy(1,13));
        builder.add(tempAverageSpinner,cc.xyw(3,13,1));
        builder.addLabel(Messages.getString("WeatherPanel.28")+" ("+tempUnits+")", cc.xy(1,15));
        builder.add(tempHighSpinner,cc.xyw(3,15,1));
        builder.addLabel(Messages.getString("WeatherPanel.31")+" ("+tempUnits+")", cc.xy(1,17));
        builder.add(tempLowSpinner,cc.xyw(3,17,1));
        //precip spinner
        builder.addLabel(Messages.getString("WeatherPanel.34")+" ("+OptionsCache.getOptions().get("rainUnits").toString()+")", cc.xy(1,19));
        builder.add(rainSpinner,cc.xyw(3,19,1));
        builder.addLabel(Messages.getString("WeatherPanel.38")+" ("+OptionsCache.getOptions().get("windUnits").toString()+")", cc.xy(1,21));
        builder.add(windSpeedSpinner,cc.xyw(3,21,1));
        // wind direction popup
        builder.addLabel(Messages.getString("WeatherPanel.42"), cc.xy(1,23));
        builder.add(windDirectionBox,cc.xyw(3,23,1));

        tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		notePanel.add(scroller,BorderLayout.CENTER);

		tabbedPane.addTab(Messages.getString("Dialog.General"),builder.getPanel());
		tabbedPane.addTab(Messages.getString("Dialog.Note"), notePanel);
        // The mnemonic indexes follow the order of the addTab calls: 0 is General and 1 is Note.
        tabbedPane.setMnemonicAt(0,KeyEvent.VK_G);
        tabbedPane.setMnemonicAt(1,KeyEvent.VK_N);
	    this.add(tabbedPane);
	}

	/**
	 * The vintageStart option holds a month number that is compared with Calendar.MONTH, which
	 * counts from zero. If the current month is earlier, today is returned; otherwise the date is
	 * rolled forward one year. For example, with option "8", month 2 gives this year and month 9
	 * gives next year. "Not Specified" or an empty value returns today. Any other non-numeric
	 * value throws NumberFormatException.
	 */
	public final Date getVintageStart()
	{
		//get app 'vintage starts' options setting
    	String vs = OptionsCache.getOptions().get("vintageStart").toString();
		Calendar cal = Calendar.getInstance();
    	if ((vs.equals("Not Specified")) || (vs.equals("")) || (vs == null) ||
    		(cal.get(Calendar.MONTH) < Integer.parseInt(vs)))
    	{
    		return cal.getTime();
    	} else
    	{
    		cal.roll(Calendar.YEAR,1);
    		return cal.getTime();
    	}
	}
    /* get time and update Date for new value if needed: */
    public final String getDateTimeText()
    {
        // dateTimeValue is refreshed as a side effect. The text uses getTimeFormat, not the custom
        // time pattern shown in the spinner editor.
        dateTimeValue = (Date)dateTimeSpinner.getValue();
        return Formatters.getInstance().getTimeFormat().format(dateTimeValue);
    }
    public final void setDateTime(Date val)
    {
        dateTimeSpinner.setValue(val);
    }
    /* get date string: */
    public final String getDateText()
    {
        // Only the picker's date is formatted; the hour comes separately from getDateTimeText.
        Date date = datePicker.getDate();
        return Formatters.getInstance().getDateFormat().format(date);
    }
    public final String getNote()
    {
    	return note;
    }
    public final double getRainAmount()
    {
    	// The spinner value is a Double, and it is converted back through its string form.
    	return Double.parseDouble(rainSpinner.getValue().toString());
    }
    public final double getTempHigh()
    {
        return Double.parseDouble(tempHighSpinner.getValue().toString());
    }
    public final double getTempLow()
    {
    	return Double.parseDouble(tempLowSpinner.getValue().toString());
    }
    public final double getTempAverage()
    {
        return Double.parseDouble(tempAverageSpinner.getValue().toString());
    }
    public final double getWindSpeed()
    {
	    return Double.parseDouble(windSpeedSpinner.getValue().toString());
    }
    public final String getVineyardName()
    {
        // This returns an empty string when nothing is selected. Otherwise it returns the editor's
        // typed text, trimmed and with single quotes doubled, so "Hill's Block " becomes "Hill''s
        // Block".
        String value="";
		if (vineyardBox.getSelectedItem() != null)
		{
			value = ((JAutoTextField)vineyardBox.getEditor().getEditorComponent()).
    		        getText().trim().replaceAll("'","''");
        }
        return value;
    }
    public final String getWindDirection()
    {
        String value = "";
        if (windDirectionBox.getSelectedItem() != null)
        {
            value = ((JAutoTextField)windDirectionBox.getEditor().getEditorComponent()).
                    getText().trim().replaceAll("'","''");
        }
    	return value;
    }
    public final String getNotes()
    {
        // Single quotes in the notes are doubled, in the same way as in the combo getters.
        return notesArea.getText().replaceAll("'","''");
    }
    public final String getVintageText()
    {
        // Only the year of the spinner's date is formatted.
        Date date = (Date)dateSpinner.getValue();
        return Formatters.getInstance().getYearFormat().format(date);
    }
    public final void setDateValue(Date val)
    {
        try
		{
            // Any exception from the picker is printed, and the previous date is left in place.
            datePicker.setDate(val);
        } catch (Exception x)
        {
            x.printStackTrace();
        }
    }
    public final void setNote(String value)
    {
    	note = value;
    }
    public final void setNotes(String value)
    {
        notesArea.setText(value);
    }
    public final void setRainAmount(String val)
    {
        // A string that is not a number makes Double.valueOf throw NumberFormatException. The same
        // holds for the other numeric setters.
        rainSpinner.setValue(Double.valueOf(val));
    }
    public final void setTempHigh(String val)
    {
        tempHighSpinner.setValue(Double.valueOf(val));
    }
    public final void setTempLow(String val)
    {
        tempLowSpinner.setValue(Double.valueOf(val));
    }
    public final void setTempAverage(String val)
    {
        tempAverageSpinner.setValue(Double.valueOf(val));
    }
    public final void setWindSpeed(String val)
    {
        windSpeedSpinner.setValue(Double.valueOf(val));
    }
    public final void setVineyardName(String value)
    {
        vineyardBox.setSelectedItem(value);
    }

    public final void setWindDirection(String val)
    {
        windDirectionBox.setSelectedItem(val);
    }

    public final void setVintageYear(String val)
    {
        // An empty string leaves the spinner unchanged. Otherwise only the year is replaced on the
        // current date, so today's month, day and time are kept. A non-numeric string throws
        // NumberFormatException.
        if (!val.equals(""))
        {
            int year = Integer.parseInt(val);
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            Date date = cal.getTime();
            dateSpinner.setValue(date);
        }
    }
}
