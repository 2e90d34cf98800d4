package com.alvalix.amphora;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowListener extends WindowAdapter {
	final MapNamePanel panel;
	final Object window;
	
  DialogWindowListener(Object o, MapNamePanel aq1) {
    this.window = o;
	this.panel = aq1;
  }

  // Give the text field the initial focus when the window opens.
  @Override
  public final void windowOpened(WindowEvent windowevent) {
    // Focus is requested only once the window has opened; an undisplayed field cannot take focus.
    panel.getNameField().requestFocusInWindow();
  }
}
