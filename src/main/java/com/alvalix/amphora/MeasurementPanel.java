/*
 * Builds a tabbed Swing form for entering one set of measurements against a container of the open
 * batch: sugar, total and individual acids, pH, SO2 values, temperature, alcohol, up to ten
 * database-defined custom values, a task link and a note. The constructor reads display options
 * from OptionsCache to pick spinner ranges, steps and unit labels. It also queries the database
 * for container names, process choices and custom measurement labels. One change listener keeps
 * total and molecular SO2 derived from free SO2, bound SO2 and pH. One action listener drives the
 * container, custom-label and task dialogs, and on a container change it refreshes the process and
 * can reload that container's latest stored measurement. Callers fill the form through the setters
 * and read it back through the getters; string getters double single quotes and numeric getters
 * parse the spinner value.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSpinner.DefaultEditor;
import javax.swing.JSpinner.NumberEditor;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Extends FormPanel, which supplies the shared mouseHandler attached to every text field and
 * spinner editor below.
 */
class MeasurementPanel extends FormPanel {
	/***
	 * Panel for adding a measurement.
	 */
	private Amphora				amphora;
	/**
	 * Editable, non-strict auto-completing combo of container names, so a typed name that is not
	 * in the list is still accepted; its trimmed, quote-doubled text is what getContainer returns.
	 */
	private AutoCompletionComboBox			containerBox;
	/**
	 * Date part of the measurement timestamp; the time part comes from timeSpinner.
	 */
	private DatePicker2		datePicker;
	/**
	 * Only stored by setRecordId and returned by getRecordId; nothing in this panel reads it.
	 */
	private String				recordId;
	/**
	 * Range and step depend on the sugarUnits option; see the constructor.
	 */
	private SpinnerNumberModel	sugarModel;
	private SpinnerNumberModel	taModel;
	private SpinnerNumberModel	vaModel;
	private SpinnerNumberModel	phModel;
	private SpinnerNumberModel	freeSo2Model;
	private SpinnerNumberModel	tempModel;
	private SpinnerNumberModel	boundSo2Model;
	/**
	 * Written by the change listener whenever free SO2 or pH changes, and by setMolSo2.
	 */
	private SpinnerNumberModel	molSo2Model;
	private SpinnerNumberModel	totalSo2Model;
	private SpinnerNumberModel	tartaricModel;
	private SpinnerNumberModel	malicModel;
	private SpinnerNumberModel	citricModel;
	private SpinnerNumberModel	lacticModel;
	private SpinnerNumberModel	alcoholModel;
	/**
	 * Backs timeSpinner; it has no bounds and steps by the hour.
	 */
	private SpinnerDateModel	timeModel;
	/**
	 * Holds the General, acid, SO2, custom and note tabs in that order, so selectTab(0) shows
	 * General and selectTab(4) shows the note.
	 */
	private JideTabbedPane			tabPane;
	/**
	 * The change listener compares the selected tab against this panel to skip SO2 recalculation
	 * while the note is shown.
	 */
	private JPanel					notePanel;
	private JTextArea				noteArea;
	private JSpinner				sugarSpinner;
	private JSpinner				taSpinner;
	private JSpinner				phSpinner;
	/**
	 * Uses the same freeSo2Model as freeSo2Spinner, so the General-tab and SO2-tab free SO2 fields
	 * always show one value.
	 */
	private JSpinner				freeSo2AltSpinner;
	private JSpinner				vaSpinner;
	private JSpinner				tempSpinner;
	private JSpinner				freeSo2Spinner;
	private JSpinner				molSo2Spinner;
	private JSpinner				boundSo2Spinner;
	private JSpinner				totalSo2Spinner;
	private JSpinner				timeSpinner;
	private JSpinner				tartaricSpinner;
	private JSpinner				malicSpinner;
	private JSpinner				citricSpinner;
	/**
	 * Uses the same taModel as taSpinner, so TA entered on the General tab and TA on the acid tab
	 * are one value.
	 */
	private JSpinner				ta2Spinner;
	private JSpinner				alcoholSpinner;
	private JSpinner				lacticSpinner;
	/**
	 * Refreshed from timeSpinner on each getTimeText call.
	 */
	private Date					selectedDate;
	private JButton					selectButton;
	private JButton					taskButton;
	/**
	 * Created once and reused each time the select dialog opens, so the list selection carries
	 * over between openings unless a cancel clears it.
	 */
	private ContainerListPanel		containerSelector;
	private JCheckBox				actualMeasurementBox1;
	private JCheckBox				actualMeasurementBox2;
	private JCheckBox				actualMeasurementBox3;
	private JCheckBox				actualMeasurementBox4;
	private JCheckBox				actualMeasurementBox5;
	private JCheckBox				actualMeasurementBox6;
	private JCheckBox				actualMeasurementBox7;
	private JCheckBox				actualMeasurementBox8;
	private JCheckBox				actualMeasurementBox9;
	private JCheckBox				actualMeasurementBox10;
	private JCheckBox				actualMeasurementBox11;
	private JCheckBox				actualMeasurementBox12;
	private JCheckBox				actualMeasurementBox13;
	private JCheckBox				actualMeasurementBox14;
	private JCheckBox				actualMeasurementBox15;
	private JCheckBox				actualMeasurementBox16;

	/**
	 * When selected, choosing a container fills the fields from that container's latest stored
	 * measurement.
	 */
	private JCheckBox				loadPrevCheckBox;
	/**
	 * Batch used by loadMeasurements; it stays empty until setBatchId is called.
	 */
	private String					batchId			= "";
	private JButton					customLabelButton;
	/**
	 * Indexed from 1 to 10 by custom measurement row; index 0 is never filled.
	 */
	private JLabel[] customLabels;
	/**
	 * Same indexing as customLabels; an entry exists only for a row that was read from
	 * CUSTOM_MEASUREMENTS.
	 */
	private JSpinner[]				customSpinners;
	private SpinnerNumberModel[]	customModels;
	/**
	 * Not editable, so setProcess can only select a value that is already among the options.
	 */
	private JComboBox		processBox;
	private JTextField				sampleCodeField;
	/**
	 * Read-only; its text changes only through the task dialog or setTaskId.
	 */
	private JTextField				taskIdField;

	/**
	 * Builds every widget, chooses spinner models from the unit options, lays out four FormLayout
	 * tabs plus the note tab, and reads custom labels from the database. The listeners are defined
	 * first, but they only run after the fields they use have been assigned.
	 */
	public MeasurementPanel(Amphora amphora) {
		/**
		 * Create a new panel for entering a measurement.
		 * 
		 * The panel also creates an internal list for selecting processes
		 */
		this.amphora = amphora;
		

		// Container list for the multi-select dialog opened by selectButton.
		containerSelector = new ContainerListPanel(this.amphora);

		// Defaults to today and uses the configured custom date format.
		datePicker = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());

