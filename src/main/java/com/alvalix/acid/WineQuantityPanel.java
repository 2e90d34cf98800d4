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

/**
 * The <code>WineQuantityPanel</code> provides a GUI panel that allows the user to
 * select the quantity and units of the wine to be additized.
 * 
 * @see AcidAdditionPanel
 * @see ResultPanel
 * @see AcidCalculatorFrame
 */
class WineQuantityPanel extends JPanel {

    private JSpinner quantitySpinner;

    private SpinnerNumberModel quantityModel;

    private JComboBox unitsCombo;

    /**
     * The frame's calculate method matches "U.S. Gal.", "Imp. Gal." and "Hectolitres" by exact
     * text. Any other selection, including "Litres", is used as litres without conversion.
     */
    private String[] units = { "U.S. Gal.", "Imp. Gal.", "Litres", "Hectolitres" };

    private ResultPanel resultPanel;

    /**
     * Creates a new WineQuantityPanel.
     * @param resultPanel A reference to the ResultPanel.
     * @see AcidCalculatorFrame
     */
    WineQuantityPanel(ResultPanel resultPanel) {

        this.resultPanel = resultPanel;

        ItemListener il = new ItemListener() {

            // A selection change runs this twice, once for the deselected item and once for the
            // selected one. Each call reads the current selection, so the result panel ends up
            // with the new units.
            public final void itemStateChanged(ItemEvent event) {

                WineQuantityPanel.this.resultPanel.clearResult();
                WineQuantityPanel.this.resultPanel.setAdditionUnits(getUnits());

            }

        };

        ChangeListener cl = new ChangeListener() {

            public final void stateChanged(ChangeEvent ce) {

                WineQuantityPanel.this.resultPanel.clearResult();

            }

        };

        JPanel quantityLabelPanel = new JPanel(new GridLayout(1, 1, 5, 5));
        JPanel quantityPanel = new JPanel(new GridLayout(1, 1, 5, 5));
        JPanel quantityUnitsPanel = new JPanel(new GridLayout(1, 1, 5, 5));

        // Build wine quantity components.
        quantityModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
        // Every quantity change clears the shown result, so no result is left beside inputs it was
        // not computed from.
        quantityModel.addChangeListener(cl);
        quantitySpinner = new JSpinner(quantityModel);
        quantitySpinner.setToolTipText("Wine Quantity");

        // The pattern shows two decimal places even though the arrows step by whole units.
        JSpinner.NumberEditor ne = new JSpinner.NumberEditor(quantitySpinner, "0.00");
        quantitySpinner.setEditor(ne);

        unitsCombo = new JComboBox(units);
        unitsCombo.setToolTipText("Wine Quantity Units");
        unitsCombo.addItemListener(il);

        JLabel quantityLabel = new JLabel("Quantity");

        setBorder(new TitledBorder(new EtchedBorder(), "Wine Data"));
        quantityLabelPanel.add(quantityLabel);
        quantityPanel.add(quantitySpinner);
        quantityUnitsPanel.add(unitsCombo);

        setLayout(new BorderLayout(10, 10));
        add(BorderLayout.WEST, quantityLabelPanel);
        add(BorderLayout.CENTER, quantityPanel);
        add(BorderLayout.EAST, quantityUnitsPanel);

    } // WineQuantityPanel constructor.

    /**
     * Returns the quantity of wine to be additized.
     * @return Quantity of wine to be additized.
     */
    public final double getQuantity() {

        return Double.parseDouble(quantitySpinner.getValue().toString());

    } // getQuantity()

    /**
     * Returns the units of the wine quantity.
     * @return Units of wine quantity.
     */
    public final String getUnits() {

        return unitsCombo.getSelectedItem().toString();

    } // getUnits()

    /**
     * Sets the quantity field of the panel.
     * @param quantity Quantity of wine to be additized.
     */
    public final void setQuantity(String quantity) {

        // Text that is not a decimal number throws NumberFormatException.
        quantitySpinner.setValue(Double.valueOf(quantity));

    } // setQuantity()

    /**
     * Sets the units field of the panel.
     * @param units Units of wine quantity.
     */
    public final void setUnits(String units) {

        // A name that is not in the units list leaves the current selection unchanged and fires no
        // item event.
        unitsCombo.setSelectedItem(units);

    } // setUnits()

} // WineQuantityPanel class
