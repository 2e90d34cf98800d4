package com.alvalix.sulphite;

import java.awt.BorderLayout;
import java.awt.GridLayout;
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
 * North panel choices.
 * 
 */
class DosagePanel extends JPanel {
	// GUI Components
	private ButtonGroup formGroup;
	private JComboBox chemicalCombo;
	private JRadioButton powderButton;
	private JRadioButton solutionButton;
	private JRadioButton tabletButton;
	private JSpinner solutionPercentSpinner;
	private JSpinner tabletWeightSpinner;
	private JLabel percentLabel;
	private JLabel gramLabel;

	// Models for spinners
	private SpinnerNumberModel solutionPercentModel;
	private SpinnerNumberModel tabletWeightModel;

	// The chemicals list
	private String[] chemicalNames =
		new String[] {
			"Potassium Metabisulphite",
			"Sodium Metabisulphite",
			"Sodium Bisulphite" };

	// The selected form of the chemical
	private String selectedForm = "Powder";

	// The result panel reference 
	private ResultPanel resultPanel;
	
/**
 * Constructs the panel, linked to the given result panel.
 *
 * @param resultPanel the reference for easy access.
 */
DosagePanel(ResultPanel resultPanel) {
	super();
	this.resultPanel = resultPanel;

	// Shared by the radio buttons and the chemical combo. Branches test only the source, not
	// SELECTED or DESELECTED, so the old button's deselect also runs its branch. The new button's
	// select arrives after it and sets the final state. Combo events match no branch and only
	// clear the result.
	ItemListener l = new ItemListener() {
		public final void itemStateChanged(ItemEvent e) {
			if (e.getSource() == powderButton) {
				selectedForm = "Powder";

				percentLabel.setEnabled(false);
				solutionPercentSpinner.setEnabled(false);
				gramLabel.setEnabled(false);
				tabletWeightSpinner.setEnabled(false);

				// Replaces the unit combo, so the chosen unit returns to the first in its list.
				resultPanel.setUnitOptions("powder");
			}
			if (e.getSource() == solutionButton) {
				selectedForm = "Solution";

				percentLabel.setEnabled(true);
				solutionPercentSpinner.setEnabled(true);
				gramLabel.setEnabled(false);
				tabletWeightSpinner.setEnabled(false);

				resultPanel.setUnitOptions("solution");
			}
			if (e.getSource() == tabletButton) {
				selectedForm = "Tablet";

				gramLabel.setEnabled(true);
				tabletWeightSpinner.setEnabled(true);
				percentLabel.setEnabled(false);
				solutionPercentSpinner.setEnabled(false);

				resultPanel.setUnitOptions("tablet");
			}
			// Any change clears the shown addition until Calculate is pressed again.
			resultPanel.resetRequiredAddition();
		}
	};
	
	ChangeListener cl = new ChangeListener() {
		public final void stateChanged(ChangeEvent e) {
			resultPanel.resetRequiredAddition();
		}
	};

	// ÄÄÄÄ Construct left panel components ÄÄÄÄ

	// GUI panels
	JPanel centerPanel = new JPanel(new GridLayout(3, 1, 5, 5));
	JPanel westPanel = new JPanel(new GridLayout(3, 1, 5, 5));
	JPanel eastPanel = new JPanel(new GridLayout(3, 1, 5, 5));

	// Chemical type button
	chemicalCombo = new JComboBox(chemicalNames);
	chemicalCombo.setToolTipText(Messages.localize("SulphPanel.4"));
	chemicalCombo.addItemListener(l);

	// Form buttons
	formGroup = new ButtonGroup();

	// Powder starts selected, matching the initial selectedForm and the powder unit list that
	// ResultPanel builds.
	powderButton = new JRadioButton("Powder", true);
	solutionButton = new JRadioButton("Solution", false);
	tabletButton = new JRadioButton("Tablet", false);

	powderButton.addItemListener(l);
	solutionButton.addItemListener(l);
	tabletButton.addItemListener(l);

	formGroup.add(powderButton);
	formGroup.add(solutionButton);
	formGroup.add(tabletButton);

	// Spinner models
	solutionPercentModel = new SpinnerNumberModel(10.00, 0.00, 100.00, 1.00);
	// Percent runs from 0 to 100 in steps of 1, default 10. Zero is allowed here and rejected in
	// SulphiteFrame.calculate.
	solutionPercentModel.addChangeListener(cl);
	// Tablet weight runs from zero upward, default .44. Zero is rejected when calculating.
	tabletWeightModel = new SpinnerNumberModel(.44, 0.00, Double.POSITIVE_INFINITY, .01);
	tabletWeightModel.addChangeListener(cl);

	// Spinners
	solutionPercentSpinner = new JSpinner(solutionPercentModel);
	// Disabled until Solution is chosen, since powder is the starting form.
	solutionPercentSpinner.setEnabled(false);
	tabletWeightSpinner = new JSpinner(tabletWeightModel);
	tabletWeightSpinner.setEnabled(false);

	JSpinner.NumberEditor solutionEditor = new JSpinner.NumberEditor(solutionPercentSpinner, "0.00");
	JSpinner.NumberEditor tabletEditor = new JSpinner.NumberEditor(tabletWeightSpinner, "0.00");

	solutionPercentSpinner.setEditor(solutionEditor);
	tabletWeightSpinner.setEditor(tabletEditor);

	// Add the labels for the % and grams
	percentLabel = new JLabel(" %");
	gramLabel = new JLabel("  g");

	percentLabel.setEnabled(false);
	gramLabel.setEnabled(false);

	this.setBorder(new TitledBorder(new EtchedBorder(), Messages.localize("SulphPanel.14")));

	// Add form radios
	westPanel.add(powderButton);
	westPanel.add(solutionButton);
	westPanel.add(tabletButton);

	// Blank first cells keep each spinner and label on the same row as its radio button.
	centerPanel.add(new JLabel());
	centerPanel.add(solutionPercentSpinner);
	centerPanel.add(tabletWeightSpinner);

	eastPanel.add(new JLabel());
	eastPanel.add(percentLabel);
	eastPanel.add(gramLabel);
	setLayout(new BorderLayout());

	add(BorderLayout.NORTH, chemicalCombo);
	add(BorderLayout.WEST, westPanel);
	add(BorderLayout.CENTER, centerPanel);
	add(BorderLayout.EAST, eastPanel);
}
/**
 * Returns a boolean indicating the selection of the solution radio button.
 *
 * @return boolean indicating the selection of the solution radio button.
 */
public final boolean isSolutionSelected() {
	return solutionButton.isSelected();
}
/**
 * Returns a boolean indicating the selection of the tablet radio button.
 *
 * @return boolean indicating the selection of the tablet radio button.
 */
public final boolean isTabletSelected() {
	return tabletButton.isSelected();
}
/**
 * Returns the selected chemical string
 *
 * @return the selected chemical string.
 */
public final String getSelectedChemical() {
	return chemicalCombo.getSelectedItem().toString();
}
/**
 * Returns the selected form string.
 *
 * @return the selected form string.
 */
public final String getSelectedForm() {
	// Returns "Powder", "Solution" or "Tablet"; SulphiteFrame.calculate compares these exact
	// strings.
	return selectedForm;
}
/**
 * Returns the % solution double.
 *
 * @return the % solution double.
	 */
public final double getSolutionPercent() {
	return solutionPercentModel.getNumber().doubleValue();
}
/**
 * Returns the tablet weight double.
 *
 * @return the tablet weight double.
	 */
public final double getTabletWeight() {
	return tabletWeightModel.getNumber().doubleValue();
}
}
