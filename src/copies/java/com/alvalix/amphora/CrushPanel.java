/*
 * Builds a three-tab form for recording a crush: date, target container, source harvest, quantity,
 * cost option, a harvest list and a note. One shared listener drives it. The container button
 * opens a BatchForm picker. The harvest button opens a HarvestListPanel picker and totals several
 * harvests. Choosing a harvest in the combo fills the spinner with what is left uncrushed. When
 * Amphora's status is "edit", auto-completion and the combo recalculation are off, so values
 * loaded through the setters stay as set. Getters read the widgets back, doubling single quotes in
 * text meant for SQL.
 */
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
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;

class CrushPanel extends FormPanel {
    private CustomDatePicker dateField;
    private JSpinner quantitySpinner;
    private JAutoComboBox containerCombo;
    private JPanel harvestPanel;
    private JList harvestList;
    private JAutoComboBox harvestCombo;
    private JCheckBox costCheckBox;
    private JButton containerButton;
    private JButton harvestButton;
    private JTextArea noteArea;
    /**
     * BatchForm used as the container picker. Its selection carries over between openings unless a
     * dialog is cancelled.
     */
    private BatchForm harvestModel;
    /**
     * HarvestListPanel shown by the harvest button. Its selected units become selectedHarvests
     * when the dialog is confirmed.
     */
    private HarvestListPanel quantityModel;
    private Amphora amphora;
    private String query;
    /**
     * Only set and read through setHarvestId and getHarvestId; no widget updates it.
     */
    private String harvestId;
    /**
     * Harvests chosen in the last confirmed harvest dialog; null until a dialog is confirmed.
     */
    private Object[] selectedHarvests;

