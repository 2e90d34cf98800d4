/*
 * Builds a two-tab Swing form for one batch record and passes its field values to callers through
 * getters and setters. The constructor creates the widgets and wires one shared action listener to
 * the container, inventory and task buttons and to the container combo, then lays everything out
 * on a grid. Three modal pickers (container list, inventory, task) write the user's choice back
 * into the form fields. Choosing a container triggers loadProcess, which queries the database and
 * updates the process combo. Most string getters double single quotes so the value can go inside a
 * single-quoted SQL literal, and the batch whose containers are queried is picked from the
 * application's status text.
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
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Form panel for entering a batch record: date, container, process, pad/cartridge taken from the
 * general inventory, quantity, a linked task and a note.
 */
class BatchRecordPanel extends FormPanel
{

	private Amphora						amphora;

	private AutoCompletionComboBox		padCombo;
	private AutoCompletionComboBox		filterCombo;

	private AutoCompletionComboBox		containerCombo;

	private DatePicker2			dateField;

	/**
	 * Stored and returned only through setTaskName and getTaskName; no widget in the form shows
	 * it.
	 */
	private String						taskName;
	private JTextArea					noteArea;

	private JButton						containerSelectButton;
	private JButton						costButton;

	private JButton						taskButton;
	/**
	 * Kept for the panel's whole lifetime, so container choices persist between openings of the
	 * selection dialog; getContainers reads this selection, not the combo.
	 */
	private ContainerListPanel				containerSelector;

	private JComboBox					processCombo;

	/**
	 * Read-only; filled by the inventory picker or setInventoryId, and after a pick its emptiness
	 * decides whether the cost and inventory check boxes are enabled.
	 */
	private JTextField					inventoryIdField;

	/**
	 * Read-only display of the linked task id, changed only through setTaskId.
	 */
	private JTextField					taskIdField;

	private JCheckBox					addToBatchCostBox;
	private JCheckBox					reduceInventoryBox;

	private SpinnerNumberModel			quantityModel;

	private JSpinner					quantitySpinner;

	/**
	 * Builds the record form.
	 * 
	 * @param amphora the main application.
	 */
	public BatchRecordPanel(Amphora amphora)
	{
		// Must be assigned first, because getContainerNames, called later in this constructor,
		// reads the current batch through this field.
		this.amphora = amphora;

		containerSelector = new ContainerListPanel(this.amphora);

		dateField = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());

