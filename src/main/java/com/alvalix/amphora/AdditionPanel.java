/*
 * Form for entering or editing one addition record against a batch: date, time, container,
 * process, inventory item, type, quantity, rate, cost and inventory flags, linked task and notes,
 * laid out with JGoodies Forms in a two-tab pane. Combo lists come from distinct values in
 * ADDITIONS, from the batch's containers in CONTAINER_STATUS, and from built-in process names plus
 * CUSTOM_PROCESS rows. One shared listener opens modal pickers and chains lookups: picking a
 * container sets its process, and picking an addition sets its type. Getters return text with
 * single quotes doubled for SQL literals, and setters load values back in.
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
import javax.swing.SpinnerDateModel;

class AdditionPanel extends FormPanel {

    /**
     * Main window reference; it supplies the mode and status and, through the chart canvas or the
     * batch opener, the batch whose containers are listed.
     */
    private Amphora app;

    private AutoCompletionComboBox additionCombo;
    private AutoCompletionComboBox additionTypeCombo;
    private AutoCompletionComboBox containerCombo;
    private AutoCompletionComboBox unitsCombo;
    private AutoCompletionComboBox rateUnitsCombo;

    private DatePicker2 dateChooser;
    /**
     * Key of the record being edited; this panel only stores and returns it.
     */
    private String recordKey;
    private JTextArea notesArea;
    private JTextField quantityField;
    private JTextField itemNumberField;
    /**
     * Read-only; its text changes only through setTaskId, either from the task chooser or from a
     * caller loading a record.
     */
    private JTextField taskIdField;
    private JTextField rateField;

    private JButton selectContainerButton;
    private JButton addAdditionButton;
    private JButton taskButton;
    private JButton calculatorButton;

    /**
     * A single container list reused on every opening of the container dialog, so its selection
     * carries over between openings until a cancel clears it.
     */
    private ContainerListPanel containerPicker;

    private JComboBox processCombo;
    private SpinnerDateModel timeModel;
    private JSpinner timeSpinner;
    /**
     * Last time read from the spinner; each getTimeString call refreshes it.
     */
    private Date timeValue;

    private JCheckBox addCostCheckBox;
    private JCheckBox reduceInventoryCheckBox;

    public AdditionPanel(final Amphora app) {
        this.app = app;

        // The picker and date chooser are made before the listener. The listener refers to buttons
        // and combos that are assigned further down, which works because it only runs when an
        // event fires after construction.
        containerPicker = new ContainerListPanel(this.app);
        dateChooser = new DatePicker2(new Date(), Formatters.getInstance()
                .getCustomDateFormat());

        // One listener serves the three picker buttons, the calculator button and two combos, and
        // it dispatches on the event source.
        ActionListener actionListener = new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent e) {
                // OK with more than one container selected puts the bundle's "multiple" text in
                // the combo. OK with one selected shows that container. Cancel or closing the
                // window (a null value) clears the picker's selection. Setting the combo fires
                // this listener again, which runs updateProcessFromContainer; the "multiple" text
                // matches no row, so the process stays as it was.
                if (e.getSource() == selectContainerButton) {
                    JOptionPane optionPane = new JOptionPane(containerPicker,
                            JOptionPane.PLAIN_MESSAGE,
                            JOptionPane.OK_CANCEL_OPTION);
                    JDialog sdialog = optionPane.createDialog(
                            AdditionPanel.this, MessageBundle
                                    .lookup("Dialog.Select"));
                    sdialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    sdialog.setVisible(true);
                    Integer repValue = (Integer) optionPane.getValue();
                    if (repValue != null && repValue.intValue() == JOptionPane.OK_OPTION) {
                        if (containerPicker.getSelectedValues().length > 1) {
                            containerCombo.setSelectedItem(MessageBundle
                                    .lookup("Dialog.Multiple"));
                        } else {
                            containerCombo.setSelectedItem(containerPicker
                                    .getSelectedValue());
                        }
                    } else {
                        containerPicker.clearSelection2();
                    }
                    sdialog.dispose();
                } else if (e.getSource() == addAdditionButton) {
                    // A new inventory picker is built on each click and preselects the current
                    // item number. OK copies the chosen item's id, name, units and groups. Setting
                    // the addition combo first runs updateTypeFromAddition, and the type combo is
                    // then overwritten with the picker's groups, so the picker's value wins.
                    InventoryPanel invPicker = new InventoryPanel(app);
                    JOptionPane optionPane = new JOptionPane(invPicker,
                            JOptionPane.PLAIN_MESSAGE,
                            JOptionPane.OK_CANCEL_OPTION);
                    JDialog sdialog = optionPane.createDialog(
                            AdditionPanel.this, MessageBundle
                                    .lookup("AdditionPanel.49"));
                    sdialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    invPicker.selectRowById(getItemNumber());
                    sdialog.setVisible(true);
                    Integer repValue = (Integer) optionPane.getValue();
                    if (repValue != null && repValue.intValue() == JOptionPane.OK_OPTION
                            && invPicker.getSelectedItemName() != null) {
                        String itemNumber = invPicker.getSelectedId();
                        String itemName = invPicker.getSelectedItemName();
                        String itemUnits = invPicker.getSelectedUnits();
                        String itemGroups = invPicker.getSelectedGroups();
                        additionCombo.setSelectedItem(itemName);
                        itemNumberField.setText(itemNumber);
                        unitsCombo.setSelectedItem(itemUnits);
                        additionTypeCombo.setSelectedItem(itemGroups);
                    }
                    sdialog.dispose();
                } else if (e.getSource() == taskButton) {
                    // On OK the chosen id goes through setTaskId, which parses it as an integer,
                    // so a non-numeric id throws NumberFormatException.
                    TaskListPanel chooser = new TaskListPanel(app, "batchActive");
                    JOptionPane optionPane = new JOptionPane(chooser,
                            JOptionPane.PLAIN_MESSAGE,
                            JOptionPane.OK_CANCEL_OPTION);
                    JDialog sdialog = optionPane.createDialog(
                            AdditionPanel.this, "Task Management");
                    sdialog
                            .setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    sdialog.setVisible(true);
                    Integer repValue = (Integer) optionPane.getValue();
                    if (repValue != null && repValue.intValue() == JOptionPane.OK_OPTION) {
                        String temp = chooser.getSelectedTaskId();
                        setTaskId(temp);
                    }
                    sdialog.dispose();
                } else if (e.getSource() == containerCombo) {
                    updateProcessFromContainer();
                } else if (e.getSource() == additionCombo) {
                    updateTypeFromAddition();
                } else if (e.getSource() == calculatorButton) {
                    // The calculator opens as a modal message dialog, and nothing is read back
                    // from it afterwards.
                    JOptionPane optionPane = new JOptionPane(
                            new CalculatorPanel());
                    JDialog sdialog = optionPane.createDialog(
                            AdditionPanel.this, "Calculator");
                    sdialog
                            .setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    sdialog.setVisible(true);
                    sdialog.dispose();
                }
            }
        };

        quantityField = new JTextField();
        quantityField.addMouseListener(mouseHandler);
        rateField = new JTextField();
        rateField.addMouseListener(mouseHandler);
        itemNumberField = new JTextField();
        itemNumberField.addMouseListener(mouseHandler);
        itemNumberField.setEditable(false);
        taskIdField = new JTextField("000000");
        taskIdField.addMouseListener(mouseHandler);
        taskIdField.setEditable(false);

        taskButton = new JButton("", Icons.getInstance().getTask());
        taskButton.addActionListener(actionListener);
        taskButton.setToolTipText("Select a task to link with this record.");

        // Only the minutes are zeroed, so the spinner starts at the current hour with the current
        // seconds: 14:37:12 becomes 14:00:12. Null bounds leave it unbounded, and the hour is the
        // model's default step field.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MINUTE, 0);

        Date time = cal.getTime();
        timeModel = new SpinnerDateModel(time, null, null, Calendar.HOUR);
        timeSpinner = new JSpinner(timeModel);
        JSpinner.DateEditor timeEditor = new JSpinner.DateEditor(timeSpinner,
                Formatters.getInstance().getCustomTimeFormat().toPattern());
        timeSpinner.setEditor(timeEditor);
        ((JSpinner.DefaultEditor) timeSpinner.getEditor()).getTextField()
                .addMouseListener(mouseHandler);
        timeValue = (Date) timeSpinner.getValue();

        selectContainerButton = new JButton("", Icons.getInstance()
                .getContainers());
        selectContainerButton.addActionListener(actionListener);
        selectContainerButton.setToolTipText(MessageBundle
                .lookup("Dialog.Select"));

        addAdditionButton = new JButton("", Icons.getInstance().getInventory());
        addAdditionButton.addActionListener(actionListener);
        addAdditionButton.setToolTipText(MessageBundle
                .lookup("AdditionPanel.3"));

        calculatorButton = new JButton("", Icons.getInstance().getCalc());
        calculatorButton.addActionListener(actionListener);
        calculatorButton.setToolTipText("Launch Calculator");

        // The process combo is not editable, so setSelectedItem with a value that is not in the
        // list leaves the selection unchanged.
        processCombo = new JComboBox(getProcesses());
        processCombo.setEditable(false);
        processCombo.setSelectedItem(MessageBundle.lookup("Process.Alc"));

        // Addition names are taken from earlier records. The combo is editable and non-strict, so
        // a new name can be typed. It is cleared before its listener is attached, so starting
        // blank runs no lookup.
        additionCombo = new AutoCompletionComboBox(queryColumn(
                "SELECT DISTINCT ADDITION FROM ADDITIONS ORDER BY ADDITION;"));
        additionCombo.setEditable(true);
        additionCombo.setMaximumRowCount(10);
        additionCombo.setSelectedItem(null);
        additionCombo.setStrict(false);
        additionCombo.setStrictCompletion(false);
        additionCombo.addActionListener(actionListener);
        additionCombo.getEditor().getEditorComponent().addMouseListener(
                mouseHandler);

        unitsCombo = new AutoCompletionComboBox(queryColumn(
                "SELECT DISTINCT UNITS FROM ADDITIONS ORDER BY UNITS;"));
        unitsCombo.setEditable(true);
        unitsCombo.setMaximumRowCount(10);
        unitsCombo.setSelectedItem(null);
        unitsCombo.setStrict(false);
        unitsCombo.setStrictCompletion(false);
        unitsCombo.setToolTipText("Units");
        unitsCombo.getEditor().getEditorComponent().addMouseListener(
                mouseHandler);

        rateUnitsCombo = new AutoCompletionComboBox(queryColumn(
                "SELECT DISTINCT RATE_UNITS FROM ADDITIONS ORDER BY RATE_UNITS;"));
        rateUnitsCombo.setEditable(true);
        rateUnitsCombo.setMaximumRowCount(10);
        rateUnitsCombo.setSelectedItem(null);
        rateUnitsCombo.setStrict(false);
        rateUnitsCombo.setStrictCompletion(false);
        rateUnitsCombo.setToolTipText("Units");
        rateUnitsCombo.getEditor().getEditorComponent().addMouseListener(
                mouseHandler);

        additionTypeCombo = new AutoCompletionComboBox(queryColumn(
                "SELECT DISTINCT ADDITION_TYPE FROM ADDITIONS "
                        + "ORDER BY ADDITION_TYPE;"));
        additionTypeCombo.setEditable(true);
        additionTypeCombo.setMaximumRowCount(10);
        additionTypeCombo.setSelectedItem(null);
        additionTypeCombo.setStrict(false);
        additionTypeCombo.setStrictCompletion(false);
        additionTypeCombo.getEditor().getEditorComponent().addMouseListener(
                mouseHandler);

        // Only the current batch's containers are listed. The listener is attached after the combo
        // is cleared, so starting blank runs no process lookup, but the automatic selection below
        // does run it.
        containerCombo = new AutoCompletionComboBox(loadContainers());
        containerCombo.setMaximumRowCount(10);
        containerCombo.setEditable(true);
        containerCombo.setSelectedItem(null);
        containerCombo.setStrict(false);
        containerCombo.setStrictCompletion(false);
        containerCombo.setRenderer(new ContainerCellRenderer());
        containerCombo.addActionListener(actionListener);
        containerCombo.getEditor().getEditorComponent().addMouseListener(
                mouseHandler);

        // A batch with exactly one container gets it preselected, which also sets the process,
        // except in "edit" and "newCopy" modes, where the combo stays blank here.
        if (containerCombo.getItemCount() == 1) {
            if (!app.getMode().equals("edit")
                    && !app.getMode().equals("newCopy")) {
                containerCombo.setSelectedIndex(0);
            }
        }

        addCostCheckBox = new JCheckBox("Add to Batch Cost");
        addCostCheckBox.setToolTipText("Add cost to batch cost table.");

        reduceInventoryCheckBox = new JCheckBox("Reduce Inventory");
        reduceInventoryCheckBox
                .setToolTipText("Reduce quantity in general inventory.");

        // Both check boxes take their defaults from options, and only the exact string "true"
        // selects them.
        String addCost = OptionsCache.getOptions().get("addCost").toString();
        if (addCost.equals("true")) {
            addCostCheckBox.setSelected(true);
        } else {
            addCostCheckBox.setSelected(false);
        }

        String addInventory = OptionsCache.getOptions().get("addInventory").toString();
        if (addInventory.equals("true")) {
            reduceInventoryCheckBox.setSelected(true);
        } else {
            reduceInventoryCheckBox.setSelected(false);
        }

        // LAYOUT

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // The notes area is 10 rows by 25 columns, wraps at word boundaries, supports
        // type-to-search and always shows a vertical scroll bar.
        notesArea = new JTextArea(10, 25);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        SearchableUtils.installSearchable(notesArea);
        JScrollPane areaScrollPane = new JScrollPane(notesArea,
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        notesArea.addMouseListener(mouseHandler);
        panel.add(areaScrollPane, BorderLayout.CENTER);

        // Labels sit in column 1, fields in column 3 and buttons in column 5, with gaps in columns
        // 2 and 4. Rows alternate content and 3dlu gaps, so content uses odd rows up to 37; rows
        // 1, 11, 21 and 33 stay empty to space the sections. The spec defines 38 rows, so a new
        // row needs the spec extended.
        String columns = "fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref";
        String rows = "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,"
                + "p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu, p, 3dlu, p,"
                + " 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu";
        FormLayout layout = new FormLayout(columns, rows);
        PanelBuilder builder = new PanelBuilder(layout);
        builder.border(Borders.TABBED_DIALOG);

        CellConstraints cc = new CellConstraints();

        builder.addLabel(MessageBundle.lookup("Dialog.Date"), cc.xy(1, 3));
        builder.add(dateChooser, cc.xyw(3, 3, 1));
        builder.addLabel(MessageBundle.lookup("Dialog.Time"), cc.xy(1, 5));
        builder.add(timeSpinner, cc.xyw(3, 5, 1));

        builder.addLabel(MessageBundle.lookup("Dialog.Container"), cc
                .xy(1, 7));
        builder.add(containerCombo, cc.xyw(3, 7, 1));
        builder.add(selectContainerButton, cc.xyw(5, 7, 1));

        builder.addLabel(MessageBundle.lookup("Dialog.Process"), cc.xy(1, 9));
        builder.add(processCombo, cc.xyw(3, 9, 1));

        // Separators span columns 1 to 3, leaving column 5 free for a button beside them, as with
        // the calculator button on the quantity separator.
        builder.addSeparator("Item", cc.xyw(1, 13, 3));

        builder.addLabel(MessageBundle.lookup("AdditionPanel.21"), cc
                .xy(1, 15));
        builder.add(itemNumberField, cc.xyw(3, 15, 1));
        builder.add(addAdditionButton, cc.xyw(5, 15, 1));
        builder.addLabel(MessageBundle.lookup("AdditionPanel.19"), cc
                .xy(1, 17));
        builder.add(additionCombo, cc.xyw(3, 17, 1));
        builder.addLabel(MessageBundle.lookup("AdditionPanel.20"), cc
                .xy(1, 19));
        builder.add(additionTypeCombo, cc.xyw(3, 19, 1));

        builder.addSeparator("Quantity", cc.xyw(1, 23, 3));
        builder.add(calculatorButton, cc.xyw(5, 23, 1));
        builder
                .addLabel(MessageBundle.lookup("Dialog.Quantity"), cc
                        .xy(1, 25));
        builder.add(quantityField, cc.xyw(3, 25, 1));
        builder.add(unitsCombo, cc.xyw(5, 25, 1));

        builder.addLabel("Rate", cc.xy(1, 27));
        builder.add(rateField, cc.xyw(3, 27, 1));
        builder.add(rateUnitsCombo, cc.xyw(5, 27, 1));

        builder.add(reduceInventoryCheckBox, cc.xyw(3, 29, 1));
        builder.add(addCostCheckBox, cc.xyw(3, 31, 1));

        builder.addSeparator(MessageBundle.lookup("View.Task"), cc.xyw(1,
                35, 3));
        builder.addLabel("Task ID", cc.xy(1, 37));
        builder.add(taskIdField, cc.xyw(3, 37, 1));
        builder.add(taskButton, cc.xyw(5, 37, 1));

        JideTabbedPane tabbedPane = new JideTabbedPane();
        tabbedPane.setTabShape(JideTabbedPane.SHAPE_BOX);

        tabbedPane.addTab(MessageBundle.lookup("Dialog.General"), builder
                .getPanel());
        tabbedPane.addTab(MessageBundle.lookup("Dialog.Note"), panel);

        add(tabbedPane);
    }

    /**
     * The eight built-in names come first in fixed order, followed by CUSTOM_PROCESS values.
     * contains checks the growing list, so custom rows of "Fining", "" and "Fining" add one
     * "Fining", and null or empty values are skipped.
     */
    public final Object[] getProcesses() {
        String[] processList = new String[] {
                MessageBundle.lookup("Process.Crush"),
                MessageBundle.lookup("Process.Settle"),
                MessageBundle.lookup("Process.Soak"),
                MessageBundle.lookup("Process.Alc"),
                MessageBundle.lookup("Process.Mal"),
                MessageBundle.lookup("Process.Stable"),
                MessageBundle.lookup("Process.Bulk"),
                MessageBundle.lookup("Process.Sur") };

        ArrayList processArray = new ArrayList();
        for (int i = 0; i < processList.length; i++) {
            processArray.add(processList[i]);
        }

        ResultSet result = Database.getInstance().executeQuery(
                "SELECT PROCESS FROM CUSTOM_PROCESS");
        try {
            while (result.next()) {
                String process = result.getString(1);
                if (!processArray.contains(process) && process != null
                        && !process.equals("")) {
                    processArray.add(process);
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            try {
                // Closing in finally frees the result set whether the loop ends normally or after
                // a printed SQLException.
                result.close();
            } catch (SQLException ex1) {
                ex1.printStackTrace();
            }
        }

        return processArray.toArray();
    }

    public final DatePicker2 getDateChooser() {
        return dateChooser;
    }

    /**
     * A null selection gives "". Otherwise the text is trimmed and each single quote is doubled,
     * so " it's " becomes "it''s", ready to sit inside a quoted SQL literal.
     */
    public final String getAddition() {
        if (additionCombo.getSelectedItem() != null) {
            return additionCombo.getSelectedItem().toString().trim()
                    .replaceAll("'", "''");
        } else
            return "";
    }

    public final String getAdditionType() {
        if (additionTypeCombo.getSelectedItem() != null) {
            return additionTypeCombo.getSelectedItem().toString().trim()
                    .replaceAll("'", "''");
        } else
            return "";
    }

    public final String getRateUnits() {
        if (rateUnitsCombo.getSelectedItem() != null) {
            return rateUnitsCombo.getSelectedItem().toString().trim()
                    .replaceAll("'", "''");
        } else
            return "";
    }

    public final String getUnits() {
        if (unitsCombo.getSelectedItem() != null) {
            return unitsCombo.getSelectedItem().toString().trim().replaceAll(
                    "'", "''");
        } else
            return "";
    }

    public final String getContainer() {
        if (containerCombo.getSelectedItem() != null) {
            return containerCombo.getSelectedItem().toString().trim()
                    .replaceAll("'", "''");
        } else
            return "";
    }

    /**
     * Returns the picker's current selection, which may hold several containers even when the
     * combo only shows the "multiple" text.
     */
    public final Object[] getContainers() {
        return containerPicker.getSelectedValues();
    }

    /**
     * Stored with getDateFormat, while the picker shows getCustomDateFormat, so the returned
     * string can differ from what the user sees.
     */
    public final String getDateString() {
        Date date = dateChooser.getDate();
        return Formatters.getInstance().getDateFormat().format(date);
    }

    public final String getTimeString() {
        // Reading the spinner here also updates timeValue as a side effect.
        timeValue = (Date) timeSpinner.getValue();
        return Formatters.getInstance().getTimeFormat().format(timeValue);
    }

    public final void setTime(final Date sTime) {
        timeSpinner.setValue(sTime);
    }

    public final String getRecordKey() {
        return recordKey;
    }

    public final String getNotes() {
        // Unlike the combo getters, notes, quantity and process are not trimmed; only their quotes
        // are doubled.
        return notesArea.getText().replaceAll("'", "''");
    }

    public final String getQuantity() {
        return quantityField.getText().replaceAll("'", "''");
    }

    public final String getRate() {
        // An empty field gives "", the same as the null branch.
        if (rateField.getText() != null) {
            return rateField.getText().replaceAll("'", "''");
        } else
            return "";
    }

    public final void setRate(String rate) {
        this.rateField.setText(rate);
    }

    public final String getItemNumber() {
        if (itemNumberField.getText() != null) {
            return itemNumberField.getText().trim().replaceAll("'", "''");
        } else
            return "";
    }

    public final String getProcess() {
        if (processCombo.getSelectedItem() != null) {
            return processCombo.getSelectedItem().toString().replaceAll(
                    "'", "''");
        } else
            return "";
    }

    public final boolean isReduceInventory() {
        return reduceInventoryCheckBox.isSelected();
    }

    public final boolean isAddCost() {
        return addCostCheckBox.isSelected();
    }

    public final void setAddCost(final boolean b) {
        addCostCheckBox.setSelected(b);
    }

    public final void setReduceInventory(final boolean b) {
        reduceInventoryCheckBox.setSelected(b);
    }

    /**
     * Picks the batch the same way as updateProcessFromContainer. An empty id skips the query and
     * returns an empty array, which leaves the container combo with no entries.
     */
    public final Object[] loadContainers() {
        String tempID = "";
        if (app.getStatus().endsWith(")")) {
            tempID = app.getChartCanvas().getSelectedBatchId();
        } else {
            tempID = app.getBatchOpener().getBatchId();
        }
        ArrayList dataArray = new ArrayList();

        // Distinct names sorted by NAME, so a container with several status rows appears once.
        if (!tempID.equals("")) {
            String sqlQuery = "SELECT DISTINCT NAME FROM "
                    + "CONTAINER_STATUS WHERE BATCH_ID='" + tempID
                    + "' ORDER BY NAME;";
            ResultSet databaseRows = Database.getInstance().executeQuery(
                    sqlQuery);
            try {
                while (databaseRows.next()) {
                    dataArray.add(databaseRows.getString(1));
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    databaseRows.close();
                } catch (SQLException ex1) {
                    ex1.printStackTrace();
                }
            }
        }
        return (dataArray.toArray());
    }

    public final void setAddition(String addition) {
        additionCombo.setSelectedItem(addition);

    }

    public final void setAdditionType(String additionType) {
        additionTypeCombo.setSelectedItem(additionType);

    }

    public final void setRateUnits(String rateUnits) {
        rateUnitsCombo.setSelectedItem(rateUnits);

    }

    public final void setUnits(String units) {
        unitsCombo.setSelectedItem(units);

    }

    public final void setContainer(String sContainer) {
        containerCombo.setSelectedItem(sContainer);

    }

    public final void setRecordKey(String recordKey) {
        this.recordKey = recordKey;

    }

    public final void setNotes(String notes) {
        notesArea.setText(notes);

    }

    public final void setQuantity(String quantity) {
        quantityField.setText(quantity);

    }

    public final void setItemNumber(String itemNumber) {
        itemNumberField.setText(itemNumber);

    }

    public final void setDate(final Date sDate) {
        try {
            dateChooser.setDate(sDate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The text must be a plain integer string, since parseInt rejects spaces and letters; "42" is
     * parsed to 42 and then re-rendered with the shared id format.
     */
    public final void setTaskId(String taskId) {
        taskIdField.setText(Formatters.getInstance().getIdFormat().format(
                Integer.parseInt(taskId)));
    }

    public final String getTaskId() {
        return taskIdField.getText().trim().replaceAll("'", "''");
    }

    public final void setProcess(String sProcess) {
        processCombo.setSelectedItem(sProcess);

    }

    public final void setSelectContainerVisible(final boolean b) {
        selectContainerButton.setVisible(b);

    }

    public final void updateProcessFromContainer() {
        // getContainer has already doubled quotes, so a name with an apostrophe still matches
        // inside the quoted literal.
        String sSelectedContainer = getContainer();
        String sTempProcess = "";
        String tempID = "";
        if (app.getStatus().endsWith(")")) {
            tempID = app.getChartCanvas().getSelectedBatchId();
        } else {
            tempID = app.getBatchOpener().getBatchId();
        }

        String sqlQuery = "SELECT PROCESS FROM CONTAINER_STATUS WHERE NAME='"
                + sSelectedContainer + "' AND BATCH_ID='" + tempID + "'";
        ResultSet result = Database.getInstance().executeQuery(sqlQuery);
        try {
            // Only the first matching row is used. No row leaves the process unchanged, and a
            // value missing from the process list is ignored by the non-editable combo.
            if (result.next()) {
                sTempProcess = result.getString(1);
                setProcess(sTempProcess);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            try {
                result.close();
            } catch (SQLException ex1) {
                ex1.printStackTrace();
            }
        }

    }

    /**
     * Runs whenever the addition combo fires. The first matching row's type is selected, and a
     * name with no record clears the type, so typing a brand-new addition blanks the type field.
     */
    public final void updateTypeFromAddition() {
        String sSelectedAddition = getAddition();
        ResultSet result;
        String sSql = "SELECT ADDITION_TYPE FROM ADDITIONS WHERE "
                + "ADDITION='" + sSelectedAddition + "'";
        result = Database.getInstance().executeQuery(sSql);
        try {
            if (result.next()) {
                setAdditionType(result.getString(1));
            } else {
                additionTypeCombo.setSelectedItem(null);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            try {
                result.close();
            } catch (SQLException ex1) {
                ex1.printStackTrace();
            }
        }
    }
}
