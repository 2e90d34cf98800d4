package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * A <code>ViewOpenAction</code> opens the named view.
 */
class ViewOpenAction extends AbstractAction
{
        /** This amphora's reference to the main application object */
        private Amphora amphora;
        /**
         * Class constructor, takes the name of the view as the second
         * parameter.
         *
         * @param view Reference to the main application window
         * @param name the query name
         */
        public ViewOpenAction(Amphora view, String name)
        {
                amphora=view;
                putValue(Action.NAME, name);
                putValue(Action.SMALL_ICON, Icons.getInstance().getViews());
                putValue(Action.SHORT_DESCRIPTION, name);
        }
       /**
        * On invocation of this action, the named view is loaded
        * and displayed.
        *
        * @param evt An event describing the action
        */
        public void actionPerformed(ActionEvent evt)
        {
                amphora.displayResults(getValue(Action.NAME).toString());
                amphora.getNotesPane().setEditable(false);
                amphora.getMainTable().getTableHeader().setVisible(true);
                amphora.setSelectedReport(getValue(Action.NAME).toString());
                amphora.setHeaderIcon(Icons.getInstance().getViews());
                Database.getInstance().commitChanges();
        }
}
