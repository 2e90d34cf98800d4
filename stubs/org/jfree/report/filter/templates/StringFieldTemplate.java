/*
 * Stand-in for org.jfree.report.filter.templates.StringFieldTemplate (JFreeReport 0.8.7, not
 * served by any registry): shows the value of one column as text.
 */
package org.jfree.report.filter.templates;

public class StringFieldTemplate {

    private String field;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String format(Object value) {
        return value == null ? "" : value.toString();
    }
}
