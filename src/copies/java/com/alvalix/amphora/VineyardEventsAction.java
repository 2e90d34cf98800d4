/*
 * Swing action that switches the main frame to vineyard events. It makes the query editor
 * read-only and shows the table header. It passes the action name to setReportName and
 * showEventSummary, then sets the vineyard heading icon.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Navigates to the Vineyard Events view
 */
class VineyardEventsAction extends AbstractAction {
   private ChooserPane sidebar;
   private Amphora frame;
   public VineyardEventsAction(ChooserPane bar, Amphora frame) {
      this.sidebar = bar;
      this.frame = frame;
      putValue(Action.NAME, "Vineyard Events");
      putValue(Action.SMALL_ICON, Icons.getInstance().getVineyard());
      putValue(Action.SHORT_DESCRIPTION, "Vineyard Events");
   }
   public void actionPerformed(ActionEvent e) {
     // The sidebar switches view only while the table model's toggle is unselected.
     if(!frame.getTableModel().getToggle().isSelected()) sidebar.showVineyardView();
     frame.getQueryEditor().setEditable(false);
     frame.getMainTable().getTableHeader().setVisible(true);
     frame.setReportName(getValue(Action.NAME).toString());
     frame.showEventSummary(getValue(Action.NAME).toString(), false);
     frame.setHeadingIcon(Icons.getInstance().getVineyard());
   }
}
