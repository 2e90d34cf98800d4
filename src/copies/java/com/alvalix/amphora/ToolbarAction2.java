package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * 
 * This class implements a toolbar action that opens a batch.
 * 
 */
@SuppressWarnings("serial")
class ToolbarAction2 extends AbstractAction {

    private Amphora amphora;

    /**
     * Create an instance.
     * 
     * @param a
     *            app instance
     */

    public ToolbarAction2(Amphora a) {

        amphora = a;

        putValue(Action.NAME, Messages.getString("Toolbar.4"));
        putValue(Action.SMALL_ICON, Icons.getInstance().getOpen());
        putValue(Action.SHORT_DESCRIPTION, Messages.getString("Toolbar.4"));
    }

    /**
     * Load batch and commit changes.
     */
    public void actionPerformed(ActionEvent e) {

        amphora.openBatch();

        // Force all table changes to be committed.
        Database.getInstance().commitChanges();
    }
}
