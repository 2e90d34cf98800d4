/*
 * Collects which sulphite compound is used and in what form, powder, solution or tablet, together
 * with a solution strength or a tablet weight. One item listener serves both the compound box and
 * the three radio buttons. A button event records the form, enables only the spinner that form
 * needs and tells the result panel the form type. Every event then resets the shown addition. The
 * two spinners share a change listener that also resets it, so any input change clears a stale
 * result. SulphiteCalculatorFrame reads the inputs back through the getters.
 */
package com.alvalix.sulphite;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * SulphiteInputPanel is an input panel for the SulphiteCalculatorFrame.
 * 
 */

class SulphiteInputPanel extends JPanel {

    //Components
    private ButtonGroup       formGroup;
    private JComboBox         compoundBox;
    private JRadioButton      powderButton;
    private JRadioButton      solutionButton;
    private JRadioButton      tabletButton;
    private JSpinner          percentSpinner;
    private JSpinner          tabletWeightSpinner;
    private JLabel            percentLabel;
    private JLabel            weightLabel;
    
    private SpinnerNumberModel percentModel;
    private SpinnerNumberModel weightModel;

    //Sulphite compounds selection array
    private String[] compoundNames = {"Potassium Metabisulphite","Sodium Metabisulphite","Sodium Bisulphite"};

    //The sulphite form (powder, solution, tablet)
    private String form = "Powder";
    
    //Reference to the result panel
    private SulphitePanel resultPanel;

