package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Sets the header bar icon image and displays the
 * results for this report.
 */
class ChooserAction3 extends AbstractAction {
    private ChooserPane controller;
    private Amphora amphora;
    
    public ChooserAction3(ChooserPane controller, Amphora aph)
    {
        this.controller = controller;
        amphora = aph;
        
		putValue(Action.NAME, MessageBundle.lookup("ChooserPane.97"));
		putValue(Action.SMALL_ICON, Icons.getInstance().getWrite());
		putValue(Action.SHORT_DESCRIPTION, MessageBundle.lookup("ChooserPane.97"));
	}
	
    public void actionPerformed(ActionEvent e) {
        // The navigator switches to the inventory view only while the inventory view button is not selected.
        if (!amphora.getViewButtonBar().getInventoryButton().isSelected())
        {
	        controller.showInventoryView();
        }
        amphora.getNotesPane().setEditable(false);
        amphora.getMainTable().getTableHeader().setVisible(true);
        // The report name is recorded before the results are displayed under the same name.
        amphora.setSelectedReport(getValue(Action.NAME).toString());
        amphora.displayResults(getValue(Action.NAME).toString());
        amphora.setHeaderIcon(Icons.getInstance().getWrite());
	}
}
