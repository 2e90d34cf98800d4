/*
 * Builds a tabbed Swing form for a batch record and offers its values through getters and setters.
 * The general tab holds start and end date pickers, a container combo with a picker button,
 * initial and current quantity spinners, a temperature spinner, and a read-only task id with its
 * own picker dialog. One shared action listener and one shared change listener branch on the event
 * source. Choosing a container looks up its capacity, and the cached capacity then colours the
 * current quantity red and shows a warning while it exceeds that capacity. The events tab is
 * rebuilt each time it is selected.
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSpinner.DefaultEditor;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Form panel for a batch record: dates, container, quantities, temperature,
 * notes, the linked task and the container's events.
 *
 */
class AutoComplete extends FormPanel
{
	/**
	 * Editable, non-strict combo seeded with the application's container names; its text can also
	 * be the multiple-selection label set from the picker dialog.
	 */
	private AutoCompletionComboBox containerBox;
	
	/**
	 * Last non-null end date read by getEndDateText, used as its fallback when the picker has no
	 * date.
	 */
	private Date lastEndDate;
	
	private DatePicker2  startDate;
	private DatePicker2  endDate;
	
	private SpinnerNumberModel currentQuantityModel;
	private SpinnerNumberModel temperatureModel;
	private SpinnerNumberModel initialQuantityModel;

	/**
	 * Stored and returned as given; nothing else in this form reads it.
	 */
	private String selectedBatch;
	private JTextArea notesArea;
	
	private JSpinner currentQuantitySpinner;
	private JSpinner temperatureSpinner;
	private JSpinner initialQuantitySpinner;
	
	private JButton containerButton;
	private JButton taskButton;

	private JTextField taskIdField;
	
	/**
	 * Created once and reused every time the container dialog opens, so a confirmed selection
	 * carries over to the next opening; cancelling clears it.
	 */
	private ContainerListPanel containerSelector;
	
	/**
	 * Capacity from the most recent container lookup; zero, as after an unmatched name, turns the
	 * over-capacity check off.
	 */
	private double capacity;

	/**
	 * Hidden at first and shown only while the current quantity exceeds a positive capacity.
	 */
	private JLabel capacityWarning;

	private JideTabbedPane tabs;

	/**
	 * Placeholder that the tab change listener empties and refills each time the events tab is
	 * selected.
	 */
	private JPanel eventsPanel;

	private Amphora amphora;

