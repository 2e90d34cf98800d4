package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import com.jidesoft.swing.CheckBoxList;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Cellar maps (job 8), through the main window: the navigator's New Map, the map tool bar's Add
 * Containers to Map, the cells moved, locked and taken off the map, the map reopened from its
 * navigator entry (which saves the map first); the one batch of the trial (New Batch) put in a
 * container from the map's popup (Process, Bulk Aging), opened again from its container (Open
 * Batch), shown in the container status, and a container used twice found as a duplicate.
 */
public class CellarMapJobTest {

    static Amphora frame;

    @BeforeClass
    public static void startProgram() throws Exception {
        ContainerJobTest.startProgram();
        frame = ContainerJobTest.frame;
    }

    /** New Map, named in its dialog, then the named containers added with the map tool bar. */
    static void newMapWith(String map, String... containers) throws Exception {
        for (String name : containers) {
            ContainerJobTest.newContainer(ContainerJobTest.container(name, "Stainless Steel", "1000"));
        }
        ProgramWindow.edt(() -> {
            ProgramWindow.answers.add(ProgramWindow.form(ContainerRoomPanel.class, form -> form.getLocationBox().setSelectedItem(map)));
            ProgramWindow.click(frame.getChooserPane(), MessageBundle.lookup("ContainerRoomNewAction.0"));
        });
        ProgramWindow.edt(() -> {
            ProgramWindow.answers.add(ProgramWindow.form(ContainerPicker.class, form -> {
                CheckBoxList list = ProgramWindow.find(form, CheckBoxList.class);
                for (String name : containers) {
                    for (int i = 0; i < list.getModel().getSize(); i++) {
                        if (name.equals(list.getModel().getElementAt(i))) {
                            list.getCheckBoxListSelectionModel().addSelectionInterval(i, i);
                        }
                    }
                }
            }));
            ProgramWindow.clickTip(frame, "Add Containers to Map");
        });
    }

    static DefaultGraphCell cell(String name) {
        MapView map = frame.getContainerMap();
        for (Object each : map.getDescendants(map.getRoots())) {
            if (each.toString().contains("<center>" + name + "</center>")) {
                return (DefaultGraphCell) each;
            }
        }
        return null;
    }

