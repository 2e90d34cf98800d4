/*
 * Builds a form of three combo boxes for choosing a vintage, a vineyard and a block, each filled
 * with distinct values from the VINEYARD_EVENTS table. The constructor loads all three lists once
 * through Database.getInstance(). After that, choosing a vineyard runs a join query and replaces
 * the block list with only the blocks that have events in that vineyard. Callers read the choices
 * through getVintage, getVineyard and getBlock, which return an empty string when nothing is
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

/**
 * Contains the GUI objects for selecting a vineyard, block and vintage for an
 * event.
 *
 */

class EventPanel extends JPanel {
    
    /**
     * A selection here drives the contents of blockCombo through the listener built in the
     * constructor.
     */
    private JComboBox vineyardCombo;
    private JComboBox blockCombo;
    /**
     * Not tied to the other two boxes; its list is loaded once and never refreshed.
     */
    private JComboBox vintageCombo;
    
    public EventPanel() {
	
	// Five rows of two cells hold the ten components added at the end of the constructor, filled
	// left to right: a heading and a blank, then the vintage, vineyard and block label and box
	// pairs, then a blank and a trailing label.
	setLayout(new GridLayout(5, 2, 3, 3));
	
	ActionListener listener = new ActionListener() {
	    public final void actionPerformed(ActionEvent e) {
			
		if (e.getSource() == vineyardCombo) {
			
		    // A null selection, such as the one set right after the listener is attached, leaves
		    // the block list alone; this also keeps the listener from reaching blockCombo before
		    // that box is created.
		    if (vineyardCombo.getSelectedItem() != null) {
				
			// fills the block combo box with the blocks that have
			// events in the selected vineyard

			blockCombo.removeAllItems();
			
			// The join keeps only block names that appear in VINEYARD_BLOCKS and also as event
			// blocks of the chosen vineyard. getVineyard has already doubled the quotes, so a
			// vineyard named Hill's End appears as Hill''s End inside the literal.
			String strSelect = "SELECT DISTINCT NAME FROM VINEYARD_BLOCKS INNER JOIN VINEYARD_EVENTS ON VINEYARD_BLOCKS.NAME=VINEYARD_EVENTS.BLOCK WHERE VINEYARD_EVENTS.VINEYARD='" +
				getVineyard() + "' ORDER BY NAME;";
			ResultSet result = Database.getInstance().executeQuery(strSelect);
				
			try {
			    while (result.next()) {
				blockCombo.addItem(result.getString(1));
			    }
			} catch (SQLException sqle) {
			    // A query failure is shown to the user, and any rows added before it stay in the
			    // list.
			    Messages.showError(EventPanel.this, sqle.getMessage()); 
			} finally {
			    try {
				// Runs in finally, so the result set is closed whether or not reading succeeded.
				result.close();
			    } catch (SQLException e2) {
				e2.printStackTrace();
			    }				
			}

					
			// clear the block selection
			blockCombo.setSelectedItem(null);
				
		    }
		    
		}
	    }
	};

	// The model starts on the first vineyard in the array when there is one; the
	// setSelectedItem(null) below clears that selection.
	vineyardCombo = new JComboBox(loadVineyards());
	vineyardCombo.setMaximumRowCount(10);
	vineyardCombo.setEditable(false);
	vineyardCombo.addActionListener(listener);
	// start with no selection
	vineyardCombo.setSelectedItem(null);
	
	// The starting list comes from loadBlocks and holds every nonblank block from any vineyard's
	// events. It is narrowed once a vineyard is picked.
	blockCombo = new JComboBox(loadBlocks());
	blockCombo.setMaximumRowCount(10);
	blockCombo.setEditable(false);
	// start with no selection
	blockCombo.setSelectedItem(null);
	
	// No null selection is set here, so the box starts on the first row loadVintages returns,
	// which is the highest because that query sorts in descending order.
	vintageCombo = new JComboBox(loadVintages());
	vintageCombo.setMaximumRowCount(10);
	vintageCombo.setEditable(false);

	add(new JLabel(MessageBundle.lookup("ChartEventPanel.0") + ":"));
	add(new JLabel(""));
	add(new JLabel(MessageBundle.lookup("ChartEventPanel.3")));
	add(vintageCombo);
	add(new JLabel(MessageBundle.lookup("ChartEventPanel.4")));
	add(vineyardCombo);
	add(new JLabel(MessageBundle.lookup("ChartEventPanel.5")));
	add(blockCombo);
	add(new JLabel(""));
	add(new JLabel(MessageBundle.lookup("ChartEventPanel.7")));

    }

