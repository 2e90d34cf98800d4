/*
 * Stand-in for org.jfree.report.Group (JFreeReport 0.8.7, not served by any registry): a named
 * group of rows; a heading is drawn wherever the value of its first field changes.
 */
package org.jfree.report;

import java.util.ArrayList;
import java.util.List;

public class Group {

    private final String name;
    private List<?> fields = new ArrayList<Object>();
    private final Band header = new Band();

    public Group(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<?> getFields() {
        return fields;
    }

    public void setFields(List<?> fields) {
        this.fields = new ArrayList<Object>(fields);
    }

    public Band getHeader() {
        return header;
    }
}
