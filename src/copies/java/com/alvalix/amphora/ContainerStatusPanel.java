/*
 * Builds a two-tab form (General and Note) for entering one container status record for the
 * current batch, and reads the values back for SQL. The constructor fills the task and container
 * boxes from database queries. It then lays out the date, time, container, process, task and
 * temperature controls. Choosing a container, by typing or through the select button's BatchForm
 * dialog, fires the shared listener, which calls lookUpProcess to load the stored process. Most
 * text getters trim and double single quotes, and setters fill the fields when a record is edited.
 * The amphora status text "edit" turns off autocompletion, and both "edit" and "newCopy" stop a
 * single container from being picked automatically.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgraph.JAutoComboBox;
import com.jgraph.autocombo.JAutoTextField;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;

class ContainerStatusPanel extends FormPanel
{
	// FormPanel subclass for modifying the CONTAINER_STATUS table

	private Amphora amphora;
	private JAutoComboBox taskBox;
	private JAutoComboBox containerBox;
	/**
	 * Holds the time last read from timeSpinner; getTimeText refreshes it before formatting.
	 */
	private Date date;
	private Date dateValue;
	private DatePicker2 dateChooser;
	private String selectedContainer;
	private SpinnerDateModel timeModel;
	private SpinnerNumberModel tempModel;
	private JTextArea noteArea;
	private JSpinner timeSpinner;
	private JSpinner tempSpinner;
	private JButton selectButton;
	/**
	 * The BatchForm shown by the select button; it keeps its selection between dialogs, and
	 * getContainerOptions reads from it.
	 */
	private BatchForm containerOptions;
	private JComboBox processBox;

	public ContainerStatusPanel(Amphora theAmphora)
	{
		amphora = theAmphora;
		containerOptions = new BatchForm(amphora);
		dateValue = new java.util.Date();
		dateChooser = new DatePicker2(new java.util.Date(), Formatters.getInstance().getCustomDateFormat());

		// define ActionListener for the select button and the container box
		ActionListener listener = new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				if (evt.getSource() == selectButton)
				{
					// use JOptionPane to display BatchForm contents
					JOptionPane dialog = new JOptionPane(containerOptions, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
					// The dialog is modal, so setVisible blocks until OK, Cancel or a window
					// close, and getValue is read only afterwards.
					JDialog containerOptionsDialog = dialog.createDialog(ContainerStatusPanel.this, Messages.getString("Dialog.Select"));
					containerOptionsDialog.setVisible(true);
					// getValue is null when the window is closed without a button, so the null
					// check runs before the unboxing comparison.
					Integer result = (Integer) dialog.getValue();
					// if OK button is pressed, set containerBox to selected container
					if (result != null && result == JOptionPane.OK_OPTION)
					{
						// if more than one container is selected, show the "multiple" text in the name box
						if (containerOptions.getContainerNames().length > 1)
							containerBox.setSelectedItem(Messages.getString("Dialog.Multiple"));
						else
							containerBox.setSelectedItem(containerOptions.getBatchName());
					}
					else
					// else cancel selection
					{
						containerOptions.getSelectedContainer();
					}
					// Disposed on every path, so each click builds a fresh dialog around the same
					// containerOptions.
					containerOptionsDialog.dispose();
				}
				else if (evt.getSource() == containerBox)
				{
					lookUpProcess();
				}
			}
		};

		taskBox = new JAutoComboBox(getCapTaskNames());
		taskBox.setEditable(true);
		// While editing, completion is off so the stored task text is not replaced by a longer
		// matching entry.
		if (amphora.getStatusText().equals("edit"))
			taskBox.setCompletion(false);
		else
			taskBox.setCompletion(true);
		taskBox.setStrict(false);
		// An empty stored capTask option leaves the box unselected; otherwise the saved task is
		// preselected.
		if ((OptionsCache.getOptions().get("capTask")).equals(""))
			taskBox.setSelectedItem(null);
		else
			taskBox.setSelectedItem(OptionsCache.getOptions().get("capTask"));

		String[] processes =
		{
				Messages.getString("Process.Crush"), Messages.getString("Process.Settle"), Messages.getString("Process.Soak"), Messages.getString("Process.Alc"),
				Messages.getString("Process.Mal"), Messages.getString("Process.Stable"), Messages.getString("Process.Bulk"), Messages.getString("Process.Sur") };
		processBox = new JComboBox(processes);
		processBox.setEditable(false);
		// Every new entry defaults to the Alc process until lookUpProcess or setProcess replaces
		// it.
		processBox.setSelectedItem(Messages.getString("Process.Alc"));

		containerBox = new JAutoComboBox(getContainerNames());
		containerBox.setMaximumRowCount(10);
		containerBox.setEditable(true);
		// The listener is attached only after this, so clearing the selection does not run a
		// process lookup.
		containerBox.setSelectedItem(null);
		containerBox.setStrict(false);
		containerBox.setRenderer(new ContainerCellRenderer());
		// The listener is attached before the single-container preselection below, so that
		// selection can also load the container's process.
		containerBox.addActionListener(listener);
		if (amphora.getStatusText().equals("edit"))
			containerBox.setCompletion(false);
		else
			containerBox.setCompletion(true);

		// select the only container in the list unless editing or copying
		if ((containerBox.getItemCount() == 1) && !amphora.getStatusText().equals("edit") && !amphora.getStatusText().equals("newCopy")) containerBox.setSelectedIndex(0);

		selectButton = new JButton("", Icons.getInstance().getTableSelect()); //$NON-NLS-1$
		selectButton.addActionListener(listener);
		selectButton.setToolTipText(Messages.getString("Dialog.Select")); //$NON-NLS-1$

		// Calendar.getInstance gives the current time, and only the minutes are zeroed, e.g.
		// 14:37:22 becomes 14:00:22 with seconds and milliseconds kept.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MINUTE, 0);
		Date startTime = calendar.getTime();
		// No bounds, and the arrows step by one hour.
		timeModel = new SpinnerDateModel(startTime, null, null, Calendar.HOUR);
		timeSpinner = new JSpinner(timeModel);
		JSpinner.DateEditor timeEditor = new JSpinner.DateEditor(timeSpinner, Formatters.getInstance().getCustomTimeFormat().toPattern());
		timeSpinner.setEditor(timeEditor);
		((JSpinner.DefaultEditor) timeSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		date = (Date) timeSpinner.getValue();

		// Temperature starts at 0 with no limits and a step of 1, in the unit named by the
		// tempUnits option.
		tempModel = new SpinnerNumberModel(0d, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 1d);
		tempSpinner = new JSpinner(tempModel);
		((JSpinner.DefaultEditor) tempSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

		JPanel notePanel = new JPanel(new BorderLayout());
		notePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		noteArea = new JTextArea(10, 25);
		noteArea.setLineWrap(true);
		noteArea.setWrapStyleWord(true);
		JScrollPane scrollPane = new JScrollPane(noteArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		noteArea.addMouseListener(mouseHandler);
		notePanel.add(scrollPane, BorderLayout.CENTER);

		// Columns are label, gap, field, gap and select button; rows alternate content and 3dlu
		// gaps. Row 1 is left empty, and controls sit on odd rows 3 to 15.
		FormLayout layout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref", //$NON-NLS-1$
				"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu");
		PanelBuilder panelBuilder = new PanelBuilder(layout);
		panelBuilder.border(Borders.TABBED_DIALOG);
		CellConstraints cc = new CellConstraints();

		panelBuilder.addLabel(Messages.getString("Dialog.Date"), cc.xy(1, 3)); //$NON-NLS-1$
		panelBuilder.add(dateChooser, cc.xyw(3, 3, 1));

		panelBuilder.addLabel(Messages.getString("Dialog.Time"), cc.xy(1, 5)); //$NON-NLS-1$
		panelBuilder.add(timeSpinner, cc.xyw(3, 5, 1));

		panelBuilder.addLabel(Messages.getString("Dialog.Container"), cc.xy(1, 7)); //$NON-NLS-1$
		panelBuilder.add(containerBox, cc.xyw(3, 7, 1));
		panelBuilder.add(selectButton, cc.xyw(5, 7, 1));

		panelBuilder.addLabel(Messages.getString("Dialog.Process"), cc.xy(1, 9)); //$NON-NLS-1$
		panelBuilder.add(processBox, cc.xyw(3, 9, 1));

		// The separator spans columns 1 to 3, dividing container details from task and
		// temperature.
		panelBuilder.addSeparator("", cc.xyw(1, 11, 3)); //$NON-NLS-1$

		panelBuilder.addLabel(Messages.getString("CapPanel.23"), cc.xy(1, 13)); //$NON-NLS-1$
		panelBuilder.add(taskBox, cc.xyw(3, 13, 1));

		panelBuilder.addLabel(Messages.getString("Dialog.Temp") + " (" + OptionsCache.getOptions().get("tempUnits") + ")", cc.xy(1, 15)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		panelBuilder.add(tempSpinner, cc.xyw(3, 15, 1));

		JideTabbedPane tabPane = new JideTabbedPane();
		tabPane.setTabShape(3);
		tabPane.addTab(Messages.getString("Dialog.General"), panelBuilder.getPanel()); //$NON-NLS-1$
		tabPane.addTab(Messages.getString("Dialog.Note"), notePanel); //$NON-NLS-1$

		// Mnemonic indexes follow the addTab order: 0 is General, 1 is Note.
		tabPane.setMnemonicAt(0, KeyEvent.VK_G);
		tabPane.setMnemonicAt(1, KeyEvent.VK_N);

		this.add(tabPane);
	}

	public final Object[] getContainerNames()
	{
		// collect all container names associated with the selected batch
		String batchID = "";
		// A batch name ending in ")" takes the id from the selection model; otherwise it comes
		// from the current batch object.
		if (amphora.getBatchName().endsWith(")")) //$NON-NLS-1$
			batchID = amphora.getSelectionModel().getSelectedBatchId();
		else
			batchID = amphora.getBatch().getBatchId();

		ArrayList<String> containers = new ArrayList<String>();
		// An empty batch id skips the query and yields an empty array.
		if (!batchID.equals(""))
		{
			// Single quotes in the id are doubled so it can sit inside the SQL literal.
			String query = "SELECT DISTINCT NAME FROM CONTAINER_STATUS WHERE BATCH_ID='" + batchID.replace("'", "''") + "' ORDER BY NAME;"; //$NON-NLS-1$ //$NON-NLS-2$
			ResultSet cont = Database.getInstance().executeQuery(query);
			try
			{
				while (cont.next())
					containers.add(cont.getString(1));
			}
			catch (SQLException sqlEx)
			{
				sqlEx.printStackTrace();
			}
			finally
			{
				try
				{
					cont.close();
				}
				catch (SQLException sqlEx)
				{
					sqlEx.printStackTrace();
				}
			}
		}
		// After an SQLException the names read before the failure are still returned.
		return containers.toArray();
	}

	public final void lookUpProcess()
	{
		// getContainerName already doubles single quotes, so the name goes into the query as is.
		String currentContainer = getContainerName();
		String process = "";
		// look up the process recorded for the selected container in this batch
		String batchID = "";
		if (amphora.getBatchName().endsWith(")")) //$NON-NLS-1$
			batchID = amphora.getSelectionModel().getSelectedBatchId();
		else
			batchID = amphora.getBatch().getBatchId();

		String query = "SELECT PROCESS FROM CONTAINER_STATUS WHERE NAME='" + currentContainer + "' AND BATCH_ID='" + batchID.replace("'", "''") + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ResultSet contProc = Database.getInstance().executeQuery(query);
		try
		{
			// Only the first matching row is used. With no match the process box keeps its current
			// value.
			if (contProc.next())
			{
				process = contProc.getString(1);
				setProcess(process);
			}
		}
		catch (SQLException sqlEx)
		{
			sqlEx.printStackTrace();
		}
		finally
		{
			try
			{
				contProc.close();
			}
			catch (SQLException sqlEx)
			{
				sqlEx.printStackTrace();
			}
		}
	}

	public final Object[] getCapTaskNames()
	{
		// The two localized task names are always listed first, in this order.
		final String[] knownTasks =
		{ Messages.getString("CapPanel.0"), Messages.getString("CapPanel.1") }; //$NON-NLS-1$ //$NON-NLS-2$

		ResultSet taskNames = Database.getInstance().executeQuery("SELECT DISTINCT TASK FROM CAP ORDER BY TASK;"); //$NON-NLS-1$
		ArrayList<String> taskNamesVector = new ArrayList<String>();
		taskNamesVector.add(knownTasks[0]);
		taskNamesVector.add(knownTasks[1]);
		try
		{
			// Blank task names and copies of the two built-in names are skipped, so none appears
			// twice.
			while (taskNames.next())
				if (!taskNames.getString(1).equals("") && !taskNames.getString(1).equals(Messages.getString("CapPanel.0")) && !taskNames.getString(1).equals(Messages.getString("CapPanel.1"))) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					taskNamesVector.add(taskNames.getString(1));
		}
		catch (SQLException sqlEx)
		{
			// On a query error the user sees a dialog and the list holds whatever was read so far.
			MessageDialogs.showError(this, sqlEx.getMessage());
		}
		finally
		{
			try
			{
				taskNames.close();
			}
			catch (SQLException sqlEx)
			{
				sqlEx.printStackTrace();
			}
		}
		return taskNamesVector.toArray();
	}

	public final String getNote()
	{
		// return note text
		return noteArea.getText().replaceAll("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public final String getCapTask()
	{
		// Returns the editor text, not the selected item, so typed text absent from the list is
		// kept; it is trimmed and quotes are doubled.
		if (taskBox.getSelectedItem() != null)
			return ((JAutoTextField) taskBox.getEditor().getEditorComponent()).getText().trim().replaceAll("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
		else
			return ""; //$NON-NLS-1$
	}

	public final double getTemperature()
	{
		// The spinner holds a Double, so its string form parses back to the same value.
		return Double.parseDouble(tempSpinner.getValue().toString());
	}

	public final void setTemperature(String theTemp)
	{
		// Double.valueOf throws NumberFormatException for text that is not a number.
		tempSpinner.setValue(Double.valueOf(theTemp));
	}

	/**
	 * dateValue holds the last non-null chooser date seen by this method, or the construction
	 * date before any, not a date passed to setDate.
	 */
	public final String getDateText()
	{
		// keep the last chosen date if the chooser is empty
		Date temp = dateChooser.getDate();
		if (temp != null)
			dateValue = temp;
		// Formatted with getDateFormat, not the custom format the chooser displays.
		return Formatters.getInstance().getDateFormat().format(dateValue);
	}

	public final String getTimeText()
	{
		// Refreshes the shared date field from the spinner before formatting.
		date = (Date) timeSpinner.getValue();
		return Formatters.getInstance().getTimeFormat().format(date);
	}

	public final String getContainerName()
	{
		String containerName = ""; //$NON-NLS-1$
		// After a multi-container selection this returns the localized "multiple" text, not a real
		// name.
		if (containerBox.getSelectedItem() != null)
			containerName = ((JAutoTextField) containerBox.getEditor().getEditorComponent()).getText().trim().replaceAll("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
		return containerName;
	}

	public final Object[] getContainerOptions()
	{
		// Holds every container chosen in the BatchForm dialog, which may be several when the name
		// box shows "multiple".
		return containerOptions.getContainerNames();
	}

	public final String getProcess()
	{
		if (processBox.getSelectedItem() != null)
			return processBox.getSelectedItem().toString().replaceAll("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
		else
			return ""; //$NON-NLS-1$
	}

	public final void setDate(java.util.Date theDate)
	{
		try
		{
			// Any exception is printed and the chooser keeps its previous date.
			dateChooser.setDate(theDate);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public final void setContainer(String theContainer)
	{
		// containerBox carries the shared listener, so a selection that fires an action event also
		// runs lookUpProcess and can overwrite the process box.
		containerBox.setSelectedItem(theContainer);
	}

	public final void setProcess(String theProcess)
	{
		// The process box is not editable, so a value missing from the list may not become the
		// selection.
		processBox.setSelectedItem(theProcess);
	}

	public final void setSelectedContainer(String theContainer)
	{
		// Kept only in this field; nothing else in this class reads it.
		selectedContainer = theContainer;
	}

	public final String getSelectedContainer()
	{
		return selectedContainer;
	}

	public final void setNote(String theNote)
	{
		noteArea.setText(theNote);
	}

	public final void setTime(java.util.Date theTime)
	{
		timeSpinner.setValue(theTime);
	}

	public final void setCapTask(String theCapTask)
	{
		taskBox.setSelectedItem(theCapTask);
	}

	public final void setSelectButtonVisible(boolean visible)
	{
		selectButton.setVisible(visible);
	}
}
