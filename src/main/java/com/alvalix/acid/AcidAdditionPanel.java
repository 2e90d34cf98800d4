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

/**
 * The <code>AcidAdditionPanel</code> provides a GUI panel that allows the user
 * to specify the acid addition information.
 * 
 * @see WineQuantityPanel
 * @see ResultPanel
 * @see AcidCalculatorFrame
 */
class AcidAdditionPanel extends JPanel {

    // Data components.
    private ResultPanel resultPanel;

    private JRadioButton raiseRadio;

    private JRadioButton lowerRadio;

    private JComboBox acidCombo;

    private SpinnerNumberModel tartaricModel;

    private SpinnerNumberModel malicModel;

    private SpinnerNumberModel citricModel;

    private JSpinner tartaricSpinner;

    private JSpinner malicSpinner;

    private JSpinner citricSpinner;

    private JComboBox taUnitsCombo;

    /**
     * The action listener below and AcidCalculatorFrame.calculate match these names by exact text.
     * "Blend Wine" is also in blendNames, so it is offered both for raising and for lowering.
     */
    private String[] acidNames = { "Tartaric Acid", "Malic Acid", "Citric Acid", "Acid Blend", "Blend Wine" };

    private String[] blendNames = { "Calcium Carbonate", "Potassium Bicarbonate", "Potassium Carbonate", "Blend Wine" };