    public CrushPanel(Amphora objRef) {
        JPanel crushPanel;
        JideTabbedPane dialogTabbedPane;
        JScrollPane scroller;

        amphora = objRef;
        harvestModel = new BatchForm(amphora);
        // Prepared once here, so every container dialog opened later reuses this same form and its
        // state.
        harvestModel.selectEmptyContainers();

        dateField = new CustomDatePicker(new Date(), Formatters.getInstance().getCustomDateFormat());

        //──────────────────────────────────────────────────────────────
        // called when a button is hit or a harvest is chosen
        //──────────────────────────────────────────────────────────────

        ActionListener clickListener = new ActionListener() {
            // One listener serves both buttons and the harvest combo, telling them apart by event
            // source.
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == containerButton) {
                    JOptionPane optionPane = new JOptionPane(harvestModel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

                    JDialog dialog = optionPane.createDialog(CrushPanel.this, Messages.getString("Dialog.Select"));
                    dialog.setVisible(true);

                    // getValue holds the pressed option as an Integer, or null when the dialog is
                    // closed without a button. Null and cancel are both treated as not confirmed.
                    Integer value = (Integer) optionPane.getValue();

                    if ((value != null) && (value == JOptionPane.OK_OPTION)) {
                        // With more than one container the combo shows the localized
                        // "Dialog.Multiple" text instead of a name, while getHarvests still
                        // returns the full selection.
                        if (harvestModel.getSelectedContainers().length > 1) {
                            containerCombo.setSelectedItem(Messages.getString("Dialog.Multiple"));
                        } else {
                            containerCombo.setSelectedItem(harvestModel.getSelectedContainer());
                        }
                    } else {
                        // Cancelling clears the picker so an unconfirmed choice is not carried
                        // into the next opening.
                        harvestModel.clearSelection();
                    }

                    dialog.dispose();
                } else if (e.getSource() == harvestButton) {
                    // The panel's checkbox is hidden before it is placed in the dialog.
                    quantityModel.setCheckBoxVisible(false);

                    JOptionPane optionPane = new JOptionPane(quantityModel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

                    JDialog dialog = optionPane.createDialog(CrushPanel.this, Messages.getString("CrushPanel.5"));
                    dialog.setVisible(true);

                    Integer value = (Integer) optionPane.getValue();

                    if ((value != null) && (value == JOptionPane.OK_OPTION)) {
                        Object[] selectedUnits = quantityModel.getSelectedUnits();
                        selectedHarvests = new Object[selectedUnits.length];
                        selectedHarvests = selectedUnits;

                        //──────────────────────────────────────────────────────────
                        // sum the quantities of the selected harvests
                        //──────────────────────────────────────────────────────────

                        if (selectedUnits.length > 1) {
                            // Outside "edit" status, selecting this marker fires the listener
                            // again for harvestCombo before the loop below runs. The total set
                            // after the loop then replaces any spinner value that nested call
                            // wrote, and the marker check at the end of that branch keeps it from
                            // replacing the list.
                            harvestCombo.setSelectedItem(Messages.getString("CrushPanel.30"));
                            double total = 0;
                            double harvestQuantity = 0;
                            query = "";
                            Database dbm = Database.getInstance();
                            ResultSet r = null;

                            for (int i = 0; i < selectedUnits.length; i++) {
                                String harvestId = selectedUnits[i].toString().replaceAll("'", "''");
                                query = "SELECT QUANTITY FROM VINEYARD_HARVEST WHERE HARVEST_ID='" + harvestId + "'";
                                r = dbm.executeQuery(query);

                                try {
                                    if (r.next()) {
                                        harvestQuantity = r.getDouble(1);
                                    }
                                } catch (SQLException sqle) {
                                    MessageDialogs.showError(CrushPanel.this, sqle.getMessage());
                                } finally {
                                    try {
                                        r.close();
                                    } catch (SQLException se) {
                                        se.printStackTrace();
                                    }
                                }

                                // Example: selected harvests of 800 and 450 give a total of 1250,
                                // which becomes the spinner value.
                                total += harvestQuantity;
                            }

                            // The total is passed as text and parsed back by Double.valueOf in
                            // setQuantity.
                            setQuantity(Double.toString(total));

                            //──────────────────────────────────────────────────────
                            // update visible list
                            //──────────────────────────────────────────────────────
                            harvestList.setListData(selectedUnits);
                        } else {
                            // Otherwise the panel's single selected unit goes into the combo,
                            // which outside "edit" status fires the branch below to compute its
                            // remaining quantity.
                            harvestCombo.setSelectedItem(quantityModel.getSelectedUnit());
                        }
                    }

                    dialog.dispose();
                } else if ((e.getSource() == harvestCombo) && !amphora.getStatusText().equals("edit")) {
                    //──────────────────────────────────────────────────────────────
                    // set available quantity based on what's selected
                    //──────────────────────────────────────────────────────────────

                    double harvestQuantity = 0;
                    double crushedQuantity = 0;
                    query = "";

                    // Reads the editor text, not the selected item, so typed text counts. An empty
                    // result skips every update below.
                    String harvestId = getHarvestSelection();

                    if (!harvestId.equals("")) {
                        //──────────────────────────────────────────────────────
                        // update quantity spinner
                        //──────────────────────────────────────────────────────

                        query = "SELECT SUM(QUANTITY) FROM HARVEST_MAP WHERE HARVEST_ID='" + harvestId + "'";
                        Database dbm = Database.getInstance();
                        ResultSet r = dbm.executeQuery(query);

                        try {
                            if (r.next()) {
                                // SUM over no rows is SQL NULL, which getDouble reads as 0, so a
                                // harvest with no mappings counts as nothing crushed yet.
                                crushedQuantity = r.getDouble(1);
                            }
                        } catch (SQLException sqle) {
                            // A failure reading the crushed sum is only printed, so the harvest
                            // quantity is then used without subtraction.
                            sqle.printStackTrace();
                        } finally {
                            try {
                                r.close();
                            } catch (SQLException se) {
                                se.printStackTrace();
                            }
                        }

                        query = "SELECT QUANTITY FROM VINEYARD_HARVEST WHERE HARVEST_ID='" + harvestId + "'";
                        r = dbm.executeQuery(query);

                        try {
                            if (r.next()) {
                                harvestQuantity = r.getDouble(1);
                                // Remaining is harvest quantity minus already crushed, e.g. 1200 -
                                // 500 = 700 goes into the spinner.
                                harvestQuantity -= crushedQuantity;

                                // A negative remainder, where more is mapped than was harvested,
                                // leaves the spinner as it was.
                                if (harvestQuantity >= 0) {
                                    setQuantity(Double.toString(harvestQuantity));
                                }
                            }
                        } catch (SQLException sqle) {
                            MessageDialogs.showError(CrushPanel.this, sqle.getMessage());
                        } finally {
                            try {
                                r.close();
                            } catch (SQLException se) {
                                se.printStackTrace();
                            }
                        }

                        //──────────────────────────────────────────────────────
                        // show the selection in the harvest list unless
                        // multiple harvests are chosen
                        //──────────────────────────────────────────────────────
                        String[] list = new String[1];
                        // getHarvestSelection returned non-empty text, which only happens with a
                        // selected item, so getSelectedItem is not null here.
                        list[0] = harvestCombo.getSelectedItem().toString();

                        // The multi-harvest marker is skipped, so the list built from the harvest
                        // dialog stays visible.
                        if (!list[0].equals(Messages.getString("CrushPanel.30"))) {
                            harvestList.setListData(list);
                        }
                    }
                }
            }
        };

        quantityModel = new HarvestListPanel(amphora);

        // Starts at 0.0, has no upper bound and steps by 1.
        SpinnerNumberModel spinnerModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1);
        quantitySpinner = new JSpinner(spinnerModel);
        ((JSpinner.DefaultEditor) quantitySpinner.getEditor()).getTextField()
                                                              .addMouseListener(mouseHandler);

