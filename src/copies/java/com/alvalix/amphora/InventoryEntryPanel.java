/*
 * Builds a two-part form for entering or editing one general-inventory record and exposes its
 * fields through getters and setters. The constructor fills five editable auto-completing combo
 * boxes with the distinct values already stored for item, groups, source, units and location. It
 * also sets up five non-negative number spinners, a notes area, a contact search button and a
 * purchase button. String getters return trimmed text with each single quote doubled, while
 * setters take plain values. The purchase button copies the current values into a new
 * PurchaseOrderPanel and hands it to the Amphora instance to save.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgraph.JAutoComboBox;
import com.jgraph.autocombo.JAutoTextField;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * This class encapsulates a JPanel customized to enter and edit general
 * inventory items.
 * 
 */
class InventoryEntryPanel extends FormPanel {

  /**
   * The combo boxes are editable and non-strict, so a user may type a value not yet in the list;
   * the getters read the editor text rather than the selected list entry.
   */
  private JAutoComboBox locationBox;

  private JAutoComboBox itemBox;

  private JAutoComboBox groupsBox;

  private JAutoComboBox sourceBox;

  private JAutoComboBox unitsBox;

  /**
   * Held only for callers through its getter and setter; nothing in this class reads it.
   */
  private String storedValue;

  private JTextArea notesArea;

  private JSpinner quantitySpinner;

  private JSpinner minimumSpinner;

  private JSpinner reorderSpinner;

  private JSpinner costSpinner;

  private JSpinner priceSpinner;

  private JButton searchButton;

  private JButton purchaseButton;

  /**
   * Supplies the status text that switches completion and preselection, the contact chooser and
   * the purchase saver.
   */
  private Amphora amphora;

  private JTextField nameField;

  /**
   * Shown from construction until setWarningVisible(false) is called.
   */
  private JLabel warningLabel;

