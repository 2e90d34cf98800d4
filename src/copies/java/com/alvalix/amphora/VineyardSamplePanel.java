/*
 * A form panel for recording a vineyard sample: date, vintage, vineyard, block, variety, titrant
 * volume, sugar, TA, pH and notes, on a General tab and a Note tab. Picking a vineyard reloads the
 * block list from VINEYARD_BLOCKS, and picking a block looks up that block's variety and selects
 * it. Changes to the sugar, TA and pH spinners recompute the Brix/TA and Brix × pH² figures shown
 * in two labels. Units, spinner ranges and label text are read from OptionsCache once, while the
 * panel is built. The getters hand back control text with single quotes doubled, and the setters
 * push stored values back into the controls.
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class VineyardSamplePanel extends FormPanel {
    private JAutoComboBox varietyBox;
    private JAutoComboBox blockBox;
    private JAutoComboBox vineyardBox;
    private CustomDatePicker sampleDate;
    /**
     * Held only through setSampleId and getSampleId; no control on the panel shows it.
     */
    private String sampleId;
    private SpinnerNumberModel sugarModel;
    private SpinnerNumberModel taModel;
    private SpinnerNumberModel phModel;
    private JTextField titrantVolume;
    private JLabel brixTaLabel;
    private JLabel brixPhLabel;
    private JTextArea notesArea;
    private JSpinner sugarSpinner;
    private JSpinner taSpinner;
    private JSpinner phSpinner;
    private JSpinner vintageSpinner;
    /**
     * Holds the last SQL text passed through setQuery, which returns its argument so the call can
     * wrap a statement inline.
     */
    private String query;
    private Amphora amphora;

    public VineyardSamplePanel(final Amphora app) {
        this.amphora = app;
        sampleDate = new CustomDatePicker(new Date(),
                          Formatters.getInstance().getCustomDateFormat());
        ActionListener combolistener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // While isLoggedIn is true, the listener returns at once, so neither the block
                    // reload nor the variety lookup runs.
                    if (amphora.isLoggedIn()) {
                        return;
                    }
                    String blocknameStatement, blockvarietyStatement;
                    // Set when a vineyard change auto-selects its only block. For a vineyardBox
                    // event the later branch reaches the else and returns anyway, so the variety
                    // lookup only runs for blockBox events.
                    boolean skipNext = false;

                    if (e.getSource() == vineyardBox) {
                        // An empty vineyard name leaves the current block list untouched.
                        if (!getVineyardName().equals("")) {
                            // The list is cleared before refilling, so blocks from the previously
                            // chosen vineyard do not remain.
                            blockBox.removeAllItems();
                            blocknameStatement = "SELECT NAME FROM " +
                                "VINEYARD_BLOCKS WHERE VINEYARD='" +
                                getVineyardName() + "' ORDER BY NAME;";
                            Object[] blocks = queryColumn(setQuery(
                                        blocknameStatement));

                            for (int i = 0; i < blocks.length; i++) {
                                blockBox.addItem(blocks[i]);
                            }

                            // A vineyard with exactly one block gets it selected. With zero or
                            // several blocks the selection is cleared and the user must choose.
                            if (blockBox.getItemCount() == 1) {
                                blockBox.setSelectedIndex(0);
                                skipNext = true; // Variety will also be
                            } else { // auto-selected
                                blockBox.setSelectedItem(null);
                                skipNext = false;
                            }
                        }
                    }

                    if (!skipNext) {
                        // See if there is a variety associated with this
                        // vineyard/block
                        if (e.getSource() == blockBox) {
                            // The lookup keys on both names, so with either one empty there is
                            // nothing to look up.
                            if (vineyardBox == null ||
                                    getVineyardName().equals("") ||
                                    getBlockName().equals("")) {
                                return;
                            }
                            blockvarietyStatement = "SELECT VARIETY FROM " +
                                "VINEYARD_BLOCKS WHERE VINEYARD='" +
                                getVineyardName() + "' AND NAME='" +
                                getBlockName() + "';";
                        } else {
                            return;
                        }

                        // The result set is closed in the finally block whether or not reading it
                        // succeeds.
                        ResultSet rs = Database.getInstance()
                                                      .executeQuery(setQuery(
                                    blockvarietyStatement));

                        try {
                            if (rs.next()) {
                                // Only the first row is read, and an empty variety leaves the
                                // current variety selection as it is.
                                if (!rs.getString(1).equals("")) {
                                    setVarietyName(rs.getString(1));
                                }
                            }
                        } catch (SQLException e1) {
                            // A read failure is shown to the user in a dialog, while a failure on
                            // close is only printed.
                            MessageDialogs.showError(VineyardSamplePanel.this,
                                e1.getMessage());
                        } finally {
                            try {
                                rs.close();
                            } catch (SQLException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            };
        // Which figures are recomputed depends on the spinner that changed: sugar updates both
        // labels, TA updates only Brix/TA, and pH updates only Brix × pH².
        ChangeListener spinnerListener = new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    if (e.getSource() == sugarSpinner) {
                        // A TA of zero is skipped to avoid dividing by zero, and the label keeps
                        // its previous text.
                        if (getTa() != 0) {
                            // TA in g/L is divided by 10 to get percent first. For example, sugar
                            // 22 with TA 7 g/L gives 22 / 0.7 ≈ 31.43, the same as TA 0.7 %. Any
                            // other taUnits value leaves the label unchanged.
                            if (OptionsCache.getOptions().get("taUnits")
                                                                 .equals("g/L")) {
                                setBrixTa(Formatters.getInstance()
                                                          .getQuantityFormat()
                                                          .format(getSugar() /
                                            (getTa() / 10.0)));
                            } else if (OptionsCache.getOptions().get("taUnits")
                                                       .equals("%")) {
                                setBrixTa(Formatters.getInstance()
                                                          .getQuantityFormat()
                                                          .format(getSugar() /
                                            getTa()));
                            }
                        }

                        // Example: sugar 22 at pH 3.4 gives 22 × 3.4 × 3.4 = 254.32. A pH of zero
                        // is skipped.
                        if (getPh() != 0) {
                            setBrixPh(Formatters.getInstance()
                                                     .getQuantityFormat()
                                                     .format(getSugar() *
                                    getPh() * getPh()));
                        }
                    } else if (e.getSource() == taSpinner) {
                        if (getTa() != 0) {
                            if (OptionsCache.getOptions().get("taUnits")
                                                                 .equals("g/L")) {
                                setBrixTa(Formatters.getInstance()
                                                          .getQuantityFormat()
                                                          .format(getSugar() /
                                            (getTa() / 10.0)));
                            } else if (OptionsCache.getOptions().get("taUnits")
                                                       .equals("%")) {
                                setBrixTa(Formatters.getInstance()
                                                          .getQuantityFormat()
                                                          .format(getSugar() /
                                            getTa()));
                            }
                        }
                    } else if (e.getSource() == phSpinner) {
                        // When pH changes, the product is only recomputed while sugar is non-zero.
                        if (getSugar() != 0) {
                            setBrixPh(Formatters.getInstance()
                                                      .getQuantityFormat()
                                                      .format(getSugar() *
                                            getPh() * getPh()));
                        }
                    }
                }
            };
        titrantVolume = new JTextField();
        titrantVolume.addMouseListener(popupListener);
        // Both result labels start at "0" and get a border so they look like fields, but the user
        // cannot edit them.
        brixTaLabel = new JLabel("0");
        brixTaLabel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        brixTaLabel.setHorizontalAlignment(JLabel.RIGHT);
        brixPhLabel = new JLabel("0");
        brixPhLabel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        brixPhLabel.setHorizontalAlignment(JLabel.RIGHT);

        varietyBox = new VarietyComboBox();

        // The box starts with every distinct block name across all vineyards, and the list narrows
        // once a vineyard is chosen.
        blockBox = new JAutoComboBox(queryColumn(
                    "SELECT DISTINCT NAME FROM VINEYARD_BLOCKS ORDER BY NAME;"));
        blockBox.setEditable(true);
        blockBox.setMaximumRowCount(10);
        blockBox.addActionListener(combolistener);
        blockBox.setRenderer(new BlockRenderer());
        blockBox.setStrict(false);
        // Starting with no selection makes getBlockName return an empty string until a block is
        // picked or typed.
        blockBox.setSelectedItem(null);

        // Completion is turned off when the status text is "edit" and on otherwise; the vineyard
        // box below follows the same rule.
        if (app.getStatusText().equals("edit")) {
            blockBox.setCompletion(false);
        } else {
            blockBox.setCompletion(true);
        }

        vineyardBox = new JAutoComboBox(queryColumn(
                    "SELECT NAME FROM VINEYARDS ORDER BY NAME;"));
        vineyardBox.setEditable(true);
        vineyardBox.setMaximumRowCount(10);
        vineyardBox.addActionListener(combolistener);
        vineyardBox.setRenderer(new VineyardRenderer());
        vineyardBox.setSelectedItem(null);
        vineyardBox.setStrict(false);

        if (app.getStatusText().equals("edit")) {
            vineyardBox.setCompletion(false);
        } else {
            vineyardBox.setCompletion(true);
        }

        // A lone vineyard is auto-selected only for new entries, not in "edit" or "newCopy"
        // status. The selection passes through the action listener added above, which then loads
        // that vineyard's blocks.
        if ((vineyardBox.getItemCount() == 1) && !app.getStatusText().equals("edit") && !app.getStatusText()
                                                                                        .equals("newCopy")) {
            vineyardBox.setSelectedIndex(0);
        }

        // The spinner has no bounds and steps by one year, and its editor shows only the year
        // pattern.
        vintageSpinner = new JSpinner(new SpinnerDateModel(getDefaultVintage(),
                    null, null, Calendar.YEAR));
        vintageSpinner.setEditor(new JSpinner.DateEditor(vintageSpinner,
                Formatters.getInstance().getYearFormat().toPattern()));
        ((JSpinner.DefaultEditor) vintageSpinner.getEditor()).getTextField()
                                                             .addMouseListener(popupListener);

        // Specific gravity is kept at zero or above with steps of .001. Other sugar units allow
        // negatives with steps of .01.
        if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity")) {
            sugarModel = new SpinnerNumberModel(0, 0, Double.POSITIVE_INFINITY,
                    .001);
        } else {
            sugarModel = new SpinnerNumberModel(0, Double.NEGATIVE_INFINITY,
                    Double.POSITIVE_INFINITY, .01);
        }

        // TA as a percent is held between 0 and 100 with steps of .01, while other TA units have
        // no upper bound and step by .1.
        if (OptionsCache.getOptions().get("taUnits").equals("%")) {
            taModel = new SpinnerNumberModel(0, 0, 100, .01);
        } else {
            taModel = new SpinnerNumberModel(0, 0, Double.POSITIVE_INFINITY, .1);
        }

        phModel = new SpinnerNumberModel(0, 0, 1000, .1);
        sugarSpinner = new JSpinner(sugarModel);
        // Because the listener is attached here, later calls to setSugar, setTa and setPh also
        // refresh the figures.
        sugarSpinner.addChangeListener(spinnerListener);
        ((JSpinner.DefaultEditor) sugarSpinner.getEditor()).getTextField()
                                                           .addMouseListener(popupListener);

        taSpinner = new JSpinner(taModel);
        taSpinner.addChangeListener(spinnerListener);
        ((JSpinner.DefaultEditor) taSpinner.getEditor()).getTextField()
                                                        .addMouseListener(popupListener);

        phSpinner = new JSpinner(phModel);
        phSpinner.addChangeListener(spinnerListener);
        ((JSpinner.DefaultEditor) phSpinner.getEditor()).getTextField()
                                                        .addMouseListener(popupListener);
        // Create notes textarea
        JPanel notePanel = new JPanel(new BorderLayout());
        notePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        notesArea = new JTextArea(10, 25);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);

        JScrollPane notesPane = new JScrollPane(notesArea,
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        notesArea.addMouseListener(popupListener);
        notePanel.add(notesPane, BorderLayout.CENTER);

        // The layout has a label column, a gap and a field column. Rows alternate between a
        // preferred-size row and a 3dlu gap, giving 36 rows. Components sit on odd rows, and rows
        // 1, 7, 17 and 29 stay empty to space out the sections.
        FormLayout layout = new FormLayout("fill:pref:grow, 5dlu," +
                "fill:pref:grow",
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu," +
                "p, 3dlu, p, 3dlu, p, 3dlu," +
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p," +
                " 3dlu, p, 3dlu, p, 3dlu");

        PanelBuilder builder = new PanelBuilder(layout);
        builder.border(Borders.TABBED_DIALOG);

        CellConstraints cc = new CellConstraints();

        // Two sugar units get short label forms, and any other unit is shown as stored.
        String sugarUnits = "";

        if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity")) {
            sugarUnits = "S.G.";
        } else if (OptionsCache.getOptions().get("sugarUnits").equals("Brix")) {
            sugarUnits = "B°";
        } else {
            sugarUnits = OptionsCache.getOptions().get("sugarUnits").toString();
        }

        builder.addLabel(Messages.getString("Dialog.Date"), cc.xy(1, 3));
        builder.add(sampleDate, cc.xyw(3, 3, 1));
        builder.addLabel(Messages.getString("Vineyard.Vintage"), cc.xy(1, 5));
        builder.add(vintageSpinner, cc.xyw(3, 5, 1));
        builder.addSeparator(Messages.getString("VineyardSamplePanel.14"), cc.xyw(1, 9, 3));
        builder.addLabel(Messages.getString("Vineyard.Vineyard"), cc.xy(1, 11));
        builder.add(vineyardBox, cc.xyw(3, 11, 1));
        builder.addLabel(Messages.getString("Vineyard.Block"), cc.xy(1, 13));
        builder.add(blockBox, cc.xyw(3, 13, 1));
        builder.addLabel(Messages.getString("Vineyard.Variety"), cc.xy(1, 15));
        builder.add(varietyBox, cc.xyw(3, 15, 1));
        builder.addSeparator(Messages.getString("VineyardSamplePanel.18"), cc.xyw(1, 19, 3));
        builder.addLabel(Messages.getString("VineyardSamplePanel.19"), cc.xy(1, 21));
        builder.add(titrantVolume, cc.xyw(3, 21, 1));
        builder.addLabel(Messages.getString("VineyardSamplePanel.20") +
            " (" + sugarUnits + ")", cc.xy(1, 23));
        builder.add(sugarSpinner, cc.xyw(3, 23, 1));
        builder.addLabel("TA (" + OptionsCache.getOptions().get("taUnits") +
            ")", cc.xy(1, 25));
        builder.add(taSpinner, cc.xyw(3, 25, 1));
        builder.addLabel("pH", cc.xy(1, 27));
        builder.add(phSpinner, cc.xyw(3, 27, 1));

        // The ratio section is laid out only for Brix. For other units the listener still updates
        // the labels, but they are not on screen.
        if (OptionsCache.getOptions().get("sugarUnits").equals("Brix")) {
            builder.addSeparator(Messages.getString("VineyardSamplePanel.30"),
                cc.xyw(1, 31, 3));
            builder.addLabel("Brix / TA", cc.xy(1, 33));
            builder.add(brixTaLabel, cc.xyw(3, 33, 1));
            builder.addLabel("Brix * pH²", cc.xy(1, 35));
            builder.add(brixPhLabel, cc.xyw(3, 35, 1));
        }

        JideTabbedPane tabPane = new JideTabbedPane();
        tabPane.setTabShape(3);
        tabPane.addTab(Messages.getString("Dialog.General"),
            builder.getPanel());
        tabPane.addTab(Messages.getString("Dialog.Note"), notePanel);
        // Mnemonics are set by tab index, so they depend on the order of the addTab calls: index 0
        // is General and index 1 is Note.
        tabPane.setMnemonicAt(0, KeyEvent.VK_G);
        tabPane.setMnemonicAt(1, KeyEvent.VK_N);
        add(tabPane);
    }

    /**
     * The vintageStart option is compared with Calendar.MONTH, which is zero-based (January is 0).
     * With an option of 8, a month index of 5 gives the current year and an index of 9 gives the
     * next. Any text other than "Not Specified", an empty string or a number makes parseInt throw
     * NumberFormatException.
     */
    public final Date getDefaultVintage() {
        String vintageMonth = OptionsCache.getOptions().get("vintageStart")
                                          .toString();
        Calendar nowCal = Calendar.getInstance();

        if (vintageMonth.equals("Not Specified") ||
                vintageMonth.equals("") ||
                (vintageMonth == null) ||
                (nowCal.get(Calendar.MONTH) < Integer.parseInt(vintageMonth))) {
            return nowCal.getTime();
        } else {
            // This step bumps only the year field, and the month and day stay as they are today.
            nowCal.roll(Calendar.YEAR, 1);

            return nowCal.getTime();
        }
    }

    /**
     * The date is formatted with getDateFormat, not the custom format the picker uses for display.
     */
    public final String getSampleDateText() {
        Date test = sampleDate.getDate();

        return Formatters.getInstance().getDateFormat().format(test);
    }

    public final String getSampleId() {
        return sampleId;
    }

    /**
     * The editor text is read instead of the selected item, so text typed without a list match is
     * returned. The text is trimmed and single quotes are doubled for SQL literals. With no
     * selection the result is an empty string.
     */
    public final String getBlockName() {
        if (blockBox.getSelectedItem() != null) {
            return ((JAutoTextField) blockBox.getEditor().getEditorComponent())
                .getText()
                                                                                  .trim()
                                                                                  .replaceAll("'",
                                                                                              "''");
        } else {
            return "";
        }
    }

    public final String getVineyardName() {
        if (vineyardBox.getSelectedItem() != null) {
            return ((JAutoTextField) vineyardBox.getEditor().getEditorComponent())
                .getText()
                                                                                    .trim()
                                                                                    .replaceAll("'",
                                                                                                "''");
        } else {
            return "";
        }
    }

    public final String getNotes() {
        // Unlike the other text getters, the notes are not trimmed; only their single quotes are
        // doubled.
        return notesArea.getText().replaceAll("'", "''");
    }

    public final double getPh() {
        // Parsing the value's string form works whether the model holds an Integer (the initial 0)
        // or a Double.
        return Double.parseDouble(phSpinner.getValue().toString());
    }

    /**
     * Only the year of the spinner's date is returned, formatted with the year pattern.
     */
    public final String getVintageText() {
        Date year = (Date) vintageSpinner.getValue();

        return Formatters.getInstance().getYearFormat().format(year);
    }

    public final String getTitrantVolume() {
        return titrantVolume.getText().trim().replaceAll("'", "''");
    }

    public final double getSugar() {
        return Double.parseDouble(sugarSpinner.getValue().toString());
    }

    public final double getTa() {
        return Double.parseDouble(taSpinner.getValue().toString());
    }

    public final String getVarietyName() {
        if (varietyBox.getSelectedItem() != null) {
            return ((JAutoTextField) varietyBox.getEditor().getEditorComponent())
                .getText()
                                                                                  .trim()
                                                                                  .replaceAll("'",
                                                                                              "''");
        } else {
            return "";
        }
    }

    /**
     * Any exception from the picker is printed and not passed on to the caller.
     */
    public final void setSampleDate(Date date) {
        try {
            sampleDate.setDate(date);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public final void setSampleId(String t) {
        sampleId = t;
    }

    public final void setBrixTa(String brix) {
        brixTaLabel.setText(brix);
    }

    public final void setBrixPh(String brix) {
        brixPhLabel.setText(brix);
    }

    public final void setBlockName(String name) {
        // Selecting an item fires the shared combo listener, so the variety lookup can run here.
        blockBox.setSelectedItem(name);
    }

    public final void setVineyardName(String name) {
        // Through the combo listener this reloads the block list and may clear the block
        // selection. Callers should therefore set the vineyard before the block, or the block they
        // set can be lost.
        vineyardBox.setSelectedItem(name);
    }

    public final void setNotes(String name) {
        notesArea.setText(name);
    }

    public final void setPh(String v) {
        // Double.valueOf throws NumberFormatException on non-numeric text, including an empty
        // string. Setting the value fires the spinner listener, which refreshes the Brix × pH²
        // figure.
        phSpinner.setValue(Double.valueOf(v));
    }

    public final void setTitrantVolume(String v) {
        titrantVolume.setText(v);
    }

    public final void setSugar(String v) {
        // A new sugar value refreshes both figures through the spinner listener, subject to the
        // zero checks there.
        sugarSpinner.setValue(Double.valueOf(v));
    }

    public final void setTa(String v) {
        taSpinner.setValue(Double.valueOf(v));
    }

    public final void setVarietyName(String name) {
        varietyBox.setSelectedItem(name);
    }

    public final void setVintageYear(String v) {
        // An empty string leaves the vintage spinner unchanged. Otherwise only the year is set,
        // and the rest of the date comes from the current time.
        if (!v.equals("")) {
            int year = Integer.parseInt(v);

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);

            Date tmp = cal.getTime();
            vintageSpinner.setValue(tmp);
        }
    }

    /**
     * Records the statement in query and returns it unchanged.
     */
    private String setQuery(String q) {
        query = q;

        return query;
    }
}