    /** Selects the container's cell and opens its popup menu, as a right click does. */
    static void rightClick(String name) {
        MapView map = frame.getContainerMap();
        DefaultGraphCell cell = cell(name);
        map.setSelectionCell(cell);
        Rectangle2D bounds = GraphConstants.getBounds(cell.getAttributes());
        map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), MouseEvent.BUTTON3_DOWN_MASK,
                (int) bounds.getCenterX(), (int) bounds.getCenterY(), 1, true, MouseEvent.BUTTON3));
    }

    static void popup(String container, String item) {
        rightClick(container);
        JMenuItem menuItem = ProgramWindow.menuItem(frame.getOptions().getContainerPopupMenu(), item);
        frame.getOptions().getContainerPopupMenu().setVisible(false);
        menuItem.doClick();
    }

    static void reopen(String map) {
        ProgramWindow.click(frame.getChooserPane(), map);
    }

    @Test
    public void mapIsFilledMovedLockedAndReopened() throws Exception {
        newMapWith("North Cellar", "Tank A", "Tank B", "Tank C");
        assertEquals("[Tank A, Tank B, Tank C]",
                ProgramWindow.rows("SELECT NAME FROM TANKS WHERE ROOM='North Cellar' ORDER BY NAME").toString());

        ProgramWindow.edt(() -> {
            // Tank B dragged to 300,120, Tank A locked, Tank C taken off the map
            Map moved = new AttributeMap();
            GraphConstants.setBounds(moved, new Rectangle2D.Double(300, 120, 100, 100));
            Map change = new Hashtable();
            change.put(cell("Tank B"), moved);
            frame.getContainerMap().getModel().edit(change, null, null, null);
            popup("Tank A", "Lock Selected Containers");
            ProgramWindow.answers.add(JOptionPane.YES_OPTION);
            popup("Tank C", MessageBundle.lookup("Menu.123") + "...");
            reopen("North Cellar");
        });

        assertEquals("[Tank A|10|10|Y, Tank B|300|120|N]", ProgramWindow.rows(
                "SELECT NAME,X,Y,LOCKED FROM TANKS WHERE ROOM='North Cellar' ORDER BY NAME").toString());
        Rectangle2D bounds = GraphConstants.getBounds(cell("Tank B").getAttributes());
        assertEquals(300, bounds.getX(), 0);
        assertEquals(120, bounds.getY(), 0);
        assertFalse(GraphConstants.isMoveable(cell("Tank A").getAttributes()));
        assertEquals(null, cell("Tank C"));

        ProgramWindow.edt(() -> {
            popup("Tank A", "Unlock Selected Containers");
            reopen("North Cellar");
        });
        assertEquals("[N]", ProgramWindow.rows("SELECT LOCKED FROM TANKS WHERE NAME='Tank A'").toString());
        assertTrue(GraphConstants.isMoveable(cell("Tank A").getAttributes()));
    }

    @Test
    public void aMapNameAlreadyInUseIsRefused() throws Exception {
        newMapWith("South Cellar", "Tank S");
        int before = ProgramWindow.shown.size();

        ProgramWindow.edt(() -> {
            ProgramWindow.answers.add(ProgramWindow.form(ContainerRoomPanel.class, form -> form.getLocationBox().setSelectedItem("South Cellar")));
            ProgramWindow.click(frame.getChooserPane(), MessageBundle.lookup("ContainerRoomNewAction.0"));
        });

        assertTrue(ProgramWindow.shown.subList(before, ProgramWindow.shown.size()).contains(
                "South Cellar already exists." + System.getProperty("line.separator") + "Select a different map name."));
        assertEquals(1, ProgramWindow.findAll(frame.getChooserPane(), AbstractButton.class).stream()
                .filter(entry -> "South Cellar".equals(entry.getText())).count());
    }

    /** The trial's one batch, made with New Batch the first time it is asked for. */
    static void theBatch() throws Exception {
        if (ProgramWindow.rows("SELECT BATCH_ID FROM BATCH").isEmpty()) {
            ProgramWindow.newBatch("Merlot 26");
        }
    }

    /** From the map: the container's popup, Process, the process; its view's New; the form filled. */
    static void processFromMap(String map, String container, String process, Consumer<JDialog> form) throws Exception {
        ProgramWindow.edt(() -> {
            reopen(map);
            popup(container, process);
            ProgramWindow.answers.add(form);
            ProgramWindow.clickTip(frame.getEditToolBar(), "Create New Record");
        });
    }

    @Test
    public void batchPutInAContainerOnTheMapIsOpenedFromIt() throws Exception {
        newMapWith("Barrel Room", "Tank 5");
        theBatch();
        processFromMap("Barrel Room", "Tank 5", MessageBundle.lookup("Process.Bulk"),
                ProgramWindow.form(BulkProcessForm.class, form -> form.setCurrentQuantity("900")));
        assertEquals("[Merlot 26|900.0]",
                ProgramWindow.rows("SELECT BATCH_ID,QUANTITY FROM AGE WHERE CONTAINER='Tank 5'").toString());

        ProgramWindow.edt(() -> {
            reopen("Barrel Room");
            assertTrue(cell("Tank 5").toString(), cell("Tank 5").toString().contains("Merlot 26"));
            popup("Tank 5", "Open Batch  (Merlot 26)");
        });
        assertEquals("Merlot 26", frame.getBatchOpener().getBatchId());
        assertEquals("Batch Information", frame.getStatus());
    }

    @Test
    public void containerStatusShowsTheBatchAndAContainerUsedTwiceAsDuplicate() throws Exception {
        newMapWith("Tank Hall", "Tank 6");
        theBatch();
        // an open alcoholic fermentation stored without a container (NULL) is left out
        ProgramWindow.update("INSERT INTO FERMENTATION (ID,BATCH_ID,START_DATE,END_DATE,TYPE,MUST_QUANTITY)"
                + " VALUES (null,?,CURRENT_DATE,CURRENT_DATE,'Alcoholic',100)", "Merlot 26");
        processFromMap("Tank Hall", "Tank 6", MessageBundle.lookup("Process.Bulk"),
                ProgramWindow.form(BulkProcessForm.class, form -> form.setCurrentQuantity("500")));
        ProgramWindow.edt(() -> ProgramWindow.click(frame.getChooserPane(), MessageBundle.lookup("ContainerStatusAction.1")));
        assertTrue(ContainerJobTest.viewRows().toString(),
                ContainerJobTest.viewRows().toString().contains("Tank 6|Merlot 26|500.0|Bulk Aging"));
        assertFalse(frame.getContainerStatus().isConflicted());

        // a second process in the same container: the warning, saved anyway (Yes)
        int before = ProgramWindow.shown.size();
        processFromMap("Tank Hall", "Tank 6", "Cold Soak", ProgramWindow.form(ColdSoak.class, form -> form.setCurrentQuantity("500")));
        assertTrue(ProgramWindow.shown.subList(before, ProgramWindow.shown.size()).contains("Container Tank 6 (Merlot 26) is already being used."
                + System.getProperty("line.separator") + "Do you want to save this record anyway?"));

        // the start page offers the duplicates, which open the active status with the conflict noted
        ProgramWindow.edt(() -> {
            ProgramWindow.menuItem(frame.getJMenuBar(), MessageBundle.lookup("Menu.346")).doClick();
            ProgramWindow.click(frame, "Duplicate Containers Found");
        });
        assertEquals("Container Status - Active", frame.getStatus());
        assertTrue(frame.getNotesPane().getText(), frame.getNotesPane().getText().contains("Tank 6"));
    }
}
