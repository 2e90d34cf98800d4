/*
 * Opens each calculator from its Tools menu item, starting the program first, and drives its
 * controls by position. Spinners, plain text fields and combo boxes are each found in component
 * order and picked by index. Inputs go into spinners, and results are read from text fields or
 * from the spinners the calculator writes back. Refusals are checked as the last message in
 * ProgramWindow.shown. Because fields are found by position, moving a control in a tool's layout
 * changes the indexes these tests use.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Tools: each calculator opened from its Tools menu item, values entered in its fields, the result
 * it shows after Calculate; the user tools of Tools > User tools.
 */
public class ToolsJobTest {

    /** Opens the tool from its Tools menu item and returns the window it opened. */
    private static <T extends JFrame> T open(String item, Class<T> type) throws Exception {
        // Each call starts the program, and the tool is taken as the last window of the given
        // type.
        Amphora frame = ProgramWindow.start();
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), item).doClick());
        List<T> windows = ProgramWindow.windows(type);
        return windows.get(windows.size() - 1);
    }

    /**
     * Values come in pairs of spinner index and value; for example, enter(tool, 2, 20.0, 3, 3.5)
     * sets spinner 2 to 20.0 and spinner 3 to 3.5. An odd count of values fails on the missing
     * value.
     */
    private static void enter(JFrame tool, Object... values) {
        List<JSpinner> spinners = ProgramWindow.findAll(tool, JSpinner.class);
        for (int i = 0; i < values.length; i += 2) {
            spinners.get((Integer) values[i]).setValue(values[i + 1]);
        }
    }

    /** The text of the index-th text field that is not a spinner's editor. */
    private static String field(JFrame tool, int index) {
        List<JTextField> fields = ProgramWindow.findAll(tool, JTextField.class);
        // A spinner's default editor is a JFormattedTextField, so removing those leaves only the
        // result and input text fields, and the index counts those alone.
        fields.removeIf(each -> each instanceof JFormattedTextField);
        return fields.get(index).getText();
    }

    private static void choose(JFrame tool, int index, String value) {
        // The combo box is picked by its index among all combo boxes of the tool.
        ProgramWindow.findAll(tool, JComboBox.class).get(index).setSelectedItem(value);
    }

    @Test
    public void sulphiteGivesTheAdditionForTheSo2TargetAndRefusesAQuantityOfAbc() throws Exception {
        com.alvalix.sulphite.SulphiteFrame tool = open("Sulphite", com.alvalix.sulphite.SulphiteFrame.class);
        ProgramWindow.edt(() -> {
            // Typing into the spinner's editor without committing leaves the text abc there, so
            // the first Calculate refuses the quantity.
            JSpinner quantity = ProgramWindow.findAll(tool, JSpinner.class).get(2);
            ((JSpinner.DefaultEditor) quantity.getEditor()).getTextField().setText("abc");
            ProgramWindow.click(tool, "Calculate");
            choose(tool, 1, "Litres");
            enter(tool, 2, 20.0, 3, 3.5, 4, 10.0, 5, 30.0);
            ProgramWindow.click(tool, "Calculate");
        });
        // The second Calculate adds no message, so the last message shown is still the quantity
        // refusal from the first.
        assertEquals("Wine quantity must be greater than 0.", ProgramWindow.shown.get(ProgramWindow.shown.size() - 1));
        // 20 mg/L more free SO2 in 20 L: 20 / 1000 / .5763 * 20 = 0.6941 g of potassium metabisulphite
        assertEquals("0.6941", field(tool, 3));
    }

    @Test
    public void hydrometerCorrectsAReadingTakenWarm() throws Exception {
        com.alvalix.hydrometer.HydrometerCorrectorFrame tool = open("Hydrometer",
                com.alvalix.hydrometer.HydrometerCorrectorFrame.class);
        ProgramWindow.edt(() -> {
            // The three values are set in the order of the tool's spinners, and the corrected
            // reading is taken from the first text field.
            enter(tool, 0, 20.0, 1, 90.0, 2, 68.0);
            ProgramWindow.click(tool, "Calculate");
        });
        assertEquals("20.6517", field(tool, 0));
    }

    @Test
    public void acidGivesTheTartaricToRaiseTheTa() throws Exception {
        com.alvalix.acid.AcidCalculatorFrame tool = open("Acid tool", com.alvalix.acid.AcidCalculatorFrame.class);
        ProgramWindow.edt(() -> {
            ProgramWindow.findAll(tool, JRadioButton.class).get(0).doClick();
            choose(tool, 2, "Litres");
            // The first radio button is chosen before these values, and the result in grams is
            // read from the first text field.
            enter(tool, 3, 100.0, 4, 5.0, 5, 6.0);
            ProgramWindow.click(tool, "Calculate");
        });
        // 1 g/L more TA in 100 L
        assertEquals("100.00", field(tool, 0));
    }

    @Test
    public void sugarGivesTheSugarToRaiseTheBrixAndRefusesALowerTarget() throws Exception {
        com.alvalix.sugar.SugarCalculatorFrame tool = open("Sugar tool", com.alvalix.sugar.SugarCalculatorFrame.class);
        ProgramWindow.edt(() -> {
            choose(tool, 0, "Litres");
            // The target of 18 is below the existing 22, so Calculate refuses it.
            enter(tool, 0, 100.0, 1, 22.0, 2, 18.0);
            ProgramWindow.click(tool, "Calculate");
        });
        assertEquals("Target sugar must be greater than existing sugar.",
                ProgramWindow.shown.get(ProgramWindow.shown.size() - 1));
        ProgramWindow.edt(() -> {
            enter(tool, 1, 18.0, 2, 22.0); // 100 L from 18 to 22 Brix, grown by the sugar's own volume
            ProgramWindow.click(tool, "Calculate");
        });
        assertEquals("5.6612", field(tool, 0));
        // The second field holds the new volume, grown from the 100 litres.
        assertEquals("104.0437", field(tool, 1));
    }

    @Test
    public void blendingGivesTheBlendOfTwoWines() throws Exception {
        BlendingCalculator tool = open("Blending Calculator", BlendingCalculator.class);
        ProgramWindow.edt(() -> {
            // Spinners 0 to 4 are the first wine and 5 to 9 the second. Indexes 3 and 8 are left
            // as they are.
            enter(tool, 0, 100.0, 1, 20.0, 2, 6.0, 4, 12.0, 5, 300.0, 6, 24.0, 7, 8.0, 9, 14.0);
            ProgramWindow.click(tool, "Calculate");
        });
        List<JSpinner> spinners = ProgramWindow.findAll(tool, JSpinner.class);
        // Each result matches the volume-weighted mean: (100 * 20 + 300 * 24) / 400 = 23, (100 * 6
        // + 300 * 8) / 400 = 7.5, and (100 * 12 + 300 * 14) / 400 = 13.5.
        assertEquals(23.0, (Double) spinners.get(10).getValue(), 1e-9);
        assertEquals(7.5, (Double) spinners.get(11).getValue(), 1e-9);
        assertEquals(13.5, (Double) spinners.get(13).getValue(), 1e-9);
        assertEquals(400.0, (Double) spinners.get(14).getValue(), 1e-9);
        // target TA 7 from the wines' TA 6 and 8 in 400: half of each
        ProgramWindow.edt(() -> {
            // Set Target and the second radio button switch the tool to finding the two quantities
            // for the target TA entered in spinner 11 and the total in spinner 14.
            ProgramWindow.click(tool, "Set Target");
            ProgramWindow.findAll(tool, JRadioButton.class).get(1).doClick();
            enter(tool, 11, 7.0, 14, 400.0);
            ProgramWindow.click(tool, "Calculate");
        });
        // 200 * 6 + 200 * 8 = 2800, and 2800 / 400 = 7, which is the target.
        assertEquals(200.0, (Double) spinners.get(0).getValue(), 1e-9);
        assertEquals(200.0, (Double) spinners.get(5).getValue(), 1e-9);
        // no blend of TA 6 and 8 reaches 9: the quantities stay
        ProgramWindow.edt(() -> {
            enter(tool, 11, 9.0);
            ProgramWindow.click(tool, "Calculate");
        });
        assertEquals(200.0, (Double) spinners.get(0).getValue(), 1e-9);
        assertEquals(200.0, (Double) spinners.get(5).getValue(), 1e-9);
    }

    @Test
    public void calculatorEvaluatesItsKeysAndReportsWhatItCannotRead() throws Exception {
        CalculatorFrame tool = open("Calculator", CalculatorFrame.class);
        ProgramWindow.edt(() -> {
            // The keys spell (7 + 5) × 3, which is 36; the result is shown as the double 36.0.
            for (String key : new String[] {"(", "7", "+", "5", ")", "×", "3", "="}) {
                ProgramWindow.click(tool, key);
            }
        });
        assertEquals("36.0", field(tool, 0));
        JLabel status = ProgramWindow.findAll(tool, JLabel.class).get(0);
        ProgramWindow.edt(() -> {
            ProgramWindow.type(tool, 0, "abc");
            ProgramWindow.click(tool, "=");
        });
        // Text that cannot be evaluated stays in the field, and the status label gets a message.
        assertEquals("abc", field(tool, 0));
        assertTrue(status.getText(), status.getText().trim().length() > 0);
    }

    @Test
    public void aUserToolIsAddedAndRunFromItsMenu() throws Exception {
        Amphora frame = ProgramWindow.start();
        File ran = new File("tool-ran").getAbsoluteFile();
        File tool = new File("tool.exe").getAbsoluteFile();
        // The tool is a shell script that creates the ran file, so it needs /bin/sh and an
        // executable bit.
        Files.write(tool.toPath(), ("#!/bin/sh\ntouch " + ran + "\n").getBytes("UTF-8"));
        tool.setExecutable(true);
        // Deleted first, so the file existing afterwards proves the tool ran in this test.
        ran.delete();
        ProgramWindow.answers.add(ProgramWindow.form(CustomToolForm.class, form -> {
            form.setTitle("Press Log");
            form.setPath(tool.getPath());
        }));
        ProgramWindow.edt(() -> {
            ProgramWindow.menuItem(frame.getJMenuBar(), "Custom Tools").doClick();
            // Setting the edit mode to new and opening the form for the current status opens the
            // custom tool form, which takes the queued answer.
            frame.setEditMode("new");
            frame.openForm(frame.getStatus(), false);
        });
        assertEquals("Application must be restarted in order to regenerate menu.",
                ProgramWindow.shown.get(ProgramWindow.shown.size() - 1));
        assertEquals("[Press Log|" + tool.getPath() + "]", ProgramWindow.rows("SELECT NAME,COMMAND FROM TOOLS").toString());

        // the menu item of a tool calls openTool with its name
        ProgramWindow.edt(() -> frame.getOptions().openTool("Press Log"));
        // The tool runs as a separate process, so the test polls up to 50 times at 100 ms, about 5
        // seconds, for its file.
        for (int i = 0; i < 50 && !ran.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(ran.exists());
        tool.delete();
        // With the script deleted, running the tool again reports that the file does not exist.
        ProgramWindow.edt(() -> frame.getOptions().openTool("Press Log"));
        assertTrue(ProgramWindow.shown.get(ProgramWindow.shown.size() - 1).startsWith("File does not exist."));
    }

    @Test
    public void sulphiteRefusesAMolecularTargetBelowWhatTheWineHolds() throws Exception {
        com.alvalix.sulphite.SulphiteFrame tool = open("Sulphite", com.alvalix.sulphite.SulphiteFrame.class);
        ProgramWindow.edt(() -> {
            choose(tool, 2, "Molecular SO2");
            // The third combo box picks the molecular target, entered in spinner 6.
            enter(tool, 2, 20.0, 3, 3.0, 4, 40.0, 6, 0.8);
            ProgramWindow.click(tool, "Calculate");
        });
        // 40 mg/L free SO2 at pH 3.0 is 40 / (1 + 10^1.19) = 2.43 mg/L molecular, above the 0.8 asked
        assertEquals("Existing SO2 cannot be greater than target SO2.", ProgramWindow.shown.get(ProgramWindow.shown.size() - 1));
    }

    @Test
    public void blendingTakesTheBatchsOwnLatestMeasurement() throws Exception {
        ProgramWindow.start();
        ProgramWindow.update("INSERT INTO BATCH (BATCH_ID,VARIETY,SIZE) VALUES (?,?,?)", "BL-1", "Merlot", 100.0);
        // BL-2's measurement is later, so the values of BL-1 below show the tool takes the latest
        // measurement of the chosen batch, not the latest of all.
        ProgramWindow.update("INSERT INTO MEASUREMENTS (BATCH_ID,CONTAINER,DATE,SUGAR,TA) VALUES (?,?,?,?,?)",
                "BL-1", "", java.sql.Date.valueOf("2026-01-01"), 21.0, 6.5);
        // another batch measured later
        ProgramWindow.update("INSERT INTO MEASUREMENTS (BATCH_ID,CONTAINER,DATE,SUGAR,TA) VALUES (?,?,?,?,?)",
                "BL-2", "", java.sql.Date.valueOf("2026-06-01"), 5.0, 7.0);
        BlendingCalculator tool = open("Blending Calculator", BlendingCalculator.class);
        // Choosing the batch fills the first wine's size, sugar and TA from the batch and its
        // measurement.
        ProgramWindow.edt(() -> choose(tool, 0, "BL-1"));
        List<JSpinner> spinners = ProgramWindow.findAll(tool, JSpinner.class);
        assertEquals(100.0, (Double) spinners.get(0).getValue(), 1e-9);
        assertEquals(21.0, (Double) spinners.get(1).getValue(), 1e-9);
        assertEquals(6.5, (Double) spinners.get(2).getValue(), 1e-9);
    }
}
