/*
 * Records processes for the batch "Syrah 26" through ProgramWindow.newRecord, with each form's
 * answer queued before the view's New action opens it. Each test then checks the written rows with
 * SQL through rows, which joins a row's columns with "|". Every test shares one batch and
 * database, so queries filter by container, ID or wine name wherever another test writes to the
 * same table. Edit and Delete go through select, which marks a table row and refreshes the
 * toolbar; the dialog answers are queued in ProgramWindow.answers beforehand, in the order the
 * dialogs appear.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jidesoft.swing.CheckBoxTree;

/**
 * Process records of a batch (job 4): each process view is opened from the navigator, its form
 * from the New button of its Actions bar, filled and saved with OK; Edit and Delete on the same
 * bar act on the record selected in the view's table.
 */
public class ProcessJobTest {

    /**
     * Set once by openBatch and used by every test and by select.
     */
    private static Amphora frame;

    @BeforeClass
    public static void openBatch() throws Exception {
        frame = ProgramWindow.newBatch("Syrah 26");
    }

    /** The navigator's entry for the view, then New on the Actions bar; the form's answer, then the further answers. */
    private static String rows(String sql) throws Exception {
        // Each element of the returned list is one row; toString wraps the list in brackets and
        // separates rows with ", ".
        return ProgramWindow.rows(sql).toString();
    }

    @Test
    public void crushSettleSoakFermentationStabilizationAndAgingAreWrittenToTheirTables() throws Exception {
        // The Crush quantity is stored as FRUIT_QUANTITY.
        ProgramWindow.newRecord("Crush", ProgramWindow.form(CrushForm.class, form -> {
            form.setContainer("Tank 1");
            form.setQuantity("800");
        }));
        ProgramWindow.newRecord("Cold Settle", ProgramWindow.form(BatchPanel2.class, form -> {
            form.setContainerName("Tank 1");
            form.setInitialQuantity("700");
        }));
        ProgramWindow.newRecord("Cold Soak", ProgramWindow.form(ColdSoak.class, form -> {
            form.setContainerName("Tank 1");
            form.setInitialQuantity("700");
        }));
        ProgramWindow.newRecord("Alcoholic Fermentation", ProgramWindow.form(AlcoholicFermentationForm.class, form -> {
            form.setContainer("Tank 1");
            form.setInitialQuantity("700");
            form.setStrain("EC-1118");
        }));
        // Malolactic uses the DataSelector form. Both fermentations land in FERMENTATION, told
        // apart by TYPE.
        ProgramWindow.newRecord("Malolactic Fermentation", ProgramWindow.form(DataSelector.class, form -> {
            form.setContainerName("Tank 1");
            form.setStrain("VP41");
        }));
        ProgramWindow.newRecord("Cold Stabilization", ProgramWindow.form(ColdStabilizationForm.class, form -> {
            form.setContainerName("Tank 1");
            form.setInitialQuantity("650");
        }));
        // One Bulk Aging record per barrel; each lambda captures that pass's barrel name.
        for (String barrel : new String[] {"Barrel 1", "Barrel 2"}) {
            ProgramWindow.newRecord("Bulk Aging", ProgramWindow.form(BulkProcessForm.class, form -> {
                form.setContainerName(barrel);
                form.setInitialQuantity("225");
            }));
        }
        ProgramWindow.newRecord("Sur Lie Aging", ProgramWindow.form(AutoComplete.class, form -> {
            form.setContainerName("Barrel 1");
            form.setInitialQuantity("225");
        }));

        assertEquals("[Syrah 26|Tank 1|800.0]", rows("SELECT BATCH_ID,CONTAINER,FRUIT_QUANTITY FROM CRUSH"));
        assertEquals("[Tank 1|700.0]", rows("SELECT CONTAINER,INIT_QUANTITY FROM COLD_SETTLE"));
        assertEquals("[Tank 1|700.0]", rows("SELECT CONTAINER,INIT_QUANTITY FROM SOAK"));
        assertEquals("[Alcoholic|Tank 1|EC-1118, Malolactic|Tank 1|VP41]",
                rows("SELECT TYPE,CONTAINER,STRAIN FROM FERMENTATION ORDER BY ID"));
        assertEquals("[Tank 1|650.0]", rows("SELECT CONTAINER,INIT_QUANTITY FROM COLD_STABLE"));
        // Barrel 8 is excluded because another test adds its own AGE row for it, and nothing in
        // the code fixes the order the tests run in.
        assertEquals("[Barrel 1|225.0, Barrel 2|225.0]",
                rows("SELECT CONTAINER,INIT_QUANTITY FROM AGE WHERE CONTAINER<>'Barrel 8' ORDER BY ID"));
        assertEquals("[Barrel 1]", rows("SELECT CONTAINER FROM SURLIE_AGE"));

        // the navigator's Process Summary lists the records (those running as Active)
        ProgramWindow.edt(() -> ProgramWindow.click(frame.getChooserPane(), MessageBundle.lookup("ProcessSummaryAction.0")));
        // Columns 0 and 1 of the main table's model give the process name and container of each
        // listed record.
        List<String> summary = new ArrayList<String>();
        JTable table = frame.getMainTable();
        for (int row = 0; row < table.getRowCount(); row++) {
            summary.add(table.getModel().getValueAt(row, 0) + "|" + table.getModel().getValueAt(row, 1));
        }
        // containsAll is used instead of equals, so records from other tests and entries not
        // required here do not break the check.
        assertTrue(summary.toString(), summary.containsAll(Arrays.asList("Cold Settle|Tank 1",
                "Alcoholic Fermentation|Tank 1", "Malolactic Fermentation|Tank 1", "Bulk Aging|Barrel 2")));
    }

