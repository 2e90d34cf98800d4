/*
 * Builds a two-column sale form. The left column holds the date, the buyer with a contact button,
 * two check boxes, an SI number and a location; the right column holds the wine, the quantity,
 * five price spinners, an add button and an item list. The three combo boxes are filled from
 * distinct database columns through queryColumn. One change listener links the price spinners, and
 * each value it writes fires the listener again until the total is written, since the total
 * spinner has no listener. Callers read values through getters, which escape text for SQL, and
 * load a sale through setters, which run the same recalculation.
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
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SaleEntryPanel extends FormPanel {
    private JAutoComboBox wineCombo;
    private JAutoComboBox buyerCombo;
    private JAutoComboBox locationCombo;
    /**
     * Held only through getNotes and setNotes; no widget on this form shows or edits it.
     */
    private String notes;
    private JSpinner quantitySpinner;
    private JSpinner siNumberSpinner;
    private JSpinner unitPriceSpinner;
    private JSpinner totalSpinner;
    private JSpinner discountSpinner;
    private JSpinner extraCostSpinner;
    private JSpinner subtotalSpinner;
    private JButton addButton;
    private JButton contactButton;
    private Amphora amphora;
    private JList itemList;
    
    /**
     * Returned as the list itself by getItems, so callers and this panel share the same instance.
     */
    private ArrayList items = new ArrayList();
    private DatePicker2 dateChooser;
    private JCheckBox firstCheckBox;
    private JCheckBox secondCheckBox;
    
    public SaleEntryPanel(Amphora amphora) {
        super();
        this.amphora = amphora;
        // The picker shows dates in the custom format, while getFormattedDate formats with the
        // plain date format.
        dateChooser = new DatePicker2(new Date(), Formatters.getInstance().
                getCustomDateFormat());
        
        // Shared by the add button, the contact button and the wine combo, so each branch checks
        // the event source before acting.
        ActionListener actionListener = new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    if (event.getSource() == addButton) {
                    } else if (event.getSource() == contactButton) {
                        // getBuyer doubles single quotes, so the name goes to chooseContact
                        // escaped; the replaceAll below turns the returned '' back into ' before
                        // it is shown in the combo again.
                        String name = getBuyer();
                        String updatedName = amphora.chooseContact(name,
                                SaleEntryPanel.this).replaceAll("''", "'");
                        setBuyer(updatedName);
                    }
                }
            };
        
        ChangeListener changeListener = new ChangeListener() {
                public void stateChanged(ChangeEvent event) {
                    if (event.getSource() == quantitySpinner) {
                        // Only the total is rewritten here, not the subtotal or extra cost: with
                        // quantity 4 and unit price 2.5 the total becomes 10.0 whatever those
                        // spinners hold.
                        double totalAmmount = getQuantity() * getUnitPrice();
                        setTotal(Double.toString(totalAmmount));
                    } else if (event.getSource() == unitPriceSpinner) {
                        // Each set call below fires this listener again. setSubtotal runs the
                        // subtotal branch, and setExtraCost runs the extra-cost branch, before the
                        // final setTotal. With quantity 3, unit price 10 and percent 5 the result
                        // is subtotal 30.0, extra cost 1.5 and total 31.5.
                        double subtotal = (double)getQuantity() *
                            getUnitPrice();
                        double discount = subtotal *
                            (getDiscountPercent() / 100);
                        setSubtotal(Double.toString(subtotal));
                        setExtraCost(Double.toString(discount));
                        setTotal(Double.toString(subtotal + discount));
                    } else if (event.getSource() == subtotalSpinner) {
                        double totalAmmount = getSubtotal() + getExtraCost();
                        setTotal(Double.toString(totalAmmount));
                    } else if (event.getSource() == discountSpinner) {
                        // setExtraCost re-enters the extra-cost branch, which already stores
                        // subtotal plus extra cost as the total; the setTotal after it writes the
                        // same value. With subtotal 40 and percent 10, extra cost is 4.0 and total
                        // 44.0.
                        double discount = getSubtotal() *
                            (getDiscountPercent() / 100);
                        setExtraCost(Double.toString(discount));
                        setTotal(Double.toString(getSubtotal() + discount));
                    } else if (event.getSource() == extraCostSpinner) {
                        double totalAmmount = getSubtotal() + getExtraCost();
                        setTotal(Double.toString(totalAmmount));
                    }
                }
            };
        
        // Starts with no selection and stays editable, so a wine name that is not yet in the
        // inventory can be typed.
        wineCombo = new JAutoComboBox(queryColumn(
                "SELECT DISTINCT WINE_NAME FROM INVENTORY ORDER BY WINE_NAME"));
        wineCombo.setMaximumRowCount(10);
        wineCombo.setSelectedItem(null);
        wineCombo.setEditable(true);
        wineCombo.setStrict(false);
        wineCombo.addActionListener(actionListener);
        
        // Autocompletion is turned off in edit mode
        if (amphora.getStatusText().equals("edit")) {
            wineCombo.setCompletion(false);
        } else {
            wineCombo.setCompletion(true);
        }
        
        buyerCombo = new JAutoComboBox(queryColumn(
                    "SELECT DISTINCT BUYER FROM SALES ORDER BY BUYER"));
        buyerCombo.setMaximumRowCount(10);
        buyerCombo.setSelectedItem(null);
        buyerCombo.setEditable(true);
        buyerCombo.setStrict(false);
        
        if (amphora.getStatusText().equals("edit")) {
            buyerCombo.setCompletion(false);
        } else {
            buyerCombo.setCompletion(true);
        }

        locationCombo = new JAutoComboBox(
                queryColumn(
                "SELECT DISTINCT LOCATION FROM INVENTORY ORDER BY LOCATION"));
        locationCombo.setMaximumRowCount(10);
        locationCombo.setSelectedItem(null);
        locationCombo.setEditable(true);
        locationCombo.setStrict(false);
        
        if (amphora.getStatusText().equals("edit")) {
            locationCombo.setCompletion(false);
        } else {
            locationCombo.setCompletion(true);
        }
        
        firstCheckBox = new JCheckBox();
        secondCheckBox = new JCheckBox();
        secondCheckBox.setSelected(true);
        
        // Integer model from 0 up to Integer.MAX_VALUE in steps of 1; getQuantity parses its value
        // as an int.
        SpinnerNumberModel quantityModel = new SpinnerNumberModel(0, 0,
        Integer.MAX_VALUE, 1);
        quantitySpinner = new JSpinner(quantityModel);
        ((JSpinner.DefaultEditor)quantitySpinner.getEditor()).getTextField().
            addMouseListener(mouseListener);
        // Only the quantity, discount, unit price, extra cost and subtotal spinners get the change
        // listener; the SI number and total spinners do not, so editing them changes nothing else.
        quantitySpinner.addChangeListener(changeListener);
        
        SpinnerNumberModel siNumberModel = new SpinnerNumberModel(0, 0,
        Integer.MAX_VALUE, 1);
        siNumberSpinner = new JSpinner(siNumberModel);
        ((JSpinner.DefaultEditor)siNumberSpinner.getEditor()).getTextField().
            addMouseListener(mouseListener);
        
        // Double models from 0.0 with no upper bound and a step of 1.0 are used for every price
        // and percent spinner below.
        SpinnerNumberModel discountModel = new SpinnerNumberModel(0.0, 0.0,
        Double.POSITIVE_INFINITY, 1.0);
        discountSpinner = new JSpinner(discountModel);
        ((JSpinner.DefaultEditor)discountSpinner.getEditor()).getTextField().
            addMouseListener(mouseListener);
        discountSpinner.addChangeListener(changeListener);
        
        SpinnerNumberModel unitPriceModel = new SpinnerNumberModel(0.0, 0.0,
        Double.POSITIVE_INFINITY, 1.0);
        unitPriceSpinner = new JSpinner(unitPriceModel);
        ((JSpinner.DefaultEditor)unitPriceSpinner.getEditor()).getTextField().
            addMouseListener(mouseListener);
        unitPriceSpinner.addChangeListener(changeListener);
        
        SpinnerNumberModel extraCostModel = new SpinnerNumberModel(0.0, 0.0,
        Double.POSITIVE_INFINITY, 1.0);
        extraCostSpinner = new JSpinner(extraCostModel);
        ((JSpinner.DefaultEditor)extraCostSpinner.getEditor()).
            getTextField().addMouseListener(mouseListener);
        extraCostSpinner.addChangeListener(changeListener);
        
        SpinnerNumberModel subtotalModel = new SpinnerNumberModel(0.0, 0.0,
        Double.POSITIVE_INFINITY, 1.0);
        subtotalSpinner = new JSpinner(subtotalModel);
        ((JSpinner.DefaultEditor)subtotalSpinner.getEditor()).getTextField().
            addMouseListener(mouseListener);
        subtotalSpinner.addChangeListener(changeListener);
        
        SpinnerNumberModel totalModel = new SpinnerNumberModel(0.0, 0.0,
        Double.POSITIVE_INFINITY, 1.0);
        totalSpinner = new JSpinner(totalModel);
        ((JSpinner.DefaultEditor)totalSpinner.getEditor()).getTextField().
            addMouseListener(mouseListener);
        
        // The same message key is used for both the label and the tooltip.
        addButton = new JButton(Messages.getString("BottleSalePanel.4"),
                Icons.getInstance().getPlus());
        addButton.addActionListener(actionListener);
        addButton.setToolTipText(Messages.getString("BottleSalePanel.4"));

        contactButton = new JButton("", Icons.getInstance()
                .getContactIcon());
        contactButton.addActionListener(actionListener);
        contactButton.setToolTipText(Messages.getString("Dialog.Contact"));
        
        itemList = new JList();
        
        JScrollPane scrollPane = new JScrollPane(itemList,
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        
        // take the stored siNumber option and increment it by one
        loadNextSiNumber();
        
        // Columns are label, 5dlu gap, field, 3dlu gap, button column for the contact button, then
        // a 10dlu margin. Rows alternate preferred-height rows with 3dlu gaps, so components go
        // only on odd rows, and skipped odd rows such as 1, 9 and 17 leave blank space between
        // groups.
        FormLayout saleLayout = new FormLayout(
                "fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref,10dlu",
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu"
                + ", p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu"
                + ", p, 3dlu, p, 3dlu, p, 3dlu");
        PanelBuilder saleBuilder = new PanelBuilder(saleLayout);
        CellConstraints saleConstraints = new CellConstraints();
        
        // Separators span columns 1 to 3 and leave the contact-button column empty.
        saleBuilder.addSeparator(Messages.getString("Dialog.General"),
                saleConstraints.xyw(1, 3, 3));
        saleBuilder.addLabel(Messages.getString("Dialog.Date"),
                saleConstraints.xy(1, 5));
        saleBuilder.add(dateChooser, saleConstraints.xyw(3, 5, 1));
        saleBuilder.addLabel(Messages.getString("BottleSalePanel.11"),
                saleConstraints.xy(1, 7));
        saleBuilder.add(buyerCombo, saleConstraints.xyw(3, 7, 1));
        saleBuilder.add(contactButton, saleConstraints.xyw(5, 7, 1));
        saleBuilder.addSeparator(Messages.getString("BottleSalePanel.12"),
                saleConstraints.xyw(1, 11, 3));
        saleBuilder.addLabel(Messages.getString("BottleSalePanel.13"),
                saleConstraints.xy(1, 13));
        saleBuilder.add(firstCheckBox, saleConstraints.xyw(3, 13, 1));
        saleBuilder.addLabel(Messages.getString("BottleSalePanel.14"),
                saleConstraints.xy(1, 15));
        saleBuilder.add(siNumberSpinner, saleConstraints.xyw(3, 15, 1));
        saleBuilder.addSeparator(Messages.getString("BottleSalePanel.15"),
                saleConstraints.xyw(1, 19, 3));
        saleBuilder.addLabel(Messages.getString("BottleSalePanel.16"),
                saleConstraints.xy(1, 21));
        saleBuilder.add(secondCheckBox, saleConstraints.xyw(3, 21, 1));
        saleBuilder.addLabel(Messages.getString("BottleSalePanel.17"),
                saleConstraints.xy(1, 23));
        saleBuilder.add(locationCombo, saleConstraints.xyw(3, 23, 1));
        
        // Same column plan as the sale form, with more rows for the list at the bottom; the add
        // button, last separator and list span all five columns.
        FormLayout itemLayout = new FormLayout(
                "fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref,10dlu",
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p"
                + ", 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p"
                + ", 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
        PanelBuilder itemBuilder = new PanelBuilder(itemLayout);
        CellConstraints itemConstraints = new CellConstraints();
        
        itemBuilder.addSeparator(Messages.getString("BottleSalePanel.20"),
                itemConstraints.xyw(1, 3, 3));
        itemBuilder.addLabel(Messages.getString("BottleSalePanel.21"),
                itemConstraints.xy(1, 5));
        itemBuilder.add(wineCombo, itemConstraints.xyw(3, 5, 1));
        // The unit and currency texts come from OptionsCache at build time, so later option
        // changes don't reach these labels.
        itemBuilder.addLabel(Messages.getString("Dialog.Quantity")
                + " (" + OptionsCache.getOptions().get("invUnits") + ")",
                itemConstraints.xy(1, 7));
        itemBuilder.add(quantitySpinner, itemConstraints.xyw(3, 7, 1));
        itemBuilder.addSeparator("Cost", itemConstraints.xyw(1, 9, 3));
        itemBuilder.addLabel(Messages.getString("BottleSalePanel.27")
                + " (" + OptionsCache.getOptions().get("currency").toString()
                + ")", itemConstraints.xy(1, 11));
        itemBuilder.add(unitPriceSpinner, itemConstraints.xyw(3, 11, 1));
        itemBuilder.addLabel(Messages.getString("BottleSalePanel.31")
                + " (" + OptionsCache.getOptions().get("currency").toString()
                + ")", itemConstraints.xy(1, 13));
        itemBuilder.add(subtotalSpinner, itemConstraints.xyw(3, 13, 1));
        itemBuilder.addLabel(Messages.getString("BottleSalePanel.26"),
                itemConstraints.xy(1, 15));
        itemBuilder.add(discountSpinner, itemConstraints.xyw(3, 15, 1));
        itemBuilder.addLabel(Messages.getString("BottleSalePanel.35")
                + " (" + OptionsCache.getOptions().get("currency").toString()
                + ")", itemConstraints.xy(1, 17));
        itemBuilder.add(extraCostSpinner, itemConstraints.xyw(3, 17, 1));
        itemBuilder.addLabel(Messages.getString("BottleSalePanel.39")
                + " (" + OptionsCache.getOptions().get("currency").toString()
                + ")", itemConstraints.xy(1, 19));
        itemBuilder.add(totalSpinner, itemConstraints.xyw(3, 19, 1));
        itemBuilder.add(addButton, itemConstraints.xyw(1, 21, 5));
        itemBuilder.addSeparator(Messages.getString("BottleSalePanel.43"),
                itemConstraints.xyw(1, 23, 5));
        itemBuilder.add(scrollPane, itemConstraints.xyw(1, 25, 5));
        
        JPanel centralPanel = new JPanel(new BorderLayout());
        // The sale form sits on the west edge and the item form on the east edge of one
        // BorderLayout panel.
        centralPanel.add(saleBuilder.getPanel(), BorderLayout.WEST);
        centralPanel.add(itemBuilder.getPanel(), BorderLayout.EAST);
        
        add(centralPanel);
    }
    
    /**
     * Uses 1 when the stored siNumber option is empty, otherwise the stored value plus one: a
     * stored "41" gives 42. A stored value that is not an integer makes parseInt throw
     * NumberFormatException.
     */
    public final void loadNextSiNumber() {
        int nextSiNumber = 1;
        
        if (!OptionsCache.getOptions().get("siNumber").toString().equals("")) {
            nextSiNumber = Integer.parseInt(OptionsCache.getOptions().get(
                    "siNumber").toString());
            nextSiNumber++;
        }
        
        siNumberSpinner.setValue(
                Integer.valueOf(Integer.toString(nextSiNumber)));
    }
    
    public final void setSiNumber(int number) {
        siNumberSpinner.setValue(Integer.valueOf(Integer.toString(number)));
    }
    
    public final boolean isFirstSelected() {
        return firstCheckBox.isSelected();
    }
    
    public final boolean isSecondSelected() {
        return secondCheckBox.isSelected();
    }
    
    public final void setSecondSelected(boolean select) {
        secondCheckBox.setSelected(select);
    }
    
    public final String getNotes() {
        return notes;
    }
    
    public final ArrayList getItems() {
        return items;
    }
    
    /**
     * Reads the editor text rather than the selected item, trimmed, with each ' doubled for use in
     * an SQL string. While nothing is selected it returns "", even if the editor holds text.
     */
    public final String getWineName() {
        if (wineCombo.getSelectedItem() != null) {
            return ((JAutoTextField)wineCombo.getEditor().
                    getEditorComponent()).getText().trim().replaceAll("'",
                    "''");
        }
        
        return "";
    }
    
    /**
     * Same rules as getWineName: editor text trimmed with quotes doubled, or "" while no item is
     * selected.
     */
    public final String getBuyer() {
        if (buyerCombo.getSelectedItem() != null) {
            return ((JAutoTextField)
                    buyerCombo.getEditor().getEditorComponent()).
                    getText().trim().replaceAll("'", "''");
        }
        
        return "";
    }
    
    /**
     * Same rules as getWineName, applied to the location combo.
     */
    public final String getLocationName() {
        if (locationCombo.getSelectedItem() != null) {
            return ((JAutoTextField)locationCombo.getEditor()
                    .getEditorComponent()).getText().trim().replaceAll("'",
                    "''");
        }
        
        return "";
    }
    
    /**
     * Parses the spinner value's string form; the quantity model holds Integers, so this gives the
     * whole count.
     */
    public final int getQuantity() {
        return Integer.parseInt(quantitySpinner.getValue().toString());
    }
    
    public final int getSiNumber() {
        return Integer.parseInt(siNumberSpinner.getValue().toString());
    }
    
    public final Date getDate() {
        return dateChooser.getDate();
    }
    
    /**
     * Throws if the picker holds no date, since the value is passed straight to format.
     */
    public final String getFormattedDate() {
        Date returnDate = dateChooser.getDate();
        
        return Formatters.getInstance().getDateFormat().format(
                returnDate);
    }
    
    /**
     * Returns the percent as entered, so 5 means five percent; the change listener divides it by
     * 100.
     */
    public final double getDiscountPercent() {
        return Double.parseDouble(discountSpinner.getValue().toString());
    }
    
    public final double getUnitPrice() {
        return Double.parseDouble(unitPriceSpinner.getValue().toString());
    }
    
    public final double getExtraCost() {
        return Double.parseDouble(extraCostSpinner.getValue().toString());
    }
    
    public final double getSubtotal() {
        return Double.parseDouble(subtotalSpinner.getValue().toString());
    }
    
    public final double getTotal() {
        return Double.parseDouble(totalSpinner.getValue().toString());
    }
    
    public final void setNotes(String notes) {
        this.notes = notes;
    }
    
    public final void setWineName(String text) {
        wineCombo.setSelectedItem(text);
    }
    
    public final void setBuyer(String text) {
        buyerCombo.setSelectedItem(text);
    }
    
    /**
     * Any exception from the picker is printed and swallowed, leaving the previous date shown.
     */
    public final void setDate(Date date) {
        try {
            dateChooser.setDate(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The string must parse as an int ("3.0" throws NumberFormatException). A changed value fires
     * the quantity branch, which rewrites the total.
     */
    public final void setQuantity (String value) {
        quantitySpinner.setValue(Integer.valueOf(value));
    }
    
    /**
     * A changed value runs the unit-price branch, which rewrites subtotal, extra cost and total.
     * When loading a sale, set the total last or this recalculation overwrites it.
     */
    public final void setUnitPrice (String value) {
        unitPriceSpinner.setValue(Double.valueOf(value));
    }
    
    /**
     * A changed value recomputes extra cost and total from the current subtotal.
     */
    public final void setDiscountPercent (String value) {
        discountSpinner.setValue(Double.valueOf(value));
    }
    
    /**
     * The total spinner has no listener, so this changes no other field.
     */
    public final void setTotal (String value) {
        totalSpinner.setValue(Double.valueOf(value));
    }
    
    /**
     * A changed value sets the total to subtotal plus this extra cost.
     */
    public final void setExtraCost (String value) {
        extraCostSpinner.setValue(Double.valueOf(value));
    }
    
    /**
     * A changed value sets the total to this subtotal plus the current extra cost.
     */
    public final void setSubtotal (String value) {
        subtotalSpinner.setValue(Double.valueOf(value));
    }
    
}
