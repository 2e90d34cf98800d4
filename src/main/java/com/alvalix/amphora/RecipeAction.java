/*
 * Swing action that shows the recipe for the batch held by the main window's batch opener, then
 * commits pending database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class RecipeAction
    extends AbstractAction
{
  private Amphora amphora;
  public RecipeAction(Amphora amphora)
  {
    this.amphora = amphora;
    putValue(Action.NAME, Messages.getString("RecipeAction.0")); //$NON-NLS-1$
    putValue(Action.SMALL_ICON, Icons.getInstance().getPage());
    putValue(Action.SHORT_DESCRIPTION, Messages.getString("RecipeAction.0")); //$NON-NLS-1$
  }

  public void actionPerformed(ActionEvent e)
  {
    // The batch ID is read when the action fires, not when it is built, so it follows the opener's
    // current batch.
    amphora.showRecipeForBatch(amphora.getBatchOpener().getBatchId());
    Database.getInstance().commitChanges();
  }
}
