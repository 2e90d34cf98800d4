/*
 * Input panel for the direction of the adjustment, the agent used and the TA unit. The raise and
 * lower radio buttons swap the agent list between acids and deacidifying salts, and both lists end
 * in Blend Wine. Choosing an agent presets the three blend-percentage spinners, enables them only
 * for Acid Blend, and switches the result panel's blend-wine input on or off. Every listener first
 * clears the shared ResultPanel, so a shown result never outlives a changed input;
 * AcidCalculatorFrame.calculate() reads the selections back through the getters.
 */
package com.alvalix.acid;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

class AcidDataPanel
    extends JPanel {

  /**
   * Shared with the frame and WineQuantityPanel; this panel clears its result and sets its TA
   * labels and blend-wine mode.
   */
  private ResultPanel resultPanel;

  private JRadioButton raiseButton;
  private JRadioButton lowerButton;

  private JComboBox acidBox;

  private SpinnerNumberModel tartaricModel;
  private SpinnerNumberModel malicModel;
  private SpinnerNumberModel citricModel;

  private JSpinner tartaricSpinner;
  private JSpinner malicSpinner;
  private JSpinner citricSpinner;

  private JComboBox unitsBox;
  /**
   * Agents offered when raising; these strings must match those tested in the action listener and
   * in calculate().
   */
  private String[] acidNames = {
      "Tartaric Acid", "Malic Acid", "Citric Acid", "Acid Blend", "Blend Wine"};
  /**
   * Agents offered when lowering acidity: three salts and Blend Wine.
   */
  private String[] blendNames = {
      "Calcium Carbonate", "Potassium Bicarbonate", "Potassium Carbonate",
      "Blend Wine"};

  AcidDataPanel(ResultPanel resultPanel) {
    this.resultPanel = resultPanel;

    setLayout(new BorderLayout(5, 5)); // Set this panel's layout.

    // One listener serves both acidBox and unitsBox, which are told apart by the event source.
    ActionListener actionListener = new ActionListener() {
      public final void actionPerformed(ActionEvent ae) {
        getResultPanel(AcidDataPanel.this).clearResult();
        if (ae.getSource() == getUnitsBox(AcidDataPanel.this)) {
          getResultPanel(AcidDataPanel.this).setTaUnits(getUnitsBox(
              AcidDataPanel.this).getSelectedItem().toString());
        }

        if (ae.getSource() == getAcidBox(AcidDataPanel.this)) {

          String selected = "";
          // removeAllItems() in updateAcidOptions fires action events while the box is empty, so
          // the selection can be null; it then becomes an empty string, which disables the
          // spinners and matches none of the agent branches below.
          if (getAcidBox(AcidDataPanel.this).getSelectedItem() != null) {
            selected = getAcidBox(AcidDataPanel.this).getSelectedItem().
                toString();
          }

          // Only Acid Blend lets the user edit the percentages; single acids show a fixed 100/0/0
          // split, and salts and Blend Wine show all zeros.
          if (selected.equals("Acid Blend")) {
            getTartaricSpinner(AcidDataPanel.this).setEnabled(true);
            getMalicSpinner(AcidDataPanel.this).setEnabled(true);
            getCitricSpinner(AcidDataPanel.this).setEnabled(true);
          }
          else {
            getTartaricSpinner(AcidDataPanel.this).setEnabled(false);
            getMalicSpinner(AcidDataPanel.this).setEnabled(false);
            getCitricSpinner(AcidDataPanel.this).setEnabled(false);
          }

          if (selected.equals("Tartaric Acid")) {
            setTartaric("100");
            setMalic("0");
            setCitric("0");
            getResultPanel(AcidDataPanel.this).setBlendEnabled(false);
          }
          else if (selected.equals("Malic Acid")) {
            setTartaric("0");
            setMalic("100");
            setCitric("0");
            getResultPanel(AcidDataPanel.this).setBlendEnabled(false);
          }
          else if (selected.equals("Citric Acid")) {
            setTartaric("0");
            setMalic("0");
            setCitric("100");
            getResultPanel(AcidDataPanel.this).setBlendEnabled(false);
          }
          else if (selected.equals("Acid Blend")) {
            // The default 50/30/20 blend already sums to the 100 that calculate() requires.
            setTartaric("50");
            setMalic("30");
            setCitric("20");
            getResultPanel(AcidDataPanel.this).setBlendEnabled(false);
          }
          else if (selected.equals("Calcium Carbonate")) {
            setTartaric("0");
            setMalic("0");
            setCitric("0");
            getResultPanel(AcidDataPanel.this).setBlendEnabled(false);
          }
          else if (selected.equals("Potassium Carbonate")) {
            setTartaric("0");
            setMalic("0");
            setCitric("0");
            getResultPanel(AcidDataPanel.this).setBlendEnabled(false);
          }
          else if (selected.equals("Potassium Bicarbonate")) {
            setTartaric("0");
            setMalic("0");
            setCitric("0");
            getResultPanel(AcidDataPanel.this).setBlendEnabled(false);
          }
          else if (selected.equals("Blend Wine")) {
            setTartaric("0");
            setMalic("0");
            setCitric("0");
            getResultPanel(AcidDataPanel.this).setBlendEnabled(true);
          }
        }
      }
    };

    // Item events come for the deselected button as well as the selected one, so one toggle can
    // rebuild the agent list for each direction in turn.
    ItemListener itemListener = new ItemListener() {
      public final void itemStateChanged(ItemEvent ie) {
        getResultPanel(AcidDataPanel.this).clearResult();
        if (ie.getSource() == getRaiseButton(AcidDataPanel.this)) {
          updateAcidOptions("raise");
        }
        else if (ie.getSource() == getLowerButton(AcidDataPanel.this)) {
          updateAcidOptions("lower");
        }
      }
    };

    ChangeListener changeListener = new ChangeListener() {

      public final void stateChanged(ChangeEvent changeEvent) {
        getResultPanel(AcidDataPanel.this).clearResult();
      }
    };

    // Integer models bounded to 0..100 with a step of 1, so getTartaric() and the other getters
    // can parse the value as an int.
    tartaricModel = new SpinnerNumberModel(0, 0, 100, 1);
    malicModel = new SpinnerNumberModel(0, 0, 100, 1);
    citricModel = new SpinnerNumberModel(0, 0, 100, 1);

    tartaricSpinner = new JSpinner(tartaricModel);
    malicSpinner = new JSpinner(malicModel);
    citricSpinner = new JSpinner(citricModel);

    tartaricSpinner.addChangeListener(changeListener);
    malicSpinner.addChangeListener(changeListener);
    citricSpinner.addChangeListener(changeListener);

    // The spinners stay disabled until Acid Blend is chosen.
    tartaricSpinner.setEnabled(false);
    malicSpinner.setEnabled(false);
    citricSpinner.setEnabled(false);

    // Create the components.
    JPanel acidPanelAcid = new JPanel(new GridLayout(3, 2, 5, 5));

    acidPanelAcid.add(new JLabel("Tartaric (%)"));
    acidPanelAcid.add(tartaricSpinner);
    acidPanelAcid.add(new JLabel("Malic (%)"));
    acidPanelAcid.add(malicSpinner);
    acidPanelAcid.add(new JLabel("Citric (%)"));
    acidPanelAcid.add(citricSpinner);

    acidBox = new JComboBox(acidNames);
    acidBox.addActionListener(actionListener);
    // The spinners must exist before this selection, because it fires the action listener that
    // sets their values; unitsBox is still null at this point, so the unit branch is simply not
    // matched.
    acidBox.setSelectedItem("Tartaric Acid");

    JPanel acidPanelBox = new JPanel(new FlowLayout(FlowLayout.LEFT));

    acidPanelBox.add(new JLabel("Using"));
    acidPanelBox.add(acidBox);

    // Create the radio buttons.
    ButtonGroup radioGroup = new ButtonGroup();
    raiseButton = new JRadioButton("Raise Acidity");
    lowerButton = new JRadioButton("Lower Acidity");

    // Selecting raiseButton below fires this listener, which rebuilds the raising list and selects
    // Tartaric Acid again.
    raiseButton.addItemListener(itemListener);
    lowerButton.addItemListener(itemListener);

    // Set the default radio button.
    raiseButton.setSelected(true);

    // Group the radio buttons.
    radioGroup.add(raiseButton);
    radioGroup.add(lowerButton);

    // Create the radio panel.
    JPanel acidPanelRadio = new JPanel(new GridLayout(2, 1, 5, 5));

    acidPanelRadio.add(raiseButton);
    acidPanelRadio.add(lowerButton);

    String[] units = {
        "g/L", "%"};
    unitsBox = new JComboBox(units);
    // The frame later selects the stored TA unit, which fires this listener.
    unitsBox.addActionListener(actionListener);

    JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    panel.add(new JLabel("TA Units"));
    panel.add(unitsBox);

    JPanel northSouth = new JPanel(new BorderLayout(5, 5));
    northSouth.add(acidPanelRadio, BorderLayout.CENTER);
    northSouth.add(acidPanelBox, BorderLayout.SOUTH);

    JPanel ingredients = new JPanel(new BorderLayout(5, 5));
    ingredients.add(acidPanelAcid, BorderLayout.CENTER);
    ingredients.add(panel, BorderLayout.SOUTH);

    setBorder(new TitledBorder(new EtchedBorder(), "Acid Data"));
    add(northSouth, "North");
    add(ingredients, "South");
  }

  /**
   * Returns the agent name that calculate() matches against its string cases.
   */
  public final String getAcid() {
    return acidBox.getSelectedItem().toString();
  }

  public final boolean isRaising() {
    return raiseButton.isSelected();
  }

  public final String getTaUnits() {
    return unitsBox.getSelectedItem().toString();
  }

  public final int getTartaric() {
    return Integer.parseInt(tartaricSpinner.getValue().toString());
  }

  public final int getMalic() {
    return Integer.parseInt(malicSpinner.getValue().toString());
  }

  public final int getCitric() {
    return Integer.parseInt(citricSpinner.getValue().toString());
  }

  /**
   * The string is parsed with Integer.valueOf, so it must hold a whole number; setting the value
   * fires the change listener and clears the result.
   */
  public final void setTartaric(String newTartaric) {
    tartaricSpinner.setValue(Integer.valueOf(newTartaric));
  }

  public final void setTaUnits(String newUnits) {
    unitsBox.setSelectedItem(newUnits);
  }

  public final void setMalic(String newMalic) {
    malicSpinner.setValue(Integer.valueOf(newMalic));
  }

  public final void setCitric(String newCitric) {
    citricSpinner.setValue(Integer.valueOf(newCitric));
  }

  /**
   * Replaces the agent list for the given direction and selects its first entry, which fires the
   * action listener to preset the spinners; any other argument leaves the box empty.
   */
  public final void updateAcidOptions(String raiseLower) {
    acidBox.removeAllItems();
    if (raiseLower.equals("raise")) {
      for (int i = 0; i < acidNames.length; i++) {
        acidBox.addItem(acidNames[i]);
      }
      acidBox.setSelectedItem("Tartaric Acid");

    }
    else if (raiseLower.equals("lower")) {
      for (int i = 0; i < blendNames.length; i++) {
        acidBox.addItem(blendNames[i]);
      }

      acidBox.setSelectedItem("Calcium Carbonate");
    }
  }

  /**
   * Static accessors that the anonymous listeners use to reach this panel's fields.
   */
  static ResultPanel getResultPanel(AcidDataPanel theClass) {
    return theClass.resultPanel;
  }

  static JComboBox getUnitsBox(AcidDataPanel theClass) {
    return theClass.unitsBox;
  }

  static JComboBox getAcidBox(AcidDataPanel theClass) {
    return theClass.acidBox;
  }

  static JSpinner getTartaricSpinner(AcidDataPanel theClass) {
    return theClass.tartaricSpinner;
  }

  static JSpinner getMalicSpinner(AcidDataPanel theClass) {
    return theClass.malicSpinner;
  }

  static JSpinner getCitricSpinner(AcidDataPanel theClass) {
    return theClass.citricSpinner;
  }

  static JRadioButton getRaiseButton(AcidDataPanel theClass) {
    return theClass.raiseButton;
  }

  static JRadioButton getLowerButton(AcidDataPanel theClass) {
    return theClass.lowerButton;
  }

}
