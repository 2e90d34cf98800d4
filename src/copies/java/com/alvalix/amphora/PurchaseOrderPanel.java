/*
 * Builds a Swing form for entering a purchase order: date, supplier, PDF and order-number choices,
 * an inventory option, and a list of line items, each made from an item, vendor, quantity, units
 * and cost figures. The constructor creates one ActionListener, ChangeListener, ItemListener and
 * KeyAdapter, each of which branches on the event source. It then fills three combos from distinct
 * GENERAL_INVENTORY columns and lays out two form columns in a General tab next to a Note tab.
 * Choosing an item queries inventory and fills the cost spinners, whose change listener keeps
 * subtotal, the shipping spinner and total in step. Pressing Add copies the current fields into a
 * LineItem appended to lines, which getLines hands to callers; most string getters double single
 * quotes.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgraph.JAutoComboBox;
import com.jgraph.autocombo.JAutoTextField;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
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
 * mouseHandler, attached to several text components below, is inherited from FormPanel and not
 * defined here.
 */
class PurchaseOrderPanel extends FormPanel {

    private JAutoComboBox itemCombo;
    private JAutoComboBox sourceCombo;
    private JAutoComboBox unitsCombo;
    private JSpinner quantitySpinner;
    private JSpinner orderNumberSpinner;
    private JSpinner unitPriceSpinner;
    private JSpinner totalSpinner;
    private JSpinner taxPercentSpinner;
    private JSpinner shippingSpinner;
    private JSpinner subtotalSpinner;
    private CustomDatePicker dateField;
    private JTextArea noteArea;
    private JButton addButton;
    private JButton contactButton;
    private JButton lookupButton;
    private JList lineItemList;
    /**
     * Holds LineItem objects in the order Add created them. The JList only shows an array copy, so
     * every change to this list must be followed by setListData.
     */
    private ArrayList lines = new ArrayList();
    private Amphora app;
    private JCheckBox createPdfBox;
    private JCheckBox increaseInventoryBox;
    /**
     * Only stored and returned through setReference and getReference; nothing in this class reads
     * it.
     */
    private String reference;
    private JTextField vendorField;

