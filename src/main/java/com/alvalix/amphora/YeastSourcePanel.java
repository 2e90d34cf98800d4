package com.alvalix.amphora;

import com.jgraph.JAutoComboBox;
import com.jgraph.autocombo.JAutoTextField;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/** FormPanel subclass for modifying the YEAST table */
class YeastSourcePanel extends FormPanel
{
	private JAutoComboBox yeastSourceBox;
	/**
	 * Kept only through setSource and getSource; it is not shown in the panel and not linked to
	 * yeastSourceBox.
	 */
	private String source;
	private JTextArea noteArea;
	private JTextField nameField;
	private JTextField quantityField;

	YeastSourcePanel(Amphora amphora)
	{
		setLayout(new BorderLayout(5, 5));

		nameField = new JTextField();
		nameField.addMouseListener(mouseHandler);
		quantityField = new JTextField();
		quantityField.addMouseListener(mouseHandler);
		noteArea = new JTextArea(10, 25);
		noteArea.setLineWrap(true);
		noteArea.setWrapStyleWord(true);

		JScrollPane noteScrollPane = new JScrollPane(noteArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		noteArea.addMouseListener(mouseHandler);

		yeastSourceBox = new JAutoComboBox(getSourceOptions());
		yeastSourceBox.setEditable(true);
		yeastSourceBox.setRenderer(new GrowerRenderer());
		// Starting with no selection makes getYeastSource return "" until a source is picked or
		// entered.
		yeastSourceBox.setSelectedItem(null);
		// Non-strict accepts sources that are not yet in the YEAST table.
		yeastSourceBox.setStrict(false);

		// Completion is off only for the exact status "edit".
		if (amphora.getMode().equals("edit")) //$NON-NLS-1$
			yeastSourceBox.setCompletion(false);
		else
			yeastSourceBox.setCompletion(true);

		// create top panel that contains name, quantity, source
		JPanel upperPanel = new JPanel(new GridLayout(3, 2, 5, 5));

		// create bottom panel that contains note
		JPanel lowerPanel = new JPanel(new BorderLayout());

		// GridLayout fills row by row, so each label must be added just before its field.
		upperPanel.add(new JLabel(Messages.getString("YeastPanel.0"))); //$NON-NLS-1$
		upperPanel.add(nameField);

		upperPanel.add(new JLabel(Messages.getString("YeastPanel.1"))); //$NON-NLS-1$
		upperPanel.add(quantityField);

		upperPanel.add(new JLabel(Messages.getString("YeastPanel.2"))); //$NON-NLS-1$
		upperPanel.add(yeastSourceBox);

		lowerPanel.add(new JLabel(Messages.getString("Dialog.Note")), BorderLayout.NORTH); //$NON-NLS-1$
		lowerPanel.add(noteScrollPane, BorderLayout.CENTER);

		add(upperPanel, BorderLayout.NORTH);
		add(lowerPanel, BorderLayout.CENTER);
	}

	/**
	 * Returns the stored source key
	 * 
	 * @return source key
	 */
	public final String getSource()
	{
		return source;
	}

	/**
	 * Returns the quantity of yeast used
	 * 
	 * @return yeast quantity
	 */
	public final String getQuantity()
	{
		// Free text, not checked as a number; trimmed, with quotes doubled.
		return quantityField.getText().trim().replaceAll("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Returns the text in the yeast note
	 * 
	 * @return yeast note
	 */
	public final String getNote()
	{
		// Quotes are doubled but, unlike the other getters, the note is not trimmed.
		return noteArea.getText().replaceAll("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Returns the yeast source obtained from the source JAutoComboBox
	 * 
	 * @return yeast source
	 */
	public final String getYeastSource()
	{
		// The editor text is returned, so a typed source counts once any item is selected.
		if (yeastSourceBox.getSelectedItem() != null)
			return ((JAutoTextField) yeastSourceBox.getEditor().getEditorComponent()).getText().trim().replaceAll("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
		else
			return ""; //$NON-NLS-1$
	}

	/**
	 * Returns the name of the yeast strain obtained from the name JTextField
	 * 
	 * @return yeast strain name
	 */
	public final String getStrainName()
	{
		return nameField.getText().trim().replaceAll("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Method used to populate the yeast source JAutoComboBox
	 * 
	 * @return An array of source names to be used in the combo box
	 */
	public final Object[] getSourceOptions()
	{
		ResultSet yeast = Database.getInstance().executeQuery("SELECT DISTINCT SOURCE FROM YEAST ORDER BY SOURCE"); //$NON-NLS-1$

		ArrayList<String> sourceOptions = new ArrayList<String>();

		try
		{
			// Blank sources are skipped so the list has no empty entry.
			while (yeast.next())
				if (!yeast.getString(1).equals("")) sourceOptions.add(yeast.getString(1)); //$NON-NLS-1$
		}
		catch (SQLException sqlEx)
		{
			// After the error dialog, the sources read so far are still returned.
			MessageDialogs.showError(this, sqlEx.getMessage());
		}
		finally
		{
			try
			{
				yeast.close();
			}
			catch (SQLException sqlEx)
			{
				sqlEx.printStackTrace();
			}
		}
		return sourceOptions.toArray();
	}

	/**
	 * Stores the source key
	 * 
	 * @param theSource source key
	 */
	public final void setSource(String theSource)
	{
		source = theSource;
	}

	/**
	 * Sets the quantity of yeast in the quantity JTextField
	 * 
	 * @param theQuantity quantity of yeast used
	 */
	public final void setQuantity(String theQuantity)
	{
		quantityField.setText(theQuantity);
	}

	/**
	 * Sets the note text in the note JTextArea
	 * 
	 * @param theNote yeast note text
	 */
	public final void setNote(String theNote)
	{
		noteArea.setText(theNote);
	}

	/**
	 * Sets the yeast source in the source JAutoComboBox
	 * 
	 * @param theYeastSource yeast source
	 */
	public final void setYeastSource(String theYeastSource)
	{
		yeastSourceBox.setSelectedItem(theYeastSource);
	}

	/**
	 * Sets the yeast strain name in the name JTextField
	 * 
	 * @param theName yeast strain name
	 */
	public final void setStrainName(String theName)
	{
		nameField.setText(theName);
	}
}
