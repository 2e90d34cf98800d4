/*
 * Shows a label and a 25-column text field for a process name in a default flow-layout panel;
 * getProcessName returns the trimmed text, or "" when the field text is null, and the field itself
 * is exposed for callers.
 */
package com.alvalix.amphora;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Input panel collecting a process name.
 */

class CustomProcessForm2 extends JPanel {

	private JTextField processNameField;

	public CustomProcessForm2() {
		// init field
		processNameField = new JTextField(25);

		// layout form
		add(new JLabel("Process Name  "));
		add(processNameField);
	}

	public final void setProcessName(String name) {
		processNameField.setText(name);
	}

	public final String getProcessName() {
		String name = "";
		if (processNameField.getText() != null) {
			name = processNameField.getText().trim();
		}

		return name;
	}

	public final JTextField getProcessNameField() {
		return processNameField;
	}
}
