/*
 * Drives the task forms through the real main window: each task is entered by queueing a filled
 * TaskForm answer in ProgramWindow.answers and then clicking the calendar window's New or Edit
 * button, which opens the form that takes it. The tests then compare the TASKS rows, the titles
 * shown on the newest calendar window, the main table of today's tasks, and the text of the
 * exported iCalendar file or work order PDF. Task ids come from the database, so expected calendar
 * titles are built from the queried TASK_ID values and never written as constants. Refused forms
 * are followed by an OK answer for the message and a further answer for the form shown again.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import net.java.jalbedex.CalendarEntry;
import net.java.jalbedex.JCalendar;

/**
 * Tasks and calendar: tasks for the batch, a container and a vineyard entered through the task
 * form of the Task Calendar that the navigator opens, the calendars of each kind, today's and
 * overdue tasks, the iCalendar export and the work order PDF of the task form.
 */
public class TaskJobTest {

    /**
     * Milliseconds in one day, 24 * 60 * 60 * 1000, used to move the start and end dates of a
     * task.
     */
    private static final long DAY = 86400000L;

    /**
     * Returns a dialog answer rather than filling a form at once; the form is only filled when the
     * queued answer is taken by the next TaskForm dialog. The start is set one day before the
     * given end, so a task never starts after it ends. For example, an end of today gives a start
     * of yesterday.
     */
    private static Consumer<JDialog> task(String notes, String batch, String container, String vineyard, Date end) {
        return ProgramWindow.form(TaskForm.class, form -> {
            form.setNotes(notes);
            form.setBatchId(batch);
            form.setContainerName(container);
            form.setVineyardName(vineyard);
            form.setStartDate(new Date(end.getTime() - DAY));
            form.setEndDate(end);
        });
    }

    /**
     * Takes the last entry of the list that ProgramWindow.windows returns. The tests treat it as
     * the calendar window opened most recently, so it must be called after the click that opens
     * the window.
     */
    private static CalendarWindow newest() {
        List<CalendarWindow> windows = ProgramWindow.windows(CalendarWindow.class);
        return windows.get(windows.size() - 1);
    }

    /** The titles of the entries on the calendar of the newest calendar window. */
    private static List<String> entries() {
        JCalendar calendar = ProgramWindow.find(newest(), JCalendar.class);
        List<String> titles = new ArrayList<String>();
        // Titles carry the task id in front of the notes, so the expected strings below are built
        // from the queried ids.
        for (CalendarEntry entry : calendar.getModel().getCalendarEntries()) {
            titles.add(entry.getTitle());
        }
        return titles;
    }

