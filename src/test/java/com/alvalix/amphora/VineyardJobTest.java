/*
 * Enters vineyard records through the real main window, one shared frame started once for the
 * class. ProgramWindow.newRecord opens a navigator entry's view and its New form, and queued
 * answers fill the form and reply to any dialog that follows. Seed rows that no form is being
 * tested on are inserted straight into the database. Results are checked in the database tables,
 * in the main table as read by table(), and in saved PDF and image files. The database is shared
 * across the tests, so each test uses its own vineyard, block and lot names, and its queries
 * filter on them.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jidesoft.swing.CheckBoxList;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * Vineyards (job 9) and the vineyard map (job 8): vineyards, blocks and the records kept on them,
 * fruit received with its receipt, fruit sales, and the composition report and source history of
 * the fruit put into a batch, entered through the forms that the navigator's entries, the New
 * button and the map's tool bar open in the real main window.
 */
public class VineyardJobTest {

    /**
     * Set once before all tests, so every test works in the same window, and a test's rows stay in
     * the database for the ones after it.
     */
    private static Amphora frame;

    @BeforeClass
    public static void start() throws Exception {
        frame = ProgramWindow.start();
    }

    /** Opens the navigator entry's view, then the form of its New button, answering as given. */
    /** The main table's cells, as shown. */
    static String table() {
        // Each cell is followed by a bar and each row by a newline. A row with the cells Estate 1
        // and 600 reads Estate 1|600|, and an empty cell reads null.
        StringBuilder text = new StringBuilder();
        for (int row = 0; row < frame.getMainTable().getRowCount(); row++) {
            for (int column = 0; column < frame.getMainTable().getColumnCount(); column++) {
                text.append(frame.getMainTable().getValueAt(row, column)).append('|');
            }
            text.append('\n');
        }
        return text.toString();
    }

    @Test
    public void vineyardsAndBlocksAreSavedAndAnEmptyNameIsRefused() throws Exception {
        ProgramWindow.newRecord("Vineyards", ProgramWindow.form(VineyardEditPanel.class, form -> {
            form.setVineyardName("Hill");
            form.setGrower("Hill Grower");
        }));
        ProgramWindow.newRecord("Vineyards", ProgramWindow.form(VineyardEditPanel.class, form -> {
            form.setVineyardName("Valley");
            form.setGrower("Valley Grower");
        }));
        // An area of 2 and 3000 vines give the density of 1500 checked below; Valley East has
        // neither, so both numbers are stored as 0.
        ProgramWindow.newRecord("Vineyard Blocks", ProgramWindow.form(VineyardBlockForm.class, form -> {
            form.setNameText("Hill North");
            form.setVineyardName("Hill");
            form.setVarietyName("Merlot");
            form.setAreaValue("2");
            form.setVineCount("3000");
        }));
        ProgramWindow.newRecord("Vineyard Blocks", ProgramWindow.form(VineyardBlockForm.class, form -> {
            form.setNameText("Valley East");
            form.setVineyardName("Valley");
            form.setVarietyName("Syrah");
        }));

        assertEquals("[Hill|Hill Grower, Valley|Valley Grower]", ProgramWindow.rows(
                "SELECT NAME,GROWER FROM VINEYARDS WHERE NAME IN ('Hill','Valley') ORDER BY NAME").toString());
        // the density is the form's own: vines per area
        assertEquals("[Hill North|Hill|Merlot|3000|1500, Valley East|Valley|Syrah|0|0]", ProgramWindow.rows(
                "SELECT NAME,VINEYARD,VARIETY,VINE_NUMBER,VINE_DENSITY FROM VINEYARD_BLOCKS WHERE VINEYARD IN ('Hill','Valley') ORDER BY NAME").toString());
        assertTrue(table(), table().contains("Hill North") && table().contains("Valley East"));

        // OK with no name: the message, then the form again (cancelled here)
        ProgramWindow.newRecord("Vineyards", ProgramWindow.form(VineyardEditPanel.class, form -> { }), JOptionPane.OK_OPTION, JOptionPane.CANCEL_OPTION);
        // The OK with no name brings up this message, and the following cancel closes the form
        // shown again, so no vineyard with an empty name is saved.
        assertTrue(ProgramWindow.shown.toString(), ProgramWindow.shown.contains("Enter a vineyard name."));
        assertEquals(0, ProgramWindow.rows("SELECT NAME FROM VINEYARDS WHERE NAME=''").size());
    }

