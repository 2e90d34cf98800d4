package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.table.DefaultTableModel;

import org.jfree.report.JFreeReport;
import org.jfree.report.TableDataFactory;
import org.jfree.report.modules.parser.base.ReportGenerator;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Report menu, "pdf": FormState loads the report template named by the view from the classpath
 * (reports/... beside the class), binds the view's table as "default" and writes report.pdf.
 * Needs FormState (and so Amphora) in the build.
 */
public class FormStateTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static JFreeReport acidReport() throws Exception {
        JFreeReport report = ReportGenerator.getInstance().parseReport(
                FormState.class.getResource("reports/batch_acid.xml"));
        DefaultTableModel rows = new DefaultTableModel(new Object[] { "Container", "Date", "TA" }, 0);
        for (int i = 0; i < 120; i++) {
            rows.addRow(new Object[] { "Tank " + i, new java.sql.Date(86400000L * i), 6.5 });
        }
        TableDataFactory data = new TableDataFactory();
        data.addTable("default", rows);
        report.setDataFactory(data);
        report.setQuery("default");
        return report;
    }

    @Test
    public void writesTheReportAsPdf() throws Exception {
        File pdf = new File(folder.getRoot(), "report.pdf");
        assertTrue(new FormState(null).exportPdf(acidReport(), pdf.getPath()));
        byte[] bytes = Files.readAllBytes(pdf.toPath());
        assertEquals("%PDF", new String(bytes, 0, 4, "ISO-8859-1"));
        // 120 rows do not fit on one page: the page tree counts more than one page.
        java.util.regex.Matcher pages = java.util.regex.Pattern.compile("/Count (\\d+)")
                .matcher(new String(bytes, "ISO-8859-1"));
        assertTrue(pages.find() && Integer.parseInt(pages.group(1)) > 1);
    }

    @Test
    public void unwritablePathGivesFalse() throws Exception {
        File pdf = new File(new File(folder.getRoot(), "missing"), "report.pdf");
        assertFalse(new FormState(null).exportPdf(acidReport(), pdf.getPath()));
    }
}
