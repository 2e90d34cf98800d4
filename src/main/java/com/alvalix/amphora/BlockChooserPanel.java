/*
 * Builds a collapsible panel holding a searchable check-box list of block names read from the
 * VINEYARD_BLOCKS table, with Select All and Clear All buttons under it. The constructor fills the
 * list with every block, and loadBlocks can later refill it for one vineyard and retitle the
 * section after that vineyard. Clear All is enabled only while at least one box is checked; a
 * listener on the check-box selection model and the two button handlers keep it that way. Select
 * All is disabled whenever the list is empty. Callers read the checked names through
 * getSelectedBlock or getSelectedBlocks.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.SearchableUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 
 * This class builds the panel allowing for the selection of blocks.
 *
 */
public class BlockChooserPanel extends JPanel 
{
	/**
	 * Checked boxes are kept in the list's check-box selection model, which is the panel's result;
	 * the ordinary row selection model is separate from it.
	 */
	private CheckBoxList blockList;

    private JButton selectAllButton;
    private JButton clearAllButton;

    private CollapsiblePanel blockSection;


    public BlockChooserPanel() {
    	
    	// Select All checks rows 0 to size-1, so with 12 blocks it checks rows 0 to 11. Clear All
    	// empties both the check-box model and the row selection model, so no highlighted row is
    	// left behind.
    	final class BlockChooserHandler implements ActionListener {
    		public final void actionPerformed(ActionEvent evt) {
                if (evt.getSource() == selectAllButton) {
                	blockList.getCheckBoxListSelectionModel().addSelectionInterval(0, blockList.getModel().getSize()-1);
                	clearAllButton.setEnabled(true);
                	
                } else if (evt.getSource() == clearAllButton) {
                	blockList.getCheckBoxListSelectionModel().clearSelection();
                	blockList.getSelectionModel().clearSelection();
                	clearAllButton.setEnabled(false);
                }
            }
    	}

    	// Fires on every change to the checked boxes, including boxes checked by clicking a row,
    	// and sets Clear All from whether any box remains checked.
    	final class VineyardListSelectionHandler implements ListSelectionListener {
    		public final void valueChanged(ListSelectionEvent e) 
    		{
    			if (blockList.getCheckBoxListSelectionModel().isSelectionEmpty()) {
    				clearAllButton.setEnabled(false);
    			} else {
    				clearAllButton.setEnabled(true);
    			}
    		}

    	}
    	
    	ActionListener listener = new BlockChooserHandler();
    	ListSelectionListener selListener = new VineyardListSelectionHandler();
    
    	blockList = new CheckBoxList();
        // This runs before blockSection and selectAllButton exist. The empty-string branch of
        // loadBlocks never touches blockSection, and loadBlocks skips the button while it is null,
        // so the check further down sets Select All from the list size instead.
        this.loadBlocks("");

        blockList.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    	blockList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    	blockList.setVisibleRowCount(20);
        // Clicking anywhere on a row toggles its box, not only a click on the box itself.
        blockList.setClickInCheckBoxOnly(false);
    	blockList.getCheckBoxListSelectionModel().addListSelectionListener(selListener);
    	
    	blockList.setCellRenderer(new VineyardBlockRenderer());
        SearchableUtils.installSearchable(blockList);
    	
        final JScrollPane blockScroller = new JScrollPane(blockList);
        final JToolBar toolBar3 = new JToolBar();
        toolBar3.setRollover(true);
        toolBar3.setFloatable(false);

    	selectAllButton = new JButton("Select All");
    	clearAllButton = new JButton("Clear All");
    	clearAllButton.setEnabled(false);
    	
        selectAllButton.addActionListener(listener);
        clearAllButton.addActionListener(listener);
       
        selectAllButton.setToolTipText("Select All Blocks");
        clearAllButton.setToolTipText("Clear All Blocks");        

        if (blockList.getModel().getSize() == 0) {
        	selectAllButton.setEnabled(false);
        }
    	
    	final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        this.setLayout(new BorderLayout());

        JLabel blockMessage;
        
        // The label is chosen once, from the first load; later calls to loadBlocks do not change
        // it.
        if (blockList.getModel().getSize() == 0) {
        	blockMessage = new JLabel("No Available Blocks", Icons.getInstance().getWarning(), SwingConstants.LEFT);
            
        } else { 
        	blockMessage = new JLabel("");
        }
        
        buttonPanel.add(blockMessage);
        buttonPanel.add(selectAllButton);
        buttonPanel.add(clearAllButton);

        final JPanel blockContainer = new JPanel(new BorderLayout());
        
        blockContainer.add(blockScroller, BorderLayout.CENTER);
        blockContainer.add(buttonPanel, BorderLayout.SOUTH);

        this.blockSection = new CollapsiblePanel("All Blocks", toolBar3, blockContainer);

        // The section starts collapsed.
        blockSection.setExpanded(false);
        this.add(blockSection, BorderLayout.CENTER);
        
    }

