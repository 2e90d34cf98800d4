/*
 * Stand-in for org.jfree.report.Element (JFreeReport 0.8.7, not served by any registry): a named
 * report element and the field template that gives its text.
 */
package org.jfree.report;

import org.jfree.report.filter.templates.StringFieldTemplate;

public class Element {

    private final String name;
    private final StringFieldTemplate dataSource;

    public Element(String name, StringFieldTemplate dataSource) {
        this.name = name;
        this.dataSource = dataSource;
    }

    public String getName() {
        return name;
    }

    public StringFieldTemplate getDataSource() {
        return dataSource;
    }
}
