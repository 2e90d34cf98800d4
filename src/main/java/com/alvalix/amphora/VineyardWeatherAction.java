package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Sets the header bar icon image and displays the
 * vineyard weather results.
 */
class VineyardWeatherAction extends AbstractAction {
    private ChooserPane controller;
    private Amphora amphora;
    
    public VineyardWeatherAction(ChooserPane controller, Amphora aph)
    {
        this.controller = controller;
        amphora = aph;
        
		putValue(Action.NAME, "Vineyard Weather");
		putValue(Action.SMALL_ICON, Icons.getInstance().getWrite());
		putValue(Action.SHORT_DESCRIPTION, "Vineyard Weather");
	}
	
    /**
     * The chooser shows the vineyard view only while its view button is unselected. Otherwise the
     * current filter is kept.
     */
    public void actionPerformed(ActionEvent e) {
        //determine if the vineyard view is shown
        if (!amphora.getViewButtonBar().getVineyardButton().isSelected())
        {
            controller.showVineyardView();
        }
        
        //setup the results dialog
        amphora.getNotesPane().setEditable(false);
		amphora.getMainTable().getTableHeader().setVisible(true);
		// The report name is recorded before the results are displayed under the same action name.
		amphora.setSelectedReport(getValue(Action.NAME).toString());
        amphora.displayResults(getValue(Action.NAME).toString());
        amphora.setHeaderIcon(Icons.getInstance().getWrite());
	}
}
