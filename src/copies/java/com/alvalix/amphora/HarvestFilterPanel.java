/*
 * Offers combo boxes for vintage, vineyard and block, filled from distinct values in
 * VINEYARD_HARVEST, and returns the current choices as strings, with single quotes in the vineyard
 * and block doubled so they can sit inside SQL literals. Choosing a vineyard runs a listener that
 * replaces the block list with that vineyard's harvested blocks, found by joining VINEYARD_BLOCKS.
 * At first every block is listed, vineyard and block start unselected, and vintage starts on the
 * newest value. The getters return an empty string when nothing is selected.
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
 * Panel which contains controls for filtering the vineyard harvest data displayed in the charts panel.
 * The panel contains choices for the vintage, vineyard and block of the VINEYARD_HARVEST database table.
 */

class HarvestFilterPanel extends JPanel
{

    /**
     * Only vineyardBox has a listener; choosing a block or vintage triggers nothing.
     */
    private JComboBox vineyardBox, blockBox, vintageBox;

    /**
     * Create a panel which contains controls for filtering the vineyard harvest data displayed in the charts panel.
     * 
     */

    public HarvestFilterPanel()
    {

        //add listener so that the block selection items can be changed when the vineyard selection changes.
        
        ActionListener listener = new ActionListener()
        {
            // Acts only on vineyard events with a non-null selection, so clearing the vineyard
            // does not touch the block list.
            @Override
            public final void actionPerformed(ActionEvent event)
            {
                //changed vineyard selection? repopulate the blocks pulldown with blocks for this vineyard
                
                if (event.getSource() == vineyardBox && (vineyardBox.getSelectedItem() != null))
                {
                    // The old blocks are removed before the new ones are added, so the list never
                    // mixes blocks from two vineyards.
                    blockBox.removeAllItems();

                    // getVineyard already doubles quotes, so a vineyard named Hill's becomes the
                    // literal 'Hill''s'. The inner join keeps only blocks that have harvest rows
                    // for that vineyard.
                    String query = "SELECT DISTINCT NAME FROM VINEYARD_BLOCKS INNER JOIN VINEYARD_HARVEST " + //
                            "ON VINEYARD_BLOCKS.NAME=VINEYARD_HARVEST.BLOCK WHERE VINEYARD='"  //
                            + getVineyard() + "' ORDER BY NAME;";

                    ResultSet resultSet = Database.getInstance().executeQuery(query);

                    //enumerate the harvested blocks of the vineyard and save their names
                    
                    try
                    {
                        while (resultSet.next())
                        {
                            blockBox.addItem(resultSet.getString(1));
                        }

                    }
                    catch (SQLException sqlException)
                    {
                        MessageDialogs.showError(HarvestFilterPanel.this, sqlException.getMessage());
                    }
                    finally
                    {
                        try
                        {
                            resultSet.close();
                        }
                        catch (SQLException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    
                    // The new list starts with no choice, so getBlock returns an empty string
                    // until a block is picked.
                    blockBox.setSelectedItem(null);
                }
            } //actionPerformed
        };

        //layout and add the controls for each type of vineyard harvest filter choice
        
        setLayout(new GridLayout(5,2,3,3));

        //add the Vineyard selection pulldown

        vineyardBox = new JComboBox(getVineyardItems());
        vineyardBox.setMaximumRowCount(10);
        vineyardBox.setEditable(false);
        vineyardBox.addActionListener(listener);
        // The listener is attached before this call, which runs before blockBox exists; the
        // null-selection guard in the listener keeps this call from reaching blockBox.
        vineyardBox.setSelectedItem(null);

        //add the Block selection pulldown

        blockBox = new JComboBox(getBlockItems());
        blockBox.setMaximumRowCount(10);
        blockBox.setEditable(false);
        blockBox.setSelectedItem(null);

        // Not cleared, so a non-empty list starts on its first item, the newest vintage given the
        // descending order; an empty list leaves the selection null.
        vintageBox = new JComboBox(getVintageItems());
        vintageBox.setMaximumRowCount(10);
        vintageBox.setEditable(false);

        //add a short text heading to describe this panel and add some empty space
        
        add(new JLabel(Messages.getString("ChartHarvestPanel.0") + ":"));
        // The empty labels fill cells so the 5 by 2 grid pairs each caption with its box.
        add(new JLabel(""));

        add(new JLabel(Messages.getString("Vineyard.Vintage")));
        add(vintageBox);

        add(new JLabel(Messages.getString("Vineyard.Vineyard")));
        add(vineyardBox);

        add(new JLabel(Messages.getString("Vineyard.Block")));
        add(blockBox);
        // This filler places the final label in the right column of the last row.
        add(new JLabel(""));
        
        add(new JLabel(Messages.getString("ChartHarvestPanel.7")));

        

    }
    
    //public accessors for each selection

    public final String getVintage()
    {
        String vintage = "";

        if (vintageBox.getSelectedItem() != null)
        {
            // The vintage is returned as displayed, with no quote doubling.
            vintage = vintageBox.getSelectedItem().toString();
        }

        return vintage;
    }
    
    public final String getVineyard()
    {
        String vineyard = "";

        if (vineyardBox.getSelectedItem() != null)
        {
            // Doubling single quotes lets the value sit inside a single-quoted SQL literal.
            vineyard = vineyardBox.getSelectedItem().toString().replaceAll("'", "''");
        }

        return vineyard;
    }

    public final String getBlock()
    {
        String block = "";

        if (blockBox.getSelectedItem() != null)
        {
            block = blockBox.getSelectedItem().toString().replaceAll("'", "''");
        }

        return block;
    }

    //pulldown values

    public final Object[] getBlockItems()
    {
        // BLOCK!='' drops empty blocks, and because a comparison with NULL is never true, it drops
        // NULL blocks too.
        String query = "SELECT DISTINCT BLOCK FROM VINEYARD_HARVEST WHERE BLOCK!='' ORDER BY BLOCK;";

        ResultSet resultSet = Database.getInstance().executeQuery(query);

        ArrayList<String> blocks = new ArrayList<String>();

        try
        {
            while (resultSet.next())
            {
                blocks.add(resultSet.getString(1));
            }

        }
        catch (SQLException sqlException)
        {
            // After an error, the blocks read so far are still returned.
            MessageDialogs.showError(HarvestFilterPanel.this, sqlException.getMessage());
        }
        finally
        {
            try
            {
                resultSet.close();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }

        // Returns Object[], which the JComboBox constructor takes directly.
        return blocks.toArray();
    }

    public final Object[] getVintageItems()
    {
        // Descending order puts the newest vintage first, which becomes the default selection.
        String query = "SELECT DISTINCT VINTAGE FROM VINEYARD_HARVEST ORDER BY VINTAGE DESC;";

        ResultSet resultSet = Database.getInstance().executeQuery(query);

        ArrayList<String> vintages = new ArrayList<String>();

        try
        {
            while (resultSet.next())
            {
                vintages.add(resultSet.getString(1));
            }

        }
        catch (SQLException sqlException)
        {
            MessageDialogs.showError(HarvestFilterPanel.this, sqlException.getMessage());
        }
        finally
        {
            try
            {
                resultSet.close();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }

        return vintages.toArray();
    }

    public final Object[] getVineyardItems()
    {
        // Empty and NULL vineyard names are excluded, as they are for blocks.
        String query = "SELECT DISTINCT VINEYARD FROM VINEYARD_HARVEST WHERE VINEYARD!='' ORDER BY VINEYARD;";

        ResultSet resultSet = Database.getInstance().executeQuery(query);

        ArrayList<String> vineyards = new ArrayList<String>();

        try
        {
            while (resultSet.next())
            {
                vineyards.add(resultSet.getString(1));
            }

        }
        catch (SQLException sqlException)
        {
            MessageDialogs.showError(HarvestFilterPanel.this, sqlException.getMessage());
        }
        finally
        {
            try
            {
                resultSet.close();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }

        return vineyards.toArray();
    }

}
