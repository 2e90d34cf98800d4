/*
 * Checks that picking another embedded database from the Edit menu stores it in the user
 * preferences for the next start and ends the program, and that this close copies the open
 * database both into the automatic backup folder chosen first and into backup/. A second database,
 * cellar, is made once before the test from the blank script and the default properties. It is
 * removed afterwards. The preferences the test changes are put back, because user preferences
 * outlive the run and the next start would otherwise open cellar.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.prefs.Preferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Databases: switching to another embedded database (its item under Edit, Embedded databases)
 * keeps it for the next start and closes the program; the close copies the open database into
 * the automatic backup folder chosen before.
 */
public class SwitchDatabaseJobTest {

    /**
     * The package node of Database, so the test reads back the same lastDatabase, connectType and
     * autoBackDir values that the program's own menu actions write.
     */
    private static final Preferences prefs = Preferences.userNodeForPackage(Database.class);

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void makeASecondDatabase() throws Exception {
        // Copying the blank script under a new base name gives the Edit menu a second embedded
        // database item labelled cellar, which the test clicks below.
        DatabaseJobTest.copy("amphora_blank.script", "cellar.script");
        DatabaseJobTest.copy("amphora_data.properties", "cellar.properties");
    }

    @AfterClass
    public static void removeIt() {
        new File("data/cellar.script").delete();
        new File("data/cellar.properties").delete();
        prefs.put("lastDatabase", "amphora_data");
        prefs.remove("autoBackDir");
    }

    @Test
    public void switchingKeepsTheDatabaseForTheNextStartAndTheCloseBacksUp() throws Exception {
        Amphora frame = ProgramWindow.start();
        // The new folder is queued as the answer to the folder chooser that the menu item opens,
        // and the preference must then hold its path.
        File automatic = folder.newFolder();
        ProgramWindow.answers.add(automatic);
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "Automatic Backup Location...").doClick());
        assertEquals(automatic.toString(), prefs.get("autoBackDir", ""));

        // The switch closes the program, so the click runs inside expectExit, and the checks that
        // follow see the state after that close, including the backup copies.
        DatabaseDialogs.expectExit(() -> ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "cellar").doClick()));

        assertEquals("Restart Amphora to load database.", DatabaseJobTest.last());
        assertEquals("cellar", prefs.get("lastDatabase", ""));
        assertEquals("embed", prefs.get("connectType", ""));
        assertTrue(new File(automatic, "amphora_data.script").length() > 0);
        assertTrue(new File("backup/amphora_data.script").length() > 0);
    }
}
