/*
 * Holds the existing, target and blend-wine TA spinners, the read-only result field and the
 * Calculate button. Pressing Calculate calls back into the owning AcidCalculatorFrame, which reads
 * the TA values through the getters and writes the answer with showResult. Any change to a TA
 * value, and input changes in the other panels, call clearResult, so the field never shows a stale
 * result. The label text depends on two pieces of state set from outside: the TA unit and, in
 * blend mode, the batch-size unit.
 */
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
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ResultPanel
    extends JPanel {

  private JTextField resultField;
  private JSpinner existingTaSpinner;
  private JSpinner targetTaSpinner;
  private JSpinner blendTaSpinner;

  private JButton calculateButton;

  private DecimalFormat numberFormat;
  private SpinnerNumberModel existingTaModel;
  private SpinnerNumberModel targetTaModel;
  private SpinnerNumberModel blendTaModel;

  /**
   * The owner, whose calculate() runs on Calculate and whose getTaUnits() picks the spinner
   * ranges.
   */
  private AcidCalculatorFrame frame;
  /**
   * Batch-size unit shown in the addition label only while blend mode is on; it is kept so it can
   * be applied when blend mode is switched on later.
   */
  private String additionUnits;
  private String taUnits;
  private JLabel blendLabel;
  private JLabel existingLabel;
  private JLabel targetLabel;
  private JLabel additionLabel;
  /**
   * True while Blend Wine is the chosen agent; it decides whether the addition label shows grams
   * or the batch-size unit.
   */
  private boolean blendEnabled;

  ResultPanel(AcidCalculatorFrame frame) {
    this.frame = frame;

// /Set the layout.
    setLayout(new BorderLayout(5, 5));
    setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

// /Get the number format.
    numberFormat = Formatters.getInstance().getQuantityFormat();

// /Set the listeners.
    ActionListener actionListener = new ActionListener() {
      public final void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == getCalculateButton(ResultPanel.this)) {
          getFrame(ResultPanel.this).calculate();
        }
      }
    };

    ChangeListener changeListener = new ChangeListener() {
      public final void stateChanged(ChangeEvent changeEvent) {
        clearResult();
      }
    };

// /Create the layout panels.
    JPanel gridPanel = new JPanel(new GridLayout(10, 3, 5, 5));
    JPanel northPanel = new JPanel(new BorderLayout(5, 5));

// /Create the spinner models. Model maximums change if %.
    if (this.frame.getTaUnits().equals("%")) {
      // In % mode the range is 0..100 in steps of 0.01; otherwise g/L values have no upper bound
      // and step by 0.1. The choice is made once, here, from the options at construction, and
      // setTaUnits later changes only the labels.
      existingTaModel = new SpinnerNumberModel(0.0, 0.0, 100.0, .01);
      targetTaModel = new SpinnerNumberModel(0.0, 0.0, 100.0, .01);
      blendTaModel = new SpinnerNumberModel(0.0, 0.0, 100.0, .01);
    }
    else {
      existingTaModel = new SpinnerNumberModel(0.0, 0.0,
                                               Double.POSITIVE_INFINITY, 0.1);
      targetTaModel = new SpinnerNumberModel(0.0, 0.0,
                                             Double.POSITIVE_INFINITY, 0.1);
      blendTaModel = new SpinnerNumberModel(0.0, 0.0,
                                            Double.POSITIVE_INFINITY, 0.1);
    }

// /Add change listeners to the models.
    existingTaModel.addChangeListener(changeListener);
    // Every model change clears the result, including values set through setExistingTa.
    targetTaModel.addChangeListener(changeListener);
    blendTaModel.addChangeListener(changeListener);

// /Create the spinners.
    existingTaSpinner = new JSpinner(existingTaModel);
    targetTaSpinner = new JSpinner(targetTaModel);
    blendTaSpinner = new JSpinner(blendTaModel);