    /**
     * Creates a new AcidAdditionPanel.
     * @param resultPanel A reference to the ResultPanel.
     * @see AcidCalculatorFrame
     */
    AcidAdditionPanel(ResultPanel resultPanel) {

        this.resultPanel = resultPanel;

        setLayout(new BorderLayout(5, 5));

        // Declare  inline listeners for this class.
        ActionListener al = new ActionListener() {

            // This listener is shared by acidCombo and taUnitsCombo, and the event source decides
            // which branch runs. Every event clears the result first.
            public final void actionPerformed(ActionEvent e) {

                AcidAdditionPanel.this.resultPanel.clearResult();

                if (e.getSource() == taUnitsCombo) {

                    // Set the TA units that the results are
                    // expressed in.
                    AcidAdditionPanel.this.resultPanel.setTaUnits(taUnitsCombo.getSelectedItem().toString());

                } // if

                if (e.getSource() == acidCombo) {

                    // The user has selected a new acid from the
                    // list of available acids.  If the new acid
                    // is an acid blend, enable the tartaric, malic,
                    // and citric spinners.  Otherwise set the
                    // percentage fields to their appropriate    
                    // values.
                    String acidName = "";

                    // The selection is null while populateAcids empties the list. The empty name
                    // then matches no branch, so the only effect is that the spinners are
                    // disabled.
                    if (acidCombo.getSelectedItem() != null) {

                        acidName = acidCombo.getSelectedItem().toString();

                    }

                    // Only a custom blend lets the user edit the percentages. Every other choice
                    // shows fixed values.
                    if (acidName.equals("Acid Blend")) {

                        tartaricSpinner.setEnabled(true);
                        malicSpinner.setEnabled(true);
                        citricSpinner.setEnabled(true);

                    }

                    else {

                        tartaricSpinner.setEnabled(false);
                        malicSpinner.setEnabled(false);
                        citricSpinner.setEnabled(false);

                    }

                    // Setting the percentages fires the spinners' change listener, which clears
                    // the result again. calculate only reads these values for "Acid Blend".
                    if (acidName.equals("Tartaric Acid")) {

                        setTartaricPercent("100");
                        setMalicPercent("0");
                        setCitricPercent("0");

                        AcidAdditionPanel.this.resultPanel.setBlendWineEnabled(false);

                    }

                    else if (acidName.equals("Malic Acid")) {

                        setTartaricPercent("0");
                        setMalicPercent("100");
                        setCitricPercent("0");

                        AcidAdditionPanel.this.resultPanel.setBlendWineEnabled(false);

                    }

                    else if (acidName.equals("Citric Acid")) {

                        setTartaricPercent("0");
                        setMalicPercent("0");
                        setCitricPercent("100");

                        AcidAdditionPanel.this.resultPanel.setBlendWineEnabled(false);

                    }

                    else if (acidName.equals("Acid Blend")) {

                        // These defaults sum to 100, so calculate accepts a blend the user has not
                        // edited.
                        setTartaricPercent("50");
                        setMalicPercent("30");
                        setCitricPercent("20");

                        AcidAdditionPanel.this.resultPanel.setBlendWineEnabled(false);

                    }

                    else if (acidName.equals("Calcium Carbonate")) {

                        setTartaricPercent("0");
                        setMalicPercent("0");
                        setCitricPercent("0");

                        AcidAdditionPanel.this.resultPanel.setBlendWineEnabled(false);

                    }

                    else if (acidName.equals("Potassium Carbonate")) {

                        setTartaricPercent("0");
                        setMalicPercent("0");
                        setCitricPercent("0");

                        AcidAdditionPanel.this.resultPanel.setBlendWineEnabled(false);

                    }

                    else if (acidName.equals("Potassium Bicarbonate")) {

                        setTartaricPercent("0");
                        setMalicPercent("0");
                        setCitricPercent("0");

                        AcidAdditionPanel.this.resultPanel.setBlendWineEnabled(false);

                    }

                    else if (acidName.equals("Blend Wine")) {

                        setTartaricPercent("0");
                        setMalicPercent("0");
                        setCitricPercent("0");

                        // Only "Blend Wine" enables the blend wine TA field and labels the result
                        // in wine quantity units. Every other choice is labelled in grams.
                        AcidAdditionPanel.this.resultPanel.setBlendWineEnabled(true);

                    } // else if - Blend Wine

                } // if

            } // actionPerformed()

        };

        ItemListener il = new ItemListener() {

            // This does not check whether the event is a select or a deselect. On a switch it runs
            // first for the deselected button and then for the selected one, so the list ends up
            // matching the selected button.
            public final void itemStateChanged(ItemEvent e) {

                AcidAdditionPanel.this.resultPanel.clearResult();

                if (e.getSource() == raiseRadio) {

                    populateAcids("raise");

                }

                else if (e.getSource() == lowerRadio) {

                    populateAcids("lower");

                }

            }

        };

        ChangeListener cl = new ChangeListener() {

            public final void stateChanged(ChangeEvent ce) {

                AcidAdditionPanel.this.resultPanel.clearResult();

            }

        };

        // Build spinner components.
        tartaricModel = new SpinnerNumberModel(0, 0, 100, 1);
        // Like tartaricModel, these integer models keep each percentage between 0 and 100 in whole
        // steps, so the getters can parse the value as an int.
        malicModel = new SpinnerNumberModel(0, 0, 100, 1);
        citricModel = new SpinnerNumberModel(0, 0, 100, 1);

        tartaricSpinner = new JSpinner(tartaricModel);
        malicSpinner = new JSpinner(malicModel);
        citricSpinner = new JSpinner(citricModel);

        // Add change listeners to the spinners.
        tartaricSpinner.addChangeListener(cl);
        malicSpinner.addChangeListener(cl);
        citricSpinner.addChangeListener(cl);

        // The spinners start disabled because the first choice is tartaric acid.
        tartaricSpinner.setEnabled(false);
        malicSpinner.setEnabled(false);
        citricSpinner.setEnabled(false);

        JPanel spinnerPanel = new JPanel(new GridLayout(3, 2, 5, 5));
        spinnerPanel.add(new JLabel("Tartaric (%)"));
        spinnerPanel.add(tartaricSpinner);
        spinnerPanel.add(new JLabel("Malic (%)"));
        spinnerPanel.add(malicSpinner);
        spinnerPanel.add(new JLabel("Citric (%)"));
        spinnerPanel.add(citricSpinner);

        // Build the acid combo components.
        acidCombo = new JComboBox(acidNames); // Acids applicable for raising acidity.

        acidCombo.addActionListener(al);
        // The listener is attached first because this call always fires an action event, even when
        // the item is already selected. That event applies the tartaric presets and sets the
        // result panel's addition label, which starts out blank.
        acidCombo.setSelectedItem("Tartaric Acid");

        // Place the acid components into a panel.
        JPanel acidPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        acidPanel.add(new JLabel("Using"));
        acidPanel.add(acidCombo);

        // Build Raise/Lower radio buttons.
        ButtonGroup bg = new ButtonGroup();
        raiseRadio = new JRadioButton("Raise Acidity");
        lowerRadio = new JRadioButton("Lower Acidity");
        raiseRadio.addItemListener(il);
        lowerRadio.addItemListener(il);
        // The listeners are attached before this call so that it runs populateAcids("raise"). The
        // button is grouped afterwards; a selected button that is added to a ButtonGroup becomes
        // the group's selection.
        raiseRadio.setSelected(true);

        // Add the radio buttons to a group.
        bg.add(raiseRadio);
        bg.add(lowerRadio);

        JPanel radioPanel = new JPanel(new GridLayout(2, 1, 5, 5));
        radioPanel.add(raiseRadio);
        radioPanel.add(lowerRadio);

        // Build the TA units combo components.
        String[] taUnits = { "g/L", "%" };
        taUnitsCombo = new JComboBox(taUnits);
        // The frame later calls setTaUnits. That fires this listener, which passes the units on to
        // the result panel.
        taUnitsCombo.addActionListener(al);

        JPanel taUnitsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        taUnitsPanel.add(new JLabel("TA Units"));
        taUnitsPanel.add(taUnitsCombo);

        // Build an upper panel and add the radio button and
        // acid combo panels to it.
        JPanel upperPanel = new JPanel(new BorderLayout(5, 5));
        upperPanel.add(radioPanel, BorderLayout.CENTER);
        upperPanel.add(acidPanel, BorderLayout.SOUTH);

        // Build a lower panel and add the spinner and TA units panels to it.
        JPanel lowerPanel = new JPanel(new BorderLayout(5, 5));
        lowerPanel.add(spinnerPanel, BorderLayout.CENTER);
        lowerPanel.add(taUnitsPanel, BorderLayout.SOUTH);

        setBorder(new TitledBorder(new EtchedBorder(), "Acid Data"));
        add(upperPanel, BorderLayout.NORTH);
        add(lowerPanel, BorderLayout.SOUTH);

    } // AcidAdditionPanel constructor.

