/*
 * Builds a two-tab Swing form for recording a product sale. The General tab collects date, buyer,
 * batch, product, quantity, units, location and invoice settings beside a cost panel and a list of
 * added lines, and the Notes tab holds an internal note and an invoice footer note. One shared
 * action listener handles the add, remove, contact and invoice buttons, and also reacts to product
 * and buyer selections by reading price and sales terms from the database. A change listener keeps
 * subtotal, discount amount and total in step as quantity, price, subtotal, discount or other
 * charges change. Each added line becomes a ContainerEntry in lineItems, which backs the visible
 * list and is passed to the PDF invoice exporter.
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
import java.awt.GridLayout;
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
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSpinner.DefaultEditor;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Widgets are kept as fields so the anonymous listeners built in the constructor and the public
 * getters and setters share them; the getters read live widget state, so they are only meaningful
 * after the constructor has finished.
 */
class SaleForm extends FormPanel {
  private AutoCompletionComboBox wineNameBox;
  private AutoCompletionComboBox buyerBox;
  private AutoCompletionComboBox locationBox;
  private AutoCompletionComboBox unitBox;
  private JComboBox batchBox;
  /**
   * Separate from the text in noteArea: only setNote writes this value and only getNote reads it.
   */
  private String note;
  private JTextArea noteArea;
  private JTextArea invoiceNoteArea;
  private JSpinner quantitySpinner;
  private JSpinner invoiceNumberSpinner;
  private JSpinner unitPriceSpinner;
  private JSpinner totalSpinner;
  private JSpinner discountPercentSpinner;
  private JSpinner discountAmountSpinner;
  private JSpinner subtotalSpinner;
  private JSpinner salesTermsSpinner;
  private JSpinner otherChargesSpinner;
  private JButton addButton;
  private JButton contactButton;
  private JButton removeButton;
  private JButton createInvoiceButton;
  private Amphora app;
  private JList itemList;
  /**
   * Holds one ContainerEntry per successful Add click, in insertion order; itemList shows an array
   * snapshot of it, so every change here must be followed by setListData to stay visible.
   */
  private ArrayList lineItems;
  private DatePicker2 dateChooser;
  private JLabel quantityLabel;
  /**
   * Starts as the invUnits option; the constructor may rewrite a plain "Cases" value into a
   * case-size option before selecting it in unitBox.
   */
  private String units;
  private JCheckBox createInvoiceBox;
  private JCheckBox reduceInventoryBox;
  private JCheckBox paymentReceivedBox;
  private JCheckBox showTextBox;

