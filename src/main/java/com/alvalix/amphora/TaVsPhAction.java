/*
 * Swing action for the built-in TA vs pH report. Performing it shows that report, makes notes
 * read-only, shows the table header, sets the header icon and commits; unlike NamedAction it
 * doesn't record a selected report.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the built-in TA vs pH report.
 */
class TaVsPhAction extends AbstractAction {

  private Amphora amphora;

  public TaVsPhAction(Amphora amphora) {
    super();
    this.amphora = amphora;
    putValue(NAME, "TA vs pH");
    putValue(SMALL_ICON, Icons.getInstance().getFixed());
    putValue(SHORT_DESCRIPTION, "TA vs pH");
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    amphora.displayResults(getValue(NAME).toString());
    // Set visibility and editable
    amphora.getNotesPane().setEditable(false);
    amphora.getMainTable().getTableHeader().setVisible(true);
    amphora.setHeaderIcon(Icons.getInstance().getFixed());
    Database.getInstance().commitChanges();
  }
}
