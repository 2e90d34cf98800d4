package com.alvalix.amphora;

import com.jidesoft.swing.JideButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Class to implement an expandable popup menu button with special handling for
 * the Mac system look and feel. Use addToToolBar method to add to a tool bar.
 */
public abstract class PopupMenuButton2 extends JideButton implements
		ChangeListener, PopupMenuListener, ActionListener, PropertyChangeListener {
	/**
	 * The component itself is the main button; the arrow is a second button, and addToToolBar
	 * places both.
	 */
	private final JideButton button = this;
	private final JideButton arrowButton = new JideButton(Icons.getInstance().getDropDown());
    private boolean popupShowing = false;
	private Preferences prefs = Preferences.userNodeForPackage(this.getClass());

	public PopupMenuButton2() {
		// Both models report here so rollover and selection stay in step between the two buttons.
		this.button.getModel().addChangeListener(this);
		this.arrowButton.getModel().addChangeListener(this);
		this.arrowButton.addActionListener(this);
		this.arrowButton.setFocusable(false);

		// The arrow border is hidden only on macOS with the saved "laf" preference set to
		// "system".
		if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
			if (this.prefs.get("laf", "").equals("system")) {
				this.arrowButton.setBorderPainted(false);
			}
		}

		// Only enabled changes are mirrored to the arrow.
		this.button.addPropertyChangeListener("enabled", this);
	}

	public void propertyChange(final PropertyChangeEvent evt) {
		this.arrowButton.setEnabled(this.button.isEnabled());
	}

	@Override
	public void stateChanged(final ChangeEvent e) {

		if (e.getSource() == this.button.getModel()) {
			// While the popup shows, rollover is forced back on. setRollover fires this listener
			// again, and that second pass syncs the arrow, so this pass returns early.
			if (this.popupShowing && !this.button.getModel().isRollover()) {
				this.button.getModel().setRollover(true);
				return;
			}

			this.arrowButton.getModel().setRollover(this.button.getModel().isRollover());
			// The arrow appears selected while the main button is both armed and pressed.
			this.arrowButton.setSelected(this.button.getModel().isArmed() && this.button.getModel().isPressed());
		} else {
			if (this.popupShowing && !this.arrowButton.getModel().isSelected()) {
				this.arrowButton.getModel().setSelected(true);
				return;
			}

			this.button.getModel().setRollover(this.arrowButton.getModel().isRollover());
		}

	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// createPopupMenu is called on every click, and this listener is added each time.
		final JPopupMenu popupMenu = createPopupMenu();
		popupMenu.addPopupMenuListener(this);

        // Opens under the main button's left edge, not under the arrow.
        popupMenu.show(this.button, 0, this.button.getHeight());
    }

	@Override
	public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
		this.popupShowing = true;
		this.button.getModel().setRollover(true);
		this.arrowButton.getModel().setSelected(true);
    }

	@Override
	public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
		// The listener removes itself below so a menu returned again by createPopupMenu does not
		// collect duplicates.
		this.popupShowing = false;
		this.button.getModel().setRollover(false);
		this.arrowButton.getModel().setSelected(false);
		((JPopupMenu) e.getSource()).removePopupMenuListener(this);
	}

	@Override
	public void popupMenuCanceled(final PopupMenuEvent e) {
		this.popupShowing = false;
	}

	/**
	 * Subclasses must implement this method to create the popup menu shown when
	 * the arrow button is clicked. This method will be called each time the arrow
	 * button is clicked.
	 * 
	 * @return A popup menu to be displayed.
	 */
	protected abstract JPopupMenu createPopupMenu();

	/**
	 * Add the central button and arrow button to the given toolbar. You should use
	 * this method to add this component to a toolbar or else it won't work.
	 * 
	 * @param toolBar The toolbar that the button is added to.
	 * @return The central push button (which some subclasses may need to use for
	 *         special processing).
	 */
    public JButton addToToolBar(JToolBar toolBar) {
		toolBar.add(this.button);
		toolBar.add(this.arrowButton);
		return this.button;
    }

	public JButton getArrowButton() {
		return this.arrowButton;
    }

}
