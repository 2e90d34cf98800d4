package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/********************************************************************************
 * a utility class to listen for toolbar button clicks.                         *
 ********************************************************************************/
class ToolbarAction2 extends AbstractAction
{
    // ====================================================================================================
    // datamembers
    // ====================================================================================================
    private Amphora app;

    // ====================================================================================================
    // constructor
    // ====================================================================================================
    public ToolbarAction2(Amphora app)
    {
        super();
        this.app = app;

        // set the button name, icon and tool tip text
        putValue(Action.NAME, MessageBundle.lookup("Toolbar.5"));
        putValue(Action.SMALL_ICON, Icons.getInstance().getNewItem());
        putValue(Action.SHORT_DESCRIPTION, MessageBundle.lookup("Toolbar.5"));
    }

    // ====================================================================================================
    // methods
    // ====================================================================================================

    /**
     * do when the action is triggered. <br>
     * this is set to public by default.
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
	public void actionPerformed(ActionEvent ae)
    {
        app.openBatchDialog(getValue(Action.NAME).toString() );
        Database.getInstance().commitChanges();
    }
}
