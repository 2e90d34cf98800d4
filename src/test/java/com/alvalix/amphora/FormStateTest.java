/*
 * Builds a small batch acid report from its XML definition and a two-row in-memory table. It then
 * asks FormState to export the report to a path whose parent folder does not exist, and expects
 * false.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertFalse;

import java.io.File;

import javax.swing.table.DefaultTableModel;

import org.jfree.report.JFreeReport;
import org.jfree.report.TableDataFactory;
import org.jfree.report.modules.parser.base.ReportGenerator;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Report menu, "pdf": the report written by FormState.exportPdf (ReportJobTest writes one through
 * the main window); a file that cannot be written gives false.
 */
public class FormStateTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static JFreeReport acidReport() throws Exception {
        JFreeReport report = ReportGenerator.getInstance().parseReport(
                FormState.class.getResource("reports/batch_acid.xml"));
        // Two rows one day apart: Tank 0 at time 0 and Tank 1 at 86400000 ms, both with TA 6.5.
        DefaultTableModel rows = new DefaultTableModel(new Object[] { "Container", "Date", "TA" }, 0);
        for (int i = 0; i < 2; i++) {
            rows.addRow(new Object[] { "Tank " + i, new java.sql.Date(86400000L * i), 6.5 });
        }
        TableDataFactory data = new TableDataFactory();
        data.addTable("default", rows);
        report.setDataFactory(data);
        report.setQuery("default");
        return report;
    }

    @Test
    public void unwritablePathGivesFalse() throws Exception {
        // The missing folder is never created under the temporary root, so the PDF cannot be
        // opened for writing there.
        File pdf = new File(new File(folder.getRoot(), "missing"), "report.pdf");
        assertFalse(new FormState(null).exportPdf(acidReport(), pdf.getPath()));
    }
}
