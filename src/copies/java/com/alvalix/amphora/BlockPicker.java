/*
 * Shows vineyard block names from the VINEYARD_BLOCKS table as a multi-select list inside a
 * collapsible titled panel, with a hint label below it. The constructor fills the list once with
 * every block, and the panel title depends on whether that first load found any rows. Later
 * loadBlocks calls with a vineyard name replace the list contents and retitle the panel, so they
 * rely on the constructor having built titledPanel first.
 */
package com.alvalix.amphora;

import java.awt.BorderLayout;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public class BlockPicker extends JPanel {
	private JList blockList = new JList();
	private CollapsiblePanel titledPanel;

	public BlockPicker() {
		// Loading before titledPanel exists works only because an empty vineyard skips the title
		// update; the list size checked below comes from this load.
		loadBlocks("");
		
		blockList.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		blockList.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		blockList.setVisibleRowCount(20);
		blockList.setCellRenderer(new BlockRenderer());
		new FixedListTypeAheadHandler().install(blockList);
		
		JScrollPane scroller = new JScrollPane(blockList);
		
		JToolBar toolBar = new JToolBar();
		toolBar.setRollover(true);
		toolBar.setFloatable(false);
		
		this.setLayout(new BorderLayout());
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(scroller, BorderLayout.CENTER);
		// Title follows the first load's row count: zero rows shows "No Available Blocks", one or
		// more shows "Vineyard Blocks".
		String friendlyReportTitle = "No Available Blocks";
		if (blockList.getModel().getSize() > 0)
			friendlyReportTitle = "Vineyard Blocks";
		titledPanel = new CollapsiblePanel(friendlyReportTitle, toolBar, panel);
		titledPanel.setCloseable(false);
		JLabel hintLabel = new JLabel("Select blocks to add to map.");
		
		this.add(titledPanel, BorderLayout.CENTER);
		this.add(hintLabel, BorderLayout.SOUTH);
	}

	public final Object getSelectedBlock() {
		return blockList.getSelectedValue();
	}
	
	public final Object[] getSelectedBlocks() {
		return blockList.getSelectedValues();
	}
	
	/**
	 * An empty vineyard loads all blocks; any other value is placed inside the query's quotes as
	 * given. If reading fails, the names read before the SQLException are still shown and
	 * returned.
	 */
	public final Object[] loadBlocks(String vineyard) {
		ArrayList blocks = new ArrayList();
		
		ResultSet rs = null;
		String query = "";
		
		if (vineyard.equals(""))
			query = "SELECT NAME FROM VINEYARD_BLOCKS ORDER BY NAME;";
		else {
			query = "SELECT NAME FROM VINEYARD_BLOCKS WHERE VINEYARD='" + vineyard + "' ORDER BY NAME;";
			// The vineyard arrives with single quotes doubled, and the title shows them single
			// again, e.g. "Hill''s" becomes "Hill's".
			this.titledPanel.setTitle(vineyard.replaceAll("''", "'"));
		}
		
		rs = Database.getInstance().executeQuery(query);
		
		try {
			while (rs.next())
				blocks.add(rs.getString(1));
			
		  } catch (SQLException e) {
			e.printStackTrace();
		  } finally {
		    try {
		      rs.close();
		    } catch (SQLException ignore) { ignore.printStackTrace(); }
		  }	
		
		// Replacing the list data installs a new model, so any earlier selection is dropped.
		blockList.setListData(blocks.toArray());
		return blocks.toArray();
	}
}