		// change listener recalculating the SO2 values
		ChangeListener changeListener = new ChangeListener() {

			// Handles change events from most spinners and from tabPane; only events from
			// boundSo2Spinner, freeSo2Spinner or phSpinner trigger any work.
			@Override
			public void stateChanged(ChangeEvent e) {

				// A tab switch also reaches this method with tabPane as the source, but it matches
				// no branch below.
				if (tabPane.getSelectedComponent() != notePanel) {

					// Bound SO2 changed, so only total SO2 is recomputed, for example free 25 plus
					// bound 60 gives total 85.
					if (e.getSource() == boundSo2Spinner) {
						double freeSo2 = getFreeSo2();
						double boundSo2 = getBoundSo2();
						totalSo2Spinner.setValue(freeSo2 + boundSo2);
					}

					else if (e.getSource() == freeSo2Spinner || e.getSource() == phSpinner) {
						double freeSo2 = getFreeSo2();
						double boundSo2 = getBoundSo2();
						double currentPh = getPh();
						// A pH of 0 is treated as not yet entered and gives molecular SO2 of 0
						// instead of running the formula.
						double molSo2 = 0;
						if (currentPh != 0) {
							// Molecular SO2 is free SO2 divided by 1 + 10^(pH − 1.81); for example
							// pH 3.81 and free SO2 30 give 30 / (1 + 100) ≈ 0.297.
							molSo2 = freeSo2 / (1 + (Math.pow(10, (currentPh - 1.81))));
						}

						// Events raised by these writes come from molSo2Spinner, totalSo2Spinner
						// or freeSo2AltSpinner, which match no branch here, so the recalculation
						// does not recurse.
						molSo2Spinner.setValue(molSo2);
						totalSo2Spinner.setValue(freeSo2 + boundSo2);
						freeSo2AltSpinner.setValue(freeSo2);

					}
				}

			}

		};

		// action listener for buttons
		ActionListener actionListener = new ActionListener() {

			// Routes button clicks and container combo actions by comparing the event source with
			// each field.
			@Override
			public void actionPerformed(ActionEvent e) {

				// Shows the container list in a modal OK/Cancel dialog; setVisible(true) blocks
				// until the dialog is closed.
				if (e.getSource() == selectButton) {
					JOptionPane optionPane = new JOptionPane(containerSelector, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
					JDialog dialog = optionPane.createDialog(MeasurementPanel.this, MessageBundle.lookup("Dialog.Select"));
					dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

					dialog.setVisible(true);

					// Null when the dialog is closed without pressing a button, which is handled
					// like Cancel.
					Integer result = (Integer) optionPane.getValue();

					if (result != null && JOptionPane.OK_OPTION == result.intValue()) {

						// With more than one container picked, the combo shows a placeholder text
						// instead of a name; getContainers returns the full selection.
						if (containerSelector.getSelectedValues().length > 1) {
							containerBox.setSelectedItem(MessageBundle.lookup("Dialog.Multiple"));
						}

						else
							containerBox.setSelectedItem(containerSelector.getSelectedValue());

					}

					else
						containerSelector.clearSelection2();

					// The dialog is disposed on every path, whether confirmed or cancelled.
					dialog.dispose();
				}

				else if (e.getSource() == customLabelButton) {
					String customMeasureLabel;
					String customMeasureUnits;

					CustomMeasurePanel labelCreator = new CustomMeasurePanel();
					JOptionPane optionPane = new JOptionPane(labelCreator, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
					JDialog dialog = optionPane.createDialog(MeasurementPanel.this, "Custom Measurement Labels");
					dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

					dialog.setVisible(true);

					Integer result = (Integer) optionPane.getValue();
					ResultSet labelResult = null;
					// Only a confirmed dialog with a positive slot index is applied.
					if (result != null && JOptionPane.OK_OPTION == result.intValue() && labelCreator.getMeasureIndex() > 0) {
						int labelId = labelCreator.getMeasureIndex();

						if (labelId == 0) {
							labelId = 10;
						}

						customMeasureLabel = labelCreator.getCustomLabel();
						customMeasureUnits = labelCreator.getUnitsText();

						// Update label
						if (!customMeasureLabel.equals("")) {
							// Label and units are written as two separate updates to the same
							// CUSTOM_MEASUREMENTS row, selected by slot ID.
							String updateLabel = "UPDATE CUSTOM_MEASUREMENTS SET LABEL='" + customMeasureLabel + "' WHERE ID="
									+ labelId;
							Database.getInstance().executeUpdateWithId(updateLabel);

							// Update units
							String updateUnit = "UPDATE CUSTOM_MEASUREMENTS SET UNITS='" + customMeasureUnits + "' WHERE ID=" + labelId;
							Database.getInstance().executeUpdateWithId(updateUnit);

							// Check whether the units option exists in the
							// options table
							String optionCheckQuery = "SELECT VALUE FROM OPTIONS WHERE NAME='" + customMeasureLabel + "-units'";
							try {
								labelResult = Database.getInstance().executeQuery(optionCheckQuery);
								if (!labelResult.next()) {
									String insertLabel = "INSERT INTO OPTIONS VALUES('" + customMeasureLabel + "-units'" + ",'"
											+ customMeasureUnits + "')";
									Database.getInstance().executeUpdateWithId(insertLabel);
								}

								else {
									String updateAbbreviation = "UPDATE OPTIONS SET VALUE='" + customMeasureUnits + "' WHERE NAME='"
											+ customMeasureLabel + "-units'";
									Database.getInstance().executeUpdateWithId(updateAbbreviation);

								}

							} catch (SQLException e1) {
								Messages.showError(labelCreator, e1.getMessage());
							}

							finally {
								try {
									labelResult.close();
								} catch (SQLException sqle) {
									sqle.printStackTrace();
								}
							}

							// Doubled single quotes are collapsed back to one for display, so
							// Brix''s shows as Brix's.
							customLabels[labelId].setText(customMeasureLabel.replaceAll("''", "'") + " ("
									+ customMeasureUnits.replaceAll("''", "'") + ")");
							// Reloading the options cache makes the new "-units" entry visible to
							// later lookups.
							OptionsCache.getInstance().loadOptions();
							// Adds a query action for the relabelled slot to the chooser pane's
							// measure group, then lays out and repaints that group so it appears
							// immediately.
							MeasurementPanel.this.amphora.getChooserPane().getMeasureGroup().add(new CustomQueryAction(MeasurementPanel.this.amphora,customMeasureLabel,  Integer.toString(labelId)));
							MeasurementPanel.this.amphora.getChooserPane().getMeasureGroup().revalidate();
							MeasurementPanel.this.amphora.getChooserPane().getMeasureGroup().repaint();
						}
					}
					dialog.dispose();

				}

				else if (e.getSource() == taskButton) {
					// Lists tasks through TaskListPanel with the "batchActive" filter.
					TaskListPanel taskSelector = new TaskListPanel(MeasurementPanel.this.amphora,"batchActive");

					JOptionPane optionPane = new JOptionPane(taskSelector, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
					JDialog dialog = optionPane.createDialog(MeasurementPanel.this, "Task Management");
					dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

					dialog.setVisible(true);

					Integer result = (Integer) optionPane.getValue();

					if (result != null && JOptionPane.OK_OPTION == result.intValue()) {
						String task = taskSelector.getSelectedTaskId();

						// Only a confirmed selection changes the task ID field.
						setTaskId(task);
					}

					dialog.dispose();
				}

				else if (e.getSource() == containerBox) {

					// Keeps the process in step with the stored status of the newly chosen
					// container.
					updateProcess();

					// Auto-load runs only when the load-previous box is both checked and visible
					// and a container name is present.
					if ((isLoadPrevious()) && (loadPrevCheckBox.isVisible()) && !(getContainer().equals(""))) {
						loadMeasurements(getContainer());

					}
				}
			}

		};

		// Box-shaped tabs; the change listener is added so tab switches reach it too.
		tabPane = new JideTabbedPane();
		tabPane.setTabShape(JideTabbedPane.SHAPE_BOX);
		tabPane.addChangeListener(changeListener);

		notePanel = new JPanel(new BorderLayout());
		notePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Toggling this box fills the fields from, or clears them away from, the current
		// container's latest measurement.
		loadPrevCheckBox = new JCheckBox(MessageBundle.lookup("MeasurementPanel.18"));
		loadPrevCheckBox.setToolTipText("Load previous measurements for selected container.");
		loadPrevCheckBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// When checked, loads the current container's latest record; when unchecked,
				// queries with an empty container name, which normally finds no row and so resets
				// every field to 0.
				if (e.getSource() == loadPrevCheckBox) {

					if ((getContainer() != null) && !(getContainer().equals(""))) {
						if (isLoadPrevious()) {
							loadMeasurements(getContainer());

						} else {

							loadMeasurements("");
						}

					}
				}
			}

		});
	
