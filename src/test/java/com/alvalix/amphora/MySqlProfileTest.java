package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.prefs.Preferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A MySQL server profile opened at the start, against the MariaDB server on this machine
 * (.ci/run starts it with database "winery" and user "amphora"; see README). The server database
 * is loaded from the shipped data/amphora_mysql.sql first. Runs in its own JVM.
 */
public class MySqlProfileTest {

    private static final String HOST = System.getProperty("amphora.mysql.host", "127.0.0.1");
    private static Preferences prefs = Preferences.userNodeForPackage(Database.class);

    @BeforeClass
    public static void loadServerDatabase() throws Exception {
        Class.forName("com.mysql.jdbc.Driver");
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://" + HOST + "/winery", "amphora", "amphora");
                Statement statement = connection.createStatement()) {
            ResultSet tables = statement.executeQuery("SHOW TABLES");
            StringBuilder drop = new StringBuilder();
            while (tables.next()) {
                drop.append(drop.length() == 0 ? "DROP TABLE " : ",").append('`').append(tables.getString(1)).append('`');
            }
            if (drop.length() > 0) {
                statement.execute(drop.toString());
            }
            String script = new String(Files.readAllBytes(Paths.get("data/amphora_mysql.sql")), StandardCharsets.UTF_8);
            for (String sql : script.replaceAll("(?m)^--.*\n", "").split(";\n")) {
                if (!sql.trim().isEmpty()) {
                    statement.execute(sql);
                }
            }
        }
        // the profile as createServer writes a MySQL one: type, host, username, password, name
        CsvWriter writer = new CsvWriter(new FileWriter("data/lastServer.dbs"));
        writer.writeNext(new String[] { "MYSQL", HOST, "amphora", "amphora", "winery" });
        writer.close();
        prefs.put("connectType", "server");
        prefs.put("lastDatabase", "");
    }

    @AfterClass
    public static void restorePreferences() {
        prefs.put("connectType", "embed");
        prefs.put("lastDatabase", "amphora_data");
        new File("data/lastServer.dbs").delete();
    }

    @Test
    public void theStartOpensTheMySqlProfile() throws Exception {
        Database db = Database.getInstance();
        assertEquals("server", db.getConnectType());
        assertEquals("MYSQL", db.getDatabaseType());
        assertEquals("winery", db.getDatabaseName());
        // new ids come from LAST_INSERT_ID() on MySQL
        int first = db.executeUpdateWithId("INSERT INTO NOTES (ID,BATCH_ID,DATE,NOTES,MAKER,TIMESTAMP) "
                + "VALUES (null,'MY','2026-04-01','first','t',current_timestamp)");
        int second = db.executeUpdateWithId("INSERT INTO NOTES (ID,BATCH_ID,DATE,NOTES,MAKER,TIMESTAMP) "
                + "VALUES (null,'MY','2026-04-02','second','t',current_timestamp)");
        assertEquals(first + 1, second);
        db.getConnection().commit();
        ResultSet rs = db.executeQuery("SELECT NOTES FROM NOTES WHERE ID=" + second);
        assertTrue(rs.next());
        assertEquals("second", rs.getString(1));
        // the trial's count, as TrialManager asks it
        assertEquals(0, db.countRows("batch"));
        db.disconnect();
    }
}
