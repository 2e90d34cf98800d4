package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Used to finish SQL editing of saved queries and reports.
 */
class FinishEditAction extends AbstractAction {

//Needed to update the TablePanel.
private ChooserPane pane;
//Needed to update the notes pane and the results.
private Amphora frame;

/**
 * Constructor.
 */
public FinishEditAction(ChooserPane pane, Amphora frame) {
super();
this.pane = pane;
this.frame = frame;
// The name is also the report name that actionPerformed passes on, so changing this label changes
// which report is selected and shown.
putValue(Action.NAME, MessageBundle.lookup("ChooserPane.113"));
putValue(Action.SMALL_ICON, Icons.getInstance().getWrite());
putValue(Action.SHORT_DESCRIPTION, MessageBundle.lookup("ChooserPane.113"));
}//Constructor;

/**
 * Ends editing and shows the results.
 */
@Override
public void actionPerformed(ActionEvent e) {
//The navigator switches to the vineyard view only when that view is not already shown.
if (!frame.getViewButtonBar().getVineyardButton().isSelected()) {
    // Show the vineyard view.
    pane.showVineyardView();
}//end if;
// Editing ends before the results are shown, so the editor is read-only while they are displayed.
frame.getNotesPane().setEditable(false);
//Restore the table column names;
frame.getMainTable().getTableHeader().setVisible(true);
frame.setSelectedReport(getValue(Action.NAME).toString());
frame.displayResults(getValue(Action.NAME).toString());
frame.setHeaderIcon(Icons.getInstance().getWrite());
}//end method;
}//end class;
