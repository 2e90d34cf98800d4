/*
 * Builds the malolactic culture entry form: a General tab with dates, container, quantities and
 * temperature on the left and culture, inventory, source, strain and task fields on the right,
 * plus Notes and History tabs. The constructor routes button clicks, start-date changes and
 * container choices through one ActionListener, and the two quantity spinners through one
 * ChangeListener; dialogs opened by the buttons write their choice back into fields. The container
 * combo's action looks up the container's capacity into containerCapacity, which both listeners
 * compare with the current quantity to flag overfilling. The container, inventory, task, source
 * and strain getters trim their text and double apostrophes (notes only doubles them), so callers
 * can splice results into SQL strings, while the setters store values as given. The History tab is
 * rebuilt from buildEventsPane each time it is selected.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.swing.TableSearchable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSpinner.DefaultEditor;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The <b>DataSelector</b> class is a panel for entering malolactic culture
 * details (dates, container, quantities, temperature, culture inventory,
 * source, strain and linked task), with a notes tab and an event history tab.
 */
class DataSelector extends FormPanel {

	/**
	 * Capacity of the chosen container, read from CONTAINERS when the container combo fires and a
	 * row is found. It stays 0.0 until then. When no row matches, it keeps the previous
	 * container's value. Any value of zero or below turns the over-capacity flag off.
	 */
	private double containerCapacity;

	private JSpinner cultureQuantitySpinner, currentQuantitySpinner,temperatureSpinner,initialQuantitySpinner;

	private SpinnerNumberModel temperatureModel,currentQuantityModel,cultureQuantityModel,initialQuantityModel;

	/**
	 * A shared scratch string that every database lookup overwrites before running. extraInfo is
	 * only stored and returned by its accessor pair; nothing in this panel reads it.
	 */
	private String query,extraInfo;

	private JTextArea notesArea;

	private JButton containerButton, taskButton, costButton,sourceButton;

	/**
	 * Created once and reused by every container dialog, so its selection survives between
	 * openings until a cancel clears it; getContainers reads the same selection.
	 */
	private ContainerListPanel containerSelector;

	private JTextField inventoryIdField, taskIdField;

	private AutoCompletionComboBox containerCombo,sourceCombo,strainCombo;

	private Amphora amphora;

	private JCheckBox addToBatchCostBox,updateAdditionsBox,reduceInventoryBox;

	/**
	 * Hidden at start; it is shown together with red spinner text whenever the current quantity
	 * exceeds a positive containerCapacity.
	 */
	private JLabel overCapacityLabel;

	/**
	 * These hold the last non-null dates seen by the date-text getters, so a picker that returns
	 * null still yields the previous date's text.
	 */
	private Date cachedStartDate, cachedEndDate;

	private JideTabbedPane tabbedPane;

	private JPanel historyPanel;

	private DatePicker2 endPicker, startPicker;

	/**
	 * Creates a new instance of DataSelector.
	 */
	public DataSelector(Amphora amphora) {
		super();
		this.amphora = amphora;

		containerSelector = new ContainerListPanel(this.amphora);
		containerSelector.showEmpty();

		overCapacityLabel = new JLabel(Icons.getInstance().getWarning(), SwingConstants.LEFT);
		overCapacityLabel.setToolTipText("Quantity exceeds container capacity.");
		overCapacityLabel.setVisible(false);

		// Both pickers start at the current date and share one display format; the end picker only
		// follows the start picker while it is disabled.
		startPicker = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());
    endPicker = new DatePicker2(new Date(),Formatters.getInstance().getCustomDateFormat());

		/**
		 * Build the main panel, which contains the tabbed pane.
		 */
		this.setLayout(new BorderLayout());

