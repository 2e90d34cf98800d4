/*
 * Builds a form for recording pad or cartridge use against a batch: date, container, process
 * stage, inventory item, pad, filter type, quantity, notes and two check boxes, laid out in a
 * General tab and a Notes tab. One shared action listener serves three controls. The container
 * selection button opens a batch selection dialog, the order button opens an inventory picker that
 * fills the inventory id and pad, and choosing a container looks up its stored process stage. The
 * getters return trimmed text with single quotes doubled so callers can place the values inside
 * quoted SQL literals. Container names come from the current batch, chosen by the same batch id
 * rule that loadProcess uses.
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
import javax.swing.SpinnerNumberModel;

/**
 * 
 * This class implements a pad input panel.
 * 
 */
class PadInventoryPanel extends FormPanel {

    /**
     * Editable pad combo, filled with distinct PAD_ID values from the FILTER table and also set by
     * the inventory picker.
     */
    private JAutoComboBox padCombo;

    /**
     * Editable filter type combo with five localized choices; because it is non-strict, free text
     * is also accepted.
     */
    private JAutoComboBox filterCombo;

    private JAutoComboBox containerCombo;

    private JTextArea noteArea;

    private JComboBox processCombo;

    private String selectedName;

    private DatePicker2 datePicker;

    private JButton selectButton;

    private JButton padCostButton;

    /**
     * Selection form shown in the container dialog; it holds the containers chosen there and
     * getContainerChoices reads them.
     */
    private BatchForm listModel;

    /**
     * Read-only field written only through setInventoryId; an empty value disables the two check
     * boxes after a pick.
     */
    private JTextField inventoryIdField;

    private JCheckBox addCostBox;

    private JCheckBox reduceInventoryBox;

    private SpinnerNumberModel quantityModel;

    private JSpinner quantitySpinner;

    private Amphora amphora;

    /**
     * Create the panel.
     * 
     * @param a
     *            a reference to the main application
     */
    public PadInventoryPanel(final Amphora a) {

        amphora = a;

        listModel = new BatchForm(amphora);

        datePicker = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());

