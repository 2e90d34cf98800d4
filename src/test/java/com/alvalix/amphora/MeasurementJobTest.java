package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.Test;

/**
 * Measurements: the one batch the trial allows, made through the New batch menu item; lab entries made
 * through the Measurement view's New multi entry form; the view's table, the Edit sheet charts of
 * the batch and the TA vs pH chart of the navigator.
 */
public class MeasurementJobTest {

    /** The batch "Merlot 26", made once per database through the New Batch form. */
    static Amphora batch() throws Exception {
        Amphora frame = ProgramWindow.start();
        return ProgramWindow.rows("SELECT BATCH_ID FROM BATCH").isEmpty() ? ProgramWindow.newBatch("Merlot 26") : frame;
    }

    static Date day(String date) {
        return java.sql.Date.valueOf(date);
    }

    /** Opens the Measurement view and enters one measurement through its New multi entry form. */
    private static void measure(Amphora frame, Consumer<MeasurementPanel> fields, Object... answers)
            throws Exception {
        ProgramWindow.answers.add(ProgramWindow.form(MeasurementPanel.class, fields));
        ProgramWindow.answers.addAll(Arrays.asList(answers));
        ProgramWindow.edt(() -> {
            ProgramWindow.click(frame.getChooserPane(), "Measurement");
            ProgramWindow.menuItem(frame.getOptions().getEditPopupMenu(), "New multi entry...").doClick();
        });
    }

    @Test
    public void measurementsEnteredForTheBatchFillTheViewAndItsCharts() throws Exception {
        Amphora frame = batch();
        // Tank 1 is not in the container inventory: asked whether to fill a container form, No
        // keeps a bare container record (no type, capacity 0), so the second entry is not asked
        measure(frame, form -> {
            form.setContainer("Tank 1");
            form.setDate(day("2026-09-20"));
            form.setSugar("22.5");
            form.setTa("7.2");
            form.setPh("3.40");
            form.setFreeSo2("30");
            form.setTemp("18");
        }, JOptionPane.NO_OPTION);
        measure(frame, form -> {
            form.setContainer("Tank 1");
            form.setDate(day("2026-09-27"));
            form.setSugar("4");
            form.setTa("6.8");
            form.setPh("3.50");
            form.setFreeSo2("20");
            form.setTemp("22");
            form.setAlcohol("12.5");
            form.setCustom1("0.4");
        });

        assertEquals("[Tank 1|2026-09-20|22.5|7.2|3.4|30.0|18.0|0.0|0.0|Alcoholic Fermentation, "
                + "Tank 1|2026-09-27|4.0|6.8|3.5|20.0|22.0|12.5|0.4|Alcoholic Fermentation]",
                ProgramWindow.rows("SELECT CONTAINER,DATE,SUGAR,TA,PH,FREE_SO2,TEMP,ALCOHOL,CUSTOM1,PROCESS"
                        + " FROM MEASUREMENTS WHERE BATCH_ID='Merlot 26' AND CONTAINER='Tank 1' ORDER BY DATE")
                        .toString());
        // pH and free SO2 give the molecular SO2: free / (1 + 10^(pH - 1.81))
        assertEquals(30 / (1 + Math.pow(10, 3.40 - 1.81)), Double.parseDouble(ProgramWindow.rows(
                "SELECT MOL_SO2 FROM MEASUREMENTS WHERE DATE='2026-09-20'").get(0)), 1e-9);
        String shown = ProgramWindow.shown.toString();
        assertEquals(shown, 1, shown.split("The following container does not exist:" + System.lineSeparator() + "Tank 1").length - 1);
        assertEquals("[|0.0]", ProgramWindow.rows("SELECT TYPE,CAPACITY FROM CONTAINERS WHERE NAME='Tank 1'").toString());
        assertEquals("Measurement", frame.getStatus());
        assertEquals(2, frame.getMainTable().getRowCount());

        // Edit sheet: the batch's measurement charts for all containers
        ProgramWindow.answers.add(JOptionPane.OK_OPTION); // the container prompt: All Containers
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getOptions().getEditPopupMenu(), "Edit sheet").doClick());
        ProgramWindow.edt(() -> { });
        TableStats window = ProgramWindow.windows(TableStats.class).get(0);
        List<ChartPanel> charts = ProgramWindow.findAll(window, ChartPanel.class);
        ProgramWindow.edt(window::dispose);
        XYDataset sugar = charts.get(0).getChart().getXYPlot().getDataset();
        assertEquals(2, sugar.getItemCount(0));
        assertEquals(22.5, sugar.getYValue(0, 0), 1e-9);
        assertEquals(4.0, sugar.getYValue(0, 1), 1e-9);

        // the navigator's TA vs pH chart: TA over pH for each reading
        ProgramWindow.edt(() -> ProgramWindow.click(frame.getChooserPane(), "TA vs pH"));
        XYDataset taPh = frame.getChartBuilder().getChartPanel().getChart().getXYPlot().getDataset();
        assertEquals(3.4, taPh.getXValue(0, 0), 1e-9);
        assertEquals(7.2, taPh.getYValue(0, 0), 1e-9);
        assertEquals(6.8, taPh.getYValue(0, 1), 1e-9);
    }

    @Test
    public void hydrometerCorrectionOptionCorrectsTheSugarForTheSampleTemperature() throws Exception {
        Amphora frame = batch();
        Object option = OptionsCache.getOptions().get("hydroCorrect");
        OptionsCache.getOptions().put("hydroCorrect", "true"); // as the options sheet's box sets it
        try {
            measure(frame, form -> {
                form.setContainer("Tank 2");
                form.setDate(day("2026-10-01"));
                form.setSugar("1.080");
                form.setTemp("30");
            }, JOptionPane.NO_OPTION);
            double saved = Double.parseDouble(ProgramWindow.rows(
                    "SELECT SUGAR FROM MEASUREMENTS WHERE CONTAINER='Tank 2'").get(0));
            assertEquals(new DensityCalculator().calibratedSugar(1.080, 30), saved, 1e-9);
            assertTrue(String.valueOf(saved), saved != 1.080);
        } finally {
            OptionsCache.getOptions().put("hydroCorrect", option);
            Database.getInstance().executeUpdate("DELETE FROM MEASUREMENTS WHERE CONTAINER='Tank 2'");
        }
    }

    @Test
    public void customLabelKeepsItsUnits() throws Exception {
        Amphora frame = batch();
        // the form's Custom Labels... button: Custom 10 is named Turbidity, in NTU; the form is cancelled
        ProgramWindow.answers.add((Consumer<JDialog>) dialog -> {
            ProgramWindow.click(dialog, MessageBundle.lookup("MeasurementPanel.21") + "...");
            ProgramWindow.click(dialog, "Cancel");
        });
        ProgramWindow.answers.add(ProgramWindow.form(CustomMeasurePanel.class, labels -> {
            ProgramWindow.find(labels, JComboBox.class).setSelectedIndex(9);
            ProgramWindow.type(labels, 0, "Turbidity");
            ProgramWindow.type(labels, 1, "NTU");
        }));
        ProgramWindow.edt(() -> {
            ProgramWindow.click(frame.getChooserPane(), "Measurement");
            ProgramWindow.menuItem(frame.getOptions().getEditPopupMenu(), "New multi entry...").doClick();
        });
        assertEquals("[Turbidity|NTU]", ProgramWindow.rows("SELECT LABEL,UNITS FROM CUSTOM_MEASUREMENTS WHERE ID=10").toString());
        assertEquals("[NTU]", ProgramWindow.rows("SELECT VALUE FROM OPTIONS WHERE NAME='Turbidity-units'").toString());
    }
}
