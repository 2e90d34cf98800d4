/*
 * Action whose localized name, icon and tooltip come from the message bundle and icon set; when
 * fired it may switch the chooser to the vineyard view, locks the notes pane, shows the table
 * header, then selects and displays the report named by the action.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Display data from chooser panel.
 */ 
class ChooserAction extends AbstractAction {
  private ChooserPane chooser;
  private Amphora amphora;
    
  public ChooserAction(ChooserPane p, Amphora a) {
    super();
    this.chooser = p;
    this.amphora = a;
    this.putValue(AbstractAction.NAME, MessageBundle.lookup( "ChooserPane.114"));
    this.putValue(AbstractAction.SMALL_ICON, Icons.getInstance().getWrite());
    this.putValue(AbstractAction.SHORT_DESCRIPTION, MessageBundle.lookup( "ChooserPane.114"));
    }
    
  public void actionPerformed(ActionEvent e) {
    // The navigator switches to the vineyard view only while the vineyard view button is not selected.
    if (!amphora.getViewButtonBar().getVineyardButton().isSelected())
      chooser.showVineyardView();
    amphora.getNotesPane().setEditable(false);
    amphora.getMainTable().getTableHeader().setVisible(true);
    // The action's display name serves as the report key, so the selected report and the displayed
    // results both follow the label text.
    amphora.setSelectedReport(this.getValue(AbstractAction.NAME).toString());
    amphora.displayResults(this.getValue(AbstractAction.NAME).toString());
    amphora.setHeaderIcon(Icons.getInstance().getWrite());
    }
  }
