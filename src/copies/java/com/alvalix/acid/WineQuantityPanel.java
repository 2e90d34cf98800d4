/*
 * Collects the wine quantity and its volume unit. Changing either one clears the shared
 * ResultPanel's result, and a unit change also passes the new unit to the result panel for its
 * blend-wine addition label. AcidCalculatorFrame.calculate() reads both back and converts the
 * quantity to litres according to the unit name.
 */
package com.alvalix.acid;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class WineQuantityPanel
    extends JPanel {

  private JSpinner quantitySpinner;
  private SpinnerNumberModel quantityModel;
  private JComboBox unitsBox;
  /**
   * These names are the cases that calculate() converts; Litres is used as it is.
   */
  private String[] unitNames = {
      "U.S. Gal.", "Imp. Gal.", "Litres", "Hectolitres"};

  private ResultPanel resultPanel;

  WineQuantityPanel(ResultPanel resultPanel) {
    this.resultPanel = resultPanel;

    // Item events come for both the deselected and the selected unit; each one sends the currently
    // selected unit, so the result panel ends up with the new one.
    ItemListener itemListener = new ItemListener() {
      public final void itemStateChanged(ItemEvent ie) {
        getResultPanel(WineQuantityPanel.this).clearResult();

        getResultPanel(WineQuantityPanel.this).setAdditionUnits(getUnits());
      }
    };

    ChangeListener changeListener = new ChangeListener() {
      public final void stateChanged(ChangeEvent changeEvent) {
        getResultPanel(WineQuantityPanel.this).clearResult();
      }
    };

    JPanel labelPanel = new JPanel(new GridLayout(1, 1, 5, 5));
    JPanel spinnerPanel = new JPanel(new GridLayout(1, 1, 5, 5));
    JPanel unitsPanel = new JPanel(new GridLayout(1, 1, 5, 5));

    // Create the spinner.
    quantityModel = new SpinnerNumberModel(0, 0,
                                           Double.POSITIVE_INFINITY, 1);
    // quantityModel was built with mixed int and double arguments, which resolve to the double
    // constructor, so its value is a Double with no upper bound and a step of 1; every change
    // clears the result.
    quantityModel.addChangeListener(changeListener);
    quantitySpinner = new JSpinner(quantityModel);
    quantitySpinner.setToolTipText("Wine Quantity");
    // Shows the quantity with two decimal places.
    JSpinner.NumberEditor quantityEditor = new JSpinner.NumberEditor(quantitySpinner,
        "0.00");
    quantitySpinner.setEditor(quantityEditor);

    // Create the volume combo box.
    unitsBox = new JComboBox(unitNames);
    unitsBox.setToolTipText("Wine Quantity Units");
    unitsBox.addItemListener(itemListener);

    // Create the label.
    JLabel quantityLabel = new JLabel("Quantity");
    setBorder(new TitledBorder(new EtchedBorder(), "Wine Data"));
    labelPanel.add(quantityLabel);
    spinnerPanel.add(quantitySpinner);
    unitsPanel.add(unitsBox);

    // Lay out the components.
    setLayout(new BorderLayout(10, 10));
    add("West", labelPanel);
    add("Center", spinnerPanel);
    add("East", unitsPanel);
  }

  /**
   * Parses the spinner value's text as a double, in the unit that getUnits() reports.
   */
  public final double getQuantity() {
    return Double.parseDouble(quantitySpinner.getValue().toString());
  }

  public final String getUnits() {
    return unitsBox.getSelectedItem().toString();
  }

  /**
   * Parsed with Double.valueOf, so the string must be numeric, as the String.valueOf(double)
   * passed by the frame is.
   */
  public final void setQuantity(String newQuantity) {
    quantitySpinner.setValue(Double.valueOf(newQuantity));
  }

  /**
   * A name not in the list leaves the selection unchanged; a new one fires the item listener.
   */
  public final void setUnits(String newUnits) {
    unitsBox.setSelectedItem(newUnits);
  }

  static ResultPanel getResultPanel(WineQuantityPanel theClass) {
    return theClass.resultPanel;
  }

}