    @Test
    public void samplesEventsStagesSprayingAndWeatherAreKeptPerBlock() throws Exception {
        // Seed rows go straight into the tables; the forms under test are the sample, event,
        // stage, spray and weather forms below.
        Database.getInstance().executeUpdate("INSERT INTO VINEYARDS (NAME) VALUES ('Ridge')");
        for (String block : new String[] {"Ridge A", "Ridge B"}) {
            // the numbers the block form always writes
            Database.getInstance().executeUpdate("INSERT INTO VINEYARD_BLOCKS (NAME,VINEYARD,VARIETY,AREA,VINE_NUMBER,VINE_DENSITY)"
                    + " VALUES ('" + block + "','Ridge','Syrah',1,0,0)");
        }

        ProgramWindow.newRecord("Vineyard Samples", ProgramWindow.form(VineyardSamplePanel.class, form -> {
            form.setVineyardName("Ridge");
            form.setBlockName("Ridge A");
            form.setSampleId("S1");
            form.setRefractValue("21.5");
            form.setPh("3.4");
        }));
        // an event for the blocks checked in the form's block chooser: one row each
        ProgramWindow.newRecord("Vineyard Events", ProgramWindow.form(VineyardEventEditor.class, form -> {
            form.setVineyard("Ridge");
            form.setEventType("Canopy");
            form.setEvent("Leaf pulling");
            // The block chooser opens from inside this form, so its answer is put ahead of
            // anything already queued and is taken next.
            ProgramWindow.answers.addFirst(ProgramWindow.form(BlockChooserPanel.class, chooser -> ProgramWindow.click(chooser, "Select All")));
            ProgramWindow.clickTip(form, MessageBundle.lookup("Vineyard.Select"));
        }));
        ProgramWindow.newRecord("Vineyard Stages", ProgramWindow.form(VineyardStageForm.class, form -> {
            form.setVineyardName("Ridge");
            form.setBlockName("Ridge B");
            form.setStageName("Veraison");
        }));
        ProgramWindow.newRecord("Spray Diary", ProgramWindow.form(SprayDiaryForm.class, form -> {
            form.setVineyard("Ridge");
            form.setBlock("Ridge A");
            form.setChemical("Sulfur");
            form.setTarget("Mildew");
            form.setAmount("2.5");
        }));
        ProgramWindow.newRecord("Vineyard Weather", ProgramWindow.form(VintagePanel.class, form -> {
            form.setVineyardName("Ridge");
            form.setMaxTemp("31");
            form.setRain("4");
        }));

        // The sample's variety comes out as Syrah though the form never set one, which is the
        // variety of block Ridge A.
        assertEquals("[Ridge|Ridge A|Syrah|S1|21.5|3.4]", ProgramWindow.rows(
                "SELECT VINEYARD,BLOCK,VARIETY,SAMPLE_ID,SUGAR,PH FROM VINEYARD_SAMPLES WHERE VINEYARD='Ridge'").toString());
        // Select All in the chooser ticks both blocks, and one event row is written for each.
        assertEquals("[Ridge A|Canopy|Leaf pulling, Ridge B|Canopy|Leaf pulling]", ProgramWindow.rows(
                "SELECT BLOCK,EVENT_TYPE,EVENT FROM VINEYARD_EVENTS WHERE VINEYARD='Ridge' ORDER BY BLOCK").toString());
        assertEquals("[Ridge B|Veraison]", ProgramWindow.rows(
                "SELECT BLOCK,STAGE FROM VINEYARD_STAGES WHERE VINEYARD='Ridge'").toString());
        assertEquals("[Ridge A|Sulfur|Mildew|2.5]", ProgramWindow.rows(
                "SELECT BLOCK,PRODUCT,TARGET,PRODUCT_RATE FROM SPRAY_DIARY WHERE VINEYARD='Ridge'").toString());
        // The weather values typed as 31 and 4 are stored as numbers and read back as 31.0 and
        // 4.0.
        assertEquals("[31.0|4.0]", ProgramWindow.rows(
                "SELECT TEMP_MAX,RAINFALL FROM WEATHER WHERE VINEYARD='Ridge'").toString());
        assertTrue(table(), table().contains("Ridge"));
        // the navigator's plain view lists every sample, of any block
        ProgramWindow.edt(() -> ProgramWindow.click(frame.getChooserPane(), "Vineyard Samples"));
        assertTrue(table(), table().contains("|S1|"));
    }

