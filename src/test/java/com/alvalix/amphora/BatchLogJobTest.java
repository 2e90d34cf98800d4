/*
 * Builds one batch with a crush record and an addition record once for the class. Each test then
 * exports that batch's log through a Batch menu item and reads the output back with the matching
 * library: PdfReader for the PDF, plain UTF-8 text for the HTML, and jxl for the spreadsheet. The
 * export helper queues the target file in ProgramWindow.answers before clicking on the event
 * thread, so the dialog the item opens finds it waiting. All tests write into one temporary
 * folder, which is why each uses its own file name.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * Batch log (job 6): the Batch menu's Batch Log Export items write the open batch's log as PDF,
 * HTML (with its style sheet) and spreadsheet to the file chosen.
 */
public class BatchLogJobTest {

    /**
     * Created before the first test and removed after the last; the HTML export also writes
     * style.css here.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static Amphora frame;

    @BeforeClass
    public static void batchWithRecords() throws Exception {
        // Each test looks for this batch name in its output.
        frame = ProgramWindow.newBatch("Pinot 26");
        ProgramWindow.newRecord("Crush", ProgramWindow.form(CrushForm.class, form -> {
            form.setContainer("Tank 1");
            // This quantity is the "900" the spreadsheet test finds among the cells.
            form.setQuantity("900");
        }));
        ProgramWindow.newRecord("Addition", ProgramWindow.form(AdditionPanel.class, form -> {
            form.setContainer("Tank 1");
            form.setAddition("Yeast nutrient");
            form.setQuantity("25");
        }));
    }

    private static void export(String item, File file) throws Exception {
        ProgramWindow.answers.add(file);
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), item).doClick());
    }

    @Test
    public void pdfLogHoldsTheBatchAndItsRecords() throws Exception {
        File pdf = new File(folder.getRoot(), "log.pdf");
        export("Batch log...", pdf);

        PdfReader reader = new PdfReader(pdf.getPath());
        StringBuilder text = new StringBuilder();
        // PdfReader numbers pages from 1, and the text of every page is joined, so a name found on
        // any page counts.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(new PdfTextExtractor(reader).getTextFromPage(page));
        }
        assertTrue(text.toString(), text.toString().contains("Pinot 26"));
        assertTrue(text.toString(), text.toString().contains("Yeast nutrient"));
    }

    @Test
    public void htmlLogIsWrittenWithItsStyleSheetAndAnExistingFileIsKeptOnNo() throws Exception {
        // Given without an extension; the check below reads log.html, so the export adds ".html"
        // to the chosen name.
        File html = new File(folder.getRoot(), "log");
        export("HTML Batch Log...", html);

        File written = new File(folder.getRoot(), "log.html");
        String text = new String(Files.readAllBytes(written.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("Pinot 26"));
        assertTrue(text, text.contains("Yeast nutrient"));
        assertTrue(new File(folder.getRoot(), "style.css").exists());

        // the same file again: No to the overwrite question asks for another file (cancelled here)
        written.setLastModified(0);
        ProgramWindow.answers.add(written);
        ProgramWindow.answers.add(JOptionPane.NO_OPTION);
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "HTML Batch Log...").doClick());
        // A timestamp still at 0 shows that declining the overwrite left the file unwritten.
        assertEquals(0, written.lastModified());
        // An empty queue shows that both the file and the No answer were consumed, so the
        // overwrite question was asked.
        assertTrue(ProgramWindow.answers.isEmpty());
    }

    @Test
    public void spreadsheetLogHoldsTheBatchRecords() throws Exception {
        File xls = new File(folder.getRoot(), "log.xls");
        export("Batch log export...", xls);

        jxl.Workbook book = jxl.Workbook.getWorkbook(xls);
        StringBuilder cells = new StringBuilder();
        for (jxl.Sheet sheet : book.getSheets()) {
            // Sheet names and cells are joined with ':' and '|' into one string, so the assertions
            // match text on any sheet.
            cells.append(sheet.getName()).append(':');
            for (int row = 0; row < sheet.getRows(); row++) {
                for (jxl.Cell cell : sheet.getRow(row)) {
                    cells.append(cell.getContents()).append('|');
                }
            }
        }
        assertTrue(cells.toString(), cells.toString().contains("Yeast nutrient"));
        assertTrue(cells.toString(), cells.toString().contains("900"));
    }
}
