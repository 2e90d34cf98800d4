/*
 * Edits one container template and creates numbered batches of containers from it in the database.
 * The create button seeds an insert dialog from the template's CONTAINER_TEMPLATES row, builds
 * each name from a root plus a zero-padded number, inserts rows into CONTAINERS, and stores the
 * root, digit count and last number used back on the template. A Containers tab lists the
 * containers whose TEMPLATE column equals the trimmed name field; the add button attaches chosen
 * containers and the Delete key detaches them. Every query uses that name as its key, so the name
 * must be filled in, through setTemplateName or by the user, before creating or attaching
 * containers.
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Fields are filled through the setters below and read back through the getters, which
 * quote-double text for use inside SQL string literals; mouseListener and queryColumn are
 * inherited from FormPanel.
 */
class ContainerTemplatePanel extends FormPanel {
    private Amphora amphora;
    private JAutoComboBox typeCombo;
    private JAutoComboBox toastCombo;
    private JAutoComboBox locationCombo;
    private JAutoComboBox groupsCombo;
    private JAutoComboBox forestCombo;
    private JAutoComboBox cooperCombo;
    private SpinnerNumberModel spinnerModel;
    /**
     * Last non-null date read from dateChooser, so getDate can still format a value when the
     * picker is cleared.
     */
    private Date lastDate;
    /**
     * Both pickers start at the time of construction and share the custom date format, while
     * getDate and getManufactureDate format their output with the plain date format instead.
     */
    private CustomDatePicker dateChooser;
    private CustomDatePicker manufactureDateChooser;
    private String lastValue;
    private JSpinner batchSizeSpinner;
    private JSpinner costSpinner;
    private JTextField nameField;
    private JTextArea notesTextArea;
    private JButton createButton;
    private JButton addButton;
    /**
     * Holds the names of containers linked to this template, sorted by name; its contents are
     * replaced wholesale by setContainers after each create, add or delete.
     */
    private JList containerList;
    private JPanel containersPanel;