    @Test
    public void vineyardMapIsMadeWithItsBlocksAndSavedAsAnImage() throws Exception {
        Database.getInstance().executeUpdate("INSERT INTO VINEYARDS (NAME) VALUES ('Slope')");
        for (String block : new String[] {"Slope 1", "Slope 2"}) {
            Database.getInstance().executeUpdate("INSERT INTO VINEYARD_BLOCKS (NAME,VINEYARD,VARIETY,AREA,VINE_NUMBER,VINE_DENSITY)"
                    + " VALUES ('" + block + "','Slope','Syrah',1,0,0)");
        }
        // a block kept without area or vine numbers still leaves the others to pick
        Database.getInstance().executeUpdate("INSERT INTO VINEYARD_BLOCKS (NAME,VINEYARD) VALUES ('Slope 3','Slope')");
        File image = new File("Slope map.png").getAbsoluteFile();

        // The map's vineyard is picked in the panel that the navigator's New Vineyard Map entry
        // opens.
        ProgramWindow.answers.add(ProgramWindow.form(VineyardPanel.class, panel -> panel.getVineyardCombo().setSelectedItem("Slope")));
        ProgramWindow.edt(() -> ProgramWindow.click(frame.getChooserPane(), "New Vineyard Map"));
        // the user checks the two blocks (the list offers every block not yet on this map)
        ProgramWindow.answers.add(ProgramWindow.form(BlockSelectionPanel.class, panel -> ProgramWindow.find(panel, CheckBoxList.class)
                .addCheckBoxListSelectedValues(new Object[] {"Slope 1", "Slope 2"})));
        ProgramWindow.edt(() -> ProgramWindow.clickTip(frame, "Add Blocks to Map"));
        // The image file is queued as the answer to the save dialog opened by Save Map as Image.
        ProgramWindow.answers.add(image);
        ProgramWindow.edt(() -> ProgramWindow.clickTip(frame, "Save Map as Image"));

        // The map's own BLOCKS table holds only the two blocks added; Slope 3 was not checked.
        assertEquals("[Slope 1, Slope 2]", ProgramWindow.rows("SELECT NAME FROM BLOCKS WHERE VINEYARD='Slope' ORDER BY NAME").toString());
        String cells = Arrays.toString(frame.getVineyardMap().getRoots());
        assertTrue(cells, cells.contains("Slope 1") && cells.contains("Slope 2"));
        // each block stands on the map once
        assertEquals(cells, 2, frame.getVineyardMap().getRoots().length);
        assertNotNull(ImageIO.read(image));

        // a block renamed in its form (which renames it in VINEYARD_BLOCKS only) still gets its
        // tooltip on the map, without the numbers it no longer finds
        ProgramWindow.update("UPDATE VINEYARD_BLOCKS SET NAME=? WHERE NAME=?", "Slope 2 West", "Slope 2");
        ProgramWindow.edt(() -> {
            MapGraph2 map = frame.getVineyardMap();
            // The pattern needs Slope 2 to be followed at once by <, so a label for a longer name
            // that begins with Slope 2 does not match.
            Object cell = Arrays.stream(map.getRoots()).filter(each -> each.toString().contains("Slope 2<")).findFirst().get();
            // A copy of the cell's bounds goes to toScreen, so the cell's own rectangle object is
            // never handed to it.
            Rectangle2D bounds = map.toScreen((Rectangle2D) map.getCellBounds(cell).clone());
            // A synthetic mouse move at the centre of the cell asks the map for the tooltip shown
            // there.
            String tip = map.getToolTipText(new MouseEvent(map, MouseEvent.MOUSE_MOVED, 0, 0,
                    (int) bounds.getCenterX(), (int) bounds.getCenterY(), 0, false));
            assertTrue(tip, tip.contains("Slope 2") && tip.contains("Area:"));
        });
    }