        // Dispatches on the event source, so each control registered with this listener needs its
        // own branch.
        ActionListener al = new ActionListener() {

            public final void actionPerformed(ActionEvent e) {

                if (e.getSource() == selectButton) {
                    JOptionPane pane = new JOptionPane(listModel, JOptionPane.PLAIN_MESSAGE,
                            JOptionPane.OK_CANCEL_OPTION);

                    JDialog dialog = pane.createDialog(PadInventoryPanel.this, Messages
                            .getString("Dialog.Select"));

                    dialog.setVisible(true);

                    Integer value = (Integer) pane.getValue();

                    // Cancel or closing the dialog discards the dialog's choices so
                    // getContainerChoices returns none; OK copies them to the container combo.
                    if (value == null || value.intValue() != JOptionPane.OK_OPTION) {
                        listModel.clearSelection();
                    } else {
                        // With two or more containers, the combo shows a localized "multiple"
                        // label instead of a name, and callers must read the full set from
                        // getContainerChoices.
                        if (listModel.getSelectedContainers().length > 1) {
                            containerCombo.setSelectedItem(Messages.getString("Dialog.Multiple"));
                        } else {
                            containerCombo.setSelectedItem(listModel.getSelectedContainer());
                        }
                    }
                    dialog.dispose();
                } else if (e.getSource() == padCostButton) {

                    InventoryListPanel icp = new InventoryListPanel();

                    JOptionPane pane = new JOptionPane(icp, JOptionPane.PLAIN_MESSAGE,
                            JOptionPane.OK_CANCEL_OPTION);

                    JDialog dialog = pane.createDialog(PadInventoryPanel.this, Messages
                            .getString("CostPanel.48"));

                    dialog.setVisible(true);

                    Integer value = (Integer) pane.getValue();

                    if ((value != null) && (value.intValue() == JOptionPane.OK_OPTION)) {

                        if (icp.getSelectedItem() != null) {

                            // Picker items are expected as "id - name", split at the first " - ".
                            // For example, "42 - Pad A" gives separator 2, id "42" and name "Pad
                            // A" (taken from index 5 on).
                            String cm = icp.getSelectedItem().toString();

                            int separator = cm.indexOf(" - ");

                            String inventoryId = cm.substring(0, separator);

                            String inventoryName = cm.substring(separator + 3);

                            setInventoryId(inventoryId);

                            setPad(inventoryName);

                            // A non-empty id links the entry to stock, so both check boxes become
                            // usable and take their defaults from the options.
                            if (!inventoryId.equals("")) {

                                // The options can only turn the boxes on here, so a box the user
                                // already ticked stays ticked when the option is off.
                                if (OptionsCache.getOptions().get("filterCost").equals("true")) {

                                    addCostBox.setSelected(true);

                                }

                                if (OptionsCache.getOptions().get("filterInventory").equals("true")) {

                                    reduceInventoryBox.setSelected(true);

                                }

                                reduceInventoryBox.setEnabled(true);

                                addCostBox.setEnabled(true);

                                // Check if inventory is less than quantity.
                                String sq3 = "SELECT QUANTITY FROM GENERAL_INVENTORY WHERE "
                                        + "INV_ID='" + getInventoryId() + "'";

                                ResultSet rs3 = Database.getInstance().executeQuery(sq3);

                                try {

                                    // Uses the quantity spinner's value at pick time. For example,
                                    // 2 on hand with quantity 3 gives a warning, and equal amounts
                                    // give none; the warning does not block the entry.
                                    if (rs3.next() && rs3.getDouble(1) < getQuantity()) {

                                        MessageDialogs.showWarning(PadInventoryPanel.this,
                                                "Inventory on hand is less than quantity.");

                                    }
                                } catch (SQLException s) {
                                    MessageDialogs.showError(PadInventoryPanel.this, s
                                            .getMessage());
                                } finally {
                                    try {
                                        rs3.close();
                                    } catch (SQLException s) {
                                        s.printStackTrace();
                                    }
                                }

                            } else {
                                // With no inventory id there is nothing to charge or reduce, so
                                // both boxes are disabled, though their selected state is kept.
                                reduceInventoryBox.setEnabled(false);

                                addCostBox.setEnabled(false);
                            }
                        }
                    }
                    dialog.dispose();
                } else if (e.getSource() == containerCombo) {

                    // Loads the stored process stage of the newly chosen container into the
                    // process combo.
                    loadProcess();

                }
            }
        };

        padCombo = new JAutoComboBox(queryColumn("SELECT DISTINCT PAD_ID FROM FILTER "
                + "ORDER BY PAD_ID"));

        padCombo.setEditable(true);

        String[] filterStrings = new String[] { Messages.getString("FilterPanel.1"),
                Messages.getString("FilterPanel.3"), Messages.getString("FilterPanel.2"),
                Messages.getString("FilterPanel.4"), Messages.getString("FilterPanel.5") };

        // Clears any initial selection so getPad returns "" until the user types or picks a pad.
        padCombo.setSelectedItem(null);

        padCombo.setStrict(false);

        // Completion of box is disabled when editing pad.

        if (amphora.getStatusText().equals("edit")) {

            padCombo.setCompletion(false);

        } else {

            padCombo.setCompletion(true);

        }

        filterCombo = new JAutoComboBox(filterStrings);

        filterCombo.setEditable(true);

        filterCombo.setSelectedItem(null);

        filterCombo.setStrict(false);

        // Completion of box is disabled when editing.

        if (amphora.getStatusText().equals("edit")) {

            filterCombo.setCompletion(false);

        } else {

            filterCombo.setCompletion(true);

        }

