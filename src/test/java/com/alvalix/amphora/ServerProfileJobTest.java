/*
 * Tests the server profiles of the database menu against an HSQLDB server started here on a copy
 * of the shipped database, and against a MariaDB server reached at MYSQL_HOST. Before the program
 * starts, startServerAndProgram writes three profiles to data/: two reach the running server, and
 * one points at a port with nothing listening. Tests create, connect to and delete these through
 * menu clicks, with form contents and dialog answers queued in ProgramWindow.answers. stopServer
 * deletes every profile file the tests may leave, puts connectType back to embed and stops the
 * server. startServer and profile are also used by ServerStartJobTest.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.hsqldb.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Databases: server profiles (Edit, New server and Server databases) against HSQLDB's own server,
 * started here on a copy of the shipped database, and the MariaDB server on this machine (.ci/run
 * starts it: database winery, account amphora). Profiles made at an earlier run are in data/ at
 * the start; the program opens its embedded database.
 */
public class ServerProfileJobTest {

    /**
     * Taken from the system property amphora.mysql.host, falling back to the loopback address.
     */
    static final String MYSQL_HOST = System.getProperty("amphora.mysql.host", "127.0.0.1");
    private static final Preferences prefs = Preferences.userNodeForPackage(Database.class);
    private static Server server;
    private static String host;
    private static Amphora frame;

    @BeforeClass
    public static void startServerAndProgram() throws Exception {
        // Shared with all tests: one server, its host:port string and the program window.
        server = startServer();
        host = "127.0.0.1:" + server.getPort();
        int stopped;
        // Binding port 0 gives a free port; once the socket closes nothing listens there, so the
        // "offline" profile reaches no server.
        try (ServerSocket socket = new ServerSocket(0)) {
            stopped = socket.getLocalPort();
        }
        // Written before ProgramWindow.start so the profiles are in data/ when the program opens.
        profile("winery", "HSQLDB", host);
        profile("offline", "HSQLDB", "127.0.0.1:" + stopped);
        profile("retired", "HSQLDB", host);
        frame = ProgramWindow.start();
    }

    @AfterClass
    public static void stopServer() {
        // lastServer is included because connecting to a profile writes that file.
        for (String name : new String[] { "winery", "offline", "retired", "cellar", "lastServer" }) {
            new File("data/" + name + ".dbs").delete();
        }
        // Back to the embedded database for the test classes that run next.
        prefs.put("connectType", "embed");
        server.stop();
    }

    /** HSQLDB's own server on a free port, serving a copy of the shipped database as "winery". */
    static Server startServer() throws Exception {
        File dir = new File("server-db");
        dir.mkdirs();
        File shipped = new File(System.getProperty("project.basedir"), "data");
        // A fresh copy of the shipped script and properties on each start, so earlier runs leave
        // no changes in it.
        Files.copy(new File(shipped, "amphora_data.script").toPath(), new File(dir, "winery.script").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        Files.copy(new File(shipped, "amphora_data.properties").toPath(), new File(dir, "winery.properties").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // Removing the log keeps changes from an earlier run from being applied on top of the
        // fresh copy.
        new File(dir, "winery.log").delete();
        int port;
        // Same free-port step as in startServerAndProgram, so two servers started by different
        // classes do not need a fixed port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Server server = new Server();
        // No log writer and silent mode keep the server's output off the test output.
        server.setLogWriter(null);
        server.setAddress("127.0.0.1");
        server.setPort(port);
        // Database slot 0 is served under the name "winery", which the profiles use as their
        // database name.
        server.setDatabaseName(0, "winery");
        server.setDatabasePath(0, "file:" + new File(dir, "winery").getAbsolutePath());
        server.setSilent(true);
        // Stopping the server must not end the JVM that runs the tests.
        server.setNoSystemExit(true);
        server.start();
        return server;
    }

    /** A profile as createServer writes it: type, host, username, password, database. */
    static void profile(String name, String type, String host) throws Exception {
        CsvWriter writer = new CsvWriter(new FileWriter("data/" + name + ".dbs"));
        // The username and password are left empty, as the HSQLDB profile the program writes for
        // lastServer shows in connectingToAProfileKeepsItForTheNextStart.
        writer.writeNext(new String[] { type, host, "", "", "winery" });
        writer.close();
    }

    private static String[] read(String name) throws Exception {
        // Only the first CSV record is read; a profile holds one line.
        return new CsvReader(new FileReader("data/" + name + ".dbs")).readNext();
    }

    @Test
    public void newServerProfileTestsTheConnectionAndWritesTheProfile() throws Exception {
        // The form is filled and Connect pressed inside the dialog, so the test connection runs
        // before the form closes.
        ProgramWindow.answers.add(ProgramWindow.form(DatabaseServerPanel.class, form -> {
            form.setServerName("cellar");
            form.setDatabaseType("MYSQL");
            form.setHost(MYSQL_HOST);
            form.setDatabaseName("winery");
            form.setUserName("amphora");
            form.setPassword("amphora");
            ProgramWindow.click(form, "Connect");
        }));
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "New server...").doClick());

        assertTrue(ProgramWindow.shown.toString(), ProgramWindow.shown.contains("Connection successful."));
        // Fields are stored in the order type, host, username, password, database name.
        assertArrayEquals(new String[] { "MYSQL", MYSQL_HOST, "amphora", "amphora", "winery" }, read("cellar"));
        assertEquals("Restart Amphora to add the server to the menu.", DatabaseJobTest.last());
    }

