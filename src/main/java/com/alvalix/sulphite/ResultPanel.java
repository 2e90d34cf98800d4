/*
 * Holds the SO2 side of the calculator: a spinner for measured free SO2, spinners for a free or
 * molecular target, read-only fields for the results, and combos for target type and addition
 * unit. Pressing Calculate passes control to the owning frame's calculate, which reads this panel
 * through its getters and writes back through its setters and showResults. Any input change here,
 * and in the dosage and wine panels that hold a reference to this panel, calls
 * resetRequiredAddition, so the addition field returns to zero until the next calculation. The
 * unit combo is replaced rather than refilled when the dosage form changes, so it must always be
 * reached through its field.
 */
package com.alvalix.sulphite;

import com.alvalix.amphora.Formatters;
import com.alvalix.amphora.OptionsCache;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Result panel with the SO2 inputs, results and the calculate button.
 */
class ResultPanel extends JPanel {
	/**
	 * Read-only output fields; the grid cell each one fills is set by the order of the panel3.add
	 * calls, not by its name.
	 */
	private JTextField measuredFreeSO2Field;
	private JTextField existingMolecularField;
	private JTextField requiredAdditionField;
	private JTextField freeRequirementField;

	private JSpinner measuredFreeSO2Spinner;
	private JSpinner desiredFreeSO2Spinner;
	private JSpinner desiredMolecularSO2Spinner;

	/**
	 * targetCombo decides which desired spinner is enabled; unitCombo is reassigned by
	 * setUnitOptions after construction.
	 */
	private JComboBox targetCombo;
	private JComboBox unitCombo;

	private JButton calculateButton;

	private JPanel requiredAdditionPanel;

	private DecimalFormat decimalFormat;

	private SpinnerNumberModel measuredFreeSO2Model;
	private SpinnerNumberModel desiredFreeSO2Model;
	private SpinnerNumberModel desiredMolecularSO2Model;

	/**
	 * Kept as a field so that setUnitOptions can attach the same listener to each replacement unit
	 * combo.
	 */
	private ItemListener itemListener;

