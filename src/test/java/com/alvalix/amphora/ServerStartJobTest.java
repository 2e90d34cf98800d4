/*
 * Checks that a start with connectType set to server and data/lastServer.dbs present opens the
 * HSQLDB database named in that profile, and that Disconnect drops the connection. startServer
 * reuses ServerProfileJobTest's server and profile writer and empties lastDatabase. stopServer
 * resets these preferences and deletes lastServer.dbs, so the classes that run next start embedded
 * on amphora_data.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.prefs.Preferences;

import org.hsqldb.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Databases: the start on the server profile connected to last (data/lastServer.dbs, the
 * preference "server"), against HSQLDB's own server started here; Disconnect closes it.
 */
public class ServerStartJobTest {

    private static final Preferences prefs = Preferences.userNodeForPackage(Database.class);
    private static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerProfileJobTest.startServer();
        ServerProfileJobTest.profile("lastServer", "HSQLDB", "127.0.0.1:" + server.getPort());
        prefs.put("connectType", "server");
        // lastDatabase is emptied, so the name checked below can only come from the server
        // profile.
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
    public void theStartOpensTheServerProfileAndDisconnectClosesIt() throws Exception {
        // This start reads the preferences and profile set up in startServer.
        Amphora frame = ProgramWindow.start();
        Database db = Database.getInstance();
        assertEquals("server", db.getConnectType());
        assertEquals("HSQLDB", db.getServerType());
        assertEquals("winery", db.getDatabaseName());
        assertTrue(frame.getTitle(), frame.getTitle().contains("winery"));
        assertEquals("[7.08]", ProgramWindow.rows("SELECT VALUE FROM OPTIONS WHERE NAME='versionData'").toString());

        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "Disconnect...").doClick());
        // Disconnect leaves the Database instance with no connection.
        assertNull(db.getConnection());
    }
}
