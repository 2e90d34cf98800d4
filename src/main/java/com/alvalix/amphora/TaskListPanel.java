package com.alvalix.amphora;

import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.SearchableBar;
import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.swing.TableSearchable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Panel that displays the current task items. The user may choose which tasks
 * should be displayed: all tasks, active tasks, batch tasks, container tasks,
 * or vineyards tasks.
 * 
 */

public class TaskListPanel extends JPanel {
	private Amphora amphora; // Reference to main application.
	private JRadioButton allTasksButton, activeTasksButton,
			batchActiveButton,  batchAllButton, contAllButton,
			vineActiveButton, vineAllButton, contActiveButton;
	private ButtonGroup filterGroup; // Radio button group.
	private JTable table; // Table to display tasks.
	private TaskTableModel taskModel; // Table model.
	private JideButton editButton, newButton, searchButton;
	private JPanel centerPanel;
	private CollapsiblePanel displayPanel; // Standard panel to display component.
	private String filter = "";
	private SearchableBar searchBar;

	// Used to store column widths for user preferences.
	private Preferences prefs = Preferences.userNodeForPackage(this.getClass());

	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            Main application.
	 * @param mode
	 *            Filter initially used to select the displayed tasks.
	 */
	public TaskListPanel(Amphora owner, String mode) {
		amphora = owner;

		// Create listener to respond to radio button clicks.
		ItemListener listener = new ItemListener() {
			public final void itemStateChanged(ItemEvent ev) {
				if (ev.getSource() == allTasksButton && ev.getStateChange() == java.awt.event.ItemEvent.SELECTED
						&& table != null) {
					filter = "";
					table.setModel(createTableModel(""));
					setupRenderers();
					displayPanel.setHeaderText("All Tasks");
				} else if (ev.getSource() == activeTasksButton) {
					filter = "active";
					table.setModel(createTableModel("active"));
					setupRenderers();
					displayPanel.setHeaderText("Active Tasks");
				} else if (ev.getSource() == batchActiveButton) {
					filter = "batchActive";
					table.setModel(createTableModel("batchActive"));
					setupRenderers();
					String batchName = "";
					if (amphora.isContainerMapShown() && amphora.getStatus().endsWith(")")) {
						batchName = amphora.getChartCanvas().getSelectedBatchId();
					} else {
						batchName = amphora.getBatchOpener().getBatchId();
					}

					displayPanel.setHeaderText("Active Batch Tasks - "
							+ batchName.replaceAll("''", "'"));
				} else if (ev.getSource() == batchAllButton) {
					filter = "batchAll";
					table.setModel(createTableModel("batchAll"));
					setupRenderers();

					String batchName = "";
					if (amphora.isContainerMapShown() && amphora.getStatus().endsWith(")")) {
						batchName = amphora.getChartCanvas().getSelectedBatchId();
					} else {
						batchName = amphora.getBatchOpener().getBatchId();
					}

					displayPanel.setHeaderText("All Batch Tasks - "
							+ batchName.replaceAll("''", "'"));
				} else if (ev.getSource() == vineAllButton) {
					filter = "vineAll";
					table.setModel(createTableModel("vineAll"));
					setupRenderers();
					displayPanel.setHeaderText("All Vineyard Tasks");
				}

				else if (ev.getSource() == vineActiveButton) {
					filter = "vineActive";
					table.setModel(createTableModel("vineActive"));
					setupRenderers();
					displayPanel.setHeaderText("Active Vineyard Tasks");
				} else if (ev.getSource() == contAllButton) {
					filter = "contAll";
					table.setModel(createTableModel("contAll"));
					setupRenderers();
					displayPanel.setHeaderText("All Container Tasks");
				} else if (ev.getSource() == contActiveButton) {
					filter = "contActive";
					table.setModel(createTableModel("contActive"));
					setupRenderers();
					displayPanel.setHeaderText("Active Container Tasks");
				}

			}
		};

		// Mouse listener to respond to double click events.
		MouseAdapter mouseListener = new MouseAdapter() {
			public final void mouseClicked(MouseEvent ev) {

				editButton.setEnabled(true); // Ensure button state enabled.

				if (ev.getClickCount() == 2) {
					// Store selected row index to return selection after
					// editing.
					int selectedRow = table.getSelectedRow();

					// If double click occurred, show edit dialog.
					showTaskDialog("Edit Task", getSelectedTaskId());

					// Refresh table showing the same filter as before.
					table.setModel(createTableModel(getFilter()));
					setupRenderers();

					// Reselect the row that was selected before editing.
					if (selectedRow >= 0 && selectedRow < table.getRowCount()) {
						table.setRowSelectionInterval(selectedRow, selectedRow);
					}
				}
			}

			public final void mouseReleased(MouseEvent ev) {
				// Listener for header widget. When user modifies columns, store
				// column widths to
				// user preferences on the local client.
				if (ev.getSource() == table.getTableHeader()) {
					for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
						int colWidth = table.getColumnModel().getColumn(i).getWidth();
						String header = "tasklist" + table.getColumnName(i) + "Width";
						prefs.putInt(header, colWidth);
					}
				}
			}

		};

