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
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * GUI panel for performing calculations
 */
class SulphitePanel extends JPanel {
    private JTextField totalFreeField;
    private JTextField molecularField;
    private JTextField additionField;
    private JTextField requirementField;
    private JSpinner measuredSpinner;
    private JSpinner targetSpinner;
    private JSpinner molecularTargetSpinner;
    private JComboBox targetCombo;
    private JComboBox unitsCombo;
    private JButton calculateButton;
    private JPanel additionPanel;
    private DecimalFormat formatter;
    private SpinnerNumberModel measuredModel;
    private SpinnerNumberModel targetModel;
    private SpinnerNumberModel molecularModel;
    private ItemListener targetListener;
    private SulphiteCalculatorFrame controller;

    /**
     * Creates an instance of the SulphitePanel class
     * @param control main controller frame
     */
    SulphitePanel(SulphiteCalculatorFrame control) {
        controller = control;
        //Use an anonymous listener to update the target display and addition fields when the target or
        //measurement units change.
        targetListener = new ItemListener() {
            // Implement the required method for the ItemListener interface
            public final void itemStateChanged(ItemEvent ev) {
                // Both combos share this listener. Only the target combo toggles which target
                // spinner is enabled, but an item event from either combo clears the addition. A
                // selection change fires both a deselect and a select event, so resetAddition runs
                // twice, writing zero each time.
                if (ev.getSource() == targetCombo) {
                    String target = getTarget();

                    // These strings must match the targetNames entries exactly. Any other value
                    // leaves both spinners as they were.
                    if (target.equals("Total Free SO2")) {
                        // Enable the free SO2 target
                        targetSpinner.setEnabled(true);

                        // Disable the molecular SO2 target
                        molecularTargetSpinner.setEnabled(false);
                    } else if (target.equals("Molecular SO2")) {
                        // Disable the Free SO2 target
                        targetSpinner.setEnabled(false);

                        // Enable the molecular SO2 target
                        molecularTargetSpinner.setEnabled(true);
                    }
                }

                resetAddition();
            }
        };

        // Call the calculate method of the controller when the button is pressed
        ActionListener calcListener = new ActionListener() {
            // Implement the required method for the ActionListener interface
            public final void actionPerformed(ActionEvent ev) {
                if (ev.getSource() == calculateButton) {
                    // The panel does no arithmetic. The controller reads inputs through the
                    // getters and writes results back through the setters.
                    controller.calculate();
                }
            }
        };

        // Shared by all three spinner models, so editing any input clears the addition until
        // Calculate is pressed again.
        ChangeListener changeListener = new ChangeListener() {
            // Implement the required method for the ChangeListener interface
            public final void stateChanged(ChangeEvent ev) {
                resetAddition();
            }
        };

        setLayout(new BorderLayout(5, 5));
        // One formatter is shared by all result fields so they display numbers the same way.
        formatter = Formatters.getInstance().getQuantityFormat();

        JPanel targetPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // GridLayout fills row by row, so the add order below fixes each component's cell. The two
        // columns sit under the headings in unitsPanel.
        JPanel fieldsPanel = new JPanel(new GridLayout(4, 2, 5, 5));
        JPanel centerPanel = new JPanel(new BorderLayout(5, 5));
        JPanel unitsPanel = new JPanel(new GridLayout(1, 3, 5, 5));
        JPanel descriptionPanel = new JPanel(new GridLayout(4, 1, 5, 5));
        additionPanel = new JPanel(new GridLayout(1, 3, 5, 5));

        // Set up the Target selection combo
        String[] targetNames = {"Total Free SO2", "Molecular SO2"};
        targetCombo = new JComboBox(targetNames);
        targetCombo.setToolTipText("Target");
        targetCombo.addItemListener(targetListener);

        // Set up the Addition units combo
        String[] additionUnits = {"g", "oz (av.)", "tbsp", "tsp"};
        unitsCombo = new JComboBox(additionUnits);
        // Shares targetListener so a unit change clears the stale addition. setFormType must
        // re-attach it to every replacement combo.
        unitsCombo.addItemListener(targetListener);

        // Create models for the various spinners
        measuredModel = new SpinnerNumberModel(0.000, 0.000, Double.POSITIVE_INFINITY, 1.000);
        measuredModel.addChangeListener(changeListener);

        // Levels cannot go below zero and have no upper bound. Free SO2 values step by 1, while
        // the molecular target steps by 0.01.
        targetModel = new SpinnerNumberModel(0.000, 0.000, Double.POSITIVE_INFINITY, 1.000);
        targetModel.addChangeListener(changeListener);

        molecularModel = new SpinnerNumberModel(0.000, 0.000, Double.POSITIVE_INFINITY, 0.010);
        molecularModel.addChangeListener(changeListener);

        // Set up the various spinners
        measuredSpinner = new JSpinner(measuredModel);
        measuredSpinner.setToolTipText("Measured Free SO2 Level");

        targetSpinner = new JSpinner(targetModel);
        targetSpinner.setToolTipText("Desired Free SO2 Target Level.");

        molecularTargetSpinner = new JSpinner(molecularModel);
        molecularTargetSpinner.setToolTipText("Desired Molecular SO2 target Level.");
        // Starts disabled to match the initial selection, "Total Free SO2". The listener only
        // reacts to later selection changes.
        molecularTargetSpinner.setEnabled(false);

        // Set up the spinner editors
        JSpinner.NumberEditor measEditor = new JSpinner.NumberEditor(measuredSpinner, "0.00");
        // The editors show two decimals, but the models keep full precision. A value set through a
        // setter may have more digits than are displayed.
        JSpinner.NumberEditor targEditor = new JSpinner.NumberEditor(targetSpinner, "0.00");
        JSpinner.NumberEditor molEditor = new JSpinner.NumberEditor(molecularTargetSpinner, "0.00");
        measuredSpinner.setEditor(measEditor);
        targetSpinner.setEditor(targEditor);
        molecularTargetSpinner.setEditor(molEditor);

        // Set up the Total Free text field
        totalFreeField = new JTextField("0.00");
        // Result fields are read-only. Only the setters, called by the controller, change them.
        totalFreeField.setEditable(false);
        totalFreeField.setHorizontalAlignment(SwingConstants.RIGHT);

        // Set up the Molecular text field
        molecularField = new JTextField("0.00");
        molecularField.setEditable(false);
        molecularField.setHorizontalAlignment(SwingConstants.RIGHT);

        // Set up the Addition text field
        additionField = new JTextField("0.00");
        additionField.setEditable(false);
        additionField.setHorizontalAlignment(SwingConstants.RIGHT);

        // Set up the Requirement text field
        requirementField = new JTextField("0.00");
        requirementField.setEditable(false);
        requirementField.setHorizontalAlignment(SwingConstants.RIGHT);

        // Set up the Calculate button
        calculateButton = new JButton("Calculate");
        calculateButton.addActionListener(calcListener);

        // Populate the target Panel
        targetPanel.add(new JLabel("Target"));
        targetPanel.add(targetCombo);

        // Populate the fields Panel
        fieldsPanel.add(measuredSpinner);
        fieldsPanel.add(requirementField);
        fieldsPanel.add(targetSpinner);
        fieldsPanel.add(molecularTargetSpinner);
        fieldsPanel.add(totalFreeField);
        fieldsPanel.add(molecularField);
        fieldsPanel.add(new JLabel());
        fieldsPanel.add(new JLabel());

        // Populate the units Panel
        unitsPanel.add(new JLabel());
        // The unit label is read from the options once, at construction. A later change to
        // "sulphUnits" is not reflected here.
        unitsPanel.add(new JLabel("Total Free (" + OptionsCache.getOptions().get("sulphUnits").toString() + ")"));
        unitsPanel.add(new JLabel("Molecular (" + OptionsCache.getOptions().get("sulphUnits").toString() + ")"));

        // Populate the description Panel
        descriptionPanel.add(new JLabel("Existing SO2"));
        descriptionPanel.add(new JLabel("Target SO2"));
        descriptionPanel.add(new JLabel("SO2 Requirement"));
        descriptionPanel.add(new JLabel());

        // Populate the addition Panel
        additionPanel.add(new JLabel("Required Addition"));
        additionPanel.add(additionField);
        additionPanel.add(unitsCombo);

        // Create the center Panel
        centerPanel.add(unitsPanel, BorderLayout.NORTH);
        centerPanel.add(fieldsPanel, BorderLayout.CENTER);
        centerPanel.add(descriptionPanel, BorderLayout.WEST);
        centerPanel.add(additionPanel, BorderLayout.SOUTH);

        // Populate this Panel
        add(targetPanel, BorderLayout.NORTH);
        add(centerPanel, BorderLayout.CENTER);
        add(calculateButton, BorderLayout.SOUTH);
    }

