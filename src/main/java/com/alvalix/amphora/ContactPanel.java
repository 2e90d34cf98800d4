/*
 * Swing form for editing one contact, with a General tab that lays out name, title, phone, cell,
 * fax, email, website, registry number and description in a FormLayout grid, and a Note tab that
 * holds a notes area. Callers fill it through the setters and read it back through the getters,
 * which double single quotes and trim most single-line fields. The email and website buttons pass
 * the entered address to the desktop mail client or browser. A key string can be stored with the
 * fields, but the panel itself never reads it.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.SearchableUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

class ContactPanel extends FormPanel {

	/**
	 * Stored and returned as given; no field on the form shows it.
	 */
	private String key;
	private JTextField name;
	private JTextField title;
	private JTextField phone;
	private JTextField cell;
	private JTextField email;
	private JTextField fax;
	private JTextField website;
	private JTextField registryNumber;
	private JTextArea notes;
	private JTextArea description;
	private JButton emailButton;
	private JButton webButton;

	public ContactPanel() {
		super();

		// One listener serves both buttons and tells them apart by event source; an empty address
		// gets an information dialog and nothing is launched.
		ActionListener al = new ActionListener() {

			public final void actionPerformed(ActionEvent e) {

				if (e.getSource() == emailButton) {

					// If we have no email address, give a message and return.
					// Otherwise open the desktop mail client.

					if (email.getText().equals("")) {

						JOptionPane.showMessageDialog(ContactPanel.this, "Enter an email address.", "Missing Required Field",
								JOptionPane.INFORMATION_MESSAGE);
						return;
					}

					try {
						 // The three-argument URI constructor builds a mailto URI from the trimmed
						 // address and quotes illegal characters instead of rejecting them, so
						 // only IOException is likely here.
						 Desktop.getDesktop().mail(new URI("mailto",email.getText().trim(),null));
					} catch (IOException e1) {
						e1.printStackTrace();
					} catch (URISyntaxException e1) {
						e1.printStackTrace();
					}

				} else if (e.getSource() == webButton) {
					if (website.getText().equals("")) {
						JOptionPane.showMessageDialog(ContactPanel.this, "Enter a web address.", "Missing Required Field",
								JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					try {
						if(!website.getText().trim().startsWith("http")){
							website.setText("http://" + website.getText().trim());
						}
						// A malformed address such as one containing a space throws
						// URISyntaxException, which shows an error dialog, while browse failures
						// are only printed.
						URI uri = new URI(website.getText().trim());
						Desktop.getDesktop().browse(uri);
					} catch (IOException e1) {
						e1.printStackTrace();
					} catch (URISyntaxException e1) {
						e1.printStackTrace();
						JOptionPane.showMessageDialog(ContactPanel.this, "The web address is not valid.", "Invalid Web Address",
								JOptionPane.ERROR_MESSAGE);
					}
				}

			}
		};

		setLayout(new BorderLayout(5, 5));

		name = new JTextField(20);
		name.addMouseListener(mouseHandler);
		// Pale yellow background sets the name field apart from the other fields.
		name.setBackground(new Color(255, 255, 204));
		title = new JTextField(20);
		title.addMouseListener(mouseHandler);

		phone = new JTextField(20);
		phone.addMouseListener(mouseHandler);

		cell = new JTextField(20);
		cell.addMouseListener(mouseHandler);

		fax = new JTextField(20);
		fax.addMouseListener(mouseHandler);

		email = new JTextField(20);
		email.addMouseListener(mouseHandler);

		website = new JTextField(20);
		website.addMouseListener(mouseHandler);

		registryNumber = new JTextField(20);
		registryNumber.addMouseListener(mouseHandler);

		notes = new JTextArea(10, 25);
		notes.setLineWrap(true);
		notes.setWrapStyleWord(true);
		notes.addMouseListener(mouseHandler);
		SearchableUtils.installSearchable(notes);
		description = new JTextArea(10, 25);
		description.setLineWrap(true);
		description.setWrapStyleWord(true);
		// The vertical scrollbar is always shown; with line wrap on, the horizontal one rarely
		// appears.
		JScrollPane scrollPane = new JScrollPane(description, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		description.addMouseListener(mouseHandler);
		
		JPanel descPanel = new JPanel(new BorderLayout());
		
		// The buttons have icons only, so the tooltip is their only text.
		emailButton = new JButton("", Icons.getInstance().getEmail());
		emailButton.addActionListener(al);
		emailButton.setToolTipText("Write an email.");
		webButton = new JButton("", Icons.getInstance().getWebAlt());
		webButton.addActionListener(al);
		webButton.setToolTipText("Go to website.");
		descPanel.add(new JLabel(MessageBundle.lookup("ContactPanel.2")), BorderLayout.NORTH);
		descPanel.add(scrollPane, BorderLayout.CENTER);

		JPanel notesPanel = new JPanel(new BorderLayout());
		notesPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		notes = new JTextArea(10, 25);
		notes.setLineWrap(true);
		notes.setWrapStyleWord(true);
		SearchableUtils.installSearchable(notes);
		JScrollPane notesScroller = new JScrollPane(notes, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		notes.addMouseListener(mouseHandler);
		notesPanel.add(notesScroller, BorderLayout.CENTER);
		
		// Columns are label, 5dlu gap, field, 3dlu gap and a button column at preferred width; the
		// 24 rows alternate content and 3dlu gap, so content goes on odd rows 1 to 23.
		FormLayout layout = new FormLayout(
				"fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref",
				"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu," +
				"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
		
		PanelBuilder build = null;
		build = new PanelBuilder(layout);
		build.border(Borders.TABBED_DIALOG);
		
		CellConstraints cc = new CellConstraints();
		// Labels go in column 1 and fields in column 3, starting at row 3, so rows 1 and 19 stay
		// empty.
		build.addLabel(MessageBundle.lookup("ContactPanel.5"),cc.xy(1, 3));
		build.add(name, cc.xyw(3,3,1));
		build.addLabel(MessageBundle.lookup("ContactPanel.6"),cc.xy(1, 5));
		build.add(title, cc.xyw(3,5,1));
		build.addLabel(MessageBundle.lookup("ContactPanel.7"),cc.xy(1, 7));
		build.add(phone, cc.xyw(3,7,1));
		build.addLabel("Cell",cc.xy(1, 9));
		build.add(cell, cc.xyw(3,9,1));
		build.addLabel(MessageBundle.lookup("ContactPanel.8"),cc.xy(1, 11));
		build.add(fax, cc.xyw(3,11,1));
		build.addLabel(MessageBundle.lookup("ContactPanel.9"),cc.xy(1, 13));
		build.add(email, cc.xyw(3,13,1));
		// Each button sits in column 5, beside the field it acts on.
		build.add(emailButton, cc.xyw(5,13,1));
		build.addLabel(MessageBundle.lookup("ContactPanel.10"), cc.xy(1,15));
		build.add(website, cc.xyw(3,15,1));
		build.add(webButton, cc.xyw(5,15,1));
		build.addLabel("Registry #",cc.xy(1, 17));
		build.add(registryNumber, cc.xyw(3,17,1));
		build.addLabel(MessageBundle.lookup("ContactPanel.2"), cc.xy(1,21));
		// The description spans columns 1 to 3 on the last content row, under its label on row 21.
		build.add(scrollPane, cc.xyw(1, 23,3));
		
		JideTabbedPane tabs = new JideTabbedPane();
		tabs.setTabShape(JideTabbedPane.SHAPE_BOX);
		tabs.addTab(MessageBundle.lookup("Dialog.General"), build.getPanel());
		tabs.addTab(MessageBundle.lookup("Dialog.Note"), notesPanel);
		add(tabs);

	}

	/**
	 * Getters double every single quote, e.g. it's becomes it''s; notes, description and registry
	 * number keep surrounding whitespace, while the other fields are trimmed.
	 */
	public final String getNotes() {
		return notes.getText().replaceAll("'", "''");
	}
	
	public final void setNotes(String n) {
		notes.setText(n);
	}
	
	public final String getDescription() {
		return description.getText().replaceAll("'", "''");
	}

	public final String getRegistryNumber() {
		return registryNumber.getText().replaceAll("'", "''");
	}
	
	public final String getTitle() {
		return title.getText().trim().replaceAll("'", "''");
	}

	public final String getEmail() {
		return email.getText().trim().replaceAll("'", "''");
	}

	/**
	 * Returns the field itself rather than its text, so callers can focus or edit it directly.
	 */
	public final JTextField getNameField() {
		return name;
	}

	public final String getFax() {
		return fax.getText().trim().replaceAll("'", "''");
	}

	public final String getKey() {
		return key;
	}

	public final String getContactName() {
		return name.getText().trim().replaceAll("'", "''");
	}

	public final String getPhone() {
		return phone.getText().trim().replaceAll("'", "''");
	}
	
	public final String getCell() {
		return cell.getText().trim().replaceAll("'", "''");
	}

	public final String getWebsite() {
		return website.getText().trim().replaceAll("'", "''");
	}

	/**
	 * Setters store text as given, without trimming or quote handling.
	 */
	public final void setDescription(String d) {
		description.setText(d);
	}
	
	public final void setRegistryNumber(String n) {
		registryNumber.setText(n);
	}
	
	public final void setTitle(String t) {
		title.setText(t);
	}
	
	public final void setEmail(String e) {
		email.setText(e);
	}
	
	public final void setFax(String f) {
		fax.setText(f);
	}

	public final void setKey(String s) {
		key = s;
	}

	public final void setContactName(String n) {
		name.setText(n);
	}

	public final void setPhone(String p) {
		phone.setText(p);
	}

	public final void setCell(String c) {
		cell.setText(c);
	}
	
	public final void setWebsite(String w) {
		website.setText(w);
	}

}
