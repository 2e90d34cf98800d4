/*
 * Builds a scrollable, multi-select list of container names read from the CONTAINERS table, sorted
 * by name, and wraps it in a collapsible panel with a hint label below. The list is filled once in
 * the constructor through loadContainers, so later table changes appear only in a newly built
 * panel. Callers read the user's choice through the two selection getters.
 */
package com.alvalix.amphora;

import java.awt.BorderLayout;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

public class ContainerListPanel extends JPanel {
   private JList containerList;
   private CollapsiblePanel inventoryPanel;

   public ContainerListPanel() {
	  containerList = new JList(loadContainers());
	  containerList.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	  containerList.setSelectionMode(
		  ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	  containerList.setVisibleRowCount(20);
	  containerList.setCellRenderer(new ContainerCellRenderer());
	  new ListTypeAheadHandler().registerKeys(containerList);

	  JScrollPane containerScrollPane = new JScrollPane(containerList);
	  JToolBar toolBar = new JToolBar();

	  toolBar.setRollover(true);
	  toolBar.setFloatable(false);
	  this.setLayout(new BorderLayout());

	  JPanel contPanel = new JPanel(new BorderLayout());

	  contPanel.add(containerScrollPane, BorderLayout.CENTER);

	  String title = "No Available Containers";

	  // An empty result switches the heading to the "No Available Containers" text.
	  if (containerList.getModel().getSize() > 0) {
		 title = "Container Inventory";
	  }
	  inventoryPanel = new CollapsiblePanel(title,
									 toolBar, contPanel);
	  inventoryPanel.setToolBarVisible(false);

	  JLabel infoLabel = new JLabel("Select containers to add to map.");

	  this.add(inventoryPanel, BorderLayout.CENTER);
	  this.add(infoLabel, BorderLayout.SOUTH);
   }

   /**
    * Returns the first selected name, or null when nothing is selected.
    */
   public final Object getSelectedContainer() {
	  return containerList.getSelectedValue();
   }

   public final Object[] getSelectedContainers() {
	  return containerList.getSelectedValues();
   }

   /**
    * Each row's NAME becomes one list element. On a SQLException the error is shown in a dialog
    * and the rows read so far are still returned, so the list may be partial or empty.
    */
   public final Object[] loadContainers() {
	  ArrayList al = new ArrayList();
	  String query = "SELECT NAME FROM CONTAINERS ORDER BY NAME";
      ResultSet rs = Database.getInstance().executeQuery(query);

	  try {
		 while (rs.next()) {
			al.add(rs.getString(1));
		 }
	  } catch (SQLException ex) {
		 MessageDialogs.showError(this, ex.getMessage());
	  } finally {
		 try {
			rs.close();
		 } catch (SQLException sqle) {
			sqle.printStackTrace();
		 }
	  }
	  return al.toArray();
   }
}
