/*
 * Checks that rebuilding container status fills a container from a process record that is still
 * open and shows one whose only record has ended as empty, and that the container list renderer
 * draws that status. Each test starts with two TEST- barrels, adds AGE or SOAK rows through
 * record(), then constructs ContainerStatus(null) to rebuild CONTAINER_STATUS before reading it or
 * rendering. After each test, the TEST- rows are deleted and the status is rebuilt again, so later
 * tests do not start from a status table built on these rows.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;

import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Container status: ContainerStatus rebuilds CONTAINER_STATUS from the process records still open
 * (END_DATE=START_DATE or later than today); the container lists show that status
 * (ContainerCellRenderer). (A container used twice: CellarMapJobTest.)
 */
public class ContainerStatusTest {

    /**
     * Runs before each test: two 225-unit barrels, TEST-T1 and TEST-T2, both in location Cellar
     * with group Barrels.
     */
    @Before
    public void addContainers() throws Exception {
        for (String name : new String[] {"TEST-T1", "TEST-T2"}) {
            Database.getInstance().executeUpdate("INSERT INTO CONTAINERS (ID,NAME,DATE,MANUFACTURE_DATE,TYPE,CAPACITY,LOCATION,GROUPS,COST,TEMPLATE,NOTES)"
                    + " VALUES (null,'" + name + "',CURRENT_DATE,CURRENT_DATE,'Barrel',225,'Cellar','Barrels',0,'','')");
        }
    }

    @After
    public void removeTestRows() {
        Database.getInstance().executeUpdate("DELETE FROM CONTAINERS WHERE NAME LIKE 'TEST-%'");
        Database.getInstance().executeUpdate("DELETE FROM AGE WHERE CONTAINER LIKE 'TEST-%'");
        Database.getInstance().executeUpdate("DELETE FROM SOAK WHERE CONTAINER LIKE 'TEST-%'");
        // Rebuilds once the test rows are gone, so CONTAINER_STATUS is recomputed without their
        // records.
        new ContainerStatus(null);
    }

    /**
     * Shorthand for a record of quantity 200, the value the first test expects to read back.
     */
    private void record(String table, String batch, String container, String start, String end) {
        record(table, batch, container, start, end, 200);
    }

    /**
     * Batch and container are quoted here, but start and end are pasted in as SQL expressions, so
     * callers pass CURRENT_DATE or a literal that is already quoted, such as '2000-01-01'.
     */
    private void record(String table, String batch, String container, String start, String end, double quantity) {
        Database.getInstance().executeUpdate("INSERT INTO " + table + " (ID,BATCH_ID,START_DATE,END_DATE,QUANTITY,CONTAINER)"
                + " VALUES (null,'" + batch + "'," + start + "," + end + "," + quantity + ",'" + container + "')");
    }

    @Test
    public void openRecordFillsTheContainerAndAnEndedOneLeavesItEmpty() throws Exception {
        // START_DATE equals END_DATE, which counts as open, so TEST-T1 should show this batch.
        record("AGE", "TEST-B1", "TEST-T1", "CURRENT_DATE", "CURRENT_DATE");
        // Ended on 2000-02-01, before today and after its start, so this record is closed and
        // TEST-T2 should read as empty.
        record("SOAK", "TEST-B2", "TEST-T2", "'2000-01-01'", "'2000-02-01'");

        ContainerStatus status = new ContainerStatus(null);

        // Each container has at most one record here, so no conflict is reported.
        assertFalse(status.isConflicted());
        ResultSet rs = Database.getInstance().executeQuery("SELECT BATCH_ID,PROCESS,QUANTITY,FLAG FROM CONTAINER_STATUS WHERE NAME='TEST-T1'");
        assertTrue(rs.next());
        assertEquals("TEST-B1", rs.getString(1));
        // An AGE record shows under the localized Process.Bulk label, not under the table name.
        assertEquals(MessageBundle.lookup("Process.Bulk"), rs.getString(2));
        assertEquals(200, rs.getDouble(3), 0);
        assertFalse(rs.getBoolean(4));
        // Exactly one status row per container.
        assertFalse(rs.next());
        rs = Database.getInstance().executeQuery("SELECT BATCH_ID,PROCESS,QUANTITY FROM CONTAINER_STATUS WHERE NAME='TEST-T2'");
        assertTrue(rs.next());
        // An empty container still gets a row, with a blank batch, process "Empty" and quantity 0.
        assertEquals("", rs.getString(1));
        assertEquals("Empty", rs.getString(2));
        assertEquals(0, rs.getDouble(3), 0);
    }

    @Test
    public void containerListFlagsEmptyContainersAndShowsNoNegativeSpace() {
        // 230 in a 225 barrel: the remaining space in the tooltip is clamped to 0
        record("AGE", "TEST-B1", "TEST-T1", "CURRENT_DATE", "CURRENT_DATE", 230);
        new ContainerStatus(null);
        ContainerCellRenderer renderer = new ContainerCellRenderer();
        JList list = new JList();

        // Row 0, selected, without focus; the renderer looks the status up by the container name
        // passed as the value.
        JLabel full = (JLabel) renderer.getListCellRendererComponent(list, "TEST-T1", 0, true, false);
        assertSame(Icons.getInstance().getContainer(), full.getIcon());
        assertTrue(full.getToolTipText().contains("TEST-B1"));
        // The expected tooltip text is the localized label, two non-breaking spaces, then the
        // formatted space left: 225 - 230 = -5, shown as 0.
        assertTrue(full.getToolTipText().contains(MessageBundle.lookup("ContainerRenderer.21") + ":&nbsp;&nbsp;"
                + Formatters.getInstance().getQuantityFormat().format(0) + " "));

        JLabel empty = (JLabel) renderer.getListCellRendererComponent(list, "TEST-T2", 1, false, false);
        // TEST-T2 has no open record, so it gets the disabled container icon.
        assertSame(Icons.getInstance().getContainerDisabled(), empty.getIcon());
    }
}
