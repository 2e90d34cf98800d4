/*
 * Builds the main toolbar, whose buttons pass each click to the shared Amphora object to open,
 * create, list or leave batches, show preferences, help or the start page. A single anonymous
 * listener serves every button and tells them apart by comparing the event source with the button
 * fields. Button labels come from the "toolbarText" option and the message bundle, read once when
 * the toolbar is built. Tooltips and the exit label also depend on whether os.name starts with
 * "mac". setOpenEnabled lets other code toggle the open button after construction.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.help.CSH;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.jfree.chart.ChartPanel;

/**
 * Main tool bar in the application.
 */
class MainToolBar extends JToolBar {
	
	/**
	 * The controller that every toolbar action calls into.
	 */
	private Amphora amphora;
	
	// Declare all toolbar buttons
	private JButton openButton;
	private JButton newButton;
	private JButton exitButton;
	private JButton allBatchesButton;
	private JButton activeBatchesButton;
	private JButton preferencesButton;
	private JButton helpButton;
	private JButton startPageButton;

	/**
	 * Initialize tool bar and buttons.
	 */
	public MainToolBar(Amphora amphora) {
		this.amphora = amphora;
		
		// Create an action listener for all toolbar buttons
		ActionListener buttonListener = new ActionListener() {
			// Fields are read when the click happens, not when the listener is made, so openButton
			// still matches even though it is assigned near the end of the constructor.
			public final void actionPerformed(ActionEvent event) {			
				if (event.getSource() == openButton) { // Open Batch
					amphora.openBatch();
				} else if (event.getSource() == newButton) { // Make New Batch
					amphora.showBatchDialog(Messages.getString("Toolbar.5")); //$NON-NLS-1$
				} else if (event.getSource() == allBatchesButton) { // Show all
					amphora.showAllBatches();
					// After switching the batch list, the header icon is reset to blank.
					amphora.setHeaderIcon(Icons.getInstance().getBlank());
				} else if (event.getSource() == activeBatchesButton) { // Show active
					amphora.showActiveBatches();
					amphora.setHeaderIcon(Icons.getInstance().getBlank());
				} else if (event.getSource() == preferencesButton) { // Program Prefs
					// The cast on null selects the showPreferences overload that takes a
					// ChartPanel.
					amphora.showPreferences("", (ChartPanel) null); //$NON-NLS-1$
				} else if (event.getSource() == helpButton) { // Help
					// This branch only points the help broker at its TOC view; the CSH listener
					// also registered on the help button shows the help itself.
					amphora.getOptions().getHelpBroker().setCurrentView("TOC"); //$NON-NLS-1$
				} else if (event.getSource() == exitButton) { // Exit Program
					amphora.exitApplication();
				} else if (event.getSource() == startPageButton) { // Start Page
					// The batch table is refreshed before the start page is shown.
					amphora.refreshBatchTable();
					amphora.showStartPage();
				}
			}
		};
		// Button borders are turned off under the Mac system look and feel; this one flag is
		// applied to every button.
		boolean paintBorders = true;
		if(amphora.isMacSystemLaf()){
			paintBorders = false;
		}
		
		// Create the buttons, add listeners, styles, icons
        
        // Set text of toolbar buttons each time based on preference
		String oTxt, nTxt, eTxt, aTxt, pTxt, hTxt;
		// Only these two labels get a default here; the other six are assigned in both branches
		// below, which the compiler requires before they are used.
		String startTxt = ""; //$NON-NLS-1$
		String allTxt = ""; //$NON-NLS-1$
		// The option is compared through its string form, so any value other than exactly "false"
		// produces labelled buttons.
		if (OptionsCache.getOptions().get("toolbarText").toString().equals("false")) { //$NON-NLS-1$ //$NON-NLS-2$
			oTxt = ""; //$NON-NLS-1$
			nTxt = ""; //$NON-NLS-1$
			eTxt = ""; //$NON-NLS-1$
			aTxt = ""; //$NON-NLS-1$
			pTxt = ""; //$NON-NLS-1$
			hTxt = ""; //$NON-NLS-1$
			startTxt = ""; //$NON-NLS-1$
			allTxt = ""; //$NON-NLS-1$
		} else { // Set text to regular (filled in with translation)
			oTxt = Messages.getString("Toolbar.4"); //$NON-NLS-1$
			nTxt = Messages.getString("Toolbar.5"); //$NON-NLS-1$
			allTxt = Messages.getString("Toolbar.3"); //$NON-NLS-1$
			aTxt = "Active Batches"; //$NON-NLS-1$
			pTxt = Messages.getString("Toolbar.2"); //$NON-NLS-1$
			startTxt = "Start Page"; //$NON-NLS-1$
			// The three-space padding on each side widens the Help and Exit buttons.
			hTxt = "   " + Messages.getString("Dialog.Help") + "   "; //$NON-NLS-1$
			String osName = System.getProperty("os.name"); //$NON-NLS-1$
			// The lower-cased os.name is checked, so "Mac OS X" gets the "Quit" label.
			if (osName.toLowerCase().startsWith("mac")) { //$NON-NLS-1$
				eTxt = "   Quit   "; //$NON-NLS-1$
			} else {
				eTxt = "   " + Messages.getString("Toolbar.18") + "   "; //$NON-NLS-1$
			}
		}
		
		allBatchesButton = new JButton(allTxt, Icons.getInstance().getOpen());
		allBatchesButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		allBatchesButton.setHorizontalTextPosition(SwingConstants.CENTER);
		allBatchesButton.setToolTipText("Show All Batches");
		allBatchesButton.addActionListener(buttonListener);
		allBatchesButton.setFocusable(false);
		allBatchesButton.setBorderPainted(paintBorders);

		activeBatchesButton = new JButton(aTxt, Icons.getInstance().getActive());
		activeBatchesButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		activeBatchesButton.setHorizontalTextPosition(SwingConstants.CENTER);
		activeBatchesButton.setToolTipText("Show Active Batches");
		activeBatchesButton.addActionListener(buttonListener);
		activeBatchesButton.setFocusable(false);
		activeBatchesButton.setBorderPainted(paintBorders);

		startPageButton = new JButton(startTxt, Icons.getInstance().getHome());
		startPageButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		startPageButton.setHorizontalTextPosition(SwingConstants.CENTER);
		startPageButton.setToolTipText("Display Start Page");
		startPageButton.addActionListener(buttonListener);
		startPageButton.setFocusable(false);
		startPageButton.setBorderPainted(paintBorders);

		newButton = new JButton(nTxt, Icons.getInstance().getNewItem());
		newButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		newButton.setHorizontalTextPosition(SwingConstants.CENTER);
		newButton.setToolTipText("Create New Batch");
		newButton.addActionListener(buttonListener);
		newButton.setFocusable(false);
		newButton.setBorderPainted(paintBorders);

		preferencesButton = new JButton(pTxt, Icons.getInstance().getPrefs());
		preferencesButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		preferencesButton.setHorizontalTextPosition(SwingConstants.CENTER);
		preferencesButton.setToolTipText("Change Program Preferences");
		preferencesButton.addActionListener(buttonListener);
		preferencesButton.setFocusable(false);
		preferencesButton.setBorderPainted(paintBorders);
		
		helpButton = new JButton(hTxt, Icons.getInstance().getHelp());
		helpButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		helpButton.setHorizontalTextPosition(SwingConstants.CENTER);
		// os is reused further down to choose the exit tooltip, so both Mac checks agree.
		String os = System.getProperty("os.name").toLowerCase(); //$NON-NLS-1$
		if(!os.startsWith("mac")){ //$NON-NLS-1$
			// The F1 hint appears only on systems whose os.name does not start with "mac".
			helpButton.setToolTipText("Display Program Help   F1");
		} else {
			helpButton.setToolTipText("Display Program Help");
		}
		// This listener shows help through the same broker whose view the shared listener sets to
		// TOC.
		CSH.DisplayHelpFromSource help =
	          new CSH.DisplayHelpFromSource(amphora.getOptions().getHelpBroker());
        helpButton.addActionListener(buttonListener);
		// The help button has two listeners: the shared one sets the view and this one displays
		// the help.
		helpButton.addActionListener(help);
		helpButton.setFocusable(false);
		helpButton.setBorderPainted(paintBorders);

		exitButton = new JButton(eTxt, Icons.getInstance().getQuit());
		exitButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		exitButton.setHorizontalTextPosition(SwingConstants.CENTER);
		exitButton.addActionListener(buttonListener);
		exitButton.setFocusable(false);
		exitButton.setBorderPainted(paintBorders);
		if(os.startsWith("mac")){ //$NON-NLS-1$
			exitButton.setToolTipText("Quit the Program");
		} else {
			exitButton.setToolTipText("Exit the Program");
		}

		// Add tool bar components to tool bar
		add(startPageButton);
		addSeparator();		
		add(newButton);
		// RecentBatchesButton takes this toolbar and the Amphora instance besides the label and
		// icon; it gets the same shared listener and styling as the other buttons.
		openButton = new RecentBatchesButton(this, amphora, oTxt, Icons.getInstance().getTableRecent());
		openButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		openButton.setHorizontalTextPosition(SwingConstants.CENTER);
		openButton.setToolTipText("Open an Existing Batch");
		openButton.addActionListener(buttonListener);	
		openButton.setFocusable(false);
		openButton.setBorderPainted(paintBorders);
		add(allBatchesButton);
		add(activeBatchesButton);
		addSeparator();
		add(preferencesButton);
		add(helpButton);
		addSeparator();
		add(exitButton);

		// Lock the tool bar and enable rollover painting.
		setFloatable(false);
		// Rollover lets buttons show a hover effect, which matters when borders are not painted.
		setRollover(true);
	}
	
    /**
     * Set whether or not the open button is enabled.
     */
    public final void setOpenEnabled(boolean state){
    	// openButton is assigned in the constructor, so this can be called at any time after the
    	// toolbar is built.
    	openButton.setEnabled(state);
    }
}
