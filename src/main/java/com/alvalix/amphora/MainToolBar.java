/*
 * Builds the application's main toolbar and routes every click back to the main window. One shared
 * listener compares each event source with the stored buttons and menu items and calls the
 * matching window action. The open and log split buttons get drop-down lists of up to ten active
 * batches, read from the database once at construction. Each entry's text carries a numeric prefix
 * that the listener strips to recover the batch ID. Labels depend on a user preference, and the
 * log and backup buttons start disabled until the window enables them through the setters.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitButton;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.prefs.Preferences;

import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
  * This class constructs the main toolbar for the program
  */

class MainToolBar extends JToolBar {
	
	/**
	 * Held for the listener, which reaches it as MainToolBar.this.mainWindow on every event.
	 */
	private Amphora mainWindow;
	private JideSplitButton openButton, logButton;
	private JideButton newBatchButton, exitButton, allBatchesButton, activeBatchesButton, preferencesButton;
	private JideButton startPageButton, backupButton;
	/**
	 * Both arrays have eleven slots so an entry's index equals its on-screen number; slot 0 is
	 * never filled.
	 */
	private JMenuItem[] openMenuItems, logMenuItems;
	/**
	 * User preferences node for this class's package; the constructor reads only toolbarText from
	 * it, defaulting to true.
	 */
	private Preferences prefs = Preferences.userNodeForPackage(this.getClass());
	
	
	public MainToolBar(final Amphora mainWindow) {
		
		this.mainWindow = mainWindow;
		
		// Shared by every button and menu item. It branches on the identity of the event source,
		// so the fields it compares must hold the very objects it was registered on; they are
		// assigned below, before any event can fire.
		ActionListener listener = new ActionListener() {
		@Override
		public final void actionPerformed(ActionEvent ae) {
			// Fetched on every event, so it reflects whichever batch the window holds now.
			BatchOpener batchOpener = MainToolBar.this.mainWindow.getBatchOpener();
			// Fires for the main part of the open split button; choosing a drop-down entry fires
			// that entry's own item instead.
			if (ae.getSource() == openButton) {
				MainToolBar.this.mainWindow.openBatch();
			} else if (ae.getSource() == newBatchButton) {
				// The same message that labels the new-batch button is handed to the dialog.
				MainToolBar.this.mainWindow.openBatchDialog(MessageBundle.lookup("Toolbar.5"));
			} else if (ae.getSource() == allBatchesButton) {
				MainToolBar.this.mainWindow.showAllBatches();
				// Both batch views set the same header icon after the list is shown.
				MainToolBar.this.mainWindow.setHeaderIcon(Icons.getInstance().getFixed());
			} else if (ae.getSource() == activeBatchesButton) {
				MainToolBar.this.mainWindow.showActiveBatches();
				MainToolBar.this.mainWindow.setHeaderIcon(Icons.getInstance().getFixed());
			} else if (ae.getSource() == preferencesButton) {
				// Opens preferences with an empty string and no chart, unlike the map toolbar,
				// which passes "map".
				MainToolBar.this.mainWindow.showPreferences("", null);
			} else if (ae.getSource() == backupButton) {
				// The backup runs on the event thread between these two calls, so the wait cursor
				// covers all of it.
				MainToolBar.this.mainWindow.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				// Passes a new one-element array whose only entry is null.
				Database.getInstance().backupToFolder(new JMenuItem[1]);
				MainToolBar.this.mainWindow.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			} else if (ae.getSource() == exitButton) {
				MainToolBar.this.mainWindow.closeApp();
			} else if (ae.getSource() == logButton) {
				// Uses the current batch ID. The button starts disabled until setLogEnabled turns
				// it on.
				MainToolBar.this.mainWindow.openContainerDialog(MainToolBar.this.mainWindow.getBatchOpener().getBatchId());
			} else if (ae.getSource() == startPageButton) {
				// The map view is shown first, then the start page.
				MainToolBar.this.mainWindow.showMapView();
				MainToolBar.this.mainWindow.showStartPage();

			} else if (ae.getSource() == openMenuItems[1]) {
				// Items 1 to 9 read "N ID", so dropping two characters gives the ID: "3 B-07"
				// becomes "B-07". The text comes from the matching log item, which was built with
				// the same label.
				batchOpener.openBatch(logMenuItems[1].getText().substring(2), false);
			} else if (ae.getSource() == openMenuItems[2]) {
				batchOpener.openBatch(logMenuItems[2].getText().substring(2), false);
			} else if (ae.getSource() == openMenuItems[3]) {
				batchOpener.openBatch(logMenuItems[3].getText().substring(2), false);
			} else if (ae.getSource() == openMenuItems[4]) {
				batchOpener.openBatch(logMenuItems[4].getText().substring(2), false);
			} else if (ae.getSource() == openMenuItems[5]) {
				batchOpener.openBatch(logMenuItems[5].getText().substring(2), false);
			} else if (ae.getSource() == openMenuItems[6]) {
				batchOpener.openBatch(logMenuItems[6].getText().substring(2), false);
			} else if (ae.getSource() == openMenuItems[7]) {
				batchOpener.openBatch(logMenuItems[7].getText().substring(2), false);
			} else if (ae.getSource() == openMenuItems[8]) {
				batchOpener.openBatch(logMenuItems[8].getText().substring(2), false);
			} else if (ae.getSource() == openMenuItems[9]) {
				batchOpener.openBatch(logMenuItems[9].getText().substring(2), false);
			} else if (ae.getSource() == openMenuItems[10]) {
				// Item 10 has a three-character prefix, "10 ", hence substring(3).
				batchOpener.openBatch(logMenuItems[10].getText().substring(3), false);
				
			} else if (ae.getSource() == logMenuItems[1]) {
				// Unlike the open branches, the ID is passed on with each single quote doubled.
				MainToolBar.this.mainWindow.openContainerDialog((logMenuItems[1].getText().substring(2)).replaceAll("'","''"));
			} else if (ae.getSource() == logMenuItems[2]) {
				MainToolBar.this.mainWindow.openContainerDialog((logMenuItems[2].getText().substring(2)).replaceAll("'","''"));
			} else if (ae.getSource() == logMenuItems[3]) {
				MainToolBar.this.mainWindow.openContainerDialog((logMenuItems[3].getText().substring(2)).replaceAll("'","''"));
			} else if (ae.getSource() == logMenuItems[4]) {
				MainToolBar.this.mainWindow.openContainerDialog((logMenuItems[4].getText().substring(2)).replaceAll("'","''"));
			} else if (ae.getSource() == logMenuItems[5]) {
				MainToolBar.this.mainWindow.openContainerDialog((logMenuItems[5].getText().substring(2)).replaceAll("'","''"));
			} else if (ae.getSource() == logMenuItems[6]) {
				MainToolBar.this.mainWindow.openContainerDialog((logMenuItems[6].getText().substring(2)).replaceAll("'","''"));
			} else if (ae.getSource() == logMenuItems[7]) {
				MainToolBar.this.mainWindow.openContainerDialog((logMenuItems[7].getText().substring(2)).replaceAll("'","''"));
			} else if (ae.getSource() == logMenuItems[8]) {
				MainToolBar.this.mainWindow.openContainerDialog((logMenuItems[8].getText().substring(2)).replaceAll("'","''"));
			} else if (ae.getSource() == logMenuItems[9]) {
				MainToolBar.this.mainWindow.openContainerDialog((logMenuItems[9].getText().substring(2)).replaceAll("'","''"));
			} else if (ae.getSource() == logMenuItems[10]) {
				// Same three-character prefix as the tenth open item.
				MainToolBar.this.mainWindow.openContainerDialog((logMenuItems[10].getText().substring(3)).replaceAll("'","''"));
			}
		}
		};

/*----------------------------------------TOOLBAR BUTTONS -----------------------------------------------*/
		
	String toolbarStartPage, toolbarNewBatch, toolbarOpen, toolbarViewAll, toolbarViewActive, toolbarPreferences;
	// Label texts for the buttons, filled by one of the two branches below before any button is
	// built.
	String toolbarQuit, toolbarContainers, toolbarBackup;
		
		// Labels show by default. With toolbarText off, every label is empty and only icons and
		// tooltips remain.
		if (prefs.getBoolean("toolbarText", true)) {
			toolbarNewBatch = MessageBundle.lookup("Toolbar.5");
			toolbarOpen = MessageBundle.lookup("Toolbar.4");
			toolbarViewAll = MessageBundle.lookup("Toolbar.3");
			// The active, backup, start-page and log labels are fixed English text; the others
			// come from the message bundle.
			toolbarViewActive = "Active Batches";
			toolbarBackup = "Backup Database";
			toolbarPreferences = MessageBundle.lookup("Toolbar.2");
			toolbarStartPage = "Start Page";
			toolbarContainers = "Batch Log";
			// On a Mac the quit label is fixed English text; elsewhere it comes from the message
			// bundle.
			if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
				// The padding widens the quit button's label area.
				toolbarQuit = "   Quit   ";
			} else {
				toolbarQuit = "   " + MessageBundle.lookup("Toolbar.18") + "   ";
			}
		} else {
			toolbarNewBatch = "";
			toolbarOpen = "";
			toolbarViewAll = "";
			toolbarViewActive = "";
			toolbarBackup = "";
			toolbarPreferences = "";
			toolbarStartPage = "";
			toolbarQuit = "";
			toolbarContainers = "";
		}
		
