/*
 * Menu or toolbar action whose title names a report: firing it shows that report read-only with
 * the table header visible, records it as the selected report, and commits pending database
 * changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class ShowBatchAction extends AbstractAction {
  private Amphora amphora;

  public ShowBatchAction(Amphora amphora, String title){
    this.amphora = amphora;
    putValue(Action.NAME, title);
    putValue(Action.SMALL_ICON, Icons.getInstance().getWrite());
    putValue(Action.SHORT_DESCRIPTION, title);
  }
    public void actionPerformed(ActionEvent event){
    	// The action NAME is the report key passed here and to setSelectedReport, so the title
    	// chooses the report.
    	amphora.displayResults(getValue(Action.NAME).toString());
      amphora.getNotesPane().setEditable(false);
      amphora.getMainTable().getTableHeader().setVisible(true);
      amphora.setSelectedReport(getValue(Action.NAME).toString());
      amphora.setHeaderIcon(Icons.getInstance().getWrite());
      Database.getInstance().commitChanges();
    }
}
