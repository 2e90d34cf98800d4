/*
 * Builds a two-tab Swing form for one spray diary record: vintage, date and start/end times,
 * vineyard, block, variety and growth stage, chemical and application details, a linked task and
 * inventory item, and free-text notes. Choosing a vineyard reloads its blocks from VINEYARD_BLOCKS
 * and the block chooser. Choosing a block looks up its variety and latest growth stage. Choosing a
 * chemical, by hand or through the inventory picker, fills type, rate, rate units, restriction
 * days and growth restriction from CHEMICALS. Modal dialogs for blocks, tasks and inventory copy
 * their choice back only on OK. Most string getters trim and double single quotes, and setters
 * push stored values back into the controls.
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

/**
 * Uses mouseHandler and queryColumn without declaring them here, so both come from FormPanel.
 * Every control is created in the constructor, so the getters and setters below assume
 * construction has finished.
 */
class SprayDiaryForm extends FormPanel {
	
	/**
	 * Starts with every distinct block name. After a vineyard is chosen it holds only that
	 * vineyard's blocks. After the chooser dialog it may hold the localized multiple-blocks label
	 * instead of a real block name.
	 */
	private AutoCompletionComboBox	blockCombo;

	private AutoCompletionComboBox	vineyardCombo;

	/**
	 * Its list holds growth stages already recorded in SPRAY_DIARY. Choosing a block overwrites
	 * the selection with that block's latest stage from VINEYARD_STAGES.
	 */
	private AutoCompletionComboBox	growthStageCombo;

	private AutoCompletionComboBox	restrictionGrowthCombo;

	private AutoCompletionComboBox	targetCombo;

	/**
	 * Its selection drives the CHEMICALS lookup in the shared listener, whether the user picks the
	 * item or inventoryButton's dialog sets it.
	 */
	private AutoCompletionComboBox	chemicalCombo;

	/**
	 * Offers three localized labels. The second one is compared against the chemical's TYPE to
	 * decide whether dosage is forced to 1.
	 */
	private AutoCompletionComboBox	typeCombo;

	private AutoCompletionComboBox	rateUnitsCombo;

	/**
	 * Laid out beside volumeSpinner, while unitsCombo sits beside areaSpinner.
	 */
	private AutoCompletionComboBox	areaUnitsCombo;

	private AutoCompletionComboBox	unitsCombo;

	private AutoCompletionComboBox	varietyCombo;

	private DatePicker2		datePicker;

	/**
	 * Kept only in this field and shown in no control. It is separate from notesArea, which
	 * getNotes and setNotes use.
	 */
	private String					note;

	/**
	 * Steps by Calendar.HOUR with no minimum or maximum. The same applies to endTimeModel.
	 */
	private SpinnerDateModel		startTimeModel;

	private SpinnerDateModel		endTimeModel;

	private SpinnerNumberModel		dosageModel;

	private SpinnerNumberModel		amountModel;

	private SpinnerNumberModel		areaModel;

	private SpinnerNumberModel		countModel;

	private SpinnerNumberModel		volumeModel;

	private JTextField				taskNameField;

	private JTextField				taskIdField;

	private JTextField				inventoryIdField;

	private JTextArea				notesArea;

	private JSpinner				dosageSpinner;

	private JSpinner				amountSpinner;

	private JSpinner				areaSpinner;

	private JSpinner				volumeSpinner;

	private JSpinner				countSpinner;

	private JSpinner				vintageSpinner;

	/**
	 * Scratch SQL text shared by the listener branches. Each branch overwrites it before running
	 * its query.
	 */
	private String					query;

	private JSpinner				startTimeSpinner;

	private JSpinner				endTimeSpinner;

	/**
	 * Refreshed from the spinner each time getStartTimeText runs, so between calls it may lag
	 * behind the control. The same holds for endTime.
	 */
	private Date					startTime;

	private Date					endTime;

	private JButton					blockSelectButton;

	private JButton					taskButton;

	private JButton					inventoryButton;

	/**
	 * One chooser instance is reused every time the dialog opens. Its selection persists between
	 * openings until a cancel clears it, and getBlockList reads it.
	 */
	private BlockChooserPanel		blockSelection;

	/**
	 * Consulted for isBusy when auto-selecting a single block and for getMode when auto-selecting
	 * a single vineyard.
	 */
	private Amphora					app;

