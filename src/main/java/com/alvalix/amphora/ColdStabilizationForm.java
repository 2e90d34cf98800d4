/*
 * Builds a tabbed Swing form for entering a cold stabilization event: start and end dates,
 * container, initial and current quantity, temperature, notes, a linked task, and a tab listing
 * the container's past events. One shared ActionListener handles the container picker button, the
 * start date picker, the task button and the container combo box, and one ChangeListener handles
 * the two quantity spinners. Choosing a container reads its capacity from the CONTAINERS table
 * into the capacity field. Later changes to the current quantity are checked against that stored
 * value, and the field turns red with a warning icon when it is exceeded. The text getters double
 * apostrophes, the form this class's own queries use inside single-quoted SQL literals.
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
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Input form collecting cold stabilization event information.
 */

class ColdStabilizationForm extends FormPanel {

	/**
	 * Editable and non-strict, so it can hold a typed name that is not in the list, or the
	 * "Dialog.Multiple" text when several containers were picked in the dialog.
	 */
	private AutoCompletionComboBox containerBox;

	/**
	 * Keeps the last non-null end date read by getEndDateText, so a later null from the picker
	 * still formats the previous date.
	 */
	private Date cachedEndDate;

	private DatePicker2 startDatePicker, endDatePicker;

	/**
	 * Only stored and returned through setExtraText and getExtraText; the form never displays it.
	 */
	private String extraText;

	private SpinnerNumberModel tempModel, currentModel, initialModel;

	private JTextArea notesArea;

	private JSpinner tempSpinner, currentSpinner, initialSpinner;

	private JButton containerButton, taskButton;

	private ContainerListPanel containerSelector;

	private JTextField taskIdField;

	/**
	 * The selected container's capacity as read from the database, or 0.0 when no row matched; a
	 * value of zero or less turns off the overflow warning.
	 */
	private double capacity;

	private JLabel capacityWarning;

	private JideTabbedPane tabbedPane;

	private JPanel eventsPanel;

	private Amphora amphora;

	public ColdStabilizationForm(final Amphora amphora) {
		this.amphora = amphora;

		containerSelector = new ContainerListPanel(amphora);
		containerSelector.showEmpty();
		
		capacityWarning = new JLabel(Icons.getInstance().getWarning(), SwingConstants.LEFT);
		capacityWarning.setToolTipText("Quantity exceeds container capacity.");
		// Stays hidden until a container with positive capacity is chosen and the current quantity
		// exceeds it.
		capacityWarning.setVisible(false);
		
		startDatePicker = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());

