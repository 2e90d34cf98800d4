package com.alvalix.amphora;

import java.io.File;
import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class builds and displays a database selection panel and can be used to select an
 * existing database.
 */
class DatabaseSelectionPanel extends JPanel {
	private JComboBox comboBox;
	private int databaseCount;
	private Preferences preferences;

	/**
	 * Creates a new DatabaseSelectionPanel object.
	 */
	public DatabaseSelectionPanel() {
		// listDatabases adds to this count without resetting it. It is reset only here, before the
		// first scan.
		databaseCount=0;
		preferences=Preferences.userNodeForPackage(this.getClass());
		comboBox=new JComboBox(listDatabases());
		comboBox.setMaximumRowCount(14);
		comboBox.setRenderer(new IconListCellRenderer2());
		// With no saved name this passes null, which clears the selection. getSelectedDatabase
		// then returns "".
		comboBox.setSelectedItem(preferences.get("lastDatabase",null));
		add(new JLabel("Database"));
		add(comboBox);
	}
	
	/**
	 * Retrieves the currently selected database name.
	 * @return The currently selected database name as a String object.
	 */
	public final String getSelectedDatabase() {
		String selectedDatabase="";
		// No selection yields an empty string rather than null.
		if (comboBox.getSelectedItem()!=null) {
			selectedDatabase=comboBox.getSelectedItem().toString().trim();
		}
		return selectedDatabase;
	}
	
	/**
	 * Retrieves the number of databases.
	 * @return An int primitive containing the total number of databases.
	 */
	public int getDatabaseCount() {
		return databaseCount;
	}
	
	/**
	 * Retrieves the database list from the data directory and builds and returns an array.
	 * @return An array containing all database names.
	 */
	public final Object[] listDatabases() {
		// "data" is resolved against the working directory.
		File directory=new File("data");
		String[] temparray=directory.list();
		if (temparray==null) {
			temparray=new String[0];
		}
		ArrayList databases=new ArrayList();
		String tempString="";
		String strippedString="";
		for (int i=0; i<temparray.length; i++) {
			tempString=temparray[i];
			// Only .script files count, excluding names starting with amphora_blank or
			// amphora_data. For example, "cellar.script" is listed as "cellar".
			if (tempString.endsWith(".script") && !tempString.startsWith("amphora_blank") && !tempString.startsWith("amphora_data")) {
				strippedString=tempString.substring(0,tempString.indexOf(".script"));
				databases.add(strippedString);
				databaseCount++;
			}
		}
		return databases.toArray();
	}
}
