/*
 * Shows one labelled 25-column text field, prefilled with the given text, in a left-aligned flow
 * layout. getText returns the field's trimmed text, and getTextField exposes the field itself.
 */
package com.alvalix.amphora;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;

class SalesPanel extends FormPanel {

    private JTextField textField;

    public SalesPanel(String s) {
        // FlowLayout alignment 0 is FlowLayout.LEFT.
        setLayout(new FlowLayout(0));
        textField = new JTextField(25);
        textField.setText(s);
        textField.addMouseListener(mouseHandler);
        add(new JLabel(Messages.getString("SalesPanel.0")));
        add(textField);
    }

    public final String getText() {
        String s = "";
        // An empty string is returned instead of null, and surrounding whitespace is removed.
        if (textField.getText() != null) {
            s = textField.getText().trim();
        }
        return s;
    }

    public final JTextField getTextField() {
        return textField;
    }
}
