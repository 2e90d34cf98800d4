/*
 * Creates the trial's one batch once, then enters records through ProgramWindow.newRecord, which
 * takes a navigator entry, a form answer and sometimes further answers such as a PDF file or
 * option values. The rows written are checked with ProgramWindow.rows. The tests share one
 * database and one frame, so each query filters by the IDs, names or invoice numbers its own test
 * wrote, and one test deletes the bottle row it added. Order and invoice PDFs are written to the
 * working folder and read back as text. Refusal cases queue OK and then CANCEL answers and look
 * for the message in ProgramWindow.shown.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * Inventory and sales from the main window: the navigator's inventory and batch entries show a
 * table, the toolbar's new-record button opens its form, and the form's OK writes the rows.
 * The trial's one batch is made first through the Batch menu's New batch item.
 */
public class InventoryJobTest {

    /**
     * Kept for the whole class; every form's batch ID refers to the batch made in
     * startWithTheOneBatch.
     */
    private static Amphora frame;

    @BeforeClass
    public static void startWithTheOneBatch() throws Exception {
        frame = ProgramWindow.newBatch("Merlot 26");
        // Confirms that the new batch is the open one before any record depends on it.
        assertEquals("Merlot 26", frame.getBatchOpener().getBatchId());
    }

    /** The navigator entry, then the toolbar's Create New Record button, with the answers queued. */
    private static String pdfText(File file) throws Exception {
        // Only the text of page 1 is returned, and the reader is closed in finally even if
        // extraction throws.
        PdfReader reader = new PdfReader(file.getPath());
        try {
            return new PdfTextExtractor(reader).getTextFromPage(1);
        } finally {
            reader.close();
        }
    }

    private static String lastShown() {
        // The most recent message shown; this throws IndexOutOfBoundsException if no message has
        // been shown yet.
        return ProgramWindow.shown.get(ProgramWindow.shown.size() - 1);
    }

    @Test
    public void generalInventoryItemsThenAPurchaseRaisesTheQuantityAndWritesTheOrder() throws Exception {
        ProgramWindow.newRecord("General Inventory", ProgramWindow.form(InventoryPanel2.class, item -> {
            item.setItemName("Corks");
            item.setInvId("CORK-1");
            item.setUnits("Bags");
            item.setQuantity("100");
            item.setReorderQuantity("500");
            item.setPrice("0.25");
            item.setTaxRate("8");
        }));
        // This item sets no units, reorder quantity, price or tax rate, so its row holds an empty
        // unit and zeros.
        ProgramWindow.newRecord("General Inventory", ProgramWindow.form(InventoryPanel2.class, item -> {
            item.setItemName("Labels");
            item.setInvId("LABEL-1");
            item.setQuantity("50");
        }));
        // Rows are ordered by INV_ID so CORK-1 comes before LABEL-1, and both new items are
        // active.
        assertEquals(Arrays.asList("CORK-1|Corks|100.0|Bags|500.0|0.25|8.0|true", "LABEL-1|Labels|50.0||0.0|0.0|0.0|true"),
                ProgramWindow.rows("SELECT INV_ID,ITEM,QUANTITY,UNITS,REORDER_QUANTITY,PRICE,TAX_RATE,ACTIVE FROM GENERAL_INVENTORY "
                        + "WHERE INV_ID IN ('CORK-1','LABEL-1') ORDER BY INV_ID"));
        assertEquals("General Inventory", frame.getStatus());
        // The view lists the whole table, so the row count must match COUNT(*) over all general
        // inventory rows, not only the two just added.
        assertEquals(ProgramWindow.rows("SELECT COUNT(*) FROM GENERAL_INVENTORY").toString(), "[" + frame.getMainTable().getRowCount() + "]");

        // The file for the order PDF, handed to newRecord after the form answer.
        File order = new File("order-1.pdf").getAbsoluteFile();
        ProgramWindow.newRecord("Purchases", ProgramWindow.form(PurchaseOrderPanel.class, purchase -> {
            purchase.setItem("Corks");  // fills the rest from the inventory item
            purchase.setIncreaseInventory(true);
            purchase.setPdfOrder(true);  // suggests P.O. number 1
            ProgramWindow.click(purchase, "Add Product");
        }), order);
        // Worked numbers: 500 bags, the item's reorder quantity, at 0.25 give 125.0; 8% tax on 125
        // is 10.0, for a total of 135.0. The order takes P.O. number 1.
        assertEquals("[1|Corks|CORK-1|500.0|Bags|8.0|0.25|10.0|125.0|135.0]", ProgramWindow.rows(
                "SELECT PO_NUMBER,ITEM,INV_ID,QUANTITY,UNITS,TAX_RATE,UNIT_PRICE,TAX_AMOUNT,SUB_TOTAL,TOTAL_PRICE FROM PURCHASES").toString());
        // Because Increase inventory is set, the 500 ordered are added to the 100 on hand, giving
        // 600.
        assertEquals("[600.0]", ProgramWindow.rows("SELECT QUANTITY FROM GENERAL_INVENTORY WHERE INV_ID='CORK-1'").toString());
        assertEquals("[1]", ProgramWindow.rows("SELECT VALUE FROM OPTIONS WHERE NAME='poNumber'").toString());
        String text = pdfText(order);
        assertTrue(text, text.contains("Corks"));
        assertTrue(text, text.contains("135.00"));  // 125 + 8% tax
    }

