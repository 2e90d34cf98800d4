package com.alvalix.amphora;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A left-aligned row with a bundle-labelled caption and a 25-column text field.
 */
class LabeledTextFieldPanel extends FormPanel {
	private JTextField textField;

	/**
	 * Constructs a new LabeledTextFieldPanel object.
	 *
	 * @param text The initial text of the field.
	 */
	public LabeledTextFieldPanel(String text) {
		setLayout(new FlowLayout(FlowLayout.LEFT));
		textField = new JTextField(25);
		textField.setText(text);
		textField.addMouseListener(mouseHandler);
		add(new JLabel(MessageBundle.lookup("SalesPanel.0")));
		add(textField);
	}

	/**
	 * Returns the <code>String</code> representation of the field.
	 *
	 * @return The <code>String</code> representation of the field.
	 */
	final public String getText() {
		// Never returns null. A null field text gives "", and any other text is trimmed.
		String text = "";

		if (textField.getText() != null) {
			text = textField.getText().trim();
		}

		return text;
	}

	/**
	 * Returns the <code>JTextField</code> contained in the panel.
	 *
	 * @return The <code>JTextField</code> contained in the panel.
	 */
	final public JTextField getTextField() {
		return textField;
	}
}
