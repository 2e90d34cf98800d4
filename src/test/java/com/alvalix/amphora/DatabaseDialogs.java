package com.alvalix.amphora;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.security.Permission;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Test helper for the database jobs: fills the panel that a database dialog (a JOptionPane around
 * a DatabaseNamePanel, DatabaseServerPanel or selection panel) shows and clicks its OK; finds menu
 * items by their text; and stops the program's System.exit, which the jobs that need a restart
 * end with.
 */
final class DatabaseDialogs {

    private DatabaseDialogs() {
    }

    /** Queues the answer to the next dialog: the filler fills its panel, then OK is clicked. */
    static <T> void fill(Class<T> panel, Consumer<T> filler) {
        Consumer<JDialog> handler = dialog -> {
            filler.accept(ProgramWindow.find(dialog, panel));
            ProgramWindow.click(dialog, "OK");
        };
        ProgramWindow.answers.add(handler);
    }

    /** Clicks the menu item with the text, in any menu of the main window, on the event thread. */
    static void click(Amphora frame, String text) throws Exception {
        ProgramWindow.edt(() -> {
            JMenuItem item = null;
            for (int i = 0; i < frame.getJMenuBar().getMenuCount() && item == null; i++) {
                item = find(frame.getJMenuBar().getMenu(i), text);
            }
            if (item == null) {
                throw new IllegalArgumentException("no menu item " + text);
            }
            item.doClick();
        });
    }

    private static JMenuItem find(JMenu menu, String text) {
        for (Component child : menu.getMenuComponents()) {
            if (child instanceof JMenuItem && text.equals(((JMenuItem) child).getText())) {
                return (JMenuItem) child;
            }
            if (child instanceof JMenu) {
                JMenuItem found = find((JMenu) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs a job that ends the program with System.exit, and fails unless it does. */
    static void expectExit(ProgramWindow.ThrowingRunnable job) throws Exception {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            job.run();
            fail("the program did not exit");
        } catch (SecurityException expected) {
            // the restart the job asks for
        } finally {
            System.setSecurityManager(null);
        }
    }
}
