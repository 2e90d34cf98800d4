/*
 * Asks the controller to add a vineyard map and then commits pending database changes; its label,
 * tooltip and vineyard icon are set once in the constructor.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Command to start up the Grape Buying module.
 */
class VineyardNewAction extends AbstractAction {
   private Amphora amphora;

   /**
    * Creates a VineyardNewAction instance.
    */
   public VineyardNewAction(Amphora a) {
      amphora = a;
      // The same localized string serves as both the label and the tooltip.
      putValue(Action.NAME,Messages.getString("VineyardNewAction.0")); //$NON-NLS-1$
      putValue(Action.SMALL_ICON,Icons.getInstance().getVineyard());
      putValue(Action.SHORT_DESCRIPTION,Messages.getString("VineyardNewAction.0")); //$NON-NLS-1$
   }   
   
   public void actionPerformed(ActionEvent evt) {
      amphora.addVineyardMap();
      Database.getInstance().commitChanges();
   }
}