	// Each button puts its text below a centred icon, cannot take keyboard focus and hides its
	// border; the same pattern repeats for every button below.
	allBatchesButton = new JideButton(toolbarViewAll, Icons.getInstance().getBatches());
	allBatchesButton.setVerticalTextPosition(SwingConstants.BOTTOM);
	allBatchesButton.setHorizontalTextPosition(SwingConstants.CENTER);
	allBatchesButton.setToolTipText("Show All Batches");
	allBatchesButton.addActionListener(listener);
	allBatchesButton.setFocusable(false);
	allBatchesButton.setBorderPainted(false);

	activeBatchesButton = new JideButton(toolbarViewActive, Icons.getInstance().getActiveBatch());
	activeBatchesButton.setVerticalTextPosition(SwingConstants.BOTTOM);
	activeBatchesButton.setHorizontalTextPosition(SwingConstants.CENTER);
	activeBatchesButton.setToolTipText("Show Active Batches");
	activeBatchesButton.addActionListener(listener);
	activeBatchesButton.setFocusable(false);
	activeBatchesButton.setBorderPainted(false);

	startPageButton = new JideButton(toolbarStartPage, Icons.getInstance().getHome());
	startPageButton.setVerticalTextPosition(SwingConstants.BOTTOM);
	startPageButton.setHorizontalTextPosition(SwingConstants.CENTER);
	startPageButton.setToolTipText("Display Start Page");
	startPageButton.addActionListener(listener);
	startPageButton.setFocusable(false);
	startPageButton.setBorderPainted(false);
		
