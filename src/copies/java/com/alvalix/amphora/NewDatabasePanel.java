/*
 * Shows a labelled text field for a new database name. getDatabaseName returns that text trimmed,
 * or an empty string when the field's text is null.
 */
package com.alvalix.amphora;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class NewDatabasePanel extends JPanel {
   private JTextField nameField = new JTextField(25);

   public NewDatabasePanel() {
	  this.add(new JLabel(Messages.getString("DatabaseNew.0") + "  ")); //$NON-NLS-1$
	  this.add(nameField);
   }

   public final String getDatabaseName() {
	  String s = "";

	  if (nameField.getText() != null) {
		 s = nameField.getText().trim();
	  }
	  return s;
   }

   public final JTextField getNameField() {
	  return nameField;
   }
}
