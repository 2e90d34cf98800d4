package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The panels of the vineyard map and block pickers: a new map is offered only for vineyards that
 * have none, blocks are offered only when not yet on the map, and the block chooser lists the
 * blocks of one vineyard.
 */
public class VineyardMapPanelsTest {

    private static List<Object> mine(Object[] names) {
        List<Object> list = new ArrayList<Object>();
        for (Object name : names) {
            if (name.toString().startsWith("VM ")) {
                list.add(name);
            }
        }
        return list;
    }

    private static void block(String name, String vineyard) throws Exception {
        // the numbers the block form always writes
        ProgramWindow.update("INSERT INTO VINEYARD_BLOCKS (NAME,VINEYARD,VARIETY,AREA,VINE_NUMBER,VINE_DENSITY) VALUES (?,?,?,?,?,?)",
                name, vineyard, "Merlot", 1.5, 3000, 2000);
    }

    @BeforeClass
    public static void vineyardsAndBlocks() throws Exception {
        for (String vineyard : new String[] {"VM O'Brien", "VM Ridge"}) {
            ProgramWindow.update("INSERT INTO VINEYARDS (NAME,GROWER) VALUES (?,?)", vineyard, "VM Grower");
        }
        block("VM North", "VM O'Brien");
        block("VM South", "VM O'Brien");
        block("VM Top", "VM Ridge");
        // the map of O'Brien already shows its North block
        ProgramWindow.update("INSERT INTO BLOCKS (NAME,VINEYARD,X,Y,W,H,BORDER_COLOUR,BACKGROUND,LOCKED) VALUES (?,?,?,?,?,?,?,?,?)",
                "VM North", "VM O'Brien", 10, 10, 100, 100, "", "", "N");
    }

    @Test
    public void newMapIsOfferedOnlyForVineyardsWithoutOne() {
        assertEquals(Arrays.asList((Object) "VM Ridge"), mine(new VineyardPanel().loadVineyards()));
    }

    @Test
    public void blocksAlreadyOnTheMapAreNotOfferedAgain() {
        BlockSelectionPanel panel = new BlockSelectionPanel("VM O'Brien");
        assertEquals(Arrays.asList((Object) "VM South", "VM Top"), mine(panel.loadAvailableBlocks("VM O'Brien")));
    }

    @Test
    public void blockChooserListsTheBlocksOfOneVineyard() {
        BlockChooserPanel chooser = new BlockChooserPanel();
        // callers hand in the name with its quotes doubled, as it stands in their SQL
        assertEquals(Arrays.asList((Object) "VM North", "VM South"), mine(chooser.loadBlocks("VM O''Brien")));
        assertEquals(Arrays.asList((Object) "VM North", "VM South", "VM Top"), mine(chooser.loadBlocks("")));
    }
}
