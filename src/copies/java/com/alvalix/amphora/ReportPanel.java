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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSpinner.DefaultEditor;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;

/**
 * Panel for entering a sugar addition for a container of the current batch.
 */
class ReportPanel extends FormPanel {

    private Amphora amphora;

    // Controls
    private SpinnerNumberModel additionModel;       // amount of sugar added
    private SpinnerNumberModel sugarValueModel;     // first sugar reading spinner model
    private SpinnerNumberModel sugarSecondModel;    // second sugar reading spinner model
    private SpinnerDateModel timeModel;             // time spinner model

    private JTextArea noteArea;                     // note text area
    private DatePicker2 dateField;
    private JSpinner additionSpinner;               // amount of sugar added spinner
    private JSpinner timeSpinner;                   // time spinner
    private JSpinner sugarValueSpinner;             // first sugar reading spinner
    private JSpinner sugarSecondSpinner;            // second sugar reading spinner

    private JButton containerButton;                // button to open list of selectable containers
    private JButton inventoryButton;                // button to open list of sugars in general inventory
    private JComboBox processCombo;                 // process combo box

    private JAutoComboBox containerCombo;           // combo box with list of containers in a batch
    private ContainerListPanel containerSource;              // panel containing containers in a batch
    private JTextField inventoryIdField;            // Inventory ID field
    private JCheckBox batchCostBox;                 // add sugar cost to batch?
    private JCheckBox reduceInventoryBox;           // reduce inventory with sugar addition?
    private JCheckBox updateAdditionsBox;           // add sugar to additions?

    // Data objects
    private Date date;
    private String text;


    /**
     * Constructor.
     *
     * @param amph
     */
    public ReportPanel(Amphora amph) {
        this.amphora = amph;

        containerSource = new ContainerListPanel(this.amphora);
        dateField = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());

