package com.alvalix.acid;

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
 * The <code>ResultPanel</code> provides the main GUI panel of the 
 * <b>Acid Calculator</b>.
 * 
 * @see AcidAdditionPanel
 * @see WineQuantityPanel
 * @see AcidCalculatorFrame
 */
class ResultPanel extends JPanel {

    // State components.
    private JTextField resultField;

    private JSpinner existingSpinner;

    private JSpinner targetSpinner;

    private JSpinner additionSpinner;

    private JButton calculateButton;

    private DecimalFormat format;

    private SpinnerNumberModel existingModel;

    private SpinnerNumberModel targetModel;

    private SpinnerNumberModel additionModel;

    // A reference to the parent frame.
    private AcidCalculatorFrame owner;

    // A string representing the units of measurement that the addition qty
    // is expressed in.
    private String additionUnits;

    // A string representing the units of measurement that acidity is
    // expressed in..
    private String taUnits;

    // Labels that have fields that are dependent upon the user's selections.
    private JLabel blendLabel;

    private JLabel existingLabel;

    private JLabel targetLabel;

    private JLabel additionLabel;

    /**
     * This mirrors the last value passed to setBlendWineEnabled.
     */
    private boolean blendEnabled;

    /**
     * Creates a new ResultPanel.
     * @param owner A reference to the frame that this panel will reside in.
     * @see AcidCalculatorFrame
     */
    ResultPanel(AcidCalculatorFrame owner) {

        this.owner = owner;

        setLayout(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        format = Formatters.getInstance().getQuantityFormat();

        // Declare inline listeners for this class.
        ActionListener al = new ActionListener() {

            public final void actionPerformed(ActionEvent e) {

                if (e.getSource() == calculateButton) {

                    ResultPanel.this.owner.calculate();

                } // if

            } // actionPerformed()

        };

        ChangeListener cl = new ChangeListener() {

            public final void stateChanged(ChangeEvent ce) {

                // Any change to the three TA fields clears the result.
                ResultPanel.this.clearResult();

            } // stateChanged()

        };

        // When the row count is non-zero, GridLayout ignores the column count. The 20 components
        // below fill 10 rows of 2, so they must be added as label and field pairs.
        JPanel upperPanel = new JPanel(new GridLayout(10, 3, 5, 5));
        JPanel borderPanel = new JPanel(new BorderLayout(5, 5));

        // The bounds are chosen once, from the saved TA units option. A later change in the TA
        // units combo only relabels the fields. "%" caps values at 100 with steps of 0.01;
        // otherwise there is no upper limit and the step is 0.1.
        if (this.owner.getTaUnits().equals("%")) {

            existingModel = new SpinnerNumberModel(0.0, 0.0, 100.0, .01);
            targetModel = new SpinnerNumberModel(0.0, 0.0, 100.0, .01);
            additionModel = new SpinnerNumberModel(0.0, 0.0, 100.0, .01);

        } // if

        else {

            existingModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, .1);
            targetModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, .1);
            additionModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, .1);

        } // else

        existingModel.addChangeListener(cl);
        targetModel.addChangeListener(cl);
        additionModel.addChangeListener(cl);

        existingSpinner = new JSpinner(existingModel);

        targetSpinner = new JSpinner(targetModel);

        additionSpinner = new JSpinner(additionModel);
        // This spinner holds the blend wine TA and is enabled only while "Blend Wine" is chosen.
        additionSpinner.setEnabled(false);

        resultField = new JTextField("0.00");
        resultField.setEditable(false);
        resultField.setHorizontalAlignment(JTextField.RIGHT);

        calculateButton = new JButton("Calculate");
        calculateButton.addActionListener(al);

        // These labels get their text from setTaUnits and setBlendWineEnabled after construction.
        existingLabel = new JLabel();
        targetLabel = new JLabel();
        additionLabel = new JLabel();

        // Leading blank cells.
        upperPanel.add(new JLabel(""));
        upperPanel.add(new JLabel(""));
        upperPanel.add(new JLabel(""));
        upperPanel.add(new JLabel(""));

        upperPanel.add(existingLabel);
        upperPanel.add(existingSpinner);

        upperPanel.add(targetLabel);
        upperPanel.add(targetSpinner);

        // setTaUnits writes this label, so it must not be called before the constructor has
        // created it here.
        blendLabel = new JLabel("Blend Wine TA");
        blendLabel.setEnabled(false);

        upperPanel.add(blendLabel);
        upperPanel.add(additionSpinner);

        upperPanel.add(additionLabel);
        upperPanel.add(resultField);

        // Include blank cells for aesthetic effect.
        upperPanel.add(new JLabel(""));
        upperPanel.add(new JLabel(""));
        upperPanel.add(new JLabel(""));
        upperPanel.add(new JLabel(""));

        upperPanel.add(new JLabel(""));
        upperPanel.add(new JLabel(""));
        upperPanel.add(new JLabel(""));
        upperPanel.add(new JLabel(""));

        borderPanel.add(upperPanel, BorderLayout.NORTH);
        add(BorderLayout.CENTER, borderPanel);
        add(BorderLayout.SOUTH, calculateButton);

    } // ResultPanel constructor.

    /**
     * Sets the enabled status of the blend wine panel fields.
     * @param enableBlendWine True or false indicating whether the blend wine fields are
     * to be enabled or not.
     */
    public final void setBlendWineEnabled(boolean enableBlendWine) {

        additionSpinner.setEnabled(enableBlendWine);
        blendLabel.setEnabled(enableBlendWine);

        if (enableBlendWine) {

            // This uses the units last given to setAdditionUnits. The frame sets them before
            // creating the panel that can enable blend mode.
            additionLabel.setText("Required Addition (" + additionUnits + ")");

        } // if

        else {

            // Every other choice is added by weight, so the label shows grams whatever the wine
            // units are.
            additionLabel.setText("Required Addition (g)");

        } // else

        blendEnabled = enableBlendWine;

    } // setBlendWineEnabled()

    /**
     * Indicates whether the blend wine fields are enabled or not.
     * @return True or false indicating whether the blend wine fields are
     * enabled or not.
     */
    public final boolean isBlendWineEnabled() {

        return blendEnabled;

    } // isBlendWineEnabled()

    /**
     * Sets the units that the result is to be expressed in.
     * @param units Units that the result is to be expressed in.
     */
    public final void setAdditionUnits(String units) {

        this.additionUnits = units;

        // Only blend mode shows the wine quantity units; in the other modes the label keeps "(g)".
        if (isBlendWineEnabled()) {

            additionLabel.setText("Required Addition (" + this.additionUnits + ")");

        } // if

    } // setAdditionUnits()

    /**
     * Sets the value of the existing TA field.
     * @param ta The value for the existing TA field.
     */
    public final void setExistingTa(String ta) {

        existingSpinner.setValue(Double.valueOf(ta));

    } // setExistingTa()

    /**
     * Sets the units that acidity values are expressed in.
     * @param taUnits Units that acidity values are expressed in.
     */
    public final void setTaUnits(String taUnits) {

        this.taUnits = taUnits;
        existingLabel.setText("Existing TA (" + this.taUnits + ")");
        targetLabel.setText("Target TA (" + this.taUnits + ")");
        blendLabel.setText("Blend Wine TA (" + this.taUnits + ")");

    } // setTaUnits()

    /**
     * Returns the value of the existing TA field.
     * @return Value of the existing TA field.
     */
    public final double getExistingTa() {

        return existingModel.getNumber().doubleValue();

    } // getExistingTa()

    /**
     * Returns the value of the target TA field.
     * @return Value of the target TA field.
     */
    public final double getTargetTa() {

        return targetModel.getNumber().doubleValue();

    } // getTargetTa()

    /**
     * Returns the value of the blend wine TA field.
     * @return Value of the blend wine TA field.
     */
    public final double getBlendTa() {

        return additionModel.getNumber().doubleValue();

    } // getBlendTa()

    /**
     * Displays the quantity of acid/solution to add to the wine.
     * @param result Quantity of acid/solution to add to wine.
     */
    public final void showResult(double result) {

        resultField.setText(format.format(new Double(result)));

    } // showResult()

    /**
     * Clears the contents of the result field.
     */
    public final void clearResult() {

        // Zero is shown in the same format that showResult uses.
        resultField.setText("" + format.format(0.0f));

    } // clearResult()

} // ResultPanel class
