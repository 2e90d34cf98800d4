package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgraph.JAutoComboBox;
import com.jgraph.autocombo.JAutoTextField;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MaterialPanel extends FormPanel {

    private Amphora app;

    private DatePicker2 datePicker;

    private String containerName;

    private JSpinner batchSizeSpinner;

    private JSpinner quantitySpinner;

    private JSpinner lossSpinner;

    private JSpinner yieldSpinner;

    private String batchId = "";

    private JTextArea noteArea;

    private JButton selectButton;

    private BatchForm containerModel;

    private JAutoComboBox containerCombo;

    /**
     * Constructor.  Build panel.
     */
    public MaterialPanel(Amphora app) {
        super();
        this.app = app;
        containerModel = new BatchForm(this.app);

        datePicker = new DatePicker2(new Date(),
                Formatters.getInstance().getCustomDateFormat());
        ChangeListener changeListener = new ChangeListener() {
            public final void stateChanged(ChangeEvent e) {
                if (e.getSource() == batchSizeSpinner || e.getSource() == quantitySpinner) {
                    double batchSize = getBatchSize();
                    double quantity = getQuantity();
                    setLoss(Double.toString(batchSize + quantity));
                }
                if (e.getSource() == lossSpinner) {
                    setYield(Double.toString(computeYield()));
                }
            }
        };
        ActionListener buttonListener = new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                if (e.getSource() == selectButton) {
                    JOptionPane pane = new JOptionPane(containerModel, JOptionPane.PLAIN_MESSAGE,
                            JOptionPane.OK_CANCEL_OPTION);
                    JDialog dialog = pane.createDialog(MaterialPanel.this, Messages.getString("Dialog.Select"));
                    dialog.setVisible(true);

                    Integer value = (Integer) pane.getValue();
                    if (value != null && value.intValue() == 0) {
                        if (containerModel.getSelectedContainers().length > 1) {
                            containerCombo.setSelectedItem(Messages.getString("Dialog.Multiple"));
                        } else {
                            containerCombo.setSelectedItem(containerModel.getSelectedContainer());
                        }
                    } else {
                        containerModel.clearSelection();
                    }
                    dialog.dispose();
                }
            }
        };
        Double value = new Double(0.0);
        Double min = new Double(0);
        Double max = new Double(Double.POSITIVE_INFINITY);
        Double step = new Double(1.0);
        SpinnerNumberModel model1 = new SpinnerNumberModel(value, min, max, step);
        SpinnerNumberModel model2 = new SpinnerNumberModel(value, min, max, step);
        SpinnerNumberModel model3 = new SpinnerNumberModel(value, min, max, step);
        SpinnerNumberModel model4 = new SpinnerNumberModel(value, min, max, step);
        batchSizeSpinner = new JSpinner(model1);
        batchSizeSpinner.addChangeListener(changeListener);
        JFormattedTextField field = ((JSpinner.DefaultEditor) batchSizeSpinner.getEditor()).getTextField();
        field.addMouseListener(mouseHandler);

        quantitySpinner = new JSpinner(model2);
        quantitySpinner.addChangeListener(changeListener);
        field = ((JSpinner.DefaultEditor) quantitySpinner.getEditor()).getTextField();
        field.addMouseListener(mouseHandler);

        lossSpinner = new JSpinner(model3);
        lossSpinner.addChangeListener(changeListener);
        field = ((JSpinner.DefaultEditor) lossSpinner.getEditor()).getTextField();
        field.addMouseListener(mouseHandler);

        yieldSpinner = new JSpinner(model4);
        field = ((JSpinner.DefaultEditor) yieldSpinner.getEditor()).getTextField();
        field.addMouseListener(mouseHandler);

        containerCombo = new JAutoComboBox(getContainerNames());
        containerCombo.setMaximumRowCount(10);
        containerCombo.setEditable(true);
        containerCombo.setSelectedItem(null);
        containerCombo.setStrict(false);
        ContainerCellRenderer renderer = new ContainerCellRenderer();
        containerCombo.setRenderer(renderer);
        if (app.getStatusText().equals("edit")) {
            containerCombo.setCompletion(false);
        } else {
            containerCombo.setCompletion(true);
        }
        if (containerCombo.getItemCount() == 1 && !app.getStatusText().equals("edit") &&
                !app.getStatusText().equals("newCopy")) {
            containerCombo.setSelectedIndex(0);
        }
        selectButton = new JButton("", Icons.getInstance().getTableSelect());
        selectButton.addActionListener(buttonListener);
        selectButton.setToolTipText(Messages.getString("Dialog.Select"));

        JPanel notePanel = new JPanel(new BorderLayout());
        notePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        noteArea = new JTextArea(10, 25);
        noteArea.setLineWrap(true);
        noteArea.setWrapStyleWord(true);
        JScrollPane scrollPane = new JScrollPane(noteArea,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        noteArea.addMouseListener(mouseHandler);
        notePanel.add(scrollPane, BorderLayout.CENTER);

        FormLayout layout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref",
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.border(com.jgoodies.forms.factories.Borders.TABBED_DIALOG);
        CellConstraints cc = new CellConstraints();
        builder.addLabel(Messages.getString("Dialog.Date"), cc.xy(1, 3));
        builder.add(datePicker, cc.xyw(3, 3, 1));

        builder.addLabel(Messages.getString("Dialog.Container"), cc.xy(1, 5));
        builder.add(containerCombo, cc.xyw(3, 5, 1));
        builder.add(selectButton, cc.xyw(5, 5, 1));
        builder.addSeparator("", cc.xyw(1, 7, 3));
        builder.addLabel(new StringBuffer().append(Messages.getString("PressPanel.8")).append(" (").
                append(OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").
                toString())).append(")").toString(), cc.xy(1, 9));
        builder.add(batchSizeSpinner, cc.xyw(3, 9, 1));
        builder.addLabel(new StringBuffer().append(Messages.getString("PressPanel.12")).append(" (").
                append(OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").
                toString())).append(")").toString(), cc.xy(1, 11));
        builder.add(quantitySpinner, cc.xyw(3, 11, 1));
        builder.addLabel(new StringBuffer().append(Messages.getString("PressPanel.16")).append(" (").
                append(OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").
                toString())).append(")").toString(), cc.xy(1, 13));
        builder.add(lossSpinner, cc.xyw(3, 13, 1));
        builder.addSeparator("", cc.xyw(1, 15, 3));
        builder.addLabel(new StringBuffer().append(Messages.getString("PressPanel.21")).append(" (").
                append(OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").
                toString())).append("/").append(OptionsCache.getOptions().get("fruitUnits")).append(")").toString(),
                cc.xy(1, 17));
        builder.add(yieldSpinner, cc.xyw(3, 17, 1));
        JideTabbedPane pane = new JideTabbedPane();
        pane.setTabShape(3);
        pane.addTab(Messages.getString("Dialog.General"), builder.getPanel());
        pane.addTab(Messages.getString("Dialog.Note"), notePanel);
        pane.setMnemonicAt(0, KeyEvent.VK_G);
        pane.setMnemonicAt(1, KeyEvent.VK_N);
        add(pane);
    }

    /**
     * Compute yield for batch information.
     *
     * @return The computed Yield.
     */
    public final double computeYield() {
        String batchId, qry;
        double sum = 0;
        ResultSet rs;
        if (app.getBatchName().endsWith(")")) {
            batchId = app.getSelectionModel().getSelectedBatchId();
        } else {
            batchId = app.getBatch().getId();
        }
        qry = new StringBuffer().append("SELECT SUM(FRUIT_QUANTITY) FROM CRUSH WHERE BATCH_ID='").
                append(batchId).append("'").toString();
        rs = Database.getInstance().executeQuery(qry);
        try {
            if (rs.next()) {
                double num = rs.getDouble(1);
                double denom = getLoss();
                if (num != 0) {
                    sum = denom / num;
                }
            }
        } catch (SQLException ex) {
            MessageDialogs.showError(this, ex.getMessage());
        } finally {
            try {
                rs.close();
            } catch (SQLException ex2) {
                ex2.printStackTrace();
            }
        }
        return sum;
    }

    /**
     * Getter method for date property.  Date returned as a String.
     *
     * @return The date value entered.
     */
    public final String getFormattedDate() {
        Date date = datePicker.getDate();
        return Formatters.getInstance().getDateFormat().format(date);
    }

    /**
     * Getter method for batch size property.
     *
     * @return The batch size value entered.
     */
    public final double getBatchSize() {
        return Double.parseDouble(batchSizeSpinner.getValue().toString());
    }

    /**
     * Getter method for containerName property.
     *
     * @return The containerName value entered.
     */
    public final String getContainerName() {
        return containerName;
    }

    /**
     * Getter method for note property.
     *
     * @return The note value entered.
     */
    public final String getNote() {
        return noteArea.getText().replaceAll("'", "''");
    }

    /**
     * Getter method for container property.
     *
     * @return The container value entered.
     */
    public final String getContainer() {
        String container = "";
        if (containerCombo.getSelectedItem() != null) {
            container = ((JAutoTextField) containerCombo.getEditor().getEditorComponent()).getText();
            container = container.trim().replaceAll("'", "''");
        }
        return container;
    }

    /**
     * Getter method for containerData property.
     *
     * @return The container data entered.
     */
    public final Object[] getContainerData() {
        return containerModel.getSelectedContainers();
    }

    /**
     * Getter method for quantity property.
     *
     * @return The quantity value entered.
     */
    public final double getQuantity() {
        return Double.parseDouble(quantitySpinner.getValue().toString());
    }

    /**
     * Getter method for loss property.
     *
     * @return The loss value entered.
     */
    public final double getLoss() {
        return Double.parseDouble(lossSpinner.getValue().toString());
    }

    /**
     * Getter method for batch ID property.
     *
     * @return The batch ID of this batch.
     */
    public final String getBatchId() {
        return batchId;
    }

    /**
     * Getter method for yield value property.
     *
     * @return The yield value for this batch.
     */
    public final double getYieldValue() {
        return Double.parseDouble(yieldSpinner.getValue().toString());
    }

    /**
     * Getter method for knownContainerNames property.  Look for names of containers
     * used with this batch.
     *
     * @return All known container names in the container status table for this batch.
     */
    public final Object[] getContainerNames() {
        String batchId;
        if (app.getBatchName().endsWith(")")) {
            batchId = app.getSelectionModel().getSelectedBatchId();
        } else {
            batchId = app.getBatch().getId();
        }
        ArrayList containers = new ArrayList();
        if (!batchId.equals("")) {
            String qry = new StringBuffer().append("SELECT DISTINCT NAME FROM CONTAINER_STATUS WHERE BATCH_ID='").
                    append(batchId).append("' ORDER BY NAME;").toString();
            ResultSet rs = Database.getInstance().executeQuery(qry);
            try {
                while (rs.next()) {
                    containers.add(rs.getString(1));
                }
            } catch (SQLException ex) {
                MessageDialogs.showError(this, ex.getMessage());
            } finally {
                try {
                    rs.close();
                } catch (SQLException ex2) {
                    ex2.printStackTrace();
                }
            }
        }
        return containers.toArray();
    }

    /**
     * Setter method for date property.
     *
     * @param date A date to set.
     */
    public final void setDate(Date date) {
        try {
            datePicker.setDate(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Setter method for batch ID property.  Accepts a new batch ID value
     * to set.
     *
     * @param s A string to set.
     */
    public final void setBatchId(String s) {
        batchId = s;
    }

    /**
     * Setter method for batch size property.  Accepts a new batchSize value
     * to set.
     *
     * @param amount The value as a string.
     */
    public final void setBatchSize(String amount) {
        batchSizeSpinner.setValue(Double.valueOf(amount));
    }

    /**
     * Setter method for containerName property.  Accepts a new containerName value
     * to set.
     *
     * @param s A string to set.
     */
    public final void setContainerName(String s) {
        containerName = s;
    }

    /**
     * Setter method for note property.
     *
     * @param s A string to set.
     */
    public final void setNote(String s) {
        noteArea.setText(s);
    }

    /**
     * Setter method for container property.  Accepts a new container value
     * to set.
     *
     * @param s A string to set.
     */
    public final void setContainer(String s) {
        containerCombo.setSelectedItem(s);
    }

    /**
     * Setter method for quantity property.  Accepts a new quantity value
     * to set.
     *
     * @param amount The value as a string.
     */
    public final void setQuantity(String amount) {
        quantitySpinner.setValue(Double.valueOf(amount));
    }

    /**
     * Setter method for loss property.  Accepts a new loss value
     * to set.
     *
     * @param amount The value as a string.
     */
    public final void setLoss(String amount) {
        lossSpinner.setValue(Double.valueOf(amount));
    }

    /**
     * Setter method for yield property.  Accepts a new yield value
     * to set.
     *
     * @param amount The value as a string.
     */
    public final void setYield(String amount) {
        yieldSpinner.setValue(Double.valueOf(amount));
    }

    /**
     * Set visibility of select button.
     *
     * @param visible A flag to set visibility.
     */
    public final void setSelectButtonVisible(boolean visible) {
        selectButton.setVisible(visible);
    }
}