    @Test
    public void bottlesAreEnteredTransferredAndSoldWithAnInvoice() throws Exception {
        ProgramWindow.newRecord("Bottle Inventory", ProgramWindow.form(BottleInventoryForm.class, bottles -> {
            bottles.setWineName("Merlot Reserve");
            bottles.setLocation("Cellar");
            bottles.setQuantity("24");
        }));
        ProgramWindow.newRecord("Bottle Inventory", ProgramWindow.form(BottleInventoryForm.class, bottles -> {
            bottles.setWineName("Rose");
            bottles.setLocation("Cellar");
            bottles.setQuantity("12");
        }));
        // 6 of the 24 Merlot Reserve bottles move from Cellar to Shop, leaving 18 in Cellar and 6
        // in Shop.
        ProgramWindow.newRecord("Bottle Transfers", ProgramWindow.form(InventoryTransferPanel.class, transfer -> {
            transfer.setBatchId("Merlot 26");
            transfer.setWineName("Merlot Reserve");
            transfer.setFromLocation("Cellar");
            transfer.setToLocation("Shop");
            transfer.setQuantity("6");
        }));
        assertEquals("[Merlot 26|Merlot Reserve|Cellar|Shop|6]", ProgramWindow.rows(
                "SELECT BATCH_ID,WINE_NAME,LOCATION_FROM,LOCATION_TO,QUANTITY FROM BOTTLE_TRANSFERS WHERE WINE_NAME='Merlot Reserve'").toString());
        assertEquals("Bottle Transfers", frame.getStatus());
        assertEquals(ProgramWindow.rows("SELECT COUNT(*) FROM BOTTLE_TRANSFERS").toString(), "[" + frame.getMainTable().getRowCount() + "]");

        File invoice = new File("invoice-7.pdf").getAbsoluteFile();
        ProgramWindow.newRecord("Bottle Sales", ProgramWindow.form(SaleForm.class, sale -> {
            sale.setBuyer("Bay Buyer");
            sale.setBatchId("Merlot 26");
            sale.setCreateInvoice(true);
            sale.setReduceInventory(true);
            sale.setInvoiceNumber(7);
            sale.setWineName("Merlot Reserve");
            sale.setLocation("Shop");
            sale.setUnitPrice("20");
            sale.setDiscountPercent("10");  // the tax rate
            sale.setQuantity("2");
            sale.setOtherCharges("5");
            ProgramWindow.click(sale, "Add Product");
            sale.setWineName("Rose");
            sale.setLocation("Cellar");
            sale.setUnitPrice("15");
            sale.setQuantity("1");
            ProgramWindow.click(sale, "Add Product");
        }), invoice);
        // Line one: 2 × 20 = 40, plus 10% tax of 4.0 and other charges of 5.0, gives 49.0. Line
        // two: 1 × 15 plus 1.5 tax, with other cost 0.0, gives 16.5. Both rows carry invoice
        // number 7.
        assertEquals(Arrays.asList("7|Bay Buyer|Merlot Reserve|2|Bottles|20.0|4.0|5.0|49.0", "7|Bay Buyer|Rose|1|Bottles|15.0|1.5|0.0|16.5"),
                ProgramWindow.rows("SELECT SI_NUMBER,BUYER,ITEM,QUANTITY,UNITS,UNIT_PRICE,TAX_AMOUNT,OTHER_COST,TOTAL_PRICE FROM SALES WHERE SI_NUMBER=7 ORDER BY ITEM"));
        // Each sold bottle is taken from its own location: Shop Merlot Reserve 6 − 2 = 4, Cellar
        // Rose 12 − 1 = 11, and Cellar Merlot Reserve stays at 18. The Syrah row that another test
        // adds is excluded.
        assertEquals(Arrays.asList("Cellar|Merlot Reserve|18", "Cellar|Rose|11", "Shop|Merlot Reserve|4"), ProgramWindow.rows(
                "SELECT LOCATION,WINE_NAME,QUANTITY FROM BOTTLE_INVENTORY WHERE WINE_NAME<>'Syrah' ORDER BY LOCATION,WINE_NAME"));
        String text = pdfText(invoice);
        assertTrue(text, text.contains("Bay Buyer"));
        assertTrue(text, text.contains("2 Bottles"));
        // A quantity of one must be printed with the singular unit.
        assertTrue(text, text.contains("1 Bottle") && !text.contains("1 Bottles"));
        assertTrue(text, text.contains("65.50"));  // 55 + 5.50 tax + 5 other charges
    }

