package com.alvalix.amphora;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SecondaryFocusListener extends WindowAdapter {
	final OwnerDialogListener parent;
	final MapNamePanel focusTarget;
	
	SecondaryFocusListener(OwnerDialogListener owner, MapNamePanel element) {
		parent = owner;
		focusTarget = element;
	}
	
	public final void windowOpened(WindowEvent event) {
		focusTarget.getNameField().requestFocusInWindow();
	}
}