	newBatchButton = new JideButton(toolbarNewBatch, Icons.getInstance().getNewItem());
	newBatchButton.setVerticalTextPosition(SwingConstants.BOTTOM);
	newBatchButton.setHorizontalTextPosition(SwingConstants.CENTER);
	newBatchButton.setToolTipText("Create New Batch");
	newBatchButton.addActionListener(listener);
	newBatchButton.setFocusable(false);
	newBatchButton.setBorderPainted(false);

	// A split button: its main part sends events with logButton as source, while its drop-down
	// holds the log menu items added in the loop below.
	logButton = new JideSplitButton(toolbarContainers, Icons.getInstance().getScript());

	logButton.setVerticalTextPosition(SwingConstants.BOTTOM);
	logButton.setHorizontalTextPosition(SwingConstants.CENTER);
	logButton.setToolTipText("Launch Batch Log Viewer");
	logButton.addActionListener(listener);
	logButton.setFocusable(false);
	// Disabled at start, as is the backup button. The setters below enable them.
	logButton.setEnabled(false);
	logButton.setBorderPainted(false);
	
	preferencesButton = new JideButton(toolbarPreferences, Icons.getInstance().getPrefs());
	preferencesButton.setVerticalTextPosition(SwingConstants.BOTTOM);
	preferencesButton.setHorizontalTextPosition(SwingConstants.CENTER);
	preferencesButton.setToolTipText("Change Program Preferences");
	preferencesButton.addActionListener(listener);
	preferencesButton.setFocusable(false);
	preferencesButton.setBorderPainted(false);
	
	// Built for every connection type, but placed on the toolbar further down only for embed
	// connections.
	backupButton = new JideButton(toolbarBackup, Icons.getInstance().getDataback());
	backupButton.setVerticalTextPosition(SwingConstants.BOTTOM);
	backupButton.setHorizontalTextPosition(SwingConstants.CENTER);
	// An empty lastBackup is shown as "Never" here.
	if (OptionsCache.getOptions().get("lastBackup").equals("")) {
		backupButton.setToolTipText("<html>Backup Current Database<br>Last Backup: Never");
	} else {
		// Otherwise the stored value is shown as it stands after the line break.
		backupButton.setToolTipText("<html>Backup Current Database<br>Last Backup: " + OptionsCache.getOptions().get("lastBackup"));
	}
	backupButton.addActionListener(listener);
	backupButton.setFocusable(false);
	backupButton.setBorderPainted(false);
	backupButton.setEnabled(false);

	
	exitButton = new JideButton(toolbarQuit, Icons.getInstance().getQuit());
	exitButton.setVerticalTextPosition(SwingConstants.BOTTOM);
	exitButton.setHorizontalTextPosition(SwingConstants.CENTER);
	exitButton.addActionListener(listener);
	exitButton.setFocusable(false);
	exitButton.setBorderPainted(false);
	
