/*
 * Builds a small entry panel for a blend, pairing a batch picker with a quantity spinner. The
 * picker lists the IDs of active batches, sorted by ID. The quantity label shows the batch size
 * unit taken from the shared options. The batch ID field is stored apart from the combo selection,
 * so callers set and read it on their own.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.AutoCompletionComboBox;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

class BlendForm extends FormPanel {

    private JComboBox batchCombo;
    /**
     * Set and read only through setBatchId and getBatchId; it is not derived from the combo
     * selection.
     */
    private String batchId;
    private JSpinner quantitySpinner;
    private SpinnerNumberModel quantityModel;

    BlendForm() {
        super();
        setLayout(new BorderLayout(5, 5));

        // Only active batches are listed. Because the combo is not editable, the user can pick
        // only these IDs.
        batchCombo = new AutoCompletionComboBox(
                queryColumn("SELECT BATCH_ID FROM BATCH WHERE ACTIVE=1 ORDER BY BATCH_ID;"));
        batchCombo.setEditable(false);
        batchCombo.setMaximumRowCount(14);
        batchCombo.setRenderer(new BatchListRenderer());
        batchCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        // Starts at zero, has no upper bound and steps by one, so a negative quantity cannot be
        // entered.
        quantityModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
        quantitySpinner = new JSpinner(quantityModel);
        //Get text field from the spinner editor
        ((JSpinner.DefaultEditor) quantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        // Two rows of label and control pairs: the batch first, then the quantity.
        JPanel entryPanel = new JPanel(new GridLayout(2, 2, 5, 5));
        JLabel blend = new JLabel(Messages.lookup("BlendPanel.4"));
        entryPanel.add(blend);
        entryPanel.add(batchCombo);

        // The label shows the abbreviated form of the batchSizeUnits option, for example "Quantity
        // (L)" if the abbreviation is "L".
        JLabel volume = new JLabel(Messages.lookup("Dialog.Quantity")
                + " (" + OptionsCache.getInstance().abbreviateUnit(
                OptionsCache.getOptions().get("batchSizeUnits").toString()) + ")");

        entryPanel.add(volume);
        entryPanel.add(quantitySpinner);

        add(entryPanel, BorderLayout.CENTER);

    }

    public final String getBatchId() {
        return batchId;
    }

    public final String getSelectedBatch() {
        if (batchCombo == null || batchCombo.getSelectedItem() == null) {
            return "";
        }
        // Single quotes are doubled so the ID can go inside a SQL string literal: "A'1" becomes
        // "A''1". An empty string is returned when nothing is selected.
        return batchCombo.getSelectedItem().toString().replaceAll("'", "''");
    }

    public final void setSelectedBatch(String s) {
        batchCombo.setSelectedItem(s);
    }

    public final void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public final double getQuantity() {
        return Double.parseDouble(quantitySpinner.getValue().toString());
    }

    public final void setQuantity(String q) {
        // Double.valueOf throws NumberFormatException when q is not numeric.
        quantityModel.setValue(Double.valueOf(q));
    }
}
