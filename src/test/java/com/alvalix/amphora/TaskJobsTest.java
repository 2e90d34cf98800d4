/*
 * Checks the iCalendar output of TaskExporter on two TASKS rows inserted directly: the Event task
 * must appear as a VEVENT with its priority, and the To-Do task as a VTODO with a completed status
 * and its priority. The inserted High and Low priorities must come out as PRIORITY:1 and
 * PRIORITY:9. Each part is located by searching the exported text, so the checks do not depend on
 * the order of the two entries.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Tasks: the iCalendar export of the TASKS rows (Task Calendar and the task navigator's export
 * button) writes Event tasks as events and To-Do tasks as to-dos, with their priority and status.
 */
public class TaskJobsTest {

    /**
     * Writes the row straight to the database with fixed start and completion times and an empty
     * batch. It returns the new TASK_ID, found again by description, so each description used must
     * be unique in TASKS.
     */
    private static int insertTask(String category, String priority, boolean complete, String description)
            throws Exception {
        ProgramWindow.update("INSERT INTO TASKS (PRIORITY,START_DATE,START_TIME,COMPLETE_DATE,COMPLETE_TIME,TASK_CATEGORY,"
                + "DESCRIPTION,BATCH_ID,CALENDAR,STATUS) VALUES (?,'2026-12-17','12:00:00','2026-12-18','12:00:00',?,?,'',"
                + "'',?)", priority, category, description, complete);
        return Integer.parseInt(ProgramWindow.rows("SELECT TASK_ID FROM TASKS WHERE DESCRIPTION=?", description).get(0));
    }

    @Test
    public void exportWritesEventTasksAsEventsAndToDosAsToDos() throws Exception {
        int event = insertTask("Event", "High", false, "Punch down cap");
        int todo = insertTask("To-Do", "Low", true, "Order corks");
        File file = File.createTempFile("tasks", ".ics");
        file.deleteOnExit();

        new TaskExporter().exportTasks(file.getPath());

        String ics = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The event part is cut from this event's summary up to the first END:VEVENT after it, so
        // the priority checked belongs to this event. Event summaries put a colon after the id;
        // to-do summaries do not.
        String eventPart = ics.substring(ics.indexOf("SUMMARY:" + event + ":  Punch down cap"));
        assertTrue(ics, eventPart.substring(0, eventPart.indexOf("END:VEVENT")).contains("PRIORITY:1"));
        String todoPart = ics.substring(ics.indexOf("BEGIN:VTODO"));
        assertTrue(ics, todoPart.contains("SUMMARY:" + todo + "  Order corks"));
        assertTrue(ics, todoPart.contains("STATUS:COMPLETED"));
        assertTrue(ics, todoPart.contains("PRIORITY:9"));
    }
}
