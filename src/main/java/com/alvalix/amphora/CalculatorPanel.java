/*
 * Builds a panel pairing a right-aligned text field with a JIDE Calculator; keystrokes in the
 * focused field drive the calculator, and each change of its display text is copied back into the
 * field.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.Calculator;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The Class CalculatorPanel.
 */
public class CalculatorPanel extends JPanel {

	/**
	 * Instantiates a new calculator panel.
	 */
	public CalculatorPanel() {
		final JTextField textField = new JTextField();
		textField.setHorizontalAlignment(JTextField.TRAILING);

		final Calculator calculator = new Calculator();
		calculator.setButtonHeight(48);
		calculator.setButtonWidth(48);
		calculator.setButtonGap(4);

		// Keys typed while the text field has focus trigger the matching calculator buttons.
		calculator.registerKeyboardActions(textField, JComponent.WHEN_FOCUSED);

		calculator.addPropertyChangeListener("displayText", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt) {
				textField.setText("" + evt.getNewValue());
			}
		});

		setLayout(new BorderLayout(5,5));
		add(textField, BorderLayout.NORTH);
		add(calculator, BorderLayout.EAST);
	}
}
