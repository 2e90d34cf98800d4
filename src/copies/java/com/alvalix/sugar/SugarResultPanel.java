package com.alvalix.sugar;

import com.alvalix.amphora.OptionsCache;
import com.alvalix.amphora.Formatters;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * SugarResultPanel class displays the final result
 * 
 */

class SugarResultPanel extends JPanel {

   //Result components
    private JTextField additionField;
    private JTextField volumeField;
    private JSpinner   existingSpinner;
    private JSpinner   targetSpinner;
    private JButton    calculateButton;

   //Misc components
    private DecimalFormat format;
    
    private SpinnerNumberModel existingModel;
    private SpinnerNumberModel targetModel;
		
   //Reference to owner   
    private SugarCalculatorFrame owner;

   //Local
    private String batchUnits;
    private String sugarUnits;
    
    private JLabel existingLabel;
    private JLabel targetLabel;
    private JLabel additionLabel;
    private JLabel volumeLabel;
    
/**
 * Constructor
 */
    SugarResultPanel(SugarCalculatorFrame owner) {
        // The listener below calls the constructor parameter. The field keeps the same reference.
        this.owner = owner;
        this.setLayout(new BorderLayout(5,5));
        this.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        // One format serves both the results and clear(), so zeroed fields match the width of real
        // results.
        format = Formatters.getInstance().getQuantityFormat();

        // Event handlers
        ActionListener calculateListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // This is the only component registered with this listener. The check keeps other
                // sources from triggering a calculation.
                if (e.getSource() == calculateButton) {
                    owner.calculate();
                }
            }
        };
        
        ChangeListener sugarListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                    // A change to existing or target sugar clears the result, so a shown figure
                    // always matches the current inputs.
                    clear();
            }
        };
        
      //Define Layouts
        JPanel centerPanel = new JPanel(new GridLayout(5,3,5,5));
        JPanel resultsPanel = new JPanel(new BorderLayout(5,5));

      //Define Components
        if(owner.getSugarUnits().equals("Specific Gravity")) {
            // Specific Gravity steps by 0.001 with a floor of 0. Other units step by 0.01 and have
            // no lower bound.
            existingModel  = new SpinnerNumberModel(0.000d, 0.000d, Double.POSITIVE_INFINITY, 0.001d);
            targetModel = new SpinnerNumberModel(0.000d, 0.000d, Double.POSITIVE_INFINITY, 0.001d);
        } else {
            existingModel  = new SpinnerNumberModel(0.00d, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 0.01d);
            targetModel = new SpinnerNumberModel(0.00d, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 0.01d);
        }
        
        // The listeners are on the models, so typed and stepped edits both clear the result.
        existingModel.addChangeListener(sugarListener);
        targetModel.addChangeListener(sugarListener);
        
        existingSpinner   = new JSpinner(existingModel);
        targetSpinner   = new JSpinner(targetModel);
        
        // These fields are read-only and are written only by setSugarAddition, setNewVolume and
        // clear.
        additionField   = new JTextField("0.00");
        additionField.setEditable(false);
        additionField.setHorizontalAlignment(JTextField.RIGHT);
        
        volumeField  	= new JTextField("0.00");
        volumeField.setEditable(false);
        volumeField.setHorizontalAlignment(JTextField.RIGHT);
        
        calculateButton = new JButton("Calculate");
        calculateButton.addActionListener(calculateListener);

        // These labels are left blank here. setSugarUnits fills them, so it must be called after
        // construction.
        existingLabel = new JLabel();
        targetLabel = new JLabel();
        // Unit text is read from the options once. Later option changes do not update these
        // labels.
        additionLabel = new JLabel("Required Sugar Addition (" + OptionsCache.getOptions().get("sugarAddUnits") + ")");
        volumeLabel = new JLabel("New Volume (" + OptionsCache.getOptions().get("batchSizeUnits") + ")");     
        
      //Build Panel
        centerPanel.add(existingLabel);
        centerPanel.add(existingSpinner);
        centerPanel.add(targetLabel);
        centerPanel.add(targetSpinner);
        centerPanel.add(additionLabel);
        centerPanel.add(additionField);
        centerPanel.add(volumeLabel);
        centerPanel.add(volumeField);
        
        resultsPanel.add(centerPanel, BorderLayout.NORTH);
        this.add("Center",resultsPanel);
        this.add("South",calculateButton);
    }
    
  /**
   * Set batch size units
   * 
   * @param batchUnits The units for the batch size
   */
    public void setBatchUnits(String batchUnits) {
        // The value is only stored. WineQuantityPanel updates it whenever the unit selection
        // changes.
        this.batchUnits = batchUnits;
    }
    

  /**
   * Set sugar units
   * 
   * @param sugarUnits The units for the sugar
   */
    public void setSugarUnits(String sugarUnits) {
        // The labels are created in the constructor, so this must not be called before
        // construction finishes.
        this.sugarUnits = sugarUnits;
        
        //Set the labels with the current units
        existingLabel.setText("Existing Sugar (" + this.sugarUnits + ")");
        targetLabel.setText("Target Sugar (" + this.sugarUnits + ")");
    }
    
  /**
   * Return the existing sugar level
   * 
   * @return existing sugar level
   */
    public double getExistingSugar() {
        return existingModel.getNumber().doubleValue();
    }
    
  /**
   * Return the target sugar level
   * 
   * @return target sugar level
   */
    public double getTargetSugar() {
        return targetModel.getNumber().doubleValue();
    }

  /**
   * Shows the required sugar addition
   * 
   * @param sugarAmount The amount of sugar required to be added 
   */
    public void setSugarAddition(double sugarAmount) {
        // The text uses the shared three-decimal format from Formatters.
        additionField.setText(format.format(new Double(sugarAmount)));
    }

   /**
    * Shows the new volume
    * 
    * @param volume The volume as double
    */
    public void setNewVolume(double volume) {
        volumeField.setText(format.format(new Double(volume)));
    }
    
  /**
   * Clears the displayed result.
   */
    public void clear() {
        // The fields are reset to a formatted zero, not emptied, so the layout and decimals stay
        // the same.
        additionField.setText("" + format.format(0d));
        volumeField.setText("" + format.format(0d));
    }
}
