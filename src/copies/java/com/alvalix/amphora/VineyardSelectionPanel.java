/*
 * Lets the user pick a vintage, vineyard and block from values found in VINEYARD_SAMPLES, with the
 * block list narrowed to the chosen vineyard. The three combo boxes are filled once at
 * construction by the load methods. After that, choosing a vineyard triggers a listener that
 * requeries and refills the block box. The getters return an empty string when nothing is
 * selected, and double single quotes in vineyard and block so they fit inside SQL string literals.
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

class VineyardSelectionPanel extends JPanel {
   private JComboBox vineyardBox;
   private JComboBox blockBox;
   private JComboBox vintageBox;

   /**
    * isFilter drops the heading row and the trailing note row. When it is false the grid holds 5
    * rows of 2 (heading and blank, vintage, vineyard, block, blank and note); when it is true it
    * holds only the 3 selection rows.
    */
   public VineyardSelectionPanel(boolean isFilter) {
	  if (!isFilter) {
		 this.setLayout(new GridLayout(5, 2, 3, 3));
	  } else {
		 this.setLayout(new GridLayout(3, 2, 3, 3));
	  }
	  // Reads the combo box fields only when an event arrives, so it can be created before those
	  // fields are assigned.
	  ActionListener vineyardListener = new ActionListener() {
		 public final void actionPerformed(ActionEvent e) {
			if (e.getSource().equals(vineyardBox)) {
			   if (vineyardBox.getSelectedItem() != null) {
				  blockBox.removeAllItems();
				  // Blocks are joined to samples, so only blocks with sample rows for the chosen
				  // vineyard are listed; getVineyard supplies the name with its quotes already
				  // doubled.
				  String query = "SELECT DISTINCT NAME FROM VINEYARD_BLOCKS " +
									   "INNER JOIN VINEYARD_SAMPLES " +
									   "ON VINEYARD_BLOCKS.NAME=VINEYARD_SAMPLES.BLOCK " +
									   "WHERE VINEYARD='" +
									   getVineyard() + "' ORDER BY NAME;";
				  ResultSet rs = Database.getInstance().executeQuery(
                          query);

				  try {
					 while (rs.next()) {
						blockBox.addItem(rs.getString(1));
					 }
				  } catch (SQLException ex) {
					 MessageDialogs.showError(VineyardSelectionPanel.this,
                             ex.getMessage());
				  } finally {
					 try {
						rs.close();
					 } catch (SQLException sqle) {
						sqle.printStackTrace();
					 }
				  }
				  // Leaves the refilled box with no block chosen, instead of the first added entry
				  // that the default model would select.
				  blockBox.setSelectedItem(null);
			   }

			}
		 }
	  };

	  vineyardBox = new JComboBox(loadVineyards());
	  vineyardBox.setMaximumRowCount(10);
	  vineyardBox.setEditable(false);
	  vineyardBox.addActionListener(vineyardListener);
	  // The listener ignores a null selection, so clearing the default first entry here runs no
	  // query and does not touch blockBox, which is still unassigned.
	  vineyardBox.setSelectedItem(null);
	  blockBox = new JComboBox(loadBlocks());
	  blockBox.setMaximumRowCount(10);
	  blockBox.setEditable(false);
	  blockBox.setSelectedItem(null);
	  // Vintages are not cleared to null, so the newest vintage, which comes first, starts
	  // selected.
	  vintageBox = new JComboBox(loadVintages());
	  vintageBox.setMaximumRowCount(10);
	  vintageBox.setEditable(false);

	  if (!isFilter) {
		 this.add(new JLabel(Messages.getString("ChartSamplePanel.0") + ":")); //$NON-NLS-1$ //$NON-NLS-2$
		 this.add(new JLabel(""));
	  }
	  this.add(new JLabel(Messages.getString("Vineyard.Vintage")));
	  this.add(vintageBox);
	  this.add(new JLabel(Messages.getString("Vineyard.Vineyard")));
	  this.add(vineyardBox);
	  this.add(new JLabel(Messages.getString("Vineyard.Block")));
	  this.add(blockBox);
	  if (!isFilter) {
		 this.add(new JLabel(""));
		 this.add(new JLabel(Messages.getString("ChartSamplePanel.7"))); //$NON-NLS-1$
	  }
   }

   /**
    * Returns the vintage
    *
    * @return vintage
    */
   public final String getVintage() {
	  // Unlike vineyard and block, the vintage is returned without quote doubling.
	  String vintage = "";

	  if (vintageBox.getSelectedItem() != null) {
		 vintage = vintageBox.getSelectedItem().toString();
	  }
	  return vintage;
   }

   /**
    * Returns the vineyard
    *
    * @return vineyard
    */
   public final String getVineyard() {
	  String vineyard = "";

	  if (vineyardBox.getSelectedItem() != null) {
		 vineyard = vineyardBox.getSelectedItem().toString().replaceAll("'",
				 "''");
	  }
	  return vineyard;
   }

   /**
    * Returns the block
    *
    * @return block
    */
   public final String getBlock() {
	  String block = "";

	  if (blockBox.getSelectedItem() != null) {
		 block = blockBox.getSelectedItem().toString().replaceAll("'", "''");
	  }
	  return block;
   }

   /**
    * Loads the current list of blocks
    *
    * @return a list of blocks
    */
   public final Object[] loadBlocks() {
	  // Until a vineyard is chosen, the block box shows every non-empty block found in the
	  // samples.
	  String query =
			 "SELECT DISTINCT BLOCK FROM VINEYARD_SAMPLES WHERE BLOCK!='' " +
				   "ORDER BY BLOCK;";
      ResultSet rs = Database.getInstance().executeQuery(query);
	  ArrayList list = new ArrayList();

	  try {
		 while (rs.next()) {
			list.add(rs.getString(1));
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
	  return list.toArray();
   }

   /**
    * Loads the current list of vintages
    *
    * @return a list of vintages
    */
   public final Object[] loadVintages() {
	  // Sorted newest first; empty vintages are not filtered out as they are for blocks and
	  // vineyards.
	  String query = "SELECT DISTINCT VINTAGE FROM VINEYARD_SAMPLES ORDER BY " +
							 "VINTAGE DESC;";
      ResultSet rs = Database.getInstance().executeQuery(query);
	  ArrayList list = new ArrayList();

	  try {
		 while (rs.next()) {
			list.add(rs.getString(1));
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
	  return list.toArray();
   }

   /**
    * Loads the current list of vineyards
    *
    * @return a list of vineyards
    */
   public final Object[] loadVineyards() {
	  // Like the other load methods, shows a SQLException in a dialog and returns whatever rows
	  // were read before it.
	  String query =
			 "SELECT DISTINCT VINEYARD FROM VINEYARD_SAMPLES WHERE VINEYARD!='' " +
				   "ORDER BY VINEYARD;";
      ResultSet rs = Database.getInstance().executeQuery(query);
	  ArrayList list = new ArrayList();

	  try {
		 while (rs.next()) {
			list.add(rs.getString(1));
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
	  return list.toArray();
   }
}
