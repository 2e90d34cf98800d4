package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Rectangle2D;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;
import org.junit.After;
import org.junit.Test;

/**
 * A cellar map: a container placed on the open map (MapView drawn by ChartCanvas) gets its TANKS
 * row, and where it is moved to is saved and comes back when the map is opened again. (The main
 * window cannot be opened headless: the map is given an Amphora whose constructor has not run,
 * with its menu bar and the name of the open map set as opening it would.)
 */
public class CellarMapTest {

    @After
    public void removeTestRows() {
        Database.getInstance().executeUpdate("DELETE FROM CONTAINERS WHERE NAME LIKE 'TEST-%'");
        Database.getInstance().executeUpdate("DELETE FROM TANKS WHERE NAME LIKE 'TEST-%'");
    }

    private static Object unopened(Class type) throws Exception {
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        return ((sun.misc.Unsafe) unsafeField.get(null)).allocateInstance(type);
    }

    private static void set(Class type, Object target, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    private static Amphora windowWithOpenMap(String map) throws Exception {
        Amphora window = (Amphora) unopened(Amphora.class);
        set(Amphora.class, window, "lastTitle", map);
        // the menu bar (it cannot be built headless) with the map items that opening a map enables
        Options menuBar = (Options) unopened(Options.class);
        for (String item : new String[] {"lockContainersItem", "unlockContainersItem", "deleteContainersItem"}) {
            set(Options.class, menuBar, item, new JMenuItem());
        }
        set(Options.class, menuBar, "tankShapeMenu", new JMenu());
        set(Amphora.class, window, "batchControls", menuBar);
        return window;
    }

    @Test
    public void placedContainerIsSavedWhereItWasMoved() throws Exception {
        Database.getInstance().executeUpdate("INSERT INTO CONTAINERS (ID,NAME,DATE,MANUFACTURE_DATE,TYPE,CAPACITY,LOCATION,GROUPS,COST,TEMPLATE,NOTES)"
                + " VALUES (null,'TEST-T1',CURRENT_DATE,CURRENT_DATE,'Barrel',225,'Cellar','Barrels',0,'','')");
        new ContainerStatus(null);
        Amphora window = windowWithOpenMap("TEST Cellar");
        DefaultGraphModel model = new DefaultGraphModel();
        MapView map = new MapView(model, window);
        ChartCanvas canvas = new ChartCanvas(window, map, model);

        canvas.addTank("TEST-T1");
        canvas.loadRoom("TEST Cellar");
        Object[] cells = map.getDescendants(map.getRoots());
        assertEquals(1, cells.length);
        Map moved = new AttributeMap();
        GraphConstants.setBounds(moved, new Rectangle2D.Double(150, 80, 100, 100));
        Map change = new Hashtable();
        change.put(cells[0], moved);
        map.getModel().edit(change, null, null, null);
        canvas.saveCellPositions();

        ResultSet rs = Database.getInstance().executeQuery("SELECT X,Y FROM TANKS WHERE NAME='TEST-T1' AND ROOM='TEST Cellar'");
        assertTrue(rs.next());
        assertEquals(150, rs.getInt(1));
        assertEquals(80, rs.getInt(2));
        canvas.loadRoom("TEST Cellar");
        cells = map.getDescendants(map.getRoots());
        Rectangle2D bounds = GraphConstants.getBounds(((DefaultGraphCell) cells[0]).getAttributes());
        assertEquals(150, bounds.getX(), 0);
        assertEquals(80, bounds.getY(), 0);
    }
}