		// Only the minute field is set to zero, so the initial time keeps the current hour,
		// seconds and milliseconds; 14:37:22 becomes 14:00:22.
		Calendar zeroSeconds=Calendar.getInstance();
		zeroSeconds.set(Calendar.MINUTE,0);
		Date zeroSecondsDate=zeroSeconds.getTime();
		
		// No minimum or maximum; the arrow keys step the time by one hour.
		timeModel = new SpinnerDateModel(zeroSecondsDate, null, null,Calendar.HOUR);

		timeSpinner = new JSpinner(timeModel);
		timeSpinner.setEditor(new JSpinner.DateEditor(timeSpinner, Formatters.getInstance().getCustomTimeFormat().toPattern()));
		((DefaultEditor) timeSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

		// Seeds selectedDate before any call to getTimeText.
		selectedDate = (Date) timeSpinner.getValue();

		sampleCodeField = new JTextField();
		sampleCodeField.addMouseListener(mouseHandler);

		// Starts as "000000" and can only be changed through taskButton or setTaskId.
		taskIdField = new JTextField("000000");
		taskIdField.addMouseListener(mouseHandler);
		taskIdField.setEditable(false);

		taskButton = new JButton("", Icons.getInstance().getTask());
		taskButton.addActionListener(actionListener);
		taskButton.setToolTipText("Select a task to link with this record.");

		// Process choices are fixed. However, the program checks
		// the database and adds any custom items to the list.

		processBox = new JComboBox<Object>(getProcessOptions());
		// Defaults to the alcoholic fermentation entry from the message bundle.
		processBox.setEditable(false);
		processBox.setSelectedItem(MessageBundle.lookup("Process.Alc"));

		// The choices come from getContainerNames, so they depend on which batch amphora reports
		// as current.
		containerBox = new AutoCompletionComboBox(getContainerNames());

		containerBox.setEditable(true);
		containerBox.setMaximumRowCount(10);
		// Starts with no selection, so getContainer returns "" until a container is chosen.
		containerBox.setSelectedItem(null);

		containerBox.setRenderer(new ContainerCellRenderer());
		// Non-strict completion lets the user type a container that is not in the list.
		containerBox.setStrict(false);
		containerBox.setStrictCompletion(false);
		// Registered before the auto-select below, so any action the combo raises during it is
		// also handled.
		containerBox.addActionListener(actionListener);

		containerBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

		// When the batch has exactly one container and the mode is neither "edit" nor "newCopy",
		// that container is preselected and its process loaded.
		if (containerBox.getItemCount() == 1 && this.amphora.getMode().equals("edit") != true
				&& this.amphora.getMode().equals("newCopy") != true) {
			containerBox.setSelectedIndex(0);
			updateProcess();
		}

		selectButton = new JButton("", Icons.getInstance().getContainers());
		selectButton.addActionListener(actionListener);
		selectButton.setToolTipText(MessageBundle.lookup("Dialog.Select"));

		// Specific gravity allows only values of 0 or more and steps by 0.001; any other sugar
		// unit is unbounded and steps by 0.01.
		if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity")) {
			sugarModel = new SpinnerNumberModel(0, 0, Double.POSITIVE_INFINITY, 0.001);
		} else {
			sugarModel = new SpinnerNumberModel(0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 0.01);
		}

		// Percent alcohol is limited to 0–100; other units are unbounded. Both step by 1.
		if (OptionsCache.getOptions().get("alcUnits").equals("%")) {
			alcoholModel = new SpinnerNumberModel(0.0, 0.0, 100.0, 1.0);
		} else
			alcoholModel = new SpinnerNumberModel(0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 1);

		// Acid values in percent are capped at 100 and step by 0.01, with VA unbounded above;
		// other units only need to be non-negative and step by 0.1.
		if (OptionsCache.getOptions().get("taUnits").equals("%")) {
			taModel = new SpinnerNumberModel(0, 0, 100, 0.01);
			tartaricModel = new SpinnerNumberModel(0, 0, 100, 0.01);
			malicModel = new SpinnerNumberModel(0, 0, 100, 0.01);
			citricModel = new SpinnerNumberModel(0, 0, 100, 0.01);
			lacticModel = new SpinnerNumberModel(0, 0, 100, 0.01);
			vaModel = new SpinnerNumberModel(0, 0, Double.POSITIVE_INFINITY, 0.01);
		} else {
			taModel = new SpinnerNumberModel(0, 0, Double.POSITIVE_INFINITY, 0.1);
			tartaricModel = new SpinnerNumberModel(0, 0, Double.POSITIVE_INFINITY, 0.1);
			malicModel = new SpinnerNumberModel(0, 0, Double.POSITIVE_INFINITY, 0.1);
			citricModel = new SpinnerNumberModel(0, 0, Double.POSITIVE_INFINITY, 0.1);
			lacticModel = new SpinnerNumberModel(0, 0, Double.POSITIVE_INFINITY, 0.1);
			vaModel = new SpinnerNumberModel(0, 0, Double.POSITIVE_INFINITY, 0.1);
		}

		// pH ranges from 0 to 14; the change listener reads 0 as "not entered".
		phModel = new SpinnerNumberModel(0, 0, 14, 0.01);

		freeSo2Model = new SpinnerNumberModel(0, 0, Double.POSITIVE_INFINITY, 1);
		tempModel = new SpinnerNumberModel(0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 1);