        /**
         * - BUTTONS
         */
        // Listeners
        final ActionListener ACTIONLISTENER = new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                if (e.getSource() == containerButton) {
                    final JOptionPane optionPane = new JOptionPane(containerSource, JOptionPane.PLAIN_MESSAGE,
                            JOptionPane.OK_CANCEL_OPTION);
                    final JDialog dialog = optionPane.createDialog(ReportPanel.this,
                            Messages.getString("Dialog.Select"));
                    dialog.setVisible(true);
                    final Integer result = (Integer) optionPane.getValue();
                    if (result != null && result.intValue() == 0) {
                        if (containerSource.getSelectedValues().length > 1) {
                            containerCombo.setSelectedItem(Messages.getString("Dialog.Multiple"));
                        } else {
                            containerCombo.setSelectedItem(containerSource.getSelectedValue());
                           }
                    } else {
                        containerSource.clearSelection2();
                    }
                    dialog.dispose();
                } else if (e.getSource() == inventoryButton) {
                    final InventoryListPanel ilp = new InventoryListPanel();
                    final JOptionPane optionPane = new JOptionPane(ilp, JOptionPane.PLAIN_MESSAGE,
                            JOptionPane.OK_CANCEL_OPTION);
                    final JDialog dialog = optionPane.createDialog(ReportPanel.this,
                            Messages.getString("CostPanel.48"));
                    dialog.setVisible(true);
                    Integer result = (Integer) optionPane.getValue();
                    if (result != null && result.intValue() == 0) {
                        if (ilp.getSelectedItem() != null) {
                            String selectedItem = ilp.getSelectedItem().toString();
                            int index = selectedItem.indexOf(" - ");
                            String invId = selectedItem.substring(0, index);
                            setInventoryId(invId);
                            // set checkboxes
                            if (OptionsCache.getOptions().get("chapAdditions").equals("true"))
                                updateAdditionsBox.setSelected(true);
                            if (OptionsCache.getOptions().get("chapCost").equals("true"))
                                batchCostBox.setSelected(true);
                            if (OptionsCache.getOptions().get("chapInventory").equals("true"))
                                reduceInventoryBox.setSelected(true);
                            // check that sugar added does not exceed quantity on hand
                            if (getAdditionQuantity() > 0) {
                                String qry = "SELECT QUANTITY FROM GENERAL_INVENTORY WHERE INV_ID='" + getInventoryId()
                                        + "'";
                                ResultSet rs = Database.getInstance().executeQuery(qry);
                                try {
                                    if (rs.next()) {
                                        if (rs.getDouble(1) < getAdditionQuantity()) {
                                            MessageDialogs.showWarning(ReportPanel.this, "Inventory on hand is less " +
                                                    "than sugar quantity.");
                                        }
                                    }
                                } catch (SQLException e1) {
                                    MessageDialogs.showError(ReportPanel.this, e1.getMessage());
                                } finally {
                                    try {
                                        rs.close();
                                    } catch (SQLException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    dialog.dispose();
                } else if (e.getSource() == containerCombo) {
                    loadProcess();
                }
            }
        };

        // contents of the process combo box
        String[] str = {Messages.getString("Process.Crush"), Messages.getString("Process.Settle"),
                Messages.getString("Process.Soak"), Messages.getString("Process.Alc"),
                Messages.getString("Process.Mal"), Messages.getString("Process.Stable"),
                Messages.getString("Process.Bulk"), Messages.getString("Process.Sur")};
        processCombo = new JComboBox<Object>(str);
        processCombo.setEditable(false);
        processCombo.setSelectedItem(Messages.getString("Process.Alc"));

        // combo box with containers
        containerCombo = new JAutoComboBox(loadContainers());
        containerCombo.setMaximumRowCount(10);
        containerCombo.setEditable(true);
        containerCombo.setSelectedItem(null);
        containerCombo.setStrict(false);
        containerCombo.setRenderer(new ContainerCellRenderer());
        containerCombo.addActionListener(ACTIONLISTENER);
        if (amphora.getMode().equals("edit")) {
            containerCombo.setCompletion(false);
        } else {
            containerCombo.setCompletion(true);
        }
        // select container if it is the only one
        if (containerCombo.getItemCount() == 1 && !amphora.getMode().equals("edit")
                && !amphora.getMode().equals("newCopy")) {
            containerCombo.setSelectedIndex(0);
        }

        // select container button
        containerButton = new JButton("", Icons.getInstance().getContainer());
        containerButton.addActionListener(ACTIONLISTENER);
        containerButton.setToolTipText(Messages.getString("Dialog.Select"));

        // spinner control for additions
        additionModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
        additionSpinner = new JSpinner(additionModel);
        ((DefaultEditor) additionSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        // time spinner
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MINUTE, 0);
        Date minuteZero = cal.getTime();
        timeModel = new SpinnerDateModel(minuteZero, null, null, Calendar.HOUR);
        timeSpinner = new JSpinner(timeModel);
        timeSpinner.setEditor(new JSpinner.DateEditor(timeSpinner, Formatters.getInstance().getCustomTimeFormat()
                .toPattern()));
        ((DefaultEditor) timeSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        // set date object with default time
        date = (Date) timeSpinner.getValue();

        // add sugar value spinners
        if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity")) {
            sugarValueModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, .001);
            sugarSecondModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, .001);
        } else {
            sugarValueModel = new SpinnerNumberModel(0.0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, .01);
            sugarSecondModel = new SpinnerNumberModel(0.0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, .01);
        }
        sugarValueSpinner = new JSpinner(sugarValueModel);
        ((DefaultEditor) sugarValueSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        sugarSecondSpinner = new JSpinner(sugarSecondModel);
        ((DefaultEditor) sugarSecondSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        // get sugar dialog button
        inventoryButton = new JButton("", Icons.getInstance().getInventory());
        inventoryButton.addActionListener(ACTIONLISTENER);
        inventoryButton.setToolTipText(Messages.getString("CostPanel.1"));

        // inventory ID field
        inventoryIdField = new JTextField();
        inventoryIdField.setEditable(false);
        inventoryIdField.addMouseListener(mouseHandler);

        // batch cost check box
        batchCostBox = new JCheckBox("Add to Batch Cost");
        batchCostBox.setToolTipText("Add sugar cost to batch cost table.");

        reduceInventoryBox = new JCheckBox("Reduce Inventory");
        reduceInventoryBox.setToolTipText("Reduce sugar quantity in general inventory.");
        updateAdditionsBox = new JCheckBox("Update Additions");
        updateAdditionsBox.setToolTipText("Add sugar to additions table.");

        // set selection from settings file
        if (OptionsCache.getOptions().get("chapCost").equals("true"))
            batchCostBox.setSelected(true);
        else
            batchCostBox.setSelected(false);

        if (OptionsCache.getOptions().get("chapAdditions").equals("true"))
            updateAdditionsBox.setSelected(true);
        else
            updateAdditionsBox.setSelected(false);

        if (OptionsCache.getOptions().get("chapInventory").equals("true"))
            reduceInventoryBox.setSelected(true);
        else
            reduceInventoryBox.setSelected(false);

        /**
         * Notes panel
         */
        JPanel noteFieldHolder = new JPanel(new BorderLayout());
        noteFieldHolder.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        noteArea = new JTextArea(10, 25);
        noteArea.setLineWrap(true);
        noteArea.setWrapStyleWord(true);
        JScrollPane scrollPane = new JScrollPane(noteArea,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        noteArea.addMouseListener(mouseHandler);
        noteFieldHolder.add(scrollPane, BorderLayout.CENTER);

        /**
         * GENERAL TAB PANEL
         */
        // set spinner prompts for unit type
        String displayUnit = "";
        if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity"))
            displayUnit = "S.G.";
        else if (OptionsCache.getOptions().get("sugarUnits").equals("Brix"))
            displayUnit = "B\u00B0";
        else
            displayUnit = OptionsCache.getOptions().get("sugarUnits").toString();

        FormLayout layout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref", "p, 3dlu, p, 3dlu," +
                " p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu" + ",p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu," +
                " p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
        PanelBuilder b1 = new PanelBuilder(layout);
        b1.border(Borders.TABBED_DIALOG);
        CellConstraints cc = new CellConstraints();
        b1.addLabel(Messages.getString("Dialog.Date"), cc.xy(1, 3));
        b1.add(dateField, cc.xyw(3, 3, 1));
        b1.addLabel(Messages.getString("Dialog.Time"), cc.xy(1, 5));
        b1.add(timeSpinner, cc.xyw(3, 5, 1));
        b1.addLabel(Messages.getString("Dialog.Container"), cc.xy(1, 7));
        b1.add(containerCombo, cc.xyw(3, 7, 1));
        b1.add(containerButton, cc.xyw(5, 7, 1));
        b1.addLabel(Messages.getString("Dialog.Process"), cc.xy(1, 9));
        b1.add(processCombo, cc.xyw(3, 9, 1));
        b1.addSeparator("Sugar Addition", cc.xyw(1, 13, 3));
        b1.addLabel(Messages.getString("ChapPanel.20") + " (" + displayUnit + ")", cc.xy(1, 15));
        b1.add(sugarValueSpinner, cc.xyw(3, 15, 1));
        b1.addLabel(Messages.getString("ChapPanel.24") + " (" + displayUnit + ")", cc.xy(1, 17));
        b1.add(sugarSecondSpinner, cc.xyw(3, 17, 1));
        b1.addLabel(Messages.getString("ChapPanel.28") + " (" + OptionsCache.getOptions().get("sugarAddUnits") +
                ")", cc.xy(1, 19));
        b1.add(additionSpinner, cc.xyw(3, 19, 1));
        b1.addSeparator("General Inventory", cc.xyw(1, 23, 3));
        b1.addLabel("Inventory ID", cc.xy(1, 25));
        b1.add(inventoryIdField, cc.xyw(3, 25, 1));
        b1.add(inventoryButton, cc.xyw(5, 25, 1));
        b1.add(reduceInventoryBox, cc.xyw(3, 27, 1));
        b1.add(batchCostBox, cc.xyw(3, 29, 1));
        b1.add(updateAdditionsBox, cc.xyw(3, 31, 1));

        // the tabbed pane to hold the parts
        JideTabbedPane tabbedPane = new JideTabbedPane();
        tabbedPane.setTabShape(3);
        tabbedPane.addTab(Messages.getString("Dialog.General"), b1.getPanel());
        tabbedPane.addTab(Messages.getString("Dialog.Note"), noteFieldHolder);
        tabbedPane.setMnemonicAt(0, KeyEvent.VK_G);
        tabbedPane.setMnemonicAt(1, KeyEvent.VK_N);

        add(tabbedPane);

    }

    /**
     * Returns container ID entered in selected container combo box. Replaces single quotes entered by the user with a
     * pair of single quotes, so that the single quotes do not mess up the SQL statement.
     *
     * @return String
     */
    public final String getContainerName() {
        String retVal = "";
        if (containerCombo.getSelectedItem() != null) {
            retVal = (((JAutoTextField) containerCombo.getEditor().getEditorComponent()).getText())
                    .trim().replaceAll("'", "''");
        }
        return retVal;
    }

    /**
     * Returns Object[] of names of selected containers.
     *
     * @return Object[]
     */
    public final Object[] getContainers() {
        return containerSource.getSelectedValues();
    }

    /**
     * Returns add sugar cost to batch cost check box.
     *
     * @return boolean
     */
    public final boolean isBatchCost() {
        return batchCostBox.isSelected();
    }

    /**
     * Returns update additions check box.
     *
     * @return boolean
     */
    public final boolean isAdditionsUpdate() {
        return updateAdditionsBox.isSelected();
    }

    /**
     * Returns reduce general inventory for sugar addition check box.
     *
     * @return boolean
     */
    public final boolean isInventoryReduced() {
        return reduceInventoryBox.isSelected();
    }

    /**
     * Returns date from the date chooser formatted for the database.
     *
     * @return String
     */
    public final String getFormattedDate() {
        Date date = dateField.getDate();
        return Formatters.getInstance().getDateFormat().format(date);
    }

    /**
     * Returns the stored text.
     *
     * @return String
     */
    public final String getText2() {
        return text;
    }

    /**
     * Sets the state of the add sugar to batch cost check box.
     *
     * @param b booleean
     */
    public final void setBatchCost(boolean b) {
        batchCostBox.setSelected(b);
    }

    /**
     * Sets state of reduce general inventory for sugar addition check box.
     *
     * @param b boolean
     */
    public final void setInventoryReduced(boolean b) {
        reduceInventoryBox.setSelected(b);
    }

    /**
     * Sets state of update additions check box.
     *
     * @param b boolean
     */
    public final void setAdditionsUpdate(boolean b) {
        updateAdditionsBox.setSelected(b);
    }

    /**
     * Returns notes in the notes text area.
     *
     * @return String
     */
    public final String getNoteText() {
        return noteArea.getText().replaceAll("'", "''");
    }

    /**
     * Returns text in the addition spinner.
     *
     * @return double
     */
    public final double getAdditionQuantity() {
        return Double.parseDouble(additionSpinner.getValue().toString());
    }

    /**
     * Returns text in the process combo box.
     *
     * @return String
     */
    public final String getProcess() {
        String retVal = "";
        if (processCombo.getSelectedItem() != null) {
            retVal = processCombo.getSelectedItem().toString().replaceAll("'", "''");
        }
        return retVal;
    }

    /**
     * Returns text from first sugar reading spinner.
     *
     * @return double
     */
    public final double getSugarValue() {
        return Double.parseDouble(sugarValueSpinner.getValue().toString());
    }

    /**
     * Return text from second sugar reading spinner.
     *
     * @return double
     */
    public final double getSugarSecondValue() {
        return Double.parseDouble(sugarSecondSpinner.getValue().toString());
    }

    /**
     * Returns time in a format compatible with the database.
     *
     * @return String
     */
    public final String getFormattedTime() {
        date = (Date) timeSpinner.getValue();
        return Formatters.getInstance().getTimeFormat().format(date);
    }

    /**
     * Gets containers for the selected batch, and places the name of each container in an array.
     *
     * @return Objec[]
     */
    public final Object[] loadContainers() {
        String batch_id;
        // use the selected batch's ID when the batch name ends with ")", otherwise the current batch's ID
        if (amphora.getStatus().endsWith(")")) {
            batch_id = amphora.getChartCanvas().getSelectedBatchId();
        } else {
            batch_id = amphora.getBatchInfo().getBatchId();
        }
        ArrayList<String> al = new ArrayList<String>();
        // make sure we have a valid batch_id 
        if (!batch_id.equals("")) {
            String qry = "SELECT DISTINCT NAME FROM CONTAINER_STATUS WHERE ";
            qry += "BATCH_ID='";
            qry += batch_id.replaceAll("'", "''");
            qry += "' ORDER BY NAME;";
            ResultSet rs = Database.getInstance().executeQuery(qry);
            try {
                while (rs.next()) {
                    al.add(rs.getString(1));
                }
            } catch (SQLException e) {
                MessageDialogs.showError(this, e.getMessage());
            } finally {
                try {
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return al.toArray();
    }

    /**
     * Sets the selected item in the container combo box.
     *
     * @param name String
     */
    public final void setContainerName(String name) {
        containerCombo.setSelectedItem(name);
    }

    /**
     * Sets the date chooser.
     *
     * @param d Date
     */
    public final void setDate(Date d) {
        try {
            dateField.setDate(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns inventory ID of sugar being added. Single quotes replaced with a pair of single quotes so that the SQL
     * is not messed up.
     *
     * @return String
     */
    public final String getInventoryId() {
        return inventoryIdField.getText().trim().replaceAll("'", "''");
    }

    /**
     * Sets inventory ID.
     *
     * @param s
     */
    public final void setInventoryId(String s) {
        inventoryIdField.setText(s);
    }

    /**
     * Sets the stored text.
     *
     * @param s String
     */
    public final void setText(String s) {
        this.text = s;
    }

    /**
     * Sets notes field text.
     *
     * @param s String
     */
    public final void setNoteText(String s) {
        noteArea.setText(s);
    }

    /**
     * Sets text in the sugar addition spinner.
     *
     * @param s String
     */
    public final void setAdditionQuantity(String s) {
        additionSpinner.setValue(Double.valueOf(s));
    }

    /**
     * Sets text in the select process combo box.
     *
     * @param s String
     */
    public final void setProcess(String s) {
        processCombo.setSelectedItem(s);
    }

    /**
     * Sets value in sugar value spinner.
     *
     * @param s String
     */
    public final void setSugarValue(String s) {
        sugarValueSpinner.setValue(Double.valueOf(s));
    }

    /**
     * Sets value in second sugar value spinner.
     *
     * @param s String
     */
    public final void setSugarSecondValue(String s) {
        sugarSecondSpinner.setValue(Double.valueOf(s));
    }

    /**
     * Sets time displayed in the time spinner.
     *
     * @param d time to display in time spinner
     */
    public final void setTime(Date d) {
        timeSpinner.setValue(d);
    }

    /**
     * Sets visibility of button that displays list of selectable containers
     *
     * @param b boolean
     */
    public final void setContainerButtonVisible(boolean b) {
        containerButton.setVisible(b);
    }

    /**
     * Sets process in the select process combo box to process recorded in the database for the selected container.
     */
    public final void loadProcess() {
        String container = getContainerName();
        String batch_id;
        // use the selected batch's ID when the batch name ends with ")", otherwise the current batch's ID
        if (amphora.getStatus().endsWith(")")) {
            batch_id = amphora.getChartCanvas().getSelectedBatchId();
        } else {
            batch_id = amphora.getBatchInfo().getBatchId();
        }
        String qry = "SELECT PROCESS FROM CONTAINER_STATUS WHERE NAME='" + container + "' AND BATCH_ID='"
                + batch_id.replaceAll("'", "''") + "'";
        ResultSet rs = Database.getInstance().executeQuery(qry);
        try {
            if (rs.next()) setProcess(rs.getString(1));
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }
}