	// Tooltip wording follows the platform, matching the quit label chosen above.
	if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
		exitButton.setToolTipText("Quit the Program");
	} else {
		exitButton.setToolTipText("Exit the Program");
	}
	// add the buttons to the toolbar
	
	add(startPageButton);
	// The add calls fix the left-to-right order: start page, new, open, both views, log,
	// preferences, backup when added, then quit.
	addSeparator();
	add(newBatchButton);

	openButton = new JideSplitButton(toolbarOpen, Icons.getInstance().getOpen());
	openButton.setVerticalTextPosition(SwingConstants.BOTTOM);
	openButton.setHorizontalTextPosition(SwingConstants.CENTER);
	openButton.setToolTipText("Open an Existing Batch");
	openButton.addActionListener(listener);
	openButton.setFocusable(false);
	openButton.setBorderPainted(false);

	// Up to ten active batches, most recently accessed first, fill slots 1 to 10. Slot 0 stays
	// null. With fewer rows the remaining slots stay null and never match an event source.
	ResultSet rs = Database.getInstance().executeQuery("SELECT BATCH_ID FROM BATCH WHERE ACTIVE=1 ORDER BY LAST_ACCESS DESC LIMIT 10;");
	openMenuItems = new JMenuItem[11];
	logMenuItems = new JMenuItem[11];
	// Counts from 1 to match the menu numbering; the query's LIMIT 10 keeps it within the
	// eleven-slot arrays.
	int counter = 1;

	try {
		while (rs.next()) {
			// Each row makes a pair of items with identical text, number then space then batch ID,
			// which the listener later strips back to the ID.
			openMenuItems[counter] = new JMenuItem(counter + " " + rs.getString(1), Icons.getInstance().getBatch());
			openMenuItems[counter].addActionListener(listener);
			logMenuItems[counter] = new JMenuItem(counter + " " + rs.getString(1), Icons.getInstance().getScript());
			logMenuItems[counter].addActionListener(listener);
			openButton.add(openMenuItems[counter]);
			logButton.add(logMenuItems[counter]);
			counter++;
		}
	} catch (SQLException sqle) {
		// On a read error the message is shown and the menus keep only the items built before it.
		Messages.showError(mainWindow, sqle.getMessage());
	} finally {
		try {
			// Runs whether or not reading failed, so the result set is released either way.
			rs.close();
		} catch (SQLException closeEx) {
			// nothing more to do once the menus are built
		}
	}

	add(openButton);
	add(allBatchesButton);
	add(activeBatchesButton);
	add(logButton);
	addSeparator();
	add(preferencesButton);
	// The backup button is added only for "embed" connections.
	if (Database.getInstance().getConnectType().equals("embed")) {
		add(backupButton);
	}
	addSeparator();
	add(exitButton);
	// Fixed in place, with rollover highlighting for the flat, borderless buttons.
	setFloatable(false);
	setRollover(true);
	
	}
	
	/**
	  * This method is called in order to enable or disable the open batch command
	  */
	
	public final void setOpenEnabled(boolean enabled) {
		// Affects the open split button only; the other buttons keep their state.
		openButton.setEnabled(enabled);
	}
	
	/**
	  * This method is called in order to enable or disable the batch log
	  */
	
	public final void setLogEnabled(boolean enabled) {
		// The constructor disables the log button, so this call with true is what makes it usable.
		logButton.setEnabled(enabled);
	}
	
	/**
	  * Enables/Disables the database backup button
	  */
	
	public final void setBackupEnabled(boolean enabled) {
		// Has no visible effect when the connection type is not embed, since the button was then
		// never added.
		backupButton.setEnabled(enabled);
	}
	
	/**
	  * Updates the last backup text for the database backup button
	  */
	
	public final void updateBackupTooltip() {
		// Unlike the constructor, an empty lastBackup is shown as blank rather than "Never".
		backupButton.setToolTipText("<html>Backup Current Database<br>Last Backup: " + OptionsCache.getOptions().get("lastBackup"));
	}

	/**
	  * This method is used to enable or disable the batch view buttons
	  * @param enabled A boolean value, true if the buttons are to be enabled
	  */
	
	public final void setBatchButtonsEnabled(boolean enabled) {
		// Both batch-view buttons always switch together.
		activeBatchesButton.setEnabled(enabled);
		allBatchesButton.setEnabled(enabled);
	}
}
