/*
 * Builds the input panel for a crush record with three tabs: general fields, the fruit units used,
 * and notes. One ActionListener dispatches on the event source. It opens modal OK/Cancel dialogs
 * to choose containers, fruit composition or a task. When a harvest lot is picked outside edit
 * mode, it fills the quantity with the lot's remaining amount. Getters hand the entered values to
 * the caller, and the text getters double single quotes for use in SQL literals. Setters load an
 * existing record. Whenever the units list is replaced, the status label below it is reset to say
 * whether any units are present.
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
import java.util.Date;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;

class CrushForm extends FormPanel {

    private Amphora amphora;
    private DatePicker2 dateField;
    /**
     * Only stored and returned; nothing in this panel reads it.
     */
    private String batchId;
    private JSpinner quantitySpinner;
    private JTextArea notesArea;
    private JButton containerButton;
    private AutoCompletionComboBox containerCombo;
    private AutoCompletionComboBox harvestCombo;
    private JButton unitsButton;
    private JButton taskButton;
    private JList unitsList;
    private JPanel unitsPanel;
    /**
     * Shared scratch field that the harvest branch of the listener overwrites before each query.
     */
    private String query;
    private JCheckBox costCheckBox;
    /**
     * Kept for the life of the form, so a selection made in the container dialog is still there
     * when it is reopened or read by getContainers.
     */
    private ContainerListPanel containerSelector;
    /**
     * Reused across opens of the units dialog; getUnitQuantities reads its current state.
     */
    private FruitCompositionForm unitsEditor;
    private JTextField taskIdField;
    private JLabel statusLabel;

    /**
     * Constructs a new input panel for crushing fruit.
     * @param amphora the main window
     */
    public CrushForm(Amphora amphora) {
        super();
        this.amphora = amphora;
        containerSelector = new ContainerListPanel(amphora);
        containerSelector.showEmpty();
        // The date defaults to now and is shown with the custom date format.
        dateField = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());

        ActionListener listener = new ActionListener() {
            public final void actionPerformed(ActionEvent ae) {
                JOptionPane op;
                JDialog dlg;
                Integer result;
                if (ae.getSource() == containerButton) {
                    // Each dialog branch follows the same pattern: wrap the panel in a
                    // JOptionPane, show it modally, then read the chosen option once the dialog
                    // returns.
                    op = new JOptionPane(containerSelector, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                    dlg = op.createDialog(CrushForm.this, Messages.lookup("Dialog.Select"));
                    dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    dlg.setVisible(true);
                    // getValue is null when the window is closed without a button, so the null
                    // check comes before the comparison with OK.
                    result = (Integer) op.getValue();
                    if (result != null && result == JOptionPane.OK_OPTION) {
                        // With several containers chosen, the combo shows a single "multiple"
                        // label, and the full list is read from getContainers.
                        if (containerSelector.getSelectedValues().length > 1) {
                            containerCombo.setSelectedItem(Messages.lookup("Dialog.Multiple"));
                        } else {
                            containerCombo.setSelectedItem(containerSelector.getSelectedValue());
                        }
                    } else {
                        // On cancel or close, the selection is cleared so that getContainers does
                        // not return containers the user backed out of.
                        containerSelector.clearSelection2();
                    }
                    dlg.dispose();

                //Show the fruit composition dialog, load selected items into unitsList
                } else if (ae.getSource() == unitsButton) {
                    // The cost checkbox is hidden in this dialog because the form has its own cost
                    // checkbox.
                    unitsEditor.setCostCheckVisible(false);
                    op = new JOptionPane(unitsEditor, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                    dlg = op.createDialog(CrushForm.this, Messages.lookup("CrushPanel.5"));
                    dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    dlg.setVisible(true);
                    result = (Integer) op.getValue();
                    if (result != null && result == JOptionPane.OK_OPTION) {
                        // The map runs from each harvest item to its quantity; its keys become the
                        // units list.
                        HashMap itemMap = unitsEditor.getHarvestQuantities();
                        Object[] items = itemMap.keySet().toArray();
                        // For two or more lots the combo shows the combined label, for one lot it
                        // shows that lot, and for none it is left unchanged.
                        if (itemMap.size() > 1) {
                            harvestCombo.setSelectedItem(Messages.lookup("CrushPanel.30"));
                        } else if (itemMap.size() == 1) {
                            harvestCombo.setSelectedItem(items[0].toString());
                        }
                        //Calculate total quantity
                        double temp = 0;
                        double quantityUsed = 0;
                        query = "";
                        for (Object key : itemMap.keySet()) {
                            // Sums the per-lot quantities as parsed doubles. For example, lots of
                            // 300 and 200 give 500.0.
                            temp += Double.parseDouble(itemMap.get(key).toString());
                        }
                        // Runs after the combo update, so the spinner ends up showing the summed
                        // total.
                        setQuantity(Double.toString(temp));
                        unitsList.setListData(items);
                        if (unitsList.getModel().getSize() == 0) {
                            statusLabel.setText("No fruit units have been added to this crush record.");
                        } else {
                            statusLabel.setText("The above fruit units have been added to this crush record.");
                        }
                    }
                    dlg.dispose();

                //Set Quantity automatically when a Harvest Lot is selected
                } else if (ae.getSource() == harvestCombo) {
                    // Skipped in edit mode so that loading an existing record does not overwrite
                    // its stored quantity.
                    if (!amphora.getMode().equals("edit")) {
                        query = "";
                        String temp = getHarvest();
                        if (!temp.equals("")) {
                            //Subtract previously used fruit from total
                            double quantityUsed = 0;
                            // SUM gives SQL NULL when the lot has no mapped rows; getDouble
                            // returns 0 for NULL, so quantityUsed stays 0.
                            query = "SELECT SUM(QUANTITY) FROM HARVEST_MAP WHERE HARVEST_ID='" + temp + "'";
                            ResultSet units = Database.getInstance().executeQuery(query);
                            try {
                                if (units.next()) {
                                    quantityUsed = units.getDouble(1);
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    units.close();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }

                            query = "SELECT QUANTITY FROM VINEYARD_HARVEST WHERE HARVEST_ID='" + temp + "'";
                            ResultSet harvestSet = Database.getInstance().executeQuery(query);
                            try {
                                if (harvestSet.next()) {
                                    // Remaining is the harvest quantity minus the amount already
                                    // mapped; a harvest of 1000 with 250 used gives 750.
                                    double remaining = harvestSet.getDouble(1) - quantityUsed;
                                    // A negative remainder leaves the spinner at its previous
                                    // value.
                                    if (remaining >= 0) { //Allow selection of Lots with 0 remaining harvest
                                        setQuantity(Double.toString(remaining));
                                    }
                                }
                            } catch (SQLException e) {
                                Messages.showError(CrushForm.this, e.getMessage());
                            } finally {
                                try {
                                    harvestSet.close();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                            String[] selectionValues = new String[1];
                            selectionValues[0] = harvestCombo.getSelectedItem().toString();
                            // The combined multi-lot label is not a real lot, so it does not
                            // replace the units list.
                            if (!selectionValues[0].equals(Messages.lookup("CrushPanel.30"))) {
                                unitsList.setListData(selectionValues);
                                if (unitsList.getModel().getSize() == 0) {
                                    statusLabel.setText("No fruit units have been added to this crush record.");
                                } else {
                                    statusLabel.setText("The above fruit units have been added to this crush record.");
                                }
                            }
                        }
                    }
                } else if (ae.getSource() == taskButton) {
                    // The chooser is built fresh for each click with the "batchActive" filter; on
                    // OK, its selected ID is written through setTaskId.
                    TaskListPanel chooser = new TaskListPanel(amphora, "batchActive");
                    op = new JOptionPane(chooser, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                    dlg = op.createDialog(CrushForm.this, "Task Management");
                    dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    dlg.setVisible(true);
                    result = (Integer) op.getValue();
                    if (result != null && result == JOptionPane.OK_OPTION) {
                        String selectedTask = chooser.getSelectedTaskId();
                        setTaskId(selectedTask);
                    }
                    dlg.dispose();
                }
            }
        };

        unitsEditor = new FruitCompositionForm(amphora);
        // Not editable, so the task ID changes only through the task chooser or setTaskId.
        taskIdField = new JTextField("000000");
        taskIdField.addMouseListener(mouseHandler);
        taskIdField.setEditable(false);

        taskButton = new JButton("", Icons.getInstance().getTask());
        taskButton.addActionListener(listener);
        taskButton.setToolTipText("Select a task to link with this record.");

        // Zero to unbounded with a step of one, so a negative quantity cannot be entered.
        SpinnerNumberModel snm =
                new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
        quantitySpinner = new JSpinner(snm);
        //Get text field from the spinner editor
        ((JSpinner.DefaultEditor) quantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        // Editable and non-strict, so a container name not in the list can be typed in.
        containerCombo = new AutoCompletionComboBox(amphora.getContainerNames());
        containerCombo.setMaximumRowCount(10);
        containerCombo.setEditable(true);
        containerCombo.setSelectedItem(null);
        containerCombo.setStrict(false);
        containerCombo.setStrictCompletion(false);
        containerCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
        containerCombo.setRenderer(new ContainerCellRenderer());


        // Lists lots whose total crushed quantity is below the harvest quantity and whose total
        // sold quantity is also below it. The two are checked separately: with a harvest of 1000,
        // 600 crushed and 300 sold, the lot is still listed, while 1000 crushed excludes it.
        String harvestQuery = "SELECT VINEYARD_HARVEST.HARVEST_ID FROM VINEYARD_HARVEST "
                + "WHERE VINEYARD_HARVEST.HARVEST_ID NOT IN "
                + "(SELECT HARVEST_MAP.HARVEST_ID FROM HARVEST_MAP GROUP BY HARVEST_ID "
                + "HAVING SUM(QUANTITY)>=(SELECT VINEYARD_HARVEST.QUANTITY FROM VINEYARD_HARVEST "
                + "WHERE VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID)) "
                + "AND VINEYARD_HARVEST.HARVEST_ID NOT IN "
                + "(SELECT FRUIT_SALES.FRUIT_ID FROM FRUIT_SALES GROUP BY FRUIT_ID "
                + "HAVING SUM(QUANTITY)>=(SELECT VINEYARD_HARVEST.QUANTITY FROM VINEYARD_HARVEST "
                + "WHERE VINEYARD_HARVEST.HARVEST_ID=FRUIT_SALES.FRUIT_ID)) "
                + "ORDER BY VINEYARD_HARVEST.HARVEST_ID;";

        //Exclude harvests that have no remaining quantity
        harvestCombo = new AutoCompletionComboBox(queryColumn(harvestQuery));
        harvestCombo.setMaximumRowCount(10);
        harvestCombo.setSelectedItem(null);
        harvestCombo.setStrict(false);
        harvestCombo.setStrictCompletion(false);
        harvestCombo.setRenderer(new HarvestListRenderer());
        // Selecting a lot runs the harvest branch of the shared listener.
        harvestCombo.addActionListener(listener);
        harvestCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        costCheckBox = new JCheckBox(Messages.lookup("CrushPanel.1"));
        // The checkbox starts ticked only when the costCrush option's text is exactly "true".
        if (OptionsCache.getOptions().get("costCrush").toString().equals("true")) {
            costCheckBox.setSelected(true);
        } else {
            costCheckBox.setSelected(false);
        }

        containerButton = new JButton("", Icons.getInstance().getContainers());
        containerButton.addActionListener(listener);
        containerButton.setToolTipText(Messages.lookup("Dialog.Select"));

        unitsButton = new JButton("", Icons.getInstance().getPackage());
        unitsButton.addActionListener(listener);
        unitsButton.setToolTipText(Messages.lookup("CrushPanel.5"));
        //Create list display for fruit units used
        unitsList = new JList();
        // Only one row can be selected at a time, and the list is searchable by typing.
        unitsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        unitsList.setVisibleRowCount(10);
        unitsList.setCellRenderer(new HarvestListRenderer());
        SearchableUtils.installSearchable(unitsList);
        JScrollPane unitsScroller = new JScrollPane(unitsList);
        //UNITS PANEL
        statusLabel = new JLabel("No fruit units have been added to this crush record.");

        unitsPanel = new JPanel(new BorderLayout());
        unitsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        unitsPanel.add(unitsScroller, BorderLayout.CENTER);

        unitsPanel.add(statusLabel, BorderLayout.SOUTH);

        //NOTES PANEL
        JPanel notePanel = new JPanel(new BorderLayout());
        notePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        notesArea = new JTextArea(10, 25);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        SearchableUtils.installSearchable(notesArea);
        // The vertical scroll bar is always shown; the horizontal one appears only when needed,
        // which with word wrap on is rare.
        JScrollPane noteScroller = new JScrollPane(notesArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        notesArea.addMouseListener(mouseHandler);
        notePanel.add(noteScroller, BorderLayout.CENTER);


        //Use a FormLayout to build the grid
        String columnDef =
                "fill:pref:grow, 5dlu," //Column 1 & 2
                + "fill:pref:grow,3dlu,"
                + "fill:pref"; //Columns 3,4,5

        // Odd rows hold content and even rows are 3dlu gaps, so content is placed only at odd row
        // indices.
        String rowDef =
                "p, 3dlu, " //Row 1
                + "p, 3dlu, " //Row 3
                + "p, 3dlu, " //Row 5
                + "p, 3dlu, " //Row 7
                + "p, 3dlu, " //Row 9
                + "p, 3dlu, " //Row 11
                + "p, 3dlu, " //Row 13
                + "p, 3dlu, " //Row 15
                + "p, 3dlu, " //Row 17
                + "p, 3dlu"; //Row 19

        FormLayout layout = new FormLayout(columnDef, rowDef);
        PanelBuilder pb = new PanelBuilder(layout);
        pb.border(Borders.TABBED_DIALOG);
        CellConstraints cc = new CellConstraints();


        //Build the grid
        pb.addLabel(Messages.lookup("Dialog.Date"), cc.xy(1, 3));
        pb.add(dateField, cc.xyw(3, 3, 1));

        pb.addLabel(Messages.lookup("Dialog.Container"), cc.xy(1, 5));
        pb.add(containerCombo, cc.xyw(3, 5, 1));
        pb.add(containerButton, cc.xyw(5, 5, 1));

        pb.addSeparator("", cc.xyw(1, 7, 3));
        pb.addLabel(Messages.lookup("CrushPanel.11"), cc.xy(1, 9));
        pb.add(harvestCombo, cc.xyw(3, 9, 1));
        pb.add(unitsButton, cc.xyw(5, 9, 1));

        // The label is followed by the raw fruitUnits option in parentheses.
        pb.addLabel(Messages.lookup("CrushPanel.12") + " (" + OptionsCache.getOptions().get("fruitUnits") + ")", cc.xy(1, 11));
        pb.add(quantitySpinner, cc.xyw(3, 11, 1));

        pb.add(costCheckBox, cc.xyw(3, 13, 1));

        pb.addSeparator(Messages.lookup("View.Task"), cc.xyw(1, 17, 3));
        pb.addLabel("Task ID", cc.xy(1, 19));
        pb.add(taskIdField, cc.xyw(3, 19, 1));
        pb.add(taskButton, cc.xyw(5, 19, 1));

        JideTabbedPane tp = new JideTabbedPane();
        tp.setTabShape(JideTabbedPane.SHAPE_BOX);
        tp.addTab(Messages.lookup("Dialog.General"), pb.getPanel());
        tp.addTab(Messages.lookup("CrushPanel.11"), unitsPanel);
        tp.addTab(Messages.lookup("Dialog.Note"), notePanel);

        add(tp);

    }

    public final String getDateString() {
        Date rawDate = dateField.getDate();
        // Formats with the plain date format, which can differ from the custom format used for
        // display.
        return Formatters.getInstance().getDateFormat().format(rawDate);
    }

    public final boolean isCostChecked() {
        return costCheckBox.isSelected();
    }

    public final double getQuantity() {
        return Double.parseDouble(quantitySpinner.getValue().toString());
    }

    public final String getBatchId() {
        return batchId;
    }

    public final void setTaskId(String id) {
        // Integer.parseInt throws NumberFormatException for null or non-numeric input; otherwise
        // the number is reformatted with the ID format.
        taskIdField.setText(Formatters.getInstance().getIdFormat().format(Integer.parseInt(id)));
    }

    public final String getTaskId() {
        // Trimmed, with single quotes doubled for a SQL string literal.
        return taskIdField.getText().trim().replaceAll("'", "''");
    }

    public final String getContainer() {
        String temp = "";
        if (containerCombo.getSelectedItem() != null) {
            // An empty string is returned when nothing is selected; otherwise the text is trimmed
            // and quote-doubled as in getTaskId.
            temp = containerCombo.getSelectedItem().toString().trim().replaceAll("'", "''");
        }
        return temp;
    }

    public final Object[] getContainers() {
        // Empty after the container dialog was cancelled, because cancel clears the selector.
        return containerSelector.getSelectedValues();
    }

    public final String getHarvest() {
        String temp = "";
        if (harvestCombo.getSelectedItem() != null) {
            temp = harvestCombo.getSelectedItem().toString().trim().replaceAll("'", "''");
        }
        return temp;
    }

    public final HashMap getUnitQuantities() {
        return unitsEditor.getHarvestQuantities();
    }

    public final String getNotes() {
        return notesArea.getText().replaceAll("'", "''");
    }

    public final Object[] getUnitItems() {
        // Copies the current list model into a new array; an empty list gives an empty array.
        Object[] ret = new Object[unitsList.getModel().getSize()];
        for (int i = 0; i < unitsList.getModel().getSize(); i++) {
            ret[i] = unitsList.getModel().getElementAt(i);
        }
        return ret;
    }

    public final DatePicker2 getDatePicker() {
        return dateField;
    }

    public final void setDate(Date d) {
        try {
            // Any exception from the picker is printed and ignored, leaving the previous date in
            // place.
            dateField.setDate(d);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void setContainer(String s) {
        containerCombo.setSelectedItem(s);
    }

    public final void setHarvest(String s) {
        harvestCombo.setSelectedItem(s);
    }

    public final void setCostChecked(boolean check) {
        costCheckBox.setSelected(check);
    }

    public final void setQuantity(String q) {
        // Double.valueOf throws NumberFormatException for text that is not numeric.
        quantitySpinner.setValue(Double.valueOf(q));
    }

    public final void setUnitItems(Object[] items) {
        // Keeps the status label consistent with the new list, as the dialog branches do.
        unitsList.setListData(items);
        if (unitsList.getModel().getSize() == 0) {
            statusLabel.setText("No fruit units have been added to this crush record.");
        } else {
            statusLabel.setText("The above fruit units have been added to this crush record.");
        }
    }

    public final void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public final void setNotes(String s) {
        notesArea.setText(s);
    }

    public final void setContainerButtonVisible(boolean visible) {
        containerButton.setVisible(visible);
    }
}