		// ActionListener for pushbutton click events.
		ActionListener actionListener = new ActionListener() {
			public final void actionPerformed(ActionEvent ev) {

				if (ev.getSource() == editButton) {

					int selectedRow = table.getSelectedRow();

					showTaskDialog("Edit Task", getSelectedTaskId());

					table.setModel(createTableModel(getFilter()));
					setupRenderers();
					if (selectedRow >= 0 && selectedRow < table.getRowCount()) {
						table.setRowSelectionInterval(selectedRow, selectedRow);
					}

				} else if (ev.getSource() == newButton) {

					showTaskDialog("New Task", "");
					table.setModel(createTableModel(getFilter()));
					setupRenderers();
				} else if (ev.getSource() == searchButton) {
					if (searchBar.isShowing()) {
						// Close search bar if currently showing.
						searchBar.getInstaller().closeSearchBar(searchBar);
					} else {
						// Show search bar.
						searchBar.getInstaller().openSearchBar(searchBar);
					}
				}
			}
		};

		newButton = new JideButton();
		newButton.setIcon(Icons.getInstance().getTableAdd());
		newButton.addActionListener(actionListener);
		newButton.setToolTipText("Create New Task");
		newButton.setFocusable(false);

		editButton = new JideButton();
		editButton.setIcon(Icons.getInstance().getTableEdit());
		editButton.addActionListener(actionListener);
		editButton.setToolTipText("Edit/View Selected Task");
		editButton.setEnabled(false);
		editButton.setFocusable(false);

		searchButton = new JideButton();
		searchButton.setIcon(Icons.getInstance().getFind());
		searchButton.addActionListener(actionListener);
		searchButton.setToolTipText("Show/Hide Search Bar");
		searchButton.setFocusable(false);

		JToolBar toolBar = new JToolBar();
		toolBar.setRollover(true);
		toolBar.setFloatable(false);
		toolBar.add(newButton);
		toolBar.add(editButton);
		toolBar.add(searchButton);

		displayPanel = new CollapsiblePanel("", toolBar, null);

		table = new JTable(createTableModel(mode));

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		table.setRowHeight(table.getRowHeight() + 2);

		table.addMouseListener(mouseListener);
		table.setRowSelectionAllowed(true);
		table.getTableHeader().setReorderingAllowed(false);
		table.getTableHeader().addMouseListener(mouseListener);

		TableSearchable searchable = SearchableUtils
				.installSearchable(table);
		searchable.setRepeats(true);
		searchable.setMainIndex(-1);

		setupRenderers();