    @Test
    public void tasksEnteredInTheTaskCalendarShowOnTheirCalendarsTodayAndInTheExport() throws Exception {
        // Creates the batch the first task is tied to, so the batch task calendar opened later has
        // something to show.
        Amphora frame = ProgramWindow.newBatch("Merlot 26");
        // An absolute path, deleted first, so the text read after the export can only come from
        // this run's export.
        File ics = new File("tasks.ics").getAbsoluteFile();
        ics.delete();
        Date today = new Date();
        ProgramWindow.edt(() -> ProgramWindow.click(frame.getChooserPane(), "Task Calendar"));
        CalendarWindow window = newest();
        assertEquals("Task Calendar", window.getTitle());

        // Three answers are queued in order and each New Task click below takes the next one. The
        // third task ends two days before today, so it is overdue and must be left out of today's
        // tasks.
        ProgramWindow.answers.add(task("Rack to barrels", "Merlot 26", "", "", today));
        ProgramWindow.answers.add(task("Clean tank", "", "Tank 4", "", today));
        ProgramWindow.answers.add(task("Spray block", "", "", "North Hill", new Date(today.getTime() - 2 * DAY)));
        ProgramWindow.edt(() -> {
            ProgramWindow.clickTip(window, "New Task");
            ProgramWindow.clickTip(window, "New Task");
            ProgramWindow.clickTip(window, "New Task");
        });

        // A shared query tail that keeps only these three tasks and orders them by TASK_ID. Index
        // 0, 1 and 2 of ids therefore follow the order in which the tasks were entered.
        String mine = " FROM TASKS WHERE DESCRIPTION IN ('Rack to barrels','Clean tank','Spray block') ORDER BY TASK_ID";
        // Columns are joined by bars, so the empty batch, container and vineyard of each task show
        // as nothing between two bars.
        assertEquals("[Rack to barrels|Merlot 26||, Clean tank||Tank 4|, Spray block|||North Hill]",
                ProgramWindow.rows("SELECT DESCRIPTION,BATCH_ID,CONTAINER,VINEYARD" + mine).toString());
        List<String> ids = ProgramWindow.rows("SELECT TASK_ID" + mine);
        // Each calendar title is the task id, a colon, two spaces and the notes.
        assertEquals("[" + ids.get(0) + ":  Rack to barrels, " + ids.get(1) + ":  Clean tank, " + ids.get(2)
                + ":  Spray block]", entries().toString());

        // Each kind of calendar must show only the task tied to its own batch, container or
        // vineyard.
        ProgramWindow.edt(() -> ProgramWindow.click(frame.getChooserPane(), "Batch Task Calendar"));
        assertEquals("Task Calendar: Merlot 26", newest().getTitle());
        assertEquals("[" + ids.get(0) + ":  Rack to barrels]", entries().toString());
        ProgramWindow.edt(() -> ProgramWindow.click(frame.getChooserPane(), "Container Task Calendar"));
        assertEquals("[" + ids.get(1) + ":  Clean tank]", entries().toString());
        ProgramWindow.edt(() -> ProgramWindow.click(frame.getChooserPane(), "Vineyard Task Calendar"));
        assertEquals("[" + ids.get(2) + ":  Spray block]", entries().toString());

        // today's tasks: the two due today, not the overdue one; each marked as due
        ProgramWindow.edt(() -> ProgramWindow.click(frame.getChooserPane(), "Today's Tasks"));
        JTable table = frame.getMainTable();
        // Only the two tasks due today are listed; the one that ended two days ago is not.
        assertEquals(2, table.getRowCount());
        for (int row = 0; row < 2; row++) {
            // The cell is passed through an int and back to a string, so it compares equal to the
            // TASK_ID strings from the query whatever type the cell holds.
            String id = Integer.toString(Integer.parseInt(table.getValueAt(row, 2).toString()));
            assertTrue(id, ids.subList(0, 2).contains(id));
            // The due marking is read as the tooltip of the component the table's renderer
            // prepares for the id cell.
            assertEquals("Task is Due", ((javax.swing.JComponent) table.prepareRenderer(
                    table.getCellRenderer(row, 2), row, 2)).getToolTipText());
        }

        // The file is queued as the answer to the save dialog that the export opens.
        ProgramWindow.answers.add(ics);
        ProgramWindow.edt(() -> ProgramWindow.click(frame.getChooserPane(), "iCalendar Export"));
        String text = new String(Files.readAllBytes(ics.toPath()), StandardCharsets.UTF_8);
        for (String each : new String[] {"Rack to barrels", "Clean tank", "Spray block"}) {
            assertTrue(text, text.contains(each));
        }
    }

    @Test
    public void editingATaskCompletesItAndTheWorkOrderShowsIt() throws Exception {
        Amphora frame = ProgramWindow.start();
        // Deleted first, so the PDF read at the end is the work order made in this test.
        File preview = new File("preview.pdf");
        preview.delete();
        ProgramWindow.answers.add(task("Top up barrels", "Cabernet 26", "", "", new Date()));
        ProgramWindow.edt(() -> {
            ProgramWindow.click(frame.getChooserPane(), "Task Calendar");
            ProgramWindow.clickTip(newest(), "New Task");
        });
        String id = ProgramWindow.rows("SELECT TASK_ID FROM TASKS WHERE DESCRIPTION='Top up barrels'").get(0);
        CalendarWindow window = newest();
        JCalendar calendar = ProgramWindow.find(window, JCalendar.class);

        // This answer goes to the form opened by Edit Selected Task: it marks the task complete,
        // sets the assignee and creates the work order, whose text is read from preview.pdf below.
        ProgramWindow.answers.add(ProgramWindow.form(TaskForm.class, form -> {
            form.setStatus("Complete");
            form.setAssignee("Bay Buyer");
            ProgramWindow.click(form, "Create Work Order");
        }));
        ProgramWindow.edt(() -> {
            // The entry is selected by its id prefix with the colon, so an id such as 1 does not
            // also select the entry of task 12.
            for (CalendarEntry entry : calendar.getModel().getCalendarEntries()) {
                if (entry.getTitle().startsWith(id + ":")) {
                    calendar.getSelectionModel().setSelection(entry);
                }
            }
            ProgramWindow.clickTip(window, "Edit Selected Task");
        });

        // A Complete status is stored as true in STATUS.
        assertEquals("[true|Bay Buyer]",
                ProgramWindow.rows("SELECT STATUS,ASSIGN FROM TASKS WHERE TASK_ID=?", id).toString());
        // Once complete, the task is no longer among the calendar's entries.
        assertTrue(entries().toString(), !entries().toString().contains("Top up barrels"));
        String pdf = new PdfTextExtractor(new PdfReader(preview.getPath())).getTextFromPage(1);
        assertTrue(pdf, pdf.contains("Cabernet 26"));
        assertTrue(pdf, pdf.contains("Bay Buyer"));
        assertTrue(pdf, pdf.contains("Top up barrels"));
    }

