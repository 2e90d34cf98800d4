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
 * Defines the bottom panel with the wine data inputs.
 */
class WineDataPanel extends JPanel {
	private JSpinner quantitySpinner;
	private JSpinner phSpinner;

	private SpinnerNumberModel quantityModel;
	private SpinnerNumberModel phModel;

	private JComboBox unitCombo;

	/**
	 * SulphiteFrame.calculate compares these strings; "Litres" needs no conversion.
	 */
	private String[] unitNames = new String[] { "U.S. Gal.", "Imp. Gal.", "Litres", "Hectolitres" };

	private ResultPanel resultPanel;
/**
 * Creates a new WineDataPanel attached to the given result panel.
 * @param resultPanel the result panel.
 */
WineDataPanel(ResultPanel resultPanel) {
	super();
	this.resultPanel = resultPanel;

	ItemListener l = new ItemListener() {
		public final void itemStateChanged(ItemEvent e) {
			resultPanel.resetRequiredAddition();
		}
	};
	ChangeListener cl = new ChangeListener() {
		public final void stateChanged(ChangeEvent e) {
			resultPanel.resetRequiredAddition();
		}
	};

	// GUI components
	JPanel centerPanel = new JPanel(new GridLayout(2, 1, 5, 5));
	JPanel westPanel = new JPanel(new GridLayout(2, 1, 5, 5));
	JPanel eastPanel = new JPanel(new GridLayout(2, 1, 5, 5));

	// Starts at zero, so calculate refuses to run until a quantity is entered.
	quantityModel = new SpinnerNumberModel(0.00, 0.00, Double.POSITIVE_INFINITY, 1.00);
	quantityModel.addChangeListener(cl);

	// pH runs from 0 to 14 in steps of .1, default 3.5; calculate rejects 0 for molecular targets.
	phModel = new SpinnerNumberModel(3.50, 0.00, 14.00, .10);
	phModel.addChangeListener(cl);

	quantitySpinner = new JSpinner(quantityModel);
	quantitySpinner.setToolTipText("Wine Quantity");
	phSpinner = new JSpinner(phModel);
	phSpinner.setToolTipText("Wine pH Level");

	JSpinner.NumberEditor ne1 = new JSpinner.NumberEditor(quantitySpinner, "0.00");
	quantitySpinner.setEditor(ne1);
	JSpinner.NumberEditor ne2 = new JSpinner.NumberEditor(phSpinner, "0.00");
	phSpinner.setEditor(ne2);

	unitCombo = new JComboBox(unitNames);
	unitCombo.setToolTipText("Wine Quantity Units");
	unitCombo.addItemListener(l);
	// A value not in unitNames leaves "U.S. Gal." selected, because a non-editable combo ignores
	// unknown items. It is set after the listener is added, so a change here also clears the
	// result.
	unitCombo.setSelectedItem(OptionsCache.getOptions().get("batchSizeUnits").toString());

	JLabel quantityLabel = new JLabel("Quantity");
	JLabel phLabel = new JLabel("pH");
	this.setBorder(new TitledBorder(new EtchedBorder(), "Wine Data"));

	westPanel.add(quantityLabel);
	westPanel.add(phLabel);

	centerPanel.add(quantitySpinner);
	centerPanel.add(phSpinner);

	eastPanel.add(unitCombo);
	eastPanel.add(new JLabel());

	setLayout(new BorderLayout(10, 10));
	add(BorderLayout.WEST, westPanel);
	add(BorderLayout.CENTER, centerPanel);
	add(BorderLayout.EAST, eastPanel);
}
/**
 * Returns the quantity double.
 * @return the quantity double.
 */
public final double getQuantity() {
	return quantityModel.getNumber().doubleValue();
}
/**
 * Returns the pH double.
 * @return the pH double.
 */
public final double getPh() {
	return phModel.getNumber().doubleValue();
}
/**
 * Returns the Unit string.
 * @return the Unit string.
 */
public final String getUnit() {
	return unitCombo.getSelectedItem().toString();
}
/**
 * Stores the quantity string.
 * @param quantity the quantity string.
 */
public final void setQuantity(String quantity) {
	// Non-numeric text throws NumberFormatException, and null throws NullPointerException.
	quantitySpinner.setValue(Double.valueOf(quantity));
}
/**
 * Stores the Unit string.
 * @param unit the unit string.
 */
public final void setUnit(String unit) {
	// As in the constructor, a unit not in the list leaves the selection unchanged.
	unitCombo.setSelectedItem(unit);
}
}
