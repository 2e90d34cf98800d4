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
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;

/**
 * BatchPanel2
 * ------------
 * User interface for editing basic batch data.
 */
class BatchPanel2 extends FormPanel {

    // Container selection list.
    private JAutoComboBox containerBox;
    /**
     * Last non-null end date read by getEndDate. It is null until the first such read.
     */
    private Date        lastEndDate;
    private DatePicker2 startPicker;
    private DatePicker2 endPicker;
    // Model object to hold quantity/volume data.
    private SpinnerNumberModel quantityModel;
    // Model object to hold temperature data.
    private SpinnerNumberModel tempModel;
    /**
     * Plain stored value with no widget on the form.
     */
    private String             label;
    // Comment/notes about the current batch.
    private JTextArea    notesArea;
    private JSpinner     quantitySpinner;
    private JSpinner     tempSpinner;
    private JButton      selectButton;
    // List for choosing one or more containers, shown by the select button.
    private BatchForm batchModel;

    /**
     * Builds a General tab with dates, container and amounts, and a Note tab. Both date pickers
     * start at today.
     */
    public BatchPanel2(final Amphora amphora) {
        super();
        this.batchModel = new BatchForm(amphora);
        // Called once here, before the selection dialog can first be shown.
        this.batchModel.selectEmptyContainers();

        // Start and end date pickers.
        startPicker = new DatePicker2(new Date(),
                              Formatters.getInstance().getCustomDateFormat());
        endPicker   = new DatePicker2(new Date(),
                              Formatters.getInstance().getCustomDateFormat());

        ActionListener listener = new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                if (event.getSource() == selectButton) {
                    // The selection model itself is the dialog body, with OK and Cancel buttons.
                    JOptionPane pane = new JOptionPane(batchModel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                    JDialog dialog = pane.createDialog(BatchPanel2.this, Messages.getString("Dialog.Select"));
                    dialog.setVisible(true);
                    // Closing the window without pressing a button leaves the value null, which is
                    // treated like Cancel.
                    Integer result = (Integer) pane.getValue();
                    if (result != null && result == JOptionPane.OK_OPTION) {
                        // With several containers chosen, the combo shows only a placeholder text.
                        // The real list is read through getBatchItems.
                        if (batchModel.getSelectedContainers().length > 1) {
                            containerBox.setSelectedItem(Messages.getString("Dialog.Multiple"));
                        } else {
                            containerBox.setSelectedItem(batchModel.getSelectedContainer());
                        }
                    } else {
                        // They Canceled the dialog, so make sure we reset the model selection.
                        batchModel.clearSelection();
                    }
                    dialog.dispose();
                } else if (event.getSource() == startPicker) {
                    // The end date copies the start date only while the end picker is disabled, so
                    // a hidden end date tracks the start.
                    if (!endPicker.isEnabled()) {
                        // Set the end date to the start date once the start date has been selected.
                        // Otherwise the end date would be set to todays date, which is not a good idea
                        // for a past batch that did not set an explicit end date when the batch ended.
                        setEndDate(startPicker.getDate());
                    }
                }
            }
        };
        // Only the start picker is listened to. Changing the end date triggers nothing here.
        startPicker.addActionListener(listener);