    /**
     * Constructor
     */
    SulphiteInputPanel(SulphitePanel resultPanel) {

        this.resultPanel = resultPanel;

        // Event handlers
        ItemListener formListener = new ItemListener() {
            // The handler does not check the event's state change, so the button losing selection
            // runs its branch as well as the one gaining it.
            public void itemStateChanged(ItemEvent e) {
                if(e.getSource() == powderButton) {
                    form = "Powder";
                    percentLabel.setEnabled(false);
                    percentSpinner.setEnabled(false);
                    weightLabel.setEnabled(false);
                    tabletWeightSpinner.setEnabled(false);
                    // The result panel is sent lower-case form names, while form keeps the
                    // capitalised names that getForm returns and calculate compares.
                    resultPanel.setFormType("powder");
                }
                if(e.getSource() == solutionButton) {
                    form = "Solution";
                    percentLabel.setEnabled(true);
                    percentSpinner.setEnabled(true);
                    weightLabel.setEnabled(false);
                    tabletWeightSpinner.setEnabled(false);
                    resultPanel.setFormType("solution");
               }
                if(e.getSource() == tabletButton) {
                    form = "Tablet";
                    percentLabel.setEnabled(false);
                    percentSpinner.setEnabled(false);
                    weightLabel.setEnabled(true);
                    tabletWeightSpinner.setEnabled(true);
                    resultPanel.setFormType("tablet");
                }

                // Compound box events match none of the button tests above, so for them only this
                // reset runs.
                resultPanel.resetAddition();
            }
        };
        
        // Despite its name, this listener is registered on both the percent model and the weight
        // model.
        ChangeListener weightListener = new ChangeListener(){
            public void stateChanged(ChangeEvent e) {
                resultPanel.resetAddition();
            }
        };
        
      //Layouts
        JPanel radioPanel  = new JPanel(new GridLayout(3,1,5,5));
        JPanel valuesPanel  = new JPanel(new GridLayout(3,1,5,5));
        JPanel percentPanel = new JPanel(new GridLayout(3,1,5,5));

      //Components
        compoundBox = new JComboBox(compoundNames);
        compoundBox.setToolTipText(Messages.lookup("SulphPanel.4"));
        // Sharing the form listener means that changing the compound also clears the addition.
        compoundBox.addItemListener(formListener);

        formGroup = new ButtonGroup();
        // Powder starts selected, matching the initial form value and the spinners and labels
        // disabled below.
        powderButton = new JRadioButton("Powder", true);
        solutionButton = new JRadioButton("Solution", false);
        tabletButton = new JRadioButton("Tablet", false);

        powderButton.addItemListener(formListener);
        solutionButton.addItemListener(formListener);
        tabletButton.addItemListener(formListener);

        // The group keeps exactly one form selected at a time.
        formGroup.add(powderButton);
        formGroup.add(solutionButton);
        formGroup.add(tabletButton);
        
        // Strength starts at 10 and runs from 0 to 100 in steps of 1; tablet weight starts at 0.44
        // with no upper bound and steps of 0.01.
        percentModel = new SpinnerNumberModel(10.0d, 0.0d, 100.0d, 1d);
        percentModel.addChangeListener(weightListener);
        weightModel = new SpinnerNumberModel(0.44d, 0d, Double.POSITIVE_INFINITY, 0.01d);
        weightModel.addChangeListener(weightListener);
        
        percentSpinner = new JSpinner(percentModel);
        percentSpinner.setEnabled(false);
        tabletWeightSpinner = new JSpinner(weightModel);
        tabletWeightSpinner.setEnabled(false);
        JSpinner.NumberEditor percentEditor = new JSpinner.NumberEditor(percentSpinner, "0.00");
        JSpinner.NumberEditor weightEditor  = new JSpinner.NumberEditor(tabletWeightSpinner, "0.00");
        percentSpinner.setEditor(percentEditor);
        tabletWeightSpinner.setEditor(weightEditor);
        percentLabel = new JLabel(" %");
        weightLabel  = new JLabel("  g");
        percentLabel.setEnabled(false);
        weightLabel.setEnabled(false);
        
      //Build panel
        setBorder(new TitledBorder(new EtchedBorder(),Messages.lookup("SulphPanel.14")));

        radioPanel.add(powderButton);
        radioPanel.add(solutionButton);
        radioPanel.add(tabletButton);

        // A blank first row lines the percent spinner up with Solution and the weight spinner with
        // Tablet; percentPanel does the same for the unit labels.
        valuesPanel.add(new JLabel());
        valuesPanel.add(percentSpinner);
        valuesPanel.add(tabletWeightSpinner);

        percentPanel.add(new JLabel());
        percentPanel.add(percentLabel);
        percentPanel.add(weightLabel);

        setLayout(new BorderLayout());

        // The compound box goes on top, the buttons on the left, the spinners in the middle and
        // the unit labels on the right.
        add("North", compoundBox);
        add("West", radioPanel);
        add("Center", valuesPanel);
        add("East", percentPanel);
    }

    /**
     * Returns whether a solution is selected
     * 
     * @return Solution or not
     */
    public boolean isSolution() {
        // This reads the button directly, whereas getForm returns the string kept by the listener.
        return solutionButton.isSelected();
    }

    /**
     * Returns whether tablets are selected
     * 
     * @return Tablet or not
     */
    public boolean isTablet() {
        return tabletButton.isSelected();
    }
    
    /**
     * Returns the selected sulphite compound
     * 
     * @return Compound
     */
    public String getCompound() {
        // The result is one of compoundNames, which calculate matches by exact text.
        return compoundBox.getSelectedItem().toString();
    }
    
    /**
     * Returns the selected sulphite form
     * 
     * @return Form
     */
    public String getForm() {
        return form;
    }
    
    /**
     * Returns the percent strength of the sulphite 
     * solution
     * 
     * @return Strength
     */
    public double getPercent() {
        // The model's bounds keep this within 0 to 100.
        return percentModel.getNumber().doubleValue();
    }
    
    /**
     * Returns the tablet weight
     * 
     * @return Tablet weight
     */
    public double getTabletWeight() {
        // The weight is in grams, as the label shows, and the model keeps it at zero or above.
        return weightModel.getNumber().doubleValue();
    }
    
}
