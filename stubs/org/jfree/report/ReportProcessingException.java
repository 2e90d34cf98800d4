/*
 * Stand-in for org.jfree.report.ReportProcessingException (JFreeReport 0.8.7, not served by any
 * registry): a report could not be written or printed.
 */
package org.jfree.report;

public class ReportProcessingException extends Exception {

    public ReportProcessingException(String message, Throwable cause) {
        super(message, cause);
    }
}
