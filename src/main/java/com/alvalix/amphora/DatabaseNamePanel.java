/*
 * Small panel with a label and a 25-column text field for typing a database name, which
 * getEnteredName hands back trimmed, or empty if there is no text.
 */
package com.alvalix.amphora;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class DatabaseNamePanel extends JPanel {
	  // components
	  private JTextField nameField;

	  public final String getEnteredName() {
	    String name = "";
	    if (nameField.getText() != null) {
	      name = nameField.getText().trim(); // remove white space at ends
	    }
	    return name;
	  }

	  /**
	   * Returns the component itself, so callers can work with the field directly.
	   */
	  public final JTextField getNameField() {
	    return nameField;
	  }

	  public DatabaseNamePanel() {
	    super();

	    // create components
	    nameField = new JTextField(25);

	    // add components
	    this.add(new JLabel(MessageBundle.lookup("DatabaseNew.0") + "  "));

	    this.add(nameField);

	  }

}
