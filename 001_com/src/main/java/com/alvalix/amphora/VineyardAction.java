package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class VineyardAction extends AbstractAction
{

	private ChooserPane	view;

	public VineyardAction(ChooserPane view, boolean text)
	{
		this.view = view;

		if (text)
		{
			putValue(Action.NAME, MessageBundle.lookup("View.Vineyard"));
		}
		putValue(Action.SMALL_ICON, IconCache.getInstance().getVineyard());
		putValue(Action.SHORT_DESCRIPTION, MessageBundle.lookup("View.Vineyard"));
	}

	public void actionPerformed(ActionEvent evt)
	{
		view.showVineyard();
	}
}
