/*
 * Tells the property sheet which PropSheet2$Bean properties to show and groups them under three
 * category headings whose titles come from MessageBundle. Each addProperty registers one bean
 * property by name, and setCategory places it under the colours, 3D or miscellaneous heading.
 */
package com.alvalix.amphora;

import com.l2fprod.common.beans.BaseBeanInfo;

public class PropSheet2$BeanBeanInfo extends BaseBeanInfo {

	public PropSheet2$BeanBeanInfo() {
		// Binds these descriptors to PropSheet2$Bean, whose getter and setter names each added
		// property name must match.
		super(PropSheet2$Bean.class);

		
		addProperty("backgroundColour").setCategory(MessageBundle.lookup("PropSheet2.Colors"));
		addProperty("plotBackgroundColour").setCategory(MessageBundle.lookup("PropSheet2.Colors"));
                addProperty("chartGridColour").setCategory(MessageBundle.lookup("PropSheet2.Colors"));
                addProperty("titleColour").setCategory(MessageBundle.lookup("PropSheet2.Colors"));
                addProperty("labelBackground").setCategory(MessageBundle.lookup("PropSheet2.Colors"));
                addProperty("labelForeground").setCategory(MessageBundle.lookup("PropSheet2.Colors"));
                addProperty("labelLinkColour").setCategory(MessageBundle.lookup("PropSheet2.Colors"));
                addProperty("barColour").setCategory(MessageBundle.lookup("PropSheet2.Colors"));
                // barGradient is a boolean but sits under the colours heading next to barColour.
                addProperty("barGradient").setCategory(MessageBundle.lookup("PropSheet2.Colors"));
		addProperty("bar3D").setCategory(MessageBundle.lookup("PropSheet2.3D"));
		addProperty("pie3D").setCategory(MessageBundle.lookup("PropSheet2.3D"));
                // The two alpha flags share the 3D heading with bar3D and pie3D.
                addProperty("barAlpha").setCategory(MessageBundle.lookup("PropSheet2.3D"));
                addProperty("pieAlpha").setCategory(MessageBundle.lookup("PropSheet2.3D"));
                addProperty("showGridH").setCategory(MessageBundle.lookup("PropSheet2.Misc"));
                addProperty("showGridV").setCategory(MessageBundle.lookup("PropSheet2.Misc"));
                addProperty("lineItem").setCategory(MessageBundle.lookup("PropSheet2.Misc"));
                addProperty("barItem").setCategory(MessageBundle.lookup("PropSheet2.Misc"));
                addProperty("barShadow").setCategory(MessageBundle.lookup("PropSheet2.Misc"));
		addProperty("crossHair").setCategory(MessageBundle.lookup("PropSheet2.Misc"));
		// pieLinkType alone gets a custom editor, so the sheet offers a combo box of
		// PropSheet2$LinkTypeEditor's values instead of free text.
		addProperty("pieLinkType").setCategory(MessageBundle.lookup("PropSheet2.Misc")).setPropertyEditorClass(PropSheet2$LinkTypeEditor.class);
	}

}
