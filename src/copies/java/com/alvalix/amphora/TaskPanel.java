/*
 * Form for entering or editing one task. The left column holds an id label, priority, status, end
 * date and time, and free-text notes; the right column holds batch, container, task type and
 * assignee. The container, batch and assignee lists are filled from the database when the panel is
 * built, and choosing a batch outside edit mode reloads the container list with that batch's
 * containers. Callers fill the form through the set methods and read it back through the get
 * methods, most of which double each single quote so the text can sit inside a single-quoted SQL
 * literal.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgraph.JAutoComboBox;
import com.jgraph.autocombo.JAutoTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerDateModel;

class TaskPanel extends FormPanel {

    private Amphora app;

    private JAutoComboBox containerBox;

    private JAutoComboBox taskTypeBox;

    private JAutoComboBox batchBox;

    private JAutoComboBox assignBox;

    private JComboBox statusBox;

    private JComboBox priorityBox;

    /**
     * Holds the last time read from a spinner. The constructor leaves it at the end time, and each
     * time getter overwrites it.
     */
    private Date selectedDate;

    private DatePicker2 startDate;

    private DatePicker2 endDate;

    private SpinnerDateModel startTimeModel;

    private SpinnerDateModel endTimeModel;

    private JLabel infoLabel;

    private JTextArea notesArea;

    private JSpinner startTimeSpinner;

    private JSpinner endTimeSpinner;

    /**
     * Pads ids to five digits for setLabelId.
     */
    private DecimalFormat idFormat = new DecimalFormat("00000"); //$NON-NLS-1$

    /**
     * Task type suggestions, a mix of localized texts and fixed English names. They are shown in
     * this order.
     */
    private String[] taskTypes = { Messages.getString("TaskPanel.1"), //$NON-NLS-1$
            Messages.getString("Process.Alc"), "Blend", Messages.getString("TaskPanel.3"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            Messages.getString("Process.Bulk"), Messages.getString("TaskPanel.4"), //$NON-NLS-1$ //$NON-NLS-2$
            Messages.getString("TaskPanel.5"), Messages.getString("Process.Settle"), Messages.getString("Process.Soak"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            Messages.getString("Process.Stable"), "Container Maintenance", Messages.getString("TaskPanel.8"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            Messages.getString("TaskPanel.9"), Messages.getString("Process.Mal"), Messages.getString("TaskPanel.11"), Messages.getString("TaskPanel.12"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            Messages.getString("TaskPanel.13"), Messages.getString("Process.Sur"), Messages.getString("TaskPanel.15"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            Messages.getString("TaskPanel.16"), "Vineyard Event", "Vineyard Sample",//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            "Vineyard Spray" }; //$NON-NLS-1$ //$NON-NLS-2$

    public TaskPanel(Amphora app) {
        super();
        this.app = app;

        startDate = new DatePicker2(new Date(),
                Formatters.getInstance().getCustomDateFormat());
        endDate = new DatePicker2(new Date(),
                Formatters.getInstance().getCustomDateFormat());
        // The end date picker gets a default holiday policy only if it has none.
        if (endDate.getHolidayPolicy() == null) {
            endDate.setHolidayPolicy(new HolidayPolicy());
        }

        ActionListener l = new ActionListener() {

            /* (non-Javadoc)
             * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
             */
            public final void actionPerformed(ActionEvent arg0) {
                // Only batch changes reload containers, and only outside edit mode. Otherwise
                // setBatchId during an edit would refill the container list and clear its
                // selection.
                if (arg0.getSource() == batchBox
                        && !app.getStatusText().equals("edit")) { //$NON-NLS-1$
                    refreshContainers();
                }
            }
        };

        // Both time spinners start at 12:00 today.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 12);
        cal.set(Calendar.MINUTE, 0);
        Date today = cal.getTime();

        // No minimum or maximum; the arrows step the hour field.
        startTimeModel = new SpinnerDateModel(today, null, null, Calendar.HOUR);
        startTimeSpinner = new JSpinner(startTimeModel);
        startTimeSpinner.setEditor(new JSpinner.DateEditor(startTimeSpinner,
                Formatters.getInstance().getCustomTimeFormat().toPattern()));
        ((JSpinner.DefaultEditor) startTimeSpinner.getEditor()).getTextField()
                .addMouseListener(mouseListener);
        selectedDate = (Date) startTimeSpinner.getValue();

        endTimeModel = new SpinnerDateModel(today, null, null, Calendar.HOUR);
        endTimeSpinner = new JSpinner(endTimeModel);
        endTimeSpinner.setEditor(new JSpinner.DateEditor(endTimeSpinner,
                Formatters.getInstance().getCustomTimeFormat().toPattern()));
        ((JSpinner.DefaultEditor) endTimeSpinner.getEditor()).getTextField()
                .addMouseListener(mouseListener);
        selectedDate = (Date) endTimeSpinner.getValue();

        infoLabel = new JLabel();
        infoLabel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));

        // Starts with every container name; refreshContainers later narrows it to one batch.
        containerBox = new JAutoComboBox(
                queryColumn("SELECT NAME FROM CONTAINERS ORDER BY NAME")); //$NON-NLS-1$
        containerBox.setEditable(true);
        containerBox.setMaximumRowCount(10);
        containerBox.setSelectedItem(null);
        // A non-strict box accepts typed values that are not in its list, which is why the getters
        // read the editor text.
        containerBox.setStrict(false);
        containerBox.setRenderer(new ContainerCellRenderer());
        // Completion is off in edit mode and on otherwise. This is decided once here from the
        // application status, and the same rule is repeated for each editable box.
        if (app.getStatusText().equals("edit")) { //$NON-NLS-1$
            containerBox.setCompletion(false);
        } else {
            containerBox.setCompletion(true);
        }

        // Only batches marked active are offered.
        batchBox = new JAutoComboBox(queryColumn(
                "SELECT BATCH_ID FROM BATCH WHERE ACTIVE='TRUE' ORDER BY BATCH_ID;")); //$NON-NLS-1$
        batchBox.setEditable(true);
        batchBox.setMaximumRowCount(10);
        batchBox.getEditor().getEditorComponent()
                .addMouseListener(mouseListener);
        batchBox.setSelectedItem(null);
        batchBox.setStrict(false);
        batchBox.setRenderer(new BatchListRenderer());
        // The shared listener is attached only to the batch box.
        batchBox.addActionListener(l);
        if (app.getStatusText().equals("edit")) { //$NON-NLS-1$
            batchBox.setCompletion(false);
        } else {
            batchBox.setCompletion(true);
        }

        taskTypeBox = new JAutoComboBox(taskTypes);
        taskTypeBox.setEditable(true);
        taskTypeBox.setMaximumRowCount(10);
        taskTypeBox.setSelectedItem(null);
        taskTypeBox.setStrict(false);
        if (app.getStatusText().equals("edit")) { //$NON-NLS-1$
            taskTypeBox.setCompletion(false);
        } else {
            taskTypeBox.setCompletion(true);
        }

        // Priority starts at the TaskPanel.24 entry. The box is not editable, so only its three
        // listed texts can be chosen.
        String[] priorities = { Messages.getString("TaskPanel.24"), //$NON-NLS-1$
                Messages.getString("TaskPanel.22"), Messages.getString("TaskPanel.23") }; //$NON-NLS-1$ //$NON-NLS-2$
        priorityBox = new JComboBox(priorities);
        priorityBox.setEditable(false);
        priorityBox.setRenderer(new IconListCellRenderer());
        priorityBox.setSelectedItem(Messages.getString("TaskPanel.24")); //$NON-NLS-1$

        // Assignee suggestions are the distinct names already stored in TASKS, so a name saved
        // once is offered in later panels.
        assignBox = new JAutoComboBox(
                queryColumn("SELECT DISTINCT ASSIGN FROM TASKS ORDER BY ASSIGN;")); //$NON-NLS-1$
        assignBox.setEditable(true);
        assignBox.setMaximumRowCount(10);
        assignBox.setSelectedItem(null);
        assignBox.setStrict(false);
        if (app.getStatusText().equals("edit")) { //$NON-NLS-1$
            assignBox.setCompletion(false);
        } else {
            assignBox.setCompletion(true);
        }

        String[] status = { Messages.getString("TaskPanel.27"), //$NON-NLS-1$
                Messages.getString("TaskPanel.28") }; //$NON-NLS-1$
        statusBox = new JComboBox(status);
        statusBox.setEditable(false);
        statusBox.setSelectedItem(Messages.getString("TaskPanel.27")); //$NON-NLS-1$

        // Notes wrap at word boundaries, so mostly only the vertical scrollbar is needed.
        notesArea = new JTextArea(10, 25);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        JScrollPane notesScroll = new JScrollPane(notesArea,
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        notesArea.addMouseListener(mouseListener);
        // Column 1 holds labels and column 3 holds fields, split by a 5dlu gap. The 24 rows
        // alternate preferred-height rows with 3dlu gaps, so content goes only on odd rows. Rows
        // 3, 15, 21 and 23 stay empty as spacing.
        FormLayout layout = new FormLayout(
                "fill:pref:grow, 5dlu,fill:pref:grow", //$NON-NLS-1$
                "p, 3dlu, p, " + //$NON-NLS-1$
                        "3dlu, p, 3dlu, " + //$NON-NLS-1$
                        "p, 3dlu, p, " + //$NON-NLS-1$
                        "3dlu, p, 3dlu," + //$NON-NLS-1$
                        "p, 3dlu, p, " + //$NON-NLS-1$
                        "3dlu, p, 3dlu, " + //$NON-NLS-1$
                        "p, 3dlu, p," + //$NON-NLS-1$
                        " 3dlu, p, 3dlu"); //$NON-NLS-1$
        PanelBuilder builder = new PanelBuilder(layout);
        builder.border(Borders.TABBED_DIALOG);
        CellConstraints cc = new CellConstraints();
        builder.addSeparator(Messages.getString("Dialog.General"), cc.xyw(1, 1, 3)); //$NON-NLS-1$
        builder.addLabel(Messages.getString("TaskPanel.33"), cc.xy(1, 5)); //$NON-NLS-1$
        builder.add(infoLabel, cc.xyw(3, 5, 1));
        builder.addLabel(Messages.getString("TaskPanel.34"), cc.xy(1, 7)); //$NON-NLS-1$
        builder.add(priorityBox, cc.xyw(3, 7, 1));
        builder.addLabel(Messages.getString("TaskPanel.35"), cc.xy(1, 9)); //$NON-NLS-1$
        builder.add(statusBox, cc.xyw(3, 9, 1));
        builder.addLabel(Messages.getString("TaskPanel.37"), cc.xy(1, 11)); //$NON-NLS-1$
        builder.add(endDate, cc.xyw(3, 11, 1));
        builder.addLabel(Messages.getString("TaskPanel.38"), cc.xy(1, 13)); //$NON-NLS-1$
        builder.add(endTimeSpinner, cc.xyw(3, 13, 1));
        builder.addSeparator(Messages.getString("TaskPanel.40"), cc.xyw(1, 17, 3)); //$NON-NLS-1$
        builder.add(notesScroll, cc.xyw(1, 19, 3));

        // Same columns with 16 rows; content sits on rows 1, 5, 7, 9 and 11.
        FormLayout layout2 = new FormLayout(
                "fill:pref:grow, 5dlu,fill:pref:grow", //$NON-NLS-1$
                "p, 3dlu, p, " + //$NON-NLS-1$
                        "3dlu, p, 3dlu, " + //$NON-NLS-1$
                        "p, 3dlu, p, " + //$NON-NLS-1$
                        "3dlu, p, 3dlu," + //$NON-NLS-1$
                        "p, 3dlu, p, 3dlu"); //$NON-NLS-1$
        PanelBuilder builder2 = new PanelBuilder(layout2);
        builder2.border(Borders.DIALOG);
        CellConstraints cc2 = new CellConstraints();
        builder2.addSeparator(Messages.getString("TaskPanel.43"), cc2.xyw(1, 1, 3)); //$NON-NLS-1$
        builder2.addLabel(Messages.getString("TaskPanel.44"), cc2.xy(1, 5)); //$NON-NLS-1$
        builder2.add(batchBox, cc2.xyw(3, 5, 1));
        builder2.addLabel(Messages.getString("Dialog.Container"), cc2.xy(1, 7)); //$NON-NLS-1$
        builder2.add(containerBox, cc2.xyw(3, 7, 1));
        builder2.addLabel(Messages.getString("TaskPanel.46"), cc2.xy(1, 9)); //$NON-NLS-1$
        builder2.add(taskTypeBox, cc2.xyw(3, 9, 1));
        builder2.addLabel(Messages.getString("TaskPanel.47"), cc2.xy(1, 11)); //$NON-NLS-1$
        builder2.add(assignBox, cc2.xyw(3, 11, 1));

        // The general fields go to the west and the batch, container, type and assignee fields to
        // the east of one panel.
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(builder.getPanel(), BorderLayout.WEST);
        panel.add(builder2.getPanel(), BorderLayout.EAST);

        this.add(panel);

    }

    public final String getEndDateText() {
        // Formats the picker's date with the general date format, not the custom format the picker
        // displays.
        Date date = endDate.getDate();
        return Formatters.getInstance().getDateFormat().format(date);
    }

    public final String getEndTimeText() {
        // Also records the spinner value in selectedDate.
        selectedDate = (Date) endTimeSpinner.getValue();
        return Formatters.getInstance().getTimeFormat().format(
                selectedDate);
    }

    public final String getContainerName() {
        if (containerBox.getSelectedItem() != null) {
            // Returns the typed editor text rather than the selected item, so a name not in the
            // list is still returned. The text is trimmed and its quotes doubled: Cask 'A' becomes
            // Cask ''A''.
            return ((JAutoTextField) containerBox.getEditor()
                    .getEditorComponent()).getText().trim().replaceAll("'", //$NON-NLS-1$
                            "''"); //$NON-NLS-1$
        }
        return ""; //$NON-NLS-1$
    }

    public final String getBatchId() {
        if (batchBox.getSelectedItem() != null) {
            // Unlike the other box getters, the batch text is not trimmed.
            return ((JAutoTextField) batchBox.getEditor()
                    .getEditorComponent()).getText().replaceAll("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return ""; //$NON-NLS-1$
    }

    public final String getStartDateText() {
        Date date = startDate.getDate();
        return Formatters.getInstance().getDateFormat().format(date);
    }

    public final String getStartTimeText() {
        selectedDate = (Date) startTimeSpinner.getValue();
        return Formatters.getInstance().getTimeFormat().format(
                selectedDate);
    }

    public final String getNotes() {
        // Notes are returned untrimmed with only their quotes doubled; getInfoText does the same.
        return notesArea.getText().replaceAll("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public final String getInfoText() {
        return infoLabel.getText().replaceAll("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public final String getPriority() {
        if (priorityBox.getSelectedItem() != null) {
            return priorityBox.getSelectedItem().toString().replaceAll("'", //$NON-NLS-1$
                    "''"); //$NON-NLS-1$
        }
        return ""; //$NON-NLS-1$
    }

    public final boolean isCompleted() {
        // True only when the selected status equals the text for the key TaskPanel.61.
        if (statusBox.getSelectedItem().equals(Messages.getString("TaskPanel.61"))) { //$NON-NLS-1$
            return true;
        }
        return false;
    }

    public final String getTaskType() {
        if (taskTypeBox.getSelectedItem() != null) {
            return ((JAutoTextField) taskTypeBox.getEditor()
                    .getEditorComponent()).getText().trim().replaceAll("'", //$NON-NLS-1$
                            "''"); //$NON-NLS-1$
        }
        return ""; //$NON-NLS-1$
    }

    public final String getAssignee() {
        if (assignBox.getSelectedItem() != null) {
            return ((JAutoTextField) assignBox.getEditor()
                    .getEditorComponent()).getText().trim().replaceAll("'", //$NON-NLS-1$
                            "''"); //$NON-NLS-1$
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * Reloads the container list with the containers of the selected batch.
     */
    public final void refreshContainers() {
        // An empty batch id leaves the list unchanged. Otherwise the list is emptied and refilled
        // from CONTAINER_STATUS, using the batch id already quote-doubled by getBatchId inside the
        // query.
        String currentBatch = getBatchId();
        if (!currentBatch.equals("")) { //$NON-NLS-1$
            containerBox.removeAllItems();
            String sqlQuery = "SELECT DISTINCT NAME FROM CONTAINER_STATUS WHERE BATCH_ID='" //$NON-NLS-1$
                    + currentBatch + "' ORDER BY NAME;"; //$NON-NLS-1$
            ResultSet rs = Database.getInstance().executeQuery(sqlQuery);
            try {
                while (rs.next()) {
                    containerBox.addItem(rs.getString(1));
                }
            } catch (SQLException e) {
                // An SQL error shows a dialog and keeps whatever names were added before it. The
                // result set is closed in either case.
                MessageDialogs.showError(this, e.getMessage());
            } finally {
                try {
                    rs.close();
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }
            // Clears the selection so no container from the previous list stays chosen.
            containerBox.setSelectedItem(null);
        }
    }

    public final void setEndTime(Date date) {
        endTimeSpinner.setValue(date);
    }

    public final void setContainer(String name) {
        // The box is editable, so a name not in the list is still shown; setTaskType, setAssignee
        // and setBatchId work the same way.
        containerBox.setSelectedItem(name);
    }

    public final void setTaskType(String taskName) {
        taskTypeBox.setSelectedItem(taskName);
    }

    public final void setAssignee(String name) {
        assignBox.setSelectedItem(name);
    }

    public final String[] getTaskTypes() {
        // Returns the panel's own array, not a copy.
        return taskTypes;
    }

    public final void setBatchId(String batchId) {
        batchBox.setSelectedItem(batchId);
    }

    public final void setEndDate(Date date) {
        try {
            endDate.setDate(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setNotes(String area) {
        notesArea.setText(area);
    }

    public final void setLabelId(String id) {
        // The id must parse as an int. "42" shows as 00042, 123456 keeps all six digits, and
        // non-numeric text throws NumberFormatException.
        infoLabel.setText(idFormat.format(Integer.parseInt(id)));
    }

    public final void setPriority(String priority) {
        // The priority box is not editable, so a value not in its list does not change the
        // selection; setStatus works the same way.
        priorityBox.setSelectedItem(priority);
    }

    public final void setStatus(String status) {
        statusBox.setSelectedItem(status);
    }

}
