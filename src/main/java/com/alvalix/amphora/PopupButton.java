package com.alvalix.amphora;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A variant popup button, typically for use in tool bars, where
 * the button is separated into two sub-buttons, one with text and
 * the other with an arrow icon.  If the arrow is pressed, a popup menu is
 * displayed immediately below the button to provide additional
 * actions.
 *
 */
public abstract class PopupButton
extends JButton
implements ChangeListener, PopupMenuListener, ActionListener, PropertyChangeListener
{
   /**
    * The text part is this object itself.
    */
   private final JButton button;
   private final JButton arrowButton;
   /**
    * True from the moment the popup becomes visible until it is hidden or cancelled. stateChanged
    * uses it to hold the hover look.
    */
   private boolean popupShowing;

   /**
    * Creates the button and its arrow part.
    */
   public PopupButton()
   {
      button = this;
      arrowButton = new JButton(Icons.getInstance().getDropDown());
      popupShowing = false;

      button.getModel().addChangeListener(this);
      arrowButton.getModel().addChangeListener(this);
      arrowButton.addActionListener(this);
      arrowButton.setFocusable(false);

      if(System.getProperty("os.name").toLowerCase().startsWith("mac") &&
         OptionsCache.getOptions().get("laf").equals("system") )
      {
         arrowButton.setBorderPainted(false);
      }

      // The arrow's enabled state follows the text part.
      button.addPropertyChangeListener("enabled", this);
   }

   public void propertyChange(PropertyChangeEvent e)
   {
      arrowButton.setEnabled(button.isEnabled());
   }

   /*
    * Keeps the rollover state of both sub-buttons in sync, so that
    * both are drawn in the hover state when the mouse is over either
    * one.  While the popup is showing, the hover state is held.
    */
   public void stateChanged(ChangeEvent e)
   {
      if(e.getSource() == button.getModel())
      {
         // While the popup shows, a lost rollover is forced back on and the update stops here. The
         // setRollover call fires a new event that then syncs both parts.
         if(popupShowing && !button.getModel().isRollover())
         {
            button.getModel().setRollover(true);
            return;
         }

         arrowButton.getModel().setRollover(button.getModel().isRollover());
         // The arrow is drawn selected while the text part is pressed.
         arrowButton.setSelected(button.getModel().isArmed() && button.getModel().isPressed());
      }
      else
      {
         if(popupShowing && !arrowButton.getModel().isSelected())
         {
            arrowButton.getModel().setSelected(true);
            return;
         }

         button.getModel().setRollover(arrowButton.getModel().isRollover());
      }
   }

   /**
    * A fresh menu is built on every arrow click. The listener added here is removed when the menu
    * hides, so a reused menu never gathers duplicate listeners.
    */
   public void actionPerformed(ActionEvent e)
   {
      JPopupMenu popup = createPopupMenu();
      popup.addPopupMenuListener(this);
      // Shown at the button's bottom-left corner, at (0, height).
      popup.show(button, 0, button.getHeight());
   }

   public void popupMenuWillBecomeVisible(PopupMenuEvent e)
   {
      popupShowing = true;
      button.getModel().setRollover(true);
      arrowButton.getModel().setSelected(true);
   }

   public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
   {
      popupShowing = false;
      button.getModel().setRollover(false);
      arrowButton.getModel().setSelected(false);

      ((JPopupMenu) e.getSource()).removePopupMenuListener(this);
   }

   /**
    * Only the flag is cleared here. The visual reset and listener removal happen in
    * popupMenuWillBecomeInvisible.
    */
   public void popupMenuCanceled(PopupMenuEvent e)
   {
      popupShowing = false;
   }

   /**
    * Called each time the popup menu that the button
    * will activate is about to be displayed.
    *
    * @return the popup menu to display when the button is pressed
    */
   protected abstract JPopupMenu createPopupMenu();

   /**
    * Adds both portions of the popup button to a button bar.
    *
    * @param toolBar the tool bar to add the button to
    * @return the text portion of the button, for additional configuration
    */
   public JButton addToToolBar(JToolBar toolBar)
   {
      // Text part first and arrow right after it, so they appear as one control.
      toolBar.add(button);
      toolBar.add(arrowButton);

      return button;
   }

   public JButton getArrowButton()
   {
      return arrowButton;
   }
}
