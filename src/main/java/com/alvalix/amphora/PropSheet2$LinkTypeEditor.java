package com.alvalix.amphora;

import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;

/**
 * PropertyEditor class for linkType combobox property editor
 */
public class PropSheet2$LinkTypeEditor extends ComboBoxPropertyEditor {

	public PropSheet2$LinkTypeEditor() {
		super();
		// The trailing comma adds no element, so exactly two choices are offered.
		String[] items = new String[] { "straight", "curved", };
		setAvailableValues(items);
	}
        
}