    @Test
    public void aTaskListOpenedOnActiveTasksRefreshesWithThatFilter() throws Exception {
        Amphora frame = ProgramWindow.start();
        String[] filter = new String[1];
        // The panel is built on the event thread, and the one-element array carries its filter out
        // of the lambda.
        ProgramWindow.edt(() -> filter[0] = new TaskListPanel(frame, "active").getFilter());
        assertEquals("active", filter[0]);
    }

    @Test
    public void anEndBeforeTheStartIsRefusedAndEditNeedsASelectedTask() throws Exception {
        Amphora frame = ProgramWindow.start();
        // Only the start is moved a day ahead; the form keeps its own end date, which the refusal
        // below shows is earlier.
        ProgramWindow.answers.add(ProgramWindow.form(TaskForm.class, form -> {
            form.setNotes("Backwards");
            form.setStartDate(new Date(System.currentTimeMillis() + DAY));
        }));
        // OK dismisses the message; the form is then shown again and the next answer cancels it,
        // so nothing is saved.
        ProgramWindow.answers.add(JOptionPane.OK_OPTION);
        ProgramWindow.answers.add((Consumer<JDialog>) dialog -> ProgramWindow.click(dialog, "Cancel"));
        ProgramWindow.edt(() -> {
            ProgramWindow.click(frame.getChooserPane(), "Task Calendar");
            CalendarWindow window = newest();
            ProgramWindow.clickTip(window, "New Task");
            // Nothing is selected on the calendar, so Edit only shows a message and opens no form.
            ProgramWindow.clickTip(window, "Edit Selected Task");
        });
        assertTrue(ProgramWindow.shown.toString(),
                ProgramWindow.shown.contains("End Date cannot be earlier than Start Date."));
        assertEquals("[]", ProgramWindow.rows("SELECT TASK_ID FROM TASKS WHERE DESCRIPTION='Backwards'").toString());
        assertEquals("Select a task to edit.", ProgramWindow.shown.get(ProgramWindow.shown.size() - 1));
    }

    @Test
    public void aRefusedTaskKeepsWhatWasEnteredForTheFix() throws Exception {
        Amphora frame = ProgramWindow.start();
        ProgramWindow.answers.add(ProgramWindow.form(TaskForm.class, form -> {
            form.setNotes("Kept after refusal");
            form.setStartDate(new Date(System.currentTimeMillis() + DAY));
        }));
        ProgramWindow.answers.add(JOptionPane.OK_OPTION);
        // The form shown again after the refusal gets only a later end date. One saved row with
        // the first attempt's notes shows that the notes and start were kept for the second try.
        ProgramWindow.answers.add(ProgramWindow.form(TaskForm.class, form -> form.setEndDate(new Date(System.currentTimeMillis() + 2 * DAY))));
        ProgramWindow.edt(() -> {
            ProgramWindow.click(frame.getChooserPane(), "Task Calendar");
            ProgramWindow.clickTip(newest(), "New Task");
        });
        assertEquals(1, ProgramWindow.rows("SELECT TASK_ID FROM TASKS WHERE DESCRIPTION='Kept after refusal'").size());
    }
}
