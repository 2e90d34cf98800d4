/*
 * Holds the application's single database connection and all the work on the database files. At
 * startup it picks an embedded HSQLDB file or a server profile, connects with auto-commit off, and
 * runs every SQL string through one shared Statement. updateDatabaseSchema moves the stored data
 * version forward one block at a time; each block ends by committing its own version stamps, and
 * executeUpdateWithId, updateFailed and commitUpgrade together decide whether a block may commit.
 * The backup, snapshot, restore, create and delete operations follow one pattern: commit pending
 * work, disconnect so the embedded files are complete, copy or zip the .script and .properties
 * files under the data folder, then reconnect or exit so the next start loads the new files.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.FolderChooser;

import java.awt.Cursor;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * This class defines and maintains the database connection. This must be kept as a
 * singleton so that the same database connection can be accessed by the different
 * application modules. The <code>connectType</code> field can be set to "server" to
 * permit connection to a central database, or set to "embed" for use of embedded database.<p><p>
 */
public class Database
{
	/**
	 * Parent for every dialog and message. It stays null until setMainFrame is called, and that
	 * can only happen after the constructor has already run its database choice and connect, so
	 * any dialogs shown during startup have no owner frame.
	 */
	private Amphora mainFrame;
	/**
	 * Opened by connect with auto-commit turned off, so every update stays pending until
	 * commitChanges, commitUpgrade or another explicit commit. disconnect sets it back to null,
	 * and it also stays null when the constructor makes no connection.
	 */
	private Connection connection;
    /**
     * Holds the ResultSet from the latest executeQuery, countRows or queryColumn call. All three
     * run on the shared statement, so each new call closes the result set that an earlier call
     * returned.
     */
    private ResultSet lastResult;
    /**
     * Result of the identity lookup made by executeUpdateWithId, closed in that method's finally
     * block after each use.
     */
    private ResultSet identityResult;
    /**
     * The one Statement created by connect and shared by every query, update and batch in this
     * class. Executing anything new on it closes the ResultSet it produced before, which is why
     * the upgrade loops open their own Statement.
     */
    private Statement statement;
    /**
     * File stem of the embedded database (data/<name>.script) or the database name on the server.
     * It is set only after a connection succeeds, and it is reused to reconnect after backups and
     * to name the script and snapshot paths.
     */
    private String databaseName;
    /**
     * Either "HSQLDB" or "MYSQL", set by connect. executeUpdateWithId picks its identity query
     * from it, and disconnect sends SHUTDOWN only when it is HSQLDB in embed mode.
     */
    private String databaseType = "HSQLDB";
    /**
     * Either "embed" or "server". The constructor reads it from preferences and chooseDatabase may
     * replace it; with any other value the constructor makes no connection.
     */
    private String connectType;
    /**
     * First field of the server profile that connect read; it stays empty in embed mode.
     */
    private String serverType = "";
    /**
     * Set when disconnect throws. From then on copyScriptTo returns at once without copying, and
     * nothing in this class clears the flag again.
     */
    private boolean shutdownFailed = false;
    /**
     * Set by updateFailed for any error other than a duplicate entry. updateDatabaseSchema clears
     * it before its first block and will not commit a block while it is set.
     */
    private boolean upgradeFailed = false;
    /**
     * Kept across the recursive createServer calls that re-prompt after a validation message, so
     * values the user already typed stay in the panel. It is reset to null when the dialog ends
     * normally.
     */
    private DatabaseServerPanel serverPanel;
    /**
     * Stem of the .dbs profile used for the current server connection. After a successful connect
     * it is stored as the lastServer preference.
     */
    private String lastServerName = "";
    /**
     * Per-user preference node for this package. It holds connectType, lastDatabase, lastServer,
     * the five backupDir entries, register, and several view settings that the upgrade blocks
     * remove or reset.
     */
    private Preferences prefs = Preferences.userNodeForPackage(getClass());
    /**
     * Created eagerly when the class is loaded, so the constructor, its database dialog and its
     * connect attempt all run the first time any code touches Database.
     */
    private static Database instance = new Database();
    /**
     * After the upgrade this is compared with the stored versionData. It must equal the stamp
     * written by the last upgrade block, currently 7.08, or a mismatch warning is shown.
     */
    private String appVersion = "7.08";

    private Database(){
        // With no stored mode the default is embedded, so a first start with empty preferences
        // opens a local HSQLDB file.
        connectType = prefs.get("connectType", "embed");

    	// Returns "" unless at least two databases are listed and the user confirms a choice; a
    	// confirmed choice can also change connectType before the branches below test it.
    	String db = chooseDatabase();

        // When no choice was made, both branches fall back to the lastDatabase preference, whose
        // default is "amphora_data". If the stored value is "" (deleteDatabase writes that),
        // connect receives "" and substitutes the default name itself in embed mode.
        if(connectType.equals("embed")){
            if(db.equals("")) db = prefs.get("lastDatabase", "amphora_data");
            connect(db);
        }
        else if(connectType.equals("server")){
            // In server mode a non-empty name makes connect open data/<name>.dbs as a profile
            // file; if that file is missing, the program resets the mode to embed and exits.
            if(db.equals("")) db = prefs.get("lastDatabase", "amphora_data");
            connect(db);
        }
	}

    /**
     * Callers share this one object, and with it one connection and one pending transaction.
     */
    public static Database getInstance(){
        return instance;
    }

    public final void setMainFrame(Amphora mainFrame)
    {
        this.mainFrame = mainFrame;
    }
	
	/**
	 * Adds an SQL statement to the batch for later execution.
	 */
	public final void queueStatement(String sql)
	{
		try{
			// Queued statements run only when runBatch is called. If queueing fails, the stack
			// trace is printed and that statement is dropped from the batch.
			statement.addBatch(sql);
		}catch(SQLException e){
            e.printStackTrace();
		}
	}

    public final String getAppVersion()
    {
        return appVersion;
    }

    public final String getLastServerName()
    {
        return lastServerName;
    }

