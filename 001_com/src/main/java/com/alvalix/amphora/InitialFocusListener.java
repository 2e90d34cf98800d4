package com.alvalix.amphora;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class InitialFocusListener extends WindowAdapter {
	final OwnerDialogListener parent;
	final MapNamePanel focusTarget;
	
	InitialFocusListener(OwnerDialogListener owner, MapNamePanel element) {
		parent = owner;
		focusTarget = element;
	}
	
	public final void windowOpened(WindowEvent event) {
		focusTarget.getNameField().requestFocusInWindow();
	}
}