		/**
		 * Listen for button clicks, start date changes and container selections
		 */
		ActionListener listener = new ActionListener() {

			// Identity checks on e.getSource() choose the branch, so each component must be the
			// same object held in its field. The fields are assigned later in the constructor, but
			// they are only read when an event fires after construction.
			@Override
			public final void actionPerformed(ActionEvent e) {

				if (e.getSource() == containerButton) {
					// createDialog returns a modal dialog, so setVisible blocks until the user
					// closes it and getValue can be read right after.
					JOptionPane pane = new JOptionPane(containerSelector, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
					JDialog dialog = pane.createDialog(DataSelector.this, MessageBundle.lookup("Dialog.Select"));
					dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					dialog.setVisible(true);

					// getValue is null when the dialog is closed without pressing a button; that
					// case and Cancel both clear the shared selector, so a stale choice is not
					// reported by getContainers.
					Integer result = (Integer) pane.getValue();

					if ((result == null) || (result.intValue() != JOptionPane.OK_OPTION)) {
						containerSelector.clearSelection2();
					} else {
						// With several containers chosen, the combo shows the localized "multiple"
						// text instead of a name. Setting it fires the combo's own action, which
						// runs the capacity lookup with that text.
						if (containerSelector.getSelectedValues().length > 1) {
							containerCombo.setSelectedItem(MessageBundle.lookup("Dialog.Multiple"));
						} else {
							containerCombo.setSelectedItem(containerSelector.getSelectedValue());
						}
					}

					dialog.dispose();
				}

				else if (e.getSource() == costButton) {
					InventoryPanel trackPanel;

					// A fresh inventory panel is built per click and preselects the row whose id
					// is already in the field, so reopening the dialog starts from the current
					// choice.
					trackPanel = new InventoryPanel(amphora);

					JOptionPane pane = new JOptionPane(trackPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
					JDialog dialog = pane.createDialog(DataSelector.this, MessageBundle.lookup("CostPanel.48"));
					dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					trackPanel.selectRowById(getInventoryId());
					dialog.setVisible(true);

					Integer result = (Integer) pane.getValue();
					ResultSet rs;

					if ((result != null) && (result.intValue() == JOptionPane.OK_OPTION)) {
						// Nothing changes unless an item is actually selected. After a pick, each
						// option equal to "true" re-ticks its checkbox; the dialog never unticks a
						// box.
						if (trackPanel.getSelectedItemName() != null) {
							String trackId = trackPanel.getSelectedId();
							setInventoryId(trackId);

							if (OptionsCache.getOptions().get("malCost").equals("true")) {
								addToBatchCostBox.setSelected(true);
							}
							if (OptionsCache.getOptions().get("malInventory").toString().equals("true")) {
								reduceInventoryBox.setSelected(true);
							}
							if (OptionsCache.getOptions().get("malAdditions").toString().equals("true")) {
								updateAdditionsBox.setSelected(true);
							}


							/* check the total quantity on hand */
							if (!trackId.equals("") && (getCultureQuantity() > 0.0)) {
								// This check runs only for a non-empty id and a positive culture
								// quantity. For example, 5 on hand against a culture quantity of 8
								// shows a warning, but the chosen id is kept either way.
								query = "SELECT QUANTITY FROM GENERAL_INVENTORY WHERE INV_ID='" + getInventoryId() + "'";
								rs = Database.getInstance().executeQuery(query);

								try {
									if (rs.next()) {
										if (rs.getDouble(1) < getCultureQuantity()) {
											Messages.showWarning(DataSelector.this, "Inventory on hand is less than culture quantity.");
										}
									}
								} catch (SQLException SQLe) {
									// An SQL failure is reported to the user and the id stays set;
									// the finally block closes the result set on both paths.
									Messages.showError(DataSelector.this, SQLe.getMessage());
								} finally {
									try {
										rs.close();
									} catch (SQLException e1) {
										e1.printStackTrace();
									}
								}
							}
						}
					}

					dialog.dispose();
				} else if (e.getSource() == sourceButton) {

					/*
					 * NOTE: apostrophes are automatically replaced by double
					 * apostrophes to support the SQL queries, but must be
					 * replaced back for the user display.
					 */
					String currentContact = getSource();

					// The contact dialog starts from the current source, and its result replaces
					// the source combo's selection, even when it is not one of the listed sources.
					String result = amphora.showContactDialog(currentContact, DataSelector.this).replaceAll("''", "'");
					setSource(result);
				}

				else if (e.getSource() == startPicker) {
					/**
					 * If the End Date is disabled then the End Date needs to
					 * match the Start Date.
					 */
					if (!endPicker.isEnabled()) {
						setEndDate(startPicker.getDate());
					}
				}

				/**
				 * Open a dialog to allow the user to select a Task to link with
				 * this record.
				 */
				else if (e.getSource() == taskButton) {
					TaskListPanel trackPanel;

					// A new task list is built for each click. On OK, the chosen id passes through
					// setTaskId, which parses it as an integer and reformats it.
					trackPanel = new TaskListPanel(amphora, "batchActive");

					JOptionPane pane = new JOptionPane(trackPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
					JDialog dialog = pane.createDialog(DataSelector.this, "Task Management");
					dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					dialog.setVisible(true);

					Integer result = (Integer) pane.getValue();

					if ((result != null) && (result.intValue() == JOptionPane.OK_OPTION)) {
						String taskNum = trackPanel.getSelectedTaskId();
						setTaskId(taskNum);

					}

					dialog.dispose();
				} else if (e.getSource() == containerCombo) {
					// getContainerName has already doubled any apostrophes in the name. When the
					// query returns no row, neither the capacity nor the flag changes.
					query = "SELECT CAPACITY FROM CONTAINERS " + "WHERE NAME='" + getContainerName() + "'";
					ResultSet rs = Database.getInstance().executeQuery(query);

					try {
						if (rs.next()) {
							containerCapacity = rs.getDouble(1);

							/* flag the current quantity if it exceeds the container capacity */
							if (containerCapacity > 0.0) {
								// This three-way flag logic is repeated in spinnerListener and
								// must stay in step with it. For example, capacity 500 and current
								// 520 gives red text and the warning icon; capacity 500 and
								// current 480 gives black; capacity 0 always gives black.
								if (getCurrentQuantity() > containerCapacity) {
									((DefaultEditor) currentQuantitySpinner.getEditor()).getTextField().setForeground(Color.RED);
									overCapacityLabel.setVisible(true);
								} else {
									((DefaultEditor) currentQuantitySpinner.getEditor()).getTextField().setForeground(Color.BLACK);
									overCapacityLabel.setVisible(false);
								}
							} else {
								((DefaultEditor) currentQuantitySpinner.getEditor()).getTextField().setForeground(Color.BLACK);
								overCapacityLabel.setVisible(false);
							}
						}
					} catch (SQLException SQLe) {
						Messages.showError(DataSelector.this, SQLe.getMessage());
					} finally {
						try {
							rs.close();
						} catch (SQLException e2) {
							e2.printStackTrace();
						}
					}
				}
			}
		};

		ChangeListener spinnerListener = new ChangeListener() {
			@Override
			public final void stateChanged(ChangeEvent e) {
				// This re-checks the flag on every current-quantity change, using whatever
				// capacity the last container lookup left behind.
				if (e.getSource() == currentQuantitySpinner) {

					/* flag the current quantity if it exceeds the container capacity */
					if (containerCapacity > 0.0) {
						if (getCurrentQuantity() > containerCapacity) {
							((DefaultEditor) currentQuantitySpinner.getEditor()).getTextField().setForeground(Color.RED);
							overCapacityLabel.setVisible(true);
						} else {
							((DefaultEditor) currentQuantitySpinner.getEditor()).getTextField().setForeground(Color.BLACK);
							overCapacityLabel.setVisible(false);
						}
					} else {
						((DefaultEditor) currentQuantitySpinner.getEditor()).getTextField().setForeground(Color.BLACK);
						overCapacityLabel.setVisible(false);
					}
				}

				else if (e.getSource() == initialQuantitySpinner) {
					// Outside edit mode, the current quantity mirrors the initial quantity:
					// entering 300 as initial sets current to 300, which fires this listener again
					// and re-evaluates the capacity flag. In edit mode the two stay independent,
					// so loaded values are not overwritten.
					if (!amphora.getMode().equals("edit")) {
						currentQuantitySpinner.setValue(Double.parseDouble(initialQuantitySpinner.getValue().toString()));
					}
				}
			}
		};

		// Only the start picker is wired to the listener; changes to the end date trigger nothing
		// here.
		startPicker.addActionListener(listener);

		/**
		 * Initialize the user interface components (fields, textareas, buttons,
		 * etc).
		 */

		taskIdField = new JTextField("000000");
		// The task id starts as the placeholder "000000" and is read-only; it changes only through
		// the task dialog or setTaskId.
		taskIdField.addMouseListener(mouseHandler);
		taskIdField.setEditable(false);

		taskButton = new JButton("", Icons.getInstance().getTask());
		taskButton.addActionListener(listener);
		taskButton.setToolTipText("Select a task to link with this record.");

		// The quantity spinners are floored at 0 and step by 1; the temperature spinner below has
		// no bounds, so negative temperatures are allowed.
		cultureQuantityModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
		cultureQuantitySpinner = new JSpinner(cultureQuantityModel);
		((DefaultEditor) cultureQuantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

		currentQuantityModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
		currentQuantitySpinner = new JSpinner(currentQuantityModel);
		((DefaultEditor) currentQuantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		currentQuantitySpinner.addChangeListener(spinnerListener);

		initialQuantityModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
		initialQuantitySpinner = new JSpinner(initialQuantityModel);
		initialQuantitySpinner.addChangeListener(spinnerListener);
		((DefaultEditor) initialQuantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

		// Every spinner's editor text field gets mouseHandler, the same as the other inputs on
		// this panel.
		temperatureModel = new SpinnerNumberModel(0.0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 1.0);
		temperatureSpinner = new JSpinner(temperatureModel);
		((DefaultEditor) temperatureSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

		containerButton = new JButton("", Icons.getInstance().getContainers());
		containerButton.addActionListener(listener);
		containerButton.setToolTipText(MessageBundle.lookup("Dialog.Select"));

		sourceButton = new JButton("", Icons.getInstance().getContactEdit());
		sourceButton.addActionListener(listener);
		sourceButton.setToolTipText(MessageBundle.lookup("Dialog.Contact"));

		costButton = new JButton("", Icons.getInstance().getInventory());
		costButton.addActionListener(listener);
		costButton.setToolTipText(MessageBundle.lookup("CostPanel.1"));

		inventoryIdField = new JTextField();
		inventoryIdField.setEditable(false);
		inventoryIdField.addMouseListener(mouseHandler);

		addToBatchCostBox = new JCheckBox("Add to Batch Cost");
		addToBatchCostBox.setToolTipText("Add culture cost to batch cost table.");

		reduceInventoryBox = new JCheckBox("Reduce Inventory");
		reduceInventoryBox.setToolTipText("Reduce culture quantity in general inventory.");

		updateAdditionsBox = new JCheckBox("Update Additions");
		updateAdditionsBox.setToolTipText("Add culture to additions table.");

		// Each checkbox is ticked only when its option's string is exactly "true"; any other value
		// leaves it unticked.
		if (OptionsCache.getOptions().get("malCost").toString().equals("true")) {
			addToBatchCostBox.setSelected(true);
		} else {
			addToBatchCostBox.setSelected(false);
		}

		if (OptionsCache.getOptions().get("malAdditions").toString().equals("true")) {
			updateAdditionsBox.setSelected(true);
		} else {
			updateAdditionsBox.setSelected(false);
		}

		if (OptionsCache.getOptions().get("malInventory").toString().equals("true")) {
			reduceInventoryBox.setSelected(true);
		} else {
			reduceInventoryBox.setSelected(false);
		}

		/**
		 * Notes area.
		 */
		JPanel notesPanel = new JPanel(new BorderLayout());
		notesPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		notesArea = new JTextArea(10, 25);
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		SearchableUtils.installSearchable(notesArea);

		JScrollPane notesScroller = new JScrollPane(notesArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		notesArea.addMouseListener(mouseHandler);
		notesPanel.add(notesScroller, BorderLayout.CENTER);

		// The source and strain lists are loaded once, from distinct past malolactic records, when
		// the panel is built, so new names appear only in panels built later. Editable, non-strict
		// combos also accept free text that is not in the list.
		sourceCombo = new AutoCompletionComboBox(getSources());
		sourceCombo.setRenderer(new GrowerRenderer());
		sourceCombo.setMaximumRowCount(10);
		sourceCombo.setEditable(true);
		sourceCombo.setSelectedItem(null);
		sourceCombo.setStrict(false);
		sourceCombo.setStrictCompletion(false);
		sourceCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);

		strainCombo = new AutoCompletionComboBox(getStrains());
		strainCombo.setMaximumRowCount(10);
		strainCombo.setEditable(true);
		strainCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		strainCombo.setSelectedItem(null);
		strainCombo.setStrict(false);
		strainCombo.setStrictCompletion(false);

		// Container names come from the application. The combo is cleared before the action
		// listener is attached, so that initial clearing does not start a capacity lookup.
		containerCombo = new AutoCompletionComboBox(amphora.getContainerNames());
		containerCombo.setMaximumRowCount(10);
		containerCombo.setEditable(true);
		containerCombo.setSelectedItem(null);
		containerCombo.setStrict(false);
		containerCombo.setStrictCompletion(false);
		containerCombo.setRenderer(new ContainerCellRenderer());
		// Every selection, including one typed or set by the container dialog, runs the capacity
		// query.
		containerCombo.addActionListener(listener);
		containerCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);

		/**
		 * Left panel (general)
		 */
		FormLayout layGeneral = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref",
				"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p" + ", 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
		// Row 1 is left empty, and fields sit on odd rows 3 to 13. Column 3 holds the inputs and
		// column 5 holds the side buttons and the warning icon.
		PanelBuilder builder = new PanelBuilder(layGeneral);

		builder.border(Borders.TABBED_DIALOG);
		CellConstraints cc = new CellConstraints();

		builder.addLabel(MessageBundle.lookup("Dialog.Start"), cc.xy(1, 3));
		builder.add(startPicker, cc.xyw(3, 3, 1));

		builder.addLabel(MessageBundle.lookup("Dialog.End"), cc.xy(1, 5));
		builder.add(endPicker, cc.xyw(3, 5, 1));

		builder.addLabel(MessageBundle.lookup("Dialog.Container"), cc.xy(1, 7));
		builder.add(containerCombo, cc.xyw(3, 7, 1));
		builder.add(containerButton, cc.xyw(5, 7, 1));

		builder.addLabel("Initial Quantity (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + ")", cc.xy(1, 9));
		builder.add(initialQuantitySpinner, cc.xyw(3, 9, 1));

		builder.addLabel("Current Quantity (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + ")", cc.xy(1, 11));
		builder.add(currentQuantitySpinner, cc.xyw(3, 11, 1));
		builder.add(overCapacityLabel, cc.xyw(5, 11, 1));

		builder.addLabel(MessageBundle.lookup("Dialog.Temp") + " (" + OptionsCache.getOptions().get("tempUnits") + ")", cc.xy(1, 13));
		builder.add(temperatureSpinner, cc.xyw(3, 13, 1));

		/**
		 * Right panel (culture and task)
		 */
		FormLayout layCulture = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref,10dlu",
				"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p" + ", 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p" + ", 3dlu, p, 3dlu, p, 3dlu");
		// The culture separator sits at row 3 and the task separator at row 21; rows 13 to 17 hold
		// the three checkboxes and row 19 is blank.
		PanelBuilder builderR = new PanelBuilder(layCulture);

		builderR.border(Borders.TABBED_DIALOG);
		CellConstraints cc2 = new CellConstraints();
		builderR.addSeparator("Culture", cc2.xyw(1, 3, 3));
		builderR.addLabel(MessageBundle.lookup("Dialog.Quantity") + " (" + OptionsCache.getOptions().get("cultureUnits") + ")", cc2.xy(1, 5));
		builderR.add(cultureQuantitySpinner, cc2.xyw(3, 5, 1));

		builderR.addLabel("Inventory ID", cc2.xy(1, 7));
		builderR.add(inventoryIdField, cc2.xyw(3, 7, 1));
		builderR.add(costButton, cc2.xyw(5, 7, 1));

		builderR.addLabel(MessageBundle.lookup("FermPanel.18"), cc2.xy(1, 9));
		builderR.add(sourceCombo, cc2.xyw(3, 9, 1));
		builderR.add(sourceButton, cc2.xyw(5, 9, 1));

		builderR.addLabel(MessageBundle.lookup("FermPanel.19"), cc2.xy(1, 11));
		builderR.add(strainCombo, cc2.xyw(3, 11, 1));

		builderR.add(reduceInventoryBox, cc2.xyw(3, 13, 1));
		builderR.add(addToBatchCostBox, cc2.xyw(3, 15, 1));
		builderR.add(updateAdditionsBox, cc2.xyw(3, 17, 1));

		builderR.addSeparator(MessageBundle.lookup("View.Task"), cc2.xyw(1, 21, 3));
		builderR.addLabel("Task ID", cc2.xy(1, 23));
		builderR.add(taskIdField, cc2.xyw(3, 23,1));
		builderR.add(taskButton,cc2.xyw(5, 23,1));

		// The general and culture forms are pinned to the west and east edges of one General tab.
		JPanel spanPanel = new JPanel(new BorderLayout());
		spanPanel.add(builder.getPanel(), BorderLayout.WEST);
		spanPanel.add(builderR.getPanel(), BorderLayout.EAST);

		tabbedPane = new JideTabbedPane();
		tabbedPane.setTabShape(JideTabbedPane.SHAPE_BOX);
		tabbedPane.addTab(MessageBundle.lookup("Dialog.General"), spanPanel);
		tabbedPane.addTab(MessageBundle.lookup("Dialog.Note"), notesPanel);

		historyPanel = new JPanel(new BorderLayout());
		tabbedPane.addTab(MessageBundle.lookup("Menu.102"), historyPanel);

		// The history content is rebuilt on every switch to its tab, so it reflects the container
		// and status at that moment; removeAll stops earlier builds from stacking up.
		tabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public final void stateChanged(ChangeEvent e) {
				if (tabbedPane.getSelectedComponent() == historyPanel) {
					historyPanel.removeAll();
					JLabel historyLabel;

					/**
					 * Add the Event pane...
					 */
					if (!amphora.getStatus().endsWith(")")) {
						// When the status text ends with ")", the header leaves out the container
						// name; otherwise it appends the name with doubled apostrophes turned back
						// into single ones.
						historyLabel = new JLabel(" Events: " + amphora.getBatchOpener().getBatchId().replaceAll("''", "'") + " - " + amphora.getStatus() + " - "
								+ getContainerName().replaceAll("''", "'"));
					} else {
						historyLabel = new JLabel(" Events: " + amphora.getBatchOpener().getBatchId().replaceAll("''", "'") + " - " + amphora.getStatus());
					}

					historyPanel.add(historyLabel, BorderLayout.NORTH);

					JScrollPane scroller = buildEventsPane();
					historyPanel.add(scroller, BorderLayout.CENTER);
					// revalidate and repaint are needed because the children were replaced after
					// the panel had already been laid out.
					historyPanel.revalidate();
					historyPanel.repaint();
				}
			}
		});

		add(tabbedPane);
	}

	/**
	 * Equal dates count as valid, because Date.before is strict; only an end date earlier than the
	 * start date fails.
	 */
	public final boolean hasValidDates(){
		Date startDate,endDate;
		startDate = startPicker.getDate();
		endDate = endPicker.getDate();

		// For example, start on the 10th and end on the 9th returns false, while both on the 10th
		// returns true.
		if (endDate.before(startDate)) {
			return false;
		}
		return true;
	}

	public final double getTemperature() {
		return Double.parseDouble(temperatureSpinner.getValue().toString());
	}

	/**
	 * The text must parse as a double; Double.valueOf throws NumberFormatException for anything
	 * else, including an empty string.
	 */
	public final void setTemperature(String currentTemp) {
		temperatureSpinner.setValue(Double.valueOf(currentTemp));
	}

	public final DatePicker2 getStartPicker(){
		return startPicker;
	}

	public final double getInitialQuantity() {
		// Quantity and temperature getters parse the spinner value's string form, so they return
		// whatever number the model currently holds.
		return Double.parseDouble(initialQuantitySpinner.getValue().toString());
	}

	public final void setInitialQuantity(String initialQ) {
		initialQuantitySpinner.setValue(Double.valueOf(initialQ));
	}

	public final String getContainerName() {
		// With no selection this returns "". Otherwise the text is trimmed and each apostrophe
		// doubled, so " A's tank " becomes "A''s tank".
		if (containerCombo.getSelectedItem() != null) {
			return containerCombo.getSelectedItem().toString().trim().replaceAll("'", "''");
		}

		return "";
	}

	/**
	 * Returns the containers selected using the selector button.
	 */
	public final Object[] getContainers() {
		return containerSelector.getSelectedValues();
	}

	public final String getInventoryId() {
		// The field can hold an empty string, which callers such as the inventory check treat as
		// no inventory item chosen.
		return inventoryIdField.getText().trim().replaceAll("'", "''");
	}

	public final void setInventoryId(String inventoryId) {
		inventoryIdField.setText(inventoryId);
	}

	public final void setTaskId(String taskId) {
		// The id must parse as an integer, or NumberFormatException is thrown; it is then written
		// back in the shared id format.
		taskIdField.setText(Formatters.getInstance().getIdFormat().format(Integer.parseInt(taskId)));
	}

	public final String getTaskId() {
		return taskIdField.getText().trim().replaceAll("'", "''");
	}

	public final String getSource() {
		if (sourceCombo.getSelectedItem() != null) {
			return sourceCombo.getSelectedItem().toString().trim().replaceAll("'", "''");
		}

		return "";
	}

	public final String getEndDateText() {

		// When the picker returns null, the last cached end date is formatted instead; the
		// start-date getter follows the same rule.
		Date endDate = endPicker.getDate();

		if (endDate != null) {
			cachedEndDate = endDate;
		}

		return Formatters.getInstance().getDateFormat().format(cachedEndDate);

	}

	public final String getExtraInfo() {
		return extraInfo;
	}

	public final String getNotes() {
		return notesArea.getText().replaceAll("'", "''");
	}

	public final boolean isAddToBatchCost() {
		return addToBatchCostBox.isSelected();
	}

	public final boolean isUpdateAdditions() {
		return updateAdditionsBox.isSelected();
	}

	public final boolean isReduceInventory() {
		return reduceInventoryBox.isSelected();
	}

	public final double getCurrentQuantity() {
		return Double.parseDouble(currentQuantitySpinner.getValue().toString());
	}

	public final double getCultureQuantity() {
		return Double.parseDouble(cultureQuantitySpinner.getValue().toString());
	}

	public final String getStartDateText() {

		Date startDate = startPicker.getDate();

		if (startDate != null) {
			cachedStartDate = startDate;
		}

		return Formatters.getInstance().getDateFormat().format(cachedStartDate);
	}

	public final String getStrain() {
		if (strainCombo.getSelectedItem() != null) {
			return strainCombo.getSelectedItem().toString().trim().replaceAll("'", "''");
		}

		return "";
	}

	public final Object[] getStrains() {
		// Lists the distinct non-empty strains in database order; the result feeds the strain
		// combo when the panel is built.
		query = "SELECT DISTINCT STRAIN FROM FERMENTATION WHERE TYPE='Malolactic' ORDER BY STRAIN";
		ResultSet rs = Database.getInstance().executeQuery(query);

		ArrayList<String> strains = new ArrayList<>();

		try {
			while (rs.next()) {
				// Empty strings are skipped so the combo has no blank entry; the source query
				// below uses the same filter.
				if (!rs.getString(1).equals("")) {
					strains.add(rs.getString(1));
				}
			}
		} catch (SQLException sqle) {
			Messages.showError(this, sqle.getMessage());
		} finally {
			try {
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		// An SQL error is shown to the user and whatever rows were read before the error are still
		// returned.
		return strains.toArray();

	}

	public final Object[] getSources() {
		query = "SELECT DISTINCT SOURCE FROM FERMENTATION WHERE TYPE='Malolactic' ORDER BY SOURCE";
		ResultSet rs = Database.getInstance().executeQuery(query);

		ArrayList<String> sources = new ArrayList<>();

		try {
			while (rs.next()) {
				if (!rs.getString(1).equals("")) {
					sources.add(rs.getString(1));
				}
			}
		} catch (SQLException sqle) {
			Messages.showError(this, sqle.getMessage());
		} finally {
			try {
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return sources.toArray();

	}

	public final void setEndDateEnabled(boolean isEnabled) {
		// While the end picker is disabled, each start-date change copies the start date into the
		// end date through the listener.
		endPicker.setEnabled(isEnabled);
	}

	public final void setContainerName(String containerName) {
		containerCombo.setSelectedItem(containerName);
	}

	public final void setEndDate(Date endDate) {

		try {
			// Any exception from the picker is printed and swallowed, so the old date stays in
			// place; setStartDate does the same.
			endPicker.setDate(endDate);
		} catch (Exception de) {

			de.printStackTrace();

		}
	}

	public final void setExtraInfo(String info) {
		extraInfo = info;
	}

	public final void setNotes(String note) {
		notesArea.setText(note);
	}

	public final void setCurrentQuantity(String currentQuantity) {
		currentQuantitySpinner.setValue(Double.valueOf(currentQuantity));
	}

	public final void setCultureQuantity(String cultureQuantity) {
		cultureQuantitySpinner.setValue(Double.valueOf(cultureQuantity));
	}

	public final void setAddToBatchCost(boolean addToCost) {
		addToBatchCostBox.setSelected(addToCost);
	}

	public final void setReduceInventory(boolean reduceInv) {
		reduceInventoryBox.setSelected(reduceInv);
	}

	public final void setUpdateAdditions(boolean updateSouts) {
		updateAdditionsBox.setSelected(updateSouts);
	}

	public final void setStartDate(Date startDate) {
		try {
			startPicker.setDate(startDate);
		} catch (Exception de) {
			de.printStackTrace();
		}
	}

	public final void setStrain(String strain) {
		strainCombo.setSelectedItem(strain);
	}

	public final void setSource(String source) {
		sourceCombo.setSelectedItem(source);
	}

	public final void setContainerButtonVisible(boolean isVisible) {
		containerButton.setVisible(isVisible);
	}

	public final JScrollPane buildEventsPane() {
		// A new table is built on every call; the sortable wrapper is given the header so the user
		// can sort by column.
		ResultTableModel events = new ResultTableModel(amphora);
		SortableTableModel2 tModel = new SortableTableModel2(events);
		JTable eventPane = new JTable(tModel);
		TableSearchable sSearch = SearchableUtils.installSearchable(eventPane);
		eventPane.setPreferredScrollableViewportSize(eventPane.getPreferredSize());

		sSearch.setRepeats(true);
		sSearch.setMainIndex(-1);
		eventPane.setRowHeight(eventPane.getRowHeight() + 2);
		tModel.setTableHeader(eventPane.getTableHeader());
		StripedCellRenderer renderer = new StripedCellRenderer();
		eventPane.setDefaultRenderer(Object.class, renderer);
		eventPane.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		eventPane.getTableHeader().setReorderingAllowed(false);

		eventPane.addMouseListener(mouseHandler);

		JScrollPane sp = new JScrollPane(eventPane);

		/**
		 * In edit mode, load the container's events into the table.
		 */
		if (amphora.getMode().equals("edit")) {
			// In edit mode, the shared event panel is first refreshed for the open batch, whose id
			// has its apostrophes doubled for the query.
			amphora.getEventPanel().populateEvents(amphora, amphora.getBatchOpener().getBatchId().replaceAll("'", "''"), false);

			// Lists this container's events, newest date first, with same-day rows ordered by
			// timestamp. Outside edit mode the table stays empty.
			query = "SELECT DATE AS \"Date\",EVENT AS \"Event\",TASK_ID as \"Task ID\" FROM EVENTS WHERE CONTAINER='" + getContainerName()
					+ "' ORDER BY DATE DESC,TIMESTAMP DESC";
			eventPane.getTableHeader().setVisible(true);

			events.loadResultSet(Database.getInstance().executeQuery(query));

			// Renderers are applied only when the query returned rows; an empty result leaves the
			// default striped rendering.
			if (events.getRowCount() != 0) {
				events.applyRenderers("Event Summary for Process", eventPane.getColumnModel());
			}

		}

		return sp;
	}

}
