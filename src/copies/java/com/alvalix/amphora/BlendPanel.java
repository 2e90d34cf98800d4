/*
 * Builds a form for choosing an active batch and a quantity, laid out as a two-by-two grid of
 * labels and inputs. The batch combo is filled once, when the panel is built, so batches activated
 * later only appear in a new panel. Callers read the choice back through getBatch and getQuantity.
 * A separate batch id is kept through setBatchId and getBatchId, and no combo change updates it.
 */
package com.alvalix.amphora;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

class BlendPanel extends FormPanel {
    private JComboBox batchCombo;
    private JSpinner quantitySpinner;
    private String batchId;
    private SpinnerNumberModel quantityModel;

    BlendPanel() {
        JPanel dialogPanel;
        dialogPanel = this;
        dialogPanel.setLayout(new BorderLayout(5,5));

        //──────────────────────────────────────────────────────────────
        // select source batch
        //──────────────────────────────────────────────────────────────

        String rs = "SELECT BATCH_ID FROM BATCH WHERE ACTIVE='TRUE' ORDER BY BATCH_ID;";
        // Items are the BATCH_ID values of rows whose ACTIVE column is 'TRUE', in ascending order.
        batchCombo = new JComboBox(queryColumn(rs));
        batchCombo.setEditable(false);
        batchCombo.setMaximumRowCount(14);
        batchCombo.setRenderer(new BatchListRenderer());

        //──────────────────────────────────────────────────────────────
        // set main quantity
        //──────────────────────────────────────────────────────────────

        quantityModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1);
        // The model starts at 0.0, has no upper bound and steps by 1.
        quantitySpinner = new JSpinner(quantityModel);
        ((JSpinner.DefaultEditor) quantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        JPanel amountPanel = new JPanel(new GridLayout(2, 2 ,5 ,5));
        
        amountPanel.add(new JLabel(Messages.getString("BlendPanel.4")));
        amountPanel.add(batchCombo);
        amountPanel.add(new JLabel(Messages.getString("Dialog.Quantity") + " (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + ")"));
        amountPanel.add(quantitySpinner);
        
        dialogPanel.add(amountPanel, BorderLayout.CENTER);
    }

    public final String getBatchId() {
        return batchId;
    }

    public final String getBatch() {
        String batch = "";

        if ((batchCombo != null) && (batchCombo.getSelectedItem() != null)) {
            // Single quotes are doubled so the name can sit inside a quoted SQL literal. With no
            // selection the result is the empty string.
            batch = batchCombo.getSelectedItem().toString().replaceAll("'", "''");
        }

        return batch;
    }

    public final void setBatch(String batch) {
        // The combo is not editable, so a name that is not among the loaded batches leaves the
        // current selection as it was.
        batchCombo.setSelectedItem(batch);
    }

    public final void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public final double getQuantity() {
        return Double.parseDouble(quantitySpinner.getValue().toString());
    }

    public final void setQuantity(String quantity) {
        // Double.valueOf throws NumberFormatException for text that is not a number, e.g. "12.5"
        // is accepted but "" is not.
        quantityModel.setValue(Double.valueOf(quantity));
    }
}
