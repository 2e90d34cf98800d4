/*
 * Moves keyboard focus into the given MapNamePanel's name field when the window this adapter
 * listens to opens.
 */
package com.alvalix.amphora;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FocusOnOpenListener2 extends WindowAdapter {
    private final Object window;
    private final MapNamePanel owner;

    FocusOnOpenListener2(Object outer, MapNamePanel mapnamepanel) {
        window = outer;
        owner = mapnamepanel;
    }

    public final void windowOpened(WindowEvent windowevent) {
        owner.getNameField().requestFocus();
    }
}
