/*
 * Toolbar button with a drop-down menu for starting new records. The menu is built once in the
 * constructor, and the same popup instance is returned each time it is requested. The popup holds
 * an empty Process submenu and an Event submenu of ten items. All ten items share one listener,
 * which checks the event source by identity and acts only on the Additions item.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public class NewRecordButton extends PopupMenuButton {
    private Amphora app;
    private JPopupMenu popupMenu;
	private JMenuItem additionsItem;
	private JMenuItem bottleItem;
	private JMenuItem chaptalizationItem;
	private JMenuItem capManagementItem;
	private JMenuItem filterItem;
	private JMenuItem measurementsItem;
	private JMenuItem pressItem;
	private JMenuItem rackingsItem;
	private JMenuItem tastingsItem;
	private JMenuItem topUpsItem;
	/**
	 * Shared by every item. It tells the items apart by comparing the event source to the item
	 * fields.
	 */
	private ActionListener menuListener;

    /**
     * Class representing a new record button in the tool bar.
     *
     * @param toolbar the specified tool bar
     */
    public NewRecordButton(Amphora app, JToolBar toolbar) {
        this.app = app;

        setToolTipText("New Record");
        getButton().setIcon(Icons.getInstance().getTableAdd());
        addToToolBar(toolbar);

        setFocusable(false);

		// buildMenu must run before createPopupMenu is called, or that method would return null.
		buildMenu();
	}

    public final void buildMenu() {

		// Calling buildMenu again creates a new listener, new items and a new popup and replaces
		// the fields.
		menuListener = new ActionListener() {
			public final void actionPerformed(final ActionEvent e) {


				// handle insert type
				if (e.getSource() == additionsItem) {
                    // The item's text is used as the results name, the selected report name and
                    // the form name. Edit mode is set to new before openForm is called.
                    app.displayResults(additionsItem.getText());

                    app.getNotesPane().setEditable(false);
					app.getMainTable().getTableHeader().setVisible(true);
                    app.setSelectedReport(additionsItem.getText());

					// switch to new record mode
                    app.setEditMode("new");
					app.openForm(additionsItem.getText(), false);
				}

			}
		};

        this.popupMenu = new JPopupMenu();

		// create menu
		final JMenu eventMenu = new JMenu("Event");
		// The Process menu gets no items.
		final JMenu processMenu = new JMenu("Process");

		// create items and add listeners
		additionsItem = new JMenuItem("Additions");
		additionsItem.addActionListener(menuListener);

		bottleItem = new JMenuItem("Bottle");
		bottleItem.addActionListener(menuListener);

		capManagementItem = new JMenuItem("Cap Management");
		capManagementItem.addActionListener(menuListener);

		chaptalizationItem = new JMenuItem("Chaptalization");
		chaptalizationItem.addActionListener(menuListener);

		filterItem = new JMenuItem("Filter");
		filterItem.addActionListener(menuListener);

		measurementsItem = new JMenuItem("Measurements");
		measurementsItem.addActionListener(menuListener);

		pressItem = new JMenuItem("Press");
		pressItem.addActionListener(menuListener);

		rackingsItem = new JMenuItem("Rackings");
		rackingsItem.addActionListener(menuListener);

		tastingsItem = new JMenuItem("Tastings");
		tastingsItem.addActionListener(menuListener);

		topUpsItem = new JMenuItem("Top Ups");
		topUpsItem.addActionListener(menuListener);

		// add items to event menu
		eventMenu.add(additionsItem);
		eventMenu.add(bottleItem);
		eventMenu.add(capManagementItem);
		eventMenu.add(chaptalizationItem);
		eventMenu.add(filterItem);
		eventMenu.add(measurementsItem);
		eventMenu.add(pressItem);
		eventMenu.add(rackingsItem);
		eventMenu.add(tastingsItem);
		eventMenu.add(topUpsItem);

		// add process menues to popup menu
        popupMenu.add(processMenu);
        // Process is added first, so it appears above Event in the popup.
        popupMenu.add(eventMenu);
    }

    /**
     * Create pop up menu when arrow button is clicked.
     *
     * @return popupMenu  the popup menu
     */
    @Override
    public JPopupMenu createPopupMenu() {
        // Returns the one popup built in buildMenu rather than a new one on each call.
        return this.popupMenu;
    }
}
