/*
 * Drives the Edit menu's backup, snapshot, delete and new-database items on one main window,
 * started once for the class after cellar and estate are copied into data/ from the blank script.
 * Before a menu click, a test queues dialog answers on ProgramWindow.answers. The click then runs
 * on the event thread through ProgramWindow.edt, and the message shown last is read back with
 * last(). The tests share the window, the data folder and the Preferences node, so the class
 * cleanup deletes the copied files and the backupDir keys.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.Map;
import java.util.TreeMap;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Databases (embedded): the Edit menu's database items on the main window, over the default
 * database and two more made by New Database at an earlier run (the start asks which to open).
 * The jobs that end in a restart are in NewDatabaseJobTest, SwitchDatabaseJobTest and
 * RestoreJobTest.
 */
public class DatabaseJobTest {

    /**
     * Platform line separator, which the two-line messages are expected to contain.
     */
    static final String NL = System.getProperty("line.separator");
    /**
     * The node under Database's package; the tests read backupDir and lastDatabase here.
     */
    private static final Preferences prefs = Preferences.userNodeForPackage(Database.class);
    private static Amphora frame;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startWithTwoMoreDatabases() throws Exception {
        // The copies are made before the window starts, so both databases are already in data/
        // when it opens.
        for (String name : new String[] { "cellar", "estate" }) {
            copy("amphora_blank.script", name + ".script");
            copy("amphora_data.properties", name + ".properties");
        }
        frame = ProgramWindow.start();
    }

    @AfterClass
    public static void removeThem() throws Exception {
        for (String name : new String[] { "cellar", "estate" }) {
            new File("data/" + name + ".script").delete();
            new File("data/" + name + ".properties").delete();
        }
        // Removes backupDir for i = 1 and backupDir2 to backupDir5 for the rest; for example, i =
        // 3 gives "backupDir3".
        for (int i = 1; i <= 5; i++) {
            prefs.remove("backupDir" + (i == 1 ? "" : Integer.toString(i)));
        }
    }

