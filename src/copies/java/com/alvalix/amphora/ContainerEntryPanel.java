package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgraph.JAutoComboBox;
import com.jgraph.autocombo.JAutoTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;

/**
 * 
 * This class implements a container entry panel.
 * 
 */
class ContainerEntryPanel extends FormPanel {

    private JAutoComboBox containerCombo;

    private JTextArea noteArea;

    private JComboBox processCombo;

    private String selectedName;

    private DatePicker2 datePicker;

    private JButton selectButton;

    private BatchForm listModel;

    private JSpinner volumeSpinner;

    private Amphora amphora;

    /**
     * Create the panel.
     * 
     * @param a
     *            a reference to the main application
     */
    public ContainerEntryPanel(final Amphora a) {

        amphora = a;

        listModel = new BatchForm(amphora);

        datePicker = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());

        ActionListener al = new ActionListener() {

            public final void actionPerformed(ActionEvent e) {

                if (e.getSource() == selectButton) {
                    JOptionPane pane = new JOptionPane(listModel, JOptionPane.PLAIN_MESSAGE,
                            JOptionPane.OK_CANCEL_OPTION);

                    JDialog dialog = pane.createDialog(ContainerEntryPanel.this, Messages
                            .getString("Dialog.Select"));

                    dialog.setVisible(true);

                    Integer value = (Integer) pane.getValue();

                    if (value == null || value.intValue() != JOptionPane.OK_OPTION) {
                        listModel.clearSelection();
                    } else {
                        if (listModel.getSelectedContainers().length > 1) {
                            containerCombo.setSelectedItem(Messages.getString("Dialog.Multiple"));
                        } else {
                            containerCombo.setSelectedItem(listModel.getSelectedContainer());
                        }
                    }
                    dialog.dispose();
                } else if (e.getSource() == containerCombo) {
                    loadProcess();
                }
            }
        };

        SpinnerNumberModel volumeSpinnerModel = new SpinnerNumberModel(0.0, 0.0,
                Double.POSITIVE_INFINITY, 1.0);

        volumeSpinner = new JSpinner(volumeSpinnerModel);

        ((JSpinner.DefaultEditor) volumeSpinner.getEditor()).getTextField().addMouseListener(
                mouseHandler);

        String[] itemStrings = new String[] { Messages.getString("Process.Crush"),
                Messages.getString("Process.Settle"), Messages.getString("Process.Soak"),
                Messages.getString("Process.Alc"), Messages.getString("Process.Mal"),
                Messages.getString("Process.Stable"), Messages.getString("Process.Bulk"),
                Messages.getString("Process.Sur"), Messages.getString("Process.Bottle") };

        processCombo = new JComboBox(itemStrings);

        processCombo.setEditable(false);

        processCombo.setSelectedItem(Messages.getString("Process.Bulk"));

        containerCombo = new JAutoComboBox(loadContainers());

        containerCombo.setEditable(true);

        containerCombo.setMaximumRowCount(10);

        containerCombo.setSelectedItem(null);

        containerCombo.setRenderer(new ContainerCellRenderer());

        containerCombo.setStrict(false);

        containerCombo.addActionListener(al);

        // Completion of box is disabled when editing container.

        if (amphora.getStatusText().equals("edit")) {
            containerCombo.setCompletion(false);
        } else {
            containerCombo.setCompletion(true);
        }

        // A single container is available -- select it,
        // unless editing or copying.

        if (containerCombo.getItemCount() == 1) {
            if (!amphora.getStatusText().equals("edit")
                    && !amphora.getStatusText().equals("newCopy")) {
                containerCombo.setSelectedIndex(0);
            }
        }

        selectButton = new JButton("", Icons.getInstance().getTableSelect());

        selectButton.addActionListener(al);

        selectButton.setToolTipText(Messages.getString("Dialog.Select"));

        // Notes area.
        noteArea = new JTextArea(10, 25);

        noteArea.setLineWrap(true);

        noteArea.setWrapStyleWord(true);

        JScrollPane noteScrollPane = new JScrollPane(noteArea,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        noteArea.addMouseListener(mouseHandler);

        // Build panels.

        // Main panel.

        FormLayout layout = new FormLayout("fill:pref:grow, 5dlu,"
                + "fill:pref:grow,3dlu,fill:pref",

        "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,"
                + "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");

        PanelBuilder builder = new PanelBuilder(layout);

        CellConstraints cc = new CellConstraints();

        builder.addLabel(Messages.getString("Dialog.Date"), cc.xy(1, 3));
        builder.add(datePicker, cc.xyw(3, 3, 1));

        builder.addLabel(Messages.getString("Dialog.Container"), cc.xy(1, 5));
        builder.add(containerCombo, cc.xyw(3, 5, 1));
        builder.add(selectButton, cc.xyw(5, 5, 1));

        builder.addLabel(Messages.getString("Dialog.Process"), cc.xy(1, 7));
        builder.add(processCombo, cc.xyw(3, 7, 1));

        builder.addLabel(Messages.getString("TastingPanel.18"), cc.xy(1, 9));
        builder.add(volumeSpinner, cc.xyw(3, 9, 1));

        builder.addSeparator(Messages.getString("Dialog.Note"), cc.xyw(1, 13, 3));
        builder.add(noteScrollPane, cc.xyw(1, 15, 3));

        add(builder.getPanel());
    }