    /**
     * Executes SQL commands in the statement batch.
     */
    public final void runBatch()
    {
        try{
            // Runs the batch on the shared statement, which clears the batch afterwards. Because
            // auto-commit is off, the results stay pending until the next commit, and a batch
            // error is only printed.
            statement.executeBatch();
        }
        catch(SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * Opens a custom dialog to view registered database servers and databases.
     * @return Selected server or database.
     */
    public final String chooseDatabase()
    {
    	DatabaseChooserPanel chooser = new DatabaseChooserPanel();

    	// With fewer than two databases no dialog appears and "" is returned, which the
    	// constructor treats as "reuse the last database".
    	if(chooser.getDatabaseCount() >= 2){
    		JOptionPane pane = new JOptionPane(chooser, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
            JDialog dialog = pane.createDialog(mainFrame, "Open Database");
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
            // getValue is null when the dialog is closed without a button, so closing the dialog
            // and pressing Cancel both fall through to return "".
            Integer value = (Integer)pane.getValue();
            if ((value == null) || (value.intValue() != JOptionPane.OK_OPTION)){
                dialog.dispose();
            }
            else{
            	// The chosen entry sets the mode before the constructor branches on connectType,
            	// so choosing a server entry while embed is stored switches this run to server
            	// mode.
            	connectType = chooser.getConnectType();
            	return chooser.getSelectedDatabase();
            }
    	}
    	
    	return "";
    }
    
    /**
     * Opens a custom dialog to select an embedded database for deletion.
     * @return Selected server or database.
     */
    public final String chooseDatabaseToDelete()
    {
    	DatabaseSelectionPanel selector = new DatabaseSelectionPanel();

    	// An empty list only shows a message. The method then returns "" as if the dialog had been
    	// cancelled, and deleteDatabase ignores that value.
    	if(selector.getDatabaseCount() == 0){
            Messages.showInfo(mainFrame, "No custom databases have been created."
                    + System.getProperty("line.separator") + "Cannot delete default database.");
    	}
    	else{
    		JOptionPane pane = new JOptionPane(selector, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
            JDialog dialog = pane.createDialog(mainFrame, "Delete Database");
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
            Integer value = (Integer)pane.getValue();
            if ((value == null) || (value.intValue() != JOptionPane.OK_OPTION)){
                dialog.dispose();
            }
            else{
            	// deleteDatabase checks the returned name again and refuses the default database
            	// under either of its names.
            	return selector.getSelectedDatabase();
            }
    	}
    	
    	return "";
    }
    
    /**
     * Opens a custom dialog to select an server for deletion.
     * @return Selected server or database.
     */
    public final String chooseServerToDelete()
    {
    	ServerSelectionPanel selection = new ServerSelectionPanel();

    	// With no server profiles only a message is shown and "" is returned, which deleteServer
    	// ignores.
    	if(selection.getServerCount() == 0){
            Messages.showInfo(mainFrame, "No servers have been created.");
    	}
    	else{
    		JOptionPane pane = new JOptionPane(selection, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
            JDialog dialog = pane.createDialog(mainFrame, "Delete Server");
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
            Integer value = (Integer)pane.getValue();
            if ((value == null) || (value.intValue() != JOptionPane.OK_OPTION)){
                dialog.dispose();
            }
            else{
            	// Returns the chosen profile name; deleteServer then removes data/<name>.dbs for
            	// it.
            	return selection.getSelectedServer();
            }
    	}

    	return "";
    }
    
    /**
     * Updates current database with new fields added in the current version.
     * Due to the large amount of data stored, it is necessary to maintain backwards
     * compatibility with existing databases. As such, any time a new field is added to
     * a table, this method must be updated in order for the update to occur. If successful,
     * the database schema/data version will be changed to correspond to the current application
     * version. If the update fails, an error message is displayed to inform the user.
     * @return <code>true</code> when database is updated, otherwise <code>false</code>.
     */
    public final boolean updateDatabaseSchema()
    {
        boolean upgraded = false;
        // The stored version text is parsed as a double, so "6.10" becomes 6.1. Each block below
        // runs when this starting value is below its threshold; for example, a database at 6.03
        // runs every block from 6.04 through 7.08 in order. dbVersion itself is never updated
        // during the run.
        double dbVersion = Double.parseDouble(OptionsCache.getOptions().get("versionData").toString());
        // Shown after any failed block. It names the version the upgrade started from, not the
        // block that failed.
        String errorMessage = dbVersion + " " + "Database Update Failed";
        // updateFailed sets this flag for any failed update anywhere in the program, so it is
        // cleared here before the first block's commitUpgrade reads it.
        upgradeFailed = false;

        // Databases older than 4.0 are not upgraded here; the program shows a message and exits
        // without touching the data.
        if(dbVersion < 4.0){
            Messages.showInfo(mainFrame, "Version 4.00 must be installed and activated before installing this version."
                    + System.getProperty("line.separator") + "Version 4.00 is available from the alvalix website.");
            System.exit(0);
        }

        // Brings a 4.00 database to 4.01: new chart and layout options, new harvest and cost
        // columns, ten custom measurement columns, the HARVEST_MAP table, index changes, and a
        // rebuild of TANKS, BLOCKS and CELLARS.
        if(dbVersion < 4.01){
            // The connection has auto-commit off, so this block's statements stay pending until
            // its commit. The version stamps are written in that same transaction.
            // executeUpdateWithId catches its own SQLException, so the catch below is reached only
            // from queries, ResultSet reads or the commit, which fails if a statement here failed.
            try{
                // If one of these inserts breaks a unique index, updateFailed ignores the error. A
                // row that already exists therefore does not abort the block.
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('vineBackColour','')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('blockColour','')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('chartBackground','')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('plotBackground','')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('chartTitleColour','')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('barColour','')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('barGradient','true')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('groupGeneralExpand','true')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('groupMeasureExpand','true')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('groupProcessExpand','true')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('groupReportBottleExpand','true')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('groupReportBulkExpand','true')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('groupReportCostsExpand','true')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('groupReportProductionExpand','true')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('groupTasksExpand','true')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('groupContainerMapExpand','true')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('groupContainerExpand','true')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('groupBottleExpand','true')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('groupVineyardMapExpand','true')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('groupVineyardExpand','true')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('groupVineyardReportExpand','true')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('groupTaskManagerExpand','true')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('loadPrevMeasure','true')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('chartMax','false')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('dateFormat','')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('timeFormat','')");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='' WHERE NAME='locale2'");
                // Each added column is followed by an UPDATE that fills it for rows already in the
                // table, because ADD COLUMN leaves them null; existing rows end up holding 0 or ''
                // instead.
                executeUpdateWithId("ALTER TABLE VINEYARD_HARVEST ADD COLUMN COST DOUBLE BEFORE NOTES");
                executeUpdateWithId("UPDATE VINEYARD_HARVEST SET COST=0 WHERE COST IS NULL");
                executeUpdateWithId("ALTER TABLE VINEYARD_HARVEST ADD COLUMN TOTAL_COST DOUBLE BEFORE NOTES");
                executeUpdateWithId("UPDATE VINEYARD_HARVEST SET TOTAL_COST=0 WHERE TOTAL_COST IS NULL");
                executeUpdateWithId("ALTER TABLE VINEYARD_HARVEST ADD COLUMN VARIETY VARCHAR BEFORE QUANTITY");
                executeUpdateWithId("UPDATE VINEYARD_HARVEST SET VARIETY='' WHERE VARIETY IS NULL");
                executeUpdateWithId("ALTER TABLE VINEYARD_HARVEST ADD COLUMN CATEGORY VARCHAR BEFORE QUANTITY");
                executeUpdateWithId("UPDATE VINEYARD_HARVEST SET CATEGORY='' WHERE CATEGORY IS NULL");
                executeUpdateWithId("ALTER TABLE COST ADD COLUMN UNIT_COST DOUBLE BEFORE COST");
                executeUpdateWithId("UPDATE COST SET UNIT_COST=0 WHERE UNIT_COST IS NULL");
                executeUpdateWithId("ALTER TABLE COST ADD COLUMN QUANTITY DOUBLE BEFORE ITEM");
                executeUpdateWithId("UPDATE COST SET QUANTITY=0 WHERE QUANTITY IS NULL");
                executeUpdateWithId("ALTER TABLE COST ADD COLUMN UNITS VARCHAR BEFORE ITEM");
                executeUpdateWithId("UPDATE COST SET UNITS='' WHERE UNITS IS NULL");
                // Drops the foreign key from COST to batch here; the 5.02 block adds it back with
                // cascading update and delete.
                executeUpdateWithId("ALTER TABLE COST DROP CONSTRAINT \"cost_batchID_fk\"");
                executeUpdateWithId("UPDATE CAP SET EVENT='Alcoholic Fermentation' WHERE EVENT=''");
                // Ten rows with ids 1 to 10 and labels 'Custom 1' to 'Custom 10'. Their number
                // matches the CUSTOM1 to CUSTOM10 columns added to MEASUREMENTS just below.
                executeUpdateWithId("CREATE TABLE CUSTOM_MEASUREMENTS(ID INTEGER NOT NULL PRIMARY KEY,"
                        + "LABEL VARCHAR NOT NULL)");
                executeUpdateWithId("INSERT INTO CUSTOM_MEASUREMENTS VALUES(1,'Custom 1')");
                executeUpdateWithId("INSERT INTO CUSTOM_MEASUREMENTS VALUES(2,'Custom 2')");
                executeUpdateWithId("INSERT INTO CUSTOM_MEASUREMENTS VALUES(3,'Custom 3')");
                executeUpdateWithId("INSERT INTO CUSTOM_MEASUREMENTS VALUES(4,'Custom 4')");
                executeUpdateWithId("INSERT INTO CUSTOM_MEASUREMENTS VALUES(5,'Custom 5')");
                executeUpdateWithId("INSERT INTO CUSTOM_MEASUREMENTS VALUES(6,'Custom 6')");
                executeUpdateWithId("INSERT INTO CUSTOM_MEASUREMENTS VALUES(7,'Custom 7')");
                executeUpdateWithId("INSERT INTO CUSTOM_MEASUREMENTS VALUES(8,'Custom 8')");
                executeUpdateWithId("INSERT INTO CUSTOM_MEASUREMENTS VALUES(9,'Custom 9')");
                executeUpdateWithId("INSERT INTO CUSTOM_MEASUREMENTS VALUES(10,'Custom 10')");
                executeUpdateWithId("ALTER TABLE MEASUREMENTS ADD COLUMN CUSTOM1 DOUBLE BEFORE NOTES");
                executeUpdateWithId("UPDATE MEASUREMENTS SET CUSTOM1=0 WHERE CUSTOM1 IS NULL");
                executeUpdateWithId("ALTER TABLE MEASUREMENTS ADD COLUMN CUSTOM2 DOUBLE BEFORE NOTES");
                executeUpdateWithId("UPDATE MEASUREMENTS SET CUSTOM2=0 WHERE CUSTOM2 IS NULL");
                executeUpdateWithId("ALTER TABLE MEASUREMENTS ADD COLUMN CUSTOM3 DOUBLE BEFORE NOTES");
                executeUpdateWithId("UPDATE MEASUREMENTS SET CUSTOM3=0 WHERE CUSTOM3 IS NULL");
                executeUpdateWithId("ALTER TABLE MEASUREMENTS ADD COLUMN CUSTOM4 DOUBLE BEFORE NOTES");
                executeUpdateWithId("UPDATE MEASUREMENTS SET CUSTOM4=0 WHERE CUSTOM4 IS NULL");
                executeUpdateWithId("ALTER TABLE MEASUREMENTS ADD COLUMN CUSTOM5 DOUBLE BEFORE NOTES");
                executeUpdateWithId("UPDATE MEASUREMENTS SET CUSTOM5=0 WHERE CUSTOM5 IS NULL");
                executeUpdateWithId("ALTER TABLE MEASUREMENTS ADD COLUMN CUSTOM6 DOUBLE BEFORE NOTES");
                executeUpdateWithId("UPDATE MEASUREMENTS SET CUSTOM6=0 WHERE CUSTOM6 IS NULL");
                executeUpdateWithId("ALTER TABLE MEASUREMENTS ADD COLUMN CUSTOM7 DOUBLE BEFORE NOTES");
                executeUpdateWithId("UPDATE MEASUREMENTS SET CUSTOM7=0 WHERE CUSTOM7 IS NULL");
                executeUpdateWithId("ALTER TABLE MEASUREMENTS ADD COLUMN CUSTOM8 DOUBLE BEFORE NOTES");
                executeUpdateWithId("UPDATE MEASUREMENTS SET CUSTOM8=0 WHERE CUSTOM8 IS NULL");
                executeUpdateWithId("ALTER TABLE MEASUREMENTS ADD COLUMN CUSTOM9 DOUBLE BEFORE NOTES");
                executeUpdateWithId("UPDATE MEASUREMENTS SET CUSTOM9=0 WHERE CUSTOM9 IS NULL");
                executeUpdateWithId("ALTER TABLE MEASUREMENTS ADD COLUMN CUSTOM10 DOUBLE BEFORE NOTES");
                executeUpdateWithId("UPDATE MEASUREMENTS SET CUSTOM10=0 WHERE CUSTOM10 IS NULL");
                executeUpdateWithId("CREATE TABLE HARVEST_MAP(BATCH_ID VARCHAR NOT NULL,CONTAINER VARCHAR,HARVEST_ID VARCHAR NOT NULL)");
                // The old index is dropped before CREATE because an index name must be free to be
                // reused; the new COLD_STABLE_BATCH covers COLD_STABLE(BATCH_ID).
                executeUpdateWithId("DROP INDEX COLD_STABLE_BATCH");
                executeUpdateWithId("CREATE INDEX COLD_STABLE_BATCH ON COLD_STABLE(BATCH_ID)");
                executeUpdateWithId("CREATE INDEX CONTAINERS_NAME ON CONTAINERS(NAME)");
                executeUpdateWithId("CREATE INDEX CONTAINER_MAINT_NAME ON CONTAINER_MAINT(NAME)");
                executeUpdateWithId("CREATE INDEX TANKS_NAME ON TANKS(NAME)");
                executeUpdateWithId("DROP TABLE DATA_QUERIES");
                executeUpdateWithId("DROP TABLE CONTAINER_STATUS");
                // Before the three layout tables are rebuilt, this loop deletes TANKS rows whose
                // name has no matching CONTAINERS row, and the next loop does the same for BLOCKS
                // rows with no VINEYARD_BLOCKS match.
                String tank = "";
                String block = "";
                // The loops need their own Statement because executeQuery and executeUpdateWithId
                // reuse the shared statement. Running them on that statement would close the TANKS
                // result set partway through the loop.
                Statement outer = getConnection().createStatement();
                ResultSet tanks = outer.executeQuery("SELECT NAME FROM TANKS");
                while(tanks.next()){
                    // Single quotes are doubled so the name can sit inside a SQL string literal;
                    // for example, Barrel 'A' becomes Barrel ''A''.
                    tank = tanks.getString(1).replaceAll("'","''");
                    ResultSet allTanks = executeQuery("SELECT NAME FROM CONTAINERS WHERE NAME='" + tank + "'");
                    // No row here means the tank name matches no container, so its layout entry is
                    // deleted.
                    if(!allTanks.next()){
                        executeUpdateWithId("DELETE FROM TANKS WHERE NAME='" + tank + "'");
                    }
                }
                // Running a second query on the same outer Statement closes the TANKS result set;
                // the loop above has already finished with it.
                ResultSet blocks = outer.executeQuery("SELECT NAME FROM BLOCKS");
                while(blocks.next()){
                    block = blocks.getString(1).replaceAll("'","''");
                    ResultSet allBlocks = executeQuery("SELECT NAME FROM VINEYARD_BLOCKS WHERE NAME='" + block + "'");
                    if(!allBlocks.next()){
                        executeUpdateWithId("DELETE FROM BLOCKS WHERE NAME='" + block + "'");
                    }
                }
                outer.close();
                // TANKS, BLOCKS and CELLARS are each rebuilt in four steps: create a new table
                // with the listed column definitions, copy every row with SELECT * (so the old
                // column order must match the new one), drop the old table, and rename the copy.
                executeUpdateWithId("CREATE TABLE TANKS2(NAME VARCHAR NOT NULL,ROOM VARCHAR,X INTEGER,Y INTEGER,W INTEGER,H INTEGER,LOCK CHAR(1))");
                executeUpdateWithId("INSERT INTO TANKS2 (SELECT * FROM TANKS)");
                executeUpdateWithId("DROP TABLE TANKS");
                executeUpdateWithId("ALTER TABLE TANKS2 RENAME TO TANKS");
                executeUpdateWithId("CREATE TABLE BLOCKS2(NAME VARCHAR NOT NULL,VINEYARD VARCHAR,X INTEGER,Y INTEGER,W INTEGER,H INTEGER,LOCK CHAR(1))");
                executeUpdateWithId("INSERT INTO BLOCKS2 (SELECT * FROM BLOCKS)");
                executeUpdateWithId("DROP TABLE BLOCKS");
                executeUpdateWithId("ALTER TABLE BLOCKS2 RENAME TO BLOCKS");
                executeUpdateWithId("CREATE TABLE CELLARS2(NAME VARCHAR NOT NULL,ROOM VARCHAR,X INTEGER,Y INTEGER,W INTEGER,H INTEGER,LOCK CHAR(1))");
                executeUpdateWithId("INSERT INTO CELLARS2 (SELECT * FROM CELLARS)");
                executeUpdateWithId("DROP TABLE CELLARS");
                executeUpdateWithId("ALTER TABLE CELLARS2 RENAME TO CELLARS");
                // The version stamps are written in the same transaction as the changes, so they
                // become permanent only if commitUpgrade succeeds.
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='4.01' WHERE NAME='versionApp'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='4.01' WHERE NAME='versionData'");
                // commitUpgrade throws when any statement above failed. Control then goes to the
                // rollback below instead of committing a partial block.
                commitUpgrade();
            }
            catch(SQLException e){
                try{
                    // Discards whatever part of this block is still pending. Statements that ran
                    // before a failure were already rolled back by updateFailed.
                    getConnection().rollback();
                }
                catch(SQLException f){
                    Messages.showError(mainFrame, f.getMessage());
                }

                Messages.showError(mainFrame, errorMessage);
                // Returning here skips every later block, the options reload and the version
                // check. The method still reports true in this case.
                return true;
            }
        }

        // Brings data to 4.02: container manufacture dates, a CONTAINER_TEMPLATES table that is
        // created or extended, wine quantity, vintage and lab columns, per-harvest quantities in
        // HARVEST_MAP, and reorganised chart options.
        if(dbVersion < 4.02)
        {
            try{
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='' WHERE NAME='locale2'");
                executeUpdateWithId("ALTER TABLE CONTAINERS ADD COLUMN MANUFACTURE_DATE DATE BEFORE TYPE");
                executeUpdateWithId("UPDATE CONTAINERS SET MANUFACTURE_DATE=DATE");
                // Checks HSQLDB's INFORMATION_SCHEMA.SYSTEM_TABLES for CONTAINER_TEMPLATES. If the
                // table is missing it is created with MANUFACTURE_DATE already present; if it
                // exists, only that column is added.
                ResultSet containerTemplates = executeQuery("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.SYSTEM_TABLES WHERE TABLE_NAME='CONTAINER_TEMPLATES'");
                String createContainerTemplates = "CREATE TABLE CONTAINER_TEMPLATES(ID INTEGER GENERATED BY DEFAULT AS IDENTITY(START WITH 0) NOT NULL PRIMARY KEY,"
                        + "NAME VARCHAR NOT NULL,DATE DATE NOT NULL,MANUFACTURE_DATE DATE,TYPE VARCHAR,CAPACITY DOUBLE,ORIGIN VARCHAR,TOAST VARCHAR,LOCATION VARCHAR,"
                        + "GROUPS VARCHAR,USE VARCHAR,COST DOUBLE,NOTES VARCHAR,MAKER VARCHAR,TIMESTAMP TIMESTAMP,CONSTRAINT \"container_template_name_unq\" UNIQUE(NAME))";
                if(!containerTemplates.next()){
                    executeUpdateWithId(createContainerTemplates);
                }
                else{
                    executeUpdateWithId("ALTER TABLE CONTAINER_TEMPLATES ADD COLUMN MANUFACTURE_DATE DATE BEFORE TYPE");
                }
                // In both cases the new column is then filled from the DATE column, the same way
                // CONTAINERS was filled above.
                executeUpdateWithId("UPDATE CONTAINER_TEMPLATES SET MANUFACTURE_DATE=DATE");
                executeUpdateWithId("ALTER TABLE BOTTLE ADD COLUMN WINE_QUANTITY DOUBLE BEFORE QUANTITY");
                executeUpdateWithId("UPDATE BOTTLE SET WINE_QUANTITY=0 WHERE WINE_QUANTITY IS NULL");
                executeUpdateWithId("ALTER TABLE VINEYARD_EVENTS ADD COLUMN VINTAGE CHAR(4) BEFORE VINEYARD");
                // Event rows that have no vintage all receive the fixed vintage '2005'.
                executeUpdateWithId("UPDATE VINEYARD_EVENTS SET VINTAGE='2005' WHERE VINTAGE IS NULL");
                executeUpdateWithId("ALTER TABLE MEASUREMENTS ADD COLUMN LAB VARCHAR BEFORE NOTES");
                executeUpdateWithId("UPDATE MEASUREMENTS SET LAB='' WHERE LAB IS NULL");
                executeUpdateWithId("ALTER TABLE HARVEST_MAP ADD COLUMN QUANTITY DOUBLE BEFORE HARVEST_ID");
                // Copies each harvest's QUANTITY onto every HARVEST_MAP row with the same
                // HARVEST_ID. The loop uses its own Statement so the updates on the shared
                // statement do not close this result set.
                Statement outer = getConnection().createStatement();
                ResultSet vineyardHarvest = outer.executeQuery("SELECT HARVEST_ID,QUANTITY FROM VINEYARD_HARVEST");
                double quantity = 0.0;
                String harvestId = "";
                while(vineyardHarvest.next()){
                    harvestId = vineyardHarvest.getString(1).replaceAll("'","''");
                    quantity = vineyardHarvest.getDouble(2);
                    // The double is appended in Java's decimal form, for example 1250.0, which SQL
                    // reads as a numeric literal.
                    executeUpdateWithId("UPDATE HARVEST_MAP SET QUANTITY=" + quantity	+ " WHERE HARVEST_ID='" + harvestId + "'");
                }
                outer.close();
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('bar3D','false')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('pie3D','false')");
                executeUpdateWithId("DELETE FROM OPTIONS WHERE NAME='chart3D'");
                // Removes every option whose name ends in Expand, including the group...Expand
                // rows that the 4.01 block inserted.
                executeUpdateWithId("DELETE FROM OPTIONS WHERE NAME LIKE '%Expand'");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('bottleSize','0')");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='4.02' WHERE NAME='versionApp'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='4.02' WHERE NAME='versionData'");
                commitUpgrade();
            }
            catch(SQLException e){
                try{
                    getConnection().rollback();
                }
                catch(SQLException f){
                    Messages.showError(mainFrame, f.getMessage());
                }

                Messages.showError(mainFrame, errorMessage);
                return true;
            }
        }


        // Adds the pieAlpha and barAlpha options, both set to 'false', then stamps 4.03.
        if(dbVersion < 4.03)
        {
            try{
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('pieAlpha','false')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('barAlpha','false')");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='4.03' WHERE NAME='versionApp'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='4.03' WHERE NAME='versionData'");
                commitUpgrade();
            }
            catch(SQLException e){
                try{
                    getConnection().rollback();
                }
                catch(SQLException f){
                    Messages.showError(mainFrame, f.getMessage());
                }

                Messages.showError(mainFrame, errorMessage);
                return true;
            }
        }


        // Brings data to 4.04: a harvest GROWER column filled from VINEYARDS, four new display
        // options, removal of two options, removal of the unique block-name constraint, and
        // cleanup of stored sort preferences.
        if(dbVersion < 4.04)
        {
            try{
                executeUpdateWithId("ALTER TABLE VINEYARD_HARVEST ADD COLUMN GROWER VARCHAR BEFORE VINEYARD");
                executeUpdateWithId("UPDATE VINEYARD_HARVEST SET GROWER='' WHERE GROWER IS NULL");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('stableTemp','0')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('showGridH','true')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('showGridV','false')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('barItem','true')");
                executeUpdateWithId("DELETE FROM OPTIONS WHERE NAME='loadAllModules'");
                executeUpdateWithId("DELETE FROM OPTIONS WHERE NAME='splash'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='false' WHERE NAME='loadPrevMeasure'");
                executeUpdateWithId("ALTER TABLE VINEYARD_BLOCKS DROP CONSTRAINT \"block_name_unq\"");
                
                // When the stored register option differs from the fixed key string it is compared
                // with, rows in fixed id ranges are deleted: VARIETY ids 254 to 265 and YEAST ids
                // 71 to 75.
                if(!OptionsCache.getOptions().get("register").equals("REGISTRATION_KEY_PLACEHOLDER")){
                	executeUpdateWithId("DELETE FROM VARIETY WHERE ID >= 254 AND ID <= 265");
                	executeUpdateWithId("DELETE FROM YEAST WHERE ID >= 71 AND ID <= 75");
                }

                String name = "";
                String vineyard = "";
                Statement outer = getConnection().createStatement();
                // For each vineyard, every harvest row that names that vineyard gets the
                // vineyard's grower. Both values are quote-escaped before they go into the
                // literals.
                ResultSet results = outer.executeQuery("SELECT GROWER,NAME FROM VINEYARDS");
                while(results.next()){
                    name = results.getString(1).replaceAll("'","''");
                    vineyard = results.getString(2).replaceAll("'","''");
                    executeUpdateWithId("UPDATE VINEYARD_HARVEST SET GROWER='"+ name
                            + "' WHERE VINEYARD='" + vineyard + "'");
                }
                outer.close();
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='4.04' WHERE NAME='versionApp'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='4.04' WHERE NAME='versionData'");
                // The preference cleanup below runs only after the database part has committed.
                // Its own errors are printed and do not affect the upgrade result.
                commitUpgrade();
                try{
                    // Removes every stored key that starts with "Vineyard Harvest" and ends with
                    // "Sort"; for example, a key "Vineyard Harvest Table Sort" would be removed.
                    String[] keyArray = new String[prefs.keys().length];
                    keyArray = prefs.keys();
                    for(int x = 0; x < keyArray.length; x++){
                        if(keyArray[x].startsWith("Vineyard Harvest") && keyArray[x].endsWith("Sort")){
                            prefs.remove(keyArray[x]);
                        }
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                }
            catch(SQLException e){
                try{
                    getConnection().rollback();
                }
                catch(SQLException f){
                    Messages.showError(mainFrame, f.getMessage());
                }

                Messages.showError(mainFrame, errorMessage);
                return true;
            }
        }


        // Brings data to 5.00: new unit and document options; removal of many options; new
        // CHEMICALS, WEATHER, GENERAL_INVENTORY, PURCHASES, SALES, SPRAY_DIARY and BLEND tables;
        // many added columns; EVENT columns renamed to PROCESS; an index reshuffle; dropped lookup
        // tables; and a preference reset that keeps only register.
        if(dbVersion < 5.0)
        {
            try{
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='' WHERE NAME='locale2'");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('windUnits','mph')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('rainUnits','in.')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('gridColour','')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('containerTextColour','')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('vineyardTextColour','')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('mobileDir','')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('syncStartup','false')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('capTask','')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('showActive','false')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('logoDir','')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('showLogo','false')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('poNumber','0')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('siNumber','0')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('userLogin','false')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('createPO','false')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('createSI','false')");
                executeUpdateWithId("DELETE FROM OPTIONS WHERE NAME='access'");
                executeUpdateWithId("DELETE FROM OPTIONS WHERE NAME='browser'");
                executeUpdateWithId("DELETE FROM OPTIONS WHERE NAME='dbName'");
                executeUpdateWithId("DELETE FROM OPTIONS WHERE NAME='dbType'");
                executeUpdateWithId("DELETE FROM OPTIONS WHERE NAME='hideCrush'");
                executeUpdateWithId("DELETE FROM OPTIONS WHERE NAME='serverPass'");
                executeUpdateWithId("DELETE FROM OPTIONS WHERE NAME='serverType'");
                executeUpdateWithId("DELETE FROM OPTIONS WHERE NAME='serverURL'");
                executeUpdateWithId("DELETE FROM OPTIONS WHERE NAME='serverUser'");
                executeUpdateWithId("DELETE FROM OPTIONS WHERE NAME='toolbarPosition'");
                executeUpdateWithId("DELETE FROM OPTIONS WHERE NAME='versionType'");
                executeUpdateWithId("DELETE FROM OPTIONS WHERE NAME='versionType2'");

                // Each new table uses an identity ID starting at 0 (GENERATED BY DEFAULT). An
                // insert may leave ID out, and executeUpdateWithId then returns the generated
                // value.
                String createChemicals =  "CREATE TABLE CHEMICALS(ID INTEGER GENERATED BY DEFAULT AS IDENTITY(START WITH 0) NOT NULL PRIMARY KEY,"
                        + "NAME VARCHAR NOT NULL,ACTIVE VARCHAR,TYPE VARCHAR,RESTRICTION_DAY INTEGER,RESTRICTION_GROWTH VARCHAR,RATE DOUBLE,"
                        + "RATE_UNITS VARCHAR,COMPLETE BOOLEAN,NOTES VARCHAR,MAKER VARCHAR,TIMESTAMP TIMESTAMP)";
                executeUpdateWithId(createChemicals);
                String createWeather = "CREATE TABLE WEATHER(ID INTEGER GENERATED BY DEFAULT AS IDENTITY(START WITH 0) NOT NULL PRIMARY KEY,"
                        + "VINTAGE CHAR(4),DATE DATE NOT NULL,TIME TIME,VINEYARD VARCHAR,TEMP_MAX DOUBLE,TEMP_MIN DOUBLE,TEMP_AVG DOUBLE,"
                        + "RAINFALL DOUBLE,WIND_SPEED DOUBLE,WIND_DIRECTION VARCHAR,NOTES VARCHAR,MAKER VARCHAR,TIMESTAMP TIMESTAMP)";
                executeUpdateWithId(createWeather);
                String createGeneralInventory = "CREATE TABLE GENERAL_INVENTORY(ID INTEGER GENERATED BY DEFAULT AS IDENTITY(START WITH 0) NOT NULL "
                        + "PRIMARY KEY,INV_ID VARCHAR,ITEM VARCHAR,CATEGORY VARCHAR,GROUPS VARCHAR,LOCATION VARCHAR,SOURCE VARCHAR,QUANTITY DOUBLE,"
                        + "UNITS VARCHAR,REORDER_LEVEL DOUBLE,REORDER_QUANTITY DOUBLE,PRICE DOUBLE,TAX_RATE DOUBLE,NOTES VARCHAR,MAKER VARCHAR,"
                        + "TIMESTAMP TIMESTAMP)";
                executeUpdateWithId(createGeneralInventory);
                String createPurchases = "CREATE TABLE PURCHASES(ID INTEGER GENERATED BY DEFAULT AS IDENTITY(START WITH 0) NOT NULL PRIMARY KEY,"
                        + "PO_NUMBER INTEGER,DATE DATE,VENDOR VARCHAR,ITEM VARCHAR,INV_ID VARCHAR,QUANTITY DOUBLE,UNITS VARCHAR,TAX_RATE DOUBLE,"
                        + "UNIT_PRICE DOUBLE,TAX_AMOUNT DOUBLE,SUB_TOTAL DOUBLE,TOTAL_PRICE DOUBLE,MAKER VARCHAR,TIMESTAMP TIMESTAMP)";
                executeUpdateWithId(createPurchases);
                String createSales = "CREATE TABLE SALES(ID INTEGER GENERATED BY DEFAULT AS IDENTITY(START WITH 0) NOT NULL PRIMARY KEY,"
                        + "SI_NUMBER INTEGER,DATE DATE,BUYER VARCHAR,ITEM VARCHAR,QUANTITY INTEGER,UNITS VARCHAR,TAX_RATE DOUBLE,"
                        + "UNIT_PRICE DOUBLE,TAX_AMOUNT DOUBLE,SUB_TOTAL DOUBLE,TOTAL_PRICE DOUBLE,MAKER VARCHAR,TIMESTAMP TIMESTAMP)";
                executeUpdateWithId(createSales);
                String createSpray = "CREATE TABLE SPRAY_DIARY(ID INTEGER GENERATED BY DEFAULT AS IDENTITY(START WITH 0) NOT NULL PRIMARY KEY,VINTAGE CHAR(4),"
                        + "DATE DATE,START_TIME TIME,END_TIME TIME,VINEYARD VARCHAR,BLOCK VARCHAR,VARIETY VARCHAR,GROWTH_STAGE VARCHAR,PRODUCT VARCHAR,"
                        + "PRODUCT_TYPE VARCHAR,TARGET VARCHAR,RESTRICTION_DAY INTEGER, RESTRICTION_GROWTH VARCHAR,PRODUCT_RATE DOUBLE,PRODUCT_RATE_UNITS VARCHAR,"
                        + "CF DOUBLE,WATER_QUANTITY DOUBLE,WATER_QUANTITY_UNITS VARCHAR,PRODUCT_QUANTITY DOUBLE,PRODUCT_QUANTITY_UNITS VARCHAR,NOTES VARCHAR,"
                        + "MAKER VARCHAR,TIMESTAMP TIMESTAMP)";
                executeUpdateWithId(createSpray);
                // BLEND is dropped first if present, so the table ends up with the definition
                // below whatever was there before.
                executeUpdateWithId("DROP TABLE BLEND IF EXISTS");
                String createBlend = "CREATE TABLE BLEND(ID INTEGER GENERATED BY DEFAULT AS IDENTITY(START WITH 0) NOT NULL PRIMARY KEY,"
                        + "NAME VARCHAR NOT NULL,BATCH_ID VARCHAR NOT NULL,QUANTITY DOUBLE,PERCENTAGE DOUBLE)";
                executeUpdateWithId(createBlend);
                executeUpdateWithId("ALTER TABLE TANKS ADD COLUMN SHAPE VARCHAR BEFORE LOCK");
                executeUpdateWithId("UPDATE TANKS SET SHAPE='Rectangle'");
                executeUpdateWithId("ALTER TABLE BATCH ADD COLUMN ACTIVE BOOLEAN BEFORE MAKER");
                executeUpdateWithId("UPDATE BATCH SET ACTIVE=TRUE");
                executeUpdateWithId("ALTER TABLE FINING ADD COLUMN ADDITION_TYPE VARCHAR BEFORE NOTES");
                executeUpdateWithId("UPDATE FINING SET ADDITION_TYPE='Fining'");
                executeUpdateWithId("ALTER TABLE ADDITIONS ADD COLUMN ADDITION_TYPE VARCHAR BEFORE NOTES");
                executeUpdateWithId("UPDATE ADDITIONS SET ADDITION_TYPE=''");
                // Copies every FINING row into ADDITIONS, mapping AGENT to ADDITION and carrying
                // the 'Fining' ADDITION_TYPE set just above. FINING itself is dropped in the 5.02
                // block.
                executeUpdateWithId("INSERT INTO ADDITIONS (BATCH_ID,DATE,CONTAINER,QUANTITY,ADDITION,ADDITION_TYPE,NOTES,"
                        + "EVENT,MAKER,TIMESTAMP) (SELECT BATCH_ID,DATE,CONTAINER,QUANTITY,AGENT,ADDITION_TYPE,NOTES,EVENT,"
                        + "MAKER,TIMESTAMP FROM FINING)");
                executeUpdateWithId("ALTER TABLE CONTAINERS ADD COLUMN FOREST VARCHAR BEFORE TOAST");
                executeUpdateWithId("UPDATE CONTAINERS SET FOREST=''");
                executeUpdateWithId("ALTER TABLE CONTAINERS ADD COLUMN COOPER VARCHAR BEFORE TOAST");
                executeUpdateWithId("UPDATE CONTAINERS SET COOPER=''");
                executeUpdateWithId("ALTER TABLE CONTAINER_TEMPLATES ADD COLUMN FOREST VARCHAR BEFORE TOAST");
                executeUpdateWithId("UPDATE CONTAINER_TEMPLATES SET FOREST=''");
                executeUpdateWithId("ALTER TABLE CONTAINER_TEMPLATES ADD COLUMN COOPER VARCHAR BEFORE TOAST");
                executeUpdateWithId("UPDATE CONTAINER_TEMPLATES SET COOPER=''");
                executeUpdateWithId("ALTER TABLE TASKS ADD COLUMN ASSIGN VARCHAR BEFORE NOTE");
                executeUpdateWithId("UPDATE TASKS SET ASSIGN=''");
                executeUpdateWithId("DROP TABLE PROCESS IF EXISTS");
                executeUpdateWithId("ALTER TABLE MEASUREMENTS ADD COLUMN MOBILE_ID VARCHAR BEFORE NOTES");
                executeUpdateWithId("UPDATE MEASUREMENTS SET MOBILE_ID=''");
                executeUpdateWithId("ALTER TABLE BOTTLE ADD COLUMN WINE_NAME VARCHAR BEFORE NOTES");
                executeUpdateWithId("UPDATE BOTTLE SET WINE_NAME=''");
                executeUpdateWithId("ALTER TABLE INVENTORY ADD COLUMN WINE_NAME VARCHAR BEFORE NOTES");
                executeUpdateWithId("UPDATE INVENTORY SET WINE_NAME=''");
                executeUpdateWithId("ALTER TABLE BOTTLE DROP COLUMN SIZE_UNITS");
                executeUpdateWithId("ALTER TABLE ADDITIONS ADD COLUMN INV_ID VARCHAR BEFORE NOTES");
                executeUpdateWithId("UPDATE ADDITIONS SET INV_ID=''");
                executeUpdateWithId("ALTER TABLE COST ADD COLUMN INV_ID VARCHAR BEFORE NOTES");
                executeUpdateWithId("UPDATE COST SET INV_ID=''");
                executeUpdateWithId("ALTER TABLE VINEYARD_BLOCKS ADD COLUMN ORGANIC BOOLEAN BEFORE NOTE");
                executeUpdateWithId("UPDATE VINEYARD_BLOCKS SET ORGANIC='false'");
                executeUpdateWithId("ALTER TABLE VINEYARD_BLOCKS ADD COLUMN VINE_DENSITY INTEGER BEFORE NOTE");
                executeUpdateWithId("ALTER TABLE VINEYARD_HARVEST ADD COLUMN UNITS VARCHAR BEFORE YIELD");
                executeUpdateWithId("ALTER TABLE CRUSH DROP COLUMN EVENT");
                // Every harvest row takes the stored fruitUnits option as its UNITS value. If that
                // option row is missing, the new column stays null.
                String units = "";
                ResultSet results = executeQuery("SELECT VALUE FROM OPTIONS WHERE NAME='fruitUnits'");
                if(results.next()){
                    units = results.getString(1);
                    executeUpdateWithId("UPDATE VINEYARD_HARVEST SET UNITS='" + units + "'");
                }
                executeUpdateWithId("ALTER TABLE BATCH ADD COLUMN BLEND BOOLEAN BEFORE NOTES");
                executeUpdateWithId("UPDATE BATCH SET BLEND='false'");
                executeUpdateWithId("ALTER TABLE RACKINGS ADD COLUMN TO_BATCH_ID VARCHAR BEFORE TO_CONTAINER");

                // Sets TO_BATCH_ID to the row's own BATCH_ID for every racking. The loop runs on a
                // separate Statement for the same reason as the earlier loops.
                String batch = "";
                Statement outer = getConnection().createStatement();
                results = outer.executeQuery("SELECT BATCH_ID FROM RACKINGS");
                while(results.next()){
                    batch = results.getString(1).replaceAll("'","''");
                    executeUpdateWithId("UPDATE RACKINGS SET TO_BATCH_ID='" + batch + "' WHERE BATCH_ID='" + batch + "'");
                }
                outer.close();
                // From here on these tables use PROCESS instead of EVENT (RACKINGS renames STAGE).
                // The later blocks' UPDATE ... SET PROCESS statements depend on this name.
                executeUpdateWithId("ALTER TABLE ADDITIONS ALTER COLUMN EVENT RENAME TO PROCESS");
                executeUpdateWithId("ALTER TABLE BOTTLE ALTER COLUMN EVENT RENAME TO PROCESS");
                executeUpdateWithId("ALTER TABLE CAP ALTER COLUMN EVENT RENAME TO PROCESS");
                executeUpdateWithId("ALTER TABLE CHAPTALIZATION ALTER COLUMN EVENT RENAME TO PROCESS");
                executeUpdateWithId("ALTER TABLE FILTER ALTER COLUMN EVENT RENAME TO PROCESS");
                executeUpdateWithId("ALTER TABLE MEASUREMENTS ALTER COLUMN EVENT RENAME TO PROCESS");
                executeUpdateWithId("ALTER TABLE PRESS ALTER COLUMN EVENT RENAME TO PROCESS");
                executeUpdateWithId("ALTER TABLE RACKINGS ALTER COLUMN STAGE RENAME TO PROCESS");
                executeUpdateWithId("ALTER TABLE TASTINGS ALTER COLUMN EVENT RENAME TO PROCESS");
                executeUpdateWithId("ALTER TABLE TOP_UP ALTER COLUMN EVENT RENAME TO PROCESS");
                executeUpdateWithId("ALTER TABLE CONTAINERS DROP COLUMN USE");
                executeUpdateWithId("ALTER TABLE CONTAINER_TEMPLATES DROP COLUMN USE");
                // LOCK becomes LOCKED on the three layout tables. The 7.00 and 7.07 blocks add
                // columns BEFORE LOCKED, so they depend on this rename.
                executeUpdateWithId("ALTER TABLE TANKS ALTER COLUMN LOCK RENAME TO LOCKED");
                executeUpdateWithId("ALTER TABLE BLOCKS ALTER COLUMN LOCK RENAME TO LOCKED");
                executeUpdateWithId("ALTER TABLE CELLARS ALTER COLUMN LOCK RENAME TO LOCKED");
                // IF EXISTS keeps each drop from failing when the index was never created, so
                // these lines do not set upgradeFailed.
                executeUpdateWithId("DROP INDEX RACK_BATCH IF EXISTS");
                executeUpdateWithId("DROP INDEX TOP_BATCH IF EXISTS");
                executeUpdateWithId("DROP INDEX TASTINGS_BATCH IF EXISTS");
                executeUpdateWithId("DROP INDEX NOTES_BATCH IF EXISTS");
                executeUpdateWithId("DROP INDEX KIT_BATCH IF EXISTS");
                executeUpdateWithId("DROP INDEX FILTER_BATCH IF EXISTS");
                executeUpdateWithId("DROP INDEX CHAP_BATCH IF EXISTS");
                executeUpdateWithId("DROP INDEX PRESS_BATCH IF EXISTS");
                executeUpdateWithId("DROP INDEX AGE_BATCH IF EXISTS");
                executeUpdateWithId("DROP INDEX SOAK_BATCH IF EXISTS");
                executeUpdateWithId("DROP INDEX COLD_STABLE_BATCH IF EXISTS");
                executeUpdateWithId("DROP INDEX CRUSH_BATCH IF EXISTS");
                executeUpdateWithId("DROP INDEX BOTTLE_BATCH IF EXISTS");
                executeUpdateWithId("DROP INDEX FERM_BATCH IF EXISTS");
                executeUpdateWithId("DROP INDEX CAP_BATCH IF EXISTS");
                executeUpdateWithId("DROP INDEX ADD_BATCH IF EXISTS");
                executeUpdateWithId("DROP INDEX MEASURE_BATCH IF EXISTS");
                executeUpdateWithId("DROP INDEX CONTAINERS_NAME IF EXISTS");
                executeUpdateWithId(" CREATE INDEX VINEYARD_BLOCKS_VINEYARD ON VINEYARD_BLOCKS(VINEYARD)");
                executeUpdateWithId(" CREATE INDEX WEATHER_VINEYARD ON WEATHER(VINEYARD)");
                executeUpdateWithId(" CREATE INDEX VINEYARD_EVENTS_BLOCK ON VINEYARD_EVENTS(BLOCK)");
                executeUpdateWithId(" CREATE INDEX VINEYARD_EVENTS_VINEYARD ON VINEYARD_EVENTS(VINEYARD)");
                executeUpdateWithId(" CREATE INDEX VINEYARD_HARVEST_BLOCK ON VINEYARD_HARVEST(BLOCK)");
                executeUpdateWithId(" CREATE INDEX VINEYARD_HARVEST_VINEYARD ON VINEYARD_HARVEST(VINEYARD)");
                executeUpdateWithId(" CREATE INDEX VINEYARD_SAMPLES_BLOCK ON VINEYARD_SAMPLES(BLOCK)");
                executeUpdateWithId(" CREATE INDEX VINEYARD_SAMPLES_VINEYARD ON VINEYARD_SAMPLES(VINEYARD)");
                executeUpdateWithId(" CREATE INDEX BLOCKS_NAME ON BLOCKS(NAME)");
                executeUpdateWithId(" CREATE INDEX TANKS_NAME ON TANKS(NAME)");
                executeUpdateWithId(" CREATE INDEX CELLARS_NAME ON CELLARS(NAME)");
                executeUpdateWithId(" CREATE INDEX HARVEST_MAP_HARVEST_ID ON HARVEST_MAP(HARVEST_ID)");
                executeUpdateWithId("DROP TABLE CAP_TASK_TYPE IF EXISTS");
                executeUpdateWithId("DROP TABLE CARB_TYPE IF EXISTS");
                executeUpdateWithId("DROP TABLE CLOSURE_TYPE IF EXISTS");
                executeUpdateWithId("DROP TABLE COLOUR_TYPE IF EXISTS");
                executeUpdateWithId("DROP TABLE CONTAINER_TYPE IF EXISTS");
                executeUpdateWithId("DROP TABLE FILTER_TYPE IF EXISTS");
                executeUpdateWithId("DROP TABLE FINING_TYPE IF EXISTS");
                executeUpdateWithId("DROP TABLE MAINT_TASK_TYPE IF EXISTS");
                executeUpdateWithId("DROP TABLE MUST_TYPE IF EXISTS");
                executeUpdateWithId("DROP TABLE QUERY_TYPE IF EXISTS");
                executeUpdateWithId("DROP TABLE SWEET_TYPE IF EXISTS");
                executeUpdateWithId("DROP TABLE KIT IF EXISTS");
                executeUpdateWithId("DROP TABLE ADDITION_TYPE IF EXISTS");

                // The register value is copied into preferences before the commit and put back
                // after prefs.clear below. It is the only preference this block keeps.
                String register = OptionsCache.getOptions().get("register").toString();
                prefs.put("register", register);
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='5.00' WHERE NAME='versionApp'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='5.00' WHERE NAME='versionData'");
                commitUpgrade();
                try{
                    // Clears every key in this node, including connectType, lastDatabase and the
                    // backup folders. Those fall back to their defaults on the next start unless
                    // they are written again.
                    prefs.clear();
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                prefs.put("register", register);
            }
            catch(SQLException e){
                try{
                    getConnection().rollback();
                }
                catch(SQLException f){
                    Messages.showError(mainFrame, f.getMessage());
                }

                Messages.showError(mainFrame, errorMessage);
                return true;
            }
        }

        // Sets vine density to 0 for blocks that have none, then stamps 5.01.
        if(dbVersion < 5.01){
            try{
                executeUpdateWithId("UPDATE VINEYARD_BLOCKS SET VINE_DENSITY=0 WHERE VINE_DENSITY IS NULL");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='5.01' WHERE NAME='versionApp'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='5.01' WHERE NAME='versionData'");
                commitUpgrade();
            }
            catch(SQLException e){
                try{
                    getConnection().rollback();
                }
                catch(SQLException f){
                    Messages.showError(mainFrame, f.getMessage());
                }

                Messages.showError(mainFrame, errorMessage);
                return true;
            }
        }

        // Brings data to 5.02: two new batch process tables with cascading foreign keys, SELECT
        // grants on the tables created in recent blocks, and every batch foreign key replaced by a
        // cascading one.
        if(dbVersion < 5.02){
            try{
            	executeUpdateWithId("INSERT INTO OPTIONS VALUES('settleTemp','0')");
            	executeUpdateWithId("INSERT INTO OPTIONS VALUES('enableUndo','true')");

                String createColdSettle = "CREATE TABLE COLD_SETTLE(ID INTEGER GENERATED BY DEFAULT AS IDENTITY(START WITH 0) NOT NULL PRIMARY KEY,"
                        +"BATCH_ID VARCHAR NOT NULL,START_DATE DATE NOT NULL,END_DATE DATE NOT NULL,CONTAINER VARCHAR,TEMP DOUBLE,QUANTITY DOUBLE,"
                        +"NOTES VARCHAR,MAKER VARCHAR,TIMESTAMP TIMESTAMP,CONSTRAINT \"settle_batchID_fk\" FOREIGN KEY(BATCH_ID) REFERENCES"
                        +" BATCH(BATCH_ID) ON UPDATE CASCADE ON DELETE CASCADE)";

                String createSurLieAge = "CREATE TABLE SURLIE_AGE(ID INTEGER GENERATED BY DEFAULT AS IDENTITY(START WITH 0) NOT NULL PRIMARY KEY,"
                        +"BATCH_ID VARCHAR NOT NULL,START_DATE DATE NOT NULL,END_DATE DATE NOT NULL,QUANTITY DOUBLE,CONTAINER VARCHAR,"
                        +"NOTES VARCHAR,MAKER VARCHAR,TIMESTAMP TIMESTAMP,CONSTRAINT \"surlie_batchID_fk\" FOREIGN KEY(BATCH_ID) REFERENCES"
                        +" BATCH(BATCH_ID) ON UPDATE CASCADE ON DELETE CASCADE)";

                executeUpdateWithId(createColdSettle);
                executeUpdateWithId(createSurLieAge);
                // Grants SELECT to PUBLIC on each table added since the 4.01 block, including the
                // two created just above.
                executeUpdateWithId("GRANT SELECT ON PUBLIC.SURLIE_AGE TO PUBLIC");
                executeUpdateWithId("GRANT SELECT ON PUBLIC.COLD_SETTLE TO PUBLIC");
                executeUpdateWithId("GRANT SELECT ON PUBLIC.CHEMICALS TO PUBLIC");
                executeUpdateWithId("GRANT SELECT ON PUBLIC.WEATHER TO PUBLIC");
                executeUpdateWithId("GRANT SELECT ON PUBLIC.GENERAL_INVENTORY TO PUBLIC");
                executeUpdateWithId("GRANT SELECT ON PUBLIC.PURCHASES TO PUBLIC");
                executeUpdateWithId("GRANT SELECT ON PUBLIC.SALES TO PUBLIC");
                executeUpdateWithId("GRANT SELECT ON PUBLIC.SPRAY_DIARY TO PUBLIC");
                executeUpdateWithId("GRANT SELECT ON PUBLIC.BLEND TO PUBLIC");
                executeUpdateWithId("GRANT SELECT ON PUBLIC.HARVEST_MAP TO PUBLIC");
                // Each constraint is dropped and re-added under the same name with ON UPDATE
                // CASCADE and ON DELETE CASCADE. Renaming or deleting a BATCH row then carries
                // through to the child table.
                executeUpdateWithId("ALTER TABLE ADDITIONS DROP CONSTRAINT \"additions_batchID_fk\"");
                executeUpdateWithId("ALTER TABLE ADDITIONS ADD CONSTRAINT \"additions_batchID_fk\" FOREIGN KEY(BATCH_ID) REFERENCES"
                        +" BATCH(BATCH_ID) ON UPDATE CASCADE ON DELETE CASCADE");
                executeUpdateWithId("ALTER TABLE BOTTLE DROP CONSTRAINT \"bottle_batchID_fk\"");
                executeUpdateWithId("ALTER TABLE BOTTLE ADD CONSTRAINT \"bottle_batchID_fk\" FOREIGN KEY(BATCH_ID) REFERENCES"
                        +" BATCH(BATCH_ID) ON UPDATE CASCADE ON DELETE CASCADE");
                executeUpdateWithId("ALTER TABLE CAP DROP CONSTRAINT \"cap_batchID_fk\"");
                executeUpdateWithId("ALTER TABLE CAP ADD CONSTRAINT \"cap_batchID_fk\" FOREIGN KEY(BATCH_ID) REFERENCES"
                        +" BATCH(BATCH_ID) ON UPDATE CASCADE ON DELETE CASCADE");
                executeUpdateWithId("ALTER TABLE CHAPTALIZATION DROP CONSTRAINT \"chap_batchID_fk\"");
                executeUpdateWithId("ALTER TABLE CHAPTALIZATION ADD CONSTRAINT \"chap_batchID_fk\" FOREIGN KEY(BATCH_ID) REFERENCES"
                        +" BATCH(BATCH_ID) ON UPDATE CASCADE ON DELETE CASCADE");
                executeUpdateWithId("ALTER TABLE FILTER DROP CONSTRAINT \"filter_batchID_fk\"");
                executeUpdateWithId("ALTER TABLE FILTER ADD CONSTRAINT \"filter_batchID_fk\" FOREIGN KEY(BATCH_ID) REFERENCES"
                        +" BATCH(BATCH_ID) ON UPDATE CASCADE ON DELETE CASCADE");
                executeUpdateWithId("ALTER TABLE MEASUREMENTS DROP CONSTRAINT \"measurements_batchID_fk\"");
                executeUpdateWithId("ALTER TABLE MEASUREMENTS ADD CONSTRAINT \"measurements_batchID_fk\" FOREIGN KEY(BATCH_ID) REFERENCES"
                        +" BATCH(BATCH_ID) ON UPDATE CASCADE ON DELETE CASCADE");
                executeUpdateWithId("ALTER TABLE PRESS DROP CONSTRAINT \"press_batchID_fk\"");
                executeUpdateWithId("ALTER TABLE PRESS ADD CONSTRAINT \"press_batchID_fk\" FOREIGN KEY(BATCH_ID) REFERENCES"
                        +" BATCH(BATCH_ID) ON UPDATE CASCADE ON DELETE CASCADE");
                executeUpdateWithId("ALTER TABLE RACKINGS DROP CONSTRAINT \"rackings_batchID_fk\"");
                executeUpdateWithId("ALTER TABLE RACKINGS ADD CONSTRAINT \"rackings_batchID_fk\" FOREIGN KEY(BATCH_ID) REFERENCES"
                        +" BATCH(BATCH_ID) ON UPDATE CASCADE ON DELETE CASCADE");
                executeUpdateWithId("ALTER TABLE TASTINGS DROP CONSTRAINT \"tastings_batchID_fk\"");
                executeUpdateWithId("ALTER TABLE TASTINGS ADD CONSTRAINT \"tastings_batchID_fk\" FOREIGN KEY(BATCH_ID) REFERENCES"
                        +" BATCH(BATCH_ID) ON UPDATE CASCADE ON DELETE CASCADE");
                executeUpdateWithId("ALTER TABLE TOP_UP DROP CONSTRAINT \"top_up_batchID_fk\"");
                executeUpdateWithId("ALTER TABLE TOP_UP ADD CONSTRAINT \"top_up_batchID_fk\" FOREIGN KEY(BATCH_ID) REFERENCES"
                        +" BATCH(BATCH_ID) ON UPDATE CASCADE ON DELETE CASCADE");
                executeUpdateWithId("ALTER TABLE NOTES DROP CONSTRAINT \"notes_batchID_fk\"");
                executeUpdateWithId("ALTER TABLE NOTES ADD CONSTRAINT \"notes_batchID_fk\" FOREIGN KEY(BATCH_ID) REFERENCES"
                        +" BATCH(BATCH_ID) ON UPDATE CASCADE ON DELETE CASCADE");
                executeUpdateWithId("ALTER TABLE AGE DROP CONSTRAINT \"age_batchID_fk\"");
                executeUpdateWithId("ALTER TABLE AGE ADD CONSTRAINT \"age_batchID_fk\" FOREIGN KEY(BATCH_ID) REFERENCES"
                        +" BATCH(BATCH_ID) ON UPDATE CASCADE ON DELETE CASCADE");
                executeUpdateWithId("ALTER TABLE SOAK DROP CONSTRAINT \"soak_batchID_fk\"");
                executeUpdateWithId("ALTER TABLE SOAK ADD CONSTRAINT \"soak_batchID_fk\" FOREIGN KEY(BATCH_ID) REFERENCES"
                        +" BATCH(BATCH_ID) ON UPDATE CASCADE ON DELETE CASCADE");
                executeUpdateWithId("ALTER TABLE COLD_STABLE DROP CONSTRAINT \"cold_batchID_fk\"");
                executeUpdateWithId("ALTER TABLE COLD_STABLE ADD CONSTRAINT \"cold_batchID_fk\" FOREIGN KEY(BATCH_ID) REFERENCES"
                        +" BATCH(BATCH_ID) ON UPDATE CASCADE ON DELETE CASCADE");
                executeUpdateWithId("ALTER TABLE CRUSH DROP CONSTRAINT \"crush_batchID_fk\"");
                executeUpdateWithId("ALTER TABLE CRUSH ADD CONSTRAINT \"crush_batchID_fk\" FOREIGN KEY(BATCH_ID) REFERENCES"
                        +" BATCH(BATCH_ID) ON UPDATE CASCADE ON DELETE CASCADE");
                executeUpdateWithId("ALTER TABLE FERMENTATION DROP CONSTRAINT \"fermentation_batchID_fk\"");
                executeUpdateWithId("ALTER TABLE FERMENTATION ADD CONSTRAINT \"fermentation_batchID_fk\" FOREIGN KEY(BATCH_ID) REFERENCES"
                        +" BATCH(BATCH_ID) ON UPDATE CASCADE ON DELETE CASCADE");
                // COST gets back the constraint that the 4.01 block dropped, now cascading.
                // HARVEST_MAP gets one that the 7.00 block drops again.
                executeUpdateWithId("ALTER TABLE COST ADD CONSTRAINT \"cost_batchID_fk\" FOREIGN KEY(BATCH_ID) REFERENCES"
                        +" BATCH(BATCH_ID) ON UPDATE CASCADE ON DELETE CASCADE");
                executeUpdateWithId("ALTER TABLE HARVEST_MAP ADD CONSTRAINT \"harvest_map_batchID_fk\" FOREIGN KEY(BATCH_ID) REFERENCES"
                        +" BATCH(BATCH_ID) ON UPDATE CASCADE ON DELETE CASCADE");
                executeUpdateWithId("DROP TABLE FINING IF EXISTS");
                // HSQLDB setting for how often its log is written; the 6.03 block sets it to
                // FALSE.
                executeUpdateWithId("SET WRITE_DELAY 10");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='5.02' WHERE NAME='versionApp'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='5.02' WHERE NAME='versionData'");
                commitUpgrade();
            }
            catch(SQLException e){
                try{
                    getConnection().rollback();
                }
                catch(SQLException f){
                    Messages.showError(mainFrame, f.getMessage());
                }

                Messages.showError(mainFrame, errorMessage);
                return true;
            }
        }

        // Brings data to 6.00: checks on unit options, three new options, the BOTTLE_TRANSFERS and
        // VINEYARD_STAGES tables, a few new columns, the spelling of two process names by locale,
        // and plural task type names.
        if(dbVersion < 6.0){
            try{
                // The flag is set when the stored batch size unit matches one of these four
                // values. Any other value, including '', is replaced with 'U.S. Gal.'.
                String[] volumes = {"Litres","U.S. Gal.","Imp. Gal.","Hectolitres"};
                boolean updateBatchSize = false;
                String volume = OptionsCache.getOptions().get("batchSizeUnits").toString();
                for(int x = 0; x < volumes.length; x++){
                    if(volume.equals(volumes[x])){
                        updateBatchSize = true;
                    }
                }
                if(updateBatchSize == false){
                    executeUpdateWithId("UPDATE OPTIONS SET VALUE='U.S. Gal.' WHERE NAME='batchSizeUnits'");
                }
                String tempUnits = OptionsCache.getOptions().get("tempUnits").toString();
                if(tempUnits.equals("\u00b0F")
                        && Double.parseDouble(OptionsCache.getOptions().get("hydroCalib").toString()) == 15){
                    executeUpdateWithId("UPDATE OPTIONS SET VALUE='68' WHERE NAME='hydroCalib'");
                }
            	executeUpdateWithId("INSERT INTO OPTIONS VALUES('soakTemp','0')");
            	executeUpdateWithId("INSERT INTO OPTIONS VALUES('showWeek','false')");
            	executeUpdateWithId("INSERT INTO OPTIONS VALUES('showTasks','false')");
            	String createBottleTransfers = "CREATE TABLE BOTTLE_TRANSFERS(ID INTEGER GENERATED BY DEFAULT AS IDENTITY(START WITH 0) NOT NULL PRIMARY KEY,"
            		+"DATE DATE,BATCH_ID VARCHAR NOT NULL,QUANTITY INTEGER,LOCATION_FROM VARCHAR,LOCATION_TO VARCHAR,WINE_NAME VARCHAR,TRANSFER_TYPE VARCHAR,"
            		+"NOTES VARCHAR,MAKER VARCHAR,TIMESTAMP TIMESTAMP)";
            	String createVinStages = "CREATE TABLE VINEYARD_STAGES(ID INTEGER GENERATED BY DEFAULT AS IDENTITY(START WITH 0) NOT NULL PRIMARY KEY,DATE DATE NOT NULL,"
            		+"VINTAGE CHAR(4),VINEYARD VARCHAR,BLOCK VARCHAR,STAGE VARCHAR,NOTE VARCHAR,MAKER VARCHAR,TIMESTAMP TIMESTAMP)";
            	executeUpdateWithId(createBottleTransfers);
            	executeUpdateWithId("GRANT SELECT ON PUBLIC.BOTTLE_TRANSFERS TO PUBLIC");
            	executeUpdateWithId(createVinStages);
            	executeUpdateWithId("GRANT SELECT ON PUBLIC.VINEYARD_STAGES TO PUBLIC");
            	executeUpdateWithId("ALTER TABLE SOAK ADD COLUMN TEMP DOUBLE BEFORE CONTAINER");
            	executeUpdateWithId("ALTER TABLE VINEYARD_HARVEST ADD COLUMN IN_BOND BOOLEAN BEFORE QUANTITY");
            	executeUpdateWithId("ALTER TABLE TOP_UP ADD COLUMN SOURCE_CONTAINER VARCHAR BEFORE NOTES");
            	executeUpdateWithId("UPDATE TOP_UP SET SOURCE_CONTAINER=''");
            	executeUpdateWithId("ALTER TABLE TOP_UP ALTER COLUMN SOURCE RENAME TO SOURCE_BATCH");
            	executeUpdateWithId("ALTER TABLE FERMENTATION ADD COLUMN TARGET_TEMP DOUBLE BEFORE NOTES");
            	executeUpdateWithId("ALTER TABLE SOURCE ADD COLUMN REGISTRY VARCHAR BEFORE NOTES");
            	executeUpdateWithId("UPDATE SOURCE SET REGISTRY=''");
            	String bulkAging = "Bulk Aging";
            	String surlieAging = "Sur Lie Aging";
            	// Outside locale CA, process values 'Bulk Ageing' and 'Sur Lie Ageing' become
            	// 'Bulk Aging' and 'Sur Lie Aging' in every table that has a PROCESS column.
            	if(!OptionsCache.getOptions().get("locale").equals("CA")){
	            	executeUpdateWithId("UPDATE ADDITIONS SET PROCESS='" + bulkAging + "' WHERE PROCESS='Bulk Ageing'");
	            	executeUpdateWithId("UPDATE BOTTLE SET PROCESS='" + bulkAging + "' WHERE PROCESS='Bulk Ageing'");
	            	executeUpdateWithId("UPDATE CAP SET PROCESS='" + bulkAging + "' WHERE PROCESS='Bulk Ageing'");
	            	executeUpdateWithId("UPDATE CHAPTALIZATION SET PROCESS='" + bulkAging + "' WHERE PROCESS='Bulk Ageing'");
	            	executeUpdateWithId("UPDATE FILTER SET PROCESS='" + bulkAging + "' WHERE PROCESS='Bulk Ageing'");
	            	executeUpdateWithId("UPDATE MEASUREMENTS SET PROCESS='" + bulkAging + "' WHERE PROCESS='Bulk Ageing'");
	            	executeUpdateWithId("UPDATE PRESS SET PROCESS='" + bulkAging + "' WHERE PROCESS='Bulk Ageing'");
	            	executeUpdateWithId("UPDATE RACKINGS SET PROCESS='" + bulkAging + "' WHERE PROCESS='Bulk Ageing'");
	            	executeUpdateWithId("UPDATE TASTINGS SET PROCESS='" + bulkAging + "' WHERE PROCESS='Bulk Ageing'");
	            	executeUpdateWithId("UPDATE TOP_UP SET PROCESS='" + bulkAging + "' WHERE PROCESS='Bulk Ageing'");
	            	executeUpdateWithId("UPDATE ADDITIONS SET PROCESS='" + surlieAging + "' WHERE PROCESS='Sur Lie Ageing'");
	            	executeUpdateWithId("UPDATE BOTTLE SET PROCESS='" + surlieAging + "' WHERE PROCESS='Sur Lie Ageing'");
	            	executeUpdateWithId("UPDATE CAP SET PROCESS='" + surlieAging + "' WHERE PROCESS='Sur Lie Ageing'");
	            	executeUpdateWithId("UPDATE CHAPTALIZATION SET PROCESS='" + surlieAging + "' WHERE PROCESS='Sur Lie Ageing'");
	            	executeUpdateWithId("UPDATE FILTER SET PROCESS='" + surlieAging + "' WHERE PROCESS='Sur Lie Ageing'");
	            	executeUpdateWithId("UPDATE MEASUREMENTS SET PROCESS='" + surlieAging + "' WHERE PROCESS='Sur Lie Ageing'");
	            	executeUpdateWithId("UPDATE PRESS SET PROCESS='" + surlieAging + "' WHERE PROCESS='Sur Lie Ageing'");
	            	executeUpdateWithId("UPDATE RACKINGS SET PROCESS='" + surlieAging + "' WHERE PROCESS='Sur Lie Ageing'");
	            	executeUpdateWithId("UPDATE TASTINGS SET PROCESS='" + surlieAging + "' WHERE PROCESS='Sur Lie Ageing'");
	            	executeUpdateWithId("UPDATE TOP_UP SET PROCESS='" + surlieAging + "' WHERE PROCESS='Sur Lie Ageing'");
            	}
            	// Task types change to plural names; for example, 'Racking' becomes 'Rackings'.
            	executeUpdateWithId("UPDATE TASKS SET TYPE='Additions' where TYPE='Addition'");
            	executeUpdateWithId("UPDATE TASKS SET TYPE='Measurements' where TYPE='Measurement'");
            	executeUpdateWithId("UPDATE TASKS SET TYPE='Rackings' where TYPE='Racking'");
           	 	executeUpdateWithId("UPDATE TASKS SET TYPE='Tastings' where TYPE='Tasting'");
           	 	executeUpdateWithId("UPDATE TASKS SET TYPE='Top Ups' where TYPE='Top Up'");
           	 	executeUpdateWithId("UPDATE OPTIONS SET VALUE='' WHERE NAME='purDate'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='6.00' WHERE NAME='versionApp'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='6.00' WHERE NAME='versionData'");
                commitUpgrade();
            }
            catch(SQLException e){
                try{
                    getConnection().rollback();
                }
                catch(SQLException f){
                    Messages.showError(mainFrame, f.getMessage());
                }

                Messages.showError(mainFrame, errorMessage);
                return true;
            }
        }

        // For locales other than CA, AU and GB, the two process names take the 'Aging' spelling.
        // AU and GB get 'Ageing', and CA keeps whatever it holds.
        if(dbVersion < 6.01){
            try{
            	String bulkAging = "Bulk Aging";
            	String surlieAging = "Sur Lie Aging";
            	if(!OptionsCache.getOptions().get("locale").equals("CA")
            		&& !OptionsCache.getOptions().get("locale").equals("AU")
            		&& !OptionsCache.getOptions().get("locale").equals("GB")){
	            	executeUpdateWithId("UPDATE ADDITIONS SET PROCESS='" + bulkAging + "' WHERE PROCESS='Bulk Ageing'");
	            	executeUpdateWithId("UPDATE BOTTLE SET PROCESS='" + bulkAging + "' WHERE PROCESS='Bulk Ageing'");
	            	executeUpdateWithId("UPDATE CAP SET PROCESS='" + bulkAging + "' WHERE PROCESS='Bulk Ageing'");
	            	executeUpdateWithId("UPDATE CHAPTALIZATION SET PROCESS='" + bulkAging + "' WHERE PROCESS='Bulk Ageing'");
	            	executeUpdateWithId("UPDATE FILTER SET PROCESS='" + bulkAging + "' WHERE PROCESS='Bulk Ageing'");
	            	executeUpdateWithId("UPDATE MEASUREMENTS SET PROCESS='" + bulkAging + "' WHERE PROCESS='Bulk Ageing'");
	            	executeUpdateWithId("UPDATE PRESS SET PROCESS='" + bulkAging + "' WHERE PROCESS='Bulk Ageing'");
	            	executeUpdateWithId("UPDATE RACKINGS SET PROCESS='" + bulkAging + "' WHERE PROCESS='Bulk Ageing'");
	            	executeUpdateWithId("UPDATE TASTINGS SET PROCESS='" + bulkAging + "' WHERE PROCESS='Bulk Ageing'");
	            	executeUpdateWithId("UPDATE TOP_UP SET PROCESS='" + bulkAging + "' WHERE PROCESS='Bulk Ageing'");
	            	executeUpdateWithId("UPDATE ADDITIONS SET PROCESS='" + surlieAging + "' WHERE PROCESS='Sur Lie Ageing'");
	            	executeUpdateWithId("UPDATE BOTTLE SET PROCESS='" + surlieAging + "' WHERE PROCESS='Sur Lie Ageing'");
	            	executeUpdateWithId("UPDATE CAP SET PROCESS='" + surlieAging + "' WHERE PROCESS='Sur Lie Ageing'");
	            	executeUpdateWithId("UPDATE CHAPTALIZATION SET PROCESS='" + surlieAging + "' WHERE PROCESS='Sur Lie Ageing'");
	            	executeUpdateWithId("UPDATE FILTER SET PROCESS='" + surlieAging + "' WHERE PROCESS='Sur Lie Ageing'");
	            	executeUpdateWithId("UPDATE MEASUREMENTS SET PROCESS='" + surlieAging + "' WHERE PROCESS='Sur Lie Ageing'");
	            	executeUpdateWithId("UPDATE PRESS SET PROCESS='" + surlieAging + "' WHERE PROCESS='Sur Lie Ageing'");
	            	executeUpdateWithId("UPDATE RACKINGS SET PROCESS='" + surlieAging + "' WHERE PROCESS='Sur Lie Ageing'");
	            	executeUpdateWithId("UPDATE TASTINGS SET PROCESS='" + surlieAging + "' WHERE PROCESS='Sur Lie Ageing'");
	            	executeUpdateWithId("UPDATE TOP_UP SET PROCESS='" + surlieAging + "' WHERE PROCESS='Sur Lie Ageing'");
            	}
            	// The same two variables are reused with the other spelling for the reverse
            	// mapping, so the AU and GB branch turns 'Aging' back into 'Ageing'.
            	bulkAging = "Bulk Ageing";
            	surlieAging = "Sur Lie Ageing";
            	if(OptionsCache.getOptions().get("locale").equals("AU") || OptionsCache.getOptions().get("locale").equals("GB")){
	            	executeUpdateWithId("UPDATE ADDITIONS SET PROCESS='" + bulkAging + "' WHERE PROCESS='Bulk Aging'");
	            	executeUpdateWithId("UPDATE BOTTLE SET PROCESS='" + bulkAging + "' WHERE PROCESS='Bulk Aging'");
	            	executeUpdateWithId("UPDATE CAP SET PROCESS='" + bulkAging + "' WHERE PROCESS='Bulk Aging'");
	            	executeUpdateWithId("UPDATE CHAPTALIZATION SET PROCESS='" + bulkAging + "' WHERE PROCESS='Bulk Aging'");
	            	executeUpdateWithId("UPDATE FILTER SET PROCESS='" + bulkAging + "' WHERE PROCESS='Bulk Aging'");
	            	executeUpdateWithId("UPDATE MEASUREMENTS SET PROCESS='" + bulkAging + "' WHERE PROCESS='Bulk Aging'");
	            	executeUpdateWithId("UPDATE PRESS SET PROCESS='" + bulkAging + "' WHERE PROCESS='Bulk Aging'");
	            	executeUpdateWithId("UPDATE RACKINGS SET PROCESS='" + bulkAging + "' WHERE PROCESS='Bulk Aging'");
	            	executeUpdateWithId("UPDATE TASTINGS SET PROCESS='" + bulkAging + "' WHERE PROCESS='Bulk Aging'");
	            	executeUpdateWithId("UPDATE TOP_UP SET PROCESS='" + bulkAging + "' WHERE PROCESS='Bulk Aging'");
	            	executeUpdateWithId("UPDATE ADDITIONS SET PROCESS='" + surlieAging + "' WHERE PROCESS='Sur Lie Aging'");
	            	executeUpdateWithId("UPDATE BOTTLE SET PROCESS='" + surlieAging + "' WHERE PROCESS='Sur Lie Aging'");
	            	executeUpdateWithId("UPDATE CAP SET PROCESS='" + surlieAging + "' WHERE PROCESS='Sur Lie Aging'");
	            	executeUpdateWithId("UPDATE CHAPTALIZATION SET PROCESS='" + surlieAging + "' WHERE PROCESS='Sur Lie Aging'");
	            	executeUpdateWithId("UPDATE FILTER SET PROCESS='" + surlieAging + "' WHERE PROCESS='Sur Lie Aging'");
	            	executeUpdateWithId("UPDATE MEASUREMENTS SET PROCESS='" + surlieAging + "' WHERE PROCESS='Sur Lie Aging'");
	            	executeUpdateWithId("UPDATE PRESS SET PROCESS='" + surlieAging + "' WHERE PROCESS='Sur Lie Aging'");
	            	executeUpdateWithId("UPDATE RACKINGS SET PROCESS='" + surlieAging + "' WHERE PROCESS='Sur Lie Aging'");
	            	executeUpdateWithId("UPDATE TASTINGS SET PROCESS='" + surlieAging + "' WHERE PROCESS='Sur Lie Aging'");
	            	executeUpdateWithId("UPDATE TOP_UP SET PROCESS='" + surlieAging + "' WHERE PROCESS='Sur Lie Aging'");
            	}
            	// This block and most later ones clear purDate before writing their stamps.
            	executeUpdateWithId("UPDATE OPTIONS SET VALUE='' WHERE NAME='purDate'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='6.01' WHERE NAME='versionApp'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='6.01' WHERE NAME='versionData'");
                commitUpgrade();
            }
            catch(SQLException e){
                try{
                    getConnection().rollback();
                }
                catch(SQLException f){
                    Messages.showError(mainFrame, f.getMessage());
                }

                Messages.showError(mainFrame, errorMessage);
                return true;
            }
        }

        // Only clears purDate and stamps 6.02.
        if(dbVersion < 6.02){
            try{
           	 	executeUpdateWithId("UPDATE OPTIONS SET VALUE='' WHERE NAME='purDate'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='6.02' WHERE NAME='versionApp'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='6.02' WHERE NAME='versionData'");
                commitUpgrade();
            }
            catch(SQLException e){
                try{
                    getConnection().rollback();
                }
                catch(SQLException f){
                    Messages.showError(mainFrame, f.getMessage());
                }

                Messages.showError(mainFrame, errorMessage);
                return true;
            }
        }

        // Brings data to 6.03: inventory id columns on several process tables, bottling material
        // columns, container template numbering columns, a contact CELL column, and a few
        // cleanups.
        if(dbVersion < 6.03){
            try{
            	executeUpdateWithId("ALTER TABLE CONTAINERS ADD COLUMN TEMPLATE VARCHAR BEFORE NOTES");
            	executeUpdateWithId("UPDATE CONTAINERS SET TEMPLATE=''");
            	executeUpdateWithId("ALTER TABLE CHAPTALIZATION ADD COLUMN INV_ID VARCHAR BEFORE NOTES");
            	executeUpdateWithId("UPDATE CHAPTALIZATION SET INV_ID=''");
            	executeUpdateWithId("ALTER TABLE FILTER ADD COLUMN INV_ID VARCHAR BEFORE NOTES");
            	executeUpdateWithId("UPDATE FILTER SET INV_ID=''");
            	executeUpdateWithId("ALTER TABLE FILTER ADD COLUMN PAD_QUANTITY INTEGER BEFORE NOTES");
            	executeUpdateWithId("ALTER TABLE SALES ADD COLUMN BATCH_ID VARCHAR BEFORE ITEM");
            	executeUpdateWithId("UPDATE SALES SET BATCH_ID=''");
            	executeUpdateWithId("ALTER TABLE BOTTLE ADD COLUMN BOTTLE_TYPE VARCHAR BEFORE NOTES");
            	executeUpdateWithId("UPDATE BOTTLE SET BOTTLE_TYPE=''");
            	executeUpdateWithId("ALTER TABLE BOTTLE ADD COLUMN LABEL_TYPE VARCHAR BEFORE NOTES");
            	executeUpdateWithId("UPDATE BOTTLE SET LABEL_TYPE=''");
            	executeUpdateWithId("ALTER TABLE BOTTLE ADD COLUMN CAPSULE_TYPE VARCHAR BEFORE NOTES");
            	executeUpdateWithId("UPDATE BOTTLE SET CAPSULE_TYPE=''");
            	executeUpdateWithId("ALTER TABLE BOTTLE ADD COLUMN INV_ID_BOTTLE VARCHAR BEFORE NOTES");
            	executeUpdateWithId("UPDATE BOTTLE SET INV_ID_BOTTLE=''");
            	executeUpdateWithId("ALTER TABLE BOTTLE ADD COLUMN INV_ID_CLOSURE VARCHAR BEFORE NOTES");
            	executeUpdateWithId("UPDATE BOTTLE SET INV_ID_CLOSURE=''");
            	executeUpdateWithId("ALTER TABLE BOTTLE ADD COLUMN INV_ID_CAPSULE VARCHAR BEFORE NOTES");
            	executeUpdateWithId("UPDATE BOTTLE SET INV_ID_CAPSULE=''");
            	executeUpdateWithId("ALTER TABLE BOTTLE ADD COLUMN INV_ID_LABEL VARCHAR BEFORE NOTES");
            	executeUpdateWithId("UPDATE BOTTLE SET INV_ID_LABEL=''");
            	executeUpdateWithId("UPDATE COST SET NOTES='' WHERE NOTES IS NULL");
            	executeUpdateWithId("ALTER TABLE CONTAINER_TEMPLATES ADD COLUMN ROOT VARCHAR BEFORE NOTES");
            	executeUpdateWithId("UPDATE CONTAINER_TEMPLATES SET ROOT=''");
            	executeUpdateWithId("ALTER TABLE CONTAINER_TEMPLATES ADD COLUMN START_VALUE INTEGER BEFORE NOTES");
            	executeUpdateWithId("ALTER TABLE CONTAINER_TEMPLATES ADD COLUMN DIGITS INTEGER BEFORE NOTES");
            	// Deletes inventory rows that have no quantity.
            	executeUpdateWithId("DELETE FROM GENERAL_INVENTORY WHERE QUANTITY IS NULL");
            	executeUpdateWithId("INSERT INTO OPTIONS VALUES('costCrush','true')");
            	executeUpdateWithId("ALTER TABLE SOURCE ADD COLUMN CELL VARCHAR BEFORE FAX");
            	executeUpdateWithId("UPDATE SOURCE SET CELL=''");
            	// Bottle rows whose process is 'Empty' get '' instead.
            	executeUpdateWithId("UPDATE BOTTLE SET PROCESS='' WHERE PROCESS='Empty'");
            	// Turns off the HSQLDB write delay that the 5.02 block set to 10.
            	executeUpdateWithId("SET WRITE_DELAY FALSE");
            	executeUpdateWithId("UPDATE OPTIONS SET VALUE='' WHERE NAME='purDate'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='6.03' WHERE NAME='versionApp'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='6.03' WHERE NAME='versionData'");
                commitUpgrade();
            }
            catch(SQLException e){
                try{
                    getConnection().rollback();
                }
                catch(SQLException f){
                    Messages.showError(mainFrame, f.getMessage());
                }

                Messages.showError(mainFrame, errorMessage);
                return true;
            }
        }

        // Only clears purDate and stamps 6.04.
        if(dbVersion < 6.04){
            try{
           	 	executeUpdateWithId("UPDATE OPTIONS SET VALUE='' WHERE NAME='purDate'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='6.04' WHERE NAME='versionApp'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='6.04' WHERE NAME='versionData'");
                commitUpgrade();
            }
            catch(SQLException e){
                try{
                    getConnection().rollback();
                }
                catch(SQLException f){
                    Messages.showError(mainFrame, f.getMessage());
                }

                Messages.showError(mainFrame, errorMessage);
                return true;
            }
        }

        // Adds beverage columns to BATCH, so existing batches become 'Wine' with an empty class,
        // and fills nulls in four container and contact columns.
        if(dbVersion < 6.05){
            try{
            	executeUpdateWithId("INSERT INTO OPTIONS VALUES('invSugar','')");
            	executeUpdateWithId("ALTER TABLE BATCH ADD COLUMN BEVERAGE_TYPE VARCHAR BEFORE ACTIVE");
            	executeUpdateWithId("UPDATE BATCH SET BEVERAGE_TYPE='Wine'");
            	executeUpdateWithId("ALTER TABLE BATCH ADD COLUMN BEVERAGE_CLASS VARCHAR BEFORE ACTIVE");
            	executeUpdateWithId("UPDATE BATCH SET BEVERAGE_CLASS=''");

            	executeUpdateWithId("UPDATE CONTAINERS SET COOPER='' WHERE COOPER IS NULL");
            	executeUpdateWithId("UPDATE CONTAINERS SET FOREST='' WHERE FOREST IS NULL");
            	executeUpdateWithId("UPDATE SOURCE SET CELL='' WHERE CELL IS NULL");
            	executeUpdateWithId("UPDATE SOURCE SET REGISTRY='' WHERE REGISTRY IS NULL");

            	executeUpdateWithId("UPDATE OPTIONS SET VALUE='' WHERE NAME='purDate'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='6.05' WHERE NAME='versionApp'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='6.05' WHERE NAME='versionData'");
                commitUpgrade();
            }
            catch(SQLException e){
                try{
                    getConnection().rollback();
                }
                catch(SQLException f){
                    Messages.showError(mainFrame, f.getMessage());
                }

                Messages.showError(mainFrame, errorMessage);
                return true;
            }
        }

        // Brings data to 6.06: two inventory options, NOTE columns on SALES and PURCHASES, and
        // renamed must and category labels.
        if(dbVersion < 6.06){
            try{
            	executeUpdateWithId("INSERT INTO OPTIONS VALUES('invIncrease','true')");
            	executeUpdateWithId("INSERT INTO OPTIONS VALUES('bottleDecrease','true')");
            	executeUpdateWithId("ALTER TABLE SALES ADD COLUMN NOTE VARCHAR BEFORE MAKER");
            	executeUpdateWithId("UPDATE SALES SET NOTE=''");
            	executeUpdateWithId("ALTER TABLE PURCHASES ADD COLUMN NOTE VARCHAR BEFORE MAKER");
            	executeUpdateWithId("UPDATE PURCHASES SET NOTE=''");

            	executeUpdateWithId("UPDATE CONTAINERS SET TEMPLATE='' WHERE TEMPLATE IS NULL");
            	executeUpdateWithId("UPDATE BATCH SET BEVERAGE_TYPE='Cider' WHERE BEVERAGE_TYPE='cider'");
            	// Batches whose BEVERAGE_TYPE holds one of the old must labels get the matching
            	// new MUST_TYPE label; for example, 'Fresh Fruit' gives 'Fruit - Fresh'.
            	// BEVERAGE_TYPE itself is not changed here.
            	executeUpdateWithId("UPDATE BATCH SET MUST_TYPE='Fruit - Fresh' WHERE BEVERAGE_TYPE='Fresh Fruit'");
            	executeUpdateWithId("UPDATE BATCH SET MUST_TYPE='Fruit - Frozen' WHERE BEVERAGE_TYPE='Frozen Fruit'");
            	executeUpdateWithId("UPDATE BATCH SET MUST_TYPE='Juice - Fresh' WHERE BEVERAGE_TYPE='Fresh Juice'");
            	executeUpdateWithId("UPDATE BATCH SET MUST_TYPE='Juice - Frozen' WHERE BEVERAGE_TYPE='Frozen Juice'");
            	executeUpdateWithId("UPDATE BATCH SET MUST_TYPE='Juice - Sterile' WHERE BEVERAGE_TYPE='Sterile Juice'");

            	// Harvest categories take the same new labels, matched on CATEGORY itself.
            	executeUpdateWithId("UPDATE VINEYARD_HARVEST SET CATEGORY='Fruit - Fresh' WHERE CATEGORY='Fresh Fruit'");
            	executeUpdateWithId("UPDATE VINEYARD_HARVEST SET CATEGORY='Fruit - Frozen' WHERE CATEGORY='Frozen Fruit'");
            	executeUpdateWithId("UPDATE VINEYARD_HARVEST SET CATEGORY='Juice - Fresh' WHERE CATEGORY='Fresh Juice'");
            	executeUpdateWithId("UPDATE VINEYARD_HARVEST SET CATEGORY='Juice - Frozen' WHERE CATEGORY='Frozen Juice'");
            	executeUpdateWithId("UPDATE VINEYARD_HARVEST SET CATEGORY='Juice - Sterile' WHERE CATEGORY='Sterile Juice'");

            	executeUpdateWithId("UPDATE OPTIONS SET VALUE='' WHERE NAME='purDate'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='6.06' WHERE NAME='versionApp'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='6.06' WHERE NAME='versionData'");
                commitUpgrade();
            }
            catch(SQLException e){
                try{
                    getConnection().rollback();
                }
                catch(SQLException f){
                    Messages.showError(mainFrame, f.getMessage());
                }

                Messages.showError(mainFrame, errorMessage);
                return true;
            }
        }

        // Only clears purDate and stamps 6.07.
        if(dbVersion < 6.07){
            try{
           	 	executeUpdateWithId("UPDATE OPTIONS SET VALUE='' WHERE NAME='purDate'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='6.07' WHERE NAME='versionApp'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='6.07' WHERE NAME='versionData'");
                commitUpgrade();
            }
            catch(SQLException e){
                try{
                    getConnection().rollback();
                }
                catch(SQLException f){
                    Messages.showError(mainFrame, f.getMessage());
                }

                Messages.showError(mainFrame, errorMessage);
                return true;
            }
        }

        // Only clears purDate and stamps 6.08.
        if(dbVersion < 6.08){
            try{
            	executeUpdateWithId("UPDATE OPTIONS SET VALUE='' WHERE NAME='purDate'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='6.08' WHERE NAME='versionApp'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='6.08' WHERE NAME='versionData'");
                commitUpgrade();
            }
            catch(SQLException e){
                try{
                    getConnection().rollback();
                }
                catch(SQLException f){
                    Messages.showError(mainFrame, f.getMessage());
                }

                Messages.showError(mainFrame, errorMessage);
                return true;
            }
        }

        // Only clears purDate and stamps 6.09.
        if(dbVersion < 6.09){
            try{
            	executeUpdateWithId("UPDATE OPTIONS SET VALUE='' WHERE NAME='purDate'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='6.09' WHERE NAME='versionApp'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='6.09' WHERE NAME='versionData'");
                commitUpgrade();
            }
            catch(SQLException e){
                try{
                    getConnection().rollback();
                }
                catch(SQLException f){
                    Messages.showError(mainFrame, f.getMessage());
                }

                Messages.showError(mainFrame, errorMessage);
                return true;
            }
        }

        // The threshold 6.10 equals 6.1 as a double, which still lies between 6.09 and 6.11. This
        // block fills beverage nulls and adds seven cost and inventory options.
        if(dbVersion < 6.10){
            try{
            	executeUpdateWithId("UPDATE BATCH SET BEVERAGE_CLASS='' WHERE BEVERAGE_CLASS IS NULL");
            	executeUpdateWithId("UPDATE BATCH SET BEVERAGE_TYPE='' WHERE BEVERAGE_TYPE IS NULL");
            	executeUpdateWithId("INSERT INTO OPTIONS VALUES('chapCost','true')");
            	executeUpdateWithId("INSERT INTO OPTIONS VALUES('chapAdditions','true')");
            	executeUpdateWithId("INSERT INTO OPTIONS VALUES('chapInventory','true')");
            	executeUpdateWithId("INSERT INTO OPTIONS VALUES('filterInventory','true')");
            	executeUpdateWithId("INSERT INTO OPTIONS VALUES('filterCost','true')");
            	executeUpdateWithId("INSERT INTO OPTIONS VALUES('bottleInventory','true')");
            	executeUpdateWithId("INSERT INTO OPTIONS VALUES('bottleCost','true')");
            	executeUpdateWithId("UPDATE OPTIONS SET VALUE='' WHERE NAME='purDate'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='6.10' WHERE NAME='versionApp'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='6.10' WHERE NAME='versionData'");
                commitUpgrade();
            }
            catch(SQLException e){
                try{
                    getConnection().rollback();
                }
                catch(SQLException f){
                    Messages.showError(mainFrame, f.getMessage());
                }

                Messages.showError(mainFrame, errorMessage);
                return true;
            }
        }

        // Adds the vintageStart option and TEMP columns on AGE and SURLIE_AGE, then stamps 6.11.
        if(dbVersion < 6.11){
            try{
           	 	executeUpdateWithId("INSERT INTO OPTIONS VALUES('vintageStart','Not Specified')");
           	 	executeUpdateWithId("ALTER TABLE AGE ADD COLUMN TEMP DOUBLE BEFORE CONTAINER");
           	 	executeUpdateWithId("ALTER TABLE SURLIE_AGE ADD COLUMN TEMP DOUBLE BEFORE CONTAINER");
           	 	executeUpdateWithId("UPDATE OPTIONS SET VALUE='' WHERE NAME='purDate'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='6.11' WHERE NAME='versionApp'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='6.11' WHERE NAME='versionData'");
                commitUpgrade();
            }
            catch(SQLException e){
                try{
                    getConnection().rollback();
                }
                catch(SQLException f){
                    Messages.showError(mainFrame, f.getMessage());
                }

                Messages.showError(mainFrame, errorMessage);
                return true;
            }
        }
        // Only clears purDate and stamps 6.12.
        if(dbVersion < 6.12){
            try{
           	 	executeUpdateWithId("UPDATE OPTIONS SET VALUE='' WHERE NAME='purDate'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='6.12' WHERE NAME='versionApp'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='6.12' WHERE NAME='versionData'");
                commitUpgrade();
            }
            catch(SQLException e){
                try{
                    getConnection().rollback();
                }
                catch(SQLException f){
                    Messages.showError(mainFrame, f.getMessage());
                }

                Messages.showError(mainFrame, errorMessage);
                return true;
            }
        }
        // First copies the current script to backup/<starting version>; for example, a database at
        // 6.12 goes to backup/6.12/<db>.script. Later blocks use the same folder name because
        // dbVersion never changes, so each backup copy overwrites the one before.
        if(dbVersion < 7.0){
        	/* back up old database before update */
        	Database.getInstance().copyScriptTo("backup" + File.separator + Double.toString(dbVersion), true);
        	try{
        		executeUpdateWithId("ALTER TABLE SOURCE ADD COLUMN ME BOOLEAN BEFORE NOTES");
        		executeUpdateWithId("UPDATE SOURCE SET ME='false'");

        		String name = "";
        		String address = "";
        		String na = "";
        		// Winery name and address come from OPTIONS and are quote-escaped. If a row is
        		// missing, its value stays ''.
        		ResultSet results = executeQuery("SELECT VALUE FROM OPTIONS WHERE NAME='wineryName'");
                if(results.next()){
                    name = results.getString(1).replaceAll("'","''");
                }
                results = executeQuery("SELECT VALUE FROM OPTIONS WHERE NAME='wineryAddress'");
                if(results.next()){
                    address = results.getString(1).replaceAll("'","''");
                }
                // A null ID lets the identity column assign the key. Every other text field is ''
                // and ME is 'true', which sets this row apart from the existing rows that the
                // UPDATE above set to false.
                executeUpdateWithId("INSERT INTO SOURCE (ID,NAME,ADDRESS,CONTACT,TELEPHONE,CELL,FAX,EMAIL,WEB,REGISTRY,NOTES,MAKER,ME,TIMESTAMP) VALUES (null,'" +
            		name + "','" + address + "','" + na + "','" + na + "','" + na + "','" + na + "','" + na + "','" + na + "','" + na + "','" + na + "','" + na + "','" + true + "',current_timestamp" + ");");
                executeUpdateWithId("DELETE FROM OPTIONS WHERE NAME='wineryName'");
                executeUpdateWithId("DELETE FROM OPTIONS WHERE NAME='wineryAddress'");
                executeUpdateWithId("DELETE FROM OPTIONS WHERE NAME='toolbarVisible'");
                executeUpdateWithId("DELETE FROM OPTIONS WHERE NAME='toolbarText'");
                executeUpdateWithId("DELETE FROM OPTIONS WHERE NAME='loadBatch'");
                executeUpdateWithId("DELETE FROM OPTIONS WHERE NAME='backupDir'");

                executeUpdateWithId("ALTER TABLE SOURCE ADD COLUMN LATITUDE VARCHAR BEFORE NOTES");
                executeUpdateWithId("UPDATE SOURCE SET LATITUDE=''");
                executeUpdateWithId("ALTER TABLE SOURCE ADD COLUMN LONGITUDE VARCHAR BEFORE NOTES");
                executeUpdateWithId("UPDATE SOURCE SET LONGITUDE=''");
                executeUpdateWithId("ALTER TABLE SOURCE ADD COLUMN SALES_TERMS INTEGER BEFORE NOTES");
                // From here on the table is named CONTACT, and the ACCT_CODE change below uses
                // that name.
                executeUpdateWithId("ALTER TABLE SOURCE RENAME TO CONTACT");

                executeUpdateWithId("UPDATE OPTIONS SET VALUE='true' WHERE NAME='loadPrevMeasure'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='true' WHERE NAME='showTasks'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='true' WHERE NAME='showWeek'");
                // Clears every option whose name ends in Colour or Background, so all colour
                // settings become empty.
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='' WHERE NAME LIKE '%Colour'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='' WHERE NAME LIKE '%Background'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='' WHERE NAME='barColour'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='true' WHERE NAME='bar3D'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='true' WHERE NAME='barAlpha'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='true' WHERE NAME='pie3D'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='true' WHERE NAME='pieAlpha'");

                executeUpdateWithId("INSERT INTO OPTIONS VALUES('labelBackground','')");
				executeUpdateWithId("INSERT INTO OPTIONS VALUES('labelForeground','')");
				executeUpdateWithId("INSERT INTO OPTIONS VALUES('labelLinkColour','')");
				executeUpdateWithId("INSERT INTO OPTIONS VALUES('chartGridColour','')");
				executeUpdateWithId("INSERT INTO OPTIONS VALUES('lineItem','false')");
				executeUpdateWithId("INSERT INTO OPTIONS VALUES('barShadow','false')");
				executeUpdateWithId("INSERT INTO OPTIONS VALUES('pieLinkType','straight')");
				executeUpdateWithId("INSERT INTO OPTIONS VALUES('fermCost','false')");
				executeUpdateWithId("INSERT INTO OPTIONS VALUES('fermAdditions','false')");
				executeUpdateWithId("INSERT INTO OPTIONS VALUES('fermInventory','false')");
				executeUpdateWithId("INSERT INTO OPTIONS VALUES('malCost','false')");
				executeUpdateWithId("INSERT INTO OPTIONS VALUES('malAdditions','false')");
				executeUpdateWithId("INSERT INTO OPTIONS VALUES('malInventory','false')");
				executeUpdateWithId("INSERT INTO OPTIONS VALUES('createFI','false')");
				executeUpdateWithId("INSERT INTO OPTIONS VALUES('capMeasure','true')");
				executeUpdateWithId("INSERT INTO OPTIONS VALUES('caseSize','12')");
				executeUpdateWithId("INSERT INTO OPTIONS VALUES('createFruitSI','false')");
				executeUpdateWithId("INSERT INTO OPTIONS VALUES('fruitSINumber','0')");
				executeUpdateWithId("INSERT INTO OPTIONS VALUES('lastBackup','')");
				executeUpdateWithId("INSERT INTO OPTIONS VALUES('addCost','false')");
				executeUpdateWithId("INSERT INTO OPTIONS VALUES('addInventory','false')");
				executeUpdateWithId("INSERT INTO OPTIONS VALUES('bottleAddInventory','false')");

				executeUpdateWithId("CREATE TABLE CUSTOM_PROCESS(PROCESS VARCHAR NOT NULL PRIMARY KEY)");

				executeUpdateWithId("ALTER TABLE FERMENTATION ADD COLUMN MACERATION BOOLEAN BEFORE NOTES");
				executeUpdateWithId("UPDATE FERMENTATION SET MACERATION=FALSE");
				executeUpdateWithId("ALTER TABLE FERMENTATION ADD COLUMN MAC_START DATE BEFORE NOTES");
				executeUpdateWithId("ALTER TABLE FERMENTATION ADD COLUMN MAC_END DATE BEFORE NOTES");
				executeUpdateWithId("ALTER TABLE FERMENTATION ADD COLUMN INV_ID VARCHAR BEFORE NOTES");
				executeUpdateWithId("UPDATE FERMENTATION SET INV_ID=''");
				executeUpdateWithId("ALTER TABLE BATCH ADD COLUMN CUSTOMER VARCHAR BEFORE NOTES");
				executeUpdateWithId("UPDATE BATCH SET CUSTOMER=''");
				executeUpdateWithId("ALTER TABLE INVENTORY ADD COLUMN PRICE DOUBLE BEFORE NOTES");
				executeUpdateWithId("UPDATE INVENTORY SET PRICE=0");


				executeUpdateWithId("ALTER TABLE ADDITIONS ADD COLUMN UNITS VARCHAR BEFORE ADDITION_TYPE");
				executeUpdateWithId("UPDATE ADDITIONS SET UNITS=''");
				executeUpdateWithId("ALTER TABLE ADDITIONS ADD COLUMN RATE VARCHAR BEFORE ADDITION_TYPE");
				executeUpdateWithId("UPDATE ADDITIONS SET RATE=''");
				executeUpdateWithId("ALTER TABLE ADDITIONS ADD COLUMN RATE_UNITS VARCHAR BEFORE ADDITION_TYPE");
				executeUpdateWithId("UPDATE ADDITIONS SET RATE_UNITS=''");
				executeUpdateWithId("ALTER TABLE VINEYARD_HARVEST ADD COLUMN QUANTITY_GROSS DOUBLE BEFORE QUANTITY");
				executeUpdateWithId("UPDATE VINEYARD_HARVEST SET QUANTITY_GROSS=0");
				executeUpdateWithId("ALTER TABLE VINEYARD_HARVEST ADD COLUMN QUANTITY_TARE DOUBLE BEFORE QUANTITY");
				executeUpdateWithId("UPDATE VINEYARD_HARVEST SET QUANTITY_TARE=0");
				executeUpdateWithId("ALTER TABLE VINEYARD_HARVEST ADD COLUMN OTHER_COST DOUBLE BEFORE TOTAL_COST");
				executeUpdateWithId("UPDATE VINEYARD_HARVEST SET OTHER_COST=0");
				executeUpdateWithId("ALTER TABLE VINEYARD_SAMPLES ADD COLUMN LAB VARCHAR BEFORE NOTES");
				executeUpdateWithId("UPDATE VINEYARD_SAMPLES SET LAB=''");
				executeUpdateWithId("ALTER TABLE BOTTLE ADD COLUMN LOSS DOUBLE BEFORE BOTTLE_SIZE");
				executeUpdateWithId("ALTER TABLE SALES ADD COLUMN SALES_TERMS INTEGER BEFORE NOTE");
				executeUpdateWithId("ALTER TABLE SALES ADD COLUMN PAID BOOLEAN BEFORE NOTE");
				executeUpdateWithId("UPDATE SALES SET PAID='FALSE'");
				executeUpdateWithId("ALTER TABLE PURCHASES ADD COLUMN SALES_TERMS INTEGER BEFORE NOTE");
				executeUpdateWithId("ALTER TABLE PURCHASES ADD COLUMN PAID BOOLEAN BEFORE NOTE");
				executeUpdateWithId("UPDATE PURCHASES SET PAID='FALSE'");
				executeUpdateWithId("ALTER TABLE CUSTOM_MEASUREMENTS ADD COLUMN UNITS VARCHAR BEFORE LABEL");
				executeUpdateWithId("UPDATE CUSTOM_MEASUREMENTS SET UNITS=''");
				executeUpdateWithId("ALTER TABLE CAP ADD COLUMN SUGAR DOUBLE BEFORE TEMP");
				executeUpdateWithId("ALTER TABLE CHEMICALS ADD COLUMN INV_ID VARCHAR BEFORE NAME");
				executeUpdateWithId("UPDATE CHEMICALS SET INV_ID=''");
				executeUpdateWithId("ALTER TABLE CONTACT ADD COLUMN ACCT_CODE VARCHAR BEFORE REGISTRY");
				executeUpdateWithId("UPDATE CONTACT SET ACCT_CODE=''");
				executeUpdateWithId("ALTER TABLE ADDITIONS ADD COLUMN TIME TIME BEFORE QUANTITY");
				executeUpdateWithId("UPDATE ADDITIONS SET TIME='12:00:00'");
				// The columns are renamed first, then START_DATE and START_TIME are overwritten
				// with the completion values. A midnight time ('00:00...') in either column
				// becomes '12:00:00'.
				executeUpdateWithId("ALTER TABLE TASKS ALTER COLUMN CREATE_DATE RENAME TO START_DATE");
				executeUpdateWithId("ALTER TABLE TASKS ALTER COLUMN CREATE_TIME RENAME TO START_TIME");
				executeUpdateWithId("UPDATE TASKS SET START_DATE=COMPLETE_DATE");
				executeUpdateWithId("UPDATE TASKS SET START_TIME=COMPLETE_TIME");
				executeUpdateWithId("UPDATE TASKS SET START_TIME='12:00:00' WHERE START_TIME LIKE '00:00%'");
				executeUpdateWithId("UPDATE TASKS SET COMPLETE_TIME='12:00:00' WHERE COMPLETE_TIME LIKE '00:00%'");
				executeUpdateWithId("ALTER TABLE TASKS ADD COLUMN TASK_CATEGORY VARCHAR BEFORE DESCRIPTION");
				executeUpdateWithId("UPDATE TASKS SET TASK_CATEGORY='To-Do'");
				executeUpdateWithId("ALTER TABLE TASKS ADD COLUMN VINEYARD VARCHAR BEFORE START_DATE");
				executeUpdateWithId("UPDATE TASKS SET VINEYARD=''");
				executeUpdateWithId("ALTER TABLE TASKS ADD COLUMN BLOCK VARCHAR BEFORE START_DATE");
				executeUpdateWithId("UPDATE TASKS SET BLOCK=''");
				executeUpdateWithId("ALTER TABLE TASKS ADD COLUMN REMINDER BOOLEAN BEFORE DESCRIPTION");
				executeUpdateWithId("UPDATE TASKS SET REMINDER='FALSE'");
				executeUpdateWithId("ALTER TABLE TASKS ADD COLUMN REMIND_DAYS VARCHAR BEFORE DESCRIPTION");
				executeUpdateWithId("UPDATE TASKS SET REMIND_DAYS=''");
				executeUpdateWithId("ALTER TABLE TASKS ADD COLUMN CALENDAR VARCHAR BEFORE DESCRIPTION");
				executeUpdateWithId("UPDATE TASKS SET CALENDAR='Default'");
				executeUpdateWithId("ALTER TABLE TASKS ADD COLUMN CALENDAR_SHOW BOOLEAN BEFORE DESCRIPTION");
				executeUpdateWithId("UPDATE TASKS SET CALENDAR_SHOW='TRUE'");
				executeUpdateWithId("ALTER TABLE SPRAY_DIARY ADD COLUMN COMPLETE BOOLEAN BEFORE MAKER");
				executeUpdateWithId("UPDATE SPRAY_DIARY SET COMPLETE=TRUE");
				executeUpdateWithId("ALTER TABLE SPRAY_DIARY ADD COLUMN INV_ID VARCHAR BEFORE NOTES");
				executeUpdateWithId("UPDATE SPRAY_DIARY SET INV_ID=''");
				// The TASK_ID columns are added without a fill value. The 7.07 block later sets
				// the null ones to 0 for the tables it lists.
				executeUpdateWithId("ALTER TABLE ADDITIONS ADD COLUMN TASK_ID INTEGER BEFORE PROCESS");
				executeUpdateWithId("ALTER TABLE BOTTLE ADD COLUMN TASK_ID INTEGER BEFORE PROCESS");
				executeUpdateWithId("ALTER TABLE CAP ADD COLUMN TASK_ID INTEGER BEFORE PROCESS");
				executeUpdateWithId("ALTER TABLE CHAPTALIZATION ADD COLUMN TASK_ID INTEGER BEFORE PROCESS");
				executeUpdateWithId("ALTER TABLE FILTER ADD COLUMN TASK_ID INTEGER BEFORE PROCESS");
				executeUpdateWithId("ALTER TABLE MEASUREMENTS ADD COLUMN TASK_ID INTEGER BEFORE PROCESS");
				executeUpdateWithId("ALTER TABLE PRESS ADD COLUMN TASK_ID INTEGER BEFORE PROCESS");
				executeUpdateWithId("ALTER TABLE RACKINGS ADD COLUMN TASK_ID INTEGER BEFORE PROCESS");
				executeUpdateWithId("ALTER TABLE TASTINGS ADD COLUMN TASK_ID INTEGER BEFORE PROCESS");
				executeUpdateWithId("ALTER TABLE CRUSH ADD COLUMN TASK_ID INTEGER BEFORE NOTES");
				executeUpdateWithId("ALTER TABLE TOP_UP ADD COLUMN TASK_ID INTEGER BEFORE PROCESS");
				executeUpdateWithId("ALTER TABLE AGE ADD COLUMN TASK_ID INTEGER BEFORE MAKER");
				executeUpdateWithId("ALTER TABLE SURLIE_AGE ADD COLUMN TASK_ID INTEGER BEFORE MAKER");
				executeUpdateWithId("ALTER TABLE COLD_SETTLE ADD COLUMN TASK_ID INTEGER BEFORE MAKER");
				executeUpdateWithId("ALTER TABLE SOAK ADD COLUMN TASK_ID INTEGER BEFORE MAKER");
				executeUpdateWithId("ALTER TABLE COLD_STABLE ADD COLUMN TASK_ID INTEGER BEFORE MAKER");
				executeUpdateWithId("ALTER TABLE FERMENTATION ADD COLUMN TASK_ID INTEGER BEFORE MAKER");
				executeUpdateWithId("ALTER TABLE VINEYARD_EVENTS ADD COLUMN TASK_ID INTEGER BEFORE MAKER");
				executeUpdateWithId("ALTER TABLE VINEYARD_SAMPLES ADD COLUMN TASK_ID INTEGER BEFORE MAKER");
				executeUpdateWithId("ALTER TABLE SPRAY_DIARY ADD COLUMN TASK_ID INTEGER BEFORE MAKER");
				executeUpdateWithId("ALTER TABLE CONTAINER_MAINT ADD COLUMN TASK_ID INTEGER BEFORE NOTES");
				executeUpdateWithId("ALTER TABLE BOTTLE_TRANSFERS ADD COLUMN TASK_ID INTEGER BEFORE NOTES");
				executeUpdateWithId("ALTER TABLE AGE ADD COLUMN INIT_QUANTITY DOUBLE BEFORE MAKER");
				executeUpdateWithId("ALTER TABLE SURLIE_AGE ADD COLUMN INIT_QUANTITY DOUBLE BEFORE MAKER");
				executeUpdateWithId("ALTER TABLE COLD_SETTLE ADD COLUMN INIT_QUANTITY DOUBLE BEFORE MAKER");
				executeUpdateWithId("ALTER TABLE SOAK ADD COLUMN INIT_QUANTITY DOUBLE BEFORE MAKER");
				executeUpdateWithId("ALTER TABLE COLD_STABLE ADD COLUMN INIT_QUANTITY DOUBLE BEFORE MAKER");
				executeUpdateWithId("ALTER TABLE FERMENTATION ADD COLUMN INIT_QUANTITY DOUBLE BEFORE MAKER");
				executeUpdateWithId("ALTER TABLE TANKS ADD COLUMN BORDER_COLOUR VARCHAR BEFORE LOCKED");
				executeUpdateWithId("UPDATE TANKS SET BORDER_COLOUR=''");
				executeUpdateWithId("ALTER TABLE BLOCKS ADD COLUMN BORDER_COLOUR VARCHAR BEFORE LOCKED");
				executeUpdateWithId("UPDATE BLOCKS SET BORDER_COLOUR=''");
				executeUpdateWithId("ALTER TABLE FERMENTATION ADD COLUMN MLF BOOLEAN BEFORE NOTES");
				executeUpdateWithId("UPDATE FERMENTATION SET MLF=FALSE");
				// INVENTORY is renamed BOTTLE_INVENTORY, the name the 7.07 block uses.
				executeUpdateWithId("ALTER TABLE INVENTORY RENAME TO BOTTLE_INVENTORY");
				executeUpdateWithId("ALTER TABLE VINEYARD_HARVEST ADD COLUMN RECEIVED BOOLEAN BEFORE NOTES");
				executeUpdateWithId("UPDATE VINEYARD_HARVEST SET RECEIVED=TRUE");
				executeUpdateWithId("ALTER TABLE VINEYARD_HARVEST ADD COLUMN FREIGHT_COST DOUBLE BEFORE NOTES");
				executeUpdateWithId("ALTER TABLE VINEYARD_HARVEST ADD COLUMN TAX_RATE DOUBLE BEFORE NOTES");
				executeUpdateWithId("ALTER TABLE VINEYARD_HARVEST ADD COLUMN TAX_AMOUNT DOUBLE BEFORE NOTES");
				executeUpdateWithId("ALTER TABLE VINEYARD_HARVEST ADD COLUMN SUB_TOTAL DOUBLE BEFORE NOTES");
				// SUB_TOTAL is computed per row as QUANTITY times COST; for example, 2.5 and 400
				// give 1000.
				executeUpdateWithId("UPDATE VINEYARD_HARVEST SET SUB_TOTAL=QUANTITY*COST");
				executeUpdateWithId("UPDATE FERMENTATION SET SOURCE='' WHERE SOURCE='Choose Source'");
				executeUpdateWithId("UPDATE FERMENTATION SET STRAIN='' WHERE STRAIN='Choose Strain'");
				String createFruitSales = "CREATE TABLE FRUIT_SALES(ID INTEGER GENERATED BY DEFAULT AS IDENTITY(START WITH 0) NOT NULL PRIMARY KEY,"
					+ "SI_NUMBER INTEGER,DATE DATE,BUYER VARCHAR,FRUIT_ID VARCHAR,VARIETY VARCHAR,QUANTITY DOUBLE,UNITS VARCHAR,TAX_RATE DOUBLE,"
					+ "UNIT_PRICE DOUBLE,TAX_AMOUNT DOUBLE,SUB_TOTAL DOUBLE,TOTAL_PRICE DOUBLE,SALES_TERMS INTEGER,PAID BOOLEAN,NOTE VARCHAR,MAKER VARCHAR,TIMESTAMP TIMESTAMP)";
				executeUpdateWithId(createFruitSales);
				executeUpdateWithId("ALTER TABLE VINEYARD_HARVEST ADD COLUMN TIME TIME BEFORE VINTAGE");
				executeUpdateWithId("UPDATE VINEYARD_HARVEST SET TIME='12:00:00'");
				executeUpdateWithId("ALTER TABLE GENERAL_INVENTORY ADD COLUMN ACTIVE BOOLEAN BEFORE NOTES");
				executeUpdateWithId("UPDATE GENERAL_INVENTORY SET ACTIVE=TRUE");
				executeUpdateWithId("ALTER TABLE CHAPTALIZATION ADD COLUMN RATE DOUBLE BEFORE NOTES");
				executeUpdateWithId("ALTER TABLE CHAPTALIZATION ADD COLUMN RATE_UNITS VARCHAR BEFORE NOTES");
				executeUpdateWithId("UPDATE CHAPTALIZATION SET RATE_UNITS=''");
				// Drops the HARVEST_MAP foreign key that the 5.02 block added.
				executeUpdateWithId("ALTER TABLE HARVEST_MAP DROP CONSTRAINT \"harvest_map_batchID_fk\"");
				executeUpdateWithId("UPDATE COST SET INV_ID='' WHERE INV_ID IS NULL");

                // Removes every stored preference key ending in Sort, Width or Expand. If this
                // fails, the error is printed and the upgrade continues.
                try{
                    String[] keyArray = new String[prefs.keys().length];
                    keyArray = prefs.keys();
                    for(int x = 0; x < keyArray.length; x++){
                        if(keyArray[x].endsWith("Sort") || keyArray[x].endsWith("Width") || keyArray[x].endsWith("Expand")){
                            prefs.remove(keyArray[x]);
                        }
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }

                // These preferences are written before the commit and are not undone if the commit
                // fails.
                prefs.put("startView","Batch Management");
                prefs.put("toolbarVisible","true");
                prefs.put("toolbarText","true");
                prefs.put("loadBatch","true");
                prefs.put("calDir","");
                prefs.put("autoBackDir","");
                prefs.put("laf","system");

  				executeUpdateWithId("UPDATE OPTIONS SET VALUE='' WHERE NAME='purDate'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='7.00' WHERE NAME='versionApp'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='7.00' WHERE NAME='versionData'");
                commitUpgrade();
            }
            catch(SQLException e){
                try{
                    getConnection().rollback();
                }
                catch(SQLException f){
                    Messages.showError(mainFrame, f.getMessage());
                }

                Messages.showError(mainFrame, errorMessage);
                return true;
            }
        }

        // Only clears purDate and stamps 7.01.
        if(dbVersion < 7.01){
            try{
            	executeUpdateWithId("UPDATE OPTIONS SET VALUE='' WHERE NAME='purDate'");

                executeUpdateWithId("UPDATE OPTIONS SET VALUE='7.01' WHERE NAME='versionApp'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='7.01' WHERE NAME='versionData'");
                commitUpgrade();
            }
            catch(SQLException e){
                try{
                    getConnection().rollback();
                }
                catch(SQLException f){
                    Messages.showError(mainFrame, f.getMessage());
                }

                Messages.showError(mainFrame, errorMessage);
                return true;
            }
        }

        // Only clears purDate and stamps 7.02.
        if(dbVersion < 7.02){
            try{
            	executeUpdateWithId("UPDATE OPTIONS SET VALUE='' WHERE NAME='purDate'");

                executeUpdateWithId("UPDATE OPTIONS SET VALUE='7.02' WHERE NAME='versionApp'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='7.02' WHERE NAME='versionData'");
                commitUpgrade();
            }
            catch(SQLException e){
                try{
                    getConnection().rollback();
                }
                catch(SQLException f){
                    Messages.showError(mainFrame, f.getMessage());
                }

                Messages.showError(mainFrame, errorMessage);
                return true;
            }
        }

        // Adds four document title options, then stamps 7.03.
        if(dbVersion < 7.03){
            try{
            	executeUpdateWithId("INSERT INTO OPTIONS VALUES('bottleSaleTitle','SALES INVOICE')");
            	executeUpdateWithId("INSERT INTO OPTIONS VALUES('fruitSaleTitle','SALES INVOICE')");
            	executeUpdateWithId("INSERT INTO OPTIONS VALUES('invPurchaseTitle','PURCHASE ORDER')");
            	executeUpdateWithId("INSERT INTO OPTIONS VALUES('fruitReceiveTitle','FRUIT RECEIVED')");
            	executeUpdateWithId("UPDATE OPTIONS SET VALUE='' WHERE NAME='purDate'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='7.03' WHERE NAME='versionApp'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='7.03' WHERE NAME='versionData'");
                commitUpgrade();
            }
            catch(SQLException e){
                try{
                    getConnection().rollback();
                }
                catch(SQLException f){
                    Messages.showError(mainFrame, f.getMessage());
                }

                Messages.showError(mainFrame, errorMessage);
                return true;
            }
        }

        // Reduces the temperature unit option to its last letter, read through OptionsCache rather
        // than by a query; for example, '°C' becomes 'C'. A value ending in neither C nor F is
        // left as it is.
        if(dbVersion < 7.04){
        	/* back up old database before update */
        	Database.getInstance().copyScriptTo("backup" + File.separator + Double.toString(dbVersion), true);
            try{
            	String tempUnits = OptionsCache.getOptions().get("tempUnits").toString();
            	if(tempUnits.endsWith("C")){
            		executeUpdateWithId("UPDATE OPTIONS SET VALUE='C' WHERE NAME='tempUnits'");
            	}
            	else if(tempUnits.endsWith("F")){
            		executeUpdateWithId("UPDATE OPTIONS SET VALUE='F' WHERE NAME='tempUnits'");
            	}
            	executeUpdateWithId("UPDATE OPTIONS SET VALUE='' WHERE NAME='purDate'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='7.04' WHERE NAME='versionApp'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='7.04' WHERE NAME='versionData'");
                commitUpgrade();
            }
            catch(SQLException e){
                try{
                    getConnection().rollback();
                }
                catch(SQLException f){
                    Messages.showError(mainFrame, f.getMessage());
                }

                Messages.showError(mainFrame, errorMessage);
                return true;
            }
        }
        
        // Inserts refractUnits as 'Brix', then replaces it with the sugarUnits value when that
        // option exists; for example, a stored 'SG' makes refractUnits 'SG'. It also adds a
        // TRAINING column to vineyard blocks.
        if(dbVersion < 7.05){
        	/* back up old database before update */
        	Database.getInstance().copyScriptTo("backup" + File.separator + Double.toString(dbVersion), true);
            try{
            	executeUpdateWithId("INSERT INTO OPTIONS VALUES('refractUnits','Brix')");
                String units = "";
                ResultSet results = executeQuery("SELECT VALUE FROM OPTIONS WHERE NAME='sugarUnits'");
                if(results.next()){
                    units = results.getString(1);
                    executeUpdateWithId("UPDATE OPTIONS SET VALUE='" + units + "' WHERE NAME='refractUnits'");
                }
                
                executeUpdateWithId("ALTER TABLE VINEYARD_BLOCKS ADD COLUMN TRAINING VARCHAR BEFORE NOTE");
                executeUpdateWithId("UPDATE VINEYARD_BLOCKS SET TRAINING=''");
                
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='' WHERE NAME='purDate'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='7.05' WHERE NAME='versionApp'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='7.05' WHERE NAME='versionData'");
                commitUpgrade();
            }
            catch(SQLException e){
                try{
                    getConnection().rollback();
                }
                catch(SQLException f){
                    Messages.showError(mainFrame, f.getMessage());
                }

                Messages.showError(mainFrame, errorMessage);
                return true;
            }
        }
        
        // Changes the task calendar 'All Calendars' to '', then stamps 7.06.
        if(dbVersion < 7.06){
        	/* back up old database before update */
        	Database.getInstance().copyScriptTo("backup" + File.separator + Double.toString(dbVersion), true);
            try{
            	executeUpdateWithId("UPDATE TASKS SET CALENDAR='' WHERE CALENDAR='All Calendars'");

            	executeUpdateWithId("UPDATE OPTIONS SET VALUE='' WHERE NAME='purDate'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='7.06' WHERE NAME='versionApp'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='7.06' WHERE NAME='versionData'");
                commitUpgrade();
            }
            catch(SQLException e){
                try{
                    getConnection().rollback();
                }
                catch(SQLException f){
                    Messages.showError(mainFrame, f.getMessage());
                }

                Messages.showError(mainFrame, errorMessage);
                return true;
            }
        }
        
        // Brings data to 7.07: background colour columns on the layout tables, invoice columns on
        // SALES and FRUIT_SALES, unit columns on four bottle tables, new signature and size
        // options, and nulls filled in older columns.
        if(dbVersion < 7.07){
        	/* back up old database before update */
        	Database.getInstance().copyScriptTo("backup" + File.separator + Double.toString(dbVersion), true);
            try{
            	executeUpdateWithId("ALTER TABLE BLOCKS ADD COLUMN BACKGROUND VARCHAR BEFORE LOCKED");
            	executeUpdateWithId("UPDATE BLOCKS SET BACKGROUND=''");
            	executeUpdateWithId("ALTER TABLE TANKS ADD COLUMN BACKGROUND VARCHAR BEFORE LOCKED");
            	executeUpdateWithId("UPDATE TANKS SET BACKGROUND=''");
            	executeUpdateWithId("ALTER TABLE SALES ADD COLUMN OTHER_COST DOUBLE BEFORE TOTAL_PRICE");
            	executeUpdateWithId("ALTER TABLE SALES ADD COLUMN INVOICE_NOTE VARCHAR BEFORE NOTE");
            	executeUpdateWithId("UPDATE SALES SET INVOICE_NOTE=''");
            	executeUpdateWithId("ALTER TABLE FRUIT_SALES ADD COLUMN INVOICE_NOTE VARCHAR BEFORE NOTE");
            	executeUpdateWithId("UPDATE FRUIT_SALES SET INVOICE_NOTE=''");
            	executeUpdateWithId("ALTER TABLE FRUIT_SALES ADD COLUMN CATEGORY VARCHAR BEFORE QUANTITY");
            	executeUpdateWithId("UPDATE FRUIT_SALES SET CATEGORY=''");
            	executeUpdateWithId("ALTER TABLE SALES ADD COLUMN INVOICE_ALL BOOLEAN BEFORE NOTE");
            	executeUpdateWithId("ALTER TABLE FRUIT_SALES ADD COLUMN INVOICE_ALL BOOLEAN BEFORE NOTE");
            	executeUpdateWithId("ALTER TABLE BOTTLE_INVENTORY ADD COLUMN UNITS VARCHAR BEFORE NOTES");
            	executeUpdateWithId("ALTER TABLE BOTTLE_TRANSFERS ADD COLUMN UNITS VARCHAR BEFORE NOTES");
            	executeUpdateWithId("ALTER TABLE BOTTLE ADD COLUMN UNITS VARCHAR BEFORE BOTTLE_SIZE");
            	// Units default to "Cases". A non-empty stored invUnits replaces that default, and
            	// plain "Cases" becomes "Cases (12 Bottle)". The four UPDATEs run only when the
            	// invUnits row exists; without it, the new UNITS columns stay null.
            	String invUnits = "Cases";
            	ResultSet results = executeQuery("SELECT VALUE FROM OPTIONS WHERE NAME='invUnits'");
            	if(results.next()){
            		if(!results.getString(1).equals("")){
            			invUnits = results.getString(1);
            		}
            		if(invUnits.equals("Cases")){
            			invUnits = "Cases (12 Bottle)";
            		}
            		executeUpdateWithId("UPDATE BOTTLE_INVENTORY SET UNITS='" + invUnits + "'");
            		executeUpdateWithId("UPDATE SALES SET UNITS='" + invUnits + "'");
            		executeUpdateWithId("UPDATE BOTTLE_TRANSFERS SET UNITS='" + invUnits + "'");
            		executeUpdateWithId("UPDATE BOTTLE SET UNITS='" + invUnits + "'");
            	}
            	executeUpdateWithId("INSERT INTO OPTIONS VALUES('showSalesSig','true')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('showFruitSalesSig','true')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('showFruitRecSig','true')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('showPurchaseSig','true')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('kegSize','15')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('contGradient','true')");
                executeUpdateWithId("INSERT INTO OPTIONS VALUES('vineGradient','true')");
                /* fix old data table columns that should not have null values */
                executeUpdateWithId("UPDATE ADDITIONS SET RATE='' WHERE RATE IS NULL");
                executeUpdateWithId("UPDATE ADDITIONS SET RATE_UNITS='' WHERE RATE_UNITS IS NULL");
                executeUpdateWithId("UPDATE ADDITIONS SET INV_ID='' WHERE INV_ID IS NULL");
                executeUpdateWithId("UPDATE CHAPTALIZATION SET INV_ID='' WHERE INV_ID IS NULL");
                executeUpdateWithId("UPDATE FILTER SET INV_ID='' WHERE INV_ID IS NULL");
                executeUpdateWithId("UPDATE ADDITIONS SET TASK_ID=0 WHERE TASK_ID IS NULL");
                executeUpdateWithId("UPDATE RACKINGS SET TASK_ID=0 WHERE TASK_ID IS NULL");
                executeUpdateWithId("UPDATE MEASUREMENTS SET TASK_ID=0 WHERE TASK_ID IS NULL");
                executeUpdateWithId("UPDATE TOP_UP SET TASK_ID=0 WHERE TASK_ID IS NULL");
                executeUpdateWithId("UPDATE CAP SET TASK_ID=0 WHERE TASK_ID IS NULL");
                executeUpdateWithId("UPDATE CHAPTALIZATION SET TASK_ID=0 WHERE TASK_ID IS NULL");
                executeUpdateWithId("UPDATE FILTER SET TASK_ID=0 WHERE TASK_ID IS NULL");
                executeUpdateWithId("UPDATE PRESS SET TASK_ID=0 WHERE TASK_ID IS NULL");
                executeUpdateWithId("UPDATE TASTINGS SET TASK_ID=0 WHERE TASK_ID IS NULL");
                executeUpdateWithId("UPDATE BOTTLE SET TASK_ID=0 WHERE TASK_ID IS NULL");

            	executeUpdateWithId("UPDATE OPTIONS SET VALUE='' WHERE NAME='purDate'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='7.07' WHERE NAME='versionApp'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='7.07' WHERE NAME='versionData'");
                commitUpgrade();
            }
            catch(SQLException e){
                try{
                    getConnection().rollback();
                }
                catch(SQLException f){
                    Messages.showError(mainFrame, f.getMessage());
                }

                Messages.showError(mainFrame, errorMessage);
                return true;
            }
        }
        
        // Changes singular unit names in SALES to plural ones; for example, 'Bottle' becomes
        // 'Bottles', matching the labels the 7.07 block writes.
        if(dbVersion < 7.08){
        	/* back up old database before update */
        	Database.getInstance().copyScriptTo("backup" + File.separator + Double.toString(dbVersion), true);
            try{
            	executeUpdateWithId("UPDATE SALES SET UNITS='Cases (12 Bottle)' WHERE UNITS='Case (12 Bottle)'");
            	executeUpdateWithId("UPDATE SALES SET UNITS='Cases (6 Bottle)' WHERE UNITS='Case (6 Bottle)'");
            	executeUpdateWithId("UPDATE SALES SET UNITS='Bottles' WHERE UNITS='Bottle'");

            	executeUpdateWithId("UPDATE OPTIONS SET VALUE='' WHERE NAME='purDate'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='7.08' WHERE NAME='versionApp'");
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='7.08' WHERE NAME='versionData'");
                commitUpgrade();
            }
            catch(SQLException e){
                try{
                    getConnection().rollback();
                }
                catch(SQLException f){
                    Messages.showError(mainFrame, f.getMessage());
                }

                Messages.showError(mainFrame, errorMessage);
                return true;
            }
        }
        

        // Reloads the options so the check below sees the stamps that the blocks just committed.
        OptionsCache.getInstance().loadOptions();

        // This local appVersion hides the field of the same name; it holds the field's value as a
        // number.
        double appVersion = Double.parseDouble(this.appVersion);
        double dbVersionCheck = Double.parseDouble(OptionsCache.getOptions().get("versionData").toString());
        // Any difference shows a warning. That includes a stored version newer than appVersion,
        // which no block lowers.
        if(dbVersionCheck != appVersion){
            Messages.showWarning(mainFrame, "The application and database are out of sync." + System.getProperty("line.separator")
                    + "Application version:" + "  " + appVersion + System.getProperty("line.separator")
                    + "Database Version:" + "  " + dbVersionCheck + System.getProperty("line.separator")
                    + "The program may not work correctly until this problem is corrected.");
        }
        // upgraded is true when the stored version changed during this call. A database that was
        // already current returns false.
        if(dbVersion != Double.parseDouble(OptionsCache.getOptions().get("versionData").toString())){
            upgraded = true;
        }
        return upgraded;
    }

	/**
	 * Zips the open embedded database's .script and .properties files into
	 * data/snapshots/<db>/<date>.zip. Both entries are named after the date string the database
	 * returns, so loadSnapshot later opens them as a database of that name. The connection is
	 * closed for the copy and reopened in the finally block.
	 */
	public final void createSnapshot(JMenuItem[] dbMenus)
    {
        ResultSet currentDate;
        String date = "";
        try{
            // If this query fails, date stays "", and the file becomes ".zip" with entries
            // ".script" and ".properties".
            currentDate = executeQuery("SELECT CURRENT_DATE FROM DUAL");
            if(currentDate.next()){
                date = currentDate.getString(1);
            }
        }
        catch(SQLException e){
            e.printStackTrace();
        }
        
        // Pending edits are committed first because disconnect below closes the connection.
        commitChanges();
        FileInputStream fin = null;
        FileOutputStream out = null;
        ZipOutputStream zut = null;
        boolean copied = false;
        ZipEntry entry = null;
        byte[] buff = new byte[4096];
        try{
        	File folder = new File("data" + File.separator + "snapshots" + File.separator + databaseName);
            if(!folder.exists()) folder.mkdirs();
            // Closing the embedded database with SHUTDOWN lets HSQLDB write its files before they
            // are read.
            disconnect();
            for(int y = 0; y < dbMenus.length; y++){
            	// With a single entry, the array slot is replaced by a new menu item named after
            	// the open database, so that slot then matches databaseName.
            	if(dbMenus.length == 1){
            		dbMenus[0] = new JMenuItem(databaseName);
            	}
            	if(dbMenus[y] != null){
            		// The default entry's label is changed on the menu item itself to the file
            		// stem amphora_data. It can then match databaseName and build the file paths.
            		if(dbMenus[y].getText().equals("Default Database")) dbMenus[y].setText("amphora_data");
            		// Only the open database is archived; all other entries are skipped.
            		if(!dbMenus[y].getText().equals(databaseName)) continue;
            		String[] files = {"data" + File.separator + dbMenus[y].getText() + ".script","data" + File.separator + dbMenus[y].getText() + ".properties"};

                    out = new FileOutputStream(folder.toString() + File.separator + date + ".zip");
                    zut = new ZipOutputStream(out);
                    int count = 0;
                    for(int x = 0; x < files.length; x++){
                        fin = new FileInputStream(files[x]);
                        entry = null;
                        // Entries are named by date, not by database name; for example,
                        // <date>.script and <date>.properties.
                        if(files[x].endsWith(".script")){
                            entry = new ZipEntry(date + ".script");
                        }
                        else if(files[x].endsWith(".properties")){
                            entry = new ZipEntry(date + ".properties");
                        }
                        zut.putNextEntry(entry);
                        while((count = fin.read(buff)) != -1){
                            zut.write(buff, 0, count);
                        }
                        zut.closeEntry();
                        fin.close();
                    }
                    zut.close();
                    copied = true;
            	}
            }
        }
        catch(FileNotFoundException e){
            Messages.showError(mainFrame, "Cannot create snapshot." + System.getProperty("line.separator") + "Database not found.");
        }
        catch(IOException e){
        	Messages.showError(mainFrame, "Cannot create snapshot." + System.getProperty("line.separator") + "Error reading data.");
        }
        finally{
            try{
                if(fin != null) fin.close();
                if(zut != null) zut.close();
            }
            catch(IOException e){
                e.printStackTrace();
            }
            // Reconnects to databaseName whatever happened above, including after a missing file.
            connect(databaseName);
        }

        // Success is reported only when a zip was completed. If no menu entry matched, no file is
        // written and no message appears.
        if(copied){
        	Messages.showInfo(mainFrame, "Database snapshot created successfully.");
        }
    }

    /**
     * Copies the current database script to the given folder. If the folder does not
     * exist and may not be created, the backup is aborted.
     */
    public final void copyScriptTo(String folderName, boolean create)
	{
        // A null folder name returns at once, and "" means the user's home folder. After a failed
        // disconnect, the next check also returns without copying.
        if(folderName == null) return;
        if(folderName.equals("")) folderName = System.getProperty("user.home");
    	if(shutdownFailed) return;
        File fileCheck = new File("data" + File.separator + databaseName + ".script");
        // File.length is 0 both for a missing file and for an empty one, so both cases skip the
        // copy.
        if(fileCheck.length() < 1) return;
        FileInputStream source = null;
        FileOutputStream vault = null;
        File dir = new File(folderName);
        int i;
        byte[] buffer = new byte[4096];
        try{
            boolean place = dir.exists();
            // The relative "backup" folder is created when needed, whatever create says. Any other
            // missing folder depends on create.
            if(folderName.equals("backup") && place == false){
                dir.mkdir();
                place = dir.exists();
            }
            // With create false, a missing folder produces only a warning that points to the
            // automatic backup location setting.
            if(place == false && create == false){
                Messages.showWarning(mainFrame, dir + System.getProperty("line.separator") + "Database will not be backed up." + System.getProperty("line.separator")
                        + "Auto backup location can be set in Data - Database Backup - Automatic Backup Location");
                return;
            }
            else if(place == false && create == true){
                // mkdir makes only the last path level; for example, backup/6.12 is created only
                // if backup already exists. When the folder cannot be made, opening the output
                // fails and the exception is printed.
                dir.mkdir();
            }
	        // Copies data/<db>.script byte for byte into <folder>/<db>.script, overwriting any
	        // earlier copy. The properties file is not copied.
	        source = new FileInputStream("data" + File.separator + databaseName + ".script");
	        vault = new FileOutputStream(dir.toString() + File.separator + databaseName + ".script");
            while((i = source.read(buffer)) != -1){
                vault.write(buffer, 0, i);
            }
            source.close();
            vault.flush();
            vault.close();
        }catch(FileNotFoundException e){
            e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
        }
    }

    /**
     * Restores a copy of the database from the local backup folder.
     */
	public final void restoreDatabase()
	{
		// Reads backup/<db>.script, which copyScriptTo("backup", ...) writes, for example just
		// before restoreFromFile extracts an archive, and overwrites the live script with it. Only
		// the script is replaced.
		commitChanges();
		File backup;
    	int i;
        byte[] buffer = new byte[4096];
        FileInputStream input = null;
        FileOutputStream output = null;
        boolean restored = false;
		
        try{
        	// The connection is closed first so the embedded files are not in use while they are
        	// overwritten.
        	disconnect();
        	backup = new File("backup" + File.separator + databaseName + ".script");
	        input = new FileInputStream(backup);
	        output = new FileOutputStream("data" + File.separator + databaseName + ".script");
	        while((i = input.read(buffer)) != -1){
            	output.write(buffer, 0, i);
	        }
	        input.close();
	        output.flush();
	        output.close();
	        restored = true;
		}
		catch(FileNotFoundException e){
            Messages.showError(mainFrame, "Cannot restore database." + System.getProperty("line.separator") + "Database not found.");
            // Only a missing backup file reconnects. After a read or write error, the connection
            // stays closed until the program restarts.
            connect(databaseName);
        }
        catch(IOException e){
        	Messages.showError(mainFrame, "Cannot restore database." + System.getProperty("line.separator") + "Error reading data.");
        }
        
        // On success the program exits, so the next start opens the restored script.
        if(restored){
        	Messages.showInfo(mainFrame, "Database restored successfully." + System.getProperty("line.separator") + "Restart Amphora to load database.");
        	System.exit(0);
        }
    }
	
    /**
     * Saves the database to a specified folder.
     */
	public final void backupToFolder(JMenuItem[] dbMenus)
	{
		// Commits, lets the user pick a folder, then zips each listed database's script and
		// properties files into <folder>/<name>.zip, with entries named by file (for example
		// mydb.script). Recent folders are kept in backupDir through backupDir5, and the
		// connection is closed for the copy and reopened afterwards.
		commitChanges();
    	FileInputStream fin = null;
        FileOutputStream out = null;
		ZipOutputStream zut = null;
		boolean copied = false;
        byte[] buff = new byte[4096];
                
        // browse for folder chooser
        final FolderChooser chooser = new FolderChooser();
		chooser.setDialogTitle("Select a Backup Location");
		chooser.setNavigationFieldVisible(true);
        File selectedFolder;
		// Each missing preference falls back to the home folder. The unused slots therefore all
		// point there, and the contains checks below list it at most once.
		File backupDir = new File(prefs.get("backupDir", System.getProperty("user.home")));
        File backupDir2 = new File(prefs.get("backupDir2", System.getProperty("user.home")));
        File backupDir3 = new File(prefs.get("backupDir3", System.getProperty("user.home")));
        File backupDir4 = new File(prefs.get("backupDir4", System.getProperty("user.home")));
        File backupDir5 = new File(prefs.get("backupDir5", System.getProperty("user.home")));
        if(backupDir != null){
	        if(backupDir.exists()) chooser.setCurrentDirectory(backupDir);
	        ArrayList recentList = new ArrayList();
	        recentList.add(backupDir);
	        // The recent list starts with the last folder used and adds each older one that exists
	        // and is not already listed.
	        if(!recentList.contains(backupDir2) && backupDir2.exists()) recentList.add(backupDir2);
	        if(!recentList.contains(backupDir3) && backupDir3.exists()) recentList.add(backupDir3);
	        if(!recentList.contains(backupDir4) && backupDir4.exists()) recentList.add(backupDir4);
	        if(!recentList.contains(backupDir5) && backupDir5.exists()) recentList.add(backupDir5);
	        chooser.setRecentList(recentList);
        }
        
        // Cancelling the chooser leaves the connection, the menus and the folder preferences
        // untouched.
        if(chooser.showDialog(mainFrame, "Select") == JFileChooser.APPROVE_OPTION){
            selectedFolder = chooser.getSelectedFile();
            
            // check folder permissions
            if(!chooser.getSelectedFile().getParent().startsWith(System.getProperty("user.home")) && !selectedFolder.canWrite()){
            	Messages.showWarning(mainFrame, "Amphora does not have permission to write to this folder." + System.getProperty("line.separator") + "Ensure that the selected folder has \"write\" permissions.");
            	return;
            }
            
            try{
                // Closing the embedded database lets HSQLDB write its files completely before they
                // are zipped.
                disconnect();
                
                for(int y = 0; y < dbMenus.length; y++){
                	// With a single entry, the slot is replaced by a menu item named after the
                	// open database, as in createSnapshot.
                	if(dbMenus.length == 1){
                		dbMenus[0] = new JMenuItem(databaseName);
                	}
                	if(dbMenus[y] != null){
                		// The default entry is relabelled on the menu item to amphora_data, so its
                		// paths point at data/amphora_data.*.
                		if(dbMenus[y].getText().equals("Default Database")) dbMenus[y].setText("amphora_data");
                		String[] files = {"data" + File.separator + dbMenus[y].getText() + ".script","data" + File.separator + dbMenus[y].getText() + ".properties" };
                		// skip databases whose script file is missing
                		if(new File(files[0]).exists()){
	                        // Any answer but Yes stops the whole backup, including databases not yet
	                        // written. The finally block still reconnects and updates the folder
	                        // list, but no success message is shown.
	                        if(new File(selectedFolder + File.separator + dbMenus[y].getText() + ".zip").exists()){
	                            if(JOptionPane.showConfirmDialog(mainFrame, "File already exists:  " + dbMenus[y].getText() + ".zip" + System.getProperty("line.separator")
	                                +"Do you want to overwrite this file?", "Confirm Overwrite", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION){
	                                return;
	                            }
	                        }
                    		int count = 0;
	                        // Each database gets its own zip named after its menu label. An
	                        // existing file is overwritten only after the user confirms above.
	                        out = new FileOutputStream(selectedFolder + File.separator + dbMenus[y].getText() + ".zip");
	                        zut = new ZipOutputStream(out);
	                        for(int x = 0; x < files.length; x++){
	                            fin = new FileInputStream(files[x]);
	                            // Entry names keep only the part after the last separator.
	                            // restoreFromFile then extracts them as data/<name>.script and
	                            // data/<name>.properties.
	                            zut.putNextEntry(new ZipEntry(files[x].substring(files[x].lastIndexOf(File.separator) + 1)));
	                            while((count = fin.read(buff)) != -1){
	                                zut.write(buff, 0, count);
	                            }
	                            zut.closeEntry();
	                            fin.close();
	                        }
	                        zut.close();
	                        copied = true;
                		}
                	}
                }
            }
            catch(FileNotFoundException e){
                Messages.showError(mainFrame, "Cannot Create Backup." + System.getProperty("line.separator") + "Database not found.");
            }
            catch(IOException e){
            	Messages.showError(mainFrame, "Cannot Create Backup." + System.getProperty("line.separator") + "Error reading data.");
            }
            finally{
                try{
                    // Closes the streams that an exception left open; closing an already closed
                    // stream has no further effect.
                    if(fin != null) fin.close();
                    if(zut != null) zut.close();
                }
                catch(IOException e){
                    e.printStackTrace();
                }
                // Reconnects and rebuilds the menus, then records the folder in the recent list,
                // even when the copy failed or the user stopped it.
                connect(databaseName);
                mainFrame.initMenuController();
                // When the folder is new, the entries shift down one slot: backupDir4 moves to
                // backupDir5 first, then 3 to 4 and 2 to 3, and the old backupDir becomes
                // backupDir2. For example, A,B,C,D,E with F chosen gives F,A,B,C,D. Empty slots
                // are not moved.
                if(!backupDir.toString().equals(selectedFolder.toString())){
                	for(int x = 4; x >= 2; x--){
                		String dir = prefs.get("backupDir" + x,"");
                		if(!dir.equals("")) prefs.put("backupDir" + (x + 1), dir);
                	}
                	prefs.put("backupDir2", prefs.get("backupDir",""));
                }
				// The chosen folder is stored as the newest entry whether or not it was already
				// first.
				prefs.put("backupDir", selectedFolder.toString());
            }

            if(copied){
            	Messages.showInfo(mainFrame, "Data backed up successfully.");
            	// The cache receives a Date, and OPTIONS receives that Date's toString text.
            	// Because auto-commit is off, the UPDATE stays pending until a later commit.
            	OptionsCache.getOptions().put("lastBackup",new Date());
                executeUpdateWithId("UPDATE OPTIONS SET VALUE='" + new Date() + "' WHERE NAME='lastBackup'");
                OptionsCache.getOptions().put("lastBackup",new Date());
                mainFrame.getMainToolBar().updateBackupTooltip();
            }
        }
    }
	
	/**
	 * Establishes connection to the database.
	 */
    public final void connect(String db)
    {
    	// These built-in credentials are used for every HSQLDB connection. Only a MYSQL profile
    	// replaces them with its stored user and password.
    	String account = "AMPHORA";
        String password = "AMPHORASYS";
        // default database
        if(connectType.equals("embed") && (db == null || db.equals(""))) db = "amphora_data";

        // test database connection
        if(connectType.equals("embed")){
            // The embedded database writes its files into data, so the program exits when that
            // folder is not writable.
            File path = new File("data");
            if(!path.canWrite()){
                Messages.showWarning(mainFrame, "Amphora does not have permission to write to the following folder:" + System.getProperty("line.separator") +
                 path.getAbsolutePath() + System.getProperty("line.separator") + "Ensure that the folder has \"write\" permissions.");
                System.exit(0);
            }
            // A missing or empty script file resets lastDatabase to the default and exits, so the
            // next start tries amphora_data.
            File dataFile = new File("data" + File.separator + db + ".script");
            if(dataFile.length() < 1 || !dataFile.exists()){
                Messages.showError(mainFrame, "Database not Found:" + System.getProperty("line.separator") + dataFile.toString());
                prefs.put("lastDatabase", "amphora_data");
                System.exit(0);
            }
        }

        String url = "";
        if(connectType.equals("embed")){
        	// ifexists=true makes HSQLDB refuse to create a new database, so a wrong name produces
        	// a connection error instead of an empty database.
        	url = "jdbc:hsqldb:file:data/" + db + ";ifexists=true";
        	databaseType = "HSQLDB";
            loadJdbcDriver("HSQLDB");
            prefs.put("connectType", "embed");
        }
        else if(connectType.equals("server")){
        	String type = "";
            String server = "";
            String username = "";
            String pw = "";
            String name = "";
            CsvReader reader;
	        try{
	        	if(db != null && !db.equals("")){
	        		// A named profile reads data/<db>.dbs and remembers the name for the
	        		// lastServer preference. With no name, the shared lastServer.dbs file is used.
	        		reader = new CsvReader(new FileReader("data" + File.separator + db + ".dbs"));
	        		lastServerName = db;
	        	}
	        	else{
	        		reader = new CsvReader(new FileReader("data" + File.separator + "lastServer.dbs"));
	        	}
	        	try{
	        		// The first CSV row holds type, host, user, password and database name, in the
	        		// same order createServer writes them.
	        		String[] values = reader.readNext();
	        		type = values[0];
	        		server = values[1];
	        		username = values[2];
	        		pw = values[3];
	        		name = values[4];
	        		serverType = type;
	        	}
	        	catch(IOException e){
	        		e.printStackTrace();
	        	}
	        	finally{
	        		try{ reader.close(); } catch(IOException e){ e.printStackTrace(); }
	        	}
	        }
	        catch(FileNotFoundException e){
	        	// A missing profile file resets the mode to embed and exits, so the next start
	        	// opens an embedded database.
	        	prefs.put("connectType", "embed");
	        	Messages.showError(mainFrame, e.getMessage());
	            System.exit(0);
	        }
            // HSQLDB server connections keep the built-in credentials, while MYSQL ones take the
            // profile's. With any other type, url stays empty and the connection attempt below
            // fails.
            if(type.equals("HSQLDB")){
            	url = "jdbc:hsqldb:hsql://" + server + "/" + name + ";ifexists=true";
            	databaseType = "HSQLDB";
                loadJdbcDriver("HSQLDB");
                prefs.put("connectType", "server");
            }
            else if(type.equals("MYSQL")){
            	account = username;
                password = pw;
                url = "jdbc:mysql://" + server + "/" + name;
                databaseType = "MYSQL";
                loadJdbcDriver("MYSQL");
                prefs.put("connectType", "server");
            }
            // From here on db holds the database name on the server, which becomes databaseName.
            db = name;
        }

        try{
            connection = DriverManager.getConnection(url, account, password);
            // Auto-commit is switched off, so every change waits for an explicit commit. The
            // rollbacks in updateDatabaseSchema and updateFailed depend on this.
            connection.setAutoCommit(false);
            databaseName = db;
            // The last database or server is stored only after a successful connection.
            if(connectType.equals("embed")) prefs.put("lastDatabase", databaseName);
            if(connectType.equals("server")) prefs.put("lastServer", lastServerName);
        }
        catch(SQLException e){
            e.printStackTrace();
        	String error = e.getMessage();
        	boolean closeAll = false;
        	// Known driver messages are mapped to shorter texts. A lock failure sets closeAll,
        	// which forces an exit instead of the fallback to the default database.
        	if(error.startsWith("Database lock acquisition failure") || error.startsWith("The database is already in use")){
        		closeAll = true;
        		error = "Amphora may be already running.";
        	}
        	else if(error.startsWith("socket creation error")){
        		error = "Cannot connect to server." + System.getProperty("line.separator") + "Is the server running?";
        	}
        	else if(error.startsWith("S1000")){
        		error = "Cannot connect to server." + System.getProperty("line.separator") + "Try restarting the server.";
        	}
        	else if(error.startsWith("Communications link failure")){
        		error = "Cannot connect to server." + System.getProperty("line.separator") + "Is the server running?";
        	}
        	
        	// When HSQLDB reports that the database does not exist, a waiting .properties.new or
        	// .script.new file for this name is renamed into place, the name is stored, and the
        	// program exits so the next start finds the file. The properties file is tried first.
        	if(error.startsWith("Database does not exists")){
        		File f = new File("data" + System.getProperty("file.separator") + db + ".properties.new");
        		if(f.exists()){
        			f.renameTo(new File("data" + System.getProperty("file.separator") + db + ".properties"));
        			prefs.put("lastDatabase", db);
        			JOptionPane.showMessageDialog(mainFrame, "Unable to connect to database. Please restart the program." + System.getProperty("line.separator")
        					+ error, "Connection Error", JOptionPane.ERROR_MESSAGE);
        			System.exit(0);
        		}
        		f = new File("data" + System.getProperty("file.separator") + db + ".script.new");
        		if(f.exists()){
        			f.renameTo(new File("data" + System.getProperty("file.separator") + db + ".script"));
        			prefs.put("lastDatabase", db);
        			JOptionPane.showMessageDialog(mainFrame, "Unable to connect to database. Please restart the program." + System.getProperty("line.separator")
        					+ error, "Connection Error", JOptionPane.ERROR_MESSAGE);
        			System.exit(0);
        		}
        	}
	        JOptionPane.showMessageDialog(mainFrame, "Unable to connect to database." + System.getProperty("line.separator") + error, "Connection Error", JOptionPane.ERROR_MESSAGE);
        	// For an embedded database that is neither the default nor locked, the method retries
        	// with amphora_data and returns. If that retry fails, it exits, because its db is then
        	// the default.
        	if(!connectType.equals("server") && !db.equals("amphora_data") && closeAll == false){
	        	connect("amphora_data");
	        	prefs.put("lastDatabase", "amphora_data");
	        	prefs.put("connectType", "embed");
	        	return;
	        }
        	else{
	            System.exit(0);
	        }
        }

        try{
            // The shared statement is created only once a connection exists. When the fallback
            // path returns early, the nested connect has already created it.
            statement = connection.createStatement();
        }
        catch(SQLException e){
            Messages.showError(mainFrame, e.getMessage());
        }
    }

    /**
     * Disconnects from database.
     */
    public final void disconnect()
    {
        try{
        	// Does nothing when no connection is open, so calling it twice in a row has no further
        	// effect.
        	if(connection != null){
                if(getDatabaseType().equals("HSQLDB") && !getConnectType().equals("server")){
                    // An embedded HSQLDB database is shut down so its files are written and
                    // released. A server database is left running for other clients.
                    statement.execute("SHUTDOWN");
                }
                statement.close();
                connection.close();
                connection = null;
            }
        }
        catch(SQLException e){
        	// Any failure here sets shutdownFailed, which blocks every later copyScriptTo call.
        	// The connection field stays set in that case.
        	shutdownFailed = true;
            Messages.showError(mainFrame, e.getMessage());
        }
    }

    /**
     * @return Name of embedded database.
     */
	public final String getDatabaseName()
	{
		return databaseName;
	}
	
	/**
	 * Opens a confirmation dialog to delete the specified database.
	 */
	public final void deleteDatabase()
	{
		// The database to delete comes from chooseDatabaseToDelete. The default database is
		// refused whether it arrives as its label or as its file stem.
		commitChanges();
		String database = chooseDatabaseToDelete();
        if(!database.equals("")){
        	if(database.equals("Default Database") || database.equals("amphora_data")){
        		Messages.showInfo(mainFrame, "Default database cannot be deleted.");
        		return;
        	}
        	String message = "Are you sure you want to permanently delete " + database + "?" + System.getProperty("line.separator") +
    		  "All data associated with " + database + " will be permanently deleted.";
    		int response = JOptionPane.showConfirmDialog(mainFrame, message, "Confirm Database Delete", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

    		if(response == JOptionPane.YES_OPTION){
    			// Deleting the open database first closes the connection so its files can be
    			// removed.
    			if(database.equals(databaseName)){
    				disconnect();
    			}
                // Success depends on the script file alone; the properties file is deleted without
                // checking the result.
                boolean deleted = new File("data" + File.separator + database + ".script").delete();
                new File("data" + File.separator + database + ".properties").delete();
                if(deleted){
                	if(database.equals(databaseName)){
                		// An empty lastDatabase makes the next start fall back to the default. The
                		// constructor passes "" to connect, which substitutes amphora_data in
                		// embed mode.
                		prefs.put("lastDatabase", "");
                    	Messages.showInfo(mainFrame, "Database deleted successfully." + System.getProperty("line.separator") + "Restart Amphora to load new database.");
                    	System.exit(0);
                	}
                	else{
                		Messages.showInfo(mainFrame, "Database deleted successfully.");
                	}
                }
                else{
                	Messages.showError(mainFrame, "Error Deleting Database.");
                }
            }
        }
	}
	
	/**
	 * Deletes the selected server.
	 */
	public final void deleteServer()
	{
		commitChanges();
		String selectedServer = chooseServerToDelete();
        if(!selectedServer.equals("")){
        	String message = "Are you sure you want to permanently delete " + selectedServer + "?";
    		int response = JOptionPane.showConfirmDialog(mainFrame, message, "Confirm Server Delete", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

    		if(response == JOptionPane.YES_OPTION){
                // Only the profile file is removed. The current connection and the menu stay as
                // they are until restart.
                if(new File("data" + File.separator + selectedServer + ".dbs").delete()){
                	Messages.showInfo(mainFrame, "Server deleted successfully." + System.getProperty("line.separator") + "Restart the program to regenerate menu.");
                }
                else{
                	Messages.showError(mainFrame, "Error Deleting Server.");
                }
            }
        }
	}
	
	/**
	 * Creates a new database connection profile based on values 
	 * entered in a custom panel.
	 */
	public final void createServer()
	{
		// launch dialog for server credentials
    	if(serverPanel == null) serverPanel = new DatabaseServerPanel();
        // Opens the server profile dialog. On OK it checks the name, host and database, rejects
        // names that already have a .dbs file, and writes a one-line CSV profile. Each rejection
        // shows a message and calls this method again, reusing serverPanel so the entries are
        // kept.
        JOptionPane pane = new JOptionPane(serverPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = pane.createDialog(mainFrame, "New Database Server");
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter()
            {
                @Override
                public final void windowOpened(WindowEvent e){
                    // Focus goes to the server name field when the dialog opens.
                    serverPanel.getServerNameField().requestFocusInWindow();
                }
            });
        mainFrame.positionDialog(dialog);
        dialog.setVisible(true);
        Integer value = (Integer)pane.getValue();
		String server = serverPanel.getServerName();
        if(value != null && value.intValue() == JOptionPane.OK_OPTION){
        	if(server.equals("")){
        		Messages.showInfo(serverPanel, "Enter a server name.");
        		createServer();
        		return;
        	}
        	else if(serverPanel.getHost().equals("") || serverPanel.getHost() == null){
        		Messages.showInfo(serverPanel, "Enter a server location.");
            	createServer();
            	return;
        	}
        	else if(serverPanel.getDatabaseName().equals("") || serverPanel.getDatabaseName() == null){
            	Messages.showInfo(serverPanel, "Enter a database.");
            	createServer();
            	return;
        	}

        	// The name is compared against every .dbs file in data; for example, "office" is
        	// rejected when data/office.dbs exists.
        	String[] names = new File("data").list(new SuffixFilter(".dbs"));
			String entry = server + "." + "dbs";
			for(int x = 0; x < names.length; x++){
				if(names[x].equals(entry)){
					Messages.showInfo(mainFrame, server + " already exists.");
					createServer();
					return;
				}
			}
			
			String type = serverPanel.getDatabaseType();
			String host = serverPanel.getHost();
			String name = serverPanel.getDatabaseName();
			String username = "";
			String password = "";
			// Only MYSQL profiles store a user name and password. Other types write empty fields,
			// and connect then uses the built-in credentials.
			if(type.equals("MYSQL")){
				username = serverPanel.getUserName();
				password = serverPanel.getPassword();
			}
			try{
		        // The field order type, host, user, password, database must match the indexes
		        // connect reads back.
		        CsvWriter writer = new CsvWriter( new FileWriter("data" + File.separator + server + "." + "dbs"));
		        writer.writeNext(new String[]{type,host,username,password,name});
		        writer.close();
			}
			catch(IOException e){
			e.printStackTrace();
			}

			Messages.showInfo(mainFrame, "Restart Amphora to add the server to the menu.");
        }
        // Cleared so the next createServer call starts with an empty panel.
        serverPanel = null;
        dialog.dispose();
	}
	
	/**
     * Creates a new embedded database.
     */
    public final void createEmbeddedDatabase()
    {
    	try{
    		// Commits pending work before the dialog, because this method ends by connecting to
    		// another database and closing the application.
    		getConnection().commit();
    	}
    	catch(SQLException e){
    		e.printStackTrace();
    	}

    	final DatabaseNamePanel panel = new DatabaseNamePanel();
    	JOptionPane pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
    	JDialog dialog = pane.createDialog(mainFrame, "New Embedded Database");
    	dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    	dialog.addWindowListener(new WindowAdapter()
			{
				@Override
				public final void windowOpened(WindowEvent e){
					panel.getNameField().requestFocusInWindow();
				}
			});
    	mainFrame.positionDialog(dialog);
		dialog.setVisible(true);
		Integer value = (Integer)pane.getValue();
    	String name = panel.getEnteredName();

        // A closed dialog, Cancel, or a null name ends here, and only the dialog is disposed.
        if(value != null && name != null && value.intValue() == JOptionPane.OK_OPTION){
    		if(name.equals("")){
    			Messages.showInfo(mainFrame, "Enter a database name.");
    			return;
    		}
        	// The new name must not equal the stem of any .script file in data; for example,
        	// "cellar" is refused when data/cellar.script exists.
        	String[] names = new File("data").list();
        	for(int x = 0; x < names.length; x++){
        		String db = names[x];
        		if(db.endsWith(".script")){
        			if(db.substring(0,db.indexOf(".script")).equals(name)){
        				Messages.showInfo(mainFrame, name + " already exists." + System.getProperty("line.separator") + "Select a different name.");
        				return;
        			}
        		}
        	}
        	
        	FileInputStream newDB = null;
            FileOutputStream copiedDB = null;
	        int count;
	        byte[] buffer = new byte[4096];

	        // copy over blank HSQLDB database
	        try{
		        // The new database starts as a copy of data/amphora_blank.script. A copy failure
		        // is shown, but the method continues.
		        newDB = new FileInputStream("data" + File.separator + "amphora_blank.script");
		        copiedDB = new FileOutputStream("data" + File.separator + name + ".script");
	            while((count = newDB.read(buffer)) != -1){
	                copiedDB.write(buffer, 0, count);
	            }
	            newDB.close();
	            copiedDB.flush();
	            copiedDB.close();
	        }
	        catch(FileNotFoundException e){
	            Messages.showError(mainFrame,e.getMessage());
	        }
	        catch(IOException e){
	        	Messages.showError(mainFrame,e.getMessage());
	        }

	        // copy over properties file
	        newDB = null;
            copiedDB = null;
	        count = 0;
	        byte[] buffer2 = new byte[4096];
	        try{
		        // The properties file is copied from the default database's file, not from a blank
		        // one.
		        newDB = new FileInputStream("data" + File.separator + "amphora_data.properties");
		        copiedDB = new FileOutputStream("data" + File.separator + name + ".properties");
	            while((count = newDB.read(buffer2)) != -1){
	                copiedDB.write(buffer2, 0, count);
	            }
	            newDB.close();
	            copiedDB.flush();
	            copiedDB.close();
	        }
	        catch(FileNotFoundException e){
	            Messages.showError(mainFrame,e.getMessage());
	        }
	        catch(IOException e){
	        	Messages.showError(mainFrame,e.getMessage());
	        }
	        
	        // Stored before switching, so the next start opens the new database.
	        prefs.put("lastDatabase", name);
	        // Every option of the database that is still open is read into a map before the
	        // connection changes.
	        ResultSet options = executeQuery("SELECT * FROM OPTIONS");
			HashMap optionsMap = new HashMap(100);
			try{
				while(options.next()){
				optionsMap.put(options.getString(1),options.getString(2));
				}
			}
			catch(SQLException e){
				e.printStackTrace();
			}

	        mainFrame.saveState();
	        // Connecting to the new name replaces connection and statement, so the updates below
	        // write into the new database.
	        connect(name);
	        String key = "";
			String optionValue = "";
	        Set set = optionsMap.keySet();
			Iterator iter = set.iterator();
			while(iter.hasNext()){
				key = iter.next().toString();
				optionValue = optionsMap.get(key).toString().replaceAll("'","''");
				// Every option is copied except the three running document counters, which keep
				// the blank database's values. Only option names already present in the new
				// OPTIONS table are updated.
				if(!key.equals("poNumber") && !key.equals("siNumber") && !key.equals("fruitSINumber")){
					executeUpdateWithId("UPDATE OPTIONS SET VALUE='" + optionValue + "' WHERE NAME='" + key + "'");
				}
			}

	        Messages.showInfo(mainFrame,"Restart Amphora to load new database.");
	        // The application closes, and on restart the constructor opens the new database
	        // through lastDatabase.
	        mainFrame.closeApp();
        }
        dialog.dispose();
    }
    
    /**
     * Switches to the specified database.
     */
    public final void switchToDatabase(String database)
    {
    	// The menu label "Default Database" maps to the file stem amphora_data. The switch takes
    	// effect on the next start, when the constructor reads these preferences.
    	if(database.equals("Default Database")) database = "amphora_data";
		prefs.put("lastDatabase", database);
		prefs.put("connectType", "embed");
		Messages.showInfo(mainFrame,"Restart Amphora to load database.");
		mainFrame.closeApp();
    }
    
    /**
     * Executes an update (INSERT, UPDATE, DELETE or DDL) on the shared statement.
     */
    public final void executeUpdate(String sql)
    {
    	try{
    		// Failures go to updateFailed, which may roll back every pending change on the
    		// connection.
    		statement.executeUpdate(sql);
    	}
    	catch(SQLException e){
    		updateFailed(e);
    	}
    }

    /**
     * Executes an update and returns the new identity column value.
     * To support different database types, this method must be used in 
     * place of executeUpdate whenever the application will need to retrieve
     * the new identity column value on insert.
     */
    public final int executeUpdateWithId(String sql)
    {
    	// Returns 0 when either the update or the identity lookup fails.
    	int id = 0;
    	try{
    		statement.executeUpdate(sql);
    		// MYSQL reports the last generated key with LAST_INSERT_ID(), and HSQLDB with CALL
    		// IDENTITY(). Both run on the shared statement right after the update, so the value
    		// belongs to this connection. A statement that inserts no row returns whatever the
    		// database reports as the last identity.
    		if(this.getDatabaseType().equals("MYSQL")){
    			identityResult = statement.executeQuery("SELECT LAST_INSERT_ID()");
    		}
    		else{
    			identityResult = statement.executeQuery("CALL IDENTITY()");
    		}
    		identityResult.next();
    		id = identityResult.getInt(1);
    	}
    	catch(SQLException e){
    		updateFailed(e);
    	}
    	finally{
    		try{
    			// identityResult keeps the previous result object even when this call failed
    			// before the lookup. Closing an already closed ResultSet has no effect in JDBC.
    			if(identityResult != null) identityResult.close();
        	}
        	catch(SQLException e){
        		Messages.showError(mainFrame, e.getMessage());
        	}
    	}
    	return id;
    }
    
    /**
     * Commits an upgrade block, or throws if a statement of the block failed.
     */
    private void commitUpgrade() throws SQLException
    {
        // updateFailed sets upgradeFailed. Throwing instead of committing sends the block to its
        // catch, which rolls back and stops the upgrade.
        if(upgradeFailed){
            throw new SQLException("An update statement failed.");
        }
        getConnection().commit();
    }

    /**
     * Handles a failed update of executeUpdate or executeUpdateWithId.
     */
    private void updateFailed(SQLException e)
    {
		// Errors whose message starts with "Violation of unique index" are ignored completely: the
		// statement just has no effect, nothing is rolled back, and a running upgrade block can
		// still commit.
		if(e.getMessage().startsWith("Violation of unique index")){
			// duplicate entries are ignored
		}
		else{
			e.printStackTrace();
			// Any other error marks the upgrade as failed and rolls back everything pending on the
			// connection since the last commit, not just the failed statement.
			upgradeFailed = true;
	  		Messages.showError(mainFrame, e.getMessage());
            try{
            	getConnection().rollback();
            }
            catch(SQLException f){
                f.printStackTrace();
            }
		}
    }

	/**
	 * Executes a SQL query.
	 * @return A <code>ResultSet</code> containing query results.
	 */
	public final ResultSet executeQuery(String query)
	{
        try{
            // The result shares the statement, so it stays valid only until the next query or
            // update through this class.
            lastResult = statement.executeQuery(query);
        }
        catch(SQLException e){
        	String message = "";
        	// A broken connection is not recovered here; after the message the program exits.
        	if(e.getMessage().startsWith("Connection is broken")){
        		message = "Is the server running?" + System.getProperty("line.separator")
        		+ "Amphora will need to be restarted in order to establish database connection.";
        	}
            JOptionPane.showMessageDialog(mainFrame, e.getMessage() + System.getProperty("line.separator")
            + message, "Error", JOptionPane.ERROR_MESSAGE);
            if(e.getMessage().startsWith("Connection is broken")) System.exit(0);
        }
        
        return lastResult;
    }

    /**
     * Commits database changes to disk.
     */
    public final void commitChanges()
    {
        try{
        	// Called before backups, restores, deletions and snapshot loads so pending edits are
        	// stored before the connection closes. Undo is disabled afterwards.
        	getConnection().commit();
        	mainFrame.getEditToolBar().setUndoEnabled(false);
        }
        catch(SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * @return Connection to database.
     */
    public final Connection getConnection()
    {
        // Returns null after disconnect, or when the constructor made no connection.
        return connection;
    }

    /**
     * @return The connection mode, either embed or server.
     */
    public final String getConnectType()
    {
    	return connectType;
    }

    /**
     * @return The type of database connection, either HSQLDB or MYSQL.
     */
    public final String getDatabaseType()
    {
    	return databaseType;
    }
    
    public final String getServerType()
    {
    	return serverType;
    }

    /**
     * Totals the number of batches in the specified table.
     */
    public final int countRows(String table)
    {
        // COUNT(BATCH_ID) counts only rows with a non-null BATCH_ID, so the table must have that
        // column. An error shows a message and returns 0.
        String query = "SELECT COUNT(BATCH_ID) FROM " + table + ";";
        int rows = 0;

        try{
            lastResult = statement.executeQuery(query);
            if(lastResult.next()) rows = lastResult.getInt(1);
        }
        catch(SQLException e){
            Messages.showError(mainFrame, e.getMessage());
        }

        return rows;
    }

    /**
     * Selects a sorted list of items from a given database column.
     * @param table Name of table where the search will be run.
     * @param value Name of column to search.
     * @param order Name of column to sort.
     * @param direction How values will be sorted (ASC or DESC).
     */
    public final Object[] queryColumn(String table, String value, String order, String direction)
    {
        ArrayList list = new ArrayList();

        try{
            // Column, table, sort column and direction are pasted into the SQL as given. Each
            // row's value is read by column label and kept as a String, and an empty table gives
            // an empty array.
            lastResult = statement.executeQuery("SELECT " + value + " FROM " + table + " ORDER BY " + order + " " + direction);
            if(lastResult.next()){
                String item;
                do{
                    item = lastResult.getString(value);
                    list.add(item);
                }
                while(lastResult.next());
            }
        }
        catch(SQLException e){
            Messages.showError(mainFrame,e.getMessage());
        }

        return list.toArray();
    }

    /**
     * Loads JDBC Driver.
     */
    public final void loadJdbcDriver(String type)
    {
        if(type.equals("MYSQL")){
            try{
                // Loading the class registers the driver with DriverManager. If the driver is
                // missing, a message is shown and the program exits; the HSQLDB branch does the
                // same with org.hsqldb.jdbcDriver.
                Class.forName("com.mysql.jdbc.Driver");
            }
            catch(ClassNotFoundException e){
            JOptionPane.showMessageDialog(mainFrame, "Unable to load MySQL JDBC Driver."
                    + System.getProperty("line.separator") + "Ensure that the MySQL driver has been placed in the lib folder.", 
                    "Driver Error", JOptionPane.ERROR_MESSAGE);
                    System.exit(0);
            }
        }
        else{
            try{
                Class.forName("org.hsqldb.jdbcDriver");
            }
            catch(ClassNotFoundException e){
                JOptionPane.showMessageDialog(mainFrame, "Unable to load HSQLDB JDBC Driver.", "Driver Error", JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }
        }
    }

    /**
     * Restores a current data set from the selected file.
     */
	public final void restoreFromFile()
	{
		// Lets the user pick an archive, closes the database, saves the current script to the
		// backup folder, extracts each entry into data under its own name, and exits.
		commitChanges();
    	int i = 0;
        byte[] buffer = new byte[4096];
        ZipEntry entry = null;
        JFileChooser chooser = new JFileChooser();
        DatabaseArchiveFilter filter = new DatabaseArchiveFilter();
        chooser.setFileFilter(filter);
        // The chooser starts in the last backup folder, or in the home folder if none is stored.
        File backupFolder = new File(prefs.get("backupDir", System.getProperty("user.home")));
        if(backupFolder != null && !backupFolder.equals("")) chooser.setCurrentDirectory(backupFolder);
        chooser.setDialogTitle("Select Database to Restore");
        
        if(chooser.showDialog(mainFrame, "Select") == JFileChooser.APPROVE_OPTION){
        	mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        	this.disconnect();
        	// restoreDatabase later reads this copy back from backup/<db>.script. create is false,
        	// but copyScriptTo creates the backup folder anyway.
        	Database.getInstance().copyScriptTo("backup", false);
        	
	        try{
	        	File newDB = chooser.getSelectedFile();
	            FileInputStream in = new FileInputStream(newDB);
	            ZipInputStream zIn = new ZipInputStream(in);
                while((entry = zIn.getNextEntry()) != null){
                    // dataFileFor resolves each entry and returns null for names that lead outside
                    // data.
                    File target = dataFileFor(entry.getName());
                    // Only entries ending in script or properties that stay inside data are
                    // written. For example, an entry mydb.script from backupToFolder overwrites
                    // data/mydb.script.
                    if((entry.getName().endsWith("script") || entry.getName().endsWith("properties")) && target != null){
                    	FileOutputStream out = new FileOutputStream(target);
                        while((i = zIn.read(buffer)) != -1){
                            out.write(buffer, 0, i);
                        }
                        zIn.closeEntry();
        	            out.close();
                    }
                    else{
        	    		// The first entry that is not accepted stops the restore. Entries already
        	    		// written stay on disk, and the previous database is reopened.
        	    		Messages.showError(mainFrame, "This file is not a valid Amphora database.");
        	        	zIn.close();
        	        	this.connect(databaseName);
        	            mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        	            return;
                    }
                }
                zIn.close();
	        }
	        catch(FileNotFoundException e){
	            Messages.showError(mainFrame, "Cannot restore database." + System.getProperty("line.separator") + "Database not found.");
	            this.connect(databaseName);
	            mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	            return;
	        }
	        catch(IOException e){
	        	Messages.showError(mainFrame, "Cannot restore database." + System.getProperty("line.separator") + "Error reading data.");
	        	this.connect(databaseName);
	        	mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	        	return;
	        }

	        // lastDatabase is not changed here. If the archive holds another database's names, its
	        // files are added beside the current ones, and the current database reopens on
	        // restart.
	        Messages.showInfo(mainFrame, "Database restored successfully." + System.getProperty("line.separator") + "Restart Amphora to load database.");
        	System.exit(0);
        }
        mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
    /**
     * Loads a snapshot file. The application exits afterwards so that the
     * snapshot is loaded on restart.
     */
	public final void loadSnapshot()
	{
		// Loads a zip made by createSnapshot: its entries are written into data, the stem of the
		// script entry becomes lastDatabase, and the program exits.
		commitChanges();
    	int i = 0;
        byte[] buffer = new byte[4096];
        ZipEntry entry = null;
        JFileChooser chooser = new JFileChooser();
        DatabaseArchiveFilter filter = new DatabaseArchiveFilter();
        chooser.setFileFilter(filter);
        // The chooser starts in data/snapshots, where createSnapshot keeps one folder per
        // database.
        File snapFolder = new File("data" + System.getProperty("file.separator") + "snapshots");
        if(snapFolder != null && !snapFolder.equals("")) chooser.setCurrentDirectory(snapFolder);
        chooser.setDialogTitle("Select snapshot to load.");

        if(chooser.showDialog(mainFrame, "Select") == JFileChooser.APPROVE_OPTION){
        	this.disconnect();
        	String db = "";
        	
	        try{
	        	File newDB = chooser.getSelectedFile();
	            FileInputStream in = new FileInputStream(newDB);
	            ZipInputStream zIn = new ZipInputStream(in);
	            
                while((entry = zIn.getNextEntry()) != null){
                	// The last entry ending in "script" gives the database name; for example, an
                	// entry <date>.script makes <date> the database opened on restart.
                	if(entry.getName().endsWith("script")) db = entry.getName();
                	File target = dataFileFor(entry.getName());
                    if((entry.getName().endsWith("script") || entry.getName().endsWith("properties")) && target != null){
		            	FileOutputStream out = new FileOutputStream(target);
                        while((i = zIn.read(buffer)) != -1){
                            out.write(buffer, 0, i);
                        }
                        zIn.closeEntry();
        	            out.close();
                    }
                    else{
        	    		Messages.showError(mainFrame, "This file is not a valid Amphora database.");
        	        	zIn.close();
        	        	this.connect(databaseName);
        	            mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        	            return;
                    }
                }
	            zIn.close();
	        }
	        catch(FileNotFoundException e){
	            Messages.showError(mainFrame, "Cannot load snapshot." + System.getProperty("line.separator") + "Database not found.");
	            this.connect(databaseName);
	            return;
	        }
	        catch(IOException e){
	        	Messages.showError(mainFrame, "Cannot load snapshot." + System.getProperty("line.separator") + "Error reading data.");
	        	this.connect(databaseName);
	        	return;
	        }

	        // An archive without a .script entry is rejected after extraction, and any properties
	        // file already written stays on disk.
	        if(db.indexOf(".script") < 0){
	        	Messages.showError(mainFrame, "This file is not a valid Amphora database.");
	        	this.connect(databaseName);
	        	return;
	        }
	        db = db.substring(0, db.indexOf(".script"));
	        prefs.put("lastDatabase", db);
	        Messages.showInfo(mainFrame, "Snapshot loaded successfully." + System.getProperty("line.separator") + "Restart Amphora to load snapshot.");
        	System.exit(0);
        }
    }

    /**
     * Resolves an archive entry name to a file inside the data folder.
     * @return The file, or <code>null</code> if the name points outside the data folder.
     */
    private File dataFileFor(String entryName) throws IOException
    {
        // Both paths are made canonical, which resolves ".." and links, so the comparison sees the
        // real location.
        File base = new File("data").getCanonicalFile();
        File target = new File(base, entryName).getCanonicalFile();
        // The target must lie strictly below data: "sub/a.script" passes, while "../a.script" or a
        // name that resolves to the data folder itself returns null.
        if(!target.getPath().startsWith(base.getPath() + File.separator)) return null;
        return target;
    }
}