        // Quantity Spinner (minimum 0).
        quantityModel = new SpinnerNumberModel(0.0, 0, Double.POSITIVE_INFINITY, 1);
        quantitySpinner = new JSpinner(quantityModel);
        ((JSpinner.DefaultEditor) quantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        // Temperature Spinner (minimum 0).
        tempModel = new SpinnerNumberModel(0.0, 0, Double.POSITIVE_INFINITY, 1);
        tempSpinner = new JSpinner(tempModel);
        ((JSpinner.DefaultEditor) tempSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        // Container selection list.
        containerBox = new JAutoComboBox(amphora.getContainerNames());
        containerBox.setMaximumRowCount(10);
        containerBox.setEditable(true);
        // Starts with no selection, so getContainer returns "" until something is chosen or typed.
        containerBox.setSelectedItem(null);
        containerBox.setStrict(false);
        containerBox.setRenderer(new ContainerCellRenderer());
        // Auto completion is turned off while editing a batch.
        if (amphora.getMode().equals("edit")) {
            containerBox.setCompletion(false);
        } else {
            containerBox.setCompletion(true);
        }

        // Opens a list for choosing one or more containers.
        selectButton = new JButton("", Icons.getInstance().getTableSelect());
        selectButton.addActionListener(listener);
        selectButton.setToolTipText(Messages.getString("Dialog.Select"));

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

        // 10 rows by 25 columns, wrapping at word boundaries.
        notesArea  = new JTextArea(10, 25);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        JScrollPane scroll = new JScrollPane(notesArea,
                                             JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                             JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        notesArea.addMouseListener(mouseHandler);
        panel.add(scroll, BorderLayout.CENTER);

        // Create the layout object for the General panel using
        // rows and columns.
        FormLayout layout = new FormLayout(
              "fill:pref:grow, " // 1
            + "5dlu,"            // 2
            + "fill:pref:grow,"  // 3
            + "3dlu,"            // 4
            + "fill:pref",       // 5
            // Row specs
            "p, 3dlu, "          // 1  2
            + "p, 3dlu, "        // 3  4
            + "p, 3dlu, "        // 5  6
            + "p, 3dlu, "        // 7  8
            + "p, 3dlu, "        // 9  10
            + "p, 3dlu, "        // 11 12
            + "p, 3dlu");        // 13 14
        PanelBuilder builder = new PanelBuilder(layout);
        builder.border(Borders.TABBED_DIALOG);

        CellConstraints cc = new CellConstraints();
        // Place the labels and fields on the form.
        builder.addLabel(Messages.getString("Dialog.Start"), cc.xy(1, 3));
        builder.add(startPicker, cc.xyw(3, 3, 1));

        builder.addLabel(Messages.getString("Dialog.End"), cc.xy(1, 5));
        builder.add(endPicker, cc.xyw(3, 5, 1));

        builder.addLabel(Messages.getString("Dialog.Container"), cc.xy(1, 7));
        builder.add(containerBox, cc.xyw(3, 7, 1));
        builder.add(selectButton, cc.xyw(5, 7, 1));

        // The separator spans the label, gap and field columns on row 9.
        builder.addSeparator("", cc.xyw(1, 9, 3));

        // Unit labels are read once at construction, so a later unit change does not relabel an
        // open form.
        String abbrevUnit = OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString());
        final StringBuffer batchSizeLabel = new StringBuffer();
        batchSizeLabel.append(Messages.getString("Dialog.Quantity")).append(" (").append(abbrevUnit).append(")");
        builder.addLabel(batchSizeLabel.toString(), cc.xy(1, 11));
        builder.add(quantitySpinner, cc.xyw(3, 11, 1));
        abbrevUnit = OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("tempUnits").toString());
        final StringBuffer tempUnitLabel = new StringBuffer();
        tempUnitLabel.append(Messages.getString("Dialog.Temp")).append(" (").append(abbrevUnit).append(")");
        builder.addLabel(tempUnitLabel.toString(), cc.xy(1, 13));
        builder.add(tempSpinner, cc.xyw(3, 13, 1));

        // Create a JideTabbedPane specific for the batch add and edit operations.
        JideTabbedPane tabs = new JideTabbedPane();
        tabs.setTabShape(3);
        tabs.addTab(Messages.getString("Dialog.General"), builder.getPanel());
        tabs.addTab(Messages.getString("Dialog.Note"), panel);
        // Mnemonic indexes follow the addTab order: 0 is General and 1 is Note.
        tabs.setMnemonicAt(0, KeyEvent.VK_G);
        tabs.setMnemonicAt(1, KeyEvent.VK_N);
        this.add(tabs);
    }

    /* *********************************************************
     * Get member data.
     ***********************************************************/

    /**
     * Return the state of the date range, by ensuring that the end date does not occur before the start date.
     * @return Return true if the date input is valid, otherwise return false.
     */
    public final boolean isDateRangeValid() {
        // End date must never occur before the start date, or
        // all date math will be wrong.
        Date start = startPicker.getDate();
        Date end = endPicker.getDate();
        if (end.before(start)) {
            return false;
        }
        return true;
    }

    /**
     * Return the currently selected/specified container.
     * @return Current selected container value.
     */
    public final String getContainer() {
        // Returns "" when nothing is selected. Otherwise it reads the editor text, so typed text
        // wins over the list choice. The text is trimmed and single quotes are doubled, so
        // "Cellar's" becomes "Cellar''s".
        String s = "";
        if (containerBox.getSelectedItem() != null) {
            s = ((JAutoTextField) containerBox.getEditor().getEditorComponent()).getText().trim();
            s = s.replaceAll("'", "''");
        }
        return s;
    }

