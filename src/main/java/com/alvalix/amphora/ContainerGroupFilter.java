/*
 * Provides a toolbar button with a popup of radio items that filters a RackListPanel table by
 * container group. rebuildGroupMenu reads the distinct, non-empty group names from the database
 * and rebuilds the menu as "All Groups" followed by those names. Choosing an item stores its text
 * as the selected group. It then replaces the panel's table model through the panel's "from" or
 * "to" builder and reconfigures and resizes the columns. rebuildGroupMenu runs from the
 * constructor and can be called again to pick up changed groups.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.JidePopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;

public class ContainerGroupFilter extends PopupMenuButton {

    private JidePopupMenu popupMenu;
    private ImageIcon icon = Icons.getInstance().getContainers();
    /**
     * Shared by every menu item; the action command is the item text, so the group name itself is
     * passed to the model builder.
     */
    private ActionListener groupListener = new ActionListener() {
        public final void actionPerformed(ActionEvent ae) {
            selectedGroup = ae.getActionCommand();
            // In any mode other than "from" or "to", only selectedGroup is updated and the table
            // is left as it is.
            if (filter.getMode().equals("from")) {
                filter.getTable().setModel(filter.createFromTableModel(selectedGroup));
                filter.configureColumns();
                filter.sizeColumns();
            } else if (filter.getMode().equals("to")) {
                filter.getTable().setModel(filter.createToTableModel(selectedGroup));
                filter.configureColumns();
                filter.sizeColumns();
            }
        }
    };
    private JRadioButtonMenuItem[] menuItems;
    private Amphora amphora;
    /**
     * Number of group rows read by the last rebuild; it does not count the "All Groups" entry.
     */
    private int groupCount = 0;
    private String selectedGroup = "All Groups";
    private RackListPanel filter;

    /**
     * Constructs a button widget to choose the container group filter.
     * @param toolbar the JToolBar to add the button
     * @param amp application instance
     * @param filter the panel whose table is filtered
     */
    public ContainerGroupFilter(JToolBar toolbar, Amphora amp, RackListPanel filter) {
        this.amphora = amp;
        this.filter = filter;
        setToolTipText("Filter by Container Group");
        getButton().setIcon(Icons.getInstance().getContainers());
        addToToolBar(toolbar);
        setFocusable(false);
        popupMenu = new JidePopupMenu();
        rebuildGroupMenu();
    }

    @Override
    public JPopupMenu createPopupMenu() {
        return popupMenu;
    }

    public final int getGroupCount() {
        return groupCount;
    }

    /**
     * Returns the first group in sort order. It needs at least one group, since index 2 exists
     * only when a group row was read.
     */
    public String getFirstGroupName() {
        return menuItems[2].getText();
    }

    public String getSelectedGroup() {
        return selectedGroup;
    }

    public final void rebuildGroupMenu() {
        String query = "";
        // Clears the old items so that a rebuild does not append duplicates.
        if (popupMenu.getSubElements().length > 0) {
            popupMenu.removeAll();
        }
        query = "SELECT DISTINCT GROUPS FROM CONTAINERS WHERE GROUPS!='' ORDER BY GROUPS";
        ResultSet rs = Database.getInstance().executeQuery(query);
        ArrayList temp = new ArrayList();
        // Reset before counting so that repeated rebuilds do not add up.
        groupCount = 0;
        try {
            while (rs.next()) {
                groupCount++;
                temp.add(rs.getString(1));
            }
        } catch (SQLException e) {
            // On a read error the menu is still built from whatever rows were read before the
            // failure.
            Messages.showError(amphora, e.getMessage());
        } finally {
            try {
                // Closed in finally whether or not reading failed.
                rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // A new ButtonGroup per rebuild keeps the radio items mutually exclusive within the fresh
        // menu.
        ButtonGroup bg = new ButtonGroup();
        // Two slots more than the group count, because "All Groups" sits at index 1 and groups
        // start at 2. For example, three groups give length 5, with groups at indices 2 to 4.
        menuItems = new JRadioButtonMenuItem[temp.size() + 2];

        menuItems[1] = new JRadioButtonMenuItem("All Groups", icon, true);
        bg.add(menuItems[1]);
        menuItems[1].addActionListener(groupListener);
        popupMenu.add(menuItems[1]);

        for (int i = 2; i < menuItems.length; i++) {
            // Shifts by two to read from the list; for instance, i = 2 takes the first group name.
            menuItems[i] = new JRadioButtonMenuItem(temp.get(i - 2).toString(), icon);
            bg.add(menuItems[i]);
            menuItems[i].addActionListener(groupListener);
            popupMenu.add(menuItems[i]);
        }
    }
}
