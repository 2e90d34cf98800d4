package com.alvalix.amphora;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * Rules of the inventory and sales classes that the frame tests (InventoryJobTest) don't reach:
 * the reorder tag of the general inventory list, and the fruit sale invoice in its preview form,
 * which writes preview.pdf in the working folder before the viewer is asked to open it.
 */
public class InventoryRulesTest {

    private final File preview = new File("preview.pdf");

    @After
    public void cleanUp() {
        Database.getInstance().executeUpdate("DELETE FROM GENERAL_INVENTORY WHERE INV_ID LIKE 'TEST-%'");
        preview.delete();
    }

    /** Runs a preview export; the viewer cannot open without a display, after the file is written. */
    private String previewText(Runnable export) throws Exception {
        preview.delete();
        try {
            export.run();
        } catch (UnsupportedOperationException noViewer) {
            // HeadlessException or no open action: the document is closed before Desktop.open
        }
        assertTrue(preview.length() > 0);
        PdfReader reader = new PdfReader(preview.getPath());
        try {
            return new PdfTextExtractor(reader).getTextFromPage(1);
        } finally {
            reader.close();
        }
    }

    @Test
    public void inventoryListTagsItemsAtOrBelowTheirReorderLevelInRed() {
        Database.getInstance().executeUpdate("INSERT INTO GENERAL_INVENTORY (ID,INV_ID,ITEM,QUANTITY,UNITS,GROUPS,LOCATION,SOURCE,REORDER_LEVEL,REORDER_QUANTITY,PRICE,TAX_RATE,ACTIVE,NOTES) VALUES (null,'TEST-1','Corks',3,'Bags','Closures','Shed','Vendor',8,10,2.5,0,1,'')");
        Database.getInstance().executeUpdate("INSERT INTO GENERAL_INVENTORY (ID,INV_ID,ITEM,QUANTITY,UNITS,GROUPS,LOCATION,SOURCE,REORDER_LEVEL,REORDER_QUANTITY,PRICE,TAX_RATE,ACTIVE,NOTES) VALUES (null,'TEST-2','Labels',10,'Rolls','Labels','Shed','Vendor',8,10,2.5,0,1,'')");
        Database.getInstance().executeUpdate("INSERT INTO GENERAL_INVENTORY (ID,INV_ID,ITEM,QUANTITY,UNITS,GROUPS,LOCATION,SOURCE,REORDER_LEVEL,REORDER_QUANTITY,PRICE,TAX_RATE,ACTIVE,NOTES) VALUES (null,'TEST-3','Capsules',1,'Boxes','Capsules','Shed','Vendor',0,0,2.5,0,1,'')");

        // the model and first-column renderer of the inventory list (InventoryPanel, active items)
        InventoryTableModel model = new InventoryTableModel(null);
        model.loadRows(Database.getInstance().executeQuery("SELECT INV_ID,ITEM,QUANTITY,UNITS,GROUPS,LOCATION,REORDER_LEVEL FROM GENERAL_INVENTORY WHERE ACTIVE=1 ORDER BY INV_ID,ITEM;"));
        JTable table = new JTable(model);
        InventoryReorderRenderer renderer = new InventoryReorderRenderer();

        Map<Object, Icon> icons = new HashMap<Object, Icon>();
        for (int row = 0; row < model.getRowCount(); row++) {
            renderer.getTableCellRendererComponent(table, model.getValueAt(row, 0), false, false, row, 0);
            icons.put(model.getValueAt(row, 0), renderer.getIcon());
        }
        assertSame(Icons.getInstance().getTagRed(), icons.get("TEST-1"));  // 3 on hand, reorder at 8
        assertSame(Icons.getInstance().getTag(), icons.get("TEST-2"));     // 10 on hand
        assertSame(Icons.getInstance().getTag(), icons.get("TEST-3"));     // no reorder level
    }

    @Test
    public void fruitSaleInvoiceTotalAddsTaxToTheSubtotal() throws Exception {
        // as FruitSalesPanel adds them: fruit id, variety, quantity, tax %, price, tax amount,
        // sub total, total, units, category
        final ArrayList<FruitSaleItem> items = new ArrayList<FruitSaleItem>();
        items.add(new FruitSaleItem("F-1", "Merlot", 2.0, 5.0, 500.0, 50.0, 1000.0, 1050.0, "Tons", "Red"));
        items.add(new FruitSaleItem("F-2", "Syrah", 1.0, 5.0, 400.0, 20.0, 400.0, 420.0, "Tons", "Red"));

        String text = previewText(new Runnable() {
            public void run() {
                new SalesInvoicePdf(null, new Date(), "Nobody", 3, items, true, "Thank you");
            }
        });
        assertTrue(text, text.contains("Merlot"));
        assertTrue(text, text.contains("70.00"));     // tax of both lines
        assertTrue(text, text.contains("1,470.00"));  // 1,400 + 70
    }
}
