package com.alvalix.amphora;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FocusOnOpenListener2 extends WindowAdapter {
    private final MapNameHandler$1 window;
    private final MapNamePanel owner;

    FocusOnOpenListener2(MapNameHandler$1 outer, MapNamePanel mapnamepanel) {
        window = outer;
        owner = mapnamepanel;
    }

    /**
     * Puts keyboard focus in the owner panel's name field when the window first opens.
     */
    public final void windowOpened(WindowEvent windowevent) {
        owner.getNameField().requestFocus();
    }
}
