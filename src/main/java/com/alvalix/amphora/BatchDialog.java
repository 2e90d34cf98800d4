/*
 * Panel of three combo boxes for picking a vintage, vineyard and block, each filled at
 * construction from distinct values in the SPRAY_DIARY table. Choosing a vineyard refills the
 * block list with only blocks linked to that vineyard, so the block list depends on the vineyard
 * pick. Getters return the current picks as strings, with an empty string when nothing is
 * selected.
 */
package com.alvalix.amphora;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class BatchDialog extends JPanel {
	  private JComboBox vineyardBox;
	  private JComboBox blockBox;
	  private JComboBox vintageBox;

	  public final String getVintage() {
	    // Vintage is returned as is, without the quote doubling applied to vineyard and block.
	    String vintage = "";
	    if (vintageBox.getSelectedItem() != null) {
	      vintage = vintageBox.getSelectedItem().toString();
	    }
	    return vintage;
	  }

	  public final String getVineyard() {
		  String vyard = "";
		  if (vineyardBox.getSelectedItem() != null) {
			  // Doubling each single quote, e.g. O'Neil becoming O''Neil, lets the value sit
			  // inside a single-quoted SQL literal such as the one the vineyard listener builds.
			  vyard = vineyardBox.getSelectedItem().toString().replaceAll("'", "''");
		  }
		  return vyard;
	  }

	  public final String getBlock() {
		  String block = "";
		  if (blockBox.getSelectedItem() != null) {
		    block = blockBox.getSelectedItem().toString().replaceAll("'", "''");
		  }
		  return block;
	  }

	  /**
	   * Collects every non-empty distinct block name across all vineyards, sorted ascending; on a
	   * SQL error the user sees a message and the rows read so far are returned.
	   */
	  public final Object[] getBlockChoices() {
		  String query = "SELECT DISTINCT BLOCK FROM SPRAY_DIARY WHERE BLOCK!='' ORDER BY BLOCK;";
		  ResultSet rs = Database.getInstance().executeQuery(query);
		  ArrayList<String> blocks = new ArrayList<String>();
		  try {
		    while (rs.next()) {
		      blocks.add(rs.getString(1));
		    }
		  } catch (SQLException ex) {
		    Messages.showError(this, ex.getMessage());
		  } finally {
		    try {
		      rs.close();
		    } catch (SQLException ex) {
		      ex.printStackTrace();
		    }
		  }
		  return blocks.toArray();
	  }

	  public final Object[] getVintageChoices() {
	    // Vintages are listed newest first, and unlike the other two queries empty values are not
	    // filtered out.
	    String query = "SELECT DISTINCT VINTAGE FROM SPRAY_DIARY ORDER BY VINTAGE DESC;";
	    ResultSet rs = Database.getInstance().executeQuery(query);
	    ArrayList<String> vintages = new ArrayList<String>();
	    try {
	      while (rs.next()) {
	        vintages.add(rs.getString(1));
	      }
	    } catch (SQLException ex) {
	      Messages.showError(this, ex.getMessage());
	    } finally {
	      try {
	        rs.close();
	      } catch (SQLException ex) {
	        ex.printStackTrace();
	      }
	    }
	    return vintages.toArray();
	  }

	  public final Object[] getVineyardChoices() {
		  String query = "SELECT DISTINCT VINEYARD FROM SPRAY_DIARY WHERE VINEYARD!='' ORDER BY VINEYARD;";
		  ResultSet rs = Database.getInstance().executeQuery(query);
		  ArrayList<String> blocks = new ArrayList<String>();
		  try {
		    while (rs.next()) {
		      blocks.add(rs.getString(1));
		    }
		  } catch (SQLException ex) {
		    Messages.showError(this, ex.getMessage());
		  } finally {
		    try {
		      rs.close();
		    } catch (SQLException ex) {
		      ex.printStackTrace();
		    }
		  }
		  return blocks.toArray();
	  }

	  public BatchDialog() {
		  super();
		  // Five rows of label and control pairs: a heading, vintage, vineyard, block and a
		  // trailing note, with blank labels filling the unused cells.
		  this.setLayout(new GridLayout(5, 2, 3, 3));

		  ActionListener listener = new ActionListener() {
			  public final void actionPerformed(ActionEvent e) {
				  // The null check skips events where the selection is cleared, as the constructor
				  // does before blockBox has been created.
				  if (e.getSource() == vineyardBox && vineyardBox.getSelectedItem() != null) {
					  blockBox.removeAllItems();
					  // The inner join keeps only names present both in VINEYARD_BLOCKS and in
					  // diary rows for the chosen vineyard; getVineyard supplies the quote-doubled
					  // name.
					  String query = "SELECT DISTINCT NAME FROM VINEYARD_BLOCKS INNER JOIN SPRAY_DIARY ON VINEYARD_BLOCKS.NAME=SPRAY_DIARY.BLOCK WHERE SPRAY_DIARY.VINEYARD='" + getVineyard() + "' ORDER BY NAME;";
					  ResultSet rs = Database.getInstance().executeQuery(query);
					  try {
						  while (rs.next()) {
							  blockBox.addItem(rs.getString(1));
						  }
					  } catch (SQLException ex) {
						  Messages.showError(BatchDialog.this, ex.getMessage());
					  } finally {
						  try {
							  rs.close();
						  } catch (SQLException ex) {
							  ex.printStackTrace();
						  }
					  }
					  // Leaves no block preselected after the refill, so the user must pick one
					  // for the new vineyard.
					  blockBox.setSelectedItem(null);
				  }
			  }
		  };
		  vineyardBox = new JComboBox(getVineyardChoices());
		  vineyardBox.setMaximumRowCount(10);
		  vineyardBox.setEditable(false);
		  vineyardBox.addActionListener(listener);
		  vineyardBox.setSelectedItem(null);
		  // Until a vineyard is chosen, the block list is unfiltered and holds every block.
		  blockBox = new JComboBox(getBlockChoices());
		  blockBox.setMaximumRowCount(10);
		  blockBox.setEditable(false);
		  blockBox.setSelectedItem(null);
		  // The vintage box keeps its default selection, the first and therefore newest vintage
		  // when any exist.
		  vintageBox = new JComboBox(getVintageChoices());
		  vintageBox.setMaximumRowCount(10);
		  vintageBox.setEditable(false);

		  JLabel batch = new JLabel(MessageBundle.lookup("ChartEventPanel.0") + ":");
		  this.add(batch);
		  this.add(new JLabel(""));
		  batch = new JLabel(MessageBundle.lookup("ChartEventPanel.3"));
		  this.add(batch);
		  this.add(vintageBox);
		  batch = new JLabel(MessageBundle.lookup("ChartEventPanel.4"));
		  this.add(batch);
		  this.add(vineyardBox);
		  batch = new JLabel(MessageBundle.lookup("ChartEventPanel.5"));
		  this.add(batch);
		  this.add(blockBox);
		  this.add(new JLabel(""));
		  this.add(new JLabel(MessageBundle.lookup("ChartEventPanel.7")));
	  }

}
