/*
 * Builds a two-tab form for entering or editing one container record. The General tab holds the
 * name, the start and install dates, the derived age, the type and batch size, the cooper, forest
 * and toast, the location and group, and the volume; the Note tab holds free text. The constructor
 * fills the editable auto-completing combos from the distinct values already stored in CONTAINERS,
 * merging them with built-in defaults for type and toast. One shared listener has three jobs: it
 * recomputes the age when the install date changes, enables or clears the wood fields when the
 * type changes, and sets the cooper from the contact chooser. The owning Amphora's status text
 * turns auto-completion off in "edit" mode, and it stops single-choice lists from being
 * preselected in "edit" and "newCopy" modes. Callers load a record through the setters and read it
 * back through the getters, which double each single quote in the name, notes and combo texts.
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * The ContainerPanel class represents a panel containing various inputs for the
 * user to specify information about a container.
 */
class ContainerPanel extends FormPanel {
    /**
     * Editable auto-completing combos. The type combo controls whether forest, cooper and toast
     * are enabled, and the cooper combo can also be filled from the contact chooser.
     */
    private JAutoComboBox typeCombo, toastCombo, locationCombo, groupCombo, forestCombo,
    cooperCombo;

    /**
     * Backs the volume spinner: it starts at 0.0, has a lower bound of 0, no upper bound and a
     * step of 1.0.
     */
    private SpinnerNumberModel sizeModel;

    /**
     * Both pickers start at the current date. Only the install picker has a listener, and that
     * listener writes ageLabel.
     */
    private CustomDatePicker startDatePicker, installDatePicker;

    /**
     * Extra text kept for callers. The panel only stores it through setInfo and returns it through
     * getInfo; it never shows it.
     */
    private String info;

    private JSpinner batchSizeSpinner, volumeSpinner;

    private JTextField nameField;

    /**
     * Shows the whole years since the install date. It is written only through setAge.
     */
    private JLabel ageLabel;

    private JTextArea notesArea;

    private JButton contactButton;

    /**
     * Supplies the status text ("edit", "newCopy") that the constructor and the type listener
     * check, and it opens the contact chooser.
     */
    private Amphora amphora;

