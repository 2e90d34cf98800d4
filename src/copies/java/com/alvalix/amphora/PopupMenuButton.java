package com.alvalix.amphora;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The popup opens from a separate arrow button, not from this button. The arrow must be placed
 * with addToToolBar or getButton for the menu to be reachable.
 */
public abstract class PopupMenuButton extends JButton implements PopupMenuListener, ActionListener {
    private final JButton arrowButton = new JButton(Icons.getInstance().getDropDown());
    private boolean menuOpen = false;

    public PopupMenuButton() {
        arrowButton.addActionListener(this);
        arrowButton.setFocusable(false);
        // On macOS with the system look and feel the arrow's border is hidden. The laf option must
        // be set, because equals is called on it.
        if (System.getProperty("os.name").toLowerCase().startsWith("mac") &&
                OptionsCache.getOptions().get("laf").equals("system")) {
            arrowButton.setBorderPainted(false);
        }
    }

    // Creates the popup menu and shows it below the arrow button.
    public void actionPerformed(ActionEvent e) {
        // A new menu is built on every click. The listener is removed again when the menu hides,
        // so discarded menus do not keep a reference to this button.
        JPopupMenu m = createPopupMenu();
        m.addPopupMenuListener(this);
        // Shown at the arrow's height so the menu opens directly below it.
        m.show(arrowButton, 0, arrowButton.getHeight());
    }

    // Registers that the menu has been opened and shows the arrow button in its
    // rollover state.
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        menuOpen = true;
        // Keeps the arrow highlighted while the menu is open.
        arrowButton.getModel().setRollover(true);
    }

    // Toggles off menuOpen and unpressed state for the button.
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        menuOpen = false;
        arrowButton.getModel().setSelected(false);
        arrowButton.getModel().setRollover(false);
        ((JPopupMenu) e.getSource()).removePopupMenuListener(this);
    }

    // Toggles off menuOpen.
    public void popupMenuCanceled(PopupMenuEvent e) {
        menuOpen = false;
    }

    // Creates the popup menu of options shown when the arrow button is clicked.
    protected abstract JPopupMenu createPopupMenu();

    /**
     * Adds the arrow button to the specified toolbar by using the toolbar's
     * <code>add</code> method.
     *
     * @param toolBar The toolbar to which the arrow button should be added
     * @return The button added to the toolbar
     */
    public JButton addToToolBar(JToolBar toolBar) {
        toolBar.add(arrowButton);
        return arrowButton;
    }

    /**
     * Returns the button used to display the menu arrow
     *
     * @return The button displaying the menu arrow
     */
    public JButton getButton() {
        return arrowButton;
    }

    /**
     * Registers the text to display in a tool tip on the arrow button.
     * The text displays when the cursor lingers over the component.
     *
     * @param infoText The string to display; if the text is
     *                 <code>null</code>, the tool tip is turned off for the arrow button
     */
    public void setToolTipText(String infoText) {
        // This replaces JButton's method, so calls on this button set the arrow's tooltip instead
        // of this button's own.
        arrowButton.setToolTipText(infoText);
    }
}