    public final Object getSelectedBlock() {
    	return this.blockList.getCheckBoxListSelectedValue();
    }
    
    /**
     * Does nothing on an empty list; otherwise it clears the row selection and the checked boxes,
     * and then calls selectNone.
     */
    public final void clearSelection() 
    {
		if (blockList.getModel().getSize() != 0) 
		{
	       	blockList.clearSelection();
	       	blockList.clearCheckBoxListSelection();
	       	blockList.selectNone();
		} 
    }
    
    public final Object[] getSelectedBlocks() 
    {
		return this.blockList.getCheckBoxListSelectedValues();
		
    }

    /**
     * Replaces the list contents with the block names of one vineyard, or with all blocks when
     * given "", and returns those names as a new array. The argument must not be null, because
     * equals is called on it.
     */
    public final Object[] loadBlocks(String vineyard) 
    {
    	String query;
    	ArrayList<String> blockArray = new ArrayList<String>();
    	ResultSet rs = null;
    	PreparedStatement stmt = null;
    	
    	try 
    	{
    		// The empty string selects every block, with no parameter and no title change.
    		if (vineyard.equals("")) 
    		{
    			query = "SELECT NAME FROM VINEYARD_BLOCKS ORDER BY NAME;";
    			rs = Database.getInstance().executeQuery(query);
    		} else {
    			// Doubled apostrophes are collapsed, so "Hill''s" becomes "Hill's". The name is
    			// then bound as a statement parameter, which takes the plain text, and it is also
    			// used as the section title.
    			String vineyardName = vineyard.replaceAll("''", "'");
    			query = "SELECT NAME FROM VINEYARD_BLOCKS WHERE VINEYARD=? ORDER BY NAME";
    			this.blockSection.setTitle(vineyardName);
    			stmt = Database.getInstance().getConnection().prepareStatement(query);
    			stmt.setString(1, vineyardName);
    			rs = stmt.executeQuery();
    		}
    		
    		// Names arrive sorted by NAME, and the list shows them in that order.
    		while (rs.next()) 
    		{
    			blockArray.add(rs.getString(1));
    		}
		} catch (SQLException e) 
		{
			// On a SQL error the stack trace is printed and the method goes on: the list shows
			// whatever names were read before the failure, possibly none.
			e.printStackTrace();
		} finally {
			try 
			{
				if (rs != null) 
				{
					rs.close();
				}
			} catch (SQLException e) 
			{
				e.printStackTrace();
			}
			try 
			{
				if (stmt != null) 
				{
					stmt.close();
				}
			} catch (SQLException e) 
			{
				e.printStackTrace();
			}
		}

    	blockList.setListData(blockArray.toArray());

    	// The button is still null during the constructor's own call.
    	if (selectAllButton != null) {
    		if (blockList.getModel().getSize() == 0) 
    		{
    			selectAllButton.setEnabled(false);
    		} else {
    			selectAllButton.setEnabled(true);
    		}
    	}
    	
    	// Builds a second array, separate from the one handed to the list.
    	return blockArray.toArray();

    }
}
