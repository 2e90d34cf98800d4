package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;

import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.PieDataset;
import org.jfree.report.modules.gui.base.PreviewFrame;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import jxl.Sheet;
import jxl.Workbook;

/**
 * Reports: the navigator's report entries run through their Create Report filter dialog (All
 * Dates or a year), then the table popup's Pdf report, Print, Export table (.xls, read with jxl),
 * Select all and Copy table, and the toolbar's report preview. The code has no CSV export of a
 * report table (only .xls).
 */
public class ReportJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The cost and sales reports join the batch; a report run turns New Batch off, so first. */
    @BeforeClass
    public static void batch() throws Exception {
        ProgramWindow.newBatch("Merlot 26");
    }

    private static void purchase(int po, String date, String vendor, String item, double total) throws Exception {
        ProgramWindow.update("INSERT INTO PURCHASES (PO_NUMBER,DATE,VENDOR,ITEM,INV_ID,QUANTITY,UNITS,TAX_RATE,UNIT_PRICE,"
                + "TAX_AMOUNT,SUB_TOTAL,TOTAL_PRICE,PAID,SALES_TERMS,NOTE) VALUES (?,?,?,?,'',1,'case',0,?,0,?,?,FALSE,30,'')",
                po, java.sql.Date.valueOf(date), vendor, item, total, total, total);
    }

    /** Runs the navigator's report entry; its filter dialog is set by the filter (All Dates: none). */
    private static void report(Amphora frame, String title, Consumer<JDialog> filter) throws Exception {
        ProgramWindow.answers.add((Consumer<JDialog>) d -> {
            if (filter != null) {
                filter.accept(d);
            }
            ProgramWindow.click(d, "OK");
        });
        ProgramWindow.edt(() -> ProgramWindow.click(frame.getChooserPane(), title));
    }

    private static String column(JTable table, int column) {
        StringBuilder values = new StringBuilder();
        for (int row = 0; row < table.getRowCount(); row++) {
            values.append(row > 0 ? "," : "").append(table.getValueAt(row, column));
        }
        return values.toString();
    }

    @Test
    public void purchaseReportByYearGivesSpreadsheetCopyAndPrint() throws Exception {
        Amphora frame = ProgramWindow.start();
        purchase(101, "2025-03-02", "Cork Co", "Corks", 120);
        purchase(102, "2026-04-05", "Glass Ltd", "Bottles", 480);
        purchase(103, "2026-05-06", "Cork Co", "Capsules", 60);
        ProgramWindow.update("UPDATE PURCHASES SET NOTE=NULL WHERE PO_NUMBER=102"); // an empty cell
        JTable table = frame.getMainTable();

        report(frame, "Purchases by Vendor", null);
        assertEquals("Purchases by Vendor", frame.getStatus());
        assertEquals("103,101,102", column(table, 0)); // by vendor, then newest order first

        report(frame, "Purchases by Vendor", d -> {
            ProgramWindow.click(d, "Custom Range");
            List<DatePicker2> dates = ProgramWindow.findAll(d, DatePicker2.class);
            try {
                dates.get(0).setDate(java.sql.Date.valueOf("2025-01-01"));
                dates.get(1).setDate(java.sql.Date.valueOf("2026-04-30"));
            } catch (PropertyVetoException ex) {
                throw new IllegalStateException(ex);
            }
        });
        assertEquals("Purchases by Vendor: 1/1/25  to  4/30/26", frame.getStatus());
        assertEquals("101,102", column(table, 0));

        report(frame, "Purchases by Vendor", d -> {
            ProgramWindow.click(d, "Year");
            ProgramWindow.find(d, JComboBox.class).setSelectedItem(2026);
        });
        assertEquals("Purchases by Vendor: 2026", frame.getStatus());
        assertEquals("103,102", column(table, 0));
        assertEquals("Cork Co,Glass Ltd", column(table, 2));

        // Export table: the save dialog's name gets .xls, the sheet holds the header and the rows
        ProgramWindow.answers.add(new File(folder.getRoot(), "purchases"));
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getOptions().getEditPopupMenu(), "Export table...").doClick());
        Workbook book = Workbook.getWorkbook(new File(folder.getRoot(), "purchases.xls"));
        Sheet sheet = book.getSheet(0);
        assertTrue(sheet.getName(), sheet.getName().startsWith("Purchases by Vendor")); // jxl: no ':' in names
        assertEquals(3, sheet.getRows());
        assertEquals("PO #", sheet.getCell(0, 0).getContents());
        assertEquals("Glass Ltd", sheet.getCell(2, 2).getContents());
        assertEquals(480.0, ((jxl.NumberCell) sheet.getCell(11, 2)).getValue(), 1e-9);
        assertEquals("", sheet.getCell(12, 2).getContents());
        book.close();

        // Select all table, Copy table: the header and the rows as tab separated lines
        ProgramWindow.edt(() -> {
            ProgramWindow.menuItem(frame.getOptions().getEditPopupMenu(), "Select all table").doClick();
            ProgramWindow.menuItem(frame.getOptions().getEditPopupMenu(), "Copy table").doClick();
        });
        String copied = Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor).toString();
        String[] lines = copied.split("\n");
        assertEquals(3, lines.length);
        assertTrue(lines[0], lines[0].startsWith("PO #\tDate\tVendor\tItem"));
        assertTrue(lines[2], lines[2].startsWith("102\t") && lines[2].endsWith("\t"));

        // Print...: with no printer on this machine the print job ends in the code's message
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getOptions().getEditPopupMenu(), "Print...").doClick());
        assertEquals("No print service found.", ProgramWindow.shown.get(ProgramWindow.shown.size() - 1));
    }

    private static void cost(String date, String vendor, String item, double cost) throws Exception {
        ProgramWindow.update("INSERT INTO COST (BATCH_ID,DATE,ITEM,INV_ID,UNITS,QUANTITY,UNIT_COST,COST,SOURCE,CATEGORY,NOTES)"
                + " VALUES ('Merlot 26',?,?,'','each',1,?,?,?,'Supplies','')", java.sql.Date.valueOf(date), item, cost, cost,
                vendor);
    }

    @Test
    public void costReportWritesItsPdfAndPreview() throws Exception {
        Amphora frame = ProgramWindow.start();
        cost("2026-03-02", "Oak Barrels Inc", "Barrel", 900);
        cost("2026-04-05", "Lab Supply", "Test kit", 35.5);

        report(frame, "Cost by Vendor", null);
        assertEquals("Lab Supply,Oak Barrels Inc", column(frame.getMainTable(), 0));

        // Pdf report: report.pdf in the working folder, the rows in the template's layout
        File pdf = new File("report.pdf");
        pdf.delete();
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getOptions().getEditPopupMenu(), "Pdf report").doClick());
        String text = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
        assertTrue(text, text.contains("Lab Supply 4/5/26 1.0 each Test kit 35.5 35.5 Merlot 26 Supplies"));
        assertTrue(text, text.contains("Oak Barrels Inc"));

        // the toolbar's report preview: the pages in a window of their own
        ProgramWindow.edt(() -> ProgramWindow.clickTip(frame.getEditToolBar(), "Launch Report Preview"));
        PreviewFrame preview = ProgramWindow.windows(PreviewFrame.class).get(0);
        assertEquals("Print Preview - Cost by Vendor", preview.getTitle());
        ProgramWindow.edt(preview::dispose);
    }

    @Test
    public void salesReportsLeaveOutSalesOfNoKnownBatch() throws Exception {
        Amphora frame = ProgramWindow.start();
        for (String[] sale : new String[][] {{"Merlot 26", "Bay Buyer", "12"}, {"Merlot 26", "Hill Shop", "6"},
                {"Gone 19", "Bay Buyer", "24"}}) {
            ProgramWindow.update("INSERT INTO SALES (SI_NUMBER,DATE,BUYER,BATCH_ID,ITEM,QUANTITY,UNITS,TAX_RATE,UNIT_PRICE,"
                    + "TAX_AMOUNT,OTHER_COST,SUB_TOTAL,TOTAL_PRICE,SALES_TERMS,PAID,NOTE) VALUES "
                    + "(7,'2026-06-01',?,?,'Merlot',?,'bottles',0,10,0,0,0,0,30,FALSE,'')", sale[1], sale[0],
                    Integer.parseInt(sale[2]));
        }

        report(frame, "Bottle Sales by Buyer", null);
        assertEquals("Bay Buyer,Hill Shop", column(frame.getMainTable(), 0));
        // the report's chart: the quantities by buyer, of the same joined rows
        PieDataset pie = ((PiePlot) frame.getChartBuilder().getChartPanel().getChart().getPlot()).getDataset();
        assertEquals(12.0, pie.getValue("Bay Buyer").doubleValue(), 1e-9);
        assertEquals(6.0, pie.getValue("Hill Shop").doubleValue(), 1e-9);
    }
}
