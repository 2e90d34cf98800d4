/*
 * Builds a two-tab Swing form for recording a sugar addition. The first tab holds date, time,
 * container, process, the two readings, sugar amount, rate, inventory link and task link; the
 * second holds a free-text note. One action listener serves the three picker buttons and the
 * container combo and dispatches on the event source. Each button opens a modal OK/Cancel dialog
 * and copies the choice back into a field, and choosing a container reloads its process from
 * CONTAINER_STATUS. Option-cache entries set the defaults: sugarUnits picks the reading range,
 * step, format and label, and chapCost, chapAdditions and chapInventory preset the checkboxes.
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
 * Widgets are kept as fields so the accessors can read and write them after construction. Every
 * field except batchId is assigned in the constructor, so no accessor may be used before the
 * constructor returns.
 */
class ChaptalizationForm extends FormPanel {
    private Amphora amphora;

    private AutoCompletionComboBox containerBox;

    private AutoCompletionComboBox rateUnitsBox;

    /**
     * Last time read from the time spinner. It is seeded in the constructor and refreshed on each
     * getTimeText call.
     */
    private Date timeValue;

    private DatePicker2 datePicker;

    /**
     * Set and returned only through setBatchId and getBatchId; nothing else in this class reads
     * it.
     */
    private String batchId;

    private SpinnerNumberModel sugarAmountModel;

    private SpinnerNumberModel initialReadingModel;

    private SpinnerNumberModel finalReadingModel;

    private SpinnerNumberModel rateModel;

    private SpinnerDateModel timeModel;

    private JTextArea noteArea;

    private JSpinner sugarAmountSpinner;

    private JSpinner timeSpinner;

    private JSpinner initialReadingSpinner;

    private JSpinner finalReadingSpinner;

    private JSpinner rateSpinner;

    private JButton containerSelectButton;

    private JButton costButton;

    private JButton taskButton;

    /**
     * Created once and reused on every opening of the container dialog, so its selection carries
     * over between openings until a cancel clears it.
     */
    private ContainerListPanel containerSelector;

    private JComboBox processBox;

    private JTextField inventoryIdField;

    private JTextField taskIdField;

    private JCheckBox addToCostCheck;

    private JCheckBox reduceInventoryCheck;

    private JCheckBox updateAdditionsCheck;

