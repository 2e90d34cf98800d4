/*
 * Displays the fermentation detail results named by this action's NAME and puts the main table
 * into read-only details mode with a visible header. It then sets the heading icon and commits
 * pending database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FermDetailAction extends AbstractAction
  {
    private Amphora amphora;

    public FermDetailAction(Amphora amphora)
      {
        this.amphora=amphora;

        this.putValue(NAME,Messages.getString("FermDetailAction.0"));

        this.putValue(SMALL_ICON,Icons.getInstance().getWrite());

        this.putValue(SHORT_DESCRIPTION,Messages.getString("FermDetailAction.0"));

      }

  public void actionPerformed(ActionEvent e)
      {

       // The localized NAME text is passed as the result name, so changing that message changes
       // what is displayed.
       amphora.displayResults(this.getValue(NAME).toString());

       // disable cell editing when in "Details Mode"
       amphora.getQueryEditor().setEditable(false);

       // show table header while in "Details Mode"
       amphora.getMainTable().getTableHeader().setVisible(true);

       amphora.setHeaderIcon(Icons.getInstance().getWrite());

       Database.getInstance().commitChanges();
      }
  }
