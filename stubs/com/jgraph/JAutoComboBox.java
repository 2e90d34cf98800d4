/*
 * Stand-in for com.jgraph.JAutoComboBox, a library that no registry serves. Written from its
 * callers: an editable combo box that completes what is typed from its items. The completion is
 * handed on to jide-oss (AutoCompletionComboBox); the editor component is a JAutoTextField.
 */
package com.jgraph;

import com.jgraph.autocombo.JAutoTextField;
import com.jidesoft.swing.AutoCompletionComboBox;

import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class JAutoComboBox extends AutoCompletionComboBox {

    private boolean completing;

    public JAutoComboBox(Object[] items) {
        super(items);
    }

    public JAutoComboBox(List items) {
        super(new Vector(items));
    }

    public JAutoComboBox(ComboBoxModel model) {
        super(model);
    }

    protected void initComponents() {
        setEditor(new BasicComboBoxEditor() {
            protected JTextField createEditorComponent() {
                JAutoTextField field = new JAutoTextField();
                field.setBorder(null);
                return field;
            }
        });
        super.initComponents();
        completing = true;
    }

    /** Turns the completion of typed text from the items on or off. */
    public void setCompletion(boolean on) {
        if (on == completing) return;
        completing = on;
        if (on) getAutoCompletion().installListeners();
        else getAutoCompletion().uninstallListeners();
    }
}
