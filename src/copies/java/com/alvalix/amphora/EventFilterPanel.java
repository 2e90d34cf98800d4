/*
 * Lets the user filter events by vintage, vineyard and block. Each combo is filled from
 * VINEYARD_EVENTS. Choosing a vineyard reloads the block combo with that vineyard's blocks that
 * have events. The getters return the current selection or "" when nothing is chosen. The vineyard
 * and block getters double single quotes so the value can sit inside a quoted SQL literal, as the
 * listener's own query does.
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

/**
 * A Panel for browsing through events by block and vintage.
 */
class EventFilterPanel
	extends JPanel
{
	private JComboBox vineyardCombo;
	private JComboBox blockCombo;
	private JComboBox vintageCombo;

	/**
	 * Creates a new EventFilterPanel
	 */
	public EventFilterPanel()
	{
		// Five rows by two columns. The ten adds below fill it row by row, with labels on the left
		// and controls on the right.
		this.setLayout(new GridLayout(5,2,3,3));

		ActionListener listener = new ActionListener()
		{
			public final void actionPerformed(final ActionEvent e)
			{
				if(e.getSource() == vineyardCombo)
				{
					if(vineyardCombo.getSelectedItem() != null)  // check for null here for option deselection
					{
						// Cleared before refilling so blocks from the previous vineyard do not
						// remain.
						blockCombo.removeAllItems();

						Database dbManager = Database.getInstance();

						// Gather the blocks of the selected vineyard that have events.
						String query = "SELECT DISTINCT NAME FROM VINEYARD_BLOCKS " +
																"INNER JOIN VINEYARD_EVENTS ON " +
																"VINEYARD_BLOCKS.NAME=VINEYARD_EVENTS.BLOCK " +
																"WHERE VINEYARD='" + getVineyard() + "' ORDER BY NAME;";
						ResultSet rs = dbManager.executeQuery(query);

						try
						{
							try
							{
								while(rs.next())
								{
									blockCombo.addItem(rs.getString(1));
								}
							}
							catch(SQLException exc)
							{
								MessageDialogs.showError(EventFilterPanel.this, exc.getMessage());
							}
						}
						finally
						{
							try
							{
								rs.close();
							}
							catch(SQLException exc)
							{
								exc.printStackTrace();
							}
						}

						// Leaves no block preselected, so getBlock returns "" until the user picks
						// one.
						blockCombo.setSelectedItem(null);
					}
				}
			}
		};

		vineyardCombo = new JComboBox(getVineyards());
		vineyardCombo.setMaximumRowCount(10);
		vineyardCombo.setEditable(false);
		vineyardCombo.addActionListener(listener);
		// With the selection null, the listener's null check skips the block reload. This matters
		// because blockCombo is not yet created at this point.
		vineyardCombo.setSelectedItem(null);

		// Until a vineyard is chosen, this lists blocks from every vineyard.
		blockCombo = new JComboBox(getBlocks());
		blockCombo.setMaximumRowCount(10);
		blockCombo.setEditable(false);
		blockCombo.setSelectedItem(null);

		// Unlike the other combos, this one keeps its default selection, the first and therefore
		// newest vintage.
		vintageCombo = new JComboBox(getVintages());
		vintageCombo.setMaximumRowCount(10);
		vintageCombo.setEditable(false);

		this.add(new JLabel(Messages.getString("ChartEventPanel.0") + ":"));
		this.add(new JLabel(""));
		this.add(new JLabel(Messages.getString("ChartEventPanel.3")));
		this.add(vintageCombo);
		this.add(new JLabel(Messages.getString("ChartEventPanel.4")));
		this.add(vineyardCombo);
		this.add(new JLabel(Messages.getString("ChartEventPanel.5")));
		this.add(blockCombo);
		this.add(new JLabel(""));
		this.add(new JLabel(Messages.getString("ChartEventPanel.7")));
	}

	/**
	 * Gets the currently selected vintage
	 */
	public final String getVintage()
	{
		String vintage = "";
		if(vintageCombo.getSelectedItem() != null)
		{
			vintage = vintageCombo.getSelectedItem().toString();
		}
		return vintage;
	}

	/**
	 * Gets the currently selected vineyard
	 */
	public final String getVineyard()
	{
		String vineyard = "";
		if(vineyardCombo.getSelectedItem() != null)
		{
			// For example, O'Neil becomes O''Neil.
			vineyard = vineyardCombo.getSelectedItem().toString().replaceAll("'","''");
		}
		return vineyard;
	}

	/**
	 * Gets the currently selected block
	 */
	public final String getBlock()
	{
		String block = "";
		if(blockCombo.getSelectedItem() != null)
		{
			block = blockCombo.getSelectedItem().toString().replaceAll("'","''");
		}
		return block;
	}

	/**
	 * Gets the block data for the panels
	 */
	public final Object[] getBlocks()
	{
		Database dbManager = Database.getInstance();

		// Gather the blocks that have events.
		String query = "SELECT DISTINCT BLOCK FROM VINEYARD_EVENTS WHERE BLOCK!='' ORDER BY BLOCK;";
		ResultSet rs = dbManager.executeQuery(query);

		ArrayList blocks = new ArrayList();

		try
		{
			try
			{
				while(rs.next())
				{
					blocks.add(rs.getString(1));
				}
			}
			catch(SQLException e)
			{
				// On a read error the dialog is shown and the rows read so far are still returned.
				// The result set is closed in every case.
				MessageDialogs.showError(this, e.getMessage());
			}
		}
		finally
		{
			try
			{
				rs.close();
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}
		}
		return blocks.toArray();
	}

	/**
	 * Gets the vintage data for the panels
	 */
	public final Object[] getVintages()
	{
		Database dbManager = Database.getInstance();

		// Gather the vintages that have events, newest first.
		String query = "SELECT DISTINCT VINTAGE FROM VINEYARD_EVENTS ORDER BY VINTAGE DESC;";
		ResultSet rs = dbManager.executeQuery(query);

		ArrayList vintages = new ArrayList();

		try
		{
			try
			{
				while(rs.next())
				{
					vintages.add(rs.getString(1));
				}
			}
			catch(SQLException e)
			{
				MessageDialogs.showError(this, e.getMessage());
			}
		}
		finally
		{
			try
			{
				rs.close();
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}
		}
		return vintages.toArray();
	}

	/**
	 * Gets the vineyard data for the panels
	 */
	public final Object[] getVineyards()
	{
		Database dbManager = Database.getInstance();

		// Gather the vineyards that have events.
		String query = "SELECT DISTINCT VINEYARD FROM VINEYARD_EVENTS WHERE VINEYARD!='' ORDER BY VINEYARD;";
		ResultSet rs = dbManager.executeQuery(query);

		ArrayList vineyards = new ArrayList();

		try
		{
			try
			{
				while(rs.next())
				{
					vineyards.add(rs.getString(1));
				}
			}
			catch(SQLException e)
			{
				MessageDialogs.showError(this, e.getMessage());
			}
		}
		finally
		{
			try
			{
				rs.close();
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}
		}
		return vineyards.toArray();
	}
}
