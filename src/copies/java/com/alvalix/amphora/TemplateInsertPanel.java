/*
 * Builds a form that collects a template name and three whole numbers for quantity, percent and
 * count. Each number is held in a spinner whose getter parses the spinner's value and whose setter
 * parses decimal text into an Integer. The name getter trims the text and doubles single quotes.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;

import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

// Referenced classes of package com.alvalix.amphora:
//            FormPanel, Messages

class TemplateInsertPanel extends FormPanel {

    private JTextField nameField;
    private JSpinner countSpinner;
    private JSpinner quantitySpinner;
    private JSpinner percentSpinner;

    public TemplateInsertPanel() {
        nameField = new JTextField();
        nameField.addMouseListener(mouseHandler);
        // Gives the name field a pale yellow background, RGB 255, 255, 204.
        nameField.setBackground(new Color(255, 255, 204));
        // Count runs from 0 to 1000 in steps of 1, and the model's initial 0 is replaced with 1
        // just below.
        SpinnerNumberModel spinnerModel = new SpinnerNumberModel(0, 0, 1000, 1);
        countSpinner = new JSpinner(spinnerModel);
        ((javax.swing.JSpinner.DefaultEditor) countSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        setCountValue("1");
        // 0x7fffffff is Integer.MAX_VALUE, so quantity is bounded only by the int range; it also
        // starts at 1.
        spinnerModel = new SpinnerNumberModel(0, 0, 0x7fffffff, 1);
        quantitySpinner = new JSpinner(spinnerModel);
        ((javax.swing.JSpinner.DefaultEditor) quantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        setQuantityValue("1");
        // Percent runs from 0 to 100 and keeps its initial value of 0.
        spinnerModel = new SpinnerNumberModel(0, 0, 100, 1);
        percentSpinner = new JSpinner(spinnerModel);
        ((javax.swing.JSpinner.DefaultEditor) percentSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
        // Widgets occupy rows 3, 5, 7 and 9, with row 1 left empty; the fifth column gets no
        // component in this panel.
        FormLayout formLayout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref", "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
        PanelBuilder pb = new PanelBuilder(formLayout);
        CellConstraints cc = new CellConstraints();
        // The panel lists name, quantity, percent and count from top to bottom, an order that
        // differs from the order the spinners are created.
        pb.addLabel(Messages.getString("TemplateInsertPanel.4"), cc.xy(1, 3));
        pb.add(nameField, cc.xyw(3, 3, 1));
        pb.addLabel(Messages.getString("TemplateInsertPanel.5"), cc.xy(1, 5));
        pb.add(quantitySpinner, cc.xyw(3, 5, 1));
        pb.addLabel(Messages.getString("TemplateInsertPanel.6"), cc.xy(1, 7));
        pb.add(percentSpinner, cc.xyw(3, 7, 1));
        pb.addLabel(Messages.getString("TemplateInsertPanel.7"), cc.xy(1, 9));
        pb.add(countSpinner, cc.xyw(3, 9, 1));
        add(pb.getPanel());
    }

    public final String getTemplateName() {
        // Example: " Joe's Blend " becomes "Joe''s Blend".
        return nameField.getText().trim().replaceAll("'", "''");
    }

    public final void setTemplateName(String s) {
        nameField.setText(s);
    }

    public final int getCountValue() {
        // The spinner holds an Integer, so its string form always parses.
        return Integer.parseInt(countSpinner.getValue().toString());
    }

    public final int getPercentValue() {
        return Integer.parseInt(percentSpinner.getValue().toString());
    }

    public final int getQuantityValue() {
        return Integer.parseInt(quantitySpinner.getValue().toString());
    }

    public final void setCountValue(String s) {
        // Text that is not a decimal integer throws NumberFormatException; the two setters below
        // behave the same way.
        countSpinner.setValue(Integer.valueOf(s));
    }

    public final void setQuantityValue(String s) {
        quantitySpinner.setValue(Integer.valueOf(s));
    }

    public final void setPercentValue(String s) {
        percentSpinner.setValue(Integer.valueOf(s));
    }
}
