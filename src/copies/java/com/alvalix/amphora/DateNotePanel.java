package com.alvalix.amphora;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A Panel that allows the selection of date/note combinations
 */
class DateNotePanel
	extends FormPanel
{
	private DatePicker2 dateField;
	private JTextArea noteArea;
	private String note;

	/**
	 * Creates a new blank panel
	 */
	public DateNotePanel()
	{
		dateField = new DatePicker2(new Date(),
								Formatters.getInstance().getCustomDateFormat());
		setLayout(new BorderLayout(5,5));

		JPanel top = new JPanel(new GridLayout(2,2,4,4));
		JPanel bottom = new JPanel(new BorderLayout());
		noteArea = new JTextArea(10,25);
		noteArea.setLineWrap(true);
		noteArea.setWrapStyleWord(true);
		JScrollPane scrollPane = new JScrollPane(noteArea,
						JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
						JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// This hidden field takes the fourth cell of the 2 x 2 top grid.
		JTextField field = new JTextField("inv");
		field.setVisible(false);
		noteArea.addMouseListener(mouseHandler);
				
		top.add(new JLabel(Messages.getString("Dialog.Date")));
		top.add(dateField);
		top.add(new JLabel(""));
		top.add(field);
		bottom.add(new JLabel(Messages.getString("Dialog.Note")),BorderLayout.NORTH);
		bottom.add(scrollPane,BorderLayout.CENTER);
		this.add(top,BorderLayout.NORTH);
		this.add(bottom,BorderLayout.CENTER);
	}

	/**
	 * Gets the date as a String
	 */
	public final String getDateText()
	{
		String text;
		Date theDate = dateField.getDate();
		// The ISO format is used here whatever format the chooser displays.
		text = Formatters.getInstance().getDateFormat().format(theDate);
		return text;
	}

	/**
	 * Gets the note
	 */
	public final String getNote()
	{
		// Returns the value last given to setNote, which is independent of the note area's text.
		return note;
	}

	/**
	 * Gets the text of the note area
	 */
	public final String getEscapedNoteText()
	{
		// Each single quote is doubled, so it's becomes it''s, the form a single-quoted SQL
		// literal expects.
		String text = noteArea.getText();
		text = text.replaceAll("'","''");
		return text;
	}

	/**
	 * Sets the date field
	 */
	public final void setDate(Date date)
	{
		try
		{
			dateField.setDate(date);
		}
		catch(Exception e)
		{
			// A failure is printed and not rethrown to the caller.
			e.printStackTrace();
		}
	}

	/**
	 * Sets the note
	 */
	public final void setNote(String note)
	{
		this.note = note;
	}

	/**
	 * Sets the text of the note area
	 */
	public final void setNoteText(String text)
	{
		noteArea.setText(text);
	}
}
