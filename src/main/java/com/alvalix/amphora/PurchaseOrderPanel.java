/*
 * Builds a two-tab form for composing a purchase order. The General tab holds the vendor, product,
 * order-number and payment fields, a cost column and the list of added line items; the Note tab
 * holds free text. Choosing an item name loads its GENERAL_INVENTORY row into the fields. One
 * shared change listener then keeps base cost, tax and total in step with quantity, unit cost and
 * rate. Add Product snapshots the fields into purchaseItems, which Create P.O. passes to
 * PurchaseOrderReport with the date, vendor and order number. Text getters double single quotes,
 * as the inventory lookup needs inside its SQL literal.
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
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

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
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Implements the GUI components and the feature set that enables users to
 * create and manage purchase orders.
 */
class PurchaseOrderPanel extends FormPanel {
    /**
     * Editable and non-strict, so a name outside the list can be typed; its action event starts
     * the inventory lookup.
     */
    private AutoCompletionComboBox itemCombo;
    private AutoCompletionComboBox sourceCombo;
    private AutoCompletionComboBox unitsCombo;
    /**
     * Assigned only through setPurchaseOrderId and returned by getPurchaseOrderId; the panel does
     * nothing else with it.
     */
    private String purchaseOrderId;
    private JTextArea notesArea;
    private JSpinner quantitySpinner;
    private JSpinner unitCostSpinner;
    private JSpinner totalSpinner;
    private JSpinner taxRateSpinner;
    private JSpinner taxSpinner;
    private JSpinner baseCostSpinner;
    /**
     * Holds 0 when no PDF order is made, otherwise the suggested or entered number given to
     * PurchaseOrderReport.
     */
    private JSpinner poNumberSpinner;
    /**
     * Payment terms in whole days; 0 turns off the overdue check in updateOverdueWarning.
     */
    private JSpinner termsSpinner;
    private JButton addButton;
    private JButton removeButton;
    private JButton vendorButton;
    private JButton productButton;
    private JButton createPoButton;
    private Amphora amphora;
    private JList itemList;
    /**
     * LineItem objects in the order they were added. itemList shows an array copy, so every change
     * here must be followed by setListData to appear.
     */
    private ArrayList purchaseItems = new ArrayList();
    /**
     * Order date, also the start point for counting overdue days.
     */
    private DatePicker2 datePanel;
    private JCheckBox pdfCheckBox;
    private JCheckBox increaseInventoryCheckBox;
    private JCheckBox paymentSentCheckBox;
    /**
     * Read-only, so its text comes from the inventory lookup, the product picker or setInvId.
     */
    private JTextField invIdField;
    /**
     * Hidden until updateOverdueWarning finds the order unpaid and past its terms.
     */
    private JLabel overdueLabel;

    /**
     * The listeners are created first because the components below register them. The
     * option-driven check box setup runs after the item listener is attached, so selecting the PDF
     * box already triggers suggestPoNumber.
     */
    public PurchaseOrderPanel(Amphora amphora) {
        this.amphora = amphora;

        // This class implements the GUI functionality for creating and managing purchase orders.

        datePanel = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());

