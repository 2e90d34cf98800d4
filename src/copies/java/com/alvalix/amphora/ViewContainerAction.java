/*
 * Switches the chooser pane to the container view.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ViewContainerAction extends AbstractAction
  {
    private ChooserPane containerView;

    public ViewContainerAction(ChooserPane view, boolean showName)
      {
        this.containerView=view;

        // When showName is false the action has no NAME, so a button built from it shows only the
        // icon, while the text still appears as its tooltip.
        if (showName)
          this.putValue(NAME, Messages.getString("View.Container"));

        this.putValue(SMALL_ICON,Icons.getInstance().getContainer());

        this.putValue(SHORT_DESCRIPTION,Messages.getString("View.Container"));

      }

  public void actionPerformed(ActionEvent e)
      {

       containerView.showContainerView();

      }
  }