// /Blend TA spinner is disabled by default.
    blendTaSpinner.setEnabled(false);

    // Starts as a literal 0.00; clearResult later writes zero through numberFormat instead.
    resultField = new JTextField("0.00");
    resultField.setEditable(false);
    resultField.setHorizontalAlignment(SwingConstants.RIGHT);

// /Create the calculate button.
    calculateButton = new JButton("Calculate");
    calculateButton.addActionListener(actionListener);

// /Create the labels.
    existingLabel = new JLabel();
    targetLabel = new JLabel();
    additionLabel = new JLabel();

    // Blank labels fill grid cells so that the labelled rows sit in fixed positions in the 10 by 3
    // grid.
    gridPanel.add(new JLabel(""));
    gridPanel.add(new JLabel(""));
    gridPanel.add(new JLabel(""));
    gridPanel.add(new JLabel(""));
    gridPanel.add(existingLabel);
    gridPanel.add(existingTaSpinner);
    gridPanel.add(targetLabel);
    gridPanel.add(targetTaSpinner);
    blendLabel = new JLabel("Blend Wine TA");
    blendLabel.setEnabled(false);
    gridPanel.add(blendLabel);
    gridPanel.add(blendTaSpinner);
    gridPanel.add(additionLabel);
    gridPanel.add(resultField);
    gridPanel.add(new JLabel(""));
    gridPanel.add(new JLabel(""));
    gridPanel.add(new JLabel(""));
    gridPanel.add(new JLabel(""));
    gridPanel.add(new JLabel(""));
    gridPanel.add(new JLabel(""));
    gridPanel.add(new JLabel(""));
    gridPanel.add(new JLabel(""));

    northPanel.add(gridPanel, "North");

// /Lay out the components.
    add("Center", northPanel);
    add("South", calculateButton);
  }

  /**
   * Called by AcidDataPanel on every agent change; in blend mode the result is a volume of donor
   * wine, so the label switches from grams to the batch-size unit.
   */
  public final void setBlendEnabled(boolean b) {

    blendTaSpinner.setEnabled(b);
    blendLabel.setEnabled(b);

    if (b == true) {
      additionLabel.setText("Required Addition (" + additionUnits + ")");
    }
    else {
      additionLabel.setText("Required Addition (g)");
    }

    blendEnabled = b;
  }

  public final boolean isBlendEnabled() {
    return blendEnabled;
  }

  /**
   * Called at startup and by WineQuantityPanel when its unit changes; outside blend mode the value
   * is only stored.
   */
  public final void setAdditionUnits(String units) {
    additionUnits = units;
    if (isBlendEnabled() == true) {
      additionLabel.setText("Required Addition (" + additionUnits + ")");
    }
  }

  /**
   * Parsed with Double.valueOf, so the string must be numeric; setting the value fires the model
   * listener and clears the result.
   */
  public final void setExistingTa(String newExistingTa) {
    existingTaSpinner.setValue(Double.valueOf(newExistingTa));
  }

  public final void setTaUnits(String newTaUnits) {
    taUnits = newTaUnits;
    existingLabel.setText("Existing TA (" + taUnits + ")");
    targetLabel.setText("Target TA (" + taUnits + ")");
    blendLabel.setText("Blend Wine TA (" + taUnits + ")");
  }

  /**
   * Values come back as doubles in the current TA unit; calculate() does no unit conversion on
   * them.
   */
  public final double getExistingTa() {
    return existingTaModel.getNumber().doubleValue();
  }

  public final double getTargetTa() {
    return targetTaModel.getNumber().doubleValue();
  }

  public final double getBlendTa() {
    return blendTaModel.getNumber().doubleValue();
  }

  /**
   * Formats with the shared quantity format from Formatters.
   */
  public final void showResult(double result) {
    resultField.setText(numberFormat.format(new Double(result)));
  }

  public final void clearResult() {
    resultField.setText("" + numberFormat.format(0.0));
  }

  static JButton getCalculateButton(ResultPanel theClass) {
    return theClass.calculateButton;
  }

  static AcidCalculatorFrame getFrame(ResultPanel theClass) {
    return theClass.frame;
  }

}
