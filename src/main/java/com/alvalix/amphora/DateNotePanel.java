package com.alvalix.amphora;

import com.jidesoft.swing.SearchableUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The Class DateNotePanel.
 */
@SuppressWarnings("serial")
class DateNotePanel extends FormPanel {
	
	/** The date chooser. */
	private DatePicker2 dateChooser = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());
	
	/** The note. */
	private String note;
	
	/** The note area. */
	private JTextArea noteArea;
	
	/**
	 * Instantiates a new date note panel.
	 */
	public DateNotePanel() {
		setLayout(new BorderLayout(5,5));
		
		// Hidden field holding "inv"; it is never shown but fills the last cell of the 2x2 header
		// grid.
		JTextField titleField = new JTextField("inv");
		titleField.setVisible(false);
		
		noteArea = new JTextArea(10, 25);
		noteArea.setLineWrap(true);
		noteArea.setWrapStyleWord(true);
		SearchableUtils.installSearchable(noteArea);
		JScrollPane scrollPane = new JScrollPane(noteArea, 
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		// Shares the mouse handler inherited from FormPanel.
		noteArea.addMouseListener(mouseHandler);
		
		
		// 2x2 grid: date label and picker on the first row, an empty label and the hidden field on
		// the second.
		JPanel headerPanel = new JPanel(new GridLayout(2,2,4,4));
		JPanel notePanel = new JPanel(new BorderLayout());
		
		headerPanel.add(new JLabel(MessageBundle.lookup("Dialog.Date")));
		headerPanel.add(dateChooser);
		headerPanel.add(new JLabel(""));
		headerPanel.add(titleField);//invisible field
		
		notePanel.add(new JLabel(MessageBundle.lookup("Dialog.Note")), BorderLayout.NORTH);
		notePanel.add(scrollPane, BorderLayout.CENTER);

		add(headerPanel, BorderLayout.NORTH);
		add(notePanel, BorderLayout.CENTER);
	}
	
	/**
	 * Gets the date text.
	 *
	 * @return the date text
	 */
	public final String getDateText() {
		Date date = dateChooser.getDate();
		// The picker shows the custom date format, but this text uses getDateFormat, so the two
		// can differ.
		return Formatters.getInstance().getDateFormat().format(date);
	}
	
	/**
	 * Gets the note.
	 *
	 * @return the note
	 */
	public final String getNote() {
		// Returns the value last passed to setNote, not the text area's content.
		return note;
	}
	
	/**
	 * Gets the escaped note text.
	 *
	 * @return the escaped note text
	 */
	public final String getEscapedNoteText() {
		// Doubles each single quote so the text fits inside a quoted SQL value, e.g. it's becomes
		// it''s.
		return noteArea.getText().replaceAll("'", "''");
	}
	
	/**
	 * Sets the date.
	 *
	 * @param date the new date
	 */
	public final void setDate(Date date) {
		try {
			// A failure here is printed and dropped, so the picker keeps its previous date.
			dateChooser.setDate(date);
		} catch (Exception p) {
			p.printStackTrace();
		}
	}
	
	/**
	 * Sets the note.
	 *
	 * @param note the new note
	 */
	public final void setNote(String note) {
		this.note = note;
	}
	
	/**
	 * Sets the note text.
	 *
	 * @param note the new note text
	 */
	public final void setNoteText(String note) {
		noteArea.setText(note);
	}
}
