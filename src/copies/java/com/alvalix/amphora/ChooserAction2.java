/*
 * Action labelled with the ChooserPane.0 message that reopens the current batch in the main
 * window, then sets the views header icon and commits pending database changes.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class ChooserAction2 extends AbstractAction {

    private Amphora app;

    public ChooserAction2(Amphora app) {
        super();
        this.app = app;
        putValue(Action.NAME, Messages.getString("ChooserPane.0")); //$NON-NLS-1$
        putValue(Action.SMALL_ICON, Icons.getInstance().getViews());
        putValue(Action.SHORT_DESCRIPTION, Messages.getString("ChooserPane.0")); //$NON-NLS-1$
    }

    public void actionPerformed(ActionEvent e) {
        // The batch id is read at click time, so the batch current then is shown.
        app.showBatch(app.getBatchInfo().getId());
        app.setHeaderIcon(Icons.getInstance().getViews());
        Database.getInstance().commitChanges();
    }
}
