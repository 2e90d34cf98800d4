/*
 * Behaves like InitialFocusListener: when its window opens, keyboard focus goes to the given
 * MapNamePanel's name field.
 */
package com.alvalix.amphora;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SecondaryFocusListener extends WindowAdapter {
	final Object parent;
	final MapNamePanel focusTarget;
	
	SecondaryFocusListener(Object owner, MapNamePanel element) {
		parent = owner;
		focusTarget = element;
	}
	
	public final void windowOpened(WindowEvent event) {
		// requestFocusInWindow is only a request and may fail if the field cannot take focus.
		focusTarget.getNameField().requestFocusInWindow();
	}
}
