/*
 * Builds a two-tab Swing form for one cost entry: date, inventory id, item, group, source,
 * quantity, units, price and total on the first tab, and free notes on the second. The constructor
 * fills each combo from values already stored in the database. Choosing an item, an inventory
 * entry or a contact fills the other fields from GENERAL_INVENTORY or from the contact chooser.
 * Price and quantity changes recompute the total. Getters hand back text with single quotes
 * doubled for use inside SQL literals, while setters take plain values; the shared query field
 * holds the last SQL string built.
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
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class BatchCost extends FormPanel {
  private JAutoComboBox sourceCombo;
  private JAutoComboBox groupsCombo;
  private JAutoComboBox itemCombo;

  private SpinnerNumberModel totalModel;
  private CustomDatePicker datePicker;
  /**
   * Kept only for callers; the panel itself never reads it.
   */
  private String currentId;
  private JSpinner totalSpinner;
  private JTextArea notesArea;
  private SpinnerNumberModel priceModel;
  private JSpinner priceSpinner;
  private SpinnerNumberModel quantityModel;
  private JSpinner quantitySpinner;
  private JAutoComboBox unitsCombo;
  private JButton inventoryButton;
  private JButton contactButton;
  private JTextField inventoryField;
  /**
   * Overwritten by every lookup and option loader, and only used as the string passed to the next
   * executeQuery.
   */
  private String query;
  private Amphora amphora;

  public BatchCost(Amphora a) {
    super();
    amphora = a;

    datePicker = new CustomDatePicker(new Date(), Formatters.getInstance().getCustomDateFormat());
    
    // Shared by the price and quantity spinners: a change in either sets the total to quantity
    // times price, e.g. 3 × 2.5 gives 7.5, passed as a string to setTotal. The total spinner has
    // no listener, so a total typed by hand is not fed back into price or quantity.
    ChangeListener numericListener = new ChangeListener() {
      public void stateChanged(ChangeEvent evt) {
        if (evt.getSource() == quantitySpinner) {
          double total = quantityValue() * priceValue();
          setTotal(Double.toString(total));
        } else if (evt.getSource() == priceSpinner) {
          double total = quantityValue() * priceValue();
          setTotal(Double.toString(total));
        }
      }
    };

    ActionListener actionListener = new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == inventoryButton) {
          InventoryListPanel list = new InventoryListPanel();
          JOptionPane optionPane = new JOptionPane(list, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
          JDialog dialog = optionPane.createDialog(BatchCost.this, Messages.getString("CostPanel.48"));
          // The getters double single quotes, so replaceAll turns them back to match the list's
          // "inventory - item" entries, e.g. A1 - Oak''s cask becomes A1 - Oak's cask.
          list.setSelectedItem((getInventoryName() + " - " + getItemName()).replaceAll("''", "'"));
          dialog.setVisible(true);
          // The cast expects the pane's value to be an Integer button index or null; anything
          // other than OK with a selection skips the update, but the dialog is still disposed
          // below.
          Integer value = (Integer)optionPane.getValue();
          if (value != null && value.intValue() == JOptionPane.OK_OPTION && list.getSelectedItem() != null) {
            String select = list.getSelectedItem().toString();
            // The entry is split at its first " - ": "A1 - Oak cask" gives inventory "A1" and item
            // "Oak cask", so the entry is expected to contain that separator and an id containing
            // it would be cut short.
            int idx = select.indexOf(" - ");
            String inv = select.substring(0, idx);
            String item = select.substring(idx + 3);
            ((JAutoTextField)itemCombo.getEditor().getEditorComponent()).setText(item);
            setItemName(item);
            inventoryField.setText(inv);
            // Quotes in the id are doubled so it stays inside the SQL literal, e.g. A'1 becomes
            // A''1; this query runs after setItemName, so its source, price, units and groups are
            // what the fields end up showing.
            query = "SELECT SOURCE,PRICE,UNITS,GROUPS FROM GENERAL_INVENTORY WHERE INV_ID='" + inv.replaceAll("'", "''") + "'";
            Database db = Database.getInstance();
            ResultSet resultSet = db.executeQuery(query);
            try {
              // Only the first matching row is used; with no row the fields keep their previous
              // values.
              if (resultSet.next()) {
                setSourceName(resultSet.getString(1));
                setPrice(resultSet.getString(2));
                setUnitsName(resultSet.getString(3));
                setGroupsName(resultSet.getString(4));
                // Focus moves to the source editor only after a successful fill.
                sourceCombo.getEditor().requestFocusInWindow();
              }
            } catch (SQLException e) {
              e.printStackTrace();
            } finally {
              // Closed in finally so the result set is released even when reading a column throws.
              try {
                resultSet.close();
              } catch (SQLException e) {
                e.printStackTrace();
              }
            }
          }
          // Disposed on every path, whether OK, cancel or the window was closed.
          dialog.dispose();
        } else if (evt.getSource() == contactButton) {
          String source = getSourceName();
          // The contact chooser receives the quote-doubled current source; its answer has doubled
          // quotes turned back before it becomes the selected source.
          String str = amphora.chooseContact(source, BatchCost.this);
          source = str.replaceAll("''", "'");
          setSourceName(source);
        } else if (evt.getSource() == itemCombo) {
          String item = getItemName();
          // getItemName has already doubled quotes, so the item goes into the literal as is; the
          // first row also fills the read-only inventory field.
          query = "SELECT SOURCE,PRICE,UNITS,GROUPS,INV_ID FROM GENERAL_INVENTORY WHERE ITEM='" + item + "'";
          Database db = Database.getInstance();
          ResultSet resultSet = db.executeQuery(query);
          try {
            if (resultSet.next()) {
              setSourceName(resultSet.getString(1));
              setPrice(resultSet.getString(2));
              setUnitsName(resultSet.getString(3));
              setGroupsName(resultSet.getString(4));
              setInventoryName(resultSet.getString(5));
            }
          } catch (SQLException e) {
            e.printStackTrace();
          } finally {
            try {
              resultSet.close();
            } catch (SQLException e) {
              e.printStackTrace();
            }
          }
        }
      }
    };

    // All three number models start at 0.0, allow 0 up to positive infinity and step by 1.0; price
    // and total show the currency pattern, while quantity keeps the default number editor.
    totalModel = new SpinnerNumberModel(0.0d, 0.0d, Double.POSITIVE_INFINITY, 1.0);
    totalSpinner = new JSpinner(totalModel);
    totalSpinner.setEditor(new JSpinner.NumberEditor(totalSpinner, Formatters.getInstance().getCurrencyFormat().toPattern()));
    ((JSpinner.DefaultEditor)totalSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
    
    priceModel = new SpinnerNumberModel(0.0d, 0.0d, Double.POSITIVE_INFINITY, 1.0);
    priceSpinner = new JSpinner(priceModel);
    priceSpinner.setEditor(new JSpinner.NumberEditor(priceSpinner, Formatters.getInstance().getCurrencyFormat().toPattern()));
    ((JSpinner.DefaultEditor)priceSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
    // Only price and quantity feed numericListener, since the total is derived from them.
    priceSpinner.addChangeListener(numericListener);
    
    quantityModel = new SpinnerNumberModel(0.0d, 0.0d, Double.POSITIVE_INFINITY, 1.0);
    quantitySpinner = new JSpinner(quantityModel);
    ((JSpinner.DefaultEditor)quantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
    quantitySpinner.addChangeListener(numericListener);

    // Combos are editable and non-strict so free text outside the list is accepted, and they start
    // with no selected item, so their getters return an empty string until something is chosen or
    // typed.
    sourceCombo = new JAutoComboBox(getSourceOptions());
    sourceCombo.setEditable(true);
    sourceCombo.setRenderer(new ContactCellRenderer());
    sourceCombo.setSelectedItem(null);
    sourceCombo.setStrict(false);
    // Auto-completion is off when the application's status text is "edit" and on otherwise; the
    // same rule is repeated for each combo.
    if (amphora.getStatusText().equals("edit")) sourceCombo.setCompletion(false);
    else sourceCombo.setCompletion(true);

    groupsCombo = new JAutoComboBox(getGroupOptions());
    groupsCombo.setEditable(true);
    groupsCombo.setSelectedItem(null);
    groupsCombo.setStrict(false);
    if (amphora.getStatusText().equals("edit")) groupsCombo.setCompletion(false);
    else groupsCombo.setCompletion(true);

    unitsCombo = new JAutoComboBox(getUnitOptions());
    unitsCombo.setEditable(true);
    unitsCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
    unitsCombo.setSelectedItem(null);
    unitsCombo.setStrict(false);
    if (amphora.getStatusText().equals("edit")) unitsCombo.setCompletion(false);
    else unitsCombo.setCompletion(true);

    itemCombo = new JAutoComboBox(getItemOptions());
    itemCombo.setEditable(true);
    itemCombo.setSelectedItem(null);
    itemCombo.setStrict(false);
    // itemCombo is the only combo with the action listener, so picking or entering an item
    // triggers the lookup by item name.
    itemCombo.addActionListener(actionListener);
    if (amphora.getStatusText().equals("edit")) itemCombo.setCompletion(false);
    else itemCombo.setCompletion(true);

    inventoryField = new JTextField();
    // Read-only: it changes through the inventory chooser, the item lookup or setInventoryName.
    inventoryField.setEditable(false);
    inventoryField.addMouseListener(mouseHandler);

    inventoryButton = new JButton("", Icons.getInstance().getFind());
    inventoryButton.addActionListener(actionListener);
    inventoryButton.setToolTipText(Messages.getString("CostPanel.1"));

    contactButton = new JButton("", Icons.getInstance().getContact());
    contactButton.addActionListener(actionListener);
    contactButton.setToolTipText(Messages.getString("Dialog.Contact"));

    // NOTES PANEL
    JPanel notesPanel = new JPanel(new BorderLayout());
    notesPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    notesArea = new JTextArea(10, 25);
    notesArea.setLineWrap(true);
    notesArea.setWrapStyleWord(true);
    // Words wrap at the edge, so the horizontal scrollbar seldom appears, while the vertical one
    // is always shown.
    JScrollPane notesScrollPane = new JScrollPane(notesArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    notesArea.addMouseListener(mouseHandler);
    notesPanel.add(notesScrollPane, BorderLayout.CENTER);

    // MAIN PANEL
    FormLayout layout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref",
                                       "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu");

    // Columns are label, gap, field, gap and button, and rows alternate a component row with a
    // 3dlu gap, so widgets sit on odd rows 3 to 23 and row 1 stays empty.
    PanelBuilder panelBuilder = new PanelBuilder(layout);
    panelBuilder.border(Borders.TABBED_DIALOG);

    CellConstraints cc = new CellConstraints();

    panelBuilder.addLabel(Messages.getString("Dialog.Date"), cc.xy(1, 3));
    panelBuilder.add(datePicker, cc.xyw(3,3,1));
    
    // Separators span the label, gap and field columns but not the button column.
    panelBuilder.addSeparator("", cc.xyw(1, 5, 3));
    
    panelBuilder.addLabel(Messages.getString("CostPanel.12"), cc.xy(1, 7));
    panelBuilder.add(inventoryField, cc.xyw(3, 7, 1));
    panelBuilder.add(inventoryButton, cc.xyw(5, 7, 1));
    
    panelBuilder.addLabel(Messages.getString("CostPanel.11"), cc.xy(1, 9));
    panelBuilder.add(itemCombo, cc.xyw(3, 9, 1));

    panelBuilder.addLabel(Messages.getString("CostPanel.13"), cc.xy(1, 11));
    panelBuilder.add(groupsCombo, cc.xyw(3, 11, 1));

    panelBuilder.addLabel(Messages.getString("CostPanel.14"), cc.xy(1, 13));
    panelBuilder.add(sourceCombo, cc.xyw(3, 13, 1));
    panelBuilder.add(contactButton, cc.xyw(5, 13, 1));

    panelBuilder.addSeparator("", cc.xyw(1, 15, 3));
    
    panelBuilder.addLabel(Messages.getString("Dialog.Quantity"), cc.xy(1, 17));
    panelBuilder.add(quantitySpinner, cc.xyw(3, 17, 1));
    
    panelBuilder.addLabel(Messages.getString("CostPanel.9"), cc.xy(1, 19));
    panelBuilder.add(unitsCombo, cc.xyw(3, 19, 1));
    
    // The price and total labels carry the currency symbol from Formatters.
    panelBuilder.addLabel(Messages.getString("CostPanel.16") + " (" + Formatters.getInstance().getCurrencySymbol2() + ")", cc.xy(1, 21));
    panelBuilder.add(priceSpinner, cc.xyw(3, 21, 1));
    
    panelBuilder.addLabel(Messages.getString("CostPanel.19") + " (" + Formatters.getInstance().getCurrencySymbol2() + ")", cc.xy(1, 23));
    panelBuilder.add(totalSpinner, cc.xyw(3, 23, 1));
    
    JideTabbedPane tabbedPane = new JideTabbedPane();
    tabbedPane.setTabShape(3);
    tabbedPane.addTab(Messages.getString("Dialog.General"), panelBuilder.getPanel());
    tabbedPane.addTab(Messages.getString("Dialog.Note"), notesPanel);
    // Mnemonics G and N select tabs 0 and 1.
    tabbedPane.setMnemonicAt(0, KeyEvent.VK_G);
    tabbedPane.setMnemonicAt(1, KeyEvent.VK_N);
    this.add(tabbedPane);
  }

  /**** METHODS *****/
  public final double totalValue() {
    // The value is read back through its string form; the models hold Doubles, so 7.5 becomes
    // "7.5" and parses to 7.5.
    String total = totalSpinner.getValue().toString();
    return Double.parseDouble(total);
  }
  
  public final double priceValue() {
    String price = priceSpinner.getValue().toString();
    return Double.parseDouble(price);
  }
  
  public final double quantityValue() {
    String quantity = quantitySpinner.getValue().toString();
    return Double.parseDouble(quantity);
  }

  public final String getDateText() {
    Date date = datePicker.getDate();
    // Formats with getDateFormat rather than the custom display format the picker was built with.
    return Formatters.getInstance().getDateFormat().format(date);
  }

  public final String getCurrentId() {
    return currentId;
  }

  public final String getItemName() {
    if (itemCombo.getSelectedItem() != null) {
      // Returns the trimmed editor text, not the selected item object, with single quotes doubled,
      // e.g. " Oak's cask " gives "Oak''s cask"; an empty string when nothing is selected.
      return ((JAutoTextField)itemCombo.getEditor().getEditorComponent()).getText().trim().replaceAll("'", "''");
    } else {
      return "";
    }
  }

  public final String getNotesText() {
    // Notes are quote-doubled but not trimmed, so leading and trailing whitespace is kept.
    return notesArea.getText().replaceAll("'", "''");
  }

  public final String getSourceName() {
    if (sourceCombo.getSelectedItem() != null) {
      return ((JAutoTextField)sourceCombo.getEditor().getEditorComponent()).getText().trim().replaceAll("'", "''");
    } else {
      return "";
    }
  }

  public final String getGroupsName() {
    if (groupsCombo.getSelectedItem() != null) {
      return ((JAutoTextField)groupsCombo.getEditor().getEditorComponent()).getText().trim().replaceAll("'", "''");
    } else {
      return "";
    }
  }

  public final String getInventoryName() {
    // Trimmed and quote-doubled like the combo getters, but with no selection check; an empty
    // field gives an empty string.
    return inventoryField.getText().trim().replaceAll("'", "''");
  }

  public final void setInventoryName(String str) {
    // Takes the plain value, with no quote handling.
    inventoryField.setText(str);
  }

  public final String getUnitsName() {
    if (unitsCombo.getSelectedItem() != null) {
      return ((JAutoTextField)unitsCombo.getEditor().getEditorComponent()).getText().trim().replaceAll("'", "''");
    } else {
      return "";
    }
  }

  public final Object[] getSourceOptions() {
    // Rows with an empty name are skipped; on an SQL error the message is shown in a dialog and
    // the names read so far are still returned.
    query = "SELECT NAME FROM SOURCE ORDER BY NAME;";
    Database db = Database.getInstance();
    ResultSet resultSet = db.executeQuery(query);
    ArrayList v = new ArrayList();
    try {
      while (resultSet.next()) {
        if (!resultSet.getString(1).equals("")) {
          v.add(resultSet.getString(1));
        }
      }
    } catch (SQLException e) {
      MessageDialogs.showError(BatchCost.this, e.getMessage());
    } finally {
      try {
        resultSet.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
    return v.toArray();
  }

  public final Object[] getItemOptions() {
    // Item names that also appear as HARVEST_ID in VINEYARD_HARVEST are left out of the list.
    query = "SELECT DISTINCT ITEM FROM COST WHERE ITEM NOT IN (SELECT HARVEST_ID FROM VINEYARD_HARVEST) ORDER BY ITEM;";
    Database db = Database.getInstance();
    ResultSet resultSet = db.executeQuery(query);
    ArrayList v = new ArrayList();
    try {
      while (resultSet.next()) {
        if (!resultSet.getString(1).equals("")) {
          v.add(resultSet.getString(1));
        }
      }
    } catch (SQLException e) {
      MessageDialogs.showError(BatchCost.this, e.getMessage());
    } finally {
      try {
        resultSet.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
    return v.toArray();
  }

  public final Object[] getGroupOptions() {
    // Group choices come from the CATEGORY column of existing costs, with empty values skipped as
    // above.
    query = "SELECT DISTINCT CATEGORY FROM COST ORDER BY CATEGORY;";
    Database db = Database.getInstance();
    ResultSet resultSet = db.executeQuery(query);
    ArrayList v = new ArrayList();
    try {
      while (resultSet.next()) {
        if (!resultSet.getString(1).equals("")) {
          v.add(resultSet.getString(1));
        }
      }
    } catch (SQLException e) {
      MessageDialogs.showError(BatchCost.this, e.getMessage());
    } finally {
      try {
        resultSet.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
    return v.toArray();
  }

  public final Object[] getUnitOptions() {
    // Units are the distinct values already used in COST, with empty ones skipped.
    query = "SELECT DISTINCT UNITS FROM COST ORDER BY UNITS;";
    Database db = Database.getInstance();
    ResultSet resultSet = db.executeQuery(query);
    ArrayList v = new ArrayList();
    try {
      while (resultSet.next()) {
        if (!resultSet.getString(1).equals("")) {
          v.add(resultSet.getString(1));
        }
      }
    } catch (SQLException e) {
      MessageDialogs.showError(BatchCost.this, e.getMessage());
    } finally {
      try {
        resultSet.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
    return v.toArray();
  }

  /**** SETTERS *****/
  public final void setTotal(String str) {
    // str must parse as a double, e.g. "7.5"; other text throws NumberFormatException.
    totalSpinner.setValue(Double.valueOf(str));
  }

  public final void setPrice(String str) {
    // A changed price fires numericListener, so a total set before this call is overwritten with
    // quantity × price.
    priceSpinner.setValue(Double.valueOf(str));
  }

  public final void setQuantity(String str) {
    // As with setPrice, a changed quantity overwrites the total.
    quantitySpinner.setValue(Double.valueOf(str));
  }

  public final void setDate(Date d) {
    // Any exception from the picker is printed and swallowed, leaving the previous date in place.
    try {
      datePicker.setDate(d);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void setCurrentId(String str) {
    currentId = str;
  }

  public final void setItemName(String str) {
    // Takes plain, unescaped text, unlike getItemName, which doubles quotes.
    itemCombo.setSelectedItem(str);
  }

  public final void setNotes(String str) {
    notesArea.setText(str);
  }

  public final void setSourceName(String str) {
    // Because the combos are editable and non-strict, the string need not be one of the listed
    // options.
    sourceCombo.setSelectedItem(str);
  }

  public final void setGroupsName(String str) {
    groupsCombo.setSelectedItem(str);
  }

  public final void setUnitsName(String str) {
    unitsCombo.setSelectedItem(str);
  }
}