    @Test
    public void rackingToppingAndBlendingAreWrittenToTheirTables() throws Exception {
        // The second quantity becomes the rack's LOSS.
        ProgramWindow.newRecord("Racking", ProgramWindow.form(RackingPanel.class, form -> {
            form.setFromContainer("Tank 3");
            form.setToContainer("Tank 4");
            form.setRackQuantity("600");
            form.setSecondQuantity("10");
        }));
        // OK without the container: the message, then the form again
        ProgramWindow.newRecord("Top Up", ProgramWindow.form(TopUpForm.class, form -> { }), JOptionPane.OK_OPTION, ProgramWindow.form(TopUpForm.class, form -> {
            // the container topped up, then the Top Up part: where the wine comes from, how much
            form.setSourceContainer("Tank 4");
            form.setTopUpBatch("Syrah 26");
            form.setTopUpContainer("Tank 3");
            form.setSourceQuantity("15");
        }));
        // The form sent empty shows this message. OK_OPTION answers it, and the queued second form
        // is then filled and saved.
        assertTrue(ProgramWindow.shown.contains("Enter a container name."));
        // The blend's NAME comes from the selected batch, so NAME and BATCH_ID are both Syrah 26.
        ProgramWindow.newRecord("Blend Composition", ProgramWindow.form(BlendForm.class, form -> {
            form.setSelectedBatch("Syrah 26");
            form.setQuantity("600");
        }));

        assertEquals("[Syrah 26|600.0|10.0|Tank 3|Tank 4]",
                rows("SELECT BATCH_ID,QUANTITY,LOSS,FROM_CONTAINER,TO_CONTAINER FROM RACKINGS"));
        // The top-up quantity of 15 comes from setSourceQuantity. The container set through
        // setSourceContainer is stored as CONTAINER, and the one set through setTopUpContainer as
        // SOURCE_CONTAINER.
        assertEquals("[Tank 4|15.0|Syrah 26|Tank 3]",
                rows("SELECT CONTAINER,QUANTITY,SOURCE_BATCH,SOURCE_CONTAINER FROM TOP_UP"));
        assertEquals("[Syrah 26|Syrah 26|600.0]", rows("SELECT NAME,BATCH_ID,QUANTITY FROM BLEND"));
    }