  public SaleForm(Amphora app) {
    this.app = app;

    lineItems = new ArrayList();

    units = OptionsCache.getOptions().get("invUnits").toString();

    dateChooser = new DatePicker2(new Date(),
        Formatters.getInstance().getCustomDateFormat());

    // Handles the buttons and the wine name and buyer selections
    ActionListener buttonListener = new ActionListener() {
      @Override
      public final void actionPerformed(ActionEvent evt) {
        // Add path: validate the product and quantity, optionally warn about stock, then snapshot
        // the current field values as a new line.
        if (evt.getSource() == addButton) {
          // Check for product selection and a quantity greater than 0
          if (getWineName().equals("")) {
            wineNameBox.getEditor().getEditorComponent()
                .setBackground(new Color(255, 255, 204));
            Messages.showInfo(SaleForm.this, "Enter a product name.");

            return;
          } else if (getQuantity() == 0) {
            ((DefaultEditor) quantitySpinner.getEditor()).getTextField()
                .setBackground(new Color(255, 255, 204));
            Messages.showInfo(SaleForm.this, "Enter a quantity.");

            return;
          }

          // Check for adequate inventory
          String query1 = "SELECT QUANTITY FROM BOTTLE_INVENTORY WHERE "
              + "BATCH_ID='" + getBatchId() + "' AND WINE_NAME='" + getWineName()
              + "' AND LOCATION='" + getInventoryLocation() + "'";

          ResultSet rs1 = Database.getInstance().executeQuery(query1);

          try {
            // A missing inventory row produces no warning; only a row whose stock is below the
            // request asks for confirmation. Example: 10 in stock and 12 requested opens the
            // dialog.
            if (rs1.next()) {
              if (rs1.getDouble(1) < getQuantity()) {
                int decision = JOptionPane.showConfirmDialog(SaleForm.this,
                    "Quantity to sell exceeds quantity in inventory."
                    + System.getProperty("line.separator")
                    + "Do you want to add this record?",
                    "Quantity Exceeds Inventory", JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);

                // If the user clicks no, don't add item to the list.
                if (decision == JOptionPane.NO_OPTION) {
                  // Only an explicit No stops the add; Yes, or closing the dialog (which returns
                  // CLOSED_OPTION), continues to create the line.
                  return;
                }
              }
            }
          } catch (SQLException sqle) {
            // A query failure is printed and the item is still added below.
            sqle.printStackTrace();
          } finally {
            // The finally block closes the result set even when the No answer returns early from
            // inside the try.
            try {
              rs1.close();
            } catch (SQLException sqle) {
              sqle.printStackTrace();
            }
          }

          // Arguments are strings and primitives read from the form right now, so later edits to
          // the form do not alter lines already added.
          ContainerEntry item =
              new ContainerEntry(getBatchId(), getWineName(), getQuantity(),
                  getDiscountPercent(), getUnitPrice(), getDiscountAmount(),
                  getSubtotal(), getTotal(), getInventoryLocation(),
                  getUnitSelection(), getOtherCharges());

          lineItems.add(item);
          // setListData installs a new model from a fresh array, replacing whatever the list
          // showed before.
          itemList.setListData(lineItems.toArray());

          // The remove button starts disabled and becomes usable once at least one line exists.
          removeButton.setEnabled(true);
        } else if (evt.getSource() == removeButton) {
          // Nothing selected means nothing to remove, so the user is told instead.
          if (itemList.getSelectedValues().length == 0) {
            Messages.showInfo(SaleForm.this, "Select "
                + "items to remove.");

            return;
          } else {
            // Removes any selected items from the itemList
            removeSelectedItems();

            // Disables remove again when the last line is gone, matching its initial state.
            if (lineItems.size() == 0) {
              removeButton.setEnabled(false);
            }
          }
        } else if (evt.getSource() == createInvoiceButton) {
          if (lineItems.size() == 0) {
            Messages.showInfo(SaleForm.this, "Add a product "
                + "to the list.");
          } else {
            // The exporter runs synchronously on the event thread, so the wait cursor stays up
            // until the PDF work returns and is then reset.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            new InvoicePdfExporter(app, getDate(), getBuyer(),
                getInvoiceNumber(), lineItems, true, getInvoiceNoteText());
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          }
        } else if (evt.getSource() == contactButton) {
          // getBuyer returns the name with quotes already doubled, and that escaped form is what
          // the contact dialog receives.
          String contactName = getBuyer();

          // Edit the contact in the dialog and then update the text
          String newContactName = app
              .showContactDialog(contactName, SaleForm.this)
              .replaceAll("''", "'");

          setBuyer(newContactName);
        } else if (evt.getSource() == wineNameBox) {
          // Product selection resets other charges to zero, then loads the first non-null price
          // for this batch and product, or zero when none exists; each setter fires the spinner
          // listener, which recomputes subtotal and total.
          String query3 = "SELECT PRICE FROM BOTTLE_INVENTORY WHERE"
              + " BATCH_ID='" + getBatchId() + "' AND WINE_NAME='"
              + getWineName() + "' AND PRICE IS NOT NULL";

          // Defaults
          setOtherCharges("0");

          ResultSet rs3 = Database.getInstance().executeQuery(query3);

          try {
            if (rs3.next()) {
              setUnitPrice(rs3.getString(1));
            } else {
              setUnitPrice("0");
            }
          } catch (SQLException sqle) {
            sqle.printStackTrace();
          } finally {
            try {
              rs3.close();
            } catch (SQLException sqle) {
              sqle.printStackTrace();
            }
          }
        } else if (evt.getSource() == buyerBox) {
          // An empty buyer skips the lookup; a buyer with no contact row leaves the sales terms
          // unchanged.
          if (!getBuyer().equals("")) {
            String query2 = "SELECT SALES_TERMS FROM CONTACT WHERE"
                + " NAME='" + getBuyer() + "'";

            ResultSet rs2 = Database.getInstance().executeQuery(query2);

            try {
              if (rs2.next()) {
                // getInt yields 0 for a SQL NULL, so a contact without terms sets the spinner to 0
                // days.
                setSalesTerms(Integer.toString(rs2.getInt(1)));
              }
            } catch (SQLException sqle) {
              sqle.printStackTrace();
            } finally {
              try {
                rs2.close();
              } catch (SQLException sqle) {
                sqle.printStackTrace();
              }
            }
          }
        }
      }
    };
    
    // Setting a spinner value fires its ChangeEvent whenever the value actually changes, so writes
    // in one branch cascade into others: setSubtotal re-enters the subtotal branch, which sets the
    // discount amount and re-enters that branch, which sets the total again.
    ChangeListener spinnerListener = new ChangeListener() {
      public final void stateChanged(ChangeEvent e) {
        // Example: quantity 3 at price 10 with 5 percent gives subtotal 30 and discount amount
        // 1.5; the total is the sum of subtotal, discount amount and other charges.
        if (e.getSource() == quantitySpinner) {
          double q = getQuantity();
          double p = getUnitPrice();
          double st = q * p;
          double dA = st * (getDiscountPercent() / 100); // Calculate discount
          double oC = getOtherCharges();
          
          setSubtotal(Double.toString(st)); // Update subtotal
          setDiscountAmount(Double.toString(dA)); // Update disc. amount
          setTotal(Double.toString(st + dA + oC)); // Update total
        } else if (e.getSource() == unitPriceSpinner) {
          // Same calculation as the quantity branch, triggered when the price changes, including
          // when a product selection loads a price.
          int q = getQuantity();
          double dP = getDiscountPercent() / 100;
          double p = getUnitPrice();
          double st = q * p;
          double dA = st * dP; // Calculate discount
          double oC = getOtherCharges();
          
          setSubtotal(Double.toString(st)); // Update subtotal
          setDiscountAmount(Double.toString(dA)); // Update disc. amount
          setTotal(Double.toString(st + dA + oC)); // Update total
        } else if (e.getSource() == subtotalSpinner) {
          double dP = getDiscountPercent() / 100;
          double p = getSubtotal();
          double dA = p * dP; // Calculate standard discount
          double oC = getOtherCharges();
          
          setDiscountAmount(Double.toString(dA)); // Update disc. amount
          setTotal(Double.toString(p + dA + oC)); // Update total
        } else if (e.getSource() == discountPercentSpinner) {
          // Example: subtotal 200 and 10 percent give a discount amount of 20.
          double dP = getDiscountPercent() / 100;
          double p = getSubtotal();
          double dA = p * dP; // Calculate standard discount
          double oC = getOtherCharges();
          
          setDiscountAmount(Double.toString(dA)); // Update disc. amount
          setTotal(Double.toString(p + dA + oC)); // Update total
        } else if (e.getSource() == discountAmountSpinner) {
          // A directly edited discount amount only updates the total; the percent spinner is left
          // as it was.
          double p = getSubtotal();
          double dA = getDiscountAmount();
          double oC = getOtherCharges();
          
          setTotal(Double.toString(p + dA + oC)); // Update total
        } else if (e.getSource() == otherChargesSpinner) {
          // Uses subtotal times percent rather than the discount amount field when rebuilding the
          // total.
          double p = getSubtotal();
          double dP = getDiscountPercent() / 100;
          double oC = getOtherCharges();
          
          double total = p + oC + (p * dP);
          
          setTotal(Double.toString(total)); // Update total
        }
      }
    };
    