        String[] itemStrings = new String[] { Messages.getString("Process.Crush"),
                Messages.getString("Process.Settle"), Messages.getString("Process.Soak"),
                Messages.getString("Process.Alc"), Messages.getString("Process.Mal"),
                Messages.getString("Process.Stable"), Messages.getString("Process.Bulk"),
                Messages.getString("Process.Sur") };

        // Holds eight localized stages and is not editable, so only these values can be selected.
        processCombo = new JComboBox(itemStrings);

        processCombo.setEditable(false);

        // New entries default to the bulk stage until a container lookup or setProcess replaces
        // it.
        processCombo.setSelectedItem(Messages.getString("Process.Bulk"));

        // Container names must be loaded before the combo is built, because the list is passed to
        // its constructor.
        containerCombo = new JAutoComboBox(loadContainers());

        containerCombo.setMaximumRowCount(10);

        containerCombo.setEditable(true);

        // Nothing is preselected, so getContainer returns "" until a choice is made.
        containerCombo.setSelectedItem(null);

        containerCombo.setStrict(false);

        containerCombo.setRenderer(new ContainerCellRenderer());

        // The listener is attached before the single-container auto-selection below, so an action
        // event fired by that selection reaches loadProcess.
        containerCombo.addActionListener(al);

        // Completion of box is disabled when editing container.

        if (amphora.getStatusText().equals("edit")) {
            containerCombo.setCompletion(false);
        } else {
            containerCombo.setCompletion(true);
        }

        // A single container is available -- select it,
        // unless editing or copying.

        if (containerCombo.getItemCount() == 1) {
            // Auto-selection applies only to new entries; in edit or copy modes the caller sets
            // the container itself.
            if (!amphora.getStatusText().equals("edit")
                    && !amphora.getStatusText().equals("newCopy")) {
                containerCombo.setSelectedIndex(0);
            }
        }

        selectButton = new JButton("", Icons.getInstance().getTableSelect());

        selectButton.addActionListener(al);

        selectButton.setToolTipText(Messages.getString("Dialog.Select"));

        padCostButton = new JButton("", Icons.getInstance().getOrder());

        padCostButton.addActionListener(al);

        padCostButton.setToolTipText(Messages.getString("CostPanel.1"));

        inventoryIdField = new JTextField();

        // The id is only set through the picker or setInventoryId, never typed, so it always comes
        // from an inventory item.
        inventoryIdField.setEditable(false);

        inventoryIdField.addMouseListener(mouseHandler);

        addCostBox = new JCheckBox("Add to Batch Cost");

        addCostBox.setToolTipText("Add pad/cartridge cost to batch cost table.");

        reduceInventoryBox = new JCheckBox("Reduce Inventory");

        reduceInventoryBox.setToolTipText("Reduce pad/cartridge "
                + "quantity in general inventory.");

        // The initial check box states follow the "filterCost" and "filterInventory" options; only
        // the exact string "true" selects a box.
        if (OptionsCache.getOptions().get("filterCost").equals("true")) {
            addCostBox.setSelected(true);
        } else {
            addCostBox.setSelected(false);
        }

        if (OptionsCache.getOptions().get("filterInventory").equals("true")) {
            reduceInventoryBox.setSelected(true);
        } else {
            reduceInventoryBox.setSelected(false);
        }

        // Starts at 1, with a minimum of 0 and a step of 1, and holds Integer values, which
        // getQuantity parses back.
        quantityModel = new SpinnerNumberModel(1, 0, Integer.MAX_VALUE, 1);

        quantitySpinner = new JSpinner(quantityModel);

        ((JSpinner.DefaultEditor) quantitySpinner.getEditor()).getTextField()
                .addMouseListener(mouseHandler);

        // Notes tab.
        JPanel notesPanel = new JPanel(new BorderLayout());

        notesPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        noteArea = new JTextArea(10, 25);

        noteArea.setLineWrap(true);

        noteArea.setWrapStyleWord(true);

