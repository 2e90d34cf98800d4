/*
 * Holds the sugar calculator's inputs and outputs: existing and target sugar spinners, read-only
 * fields for the required addition and the new volume, and a Calculate button. The panel does no
 * arithmetic. The button calls the owning SugarCalculatorFrame's calculate, which reads the
 * spinners through the getters and writes back through setSugarAddition and setNewVolume. Any
 * spinner change resets both results to zero so an edited input never sits beside an old answer.
 * The constructor asks the frame for its sugar units, so the frame must be able to answer that
 * before it builds this panel.
 */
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

class SugarAdditionPanel extends JPanel {

    private JTextField sugarAdditionField;
    private JTextField newVolumeField;
    private JSpinner existingSugarSpinner;
    private JSpinner targetSugarSpinner;
    private JButton calculateButton;
    private DecimalFormat decimalFormat;
    
    private SpinnerNumberModel existingSugarModel;
    private SpinnerNumberModel targetSugarModel;
    
    private SugarCalculatorFrame frame;
    
    private String additionUnits;
    /**
     * Holds whatever setVolumeUnits last received; the frame passes the sugar unit there, and it
     * labels both spinners.
     */
    private String volumeUnits;
    
    private JLabel existingSugarLabel;
    private JLabel targetSugarLabel;
    private JLabel sugarAdditionLabel;
    private JLabel newVolumeLabel;
    
    SugarAdditionPanel(SugarCalculatorFrame theFrame) {
        // Initialise the panel.
        super();
        
        frame = theFrame;
        
        setLayout(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        decimalFormat = Formatters.getInstance().getQuantityFormat();
                
        // Create the button listener.
        ActionListener buttonListener = new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                Object source = event.getSource();
                // Only calculateButton is registered with this listener; the source check still
                // limits the callback to that button.
                if(source == calculateButton)
                    frame.calculate();
            }
        };
        
        ChangeListener changeListener = new ChangeListener()  {
            @Override
            public final void stateChanged(ChangeEvent event) {
                // Fires on every committed spinner change, from arrow clicks or typed edits, and
                // zeroes both result fields.
                clearResults();
            }
        };
        
        // With a nonzero row count GridLayout derives the columns from the component count. Eight
        // components over 5 rows gives 2 columns, so each label sits beside its control and the
        // fifth row stays empty.
        JPanel calculatorPanel = new JPanel(new GridLayout(5,3,5,5));
        JPanel gridPanel = new JPanel(new BorderLayout(5,5));
        
        // Specific gravity cannot go below 0 and steps by 0.001; other sugar units are unbounded
        // and step by 0.01.
        if(frame.getSugarUnits().equals("Specific Gravity")) {
        	existingSugarModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, .001);
        	targetSugarModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, .001);
        } else {
        	existingSugarModel = new SpinnerNumberModel(0.0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, .01);
        	targetSugarModel = new SpinnerNumberModel(0.0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, .01);
        }
        
        existingSugarModel.addChangeListener(changeListener);
        targetSugarModel.addChangeListener(changeListener);
        
        existingSugarSpinner = new JSpinner(existingSugarModel);
        targetSugarSpinner = new JSpinner(targetSugarModel);
        
        sugarAdditionField = new JTextField("0.00");
        sugarAdditionField.setEditable(false);
        sugarAdditionField.setHorizontalAlignment(JTextField.RIGHT);
        
        newVolumeField = new JTextField("0.00");
        newVolumeField.setEditable(false);
        newVolumeField.setHorizontalAlignment(JTextField.RIGHT);
        
        calculateButton = new JButton("Calculate");
        calculateButton.addActionListener(buttonListener);
        
        existingSugarLabel = new JLabel();
        targetSugarLabel = new JLabel();
        // The unit names are read from the options once at construction, so later option changes
        // do not relabel these fields.
        sugarAdditionLabel = new JLabel("Required Sugar Addition ("
                                                + OptionsCache.getOptions().get("sugarAddUnits")
                                                + ")");
        newVolumeLabel = new JLabel("New Volume ("
                                                + OptionsCache.getOptions().get("batchSizeUnits")
                                                + ")");
        
        calculatorPanel.add(existingSugarLabel);
        calculatorPanel.add(existingSugarSpinner);
        calculatorPanel.add(targetSugarLabel);
        calculatorPanel.add(targetSugarSpinner);
        calculatorPanel.add(sugarAdditionLabel);
        calculatorPanel.add(sugarAdditionField);
        calculatorPanel.add(newVolumeLabel);
        calculatorPanel.add(newVolumeField);
        
        // Placing the grid in NORTH keeps it at its preferred height instead of stretching it over
        // the free space.
        gridPanel.add(calculatorPanel, BorderLayout.NORTH);
        
        add(BorderLayout.CENTER, gridPanel);
        add(BorderLayout.SOUTH, calculateButton);
    }
    
    public final void setAdditionUnits(String theUnits) {
        additionUnits = theUnits;
    }
    
    public final void setVolumeUnits(String theUnits) {
        volumeUnits = theUnits;
        existingSugarLabel.setText("Existing Sugar (" + volumeUnits + ")");
        targetSugarLabel.setText("Target Sugar (" + volumeUnits + ")");
    }

    public final double getExistingSugar() {
        // Reads the model's committed value, so text still being typed in the spinner is not
        // included.
        Number existingSugarNumber = existingSugarModel.getNumber();
        return existingSugarNumber.doubleValue();
    }
    
    public final double getTargetSugar() {
        Number targetSugarNumber = targetSugarModel.getNumber();
        return targetSugarNumber.doubleValue();
    }
    
    public final void setSugarAddition(double theQuantity) {
        sugarAdditionField.setText(decimalFormat.format(new Double(theQuantity)));
    }
    
    public final void setNewVolume(double theQuantity) {
        newVolumeField.setText(decimalFormat.format(new Double(theQuantity)));
    }
    
    public final void clearResults() {
        // Zero is formatted with the same quantity format as real results, so cleared and computed
        // values look alike.
        sugarAdditionField.setText("" + decimalFormat.format(0.0));
        newVolumeField.setText("" + decimalFormat.format(0.0));
    }
}
