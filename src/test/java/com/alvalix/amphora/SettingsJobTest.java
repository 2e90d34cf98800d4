/*
 * Checks the settings dialogs through one shared main window: the Options sheet, the winery
 * information form, adding a user at login, and the View menu. Forms are filled through
 * ProgramWindow.answers before the menu click that opens them. Results are read back from OPTIONS,
 * CONTACT, the HSQLDB user list and the preference node. One test starts the program a second time
 * with Amphora.main and waits for its trial notice before looking for the new window.
 * restorePreferences removes the keys these tests write, because the node is shared with later
 * classes.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Settings: the options sheets (Edit > Options...) writing OPTIONS and the start view, theme and
 * undo setting that the next start applies with its user login; the winery information; the
 * users of the login step; the views of the View menu.
 */
public class SettingsJobTest {

    private static Amphora frame;
    /**
     * Amphora and Database are both in com.alvalix.amphora, so this is the same node the database
     * tests use.
     */
    private static final Preferences PREFERENCES = Preferences.userNodeForPackage(Amphora.class);

    @BeforeClass
    public static void startProgram() throws Exception {
        frame = ProgramWindow.start();
    }

    /** The preferences are shared with the test classes that run after this one. */
    @AfterClass
    public static void restorePreferences() throws Exception {
        // The keys the options, login and other settings write; removed so later classes start
        // without them.
        for (String key : new String[] {"startView", "laf", "lastUser", "register", "vintageStart"}) {
            PREFERENCES.remove(key);
        }
        // flush writes the removals to the backing store straight away.
        PREFERENCES.flush();
    }

    /** The login form: Browse, then the name typed. */
    private static void login(String user) {
        // Browse is pressed first, then the name is set in the form's combo box.
        ProgramWindow.answers.add(ProgramWindow.form(UserPanel.class, form -> {
            ProgramWindow.click(form, "Browse...");
            ProgramWindow.find(form, JComboBox.class).setSelectedItem(user);
        }));
    }

    private static void winery(String name, String web, boolean organic) {
        ProgramWindow.answers.add(ProgramWindow.form(WineryInfoPanel.class, form -> {
            form.setContactName(name);
            form.setWebsite(web);
            // The organic flag is passed to the form as the text "true" or "false".
            form.setOrganic(Boolean.toString(organic));
        }));
    }

