/*
 * Adds a toolbar button whose popup lists ten event types. Choosing one opens a new-entry form of
 * that type and then refreshes the batch that the application's batch opener currently holds. The
 * constructor builds the menu once into a single popup, which createPopupMenu returns on every
 * request. One shared listener finds the chosen item by comparing the event source with the item
 * array.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.JidePopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public class NewEventDropDown extends PopupMenuButton{
    private JidePopupMenu popupMenu;
    private ImageIcon icon = Icons.getInstance().getTableAdd();
    /**
     * One listener serves every item. It scans from index 1 because slot 0 of items stays null,
     * and it stops at the first match. No action command is set on the items, so Swing uses each
     * item's text: choosing "Filter" calls openForm("Filter", false).
     */
    private ActionListener listener = new ActionListener() {
        @Override
        public final void actionPerformed(ActionEvent e) {
            for(int x = 1; x < items.length; x++){
                if(e.getSource() == items[x]){
                    // Edit mode is set to "new" before the form opens. Afterwards the batch is
                    // reopened and its view reloaded, using the id the batch opener already holds.
                    app.setEditMode("new");
                    app.openForm(e.getActionCommand(), false);
                    app.getBatchOpener().openBatch(app.getBatchOpener().getBatchId(), true);
                    app.loadBatchView(app.getBatchOpener().getBatchId());
                    break;
                }
            }
        }
    };
    private JMenuItem[] items;
    private Amphora app;
    
    public NewEventDropDown(JToolBar toolbar, Amphora app){
        this.app = app;
        this.setToolTipText("Create New Event");
        this.getButton().setIcon(Icons.getInstance().getTableAdd());
        addToToolBar(toolbar);
        setFocusable(false);
        // The popup must exist before buildMenu runs, because buildMenu adds every item to it.
        popupMenu = new JidePopupMenu();
        buildMenu();
    }
    
    @Override
    public JPopupMenu createPopupMenu(){
        return popupMenu;
    }
    
    // Index 0 is left unused
    public final void buildMenu(){
        // Eleven slots hold ten items, so each item's index equals its position in the menu,
        // counting from 1.
        items = new JMenuItem[11];
        items[1] = new JMenuItem("Addition", icon);
        items[1].addActionListener(listener);
        popupMenu.add(items[1]);
        
        items[2] = new JMenuItem("Bottle", icon);
        items[2].addActionListener(listener);
        popupMenu.add(items[2]);
        
        items[3] = new JMenuItem("Cap Management", icon);
        items[3].addActionListener(listener);
        popupMenu.add(items[3]);
        
        items[4] = new JMenuItem("Chaptalization", icon);
        items[4].addActionListener(listener);
        popupMenu.add(items[4]);
        
        items[5] = new JMenuItem("Filter", icon);
        items[5].addActionListener(listener);
        popupMenu.add(items[5]);
        
        items[6] = new JMenuItem("Measurement", icon);
        items[6].addActionListener(listener);
        popupMenu.add(items[6]);
        
        items[7] = new JMenuItem("Press", icon);
        items[7].addActionListener(listener);
        popupMenu.add(items[7]);
        
        items[8] = new JMenuItem("Racking", icon);
        items[8].addActionListener(listener);
        popupMenu.add(items[8]);
        
        items[9] = new JMenuItem("Tasting", icon);
        items[9].addActionListener(listener);
        popupMenu.add(items[9]);
        
        items[10] = new JMenuItem("Top Up", icon);
        items[10].addActionListener(listener);
        popupMenu.add(items[10]);
    }
}
