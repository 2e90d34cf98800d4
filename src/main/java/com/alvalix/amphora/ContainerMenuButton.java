/*
 * Builds a toolbar button whose popup menu lists each container name read from the database, and
 * adds the chosen container to the application's chart canvas. The constructor creates the
 * listener and the empty popup before loadContainers fills it, since each menu item needs both.
 * createPopupMenu hands back that same prebuilt menu.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public class ContainerMenuButton extends PopupMenuButton
{
    private JPopupMenu popupMenu;
    private JMenuItem containerMenuItems[];
    private ActionListener myListener;
    private Amphora amphora;

    public ContainerMenuButton(JToolBar toolBar, Amphora amphora)
    {
            // Matches the event source against the stored items and passes the item's action
            // command to addTank; for a JMenuItem built from a name, that command defaults to the
            // name.
            myListener = new ActionListener() {
                    public final void actionPerformed(ActionEvent evt)
                    {
                            for(int i=0; i<containerMenuItems.length; i++) {
                                    if(evt.getSource() == containerMenuItems[i]) {
                                            String selection = evt.getActionCommand();
                                            amphora.getChartCanvas().addTank(selection);
                                    }
                            }
                    }
            };
            this.amphora = amphora;
            this.setToolTipText("Add Containers to Map");
            this.getButton().setIcon(Icons.getInstance().getMapAdd());
            addToToolBar(toolBar);
            setFocusable(false);
            popupMenu = new JPopupMenu();
            loadContainers();
    }

    public JPopupMenu createPopupMenu()
    {
            return popupMenu;
    }

    public final void loadContainers()
    {
            String query = "SELECT NAME FROM CONTAINERS ORDER BY NAME";
            ResultSet rs = Database.getInstance().executeQuery(query);
            ArrayList nameList = new ArrayList();

            try {
                    while(rs.next()) {
                            nameList.add(rs.getString(1));
                    }
            } catch(SQLException e) {
                    // When the read fails, the error is shown and the menu is built from the names
                    // gathered so far.
                    MessageDialogs.showError(amphora, e.getMessage());
            } finally {
                    try {
                            rs.close();
                    } catch(SQLException e) {
                            e.printStackTrace();
                    }
            }
            // Slot 0 is left unset and the names fill slots 1 to n, so 3 containers give an array
            // of length 4. The listener's comparison with the empty slot never matches, because an
            // event source is never null.
            containerMenuItems = new JMenuItem[nameList.size() + 1];
            for(int i=1; i< containerMenuItems.length; i++) {
                    this.containerMenuItems[i] = new JMenuItem(nameList.get(i-1).toString(),
                                    Icons.getInstance().getContainer());
                    this.containerMenuItems[i].addActionListener(myListener);
                    popupMenu.add(containerMenuItems[i]);
            }
    }
}
