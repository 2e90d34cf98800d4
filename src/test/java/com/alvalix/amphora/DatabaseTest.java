/*
 * Exercises the Database singleton against the working folder's database: inserts that return the
 * new identity, row counts, single-column queries and the schema upgrade check. The row tests
 * remove the DB- rows they add. The upgrade test ends with versionData back at 7.08 and a copy of
 * the script under backup/7.07.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.ResultSet;

import org.junit.Test;

/**
 * The embedded database as the program opens it: Database.getInstance() connects to
 * data/amphora_data in the working folder (the test run's copy of the shipped script).
 */
public class DatabaseTest {

    private final Database db = Database.getInstance();

    @Test
    public void insertReturnsTheNewIdentityAndTheRowReadsBack() throws Exception {
        int first = db.executeUpdateWithId("INSERT INTO NOTES (ID,BATCH_ID,DATE,NOTES,MAKER,TIMESTAMP) "
                + "VALUES (null,'DB-TEST','2026-01-02','first','t',current_timestamp)");
        int second = db.executeUpdateWithId("INSERT INTO NOTES (ID,BATCH_ID,DATE,NOTES,MAKER,TIMESTAMP) "
                + "VALUES (null,'DB-TEST','2026-01-03','second','t',current_timestamp)");
        // Identities are consecutive, so the second insert gets the first insert's identity plus
        // one.
        assertEquals(first + 1, second);
        ResultSet rs = db.executeQuery("SELECT NOTES FROM NOTES WHERE ID=" + second);
        assertTrue(rs.next());
        assertEquals("second", rs.getString(1));
        db.executeUpdate("DELETE FROM NOTES WHERE BATCH_ID='DB-TEST'");
        // Confirms that the cleanup delete removed both rows.
        rs = db.executeQuery("SELECT COUNT(*) FROM NOTES WHERE BATCH_ID='DB-TEST'");
        assertTrue(rs.next());
        assertEquals(0, rs.getInt(1));
    }

    @Test
    public void countRowsAndQueryColumnReadTheBatchTable() {
        db.executeUpdate("INSERT INTO BATCH (BATCH_ID,VARIETY) VALUES ('DB-B','Merlot')");
        db.executeUpdate("INSERT INTO BATCH (BATCH_ID,VARIETY) VALUES ('DB-A','Syrah')");
        // The finally block deletes the DB- batches even when an assertion fails.
        try {
            // the trial's one-batch rule counts this way
            assertEquals(2, db.countRows("batch"));
            // Ordered by BATCH_ID descending, so DB-B comes before DB-A.
            assertArrayEquals(new Object[] { "DB-B", "DB-A" }, db.queryColumn("BATCH", "BATCH_ID", "BATCH_ID", "DESC"));
        } finally {
            db.executeUpdate("DELETE FROM BATCH WHERE BATCH_ID LIKE 'DB-%'");
        }
    }

    @Test
    public void currentSchemaIsNotUpgradedAndAnOlderOneIs() {
        // The database is already at 7.08, so there is nothing to upgrade and the call returns
        // false.
        assertFalse(db.updateDatabaseSchema());
        db.executeUpdate("UPDATE OPTIONS SET VALUE='7.07' WHERE NAME='versionData'");
        // Reloads the cache so that it sees the lowered version before the upgrade runs.
        OptionsCache.getInstance().loadOptions();
        // Creates backup/ beforehand; the 7.07 copy of the script is expected inside it.
        new File("backup").mkdir();
        // the 7.08 block backs the script up, runs its updates and stamps 7.08
        assertTrue(db.updateDatabaseSchema());
        assertEquals("7.08", OptionsCache.getOptions().get("versionData"));
        assertTrue(new File("backup/7.07/amphora_data.script").exists());
    }
}