        containerCombo = new JAutoComboBox(amphora.getContainerNames());
        containerCombo.setMaximumRowCount(10);
        containerCombo.setEditable(true);
        // Starts with nothing selected. Because it is editable, getContainer reads whatever text
        // is typed.
        containerCombo.setSelectedItem(null);
        containerCombo.setStrict(false);
        containerCombo.setRenderer(new ContainerRenderer2());

        if (amphora.getStatusText().equals("edit")) {
            // Auto-completion is off in "edit" status and on otherwise; the harvest combo below
            // follows the same rule.
            containerCombo.setCompletion(false);
        } else {
            containerCombo.setCompletion(true);
        }

        // Lists harvests whose summed HARVEST_MAP quantity has not reached their VINEYARD_HARVEST
        // quantity. A harvest with no mapping rows never appears in the subquery, so it is always
        // listed. E.g. a harvest of 1000 with 1000 mapped is left out, and one with 600 mapped
        // stays.
        String rs = ("SELECT VINEYARD_HARVEST.HARVEST_ID FROM VINEYARD_HARVEST WHERE VINEYARD_HARVEST.HARVEST_ID NOT IN (SELECT HARVEST_MAP.HARVEST_ID FROM HARVEST_MAP GROUP BY HARVEST_ID HAVING SUM(QUANTITY)>=(SELECT VINEYARD_HARVEST.QUANTITY FROM VINEYARD_HARVEST WHERE VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID)) ORDER BY VINEYARD_HARVEST.HARVEST_ID;");

        harvestCombo = new JAutoComboBox(queryColumn(rs));
        harvestCombo.setMaximumRowCount(10);
        // Cleared before the listener is added, so this initial selection does not trigger a
        // quantity lookup.
        harvestCombo.setSelectedItem(null);
        harvestCombo.setStrict(false);
        harvestCombo.setRenderer(new HarvestRenderer());
        harvestCombo.addActionListener(clickListener);

        if (amphora.getStatusText().equals("edit")) {
            harvestCombo.setCompletion(false);
        } else {
            harvestCombo.setCompletion(true);
        }

        costCheckBox = new JCheckBox(Messages.getString("CrushPanel.1"));
        costCheckBox.setSelected(true);

        // The costCrush option decides the initial tick; only the exact string "true" selects it.
        if (OptionsCache.getOptions().get("costCrush").equals("true")) {
            costCheckBox.setSelected(true);
        } else {
            costCheckBox.setSelected(false);
        }

        containerButton = new JButton("", Icons.getInstance().getContainer());
        containerButton.addActionListener(clickListener);
        containerButton.setToolTipText(Messages.getString("Dialog.Select"));

        harvestButton = new JButton("", Icons.getInstance().getGrapes());
        harvestButton.addActionListener(clickListener);
        harvestButton.setToolTipText(Messages.getString("CrushPanel.5"));

        harvestList = new JList();
        harvestList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        harvestList.setVisibleRowCount(10);
        // Uses the same renderer as the harvest combo, so list entries are drawn like combo
        // entries.
        harvestList.setCellRenderer(new HarvestRenderer());

        scroller = new JScrollPane(harvestList);

        harvestPanel = new JPanel(new BorderLayout());
        harvestPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        harvestPanel.add(scroller, BorderLayout.CENTER);

        crushPanel = new JPanel(new BorderLayout());
        crushPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        noteArea = new JTextArea(10, 25);
        noteArea.setLineWrap(true);
        noteArea.setWrapStyleWord(true);