    /**
     * Returns the selected vintage's text, or an empty string when none is selected; unlike the
     * other two getters it does not double quotes.
     */
    public final String getVintage() {
	String vintage = "";
	if (vintageCombo.getSelectedItem() != null) {
	    vintage = vintageCombo.getSelectedItem().toString();
	}
	return vintage;
    }
    
    public final String getVineyard() {
	String vineyard = "";
	if (vineyardCombo.getSelectedItem() != null) {
	    // double single apostrophes so the value can be used in SQL queries
	    vineyard = vineyardCombo.getSelectedItem().toString().replaceAll("'", "''");
	}
	return vineyard;
    }
    
    public final String getBlock() {
	String block = "";
	if (blockCombo.getSelectedItem() != null) {
	    // double single apostrophes so the value can be used in SQL queries
	    block = blockCombo.getSelectedItem().toString().replaceAll("'", "''");
	}
	return block;
    }
    
    // doesn't refer to the Vineyard_Blocks table
    public final Object[] loadBlocks() {
	
	// Blank block names are left out, and DISTINCT with ORDER BY gives each name once, in
	// ascending order.
	String strSelect = "SELECT DISTINCT BLOCK FROM VINEYARD_EVENTS WHERE BLOCK!='' ORDER BY BLOCK;";
	ResultSet result = Database.getInstance().executeQuery(strSelect);
	
	ArrayList blocks = new ArrayList();
	
	try {
	    while (result.next()) {
		blocks.add(result.getString(1));
	    }
	} catch (SQLException sqle) {
	    Messages.showError(this, sqle.getMessage()); 
	} finally {
	    try {
		result.close();
	    } catch (SQLException e) {
		e.printStackTrace();
	    }
	}
	// Returns an empty array when there are no rows or when the query fails before the first row,
	// which gives an empty combo box.
	return blocks.toArray();
    }

    public final Object[] loadVintages() {
	
	// Unlike the vineyard and block queries, this one has no blank filter, so an empty vintage
	// value would appear as a row.
	String strSelect = "SELECT DISTINCT VINTAGE FROM VINEYARD_EVENTS ORDER BY VINTAGE DESC;";
	ResultSet result = Database.getInstance().executeQuery(strSelect);
        
	ArrayList vintages = new ArrayList();
	
	try {
	    while (result.next()) {
		vintages.add(result.getString(1));
	    }
	} catch (SQLException sqle) {
	    Messages.showError(this, sqle.getMessage()); 
	} finally {
	    try {
		result.close();
	    } catch (SQLException e) {
		e.printStackTrace();
	    }
	}
	return vintages.toArray();
    }
    
    public final Object[] loadVineyards() {
	
	String strSelect = "SELECT DISTINCT VINEYARD FROM VINEYARD_EVENTS WHERE VINEYARD!='' ORDER BY VINEYARD;";
	ResultSet result = Database.getInstance().executeQuery(strSelect);
	
	ArrayList vineyards = new ArrayList();
	
	try {
	    while (result.next()) {
		vineyards.add(result.getString(1));
	    }
	} catch (SQLException sqle) {
	    Messages.showError(this, sqle.getMessage()); 
	} finally {
	    try {
		result.close();
	    } catch (SQLException e) {
		e.printStackTrace();
	    }
	}
	return vineyards.toArray();
    }

}
