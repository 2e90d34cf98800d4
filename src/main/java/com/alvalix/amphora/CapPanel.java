/*
 * Builds a two-tab form for entering a cap record and exposes getters that hand its values back,
 * with single quotes doubled so they fit inside quoted SQL literals. The constructor fills the
 * container, process and task combos from the database and stored options, lays out the General
 * tab on a FormLayout grid and puts the note area on a second tab. One shared listener drives the
 * container and task pick dialogs and, whenever the container combo fires, reloads the process
 * from CONTAINER_STATUS. Both getBatchContainers and refreshProcess take the batch id from the
 * chart canvas when the status ends in ')' and from the batch opener otherwise.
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;

/**
 * Input panel for a cap record: date, time, container, process, task, sugar and temperature, plus a note.
 */
class CapPanel extends FormPanel {

  private Amphora                amphora;
  private AutoCompletionComboBox taskCombo;
  private AutoCompletionComboBox containerCombo;

  /**
   * Last time read from the spinner, refreshed each time getTimeString runs.
   */
  private Date                   time;
  /**
   * Last non-null date returned by the picker, used by getFormattedDate when the picker returns
   * null.
   */
  private Date                   selectedDate;
  private DatePicker2      dateChooser;

  /**
   * Plain value held by setNote and getNote, kept apart from noteArea, whose text getNoteText
   * reads.
   */
  private String                 note;

  private SpinnerDateModel       timeModel;
  private SpinnerNumberModel     tempModel;
  private SpinnerNumberModel     sugarModel;
  private JTextArea              noteArea;
  private JSpinner               timeSpinner;
  private JSpinner               tempSpinner;
  private JSpinner               sugarSpinner;

  private JButton                containerButton;
  private JButton                taskButton;

  /**
   * One multi-select container list reused by every container dialog, so its selection carries
   * over between openings and is what getContainers returns.
   */
  private ContainerListPanel     containerSelector;

  private JComboBox              processCombo;

  /**
   * Read-only display of the linked task id; only setTaskId changes its text.
   */
  private JTextField             taskIdField;
  private JCheckBox              addMeasurementsBox;

  public CapPanel(Amphora amphora) {
    this.amphora = amphora;
    containerSelector = new ContainerListPanel(this.amphora);

    // Date picker
    dateChooser = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());

