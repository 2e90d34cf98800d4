/*
 * Wraps a named fixed report in a Swing action whose name doubles as label and tooltip. Performing
 * it shows that report's results, makes notes read-only, shows the table header, records the
 * report as selected, sets the header icon and commits.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Generic action for a hardcoded report.
 */
class NamedAction extends AbstractAction {

  private Amphora amphora;

  public NamedAction(Amphora amphora, String name) {
    super();
    this.amphora = amphora;
    putValue(NAME, name);
    putValue(SMALL_ICON, Icons.getInstance().getFixed());
    putValue(SHORT_DESCRIPTION, name);
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    amphora.displayResults(getValue(NAME).toString());
    // Set visibility and editable
    amphora.getNotesPane().setEditable(false);
    amphora.getMainTable().getTableHeader().setVisible(true);
    amphora.setSelectedReport(getValue(NAME).toString());
    amphora.setHeaderIcon(Icons.getInstance().getFixed());
    Database.getInstance().commitChanges();
  }

}
