package com.alvalix.amphora;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test helper: the program's real main window, started as Splasher starts it (Amphora.main) under
 * the display that xvfb-run gives, on the default embedded database made fresh from the shipped
 * data/ in the test's working folder (target/test-run, made anew by each test run; one JVM per
 * test class). Dialogs that open are answered from a queue: a JOptionPane gets the next answer as
 * its value (OK or the initial option when the queue is empty), a JFileChooser gets the next File
 * (cancelled when there is none); when the next answer is a Consumer, the dialog (a form, often
 * inside a JOptionPane) is handed to it to fill and close. The texts of the dialogs shown (the
 * title for a form or a file chooser) are kept in order.
 */
final class ProgramWindow {

    static final ConcurrentLinkedDeque<Object> answers = new ConcurrentLinkedDeque<Object>();
    static final List<String> shown = Collections.synchronizedList(new ArrayList<String>());
    private static Amphora frame;
    private static volatile Throwable handlerFailure;

    private ProgramWindow() {
    }

    /** Starts the program once per JVM and returns its main window. */
    static synchronized Amphora start() throws Exception {
        if (frame != null) {
            return frame;
        }
        File dataFolder = new File("data");
        File shipped = new File(System.getProperty("project.basedir"), "data");
        for (String name : new String[] {"amphora_data.script", "amphora_data.properties"}) {
            Files.copy(new File(shipped, name).toPath(), new File(dataFolder, name).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        new File(dataFolder, "amphora_data.log").delete();
        Toolkit.getDefaultToolkit().addAWTEventListener(event -> {
            if (event.getID() == WindowEvent.WINDOW_OPENED && event.getSource() instanceof JDialog) {
                answer((JDialog) event.getSource());
            }
        }, AWTEvent.WINDOW_EVENT_MASK);
        Amphora.main(new String[0]);
        long end = System.currentTimeMillis() + 120000;
        while (frame == null && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            for (Frame each : Frame.getFrames()) {
                if (each instanceof Amphora && each.isShowing()) {
                    frame = (Amphora) each;
                }
            }
        }
        if (frame == null) {
            throw new IllegalStateException("the main window did not open; dialogs: " + shown);
        }
        // the constructor ends with the trial notice: wait for it, then for the event thread
        while (!shown.toString().contains("Remaining Days of Trial") && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        edt(() -> { });
        return frame;
    }

    private static void answer(JDialog dialog) {
        JOptionPane pane = find(dialog, JOptionPane.class);
        JFileChooser chooser = find(dialog, JFileChooser.class);
        if (answers.peek() instanceof Consumer) {
            // a form shown in a dialog (often a JOptionPane holding the form): the handler fills
            // it and closes it
            shown.add(dialog.getTitle());
            @SuppressWarnings("unchecked")
            Consumer<JDialog> handler = (Consumer<JDialog>) answers.poll();
            try {
                handler.accept(dialog);
            } catch (RuntimeException | Error ex) {
                // a failed handler (an exception or a failed assertion) closes the dialog; the
                // edt call that opened it fails with it instead of waiting
                handlerFailure = ex;
                dialog.dispose();
            }
        } else if (pane != null) {
            shown.add(String.valueOf(pane.getMessage()));
            Object next = answers.poll();
            if (pane.getWantsInput()) {
                pane.setInputValue(next);
                next = JOptionPane.OK_OPTION;
            } else if (next == null) {
                next = pane.getOptions() != null ? pane.getInitialValue() : (Object) JOptionPane.OK_OPTION;
            }
            pane.setValue(next);
            dialog.dispose();
        } else if (chooser != null) {
            shown.add(dialog.getTitle());
            Object next = answers.poll();
            if (next instanceof File) {
                chooser.setSelectedFile((File) next);
                chooser.approveSelection();
            } else {
                chooser.cancelSelection();
            }
        } else {
            shown.add(dialog.getTitle());
        }
    }

    /** Runs the code on the event thread, as a menu item or button does, and waits for it. */
    static void edt(ThrowingRunnable code) throws Exception {
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                code.run();
            } catch (Exception ex) {
                failure[0] = ex;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        if (handlerFailure != null) {
            Throwable failed = handlerFailure;
            handlerFailure = null;
            throw new AssertionError("a dialog's handler failed", failed);
        }
    }

    interface ThrowingRunnable {
        void run() throws Exception;
    }

    /** The first component of the type under the container, depth first. */
    static <T> T find(Container container, Class<T> type) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every component of the type under the container, in order. */
    static <T> List<T> findAll(Container container, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(findAll((Container) child, type));
            }
        }
        return found;
    }

    /** Clicks the button whose text is the given one, as the user does. */
    static void click(Container container, String text) {
        for (AbstractButton button : findAll(container, AbstractButton.class)) {
            if (text.equals(button.getText())) {
                button.doClick();
                return;
            }
        }
        throw new IllegalArgumentException("no button " + text);
    }

    /** Clicks the button whose tooltip is the given one (the icon-only tool bar buttons). */
    static void clickTip(Container container, String tip) {
        for (AbstractButton button : findAll(container, AbstractButton.class)) {
            if (tip.equals(button.getToolTipText())) {
                button.doClick();
                return;
            }
        }
        throw new IllegalArgumentException("no button " + tip);
    }

    /** The menu item with the text under the menu bar or popup menu, at any depth, or null. */
    static JMenuItem menuItem(MenuElement parent, String text) {
        for (MenuElement child : parent.getSubElements()) {
            if (child instanceof JMenuItem && text.equals(((JMenuItem) child).getText())) {
                return (JMenuItem) child;
            }
            JMenuItem found = menuItem(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The answer for a form's dialog: the form of the type is filled, then OK is clicked. */
    static <T extends Component> Consumer<JDialog> form(Class<T> type, Consumer<T> fill) {
        return dialog -> {
            fill.accept(find(dialog, type));
            click(dialog, "OK");
        };
    }

    /** The one batch of the trial, made through Batch > New batch...; the batch is then open. */
    static Amphora newBatch(String id) throws Exception {
        Amphora frame = start();
        answers.add(form(BatchPanel.class, batch -> batch.getNameField().setText(id)));
        edt(() -> menuItem(frame.getJMenuBar(), "New batch...").doClick());
        return frame;
    }

    /**
     * A new record from a navigator entry's view: the entry, then the tool bar's Create New Record
     * button; the answers (the form's first) are queued for the dialogs that open.
     */
    static void newRecord(String entry, Object... answers) throws Exception {
        Amphora frame = start();
        ProgramWindow.answers.addAll(Arrays.asList(answers));
        edt(() -> {
            click(frame.getChooserPane(), entry);
            clickTip(frame.getEditToolBar(), "Create New Record");
        });
    }

    /** Types the text into the n-th text component under the container. */
    static void type(Container container, int index, String text) {
        findAll(container, JTextComponent.class).get(index).setText(text);
    }

    /** The open windows of the type, such as a form the job opened. */
    static <T extends Window> List<T> windows(Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Window window : Window.getWindows()) {
            if (type.isInstance(window) && window.isShowing()) {
                found.add(type.cast(window));
            }
        }
        return found;
    }

    /** Runs an INSERT, UPDATE or DELETE with the values as its parameters (test data). */
    static void update(String sql, Object... values) throws Exception {
        PreparedStatement statement = Database.getInstance().getConnection().prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i]);
        }
        statement.executeUpdate();
        statement.close();
    }

    /** The rows of a query, each row's columns joined by "|". */
    static List<String> rows(String sql, Object... values) throws Exception {
        List<String> rows = new ArrayList<String>();
        PreparedStatement statement = Database.getInstance().getConnection().prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i]);
        }
        ResultSet result = statement.executeQuery();
        int columns = result.getMetaData().getColumnCount();
        while (result.next()) {
            StringBuilder row = new StringBuilder();
            for (int i = 1; i <= columns; i++) {
                row.append(i > 1 ? "|" : "").append(result.getString(i));
            }
            rows.add(row.toString());
        }
        statement.close();
        return rows;
    }
}
