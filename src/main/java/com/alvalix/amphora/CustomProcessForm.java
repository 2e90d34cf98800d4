/*
 * Builds a tabbed Swing form for entering or editing a process record: a General tab with start
 * and end dates, container, initial and current quantity, temperature and linked task, a Note tab,
 * and an Events tab. The constructor wires one ActionListener and one ChangeListener to several
 * widgets and tells them apart by event source. Capacity checking depends on shared state:
 * choosing a container caches its capacity in containerCapacity, and each later quantity change is
 * compared against that cached value. The getters for container, note and task id return text with
 * single quotes doubled for SQL literals, and the Events tab reruns its query each time it is
 * selected.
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
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CustomProcessForm extends FormPanel
{
	/**
	 * Editable, non-strict combo box, so a container name that is not in the list can be typed;
	 * its action event triggers the capacity lookup.
	 */
	private AutoCompletionComboBox containerBox;
	/**
	 * Last non-null end date seen by getEndDateText, used as a fallback when the end picker
	 * returns null.
	 */
	private Date lastEndDate;
	private DatePicker2 startDate, endDate;
	private SpinnerNumberModel currentQuantityModel, temperatureModel, initialQuantityModel;
	private String batchNumber;
	private JTextArea noteArea;
	private JSpinner currentQuantity, temperature, initialQuantity;
	private JButton selectContainerButton, selectTaskButton;
	private ContainerListPanel containerChooser;
	private JTextField taskIdField;
	/**
	 * Capacity of the selected container, refreshed only when the combo box fires; it is set to 0
	 * when no matching row exists, and any value that is not positive turns the warning off.
	 */
	private double containerCapacity;
	/**
	 * Warning icon beside the current quantity, visible only while the quantity exceeds a positive
	 * containerCapacity.
	 */
	private JLabel capacityWarning;
	private JideTabbedPane tabs;
	/**
	 * Body of the Events tab, emptied and refilled each time that tab is selected.
	 */
	private JPanel eventsPanel;
	private Amphora app;

	public CustomProcessForm(Amphora app)
	{
		this.app = app;
		containerChooser = new ContainerListPanel(app);
		containerChooser.showEmpty();

		capacityWarning = new JLabel(Icons.getInstance().getWarning(), JLabel.LEFT);
		capacityWarning.setToolTipText("Quantity exceeds container capacity.");
		capacityWarning.setVisible(false);
		startDate = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());
		endDate = new DatePicker2(new Date(),	Formatters.getInstance().getCustomDateFormat());

		// Shared handler for the container button, the start date picker, the task button and the
		// container combo; each branch is chosen by comparing event.getSource() with those fields,
		// which are assigned later in the constructor before any event can fire.
		ActionListener actionListener = new ActionListener()
		{
			public final void actionPerformed(ActionEvent event)
			{
				if (event.getSource() == selectContainerButton)
				{
					JOptionPane containerOptionPane = new JOptionPane(containerChooser, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
					JDialog dialog1 = containerOptionPane.createDialog(CustomProcessForm.this, MessageBundle.lookup("Dialog.Select"));
					dialog1.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					dialog1.setVisible(true);
					// getValue is null when the dialog is closed without pressing a button, so the
					// null check treats that like Cancel.
					Integer value = (Integer)containerOptionPane.getValue();

					if (value != null && value.intValue() == JOptionPane.OK_OPTION)
					{
						// With more than one container chosen, the combo shows the Dialog.Multiple
						// text instead of a name, and callers read the full selection through
						// getContainerOptions; Cancel or close clears the chooser selection so it
						// does not carry over.
						if (containerChooser.getSelectedValues().length > 1)
							containerBox.setSelectedItem(MessageBundle.lookup("Dialog.Multiple"));
						else
							containerBox.setSelectedItem(containerChooser.getSelectedValue());
					}
					else
						containerChooser.clearSelection2();

					dialog1.dispose();
				}
				else if (event.getSource() == startDate)
				{
					// When the end picker is disabled, the end date follows the start date, so a
					// single-date record keeps matching start and end dates.
					if (!endDate.isEnabled())
						setEndDate(startDate.getDate());
				}
				else if (event.getSource() == selectTaskButton)
				{
					// create task list panel
					TaskListPanel taskPanel = new TaskListPanel(app, "batchActive");
					JOptionPane taskOptionPane = new JOptionPane(taskPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
					JDialog dialog2 = taskOptionPane.createDialog(CustomProcessForm.this, "Task Management");
					dialog2.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					dialog2.setVisible(true);
					Integer value = (Integer)taskOptionPane.getValue();

					if (value != null && value.intValue() == JOptionPane.OK_OPTION)
					{
						// link selected task with record
						String taskId = taskPanel.getSelectedTaskId();
						// setTaskId parses the id as an integer and formats it for display.
						setTaskId(taskId);
					}

					dialog2.dispose();
				}
				else if (event.getSource() == containerBox)
				{
					// getContainerName already doubles single quotes, so a name such as Barrel 'A'
					// is matched as Barrel ''A'' inside the literal.
					String query = "SELECT CAPACITY FROM CONTAINERS WHERE NAME='" + getContainerName() + "'";
					ResultSet result = Database.getInstance().executeQuery(query);

                    try
                    {
                        // Only the first row is read; when no row matches, the capacity is reset
                        // to 0.
                        if (result.next())
                        {
                            containerCapacity = result.getDouble(1);

                            // Example: capacity 500 with a current quantity of 520 turns the
                            // spinner text red and shows the warning, while 480 restores black and
                            // hides it; repeating the check here makes a container change
                            // re-evaluate the current quantity at once.
                            if (containerCapacity > 0)
                            {
                                if (getCurrentQuantity() > containerCapacity)
                                {
                                    ((JSpinner.DefaultEditor)currentQuantity.getEditor()).getTextField().setForeground(Color.RED);
                                    capacityWarning.setVisible(true);
                                }
                                else
                                {
                                    ((JSpinner.DefaultEditor)currentQuantity.getEditor()).getTextField().setForeground(Color.BLACK);
                                    capacityWarning.setVisible(false);
                                }
                            }
                            else
                            {
                                ((JSpinner.DefaultEditor)currentQuantity.getEditor()).getTextField().setForeground(Color.BLACK);
                                capacityWarning.setVisible(false);
                            }
                        }
                        else
                        {
                            containerCapacity = 0;
                            ((JSpinner.DefaultEditor)currentQuantity.getEditor()).getTextField().setForeground(Color.BLACK);
                            capacityWarning.setVisible(false);
                        }
                    }
                    catch (SQLException e)
                    {
                        Messages.showError(CustomProcessForm.this, e.getMessage());
                    }
                    finally
                    {
                        try
                        {
                            // Closed in finally so the result set is released whether reading
                            // succeeded or threw.
                            result.close();
                        }
                        catch (SQLException e) { e.printStackTrace(); }
                    }
				}
			}
		};

		// Shared listener for both quantity spinners, told apart by event source.
		ChangeListener changeListener = new ChangeListener()
		{
			public final void stateChanged(ChangeEvent event)
			{
				if (event.getSource() == currentQuantity)
				{
					// Compares against the capacity cached by the last container lookup, not
					// against a fresh query.
					if (containerCapacity > 0)
					{
						if (getCurrentQuantity() > containerCapacity)
						{
							((JSpinner.DefaultEditor)currentQuantity.getEditor()).getTextField().setForeground(Color.RED);
							capacityWarning.setVisible(true);
						}
						else
						{
							((JSpinner.DefaultEditor)currentQuantity.getEditor()).getTextField().setForeground(Color.BLACK);
							capacityWarning.setVisible(false);
						}
					}
					else
					{
						((JSpinner.DefaultEditor)currentQuantity.getEditor()).getTextField().setForeground(Color.BLACK);
						capacityWarning.setVisible(false);
					}
				}
				else if (event.getSource() == initialQuantity)
				{
					// Outside edit mode the current quantity mirrors the initial quantity; that
					// setValue fires this listener again for currentQuantity, which reruns the
					// capacity check. In edit mode the stored current quantity is left alone.
					if (!app.getMode().equals("edit"))
						currentQuantity.setValue(Double.parseDouble(initialQuantity.getValue().toString()));
				}
			}
		};

		startDate.addActionListener(actionListener);
		// Both quantity models range from 0 with no upper bound and step by 1; the temperature
		// model below also allows negative values.
		currentQuantityModel = new SpinnerNumberModel(0.0d, 0.0d, Double.POSITIVE_INFINITY, 1.0d);
		currentQuantity = new JSpinner(currentQuantityModel);
		((JSpinner.DefaultEditor)currentQuantity.getEditor()).getTextField().addMouseListener(mouseHandler);
		currentQuantity.addChangeListener(changeListener);
		initialQuantityModel = new SpinnerNumberModel(0.0d, 0.0d, Double.POSITIVE_INFINITY, 1.0d);
		initialQuantity = new JSpinner(initialQuantityModel);
		initialQuantity.addChangeListener(changeListener);
		((JSpinner.DefaultEditor)initialQuantity.getEditor()).getTextField().addMouseListener(mouseHandler);
		temperatureModel = new SpinnerNumberModel(0.0d, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 1.0d);
		temperature = new JSpinner(temperatureModel);
		((JSpinner.DefaultEditor)temperature.getEditor()).getTextField().addMouseListener(mouseHandler);
		// Read-only field that shows a placeholder until a task is linked through the task button;
		// getTaskId returns whatever text it shows.
		taskIdField = new JTextField("000000");
		taskIdField.addMouseListener(mouseHandler);
		taskIdField.setEditable(false);
		selectTaskButton = new JButton("", Icons.getInstance().getTask());
		selectTaskButton.addActionListener(actionListener);
		selectTaskButton.setToolTipText("Select a task to link with this record.");
		containerBox = new AutoCompletionComboBox(app.getContainerNames());
        containerBox.setMaximumRowCount(10);
        containerBox.setEditable(true);
		// The selection is cleared before the action listener is attached, so no capacity query
		// runs for it, and getContainerName returns an empty string until a container is picked or
		// typed.
		containerBox.setSelectedItem(null);
		containerBox.setStrict(false);
		containerBox.setStrictCompletion(false);
		containerBox.setRenderer(new ContainerCellRenderer());
		containerBox.addActionListener(actionListener);
		containerBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		selectContainerButton = new JButton("", Icons.getInstance().getContainers());
		selectContainerButton.addActionListener(actionListener);
        selectContainerButton.setToolTipText(MessageBundle.lookup("Dialog.Select"));
		JPanel notePanel = new JPanel(new BorderLayout());
		notePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		noteArea = new JTextArea(10, 25);
		noteArea.setLineWrap(true);
		noteArea.setWrapStyleWord(true);
		SearchableUtils.installSearchable(noteArea);
		JScrollPane scrollPane = new JScrollPane(noteArea,
												 JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
												 JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		noteArea.addMouseListener(mouseHandler);
		notePanel.add(scrollPane, BorderLayout.CENTER);
		// Five columns (label, gap, field, gap, button or icon) and ten content rows, each
		// followed by a 3dlu gap; components go only in odd rows, and rows 1 and 15 stay empty as
		// spacing.
		FormLayout layout = new FormLayout
			("fill:pref:grow, 5dlu," + // columns 1-2
			 "fill:pref:grow,3dlu," +                  // columns 3-4
			 "fill:pref", // column 5
			 "p, 3dlu," + // row 1
			 "p, 3dlu," + // row 3
			 "p, 3dlu," + // row 5
			 "p, 3dlu," + // row 7
			 "p, 3dlu," + // row 9
			 "p, 3dlu," + // row 11
             "p, 3dlu," + // row 13
             "p, 3dlu," + // row 15
             "p, 3dlu," + // row 17
             "p, 3dlu"); // row 19

		PanelBuilder generalBuilder = new PanelBuilder(layout);
		generalBuilder.border(Borders.TABBED_DIALOG);
		CellConstraints constraints = new CellConstraints();
		generalBuilder.addLabel(MessageBundle.lookup("Dialog.Start"), constraints.xy(1, 3));
		generalBuilder.add(startDate, constraints.xyw(3, 3, 1));
		generalBuilder.addLabel(MessageBundle.lookup("Dialog.End"), constraints.xy(1, 5));
		generalBuilder.add(endDate, constraints.xyw(3, 5, 1));
		generalBuilder.addLabel(MessageBundle.lookup("Dialog.Container"), constraints.xy(1, 7));
		generalBuilder.add(containerBox, constraints.xyw(3, 7, 1));
		generalBuilder.add(selectContainerButton, constraints.xyw(5, 7, 1));
		// The unit suffix is the abbreviated batchSizeUnits option.
		generalBuilder.addLabel("Initial Quantity (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + ")",
								constraints.xy(1, 9));
		generalBuilder.add(initialQuantity, constraints.xyw(3, 9, 1));
		generalBuilder.addLabel("Current Quantity (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + ")",
								constraints.xy(1, 11));
		generalBuilder.add(currentQuantity, constraints.xyw(3, 11, 1));
        generalBuilder.add(capacityWarning, constraints.xyw(5, 11, 1));
		generalBuilder.addLabel(MessageBundle.lookup("Dialog.Temp") + " (" + OptionsCache.getOptions().get("tempUnits") + ")",
								constraints.xy(1, 13));
		generalBuilder.add(temperature, constraints.xyw(3, 13, 1));
        // The separator spans columns 1 through 3, the label, gap and field columns.
        generalBuilder.addSeparator(MessageBundle.lookup("View.Task"), constraints.xyw(1, 17, 3));
		generalBuilder.addLabel("Task ID", constraints.xy(1, 19));
        generalBuilder.add(taskIdField, constraints.xyw(3, 19, 1));
		generalBuilder.add(selectTaskButton, constraints.xyw(5, 19, 1));
		tabs = new JideTabbedPane();
		tabs.setTabShape(JideTabbedPane.SHAPE_BOX);
		tabs.addTab(MessageBundle.lookup("Dialog.General"), generalBuilder.getPanel());
		tabs.addTab(MessageBundle.lookup("Dialog.Note"), notePanel);
        eventsPanel = new JPanel(new BorderLayout());
        tabs.addTab(MessageBundle.lookup("Menu.102"), eventsPanel);
		// The Events tab is rebuilt on every switch to it, so the heading and table reflect the
		// container currently entered.
		tabs.addChangeListener(new ChangeListener() {
				public final void stateChanged(ChangeEvent event) {
					if (tabs.getSelectedComponent() == eventsPanel) {
						JLabel label;

						// A status ending in ')' leaves the container name out of the heading;
						// doubled quotes are turned back into single ones for display, which
						// undoes the escaping done by getContainerName.
						if (!app.getStatus().endsWith(")"))
							label = new JLabel(" Events: " + app.getBatchOpener().getBatchId().replaceAll("''", "'") + " - " + app.getStatus() + " - " + getContainerName().replaceAll("''", "'"));
						else
							label = new JLabel(" Events: " + app.getBatchOpener().getBatchId().replaceAll("''", "'") + " - " + app.getStatus());

						// The old contents are removed first, then revalidate and repaint lay out
						// and draw the new heading and table.
						eventsPanel.removeAll();
						eventsPanel.add(label, BorderLayout.NORTH);
						eventsPanel.add(buildEventsPane(), BorderLayout.CENTER);
						eventsPanel.revalidate();
						eventsPanel.repaint();
					}
				}
			}
		);
		add(tabs);
	}

	public final boolean isDateRangeValid()
	{
		Date start = startDate.getDate();
		Date end = endDate.getDate();

		// Only an end date strictly before the start fails; equal dates are valid.
		if (end.before(start))
			return false;

		return true;
	}

	/**
	 * Returns the trimmed text of the combo selection, which may be a typed name or the
	 * multiple-selection text.
	 */
	public final String getContainerName()
	{
		// escape single quotes for use inside SQL string literals
		if (containerBox.getSelectedItem() != null)
			return containerBox.getSelectedItem().toString().trim().replaceAll("'", "''");

		return "";
	}

	/**
	 * Returns the chooser's full selection, which is needed when the combo shows the
	 * multiple-selection text rather than a single name.
	 */
	public final Object[] getContainerOptions()
	{
		return containerChooser.getSelectedValues();
	}

	public final String getStartDateText()
	{
		Date start = startDate.getDate();

		return Formatters.getInstance().getDateFormat().format(start);
	}

	/**
	 * Falls back to the last non-null end date when the picker returns null.
	 */
	public final String getEndDateText()
	{
		Date end = endDate.getDate();

		if (end != null)
			lastEndDate = end;

		return Formatters.getInstance().getDateFormat().format(lastEndDate);
	}

	/**
	 * Spinner values are converted to double through their text form.
	 */
	public final double getTemperature()
	{
		return Double.parseDouble(temperature.getValue().toString());
	}

	public final double getInitialQuantity()
	{
		return Double.parseDouble(initialQuantity.getValue().toString());
	}

    /**
     * Double.valueOf throws NumberFormatException for non-numeric text; setting the value fires
     * the initial quantity listener, which outside edit mode also copies it into the current
     * quantity.
     */
    public final void setInitialQuantity(String value)
    {
        initialQuantity.setValue(Double.valueOf(value));
    }

	public final DatePicker2 getStartDatePicker()
	{
		return startDate;
	}

	public final String getBatchNumber()
	{
		return batchNumber;
	}

	/**
	 * The note comes back with single quotes doubled, while setNote stores the given text
	 * unchanged, so callers pass unescaped text when loading.
	 */
	public final String getNote()
	{
		return noteArea.getText().replaceAll("'", "''");
	}

	public final double getCurrentQuantity()
	{
		return Double.parseDouble(currentQuantity.getValue().toString());
	}

    /**
     * Disabling the end picker makes it follow the start date through the start date branch of the
     * action handler.
     */
    public final void setEndDateEnabled(boolean enabled)
    {
        endDate.setEnabled(enabled);
    }

	/**
	 * Setting the item fires the combo action listener, which reloads the container capacity.
	 */
	public final void setContainerName(String value)
	{
		containerBox.setSelectedItem(value);
	}

	public final void setTemperature(String value)
	{
		temperature.setValue(Double.valueOf(value));
	}

	/**
	 * Any exception from the picker is printed and not rethrown.
	 */
	public final void setStartDate(Date value)
	{
		try
		{
			startDate.setDate(value);
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	public final void setEndDate(Date value)
	{
		try
		{
			endDate.setDate(value);
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	public final void setTaskId(String value)
	{
		// format the task id for display
		taskIdField.setText(Formatters.getInstance().getIdFormat().format(Integer.parseInt(value)));
	}

	/**
	 * Returns the displayed id, trimmed, with single quotes doubled.
	 */
	public final String getTaskId()
	{
		return taskIdField.getText().trim().replaceAll("'", "''");
	}

	public final void setBatchNumber(String value)
	{
		batchNumber = value;
	}

	public final void setNote(String value)
	{
		noteArea.setText(value);
	}

	/**
	 * Setting the value fires the current quantity listener, so the capacity warning updates
	 * against the cached capacity.
	 */
	public final void setCurrentQuantity(String value)
	{
		currentQuantity.setValue(Double.valueOf(value));
	}

	public final void setContainerButtonVisible(boolean b)
	{
		selectContainerButton.setVisible(b);
	}

    /**
     * Builds a sortable, searchable events table; the table is filled only in edit mode, with the
     * events for this container.
     */
    public final JScrollPane buildEventsPane()
    {
        // build event table
        ResultTableModel model = new ResultTableModel(app);
        SortableTableModel2 sorter = new SortableTableModel2(model);
        JTable table = new JTable(sorter);
        TableSearchable searchable = SearchableUtils.installSearchable(table);
        table.setPreferredScrollableViewportSize(table.getPreferredSize());
        searchable.setRepeats(true);
        // A main index of -1 makes the searchable look in every column rather than in one.
        searchable.setMainIndex(-1);
        table.setRowHeight(table.getRowHeight() + 2);
        
        // add the header to the table
        sorter.setTableHeader(table.getTableHeader());
        
        // use custom cell renderer
        StripedCellRenderer renderer = new StripedCellRenderer();
        table.setDefaultRenderer(Object.class, renderer);
        
        // turn off automatic column resizing
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        
        // don't allow columns to be reordered
        table.getTableHeader().setReorderingAllowed(false);
        
        table.addMouseListener(mouseHandler);
        JScrollPane scrollPane = new JScrollPane(table);
        
        if (app.getMode().equals("edit")) {
            // Refreshes the application's event panel for the open batch, passing the batch id
            // with quotes escaped, before this container's events are queried.
            app.getEventPanel().populateEvents(app, app.getBatchOpener().getBatchId().replaceAll("'", "''"), false);
            // Rows are ordered by date and then by timestamp, both descending, so the latest event
            // comes first.
            String query = "SELECT DATE AS \"Date\",EVENT AS \"Event\",TASK_ID as \"Task ID\" FROM EVENTS WHERE"
                + " CONTAINER='"
                + getContainerName()
                + "' ORDER BY DATE DESC,TIMESTAMP DESC";
            table.getTableHeader().setVisible(true);
            model.loadResultSet(Database.getInstance().executeQuery(query));
            
            // Column renderers are applied only when the query returned rows.
            if (model.getRowCount() != 0)
                model.applyRenderers("Event Summary for Process", table.getColumnModel());
        }
        
        return scrollPane;
    }
}
