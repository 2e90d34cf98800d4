/*
 * Toolbar button whose arrow shows the recent-batches menu, which is requested from the options
 * object on each createPopupMenu call.
 */
package com.alvalix.amphora;

import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public class RecentBatchesButton extends PopupButton
{
    public RecentBatchesButton(JToolBar toolBar, Amphora amphora, String name, ImageIcon icon)
    {
        this.amphora = amphora;
        this.setText(name);
        this.setIcon(icon);
        this.getArrowButton().setToolTipText("Recent Batches");
        this.addToToolBar(toolBar);
        // The top margin is the toolbar height minus twice the icon height. A 40-pixel toolbar
        // with a 16-pixel icon gives 8.
        this.getArrowButton().setMargin(new Insets(toolBar.getPreferredSize().height - icon.getIconHeight()*2, 0, 3, 0));
    }
    
    public JPopupMenu createPopupMenu()
    {
        return amphora.getOptions().getRecentBatchesMenu();
    }
    
    private Amphora amphora;
}
