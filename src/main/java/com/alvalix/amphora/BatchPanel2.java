/*
 * Builds a tabbed batch form: a general tab with start and end dates, container, initial and
 * current quantities, temperature and a linked task, a notes tab, and an events tab that is
 * rebuilt each time it is selected. Getters read values out of the widgets, and several double
 * single quotes so callers can place the text inside quoted SQL literals. Setters push stored
 * values back into the widgets. Container selection and current-quantity edits share the cached
 * capacity field to switch the red text and the warning icon. Outside edit mode, changing the
 * initial quantity also overwrites the current quantity.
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
import javax.swing.JSpinner.DefaultEditor;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class BatchPanel2 extends FormPanel {
	private AutoCompletionComboBox containerBox;
	/**
	 * Holds the last non-null end date read by getEndDateText, which formats it when the picker
	 * returns null.
	 */
	private Date cachedEndDate;
	private DatePicker2 startDate;
	private DatePicker2 endDate;
	/**
	 * Kept apart from taskIdField: setTaskId and getTaskId store a raw value, the text field shows
	 * a formatted id, and neither one updates the other.
	 */
	private String taskId;
	private SpinnerNumberModel tempModel;
	private SpinnerNumberModel currentModel;
	private SpinnerNumberModel initialModel;
    private JTextArea notesArea;
    private JSpinner tempSpinner;
    private JSpinner currentSpinner;
    private JSpinner initialSpinner;
    private JButton containerButton;
    private JButton taskButton;
	private ContainerListPanel containerSelector;
	private JTextField taskIdField;
	/**
	 * Set only by the container box handler from the CAPACITY column; a value of 0 or less
	 * (including no matching row) turns off the over-capacity check in both listeners.
	 */
	private double capacity;
	private JLabel capacityWarning;
	private JideTabbedPane tabbedPane;
	private JPanel eventsPanel;
	private Amphora app;
	