    /**
     * Order matters here: processBox is created before containerBox because auto-selecting a
     * container fires the shared listener, which writes the process box. containerSelectButton and
     * costButton are still null at that moment, so the source comparisons simply fail until the
     * container branch is reached.
     */
    public ChaptalizationForm(final Amphora amphora) {
        this.amphora = amphora;
        containerSelector = new ContainerListPanel(this.amphora);
        datePicker = new DatePicker2(new Date(), Formatters.getInstance()
                .getCustomDateFormat());
        // Dispatches by comparing the event source with each widget field, so a widget must be
        // assigned to its field before it can fire an event here.
        ActionListener containerSelectListener = new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                if (e.getSource() == containerSelectButton) {
                    JOptionPane containerDialog = new JOptionPane(
                            containerSelector, JOptionPane.PLAIN_MESSAGE,
                            JOptionPane.OK_CANCEL_OPTION);
                    // createDialog returns a modal dialog, so setVisible(true) blocks until it
                    // closes. JOptionPane sets its value to null when the window is closed without
                    // a button, hence the null check below.
                    JDialog containerWindow = containerDialog.createDialog(
                            ChaptalizationForm.this, MessageBundle
                                    .lookup("Dialog.Select"));
                    containerWindow.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    containerWindow.setVisible(true);
                    Integer value = (Integer) containerDialog.getValue();
                    if (value != null && value.intValue() == JOptionPane.OK_OPTION) {
                        // With several containers picked, the combo shows only the "multiple"
                        // label; callers must read the real list through getContainerOptions.
                        if (containerSelector.getSelectedValues().length > 1)
                            containerBox.setSelectedItem(MessageBundle
                                    .lookup("Dialog.Multiple"));
                        else {
                            containerBox.setSelectedItem(containerSelector
                                    .getSelectedValue());
                        }
                    } else
                        containerSelector.clearSelection2();
                    containerWindow.dispose();
                } else if (e.getSource() == costButton) {
                    final InventoryPanel iSelector = new InventoryPanel(
                            amphora);
                    JOptionPane iDialog = new JOptionPane(iSelector,
                            JOptionPane.PLAIN_MESSAGE,
                            JOptionPane.OK_CANCEL_OPTION);
                    JDialog iWindow = iDialog.createDialog(
                            ChaptalizationForm.this, MessageBundle
                                    .lookup("CostPanel.48"));
                    iWindow.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    // Pre-selects the currently linked inventory row so reopening the dialog
                    // starts on it.
                    iSelector.selectRowById(getInventoryId());
                    iWindow.setVisible(true);
                    Integer value = (Integer) iDialog.getValue();
                    // OK with no row selected changes nothing, because the name check fails and
                    // the old inventory id stays.
                    if (value != null && value.intValue() == JOptionPane.OK_OPTION
                            && iSelector.getSelectedItemName() != null) {
                        String id = iSelector.getSelectedId();
                        setInventoryId(id);
                        // Each option that equals "true" re-checks its box after an item is
                        // picked. A false option leaves the box as the user set it and never
                        // unchecks it.
                        if (OptionsCache.getOptions().get("chapAdditions")
                                .equals("true"))
                            updateAdditionsCheck.setSelected(true);
                        if (OptionsCache.getOptions().get("chapCost")
                                .toString().equals("true"))
                            addToCostCheck.setSelected(true);
                        if (OptionsCache.getOptions().get("chapInventory")
                                .toString().equals("true"))
                            reduceInventoryCheck.setSelected(true);
                        // The stock check runs only when an id was chosen and the sugar amount is
                        // positive, so picking inventory before entering an amount skips it.
                        // Example: quantity 20 against sugar 25 warns, while 25 against 25 does
                        // not.
                        if (!id.equals("") && getSugarAmount() > 0) {
                            String sql = "SELECT QUANTITY FROM GENERAL_INVENTORY WHERE INV_ID='"
                                    + getInventoryId() + "'";
                            final ResultSet inventoryResults = Database
                                    .getInstance().executeQuery(sql);
                            try {
                                // Only the first returned row is compared.
                                if (inventoryResults.next()) {
                                    double inventoryQuantity = inventoryResults
                                            .getDouble(1);
                                    if (inventoryQuantity < getSugarAmount())
                                        Messages
                                                .showWarning(
                                                        ChaptalizationForm.this,
                                                        "Inventory on hand is less than sugar quantity.");
                                }
                            } catch (SQLException ex) {
                                Messages.showError(ChaptalizationForm.this, ex
                                        .getMessage());
                            } finally {
                                try {
                                    inventoryResults.close();
                                } catch (SQLException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }
                    iWindow.dispose();
                } else if (e.getSource() == taskButton) {
                    // The task list is opened with the "batchActive" argument. On OK the chosen id
                    // goes through setTaskId, which parses it as an integer.
                    TaskListPanel tSelector = new TaskListPanel(amphora,
                            "batchActive");
                    JOptionPane tDialog = new JOptionPane(tSelector,
                            JOptionPane.PLAIN_MESSAGE,
                            JOptionPane.OK_CANCEL_OPTION);
                    JDialog tWindow = tDialog.createDialog(
                            ChaptalizationForm.this, "Task Management");
                    tWindow.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    tWindow.setVisible(true);
                    Integer taskValue = (Integer) tDialog.getValue();
                    if (taskValue != null && taskValue.intValue() == JOptionPane.OK_OPTION) {
                        String id = tSelector.getSelectedTaskId();
                        setTaskId(id);
                    }
                    tWindow.dispose();
                } else if (e.getSource() == containerBox)
                    refreshProcess();
            }
        };

        // Shows "000000" until a task is linked, and getTaskId returns that text unchanged. The
        // field is read-only, so only the task dialog changes it.
        taskIdField = new JTextField("000000");
        taskIdField.addMouseListener(mouseHandler);
        taskIdField.setEditable(false);
        taskButton = new JButton("", Icons.getInstance().getTask());
        taskButton.addActionListener(containerSelectListener);
        taskButton.setToolTipText("Select a task to link with this record.");

        processBox = new JComboBox(getProcessChoices());
        processBox.setEditable(false);
        // New records default to the Process.Alc entry; a container selection may replace it
        // through refreshProcess.
        processBox.setSelectedItem(MessageBundle.lookup("Process.Alc"));

        containerBox = new AutoCompletionComboBox(getContainerNames());
        containerBox.setMaximumRowCount(10);
        containerBox.setEditable(true);
        // Cleared before the listener is attached, so this reset does not trigger refreshProcess.
        containerBox.setSelectedItem(null);
        containerBox.setStrict(false);
        containerBox.setStrictCompletion(false);
        containerBox.setRenderer(new ContainerCellRenderer());
        containerBox.getEditor().getEditorComponent().addMouseListener(
                mouseHandler);
        containerBox.addActionListener(containerSelectListener);
        // Auto-selects the container only when the batch has exactly one and the mode is neither
        // "edit" nor "newCopy". The listener is already attached, so this also loads that
        // container's process.
        if (containerBox.getItemCount() == 1
                && !amphora.getMode().equals("edit")
                && !amphora.getMode().equals(
                "newCopy"))
            containerBox.setSelectedIndex(0);

        // Suggestions are the distinct units already stored in CHAPTALIZATION; non-strict mode
        // lets the user type new units.
        rateUnitsBox = new AutoCompletionComboBox(
                queryColumn("SELECT DISTINCT RATE_UNITS FROM CHAPTALIZATION ORDER BY RATE_UNITS"));
        rateUnitsBox.setMaximumRowCount(10);
        rateUnitsBox.setEditable(true);
        rateUnitsBox.setSelectedItem(null);
        rateUnitsBox.setStrict(false);
        rateUnitsBox.setStrictCompletion(false);
        rateUnitsBox.getEditor().getEditorComponent().addMouseListener(
                mouseHandler);
        rateUnitsBox.setToolTipText("Rate Units");

        containerSelectButton = new JButton("", Icons.getInstance()
                .getContainers());
        containerSelectButton.addActionListener(containerSelectListener);
        containerSelectButton.setToolTipText(MessageBundle
                .lookup("Dialog.Select"));

        // The sugar amount and the rate below are bounded at 0.0 and step by 1.0.
        sugarAmountModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY,
                1.0);
        sugarAmountSpinner = new JSpinner(sugarAmountModel);
        ((JSpinner.DefaultEditor) sugarAmountSpinner.getEditor()).getTextField()
                .addMouseListener(mouseHandler);
        // Replacing the editor discards the text field that got the mouse listener above. The same
        // pattern repeats for the other spinners.
        sugarAmountSpinner
                .setEditor(new JSpinner.NumberEditor(sugarAmountSpinner,
                        Formatters.getInstance().getQuantityFormat()
                                .toPattern()));
        rateModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
        rateSpinner = new JSpinner(rateModel);
        ((JSpinner.DefaultEditor) rateSpinner.getEditor()).getTextField().addMouseListener(
                mouseHandler);
        rateSpinner
                .setEditor(new JSpinner.NumberEditor(rateSpinner, Formatters
                        .getInstance().getQuantityFormat().toPattern()));
        // Only the minutes are zeroed, so 14:37:12 becomes 14:00:12 and seconds and milliseconds
        // are kept. The spinner steps by hour.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);
        Date time = calendar.getTime();
        timeModel = new SpinnerDateModel(time, null, null, Calendar.HOUR);
        timeSpinner = new JSpinner(timeModel);
        timeSpinner.setEditor(new JSpinner.DateEditor(timeSpinner, Formatters
                .getInstance().getCustomTimeFormat().toPattern()));
        ((JSpinner.DefaultEditor) timeSpinner.getEditor()).getTextField().addMouseListener(
                mouseHandler);
        // Seeded here so timeValue is non-null before getTimeText is first called.
        timeValue = (Date) timeSpinner.getValue();
        // For Specific Gravity the readings cannot go below 0 and step by 0.001. Other units allow
        // negative readings and step by 0.01.
        if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity")) {
            initialReadingModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY,
                    0.001);
            finalReadingModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY,
                    0.001);
        } else {
            initialReadingModel = new SpinnerNumberModel(0.0,
                    Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY,
                    0.01);
            finalReadingModel = new SpinnerNumberModel(0.0,
                    Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 0.01);
        }
        initialReadingSpinner = new JSpinner(initialReadingModel);
        ((JSpinner.DefaultEditor) initialReadingSpinner.getEditor()).getTextField()
                .addMouseListener(mouseHandler);
        if (OptionsCache.getOptions().get("sugarUnits").equals(
                "Specific Gravity")) {
            // The alternate pattern with at least three fraction digits makes 1.09 display as
            // 1.090.
            initialReadingSpinner.setEditor(new JSpinner.NumberEditor(
                    initialReadingSpinner, Formatters.getInstance()
                    .getQuantityFormatAlt().toPattern()));
            ((JSpinner.NumberEditor) initialReadingSpinner.getEditor()).getFormat()
                    .setMinimumFractionDigits(3);
        } else
            initialReadingSpinner.setEditor(new JSpinner.NumberEditor(
                    initialReadingSpinner, Formatters.getInstance()
                    .getQuantityFormat().toPattern()));
        finalReadingSpinner = new JSpinner(finalReadingModel);
        ((JSpinner.DefaultEditor) finalReadingSpinner.getEditor()).getTextField()
                .addMouseListener(mouseHandler);
        if (OptionsCache.getOptions().get("sugarUnits").equals(
                "Specific Gravity")) {
            finalReadingSpinner.setEditor(new JSpinner.NumberEditor(
                    finalReadingSpinner, Formatters.getInstance()
                    .getQuantityFormatAlt().toPattern()));
            ((JSpinner.NumberEditor) finalReadingSpinner.getEditor()).getFormat()
                    .setMinimumFractionDigits(3);
        } else
            finalReadingSpinner.setEditor(new JSpinner.NumberEditor(
                    finalReadingSpinner, Formatters.getInstance()
                    .getQuantityFormat().toPattern()));
        costButton = new JButton("", Icons.getInstance().getInventory());
        costButton.addActionListener(containerSelectListener);
        costButton.setToolTipText(MessageBundle.lookup("CostPanel.1"));
        inventoryIdField = new JTextField();
        inventoryIdField.setEditable(false);
        inventoryIdField.addMouseListener(mouseHandler);
        addToCostCheck = new JCheckBox("Add to Batch Cost");
        addToCostCheck.setToolTipText("Add sugar cost to batch cost table.");
        reduceInventoryCheck = new JCheckBox("Reduce Inventory");
        reduceInventoryCheck
                .setToolTipText("Reduce sugar quantity in general inventory.");
        updateAdditionsCheck = new JCheckBox("Update Additions");
        updateAdditionsCheck
                .setToolTipText("Add sugar to additions table.");
        // Startup defaults for the three checkboxes come straight from the options; the inventory
        // dialog may later re-check them.
        if (OptionsCache.getOptions().get("chapCost").toString()
                .equals("true"))
            addToCostCheck.setSelected(true);
        else
            addToCostCheck.setSelected(false);
        if (OptionsCache.getOptions().get("chapAdditions").toString()
                .equals("true"))
            updateAdditionsCheck.setSelected(true);
        else
            updateAdditionsCheck.setSelected(false);
        if (OptionsCache.getOptions().get("chapInventory").toString()
                .equals("true"))
            reduceInventoryCheck.setSelected(true);
        else
            reduceInventoryCheck.setSelected(false);
        JPanel notePane = new JPanel(new BorderLayout());
        notePane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        noteArea = new JTextArea(10, 25);
        noteArea.setLineWrap(true);
        noteArea.setWrapStyleWord(true);
        SearchableUtils.installSearchable(noteArea);
        JScrollPane textScroller = new JScrollPane(noteArea,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        noteArea.addMouseListener(mouseHandler);
        notePane.add(textScroller, BorderLayout.CENTER);
        // Builds the unit suffix for the reading labels. The three known scales go through
        // abbreviateUnit, and any other sugarUnits value is shown as stored.
        String units = "";
        if (OptionsCache.getOptions().get("sugarUnits").equals(
                "Specific Gravity"))
            units = OptionsCache.getInstance().abbreviateUnit(
                    "Specific Gravity");
        else if (OptionsCache.getOptions().get("sugarUnits").equals("Brix"))
            units = OptionsCache.getInstance().abbreviateUnit("Brix");
        else if (OptionsCache.getOptions().get("sugarUnits").equals("Oechsle"))
            units = OptionsCache.getInstance().abbreviateUnit("Oechsle");
        else
            units = OptionsCache.getOptions().get("sugarUnits").toString();

        // Columns are label, gap, field, gap and button. Rows alternate content and 3dlu gaps, so
        // components sit on odd rows only. Rows 1, 11, 23 and 35 stay empty and act as extra
        // spacing.
        FormLayout layout = new FormLayout("fill:pref:grow, 5dlu,"
                + "fill:pref:grow," + "3dlu," + "fill:pref",
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, "
                        + "p,3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, "
                        + "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");

        PanelBuilder builder = new PanelBuilder(layout);
        builder.border(Borders.TABBED_DIALOG);
        CellConstraints cc = new CellConstraints();

        builder.addLabel(MessageBundle.lookup("Dialog.Date"), cc.xy(1, 3));
        builder.add(datePicker, cc.xyw(3, 3, 1));
        builder.addLabel(MessageBundle.lookup("Dialog.Time"), cc.xy(1, 5));
        builder.add(timeSpinner, cc.xyw(3, 5, 1));
        builder.addLabel(MessageBundle.lookup("Dialog.Container"), cc.xy(1, 7));
        builder.add(containerBox, cc.xyw(3, 7, 1));
        builder.add(containerSelectButton, cc.xyw(5, 7, 1));
        builder.addLabel(MessageBundle.lookup("Dialog.Process"), cc.xy(1, 9));
        builder.add(processBox, cc.xyw(3, 9, 1));
        // Separators span columns 1 to 3, so they stop short of the button column.
        builder.addSeparator("Sugar Addition", cc.xyw(1, 13, 3));
        builder.addLabel(MessageBundle.lookup("ChapPanel.20") + " (" + units
                + ")", cc.xy(1, 15));
        builder.add(initialReadingSpinner, cc.xyw(3, 15, 1));
        builder.addLabel(MessageBundle.lookup("ChapPanel.24") + " (" + units
                + ")", cc.xy(1, 17));
        builder.add(finalReadingSpinner, cc.xyw(3, 17, 1));
        builder.addLabel(MessageBundle.lookup("ChapPanel.28") + " ("
                + OptionsCache.getOptions().get("sugarAddUnits") + ")", cc
                .xy(1, 19));
        builder.add(sugarAmountSpinner, cc.xyw(3, 19, 1));
        builder.addLabel("Rate", cc.xy(1, 21));
        builder.add(rateSpinner, cc.xyw(3, 21, 1));
        builder.add(rateUnitsBox, cc.xyw(5, 21, 1));
        builder.addSeparator("General Inventory", cc.xyw(1, 25, 3));
        builder.addLabel("Inventory ID", cc.xy(1, 27));
        builder.add(inventoryIdField, cc.xyw(3, 27, 1));
        builder.add(costButton, cc.xyw(5, 27, 1));
        builder.add(reduceInventoryCheck, cc.xyw(3, 29, 1));
        builder.add(addToCostCheck, cc.xyw(3, 31, 1));
        builder.add(updateAdditionsCheck, cc.xyw(3, 33, 1));
        builder.addSeparator(MessageBundle.lookup("View.Task"), cc.xyw(1, 37, 3));
        builder.addLabel("Task ID", cc.xy(1, 39));
        builder.add(taskIdField, cc.xyw(3, 39, 1));
        builder.add(taskButton, cc.xyw(5, 39, 1));

        JideTabbedPane tabbedPane = new JideTabbedPane();
        tabbedPane.setTabShape(JideTabbedPane.SHAPE_BOX);
        tabbedPane.addTab(MessageBundle.lookup("Dialog.General"), builder
                .getPanel());
        tabbedPane.addTab(MessageBundle.lookup("Dialog.Note"), notePane);
        this.add(tabbedPane);
    }

    /**
     * Returns the built-in process names in a fixed order, followed by each custom process from
     * CUSTOM_PROCESS that is non-null, non-empty and not already listed. A SQL error is only
     * printed, so the list keeps whatever was gathered before it.
     */
    public final Object[] getProcessChoices() {
        String[] processes = {MessageBundle.lookup("Process.Crush"),
                MessageBundle.lookup("Process.Settle"),
                MessageBundle.lookup("Process.Soak"),
                MessageBundle.lookup("Process.Alc"),
                MessageBundle.lookup("Process.Mal"),
                MessageBundle.lookup("Process.Stable"),
                MessageBundle.lookup("Process.Bulk"),
                MessageBundle.lookup("Process.Sur")};
        ArrayList<Object> processArray = new ArrayList<Object>();
        for (int i = 0; i < processes.length; i++)
            processArray.add(processes[i]);
        String sql = "SELECT PROCESS FROM CUSTOM_PROCESS";
        String process = "";
        final ResultSet processResults = Database.getInstance().executeQuery(sql);
        try {
            while (processResults.next()) {
                process = processResults.getString(1);
                if (!processArray.contains(process) && process != null
                        && !process.equals(""))
                    processArray.add(process);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                processResults.close();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
        return processArray.toArray();
    }

    /**
     * Trimmed, with each single quote doubled for use inside a quoted SQL literal: O'Neil becomes
     * O''Neil. Returns "" when nothing is selected. After a multiple selection this returns the
     * "multiple" label text.
     */
    public final String getContainerName() {
        if (containerBox.getSelectedItem() != null)
            return containerBox.getSelectedItem().toString().trim().replaceAll(
                    "'", "''");
        return "";
    }

    public final String getRateUnits() {
        if (rateUnitsBox.getSelectedItem() != null)
            return rateUnitsBox.getSelectedItem().toString().trim().replaceAll(
                    "'", "''");
        return "";
    }

    /**
     * Returns the dialog's selection, which can differ from the combo when the user typed a name
     * instead of using the dialog.
     */
    public final Object[] getContainerOptions() {
        return containerSelector.getSelectedValues();
    }

    public final boolean isAddToCost() {
        return addToCostCheck.isSelected();
    }

    public final boolean isUpdateAdditions() {
        return updateAdditionsCheck.isSelected();
    }

    public final boolean isReduceInventory() {
        return reduceInventoryCheck.isSelected();
    }

    /**
     * Formats with getDateFormat, which is not the custom format the picker uses for display.
     */
    public final String getFormattedDate() {
        Date selectedDate = datePicker.getDate();
        return Formatters.getInstance().getDateFormat().format(selectedDate);
    }

    public final String getBatchId() {
        return batchId;
    }

    public final String getNote() {
        return noteArea.getText().replaceAll("'", "''");
    }

    /**
     * Reads the spinner value through its string form. The model holds a Double, so this
     * round-trips to the same number.
     */
    public final double getSugarAmount() {
        return Double.parseDouble(sugarAmountSpinner.getValue().toString());
    }

    public final double getRate() {
        return Double.parseDouble(rateSpinner.getValue().toString());
    }

    public final String getProcess() {
        if (processBox.getSelectedItem() != null)
            return processBox.getSelectedItem().toString().replaceAll("'",
                    "''");
        return "";
    }

    public final DatePicker2 getDatePicker() {
        return datePicker;
    }

    public final double getInitialReading() {
        return Double.parseDouble(initialReadingSpinner.getValue().toString());
    }

    public final double getFinalReading() {
        return Double.parseDouble(finalReadingSpinner.getValue().toString());
    }

    /**
     * Also refreshes timeValue as a side effect.
     */
    public final String getTimeText() {
        timeValue = (Date) timeSpinner.getValue();
        return Formatters.getInstance().getTimeFormat().format(timeValue);
    }

    /**
     * The batch is resolved the same way as in refreshProcess: from the chart canvas when the
     * status text ends with ")", otherwise from the batch opener. An empty batch id returns an
     * empty array without querying. A SQL error shows a dialog and returns the rows read so far.
     */
    public final Object[] getContainerNames() {
        String sql = "";
        String selectedBatch = "";
        if (amphora.getStatus().endsWith(")"))
            selectedBatch = amphora.getChartCanvas().getSelectedBatchId();
        else
            selectedBatch = amphora.getBatchOpener().getBatchId();
        ArrayList<String> containers = new ArrayList<String>();
        if (!selectedBatch.equals("")) {
            sql = "SELECT DISTINCT NAME FROM CONTAINER_STATUS WHERE " + "BATCH_ID='"
                    + selectedBatch + "' ORDER BY NAME;";
            final ResultSet containerResults = Database.getInstance().executeQuery(sql);
            try {
                while (containerResults.next()) {
                    containers.add(containerResults.getString(1));
                }
            } catch (SQLException e) {
                Messages.showError(this, e.getMessage());
            } finally {
                try {
                    containerResults.close();
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return containers.toArray();
    }

    public final void setContainerName(String containerName) {
        containerBox.setSelectedItem(containerName);
    }

    public final void setRateUnits(String rateUnits) {
        rateUnitsBox.setSelectedItem(rateUnits);
    }

    /**
     * taskId must parse as an int, otherwise NumberFormatException is thrown. The number is then
     * shown through the id format.
     */
    public final void setTaskId(String taskId) {
        taskIdField.setText(Formatters.getInstance().getIdFormat().format(
                Integer.parseInt(taskId)));
    }

    public final String getTaskId() {
        return taskIdField.getText().trim().replaceAll("'", "''");
    }

    /**
     * Any exception from the picker is caught and only printed.
     */
    public final void setDate(Date date) {
        try {
            datePicker.setDate(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setAddToCost(boolean addToCost) {
        addToCostCheck.setSelected(addToCost);
    }

    public final void setReduceInventory(boolean reduceInventory) {
        reduceInventoryCheck.setSelected(reduceInventory);
    }

    public final void setUpdateAdditions(boolean updateAdditions) {
        updateAdditionsCheck.setSelected(updateAdditions);
    }

    /**
     * Quotes are doubled because this value is placed inside the quoted literal of the inventory
     * query in the listener.
     */
    public final String getInventoryId() {
        if (inventoryIdField.getText() != null)
            return inventoryIdField.getText().trim().replaceAll("'", "''");
        return "";
    }

    public final void setInventoryId(String inventoryId) {
        inventoryIdField.setText(inventoryId);
    }

    public final void setBatchId(String value) {
        batchId = value;
    }

    public final void setNote(String value) {
        noteArea.setText(value);
    }

    /**
     * Like the other numeric setters, this throws NumberFormatException when the string is not a
     * number.
     */
    public final void setSugarAmount(String value) {
        sugarAmountSpinner.setValue(Double.valueOf(value));
    }

    public final void setRate(String value) {
        rateSpinner.setValue(Double.valueOf(value));
    }

    /**
     * The box is not editable, so a value not among the choices leaves the current selection in
     * place.
     */
    public final void setProcess(String value) {
        processBox.setSelectedItem(value);
    }

    public final void setInitialReading(String value) {
        initialReadingSpinner.setValue(Double.valueOf(value));
    }

    public final void setFinalReading(String value) {
        finalReadingSpinner.setValue(Double.valueOf(value));
    }

    public final void setTime(Date date) {
        timeSpinner.setValue(date);
    }

    public final void setContainerButtonVisible(boolean containerButtonVisible) {
        containerSelectButton.setVisible(containerButtonVisible);
    }

    /**
     * Looks up the selected container's process in the current batch and applies only the first
     * row. When no row matches, the process box keeps its current value. getContainerName already
     * doubles quotes, so its result can be placed directly in the query.
     */
    public final void refreshProcess() {
        String selectedContainer = getContainerName();
        String process = "";
        String selectedBatch = "";
        if (amphora.getStatus().endsWith(")"))
            selectedBatch = amphora.getChartCanvas().getSelectedBatchId();
        else
            selectedBatch = amphora.getBatchOpener().getBatchId();
        String sql = "SELECT PROCESS FROM CONTAINER_STATUS WHERE " + "NAME='"
                + selectedContainer + "' AND BATCH_ID='" + selectedBatch + "'";
        ResultSet processResults = Database.getInstance().executeQuery(sql);
        try {
            if (processResults.next()) {
                process = processResults.getString(1);
                setProcess(process);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                processResults.close();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
    }

}
