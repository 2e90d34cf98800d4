package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Opens each shipped schema script the way Database.connect opens an embedded database (the
 * AMPHORA account, ifexists=true) and runs the code's own queries on it.
 */
public class SchemaScriptTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Connection open(String script) throws Exception {
        // createEmbeddedDatabase copies a script and amphora_data.properties under a new name
        File dir = folder.newFolder();
        File shipped = new File(System.getProperty("project.basedir"), "data");
        Files.copy(new File(shipped, script + ".script").toPath(), new File(dir, "copy.script").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        Files.copy(new File(shipped, "amphora_data.properties").toPath(), new File(dir, "copy.properties").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        Class.forName("org.hsqldb.jdbcDriver");
        return DriverManager.getConnection("jdbc:hsqldb:file:" + dir.getPath() + "/copy;ifexists=true",
                "AMPHORA", "AMPHORASYS");
    }

    private void check(String script) throws Exception {
        Connection connection = open(script);
        try {
            Statement statement = connection.createStatement();
            // OptionsCache.loadOptions
            ResultSet rs = statement.executeQuery("SELECT NAME,VALUE FROM OPTIONS");
            Map<String, String> options = new HashMap<String, String>();
            while (rs.next()) {
                options.put(rs.getString(1), rs.getString(2));
            }
            // updateDatabaseSchema compares versionData with the application's 7.08
            assertEquals("7.08", options.get("versionData"));
            // the trial starts on the first run: TrialManager stamps an empty purDate
            assertEquals("", options.get("purDate"));
            // Database.countRows, as TrialManager.openBatch calls it
            rs = statement.executeQuery("SELECT COUNT(BATCH_ID) FROM batch;");
            assertTrue(rs.next());
            assertEquals(0, rs.getInt(1));
            // Database.createSnapshot
            rs = statement.executeQuery("SELECT CURRENT_DATE FROM DUAL");
            assertTrue(rs.next());
            statement.execute("SHUTDOWN");
        } finally {
            connection.close();
        }
    }

    @Test
    public void defaultDatabaseOpensWithTheProgramsAccount() throws Exception {
        check("amphora_data");
    }

    @Test
    public void blankTemplateOpensWithTheProgramsAccount() throws Exception {
        check("amphora_blank");
    }
}
