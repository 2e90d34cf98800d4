/*
 * Form panel for one vineyard sample: date, vintage, vineyard, block and variety, lab
 * measurements, notes and a linked task. One shared action listener links the combos: picking a
 * vineyard reloads its blocks from the database, and picking a block fills in that block's
 * variety. One change listener recomputes the Brix/TA and Brix times pH squared labels whenever
 * the refractometer, TA or pH spinner changes. Unit options from the options cache set the spinner
 * ranges, formats and labels. Most text getters trim their result and double single quotes for SQL
 * literals, and the value setters parse strings into spinner numbers.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.SearchableUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class VineyardSamplePanel extends FormPanel {

    private AutoCompletionComboBox blockCombo;
    private AutoCompletionComboBox vineyardCombo;
    private AutoCompletionComboBox varietyCombo;
    private DatePicker2 datePicker;
    /**
     * Only its getter and setter touch it; no control on the panel shows this value.
     */
    private String sampleNumber;
    private SpinnerNumberModel refractModel, taModel, phModel;
    private JTextField sampleId, taskIdField, labReference;
    private JLabel brixTaLabel, brixPhLabel;
    private JTextArea notesArea;
    private JSpinner refractSpinner, taSpinner, phSpinner, vintageSpinner;
    private JButton taskButton;
    private String lastQuery;
    private Amphora app;

    public VineyardSamplePanel(final Amphora app){

        super();

        this.app = app;

        datePicker = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());

	ActionListener actionListener = new ActionListener(){
	    public void actionPerformed(ActionEvent event){
		// While the application reports itself busy, combo changes trigger no lookups, so values
		// set during that time stay as set.
		if (event.getSource() == vineyardCombo && !app.isBusy()){

		    // Populate the block list

		    if (!getVineyardName().equals("")){

			Object[] blockNames;
			blockCombo.removeAllItems();
			// getVineyardName already doubles single quotes, so a name such as O'Neil stays inside
			// the literal as O''Neil.
			lastQuery = "SELECT NAME FROM VINEYARD_BLOCKS WHERE " +
			    "VINEYARD='" + getVineyardName() + "' " + "ORDER BY NAME;";
			blockNames = queryColumn(lastQuery);
			for (int i = 0; i < blockNames.length; i++){
			    blockCombo.addItem(blockNames[i]);
			}

			// When a vineyard has exactly one block it is selected at once, which fires this
			// listener again and fills in the variety. Otherwise the selection is cleared and the
			// user must choose.
			if (blockCombo.getItemCount() == 1){
			    blockCombo.setSelectedIndex(0);
			} else {
			    blockCombo.setSelectedItem(null);
			}
		    }

		}else if (event.getSource() == blockCombo && vineyardCombo != null && !app.isBusy()){

		    // Populate the variety

		    if (!getVineyardName().equals("") && !getBlockName().equals("")){

			// Both names must be set; only the first matching row is used.
			lastQuery = "SELECT VARIETY FROM VINEYARD_BLOCKS WHERE " +
			    "VINEYARD='" + getVineyardName() + "' " +
			    "AND NAME='" + getBlockName() + "';";

			ResultSet rs = Database.getInstance().executeQuery(lastQuery);

			try {
			    if (rs.next()){
				// An empty variety in the table leaves the current variety choice as it is rather
				// than clearing it.
				if (!rs.getString(1).equals("")){
				    setVarietyName(rs.getString(1));
				}
			    }
			}
			catch (SQLException ex){
			    Messages.showError(VineyardSamplePanel.this, ex.getMessage());
			} finally {
			    try {
				// Runs in finally, so the result set is closed after both a successful read and an
				// SQL error.
				rs.close();
			    } catch (SQLException closeEx) {
				closeEx.printStackTrace();
			    }
			}
		    }
		} else if (event.getSource() == taskButton){

		    // Choose a task linked with this

		    TaskListPanel panel = new TaskListPanel(app, "vineActive");
		    // createDialog returns a modal dialog, so setVisible below blocks until the user
		    // closes it and the chosen value can then be read.
		    JOptionPane optionPane = new JOptionPane(panel,JOptionPane.PLAIN_MESSAGE,
			    JOptionPane.OK_CANCEL_OPTION);
            
		    JDialog dialog = optionPane.createDialog(VineyardSamplePanel.this, "Task Management");
		    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		    dialog.setVisible(true);
            
		    // The value is null when the window is closed without a button; any other value is
		    // cast to Integer here.
		    Integer userAction = (Integer)optionPane.getValue();

		    if (userAction != null){
			// Only OK copies the chosen task id into the field; Cancel keeps the earlier id.
			if (userAction.intValue() == JOptionPane.OK_OPTION){
			    String taskId = panel.getSelectedTaskId();
			    setTaskId(taskId);
			}
		    }

		    // Releases the dialog's native resources once the choice has been read.
		    dialog.dispose();
		}
	    }
	};

        /**
        * Recalculates the ratios when a measurement is modified
        */

	ChangeListener changeListener = new ChangeListener(){
	    // Only ratios that depend on the changed spinner are recomputed: a refract change updates
	    // both, a TA change only Brix/TA, and a pH change only Brix times pH squared.
	    public void stateChanged(ChangeEvent event){
		if (event.getSource() == refractSpinner){
		    // A zero TA would divide by zero, so in that case the Brix/TA label keeps its old
		    // text.
		    if (getTaValue() != 0){
			// A g/L value is divided by 10 to turn it into a percentage first. For example, Brix
			// 24 with TA 6 g/L gives 24/(6/10) = 40, and with TA 0.6 % gives 24/0.6 = 40. Any
			// other TA unit leaves the label unchanged.
			if (OptionsCache.getOptions().get("taUnits").equals("g/L")){
			    setBrixTa(Formatters.getInstance().getQuantityFormat().format(
				getRefractValue()/(getTaValue()/10)));
			} else if (OptionsCache.getOptions().get("taUnits").equals("%")){
			    setBrixTa(Formatters.getInstance().getQuantityFormat().format(
                                getRefractValue()/(getTaValue())));
			}
		    }
		    if (getPh() != 0){
			// For example, Brix 24 at pH 3.5 gives 24 × 3.5 × 3.5 = 294.
			setBrixPh(Formatters.getInstance().getQuantityFormat().format(
                            getRefractValue() * getPh() * getPh()));
		    }
		} else if (event.getSource() == taSpinner){
		    if (getTaValue() != 0){
			if (OptionsCache.getOptions().get("taUnits").equals("g/L")){
			    setBrixTa(Formatters.getInstance().getQuantityFormat().format(
				getRefractValue()/(getTaValue()/10)));
			} else if (OptionsCache.getOptions().get("taUnits").equals("%")){
			    setBrixTa(Formatters.getInstance().getQuantityFormat().format(
				getRefractValue()/(getTaValue())));
			}
		    }
		} else if (event.getSource() == phSpinner){
		    // Skipped when refract is zero, since the product would then be zero.
		    if (getRefractValue() != 0){
			setBrixPh(Formatters.getInstance().getQuantityFormat().format(
			    getRefractValue() * getPh() * getPh()));
		    }
		}
	    }
	};

	// Starts with six zeros and stays read-only, so its text changes only through setTaskId, which
	// the task button calls.
	taskIdField = new JTextField("000000");
	taskIdField.addMouseListener(mouseHandler);
	taskIdField.setEditable(false);

	taskButton = new JButton("", Icons.getInstance().getTask());
	taskButton.addActionListener(actionListener);
	taskButton.setToolTipText("Select a task to link with this record.");

        sampleId = new JTextField();
        sampleId.addMouseListener(mouseHandler);

        labReference = new JTextField();
        labReference.addMouseListener(mouseHandler);

        brixTaLabel = new JLabel("0");
        brixTaLabel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        brixTaLabel.setHorizontalAlignment(JLabel.RIGHT);

        brixPhLabel = new JLabel("0");
        brixPhLabel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        brixPhLabel.setHorizontalAlignment(JLabel.RIGHT);

        // At first lists every distinct block name across all vineyards; picking a vineyard
        // narrows it to that vineyard's blocks.
        blockCombo = new AutoCompletionComboBox(queryColumn(
            "SELECT DISTINCT NAME FROM VINEYARD_BLOCKS ORDER BY NAME;"));
        blockCombo.setEditable(true);
        blockCombo.setMaximumRowCount(10);
        blockCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
        blockCombo.addActionListener(actionListener);
	blockCombo.setRenderer(new VineyardBlockRenderer());
	// Non-strict matching lets the user type a block name that is not in the list.
	blockCombo.setStrict(false);
	blockCombo.setStrictCompletion(false);
	// Starts with nothing chosen rather than the first name the query returned.
	blockCombo.setSelectedItem(null);

        varietyCombo = new AutoCompletionComboBox(queryColumn(
            "SELECT DISTINCT VARIETY FROM " +
            "VINEYARD_BLOCKS ORDER BY VARIETY;"));
        varietyCombo.setEditable(true);
        varietyCombo.setMaximumRowCount(10);
        varietyCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
        varietyCombo.addActionListener(actionListener);
	varietyCombo.setStrict(false);
	varietyCombo.setStrictCompletion(false);
	varietyCombo.setSelectedItem(null);

        // Its renderer, set below, runs its tooltip queries at the moment it is constructed.
        vineyardCombo = new AutoCompletionComboBox(queryColumn("SELECT NAME FROM VINEYARDS ORDER BY NAME;"));
        vineyardCombo.setEditable(true);
        vineyardCombo.setMaximumRowCount(10);
        vineyardCombo.addActionListener(actionListener);
	vineyardCombo.setRenderer(new VineyardListRenderer());
	vineyardCombo.setSelectedItem(null);
	vineyardCombo.setStrict(false);
	vineyardCombo.setStrictCompletion(false);
	vineyardCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        // The listener was added above, so preselecting the only vineyard here also loads its
        // blocks, unless the app is busy. Nothing is preselected in the "edit" or "newCopy" modes.
        if (vineyardCombo.getItemCount() == 1 && !app.getMode().equals("edit") && !app.getMode().equals("newCopy")){
            vineyardCombo.setSelectedIndex(0);
        }

        // Steps one year at a time from getVintageStart, with no lower or upper bound.
        vintageSpinner = new JSpinner(new SpinnerDateModel(getVintageStart(), null, null, Calendar.YEAR));
        vintageSpinner.setEditor(new JSpinner.DateEditor(vintageSpinner,
	    Formatters.getInstance().getYearFormat().toPattern()));
	((JSpinner.DefaultEditor)vintageSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

	if (OptionsCache.getOptions().get("refractUnits").equals("Specific Gravity")){
	    // Specific gravity cannot go below zero and moves in 0.001 steps; other units allow any
	    // value in 0.01 steps.
	    refractModel = new SpinnerNumberModel(0.000, 0.000, Double.POSITIVE_INFINITY, 0.001);
	} else {
	    refractModel = new SpinnerNumberModel(0.00, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 0.01);
	}
	// TA as a percentage is capped at 100; other TA units have no upper bound and move in 0.1
	// steps.
	if (OptionsCache.getOptions().get("taUnits").equals("%")){
	    taModel = new SpinnerNumberModel(0.00, 0.00, 100.00, 0.01);
	} else {
	    taModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 0.1);
	}
	// pH runs from 0 to 1000 in 0.1 steps.
	phModel = new SpinnerNumberModel(0.00, 0.00, 1000.00, 0.1);

	refractSpinner = new JSpinner(refractModel);
	refractSpinner.addChangeListener(changeListener);
	((JSpinner.DefaultEditor)refractSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
	// Specific gravity always shows three decimals, for example 1.095, whatever minimum the amount
	// format has.
	if (OptionsCache.getOptions().get("refractUnits").equals("Specific Gravity")){
	    refractSpinner.setEditor(new JSpinner.NumberEditor(refractSpinner,
		Formatters.getInstance().getAmountFormat().toPattern()));
	    ((JSpinner.NumberEditor)refractSpinner.getEditor()).getFormat().setMinimumFractionDigits(3);
	} else {
	    refractSpinner.setEditor(new JSpinner.NumberEditor(refractSpinner,
		Formatters.getInstance().getQuantityFormat().toPattern()));
	}
	taSpinner = new JSpinner(taModel);
	taSpinner.setEditor(new JSpinner.NumberEditor(taSpinner,
	    Formatters.getInstance().getQuantityFormat().toPattern()));
	taSpinner.addChangeListener(changeListener);
	((JSpinner.DefaultEditor)taSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
	phSpinner = new JSpinner(phModel);
	phSpinner.addChangeListener(changeListener);
	phSpinner.setEditor(new JSpinner.NumberEditor(phSpinner,
	    Formatters.getInstance().getQuantityFormat().toPattern()));
	((JSpinner.DefaultEditor)phSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        // Notes interface

	JPanel noteContainer = new JPanel(new BorderLayout());
	noteContainer.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	notesArea = new JTextArea(10, 25);
	notesArea.setLineWrap(true);
	notesArea.setWrapStyleWord(true);
	SearchableUtils.installSearchable(notesArea);
        JScrollPane scrollPane = new JScrollPane(notesArea,
	    JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
	    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	notesArea.addMouseListener(mouseHandler);
	noteContainer.add(scrollPane, BorderLayout.CENTER);

		// The columns are label, gap and field, and each row is followed by a 3dlu gap, so content
		// goes only in odd rows.
		FormLayout leftFormLayout = new FormLayout(
			"fill:pref:grow, 5dlu,fill:pref:grow",
			"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");

		PanelBuilder leftBuilder = new PanelBuilder(leftFormLayout);
		leftBuilder.border(Borders.TABBED_DIALOG);
		CellConstraints cellConstraints = new CellConstraints();

		String refractUnits;
		// Suffix for the refract label: "S.G." for specific gravity, a degree sign for Brix,
		// otherwise the option text as it stands.
		if(OptionsCache.getOptions().get("refractUnits").equals("Specific Gravity")){
			refractUnits = "S.G.";
		} else if(OptionsCache.getOptions().get("refractUnits").equals("Brix")){
			refractUnits = "B\u00b0";
		} else {
			refractUnits = OptionsCache.getOptions().get("refractUnits").toString();
		}

		/*
		* Header information
		*/

		leftBuilder.addLabel(MessageBundle.lookup("Dialog.Date"), cellConstraints.xy(1, 3));
		leftBuilder.add(datePicker, cellConstraints.xyw(3, 3, 1));
		leftBuilder.addLabel(MessageBundle.lookup("Vineyard.Vintage"), cellConstraints.xy(1, 5));
		leftBuilder.add(vintageSpinner, cellConstraints.xyw(3, 5, 1));

		// Row 7 is left empty, as a spacer between vintage and this separator.
		leftBuilder.addSeparator(MessageBundle.lookup("VineyardSamplePanel.14"), cellConstraints.xyw(1, 9, 3));
		leftBuilder.addLabel(MessageBundle.lookup("Vineyard.Vineyard"), cellConstraints.xy(1, 11));
		leftBuilder.add(vineyardCombo, cellConstraints.xyw(3, 11, 1));
		leftBuilder.addLabel(MessageBundle.lookup("Vineyard.Block"), cellConstraints.xy(1, 13));
		leftBuilder.add(blockCombo, cellConstraints.xyw(3, 13, 1));
		leftBuilder.addLabel(MessageBundle.lookup("Vineyard.Variety"), cellConstraints.xy(1, 15));
		leftBuilder.add(varietyCombo, cellConstraints.xyw(3, 15, 1));

		// A fifth, narrow column holds the task button beside the task id field.
		FormLayout rightFormLayout = new FormLayout(
			"fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref",
			"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu," + 
		    "p, 3dlu, p, 3dlu, p, 3dlu," +
		    "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");

		PanelBuilder rightBuilder = new PanelBuilder(rightFormLayout);
		rightBuilder.border(Borders.TABBED_DIALOG);
		CellConstraints rightCC = new CellConstraints();

		/*
		* Sample measurements and other details
		*/

		rightBuilder.addSeparator(MessageBundle.lookup("VineyardSamplePanel.18"), rightCC.xyw(1, 1, 3));
		rightBuilder.addLabel(MessageBundle.lookup("VineyardSamplePanel.19"), rightCC.xy(1, 7));
		rightBuilder.add(sampleId, rightCC.xyw(3, 7, 1));
		rightBuilder.addLabel("Lab Reference", rightCC.xy(1, 9));
		rightBuilder.add(labReference, rightCC.xyw(3, 9, 1));
		rightBuilder.addLabel(MessageBundle.lookup("VineyardSamplePanel.20") + " (" + refractUnits + ")", rightCC.xy(1, 11));
		rightBuilder.add(refractSpinner, rightCC.xyw(3, 11, 1));
		rightBuilder.addLabel("TA (" + OptionsCache.getOptions().get("taUnits") + ")", rightCC.xy(1, 13));
		rightBuilder.add(taSpinner, rightCC.xyw(3, 13, 1));
		rightBuilder.addLabel("pH", rightCC.xy(1, 15));
		rightBuilder.add(phSpinner, rightCC.xyw(3, 15, 1));

        // Brix specific fields

		if (OptionsCache.getOptions().get("refractUnits").equals("Brix")){
		    // The ratio section is laid out only for Brix. The change listener still updates both
		    // labels under other units, but they are not on the panel then.
		    rightBuilder.addSeparator(MessageBundle.lookup("VineyardSamplePanel.30"), rightCC.xyw(1, 19, 3));

		    rightBuilder.addLabel("Brix / TA", rightCC.xy(1, 21));
		    rightBuilder.add(brixTaLabel, rightCC.xyw(3, 21, 1));
		    rightBuilder.addLabel("Brix * pH\u00b2", rightCC.xy(1, 23));
		    rightBuilder.add(brixPhLabel, rightCC.xyw(3, 23, 1));
		}

		// The task section stays at row 27 either way, so rows 19 to 25 are blank when the Brix
		// section is left out.
		rightBuilder.addSeparator(MessageBundle.lookup("View.Task"), rightCC.xyw(1, 27, 3));
		rightBuilder.addLabel("Task ID", rightCC.xy(1, 29));
		rightBuilder.add(taskIdField, rightCC.xyw(3, 29, 1));
		rightBuilder.add(taskButton, rightCC.xyw(5, 29, 1));	

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(leftBuilder.getPanel(), BorderLayout.WEST);
		mainPanel.add(rightBuilder.getPanel(), BorderLayout.EAST);

		JideTabbedPane tabbedPane = new JideTabbedPane();
		tabbedPane.setTabShape(JideTabbedPane.SHAPE_BOX);
		tabbedPane.addTab(MessageBundle.lookup("Dialog.General"), mainPanel);
		tabbedPane.addTab(MessageBundle.lookup("Dialog.Note"), noteContainer);

		add(tabbedPane);

	}

    /**
     * Returns today, or today one year ahead once the configured start month has been reached. The
     * option is compared with Calendar.MONTH, which counts January as 0. For example, option "8"
     * with today in September (month 8) gives next year. "Not Specified" or an empty option gives
     * today.
     */
    public final Date getVintageStart(){

	String vintageStartMonth = OptionsCache.getOptions().get("vintageStart").toString();
	Calendar today = Calendar.getInstance();

	if (vintageStartMonth.equals("Not Specified") ||
	vintageStartMonth.equals("") ||
	vintageStartMonth == null){
	    return today.getTime();
	} else {
	    /*
	    * If the current month is after the vintage start,
	    * roll the year
	    */
	    if (today.get(Calendar.MONTH) >= Integer.parseInt(vintageStartMonth)){
		// Rolling the year field adds one to the year and keeps the month and day.
		today.roll(Calendar.YEAR, 1);
		return today.getTime();
	    } else {
		return today.getTime();
	    }
	}
    }

    /**
    * Gets the date from the <code>DatePicker2</code> interface
    *
    * @returns <code>String</code> representation of the <code>Date</code>
    */

    public final String getFormattedDate(){
	// Formats with the plain date format, which can differ from the custom format the picker
	// displays.
	Date date = datePicker.getDate();
	return Formatters.getInstance().getDateFormat().format(date);
    }

    /**
    * Gets the sample number
    */
    public final String getSampleNumber(){
	return sampleNumber;
    }

    /**
    * Gets the block name
    *
    * @return the selected block
    */
    public final String getBlockName(){
	// Returns the combo text trimmed and with quotes doubled for SQL, not the raw item; returns an
	// empty string when nothing is chosen.
	if (blockCombo.getSelectedItem() != null){
	    return blockCombo.getSelectedItem().toString().trim().replaceAll("'", "''");
	} else {
	    return "";
	}
    }

    /**
    * Gets the vineyard name
    *
    * @return selected vineyard
    */

    public final String getVineyardName(){
	if (vineyardCombo.getSelectedItem() != null){
	    return vineyardCombo.getSelectedItem().toString().trim().replaceAll("'", "''");
	} else {
	    return "";
	}
    }

    /**
    * Gets any notes associated with this sample
    *
    * @return notes associated with this sample
    */

    public final String getNotes(){
	// Notes get their quotes doubled but are not trimmed, so leading and trailing whitespace is
	// kept.
	return notesArea.getText().replaceAll("'", "''");
    }

    /**
    * Gets pH level of sample
    *
    * @return the pH level
    */

    public final double getPh(){
	// Parses the string form of the spinner value, so any Number the model holds comes back as a
	// double.
	return Double.parseDouble(phSpinner.getValue().toString());
    }

    /**
    * Get vintage year as a String
    */
    public final String getVintageText(){
	// Only the year of the spinner's date is formatted.
	Date vintageDate = (Date)vintageSpinner.getValue();
	return Formatters.getInstance().getYearFormat().format(vintageDate);
    }

    /**
    * Gets the date picker of this panel
    *
    * @returns <code>DatePicker2</code> object
    */

    public final DatePicker2 getDatePicker(){
	return datePicker;
    }

    public final String getSampleId(){
	return sampleId.getText().trim().replaceAll("'", "''");
    }

    public final String getLabReference(){
	return labReference.getText().trim().replaceAll("'", "''");
    }

    public final double getRefractValue(){
	return Double.parseDouble(refractSpinner.getValue().toString());
    }

    public final double getTaValue(){
	return Double.parseDouble(taSpinner.getValue().toString());
    }

    public final String getVarietyName(){
	if (varietyCombo.getSelectedItem() != null){
	    return varietyCombo.getSelectedItem().toString().trim().replaceAll("'", "''");
	} else {
	    return "";
	}
    }

    /**
    * Sets the current shown date of the <code>DatePicker2</code> interface.
    *
    * @param date <code>Date</code> object to use as the current shown date
    */

    public final void setDate(Date date){
	// Any exception from the picker is printed and swallowed, so the previous date stays shown.
	try {
	    datePicker.setDate(date);
	}
	catch (Exception ex){
	    ex.printStackTrace();
	}
    }

    public final void setSampleNumber(String sampleNumber){
	this.sampleNumber = sampleNumber;
    }

    /**
     * Expects text that is already formatted; the change listener passes the quantity-formatted
     * ratio.
     */
    public final void setBrixTa(String value){
	brixTaLabel.setText(value);
    }

    public final void setBrixPh(String value){
	brixPhLabel.setText(value);
    }

    public final void setBlockName(String value){
	// Fires the combo listener, which looks up this block's variety in the currently selected
	// vineyard unless the app is busy.
	blockCombo.setSelectedItem(value);
    }

    public final void setVineyardName(String value){
	// Fires the listener, which reloads the block list unless the app is busy. That clears the
	// block choice unless exactly one block exists, so a block set before this call can be lost.
	vineyardCombo.setSelectedItem(value);
    }

    public final void setNotes(String value){
	notesArea.setText(value);
    }

    public final void setPh(String value){
	// Double.valueOf throws NumberFormatException on text such as an empty string. A new value
	// fires the change listener, which recomputes the ratios.
	phSpinner.setValue(Double.valueOf(value));
    }

    public final void setSampleId(String value){
	sampleId.setText(value);
    }

    public final void setLabReference(String value){
	labReference.setText(value);
    }

    public final void setTaskId(String value){
	// The value must parse as an int; a non-numeric value such as an empty string throws
	// NumberFormatException.
	taskIdField.setText(Formatters.getInstance().getIdFormat().format(Integer.parseInt(value)));
    }

    public final String getTaskId(){
	// Returns the text as displayed, so it keeps the id format's padding.
	return taskIdField.getText().trim().replaceAll("'", "''");
    }

    public final void setRefractValue(String value){
	// Fires the change listener, which recomputes both ratio labels when TA and pH are non-zero.
	refractSpinner.setValue(Double.valueOf(value));
    }

    public final void setTaValue(String value){
	// Fires the change listener, which recomputes Brix/TA when the new TA is non-zero.
	taSpinner.setValue(Double.valueOf(value));
    }

    public final void setVarietyName(String value){
	varietyCombo.setSelectedItem(value);
    }

    public final void setVintageYear(String value){
	// An empty string leaves the spinner unchanged. Otherwise only the year of today's date is
	// replaced; the month, day and time of day stay as they are.
	if (!value.equals("")){
	    int year = Integer.parseInt(value);
	    Calendar cal = Calendar.getInstance();
	    cal.set(Calendar.YEAR, year);
	    Date vintageDate = cal.getTime();
	    vintageSpinner.setValue(vintageDate);
	}
    }

}