    public PurchaseOrderPanel(final Amphora app) {

        this.app = app;
        // The picker starts on the current date and time.
        dateField = new CustomDatePicker(new Date(), Formatters.getInstance().getCustomDateFormat());

        ActionListener al = new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                if (e.getSource() == addButton) {

                    // An empty item tints the editor light yellow, shows a message and returns
                    // without adding a line. getItem also returns "" when nothing is selected.
                    if (getItem().equals("")) {

                        itemCombo.getEditor().getEditorComponent().setBackground(new Color(255, 255, 204));
                        MessageDialogs.showInformation(PurchaseOrderPanel.this, "Enter an item.");
                        return;
                    }

                    // Every value is read from the form at the moment of the click, so later edits
                    // to the spinners do not change lines already added.
                    LineItem li = new LineItem(getItem(), getVendor(), getQuantity(), getUnits(),
                                               getTaxPercent(), getUnitPrice(), getShipping(),
                                               getSubtotal(), getTotal());

                    lines.add(li);

                    lineItemList.setListData(lines.toArray());

                } else if (e.getSource() == contactButton) {

                    String address = getSource();

                    // getSource doubled each single quote, and the text returned here has its
                    // doubled quotes turned back into single ones before it goes into the combo,
                    // so "It''s" is shown as "It's".
                    address = app.chooseContact(address, PurchaseOrderPanel.this);

                    address = address.replaceAll("''", "'");

                    setSource(address);

                } else if (e.getSource() == lookupButton) {

                    InventoryListPanel ilp = new InventoryListPanel();
                    JOptionPane pane = new JOptionPane(ilp, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                    JDialog jd = pane.createDialog(PurchaseOrderPanel.this, Messages.getString(
                            "PurchaseOrderPanel.72"));
                    // Preselects the entry written in the same "vendor - item" form that the split
                    // below expects.
                    ilp.setSelectedItem(getVendor() + " - " + getItem());
                    jd.setVisible(true);

                    Integer value = (Integer) pane.getValue();

                    // The dialog's value is null when it is closed without a button, so both null
                    // and Cancel leave the fields unchanged.
                    if ((value != null) && (value.intValue() == JOptionPane.OK_OPTION) &&
                            (ilp.getSelectedItem() != null)) {

                        String item = ilp.getSelectedItem().toString();
                        // Splits at the first " - ": "V1 - P20" gives vendor "V1" and part "P20".
                        // Text without " - " makes indexOf return -1 and substring throw.
                        int n = item.indexOf(" - ");
                        String vendor = item.substring(0, n);
                        String partNumber = item.substring(n + 3);
                        // Setting the combo fires an action event on it, which runs the inventory
                        // query in the branch below.
                        itemCombo.setSelectedItem(partNumber);
                        vendorField.setText(vendor);
                    }

                    jd.dispose();

                } else if (e.getSource() == itemCombo) {

                    // Runs on every action event from the item combo, both from user edits and
                    // from setSelectedItem calls. getItem has already doubled single quotes, so
                    // the text fits inside the quoted literal.
                    String query =
                            "SELECT REORDER_QUANTITY,UNITS,TAX_RATE,PRICE,INV_ID,SOURCE FROM GENERAL_INVENTORY" +
                            " WHERE ITEM='" + getItem() + "'";

                    ResultSet result = Database.getInstance().executeQuery(query);

                    try {

                        // Only the first matching row is used; no match leaves every field as it
                        // was.
                        if (result.next()) {

                            // Each set call fires the change listener. setQuantity and
                            // setTaxPercent recompute with the old price, and setUnitPrice runs
                            // last, recomputing everything from the new values. Column 5, INV_ID,
                            // goes into the vendor field and column 6, SOURCE, into the source
                            // combo. A null numeric column makes Double.valueOf throw.
                            setQuantity(result.getString(1));
                            setUnits(result.getString(2));
                            setTaxPercent(result.getString(3));
                            setUnitPrice(result.getString(4));
                            setVendor(result.getString(5));
                            setSource(result.getString(6));
                        }
                    } catch (SQLException sqlex) {
                        sqlex.printStackTrace();
                    } finally {
                        try {
                            result.close();
                        } catch (SQLException sqlex) {
                            sqlex.printStackTrace();
                        }
                    }
                }
            }
        };

        ChangeListener cl = new ChangeListener() {

            public void stateChanged(ChangeEvent ce) {

                if (ce.getSource() == quantitySpinner) {

                    double quantity = getQuantity();
                    double unitPrice = getUnitPrice();

                    // Example: quantity 4 and unit price 2.5 give subtotal 10. Tax percent 8 gives
                    // 10 * 0.08 = 0.8, which is written to the shipping spinner, and total 10.8.
                    double subtotal = quantity * unitPrice;
                    double shipping = subtotal * (getTaxPercent() / 100);

                    // Subtotal must be set before shipping, because setShipping fires the shipping
                    // branch, which recomputes the total from the subtotal spinner's current
                    // value.
                    setSubtotal(Double.toString(subtotal));
                    setShipping(Double.toString(shipping));
                    setTotal(Double.toString(subtotal + shipping));

                } else if (ce.getSource() == unitPriceSpinner) {

                    double qt = getQuantity();
                    double tx = (getTaxPercent() / 100);

                    double subtotal = qt * getUnitPrice();
                    double shipping = subtotal * tx;

                    setSubtotal(Double.toString(subtotal));
                    setShipping(Double.toString(shipping));
                    setTotal(Double.toString(subtotal + shipping));

                } else if (ce.getSource() == taxPercentSpinner) {

                    // Reuses the subtotal already shown rather than recomputing it from quantity
                    // and price, so a subtotal typed by hand is kept.
                    double tx = (getTaxPercent() / 100);

                    double subtotal = getSubtotal();
                    double shipping = subtotal * tx;

                    setShipping(Double.toString(shipping));
                    setTotal(Double.toString(subtotal + shipping));

                } else if (ce.getSource() == shippingSpinner) {

                    // Only the total changes here. The shipping value stays as typed until
                    // quantity, price or tax change again.
                    double subtotal = getSubtotal();
                    double shipping = getShipping();

                    setTotal(Double.toString(subtotal + shipping));
                }
            }
        };

