/*
 * Window listener that puts keyboard focus on a MapNamePanel's name field once its window first
 * opens.
 */
package com.alvalix.amphora;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class InitialFocusListener extends WindowAdapter {
	final Object parent;
	final MapNamePanel focusTarget;
	
	InitialFocusListener(Object owner, MapNamePanel element) {
		parent = owner;
		focusTarget = element;
	}
	
	/**
	 * AWT calls this only the first time the window is shown, so later reopening leaves focus
	 * alone.
	 */
	public final void windowOpened(WindowEvent event) {
		focusTarget.getNameField().requestFocusInWindow();
	}
}
