/*
 * Stand-in for org.jfree.report.filter.templates.DateFieldTemplate (JFreeReport 0.8.7, not served
 * by any registry): shows a date or time column through a SimpleDateFormat pattern.
 */
package org.jfree.report.filter.templates;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFieldTemplate extends StringFieldTemplate {

    private String format;

    public void setFormat(String format) {
        this.format = format;
    }

    @Override
    public String format(Object value) {
        if (value instanceof Date && format != null) {
            return new SimpleDateFormat(format).format((Date) value);
        }
        return super.format(value);
    }
}
