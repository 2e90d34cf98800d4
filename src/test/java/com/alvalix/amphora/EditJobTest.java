/*
 * Drives the main window's context menus for the table and the note pane through synthetic mouse
 * and key events, then checks the clipboard, the selection, the search bar and the QUERIES rows.
 * The window is started once for the class with two committed QUERIES rows, Alpha and Beta, which
 * both tests list under Custom Queries. Events run on the event thread through ProgramWindow.edt.
 * The menu that opened is found among the options' edit and cell popups as the one that is visible
 * with the clicked component as its invoker.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Edit: the main table's right-click menu (select all, copy the table, find, delete) and the
 * Ctrl+U rollback that undoes the delete while enableUndo is on; the note pane's text menu.
 */
public class EditJobTest {

    private static Amphora frame;

    @BeforeClass
    public static void startProgram() throws Exception {
        frame = ProgramWindow.start();
        Statement statement = Database.getInstance().getConnection().createStatement();
        statement.executeUpdate("INSERT INTO QUERIES (NAME,TYPE,QUERY) VALUES ('Alpha','A','SELECT 1')");
        // Beta's query holds a newline, which the copied table shows as a space.
        statement.executeUpdate("INSERT INTO QUERIES (NAME,TYPE,QUERY) VALUES ('Beta','B','SELECT\n2')");
        statement.close();
        // Commits so that both rows are in place for every test.
        Database.getInstance().commitChanges();
    }

    /** Right-clicks the component, as the user opens its context menu, and returns the menu shown. */
    private static JPopupMenu rightClick(JComponent component) throws Exception {
        ProgramWindow.edt(() -> {
            // The final true marks the press as a popup trigger; the click count is 1, at (5, 5).
            MouseEvent press = new MouseEvent(component, MouseEvent.MOUSE_PRESSED, 0L, 0, 5, 5, 1, true);
            // The listeners are called directly, so the menu is already open when this task ends.
            for (MouseListener listener : component.getMouseListeners()) {
                listener.mousePressed(press);
            }
        });
        // Only these two popups are checked.
        for (JPopupMenu menu : new JPopupMenu[] {frame.getOptions().getEditPopupMenu(), frame.getOptions().getCellPopupMenu()}) {
            if (menu.isVisible() && menu.getInvoker() == component) {
                return menu;
            }
        }
        throw new AssertionError("no menu shown");
    }

    private static List<String> items(JPopupMenu menu) {
        // Only JMenuItem children are collected; separators and other components are left out.
        List<String> texts = new ArrayList<String>();
        for (Component each : menu.getComponents()) {
            if (each instanceof JMenuItem) {
                texts.add(((JMenuItem) each).getText());
            }
        }
        return texts;
    }

    private static void click(JPopupMenu menu, String text) throws Exception {
        ProgramWindow.edt(() -> {
            // Hides the popup, then clicks the named item; the menu object stays usable for later
            // lookups.
            menu.setVisible(false);
            ProgramWindow.menuItem(menu, text).doClick();
        });
    }

    private static String clipboard() throws Exception {
        // Reads the system clipboard as a string; this throws if it holds no text.
        return Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor).toString();
    }

    @Test
    public void theTableMenuSelectsCopiesFindsAndCtrlUUndoesADelete() throws Exception {
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "Custom Queries").doClick());
        JTable table = frame.getMainTable();
        assertEquals(2, table.getRowCount());
        ProgramWindow.edt(() -> table.setRowSelectionInterval(0, 0));
        JPopupMenu menu = rightClick(table);
        // enableUndo is on: the menu offers Undo; Refresh is a server connection's only
        assertTrue(items(menu).toString(), items(menu).contains("Undo"));
        assertFalse(items(menu).toString(), items(menu).contains("Refresh"));

        click(menu, "Select all table");
        assertEquals(2, table.getSelectedRowCount());
        click(menu, "Copy table");
        // A tab-separated header row, then one line per row, each ending in a newline.
        assertEquals("Name\tType\tQuery\nAlpha\tA\tSELECT 1\nBeta\tB\tSELECT 2\n", clipboard());

        click(menu, "Find...");
        assertTrue(frame.getSearchBar().isShowing());
        ProgramWindow.edt(() -> frame.getSearchBar().setSearchingText("Beta"));
        // An empty task on the event thread, so work queued by the search has run before the
        // selection is read.
        ProgramWindow.edt(() -> { });
        assertEquals("Beta", table.getValueAt(table.getSelectedRow(), 0));

        // the delete is held in the open transaction; Ctrl+U rolls it back and lists the view again
        ProgramWindow.edt(() -> table.setRowSelectionInterval(0, 0));
        click(menu, "Delete multi entry");
        // The delete is already visible to queries, since they run in the same open transaction.
        assertEquals("[Beta]", ProgramWindow.rows("SELECT NAME FROM QUERIES").toString());
        assertEquals(1, table.getRowCount());
        assertTrue(ProgramWindow.menuItem(menu, "Undo").isEnabled());
        ProgramWindow.edt(() -> {
            // Ctrl+U is sent straight to the table's key listeners, as in rightClick.
            KeyEvent ctrlU = new KeyEvent(table, KeyEvent.KEY_PRESSED, 0L, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_U, 'u');
            for (KeyListener listener : table.getKeyListeners()) {
                listener.keyPressed(ctrlU);
            }
        });
        assertEquals("[Alpha, Beta]", ProgramWindow.rows("SELECT NAME FROM QUERIES ORDER BY NAME").toString());
        assertEquals(2, table.getRowCount());
        // After the rollback, nothing is left to undo, so Undo is disabled.
        assertFalse(ProgramWindow.menuItem(menu, "Undo").isEnabled());
    }

    @Test
    public void theNotePaneMenuCopiesTheSelectedText() throws Exception {
        ProgramWindow.edt(() -> {
            ProgramWindow.menuItem(frame.getJMenuBar(), "Custom Queries").doClick();
            frame.getNotesPane().setText("SELECT NAME FROM QUERIES");
            // "SELECT " is 7 characters, so offsets 7 to 11 cover NAME.
            frame.getNotesPane().select(7, 11);
        });
        JPopupMenu menu = rightClick(frame.getNotesPane());
        assertTrue(items(menu).toString(), items(menu).contains("Copy"));
        click(menu, "Copy");
        assertEquals("NAME", clipboard());

        // the text menu's Delete follows the selection in the editable pane; the table menu's
        // Delete multi entry is not switched by it
        JMenuItem deleteMultiEntry = ProgramWindow.menuItem(frame.getOptions().getEditPopupMenu(), "Delete multi entry");
        assertTrue(ProgramWindow.menuItem(menu, "Delete").isEnabled());
        // With an empty selection, the note pane's Delete turns off.
        ProgramWindow.edt(() -> frame.getNotesPane().select(0, 0));
        menu = rightClick(frame.getNotesPane());
        assertFalse(ProgramWindow.menuItem(menu, "Delete").isEnabled());
        assertTrue(deleteMultiEntry.isEnabled());
    }
}