        JScrollPane noteScrollPane = new JScrollPane(noteArea,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        noteArea.addMouseListener(mouseHandler);

        notesPanel.add(noteScrollPane, BorderLayout.CENTER);

        // Build panels and tabs.

        // Main panel.

        FormLayout layout = new FormLayout("fill:pref:grow, 5dlu,"
                + "fill:pref:grow,3dlu,fill:pref",

        "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,"
                + "p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu");

        PanelBuilder builder = new PanelBuilder(layout);

        builder.border(Borders.TABBED_DIALOG);

        CellConstraints cc = new CellConstraints();

        builder.addLabel(Messages.getString("Dialog.Date"), cc.xy(1, 3));
        builder.add(datePicker, cc.xyw(3, 3, 1));

        builder.addLabel(Messages.getString("Dialog.Container"), cc.xy(1, 5));
        builder.add(containerCombo, cc.xyw(3, 5, 1));
        builder.add(selectButton, cc.xyw(5, 5, 1));

        builder.addLabel(Messages.getString("Dialog.Process"), cc.xy(1, 7));
        builder.add(processCombo, cc.xyw(3, 7, 1));

        // The separator spans the label and field columns only, not the button column.
        builder.addSeparator("Pad / Cartridge", cc.xyw(1, 9, 3));

        builder.addLabel("Inventory ID", cc.xy(1, 11));
        builder.add(inventoryIdField, cc.xyw(3, 11, 1));
        builder.add(padCostButton, cc.xyw(5, 11, 1));

        builder.addLabel(Messages.getString("FilterPanel.24"), cc.xy(1, 13));
        builder.add(padCombo, cc.xyw(3, 13, 1));

        builder.addLabel(Messages.getString("FilterPanel.23"), cc.xy(1, 15));
        builder.add(filterCombo, cc.xyw(3, 15, 1));

        builder.addLabel("Quantity", cc.xy(1, 17));
        builder.add(quantitySpinner, cc.xyw(3, 17, 1));

        builder.add(reduceInventoryBox, cc.xyw(3, 19, 1));
        builder.add(addCostBox, cc.xyw(3, 21, 1));

        JideTabbedPane tabs = new JideTabbedPane();

        tabs.setTabShape(3);

        tabs.addTab(Messages.getString("Dialog.General"), builder.getPanel());
        tabs.addTab(Messages.getString("Dialog.Note"), notesPanel);

        // Alt+G opens the General tab (index 0) and Alt+N opens the Notes tab (index 1).
        tabs.setMnemonicAt(0, KeyEvent.VK_G);
        tabs.setMnemonicAt(1, KeyEvent.VK_N);

        add(tabs);

    }

    /**
     * Get a container name.
     * 
     * @return a string of name
     */

    public final String getContainer() {

        // The null check on the selected item decides emptiness, but the value returned is the
        // editor text. Typed, unlisted names are therefore returned as typed, trimmed and with
        // quotes doubled, e.g. " Tank 'A' " becomes "Tank ''A''".
        if (containerCombo.getSelectedItem() != null) {

            return ((JAutoTextField) containerCombo.getEditor().getEditorComponent()).getText()
                    .trim().replaceAll("'", "''");

        } else {

            return "";
        }
    }

    /**
     * Get the containers chosen in the selection dialog.
     * 
     * @return an object
     */
    public final Object[] getContainerChoices() {

        return listModel.getSelectedContainers();
    }

    /**
     * Get the date as a formatted date string.
     * 
     * @return the date string
     */

    public final String getDateText() {

        Date d = datePicker.getDate();

        // The picker displays its custom format, but the text returned here uses the general date
        // format.
        return Formatters.getInstance().getDateFormat().format(d);
    }

    /**
     * Get a blank name.
     * 
     * @return the blank name
     */
    public final String getBlankName() {

        // Always returns an empty string, whatever the form's state.
        return "";
    }

