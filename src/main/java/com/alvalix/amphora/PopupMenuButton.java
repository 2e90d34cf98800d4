package com.alvalix.amphora;

import com.jidesoft.swing.JideButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Adds a JideButton with a popup menu to the given JToolBar
 */
public abstract class PopupMenuButton extends JideButton implements PopupMenuListener, ActionListener {
	
	/**
	 * This separate button is what addToToolBar puts on the toolbar, and it carries the menu,
	 * listener and tooltip.
	 */
	private final JideButton popupButton = new JideButton(Icons.getInstance().getDropDown());
	private Preferences prefs = Preferences.userNodeForPackage(this.getClass());
	private boolean popupShowing = false;

	public PopupMenuButton() {
		this.popupButton.addActionListener(this);
		this.popupButton.setFocusable(false);
		
		/* make 'expand' (popup) button look like default buttons on OS X */
		
		if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
			// The border is dropped only on Mac with the "system" look and feel preference.
			if (this.prefs.get("laf", "").equals("system")) {
				this.popupButton.setBorderPainted(false);
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JPopupMenu popupMenu = createPopupMenu();
		// The listener is added on every show and removed when the menu hides, so a reused menu
		// never holds it twice.
		popupMenu.addPopupMenuListener(this);
		popupMenu.show(this.popupButton,0, this.popupButton.getHeight());
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		//-- Keep the button in the "rollover"
		//-- state while the menu is showing
		this.popupShowing = true;
		ButtonModel model = this.popupButton.getModel();
		model.setRollover(true);
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		//-- Clear the selected and rollover state
		popupShowing = false;
		popupButton.getModel().setSelected(false);
		popupButton.getModel().setRollover(false);
		JPopupMenu popupMenu = (JPopupMenu) e.getSource();
		popupMenu.removePopupMenuListener(this);
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
		this.popupShowing = false;
	}

	/**
	  * Abstract method, override it to return an actual menu
	  */
	
	protected abstract JPopupMenu createPopupMenu();

	/**
	  * Call this method to add the control to your toolbar
	  */
	
	public JButton addToToolBar(JToolBar toolBar) {
		toolBar.add(this.popupButton);
		return this.popupButton;
	}
	
	/**
	  * Get the button so that you can manipulate it
	  */

	public JButton getButton() {
		return this.popupButton;
	}
	
	/**
	  * Convenience method to set popup tooltip
	  */
	
	@Override
	public void setToolTipText(String tip) {
		// The tooltip goes to the drop-down button, not to this component.
		this.popupButton.setToolTipText(tip);
	}
}
