package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.SearchableUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerDateModel;

/**
 * This class defines all the GUI components used to create and edit tasks.
 */
class TaskForm extends FormPanel {

    /**
     * The combo box to hold the containers for the task.
     */
    private AutoCompletionComboBox containerCombo;

    /**
     * The combo box to hold the task types.
     */
    private AutoCompletionComboBox taskTypeCombo;

    /**
     * The combo box to hold the batch numbers.
     */
    private AutoCompletionComboBox batchCombo;

    /**
     * The combo box to hold the assignees.
     */
    private AutoCompletionComboBox assignCombo;

    /**
     * The combo box to hold the calendars.
     */
    private AutoCompletionComboBox calendarCombo;

    /**
     * The combo box to hold the vineyard blocks.
     */
    private AutoCompletionComboBox blockCombo;

    /**
     * The combo box to hold the vineyards.
     */
    private AutoCompletionComboBox vineyardCombo;

    /**
     * The combo box to store the task priority.
     */
    private JComboBox priorityCombo;

    /**
     * The combo box to store the task status.
     */
    private JComboBox statusCombo;

    /**
     * The combo box to store the task category.
     */
    private JComboBox categoryCombo;

    /**
     * Holds the most recently read value of a time spinner.
     */
    private Date selectedDate;

    /**
     * Used to get the start date of the task.
     */
    private DatePicker2 startDatePicker;

    /**
     * Used to get the end date of the task.
     */
    private DatePicker2 endDatePicker;

    /**
     * Used to get the start time of the task.
     */
    private SpinnerDateModel startTimeModel;

    /**
     * Used to get the end time of the task.
     */
    private SpinnerDateModel endTimeModel;

    /**
     * Used to display the id of the task.
     */
    private JLabel taskIdLabel;

    /**
     * Used to get the notes for the task.
     */
    private JTextArea notesArea;

    /**
     * Used to view the time of the task.
     */
    private JSpinner startTimeSpinner, endTimeSpinner;

    /**
     * Used to select one or more containers for the task.
     */
    private ContainerListPanel containerSelector;

    /**
     * Used to label the end date on the task form.
     */
    private JLabel dateLabel;

    /**
     * Used to label the end time on the task form.
     */
    private JLabel timeLabel;

    /**
     * Used to label the start date on the task form.
     */
    private JLabel startDateLabel;

    /**
     * Used to label the start time on the task form.
     */
    private JLabel startTimeLabel;

    /**
     * Used to open a window for selecting containers.
     */
    private JButton selectButton;

    /**
     * Used to generate a work order for the task.
     */
    private JButton workOrderButton;

    /**
     * Used to select the contact for the assignee.
     */
    private JButton contactButton;

    /**
     * References the parent application.
     */
    private final Amphora app;

    /**
     * The list of available task types.
     */
    private String[] taskTypes = {MessageBundle.lookup("TaskPanel.1"),
            MessageBundle.lookup("Process.Alc"),
            "Blend",
            MessageBundle.lookup("TaskPanel.3"),
            MessageBundle.lookup("Process.Bulk"),
            MessageBundle.lookup("TaskPanel.4"),
            MessageBundle.lookup("TaskPanel.5"),
            MessageBundle.lookup("Process.Settle"),
            MessageBundle.lookup("Process.Soak"),
            MessageBundle.lookup("Process.Stable"),
            "Container Maintenance",
            MessageBundle.lookup("TaskPanel.8"),
            MessageBundle.lookup("TaskPanel.9"),
            MessageBundle.lookup("Process.Mal"),
            MessageBundle.lookup("TaskPanel.11"),
            MessageBundle.lookup("TaskPanel.12"),
            MessageBundle.lookup("TaskPanel.13"),
            MessageBundle.lookup("Process.Sur"),
            MessageBundle.lookup("TaskPanel.15"),
            MessageBundle.lookup("TaskPanel.16"),
            "Vineyard Event",
            "Vineyard Sample",
            "Vineyard Spray"
    };

