/*
 * Stand-in for org.jfree.report.modules.gui.print.PrintUtil (JFreeReport 0.8.7, not served by any
 * registry): prints a report through java.awt.print after the print dialog.
 */
package org.jfree.report.modules.gui.print;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import org.jfree.report.JFreeReport;
import org.jfree.report.ReportProcessingException;

public final class PrintUtil {

    private PrintUtil() {
    }

    public static void print(JFreeReport report) throws PrinterException, ReportProcessingException {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName(report.getName());
        job.setPrintable(report);
        if (job.printDialog()) {
            job.print();
        }
    }
}
