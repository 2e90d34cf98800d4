package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The automatic hydrometer correction of a sugar reading that Amphora applies to measurements
 * (new DensityCalculator().calibratedSugar), in the units the options name.
 */
public class DensityCalculatorTest {

    private HashMap saved;

    @Before
    public void open() {
        saved = new HashMap(OptionsCache.getOptions());
    }

    @After
    public void restore() {
        OptionsCache.getOptions().putAll(saved);
    }

    @Test
    public void correctsTheReadingInTheOptionUnits() {
        // shipped options: Brix, °F, hydrometer calibrated at 68 °F
        DensityCalculator calculator = new DensityCalculator();
        assertEquals(20.01, calculator.calibratedSugar(20, 68), 0.01);
        assertEquals(20.65, calculator.calibratedSugar(20, 90), 0.01);

        // Celsius readings and calibration are corrected the same way: 30 °C against 20 °C
        OptionsCache.getOptions().put("tempUnits", "\u00b0C");
        OptionsCache.getOptions().put("hydroCalib", "20");
        assertEquals(20.51, calculator.calibratedSugar(20, 30), 0.01);

        // Oechsle goes through specific gravity and back
        OptionsCache.getOptions().put("tempUnits", "\u00b0F");
        OptionsCache.getOptions().put("hydroCalib", "68");
        OptionsCache.getOptions().put("sugarUnits", "Oechsle");
        assertEquals(82.91, calculator.calibratedSugar(80, 90), 0.01);
    }
}
