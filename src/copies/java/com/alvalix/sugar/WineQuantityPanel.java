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

/**
 * WineQuantityPanel is the input panel for the wine quantity and 
 * associated units.
 */

class WineQuantityPanel extends JPanel {

    //Components
    private JSpinner          quantitySpinner;
    private SpinnerNumberModel quantityModel;
    private JComboBox         unitsBox;

    //Units array
    private String[] unitOptions = {"U.S. Gal.", "Imp. Gal.", "Litres", "Hectolitres"};
    
    private SugarResultPanel resultPanel;
    
 /**
  * Constructor
  */
    WineQuantityPanel(SugarResultPanel resultPanel) {

        this.resultPanel = resultPanel;
        
//      Event Handlers
        ItemListener unitsListener = new ItemListener(){
            public void itemStateChanged(ItemEvent e) {
                // A unit change makes any displayed result stale, so it is cleared before the new
                // units are passed on.
                resultPanel.clear();
                resultPanel.setBatchUnits(getUnits());
            }
        };
        
        ChangeListener quantityListener = new ChangeListener(){
            public void stateChanged(ChangeEvent e) {
                // Editing the quantity only clears the result. Nothing is recalculated until
                // Calculate is pressed.
                resultPanel.clear();
            }
        };
        
      //Layouts
        JPanel labelPanel  = new JPanel(new GridLayout(1,1,5,5));
        JPanel valuePanel  = new JPanel(new GridLayout(1,1,5,5));
        JPanel unitsPanel = new JPanel(new GridLayout(1,1,5,5));
        
      // Components
        quantityModel   = new SpinnerNumberModel(0d, 0d, Double.POSITIVE_INFINITY, 1d);
        // The listener is on the model, so typed edits, arrow steps and setQuantity all clear the
        // stale result.
        quantityModel.addChangeListener(quantityListener);
        
        quantitySpinner = new JSpinner(quantityModel);
        quantitySpinner.setToolTipText("Wine Quantity");
        // The editor shows two decimals only. The model keeps the full double entered.
        JSpinner.NumberEditor quantityEditor = new JSpinner.NumberEditor(quantitySpinner, "0.00");
        quantitySpinner.setEditor(quantityEditor);
        
        unitsBox = new JComboBox(unitOptions);
        unitsBox.setToolTipText("Wine Quantity Units");
        unitsBox.addItemListener(unitsListener);
        
        JLabel labelTotal  = new JLabel("Wine Quantity");

      // This panel
        setBorder(BorderFactory.createEmptyBorder(7,7,7,7));
      // Build Panel 
        labelPanel.add(labelTotal);
        
        valuePanel.add(quantitySpinner);
        
        unitsPanel.add(unitsBox);
        
        setLayout(new BorderLayout(10,10));
        add("West",    labelPanel);
        add("Center",  valuePanel);
        add("East" ,   unitsPanel);
    }

    /**
     * Get the wine quantity
     * 
     * @return quantity The wine quantity in the specified units
     */
    public double getQuantity() {
        // The model holds a Double, so converting it to text and parsing it back gives the same
        // value. The spinner minimum of 0 means the result is never negative.
        return Double.parseDouble(quantitySpinner.getValue().toString());
    }
    
    /**
     * Get the wine quantity units
     * 
     * @return units The wine quantity units
     */
    public String getUnits() {
        // Returns one of the unitOptions strings. calculate() converts volume by matching this
        // exact text, so renaming an entry leaves that unit unconverted.
        return unitsBox.getSelectedItem().toString();
    }
    
    /**
     * Set the wine quantity
     * 
     * @param quantity The wine quantity
     */
    public void setQuantity(String quantity) {
        // Double.valueOf throws NumberFormatException for text that is not a number.
        quantitySpinner.setValue(Double.valueOf(quantity));
    }
    
    /**
     * Set the wine quantity units
     * 
     * @param units The specified wine quantity units
     */
    public void setUnits(String units) {
        // The combo box is not editable, so a string outside unitOptions leaves the selection
        // unchanged. A real change fires the item listener, which clears the result.
        unitsBox.setSelectedItem(units);
    }
    
}