    ActionListener unitListener = new ActionListener() {
      public final void actionPerformed(ActionEvent evt) {
        // Every case variant collapses to a plain "Cases" label, so selecting "Cases (6 Bottle)"
        // or "Cases (12 Bottle)" makes the label end in "(Cases)"; other units appear as selected.
        if (evt.getSource() == unitBox) {
          // Check if unit box selection starts with the cases keyword
          String quantityLabelSelection;
          
          if (getUnitSelection().startsWith("Cases")) {
            quantityLabelSelection = "Cases";
          } else {
            quantityLabelSelection = getUnitSelection();
          }
          
          setQuantityLabel(MessageBundle.lookup("Dialog.Quantity") 
              + " (" + quantityLabelSelection + ")");
        }
      }
    };

    ItemListener checkListener = new ItemListener() {
      public final void itemStateChanged(ItemEvent evt) {
        // Several check boxes share this listener, but only the create-invoice box has an effect:
        // selecting it loads the next invoice number and clearing it sets the number to 0.
        if (evt.getSource() == createInvoiceBox) {
          // Automatically change invoice number on/off
          if (createInvoiceBox.isSelected()) {
            setNextInvoiceNumber();
          } else {
            setInvoiceNumber(0);
          }
        }
      }
    };
    
    // Adds delete key ability to remove selected items from itemList
    KeyAdapter keyListener = new KeyAdapter() {
      // Removes the selected lines the same way removeSelectedItems does, but only while the list
      // itself has keyboard focus.
      public final void keyPressed(KeyEvent e) {
        // Check for the delete key
        if (e.getKeyCode() == KeyEvent.VK_DELETE) {
          if (e.getSource() == itemList) {
            // Removes any selected items from the itemList, repaints list
            Object[] removeTheseItems = itemList.getSelectedValues();
            
            for (int i = 0; i < removeTheseItems.length; i++) {
              if (lineItems.contains(removeTheseItems[i])) {
                lineItems.remove(removeTheseItems[i]);
              }
            }
            
            itemList.setListData(lineItems.toArray());
          }
        }
      }
    };

    // Offers active batches plus inactive batches that still have positive stock; DISTINCT removes
    // the duplicates the outer join produces for batches with several inventory rows.
    String query7 = "SELECT DISTINCT BATCH.BATCH_ID FROM BATCH"
        + " LEFT OUTER JOIN BOTTLE_INVENTORY ON "
        + "BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID "
        + "WHERE BATCH.ACTIVE=1 OR (BATCH.ACTIVE=0 AND "
        + "QUANTITY>0) ORDER BY BATCH.BATCH_ID";

    // queryColumn supplies the batch IDs, and the box is not editable, so only listed batches can
    // be chosen.
    batchBox = new JComboBox<>(queryColumn(query7));
    batchBox.setEditable(false);
    batchBox.setMaximumRowCount(14);
    batchBox.setRenderer(new BatchListRenderer());

    // Only products with nonzero inventory quantity are offered.
    String query2 = "SELECT DISTINCT WINE_NAME FROM "
        + "BOTTLE_INVENTORY WHERE QUANTITY!=0 ORDER BY "
        + "WINE_NAME";

    wineNameBox = new AutoCompletionComboBox(queryColumn(query2));
    wineNameBox.setMaximumRowCount(10);
    // Cleared before the listener is attached, so starting with no product does not trigger a
    // price lookup.
    wineNameBox.setSelectedItem(null);
    wineNameBox.setEditable(false);
    wineNameBox.setStrict(false);
    wineNameBox.setStrictCompletion(false);
    wineNameBox.addActionListener(buttonListener);
    wineNameBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

    // Buyer names come from earlier sales; the box is editable so a new buyer can be typed in.
    String query3 = "SELECT DISTINCT BUYER FROM SALES "
        + "ORDER BY BUYER";

    buyerBox = new AutoCompletionComboBox(queryColumn(query3));
    buyerBox.setMaximumRowCount(10);
    buyerBox.setRenderer(new GrowerRenderer());
    buyerBox.setSelectedItem(null);
    buyerBox.setEditable(true);
    buyerBox.setStrict(false);
    buyerBox.setStrictCompletion(false);
    buyerBox.addActionListener(buttonListener);
    buyerBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

    String query14 = "SELECT DISTINCT LOCATION FROM"
        + " BOTTLE_INVENTORY WHERE QUANTITY!=0 ORDER "
        + "BY LOCATION";