    @Test
    public void newServerProfileRefusesAnEmptyHost() throws Exception {
        // A name and database, but no host.
        ProgramWindow.answers.add(ProgramWindow.form(DatabaseServerPanel.class, form -> {
            form.setServerName("nohost");
            form.setDatabaseName("winery");
        }));
        // the message, then Cancel on the dialog that opens again
        ProgramWindow.answers.add(JOptionPane.OK_OPTION);
        ProgramWindow.answers.add(JOptionPane.CANCEL_OPTION);
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "New server...").doClick());

        assertTrue(ProgramWindow.shown.contains("Enter a server location."));
        assertFalse(new File("data/nohost.dbs").exists());
    }

    @Test
    public void connectingToAProfileKeepsItForTheNextStart() throws Exception {
        String[] loaded = new String[1];
        // Records the host the form was filled with, which must be the one read from the "winery"
        // profile.
        ProgramWindow.answers.add(ProgramWindow.form(DatabaseServerPanel.class, form -> loaded[0] = form.getHost()));
        try {
            ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "winery").doClick());
            assertEquals(host, loaded[0]);
            assertTrue(ProgramWindow.shown.contains("Connection successful."));
            assertEquals("Connected to the database server.", DatabaseJobTest.last());
            // The profile connected to is copied to lastServer.dbs for the next start.
            assertArrayEquals(new String[] { "HSQLDB", host, "", "", "winery" }, read("lastServer"));
            assertEquals("server", prefs.get("connectType", ""));
        } finally {
            // Clears the server start so later tests and classes open the embedded database.
            prefs.put("connectType", "embed");
            new File("data/lastServer.dbs").delete();
        }
    }

    @Test
    public void connectingToAStoppedServerChangesNothing() throws Exception {
        // The offline profile points at a port where nothing listens.
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "offline").doClick());

        assertEquals("Cannot connect to server." + DatabaseJobTest.NL + "Is the server running?", DatabaseJobTest.last());
        assertFalse(new File("data/lastServer.dbs").exists());
        assertEquals("embed", prefs.get("connectType", ""));
    }

    @Test
    public void deleteServerRemovesTheChosenProfile() throws Exception {
        // The profile is chosen in the combo box of the selection panel; YES then confirms the
        // delete.
        ProgramWindow.answers.add(ProgramWindow.form(ServerSelectionPanel.class, panel -> ProgramWindow.find(panel, JComboBox.class).setSelectedItem("retired")));
        ProgramWindow.answers.add(JOptionPane.YES_OPTION);
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "Delete Server...").doClick());

        assertFalse(new File("data/retired.dbs").exists());
        // Only the chosen profile file goes; the others stay.
        assertTrue(new File("data/winery.dbs").exists());
        assertEquals("Server deleted successfully." + DatabaseJobTest.NL + "Restart the program to regenerate menu.", DatabaseJobTest.last());
    }
}