		endDatePicker = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());
		
		ActionListener listener = new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent ev) {
				// setVisible(true) on the modal dialog blocks until it closes, so pane.getValue()
				// afterwards holds the pressed option, or null if the window was closed.
				if (ev.getSource() == containerButton) {
					JOptionPane pane = new JOptionPane(containerSelector,
							JOptionPane.PLAIN_MESSAGE,
							JOptionPane.OK_CANCEL_OPTION);
					JDialog dialog = pane.createDialog(ColdStabilizationForm.this,
							MessageBundle.lookup("Dialog.Select"));
					dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					dialog.setVisible(true);
					Integer retVal = (Integer) pane.getValue();
					if (retVal != null && retVal.intValue() == JOptionPane.OK_OPTION) {
						// With more than one container selected, the combo shows the
						// "Dialog.Multiple" text instead of a name; the actual selection is still
						// available through getContainers.
						if (containerSelector.getSelectedValues().length > 1) {
							containerBox
									.setSelectedItem(MessageBundle.lookup("Dialog.Multiple"));
						} else {
							// setSelectedItem fires the combo's action event, so this selection
							// also runs the capacity lookup branch below.
							containerBox.setSelectedItem(containerSelector
									.getSelectedValue());
						}
					} else {
						// Cancel or window close clears the selector, so getContainers does not
						// report a selection the user backed out of.
						containerSelector.clearSelection2();
					}
					dialog.dispose();
				} else if (ev.getSource() == startDatePicker) {
					// While the end picker is disabled, the end date follows the start date, so a
					// one-day event keeps both dates equal.
					if (!endDatePicker.isEnabled()) {
						setEndDate(startDatePicker.getDate());
					}
				} else if (ev.getSource() == taskButton) {
					TaskListPanel taskChooser = new TaskListPanel(amphora, "batchActive");
					JOptionPane pane = new JOptionPane(taskChooser,
							JOptionPane.PLAIN_MESSAGE,
							JOptionPane.OK_CANCEL_OPTION);
					JDialog dialog = pane.createDialog(ColdStabilizationForm.this, "Task Management");
					dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					dialog.setVisible(true);
					Integer retVal = (Integer) pane.getValue();
					if (retVal != null && retVal.intValue() == JOptionPane.OK_OPTION) {
						String id = taskChooser.getSelectedTaskId();
						setTaskId(id);
					}
					dialog.dispose();
				} else if (ev.getSource() == containerBox ) {
					String query = "SELECT CAPACITY FROM CONTAINERS WHERE NAME='"
						+ getContainerName() + "'";
					ResultSet results = Database.getInstance().executeQuery(query);
					try {
						// Only the first matching row is read.
						if (results.next()) {
							capacity = results.getDouble(1);
							if (capacity > 0.0) {
								if (getCurrentQuantity() > capacity) {
									((JSpinner.DefaultEditor) currentSpinner.getEditor()).getTextField().setForeground(Color.RED);
									capacityWarning.setVisible(true);
								} else {
									((JSpinner.DefaultEditor) currentSpinner.getEditor()).getTextField().setForeground(Color.BLACK);
									capacityWarning.setVisible(false);
								}
							} else {
								((JSpinner.DefaultEditor) currentSpinner.getEditor()).getTextField().setForeground(Color.BLACK);
								capacityWarning.setVisible(false);
							}
						} else {
							// No matching container sets capacity to zero, which also turns off
							// the check in later spinner changes.
							capacity = 0.0;
							((JSpinner.DefaultEditor) currentSpinner.getEditor()).getTextField().setForeground(Color.BLACK);
							capacityWarning.setVisible(false);
						}
					} catch (SQLException e) {
						Messages.showError(ColdStabilizationForm.this, e.getMessage());
					} finally {
						// The result set is closed in finally, so it is released even when reading
						// it failed.
						try {
							results.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}					
				}
			}
		};

		ChangeListener changeListener = new ChangeListener() {
			@Override
			public final void stateChanged(ChangeEvent ev) {
				// Repeats the capacity test against the stored capacity, so a quantity change does
				// not query the database. Example: capacity 500 and value 500 is not greater, so
				// the text stays black.
				if (ev.getSource() == currentSpinner) {
					if (capacity > 0.0) {
						if (getCurrentQuantity() > capacity) {
							((JSpinner.DefaultEditor) currentSpinner.getEditor()).getTextField().setForeground(Color.RED);
							capacityWarning.setVisible(true);
						} else {
							((JSpinner.DefaultEditor) currentSpinner.getEditor()).getTextField().setForeground(Color.BLACK);
							capacityWarning.setVisible(false);
						}
					} else {
						((JSpinner.DefaultEditor) currentSpinner.getEditor()).getTextField().setForeground(Color.BLACK);
						capacityWarning.setVisible(false);
					}
						
				} else if (ev.getSource() == initialSpinner) {
					// Outside edit mode, the initial quantity is copied into the current quantity,
					// which fires this listener again for currentSpinner and so runs the capacity
					// check. In edit mode the two spinners stay independent.
					if (!amphora.getMode().equals("edit")) {
						currentSpinner.setValue(Double.parseDouble(initialSpinner
								.getValue().toString()));
					}
				}
			}
		};

		// Only the start picker is observed; changes to the end picker trigger nothing here.
		startDatePicker.addActionListener(listener);
		
		taskIdField = new JTextField("000000");
		taskIdField.addMouseListener(mouseHandler);
		// Read-only, so the ID changes only through the task dialog or setTaskId.
		taskIdField.setEditable(false);
		taskButton = new JButton("", Icons.getInstance().getTask());
		taskButton.addActionListener(listener);
		taskButton.setToolTipText("Select a task to link with this record.");
		
		// Temperature is unbounded in both directions, while both quantity models below start at
		// zero with 0.0 as their minimum.
		tempModel = new SpinnerNumberModel(0.00, Double.NEGATIVE_INFINITY,
				Double.POSITIVE_INFINITY, 1.0);
		tempSpinner = new JSpinner(tempModel);
		((JSpinner.DefaultEditor) tempSpinner.getEditor()).getTextField()
				.addMouseListener(mouseHandler);

		currentModel = new SpinnerNumberModel(0.0, 0.0,
				Double.POSITIVE_INFINITY, 1.0);
		currentSpinner = new JSpinner(currentModel);
		currentSpinner.addChangeListener(changeListener);
		((JSpinner.DefaultEditor) currentSpinner.getEditor()).getTextField()
				.addMouseListener(mouseHandler);

		initialModel = new SpinnerNumberModel(0.0, 0.0,
				Double.POSITIVE_INFINITY, 1.0);
		initialSpinner = new JSpinner(initialModel);
		initialSpinner.addChangeListener(changeListener);
		((JSpinner.DefaultEditor) initialSpinner.getEditor()).getTextField()
				.addMouseListener(mouseHandler);
		
		containerBox = new AutoCompletionComboBox(amphora.getContainerNames());
		containerBox.setEditable(true);
		containerBox.setMaximumRowCount(10);
		// The action listener is attached after this line, so clearing the selection here triggers
		// no capacity lookup, and getContainerName returns "" until a container is chosen.
		containerBox.setSelectedItem(null);
		containerBox.setStrict(false);
		containerBox.setStrictCompletion(false);
		containerBox.setRenderer(new ContainerCellRenderer());
		containerBox.addActionListener(listener);
		containerBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

		containerButton = new JButton("", Icons.getInstance().getContainers());
		containerButton.addActionListener(listener);
		containerButton.setToolTipText(MessageBundle.lookup("Dialog.Select"));

		JPanel notesPane = new JPanel(new BorderLayout());
		notesPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		notesArea = new JTextArea(10, 25);
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		SearchableUtils.installSearchable(notesArea);

		JScrollPane scroller = new JScrollPane(notesArea,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		notesArea.addMouseListener(mouseHandler);
		notesPane.add(scroller, BorderLayout.CENTER);

		// construct layout
		FormLayout layout = new FormLayout(
				"fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref",

				"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,"
						+ "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");

		// Columns are label, gap, field, gap, button. Rows alternate content and 3dlu gaps, so
		// content sits on odd rows 1 to 19; rows 1 and 15 are left empty.
		PanelBuilder builder = new PanelBuilder(layout);
		builder.border(Borders.TABBED_DIALOG);
		CellConstraints cc = new CellConstraints();

		builder.addLabel(MessageBundle.lookup("Dialog.Start"), cc.xy(1, 3));
		builder.add(startDatePicker, cc.xyw(3, 3, 1));

		builder.addLabel(MessageBundle.lookup("Dialog.End"), cc.xy(1, 5));
		builder.add(endDatePicker, cc.xyw(3, 5, 1));

		builder.addLabel(MessageBundle.lookup("Dialog.Container"), cc.xy(1, 7));
		builder.add(containerBox, cc.xyw(3, 7, 1));
		builder.add(containerButton, cc.xyw(5, 7, 1));

		// Both quantity labels show the abbreviated batch size unit from the options cache, and
		// the temperature label shows the raw temperature unit.
		builder.addLabel("Initial Quantity ("
				+ OptionsCache.getInstance().abbreviateUnit(
						OptionsCache.getOptions().get("batchSizeUnits")
								.toString()) + ")", cc.xy(1, 9));
		builder.add(initialSpinner, cc.xyw(3, 9, 1));

		builder.addLabel("Current Quantity ("
				+ OptionsCache.getInstance().abbreviateUnit(
						OptionsCache.getOptions().get("batchSizeUnits")
								.toString()) + ")", cc.xy(1, 11));
		builder.add(currentSpinner, cc.xyw(3, 11, 1));
		builder.add(capacityWarning, cc.xyw(5, 11, 1));

		builder.addLabel(MessageBundle.lookup("Dialog.Temp") + " (" + OptionsCache.getOptions().get("tempUnits")
				+ ")", cc.xy(1, 13));
		builder.add(tempSpinner, cc.xyw(3, 13, 1));

		builder.addSeparator(MessageBundle.lookup("View.Task"), cc.xyw(1, 17, 3));
		builder.addLabel("Task ID", cc.xy(1, 19));
		builder.add(taskIdField, cc.xyw(3, 19, 1));
		builder.add(taskButton, cc.xyw(5, 19, 1));
		
		tabbedPane = new JideTabbedPane();
		tabbedPane.setTabShape(JideTabbedPane.SHAPE_BOX);
		tabbedPane.addTab(MessageBundle.lookup("Dialog.General"), builder.getPanel());
		tabbedPane.addTab(MessageBundle.lookup("Dialog.Note"), notesPane);
		
		eventsPanel = new JPanel(new BorderLayout());
		tabbedPane.addTab(MessageBundle.lookup("Menu.102"), eventsPanel);
		
		tabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// The events tab is rebuilt on each selection, so it reflects the container
				// currently chosen and the latest database rows.
				if (tabbedPane.getSelectedComponent() == eventsPanel) {
					JLabel titleLabel;
					// The container name is added to the title only when the status does not end
					// with ")". replaceAll undoes the apostrophe doubling for display, turning
					// O''Neil back into O'Neil.
					if (!amphora.getStatus().endsWith(")")) {
						titleLabel = new JLabel(" Events: "
									+ amphora.getBatchOpener().getBatchId().replaceAll("''", "'")
									+ " - " + amphora.getStatus() + " - "
									+ getContainerName().replaceAll("''", "'"));
					} else {
						titleLabel = new JLabel(" Events: "
								+ amphora.getBatchOpener().getBatchId().replaceAll("''", "'")
								+ " - " + amphora.getStatus());
					}

					// Old children are removed first so repeated visits do not stack labels and
					// tables; revalidate and repaint are needed after changing a showing
					// container.
					eventsPanel.removeAll();
					eventsPanel.add(titleLabel,BorderLayout.NORTH);
					eventsPanel.add(buildEventsPane(), BorderLayout.CENTER);
					eventsPanel.revalidate();
					eventsPanel.repaint();
				}
			}
		});
		
		add(tabbedPane);
	}

	/**
	 * Returns false only when the end date is strictly before the start date, so equal dates count
	 * as valid.
	 */
	public final boolean isDateRangeValid() {
		boolean result = true;
		Date startDate = startDatePicker.getDate();
		Date endDate = endDatePicker.getDate();
		if (endDate.before(startDate)) {
			result = false;
		}

		return result;
	}

	/**
	 * Example: " O'Neil " becomes "O''Neil". Returns "" when nothing is selected, and can return
	 * the "Dialog.Multiple" text.
	 */
	public final String getContainerName() {
		String container = "";
		if (containerBox.getSelectedItem() != null) {
			container = containerBox.getSelectedItem().toString().trim()
					.replaceAll("'", "''");
		}

		return container;
	}

	/**
	 * Reflects the dialog's selection, which can differ from a name typed into the combo box.
	 */
	public final Object[] getContainers() {
		return containerSelector.getSelectedValues();
	}

	/**
	 * Formats with getDateFormat, not the custom format the pickers use for display.
	 */
	public final String getStartDateText() {
		Date startDate = startDatePicker.getDate();

		return Formatters.getInstance().getDateFormat().format(startDate);
	}

	public final String getEndDateText() {
		Date endDate = endDatePicker.getDate();

		if (endDate != null) {
			cachedEndDate = endDate;
		}
		
		return Formatters.getInstance().getDateFormat().format(cachedEndDate);
	}

	public final String getExtraText() {
		return extraText;
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null or non-numeric input; a valid ID is
	 * reformatted through the ID format.
	 */
	public final void setTaskId(String taskId) {
		taskIdField.setText(Formatters.getInstance().getIdFormat()
				.format(Integer.parseInt(taskId)));
	}
	
	public final String getTaskIdText() {
		// Trimmed and with apostrophes doubled. The notes text below is doubled but not trimmed.
		return taskIdField.getText().trim().replaceAll("'", "''");
	}

	public final String getNotesText() {
		return notesArea.getText().replaceAll("'", "''");
	}

	public final DatePicker2 getStartDateField() {
		return startDatePicker;
	}

	public final double getTempValue() {
		// The spinner value is parsed through its string form, so the result is a double whatever
		// Number type the model holds.
		return Double.parseDouble(tempSpinner.getValue().toString());
	}

	public final double getCurrentQuantity() {
		return Double.parseDouble(currentSpinner.getValue().toString());
	}

	public final double getInitialQuantity() {
		return Double.parseDouble(initialSpinner.getValue().toString());
	}

	public final void setInitialQuantity(String initial) {
		// Outside edit mode this also overwrites the current quantity, through the initialSpinner
		// change listener.
		initialSpinner.setValue(Double.valueOf(initial));
	}

	public final void setEndDateEnabled(boolean enabled) {
		// Disabling the end picker makes later start date changes copy into the end date.
		endDatePicker.setEnabled(enabled);
	}

	public final void setContainerName(String name) {
		// JComboBox fires its action event here, so setting the name also runs the capacity
		// lookup.
		containerBox.setSelectedItem(name);
	}

	public final void setStartDate(Date date) {
		// Exceptions from the picker are printed and swallowed, so callers need not handle them.
		try {
			startDatePicker.setDate(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setEndDate(Date date) {
		try {
			endDatePicker.setDate(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setExtraText(String entry) {
		extraText = entry;
	}

	public final void setNotesText(String notes) {
		notesArea.setText(notes);
	}

	public final void setTempValue(String temp) {
		// Double.valueOf throws NumberFormatException for text that is not a number.
		tempSpinner.setValue(Double.valueOf(temp));
	}

	public final void setContainerButtonVisible(boolean visible) {
		containerButton.setVisible(visible);
	}

	public final void setCurrentQuantity(String quantity) {
		// Fires the change listener, so the capacity warning is re-evaluated against the capacity
		// already stored.
		currentSpinner.setValue(Double.valueOf(quantity));
	}
	
	/**
	 * Creates a fresh sortable, searchable table on each call. Outside edit mode the table stays
	 * empty. In edit mode it first refreshes the main event panel for the batch, then loads this
	 * container's events, newest date first and, within a date, newest timestamp first.
	 */
	public final JScrollPane buildEventsPane() {
		ResultTableModel resultModel = new ResultTableModel(amphora);
		SortableTableModel2 sortableModel = new SortableTableModel2(
				resultModel);
		JTable table = new JTable(sortableModel);
		TableSearchable tableSearchable = SearchableUtils.installSearchable(table);
		table.setPreferredScrollableViewportSize(table.getPreferredSize());
		tableSearchable.setRepeats(true);
		// A main index of -1 makes the JIDE searchable match against all columns rather than a
		// single one.
		tableSearchable.setMainIndex(-1); 
		table.setRowHeight(table.getRowHeight() + 2);
		sortableModel.setTableHeader(table.getTableHeader());
		StripedCellRenderer cr = new StripedCellRenderer();
		table.setDefaultRenderer(Object.class, cr);
		// With auto-resize off, columns keep their widths and the scroll pane scrolls horizontally
		// when they are too wide.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.getTableHeader().setReorderingAllowed(false);
		
		table.addMouseListener(mouseHandler);

		JScrollPane scrollPane = new JScrollPane(table);
		
		if (amphora.getMode().equals("edit")) {
			amphora.getEventPanel().populateEvents(
					amphora,
					amphora.getBatchOpener().getBatchId().replaceAll("'", "''"),
					false);

			String query = "SELECT DATE AS \"Date\",EVENT AS \"Event\",TASK_ID as \"Task ID\" "
					+ "FROM EVENTS WHERE CONTAINER='"
					+ getContainerName()
					+ "' ORDER BY DATE DESC,TIMESTAMP DESC";

			table.getTableHeader().setVisible(true);
			resultModel.loadResultSet(Database.getInstance().executeQuery(
					query));

			// Column renderers are applied only when the query returned rows.
			if (resultModel.getRowCount() != 0) {
				resultModel.applyRenderers("Event Summary for Process",
						table.getColumnModel());
			}
		}
		return scrollPane;
	}
}
