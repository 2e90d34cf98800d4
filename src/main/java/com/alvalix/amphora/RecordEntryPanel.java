/*
 * Builds a form for entering a batch record: date, container, process, amount, a free-text note
 * and a linked task ID. The container names and the process list come from the database. When the
 * app status ends with ')' the batch comes from the chart canvas; otherwise it comes from the
 * batch opener. One listener serves the container picker button, the task button and the container
 * box, and choosing a container looks up its process and selects it. Most getters double single
 * quotes so the text can sit inside SQL string literals.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.SearchableUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

class RecordEntryPanel extends FormPanel {
	private Amphora app;
	private AutoCompletionComboBox containerBox;
	private DatePicker2 datePicker;
	/**
	 * Has no component in the form; it is only stored and read through setNotes and getNotes.
	 */
	private String notes;
	private JTextArea textArea;
	private JSpinner amountSpinner;
	private JButton selectContainerButton;
	private JButton manageTaskButton;
	/**
	 * Reused for every opening of the container dialog, so its selection persists after OK and is
	 * what getContainers returns.
	 */
	private ContainerListPanel containerSelector;
	private JComboBox processBox;
	private JTextField taskIdField;

	public RecordEntryPanel(Amphora app) {
		this.app = app;
		containerSelector = new ContainerListPanel(this.app);
		datePicker = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());

		ActionListener taskChooserAction = new ActionListener() {
			public final void actionPerformed(ActionEvent ae) {
				// Dispatches on the event source, since this one listener is attached to three
				// components.
				if (ae.getSource() == selectContainerButton) {
					JOptionPane containerPane = new JOptionPane(containerSelector, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
					JDialog containerDialog = containerPane.createDialog(RecordEntryPanel.this, MessageBundle.lookup("Dialog.Select"));
					containerDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
					containerDialog.setVisible(true);

					// getValue holds the option of the pressed button, so only an explicit OK
					// takes the first branch.
					Integer result = (Integer) containerPane.getValue();
					if (result != null && result.intValue() == JOptionPane.OK_OPTION) {
						// With more than one container selected, the container box shows a "multiple"
						// label instead of a single name. Any answer other than OK clears the
						// selector.
						if (containerSelector.getSelectedValues().length > 1)
							containerBox.setSelectedItem(MessageBundle.lookup("Dialog.Multiple"));
						else
							containerBox.setSelectedItem(containerSelector.getSelectedValue());
					} else
						containerSelector.clearSelection2();
					containerDialog.dispose();
				} else if (ae.getSource() == manageTaskButton) {
					TaskListPanel taskChooser = new TaskListPanel(app, "batchActive");
					JOptionPane taskPane = new JOptionPane(taskChooser, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
					JDialog taskDialog = taskPane.createDialog(RecordEntryPanel.this, "Task Management");
					taskDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
					taskDialog.setVisible(true);

					Integer result = (Integer) taskPane.getValue();
					if (result != null && result.intValue() == JOptionPane.OK_OPTION) {
						String selectedTaskId = taskChooser.getSelectedTaskId();
						// setTaskId parses the ID as an int, so a non-numeric ID from the chooser
						// throws NumberFormatException.
						setTaskId(selectedTaskId);
					}
					taskDialog.dispose();
				} else if (ae.getSource() == containerBox) {
					loadProcess();
				}
			}
		};

		// Read-only; its text changes only through the task dialog or setTaskId.
		taskIdField = new JTextField("000000");
		taskIdField.addMouseListener(mouseHandler);
		taskIdField.setEditable(false);

		manageTaskButton = new JButton("", Icons.getInstance().getTask());
		manageTaskButton.addActionListener(taskChooserAction);
		manageTaskButton.setToolTipText("Select a task to link with this record.");

		// Amounts start at 0 with a lower bound of 0, have no upper bound and step by 1.
		SpinnerNumberModel amountSpinnerModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
		amountSpinner = new JSpinner(amountSpinnerModel);
		((JSpinner.DefaultEditor) amountSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

		// processBox must exist before containerBox gets its listener, because a container
		// selection calls loadProcess, which selects an item in processBox.
		processBox = new JComboBox(getProcessOptions());
		processBox.setEditable(false);
		processBox.setSelectedItem(MessageBundle.lookup("Process.Bulk"));
		containerBox = new AutoCompletionComboBox(getContainerNames());
		containerBox.setEditable(true);
		containerBox.setMaximumRowCount(10);
		// The selection is cleared before the listener is added, so this fires no loadProcess.
		containerBox.setSelectedItem(null);
		containerBox.setRenderer(new ContainerCellRenderer());
		// Non-strict, so a name missing from the list can be typed in, and getContainer returns
		// it.
		containerBox.setStrict(false);
		containerBox.setStrictCompletion(false);
		containerBox.addActionListener(taskChooserAction);
		containerBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

		// With exactly one container, and outside edit and newCopy modes, that container is
		// preselected. The selection fires the listener, so its process is loaded as well.
		if (containerBox.getItemCount() == 1 && !app.getMode().equals("edit")
				&& !app.getMode().equals("newCopy"))
			containerBox.setSelectedIndex(0);

		selectContainerButton = new JButton("", Icons.getInstance().getContainers());
		selectContainerButton.addActionListener(taskChooserAction);
		selectContainerButton.setToolTipText(MessageBundle.lookup("Dialog.Select"));

		textArea = new JTextArea(10, 25);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		SearchableUtils.installSearchable(textArea);
		JScrollPane scrollPane = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		textArea.addMouseListener(mouseHandler);

		// Five columns: label, gap, field, gap, button. Rows alternate content rows with 3dlu
		// gaps, so components sit on odd rows.
		FormLayout layout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref",
				"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		builder.addLabel(MessageBundle.lookup("Dialog.Date"), cc.xy(1, 3));
		builder.add(datePicker, cc.xyw(3, 3, 1));
		builder.addLabel(MessageBundle.lookup("Dialog.Container"), cc.xy(1, 5));
		builder.add(containerBox, cc.xyw(3, 5, 1));
		builder.add(selectContainerButton, cc.xyw(5, 5, 1));
		builder.addLabel(MessageBundle.lookup("Dialog.Process"), cc.xy(1, 7));
		builder.add(processBox, cc.xyw(3, 7, 1));
		builder.addLabel(MessageBundle.lookup("TastingPanel.18"), cc.xy(1, 9));
		builder.add(amountSpinner, cc.xyw(3, 9, 1));
		builder.addSeparator(MessageBundle.lookup("Dialog.Note"), cc.xyw(1, 13, 3));
		builder.add(scrollPane, cc.xyw(1, 15, 3));
		builder.addSeparator(MessageBundle.lookup("View.Task"), cc.xyw(1, 19, 3));
		builder.addLabel("Task ID", cc.xy(1, 21));
		builder.add(taskIdField, cc.xyw(3, 21, 1));
		builder.add(manageTaskButton, cc.xyw(5, 21, 1));

		add(builder.getPanel());
	}

	public final void setTaskId(String taskId) {
		// Parsed as an int and reformatted with the shared ID format; a null or non-numeric ID
		// throws.
		taskIdField.setText(Formatters.getInstance().getIdFormat().format(Integer.parseInt(taskId)));
	}

	public final String getTaskId() {
		// Trims the text and doubles single quotes, as the other text getters do.
		return taskIdField.getText().trim().replaceAll("'", "''");
	}

	public final Object[] getProcessOptions() {
		String[] processes = new String[] { MessageBundle.lookup("Process.Crush"), MessageBundle.lookup("Process.Settle"), MessageBundle.lookup("Process.Soak"),
				MessageBundle.lookup("Process.Alc"), MessageBundle.lookup("Process.Mal"), MessageBundle.lookup("Process.Stable"),
				MessageBundle.lookup("Process.Bulk"), MessageBundle.lookup("Process.Sur") };
		ArrayList<Object> processList = new ArrayList<Object>();
		for (int i = 0; i < processes.length; i++)
			processList.add(processes[i]);

		String query = "SELECT PROCESS FROM CUSTOM_PROCESS";
		ResultSet rs = Database.getInstance().executeQuery(query);
		try {
			while (rs.next()) {
				String processName = rs.getString(1);
				// A custom name is appended after the built-ins only when it is non-null,
				// non-empty and not already listed, so a custom name equal to a built-in appears
				// once.
				if (!processList.contains(processName) && processName != null && !processName.equals(""))
					processList.add(processName);
			}
		} catch (SQLException e) {
			// On a read error the list keeps the names read so far.
			e.printStackTrace();
		} finally {
			try {
				rs.close();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}

		return processList.toArray();
	}

	public final String getContainer() {
		if (containerBox.getSelectedItem() != null)
			return containerBox.getSelectedItem().toString().trim().replaceAll("'", "''");
		else
			return "";
	}

	public final Object[] getContainers() {
		// Returns the picker dialog's selection, which can hold several containers while the box
		// shows only a single label.
		return containerSelector.getSelectedValues();
	}

	public final String getDateText() {
		Date date = datePicker.getDate();
		// Formats with getDateFormat, not with the custom format the picker was built with.
		return Formatters.getInstance().getDateFormat().format(date);
	}

	public final String getNotes() {
		return notes;
	}

	public final String getDescription() {
		return textArea.getText().replaceAll("'", "''");
	}

	public final String getProcess() {
		if (processBox.getSelectedItem() != null)
			return processBox.getSelectedItem().toString().replaceAll("'", "''");
		else
			return "";
	}

	public final double getAmount() {
		// Reads the spinner's value through its string form; the model was built with double
		// values.
		return Double.parseDouble(amountSpinner.getValue().toString());
	}

	public final Object[] getContainerNames() {
		String query = "";
		String batchId;
		if (app.getStatus().endsWith(")"))
			batchId = app.getChartCanvas().getSelectedBatchId();
		else
			batchId = app.getBatchOpener().getBatchId();

		ArrayList<Object> nameList = new ArrayList<Object>();

		// Without a batch ID no query runs, and the box starts empty.
		if (!batchId.equals("")) {
			query = "SELECT DISTINCT NAME FROM CONTAINER_STATUS WHERE BATCH_ID='" + batchId.replaceAll("'", "''")
					+ "' ORDER BY NAME;";
			ResultSet rs = Database.getInstance().executeQuery(query);
			try {
				while (rs.next()) {
					nameList.add(rs.getString(1));
				}
			} catch (SQLException e) {
				// Read errors are shown to the user; names read before the error are kept.
				Messages.showError(RecordEntryPanel.this, e.getMessage());
			} finally {
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return nameList.toArray();
	}

	public final void setContainer(String name) {
		containerBox.setSelectedItem(name);
	}

	public final void setDate(Date date) {
		try {
			datePicker.setDate(date);
		} catch (Exception e) {
			// A failure is printed rather than thrown.
			e.printStackTrace();
		}
	}

	public final void setNotes(String notes) {
		this.notes = notes;
	}

	public final void setDescription(String description) {
		textArea.setText(description);
	}

	public final void setProcess(String process) {
		processBox.setSelectedItem(process);
	}

	public final void setSelectContainerButtonVisible(boolean visible) {
		selectContainerButton.setVisible(visible);
	}

	public final void setAmount(String amount) {
		// Double.valueOf throws NumberFormatException on text that is not a number.
		amountSpinner.setValue(Double.valueOf(amount));
	}

	public final void loadProcess() {
		String container = getContainer();
		String batchId;
		if (app.getStatus().endsWith(")"))
			batchId = app.getChartCanvas().getSelectedBatchId();
		else
			batchId = app.getBatchOpener().getBatchId();
		// container is already quote-escaped by getContainer; batchId is escaped here.
		String query = "SELECT PROCESS FROM CONTAINER_STATUS WHERE NAME='" + container + "'" + " AND BATCH_ID='"
				+ batchId.replaceAll("'", "''") + "'";
		ResultSet rs = Database.getInstance().executeQuery(query);
		try {
			// Only the first matching row is used; with no row, the current process stays
			// selected.
			if (rs.next())
				setProcess(rs.getString(1));
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				rs.close();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
	}
}
