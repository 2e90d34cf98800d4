package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * The action that switches the main view to the report it is named after.
 */

class ViewSwitchAction extends AbstractAction {

    private Amphora amphora;

    /**
     * Constructor to create the action with a proper name and corresponding
     * icon.
     *
     * @param parent Frame to communicate with.
     * @param name Name of the button/toolbar switch.
     */
    public ViewSwitchAction(final Amphora parent, final String name) {
        super();

        amphora = parent;

        // The action name doubles as the report identifier passed to displayResults and
        // setSelectedReport, so it must match a report name.
        putValue(Action.NAME, name);
        putValue(Action.SMALL_ICON, Icons.getInstance().getWrite());
        putValue(Action.SHORT_DESCRIPTION, name);

    } // End of main constructor.


    /**
     * Switch the main view to the report named by this action.
     *
     * @param e Information about the event.
     */
    public void actionPerformed(final ActionEvent e) {
        // The graph is reset before the results are displayed. The notes pane is then made
        // read-only, since a report view is not edited.
        amphora.hideDetailPane();
        amphora.displayResults(getValue(Action.NAME).toString());
        amphora.getNotesPane().setEditable(false);
        amphora.getMainTable().getTableHeader().setVisible(true);

        // Swap the reference.
        amphora.setSelectedReport(this.getValue(Action.NAME).toString());

        // Update the table header icon to match.
        amphora.setHeaderIcon(Icons.getInstance().getWrite());
        // Pending database changes are committed on every view switch.
        Database.getInstance().commitChanges();
    } // End of actionPerformed.

} // End of ViewSwitchAction class.