    /**
     * Get a container name.
     * 
     * @return a string of name
     */

    public final String getContainer() {

        if (containerCombo.getSelectedItem() != null) {

            return ((JAutoTextField) containerCombo.getEditor().getEditorComponent()).getText()
                    .trim().replaceAll("'", "''");

        } else {

            return "";
        }
    }

    /**
     * Get the containers chosen in the selection dialog.
     * 
     * @return an object
     */
    public final Object[] getContainerChoices() {

        return listModel.getSelectedContainers();
    }

    /**
     * Get the date as a formatted date string.
     * 
     * @return the date string
     */

    public final String getDateText() {

        Date d = datePicker.getDate();

        return Formatters.getInstance().getDateFormat().format(d);
    }

    /**
     * Get the selected container name.
     * 
     * @return a container name.
     */
    public final String getSelectedName() {

        return selectedName;
    }

    /**
     * Get the note.
     * 
     * @return the note text
     */

    public final String getNote() {

        return noteArea.getText().replaceAll("'", "''");
    }

    /**
     * Get the current process stage.
     * 
     * @return a string of process stage
     */
    public final String getProcess() {

        if (processCombo.getSelectedItem() != null) {
            return processCombo.getSelectedItem().toString().replaceAll("'", "''");
        } else {
            return "";
        }
    }

    /**
     * Get the selected volume.
     * 
     * @return a double of volume
     */

    public final double getVolume() {

        return Double.parseDouble(volumeSpinner.getValue().toString());
    }

    /**
     * Load distinct container names from the batch.
     * <p>
     * Used to pre-fill the container combo box.
     * 
     * @return an object array of container names.
     */
    public final Object[] loadContainers() {
        String batchId = "";

        // If batch name ends with ")", it is a sub-batch call
        // Otherwise, it is a base batch call
        if (amphora.getBatchName().endsWith(")"))
            batchId = amphora.getSelectionModel().getBatchId();
        else
            batchId = amphora.getBatch().getId();

        ResultSet rs;

        ArrayList<String> ct = new ArrayList<String>();

        // Skip the query when there is no batch id.

        if (!batchId.equals("")) {

            String sq = "SELECT DISTINCT NAME FROM CONTAINER_STATUS WHERE "
                    + "BATCH_ID='" + batchId + "' ORDER BY NAME;";

            rs = Database.getInstance().executeQuery(sq);

            try {

                while (rs.next()) {

                    ct.add(rs.getString(1));
                }

            } catch (SQLException s) {

                MessageDialogs.showError(this, s.getMessage());

            } finally {

                try {

                    rs.close();

                } catch (SQLException s) {

                    s.printStackTrace();
                }
            }

        }

        return ct.toArray();
    }

    /**
     * Set a container.
     */
    public final void setContainer(String n) {

        containerCombo.setSelectedItem(n);
    }

    /**
     * Set the date to display.
     * 
     * @param d
     *            the date
     */

    public final void setDate(Date d) {

        try {
            datePicker.setDate(d);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Set the selected container name.
     * 
     * @param d
     */
    public final void setSelectedName(String d) {

        selectedName = d;
    }

    /**
     * Set the note to display using a string.
     * 
     * @param n
     *            the note text
     */

    public final void setNote(String n) {

        noteArea.setText(n);
    }

    /**
     * Set current stage
     * 
     * @param c
     */
    public final void setProcess(String c) {

        processCombo.setSelectedItem(c);
    }

    /**
     * Set whether to view the pick button or not.
     * 
     * @param b
     *            a boolean
     */
    public final void setSelectButtonVisible(boolean b) {

        selectButton.setVisible(b);
    }

    /**
     * Set the volume.
     */
    public final void setVolume(String v) {

        volumeSpinner.setValue(Double.valueOf(v));
    }

    /**
     * Load the process of a given container.
     * <p>
     * <br>
     * Used when selecting a container from the combo menu. <br>
     * Process name from the table is used to set combo box.
     * <p>
     * This method is not used to set the selection box.
     */
    public final void loadProcess() {

        String container = getContainer();

        String batchId = "";

        // If batch name ends with ")", it is a sub-batch call
        // Otherwise, it is a base batch call
        if (amphora.getBatchName().endsWith(")"))
            batchId = amphora.getSelectionModel().getBatchId();
        else
            batchId = amphora.getBatch().getId();

        ResultSet rs;

        String process = "";

        String sq2 = "SELECT PROCESS FROM CONTAINER_STATUS WHERE "
                + "NAME='" + container + "' " + "AND BATCH_ID='" + batchId + "'";

        rs = Database.getInstance().executeQuery(sq2);

        try {

            if (rs.next()) {

                process = rs.getString(1);

                setProcess(process);
            }

        } catch (SQLException s) {

            s.printStackTrace();

        } finally {

            try {

                rs.close();

            } catch (SQLException s) {

                s.printStackTrace();
            }
        }

    }

}
