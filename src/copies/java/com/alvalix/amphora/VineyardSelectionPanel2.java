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
 * Vintage, vineyard and block pickers filled from VINEYARD_STAGES at construction. Choosing a
 * vineyard replaces the block list with only that vineyard's blocks.
 */
class VineyardSelectionPanel2 extends JPanel
{
	private JComboBox vineyardBox;

	private JComboBox blockBox;

	private JComboBox vintageBox;

	public VineyardSelectionPanel2()
	{
		// Create the vineyard selection layout
		setLayout(new GridLayout(5, 2, 3, 3));

		// Anonymous action listener to populate the block values based on the vineyard selection
		ActionListener listener = new ActionListener()
		{
			// Reacts only to vineyardBox. The null check skips the event fired when the selection
			// is cleared, so no query runs with an empty vineyard.
			public final void actionPerformed(ActionEvent e)
			{
				// Only act when a vineyard is selected
				if(e.getSource() == vineyardBox && (vineyardBox.getSelectedItem() != null))
				{
					// Remove all the items from the block field
					blockBox.removeAllItems();
					// SQL Statement to get the blocks of the selected vineyard
					String query = "SELECT DISTINCT NAME FROM VINEYARD_BLOCKS INNER JOIN VINEYARD_STAGES ON VINEYARD_BLOCKS.NAME=VINEYARD_STAGES.BLOCK WHERE VINEYARD='"
							+ getVineyard() + "' ORDER BY NAME;";
					// Execute the query
					ResultSet rs = Database.getInstance().executeQuery(query);
					// Populate the block combo box
					try
					{
						// Add all the blocks where vineyard = selected vineyard
						while(rs.next())
						{
							// Only blocks that also appear in VINEYARD_STAGES are listed, because
							// of the inner join.
							blockBox.addItem(rs.getString(1));
						}
					}
					catch(SQLException s)
					{
						// On a read error, the blocks added before the failure stay in the box.
						MessageDialogs.showError(VineyardSelectionPanel2.this, s.getMessage());
					}
					finally
					{
						// The nested finally clears rs even if close throws.
						try
						{
							rs.close();
						}
						catch(SQLException s)
						{
							s.printStackTrace();
						}
						finally
						{
							rs = null;
						}
					}
					// Clear the block selection
					blockBox.setSelectedItem(null);
				}
			}
		};
		// Vineyard Combobox
		vineyardBox = new JComboBox<Object>(loadVineyardOptions());
		vineyardBox.setMaximumRowCount(10);
		vineyardBox.setEditable(false);
		vineyardBox.addActionListener(listener);
		// The listener is already attached, so this fires it. The null check above keeps that from
		// reloading the blocks.
		vineyardBox.setSelectedItem(null);
		// Block Combobox
		blockBox = new JComboBox<Object>(loadBlockOptions());
		blockBox.setMaximumRowCount(10);
		blockBox.setEditable(false);
		// Until a vineyard is chosen, the box holds every non-empty block from loadBlockOptions.
		blockBox.setSelectedItem(null);
		// Vintage Combobox
		vintageBox = new JComboBox<Object>(loadVintageOptions());
		vintageBox.setMaximumRowCount(10);
		// Unlike the other two boxes, this one keeps its model's default selection: the first
		// item, which is the newest vintage.
		vintageBox.setEditable(false);

		// GridLayout fills row by row. These ten adds form five label/control pairs, and the empty
		// labels pad unused cells.
		add(new JLabel(Messages.getString("ChartEventPanel.0") + ":"));
		add(new JLabel(""));

		add(new JLabel(Messages.getString("ChartEventPanel.3")));
		add(vintageBox);
		add(new JLabel(Messages.getString("ChartEventPanel.4")));
		add(vineyardBox);
		add(new JLabel(Messages.getString("ChartEventPanel.5")));
		add(blockBox);
		add(new JLabel(""));
		add(new JLabel(Messages.getString("ChartEventPanel.7")));
	}

