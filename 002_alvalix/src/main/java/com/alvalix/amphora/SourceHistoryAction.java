package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Navigates to a source history view
 */
class SourceHistoryAction extends AbstractAction {
   private Amphora frame;
   /**
    * The source string is used as the action's name and tooltip, and as the name of the view to
    * load.
    */
   public SourceHistoryAction(Amphora frame, String source) {
      this.frame = frame;
      putValue(Action.NAME, source);
      putValue(Action.SMALL_ICON, Icons.getInstance().getHistoryIcon());
      putValue(Action.SHORT_DESCRIPTION, source);
   }
   public void actionPerformed(ActionEvent e) {
     frame.loadView(getValue(Action.NAME).toString());
     frame.getQueryEditor().setEditable(false);
     frame.getMainTable().getTableHeader().setVisible(true);
     frame.setReportName(getValue(Action.NAME).toString());
     frame.setHeadingIcon(Icons.getInstance().getHistoryIcon());
     // Pending database changes are committed after the view has loaded and the heading is set.
     Database.getInstance().commitChanges();
   }
}
