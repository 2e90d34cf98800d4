/*
 * Builds the culture entry form: title and name fields, an editable source combo box filled from
 * the distinct sources already stored in the CULTURE table, and a scrolling notes area. Getters
 * for the text inputs double each single quote so the values can be placed inside SQL string
 * literals. The culture value is only stored and returned for callers and is not shown in any
 * field. Completion in the source box is off in edit mode and on otherwise.
 */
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

class CulturePanel extends FormPanel {
	private String culture;

	private JTextField nameField;
	private JTextField titleField;

	private JAutoComboBox sourceBox;

	private JTextArea notesArea;

	CulturePanel(final Amphora amphora) {
		this.setLayout(new BorderLayout(5, 5));

		titleField = new JTextField();
		// Each input registers the inherited mouseHandler listener.
		titleField.addMouseListener(mouseHandler);

		nameField = new JTextField();
		nameField.addMouseListener(mouseHandler);

		// notes
		notesArea = new JTextArea(10, 25);
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		JScrollPane notesPane = new JScrollPane(notesArea,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		notesArea.addMouseListener(mouseHandler);

		// source
		sourceBox = new JAutoComboBox(this.loadSources());
		sourceBox.setEditable(true);
		sourceBox.setRenderer(new GrowerRenderer());
		// Starts with nothing selected, so getSource returns an empty string until a value is
		// picked or entered.
		sourceBox.setSelectedItem(null);
		sourceBox.setStrict(false);
		if (amphora.getMode().equals("edit")) //$NON-NLS-1$
			sourceBox.setCompletion(false);
		else
			sourceBox.setCompletion(true);

		JPanel pane = new JPanel(new GridLayout(3, 2, 5, 5));
		JPanel notesPanel = new JPanel(new BorderLayout());

		pane.add(new JLabel(Messages.getString("CulturePanel.0"))); //$NON-NLS-1$
		pane.add(titleField);
		pane.add(new JLabel(Messages.getString("CulturePanel.1"))); //$NON-NLS-1$
		pane.add(nameField);
		pane.add(new JLabel(Messages.getString("CulturePanel.2"))); //$NON-NLS-1$
		pane.add(sourceBox);

		notesPanel.add((new JLabel(Messages.getString("Dialog.Note"))), //$NON-NLS-1$
				BorderLayout.NORTH);
		notesPanel
				.add(notesPane, BorderLayout.CENTER);

		add(pane, BorderLayout.NORTH);
		add(notesPanel, BorderLayout.CENTER);
	}

	public final String getCulture() {
		return this.culture;
	}

	public final String getCultureName() {
		// Quotes are doubled after trimming, so it's becomes it''s.
		return this.nameField.getText().trim().replaceAll("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public final String getNotes() {
		// Unlike the other getters, the notes are not trimmed, so leading and trailing whitespace
		// is kept.
		return this.notesArea.getText().replaceAll("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public final String getSource() {
		// Reads the editor's text rather than the selected item, so the text as edited is what
		// gets returned.
		if (sourceBox.getSelectedItem() != null)
			return ((JAutoTextField)sourceBox.getEditor().getEditorComponent()).
				getText().trim().replaceAll("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
		return ""; //$NON-NLS-1$
	}

	public final String getTitle() {
		return this.titleField.getText().trim().replaceAll("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public final Object[] loadSources() {
		ResultSet rs = Database.getInstance().executeQuery(
				"SELECT DISTINCT SOURCE FROM CULTURE ORDER BY SOURCE"); //$NON-NLS-1$
		ArrayList<String> sourceList = new ArrayList<String>();

		try {
			// fill the sources list
			while (rs.next()) {
				// Null and empty sources are skipped, so the list holds only real values, kept in
				// the query's SOURCE order.
				if (rs.getString(1) != null && !rs.getString(1).equals(""))  //$NON-NLS-1$
					sourceList.add(rs.getString(1));
			}
		} catch (SQLException e) {
			// After a read error, the sources gathered so far are still returned.
			MessageDialogs.showError(this, e.getMessage());
		} finally {
			try {
				rs.close();
				rs = null;
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}

		return sourceList.toArray();
	}

	public final void setCulture(final String culture) {
		this.culture = culture;
	}

	public final void setCultureName(final String name) {
		this.nameField.setText(name);
	}

	public final void setNotes(final String notes) {
		this.notesArea.setText(notes);
	}

	public final void setSource(final String source) {
		this.sourceBox.setSelectedItem(source);
	}

	public final void setTitle(final String title) {
		this.titleField.setText(title);
	}
}