    @Test
    public void fruitReceivedIsSavedWithItsReceipt() throws Exception {
        Database.getInstance().executeUpdate("INSERT INTO CONTACT (NAME,ADDRESS) VALUES ('Creek Grower','12 Vine Road')");
        Database.getInstance().executeUpdate("INSERT INTO VINEYARDS (NAME,GROWER) VALUES ('Creek','Creek Grower')");
        Database.getInstance().executeUpdate("INSERT INTO VINEYARD_BLOCKS (NAME,VINEYARD,VARIETY,AREA,VINE_NUMBER,VINE_DENSITY)"
                + " VALUES ('Creek 1','Creek','Merlot',1,0,0)");
        // The receipt file is passed after the form answer, for the save dialog that the invoice
        // option opens.
        File receipt = new File("Fruit-F-1.pdf").getAbsoluteFile();

        // net weight and cost are the form's own: gross less tare, times the price
        ProgramWindow.newRecord("Fruit Received", ProgramWindow.form(FruitReceivedForm.class, form -> {
            form.setLot("F-1");
            form.setGrower("Creek Grower");
            form.setVineyard("Creek");
            form.setBlock("Creek 1");
            form.setVariety("Merlot");
            form.setGross("1200");
            form.setTare("200");
            form.setPrice("2.5");
            form.setSaveInvoice(true);
        }), receipt);

        // 1200 gross less 200 tare gives 1000, and 1000 at a price of 2.5 gives a total cost of
        // 2500.
        assertEquals("[Creek|Creek 1|Merlot|1000.0|2500.0]", ProgramWindow.rows(
                "SELECT VINEYARD,BLOCK,VARIETY,QUANTITY,TOTAL_COST FROM VINEYARD_HARVEST WHERE HARVEST_ID='F-1'").toString());
        String text = new PdfTextExtractor(new PdfReader(receipt.getPath())).getTextFromPage(1);
        // The address comes from the CONTACT row of the grower, so the receipt looks the grower up
        // in the contacts.
        assertTrue(text, text.contains("F-1") && text.contains("Creek Grower") && text.contains("12 Vine Road"));
        assertTrue(table(), table().contains("F-1"));
    }

    /** A fruit unit with the values the fruit received form always writes. */
    private static void receive(String id, String vineyard, String block, double quantity) {
        // The cost per unit is 2, so TOTAL_COST is twice the quantity; 800 gives 1600.
        Database.getInstance().executeUpdate("INSERT INTO VINEYARD_HARVEST (HARVEST_ID,VINTAGE,DATE,GROWER,VINEYARD,BLOCK,VARIETY,UNITS,"
                + "CATEGORY,QUANTITY,SUGAR,TA,PH,COST,TOTAL_COST,NOTES) VALUES ('" + id + "','2026','2026-12-01','Grower','" + vineyard
                + "','" + block + "','Syrah','kg','Grapes'," + quantity + ",22,6.5,3.4,2," + 2 * quantity + ",'')");
    }

