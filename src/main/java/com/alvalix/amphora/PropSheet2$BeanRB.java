/*
 * Supplies the display text for the property sheet as key/value pairs. A bare property name maps
 * to the label shown for that property, and a name ending in .shortDescription maps to the help
 * text shown in the sheet's description area, which PropSheet2 switches on. Most values are
 * fetched through MessageBundle by key, so they follow whatever text that bundle returns. A few
 * entries, such as barShadow, lineItem and crossHair with their descriptions, are fixed English
 * strings that never change with it.
 */
package com.alvalix.amphora;

import java.util.ListResourceBundle;

/**
 * Resource bundle that hold property names, descriptions and resource ids.
 * 
 * The Resource key of the resource bundle is within the bean info of this
 * class
 */
public class PropSheet2$BeanRB extends ListResourceBundle {

	/**
	 * ListResourceBundle calls this when the bundle is first looked up and keeps the resulting
	 * table, so the MessageBundle lookups run at that moment and later changes to their text do
	 * not reach a bundle already loaded. Each row is a key followed by its value; if any lookup
	 * returned null, loading the bundle would throw NullPointerException.
	 */
	protected Object[][] getContents() {
		return new Object[][] {
// internationalized String in your Bean

// resources for bundle-based bundle
                        {"batchSizeUnits", MessageBundle.lookup("PropSheet2.57")},
                        {"backgroundColour", MessageBundle.lookup("PropSheet2.59")},
                        {"chartGridColour", MessageBundle.lookup("PropSheet2.122")},
                        {"pie3D", MessageBundle.lookup("PropSheet2.61")},
                        {"pieAlpha", MessageBundle.lookup("PropSheet2.63")},
                        {"barAlpha", MessageBundle.lookup("PropSheet2.65")},
                        {"bar3D", MessageBundle.lookup("PropSheet2.67")},
                        {"showTitle", MessageBundle.lookup("PropSheet2.69")},
                        {"titleFont", MessageBundle.lookup("PropSheet2.71")},
                        {"titleColour", MessageBundle.lookup("PropSheet2.73")},
                        {"plotBackgroundColour", MessageBundle.lookup("PropSheet2.75")},
                        {"barColour", MessageBundle.lookup("PropSheet2.77")},
                        {"pieLinkType", MessageBundle.lookup("PropSheet2.114")},
                        {"labelForeground", MessageBundle.lookup("PropSheet2.115")},
                        {"labelBackground", MessageBundle.lookup("PropSheet2.116")},
                        {"labelLinkColour", MessageBundle.lookup("PropSheet2.117")},
                        {"barItem", MessageBundle.lookup("PropSheet2.79")},
                        {"barShadow", "Bar Chart Bar Shadows"},
                        {"lineItem", "Line Chart Item Labels"},
                        {"showGridH", MessageBundle.lookup("PropSheet2.81")},
                        {"showGridV", MessageBundle.lookup("PropSheet2.83")},
                        {"barGradient", MessageBundle.lookup("PropSheet2.85")},
                        {"crossHair", "Enable Crosshairs"},
                        {"backgroundColour.shortDescription", MessageBundle.lookup("PropSheet2.89")},
                        {"plotBackgroundColour.shortDescription", MessageBundle.lookup("PropSheet2.91")},
                        {"titleColour.shortDescription", MessageBundle.lookup("PropSheet2.93")},
                        {"chartGridColour.shortDescription", MessageBundle.lookup("PropSheet2.123")},
                        {"barGradient.shortDescription", MessageBundle.lookup("PropSheet2.95")},
                        {"bar3D.shortDescription", MessageBundle.lookup("PropSheet2.97")},
                        {"pie3D.shortDescription", MessageBundle.lookup("PropSheet2.99")},
                        {"barAlpha.shortDescription", MessageBundle.lookup("PropSheet2.101")},
                        {"pieAlpha.shortDescription", MessageBundle.lookup("PropSheet2.103")},
                        {"pieLinkType.shortDescription", MessageBundle.lookup("PropSheet2.118")},
                        {"labelForeground.shortDescription", MessageBundle.lookup("PropSheet2.119")},
                        {"labelBackground.shortDescription", MessageBundle.lookup("PropSheet2.120")},
                        {"labelLinkColour.shortDescription", MessageBundle.lookup("PropSheet2.121")},
                        {"barItem.shortDescription", MessageBundle.lookup("PropSheet2.105")},
                        {"lineItem.shortDescription", "Show item labels on line charts."},
                        {"barShadow.shortDescription", "Show bar shadows on bar charts."},
                        {"showGridH.shortDescription", MessageBundle.lookup("PropSheet2.107")},
                        {"showGridV.shortDescription", MessageBundle.lookup("PropSheet2.109")},
                        {"crossHair.shortDescription", "Show crosshairs on line charts when chart is clicked."},
			{"barColour.shortDescription", MessageBundle.lookup("PropSheet2.113")}

		};
	}

}
