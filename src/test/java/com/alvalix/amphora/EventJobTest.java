/*
 * Drives the main window on the Swing event thread to add two batch notes and one measurement,
 * then checks the NOTES and EVENTS tables, the main table's row count after each view is chosen,
 * and the title and entries of the calendar window. Dialog answers are added to
 * ProgramWindow.answers before the edt call whose clicks open those dialogs, in the order the
 * dialogs come up.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

import net.java.jalbedex.CalendarEntry;
import net.java.jalbedex.JCalendar;

/**
 * Events and notes of the one batch the trial allows: notes entered in its Batch Notes view, a
 * measurement that shows in its Event Summary and on its Event Summary Calendar.
 */
public class EventJobTest {

    /**
     * The navigator view is clicked before the New multi entry item, so each entry is made while
     * that view is the chosen one.
     */
    private static void newEntry(Amphora frame, String view) {
        ProgramWindow.click(frame.getChooserPane(), view);
        ProgramWindow.menuItem(frame.getOptions().getEditPopupMenu(), "New multi entry...").doClick();
    }

    /**
     * Gives a dialog answer that puts the text into a DateNotePanel; the test queues one of these
     * for each note it enters.
     */
    private static Consumer<JDialog> note(String text) {
        return ProgramWindow.form(DateNotePanel.class, note -> note.setNoteText(text));
    }

    @Test
    public void notesAndEventsOfTheBatchShowInItsViewsAndCalendar() throws Exception {
        Amphora frame = ProgramWindow.newBatch("Merlot 26");
        ProgramWindow.answers.add(note("Cap is thick"));
        ProgramWindow.answers.add(note("Pressed gently"));
        ProgramWindow.edt(() -> {
            newEntry(frame, "Batch Notes");
            newEntry(frame, "Batch Notes");
        });
        // ORDER BY ID keeps the notes in the order they were entered.
        assertEquals("[Merlot 26|Cap is thick, Merlot 26|Pressed gently]",
                ProgramWindow.rows("SELECT BATCH_ID,NOTES FROM NOTES ORDER BY ID").toString());
        assertEquals(2, frame.getMainTable().getRowCount());

        ProgramWindow.answers.add(ProgramWindow.form(MeasurementPanel.class, form -> {
            form.setContainer("Tank 1");
            form.setSugar("22");
        }));
        // Queued after the form answer because this question comes up only once the form is
        // filled.
        ProgramWindow.answers.add(JOptionPane.NO_OPTION); // Tank 1 is not in the container inventory
        ProgramWindow.edt(() -> {
            newEntry(frame, "Measurement");
            ProgramWindow.click(frame.getChooserPane(), "Event Summary");
        });
        List<String> events = ProgramWindow.rows("SELECT PROCESS,CONTAINER,EVENT FROM EVENTS");
        assertEquals(events.toString(), 1, events.size());
        assertTrue(events.get(0), events.get(0).contains("|Tank 1|"));
        // Once Event Summary is chosen, the main table holds the single event row.
        assertEquals(1, frame.getMainTable().getRowCount());

        ProgramWindow.edt(() -> ProgramWindow.click(frame.getChooserPane(), "Event Summary Calendar"));
        // Choosing the calendar view opens its own CalendarWindow, and the first one found is
        // checked.
        CalendarWindow window = ProgramWindow.windows(CalendarWindow.class).get(0);
        assertEquals("Event Summary: Merlot 26", window.getTitle());
        CalendarEntry[] entries = ProgramWindow.find(window, JCalendar.class).getModel().getCalendarEntries();
        assertEquals(1, entries.length);
        assertTrue(entries[0].getTitle(), entries[0].getTitle().startsWith("Tank 1:  "));
    }
}
