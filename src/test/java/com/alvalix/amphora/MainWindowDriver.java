package com.alvalix.amphora;

import java.awt.Component;
import java.awt.Container;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Test helper for the main window's jobs: menu items found by their menu and text, tool buttons
 * by their tool tip, and the answer that fills a form shown in a dialog and clicks its OK.
 */
final class MainWindowDriver {

    private MainWindowDriver() {
    }

    static JMenuItem item(Amphora frame, String menu, String text) {
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            JMenu each = frame.getJMenuBar().getMenu(i);
            for (Component child : each.getText().equals(menu) ? each.getMenuComponents() : new Component[0]) {
                if (child instanceof JMenuItem && text.equals(((JMenuItem) child).getText())) {
                    return (JMenuItem) child;
                }
            }
        }
        throw new IllegalArgumentException("no item " + menu + " > " + text);
    }

    static void tip(Container container, String tip) {
        for (AbstractButton button : ProgramWindow.findAll(container, AbstractButton.class)) {
            if (tip.equals(button.getToolTipText())) {
                button.doClick();
                return;
            }
        }
        throw new IllegalArgumentException("no button " + tip);
    }

    /** Queues the answer for the next dialog: the form of the type is filled, then OK is clicked. */
    static <T extends Component> void form(Class<T> type, Consumer<T> filler) {
        ProgramWindow.answers.add((Consumer<JDialog>) dialog -> {
            filler.accept(ProgramWindow.find(dialog, type));
            ProgramWindow.click(dialog, "OK");
        });
    }
}