	public AutoComplete(Amphora amphora)
	{
		this.amphora = amphora;
		
		containerSelector = new ContainerListPanel(amphora);
		containerSelector.showEmpty();
		
		capacityWarning = new JLabel(Icons.getInstance().getWarning(),JLabel.LEFT);
		capacityWarning.setToolTipText("Quantity exceeds container capacity.");
		capacityWarning.setVisible(false);
		
		startDate = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());
		endDate = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());
		
		
		// Create the action listeners here.
		ActionListener actionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (e.getSource() == containerButton)
				{
					// Shows the shared selector in a modal OK/Cancel dialog; setVisible blocks
					// until it closes, so the choice can be read right after.
					javax.swing.JOptionPane pane = new javax.swing.JOptionPane(containerSelector, javax.swing.JOptionPane.PLAIN_MESSAGE, javax.swing.JOptionPane.OK_CANCEL_OPTION);
					javax.swing.JDialog dialog = pane.createDialog(AutoComplete.this, Messages.lookup("Dialog.Select"));

					dialog.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
					dialog.setVisible(true);

					// The pressed button comes back as an Integer, or null when the dialog is
					// closed from its frame.
					Integer val = (Integer)pane.getValue();
					if (val != null && val.intValue() == javax.swing.JOptionPane.OK_OPTION)
					{
						// Several selected containers cannot be shown as one name, so the combo
						// gets the multiple-selection label. Setting the item fires the combo's
						// action event, which reruns the capacity lookup below.
						if (containerSelector.getSelectedValues().length > 1)
						{
							containerBox.setSelectedItem(Messages.lookup("Dialog.Multiple"));
						}
						else
						{
							containerBox.setSelectedItem(containerSelector.getSelectedValue());
						}
					}
					else
					{
						// Cancel or close drops whatever was picked, so the next opening starts
						// without it.
						containerSelector.clearSelection2();
					}

					dialog.dispose();
				}
				else if (e.getSource() == startDate)
				{
					// While the end date is disabled it follows the start date, so the range stays
					// valid with equal dates.
					if (endDate.isEnabled() != true)
					{
						setEndDate(startDate.getDate());
					}
				}
				else if (e.getSource() == taskButton)
				{
					// A new task list is built for each opening; on OK the selected id goes
					// through setTaskId, which formats it into the read-only field.
					TaskListPanel taskChooser = new TaskListPanel(amphora, "batchActive");
					javax.swing.JOptionPane pane = new javax.swing.JOptionPane(taskChooser, javax.swing.JOptionPane.PLAIN_MESSAGE, javax.swing.JOptionPane.OK_CANCEL_OPTION);
					javax.swing.JDialog dialog = pane.createDialog(AutoComplete.this, "Task Management");
					dialog.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
					dialog.setVisible(true);

					Integer val = (Integer)pane.getValue();
					if (val != null && val.intValue() == javax.swing.JOptionPane.OK_OPTION)
					{
						String taskId = taskChooser.getSelectedTaskId();
						setTaskId(taskId);
					}

					dialog.dispose();
				}
				else if (e.getSource() == containerBox)
				{
					// The name comes from getContainerName, already trimmed with quotes doubled;
					// with nothing selected it is an empty string.
					String query = "SELECT CAPACITY FROM CONTAINERS WHERE NAME='" + getContainerName() + "'";
					ResultSet rs = Database.getInstance().executeQuery(query);
					try
					{
						if (rs.next())
						{
							capacity = rs.getDouble(1);

							// A zero or negative capacity counts as no limit. Example: capacity
							// 500 with a current quantity of 520 paints the text red and shows the
							// warning; 480 restores black and hides it.
							if (capacity > 0)
							{
								if (getCurrentQuantity() > capacity)
								{
									((DefaultEditor)currentQuantitySpinner.getEditor()).getTextField().setForeground(Color.RED);
									capacityWarning.setVisible(true);
								}
								else
								{
									((DefaultEditor)currentQuantitySpinner.getEditor()).getTextField().setForeground(Color.BLACK);
									capacityWarning.setVisible(false);
								}
							}
							else
							{
								((DefaultEditor)currentQuantitySpinner.getEditor()).getTextField().setForeground(Color.BLACK);
								capacityWarning.setVisible(false);
							}
						}
						else
						{
							// No matching container resets the cached capacity, so later quantity
							// changes skip the check.
							capacity = 0;
							((DefaultEditor)currentQuantitySpinner.getEditor()).getTextField().setForeground(Color.BLACK);
							capacityWarning.setVisible(false);
						}
					}
					catch (SQLException ex)
					{
						// A read error is shown in a dialog, leaving the previous capacity and
						// colours as they were.
						Messages.showError(AutoComplete.this, ex.getMessage());
					}
					finally
					{
						try
						{
							// The result set is closed whether or not reading failed.
							rs.close();
						}
						catch (SQLException e1)
						{
							e1.printStackTrace();
						}
					}
				}
			}
		};


		ChangeListener changeListener = new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				// Applies the same rule as the container lookup, but with the cached capacity, so
				// no query runs on each change.
				if (e.getSource() == currentQuantitySpinner)
				{
					if (capacity > 0)
					{
						if (getCurrentQuantity() > capacity)
						{
							((DefaultEditor)currentQuantitySpinner.getEditor()).getTextField().setForeground(Color.RED);
							capacityWarning.setVisible(true);
						}
						else
						{
							((DefaultEditor)currentQuantitySpinner.getEditor()).getTextField().setForeground(Color.BLACK);
							capacityWarning.setVisible(false);
						}
					}
					else
					{
						((DefaultEditor)currentQuantitySpinner.getEditor()).getTextField().setForeground(Color.BLACK);
						capacityWarning.setVisible(false);
					}
				}
				else if(e.getSource() == initialQuantitySpinner)
				{
					// Outside edit mode the current quantity mirrors the initial one: setting
					// initial to 300 sets current to 300, and that change event reruns the
					// capacity check. In edit mode, changing the initial quantity leaves the
					// current one as it is.
					if (!amphora.getMode().equals("edit"))
					{
						currentQuantitySpinner.setValue( Double.parseDouble(initialQuantitySpinner.getValue().toString()) );
					}
				}
			}
		};

		startDate.addActionListener(actionListener);
		
		// Related task field.
		taskIdField = new JTextField("000000");
		taskIdField.addMouseListener(mouseHandler);
		// Read-only, so the text changes only through setTaskId.
		taskIdField.setEditable(false);

		
		// Related task button.
		taskButton = new JButton("",Icons.getInstance().getTask());
		taskButton.addActionListener(actionListener);
		taskButton.setToolTipText("Select a task to link with this record.");
		
		
		// Quantities are doubles from zero upward with no upper bound, stepping by one; the
		// temperature model below also allows negatives.
		currentQuantityModel = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,1.0);
		currentQuantitySpinner = new JSpinner(currentQuantityModel);
		((DefaultEditor)currentQuantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		currentQuantitySpinner.addChangeListener(changeListener);

		
		initialQuantityModel = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,1.0);
		initialQuantitySpinner = new JSpinner(initialQuantityModel);
		initialQuantitySpinner.addChangeListener(changeListener);
		((DefaultEditor)initialQuantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		
		temperatureModel = new SpinnerNumberModel(0.0,Double.NEGATIVE_INFINITY,Double.POSITIVE_INFINITY,1.0);
		temperatureSpinner = new JSpinner(temperatureModel);
		((DefaultEditor)temperatureSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

		containerBox = new AutoCompletionComboBox(amphora.getContainerNames());
		containerBox.setMaximumRowCount(10);
		containerBox.setEditable(true);
		// The selection is cleared before the action listener is attached, so building the form
		// runs no capacity query.
		containerBox.setSelectedItem(null);
		containerBox.setStrict(false);
		containerBox.setStrictCompletion(false);
		containerBox.setRenderer(new ContainerCellRenderer());
		containerBox.addActionListener(actionListener);
		containerBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

		containerButton = new JButton("",Icons.getInstance().getContainers());
		containerButton.addActionListener(actionListener);
		containerButton.setToolTipText(Messages.lookup("Dialog.Select"));
		
		
		JPanel notesPanel = new JPanel(new BorderLayout());
		notesPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		notesArea = new JTextArea(10,25);
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);


		// Adds JIDE type-to-search support to the notes text.
		SearchableUtils.installSearchable(notesArea);
		JScrollPane scroller = new JScrollPane(notesArea,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		notesArea.addMouseListener(mouseHandler);

		notesPanel.add(scroller,BorderLayout.CENTER);

		// Construct the Table Layout

		FormLayout layout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref","p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.border(Borders.TABBED_DIALOG);

		CellConstraints cc = new CellConstraints();

		builder.addLabel(Messages.lookup("Dialog.Start"),cc.xy(1,3));
		builder.add(startDate,cc.xyw(3,3,1));

		builder.addLabel(Messages.lookup("Dialog.End"),cc.xy(1,5));
		builder.add(endDate,cc.xyw(3,5,1));

		builder.addLabel(Messages.lookup("Dialog.Container"),cc.xy(1,7));
		builder.add(containerBox,cc.xyw(3,7,1));
		builder.add(containerButton,cc.xyw(5,7,1));

		// The unit suffix is the batchSizeUnits option shortened by abbreviateUnit; the
		// temperature label uses the tempUnits option as stored.
		builder.addLabel("Initial Quantity" + " (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + ")",cc.xy(1,9));
		builder.add(initialQuantitySpinner,cc.xyw(3,9,1));

		builder.addLabel("Current Quantity" + " (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + ")",cc.xy(1,11));
		builder.add(currentQuantitySpinner,cc.xyw(3,11,1));
		builder.add(capacityWarning,cc.xyw(5,11,1));

		builder.addLabel(Messages.lookup("Dialog.Temp") + " (" + OptionsCache.getOptions().get("tempUnits") + ")",cc.xy(1,13));
		builder.add(temperatureSpinner,cc.xyw(3,13,1));

		// The separator spans the label, gap and field columns.
		builder.addSeparator(Messages.lookup("View.Task"), cc.xyw(1, 17, 3));
		builder.addLabel("Task ID",cc.xy(1,19));
		builder.add(taskIdField,cc.xyw(3,19,1));
		builder.add(taskButton,cc.xyw(5,19,1));

		tabs = new JideTabbedPane();
		tabs.setTabShape(JideTabbedPane.SHAPE_BOX);
		
		
		// Add the General tab.
		tabs.addTab(Messages.lookup("Dialog.General"), builder.getPanel());
		
		// Add the notes tab.
		tabs.addTab(Messages.lookup("Dialog.Note"), notesPanel);
		
		eventsPanel = new JPanel(new BorderLayout());
		
		// Add the events tab.
		tabs.addTab(Messages.lookup("Menu.102"),eventsPanel);
		
		// Rebuilt on every selection, so the title and table use the container and status current
		// at that moment.
		tabs.addChangeListener(new ChangeListener(){

			public void stateChanged(ChangeEvent e)
			{
				if (tabs.getSelectedComponent() == eventsPanel)
				{
					JLabel title = null;
					// A status ending in a closing parenthesis leaves the container name out of
					// the title. Doubled quotes are turned back into single ones for display.
					if (!amphora.getStatus().endsWith(")"))
					{
						title = new JLabel(" Events: " + amphora.getBatchOpener().getBatchId().replaceAll("''","'") + " - " + amphora.getStatus() + " - " + getContainerName().replaceAll("''","'"));
					}
					else
					{
						title = new JLabel(" Events: " + amphora.getBatchOpener().getBatchId().replaceAll("''","'") + " - " + amphora.getStatus());
					}
					
					// Old contents are removed before the new title and table go in; revalidate
					// and repaint make Swing lay out and draw the replacements.
					eventsPanel.removeAll();
					eventsPanel.add(title,BorderLayout.NORTH);
					eventsPanel.add(buildEventsPane(),BorderLayout.CENTER);
					eventsPanel.revalidate();
					eventsPanel.repaint();
				}
				
			}
			
		});
		
		// Create the component.
		add(tabs);

	}

	/**
	 * Perform validation on the end date of the batch.
	 * @return
	 */
	public final boolean isDateRangeValid()
	{
		Date start = startDate.getDate();
		Date end   = endDate.getDate();

		// Only an end strictly before the start fails, so equal dates pass; start on the 10th and
		// end on the 9th gives false.
		if (end.before(start))
			return false;

		return true;
	}

	/**
	 * @return Returns the batchContainer.
	 */
	public final String getContainerName()
	{
		String name = "";

		if (containerBox.getSelectedItem() != null)
		{
			// Trimmed, with each single quote doubled: Cask 'A' becomes Cask ''A''.
			name = containerBox.getSelectedItem().toString().trim().replaceAll("'","''");
		}

		return name;
	}

	/**
	 * @return Returns the values selected in the container selector.
	 */
	public final Object[] getContainers()
	{
		return containerSelector.getSelectedValues();
	}

	/**
	 * @return Returns the batchStartDate.
	 */
	public final String getStartDateText()
	{
		Date date = startDate.getDate();

		// Uses the plain date format, not the custom format given to the pickers.
		return Formatters.getInstance().getDateFormat().format(date);
	}

	/**
	 * @return Returns the batch end date, or the last one set if none is selected.
	 */
	public final String getEndDateText()
	{
		Date date = endDate.getDate();

		// A null picker date keeps the remembered end date, so the text falls back to the last
		// date read.
		if (date != null)
		{
			lastEndDate = date;
		}

		return Formatters.getInstance().getDateFormat().format(lastEndDate);
	}

	/**
	 * @return Returns the temperature.
	 */
	public final double getTemperature()
	{
		// Parsed from the string form of the spinner's double value.
		return Double.parseDouble(temperatureSpinner.getValue().toString());
	}

	/**
	 * @return Returns the selected batch.
	 */
	public final String getSelectedBatch()
	{
		return selectedBatch;
	}

	/**
	 * @param id
	 */
	public final void setTaskId(String id)
	{
	    // The id is parsed as an int before formatting, so non-numeric text throws
	    // NumberFormatException and the field keeps its old text.
	    taskIdField.setText(Formatters.getInstance().getIdFormat().format(Integer.parseInt(id)));
	}

	/**
	 * @return Returns the task id.
	 */
	public final String getTaskId()
	{
	    return taskIdField.getText().trim().replaceAll("'","''");
	}

	/**
	 * @return Returns the notes.
	 */
	public final String getNotes()
	{
		// Doubles single quotes but, unlike the other text getters, keeps surrounding whitespace.
		return notesArea.getText().replaceAll("'","''");
	}

	/**
	 * @return Returns the current quantity.
	 */
	public final  double getCurrentQuantity()
	{
		return Double.parseDouble(currentQuantitySpinner.getValue().toString());
	}

	/**
	 * @param b
	 */
	public final  void setEndDateEnabled(boolean b)
	{
		endDate.setEnabled(b);
	}

	public final double getInitialQuantity()
	{
		return Double.parseDouble(initialQuantitySpinner.getValue().toString());
	}
	
	/**
	 * Sets the initial quantity.  
	 * @param quantity
	 */
	public final void setInitialQuantity(String quantity)
	{
		// Double.valueOf throws NumberFormatException on non-numeric text; outside edit mode the
		// change listener also copies the value into the current quantity.
		initialQuantitySpinner.setValue(Double.valueOf(quantity));
	}

	/**
	 * @param containerName
	 */
	public final void setContainerName(String containerName)
	{
		// Fires the combo's action event, which runs the capacity lookup for the new name.
		containerBox.setSelectedItem(containerName);

	}

	/**
	 * @param start
	 */
	public final void setStartDate(Date start)
	{
		try
		{
			// Any exception from the picker is printed and swallowed.
			startDate.setDate(start);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * @param end
	 */
	public final void setEndDate(Date end)
	{
		try
		{
			endDate.setDate(end);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * @param selectedBatch
	 */
	public final void setSelectedBatch(String selectedBatch)
	{
		this.selectedBatch = selectedBatch;
	}
	/**
	 * @param temperature
	 */
	public final void setTemperature(String temperature)
	{
		temperatureSpinner.setValue(Double.valueOf(temperature));
	}
	/**
	 * @param notes
	 */
	public final void setNotes(String notes)
	{
		notesArea.setText(notes);
	}
	
	/**
	 * Returns the start date picker component.
	 * 
	 * @return DatePicker2
	 */
	public final DatePicker2 getStartDatePicker()
	{
		return startDate;
	}

	/**
	 * Sets the current quantity.
	 * @param quantity
	 */
	public final  void setCurrentQuantity(String quantity)
	{
		// Goes through the change listener, so the capacity check runs for the new value.
		currentQuantitySpinner.setValue(Double.valueOf(quantity));
	}

	/**
	 * 
	 * @param visible
	 */
	public final void setContainerButtonVisible(boolean visible)
	{
		containerButton.setVisible(visible);
	}
	
	/**
	 * Creates a scroll pane with the event list for the selected container.
	 * 
	 * @return
	 */
	public final JScrollPane buildEventsPane()
	{
		ResultTableModel model = new ResultTableModel(amphora);
        // The result model is wrapped in SortableTableModel2, which is given the table header
        // below.
        SortableTableModel2 progress = new SortableTableModel2(model);

        JTable table = new JTable(progress);
        TableSearchable searchable = SearchableUtils.installSearchable(table);
        // The viewport takes the table's preferred size while it is still empty.
        table.setPreferredScrollableViewportSize(table.getPreferredSize());
        searchable.setRepeats(true);
        // A main index of -1 makes the search cover all columns, and repeats lets it wrap past the
        // last match.
        searchable.setMainIndex(-1);
        table.setRowHeight(table.getRowHeight() + 2);
		
		progress.setTableHeader(table.getTableHeader());

        // use our own cell renderer.
        StripedCellRenderer renderer = new StripedCellRenderer();
        table.setDefaultRenderer(Object.class, renderer);
        
		// Columns keep their own widths, so a wide table scrolls sideways instead of squeezing.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.getTableHeader().setReorderingAllowed(false);

        table.addMouseListener(mouseHandler);

		JScrollPane scrollPane = new JScrollPane(table);

		// Outside edit mode the table stays empty.
		if (amphora.getMode().equals("edit"))
		{
			// Events are only loaded when editing an existing record.
			amphora.getEventPanel().populateEvents(amphora, amphora.getBatchOpener().getBatchId().replaceAll("'","''"),false);
			// Newest first: date descending, then timestamp descending for events on the same
			// date.
			String query = "SELECT DATE AS \"Date\",EVENT AS \"Event\",TASK_ID as \"Task ID\" FROM EVENTS WHERE CONTAINER='" + getContainerName() + "' ORDER BY DATE DESC,TIMESTAMP DESC";
		    table.getTableHeader().setVisible(true);
		    model.loadResultSet(Database.getInstance().executeQuery(query));
		    
		    // Renderers are applied only when rows came back.
		    if(model.getRowCount() != 0)
			    model.applyRenderers("Event Summary for Process",table.getColumnModel());
		}
		
		return scrollPane;
	}
	
}
