/*
 * Builds a form for entering a database server's alias, type, host and database, and tests those
 * details by opening and at once closing a JDBC connection. Fields can be filled through the
 * setters or by loadServer, which reads them from a matching .dbs file in the data directory; the
 * getters return trimmed text. One shared listener runs connect() when the button is pressed and
 * turns the user and password fields on or off by server type. The connected flag records whether
 * a test has succeeded and stays true once set.
 */
package com.alvalix.amphora;

import java.awt.GridLayout;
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

class ServerNewPanel extends JPanel {
	private JTextField aliasField;
	private JTextField hostField;
	private JTextField databaseField;
	private JTextField userField;
	private JPasswordField passwordField;
	private JComboBox serverTypeBox;
	private JButton connectButton;
	/**
	 * Set only by a successful connect(); nothing in this class sets it back to false.
	 */
	private boolean connected = false;

	public ServerNewPanel() {
		ActionListener alisten = new ActionListener() {
			public final void actionPerformed(ActionEvent event) {
				if (event.getSource() == connectButton)
					connect();
				else if (event.getSource() == serverTypeBox) {
					// User and password can only be edited for MySQL, because the HSQLDB branch of
					// connect() uses a fixed user and password instead.
					if (serverTypeBox.getSelectedItem().equals("MySQL")) {
						userField.setEnabled(true);
						passwordField.setEnabled(true);
					} else {
						userField.setEnabled(false);
						passwordField.setEnabled(false);
					}
				}
			}
		};

		//setup the GUI
		setLayout(new GridLayout(7, 2, 5, 5));

		aliasField = new JTextField(25);
		
		hostField = new JTextField(25);
		
		databaseField = new JTextField(25);

		userField = new JTextField(25);
		// Starts disabled to match the initial server type; the listener enables it again when
		// MySQL is chosen.
		userField.setEnabled(false);
		
		passwordField = new JPasswordField(25);
		passwordField.setEnabled(false);
		
		connectButton = new JButton(Messages.getString("ServerNew.0")); //$NON-NLS-1$
		connectButton.addActionListener(alisten);
		
		String[] labels = {"Amphora Database Server"}; //$NON-NLS-1$
		// The display label is mapped to the internal name HSQLDB by getServerType.
		serverTypeBox = new JComboBox(labels);
		serverTypeBox.addActionListener(alisten);

		add(new JLabel(Messages.getString("ServerNew.2"))); //$NON-NLS-1$
		add(aliasField);
		add(new JLabel(Messages.getString("ServerNew.3"))); //$NON-NLS-1$
		add(serverTypeBox);
		add(new JLabel(Messages.getString("ServerNew.4"))); //$NON-NLS-1$
		add(hostField);
		add(new JLabel(Messages.getString("ServerNew.5"))); //$NON-NLS-1$
		add(databaseField);
		add(new JLabel());
		add(connectButton);
	}

	public final boolean isConnected() {
		//return true if connect() has been successfully executed
		return connected;
	}
	
	public final JTextField getAliasField() {
		//return a handle to the aliasField
		return this.aliasField;
	}

	/**
	 * Returns the trimmed text, or an empty string when the field's text is null.
	 */
	public final String getAlias() {
		String alias = ""; //$NON-NLS-1$
		if (aliasField.getText() != null)
			alias = aliasField.getText().trim();
		return alias;
	}

	public final void setAlias(final String alias) {
		aliasField.setText(alias);
	}

	public final void setDatabase(final String database) {
		databaseField.setText(database);
	}

	public final String getDatabase() {
		String database = ""; //$NON-NLS-1$
		if (databaseField.getText() != null)
			database = databaseField.getText().trim();
		return database;
	}
	
	public final void setHost(final String host) {
		hostField.setText(host);
	}
	
	public final void setUser(final String user) {
		userField.setText(user);
	}
	
	public final String getHost() {
		String host = ""; //$NON-NLS-1$
		if (hostField.getText() != null)
			host = hostField.getText().trim();
		return host;
	}

	public final void setPassword(final String password) {
		passwordField.setText(password);
	}

	public final String getUser() {
		return userField.getText().trim();
	}

	public final String getPassword() {
		// Builds the password from the field's characters and drops every space, so typing "a b c"
		// yields "abc".
		char[] chars = passwordField.getPassword();
		String password = ""; //$NON-NLS-1$
		for (int i = 0; i < chars.length; i++) {
			//get the password and built up a String to use as the password
			if (chars[i] != ' ')
				password += chars[i];
		}
		return password;
	}

	public final void setServerType(final String serverType) {
		serverTypeBox.setSelectedItem(serverType);
	}
	
	public final String getServerType() {
		// Converts the combo label into the type name that connect() checks; any other selection
		// is returned unchanged.
		String serverType = serverTypeBox.getSelectedItem().toString();
		if (serverType.equals("Amphora Database Server")) //$NON-NLS-1$
			serverType = "HSQLDB"; //$NON-NLS-1$
		return serverType;
	}

