package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.ResultSet;
import java.util.prefs.Preferences;

import org.hsqldb.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A server profile opened at the start, as the program keeps the last one it connected to
 * (data/lastServer.dbs, written like createServer's NAME.dbs): the preferences say "server", so
 * Database connects to an HSQLDB server on this machine with the program's account. Runs in its
 * own JVM (surefire forks one per test class).
 */
public class ServerProfileTest {

    private static Server server;
    private static Preferences prefs = Preferences.userNodeForPackage(Database.class);

    @BeforeClass
    public static void startServer() throws Exception {
        File dir = new File("server-db");
        dir.mkdirs();
        Files.copy(new File("data/amphora_data.script").toPath(), new File(dir, "winery.script").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        Files.copy(new File("data/amphora_data.properties").toPath(), new File(dir, "winery.properties").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new Server();
        server.setAddress("127.0.0.1");
        server.setPort(port);
        server.setDatabaseName(0, "winery");
        server.setDatabasePath(0, "file:" + new File(dir, "winery").getAbsolutePath());
        server.setSilent(true);
        server.setNoSystemExit(true);
        server.start();
        // the profile as createServer writes it: type, host, username, password, name
        CsvWriter writer = new CsvWriter(new FileWriter("data/lastServer.dbs"));
        writer.writeNext(new String[] { "HSQLDB", "127.0.0.1:" + port, "", "", "winery" });
        writer.close();
        prefs.put("connectType", "server");
        prefs.put("lastDatabase", "");
    }

    @AfterClass
    public static void stopServer() {
        prefs.put("connectType", "embed");
        prefs.put("lastDatabase", "amphora_data");
        new File("data/lastServer.dbs").delete();
        server.stop();
    }

    @Test
    public void theStartOpensTheServerProfile() throws Exception {
        Database db = Database.getInstance();
        assertEquals("server", db.getConnectType());
        assertEquals("HSQLDB", db.getServerType());
        assertEquals("winery", db.getDatabaseName());
        int id = db.executeUpdateWithId("INSERT INTO NOTES (ID,BATCH_ID,DATE,NOTES,MAKER,TIMESTAMP) "
                + "VALUES (null,'SRV','2026-03-01','on the server','t',current_timestamp)");
        db.getConnection().commit();
        ResultSet rs = db.executeQuery("SELECT NOTES FROM NOTES WHERE ID=" + id);
        assertTrue(rs.next());
        assertEquals("on the server", rs.getString(1));
        db.disconnect();
    }
}
