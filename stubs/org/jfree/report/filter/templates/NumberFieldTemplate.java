/*
 * Stand-in for org.jfree.report.filter.templates.NumberFieldTemplate (JFreeReport 0.8.7, not
 * served by any registry): shows a number column through a DecimalFormat pattern.
 */
package org.jfree.report.filter.templates;

import java.text.DecimalFormat;

public class NumberFieldTemplate extends StringFieldTemplate {

    private String format;

    public void setFormat(String format) {
        this.format = format;
    }

    @Override
    public String format(Object value) {
        if (value instanceof Number && format != null) {
            return new DecimalFormat(format).format(value);
        }
        return super.format(value);
    }
}
