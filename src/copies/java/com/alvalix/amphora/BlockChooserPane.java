/*
 * Shows vineyard block names from the VINEYARD_BLOCKS table in a multi-select, type-ahead list
 * inside a collapsible panel. The constructor fills the list with every block. Later calls to
 * loadBlocks reload it with all blocks or with one vineyard's blocks, and return the same names as
 * a new array. Callers read the user's choice through the selection getters.
 */
package com.alvalix.amphora;

import java.awt.BorderLayout;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

/**
 * Panel listing the vineyard blocks in the database, optionally limited to
 * one vineyard.
 */
public class BlockChooserPane extends JPanel {

    /**
     * Holds the block names; each loadBlocks call replaces its data wholesale.
     */
    private JList blockList;

    private CollapsiblePanel blockPanel;

    public BlockChooserPane() {
        blockList = new JList();
        // Must pass an empty name: blockPanel is still null here, and only a non-empty name makes
        // loadBlocks touch it.
        loadBlocks("");
        blockList.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        blockList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        blockList.setVisibleRowCount(20);
        blockList.setCellRenderer(new BlockRenderer());

        // Make the blockList type-ahead sensitive
        new ListTypeAheadHandler().registerKeys(blockList);
        JScrollPane blockScroller = new JScrollPane(blockList);

        JToolBar toolBar = new JToolBar();
        toolBar.setRollover(true);
        toolBar.setFloatable(false);

        setLayout(new BorderLayout());
        JPanel blockTab = new JPanel(new BorderLayout());
        blockTab.add(blockScroller, BorderLayout.CENTER);

        // The toolbar holds no buttons and its tools are turned off.
        blockPanel = new CollapsiblePanel("All Blocks", toolBar, blockTab);
        blockPanel.setToolsEnabled(false);
        add(blockPanel, BorderLayout.CENTER);
    }

    public final void clearSelection() {
        blockList.clearSelection();
    }

    /**
     * Returns the first selected name, or null when nothing is selected.
     */
    public final Object getSelectedBlock() {
        return blockList.getSelectedValue();
    }

    public final Object[] getSelectedBlocks() {
        return blockList.getSelectedValues();
    }

    /**
     * An empty string loads every block; any other value loads that vineyard's blocks, ordered by
     * name. A null argument fails with NullPointerException at the equals check.
     */
    public final Object[] loadBlocks(String vineyard) {
        ArrayList<String> blocks = new ArrayList<String>();
        String vineyardName = null;
        if (!vineyard.equals("")) { // Show only the selected vineyard
            // Turns doubled single quotes back into single ones, e.g. O''Neil becomes O'Neil,
            // because the name is bound as a parameter rather than pasted into the SQL.
            vineyardName = vineyard.replaceAll("''", "'");
            blockPanel.setVineyardName(vineyardName);
        }
        Database db = Database.getInstance();
        PreparedStatement statement = null;
        ResultSet results = null;
        try {
            if (vineyardName == null) { // Show all blocks
                results = db.executeQuery("SELECT NAME FROM VINEYARD_BLOCKS ORDER BY NAME;");
            } else {
                statement = db.getConnection().prepareStatement(
                        "SELECT NAME FROM VINEYARD_BLOCKS "
                        + "WHERE VINEYARD=? "
                        + "ORDER BY NAME");
                statement.setString(1, vineyardName);
                results = statement.executeQuery();
            }
            while (results.next()) {
                blocks.add(results.getString(1));
            }
        } catch (SQLException e) {
            // The error is only printed, so the list shows the rows read before the failure,
            // possibly none.
            e.printStackTrace();
        } finally {
            try {
                // The result set is closed before its statement; the statement stays null on the
                // all-blocks path.
                if (results != null) {
                    results.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        blockList.setListData(blocks.toArray());
        // The returned array is separate from the one handed to the list.
        return blocks.toArray();
    }
}
