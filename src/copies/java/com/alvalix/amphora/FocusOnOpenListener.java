/*
 * Window listener that puts keyboard focus in the given panel's name field as soon as its window
 * opens.
 */
package com.alvalix.amphora;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FocusOnOpenListener extends WindowAdapter
{
  private final Object owner;
  private final MapNamePanel focusTarget;
  FocusOnOpenListener(Object owner, MapNamePanel focusTarget){
    this.owner = owner;
    this.focusTarget = focusTarget;
  }
  public final void windowOpened(WindowEvent e)
  {
    focusTarget.getNameField().requestFocus();
  }
}