    // One listener serves both pick buttons and the container combo, branching on the event
    // source.
    ActionListener listener = new ActionListener() {
      @Override
      public final void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == containerButton) {
          JOptionPane containerPane = new JOptionPane(containerSelector, JOptionPane.PLAIN_MESSAGE,
              JOptionPane.OK_CANCEL_OPTION);
          // createDialog gives a modal dialog, so setVisible blocks until the user closes it and
          // the pressed option can be read right after.
          JDialog dlg = containerPane.createDialog(CapPanel.this, MessageBundle.lookup("Dialog.Select"));
          dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
          dlg.setVisible(true);
          Integer value = (Integer) containerPane.getValue();
          // A null or non-OK value means the dialog was dismissed, which falls to the
          // clearSelection2 branch instead of copying a choice into the combo.
          if (value != null && value.intValue() == JOptionPane.OK_OPTION) {
            // With more than one container chosen the combo shows the multiple-selection label
            // rather than a name, while getContainers still returns every selected one; setting
            // the item fires this listener again, so refreshProcess runs.
            if (containerSelector.getSelectedValues().length > 1) {
              containerCombo.setSelectedItem(MessageBundle.lookup("Dialog.Multiple"));
            } else {
              containerCombo.setSelectedItem(containerSelector.getSelectedValue());
            }
          } else {
            containerSelector.clearSelection2();
          }
          dlg.dispose();
        } else if (evt.getSource() == taskButton) {
          // A fresh task list is built on each click, unlike the reused container selector.
          TaskListPanel panel = new TaskListPanel(amphora, "batchActive");
          JOptionPane taskPane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
          JDialog dlg = taskPane.createDialog(CapPanel.this, "Task Management");
          dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
          dlg.setVisible(true);
          Integer value = (Integer) taskPane.getValue();
          if (value != null && value.intValue() == JOptionPane.OK_OPTION) {
            String selectedTaskId = panel.getSelectedTaskId();
            // setTaskId parses the id as an int, so the selected id must be numeric text.
            setTaskId(selectedTaskId);
          }
          dlg.dispose();
        } else if (evt.getSource() == containerCombo) {
          // Picking or typing a container reloads that container's current process.
          refreshProcess();
        }
      }

    };

    // Task
    taskIdField = new JTextField("000000");
    taskIdField.addMouseListener(mouseHandler);
    // Not editable, so the id only arrives through the task dialog or setTaskId.
    taskIdField.setEditable(false);

    taskButton = new JButton("", Icons.getInstance().getTask());
    taskButton.addActionListener(listener);
    taskButton.setToolTipText("Select a task to link with this record.");

    // Task title field
    taskCombo = new AutoCompletionComboBox(getTaskOptions());
    // Editable and non-strict so the user can type a task name that isn't in the list.
    taskCombo.setEditable(true);
    taskCombo.setStrict(false);
    taskCombo.setStrictCompletion(false);
    taskCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
    // Default task from the options
    if (OptionsCache.getOptions().get("capTask").equals("")) taskCombo.setSelectedItem(null);
    else taskCombo.setSelectedItem(OptionsCache.getOptions().get("capTask"));

    // Process field
    processCombo = new JComboBox<>(getProcesses());
    processCombo.setEditable(false);
    processCombo.setSelectedItem(MessageBundle.lookup("Process.Alc"));

    // Container field
    containerCombo = new AutoCompletionComboBox(getBatchContainers());
    containerCombo.setMaximumRowCount(10);
    containerCombo.setEditable(true);
    // Starts empty; the listener is attached only after this, so the reset doesn't call
    // refreshProcess.
    containerCombo.setSelectedItem(null);
    containerCombo.setStrict(false);
    containerCombo.setStrictCompletion(false);
    containerCombo.setRenderer(new ContainerCellRenderer());

    containerCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
    // Every later selection change, including the auto-selection below, now triggers
    // refreshProcess.
    containerCombo.addActionListener(listener);

    // Set default container if there is only one present in the batch
    if (containerCombo.getItemCount() == 1 && !amphora.getMode().equals("edit")
        && !amphora.getMode().equals("newCopy"))
      containerCombo.setSelectedIndex(0);

    containerButton = new JButton("", Icons.getInstance().getContainers());
    containerButton.addActionListener(listener);
    containerButton.setToolTipText(MessageBundle.lookup("Dialog.Select"));

    // Time spinner
    Calendar cal = Calendar.getInstance();
    // Only the minute is zeroed, so 14:37:52 becomes 14:00:52; the arrows step by one hour and the
    // null bounds leave the value unlimited.
    cal.set(Calendar.MINUTE, 0);
    Date defaultDate = cal.getTime();
    timeModel = new SpinnerDateModel(defaultDate, null, null, Calendar.HOUR);
    timeSpinner = new JSpinner(timeModel);
    timeSpinner.setEditor(new JSpinner.DateEditor(timeSpinner, Formatters.getInstance().getCustomTimeFormat()
        .toPattern()));
    ((JSpinner.DefaultEditor) timeSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
    // Seeds time so it holds a value before getTimeString is first called.
    time = (Date) timeSpinner.getValue();

    // Temperature spinner
    tempModel = new SpinnerNumberModel(0d, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 1d);
    tempSpinner = new JSpinner(tempModel);
    ((JSpinner.DefaultEditor) tempSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
    tempSpinner.setEditor(new JSpinner.NumberEditor(tempSpinner, Formatters.getInstance().getQuantityFormat()
        .toPattern()));

    // Sugar spinner
    if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity"))
      sugarModel = new SpinnerNumberModel(0d, 0d, Double.POSITIVE_INFINITY, 0.001d);
    else sugarModel = new SpinnerNumberModel(0d, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 0.01d);
    sugarSpinner = new JSpinner(sugarModel);
    if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity")) {
      // Specific gravity uses the alternate pattern with at least three decimals, so 1.05 displays
      // as 1.050.
      sugarSpinner.setEditor(new JSpinner.NumberEditor(sugarSpinner, Formatters.getInstance().getQuantityFormatAlt()
          .toPattern()));
      // Format to three decimal places
      ((JSpinner.NumberEditor) sugarSpinner.getEditor()).getFormat().setMinimumFractionDigits(3);
    } else sugarSpinner.setEditor(new JSpinner.NumberEditor(sugarSpinner, Formatters.getInstance().getQuantityFormat()
        .toPattern()));
    ((JSpinner.DefaultEditor) sugarSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

    // Add to measurements
    addMeasurementsBox = new JCheckBox("Add to Measurements");
    addMeasurementsBox.setToolTipText("Insert sugar and temperature into measurements table.");
    // The option is compared as text, so only the exact string true ticks the box.
    if (OptionsCache.getOptions().get("capMeasure").toString().equals("true")) addMeasurementsBox.setSelected(true);
    else addMeasurementsBox.setSelected(false);

    // Create the note field
    JPanel noteField = new JPanel(new BorderLayout());
    noteField.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    noteArea = new JTextArea(10, 25);
    noteArea.setLineWrap(true);
    noteArea.setWrapStyleWord(true);
    SearchableUtils.installSearchable(noteArea);
    // The vertical scrollbar always shows; the horizontal one appears only when needed, which line
    // wrapping normally avoids.
    JScrollPane areaScrollPane = new JScrollPane(noteArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    noteArea.addMouseListener(mouseHandler);
    noteField.add(areaScrollPane, BorderLayout.CENTER);

    // Columns are labels, a 5dlu gap, fields, a 3dlu gap and a preferred-width column for the pick
    // buttons; rows alternate content and 3dlu gaps, so components sit on odd rows 3 to 25.
    FormLayout layout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref",
        "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
    PanelBuilder builder = new PanelBuilder(layout);
    builder.border(Borders.TABBED_DIALOG);

    CellConstraints cc = new CellConstraints();

    // Set sugar units
    String sugarUnit = "";
    // The three known units appear abbreviated in the sugar label; any other stored unit text is
    // shown unchanged.
    if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity"))
      sugarUnit = OptionsCache.getInstance().abbreviateUnit("Specific Gravity");
    else if (OptionsCache.getOptions().get("sugarUnits").equals("Brix"))
      sugarUnit = OptionsCache.getInstance().abbreviateUnit("Brix");
    else if (OptionsCache.getOptions().get("sugarUnits").equals("Oechsle"))
      sugarUnit = OptionsCache.getInstance().abbreviateUnit("Oechsle");
    else
      sugarUnit = OptionsCache.getOptions().get("sugarUnits").toString();

    // Add components.
    builder.addLabel(MessageBundle.lookup("Dialog.Date"), cc.xy(1, 3));
    builder.add(dateChooser, cc.xyw(3, 3, 1));

    builder.addLabel(MessageBundle.lookup("Dialog.Time"), cc.xy(1, 5));
    builder.add(timeSpinner, cc.xyw(3, 5, 1));

    builder.addLabel(MessageBundle.lookup("Dialog.Container"), cc.xy(1, 7));
    builder.add(containerCombo, cc.xyw(3, 7, 1));
    builder.add(containerButton, cc.xyw(5, 7, 1));

    builder.addLabel(MessageBundle.lookup("Dialog.Process"), cc.xy(1, 9));
    builder.add(processCombo, cc.xyw(3, 9, 1));

    // Spans label, gap and field columns to divide the record details from the readings.
    builder.addSeparator("", cc.xyw(1, 11, 3));

    builder.addLabel(MessageBundle.lookup("CapPanel.23"), cc.xy(1, 13));
    builder.add(taskCombo, cc.xyw(3, 13, 1));

    builder.addLabel(MessageBundle.lookup("MeasurementPanel.44") + " (" + sugarUnit + ")", cc.xy(1, 15));
    builder.add(sugarSpinner, cc.xyw(3, 15, 1));

    builder.addLabel(MessageBundle.lookup("Dialog.Temp") + " (" + OptionsCache.getOptions().get("tempUnits") + ")",
        cc.xy(1, 17));
    builder.add(tempSpinner, cc.xyw(3, 17, 1));

    builder.add(addMeasurementsBox, cc.xyw(3, 19, 1));

    // Starts the task-link section; the task id row below puts its pick button in column 5 like
    // the container row.
    builder.addSeparator(MessageBundle.lookup("View.Task"), cc.xyw(1, 23, 3));
    builder.addLabel("Task ID", cc.xy(1, 25));
    builder.add(taskIdField, cc.xyw(3, 25, 1));

    builder.add(taskButton, cc.xyw(5, 25, 1));

    // Tabbed pane
    JideTabbedPane p = new JideTabbedPane();
    p.setTabShape(JideTabbedPane.SHAPE_BOX);
    p.addTab(MessageBundle.lookup("Dialog.General"), builder.getPanel());
    p.addTab(MessageBundle.lookup("Dialog.Note"), noteField);

    // Add components
    add(p);
  }

  /**
   * Returns the eight built-in process labels in fixed order, then each non-empty CUSTOM_PROCESS
   * value not already listed, so a row repeating a built-in label or an earlier row appears once.
   * A query error is printed and the list built so far is still returned.
   */
  public final Object[] getProcesses() {
    String[] defaultProcess = { MessageBundle.lookup("Process.Crush"), MessageBundle.lookup("Process.Settle"),
        MessageBundle.lookup("Process.Soak"), MessageBundle.lookup("Process.Alc"), MessageBundle.lookup("Process.Mal"),
        MessageBundle.lookup("Process.Stable"), MessageBundle.lookup("Process.Bulk"), MessageBundle.lookup("Process.Sur") };
    ArrayList<Object> elements = new ArrayList<Object>();
    for (int i = 0; i < defaultProcess.length; i++)
      elements.add(defaultProcess[i]);

    // Add custom processes
    ResultSet rs = Database.getInstance().executeQuery("SELECT PROCESS FROM CUSTOM_PROCESS");
    try {
      while (rs.next()) {
        String temp = rs.getString(1);
        if (!elements.contains(temp) && temp != null && !temp.equals("")) elements.add(temp);
      }
    } catch (SQLException sqle) {
      sqle.printStackTrace();
    } finally {
      try {
        // Closed in finally so the result set is released even when reading fails.
        rs.close();
      } catch (SQLException sqle1) {
        sqle1.printStackTrace();
      }
    }

    return elements.toArray();
  }

  public final void setAddMeasurements(boolean w) {
    addMeasurementsBox.setSelected(w);
  }

  /**
   * Returns the trimmed selection with each single quote doubled, e.g. Tank 'A' becomes Tank
   * ''A''; no selection gives an empty string, and several picked containers give the
   * multiple-selection label.
   */
  public final String getContainerName() {
    if (containerCombo.getSelectedItem() != null)
      return containerCombo.getSelectedItem().toString().trim().replaceAll("'", "''");
    else return "";
  }

  /**
   * Returns the shared selector's current selection, which can hold several containers while the
   * combo shows a single label.
   */
  public final Object[] getContainers() {
    return containerSelector.getSelectedValues();
  }

  public final DatePicker2 getDateChooser() {
    return dateChooser;
  }

  /**
   * Formats the picker's date when present and otherwise the last non-null date it returned.
   */
  public final String getFormattedDate() {
    Date d = dateChooser.getDate();
    if (d != null) selectedDate = d;
    return Formatters.getInstance().getDateFormat().format(selectedDate);
  }

  public final String getNote() {
    return note;
  }

  /**
   * Doubles each single quote in the note text; the text isn't trimmed.
   */
  public final String getNoteText() {
    return noteArea.getText().replaceAll("'", "''");
  }

  /**
   * Same rules as getContainerName: trimmed, quotes doubled, empty string when nothing is
   * selected.
   */
  public final String getTaskName() {
    if (taskCombo.getSelectedItem() != null) return taskCombo.getSelectedItem().toString().trim()
        .replaceAll("'", "''");
    else return "";
  }

  /**
   * Reads the spinner's number through its string form, e.g. 18.5 returns 18.5.
   */
  public final double getTemperature() {
    return Double.parseDouble(tempSpinner.getValue().toString());
  }

  public final double getSugar() {
    return Double.parseDouble(sugarSpinner.getValue().toString());
  }

  /**
   * Parses text such as "12.5" into a Double; text that isn't a number throws
   * NumberFormatException.
   */
  public final void setTemperature(String tempValue) {
    tempSpinner.setValue(Double.valueOf(tempValue));
  }

  public final void setSugar(String sugarValue) {
    sugarSpinner.setValue(Double.valueOf(sugarValue));
  }

  /**
   * Parses the id as an int and shows it in the application's id format; non-numeric text throws
   * NumberFormatException.
   */
  public final void setTaskId(String taskId) {
    taskIdField.setText(Formatters.getInstance().getIdFormat().format(Integer.parseInt(taskId)));
  }

  /**
   * Returns the displayed formatted id, trimmed and with quotes doubled, not the raw text passed
   * to setTaskId.
   */
  public final String getTaskId() {
    return taskIdField.getText().trim().replaceAll("'", "''");
  }

  public final boolean isAddMeasurements() {
    return addMeasurementsBox.isSelected();
  }

  /**
   * Refreshes the cached time from the spinner before formatting, so the result reflects the
   * spinner's current value.
   */
  public final String getTimeString() {
    time = (Date) timeSpinner.getValue();
    return Formatters.getInstance().getTimeFormat().format(time);
  }

  /**
   * Unlike the container and task names the process isn't trimmed; only its quotes are doubled.
   */
  public final String getProcessName() {
    if (processCombo.getSelectedItem() != null) return processCombo.getSelectedItem().toString()
        .replaceAll("'", "''");
    else return "";
  }

  /**
   * Loads the distinct container names for the current batch in name order; an empty batch id
   * skips the query and gives an empty array, and the constructor auto-selects when this holds one
   * name.
   */
  public final Object[] getBatchContainers() {
    String batchId = "";

    // Pick the batch id source from the current status
    String s = amphora.getStatus();
    // A status ending in ')' takes the batch from the chart canvas selection; any other status
    // takes it from the batch opener.
    if (s.endsWith(")")) batchId = amphora.getChartCanvas().getSelectedBatchId();
    else batchId = amphora.getBatchOpener().getBatchId();
    ArrayList<Object> vector = new ArrayList<Object>();
    if (!batchId.equals("")) {
      String sql = "SELECT DISTINCT NAME FROM CONTAINER_STATUS WHERE BATCH_ID='" + batchId + "' ORDER BY NAME;";
      ResultSet rs = Database.getInstance().executeQuery(sql);
      try {
        while (rs.next())
          vector.add(rs.getString(1));
      } catch (SQLException sqle) {
        sqle.printStackTrace();
      } finally {
        try {
          rs.close();
        } catch (SQLException sqle1) {
          sqle1.printStackTrace();
        }
      }
    }
    return vector.toArray();
  }

  public final void setContainer(String s) {
    containerCombo.setSelectedItem(s);
  }

  public final void setDate(Date date) {
    // Any exception from the picker is printed rather than passed to the caller.
    try {
      dateChooser.setDate(date);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void setProcess(String s) {
    processCombo.setSelectedItem(s);
  }

  public final void setNote(String s) {
    note = s;
  }

  public final void setNoteText(String note) {
    noteArea.setText(note);
  }

  public final void setTask(String s) {
    taskCombo.setSelectedItem(s);
  }

  public final void setTime(Date date) {
    timeSpinner.setValue(date);
  }

  public final void setContainerButtonVisible(boolean e) {
    containerButton.setVisible(e);
  }

  /**
   * Selects the container's process from CONTAINER_STATUS using the same batch id rule as
   * getBatchContainers; the container name already has its quotes doubled by getContainerName.
   */
  public final void refreshProcess() {
    // Get the process of the selected container
    String containerName = getContainerName();
    String batchId = "";
    String s = amphora.getStatus();
    if (s.endsWith(")")) {
      batchId = amphora.getChartCanvas().getSelectedBatchId();
    } else {
      batchId = amphora.getBatchOpener().getBatchId();
    }
    String sql = "SELECT PROCESS FROM CONTAINER_STATUS WHERE NAME='" + containerName + "' AND BATCH_ID='" + batchId
        + "'";
    ResultSet rs = Database.getInstance().executeQuery(sql);
    try {
      // Only the first row counts; with no row the process combo keeps its current value.
      if (rs.next()) setProcess(rs.getString(1));
    } catch (SQLException sqle) {
      sqle.printStackTrace();
    } finally {
      try {
        rs.close();
      } catch (SQLException sqle) {
        sqle.printStackTrace();
      }
    }

  }

  /**
   * Puts the two built-in task labels first, then each distinct non-empty task stored in CAP that
   * isn't one of them, in the query's order; e.g. rows '', 'Rack' and a built-in label add only
   * 'Rack'.
   */
  public final Object[] getTaskOptions() {
    String[] tasks = { MessageBundle.lookup("CapPanel.0"), MessageBundle.lookup("CapPanel.1") };
    ResultSet rs = Database.getInstance().executeQuery("SELECT DISTINCT TASK FROM CAP ORDER BY TASK;");
    // Create list to return
    ArrayList<Object> elements = new ArrayList<Object>();
    elements.add(tasks[0]);
    elements.add(tasks[1]);

    try {
      while (rs.next()) {
        // Dont add default task names to the list of user created tasks
        if (!rs.getString(1).equals("") && !rs.getString(1).equals(MessageBundle.lookup("CapPanel.0")) && !rs.getString(1)
            .equals(MessageBundle.lookup("CapPanel.1"))) elements.add(rs.getString(1));
      }
    } catch (SQLException sqle) {
      // A query error is shown in an error dialog over this panel, and the list built so far is
      // still returned.
      Messages.showError(this, sqle.getMessage());
    } finally {
      try {
        rs.close();
      } catch (SQLException sqle1) {
        sqle1.printStackTrace();
      }
    }

    return elements.toArray();
  }
}
