/*
 * Stand-in for org.jfree.report.modules.output.pageable.base.PageableReportProcessor (JFreeReport
 * 0.8.7, not served by any registry): runs a report through its output processor.
 */
package org.jfree.report.modules.output.pageable.base;

import org.jfree.report.JFreeReport;
import org.jfree.report.ReportProcessingException;
import org.jfree.report.modules.output.pageable.pdf.PdfOutputProcessor;

public class PageableReportProcessor {

    private final JFreeReport report;
    private final PdfOutputProcessor target;

    public PageableReportProcessor(JFreeReport report, PdfOutputProcessor target) {
        this.report = report;
        this.target = target;
    }

    public void processReport() throws ReportProcessingException {
        try {
            target.write(report);
        } catch (Exception e) {
            throw new ReportProcessingException(e.getMessage(), e);
        }
    }

    public void close() {
    }
}