    static void copy(String from, String to) throws IOException {
        // REPLACE_EXISTING lets the copy succeed even when a file of that name is already in
        // data/.
        Files.copy(new File("data", from).toPath(), new File("data", to).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    static String last() {
        // The most recent entry in ProgramWindow.shown; with nothing shown yet, the index is -1
        // and get throws.
        return ProgramWindow.shown.get(ProgramWindow.shown.size() - 1);
    }

    static void note(String text) throws Exception {
        Database.getInstance().executeUpdate("INSERT INTO NOTES (ID,BATCH_ID,DATE,NOTES,MAKER,TIMESTAMP) "
                + "VALUES (null,'DB-JOB','2026-05-01','" + text + "','t',current_timestamp)");
        // Commits so that the note is in the database the backup reads; the backup test then finds
        // its text in the zipped script.
        Database.getInstance().getConnection().commit();
    }

    /** The entries of a zip archive, by name, as text. */
    static Map<String, String> entries(File zip) throws IOException {
        // A TreeMap sorts the entries by name, so keySet().toString() gives a fixed order to
        // compare against.
        Map<String, String> entries = new TreeMap<String, String>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                // readAllBytes reads the current entry to its end; the bytes are decoded as UTF-8.
                entries.put(entry.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return entries;
    }

    @Test
    public void backupDatabaseZipsTheOpenDatabaseAndAsksBeforeOverwriting() throws Exception {
        note("in the backup");
        File target = folder.newFolder();
        // The queued folder is where the archive is then expected, as amphora_data.zip.
        ProgramWindow.answers.add(target);
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "Backup Database...").doClick());

        File zip = new File(target, "amphora_data.zip");
        Map<String, String> entries = entries(zip);
        assertEquals("[amphora_data.properties, amphora_data.script]", entries.keySet().toString());
        assertTrue(entries.get("amphora_data.script").contains("'in the backup'"));
        assertEquals("Data backed up successfully.", last());
        // The chosen folder is remembered under backupDir.
        assertEquals(target.toString(), prefs.get("backupDir", ""));
        assertFalse(ProgramWindow.rows("SELECT VALUE FROM OPTIONS WHERE NAME='lastBackup'").get(0).isEmpty());

        // a second backup into the same folder asks first; No leaves the archive as it was
        note("after the backup");
        ProgramWindow.answers.add(target);
        // No is queued for the overwrite question asked next.
        ProgramWindow.answers.add(JOptionPane.NO_OPTION);
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "Backup Database...").doClick());
        assertEquals("File already exists:  amphora_data.zip" + NL + "Do you want to overwrite this file?", last());
        // The archive still lacks the later note, even though the next check finds that note in
        // the database.
        assertFalse(entries(zip).get("amphora_data.script").contains("'after the backup'"));
        assertEquals("[1]", ProgramWindow.rows("SELECT COUNT(*) FROM NOTES WHERE NOTES='after the backup'").toString());
    }

    @Test
    public void backupAllDatabasesZipsEachEmbeddedDatabase() throws Exception {
        File target = folder.newFolder();
        ProgramWindow.answers.add(target);
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "Backup All Databases...").doClick());

        assertTrue(new File(target, "amphora_data.zip").exists());
        // Each embedded database gets its own zip, named after it, holding only its own two files.
        assertEquals("[cellar.properties, cellar.script]", entries(new File(target, "cellar.zip")).keySet().toString());
        assertEquals("Data backed up successfully.", last());
    }

    @Test
    public void snapshotZipsTheOpenDatabaseUnderTodaysDate() throws Exception {
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "Create Snapshot...").doClick());

        // LocalDate's ISO form, such as 2026-05-01, is the folder's file name and the entry stem.
        String date = LocalDate.now().toString();
        Map<String, String> entries = entries(new File("data/snapshots/amphora_data/" + date + ".zip"));
        assertEquals("[" + date + ".properties, " + date + ".script]", entries.keySet().toString());
        // The snapshot's script carries the versionData stamp of 7.08.
        assertTrue(entries.get(date + ".script").contains("INSERT INTO OPTIONS VALUES('versionData','7.08')"));
        assertEquals("Database snapshot created successfully.", last());
    }

    @Test
    public void deleteDatabaseRemovesTheChosenDatabaseOnly() throws Exception {
        // Queues a filled selection form that picks estate in its combo, then Yes for the
        // confirmation.
        ProgramWindow.answers.add(ProgramWindow.form(DatabaseSelectionPanel.class, panel -> ProgramWindow.find(panel, JComboBox.class).setSelectedItem("estate")));
        ProgramWindow.answers.add(JOptionPane.YES_OPTION);
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "Delete database...").doClick());

        assertFalse(new File("data/estate.script").exists());
        assertFalse(new File("data/estate.properties").exists());
        assertTrue(new File("data/cellar.script").exists());
        assertEquals("Database deleted successfully.", last());
        // Deleting another database leaves amphora_data open.
        assertEquals("amphora_data", Database.getInstance().getDatabaseName());
    }

    @Test
    public void newDatabaseRefusesAnEmptyOrExistingName() throws Exception {
        // A name of one space is refused like an empty one.
        ProgramWindow.answers.add(ProgramWindow.form(DatabaseNamePanel.class, panel -> panel.getNameField().setText(" ")));
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "New Database...").doClick());
        assertEquals("Enter a database name.", last());

        ProgramWindow.answers.add(ProgramWindow.form(DatabaseNamePanel.class, panel -> panel.getNameField().setText("cellar")));
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "New Database...").doClick());
        assertEquals("cellar already exists." + NL + "Select a different name.", last());
        // Neither refusal switches the open database or changes the lastDatabase preference.
        assertEquals("amphora_data", Database.getInstance().getDatabaseName());
        assertEquals("amphora_data", prefs.get("lastDatabase", ""));
    }
}
