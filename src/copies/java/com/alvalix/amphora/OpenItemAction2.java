/*
 * Opens a batch from a menu or toolbar item. The action's display name doubles as the batch id
 * passed to openBatch, so the label must match that id exactly.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class OpenItemAction2 extends AbstractAction
{

    public OpenItemAction2(Amphora amphora, String name)
    {
        this.amphora = amphora;

        putValue(Action.NAME, name);
        putValue(Action.SMALL_ICON, Icons.getInstance().getBatch());
        putValue(Action.SHORT_DESCRIPTION, name);
    }

    public void actionPerformed(ActionEvent evt)
    {
        amphora.getBatchInfo().openBatch(getValue(Action.NAME).toString(), false);
    }


    private Amphora amphora;


} //end class OpenItemAction2
