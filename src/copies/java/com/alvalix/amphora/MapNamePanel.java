package com.alvalix.amphora;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class MapNamePanel
	extends JPanel
{
	private JTextField nameField;

	public MapNamePanel()
	{
		setLayout(new FlowLayout(FlowLayout.LEFT));
		nameField = new JTextField(25);
		add(new JLabel(Messages.getString("MapNamePanel.0")));
		add(nameField);
	}

	/**
	 * Returns "" when the text is null. For example, "  North  " becomes "North".
	 */
	public final String getTrimmedName()
	{
		String text = "";
		if(nameField.getText() != null)
		{
			text = nameField.getText().trim();
		}
		return text;
	}

	public final JTextField getNameField()
	{
		return nameField;
	}
}
