package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * The action to view a batch status report.
 */
class BatchStatusAction extends AbstractAction {
   private Amphora amphora;

   /**
    * Creates an action view a batch status report.
    */
   public BatchStatusAction(Amphora a) {
      amphora = a;
      putValue(Action.NAME,Messages.getString("BatchStatusAction.0")); //$NON-NLS-1$
      putValue(Action.SMALL_ICON,Icons.getInstance().getGreen());
      putValue(Action.SHORT_DESCRIPTION,Messages.getString("BatchStatusAction.0")); //$NON-NLS-1$
   }   

   /**
    * Shows the batch status view read-only with visible column headers, then commits pending
    * database changes.
    */
   public void actionPerformed(ActionEvent evt) {
      // The view is looked up by this action's display name.
      amphora.displayResults(getValue(Action.NAME).toString());
      amphora.getQueryEditor().setEditable(false);
      amphora.getMainTable().getTableHeader().setVisible(true);
      amphora.setHeaderIcon(Icons.getInstance().getGreen());
      Database.getInstance().commitChanges();
   }
}