	/**
	 * @return the selected vintage, or an empty string
	 */
	public final String getVintage()
	{
		String s = "";
		if(vintageBox.getSelectedItem() != null)
			s = vintageBox.getSelectedItem().toString();
		return s;
	}

	/**
	 * @return the selected vineyard with quotes escaped for SQL, or an empty string
	 */
	public final String getVineyard()
	{
		// Single quotes are doubled so the value fits inside a quoted SQL literal, e.g. O'Neil
		// becomes O''Neil.
		String s = "";
		if(vineyardBox.getSelectedItem() != null)
			s = vineyardBox.getSelectedItem().toString().replaceAll("'", "''");
		return s;
	}

	/**
	 * @return the selected block with quotes escaped for SQL, or an empty string
	 */
	public final String getBlock()
	{
		String s = "";
		if(blockBox.getSelectedItem() != null)
			s = blockBox.getSelectedItem().toString().replaceAll("'", "''");
		return s;
	}

	/**
	 * @return the distinct block names
	 */
	public final java.lang.Object[] loadBlockOptions()
	{
		// Query to retrieve the distinct non-empty blocks
		String query = "SELECT DISTINCT BLOCK FROM VINEYARD_STAGES WHERE BLOCK!='' ORDER BY BLOCK;";
		// Execute the query
		ResultSet rs = Database.getInstance().executeQuery(query);
		// Create a list for the values
		ArrayList list = new ArrayList();
		// On an SQLException, an error dialog is shown and the rows read so far are still
		// returned. An empty table gives an empty array.
		try
		{
			// Add all the vineyard blocks
			while(rs.next())
			{
				list.add(rs.getString(1));
			}
		}
		catch(SQLException s)
		{
			MessageDialogs.showError(this, s.getMessage());
		}
		finally
		{
			try
			{
				rs.close();
			}
			catch(SQLException s)
			{
				s.printStackTrace();
			}
			finally
			{
				rs = null;
			}
		}
		return list.toArray();
	}

	/**
	 * @return the distinct vintages, newest first
	 */
	public final java.lang.Object[] loadVintageOptions()
	{
		// Query to retrieve the distinct vintages in descending order
		String query = "SELECT DISTINCT VINTAGE FROM VINEYARD_STAGES ORDER BY VINTAGE DESC;";
		// Execute the query
		ResultSet rs = Database.getInstance().executeQuery(query);
		// Create a list for the values
		ArrayList list = new ArrayList();
		try
		{
			// Add all the vintage
			while(rs.next())
			{
				list.add(rs.getString(1));
			}
		}
		catch(SQLException s)
		{
			MessageDialogs.showError(this, s.getMessage());
		}
		finally
		{
			try
			{
				rs.close();
			}
			catch(SQLException s)
			{
				s.printStackTrace();
			}
			finally
			{
				rs = null;
			}
		}
		return list.toArray();
	}

	/**
	 * @return the distinct vineyard names
	 */
	public final java.lang.Object[] loadVineyardOptions()
	{
		// Query to retrieve the distinct non-empty vineyards
		String query = "SELECT DISTINCT VINEYARD FROM VINEYARD_STAGES WHERE VINEYARD!='' ORDER BY VINEYARD;";
		// Execute the query
		ResultSet rs = Database.getInstance().executeQuery(query);
		// Create a list for the values
		ArrayList list = new ArrayList();
		try
		{
			// Add all the vineyards
			while(rs.next())
			{
				list.add(rs.getString(1));
			}
		}
		catch(SQLException s)
		{
			MessageDialogs.showError(this, s.getMessage());
		}
		finally
		{
			try
			{
				rs.close();
			}
			catch(SQLException s)
			{
				s.printStackTrace();
			}
			finally
			{
				rs = null;
			}
		}
		return list.toArray();
	}
}