    @Test
    public void additionsChaptalizationAndBottlingAreWrittenToTheirTables() throws Exception {
        // Two additions to one container; ORDER BY ID in the check keeps the order they were
        // entered in.
        for (String quantity : new String[] {"10", "20"}) {
            ProgramWindow.newRecord("Addition", ProgramWindow.form(AdditionPanel.class, form -> {
                form.setContainer("Tank 5");
                form.setAddition("Tartaric acid");
                form.setQuantity(quantity);
                form.setUnits("g");
            }));
        }
        ProgramWindow.newRecord("Chaptalization", ProgramWindow.form(ChaptalizationForm.class, form -> {
            form.setContainerName("Tank 5");
            form.setSugarAmount("12");
        }));
        ProgramWindow.newRecord("Bottle", ProgramWindow.form(BottleEntryPanel.class, form -> {
            form.setContainerName("Tank 5");
            form.setWineName("Syrah Reserve");
            form.setQuantity("120");
        }));

        assertEquals("[Tartaric acid|10.0|g, Tartaric acid|20.0|g]",
                rows("SELECT ADDITION,QUANTITY,UNITS FROM ADDITIONS WHERE CONTAINER='Tank 5' ORDER BY ID"));
        assertEquals("[Tank 5|12.0]", rows("SELECT CONTAINER,SUGAR FROM CHAPTALIZATION"));
        // The bottle QUANTITY comes back as 120, with no decimal part, unlike the other
        // quantities.
        assertEquals("[Tank 5|Syrah Reserve|120]", rows("SELECT CONTAINER,WINE_NAME,QUANTITY FROM BOTTLE"));

        // one quantity bottled from each of two containers of the batch (made by an addition to each),
        // with batch cost and inventory reduction: both count the bottles of the two
        for (String barrel : new String[] {"Barrel 3", "Barrel 4"}) {
            ProgramWindow.newRecord("Addition", ProgramWindow.form(AdditionPanel.class, form -> {
                form.setContainer(barrel);
                form.setAddition("Oak tannin");
                form.setQuantity("5");
            }));
        }
        // Four packaging items, each seeded with 1000 units at a price of 0.5; each item's text is
        // its INV_ID.
        String[] supplies = {"BTL-1", "CORK-1", "CAP-1", "LBL-1"};
        for (String supply : supplies) {
            ProgramWindow.update("INSERT INTO GENERAL_INVENTORY (INV_ID,ITEM,QUANTITY,UNITS,GROUPS,LOCATION,SOURCE,REORDER_LEVEL,REORDER_QUANTITY,PRICE,TAX_RATE,ACTIVE) "
                    + "VALUES (?,?,1000,'Each','Packaging','Cellar','Cellar supply',0,0,0.5,0,true)", supply, supply);
        }
        // 100 bottles from each barrel: the form, then the container chooser its button opens
        ProgramWindow.newRecord("Bottle", ProgramWindow.form(BottleEntryPanel.class, form -> {
            form.setWineName("Syrah Barrel Select");
            form.setQuantity("100");
            form.setBottleInventoryId(supplies[0]);
            form.setClosureInventoryId(supplies[1]);
            form.setCapsuleInventoryId(supplies[2]);
            form.setLabelInventoryId(supplies[3]);
            form.setAddBatchCostSelected(true);
            form.setReduceInventorySelected(true);
            // Clicks the form button whose tooltip is the Dialog.Select label. That opens the
            // container chooser, which the next queued form answers.
            ProgramWindow.clickTip(form, MessageBundle.lookup("Dialog.Select"));
        }), ProgramWindow.form(ContainerListPanel.class, chooser -> {
            // both barrels checked in the chooser's group tree
            CheckBoxTree tree = ProgramWindow.find(chooser, CheckBoxTree.class);
            // getRowCount grows as rows expand, so the loop also reaches the children it has just
            // revealed. Only nodes named exactly Barrel 3 or Barrel 4 are checked.
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
                TreePath path = tree.getPathForRow(row);
                if (path.getLastPathComponent().toString().matches("Barrel [34]")) {
                    tree.getCheckBoxTreeSelectionModel().addSelectionPath(path);
                }
            }
        }));

