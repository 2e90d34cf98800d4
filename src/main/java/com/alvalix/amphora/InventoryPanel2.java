/*
 * Edits one general inventory record in a form with two tabs: a General tab for the item, stock
 * and vendor fields, and a Purchase History tab filled from the PURCHASES table. The combo choices
 * are the distinct GENERAL_INVENTORY column values queried once at construction. The caller fills
 * the fields through the setters and reads them back through the getters. The text getters double
 * single quotes, and most also trim, so their results can go straight into quoted SQL literals;
 * the contact and purchase buttons undo that doubling before passing values on. The purchase
 * button opens a purchase dialog seeded from this form and may add the bought quantity back into
 * this form's quantity.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.swing.TableSearchable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class InventoryPanel2 extends FormPanel {
	
  private AutoCompletionComboBox locationCombo;
  private AutoCompletionComboBox itemNameCombo;
  private AutoCompletionComboBox groupsCombo;
  private AutoCompletionComboBox sourceCombo;
  private AutoCompletionComboBox unitsCombo;
  /**
   * Record id kept apart from the editable id field: only setInventoryId sets it and only
   * getInventoryId returns it, and it is never placed on the form.
   */
  private String inventoryId;
  private JTextArea notes;
  private JSpinner quantitySpinner;
  private JSpinner reorderLevelSpinner;
  private JSpinner reorderQuantitySpinner;
  private JSpinner taxRateSpinner;
  private JSpinner priceSpinner;
  private JButton vendorContactButton;
  private JButton purchaseButton;
  private Amphora amphora;
  private JTextField inventoryIdField;
  private JLabel reorderWarningLabel;
  private JideTabbedPane tabs;
  private ResultTableModel historyModel;
  private JTable historyTable;
  private JPanel historyPanel;
  private JCheckBox activeCheckBox;
  
  public InventoryPanel2(Amphora amphora){
    this.amphora = amphora;
    // One listener serves both buttons and tells them apart by the event source.
    ActionListener listener = new ActionListener(){
      public void actionPerformed(ActionEvent e){
        if(e.getSource() == vendorContactButton){
          String source = getSource();
          // The current source goes in with its quotes doubled; the dialog's answer has doubled
          // quotes turned back into single ones before it is selected, so Joe''s Barrels becomes
          // Joe's Barrels.
          String newSource = amphora.showContactDialog(source,InventoryPanel2.this);
          newSource = newSource.replaceAll("''","\'");
          setSource(newSource);
        }else if(e.getSource() == purchaseButton){
          //pass data from the InventoryPanel so that can replay what was 
          //previously entered.
          PurchaseOrderPanel ordersPanel = new PurchaseOrderPanel(amphora);
          
          // Each getter result is un-doubled again, so a vendor typed as Joe's reaches the
          // purchase panel as Joe's and not Joe''s; numbers go over as Double.toString text such
          // as 12.0.
          ordersPanel.setItem(getItemName().replaceAll("''","\'"));
          ordersPanel.setInvId(getInvId().replaceAll("''","\'"));
          ordersPanel.setSource(getSource().replaceAll("''","\'"));
          ordersPanel.setUnits(getUnits().replaceAll("''","\'"));
          ordersPanel.setQuantity(Double.toString(getReorderQuantity()));
          ordersPanel.setUnitCost(Double.toString(getPrice()));
          ordersPanel.setTaxRate(Double.toString(getTaxRate()));
          
          // Both option keys must be present, because their values are read with toString
          // directly; only the exact text true turns each flag on.
          if(OptionsCache.getOptions().get("createPO").toString().equals("true")){
            ordersPanel.setPdfOrder(true);
          }else{
            ordersPanel.setPdfOrder(false);
          }
          
          if(OptionsCache.getOptions().get("invIncrease").toString().equals("true")){
            ordersPanel.setIncreaseInventory(true);
          }else{
            ordersPanel.setIncreaseInventory(false);
          }
          
          // The mode is set to new while the purchase dialog runs. Afterwards it is always set to
          // edit, whatever it was before.
          amphora.setEditMode("new");
          amphora.showPurchaseDialog(MessageBundle.lookup("InventoryPanel.68"),ordersPanel);
          // Runs after showPurchaseDialog returns. The quantity on this form grows only when the
          // purchase was saved and the purchase panel still has its increase flag set, e.g. 12 on
          // hand plus 6 bought shows 18.
          if(amphora.isPurchaseSaved() && ordersPanel.isIncreaseInventory()){
            setQuantity(Double.toString(getQuantity() + ordersPanel.getQuantity()));
          }
          amphora.setEditMode("edit");
        }
      }
    };
    
    //inventory id field
    inventoryIdField = new JTextField();
    //context menu
    inventoryIdField.addMouseListener(mouseHandler);
    
    //item combo
    itemNameCombo = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT ITEM" +
        " FROM GENERAL_INVENTORY ORDER BY ITEM"));
    // The item name's editor gets a light yellow background that sets it apart from the other
    // combos.
    itemNameCombo.getEditor().getEditorComponent().setBackground(new Color(255,255,204));
    itemNameCombo.setMaximumRowCount(10);
    // Each combo starts with no selection, so the first queried value is not shown by default.
    itemNameCombo.setSelectedItem(null);
    itemNameCombo.setEditable(true);
    // The non-strict settings let the user type a value that is not yet in the list, such as a new
    // item name.
    itemNameCombo.setStrict(false);
    itemNameCombo.setStrictCompletion(false);
    itemNameCombo.setStrictCompletion(false);
    
    //context menu listener
    itemNameCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
    
    //Groups combo
    groupsCombo = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT GROUPS" +
        " FROM GENERAL_INVENTORY ORDER BY GROUPS"));
    groupsCombo.setMaximumRowCount(10);
    groupsCombo.setSelectedItem(null);
    groupsCombo.setEditable(true);
    groupsCombo.setStrict(false);
    groupsCombo.setStrictCompletion(false);
    
    groupsCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
    
    //default the first item
    if(groupsCombo.getItemCount() == 1 && !amphora.getMode().equals("edit") && !amphora.getMode().equals("newCopy"))
    	groupsCombo.setSelectedIndex(0);
    
    //source combo
    sourceCombo = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT SOURCE" +
        " FROM GENERAL_INVENTORY ORDER BY SOURCE"));
    sourceCombo.setMaximumRowCount(10);
    sourceCombo.setRenderer(new GrowerRenderer());
    sourceCombo.setSelectedItem(null);
    sourceCombo.setEditable(true);
    sourceCombo.setStrict(false);
    sourceCombo.setStrictCompletion(false);
    
    sourceCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
    
    //units combo
    unitsCombo = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT UNITS" +
        " FROM GENERAL_INVENTORY ORDER BY UNITS"));
    unitsCombo.setMaximumRowCount(10);
    unitsCombo.setSelectedItem(null);
    unitsCombo.setEditable(true);
    unitsCombo.setStrict(false);
    unitsCombo.setStrictCompletion(false);
    
    unitsCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
    
    //location combo
    locationCombo = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT LOCATION" +
        " FROM GENERAL_INVENTORY ORDER BY LOCATION"));
    locationCombo.setEditable(true);
    locationCombo.setMaximumRowCount(10);
    locationCombo.setSelectedItem(null);
    locationCombo.setStrict(false);
    locationCombo.setStrictCompletion(false);
    
    //default the first item
    if(locationCombo.getItemCount() == 1 && !amphora.getMode().equals("edit") && !amphora.getMode().equals("newCopy"))
    	locationCombo.setSelectedIndex(0);
    
    locationCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
    
    //active checkbox
    activeCheckBox = new JCheckBox("Active");
    // New records start as active; setActive overrides this.
    activeCheckBox.setSelected(true);
    activeCheckBox.setToolTipText("Set inventory item as active/inactive.");
    
    //build the quantity spinner    
    SpinnerNumberModel model1 = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,1.0);
    // Every numeric spinner uses a model that starts at 0.0, has no upper limit and steps by 1.0,
    // so the arrows cannot go below zero. All of them, price and tax rate included, use the shared
    // quantity format pattern.
    quantitySpinner = new JSpinner(model1);
    JSpinner.NumberEditor editor1 = new JSpinner.NumberEditor(quantitySpinner,Formatters.getInstance().getQuantityFormat().toPattern());
    quantitySpinner.setEditor(editor1);
    
    // The number editor's text field is reached through DefaultEditor so the context menu handler
    // can be attached; d is reused for each spinner below.
    JSpinner.DefaultEditor d = (JSpinner.DefaultEditor)quantitySpinner.getEditor();
    d.getTextField().addMouseListener(mouseHandler);
    
    //build the reorder level spinner    
    SpinnerNumberModel model2 = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,1.0);
    reorderLevelSpinner = new JSpinner(model2);
    JSpinner.NumberEditor editor2 = new JSpinner.NumberEditor(reorderLevelSpinner,Formatters.getInstance().getQuantityFormat().toPattern());
    reorderLevelSpinner.setEditor(editor2);
    
    d = (JSpinner.DefaultEditor)reorderLevelSpinner.getEditor();
    d.getTextField().addMouseListener(mouseHandler);
    
    SpinnerNumberModel model3 = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,1.0);
    reorderQuantitySpinner = new JSpinner(model3);
    JSpinner.NumberEditor editor3 = new JSpinner.NumberEditor(reorderQuantitySpinner,Formatters.getInstance().getQuantityFormat().toPattern());
    reorderQuantitySpinner.setEditor(editor3);
    
    d = (JSpinner.DefaultEditor)reorderQuantitySpinner.getEditor();
    d.getTextField().addMouseListener(mouseHandler);
    
    SpinnerNumberModel model4 = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,1.0);
    priceSpinner = new JSpinner(model4);
    JSpinner.NumberEditor editor4 = new JSpinner.NumberEditor(priceSpinner,Formatters.getInstance().getQuantityFormat().toPattern());
    priceSpinner.setEditor(editor4);
    
    d = (JSpinner.DefaultEditor)priceSpinner.getEditor();
    d.getTextField().addMouseListener(mouseHandler);
    
    SpinnerNumberModel model5 = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,1.0);
    taxRateSpinner = new JSpinner(model5);
    JSpinner.NumberEditor editor5 = new JSpinner.NumberEditor(taxRateSpinner,Formatters.getInstance().getQuantityFormat().toPattern());
    taxRateSpinner.setEditor(editor5);
    
    d = (JSpinner.DefaultEditor)taxRateSpinner.getEditor();
    d.getTextField().addMouseListener(mouseHandler);
    
    //supplier contact button
    vendorContactButton = new JButton("",Icons.getInstance().getContactEdit());
    vendorContactButton.addActionListener(listener);
    vendorContactButton.setToolTipText("Vendor Contact Information");
    
    //purchase button
    purchaseButton = new JButton("Purchase Item",Icons.getInstance().getOrder());
    purchaseButton.addActionListener(listener);
    purchaseButton.setToolTipText("Launch the Purchases Dialog");
    
    //reorder warning
    reorderWarningLabel = new JLabel("Quantity is below re-order level.",Icons.getInstance().getWarning(),JLabel.RIGHT);
    // The label is shown from the start; the caller hides it or changes its text through
    // setWarningVisible and setWarningText.
    reorderWarningLabel.setVisible(true);
    
    //notes area
    notes = new JTextArea(10,25);
    notes.setLineWrap(true);
    notes.setWrapStyleWord(true);
    SearchableUtils.installSearchable(notes);
    // The vertical scrollbar is always shown, and because lines wrap at word boundaries the
    // horizontal bar is rarely needed.
    JScrollPane noteScroller = new JScrollPane(notes,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    
    //context menu will be enabled on TextAreas
    notes.addMouseListener(mouseHandler);
    
    
    //build the panels
    FormLayout layout1 = new FormLayout("fill:pref:grow, 5dlu,"
        + "fill:pref:grow,3dlu,"
        + "fill:pref,10dlu",
        "p, 3dlu, "
        + "p, 3dlu, "
        + "p, 3dlu, "
        + "p, 3dlu, "
        + "p, 3dlu, "
        + "p, 3dlu, "
        + "p, 3dlu, "
        + "p, 3dlu, "
        + "p, 3dlu, "
        + "p, 3dlu, "
        + "p, 3dlu, "
        + "p, 3dlu, "
        + "p, 3dlu, "
        + "p, 3dlu");
    
    // The columns are label, 5dlu gap, field, 3dlu gap, a narrow column and a 10dlu margin. Rows
    // alternate between content and 3dlu gaps, so components sit on odd rows from 1 to 27, and
    // rows 3 and 13 stay empty as spacing.
    PanelBuilder builder1 = new PanelBuilder(layout1);
    builder1.border(Borders.TABBED_DIALOG);
    CellConstraints cc1 = new CellConstraints();
    
    builder1.addSeparator(MessageBundle.lookup("InventoryPanel.11"), cc1.xyw(1,1,3));
    builder1.addLabel(MessageBundle.lookup("InventoryPanel.12"),cc1.xy(1,5));
    builder1.add(inventoryIdField,cc1.xyw(3,5,1));
    builder1.addLabel(MessageBundle.lookup("InventoryPanel.11"),cc1.xy(1,7));
    builder1.add(itemNameCombo,cc1.xyw(3,7,1));
    builder1.addLabel(MessageBundle.lookup("InventoryPanel.14"),cc1.xy(1,9));
    builder1.add(groupsCombo,cc1.xyw(3,9,1));
    builder1.addLabel(MessageBundle.lookup("InventoryPanel.15"),cc1.xy(1,11));
    builder1.add(locationCombo,cc1.xyw(3,11,1));
    builder1.addSeparator(MessageBundle.lookup("Dialog.Quantity"), cc1.xyw(1,15,3));
    builder1.addLabel(MessageBundle.lookup("Dialog.Quantity"),cc1.xy(1,17));
    builder1.add(quantitySpinner,cc1.xyw(3,17,1));
    builder1.addLabel(MessageBundle.lookup("InventoryPanel.18"),cc1.xy(1,19));
    builder1.add(unitsCombo,cc1.xyw(3,19,1));
    builder1.addLabel(MessageBundle.lookup("InventoryPanel.19"),cc1.xy(1,21));
    builder1.add(reorderLevelSpinner,cc1.xyw(3,21,1));
    builder1.addLabel(MessageBundle.lookup("InventoryPanel.20"),cc1.xy(1,23));
    builder1.add(reorderQuantitySpinner,cc1.xyw(3,23,1));
    
    //warning label
    builder1.add(reorderWarningLabel,cc1.xyw(1,25,3));
    
    // The button spans columns 1 to 4, covering the label, the field and the gaps between and
    // after them.
    builder1.add(purchaseButton,cc1.xyw(1,27,4));
    
    FormLayout layout2 = new FormLayout("fill:pref:grow, 5dlu,"
        + "fill:pref:grow, 3dlu,"
        + "fill:pref",
        "p, 3dlu,"
        + "p, 3dlu,"
        + "p, 3dlu,"
        + "p, 3dlu,"
        + "p, 3dlu,"
        + "p, 3dlu,"
        + "p, 3dlu,"
        + "p, 3dlu,"
        + "p, 3dlu,"
        + "p, 3dlu,"
        + "p, 3dlu");
    
    // Uses the same row pattern with five columns; column 5 holds the contact button beside the
    // source combo.
    PanelBuilder builder2 = new PanelBuilder(layout2);
    builder2.border(Borders.TABBED_DIALOG);
    CellConstraints cc2 = new CellConstraints();
    
    builder2.addSeparator(MessageBundle.lookup("InventoryPanel.23"), cc2.xyw(1,1,3));
    builder2.addLabel(MessageBundle.lookup("InventoryPanel.23"),cc2.xy(1,3));
    builder2.add(sourceCombo,cc2.xyw(3,3,1));
    builder2.add(vendorContactButton,cc2.xyw(5,3,1));
    // The price label ends with the currency option in parentheses, so that option key must be
    // present.
    builder2.addLabel(MessageBundle.lookup("InventoryPanel.25") + " (" + OptionsCache.getOptions().get("currency").toString() + ")",cc1.xy(1,5));
    builder2.add(priceSpinner,cc2.xyw(3,5,1));
    builder2.addLabel(MessageBundle.lookup("InventoryPanel.29"),cc1.xy(1,7));
    builder2.add(taxRateSpinner,cc2.xyw(3,7,1));
    builder2.addSeparator(MessageBundle.lookup("Dialog.Note"), cc2.xyw(1,11,3));
    // The notes scroller spans the label and field columns on row 13.
    builder2.add(noteScroller,cc2.xyw(1,13,3));
    //add checkbox
    builder2.add(activeCheckBox,cc2.xyw(3,15,1));
    
    //container panel
    JPanel leftRightPanel = new JPanel(new BorderLayout());
    // The General tab puts the stock fields on the left and the vendor, price and notes fields on
    // the right.
    leftRightPanel.add(builder1.getPanel(),BorderLayout.WEST);
    leftRightPanel.add(builder2.getPanel(),BorderLayout.EAST);
    
    //histoy panel
    historyPanel = new JPanel(new BorderLayout());
    historyPanel.add(buildHistoryTable(),BorderLayout.CENTER);
    
    //tabs
    tabs = new JideTabbedPane();
    tabs.setTabShape(JideTabbedPane.SHAPE_BOX);
    tabs.addTab(MessageBundle.lookup("Dialog.General"),leftRightPanel);
    tabs.addTab("Purchase History",historyPanel);
    
    // History is queried only when its tab is selected in edit mode, and again on every such
    // selection, so a new record never runs the query.
    tabs.addChangeListener(new ChangeListener(){
      public void stateChanged(ChangeEvent e){
        
        //load the purchase history if the user chooses that tab.
        if(tabs.getSelectedComponent() == historyPanel && amphora.getMode().equals("edit"))
          loadPurchaseHistory();
      }
    });
    
    add(tabs);
  }
  
  public final String getInventoryId(){
    return this.inventoryId;
  }
  
  /**
   * Returns an empty string when nothing is selected; otherwise the text is trimmed and its single
   * quotes are doubled, so Cellar 'B' becomes Cellar ''B''.
   */
  public final String getLocationName(){
    if(locationCombo.getSelectedItem() != null)
      return locationCombo.getSelectedItem().toString().trim().replaceAll("'","''");
    else
      return "";
  }
  
  /**
   * Does this inventory item warrent further use?
   */
  public final int getActive(){
    // Returned as an int flag: 1 when checked, 0 otherwise.
    if(activeCheckBox.isSelected())
      return 1;
    else
      return 0;
  }
  
  /**
   * Does this inventory item warrent further use?
   */
  public final void setActive(boolean active){
    activeCheckBox.setSelected(active);
  }
  
  public final String getItemName(){
    if(itemNameCombo.getSelectedItem() != null)
      return itemNameCombo.getSelectedItem().toString().trim().replaceAll("'","''");
    else
      return "";
  }
  
  /**
   * Reads the visible id field, not inventoryId; loadPurchaseHistory matches purchases on this
   * value.
   */
  public final String getInvId(){
    return this.inventoryIdField.getText().trim().replaceAll("'","''");
  }
  
  public final JTextField getInventoryIdField(){
    return this.inventoryIdField;
  }
  
  /**
   * Builds and configures the table that displays
   * the purchase history.
   */
  public final JScrollPane buildHistoryTable(){
    //configure
    historyModel = new ResultTableModel(amphora);
    // The sortable wrapper sits between the table and historyModel: loadPurchaseHistory loads rows
    // into historyModel, and the table shows them through the wrapper.
    SortableTableModel2 sModel = new SortableTableModel2(historyModel);
    historyTable = new JTable(sModel);
    
    TableSearchable search = SearchableUtils.installSearchable(historyTable);
    // The viewport size is taken from the table while its model is still empty.
    historyTable.setPreferredScrollableViewportSize(historyTable.getPreferredSize());
    
    search.setRepeats(true);
    // A main index of -1 lets the search match across all columns, not just one.
    search.setMainIndex(-1);
    
    //set height
    int h = historyTable.getRowHeight();
    // Rows are made two pixels taller than the table's default.
    historyTable.setRowHeight(h + 2);
    
    //enable sorting from the table header
    sModel.setTableHeader(historyTable.getTableHeader());
    
    StripedCellRenderer r = new StripedCellRenderer();
    
    //default cell renderer
    historyTable.setDefaultRenderer(Object.class,r);
    
    //set auto resize mode
    historyTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    
    
    // Columns cannot be dragged into a new order, which keeps the column model in the order that
    // applyRenderers receives.
    historyTable.getTableHeader().setReorderingAllowed(false);
    
    historyTable.addMouseListener(mouseHandler);
    
    //assemble
    return new JScrollPane(historyTable);
  }
  
  /**
   * load the purchase history
   */
  public final void loadPurchaseHistory(){
    //run query
    String query = "SELECT PO_NUMBER AS \"PO #\"," +
        "DATE AS \"Date\"," +
        "VENDOR AS \"Vendor\"," +
        "ITEM AS \"Item\"," +
        "INV_ID AS \"Inv. ID\"," +
        "QUANTITY AS \"Quantity\"," +
        "UNITS AS \"Units\"," +
        "UNIT_PRICE AS \"Unit Price\"," +
        "SUB_TOTAL AS \"Sub Total\"," +
        "TAX_RATE AS \"Tax Rate (%)\"," +
        "TAX_AMOUNT AS \"Tax Amount\"," +
        "TOTAL_PRICE AS \"Total\"," +
        "SALES_TERMS AS \"Terms\"," +
        "PAID AS \"Paid\"," +
        "NOTE AS \"Note\" " +
        "FROM PURCHASES WHERE INV_ID='" + getInvId() +
        "' ORDER BY VENDOR,PO_NUMBER DESC";
    
    // Purchases match when INV_ID equals the inventory id text, quotes already doubled by
    // getInvId. Rows sort by vendor, then highest PO number first. The quoted aliases become
    // the column headers.
    historyTable.getTableHeader().setVisible(true);
    // The query runs on the shared Database instance, and its result set is handed to
    // historyModel.
    historyModel.loadResultSet(Database.getInstance().executeQuery(query));
    
    // Renderers for the Purchases columns are applied only when rows come back; an empty result
    // skips this step.
    if(historyModel.getRowCount() != 0){
      historyModel.applyRenderers("Purchases",historyTable.getColumnModel());
    }
  }
  
  public final String getGroups(){
    if(groupsCombo.getSelectedItem() != null)
      return groupsCombo.getSelectedItem().toString().trim().replaceAll("'","''");
    else
      return "";
  }
  
  public final String getSource(){
    if(sourceCombo.getSelectedItem() != null)
      return sourceCombo.getSelectedItem().toString().trim().replaceAll("'","''");
    else
      return "";
  }
  
  public final String getUnits(){
    if(unitsCombo.getSelectedItem() != null)
      return unitsCombo.getSelectedItem().toString().trim().replaceAll("'","''");
    else
      return "";
  }
  
  /**
   * Unlike the other text getters, this one does not trim, so leading and trailing spaces in the
   * notes are kept.
   */
  public final String getNotes(){
    return notes.getText().replaceAll("'","''");
  }
  
  public final double getQuantity(){
    // The spinner value's text is parsed back into a double, so a stored 12.0 reads as 12.0; the
    // other numeric getters work the same way.
    return Double.parseDouble(quantitySpinner.getValue().toString());
  }
  
  public final double getPrice(){
    return Double.parseDouble(priceSpinner.getValue().toString());
  }
  
  public final double getTaxRate(){
    return Double.parseDouble(taxRateSpinner.getValue().toString());
  }
  
  public final double getReorderLevel(){
    return Double.parseDouble(reorderLevelSpinner.getValue().toString());
  }
  
  public final double getReorderQuantity(){
    return Double.parseDouble(reorderQuantitySpinner.getValue().toString());
  }
  
  /**
   * Sets only the record id that is kept apart from the form; the visible id field is set by
   * setInvId.
   */
  public final void setInventoryId(String id){
    this.inventoryId = id;
  }
  
  public final void setLocationName(String value){
    // The combos are editable, so a value missing from the queried list is still shown; the other
    // combo setters behave the same way.
    locationCombo.setSelectedItem(value);
  }
  
  public final void setGroups(String value){
    groupsCombo.setSelectedItem(value);
  }
  
  public final void setUnits(String value){
    unitsCombo.setSelectedItem(value);
  }
  
  public final void setItemName(String value){
    itemNameCombo.setSelectedItem(value);
  }
  
  public final void setInvId(String value){
    inventoryIdField.setText(value);
  }
  
  public final void setWarningVisible(boolean value){
    reorderWarningLabel.setVisible(value);
  }
  
  public final void setWarningText(String value){
    reorderWarningLabel.setText(value);
  }
  
  public final void setSource(String value){
    sourceCombo.setSelectedItem(value);
  }
  
  public final void setNotes(String value){
    notes.setText(value);
  }
  
  public final void setQuantity(String value){
    // Takes text such as 18.0, the form that Double.toString produces in the purchase path; text
    // that is not a number makes Double.valueOf throw NumberFormatException, and the same holds
    // for the other numeric setters.
    quantitySpinner.setValue(Double.valueOf(value));
  }
  
  public final void setReorderLevel(String value){
    reorderLevelSpinner.setValue(Double.valueOf(value));
  }
  
  public final void setReorderQuantity(String value){
    reorderQuantitySpinner.setValue(Double.valueOf(value));
  }
  
  public final void setPrice(String value){
    priceSpinner.setValue(Double.valueOf(value));
  }
  
  public final void setTaxRate(String value){
    taxRateSpinner.setValue(Double.valueOf(value));
  }
}
