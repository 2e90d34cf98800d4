package com.alvalix.amphora;

import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * Lists the most recently opened tables
 * 
 */
public class RecentTablesButton extends PopupMenuButton
{
	private ReportMenuBuilder recentTablesMenu;
	
	public RecentTablesButton(JToolBar _toolbar,Amphora _owner)
	{
		super();
		
		setToolTipText("Recently Viewed Tables");
		getButton().setIcon(Icons.getInstance().getTable());
		addToToolBar(_toolbar);
		setFocusable(false);
       
		// The owner's report menu builder supplies the menu, and createPopupMenu builds a new popup from
		// it on each call.
		recentTablesMenu=_owner.getReportMenuBuilder();
	}
	
	@Override
	public JPopupMenu createPopupMenu()
	{
		return recentTablesMenu.buildPopupMenu();
	}
}