	public final void loadServer(final String server) {
		// Every file in the data directory whose name starts with the given alias and ends in .dbs
		// is read in turn, so if several match, the last one listed sets the fields.
		String[] serverFiles = new File("data").list(); //$NON-NLS-1$
		for (int i = 0; i < serverFiles.length; i++) {
			//loop through the list filenames in the data directory to get server details
			if (serverFiles[i].startsWith(server) && serverFiles[i].endsWith(".dbs")) { //$NON-NLS-1$
				//read the dbs file and load it into the fields
				DbsReader reader = null;
				FileReader fileReader = null;
				try {
					fileReader = new FileReader("data" + File.separator + //$NON-NLS-1$
							serverFiles[i]);
					reader = new DbsReader(fileReader);
					try {
						// The details array is read by position: server type, host, user,
						// password, database.
						String[] props = reader.readServerDetails();
						setServerType(props[0]);
						setHost(props[1]);
						setUser(props[2]);
						setPassword(props[3]);
						setDatabase(props[4]);
					} catch (IOException e) {
						e.printStackTrace();
						MessageDialogs.showError(this, e.getMessage());
					}
				} catch (FileNotFoundException e) {
					MessageDialogs.showError(this, e.getMessage());
				} finally {
					// Closing the FileReader here covers both the success path and the error
					// paths.
					if (fileReader != null) {
						try {
							fileReader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Checks that host and database are filled in, builds a JDBC URL for the chosen type, and
	 * tests it by connecting and then closing. It returns true and sets connected only when no
	 * SQLException occurs; an empty host shows a notice and falls through to the final false.
	 */
	public final boolean connect() {
		//attempt to make a connection
		if (getHost().equals(""))  //$NON-NLS-1$
			MessageDialogs.showInformation(this, Messages.getString("ServerNew.18")); //$NON-NLS-1$
		else if (getDatabase().equals("")) { //$NON-NLS-1$
			MessageDialogs.showInformation(this, Messages.getString("ServerNew.54")); //$NON-NLS-1$
			return false;
		} else {
			String con_string = ""; //$NON-NLS-1$
			String user = ""; //$NON-NLS-1$
			String password = ""; //$NON-NLS-1$

			if (getServerType().equals("HSQLDB")) { //$NON-NLS-1$
				con_string = "jdbc:hsqldb:hsql://" + getHost() + "/" + //$NON-NLS-1$ //$NON-NLS-2$
				getDatabase() + ";ifexists=true"; //$NON-NLS-1$
				user = "AMPHORA";  //$NON-NLS-1$
				password = "CHANGE_ME"; //$NON-NLS-1$
			} else if (getServerType().equals("MySQL")) { //$NON-NLS-1$
				// The MySQL driver is loaded only when the shared Database is not already set to
				// MySQL.
				if (!Database.getInstance().getServerType().equals("MySQL")) //$NON-NLS-1$
					Database.getInstance().loadDriver("mysql"); //$NON-NLS-1$
				con_string = "jdbc:mysql://" + getHost() + "/" + getDatabase(); //$NON-NLS-1$ //$NON-NLS-2$
				user = getUser();
				password = getPassword();
			}

			// Records a failure so that the finally block and the success check below know whether
			// a connection was opened.
			boolean sqlException = false;
			Connection con = null;
			try {
				//confirm the connection by simply establishing it and closing it
				con = DriverManager.getConnection(con_string, user, password);
			} catch (SQLException e) {
				//inform the user of the error encountered
				sqlException = true;
				String eMessage = e.getMessage();
				// Known driver messages are replaced by localized two-line explanations; any other
				// message is shown unchanged.
				if (eMessage.startsWith("socket creation error")) //$NON-NLS-1$
					eMessage = Messages.getString("ServerNew.36") + System.getProperty("line.separator") + //$NON-NLS-1$ //$NON-NLS-2$
							Messages.getString("ServerNew.38"); //$NON-NLS-1$
				else if (eMessage.endsWith("database alias does not exist")) //$NON-NLS-1$
					eMessage = Messages.getString("ServerNew.40") + System.getProperty("line.separator") + //$NON-NLS-1$ //$NON-NLS-2$
							Messages.getString("ServerNew.42"); //$NON-NLS-1$
				else if (eMessage.startsWith("S1000")) //$NON-NLS-1$
					eMessage = Messages.getString("ServerNew.36") + System.getProperty("line.separator") + //$NON-NLS-1$ //$NON-NLS-2$
						Messages.getString("ServerNew.46"); //$NON-NLS-1$
				// After a failure the HSQLDB driver is loaded again unless the shared Database is
				// set to MySQL.
				if (!Database.getInstance().getServerType().equals("MySQL")) //$NON-NLS-1$
					Database.getInstance().loadDriver("hsqldb"); //$NON-NLS-1$
				JOptionPane.showMessageDialog(this, eMessage, Messages.getString("ServerNew.51"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			} finally {
				//close the connection
				try {
					// The connection is closed only after a successful open; when getConnection
					// throws, con is still null.
					if (!sqlException) {
						if (con != null) {
							con.close();
							con = null;
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			if (!sqlException) {
				connected = true;
				MessageDialogs.showInformation(this, Messages.getString("ServerNew.52")); //$NON-NLS-1$
				return true;
			}
		}
		return false;
	}
}
