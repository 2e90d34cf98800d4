/*
 * Stand-in for com.l2fprod.common.beans.editor.ComboBoxPropertyEditor (the l2fprod property
 * sheet), which no registry serves: a property editor whose component is a combo box offering
 * the values that setAvailableValues gives it.
 */
package com.l2fprod.common.beans.editor;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class ComboBoxPropertyEditor extends AbstractPropertyEditor {

    public ComboBoxPropertyEditor() {
        editor = new JComboBox();
    }

    public void setAvailableValues(Object[] values) {
        ((JComboBox) editor).setModel(new DefaultComboBoxModel(values));
    }

    @Override
    public Object getValue() {
        return ((JComboBox) editor).getSelectedItem();
    }

    @Override
    public void setValue(Object value) {
        ((JComboBox) editor).setSelectedItem(value);
    }
}
