/*
 * Split pane of the main window: the report table over the card panel, and the navigator beside
 * them. setExpandable turns the one-touch arrows on the divider on or off.
 */
package com.alvalix.amphora;

import java.awt.Component;
import javax.swing.JSplitPane;

class SplitPane extends JSplitPane {

    SplitPane(int orientation, Component first, Component second) {
        super(orientation, first, second);
    }

    public final void setExpandable(boolean expandable) {
        setOneTouchExpandable(expandable);
    }
}
