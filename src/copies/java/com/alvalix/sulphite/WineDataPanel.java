package com.alvalix.sulphite;

import com.alvalix.amphora.OptionsCache;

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

/**
 * Panel for setting data describing the batch of wine to be treated
 */
class WineDataPanel extends JPanel {
    private JSpinner quantitySpinner;
    private JSpinner phSpinner;
    private SpinnerNumberModel quantityModel;
    private SpinnerNumberModel phModel;
    private JComboBox unitsCombo;
    /**
     * getUnits returns and setUnits expects these exact strings.
     */
    private String[] unitNames = {"U.S. Gal.", "Imp. Gal.", "Litres", "Hectolitres"};
    private SulphitePanel owner;

    /**
     * Creates an instance of the WineDataPanel class
     * @param panel SulphitePanel using this panel
     */
    WineDataPanel(SulphitePanel panel) {
        // The owner is kept so the listeners can clear its addition whenever wine data changes.
        owner = panel;
        // *** The listeners declared herein are to reset the addition field on the owning SulphitePanel when
        // the wine data selections are changed.
        ItemListener iListener = new ItemListener() {
            public final void itemStateChanged(ItemEvent ev) {
                owner.resetAddition();
            }
        };

        // Reset the SO2 Addition requirement fields
        ChangeListener cListener = new ChangeListener() {
            public final void stateChanged(ChangeEvent ev) {
                owner.resetAddition();
            }
        };

        // Create the layout panels
        JPanel labelPanel = new JPanel(new GridLayout(2, 1, 5, 5));
        JPanel fieldsPanel = new JPanel(new GridLayout(2, 1, 5, 5));
        JPanel unitsPanel = new JPanel(new GridLayout(2, 1, 5, 5));

        // Create models for the various spinners
        quantityModel = new SpinnerNumberModel(0.000, 0.000, Double.POSITIVE_INFINITY, 1.000);
        quantityModel.addChangeListener(cListener);

        // pH is limited to 0 through 14, starting at 3.5 and stepping by 0.1.
        phModel = new SpinnerNumberModel(3.5, 0.0, 14.0, 0.1);
        phModel.addChangeListener(cListener);

        // Set up the various spinners
        quantitySpinner = new JSpinner(quantityModel);
        quantitySpinner.setToolTipText("Wine Quantity");

        phSpinner = new JSpinner(phModel);
        phSpinner.setToolTipText("Wine pH Level");

        // Set up the spinner editors
        JSpinner.NumberEditor quantEditor = new JSpinner.NumberEditor(quantitySpinner, "0.00");
        quantitySpinner.setEditor(quantEditor);

        JSpinner.NumberEditor phEditor = new JSpinner.NumberEditor(phSpinner, "0.00");
        phSpinner.setEditor(phEditor);

        // Set up the Units selection Combo
        unitsCombo = new JComboBox(unitNames);
        unitsCombo.setToolTipText("Wine Quantity Units");
        unitsCombo.addItemListener(iListener);
        // The listener is attached before the stored default is selected, so this selection can
        // already call owner.resetAddition. The owner must be fully constructed. A stored value
        // not in unitNames is ignored by the non-editable combo, leaving the first unit selected.
        unitsCombo.setSelectedItem(OptionsCache.getOptions().get("batchSizeUnits").toString());

        // Create the labels
        JLabel quantLbl = new JLabel("Quantity");
        JLabel phLbl = new JLabel("pH");

        // Set the border
        setBorder(new TitledBorder(new EtchedBorder(), "Wine Data"));

        // Add the label panel components
        labelPanel.add(quantLbl);
        labelPanel.add(phLbl);

        // Add the input fields Panel components
        fieldsPanel.add(quantitySpinner);
        fieldsPanel.add(phSpinner);

        // Add the units panel components
        unitsPanel.add(unitsCombo);
        unitsPanel.add(new JLabel());

        // Set up this Panel
        setLayout(new BorderLayout(10, 10));

        // Add the Panel components
        add(BorderLayout.WEST, labelPanel);
        add(BorderLayout.CENTER, fieldsPanel);
        add(BorderLayout.EAST, unitsPanel);
    }

    /**
     * Returns the quantity value
     * @return quantity value
     */
    public final double getQuantity() {
        return quantityModel.getNumber().doubleValue();
    }

    /**
     * Returns the pH value
     * @return pH value
     */
    public final double getPh() {
        return phModel.getNumber().doubleValue();
    }

    /**
     * Returns the Quantity units
     * @return Quantity units
     */
    public final String getUnits() {
        return unitsCombo.getSelectedItem().toString();
    }

    /**
     * Sets the Quantity value
     * @param value new Quantity value
     */
    public final void setQuantity(String value) {
        // Throws NumberFormatException if the text is not numeric. A successful set fires
        // cListener and clears the owner's addition.
        quantitySpinner.setValue(Double.valueOf(value));
    }

    /**
     * Sets the Quantity Units
     * @param units new units value
     */
    public final void setUnits(String units) {
        // A units string not in unitNames is ignored and the selection stays as it was. A real
        // change fires iListener and clears the owner's addition.
        unitsCombo.setSelectedItem(units);
    }
}
