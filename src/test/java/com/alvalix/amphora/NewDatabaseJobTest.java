package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import org.junit.AfterClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Databases: New Database (Edit, Embedded databases) copies the blank template under the name
 * entered, carries the open database's options over but its own counters, keeps the name for the
 * next start and closes the program.
 */
public class NewDatabaseJobTest {

    private static final Preferences prefs = Preferences.userNodeForPackage(Database.class);

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @AfterClass
    public static void removeIt() {
        new File("data/harvest.script").delete();
        new File("data/harvest.properties").delete();
        prefs.put("lastDatabase", "amphora_data");
        prefs.remove("autoBackDir");
    }

    @Test
    public void newDatabaseIsMadeFromTheBlankTemplateAndOpensAtTheNextStart() throws Exception {
        Amphora frame = ProgramWindow.start();
        // the copy that every close writes goes to the automatic backup folder, not the home folder
        prefs.put("autoBackDir", folder.getRoot().toString());
        Database.getInstance().executeUpdate("UPDATE OPTIONS SET VALUE='7' WHERE NAME='poNumber'");
        ProgramWindow.answers.add(ProgramWindow.form(DatabaseNamePanel.class, panel -> panel.getNameField().setText("harvest")));
        DatabaseDialogs.expectExit(() -> ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "New Database...").doClick()));

        assertEquals("Restart Amphora to load new database.", DatabaseJobTest.last());
        assertEquals("harvest", prefs.get("lastDatabase", ""));
        assertTrue(new File("data/harvest.properties").exists());
        String script = new String(Files.readAllBytes(new File("data/harvest.script").toPath()), StandardCharsets.UTF_8);
        // the options chosen at the first start come along, the purchase order counter does not
        assertTrue(script.contains("INSERT INTO OPTIONS VALUES('locale2','en')"));
        assertTrue(script.contains("INSERT INTO OPTIONS VALUES('poNumber','0')"));
        assertTrue(new File(folder.getRoot(), "harvest.script").exists());
        assertFalse(frame.isDisplayable());
    }
}
