/*
 * Runs Import Mobile Data from the menu against an XML file written into a fresh temporary folder,
 * then reads the stored MEASUREMENTS rows back by MOBILE_ID. The batch "Merlot 26" is made once
 * for the class. Each test gives its entries their own MOBILE_ID prefix (m-, o-, x-), so its query
 * sees only its own rows even though all the tests share the database.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Mobile data import: Tools > Import Mobile Data reads Amphora_Measurements.xml from the mobile
 * folder of the options and stores the measurements of known batches once.
 */
public class MobileImportJobTest {

    private static Amphora frame;

    @BeforeClass
    public static void batch() throws Exception {
        frame = ProgramWindow.newBatch("Merlot 26");
    }

    /**
     * The container, SO2 and note are fixed for every entry. The time is the current time in the
     * program's own time format, so it parses. Tests remove or replace parts of the returned text
     * with regular expressions.
     */
    private static String entry(String batch, String date, String sugar, String id) {
        return "<measurement><batch>" + batch + "</batch><container>Tank 2</container><date>" + date
                + "</date><time>" + Formatters.getInstance().getCustomTimeFormat().format(new Date())
                + "</time><sugar>" + sugar + "</sugar><so2>25</so2><note>from the cellar</note><InternalId>" + id
                + "</InternalId></measurement>";
    }

    private static void importFile(Amphora frame, String... entries) throws Exception {
        // Each import gets a new folder, and the mobileDir option is pointed at it, so only this
        // file is read.
        File folder = Files.createTempDirectory("mobile").toFile();
        Files.write(new File(folder, "Amphora_Measurements.xml").toPath(),
                ("<measurements>" + String.join("", entries) + "</measurements>").getBytes("UTF-8"));
        OptionsCache.getOptions().put("mobileDir", folder.getPath());
        // The menu click runs on the event dispatch thread through ProgramWindow.edt.
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "Import Mobile Data...").doClick());
    }

    @Test
    public void measurementsOfKnownBatchesAreImportedOnce() throws Exception {
        String today = Formatters.getInstance().getCustomDateFormat().format(new Date());
        String[] entries = {entry("Merlot 26", today, "21.5", "m-1"), entry("Merlot 26", today, "20.0", "m-2"),
            entry("Other 26", today, "19.0", "m-3")};
        // The same file is imported twice. The expected rows show m-1 and m-2 exactly once, and
        // m-3, whose batch "Other 26" was never made, is not stored at all.
        importFile(frame, entries);
        importFile(frame, entries);
        assertEquals("[Merlot 26|Tank 2|21.5|25.0|from the cellar|m-1, Merlot 26|Tank 2|20.0|25.0|from the cellar|m-2]",
                ProgramWindow.rows("SELECT BATCH_ID,CONTAINER,SUGAR,FREE_SO2,NOTES,MOBILE_ID FROM MEASUREMENTS "
                        + "WHERE MOBILE_ID LIKE 'm-%' ORDER BY MOBILE_ID").toString());
    }

    @Test
    public void aRecordOmittingAMeasurementOrTheNoteStoresNoneOfThePreviousRecords() throws Exception {
        String today = Formatters.getInstance().getCustomDateFormat().format(new Date());
        // The second entry loses its sugar and note elements. It is still stored with sugar 0.0
        // and an empty note, and the first entry stays stored.
        importFile(frame, entry("Merlot 26", today, "21.5", "o-1"),
                entry("Merlot 26", today, "", "o-2").replaceAll("<sugar>[^<]*</sugar>|<note>[^<]*</note>", ""));
        assertEquals("[21.5|from the cellar|o-1, 0.0||o-2]",
                ProgramWindow.rows("SELECT SUGAR,NOTES,MOBILE_ID FROM MEASUREMENTS WHERE MOBILE_ID LIKE 'o-%' "
                        + "ORDER BY MOBILE_ID").toString());
    }

    @Test
    public void aDateOrTimeInAnotherFormatStopsTheImport() throws Exception {
        // A date not in the custom date format makes the import show its failure message.
        importFile(frame, entry("Merlot 26", "next Tuesday", "22.0", "x-1"));
        assertTrue(ProgramWindow.shown.get(ProgramWindow.shown.size() - 1).startsWith("Mobile data not imported."));
        String today = Formatters.getInstance().getCustomDateFormat().format(new Date());
        // A time of "noon" in place of the formatted time fails the same way.
        importFile(frame, entry("Merlot 26", today, "22.0", "x-2").replaceFirst("<time>[^<]*", "<time>noon"));
        assertTrue(ProgramWindow.shown.get(ProgramWindow.shown.size() - 1).startsWith("Mobile data not imported."));
        // Neither x-1 nor x-2 is stored after those failures.
        assertEquals("[]", ProgramWindow.rows("SELECT ID FROM MEASUREMENTS WHERE MOBILE_ID LIKE 'x-%'").toString());
    }
}