	public SprayDiaryForm(Amphora app) {
		
		this.app = app;
		// Starts on the current date, shown with the custom date format. getDatePickerText formats
		// with getDateFormat instead.
		datePicker = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());
		blockSelection = new BlockChooserPanel();
		// Uses the current time with minutes zeroed, so 14:37 becomes 14:00. Seconds and
		// milliseconds are left as they were. Both time spinners share this start value.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.MINUTE, 0);
		Date initDate = cal.getTime();
		startTimeModel = new SpinnerDateModel(initDate, null, null, Calendar.HOUR);
		startTimeSpinner = new JSpinner(startTimeModel);
		startTimeSpinner.setEditor(new JSpinner.DateEditor(startTimeSpinner, Formatters.getInstance().getCustomTimeFormat().toPattern()));
		((JSpinner.DefaultEditor) startTimeSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		// Captures the initial value so startTime is non-null before getStartTimeText is ever
		// called.
		startTime = (Date) startTimeSpinner.getValue();
		endTimeModel = new SpinnerDateModel(initDate, null, null, Calendar.HOUR);
		endTimeSpinner = new JSpinner(endTimeModel);
		endTimeSpinner.setEditor(new JSpinner.DateEditor(endTimeSpinner, Formatters.getInstance().getCustomTimeFormat().toPattern()));
		((JSpinner.DefaultEditor) endTimeSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		endTime = (Date) endTimeSpinner.getValue();
		// A single listener serves vineyardCombo, blockCombo, chemicalCombo, varietyCombo and
		// blockSelectButton. It tells them apart by event source: the first three form an
		// if/else-if chain, and the button is tested separately.
		ActionListener listener = new ActionListener() {
				
			@Override
			public final void actionPerformed(ActionEvent evt) {
				
				// Refreshes the block list for the chosen vineyard. An empty vineyard, meaning no
				// selection or whitespace only, changes nothing.
				if (evt.getSource() == vineyardCombo) {
					ArrayList<Object> blocks = new ArrayList<Object>();
					if (getVineyard().equals("")) {
						// Do nothing; no vineyard is selected
					}
					else {
						Object tmp[];
						int i;
						// Clears the variety first, because it belonged to a block of the previous
						// vineyard. A new variety is set only when a block is chosen.
						varietyCombo.setSelectedItem(null);
						blockCombo.removeAllItems();
						// getVineyard already doubles single quotes, so the name can sit inside
						// the quoted literal. Blocks come back sorted by name.
						query = "SELECT NAME FROM VINEYARD_BLOCKS " + "WHERE VINEYARD='" + getVineyard() + "' ORDER BY NAME;";
						tmp = queryColumn(query);
						for (i = 0; i < tmp.length; i++) {
							blockCombo.addItem(tmp[i]);
							blocks.add(tmp[i]);
						}
						// Keeps the multi-block chooser in step with the combo, so both list the
						// same vineyard's blocks.
						blockSelection.loadBlocks(getVineyard());
						// Auto-selects a lone block, which fires this listener again for
						// blockCombo. It skips this while app reports busy. In every other case
						// the selection is cleared, so the user must choose.
						if (blockCombo.getItemCount() == 1 && !app.isBusy()) {
							blockCombo.setSelectedIndex(0);
						}
						else {
							blockCombo.setSelectedItem(null);
						}
					}
				}
				else if (evt.getSource() == blockCombo && vineyardCombo != null) {
					// blockCombo's listener is attached before vineyardCombo is assigned in the
					// constructor. The null check in the condition above keeps events fired before
					// then away from getVineyard. Both vineyard and block must be non-empty for
					// either lookup to run.
					if (getVineyard().equals("") || getBlock().equals("")) {
						// Do nothing; either no vineyard is selected or no block is selected
					}
					else {
						query = "SELECT VARIETY FROM VINEYARD_BLOCKS WHERE VINEYARD='" + getVineyard() + "' AND " + "NAME='" + getBlock() + "';";
						ResultSet rs = Database.getInstance().executeQuery(query);
						try {
							// Only the first matching row is read. An empty VARIETY leaves the
							// current variety untouched.
							if (rs.next()) {
								if (!rs.getString(1).equals("")) {
									setVariety(rs.getString(1));
								}
							}
						}
						catch (SQLException ex) {
							// SQL errors are shown to the user rather than thrown. The finally
							// block still closes the result set.
							Messages.showError(SprayDiaryForm.this, ex.getMessage());
						}
						finally {
							try {
								rs.close();
							}
							catch (SQLException ex) {
								ex.printStackTrace();
							}
						}
						// Picks the stage row whose DATE equals the latest DATE recorded for this
						// vineyard and block. The outer query also requires the current vintage,
						// so a stage recorded for another year yields no row and leaves the combo
						// as it was.
						query = "SELECT STAGE FROM VINEYARD_STAGES WHERE VINEYARD='" + getVineyard() + "'" + " AND " + "BLOCK='" + getBlock() + "'" + " AND " + "VINTAGE='" + getVintage() + "'" + " AND " + "DATE=(SELECT MAX(DATE) FROM VINEYARD_STAGES WHERE VINEYARD='" + getVineyard() + "' AND " + "BLOCK='" + getBlock() + "');";
						rs = Database.getInstance().executeQuery(query);
						try {
							if (rs.next()) {
								if (!rs.getString(1).equals("")) {
									setGrowthStage(rs.getString(1));
								}
							}
						}
						catch (SQLException ex) {
							Messages.showError(SprayDiaryForm.this, ex.getMessage());
						}
						finally {
							try {
								rs.close();
							}
							catch (SQLException ex) {
								ex.printStackTrace();
							}
						}
					}
				}
				else if (evt.getSource() == chemicalCombo) {
					// getChemical doubles quotes for the literal. An empty chemical name normally
					// matches no row, so nothing changes.
					query = "SELECT TYPE,RATE,RATE_UNITS,RESTRICTION_DAY,RESTRICTION_GROWTH FROM " + "CHEMICALS WHERE NAME='" + getChemical() + "'";
					ResultSet tmp = Database.getInstance().executeQuery(query);
					try {
						if (tmp.next()) {
							// Fields are copied only when TYPE is non-empty. setAmount parses RATE
							// as a double and setCount parses RESTRICTION_DAY as an int, so those
							// columns must hold numeric text.
							if (!tmp.getString(1).equals("")) {
								setType(tmp.getString(1));
								setAmount(tmp.getString(2));
								setRateUnits(tmp.getString(3));
								setCount(tmp.getString(4));
								setRestrictionGrowth(tmp.getString(5));
								// When the type matches the second localized type label, dosage is
								// set to 1. For example, choosing a chemical of that type resets
								// dosage from 4.5 to 1.0.
								if (getType().equals(MessageBundle.lookup("VineyardSprayPanel.7"))) {
									setDosage("1");
								}
							}
						}
					}
					catch (SQLException ex) {
						Messages.showError(SprayDiaryForm.this, ex.getMessage());
					}
					finally {
						try {
							tmp.close();
						}
						catch (SQLException ex) {
							ex.printStackTrace();
						}
					}
				}
				// Tested outside the else-if chain above; no other source passes this test.
				if (evt.getSource() == blockSelectButton) {
					JOptionPane pane = new JOptionPane(blockSelection, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
					JDialog dialog = pane.createDialog(SprayDiaryForm.this, MessageBundle.lookup("Vineyard.Select"));
					dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
					dialog.setVisible(true);
					// Closing the window leaves the value null, so only an explicit OK applies the
					// selection.
					Integer value = (Integer) pane.getValue();
					if (value != null && value.intValue() == JOptionPane.OK_OPTION) {
						// With two or more blocks chosen, the combo shows the localized multiple
						// label instead of a name. The actual blocks remain available through
						// getBlockList. A single choice selects that block and triggers the
						// variety and stage lookups.
						if (blockSelection.getSelectedBlocks().length > 1) {
							blockCombo.setSelectedItem(MessageBundle.lookup("Vineyard.Multiple"));
						}
						else {
							blockCombo.setSelectedItem(blockSelection.getSelectedBlock());
						}
					}
					else {
						// Cancel or close discards the chooser's selection, so getBlockList
						// returns whatever the chooser reports after clearSelection.
						blockSelection.clearSelection();
					}
					// Runs after setVisible returns, because the option-pane dialog is modal and
					// blocks until closed.
					dialog.dispose();
				}
			}
		};
		// Handles the inventory and task buttons, each through its own modal dialog.
		ActionListener buttonListener = new ActionListener() {
					
			@Override
			public final void actionPerformed(ActionEvent event) {
						
				if (event.getSource() == inventoryButton) {
					InventoryPanel picker = new InventoryPanel(app);
					JOptionPane optionPane = new JOptionPane(picker, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
					JDialog dialog = optionPane.createDialog(SprayDiaryForm.this, MessageBundle.lookup("AdditionPanel.49"));
					dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
					// Preselects the row matching the inventory id already on the form before the
					// dialog is shown.
					picker.selectRowById(getInventoryId());
					dialog.setVisible(true);
					Integer result = (Integer) optionPane.getValue();
					if (result != null && result.intValue() == JOptionPane.OK_OPTION) {
						// OK with no item chosen keeps the current chemical and inventory id.
						if (picker.getSelectedItemName() == null) {
							// Do nothing if the selection has not entered.
						} else {
							String inventoryId = picker.getSelectedId();
							String type = picker.getSelectedItemName();
							// Selecting the item name in chemicalCombo fires the shared listener,
							// which fills the chemical's type, rate and restrictions. The
							// inventory id field is then set from the picker.
							chemicalCombo.setSelectedItem(type);
							inventoryIdField.setText(inventoryId);
						}
					}
					dialog.dispose();
				} else if (event.getSource() == taskButton) {
					// Lists tasks under the "vineActive" filter. On OK the chosen id is passed
					// through setTaskId for formatting.
					TaskListPanel panel = new TaskListPanel(app, "vineActive");
					JOptionPane optionPane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
					JDialog dialog = optionPane.createDialog(SprayDiaryForm.this, "Task Management");
					dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
					dialog.setVisible(true);
					Integer result = (Integer) optionPane.getValue();
					if (result != null && result.intValue() == JOptionPane.OK_OPTION) {
						String taskId = panel.getSelectedTaskId();
						setTaskId(taskId);
					}
					dialog.dispose();
				}
			}
		};
		// Read-only and shows "000000" until a task is linked. It changes only through setTaskId.
		taskIdField = new JTextField("000000");
		taskIdField.addMouseListener(mouseHandler);
		taskIdField.setEditable(false);
		taskButton = new JButton("", Icons.getInstance().getTask());
		taskButton.addActionListener(buttonListener);
		taskButton.setToolTipText("Select a task to link with this record.");
		taskNameField = new JTextField();
		taskNameField.addMouseListener(mouseHandler);
		// The vintage spinner steps by year and shows only the year. Its starting value comes from
		// getDefaultVintage.
		SpinnerDateModel vintageModel = new SpinnerDateModel(getDefaultVintage(), null, null, Calendar.YEAR);
		vintageSpinner = new JSpinner(vintageModel);
		vintageSpinner.setEditor(new JSpinner.DateEditor(vintageSpinner, Formatters.getInstance().getYearFormat().toPattern()));
		((JSpinner.DefaultEditor) vintageSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		inventoryButton = new JButton("", Icons.getInstance().getInventory());
		inventoryButton.addActionListener(buttonListener);
		inventoryButton.setToolTipText(MessageBundle.lookup("CostPanel.1"));
		inventoryIdField = new JTextField();
		inventoryIdField.setEditable(false);
		inventoryIdField.addMouseListener(mouseHandler);
		// Suggestions come from earlier diary entries. Strict mode is off, so a stage not in the
		// list can still be typed.
		growthStageCombo = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT GROWTH_STAGE FROM SPRAY_DIARY" + " ORDER BY GROWTH_STAGE;"));
		growthStageCombo.setEditable(true);
		growthStageCombo.setMaximumRowCount(10);
		// Non-strict completion lets free text remain in the editor; the getters read whatever
		// item ends up selected.
		growthStageCombo.setStrict(false);
		growthStageCombo.setStrictCompletion(false);
		growthStageCombo.setSelectedItem(null);
		growthStageCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		blockCombo = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT NAME FROM VINEYARD_BLOCKS ORDER BY " + "NAME;"));
		blockCombo.setEditable(true);
		blockCombo.setMaximumRowCount(10);
		blockCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		// The listener is attached before setSelectedItem(null), so that reset also reaches the
		// listener. The vineyardCombo null check there covers it.
		blockCombo.addActionListener(listener);
		blockCombo.setRenderer(new VineyardBlockRenderer());
		blockCombo.setStrict(false);
		blockCombo.setStrictCompletion(false);
		blockCombo.setSelectedItem(null);
		varietyCombo = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT VARIETY FROM VINEYARD_BLOCKS ORDER" + " BY VARIETY;"));
		varietyCombo.setEditable(true);
		varietyCombo.setMaximumRowCount(10);
		varietyCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		varietyCombo.addActionListener(listener);
		varietyCombo.setStrict(false);
		varietyCombo.setStrictCompletion(false);
		varietyCombo.setSelectedItem(null);
		vineyardCombo = new AutoCompletionComboBox(queryColumn("SELECT NAME FROM VINEYARDS ORDER BY NAME;"));
		vineyardCombo.setEditable(true);
		vineyardCombo.setMaximumRowCount(10);
		// The listener is attached before the single-vineyard auto-selection below, so that
		// auto-selection also loads the blocks.
		vineyardCombo.addActionListener(listener);
		vineyardCombo.setRenderer(new VineyardListRenderer());
		vineyardCombo.setSelectedItem(null);
		vineyardCombo.setStrict(false);
		vineyardCombo.setStrictCompletion(false);
		vineyardCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		// A lone vineyard is preselected only for new records. In "edit" and "newCopy" modes, the
		// caller's setVineyard supplies the value instead.
		if (vineyardCombo.getItemCount() == 1 && !app.getMode().equals("edit") && !app.getMode().equals("newCopy")) {
			vineyardCombo.setSelectedIndex(0);
		}
		targetCombo = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT TARGET FROM SPRAY_DIARY ORDER BY " + "TARGET;"));
		targetCombo.setEditable(true);
		targetCombo.setMaximumRowCount(10);
		targetCombo.setStrict(false);
		targetCombo.setStrictCompletion(false);
		targetCombo.setSelectedItem(null);
		targetCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		chemicalCombo = new AutoCompletionComboBox(queryColumn("SELECT NAME FROM CHEMICALS ORDER BY NAME;"));
		chemicalCombo.setEditable(true);
		chemicalCombo.setMaximumRowCount(10);
		chemicalCombo.addActionListener(listener);
		chemicalCombo.setStrict(false);
		chemicalCombo.setStrictCompletion(false);
		chemicalCombo.setSelectedItem(null);
		chemicalCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		restrictionGrowthCombo = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT RESTRICTION_GROWTH FROM " + "CHEMICALS ORDER BY RESTRICTION_GROWTH;"));
		restrictionGrowthCombo.setEditable(true);
		restrictionGrowthCombo.setMaximumRowCount(10);
		restrictionGrowthCombo.setStrict(false);
		restrictionGrowthCombo.setStrictCompletion(false);
		restrictionGrowthCombo.setSelectedItem(null);
		restrictionGrowthCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		// Type choices are localized labels, so matching against a CHEMICALS TYPE value depends on
		// the current bundle text.
		String types[] = { MessageBundle.lookup("VineyardSprayPanel.6"), MessageBundle.lookup("VineyardSprayPanel.7"), MessageBundle.lookup("VineyardSprayPanel.8") };
		typeCombo = new AutoCompletionComboBox(types);
		typeCombo.setEditable(true);
		typeCombo.setMaximumRowCount(10);
		typeCombo.setStrict(false);
		typeCombo.setStrictCompletion(false);
		typeCombo.setSelectedItem(null);
		typeCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		// Rate units are all per 100 L and pair with amountSpinner in the layout.
		String rateUnits[] = { "g/100L", "kg/100L", "ml/100L", "L/100L" };
		rateUnitsCombo = new AutoCompletionComboBox(rateUnits);
		rateUnitsCombo.setEditable(true);
		rateUnitsCombo.setSelectedItem(null);
		rateUnitsCombo.setStrict(false);
		rateUnitsCombo.setStrictCompletion(false);
		rateUnitsCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		String units[] = { "L/ha", "L/100m" };
		unitsCombo = new AutoCompletionComboBox(units);
		unitsCombo.setEditable(true);
		unitsCombo.setSelectedItem(null);
		unitsCombo.setStrict(false);
		unitsCombo.setStrictCompletion(false);
		unitsCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		// Offers the same quantities per hectare and per 100 m; shown beside volumeSpinner.
		String areaUnits[] = { "g/ha", "kg/ha", "ml/ha", "L/ha", "g/100m", "kg/100m", "ml/100m", "L/100m" };
		areaUnitsCombo = new AutoCompletionComboBox(areaUnits);
		areaUnitsCombo.setEditable(true);
		areaUnitsCombo.setSelectedItem(null);
		areaUnitsCombo.setStrict(false);
		areaUnitsCombo.setStrictCompletion(false);
		areaUnitsCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		vintageSpinner = new JSpinner(vintageModel);
		vintageSpinner.setEditor(new JSpinner.DateEditor(vintageSpinner, Formatters.getInstance().getYearFormat().toPattern()));
		((JSpinner.DefaultEditor) vintageSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		// The count is a whole number from 0 upward in steps of 1. The four decimal models below
		// start at 0.0 with no upper bound.
		countModel = new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1);
		amountModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
		dosageModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
		areaModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
		volumeModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
		countSpinner = new JSpinner(countModel);
		((JSpinner.DefaultEditor) countSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		amountSpinner = new JSpinner(amountModel);
		((JSpinner.DefaultEditor) amountSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		dosageSpinner = new JSpinner(dosageModel);
		((JSpinner.DefaultEditor) dosageSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		areaSpinner = new JSpinner(areaModel);
		((JSpinner.DefaultEditor) areaSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		volumeSpinner = new JSpinner(volumeModel);
		((JSpinner.DefaultEditor) volumeSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		blockSelectButton = new JButton("", Icons.getInstance().getVineyardAlt());
		blockSelectButton.addActionListener(listener);
		blockSelectButton.setToolTipText(MessageBundle.lookup("Vineyard.Select"));
		JPanel specificPanel = new JPanel(new BorderLayout());
		specificPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		notesArea = new JTextArea(10, 25);
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		// Adds JIDE's search popup to the notes text.
		SearchableUtils.installSearchable(notesArea);
		JScrollPane scrollPane = new JScrollPane(notesArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		notesArea.addMouseListener(mouseHandler);
		specificPanel.add(scrollPane, BorderLayout.CENTER);
		// Odd rows hold content, and even rows are 3dlu gaps. Labels go in column 1, fields in
		// column 3, and buttons in column 5. Rows 1, 11 and 23 are left empty as spacing.
		FormLayout layout = new FormLayout("fill:pref:grow, 5dlu," + "fill:pref:grow,3dlu,fill:pref,10dlu", "p, 3dlu, p, 3dlu, p, 3dlu, " + "p, 3dlu, p, 3dlu, p, 3dlu," + "p, 3dlu, p, 3dlu, p, 3dlu, " + "p, 3dlu, p, 3dlu, p, 3dlu, " + "p, 3dlu, p, 3dlu, p, 3dlu");
		PanelBuilder mainBuilder = new PanelBuilder(layout);
		mainBuilder.border(Borders.TABBED_DIALOG);
		CellConstraints cc = new CellConstraints();
		mainBuilder.addLabel(MessageBundle.lookup("Vineyard.Vintage"), cc.xy(1, 3));
		mainBuilder.add(vintageSpinner, cc.xyw(3, 3, 1));
		mainBuilder.addLabel(MessageBundle.lookup("Dialog.Date"), cc.xy(1, 5));
		mainBuilder.add(datePicker, cc.xyw(3, 5, 1));
		mainBuilder.addLabel(MessageBundle.lookup("VineyardSprayPanel.29"), cc.xy(1, 7));
		mainBuilder.add(startTimeSpinner, cc.xyw(3, 7, 1));
		mainBuilder.addLabel(MessageBundle.lookup("VineyardSprayPanel.30"), cc.xy(1, 9));
		mainBuilder.add(endTimeSpinner, cc.xyw(3, 9, 1));
		// Separators span columns 1 to 3, so they stop short of the button column.
		mainBuilder.addSeparator(MessageBundle.lookup("VineyardSprayPanel.31"), cc.xyw(1, 13, 3));
		mainBuilder.addLabel(MessageBundle.lookup("Vineyard.Vineyard"), cc.xy(1, 15));
		mainBuilder.add(vineyardCombo, cc.xyw(3, 15, 1));
		mainBuilder.addLabel(MessageBundle.lookup("Vineyard.Block"), cc.xy(1, 17));
		mainBuilder.add(blockCombo, cc.xyw(3, 17, 1));
		mainBuilder.add(blockSelectButton, cc.xyw(5, 17, 1));
		mainBuilder.addLabel(MessageBundle.lookup("Vineyard.Variety"), cc.xy(1, 19));
		mainBuilder.add(varietyCombo, cc.xyw(3, 19, 1));
		mainBuilder.addLabel(MessageBundle.lookup("VineyardSprayPanel.35"), cc.xy(1, 21));
		mainBuilder.add(growthStageCombo, cc.xyw(3, 21, 1));
		mainBuilder.addSeparator(MessageBundle.lookup("View.Task"), cc.xyw(1, 25, 3));
		mainBuilder.addLabel("Task ID", cc.xy(1, 27));
		mainBuilder.add(taskIdField, cc.xyw(3, 27, 1));
		mainBuilder.add(taskButton, cc.xyw(5, 27, 1));
		// Same row pattern as the first panel, minus the trailing 10dlu column.
		FormLayout layout2 = new FormLayout("fill:pref:grow, 5dlu," + "fill:pref:grow,3dlu,fill:pref", "p, 3dlu, p, 3dlu, p, 3dlu, " + "p, 3dlu, p, 3dlu, p, 3dlu," + "p, 3dlu, p, 3dlu, p, 3dlu, " + "p, 3dlu, p, 3dlu, p, 3dlu, " + "p, 3dlu, p, 3dlu, p, 3dlu");
		PanelBuilder specificBuilder = new PanelBuilder(layout2);
		specificBuilder.border(Borders.TABBED_DIALOG);
		CellConstraints cc2 = new CellConstraints();
		specificBuilder.addSeparator(MessageBundle.lookup("VineyardSprayPanel.38"), cc2.xyw(1, 1, 3));
		specificBuilder.addLabel("Inventory ID", cc2.xy(1, 3));
		specificBuilder.add(inventoryIdField, cc2.xyw(3, 3, 1));
		specificBuilder.add(inventoryButton, cc2.xyw(5, 3, 1));
		specificBuilder.addLabel(MessageBundle.lookup("VineyardSprayPanel.39"), cc2.xy(1, 5));
		specificBuilder.add(chemicalCombo, cc2.xyw(3, 5, 1));
		specificBuilder.addLabel(MessageBundle.lookup("VineyardSprayPanel.40"), cc2.xy(1, 7));
		specificBuilder.add(typeCombo, cc2.xyw(3, 7, 1));
		specificBuilder.addLabel(MessageBundle.lookup("VineyardSprayPanel.41"), cc2.xy(1, 9));
		specificBuilder.add(targetCombo, cc2.xyw(3, 9, 1));
		specificBuilder.addLabel(MessageBundle.lookup("VineyardSprayPanel.42"), cc2.xy(1, 11));
		specificBuilder.add(countSpinner, cc2.xyw(3, 11, 1));
		specificBuilder.addLabel(MessageBundle.lookup("VineyardSprayPanel.43"), cc2.xy(1, 13));
		specificBuilder.add(restrictionGrowthCombo, cc2.xyw(3, 13, 1));
		specificBuilder.addLabel(MessageBundle.lookup("VineyardSprayPanel.44"), cc2.xy(1, 15));
		specificBuilder.add(amountSpinner, cc2.xyw(3, 15, 1));
		specificBuilder.add(rateUnitsCombo, cc2.xyw(5, 15, 1));
		specificBuilder.addLabel(MessageBundle.lookup("VineyardSprayPanel.45"), cc2.xy(1, 17));
		specificBuilder.add(dosageSpinner, cc2.xyw(3, 17, 1));
		specificBuilder.addSeparator(MessageBundle.lookup("VineyardSprayPanel.46"), cc2.xyw(1, 21, 3));
		specificBuilder.addLabel(MessageBundle.lookup("VineyardSprayPanel.47"), cc2.xy(1, 23));
		specificBuilder.add(areaSpinner, cc2.xyw(3, 23, 1));
		specificBuilder.add(unitsCombo, cc2.xyw(5, 23, 1));
		specificBuilder.addLabel(MessageBundle.lookup("VineyardSprayPanel.48"), cc2.xy(1, 25));
		specificBuilder.add(volumeSpinner, cc2.xyw(3, 25, 1));
		specificBuilder.add(areaUnitsCombo, cc2.xyw(5, 25, 1));
		// Left and right panels sit side by side in the General tab; notes go on their own tab.
		JPanel generalPanel = new JPanel(new BorderLayout());
		generalPanel.add(mainBuilder.getPanel(), BorderLayout.WEST);
		generalPanel.add(specificBuilder.getPanel(), BorderLayout.EAST);
		JideTabbedPane tabs = new JideTabbedPane();
		tabs.setTabShape(JideTabbedPane.SHAPE_BOX);
		tabs.addTab(MessageBundle.lookup("Dialog.General"), generalPanel);
		tabs.addTab(MessageBundle.lookup("Dialog.Note"), specificPanel);
		add(tabs);
	}

	/**
	 * Returns today when vintageStart is "Not Specified" or empty, or when the current zero-based
	 * month is below it. Otherwise it returns the same date one year later. For example, with
	 * vintageStart "6", a July date (month 6) rolls 2023 to 2024, while a May date (month 4)
	 * stays. A non-numeric value other than those two makes parseInt throw.
	 */
	public final Date getDefaultVintage() {
		
		String vintageStart = OptionsCache.getOptions().get("vintageStart").toString();
		Calendar initDate = Calendar.getInstance();
		if (vintageStart.equals("Not Specified") || vintageStart.equals("") || vintageStart == null || initDate.get(Calendar.MONTH) < Integer.parseInt(vintageStart)) {
			return initDate.getTime();
		}
		else {
			// roll changes only the year field; month and day are kept.
			initDate.roll(Calendar.YEAR, 1);
			return initDate.getTime();
		}
	}

	/**
	 * Formats with getDateFormat, which may differ from the custom format the picker displays.
	 */
	public final String getDatePickerText() {
		
		Date date = datePicker.getDate();
		return Formatters.getInstance().getDateFormat().format(date);
	}

	public final String getNote() {
		
		return note;
	}

	/**
	 * Returns "" when nothing is selected; otherwise the trimmed text with each ' doubled, so
	 * "O'Neil" becomes "O''Neil". The other combo getters work the same way.
	 */
	public final String getBlock() {
		
		String block = "";
		if (blockCombo.getSelectedItem() != null) {
			block = blockCombo.getSelectedItem().toString().trim();
			block = block.replaceAll("'", "''");
		}
		return block;
	}
	
	/**
	 * Reads the chooser directly, so it reflects the last OK or cancel in the block dialog.
	 */
	public final Object[] getBlockList() {
		
		return blockSelection.getSelectedBlocks();
	}

	public final String getType() {
		
		String type = "";
		if (typeCombo.getSelectedItem() != null) {
			type = typeCombo.getSelectedItem().toString().trim();
			type = type.replaceAll("'", "''");
		}
		return type;
	}

	public final String getTarget() {
		
		String target = "";
		if (targetCombo.getSelectedItem() != null) {
			target = targetCombo.getSelectedItem().toString().trim();
			target = target.replaceAll("'", "''");
		}
		return target;
	}

	public final String getVineyard() {
		
		String vineyard = "";
		if (vineyardCombo.getSelectedItem() != null) {
			vineyard = vineyardCombo.getSelectedItem().toString().trim();
			vineyard = vineyard.replaceAll("'", "''");
		}
		return vineyard;
	}

	public final DatePicker2 getDatePicker() {
		
		return datePicker;
	}

	/**
	 * Also stores the value in startTime as a side effect. getEndTimeText does the same for
	 * endTime.
	 */
	public final String getStartTimeText() {
		
		startTime = (Date) startTimeSpinner.getValue();
		return Formatters.getInstance().getTimeFormat().format(startTime);
	}

	public final String getEndTimeText() {
		
		endTime = (Date) endTimeSpinner.getValue();
		return Formatters.getInstance().getTimeFormat().format(endTime);
	}

	/**
	 * Quotes are doubled, but unlike the combo getters the text is not trimmed.
	 */
	public final String getNotes() {
		
		String text = notesArea.getText();
		return text.replaceAll("'", "''");
	}

	/**
	 * Round-trips the model's Double through its string form. Because the model's minimum is 0.0,
	 * the result is never negative. The other numeric getters read their spinners the same way.
	 */
	public final double getArea() {
		
		return Double.parseDouble(areaSpinner.getValue().toString());
	}

	public final double getVolume() {
		
		return Double.parseDouble(volumeSpinner.getValue().toString());
	}

	/**
	 * Only the year is meaningful; month and day come from whatever date the spinner holds.
	 */
	public final String getVintage() {
		
		Date date = (Date) vintageSpinner.getValue();
		return Formatters.getInstance().getYearFormat().format(date);
	}

	public final double getAmount() {
		
		return Double.parseDouble(amountSpinner.getValue().toString());
	}

	/**
	 * The model holds an Integer, so its string parses directly.
	 */
	public final int getCount() {
		
		return Integer.parseInt(countSpinner.getValue().toString());
	}

	public final double getDosage() {
		
		return Double.parseDouble(dosageSpinner.getValue().toString());
	}

	public final String getVariety() {
		
		String variety = "";
		if (varietyCombo.getSelectedItem() != null) {
			variety = varietyCombo.getSelectedItem().toString().trim();
			variety = variety.replaceAll("'", "''");
		}
		return variety;
	}

	public final String getChemical() {
		
		String chemical = "";
		if (chemicalCombo.getSelectedItem() != null) {
			chemical = chemicalCombo.getSelectedItem().toString().trim();
			chemical = chemical.replaceAll("'", "''");
		}
		return chemical;
	}

	public final String getUnits() {
		
		String units = "";
		if (unitsCombo.getSelectedItem() != null) {
			units = unitsCombo.getSelectedItem().toString().trim();
			units = units.replaceAll("'", "''");
		}
		return units;
	}

	public final String getAreaUnits() {
		
		String units = "";
		if (areaUnitsCombo.getSelectedItem() != null) {
			units = areaUnitsCombo.getSelectedItem().toString().trim();
			units = units.replaceAll("'", "''");
		}
		return units;
	}

	public final void setInventoryId(String inventoryId) {
		
		inventoryIdField.setText(inventoryId);
	}

	public final String getRateUnits() {
		
		String units = "";
		if (rateUnitsCombo.getSelectedItem() != null) {
			units = rateUnitsCombo.getSelectedItem().toString().trim();
			units = units.replaceAll("'", "''");
		}
		return units;
	}

	public final String getRestrictionGrowth() {
		
		String growth = "";
		if (restrictionGrowthCombo.getSelectedItem() != null) {
			growth = restrictionGrowthCombo.getSelectedItem().toString().trim();
			growth = growth.replaceAll("'", "''");
		}
		return growth;
	}

	public final String getGrowthStage() {
		
		String stage = "";
		if (growthStageCombo.getSelectedItem() != null) {
			stage = growthStageCombo.getSelectedItem().toString().trim();
			stage = stage.replaceAll("'", "''");
		}
		return stage;
	}

	/**
	 * Returns the displayed, formatted id such as "000000", trimmed and with quotes doubled.
	 */
	public final String getTaskId() {

		return taskIdField.getText().trim().replaceAll("'", "''");
	}

	/**
	 * Any exception from the picker is printed, and the previous date stays.
	 */
	public final void setDate(Date date) {
		
		try {
			datePicker.setDate(date);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setSelectButtonVisible(boolean select) {
		
		blockSelectButton.setVisible(select);
	}

	/**
	 * Stores the value without showing it; see the note field.
	 */
	public final void setNote(String note) {
		
		this.note = note;
	}

	public final void setBlock(String block) {
		
		blockCombo.setSelectedItem(block);
	}

	public final void setRateUnits(String rateUnits) {
		
		rateUnitsCombo.setSelectedItem(rateUnits);
	}

	public final void setVineyard(String vineyard) {
		
		vineyardCombo.setSelectedItem(vineyard);
	}

	public final void setType(String type) {
		
		typeCombo.setSelectedItem(type);
	}

	public final void setGrowthStage(String growthStage) {
		
		growthStageCombo.setSelectedItem(growthStage);
	}

	public final void setTarget(String target) {
		
		targetCombo.setSelectedItem(target);
	}

	/**
	 * Text is shown as given; quote doubling happens only on the way out in getNotes.
	 */
	public final void setNotes(String notes) {
		
		notesArea.setText(notes);
	}

	public final void setStartTime(Date startTime) {
		
		startTimeSpinner.setValue(startTime);
	}

	public final void setEndTime(Date endTime) {
		
		endTimeSpinner.setValue(endTime);
	}

	/**
	 * The string must parse as a double, for example "2.5". The spinner model keeps values of 0 or
	 * more.
	 */
	public final void setAmount(String amount) {
		
		amountSpinner.setValue(Double.valueOf(amount));
	}

	/**
	 * The string must parse as an int, for example "14".
	 */
	public final void setCount(String count) {
		
		countSpinner.setValue(Integer.valueOf(count));
	}

	public final void setDosage(String dosage) {
		
		dosageSpinner.setValue(Double.valueOf(dosage));
	}

	public final void setArea(String area) {
		
		areaSpinner.setValue(Double.valueOf(area));
	}

	public final void setVolume(String volume) {
		
		volumeSpinner.setValue(Double.valueOf(volume));
	}

	public final void setVariety(String variety) {
		
		varietyCombo.setSelectedItem(variety);
	}

	/**
	 * Parses the id, then formats it with the id formatter, so "42" shows in that format.
	 * Non-numeric input throws NumberFormatException.
	 */
	public final void setTaskId(String taskId) {

		taskIdField.setText(Formatters.getInstance().getIdFormat().format(Integer.parseInt(taskId)));
	}

	public final void setChemical(String chemical) {
		
		chemicalCombo.setSelectedItem(chemical);
	}

	public final void setUnits(String units) {
		
		unitsCombo.setSelectedItem(units);
	}

	public final void setAreaUnits(String units) {
		
		areaUnitsCombo.setSelectedItem(units);
	}

	public final void setRestrictionGrowth(String growth) {
		
		restrictionGrowthCombo.setSelectedItem(growth);
	}

	/**
	 * Same treatment as getTaskId: trimmed, with single quotes doubled.
	 */
	public final String getInventoryId() {
		
		return inventoryIdField.getText().trim().replaceAll("'", "''");
	}

	/**
	 * An empty string leaves the spinner unchanged. Otherwise only the year is replaced on today's
	 * date, so "2019" yields today's month and day in 2019. Non-numeric text throws.
	 */
	public final void setVintage(String vintage) {
		
		if (!vintage.equals("")) {
			Calendar cal = Calendar.getInstance();
			int value = Integer.parseInt(vintage);
			cal.set(Calendar.YEAR, value);
			Date vintageDate = cal.getTime();
			vintageSpinner.setValue(vintageDate);
		}
	}
}
