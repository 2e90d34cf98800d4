package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * This class responds to the action request shown when duplicate containers are found.
 */
class DuplicateContainersAction extends AbstractAction {
    /**
     * A reference to the parent Amphora instance.
     */
    private Amphora app;

    /**
     * The chooser pane obtained from the parent application; may be null.
     */
    private ChooserPane chooserPane;

    /**
     * Creates a new DuplicateContainersAction given a reference to the parent Amphora
     * instance.
     *
     * @param app the parent Amphora instance.
     */
    public DuplicateContainersAction(final Amphora app) {
        this.app = app;
        chooserPane = app.getChooserPane();

        putValue(Action.NAME, "Duplicate Containers Found");
        putValue(Action.SMALL_ICON, Icons.getInstance().getWarning());
        putValue(Action.SHORT_DESCRIPTION,
                "Duplicate Containers Found - Click here to check the issue.");
    }

    /**
     * Shows the active container status view and commits pending database changes.
     *
     * @param event the user action.
     */
    @Override
    public void actionPerformed(final ActionEvent event) {
        if (app.getViewButtonBar().getContainerButton().isSelected() || chooserPane == null) {
            app.displayResults("Container Status - Active");
            app.getNotesPane().setEditable(false);
            app.getMainTable().getTableHeader().setVisible(true);

        } else {
            chooserPane.showContainerView();
            app.displayResults("Container Status - Active");
        }

        app.setHeaderIcon(Icons.getInstance().getFixed());
        Database.getInstance().commitChanges();
    }
}