    /**
     * Returns the name of the acid the user has selected.
     * @return Name of acid the user has selected.
     */
    public final String getAcid() {

        return acidCombo.getSelectedItem().toString();

    } // getAcid()

    /**
     * Indicates if the acidity is to be raised, otherwise it is
     * assumed that acidity is to be lowered.
     * @return True if acidity is to be raised, otherwise false.
     */
    public final boolean isRaise() {

        return raiseRadio.isSelected();

    } // isRaise()

    /**
     * Returns the units of measurement that the results are
     * expressed in.
     * @return Units of measurement that the results are expressed in.
     */
    public final String getTaUnits() {

        return taUnitsCombo.getSelectedItem().toString();

    } // getTaUnits()

    /**
     * Returns the percent of the acid blend that is tartaric.
     * @return Percent of the acid blend that is tartaric.
     */
    public final int getTartaricPercent() {

        // The models above hold Integer values, so parsing their text gives the whole-number
        // percentage.
        return Integer.parseInt(tartaricSpinner.getValue().toString());

    } // getTartaricPercent()

    /**
     * Returns the percent of the acid blend that is malic.
     * @return Percent of the acid blend that is malic.
     */
    public final int getMalicPercent() {

        return Integer.parseInt(malicSpinner.getValue().toString());

    } // getMalicPercent()

    /**
     * Returns the percent of the acid blend that is citric.
     * @return Percent of the acid blend that is citric.
     */
    public final int getCitricPercent() {

        return Integer.parseInt(citricSpinner.getValue().toString());

    } // getCitricPercent()

    /**
     * Sets the tartaric percent field.
     * @param tp Tartaric percent.
     */
    public final void setTartaricPercent(String tp) {

        // Only whole-number text is accepted; "50.0" throws NumberFormatException.
        tartaricSpinner.setValue(Integer.valueOf(tp));

    } // setTartaricPercent()

    /**
     * Sets the units of TA measurement.
     * @param taUnits Units of TA measurement.
     */
    public final void setTaUnits(String taUnits) {

        // A value that is not in the list leaves the current choice selected and fires no event.
        taUnitsCombo.setSelectedItem(taUnits);

    } // setTaUnits()

    /**
     * Sets the malic percent field.
     * @param mp Malic percent.
     */
    public final void setMalicPercent(String mp) {

        malicSpinner.setValue(Integer.valueOf(mp));

    } // setMalicPercent()

    /**
     * Sets the citric percent field.
     * @param cp Citric percent.
     */
    public final void setCitricPercent(String cp) {

        citricSpinner.setValue(Integer.valueOf(cp));

    } // setCitricPercent()

    /**
     * Populates the contents of the acid combo.
     * @param option Raise or lower.
     */
    public final void populateAcids(String option) {

        // Emptying the list fires the action listener with no selection. Adding the first item
        // then selects it, and the setSelectedItem call below fires the listener once more with
        // the default choice.
        acidCombo.removeAllItems();

        // Any option other than "raise" or "lower" leaves the list empty.
        if (option.equals("raise")) {

            // Replace all acids in the combo with 'raise' acids.
            for (int i = 0; i < acidNames.length; i++) {

                acidCombo.addItem(acidNames[i]);

            } // for

            acidCombo.setSelectedItem("Tartaric Acid");

        }

        else if (option.equals("lower")) {

            // Replace all items in the combo with the
            // preparations used to lower acidity.
            for (int i = 0; i < blendNames.length; i++) {

                acidCombo.addItem(blendNames[i]);

            } // for

            acidCombo.setSelectedItem("Calcium Carbonate");

        } // else if - lower

    } // populateAcids()

} // AcidAdditionPanel class