    /**
     * Get the selected container name.
     * 
     * @return a container name.
     */
    public final String getSelectedName() {

        return selectedName;
    }

    /**
     * Get the note.
     * 
     * @return the note text
     */

    public final String getNote() {

        // Returns the note untrimmed; only single quotes are doubled.
        return noteArea.getText().replaceAll("'", "''");
    }

    /**
     * Get a pad name.
     * 
     * @return a string of name
     */

    public final String getPad() {

        // Like getContainer, this returns the editor text whenever some item is selected, so typed
        // pad names count.
        if (padCombo.getSelectedItem() != null) {

            return ((JAutoTextField) padCombo.getEditor().getEditorComponent()).getText().trim()
                    .replaceAll("'", "''");

        } else {

            return "";
        }
    }

    /**
     * Get a filter name
     * 
     * @return a filter name
     */

    public final String getFilter() {

        if (filterCombo.getSelectedItem() != null) {

            return ((JAutoTextField) filterCombo.getEditor().getEditorComponent()).getText()
                    .trim().replaceAll("'", "''");

        } else {

            return "";
        }
    }

    /**
     * Get the current process stage.
     * 
     * @return a string of process stage
     */
    public final String getProcess() {

        // Returns the stage label as displayed, with single quotes doubled, or "" when nothing is
        // selected.
        if (processCombo.getSelectedItem() != null) {
            return processCombo.getSelectedItem().toString().replaceAll("'", "''");
        } else {
            return "";
        }
    }

    /**
     * Set whether the add-to-cost check box is selected.
     * 
     * @param b
     *            boolean value
     */

    public final void setAddToCost(boolean b) {

        addCostBox.setSelected(b);
    }

    /**
     * Set whether the reduce-inventory check box is selected.
     * 
     * @param b
     *            boolean value
     */

    public final void setReduceInventory(boolean b) {

        reduceInventoryBox.setSelected(b);
    }

    /**
     * Load distinct container names from the batch.
     * <p>
     * Used to pre-fill the container combo box.
     * 
     * @return an object array of container names.
     */
    public final Object[] loadContainers() {
        // Uses the same batch id rule as loadProcess: a batch name ending in ")" takes the id from
        // the selection model, otherwise from the current batch.
        String batchId = "";

        // If batch name ends with ")", it is a sub-batch call
        // Otherwise, it is a base batch call
        if (amphora.getBatchName().endsWith(")"))
            batchId = amphora.getSelectionModel().getBatchId();
        else
            batchId = amphora.getBatch().getId();

        ResultSet rs;

        ArrayList<String> ct = new ArrayList<String>();

        // Skip the query when there is no batch id.

        if (!batchId.equals("")) {

            String sq = "SELECT DISTINCT NAME FROM CONTAINER_STATUS WHERE "
                    + "BATCH_ID='" + batchId + "' ORDER BY NAME;";

            rs = Database.getInstance().executeQuery(sq);

            try {

                while (rs.next()) {

                    ct.add(rs.getString(1));
                }

            } catch (SQLException s) {

                // A query error is shown to the user, and the names read before it are still
                // returned.
                MessageDialogs.showError(this, s.getMessage());

            } finally {

                // The result set is closed whether reading succeeded or failed; a close failure is
                // only printed.
                try {

                    rs.close();

                } catch (SQLException s) {

                    s.printStackTrace();
                }
            }

        }

        return ct.toArray();
    }

    /**
     * Set a container.
     */
    public final void setContainer(String n) {

        // Sets the combo's selection directly, so the dialog choices held in the selection form
        // are left unchanged.
        containerCombo.setSelectedItem(n);
    }

    /**
     * Set the date to display.
     * 
     * @param d
     *            the date
     */