		// One listener serves every control it is attached to and branches on event.getSource(),
		// so a new control added to it needs its own branch here.
		ActionListener listener = new ActionListener()
		{
			public final void actionPerformed(ActionEvent event)
			{

				if (event.getSource() == containerSelectButton)
				{

					JOptionPane selectPane = new JOptionPane(containerSelector, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
					JDialog selectDialog = selectPane.createDialog(BatchRecordPanel.this, MessageBundle.lookup("Dialog.Select"));
					selectDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					selectDialog.setVisible(true);

					// getValue is null when the dialog is closed without pressing a button, so
					// only an explicit OK applies the selection.
					Integer value = (Integer) selectPane.getValue();
					if (value != null && value.intValue() == JOptionPane.OK_OPTION)
					{
						// With two or more containers picked, the combo shows the localized
						// multiple label instead of a name, and callers need getContainers for the
						// actual list.
						if (containerSelector.getSelectedValues().length > 1)
						{
							containerCombo.setSelectedItem(MessageBundle.lookup("Dialog.Multiple"));
						}
						else
						{
							containerCombo.setSelectedItem(containerSelector.getSelectedValue());
						}
					}
					else
					{
						// Cancelling clears the selector so that getContainers or a later OK does
						// not return a stale choice.
						containerSelector.clearSelection2();
					}

					selectDialog.dispose();

				}
				else if (event.getSource() == costButton)
				{

					InventoryPanel cost = new InventoryPanel(amphora);
					JOptionPane costPane = new JOptionPane(cost, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
					JDialog costDialog = costPane.createDialog(BatchRecordPanel.this, MessageBundle.lookup("CostPanel.48"));
					costDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					// Preselects the row for the id already in the form, so reopening the picker
					// starts at the current choice.
					cost.selectRowById(getInventoryId());
					costDialog.setVisible(true);

					Integer value = (Integer) costPane.getValue();
					// Both an OK press and a selected item name are required; otherwise the form
					// keeps its previous inventory id and pad.
					if (value != null && value.intValue() == JOptionPane.OK_OPTION && cost.getSelectedItemName() != null)
					{

						String id = cost.getSelectedId();
						String name = cost.getSelectedItemName();

						setInventoryId(id);
						setPadId(name);

						// An empty id means the pick has no inventory row, so the cost and
						// inventory boxes are disabled rather than defaulted.
						if (id.equals("") == false)
						{

							// The option defaults can only tick the boxes here; a box the user
							// already ticked stays ticked even when its option is off.
							if (OptionsCache.getOptions().get("filterCost").toString().equals("true"))
							{
								addToBatchCostBox.setSelected(true);
							}

							if (OptionsCache.getOptions().get("filterInventory").toString().equals("true"))
							{
								reduceInventoryBox.setSelected(true);
							}

							reduceInventoryBox.setEnabled(true);
							addToBatchCostBox.setEnabled(true);

							// Compares stock on hand with the spinner quantity: with 2.5 on hand
							// and a quantity of 3 a warning is shown, but the pick is still kept.
							String sql = "SELECT QUANTITY FROM GENERAL_INVENTORY WHERE INV_ID='" + getInventoryId() + "'";
							ResultSet rs = Database.getInstance().executeQuery(sql);
							try
							{
								if (rs.next())
								{
									if (rs.getDouble(1) < getQuantity())
									{
										Messages.showWarning(BatchRecordPanel.this, "Inventory on hand is less than quantity.");
									}
								}
							}
							catch (SQLException exp)
							{
								Messages.showError(BatchRecordPanel.this, exp.getMessage());
							}
							finally
							{
								try
								{
									rs.close();
								}
								catch (SQLException exp)
								{
									exp.printStackTrace();
								}
							}								
						}
						else
						{
							reduceInventoryBox.setEnabled(false);
							addToBatchCostBox.setEnabled(false);
						}

					}

					costDialog.dispose();

				}
				else if (event.getSource() == taskButton)
				{

					TaskListPanel task = new TaskListPanel(amphora, "batchActive");
					JOptionPane taskPane = new JOptionPane(task, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
					JDialog taskDialog = taskPane.createDialog(BatchRecordPanel.this, "Task Management");
					taskDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					taskDialog.setVisible(true);

					Integer value = (Integer) taskPane.getValue();
					if (value != null && value.intValue() == JOptionPane.OK_OPTION)
					{

						String id = task.getSelectedTaskId();
						setTaskId(id);

					}

					taskDialog.dispose();

				}
				else if (event.getSource() == containerCombo)
				{

					// Changing the container re-reads its recorded process from the database into
					// the process combo.
					loadProcess();

				}

			}
		};

		// Starts with placeholder text until a task is picked; setTaskId replaces it with a
		// formatted number.
		taskIdField = new JTextField("000000");
		taskIdField.addMouseListener(mouseHandler);
		taskIdField.setEditable(false);
		taskButton = new JButton("", Icons.getInstance().getTask());
		taskButton.addActionListener(listener);
		taskButton.setToolTipText("Select a task to link with this record.");

		// The list comes from distinct pad ids already stored; the combo is editable and
		// non-strict so a name not in the list can be typed.
		padCombo = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT PAD_ID FROM FILTER ORDER BY PAD_ID"));
		padCombo.setEditable(true);
		String[] filterTypes = new String[] { MessageBundle.lookup("FilterPanel.1"), MessageBundle.lookup("FilterPanel.3"), MessageBundle.lookup("FilterPanel.2"), MessageBundle.lookup("FilterPanel.4"),
				MessageBundle.lookup("FilterPanel.5") };
		padCombo.setSelectedItem(null);
		padCombo.setStrict(false);
		padCombo.setStrictCompletion(false);
		padCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);

		filterCombo = new AutoCompletionComboBox(filterTypes);
		filterCombo.setEditable(true);
		filterCombo.setSelectedItem(null);
		filterCombo.setStrict(false);
		filterCombo.setStrictCompletion(false);
		filterCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);

		processCombo = new JComboBox(getProcesses());
		processCombo.setEditable(false);
		// Defaults to the bulk process, which is always in the built-in list returned by
		// getProcesses.
		processCombo.setSelectedItem(MessageBundle.lookup("Process.Bulk"));

		containerCombo = new AutoCompletionComboBox(getContainerNames());
		containerCombo.setMaximumRowCount(10);
		containerCombo.setEditable(true);
		containerCombo.setSelectedItem(null);
		containerCombo.setStrict(false);
		containerCombo.setStrictCompletion(false);
		containerCombo.setRenderer(new ContainerCellRenderer());
		// The listener is attached after the null selection above but before the auto-select
		// below, so picking the only container also runs loadProcess.
		containerCombo.addActionListener(listener);
		containerCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		// Auto-selects only when the batch has exactly one container and the mode is neither edit
		// nor newCopy, leaving those modes free to set the stored container themselves.
		if (containerCombo.getItemCount() == 1 && !(amphora.getMode().equals("edit") || amphora.getMode().equals("newCopy")))
		{
			containerCombo.setSelectedIndex(0);
		}

		containerSelectButton = new JButton("", Icons.getInstance().getContainers());
		containerSelectButton.addActionListener(listener);
		containerSelectButton.setToolTipText(MessageBundle.lookup("Dialog.Select"));

		costButton = new JButton("", Icons.getInstance().getInventory());
		costButton.addActionListener(listener);
		costButton.setToolTipText(MessageBundle.lookup("CostPanel.1"));

		inventoryIdField = new JTextField();
		inventoryIdField.setEditable(false);
		inventoryIdField.addMouseListener(mouseHandler);

		addToBatchCostBox = new JCheckBox("Add to Batch Cost");
		addToBatchCostBox.setToolTipText("Add pad/cartridge cost to batch cost table.");

		reduceInventoryBox = new JCheckBox("Reduce Inventory");
		reduceInventoryBox.setToolTipText("Reduce pad/cartridge quantity in general inventory.");
		// Options are compared as the exact string "true"; any other value, including "TRUE",
		// leaves the box unticked.
		if (OptionsCache.getOptions().get("filterCost").toString().equals("true"))
		{
			addToBatchCostBox.setSelected(true);
		}
		else
		{
			addToBatchCostBox.setSelected(false);
		}
		if (OptionsCache.getOptions().get("filterInventory").toString().equals("true"))
		{
			reduceInventoryBox.setSelected(true);
		}
		else
		{
			reduceInventoryBox.setSelected(false);
		}

		// Whole numbers from 0 upward in steps of 1, starting at 1; getQuantity relies on the
		// value being an Integer.
		quantityModel = new SpinnerNumberModel(1, 0, Integer.MAX_VALUE, 1);
		quantitySpinner = new JSpinner(quantityModel);
		((JSpinner.DefaultEditor) quantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);


		JPanel notePanel = new JPanel(new BorderLayout());
		notePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		noteArea = new JTextArea(10, 25);
		noteArea.setLineWrap(true);
		noteArea.setWrapStyleWord(true);
		SearchableUtils.installSearchable(noteArea);
		JScrollPane noteScroller = new JScrollPane(noteArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		noteArea.addMouseListener(mouseHandler);
		notePanel.add(noteScroller, BorderLayout.CENTER);

		// Columns are label, 5dlu gap, growing field, 3dlu gap, button. Rows alternate
		// preferred-height content with 3dlu gaps, so widgets sit on odd rows 3 to 27 while rows 1
		// and 23 stay empty.
		FormLayout layout = new FormLayout(
				"fill:pref:grow, 5dlu," +
						"fill:pref:grow,3dlu," +
						"fill:pref",
				"p, 3dlu, " +
						"p, 3dlu, " +
						"p, 3dlu, " +
						"p, 3dlu, " +
						"p, 3dlu, " +
						"p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu, p, 3dlu");

		PanelBuilder builder = new PanelBuilder(layout);
		builder.border(Borders.TABBED_DIALOG);
		CellConstraints cc = new CellConstraints();


		builder.addLabel(MessageBundle.lookup("Dialog.Date"), cc.xy(1, 3));
		builder.add(dateField, cc.xyw(3, 3, 1));

		builder.addLabel(MessageBundle.lookup("Dialog.Container"), cc.xy(1, 5));
		builder.add(containerCombo, cc.xyw(3, 5, 1));
		builder.add(containerSelectButton, cc.xyw(5, 5, 1));

		builder.addLabel(MessageBundle.lookup("Dialog.Process"), cc.xy(1, 7));
		builder.add(processCombo, cc.xyw(3, 7, 1));

		// Separators span the label and field columns (1 to 3) but not the button column.
		builder.addSeparator("Pad / Cartridge", cc.xyw(1, 9, 3));

		builder.addLabel("Inventory ID", cc.xy(1, 11));
		builder.add(inventoryIdField, cc.xyw(3, 11, 1));
		builder.add(costButton, cc.xyw(5, 11, 1));

		builder.addLabel(MessageBundle.lookup("FilterPanel.24"), cc.xy(1, 13));
		builder.add(padCombo, cc.xyw(3, 13, 1));

		builder.addLabel(MessageBundle.lookup("FilterPanel.23"), cc.xy(1, 15));
		builder.add(filterCombo, cc.xyw(3, 15, 1));

		builder.addLabel("Quantity", cc.xy(1, 17));
		builder.add(quantitySpinner, cc.xyw(3, 17, 1));

		builder.add(reduceInventoryBox, cc.xyw(3, 19, 1));

		builder.add(addToBatchCostBox, cc.xyw(3, 21, 1));


		builder.addSeparator(MessageBundle.lookup("View.Task"), cc.xyw(1, 25, 3));
		builder.addLabel("Task ID", cc.xy(1, 27));
		builder.add(taskIdField, cc.xyw(3, 27, 1));
		builder.add(taskButton, cc.xyw(5, 27, 1));


		JideTabbedPane basicParameterPane = new JideTabbedPane();
		basicParameterPane.setTabShape(JideTabbedPane.SHAPE_BOX);

		basicParameterPane.addTab(MessageBundle.lookup("Dialog.General"), builder.getPanel());
		basicParameterPane.addTab(MessageBundle.lookup("Dialog.Note"), notePanel);


		add(basicParameterPane);

	}
	
	

	/**
	 * Returns the eight built-in localized process names in fixed order, followed by
	 * CUSTOM_PROCESS rows, skipping null, empty and already-listed names, so a custom name equal
	 * to a built-in one appears once. On a query error the names gathered so far are still
	 * returned.
	 */
	public final Object[] getProcesses()
	{
		String[] items = new String[] { MessageBundle.lookup("Process.Crush"), MessageBundle.lookup("Process.Settle"), MessageBundle.lookup("Process.Soak"), MessageBundle.lookup("Process.Alc"),
		MessageBundle.lookup("Process.Mal"), MessageBundle.lookup("Process.Stable"), MessageBundle.lookup("Process.Bulk"), MessageBundle.lookup("Process.Sur") };

		ArrayList<String> array = new ArrayList<String>();
		for (int i = 0; i < items.length; i++)
		{
			array.add(items[i]);
		}

		String sql = "SELECT PROCESS FROM CUSTOM_PROCESS";
		ResultSet rs = Database.getInstance().executeQuery(sql);
		try
		{
			while (rs.next())
			{
				String name = rs.getString(1);
				if (array.contains(name) == false && name != null && name.equals("") == false)
				{
					array.add(name);
				}
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				rs.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}

		return array.toArray();
	}



	/**
	 * Returns the trimmed selection with single quotes doubled, e.g. O'Neil Tank becomes O''Neil
	 * Tank, or an empty string when nothing is selected.
	 */
	public final String getContainer()
	{
		String container = "";
		if (containerCombo.getSelectedItem() != null)
		{
			container = containerCombo.getSelectedItem().toString().trim().replaceAll("'", "''");
		}
		return container;
	}



	public final DatePicker2 getDateField()
	{
		return dateField;

	}

	public final Object[] getContainers()
	{
		return containerSelector.getSelectedValues();
	}

	/**
	 * Formats with the general date format, which can differ from the custom format the picker
	 * uses for display.
	 */
	public final String getDate()
	{
		Date date;
		date = dateField.getDate();
		DateFormat dateFormat = Formatters.getInstance().getDateFormat();
		return dateFormat.format(date);
	}

	public final String getDescription()
	{
		return "";
	}

	public final String getTaskName()
	{
		return taskName;
	}

	/**
	 * Unlike most getters here the note is not trimmed, only quote-escaped.
	 */
	public final String getNote()
	{
		return noteArea.getText().replaceAll("'", "''");
	}

	public final String getPadId()
	{
		String pad = "";
		if (padCombo.getSelectedItem() != null)
		{
			pad = padCombo.getSelectedItem().toString().trim().replaceAll("'", "''");
		}
		return pad;
	}

	public final String getFilterName()
	{
		String filterName = "";
		if (filterCombo.getSelectedItem() != null)
		{
			filterName = filterCombo.getSelectedItem().toString().trim().replaceAll("'", "''");
		}
		return filterName;
	}

	/**
	 * Not trimmed; the process combo is not editable, so its items carry no user-typed spaces.
	 */
	public final String getProcess()
	{
		String process = "";
		if (processCombo.getSelectedItem() != null)
		{
			process = processCombo.getSelectedItem().toString().replaceAll("'", "''");
		}
		return process;
	}

	public final void setAddToBatchCost(boolean choice)
	{
		addToBatchCostBox.setSelected(choice);
	}

	public final void setReduceInventory(boolean choice)
	{
		reduceInventoryBox.setSelected(choice);
	}

	/**
	 * Uses the chart's selected batch when the status text ends with ")", otherwise the batch
	 * opener's id, and lists that batch's distinct container names in sorted order. An empty batch
	 * id skips the query and yields an empty array; a query error is shown and the names read so
	 * far are returned.
	 */
	public final Object[] getContainerNames()
	{

		String sql = "";
		String batchId = "";
		if (amphora.getStatus().endsWith(")"))
		{
			batchId = amphora.getChartCanvas().getSelectedBatchId();
		}
		else
		{
			batchId = amphora.getBatchOpener().getBatchId();
		}

		ArrayList<String> names = new ArrayList<String>();
		if (batchId.equals("") == false)
		{
			sql = "SELECT DISTINCT NAME FROM CONTAINER_STATUS WHERE BATCH_ID='" + quoteLiteral(batchId) + "' ORDER BY NAME;";
			ResultSet rs = Database.getInstance().executeQuery(sql);

			try
			{
				while (rs.next())
				{
					names.add(rs.getString(1));
				}
			}
			catch (SQLException exp)
			{
				Messages.showError(this, exp.getMessage());
			}
			finally
			{
				try
				{
					rs.close();
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
			}
		}

		return names.toArray();

	}

	public final void setContainer(String name)
	{
		containerCombo.setSelectedItem(name);
	}

	/**
	 * Any exception from the picker is printed and not passed on to the caller.
	 */
	public final void setDate(Date date)
	{
		try
		{
			dateField.setDate(date);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public final String getInventoryId()
	{
		String id = "";
		if (inventoryIdField.getText() != null)
		{
			id = inventoryIdField.getText().trim().replaceAll("'", "''");
		}
		return id;
	}

	/**
	 * Parses the spinner value's text; since the model holds Integers this yields the same whole
	 * number.
	 */
	public final int getQuantity()
	{
		return Integer.parseInt(quantitySpinner.getValue().toString());
	}

	/**
	 * Integer.valueOf throws NumberFormatException for text such as "2.5", so callers must pass a
	 * whole number.
	 */
	public final void setQuantity(String value)
	{
		this.quantitySpinner.setValue(Integer.valueOf(value));
	}

	public final boolean isReduceInventory()
	{
		return reduceInventoryBox.isSelected();
	}

	public final boolean isAddToBatchCost()
	{
		return addToBatchCostBox.isSelected();
	}



	public final void setInventoryId(String id)
	{
		inventoryIdField.setText(id);
	}

	public final void setTaskName(String name)
	{
		this.taskName = name;
	}

	public final void setNote(String note)
	{
		noteArea.setText(note);
	}

	/**
	 * The pad combo is editable, so any text is accepted, even one not in its list.
	 */
	public final void setPadId(String pad)
	{
		padCombo.setSelectedItem(pad);
	}

	/**
	 * On this non-editable combo a name not in the list is ignored and the previous selection
	 * stays.
	 */
	public final void setProcess(String process)
	{
		processCombo.setSelectedItem(process);
	}

	public final void setContainerSelectVisible(boolean visible)
	{
		containerSelectButton.setVisible(visible);
	}

	/**
	 * Parses the id as an int and renders it with the shared id format; non-numeric text makes
	 * parseInt throw NumberFormatException before the field changes.
	 */
	public final void setTaskId(String id)
	{
		int num = Integer.parseInt(id);
		taskIdField.setText(Formatters.getInstance().getIdFormat().format(num));
	}

	/**
	 * Returns the formatted text shown in the field, not the raw id given to setTaskId.
	 */
	public final String getTaskId()
	{
		return taskIdField.getText().trim().replaceAll("'", "''");
	}
	
	

	public final void setFilterName(String filter)
	{
		filterCombo.setSelectedItem(filter);
	}

	/**
	 * Doubles single quotes for use inside a SQL literal; null passes through unchanged.
	 */
	private static String quoteLiteral(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Picks the batch the same way as getContainerNames and sets the process from the first
	 * CONTAINER_STATUS row for this container and batch; with no row the combo keeps its current
	 * process. getContainer has already escaped the container text, so only the batch id goes
	 * through quoteLiteral.
	 */
	public final void loadProcess()
	{
		String container = getContainer();

		String sql = "";
		String process = "";

		String batchID;
		if (amphora.getStatus().endsWith(")"))
		{
			batchID = amphora.getChartCanvas().getSelectedBatchId();
		}
		else
		{
			batchID = amphora.getBatchOpener().getBatchId();
		}

		sql = "SELECT PROCESS FROM CONTAINER_STATUS WHERE NAME='" + container + "' AND BATCH_ID='" + quoteLiteral(batchID) + "'";
		ResultSet rs = Database.getInstance().executeQuery(sql);
		try
		{
			if (rs.next())
			{
				process = rs.getString(1);
				setProcess(process);
			}
		}
		catch (SQLException exp)
		{
			exp.printStackTrace();
		}
		finally
		{
			try
			{
				rs.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}

	}

}