    /**
     * Returns the measured Free SO2 Level
     * @return measured Free SO2 Level
     */
    public final double getMeasuredFree() {
        return measuredModel.getNumber().doubleValue();
    }

    /**
     * Returns the calculated SO2 addition requirement value
     * @return calculated SO2 addition requirement
     */
    public final double getRequirement() {
        // Parses the displayed text rather than a stored number, so it returns the requirement as
        // rounded by the formatter, not the exact value given to setRequirement. It throws
        // NumberFormatException if that text is not a plain double.
        return Double.parseDouble(requirementField.getText());
    }

    /**
     * Sets the calculated SO2 addition requirement value
     * @param value calculated SO2 addition requirement
     */
    public final void setRequirement(double value) {
        requirementField.setText("" + formatter.format(value));
    }

    /**
     * Sets the target level for Free SO2
     * @param target target free SO2 level
     */
    public final void setTargetFree(double target) {
        // Setting the model fires changeListener, so this also clears the addition field.
        targetModel.setValue(new Double(target));
    }    

    /**
     * Sets the target level for Molecular SO2
     * @param target target molecular SO2 level
     */
    public final void setTargetMolecular(double target) {
        // Like setTargetFree, this fires changeListener and clears the addition.
        molecularModel.setValue(new Double(target));
    }    

