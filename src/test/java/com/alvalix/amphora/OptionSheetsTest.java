package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

/**
 * The four sheets of the options dialog (OptionsPanel) open on the stored OPTIONS rows, each
 * through its bean and the BeanInfo found for it, so that what was saved is what is shown.
 */
public class OptionSheetsTest {

    @Test
    public void sheetsShowTheStoredOptions() {
        Map options = OptionsCache.getOptions();
        PropSheet1.Bean units = new PropSheet1().getBean();
        assertEquals(options.get("batchSizeUnits"), units.getBatchSizeUnits());
        assertEquals(options.get("tempUnits"), units.getTempUnits());
        assertEquals(options.get("refractUnits"), units.getRefractUnits());
        assertEquals(options.get("r_sugarUnits"), units.getResidualSugarUnits());

        PropSheet2$Bean chart = new PropSheet2().getBean();
        assertEquals(options.get("bar3D"), String.valueOf(chart.isBar3D()));
        assertEquals(options.get("pieLinkType"), chart.getPieLinkType());

        PropSheet3.Bean map = new PropSheet3().getBean();
        assertEquals(options.get("mapGridType"), map.getGridType());
        assertEquals(options.get("mapGrid"), String.valueOf(map.isShowGrid()));

        PropSheet4$Bean program = new PropSheet4().getBean();
        assertEquals(Integer.parseInt(options.get("caseSize").toString()), program.getCaseSize());
        assertEquals(Double.parseDouble(options.get("hydroCalib").toString()), program.getHydroCalib(), 0);
        assertEquals(options.get("hydroCorrect"), String.valueOf(program.isAutoHydroCorrect()));
    }
}