        // One listener serves the five buttons and the item combo and dispatches on the event
        // source; any other source falls through and is ignored.
        ActionListener actionListener = new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                if (event.getSource() == addButton) {
                    // getItem trims, so a name of only spaces also counts as empty and is refused
                    // with the entry field tinted.
                    if (getItem().equals(""))  {
                        itemCombo.getEditor().getEditorComponent().setBackground(new Color(255, 255, 204));
                        Messages.showInfo(PurchaseOrderPanel.this, "Enter an item.");
                        return;
                    }

                    // Add item to purchase order and refresh display.

                    LineItem item = new LineItem(getItem(), getInvId(), getQuantity(), getUnits(), getTaxRate(),
                            getUnitCost(), getTax(), getBaseCost(), getTotal());
                    // The LineItem built above takes the current field values. Each click appends
                    // a new entry even when an equal one is already listed; nothing is merged.
                    purchaseItems.add(item);
                    // setListData copies the array, so the display is rebuilt from the whole list
                    // after each change.
                    itemList.setListData(purchaseItems.toArray());
                    removeButton.setEnabled(true);
                }
                else if (event.getSource() == removeButton) {
                    // Remove item from the item list.
                    if (itemList.getSelectedValues().length == 0) {
                        Messages.showInfo(PurchaseOrderPanel.this, "Select items to remove.");
                        return;
                    }

                    removeSelectedItems();

                    // The button comes back on only with the next successful add.
                    if (purchaseItems.size() == 0)
                        removeButton.setEnabled(false);
                }
                else if (event.getSource() == createPoButton) {
                    // An order needs at least one line; values still in the fields but not added
                    // with Add Product are left out of the report.
                    if (purchaseItems.size() == 0) {
                        Messages.showInfo(PurchaseOrderPanel.this, "Add a product to the list.");
                        return;
                    }

                    // Create a new purchase order report.
                    setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    // The report is built on the event thread from purchaseItems itself, so the
                    // wait cursor shows for as long as this constructor runs.
                    new PurchaseOrderReport(amphora, getDate(), getSource(), getPoNumber(),
                            purchaseItems, true);
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
                else if (event.getSource() == vendorButton) {
                    // getSource has already doubled any single quote, so the contact dialog
                    // receives the doubled form.
                    String vendorData = getSource();
                    vendorData = amphora.showContactDialog(vendorData, PurchaseOrderPanel.this);
                    // Doubled quotes are collapsed back to single ones before the name goes into
                    // the combo, which holds plain text; the next getSource doubles them again.
                    vendorData = vendorData.replaceAll("''", "'");
                    setSource(vendorData);
                }
                else if (event.getSource() == productButton) {
                    // A fresh inventory panel is shown inside an OK/Cancel option pane as a modal
                    // dialog.
                    InventoryPanel inventoryPicker = new InventoryPanel(amphora);
                    JOptionPane optionPane = new JOptionPane(inventoryPicker, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                    JDialog dialog = optionPane.createDialog(PurchaseOrderPanel.this, MessageBundle.lookup("PurchaseOrderPanel.72"));
                    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    // The current inventory id is preselected before setVisible, because
                    // setVisible blocks until the modal dialog closes.
                    inventoryPicker.selectRowById(getInvId());
                    dialog.setVisible(true);

                    // getValue is null when the dialog is closed without pressing a button, and
                    // the check below treats that like Cancel.
                    Integer value = (Integer) optionPane.getValue();
                    if (value == null || value != JOptionPane.OK_OPTION)
                    {
                        // Cancel pressed
                    }

                    else {
                        // OK pressed.
                        if (inventoryPicker.getSelectedItemName() == null)   {
                            // An item was not selected.
                        }
                        else {
                            String itemId = inventoryPicker.getSelectedId();
                            String itemName = inventoryPicker.getSelectedItemName();
                            // Selecting the name fires this listener's itemCombo branch, which
                            // runs the inventory lookup and may set invIdField; the next line then
                            // overwrites the id with the one chosen in the picker.
                            itemCombo.setSelectedItem(itemName);
                            invIdField.setText(itemId);
                        }
                    }
                    // Releases the dialog whichever way it was closed.
                    dialog.dispose();
                }
                else if (event.getSource() == itemCombo) {
                    // An item was selected. Update fields.
                    String query = "SELECT REORDER_QUANTITY,UNITS,TAX_RATE,PRICE,INV_ID,SOURCE FROM GENERAL_INVENTORY" +
                        " WHERE ITEM='" + getItem() + "'";
                    // getItem has doubled any single quote so the name fits inside the string
                    // literal. Example: O'Brien Yeast becomes ITEM='O''Brien Yeast'.
                    ResultSet results = Database.getInstance().executeQuery(query);

                    try {
                        // Only the first matching row is used; with no match every field keeps its
                        // current value.
                        if (results.next()) {
                            // Setting quantity, tax rate and unit cost fires the change listener,
                            // which recomputes base cost, tax and total from the new values. The
                            // source column also replaces the vendor.
                            setQuantity(results.getString(1));
                            setUnits(results.getString(2));
                            setTaxRate(results.getString(3));
                            setUnitCost(results.getString(4));
                            setInvId(results.getString(5));
                            setSource(results.getString(6));
                        }
                    }
                    catch (SQLException e) {
                        e.printStackTrace();
                    }
                    finally {
                        // Closes the result set whether or not reading it failed.
                        try {
                            results.close();
                        }
                        catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        };

        // Base cost is quantity times unit cost, tax is base cost times the percentage rate
        // divided by 100, and total is base cost plus tax. The total spinner has no listener, so
        // editing it by hand changes nothing else.
        ChangeListener changeListener = new ChangeListener() {
            public final void stateChanged(ChangeEvent event) {
                if (event.getSource() == quantitySpinner) {
                    double quantity = getQuantity();
                    double unitCost = getUnitCost();
                    double taxRate = getTaxRate();

                    // Example: quantity 10, unit cost 2.5 and tax rate 8 give base 25.0, tax 2.0
                    // and total 27.0.
                    double baseCost = quantity*unitCost;
                    double tax = baseCost*(taxRate/100);
                    // Each set below fires this listener again for that spinner. The base-cost and
                    // tax branches recompute the same tax and total, so the nested passes agree
                    // with this one, and re-setting an equal value fires no further event.
                    setBaseCost(Double.toString(baseCost));
                    setTax(Double.toString(tax));
                    setTotal(Double.toString(baseCost + tax));
                }
                else if (event.getSource() == unitCostSpinner) {
                    double quantity = getQuantity();
                    // Same computation as the quantity branch, with the rate divided by 100 first.
                    double taxRate = getTaxRate()/100;
                    double baseCost = quantity*getUnitCost();
                    double tax = baseCost*taxRate;
                    setBaseCost(Double.toString(baseCost));
                    setTax(Double.toString(tax));
                    setTotal(Double.toString(baseCost + tax));
                }
                else if (event.getSource() == baseCostSpinner) {
                    // A base cost entered directly is kept; only tax and total are derived again,
                    // and quantity and unit cost stay as they are. Example: base 25 and rate 8
                    // give tax 2.0 and total 27.0.
                    double taxRate = getTaxRate()/100;
                    double baseCost = getBaseCost();

                    double tax = baseCost*taxRate;
                    setTax(Double.toString(tax));
                    setTotal(Double.toString(baseCost + tax));
                }
                else if (event.getSource() == taxRateSpinner) {
                    // A rate change also starts from the current base cost rather than quantity
                    // times unit cost.
                    double taxRate = getTaxRate()/100;
                    double baseCost = getBaseCost();

                    double tax = baseCost*taxRate;
                    setTax(Double.toString(tax));
                    setTotal(Double.toString(baseCost + tax));
                }
                else if (event.getSource() == taxSpinner) {
                    // A tax entered by hand is kept as entered; only the total follows it.
                    double baseCost = getBaseCost();
                    double tax = getTax();
                    setTotal(Double.toString(baseCost + tax));
                }
            }
        };

        // Only the PDF check box changes anything: checking it suggests the next order number, and
        // clearing it sets the number to 0.
        ItemListener itemListener = new ItemListener() {
            public final void itemStateChanged(ItemEvent event) {
                if (event.getSource() == pdfCheckBox) {
                    if (pdfCheckBox.isSelected()) {
                        suggestPoNumber();
                    }
                    else {
                        setPoNumber(0);
                    }
                }
            }
        };

        // Delete in the item list removes the selected items like the Remove button, but shows no
        // message when nothing is selected.
        KeyAdapter keyAdapter = new KeyAdapter() {
            public final void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    if (e.getSource() == itemList) {
                        // Remove the selected items from the list.
                        removeSelectedItems();
                    }
                }
            }
        };

        // Shown only by updateOverdueWarning.
        overdueLabel = new JLabel("Payment is Overdue");
        overdueLabel.setIcon(Icons.getInstance().getTaskHigh());
        overdueLabel.setVisible(false);

        invIdField = new JTextField();
        invIdField.addMouseListener(mouseHandler);
        invIdField.setEditable(false);

        increaseInventoryCheckBox = new JCheckBox();
        increaseInventoryCheckBox.setToolTipText("Increase inventory by quantity purchased.");

        // The choices are read once here from the distinct inventory ITEM values; this class does
        // not refresh them later.
        itemCombo = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT ITEM FROM GENERAL_INVENTORY ORDER BY ITEM"));
        itemCombo.setMaximumRowCount(10);
        // Nothing is preselected, so getItem returns an empty string until the user picks or types
        // a name.
        itemCombo.setSelectedItem(null);
        itemCombo.setEditable(true);
        itemCombo.setStrict(false);
        itemCombo.setStrictCompletion(false);
        itemCombo.addActionListener(actionListener);
        itemCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
        // The tint marks the one required input; the Add check tints it again when it is empty.
        itemCombo.getEditor().getEditorComponent().setBackground(new Color(255, 255, 204));

        sourceCombo = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT SOURCE FROM GENERAL_INVENTORY ORDER BY SOURCE"));
        sourceCombo.setMaximumRowCount(10);
        sourceCombo.setRenderer(new GrowerRenderer());
        sourceCombo.setSelectedItem(null);
        sourceCombo.setEditable(true);
        sourceCombo.setStrict(false);
        sourceCombo.setStrictCompletion(false);
        sourceCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        unitsCombo = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT UNITS FROM GENERAL_INVENTORY ORDER BY UNITS"));
        unitsCombo.setMaximumRowCount(10);
        unitsCombo.setSelectedItem(null);
        unitsCombo.setEditable(true);
        unitsCombo.setStrict(false);
        unitsCombo.setStrictCompletion(false);
        unitsCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        pdfCheckBox = new JCheckBox();
        pdfCheckBox.setToolTipText("Create purchase order in Adobe PDF format.");
        // The listener is attached before the option check below selects the box, so that
        // selection already triggers suggestPoNumber.
        pdfCheckBox.addItemListener(itemListener);

        paymentSentCheckBox = new JCheckBox();
        paymentSentCheckBox.setToolTipText("Payment sent for this purchase.");
        paymentSentCheckBox.setSelected(false);
        paymentSentCheckBox.addItemListener(itemListener);

        // The quantity, rate and cost spinners share this shape: start 0.0, lower bound 0.0, no
        // upper bound and a step of 1.0. Each gets its own new model, since a shared model would
        // tie their values together.
        SpinnerNumberModel spinnerModel = new SpinnerNumberModel(0.00, 0.00, Double.POSITIVE_INFINITY, 1.00);
        quantitySpinner = new JSpinner(spinnerModel);
        quantitySpinner.setEditor(new JSpinner.NumberEditor(quantitySpinner, Formatters.getInstance().getQuantityFormat().toPattern()));
        ((JSpinner.DefaultEditor) quantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        quantitySpinner.addChangeListener(changeListener);

        // Integer model starting at 1; the six-zero pattern below shows 42 as 000042.
        spinnerModel = new SpinnerNumberModel(1, 0, Integer.MAX_VALUE, 1);
        poNumberSpinner = new JSpinner(spinnerModel);
        poNumberSpinner.setEditor(new JSpinner.NumberEditor(poNumberSpinner, "000000"));
        ((JSpinner.DefaultEditor) poNumberSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        spinnerModel = new SpinnerNumberModel(0.00, 0.00, Double.POSITIVE_INFINITY, 1.00);
        taxRateSpinner = new JSpinner(spinnerModel);
        taxRateSpinner.setEditor(new JSpinner.NumberEditor(taxRateSpinner, Formatters.getInstance().getQuantityFormat().toPattern()));
        ((JSpinner.DefaultEditor) taxRateSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        taxRateSpinner.addChangeListener(changeListener);

        spinnerModel = new SpinnerNumberModel(0.00, 0.00, Double.POSITIVE_INFINITY, 1.00);
        unitCostSpinner = new JSpinner(spinnerModel);
        unitCostSpinner.setEditor(new JSpinner.NumberEditor(unitCostSpinner, Formatters.getInstance().getQuantityFormat().toPattern()));
        ((JSpinner.DefaultEditor) unitCostSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        unitCostSpinner.addChangeListener(changeListener);

        spinnerModel = new SpinnerNumberModel(0.00, 0.00, Double.POSITIVE_INFINITY, 1.00);
        totalSpinner = new JSpinner(spinnerModel);
        totalSpinner.setEditor(new JSpinner.NumberEditor(totalSpinner, Formatters.getInstance().getCurrencyFormat().toPattern()));
        ((JSpinner.DefaultEditor) totalSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        spinnerModel = new SpinnerNumberModel(0.00, 0.00, Double.POSITIVE_INFINITY, 1.00);
        taxSpinner = new JSpinner(spinnerModel);
        taxSpinner.setEditor(new JSpinner.NumberEditor(taxSpinner, Formatters.getInstance().getCurrencyFormat().toPattern()));
        ((JSpinner.DefaultEditor) taxSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        taxSpinner.addChangeListener(changeListener);

        spinnerModel = new SpinnerNumberModel(0.00, 0.00, Double.POSITIVE_INFINITY, 1.00);
        baseCostSpinner = new JSpinner(spinnerModel);
        baseCostSpinner.setEditor(new JSpinner.NumberEditor(baseCostSpinner, Formatters.getInstance().getCurrencyFormat().toPattern()));
        ((JSpinner.DefaultEditor) baseCostSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        baseCostSpinner.addChangeListener(changeListener);

        // Terms move by 10 days per arrow click and start at 0, which leaves the overdue check
        // off.
        spinnerModel = new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 10);
        termsSpinner = new JSpinner(spinnerModel);
        ((JSpinner.DefaultEditor) termsSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        addButton = new JButton("Add Product", Icons.getInstance().getPlus());
        addButton.addActionListener(actionListener);
        addButton.setToolTipText("Add product to purchase list.");

        removeButton = new JButton("Remove Product", Icons.getInstance().getMinus());
        removeButton.addActionListener(actionListener);
        removeButton.setToolTipText("Remove selected products from purchase list.");
        // Starts disabled because the list starts empty.
        removeButton.setEnabled(false);

        vendorButton = new JButton("", Icons.getInstance().getContactEdit());
        vendorButton.addActionListener(actionListener);
        vendorButton.setToolTipText("Vendor Contact Information");

        productButton = new JButton("", Icons.getInstance().getInventory());
        productButton.addActionListener(actionListener);
        productButton.setToolTipText(MessageBundle.lookup("PurchaseOrderPanel.9"));

        createPoButton = new JButton("Create P.O.", Icons.getInstance().getPdf());
        createPoButton.setToolTipText("Create a Purchase Order (PDF)");
        createPoButton.addActionListener(actionListener);

        itemList = new JList();
        itemList.setBackground(amphora.getAccentColor());
        itemList.setVisibleRowCount(12);
        itemList.setFixedCellWidth(400);
        itemList.setFixedCellHeight(20);
        JScrollPane itemListScrollPane = new JScrollPane(itemList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        itemList.addKeyListener(keyAdapter);

        notesArea = new JTextArea(10, 25);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        SearchableUtils.installSearchable(notesArea);
        JScrollPane notesScrollPane = new JScrollPane(notesArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        notesArea.addMouseListener(mouseHandler);

        // When the stored option is "true", selecting the box fires the item listener and
        // suggestPoNumber. Otherwise the box is already clear, so no event fires and the number is
        // set to 0 explicitly.
        if (OptionsCache.getOptions().get("createPO").equals("true")) {
            // Create purchase orders by default.
            pdfCheckBox.setSelected(true);
        }
        else  {
            pdfCheckBox.setSelected(false);
            setPoNumber(0);
        }

        if (OptionsCache.getOptions().get("invIncrease").equals("true")) {
            increaseInventoryCheckBox.setSelected(true);
        }
        else {
            increaseInventoryCheckBox.setSelected(false);
        }

        // Repeats the suggestion when the box is checked; it reads the same stored number, so it
        // matches what the item listener set.
        if (isPdfOrder()) {
            suggestPoNumber();
        }

        // Six columns (label, gap, field, gap, button, margin) and 22 content rows, each followed
        // by a 3dlu gap. Content therefore sits on the odd rows 1 to 43, and cc.xyw(1, 3, 3) spans
        // label, gap and field.
        FormLayout layout  = new FormLayout("fill:pref:grow, 5dlu," +
                                            "fill:pref:grow,3dlu," +
                                            "fill:pref,10dlu", "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, " +
                                            "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, " +
                                            "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");

        PanelBuilder builder = new PanelBuilder(layout);
        builder.border(Borders.TABBED_DIALOG);
        CellConstraints cc = new CellConstraints();
        builder.addSeparator(MessageBundle.lookup("Dialog.General"), cc.xyw(1, 3, 3));

        builder.addLabel(MessageBundle.lookup("Dialog.Date"), cc.xy(1, 5));
        builder.add(datePanel, cc.xyw(3, 5, 1));
        builder.addLabel(MessageBundle.lookup("PurchaseOrderPanel.14"), cc.xy(1, 7));
        builder.add(sourceCombo, cc.xyw(3, 7, 1));
        builder.add(vendorButton, cc.xyw(5, 7, 1));

        builder.addSeparator("Product", cc.xyw(1, 11, 3));
        builder.addLabel(MessageBundle.lookup("PurchaseOrderPanel.22"), cc.xy(1, 13));
        builder.add(invIdField, cc.xyw(3, 13, 1));
        builder.add(productButton, cc.xyw(5, 13, 1));
        builder.addLabel(MessageBundle.lookup("PurchaseOrderPanel.20"), cc.xy(1, 15));
        builder.add(itemCombo, cc.xyw(3, 15, 1));

        builder.addLabel(MessageBundle.lookup("Dialog.Quantity"), cc.xy(1, 17));
        builder.add(quantitySpinner, cc.xyw(3, 17, 1));

        builder.addLabel(MessageBundle.lookup("PurchaseOrderPanel.24"), cc.xy(1, 19));
        builder.add(unitsCombo, cc.xyw(3, 19, 1));
        builder.addLabel("Increase Inventory", cc.xy(1, 21));
        builder.add(increaseInventoryCheckBox, cc.xyw(3, 21, 1));

        builder.addSeparator(MessageBundle.lookup("PurchaseOrderPanel.15"), cc.xyw(1, 29, 3));
        builder.addLabel(MessageBundle.lookup("PurchaseOrderPanel.16"), cc.xy(1, 31));
        builder.add(pdfCheckBox, cc.xyw(3, 31, 1));
        builder.addLabel(MessageBundle.lookup("PurchaseOrderPanel.17"), cc.xy(1, 33));
        builder.add(poNumberSpinner, cc.xyw(3, 33, 1));
        builder.addLabel("Purchase Terms (Days)", cc.xy(1, 35));
        builder.add(termsSpinner, cc.xyw(3, 35, 1));
        builder.add(createPoButton, cc.xyw(3, 37, 1));

        builder.addLabel("Payment Sent", cc.xy(1, 39));
        builder.add(paymentSentCheckBox, cc.xyw(3, 39, 1));
        builder.add(overdueLabel, cc.xyw(3, 41, 1));

        FormLayout costLayout  = new FormLayout("fill:pref:grow, 5dlu," +
                "fill:pref:grow,3dlu," +
                "fill:pref,10dlu", "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, " +
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, " +
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");

        PanelBuilder costBuilder = new PanelBuilder(costLayout);
        costBuilder.border(Borders.TABBED_DIALOG);
        CellConstraints costConstraint = new CellConstraints();
        costBuilder.addSeparator("Cost", costConstraint.xyw(1, 3, 3));
        // Each cost label shows the currency option as read when the panel is built.
        costBuilder.addLabel(MessageBundle.lookup("PurchaseOrderPanel.26") + " (" + OptionsCache.getOptions().get("currency").toString() + ")", costConstraint.xy(1, 5));
        costBuilder.add(unitCostSpinner, costConstraint.xyw(3, 5, 1));
        costBuilder.addLabel(MessageBundle.lookup("PurchaseOrderPanel.30") + " (" + OptionsCache.getOptions().get("currency").toString() + ")", costConstraint.xy(1, 7));
        costBuilder.add(baseCostSpinner, costConstraint.xyw(3, 7, 1));
        costBuilder.addLabel(MessageBundle.lookup("PurchaseOrderPanel.25"), costConstraint.xy(1, 9));
        costBuilder.add(taxRateSpinner, costConstraint.xyw(3, 9, 1));
        costBuilder.addLabel(MessageBundle.lookup("PurchaseOrderPanel.34") + " (" + OptionsCache.getOptions().get("currency").toString() + ")", costConstraint.xy(1, 11));
        costBuilder.add(taxSpinner, costConstraint.xyw(3, 11, 1));
        costBuilder.addLabel(MessageBundle.lookup("PurchaseOrderPanel.38") + " (" + OptionsCache.getOptions().get("currency").toString() + ")", costConstraint.xy(1, 13));
        costBuilder.add(totalSpinner, costConstraint.xyw(3, 13, 1));

        // Spans all six columns so the list lines up under both the labels and the fields.
        costBuilder.addSeparator("Added Products", costConstraint.xyw(1, 21, 6));
        costBuilder.add(itemListScrollPane, costConstraint.xyw(1, 23, 6));
        costBuilder.add(addButton, costConstraint.xyw(1, 25, 2));
        costBuilder.add(removeButton, costConstraint.xyw(3, 25, 4));
        
        // The form keeps its preferred width on the left, and the cost column with the list takes
        // the remaining space.
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(builder.getPanel(), BorderLayout.WEST);
        panel.add(costBuilder.getPanel(), BorderLayout.CENTER);

        JideTabbedPane tabbedPane = new JideTabbedPane();
        tabbedPane.setTabShape(JideTabbedPane.SHAPE_BOX);
        tabbedPane.addTab(MessageBundle.lookup("Dialog.General"), panel);
        tabbedPane.addTab("Note", notesScrollPane);

        add(tabbedPane);
    }

    /**
     * Suggests one past the stored poNumber option, or 1 when it is empty; nothing here stores the
     * new number. Example: a stored "41" gives 42, and text that is not a whole number throws
     * NumberFormatException.
     */
    public final void suggestPoNumber() {
        int oldNumber = 1;
        if (!OptionsCache.getOptions().get("poNumber").toString().equals("")) {
            oldNumber = Integer.parseInt(OptionsCache.getOptions().get("poNumber").toString());
            oldNumber++;
        }
        poNumberSpinner.setValue(Integer.valueOf(Integer.toString(oldNumber)));
    }

    public final DatePicker2 getDatePanel() {
        return datePanel;
    }

    /**
     * 0 is the value used when no PDF order is made, and it lies within the spinner's lower bound.
     */
    public final void setPoNumber(int number) {
        poNumberSpinner.setValue(Integer.valueOf(Integer.toString(number)));
    }

    public final boolean isPdfOrder() {
        return pdfCheckBox.isSelected();
    }

    public final boolean isIncreaseInventory() {
        return increaseInventoryCheckBox.isSelected();
    }

    public final void setPdfOrder(boolean isPdf) {
        pdfCheckBox.setSelected(isPdf);
    }

    /**
     * Returns 1 when checked and 0 otherwise; updateOverdueWarning tests it against 0.
     */
    public final int getPaymentSent() {
        if (paymentSentCheckBox.isSelected())
            return 1;
        else
            return 0;
    }

    public final void setPaymentSent(boolean isSent) {
        paymentSentCheckBox.setSelected(isSent);
    }

    public final void setIncreaseInventory(boolean isIncrease) {
        increaseInventoryCheckBox.setSelected(isIncrease);
    }

    public final String getPurchaseOrderId() {
        return purchaseOrderId;
    }

    /**
     * Hides the warning first, then shows it only for an unpaid order with nonzero terms whose
     * date lies more than that many whole days back. Example: terms 30 and an order dated 31 days
     * ago give 31 > 30, so it shows; at 30 days it stays hidden.
     */
    public final void updateOverdueWarning() {
        overdueLabel.setVisible(false);
        if (getPaymentSent() == 0) {
            if (getTermsDays() != 0) {
                int terms = getTermsDays();
                Date invoiceDate = getDate();
                Date todaysDate = new Date();
                long differenceInTime = todaysDate.getTime() - invoiceDate.getTime();
                // Integer division drops the part day, so 30 days and 23 hours count as 30; the
                // divisor, 86,400,000 ms, fits in an int.
                long differenceInDays = differenceInTime / (1000 * 60 * 60 * 24);
                if (differenceInDays > terms)
                    overdueLabel.setVisible(true);
                else
                    overdueLabel.setVisible(false);
            }
        }
    }

    public final String getInvId() {
        // Trimmed, with each single quote doubled so it can sit inside an SQL string literal.
        return invIdField.getText().trim().replaceAll("'", "''");
    }

    public final void setInvId(String invId) {
        invIdField.setText(invId);
    }

    /**
     * The spinner holds an Integer, so its text parses back to the same number.
     */
    public final int getTermsDays() {
        String days = termsSpinner.getValue().toString();
        return (Integer.parseInt(days));
    }

    /**
     * Throws NumberFormatException for text that is not a whole number.
     */
    public final void setTermsDays(String days) {
        termsSpinner.setValue(Integer.valueOf(days));
    }

    public final ArrayList getPurchaseItems() {
        // Returns the live list, not a copy. Changes made through it reach the next report, but
        // itemList shows them only after its next setListData.
        return purchaseItems;
    }

    /**
     * Empty string when nothing is selected; otherwise the name is trimmed and its single quotes
     * are doubled.
     */
    public final String getItem() {
        if (itemCombo.getSelectedItem() != null) {
            return itemCombo.getSelectedItem().toString().trim().replaceAll("'", "''");
        }
        return "";
    }

    /**
     * Unlike getItem and getUnits, the vendor text is not trimmed, though its quotes are still
     * doubled.
     */
    public final String getSource() {
        String source = "";
        if (sourceCombo.getSelectedItem() != null)
        {
            source = sourceCombo.getSelectedItem().toString().replaceAll("'", "''");
        }

        return source;
    }

    public final String getUnits() {
        if (unitsCombo.getSelectedItem() != null) {
            return unitsCombo.getSelectedItem().toString().trim().replaceAll("'", "''");
        }
        return "";
    }

    /**
     * Doubles single quotes and keeps line breaks and spacing.
     */
    public final String getNotes() {
        return notesArea.getText().replaceAll("'", "''");
    }

    public final double getQuantity() {
        return Double.parseDouble(quantitySpinner.getValue().toString());
    }

    public final int getPoNumber() {
        return (Integer.parseInt(poNumberSpinner.getValue().toString()));
    }

    /**
     * For each selected value still in the list, removes the first element equal to it, then
     * redraws the whole list.
     */
    public final void removeSelectedItems() {
        Object[] itemObject = itemList.getSelectedValues();

        for (int i=0; i<itemObject.length; i++) {
            if (purchaseItems.contains(itemObject[i])) {
                purchaseItems.remove(itemObject[i]);
            }
        }

        itemList.setListData(purchaseItems.toArray());
    }

    public final Date getDate() {
        return datePanel.getDate();
    }

    /**
     * Formats with Formatters' getDateFormat, not the custom format the picker was built with.
     */
    public final String getFormattedDate() {
        Date date = datePanel.getDate();
        SimpleDateFormat formatter = Formatters.getInstance().getDateFormat();
        return formatter.format(date);
    }

    public final double getTaxRate() {
        return Double.parseDouble(taxRateSpinner.getValue().toString());
    }

    public final double getUnitCost() {
        return Double.parseDouble(unitCostSpinner.getValue().toString());
    }

    public final double getTax() {
        return Double.parseDouble(taxSpinner.getValue().toString());
    }
    public final double getBaseCost() {
        return Double.parseDouble(baseCostSpinner.getValue().toString());
    }

    public final double getTotal() {
        return Double.parseDouble(totalSpinner.getValue().toString());
    }

    public final void setPurchaseOrderId(String purchaseOrderId) {
        this.purchaseOrderId = purchaseOrderId;
    }

    /**
     * Selecting an item this way fires the combo's action event and, with it, the inventory
     * lookup.
     */
    public final void setItem(String item) {
        itemCombo.setSelectedItem(item);
    }

    public final void setUnits(String units) {
        unitsCombo.setSelectedItem(units);
    }

    /**
     * Takes plain text; getSource returns it with single quotes doubled.
     */
    public final void setSource(String source) {
        sourceCombo.setSelectedItem(source);
    }

    /**
     * If the picker throws, the error is printed and the previous date stays.
     */
    public final void setDate(Date date) {
        try {
            datePanel.setDate(date);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setNotes(String notes) {
        notesArea.setText(notes);
    }

    /**
     * Parses text such as "12.5", and non-numeric text throws NumberFormatException. A changed
     * value fires the cost listener, which recomputes base cost, tax and total.
     */
    public final void setQuantity(String quantity) {
        quantitySpinner.setValue(Double.valueOf(quantity));
    }

    public final void setUnitCost(String unitCost) {
        unitCostSpinner.setValue(Double.valueOf(unitCost));
    }

    public final void setTaxRate(String taxRate) {
        taxRateSpinner.setValue(Double.valueOf(taxRate));
    }

    /**
     * Fires the tax branch of the cost listener, which resets the total to base cost plus this
     * tax.
     */
    public final void setTax(String tax) {
        taxSpinner.setValue(Double.valueOf(tax));
    }

    /**
     * Fires the base-cost branch, which derives tax and total again from this value and the
     * current rate.
     */
    public final void setBaseCost(String baseCost) {
        baseCostSpinner.setValue(Double.valueOf(baseCost));
    }

    /**
     * The total spinner has no listener, so setting it changes nothing else.
     */
    public final void setTotal(String total) {
        totalSpinner.setValue(Double.valueOf(total));
    }
}