  public InventoryEntryPanel(final Amphora amphora) {

    this.amphora = amphora;
    // One listener serves both buttons and chooses its branch by comparing the event source with
    // each button field.
    ActionListener actionListener = new ActionListener() {

      public final void actionPerformed(ActionEvent event) {

        if (event.getSource() == searchButton) {
          // getSource returns the text with quotes doubled; the name chosen in the contact dialog
          // has each doubled pair collapsed back to one quote before it is shown.
          final String source = getSource();
          setSource(amphora
              .chooseContact(source, InventoryEntryPanel.this)
              .replaceAll("''", "'"));
        }
        
        else if(event.getSource() == purchaseButton) {
         // A fresh purchase panel is created on every click.
         PurchaseOrderPanel purchaseEntryPanel = new PurchaseOrderPanel(amphora);
         // Each getter doubles single quotes, so they are collapsed again here; for example an
         // item typed as Tank's comes back from getItem as Tank''s and is passed on as Tank's.
         purchaseEntryPanel.setItem(getItem().replaceAll("''","'"));
         // The value in the name field is passed as the purchase vendor.
         purchaseEntryPanel.setVendor(getEntryName().replaceAll("''","'"));
         purchaseEntryPanel.setSource(getSource().replaceAll("''","'"));
         purchaseEntryPanel.setUnits(getUnits().replaceAll("''","'"));
         // The suggested order quantity is the reorder level, and the cost spinner's value is
         // passed as the tax percent.
         purchaseEntryPanel.setQuantity(Double.toString(getReorder()));
         purchaseEntryPanel.setUnitPrice(Double.toString(getPrice()));
         purchaseEntryPanel.setTaxPercent(Double.toString(getCost()));

         // The option text is compared with "true" ignoring case; any other text turns PDF
         // creation off.
         if (OptionsCache.getOptions().get("createPO").toString().equalsIgnoreCase("true"))
          {
           purchaseEntryPanel.setCreatePdf(true);
          }
         
         else
          {
           purchaseEntryPanel.setCreatePdf(false);
          }

         // Same rule as above: inventory is increased only when the option reads "true" in any
         // letter case.
         if (OptionsCache.getOptions().get("invIncrease").toString().equalsIgnoreCase("true"))
          {
           purchaseEntryPanel.setIncreaseInventory(true);
          }
         
         else
          {
           purchaseEntryPanel.setIncreaseInventory(false);
          }

         amphora.savePurchase(Messages.getString("InventoryPanel.68"), purchaseEntryPanel);
        }
      }

    };

    nameField = new JTextField();
    // The inherited mouseHandler is attached to every text-entry component of the form.
    nameField.addMouseListener(mouseHandler);

    // Each box lists the distinct values already stored in that column, sorted.
    itemBox = new JAutoComboBox(
        queryColumn("SELECT DISTINCT ITEM FROM GENERAL_INVENTORY ORDER BY ITEM"));
    itemBox.setMaximumRowCount(10);
    // Nothing is selected at first, so a new entry starts blank and the getters return "".
    itemBox.setSelectedItem(null);
    itemBox.setEditable(true);
    itemBox.setStrict(false);

    // Auto-completion is off only when the status text is exactly "edit"; every other status turns
    // it on.
    if (amphora.getStatusText().equals("edit")) {
      itemBox.setCompletion(false);
    }

    else {
      itemBox.setCompletion(true);
    }

    groupsBox = new JAutoComboBox(
        queryColumn("SELECT DISTINCT GROUPS FROM GENERAL_INVENTORY ORDER BY GROUPS"));
    groupsBox.setMaximumRowCount(10);
    groupsBox.setSelectedItem(null);
    groupsBox.setEditable(true);
    groupsBox.setStrict(false);

    if (amphora.getStatusText().equals("edit")) {
      groupsBox.setCompletion(false);
    }

    else {
      groupsBox.setCompletion(true);
    }

    // When exactly one group exists it is preselected, except for the "edit" and "newCopy"
    // statuses.
    if (groupsBox.getItemCount() == 1
        && !amphora.getStatusText().equals("edit")
        && !amphora.getStatusText().equals("newCopy")) {
      groupsBox.setSelectedIndex(0);
    }

    sourceBox = new JAutoComboBox(
        queryColumn("SELECT DISTINCT SOURCE FROM GENERAL_INVENTORY ORDER BY SOURCE"));
    sourceBox.setMaximumRowCount(10);
    // Source entries are drawn by ContactCellRenderer instead of the default renderer.
    sourceBox.setRenderer(new ContactCellRenderer());
    sourceBox.setSelectedItem(null);
    sourceBox.setEditable(true);
    sourceBox.setStrict(false);

    if (amphora.getStatusText().equals("edit")) {
      sourceBox.setCompletion(false);
    }

    else {
      sourceBox.setCompletion(true);
    }

    unitsBox = new JAutoComboBox(
        queryColumn("SELECT DISTINCT UNITS FROM GENERAL_INVENTORY ORDER BY UNITS"));
    unitsBox.setMaximumRowCount(10);
    unitsBox.setSelectedItem(null);
    unitsBox.setEditable(true);
    unitsBox.setStrict(false);

    if (amphora.getStatusText().equals("edit")) {
      unitsBox.setCompletion(false);
    }

    else {
      unitsBox.setCompletion(true);
    }

    locationBox = new JAutoComboBox(
        queryColumn("SELECT DISTINCT LOCATION FROM GENERAL_INVENTORY ORDER BY LOCATION"));
    locationBox.setEditable(true);
    locationBox.setMaximumRowCount(10);
    locationBox.setSelectedItem(null);
    locationBox.setStrict(false);

    if (amphora.getStatusText().equals("edit")) {
      locationBox.setCompletion(false);
    }

    else {
      locationBox.setCompletion(true);
    }

    // Same rule as for groups: a single stored location is preselected outside the "edit" and
    // "newCopy" statuses.
    if (locationBox.getItemCount() == 1
        && !amphora.getStatusText().equals("edit")
        && !amphora.getStatusText().equals("newCopy")) {
      locationBox.setSelectedIndex(0);
    }

    //    Spinners

    SpinnerNumberModel quantitySpinnerModel = new SpinnerNumberModel(0.0,
        0.0, Double.POSITIVE_INFINITY, 1.0);
    // All five spinners share one set-up: start 0, minimum 0, no upper limit, step 1.
    quantitySpinner = new JSpinner(quantitySpinnerModel);
    // The display pattern comes from the quantity format and is reused for price and cost too.
    quantitySpinner
        .setEditor(new JSpinner.NumberEditor(quantitySpinner, Formatters
            .getInstance().getQuantityFormat().toPattern()));
    ((JSpinner.DefaultEditor) quantitySpinner.getEditor()).getTextField()
        .addMouseListener(mouseHandler);

    SpinnerNumberModel minimumSpinnerModel = new SpinnerNumberModel(0.0,
        0.0, Double.POSITIVE_INFINITY, 1.0);
    minimumSpinner = new JSpinner(minimumSpinnerModel);
    minimumSpinner
        .setEditor(new JSpinner.NumberEditor(minimumSpinner, Formatters
            .getInstance().getQuantityFormat().toPattern()));
    ((JSpinner.DefaultEditor) minimumSpinner.getEditor()).getTextField()
        .addMouseListener(mouseHandler);

    SpinnerNumberModel reorderSpinnerModel = new SpinnerNumberModel(0.0,
        0.0, Double.POSITIVE_INFINITY, 1.0);
    reorderSpinner = new JSpinner(reorderSpinnerModel);
    reorderSpinner
        .setEditor(new JSpinner.NumberEditor(reorderSpinner, Formatters
            .getInstance().getQuantityFormat().toPattern()));
    ((JSpinner.DefaultEditor) reorderSpinner.getEditor()).getTextField()
        .addMouseListener(mouseHandler);

    SpinnerNumberModel priceSpinnerModel = new SpinnerNumberModel(0.0, 0.0,
        Double.POSITIVE_INFINITY, 1.0);
    priceSpinner = new JSpinner(priceSpinnerModel);
    priceSpinner
        .setEditor(new JSpinner.NumberEditor(priceSpinner, Formatters
            .getInstance().getQuantityFormat().toPattern()));
    ((JSpinner.DefaultEditor) priceSpinner.getEditor()).getTextField()
        .addMouseListener(mouseHandler);

    SpinnerNumberModel costSpinnerModel = new SpinnerNumberModel(0.0, 0.0,
        Double.POSITIVE_INFINITY, 1.0);
    costSpinner = new JSpinner(costSpinnerModel);
    costSpinner
        .setEditor(new JSpinner.NumberEditor(costSpinner, Formatters
            .getInstance().getQuantityFormat().toPattern()));
    ((JSpinner.DefaultEditor) costSpinner.getEditor()).getTextField()
        .addMouseListener(mouseHandler);

    // Icon-only button; its tooltip carries the label.
    searchButton = new JButton("", Icons.getInstance().getContact());
    searchButton.addActionListener(actionListener);
    searchButton.setToolTipText(Messages.getString("Dialog.Contact"));

    purchaseButton = new JButton("Purchase Item", Icons.getInstance().getOrder());
    purchaseButton.addActionListener(actionListener);
    purchaseButton.setToolTipText("Launch the Purchases Dialog");

    warningLabel = new JLabel("Quantity is at or below re-order level.",
        Icons.getInstance().getWarning(), SwingConstants.RIGHT);
    warningLabel.setVisible(true);

    //    Notes area in a scroll pane.

    notesArea = new JTextArea(10, 25);
    notesArea.setLineWrap(true);
    notesArea.setWrapStyleWord(true);

    // The vertical scroll bar always shows; the horizontal one appears only when needed.
    JScrollPane tableScrollPane = new JScrollPane(notesArea,
        ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    //    Add popup listener.

    notesArea.addMouseListener(mouseHandler);

    //    Build main panel layout

    FormLayout mainLayout = new FormLayout(

                                           "fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref,10dlu",

                                           "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");

    // Grouping columns 1 and 3 keeps the label and field columns the same width.
    mainLayout.setColumnGroups(new int[][] { { 1, 3 } });

    // The layout alternates content rows with 3dlu gaps, so components sit only on odd rows, from
    // 1 to 29.
    PanelBuilder mainBuilder = new PanelBuilder(mainLayout);
    CellConstraints mainConstraints = new CellConstraints();

    mainBuilder.addSeparator(Messages.getString("InventoryPanel.11"),
        mainConstraints.xyw(1, 1, 3));

    mainBuilder.addLabel(Messages.getString("InventoryPanel.12"),
        mainConstraints.xy(1, 5));
    mainBuilder.add(nameField, mainConstraints.xyw(3, 5, 1));

    mainBuilder.addLabel(Messages.getString("InventoryPanel.11"),
        mainConstraints.xy(1, 7));

    mainBuilder.add(itemBox, mainConstraints.xyw(3, 7, 1));

    mainBuilder.addLabel(Messages.getString("InventoryPanel.14"),
        mainConstraints.xy(1, 9));

    mainBuilder.add(groupsBox, mainConstraints.xyw(3, 9, 1));

    mainBuilder.addLabel(Messages.getString("InventoryPanel.15"),
        mainConstraints.xy(1, 11));

    mainBuilder.add(locationBox, mainConstraints.xyw(3, 11, 1));

    mainBuilder.addSeparator(Messages.getString("Dialog.Quantity"),
        mainConstraints.xyw(1, 15, 3));

    mainBuilder.addLabel(Messages.getString("Dialog.Quantity"),
        mainConstraints.xy(1, 17));
    mainBuilder.add(quantitySpinner, mainConstraints.xyw(3, 17, 1));

    mainBuilder.addLabel(Messages.getString("InventoryPanel.18"),
        mainConstraints.xy(1, 19));
    mainBuilder.add(unitsBox, mainConstraints.xyw(3, 19, 1));

    mainBuilder.addLabel(Messages.getString("InventoryPanel.19"),
        mainConstraints.xy(1, 21));
    mainBuilder.add(minimumSpinner, mainConstraints.xyw(3, 21, 1));

    mainBuilder.addLabel(Messages.getString("InventoryPanel.20"),
        mainConstraints.xy(1, 23));
    mainBuilder.add(reorderSpinner, mainConstraints.xyw(3, 23, 1));
    // The purchase button spans columns 1 to 4 on row 27, below the warning on row 25.
    mainBuilder.add(purchaseButton, mainConstraints.xyw(1, 27, 4));

    mainBuilder.add(warningLabel, mainConstraints.xyw(1, 25, 3));

    //    Build side panel

    FormLayout sideLayout = new FormLayout(

                                           "fill:pref:grow, 5dlu,fill:pref:grow, 3dlu,fill:pref",

                                           "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");

    PanelBuilder sideBuilder = new PanelBuilder(sideLayout);
    CellConstraints sideConstraints = new CellConstraints();

    sideBuilder.addSeparator(Messages.getString("InventoryPanel.23"),
        sideConstraints.xyw(1, 1, 3));

    sideBuilder
        .addLabel(Messages.getString("InventoryPanel.23"),
            sideConstraints.xy(1, 3));
    sideBuilder.add(sourceBox, sideConstraints.xyw(3, 3, 1));
    sideBuilder.add(searchButton, sideConstraints.xyw(5, 3, 1));

    // The price label adds the currency option in brackets.
    sideBuilder.addLabel(Messages.getString("InventoryPanel.25") + " ("
        + OptionsCache.getOptions().get("currency").toString() + ")",
        mainConstraints.xy(1, 5));
    sideBuilder.add(priceSpinner, sideConstraints.xyw(3, 5, 1));

    sideBuilder
        .addLabel(Messages.getString("InventoryPanel.29"),
            mainConstraints.xy(1, 7));
    sideBuilder.add(costSpinner, sideConstraints.xyw(3, 7, 1));

    sideBuilder.addSeparator(Messages.getString("Dialog.Note"),
        sideConstraints.xyw(1, 11, 3));
    sideBuilder.add(tableScrollPane, sideConstraints.xyw(1, 13, 3));

    // The main form sits on the west side and the source, price, cost and notes panel on the east.
    JPanel holdingPanel = new JPanel(new BorderLayout());
    holdingPanel.add(mainBuilder.getPanel(), BorderLayout.WEST);
    holdingPanel.add(sideBuilder.getPanel(), BorderLayout.EAST);
    add(holdingPanel);

  }

  public final String getStoredValue() {

    return storedValue;
  }

  /**
   * Returns the editor text only while some item is selected, otherwise "". The text is trimmed
   * and its single quotes doubled, so "  Cellar's shelf " becomes "Cellar''s shelf".
   */
  public final String getLocationName() {

    if (locationBox.getSelectedItem() != null) {

      return ((JAutoTextField) locationBox.getEditor().getEditorComponent())
          .getText().trim().replaceAll("'", "''");

    }

    else {
      return "";
    }
  }

  public final String getItem() {

    if (itemBox.getSelectedItem() != null) {

      return ((JAutoTextField) itemBox.getEditor().getEditorComponent())
          .getText().trim().replaceAll("'", "''");

    }

    else {
      return "";
    }
  }

  /**
   * Always reads the field; an empty field yields "".
   */
  public final String getEntryName() {

    return nameField.getText().trim().replaceAll("'", "''");
  }

  public final String getGroups() {

    if (groupsBox.getSelectedItem() != null) {
      return ((JAutoTextField) groupsBox.getEditor().getEditorComponent())
          .getText().trim().replaceAll("'", "''");
    }

    else {
      return "";
    }
  }

  public final String getSource() {

    if (sourceBox.getSelectedItem() != null) {
      return ((JAutoTextField) sourceBox.getEditor().getEditorComponent())
          .getText().trim().replaceAll("'", "''");
    }

    else {
      return "";
    }
  }

  public final String getUnits() {

    if (unitsBox.getSelectedItem() != null) {
      return ((JAutoTextField) unitsBox.getEditor().getEditorComponent())
          .getText().trim().replaceAll("'", "''");
    }

    else {
      return "";
    }
  }

  /**
   * Unlike the other text getters, notes are not trimmed, only quote-doubled.
   */
  public final String getNotes() {

    return notesArea.getText().replaceAll("'", "''");
  }

  /**
   * Reads the spinner's value through its string form; the model keeps a Double.
   */
  public final double getQuantity() {

    return Double.parseDouble(quantitySpinner.getValue().toString());
  }

  public final double getPrice() {

    return Double.parseDouble(priceSpinner.getValue().toString());
  }

  public final double getCost() {

    return Double.parseDouble(costSpinner.getValue().toString());
  }

  public final double getMinimum() {

    return Double.parseDouble(minimumSpinner.getValue().toString());
  }

  public final double getReorder() {

    return Double.parseDouble(reorderSpinner.getValue().toString());
  }

  public final void setStoredValue(String value) {

    this.storedValue = value;
  }

  /**
   * Because the box is editable, a value that is not in the list is still shown as the selection.
   */
  public final void setLocation(String value) {

    locationBox.setSelectedItem(value);
  }

  public final void setGroups(String value) {

    groupsBox.setSelectedItem(value);
  }

  public final void setUnits(String value) {

    unitsBox.setSelectedItem(value);
  }

  public final void setItem(String value) {

    itemBox.setSelectedItem(value);
  }

  public final void setEntryName(String value) {

    nameField.setText(value);
  }

  public final void setWarningVisible(boolean visible) {

    warningLabel.setVisible(visible);
  }

  public final void setSource(String value) {

    sourceBox.setSelectedItem(value);
  }

  public final void setNotes(String value) {

    notesArea.setText(value);
  }

  /**
   * The text must parse as a double, such as "12.5"; otherwise Double.valueOf throws
   * NumberFormatException.
   */
  public final void setQuantity(String value) {

    quantitySpinner.setValue(Double.valueOf(value));
  }

  public final void setMinimum(String value) {

    minimumSpinner.setValue(Double.valueOf(value));
  }

  public final void setReorder(String value) {

    reorderSpinner.setValue(Double.valueOf(value));
  }

  public final void setPrice(String value) {

    priceSpinner.setValue(Double.valueOf(value));
  }

  public final void setCost(String value) {

    costSpinner.setValue(Double.valueOf(value));
  }

}
