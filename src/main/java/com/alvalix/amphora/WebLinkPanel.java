package com.alvalix.amphora;

import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.SearchableUtils;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Form panel for one web link. Getters return trimmed text with single quotes doubled for SQL
 * literals, while setters take raw values unchanged.
 */
class WebLinkPanel extends FormPanel {
	private AutoCompletionComboBox categoryBox;

	private JButton launchButton;

	private JTextField urlField;

	private JTextField siteNameField;

	private JTextArea notesArea;

	/**
	 * The title is only stored and returned here; the panel never displays it.
	 */
	private String title;

	/**
	 * Create a new panel for entering web links.
	 */
	public WebLinkPanel() {
		setLayout(new BorderLayout(5, 5));

		ActionListener listener = new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				if (e.getSource() == launchButton) {
					openUrl();
				}
			}
		};

		siteNameField = new JTextField(25);
		siteNameField.addMouseListener(mouseHandler);

		urlField = new JTextField();
		urlField.addMouseListener(mouseHandler);

		categoryBox = new AutoCompletionComboBox(loadCategories());
		categoryBox.setMaximumRowCount(10);
		categoryBox.setEditable(true);
		// The box starts empty instead of preselecting the first category.
		categoryBox.setSelectedItem(null);
		// Non-strict settings let the user type a category that is not in the loaded list.
		categoryBox.setStrict(false);
		categoryBox.setStrictCompletion(false);
		
		// Mouse events on an editable combo box reach its editor component, so the handler is
		// attached there as well.
		categoryBox.getEditor().getEditorComponent().addMouseListener(
				mouseHandler);

		launchButton = new JButton(MessageBundle.lookup("WebPanel.0"));
		launchButton.setToolTipText("Launch Web Browser");
		launchButton.addActionListener(listener);

		notesArea = new JTextArea(10, 30);
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		SearchableUtils.installSearchable(notesArea);

		JScrollPane noteScroller = new JScrollPane(notesArea,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		notesArea.addMouseListener(mouseHandler);

		JPanel topPanel = new JPanel(new BorderLayout(5, 5));
		JPanel infoLabels = new JPanel(new GridLayout(3, 1, 4, 4));
		JPanel infoFields = new JPanel(new GridLayout(3, 1, 4, 4));

		infoLabels.add(new JLabel(MessageBundle.lookup("WebPanel.1")));
		infoLabels.add(new JLabel(MessageBundle.lookup("WebPanel.2")));
		infoLabels.add(new JLabel(MessageBundle.lookup("WebPanel.3")));
		infoFields.add(siteNameField);
		infoFields.add(urlField);
		infoFields.add(categoryBox);
		topPanel.add(infoLabels, BorderLayout.WEST);
		topPanel.add(infoFields, BorderLayout.CENTER);
		topPanel.add(launchButton, BorderLayout.EAST);

		JPanel notePanel = new JPanel(new BorderLayout());
		notePanel.add(new JLabel(MessageBundle.lookup("Dialog.Note")),
				BorderLayout.NORTH);
		notePanel.add(noteScroller, BorderLayout.CENTER);

		add(topPanel, BorderLayout.NORTH);
		add(notePanel, BorderLayout.SOUTH);

	}

	/**
	 * Set whether the launch button should be enabled or disabled.
	 * 
	 * @param enable
	 */
	public final void setLaunchEnabled(boolean enable) {
		launchButton.setEnabled(enable);
	}

	/**
	 * Return the URL for this panel.
	 * 
	 * @return String
	 */
	public final String getUrl() {
		// Example: "  O'Brien's  " is returned as "O''Brien''s".
		return urlField.getText().trim().replaceAll("'", "''");
	}

	/**
	 * Return the category specified in the panel.
	 * 
	 * @return String
	 */
	public final String getCategory() {
		if (categoryBox.getSelectedItem() != null) {
			return categoryBox.getSelectedItem().toString().trim().replaceAll(
					"'", "''");
		} else {
			return "";
		}
	}

	/**
	 * Return the notes for this panel.
	 * 
	 * @return String
	 */
	public final String getNotes() {
		return notesArea.getText().trim().replaceAll("'", "''");
	}

	/**
	 * Return the stored title.
	 * 
	 * @return String
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * Get the site name.
	 * 
	 * @return String
	 */
	public final String getSiteName() {
		return siteNameField.getText().trim().replaceAll("'", "''");
	}

	/**
	 * Attempt to open the URL specified in the panel using the native browser.
	 */
	public final void openUrl() {
		// The check uses the trimmed value, so a field holding only spaces counts as empty.
		if (!getUrl().equals("")) {
			try {
				if (!urlField.getText().trim().startsWith("http")) {
					urlField.setText("http://" + urlField.getText().trim());
				}
				// Browser or URI syntax failures are shown to the user in an error message.
				Desktop.getDesktop().browse(
						new URI(urlField.getText().trim()));
			} catch (IOException e) {
				Messages.showError(this, e.getMessage());
			} catch (URISyntaxException e1) {
				Messages.showError(this, e1.getMessage());
			}
		} else {
			Messages.showInfo(this, "Enter a URL.");
		}
	}

	/**
	 * Return the list of web link categories from the database.
	 * 
	 * @return Object []
	 */
	public final Object[] loadCategories() {
		String sql = "SELECT DISTINCT CATEGORY FROM WEB ORDER BY CATEGORY;";
		ResultSet rs = Database.getInstance().executeQuery(sql);
		ArrayList categories = new ArrayList();

		try {
			while (rs.next()) {
				// Empty category names are skipped so the list has no blank entry.
				if(!rs.getString(1).equals("")) {
					categories.add(rs.getString(1));
				}
			}
		} catch (SQLException e) {
			Messages.showError(this, e.getMessage());
		} finally {
			try {
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return categories.toArray();
	}

	/**
	 * Set the URL field.
	 * 
	 * @param value
	 */
	public final void setUrl(String value) {
		urlField.setText(value);
	}

	/**
	 * Set the web category field.
	 * 
	 * @param value
	 */
	public final void setCategory(String value) {
		// Because the box is not strict, a value missing from the loaded categories is still
		// accepted.
		categoryBox.setSelectedItem(value);
	}

	/**
	 * Set the note field.
	 * 
	 * @param value
	 */
	public final void setNotes(String value) {
		notesArea.setText(value);
	}

	/**
	 * Set the stored title.
	 * 
	 * @param value
	 */
	public final void setTitle(String value) {
		this.title = value;
	}

	/**
	 * Set the site name field.
	 * 
	 * @param value
	 */
	public final void setSiteName(String value) {
		siteNameField.setText(value);
	}

}
