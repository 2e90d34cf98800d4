/*
 * Builds a two-tab Swing form for one vineyard block and exposes its values through getters and
 * setters. The constructor fills each editable combo from a database query, wires two listeners,
 * and lays out a General tab (two columns of label and field rows) and a Notes tab. Choosing a
 * vineyard re-queries the block-name combo for that vineyard, and changing plant count or area
 * recomputes density. Most string getters trim the text and double single quotes so it fits inside
 * a quoted SQL literal. Setters load stored values back, and their order matters because setting
 * the vineyard, area or plant count fires those listeners.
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
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Holds one Swing component per block attribute; combo values are read from the text in each
 * combo's editor rather than from the selected item object.
 */
class VineyardBlockPanel extends FormPanel {
    private JTextField blockNameField;
    private JAutoComboBox blockNameCombo;
    private JSpinner plantCountSpinner;
    private JAutoComboBox vineyardCombo;
    private JAutoComboBox varietyCombo;
    private JAutoComboBox cloneCombo;
    private JAutoComboBox spacingCombo;
    private JAutoComboBox soilCombo;
    private JAutoComboBox rootstockCombo;
    private JSpinner dateSpinner;
    private JSpinner areaSpinner;
    private JSpinner densitySpinner;
    private JTextArea notesArea;
    private JCheckBox checkBox;
    /**
     * Opaque id stored through setBlockId and returned by getBlockId.
     */
    private String blockId;
    private SpinnerNumberModel areaModel;
    /**
     * Holds the SQL text of the last vineyard-filtered block-name query, rebuilt on each vineyard
     * selection; despite the name it is not a vineyard name.
     */
    private String selectedVineyard;
    private SpinnerNumberModel plantCountModel;
    private SpinnerNumberModel densityModel;

