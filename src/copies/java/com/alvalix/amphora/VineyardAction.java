/*
 * Switches the owning chooser pane to its vineyard card when performed. The constructor always
 * sets the icon and tooltip, and sets the localized label as the action name only when showName is
 * true.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class VineyardAction extends AbstractAction {

    private ChooserPane owner;

    public VineyardAction(ChooserPane owner, boolean showName) {
        super();
        this.owner = owner;
        // Without a name, the action carries only its icon and tooltip.
        if (showName) {
            putValue(Action.NAME, Messages.getString("View.Vineyard")); //$NON-NLS-1$
        }
        putValue(Action.SMALL_ICON, Icons.getInstance().getVineyard());
        putValue(Action.SHORT_DESCRIPTION, Messages.getString("View.Vineyard")); //$NON-NLS-1$
    }

    public void actionPerformed(ActionEvent e) {
        owner.showVineyardView();
    }
}
