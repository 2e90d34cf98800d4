/*
 * Swing action that switches the main window to the active-batches display and sets the header
 * icon to the page icon. It then commits pending database changes through the shared database
 * instance.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class ActiveBatchesAction
    extends AbstractAction
{
  private Amphora amphora;
  public ActiveBatchesAction(Amphora amphora)
  {
    this.amphora = amphora;
    putValue(Action.NAME, "Active Batches"); //$NON-NLS-1$
    putValue(Action.SMALL_ICON, Icons.getInstance().getActiveBatch());
    putValue(Action.SHORT_DESCRIPTION, "Active Batches"); //$NON-NLS-1$
  }

  public void actionPerformed(ActionEvent e)
  {
    amphora.showActiveBatches();
    amphora.setHeaderIcon(Icons.getInstance().getPage());
    // The commit runs on every activation, after the display and header icon have been updated.
    Database.getInstance().commitChanges();
  }
}
