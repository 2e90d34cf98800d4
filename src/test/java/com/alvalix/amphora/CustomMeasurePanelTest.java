package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;

import java.awt.Component;

import javax.swing.JComboBox;

import org.junit.Test;

/**
 * Measurement form, Custom tab, "Custom Labels...": the label is saved for the custom measure whose
 * number the panel reads from the name chosen in its combo (CUSTOM_MEASUREMENTS.ID 1 to 10); a name
 * it cannot read gives -1 and nothing is saved.
 */
public class CustomMeasurePanelTest {

    @Test
    public void eachListedMeasureGivesItsNumber() {
        CustomMeasurePanel panel = new CustomMeasurePanel();
        JComboBox combo = null;
        for (Component component : panel.getComponents()) {
            if (component instanceof JComboBox) {
                combo = (JComboBox) component;
            }
        }
        assertEquals(-1, panel.getMeasureIndex());
        for (int i = 0; i < combo.getItemCount(); i++) {
            combo.setSelectedIndex(i);
            assertEquals(i + 1, panel.getMeasureIndex());
        }
        assertEquals(10, combo.getItemCount());
    }
}