    @Test
    public void aSaleOfANameWithAnApostropheStoresItAsTypedAndReducesItsStock() throws Exception {
        ProgramWindow.newRecord("Bottle Inventory", ProgramWindow.form(BottleInventoryForm.class, bottles -> {
            bottles.setWineName("Hill's Red");
            bottles.setLocation("Cellar");
            bottles.setQuantity("10");
        }));
        ProgramWindow.newRecord("Bottle Sales", ProgramWindow.form(SaleForm.class, sale -> {
            sale.setBuyer("O'Neil");
            sale.setBatchId("Merlot 26");
            sale.setReduceInventory(true);
            sale.setInvoiceNumber(8);
            sale.setWineName("Hill's Red");
            sale.setLocation("Cellar");
            sale.setUnitPrice("12");
            sale.setQuantity("3");
            ProgramWindow.click(sale, "Add Product");
        }));
        // The apostrophes in the buyer and wine names are stored just as typed.
        assertEquals("[O'Neil|Hill's Red|3]", ProgramWindow.rows("SELECT BUYER,ITEM,QUANTITY FROM SALES WHERE SI_NUMBER=8").toString());
        // The SQL literal doubles the apostrophe to match the stored name; 10 − 3 leaves 7
        // bottles.
        assertEquals("[7]", ProgramWindow.rows("SELECT QUANTITY FROM BOTTLE_INVENTORY WHERE WINE_NAME='Hill''s Red'").toString());
        // Removes the Hill's Red row so that it doesn't show up in the bottle inventory query of
        // the sales test.
        Database.getInstance().executeUpdate("DELETE FROM BOTTLE_INVENTORY WHERE WINE_NAME='Hill''s Red'");
    }

    @Test
    public void costEntriesAddUpToTheBatchCost() throws Exception {
        ProgramWindow.newRecord("Batch Cost", ProgramWindow.form(CostPanel.class, cost -> {
            cost.setItem("Oak chips");
            cost.setQuantity("3");
            cost.setPrice("2.5");
        }));
        ProgramWindow.newRecord("Batch Cost", ProgramWindow.form(CostPanel.class, cost -> {
            cost.setItem("Yeast");
            cost.setPrice("10");
            cost.setQuantity("2");
        }));
        // Each cost is quantity times unit cost: 3 × 2.5 = 7.5 and 2 × 10 = 20.0, whatever order
        // the form fields were set in.
        assertEquals(Arrays.asList("Merlot 26|Oak chips|3.0|2.5|7.5", "Merlot 26|Yeast|2.0|10.0|20.0"), ProgramWindow.rows(
                "SELECT BATCH_ID,ITEM,QUANTITY,UNIT_COST,COST FROM COST ORDER BY ITEM"));
        // The batch's COST is the sum of its cost rows: 7.5 + 20 = 27.5.
        assertEquals("[27.5]", ProgramWindow.rows("SELECT COST FROM BATCH WHERE BATCH_ID='Merlot 26'").toString());
        // The Batch Cost view shows the two rows just added.
        assertEquals(2, frame.getMainTable().getRowCount());
    }

    @Test
    public void aDuplicateInvoiceNumberAnsweredNoWritesNothing() throws Exception {
        // Invoice 99 is written straight to the table so that the form's invoice number collides
        // with it.
        Database.getInstance().executeUpdate("INSERT INTO SALES (ID,SI_NUMBER,DATE,BUYER,BATCH_ID,ITEM,QUANTITY,UNITS,TAX_RATE,UNIT_PRICE,TAX_AMOUNT,OTHER_COST,"
                + "SUB_TOTAL,TOTAL_PRICE,SALES_TERMS,INVOICE_ALL,PAID,NOTE,INVOICE_NOTE) "
                + "VALUES (null,99,CURRENT_DATE,'Old Buyer','Merlot 26','Rose',1,'Bottles',0,9,0,0,9,9,0,0,0,'','')");
        // The siNumber option before the sale is refused, compared afterward to show that it was
        // not changed.
        String lastNumber = ProgramWindow.rows("SELECT VALUE FROM OPTIONS WHERE NAME='siNumber'").toString();
        // NO_OPTION answers the duplicate-number question that follows the form.
        ProgramWindow.newRecord("Bottle Sales", ProgramWindow.form(SaleForm.class, sale -> {
            sale.setBuyer("New Buyer");
            sale.setInvoiceNumber(99);
        }), JOptionPane.NO_OPTION);
        assertTrue(lastShown(), lastShown().startsWith("Invoice number already in use."));
        assertEquals("[Old Buyer]", ProgramWindow.rows("SELECT BUYER FROM SALES WHERE SI_NUMBER=99").toString());
        assertEquals(lastNumber, ProgramWindow.rows("SELECT VALUE FROM OPTIONS WHERE NAME='siNumber'").toString());
    }

