package com.alvalix.amphora;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class MapNamePanel extends JPanel {

private JTextField nameField;

public MapNamePanel() {
super();
setLayout(new FlowLayout(FlowLayout.LEFT));
nameField = new JTextField(25);
add(new JLabel(MessageBundle.lookup("MapNamePanel.0")));
add(nameField);
}//Constructor;

/**
 * Returns the field text with surrounding blanks removed, or "" when the text is null; for example
 * "  Cellar A " gives "Cellar A".
 */
public final String getValue() {
String queryName = "";
if (nameField.getText() != null) {
    queryName = nameField.getText().trim();
}//end if;
return queryName;
}//end method;

/**
* @return Returns the nameField.
*/
public final JTextField getNameField() {
return nameField;
}//end method;

}//end class;
