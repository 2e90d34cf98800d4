/*
 * Shows a label above an editable, autocompleting combo box of storage locations read from the
 * database, and returns the trimmed choice to callers. The constructor fills the list once through
 * queryLocations. Because strict matching is off, a typed location that is not in the list is
 * accepted.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.AutoCompletionComboBox;

import java.awt.BorderLayout;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

class ContainerRoomPanel extends JPanel {

	private AutoCompletionComboBox locationBox;

	public ContainerRoomPanel() {
		setLayout(new BorderLayout(5, 5));

		locationBox =  new AutoCompletionComboBox(queryLocations());
		locationBox.setEditable(true);
		locationBox.setMaximumRowCount(10);
		// Starts unselected so getSelectedLocation returns an empty string until the user picks or
		// types something.
		locationBox.setSelectedItem(null);
		locationBox.setStrict(false);
		locationBox.setStrictCompletion(false);

		add(new JLabel(MessageBundle.lookup("ContainerRoom.0") + "   "), BorderLayout.NORTH);
		add(locationBox, BorderLayout.SOUTH);
	}

	public final String getSelectedLocation() {
		if (locationBox.getSelectedItem() != null) {
			return locationBox.getSelectedItem().toString().trim();
		}
		return "";
	}

	public final AutoCompletionComboBox getLocationBox() {
		return locationBox;
	}

	/**
	 * Returns distinct non-empty container locations that are not also tank rooms, in alphabetical
	 * order; on a read error the message is shown and the rows read so far are returned.
	 */
	public final Object[] queryLocations() {
		String statement =
			"SELECT DISTINCT LOCATION " +
			"FROM CONTAINERS " +
			"WHERE LOCATION!='' " +
			"AND LOCATION NOT IN (SELECT ROOM FROM TANKS) " +
			"ORDER BY LOCATION;";

		ResultSet results = Database.getInstance().executeQuery(statement);

		List list = new ArrayList();
		try {
			while (results.next()) {
				list.add(results.getString(1));
			}
		} catch (SQLException e) {
			Messages.showError(ContainerRoomPanel.this, e.getMessage());
		} finally {
			try {
				results.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}

		return list.toArray();
	}
}
