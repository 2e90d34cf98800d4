/*
 * Builds a cost-entry form with two tabs: one for date, inventory id, item, category, contact,
 * quantity, units, price and total, and one with a wrapped notes area. During construction the
 * load methods fill the four combo boxes from the database. The quantity and price spinners share
 * one listener that rewrites the total as their product. An item can be chosen in a modal
 * inventory dialog or by an action on the item box; either way the code reads GENERAL_INVENTORY
 * and copies source, price, units and category into the form. The text getters trim and double
 * single quotes so the results can sit inside SQL string literals, while the setters pass values
 * straight to the widgets.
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
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel for entering in cost information.
 */
class CostPanel extends FormPanel
{
    /**
     * Used to build the inventory picker and to open the contact dialog.
     */
    private Amphora app;
    /**
     * Holds the text of the most recent SQL statement. Every lookup and load method overwrites it
     * before running, so nothing in it outlives one call.
     */
    private String query;
    /**
     * Kept apart from the visible inventoryIdField. Only setInventoryId writes it, so picking an
     * inventory row changes the text field but not this value.
     */
    private String inventoryId;
    private JButton inventoryButton;
    private JButton contactButton;
    private JSpinner quantitySpinner;
    private SpinnerNumberModel quantityModel;
    private JSpinner priceSpinner;
    private SpinnerNumberModel priceModel;
    private JSpinner totalSpinner;
    /**
     * All three spinner models start at 0.0, have a floor of 0.0, have no upper bound and step by
     * 1.0.
     */
    private SpinnerNumberModel totalModel;
    private JTextArea notesArea;
    private DatePicker2 dateField;
    private JTextField inventoryIdField;
    private AutoCompletionComboBox categoryBox;
    private AutoCompletionComboBox contactBox;
    private AutoCompletionComboBox itemBox;
    private AutoCompletionComboBox unitsBox;