    public final void setDate(Date d) {

        // Failures from the date picker are printed and not passed on, so the shown date may stay
        // as it was.
        try {
            datePicker.setDate(d);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Get pad/cartridge inventory id
     * 
     * @return the inventory id
     */

    public final String getInventoryId() {

        // Quotes are doubled so the id can go into the GENERAL_INVENTORY query in the picker
        // branch.
        return inventoryIdField.getText().trim().replaceAll("'", "''");
    }

    /**
     * Get quantity of pad used.
     * 
     * @return an int of quantity
     */
    public final int getQuantity() {

        // Parses the spinner value's text. The model holds Integer values, so this returns a whole
        // number from 0 up.
        return Integer.parseInt(quantitySpinner.getValue().toString());
    }

    /**
     * Set quantity
     */

    public final void setQuantity(String c) {

        // The string must hold a decimal integer; otherwise Integer.valueOf throws
        // NumberFormatException.
        quantitySpinner.setValue(Integer.valueOf(c));
    }

    /**
     * Determine if check box is selected.
     * 
     * @return a boolean
     */

    public final boolean isReduceInventory() {

        return reduceInventoryBox.isSelected();
    }

    /**
     * Determine if check box is selected.
     * 
     * @return a boolean
     */

    public final boolean isAddToCost() {

        return addCostBox.isSelected();
    }

    /**
     * Stores the id as given; getInventoryId trims it and doubles quotes when read.
     */
    public final void setInventoryId(String name) {

        inventoryIdField.setText(name);
    }

    /**
     * Set the selected container name.
     * 
     * @param d
     */
    public final void setSelectedName(String d) {

        selectedName = d;
    }

    /**
     * Set the note to display using a string.
     * 
     * @param n
     *            the note text
     */

    public final void setNote(String n) {

        noteArea.setText(n);
    }

    /**
     * Set a pad.
     */
    public final void setPad(String n) {

        // Goes through setSelectedItem, so getPad then returns this name from the editor text.
        padCombo.setSelectedItem(n);
    }

    /**
     * Set current stage
     */
    public final void setProcess(String c) {

        // The combo is not editable, so a stage not among its eight entries does not become the
        // selection.
        processCombo.setSelectedItem(c);
    }

    /**
     * Set whether to view the pick button or not.
     * 
     * @param b
     *            a boolean
     */
    public final void setSelectButtonVisible(boolean b) {

        selectButton.setVisible(b);
    }

    /**
     * Set filter descriptor
     */
    public final void setFilter(String f) {

        // The filter combo is editable, so a value outside the five preset choices can still be
        // shown.
        filterCombo.setSelectedItem(f);
    }

    /**
     * Load the process of a given container.
     * <p>
     * <br>
     * Used when selecting a container from the combo menu. <br>
     * Process name from the table is used to set combo box.
     * <p>
     * This method is not used to set the selection box.
     */
    public final void loadProcess() {

        // Reads the container through getContainer, so the name is trimmed, quoted for SQL and ""
        // when nothing is selected.
        String container = getContainer();

        String batchId = "";

        // If batch name ends with ")", it is a sub-batch call
        // Otherwise, it is a base batch call
        if (amphora.getBatchName().endsWith(")"))
            batchId = amphora.getSelectionModel().getBatchId();
        else
            batchId = amphora.getBatch().getId();

        ResultSet rs;

        String process = "";

        String sq2 = "SELECT PROCESS FROM CONTAINER_STATUS WHERE "
                + "NAME='" + container + "' " + "AND BATCH_ID='" + batchId + "'";

        rs = Database.getInstance().executeQuery(sq2);

        try {

            // Only the first matching row is used. No row leaves the current stage, and a stored
            // stage outside the combo's entries is not selected.
            if (rs.next()) {

                process = rs.getString(1);

                setProcess(process);
            }

        } catch (SQLException s) {

            // Read errors here are only printed, unlike loadContainers, which shows them in a
            // dialog.
            s.printStackTrace();

        } finally {

            try {

                rs.close();

            } catch (SQLException s) {

                s.printStackTrace();
            }
        }

    }

}
