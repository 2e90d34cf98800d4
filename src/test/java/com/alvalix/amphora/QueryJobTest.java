package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Statement;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Custom SQL queries: the Custom Queries view (Edit menu), new and edited queries saved from the
 * query form into QUERIES, a listed query reopened into the query editor and run into the main
 * table; the names, SQL and commands the code refuses or asks about.
 */
public class QueryJobTest {

    private static Amphora frame;

    @BeforeClass
    public static void startProgram() throws Exception {
        frame = ProgramWindow.start();
    }

    private static void query(String title, String type, String sql) {
        ProgramWindow.answers.add(ProgramWindow.form(QueryPanel.class, form -> {
            form.setTitle(title);
            form.setType(type);
            form.setSqlText(sql);
        }));
    }

    private static void list() throws Exception {
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "Custom Queries").doClick());
    }

    /** Selects the listed query of that name, as a click on its row does. */
    private static void select(String name) throws Exception {
        ProgramWindow.edt(() -> {
            JTable table = frame.getMainTable();
            for (int row = 0; row < table.getRowCount(); row++) {
                if (name.equals(table.getValueAt(row, 0))) {
                    table.setRowSelectionInterval(row, row);
                    MouseEvent release = new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0L, 0, 5, 5, 1, false);
                    for (MouseListener listener : table.getMouseListeners()) {
                        listener.mouseReleased(release);
                    }
                }
            }
        });
    }

    private static void run(String sql) throws Exception {
        ProgramWindow.edt(() -> {
            frame.getNotesPane().setText(sql);
            ProgramWindow.clickTip(frame, "Run Query");
        });
    }

    private static String last() {
        return ProgramWindow.shown.get(ProgramWindow.shown.size() - 1);
    }

    @Test
    public void queriesSavedFromTheFormAreListedReopenedEditedAndRun() throws Exception {
        list();
        assertEquals("Custom Queries", frame.getStatus());
        query("Undo setting", "Settings", "SELECT NAME, VALUE FROM OPTIONS WHERE NAME='enableUndo'");
        query("Query names", "Queries", "SELECT NAME FROM QUERIES ORDER BY NAME");
        ProgramWindow.edt(() -> {
            ProgramWindow.clickTip(frame, "Create New Record");
            ProgramWindow.clickTip(frame, "Create New Record");
        });
        assertEquals("[Query names|Queries|SELECT NAME FROM QUERIES ORDER BY NAME|amphora, "
                + "Undo setting|Settings|SELECT NAME, VALUE FROM OPTIONS WHERE NAME='enableUndo'|amphora]",
                ProgramWindow.rows("SELECT NAME,TYPE,QUERY,MAKER FROM QUERIES WHERE TYPE IN ('Settings','Queries') ORDER BY NAME").toString());
        assertEquals(ProgramWindow.rows("SELECT ID FROM QUERIES").size(), frame.getMainTable().getRowCount());

        // the edit button opens the selected query in the form; the change is an UPDATE
        select("Query names");
        ProgramWindow.answers.add(ProgramWindow.form(QueryPanel.class, form -> form.setTitle("All query names")));
        ProgramWindow.edt(() -> ProgramWindow.clickTip(frame, "Edit/View Selected Record"));
        assertEquals("[All query names|Queries]",
                ProgramWindow.rows("SELECT NAME,TYPE FROM QUERIES WHERE TYPE='Queries'").toString());

        // a click on a listed query puts its SQL in the editor; Run Query shows its rows
        select("Undo setting");
        assertEquals("SELECT NAME, VALUE FROM OPTIONS WHERE NAME='enableUndo'", frame.getNotesPane().getText());
        ProgramWindow.edt(() -> ProgramWindow.clickTip(frame, "Run Query"));
        assertEquals("Custom Query Results", frame.getStatus());
        JTable table = frame.getMainTable();
        assertEquals(1, table.getRowCount());
        assertEquals("enableUndo|true", table.getValueAt(0, 0) + "|" + table.getValueAt(0, 1));
    }

    @Test
    public void namesSqlAndCommandsTheCodeRefusesOrAsksAbout() throws Exception {
        Statement statement = Database.getInstance().getConnection().createStatement();
        statement.executeUpdate("INSERT INTO QUERIES (NAME,TYPE,QUERY) VALUES ('Taken','Checks','SELECT 1')");
        statement.close();
        Database.getInstance().commitChanges();
        list();

        // an empty name, then a name in use: each message, then the form again (cancelled at last)
        ProgramWindow.answers.add(ProgramWindow.form(QueryPanel.class, form -> { }));
        ProgramWindow.answers.add(JOptionPane.OK_OPTION);
        query("Taken", "Checks", "SELECT 2");
        ProgramWindow.answers.add(JOptionPane.OK_OPTION);
        ProgramWindow.answers.add(JOptionPane.CANCEL_OPTION);
        int from = ProgramWindow.shown.size();
        ProgramWindow.edt(() -> ProgramWindow.clickTip(frame, "Create New Record"));
        String messages = ProgramWindow.shown.subList(from, ProgramWindow.shown.size()).toString();
        assertTrue(messages, messages.contains("Enter a query name."));
        assertTrue(messages, messages.contains("Query \"Taken\" already exists."));
        assertEquals("[SELECT 1]", ProgramWindow.rows("SELECT QUERY FROM QUERIES WHERE TYPE='Checks'").toString());

        // SQL the database refuses ends in the database's message
        run("SELECT NOPE FROM NOWHERE");
        assertTrue(last(), last().startsWith("Table not found in statement [SELECT NOPE FROM NOWHERE]"));
        run("SELECT NAME FROM QUERIES WHERE NAME='None'");
        assertEquals("Query returned no records.", last());
        run("");
        assertEquals("Select a query.", last());

        // a command other than SELECT asks first: No or a closed dialog leaves the rows, Yes runs it
        ProgramWindow.answers.add(JOptionPane.NO_OPTION);
        run("UPDATE QUERIES SET QUERY='SELECT 3' WHERE NAME='Taken'");
        assertTrue(last(), last().startsWith("This command could potentially damage the database."));
        assertEquals("[SELECT 1]", ProgramWindow.rows("SELECT QUERY FROM QUERIES WHERE TYPE='Checks'").toString());
        ProgramWindow.answers.add(JOptionPane.CLOSED_OPTION);
        run("UPDATE QUERIES SET QUERY='SELECT 3' WHERE NAME='Taken'");
        assertEquals("[SELECT 1]", ProgramWindow.rows("SELECT QUERY FROM QUERIES WHERE TYPE='Checks'").toString());
        ProgramWindow.answers.add(JOptionPane.YES_OPTION);
        run("UPDATE QUERIES SET QUERY='SELECT 3' WHERE NAME='Taken'");
        assertEquals("[SELECT 3]", ProgramWindow.rows("SELECT QUERY FROM QUERIES WHERE TYPE='Checks'").toString());
    }
}
