/*
 * Builds an action named by a source string. Firing it passes that name to the main window's
 * displayResults, locks the notes pane, shows the table header and records the name as the
 * selected report, then commits pending database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Navigates to a source history view
 */
class SourceEventReport extends AbstractAction {
   private Amphora frame;
   public SourceEventReport(Amphora frame, String source) {
      this.frame = frame;
      putValue(Action.NAME, source);
      putValue(Action.SMALL_ICON, Icons.getInstance().getTableRecent());
      putValue(Action.SHORT_DESCRIPTION, source);
   }
   public void actionPerformed(ActionEvent e) {
     frame.displayResults(getValue(Action.NAME).toString());
     frame.getNotesPane().setEditable(false);
     frame.getMainTable().getTableHeader().setVisible(true);
     // The NAME value set in the constructor is read again here, so the displayed results and the
     // selected report name are the same string.
     frame.setSelectedReport(getValue(Action.NAME).toString());
     frame.setHeaderIcon(Icons.getInstance().getTableRecent());
     Database.getInstance().commitChanges();
   }
}
