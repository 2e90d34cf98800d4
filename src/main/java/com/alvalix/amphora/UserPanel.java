package com.alvalix.amphora;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The UserPanel class provides a user selection panel.
 *
 */
class UserPanel extends JPanel {
	/** The user drop-down. */
	private JComboBox userBox;
	/** The browse button for manually specifying users. */
	private JButton browseButton;
	/** Keeps track of whether the user combo box has been edited or not. */
	private boolean edited = false;
	/** A local store of database users. */
	private ArrayList users;
	/** Java preferences. */
	private Preferences prefs = Preferences.userNodeForPackage(getClass());

	/**
	 * Public constructor.
	 */
	public UserPanel() {
		setLayout(new GridLayout(2, 2, 5, 5));
		ActionListener al = new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent ae) {
				// This listener is shared by the combo box and the button, but only button events
				// act.
				if (ae.getSource() == browseButton) {
					// Browse clears the selection and lets any name be typed; edited is never
					// reset afterwards.
					userBox.setSelectedItem(null);
					userBox.setEditable(true);
					userBox.requestFocusInWindow();
					edited = true;
				}
			}
		};
		// loadUsers() must run before the lastUser check below, because it is what assigns the
		// users list.
		userBox = new JComboBox(loadUsers());
		userBox.setEditable(false);
		// Nothing is selected at first, so getSelectedUser() returns an empty string unless a
		// saved user is restored.
		userBox.setSelectedItem(null);
		userBox.addActionListener(al);
		String lastUser = prefs.get("lastUser", "");
		// The saved name is restored only if it matches one of the loaded, lower-cased user names.
		if (users.contains(lastUser))
			userBox.setSelectedItem(lastUser);
		browseButton = new JButton(MessageBundle.lookup("UserPanel.0") + "...");
		browseButton.addActionListener(al);
		add(new JLabel(MessageBundle.lookup("UserPanel.1")));
		add(userBox);
		add(new JLabel());
		add(browseButton);
	}

	/**
	 * Returns the user selected in the user combo box and replaces any single quote characters with two single quote characters.
	 */
	public final String getSelectedUser() {
		// The name is trimmed, then single quotes are doubled so it can sit inside a SQL literal:
		// o'neil becomes o''neil.
		return userBox.getSelectedItem() != null ? userBox.getSelectedItem().toString().trim().replaceAll("'", "''") : "";
	}

	/**
	 * Returns <code>true</code> if the user combo box has been manually edited, <code>false</code> otherwise.
	 */
	public final boolean isEdited() {
		return edited;
	}

	/**
	 * Returns the list of database users.
	 */
	public final ArrayList getUsers() {
		return users;
	}

	/**
	 * Loads all database users into the local store and returns them to the user combo box.
	 */
	public final Object[] loadUsers() {
		users = new ArrayList();
		ResultSet rs = Database.getInstance().executeQuery("SELECT USER FROM INFORMATION_SCHEMA.SYSTEM_USERS ORDER BY USER");
		try {
			while (rs.next()) {
				String s = rs.getString(1);
				// The two names are compared case-sensitively before lower-casing, and the query's
				// sort order is kept.
				if (!s.equals("AMPHORA") && !s.equals("DBUSER"))
					users.add(s.toLowerCase());
			}
		} catch (SQLException se) {
			// On a failure, the users read so far remain and are shown.
			Messages.showError(this, se.getMessage());
		} finally {
			try {
				rs.close();
			} catch (SQLException se) {
				se.printStackTrace();
			}
		}
		return users.toArray();
	}
}