        // The vertical scrollbar is always shown; the horizontal one only when needed.
        JScrollPane notePane = new JScrollPane(noteArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        noteArea.addMouseListener(mouseHandler);

        crushPanel.add(notePane, BorderLayout.CENTER);

        // Five columns hold label, gap, field, gap and button. Controls sit in the odd rows from 3
        // to 13, with 3dlu gaps between them.
        FormLayout layout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref", "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.border(Borders.TABBED_DIALOG);
        CellConstraints cc = new CellConstraints();

        builder.addLabel(Messages.getString("Dialog.Date"), cc.xy(1, 3));
        builder.add(dateField, cc.xyw(3, 3, 1));

        builder.addLabel(Messages.getString("Dialog.Container"), cc.xy(1, 5));
        builder.add(containerCombo, cc.xyw(3, 5, 1));
        builder.add(containerButton, cc.xyw(5, 5, 1));

        // The separator spans the label and field columns, dividing the container rows from the
        // harvest rows.
        builder.addSeparator("", cc.xyw(1, 7, 3));

        builder.addLabel(Messages.getString("CrushPanel.11"), cc.xy(1, 9));
        builder.add(harvestCombo, cc.xyw(3, 9, 1));
        builder.add(harvestButton, cc.xyw(5, 9, 1));

        // The fruitUnits option is shown as stored, without abbreviation.
        builder.addLabel(Messages.getString("CrushPanel.12") + " (" + OptionsCache.getOptions().get("fruitUnits") + ")", cc.xy(1, 11));
        builder.add(quantitySpinner, cc.xyw(3, 11, 1));

        builder.add(costCheckBox, cc.xyw(3, 13, 1));

        dialogTabbedPane = new JideTabbedPane();
        dialogTabbedPane.setTabShape(3);
        dialogTabbedPane.addTab(Messages.getString("Dialog.General"), builder.getPanel());
        dialogTabbedPane.addTab(Messages.getString("CrushPanel.11"), harvestPanel);
        dialogTabbedPane.addTab(Messages.getString("Dialog.Note"), crushPanel);
        // Mnemonics are bound by tab index: 0 is General, 1 the harvest list, 2 the note.
        dialogTabbedPane.setMnemonicAt(0, KeyEvent.VK_G);
        dialogTabbedPane.setMnemonicAt(1, KeyEvent.VK_N);
        dialogTabbedPane.setMnemonicAt(2, KeyEvent.VK_F);

        add(dialogTabbedPane);
    }

    public final String getDateText() {
        Date rawDate = dateField.getDate();
        // The picker displays the custom date format, but the text returned uses Formatters' plain
        // date format.
        return Formatters.getInstance().getDateFormat().format(rawDate);
    }

    public final boolean isCostSelected() {
        return costCheckBox.isSelected();
    }

    public final double getQuantity() {
        return Double.parseDouble(quantitySpinner.getValue().toString());
    }

    public final String getHarvestId() {
        return harvestId;
    }

    public final String getContainer() {
        // Returns the editor text rather than the selected item, so a typed name comes back
        // trimmed with quotes doubled. It is empty when the selected item is null.
        if (containerCombo.getSelectedItem() != null) {
            return ((JAutoTextField) containerCombo.getEditor()
                                                   .getEditorComponent()).getText()
                                                                         .trim()
                                                                         .replaceAll("'", "''");
        }

        return "";
    }

    public final Object[] getHarvests() {
        // Returns the containers selected in the container dialog, not harvests.
        return harvestModel.getSelectedContainers();
    }

    public final String getHarvestSelection() {
        if (harvestCombo.getSelectedItem() != null) {
            return ((JAutoTextField) harvestCombo.getEditor()
                                                 .getEditorComponent()).getText()
                                                                       .trim()
                                                                       .replaceAll("'", "''");
        }

        return "";
    }

    public final Object[] getSelectedHarvests() {
        return selectedHarvests;
    }

    public final String getNote() {
        return noteArea.getText().replaceAll("'", "''");
    }

    public final Object[] getHarvestListItems() {
        // Copies the list model into a new array in display order; an empty list gives an empty
        // array.
        Object[] listItems = new Object[harvestList.getModel().getSize()];

        for (int i = 0; i < harvestList.getModel().getSize(); i++) {
            listItems[i] = harvestList.getModel().getElementAt(i);
        }

        return listItems;
    }

    public final void setDate(Date date) {
        try {
            // Failures from the date picker are only printed, and the previous date stays.
            dateField.setDate(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setContainer(String containerName) {
        containerCombo.setSelectedItem(containerName);
    }

    public final void setCostCrush(boolean costCrush) {
        costCheckBox.setSelected(costCrush);
    }

    public final void setQuantity(String quantity) {
        // Double.valueOf throws NumberFormatException for non-numeric text.
        quantitySpinner.setValue(Double.valueOf(quantity));
    }

    public final void setHarvests(Object[] list) {
        harvestList.setListData(list);
    }

    public final void setHarvestId(String harvestId) {
        this.harvestId = harvestId;
    }

    public final void setNote(String note) {
        noteArea.setText(note);
    }

    public final void setHarvest(String harvestId) {
        // Setting the harvest this way fires the combo's listener, which recomputes the remaining
        // quantity unless the status is "edit".
        harvestCombo.setSelectedItem(harvestId);
    }

    public final void setContainerButtonVisible(boolean visible) {
        // Lets callers hide the container picker button.
        containerButton.setVisible(visible);
    }
}