		// Create scroll pane.
		JScrollPane scroller = new JScrollPane(table,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		filterGroup = new ButtonGroup();

		allTasksButton = new JRadioButton("All Tasks", false);

		allTasksButton.setToolTipText("Show all tasks.");

		activeTasksButton = new JRadioButton("Active Tasks", false);
		activeTasksButton.setToolTipText("Show active tasks.");

		batchActiveButton = new JRadioButton("Batch Tasks (Active)", false);
		batchActiveButton.setToolTipText("Show active tasks for this batch.");

		batchAllButton = new JRadioButton("Batch Tasks (All)", false);
		batchAllButton.setToolTipText("Show all tasks for this batch.");

		vineActiveButton = new JRadioButton("Vineyard Tasks (Active)", false);
		vineActiveButton.setToolTipText("Show active vineyard tasks.");

		vineAllButton = new JRadioButton("Vineyard Tasks (All)", false);
		vineAllButton.setToolTipText("Show all vineyard tasks.");

		contActiveButton = new JRadioButton("Container Tasks (Active)", false);
		contActiveButton.setToolTipText("Show active container tasks.");

		contAllButton = new JRadioButton("Container Tasks (All)", false);
		contAllButton.setToolTipText("Show all container tasks.");

		allTasksButton.addItemListener(listener);
		activeTasksButton.addItemListener(listener);
		batchActiveButton.addItemListener(listener);
		batchAllButton.addItemListener(listener);
		vineAllButton.addItemListener(listener);
		vineActiveButton.addItemListener(listener);
		contAllButton.addItemListener(listener);
		contActiveButton.addItemListener(listener);

		// Add radio buttons to button group so that only one can be selected at
		// a time.
		filterGroup.add(batchActiveButton);
		filterGroup.add(batchAllButton);
		filterGroup.add(activeTasksButton);
		filterGroup.add(allTasksButton);
		filterGroup.add(contActiveButton);
		filterGroup.add(contAllButton);
		filterGroup.add(vineActiveButton);
		filterGroup.add(vineAllButton);

		if (mode.equals("active"))
			activeTasksButton.setSelected(true);
		else if (mode.equals("all"))
			allTasksButton.setSelected(true);
		else if (mode.equals("batchActive"))
			batchActiveButton.setSelected(true);
		else if (mode.equals("batchAll"))
			batchAllButton.setSelected(true);
		else if (mode.equals("vineAll"))
			vineAllButton.setSelected(true);
		else if (mode.equals("vineActive"))
			vineActiveButton.setSelected(true);
		else if (mode.equals("contAll"))
			contAllButton.setSelected(true);
		else if (mode.equals("contActive"))
			contActiveButton.setSelected(true);

		// Build message and radio panels.
		JPanel bottomPanel = new JPanel(new GridLayout(3, 4, 3, 3));
		JPanel messagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		messagePanel.add(new JLabel("Select a task by highlighting a table row."));

		bottomPanel.add(activeTasksButton);
		bottomPanel.add(allTasksButton);
		bottomPanel.add(batchActiveButton);
		bottomPanel.add(batchAllButton);
		bottomPanel.add(new JLabel(""));
		bottomPanel.add(new JLabel(""));
		bottomPanel.add(vineActiveButton);
		bottomPanel.add(vineAllButton);
		bottomPanel.add(new JLabel(""));
		bottomPanel.add(new JLabel(""));
		bottomPanel.add(contActiveButton);
		bottomPanel.add(contAllButton);

		// Install find keyboard actions to the searchable.
		SearchableBar.Installer installer = new SearchableBar.Installer() {
			public void openSearchBar(SearchableBar searchableBar) {
				// Add search bar to bottom of message panel.
				centerPanel.add(searchableBar, java.awt.BorderLayout.PAGE_END);
				centerPanel.invalidate();
				centerPanel.revalidate();
			}

			public void closeSearchBar(SearchableBar searchableBar) {
				// Remove the search bar from the panel.
				searchBar.setSearchingText("");
				centerPanel.remove(searchableBar);
				centerPanel.invalidate();
				centerPanel.revalidate();
			}
		};

		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());

		searchBar = SearchableBar.install(searchable, keyStroke, installer);
		searchBar.setCompact(true);
		searchBar.setVisibleButtons(15);

		// Content panel holding the table.
		centerPanel = new JPanel(new BorderLayout());
		centerPanel.add(scroller, java.awt.BorderLayout.CENTER);
		displayPanel.setContent(centerPanel);

		JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.add(messagePanel, BorderLayout.NORTH);
		southPanel.add(bottomPanel, BorderLayout.SOUTH);

		setLayout(new BorderLayout());
		add(displayPanel, BorderLayout.CENTER);
		add(southPanel, BorderLayout.SOUTH);

