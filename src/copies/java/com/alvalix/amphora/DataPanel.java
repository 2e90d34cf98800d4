/*
 * Base panel that supplies a shared popup-menu mouse listener for text components. It also has a
 * helper that runs a query and collects the non-empty values of the first column into an array.
 */
package com.alvalix.amphora;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

       class DataPanel extends JPanel{
    	
		/**
		 * Both press and release are checked because platforms differ on which of the two events
		 * is the popup trigger. Only text components get the menu.
		 */
		protected MouseAdapter popupMouseAdapter = new MouseAdapter() {
	    	   private void showPopup(MouseEvent e) {
					if ((e.getSource() instanceof JTextComponent) && e.isPopupTrigger()) {
		    		   TextPopupMenu pop = new TextPopupMenu((JTextComponent)e.getComponent());
		    		   pop.show(e.getComponent(), e.getX(), e.getY());
					}
				}
				public void mousePressed(MouseEvent e) {
					showPopup(e);
				}
				public void mouseReleased(MouseEvent e) {
					showPopup(e);
				}
			};

		public DataPanel() {
		}
    	
		/**
		 * A SQLException ends the scan and is printed, so the caller gets the rows read before it.
		 * Null and empty values are skipped.
		 */
		public final Object[] queryStrings(String query)
		{
			Object[] items;
			String error = "";
			ResultSet rs = Database.getInstance().executeQuery(query);
			ArrayList<String> list = new ArrayList<String>();

			try {
				while (rs.next()) {
					String value = rs.getString(1);
					if (value != null && !value.equals(""))
						list.add(value);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			finally{
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			items = list.toArray();
			return items;
		}
    }
