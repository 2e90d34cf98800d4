package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Start: the program started as Splasher starts it, on the default database made from the
 * shipped script; the first start asks for the locale, updates the schema version, begins the
 * trial and opens the main window with its menus, toolbar, navigator and table.
 */
public class StartJobTest {

    @Test
    public void firstStartOpensTheMainWindowAfterTheLocaleAndTrialDialogs() throws Exception {
        Amphora frame = ProgramWindow.start();

        assertTrue(frame.getTitle(), frame.getTitle().startsWith("Default Database - Amphora TRIAL"));
        String trial = ProgramWindow.shown.get(ProgramWindow.shown.size() - 1);
        assertTrue(trial, trial.startsWith("Remaining Days of Trial Evaluation: 30"));
        assertEquals("[en|US]", ProgramWindow.rows(
                "SELECT O1.VALUE, O2.VALUE FROM OPTIONS O1, OPTIONS O2 WHERE O1.NAME='locale2' AND O2.NAME='locale'")
                .toString());
        assertFalse(ProgramWindow.rows("SELECT VALUE FROM OPTIONS WHERE NAME='purDate'").get(0).isEmpty());
        assertEquals(Database.getInstance().getAppVersion(),
                ProgramWindow.rows("SELECT VALUE FROM OPTIONS WHERE NAME='versionData'").get(0));
        assertTrue(frame.getJMenuBar().getMenuCount() > 4);
        assertNotNull(frame.getChooserPane());
        assertNotNull(frame.getMainToolBar());
        assertTrue(frame.getMainTable().isShowing());
    }
}