    /**
     * The status text of myStatus controls completion: "edit" turns off autocompletion on every
     * query-filled combo, and any other status turns it on.
     */
    public VineyardBlockPanel(Amphora myStatus) {
        // Reloads the block names whenever a vineyard is chosen
        ActionListener ac = new ActionListener() {
                // Only events from vineyardCombo with a non-null selection are handled, so the
                // setSelectedItem(null) reset during construction leaves the block list untouched.
                public void actionPerformed(ActionEvent evt) {
                    if (evt.getSource() == vineyardCombo) {
                        if (vineyardCombo.getSelectedItem() != null) {
                            blockNameCombo.removeAllItems();
                            // The name comes from getVineyardName, which already doubles single
                            // quotes, so a vineyard typed as O'Hara appears as 'O''Hara' inside
                            // the literal.
                            selectedVineyard = "SELECT NAME FROM VINEYARD_BLOCKS WHERE VINEYARD='" +
                                getVineyardName() + "' ORDER BY NAME;";

                            Object[] blockNames = queryColumn(selectedVineyard);

                            for (int i = 0; i < blockNames.length; i++) {
                                blockNameCombo.addItem(blockNames[i]);
                            }

                            // Clears the selection after refilling so no block name is preselected
                            // once the list changes.
                            blockNameCombo.setSelectedItem(null);
                        }
                    }
                }
            };
        // Keeps the density (plants per area unit) in sync with plant count and area
        ChangeListener changeListener = new ChangeListener() {
                // Density is plants per area unit, truncated toward zero: 1000 plants on an area
                // of 3.0 gives 333.33, stored as 333. With zero area nothing is written and
                // density keeps its last value; a tiny area such as 0.0001 gives a quotient beyond
                // the int range, which the cast clamps to Integer.MAX_VALUE.
                public void recalculateDensity() {
                    int plantCount = getPlantCount();
                    double area = getArea();

                    if (area != 0) {
                        setDensity(Integer.toString((int) (plantCount / area)));
                    }
                }

                // Edits made directly in the density spinner stay until plant count or area
                // changes. setArea and setPlantCount also fire this when the value actually
                // changes, so a stored density must be set after them to survive.
                public void stateChanged(ChangeEvent event) {
                    if (event.getSource() == plantCountSpinner) {
                        recalculateDensity();
                    } else if (event.getSource() == areaSpinner) {
                        recalculateDensity();
                    }
                }
            };

        blockNameField = new JTextField();
        blockNameField.setBackground(new java.awt.Color(255, 255, 204));

        blockNameField.addMouseListener(mouseListener);

        // Starts with distinct block names across all vineyards; the vineyard listener later
        // narrows the list to the chosen vineyard.
        blockNameCombo = new JAutoComboBox(queryColumn("SELECT DISTINCT NAME FROM VINEYARD_BLOCKS ORDER BY NAME;"));
        blockNameCombo.setEditable(true);
        blockNameCombo.setMaximumRowCount(10);
        blockNameCombo.setRenderer(new BlockRenderer());
        blockNameCombo.setSelectedItem(null);
        blockNameCombo.setStrict(false);

        if (myStatus.getStatusText().equals("edit")) {
            blockNameCombo.setCompletion(false);
        } else {
            blockNameCombo.setCompletion(true);
        }

        vineyardCombo = new JAutoComboBox(queryColumn("SELECT NAME FROM VINEYARDS ORDER BY NAME;"));
        vineyardCombo.setEditable(true);
        vineyardCombo.setMaximumRowCount(10);

        if (myStatus.getStatusText().equals("edit")) {
            vineyardCombo.setCompletion(false);
        } else {
            vineyardCombo.setCompletion(true);
        }

        vineyardCombo.setRenderer(new VineyardRenderer());
        // The listener is registered before the null reset and the auto-select below. The null
        // reset is skipped by the listener's null check, while auto-selecting the only vineyard
        // immediately loads that vineyard's block names.
        vineyardCombo.addActionListener(ac);
        vineyardCombo.setSelectedItem(null);
        vineyardCombo.setStrict(false);
        // Auto-selects only when the query returned exactly one vineyard and the status is neither
        // "edit" nor "newCopy".
        if ((vineyardCombo.getItemCount() == 1) && (!myStatus.getStatusText().equals("edit")) &&
            (!myStatus.getStatusText().equals("newCopy"))) {
            vineyardCombo.setSelectedIndex(0);
        }

        cloneCombo = new JAutoComboBox(queryColumn("SELECT DISTINCT CLONE FROM VINEYARD_BLOCKS ORDER BY CLONE;"));
        cloneCombo.setEditable(true);
        cloneCombo.setMaximumRowCount(10);

        cloneCombo.setSelectedItem(null);
        cloneCombo.setStrict(false);
        if (myStatus.getStatusText().equals("edit")) {
            cloneCombo.setCompletion(false);
        } else {
            cloneCombo.setCompletion(true);
        }

        rootstockCombo = new JAutoComboBox(queryColumn("SELECT DISTINCT ROOTSTOCK FROM VINEYARD_BLOCKS ORDER BY ROOTSTOCK;"));
        rootstockCombo.setEditable(true);
        rootstockCombo.setMaximumRowCount(10);

        rootstockCombo.setSelectedItem(null);
        rootstockCombo.setStrict(false);
        if (myStatus.getStatusText().equals("edit")) {
            rootstockCombo.setCompletion(false);
        } else {
            rootstockCombo.setCompletion(true);
        }

        varietyCombo = new VarietyComboBox();

        //spacing ComboBox
        spacingCombo = new JAutoComboBox(queryColumn("SELECT DISTINCT SPACING FROM VINEYARD_BLOCKS ORDER BY SPACING;"));
        spacingCombo.setEditable(true);
        spacingCombo.setMaximumRowCount(10);

        spacingCombo.setSelectedItem(null);
        spacingCombo.setStrict(false);

        if (myStatus.getStatusText().equals("edit")) {
            spacingCombo.setCompletion(false);
        } else {
            spacingCombo.setCompletion(true);
        }

        // Same single-entry rule as for the vineyard combo.
        if ((spacingCombo.getItemCount() == 1) && (!myStatus.getStatusText().equals("edit")) &&
            (!myStatus.getStatusText().equals("newCopy"))) {
            spacingCombo.setSelectedIndex(0);
        }

        //soil ComboBox
        soilCombo = new JAutoComboBox(queryColumn("SELECT DISTINCT SOIL FROM VINEYARD_BLOCKS ORDER BY SOIL;"));
        soilCombo.setEditable(true);
        soilCombo.setMaximumRowCount(10);

        soilCombo.setSelectedItem(null);
        soilCombo.setStrict(false);
        if (myStatus.getStatusText().equals("edit")) {
            soilCombo.setCompletion(false);
        } else {
            soilCombo.setCompletion(true);
        }

        // Same single-entry rule as for the vineyard combo.
        if ((soilCombo.getItemCount() == 1) && (!myStatus.getStatusText().equals("edit")) &&
            (!myStatus.getStatusText().equals("newCopy"))) {
            soilCombo.setSelectedIndex(0);
        }

        //Double-type spinner for the area to permit fractional values.
        areaModel = new SpinnerNumberModel(0D, 0D, Double.POSITIVE_INFINITY, 1D);

        areaSpinner = new JSpinner(areaModel);

        ((JSpinner.DefaultEditor) areaSpinner.getEditor()).getTextField().addMouseListener(mouseListener);
        areaSpinner.addChangeListener(changeListener);

        // Density and plant count use Integer models bounded to 0..Integer.MAX_VALUE, matching the
        // int parsing in getDensity and getPlantCount.
        densityModel = new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1);

