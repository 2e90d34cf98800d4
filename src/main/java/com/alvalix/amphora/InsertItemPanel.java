/*
 * Form panel for entering an item name and three whole numbers (count, percent, quantity), laid
 * out in a JGoodies FormLayout with labels from MessageBundle. Every input, including each
 * spinner's inner text field, registers the inherited mouseHandler. Setters take strings and parse
 * them into Integer spinner values. Getters return ints and give the name back trimmed, with its
 * quotes escaped for an SQL literal.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;

import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

class InsertItemPanel extends FormPanel {
    private JSpinner quantitySpinner;
    private JTextField nameField;
    private JSpinner countSpinner;
    private JSpinner percentSpinner;
    
    
    
    
    
    public InsertItemPanel() {
        nameField = new JTextField();
        nameField.addMouseListener(mouseHandler);
        nameField.setBackground(new Color(255,255,204));
        // Quantity runs from 1 to 1000 in steps of 1.
        SpinnerNumberModel quantityModel = new SpinnerNumberModel(1, 1, 1000, 1);
        quantitySpinner = new JSpinner(quantityModel);
        ((JSpinner.DefaultEditor) quantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        // The setters parse with Integer.valueOf, so non-numeric text throws
        // NumberFormatException.
        setQuantity("1");
        // Count runs from 0 with no practical upper limit, but starts at 1 because of the next
        // call.
        SpinnerNumberModel countModel = new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1);
        countSpinner = new JSpinner(countModel);
        ((JSpinner.DefaultEditor) countSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        setCount("1");
        // Percent runs from 0 to 100 and starts at 0.
        SpinnerNumberModel percentModel = new SpinnerNumberModel(0, 0, 100, 1);
        percentSpinner = new JSpinner(percentModel);
        ((JSpinner.DefaultEditor) percentSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        
        // Components sit in columns 1 and 3 and in odd rows 3 to 9; the even rows and columns 2
        // and 4 are fixed gaps.
        FormLayout layout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref",
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
         PanelBuilder builder = new PanelBuilder(layout);
         
         CellConstraints cc = new CellConstraints();
          builder.addLabel(MessageBundle.lookup("TemplateInsertPanel.4"), cc.xy(1, 3));
         builder.add(nameField,cc.xyw(3, 3, 1));
         builder.addLabel(MessageBundle.lookup("TemplateInsertPanel.5"), cc.xy(1, 5));
         builder.add(countSpinner,cc.xyw(3, 5, 1));               
         builder.addLabel(MessageBundle.lookup("TemplateInsertPanel.6"), cc.xy(1, 7));
         builder.add(percentSpinner,cc.xyw(3, 7, 1));         
         builder.addLabel(MessageBundle.lookup("TemplateInsertPanel.7"), cc.xy(1, 9));
         builder.add(quantitySpinner,cc.xyw(3, 9, 1));         
         add(builder.getPanel());
    }
    
    public final String getItemName() {
        // Trims the name and doubles each single quote, e.g. " O'Brien " gives "O''Brien", the
        // form an SQL string literal needs.
        return nameField.getText().trim().replaceAll("'", "''");
    }
    
    public final void setItemName(String itemName) {
        this.nameField.setText(itemName);
    }
    
    /**
     * The spinner models hold Integer values, so the text round trip through parseInt yields the
     * same number.
     */
    public final int getQuantity() {
        return Integer.parseInt(quantitySpinner.getValue().toString());
    }
    
    public final int getPercent() {
        return Integer.parseInt(percentSpinner.getValue().toString());
    }
    
    public final int getCount() {
        return Integer.parseInt(countSpinner.getValue().toString());
    }
    
    public final void setQuantity(String quantity) {
        quantitySpinner.setValue(Integer.valueOf(quantity));
    }

    public final void setCount(String count) {
        countSpinner.setValue(Integer.valueOf(count));
    }
    
    public final void setPercent(String percent) {
        percentSpinner.setValue(Integer.valueOf(percent));
    }
}
