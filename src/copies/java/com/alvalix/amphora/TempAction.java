/*
 * Shows the temperature report in the main window. When fired, it hands its localized name to the
 * controller's result display, makes the query editor read-only, shows the table header with the
 * green icon, and then commits pending database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * The action to view the temperature report.
 */
class TempAction extends AbstractAction {
   private Amphora amphora;

   /**
    * Creates an action to view the temperature report.
    */
   public TempAction(Amphora a) {
      amphora = a;
      putValue(Action.NAME,Messages.getString("TempAction.0")); //$NON-NLS-1$
      putValue(Action.SMALL_ICON,Icons.getInstance().getGreen());
      putValue(Action.SHORT_DESCRIPTION,Messages.getString("TempAction.0")); //$NON-NLS-1$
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
