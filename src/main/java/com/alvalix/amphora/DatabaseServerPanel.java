/*
 * Swing form that collects connection settings (name, server type, host, database, user,
 * password), can prefill them from a CSV file under the data directory, and tests them with a JDBC
 * connection. One shared ActionListener sends connect-button clicks to connect() and sends
 * combo-box changes to the enabling of the user and password widgets. The getters trim input and
 * turn combo labels into the type codes "HSQLDB" or "MYSQL", and setDatabaseType turns codes back
 * into labels. connect() checks the host and database name, builds a URL for the chosen type,
 * opens and closes a connection, and on success sets the flag read by isConnected().
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The panel where we lay out and handle user interactions for entering a new or
 * existing database connection
 */
class DatabaseServerPanel extends JPanel {

	private JTextField serverNameField;

	private JTextField hostField;

	private JTextField databaseNameField;

	private JTextField userNameField;

	private JPasswordField passwordField;

	private JComboBox databaseTypeBox;

	private JButton connectButton;

	private JLabel userNameLabel;

	private JLabel passwordLabel;

	/**
	 * Only a successful connect() sets this to true; nothing here sets it back to false.
	 */
	private boolean connected = false;

	public DatabaseServerPanel() {
		// The button and the combo box share this listener, which tells them apart by event
		// source.
		ActionListener anActionListener = new ActionListener() {
			@Override
			public final void actionPerformed(final ActionEvent e) {

				if (e.getSource() == DatabaseServerPanel.this.connectButton) {
					connect();
				} else if (e.getSource() == DatabaseServerPanel.this.databaseTypeBox) {
					// Only the MySQL entry enables the credential widgets, because connect() uses
					// a fixed account for the Amphora (HSQLDB) type.
					if (DatabaseServerPanel.this.databaseTypeBox
							.getSelectedItem().equals("MySQL Database Server")) {

						DatabaseServerPanel.this.userNameField.setEnabled(true);
						DatabaseServerPanel.this.userNameLabel.setEnabled(true);
						DatabaseServerPanel.this.passwordField
								.setEnabled(true);
						DatabaseServerPanel.this.passwordLabel.setEnabled(true);
					} else {
						DatabaseServerPanel.this.userNameField
								.setEnabled(false);
						DatabaseServerPanel.this.userNameLabel
								.setEnabled(false);
						DatabaseServerPanel.this.passwordField
								.setEnabled(false);
						DatabaseServerPanel.this.passwordLabel
								.setEnabled(false);

					}
				}
			}
		};
		this.serverNameField = new JTextField(25);
		this.hostField = new JTextField(25);
		this.databaseNameField = new JTextField(25);
		this.userNameField = new JTextField(25);
		// These start disabled because the combo box selects its first item, the Amphora server,
		// by default.
		this.userNameField.setEnabled(false);
		this.passwordField = new JPasswordField(25);
		this.passwordField.setEnabled(false);
		this.connectButton = new JButton(MessageBundle
				.lookup("ServerNew.0"));
		this.connectButton.addActionListener(anActionListener);

		// These labels must match exactly the strings compared in the listener, getDatabaseType
		// and setDatabaseType.
		String[] values = { "Amphora Database Server", "MySQL Database Server"

		};

		this.databaseTypeBox = new JComboBox(values);
		this.databaseTypeBox.addActionListener(anActionListener);
		this.userNameLabel = new JLabel(MessageBundle.lookup("ServerNew.6"));
		this.passwordLabel = new JLabel(MessageBundle.lookup("ServerNew.7"));
		this.userNameLabel.setEnabled(false);
		this.passwordLabel.setEnabled(false);
		// Columns are label, gap, field, gap and an extra pref column; rows alternate content and
		// 3dlu gaps, so widgets sit on the odd rows 3 to 15.
		FormLayout layout = new FormLayout(
				"fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref",
				"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		builder.addLabel(MessageBundle.lookup("ServerNew.2"), cc.xy(1, 3));
		builder.add(this.serverNameField, cc.xyw(3, 3, 1));
		builder.addLabel(MessageBundle.lookup("ServerNew.3"), cc.xy(1, 5));
		builder.add(this.databaseTypeBox, cc.xyw(3, 5, 1));
		builder.addLabel(MessageBundle.lookup("ServerNew.4"), cc.xy(1, 7));
		builder.add(this.hostField, cc.xyw(3, 7, 1));
		builder.addLabel(MessageBundle.lookup("ServerNew.5"), cc.xy(1, 9));
		builder.add(this.databaseNameField, cc.xyw(3, 9, 1));
		builder.add(this.userNameLabel, cc.xy(1, 11));
		builder.add(this.userNameField, cc.xyw(3, 11, 1));
		builder.add(this.passwordLabel, cc.xy(1, 13));
		builder.add(this.passwordField, cc.xyw(3, 13, 1));
		builder.add(this.connectButton, cc.xyw(3, 15, 1));

		add(builder.getPanel());

	}

	/**
	 * @return whether a connection attempt has succeeded.
	 */
	public final boolean isConnected() {
		return connected;
	}

	public final JTextField getServerNameField() {
		return serverNameField;
	}

	/**
	 * @return the connection/server name
	 */
	public final String getServerName() {
		// Defaults to "" so callers such as connect() can test for an empty value with equals("").
		String connName = "";
		if (serverNameField.getText() != null) {
			connName = serverNameField.getText().trim();
		}
		return connName;
	}

	/**
	 * Sets the connection/server name
	 * 
	 * @param serverName
	 */
	public final void setServerName(final String serverName) {
		serverNameField.setText(serverName);
	}

	/**
	 * Sets the database schema name
	 * 
	 * @param name
	 */
	public final void setDatabaseName(String name) {
		this.databaseNameField.setText(name);
	}

	/**
	 * @return the database schema name
	 */
	public final String getDatabaseName() {
		String connName = "";
		if (databaseNameField.getText() != null) {
			connName = databaseNameField.getText().trim();
		}
		return connName;
	}

	/**
	 * Sets the host-name or IP address
	 * 
	 * @param host
	 */
	public final void setHost(final String host) {
		this.hostField.setText(host);
	}

	/**
	 * Sets the database user name
	 * 
	 * @param user
	 */
	public final void setUserName(final String user) {
		this.userNameField.setText(user);
	}

	/**
	 * Sets -- for display purposes -- the database user password
	 * 
	 * @param password
	 */
	public final void setPassword(String password) {
		this.passwordField.setText(password);
	}

	/**
	 * @return the host-name or IP address
	 */
	public final String getHost() {
		String host = "";
		if (hostField.getText() != null) {
			host = hostField.getText().trim();
		}
		return host;
	}

	/**
	 * Load up the values for a connection -- based on the start of a
	 * connection file name in the data directory.
	 * 
	 * @param aName
	 */
	public final void loadConfigFor(String aName) {
		// Every file whose name starts with aName and ends in ".dbs" is read, and each one
		// overwrites the fields, so with several matches the last one listed wins.
		String[] files = new File("data").list();
		for (int i = 0; i < files.length; i++) {
			String current = files[i];
			if (current.startsWith(aName) && current.endsWith(".dbs")) {

				if (current.endsWith("hql")) {
					setDatabaseType("HSQLDB");
				} else if (current.endsWith("mql")) {
					setDatabaseType("MYSQL");
				}

				try {
					FileReader fileReader = new FileReader("data"
							+ File.separator + current);
					CsvReader reader = new CsvReader(fileReader);

					try {
						// Only the first CSV record is used, in the order type, host, user,
						// password, database name; the type may be a code or a combo label.
						String[] fields = reader.readNext();
						setDatabaseType(fields[0]);
						setHost(fields[1]);
						setUserName(fields[2]);
						setPassword(fields[3]);
						setDatabaseName(fields[4]);
					} catch (IOException e) {
						e.printStackTrace();
						Messages.showError(this, e.getMessage());
					} finally {
						// The underlying FileReader is closed in finally so the file is released
						// even when reading fails.
						try {
							fileReader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} catch (FileNotFoundException e) {
					Messages.showError(this, e.getMessage());
				}

			}
		}

	}

	/**
	 * @return the type of database we want to connect to
	 */
	public final String getDatabaseType() {
		// Any item text other than the two known labels is returned unchanged.
		String selectedDB = this.databaseTypeBox.getSelectedItem().toString();
		if (selectedDB.equals("Amphora Database Server")) {
			selectedDB = "HSQLDB";
		} else if (selectedDB.equals("MySQL Database Server")) {
			selectedDB = "MYSQL";
		}
		return selectedDB;
	}

	/**
	 * @return the database user name
	 */
	public final String getUserName() {
		return this.userNameField.getText().trim();
	}

	/**
	 * @return the database user password, with all spaces removed
	 */
	public final String getPassword() {
		// Characters are appended one at a time, skipping every plain space, so "a b c" yields
		// "abc"; tabs and other whitespace are kept.
		char[] charArray = this.passwordField.getPassword();
		String pw = "";

		for (int i = 0; i < charArray.length; i++) {
			if (charArray[i] != ' ') {
				pw = pw + charArray[i];
			}
		}
		return pw;
	}

	/**
	 * Sets the type of DB we want to connect to for display purposes
	 * 
	 * @param DBType
	 */
	public final void setDatabaseType(String DBType) {
		// Unknown values go straight to setSelectedItem; on this non-editable box a value not in
		// the list leaves the selection as it was. Changing the selection fires the shared
		// listener, so the credential widgets follow the new type.
		if (DBType.equals("MYSQL")) {
			DBType = "MySQL Database Server";
		} else if (DBType.equals("HSQLDB")) {
			DBType = "Amphora Database Server";
		}
		databaseTypeBox.setSelectedItem(DBType);
	}

	/**
	 * Attempt to connect to the database as the DB is set in this panel
	 * 
	 * @return whether the attempt was successful
	 */
	public final boolean connect() {
		boolean problems = false;

		// - check [at least] the domain name or IP.
		if (getHost().equals("")) {
			Messages.showInfo(this, MessageBundle
					.lookup("ServerNew.18"));
			return false;
		} else {

			// The host is checked first, so each attempt shows at most one validation message.
			if (getDatabaseName().equals("")) {
				Messages.showInfo(this, MessageBundle
						.lookup("ServerNew.54"));
				return false;
			}
		}
		String connectURL = "";
		String user = "";
		String pw = "";
		if (getDatabaseType().equals("HSQLDB")) {

			connectURL = "jdbc:hsqldb:hsql://" + getHost() + "/"
					+ getDatabaseName() + ";ifexists=true";

			user = "AMPHORA";
			pw = "AMPHORASYS";

		} else if (getDatabaseType().equals("MYSQL")) {

			// first we need to set up the driver
			if (!Database.getInstance().getServerType().equals("MYSQL")) {
				Database.getInstance().loadJdbcDriver("MYSQL");
			}

			connectURL = "jdbc:mysql://" + getHost() + "/" + getDatabaseName();
			user = getUserName();
			pw = getPassword();
		}
		// If the type matched neither code, connectURL is still "", so getConnection throws and
		// the attempt is reported as a failure.
		Connection conn = null;
		try {
			conn = DriverManager.getConnection(connectURL, user, pw);
		} catch (SQLException e) {
			problems = true;
			String message = e.getMessage();
			// Three known driver messages are replaced with two-line localized texts; any other
			// message is shown as the driver gave it.
			if (message.startsWith("socket creation error")) {
				message = MessageBundle
						.lookup("ServerNew.36")
						+ System.getProperty("line.separator")
						+ MessageBundle.lookup("ServerNew.38");
			} else if (message
					.endsWith("database alias does not exist")) {
				message = MessageBundle
						.lookup("ServerNew.40")
						+ System.getProperty("line.separator")
						+ MessageBundle.lookup("ServerNew.42");

			} else if (message.startsWith("S1000")) {
				message = MessageBundle
						.lookup("ServerNew.36")
						+ System.getProperty("line.separator")
						+ MessageBundle.lookup("ServerNew.46");
			}
			// Reload the HSQL Driver
			if (!Database.getInstance().getServerType().equals("MYSQL")) {
				Database.getInstance().loadJdbcDriver("HSQLDB");
			}
			JOptionPane.showMessageDialog(this, message, MessageBundle
					.lookup("ServerNew.51"),
					JOptionPane.ERROR_MESSAGE);

		} finally {
			try {
				// The connection only tests the settings, so it is closed at once and not kept.
				if ((!problems) && (conn != null)) {

					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			conn = null;
		}
		// A failure has already shown its error dialog, so only success needs a message here.
		if (!problems) {
			connected = true;

			Messages.showInfo(this, MessageBundle
					.lookup("ServerNew.52"));
			return true;
		}

		return false;

	}
}
