/*
 * Drives the batch commands of the main window through its menus, its chooser and its table. All
 * tests share one frame and one database, set up once. The class setup creates the single batch
 * the trial allows, and later tests read and change that same batch without any reset between
 * them. Each dialog is answered in turn from the ProgramWindow.answers queue, and the messages it
 * shows are collected in ProgramWindow.shown.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.xhtmlrenderer.simple.XHTMLPanel;

/**
 * Batches (job 3) in the program's main window: New batch from the Batch menu (the trial allows
 * one), open, the batch summary window, all, active and recent batches, and delete.
 */
public class BatchJobTest {

    /** Fills the New Batch form with the id, variety and size, then clicks OK. */
    static Consumer<JDialog> batchForm(String id) {
        // The answer fills the BatchPanel found in the dialog, so the assertions expect vintage
        // 2026 and a size read back as 500.0.
        return ProgramWindow.form(BatchPanel.class, form -> {
            form.setBatchName(id);
            form.setVariety("Merlot");
            form.setVintage("2026");
            form.setBatchSize("500");
        });
    }

    /**
     * Created once in the class setup and used by every test.
     */
    private static Amphora frame;

    @BeforeClass
    public static void newBatchWithTheMissingIdMistake() throws Exception {
        frame = ProgramWindow.start();
        // OK on an empty id gives the message, then the form again
        ProgramWindow.answers.add(batchForm(""));
        ProgramWindow.answers.add(JOptionPane.OK_OPTION);
        ProgramWindow.answers.add(batchForm("Merlot 26"));
        // Menu clicks run on the event dispatch thread through edt, so the dialogs they open take
        // their answers from the queue.
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "New batch...").doClick());
    }

    @Test
    public void newBatchIsWrittenAndOpenedAfterTheMissingIdMessage() throws Exception {
        assertTrue(ProgramWindow.shown.toString(), ProgramWindow.shown.contains("Enter a Batch ID."));
        // rows joins each row's columns with "|". The single entry shows that only the valid form
        // was stored.
        assertEquals("[Merlot 26|Merlot|2026|500.0|true]",
                ProgramWindow.rows("SELECT BATCH_ID,VARIETY,VINTAGE,SIZE,ACTIVE FROM BATCH").toString());
        assertEquals("Merlot 26", frame.getBatchOpener().getBatchId());
    }

    @Test
    public void secondBatchIsRefusedByTheTrial() throws Exception {
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "New batch...").doClick());
        // The refusal is the last message shown, and the row count stays at one.
        String refused = ProgramWindow.shown.get(ProgramWindow.shown.size() - 1);
        assertTrue(refused, refused.startsWith("Trial version allows only 1 batch."));
        assertEquals(1, ProgramWindow.rows("SELECT BATCH_ID FROM BATCH").size());
    }

    @Test
    public void allAndActiveBatchesListItAndOpenBatchLoadsItsInformation() throws Exception {
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "All batches").doClick());
        assertEquals("All Batches", frame.getStatus());
        assertEquals("Merlot 26", frame.getMainTable().getValueAt(0, 1));
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "Active Batches").doClick());
        assertEquals("Active Batches", frame.getStatus());
        // The one batch is active, so the active view lists exactly one row.
        assertEquals(1, frame.getMainTable().getRowCount());

        // Open batch: the dialog offers the active batches, OK opens the one chosen
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "Open batch...").doClick());
        assertEquals("Batch Information", frame.getStatus());
        assertEquals("Merlot 26", frame.getBatchOpener().getBatchId());
    }

    @Test
    public void batchInformationViewShowsTheBatchAndADoubleClickEditsIt() throws Exception {
        ProgramWindow.answers.add(ProgramWindow.form(BatchPanel.class, form -> form.setNotes("Estate fruit")));
        ProgramWindow.edt(() -> {
            ProgramWindow.click(frame.getChooserPane(), "Batch Information");
            JTable table = frame.getMainTable();
            assertEquals("Merlot 26", table.getModel().getValueAt(0, 0));
            // Row 5 is selected, and a MOUSE_CLICKED event with a click count of 2 then opens the
            // BatchPanel edit form. That form takes the queued answer, which sets the notes.
            table.setRowSelectionInterval(5, 5);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
        });
        assertEquals("[Merlot 26|Estate fruit]", ProgramWindow.rows("SELECT BATCH_ID,NOTES FROM BATCH").toString());
    }

    @Test
    public void batchSummaryWindowShowsTheBatch() throws Exception {
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "Batch Summary").doClick());
        // The test takes the first open BatchWindow as the summary window that the menu item
        // opened.
        BatchWindow window = ProgramWindow.windows(BatchWindow.class).get(0);
        assertEquals("Batch Summary: Merlot 26", window.getTitle());
        // the log tab shows the batch's log page
        String log = ProgramWindow.find(window, XHTMLPanel.class).getDocument().getDocumentElement().getTextContent();
        // The log page must mention both the batch id and its size of 500.
        assertTrue(log, log.contains("Merlot 26") && log.contains("500"));
        ProgramWindow.edt(() -> window.dispose());
    }

    @Test
    public void recentBatchesOfTheNextStartOpenTheBatch() throws Exception {
        // the menu bar lists the recent batches as it is built at the start
        ProgramWindow.edt(() -> {
            // A new Options built for the frame lists the recent batches as at start-up, and "1
            // Merlot 26" is the first entry. showAllBatches first moves away from Batch
            // Information, so landing back on it shows that the click opened the batch.
            JMenuItem recent = ProgramWindow.menuItem(new Options(frame, true), "1 Merlot 26");
            frame.showAllBatches();
            recent.doClick();
        });
        assertEquals("Batch Information", frame.getStatus());
    }

    @Test
    public void deleteBatchIsNotOfferedDuringTheTrial() throws Exception {
        // During the trial, delete appears neither in the menu bar nor in the batch popup, while
        // the popup still offers Open batch.
        assertNull(ProgramWindow.menuItem(frame.getJMenuBar(), "Delete batch..."));
        assertNull(ProgramWindow.menuItem(frame.getOptions().getBatchPopupMenu(), "Delete batch"));
        assertNotNull(ProgramWindow.menuItem(frame.getOptions().getBatchPopupMenu(), "Open batch"));
    }

    @Test
    public void batchWithoutSourceOrTypeOpensInTheEditForm() throws Exception {
        // columns left empty (NULL) in the stored batch: the batch list shows it, and the form
        // still opens and saves
        ProgramWindow.update("UPDATE BATCH SET SOURCE=NULL,BEVERAGE_TYPE=NULL,START_DATE=NULL");
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "All batches").doClick());
        assertEquals("Merlot 26", frame.getMainTable().getValueAt(0, 1));
        ProgramWindow.answers.add(ProgramWindow.form(BatchPanel.class, form -> form.setSource("Estate")));
        ProgramWindow.edt(() -> {
            ProgramWindow.click(frame.getChooserPane(), "Batch Information");
            JTable table = frame.getMainTable();
            // The same double-click on row 5 opens the edit form, and the queued answer fills the
            // source that the query below checks.
            table.setRowSelectionInterval(5, 5);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
        });
        assertEquals("[Estate]", ProgramWindow.rows("SELECT SOURCE FROM BATCH").toString());
    }
}
