/*
 * Right-aligned, non-floating toolbar with a single rollover button that opens a popup of recently
 * viewed tables; it also builds a ViewMenuButton for the chooser, which callers reach through
 * getRecentTablesMenu.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.JideButton;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToolBar;

class RecentTablesToolBar extends JToolBar
{
    private ViewMenuButton recentTablesMenu;
    private JideButton recentTablesButton;
    private Amphora app;

	public RecentTablesToolBar(ChooserPane chooser, Amphora app)
	{
        this.app = app;
		ActionListener actionListener = new ActionListener()
		{
			public final void actionPerformed(ActionEvent event)
			{
				// Each click builds a new popup from the application's report menu builder and
				// shows it just below the button, at the button's x position and height within the
				// parent.
				if (event.getSource() == recentTablesButton)
					RecentTablesToolBar.this.app.getReportMenuBuilder().buildPopupMenu().show(recentTablesButton.getParent(),
                                                                                       recentTablesButton.getX(),
                                                                                       recentTablesButton.getHeight());
			}
		};

		setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
		recentTablesButton = new JideButton("", Icons.getInstance().getTableRecent());
		recentTablesButton.setToolTipText("Recently Viewed Tables");
		recentTablesButton.addActionListener(actionListener);
		// The button is not focusable, so clicking it leaves keyboard focus where it was.
		recentTablesButton.setFocusable(false);
		add(recentTablesButton);
		recentTablesMenu = new ViewMenuButton(RecentTablesToolBar.this, chooser);
		setRollover(true);
		setFloatable(false);
	}

	public final ViewMenuButton getRecentTablesMenu()
	{
		return recentTablesMenu;
	}
}
