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

/**
 * Panel that allows filtering harvest data by vintage, vineyard and block for a chart.
 */
class HarvestFilterPanel extends JPanel {
	private JComboBox vineyardBox;

	private JComboBox blockBox;

	private JComboBox vintageBox;

	
	/**
	 * Create a new filter panel, loading, selecting, and displaying
	 * the criteria available in the database.
	 *
	 */
	public HarvestFilterPanel() {
		// Five rows of two columns are filled row by row. The ten components added below fill the
		// grid exactly, so adding or removing one shifts every label away from its field.
		setLayout(new GridLayout(5, 2, 3, 3));
		
		// Reload the blocks whenever another vineyard is selected.
		ActionListener listener = new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				if (e.getSource() == vineyardBox) {
					if (vineyardBox.getSelectedItem() != null) {
						blockBox.removeAllItems();
						
						// getVineyard has already doubled single quotes, so O'Neil is sent as
						// O''Neil inside the quoted literal.
						String sql = "SELECT DISTINCT NAME FROM VINEYARD_BLOCKS INNER JOIN VINEYARD_HARVEST ON VINEYARD_BLOCKS.NAME=VINEYARD_HARVEST.BLOCK WHERE VINEYARD_HARVEST.VINEYARD='" + getVineyard() + "' ORDER BY NAME;";
						ResultSet rs = Database.getInstance().executeQuery(sql);
						
						try {						
							while(rs.next()) {
								blockBox.addItem(rs.getString(1));
							}
						} catch(SQLException ex) {
							Messages.showError(HarvestFilterPanel.this, ex.getMessage());
						} finally {
							try {
								rs.close();
							} catch (SQLException e1) {
								e1.printStackTrace();
							}
						}
						
						// After a reload no block is chosen, so getBlock returns an empty string
						// until the user picks one.
						blockBox.setSelectedItem(null);
					}
				}
			}
		};

		// The listener is added before blockBox exists. This only works because it does nothing
		// while the vineyard selection is null.
		vineyardBox = new JComboBox(loadVineyards());
		vineyardBox.setMaximumRowCount(10);
		vineyardBox.setEditable(false);
		vineyardBox.addActionListener(listener);
		// This fires the listener with a null selection, which the null check turns into a no-op.
		// A non-null selection here would reach blockBox before it is created.
		vineyardBox.setSelectedItem(null);
		
		blockBox = new JComboBox(loadBlocks());
		blockBox.setMaximumRowCount(10);
		blockBox.setEditable(false);
		blockBox.setSelectedItem(null);
		
		vintageBox = new JComboBox(loadVintages());
		vintageBox.setMaximumRowCount(10);
		// vintageBox keeps Swing's default selection of the first item, which is the newest
		// vintage because of the descending order.
		vintageBox.setEditable(false);
		
		add(new JLabel(MessageBundle.lookup("ChartHarvestPanel.0") + ":"));
		add(new JLabel(""));

		add(new JLabel(MessageBundle.lookup("Vineyard.Vintage")));
		add(vintageBox);
		
		add(new JLabel(MessageBundle.lookup("Vineyard.Vineyard")));
		add(vineyardBox);
		add(new JLabel(MessageBundle.lookup("Vineyard.Block")));
		add(blockBox);
		add(new JLabel(""));

		
		add(new JLabel(MessageBundle.lookup("ChartHarvestPanel.7")));
		
	}

	/**
	 * Return the selected vintage, or an empty string if none is selected.
	 * 
	 * @return String
	 *
	 */
	public final String getVintage() {
		String vintage = "";
		
		if(vintageBox.getSelectedItem() != null) {
			vintage = vintageBox.getSelectedItem().toString();
		}

		return vintage;
	}

	/**
	 * Return the selected vineyard with quotes escaped for SQL, or an empty string.
	 * 
	 * @return String
	 * 
	 */
	public final String getVineyard() {
		String vineyard = "";
		
		if(vineyardBox.getSelectedItem() != null) {
			// Quotes are doubled for use inside an SQL string literal, so O'Neil becomes O''Neil.
			vineyard = vineyardBox.getSelectedItem().toString().replaceAll("'", "''");
		}

		return vineyard;
	}
	
	/**
	 * Return the selected block with quotes escaped for SQL, or an empty string.
	 * 
	 * @return String
	 * 
	 */
	public final String getBlock() {
		String block = "";
		
		if(blockBox.getSelectedItem() != null) {
			block = blockBox.getSelectedItem().toString().replaceAll("'", "''");
		}

		return block;
	}
	
	/**
	 * Load a list of all blocks available in the database.
	 */
	public final Object [] loadBlocks() {
		// Empty block names are left out. This list covers all vineyards until a vineyard is
		// chosen and the listener reloads it.
		String sql = "SELECT DISTINCT BLOCK FROM VINEYARD_HARVEST WHERE BLOCK!='' ORDER BY BLOCK;";
		ResultSet rs = Database.getInstance().executeQuery(sql);
		ArrayList blocks = new ArrayList();
		
		try {						
			while(rs.next()) {
				blocks.add(rs.getString(1));
			}
		} catch(SQLException e) {
			Messages.showError(this, e.getMessage());
		} finally {
			try {
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		// After an SQLException the error is shown and the rows read before it are still returned.
		return blocks.toArray();
	}
	
	/**
	 * Load the list of vintages from the database.
	 */
	public final Object [] loadVintages() {
		String sql = "SELECT DISTINCT VINTAGE FROM VINEYARD_HARVEST ORDER BY VINTAGE DESC;";
		ResultSet rs = Database.getInstance().executeQuery(sql);
		ArrayList vineyards = new ArrayList();
		
		try {						
			while(rs.next()) {
				vineyards.add(rs.getString(1));
			}
		} catch(SQLException e) {
			Messages.showError(this, e.getMessage());
		} finally {
			try {
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return vineyards.toArray();
	}
	
	/**
	 * Load the list of vineyards from the database.
	 */
	public final Object [] loadVineyards() {
		String sql = "SELECT DISTINCT VINEYARD FROM VINEYARD_HARVEST WHERE VINEYARD!='' ORDER BY VINEYARD;";
		ResultSet rs = Database.getInstance().executeQuery(sql);
		ArrayList vineyards = new ArrayList();
		
		try {						
			while(rs.next()) {
				vineyards.add(rs.getString(1));
			}
		} catch(SQLException e) {
			Messages.showError(this, e.getMessage());
		} finally {
			try {
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return vineyards.toArray();
	}
	

}
