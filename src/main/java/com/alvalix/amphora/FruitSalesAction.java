/*
 * Switches the main window to the fruit sales report. When clicked, it brings up the vineyard view
 * if needed, locks the notes pane, shows the table header and asks the main window to select and
 * display the report named by this action's NAME.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FruitSalesAction extends AbstractAction 
{
    private ChooserPane salesPanel;
    
    private Amphora amphora;
    
	public FruitSalesAction(ChooserPane salesPanel, Amphora amphora) 
	{
		this.salesPanel = salesPanel;
        this.amphora = amphora;

        putValue(NAME, "Fruit Sales");
        putValue(SMALL_ICON, Icons.getInstance().getWrite());
        putValue(SHORT_DESCRIPTION, "Fruit Sales");
	}
	
	public void actionPerformed(ActionEvent e) 
	{
		if(!amphora.getViewButtonBar().getVineyardButton().isSelected())
            salesPanel.showVineyardView();
        
	    amphora.getNotesPane().setEditable(false);
	    amphora.getMainTable().getTableHeader().setVisible(true);
	    // The NAME value doubles as the report key, so changing the label set in the constructor
	    // also changes which report is selected and displayed.
	    amphora.setSelectedReport(getValue(NAME).toString());
	    amphora.displayResults(getValue(NAME).toString()); 
	    
        amphora.setHeaderIcon(Icons.getInstance().getWrite());
	}
}