        ItemListener il = new ItemListener() {

            public void itemStateChanged(ItemEvent e) {

                if (e.getSource() == createPdfBox) {

                    // Clearing the box sets the order number to 0; selecting it reloads the
                    // suggestion from poNumber.
                    if (createPdfBox.isSelected()) {
                        suggestOrderNumber();
                    } else {
                        setOrderNumber(0);
                    }
                }
            }
        };

        KeyAdapter ka = new KeyAdapter() {

            public void keyPressed(KeyEvent e) {

                // Delete removes every selected line. Other keys, and Delete on other components,
                // are ignored.
                if ((e.getKeyCode() == KeyEvent.VK_DELETE) && (e.getSource() == lineItemList)) {

                    Object[] value = lineItemList.getSelectedValues();

                    for (int i = 0; i < value.length; i++) {

                        // ArrayList.remove(Object) removes the first element equal to the selected
                        // value.
                        if (lines.contains(value[i])) {
                            lines.remove(value[i]);
                        }
                    }

                    lineItemList.setListData(lines.toArray());
                }
            }
        };

        // initialize gui components
        vendorField = new JTextField();
        vendorField.addMouseListener(mouseHandler);
        // Read-only, so the vendor changes only through the lookup dialog, an item query or
        // setVendor.
        vendorField.setEditable(false);

        increaseInventoryBox = new JCheckBox();
        increaseInventoryBox.setToolTipText("Increase inventory by quantity purchased.");

        // initialize combo box;
        String query = "SELECT DISTINCT ITEM FROM GENERAL_INVENTORY ORDER BY ITEM";
        ArrayList items = queryColumn(query);
        itemCombo = new JAutoComboBox(items);
        itemCombo.setMaximumRowCount(10);
        // Starting with no selection makes getItem, getSource and getUnits return "" until the
        // user picks or types something.
        itemCombo.setSelectedItem(null);
        itemCombo.setEditable(true);
        itemCombo.setStrict(false);
        itemCombo.addActionListener(al);

        // The status text is read once per combo, here and below. In "edit" status completion is
        // off; in any other status it is on. Changing the status later does not affect an existing
        // panel.
        if (app.getStatusText().equals("edit")) {
            itemCombo.setCompletion(false);
        } else {
            itemCombo.setCompletion(true);
        }

        // initialize combo box;
        String query2 = "SELECT DISTINCT SOURCE FROM GENERAL_INVENTORY ORDER BY SOURCE";
        ArrayList items2 = queryColumn(query2);
        sourceCombo = new JAutoComboBox(items2);
        sourceCombo.setMaximumRowCount(10);
        // Only the source combo gets ContactCellRenderer; the item and units combos use the
        // default renderer.
        sourceCombo.setRenderer(new ContactCellRenderer());

        sourceCombo.setSelectedItem(null);
        sourceCombo.setEditable(true);
        sourceCombo.setStrict(false);

        if (app.getStatusText().equals("edit")) {
            sourceCombo.setCompletion(false);
        } else {
            sourceCombo.setCompletion(true);
        }

        // initialize combo box;
        String query3 = "SELECT DISTINCT UNITS FROM GENERAL_INVENTORY ORDER BY UNITS";
        ArrayList items3 = queryColumn(query3);
        unitsCombo = new JAutoComboBox(items3);
        unitsCombo.setMaximumRowCount(10);
        unitsCombo.setSelectedItem(null);
        unitsCombo.setEditable(true);
        unitsCombo.setStrict(false);

        if (app.getStatusText().equals("edit")) {
            unitsCombo.setCompletion(false);
        } else {
            unitsCombo.setCompletion(true);
        }