    /**
     * Creates a new TaskForm given a reference to the parent Amphora instance.
     *
     * @param app the parent Amphora object.
     */
    public TaskForm(Amphora app) {
        this.app = app;
        startDatePicker = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());
        endDatePicker = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());

        final ActionListener listener = new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent event) {
                if (event.getSource() == batchCombo) {
                    if (!TaskForm.this.app.getMode().equals("edit")) {
                        loadContainers();
                    }
                } else if (event.getSource() == categoryCombo) {
                    if (getCategory().equals("To-Do")) {
                        dateLabel.setText("Due Date");
                        timeLabel.setText("Due Time");
                    } else {
                        dateLabel.setText("End Date");
                        timeLabel.setText("End Time");
                    }
                } else if (event.getSource() == selectButton) {
                    final JOptionPane optionPane = new JOptionPane(containerSelector,
                            JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                    final JDialog dialog = optionPane.createDialog(TaskForm.this, MessageBundle.lookup("Dialog.Select"));
                    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    dialog.setVisible(true);

                    final Integer value = (Integer) optionPane.getValue();

                    if (value != null && value == JOptionPane.OK_OPTION) {
                        if (containerSelector.getSelectedValues().length > 1) {
                            containerCombo.setSelectedItem(MessageBundle.lookup("Dialog.Multiple"));
                        } else {
                            containerCombo.setSelectedItem(containerSelector.getSelectedValue());
                        }
                    } else {
                        containerSelector.clearSelection2();
                    }

                    dialog.dispose();
                } else if (event.getSource() == workOrderButton) {
                    setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    new WorkOrderPdf(TaskForm.this.app, getTaskId(), getStartDate(), getStartTime(), getEndDate(), getEndTime(), getBatchId(),
                            getContainerName(), getVineyardName(), getBlockName(), getTaskType(), getAssignee(), getNotes(), getPriority(), getCategory(), true);
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                } else if (event.getSource() == contactButton) {
                    final String fname = getAssignee();
                    final String fresult = TaskForm.this.app.showContactDialog(fname, TaskForm.this).replaceAll("''", "'");
                    setAssignee(fresult);
                }
            }
        };

        containerSelector = new ContainerListPanel(app);
        containerSelector.showEmpty();

        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);

        final Date date = calendar.getTime();
        startTimeModel = new SpinnerDateModel(date, null, null, Calendar.HOUR);
        startTimeSpinner = new JSpinner(startTimeModel);
        startTimeSpinner.setEditor(new JSpinner.DateEditor(startTimeSpinner,
                Formatters.getInstance().getCustomTimeFormat().toPattern()));
        ((JSpinner.DefaultEditor) startTimeSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        selectedDate = (Date) startTimeSpinner.getValue();

        endTimeModel = new SpinnerDateModel(date, null, null, Calendar.HOUR);
        endTimeSpinner = new JSpinner(endTimeModel);
        endTimeSpinner.setEditor(new JSpinner.DateEditor(endTimeSpinner,
                Formatters.getInstance().getCustomTimeFormat().toPattern()));
        ((JSpinner.DefaultEditor) endTimeSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        selectedDate = (Date) endTimeSpinner.getValue();

        taskIdLabel = new JLabel();
        taskIdLabel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        dateLabel = new JLabel("Due Date");
        timeLabel = new JLabel("Due Time");
        startDateLabel = new JLabel("Start Date");
        startTimeLabel = new JLabel("Start Time");

        containerCombo = new AutoCompletionComboBox(queryColumn(
                "SELECT NAME FROM CONTAINERS ORDER BY NAME"));
        containerCombo.setEditable(true);
        containerCombo.setMaximumRowCount(10);
        containerCombo.setSelectedItem(null);
        containerCombo.setStrict(false);
        containerCombo.setStrictCompletion(false);
        containerCombo.setRenderer(new ContainerCellRenderer());
        containerCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        batchCombo = new AutoCompletionComboBox(queryColumn(
                "SELECT BATCH_ID FROM BATCH WHERE ACTIVE=1 ORDER BY BATCH_ID;"));
        batchCombo.setEditable(true);
        batchCombo.setMaximumRowCount(10);
        batchCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
        batchCombo.setSelectedItem(null);
        batchCombo.setStrict(false);
        batchCombo.setStrictCompletion(false);
        batchCombo.setRenderer(new BatchListRenderer());
        batchCombo.addActionListener(listener);

        blockCombo = new AutoCompletionComboBox(queryColumn(
                "SELECT DISTINCT NAME FROM VINEYARD_BLOCKS ORDER BY NAME;"));
        blockCombo.setEditable(true);
        blockCombo.setMaximumRowCount(10);
        blockCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
        blockCombo.setRenderer(new VineyardBlockRenderer());
        blockCombo.setStrict(false);
        blockCombo.setStrictCompletion(false);
        blockCombo.setSelectedItem(null);

        vineyardCombo = new AutoCompletionComboBox(queryColumn(
                "SELECT NAME FROM VINEYARDS ORDER BY NAME;"));
        vineyardCombo.setEditable(true);
        vineyardCombo.setMaximumRowCount(10);
        vineyardCombo.setRenderer(new VineyardListRenderer());
        vineyardCombo.setSelectedItem(null);
        vineyardCombo.setStrict(false);
        vineyardCombo.setStrictCompletion(false);
        vineyardCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        taskTypeCombo = new AutoCompletionComboBox(taskTypes);
        taskTypeCombo.setEditable(true);
        taskTypeCombo.setMaximumRowCount(10);
        taskTypeCombo.setSelectedItem(null);
        taskTypeCombo.setStrict(false);
        taskTypeCombo.setStrictCompletion(false);
        taskTypeCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        calendarCombo = new AutoCompletionComboBox(getCalendarOptions());
        calendarCombo.setEditable(true);
        calendarCombo.setMaximumRowCount(10);
        calendarCombo.setStrict(false);
        calendarCombo.setStrictCompletion(false);
        calendarCombo.setRenderer(new IconListCellRenderer3());
        calendarCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
        calendarCombo.setSelectedItem("All Calendars");

        String[] categories = new String[2];

        categories[0] = "To-Do";
        categories[1] = "Event";

        categoryCombo = new JComboBox<>(categories);
        categoryCombo.setEditable(false);
        categoryCombo.addActionListener(listener);

        categoryCombo.setSelectedItem("Event");

        String[] priorities = new String[3];

        priorities[0] = MessageBundle.lookup("TaskPanel.24");
        priorities[1] = MessageBundle.lookup("TaskPanel.22");
        priorities[2] = MessageBundle.lookup("TaskPanel.23");

        priorityCombo = new JComboBox<>(priorities);
        priorityCombo.setEditable(false);
        priorityCombo.setRenderer(new TaskListCellRenderer());
        priorityCombo.setSelectedItem(MessageBundle.lookup("TaskPanel.24"));

        assignCombo = new AutoCompletionComboBox(queryColumn(
                "SELECT DISTINCT ASSIGN FROM TASKS ORDER BY ASSIGN;"));
        assignCombo.setEditable(true);
        assignCombo.setMaximumRowCount(10);
        assignCombo.setSelectedItem(null);
        assignCombo.setStrict(false);
        assignCombo.setStrictCompletion(false);
        assignCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        String[] statuses = new String[2];

        statuses[0] = MessageBundle.lookup("TaskPanel.27");
        statuses[1] = MessageBundle.lookup("TaskPanel.28");

        statusCombo = new JComboBox<>(statuses);
        statusCombo.setEditable(false);
        statusCombo.setSelectedItem(MessageBundle.lookup("TaskPanel.27"));

        contactButton = new JButton("", Icons.getInstance().getContactEdit());
        contactButton.addActionListener(listener);
        contactButton.setToolTipText(MessageBundle.lookup("Dialog.Contact"));

        notesArea = new JTextArea(10, 25);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        SearchableUtils.installSearchable(notesArea);

        final JScrollPane sp = new JScrollPane(notesArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        notesArea.addMouseListener(mouseHandler);

        selectButton = new JButton("", Icons.getInstance().getContainers());
        selectButton.addActionListener(listener);
        selectButton.setToolTipText(MessageBundle.lookup("Dialog.Select"));

        workOrderButton = new JButton("Create Work Order", Icons.getInstance().getPdf());
        workOrderButton.setToolTipText("Create a Work Order (PDF)");
        workOrderButton.addActionListener(listener);

        FormLayout layout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow",
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu," +
                        "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");

        final PanelBuilder builder = new PanelBuilder(layout);
        builder.border(Borders.TABBED_DIALOG);
        final CellConstraints cc = new CellConstraints();

        int row = 1;
        builder.addSeparator(MessageBundle.lookup("Dialog.General"), cc.xyw(1, row, 3));

        row += 4;

        builder.addLabel(MessageBundle.lookup("TaskPanel.33"), cc.xy(1, row));
        builder.add(taskIdLabel, cc.xyw(3, row, 1));

        row += 2;

        builder.addLabel(MessageBundle.lookup("TaskPanel.34"), cc.xy(1, row));
        builder.add(priorityCombo, cc.xyw(3, row, 1));

        row += 2;

        builder.addLabel(MessageBundle.lookup("TaskPanel.35"), cc.xy(1, row));
        builder.add(statusCombo, cc.xyw(3, row, 1));

        row += 2;

        builder.addLabel("Category", cc.xy(1, row));
        builder.add(categoryCombo, cc.xyw(3, row, 1));

        row += 2;

        builder.addLabel("Calendar", cc.xy(1, row));
        builder.add(calendarCombo, cc.xyw(3, row, 1));
        row += 4;

        builder.addSeparator("Date/Time", cc.xyw(1, row, 3));

        row += 2;

        builder.add(startDateLabel, cc.xy(1, row));
        builder.add(startDatePicker, cc.xyw(3, row, 1));

        row += 2;

        builder.add(startTimeLabel, cc.xy(1, row));
        builder.add(startTimeSpinner, cc.xyw(3, row, 1));

        row += 2;

        builder.add(dateLabel, cc.xy(1, row));
        builder.add(endDatePicker, cc.xyw(3, row, 1));

        row += 2;

        builder.add(timeLabel, cc.xy(1, row));
        builder.add(endTimeSpinner, cc.xyw(3, row, 1));
        builder.add(workOrderButton, cc.xyw(1, row + 2, 3));
        layout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref",
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu," +
                        "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");

        final PanelBuilder builder2 = new PanelBuilder(layout);
        builder2.border(Borders.TABBED_DIALOG);
        final CellConstraints cc2 = new CellConstraints();

        row = 1;
        builder2.addSeparator(MessageBundle.lookup("TaskPanel.40"), cc.xyw(1, row, 3));

        row += 4;
        builder2.add(sp, cc.xyw(3, row, 1));
        row += 4;

        builder2.addSeparator(MessageBundle.lookup("TaskPanel.43"), cc2.xyw(1, row, 3));
        row += 2;
        builder2.addLabel(MessageBundle.lookup("TaskPanel.46"), cc2.xy(1, row));
        builder2.add(taskTypeCombo, cc2.xyw(3, row, 1));
        row += 2;
        builder2.addLabel(MessageBundle.lookup("TaskPanel.47"), cc2.xy(1, row));
        builder2.add(assignCombo, cc2.xyw(3, row, 1));
        builder2.add(contactButton, cc.xyw(5, row, 1));
        row += 2;
        builder2.add(new JSeparator(), cc2.xyw(3, row, 1));
        row += 2;
        builder2.addLabel(MessageBundle.lookup("TaskPanel.44"), cc2.xy(1, row));
        builder2.add(batchCombo, cc2.xyw(3, row, 1));
        row += 2;
        builder2.addLabel(MessageBundle.lookup("Dialog.Container"), cc2.xy(1, row));
        builder2.add(containerCombo, cc2.xyw(3, row, 1));
        builder2.add(selectButton, cc2.xyw(5, row, 1));
        row += 2;
        builder2.add(new JSeparator(), cc2.xyw(3, row, 1));
        row += 2;
        builder2.addLabel("Vineyard", cc2.xy(1, row));
        builder2.add(vineyardCombo, cc2.xyw(3, row, 1));
        row += 2;
        builder2.addLabel("Block", cc2.xy(1, row));
        builder2.add(blockCombo, cc2.xyw(3, row, 1));

        final JPanel formPanel = new JPanel(new BorderLayout());
        formPanel.add(builder.getPanel(), BorderLayout.WEST);
        formPanel.add(builder2.getPanel(), BorderLayout.EAST);

        final JideTabbedPane tabbedPane = new JideTabbedPane();
        tabbedPane.setTabShape(JideTabbedPane.SHAPE_BOX);

        tabbedPane.addTab("Task", formPanel);
        tabbedPane.addTab("Calendar", new CalendarPanel(app, "", "", "task"));

        add(tabbedPane);
    }

    /**
     * Returns the end date of the task.
     *
     * @return the task end date as a string.
     */
    public final String getEndDateString() {
        final Date date = endDatePicker.getDate();
        return (Formatters.getInstance().getDateFormat().format(date));
    }

    /**
     * Returns the end date of the task.
     *
     * @return the task end date as a Date object.
     */
    public final Date getEndDate() {
        return endDatePicker.getDate();
    }

    /**
     * Returns the start date of the task.
     *
     * @return the task start date as a Date object.
     */
    public final Date getStartDate() {
        return startDatePicker.getDate();
    }

    /**
     * Returns the end time of the task.
     *
     * @return the task end time as a string.
     */
    public final String getEndTimeString() {
        selectedDate = (Date) endTimeSpinner.getValue();
        return Formatters.getInstance().getTimeFormat().format(selectedDate);
    }

    /**
     * Returns the end time of the task.
     *
     * @return the task end time as a Date object.
     */
    public final Date getEndTime() {
        return (Date) endTimeSpinner.getValue();
    }

    /**
     * Returns the start time of the task.
     *
     * @return the task start time as a Date object.
     */
    public final Date getStartTime() {
        return (Date) startTimeSpinner.getValue();
    }

    /**
     * Returns the container identifier.
     *
     * @return the container identifier.
     */
    public final String getContainerName() {
        if (containerCombo.getSelectedItem() != null) {
            return containerCombo.getSelectedItem().toString().trim().
                    replaceAll("'", "''");
        } else {
            return "";
        }
    }

    /**
     * Returns the vineyard name.
     *
     * @return the vineyard name.
     */
    public final String getVineyardName() {
        if (vineyardCombo.getSelectedItem() != null) {
            return vineyardCombo.getSelectedItem().toString().trim().
                    replaceAll("'", "''");
        } else {
            return "";
        }
    }

    /**
     * Returns the vineyard block name.
     *
     * @return the vineyard block name.
     */
    public final String getBlockName() {
        if (blockCombo.getSelectedItem() != null) {
            return blockCombo.getSelectedItem().toString().trim().
                    replaceAll("'", "''");
        } else {
            return "";
        }
    }

    /**
     * Returns the calendar name.
     *
     * @return the calendar name.
     */
    public final String getCalendarName() {
        if (calendarCombo.getSelectedItem() != null) {
            return calendarCombo.getSelectedItem().toString().trim().
                    replaceAll("'", "''");
        } else {
            return "";
        }
    }

    /**
     * Returns the list of containers that are to be part of the task.
     *
     * @return the list of containers for the task.
     */
    public final Object[] getSelectedContainers() {
        return (containerSelector.getSelectedValues());
    }

    /**
     * Sets whether the container selection button is visible or not.
     *
     * @param visible true if the button is to be part of the user interface and false otherwise.
     */
    public final void setSelectButtonVisible(final boolean visible) {
        selectButton.setVisible(visible);
    }

    /**
     * Returns the batch identifier.
     *
     * @return the batch identifier.
     */
    public final String getBatchId() {
        if (batchCombo.getSelectedItem() != null) {
            return batchCombo.getSelectedItem().toString().replaceAll("'",
                    "''");
        } else {
            return "";
        }
    }

    /**
     * Returns true if the date range is valid and false otherwise.
     *
     * @return true if the date range is valid.
     */
    public final boolean isDateRangeValid() {
        final Date d1 = startDatePicker.getDate();
        final Date d2 = endDatePicker.getDate();

        if (d2.before(d1)) {
            return (false);
        } else {
            return (true);
        }
    }

    /**
     * Returns the start date of the task.
     *
     * @return the task start date as a string.
     */
    public final String getStartDateString() {
        final Date date = startDatePicker.getDate();
        return (Formatters.getInstance().getDateFormat().format(date));
    }

    /**
     * Returns the start time of the task.
     *
     * @return the task start time as a string.
     */
    public final String getStartTimeString() {
        selectedDate = (Date) startTimeSpinner.getValue();
        return (Formatters.getInstance().getTimeFormat().format(selectedDate));
    }

    /**
     * Returns the displayed notes for the task.
     *
     * @return the task notes.
     */
    public final String getNotes() {
        return notesArea.getText().replaceAll("'", "''");
    }

    /**
     * Returns the task id.
     *
     * @return the task id.
     */
    public final String getTaskId() {
        return taskIdLabel.getText().replaceAll("'", "''");
    }

    /**
     * Returns the text area widget that holds the notes.
     *
     * @return the notes text area.
     */
    public final JTextArea getNotesArea() {
        return notesArea;
    }

    /**
     * Returns the priority of the task.
     *
     * @return the task priority.
     */
    public final String getPriority() {
        if (priorityCombo.getSelectedItem() != null) {
            return priorityCombo.getSelectedItem().toString().replaceAll(
                    "'", "''");
        } else {
            return "";
        }
    }

    /**
     * Returns the task category value.
     *
     * @return the task category value.
     */
    public final String getCategory() {
        if (categoryCombo.getSelectedItem() != null) {
            return categoryCombo.getSelectedItem().toString().replaceAll(
                    "'", "''");
        } else {
            return "";
        }
    }

    /**
     * Returns the task status value. A return value of zero indicates an
     * incomplete task while a return value of one indicates a complete task.
     *
     * @return the task status value.
     */
    public final int getStatusValue() {
        if (statusCombo.getSelectedItem().equals(MessageBundle.lookup("TaskPanel.61")))
        {
            return (1);
        } else {
            return (0);
        }
    }

    /**
     * Returns the task type value.
     *
     * @return the task type value.
     */
    public final String getTaskType() {
        if (taskTypeCombo.getSelectedItem() != null) {
            return taskTypeCombo.getSelectedItem().toString().trim().
                    replaceAll("'", "''");
        } else {
            return "";
        }
    }

    /**
     * Returns the task assignee.
     *
     * @return the task assignee.
     */
    public final String getAssignee() {
        if (assignCombo.getSelectedItem() != null) {
            return assignCombo.getSelectedItem().toString().trim().
                    replaceAll("'", "''");
        } else {
            return "";
        }
    }

    /**
     * This method will load the list of containers that are associated with
     * the selected batch. If a batch number is specified the container list
     * will reflect those containers that are part of the batch specified.
     * Otherwise, the container list is left unchanged.
     */
    public final void loadContainers() {
        final String batch = getBatchId();

        if (!batch.equals("")) {
            containerCombo.removeAllItems();

            final String query = "SELECT DISTINCT NAME FROM " +
                    "CONTAINER_STATUS WHERE BATCH_ID='" + batch +
                    "' ORDER BY NAME;";
            final ResultSet results = Database.getInstance().executeQuery(query);

            try {
                while (results.next()) {
                    containerCombo.addItem(results.getString(1));
                }
            } catch (final SQLException e) {
                Messages.showError(this, e.getMessage());
            } finally {
                try {
                    results.close();
                } catch (final SQLException e) {
                    e.printStackTrace();
                }
            }

            containerCombo.setSelectedItem(null);
        }
    }

    /**
     * This method returns a list containing all current calendar options.
     *
     * @return list of calendar options.
     */
    public final Object[] getCalendarOptions() {
        final String[] defaults = {"Batch Management", "Container Management", "Vineyard Management",
                "Inventory Management", "All Calendars"};
        String query;
        String value = "";
        final ArrayList list = new ArrayList();

        for (int i = 0; i < defaults.length; i++) {
            list.add(defaults[i]);
        }

        query = "SELECT DISTINCT CALENDAR FROM TASKS";

        final ResultSet results = Database.getInstance().executeQuery(query);

        try {
            while (results.next()) {
                value = results.getString(1);

                if (!list.contains(value) && value != null && !value.equals("")) {
                    list.add(value);
                }
            }
        } catch (final SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                results.close();
            } catch (final SQLException e) {
                e.printStackTrace();
            }
        }

        return list.toArray();
    }

    /**
     * Sets the task end time.
     *
     * @param date the end time for the task.
     */
    public final void setEndTime(final Date date) {
        endTimeSpinner.setValue(date);
    }

    /**
     * Sets the task start time.
     *
     * @param date the start time for the task.
     */
    public final void setStartTime(final Date date) {
        startTimeSpinner.setValue(date);
    }

    /**
     * Sets the container associated with the task.
     *
     * @param id the container identifier.
     */
    public final void setContainerName(final String id) {
        containerCombo.setSelectedItem(id);
    }

    /**
     * Sets the vineyard associated with the task.
     *
     * @param id the vineyard name.
     */
    public final void setVineyardName(final String id) {
        vineyardCombo.setSelectedItem(id);
    }

    /**
     * Sets the vineyard block associated with the task.
     *
     * @param id the vineyard block name.
     */
    public final void setBlockName(final String id) {
        blockCombo.setSelectedItem(id);
    }

    /**
     * Sets the calendar associated with the task.
     *
     * @param id the calendar name.
     */
    public final void setCalendarName(final String id) {
        calendarCombo.setSelectedItem(id);
    }

    /**
     * Sets the task type of the task.
     *
     * @param type the task type.
     */
    public final void setTaskType(final String type) {
        taskTypeCombo.setSelectedItem(type);
    }

    /**
     * Sets the task assignee.
     *
     * @param assignee the task assignee.
     */
    public final void setAssignee(final String assignee) {
        assignCombo.setSelectedItem(assignee);
    }

    /**
     * Returns the list of task types that are available for use.
     *
     * @return the list of available task types.
     */
    public final String[] getTaskTypes() {
        return taskTypes;
    }

    /**
     * Sets the batch number associated with the task.
     *
     * @param id the batch number.
     */
    public final void setBatchId(final String id) {
        batchCombo.setSelectedItem(id);
    }

    /**
     * Sets the end date for the task.
     *
     * @param date the task end date.
     */
    public final void setEndDate(final Date date) {
        try {
            endDatePicker.setDate(date);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the start date for the task.
     *
     * @param date the task start date.
     */
    public final void setStartDate(final Date date) {
        try {
            startDatePicker.setDate(date);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the task notes to the specified string value.
     *
     * @param notes the task notes.
     */
    public final void setNotes(final String notes) {
        notesArea.setText(notes);
    }

    /**
     * Sets the task id from a numeric string, formatted with the id format.
     *
     * @param value the numeric value.
     */
    public final void setTaskId(final String value) {
        taskIdLabel.setText(Formatters.getInstance().getIdFormat().format(
                Integer.parseInt(value)));
    }

    /**
     * Sets the priority of the task.
     *
     * @param value the task priority.
     */
    public final void setPriority(final String value) {
        priorityCombo.setSelectedItem(value);
    }

    /**
     * Sets the status of the task.
     *
     * @param value the task status.
     */
    public final void setStatus(final String value) {
        statusCombo.setSelectedItem(value);
    }

    /**
     * Sets the category of the task.
     *
     * @param value the task category.
     */
    public final void setCategory(final String value) {
        categoryCombo.setSelectedItem(value);
    }
}