    /**
     * Each load method queries the database during construction, so a working Database instance
     * must exist before the panel is created.
     */
    public CostPanel(Amphora application)
    {
        this.app = application;
        this.dateField = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());
        // Recomputes the total as quantity times price whenever either spinner changes, including
        // changes made from code by setPrice or setQuantity. For example, quantity 3 and price 2.5
        // give "7.5", which setTotal parses back to a Double. The total spinner is not registered
        // here, so a typed total stays until quantity or price next changes.
        ChangeListener calculateListener = new ChangeListener()
        {
            @Override
            public final void stateChanged(ChangeEvent e)
            {
                if (e.getSource() == quantitySpinner)
                {
                    setTotal(Double.toString(getQuantity() * getPrice()));
                }
                else if (e.getSource() == priceSpinner)
                {
                    setTotal(Double.toString(getQuantity() * getPrice()));
                }
            }
        };
        // One listener serves the inventory button, the contact button and the item box, branching
        // on which one fired the event.
        ActionListener listener = new ActionListener()
        {
            @Override
            public final void actionPerformed(ActionEvent e)
            {
                if (e.getSource() == inventoryButton)
                {
                    final InventoryPanel picker = new InventoryPanel(app);
                    final JOptionPane pane = new JOptionPane(picker, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                    // createDialog returns a modal dialog, so setVisible(true) below blocks until
                    // the user closes it, and the choice can be read right afterwards.
                    final JDialog dialog = pane.createDialog(CostPanel.this, MessageBundle.lookup("CostPanel.48"));
                    dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                    // Preselects the row matching the current inventory id text, which
                    // getInvIdText returns with its single quotes doubled.
                    picker.selectRowById(getInvIdText());
                    dialog.setVisible(true);
                    // The value is OK_OPTION only when OK was pressed. It is null when the
                    // window is closed without a button.
                    Integer intValue = (Integer) pane.getValue();
                    if (intValue != null && intValue == JOptionPane.OK_OPTION)
                    {
                        // If OK was pressed with no row selected, nothing in the form changes.
                        if (picker.getSelectedItemName() != null)
                        {
                            String id = picker.getSelectedId();
                            String name = picker.getSelectedItemName();
                            setItem(name);
                            inventoryIdField.setText(id);
                            // The id goes inside a quoted SQL literal, so its single quotes are
                            // doubled; for example, A'1 becomes 'A''1'.
                            query = "SELECT SOURCE,PRICE,UNITS,GROUPS FROM GENERAL_INVENTORY " + "WHERE INV_ID='" + id.replaceAll("'", "''") + "'";
                            ResultSet rs = Database.getInstance().executeQuery(query);
                            try
                            {
                                // Only the first matching row is used. With no row, item and id
                                // are already filled but contact, price, units and category keep
                                // their old values.
                                if (rs.next())
                                {
                                    setContact(rs.getString(1));
                                    // Setting the price fires the price spinner's change listener,
                                    // so the total is recalculated from the quantity already
                                    // entered.
                                    setPrice(rs.getString(2));
                                    setUnits(rs.getString(3));
                                    setCategory(rs.getString(4));
                                    // Focus moves to the quantity editor, the field the user still
                                    // has to fill once the inventory data is in.
                                    quantitySpinner.getEditor().requestFocusInWindow();
                                }
                            }
                            catch (SQLException e2)
                            {
                                e2.printStackTrace();
                            }
                            finally
                            {
                                try
                                {
                                    rs.close();
                                }
                                catch (SQLException e2)
                                {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    }
                    // Runs on every path (OK, Cancel or closing the window), releasing the
                    // dialog's window once its value has been read.
                    dialog.dispose();
                }
                else if (e.getSource() == contactButton)
                {
                    // getContact returns the name with single quotes doubled, and the dialog's
                    // result has them turned back into single quotes before display, so a name
                    // like O'Neil round-trips unchanged.
                    String contact = getContact();
                    String result = app.showContactDialog(contact, CostPanel.this);
                    result = result.replaceAll("''", "'");
                    setContact(result);
                }
                else if (e.getSource() == itemBox)
                {
                    // getItem already doubles single quotes, so its value can go into the literal
                    // as it is.
                    String item = getItem();
                    query = "SELECT SOURCE,PRICE,UNITS,GROUPS,INV_ID FROM " + "GENERAL_INVENTORY WHERE ITEM='" + item + "'";
                    ResultSet rs = Database.getInstance().executeQuery(query);
                    try
                    {
                        // Unlike the inventory-dialog path, this lookup also copies the inventory
                        // id from column 5 into the text field.
                        if (rs.next())
                        {
                            setContact(rs.getString(1));
                            setPrice(rs.getString(2));
                            setUnits(rs.getString(3));
                            setCategory(rs.getString(4));
                            setInvId(rs.getString(5));
                        }
                    }
                    catch (SQLException e2)
                    {
                        e2.printStackTrace();
                    }
                    finally
                    {
                        try
                        {
                            rs.close();
                        }
                        catch (SQLException e2)
                        {
                            e2.printStackTrace();
                        }
                    }
                }
            }
        };
        // Each spinner gets its own number editor whose pattern comes from the shared formatters.
        // The total uses the currency pattern; price and quantity use the quantity pattern.
        totalModel = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,1.0);
        totalSpinner = new JSpinner(totalModel);
        // The mouse listener on the next line must be attached after setEditor, because setEditor
        // replaces the editor and a listener on the old text field would be lost.
        totalSpinner.setEditor(new JSpinner.NumberEditor(totalSpinner, Formatters.getInstance().getCurrencyFormat().toPattern()));
        ((JSpinner.DefaultEditor)totalSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        priceModel = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,1.0);
        priceSpinner = new JSpinner(priceModel);
        priceSpinner.setEditor(new JSpinner.NumberEditor(priceSpinner, Formatters.getInstance().getQuantityFormat().toPattern()));
        ((JSpinner.DefaultEditor)priceSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        // Only price and quantity feed calculateListener. The total has no change listener, so
        // writing the total never triggers another recalculation.
        priceSpinner.addChangeListener(calculateListener);
        quantityModel = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,1.0);
        quantitySpinner = new JSpinner(quantityModel);
        quantitySpinner.setEditor(new JSpinner.NumberEditor(quantitySpinner, Formatters.getInstance().getQuantityFormat().toPattern()));
        ((JSpinner.DefaultEditor)quantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        quantitySpinner.addChangeListener(calculateListener);
        // The combo boxes are editable and non-strict, so values not yet in the database lists can
        // be typed. setSelectedItem(null) starts each box blank instead of on its first entry.
        contactBox = new AutoCompletionComboBox(loadContacts());
        contactBox.setEditable(true);
        contactBox.setRenderer(new GrowerRenderer());
        contactBox.setSelectedItem(null);
        contactBox.setStrict(false);
        contactBox.setStrictCompletion(false);
        categoryBox = new AutoCompletionComboBox(loadCategories());
        categoryBox.setEditable(true);
        categoryBox.setSelectedItem(null);
        categoryBox.setStrict(false);
        categoryBox.setStrictCompletion(false);
        categoryBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);
        unitsBox = new AutoCompletionComboBox(loadUnits());
        unitsBox.setEditable(true);
        unitsBox.setSelectedItem(null);
        unitsBox.setStrict(false);
        unitsBox.setStrictCompletion(false);
        unitsBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);
        itemBox = new AutoCompletionComboBox(loadItems());
        itemBox.setEditable(true);
        itemBox.setSelectedItem(null);
        itemBox.setStrict(false);
        itemBox.setStrictCompletion(false);
        // Only the item box has an action listener. It runs the GENERAL_INVENTORY lookup whenever
        // the box fires an action event.
        itemBox.addActionListener(listener);
        itemBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);
        this.inventoryIdField = new JTextField();
        // Read-only for the user; only the inventory picker, the item lookup or setInvId fill it.
        inventoryIdField.setEditable(false);
        inventoryIdField.addMouseListener(mouseHandler);
        inventoryButton = new JButton("", Icons.getInstance().getInventory());
        inventoryButton.addActionListener(listener);
        inventoryButton.setToolTipText(MessageBundle.lookup("CostPanel.1"));
        contactButton = new JButton("", Icons.getInstance().getContactEdit());
        contactButton.addActionListener(listener);
        contactButton.setToolTipText(MessageBundle.lookup("Dialog.Contact"));
        JPanel p = new JPanel(new BorderLayout());
        p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Ten rows by twenty-five columns, wrapping at word boundaries so long notes stay within
        // the scroll pane's width.
        this.notesArea = new JTextArea(10, 25);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        SearchableUtils.installSearchable(notesArea);
        JScrollPane scrollPane = new JScrollPane(notesArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        notesArea.addMouseListener(mouseHandler);
        p.add(scrollPane, BorderLayout.CENTER);
        // Columns are label, 5dlu gap, field, 3dlu gap, and a button column at preferred width.
        // Rows alternate a preferred-height row with a 3dlu gap; content sits on odd rows 3 to 23,
        // leaving row 1 empty.
        FormLayout layout = new FormLayout(
                ("fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref"),
                ("p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu"));
        final PanelBuilder builder = new PanelBuilder(layout);
        builder.border(Borders.TABBED_DIALOG);
        final CellConstraints cc = new CellConstraints();
        builder.addLabel(MessageBundle.lookup("Dialog.Date"), cc.xy(1, 3));
        builder.add(dateField, cc.xyw(3, 3, 1));
        // Separators span columns 1 to 3, so they stop short of the button column.
        builder.addSeparator("", cc.xyw(1, 5, 3));
        builder.addLabel(MessageBundle.lookup("CostPanel.12"), cc.xy(1, 7));
        builder.add(inventoryIdField, cc.xyw(3, 7, 1));
        builder.add(inventoryButton, cc.xyw(5, 7, 1));
        builder.addLabel(MessageBundle.lookup("CostPanel.11"), cc.xy(1, 9));
        builder.add(itemBox, cc.xyw(3, 9, 1));
        builder.addLabel(MessageBundle.lookup("CostPanel.13"), cc.xy(1, 11));
        builder.add(categoryBox, cc.xyw(3, 11, 1));
        builder.addLabel(MessageBundle.lookup("CostPanel.14"), cc.xy(1, 13));
        builder.add(contactBox, cc.xyw(3, 13, 1));
        builder.add(contactButton, cc.xyw(5, 13, 1));
        builder.addSeparator("", cc.xyw(1, 15, 3));
        builder.addLabel(MessageBundle.lookup("Dialog.Quantity"), cc.xy(1, 17));
        builder.add(quantitySpinner, cc.xyw(3, 17, 1));
        builder.addLabel(MessageBundle.lookup("CostPanel.9"), cc.xy(1, 19));
        builder.add(unitsBox, cc.xyw(3, 19, 1));
        // The price and total labels carry the currency symbol in brackets after the looked-up
        // text.
        builder.addLabel(MessageBundle.lookup("CostPanel.16") + " (" + Formatters.getInstance().getCurrencySymbol2() + ")", cc.xy(1, 21));
        builder.add(priceSpinner, cc.xyw(3, 21, 1));
        builder.addLabel(MessageBundle.lookup("CostPanel.19") + " (" + Formatters.getInstance().getCurrencySymbol2() + ")", cc.xy(1, 23));
        builder.add(totalSpinner, cc.xyw(3, 23, 1));
        // The General tab holds the form built above; the Note tab holds the padded notes panel.
        JideTabbedPane tabbedPane = new JideTabbedPane();
        tabbedPane.setTabShape(JideTabbedPane.SHAPE_BOX);
        tabbedPane.addTab(MessageBundle.lookup("Dialog.General"), builder.getPanel());
        tabbedPane.addTab(MessageBundle.lookup("Dialog.Note"), p);
        add(tabbedPane);
    }

    /**
     * Reads the spinner model's value through its string form. The models hold Doubles starting at
     * 0.0, so these getters return 0.0 before any input.
     */
    public final double getTotal()
    {
        return (Double.parseDouble(totalSpinner.getValue().toString()));
    }

    public final double getPrice()
    {
        return (Double.parseDouble(priceSpinner.getValue().toString()));
    }

    public final double getQuantity()
    {
        return (Double.parseDouble(quantitySpinner.getValue().toString()));
    }

    /**
     * Gets the currently set date formatted as text.
     *
     * @return date
     */
    public final String getDateText()
    {
        // Formats with getDateFormat, a different formatter from the custom format the picker was
        // built with, so the text returned need not match what the user sees.
        Date date = dateField.getDate();
        return (Formatters.getInstance().getDateFormat().format(date));
    }

    public final DatePicker2 getDateField()
    {
        return (dateField);
    }

    /**
     * Gets the inventory id.
     *
     */
    public final String getInventoryId()
    {
        // Returns only what setInventoryId stored, or null if it was never called; the id shown in
        // the form comes from getInvIdText.
        return this.inventoryId;
    }

    /**
     * Gets the item.
     *
     * @return item
     */
    public final String getItem()
    {
        // The selection of an editable box can be typed text as well as a list entry. The result
        // is trimmed and single quotes are doubled, so " Bob's wine " becomes "Bob''s wine"; an
        // empty box gives "".
        if (itemBox.getSelectedItem() != null)
            return itemBox.getSelectedItem().toString().trim().replaceAll("'", "''");
        return "";
    }

    /**
     * Gets the notes.
     *
     * @return notes
     */
    public final String getNotes()
    {
        // Unlike the combo getters, notes are not trimmed; only single quotes are doubled.
        return notesArea.getText().replaceAll("'", "''");
    }

    /**
     * Gets the contact.
     *
     * @return contact
     */
    public final String getContact()
    {
        if (contactBox.getSelectedItem() != null)
            return contactBox.getSelectedItem().toString().trim().replaceAll("'", "''");
        return "";
    }

    /**
     * Gets the category.
     *
     * @return category
     */
    public final String getCategory()
    {
        if (categoryBox.getSelectedItem() != null)
            return categoryBox.getSelectedItem().toString().trim().replaceAll("'", "''");
        return "";
    }

    /**
     * @return the text of the inventory id field
     */
    public final String getInvIdText()
    {
        // Trimmed and quote-doubled like the combo getters, for use as an SQL literal value.
        return (this.inventoryIdField.getText().trim().replaceAll("'", "''"));
    }

    /**
     * @param inventoryId text for the inventory id field
     */
    public final void setInvId(String inventoryId)
    {
        // Writes only the visible text field, not the value held by setInventoryId.
        this.inventoryIdField.setText(inventoryId);
    }

    /**
     * Returns the units.
     *
     * @return units
     */
    public final String getUnits()
    {
        if (unitsBox.getSelectedItem() != null)
            return unitsBox.getSelectedItem().toString().trim().replaceAll("'", "''");
        return "";
    }

    /**
     * Returns an array of contact names.
     *
     * @return an array of contact names
     */
    public final Object[] loadContacts()
    {
        // Rows with a blank name are skipped. On an SQLException the error is shown and the names
        // read so far are returned; the result set is closed either way.
        this.query = "SELECT NAME FROM CONTACT ORDER BY NAME;";
        Database db = Database.getInstance();
        ResultSet rs = db.executeQuery(query);
        ArrayList list = new ArrayList();
        try
        {
            while (rs.next())
            {
                if (!rs.getString(1).equals(""))
                {
                    list.add(rs.getString(1));
                }
            }
        }
        catch (SQLException ex)
        {
            Messages.showError(this, ex.getMessage());
        }
        finally
        {
            try
            {
                rs.close();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
        return (list.toArray());
    }

    /**
     * Returns an array of item names.
     *
     * @return an array of item names
     */
    public final Object[] loadItems()
    {
        // Leaves out any cost item whose name equals a harvest id in VINEYARD_HARVEST, so those
        // rows are not offered as items. DISTINCT keeps each name once.
        this.query = "SELECT DISTINCT ITEM FROM COST WHERE ITEM NOT IN " + "(SELECT HARVEST_ID FROM VINEYARD_HARVEST) ORDER BY ITEM;";
        Database db = Database.getInstance();
        ResultSet rs = db.executeQuery(query);
        ArrayList list = new ArrayList();
        try
        {
            while (rs.next())
            {
                if (!rs.getString(1).equals(""))
                {
                    list.add(rs.getString(1));
                }
            }
        }
        catch (SQLException ex)
        {
            Messages.showError(this, ex.getMessage());
        }
        finally
        {
            try
            {
                rs.close();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
        return (list.toArray());
    }

    /**
     * Returns an array of category names.
     *
     * @return an array of category names
     */
    public final Object[] loadCategories()
    {
        // Follows the same read, skip-blank and close pattern as loadContacts; DISTINCT yields
        // each category once, sorted.
        this.query = "SELECT DISTINCT CATEGORY FROM COST ORDER BY CATEGORY;";
        Database db = Database.getInstance();
        ResultSet rs = db.executeQuery(query);
        ArrayList list = new ArrayList();
        try
        {
            while (rs.next())
            {
                if (!rs.getString(1).equals(""))
                {
                    list.add(rs.getString(1));
                }
            }
        }
        catch (SQLException ex)
        {
            Messages.showError(this, ex.getMessage());
        }
        finally
        {
            try
            {
                rs.close();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
        return (list.toArray());
    }

    /**
     * Returns an array of unique units names.
     *
     * @return an array of units names
     */
    public final Object[] loadUnits()
    {
        // Follows the same pattern, listing each distinct unit name once, sorted.
        this.query = "SELECT DISTINCT UNITS FROM COST ORDER BY UNITS;";
        Database db = Database.getInstance();
        ResultSet rs = db.executeQuery(query);
        ArrayList list = new ArrayList();
        try
        {
            while (rs.next())
            {
                if (!rs.getString(1).equals(""))
                {
                    list.add(rs.getString(1));
                }
            }
        }
        catch (SQLException ex)
        {
            Messages.showError(this, ex.getMessage());
        }
        finally
        {
            try
            {
                rs.close();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
        return (list.toArray());
    }

    /**
     * Sets the total cost.
     *
     * @param total
     */
    public final void setTotal(String total)
    {
        // Double.valueOf parses the string, so null or non-numeric text throws. No recalculation
        // follows, since the total spinner has no change listener.
        this.totalSpinner.setValue((Double.valueOf(total)));
    }

    /**
     * Sets the price.
     *
     * @param price
     */
    public final void setPrice(String price)
    {
        // Changing the price fires calculateListener and rewrites the total; for example, quantity
        // 4 and price "1.5" leave the total at 6.0.
        this.priceSpinner.setValue((Double.valueOf(price)));
    }

    /**
     * Sets the quantity.
     *
     * @param quantity
     */
    public final void setQuantity(String quantity)
    {
        // Like setPrice, this recalculates the total, here from the new quantity and the current
        // price.
        this.quantitySpinner.setValue((Double.valueOf(quantity)));
    }

    /**
     * Sets the date field to the given date.
     *
     * @param date
     */
    public final void setDate(java.util.Date date)
    {
        try
        {
            // Any exception thrown by the picker is caught and printed rather than passed to the
            // caller.
            this.dateField.setDate(date);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void setInventoryId(String inventoryId)
    {
        this.inventoryId = inventoryId;
    }

    /**
     * Sets the item field.
     *
     * @param item
     */
    public final void setItem(String item)
    {
        // The value need not be in the box's list, since the box is non-strict.
        this.itemBox.setSelectedItem(item);
    }

    /**
     * Sets the notes field.
     *
     * @param notes
     */
    public final void setNotes(String notes)
    {
        this.notesArea.setText(notes);
    }

    /**
     * Sets the contact field.
     *
     * @param contact
     */
    public final void setContact(String contact)
    {
        // Used both by the contact dialog result and by the inventory lookups to fill the contact
        // from the SOURCE column.
        this.contactBox.setSelectedItem(contact);
    }

    /**
     * Sets the category field.
     *
     * @param category
     */
    public final void setCategory(String category)
    {
        this.categoryBox.setSelectedItem(category);
    }

    /**
     * Sets the units field.
     *
     * @param units
     */
    public final void setUnits(String units)
    {
        this.unitsBox.setSelectedItem(units);
    }
}
