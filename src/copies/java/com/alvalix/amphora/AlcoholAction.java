/*
 * Shows the alcohol report in the main window. Firing it passes its localized name to the
 * controller's result display, makes the query editor read-only, shows the table header with the
 * green icon, and then commits pending database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Command for viewing the batch alcohol report.
 */
class AlcoholAction extends AbstractAction {
   private Amphora amphora;

   /**
    * Creates an action view a batch alcohol report.
    */
   public AlcoholAction(Amphora a) {
      amphora = a;
      putValue(Action.NAME,Messages.getString("AlcoholAction.0")); //$NON-NLS-1$
      putValue(Action.SMALL_ICON,Icons.getInstance().getGreen());
      putValue(Action.SHORT_DESCRIPTION,Messages.getString("AlcoholAction.0")); //$NON-NLS-1$
   }   

   public void actionPerformed(ActionEvent evt) {
      // The report requested is named by the NAME value set in the constructor.
      amphora.displayResults(getValue(Action.NAME).toString());
      amphora.getQueryEditor().setEditable(false);
      amphora.getMainTable().getTableHeader().setVisible(true);
      amphora.setHeaderIcon(Icons.getInstance().getGreen());
      Database.getInstance().commitChanges();
   }
}