    locationBox = new AutoCompletionComboBox(queryColumn(query14));
    locationBox.setMaximumRowCount(10);
    locationBox.setSelectedItem(null);
    locationBox.setEditable(true);
    locationBox.setStrict(false);
    locationBox.setEditable(false);
    locationBox.setStrictCompletion(false);
    locationBox.getEditor().getEditorComponent()
        .addMouseListener(mouseHandler);
    
    // Select the first index on location if there is only 1
    // option
    if (locationBox.getItemCount() == 1 && 
        !app.getMode().equals("edit") && !app.getMode().equals("newCopy")) {
      locationBox.setSelectedIndex(0);
    }
    
    // The unit choices are the fixed list from getUnitOptions.
    unitBox = new AutoCompletionComboBox(getUnitOptions());
    unitBox.setEditable(true);
    unitBox.setMaximumRowCount(10);
    unitBox.setEditable(false);

    // Built from the raw units option before the case mapping below, so a "Cases" setting labels
    // the quantity as "(Cases)".
    quantityLabel = new JLabel(MessageBundle.lookup("Dialog.Quantity")
        + " (" + units + ")");
    
    // Map the plain cases unit to the option matching the case size
    int caseSize = Integer
        .parseInt(OptionsCache.getOptions().get("caseSize").toString());
    
    if (units.equals("Cases") && caseSize == 6) {
      units = "Cases (6 Bottle)";
    } else if (units.equals("Cases") && caseSize == 12) {
      units = "Cases (12 Bottle)";
    }
    
    // Selected before unitListener is attached, so this initial choice does not rewrite the
    // quantity label.
    unitBox.setSelectedItem(units);
    unitBox.setStrict(false);
    unitBox.setStrictCompletion(false);
    unitBox.addActionListener(unitListener);
    unitBox.getEditor().getEditorComponent()
        .addMouseListener(mouseHandler);

    createInvoiceBox = new JCheckBox();
    createInvoiceBox.setToolTipText(
        "Create a sales invoice in Adobe PDF format.");
    // The listener must be attached before the create-invoice default is applied further down, and
    // that default in turn needs invoiceNumberSpinner to exist already.
    createInvoiceBox.addItemListener(checkListener);

    reduceInventoryBox = new JCheckBox();
    reduceInventoryBox.setToolTipText("Reduce bottle inventory by quantity"
        + " sold.");

    paymentReceivedBox = new JCheckBox();
    paymentReceivedBox.setToolTipText("Payment received for this sale.");
    paymentReceivedBox.setSelected(false);
    
    // Shares checkListener, which ignores this box, so toggling it only changes its own state.
    paymentReceivedBox.addItemListener(checkListener);
    
    showTextBox = new JCheckBox("Show text on all bottle sales invoices.");
    showTextBox.setToolTipText("Show text on all bottle sales invoices.");
    showTextBox.addItemListener(checkListener);
    
