/*
 * Stand-in for org.jfree.report.util.CloseableTableModel (JFreeReport 0.8.7, not served by any
 * registry): a table model that can free what it holds.
 */
package org.jfree.report.util;

import javax.swing.table.TableModel;

public interface CloseableTableModel extends TableModel {

    void close();
}
