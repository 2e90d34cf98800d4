package com.alvalix.amphora;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;

import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * Tasks: the iCalendar export of the TASKS rows (Task Calendar and the task navigator's export
 * button) and the work order preview of the task form.
 */
public class TaskJobsTest {

    private static int insertTask(String category, String priority, boolean complete, String description)
            throws Exception {
        PreparedStatement statement = Database.getInstance().getConnection().prepareStatement(
                "INSERT INTO TASKS (PRIORITY,START_DATE,START_TIME,COMPLETE_DATE,COMPLETE_TIME,TASK_CATEGORY,"
                + "DESCRIPTION,BATCH_ID,CALENDAR,STATUS) VALUES (?,'2026-12-17','12:00:00','2026-12-18','12:00:00',?,?,'',"
                + "'',?)");
        statement.setString(1, priority);
        statement.setString(2, category);
        statement.setString(3, description);
        statement.setBoolean(4, complete);
        statement.executeUpdate();
        statement.close();
        statement = Database.getInstance().getConnection().prepareStatement(
                "SELECT TASK_ID FROM TASKS WHERE DESCRIPTION=?");
        statement.setString(1, description);
        ResultSet rs = statement.executeQuery();
        rs.next();
        return rs.getInt(1);
    }

    @Test
    public void exportWritesEventTasksAsEventsAndToDosAsToDos() throws Exception {
        int event = insertTask("Event", "High", false, "Punch down cap");
        int todo = insertTask("To-Do", "Low", true, "Order corks");
        File file = File.createTempFile("tasks", ".ics");
        file.deleteOnExit();

        new TaskExporter().exportTasks(file.getPath());

        String ics = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        String eventPart = ics.substring(ics.indexOf("SUMMARY:" + event + ":  Punch down cap"));
        assertTrue(ics, eventPart.substring(0, eventPart.indexOf("END:VEVENT")).contains("PRIORITY:1"));
        String todoPart = ics.substring(ics.indexOf("BEGIN:VTODO"));
        assertTrue(ics, todoPart.contains("SUMMARY:" + todo + "  Order corks"));
        assertTrue(ics, todoPart.contains("STATUS:COMPLETED"));
        assertTrue(ics, todoPart.contains("PRIORITY:9"));
    }

    @Test
    public void workOrderPreviewShowsTaskBatchPriorityAndNotes() throws Exception {
        File preview = new File("preview.pdf");
        preview.delete();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        // the argument order of the task form's Create Work Order button
        new WorkOrderPdf(null, "000007", format.parse("2026-12-17 12:00"), format.parse("2026-12-17 12:00"),
                format.parse("2026-12-18 12:00"), format.parse("2026-12-18 12:00"), "Merlot 26", "", "", "", "",
                "Bay Buyer", "Punch down cap", "High", "Event", true);

        String text = new PdfTextExtractor(new PdfReader(preview.getPath())).getTextFromPage(1);
        assertTrue(text, text.contains("000007"));
        assertTrue(text, text.contains("Priority:  High"));
        assertTrue(text, text.contains("Bay Buyer"));
        assertTrue(text, text.contains("Merlot 26"));
        assertTrue(text, text.contains("Punch down cap"));
    }
}