    @Test
    public void fruitSaleNeedsAProductAndIsSavedWithIt() throws Exception {
        receive("F-S", "Bay", "Bay 1", 800);

        // OK before Add Product: the message, then the form again, where the product is added
        ProgramWindow.newRecord("Fruit Sales", ProgramWindow.form(FruitSalesPanel.class, form -> {
            form.setBuyer("Bay Buyer");
            form.setFruitId("F-S");
            form.setPrice("3");
        }), JOptionPane.OK_OPTION, ProgramWindow.form(FruitSalesPanel.class, form -> ProgramWindow.click(form, "Add Product")));

        assertTrue(ProgramWindow.shown.toString(), ProgramWindow.shown.contains(
                "No products have been added to the sale list.\nAdd at least 1 item."));
        assertEquals("[Bay Buyer|F-S|Syrah|800.0|3.0]", ProgramWindow.rows(
                "SELECT BUYER,FRUIT_ID,VARIETY,QUANTITY,UNIT_PRICE FROM FRUIT_SALES WHERE FRUIT_ID='F-S'").toString());

        // the Paid box of the Fruit Sales view can be ticked and is stored with the sale
        ProgramWindow.edt(() -> {
            ProgramWindow.click(frame.getChooserPane(), "Fruit Sales");
            JTable sales = frame.getMainTable();
            // The column is found by its Paid header. The model's column 4 is compared with the
            // lot id, and a cell is changed only where the table allows editing.
            int paid = sales.getColumnModel().getColumnIndex("Paid");
            for (int row = 0; row < sales.getRowCount(); row++) {
                if ("F-S".equals(sales.getModel().getValueAt(row, 4)) && sales.isCellEditable(row, paid)) {
                    sales.setValueAt(Boolean.TRUE, row, paid);
                }
            }
        });
        assertEquals("[true]", ProgramWindow.rows("SELECT PAID FROM FRUIT_SALES WHERE FRUIT_ID='F-S'").toString());
    }

    @Test
    public void compositionReportAndSourceHistoryFollowTheFruitOfTheBatch() throws Exception {
        Database.getInstance().executeUpdate("INSERT INTO VINEYARDS (NAME,GROWER) VALUES ('Estate','Grower')");
        receive("F-C", "Estate", "Estate 1", 900);
        Database.getInstance().executeUpdate("INSERT INTO VINEYARD_SAMPLES (DATE,VINTAGE,VINEYARD,BLOCK,SAMPLE_ID,SUGAR)"
                + " VALUES ('2026-09-01','2026','Estate','Estate 1','S-E',23.5)");
        Database.getInstance().executeUpdate("INSERT INTO WEATHER (DATE,VINTAGE,VINEYARD,TEMP_MAX) VALUES ('2026-09-02','2026','Estate',28.5)");

        ProgramWindow.newBatch("Estate 26");
        ProgramWindow.newRecord("Fruit Composition", ProgramWindow.form(FruitCompositionForm.class, form -> {
            JTable units = ProgramWindow.find(form, JTable.class);
            for (int row = 0; row < units.getRowCount(); row++) {
                // In the form's table, column 1 holds the lot id, column 0 the tick, and column 5
                // the quantity taken, 600 of the lot's 900.
                if ("F-C".equals(units.getValueAt(row, 1))) {
                    units.setValueAt(Boolean.TRUE, row, 0);
                    units.setValueAt(600.0, row, 5);
                }
            }
        }));
        assertEquals("[Estate 26|600.0]", ProgramWindow.rows("SELECT BATCH_ID,QUANTITY FROM HARVEST_MAP WHERE HARVEST_ID='F-C'").toString());

        ProgramWindow.edt(() -> ProgramWindow.click(frame.getChooserPane(), "Fruit Composition by Block"));
        // The block and the quantity sit next to each other in the shown row, so the bar-joined
        // text contains Estate 1|600.
        assertTrue(table(), table().contains("Estate 1|600"));
        ProgramWindow.edt(() -> ProgramWindow.click(frame.getChooserPane(), "Fruit Source Sample History"));
        assertTrue(table(), table().contains("S-E"));
        ProgramWindow.edt(() -> ProgramWindow.click(frame.getChooserPane(), "Fruit Source Weather History"));
        assertTrue(table(), table().contains("28.5"));
        // the navigator's allocation report (All Dates): each fruit lot against its batches
        ProgramWindow.edt(() -> ProgramWindow.click(frame.getChooserPane(), MessageBundle.lookup("ChooserPane.133")));
        assertTrue(table(), table().contains("F-C|Estate|Estate 1|Syrah|Grapes|Estate 26|600"));
    }
}