    /**
     * Constructs a new ContainerPanel.
     */
    public ContainerPanel(final Amphora amphora) {
        this.amphora = amphora;

        // One listener serves installDatePicker, typeCombo and contactButton, telling them apart
        // by event source; events from any other source do nothing.
        ActionListener action = new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                if (e.getSource() == installDatePicker) {
                    Calendar currentDate = Calendar.getInstance(), installDate = Calendar
                    .getInstance();
                    installDate.setTime(getInstallDate());

                    // The age is computed in whole years. The code subtracts the calendar years,
                    // then moves the install date forward by that many years; if this anniversary
                    // is still after now, one year is taken off. Example: installed in autumn of
                    // year N, today is spring of N+3, so the difference is 3, the anniversary in
                    // autumn of N+3 lies after today, and the age becomes 2.
                    int age = 0;

                    age = currentDate.get(Calendar.YEAR) - installDate.get(Calendar.YEAR);
                    installDate.add(Calendar.YEAR, age);

                    if (currentDate.before(installDate))
                        age--;

                    // An install date in the future gives a negative result, which is clamped to 0
                    // here.
                    if (age < 0)
                        age = 0;

                    setAge(age);
                } else if (e.getSource() == typeCombo) {
                    String type = getType();

                    // Compares the trimmed, quote-doubled editor text with these exact strings.
                    // For these materials the forest, cooper and toast combos and the contact
                    // button are disabled. Their selections are also set to null, so their getters
                    // return "" instead of values left over from an earlier type.
                    if (type.equals("Glass") || type.equals("Stainless Steel")
                    || type.equals("Plastic") || type.equals("Concrete")
                    || type.equals("Fiberglass")) {
                        forestCombo.setEnabled(false);
                        cooperCombo.setEnabled(false);
                        toastCombo.setEnabled(false);

                        forestCombo.setSelectedItem(null);
                        cooperCombo.setSelectedItem(null);
                        toastCombo.setSelectedItem(null);

                        contactButton.setEnabled(false);
                    } else {
                        forestCombo.setEnabled(true);
                        cooperCombo.setEnabled(true);
                        toastCombo.setEnabled(true);

                        contactButton.setEnabled(true);
                    }

                    // For any type starting with "Oak", a forest or cooper list that holds exactly
                    // one stored value is preselected. This is skipped in "edit" and "newCopy"
                    // mode, so values loaded into the panel stay as they are.
                    if (type.startsWith("Oak")) {
                        if (forestCombo.getItemCount() == 1
                        && !amphora.getStatusText().equals("edit")
                        && !amphora.getStatusText().equals("newCopy"))
                            forestCombo.setSelectedIndex(0);

                        if (cooperCombo.getItemCount() == 1
                        && !amphora.getStatusText().equals("edit")
                        && !amphora.getStatusText().equals("newCopy"))
                            cooperCombo.setSelectedIndex(0);
                    }
                } else if (e.getSource() == contactButton) {
                    // getCooper doubles single quotes, so the current name goes to the chooser
                    // escaped. Doubled quotes in the chooser's result are collapsed back to one
                    // before the result goes into the combo, because getCooper doubles them again
                    // when the value is read.
                    String cooper = getCooper();
                    cooper = amphora.chooseContact(cooper, ContainerPanel.this).replaceAll("''",
                    "'");
                    setCooper(cooper);
                }
            }
        };

        // Both pickers display dates in the custom date format. getStartDateString and
        // getInstallDateString instead format with getDateFormat.
        startDatePicker = new CustomDatePicker(new Date(), Formatters.getInstance()
        .getCustomDateFormat());
        installDatePicker = new CustomDatePicker(new Date(), Formatters.getInstance()
        .getCustomDateFormat());
        installDatePicker.addActionListener(action);

        nameField = new JTextField();
        // mouseHandler is inherited. It is attached to the name field, the two spinner text fields
        // and the notes area.
        nameField.addMouseListener(mouseHandler);
        nameField.setBackground(new Color(255, 255, 204));

        ageLabel = new JLabel("0");
        ageLabel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        ageLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        contactButton = new JButton("", Icons.getInstance().getContact());
        contactButton.addActionListener(action);
        contactButton.setToolTipText(Messages.getString("Dialog.Contact"));

        // Step 1.0 with no upper bound: the arrows change the volume by whole units and never stop
        // at a maximum.
        sizeModel = new SpinnerNumberModel(0.0, 0, Double.POSITIVE_INFINITY, 1.0);

        volumeSpinner = new JSpinner(sizeModel);
        // The volume editor shows its number with the currency format's pattern, which matches the
        // currency symbol added to the volume label below.
        volumeSpinner.setEditor(new JSpinner.NumberEditor(volumeSpinner, Formatters
        .getInstance().getCurrencyFormat().toPattern()));
        ((JSpinner.DefaultEditor) volumeSpinner.getEditor()).getTextField()
        .addMouseListener(mouseHandler);

        typeCombo = new JAutoComboBox(getTypes());
        typeCombo.setEditable(true);
        // With no initial selection, getType returns "" until a value is chosen, typed or set
        // through setType.
        typeCombo.setSelectedItem(null);
        typeCombo.setStrict(false);
        typeCombo.addActionListener(action);

        // In "edit" mode auto-completion is off for this combo and for every other combo built
        // below; in any other mode typed text is completed from the list.
        if (amphora.getStatusText().equals("edit"))
            typeCombo.setCompletion(false);
        else
            typeCombo.setCompletion(true);

        // Toast choices come from getToasts, which keeps the default order. This combo has no
        // listener.
        toastCombo = new JAutoComboBox(getToasts());
        toastCombo.setEditable(true);
        toastCombo.setSelectedItem(null);
        toastCombo.setStrict(false);

        if (amphora.getStatusText().equals("edit"))
            toastCombo.setCompletion(false);
        else
            toastCombo.setCompletion(true);

        // The distinct stored locations become the choices. The group, forest and cooper combos
        // below are filled the same way from their own columns.
        locationCombo = new JAutoComboBox(queryColumn(
        "SELECT DISTINCT LOCATION FROM CONTAINERS ORDER BY LOCATION"));
        locationCombo.setEditable(true);
        locationCombo.setMaximumRowCount(10);
        locationCombo.setSelectedItem(null);
        locationCombo.setStrict(false);

        if (amphora.getStatusText().equals("edit"))
            locationCombo.setCompletion(false);
        else
            locationCombo.setCompletion(true);

        // When exactly one location exists, it is preselected for a new container, but not in
        // "edit" or "newCopy" mode. The group list follows the same rule.
        if (locationCombo.getItemCount() == 1 && !amphora.getStatusText().equals("edit")
        && !amphora.getStatusText().equals("newCopy"))
            locationCombo.setSelectedIndex(0);

        groupCombo = new JAutoComboBox(
        queryColumn("SELECT DISTINCT GROUPS FROM CONTAINERS ORDER BY GROUPS"));
        groupCombo.setEditable(true);
        groupCombo.setMaximumRowCount(10);
        groupCombo.setRenderer(new GroupRenderer());
        groupCombo.setSelectedItem(null);
        groupCombo.setStrict(false);

        if (amphora.getStatusText().equals("edit"))
            groupCombo.setCompletion(false);
        else
            groupCombo.setCompletion(true);

        if (groupCombo.getItemCount() == 1 && !amphora.getStatusText().equals("edit")
        && !amphora.getStatusText().equals("newCopy"))
            groupCombo.setSelectedIndex(0);

        forestCombo = new JAutoComboBox(queryColumn(
        "SELECT DISTINCT FOREST FROM CONTAINERS ORDER BY FOREST"));
        forestCombo.setEditable(true);
        forestCombo.setMaximumRowCount(10);
        forestCombo.setSelectedItem(null);
        forestCombo.setStrict(false);

        if (amphora.getStatusText().equals("edit"))
            forestCombo.setCompletion(false);
        else
            forestCombo.setCompletion(true);

        cooperCombo = new JAutoComboBox(queryColumn(
        "SELECT DISTINCT COOPER FROM CONTAINERS ORDER BY COOPER"));
        cooperCombo.setEditable(true);
        cooperCombo.setMaximumRowCount(10);
        // Cooper entries are drawn by ContactCellRenderer, and group entries by GroupRenderer.
        cooperCombo.setRenderer(new ContactCellRenderer());
        cooperCombo.setSelectedItem(null);
        cooperCombo.setStrict(false);

        if (amphora.getStatusText().equals("edit"))
            cooperCombo.setCompletion(false);
        else
            cooperCombo.setCompletion(true);

        JPanel pane = new JPanel(new BorderLayout());
        pane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        notesArea = new JTextArea(10, 25);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);

        // The vertical scrollbar is always shown. Word-wrapping usually keeps the horizontal one
        // hidden.
        JScrollPane scroller = new JScrollPane(notesArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        notesArea.addMouseListener(mouseHandler);

        pane.add(scroller, BorderLayout.CENTER);

        // The batch size spinner has its own model with the same bounds as volume (from 0, no
        // maximum, step 1.0) and keeps its default editor.
        SpinnerNumberModel model = new SpinnerNumberModel(0.0, 0, Double.POSITIVE_INFINITY, 1.0);
        batchSizeSpinner = new JSpinner(model);
        ((JSpinner.DefaultEditor) batchSizeSpinner.getEditor()).getTextField().addMouseListener(
        mouseHandler);

        // Labels go in column 1 and fields in column 3; both columns grow. Column 5 holds only the
        // contact button. The rows alternate a preferred-height row with a 3dlu gap, so content
        // sits on odd rows 3 to 33 and row 1 stays empty.
        FormLayout layout = new FormLayout(
        "fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref", // columns
        "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,"
        + // rows
        "p, 3dlu, p, 3dlu, p, 3dlu," + "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, "
        + "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.border(Borders.TABBED_DIALOG);

        CellConstraints cc = new CellConstraints();

        builder.addLabel(Messages.getString("Dialog.Container"), cc.xy(1, 3));
        builder.add(nameField, cc.xyw(3, 3, 1));
        builder.addLabel(Messages.getString("ContainerPanel.22"), cc.xy(1, 5));
        builder.add(startDatePicker, cc.xyw(3, 5, 1));
        builder.addLabel(Messages.getString("ContainerPanel.23"), cc.xy(1, 7));
        builder.add(installDatePicker, cc.xyw(3, 7, 1));
        builder.addLabel(Messages.getString("ContainerPanel.24"), cc.xy(1, 9));
        builder.add(ageLabel, cc.xyw(3, 9, 1));

        // The separators span columns 1 to 3 only, leaving the button column empty.
        builder.addSeparator("", cc.xyw(1, 11, 3));

        builder.addLabel(Messages.getString("ContainerPanel.26"), cc.xy(1, 13));
        builder.add(typeCombo, cc.xyw(3, 13, 1));
        // The batch-size label shows the abbreviated unit from the "batchSizeUnits" option. The
        // label is built once here, so a later change to that option does not relabel a panel that
        // is already open.
        builder.addLabel(Messages.getString("ContainerPanel.27") + " ("
        + OptionsCache.getInstance().abbreviateUnit(
        OptionsCache.getOptions().get("batchSizeUnits").toString()) + ")", cc.xy(1, 15));
        builder.add(batchSizeSpinner, cc.xyw(3, 15, 1));

        builder.addSeparator("", cc.xyw(1, 17, 3));

        builder.addLabel(Messages.getString("ContainerPanel.33"), cc.xy(1, 19));
        builder.add(cooperCombo, cc.xyw(3, 19, 1));
        // The contact button sits in column 5, beside the cooper combo in the same row.
        builder.add(contactButton, cc.xyw(5, 19, 1));
        builder.addLabel(Messages.getString("ContainerPanel.32"), cc.xy(1, 21));
        builder.add(forestCombo, cc.xyw(3, 21, 1));
        builder.addLabel(Messages.getString("ContainerPanel.34"), cc.xy(1, 23));
        builder.add(toastCombo, cc.xyw(3, 23, 1));

        builder.addSeparator("", cc.xyw(1, 25, 3));

        builder.addLabel(Messages.getString("ContainerPanel.36"), cc.xy(1, 27));
        builder.add(locationCombo, cc.xyw(3, 27, 1));
        builder.addLabel(Messages.getString("ContainerPanel.37"), cc.xy(1, 29));
        builder.add(groupCombo, cc.xyw(3, 29, 1));

        builder.addSeparator("", cc.xyw(1, 31, 3));

        builder.addLabel(Messages.getString("ContainerPanel.39") + " ("
        + Formatters.getInstance().getCurrencySymbol2() + ")", cc.xy(1, 33));
        builder.add(volumeSpinner, cc.xyw(3, 33, 1));

        // The General form is tab 0 and the notes are tab 1. The mnemonics G and N are set by
        // index, so they depend on the order in which the tabs are added.
        JideTabbedPane tabbedPane = new JideTabbedPane();
        tabbedPane.setTabShape(3);
        tabbedPane.addTab(Messages.getString("Dialog.General"), builder.getPanel());
        tabbedPane.addTab(Messages.getString("Dialog.Note"), pane);
        tabbedPane.setMnemonicAt(0, KeyEvent.VK_G);
        tabbedPane.setMnemonicAt(1, KeyEvent.VK_N);

        add(tabbedPane);
    }

    /**
     * Returns a list of possible container types.
     */
    public final Object[] getTypes() {
        // The built-in type choices are two fixed names followed by localized entries from
        // Messages.
        String[] defaultTypes = { "Concrete", "Fiberglass", Messages.getString("ContainerPanel.0"),
        Messages.getString("ContainerPanel.1"), Messages.getString("ContainerPanel.2"),
        Messages.getString("ContainerPanel.15"), Messages.getString("ContainerPanel.3"),
        Messages.getString("ContainerPanel.4"), Messages.getString("ContainerPanel.5"),
        Messages.getString("ContainerPanel.6"), Messages.getString("ContainerPanel.7"),
        Messages.getString("ContainerPanel.8"), Messages.getString("ContainerPanel.9"),
        Messages.getString("ContainerPanel.10") };
        ArrayList<String> types = new ArrayList<String>();

        for (int i = 0; i < defaultTypes.length; i++) {
            types.add(defaultTypes[i]);
        }

        // Each stored type that is not already in the list is appended; null and empty values are
        // skipped. A stored value equal to a default therefore appears only once.
        ResultSet rs = Database.getInstance().executeQuery(
        "SELECT DISTINCT TYPE FROM CONTAINERS");

        String value = "";

        try {
            while (rs.next()) {
                value = rs.getString(1);

                if (!types.contains(value) && value != null && !value.equals(""))
                    types.add(value);
            }
        } catch (SQLException e) {
            // After a SQL error, the types gathered so far are still sorted and returned.
            e.printStackTrace();
        } finally {
            try {
                // Closing the result set in finally releases it whether or not reading succeeded.
                rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Sorting uses String natural order, which is case-sensitive, so defaults and stored types
        // are mixed into one alphabetical list.
        Collections.sort(types);

        return types.toArray();
    }

    /**
     * Returns a list of possible toast levels.
     */
    public final Object[] getToasts() {
        // Built-in toast levels; some are fixed names and some are localized.
        String[] defaultToasts = { Messages.getString("ContainerPanel.11"),
        Messages.getString("ContainerPanel.12"), "Medium Light", "Medium Minus",
        Messages.getString("ContainerPanel.13"), "Medium Heavy",
        Messages.getString("ContainerPanel.14") };
        ArrayList<String> toasts = new ArrayList<String>();

        for (int i = 0; i < defaultToasts.length; i++) {
            toasts.add(defaultToasts[i]);
        }

        ResultSet rs = Database.getInstance().executeQuery(
        "SELECT DISTINCT TOAST FROM CONTAINERS");

        String value = "";

        try {
            while (rs.next()) {
                value = rs.getString(1);

                if (!toasts.contains(value) && value != null && !value.equals(""))
                    toasts.add(value);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Unlike getTypes, this list is not sorted: the defaults keep their order and new stored
        // values follow in query order.
        return toasts.toArray();
    }

    public final JTextField getNameField() {
        return nameField;
    }

    public final double getBatchSize() {
        // The value is read through its string form, so a model value of 12.5 returns 12.5.
        return Double.parseDouble(batchSizeSpinner.getValue().toString());
    }

    /**
     * Returns the container name.
     */
    public final String getContainerName() {
        // Trims the text and doubles every single quote, as SQL string literals require: " O'Brien
        // " becomes "O''Brien".
        return nameField.getText().trim().replaceAll("'", "''");
    }

    /**
     * Returns the container volume.
     */
    public final double getVolume() {
        return Double.parseDouble(volumeSpinner.getValue().toString());
    }

    /**
     * Returns the start date from the date pickers.
     */
    public final String getStartDateString() {
        Date d = startDatePicker.getDate();
        return Formatters.getInstance().getDateFormat().format(d);
    }

    /**
     * Returns the date this container was put into production.
     */
    public final Date getInstallDate() {
        return installDatePicker.getDate();
    }

    /**
     * Returns the date this container was put into production as a formatted string.
     */
    public final String getInstallDateString() {
        Date d = installDatePicker.getDate();
        return Formatters.getInstance().getDateFormat().format(d);
    }

    /**
     * Returns the information about the container.
     */
    public final String getInfo() {
        return info;
    }

    /**
     * Returns the container's location.
     */
    public final String getContainerLocation() {
        // Returns the editor's text rather than the selected item, so a typed value that is not in
        // the list is returned. Only a null selection gives "". The same pattern is used by the
        // forest, cooper, group, toast and type getters.
        if (locationCombo.getSelectedItem() != null)
            return ((JAutoTextField) locationCombo.getEditor().getEditorComponent()).getText()
            .trim().replaceAll("'", "''");
        else
            return "";
    }

    /**
     * Returns the forest from which the container's staves came.
     */
    public final String getForest() {
        if (forestCombo.getSelectedItem() != null)
            return ((JAutoTextField) forestCombo.getEditor().getEditorComponent()).getText().trim()
            .replaceAll("'", "''");
        else
            return "";
    }

    /**
     * Returns the cooperage where the container was made/restored.
     */
    public final String getCooper() {
        if (cooperCombo.getSelectedItem() != null)
            return ((JAutoTextField) cooperCombo.getEditor().getEditorComponent()).getText().trim()
            .replaceAll("'", "''");
        else
            return "";
    }

    /**
     * Returns the group to which the container belongs.
     */
    public final String getGroup() {
        if (groupCombo.getSelectedItem() != null)
            return ((JAutoTextField) groupCombo.getEditor().getEditorComponent()).getText().trim()
            .replaceAll("'", "''");
        else
            return "";
    }

    /**
     * Returns all of the notes about this container.
     */
    public final String getNotes() {
        // Notes are only quote-doubled, not trimmed, so leading and trailing spaces and blank
        // lines are kept.
        return notesArea.getText().replaceAll("'", "''");
    }

    /**
     * Returns the blank string.
     */
    public final String getBlank() {
        // Always returns the empty string, whatever the panel holds.
        return "";
    }

    public final String getToast() {
        if (toastCombo.getSelectedItem() != null)
            return ((JAutoTextField) toastCombo.getEditor().getEditorComponent()).getText().trim()
            .replaceAll("'", "''");
        else
            return "";
    }

    /**
     * Returns the container's type.
     */
    public final String getType() {
        if (typeCombo.getSelectedItem() != null)
            return ((JAutoTextField) typeCombo.getEditor().getEditorComponent()).getText().trim()
            .replaceAll("'", "''");
        else
            return "";
    }

    public final void setBatchSize(String s) {
        // Double.valueOf accepts "3.5" and sets 3.5. Text that is not a number, including "",
        // throws NumberFormatException to the caller.
        batchSizeSpinner.setValue(Double.valueOf(s));
    }

    /**
     * Sets the value of the name text field.
     */
    public final void setContainerName(String name) {
        nameField.setText(name);
    }

    /**
     * Sets the value of the volume spinner.
     */
    public final void setVolume(String volume) {
        volumeSpinner.setValue(Double.valueOf(volume));
    }

    public final void setAge(int age) {
        // Any negative age is shown as "0", matching the clamp in the install-date listener.
        if (age >= 0)
            ageLabel.setText(Integer.toString(age));
        else
            ageLabel.setText("0");
    }

    /**
     * Sets the value of the start date date picker.
     */
    public final void setStartDate(Date date) {
        // Any exception from the picker is caught and printed, so this setter never throws to its
        // caller.
        try {
            startDatePicker.setDate(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the value of the install date date picker.
     */
    public final void setInstallDate(Date date) {
        try {
            installDatePicker.setDate(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the info value for the panel.
     */
    public final void setInfo(String info) {
        this.info = info;
    }

    /**
     * Sets the value of the text field for the container's location.
     */
    public final void setLocation(String location) {
        // Passing null clears the selection, after which getContainerLocation returns "". The
        // other combo setters below behave the same way for their getters.
        locationCombo.setSelectedItem(location);
    }

    /**
     * Sets the value of the text field for the container's group.
     */
    public final void setGroup(String group) {
        groupCombo.setSelectedItem(group);
    }

    /**
     * Sets the value of the text field for the forest from which the container
     * staves came.
     */
    public final void setForest(String forest) {
        forestCombo.setSelectedItem(forest);
    }

    /**
     * Sets the value of the text field for the cooperage where the container
     * was made/restored.
     */
    public final void setCooper(String cooper) {
        cooperCombo.setSelectedItem(cooper);
    }

    /**
     * Sets the value of the text area for all notes.
     */
    public final void setNotes(String notes) {
        notesArea.setText(notes);
    }

    public final void setToast(String toast) {
        toastCombo.setSelectedItem(toast);
    }

    /**
     * Sets the value of the container type text field.
     */
    public final void setType(String type) {
        // Setting the type from a loaded record puts a value into the combo whose listener
        // controls the wood fields; null clears it, so getType returns "".
        typeCombo.setSelectedItem(type);
    }
}
