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

//
//
//   UserSelectPanel
//
//   A JPanel subclass for prompting for user names.
//
class UserSelectPanel extends JPanel{

	private JComboBox userCombo;
	private JButton browseButton;
	private boolean manualEntry = false;
	/**
	 * Holds lower-cased user names, filled by loadUsers.
	 */
	private ArrayList users;
	
	private Preferences preferences;
	
	
	//
	//   Constructor method for UserSelectPanel.  Creates a JPanel with a descriptive label, a combo
	//   box of user names, and a button for manually entering a user name.
	//
	public UserSelectPanel(){
		// The "lastUser" key is read from this per-package node.
		preferences = Preferences.userNodeForPackage(getClass());
		
		setLayout(new GridLayout(2, 2, 5, 5));
		
		//
		//   The listener used by the panel's combo box and button.  When the user chooses to
		//   manually enter a name by pressing the button, the name combo is cleared and made editable.
		//
		ActionListener userListener = new ActionListener(){
			public final void actionPerformed(ActionEvent ae){
				if(ae.getSource() == browseButton){
					userCombo.setSelectedItem(null);
					userCombo.setEditable(true);
					userCombo.requestFocus();
					
					// Once set, this flag is never cleared by this panel.
					manualEntry = true;
				}
			}
		};
		
		// loadUsers must run here, before users is read below.
		userCombo = new JComboBox(loadUsers());
		userCombo.setEditable(false);
		// Starts with no selection, so getUser returns "" unless a name is chosen or restored.
		userCombo.setSelectedItem(null);
		userCombo.addActionListener(userListener);
		
		String lastUser = preferences.get("lastUser", "");

		// Names in users are lower case, so a stored name only matches in lower case.
		if(users.contains(lastUser))
			userCombo.setSelectedItem(lastUser);
		
		browseButton = new JButton(Messages.getString("UserPanel.0") + "...");
		browseButton.addActionListener(userListener);
		
		add(new JLabel(Messages.getString("UserPanel.1")));
		add(userCombo);
		add(new JLabel());
		add(browseButton);
	}
	

	//
	//   Returns a string of the selected user name.  If no name is selected, an empty String is
	//   returned.
	//
	public final String getUser(){
		String user = "";
		
		user = (userCombo.getSelectedItem() != null)? userCombo.getSelectedItem().toString(): "";
		
		// Trimmed and with single quotes doubled for an SQL literal, e.g. " o'neil " becomes
		// "o''neil".
		return user.trim().replaceAll("'", "''");
	}
	
	
	//
	//   Returns whether a name was manually entered or chosen from the user list.
	//
	public final boolean isManualEntry(){
		return manualEntry;
	}
	
	
	//
	//   Returns an ArrayList of String objects with user names.
	//
	public final ArrayList getUsers(){
		return users;
	}
	
	//
	//   Loads the lower-cased database user names, skipping the AMPHORA and DBUSER accounts.
	//
	public final Object[] loadUsers(){
		users = new ArrayList();
		
		ResultSet rs = Database.getInstance().executeQuery("SELECT USER FROM INFORMATION_SCHEMA.SYSTEM_USERS ORDER BY USER");
		
		try{
			while(rs.next()){
				String userName = rs.getString(1);
				
				// The account names are compared in upper case, before lower-casing.
				if(!userName.equals("AMPHORA") && !userName.equals("DBUSER"))
					users.add(userName.toLowerCase());
			}
		}
		catch(SQLException sqe){
			MessageDialogs.showError(this, sqe.getMessage());
		}
		finally{
			try{rs.close();}catch(SQLException sqe){sqe.printStackTrace();}
		}
		
		// After a read error, only the names read before it are returned.
		return users.toArray();
	}
}
