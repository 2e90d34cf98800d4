/*
 * Stand-in for org.jfree.report.TableDataFactory (JFreeReport 0.8.7, not served by any registry):
 * the tables a report can read, by query name.
 */
package org.jfree.report;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableModel;

public class TableDataFactory {

    private final Map<String, TableModel> tables = new HashMap<String, TableModel>();

    public void addTable(String name, TableModel table) {
        tables.put(name, table);
    }

    TableModel getTable(String name) {
        return tables.get(name);
    }
}