        densitySpinner = new JSpinner(densityModel);
        ((JSpinner.DefaultEditor) densitySpinner.getEditor()).getTextField().addMouseListener(mouseListener);

        plantCountModel = new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1);
        plantCountSpinner = new JSpinner(plantCountModel);
        ((JSpinner.DefaultEditor) plantCountSpinner.getEditor()).getTextField().addMouseListener(mouseListener);
        plantCountSpinner.addChangeListener(changeListener);

        dateSpinner = new JSpinner(new SpinnerDateModel());

        // The pattern comes from the same year format that getDateText uses, so the spinner shows
        // and returns only a year, while the model's date still carries the current month, day and
        // time.
        JSpinner.DateEditor de = new JSpinner.DateEditor(dateSpinner,
                                                         Formatters.getInstance().getYearFormat().toPattern());
        dateSpinner.setEditor(de);
        dateSpinner.addMouseListener(mouseListener);
        ((JSpinner.DefaultEditor) dateSpinner.getEditor()).getTextField().addMouseListener(mouseListener);

        checkBox = new JCheckBox();

        // Notes tab content: a wrapping text area with a vertical scrollbar that is always shown,
        // padded by a 5-pixel empty border.
        JPanel panel3 = new JPanel(new BorderLayout());
        panel3.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        notesArea = new JTextArea(10, 25);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);

        JScrollPane scrollPane = new JScrollPane(notesArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                                 JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        notesArea.addMouseListener(mouseListener);

        panel3.add(scrollPane, BorderLayout.CENTER);

        // Columns are label, 5dlu gap, field. Rows alternate between content and 3dlu gaps, so
        // only odd rows hold components, and the unused odd rows act as extra spacing.
        FormLayout layout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow",
                                           "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.border(Borders.TABBED_DIALOG);

        CellConstraints cc = new CellConstraints();

        // Left column: block name, vineyard and the existing block names, followed by a variety
        // section with variety, clone and rootstock.
        builder.addSeparator(Messages.getString("Dialog.General"), cc.xyw(1, 1, 3));
        builder.addLabel(Messages.getString("Vineyard.Block"), cc.xy(1, 5));
        builder.add(blockNameField, cc.xyw(3, 5, 1));

        builder.addLabel(Messages.getString("Vineyard.Vineyard"), cc.xy(1, 7));
        builder.add(vineyardCombo, cc.xyw(3, 7, 1));

        builder.addLabel(Messages.getString("VineyardBlockPanel.12"), cc.xy(1, 9));
        builder.add(blockNameCombo, cc.xyw(3, 9, 1));

        builder.addSeparator(Messages.getString("Vineyard.Variety"), cc.xyw(1, 13, 3));
        builder.addLabel(Messages.getString("Vineyard.Variety"), cc.xy(1, 15));
        builder.add(varietyCombo, cc.xyw(3, 15, 1));

        builder.addLabel(Messages.getString("VineyardBlockPanel.15"), cc.xy(1, 17));
        builder.add(cloneCombo, cc.xyw(3, 17, 1));

        builder.addLabel(Messages.getString("VineyardBlockPanel.16"), cc.xy(1, 19));
        builder.add(rootstockCombo, cc.xyw(3, 19, 1));

        FormLayout layout2 = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow",
                                            "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
        PanelBuilder builder2 = new PanelBuilder(layout2);
        builder2.border(Borders.TABBED_DIALOG);

        CellConstraints cc2 = new CellConstraints();

        // Right column holds planting data: year, area, plant count, density, spacing, soil and
        // the checkbox.
        builder2.addSeparator(Messages.getString("VineyardBlockPanel.19"), cc.xyw(1, 1, 3));
        builder2.addLabel(Messages.getString("VineyardBlockPanel.20"), cc2.xy(1, 5));
        builder2.add(dateSpinner, cc2.xyw(3, 5, 1));

        // The area label shows the configured area unit option in parentheses; the density label
        // below uses the same option with its last character removed, so a unit such as "acres"
        // would read "acre".
        builder2.addLabel(Messages.getString("VineyardBlockPanel.21") + " (" +
                          OptionsCache.getOptions().get("areaUnits") + ")", cc2.xy(1, 7));
        builder2.add(areaSpinner, cc2.xyw(3, 7, 1));

        builder2.addLabel(Messages.getString("VineyardBlockPanel.25"), cc2.xy(1, 9));
        builder2.add(plantCountSpinner, cc2.xyw(3, 9, 1));

        // Area unit name with its last character dropped
        builder2.addLabel(Messages.getString("VineyardBlockPanel.26") + " (" +
                          Messages.getString("VineyardBlockPanel.10") + "/" +
                          OptionsCache.getOptions().get("areaUnits").toString().substring(0,
                                                                                          OptionsCache.getOptions()
                                                                                                      .get("areaUnits")
                                                                                                      .toString()
                                                                                                      .length() - 1) +
                          ")", cc2.xy(1, 11));
        builder2.add(densitySpinner, cc2.xyw(3, 11, 1));

        builder2.addLabel(Messages.getString("VineyardBlockPanel.27"), cc2.xy(1, 13));
        builder2.add(spacingCombo, cc2.xyw(3, 13, 1));

        builder2.addLabel(Messages.getString("VineyardBlockPanel.28"), cc2.xy(1, 15));
        builder2.add(soilCombo, cc2.xyw(3, 15, 1));

        builder2.addLabel(Messages.getString("VineyardBlockPanel.29"), cc2.xy(1, 17));
        builder2.add(checkBox, cc2.xyw(3, 17, 1));

        // Placing the two built columns west and east puts them side by side in the General tab.
        JPanel basePanel = new JPanel(new BorderLayout());
        basePanel.add(builder.getPanel(), BorderLayout.WEST);
        basePanel.add(builder2.getPanel(), BorderLayout.EAST);

        JideTabbedPane tabbedPane = new JideTabbedPane();
        tabbedPane.setTabShape(3);
        tabbedPane.addTab(Messages.getString("Dialog.General"), basePanel);
        tabbedPane.addTab(Messages.getString("Dialog.Note"), panel3);

        // Mnemonic indices follow the addTab order: index 0 is General (G) and index 1 is Notes
        // (N).
        tabbedPane.setMnemonicAt(0, KeyEvent.VK_G);
        tabbedPane.setMnemonicAt(1, KeyEvent.VK_N);

        add(tabbedPane);
    }

    public final JTextField getBlockNameField() {
        return blockNameField;
    }

    /**
     * Trims the text and doubles each single quote for use inside a quoted SQL literal: " O'Neil "
     * becomes "O''Neil".
     */
    public final String getBlockNameSql() {
        return blockNameField.getText().trim().replaceAll("\'", "\'\'");
    }

    public final String getBlockId() {
        return blockId;
    }

    public final boolean isCheckBoxSelected() {
        return checkBox.isSelected();
    }

    /**
     * Only the exact string "true" selects the box; "TRUE", "1" or any other value clears it, and
     * a null argument throws NullPointerException.
     */
    public final void setCheckBoxSelected(String parm) {
        if (parm.equals("true")) {
            checkBox.setSelected(true);
        } else {
            checkBox.setSelected(false);
        }
    }

    /**
     * Doubles single quotes but does not trim, so leading and trailing whitespace and newlines are
     * kept.
     */
    public final String getNotesSql() {
        return notesArea.getText().replaceAll("\'", "\'\'");
    }

    /**
     * Parses the string form of the spinner's Integer value back to an int.
     */
    public final int getPlantCount() {
        return Integer.parseInt(plantCountSpinner.getValue().toString());
    }

    /**
     * Returns an empty string when nothing is selected. Otherwise it reads the editor's text,
     * trimmed and with single quotes doubled, so it reflects what the field shows. The cast
     * requires the editor component to be a JAutoTextField. The other combo getters below follow
     * the same pattern.
     */
    public final String getVineyardName() {
        String returnString = "";

        if (vineyardCombo.getSelectedItem() != null) {
            returnString = ((JAutoTextField) vineyardCombo.getEditor().getEditorComponent()).getText().trim()
                                                                                            .replaceAll("\'", "\'\'");
        }

        return returnString;
    }

    /**
     * varietyCombo is a VarietyComboBox, but the same JAutoTextField cast applies to its editor
     * component.
     */
    public final String getVariety() {
        String returnString = "";

        if (varietyCombo.getSelectedItem() != null) {
            returnString = ((JAutoTextField) varietyCombo.getEditor().getEditorComponent()).getText().trim()
                                                                                           .replaceAll("\'", "\'\'");
        }

        return returnString;
    }

    public final String getCloneName() {
        String returnString = "";

        if (cloneCombo.getSelectedItem() != null) {
            returnString = ((JAutoTextField) cloneCombo.getEditor().getEditorComponent()).getText().trim()
                                                                                         .replaceAll("\'", "\'\'");
        }

        return returnString;
    }

    public final String getSpacing() {
        String returnString = "";

        if (spacingCombo.getSelectedItem() != null) {
            returnString = ((JAutoTextField) spacingCombo.getEditor().getEditorComponent()).getText().trim()
                                                                                           .replaceAll("\'", "\'\'");
        }

        return returnString;
    }

    /**
     * Reads the block-name combo; getBlockNameSql reads the separate blockNameField instead.
     */
    public final String getBlockNameCombo() {
        String returnString = "";

        if (blockNameCombo.getSelectedItem() != null) {
            returnString = ((JAutoTextField) blockNameCombo.getEditor().getEditorComponent()).getText().trim()
                                                                                             .replaceAll("\'", "\'\'");
        }

        return returnString;
    }

    public final String getSoil() {
        String returnString = "";

        if (soilCombo.getSelectedItem() != null) {
            returnString = ((JAutoTextField) soilCombo.getEditor().getEditorComponent()).getText().trim()
                                                                                         .replaceAll("\'", "\'\'");
        }

        return returnString;
    }

    public final String getRootstock() {
        String returnString = "";

        if (rootstockCombo.getSelectedItem() != null) {
            returnString = ((JAutoTextField) rootstockCombo.getEditor().getEditorComponent()).getText().trim()
                                                                                             .replaceAll("\'", "\'\'");
        }

        return returnString;
    }

    /**
     * Only the year text is produced, even though the spinner holds a full date.
     */
    public final String getDateText() {
        Date date = (Date) dateSpinner.getValue();

        return Formatters.getInstance().getYearFormat().format(date);
    }

    /**
     * Reads the Double model value through its string form, so an area of 2.5 comes back as 2.5.
     */
    public final double getArea() {
        return Double.parseDouble(areaSpinner.getValue().toString());
    }

    public final int getDensity() {
        return Integer.parseInt(densitySpinner.getValue().toString());
    }

    /**
     * Double.valueOf accepts strings such as "2.5" or "3" and throws NumberFormatException on
     * non-numeric text. A changed value fires the density recalculation.
     */
    public final void setArea(String parm) {
        areaSpinner.setValue(Double.valueOf(parm));
    }

    /**
     * Integer.valueOf rejects decimals, so "333.3" throws; the density listener always passes
     * whole-number strings.
     */
    public final void setDensity(String parm) {
        densitySpinner.setValue(Integer.valueOf(parm));
    }

    public final void setBlockNameField(String parm) {
        blockNameField.setText(parm);
    }

    /**
     * As with setArea, a changed value triggers a density recalculation.
     */
    public final void setPlantCount(String parm) {
        plantCountSpinner.setValue(Integer.valueOf(parm));
    }

    public final void setBlockId(String parm) {
        blockId = parm;
    }

    public final void setNotes(String parm) {
        notesArea.setText(parm);
    }

    public final void setVariety(String parm) {
        varietyCombo.setSelectedItem(parm);
    }

    /**
     * An empty string leaves the spinner unchanged. Otherwise only the year of the current date is
     * replaced, keeping today's month, day and time; a non-numeric string throws
     * NumberFormatException.
     */
    public final void setYear(String parm) {
        if (!parm.equals("")) {
            int val = Integer.parseInt(parm);
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, val);
            Date date = cal.getTime();
            dateSpinner.setValue(date);
        }
    }

    public final void setCloneName(String parm) {
        cloneCombo.setSelectedItem(parm);
    }

    public final void setSpacing(String parm) {
        spacingCombo.setSelectedItem(parm);
    }

    /**
     * Call after setVineyardName, because selecting a vineyard reloads this combo and clears its
     * selection.
     */
    public final void setBlockNameCombo(String parm) {
        blockNameCombo.setSelectedItem(parm);
    }

    public final void setSoil(String parm) {
        soilCombo.setSelectedItem(parm);
    }

    public final void setRootstock(String parm) {
        rootstockCombo.setSelectedItem(parm);
    }

    /**
     * Selecting a non-null vineyard fires the constructor's action listener, which replaces the
     * block-name list with that vineyard's blocks and clears its selection.
     */
    public final void setVineyardName(String parm) {
        vineyardCombo.setSelectedItem(parm);
    }
}