    @Test
    public void optionsAreWrittenAndTheNextStartOpensOnTheStartViewWithThemeUndoAndLogin() throws Exception {
        ProgramWindow.answers.add(ProgramWindow.form(OptionsPanel.class, form -> {
            // The program sheet's bean holds the values the dialog saves on OK.
            PropSheet4$Bean program = form.getProgramSheet().getBean();
            program.setCaseSize(6);
            program.setEnableUndo(false);
            program.setUserLogin(true);
            program.setStartView("Container Management");
            program.setTheme("metal");
        }));
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "Options...").doClick());
        // Rows print as NAME|VALUE, sorted by name, so the three options compare as one string.
        assertEquals("[caseSize|6, enableUndo|false, userLogin|true]", ProgramWindow.rows(
                "SELECT NAME,VALUE FROM OPTIONS WHERE NAME IN ('caseSize','enableUndo','userLogin') ORDER BY NAME").toString());
        // The start view is kept as a preference, not in OPTIONS.
        assertEquals("Container Management", PREFERENCES.get("startView", ""));

        // the next start: the login step creates the user typed, then the window opens as set
        login("cellarhand");
        // The count of trial notices shown so far; one more means the second start has reached its
        // trial check.
        int trials = notices();
        Amphora.main(new String[0]);
        Amphora next = null;
        // Polls every 100 ms for up to 30 seconds until a new trial notice appears.
        for (long end = System.currentTimeMillis() + 30000; notices() == trials && System.currentTimeMillis() < end;) {
            Thread.sleep(100);
        }
        // An empty task on the event thread returns only after the tasks queued before it have
        // run.
        ProgramWindow.edt(() -> { });
        for (Frame each : Frame.getFrames()) {
            // The new window is the showing Amphora that is not the shared one.
            if (each instanceof Amphora && each != frame && each.isShowing()) {
                next = (Amphora) each;
            }
        }
        assertNotNull("the next start opened no main window", next);
        assertEquals("Container Management", next.getCurrentPage());
        assertEquals("Metal", UIManager.getLookAndFeel().getName());
        // With undo turned off, the connection is in auto-commit mode.
        assertTrue(Database.getInstance().getConnection().getAutoCommit());
        // HSQLDB lists the new user's name in upper case.
        assertTrue(ProgramWindow.rows("SELECT USER FROM INFORMATION_SCHEMA.SYSTEM_USERS").contains("CELLARHAND"));
        assertEquals("cellarhand", PREFERENCES.get("lastUser", ""));
        // Disposed so only the shared window stays for the next tests.
        next.dispose();
    }

    private static int notices() {
        int count = 0;
        // Counts over an array copy of the shown messages rather than the list itself.
        for (String each : ProgramWindow.shown.toArray(new String[0])) {
            count += each.startsWith("Remaining Days of Trial") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void wineryInformationNeedsANameAndIsKeptAsTheOneOwnContact() throws Exception {
        // An empty name first; its message is closed with OK and the filled form is used next.
        winery("", "", false);
        ProgramWindow.answers.add(JOptionPane.OK_OPTION);
        winery("Hill Cellars", "www.hill.example", true);
        // Only messages shown from here on count, so earlier tests' messages do not match.
        int from = ProgramWindow.shown.size();
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "Winery Information...").doClick());
        assertTrue(ProgramWindow.shown.subList(from, ProgramWindow.shown.size()).contains("Enter a winery name."));
        // ME=1 marks the winery's own contact row.
        assertEquals("[Hill Cellars|www.hill.example]", ProgramWindow.rows("SELECT NAME,WEB FROM CONTACT WHERE ME=1").toString());
        assertEquals("[true]", ProgramWindow.rows("SELECT VALUE FROM OPTIONS WHERE NAME='reportAddress'").toString());

        // opened again, the form shows what is stored and saving changes that one row
        ProgramWindow.answers.add(ProgramWindow.form(WineryInfoPanel.class, form -> {
            // The form opens with the stored name, and saving changes that row instead of adding
            // one.
            assertEquals("Hill Cellars", form.getContactName());
            form.setContactName("Hill Estate");
        }));
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "Winery Information...").doClick());
        assertEquals("[Hill Estate|www.hill.example]", ProgramWindow.rows("SELECT NAME,WEB FROM CONTACT WHERE ME=1").toString());
    }

    @Test
    public void theLoginRefusesAnEmptyOrExistingNewUser() throws Exception {
        // An empty form, OK on its message, then "taster" as the new user.
        ProgramWindow.answers.add(ProgramWindow.form(UserPanel.class, form -> { }));
        ProgramWindow.answers.add(JOptionPane.OK_OPTION);
        login("taster");
        int from = ProgramWindow.shown.size();
        ProgramWindow.edt(() -> frame.addUser());
        // The same name again is refused; OK closes the message and Cancel ends the second
        // attempt.
        login("taster");
        ProgramWindow.answers.add(JOptionPane.OK_OPTION);
        ProgramWindow.answers.add(JOptionPane.CANCEL_OPTION);
        ProgramWindow.edt(() -> frame.addUser());
        String messages = ProgramWindow.shown.subList(from, ProgramWindow.shown.size()).toString();
        assertTrue(messages, messages.contains("Enter a user name."));
        assertTrue(messages, messages.contains("User already exists."));
        assertTrue(ProgramWindow.rows("SELECT USER FROM INFORMATION_SCHEMA.SYSTEM_USERS").contains("TASTER"));

        // the user who logs in after the refusal stays the one logged in
        login("taster");
        ProgramWindow.answers.add(JOptionPane.OK_OPTION);
        login("cooper");
        ProgramWindow.edt(() -> frame.addUser());
        assertEquals("cooper", frame.getAppName());
    }

    @Test
    public void theViewMenuShowsEachNavigatorViewAndTheStartPage() throws Exception {
        // Each pair is a View menu item and the page it should show.
        String[][] views = {{"Containers", "Container Management"}, {"Vineyard", "Vineyard Management"},
            {"Inventory", "Inventory Management"}, {"Task", "Task Management"}, {"Batch", "Batch Management"}};
        JMenuItem viewMenu = ProgramWindow.menuItem(frame.getJMenuBar(), "View");
        for (String[] view : views) {
            ProgramWindow.edt(() -> ProgramWindow.menuItem(viewMenu, view[0]).doClick());
            assertEquals(view[1], frame.getCurrentPage());
        }
        ProgramWindow.edt(() -> ProgramWindow.menuItem(viewMenu, "Start Page").doClick());
        // Start Page shows the sidebar panel.
        assertTrue(ProgramWindow.find(frame, SidebarPanel.class).isShowing());
    }
}
