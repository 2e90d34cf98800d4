package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;

import org.jfree.data.xy.XYDataset;
import org.junit.Test;

/**
 * Measurement charts of a batch (Charts menu, cellar map "Acid" charts): the builder reads the
 * batch's MEASUREMENTS rows in date order and draws each acid as a time series. Needs ChartBuilder
 * (and so Amphora) in the build; runs on the test database of target/test-run.
 */
public class ChartBuilderTest {

    private static void measure(String batch, String date, double ta, double ph) throws Exception {
        ProgramWindow.update("INSERT INTO MEASUREMENTS(BATCH_ID,CONTAINER,DATE,TIME,TA,TARTARIC,MALIC,CITRIC,LACTIC,VA,PH)"
                + " VALUES(?,'Tank 1',?,'10:00:00',?,0,0,0,0,0,?)", batch, java.sql.Date.valueOf(date), ta, ph);
    }

    @Test
    public void acidChartOfANamedBatchSkipsLeadingZerosAndCarriesReadingsForward() throws Exception {
        measure("Chart Test", "2020-01-01", 0, 3.4);
        measure("Chart Test", "2020-01-02", 6.5, 0);
        measure("Chart Test", "2020-01-03", 0, 3.5);

        ChartBuilder builder = new ChartBuilder(null);
        // the fourth argument names the batch; null would mean the batch open in the main window
        builder.showAllMeasurements("All Containers", "", "", "Chart Test");

        XYDataset acids = builder.getChartPanel().getChart().getXYPlot().getDataset(0);
        assertEquals("TA", acids.getSeriesKey(0));
        assertEquals(2, acids.getItemCount(0));
        assertEquals(6.5, acids.getYValue(0, 0), 1e-9);
        assertEquals(6.5, acids.getYValue(0, 1), 1e-9);
        // tartaric stays zero in every row, so it has no points at all
        assertEquals(0, acids.getItemCount(1));
        XYDataset ph = builder.getChartPanel().getChart().getXYPlot().getDataset(1);
        assertEquals(3, ph.getItemCount(0));
        assertEquals(3.4, ph.getYValue(0, 1), 1e-9);

        // a container name narrows the rows to that container
        builder.showAllMeasurements("Tank 2", "", "", "Chart Test");
        assertEquals(0, builder.getChartPanel().getChart().getXYPlot().getDataset(0).getItemCount(0));
    }
}