    /**
     * Return one or more containers to be associated with a new batch of wine.  If the user selected more than one
     * container, then they will want to be able to assign all containers in their selection to the same new batch.
     * @return One or more containers selected by the user from the selection list.
     */
    public final Object[] getBatchItems() {
        // Comes from the selection dialog, not from the combo text. It is emptied when that dialog
        // is cancelled.
        return batchModel.getSelectedContainers();
    }

    /**
     * Return the currently selected/specified start date.
     * @return Start date specified by the user.
     */
    public final String getStartDate() {
        // Formatted with the ISO date format, not the display format.
        Date temp = startPicker.getDate();
        return Formatters.getInstance().getDateFormat().format(temp);
    }

    /**
     * Return the currently selected/specified end date.
     * @return End date (if any) specified by the user.
     */
    public final String getEndDate() {
        // If the picker has no date, the last non-null end date read here is formatted instead.
        Date temp = endPicker.getDate();
        if (temp != null) {
            lastEndDate = temp;
        }
        return Formatters.getInstance().getDateFormat().format(lastEndDate);
    }

    /**
     * Return the currently selected/specified label.
     * @return Label (if any) specified by the user.
     */
    public final String getLabel() {
        return label;
    }

    /**
     * Return the currently selected/specified notes (if any).
     * @return Notes (if any) specified by the user.
     */
    public final String getNotes() {
        // Single quotes are doubled, as in getContainer. The text is not trimmed.
        return notesArea.getText().replaceAll("'", "''");
    }

    /**
     * Return the quantity specified by the user.
     * @return The value (if any) specified by the user for quantity.
     */
    public final double getQuantity() {
        // The spinner values are Doubles, so their text parses back exactly.
        return Double.parseDouble(quantitySpinner.getValue().toString());
    }

    /**
     * Return the temperature specified by the user.
     * @return Temperature (if any) specified by the user.
     */
    public final double getTemperature() {
        return Double.parseDouble(tempSpinner.getValue().toString());
    }

    /* *********************************************************
     * Set member data.
     ***********************************************************/

    /**
     * Some batches do not have an end date, so this attribute will need to be enabled for those kinds of
     * batches and disabled otherwise.
     * @param enable User preference for showing the end date field.
     */
    public final void setEndEnabled(boolean enable) {
        // Disabling the end picker also makes picking a start date copy it into the end date.
        endPicker.setEnabled(enable);
    }

    /**
     * Assign the specified container to this wine batch.
     * @param s Container value for this batch.
     */
    public final void setContainer(String s) {
        containerBox.setSelectedItem(s);
    }

    /**
     * Assign the specified start date to this wine batch.
     * @param d Starting date for this batch.
     */
    public final void setStartDate(Date d) {
       // Any exception from the picker is printed and swallowed, so callers get no failure signal.
       try {
            startPicker.setDate(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assign the specified end date to this wine batch.
     * @param d Ending date for this batch.
     */
    public final void setEndDate(Date d) {
       try {
            endPicker.setDate(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assign the specified label to this wine batch.
     * @param s Label for this batch.
     */
    public final void setLabel(String s) {
        // Stored only; the form shows no label.
        label = s;
    }

    /**
     * Assign the specified notes to this wine batch.
     * @param s Notes about this batch.
     */
    public final void setNotes(String s) {
        notesArea.setText(s);
    }

    /**
     * Set the total quantity, in the current batch size unit, of this wine batch.
     * @param s Amount in current volume unit.
     */
    public final void setQuantity(String s) {
        // s must parse as a double, such as "12.5". A non-number throws NumberFormatException and
        // null throws NullPointerException.
        quantitySpinner.setValue(Double.valueOf(s));
    }

    /**
     * Set the temperature for this wine batch.
     * @param s Temperature in default temperature units.
     */
    public final void setTemperature(String s) {
        tempSpinner.setValue(Double.valueOf(s));
    }

    /**
     * Turn the 'Select' button visible or invisible.
     * @param visible True to show the button and false to hide the button.
     */
    public final void setSelectButtonVisible(boolean visible) {
        // Hiding the button leaves only typing or the list to choose a container.
        selectButton.setVisible(visible);
    }

}
