package com.alvalix.amphora;

import javax.swing.JToolBar;

/** <code>AmphoraToolBar</code> holds the view select button for a
 * <code>ChooserPane</code> object. */
@SuppressWarnings({ "serial" })
class AmphoraToolBar extends JToolBar {

	// The view select button attached to this toolbar.
	private ViewSelectButton handler;

	/** Constructor for the <code>AmphoraToolBar</code> class.
	 * 
	 * @param chooserPane The ChooserPane handed to the view select button. */
	public AmphoraToolBar(ChooserPane chooserPane) {

		// Create the ViewSelectButton
		handler = new ViewSelectButton(this, chooserPane);

		// Configure this JToolBar
		setRollover(true);
		// Floating is off so the toolbar stays docked. The view select button is created first and
		// is given this toolbar.
		setFloatable(false);
	}

	/** Returns this JToolBar's view select button.
	 * 
	 * @return the JToolBar's ViewSelectButton. */
	public final ViewSelectButton getHandler() {

		return handler;
	}
}
