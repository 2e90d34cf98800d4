/*
 * Swing action that switches the main window to its active-batches view, sets the header icon to
 * match, then has the shared database commit any pending changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class ActiveBatchesAction extends AbstractAction {
	  private Amphora app;

	  public ActiveBatchesAction(Amphora frame) {
		app = frame;
	    this.putValue(Action.NAME, "Active Batches");
	    this.putValue(Action.SMALL_ICON, Icons.getInstance().getActiveBatch());
	    this.putValue(Action.SHORT_DESCRIPTION, "Active Batches");
	  }

	  @Override
	  public void actionPerformed(ActionEvent e) {
		app.showActiveBatches();
		app.setHeaderIcon(Icons.getInstance().getFixed());
	    Database.getInstance().commitChanges();
	  }

}
