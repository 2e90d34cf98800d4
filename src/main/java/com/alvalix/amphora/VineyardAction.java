/*
 * Runs in one of two modes, set by the constructor used. Built with a chooser pane, it only asks
 * that pane to show the vineyard view. Built with the application and a label, it shows the
 * vineyard blocks picked by the event's action command, resets the map, and commits pending
 * database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class VineyardAction extends AbstractAction
{

	private ChooserPane	view;

	private Amphora amphora;

	public VineyardAction(ChooserPane view, boolean text)
	{
		this.view = view;

		if (text)
		{
			putValue(Action.NAME, MessageBundle.lookup("View.Vineyard"));
		}
		putValue(Action.SMALL_ICON, Icons.getInstance().getVineyard());
		putValue(Action.SHORT_DESCRIPTION, MessageBundle.lookup("View.Vineyard"));
	}

    public VineyardAction(Amphora a, String s) {
        super();
        amphora = a;
        putValue(NAME, s);
        putValue(SMALL_ICON, Icons.getInstance().getMap());
        putValue(SHORT_DESCRIPTION, s);
    }

	public void actionPerformed(ActionEvent evt)
	{
		// Only the second constructor sets amphora and only the first sets view, so a null here
		// means chooser-pane mode.
		if (amphora == null)
		{
			view.showVineyardView();
			return;
		}
        if (!amphora.getViewButtonBar().getVineyardButton().isSelected()) {
            amphora.hideDetailPane(); //Hide the detail pane only if the vineyard view isn't shown yet
        }
        // The map zoom goes back to 1.0 on every press, before refresh redraws the new blocks.
        amphora.getVineyardMap().setScale(1.0);
        amphora.setEditing(true);
        // The query comes from the event's action command, not from the action name, so each
        // button or menu item that fires this action can pick a different set of blocks.
        String queryString = evt.getActionCommand();
        amphora.setVineyardMapShown(false);
        amphora.getMainTable().getTableHeader().setVisible(true);
        amphora.showVineyardBlocks(queryString);
        amphora.setSelectedItem(queryString);
        amphora.getVineyardMap().refresh();
        amphora.setHeaderIcon(Icons.getInstance().getWrite());
        Database.getInstance().commitChanges();
	}
}