public BatchPanel2(Amphora app) {
	this.app = app;
	containerSelector = new ContainerListPanel(app);
	containerSelector.showEmpty();
	
	capacityWarning = new JLabel(Icons.getInstance().getWarning(), SwingConstants.LEFT);
	capacityWarning.setToolTipText("Quantity exceeds container capacity.");
	capacityWarning.setVisible(false);
	
	startDate = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());
	endDate = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());
	
	// A single listener serves the container button, the start picker, the task button and the
	// container box, and it branches on the event source.
	ActionListener actionListener = new ActionListener() {
		public final void actionPerformed(ActionEvent event) {
			if(event.getSource() == containerButton) {
				JOptionPane pane = new JOptionPane(containerSelector,JOptionPane.PLAIN_MESSAGE,
						JOptionPane.OK_CANCEL_OPTION);
				JDialog dialog = pane.createDialog(BatchPanel2.this, MessageBundle.lookup("Dialog.Select"));
				dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				dialog.setVisible(true);
				// getValue is null when the dialog is closed without a button. On OK, a
				// multi-selection shows the Dialog.Multiple text instead of a name. Cancel or
				// close clears the selector so a stale choice is not read later.
				if(pane.getValue() != null && ((Integer) pane.getValue()).intValue() == JOptionPane.OK_OPTION) {
					if(containerSelector.getSelectedValues().length > 1)
						containerBox.setSelectedItem(MessageBundle.lookup("Dialog.Multiple"));
					else
						containerBox.setSelectedItem(containerSelector.getSelectedValue());
				}
				else
					containerSelector.clearSelection2();
				dialog.dispose();
			}
			else if(event.getSource() == startDate) {
				// While the end picker is disabled, the end date follows the start date, so
				// getEndDateText then reports the start date.
				if(!endDate.isEnabled())
					setEndDate(startDate.getDate());
			}
			else if(event.getSource() == taskButton) {
				TaskListPanel taskChooser = new TaskListPanel(app,"batchActive");
				JOptionPane pane = new JOptionPane(taskChooser,JOptionPane.PLAIN_MESSAGE,
						JOptionPane.OK_CANCEL_OPTION);
				JDialog dialog = pane.createDialog(BatchPanel2.this, "Task Management");
				dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				dialog.setVisible(true);
				if(pane.getValue() != null && ((Integer) pane.getValue()).intValue() == JOptionPane.OK_OPTION) {
					// Only the display field changes; the taskId field is left as it was.
					String tempId = taskChooser.getSelectedTaskId();
					setTaskIdField(tempId);
				}
				dialog.dispose();
			}
			else if(event.getSource() == containerBox){
				// getContainerName has already doubled any quote, so a name with ' is matched as
				// ''.
				String query = "SELECT CAPACITY FROM CONTAINERS WHERE NAME='" + getContainerName() + "'";
				ResultSet rs = Database.getInstance().executeQuery(query);
				try {
					// Example: with capacity 50, a current quantity of 60 turns the text red and
					// shows the icon, and 40 sets it back to black. No row, or a capacity of 0 or
					// less, always clears the warning.
					if(rs.next()) {
						capacity = rs.getDouble(1);
						if(capacity > 0) {
							if(getCurrentQuantity() > capacity) {
								((DefaultEditor) currentSpinner.getEditor()).getTextField().setForeground(Color.RED);
								capacityWarning.setVisible(true);
							}
							else {
								((DefaultEditor) currentSpinner.getEditor()).getTextField().setForeground(Color.BLACK);
								capacityWarning.setVisible(false);
							}
						}
						else {
							((DefaultEditor) currentSpinner.getEditor()).getTextField().setForeground(Color.BLACK);
							capacityWarning.setVisible(false);
						}
					}
					else {
						capacity = 0;
						((DefaultEditor) currentSpinner.getEditor()).getTextField().setForeground(Color.BLACK);
						capacityWarning.setVisible(false);
					}
				}
				catch(SQLException sqle) {
					// On error, capacity keeps its previous value, so later spinner checks use the
					// old limit.
					Messages.showError(BatchPanel2.this, sqle.getMessage());
				}
				finally {
					try {
						rs.close();
					}
					catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	
	ChangeListener changeListener = new ChangeListener() {
		public final void stateChanged(ChangeEvent event) {
			// Applies the same rule as the container handler against the cached capacity, without
			// querying again.
			if(event.getSource() == currentSpinner) {
				if(capacity > 0) {
					if(getCurrentQuantity() > capacity) {
						((DefaultEditor) currentSpinner.getEditor()).getTextField().setForeground(Color.RED);
						capacityWarning.setVisible(true);
					}
					else {
						((DefaultEditor) currentSpinner.getEditor()).getTextField().setForeground(Color.BLACK);
						capacityWarning.setVisible(false);
					}
				}
				else {
					((DefaultEditor) currentSpinner.getEditor()).getTextField().setForeground(Color.BLACK);
					capacityWarning.setVisible(false);
				}
			}
			else if(event.getSource() == initialSpinner) {
				// In edit mode, the current quantity stays independent, so loading or changing the
				// initial quantity does not overwrite a stored current value.
				if(app.getMode().equals("edit"))
				    return;
				// Going through toString and parseDouble yields a double whatever Number subtype
				// the model holds.
				currentSpinner.setValue(Double.parseDouble(initialSpinner.getValue().toString()));
			}
		}
	};
	
	startDate.addActionListener(actionListener);
	// Shows the placeholder until a task is chosen; it is read-only, so only the task button or
	// setTaskIdField can change it.
	taskIdField = new JTextField("000000");
	taskIdField.addMouseListener(mouseHandler);
	taskIdField.setEditable(false);
	
	taskButton = new JButton("",Icons.getInstance().getTask());
	taskButton.addActionListener(actionListener);
	taskButton.setToolTipText("Select a task to link with this record.");
		
	// Temperature has no bounds, while both quantity models below have a minimum of 0.
	tempModel = new SpinnerNumberModel(0.0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 1.0);
	tempSpinner = new JSpinner(tempModel);
	((DefaultEditor) tempSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		
	currentModel = new SpinnerNumberModel(0.0, 0, Double.POSITIVE_INFINITY, 1.0);
	currentSpinner = new JSpinner(currentModel);
	((DefaultEditor) currentSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
	currentSpinner.addChangeListener(changeListener);
	    	
	initialModel = new SpinnerNumberModel(0.0, 0, Double.POSITIVE_INFINITY, 1.0);
	initialSpinner = new JSpinner(initialModel);
	initialSpinner.addChangeListener(changeListener);
	((DefaultEditor) initialSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
	
	containerBox = new AutoCompletionComboBox(app.getContainerNames());
	containerBox.setEditable(true);
	containerBox.setMaximumRowCount(10);
	// Starts with no selection. Non-strict mode accepts typed names that are not in the list, and
	// such names find no row, so the capacity check is off for them.
	containerBox.setSelectedItem(null);
	containerBox.setStrict(false);
	containerBox.setStrictCompletion(false);
	containerBox.setRenderer(new ContainerCellRenderer());
	// Selection changes, including setContainerName, fire this listener, so loading a record also
	// refreshes capacity.
	containerBox.addActionListener(actionListener);
	containerBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);
	
	containerButton = new JButton("",Icons.getInstance().getContainers());
	containerButton.addActionListener(actionListener);
	containerButton.setToolTipText(MessageBundle.lookup("Dialog.Select"));
	
	JPanel notesPanel = new JPanel(new BorderLayout());
	notesPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
	
	notesArea = new JTextArea(10,25);
	notesArea.setLineWrap(true);
	notesArea.setWrapStyleWord(true);
	SearchableUtils.installSearchable(notesArea);
	JScrollPane jsp = new JScrollPane(notesArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	notesArea.addMouseListener(mouseHandler);
	notesPanel.add(jsp,BorderLayout.CENTER);
	
	// Columns are label, gap, field, gap, button or icon. Rows alternate content with 3dlu gaps;
	// rows 1 and 15 stay empty and give spacing at the top and before the task separator.
	FormLayout generalLayout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref",
			"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu," +
			"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");

	PanelBuilder generalBuilder = new PanelBuilder(generalLayout);
	generalBuilder.border(Borders.TABBED_DIALOG);
	CellConstraints cellConstraints = new CellConstraints();
	generalBuilder.addLabel(MessageBundle.lookup("Dialog.Start"),cellConstraints.xy(1,3));
	generalBuilder.add(startDate,cellConstraints.xyw(3,3,1));
	generalBuilder.addLabel(MessageBundle.lookup("Dialog.End"),cellConstraints.xy(1,5));
	generalBuilder.add(endDate,cellConstraints.xyw(3,5,1));
	generalBuilder.addLabel(MessageBundle.lookup("Dialog.Container"),cellConstraints.xy(1,7));
	generalBuilder.add(containerBox,cellConstraints.xyw(3,7,1));
	generalBuilder.add(containerButton,cellConstraints.xyw(5,7,1));
	// Unit abbreviations are read once, when the panel is built, so later option changes do not
	// relabel the panel.
	generalBuilder.addLabel("Initial Quantity (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + ")",cellConstraints.xy(1,9));
	generalBuilder.add(initialSpinner,cellConstraints.xyw(3,9,1));
	generalBuilder.addLabel("Current Quantity (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + ")",cellConstraints.xy(1,11));
	generalBuilder.add(currentSpinner,cellConstraints.xyw(3,11,1));
	generalBuilder.add(capacityWarning,cellConstraints.xyw(5,11,1));                    
	generalBuilder.addLabel(MessageBundle.lookup("Dialog.Temp") + " (" + OptionsCache.getOptions().get("tempUnits") + ")",cellConstraints.xy(1,13));
	generalBuilder.add(tempSpinner,cellConstraints.xyw(3,13,1));
	generalBuilder.addSeparator(MessageBundle.lookup("View.Task"),cellConstraints.xyw(1,17,3));
	generalBuilder.addLabel("Task ID",cellConstraints.xy(1,19));
	generalBuilder.add(taskIdField, cellConstraints.xyw(3,19,1));
	generalBuilder.add(taskButton,cellConstraints.xyw(5, 19, 1));
	
	tabbedPane = new JideTabbedPane();
	tabbedPane.setTabShape(JideTabbedPane.SHAPE_BOX);
	tabbedPane.addTab(MessageBundle.lookup("Dialog.General"),generalBuilder.getPanel());
	tabbedPane.addTab(MessageBundle.lookup("Dialog.Note"),notesPanel);
	
	eventsPanel = new JPanel(new BorderLayout());
	// Left empty until the tab is selected; the change listener below fills it.
	tabbedPane.addTab(MessageBundle.lookup("Menu.102"),eventsPanel);
	
	tabbedPane.addChangeListener(new ChangeListener() {

		public final void stateChanged(ChangeEvent event) {
			// Rebuilt on every selection so the header and table reflect the current container and
			// status.
			if(tabbedPane.getSelectedComponent() == eventsPanel) {
				JLabel topLabel;
				// A status ending in ")" leaves the container name out of the header. Doubled
				// quotes are collapsed back to single ones for display.
				if(!(app.getStatus().endsWith(")")))
					topLabel = new JLabel(" Events: " + app.getBatchOpener().getBatchId().replaceAll("''", "'") + " - " +
							app.getStatus() + " - " + getContainerName().replaceAll("''", "'"));
				else
					topLabel = new JLabel(" Events: " + app.getBatchOpener().getBatchId().replaceAll("''", "'") + " - " +
							app.getStatus());
				// Clearing first stops repeated selections from stacking headers and tables.
				eventsPanel.removeAll();
				eventsPanel.add(topLabel, BorderLayout.NORTH);
				eventsPanel.add(createEventsPane(),BorderLayout.CENTER);
				eventsPanel.revalidate();
				eventsPanel.repaint();
			}
		}
	});
	
	add(tabbedPane);
}
/**
 * An end date equal to the start date counts as valid; only a strictly earlier end fails.
 */
public final boolean isDateRangeValid() {
	Date start = startDate.getDate();
	if(endDate.getDate().before(start))
		return false;
	return true;
}	
public final DatePicker2 getStartDate() {
	return startDate;
}
/**
 * A null selection gives an empty string. Otherwise the name is trimmed and each quote is doubled.
 */
public final String getContainerName() {
	if(containerBox.getSelectedItem() != null)
		return containerBox.getSelectedItem().toString().trim().replaceAll("'", "''");
	else
		return "";
}
public final Object[] getContainers() {
	return containerSelector.getSelectedValues();
}
public final String getStartDateText() {
	Date start = startDate.getDate();
	// Formats with getDateFormat, not the custom format the pickers display with.
	return Formatters.getInstance().getDateFormat().format(start);
}
public final double getInitialQuantity() {
	return Double.parseDouble(initialSpinner.getValue().toString());
}
/**
 * Outside edit mode, the change listener also copies this value into the current quantity, so call
 * this before setCurrentQuantity.
 */
public final void setInitialQuantity(String initialAmount) {
	initialSpinner.setValue(Double.valueOf(initialAmount));
}
public final String getEndDateText() {
	Date date;
	date = endDate.getDate();
	if(date != null)
		cachedEndDate = date;
	return Formatters.getInstance().getDateFormat().format(cachedEndDate);
}
public final String getTaskId() {
	return taskId;
}
public final void setTaskIdField(String taskId) {
	// The id is parsed as an int before formatting, so non-numeric text throws
	// NumberFormatException.
	taskIdField.setText(Formatters.getInstance().getIdFormat().format(Integer.parseInt(taskId)));
}
public final String getTaskIdText() {
	return taskIdField.getText().trim().replaceAll("'", "''");
}
public final String getNotes() {
	return notesArea.getText().replaceAll("'", "''");
}
public final double getTemperature() {
	return Double.parseDouble(tempSpinner.getValue().toString());
}
public final double getCurrentQuantity() {
	return Double.parseDouble(currentSpinner.getValue().toString());
}
public final void setEndDateEnabled(boolean enabled) {
	endDate.setEnabled(enabled);
}
public final void setContainerName(String containerName) {
	containerBox.setSelectedItem(containerName);
}
public final void setStartDate(Date start) {
	// Picker errors are printed and swallowed, so the picker keeps its previous date.
	try {
		startDate.setDate(start);
	} catch (Exception e) {
		e.printStackTrace();
	}
}
public final void setEndDate(Date end) {
	try {
		// As with the start date, a failure here leaves the previous end date in place.
		endDate.setDate(end);
	} catch (Exception e) {
		e.printStackTrace();
	}
}
public final void setTaskId(String taskId) {
	this.taskId = taskId;
}
public final void setNotes(String notes) {
	notesArea.setText(notes);
}
public final void setTemperature(String temp) {
	tempSpinner.setValue(Double.valueOf(temp));
}
public final void setContainerButtonVisible(boolean visible) {
	containerButton.setVisible(visible);
}
public final void setCurrentQuantity(String currentQuantity) {
	// Setting the value fires the change listener, which rechecks it against the cached capacity.
	currentSpinner.setValue(Double.valueOf(currentQuantity));
}
/**
 * Builds a sortable, searchable, striped events table inside a scroll pane. Only in edit mode does
 * it refresh the event panel for this batch and load the container's events; otherwise the table
 * stays empty.
 */
public final JScrollPane createEventsPane() {
	ResultTableModel eventsModel = new ResultTableModel(app);
	SortableTableModel2 eventsSortableModel = new SortableTableModel2(eventsModel);
	JTable eventsTable = new JTable(eventsSortableModel);
	TableSearchable jsearch = SearchableUtils.installSearchable(eventsTable);
	eventsTable.setPreferredScrollableViewportSize(eventsTable.getPreferredSize());
	jsearch.setRepeats(true);
	// A main index of -1 makes the searchable match across every column instead of a single one.
	jsearch.setMainIndex(-1);
	eventsTable.setRowHeight(eventsTable.getRowHeight() + 2);
	eventsSortableModel.setTableHeader(eventsTable.getTableHeader());
	StripedCellRenderer crs = new StripedCellRenderer();
	eventsTable.setDefaultRenderer(Object.class,crs);
	// With auto-resize off, columns keep their widths and the scroll pane scrolls sideways when
	// needed.
	eventsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	eventsTable.getTableHeader().setReorderingAllowed(false);
	eventsTable.addMouseListener(mouseHandler);	
	JScrollPane jsp = new JScrollPane(eventsTable);
	if(app.getMode().equals("edit")) {
		app.getEventPanel().populateEvents(app,app.getBatchOpener().getBatchId().replaceAll("'", "''"),false);
		String eventsQuery = "SELECT DATE AS \"Date\",EVENT AS \"Event\",TASK_ID as \"Task ID\" " +
				"FROM EVENTS WHERE CONTAINER='" + getContainerName() + "' " +
						"ORDER BY DATE DESC,TIMESTAMP DESC";
		eventsTable.getTableHeader().setVisible(true);
	    eventsModel.loadResultSet(Database.getInstance().executeQuery(eventsQuery));
	    // Renderers are applied only when the query returned rows.
	    if(eventsModel.getRowCount() != 0)
	      eventsModel.applyRenderers("Event Summary for Process",eventsTable.getColumnModel());
	}
	return jsp;
}
}
