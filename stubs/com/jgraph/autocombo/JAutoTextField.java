/*
 * Stand-in for com.jgraph.autocombo.JAutoTextField, a library that no registry serves. Written
 * from its callers: the text field that a JAutoComboBox edits in; the combo box completes the
 * typed text from its items in this field.
 */
package com.jgraph.autocombo;

import javax.swing.JTextField;

public class JAutoTextField extends JTextField {
}
