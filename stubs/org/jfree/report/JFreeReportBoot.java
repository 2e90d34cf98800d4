/*
 * Stand-in for org.jfree.report.JFreeReportBoot (JFreeReport 0.8.7, not served by any registry).
 * This replacement needs no start-up work, so start() does nothing.
 */
package org.jfree.report;

public final class JFreeReportBoot {

    private static final JFreeReportBoot INSTANCE = new JFreeReportBoot();

    private JFreeReportBoot() {
    }

    public static JFreeReportBoot getInstance() {
        return INSTANCE;
    }

    public void start() {
    }
}
