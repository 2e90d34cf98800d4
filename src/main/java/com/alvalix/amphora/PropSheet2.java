/*
 * Builds a Swing panel that shows the chart settings in an editable, categorised property sheet.
 * The constructor creates a PropSheet2$Bean, fills it from OptionsCache and user Preferences
 * through loadOptions, then hands the bean's descriptors and current values to a
 * PropertySheetPanel. After that, each edit in the sheet is written straight back into the same
 * bean, which callers reach through getBean; nothing in this class saves edits to OptionsCache or
 * Preferences. Calling loadOptions again later updates the bean but not the values the sheet
 * displays.
 */
package com.alvalix.amphora;

import com.l2fprod.common.model.DefaultBeanInfoResolver;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheet;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.swing.LookAndFeelTweaks;

import java.awt.Color;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.prefs.Preferences;

import javax.swing.JPanel;

/**
 * @description Shows user modifiable settings for the chart
 */
public class PropSheet2 extends JPanel {

    // Chart options that are user modifiable
    private PropSheet2$Bean data;
    /**
     * The node is chosen by the package of the runtime class; only the crosshair flag is read from
     * it, all other settings come from OptionsCache.
     */
    private Preferences prefs = Preferences.userNodeForPackage(getClass());

    public PropSheet2() {
        super();
        this.setLayout(LookAndFeelTweaks.createVerticalPercentLayout());

        data = new PropSheet2$Bean();

        // Must run before readFromObject below, or the sheet would show the bean's defaults
        // instead of the stored options.
        loadOptions();

        DefaultBeanInfoResolver resolver = new DefaultBeanInfoResolver();
        // Resolves the BeanInfo for the bean, which supplies the categories and the link type
        // editor defined in PropSheet2$BeanBeanInfo.
        BeanInfo beanInfo = resolver.getBeanInfo(data);

        PropertySheetPanel pSheet = new PropertySheetPanel();
        pSheet.setToolBarVisible(false);
        pSheet.setDescriptionVisible(true);
        pSheet.setMode(PropertySheet.VIEW_AS_CATEGORIES);
        pSheet.setProperties(beanInfo.getPropertyDescriptors());
        pSheet.setRestoreToggleStates(true);
        // Copies the bean's current values into the sheet rows; the descriptors must be set first
        // so there are rows to fill.
        pSheet.readFromObject(data);

        // The "*" constraint lets the sheet take the remaining height in the vertical percent
        // layout.
        this.add(pSheet, "*");

        // Each edited row writes only its own property back to data, so the bean returned by
        // getBean reflects edits at once.
        pSheet.addPropertySheetChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent pce) {
                // Changed property
                Property prop = (Property) pce.getSource();
                // Write property changes to bean
                prop.writeToObject(data);
            }
        });
    }

    /**
     * Returns the live bean, not a copy; changes made through it are not shown in the sheet, which
     * read its values only once.
     */
    public final PropSheet2$Bean getBean() {
        return data;
    }

    /**
     * Every option value goes through toString, so a null entry for any key throws
     * NullPointerException and leaves the bean partly loaded.
     */
    public final void loadOptions() {
        data.setPieLinkType(OptionsCache.getOptions().get("pieLinkType").toString());

        // Colours are stored as decimal int strings; new Color(int) takes the low 24 bits as RGB
        // at full opacity, so "16777215" (0xFFFFFF) gives (255, 255, 255). A non-numeric value
        // throws NumberFormatException, and an empty one selects the same default the bean getter
        // uses.
        String backgroundColour = OptionsCache.getOptions().get("chartBackground").toString();
        if (!backgroundColour.equals("")) {
            data.setBackgroundColour(new Color(Integer.parseInt(backgroundColour)));
        } else {
            data.setBackgroundColour(new Color(255, 255, 255));
        }

        String chartGridColour = OptionsCache.getOptions().get("chartGridColour").toString();
        if (!chartGridColour.equals("")) {
            data.setChartGridColour(new Color(Integer.parseInt(chartGridColour)));
        } else {
            data.setChartGridColour(new Color(192, 192, 192));
        }

        String labelBackground = OptionsCache.getOptions().get("labelBackground").toString();
        if (!labelBackground.equals("")) {
            data.setLabelBackground(new Color(Integer.parseInt(labelBackground)));
        } else {
            data.setLabelBackground(new Color(255, 255, 192));
        }

        String labelForeground = OptionsCache.getOptions().get("labelForeground").toString();
        if (!labelForeground.equals("")) {
            data.setLabelForeground(new Color(Integer.parseInt(labelForeground)));
        } else {
            data.setLabelForeground(Color.BLACK);
        }

        String labelLinkColour = OptionsCache.getOptions().get("labelLinkColour").toString();
        if (!labelLinkColour.equals("")) {
            data.setLabelLinkColour(new Color(Integer.parseInt(labelLinkColour)));
        } else {
            data.setLabelLinkColour(Color.BLACK);
        }

        String plotBackgroundColour = OptionsCache.getOptions().get("plotBackground").toString();
        if (!plotBackgroundColour.equals("")) {
            data.setPlotBackgroundColour(new Color(Integer.parseInt(plotBackgroundColour)));
        } else {
            data.setPlotBackgroundColour(new Color(255, 255, 255));
        }

        // The stored key names chartTitleColour, chartBackground and plotBackground differ from
        // the bean property names they fill.
        String titleColour = OptionsCache.getOptions().get("chartTitleColour").toString();
        if (!titleColour.equals("")) {
            data.setTitleColour(new Color(Integer.parseInt(titleColour)));
        } else {
            data.setTitleColour(Color.BLACK);
        }

        String barColour = OptionsCache.getOptions().get("barColour").toString();
        if (!barColour.equals("")) {
            data.setBarColour(new Color(Integer.parseInt(barColour)));
        } else {
            data.setBarColour(new Color(49, 106, 196));
        }

        String barGradient = OptionsCache.getOptions().get("barGradient").toString();
        // Only the exact lowercase string true switches a flag on; TRUE, yes or an empty value all
        // give false.
        if (barGradient.equals("true")) {
            data.setBarGradient(true);
        } else {
            data.setBarGradient(false);
        }


        String bar3D = OptionsCache.getOptions().get("bar3D").toString();
        if (bar3D.equals("true")) {
            data.setBar3D(true);
        } else {
            data.setBar3D(false);
        }

        String barItem = OptionsCache.getOptions().get("barItem").toString();
        if (barItem.equals("true")) {
            data.setBarItem(true);
        } else {
            data.setBarItem(false);
        }

        String barShadow = OptionsCache.getOptions().get("barShadow").toString();
        if (barShadow.equals("true")) {
            data.setBarShadow(true);
        } else {
            data.setBarShadow(false);
        }

        String lineItem = OptionsCache.getOptions().get("lineItem").toString();
        if (lineItem.equals("true")) {
            data.setLineItem(true);
        } else {
            data.setLineItem(false);
        }

        String showGridH = OptionsCache.getOptions().get("showGridH").toString();
        if (showGridH.equals("true")) {
            data.setShowGridH(true);
        } else {
            data.setShowGridH(false);
        }

        String showGridV = OptionsCache.getOptions().get("showGridV").toString();
        if (showGridV.equals("true")) {
            data.setShowGridV(true);
        } else {
            data.setShowGridV(false);
        }

        String pie3D = OptionsCache.getOptions().get("pie3D").toString();
        if (pie3D.equals("true")) {
            data.setPie3D(true);
        } else {
            data.setPie3D(false);
        }

        String pieAlpha = OptionsCache.getOptions().get("pieAlpha").toString();
        if (pieAlpha.equals("true")) {
            data.setPieAlpha(true);
        } else {
            data.setPieAlpha(false);
        }

        String barAlpha = OptionsCache.getOptions().get("barAlpha").toString();
        if (barAlpha.equals("true")) {
            data.setBarAlpha(true);
        } else {
            data.setBarAlpha(false);
        }

        // Read from Preferences under the key crosshair, giving false when the key is absent,
        // unlike the other flags, which come from OptionsCache.
        boolean crosshair = prefs.getBoolean("crosshair", false);
        if (crosshair == true) {
            data.setCrossHair(true);
        } else {
            data.setCrossHair(false);
        }
    }
}
