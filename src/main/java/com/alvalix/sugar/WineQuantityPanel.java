/*
 * Shows a row with the wine quantity spinner and its unit combo box. Any change to either clears
 * the linked SugarAdditionPanel's results, and a unit change also passes the newly selected unit
 * to it with setAdditionUnits. The frame reads the quantity and unit through getQuantity and
 * getUnits when it calculates.
 */
package com.alvalix.sugar;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class WineQuantityPanel extends JPanel {

    private JSpinner quantitySpinner;
    private SpinnerNumberModel quantityModel;
    private JComboBox unitsBox;
    /**
     * SugarCalculatorFrame.calculate compares against these exact strings, so any change to them
     * must also be made there.
     */
    private String[] units = {"U.S. Gal.", "Imp. Gal.", "Litres", "Hectolitres" };
    private SugarAdditionPanel calculator;

    WineQuantityPanel(SugarAdditionPanel theCalculator) {
        // Initialise the panel.
        super();
        
        calculator = theCalculator;
                
        ItemListener unitListener = new ItemListener() {
            @Override
            public final void itemStateChanged(ItemEvent event) {
                // Swing sends one event for the deselected item and one for the selected item, so
                // this runs twice per change; both calls give the same result when repeated.
                calculator.clearResults();
                calculator.setAdditionUnits(getUnits());
            }
        };
        
        ChangeListener changeListener = new ChangeListener()  {
            @Override
            public final void stateChanged(ChangeEvent event) {
                calculator.clearResults();
            }
        };
        
        JPanel labelPanel = new JPanel(new GridLayout(1,1,5,5));
        JPanel fieldPanel = new JPanel(new GridLayout(1,1,5,5));
        JPanel comboPanel = new JPanel(new GridLayout(1,1,5,5));
                
        // Quantity cannot go below 0 and the arrows step by one whole unit.
        quantityModel = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,1.0);
        quantityModel.addChangeListener(changeListener);
        quantitySpinner = new JSpinner(quantityModel);
        quantitySpinner.setToolTipText("Wine Quantity");

        // The editor displays two decimals; the model may still hold a finer value.
        JSpinner.NumberEditor spinnerEditor = new JSpinner.NumberEditor(quantitySpinner,"0.00");
        quantitySpinner.setEditor(spinnerEditor);
        unitsBox = new JComboBox(units);
        unitsBox.setToolTipText("Wine Quantity Units");
        unitsBox.addItemListener(unitListener);
        
        JLabel wineQuantityLabel = new JLabel("Wine Quantity");
        setBorder(BorderFactory.createEmptyBorder(7,7,7,7));

        labelPanel.add(wineQuantityLabel);
        fieldPanel.add(quantitySpinner);
        comboPanel.add(unitsBox);

        setLayout(new BorderLayout(10, 10));
        add(BorderLayout.WEST, labelPanel);
        add(BorderLayout.CENTER, fieldPanel);
        add(BorderLayout.EAST, comboPanel);
    }
    
    public final double getQuantity() {
        // The model holds a Double, so its text form parses back to the same number.
        return Double.parseDouble(quantitySpinner.getValue().toString());
    }
    
    public final String getUnits() {
        return unitsBox.getSelectedItem().toString();
    }
    
    public final void setQuantity(String theQuantity) {
        // Double.valueOf throws NumberFormatException for text that is not a number.
        quantitySpinner.setValue(Double.valueOf(theQuantity));
    }
    
    public final void setUnits(String theUnits) {
        // A value not in the list leaves the current selection and fires no item event.
        unitsBox.setSelectedItem(theUnits);
    }
}