        // initialize checkbox
        createPdfBox = new JCheckBox();
        createPdfBox.setToolTipText("Create purchase order in Adobe PDF format.");
        createPdfBox.addItemListener(il);

        // initialize spinners
        SpinnerNumberModel qModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1);
        // Double bounds make the spinner hold Double values, which getQuantity and setQuantity
        // expect. The step is 1 and the range is 0 to positive infinity.
        quantitySpinner = new JSpinner(qModel);
        quantitySpinner.setEditor(new JSpinner.NumberEditor(quantitySpinner,
                                                            Formatters.getInstance().getQuantityFormat().toPattern()
        ));
        ((JSpinner.DefaultEditor) quantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        quantitySpinner.addChangeListener(cl);

        // Integer model starting at 1 with minimum 0. The value 0 is what the panel sets when no
        // PDF is to be created.
        SpinnerNumberModel oModel = new SpinnerNumberModel(1, 0, Integer.MAX_VALUE, 1);
        orderNumberSpinner = new JSpinner(oModel);
        ((JSpinner.DefaultEditor) orderNumberSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        SpinnerNumberModel tModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1);
        taxPercentSpinner = new JSpinner(tModel);
        taxPercentSpinner.setEditor(new JSpinner.NumberEditor(taxPercentSpinner,
                                                              Formatters.getInstance().getQuantityFormat().toPattern(

                                                              )
        ));
        ((JSpinner.DefaultEditor) taxPercentSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        taxPercentSpinner.addChangeListener(cl);

        SpinnerNumberModel uModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1);
        unitPriceSpinner = new JSpinner(uModel);
        unitPriceSpinner.setEditor(new JSpinner.NumberEditor(unitPriceSpinner,
                                                             Formatters.getInstance().getCurrencyFormat().toPattern()
        ));
        ((JSpinner.DefaultEditor) unitPriceSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        unitPriceSpinner.addChangeListener(cl);

        SpinnerNumberModel tModel2 = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1);
        // The total has no change listener, so a total typed by hand affects nothing else and is
        // overwritten by the next recalculation.
        totalSpinner = new JSpinner(tModel2);
        totalSpinner.setEditor(new JSpinner.NumberEditor(totalSpinner,
                                                         Formatters.getInstance().getCurrencyFormat().toPattern()
        ));
        ((JSpinner.DefaultEditor) totalSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        SpinnerNumberModel sModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1);
        shippingSpinner = new JSpinner(sModel);
        shippingSpinner.setEditor(new JSpinner.NumberEditor(shippingSpinner,
                                                            Formatters.getInstance().getCurrencyFormat().toPattern()
        ));
        ((JSpinner.DefaultEditor) shippingSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        shippingSpinner.addChangeListener(cl);

        SpinnerNumberModel stModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1);
        subtotalSpinner = new JSpinner(stModel);
        subtotalSpinner.setEditor(new JSpinner.NumberEditor(subtotalSpinner,
                                                            Formatters.getInstance().getCurrencyFormat().toPattern()
        ));
        ((JSpinner.DefaultEditor) subtotalSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        // The listener has no branch for the subtotal spinner, so editing the subtotal directly
        // leaves shipping and total unchanged.
        subtotalSpinner.addChangeListener(cl);

        // initialize buttons
        addButton = new JButton(Messages.getString("PurchaseOrderPanel.5"), Icons.getInstance().getPlus());
        addButton.addActionListener(al);
        addButton.setToolTipText(Messages.getString("PurchaseOrderPanel.5"));

        contactButton = new JButton("", Icons.getInstance().getContact());
        contactButton.addActionListener(al);
        contactButton.setToolTipText(Messages.getString("Dialog.Contact"));

        lookupButton = new JButton("", Icons.getInstance().getFind());
        lookupButton.addActionListener(al);
        lookupButton.setToolTipText(Messages.getString("PurchaseOrderPanel.9"));

        // initialize list
        lineItemList = new JList();
        JScrollPane jsp3 = new JScrollPane(lineItemList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                           JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
        );
        // The key listener is on the list itself, so Delete works only while the list has focus.
        lineItemList.addKeyListener(ka);

        // initialize text area
        noteArea = new JTextArea(10, 25);
        // Wrapping at word boundaries with a horizontal policy of AS_NEEDED keeps normal notes
        // from scrolling sideways.
        noteArea.setLineWrap(true);
        noteArea.setWrapStyleWord(true);
        JScrollPane jsp2 = new JScrollPane(noteArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                           JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
        );
        noteArea.addMouseListener(mouseHandler);

        // The item listener is already attached, so selecting the box here fires
        // suggestOrderNumber. The box starts unselected, so setSelected(false) fires no event, and
        // setOrderNumber(0) is needed to replace the model's starting value of 1.
        if (OptionsCache.getOptions().get("createPO").equals("true")) {
            createPdfBox.setSelected(true);
        } else {
            createPdfBox.setSelected(false);
            setOrderNumber(0);
        }

        if (OptionsCache.getOptions().get("invIncrease").equals("true")) {
            increaseInventoryBox.setSelected(true);
        } else {
            increaseInventoryBox.setSelected(false);
        }

        // Repeats the suggestion for the selected case; running it twice gives the same number.
        if (isCreatePdf()) {
            suggestOrderNumber();
        }

        // Column 1 holds labels, column 3 fields and column 5 buttons, with 5dlu, 3dlu and a
        // trailing 10dlu gap. Rows pair a "p" content row with a 3dlu gap, so components go on odd
        // rows only, and every row used must exist in the spec.
        String cspecs = "fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref,10dlu";
        String rspecs =
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu";
        FormLayout layout = new FormLayout(cspecs, rspecs);
        PanelBuilder pb1 = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // Separators span columns 1 to 3, so they stop before the button column.
        pb1.addSeparator(Messages.getString("Dialog.General"), cc.xyw(1, 3, 3));

        pb1.addLabel(Messages.getString("Dialog.Date"), cc.xy(1, 5));
        pb1.add(dateField, cc.xyw(3, 5, 1));

        pb1.addLabel(Messages.getString("PurchaseOrderPanel.14"), cc.xy(1, 7));
        pb1.add(sourceCombo, cc.xyw(3, 7, 1));
        pb1.add(contactButton, cc.xyw(5, 7, 1));

        pb1.addSeparator(Messages.getString("PurchaseOrderPanel.15"), cc.xyw(1, 11, 3));

        pb1.addLabel(Messages.getString("PurchaseOrderPanel.16"), cc.xy(1, 13));
        pb1.add(createPdfBox, cc.xyw(3, 13, 1));

        pb1.addLabel(Messages.getString("PurchaseOrderPanel.17"), cc.xy(1, 15));
        pb1.add(orderNumberSpinner, cc.xyw(3, 15, 1));

        pb1.addSeparator("General Inventory", cc.xyw(1, 19, 3));

        pb1.addLabel("Increase Inventory", cc.xy(1, 21));
        pb1.add(increaseInventoryBox, cc.xyw(3, 21, 1));

        cspecs = "fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref,10dlu";
        rspecs =
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu";
        layout = new FormLayout(cspecs, rspecs);
        PanelBuilder pb2 = new PanelBuilder(layout);
        cc = new CellConstraints();

        pb2.addSeparator(Messages.getString("PurchaseOrderPanel.20"), cc.xyw(1, 3, 3));

        pb2.addLabel(Messages.getString("PurchaseOrderPanel.22"), cc.xy(1, 5));
        pb2.add(vendorField, cc.xyw(3, 5, 1));
        pb2.add(lookupButton, cc.xyw(5, 5, 1));

        pb2.addLabel(Messages.getString("PurchaseOrderPanel.20"), cc.xy(1, 7));
        pb2.add(itemCombo, cc.xyw(3, 7, 1));

        pb2.addLabel(Messages.getString("Dialog.Quantity"), cc.xy(1, 9));
        pb2.add(quantitySpinner, cc.xyw(3, 9, 1));

        pb2.addLabel(Messages.getString("PurchaseOrderPanel.24"), cc.xy(1, 11));
        pb2.add(unitsCombo, cc.xyw(3, 11, 1));

        pb2.addSeparator("Cost", cc.xyw(1, 15, 3));

        // Each money label gets the currency option in brackets, read once when the panel is
        // built.
        pb2.addLabel(Messages.getString("PurchaseOrderPanel.26") + " (" +
                     OptionsCache.getOptions().get("currency").toString() + ")", cc.xy(1, 17)
        );
        pb2.add(unitPriceSpinner, cc.xyw(3, 17, 1));

        pb2.addLabel(Messages.getString("PurchaseOrderPanel.30") + " (" +
                     OptionsCache.getOptions().get("currency").toString() + ")", cc.xy(1, 19)
        );
        pb2.add(subtotalSpinner, cc.xyw(3, 19, 1));

        pb2.addLabel(Messages.getString("PurchaseOrderPanel.25"), cc.xy(1, 21));
        pb2.add(taxPercentSpinner, cc.xyw(3, 21, 1));

        pb2.addLabel(Messages.getString("PurchaseOrderPanel.34") + " (" +
                     OptionsCache.getOptions().get("currency").toString() + ")", cc.xy(1, 23)
        );
        pb2.add(shippingSpinner, cc.xyw(3, 23, 1));

        pb2.addLabel(Messages.getString("PurchaseOrderPanel.38") + " (" +
                     OptionsCache.getOptions().get("currency").toString() + ")", cc.xy(1, 25)
        );
        pb2.add(totalSpinner, cc.xyw(3, 25, 1));

        // The Add button and the line list below span all five columns, buttons included.
        pb2.add(addButton, cc.xyw(1, 27, 5));

        pb2.addSeparator(Messages.getString("PurchaseOrderPanel.42"), cc.xyw(1, 31, 5));

        pb2.add(jsp3, cc.xyw(1, 33, 5));

        JPanel container = new JPanel(new BorderLayout());
        // Order details sit on the west side and line-item entry on the east.
        container.add(pb1.getPanel(), BorderLayout.WEST);
        container.add(pb2.getPanel(), BorderLayout.EAST);

        final JideTabbedPane tabbedPane = new JideTabbedPane();
        tabbedPane.setTabShape(3);
        tabbedPane.addTab(Messages.getString("Dialog.General"), container);
        tabbedPane.addTab("Note", jsp2);
        // Alt+G and Alt+N switch to the General and Note tabs.
        tabbedPane.setMnemonicAt(0, KeyEvent.VK_G);
        tabbedPane.setMnemonicAt(1, KeyEvent.VK_N);

        add(tabbedPane);
    }

    /**
     * The suggestion is one more than the stored poNumber: "41" gives 42, and an empty value gives
     * 1. Non-numeric text makes parseInt throw NumberFormatException.
     */
    public void suggestOrderNumber() {

        int orderNumber = 1;

        if (!OptionsCache.getOptions().get("poNumber").toString().equals("")) {
            orderNumber = Integer.parseInt(OptionsCache.getOptions().get("poNumber").toString());
            orderNumber++;
        }

        // Converting to text and back yields the same int, so the spinner gets an Integer value to
        // match its model.
        orderNumberSpinner.setValue(Integer.valueOf(Integer.toString(orderNumber)));
    }

    public void setOrderNumber(int n) {
        orderNumberSpinner.setValue(Integer.valueOf(Integer.toString(n)));
    }

    public boolean isCreatePdf() {
        return createPdfBox.isSelected();
    }

    public boolean isIncreaseInventory() {
        return increaseInventoryBox.isSelected();
    }

    public void setCreatePdf(boolean b) {
        createPdfBox.setSelected(b);
    }

    public void setIncreaseInventory(boolean b) {
        increaseInventoryBox.setSelected(b);
    }

    public String getReference() {
        return reference;
    }

    /**
     * Trims the text and doubles each single quote, so "It's" comes back as "It''s".
     */
    public String getVendor() {
        return vendorField.getText().trim().replaceAll("'", "''");
    }

    public void setVendor(String vendor) {
        vendorField.setText(vendor);
    }

    /**
     * Returns the same list that Add and the Delete key change, not a copy.
     */
    public ArrayList getLines() {
        return lines;
    }

    public String getItem() {

        if (itemCombo.getSelectedItem() != null) {
            // Reads the editor text rather than the selected item, so typed text that matches no
            // entry is still returned, but only after the combo has a non-null selection.
            return ((JAutoTextField) itemCombo.getEditor().getEditorComponent()).getText().trim().replaceAll("'", "''");
        }

        return "";
    }

    public String getSource() {

        if (sourceCombo.getSelectedItem() != null) {
            // Unlike getItem and getUnits, this uses the selected item's text without trimming.
            return sourceCombo.getSelectedItem().toString().replaceAll("'", "''");
        }

        return "";
    }

    public String getUnits() {

        if (unitsCombo.getSelectedItem() != null) {
            return ((JAutoTextField) unitsCombo.getEditor().getEditorComponent()).getText().trim().replaceAll("'", "''");
        }

        return "";
    }

    public String getNote() {
        // The note is not trimmed; only single quotes are doubled.
        return noteArea.getText().replaceAll("'", "''");
    }

    public double getQuantity() {
        // Reparses the spinner's value from its text; this works because the model holds Double
        // values.
        return Double.parseDouble(quantitySpinner.getValue().toString());
    }

    public int getOrderNumber() {
        // Returns 0 when the PDF box has been cleared.
        return Integer.parseInt(orderNumberSpinner.getValue().toString());
    }

    public Date getDate() {
        return dateField.getDate();
    }

    public String getFormattedDate() {

        Date date = dateField.getDate();

        // Uses getDateFormat, which is a separate formatter from the custom format the picker
        // shows.
        return Formatters.getInstance().getDateFormat().format(date);
    }

    public double getTaxPercent() {
        return Double.parseDouble(taxPercentSpinner.getValue().toString());
    }

    public double getUnitPrice() {
        return Double.parseDouble(unitPriceSpinner.getValue().toString());
    }

    public double getShipping() {
        return Double.parseDouble(shippingSpinner.getValue().toString());
    }

    public double getSubtotal() {
        return Double.parseDouble(subtotalSpinner.getValue().toString());
    }

    public double getTotal() {
        return Double.parseDouble(totalSpinner.getValue().toString());
    }

    public void setReference(String s) {
        reference = s;
    }

    public void setUnits(String s) {
        unitsCombo.setSelectedItem(s);
    }

    public void setItem(String s) {
        itemCombo.setSelectedItem(s);
    }

    public void setSource(String s) {
        sourceCombo.setSelectedItem(s);
    }

    public void setDate(Date d) {

        try {
            // Any exception from the picker is printed and the previous date stays.
            dateField.setDate(d);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setNote(String s) {
        noteArea.setText(s);
    }

    public void setQuantity(String s) {
        // Fires the change listener, so subtotal, shipping and total are recomputed. Non-numeric
        // text throws NumberFormatException and null throws NullPointerException.
        quantitySpinner.setValue(Double.valueOf(s));
    }

    public void setUnitPrice(String s) {
        unitPriceSpinner.setValue(Double.valueOf(s));
    }

    public void setTaxPercent(String s) {
        // Fires the tax branch, which recomputes shipping and total from the current subtotal.
        taxPercentSpinner.setValue(Double.valueOf(s));
    }

    public void setShipping(String s) {
        shippingSpinner.setValue(Double.valueOf(s));
    }

    public void setSubtotal(String s) {
        // Fires no recalculation, because the listener has no branch for the subtotal spinner.
        subtotalSpinner.setValue(Double.valueOf(s));
    }

    public void setTotal(String s) {
        totalSpinner.setValue(Double.valueOf(s));
    }
}