    @Test
    public void anInventoryItemWithoutANameOrWithATakenIdIsRefusedAndTheFormShownAgain() throws Exception {
        Database.getInstance().executeUpdate("INSERT INTO GENERAL_INVENTORY (ID,INV_ID,ITEM,QUANTITY,UNITS,GROUPS,LOCATION,SOURCE,REORDER_LEVEL,REORDER_QUANTITY,PRICE,TAX_RATE,ACTIVE) "
                + "VALUES (null,'CAP-1','Capsules',5,'','','','',0,0,0,0,1)");
        // The first form has an ID but no item name; OK dismisses the message, and CANCEL closes
        // the form when it is shown again.
        ProgramWindow.newRecord("General Inventory", ProgramWindow.form(InventoryPanel2.class, item -> item.setInvId("TAG-1")),
                JOptionPane.OK_OPTION, JOptionPane.CANCEL_OPTION);
        assertTrue(ProgramWindow.shown.contains("Enter an inventory item."));
        ProgramWindow.newRecord("General Inventory", ProgramWindow.form(InventoryPanel2.class, item -> {
            item.setItemName("Capsules");
            item.setInvId("CAP-1");
        }), JOptionPane.OK_OPTION, JOptionPane.CANCEL_OPTION);
        assertTrue(ProgramWindow.shown.contains("Inventory ID \"CAP-1\" already exists." + System.getProperty("line.separator")
                + "Select a different inventory ID."));
        // Neither refused form left a row: nothing with TAG-1 or a null item exists, and CAP-1 is
        // still there only once.
        assertEquals("[]", ProgramWindow.rows("SELECT ITEM FROM GENERAL_INVENTORY WHERE INV_ID='TAG-1' OR ITEM IS NULL").toString());
        assertEquals("[1]", ProgramWindow.rows("SELECT COUNT(*) FROM GENERAL_INVENTORY WHERE INV_ID='CAP-1'").toString());
    }

    @Test
    public void aTransferWithoutAFromLocationOrOfMoreThanIsOnHandIsRefused() throws Exception {
        // No From Location is set, so the transfer is refused and no row is written.
        ProgramWindow.newRecord("Bottle Transfers", ProgramWindow.form(InventoryTransferPanel.class, transfer -> {
            transfer.setBatchId("Merlot 26");
            transfer.setToLocation("Shop");
            transfer.setQuantity("1");
        }), JOptionPane.OK_OPTION, JOptionPane.CANCEL_OPTION);
        assertTrue(ProgramWindow.shown.contains("Enter a From Location."));
        assertEquals("[]", ProgramWindow.rows("SELECT ID FROM BOTTLE_TRANSFERS WHERE LOCATION_FROM=''").toString());

        // Only 3 Syrah are at Barn, fewer than the 5 that the next transfer asks for.
        Database.getInstance().executeUpdate("INSERT INTO BOTTLE_INVENTORY (ID,BATCH_ID,QUANTITY,WINE_NAME,LOCATION,UNITS,PRICE,NOTES) "
                + "VALUES (null,'Merlot 26',3,'Syrah','Barn','Bottles',0,'')");
        ProgramWindow.newRecord("Bottle Transfers", ProgramWindow.form(InventoryTransferPanel.class, transfer -> {
            transfer.setBatchId("Merlot 26");
            transfer.setWineName("Syrah");
            transfer.setFromLocation("Barn");
            transfer.setToLocation("Shop");
            transfer.setQuantity("5");
        }));
        assertEquals("Cannot adjust inventory." + System.getProperty("line.separator")
                + "Transfer quantity is greater than current inventory for this location.", lastShown());
        // The Barn stock is left at 3 after the refused transfer.
        assertEquals("[Barn|3]", ProgramWindow.rows("SELECT LOCATION,QUANTITY FROM BOTTLE_INVENTORY WHERE WINE_NAME='Syrah'").toString());
    }
}