        // The one bottling writes a separate BOTTLE row for each chosen container, 100 bottles
        // apiece.
        assertEquals("[Barrel 3|100, Barrel 4|100]", rows("SELECT CONTAINER,QUANTITY FROM BOTTLE WHERE WINE_NAME='Syrah Barrel Select' ORDER BY CONTAINER"));
        // Each supply's COST row counts 200 units (100 bottles from each of 2 barrels) at 0.5
        // each, giving 100.0.
        assertEquals("[BTL-1|200.0|100.0, CAP-1|200.0|100.0, CORK-1|200.0|100.0, LBL-1|200.0|100.0]",
                rows("SELECT INV_ID,QUANTITY,COST FROM COST WHERE INV_ID IN ('BTL-1','CORK-1','CAP-1','LBL-1') ORDER BY INV_ID"));
        // Each supply's stock drops by those 200 units, from 1000 to 800.
        assertEquals("[BTL-1|800.0, CAP-1|800.0, CORK-1|800.0, LBL-1|800.0]",
                rows("SELECT INV_ID,QUANTITY FROM GENERAL_INVENTORY WHERE INV_ID IN ('BTL-1','CORK-1','CAP-1','LBL-1') ORDER BY INV_ID"));
    }

    @Test
    public void customProcessTypeIsCreatedAndRecordedButANameWithASpaceIsRefused() throws Exception {
        // A name with a space is refused with a message. The underscore version is accepted, so
        // Oak_Chips is the only CUSTOM_PROCESS row.
        ProgramWindow.newRecord("Custom Processes", ProgramWindow.form(CustomProcessForm2.class, form -> form.setProcessName("Oak Chips")));
        assertTrue(ProgramWindow.shown.contains("Process name cannot contain a space character."));
        ProgramWindow.newRecord("Custom Processes", ProgramWindow.form(CustomProcessForm2.class, form -> form.setProcessName("Oak_Chips")));
        assertEquals("[Oak_Chips]", rows("SELECT PROCESS FROM CUSTOM_PROCESS"));

        // the navigator's new entry opens the process view, whose New form records it
        ProgramWindow.newRecord("Oak_Chips", ProgramWindow.form(CustomProcessForm.class, form -> {
            form.setContainerName("Barrel 7");
            form.setInitialQuantity("225");
        }));
        // The custom process writes to a table named after it, OAK_CHIPS.
        assertEquals("[Syrah 26|Barrel 7|225.0]", rows("SELECT BATCH_ID,CONTAINER,INIT_QUANTITY FROM OAK_CHIPS"));
    }

    /** Clicks the row of the view's table whose record id (the model's first column) is the given one. */
    private static void select(String id) {
        // The id is compared with the model's column 0, and the matching row index is then used to
        // select the row.
        JTable table = frame.getMainTable();
        for (int row = 0; row < table.getRowCount(); row++) {
            if (id.equals(String.valueOf(table.getModel().getValueAt(row, 0)))) {
                table.setRowSelectionInterval(row, row);
                // what the table's mouse listener does on the click
                frame.updateToolbarButtons();
                return;
            }
        }
        // Failing with the id named makes it plain which record was never listed.
        throw new AssertionError("no row " + id);
    }

    @Test
    public void recordsAreEditedAndDeletedFromTheViewTable() throws Exception {
        for (String quantity : new String[] {"30", "40"}) {
            ProgramWindow.newRecord("Addition", ProgramWindow.form(AdditionPanel.class, form -> {
                form.setContainer("Barrel 9");
                form.setAddition("Oak tannin");
                form.setQuantity(quantity);
            }));
        }
        // Ordered by ID, ids.get(0) is the record with quantity 30 and ids.get(1) the one with 40.
        List<String> ids = ProgramWindow.rows("SELECT ID FROM ADDITIONS WHERE CONTAINER='Barrel 9' ORDER BY ID");

        // Edit on the Actions bar opens the selected record's form; OK updates it
        String[] loaded = new String[1];
        ProgramWindow.answers.add(ProgramWindow.form(AdditionPanel.class, form -> {
            loaded[0] = form.getQuantity();
            form.setQuantity("35");
        }));
        // The selection and the toolbar click run in the same event dispatch thread task.
        ProgramWindow.edt(() -> {
            select(ids.get(0));
            ProgramWindow.clickTip(frame.getEditToolBar(), "Edit/View Selected Record");
        });
        // The edit form shows the stored quantity as 30.0.
        assertEquals("30.0", loaded[0]);
        // Delete asks first; Yes removes the selected record
        ProgramWindow.answers.add(JOptionPane.YES_OPTION);
        // The queued YES_OPTION answers the delete confirmation that this click opens.
        ProgramWindow.edt(() -> {
            select(ids.get(1));
            ProgramWindow.clickTip(frame.getEditToolBar(), "Delete Selected Records");
        });

        // Only the first record is left, with its quantity changed from 30 to 35.
        assertEquals("[" + ids.get(0) + "|Oak tannin|35.0]",
                rows("SELECT ID,ADDITION,QUANTITY FROM ADDITIONS WHERE CONTAINER='Barrel 9'"));

        // a process record: its edit form takes the dates that end the process
        ProgramWindow.newRecord("Bulk Aging", ProgramWindow.form(BulkProcessForm.class, form -> form.setContainerName("Barrel 8")));
        // The ID of the Barrel 8 aging record is taken so select can find its row.
        String age = ProgramWindow.rows("SELECT ID FROM AGE WHERE CONTAINER='Barrel 8'").get(0);
        // The edit form is answered by setting both dates; the following check reads them back
        // from AGE.
        ProgramWindow.answers.add(ProgramWindow.form(BulkProcessForm.class, form -> {
            form.setStartDate(java.sql.Date.valueOf("2026-01-10"));
            form.setEndDate(java.sql.Date.valueOf("2026-03-11"));
        }));
        ProgramWindow.edt(() -> {
            select(age);
            ProgramWindow.clickTip(frame.getEditToolBar(), "Edit/View Selected Record");
        });
        assertEquals("[2026-01-10|2026-03-11]", rows("SELECT START_DATE,END_DATE FROM AGE WHERE CONTAINER='Barrel 8'"));
    }
}
