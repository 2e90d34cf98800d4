/*
 * Drives the restore items of the database menu through one shared main window and checks the
 * files and rows they leave behind. Dialog answers, such as a chosen folder or archive, are queued
 * in ProgramWindow.answers before each click, and every click runs on the event thread. Restores
 * that end the program go through restore, which catches the exit and reconnects to amphora_data
 * in a finally block, so the next test finds the default database open. resetPreferences then
 * removes the backup folder setting, points lastDatabase back at amphora_data and deletes the
 * snapshot database of the current day that the snapshot test writes into data/.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Databases: the restores (Edit, File). Each writes the files of the open database and asks for a
 * restart; after the program's exit the test opens the database again as the next start does.
 */
public class RestoreJobTest {

    /**
     * Node of the Database class's package; the snapshot test reads lastDatabase back from it, and
     * resetPreferences clears what the tests left in it.
     */
    private static final Preferences prefs = Preferences.userNodeForPackage(Database.class);
    private static Amphora frame;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Started once, so all tests in the class share this window and whatever database it has open.
     */
    @BeforeClass
    public static void start() throws Exception {
        frame = ProgramWindow.start();
    }

    @AfterClass
    public static void resetPreferences() {
        prefs.remove("backupDir");
        prefs.put("lastDatabase", "amphora_data");
        // The snapshot test opens a database named after today's date, as data/<date>.script and
        // .properties; both are deleted here.
        String date = LocalDate.now().toString();
        new File("data/" + date + ".script").delete();
        new File("data/" + date + ".properties").delete();
    }

    /**
     * Reads a whole database script as UTF-8 text, so tests can look for one INSERT with contains.
     */
    private static String script(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    /** Runs a restore that ends the program, then opens the default database as a start does. */
    private static void restore(String item) throws Exception {
        try {
            // The menu click ends in the program's exit, which expectExit wraps.
            DatabaseDialogs.expectExit(() -> ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), item).doClick()));
        } finally {
            // Runs even when the restore fails, reopening the default database as the next start
            // would, so the queries that follow read the restored files.
            Database.getInstance().connect("amphora_data");
        }
    }

    @Test
    public void restoreFromBackupPutsTheArchivedDatabaseBack() throws Exception {
        // This note goes into the archive; the one added after the backup must not survive the
        // restore.
        DatabaseJobTest.note("in the backup");
        File target = folder.newFolder();
        ProgramWindow.answers.add(target);
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "Backup Database...").doClick());
        DatabaseJobTest.note("after the backup");

        // The backup wrote amphora_data.zip into the chosen folder; that archive is the answer for
        // the restore's file choice.
        ProgramWindow.answers.add(new File(target, "amphora_data.zip"));
        restore("Restore from Backup...");

        assertEquals("Database restored successfully." + DatabaseJobTest.NL + "Restart Amphora to load database.", DatabaseJobTest.last());
        // Only the note made before the backup is left, so the restored rows come from the
        // archive.
        assertEquals("[in the backup]", ProgramWindow.rows("SELECT NOTES FROM NOTES WHERE BATCH_ID='DB-JOB'").toString());
        // the script it replaced was kept in the backup folder first
        assertTrue(script("backup/amphora_data.script").contains("'after the backup'"));
    }

    @Test
    public void restoreFromBackupRefusesAnArchiveWithoutADatabase() throws Exception {
        File zip = folder.newFile("notes.zip");
        // An archive whose only entry is a text file.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("notes.txt"));
            out.write("not a database".getBytes(StandardCharsets.UTF_8));
        }
        ProgramWindow.answers.add(zip);
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "Restore from Backup...").doClick());

        assertEquals("This file is not a valid Amphora database.", DatabaseJobTest.last());
        // Nothing from the archive is unpacked into data/.
        assertFalse(new File("data/notes.txt").exists());
        // The open database still answers with its version row, so it was not replaced.
        assertEquals("[7.08]", ProgramWindow.rows("SELECT VALUE FROM OPTIONS WHERE NAME='versionData'").toString());
    }

    @Test
    public void restoreSnapshotPutsBackTheCopyKeptAtTheLastClose() throws Exception {
        // the copy that each close of the program writes to backup/
        new File("backup").mkdir();
        // A blank database script stands in place of the copy in backup/, so a restored database
        // is told apart from the open one.
        DatabaseJobTest.copy("amphora_blank.script", "../backup/amphora_data.script");
        DatabaseJobTest.note("since the last close");

        restore("Restore Snapshot");

        assertEquals("Database restored successfully." + DatabaseJobTest.NL + "Restart Amphora to load database.", DatabaseJobTest.last());
        // After the restore the database script is byte for byte the copy from backup/.
        assertArrayEquals(Files.readAllBytes(new File("backup/amphora_data.script").toPath()),
                Files.readAllBytes(new File("data/amphora_data.script").toPath()));
        assertEquals("[]", ProgramWindow.rows("SELECT NOTES FROM NOTES WHERE NOTES='since the last close'").toString());
    }

    @Test
    public void loadSnapshotOpensTheSnapshotAsADatabaseAtTheNextStart() throws Exception {
        // Writes today's snapshot archive under data/snapshots/amphora_data/, which the load below
        // picks.
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "Create Snapshot...").doClick());
        String date = LocalDate.now().toString();
        ProgramWindow.answers.add(new File("data/snapshots/amphora_data/" + date + ".zip"));
        try {
            DatabaseDialogs.expectExit(() -> ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "Load Snapshot...").doClick()));
            assertEquals("Snapshot loaded successfully." + DatabaseJobTest.NL + "Restart Amphora to load snapshot.", DatabaseJobTest.last());
            // The next start opens the snapshot under the date as its database name.
            assertEquals(date, prefs.get("lastDatabase", ""));
            assertTrue(script("data/" + date + ".script").contains("INSERT INTO OPTIONS VALUES('versionData','7.08')"));
        } finally {
            Database.getInstance().connect("amphora_data");
        }
    }

    @Test
    public void restoreSnapshotWithoutACopyKeepsTheDatabaseOpen() throws Exception {
        // With no copy in backup/, Restore Snapshot has nothing to put back and must not end the
        // program.
        new File("backup/amphora_data.script").delete();
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "Restore Snapshot").doClick());

        assertEquals("Cannot restore database." + DatabaseJobTest.NL + "Database not found.", DatabaseJobTest.last());
        assertEquals("[7.08]", ProgramWindow.rows("SELECT VALUE FROM OPTIONS WHERE NAME='versionData'").toString());
    }
}
