/*
 * Window listener that moves keyboard focus to the given MapNamePanel's name field when the window
 * first opens.
 */
package com.alvalix.amphora;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class  FocusOnOpenListener extends WindowAdapter {
	final MapNamePanel namePanel;
	final Object owner;

	FocusOnOpenListener(Object obj, MapNamePanel namePanel) {
		super();
		owner = obj;
		this.namePanel = namePanel;
	}
	
	@Override
	public final void windowOpened(WindowEvent wevent) {
		namePanel.getNameField().requestFocusInWindow();
	}

}
