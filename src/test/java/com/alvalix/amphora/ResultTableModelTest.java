package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.JTable;

import org.junit.Test;

/**
 * The event history table of the process forms (cold soak, bulk aging, sur lie aging, ...): SQL
 * columns become typed cells, and "Event Summary for Process" gives the date, event and task
 * columns their renderers, numbers the quantity renderer.
 */
public class ResultTableModelTest {

    @Test
    public void loadsTypedRowsAndAppliesEventRenderers() throws Exception {
        Class.forName("org.hsqldb.jdbcDriver");
        Connection connection = DriverManager.getConnection("jdbc:hsqldb:mem:navigationEvents", "sa", "");
        Statement statement = connection.createStatement();
        statement.execute("CREATE TABLE EV(D DATE, EVENT VARCHAR(40), TASK_ID INTEGER, QTY DOUBLE)");
        statement.execute("INSERT INTO EV VALUES ('2024-03-01', 'Racking: Tank 1', 7, 12.5)");

        ResultTableModel model = new ResultTableModel(null);
        model.loadResultSet(statement.executeQuery("SELECT D AS \"Date\", EVENT AS \"Event\", TASK_ID AS \"Task ID\", QTY FROM EV"));
        assertEquals(1, model.getRowCount());
        assertEquals("Task ID", model.getColumnName(2));
        assertEquals(java.sql.Date.class, model.getColumnClass(0));
        assertEquals(Integer.valueOf(7), model.getValueAt(0, 2));
        assertEquals(Double.valueOf(12.5), model.getValueAt(0, 3));

        JTable table = new JTable(model);
        model.applyRenderers("Event Summary for Process", table.getColumnModel());
        assertTrue(table.getColumnModel().getColumn(0).getCellRenderer() instanceof DateTimeCellRenderer);
        assertTrue(table.getColumnModel().getColumn(1).getCellRenderer() instanceof IconCellRenderer2);
        assertTrue(table.getColumnModel().getColumn(2).getCellRenderer() instanceof TaskIdRenderer);
        assertTrue(table.getColumnModel().getColumn(3).getCellRenderer() instanceof NumberCellRenderer3);

        // a NULL in the first row still leaves the renderers applied
        statement.execute("CREATE TABLE EV2(D DATE, EVENT VARCHAR(40), TASK_ID INTEGER)");
        statement.execute("INSERT INTO EV2 VALUES ('2024-03-01', NULL, 7)");
        model.loadResultSet(statement.executeQuery("SELECT D, EVENT, TASK_ID FROM EV2"));
        table = new JTable(model);
        model.applyRenderers("Event Summary for Process", table.getColumnModel());
        assertTrue(table.getColumnModel().getColumn(2).getCellRenderer() instanceof TaskIdRenderer);
        statement.execute("SHUTDOWN");
    }
}
