/*
 * Shows the block names that are not yet in the given vineyard's map as a searchable check-box
 * list, with Select All and Clear All buttons, inside a collapsible panel above a hint label. The
 * constructor loads the names first, then builds the list and buttons and wires them to one shared
 * check-box selection model. The selection listener and the buttons keep Clear All enabled only
 * while at least one block is checked. Callers read the checked names back through
 * getSelectedBlock and getSelectedBlocks.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.SearchableUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This presents the blocks to be selected and added to a map.
 */

public class BlockSelectionPanel extends JPanel {

    private JButton selectAllButton;
    private JButton clearAllButton;

    private CollapsiblePanel blockPanel;

    private CheckBoxList blockList;

    public BlockSelectionPanel(final String parent) {
        // The listener refers to buttons and a list that are only assigned later in the
        // constructor; it runs only on clicks, after they all exist.
        ActionListener buttonListener = new ActionListener() {
            public final void actionPerformed(final ActionEvent evt) {
                if (evt.getSource() == selectAllButton) {
                    // Checks every row at once; with 3 blocks this is the interval 0 to 2. An
                    // empty list would give 0 to -1, but Select All is disabled in that case.
                    blockList.getCheckBoxListSelectionModel().addSelectionInterval(0, blockList.getModel().getSize() - 1);
                    clearAllButton.setEnabled(true);
                } else if (evt.getSource() == clearAllButton) {
                    blockList.getCheckBoxListSelectionModel().clearSelection();
                    // The ordinary row highlight is cleared as well as the checks, so no row stays
                    // highlighted once everything is unchecked.
                    blockList.getSelectionModel().clearSelection();
                    clearAllButton.setEnabled(false);
                }
            } // End of actionPerformed.
        };


        ListSelectionListener selectionListener = new ListSelectionListener() {
            public final void valueChanged(final ListSelectionEvent evt) {
                // This watches the check-box model, not the row selection, so Clear All follows
                // what is actually checked, including single clicks.
                if (blockList.getCheckBoxListSelectionModel().isSelectionEmpty()) {
                    clearAllButton.setEnabled(false);
                } else {
                    clearAllButton.setEnabled(true);
                }
            }
        };

        // The names must be loaded before the list is built, because the list takes its items only
        // at construction.
        Object[] availableBlocks = loadAvailableBlocks(parent);

        blockList = new CheckBoxList(availableBlocks);
        blockList.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        blockList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        blockList.setVisibleRowCount(20);
        // The click on any part of a row is passed to the check box, not only clicks on the box
        // itself.
        blockList.setClickInCheckBoxOnly(false);
        blockList.setCellRenderer(new VineyardBlockRenderer());
        blockList.getCheckBoxListSelectionModel().addListSelectionListener(selectionListener);
        // Adds type-ahead search over the list items.
        SearchableUtils.installSearchable(blockList);

        selectAllButton = new JButton("Select All");
        clearAllButton = new JButton("Clear All");
        // The clear button is disabled by default since there is nothing to
        // be cleared.
        clearAllButton.setEnabled(false);

        selectAllButton.addActionListener(buttonListener);
        clearAllButton.addActionListener(buttonListener);

        selectAllButton.setToolTipText("Select All Blocks");
        clearAllButton.setToolTipText("Clear All Blocks");

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 3));
        buttonPanel.add(selectAllButton);
        buttonPanel.add(clearAllButton);

        // Disable the selection button if there are no blocks in the list.
        if (blockList.getModel().getSize() == 0) {
            selectAllButton.setEnabled(false);
        }

        JScrollPane scrollPane = new JScrollPane(blockList);
        JToolBar toolBar = new JToolBar();

        toolBar.setRollover(true);
        toolBar.setFloatable(false);

        this.setLayout(new BorderLayout());

        JPanel mainPanel = new JPanel(new BorderLayout());

        mainPanel.add(scrollPane, BorderLayout.CENTER);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);

        String blockTitle = "No Available Blocks";

        // The title tells an empty list apart from a populated one.
        if (blockList.getModel().getSize() > 0) {
            blockTitle = "Available Blocks";
        }

        blockPanel = new CollapsiblePanel(blockTitle, toolBar, mainPanel);
        // The toolbar is empty, so it is hidden.
        blockPanel.setToolBarVisible(false);

        this.add(blockPanel, BorderLayout.CENTER);
        // Add the explanation hint.
        JLabel hint = new JLabel("Select blocks to add to map.");
        this.add(hint, BorderLayout.SOUTH);

    } // End of constructor.

    /**
     * This retrieves the selected value of the block list if a single mode is
     * operating.
     *
     * @return Selected block.
     */
    public final Object getSelectedBlock() {
      return blockList.getCheckBoxListSelectedValue();
    }

    public final Object[] getSelectedBlocks() {
      return blockList.getCheckBoxListSelectedValues();
    }

    public final Object[] loadAvailableBlocks(final String parentName) {
        // Picks names in VINEYARD_BLOCKS that do not appear in BLOCKS for this vineyard, sorted by
        // name; single quotes are doubled so a name like O'Brien stays inside the SQL literal.
        String query = "SELECT NAME FROM VINEYARD_BLOCKS WHERE NAME NOT IN (SELECT NAME FROM BLOCKS WHERE VINEYARD='" + parentName.replaceAll("'", "''") + "') ORDER BY NAME";
        ResultSet rs = Database.getInstance().executeQuery(query);
        ArrayList blocks = new ArrayList();
        try {
            while (rs.next()) {
                blocks.add(rs.getString(1));
            }
        } catch (SQLException e) {
            // On a read error the message is shown and the names read so far are still returned.
            Messages.showError(this, e.getMessage());
        } finally {
            try {
                rs.close();
            } catch (SQLException e2) {
                e2.printStackTrace();
            }
        }

        // Returns the names as Strings in query order, or an empty array when no rows match.
        return blocks.toArray();
    }

} // End of BlockSelectionPanel class.