		sugarSpinner = new JSpinner(sugarModel);
		sugarSpinner.addChangeListener(changeListener);
		// Specific gravity uses the alternate quantity format with at least three decimals, so
		// 1.09 shows as 1.090.
		if ((OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity"))) {
			sugarSpinner.setEditor(new NumberEditor(sugarSpinner, Formatters.getInstance().getQuantityFormatAlt().toPattern()));
			((NumberEditor) sugarSpinner.getEditor()).getFormat().setMinimumFractionDigits(3);

		} else {
			sugarSpinner.setEditor(new NumberEditor(sugarSpinner, Formatters.getInstance().getQuantityFormat().toPattern()));

		}
		((DefaultEditor) sugarSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

		taSpinner = new JSpinner(taModel);
		taSpinner.addChangeListener(changeListener);

		taSpinner.setEditor(new NumberEditor(taSpinner, Formatters.getInstance().getQuantityFormat().toPattern()));

		((DefaultEditor) taSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

		// Spinner for the Acid section
		ta2Spinner = new JSpinner(taModel);
		ta2Spinner.addChangeListener(changeListener);
		ta2Spinner.setEditor(new NumberEditor(ta2Spinner, Formatters.getInstance().getQuantityFormat().toPattern()));
		((DefaultEditor) ta2Spinner.getEditor()).getTextField().addMouseListener(mouseHandler);

		tartaricSpinner = new JSpinner(tartaricModel);
		tartaricSpinner.addChangeListener(changeListener);
		tartaricSpinner.setEditor(new NumberEditor(tartaricSpinner, Formatters.getInstance().getQuantityFormat().toPattern()));
		((DefaultEditor) tartaricSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

		malicSpinner = new JSpinner(malicModel);
		malicSpinner.addChangeListener(changeListener);
		malicSpinner.setEditor(new NumberEditor(malicSpinner, Formatters.getInstance().getQuantityFormat().toPattern()));
		((DefaultEditor) malicSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

		citricSpinner = new JSpinner(citricModel);
		citricSpinner.addChangeListener(changeListener);
		citricSpinner.setEditor(new NumberEditor(citricSpinner, Formatters.getInstance().getQuantityFormat().toPattern()));
		((DefaultEditor) citricSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

		lacticSpinner = new JSpinner(lacticModel);
		lacticSpinner.addChangeListener(changeListener);
		lacticSpinner.setEditor(new NumberEditor(lacticSpinner, Formatters.getInstance().getQuantityFormat().toPattern()));
		((DefaultEditor) lacticSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

		vaSpinner = new JSpinner(vaModel);
		vaSpinner.addChangeListener(changeListener);
		vaSpinner.setEditor(new NumberEditor(vaSpinner, Formatters.getInstance().getQuantityFormat().toPattern()));
		((DefaultEditor) vaSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

		phSpinner = new JSpinner(phModel);
		phSpinner.addChangeListener(changeListener);
		phSpinner.setEditor(new NumberEditor(phSpinner, Formatters.getInstance().getQuantityFormat().toPattern()));
		((DefaultEditor) phSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

		// Shares freeSo2Model with freeSo2Spinner, created further down.
		freeSo2AltSpinner = new JSpinner(freeSo2Model);
		freeSo2AltSpinner.addChangeListener(changeListener);
		freeSo2AltSpinner.setEditor(new NumberEditor(freeSo2AltSpinner, Formatters.getInstance().getQuantityFormat()
				.toPattern()));
		((DefaultEditor) freeSo2AltSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

		tempSpinner = new JSpinner(tempModel);
		tempSpinner.addChangeListener(changeListener);
		tempSpinner.setEditor(new NumberEditor(tempSpinner, Formatters.getInstance().getQuantityFormat().toPattern()));
		((DefaultEditor) tempSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

		alcoholSpinner = new JSpinner(alcoholModel);
		alcoholSpinner.addChangeListener(changeListener);
		alcoholSpinner.setEditor(new NumberEditor(alcoholSpinner, Formatters.getInstance().getQuantityFormat().toPattern()));
		((DefaultEditor) alcoholSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

		// Each checkbox is made non-focusable so keyboard traversal skips it.
		actualMeasurementBox1 = new JCheckBox();
		actualMeasurementBox1.setToolTipText("Actual Measurement");
		actualMeasurementBox1.setFocusable(false);

		actualMeasurementBox2 = new JCheckBox();
		actualMeasurementBox2.setToolTipText("Actual Measurement");
		actualMeasurementBox2.setFocusable(false);

		actualMeasurementBox3 = new JCheckBox();
		actualMeasurementBox1.setToolTipText("Actual Measurement");
		actualMeasurementBox3.setFocusable(false);

		actualMeasurementBox4 = new JCheckBox();
		actualMeasurementBox4.setToolTipText("Actual Measurement");
		actualMeasurementBox4.setFocusable(false);

		actualMeasurementBox5 = new JCheckBox();
		actualMeasurementBox5.setToolTipText("Actual Measurement");
		actualMeasurementBox5.setFocusable(false);

		actualMeasurementBox6 = new JCheckBox();
		actualMeasurementBox6.setToolTipText("Actual Measurement");
		actualMeasurementBox6.setFocusable(false);

		actualMeasurementBox7 = new JCheckBox();
		actualMeasurementBox7.setToolTipText("Actual Measurement");
		actualMeasurementBox7.setFocusable(false);

		actualMeasurementBox8 = new JCheckBox();
		actualMeasurementBox8.setToolTipText("Actual Measurement");
		actualMeasurementBox8.setFocusable(false);

		actualMeasurementBox9 = new JCheckBox();
		actualMeasurementBox9.setToolTipText("Actual Measurement");
		actualMeasurementBox9.setFocusable(false);

		actualMeasurementBox10 = new JCheckBox();
		actualMeasurementBox10.setToolTipText("Actual Measurement");
		actualMeasurementBox10.setFocusable(false);

		actualMeasurementBox11 = new JCheckBox();
		actualMeasurementBox11.setToolTipText("Actual Measurement");
		actualMeasurementBox11.setFocusable(false);

		actualMeasurementBox12 = new JCheckBox();
		actualMeasurementBox12.setToolTipText("Actual Measurement");
		actualMeasurementBox12.setFocusable(false);

		// Total SO2 is also rewritten by the change listener as free plus bound, but it stays
		// editable.
		boundSo2Model = new SpinnerNumberModel(0, 0, Double.POSITIVE_INFINITY, 1);
		totalSo2Model = new SpinnerNumberModel(0, 0, Double.POSITIVE_INFINITY, 1);
		// This model is set automatically from pH and free SO2.
		molSo2Model = new SpinnerNumberModel(0, 0, Double.POSITIVE_INFINITY, 0.01);

		freeSo2Spinner = new JSpinner(freeSo2Model);
		freeSo2Spinner.addChangeListener(changeListener);
		freeSo2Spinner.setEditor(new NumberEditor(freeSo2Spinner, Formatters.getInstance().getQuantityFormat().toPattern()));
		((DefaultEditor) freeSo2Spinner.getEditor()).getTextField().addMouseListener(mouseHandler);

		boundSo2Spinner = new JSpinner(boundSo2Model);
		boundSo2Spinner.addChangeListener(changeListener);
		boundSo2Spinner.setEditor(new NumberEditor(boundSo2Spinner, Formatters.getInstance().getQuantityFormat().toPattern()));
		((DefaultEditor) boundSo2Spinner.getEditor()).getTextField().addMouseListener(mouseHandler);

		molSo2Spinner = new JSpinner(molSo2Model);
		molSo2Spinner.addChangeListener(changeListener);
		molSo2Spinner.setEditor(new NumberEditor(molSo2Spinner, Formatters.getInstance().getQuantityFormat().toPattern()));
		((DefaultEditor) molSo2Spinner.getEditor()).getTextField().addMouseListener(mouseHandler);

		totalSo2Spinner = new JSpinner(totalSo2Model);
		totalSo2Spinner.addChangeListener(changeListener);
		totalSo2Spinner.setEditor(new NumberEditor(totalSo2Spinner, Formatters.getInstance().getQuantityFormat().toPattern()));
		((DefaultEditor) totalSo2Spinner.getEditor()).getTextField().addMouseListener(mouseHandler);

		actualMeasurementBox13 = new JCheckBox();
		actualMeasurementBox13.setToolTipText("Actual Measurement");
		actualMeasurementBox13.setFocusable(false);

		actualMeasurementBox14 = new JCheckBox();
		actualMeasurementBox14.setToolTipText("Actual Measurement");
		actualMeasurementBox14.setFocusable(false);

		actualMeasurementBox15 = new JCheckBox();
		actualMeasurementBox15.setToolTipText("Actual Measurement");
		actualMeasurementBox15.setFocusable(false);

		actualMeasurementBox16 = new JCheckBox();
		actualMeasurementBox16.setToolTipText("Actual Measurement");
		actualMeasurementBox16.setFocusable(false);

		// Button for editing measurement labels

		customLabelButton = new JButton(MessageBundle.lookup("MeasurementPanel.21") + "...");
		// Opens the custom measurement label editor handled in the action listener.
		customLabelButton.addActionListener(actionListener);

		// Default number of custom labels
		customLabels = new JLabel[11];

		// Ten rows by 25 columns, wrapping at word boundaries, with JIDE type-to-search installed.
		noteArea = new JTextArea(10, 25);
		noteArea.setLineWrap(true);
		noteArea.setWrapStyleWord(true);
		SearchableUtils.installSearchable(noteArea);
		JScrollPane noteScrollPane = new JScrollPane(noteArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		noteArea.addMouseListener(mouseHandler);

		// Five columns: label, 5dlu gap, field, 3dlu gap, button. Rows alternate a pref row with a
		// 3dlu gap, so content always goes on odd rows; this main grid has 34 rows and its last
		// content row is 33.
		FormLayout layout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref",
				"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, " + "p, 3dlu," + "p, 3dlu, p, 3dlu, p, 3dlu,"
						+ "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, " + "p, 3dlu, p, 3dlu, p, 3dlu");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.border(Borders.TABBED_DIALOG);
		CellConstraints cc = new CellConstraints();

		// SO2 tab grid: 24 rows, of which rows 3 to 9 are used.
		FormLayout layout2 = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref",
				"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, " + "p, 3dlu," + "p, 3dlu, p, 3dlu, p, 3dlu,"
						+ "p, 3dlu, p, 3dlu, p, 3dlu");
		PanelBuilder builder2 = new PanelBuilder(layout2);
		builder2.border(Borders.TABBED_DIALOG);
		CellConstraints cc2 = new CellConstraints();

		// Acid tab grid: 24 rows, of which rows 3 to 13 are used.
		FormLayout layout4 = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref",
				"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, " + "p, 3dlu," + "p, 3dlu, p, 3dlu, p, 3dlu,"
						+ "p, 3dlu, p, 3dlu, p, 3dlu");
		PanelBuilder builder4 = new PanelBuilder(layout4);
		builder4.border(Borders.TABBED_DIALOG);
		CellConstraints cc4 = new CellConstraints();

		// Custom tab grid: 26 rows, enough for ten custom rows on rows 3 to 21 and the edit button
		// on row 23.
		FormLayout layout6 = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref",
				"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, " + "p, 3dlu," + "p, 3dlu, p, 3dlu, p, 3dlu,"
						+ "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
		PanelBuilder builder6 = new PanelBuilder(layout6);
		builder6.border(Borders.TABBED_DIALOG);
		CellConstraints cc6 = new CellConstraints();

		// Known sugar units are shown abbreviated through OptionsCache; any other option value is
		// shown as it is stored.
		String sugarUnitText = "";

		if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity")) {
			sugarUnitText = OptionsCache.getInstance().abbreviateUnit("Specific Gravity");
		} else if (OptionsCache.getOptions().get("sugarUnits").equals("Brix")) {
			sugarUnitText = OptionsCache.getInstance().abbreviateUnit("Brix");
		} else if (OptionsCache.getOptions().get("sugarUnits").equals("Oechsle")) {
			sugarUnitText = OptionsCache.getInstance().abbreviateUnit("Oechsle");
		} else {
			sugarUnitText = OptionsCache.getOptions().get("sugarUnits").toString();
		}

		// Row 1 of each tab is left empty and content starts at row 3.
		builder.addLabel(MessageBundle.lookup("Dialog.Date"), cc.xy(1, 3));
		builder.add(datePicker, cc.xyw(3, 3, 1));

		builder.addLabel(MessageBundle.lookup("Dialog.Time"), cc.xy(1, 5));
		builder.add(timeSpinner, cc.xyw(3, 5, 1));

		builder.addLabel(MessageBundle.lookup("Dialog.Container"), cc.xy(1, 7));
		builder.add(containerBox, cc.xyw(3, 7, 1));
		builder.add(selectButton, cc.xyw(5, 7, 1));

		builder.addLabel(MessageBundle.lookup("Dialog.Process"), cc.xy(1, 9));
		builder.add(processBox, cc.xyw(3, 9, 1));

		builder.addLabel(MessageBundle.lookup("MeasurementPanel.42"), cc.xy(1, 11));
		builder.add(sampleCodeField, cc.xyw(3, 11, 1));

		// The separator spans columns 1–3; the load-previous checkbox below spans columns 1–4.
		builder.addSeparator("", cc.xyw(1, 13, 3));
		builder.add(loadPrevCheckBox, cc.xyw(1, 15, 4));
		builder.addLabel(MessageBundle.lookup("MeasurementPanel.44") + " (" + sugarUnitText + ")", cc.xy(1, 17));
		builder.add(sugarSpinner, cc.xyw(3, 17, 1));
		builder.addLabel(
				MessageBundle.lookup("MeasurementPanel.47") + " (" + OptionsCache.getOptions().get("taUnits")
						+ ")", cc.xy(1, 19));
		builder.add(taSpinner, cc.xyw(3, 19, 1));

		builder.addLabel(MessageBundle.lookup("MeasurementPanel.51"), cc.xy(1, 21));
		builder.add(phSpinner, cc.xyw(3, 21, 1));

		builder.addLabel(MessageBundle.lookup("MeasurementPanel.0") + " ("
				+ OptionsCache.getOptions().get("sulphUnits") + ")", cc.xy(1, 23));
		builder.add(freeSo2AltSpinner, cc.xyw(3, 23, 1));

		builder.addLabel(MessageBundle.lookup("Dialog.Temp") + " ("
				+ OptionsCache.getOptions().get("tempUnits") + ")", cc.xy(1, 25));
		builder.add(tempSpinner, cc.xyw(3, 25, 1));

		builder.addLabel(MessageBundle.lookup("MeasurementPanel.60") + " ("
				+ OptionsCache.getOptions().get("alcUnits") + ")", cc.xy(1, 27));
		builder.add(alcoholSpinner, cc.xyw(3, 27, 1));

		// Row 29 stays empty, which separates the task section from the measurements.
		builder.addSeparator(MessageBundle.lookup("View.Task"), cc.xyw(1, 31, 3));
		builder.addLabel("Task ID", cc.xy(1, 33));
		builder.add(taskIdField, cc.xyw(3, 33, 1));
		builder.add(taskButton, cc.xyw(5, 33, 1));

		// SO2 tab: free, molecular, bound and total SO2, all labelled with the sulphUnits option.
		builder2.addLabel(MessageBundle.lookup("MeasurementPanel.64") + " ("
				+ OptionsCache.getOptions().get("sulphUnits") + ")", cc2.xy(1, 3));
		builder2.add(freeSo2Spinner, cc2.xyw(3, 3, 1));

		builder2.addLabel(MessageBundle.lookup("MeasurementPanel.68") + " ("
				+ OptionsCache.getOptions().get("sulphUnits") + ")", cc2.xy(1, 5));
		builder2.add(molSo2Spinner, cc2.xyw(3, 5, 1));

		builder2.addLabel(MessageBundle.lookup("MeasurementPanel.72") + " ("
				+ OptionsCache.getOptions().get("sulphUnits") + ")", cc2.xy(1, 7));
		builder2.add(boundSo2Spinner, cc2.xyw(3, 7, 1));

		builder2.addLabel(MessageBundle.lookup("MeasurementPanel.76") + " ("
				+ OptionsCache.getOptions().get("sulphUnits") + ")", cc2.xy(1, 9));
		builder2.add(totalSo2Spinner, cc2.xyw(3, 9, 1));
		// acid section

		builder4.addLabel(MessageBundle.lookup("MeasurementPanel.80") + " ("
				+ OptionsCache.getOptions().get("taUnits") + ")", cc4.xy(1, 3));
		// Acid tab: TA through the shared model, then tartaric, malic, citric, lactic and VA, all
		// labelled with taUnits.
		builder4.add(ta2Spinner, cc4.xyw(3, 3, 1));

		builder4.addLabel(MessageBundle.lookup("MeasurementPanel.84") + " ("
				+ OptionsCache.getOptions().get("taUnits") + ")", cc4.xy(1, 5));
		builder4.add(tartaricSpinner, cc4.xyw(3, 5, 1));

		builder4.addLabel(MessageBundle.lookup("MeasurementPanel.88") + " ("
				+ OptionsCache.getOptions().get("taUnits") + ")", cc4.xy(1, 7));
		builder4.add(malicSpinner, cc4.xyw(3, 7, 1));

		builder4.addLabel(MessageBundle.lookup("MeasurementPanel.92") + " ("
				+ OptionsCache.getOptions().get("taUnits") + ")", cc4.xy(1, 9));
		builder4.add(citricSpinner, cc4.xyw(3, 9, 1));

		builder4.addLabel(MessageBundle.lookup("MeasurementPanel.96") + " ("
				+ OptionsCache.getOptions().get("taUnits") + ")", cc4.xy(1, 11));
		builder4.add(lacticSpinner, cc4.xyw(3, 11, 1));

		builder4.addLabel(MessageBundle.lookup("MeasurementPanel.100") + " ("
				+ OptionsCache.getOptions().get("taUnits") + ")", cc4.xy(1, 13));
		builder4.add(vaSpinner, cc4.xyw(3, 13, 1));

		// Cycle through database to label custom measurements.

		String selectCustomString = "SELECT LABEL,UNITS FROM CUSTOM_MEASUREMENTS";
		// Each row of CUSTOM_MEASUREMENTS becomes one label and spinner on the custom tab, in
		// query order.
		ResultSet customResult = Database.getInstance().executeQuery(selectCustomString);
		// Custom rows start at grid row 3 and ID 1; the arrays have length 11, so IDs 1 to 10 are
		// usable.
		int customLabelRow = 3;
		int customId = 1;
		customSpinners = new JSpinner[11];
		customModels = new SpinnerNumberModel[11];

		try {
			while (customResult.next()) {
				// Units are shown in parentheses only when they are not empty; otherwise the label
				// shows the name alone.
				if (!customResult.getString(2).equals("")) {
					customLabels[customId] = new JLabel(
							customResult.getString(1) + " (" + customResult.getString(2) + ")");
				} else {
					customLabels[customId] = new JLabel(customResult.getString(1) + customResult.getString(2));
				}

				// Custom values are unbounded and step by 1.
				customModels[customId] = new SpinnerNumberModel(0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY,1);
				customSpinners[customId] = new JSpinner(customModels[customId]);
				customSpinners[customId].setEditor(new NumberEditor(customSpinners[customId], Formatters
						.getInstance().getQuantityFormat().toPattern()));
				((DefaultEditor) customSpinners[customId].getEditor()).getTextField().addMouseListener(mouseHandler);
				builder6.add(customLabels[customId], cc6.xy(1, customLabelRow));
				builder6.add(customSpinners[customId], cc6.xyw(3, customLabelRow, 1));

				// Moves two grid rows ahead, one content row plus one gap.
				customLabelRow = customLabelRow + 2;
				customId++;

			}
		} catch (SQLException sqle) {
			// A read error shows a message, and the tab keeps the rows built so far.
			Messages.showError(this, sqle.getMessage());
		}

		finally {
			try {
				customResult.close();
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
		}
		// The edit button goes on the first row after the last custom row.
		builder6.add(customLabelButton, cc6.xyw(3, customLabelRow, 1));

		// The load-previous box starts from the loadPrevMeasure option; changing its state here
		// fires its item listener, which loads data if a container is already selected.
		if (OptionsCache.getOptions().get("loadPrevMeasure").toString().equals("true")) {
			loadPrevCheckBox.setSelected(true);
		}

		else {
			loadPrevCheckBox.setSelected(false);
		}

		// Centres the scrolling note area in the note panel.
		notePanel.add(noteScrollPane, BorderLayout.CENTER);

		// This tab order sets the indexes used by selectTab.
		tabPane.addTab(MessageBundle.lookup("Dialog.General"), builder.getPanel());
		tabPane.addTab(MessageBundle.lookup("MeasurementPanel.107"), builder4.getPanel());
		tabPane.addTab(MessageBundle.lookup("MeasurementPanel.108"), builder2.getPanel());
		tabPane.addTab(MessageBundle.lookup("MeasurementPanel.109"), builder6.getPanel());
		tabPane.addTab(MessageBundle.lookup("Dialog.Note"), notePanel);

		// The whole form is the tabbed pane added to this panel.
		add(tabPane);

	}

	// Method for checking process and filling any required list items.

	public final Object[] getProcessOptions() {
		String[] defaultProcess = { MessageBundle.lookup("Process.Crush"), MessageBundle.lookup("Process.Settle"),
				MessageBundle.lookup("Process.Soak"), MessageBundle.lookup("Process.Alc"),
				MessageBundle.lookup("Process.Mal"), MessageBundle.lookup("Process.Stable"),
				MessageBundle.lookup("Process.Bulk"), MessageBundle.lookup("Process.Sur") };

		ArrayList<String> processList = new ArrayList<String>();

		for (int i = 0; i < defaultProcess.length; i++) {
			processList.add(defaultProcess[i]);
		}

		String customName = "";
		String getCustomString = "SELECT PROCESS FROM CUSTOM_PROCESS";
		ResultSet customResult = Database.getInstance().executeQuery(getCustomString);

		try {
			while (customResult.next()) {
				customName = customResult.getString(1);

				if (!(processList.contains(customName)) && (customName != null) && !(customName.equals(""))) {
					processList.add(customName);
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		finally {
			try {
				customResult.close();
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
		}

		return processList.toArray();

	}
	

	public final DatePicker2 getDatePicker() {
		return datePicker;
	}

	/**
	 * Also updates selectedDate. The result uses the application's time format, not the editor
	 * pattern the spinner displays.
	 */
	public final String getTimeText() {

		selectedDate = (Date) timeSpinner.getValue();
		return Formatters.getInstance().getTimeFormat().format(selectedDate);
	}

	public final void setTime(Date d) {
		timeSpinner.setValue(d);
	}

	public final double getFreeSo2() {
		// The spinner value is a Number; it is parsed from its string form into a double.
		return Double.parseDouble(freeSo2Spinner.getValue().toString());

	}

	/**
	 * Trims the combo text and doubles single quotes, so " Tank 'A' " becomes "Tank ''A''";
	 * returns "" when nothing is selected.
	 */
	public final String getContainer() {
		// method for combo box
		if (containerBox.getSelectedItem() != null) {
			return (containerBox.getSelectedItem().toString().trim()).replaceAll("'", "''");
		}

		else
			return "";
	}
	

	/**
	 * Returns the selection in the container dialog list, not the combo text; it is cleared when
	 * that dialog is cancelled.
	 */
	public final Object[] getContainers() {

		return containerSelector.getSelectedValues();
	}

	public final String getSampleCode() {
		// Trimmed, with single quotes doubled in the same way as getContainer.
		return sampleCodeField.getText().trim().replaceAll("'", "''");
	}

	public final String getDateText() {

		Date d = datePicker.getDate();

		// Formatted with the application's date format, which can differ from the picker's display
		// format.
		return (Formatters.getInstance().getDateFormat()).format(d);
	}

	public final double getBoundSo2() {
		return Double.parseDouble(boundSo2Spinner.getValue().toString());
	}

	/**
	 * Null until setRecordId is called.
	 */
	public final String getRecordId() {
		return recordId;
	}

	public final double getMolSo2() {
		return Double.parseDouble(molSo2Spinner.getValue().toString());
	}

	public final String getNote() {
		// Single quotes are doubled but the note is not trimmed.
		return noteArea.getText().replaceAll("'", "''");
	}

	public final double getPh() {
		return Double.parseDouble(phSpinner.getValue().toString());

	}

	public final double getFreeSo2Alt() {
		return Double.parseDouble(freeSo2AltSpinner.getValue().toString());
	}

	/**
	 * Returns the selected process with single quotes doubled, or "" when nothing is selected.
	 */
	public final String getProcess() {
		if (processBox.getSelectedItem() != null) {
			return processBox.getSelectedItem().toString().replaceAll("'", "''");
		}

		else
			return "";

	}

	public final double getSugar() {
		return Double.parseDouble(sugarSpinner.getValue().toString());

	}

	public final double getTa() {
		return Double.parseDouble(taSpinner.getValue().toString());

	}

	public final double getTartaric() {
		return Double.parseDouble(tartaricSpinner.getValue().toString());
	}

	public final double getMalic() {
		return Double.parseDouble(malicSpinner.getValue().toString());

	}

	public final double getCitric() {
		return Double.parseDouble(citricSpinner.getValue().toString());
	}

	public final double getAlcohol() {
		return Double.parseDouble(alcoholSpinner.getValue().toString());
	}

	public final double getLactic() {
		return Double.parseDouble(lacticSpinner.getValue().toString());
	}

	public final double getVa() {
		return Double.parseDouble(vaSpinner.getValue().toString());

	}

	public final double getTemp() {
		return Double.parseDouble(tempSpinner.getValue().toString());
	}

	public final double getTotalSo2() {
		return Double.parseDouble(totalSo2Spinner.getValue().toString());

	}

	/**
	 * Works only when the constructor built a spinner for this slot, which happens only if
	 * CUSTOM_MEASUREMENTS returned at least that many rows; the same holds for getCustom2 to
	 * getCustom10 and the matching setters.
	 */
	public final double getCustom1() {
		return Double.parseDouble(customSpinners[1].getValue().toString());
	}

	public final double getCustom2() {
		return Double.parseDouble(customSpinners[2].getValue().toString());
	}

	public final double getCustom3() {
		return Double.parseDouble(customSpinners[3].getValue().toString());
	}

	public final double getCustom4() {
		return Double.parseDouble(customSpinners[4].getValue().toString());
	}

	public final double getCustom5() {
		return Double.parseDouble(customSpinners[5].getValue().toString());
	}

	public final double getCustom6() {
		return Double.parseDouble(customSpinners[6].getValue().toString());
	}

	public final double getCustom7() {
		return Double.parseDouble(customSpinners[7].getValue().toString());
	}

	public final double getCustom8() {
		return Double.parseDouble(customSpinners[8].getValue().toString());
	}

	public final double getCustom9() {
		return Double.parseDouble(customSpinners[9].getValue().toString());
	}

	public final double getCustom10() {
		return Double.parseDouble(customSpinners[10].getValue().toString());
	}

	/**
	 * Finds the current batch from the chart canvas when amphora's status ends with ")", and from
	 * the batch opener otherwise. It returns that batch's distinct container names from
	 * CONTAINER_STATUS in name order, or an empty array when the batch ID is empty.
	 */
	public final Object[] getContainerNames() {
		String batchName = "";
		ResultSet nameResult = null;

		if (amphora.getStatus().endsWith(")")) {
			batchName = amphora.getChartCanvas().getSelectedBatchId();
		} else {
			batchName = amphora.getBatchOpener().getBatchId();
		}

		ArrayList<String> containerList = new ArrayList<String>();

		if (!(batchName.equals(""))) {

			String constraint = "SELECT DISTINCT NAME FROM CONTAINER_STATUS WHERE BATCH_ID='" + batchName
					+ "' ORDER BY NAME;";

			try {
				nameResult = Database.getInstance().executeQuery(constraint);
				while (nameResult.next()) {
					containerList.add(nameResult.getString(1));
				}
			} catch (SQLException e1) {
				Messages.showError(this, e1.getMessage());
			}

			finally {
				try {
					nameResult.close();
				} catch (SQLException sqle) {
					sqle.printStackTrace();
				}
			}
		}

		return containerList.toArray();
	}

	/**
	 * Needs setBatchId first, because the query filters on batchId. The container is embedded as
	 * given, so callers pass the quote-doubled text that getContainer returns.
	 */
	public final void loadMeasurements(String container) {

		// Method for filling out fields with recent available measurement
		// for selected container

		ResultSet preResult = null;
		String prevMeasurements = "";


		// The inner subquery takes the latest DATE for this batch and container, and the middle
		// one takes the latest TIME on that date. The outer filter keeps rows at that time, and
		// DATE DESC puts the latest date first; for rows at day1 18:00, day2 09:00 and day2 12:00,
		// the row at day2 12:00 is returned.
		prevMeasurements += "SELECT * FROM MEASUREMENTS WHERE BATCH_ID='" + batchId + "'";
		prevMeasurements += " AND  CONTAINER='" + container + "' ";
		prevMeasurements += " AND TIME=(SELECT MAX(TIME) FROM MEASUREMENTS WHERE BATCH_ID='" + batchId + "'" + " AND CONTAINER='" + container+ "'" ;
		prevMeasurements += " AND DATE=(SELECT MAX(DATE) FROM MEASUREMENTS WHERE BATCH_ID='" + batchId + "'" + " AND CONTAINER='" + container+ "'" +" ))" ;
		prevMeasurements += " ORDER BY DATE DESC,TIME DESC"  ;

		try {
			preResult = Database.getInstance().executeQuery(prevMeasurements);

			// Only the first row is used.
			if (preResult.next()) {
				setSugar(preResult.getString("SUGAR"));
				setTa(preResult.getString("TA"));
				setTartaric(preResult.getString("TARTARIC"));
				setMalic(preResult.getString("MALIC"));
				setCitric(preResult.getString("CITRIC"));
				setLactic(preResult.getString("LACTIC"));
				setVa(preResult.getString("VA"));
				setPh(preResult.getString("PH"));
				// The FREE_SO2 column fills both free SO2 setters, which share one model.
				setFreeSo2Alt(preResult.getString("FREE_SO2"));
				setTemp(preResult.getString("TEMP"));
				setBoundSo2(preResult.getString("BOUND_SO2"));
				// Molecular and total SO2 are set after pH, free and bound SO2, so the stored
				// values replace whatever the change listener derived from those earlier writes.
				setMolSo2(preResult.getString("MOL_SO2"));
				setFreeSo2(preResult.getString("FREE_SO2"));
				setTotalSo2(preResult.getString("TOTAL_SO2"));
				setAlcohol(preResult.getString("ALCOHOL"));

				setCustom1(preResult.getString("CUSTOM1"));
				setCustom2(preResult.getString("CUSTOM2"));
				setCustom3(preResult.getString("CUSTOM3"));
				setCustom4(preResult.getString("CUSTOM4"));
				setCustom5(preResult.getString("CUSTOM5"));
				setCustom6(preResult.getString("CUSTOM6"));
				setCustom7(preResult.getString("CUSTOM7"));
				setCustom8(preResult.getString("CUSTOM8"));
				setCustom9(preResult.getString("CUSTOM9"));
				setCustom10(preResult.getString("CUSTOM10"));

			}

			else {

				// With no earlier measurement every field is reset to 0, so values from a
				// previously chosen container do not remain.
				setSugar("0");
				setTa("0");
				setTartaric("0");
				setMalic("0");
				setCitric("0");
				setLactic("0");
				setVa("0");
				setPh("0");
				setFreeSo2Alt("0");
				setTemp("0");
				setBoundSo2("0");
				setFreeSo2Alt("0");
				setFreeSo2("0");
				setTotalSo2("0");
				setAlcohol("0");
				setCustom1("0");
				setCustom2("0");
				setCustom3("0");
				setCustom4("0");
				setCustom5("0");
				setCustom6("0");
				setCustom7("0");
				setCustom8("0");
				setCustom9("0");
				setCustom10("0");
			}

		} catch (SQLException e) {
			// The error is shown over the main application window.
			Messages.showError(amphora, e.getMessage());
		} finally {
			try {
				preResult.close();
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
		}
	}

	

	public final void setBoundSo2(String boundS) {
		// Double.valueOf throws NumberFormatException on text that is not a number. This and each
		// of the numeric setters below work the same way.
		boundSo2Spinner.setValue(Double.valueOf(boundS));

	}

	/**
	 * Used by loadMeasurements; getContainerNames and updateProcess find the batch through amphora
	 * instead.
	 */
	public final void setBatchId(String b) {
		batchId = b;
	}

	/**
	 * Selecting through the combo fires its action listener, which refreshes the process and may
	 * reload the latest measurement.
	 */
	public final void setContainer(String c) {
		containerBox.setSelectedItem(c);
	}

	/**
	 * Any exception from the date picker is printed and the previous date is kept.
	 */
	public final void setDate(Date d) {

		try {

			getDatePicker().setDate(d);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public final void setFreeSo2(String freeSo2) {
		// Writes the model shared with freeSo2AltSpinner. When the value changes outside the note
		// tab, molecular and total SO2 are recomputed.
		freeSo2Spinner.setValue(Double.valueOf(freeSo2));
	}

	public final void setRecordId(String r) {
		recordId = r;

	}

	public final void setMolSo2(String molSo2) {
		molSo2Spinner.setValue(Double.valueOf(molSo2));
	}

	public final void setNote(String n) {
		noteArea.setText(n);
	}

	public final void setPh(String ph) {
		// When the value changes outside the note tab, this also recomputes molecular SO2.
		phSpinner.setValue(Double.valueOf(ph));
	}

	public final void setFreeSo2Alt(String freeSo2Alt) {
		freeSo2AltSpinner.setValue(Double.valueOf(freeSo2Alt));

	}

	public final void setProcess(String process) {
		// Because processBox is not editable, a name that is not among the options leaves the
		// current selection unchanged.
		processBox.setSelectedItem(process);
	}

	public final void setSugar(String sugar) {
		sugarSpinner.setValue(Double.valueOf(sugar));
	}

	public final void setTa(String ta) {
		taSpinner.setValue(Double.valueOf(ta));
	}

	public final void setTartaric(String tartaric) {
		tartaricSpinner.setValue(Double.valueOf(tartaric));
	}

	public final void setMalic(String malic) {
		malicSpinner.setValue(Double.valueOf(malic));
	}

	public final void setAlcohol(String alcohol) {
		alcoholSpinner.setValue(Double.valueOf(alcohol));
	}

	public final void setCitric(String citric) {
		citricSpinner.setValue(Double.valueOf(citric));
	}

	public final void setLactic(String lactic) {
		lacticSpinner.setValue(Double.valueOf(lactic));
	}

	public final void selectTab(int i) {
		// Indexes follow the order in which the constructor adds the tabs: 0 General, 1 acids, 2
		// SO2, 3 custom, 4 note.
		tabPane.setSelectedIndex(i);
	}

	public final void setSampleCode(String sampleCode) {
		sampleCodeField.setText(sampleCode);
	}

	public final void setTemp(String temp) {
		tempSpinner.setValue(Double.valueOf(temp));
	}

	public final void setTotalSo2(String totalSo2) {
		totalSo2Spinner.setValue(Double.valueOf(totalSo2));
	}

	public final void setVa(String va) {
		vaSpinner.setValue(Double.valueOf(va));
	}

	public final void setSelectButtonVisible(boolean b) {
		selectButton.setVisible(b);
	}


	
	public final void setLoadPrevVisible(boolean b) {
		// Hiding the box stops auto-loading on container changes, because the combo handler checks
		// visibility; the checkbox's own listener does not check it.
		loadPrevCheckBox.setVisible(b);
	}
	
	public final void setCustom1(String text) {
		customSpinners[1].setValue(Double.valueOf(text));
	}
	
	public final void setCustom2(String text) {
		customSpinners[2].setValue(Double.valueOf(text));
	}
	

	public final void setCustom3(String text) {
		customSpinners[3].setValue(Double.valueOf(text));
	}
	
	public final void setCustom4(String text) {
		customSpinners[4].setValue(Double.valueOf(text));
	}


	public final void setCustom5(String text) {
		customSpinners[5].setValue(Double.valueOf(text));
	}
	
	public final void setCustom6(String text) {
		customSpinners[6].setValue(Double.valueOf(text));
	}
	
	public final void setCustom7(String text) {
		customSpinners[7].setValue(Double.valueOf(text));
	}
	
	public final void setCustom8(String text) {
		customSpinners[8].setValue(Double.valueOf(text));
	}
	
	public final void setCustom9(String text) {
		customSpinners[9].setValue(Double.valueOf(text));
	}
	
	public final void setCustom10(String text) {
		customSpinners[10].setValue(Double.valueOf(text));
	}

	public final void setTaskId(String taskId)
	{
		// The text must parse as an int, otherwise NumberFormatException is thrown; the number is
		// then shown in the application's ID format.
		taskIdField.setText(Formatters.getInstance().getIdFormat().format(Integer.parseInt(taskId)));
	}

	public final String getTaskId()
	{
		// Trimmed, with single quotes doubled like the other text getters.
		return taskIdField.getText().trim().replaceAll("'", "''");
	}
	
	public final boolean isLoadPrevious() {
		return loadPrevCheckBox.isSelected();

	}
	
	/**
	 * Looks up the stored process of the current container in the current batch, resolving the
	 * batch the same way as getContainerNames. The first matching row sets processBox, and no
	 * match leaves it as it was.
	 */
	public final void updateProcess()
	{
		String container=getContainer();
		ResultSet procResult = null;

		String updateQuery = "";
		String batchName="";
		
		if (amphora.getStatus().endsWith(")")) {
			batchName = amphora.getChartCanvas().getSelectedBatchId();
		} else {
			batchName = amphora.getBatchOpener().getBatchId();
		}
		
		updateQuery = "SELECT PROCESS FROM CONTAINER_STATUS WHERE NAME='" + container+ "' AND BATCH_ID='"+batchName+"'";
		
		try {
			procResult=Database.getInstance().executeQuery(updateQuery);
			if (procResult.next())
			{
				// Goes through setProcess, so a stored process that is not among the options is
				// ignored.
				this.setProcess(procResult.getString(1));
			}
			
		}
		
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		
		finally
		{
			
			try {
				procResult.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	

}