    /**
     * Returns the selected target type
     * @return selected target type
     */
    public final String getTarget() {
        return targetCombo.getSelectedItem().toString();
    }

    /**
     * Returns the target level for Free SO2
     * @return Free SO2 target level
     */
    public final double getTargetFree() {
        return targetModel.getNumber().doubleValue();
    }

    /**
     * Returns the target level for Molecular SO2
     * @return Molecular SO2 target level
     */
    public final double getTargetMolecular() {
        return molecularModel.getNumber().doubleValue();
    }

    /**
     * Returns the selected addition units
     * @return selected addition units
     */
    public final String getUnits() {
        // The possible values depend on the form last passed to setFormType.
        return unitsCombo.getSelectedItem().toString();
    }

    /**
     * Sets the value for the addition field
     * @param value addition field value
     */
    public final void setAddition(double value) {
        additionField.setText("" + formatter.format(value));
    }

    /**
     * Sets the existing levels of Free and Molecular SO2
     * @param measuredFree measured Free SO2 level
     * @param measuredMol measured Molecular SO2 level
     */
    public final void setExistingLevels(double measuredFree, double measuredMol) {
        totalFreeField.setText("" + formatter.format(measuredFree));
        molecularField.setText("" + formatter.format(measuredMol));
    }

    /**
     * Sets the form of sulfite to be added
     * @param form form of sulfite to be added
     */
    public final void setFormType(String form) {
        // The unit choices differ by form, so the combo is replaced rather than edited. The new
        // one is appended and takes the third grid cell the old one held. It starts at its first
        // item, so the previous unit selection is lost.
        additionPanel.remove(unitsCombo);
        
        if (form.equals("powder")) {
            String[] units = {"g", "oz (av.)", "tbsp", "tsp"};
            unitsCombo = new JComboBox(units);
        } else if (form.equals("solution")) {
            String[] units = {"ml", "oz (fl.)", "tbsp", "tsp"};
            unitsCombo = new JComboBox(units);
        } else if (form.equals("tablet")) {
            String[] units = {"tablets"};
            unitsCombo = new JComboBox(units);
        }

        // Add an item listener to update things if units are changed
        unitsCombo.addItemListener(targetListener);
        additionPanel.add(unitsCombo);
        // Re-lays out the panel after the component swap so the new combo is shown.
        additionPanel.validate();
    }

    /**
     * Resets the SO2 Addition requirement fields
     */
    public final void resetAddition() {
        // Zero marks the addition as stale until the next calculation.
        additionField.setText("" + formatter.format(0.000));
    }
}
