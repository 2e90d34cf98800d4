/*
 * Tests the batch open dialog's filters against the live database. Before each test three batches
 * with ids starting "TEST-" are inserted, and after it they are deleted. The assertions look only
 * at ids with that prefix, so other stored batches don't affect them. Each radio button and combo
 * box is found by its position in the panel.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Opening a batch: the open dialog (BatchFilterPanel) lists the active batches or all of them,
 * narrowed by variety and vintage.
 */
public class BatchFilterPanelTest {

    @Before
    public void addBatches() {
        // TEST-A and TEST-B differ only in the active flag, while TEST-C differs from both in
        // variety and vintage, so each filter removes a different batch.
        batch("TEST-A", "Merlot", "1999", true);
        batch("TEST-B", "Merlot", "1999", false);
        batch("TEST-C", "Syrah", "1998", true);
    }

    @After
    public void removeBatches() {
        // The prefix match removes only the rows this class inserted and leaves any other batches
        // in the table.
        Database.getInstance().executeUpdate("DELETE FROM BATCH WHERE BATCH_ID LIKE 'TEST-%'");
    }

    private void batch(String id, String variety, String vintage, boolean active) {
        // The active flag goes into the SQL as the literal true or false, and the other id, start
        // date and size are the same for every test batch.
        Database.getInstance().executeUpdate("INSERT INTO BATCH (BATCH_ID,OTHER_ID,VARIETY,START_DATE,VINTAGE,SIZE,ACTIVE) VALUES ('"
                + id + "','','" + variety + "','2000-01-01','" + vintage + "',100," + active + ")");
    }

    /** The test batches the batch list offers. */
    private static List<String> listed(BatchFilterPanel panel) {
        // The first combo box is the batch list, and the ids keep the order in which that list
        // holds them.
        JComboBox batches = ProgramWindow.findAll(panel, JComboBox.class).get(0);
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < batches.getItemCount(); i++) {
            if (batches.getItemAt(i).toString().startsWith("TEST-")) {
                ids.add(batches.getItemAt(i).toString());
            }
        }
        return ids;
    }

    @Test
    public void listsActiveOrAllBatchesNarrowedByVarietyAndVintage() {
        BatchFilterPanel panel = new BatchFilterPanel();
        List<JRadioButton> radios = ProgramWindow.findAll(panel, JRadioButton.class);
        // The first radio button is the active-only choice and the second shows every batch, as
        // the isActiveOnly assertions below confirm.
        JRadioButton active = radios.get(0);
        JRadioButton all = radios.get(1);
        // the batch list comes first (west), then the variety and vintage filters
        List<JComboBox> combos = ProgramWindow.findAll(panel, JComboBox.class);
        JComboBox varieties = combos.get(1);
        JComboBox vintages = combos.get(2);

        all.doClick();
        assertFalse(panel.isActiveOnly());
        assertEquals(java.util.Arrays.asList("TEST-A", "TEST-B", "TEST-C"), listed(panel));

        active.doClick();
        assertTrue(panel.isActiveOnly());
        assertEquals(java.util.Arrays.asList("TEST-A", "TEST-C"), listed(panel));

        // With active-only on, Merlot leaves only TEST-A, because TEST-B is inactive.
        varieties.setSelectedItem("Merlot");
        assertEquals(java.util.Arrays.asList("TEST-A"), listed(panel));

        // Switching back to all batches and selecting Merlot again brings TEST-B back. Vintage
        // 1998 then matches nothing, since the only 1998 batch is Syrah.
        all.doClick();
        varieties.setSelectedItem("Merlot");
        vintages.setSelectedItem("1999");
        assertEquals(java.util.Arrays.asList("TEST-A", "TEST-B"), listed(panel));
        vintages.setSelectedItem("1998");
        assertTrue(listed(panel).isEmpty());
    }

    @Test
    public void showsNoBatchOnceTheFiltersMatchNone() {
        BatchFilterPanel panel = new BatchFilterPanel();
        // The second radio button shows every batch, so both Merlot 1999 batches match at first.
        ProgramWindow.findAll(panel, JRadioButton.class).get(1).doClick();
        List<JComboBox> combos = ProgramWindow.findAll(panel, JComboBox.class);
        JComboBox batches = combos.get(0);
        combos.get(1).setSelectedItem("Merlot");
        combos.get(2).setSelectedItem("1999");
        // the combo paints its shown value through its renderer, with index -1
        javax.swing.JList cells = new javax.swing.JList();
        // While a batch matches, the closed combo shows the text of its selected item.
        assertEquals(batches.getSelectedItem().toString(), shown(batches, cells));
        combos.get(2).setSelectedItem("1998");
        // Once no batch matches, the list has no selection, the renderer shows empty text and the
        // panel reports an empty batch id.
        assertEquals(null, batches.getSelectedItem());
        assertEquals("", shown(batches, cells));
        assertEquals("", panel.getSelectedBatch());
    }

    private static String shown(JComboBox batches, javax.swing.JList cells) {
        // The spare JList and index -1 call the renderer the way the combo paints its closed
        // display. The cast relies on that renderer being a JLabel.
        return ((javax.swing.JLabel) batches.getRenderer().getListCellRendererComponent(cells,
                batches.getSelectedItem(), -1, false, false)).getText();
    }
}
