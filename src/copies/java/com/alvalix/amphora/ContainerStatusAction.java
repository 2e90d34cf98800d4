/*
 * Switches the main window to the container status view. The action's localized NAME is also the
 * view name passed to loadView, and every invocation ends by committing pending database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ContainerStatusAction extends AbstractAction
  {
    private Amphora amphora;
    private ChooserPane containerView;


    public ContainerStatusAction(Amphora amphora)
      {
        this.amphora=amphora;

        // The chooser pane is fetched only once, here, so getTreeModel must already return it when
        // this action is built.
        containerView=amphora.getTreeModel();

        this.putValue(NAME,Messages.getString("ContainerStatusAction.0"));

        this.putValue(SMALL_ICON,Icons.getInstance().getWrite());

        this.putValue(SHORT_DESCRIPTION,Messages.getString("ContainerStatusAction.0"));

      }

  public void actionPerformed(ActionEvent e)
      {

       boolean selected=amphora.getTableModel().getStatusToggle().isSelected();

       // When the status toggle is off, the chooser first shows the container view. When it is on,
       // the table is put into read-only details mode with its header visible.
       if (selected==false)
          {
           containerView.showContainerView();

           amphora.loadView(this.getValue(NAME).toString());
        }
       else
        {
         amphora.loadView(this.getValue(NAME).toString());

         // disable cell editing when in "Details Mode"
         amphora.getQueryEditor().setEditable(false);

         // show table header while in "Details Mode"
         amphora.getMainTable().getTableHeader().setVisible(true);
        }

       amphora.setHeadingIcon(Icons.getInstance().getWrite());

       Database.getInstance().commitChanges();
      }
  }