	/**
	 * Owner whose calculate runs when the button is pressed; it then pushes results back through
	 * this panel.
	 */
	private SulphiteFrame frame;
    /**
     * Construct the panel, linked to the given frame
     * via the attribute <code>frame</code>.
     *
     * @param frame the SulphiteFrame containing this panel.
     */
    ResultPanel(SulphiteFrame frame) {
        super();
        this.frame = frame;
        
        setLayout(new BorderLayout(5, 5));
        // This one format is used for every number written into the output fields.
        decimalFormat = Formatters.getInstance().getQuantityFormat();

        // Listen for item state changes
        itemListener = new ItemListener() {
            public final void itemStateChanged(ItemEvent e) {
                // Fires for both the deselected and the newly selected item, but getTarget reads
                // the current selection, so the enabled state settles on the final choice, with
                // one desired spinner enabled at a time.
                if (e.getSource() == targetCombo) {
                    String targetType = getTarget();
                    if (targetType.equals("Total Free SO2")) {
                        desiredFreeSO2Spinner.setEnabled(true);
                        desiredMolecularSO2Spinner.setEnabled(false);
                    } else if (targetType.equals("Molecular SO2")) {
                        desiredFreeSO2Spinner.setEnabled(false);
                        desiredMolecularSO2Spinner.setEnabled(true);
                    }
                }
                // Runs for every item event from either combo, so a unit switch also clears the
                // previous addition instead of leaving a number shown in the old unit.
                resetRequiredAddition();
            }
        };
        
        ActionListener al = new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                if (e.getSource() == calculateButton) {
                    // Validation and arithmetic are done in the frame; this panel only supplies
                    // inputs and shows outputs.
                    frame.calculate();
                }
            }
        };
        
        ChangeListener cl = new ChangeListener() {
            public final void stateChanged(ChangeEvent e) {
                // Shared by all three spinner models, so it also runs when the frame calls
                // setDesiredFreeSO2 or setDesiredMolecularSO2 and the value changes; the frame
                // writes the required addition after those calls.
                resetRequiredAddition();
            }
        };
        
        JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.RIGHT)); // target
        // Filled row by row: existing (measured spinner, molecular field), target (both desired
        // spinners), requirement (two result fields), then a blank row that matches the blank
        // fourth label in panel5.
        JPanel panel3 = new JPanel(new GridLayout(4, 2, 5, 5)); // central work area
        JPanel panel2 = new JPanel(new BorderLayout(5, 5)); // structure area

        JPanel panel4 = new JPanel(new GridLayout(1, 3, 5, 5)); // header
        JPanel panel5 = new JPanel(new GridLayout(4, 1, 5, 5)); // row labels

        requiredAdditionPanel = new JPanel(new GridLayout(1, 3, 5, 5)); // South panel
        
        // targetCombo...
        String[] targetNames = new String[]{"Total Free SO2", "Molecular SO2"};
        targetCombo = new JComboBox(targetNames);
        targetCombo.setToolTipText("Target");
        targetCombo.addItemListener(itemListener);
        // unitCombo
        String[] unitNames = new String[]{"g", "oz (av.)", "tbsp", "tsp"};
        unitCombo = new JComboBox(unitNames);
        unitCombo.addItemListener(itemListener);
        // models
        measuredFreeSO2Model = new SpinnerNumberModel(0.00, 0, Double.POSITIVE_INFINITY, 1.0);
        measuredFreeSO2Model.addChangeListener(cl);
        desiredFreeSO2Model = new SpinnerNumberModel(0.00, 0, Double.POSITIVE_INFINITY, 1.00);
        desiredFreeSO2Model.addChangeListener(cl);
        desiredMolecularSO2Model = new SpinnerNumberModel(0.00, 0, Double.POSITIVE_INFINITY, .01);
        desiredMolecularSO2Model.addChangeListener(cl);
        // Spinners
        measuredFreeSO2Spinner = new JSpinner(measuredFreeSO2Model);
        measuredFreeSO2Spinner.setToolTipText("Measured Free SO2 Level");
        desiredFreeSO2Spinner = new JSpinner(desiredFreeSO2Model);
        desiredFreeSO2Spinner.setToolTipText("Desired Free SO2 Target Level.");
        desiredMolecularSO2Spinner = new JSpinner(desiredMolecularSO2Model);
        desiredMolecularSO2Spinner.setToolTipText("Desired Molecular SO2 target Level.");
        // Starts disabled because the target combo starts on Total Free SO2, and no item event
        // fires for that initial selection.
        desiredMolecularSO2Spinner.setEnabled(false);
        // editors
        JSpinner.NumberEditor ne1 = new JSpinner.NumberEditor(measuredFreeSO2Spinner, "0.00");
        JSpinner.NumberEditor ne2 = new JSpinner.NumberEditor(desiredFreeSO2Spinner, "0.00");
        JSpinner.NumberEditor ne3 = new JSpinner.NumberEditor(desiredMolecularSO2Spinner, "0.00");
        measuredFreeSO2Spinner.setEditor(ne1);
        desiredFreeSO2Spinner.setEditor(ne2);
        desiredMolecularSO2Spinner.setEditor(ne3);
        // Text Fields
        measuredFreeSO2Field = new JTextField("0.00");
        // The fields start at 0.00 and cannot be edited; getExistingMolecularSO2 parses
        // freeRequirementField back into a double.
        measuredFreeSO2Field.setEditable(false);
        measuredFreeSO2Field.setHorizontalAlignment(JTextField.RIGHT);
        existingMolecularField = new JTextField("0.00");
        existingMolecularField.setEditable(false);
        existingMolecularField.setHorizontalAlignment(JTextField.RIGHT);
        requiredAdditionField = new JTextField("0.00");
        requiredAdditionField.setEditable(false);
        requiredAdditionField.setHorizontalAlignment(JTextField.RIGHT);
        freeRequirementField = new JTextField("0.00");
        freeRequirementField.setEditable(false);
        freeRequirementField.setHorizontalAlignment(JTextField.RIGHT);
        // Calculate button
        calculateButton = new JButton("Calculate");
        calculateButton.addActionListener(al);

        // ÄÄÄÄ Add components to the various panels ÄÄÄÄ
        // Top panel
        panel1.add(new JLabel("Target"));
        panel1.add(targetCombo);
        // Center panel
        panel3.add(measuredFreeSO2Spinner);
        panel3.add(freeRequirementField);
        panel3.add(desiredFreeSO2Spinner);
        panel3.add(desiredMolecularSO2Spinner);
        panel3.add(measuredFreeSO2Field);
        panel3.add(existingMolecularField);
        panel3.add(new JLabel());
        panel3.add(new JLabel());
        // Structure panel
        panel4.add(new JLabel());
        // The SO2 unit is read from the shared options once, at construction, so later option
        // changes do not reach these headers.
        panel4.add(new JLabel("Total Free (" +  OptionsCache.getOptions().get("sulphUnits").toString() + ")"));
        panel4.add(new JLabel("Molecular (" + OptionsCache.getOptions().get("sulphUnits").toString() + ")"));
        panel5.add(new JLabel("Existing SO2"));
        panel5.add(new JLabel("Target SO2"));
        panel5.add(new JLabel("SO2 Requirement"));
        panel5.add(new JLabel());
        // Bottom panel
        requiredAdditionPanel.add(new JLabel("Required Addition"));
        // The unit combo is added last; setUnitOptions removes and re-adds it, which keeps it in
        // the last cell of this one-by-three grid.
        requiredAdditionPanel.add(requiredAdditionField);
        requiredAdditionPanel.add(unitCombo);
        
        // Assemble structure panel
        panel2.add(BorderLayout.NORTH, panel4);
        panel2.add(BorderLayout.CENTER, panel3);
        panel2.add(BorderLayout.WEST, panel5);
        panel2.add(BorderLayout.SOUTH, requiredAdditionPanel);

        // Assemble result panel
        add(BorderLayout.NORTH, panel1);
        add(BorderLayout.CENTER, panel2);
        add(BorderLayout.SOUTH, calculateButton);
    }
    /**
     * Returns the measured free SO2 in wine, as a double.
     *
     * @return the measured free SO2 in wine, as a double.
     */
    public final double getMeasuredFreeSO2() {
        return measuredFreeSO2Model.getNumber().doubleValue();
    }
    /**
     * Returns the existing molecular SO2 in wine, as a double.
     *
     * @return the existing molecular SO2 in wine, as a double.
     */
    public final double getExistingMolecularSO2() {
        // Reads freeRequirementField, the field that setExistingMolecularSO2 writes, so it returns
        // the last formatted value, or 0.00 before any calculation.
        return Double.parseDouble(freeRequirementField.getText());
    }
    /**
     * Shows the existing molecular SO2 in wine.
     *
     * @param mozSO2 the existing molecular SO2 in wine.
     */
    public final void setExistingMolecularSO2(double mozSO2) {
        freeRequirementField.setText("" + decimalFormat.format(mozSO2));
    }

    public final void setDesiredFreeSO2(double desiredFreeSO2) {
        // A changed value fires the shared change listener, which zeroes the required addition.
        desiredFreeSO2Model.setValue(new Double(desiredFreeSO2));
    }

    public final void setDesiredMolecularSO2(double desiredMolecularSO2) {
        this.desiredMolecularSO2Model.setValue(new Double(desiredMolecularSO2));
    }

    /**
     * The returned text must match the literals compared in the frame's calculate and in the
     * listener above.
     */
    public final String getTarget() {
        // Returns "Total Free SO2" or "Molecular SO2"
        return targetCombo.getSelectedItem().toString();
    }

    public final double getDesiredFreeSO2() {
        return desiredFreeSO2Model.getNumber().doubleValue();
    }
    
    public final double getDesiredMolecularSO2() {
        return desiredMolecularSO2Model.getNumber().doubleValue();
    }    

    public final String getUnit() {
        // Reads whichever combo is current; calculate compares this text with the same labels
        // built in setUnitOptions.
        return unitCombo.getSelectedItem().toString();
    }

    public final void setRequiredAddition(double requiredAddition) {
        requiredAdditionField.setText("" + decimalFormat.format(requiredAddition));
    }
    /**
     * Shows results for total and molecular SO2
     *
     * @param freeRequirement the total free SO2 requirement
     * @param mozRequirment the molecular SO2 requirement
     */
    public final void showResults(double freeRequirement, double mozRequirment) {
        // The first argument goes into measuredFreeSO2Field and the second into
        // existingMolecularField, which both sit in the requirement row of the grid.
        measuredFreeSO2Field.setText("" + decimalFormat.format(freeRequirement));
        existingMolecularField.setText("" + decimalFormat.format(mozRequirment));
    }
    
	/**
	 * Changes the Units combo for the indicated category of operation.
	 * @param unitType the indicated unit type.
	 */
    public final void setUnitOptions(String unitType) {
        // The new combo starts at its first entry, so switching to solution shows ml and to tablet
        // shows tablets.
        requiredAdditionPanel.remove(unitCombo);

        // Only the lowercase strings powder, solution and tablet, as sent by the dosage panel,
        // select a list.
        if (unitType.equals("powder")) {
            String[] unitNames = new String[]{"g", "oz (av.)", "tbsp", "tsp"};
            unitCombo = new JComboBox(unitNames);
        } else if (unitType.equals("solution")) {
            String[] unitNames = new String[]{"ml", "oz (fl.)", "tbsp", "tsp"};
            unitCombo = new JComboBox(unitNames);
        } else if (unitType.equals("tablet")) {
            String[] unitNames = new String[]{"tablets"};
            unitCombo = new JComboBox(unitNames);
        }

        // The replacement needs the shared listener so that later unit changes still clear the
        // addition.
        unitCombo.addItemListener(itemListener);

        requiredAdditionPanel.add(unitCombo);
        // validate lays the panel out again so the new combo appears in place of the removed one.
        requiredAdditionPanel.validate();
    }
    public final void resetRequiredAddition() {
        // Zero goes through the same format, so a cleared field looks like a computed one.
        requiredAdditionField.setText("" + decimalFormat.format(0.00));
    }
}
