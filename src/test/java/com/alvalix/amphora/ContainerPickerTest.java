package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Placing containers on a cellar map: the "Add Containers to Map" picker offers every container
 * that is not on that map yet (TANKS rows of the room), whatever other maps hold.
 */
public class ContainerPickerTest {

    @After
    public void removeTestRows() {
        Database.getInstance().executeUpdate("DELETE FROM CONTAINERS WHERE NAME LIKE 'TEST-%'");
        Database.getInstance().executeUpdate("DELETE FROM TANKS WHERE NAME LIKE 'TEST-%'");
    }

    @Test
    public void pickerLeavesOutTheContainersAlreadyOnTheMap() throws Exception {
        for (String name : new String[] {"TEST-T1", "TEST-T2", "TEST-T3"}) {
            Database.getInstance().executeUpdate("INSERT INTO CONTAINERS (ID,NAME,DATE,MANUFACTURE_DATE,TYPE,CAPACITY,LOCATION,GROUPS,COST,TEMPLATE,NOTES)"
                    + " VALUES (null,'" + name + "',CURRENT_DATE,CURRENT_DATE,'Barrel',225,'Cellar','Barrels',0,'','')");
        }
        Database.getInstance().executeUpdate("INSERT INTO TANKS VALUES ('TEST-T1','TEST Cellar''s Map',10,10,60,60,'Ellipse','','','N')");
        Database.getInstance().executeUpdate("INSERT INTO TANKS VALUES ('TEST-T2','TEST Other Map',10,10,60,60,'Ellipse','','','N')");

        new ContainerStatus(null); // the main window builds the status table at start
        List<Object> offered = Arrays.asList(new ContainerPicker("TEST Cellar's Map").loadAvailableContainers("TEST Cellar's Map"));

        assertTrue(offered.contains("TEST-T2"));
        assertTrue(offered.contains("TEST-T3"));
        assertEquals(-1, offered.indexOf("TEST-T1"));
    }
}