    // Whole units from 0 up with step 1; getQuantity parses the Integer this model holds.
    SpinnerNumberModel quantitySpinnerModel =
        new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1);

    quantitySpinner = new JSpinner(quantitySpinnerModel);
    
    ((DefaultEditor) quantitySpinner.getEditor()).getTextField()
        .addMouseListener(mouseHandler);
    quantitySpinner.addChangeListener(spinnerListener);

    // Seed model with 1 to indicate the first default invoice num
    SpinnerNumberModel invoiceNumberSpinnerModel =
        new SpinnerNumberModel(1, 0, Integer.MAX_VALUE, 1);

    invoiceNumberSpinner = new JSpinner(invoiceNumberSpinnerModel);
    // Pads to six digits for display, for example 42 shows as 000042.
    invoiceNumberSpinner.setEditor(new JSpinner.NumberEditor(
        invoiceNumberSpinner, "000000"));

    ((DefaultEditor) invoiceNumberSpinner.getEditor()).getTextField()
        .addMouseListener(mouseHandler);

    // Percent is at least 0 with no upper bound, so values over 100 are accepted.
    SpinnerNumberModel discountPercentSpinnerModel =
        new SpinnerNumberModel(0.0d, 0.0d, Double.POSITIVE_INFINITY, 1.0d);

    discountPercentSpinner = new JSpinner(discountPercentSpinnerModel);
    discountPercentSpinner.setEditor(
        new JSpinner.NumberEditor(discountPercentSpinner, 
            Formatters.getInstance().getQuantityFormat().toPattern()));
    
    ((DefaultEditor) discountPercentSpinner.getEditor()).getTextField()
        .addMouseListener(mouseHandler);
    discountPercentSpinner.addChangeListener(spinnerListener);

    SpinnerNumberModel unitPriceSpinnerModel =
        new SpinnerNumberModel(0.0d, 0.0d, Double.POSITIVE_INFINITY, 1.0d);

    // Money spinners use a non-negative double model shown with the application's currency
    // pattern.
    unitPriceSpinner = new JSpinner(unitPriceSpinnerModel);
    unitPriceSpinner.setEditor(new JSpinner.NumberEditor(unitPriceSpinner,
        Formatters.getInstance().getCurrencyFormat().toPattern()));
    
    ((DefaultEditor) unitPriceSpinner.getEditor()).getTextField()
        .addMouseListener(mouseHandler);
    unitPriceSpinner.addChangeListener(spinnerListener);

    SpinnerNumberModel discountAmountSpinnerModel =
        new SpinnerNumberModel(0.0d, 0.0d, Double.POSITIVE_INFINITY, 1.0d);

    discountAmountSpinner = new JSpinner(discountAmountSpinnerModel);
    discountAmountSpinner.setEditor(new JSpinner.NumberEditor(
        discountAmountSpinner, 
        Formatters.getInstance().getCurrencyFormat().toPattern()));
    
    ((DefaultEditor) discountAmountSpinner.getEditor()).getTextField()
        .addMouseListener(mouseHandler);
    discountAmountSpinner.addChangeListener(spinnerListener);

    SpinnerNumberModel subtotalSpinnerModel =
        new SpinnerNumberModel(0.0d, 0.0d, Double.POSITIVE_INFINITY, 1.0d);

    subtotalSpinner = new JSpinner(subtotalSpinnerModel);
    subtotalSpinner.setEditor(new JSpinner.NumberEditor(subtotalSpinner, 
        Formatters.getInstance().getCurrencyFormat().toPattern()));
    
    ((DefaultEditor) subtotalSpinner.getEditor()).getTextField()
        .addMouseListener(mouseHandler);
    subtotalSpinner.addChangeListener(spinnerListener);

    SpinnerNumberModel otherChargesSpinnerModel =
        new SpinnerNumberModel(0.0d, 0.0d, Double.POSITIVE_INFINITY, 1.0d);

    otherChargesSpinner = new JSpinner(otherChargesSpinnerModel);
    otherChargesSpinner.setEditor(new JSpinner.NumberEditor(
        otherChargesSpinner, 
        Formatters.getInstance().getCurrencyFormat().toPattern()));
    
    ((DefaultEditor) otherChargesSpinner.getEditor()).getTextField()
        .addMouseListener(mouseHandler);
    otherChargesSpinner.addChangeListener(spinnerListener);

    SpinnerNumberModel totalSpinnerModel =
        new SpinnerNumberModel(0.0d, 0.0d, Double.POSITIVE_INFINITY, 1.0d);

    // Total has no change listener; it is written by the calculation branches and never triggers
    // further updates.
    totalSpinner = new JSpinner(totalSpinnerModel);
    totalSpinner.setEditor(new JSpinner.NumberEditor(totalSpinner, 
        Formatters.getInstance().getCurrencyFormat().toPattern()));
    
    ((DefaultEditor) totalSpinner.getEditor()).getTextField()
        .addMouseListener(mouseHandler);

    // Sales terms are whole days stepping by 10 per arrow click.
    SpinnerNumberModel salesTermsSpinnerModel =
        new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 10);

    salesTermsSpinner = new JSpinner(salesTermsSpinnerModel);

    ((DefaultEditor) salesTermsSpinner.getEditor()).getTextField()
        .addMouseListener(mouseHandler);

    addButton = new JButton("Add Product", Icons.getInstance().getPlus());
    addButton.addActionListener(buttonListener);
    addButton.setToolTipText("Add product to list.");

    removeButton = new JButton("Remove Product",
        Icons.getInstance().getMinus());
    removeButton.addActionListener(buttonListener);
    removeButton.setToolTipText("Remove selected products from list.");
    // Stays disabled until the first line is added.
    removeButton.setEnabled(false);

    contactButton = new JButton("", Icons.getInstance().getContactEdit());
    contactButton.addActionListener(buttonListener);
    contactButton.setToolTipText("Buyer Contact Information");

    createInvoiceButton = new JButton("Create Invoice",
        Icons.getInstance().getPdf());
    createInvoiceButton.setToolTipText("Create a Sales Invoice (PDF)");
    createInvoiceButton.addActionListener(buttonListener);

    itemList = new JList();
    itemList.setBackground(app.getAccentColor()); // use the application's background
    itemList.setVisibleRowCount(12); // initialPrefSize
    itemList.setFixedCellWidth(400); // truncates entries too long
    itemList.setFixedCellHeight(20);

    JScrollPane itemPane = new JScrollPane(itemList,
        ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    // Delete-key removal listens on the list, so it only works while the list has focus.
    itemList.addKeyListener(keyListener); // adds the delete key feature

    noteArea = new JTextArea(10, 25);
    noteArea.setLineWrap(true);
    noteArea.setWrapStyleWord(true);
    SearchableUtils.installSearchable(noteArea);

    JScrollPane notePane = new JScrollPane(noteArea,
        ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    noteArea.addMouseListener(mouseHandler);

    invoiceNoteArea = new JTextArea(10, 25);
    invoiceNoteArea.setLineWrap(true);
    invoiceNoteArea.setWrapStyleWord(true);
    SearchableUtils.installSearchable(invoiceNoteArea);

    JScrollPane invoiceNotePane = new JScrollPane(invoiceNoteArea,
        ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    invoiceNoteArea.addMouseListener(mouseHandler);

    // Initialize the panel that the tabs will be added to and set the 
    // layout style (2x1)
    JPanel tabPanel = new JPanel(new GridLayout(2, 1, 10, 10));

    // Setup up the notes tab
    TitledBorder noteBorder = new TitledBorder(new EmptyBorder(5, 5, 5, 5),
        "Note");

    JPanel internalNoteTab = new JPanel(new BorderLayout());
    internalNoteTab.add(notePane, BorderLayout.CENTER);
    internalNoteTab.setBorder(noteBorder);

    TitledBorder invoiceNoteBorder = new TitledBorder(
        new EmptyBorder(5, 5, 5, 5), "Invoice Note"
        + " - (This text will appear in invoice footer.)");

    JPanel invoiceNoteTab = new JPanel(new BorderLayout());
    invoiceNoteTab.add(invoiceNotePane, BorderLayout.CENTER);
    invoiceNoteTab.add(showTextBox, BorderLayout.SOUTH);
    invoiceNoteTab.setBorder(invoiceNoteBorder);

    // GridLayout ignores the constraint argument; add order alone decides placement.
    tabPanel.add(internalNoteTab, BorderLayout.CENTER);
    tabPanel.add(invoiceNoteTab);

    // Set the default checkbox settings from the options
    if (OptionsCache.getOptions().get("createSI")
        .toString().equals("true")) {
      createInvoiceBox.setSelected(true);
    } else {
      createInvoiceBox.setSelected(false);
      setInvoiceNumber(0);
    }

    if (OptionsCache.getOptions().get("bottleDecrease")
        .toString().equals("true")) {
      reduceInventoryBox.setSelected(true);
    } else {
      reduceInventoryBox.setSelected(false);
    }
    
    // When the box is selected this sets the same next number again, so the outcome does not
    // depend on whether the item event fired.
    if (isCreateInvoice()) {
      setNextInvoiceNumber();
    }

    // Start the Form layout...
    FormLayout layout = new FormLayout(
        "fill:pref:grow, 5dlu," + "fill:pref:grow,3dlu,fill:pref,10dlu",
        "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");

    // Preselect the batch if one is set
    if (app.getBatchOpener().getBatchId() != null) {
      // The opener's batch ID carries doubled quotes; they are undone so it matches the plain IDs
      // in batchBox.
      batchBox
          .setSelectedItem(app.getBatchOpener().getBatchId().replaceAll("''", "'"));
    }

    PanelBuilder builder = new PanelBuilder(layout);
    builder.border(Borders.TABBED_DIALOG);

    CellConstraints cc = new CellConstraints();

    // Sections sit at rows 3 to 7 (general), 11 to 23 (product) and 27 to 37 (invoice); skipped
    // odd rows leave blank space between them.
    builder.addSeparator(MessageBundle.lookup("Dialog.General"),
        cc.xyw(1, 3, 3));
    builder.addLabel(MessageBundle.lookup("Dialog.Date"), cc.xy(1, 5));
    builder.add(dateChooser, cc.xyw(3, 5, 1));
    builder.addLabel(MessageBundle.lookup("BottleSalePanel.11"),
        cc.xy(1, 7));
    builder.add(buyerBox, cc.xyw(3, 7, 1));
    builder.add(contactButton, cc.xyw(5, 7, 1));
    builder.addSeparator("Product", cc.xyw(1, 11, 3));
    builder.addLabel("Batch ID", cc.xy(1, 13));
    builder.add(batchBox, cc.xyw(3, 13, 1));
    builder.addLabel(MessageBundle.lookup("BottleSalePanel.21"),
        cc.xy(1, 15));
    builder.add(wineNameBox, cc.xyw(3, 15, 1));
    builder.add(quantityLabel, cc.xyw(1, 17, 1));
    builder.add(quantitySpinner, cc.xyw(3, 17, 1));
    builder.addLabel("Inventory Units", cc.xy(1, 19));
    builder.add(unitBox, cc.xyw(3, 19, 1));
    builder.addLabel(MessageBundle.lookup("BottleSalePanel.17"),
        cc.xy(1, 21));
    builder.add(locationBox, cc.xyw(3, 21, 1));
    builder.addLabel(MessageBundle.lookup("BottleSalePanel.16"),
        cc.xy(1, 23));
    builder.add(reduceInventoryBox, cc.xyw(3, 23, 1));
    builder.addSeparator(MessageBundle.lookup("BottleSalePanel.12"),
        cc.xyw(1, 27, 3));
    builder.addLabel(MessageBundle.lookup("BottleSalePanel.13"),
        cc.xy(1, 29));
    builder.add(createInvoiceBox, cc.xyw(3, 29, 1));
    builder.addLabel(MessageBundle.lookup("BottleSalePanel.14"),
        cc.xy(1, 31));
    builder.add(invoiceNumberSpinner, cc.xyw(3, 31, 1));
    builder.addLabel("Sales Terms (Days)", cc.xy(1, 33));
    builder.add(salesTermsSpinner, cc.xyw(3, 33, 1));
    builder.add(createInvoiceButton, cc.xyw(3, 35, 1));
    builder.addLabel("Payment Received", cc.xy(1, 37));
    builder.add(paymentReceivedBox, cc.xyw(3, 37, 1));

    // Start the Form layout...
    FormLayout layout2 = new FormLayout(
        "fill:pref:grow, 5dlu,"
            + "fill:pref:grow,3dlu,fill:pref,10dlu",
        "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");

    PanelBuilder builder2 = new PanelBuilder(layout2);
    builder2.border(Borders.TABBED_DIALOG);

    CellConstraints cc2 = new CellConstraints();

    // Cost fields occupy rows 3 to 15, and each money label gets the currency option appended in
    // parentheses.
    builder2.addSeparator("Cost", cc2.xyw(1, 3, 3));
    builder2.addLabel(MessageBundle.lookup("BottleSalePanel.27") 
        + " (" + OptionsCache.getOptions().get("currency").toString() 
        + ")", cc2.xy(1, 5));
    builder2.add(unitPriceSpinner, cc2.xyw(3, 5, 1));
    builder2.addLabel(MessageBundle.lookup("BottleSalePanel.31") 
        + " (" + OptionsCache.getOptions().get("currency").toString() 
        + ")", cc2.xy(1, 7));
    builder2.add(subtotalSpinner, cc2.xyw(3, 7, 1));
    builder2.addLabel(MessageBundle.lookup("BottleSalePanel.26"),
        cc2.xy(1, 9));
    builder2.add(discountPercentSpinner, cc2.xyw(3, 9, 1));
    builder2.addLabel(MessageBundle.lookup("BottleSalePanel.35") + " ("
        + OptionsCache.getOptions().get("currency").toString() + ")",
        cc2.xy(1, 11));
    builder2.add(discountAmountSpinner, cc2.xyw(3, 11, 1));
    builder2.addLabel("Other Charges" + " (" + OptionsCache.getOptions()
        .get("currency").toString() + ")", cc2.xy(1, 13));
    builder2.add(otherChargesSpinner, cc2.xyw(3, 13, 1));
    builder2.addLabel(MessageBundle.lookup("BottleSalePanel.39") + " ("
        + OptionsCache.getOptions().get("currency").toString() + ")",
        cc2.xy(1, 15));
    builder2.add(totalSpinner, cc2.xyw(3, 15, 1));
    // The line-item section spans all six columns, so the list is as wide as the whole panel.
    builder2.addSeparator(MessageBundle.lookup("BottleSalePanel.43"),
        cc2.xyw(1, 21, 6));
    builder2.add(itemPane, cc2.xyw(1, 23, 6));
    builder2.add(addButton, cc2.xyw(1, 25, 2));
    builder2.add(removeButton, cc2.xyw(3, 25, 4));

    // Set up the full form space
    JPanel formPanel = new JPanel(new BorderLayout());
    // The first panel takes its preferred width on the left, and the cost panel fills the
    // remaining space.
    formPanel.add(builder.getPanel(), BorderLayout.WEST);
    formPanel.add(builder2.getPanel(), BorderLayout.CENTER);

    // Setup up the tab panel
    JideTabbedPane tabbedPane = new JideTabbedPane();
    tabbedPane.setTabShape(JideTabbedPane.SHAPE_BOX);
    tabbedPane.addTab(MessageBundle.lookup("Dialog.General"), formPanel);
    tabbedPane.addTab("Notes", tabPanel);

    // The tabbed pane is the only component this form adds to itself.
    add(tabbedPane);
  }

  /**
   * siNumber holds the last invoice number used, so "41" gives 42 and an empty option gives 1; a
   * non-numeric value throws NumberFormatException.
   */
  public final void setNextInvoiceNumber() {
    int invoiceNumber = 1;

    // Set the the invoice number to the next value
    if (!OptionsCache.getOptions().get("siNumber")
        .toString().equals("")) {
      invoiceNumber = Integer.parseInt(OptionsCache.getOptions()
          .get("siNumber").toString());
      invoiceNumber++;
    }

    // Set the invoice_number box
    invoiceNumberSpinner.setValue(Integer
        .valueOf(Integer.toString(invoiceNumber)));
  }
  
  /**
   * 0 is the value the form uses when no invoice is being created.
   */
  public final void setInvoiceNumber(int number) {
    invoiceNumberSpinner.setValue(
        Integer.valueOf(Integer.toString(number)));
  }
  
  public final boolean isCreateInvoice() {
    return createInvoiceBox.isSelected();
  }
  
  public final boolean isReduceInventory() {
    return reduceInventoryBox.isSelected();
  }

  public final DatePicker2 getDateChooser() {
    return dateChooser;
  }

  /**
   * Returns 1 or 0 instead of a boolean.
   */
  public final int getPaymentReceived() {
    int value;

    if (paymentReceivedBox.isSelected()) {
      value = 1;
    } else {
      value = 0;
    }

    return value;
  }
  
  /**
   * Returns 1 or 0 instead of a boolean.
   */
  public final int getShowText() {
    int value;

    if (showTextBox.isSelected()) {
      value = 1;
    } else {
      value = 0;
    }

    return value;
  }

  public final void setShowText(boolean value) {
    showTextBox.setSelected(value);
  }
  
  public final void setCreateInvoice(boolean value) {
    createInvoiceBox.setSelected(value);
  }
  
  /**
   * Only replaces the field; neither unitBox nor the quantity label is changed.
   */
  public final void setUnits(String units) {
    this.units = units;
  }

  public final void setReduceInventory(boolean value) {
    reduceInventoryBox.setSelected(value);
  }

  public final void setPaymentReceived(boolean value) {
    paymentReceivedBox.setSelected(value);
  }

  public final String getNote() {
    return note;
  }

  /**
   * Returns the live list rather than a copy; changes made through it do not show in itemList
   * until the next setListData call.
   */
  public final ArrayList getItems() {
    return lineItems;
  }

  /**
   * Trimmed with single quotes doubled, ready for embedding in SQL literals; an empty string means
   * no selection, which the add check tests for.
   */
  public final String getWineName() {
    String value;

    if (wineNameBox.getSelectedItem() != null) {
      value = wineNameBox.getSelectedItem().toString()
          .trim().replaceAll("'", "''");
    } else {
      value = "";
    }

    return value;
  }
  
  public final String getBuyer() {
    String value;

    if (buyerBox.getSelectedItem() != null) {
      value = buyerBox.getSelectedItem().toString()
          .trim().replaceAll("'", "''");
    } else {
      value = "";
    }

    return value;
  }

  /**
   * Fixed list in display order; the unit listener relies on both case entries starting with
   * "Cases".
   */
  public final Object[] getUnitOptions() {
    String[] unitOptions = {"Bottles", "Cases (12 Bottle)", 
        "Cases (6 Bottle)", "Kegs"};

    ArrayList options = new ArrayList();

    for (int i = 0; i < unitOptions.length; i++) {
      options.add(unitOptions[i]);
    }

    return options.toArray();
  }

  /**
   * Quotes are doubled as in the other getters, but unlike them the value is not trimmed.
   */
  public final String getBatchId() {
    String value;

    if (batchBox.getSelectedItem() != null) {
      value = batchBox.getSelectedItem().toString()
          .replaceAll("'", "''");
    } else {
      value = "";
    }

    return value;
  }

  public final String getInventoryLocation() {
    String value;

    if (locationBox.getSelectedItem() != null) {
      value = locationBox.getSelectedItem().toString()
          .trim().replaceAll("'", "''");
    } else {
      value = "";
    }

    return value;
  }

  /**
   * Quotes are doubled for SQL, and surrounding whitespace is kept.
   */
  public final String getNoteText() {
    return noteArea.getText().replaceAll("'", "''");
  }

  public final String getInvoiceNoteText() {
    return invoiceNoteArea.getText().replaceAll("'", "''");
  }

  /**
   * Parses the model value's string form; the quantity model holds Integers.
   */
  public final int getQuantity() {
    return Integer.parseInt(quantitySpinner.getValue().toString());
  }

  public final int getSalesTerms() {
    return Integer.parseInt(salesTermsSpinner.getValue().toString());
  }

  public final int getInvoiceNumber() {
    return Integer.parseInt(invoiceNumberSpinner.getValue().toString());
  }

  public final Date getDate() {
    return dateChooser.getDate();
  }
  
  /**
   * Formatted with getDateFormat, which can differ from the custom format the picker displays.
   */
  public final String getFormattedDate() {
    Date date = dateChooser.getDate();

    return Formatters.getInstance().getDateFormat().format(date);
  }

  public final double getDiscountPercent() {
    return Double.parseDouble(discountPercentSpinner.getValue().toString());
  }

  public final double getUnitPrice() {
    return Double.parseDouble(unitPriceSpinner.getValue().toString());
  }

  public final double getOtherCharges() {
    return Double.parseDouble(otherChargesSpinner.getValue().toString());
  }

  public final double getDiscountAmount() {
    return Double.parseDouble(discountAmountSpinner.getValue().toString());
  }

  public final double getSubtotal() {
    return Double.parseDouble(subtotalSpinner.getValue().toString());
  }

  public final double getTotal() {
    return Double.parseDouble(totalSpinner.getValue().toString());
  }

  public final void setNote(String note) {
    this.note = note;
  }

  public final void setWineName(String wineName) {
    wineNameBox.setSelectedItem(wineName);
  }

  public final void setBatchId(String batchId) {
    batchBox.setSelectedItem(batchId);
  }
  
  public final void setQuantityLabel(String quantityLabelSelection) {
    quantityLabel.setText(quantityLabelSelection);
  }

  public final void setLocation(String location) {
    locationBox.setSelectedItem(location);
  }
  
  public final void setBuyer(String buyer) {
    buyerBox.setSelectedItem(buyer);
  }
  
  /**
   * Any exception from the picker is printed and swallowed, leaving the previous date in place.
   */
  public final void setDate(Date date) {
    try {
      dateChooser.setDate(date);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  public final void setNoteText(String noteText) {
    noteArea.setText(noteText);
  }

  public final void setInvoiceNoteText(String invoiceNoteText) {
    invoiceNoteArea.setText(invoiceNoteText);
  }

  /**
   * The value is trimmed and quote-escaped before the unit listener tests it with startsWith.
   */
  public final String getUnitSelection() {
    String value;

    if (unitBox.getSelectedItem() != null) {
      value = unitBox.getSelectedItem().toString()
          .trim().replaceAll("'", "''");
    } else {
      value = "";
    }

    return value;
  }

  public final void setUnit(String unit) {
    unitBox.setSelectedItem(unit);
  }

  public final void setQuantity(String quantity) {
    // Integer.valueOf throws NumberFormatException for non-numeric text; a changed value fires the
    // spinner listener and recomputes the totals.
    quantitySpinner.setValue(Integer.valueOf(quantity));
  }

  public final void setSalesTerms(String quantity) {
    salesTermsSpinner.setValue(Integer.valueOf(quantity));
  }

  public final void setUnitPrice(String unitPrice) {
    // Double.valueOf throws on malformed text; a changed price fires the listener, which
    // recomputes subtotal, discount amount and total.
    unitPriceSpinner.setValue(Double.valueOf(unitPrice));
  }

  public final void setDiscountPercent(String discountPercent) {
    discountPercentSpinner.setValue(Double.valueOf(discountPercent));
  }

  public final void setTotal(String total) {
    totalSpinner.setValue(Double.valueOf(total));
  }

  public final void setDiscountAmount(String discountAmount) {
    discountAmountSpinner.setValue(Double.valueOf(discountAmount));
  }

  public final void setSubtotal(String subtotal) {
    subtotalSpinner.setValue(Double.valueOf(subtotal));
  }

  public final void setOtherCharges(String otherCharges) {
    otherChargesSpinner.setValue(Double.valueOf(otherCharges));
  }

  // Removes any selected items from the itemList
  public final void removeSelectedItems() {
    // Matches the delete-key handler; enabling or disabling the remove button is left to the
    // caller.
    Object[] removeTheseItems = itemList.getSelectedValues();
    
    for (int i = 0; i < removeTheseItems.length; i++) {
      if (lineItems.contains(removeTheseItems[i])) {
        lineItems.remove(removeTheseItems[i]);
      }
    }

    // Refreshes the visible list from the updated lineItems.
    itemList.setListData(lineItems.toArray());
  }
}
