/*
 * Action that shows the report keyed by its own localized name, with the notes pane locked, the
 * table header visible and its icon in the header, and finally commits pending database changes
 * through the shared Database instance.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PhAction extends AbstractAction {
  private Amphora amphora;
  
  public PhAction(Amphora a) {
    super();
    this.amphora = a;
    this.putValue(AbstractAction.NAME, MessageBundle.lookup( "PHAction.0"));
    this.putValue(AbstractAction.SMALL_ICON, Icons.getInstance().getFixed());
    this.putValue(AbstractAction.SHORT_DESCRIPTION, MessageBundle.lookup( "PHAction.0"));
    }
  
  public void actionPerformed(ActionEvent e) {
    amphora.displayResults(this.getValue(AbstractAction.NAME).toString());
    amphora.getNotesPane().setEditable(false);
    amphora.getMainTable().getTableHeader().setVisible(true);
    amphora.setHeaderIcon(Icons.getInstance().getFixed());
    Database.getInstance().commitChanges();
    }
  }