		// Adjust size of main panel.
		scroller.setPreferredSize(new Dimension(scroller.getPreferredSize().width + 400,
				scroller.getPreferredSize().height));
	}

	/**
	 * Retrieve contents of taskID column for selected row.
	 * 
	 * @return Task ID of the selected row, or "0" if not exactly one row is
	 *         selected.
	 */
	public final String getSelectedTaskId() {
		String id = "0";

		if (table.getSelectedRowCount() == 1) {
			id = table.getValueAt(table.getSelectedRow(), 2).toString(); // Return
																			// TaskID
																			// column
		}

		return id;
	}

	public final String getFilter() {
		return filter;
	}

	/**
	 * Assign renderers to columns specific to column type.
	 */
	public final void setupRenderers() {

		TableColumnModel columnModel = table.getColumnModel();

		TableColumn priorityColumn = columnModel.getColumn(0);
		TableColumn idColumn = columnModel.getColumn(2);
		TableColumn descriptionColumn = columnModel.getColumn(3);

		priorityColumn.setCellRenderer(new PriorityCellRenderer());
		idColumn.setCellRenderer(new TaskIdRenderer());
		descriptionColumn.setCellRenderer(new AlternatingRowRenderer());

		// Adjust widths of columns based upon table contents.
		sizeColumns(columnModel);
	}

	/**
	 * Set specified row to active selected state. The row is specified by taskID
	 * value.
	 * 
	 * @param taskID
	 *            Value of the ID column for the requested task.
	 */
	public final void selectRow(String taskID) {

		for (int i = 0; i < table.getRowCount(); i++) {
			if (taskID.equals(table.getValueAt(i, 2).toString())) // Check the
																	// Task ID.
				table.setRowSelectionInterval(i, i);
		}
	}

	/**
	 * Return appropriate table model for task list.
	 * 
	 * @param filter
	 *            Filter used to select records.
	 * @return Table model used by task list table.
	 */
	public final TableModel createTableModel(String filter) {
		String sql;

		// NOTE: If new columns are added to the selection, then width and sort
		// renderer must be updated.
		String batchName = "";

		// Determine which set of records to return.

		if (filter.equals("batchActive")) {
			batchName = "";

			if (amphora.isContainerMapShown() && amphora.getStatus().endsWith(")")) {
				batchName = amphora.getChartCanvas().getSelectedBatchId();
			} else {
				batchName = amphora.getBatchOpener().getBatchId();
			}

			sql = "SELECT PRIORITY,"
					+ "STATUS,"
					+ "TASK_ID,"
					+ "DESCRIPTION FROM TASKS WHERE STATUS=0 AND BATCH_ID='"
					+ batchName + "' ORDER BY TASK_ID;";
		} else if (filter.equals("active")) {
			sql = "SELECT PRIORITY,"
					+ "STATUS,"
					+ "TASK_ID,"
					+ "DESCRIPTION FROM TASKS WHERE STATUS=0 ORDER BY TASK_ID;";
		} else if (filter.equals("batchAll")) {
			batchName = "";

			if (amphora.isContainerMapShown() && amphora.getStatus().endsWith(")")) {
				batchName = amphora.getChartCanvas().getSelectedBatchId();
			} else {
				batchName = amphora.getBatchOpener().getBatchId();
			}

			sql = "SELECT PRIORITY,"
					+ "STATUS,"
					+ "TASK_ID,"
					+ "DESCRIPTION FROM TASKS WHERE BATCH_ID='"
					+ batchName
					+ "' ORDER BY TASK_ID;";
		} else if (filter.equals("vineActive")) {
			sql = "SELECT PRIORITY," + "STATUS," + "TASK_ID,"
					+ "DESCRIPTION FROM TASKS WHERE STATUS=0 AND VINEYARD!='' ORDER BY TASK_ID;";
		} else if (filter.equals("vineAll")) {
			sql = "SELECT PRIORITY," + "STATUS," + "TASK_ID,"
					+ "DESCRIPTION FROM TASKS WHERE VINEYARD!='' ORDER BY TASK_ID;";
		} else if (filter.equals("contActive")) {
			sql = "SELECT PRIORITY," + "STATUS," + "TASK_ID,"
					+ "DESCRIPTION FROM TASKS WHERE STATUS=0 AND CONTAINER!='' ORDER BY TASK_ID;";
		} else if (filter.equals("contAll")) {
			sql = "SELECT PRIORITY," + "STATUS," + "TASK_ID,"
					+ "DESCRIPTION FROM TASKS WHERE CONTAINER!='' ORDER BY TASK_ID;";
		} else {
			// No filter.
			sql = "SELECT PRIORITY," + "STATUS," + "TASK_ID,"
					+ "DESCRIPTION FROM TASKS ORDER BY TASK_ID;";
		}

		// Build table model based upon selection.
		taskModel = new TaskTableModel(amphora);

		ResultSet rs = Database.getInstance().executeQuery(sql);

		// Load table model from record set.
		taskModel.loadRows(rs);

		if (taskModel.getRowCount() == 0)
			editButton.setEnabled(false);

		// Close record set.
		try {
			rs.close();
			rs = null;
		} catch (SQLException se) {
			se.printStackTrace();
		}

		return (taskModel);
	}

	// end createTableModel()

	/**
	 * 
	 * @param title
	 *            Title in the dialog box title bar.
	 * @param id Task ID to edit.
	 */
	public final void showTaskDialog(String title, String id) {
		JOptionPane optionPane;
		JDialog dialog;
		String selectSql = "";
		ResultSet rs;
		Integer value;
		TaskForm taskPanel = new TaskForm(amphora);

		// If an existing task is being edited, populate dialog. If new task,
		// use defaults.
		if (title.equals("New Task")) {
			taskPanel.setTaskId(Integer.toString(amphora.nextTaskId()));

			if (amphora.getCurrentPage().equals("Batch Management")) {
				if (amphora.getBatchOpener().getBatchId() != null) {
					taskPanel.setBatchId(amphora.getBatchOpener().getBatchId().replaceAll(
							"''", "'"));
				}
			}
		} else if (title.equals("Edit Task")) {
			amphora.setEditMode("edit");

			selectSql = "SELECT TASK_ID, " + "BATCH_ID, " + "CONTAINER,"
					+ "START_DATE," + "START_TIME," + "COMPLETE_DATE,"
					+ "COMPLETE_TIME," + "TYPE," + "TASK_CATEGORY,"
					+ "DESCRIPTION," + "STATUS," + "PRIORITY,"
					+ "ASSIGN," + "CALENDAR," 
					+ "VINEYARD,"
					+ "BLOCK "
					+ "FROM TASKS WHERE TASK_ID='" + id + "'";

			rs = Database.getInstance().executeQuery(selectSql);

			try {
				if (rs.next()) {
					taskPanel.setTaskId(rs.getString(1));
					taskPanel.setBatchId(rs.getString(2));
					taskPanel.setContainerName(rs.getString(3));
					taskPanel.setStartDate(rs.getDate(4));
					taskPanel.setStartTime(rs.getTime(5));
					taskPanel.setEndDate(rs.getDate(6));
					taskPanel.setEndTime(rs.getTime(7));
					taskPanel.setTaskType(rs.getString(8));
					taskPanel.setCategory(rs.getString(9));
					taskPanel.setNotes(rs.getString(10));
					taskPanel.setPriority(rs.getString(12));
					taskPanel.setAssignee(rs.getString(13));
					taskPanel.setCalendarName(rs.getString(14));
					taskPanel.setVineyardName(rs.getString(15));
					taskPanel.setBlockName(rs.getString(16));
					
					if (rs.getInt(11) == 1) { // Completed status.
						taskPanel.setStatus("Complete");
					} else {
						/*
						 * If the task isn't complete, then set to "active"
						 * regardless of priority.
						 */
						taskPanel.setStatus("Active");
					}
				}
			} catch (SQLException se) {
				se.printStackTrace();
			}
		}

		selectSql = "";

		// Display dialog.
		optionPane = new JOptionPane(taskPanel,// Dialog content.
				JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

		dialog = optionPane.createDialog(this, title);

		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setVisible(true);

		// If OK selected, then update values.
		value = (Integer) optionPane.getValue();

		if (value != null && value.intValue() == JOptionPane.OK_OPTION) {
			String typeString, categoryString, notesString, batchId, containerName, vineyardName, blockName,
					startDateString, startTimeString, endDateString, endTimeString, namespace, assignId, taskId;
			int statusInt;
			String priority;

			taskId = taskPanel.getTaskId();
			typeString = taskPanel.getTaskType();
			notesString = taskPanel.getNotes();
			categoryString = taskPanel.getCategory();
			statusInt = taskPanel.getStatusValue();
			priority = taskPanel.getPriority();
			startDateString = taskPanel.getStartDateString();
			startTimeString = taskPanel.getStartTimeString();
			endDateString = taskPanel.getEndDateString();
			endTimeString = taskPanel.getEndTimeString();
			assignId = taskPanel.getAssignee();
			batchId = taskPanel.getBatchId();
			containerName = taskPanel.getContainerName();
			vineyardName = taskPanel.getVineyardName();
			blockName = taskPanel.getBlockName();
			String calendar = taskPanel.getCalendarName();
			namespace = amphora.getAppName();

			if (taskPanel.isDateRangeValid() == false) {
				if (categoryString.equals("To-Do")) {
					Messages.showInfo(this,
							"Due Date cannot be earlier than Start Date.");
				} else {
					Messages.showInfo(this,
							"End Date cannot be earlier than Start Date.");
				}

				// Recreate dialog.
				showTaskDialog(title, id);

				return;
			}

			if (title.equals("New Task")) {
				selectSql = "INSERT INTO TASKS (TASK_ID,PRIORITY,START_DATE," + "START_TIME,COMPLETE_DATE,"
						+ "COMPLETE_TIME,ASSIGN,TASK_CATEGORY," + "DESCRIPTION,TYPE,BATCH_ID,CONTAINER,VINEYARD,BLOCK," +
						"CALENDAR,STATUS,MAKER,TIMESTAMP) VALUES (null" + ",'"
						+ priority + "'," + "'" + startDateString + "'," + "'"
						+ startTimeString + "'," + "'" + endDateString + "'," 
						+ "'" + endTimeString + "'," + "'"
						+ assignId + "'," + "'" + categoryString + "'," + "'" 
						+ notesString + "'," + "'" + typeString + "'," + "'" 
						+ batchId + "'," + "'" + containerName + "'," + "'"
						+ vineyardName + "'," + "'" + blockName + "'," 
						+"'" + calendar + "',"
						+ statusInt + "," + "'" + namespace + "',current_timestamp);";
			} else if (title.equals("Edit Task")) {
				selectSql = "UPDATE TASKS SET PRIORITY='" + priority + "',"
						+ "START_DATE='" + startDateString + "'," + "START_TIME='" + startTimeString + "',"
						+ "COMPLETE_DATE='" + endDateString + "'," + "COMPLETE_TIME='" + endTimeString + "'," 
						+ "ASSIGN='" + assignId + "'," + "TASK_CATEGORY='" + categoryString + "'," + "DESCRIPTION='"
						+ notesString + "'," 
						+ "BATCH_ID='" + batchId + "'," + "CONTAINER='" + containerName + "'," 
						+ "VINEYARD='" + vineyardName + "',"
						+ "BLOCK='" + blockName + "'," + "CALENDAR='" + calendar + "'," 
						+ "TYPE='" + typeString + "'," 
						+ "STATUS=" + statusInt + "," + "MAKER='" + namespace + "',"
						+ "TIMESTAMP=current_timestamp"	+ " WHERE TASK_ID='" + taskId + "'";

			}

			Database.getInstance().executeUpdateWithId(selectSql);
		}

		dialog.dispose();
		dialog = null;
		optionPane = null;
	}

	/**
	 * Sizes table columns based upon contents.
	 * 
	 * @param colModel
	 *            Column model of the task table.
	 */
	public final void sizeColumns(TableColumnModel colModel) {

		JTable table = this.table;

		// Get table header.
		JTableHeader header = table.getTableHeader();

		for (int i = 0; i < colModel.getColumnCount(); i++) {
			// Model index of the column.
			int modelIndex = colModel.getColumn(i).getModelIndex();

			// Determine number of rows in table.
			int rowCount = table.getRowCount();

			// Set initial width to width of header identifier text (which comes
			// from the table model.)
			TableCellRenderer rendererFromHeader = header.getDefaultRenderer();
			Component headerComp = rendererFromHeader
					.getTableCellRendererComponent(table,
							colModel.getColumn(i).getIdentifier(), false, false,
							-1, i);

			int width = (int) headerComp.getPreferredSize().getWidth();

			// Adjust width for each row.
			for (int j = 0; j < rowCount; j++) {
				TableCellRenderer rendererFromTable = table.getCellRenderer(j,
						i);

				Component cellComp = rendererFromTable
						.getTableCellRendererComponent(table, table.getModel()
								.getValueAt(j, modelIndex), false, false, j, i);

				width = Math.max(width, (int) cellComp.getPreferredSize()
						.getWidth());
			}

			// Do not size any of the text columns.
			if (!(colModel.getColumn(i).getHeaderValue().toString()
					.equals("Note"))
					&& !(colModel.getColumn(i).getHeaderValue().toString()
							.equals("Description"))
					&& !(colModel.getColumn(i).getHeaderValue().toString()
							.equals("ID"))) {
				// Set the width to larger of column header or contents. Add
				// some padding.
				colModel.getColumn(i).setPreferredWidth(
						width + table.getIntercellSpacing().width + 10);
			}
		}

		// Set all columns to stored preferences settings, if they exist.
		for (int i = 0; i < colModel.getColumnCount(); i++) {
			TableColumn colTemp = colModel.getColumn(i);
			TaskTableModel mod = this.taskModel;
			int savedWidth = prefs.getInt("tasklist"
					+ mod.getColumnName(i) + "Width",
					colTemp.getPreferredWidth());
			colTemp.setPreferredWidth(savedWidth);
		}

	}

}

// end TaskListPanel
