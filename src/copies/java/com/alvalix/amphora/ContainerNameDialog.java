/*
 * Panel for choosing or typing a container room in an editable, auto-completing combo box. Its
 * choices are the distinct non-empty CONTAINERS locations that are not also TANKS rooms, loaded
 * once when the panel is built. getRoom returns the editor's text, so names not in the list can be
 * entered, and getRoomBox exposes the combo box itself.
 */
package com.alvalix.amphora;

import com.jgraph.JAutoComboBox;
import com.jgraph.autocombo.JAutoTextField;

import java.awt.BorderLayout;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

class ContainerNameDialog extends JPanel {
	private JAutoComboBox roomBox;
	
	public ContainerNameDialog(Amphora app) {
        this.setLayout(new BorderLayout(5, 5));
        roomBox = new JAutoComboBox(loadRooms());
        roomBox.setEditable(true);
        roomBox.setMaximumRowCount(10); // The number of items to display in the popup list.
        roomBox.setSelectedItem(null); // No selected item.
        roomBox.setStrict(false);
        // The "edit" status is read once here; changing it later has no effect on this box.
        if (app.getStatusText().equals("edit"))
        	roomBox.setCompletion(false);	// don't want to delete characters
        else
        	roomBox.setCompletion(true); // activate automatic completion of text.
        this.add(new JLabel(Messages.getString("ContainerRoom.0") + "   "), BorderLayout.NORTH);
        this.add(roomBox, BorderLayout.SOUTH);
	}
	
	public final String getRoom() {
		String selectedRoom = "";
		
		// Empty string when no item is selected; otherwise the editor text exactly as typed, not
		// trimmed and with quotes left single.
		if (roomBox.getSelectedItem() != null) {
			selectedRoom = ((JAutoTextField)roomBox.getEditor().getEditorComponent()).getText();
		}
		
		return selectedRoom;
	}
	
	public final JAutoComboBox getRoomBox() {
		return roomBox;
	}
	
	public final Object[] loadRooms() {
		// Rooms already listed in TANKS are excluded, so only rooms that are not tank rooms are
		// offered.
		ResultSet rs = Database.getInstance().executeQuery("SELECT DISTINCT LOCATION " + 
			"FROM CONTAINERS WHERE LOCATION!='' AND LOCATION NOT IN (SELECT ROOM FROM TANKS) " +
			"ORDER BY LOCATION;");

		ArrayList rooms = new ArrayList();
		
		try {
			while (rs.next())
				rooms.add(rs.getString(1));
			
		  } catch (SQLException e) {
			// The error is shown with this panel as parent, and rooms read before the failure are
			// still returned.
			MessageDialogs.showError(this, e.getMessage());
		  } finally {
		    try {
		      rs.close();
		    } catch (SQLException ignore) { ignore.printStackTrace(); }
		  }	
		
		return rooms.toArray();
	}
}