    public ContainerTemplatePanel(Amphora amphora) {
        this.amphora = amphora;
        this.dateChooser =
                        new CustomDatePicker(new Date(), Formatters.getInstance().getCustomDateFormat());
        this.manufactureDateChooser =
                        new CustomDatePicker(new Date(), Formatters.getInstance().getCustomDateFormat());

        // One listener serves three sources, told apart by event.getSource(): the create button,
        // the type combo and the add button.
        ActionListener actionListener = new ActionListener() {


            @Override
            public final void actionPerformed(ActionEvent event) {
                // Creates containers: seed the dialog from the stored template, let the user
                // adjust it, check for a root, insert one row per number, then update the template
                // and refresh the list.
                if (event.getSource() == createButton) {
                    TemplateInsertPanel insertPanel = new TemplateInsertPanel();
                    String templateName = ContainerTemplatePanel.this.getTemplateName();
                    // Looks up the template by the quote-doubled name; if no row matches, the
                    // dialog keeps its own defaults.
                    String templateQuery =
                        new StringBuffer().append("SELECT ROOT,START_VALUE,DIGITS FROM CONTAINER_TEMPLATES WHERE NAME='").append(templateName).append("'").toString();
                    ResultSet resultSet = Database.getInstance().executeQuery(templateQuery);
                    try {
                        if (resultSet.next()) {
                            insertPanel.setRoot(resultSet.getString(1));
                            // START_VALUE holds the last number already used, so the next batch
                            // begins one higher; a stored 9 puts 10 in the dialog, which reads it
                            // back as the start number.
                            insertPanel.setQuantityValue(Integer.toString(resultSet.getInt(2) + 1));
                            // The DIGITS column is passed through setPercentValue and read back
                            // below as the zero-padding width.
                            insertPanel.setPercentValue(Integer.toString(resultSet.getInt(3)));
                        }
                    }
                    catch (SQLException exception) {
                        MessageDialogs.showError(ContainerTemplatePanel.this, exception.getMessage());
                    }
                    finally {
                        try {
                            resultSet.close();
                        }
                        catch (SQLException exception2) {
                            exception2.printStackTrace();
                        }
                    }
                    // In newCopy mode the stored template values are ignored and the dialog starts
                    // blank with start number 1 and zero digits.
                    if (amphora.getMode().equals("newCopy")) {
                        insertPanel.setRoot("");
                        insertPanel.setQuantityValue("1");
                        insertPanel.setPercentValue("0");
                    }
                    // A plain message pane with OK and Cancel buttons; the modal dialog blocks
                    // until closed, after which getValue gives the chosen button.
                    JOptionPane insertPane = new JOptionPane(insertPanel, -1, 2);
                    JDialog insertDialog = insertPane.createDialog(ContainerTemplatePanel.this, Messages.getString("ContainerTemplatePanel.19"));
                    insertDialog.setVisible(true);
                    Integer insertResult = (Integer)insertPane.getValue();
                    // Only the first option (OK) goes ahead; a dialog closed any other way leaves
                    // a null or other value and skips straight to dispose.
                    if (insertResult != null && insertResult == 0) {
                        // An empty root aborts the whole batch; this return also skips refreshView
                        // at the end of the handler.
                        if (insertPanel.getRoot().equals("")) {
                            JOptionPane.showMessageDialog(insertPanel, "Enter a container root name.", "Missing Required Field", 1);
                            insertDialog.dispose();
                            return;
                        }
                        String name;
                        // Names of every container, not just this template's, are gathered so a
                        // generated name that already exists anywhere can be detected before
                        // inserting.
                        ArrayList<String> names = new ArrayList<String>();
                        String query = "SELECT NAME FROM CONTAINERS";
                        ResultSet rs = Database.getInstance().executeQuery(query);
                        try {
                            try {
                                while (rs.next()) {
                                    names.add(rs.getString(1));
                                }
                            }
                            catch (SQLException exception) {
                                MessageDialogs.showError(ContainerTemplatePanel.this, exception.getMessage());
                            }
                        }
                        finally {
                            try {
                                rs.close();
                            }
                            catch (SQLException exception) {
                                exception.printStackTrace();
                            }
                        }
                        // All values are read once before the loop, so every container in the
                        // batch gets identical fields; the text getters have already doubled
                        // single quotes.
                        String date = ContainerTemplatePanel.this.getDate();
                        String manufactureDate = ContainerTemplatePanel.this.getManufactureDate();
                        String type = ContainerTemplatePanel.this.getType();
                        String forest = ContainerTemplatePanel.this.getForest();
                        String cooper = ContainerTemplatePanel.this.getCooper();
                        String toast = ContainerTemplatePanel.this.getToast();
                        String origin = ContainerTemplatePanel.this.getOrigin();
                        String groups = ContainerTemplatePanel.this.getGroups();
                        String location = ContainerTemplatePanel.this.getContainerLocation();
                        double cost = ContainerTemplatePanel.this.getCost();
                        double batchSize = ContainerTemplatePanel.this.getBatchSize();
                        String note = ContainerTemplatePanel.this.getNotes();
                        String dashes = "";
                        String suffix = "";
                        String root = insertPanel.getRoot();
                        int numberStart = insertPanel.getQuantityValue();
                        int digits = insertPanel.getPercentValue();
                        // The count decides how many names are generated; a count of 0 or less
                        // runs the loop zero times but the template row is still updated.
                        int count = insertPanel.getCountValue();
                        // more than one container needs at least one digit to tell them apart
                        if (count > 1) {
                            if (digits == 0) {
                                digits = 1;
                            }
                        }
                        // Builds a DecimalFormat pattern of as many zeros as there are digits,
                        // giving the minimum width; digits 3 yields "000".
                        for (int i = 0; i < digits; ++i) {
                            dashes = new StringBuffer().append(dashes).append("0").toString();
                        }
                        // With zero digits the pattern is empty, but then suffix is never
                        // formatted and stays "" so the container name is just the root.
                        DecimalFormat decimalFormat = new DecimalFormat(dashes);
                        int created = 0;
                        // Example: root "B", start 7, digits 3, count 3 gives B007, B008, B009.
                        // Padding is a minimum only, so digits 1 with start 10 gives B10, not a
                        // truncated value.
                        for (int i = 0; i < count; ++i) {
                            if (digits != 0) {
                                suffix = decimalFormat.format(numberStart + i);
                            }
                            String containerName = new StringBuffer().append(root).append(suffix).toString();
                            // The raw name is kept for matching against names and for the dialog
                            // text, while the quote-doubled copy goes into SQL literals.
                            String sqlName = containerName.replaceAll("'", "''");
                            // An existing name needs confirmation; the new name is never added to
                            // names, which matters only if a batch could repeat a name.
                            if (names.contains(containerName)) {
                                // A Yes/No confirmation; case 0 is the Yes answer. Any other
                                // answer, including closing the box, leaves the existing container
                                // untouched and does not count it.
                                switch (JOptionPane.showConfirmDialog(null, new StringBuffer().append(Messages.getString("ContainerTemplatePanel.75")).append("  ").append(containerName).append(System.getProperty("line.separator")).append(Messages.getString("ContainerTemplatePanel.78")).toString(), Messages.getString("ContainerTemplatePanel.75"), 0)) {
                                    case 0: {
                                        // Replacing means deleting the old row first and inserting
                                        // a fresh one with the same name, so the old row's other
                                        // columns are lost.
                                        name = new StringBuffer().append("DELETE FROM CONTAINERS WHERE NAME='").append(sqlName).append("'").toString();
                                        Database.getInstance().executeUpdate(name);
                                        name = new StringBuffer().append("INSERT INTO CONTAINERS (ID,NAME,TEMPLATE,DATE,MANUFACTURE_DATE,TYPE,ORIGIN,FOREST,COOPER,TOAST,CAPACITY,LOCATION,GROUPS,COST,NOTES,MAKER,TIMESTAMP) VALUES (").append("null,").append("'").append(sqlName).append("',").append("'").append(ContainerTemplatePanel.this.getTemplateName()).append("',").append("'").append(date).append("',").append("'").append(manufactureDate).append("',").append("'").append(type).append("',").append("'").append(origin).append("',").append("'").append(forest).append("',").append("'").append(cooper).append("',").append("'").append(toast).append("',").append(batchSize).append(",").append("'").append(location).append("',").append("'").append(groups).append("',").append(cost).append(",").append("'").append(note).append("',").append("'").append(amphora.getMaker()).append("',").append("current_timestamp").append(");").toString();
                                        Database.getInstance().executeUpdate(name);
                                        ++created;
                                    }
                                }
                                // Skips the ordinary insert below whether or not the user agreed
                                // to replace.
                                continue;
                            }
                            // ID is given as null and TIMESTAMP as current_timestamp, leaving both
                            // to the database; CAPACITY takes the batch size and COST the cost,
                            // both as unquoted numbers.
                            name = new StringBuffer().append("INSERT INTO CONTAINERS (ID,NAME,TEMPLATE,DATE,MANUFACTURE_DATE,TYPE,ORIGIN,FOREST,COOPER,TOAST,CAPACITY,LOCATION,GROUPS,COST,NOTES,MAKER,TIMESTAMP) VALUES (").append("null,").append("'").append(sqlName).append("',").append("'").append(ContainerTemplatePanel.this.getTemplateName()).append("',").append("'").append(date).append("',").append("'").append(manufactureDate).append("',").append("'").append(type).append("',").append("'").append(origin).append("',").append("'").append(forest).append("',").append("'").append(cooper).append("',").append("'").append(toast).append("',").append(batchSize).append(",").append("'").append(location).append("',").append("'").append(groups).append("',").append(cost).append(",").append("'").append(note).append("',").append("'").append(amphora.getMaker()).append("',").append("current_timestamp").append(");").toString();
                            Database.getInstance().executeUpdate(name);
                            ++created;
                        }
                        // Records the last number used, numberStart + count - 1; start 7 and count
                        // 3 store 9, which the next run turns into 10. The forced digit of 1 is
                        // stored too, and skipped duplicates still advance the number.
                        name = new StringBuffer().append("UPDATE CONTAINER_TEMPLATES SET ROOT='").append(root.replaceAll("'", "''")).append("',").append("DIGITS='").append(digits).append("', ").append("START_VALUE='").append(numberStart + count - 1).append("' ").append("WHERE NAME='").append(ContainerTemplatePanel.this.getTemplateName()).append("'").toString();
                        Database.getInstance().executeUpdate(name);
                        // The message counts both fresh inserts and confirmed replacements.
                        MessageDialogs.showInformation(ContainerTemplatePanel.this, new StringBuffer().append("Containers created: ").append(created).toString());
                        // Reloads the measurement cache so other views see the new containers.
                        amphora.getMeasurementCache().reload();
                        names = new ArrayList<String>();
                        // Rebuilds the Containers tab from the database, sorted by name, rather
                        // than adding names locally.
                        name = new StringBuffer().append("SELECT NAME FROM CONTAINERS WHERE TEMPLATE='").append(ContainerTemplatePanel.this.getTemplateName()).append("' ORDER BY NAME").toString();
                        rs = Database.getInstance().executeQuery(name);
                        try {
                            try {
                                while (rs.next()) {
                                    names.add(rs.getString(1));
                                }
                                containerList.setCellRenderer(new ContainerCellRenderer());
                                ContainerTemplatePanel.this.setContainers(names.toArray());
                            }
                            catch (SQLException exception) {
                                MessageDialogs.showError(ContainerTemplatePanel.this, exception.getMessage());
                            }
                        }
                        finally {
                            try {
                                rs.close();
                            }
                            catch (SQLException exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                    // Reached after OK or Cancel; the view is refreshed in both cases.
                    insertDialog.dispose();
                    amphora.refreshView();
                } else if (event.getSource() == typeCombo) {
                    String item = ContainerTemplatePanel.this.getType();
                    // For these five materials the wood fields make no sense, so forest, cooper
                    // and toast are disabled and cleared; any other type, including empty or typed
                    // text, re-enables them.
                    if (item.equals("Glass") || item.equals("Stainless Steel") || item.equals("Plastic") || item.equals("Concrete") || item.equals("Fiberglass")) {
                        forestCombo.setEnabled(false);
                        cooperCombo.setEnabled(false);
                        toastCombo.setEnabled(false);
                        // Clearing the selection makes getForest, getCooper and getToast return
                        // empty strings, since they read the editor text only when a selection
                        // exists.
                        forestCombo.setSelectedItem(null);
                        cooperCombo.setSelectedItem(null);
                        toastCombo.setSelectedItem(null);
                    } else {
                        forestCombo.setEnabled(true);
                        cooperCombo.setEnabled(true);
                        toastCombo.setEnabled(true);
                    }
                } else if (event.getSource() == addButton) {
                    // Opens a selection dialog for this template and, on OK, points the TEMPLATE
                    // column of each chosen container at this template.
                    ContainerSelectionPanel selectionPanel = new ContainerSelectionPanel(amphora, ContainerTemplatePanel.this.getTemplateName());
                    JOptionPane dialogPane = new JOptionPane(selectionPanel, -1, 2);
                    JDialog dialog = dialogPane.createDialog(ContainerTemplatePanel.this, Messages.getString("Dialog.Select"));
                    dialog.setVisible(true);
                    Integer selectionResult = (Integer)dialogPane.getValue();
                    if (selectionResult != null && selectionResult == 0) {
                        Object[] selected = selectionPanel.getSelectedContainers();
                        // One UPDATE per selected container; an empty selection makes no updates
                        // but still refreshes the list.
                        for (int i = 0; i < selected.length; ++i) {
                            String selection = selected[i].toString();
                            selection = selection.replaceAll("'", "''");
                            String item = new StringBuffer().append("UPDATE CONTAINERS SET TEMPLATE='").append(ContainerTemplatePanel.this.getTemplateName()).append("' WHERE NAME='").append(selection).append("'").toString();
                            Database.getInstance().executeUpdate(item);
                        }
                        // Same reload as after creating: the list always reflects the database
                        // rather than local edits.
                        ArrayList<String> containers = new ArrayList<String>();
                        String templateName = ContainerTemplatePanel.this.getTemplateName();
                        String templateQuery = new StringBuffer().append("SELECT NAME FROM CONTAINERS WHERE TEMPLATE='").append(templateName).append("' ORDER BY NAME").toString();
                        ResultSet containerResults = Database.getInstance().executeQuery(templateQuery);
                        try {
                            try {
                                while (containerResults.next()) {
                                    containers.add(containerResults.getString(1));
                                }
                                ContainerTemplatePanel.this.setContainers(containers.toArray());
                            }
                            catch (SQLException exception) {
                                MessageDialogs.showError(ContainerTemplatePanel.this, exception.getMessage());
                            }
                        }
                        finally {
                            try {
                                containerResults.close();
                            }
                            catch (SQLException exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                    dialog.dispose();
                }
            }
        };

        nameField = new JTextField();
        nameField.setBackground(new Color(255, 255, 204));
        nameField.addMouseListener(mouseListener);

        // Cost has no upper bound; values are Doubles, which getCost parses back from their text.
        spinnerModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
        costSpinner = new JSpinner(spinnerModel);
        ((JSpinner.DefaultEditor)costSpinner.getEditor()).getTextField().addMouseListener(mouseListener);

        // Choices are the predefined types merged with those already used in the database; typed
        // values are allowed because the combo is editable and not strict.
        typeCombo = new JAutoComboBox(this.getTypes());
        typeCombo.setEditable(true);
        typeCombo.setSelectedItem(null);
        typeCombo.setStrict(false);
        typeCombo.addActionListener(actionListener);
        // Auto-completion is switched off in edit mode and on otherwise; the same rule is applied
        // to every combo below.
        if (this.amphora.getMode().equals("edit")) {
            typeCombo.setCompletion(false);
        } else {
            typeCombo.setCompletion(true);
        }

        toastCombo = new JAutoComboBox(this.getToasts());
        toastCombo.setEditable(true);
        toastCombo.setSelectedItem(null);
        toastCombo.setStrict(false);
        if (this.amphora.getMode().equals("edit")) {
            toastCombo.setCompletion(false);
        } else {
            toastCombo.setCompletion(true);
        }

        // Location, groups, forest and cooper offer only values already stored in CONTAINERS,
        // sorted, with at most ten rows shown at once.
        locationCombo = new JAutoComboBox(this.queryColumn("SELECT DISTINCT LOCATION FROM CONTAINERS ORDER BY LOCATION"));
        locationCombo.setEditable(true);
        locationCombo.setMaximumRowCount(10);
        locationCombo.setSelectedItem(null);
        locationCombo.setStrict(false);
        if (this.amphora.getMode().equals("edit")) {
            locationCombo.setCompletion(false);
        } else {
            locationCombo.setCompletion(true);
        }

        groupsCombo = new JAutoComboBox(this.queryColumn("SELECT DISTINCT GROUPS FROM CONTAINERS ORDER BY GROUPS"));
        groupsCombo.setEditable(true);
        groupsCombo.setMaximumRowCount(10);
        groupsCombo.setSelectedItem(null);
        groupsCombo.setStrict(false);
        if (this.amphora.getMode().equals("edit")) {
            groupsCombo.setCompletion(false);
        } else {
            groupsCombo.setCompletion(true);
        }

        forestCombo = new JAutoComboBox(this.queryColumn("SELECT DISTINCT FOREST FROM CONTAINERS ORDER BY FOREST"));
        forestCombo.setEditable(true);
        forestCombo.setMaximumRowCount(10);
        forestCombo.setSelectedItem(null);
        forestCombo.setStrict(false);
        if (this.amphora.getMode().equals("edit")) {
            forestCombo.setCompletion(false);
        } else {
            forestCombo.setCompletion(true);
        }

        cooperCombo = new JAutoComboBox(this.queryColumn("SELECT DISTINCT COOPER FROM CONTAINERS ORDER BY COOPER"));
        cooperCombo.setEditable(true);
        cooperCombo.setMaximumRowCount(10);
        cooperCombo.setSelectedItem(null);
        cooperCombo.setStrict(false);
        if (this.amphora.getMode().equals("edit")) {
            cooperCombo.setCompletion(false);
        } else {
            cooperCombo.setCompletion(true);
        }

        // The button shows only an icon; its enabled state is controlled from outside through
        // setAddButtonEnabled.
        addButton = new JButton("", Icons.getInstance().getPlus());
        addButton.addActionListener(actionListener);
        addButton.setToolTipText("Add containers to this template.");

        containerList = new JList();
        containerList.setVisibleRowCount(10);
        containerList.setCellRenderer(new ContainerCellRenderer());
        containerList.addKeyListener(new KeyAdapter(){

            // the Delete key detaches the selected containers from this template
            @Override
            public final void keyPressed(KeyEvent event) {
                // Detaching sets TEMPLATE to an empty string for each selected container instead
                // of deleting it, then reloads the list.
                if (event.getKeyCode() == 127 && event.getSource() == containerList) {
                    Object[] selected = containerList.getSelectedValues();
                    for (int i = 0; i < selected.length; ++i) {
                        String selection = selected[i].toString();
                        selection = selection.replaceAll("'", "''");
                        String item = new StringBuffer().append("UPDATE CONTAINERS SET TEMPLATE='' WHERE NAME='").append(selection).append("'").toString();
                        Database.getInstance().executeUpdate(item);
                    }
                    // Reload uses the current name field, so detaching while the name field has
                    // been edited lists another template's containers.
                    ArrayList<String> containers = new ArrayList<String>();
                    String templateName = ContainerTemplatePanel.this.getTemplateName();
                    String templateQuery = new StringBuffer().append("SELECT NAME FROM CONTAINERS WHERE TEMPLATE='").append(templateName).append("' ORDER BY NAME").toString();
                    ResultSet containerResults = Database.getInstance().executeQuery(templateQuery);
                    try {
                        try {
                            while (containerResults.next()) {
                                containers.add(containerResults.getString(1));
                            }
                            containerList.setCellRenderer(new ContainerCellRenderer());
                            ContainerTemplatePanel.this.setContainers(containers.toArray());
                        }
                        catch (SQLException exception) {
                            MessageDialogs.showError(ContainerTemplatePanel.this, exception.getMessage());
                        }
                    }
                    finally {
                        try {
                            containerResults.close();
                        } catch (SQLException exception) {
                            exception.printStackTrace();
                        }
                    }
                }
            }
        });

        JScrollPane scrollPane = new JScrollPane(containerList);
        containersPanel = new JPanel(new BorderLayout());
        containersPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        containersPanel.add(scrollPane, "Center");
        JLabel infoLabel = new JLabel("Containers in above list were created using this template.");
        JPanel messagePanel = new JPanel();
        messagePanel.add(infoLabel);
        messagePanel.add(addButton);
        containersPanel.add(messagePanel, "South");

        JPanel notesPanel = new JPanel(new BorderLayout());
        notesPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        notesTextArea = new JTextArea(10, 25);
        notesTextArea.setLineWrap(true);
        notesTextArea.setWrapStyleWord(true);

        // The vertical scroll bar is always shown and the horizontal one only when needed, though
        // line wrapping keeps text within the width.
        JScrollPane spNotes = new JScrollPane(notesTextArea, 22, 30);
        notesTextArea.addMouseListener(mouseListener);
        notesPanel.add(spNotes, "Center");

        createButton = new JButton(new StringBuffer().append(Messages.getString("ContainerTemplatePanel.19")).append("...").toString());
        createButton.addActionListener(actionListener);

        // Batch size is capped at Integer.MAX_VALUE although the model works in doubles.
        SpinnerNumberModel snm = new SpinnerNumberModel(0.0, 0.0, (double) Integer.MAX_VALUE, 1.0);
        batchSizeSpinner = new JSpinner(snm);
        ((JSpinner.DefaultEditor)batchSizeSpinner.getEditor()).getTextField().addMouseListener(mouseListener);

        // Rows alternate between preferred-height content rows (odd numbers) and 3dlu gaps (even
        // numbers); 38 rows in all, leaving room below the create button at row 35 for one more
        // content row.
        FormLayout layout =
                        new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow", "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
        PanelBuilder panelBuilder = new PanelBuilder(layout);
        panelBuilder.border(Borders.TABBED_DIALOG);
        CellConstraints cellConstraints = new CellConstraints();
        // Starts at 3, leaving row 1 empty, and steps by 2 so every component lands on a content
        // row and skips a gap row.
        int row = 3;
        panelBuilder.addLabel(Messages.getString("ContainerTemplatePanel.22"), cellConstraints.xy(1, row));
        panelBuilder.add(nameField, cellConstraints.xyw(3, row, 1));
        row += 2;
        panelBuilder.addLabel(Messages.getString("ContainerPanel.22"), cellConstraints.xy(1, row));
        panelBuilder.add(dateChooser, cellConstraints.xyw(3, row, 1));
        row += 2;
        panelBuilder.addLabel(Messages.getString("ContainerPanel.23"), cellConstraints.xy(1, row));
        panelBuilder.add(manufactureDateChooser, cellConstraints.xyw(3, row, 1));
        row += 2;
        panelBuilder.addSeparator("", cellConstraints.xyw(1, row, 3));
        row += 2;
        panelBuilder.addLabel(Messages.getString("ContainerPanel.26"), cellConstraints.xy(1, row));
        panelBuilder.add(typeCombo, cellConstraints.xyw(3, row, 1));
        row += 2;
        // The batch size label carries the abbreviated unit read from the batchSizeUnits option; a
        // missing option would fail here at construction.
        panelBuilder.addLabel(new StringBuffer().append(Messages.getString("ContainerPanel.27")).append(" (").append(OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString())).append(")").toString(), cellConstraints.xy(1, row));
        panelBuilder.add(batchSizeSpinner, cellConstraints.xyw(3, row, 1));
        row += 2;
        panelBuilder.addSeparator("", cellConstraints.xyw(1, row, 3));
        row += 2;
        panelBuilder.addLabel(Messages.getString("ContainerPanel.32"), cellConstraints.xy(1, row));
        panelBuilder.add(forestCombo, cellConstraints.xyw(3, row, 1));
        row += 2;
        panelBuilder.addLabel(Messages.getString("ContainerPanel.33"), cellConstraints.xy(1, row));
        panelBuilder.add(cooperCombo, cellConstraints.xyw(3, row, 1));
        row += 2;
        panelBuilder.addLabel(Messages.getString("ContainerPanel.34"), cellConstraints.xy(1, row));
        panelBuilder.add(toastCombo, cellConstraints.xyw(3, row, 1));
        row += 2;
        panelBuilder.addSeparator("", cellConstraints.xyw(1, row, 3));
        row += 2;
        panelBuilder.addLabel(Messages.getString("ContainerPanel.36"), cellConstraints.xy(1, row));
        panelBuilder.add(locationCombo, cellConstraints.xyw(3, row, 1));
        row += 2;
        panelBuilder.addLabel(Messages.getString("ContainerPanel.37"), cellConstraints.xy(1, row));
        panelBuilder.add(groupsCombo, cellConstraints.xyw(3, row, 1));
        row += 2;
        panelBuilder.addSeparator("", cellConstraints.xyw(1, row, 3));
        row += 2;
        // The cost label carries the currency symbol from Formatters.
        panelBuilder.addLabel(new StringBuffer().append(Messages.getString("ContainerPanel.39")).append(" (").append(Formatters.getInstance().getCurrencySymbol2()).append(")").toString(), cellConstraints.xy(1, row));
        panelBuilder.add(costSpinner, cellConstraints.xyw(3, row, 1));
        row += 2;
        panelBuilder.addSeparator("", cellConstraints.xyw(1, row, 3));
        row += 2;
        // The create button spans all three columns, both fields and the gap between them.
        panelBuilder.add(createButton, cellConstraints.xyw(1, row, 3));

        JideTabbedPane tabbedPane = new JideTabbedPane();
        tabbedPane.setTabShape(3);
        tabbedPane.addTab(Messages.getString("Dialog.General"), panelBuilder.getPanel());
        tabbedPane.addTab(Messages.getString("Dialog.Note"), notesPanel);
        tabbedPane.addTab("Containers", containersPanel);
        tabbedPane.setMnemonicAt(0, 71);
        tabbedPane.setMnemonicAt(1, 78);
        tabbedPane.setMnemonicAt(2, 67);

        // The tabbed pane with General, Note and Containers tabs is the panel's only child.
        this.add(tabbedPane);
    }

    public final void setAddButtonEnabled(boolean value) {
        this.addButton.setEnabled(value);
    }

    /**
     * Predefined types, two fixed and the rest localised, plus every distinct non-empty type
     * stored in CONTAINERS, without duplicates and sorted alphabetically.
     */
    public final Object[] getTypes() {
        String[] predefined = {"Concrete", "Fiberglass", Messages.getString("ContainerPanel.0"), Messages.getString("ContainerPanel.1"), Messages.getString("ContainerPanel.2"), Messages.getString("ContainerPanel.15"), Messages.getString("ContainerPanel.3"), Messages.getString("ContainerPanel.4"), Messages.getString("ContainerPanel.5"), Messages.getString("ContainerPanel.6"), Messages.getString("ContainerPanel.7"), Messages.getString("ContainerPanel.8"), Messages.getString("ContainerPanel.9"), Messages.getString("ContainerPanel.10")};
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < predefined.length; ++i) {
            list.add(predefined[i]);
        }
        String item = "";
        String query = "SELECT DISTINCT TYPE FROM CONTAINERS";
        ResultSet rs = Database.getInstance().executeQuery(query);
        try {
            while (rs.next()) {
                item = rs.getString(1);
                // Null and empty values are skipped, as are exact duplicates of entries already
                // listed; names differing only in case are both kept.
                if (list.contains(item) || item == null || item.equals("")) continue;
                list.add(item);
            }
        }
        catch (SQLException exception) {
            // A query failure only prints a stack trace, so the predefined list is still returned.
            exception.printStackTrace();
        }
        finally {
            try {
                rs.close();
            }
            catch (SQLException exception) {
                exception.printStackTrace();
            }
        }
        // Sorting mixes the predefined and stored types into one alphabetical order.
        Collections.sort(list);
        return list.toArray();
    }

    /**
     * Unlike getTypes, the list is not sorted: the predefined toast levels keep their given order
     * and stored values follow in query order.
     */
    public final Object[] getToasts() {
        String[] predefined = {Messages.getString("ContainerPanel.11"), Messages.getString("ContainerPanel.12"), "Medium Light", "Medium Minus", Messages.getString("ContainerPanel.13"), "Medium Heavy", Messages.getString("ContainerPanel.14")};
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < predefined.length; ++i) {
            list.add(predefined[i]);
        }
        String item;
        String query = "SELECT DISTINCT TOAST FROM CONTAINERS";
        ResultSet rs = Database.getInstance().executeQuery(query);
        try {
            while (rs.next()) {
                item = rs.getString(1);
                if (list.contains(item) || item == null || item.equals("")) continue;
                list.add(item);
            }
        }
        catch (SQLException exception) {
            exception.printStackTrace();
        }
        finally {
            try {
                rs.close();
            }
            catch (SQLException exception) {
                exception.printStackTrace();
            }
        }
        return list.toArray();
    }

    /**
     * The spinner holds a Double, so parsing its text returns the same value.
     */
    public final double getBatchSize() {
        return Double.parseDouble(this.batchSizeSpinner.getValue().toString());
    }

    /**
     * Trimmed and quote-doubled because the result goes straight into SQL literals; O'Brien
     * becomes O''Brien.
     */
    public final String getTemplateName() {
        String name = this.nameField.getText().trim();
        name = name.replaceAll("'", "''");
        return name;
    }

    public final double getCost() {
        return Double.parseDouble(this.costSpinner.getValue().toString());
    }

    /**
     * Unlike getDate, there is no fallback here for a cleared picker.
     */
    public final String getManufactureDate() {
        Date selectedDate = this.manufactureDateChooser.getDate();
        return Formatters.getInstance().getDateFormat().format(selectedDate);
    }

    /**
     * Remembers each non-null date so a later null from the picker reuses it; the result is text
     * in the plain date format, ready for SQL.
     */
    public final String getDate() {
        Date selectedDate = this.dateChooser.getDate();
        if (selectedDate != null) {
            this.lastDate = selectedDate;
        }
        return Formatters.getInstance().getDateFormat().format(this.lastDate);
    }

    public final String getLastValue() {
        return this.lastValue;
    }

    /**
     * Reads the editor's text rather than the selected item, so typed text counts, but only when a
     * selection exists; otherwise the result is an empty string.
     */
    public final String getContainerLocation() {
        String location = "";
        if (this.locationCombo.getSelectedItem() != null) {
            location = ((JAutoTextField)this.locationCombo.getEditor().getEditorComponent()).getText().trim();
            location = location.replaceAll("'", "''");
        }
        return location;
    }

    public final String getGroups() {
        String groups = "";
        if (this.groupsCombo.getSelectedItem() != null) {
            groups = ((JAutoTextField)this.groupsCombo.getEditor().getEditorComponent()).getText().trim();
            groups = groups.replaceAll("'", "''");
        }
        return groups;
    }

    /**
     * Notes are not trimmed, so leading and trailing whitespace and blank lines are stored as
     * typed.
     */
    public final String getNotes() {
        String notes = this.notesTextArea.getText();
        notes = notes.replaceAll("'", "''");
        return notes;
    }

    public final String getOrigin() {
        String origin = "";
        return origin;
    }

    public final String getForest() {
        String forest = "";
        if (this.forestCombo.getSelectedItem() != null) {
            forest = ((JAutoTextField)this.forestCombo.getEditor().getEditorComponent()).getText().trim();
            forest = forest.replaceAll("'", "''");
        }
        return forest;
    }

    public final String getCooper() {
        String cooper = "";
        if (this.cooperCombo.getSelectedItem() != null) {
            cooper = ((JAutoTextField)this.cooperCombo.getEditor().getEditorComponent()).getText().trim();
            cooper = cooper.replaceAll("'", "''");
        }
        return cooper;
    }

    public final String getToast() {
        String toast = "";
        if (this.toastCombo.getSelectedItem() != null) {
            toast = ((JAutoTextField)this.toastCombo.getEditor().getEditorComponent()).getText().trim();
            toast = toast.replaceAll("'", "''");
        }
        return toast;
    }

    public final String getType() {
        String type = "";
        if (this.typeCombo.getSelectedItem() != null) {
            type = ((JAutoTextField)this.typeCombo.getEditor().getEditorComponent()).getText().trim();
            type = type.replaceAll("'", "''");
        }
        return type;
    }

    /**
     * Takes text such as "225.0"; non-numeric text throws NumberFormatException, and a negative
     * value is outside the spinner model's range.
     */
    public final void setBatchSize(String batchSize) {
        this.batchSizeSpinner.setValue(Double.valueOf(batchSize));
    }

    public final void setTemplateName(String name) {
        this.nameField.setText(name);
    }

    /**
     * Same rules as setBatchSize; the cost spinner also rejects negative values.
     */
    public final void setCost(String cost) {
        this.costSpinner.setValue(Double.valueOf(cost));
    }

    /**
     * Replaces the whole list model; the array is shown in the order given.
     */
    public final void setContainers(Object[] containers) {
        this.containerList.setListData(containers);
    }

    /**
     * Errors from the picker are only printed, so a failed set leaves the previous date showing.
     */
    public final void setDate(Date dateCreated) {
        try {
            this.dateChooser.setDate(dateCreated);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void setManufactureDate(Date manufactureDate) {
        try {
            this.manufactureDateChooser.setDate(manufactureDate);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void setLastValue(String lastValue) {
        this.lastValue = lastValue;
    }

    /**
     * Selects the given text in the location combo, which the getter then reads back from the
     * editor.
     */
    public final void setLocation(String location) {
        this.locationCombo.setSelectedItem(location);
    }

    public final void setGroups(String groups) {
        this.groupsCombo.setSelectedItem(groups);
    }

    public final void setNotes(String notes) {
        this.notesTextArea.setText(notes);
    }

    public final void setForest(String forest) {
        this.forestCombo.setSelectedItem(forest);
    }

    public final void setCooper(String cooper) {
        this.cooperCombo.setSelectedItem(cooper);
    }

    public final void setToast(String toast) {
        this.toastCombo.setSelectedItem(toast);
    }

    /**
     * Sets the type without re-checking it here; the wood fields are enabled or disabled by the
     * action listener on typeCombo.
     */
    public final void setType(String type) {
        this.typeCombo.setSelectedItem(type);
    }

}
